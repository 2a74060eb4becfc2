package com.syvovio.chat.cache;

/**
 * Keeps the current user id as set by setCurrentUser, until clearSession.
 */
public interface ChatSession {
	/**
	 * Get current user id.
	 */
	public String getCurrentUser();

	/**
	 * Set current user id.
	 */
	public void setCurrentUser(String username);

	/**
	 * Clear session.
	 */
	public void clearSession();

}
