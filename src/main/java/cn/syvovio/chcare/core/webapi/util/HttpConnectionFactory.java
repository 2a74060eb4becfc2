package cn.syvovio.chcare.core.webapi.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections to the server, each carrying the login token.
 */
public final class HttpConnectionFactory {

	private static final HttpConnectionFactory INSTANCE = new HttpConnectionFactory();

	private HttpConnectionFactory() {
	}

	public static HttpConnectionFactory getInstance() {
		return INSTANCE;
	}

	public HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		String token = TokenManager.getToken();
		if (token != null) {
			con.setRequestProperty("Token", token);
		}
		return con;
	}
}
