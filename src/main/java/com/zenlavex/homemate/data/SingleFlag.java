package com.zenlavex.homemate.data;

/**
 * Single control identification bit value
 */

public class SingleFlag {
    /**
     * This is a compile-time constant, so callers inline 1 and need rebuilding if it changes.
     */
    public static final int ENABLED = 1;
}
