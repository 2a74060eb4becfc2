package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.callback.UserFamilySync;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.syvovio.common.data.session.UserSession;
import com.syvovio.stub.server.StubServer;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web API tests against the server stand-in, started in-process for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerApiTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start(0);
		WebApiBase.baseUrl = StubServer.getBaseUrl();
		UserSession.CurrentUser.clear();
		TokenManager.setTokens(null, null);
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@SuppressWarnings("unchecked")
	static <A> A api(ApiFactory.ServerType type) {
		return (A) ApiFactory.getInstance().getApi(type);
	}

	/** Waits for the request, then runs what it posted to the main thread (the callback). */
	static void await(Future<?> future) throws Exception {
		future.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers the phone (SMS code read from the server) and logs in as the app does. */
	static ResponseBean<?> registerAndLogin(String phone, String password) throws Exception {
		AccountApi account = api(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
		assertEquals(0, account.registerStage1(phone, 0).getState());
		String code = StubServer.getSmsCode(phone);
		assertEquals(0, account.registerStage2(phone, code, 0).getState());
		assertEquals(0, account.registerStage3(phone, code, password).getState());
		return login(phone, password);
	}

	/** Logs in as LoginActivity does: the reply is saved into the session and database first. */
	static ResponseBean<?> login(String phone, String password) throws Exception {
		AccountApi account = api(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
		final ResponseBean<?>[] got = new ResponseBean<?>[1];
		await(account.newLoginAsync(phone, password, new UserFamilySync<Object>() {
			@Override
			public Object parseResponse(ResponseBean<?> response, ResponseParser parser) {
				got[0] = response;
				return null;
			}
		}));
		return got[0];
	}

	/**
	 * A callback keeping the last response it got (on the main thread).
	 */
	static class Last extends BaseSync<Object> {
		ResponseBean<?> response;

		@Override
		public Object parseResponse(ResponseBean<?> response, ResponseParser parser) {
			this.response = response;
			return null;
		}
	}
}
