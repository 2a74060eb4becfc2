package com.easemob.chat;

import android.content.Intent;

import com.easemob.chat.connection.ChatConnection;
import com.easemob.util.EMLog;
import com.media.jingle.IceAgent;

import java.util.Timer;
import java.util.UUID;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQProvider;

import org.ice4j.TransportAddress;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Stand-in for the Easemob chat SDK's call manager: one call at a time over the chat login's XMPP
 * connection (Jingle signalling, ICE by ice4j). Incoming calls are announced by a broadcast
 * (getIncomingCallBroadcastAction, extras "from" and "type"); the app's CallStateListener hears
 * every state change of the call.
 */
public class CallContext {
	static final String TAG = "CallContext";
	private static final CallContext instance = new CallContext();

	static {
		JingleIQProvider.register();
	}

	volatile IceCallSession currentSession;
	TransportAddress[] stunAddresses = new TransportAddress[0];
	volatile CallStateListener stateListener;
	/** Incoming sessions' listener: hands on to the app's listener, which may be set after they start. */
	final ConnectionConstants listener = new ConnectionConstants() {
		@Override
		public void onStateChanged(ConnectionState state, ConnectionError error) {
			CallStateListener app = stateListener;
			if (app != null) {
				app.onStateChanged(state, error);
			}
		}
	};
	volatile CallInfo config = new CallInfo(60000);
	/** Listens for incoming calls on the chat connection. */
	volatile PacketListener packetListener;
	/** Listens for the answers to the call this side started. */
	private PacketListener callListener;
	private final Timer timer = new Timer("call-state-check", true);
	private StateCheckTask stateCheck;

	public static CallContext getInstance() {
		return instance;
	}

	public void setCallStateListener(CallStateListener listener) {
		stateListener = listener;
	}

	/** The ringing timeout of the calls that follow. */
	public void setConfig(CallInfo config) {
		this.config = config;
	}

	public String getIncomingCallBroadcastAction() {
		return "easemob.chat.call.incoming." + AppConfig.getInstance().appKey;
	}

	/** Calls the user (chat id) off the caller's thread; the listener hears how it goes. */
	public void makeVoiceCall(String peerId) {
		new AudioConnectThread(this, peerId).start();
	}

	/** Answers the incoming call. */
	public void answerCall() {
		IceCallSession session = currentSession;
		if (session instanceof CallTask) {
			((CallTask) session).answer();
		}
	}

	/** Declines the incoming call. */
	public void rejectCall() {
		IceCallSession session = currentSession;
		if (session != null) {
			new DeclineThread(session).start();
			session.updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_NONE);
		}
	}

	/** Hangs up (or declines) the current call. */
	public void endCall() {
		new SessionResetThread(this).start();
	}

	boolean hasActiveSession() {
		IceCallSession session = currentSession;
		return session != null && session.getState() != ConnectionConstants.ConnectionState.DISCONNNECTED;
	}

	/** The current call's session, ended or not: only it reports states. */
	IceCallSession getActiveSession() {
		return currentSession;
	}

	void startCall(String peerId, String type) {
		XMPPConnection connection = SessionManager.getInstance().getXmppConnection();
		if (connection == null || !connection.isAuthenticated() || hasActiveSession()) {
			new DisconnectErrorThread(this).start();
			return;
		}
		try {
			String sid = UUID.randomUUID().toString();
			JingleSessionCreator creator = new JingleSessionCreator(this, connection, sid, new Transport(),
					new IceAgent(true, stunAddresses, type));
			synchronized (this) {
				if (callListener != null) {
					connection.removePacketListener(callListener);
				}
				callListener = creator.listen();
			}
			JingleCallSession session = (JingleCallSession) creator.createSession(
					EidManager.toJid(peerId) + "/" + ChatConnection.RESOURCE, null);
			creator.sessions.put(sid, session);
			session.setConfig(config);
			currentSession = session;
			scheduleTimeout();
			session.initiate();
		} catch (Exception e) {
			EMLog.e(TAG, "call not started: " + e);
			new DisconnectErrorThread(this).start();
		}
	}

	void onIncomingCall(CallTask session, String type) {
		scheduleTimeout();
		Intent intent = new Intent(getIncomingCallBroadcastAction());
		intent.putExtra("from", EidManager.fromJid(session.getPeerId()));
		intent.putExtra("type", type);
		SdkContext.getInstance().getContext().sendBroadcast(intent);
	}

	private synchronized void scheduleTimeout() {
		if (stateCheck != null) {
			stateCheck.cancel();
		}
		stateCheck = new StateCheckTask(this);
		timer.schedule(stateCheck, config.timeout);
	}

	/** At each chat login: incoming calls are heard on the new connection. */
	void onConnected() {
		new PacketListenerCleanup(this).onSuccess();
	}

	void onPacketListenerRemoved() {
		XMPPConnection connection = SessionManager.getInstance().getXmppConnection();
		if (connection != null) {
			packetListener = new CallIqHandler(this, connection).listen();
		}
	}
}
