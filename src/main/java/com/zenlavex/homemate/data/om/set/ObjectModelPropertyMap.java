/*
 * Holds the device property descriptors as static fields. Each descriptor is built from an object
 * name and a member name, and its type (int, float, switch, enum, array, map or duration) decides
 * how the stored value is read. Many later fields are plain aliases that point at an earlier
 * instance, while some pairs are described twice by descriptors of different types. Static
 * initialisation runs top to bottom, so an alias has to be declared below its target.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.data.ControlKeys;
import com.zenlavex.homemate.R;

import java.util.HashMap;

/**
 * 设置属性
 */
public class ObjectModelPropertyMap {
    /**
     * Most fields here are non-final. Reassigning one at runtime changes only that field, because
     * every alias copied the reference during class initialisation.
     */
    public static ArrayPropertyMap paramConfig = new ArrayPropertyMap("paramConfig", "uploadConfig");
    //定时功能
    public static ArrayPropertyMap timingRuleList = new ArrayPropertyMap("timing", "ruleList");
    //零冷水
    public static IntRangePropertyMap zeroColdWaterWorkTime = new IntRangePropertyMap("zeroColdWater", "workTime");
    /**
     * All zeroColdWater descriptors share one object name but read different members as different
     * types: workTime as an int, enable and the two single-run flags as on/off texts, and status
     * and mode as enum values.
     */
    public static SwitchPropertyMap zeroColdWaterEnable = new SwitchPropertyMap("zeroColdWater", "enable");
    public static EnumPropertyMap zeroColdWaterStatus = new EnumPropertyMap("zeroColdWater", "status");
    public static EnumPropertyMap zeroColdWaterMode = new EnumPropertyMap("zeroColdWater", "mode");
    // 使能单次运行
    public static SwitchPropertyMap zeroColdWaterEnableSingleRun = new SwitchPropertyMap("zeroColdWater", "enableSingleRun");
    //启动单次运行
    public static SwitchPropertyMap zeroColdWaterSingleRun = new SwitchPropertyMap("zeroColdWater", "singleRun");

    //开关
    public static SwitchPropertyMap onoffStatus = new SwitchPropertyMap("onoff", "status");
    // 上电状态
    public static EnumPropertyMap onoffPowerOnStatus = new EnumPropertyMap("onoff", "powerOnStatus");
    // 断电记忆
    public static SwitchPropertyMap onoffPowerdownMemory = new SwitchPropertyMap("onoff", "powerdownMemory");

    // 窗帘 action
    public static EnumPropertyMap curtainAction = new EnumPropertyMap("curtain", "action");
    // 窗帘 angle
    public static IntRangePropertyMap curtainAngle = new IntRangePropertyMap("curtain", "angle");
    // 窗帘 percent
    public static IntRangePropertyMap curtainPercent = new IntRangePropertyMap("curtain", "percent");
    //是否支持百叶窗翻转
    public static EnumPropertyMap curtainEnableTurn = new EnumPropertyMap("curtain", "enableTurn");
    //窗帘模式列表
    public static ArrayPropertyMap curtainModeList = new ArrayPropertyMap("curtain", "modeList");

    //离家
    public static DurationPropertyMap leaveHomeEnable = new DurationPropertyMap("leaveHome", "enable");

    //亮度
    // 灯光最低亮度
    public static IntRangePropertyMap brightnessLowestBright = new IntRangePropertyMap("brightness", "lowestBright");
    // 灯光最低亮度设置是否成功
    public static SwitchPropertyMap brightnessLowestBrightSetFlag = new SwitchPropertyMap("brightness", "lowestBrightSetFlag");
    // 灯光亮度百分比
    public static IntRangePropertyMap brightnessPercent = new IntRangePropertyMap("brightness", "percent");
    // 亮度灯光是否开启
    public static SwitchPropertyMap brightnessEnable = new SwitchPropertyMap("brightness", "enable");
    // 慢速设置亮起时间
    public static EnumPropertyMap brightnessSlowBrightTime = new EnumPropertyMap("brightness", "slowBrightTime");
    // 慢速设置暗下时间
    public static EnumPropertyMap brightnessSlowDownTime = new EnumPropertyMap("brightness", "slowDownTime");
    //场景
    public static EnumPropertyMap sceneScene = new EnumPropertyMap("scene", "scene");

    //颜色
    public static EnumPropertyMap colorH = new EnumPropertyMap("color", "H");
    public static EnumPropertyMap colorS = new EnumPropertyMap("color", "S");
    public static EnumPropertyMap colorL = new EnumPropertyMap("color", "L");
    public static EnumPropertyMap colorHsl = new EnumPropertyMap("color", "HSL");
    //色温
    public static EnumPropertyMap colorTempValue = new EnumPropertyMap("colorTemp", "value");
    public static EnumPropertyMap colorTempMaxValue = new EnumPropertyMap("colorTemp", "maxValue");
    public static EnumPropertyMap colorTempMinValue = new EnumPropertyMap("colorTemp", "minValue");

