/*
 * A deprecated registry of shared property instances and static helpers that read values from
 * device status lists. Each lookup finds a status entry by exact equality of its property name
 * with the property's key. Ints are then parsed and clamped, strings are checked against an
 * optional enum, and switches are compared with getValueOn. Several fields are aliases of the same
 * object, not copies. The helpers at the end are alternate names that delegate to the main
 * methods.
 */
package com.zenlavex.homemate.data.om;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 属性和状态直接归纳成一个整体上的概念再去使用，因此下面的标签我们都用“属性”统称。
 * <p>
 * 注册类
 * 添加新的属性需要在此里面添加
 */

@Deprecated
public class PropertyRegistry {

    /**
     * Key "onOff" differs from ONOFF_SWITCH's "onoff" only in case. Matching uses equals, so the
     * two read different status entries.
     */
    public static final SwitchProperty DEFAULT_SWITCH = new SwitchProperty();

    /**
     * Default false applies when isSwitchOnFromList finds no "onoff" entry.
     */
    public static final SwitchProperty ONOFF_SWITCH = new SwitchProperty("onoff");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 门状态
     */
    public static final SwitchProperty DOOR_STATUS_SWITCH = new SwitchProperty("door_status");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁的状态
     */
    public static final SwitchProperty HANDLE_SWITCH = new SwitchProperty("handle");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁反锁开关 默认关闭
     */
    public static final SwitchProperty REVERSE_LOCK_SWITCH = new SwitchProperty("reverse_lock");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 布防开关
     */
    public static final SwitchProperty ARMING_SWITCH = new SwitchProperty("arming_switch");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁门未关报警开关
     */
    public static final SwitchProperty NOCLOSE_ALARM_SWITCH = new SwitchProperty("noclose_alarm");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 手动开门报警
     */
    public static final SwitchProperty MANUAL_UNLOCK_ALARM_SWITCH = new SwitchProperty("manual_unlock_alarm");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁儿童锁的开关
     */
    public static final SwitchProperty CHILD_LOCK_SWITCH = new SwitchProperty("clild_lock");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 指纹试用开关
     */
    public static final SwitchProperty FP_TRIAL_SWITCH = new SwitchProperty("fp_trial");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁省电开关
     */
    public static final SwitchProperty POWER_SAVE_SWITCH = new SwitchProperty("power_save");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁隐私模式开关
     */
    public static final SwitchProperty STAY_SWITCH = new SwitchProperty("stay");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁用户管理开关
     */
    public static final SwitchProperty MANAGE_USER_SWITCH = new SwitchProperty("manage_user");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 劫持报警开关
     */
    public static final SwitchProperty UNLOCKED_ALARM_SWITCH = new SwitchProperty("unlocked_alarm");

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)<br>
     * 电子锁操作提示音开关，默认开启
     */
    public static final SwitchProperty TONE_SWITCH = new SwitchProperty("tone", true);

    /**
     * Being a BoolProperty, it counts as on only when the status value is exactly "true".
     */
    public static final BoolProperty LOCK_FAIL_PROPERTY = new BoolProperty("lockfail", false);

    /**
     * 远程开关
     */
    public static final SwitchProperty REMOTE_CONTROL_SWITCH = new SwitchProperty("remote_control");


    /**
     * 电池剩余电量 [0~100]
     */
    public static final IntProperty.BatteryPower BATTERY_POWER = new IntProperty.BatteryPower();

    /**
     * 音量 [1~4]
     */
    public static final IntProperty.Volume VOLUME = new IntProperty.Volume();

    /**
     * 通话状态(门铃)
     *
     */
    public static final IntProperty.CallStatus CALL_STATUS = new IntProperty.CallStatus();

    /**
     * 自动闭锁时间
     */
    public static final IntProperty.AutoLock AUTO_LOCK = new IntProperty.AutoLock();
    /**
     * The same property under the name the property reports use.
     */
    public static final IntProperty.AutoLock AUTO_LOCK_TIME = AUTO_LOCK;

    /**
     * 开锁途径，枚举值
     */
    public static final StringProperty.UnlockMethods UNLOCK_METHODS = new StringProperty.UnlockMethods();

    /**
     * 子品牌ID
     */
    public static final StringProperty.Did DID = new StringProperty.Did();
    /**
     * The same object as DID, so both read the "pdid" key.
     */
    public static final StringProperty.Did KEY_DID = DID;

    /**
     * 静音模式开始时间
     */
    public static final StringProperty.Time START_TIME = new StringProperty.Time("start_time");

    /**
     * 静音模式结束时间
     */
    public static final StringProperty.Time END_TIME = new StringProperty.Time("end_time");

    /**
     * 一次性事件
     * 开锁
     */
    public static final EventProperty UNLOCK_EVENT = new EventProperty("unlock");

    /**
     * 一次性事件
     * 门铃响
     */
    public static final EventProperty DOORBELL_RING_EVENT = new EventProperty("doorbell_ring");

    /**
     * 一次性事件
     * 门未关报警
     */
    public static final EventProperty NOCLOSE_ALARM_EVENT = new EventProperty("noclose_alarm");

    /*
     * The lock screens name some of the properties above by what they show.
     */
    public static final SwitchProperty DOOR_OPEN = DOOR_STATUS_SWITCH;
    /**
     * These aliases refer to the same instances. For example, DOOR_OPEN == DOOR_STATUS_SWITCH, and
     * ANTI_LOCK and ANTI_LOCKED both read "reverse_lock".
     */
    public static final SwitchProperty ANTI_LOCK = REVERSE_LOCK_SWITCH;
    public static final SwitchProperty ANTI_LOCKED = REVERSE_LOCK_SWITCH;
    public static final SwitchProperty ARMED = ARMING_SWITCH;
    public static final SwitchProperty CHILD_LOCK = CHILD_LOCK_SWITCH;
    public static final SwitchProperty UNCLOSED_ALARM = NOCLOSE_ALARM_SWITCH;
    public static final SwitchProperty STAY_ALARM = STAY_SWITCH;
    /**
     * Shares LOCK_FAIL_PROPERTY, so its on value is "true" rather than "on".
     */
    public static final BoolProperty LOCK_FAILURE = LOCK_FAIL_PROPERTY;
    public static final IntProperty.BatteryPower BATTERY = BATTERY_POWER;
    /**
     * LOCKED reads the "handle" key, so it is on when that status is "on".
     */
    public static final SwitchProperty LOCKED = HANDLE_SWITCH;
    /**
     * ARMED, PROTECTING and LEAVE_HOME_PROTECT all read "arming_switch", with default false.
     */
    public static final SwitchProperty PROTECTING = ARMING_SWITCH;
    public static final SwitchProperty LEAVE_HOME_PROTECT = ARMING_SWITCH;
    /**
     * Shares TONE_SWITCH, so a list with no "tone" entry yields true through isSwitchOnFromList.
     */
    public static final SwitchProperty NOTIFY_SOUND = TONE_SWITCH;
    /** 水锁（防误触）开关 */
    public static final SwitchProperty WATER_LOCK = new SwitchProperty("water_lock");
    /** 锁开关 */
    public static final SwitchProperty LOCK_SWITCH = new SwitchProperty("lock_switch");
    /** 室内未反锁提醒 */
    public static final SwitchProperty NO_LOCK_INSIDE = new SwitchProperty("no_lock_inside");
    /** 开放设置模式（门锁进入添加用户的设置状态） */
    public static final SwitchProperty OPEN_SETUP = new SwitchProperty("open_setup");

    /**
     * 取整型属性值，限制在[min, max]内；状态不匹配或为空时返回默认值
     */
    public static int getIntValue(IntProperty intProperty, DevicePropertyStatus devicePropertyStatus) {
        // The default is returned unclamped on the three early exits: null status, another key, or
        // an empty value.
        int defaultInt = intProperty.getDefault();
        if (devicePropertyStatus == null) {
            return defaultInt;
        }
        if (!intProperty.getKey().equals(devicePropertyStatus.getProperty())) {
            return defaultInt;
        }
        if (TextUtils.isEmpty(devicePropertyStatus.getValue())) {
            return defaultInt;
        }

        // Starting from the default lets a parse failure fall through to clamping. For Volume,
        // "abc" leaves 0, which clamps to 1.
        int valueInt=defaultInt;
        try {
             valueInt = Integer.parseInt(devicePropertyStatus.getValue());
        } catch (NumberFormatException e) {
            MyLogger.ylog().i("getInt: format error"+devicePropertyStatus.getValue());
        }
        // Clamps into range. For BatteryPower, "150" returns 100 and "-5" returns 0.
        if (valueInt < intProperty.getMin()) {//can not<min
            return intProperty.getMin();
        }
        if (valueInt > intProperty.getMax()) {//can not >max
            return intProperty.getMax();
        }
        return valueInt;
    }

    /**
     * @see #getIntValue(IntProperty, DevicePropertyStatus) 从列表中取第一个匹配的属性
     */
    public static int getIntValueFromList(IntProperty intProperty, List<DevicePropertyStatus> devicePropertyStatusList) {
        // A null or empty list returns the default.
        int defaultInt = intProperty.getDefault();
        if(!CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)){
            return defaultInt;
        }
        // Only the first entry with a matching key is used; later entries with the same key are
        // never read.
        for(DevicePropertyStatus devicePropertyStatus : devicePropertyStatusList){
            if(!intProperty.getKey().equals(devicePropertyStatus.getProperty())){
                continue;
            }
            // An empty value returns the default at once instead of searching further.
            if(TextUtils.isEmpty(devicePropertyStatus.getValue())){
                return defaultInt;
            }

            int valueInt=defaultInt;
            try {
                valueInt = Integer.parseInt(devicePropertyStatus.getValue());
            } catch (NumberFormatException e) {
                MyLogger.ylog().i("getInt: format error"+devicePropertyStatus.getValue());
            }
            if (valueInt < intProperty.getMin()) {//can not<min
                return intProperty.getMin();
            }
            if (valueInt > intProperty.getMax()) {//can not >max
                return intProperty.getMax();
            }
            return valueInt;
        }

        // Reached only when no entry has the key.
        return defaultInt;
    }

    /**
     * Returns the first entry whose property equals the key, or null when the list is empty or has
     * no match.
     */
    public static DevicePropertyStatus findPropertyStatus(BaseProperty baseProperty, List<DevicePropertyStatus> devicePropertyStatusList) {

        if (CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatusList) {
                if (baseProperty.getKey().equals(devicePropertyStatus.getProperty())) {
                    MyLogger.ylog().i("isSwitchOn: " + devicePropertyStatus.getProperty() + ",:" + devicePropertyStatus.getValue());
                    return devicePropertyStatus;
                }
            }
        }
        MyLogger.ylog().i("isSwitchOn: " + baseProperty.getKey() + "->no found");

        return null;
    }

    /**
     * 取字符串属性值；有枚举时值不在枚举内则返回默认值
     */
    public static String getStringValue(StringProperty stringProperty, List<DevicePropertyStatus> devicePropertyStatusList) {
        // Every StringProperty shown inherits the null default, so a missing or rejected value
        // returns null.
        String defaultValue = stringProperty.getDefault();
        if (CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatusList) {
                if (stringProperty.getKey().equals(devicePropertyStatus.getProperty())) {
                    // With no enum, the raw value is returned as it is, even if it is empty or
                    // null.
                    if(stringProperty.getEnum()==null || stringProperty.getEnum().size()<=0){
                        return devicePropertyStatus.getValue();
                    }
                    // The value must equal an enum entry exactly. With UnlockMethods, "card"
                    // returns "card" and "Card" returns the default.
                    if(stringProperty.getEnum().contains(devicePropertyStatus.getValue())){
                        return devicePropertyStatus.getValue();
                    }else{
                        return defaultValue;
                    }
                }
            }
        }
        return defaultValue;
    }


    /**
     * @param switchProperty        属性
     * @param devicePropertyStatus  状态
     */
    public static boolean isSwitchOn(SwitchProperty switchProperty, DevicePropertyStatus devicePropertyStatus) {
        // When status is null or its key differs, the result is false and defaultValue is ignored.
        // The list variant returns defaultValue instead, so TONE_SWITCH gives false here but true
        // from an empty list.
        if (devicePropertyStatus != null && switchProperty.getKey().equals(devicePropertyStatus.getProperty())) {
            MyLogger.ylog().i("isSwitchOn: " + devicePropertyStatus.getProperty() + "," + switchProperty.getValueOn() + ":" + devicePropertyStatus.getValue());
            // Exact match with the property's on string: "on" for SwitchProperty, "true" for
            // BoolProperty, "1" for SwitchIntProperty. "ON" gives false.
            return switchProperty.getValueOn().equals(devicePropertyStatus.getValue());
        }
        MyLogger.ylog().i("isSwitchOn: " + switchProperty.getKey() + "->no found");
        return false;
    }

    /**
     * @see #isSwitchOn(SwitchProperty, DevicePropertyStatus)
     */
    public static boolean isSwitchOnFromList(SwitchProperty switchProperty, List<DevicePropertyStatus> devicePropertyStatusList) {

        // The first entry with a matching key decides, and its value alone is compared. A null
        // value gives false, not the default.
        if (CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatusList) {
                if (switchProperty.getKey().equals(devicePropertyStatus.getProperty())) {
                    MyLogger.ylog().i("isSwitchOn: " + devicePropertyStatus.getProperty() + "," + switchProperty.getValueOn() + ":" + devicePropertyStatus.getValue());
                    return switchProperty.getValueOn().equals(devicePropertyStatus.getValue());
                }
            }
        }
        MyLogger.ylog().i("isSwitchOn: " + switchProperty.getKey() + " no found, defaultValue -> " + switchProperty.getDefaultValue());
        // The default is used only when the list is empty or lacks the key.
        return switchProperty.getDefaultValue();
    }

    public static String getValue(StringProperty stringProperty, List<DevicePropertyStatus> devicePropertyStatusList) {
        return getStringValue(stringProperty, devicePropertyStatusList);
    }

    public static boolean isOn(SwitchProperty switchProperty, List<DevicePropertyStatus> devicePropertyStatusList) {
        return isSwitchOnFromList(switchProperty, devicePropertyStatusList);
    }

    /**
     * Overloads the single-status getIntValue. A literal null as the second argument would not
     * compile, because it matches both the single status and the List parameter.
     */
    public static int getIntValue(IntProperty intProperty, List<DevicePropertyStatus> devicePropertyStatusList) {
        return getIntValueFromList(intProperty, devicePropertyStatusList);
    }

    public static DevicePropertyStatus getPropertyStatus(BaseProperty baseProperty, List<DevicePropertyStatus> devicePropertyStatusList) {
        return findPropertyStatus(baseProperty, devicePropertyStatusList);
    }
}
