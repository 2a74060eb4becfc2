/*
 * Partial CallEventListener whose three- and four-argument callbacks do nothing, so a subclass
 * must implement only onEvent and onStatus and can override the others as needed.
 */
package com.easemob.chat;

/**
 * Call event listener with empty default implementations
 */
public abstract class CallEventAdapter implements CallEventListener {
	@Override
	public void onEventWithValue(String value,String call_begin,String  call_cancel){
		
	}
	@Override
	public void onEventWithValues(String sessionId,String  msg,String call_accept,String sessionID2) {
	
	}
	@Override
	public void onStatusWithValues(String info, String codec,
			String net_connected, String call_connected) {

	}
	@Override
	public void onError(String error, String sessionID, String sessionID2,
			String code) {
		
	}
	
}
