/*
 * Callback contract for call events, status updates and errors, with six methods taking two to
 * four strings each; CallEventAdapter supplies empty bodies for the longer ones.
 */
package com.easemob.chat;

/**
 * This interface defines call event listener
 */
public interface CallEventListener {
	
	abstract public void onEvent(String errorValue,String sessionID);
		
	abstract public void onEventWithValue(String errorValue,String sessionID,String code);

	abstract public void onEventWithValues(String errorValue,String sessionID,String sessionID2,String code);
	
	abstract public void onStatus(String status,String errorValue);

	abstract public void onStatusWithValues (String status,String errorValue,String sessionID,String name);

	abstract public void onError(String error,String sessionID,String sessionID2,String code);	
}
