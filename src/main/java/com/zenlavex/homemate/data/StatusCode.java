/*
 * Three int status codes named by their values: zero, one and minus one.
 */
package com.zenlavex.homemate.data;

/**
 * 开关等设备状态码
 */

public class StatusCode {

    public static final int statusZero = 0;
    public static final int statusOne = 1;
    public static final int statusMinusOne = -1;
}
