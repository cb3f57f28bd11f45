package com.zenlavex.homemate.data;

/**
 * Description: Switching state values
 */

public class ToggleValues {
    /**
     * Same 1/0 values as BinaryStates, so comparisons between the two classes agree.
     */
    public static final int ON = 1;
    public static final int OFF = 0;
}
