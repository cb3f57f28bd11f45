/*
 * Names four page actions, jump, back, setting and timer, as plain strings.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class PageAction {
    public static final String jumpPageAction = "jumpPage";
    public static final String backAction = "back";
    public static final String settingAction = "setting";
    public static final String timerAction = "timer";
}
