package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's contact: a chat id and a user name.
 */
public class EMContact {
	public final String eid;
	public final String username;

	public EMContact(String eid, String username) {
		this.eid = eid;
		this.username = username;
	}
}
