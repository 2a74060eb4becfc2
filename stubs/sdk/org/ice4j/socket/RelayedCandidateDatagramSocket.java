package org.ice4j.socket;

import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.ice4j.TransportAddress;
import org.ice4j.ice.RelayedCandidate;
import org.ice4j.ice.harvest.TurnCandidateHarvest;

/**
 * Stand-in for ice4j's socket of a relayed (TURN) candidate, with the channel members of the chat
 * SDK's own ice4j build that no published ice4j has (the STUN/TURN server and host addresses,
 * channel binding and its observers). It takes the place of ice4j 1.0's class of this name; the
 * calls add no TURN harvester, so ice4j makes no relayed candidate and none of its TURN code
 * reaches this class. There is no TURN server here: a bound channel counts as confirmed.
 */
public class RelayedCandidateDatagramSocket extends DatagramSocket {
	public interface IRelayedCandiateChannelObserver {
		void channelBound(Channel channel);

		void channelSetConfirmed(Channel channel);
	}

	/** A TURN channel (RFC 5766) to one peer; numbers start at 0x4000. */
	public static class Channel {
		private final int channelNumber;

		Channel(int channelNumber) {
			this.channelNumber = channelNumber;
		}

		public int getChannelNumber() {
			return channelNumber;
		}
	}

	private final TurnCandidateHarvest turnCandidateHarvest;
	private final List<Channel> channels = new ArrayList<Channel>();

	public RelayedCandidateDatagramSocket(RelayedCandidate relayedCandidate, TurnCandidateHarvest turnCandidateHarvest)
			throws SocketException {
		super((SocketAddress) null);
		this.turnCandidateHarvest = turnCandidateHarvest;
	}

	public TransportAddress getStunServer() {
		return turnCandidateHarvest.harvester.stunServer;
	}

	public TransportAddress getHostAddress() {
		return turnCandidateHarvest.hostCandidate.getTransportAddress();
	}

	public synchronized Channel bindChannel(TransportAddress peer) {
		Channel channel = new Channel(0x4000 + channels.size());
		channels.add(channel);
		return channel;
	}

	public synchronized void registerChannelObserver(IRelayedCandiateChannelObserver observer) {
		for (Channel channel : new ArrayList<Channel>(channels)) {
			observer.channelBound(channel);
			observer.channelSetConfirmed(channel);
		}
	}

	public void unRegisterChannelObserver(IRelayedCandiateChannelObserver observer) {
	}
}
