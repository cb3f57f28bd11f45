/*
 * Numbers three channels from zero: FIRST 0, SECOND 1, THIRD 2.
 */
package com.zenlavex.homemate.data;

/**
 * Description: channel value
 */

public class ChannelValues {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
}
