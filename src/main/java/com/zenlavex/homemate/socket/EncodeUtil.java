package com.zenlavex.homemate.socket;

import android.util.Base64;

/**
 * Turns binary data (serialized objects) into printable bytes to keep them in preferences, and
 * back: Base64 without line breaks.
 */
public class EncodeUtil {

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException for data that is not Base64. */
    public static byte[] decode(byte[] data) {
        return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }
}