    //新风
    public static EnumPropertyMap freshAirControlerRunMode = new EnumPropertyMap("freshAirControler", "runMode");

    //空调
    public static EnumPropertyMap thermostatRunMode = new EnumPropertyMap("thermostat", "runMode");

    /**
     * The thermostat targetTemp pair is described three times: here as an int, as
     * thermostatTargetTempFloat, and as AC_TEMPERATURE. For stored "26.5", this one returns 26
     * while the float form returns 26.5f.
     */
    public static IntRangePropertyMap thermostatTargetTemp = new IntRangePropertyMap("thermostat", "targetTemp");

    //热水
    public static IntRangePropertyMap hotWaterManagerHotWaterVolume = new IntRangePropertyMap("hotWaterManager", "hotWaterVolume", -1);
    /**
     * With the -1 default passed here and on its neighbours, a missing or unparseable row reads as
     * -1 instead of 0. HOT_WATER_TEMPERATURE below is this same instance.
     */
    public static IntRangePropertyMap hotWaterManagerWaterTemp = new IntRangePropertyMap("hotWaterManager", "waterTemp", -1);
    public static IntRangePropertyMap hotWaterManagerHeatDuration = new IntRangePropertyMap("hotWaterManager", "heatDuration", -1);

    /**
     * A second, separate descriptor for thermostat runMode that also carries a map from raw mode
     * values to Android string resource ids. It is a different instance from thermostatRunMode and
     * its aliases THERMOSTAT_MODE and THERMOSTAT_RUN_MODE.
     */
    public static EnumPropertyMap thermostatRunModeMapped = new EnumPropertyMap("thermostat", "runMode", new HashMap<String, Integer>() {
        {
            // The double-brace initializer creates an anonymous HashMap subclass. Because it sits
            // in a static field initializer, it holds no enclosing instance.
            put("off", R.string.turn_off);
            put("warmer", R.string.warmer);
            put("dry", R.string.dry);
            put("fan", R.string.fan);
            put("air", R.string.air_fresh);
            put("bath", R.string.bath);
            put("smart", R.string.smart_temp);
        }
    });

    //**************************************温控器****************************
    public static IntRangePropertyMap temperatureValue = new IntRangePropertyMap("temperature", "value");
    public static IntRangePropertyMap humidityValue = new IntRangePropertyMap("humidity", "value");
    public static IntRangePropertyMap thermostatLocalTemp = new IntRangePropertyMap("thermostat", "localTemp");
    public static IntRangePropertyMap thermostatLocalHumidity = new IntRangePropertyMap("thermostat", "localHumidity");
    public static IntRangePropertyMap thermostatOutdoorTemp = new IntRangePropertyMap("thermostat", "outdoorTemp");
    /**
     * These four member names come from ControlKeys constants instead of literals, so the pairs
     * depend on those constants.
     */
    public static IntRangePropertyMap thermostatMaxCoolingTemp = new IntRangePropertyMap("thermostat", ControlKeys.maxCoolingTempKey);
    public static IntRangePropertyMap thermostatMinCoolingTemp = new IntRangePropertyMap("thermostat", ControlKeys.minCoolingTempKey);
    public static IntRangePropertyMap thermostatMaxHeatingTemp = new IntRangePropertyMap("thermostat", ControlKeys.maxHeatingTempKey);
    public static IntRangePropertyMap thermostatMinHeatingTemp = new IntRangePropertyMap("thermostat", ControlKeys.minHeatingTempKey);
    public static SwitchPropertyMap thermostatHumidification = new SwitchPropertyMap("thermostat", ControlKeys.humidificationKey);
    /**
     * Float descriptors here are built without bounds, so min and max stay at -Float.MAX_VALUE and
     * Float.MAX_VALUE until setMin or setMax is called. Aliases share the instance, so such a call
     * is seen through every alias.
     */
    public static FloatRangePropertyMap thermostatMinTempOffset = new FloatRangePropertyMap("thermostat", ControlKeys.minTempOffsetKey);
    /**
     * Float view of the same pair as thermostatTargetTemp; TARGET_TEMPERATURE_DECIMAL is this
     * instance.
     */
    public static FloatRangePropertyMap thermostatTargetTempFloat = new FloatRangePropertyMap("thermostat", "targetTemp");
    /**
     * Float twins of thermostatLocalTemp and thermostatLocalHumidity, read from the same stored
     * rows without truncation.
     */
    public static FloatRangePropertyMap thermostatLocalTempFloat = new FloatRangePropertyMap("thermostat", "localTemp");
    public static FloatRangePropertyMap thermostatLocalHumidityFloat = new FloatRangePropertyMap("thermostat", "localHumidity");

