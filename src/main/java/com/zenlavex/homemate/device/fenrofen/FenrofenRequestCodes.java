/*
 * Holds three public integer request codes as fixed constants.
 */
package com.zenlavex.homemate.device.fenrofen;

public class FenrofenRequestCodes {
    //请求码定义
    public static final int REQUEST_CODE_FIRST = 1001;
    public static final int REQUEST_CODE_SECOND = 1002;
    public static final int REQUEST_CODE_THIRD = 1023;
}
