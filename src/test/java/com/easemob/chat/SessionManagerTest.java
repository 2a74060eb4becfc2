package com.easemob.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.syvovio.stub.server.ChatAccounts;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's login (SessionManager.loginSync) against the chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

	@BeforeClass
	public static void startChatServer() throws Exception {
		ChatAccounts.startServer();
	}

	@Before
	public void initSdk() {
		new HXSDKHelper().onInit(RuntimeEnvironment.getApplication());
	}

	@After
	public void logout() {
		ChatManager.getInstance().logout();
	}

	@Test
	public void wrongPasswordFailsWithInvalidPasswordCode() throws Exception {
		String password = ChatAccounts.register(9101, "13900009101", "secret");
		final int[] code = new int[1];
		final CountDownLatch done = new CountDownLatch(1);
		ChatManager.getInstance().login("u_9101", password + "x", new EMCallBack() {
			@Override
			public void onSuccess() {
				done.countDown();
			}

			@Override
			public void onError(int error, String message) {
				code[0] = error;
				done.countDown();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		done.await(20, TimeUnit.SECONDS);
		assertEquals(-1005, code[0]);
		assertFalse(ChatManager.getInstance().isConnected());
	}
}
