package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Jitsi's Jingle extension (Smack 3): reads a Jingle IQ (XEP-0166, ICE-UDP transports of
 * XEP-0176) from the XML that JingleIQ writes.
 */
public class JingleIQProvider implements IQProvider {
	/** Makes Smack parse Jingle IQs with this provider. */
	public static void register() {
		ProviderManager.getInstance().addIQProvider(JingleIQ.ELEMENT, JingleIQ.NAMESPACE, new JingleIQProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		JingleIQ iq = new JingleIQ();
		iq.setAction(JingleAction.parseString(parser.getAttributeValue("", "action")));
		iq.setSID(parser.getAttributeValue("", "sid"));
		JingleIQ.Content content = null;
		boolean inReason = false;
		Reason reason = null;
		String text = null;
		int depth = parser.getDepth();
		for (int event = parser.next(); !(event == XmlPullParser.END_TAG && parser.getDepth() == depth); event = parser.next()) {
			if (event == XmlPullParser.END_TAG && "reason".equals(parser.getName())) {
				inReason = false;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("content".equals(name)) {
				content = new JingleIQ.Content();
				content.name = parser.getAttributeValue("", "name");
				iq.getContents().add(content);
			} else if ("transport".equals(name) && content != null) {
				content.ufrag = parser.getAttributeValue("", "ufrag");
				content.pwd = parser.getAttributeValue("", "pwd");
			} else if ("candidate".equals(name) && content != null) {
				JingleIQ.Candidate c = new JingleIQ.Candidate();
				c.component = Integer.parseInt(parser.getAttributeValue("", "component"));
				c.foundation = parser.getAttributeValue("", "foundation");
				c.generation = Integer.parseInt(parser.getAttributeValue("", "generation"));
				c.ip = parser.getAttributeValue("", "ip");
				c.port = Integer.parseInt(parser.getAttributeValue("", "port"));
				c.priority = Long.parseLong(parser.getAttributeValue("", "priority"));
				c.type = parser.getAttributeValue("", "type");
				content.candidates.add(c);
			} else if ("reason".equals(name)) {
				inReason = true;
			} else if (inReason && "text".equals(name)) {
				text = parser.nextText();
			} else if (inReason) {
				reason = Reason.parse(name);
			}
		}
		iq.setReason(reason, text);
		return iq;
	}
}
