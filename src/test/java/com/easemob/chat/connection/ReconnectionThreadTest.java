package com.easemob.chat.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.ChatClient;
import com.easemob.chat.ChatManager;
import com.easemob.chat.EMConnectionListener;
import com.syvovio.stub.server.ChatAccounts;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat connection that drops is taken up again by the SDK's reconnection thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectionThreadTest {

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
	public void lostConnectionIsReconnected() throws Exception {
		String password = ChatAccounts.register(9201, "13900009201", "secret");
		final CountDownLatch loggedIn = new CountDownLatch(1);
		ChatManager.getInstance().login("u_9201", password, new EMCallBack() {
			@Override
			public void onSuccess() {
				loggedIn.countDown();
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		assertTrue(loggedIn.await(20, TimeUnit.SECONDS));

		final List<Integer> events = new CopyOnWriteArrayList<Integer>();
		final CountDownLatch reconnected = new CountDownLatch(1);
		EMConnectionListener listener = new EMConnectionListener() {
			@Override
			public void onConnected() {
				events.add(0);
				reconnected.countDown();
			}

			@Override
			public void onDisconnected(int error) {
				events.add(error);
			}
		};
		ChatManager.getInstance().addConnectionListener(listener);
		ChatConnection connection = ChatClient.getInstance().getConnection();
		XMPPConnection xmpp = connection.getConnection();
		String stream = xmpp.getConnectionID();

		// the link breaks under the connection (as when the network goes away)
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(xmpp)).close();

		assertTrue(reconnected.await(30, TimeUnit.SECONDS));
		ChatManager.getInstance().removeConnectionListener(listener);
		assertEquals(-1013, (int) events.get(0));
		assertTrue(connection.connectThread instanceof ReconnectionThread);
		assertTrue(connection.isConnected() && connection.isLoggedIn());
		assertFalse(stream.equals(connection.getConnection().getConnectionID()));
	}
}
