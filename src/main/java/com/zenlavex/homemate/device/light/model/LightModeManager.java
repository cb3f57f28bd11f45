/*
 * Manages a light device's saved scene modes through the device's "mode" service: it adds,
 * modifies, deletes and reorders modes with command events, selects one by writing a property, and
 * turns the reported mode-list and selected-mode properties into FrequentlyMode objects. The
 * constructor registers for property reports, and release removes that registration. Reports for
 * this uid and deviceId arrive in onDeviceStatusChange, which parses the payload and notifies the
 * listeners. Each command gets its own sender, which hands the error code to an optional callback.
 */
package com.zenlavex.homemate.device.light.model;

import app.callback.DeviceStatusListener;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灯光情景模式
 */

public class LightModeManager extends BaseLightModel implements DeviceStatusListener {
    private static final String TAG = "ObjectLightMode";

    /**
     * Registers this instance for property reports as soon as it is built, so release must be
     * called to unregister it.
     */
    public LightModeManager(Context context, Device device) {
        super(context, device);
        PropertyReportManager.getInstance(this.context).registerNewPropertyReport2(this);
    }

    // Debug logging, intentionally a no-op.
    private static void log(String msg, Object... objs) {
    }

    /**
     * Builds a new sender for each command, so each callback is tied to exactly one request. The
     * callback may be null; control is stopped either way.
     */
    private DeviceControlCommands createControlSender(final LightModel.ResultCallback2 callback) {
        return new DeviceControlCommands(ViHomeProApp.getStaticContext()) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                // Results carrying a different uid or deviceId are ignored, and the sender keeps
                // waiting without calling back.
                if (StringUtil2.isEqual(controlResult.uid, LightModeManager.this.device.getUid()) &&
                        StringUtil2.isEqual(controlResult.deviceId, LightModeManager.this.device.getDeviceId())) {
                    stopControl();
                    if (callback != null) {
                        callback.onResult(controlResult.errorCode);
                    }
                }
            }
        };
    }


    /**
     * Converts one reported mode entry into a FrequentlyMode. Missing fields keep the defaults of
     * brightness 0 and off, which gives value1 1. For example, OnOff set to the on value with
     * Brightness 50 gives value1 0 and value2 percentToLevel(50).
     */
    private static FrequentlyMode parseFrequentlyMode(JSONObject jsonObject) {
        String name = jsonObject.optString("name");
        jsonObject.optString("lanId");
        String modeId = jsonObject.optString("modeId");
        int type = jsonObject.optInt("type");

        int brightness = 0;
        int isOpen = 0;
        JSONObject actionJson = jsonObject.optJSONObject("action");
        // The action may wrap its property map in a "properties" object. When that key is absent,
        // the action object itself is read as the property map.
        if (actionJson != null && actionJson.has("properties")) {
            actionJson = actionJson.optJSONObject("properties");
        }
        if (actionJson != null) {
            JSONObject brightnessJson = actionJson.optJSONObject(ObjectModelPropertyMap.Brightness.getKey());
            if (brightnessJson != null) {
                brightness = brightnessJson.optInt(ObjectModelPropertyMap.Brightness.getValueName());
            }

            JSONObject openJson = actionJson.optJSONObject(ObjectModelPropertyMap.OnOff.getKey());
            if (openJson != null) {
                // optString gives an empty string for a missing value, so the comparison cannot
                // hit null. Any value other than the on value counts as off.
                isOpen = openJson.optString(ObjectModelPropertyMap.OnOff.getValueName()).equals(ObjectModelPropertyMap.OnOff.getValueOn()) ? 1 : 0;
            }
        }
        FrequentlyMode mode = new FrequentlyMode();
        mode.setNewModeId(modeId);
        mode.setName(name);
        mode.setPic(type);
        // value1 is 0 when the mode turns the light on, 1 otherwise
        mode.setValue1(isOpen ^ 1);
        // Reported brightness is a percentage, but value2 holds a device level.
        mode.setValue2(DeviceDescUtils.percentToLevel(brightness));
        return mode;
    }

    /**
     * Does the inverse of parseFrequentlyMode, building the mode object used as the "arg" of
     * addConfig and modifyConfig. The modeId is left out when empty, as for a mode that has not
     * been created yet.
     */
    private static JSONObject buildModeJson(FrequentlyMode mode) throws JSONException {
        JSONObject modeObject = new JSONObject();
        JSONObject jsonAction = new JSONObject();
        JSONObject jsonProperties = new JSONObject();

        modeObject.put("name", mode.getName());
        if (StringUtil2.isNotEmpty(mode.getNewModeId())) {
            modeObject.put("modeId", mode.getNewModeId());
        }
        modeObject.put("type", mode.getPic());

        boolean isOn = mode.getValue1() == 0;
        jsonProperties.put(ObjectModelPropertyMap.OnOff.getKey(), ObjectModelPropertyMap.OnOff.generateOnOffPropertiesValue(isOn));
        // Brightness is sent only for modes that turn the light on, so value2 is dropped for off
        // modes.
        if (isOn) {
            jsonProperties.put(ObjectModelPropertyMap.Brightness.getKey(), ObjectModelPropertyMap.Brightness.generatePropertyValue(DeviceDescUtils.levelToPercent(mode.getValue2())));
        }
        jsonAction.put("properties", jsonProperties);
        modeObject.put("action", jsonAction);

        return modeObject;
    }


    /**
     * Sends an addConfig command carrying the mode. If building the JSON fails, the error is
     * printed and the command still goes out with whatever fields were already set.
     */
    @Override
    public void addMode(FrequentlyMode mode, final LightModel.ResultCallback2 callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("server", "mode");
            object.put("name", "addConfig");
            object.put("arg", buildModeJson(mode));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        createControlSender(callback).sendCmdEvent(device, "addConfig", object);
    }

    /**
     * Uses the stored selected-mode value instead of a payload, and returns null when no stored
     * mode matches it.
     */
    @Override
    public FrequentlyMode getCurrentMode() {
        return loadSelectedMode(null);
    }

    /**
     * Same request shape as addMode, but named modifyConfig. The modeId is included only when the
     * mode has one.
     */
    @Override
    public void updateMode(FrequentlyMode mode, LightModel.ResultCallback2 callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("server", "mode");
            object.put("name", "modifyConfig");
            object.put("arg", buildModeJson(mode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createControlSender(callback).sendCmdEvent(device, "modifyConfig", object);
    }

    /**
     * Only reports for this same uid and deviceId with a payload are handled. When a payload
     * carries both keys, the mode list is announced before the current mode.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus status, PayloadData payloadData) {
        if (device != null && StringUtil2.isEqual(device.getUid(), this.device.getUid()) &&
                StringUtil2.isEqual(device.getDeviceId(), this.device.getDeviceId()) && payloadData != null) {
            JSONObject payloadJSON = payloadData.getPayloadJSON();
            if (payloadJSON != null) {
                if (payloadJSON.has(ObjectModelPropertyMap.FrequentlyModeList.getKey())) {
                    onModeListPayload(payloadJSON);
                }

                if (payloadJSON.has(ObjectModelPropertyMap.SelectedFrequentlyMode.getKey())) {
                    onSelectedModePayload(payloadJSON);
                }
            }
        }
    }

    /**
     * Selects a mode by writing its modeId to the selected-mode property. The result arrives
     * through the sender's callback.
     */
    @Override
    public void controlMode(FrequentlyMode mode, boolean on, LightModel.ResultCallback2 callback) {
        JSONObject properties = ObjectModelPropertyMap.SelectedFrequentlyMode.generateProperties(mode.getNewModeId());

        createControlSender(callback).sendProperty(device, properties);
    }

    /**
     * Parses the list from the report payload, not from the stored value, and passes it to every
     * listener.
     */
    private void onModeListPayload(JSONObject payloadJSON) {
        List<FrequentlyMode> modes = loadModeList(payloadJSON);
        for (LightModel.ModeListener listener : listeners) {
            listener.onModesChanged(modes);
        }
    }

    /**
     * The selected id comes from the payload, but loadSelectedMode looks it up in the stored list
     * from getModes. If that list does not hold the id yet, listeners receive null.
     */
    private void onSelectedModePayload(JSONObject payloadJSON) {
        FrequentlyMode mode = loadSelectedMode(payloadJSON);
        for (LightModel.ModeListener listener : listeners) {
            listener.onCurrentModeChanged(mode);
        }
    }


    @Override
    public List<FrequentlyMode> getModes() {
        return loadModeList(null);
    }

    /**
     * With a null payload the stored property value is read; otherwise the value inside the
     * payload is used. An empty list is returned, never null, when the value is missing or empty
     * or parsing throws. Entries that are not JSON objects are skipped.
     */
    public List<FrequentlyMode> loadModeList(JSONObject payloadJSON) {
        try {
            JSONArray modeListArray;
            if (payloadJSON != null) {
                modeListArray = ObjectModelPropertyMap.FrequentlyModeList.getObjectValueByJson(device.getDeviceId(), payloadJSON);
            } else {
                modeListArray = ObjectModelPropertyMap.FrequentlyModeList.getObjectValue(device.getDeviceId());
            }

            //不为空就添加进去
            if (modeListArray != null && modeListArray.length() != 0) {
                log("设备模式列表: %s", modeListArray.toString());
                List<FrequentlyMode> modes = new ArrayList<>();
                for (int i = 0; i < modeListArray.length(); i++) {
                    JSONObject modeJson = modeListArray.optJSONObject(i);
                    if (modeJson != null) {
                        FrequentlyMode mode = parseFrequentlyMode(modeJson);
                        modes.add(mode);
                    }
                }
                return modes;
            } else {
                log("设备模式列表为空");
                return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The selected value is a JSON string whose "modeId" field is compared with each mode's id. A
     * missing field gives an empty string. A parse failure leaves modeId null, and the lookup
     * still runs against the stored list.
     */
    public FrequentlyMode loadSelectedMode(JSONObject payloadJSON) {
        String modeId = null;
        try {
            String selectMode;
            if (payloadJSON != null) {
                selectMode = ObjectModelPropertyMap.SelectedFrequentlyMode.getObjectValueByJson(device.getDeviceId(), payloadJSON);
            } else {
                selectMode = ObjectModelPropertyMap.SelectedFrequentlyMode.getObjectValue(device.getDeviceId());
            }
            log("selectMode: %s", selectMode);
            if (StringUtil2.isNotEmpty(selectMode)) {
                JSONObject json = new JSONObject(selectMode);
                modeId = json.optString("modeId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<FrequentlyMode> modes = getModes();
        if (modes != null) {
            for (FrequentlyMode mode : modes) {
                if (StringUtil2.isEqual(mode.getNewModeId(), modeId)) {
                    return mode;
                }
            }
        }
        return null;
    }

    /**
     * The request names the mode to move and the mode it is placed before. Moving down raises
     * toIndex by one to point at that following mode. With modes [A,B,C,D], moveMode(0,2) sends
     * from A to D, giving [B,C,A,D]. moveMode(3,1) sends from D to B, giving [A,D,B,C]. When the
     * adjusted index equals the size, there is no following mode.
     */
    @Override
    public void moveMode(int fromIndex, int toIndex) {
        toIndex = (toIndex > fromIndex) ? toIndex + 1 : toIndex;
        List<FrequentlyMode> modes = getModes();
        if (modes != null && fromIndex < modes.size() && toIndex <= modes.size()) {
            FrequentlyMode fromMode = modes.get(fromIndex);

            FrequentlyMode toMode = null;
            if (toIndex < modes.size()) {
                toMode = modes.get(toIndex);
            }

            JSONObject object = new JSONObject();
            JSONObject arg = new JSONObject();
            try {
                arg.put("from", fromMode.getNewModeId());
                if (toMode != null) {
                    log("移动模式，fromName=%s, toName=%s",
                            fromMode.getName(),
                            toMode.getName());
                    arg.put("to", toMode.getNewModeId());
                } else {
                    log("移动模式，fromName=%s, toName=%s",
                            fromMode.getName(),
                            "");
                    // In org.json, putting null removes the key, so a move to the end sends no
                    // "to" field at all.
                    arg.put("to", null);
                }

                object.put("server", "mode");
                object.put("name", "modeListSort");
                object.put("arg", arg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // No result callback is passed for sorting. The sender still calls stopControl
            // when the matching result arrives.
            createControlSender(null).sendCmdEvent(device, "modeListSort", object);
        }
    }

    /**
     * Identifies the mode to delete by its name, modeId and type, using the same fields as
     * buildModeJson but without the action.
     */
    @Override
    public void deleteMode(FrequentlyMode mode, LightModel.ResultCallback2 callback) {
        JSONObject object = new JSONObject();
        JSONObject arg = new JSONObject();
        try {
            arg.put("name", mode.getName());
            arg.put("modeId", mode.getNewModeId());
            arg.put("type", mode.getPic());

            object.put("server", "mode");
            object.put("name", "deleteConfig");
            object.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createControlSender(callback).sendCmdEvent(device, "deleteConfig", object);
    }

    /**
     * Unregisters from property reports before the base class releases its own state.
     */
    @Override
    public void release() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        super.release();
    }
}
