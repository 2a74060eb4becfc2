package cn.syvovio.chcare.core.webapi.util;

/**
 * Whether the device has a network connection, as the screens last saw it.
 */
public final class NetworkState {

	private static volatile boolean networkAvailable = true;

	private NetworkState() {
	}

	public static void setNetworkAvailable(boolean available) {
		networkAvailable = available;
	}
}
