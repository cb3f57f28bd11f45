/*
 * Fixed numeric bounds: three percentages (30, 50, 100) and three sizes (4, 8, 12), each set
 * ascending.
 */
package com.zenlavex.homemate.data;

/**
 * 限制的值
 */

public class Limits {
    public static final int percentLow = 30;
    public static final int percentMid = 50;
    public static final int percentFull = 100;
    public static final int sizeSmall = 4;
    public static final int sizeMedium = 8;
    public static final int sizeLarge = 12;
}
