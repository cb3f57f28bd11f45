/*
 * Int pair with 0 for off and 1 for on, the same values as SwitchState.
 */
package com.zenlavex.homemate.data;

/**
 * 开关状态
 */

public class Flag {
    //开关状态
    public static final int flagOff = 0;
    public static final int flagOn = 1;
}
