/*
 * Declares entry points for adding a listener of the registry's Event type and for notifying
 * listeners.
 */
package com.syvovio.event;

public class EventDispatcher {

	public void addListener(ListenerRegistry.Event listener) {
		
	}
	
	public void notifyListeners() {
		
	}
}
