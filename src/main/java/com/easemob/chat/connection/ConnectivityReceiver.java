/*
 * Reacts to Android connectivity-change broadcasts by checking data connectivity and the state of
 * the shared ChatConnection. It then runs startConnection or restartConnection on a new background
 * thread, so the broadcast callback does not block on either call.
 */
package com.easemob.chat.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.easemob.util.EMLog;
import com.easemob.util.NetworkUtil;

class ConnectivityReceiver extends BroadcastReceiver {
	ConnectivityReceiver(ChatConnection cnn) {
		connectionManager = cnn;
	}

	/**
	 * StartConnectionThread and RestartConnectionThread reach this connection through the receiver
	 * to call its methods.
	 */
	final ChatConnection	connectionManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){//不是联网状态变化广播，不处理
			EMLog.info(ChatConnection.TAG, "skip no connectivity action");
			return;
		}
        EMLog.info(ChatConnection.TAG, "connectivity receiver onReceiver");
		
		boolean notConnected = !NetworkUtil.isDataConnected(context);
		
		if (notConnected) {
			// Returns while the manager's connectThread is still alive, so a second start thread
			// is not launched beside it.
			if(connectionManager.connectThread != null && connectionManager.connectThread.isAlive()){
				return;
			}
			
			if(!connectionManager.isConnected()){
				return;
			}
			
			new StartConnectionThread(this).start();
			
			
		}else{
			if(context != null){
				if (!NetworkUtil.isDataConnected(context)) {
					EMLog.info(ChatConnection.TAG,"in connectivity broadcast, skip since no data connection");
					return;
				}
				
				if(!connectionManager.isConnected()){//已经是断开状态
					// The connection is reset before the restart thread runs.
					connectionManager.resetConnection();
					if(connectionManager.connectThread!=null){
						// Signals any earlier connect thread to stop before the restart thread
						// begins.
						connectionManager.connectThread.interrupt();
					}
					new RestartConnectionThread(this).start();
				}
			}
			
		}
	}

	 
}
