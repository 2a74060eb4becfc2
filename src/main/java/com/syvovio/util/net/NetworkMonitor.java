package com.syvovio.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity broadcasts and tells its listener when the network comes or goes (only on
 * a change from the state seen at registration).
 */
public class NetworkMonitor extends BroadcastReceiver {

	public enum NetworkType {
		WIFI, MOBILE, OTHER
	}

	public interface Listener {
		void onNetworkConnected(NetworkType type);

		void onNetworkDisconnected();
	}

	private final Context context;
	private final Listener listener;
	private boolean connected;

	private NetworkMonitor(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
		this.connected = activeNetwork(context) != null;
	}

	public static NetworkMonitor register(Context context, Listener listener) {
		NetworkMonitor monitor = new NetworkMonitor(context, listener);
		context.registerReceiver(monitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return monitor;
	}

	public void unregister() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = activeNetwork(context);
		boolean now = info != null;
		if (now == connected) {
			return;
		}
		connected = now;
		if (now) {
			listener.onNetworkConnected(typeOf(info));
		} else {
			listener.onNetworkDisconnected();
		}
	}

	/** The connected network, or null when there is none. */
	public static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	private static NetworkType typeOf(NetworkInfo info) {
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkType.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NetworkType.MOBILE;
		default:
			return NetworkType.OTHER;
		}
	}
}
