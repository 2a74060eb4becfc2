/*
 * Thread that starts an audio call to the given peer through the call context.
 */
package com.easemob.chat;

class AudioConnectThread extends Thread{
	final CallContext owner;
	private final String peerId;
	AudioConnectThread(final  CallContext CallContext, String peerID){
		this.owner=CallContext;
		this.peerId=peerID;
	}
	@Override
	public void run(){
		owner.startCall(peerId, "audio");
	}

}
