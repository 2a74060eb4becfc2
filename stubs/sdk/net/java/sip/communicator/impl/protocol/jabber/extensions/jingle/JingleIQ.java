package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for Jitsi's Jingle extension (Smack 3): the Jingle IQ of XEP-0166 with ICE-UDP
 * transports (XEP-0176): action, session id, reason, and per content its ufrag, password and
 * candidates. JingleIQProvider reads it back from the XML.
 */
public class JingleIQ extends IQ {
	public static final String ELEMENT = "jingle";
	public static final String NAMESPACE = "urn:xmpp:jingle:1";
	public static final String ICE_UDP = "urn:xmpp:jingle:transports:ice-udp:1";
	/** Ids of the Jingle IQs sent from here, so that their error replies can be told apart. */
	public static final String ID_PREFIX = "jingle-";

	/** A content (media stream) and its ICE transport. */
	public static class Content {
		public String name;
		public String ufrag;
		public String pwd;
		public final List<Candidate> candidates = new ArrayList<Candidate>();
	}

	public static class Candidate {
		public int component;
		public String foundation;
		public int generation;
		public String ip;
		public int port;
		public long priority;
		public String type;
	}

	private JingleAction action;
	private String sid;
	private Reason reason;
	private String reasonText;
	private final List<Content> contents = new ArrayList<Content>();

	public JingleIQ() {
		setPacketID(ID_PREFIX + Packet.nextID());
	}

	/** The error reply to a Jingle IQ, which servers send back without the Jingle payload. */
	public static JingleIQ errorReply(IQ error) {
		JingleIQ iq = new JingleIQ();
		iq.setType(IQ.Type.ERROR);
		iq.setPacketID(error.getPacketID());
		iq.setFrom(error.getFrom());
		iq.setTo(error.getTo());
		iq.setError(error.getError());
		XMPPError e = error.getError();
		// XEP-0086: the legacy code of the condition (service-unavailable is 503), from Smack's table.
		for (Field f : XMPPError.Condition.class.getFields()) {
			try {
				if (e != null && e.getCode() <= 0 && f.get(null).toString().equals(e.getCondition())) {
					iq.setError(new XMPPError((XMPPError.Condition) f.get(null)));
				}
			} catch (IllegalAccessException ignored) {
			}
		}
		return iq;
	}

	public JingleAction getAction() {
		return action;
	}

	public void setAction(JingleAction action) {
		this.action = action;
	}

	public String getSID() {
		return sid;
	}

	public void setSID(String sid) {
		this.sid = sid;
	}

	public Reason getReason() {
		return reason;
	}

	public void setReason(Reason reason, String text) {
		this.reason = reason;
		this.reasonText = text;
	}

	public List<Content> getContents() {
		return contents;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder xml = new StringBuilder("<jingle xmlns='").append(NAMESPACE).append("'");
		attr(xml, "action", action == null ? null : action.toString());
		attr(xml, "sid", sid);
		xml.append(">");
		for (Content content : contents) {
			xml.append("<content creator='initiator'");
			attr(xml, "name", content.name);
			xml.append("><transport xmlns='").append(ICE_UDP).append("'");
			attr(xml, "ufrag", content.ufrag);
			attr(xml, "pwd", content.pwd);
			xml.append(">");
			for (Candidate c : content.candidates) {
				xml.append("<candidate protocol='udp'");
				attr(xml, "component", String.valueOf(c.component));
				attr(xml, "foundation", c.foundation);
				attr(xml, "generation", String.valueOf(c.generation));
				attr(xml, "ip", c.ip);
				attr(xml, "port", String.valueOf(c.port));
				attr(xml, "priority", String.valueOf(c.priority));
				attr(xml, "type", c.type);
				xml.append("/>");
			}
			xml.append("</transport></content>");
		}
		if (reason != null) {
			xml.append("<reason><").append(reason).append("/>");
			if (reasonText != null) {
				xml.append("<text>").append(StringUtils.escapeForXML(reasonText)).append("</text>");
			}
			xml.append("</reason>");
		}
		return xml.append("</jingle>").toString();
	}

	private static void attr(StringBuilder xml, String name, String value) {
		if (value != null) {
			xml.append(' ').append(name).append("='").append(StringUtils.escapeForXML(value)).append("'");
		}
	}
}
