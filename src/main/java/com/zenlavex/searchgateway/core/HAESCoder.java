/*
 * Static wrappers around SecurityAes that replace a null key with an empty string before the call
 * and pass isPk through unchanged. Any exception is printed and then rethrown as HEncryptException
 * or HDecryptException, so callers catch one checked type for each direction.
 */
package com.zenlavex.searchgateway.core;

import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.exception.HEncryptException;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

/**
 * @Description AES加密解密核心类
 *
 */
public class HAESCoder {
    /**
     * 用aes加密
     *
     * @param input
     * @param keyStr
     * @param isPk
     * @return
     * @throws HEncryptException
     */
    public static byte[] encrypt(byte[] input, String keyStr, boolean isPk) throws HEncryptException {
        try {
            keyStr = keyStr == null ? "" : keyStr;
            return SecurityAes.encrypt(input, keyStr, isPk);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HEncryptException("Encrypt fail");
        }
    }

    /**
     * 用aes解密
     *
     * @param buf
     * @param keyStr
     * @param isPk
     * @return
     * @throws HDecryptException
     */
    public static byte[] decrypt(byte[] buf, String keyStr, boolean isPk) throws HDecryptException {
        try {
            keyStr = keyStr == null ? "" : keyStr;
            return SecurityAes.decrypt(buf, keyStr, isPk);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HDecryptException("Decrypt fail.");
        }
    }
}
