package com.zenlavex.homemate.data.om.set.event;

/**
 * The object-model events and commands a device understands (timing and countdown rules, the on/off
 * switch, level, pairing and sensor binding), one map per event; the screens read and build the
 * device's JSON through them. Several names stand for the same map because the screens were written
 * against different versions of this registry.
 */
public class ActionKeys {

    /**
     * The device's timing rules ("timing" / "ruleList").
     */
    public static final TimingEventMap timingRule = new TimingEventMap();
    public static final TimingEventMap timer = timingRule;
    public static final TimingEventMap timingList = timingRule;
    public static final TimingEventMap TIMINGS = timingRule;
    public static final TimingEventMap timingCache = timingRule;
    public static final TimingEventMap timingProperty = timingRule;

    /**
     * The device's countdown rules ("countdown" / "ruleList").
     */
    public static final CountdownEventMap countdownProperty = new CountdownEventMap();
    public static final CountdownEventMap COUNTDOWNS = countdownProperty;

    /**
     * The on/off switch ("onoff" / "status"); its toggle command is {"server":"onoff","name":"toggle"}.
     */
    public static final SwitchEventMap onOff = new SwitchEventMap("onoff", "status");
    public static final SwitchEventMap switchAction = onOff;
    public static final SwitchEventMap propertyAction = onOff;
    public static final SwitchEventMap switchState = onOff;
    public static final SwitchEventMap powerKey = onOff;

    /**
     * Dimming to a level: the actionName of timing and countdown actions.
     */
    public static final EnumEventMap moveToLevel = new EnumEventMap("moveToLevel");
    public static final EnumEventMap levelAction = moveToLevel;

    /**
     * The level value a level action carries.
     */
    public static final EnumEventMap valueKey = new EnumEventMap("value");

    /**
     * Wireless pairing of a panel: "startPair" / "clearPair".
     */
    public static final EnumEventMap pairCommand = new EnumEventMap("wirelessPair");
    public static final EnumEventMap WIRELESS_PAIR = pairCommand;

    /**
     * Binding a temperature/humidity sensor to a device: the new and the old sensor's ids.
     */
    public static final ChangeCombinedDeviceEventMap BIND_TEMP_HUMIDITY =
            new ChangeCombinedDeviceEventMap("tempHumidity", "bindSensor");
}
