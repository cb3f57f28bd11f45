package com.zenlavex.homemate.data;

/**
 * alarmType of a control Action: "alarm" (布防) keeps 0, "disalarm" (撤防) is 1, as the control
 * code sets them.
 */
public class AlarmType {

    public static final int CHECK_ALARM = 0;
    public static final int CANCEL_CHECK_ALARM = 1;
}
