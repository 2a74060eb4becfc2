/*
 * Runs on each heartbeat broadcast and first records the time. When the shared connection is up,
 * it sends an XMPP ping over it; otherwise it only logs whether data connectivity exists. Unless
 * the no-data check returns early, it then runs legacy data migration and asks for the chat
 * service to start.
 */
package com.easemob.chat.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.ChatClient;
import com.easemob.chat.ChatServiceLauncher;
import com.easemob.chat.ping.PingIq;
import com.easemob.migration.LegacyDataMigrator;
import com.easemob.util.EMLog;
import com.easemob.util.NetworkUtil;

public class HeartbeatReceiver extends BroadcastReceiver {
	/**
	 * A single static ping packet is reused for every send, across all receiver instances.
	 */
	static PingIq		pingPacket			= new PingIq();
	private long				lastActivityTime	= System.currentTimeMillis();
	private ChatConnection	connectionManager	= null;

	public HeartbeatReceiver(ChatConnection connectionManager) {
		this.connectionManager = connectionManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Updated on every broadcast, before any check can return early.
		lastActivityTime = System.currentTimeMillis();
		EMLog.info("ping", "has network connection:"
		        + NetworkUtil.isNetworkConnected(context) + " has data conn:"
		        + NetworkUtil.isDataConnected(context) + "isConnected to examplechat server:"
				+ ChatClient.getInstance().isConnected());

		if (connectionManager == null || !connectionManager.isConnected() || connectionManager.getXMPPConnection() == null) {
			EMLog.info("ping", "....no connection to server");
			try {
				if (!NetworkUtil.isDataConnected(context)) {
					// Without a data connection the method returns here and skips the migration
					// and service start below.
					return;
				}
				EMLog.info("ping", "... try to reconnect");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else {
			try {
				EMLog.info("ping", "send heartbeat");
				connectionManager.getXMPPConnection().sendPacket(pingPacket);
				
			} catch (Exception e) {
				// A failed send is only logged, and the migration and service start still run.
				EMLog.error("ping", e.toString());
			}
		}

	
		LegacyDataMigrator.migrate();

		// 尝试启动chat service
		ChatServiceLauncher.start(context);
	}

}
