/*
 * Holds the string constants that code writes into, and looks up in, OM protocol JSON: property
 * and object names, command and parameter fields, and a few literal values. Every member is a
 * public static final String, so no instance is needed and each use refers to the same literal.
 * The constants are grouped loosely by feature, such as temperature, lighting, air filter,
 * firmware upgrade and fresh-air functions. The field name does not always match its string, so
 * code comparing against incoming JSON must rely on the value shown, not the identifier.
 */
package com.zenlavex.homemate.data.om.set;

/**
 * Static keys used in the OM protocol.
 */
public class PropertyKeys {

    public static final String onOff = "onoff";
    public static final String status = "status";
    public static final String presence = "presence";
    public static final String zeroColdWater = "zeroColdWater";
    public static final String detectionRange = "detectionRange";
    /**
     * Holds the same string as paramConfig below, so either constant matches the same JSON key;
     * changing one without the other makes them differ.
     */
    public static final String paramConfigAlt = "paramConfig";
    public static final String devList = "devList";
    public static final String combinedDevice = "combinedDevice";
    public static final String thermostat = "thermostat";
    public static final String hotWaterManager = "hotWaterManager";
    public static final String targetTemp = "targetTemp";
    public static final String localTemp = "localTemp";
    public static final String localHumidity = "localHumidity";
    public static final String outdoorTemp = "outdoorTemp";
    public static final String tempSwitch = "tempSwitch";
    public static final String temperature = "temperature";
    public static final String humidity = "humidity";
    public static final String value = "value";
    public static final String powerdownMemory = "powerdownMemory";
    /**
     * This is a value rather than a key: the literal "off" is written into, or compared against, a
     * property, like enableValue further down.
     */
    public static final String offValue = "off";
    public static final String memory = "memory";
    public static final String brightness = "brightness";
    public static final String enableValue = "enable";
    public static final String percent = "percent";
    public static final String lowestBright = "lowestBright";
    public static final String lowestBrightSetFlag = "lowestBrightSetFlag";

    public static final String indicatorLight = "indicatorLight";
    public static final String lightOutTime = "lightOutTime";
    public static final String extensionCtrl = "extensionCtrl";

    public static final String humanProximityCtrlEnable = "humanProximityCtrlEnable";
    public static final String lightFollowSet = "lightFollowSet";
    public static final String topicMode = "topicMode";
    public static final String paramConfig = "paramConfig";
    public static final String configList = "configList";

    public static final String mode = "mode";
    public static final String modeList = "modeList";
    public static final String name = "name";
    public static final String server = "server";
    //airFilter
    public static final String airFilter = "airFilter";
    public static final String filterLife = "filterLife";
    public static final String filterReset = "filterReset";

    /**
     * These upgrade-related names keep their capital letters in the string, and JSON key lookups
     * are case-sensitive.
     */
    public static final String OTA = "OTA";
    public static final String upgradeInfo = "upgradeInfo";
    public static final String PhysicalDevInfo = "PhysicalDevInfo";
    public static final String firmwareVersion = "firmwareVersion";
    public static final String otherVersion = "otherVersion";
    public static final String freshAirMode = "freshAirMode";
    public static final String sterilization = "sterilization";
    public static final String electricHeating = "electricHeating";

    public static final String smartRefreshEnable = "smartRefreshEnable";
    public static final String powerfulDehumidification = "powerfulDehumidification";
    /**
     * The identifier differs from the string: the key on the wire is "switch", all lower case.
     */
    public static final String KEY_Switch = "switch";
    //selectMode
    public static final String selectMode = "selectMode";

    public static final String gear = "gear";

}
