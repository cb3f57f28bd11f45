/*
 * Holds three shared int level values: 0, 1 and 2.
 */
package com.zenlavex.homemate.data;

public class LevelFlags {

    public static final int zeroValue = 0;
    public static final int oneValue = 1;
    public static final int twoValue = 2;
}