    /**
     * The lowercase temperature and humidity aliases further down refer to these float
     * descriptors, while TEMPERATURE and HUMIDITY refer to the int forms. For example, stored
     * "23.6" reads as 23.6f through temperature but 23 through TEMPERATURE.
     */
    public static FloatRangePropertyMap temperatureValueFloat = new FloatRangePropertyMap("temperature", "value");
    public static FloatRangePropertyMap humidityValueFloat = new FloatRangePropertyMap("humidity", "value");
    //风速模式
    public static EnumPropertyMap fanControlMode = new EnumPropertyMap("fanControl", "fanMode");
    //百分比
    public static IntRangePropertyMap fanControlSpeedPercent = new IntRangePropertyMap("fanControl", "speedPercent");

    //***************************复合设备属性
    public static DeviceCombinedPropertyMap combinedDeviceList = new DeviceCombinedPropertyMap("combinedDevice", "deviceList");

    public static EnumPropertyMap combinedDeviceStatus = new EnumPropertyMap("combinedDevice", "combinedStatus");
    public static EnumPropertyMap combinedDeviceRunStatus = new EnumPropertyMap("combinedDevice", "runStatus");

    /**
     * battery power defaults to -1, so an absent or unparseable reading differs from a stored 0.
     */
    public static IntRangePropertyMap batteryPower = new IntRangePropertyMap("battery", "power", -1);

    //电池电量
    public static final IntRangePropertyMap batteryManagerLevel = new IntRangePropertyMap("batteryManager", "level");
    //是否支持设置电池低电量阈值
    public static final SwitchPropertyMap batteryManagerIsSetupBattery = new SwitchPropertyMap("batteryManager", "isSetupBattery");
    //低电量阈值
    public static final IntRangePropertyMap batteryManagerLowPowerThreshold = new IntRangePropertyMap("batteryManager", "lowPowerThreshold", -1);

    //电池电量
    public static final IntRangePropertyMap batteryManager1Level = new IntRangePropertyMap("batteryManager1", "level");
    //是否支持设置电池低电量阈值
    public static final SwitchPropertyMap batteryManager1IsSetupBattery = new SwitchPropertyMap("batteryManager1", "isSetupBattery");
    //低电量阈值
    public static final IntRangePropertyMap batteryManager1LowPowerThreshold = new IntRangePropertyMap("batteryManager1", "lowPowerThreshold", -1);


    /**
     * config and configs are two distinct members of the key object; KEY_CONFIG aliases only
     * config.
     */
    public static ArrayPropertyMap keyConfig = new ArrayPropertyMap("key", "config");
    public static ArrayPropertyMap keyConfigs = new ArrayPropertyMap("key", "configs");

    //屏色
    public static EnumPropertyMap screenColorTopic = new EnumPropertyMap("screenColorTopic", "topic");
    /**
     * These three and the SCREEN_* descriptors below all read members of screenColorTopic.
     * SCREEN_CURRENT_TOPIC is screenColorTopic itself.
     */
    public static EnumPropertyMap screenColorScreenMode = new EnumPropertyMap("screenColorTopic", "screenMode");
    public static EnumPropertyMap screenColorMusicMode = new EnumPropertyMap("screenColorTopic", "musicMode");
    public static EnumPropertyMap screenColorFunMode = new EnumPropertyMap("screenColorTopic", "funMode");
    //亮度
    public static EnumPropertyMap brightnessPercentEnum = new EnumPropertyMap("brightness", "percent");

    //******************************引入属性**********************************
    public static EnumPropertyAppliancesMap appliancesType = new EnumPropertyAppliancesMap("appliances", "type");
    /**
     * appliancesType above is the only EnumPropertyAppliancesMap here; APPLIANCES_TYPE aliases it.
     */
    public static EnumPropertyMap appliancesLinkType = new EnumPropertyMap("appliances", "linkType");
    // 绑定的设备 (value: bound device id)
    public static EnumPropertyMap BIND_DEVICE = new EnumPropertyMap("bind", "deviceId");
    /**
     * An alias, not a copy: BIND_DEVICE and BIND_DEVICE_ID are one instance.
     */
    public static EnumPropertyMap BIND_DEVICE_ID = BIND_DEVICE;
    // 主属性: the on/off status
    public static SwitchPropertyMap MAIN_PROPERTY = onoffStatus;
    //主题
    public static EnumPropertyMap topicCurrentTopic = new EnumPropertyMap("topic", "currentTopic");
    /**
     * AIR_CURRENT_TOPIC, AIR_TOPIC_LIST and AIR_TOPIC_CONFIG further down are these same
     * instances.
     */
    public static EnumPropertyMap topicTopicList = new EnumPropertyMap("topic", "topicList");
    public static EnumPropertyMap topicTopicRule = new EnumPropertyMap("topic", "topicRule");
    //照明主题
    public static EnumPropertyMap lightTopicCurrentTopic = new EnumPropertyMap("lightTopic", "currentTopic");
    public static EnumPropertyMap lightTopicTopicList = new EnumPropertyMap("lightTopic", "topicList");
    //面板参数
    public static EnumPropertyMap installationLeftRightDirection = new EnumPropertyMap("installation", "leftRightDirection");
    public static EnumPropertyMap installationIsDirectionSet = new EnumPropertyMap("installation", "isDirectionSet");


