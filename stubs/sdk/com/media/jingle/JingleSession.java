package com.media.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JinglePacketFactory;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.Reason;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Stand-in for the chat SDK's media library: one Jingle session (XEP-0166) with a peer, kept by its
 * JingleSessionManager under its session id.
 */
public class JingleSession {
	public enum State { PENDING, ACTIVE, CLOSED }

	protected final JingleSessionManager manager;
	protected final XMPPConnection connection;
	protected final String localJid;
	protected String sid;
	protected String peer;
	protected volatile State sessionState = State.PENDING;

	protected JingleSession(JingleSessionManager manager, String peer, XMPPConnection connection) {
		this.manager = manager;
		this.peer = peer;
		this.connection = connection;
		this.localJid = connection.getUser();
	}

	/** Each Jingle IQ of this session that the manager receives. */
	public void processIq(JingleIQ iq) {
	}

	/** Ends the session; the peer hears session-terminate with the reason unless it is null. */
	protected void terminate(Reason reason) {
		if (sessionState == State.CLOSED) {
			return;
		}
		sessionState = State.CLOSED;
		if (reason != null) {
			connection.sendPacket(JinglePacketFactory.createSessionTerminate(localJid, peer, sid, reason, null));
		}
		manager.removeSession(this);
	}

	public void hangup(Reason reason) {
		terminate(reason);
	}
}
