/*
 * Thread that reports a disconnected state with no error to the call context's state listener.
 */
package com.easemob.chat;

class DisconnectErrorThread extends Thread{
	final CallContext owner;
	DisconnectErrorThread(final CallContext CallContext){
		this.owner=CallContext;
	}
	@Override
	public void run(){
		owner.stateListener.onStateChanged(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_NONE);
	}

}
