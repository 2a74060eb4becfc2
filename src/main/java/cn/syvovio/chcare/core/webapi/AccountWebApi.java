package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account service: POST {baseUrl}Account/{method}, arguments as a JSON array in declared order.
 */
public class AccountWebApi extends AccountApi {

	/**
	 * Data of newLogin.
	 */
	static class LoginData {
		User UserInfo;
		List<Family> GetFamilyInfoList;
		List<FamilyMemberInfo> GetFamilyMember;
		String Token;
		String FileToken;
	}

	@Override
	public ResponseBean registerStage1(String phonenum, int smsCode) throws HttpRequestException {
		// callers: send an SMS code (phone, type 0 register / 1 forgot password); State: -17 phone used, -3 unknown phone
		return post("Account/registerStage1", STATE, phonenum, smsCode);
	}

	@Override
	public ResponseBean registerStage2(String pn, String pk, int dt) throws HttpRequestException {
		// callers: check the SMS code (phone, code, type 0/1); State: -16 code expired, other < 0 wrong code
		return post("Account/registerStage2", STATE, pn, pk, dt);
	}

	@Override
	public ResponseBean registerStage3(String pn, String pk, String rcp) throws HttpRequestException {
		// callers: create the account (phone, code, password); State: -17 phone used, -16 code expired
		return post("Account/registerStage3", STATE, pn, pk, rcp);
	}

	@Override
	public ResponseBean logout() throws HttpRequestException {
		// callers: log out the token's user (); State
		return post("Account/logout", STATE);
	}

	@Override
	public ResponseBean newLogin(String phonenum, String password) throws HttpRequestException {
		// callers: log in (phone, password); Data {UserInfo:User, GetFamilyInfoList:[Family],
		// GetFamilyMember:[FamilyMemberInfo], Token, FileToken}; State -4 wrong password or unknown phone
		ResponseBean<LoginData> res = post("Account/newLogin", new TypeToken<ResponseBean<LoginData>>() {
		}.getType(), phonenum, password);
		ResponseBean<Map<String, Object>> ret = new ResponseBean<Map<String, Object>>();
		ret.setState(res.getState());
		LoginData data = res.getData();
		if (data != null) {
			TokenManager.setTokens(data.Token, data.FileToken);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("UserInfo", data.UserInfo);
			map.put("GetFamilyInfoList", data.GetFamilyInfoList);
			map.put("GetFamilyMember", data.GetFamilyMember);
			ret.setData(map);
		}
		return ret;
	}

	@Override
	public ResponseBean updateUserInfo(User user) throws HttpRequestException {
		// callers: save the token's user's profile (User); State
		return post("Account/updateUserInfo", STATE, user);
	}

	@Override
	public ResponseBean<?> getUserInfoById(int userId) throws HttpRequestException {
		// callers: a user's profile (userId); Data User
		return post("Account/getUserInfoById", new TypeToken<ResponseBean<User>>() {
		}.getType(), userId);
	}

	@Override
	public ResponseBean updateNewPassword(String pin, String oldPassword, String newPassword) throws HttpRequestException {
		// callers: change the password (phone, old password, new password); State: < 0 old password wrong
		return post("Account/updateNewPassword", STATE, pin, oldPassword, newPassword);
	}

	@Override
	public ResponseBean<?> setNewPassword(String pn, String vcode, String newpwd) throws HttpRequestException {
		// callers: forgotten password (phone, SMS code, new password); State: -16 code expired, < 0 wrong code
		return post("Account/setNewPassword", STATE, pn, vcode, newpwd);
	}

	@Override
	public ResponseBean uploadUserPhoto(InputStream is, String photoName) throws HttpRequestException {
		// callers: set the token's user's photo (multipart: Data [photoName], file); Data String server-relative path
		return upload("Account/uploadUserPhoto", new TypeToken<ResponseBean<String>>() {
		}.getType(), photoName, is, photoName);
	}

	@Override
	public ResponseBean userTreasure(int pin) throws HttpRequestException {
		// callers: collect the token's user's daily coins (0); State 0 granted, 1 already collected today
		return post("Account/userTreasure", STATE, pin);
	}

	@Override
	public ResponseBean<?> isSignIn(int pin) throws HttpRequestException {
		// callers: the token's user's sign-in state today (0); State 0 not yet, 3 signed in; no Data
		return post("Account/isSignIn", STATE, pin);
	}

	@Override
	public ResponseBean searchUsers(String phone, int page, int size) throws HttpRequestException {
		// callers: find users by phone/name keyword (keyword, offset, count); Data [User]
		return post("Account/searchUsers", new TypeToken<ResponseBean<List<User>>>() {
		}.getType(), phone, page, size);
	}

	@Override
	public ResponseBean donateGoldCoin(int toPin, int coinVal) throws HttpRequestException {
		// callers: give coins of the token's user to a family (familyId, amount); State 0 ok, -5 refused
		return post("Account/donateGoldCoin", STATE, toPin, coinVal);
	}
}
