/*
 * State values: -1 for unknown, kept apart from 0 for off and the small positive states.
 */
package com.zenlavex.homemate.data;

/**
 * 设备状态值
 */
public class DeviceState {

    public static final int STATE_UNKNOWN = -1;

    public static final int STATE_OFF = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_TWELVE = 12;

}
