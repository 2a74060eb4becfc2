/*
 * Thread that tells the given call task it has connected; a null task does nothing.
 */
package com.easemob.chat;

class ConnectCallbackThread extends Thread{
	final CallContext owner;
	private final CallTask task;
	ConnectCallbackThread(final CallContext CallContext, CallTask task){
		this.owner=CallContext;
		this.task=task;
	}
	
	@Override
	public void run(){
		if(task != null)
			task.onConnected();
	}

}
