/*
 * Runs the shared connection's startConnection on its own thread, outside the broadcast callback.
 */
package com.easemob.chat.connection;

class StartConnectionThread extends Thread{
	final ConnectivityReceiver receiver;
	StartConnectionThread(ConnectivityReceiver receiver){
		this.receiver = receiver;
	}
	@Override
	public void run() {
		receiver.connectionManager.startConnection();
		
	}
}
