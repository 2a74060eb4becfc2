/*
 * Defines a source of one endpoint, its server entries and an on/off flag.
 */
package com.easemob.chat.connection;

import java.util.List;

interface EndpointProvider {

	public boolean isEnabled();

	public ServerConfig.Endpoint getEndpoint();

	public List<ServerConfig.ServerEntry> getEndpointList();
}
