package com.easemob.chat.connection;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.easemob.analytics.LoginRequest;
import com.easemob.chat.ChatManager;
import com.easemob.chat.SdkContext;
import com.easemob.chat.ping.PingIq;
import com.easemob.exceptions.EMAuthenticationException;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * Stand-in for the Easemob chat SDK's XMPP connection manager, over Smack 3.2.1: connects and logs
 * in to the chat server, and when the link drops runs the SDK's ReconnectionThread (also started by
 * ConnectivityReceiver when the network changes).
 */
public class ChatConnection {
	public static final String TAG = "ChatConnection";
	public static final String RESOURCE = "mobile";

	final Context context;
	volatile XMPPConnection currentConnection;
	volatile Thread connectThread;
	volatile boolean stopped;
	final ConnectionListener reconnectListener = new StateListener();
	private final EndpointManager endpoints = new EndpointManager();
	private ConnectivityReceiver connectivityReceiver;
	private LoginRequest loginRequest;
	private String user;
	private String password;
	private int attempts;

	public ChatConnection() {
		context = SdkContext.getInstance().getContext();
	}

	public synchronized void init(String user, String password) {
		this.user = user;
		this.password = password;
		stopped = false;
		attempts = 0;
		endpoints.reset();
		currentConnection = newConnection(endpoints.getPlainEndpoint());
		if (connectivityReceiver == null && context != null) {
			connectivityReceiver = new ConnectivityReceiver(this);
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(connectivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(connectivityReceiver, filter);
			}
		}
	}

	private XMPPConnection newConnection(ServerConfig.Endpoint endpoint) {
		ConnectionConfiguration config = new ConnectionConfiguration(endpoint.host, endpoint.port,
				NetworkConfig.getInstance().getDomain());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		config.setRosterLoadedAtLogin(false);
		return new XMPPConnection(config);
	}

	public void setLoginRequest(LoginRequest loginRequest) {
		this.loginRequest = loginRequest;
	}

	/** Connects (trying the alternate endpoints when the first can't be reached) and logs in. */
	public synchronized void connectSync(boolean broadcastError) throws EaseMobException {
		stopped = false;
		XMPPConnection conn = currentConnection;
		if (!conn.isConnected()) {
			try {
				conn.connect();
			} catch (XMPPException e) {
				EMLog.error(TAG, "connect failed: " + e.getMessage());
				ServerConfig.Endpoint alternate = endpoints.getPlainAlternate();
				if (alternate == null) {
					throw new EaseMobException("can not connect to chat server: " + e.getMessage());
				}
				conn = currentConnection = newConnection(alternate);
				try {
					conn.connect();
				} catch (XMPPException e2) {
					throw new EaseMobException("can not connect to chat server: " + e2.getMessage());
				}
			}
		}
		conn.removeConnectionListener(reconnectListener);
		conn.addConnectionListener(reconnectListener);
		if (!conn.isAuthenticated()) {
			ChatManager.getInstance().listenTo(conn);
			try {
				conn.login(user, password, RESOURCE);
			} catch (XMPPException e) {
				conn.removeConnectionListener(reconnectListener);
				conn.disconnect();
				String msg = String.valueOf(e.getMessage());
				if (msg.startsWith("SASL authentication") || msg.contains("not-authorized")) {
					throw new EMAuthenticationException(msg);
				}
				throw new EaseMobException(msg);
			} catch (IllegalStateException e) {
				throw new EaseMobException(String.valueOf(e.getMessage()));
			}
		}
		attempts = 0;
		if (loginRequest != null) {
			EMLog.debug(TAG, "logged in after " + loginRequest.getDuration() + " ms");
		}
		ChatManager.getInstance().onConnected(conn);
	}

	/** One attempt of the reconnection thread. */
	void reconnect() throws EaseMobException {
		if (!stopped && !isConnected()) {
			connectSync(false);
		}
	}

	/** Seconds between attempts: 5, 10, ... up to a minute. */
	int getReconnectDelay() {
		attempts++;
		return Math.min(5 * attempts, 60);
	}

	/** Fast login path: the connection is already up with the same user. */
	public void reuse() {
		XMPPConnection conn = currentConnection;
		if (conn != null && conn.isAuthenticated()) {
			ChatManager.getInstance().onConnected(conn);
		}
	}

	public synchronized void disconnect() {
		stopped = true;
		Thread thread = connectThread;
		if (thread != null) {
			thread.interrupt();
		}
		if (connectivityReceiver != null) {
			try {
				context.unregisterReceiver(connectivityReceiver);
			} catch (Exception ignored) {
			}
			connectivityReceiver = null;
		}
		XMPPConnection conn = currentConnection;
		if (conn != null) {
			conn.removeConnectionListener(reconnectListener);
			if (conn.isConnected()) {
				conn.disconnect();
			}
		}
	}

	public boolean isConnected() {
		XMPPConnection conn = currentConnection;
		return conn != null && conn.isConnected();
	}

	public boolean isLoggedIn() {
		XMPPConnection conn = currentConnection;
		return conn != null && conn.isAuthenticated();
	}

	public void keepAlive() {
		XMPPConnection conn = currentConnection;
		if (conn != null && conn.isAuthenticated()) {
			conn.sendPacket(new PingIq());
		}
	}

	public XMPPConnection getConnection() {
		return currentConnection;
	}

	public XMPPConnection getXMPPConnection() {
		return currentConnection;
	}

	/** Starts the reconnection thread unless one is running. */
	synchronized void startConnection() {
		if (stopped || (connectThread != null && connectThread.isAlive())) {
			return;
		}
		connectThread = new ReconnectionThread(this);
		connectThread.start();
	}

	/** Starts a new reconnection thread (the previous one was interrupted). */
	synchronized void restartConnection() {
		if (stopped) {
			return;
		}
		connectThread = new ReconnectionThread(this);
		connectThread.start();
	}

	/** Drops the dead connection; the next attempt connects afresh. */
	synchronized void resetConnection() {
		XMPPConnection old = currentConnection;
		if (old != null) {
			old.removeConnectionListener(reconnectListener);
			try {
				old.disconnect();
			} catch (Exception ignored) {
			}
		}
		currentConnection = newConnection(endpoints.getPlainEndpoint());
	}

	/** Smack's connection events: a lost link starts the reconnection thread. */
	private class StateListener implements ConnectionListener {
		@Override
		public void connectionClosed() {
			EMLog.info(TAG, "connection closed");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			EMLog.error(TAG, "connection closed on error: " + e);
			StreamError error = (e instanceof XMPPException) ? ((XMPPException) e).getStreamError() : null;
			if (error != null && "conflict".equals(error.getCode())) {
				stopped = true;
				ChatManager.getInstance().onDisconnected(-1014);
			} else if (error != null && "not-authorized".equals(error.getCode())) {
				stopped = true;
				ChatManager.getInstance().onDisconnected(-1023);
			} else {
				ChatManager.getInstance().onDisconnected(-1013);
				startConnection();
			}
		}

		@Override
		public void reconnectingIn(int seconds) {
			EMLog.info(TAG, "reconnecting in " + seconds + " s");
		}

		@Override
		public void reconnectionSuccessful() {
		}

		@Override
		public void reconnectionFailed(Exception e) {
			EMLog.error(TAG, "reconnection failed: " + e);
		}
	}
}
