package com.easemob.chat;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Easemob chat SDK's cipher: AES-128/CBC with a random IV in front of the output;
 * the key is the first 16 bytes of SHA-256 of the key string.
 */
class AesCipherCodec implements CipherCodec {
	private static SecretKeySpec key(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	@Override
	public byte[] encrypt(byte[] dataToEncrypt, String key) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(dataToEncrypt);
			byte[] out = new byte[16 + body.length];
			System.arraycopy(iv, 0, out, 0, 16);
			System.arraycopy(body, 0, out, 16, body.length);
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public byte[] decrypt(byte[] dataToDecrypt, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(key), new IvParameterSpec(dataToDecrypt, 0, 16));
			return cipher.doFinal(dataToDecrypt, 16, dataToDecrypt.length - 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
