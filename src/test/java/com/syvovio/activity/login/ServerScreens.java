package com.syvovio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.UserFamilySync;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.syvovio.CHApplication;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.PreferenceStore;
import com.syvovio.stub.server.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens driven as a user drives them, on the server stand-in started in-process for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerScreens {

	@Before
	public void startServer() throws Exception {
		StubServer.start(0);
		WebApiBase.baseUrl = StubServer.getBaseUrl();
		paceFrames();
		UserSession.CurrentUser.clear();
		TokenManager.setTokens(null, null);
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Frames (and so view animations such as the splash) follow the clock, one per 16 ms, as on a device. */
	public static void paceFrames() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
	}

	/** An account made through the app's own API, as an earlier registration would have. */
	public static void registerAccount(String phone, String password) throws Exception {
		AccountApi api = accountApi();
		assertEquals(0, api.registerStage1(phone, 0).getState());
		String code = StubServer.getSmsCode(phone);
		assertEquals(0, api.registerStage2(phone, code, 0).getState());
		assertEquals(0, api.registerStage3(phone, code, password).getState());
	}

	/** Logs in through the account API; the session holds the user, family and members. */
	public static void login(String phone, String password) throws Exception {
		UserSession.CurrentUser.clear();
		final boolean[] done = { false };
		accountApi().newLoginAsync(phone, password, new UserFamilySync<Object>() {
			@Override
			public Object parseResponse(ResponseBean<?> response, ResponseParser parser) {
				done[0] = true;
				return null;
			}
		});
		waitFor(() -> done[0]);
		assertNotNull(UserSession.CurrentUser.getUser());
	}

	public static AccountApi accountApi() {
		return (AccountApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
	}

	public static FamilyApi familyApi() {
		return (FamilyApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);
	}

	/** Registers the account and starts the app with its credentials saved, so they log it in. */
	public static LoginActivity launchWithSavedLogin(String phone, String password) throws Exception {
		registerAccount(phone, password);
		saveLogin(phone, password);
		return (LoginActivity) launchApp();
	}

	/** Saves the credentials as a login with "remember me" does; the next start logs in with them. */
	public static void saveLogin(String phone, String password) {
		PreferenceStore prefs = CHApplication.getInstance().getPreferences();
		prefs.put("username", phone);
		prefs.put("password", password);
		prefs.put("user_state", true);
	}

	/** The manifest's launcher activity, started as the device starts it. */
	public static Activity launchApp() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the clock run (timers, the splash) while the server answers. */
	public static void pass(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 16) {
			frame();
			if (t % 160 == 0) {
				Thread.sleep(5);
			}
		}
	}

	/** One frame: the clock moves 16 ms (a frame also lifts the layout pass's hold on the queue). */
	public static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** Runs the main thread until the condition holds (server replies come on worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			frame();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits for the next screen the activity opens. */
	public static Intent nextScreen(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	public static void type(IconEditText field, String text) {
		field.setText(text);
	}

	public static void click(Activity activity, int id) {
		frame();
		View view = activity.findViewById(id);
		view.performClick();
		frame();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}
}
