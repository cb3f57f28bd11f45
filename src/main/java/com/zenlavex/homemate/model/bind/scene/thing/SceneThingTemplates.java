/*
 * Shared condition templates for scene rules: device events built as MultiEventCondition and
 * device properties built as PropertyCondition, each with optional extra ThingConditions. Several
 * extras carry a time bound, written as the ${now} placeholder with offset -300 and passed on as
 * text. The RULE_ constants are aliases that point at the same objects as the named templates.
 * getEventValue reads the event.value entry back out of a received condition array.
 */
package com.zenlavex.homemate.model.bind.scene.thing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a static shared instance, so any change to a template's fields is seen by every
 * user of that template.
 */
public class SceneThingTemplates {

    /**
     * Door lock security event: event.name must be in the listed names and time must be at least
     * the ${now} placeholder with offset -300. Example: buildMultiEventArray(2) gives name
     * security, server doorLock, then these two items.
     */
    public static final MultiEventCondition DOOR_SECURITY_EVENT =
            new MultiEventCondition("doorLock", "security",
                    new ThingCondition("in", "event.name", "[\"emergencyUnlock\",\"doorUnclosed\",\"errorUnlockEvent\",\"picklockEvent\",\"leaveHomeEvent\",\"staying\"]"),
                    new ThingCondition(">=", "time", "${now}", "-300"));
//=======安防=========


    public static final MultiEventCondition DOOR_UNLOCK_EVENT =
            new MultiEventCondition("doorLock", "unlockEvent",
                    new ThingCondition("in", "event.value.type", "[\"password\",\"card\", \"fingerprint\",\"temppassword\",\"face\"]"),
                    new ThingCondition(">=", "time", "${now}", "-300"),
                    new ThingCondition("in", "event.value.userId", "[]"));
//=======安防 门锁开门事件=========


    public static final PropertyCondition DOOR_STATE_ON = new PropertyCondition("doorLock", "doorState", "=", "on",
            new ThingCondition(">=", "time", "${now}", "-300"));
//=======安防 门锁状态=========


    public static final PropertyCondition LEAVE_HOME_ALARM_ON = new PropertyCondition("doorLock", "leaveHomeAlarmCfg", "=", "on",
            new ThingCondition(">=", "time", "${now}", "-300"));
//=======安防 布防状态=========


    public static final MultiEventCondition DOORBELL_RING = new MultiEventCondition("doorbell", "ring",
            new ThingCondition(">=", "time", "${now}", "-300"));
//=======安防 门铃=========


    public static final PropertyCondition INSIDE_LOCK_OFF = new PropertyCondition("doorLock", "insideLockState", "=", "off",
            new ThingCondition(">=", "time", "${now}", "-300"));
//=======安防 内反锁状态=========


    //TypeTemperature
    public static final String TEMPERATURE_VALUE_KEY = "properties.temperature.value";

    /**
     * Comfort band as two extras on one key, at least 18 and below 28; buildMultiEventArray(1)
     * keeps only the >= 18 item.
     */
    public static final MultiEventCondition TEMPERATURE_COMFORT = new MultiEventCondition("temperature", "value",
            new ThingCondition(">=", TEMPERATURE_VALUE_KEY, 18),
            new ThingCondition("<", TEMPERATURE_VALUE_KEY, 28));

    /**
     * Strict bound: the < op leaves out 10 itself, just as the > op below leaves out 29.
     */
    public static final MultiEventCondition TEMPERATURE_BELOW_10 = new MultiEventCondition("temperature", "value",
            new ThingCondition("<", TEMPERATURE_VALUE_KEY, 10));

    public static final MultiEventCondition TEMPERATURE_ABOVE_29 = new MultiEventCondition("temperature", "value",
            new ThingCondition(">", TEMPERATURE_VALUE_KEY, 29));


