package com.easemob.media;

/**
 * Stand-in for the Easemob chat SDK's native audio/video engine, a device: it keeps the addresses
 * it is told to stream between and sends nothing.
 */
public class AVNative {
	private volatile String stream;

	/** Starts streaming between the two addresses (through the relay channel unless it is -1); 0 is success. */
	public int start(String localAddress, int localPort, String remoteAddress, int remotePort, int channelNumber) {
		stream = localAddress + ":" + localPort + " -> " + remoteAddress + ":" + remotePort + " channel " + channelNumber;
		return 0;
	}

	public void stop() {
		stream = null;
	}

	/** What is streaming, or null. */
	public String getStream() {
		return stream;
	}
}
