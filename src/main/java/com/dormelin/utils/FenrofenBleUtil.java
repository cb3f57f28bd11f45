/*
 * Static native helpers from the "mrplayer" library that encode or decode byte arrays; either call
 * may return null.
 */
package com.dormelin.utils;

import androidx.annotation.Nullable;

import com.dormelin.soloader.MrSoLoader;

public class FenrofenBleUtil {

    static {
        MrSoLoader.load("mrplayer");
    }

    @Nullable
    public static native byte[] decode(byte[] input);

    @Nullable
    public static native byte[] encrypt(byte[] input);

}
