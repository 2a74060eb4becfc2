package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import org.jivesoftware.smack.packet.IQ;

/**
 * Stand-in for Jitsi's Jingle extension (Smack 3): builds the Jingle IQs a session sends.
 */
public class JinglePacketFactory {
	/** A Jingle "set" IQ with the given action. */
	public static JingleIQ create(String from, String to, String sid, JingleAction action) {
		JingleIQ iq = new JingleIQ();
		iq.setType(IQ.Type.SET);
		iq.setFrom(from);
		iq.setTo(to);
		iq.setSID(sid);
		iq.setAction(action);
		return iq;
	}

	public static JingleIQ createSessionTerminate(String from, String to, String sid, Reason reason, String text) {
		JingleIQ iq = create(from, to, sid, JingleAction.SESSION_TERMINATE);
		iq.setReason(reason, text);
		return iq;
	}
}
