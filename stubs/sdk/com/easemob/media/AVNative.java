package com.easemob.media;

/**
 * Stand-in for the Easemob chat SDK's native audio/video engine, a device: it sends nothing.
 */
public class AVNative {
	/** Starts streaming between the two addresses (through the relay channel unless it is -1); 0 is success. */
	public int start(String localAddress, int localPort, String remoteAddress, int remotePort, int channelNumber) {
		return 0;
	}

	public void stop() {
	}
}
