/*
 * Base for mapping one device property between its stored status records and the JSON sent to a
 * server. key and valueName identify the property, and getObjectKey joins them into the name under
 * which DevicePropertyStatusDao stores values. Subclasses implement getObjectValue to parse that
 * stored string into their own type. The generate* methods build outgoing JSON, either as {key:
 * {valueName: value}} or in flatter forms. Static helpers convert levels between 0–255 and percent
 * and zero-pad clock times.
 */
package com.zenlavex.homemate.data.om.set;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属性map基类
 * <p>
 * properties 属性的格式
 * "serverName" : {
 * "value"  : value
 * }
 * <p>
 * "server" 服务器字段
 * "name" 值字段
 * "serverName" 属性名称
 * value :value值
 */
public abstract class BasePropertyMap implements Serializable {

    /**
     * Field names shared with subclasses and callers; within this class only KEY_SERVER and
     * KEY_NAME are used, by generateCmdJson.
     */
    public static final String KEY_CONTAIN_TOGGLE = "containToggle";

    public static final String PROPERTIES = "properties";

    public static final String ORDER = "order";

    public static final String KEY_DELAY_TIME = "delayTime";
    /**
     * "server" 服务器字段
     */
    public static final String KEY_SERVER = "server";

    /**
     * "name" 值字段
     */
    public static final String KEY_NAME = "name";

    /**
     * 动作开始
     */
    public static final String KEY_ACTION = "action";
    /**
     * 开始动作的名字
     */
    public static final String KEY_ACTION_NAME = "actionName";
    /**
     * 开始状态改变的值
     */
    public static final String KEY_ACTION_VALUE = "actionValue";

    public static final String KEY_FLASH_TIME = "flashtime";
    /**
     * 转向角度
     */
    public static final String KEY_ANGLE = "angle";

    public static final String KEY_MODE_LIST = "modeList";


    public static final String KEY_STATUS = "status";

    public static final String KEY_COUNT_DOWN = "countdown";

    public static final String KEY_SLOW_BRIGHT = "slowBrightTime";

    public static final String KEY_SLOW_DOWN = "slowDownTime";

    public static final String KEY_POWER_UP_STATUS = "powerOnStatus";

    public static final String KEY_COLOR = "color";

    public static final String KEY_MODE = "mode";

    public static final String KEY_HSL = "HSL";

    public static final String KEY_VERSION_CONTENT = "versionContent";

    public static final String KEY_VERSION_NAME = "versionName";

    public static final String KEY_PERCENT = "percent";

    public static final String KEY_LAN_ID = "lanId";

    public static final String KEY_SUB_DEVMANAGER = "subDevManager";

    /**间隔*/
    public static final String KEY_TIMING = "timing";
    /**开关状态*/
    public static final String KEY_ENABLE = "enable";
    /**开关状态*/
    public static final String KEY_ENABLETURN = "enableTurn";
    /**持续时间*/
    public static final String KEY_DURATION = "duration";
    /**子设备所需参数*/
    public static final String KEY_DCMD = "dcmd";
    /**联动条件 状态*/
    public static final String KEY_LINKAGE_KEY = "key";
    /**联动条件 操作*/
    public static final String KEY_LINKAGE_OP = "op";
    /**联动条件 值*/
    public static final String KEY_LINKAGE_VALUE = "value";

    /**联动条件 偏移 一般都是0*/
    public static final String KEY_LINKAGE_OFFSET = "offSet";
    /**延展控制*/
    public static final String KEY_EXTENSION_CTRL = "extensionCtrl";
    /**一天中的第几行*/
    public static final String KEY_RULE_NUM = "num";

    public static final String KEY_RULE_COUNT_MAX = "ruleCountMax";

    public static final String KEY_RULE_LIST = "ruleList";

    public static final String KEY_ARG = "arg";

    public static final String KEY_TYPE = "type";

    public static final String KEY_ID = "id";

    public static final String KEY_MODE_ID = "modeId";

    public BasePropertyMap(String key, String valueName) {
        this.key = key;
        this.valueName = valueName;
    }


    /**
     * key names the outer JSON object and valueName the field inside it, as generateProperties
     * builds them; both are serialized with the map.
     */
    String key;
    String valueName;

    public String getKey() {
        return key;
    }

