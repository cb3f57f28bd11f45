package com.dormelin.utils;

/**
 * @Description: SDK内置字符串, 由native库(mrplayer)提供
 */
public class Mrmr {

    /**
     * @param index the string's number
     * @return the string; throws UnsatisfiedLinkError while the native library is not loaded
     */
    public static native String s(int index);
}
