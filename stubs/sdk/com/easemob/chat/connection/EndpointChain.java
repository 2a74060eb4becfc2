package com.easemob.chat.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's endpoint chain: the first enabled provider gives the
 * endpoint; alternates walk through the providers' server entries. When they are used up the
 * owners are asked to refresh, so the next round starts again from the first entry.
 */
class EndpointChain {
	private final List<EndpointProvider> providers = new ArrayList<EndpointProvider>();
	private final List<Refreshable> owners = new ArrayList<Refreshable>();
	private int next;

	void add(EndpointProvider provider) {
		providers.add(provider);
	}

	void add(Refreshable owner) {
		owners.add(owner);
	}

	synchronized void refresh() {
		next = 0;
	}

	synchronized void reset() {
		next = 0;
	}

	ServerConfig.Endpoint getEndpoint() {
		for (EndpointProvider provider : providers) {
			if (provider.isEnabled()) {
				return provider.getEndpoint();
			}
		}
		return null;
	}

	synchronized ServerConfig.Endpoint getAlternate() {
		int index = next;
		for (EndpointProvider provider : providers) {
			List<ServerConfig.ServerEntry> entries = provider.isEnabled() ? provider.getEndpointList() : null;
			if (entries == null) {
				continue;
			}
			if (index < entries.size()) {
				next++;
				return entries.get(index);
			}
			index -= entries.size();
		}
		for (Refreshable owner : owners) {
			owner.refresh();
		}
		return null;
	}
}