    //ota 升级
    public static ArrayPropertyMap otaUpgradeInfo = new ArrayPropertyMap("OTA", "upgradeInfo");
    public static EnumPropertyMap otaIsNeedOrbOta = new EnumPropertyMap("OTA", "isNeedOrbOta");
    public static EnumPropertyMap otaUpgradeRequestUrl = new EnumPropertyMap("OTA", "upgradeRequestUrl");

    //物理信息
    public static ArrayPropertyMap physicalDevInfoOtherVersion = new ArrayPropertyMap("PhysicalDevInfo", "otherVersion");
    /**
     * PhysicalDevInfo members use three descriptor types: otherVersion as an array, netInfo as a
     * map parsed from JSON text, and the rest as enum values.
     */
    public static EnumPropertyMap physicalDevInfoFirmwareVersion = new EnumPropertyMap("PhysicalDevInfo", "firmwareVersion");
    public static EnumPropertyMap physicalDevInfoPhysicalDevId = new EnumPropertyMap("PhysicalDevInfo", "physicalDevID");
    /**
     * NETWORK_INFO aliases this map descriptor.
     */
    public static MultiPropertyMap physicalDevInfoNetInfo = new MultiPropertyMap("PhysicalDevInfo", "netInfo");
    public static EnumPropertyMap physicalDevInfoSn = new EnumPropertyMap("PhysicalDevInfo", "sn");

    /**
     * pdid and physicalDevID are separate members with separate descriptors; VIDEO_DEVICE_DID
     * reads pdid.
     */
    public static EnumPropertyMap physicalDevInfoPdid = new EnumPropertyMap("PhysicalDevInfo", "pdid");
    //子设备列表
    public static ArrayPropertyMap subDevManagerSubDeviceList = new ArrayPropertyMap("subDevManager", "subDeviceList");

    //离家告警
    public static final SwitchPropertyMap doorLockLeaveHomeAlarmCfg = new SwitchPropertyMap("doorLock", "leaveHomeAlarmCfg");

    //门锁内部开关状态
    public static final SwitchPropertyMap doorLockInsideLockState = new SwitchPropertyMap("doorLock", "insideLockState");

    //门锁外部开关状态
    public static final SwitchPropertyMap doorLockDoorState = new SwitchPropertyMap("doorLock", "doorState");

    //门未关报警
    public static final SwitchPropertyMap doorLockUnclosedAlarmCfg = new SwitchPropertyMap("doorLock", "unclosedAlarmCfg", true);

    //门锁音量
    public static final IntRangePropertyMap doorLockVolume = new IntRangePropertyMap("doorLock", "volume", 60);
    /**
     * Door lock fallbacks when no row exists: unclosedAlarmCfg reads as on and volume reads as 60.
     * faceUnlockCfg and the other lock switches read as off. FACE_SWITCH, UNCLOSED_ALARM_SWITCH
     * and VOLUME_LEVEL alias these.
     */
    public static final SwitchPropertyMap doorLockFaceUnlockCfg = new SwitchPropertyMap("doorLock", "faceUnlockCfg");

    /**
     * DEVICE_STATE below builds a second instance for the same waterAlarm status pair, so the two
     * match in pair but are not the same object.
     */
    public static final EnumPropertyMap waterAlarmStatus = new EnumPropertyMap("waterAlarm", "status");

    /**
     * Same pair as subDevManagerSubDeviceList but read as an enum value; SUB_DEVICE_MANAGER
     * aliases the array form.
     */
    public static EnumPropertyMap subDevManagerEnumSubDeviceList = new EnumPropertyMap("subDevManager", "subDeviceList");
    //扩展 配置
    public static EnumPropertyMap extensionCtrlTopicMode = new EnumPropertyMap("extensionCtrl", "topicMode");
    /**
     * The Descriptor object is read through parentId and hidden here, and through deviceType
     * further down as DEVICE_TYPE_DESC.
     */
    public static EnumPropertyMap descriptorParentId = new EnumPropertyMap("Descriptor", "parentId");
    public static EnumPropertyMap descriptorHidden = new EnumPropertyMap("Descriptor", "hidden");


    /**
     * FrequentlyModeList and SelectedFrequentlyMode below are these two instances.
     */
    public static EnumPropertyMap modeSelectMode = new EnumPropertyMap("mode", "selectMode");
    public static ArrayPropertyMap modeModeList = new ArrayPropertyMap("mode", "modeList");

    //新风
    public static SwitchPropertyMap freshAirModeEnable = new SwitchPropertyMap("freshAirMode", "enable");
    /**
     * sterilization enable and status are separate switch descriptors over one object, each
     * falling back to off when no row exists.
     */
    public static SwitchPropertyMap sterilizationEnable = new SwitchPropertyMap("sterilization", "enable");
    public static SwitchPropertyMap sterilizationStatus = new SwitchPropertyMap("sterilization", "status");
    public static IntRangePropertyMap freshAirModeGear = new IntRangePropertyMap("freshAirMode", "gear");
    public static SwitchPropertyMap freshAirModeSmartRefreshEnable = new SwitchPropertyMap("freshAirMode", "smartRefreshEnable");

