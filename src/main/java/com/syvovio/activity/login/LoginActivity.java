/*
 * Drives the login screen. onCreate10 and onNewIntent use the AppExit extra, the current session
 * and the saved user_state preference to choose between showing the entry page, going straight on,
 * and logging in again with stored credentials. doLogin validates the fields and starts an async
 * login, and LoginApiCallback answers through onLoginSuccess or handleLoginResponse. A version
 * query started before the splash fills appVersion through AppVersionCallback, and
 * handleVersionUpdate acts on it at most once, with versionCode == -2 as the done marker. The
 * ViewFlipper's child 2 is a splash that showSplash inserts and SplashAnimationListener removes.
 */
package com.syvovio.activity.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ViewFlipper;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.FeedbackApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.AppVersion;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.baidu.mapapi.SDKInitializer;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.me.UpdateManager;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.PreferenceStore;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.tencent.stat.StatService;

/**
 * @Description 登录页
 */
public class LoginActivity extends NetworkActivity implements View.OnClickListener {
	/**
	 * 标题栏“返回“按钮
	 */
	@ViewId(id = R.id.btn_back)
	private Button backButton;
	/**
	 * “注册”按钮
	 */
	@ViewId(id = R.id.btn_login_reg)
	private Button registerButton;
	/**
	 * “登录”按钮
	 */
	@ViewId(id = R.id.btn_login)
	private Button loginButton;
	/**
	 * “忘记密码”按钮
	 */
	@ViewId(id = R.id.btn_login_forget_passwd)
	private Button forgetPasswordButton;
	/**
	 * 快速登录”按钮
	 */
	@ViewId(id = R.id.fst_login)
	private Button quickLoginButton;
	/**
	 * 注册”按钮
	 */
	@ViewId(id = R.id.fst_login_reg)
	private Button quickRegisterButton;
	/**
	 * 用户名输入框
	 */
	@ViewId(id = R.id.login_username)
	private IconEditText usernameField;
	/**
	 * 密码输入框
	 */
	@ViewId(id = R.id.login_passwd)
	IconEditText passwordField;
	/**
	 * 登录页面切换视图
	 */
	@ViewId(id = R.id.login_vf)
	ViewFlipper viewFlipper;

	/**
	 * 标志位（是否从注册页面返回）
	 */
	private boolean returnedFromRegister = false;
	/**
	 * 标志位（是否保存过登录状态）
	 */
	private boolean savedUserState = false;
	/**
	 * True when the session already holds a user with a nonzero ID and a token. It is recomputed
	 * in onCreate10 and onNewIntent, and it keeps onLoginSuccess from saving credentials again.
	 */
	private boolean loggedInUser;
	/**
	 * 标志位 是否loading页面
	 */
	boolean splashShowing = false;

	/**
	 * Intent中存储数据的标志
	 */
	private String action,familyId;