    //地暖热泵
    public static final PropertyCondition THERMOSTAT_HEAT = new PropertyCondition("thermostat", "runMode", "=", "heat");
    /**
     * Same device and tag as THERMOSTAT_HEAT, so the keys are identical and only the value tells
     * the templates apart.
     */
    public static final PropertyCondition THERMOSTAT_RECOVERY_HEAT = new PropertyCondition("thermostat", "runMode", "=", "recoveryHeat");
    // PropertyDevice
    public static final PropertyCondition THERMOSTAT_STANDBY = new PropertyCondition("thermostat", "runMode", "=", "standby");//待机
    /**
     * Key strings for thermostat temperature and humidity, written out in full rather than built
     * from label, name and tag.
     */
    public static final String THERMOSTAT_LOCAL_TEMP_KEY = "properties.thermostat.localTemp";
    public static final String THERMOSTAT_LOCAL_HUMIDITY_KEY = "properties.thermostat.localHumidity";

    /**
     * No extras, so buildPropertyArray gives a single item, and matchesArray on that one item
     * relies on isValid.
     */
    public static final PropertyCondition ONOFF_OFF = new PropertyCondition("onoff", "status", "=", "off");

    /**
     * 热水器 <10
     */
    public static final PropertyCondition HOT_WATER_LOW = new PropertyCondition("hotWaterManager", "hotWaterVolume", "<", "10");


    /**
     * Both presence templates share one key and differ only in value.
     */
    public static final PropertyCondition PRESENCE_NOBODY = new PropertyCondition("presence", "status", "=", "nobody");
    public static final PropertyCondition PRESENCE_ACTIVE = new PropertyCondition("presence", "status", "=", "active");

    /**
     * 无人， 持续2分钟event
     */
    public static final MultiEventCondition NOBODY_DURATION_2_MIN =
            new MultiEventCondition("presence", "nobodyDuration",
                    new ThingCondition("=", "event.server", "presence"),
                    new ThingCondition("=", "event.name", ("nobodyDuration")),
                    new ThingCondition("=", "event.value", 2));
//=======无人，持续x分钟event=========

    /**
     * 无人， 持续5分钟event
     */
    public static final MultiEventCondition NOBODY_DURATION_5_MIN =
            new MultiEventCondition("presence", "nobodyDuration",
                    new ThingCondition("=", "event.server", "presence"),
                    new ThingCondition("=", "event.name", ("nobodyDuration")),
                    new ThingCondition("=", "event.value", 5));
//=======无人，持续x分钟event=========

    /**
     * 无人， 持续10分钟event
     */
    public static final MultiEventCondition NOBODY_DURATION_10_MIN =
            new MultiEventCondition("presence", "nobodyDuration",
                    new ThingCondition("=", "event.server", "presence"),
                    new ThingCondition("=", "event.name", ("nobodyDuration")),
                    new ThingCondition("=", "event.value", 10));
//=======无人，持续10分钟event=========

    /**
     * 无人， 持续30分钟event
     */
    public static final MultiEventCondition NOBODY_DURATION_30_MIN =
            new MultiEventCondition("presence", "nobodyDuration",
                    new ThingCondition("=", "event.server", "presence"),
                    new ThingCondition("=", "event.name", ("nobodyDuration")),
                    new ThingCondition("=", "event.value", 30));
//=======无人，持续30分钟event=========


    public static final PropertyCondition ILLUMINANCE_BRIGHT = new PropertyCondition("illuminance", "level", "=", "bright");
    /**
     * The four illuminance levels share one key and differ only in value.
     */
    public static final PropertyCondition ILLUMINANCE_SOFT = new PropertyCondition("illuminance", "level", "=", "soft");
    public static final PropertyCondition ILLUMINANCE_DIM = new PropertyCondition("illuminance", "level", "=", "dim");
    public static final PropertyCondition ILLUMINANCE_DARK = new PropertyCondition("illuminance", "level", "=", "dark");

    /**
     * The fresh-air bands below test properties.freshAirMode.co2, not these keys.
     */
    public static final String PM25_VALUE_KEY = "properties.PM25.value";
    public static final String CO2_VALUE_KEY = "properties.CO2.value";


    /**
     * The CO2 bands meet edge to edge: each band's > bound equals the previous band's <= bound, so
     * 700 falls in LOW and 701 in MID. Example: 1000 is MID, 1001 is HIGH, 1600 is MAX.
     */
    public static final MultiEventCondition FRESH_AIR_CO2_LOW = new MultiEventCondition("freshAirMode", "co2",
            new ThingCondition("<=", "properties.freshAirMode.co2", 700));

