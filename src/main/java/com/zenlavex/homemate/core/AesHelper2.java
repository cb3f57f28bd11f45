package com.zenlavex.homemate.core;

import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.exception.EncryptException;

/**
 * The AES helpers under the name the newer code uses: the same rules as {@link AESCoder}, plus
 * the raw-key forms of the BLE locks.
 */
public class AesHelper2 extends AESCoder {

    public static byte[] encryptWithKey(byte[] input, byte[] key) throws EncryptException {
        return encrypt(input, key);
    }

    public static byte[] decryptWithKey(byte[] buf, byte[] key) throws DecryptException {
        return decrypt(buf, key);
    }
}
