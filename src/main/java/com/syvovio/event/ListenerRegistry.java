package com.syvovio.event;

import android.content.Context;

import com.syvovio.util.net.NetworkMonitor;

/**
 * Network state queries and the listener type EventDispatcher holds.
 */
public class ListenerRegistry {

	/** Something told of an app event. */
	public interface Event {
		void onEvent();
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkMonitor.activeNetwork(context) != null;
	}
}
