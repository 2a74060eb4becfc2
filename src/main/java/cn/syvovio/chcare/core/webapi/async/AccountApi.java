package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * 用于与服务器进行有关账号相关的网络通信
 */
public abstract class AccountApi extends WebApiBase implements ApiMarker {

	/**
	 * 新建用户，建立用于平台登陆的帐户，第一个步骤
	 * 
	 * @param phonenum 电话号码
	 * @param smsCode
	 * 
	 * @return
	 */
	public abstract ResponseBean registerStage1(String phonenum, int smsCode) throws HttpRequestException;

	/**
	 * 新建用户，建立用于平台登陆的帐户，第二个步骤
	 * 
	 * @param pn 电话号码
	 * @param pk 密钥
	 * @param dt 验证码
	 * 
	 * @return
	 */
	public abstract ResponseBean registerStage2(String pn, String pk, int dt) throws HttpRequestException;
	
	/**
	 * 新建用户，建立用于平台登陆的帐户，第三个步骤
	 * 
	 * @param pn 电话号码
	 * @param pk 密钥
	 * @param rcp  重复密码
	 * 
	 * @return
	 */
	public abstract ResponseBean registerStage3(String pn, String pk, String rcp) throws HttpRequestException;
	/**
	 * 退出账号
	 * 
	 * @return
	 */
	public abstract ResponseBean logout() throws HttpRequestException;

	/**
	 * 登陆帐户
	 * 
	 * @param phonenum
	 * @param password
	 * 
	 * @return
	 */
	public abstract ResponseBean newLogin(String phonenum, String password) throws HttpRequestException;
	/**
	 * 更新用户基本信息
	 * 
	 * @param user
	 * @return
	 * @throws HttpRequestException
	 */
	public abstract ResponseBean updateUserInfo(User user) throws HttpRequestException;

	/**
	 * 获取用户详细信息
	 * 
	 * @param userId
	 *            用户id
	 * 
	 * @return
	 */
	public abstract ResponseBean<?> getUserInfoById(int userId) throws HttpRequestException;

	/**
	 * 修改密码
	 * 
	 * @param pin
	 * @param oldPassword
	 * @param newPassword
	 * 
	 * @return
	 */
	public abstract ResponseBean updateNewPassword(String pin, String oldPassword, String newPassword)
			throws HttpRequestException;

	/**
	 * 忘记密码时，提交验证码设置新密码
	 * 
	 */
	public abstract ResponseBean<?> setNewPassword(String pn, String vcode, String newpwd) throws HttpRequestException;
	/**
	 * 上传用户头像
	 * 
	 * @param is
	 * @param photoName
	 * 
	 * @return
	 */
	public abstract ResponseBean uploadUserPhoto(InputStream is, String photoName) throws HttpRequestException;

	/**
	 * 获取用户金币信息
	 * @param pin
	 * 
	 * @return
	 */
	public abstract ResponseBean userTreasure(int pin) throws HttpRequestException;
	/**
	 * 根据用户ID判断用户是否签到,返回签到信息
	 * 
	 * @param pin
	 * 
	 */
	public abstract ResponseBean<?> isSignIn(int pin) throws HttpRequestException;
	
	/**
	 * Searches by phone with paging. The page and size values are not checked here.
	 */
	public abstract ResponseBean searchUsers(String phone, int page, int size) throws HttpRequestException;
	
	
	/**
	 * Sends coinVal to the user toPin. Neither value is range-checked at this level.
	 */
	public abstract ResponseBean donateGoldCoin(int toPin, int coinVal) throws HttpRequestException;
	

