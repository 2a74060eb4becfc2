package com.syvovio.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvovio.CHApplication;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.PreferenceStore;
import com.syvovio.mhomeo.R;
import com.syvovio.stub.server.StubServer;

import cn.syvovio.chcare.core.webapi.util.TokenManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends ServerScreens {

	private static final String PHONE = "13800000001";
	private static final String PASSWORD = "secret1";

	private LoginActivity startAndWaitForWelcome() throws Exception {
		LoginActivity activity = (LoginActivity) launchApp();
		assertEquals(2, activity.viewFlipper.getDisplayedChild());
		pass(3500);
		return activity;
	}

	private LoginActivity openLoginForm() throws Exception {
		LoginActivity activity = startAndWaitForWelcome();
		click(activity, R.id.fst_login);
		assertEquals(1, activity.viewFlipper.getDisplayedChild());
		return activity;
	}

	private static void typeCredentials(LoginActivity activity, String phone, String password) {
		type((IconEditText) activity.findViewById(R.id.login_username), phone);
		type((IconEditText) activity.findViewById(R.id.login_passwd), password);
	}

	@Test
	public void startShowsSplashThenWelcomePage() throws Exception {
		LoginActivity activity = startAndWaitForWelcome();
		ViewFlipper flipper = activity.viewFlipper;
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(2, flipper.getChildCount());
		assertTrue(activity.findViewById(R.id.fst_login).isShown());
		assertTrue(activity.findViewById(R.id.fst_login_reg).isShown());
		assertNull(lastToast());
	}

	@Test
	public void newerVersionIsAnnounced() throws Exception {
		StubServer.setAppVersion(0, 2, null);
		startAndWaitForWelcome();
		assertEquals(text(R.string.has_version_update), lastToast());
	}

	@Test
	public void versionBelowMinimumForcesDownload() throws Exception {
		registerAccount(PHONE, PASSWORD);
		accountApi().newLogin(PHONE, PASSWORD);
		byte[] apk = "not really an apk".getBytes("UTF-8");
		String path = (String) accountApi().uploadUserPhoto(new ByteArrayInputStream(apk), "app.apk").getData();
		TokenManager.setTokens(null, null);
		StubServer.setAppVersion(2, 2, path);

		LoginActivity activity = startAndWaitForWelcome();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(text(R.string.has_version_update),
				((TextView) dialog.findViewById(R.id.txt_alert_title)).getText().toString());
		dialog.findViewById(R.id.btn_alert_positive).performClick();

		Intent install = nextScreen(activity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void loginOpensMainScreen() throws Exception {
		registerAccount(PHONE, PASSWORD);
		LoginActivity activity = openLoginForm();
		typeCredentials(activity, PHONE, PASSWORD);
		click(activity, R.id.btn_login);

		Intent next = nextScreen(activity);
		assertEquals(text(R.string.activity_id_main), next.getComponent().getClassName());
		assertEquals(PHONE, UserSession.CurrentUser.getUser().getName());
		PreferenceStore prefs = ((CHApplication) activity.getApplication()).getPreferences();
		assertEquals(PHONE, prefs.get("username", ""));
		assertEquals(TokenManager.getToken(), prefs.get("TOKEN", ""));
		assertTrue(prefs.get("user_state", false));

		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		assertFalse(main.isFinishing());
	}

	@Test
	public void wrongPasswordShowsLoginError() throws Exception {
		registerAccount(PHONE, PASSWORD);
		final LoginActivity activity = openLoginForm();
		typeCredentials(activity, PHONE, "wrong-pass");
		click(activity, R.id.btn_login);

		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.string.err_login).equals(lastToast());
			}
		});
		assertEquals(1, activity.viewFlipper.getDisplayedChild());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shortPhoneNumberIsRefused() throws Exception {
		LoginActivity activity = openLoginForm();
		typeCredentials(activity, "1380000", PASSWORD);
		click(activity, R.id.btn_login);
		assertEquals(text(R.string.err_isnot_phone), lastToast());
	}

	@Test
	public void passwordOutside6To16IsRefused() throws Exception {
		LoginActivity activity = openLoginForm();
		typeCredentials(activity, PHONE, "12345");
		click(activity, R.id.btn_login);
		assertEquals(text(R.string.err_passwd_length), lastToast());
	}

	@Test
	public void savedCredentialsLogInAtStart() throws Exception {
		Intent next = nextScreen(launchWithSavedLogin(PHONE, PASSWORD));
		assertEquals(text(R.string.activity_id_main), next.getComponent().getClassName());
		assertEquals(PHONE, UserSession.CurrentUser.getUser().getName());
	}
}
