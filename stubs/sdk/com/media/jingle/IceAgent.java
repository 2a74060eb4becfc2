package com.media.jingle;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import org.ice4j.Transport;
import org.ice4j.TransportAddress;
import org.ice4j.ice.Agent;
import org.ice4j.ice.CandidateType;
import org.ice4j.ice.Component;
import org.ice4j.ice.IceMediaStream;
import org.ice4j.ice.LocalCandidate;
import org.ice4j.ice.RemoteCandidate;
import org.ice4j.ice.harvest.StunCandidateHarvester;

/**
 * Stand-in for the chat SDK's media library: the ICE side of a call, an ice4j Agent with one
 * stream per media ("audio", "video"), each with an RTP component. It writes the local ufrag,
 * password and candidates into a Jingle IQ and starts the checks with the peer's.
 */
public class IceAgent {
	private static final Random random = new Random();
	private final Agent agent = new Agent();

	public IceAgent(boolean controlling, TransportAddress[] stunAddresses, String... streams) throws IOException {
		agent.setControlling(controlling);
		for (TransportAddress stun : stunAddresses) {
			agent.addCandidateHarvester(new StunCandidateHarvester(stun));
		}
		for (String name : streams) {
			int port = 10000 + 2 * random.nextInt(5000);
			agent.createComponent(agent.createMediaStream(name), Transport.UDP, port, 10000, 20000);
		}
	}

	public Agent getAgent() {
		return agent;
	}

	public List<String> getStreamNames() {
		return agent.getStreamNames();
	}

	public void free() {
		agent.free();
	}

	/** The session hears the agent's state changes. */
	public void setSession(PropertyChangeListener session) {
		agent.addStateChangeListener(session);
	}

	/** Adds a content per stream with this side's ICE credentials and candidates. */
	public JingleIQ describe(JingleIQ iq) {
		for (IceMediaStream stream : agent.getStreams()) {
			JingleIQ.Content content = new JingleIQ.Content();
			content.name = stream.getName();
			content.ufrag = agent.getLocalUfrag();
			content.pwd = agent.getLocalPassword();
			for (Component component : stream.getComponents()) {
				for (LocalCandidate local : component.getLocalCandidates()) {
					JingleIQ.Candidate c = new JingleIQ.Candidate();
					c.component = component.getComponentID();
					c.foundation = local.getFoundation();
					c.ip = local.getTransportAddress().getHostAddress();
					c.port = local.getTransportAddress().getPort();
					c.priority = local.getPriority();
					c.type = local.getType().toString();
					content.candidates.add(c);
				}
			}
			iq.getContents().add(content);
		}
		return iq;
	}

	/** Takes the peer's credentials and candidates from its Jingle IQ and starts the checks. */
	public void start(JingleIQ peer) {
		for (JingleIQ.Content content : peer.getContents()) {
			IceMediaStream stream = agent.getStream(content.name);
			if (stream == null) {
				continue;
			}
			stream.setRemoteUfrag(content.ufrag);
			stream.setRemotePassword(content.pwd);
			for (JingleIQ.Candidate c : content.candidates) {
				Component component = stream.getComponent(c.component);
				if (component != null) {
					component.addRemoteCandidate(new RemoteCandidate(new TransportAddress(c.ip, c.port, Transport.UDP),
							component, CandidateType.parse(c.type), c.foundation, c.priority, null));
				}
			}
		}
		agent.startConnectivityEstablishment();
	}
}
