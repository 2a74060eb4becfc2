package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.util.EMLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for the Easemob chat SDK's chat manager: login, conversations (kept in memory), sending
 * and receiving messages over the XMPP connection, and the listeners of both.
 */
public class ChatManager {
	private static final ChatManager instance = new ChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final CopyOnWriteArrayList<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();
	private final EMChatOptions options = new EMChatOptions();
	private final MessageSender sender = new MessageSender();
	private final PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			onMessage((Message) packet);
		}
	};
	private String owner;
	private String nick;

	volatile boolean offlineNotifyFinished = true;
	volatile Thread offlineNotifyThread;
	volatile EMMessage pendingOfflineMessage;
	volatile long lastOfflineMessageTime;

	public static ChatManager getInstance() {
		return instance;
	}

	/** Logs in asynchronously; errors reach the callback with the SDK's codes (-1005 bad password). */
	public void login(String userName, String password, EMCallBack callback) {
		SessionManager.getInstance().login(userName, password, true, callback);
	}

	public void logout() {
		SessionManager.getInstance().logout();
	}

	public boolean isConnected() {
		return SessionManager.getInstance().isConnected();
	}

	/** The chat id of the logged-in user, or null. */
	public String getCurrentUser() {
		EMContact contact = SessionManager.getInstance().currentContact;
		return contact == null ? null : contact.eid;
	}

	public synchronized EMConversation getConversation(String username, boolean group) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new HashMap<String, EMConversation>(conversations);
	}

	/** Conversations live in memory for the process: there is nothing stored to load. */
	public void loadAllConversations() {
		EMLog.debug("chat", "conversations in memory: " + getAllConversations().size());
	}

	synchronized void resetConversations(String user) {
		if (owner != null && !owner.equals(user)) {
			conversations.clear();
		}
		owner = user;
	}

	public boolean updateCurrentUserNick(String nick) {
		this.nick = nick;
		return nick != null;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/** Adds the message to its conversation and sends it; the outcome reaches the callback. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.from = getCurrentUser();
		message.callback = callback;
		getConversation(message.to, message.chatType == EMMessage.ChatType.GroupChat).addMessage(message);
		sender.sendMessage(message);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.addIfAbsent(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void addMessageListener(EMMessageListener listener) {
		messageListeners.addIfAbsent(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	/** Listens for the connection's messages; done before login, as stored messages come right after it. */
	public void listenTo(XMPPConnection connection) {
		connection.removePacketListener(packetListener);
		connection.addPacketListener(packetListener, new PacketTypeFilter(Message.class));
	}

	/** Called by the connection after each (re)login: listens for messages, rejoins the groups. */
	public void onConnected(XMPPConnection connection) {
		listenTo(connection);
		CallContext.getInstance().onConnected();
		EMGroupManager.getInstance().joinAllGroups();
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
	}

	public void onDisconnected(int error) {
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}

	void onMessage(Message packet) {
		if (packet.getType() == Message.Type.error || packet.getBody() == null) {
			return;
		}
		EMMessage message = sender.fromPacket(packet);
		if (message == null) {
			return;
		}
		message.unread = true;
		getConversation(message.chatType == EMMessage.ChatType.GroupChat ? message.to : message.from,
				message.chatType == EMMessage.ChatType.GroupChat).addMessage(message);
		if (packet.getExtension("delay", "urn:xmpp:delay") != null || packet.getExtension("x", "jabber:x:delay") != null) {
			// Stored while offline: notified once, after the burst (OfflineNotifyThread).
			pendingOfflineMessage = message;
			lastOfflineMessageTime = System.currentTimeMillis();
			synchronized (this) {
				if (offlineNotifyThread == null) {
					offlineNotifyFinished = false;
					offlineNotifyThread = new OfflineNotifyThread(this);
					offlineNotifyThread.start();
				}
			}
		} else {
			EMNotifier.getInstance().notify(message);
		}
		for (EMMessageListener listener : messageListeners) {
			listener.onNewMessage(message);
		}
	}

	void notifyOfflineMessages() {
		EMMessage message = pendingOfflineMessage;
		pendingOfflineMessage = null;
		if (message != null) {
			EMNotifier.getInstance().notify(message);
		}
	}
}
