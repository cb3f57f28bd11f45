/*
 * Names step codes from 1 to 15 as int constants whose suffix equals the hex value; declaration
 * order is not numeric, and 4 and 12 to 14 have no constant.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Sequence code
 *
 */

public class SequenceCodes {
    public static final int STEP_11 = 0x0b;
    public static final int STEP_10 = 0x0a;
    public static final int STEP_9 = 0x09;
    public static final int STEP_8 = 0x08;
    public static final int STEP_7 = 0x07;
    public static final int STEP_6 = 0x06;
    public static final int STEP_5 = 0x05;
    public static final int STEP_2 = 0x02;
    public static final int STEP_3 = 0x03;
    public static final int STEP_1 = 0x01;
    public static final int STEP_15 = 0x0f;
}