    public static final MultiEventCondition FRESH_AIR_CO2_MID = new MultiEventCondition("freshAirMode", "co2",
            new ThingCondition(">", "properties.freshAirMode.co2", 700),
            new ThingCondition("<=", "properties.freshAirMode.co2", 1000));

    public static final MultiEventCondition FRESH_AIR_CO2_HIGH = new MultiEventCondition("freshAirMode", "co2",
            new ThingCondition(">", "properties.freshAirMode.co2", 1000),
            new ThingCondition("<=", "properties.freshAirMode.co2", 1200));

    public static final MultiEventCondition FRESH_AIR_CO2_VERY_HIGH = new MultiEventCondition("freshAirMode", "co2",
            new ThingCondition(">", "properties.freshAirMode.co2", 1200),
            new ThingCondition("<=", "properties.freshAirMode.co2", 1500));

    public static final MultiEventCondition FRESH_AIR_CO2_MAX = new MultiEventCondition("freshAirMode", "co2",
            new ThingCondition(">", "properties.freshAirMode.co2", 1500));


    // Rule templates by the condition type LinkageConditionHelper resolves them to.
    // 69: presence sensor, nobody for a while or presence status.
    public static final MultiEventCondition RULE_69_A = NOBODY_DURATION_2_MIN;
    /**
     * Aliases point at the same objects, not copies, so a change through one shows through the
     * original constant too.
     */
    public static final MultiEventCondition RULE_69_B = NOBODY_DURATION_5_MIN;
    public static final MultiEventCondition RULE_69_C = NOBODY_DURATION_10_MIN;
    public static final MultiEventCondition RULE_69_D = NOBODY_DURATION_30_MIN;
    /**
     * E and F are property conditions while A to D are event conditions, so callers must handle
     * both types for rule 69.
     */
    public static final PropertyCondition RULE_69_E = PRESENCE_NOBODY;
    public static final PropertyCondition RULE_69_F = PRESENCE_ACTIVE;
    // 70: illuminance level.
    public static final PropertyCondition RULE_70_A = ILLUMINANCE_BRIGHT;
    /**
     * Each level alias keeps the order of the illuminance constants above.
     */
    public static final PropertyCondition RULE_70_B = ILLUMINANCE_SOFT;
    public static final PropertyCondition RULE_70_C = ILLUMINANCE_DIM;
    public static final PropertyCondition RULE_70_D = ILLUMINANCE_DARK;
    // 73 to 77: water heater (type 554).
    public static final PropertyCondition RULE_73 = THERMOSTAT_HEAT;
    /**
     * The water heater aliases mix thermostat, on-off and hot water templates, each a
     * PropertyCondition.
     */
    public static final PropertyCondition RULE_74 = THERMOSTAT_RECOVERY_HEAT;
    public static final PropertyCondition RULE_75 = THERMOSTAT_STANDBY;
    public static final PropertyCondition RULE_76 = ONOFF_OFF;
    public static final PropertyCondition RULE_77 = HOT_WATER_LOW;
    // 79 to 83: fresh-air CO2 bands.
    public static final MultiEventCondition RULE_79 = FRESH_AIR_CO2_LOW;
    /**
     * The CO2 aliases run in band order, from LOW at 79 to MAX at 83.
     */
    public static final MultiEventCondition RULE_80 = FRESH_AIR_CO2_MID;
    public static final MultiEventCondition RULE_81 = FRESH_AIR_CO2_HIGH;
    public static final MultiEventCondition RULE_82 = FRESH_AIR_CO2_VERY_HIGH;
    public static final MultiEventCondition RULE_83 = FRESH_AIR_CO2_MAX;

    /**
     * Scans the items for the first one with key event.value and returns its value as text; null
     * input, no match or a malformed item gives an empty string, and a malformed item ends the
     * scan early. Example: an array with an event.name item then an event.value item of 5 returns
     * "5".
     */
    public static String getEventValue(JSONArray dataItem) {
        if (dataItem == null) {
            return "";
        }
        try {
            for (int i = 0; i < dataItem.length(); i++) {
                JSONObject item = dataItem.getJSONObject(i);
                if (item.has("key") && "event.value".equals(item.getString("key"))) {
                    return item.getString("value");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


}