    public static SwitchPropertyMap powerfulDehumidificationEnable = new SwitchPropertyMap("powerfulDehumidification", "enable");
    public static SwitchPropertyMap powerfulDehumidificationStatus = new SwitchPropertyMap("powerfulDehumidification", "status");

    //指示灯
    public static SwitchPropertyMap indicatorLightStatus = new SwitchPropertyMap("indicatorLight", "status");

    //========================= names other screens use for the maps above =========================
    public static SwitchPropertyMap ON_OFF = onoffStatus;
    /**
     * Each field in this block holds the reference of the descriptor it names. For example,
     * onoffStatus is reachable as MAIN_PROPERTY, ON_OFF, onOff, ON_OFF_SWITCH, POWER_STATE, OnOff,
     * onoff and onOffSwitch.
     */
    public static SwitchPropertyMap onOff = onoffStatus;
    // read as text by every screen (e.g. "80"), so the enum form of the same pair
    public static EnumPropertyMap BRIGHTNESS = brightnessPercentEnum;
    /**
     * This is the enum instance, distinct from the int brightnessPercent instance over the same
     * brightness percent pair.
     */
    public static EnumPropertyMap brightness = brightnessPercentEnum;
    public static EnumPropertyMap COLOR_TEMPERATURE = colorTempValue;
    public static EnumPropertyMap colorTemperature = colorTempValue;
    /**
     * TEMPERATURE and HUMIDITY are the int forms; the lowercase temperature and humidity further
     * down are the float forms of the same pairs.
     */
    public static IntRangePropertyMap TEMPERATURE = temperatureValue;
    public static IntRangePropertyMap HUMIDITY = humidityValue;
    /**
     * TARGET_TEMPERATURE is the int form; TARGET_TEMPERATURE_DECIMAL and AC_TEMPERATURE read the
     * same pair as float and enum.
     */
    public static IntRangePropertyMap TARGET_TEMPERATURE = thermostatTargetTemp;
    public static IntRangePropertyMap CURTAIN_PERCENT = curtainPercent;
    public static IntRangePropertyMap THERMOSTAT_LOCAL_TEMP = thermostatLocalTemp;
    public static IntRangePropertyMap THERMOSTAT_LOCAL_HUMIDITY = thermostatLocalHumidity;
    // 内反锁 (door lock locked from inside) as a linkage condition
    public static SwitchPropertyMap REVERSE_LOCK_CONDITION = doorLockInsideLockState;
    // 门锁门状态 (door open/closed), as the property table's door_status of type 300 locks
    public static SwitchPropertyMap DOOR_LOCK_STATUS = doorLockDoorState;
    // did of the lock's video module (its physical device id)
    public static EnumPropertyMap VIDEO_DEVICE_DID = physicalDevInfoPdid;

