/*
 * Runs the phone flow for registration (ActType 0) or password reset (ActType 1). Step 0 requests
 * an SMS code, step 1 checks it, step 2 sets the password, and step 3 returns the phone and
 * password to the caller with RESULT_OK. Clicks go to submitStep, which drops repeated submits and
 * calls dispatchSubmit to choose the API call. Each reply comes back through
 * RegisterResponseHandler into handleRegisterResponse, which advances currentStep on state 0.
 * showStep keeps the title, hint, agreement views, step flipper and 60-second resend timer in line
 * with currentStep.
 */
package com.syvovio.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.util.AppLog;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 注册页面
 */
public class RegisterActivity extends NetworkActivity implements View.OnClickListener {
	/**
	 * 确定</br> 提交
	 */
	@ViewId(id = R.id.btn_signup)
	private Button signupButton;
	/**
	 * 重新获取验证码
	 */
	@ViewId(id = R.id.btn_signup_reget)
	private Button resendButton;
	/**
	 * 标题栏“返回”按钮<br>
	 * 
	 */
	@ViewId(id = R.id.btn_signup_back)
	private ImageButton backButton;
	/**
	 * 电话号码输入框
	 */
	@ViewId(id = R.id.signup_phone)
	private IconEditText phoneField;
	/**
	 * 手机号验证码输入框
	 */
	@ViewId(id = R.id.signup_verfiycode)
	private IconEditText codeField;
	/**
	 * 密码输入框
	 */
	@ViewId(id = R.id.signup_passwd)
	private IconEditText passwordField;
	/**
	 * 注册”标题栏
	 */
	@ViewId(id = R.id.tv_signup_title)
	private TextView titleView;
	/**
	 * “我已阅读并同意”超链接
	 */
	@ViewId(id = R.id.tv_signup_agree)
	private TextView agreeTextView;
	/**
	 * '我已阅读并同意“文本勾选框
	 */
	@ViewId(id = R.id.ck_signup_agree)
	CheckBox agreeCheckBox;
	/**
	 * 包裹''注册’流程中每步页面
	 */
	@ViewId(id = R.id.vf_signup)
	private ViewFlipper stepFlipper;
	/**
	 * 注册重新返回第一步提示文本
	 */
	@ViewId(id = R.id.signup_info)
	private TextView hintView;

	/**
	 * Built on first use in showProtocolDialog and reused after that.
	 */
	private AlertDialog protocolDialog;
	/**
	 * Fetched when the field is initialized, before onCreate runs.
	 */
	private AccountApi accountApi = (AccountApi) ApiFactory.getInstance().getApi(
			ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);

	private ResendTimer resendTimer;
	/**
	 * Index of the visible step, 0 to 2; reaching 3 ends the activity. It moves forward in
	 * handleRegisterResponse, back in onBackPressed, or comes from saved state.
	 */
	private int currentStep = 0;
	/**
	 * Set when the last submit came from the resend button, so a successful reply stays on the
	 * current step.
	 */
	private boolean resendingCode = false;
	/**
	 * 0 registers and any other value resets the password. It comes from the ActType extra.
	 */
	private int actType = 0;
	/**
	 * Time in milliseconds of the last submitStep attempt, used by the five-second duplicate
	 * guard.
	 */
	private long lastSubmitTime = 0;
    /**
     * Last submitted phone, password and code. submitStep compares against them and step 3 returns
     * them.
     */
    private Map<String, Object> formData = new HashMap<String, Object>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * ''注册’流程中‘确定‘和‘返回’按钮的事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_signup_back:
			onBackPressed();
			break;
		case R.id.btn_signup:
			// Submitting requires the box to be ticked. It starts ticked, and the protocol
			// dialog's agree button ticks it again.
			if (agreeCheckBox.isChecked()) {
				resendingCode = false;
				submitStep(currentStep);
			} else {
				showMessage(R.string.signup_agree);
			}

