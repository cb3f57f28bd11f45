package com.zenlavex.homemate.core;

import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.exception.EncryptException;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the packet bodies. With isPk (default-code packets: key request, and anything sent before
 * a session key exists) the security library's default key is used and keyStr is ignored;
 * otherwise keyStr is the session key (server key or hub key). A null key counts as "".
 */
public class AESCoder {

    public static byte[] encrypt(byte[] input, String keyStr, boolean isPk) throws EncryptException {
        try {
            return SecurityAes.encrypt(input, keyStr == null ? "" : keyStr, isPk);
        } catch (Exception e) {
            throw new EncryptException("Encrypt fail", e);
        }
    }

    public static byte[] decrypt(byte[] buf, String keyStr, boolean isPk) throws DecryptException {
        try {
            return SecurityAes.decrypt(buf, keyStr == null ? "" : keyStr, isPk);
        } catch (Exception e) {
            throw new DecryptException("Decrypt fail.", e);
        }
    }

    /** AES/ECB/PKCS5 with raw key bytes (16, 24 or 32), as the BLE locks use it. */
    public static byte[] encrypt(byte[] input, byte[] key) throws EncryptException {
        try {
            return run(Cipher.ENCRYPT_MODE, input, key);
        } catch (Exception e) {
            throw new EncryptException("Encrypt fail", e);
        }
    }

    /** AES/ECB/PKCS5 with raw key bytes (16, 24 or 32), as the BLE locks use it. */
    public static byte[] decrypt(byte[] buf, byte[] key) throws DecryptException {
        try {
            return run(Cipher.DECRYPT_MODE, buf, key);
        } catch (Exception e) {
            throw new DecryptException("Decrypt fail.", e);
        }
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
