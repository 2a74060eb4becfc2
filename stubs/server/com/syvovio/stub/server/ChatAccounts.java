// Stand-in for the chat backend's account side: each user who registers on the backend gets a chat
// account u_<id> on the chat server stand-in (Prosody, stubs/chatserver), created with prosodyctl.
package com.syvovio.stub.server;

import java.io.File;
import java.security.MessageDigest;

public final class ChatAccounts {
	/** The chat server's XMPP domain (VirtualHost in stubs/chatserver/prosody.cfg.lua). */
	static final String DOMAIN = "localhost";

	private ChatAccounts() {
	}

	/**
	 * Creates (or resets) u_<id> on the chat server. Answers its password, the one ChatHelper
	 * computes: lowercase hex MD5 of name + "__CHFamily__" + password; the backend returns it as the
	 * user's ChatID.
	 */
	public static String register(int id, String name, String password) {
		String chatPassword = md5(name + "__CHFamily__" + password);
		String config = new File(System.getProperty("chat.server.config", "stubs/chatserver/prosody.cfg.lua"))
				.getAbsolutePath();
		try {
			Process p = new ProcessBuilder("prosodyctl", "--config", config, "register", "u_" + id, DOMAIN,
					chatPassword).redirectErrorStream(true).start();
			byte[] out = readAll(p.getInputStream());
			if (p.waitFor() != 0) {
				System.out.println("[stub server] chat account u_" + id + " not created: " + new String(out, "UTF-8"));
			}
		} catch (Exception e) {
			System.out.println("[stub server] chat account u_" + id + " not created: " + e);
		}
		return chatPassword;
	}

	/** Starts the chat server (stubs/chatserver/start.sh) unless it is already up. */
	public static void startServer() throws Exception {
		Process p = new ProcessBuilder("bash", new File("stubs/chatserver/start.sh").getAbsolutePath())
				.redirectErrorStream(true).start();
		byte[] out = readAll(p.getInputStream());
		if (p.waitFor() != 0) {
			throw new IllegalStateException("chat server did not start: " + new String(out, "UTF-8"));
		}
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
