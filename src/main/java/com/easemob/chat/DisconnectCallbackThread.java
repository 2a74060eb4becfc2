/*
 * Thread that tells the given call task it has disconnected; a null task is skipped.
 */
package com.easemob.chat;

class DisconnectCallbackThread extends Thread{
	final CallContext owner;
	private final CallTask task;
	DisconnectCallbackThread(final CallContext CallContext, CallTask task){
		this.owner=CallContext;
		this.task=task;
	}
	@Override
	public void run(){
		if(task!=null)
			task.onDisconnected();
	}

}
