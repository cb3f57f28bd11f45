/*
 * Reads the stored state of a multi-light device and its sub-lights from the property store and
 * DAOs, and builds a JSON status object for it. getLightIds finds the base and back sub-light ids
 * in the parent's sub-device list. getSkyProObjectStatus then picks whichever of those lights is
 * on and fills in brightness plus a colour temperature, a custom colour or a topic preset, using
 * private put helpers that all write into one shared JSONObject. The parent and label lookups go
 * the other way, from a sub-device to its parent, first by trimming the id and then through the
 * stored parent-id property. JSON and parsing failures in the status and label methods are caught
 * and printed, so those callers get a partial or empty result.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

public class SkyProLightUtil {

    public static final String LABEL_KEY = "Label";
    public static final String SYSTEM_LABEL_KEY = "systemLabel";
    public static final String MASTER_LIGHT = "masterLight";
    public static final String BASE_LIGHT = "baseLight";
    public static final String BACK_LIGHT = "backLight";

    /**
     * With isAll false nothing is added, and an empty object is returned after being logged. The
     * base light wins: the back light is read only when the base light is off, and when both are
     * off the object stays empty.
     */
    public static JSONObject getSkyProObjectStatus(Device device, boolean isAll) {
        JSONObject jsonObject = new JSONObject();
        if (device == null) {
            MyLogger.hzqLog().e("sound light, deviceId is null.");
            return jsonObject;
        }
        try {
            if (isAll) {
                String[] lightIds = getLightIds(device);
                String baseLightId = lightIds[0];
                String backLightId = lightIds[1];
                if (ObjectModelPropertyMap.onoffStatus.isOn(baseLightId)) {
                    putBrightness(baseLightId, jsonObject);
                    // The latest stored extensionCtrl decides which colour data goes with the
                    // brightness. An empty or custom_color_temperature topicMode gives a colour
                    // temperature, custom_color copies the stored HSL colour, and any other name
                    // goes to putTopicMode. For example, topicMode "lavender" adds a fixed HSL
                    // preset and sets topicMode to custom_color.
                    DevicePropertyStatus extensionCtrl = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(baseLightId, "extensionCtrl");
                    if (extensionCtrl != null) {
                        // A stored value that is not valid JSON throws here; the outer catch then
                        // returns the object holding only the brightness.
                        String topicMode = new JSONObject(extensionCtrl.getValue()).optString("topicMode");
                        if (TextUtils.isEmpty(topicMode) || "custom_color_temperature".equals(topicMode)) {
                            putColorTemperature(baseLightId, jsonObject);
                        } else if ("custom_color".equals(topicMode)) {
                            putCustomColor(baseLightId, jsonObject);
                        } else {
                            putTopicMode(baseLightId, topicMode, jsonObject);
                        }
                    } else if (device.getSubDeviceType() == 435 || device.getSubDeviceType() == 1068) {
                        putColorTemperature(baseLightId, jsonObject);
                    }
                } else if (ObjectModelPropertyMap.onoffStatus.isOn(backLightId)) {
                    // The back light always gets brightness and colour temperature, never a custom
                    // colour or a topic preset.
                    putBrightness(backLightId, jsonObject);
                    putColorTemperature(backLightId, jsonObject);
                }
            }
            MyLogger.hlog().i("getSkyProObjectStatus:" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the parent's name when the device belongs to one of the two child families and a
     * parent is found. Otherwise it returns the child's own name, or "" when the child is not in
     * the database.
     */
    public static String getChildDeviceName(String deviceId) {
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        String name = device == null ? "" : device.getDeviceName();
        if (!TextUtils.isEmpty(deviceId) && ( ProductManager.isType505Or503Sub(device) ||
                ProductManager.isType503Sub1069(device) )) {
            // The parent id is the child id without its last two characters
            String belongDevId = deviceId.substring(0, deviceId.length() - 2);
            MyLogger.hzqLog().d("getKetSetDeviceName-> 1 belongDevId: " + belongDevId);
            Device parent = DeviceDao2.getInstance().findByDeviceId(belongDevId);
            if (parent == null) {
                // When the trimmed id matches no device, the parent id stored in the child's
                // descriptor property is tried instead.
                belongDevId = ObjectModelPropertyMap.descriptorParentId.getObjectValue(device.getDeviceId());
                MyLogger.hzqLog().d("getKetSetDeviceName-> 2 belongDevId: " + belongDevId);
                parent = DeviceDao2.getInstance().findByDeviceId(belongDevId);
            }
            if (parent != null) {
                return parent.getDeviceName();
            }
        }
        return name;
    }

    /**
     * Master-light types get "masterLight" at once, with no lookup. The other child types look up
     * the latest parent with a fixed sub-type for their family under the same uid, then read the
     * label stored for this device in the parent's sub-device list. With no parent, or no matching
     * entry, the result is "".
     */
    public static String getSystemLabel(Device device) {
        String systemLabel = "";
        Device parent = null;
        if (ProductManager.isType503Sub435(device) ||
                ProductManager.isSkyProMasterLight(device) ||
                ProductManager.isType1068(device) ) {
            systemLabel = MASTER_LIGHT;
        } else if (ProductManager.isType503Sub432(device) ) {
            parent = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), device.getDeviceType(), 435);
        } else if ( ProductManager.isType505Or503Sub(device) ) {
            parent = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), 505, 434);
        } else if (ProductManager.isType503Sub1069(device) ) {
            parent = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), 503, 1068);
        }
        if (parent == null) {
            return systemLabel;
        }
        String subDeviceListStr = ObjectModelPropertyMap.subDevManagerEnumSubDeviceList.getObjectValue(parent.getDeviceId());
        if (!TextUtils.isEmpty(subDeviceListStr)) {
            try {
                JSONArray subArray = new JSONArray(subDeviceListStr);
                for (int i = 0; i < subArray.length(); i++) {
                    JSONObject object = subArray.optJSONObject(i);
                    // getString throws when an entry lacks "deviceId", and a null entry throws as
                    // well; the catch below handles both, and the method then returns "".
                    if (object.getString("deviceId").equals(device.getDeviceId())) {
                        JSONObject labelObject = object.optJSONObject(SYSTEM_LABEL_KEY);
                        // The label may be stored either as a plain string or as an object whose
                        // "name" holds it; both forms are accepted, here and in getLightIds.
                        if (labelObject == null) {
                            return object.optString(SYSTEM_LABEL_KEY);
                        }
                        return labelObject.optString("name");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return systemLabel;
    }


    /**
     * Uses the same two-step lookup as getChildDeviceName but returns the parent Device itself. It
     * returns null for a null device, for any type outside the two child families, and when
     * neither lookup finds a parent.
     */
    public static Device getParentDevice(Device device) {
        if (device == null) {
            return null;
        }
        String childDeviceId = device.getDeviceId();
        if ( ProductManager.isType505Or503Sub(device) ||
                ProductManager.isType503Sub1069(device)) {
            String belongDevId = childDeviceId.substring(0, childDeviceId.length() - 2);
            MyLogger.hzqLog().d("getParentDeviceFromChildDeviceId-> 1 belongDevId: " + belongDevId);
            Device parent = DeviceDao2.getInstance().findByDeviceId(belongDevId);
            if (parent == null) {
                belongDevId = ObjectModelPropertyMap.descriptorParentId.getObjectValue(device.getDeviceId());
                MyLogger.hzqLog().d("getParentDeviceFromChildDeviceId-> 2 belongDevId: " + belongDevId);
                parent = DeviceDao2.getInstance().findByDeviceId(belongDevId);
            }
            return parent;
        }
        return null;
    }

    /**
     * A null or empty id returns null without querying; an unknown id reaches getParentDevice as
     * null and so also returns null.
     */
    public static Device getParentDeviceById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        return getParentDevice(device);
    }

    /**
     * Index 0 holds the base light id and index 1 the back light id. A slot stays null when no
     * entry carries that label, and when two entries share a label the later one wins. The device
     * must not be null, because its id is read first.
     */
    public static String[] getLightIds(Device device) {
        String[] lightIds = new String[2];
        JSONArray subDevListArray = ObjectModelPropertyMap.subDevManagerSubDeviceList.getObjectValue(device.getDeviceId());
        if (subDevListArray != null) {
            try {
                int length = subDevListArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject lightObject = subDevListArray.optJSONObject(i);
                    String label;
                    JSONObject labelObject = lightObject.optJSONObject(SYSTEM_LABEL_KEY);
                    if (labelObject == null) {
                        label = lightObject.optString(SYSTEM_LABEL_KEY);
                    } else {
                        label = labelObject.optString("name");
                    }
                    if (BASE_LIGHT.equals(label)) {
                        lightIds[0] = lightObject.optString("deviceId");
                    } else if (BACK_LIGHT.equals(label)) {
                        lightIds[1] = lightObject.optString("deviceId");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lightIds;
    }

    /**
     * Same scan as getLightIds, keyed by the parent device id so that no Device has to be loaded
     * first.
     */
    public static String[] getLightIdsByDeviceId(String deviceId) {
        String[] lightIds = new String[2];
        JSONArray subDevListArray = ObjectModelPropertyMap.subDevManagerSubDeviceList.getObjectValue(deviceId);
        if (subDevListArray != null) {
            try {
                int length = subDevListArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject lightObject = subDevListArray.optJSONObject(i);
                    String label;
                    JSONObject labelObject = lightObject.optJSONObject(SYSTEM_LABEL_KEY);
                    if (labelObject == null) {
                        label = lightObject.optString(SYSTEM_LABEL_KEY);
                    } else {
                        label = labelObject.optString("name");
                    }
                    if (BASE_LIGHT.equals(label)) {
                        lightIds[0] = lightObject.optString("deviceId");
                    } else if (BACK_LIGHT.equals(label)) {
                        lightIds[1] = lightObject.optString("deviceId");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lightIds;
    }

    /**
     * Brightness defaults to 50 when none is stored. A non-numeric stored value throws
     * NumberFormatException, which is not a JSONException, so it leaves this method and is caught
     * in getSkyProObjectStatus.
     */
    private static void putBrightness(String deviceId, JSONObject jsonObject) {
        try {
            String brightnessStr = ObjectModelPropertyMap.brightnessPercentEnum.getObjectValue(deviceId);
            if (TextUtils.isEmpty(brightnessStr)) {
                jsonObject.put(ObjectModelPropertyMap.brightnessPercentEnum.getKey(), ObjectModelPropertyMap.brightnessPercentEnum.generatePropertyValue((50)));
            } else {
                jsonObject.put(ObjectModelPropertyMap.brightnessPercentEnum.getKey(), ObjectModelPropertyMap.brightnessPercentEnum.generatePropertyValue((Integer.parseInt(brightnessStr))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is written when no colour is stored or the stored value has no "HSL" key. Otherwise
     * the whole stored colour object is copied and the topic is marked custom_color.
     */
    private static void putCustomColor(String deviceId, JSONObject jsonObject) {
        try {
            JSONObject valueJsonObject;
            DevicePropertyStatus colorStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, "color");
            if (colorStatus == null) {
                return;
            }
            valueJsonObject = new JSONObject(colorStatus.getValue());
            if (valueJsonObject.has("HSL")) {
                jsonObject.put("color", valueJsonObject);
                jsonObject.put("extensionCtrl", new JSONObject().put("topicMode", "custom_color"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The colour temperature defaults to 4600 when none is stored. topicMode is set to
     * custom_color_temperature, replacing any extensionCtrl already written into the same object.
     */
    private static void putColorTemperature(String deviceId, JSONObject jsonObject) {
        try {
            JSONObject objectJsonObject = new JSONObject();
            String colorTempStr = ObjectModelPropertyMap.colorTempValue.getObjectValue(deviceId);
            if (TextUtils.isEmpty(colorTempStr)) {
                objectJsonObject.put(ObjectModelPropertyMap.colorTempValue.getValueName(), 4600);
            } else {
                objectJsonObject.put(ObjectModelPropertyMap.colorTempValue.getValueName(), Integer.parseInt(colorTempStr));
            }
            jsonObject.put(ObjectModelPropertyMap.colorTempValue.getKey(), objectJsonObject);
            jsonObject.put("extensionCtrl", new JSONObject().put("topicMode", "custom_color_temperature"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the colour as {"HSL":{"H":h,"S":s,"L":l}}, the same shape putCustomColor copies from
     * storage, and marks the topic custom_color.
     */
    private static void putHsl(int h, int s, int l, JSONObject jsonObject) {
        try {
            JSONObject objectJsonObject = new JSONObject();
            objectJsonObject.put("H", h);
            objectJsonObject.put("S", s);
            objectJsonObject.put("L", l);
            jsonObject.put("color", new JSONObject().put("HSL", objectJsonObject));
            jsonObject.put("extensionCtrl", new JSONObject().put("topicMode", "custom_color"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a preset name to an index, then the index to fixed values. The first two presets become
     * colour temperatures of 3000 and 6000, and the other four become fixed HSL colours. An
     * unknown name keeps index -1 and matches no case, so nothing beyond the brightness is added.
     * deviceId is not read.
     */
    private static void putTopicMode(String deviceId, String topicMode, JSONObject jsonObject) {
        try {
            int index = -1;
            switch (topicMode) {
                case "ZhaoYang":
                    index = 0;
                    break;
                case "risingSun":
                    index = 1;
                    break;
                case "MossGreen":
                    index = 2;
                    break;
                case "Daybrilliantblue":
                    index = 3;
                    break;
                case "SakuraPink":
                    index = 4;
                    break;
                case "lavender":
                    index = 5;
                    break;

            }
            switch (index) {
                case 0:
                    // The temperature is written as {"value":3000} under the literal key "value",
                    // not through getValueName() as in putColorTemperature.
                    jsonObject.put(ObjectModelPropertyMap.colorTempValue.getKey(), new JSONObject().put("value", 3000));
                    jsonObject.put("extensionCtrl", new JSONObject().put("topicMode", "custom_color_temperature"));
                    break;
                case 1:
                    jsonObject.put(ObjectModelPropertyMap.colorTempValue.getKey(), new JSONObject().put("value", 6000));
                    jsonObject.put("extensionCtrl", new JSONObject().put("topicMode", "custom_color_temperature"));
                    break;
                case 2:
                    putHsl(167, 471, 517, jsonObject);
                    break;
                case 3:
                    putHsl(214, 735, 688, jsonObject);
                    break;
                case 4:
                    putHsl(337, 889, 750, jsonObject);
                    break;
                case 5:
                    putHsl(259, 689, 747, jsonObject);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids of the base and back lights of a SkyPro device that are set; never null.
     */
    public static List<String> getSubDeviceIds(Device device) {
        List<String> ids = new ArrayList<>();
        // Base light first, then back light, in the order getLightIds fills its slots.
        for (String id : getLightIds(device)) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
