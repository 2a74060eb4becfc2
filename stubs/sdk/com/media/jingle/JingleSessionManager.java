package com.media.jingle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for the chat SDK's media library: keeps the Jingle sessions of one XMPP connection by
 * session id, makes a session for session-initiate, and answers each Jingle "set" of a known
 * session with a result and hands it to the session.
 */
public class JingleSessionManager implements PacketListener {
	protected final XMPPConnection connection;
	public final Map<String, JingleSession> sessions = new ConcurrentHashMap<String, JingleSession>();

	public JingleSessionManager(XMPPConnection connection) {
		this.connection = connection;
	}

	/** The session for an incoming session-initiate; null refuses it. */
	public JingleSession createSession(String from, JingleIQ iq) {
		return null;
	}

	@Override
	public void processPacket(Packet packet) {
		JingleIQ iq = (JingleIQ) packet;
		if (iq.getType() != IQ.Type.SET) {
			return;
		}
		JingleSession session = sessions.get(iq.getSID());
		if (session == null && iq.getAction() == JingleAction.SESSION_INITIATE) {
			session = createSession(iq.getFrom(), iq);
			if (session != null) {
				session.sid = iq.getSID();
				sessions.put(session.sid, session);
			}
		}
		if (session != null) {
			connection.sendPacket(IQ.createResultIQ(iq));
			session.processIq(iq);
		}
	}

	public void removeSession(JingleSession session) {
		if (session.sid != null) {
			sessions.remove(session.sid);
		}
	}

	/**
	 * Listens on the connection for Jingle IQs and for the error replies to the ones sent from
	 * here, which come back without their payload and are handed on as Jingle IQs. Answers the
	 * listener, to remove it later.
	 */
	public PacketListener listen() {
		PacketListener listener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				JingleSessionManager.this.processPacket(packet instanceof JingleIQ ? packet : JingleIQ.errorReply((IQ) packet));
			}
		};
		connection.addPacketListener(listener, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return packet instanceof JingleIQ || packet instanceof IQ && ((IQ) packet).getType() == IQ.Type.ERROR
						&& packet.getPacketID() != null && packet.getPacketID().startsWith(JingleIQ.ID_PREFIX);
			}
		});
		return listener;
	}
}
