package com.syvovio.chat.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.ChatClient;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvovio.activity.login.IconEditText;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.chat.ChatManager;
import com.syvovio.chat.UnreadInfo;
import com.syvovio.chat.cache.ResultCallback;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.stub.server.ChatAccounts;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat as the app joins it: login after the app's login, messages and unread counts, nicknames.
 * The other user is a plain XMPP client on the chat server stand-in.
 */
public class ChatHelperTest extends ServerScreens {

	private static final String PHONE_A = "13900000011";
	private static final String PHONE_B = "13900000012";
	private static final String PASSWORD = "secret1";

	@BeforeClass
	public static void startChatServer() throws Exception {
		ChatAccounts.startServer();
	}

	@Before
	public void freshChat() {
		ChatManager.getInstance().setLoggedOut();
		new HXSDKHelper().onInit(RuntimeEnvironment.getApplication());
		ChatClient.getInstance().prepareLogin("");
		ChatClient.getInstance().resetCache();
	}

	@After
	public void logoutChat() {
		ChatManager.getInstance().setLoggedOut();
	}

	/** Logs in to the backend as the app does; the session keeps the user. */
	private static User backendLogin(String phone) throws Exception {
		Map<?, ?> data = (Map<?, ?>) accountApi().newLogin(phone, PASSWORD).getData();
		User user = (User) data.get("UserInfo");
		UserSession.CurrentUser.setUser(user);
		return user;
	}

	private static void chatLogin(User user) throws Exception {
		final boolean[] done = new boolean[1];
		ChatManager.getInstance().login(user, new Runnable() {
			@Override
			public void run() {
				done[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** The other user's device. */
	private static XMPPConnection peer(User user) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login("u_" + user.getID(), user.getChatID(), "peer");
		return connection;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void loginScreenLogsInToChat() throws Exception {
		registerAccount(PHONE_A, PASSWORD);
		Activity activity = launchApp();
		pass(3500);
		click(activity, R.id.fst_login);
		type((IconEditText) activity.findViewById(R.id.login_username), PHONE_A);
		type((IconEditText) activity.findViewById(R.id.login_passwd), PASSWORD);
		click(activity, R.id.btn_login);

		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return HXSDKHelper.getInstance().isLogined();
			}
		});
		assertEquals("u_" + UserSession.CurrentUser.getUser().getID(), HXSDKHelper.getInstance().getHXId());
	}

	@Test
	public void messagesReachConversationUnreadCountAndPeer() throws Exception {
		registerAccount(PHONE_A, PASSWORD);
		registerAccount(PHONE_B, PASSWORD);
		final User a = backendLogin(PHONE_A);
		chatLogin(backendLogin(PHONE_B));
		XMPPConnection peer = peer(a);
		PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
		Message hello = new Message("u_" + UserSession.CurrentUser.getUser().getID() + "@localhost", Message.Type.chat);
		hello.setBody("hello");
		peer.sendPacket(hello);

		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ChatManager.getInstance().getUnreadInfo(RuntimeEnvironment.getApplication(), a.getID(), false)
						.getCount() == 1;
			}
		});
		UnreadInfo unread = ChatManager.getInstance().getUnreadInfo(RuntimeEnvironment.getApplication(), a.getID(), false);
		assertEquals("hello", unread.getLastMessage());
		assertNotNull(unread.getTime());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(ChatManager.getInstance().openChat(host, a.getID(), false));
		Intent next = shadowOf(host).getNextStartedActivity();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
		View screen = chat.findViewById(android.R.id.content);
		ListView list = find(screen, ListView.class);
		assertEquals("u_" + a.getID() + ": hello", list.getAdapter().getItem(0));
		assertEquals(0, ChatManager.getInstance().getUnreadInfo(chat, a.getID(), false).getCount());

		find(screen, EditText.class).setText("hi back");
		find(screen, Button.class).performClick();
		Message reply = (Message) inbox.nextResult(10000);
		assertEquals("hi back", reply.getBody());
		assertEquals("我: hi back", list.getAdapter().getItem(1));
		peer.disconnect();
	}

	@Test
	public void nicknameResolvesThroughMembersAndAccountApi() throws Exception {
		registerAccount(PHONE_A, PASSWORD);
		registerAccount(PHONE_B, PASSWORD);
		User a = backendLogin(PHONE_A);
		backendLogin(PHONE_B);
		FamilyMemberInfo member = new FamilyMemberInfo();
		member.setUserId(77);
		member.setMemberName("Grandma");
		UserSession.CurrentUser.addFamilyMember(member);

		ChatUserProvider provider = ChatHelper.getUserProvider();
		assertEquals("Grandma", provider.getDisplayName("u_77"));
		final List<String> names = new CopyOnWriteArrayList<String>();
		provider.resolveDisplayName("u_" + a.getID(), new ResultCallback<String>() {
			@Override
			public void onResult(String name) {
				names.add(name);
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names.contains(PHONE_A);
			}
		});
	}
}
