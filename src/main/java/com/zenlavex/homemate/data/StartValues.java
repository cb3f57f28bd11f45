/*
 * Names the enable values 1 and 2; zero has no constant here.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Enable value
 * 
 */

public class StartValues {
    public static final int ONE = 1;
    public static final int TWO = 2;
}
