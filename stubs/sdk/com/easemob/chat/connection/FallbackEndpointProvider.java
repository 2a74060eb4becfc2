package com.easemob.chat.connection;

import com.easemob.chat.AppConfig;

import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's fallback endpoints: the configured chat server entries on
 * the plain port, used when the plain endpoint can't be reached.
 */
class FallbackEndpointProvider implements EndpointProvider {

	@Override
	public boolean isEnabled() {
		return NetworkConfig.getInstance().isPlainEnabled()
				&& NetworkConfig.getInstance().getProductMode() == AppConfig.ProductMode.EMProductMode;
	}

	@Override
	public ServerConfig.Endpoint getEndpoint() {
		List<ServerConfig.ServerEntry> entries = getEndpointList();
		return (entries == null || entries.isEmpty()) ? null : entries.get(entries.size() - 1);
	}

	@Override
	public List<ServerConfig.ServerEntry> getEndpointList() {
		ServerConfig.ServerConfigSet configSet = ServerConfig.getInstance().getConfigSet();
		return (configSet != null) ? configSet.plainEntries : null;
	}
}
