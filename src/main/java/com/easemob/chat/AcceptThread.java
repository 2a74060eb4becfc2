/*
 * Thread that ends the given call session with a success reason.
 */
package com.easemob.chat;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.Reason;

class AcceptThread extends Thread{
	final IceCallSession owner;
	AcceptThread(final IceCallSession mSession){
		this.owner=mSession;
	}
	@Override
	public void run(){
		owner.terminate(Reason.SUCCESS);
	}

}
