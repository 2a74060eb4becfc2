package com.syvovio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.syvovio.activity.me.RegisterUserInfoActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.stub.server.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class RegisterActivityTest extends ServerScreens {

	private static final String PHONE = "13900000002";

	/** The login screen, and on it the register (or forgot password) screen it opened. */
	private LoginActivity login;
	private Intent registerIntent;

	private RegisterActivity open(int button) throws Exception {
		login = (LoginActivity) launchApp();
		pass(3500);
		if (button == R.id.btn_login_forget_passwd) {
			click(login, R.id.fst_login);
		}
		click(login, button);
		registerIntent = nextScreen(login);
		assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());
		return start(RegisterActivity.class, registerIntent);
	}

	private static void waitForStep(final RegisterActivity activity, final int step) throws Exception {
		final ViewFlipper steps = (ViewFlipper) activity.findViewById(R.id.vf_signup);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return steps.getDisplayedChild() == step;
			}
		});
	}

	private static void waitForToast(final int res) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(res).equals(lastToast());
			}
		});
	}

	private static void sendPhone(RegisterActivity activity, String phone) throws Exception {
		type((IconEditText) activity.findViewById(R.id.signup_phone), phone);
		click(activity, R.id.btn_signup);
		waitForStep(activity, 1);
	}

	private static void sendCode(RegisterActivity activity, String phone) throws Exception {
		type((IconEditText) activity.findViewById(R.id.signup_verfiycode), StubServer.getSmsCode(phone));
		click(activity, R.id.btn_signup);
		waitForStep(activity, 2);
	}

	/** The last step; the screen closes and the login screen gets its result. */
	private Intent sendPassword(final RegisterActivity activity, String password) throws Exception {
		type((IconEditText) activity.findViewById(R.id.signup_passwd), password);
		click(activity, R.id.btn_signup);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, shadow.getResultIntent());
		return nextScreen(login);
	}

	@Test
	public void registerInThreeStepsThenProfile() throws Exception {
		RegisterActivity activity = open(R.id.fst_login_reg);
		assertEquals(0, registerIntent.getIntExtra("ActType", -1));
		sendPhone(activity, PHONE);

		Button resend = (Button) activity.findViewById(R.id.btn_signup_reget);
		frame(); // the timer's first tick is a message of its own
		assertTrue(resend.getText().toString().endsWith("\u79d2"));
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(text(R.string.requestverfiycode), resend.getText().toString());
		assertTrue(resend.isClickable());

		sendCode(activity, PHONE);
		Intent next = sendPassword(activity, "secret12");
		assertEquals(RegisterUserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, UserSession.CurrentUser.getUser().getName());
	}

	@Test
	public void forgotPasswordSetsNewOneThenLogsIn() throws Exception {
		registerAccount(PHONE, "oldpass1");
		RegisterActivity activity = open(R.id.btn_login_forget_passwd);
		assertEquals(1, registerIntent.getIntExtra("ActType", -1));
		sendPhone(activity, PHONE);
		sendCode(activity, PHONE);
		Intent next = sendPassword(activity, "newpass1");

		assertEquals(text(R.string.activity_id_main), next.getComponent().getClassName());
		assertTrue(accountApi().newLogin(PHONE, "oldpass1").getState() < 0);
	}

	@Test
	public void expiredCodeIsRefused() throws Exception {
		RegisterActivity activity = open(R.id.fst_login_reg);
		sendPhone(activity, PHONE);
		StubServer.expireSmsCode(PHONE);
		type((IconEditText) activity.findViewById(R.id.signup_verfiycode), StubServer.getSmsCode(PHONE));
		click(activity, R.id.btn_signup);

		waitForToast(R.string.err_verfiycode_timeout);
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.vf_signup)).getDisplayedChild());
	}

	@Test
	public void registeredPhoneIsRefused() throws Exception {
		registerAccount(PHONE, "secret12");
		RegisterActivity activity = open(R.id.fst_login_reg);
		type((IconEditText) activity.findViewById(R.id.signup_phone), PHONE);
		click(activity, R.id.btn_signup);

		waitForToast(R.string.err_phone_isused);
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.vf_signup)).getDisplayedChild());
	}

	@Test
	public void passwordOutside6To16IsRefused() throws Exception {
		RegisterActivity activity = open(R.id.fst_login_reg);
		sendPhone(activity, PHONE);
		sendCode(activity, PHONE);
		type((IconEditText) activity.findViewById(R.id.signup_passwd), "12345");
		click(activity, R.id.btn_signup);

		assertEquals(text(R.string.err_passwd_length), lastToast());
		assertFalse(activity.isFinishing());
	}
}
