/*
 * Helpers that read device thing-model templates to turn control payloads into display language
 * ids and units, and to build on/off control Actions. buildAction and buildActionForDevice choose
 * between a newer template, an older template and DeviceUtil.buildStatusAction. The two toggle
 * builders encode a JSON payload from the device's stored on/off state and the target type. The
 * lookup helpers share one convention: a payload is a JSON object keyed by server name, each
 * holding element values, matched against a Source's server and element, and a miss returns an
 * empty string rather than null.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.thingmodel.ActionEnable;
import com.zenlavex.homemate.bo.thingmodel.ActionOption;
import com.zenlavex.homemate.bo.thingmodel.ConditionOption;
import com.zenlavex.homemate.bo.thingmodel.ServerProperties;
import com.zenlavex.homemate.bo.thingmodel.Source;
import com.zenlavex.homemate.bo.thingmodel.ThingModelAction;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelConditions;
import com.zenlavex.homemate.bo.thingmodel.ThingModelServer;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.bo.thingmodel3.ThingModel3Class;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThingModelActionUtil {

    /**
     * Resolves a payload to a language id from one action template. A template with its own Source
     * matches when the payload holds that server and element; a template with options matches the
     * first option whose source and value fit. For status "exec cmd" the payload's server and name
     * fields are compared with the source first. Example: payload {"s":{"e":"1"}} and an option
     * with source s/e and value "1" returns that option's id; no match gives "".
     */
    public static String findLanguageIdForAction(String status,ThingModelAction action, JSONObject jsonObject) {
        if (action != null && jsonObject != null) {
            Source source = action.getSource();
            if (source != null) {
                String sourceServer = source.getServer();
                String sourceElement = source.getElement();

                if ("exec cmd".equals(status)){
                    String actionServer = jsonObject.optString("server");
                    String actionName = jsonObject.optString("name");
                    // A failed exec cmd match falls through to the server/element check below.
                    if (sourceServer.equals(actionServer) && sourceElement.equals(actionName)){
                        return action.getLanguageId();
                    }
                }

                JSONObject jsonServerObject = jsonObject.optJSONObject(sourceServer);
                if (jsonServerObject != null) {
                    // Only presence is checked here, so any value of that element selects this
                    // action.
                    if (jsonServerObject.has(sourceElement)) {
                        return action.getLanguageId();
                    }
                }
            } else {
                List<ActionOption> options = action.getOptions();
                if (options == null) {
                    // A template with neither a source nor options cannot match.
                    return "";
                }
                for (ActionOption actionOption : options) {
                    Source actionOptionSource = actionOption.getSource();
                    String sourceServer = actionOptionSource.getServer();
                    String sourceElement = actionOptionSource.getElement();
                    if ("exec cmd".equals(status)){
                        String actionServer = jsonObject.optString("server");
                        String actionName = jsonObject.optString("name");
                        if (sourceServer.equals(actionServer) && sourceElement.equals(actionName)){
                            return actionOption.getLanguageId();
                        }
                    }
                    JSONObject jsonServerObject = jsonObject.optJSONObject(sourceServer);
                    if (jsonServerObject != null) {
                        // optString gives "" for a missing element, so values are compared as
                        // strings and an option whose value is "" matches an absent element.
                        String jsonValue = jsonServerObject.optString(sourceElement);
                        String actionOptionValue = actionOption.getValue();
                        if (actionOptionValue.equals(jsonValue)) {
                            return actionOption.getLanguageId();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Looks up the template by sub-device type, finds the server by name and then the property by
     * element name, and returns its unit. A matched property with an empty unit returns "" at
     * once. Only when no property matches do the brightness and color-temperature keys fall back
     * to "%" and "K".
     */
    public static String getUnit2(Device device, String server, String element) {
        ThingModelClass thingModelClass = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
        List<ThingModelServer> serverList = thingModelClass == null ? null : thingModelClass.getServerList();
        if (!CollectionUtils.isEmptyCollection(serverList)) {
            for (ThingModelServer thingModelServer : serverList) {
                if (thingModelServer == null || thingModelServer.getServerName() == null) {
                    continue;
                }
                if (thingModelServer.getServerName().equals(server)) {
                    List<ServerProperties> serverPropertiesList = thingModelServer.getProperties();
                    if (!CollectionUtils.isEmptyCollection(serverPropertiesList)) {
                        for (ServerProperties serverProperties : serverPropertiesList) {
                            String propertyName = serverProperties.getName();
                            if (propertyName.equals(element)) {
                                String unit = serverProperties.getData().getUnit();
                                if (TextUtils.isEmpty(unit)) {
                                    return "";
                                }
                                return unit;
                            }
                        }
                    }
                }
            }
        }
        if (FlutterSelectActionEvent.OBJ_KEY_BRIGHTNESS.equals(server)) {
            return "%";
        }
        if (FlutterSelectActionEvent.OBJ_KEY_COLORTEMP.equals(server)) {
            return "K";
        }
        return "";
    }

    /**
     * Types 0 and 1 share "timer"; any unlisted type gives an empty name.
     */
    public static String getTypeName(int type) {
        String typeName;
        switch (type) {
            case 0:
            case 1:
                typeName = "timer";
                break;
            case 2:
                typeName = "scene";
                break;
            case 3:
                typeName = "automation";
                break;
            case 4:
                typeName = "keyBind";
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * 电源状态
     *
     * @param status
     * @param addressOrder
     * @return
     */
    public static JSONObject buildPowerStatus(int status, int addressOrder) {
        // Status 0 means on: buildPowerStatus(0, 3) yields the on/off key set to on plus
        // addressOrder 3, while status 1 yields only the off value.
        JSONObject jsonObject = putOnOffStatus(null, status);
        if (status == 0) {
            jsonObject = putPropertyValue(jsonObject, addressOrder);
        }
        return jsonObject;
    }

    public static JSONObject putOnOffStatus(JSONObject jsonObject, int status) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Every non-zero status is written as off.
        boolean isOn = status == 0;
        try {
            jsonObject.put(ObjectModelPropertyMap.ON_OFF.getKey(), ObjectModelPropertyMap.ON_OFF.generatePropertyValue(isOn ? "on" : "off"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject putPropertyValue(JSONObject jsonObject, int addressOrder) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put(ObjectModelPropertyMap.ADDRESS_ORDER.getKey(), ObjectModelPropertyMap.ADDRESS_ORDER.generatePropertyValue(addressOrder));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Only the first entry of conditionValues is read. Its key is split on dots, with part 1 as
     * server and part 2 as element, so "x.s.e" gives s and e. A match also needs the option value
     * to equal the entry's value, and it returns the enclosing condition's language id, not the
     * option's.
     */
    public static String findConditionLanguageId(List<ThingModelConditions> thingModelConditionsList, JSONArray conditionValues) {
        if (!CollectionUtils.isEmptyCollection(thingModelConditionsList) && conditionValues != null && conditionValues.length() > 0) {
            JSONObject jsonObject = conditionValues.optJSONObject(0);
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");
            String[] keySplit = key.split("\\.");
            try {
                for (ThingModelConditions thingModelConditions : thingModelConditionsList) {
                    List<ConditionOption> options = thingModelConditions.getOptions();
                    if (!CollectionUtils.isEmptyCollection(options)) {
                        for (ConditionOption conditionOption : options) {
                            Source source = conditionOption.getSource();
                            if (source != null) {
                                String server = source.getServer();
                                String element = source.getElement();
                                // A key with fewer than three parts throws
                                // ArrayIndexOutOfBoundsException here, which the catch turns into
                                // "".
                                if (keySplit[1].equals(server) && keySplit[2].equals(element)
                                        && conditionOption.getValue().equals(value)) {
                                    return thingModelConditions.getLanguageId();
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Scans every option of every action in order and returns the language id of the first
     * non-empty value equal to value, so when values repeat the earlier action wins.
     */
    public static String findLanguageIdByValue(List<ThingModelAction> actions, String value) {
        if (!CollectionUtils.isEmptyCollection(actions) && !TextUtils.isEmpty(value)) {
            for (ThingModelAction actionItem : actions) {
                List<ActionOption> optionList = actionItem.getOptions();
                if (optionList != null) {
                    for(ActionOption actionOption : optionList){
                        if (TextUtils.isEmpty(actionOption.getValue())){
                            continue;
                        }else{
                            if(actionOption.getValue().equals(value)) {
                                return actionOption.getLanguageId();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 根据物模型构造开关Action
     *
     * @param thingModelClass
     * @return
     */
    public static Action buildToggleAction(ThingModelClass thingModelClass, Device device, DeviceStatus deviceStatus, int target) {
        // isOn reflects the device's stored on/off state. Reverse targets write the opposite
        // state, and toggle targets send an exec cmd naming toggle. Any other target writes the
        // current state back; when that state is on, the current values of actions enabled by
        // onOffAction/onAction are added so that switching on keeps them.
        List<ThingModelAction> thingModelActions = thingModelClass.getActions();
        String commandStr = "set property";
        JSONObject jsonObject = new JSONObject();
        boolean isOn = ObjectModelPropertyMap.ON_OFF.isOn(device.getDeviceId());

        try {
            if (ActionTypes.isSwitchReverse(target)) {
                jsonObject.put(ObjectModelPropertyMap.ON_OFF.getKey(), ObjectModelPropertyMap.ON_OFF.generatePropertyValue(isOn ? "off" : "on"));
            } else if (ActionTypes.isToggleCommand(target)) {
                commandStr = "exec cmd";
                // The object is replaced so the toggle command carries only server and name.
                jsonObject = new JSONObject();
                jsonObject.put("server", ObjectModelPropertyMap.ON_OFF.getKey());
                jsonObject.put("name", "toggle");
            } else {
                jsonObject.put(ObjectModelPropertyMap.ON_OFF.getKey(), ObjectModelPropertyMap.ON_OFF.generatePropertyValue(isOn ? "on" : "off"));
                /*
                  如果是开启状态，需要在传入对应属性的当前值
                 */
                if (isOn) {
                    for (ThingModelAction thingModelAction : thingModelActions) {
                        ActionEnable enable = thingModelAction.getEnable();
                        if (enable != null){
                            // Each matching action builds a fresh server object, so two actions on
                            // the same server leave only the last element in the payload.
                            if(enable.getAction().equals("onOffAction")&& enable.getOption().equals("onAction")) {
                                Source source = thingModelAction.getSource();
                                JSONObject server = new JSONObject();
                                //此处采用实时的亮度或色温
                                Object valueObj = BasePropertyMap.getValueObject(device.getDeviceId(), source.getServer(), source.getElement());
                                if (valueObj != null) {
                                    // && binds tighter than ||, so this tests brightness/percent
                                    // or colorTemp/value, and those values pass through
                                    // ConvertUtils.convertValue.
                                    if ("brightness".equals(source.getServer()) && "percent".equals(source.getElement())
                                            || ("colorTemp".equals(source.getServer())) && "value".equals(source.getElement())) {
                                        valueObj = ConvertUtils.convertValue(valueObj);
                                    }else if ("color".equals(source.getServer()) && "HSL".equals(source.getElement())){
                                        // The HSL value is held as text and parsed into a nested
                                        // object. A parse failure jumps to the outer catch, which
                                        // skips the remaining actions but keeps what was already
                                        // put.
                                        valueObj = new JSONObject(valueObj.toString());
                                    }
                                    server.put(source.getElement(), valueObj);
                                    jsonObject.put(source.getServer(), server);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Action is built even if JSON building stopped early; its pulse data is whatever the
        // object held at that point.
        Action action = new Action();
        action.setUid(device.getUid());
        action.setDeviceId(device.getDeviceId());
        action.setCommand(commandStr);
        action.setFreq(-2);
        String pulseData = jsonObject.toString();
        action.setPluseData(pulseData);
        return action;
    }

    /**
     * Uses the same three target branches as buildToggleAction, but when the device is on it
     * restores only brightness, from the stored value.
     */
    public static Action buildThingModel3Action(ThingModel3Class thingModel3Class, Device device, int target) {
        thingModel3Class.getActions();
        String commandStr = "set property";
        JSONObject jsonObject = new JSONObject();
        boolean isOn = ObjectModelPropertyMap.ON_OFF.isOn(device.getDeviceId());

        try {
            if (ActionTypes.isSwitchReverse(target)) {
                jsonObject.put(ObjectModelPropertyMap.ON_OFF.getKey(), ObjectModelPropertyMap.ON_OFF.generatePropertyValue(isOn ? "off" : "on"));
            } else if (ActionTypes.isToggleCommand(target)) {
                commandStr = "exec cmd";
                jsonObject.put("server", ObjectModelPropertyMap.ON_OFF.getKey());
                jsonObject.put("name", "toggle");
            } else {
                jsonObject.put(ObjectModelPropertyMap.ON_OFF.getKey(), ObjectModelPropertyMap.ON_OFF.generatePropertyValue(isOn ? "on" : "off"));
                if (isOn) {
                    String value = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                    try {
                        if (value != null && !value.equals("")) {
                            JSONObject brightnessObj = new JSONObject();
                            // A stored brightness that is not an integer throws
                            // NumberFormatException, which is caught here, so the payload simply
                            // omits brightness.
                            brightnessObj.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(value));
                            jsonObject.put(ObjectModelPropertyMap.BRIGHTNESS.getKey(), brightnessObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Action action = new Action();
        action.setUid(device.getUid());
        action.setDeviceId(device.getDeviceId());
        action.setCommand(commandStr);
        action.setFreq(-2);
        String pulseData = jsonObject.toString();
        action.setPluseData(pulseData);
        return action;
    }

    /**
     * Reads payload[server][element] as a string; it gives "" when an input or the server object
     * is missing, and optString gives "" for a missing element.
     */
    public static String getSourceValue(JSONObject pulseData, Source source) {
        if (pulseData != null && source != null) {
            JSONObject jsonServerObject = pulseData.optJSONObject(source.getServer());
            if (jsonServerObject != null) {
                return jsonServerObject.optString(source.getElement());
            }
        }
        return "";
    }

    /**
     * buildActionForDevice always sends the five listed device types to
     * DeviceUtil.buildStatusAction, whichever template exists.
     */
    public static boolean isSpecialDevice(Device device) {
        int deviceType = device.getDeviceType();
        if (deviceType == 516 || deviceType == 554
                || deviceType == 506
                || deviceType == 507
                || deviceType == 508) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 构造Action
     *
     * @param device
     * @param deviceStatus
     * @param target
     * @return
     */
    public static Action buildAction(Device device, DeviceStatus deviceStatus, int target, Device mainDevice) {
        // Non-emergency shorthand for buildActionForDevice.
        return buildActionForDevice(device, deviceStatus, target, false, mainDevice);
    }

    /**
     * 构造控制某设备的Action
     *
     * @param device       需要被控制的设备
     * @param deviceStatus
     * @param target       控制类型
     * @return
     */
    public static Action buildActionForDevice(Device device, DeviceStatus deviceStatus, int target, boolean isEmergency,
                                              Device mainDevice) {
        // The newer template, keyed by device type, applies only when the product is listed and
        // the template has actions for this type and sub-type. Otherwise the older template, keyed
        // by sub-device type, is used; without it or its actions, the generic status action is
        // built.
        if (ProductManager.getInstance().isModelTypeInList(device)) {
            ThingModel3Class thingModel3Class = ThingModelTemplateCache.getInstance().getThingModel3Class(device.getDeviceType());
            if (thingModel3Class != null
                    && thingModel3Class.getActions() != null
                    && thingModel3Class.getActions().hasActions(device.getDeviceType(), device.getSubDeviceType())) {
                if (isSpecialDevice(device)) {
                    return DeviceUtil.buildStatusAction(device, deviceStatus, target, isEmergency, mainDevice);
                } else {
                    return buildThingModel3Action(thingModel3Class, device, target);
                }
            }
        }
        ThingModelClass thingModelClass = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
        if (thingModelClass == null || CollectionUtils.isEmptyCollection(thingModelClass.getActions())) {
            return DeviceUtil.buildStatusAction(device, deviceStatus, target, isEmergency, mainDevice);
        } else {
            if (isSpecialDevice(device)) {
                return DeviceUtil.buildStatusAction(device, deviceStatus, target, isEmergency, mainDevice);
            } else {
                return buildToggleAction(thingModelClass, device, deviceStatus, target);
            }
        }
    }

}
