/*
 * Int result and status codes: 0 for OK, two small positive results, a negative cancel value, and
 * two runs of six-digit codes.
 */
package com.zenlavex.homemate.data;

public class StatusCodes {
    /**
     * The cancel value is -2, so it equals neither RESULT_OK nor either positive result.
     */
    public static final int RESULT_CANCELLED = -2;

    public static final int RESULT_ONE = 1;
    public static final int RESULT_TWO = 2;

    public static final int RESULT_OK = 0;

    /**
     * Two contiguous runs: 380000 to 380002, then 381000 to 381007.
     */
    public static final int CODE_380000 = 380000;
    public static final int CODE_380001 = 380001;
    public static final int CODE_380002 = 380002;
    public static final int CODE_381000 = 381000;
    public static final int CODE_381001 = 381001;
    public static final int CODE_381002 = 381002;
    public static final int CODE_381003 = 381003;
    public static final int CODE_381004 = 381004;
    public static final int CODE_381005 = 381005;
    public static final int CODE_381006 = 381006;
    public static final int CODE_381007 = 381007;

}
