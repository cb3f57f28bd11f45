/*
 * Holds a single int constant, zero, for the default mode.
 */
package com.zenlavex.homemate.data;

/**
 * 默认模式，约定值为0
 */
public class DefaultMode {

    public static final int DEFAULT_VALUE = 0;
}
