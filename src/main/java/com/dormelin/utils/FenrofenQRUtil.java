/*
 * Static native helpers from the "mrplayer" library that encrypt a string into QR bytes and decode
 * QR bytes; both may return null.
 */
package com.dormelin.utils;

import androidx.annotation.Nullable;

import com.dormelin.soloader.MrSoLoader;

public class FenrofenQRUtil {

    static {
        MrSoLoader.load("mrplayer");
    }

    @Nullable
    public static native byte[] encryptQR(String input);

    @Nullable
    public static native byte[] decodeQR(byte[] input);

}
