package com.easemob.chat;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JinglePacketFactory;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Stand-in for the Easemob chat SDK's call session as the caller: sends session-initiate with its
 * ICE candidates, starts the checks when the callee's session-accept brings the callee's, and is
 * ACCEPTED on the callee's call-accept.
 */
class JingleCallSession extends CallTask {
	JingleCallSession(JingleIqHandler handler, String peer, XMPPConnection connection) {
		super(handler, peer, connection);
	}

	JingleCallSession setSessionId(String sid) {
		this.sid = sid;
		return this;
	}

	void initiate() {
		connection.sendPacket(iceListener.describe(JinglePacketFactory.create(localJid, peer, sid, JingleAction.SESSION_INITIATE)));
	}

	@Override
	public void processIq(JingleIQ iq) {
		if (iq.getAction() == JingleAction.SESSION_ACCEPT) {
			iceListener.start(iq);
		} else if (iq.getAction() != JingleAction.SESSION_INITIATE) {
			super.processIq(iq);
		}
	}

	@Override
	public void onJingleIq(JingleIQ jiq) {
		updateState(ConnectionConstants.ConnectionState.ACCEPTED, ConnectionConstants.ConnectionError.ERROR_NONE);
	}

	/** This side talks through its relay: the callee is told to send to it. */
	@Override
	protected void onRelayConnected() {
		super.onRelayConnected();
		connection.sendPacket(JinglePacketFactory.create(localJid, peer, sid, JingleAction.CALLER_RELAY));
	}
}
