package com.easemob.chat.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's server configuration: the chat server entries that
 * NetworkConfig.prepare found for this login.
 */
public class ServerConfig {
	public static class Endpoint {
		public String host;
		public int port;
		public String scheme;
	}

	public static class ServerEntry extends Endpoint {
	}

	public static class ServerConfigSet {
		public final List<ServerEntry> plainEntries = new ArrayList<ServerEntry>();
		public final List<ServerEntry> sslEntries = new ArrayList<ServerEntry>();
	}

	private static final ServerConfig instance = new ServerConfig();
	private ServerConfigSet configSet;

	public static ServerConfig getInstance() {
		return instance;
	}

	public ServerConfigSet getConfigSet() {
		return configSet;
	}

	void setConfigSet(ServerConfigSet configSet) {
		this.configSet = configSet;
	}
}
