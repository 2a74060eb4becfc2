package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

/**
 * Stand-in for Jitsi's Jingle extension (Smack 3): the reasons of XEP-0166 that a session ends
 * with.
 */
public enum Reason {
	BUSY("busy"), CONNECTIVITY_ERROR("connectivity-error"), DECLINE("decline"), FAILED_TRANSPORT("failed-transport"),
	SUCCESS("success"), TIMEOUT("timeout");

	private final String name;

	Reason(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/** The reason named in the XML, or null for an unknown one. */
	public static Reason parse(String name) {
		for (Reason reason : values()) {
			if (reason.name.equals(name)) {
				return reason;
			}
		}
		return null;
	}
}
