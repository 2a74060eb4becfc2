/*
 * Keeps retrying a ChatConnection until it is connected or stopped, starting after a random delay
 * of under two seconds. Each round calls reconnect only when the device has a data connection. It
 * then waits out the connection's reconnect delay in one-second steps, passing the seconds left to
 * the reconnect listener.
 */
package com.easemob.chat.connection;

import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.NetworkUtil;

import java.util.Random;

//reconnection thread
class ReconnectionThread extends Thread {

	ReconnectionThread(ChatConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		EMLog.debug(ChatConnection.TAG, "run in reconnectionThread");
		//sleep random time
		try {
			Random rand = new Random();
			int randomTime = rand.nextInt(2000);// 0..1999 ms
			sleep(randomTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupt during the start delay ends the thread only if the connection is
			// stopped; otherwise retrying begins at once.
			if (connection.stopped)
				return;
		}
		
		while (!connection.isConnected() && !connection.stopped) {
				// Make a reconnection attempt
				try {
					EMLog.debug(ChatConnection.TAG,"run in reconnectionThread with connection "+connection.currentConnection.hashCode());
					if(NetworkUtil.isDataConnected(connection.context)) // test if the device has data connection
						connection.reconnect(); //reconnect
					else
						EMLog.debug(ChatConnection.TAG,"skip the reconnection since there is no data connection!");
				} catch (EaseMobException e2) {
					// A failed reconnect is only logged, and the loop still waits and tries again.
					e2.printStackTrace();
				}
				
				// Fire the reconnection listener
				int delay = connection.getReconnectDelay();
				while (!connection.isConnected()
						&&!connection.stopped
								&& delay > 0) {
					// Sleep until we're ready for the next reconnection attempt
					try {
						sleep(1000);
						delay--;
						// For a delay of 3, the listener receives 2, 1 and then 0 before the next
						// attempt.
						connection.reconnectListener.reconnectingIn(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
						if (connection.stopped)
							return;
						// An interrupt while waiting skips the rest of the delay and retries at
						// once unless the connection is stopped.
						break;
					}
				}
		}
	}

	final ChatConnection connection;
}
