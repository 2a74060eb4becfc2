/*
 * Thread that ends the given call session with a decline reason.
 */
package com.easemob.chat;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.Reason;

class DeclineThread extends Thread{
	final IceCallSession owner;
	DeclineThread(final IceCallSession mSession){
		this.owner=mSession;
	}
	@Override
	public void run(){
		owner.terminate(Reason.DECLINE);
	}

}
