/*
 * Runs the shared connection's restartConnection on its own thread, outside the broadcast
 * receiver's callback.
 */
package com.easemob.chat.connection;

class RestartConnectionThread extends Thread{
	final ConnectivityReceiver receiver;
	RestartConnectionThread(ConnectivityReceiver receiver){
		this.receiver = receiver;
	}
	@Override
	public void run() {
		receiver.connectionManager.restartConnection();
		
	}
}
