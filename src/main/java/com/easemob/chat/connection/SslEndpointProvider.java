/*
 * Supplies the SSL connection endpoint from NetworkConfig's SSL host on port 80, with scheme https
 * or http according to AppConfig, and its server entries from the SSL list of the current
 * ServerConfig set.
 */
package com.easemob.chat.connection;

import com.easemob.chat.AppConfig;

import java.util.List;

class SslEndpointProvider implements EndpointProvider {

	@Override
	public boolean isEnabled() {
		// Enabled only when SSL is switched on and the product mode is EMProductMode.
		return (NetworkConfig.getInstance().isSslEnabled() && NetworkConfig.getInstance().getProductMode() == AppConfig.ProductMode.EMProductMode);
	}

	@Override
	public ServerConfig.Endpoint getEndpoint() {
		ServerConfig.Endpoint endpoint = new ServerConfig.Endpoint();
		endpoint.host = NetworkConfig.getInstance().getSslHost();
		endpoint.port = 80;
		endpoint.scheme = AppConfig.getInstance().isHttps()?"https":"http";
		return endpoint;
	}

	@Override
	public List<ServerConfig.ServerEntry> getEndpointList() {
		ServerConfig.ServerConfigSet configSet = ServerConfig.getInstance().getConfigSet();
		// Returns null when there is no config set.
		List<ServerConfig.ServerEntry> entries = (configSet != null) ? configSet.sslEntries : null;
		return entries;
	}

}
