/*
 * Holds the int flag values 0 and 1, equal to BinaryFlags' values.
 */
package com.zenlavex.homemate.data;

public class SwitchFlags {
    public static final int zeroValue = 0;
    public static final int oneValue = 1;

}
