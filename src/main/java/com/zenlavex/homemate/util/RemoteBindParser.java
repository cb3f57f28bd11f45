/*
 * Turns a remote's key bindings into data the UI can show, and parses key configurations into
 * RemoteBind objects. getBindMapList loads the stored binds for a device through RemoteBindDao and
 * passes each one to buildBindMap. buildBindMap classifies a bind as a scene, server or device
 * binding and looks up the target's name, room, colour and action name. parseObjectModelKeys reads
 * the object-model key-config array of a device, turns each entry into a RemoteBind with
 * parseRemoteBind, and collects the results by key number. No state is kept between calls.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.bo.UniteDevice;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneViewDao;
import com.zenlavex.homemate.dao.UniteDeviceDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteBindParser {

    /**
     * Returns null when the bind or its command is null; otherwise it returns a map keyed by the
     * strings put below.
     */
    private static Map<String, Object> buildBindMap(Context context, RemoteBind bind, String deviceId) {
        if (bind != null) {
            String bindTypeCommand = bind.getCommand();
            if (bindTypeCommand != null) {
                Map<String, Object> bindMap = null;
                bindMap = new HashMap<>();
                String bindDeviceId = bind.getBindedDeviceId();
                // This is the device whose bindings are listed, not the bound target. It is used
                // only for the object-model test on mixed-control commands further down.
                Device device = DeviceDao2.getInstance().getDevice(deviceId);
                String bindType = null;
                String targtName = null;
                // For scene bindings, the bound id is looked up as a scene number. A floor named
                // "global" is dropped and a room named "global" is replaced by the localized
                // global label, so floor "F1" with room "global" gives "F1 " followed by that
                // label.
                if (StringUtil2.isEqual(bindTypeCommand, "scene control")) {
                    bindType = "scene";
                    SceneViewDao sceneDao = new SceneViewDao();
                    SceneViewBean scene = sceneDao.findBySceneNo(bindDeviceId);
                    if (scene != null) {
                        targtName = scene.getSceneName();
                        String floorName = scene.getFloorName().equals("global") ? "" : scene.getFloorName() + " ";
                        bindMap.put("roomName", floorName + (scene.getRoomName().equals("global") ? context.getString(R.string.global) : scene.getRoomName()));
                    }
                } else if (StringUtil2.isEqual(bindTypeCommand, "inside security")
                        || StringUtil2.isEqual(bindTypeCommand, "outside security")
                        || StringUtil2.isEqual(bindTypeCommand, "cancel security")
                        || StringUtil2.isEqual(bindTypeCommand, "song control")
                        || StringUtil2.isEqual(bindTypeCommand, "music control")
                        || StringUtil2.isEqual(bindTypeCommand, "voice intercom")) {
                    // These commands target the server rather than a device, so no name, room or
                    // action is looked up and targetName stays null.
                    bindType = "server";
                } else {
                    bindType = "device";
                    UniteDevice unite = UniteDeviceDao.getInstance().getUniteDevice(bindDeviceId);
                    if (unite == null) {
                        // Falls back to findUniteDevice when getUniteDevice finds nothing for the
                        // id.
                        unite = UniteDeviceDao.getInstance().findUniteDevice(bindDeviceId);
                    }
                    if (unite != null) {
                        targtName = unite.getDeviceName();
                    }
                    if (unite != null && unite.getRoomName() != null) {
                        // The real floor name is prepended directly to the room name, with no
                        // separator added here.
                        bindMap.put("roomName", unite.getRealFloorName() + unite.getRoomName());
                    }

                    // When pluseData is present, the colour comes only from its color.HSL object,
                    // and any missing component defaults to 0 through optInt. Malformed JSON is
                    // printed and leaves no hslValue.
                    String pluseData = bind.getPluseData();
                    if (!TextUtils.isEmpty(pluseData)) {
                        try {
                            JSONObject bindPluseJson = new JSONObject(pluseData);
                            if (bindPluseJson.has("color")) {
                                JSONObject bindColorJson = bindPluseJson.optJSONObject("color");
                                if (bindColorJson != null && bindColorJson.optJSONObject("HSL") != null) {
                                    JSONObject bindHSLJson = bindColorJson.optJSONObject("HSL");
                                    Map<String, Integer> hslMap = new HashMap<>();
                                    hslMap.put(ObjectModelPropertyMap.HUE.getValueName(), bindHSLJson.optInt(ObjectModelPropertyMap.HUE.getValueName()));
                                    hslMap.put(ObjectModelPropertyMap.SATURATION.getValueName(), bindHSLJson.optInt(ObjectModelPropertyMap.SATURATION.getValueName()));
                                    hslMap.put(ObjectModelPropertyMap.LIGHTNESS.getValueName(), bindHSLJson.optInt(ObjectModelPropertyMap.LIGHTNESS.getValueName()));
                                    bindMap.put("hslValue", hslMap);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (unite != null && unite.getDeviceType() == 19) {
                        Map<String, Integer> hslMap = new HashMap<>();
                        hslMap.put(ObjectModelPropertyMap.HUE.getValueName(), bind.getValue4());
                        hslMap.put(ObjectModelPropertyMap.SATURATION.getValueName(), bind.getValue3());
                        hslMap.put(ObjectModelPropertyMap.LIGHTNESS.getValueName(), bind.getValue2());
                        bindMap.put("hslValue", hslMap);
                    }

                    // The action name is skipped only when the command is one of the three
                    // mixctrl2 commands and the listed device is neither an object-model device
                    // nor an object-model sub-device. Every other device binding gets one.
                    if (bind.getCommand() != null && ((bind.getCommand().equals("mixctrl2 light")
                                                       ||bind.getCommand().equals("mixctrl2 curtain")
                                                       || bind.getCommand().equals("mixctrl2 device")))
                                                  && (!ProductManager.getInstance().isObjectModelDevice(device)
                                                          && !ProductManager.getInstance().isObjectModelSubDevice(device))) {
                        //非物模型设备的混合控制不显示动作名
                    } else {
                        bindMap.put("actionName", DeviceIconUtil.getActionName(context, bind));
                    }
                }
                // These four keys are set for every bind that has a command, even when the target
                // lookup failed; in that case targetName is null.
                bindMap.put("targetId", bindDeviceId);
                bindMap.put("type", bindType);
                bindMap.put("targetName", targtName);
                bindMap.put("keyNo", bind.getKeyNo());
                return bindMap;
            }
        }

        return null;
    }

    /**
     * 获取绑定关系的列表
     *
     * @param context  context
     * @param deviceId 设备id
     * @return 绑定关系列表
     */
    public static List<Map<String, Object>> getBindMapList(Context context, String deviceId) {
        // Always returns a list, which is empty when the DAO finds no bindings. Binds without a
        // command are dropped because buildBindMap returns null for them.
        List<Map<String, Object>> bindMaps = new ArrayList<>();
        RemoteBindDao dao = new RemoteBindDao();
        List<RemoteBind> bindList = dao.getByDeviceId(deviceId);
        if (CollectionUtils.isNotEmpty(bindList)) {
            for (RemoteBind bind : bindList) {
                Map<String, Object> bindMap = buildBindMap(context, bind, deviceId);
                if (bindMap != null) {
                    bindMaps.add(bindMap);
                }
            }
        }
        return bindMaps;
    }

    /**
     * 初始化按键绑定配置,解析物模型设备的按键配置
     * <p>
     * 如果绑定的是物模型设备，则value数据作为pluseData保存；
     * 否则解析value数据，并沿用外层的keyNo、bindDeviceId、order
     *
     * @param devId 设备id
     *
     * @return 以keyNo为key的绑定信息
     */
    public static HashMap<Integer, RemoteBind> parseObjectModelKeys(String devId) {
        HashMap<Integer, RemoteBind> bindMap = new HashMap<>();
        try {
            // The key configs are the device's KEY_CONFIG object-model property, read as a JSON
            // array. A null or empty array leaves the map empty.
            JSONArray objectModelDevKeyConfigs = ObjectModelPropertyMap.KEY_CONFIG.getObjectValue(devId);
            if (objectModelDevKeyConfigs != null && objectModelDevKeyConfigs.length() > 0) {
                MyLogger.hzqLog().d("initObjectModelKeyInfo-> obj model dev key config: " + objectModelDevKeyConfigs.toString());
                RemoteBind remoteBind = null;
                for (int i = 0; i < objectModelDevKeyConfigs.length(); i++) {
                    JSONObject objectModelDevKeyConfig = objectModelDevKeyConfigs.optJSONObject(i);
                    if (objectModelDevKeyConfig != null) {
                        MyLogger.hzqLog().d("initObjectModelKeyInfo-> obj model dev key config: " + objectModelDevKeyConfig.toString());
                        // The outer entry is parsed first so that its keyNo, target id, type and
                        // order are available when handling the nested value.
                        remoteBind = parseRemoteBind(objectModelDevKeyConfig);
                        if (objectModelDevKeyConfig.has("value")) {
                            JSONObject valueJo = objectModelDevKeyConfig.optJSONObject("value");
                            if (valueJo != null) {
                                // If the target is an object-model device that is not in the
                                // excluded set, the nested value is kept as raw JSON in pluseData,
                                // and the outer bind is then stored below like any other entry.
                                if (!TextUtils.isEmpty(remoteBind.getBindedDeviceId()) &&
                                        ProductManager.getInstance().isObjectModelDeviceId(remoteBind.getBindedDeviceId())
                                        && !ProductManager.getInstance().isExcludedObjectModelDevice(remoteBind.getBindedDeviceId())) {
                                    remoteBind.setPluseData(valueJo.toString());
                                    MyLogger.hzqLog().d("initObjectModelKeyInfo-> 解析物模型设备按键绑定信息, remoteBind:" + remoteBind);
                                } else {
                                    // Otherwise the nested value supplies the parameters, while
                                    // type, keyNo, target and command are copied from the outer
                                    // entry. The outer command replaces any order found in the
                                    // value, even when the outer one is null.
                                    RemoteBind valueRemoteBind = parseRemoteBind(valueJo);
                                    valueRemoteBind.setBindTypeDesc(remoteBind.getBindTypeDesc());
                                    valueRemoteBind.setKeyNo(remoteBind.getKeyNo());
                                    valueRemoteBind.setBindedDeviceId(remoteBind.getBindedDeviceId());
                                    valueRemoteBind.setCommand(remoteBind.getCommand());
                                    if (remoteBind.getKeyNo() != 0) {
                                        bindMap.put(valueRemoteBind.getKeyNo(), valueRemoteBind);
                                        MyLogger.hzqLog().d("initObjectModelKeyInfo-> 解析非物模型设备按键绑定信息, valueRemoteBind:" + valueRemoteBind);
                                    }
                                    // Skips the store below, so the outer bind is not also put
                                    // under the same key.
                                    continue;
                                }
                            }
                        }
                        // Entries whose keyNo is 0, whether absent or explicit, are dropped. A
                        // repeated keyNo overwrites the earlier entry.
                        if (remoteBind.getKeyNo() != 0) {
                            bindMap.put(remoteBind.getKeyNo(), remoteBind);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the loop, but the entries parsed before it are still returned.
            e.printStackTrace();
        }
        return bindMap;
    }

    /**
     * 解析遥控器按键的绑定信息
     *
     * @param json json
     * @return 绑定信息
     */
    public static RemoteBind parseRemoteBind(JSONObject json) {
        // Never returns null. Fields absent from the JSON keep the RemoteBind defaults, and a
        // failing getInt or getString, or a null json, abandons the remaining fields but still
        // returns the partly filled object.
        RemoteBind remoteBind = new RemoteBind();
        try {
            if (json.has("type")) {
                String type = json.getString("type");
                // A type of "none" also becomes the command, but a non-empty order read below
                // replaces it.
                if ("none".equals(type)) {
                    remoteBind.setCommand(type);
                }
                remoteBind.setBindTypeDesc(type);//bind type
            }

            if (json.has("keyNo")) {
                remoteBind.setKeyNo(json.getInt("keyNo"));
            }

            // deviceId takes precedence; targetId is read only when deviceId is absent.
            if (json.has("deviceId")) {
                remoteBind.setBindedDeviceId(json.getString("deviceId"));
            } else if (json.has("targetId")) {
                remoteBind.setBindedDeviceId(json.getString("targetId"));
            }

            if (json.has("order")) {
                String order = json.getString("order");
                if (!TextUtils.isEmpty(order)) {
                    remoteBind.setCommand(order);
                }
            }

            if (json.has("actionName")) {
                remoteBind.setActionName(json.getString("actionName"));
            }
            if (json.has("pluseData")) {
                String pluseData = json.getString("pluseData");
                if (pluseData != null) {
                    remoteBind.setPluseData(pluseData);
                }
            }
            if (json.has("pluseNum")) {
                // optInt is used here, so a non-numeric pluseNum gives 0 instead of aborting the
                // way the getInt fields do.
                int pnum = json.optInt("pluseNum");
                remoteBind.setPluseNum(pnum);
            }
            if (json.has("keyAction")) {
                remoteBind.setKeyAction(json.getInt("keyAction"));
            }
            if (json.has("delayTime")) {
                remoteBind.setDelayTime(json.getInt("delayTime"));
            }

            if (json.has("value1")) {
                remoteBind.setValue1(json.getInt("value1"));
            }

            if (json.has("value2")) {
                remoteBind.setValue2(json.getInt("value2"));
            }

            if (json.has("value3")) {
                remoteBind.setValue3(json.getInt("value3"));
            }
            if (json.has("value4")) {
                remoteBind.setValue4(json.getInt("value4"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogger.hzqLog().d("parseObjectModelJson-> 解析绑定信息, remoteBind: " + remoteBind);
        return remoteBind;
    }
}
