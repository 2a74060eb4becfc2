package cn.syvovio.chcare.core.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ErrorCode;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.syvovio.CHApplication;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.stub.server.StubServer;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

public class AccountWebApiTest extends ServerApiTest {

	private final AccountApi account = api(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);

	@Test
	public void registerAndLoginKeepsUserTokenAndRow() throws Exception {
		Last sent = new Last();
		await(account.registerStage1Async("13800000001", 0, sent));
		assertEquals(0, sent.response.getState());
		String code = StubServer.getSmsCode("13800000001");
		Last checked = new Last();
		await(account.registerStage2Async("13800000001", code, 0, checked));
		assertEquals(0, checked.response.getState());
		Last created = new Last();
		await(account.registerStage3Async("13800000001", code, "secret1", created));
		assertEquals(0, created.response.getState());

		ResponseBean<?> login = login("13800000001", "secret1");
		assertEquals(0, login.getState());
		User user = UserSession.CurrentUser.getUser();
		assertEquals("13800000001", user.getName());
		assertNotNull(TokenManager.getToken());
		List<User> rows = CHApplication.getInstance().getDatabaseManager().getHelper()
				.query(User.class, false, "ID=" + user.getID(), null, null, null, null);
		assertEquals(1, rows.size());
	}

	@Test
	public void wrongSmsCode() throws Exception {
		assertEquals(0, account.registerStage1("13800000003", 0).getState());
		int wrong = account.registerStage2("13800000003", StubServer.getSmsCode("13800000003") + "0", 0).getState();
		assertTrue(wrong < 0 && wrong != -16 && wrong > -100);
	}

	@Test
	public void serverNotReachable() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		WebApiBase.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		try {
			account.registerStage1("13800000005", 0);
			fail();
		} catch (HttpRequestException e) {
			assertEquals(ErrorCode.CHCAREWEBAPI_REQUEST_ERROR, e.getError());
		}
		// a callback without its own error hook gets the error code as the state
		Last last = new Last();
		await(account.registerStage1Async("13800000005", 0, last));
		assertEquals(ErrorCode.CHCAREWEBAPI_REQUEST_ERROR.getErrorCode(), last.response.getState());
	}
}
