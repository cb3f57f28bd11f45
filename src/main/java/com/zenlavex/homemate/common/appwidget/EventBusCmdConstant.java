/*
 * Integer command codes numbered consecutively from 0, plus string keys naming the kinds of
 * widget.
 */
package com.zenlavex.homemate.common.appwidget;

public class EventBusCmdConstant {
    /**
     * Each code is the previous one plus 1, so the values run from 0 here to 10 for
     * FRESH_SINGLE_DEVICE_WIDGET; inserting a code in the chain shifts every later value.
     */
    public static final int FRESH_WIDGET = 0x00;
    public static final int CONTROL_SCENE = FRESH_WIDGET + 1;
    public static final int CONTROL_DEVICE = CONTROL_SCENE + 1;
    public static final int CONTROL_SECURITY = CONTROL_DEVICE + 1;
    public static final int CONTROL_DISARM = CONTROL_SECURITY + 1;
    public static final int ALL_DAMP_CLOSE = CONTROL_DISARM + 1;
    public static final int FRESH_DATA = ALL_DAMP_CLOSE + 1;

    public static final int FRESH_DEVICE_WIDGET = FRESH_DATA + 1;
    public static final int FRESH_SCENE_WIDGET = FRESH_DEVICE_WIDGET + 1;
    public static final int FRESH_SECURITY_WIDGET = FRESH_SCENE_WIDGET + 1;
    public static final int FRESH_SINGLE_DEVICE_WIDGET = FRESH_SECURITY_WIDGET + 1;

    public static final String WIDGET_TYPE_DEVICE = "device";
    public static final String WIDGET_TYPE_ENERGY = "energy";
    public static final String WIDGET_TYPE_SCENE = "scene";
    public static final String WIDGET_TYPE_SECURITY = "security";
}
