/*
 * Two int constants for a mode that takes only 0 or 1.
 */
package com.zenlavex.homemate.data;

/**
 * 开启/关闭模式，0或1
 */
public class OnOffMode {

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
}
