package com.easemob.chat;

import com.easemob.media.AVNative;

/**
 * Stand-in for the Easemob chat SDK's media transport of a call: hands the connected addresses to
 * the audio/video engine.
 */
class Transport {
	private final AVNative engine = new AVNative();
	private volatile boolean ready;

	void start(CandidateInfo info) {
		ready = engine.start(info.localAddress, info.localPort, info.serverAddress, info.serverPort, info.channelNumber) == 0;
	}

	void stop() {
		engine.stop();
		ready = false;
	}

	boolean isReady() {
		return ready;
	}
}
