/*
 * An XMPP ping IQ whose requests carry a urn:xmpp:ping child element, while RESULT replies return
 * no child XML.
 */
package com.easemob.chat.ping;

import org.jivesoftware.smack.packet.IQ;

public class PingIq extends IQ {
	@Override
    public String getChildElementXML() {
        if (getType() == IQ.Type.RESULT) {
            return null;
        } else {
            return "<ping xmlns=\"urn:xmpp:ping\" />";
        }
    }
}
