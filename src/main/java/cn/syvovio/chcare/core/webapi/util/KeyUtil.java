package cn.syvovio.chcare.core.webapi.util;

/**
 * The key appended to image URLs ("&key=..."): the login's file token.
 */
public final class KeyUtil {

	private KeyUtil() {
	}

	public static String getKey() {
		return TokenManager.getFileToken();
	}
}