    //========================= names the Flutter device model (HmDevice) reads =========================
    public static EnumPropertyMap THERMOSTAT_MODE = thermostatRunMode;
    /**
     * power and runState get their own enum instances here; no earlier field describes these
     * members.
     */
    public static EnumPropertyMap THERMOSTAT_POWER = new EnumPropertyMap("thermostat", "power");
    public static EnumPropertyMap THERMOSTAT_STATE = new EnumPropertyMap("thermostat", "runState");
    /**
     * CURRENT_TEMPERATURE and THERMOSTAT_LOCAL_TEMP are the same int instance.
     */
    public static IntRangePropertyMap CURRENT_TEMPERATURE = thermostatLocalTemp;
    public static IntRangePropertyMap HEATER_TEMPERATURE = new IntRangePropertyMap("heater", "temperature");
    /**
     * Built without bounds, so getMin and getDefault return -Float.MAX_VALUE until setMin is
     * called.
     */
    public static FloatRangePropertyMap TEMPERATURE_STEP = new FloatRangePropertyMap("thermostat", "tempStep");
    public static IntRangePropertyMap WIND_SPEED = new IntRangePropertyMap("thermostat", "windSpeed");
    public static EnumPropertyMap WIND_DIRECTION = new EnumPropertyMap("thermostat", "windDirection");
    // Target temperature as stored text (object air conditioners pass it on unparsed)
    public static EnumPropertyMap AC_TEMPERATURE = new EnumPropertyMap("thermostat", "targetTemp");
    /**
     * Float reading of the windSpeed pair that WIND_SPEED reads as an int: stored "2.5" gives 2.5f
     * here and 2 there.
     */
    public static FloatRangePropertyMap WIND_LEVEL = new FloatRangePropertyMap("thermostat", "windSpeed");
    // Water leak state: "abnormal" or "normal" (properties.waterAlarm.status)
    public static EnumPropertyMap DEVICE_STATE = new EnumPropertyMap("waterAlarm", "status");
    // 空气主题 (the device's "topic" object)
    public static EnumPropertyMap AIR_CURRENT_TOPIC = topicCurrentTopic;
    public static EnumPropertyMap AIR_TOPIC_LIST = topicTopicList;
    public static EnumPropertyMap AIR_TOPIC_CONFIG = topicTopicRule;
    public static ArrayPropertyMap SCHEDULE_TIMING = timingRuleList;
    /**
     * HOT_WATER_MODE is a new instance, and waterHeaterMode further down aliases it.
     * HOT_WATER_TEMPERATURE aliases hotWaterManagerWaterTemp and keeps its -1 default.
     */
    public static EnumPropertyMap HOT_WATER_MODE = new EnumPropertyMap("hotWaterManager", "mode");
    public static IntRangePropertyMap HOT_WATER_TEMPERATURE = hotWaterManagerWaterTemp;
    public static EnumPropertyMap HOT_WATER_STATE = new EnumPropertyMap("hotWaterManager", "status");
    /**
     * These zero-cold-water names alias the earlier instances, as do zeroColdWaterSwitch and
     * zeroColdWaterValue further down.
     */
    public static SwitchPropertyMap ZERO_COLD_WATER_ENABLE = zeroColdWaterEnable;
    public static EnumPropertyMap ZERO_COLD_WATER_MODE = zeroColdWaterMode;
    public static EnumPropertyMap ZERO_COLD_WATER_STATE = zeroColdWaterStatus;
    public static EnumPropertyMap SCENE = sceneScene;
    // 屏幕炫彩主题
    public static EnumPropertyMap SCREEN_CURRENT_TOPIC = screenColorTopic;
    public static EnumPropertyMap SCREEN_TOPIC_LIST = new EnumPropertyMap("screenColorTopic", "topicList");
    public static EnumPropertyMap SCREEN_TOPIC_COLOR = new EnumPropertyMap("screenColorTopic", "color");
    public static EnumPropertyMap SCREEN_TOPIC_SPEED = new EnumPropertyMap("screenColorTopic", "speed");
    // 面板安装位置/方向
    public static EnumPropertyMap INSTALLATION_POSITION = new EnumPropertyMap("installation", "position");
    /**
     * INSTALLATION_DIRECTION aliases leftRightDirection, while position has its own new instance
     * above.
     */
    public static EnumPropertyMap INSTALLATION_DIRECTION = installationLeftRightDirection;
    // 窗帘
    public static EnumPropertyMap CURTAIN_STATE = curtainAction;
    /**
     * The curtain members introduced here (direction, travel, positions) get new instances;
     * CURTAIN_STATE is curtainAction.
     */
    public static EnumPropertyMap CURTAIN_DIRECTION = new EnumPropertyMap("curtain", "direction");
    public static IntRangePropertyMap CURTAIN_TRAVEL = new IntRangePropertyMap("curtain", "travel");
    public static ArrayPropertyMap CURTAIN_POSITIONS = new ArrayPropertyMap("curtain", "positions");
    // 组合设备
    public static DeviceCombinedPropertyMap COMBINED_DEVICES = combinedDeviceList;
    /**
     * The names cross over: COMBINED_MODE reads runStatus and COMBINED_STATE reads combinedStatus.
     */
    public static EnumPropertyMap COMBINED_MODE = combinedDeviceRunStatus;
    public static EnumPropertyMap COMBINED_STATE = combinedDeviceStatus;
    // 风扇
    public static EnumPropertyMap FAN_MODE = fanControlMode;
    public static IntRangePropertyMap FAN_SPEED = fanControlSpeedPercent;
    public static SwitchPropertyMap ON_OFF_SWITCH = onoffStatus;
    public static ArrayPropertyMap SUB_DEVICE_MANAGER = subDevManagerSubDeviceList;
    /**
     * The only ExtensionCtrlPropertyMap in the registry; extensionCtrlTopicMode reads another
     * member of the same object as an enum.
     */
    public static ExtensionCtrlPropertyMap EXTENSION_CONTROL = new ExtensionCtrlPropertyMap("extensionCtrl", "onSleep");

