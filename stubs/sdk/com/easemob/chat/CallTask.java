package com.easemob.chat;

import java.io.IOException;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JinglePacketFactory;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.Reason;

import org.jivesoftware.smack.XMPPConnection;

import com.media.jingle.IceAgent;

/**
 * Stand-in for the Easemob chat SDK's call session, as the callee (JingleCallSession adds the
 * caller's side). On session-initiate it answers with its own ICE candidates (session-accept),
 * starts the checks and rings; the call is CONNECTED once ICE has picked a pair and ACCEPTED
 * once the callee answers (call-accept). Session-terminate from the peer ends it.
 */
class CallTask extends IceCallSession {
	private volatile boolean answered;
	private boolean accepted;
	private volatile Reason peerReason;

	CallTask(JingleIqHandler handler, String peer, XMPPConnection connection) {
		super(handler, peer, connection);
	}

	@Override
	CallTask setListener(ConnectionConstants listener) {
		super.setListener(listener);
		return this;
	}

	CallTask setConfig(CallInfo config) {
		info = config;
		return this;
	}

	@Override
	public void processIq(JingleIQ iq) {
		if (iq.getAction() == JingleAction.SESSION_INITIATE) {
			CallContext context = CallContext.getInstance();
			if (context.hasActiveSession()) {
				sendTerminate();
				return;
			}
			context.currentSession = this;
			String type = iq.getContents().isEmpty() ? "audio" : iq.getContents().get(0).name;
			try {
				setTransport(new Transport()).setStunAddresses(context.stunAddresses)
						.setIceListener(new IceAgent(false, context.stunAddresses, type));
			} catch (IOException e) {
				terminate(Reason.FAILED_TRANSPORT);
				updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_TRANSPORT);
				return;
			}
			connection.sendPacket(iceListener.describe(JinglePacketFactory.create(localJid, peer, sid, JingleAction.SESSION_ACCEPT)));
			iceListener.start(iq);
			context.onIncomingCall(this, type);
		} else if (iq.getAction() == JingleAction.SESSION_TERMINATE) {
			peerReason = iq.getReason();
			new DisconnectCallbackThread(CallContext.getInstance(), this).start();
		}
	}

	/** Ended here or by the peer: the agent's end that follows is no transport failure. */
	@Override
	protected void terminate(Reason reason) {
		terminated = true;
		super.terminate(reason);
	}

	/** The caller talks through its relay: the media goes to its relayed candidate. */
	@Override
	public void onJingleAck(JingleIQ jiq) {
		connectToPeerRelay();
	}

	/** ICE picked a direct pair: the media is set up off ice4j's thread. */
	@Override
	protected void onDirectConnected() {
		new ConnectCallbackThread(CallContext.getInstance(), this).start();
	}

	@Override
	protected void onRelayConnected() {
		connectToRelayServer();
	}

	/** Without addresses yet they are taken from the selected pair (which connects again). */
	@Override
	protected void onConnected() {
		if (candidateInfo == null) {
			connectToPeer();
			return;
		}
		super.onConnected();
		if (answered) {
			accept();
		}
	}

	/** The callee answers; the call is accepted as soon as it is connected. */
	void answer() {
		answered = true;
		if (state == ConnectionConstants.ConnectionState.CONNECTED) {
			accept();
		}
	}

	private synchronized void accept() {
		if (!accepted) {
			accepted = true;
			connection.sendPacket(JinglePacketFactory.create(localJid, peer, sid, JingleAction.CALL_ACCEPT));
			updateState(ConnectionConstants.ConnectionState.ACCEPTED, ConnectionConstants.ConnectionError.ERROR_NONE);
		}
	}

	/** The peer ended the call: an unanswered call that timed out there ends with no response. */
	void onDisconnected() {
		terminate(null);
		updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, peerReason == Reason.TIMEOUT
				? ConnectionConstants.ConnectionError.ERROR_NORESPONSE : ConnectionConstants.ConnectionError.ERROR_NONE);
	}
}
