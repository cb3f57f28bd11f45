package com.fenrofen.sdk.utils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Turns the JSON of the cloud server and of the devices into the SDK's beans. The bean field
 * names are the JSON keys, so objects are mapped with Gson; a null or malformed input gives null
 * (objects), an empty list (arrays) or -1 / "" (property values).
 */
public class JsonUtil {

    private static <T> T map(JSONObject json, Class<T> clazz) {
        return json == null ? null : GsonUtil.fromJson(json.toString(), clazz);
    }

    private static <T> ArrayList<T> mapList(JSONArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            T item = map(array.optJSONObject(i), clazz);
            if (item != null) list.add(item);
        }
        return list;
    }

    public static UserInfo getUserInfo(BaseJSONObject json) {
        return map(json, UserInfo.class);
    }

    public static MqttIotInfo getMqttIotInfo(BaseJSONObject json) {
        return map(json, MqttIotInfo.class);
    }

    public static CameraInfo getCameraInfo(JSONObject json) {
        return map(json, CameraInfo.class);
    }

    public static ArrayList<CameraInfo> getCameraInfos(BaseJSONArray array) {
        return mapList(array, CameraInfo.class);
    }

    public static ArrayList<CameraInfo> getNvrCameraInfos(BaseJSONArray array) {
        return mapList(array, CameraInfo.class);
    }

    /** The device list of the user: the "result" object of the answer. */
    public static FenrofenDevice getFenrofenDevice(BaseJSONObject json) {
        if (json == null) return null;
        JSONObject result = json.optJSONObject("result");
        return map(result != null ? result : json, FenrofenDevice.class);
    }

    public static DeviceParams getDeviceParamsIot(BaseJSONObject json) {
        return map(json, DeviceParams.class);
    }

    public static ArrayList<DeviceAlarmMessage> getAlarmMessageInfos(BaseJSONArray array, String description) {
        return mapList(array, DeviceAlarmMessage.class);
    }

    /** Seconds until the token expires: "expire" of the answer or of its "result"; 0 when absent. */
    public static int getTimeExpire(BaseJSONObject json) {
        if (json == null) return 0;
        if (json.has("expire")) return json.optInt("expire");
        JSONObject result = json.optJSONObject("result");
        return result == null ? 0 : result.optInt("expire");
    }

    /**
     * The integer value of property key in a device answer; the key is looked up at the top level
     * and then in nested objects (e.g. {"state":{"reported":{"1018":2}}} gives 2). -1 when absent.
     */
    public static int getIntegerPropertyValue(String json, String key) {
        Object value = findProperty(json, key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** Same lookup as getIntegerPropertyValue; "" when absent. */
    public static String getStringPropertyValue(String json, String key) {
        Object value = findProperty(json, key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    static Object findProperty(String json, String key) {
        try {
            return find(new JSONObject(json), key);
        } catch (Exception e) {
            return null;
        }
    }

    private static Object find(JSONObject object, String key) {
        if (object.has(key)) return object.opt(key);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            Object child = object.opt(keys.next());
            if (child instanceof JSONObject) {
                Object found = find((JSONObject) child, key);
                if (found != null) return found;
            }
        }
        return null;
    }
}