    //========================= names the Flutter device util reads =========================
    public static EnumPropertyMap lightTheme = lightTopicCurrentTopic;
    public static EnumPropertyMap lightThemeList = lightTopicTopicList;
    /**
     * The colour temperature bounds have three names each: minColorTemperature,
     * colorTemperatureMin and MIN_COLOR_TEMPERATURE all hold colorTempMinValue, and the three max
     * names hold colorTempMaxValue.
     */
    public static EnumPropertyMap minColorTemperature = colorTempMinValue;
    public static EnumPropertyMap maxColorTemperature = colorTempMaxValue;
    /**
     * These two resolve to the float descriptors, so stored "45.5" reads as 45.5f here but 45
     * through HUMIDITY.
     */
    public static FloatRangePropertyMap temperature = temperatureValueFloat;
    public static FloatRangePropertyMap humidity = humidityValueFloat;
    public static EnumPropertyMap waterHeaterMode = HOT_WATER_MODE;
    /**
     * Hue, saturation and lightness each have three aliases here and below (for example lightHue,
     * HUE and COLOR_HUE) over one enum instance. COLOR_HSL and COLOR read the combined HSL member.
     */
    public static EnumPropertyMap lightHue = colorH;
    public static EnumPropertyMap lightSaturation = colorS;
    public static EnumPropertyMap lightLightness = colorL;
    public static EnumPropertyMap colorTemperatureMin = colorTempMinValue;
    public static EnumPropertyMap colorTemperatureMax = colorTempMaxValue;
    public static SwitchPropertyMap POWER_STATE = onoffStatus;
    public static SwitchPropertyMap OnOff = onoffStatus;
    public static SwitchPropertyMap onoff = onoffStatus;
    public static SwitchPropertyMap onOffSwitch = onoffStatus;
    public static EnumPropertyMap Brightness = brightnessPercentEnum;
    // a light's frequently used modes and the one selected (LightModeManager)
    public static ArrayPropertyMap FrequentlyModeList = modeModeList;
    public static EnumPropertyMap SelectedFrequentlyMode = modeSelectMode;
    // dimmer light settings (MixPadD1LightSettingFragment); powerOnConfig is the "onoff" object that carries powerOnStatus
    public static SwitchPropertyMap dimmingEnable = brightnessEnable;
    public static EnumPropertyMap powerOnStatus = onoffPowerOnStatus;
    /**
     * powerOnConfig and powerOnStatus are one instance, so both read the same onoff powerOnStatus
     * pair.
     */
    public static EnumPropertyMap powerOnConfig = onoffPowerOnStatus;
    public static EnumPropertyMap slowLightTime = brightnessSlowBrightTime;
    public static EnumPropertyMap slowDownTime = brightnessSlowDownTime;
    public static EnumPropertyMap MIN_COLOR_TEMPERATURE = colorTempMinValue;
    public static EnumPropertyMap MAX_COLOR_TEMPERATURE = colorTempMaxValue;
    public static EnumPropertyMap HUE = colorH;
    public static EnumPropertyMap SATURATION = colorS;
    public static EnumPropertyMap LIGHTNESS = colorL;
    public static EnumPropertyMap COLOR_HUE = colorH;
    public static EnumPropertyMap COLOR_SATURATION = colorS;
    public static EnumPropertyMap COLOR_LIGHTNESS = colorL;
    public static EnumPropertyMap COLOR_HSL = colorHsl;
    public static EnumPropertyMap CURRENT_LIGHT_TOPIC = lightTopicCurrentTopic;
    public static EnumPropertyMap LIGHT_TOPIC_LIST = lightTopicTopicList;
    public static EnumPropertyAppliancesMap APPLIANCES_TYPE = appliancesType;
    public static FloatRangePropertyMap TARGET_TEMPERATURE_DECIMAL = thermostatTargetTempFloat;
    public static SwitchPropertyMap zeroColdWaterSwitch = zeroColdWaterEnable;
    public static IntRangePropertyMap zeroColdWaterValue = zeroColdWaterWorkTime;

    //========================= control-command maps (DeviceUtil builds the device commands from them) =========================
    //窗帘: 步进开合与窗帘类型 (e.g. "BlindCurtain" also takes an angle)
    public static EnumPropertyMap curtainStep = new EnumPropertyMap("curtain", "step");
    /**
     * curtainType is also reachable as CURTAIN_TYPE and CURTAIN_TYPE_PROPERTY.
     */
    public static EnumPropertyMap curtainType = new EnumPropertyMap("curtain", "type");

    //手动模式: 主模式与档位; 档位步长为0.5的设备用 precisionLevel (same pair, read as float)
    public static EnumPropertyMap mainMode = new EnumPropertyMap("manual", "mode");
    /**
     * level and precisionLevel read the same manual level member: stored "2.5" gives 2 through
     * level and 2.5f through precisionLevel.
     */
    public static IntRangePropertyMap level = new IntRangePropertyMap("manual", "level");
    public static FloatRangePropertyMap precisionLevel = new FloatRangePropertyMap("manual", "level");
    /**
     * levelStep has no bounds set, so getDefault is -Float.MAX_VALUE, while getObjectValue falls
     * back to 0f for a missing row.
     */
    public static FloatRangePropertyMap levelStep = new FloatRangePropertyMap("manual", "levelStep");
    public static EnumPropertyMap workMode = new EnumPropertyMap("workMode", "mode");

    //恒温保持与定时
    public static SwitchPropertyMap holdMode = new SwitchPropertyMap("holdMode", "enable");
    /**
     * holdMode temperature is read as a switch, so isOn is true only for stored text equal to
     * "on", ignoring case.
     */
    public static SwitchPropertyMap holdModeTemperature = new SwitchPropertyMap("holdMode", "temperature");
    public static SwitchPropertyMap timerSwitch = new SwitchPropertyMap("timer", "enable");
    public static EnumPropertyMap timerDuration = new EnumPropertyMap("timer", "duration");

