/*
 * Encrypts or decrypts a byte array using a string key.
 */
package com.easemob.chat;

public interface CipherCodec {
    public byte[] encrypt(byte[] dataToEncrypt, String key);
    
    public byte[] decrypt(byte[] dataToDecrypt, String key);
}
