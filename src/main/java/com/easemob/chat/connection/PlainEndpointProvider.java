/*
 * Supplies the plain connection endpoint from NetworkConfig's plain host and fixed plain port, and
 * its server entries from the plain list of the current ServerConfig set.
 */
package com.easemob.chat.connection;

import com.easemob.chat.AppConfig;

import java.util.List;

class PlainEndpointProvider implements EndpointProvider {

	@Override
	public boolean isEnabled() {
		// Enabled only when plain connections are switched on and the product mode is
		// EMProductMode.
		return (NetworkConfig.getInstance().isPlainEnabled() && NetworkConfig.getInstance().getProductMode() == AppConfig.ProductMode.EMProductMode);
	}

	@Override
	public ServerConfig.Endpoint getEndpoint() {
		ServerConfig.Endpoint endpoint = new ServerConfig.Endpoint();
		endpoint.host = NetworkConfig.getInstance().getPlainHost();
		endpoint.port = NetworkConfig.PLAIN_PORT;
		return endpoint;
	}

	@Override
	public List<ServerConfig.ServerEntry> getEndpointList() {
		ServerConfig.ServerConfigSet configSet = ServerConfig.getInstance().getConfigSet();
		// Returns null when there is no config set.
		List<ServerConfig.ServerEntry> entries = (configSet != null) ? configSet.plainEntries : null;
		return entries;
	}

}
