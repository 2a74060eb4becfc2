package com.easemob.chat.connection;

import com.easemob.chat.AppConfig;
import com.easemob.exceptions.EMAuthenticationException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * Stand-in for the Easemob chat SDK's network configuration. The SDK asked a REST service for the
 * chat servers; here they come from the app's setting (AppConfig: EASEMOB_CHAT_SERVER, one or more
 * hosts separated by commas, and EASEMOB_CHAT_DOMAIN), checked by resolving each host.
 */
public class NetworkConfig {
	/** The XMPP client port. */
	public static final int PLAIN_PORT = 5222;

	private static final NetworkConfig instance = new NetworkConfig();
	private String host;
	private String domain;
	private boolean running;

	public static NetworkConfig getInstance() {
		return instance;
	}

	public synchronized void prepare(String user, String pwd) throws IOException, JSONException, EMAuthenticationException {
		AppConfig config = AppConfig.getInstance();
		String server = config.getChatServer();
		if (server == null || server.trim().length() == 0) {
			throw new UnknownHostException("no chat server set (EASEMOB_CHAT_SERVER)");
		}
		ServerConfig.ServerConfigSet set = new ServerConfig.ServerConfigSet();
		for (String name : server.split(",")) {
			name = name.trim();
			InetAddress.getByName(name);
			ServerConfig.ServerEntry entry = new ServerConfig.ServerEntry();
			entry.host = name;
			entry.port = PLAIN_PORT;
			set.plainEntries.add(entry);
		}
		host = set.plainEntries.get(0).host;
		domain = config.getChatDomain() != null ? config.getChatDomain() : host;
		ServerConfig.getInstance().setConfigSet(set);
		running = true;
	}

	public boolean isRunning() {
		return running;
	}

	public void stop() {
		running = false;
	}

	public boolean isPlainEnabled() {
		return host != null;
	}

	public boolean isSslEnabled() {
		return false;
	}

	public AppConfig.ProductMode getProductMode() {
		return AppConfig.ProductMode.EMProductMode;
	}

	public String getPlainHost() {
		return host;
	}

	public String getSslHost() {
		return host;
	}

	/** The XMPP domain of the chat accounts. */
	public String getDomain() {
		return domain;
	}

	/** Base URL of the chat file server (EASEMOB_CHAT_FILES); null when none is set. */
	public String getChatFilesUrl() {
		return AppConfig.getInstance().getChatFilesUrl();
	}
}
