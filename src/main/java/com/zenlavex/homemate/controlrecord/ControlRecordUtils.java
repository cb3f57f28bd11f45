/*
 * Static helpers that prepare device-control data for local control records. They fill mode names
 * into ctrlData, remap command codes, build the device id list and parameter maps, and decide from
 * an Action whether a control should be recorded at all. Mode and sub-device details are looked up
 * in ObjectModelPropertyMap and FrequentlyModeDao rather than taken from the input. The class has
 * no fields, so the methods can be called in any order.
 */
package com.zenlavex.homemate.controlrecord;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地控制记录帮助类
 */
public class ControlRecordUtils {

    /**
     * 虚拟设备混杂器D 常用模式
     */
    public static void fillFrequentlyMode(Device device, Action action, JsonObject ctrlDataObj) {
        // There are two paths. When ProductManager.isVirtualMixpadD is true, action.getValue4 is
        // the mode id looked up for this device, and ctrlDataObj gains a mode object holding that
        // mode's name and selectMode. Otherwise, a mode object already in ctrlDataObj gets its
        // name filled in from the device's modeModeList. A null device changes nothing.
        if (device != null) {
            if (ProductManager.isVirtualMixpadD(device)) {
                if (action != null) {
                    int frequentlyModeId = action.getValue4();
                    FrequentlyMode frequentlyMode = new FrequentlyModeDao().getByDeviceIdAndModeId(device.getDeviceId(), frequentlyModeId);
                    if (frequentlyMode != null) {
                        String command = action.getCommand();
                        String frequentlyModeIdStr = frequentlyModeId + "";
                        // A cancel command keeps the mode's name but leaves selectMode empty. Any
                        // other command stores the id as text, so id 3 becomes "3".
                        if (StringUtil2.isEqual(command, "cancel frequently mode")) {
                            frequentlyModeIdStr = "";
                        }
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("name", frequentlyMode.getName());
                        jsonObject.addProperty("selectMode", frequentlyModeIdStr);
                        ctrlDataObj.add("mode", jsonObject);

                    }
                }
            } else {
                if (ctrlDataObj != null) {
                    JsonObject jsonObject = ctrlDataObj.getAsJsonObject("mode");
                    if (jsonObject != null) {
                        // The id is matched as text against each entry's modeId. For example,
                        // selectMode "2" with entries whose modeIds are "1" and "2" takes the
                        // second entry's name. If several entries match, the last one wins. If
                        // there is no match or no list, name keeps its old value.
                        String selectedModeId = jsonObject.get("selectMode").getAsString();
                        JSONArray jsonArray = ObjectModelPropertyMap.modeModeList.getObjectValue(device.getDeviceId());
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject mode = jsonArray.optJSONObject(i);
                            String currentModeId = mode.optString("modeId");
                            if (StringUtil2.isEqual(selectedModeId, currentModeId)) {
                                // modeId 相同，控制记录中展示模式名称
                                String modeName = mode.optString("name");
                                jsonObject.addProperty("name", modeName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 指令 10001、10322 映射为 710，其余不变
     */
    public static int mapCommandValue(int originCmd1) {
        // For example, 10322 returns 710 and 42 returns 42.
        if (originCmd1 == 10001 || originCmd1 == 10322) {
            originCmd1 = 710;
        }
        return originCmd1;
    }

    /**
     * 返回设备的deviceId
     * 如果是子设备范围设备，再追加子设备的deviceId，用逗号分隔
     */
    public static String getDeviceIdsString(Device device) {
        // Starts with the device's own id, then appends the listed sub-device ids for devices
        // where ProductManager.isSubDeviceRangeDevice is true. A parent P with sub-devices S1 and
        // S2 gives P,S1,S2. Entries with no deviceId or an empty one are skipped, and an
        // unreadable entry is logged and passed over.
        StringBuffer stringBuffer = new StringBuffer();
        if (device != null) {
            stringBuffer.append(device.getDeviceId());
        }
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            JSONArray jsonArray = ObjectModelPropertyMap.subDevManagerSubDeviceList.getObjectValue(device.getDeviceId());
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject subDevice = jsonArray.getJSONObject(i);
                        if (subDevice != null && subDevice.has("deviceId")) {
                            String deviceId = subDevice.optString("deviceId");
                            if (!TextUtils.isEmpty(deviceId)) {
                                stringBuffer.append(",");
                                stringBuffer.append(deviceId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    public static Map buildControlParams(JSONObject jsonObject) {
        // Returns at most one entry. The keys are checked in a fixed order: motorCtrl,
        // lightingCtrl, sterilizingCtrl, heatDryingCtrl, windDryingCtrl, mainSwitchCtrl, then
        // queryState, and the first non-empty one wins. For lightingCtrl on with mainSwitchCtrl
        // off, only lighting=on is returned. A null object, or one with none of these keys, gives
        // an empty map.
        Map params = new HashMap<>();
        if (jsonObject != null) {
            // 电机
            String motorCtrl = jsonObject.optString("motorCtrl");
            // up, down and stop become moveUp, moveDown and moveStop. Any other motor value is
            // passed through unchanged under position.
            if (!TextUtils.isEmpty(motorCtrl)) {
                if (StringUtil2.isEqual("up", motorCtrl)) {
                    motorCtrl = "moveUp";
                } else if (StringUtil2.isEqual("down", motorCtrl)) {
                    motorCtrl = "moveDown";
                } else if (StringUtil2.isEqual("stop", motorCtrl)) {
                    motorCtrl = "moveStop";
                }
                params.put("position", motorCtrl);
                return params;
            }
            // 照明
            String lightingCtrl = jsonObject.optString("lightingCtrl");
            if (!TextUtils.isEmpty(lightingCtrl)) {
                params.put("lighting", lightingCtrl);
                return params;
            }
            // 杀菌
            String sterilizingCtrl = jsonObject.optString("sterilizingCtrl");
            if (!TextUtils.isEmpty(sterilizingCtrl)) {
                params.put("sterilizing", sterilizingCtrl);
                return params;
            }
            // 烘干
            String heatDryingCtrl = jsonObject.optString("heatDryingCtrl");
            if (!TextUtils.isEmpty(heatDryingCtrl)) {
                params.put("heatDrying", heatDryingCtrl);
                return params;
            }
            // 风干
            String windDryingCtrl = jsonObject.optString("windDryingCtrl");
            if (!TextUtils.isEmpty(windDryingCtrl)) {
                params.put("windDrying", windDryingCtrl);
                return params;
            }
            // 总开关
            String mainSwitchCtrl = jsonObject.optString("mainSwitchCtrl");
            if (!TextUtils.isEmpty(mainSwitchCtrl)) {
                params.put("onoff", mainSwitchCtrl);
                return params;
            }
            // 查询状态
            String queryState = jsonObject.optString("queryState");
            if (!TextUtils.isEmpty(queryState)) {
                params.put("queryState", queryState);
                return params;
            }
        }
        return params;
    }

    public static Map buildMusicControlParams(int queryState, int operator) {
        // queryState values 1, 0, 7, 6 and 5 map to the play, pause, next, previous and volume
        // actions. Any other value yields an empty map.
        Map params = new HashMap<>();
        String action = null;
        if (queryState == 1) {
            action = "music play";
        } else if (queryState == 0) {
            action = "music pause";
        } else if (queryState == 7) {
            action = "music next";
        } else if (queryState == 6) {
            action = "music previous";
        } else if (queryState == 5) {
            action = "music volume";
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        return params;
    }

    public static boolean shouldRecordControl(Action action) {
        // A null action is never recorded. Without pluseData, every command is recorded except
        // identify and exec action.
        if (action != null) {
            String pluseData = action.getPluseData();
            String command = action.getCommand();
            if (TextUtils.isEmpty(pluseData)) {
                if (StringUtil2.isEqual(command, "identify")
                        || StringUtil2.isEqual(command, "exec action")) {
                    return false;
                } else {
                    return true;
                }
            } else {
                try {
                    // With pluseData, only exec cmd and set property can return true. Any other
                    // command returns false, and so does pluseData that does not parse as a JSON
                    // object.
                    JSONObject jsonObject = new JSONObject(pluseData);
                    List<String> serverList = Arrays.asList("onoff", "onOff", "toggle", "brightness", "colorTemp",
                            "color", "lightTopic", "thermostat", "curtain", "irControler", "waterTempRegulation",
                            "fanControl", "screenColorTopic", "mode", "commonServer", "subDevManager",
                            "zeroColdWater", "freshAirControler", "topic", "freshAirMode",
                            "sterilization", "powerfulDehumidification");
                    // For exec cmd, the server field must appear in serverList. For example,
                    // server brightness is recorded, but a server that is not listed is not.
                    if (StringUtil2.isEqual("exec cmd", command)) {
                        String server = jsonObject.optString("server");
                        if (serverList.contains(server)) {
                            return true;
                        }
                    } else if (StringUtil2.isEqual("set property", command)) {
                        // For set property, any key listed in serverList is enough, except onoff
                        // and onOff. Those two count only when their value is an object with a
                        // non-empty status or tempSwitch; otherwise the loop goes on to the
                        // remaining keys.
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (StringUtil2.isEqual(key, "onoff") || StringUtil2.isEqual(key, "onOff")) {
                                JSONObject onff = jsonObject.optJSONObject(key);
                                if (onff != null) {
                                    if (!TextUtils.isEmpty(onff.optString("status"))) {
                                        return true;
                                    } else if (!TextUtils.isEmpty(onff.optString("tempSwitch"))) {
                                        return true;
                                    }
                                }
                            } else if (serverList.contains(key)) {
                                return true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