    public String getValueName() {
        return valueName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * 获取触发联动 和 定时 的值key
     */
    public String getConditionKey() {
        // Unlike getObjectKey, this always inserts the underscore, so key "light" with an empty
        // valueName gives "light_".
        return getKey() + "_" + getValueName();
    }


    public String getConditionProperties() {
        return getConditionProperties(null);
    }

    /**
     * 获取触发联动 属性值，由子类去处理
     */
    public String getConditionProperties(Object value) {
        // Base default is null; the no-argument overload arrives here with a null value.
        return null;
    }

    /**
     * 获取触发联动 和 定时 的值key
     */
    public String getObjectKey() {
        // key "light" with valueName "value" gives "light_value", while a null or empty valueName
        // gives just "light". This is the property name the DAO lookups use.
        if (TextUtils.isEmpty(valueName)) {
            return getKey();
        } else {
            return getKey() + "_" + getValueName();
        }
    }


    /**
     * Static form of getObjectKey with the same joining rule, for callers that hold only the two
     * strings.
     */
    public static String getObjectKey(String key, String valueName) {

        if (TextUtils.isEmpty(valueName)) {
            return key;
        } else {
            return key + "_" + valueName;
        }
    }

    /**
     * Subclasses narrow the return type, for example to String, JSONArray, a device list or
     * Duration.
     */
    public abstract Object getObjectValue(String deviceId);

    public boolean hasProperty(String deviceId) {
        // The record's property is compared again after the lookup, so a record under any other
        // name reports false.
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getObjectKey());
        if (devicePropertyStatus != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty());
            return getObjectKey().equals(devicePropertyStatus.getProperty());
        }
        return false;
    }

    public static Object getValueObject(String deviceId, String key, String valueName) {
        // Scans every status of the device in list order and returns the raw value of the first
        // record named key_valueName; null when the list is empty or nothing matches.
        List<DevicePropertyStatus> devicePropertyStatuses = DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId);
        if (!CollectionUtil.isEmptyCollection(devicePropertyStatuses)) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatuses) {
                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
                if (getObjectKey(key, valueName).equals(devicePropertyStatus.getProperty())) {
                    return devicePropertyStatus.getValue();
                }
            }
        }
        return null;
    }

    //tag 根据key 和 value 获取服务器需要传递的参数
    public JSONObject generateCmdJson(Object value) {
        // Produces {"server": key, "name": value}; key "light" with value 1 gives
        // {"server":"light","name":1}.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(KEY_SERVER, key);
            jobj.put(KEY_NAME, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Builds {key: {valueName: value}}; a null or empty value gives {key: {}} because
     * generatePropertyValue leaves the inner object empty.
     */
    public JSONObject generateProperties(Object value) {
        JSONObject jobj = new JSONObject();
        JSONObject jobjValue = generatePropertyValue(value);
        try {
            jobj.put(key, jobjValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }


    //tag 生成properties 键值对的属性值
    public JSONObject generatePropertyValue(Object value) {
        JSONObject jobj = new JSONObject();
        try {
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                jobj.put(getValueName(), value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * 获取当前属性生成的格式
     */
    public JSONObject generateProperties(JSONObject jsonObject) {
        // Same shape as generateMultiProperties for an object argument: {key: jsonObject}, with no
        // valueName level added.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(key, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }


    public JSONObject generateMultiProperties(Object value) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Maps 0–255 to 0–100 with rounding, so 255 gives 100 and 128 gives 50. A positive level that
     * rounds to 0, such as 1 (0.39), is lifted to 1, so a nonzero level never reads as 0 percent.
     */
    public static int getPrecent(int value2) {
        int value = Math.round((float) 100 * value2 / (float) 255);
        if (value == 0 && value2 > 0) {
            value = 1;
        }
        return value;
    }

    public int getBrightByPercent(int percent) {
        // Starts from percent × 2.55 (50 gives 128), floors it at 5, then steps one level at a
        // time until getPrecent returns exactly percent. For percent 1 the start value 3 is
        // floored to 5, getPrecent(5) is 2, and stepping down stops at 3. The floor can therefore
        // be undone by the downward search.
        int value2 = Math.round(percent * 2.55F);
        if (value2 < 5) {
            value2 = 5;
        }
        int value = getPrecent(value2);
        if (value < percent) {
            while (value < percent) {
                value2 += 1;
                value = getPrecent(value2);
            }
        } else if (value > percent) {
            while (value > percent) {
                value2 -= 1;
                value = getPrecent(value2);
            }
        }
        return value2;
    }

    /**
     * Scales without the search: 50 gives round(127.5) = 128 and 100 gives 255.
     */
    public static int getValue2(int value) {
        if (value != 0) {
            return Math.round((float) 255 * value / (float) 100);
        }
        return 0;
    }

    public static String checkTimeFormat(String hour, String min, String second) {
        String time = "";
        // Pads single-character parts, so ("6", "5", "0") gives "06:05:00". Seconds are added only
        // when they are non-empty and parse to a non-negative integer; otherwise the result stays
        // "06:05".
        if (hour.length() < 2) {
            time = "0" + hour + ":";
        } else {
            time = hour + ":";
        }
        if (min.length() < 2) {
            time += "0" + min;
        } else {
            time += min;
        }
        try {
            if (!TextUtils.isEmpty(second) && Integer.parseInt(second) >= 0) {
                if (second.length() < 2) {
                    time += ":0" + second;
                } else {
                    time += ":" + second;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }


    public static String checkTimeFormat(int hour, int minute, int second) {
        // A negative second means no seconds part: (9, 5, -1) gives "09:05".
        String time = checkTimeFormat(hour, minute);
        if (second >= 0) {
            if (second < 10) {
                time += ":0" + second;
            } else {
                time += ":" + second;
            }
        }
        return time;
    }

    public String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        // Needs at least one colon, because split[1] is read unconditionally. Missing seconds
        // default to "00", so "6:00" becomes "06:00:00".
        String[] split = time.split(":");
        return checkTimeFormat(split[0], split[1], split.length >= 3 ? split[2] : "00");
    }

    public static String checkTimeFormat(int hour, int min) {
        String time = "";
        if (hour < 10) {
            time = "0" + hour + ":";
        } else {
            time = hour + ":";
        }
        if (min < 10) {
            time += "0" + min;
        } else {
            time += min;
        }
        return time;
    }

}
