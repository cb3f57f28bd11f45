/*
 * Collects shared string values for lock states, online status, switch states, button presses,
 * count kinds and paging keys, plus the ints 0 and 1. All are compile-time constants, so classes
 * compiled against them hold copies of the literals and must be recompiled when a value changes.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class CommonValue {
    public static final String deadlock = "deadlock";
    public static final String unlock = "unlock";
    public static final String lockUp = "lockUp";
    public static final String online = "online";
    public static final String offline = "offline";
    /**
     * Booleans as text: these are the strings "false" and "true", not boolean values.
     */
    public static final String falseValue = "false";
    public static final String trueValue = "true";
    public static final String onStatus = "on"; //开动
    public static final String offStatus = "off";//关闭
    public static final String open = "open";
    public static final String closeCommand = "close";
    /**
     * Same text as onStatus and offStatus, so a received "on" or "off" cannot show which of the
     * two constants was meant.
     */
    public static final String onSwitch = "on";
    public static final String offSwitch = "off";
    public static final String endTime = "endTime";
    public static final String size = "size";
    public static final String startTime = "startTime";
    public static final String number = "number";
    public static final String timeSlot = "timeSlot";
    public static final String singleClick = "singleClick";
    public static final String doubleClick = "doubleClick";
    public static final String longPress = "longPress";
    public static final String release = "release";
    public static final String oneCount = "one";
    public static final String manyCount = "many";
    public static final String page = "page";
    public static final String minSequence = "minSequence";
    public static final String maxSequence = "maxSequence";
    public static final String last = "last";


    public static final int oneValue = 1;
    public static final int zeroValue = 0;
}
