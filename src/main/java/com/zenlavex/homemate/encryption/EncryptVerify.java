/*
 * Exposes static native methods backed by a shared library that the static initializer loads
 * before any of them can run.
 */
package com.zenlavex.homemate.encryption;

/**
 * 用于验签的ndk工具类
 */

public class EncryptVerify {

    static {
        System.loadLibrary("ZenlavexEncrypt");
    }

    public native static int eccVerify(byte[] sig, byte publicKeyByte[], byte[] cmbData);

    public native static byte[] x509(byte[] den, byte[] data);

    public native static byte[] md5ForOlock(String deviceId);
}