			break;
		case R.id.tv_signup_agree:
			showProtocolDialog();
			break;
		case R.id.btn_signup_reget:
			// Resend always re-runs step 0 from whatever step is shown and sets the flag so
			// success does not advance the step. The countdown restarts at once, before the reply.
			resendingCode = true;
			submitStep(0);
			resendTimer.start();
			break;
		}
	}

	/**
	 * ''注册’流程中页面切换
	 */
	@Override
	public void onBackPressed() {
		// At step 0 the flow is cancelled back to LoginActivity with RESULT_CANCELED. Later steps
		// go back one.
		if (currentStep == 0) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			showStep(--currentStep);
		}
	}

	/**
	 * @Title: showStep
	 * @Description: ''注册’流程中各界面显示
	 * @return void
	 */
	public void showStep(int step) {
		try{
			signupButton.setText(R.string.next);
			// The agreement views appear only at step 0 of registration; a reset never shows them.
			if (step == 0 && actType == 0) {
				setStepViewsVisibility(View.VISIBLE);
			} else {
				setStepViewsVisibility(View.INVISIBLE);
			}
			switch (step) {
			case 0:
				titleView.setText(getResources()
						.getText(actType == 0 ? R.string.signup
								: R.string.signup_forget).toString());
				// The hint text is rewritten only when the hint isn't currently shown, for example
				// on coming back from a later step.
				if (!hintView.isShown()) {
					hintView.setText(R.string.signup_next_hint);
				}
				hintView.setVisibility(View.VISIBLE);
				break;
			case 1:
				titleView.setText(R.string.verfiy_code);
				hintView.setVisibility(View.INVISIBLE);
				codeField.requestInputFocus();
				break;
			case 2:
				titleView.setText(R.string.set_password);
				hintView.setVisibility(View.INVISIBLE);
				signupButton.setText(android.R.string.ok);
				break;
			// The final step: the stored phone and password go back as the result, and
			// LoginActivity.onActivityResult uses them to log in.
			case 3:
				Intent result = new Intent();
				result.putExtra("username", formData.get("username").toString());
				result.putExtra("password", formData.get("password").toString());
				setResult(RESULT_OK, result);//跳转到登录页
				finish();
				break;
			}			
			// The flipper moves only to indices it has children for. Entering step 1 from step 0
			// starts the timer, and any step past 1 cancels it and calls onFinish to re-enable
			// resend. Example: 0 to 1 starts 60 s, 1 to 2 stops it.
			if(step >= 0 && step < stepFlipper.getChildCount()){
				int oldStep = stepFlipper.getDisplayedChild();
				if(step != oldStep) {
					stepFlipper.setDisplayedChild(step);
					if(step == 1 && oldStep < 1) {
						resendTimer.start();
					}
					if(step > 1){
						resendTimer.cancel();
						resendTimer.onFinish();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			AppLog.warn("RegisterActivity",e.getMessage());
		}
	}

	/**
	 * ''注册’流程中页面初始化
	 */
	private void initViews() {	
		// Set by LoginActivity.startRegister: 0 for register, 1 for forgot password.
		actType = getIntent().getIntExtra("ActType", 0);
		if (actType == 0) {
			setStepViewsVisibility(View.VISIBLE);
		} else {
			setStepViewsVisibility(View.INVISIBLE);
		}
		agreeTextView.setText("\u300a" + 
				getString(R.string.potocol_name) + "\u300b");
		agreeCheckBox.setChecked(true);
		// Resend stays unclickable until the timer first finishes.
		resendButton.setClickable(false);
		// Pads the label by the agreement drawable's intrinsic width.
		int padding = getResources().getDrawable(R.drawable.reg_agree_selector)
				.getIntrinsicWidth();
		agreeCheckBox.setPadding(padding, 0, 0, 0);

		// 60-second countdown with one-second ticks that drives the resend button.
		resendTimer = new ResendTimer(60000, 1000);

		signupButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
		// Seeds empty values for submitStep's comparison and for the result at step 3.
		formData.put("username","");
		formData.put("password","");
		formData.put("verfiycode","");
		formData.put("step",1);
		titleView
				.setText(getResources().getText(
						actType == 0 ? R.string.signup
								: R.string.signup_forget).toString());
	}

	/**
	 * @Title: setStepViewsVisibility
	 * @Description: 协议勾选框和协议链接的显示
	 * @param visibility
	 * @return void
	 */
	private void setStepViewsVisibility(int visibility) {
		agreeCheckBox.setVisibility(visibility);
		agreeTextView.setVisibility(visibility);
	}

	/**
	 * @Title: submitStep
	 * @Description: ''注册’流程中提交当前步骤（5秒内相同内容不重复提交）
	 * @return void
	 */
	private void submitStep(int step) {
		
		// Duplicate guard: when phone, password and code all match the last submit and less than
		// 5000 ms have passed, nothing is sent, but the timestamp still moves on. Example: taps at
		// 0 s, 4 s and 8 s with unchanged fields send only the first. A resend within that window
		// is dropped too.
		long currentTime = Calendar.getInstance().getTimeInMillis();
        String phone = phoneField.getText() == null ? "" : phoneField.getText();
        String password = passwordField.getText() == null ? "" : passwordField.getText();
        String verfiycode = codeField.getText() == null ? "" : codeField.getText();
		if(phone.equals(formData.get("username")) && 
				password.equals(formData.get("password")) && 
				verfiycode.equals(formData.get("verfiycode")) && 
				currentTime - lastSubmitTime < 1000*5){
			lastSubmitTime = currentTime;
			return;
		}
		lastSubmitTime = currentTime;
		formData.put("step",step);
		formData.put("username",phone);
		formData.put("password",password);
		formData.put("verfiycode",verfiycode);
		dispatchSubmit(actType, step, phone, password, verfiycode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null texts are saved as empty strings, and the step index is kept for
		// onRestoreInstanceState.
		outState.putString("SETUP_PHONE", phoneField.getText() == null ? ""
				: phoneField.getText());
		outState.putString("SETUP_MMS", codeField.getText() == null ? ""
				: codeField.getText());
		outState.putString("SETUP_PASSWORD",
				passwordField.getText() == null ? ""
						: passwordField.getText());
		outState.putInt("THIS_SETUP", currentStep);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		phoneField.setText(savedInstanceState.getString("SETUP_PHONE"));
		codeField.setText(savedInstanceState.getString("SETUP_MMS"));
		passwordField.setText(savedInstanceState.getString("SETUP_PASSWORD"));

		// Defaults to step 0. showStep then rebuilds the title, hint and flipper for that step.
		currentStep = savedInstanceState.getInt("THIS_SETUP", 0);
		showStep(currentStep);
	}

	/**
	 * @Title: showProtocolDialog
	 * @Description: 显示用户使用协议
	 * @return void
	 */
	private void showProtocolDialog() {
		if (protocolDialog == null) {
			protocolDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.potocol_name)
					.setMessage(R.string.syvovio_potocol)
					.setPositiveButton(R.string.agree,
							new AgreeDialogListener(this)).create();
		}
		protocolDialog.show();
	}

	/**
	 * @Title: dispatchSubmit
	 * @Description: ''注册’流程中各步骤分发
	 * @return void
	 */
	private void dispatchSubmit(int type, int step, String phone,
			String password, String verfiycode) {
		// 0 sends a code, 1 checks it, and 2 registers when type is 0 or sets a new password
		// otherwise. Any other step sends nothing.
		switch (step) {
		case 0:
			sendVerifyCode(phone, type);
			break;
		case 1:
			verifyCode(phone, verfiycode, type);
			break;
		case 2:
			if (type == 0) {
				registerAccount(phone, verfiycode, password);
			} else {
				resetPassword(phone, verfiycode, password);
			}
			break;
		}
	}

	/**
	 * @Title: sendVerifyCode
	 * @Description: ''注册’流程中获取验证码
	 * @return void
	 */
	private void sendVerifyCode(String phone, int type) {
		try {
			// An invalid phone shows a message and sends nothing. The request carries the flow
			// type.
			if (!isValidPhone(phone)) {
				return;
			}

			showLoadingDialog();

			accountApi.registerStage1Async(phone, type,
					new RegisterResponseHandler(this));
		} catch (Exception e) {
			AppLog.error(this,  e.getMessage());
		}
	}


	private void verifyCode(String phone, String verfiycode, int type) {
		if (!isValidPhone(phone)) {
			return;
		}
		if (verfiycode == null || verfiycode.length() == 0) {
			showMessage(R.string.err_verfiycode);
			return;
		}
		int codeLength = verfiycode.length();
		// Accepts codes of 1 to 6 characters; length 7 or more shows the length error.
		if (codeLength <= 0 || codeLength >= 7) {
			showMessage(R.string.err_verfiycode_length);
			return;
		}
		showLoadingDialog();
		accountApi.registerStage2Async(phone, verfiycode, type,
				new RegisterResponseHandler(this));
	}

	private void registerAccount(String phone, String verfiycode,
			String password) {
		if (!isValidPhone(phone)) {
			return;
		}
		// Same 6 to 16 character rule as LoginActivity.isValidPassword, so the password set here
		// passes the login check.
		if (password == null || password.length() < 6 || password.length() > 16) {
			showMessage(R.string.err_passwd_length);
			return;
		}

		showLoadingDialog();
		accountApi.registerStage3Async(phone, verfiycode, password,
				new RegisterResponseHandler(this));
	}

	private void resetPassword(String phone, String verfiycode, String password) {
		if (!isValidPhone(phone)) {
			return;
		}
		if (password == null || password.length() < 6 || password.length() > 16) {
			showMessage(R.string.err_passwd_length);
			return;
		}
		showLoadingDialog();
		accountApi.setNewPasswordAsync(phone, verfiycode, password,
				new RegisterResponseHandler(this));
	}

	/**
	 * 注册流程请求响应
	 */
	void handleRegisterResponse(ResponseBean<?> responseBean) {
			// State 0 advances one step unless this was a resend. Example: success at step 2 moves
			// to 3, which returns the result and finishes.
			if (responseBean.getState() == 0) {
				if (!resendingCode) {
					showStep(++currentStep);
				}
			} else {
				showVerifyError(responseBean.getState());
			}

			// All three fields are re-enabled after every reply, success or not.
			phoneField.setEnabled(true);
			passwordField.setEnabled(true);
			codeField.setEnabled(true);
			dismissLoadingDialog();
	}

	/**
	 * 手机号有效性验证
	 */
	private boolean isValidPhone(String phone) {
		// Same length-only rule as LoginActivity.isValidPhone.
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
	 * @Title: showVerifyError
	 * @Description: 错误返回信息处理
	 * @param code
	 * @return void
	 */
	private void showVerifyError(int code) {
		AppLog.error("RegisterActivity", "VerfiyCodeErr ==>" + code);
		// -16, -17 and -3 get their own messages. Any other code above -100 gets the generic code
		// error, and -100 or below is only logged. Example: -20 shows err_verfiycode, -150 shows
		// nothing.
		if (code == -16) {
			showMessage(R.string.err_verfiycode_timeout);
		} else if (code == -17) {
			showMessage(R.string.err_phone_isused);

		} else if (code == -3) {
			showMessage(R.string.err_forget_phone);
		} else if (code > -100) {
			showMessage(R.string.err_verfiycode);
		}
	}

	/**
	 * While ticking, the resend button is unclickable and shows the seconds left. On finish it
	 * shows the request label and becomes clickable; showStep also calls onFinish directly to
	 * reset it.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/* 一分钟重新发送 */
		@Override
		public void onTick(long millisUntilFinished) {
			resendButton.setClickable(false);
			// Integer division: 59,400 ms left shows 59 followed by the suffix.
			resendButton.setText(millisUntilFinished / 1000 + "\u79d2");
		}

		/* 完成 */
		@Override
		public void onFinish() {
			resendButton.setText(R.string.requestverfiycode);
			resendButton.setClickable(true);
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelled before destruction so no tick updates the button afterwards.
		resendTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

}
