package com.easemob.chat;

import android.util.Base64;

/**
 * Stand-in for the Easemob chat SDK's CryptoUtils: strings in, Base64 text out, over a CipherCodec
 * keyed by the app key and package (the same across restarts).
 */
public class CryptoUtils {
	private final CipherCodec codec = new AesCipherCodec();

	private String key() {
		return AppConfig.getInstance().appKey + "/" + SdkContext.getInstance().getContext().getPackageName();
	}

	public String encrypt(String text) throws Exception {
		return Base64.encodeToString(codec.encrypt(text.getBytes("UTF-8"), key()), Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		return new String(codec.decrypt(Base64.decode(text, Base64.NO_WRAP), key()), "UTF-8");
	}
}
