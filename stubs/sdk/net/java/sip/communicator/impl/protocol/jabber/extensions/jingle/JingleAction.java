package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

/**
 * Stand-in for Jitsi's Jingle extension (Smack 3): the actions of XEP-0166, plus the chat SDK's two
 * own ones, call-accept (the callee answered) and caller-relay (the caller talks through a relay).
 */
public enum JingleAction {
	CONTENT_ACCEPT("content-accept"), CONTENT_ADD("content-add"), CONTENT_MODIFY("content-modify"),
	CONTENT_REJECT("content-reject"), CONTENT_REMOVE("content-remove"), DESCRIPTION_INFO("description-info"),
	SECURITY_INFO("security-info"), SESSION_ACCEPT("session-accept"), SESSION_INFO("session-info"),
	SESSION_INITIATE("session-initiate"), SESSION_TERMINATE("session-terminate"), TRANSPORT_ACCEPT("transport-accept"),
	TRANSPORT_INFO("transport-info"), TRANSPORT_REJECT("transport-reject"), TRANSPORT_REPLACE("transport-replace"),
	CALL_ACCEPT("call-accept"), CALLER_RELAY("caller-relay");

	private final String name;

	JingleAction(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/** The action named in the XML, or null for an unknown one. */
	public static JingleAction parseString(String name) {
		for (JingleAction action : values()) {
			if (action.name.equals(name)) {
				return action;
			}
		}
		return null;
	}
}
