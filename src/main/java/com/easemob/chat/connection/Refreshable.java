/*
 * Declares the single refresh call that EndpointManager passes on to its chains.
 */
package com.easemob.chat.connection;

interface Refreshable {
	void refresh();
}
