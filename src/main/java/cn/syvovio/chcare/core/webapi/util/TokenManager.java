package cn.syvovio.chcare.core.webapi.util;

/**
 * The login tokens newLogin returns: Token goes as a header with every request, FileToken keys
 * image URLs.
 */
public final class TokenManager {

	private static volatile String token;
	private static volatile String fileToken;

	private TokenManager() {
	}

	public static String getToken() {
		return token;
	}

	public static String getFileToken() {
		return fileToken;
	}

	public static void setTokens(String newToken, String newFileToken) {
		token = newToken;
		fileToken = newFileToken;
	}
}
