/*
 * The same pair as Flag, 0 for off and 1 for on, so the two compare interchangeably.
 */
package com.zenlavex.homemate.data;

/**
 * 开关状态
 */

public class SwitchState {
    //开关状态
    public static final int stateOff = 0;
    public static final int stateOn = 1;
}
