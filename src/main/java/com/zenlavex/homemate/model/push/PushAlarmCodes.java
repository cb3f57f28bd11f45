/*
 * Holds string alarm code constants, one of which also has an int form, plus a flag key name.
 */
package com.zenlavex.homemate.model.push;

public class PushAlarmCodes {

    public static final String KEY_FENROFEN_ALARM_MSG = "isFenrofenAlarmMsg";

    public static final String CODE_201 = "201";
    public static final String CODE_202 = "202";
    public static final String CODE_203 = "203";
    public static final String CODE_204 = "204";
    public static final int CODE_204_INT = 204;

}
