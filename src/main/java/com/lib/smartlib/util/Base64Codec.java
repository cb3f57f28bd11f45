/*
 * Base64-encodes bytes with Android's Base64, leaving out line breaks.
 */
package com.lib.smartlib.util;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Codec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