	/**
	 * App的版本号（-2表示版本信息已处理）
	 */
	private int versionCode= -1;
	/**
	 * 服务端版本信息
	 */
	AppVersion appVersion;
	/**
	 * 是否已经登录
	 */
	private boolean hasLoggedIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义事件统计
		StatService.trackCustomEvent(this, "onCreat", "Login");
	}

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// An instance that the app's activity manager already tracks and that was only brought to
		// the front keeps its state, so setup is skipped.
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && getApp().getActivityManager().contains(this)){
			return;
		}
		boolean appExit = getIntent().getBooleanExtra("AppExit", false);

        User user = UserSession.CurrentUser.getUser();
		loggedInUser = user != null && user.getID() != 0
                && TokenManager.getToken() != null;

		savedUserState = getApp().getPreferences().get("user_state",
				false);

		// The version check and splash run only on a fresh launch, meaning no exit request and no
		// existing session. Example: AppExit=false with no user gives the splash plus the query,
		// while AppExit=true skips both.
		if (!appExit && !loggedInUser) {
			checkAppVersion();
			showSplash();
		}

		// Must run before the branch below, because doLogin reads the fields that initViews fills
		// from preferences.
		initViews();
		action = getIntent().getAction();
		familyId = getIntent().getStringExtra("familyId");

		// Priority order: an exit request shows child 0, a live session goes straight on, and
		// otherwise a saved state triggers an automatic login with the stored username and
		// password.
		if (appExit) {
			viewFlipper.setDisplayedChild(0);
		} else if (loggedInUser) {
			onLoginSuccess();
		} else if (savedUserState) {
			doLogin();
		}

		// 初始化百度地图数据引擎
		SDKInitializer.initialize(getApplicationContext());
	}

	/**
	 * @Description 初始化控件
	 * @return void
	 */
	private void initViews() {
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		quickLoginButton.setOnClickListener(this);
		quickRegisterButton.setOnClickListener(this);

		// Prefills both fields from the keys that saveLoginState writes after a successful login.
		PreferenceStore sp = getApp().getPreferences();
		String userName = sp.get("username",
				"");
		usernameField.setText(userName);
		passwordField.setText(sp
				.get("password", ""));

		// The listener, which empties the password on username text changes, is attached only when
		// a non-blank username was stored. It is attached after the prefill above.
		if (userName != null && !"".equals(userName.trim())) {
			usernameField.setOnTextCountListener(new TextCountClearListener(
					this));
		}
	}

	/**
	 * 处理各按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_back and fst_login only switch between flipper children 0 and 1; no request is made.
		case R.id.btn_back:
			viewFlipper.setDisplayedChild(0);
			break;
		case R.id.btn_login_reg:
			startRegister(1);
			break;
		case R.id.btn_login_forget_passwd:
			startRegister(2);
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.fst_login_reg:
			startRegister(1);
			break;
		case R.id.fst_login:
			viewFlipper.setDisplayedChild(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// From the form (child 1), Back returns to child 0. From any other child it finishes and
		// calls exit(false).
		if (viewFlipper.getDisplayedChild() == 1) {
			viewFlipper.setDisplayedChild(0);
		} else {
			finish();
            exit(false);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that onRestoreInstanceState reads back.
		outState.putString("username", usernameField.getText());
		outState.putString("password", passwordField.getText());
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		usernameField.setText(savedInstanceState.getString("username"));
		passwordField.setText(savedInstanceState.getString("password"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 请求码1：注册
		if (requestCode == 1 && resultCode == -1) {
			// -1 equals RESULT_OK, so this marks a finished registration, and onLoginSuccess will
			// then open the user-info screen instead of the main one.
			this.returnedFromRegister = true;
		}
		// Only a RESULT_OK return carries credentials. RegisterActivity puts them in the result at
		// its last step, and they are used at once for a login with both fields locked.
		if (resultCode != RESULT_OK) {
			return;
		}
		String username = data.getStringExtra("username");
		String password = data.getStringExtra("password");

		this.usernameField.setText(username);
		this.passwordField.setText(password);
		this.usernameField.setEnabled(false);
		this.passwordField.setEnabled(false);

		doLogin();
	}

	/**
	 * The number is both the request code and, minus one, the ActType extra: 1 gives request 1 and
	 * ActType 0 (register), 2 gives request 2 and ActType 1 (forgot password).
	 */
	private void startRegister(int type) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("ActType", type - 1);
		launchForResult(intent, type);
	}

	/**
	 * @Title: doLogin
	 * @Description: 登录验证（账号密码的有效性）
	 * @return void
	 */
	private void doLogin() {
		// Inputs stay locked during the request. They are reopened here on a validation failure,
		// or later by onLoginSuccess or handleLoginResponse.
		setInputsEnabled(false);
		// The old session is cleared first, so LoginApiCallback treats a missing user after the
		// reply as a failure.
		UserSession.CurrentUser.clear();
		String username = this.usernameField.getText();
		String password = this.passwordField.getText();
		// Each validator shows its own message. Short-circuiting means a bad phone skips the
		// password check, so at most one message appears.
		if (!isValidPhone(username) || !isValidPassword(password)) {
			setInputsEnabled(true);
			return;
		}
		showLoadingDialog();
		AccountApi userApi = (AccountApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);

		userApi.newLoginAsync(usernameField.getText(), passwordField.getText(), new LoginApiCallback(this));
	}

	/**
	 * @Title: setInputsEnabled
	 * @Description: toggle输入框状态
	 * @param isEnable
	 * @return void
	 */
	private void setInputsEnabled(boolean isEnable) {
		this.usernameField.setEnabled(isEnable);
		this.passwordField.setEnabled(isEnable);
	}

	/**
	 * @Title: onLoginSuccess
	 * @Description: 登录成功的后续操作（存储用户信息至SP）
	 * @return void
	 */
	final void onLoginSuccess() {
        // Starts the family request first. The call is asynchronous, so the navigation below does
        // not wait for it.
        loadFamily();

		hasLoggedIn = true;
		StatService.trackCustomEvent(this, "Login", "true");
		// Credentials are saved only for a fresh login, not when an existing session was picked
		// up.
		if (!loggedInUser) {
			saveLoginState();
		}
		setInputsEnabled(true);

		this.resetState();

		// After registration the user-info screen opens. Otherwise the main screen gets the action
		// and familyId taken from the launching intent.
		if (this.returnedFromRegister) {
			openActivity(R.string.register_user_info_activity);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			bundle.putString("familyId", familyId);
			openActivity(R.string.activity_id_main, bundle);
		}
		dismissLoadingDialog();
		// Reset so that a later login in this instance goes to the main screen.
		this.returnedFromRegister = false;
	}

	/**
	 * @Title: saveLoginState
	 * @Description: 存储登录用户信息
	 * @return void
	 */
	private void saveLoginState() {
		PreferenceStore sp = getApp().getPreferences();
		sp.put("username",
				this.usernameField.getText().trim());
		sp.put("password",
				this.passwordField.getText().trim());
		sp.put("TOKEN",
                TokenManager.getToken());
		sp.put("FILETOKEN",
                TokenManager.getFileToken());
		sp.put("user_state",
				true);

		// Only once the version reply has arrived: handleVersionUpdate runs now, or has already
		// run, so MinVer holds the 0/1/2 status when it is stored as HaveAppCode.
		if (appVersion != null) {
			handleVersionUpdate();
			sp.put("HaveAppCode", appVersion.getMinVer());
		}

	}

	void handleLoginResponse(ResponseBean<?> responseBean) {
		try {
			this.returnedFromRegister = false;
			// A failed login is also one of the points where a pending update prompt is shown.
			handleVersionUpdate();
			setInputsEnabled(true);
			// States from -99 through -4 show the generic login error. -3 and above, or -100 and
			// below, show nothing here. Example: -5 shows err_login, and -2 shows no message.
			if ((responseBean.getState() > -100)
					&& (responseBean.getState() < -3)) {
				showMessage(R.string.err_login);
			}
			// The form (child 1) is shown after any failure so the user can retry.
			viewFlipper.setDisplayedChild(1);
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
	}

	private void showSplash() {
		splashShowing = true;

		View splash = getLayoutInflater().inflate(R.layout.welcom_splash,
				viewFlipper, false);
		// Inserted and shown as child 2. SplashAnimationListener removes index 2 when the
		// animation ends.
		viewFlipper.addView(splash, 2);
		viewFlipper.setDisplayedChild(2);

		// An alpha change from 1 to 1 has no visible effect and acts only as a timer. It lasts
		// 7000 ms when savedUserState or hasLoggedIn is set, since an automatic login may follow,
		// and 3000 ms otherwise.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(savedUserState || hasLoggedIn ? 7000 : 3000);
		animation.setAnimationListener(new SplashAnimationListener(this));
		splash.startAnimation(animation);
	}

	final void onSplashEnd() {
		// Only when no login has succeeded: the pending update prompt gets its chance, and the
		// entry page (child 0) replaces the splash because the listener has already cleared
		// splashShowing.
		if (!this.hasLoggedIn) {
			handleVersionUpdate();
			if (! splashShowing) {
				viewFlipper.setDisplayedChild(0);
			}
		}
	}

	private void resetState() {
	}

	/**
	 * 检查版本升级
	 */
	private void checkAppVersion() {
		// versionCode must be set before the reply arrives, because handleVersionUpdate compares
		// the server values against it.
		versionCode = getVersionCode();
		FeedbackApi feedbackApi = (FeedbackApi) ApiFactory.getInstance()
				.getApi(ApiFactory.ServerType.CHCARE_CHCAREAPPMANAGERAPI_SERVER);
		feedbackApi.queryFeedbackAsync(1, versionCode, 1,
				new AppVersionCallback(this));
	}

	/**
	 * @Title: getVersionCode
	 * @Description: 获取版本号
	 * @return int
	 */
	private int getVersionCode() {
		// Stays 0 if the package lookup fails, so any positive server MinVer would then bring up
		// the update dialog.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * @Title: handleVersionUpdate
	 * @Description: 根据服务端版本信息提示升级（只处理一次）
	 * @return void
	 */
	private void handleVersionUpdate() {
		// Does nothing until the reply has filled appVersion, and runs at most once because
		// versionCode becomes -2. It is called from login failure, splash end and credential
		// saving, so whichever of these comes after the reply shows the prompt.
		if (appVersion != null && versionCode != -2) {

			// Example with installed code 10: MinVer 12 opens the update dialog and stores status
			// 2. MinVer 8 with DevVer 11 shows a message and stores 1. Both values at or below 10
			// store 0. MinVer is overwritten with that status.
			if (appVersion.getMinVer() > versionCode) {
				UpdateManager updateManager = new UpdateManager(LoginActivity.this);
				updateManager.showUpdateDialog(appVersion);
				appVersion.setMinVer(2);
			} else if (appVersion.getDevVer() > versionCode) {
				showMessage(R.string.has_version_update);
				appVersion.setMinVer(1);
			} else {
				appVersion.setMinVer(0);
			}

			versionCode = -2;
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// After setIntent, getIntent returns the new intent, so the brought-to-front check below
		// looks at it.
		setIntent(intent);
		
		Intent i=getIntent();
		if((i.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && getApp().getActivityManager().contains(this)){
			return;
		}
		
		savedUserState = getApp().getPreferences().get("user_state",
				false);

		boolean appExit = intent.getBooleanExtra("AppExit", false);
        User user = UserSession.CurrentUser.getUser();
        loggedInUser = user != null && user.getID() != 0
                && TokenManager.getToken() != null;

		// Same priority as onCreate10. When none of these apply, a splash still showing (child 2)
		// is replaced by the entry page.
		if (appExit) {
			viewFlipper.setDisplayedChild(0);
		} else if (loggedInUser) {
			onLoginSuccess();
        } else if (savedUserState) {
			doLogin();
        } else if (viewFlipper.getDisplayedChild() == 2) {
            viewFlipper.setDisplayedChild(0);
        }
	}

	/**
	 * 按当前家庭ID发起家庭接口请求
	 */
	private void loadFamily() {
		// Skipped when the session holds no family. The reply goes to FamilyCallback.
		if (UserSession.CurrentUser.getFamily() != null) {
			int familyID = UserSession.CurrentUser.getFamily().getID();
			FamilyApi familyApi = (FamilyApi) ApiFactory.getInstance()
					.getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
			familyApi.deleteFamilyAsync(familyID,
					new FamilyCallback(this, false));
		}
	}

	/**
	 * 手机号有效性验证
	 */
	private boolean isValidPhone(String phone) {
		// Only the length is checked. Null or empty input and any length other than 11 each show
		// their own message.
		if (phone == null || phone.length() == 0) {
			showMessage(R.string.err_no_phone);
		} else if (phone.length() != 11) {
			showMessage(R.string.err_isnot_phone);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 密码有效性验证(密码为6-16位)
	 */
	private boolean isValidPassword(String password) {
		if (password == null || password.length() == 0) {
			showMessage(R.string.err_no_passwd);
		} else {
			int passwordLength = password.length();
			// Accepts 6 to 16 characters: lengths 5 and 17 fail, 6 and 16 pass.
			if (passwordLength > 5 && passwordLength < 17) {
				return true;
			} else {
				showMessage(R.string.err_passwd_length);
			}
		}
		return false;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

}
