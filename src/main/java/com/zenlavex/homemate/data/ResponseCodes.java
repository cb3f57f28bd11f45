/*
 * Holds int return codes as named constants. Each name spells its value, such as code25 = 25, so
 * the name adds nothing beyond the number. Every value here also appears in ResultCodes except -1,
 * 95 and 96.
 */
package com.zenlavex.homemate.data;

/**
 * 用于存放返回码
 */
public class ResponseCodes {

    public static final int codeZero = 0;

    public static final int codeNegTwo = -2;

    public static final int codeNegOne = -1;

    public static final int code25 = 25;

    public static final int code26 = 26;

    public static final int code27 = 27;

    public static final int code46 = 46;

    public static final int code47 = 47;

    public static final int code48 = 48;

    public static final int code49 = 49;

    public static final int code54 = 54;

    public static final int code55 = 55;

    public static final int code56 = 56;

    public static final int code95 = 95;

    public static final int code96 = 96;

    public static final int code10 = 10;

    public static final int code6 = 6;

    public static final int code4 = 4;
}