	// 异步请求
	/**
	 * 新建用户，建立用于平台登陆的帐户，第一个步骤
	 * 
	 * @param phonenum 电话号码
	 * @param smsCode
	 * @param call
	 * 
	 * @return 返回Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> registerStage1Async(String phonenum, int smsCode, BaseSync<T> call) {
		// setParams runs on the caller's thread before submit, so the callback already holds the
		// arguments when any response arrives.
		call.setParams(phonenum, smsCode);
		return TaskExecutor.submit(new RegisterStage1Call(this, phonenum, smsCode, call));
	}
	
	/**
	 * 新建用户，建立用于平台登陆的帐户，第二个步骤
	 * 
	 * @param pn 电话号码
	 * @param pk 密钥
	 * @param dt 验证码
	 * @param call
	 * 
	 * @return 返回Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> registerStage2Async(String pn, String pk, int dt, BaseSync<T> call) {
		// The order pn, pk, dt must match registerStage2, because the task forwards its fields by
		// position.
		call.setParams(pn, pk, dt);
		return TaskExecutor.submit(new RegisterStage2Call(this, pn, pk, dt, call));
	}
	
	/**
	 * 新建用户，建立用于平台登陆的帐户，第三个步骤
	 * 
	 * @param pn 电话号码
	 * @param pk 密钥
	 * @param bc  重复密码
	 * 
	 * @return 返回Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> registerStage3Async(String pn, String pk, String bc, BaseSync<T> call) {
		// Stage three takes bc as a String, unlike the int code of stage two. The order must match
		// registerStage3.
		call.setParams(pn, pk, bc);
		return TaskExecutor.submit(new RegisterStage3Call(this, pn, pk, bc, call));
	}

	/**
	 * 登陆帐户
	 * 
	 * @param phonenum 电话号码
	 * @param password 密码
	 * @param call
	 * 
	 * @return 返回Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> newLoginAsync(String phonenum, String password, BaseSync<T> call) {
		// The password is stored on the callback as well as in the task.
		call.setParams(phonenum, password);
		return TaskExecutor.submit(new NewLoginCall(this, phonenum, password, call));
	}

	/**
	 * 更新用户基本信息
	 * 
	 * @param user
	 * @return 返回Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> updateUserInfoAsync(User user, BaseSync<T> call) {
		// The task keeps the User reference it is given. Changes to user made before the request
		// runs can be sent with it.
		call.setParams(user);
		return TaskExecutor.submit(new UpdateUserInfoCall(this, user, call));
	}

	/**
	 * 修改密码
	 * 
	 * @param pn 电话号码
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return 返回Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> updateNewPasswordAsync(String pn, String oldPassword, 
			String newPassword, BaseSync<T> call) {
		// The old and new passwords are both stored on the callback before the request is queued.
		call.setParams(pn, oldPassword, newPassword);
		return TaskExecutor.submit(new UpdateNewPasswordCall(this, pn, oldPassword, newPassword, call));
	}

	/**
	 * 忘记密码时，提交验证码设置新密码
	 * 
	 * @param pn 电话号码
	 * @param vocie 验证码
	 * @param newpwd 新密码
	 * @return 返回Future<ResponseBean>
	 */
	public <T> Future<ResponseBean<?>> setNewPasswordAsync(String pn, String vocie, String newpwd, BaseSync<T> call) {
		// Only vocie and newpwd are stored on the callback. pn goes to the task alone.
		call.setParams(vocie, newpwd);
		return TaskExecutor.submit(new SetNewPasswordCall(this, pn, vocie, newpwd, call));
	}

	/**
	 * 上传用户头像
	 * 
	 * @param is
	 * @param photoName
	 * 
	 * @return
	 */
	public <T> Future<ResponseBean> uploadUserPhotoAsync(InputStream is, String photoName, BaseSync<T> call) {
		// The stream is used later, on the thread that runs the task. The caller must not close it
		// before the callback fires.
		call.setParams(is, photoName);
		return TaskExecutor.submit(new UploadUserPhotoCall(this, is, photoName, call));
	}
	
	/**
	 * 注销
	 * 
	 */
	public <T> Future<ResponseBean> logoutAsync(BaseSync<T> call) {
		// Logout takes no arguments, so the callback gets no setParams call.
		return TaskExecutor.submit(new LogoutCall(this, call));
	}
	/**
	 * 赠送金币
	 * 
	 * @param toPin
	 * @param coinvalue
	 * @return
	 */
	public <T> Future<ResponseBean> donateGoldCoinAsync(int toPin, int coinvalue, BaseSync<T> call) {
		// The order is toPin then coinvalue, matching donateGoldCoin.
		call.setParams(toPin, coinvalue);
		return TaskExecutor.submit(new DonateGoldCoinCall(this, toPin, coinvalue, call));
	}

	/**
	 * 获取用户金币信息
	 * 
	 * @param pin
	 * @param call
	 * 
	 * @return Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> userTreasureAsync(int pin, BaseSync<T> call) {
		// The int pin is forwarded to userTreasure as it is.
		call.setParams(pin);
		return TaskExecutor.submit(new UserTreasureCall(this, pin, call));
	}
	
	/**
	 * 搜索用户
	 * 
	 * @param phone 用户电话
	 * @param page
	 * @param size
	 * @param call
	 * @return Future<ResponseBean>
	 */
	public <T> Future<ResponseBean> searchUsersAsync(String phone, int page, int size, BaseSync<T> call) {
		// page and size reach searchUsers unchanged, with no bounds check here.
		call.setParams(phone, page, size);
		return TaskExecutor.submit(new SearchUsersCall(this, phone, page, size, call));
	}

	/**
	 * 根据用户ID判断用户是否签到,返回签到信息
	 * 
	 * @param userId 用户ID
	 * @param call
	 * 
	 * @return Future<ResponseBean>
	 */
	public <T> Future<ResponseBean<?>> isSignInAsync(int userId, BaseSync<T> call) {
		// userId is the value that isSignIn names pin.
		call.setParams(userId);
		return TaskExecutor.submit(new IsSignInCall(this, userId, call));
	}

	/**
	 * 获取用户详细信息
	 * 
	 * @param userId
	 *            用户id
	 * @param call
	 * @return Future<ResponseBean>
	 */
	public <T> Future<ResponseBean<?>> getUserInfoByIdAsync(int userId, BaseSync<T> call) {
		// Returns the wildcard-typed Future, matching getUserInfoById's ResponseBean<?>.
		call.setParams(userId);
		return TaskExecutor.submit(new GetUserInfoByIdCall(this, userId, call));
	}

}