    //灯: 亮度档位, 颜色模式, 灯光模式, 光感开关与光感时长
    public static IntRangePropertyMap brightnessLevel = new IntRangePropertyMap("brightness", "level");
    public static EnumPropertyMap colorMode = new EnumPropertyMap("colorMode", "mode");
    public static EnumPropertyMap lightMode = new EnumPropertyMap("light", "mode");
    /**
     * futureSwitch and photosensitiveTime are further members of the light object that lightMode
     * reads.
     */
    public static SwitchPropertyMap futureSwitch = new SwitchPropertyMap("light", "futureSwitch");
    public static IntRangePropertyMap photosensitiveTime = new IntRangePropertyMap("light", "photosensitiveTime");

    //声光报警器: 灯光模式, 声音(模式/音量/时长/功能), 自动关闭(开关/延时)
    public static EnumPropertyMap soundLightMode = lightMode;
    /**
     * soundLightMode above is lightMode itself, so the sound-light alarm and the light share one
     * mode descriptor.
     */
    public static EnumPropertyMap soundMode = new EnumPropertyMap("sound", "mode");
    public static IntRangePropertyMap soundVolume = new IntRangePropertyMap("sound", "volume");
    public static IntRangePropertyMap soundDuration = new IntRangePropertyMap("sound", "duration");
    public static EnumPropertyMap soundFunction = new EnumPropertyMap("sound", "function");
    /**
     * shutdown falls back to off and shutdownDelay to 0 when no row exists.
     */
    public static SwitchPropertyMap shutdown = new SwitchPropertyMap("shutdown", "enable");
    public static IntRangePropertyMap shutdownDelay = new IntRangePropertyMap("shutdown", "delay");
    public static EnumPropertyMap CURTAIN_TYPE = curtainType;
    /**
     * BRIGHTNESS_LEVEL and LEVEL are both brightnessLevel, an int descriptor separate from the
     * percent ones.
     */
    public static IntRangePropertyMap BRIGHTNESS_LEVEL = brightnessLevel;

    /**
     * Lowest and highest target temperature the thermostat accepts.
     */
    public static IntRangePropertyMap thermostatMinTemp = new IntRangePropertyMap("thermostat", "minTemp");
    /**
     * MIN_TEMPERATURE and MAX_TEMPERATURE alias these int instances. With the default of 0, a
     * device without these rows reads 0 for both bounds.
     */
    public static IntRangePropertyMap thermostatMaxTemp = new IntRangePropertyMap("thermostat", "maxTemp");
    public static IntRangePropertyMap MIN_TEMPERATURE = thermostatMinTemp;
    public static IntRangePropertyMap MAX_TEMPERATURE = thermostatMaxTemp;

    //========================= names the callers use for the descriptors above =========================

    public static DurationPropertyMap leaveHomeDuration = leaveHomeEnable;
    /**
     * leaveHomeDuration and DURATION are both leaveHomeEnable, the only DurationPropertyMap here.
     */
    public static IntRangePropertyMap minBrightness = brightnessLowestBright;
    public static MultiPropertyMap NETWORK_INFO = physicalDevInfoNetInfo;
    /**
     * These are final aliases and cannot be reassigned, unlike most fields here.
     */
    public static final SwitchPropertyMap UNCLOSED_ALARM_SWITCH = doorLockUnclosedAlarmCfg;
    public static final IntRangePropertyMap VOLUME_LEVEL = doorLockVolume;
    public static final SwitchPropertyMap FACE_SWITCH = doorLockFaceUnlockCfg;
    public static EnumPropertyMap CURTAIN_TYPE_PROPERTY = curtainType;

    // 按键配置 (the key binds of an object-model switch)
    public static ArrayPropertyMap KEY_CONFIG = keyConfig;

    // 亮度档位
    public static IntRangePropertyMap LEVEL = brightnessLevel;

    // 调光开关 (the dimmer's dimming on/off) and 假日模式 (holiday mode, the leave-home period), as MixDimmer2LightFragment reads them
    public static SwitchPropertyMap DIMMING = brightnessEnable;
    public static DurationPropertyMap DURATION = leaveHomeEnable;

    // 颜色 (HSL)
    public static EnumPropertyMap COLOR = colorHsl;

    // 温控器运行模式
    public static EnumPropertyMap THERMOSTAT_RUN_MODE = thermostatRunMode;

    // 设备类型描述 (e.g. "Downlight", "Spotlight")
    public static EnumPropertyMap DEVICE_TYPE_DESC = new EnumPropertyMap("Descriptor", "deviceType");

    // 多路设备的路序 (address order of a multi-way device's channel)
    public static IntRangePropertyMap ADDRESS_ORDER = new IntRangePropertyMap("address", "order");
}
