package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's connected addresses of a call: the local side, the far side
 * (the peer, or the relay server) and the relay channel (-1 for none).
 */
class CandidateInfo {
	String localAddress;
	int localPort;
	String serverAddress;
	int serverPort;
	int channelNumber = -1;
	int videoLocalPort;
	String videoServerAddress;
	int videoServerPort;
}
