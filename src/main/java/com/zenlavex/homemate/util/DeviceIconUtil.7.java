package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.infrared.AcStateHelper;
import com.zenlavex.homemate.device.light.LightModelIds;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import java.util.List;
import org.json.JSONObject;

public class DeviceIconUtil {
    private static Context appContext = ViHomeProApp.getStaticContext();


    /**
     * Builds the display text for a light action from its JSON. Missing keys or objects that are
     * not JSON make the get calls throw or hit null, which falls through to the catch and yields
     * "".
     */
    private static String getSkyProDeviceActionName(JSONObject jsonObject, Device device, int source) {
        MyLogger.hzqLog().d("getSkyProDeviceActionName-> jsonObject: " + jsonObject);
        MyLogger.hzqLog().d("getSkyProDeviceActionName-> device: " + device);
        if (device == null) {
            MyLogger.hzqLog().e("getSkyProDeviceActionName-> gain action error, cause by device  is null.");
            return "";
        }
        if (jsonObject == null) {
            MyLogger.hzqLog().e("getSkyProDeviceActionName-> gain action error, cause by jsonObject is null.");
            return "";
        }
        String label = SkyProLightUtil.getSystemLabel(device);
        MyLogger.hzqLog().d("getSkyProDeviceActionName-> label：" + label);
        String labelName = getLightName(label);
        StringBuilder actionName = new StringBuilder();
        try {
            // A "toggle" action ignores every other key and returns only the toggle text plus the
            // label name.
            if (jsonObject.has("name")) {
                if ("toggle".equals(jsonObject.get("name"))) {
                    return actionName.append(appContext.getString(R.string.rf_switch_no_status)).append(" ").append(labelName).toString().trim();
                }
            }
            // The on/off text is kept apart and used only when no level, topic or colour
            // temperature text was produced.
            StringBuilder onOff = new StringBuilder();
            if (jsonObject.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                JSONObject obj = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                onOff.append("on".equals(obj.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS)) ?
                        ResourceUtil.getString(R.string.bind_device_open) :
                        ResourceUtil.getString(R.string.bind_device_close));
            }

            // getJSONObject and getInt throw when the level object or its value is absent. The
            // whole name then becomes "".
            if (jsonObject.has(ObjectModelPropertyMap.LEVEL.getKey())){
                JSONObject brightnessObj = jsonObject.getJSONObject(ObjectModelPropertyMap.LEVEL.getKey());
                int level = brightnessObj.getInt(ObjectModelPropertyMap.LEVEL.getValueName());
                if (1 == source) {
                    actionName.append(level + "%");
                    actionName.append(" ");
                }else {
                    actionName.append(level + "%");
                    actionName.append(" ");
                }
            }

            // An unknown topic maps to "", so only a space is appended. The trim below then treats
            // it as empty and falls back to the on/off text.
            if (jsonObject.has(FlutterSelectActionEvent.OBJ_KEY_LIGHT_TOPIC)) {
                JSONObject obj = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_LIGHT_TOPIC);
                String lightMode = obj.optString(FlutterSelectActionEvent.OBJ_KEY_CURRENT_TOPIC);
                String curLightMode = ProductManager.isType1068(device)
                        ? getLightModeName(lightMode) : getLightTopicName(lightMode);
                actionName.append(curLightMode).append(" ");
            }
            // The kelvin text has no trailing space, so it must stay the last part appended. For
            // example, level 80 plus 3000 K gives "<label> 80% 3000K".
            if (jsonObject.has(FlutterSelectActionEvent.OBJ_KEY_COLORTEMP)) {
                JSONObject obj = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_COLORTEMP);
                String color = obj != null ? obj.optString(FlutterSelectActionEvent.OBJ_KEY_VALUE) : "";
                actionName.append(color).append("K");
            }
            MyLogger.hlog().v("actionName:" + actionName + ",labelName:" + labelName + ",onoff:" + onOff);
            // The label goes first when any setting text exists. Otherwise the result is the
            // on/off word followed by the label.
            if (!TextUtils.isEmpty(actionName.toString().trim())) {
                return actionName.insert(0, labelName + " ").toString().trim();
            }
            return onOff.append(" ").append(labelName).toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares against localized resource strings, so the match depends on the current app
     * language. A null name throws.
     */
    public static boolean isAddDeviceName(String deviceName) {
        return deviceName.equals(ResourceUtil.getString(R.string.device_add_coco))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_s20c))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_s30))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_s25))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_us))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_eu))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_uk))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_au))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_cn))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_yd))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_yidong))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_b25))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_socket_s31))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_s31_socket))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_liangba))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_oujia))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_aoke_liangyi))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_mairunclothes))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_feidiao_lincoln))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_feidiao_xiaoe))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_zfc))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_xiaofang_tv))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_co))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_formalin))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_banghe))
                || deviceName.equals(ResourceUtil.getString(R.string.device_add_rfhub))
                || deviceName.equals(ResourceUtil.getString(R.string.wifi_cuttain_motor))
                ;

    }

    private static String toPercentString(int actionValue) {
        return actionValue + "%";
    }

    private static String toKelvinString(int actionValue) {
        return actionValue + "K";
    }

    /**
     * Keys are matched case-sensitively and exactly as spelled. Any other value returns an empty
     * string, and a null value throws.
     */
    private static String getLightTopicName(String lightMode) {
        switch (lightMode) {
            case "lavender"://薰衣草紫
                return ResourceUtil.getString(R.string.lavender);
            case "MossGreen"://苔藓绿
                return ResourceUtil.getString(R.string.mossGreen);
            case "Daybrilliantblue"://日出海蓝
                return ResourceUtil.getString(R.string.daybrilliantblue);
            case "SakuraPink"://樱花粉
                return ResourceUtil.getString(R.string.sakuraPink);
            case "ZhaoYang"://朝阳红
                return ResourceUtil.getString(R.string.zhaoYang);
            case "risingSun"://旭日黄
                return ResourceUtil.getString(R.string.risingSun);
            default:
                return "";
        }
    }

    /**
     * 添加开关动作。
     */
    private static void addOnOffActions(List<Action> actionList, Device device, Action action) {
        if (device == null) {
            MyLogger.hlog().w("the acpanel device is null");
            return;
        }

        if (!ProductManager.isFlagMatch(device)) {
            // Values 1 to 4 come from the given action when there is one, and otherwise from the
            // stored device status.
            if (action != null) {
                actionList.add(
                        new Action(device.getDeviceId(), "on", action.getValue1(),
                                action.getValue2(), action.getValue3(), action.getValue4(),
                                appContext.getString(R.string.bind_device_open)));
                actionList.add(
                        new Action(device.getDeviceId(), "off", action.getValue1(),
                                action.getValue2(), action.getValue3(), action.getValue4(),
                                appContext.getString(R.string.bind_device_close)));
            } else {
                action = DeviceStatusDao.getInstance().getStatus(device);
                if (action != null) {
                    actionList.add(
                            new Action(device.getDeviceId(), "on", action.getValue1(),
                                    action.getValue2(), action.getValue3(), action.getValue4(),
                                    appContext.getString(R.string.bind_device_open)));
                    actionList.add(
                            new Action(device.getDeviceId(), "off", action.getValue1(),
                                    action.getValue2(), action.getValue3(), action.getValue4(),
                                    appContext.getString(R.string.bind_device_close)));
                }
            }
        }
    }

    /**
     * The model IDs are passed as one pre-quoted string. The three category queries differ only in
     * which model group they use.
     */
    public static List<Device> queryDevicesByCategoryB(String uid, String familyId) {
        List<String> modelIds = LightModelIds.getModelIdGroupB();
        String deviceModelIdsStr = toQuotedList(modelIds);
        return DeviceDao2.getInstance().queryByRoomTypeModel(uid, familyId, 38, deviceModelIdsStr);
    }

    public static List<Device> queryDevicesByCategoryF(String uid, String familyId) {
        List<String> modelIds = LightModelIds.getModelIdGroupF();
        String deviceModelIdsStr = toQuotedList(modelIds);
        return DeviceDao2.getInstance().queryByRoomTypeModel(uid, familyId, 38, deviceModelIdsStr);
    }

    /**
     * Only commands that have a stored IR record are added, in the order open, stop, close. Their
     * value1 is 100, 50 and 0 respectively.
     */
    private static List<Action> addIrActions(List<Action> actionList, String deviceId) {
        DeviceIr openDeviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, "open");
        DeviceIr stopDeviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, "stop");
        DeviceIr closeDeviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, "close");

        if (openDeviceIr != null) {
            actionList
                    .add(new Action(deviceId, "open", 100, 0, 0, 0, openDeviceIr.getKeyName()));
        }
        if (stopDeviceIr != null) {
            actionList
                    .add(new Action(deviceId, "stop", 50, 0, 0, 0, stopDeviceIr.getKeyName()));
        }
        if (closeDeviceIr != null) {
            actionList
                    .add(new Action(deviceId, "close", 0, 0, 0, 0, closeDeviceIr.getKeyName()));
        }
        return actionList;
    }

    /**
     * An unset type, or one no check recognises, falls back to 3. Both the Sc20 and the 62886
     * model map to 4.
     */
    public static int getDeviceKind(String type) {
        if (!StringUtil2.isNotSetValue(type)) {
            if (ProductManager.isSc20(type)) {
                return 4;
            } else if (ProductManager.isModel62886(type)) {
                return 4;
            } else if (ProductManager.isSc30(type)) {
                return 5;
            } else if (ProductManager.isSc12(type)) {
                return 6;
            } else if (ProductManager.isSc32(type)){
                return 7;
            }
        }
        return 3;
    }

    /**
     * The device must not be null. Several sub types share one icon, and any sub type not listed
     * gets the generic "other" icon.
     */
    private static int getSecurityFacilityIcon(Device device) {
        int subType = device.getSubDeviceType();
        switch (subType) {
            case -2:
                return R.drawable.security_facility_icon_temporary_use_on;//临时使用
            case -1:
                return R.drawable.security_facility_icon_else_on;
            case 95:
                return R.drawable.security_facility_icon_active_infrared_intrusion_detectors_on;
            case 96:
                return R.drawable.security_facility_icon_plug_in_card_fetch_on;//智能插卡取电
            case 25:
                return R.drawable.security_facility_icon_combustible_gas_sensor_on;
            case 26:
                return R.drawable.security_icon_live_probe_on;
            case 27:
                return R.drawable.security_facility_icon_smoke_alarm_sensor_on;//烟雾报警传感器
            case 46:
            case 47:
            case 48:
            case 49:
                return R.drawable.security_facility_icon_door_sensor_on;
            case 54:
            case 1110:
                return R.drawable.security_facility_icon_flooding_detect_sensor_on;//浸水检测器
            case 55:
                return R.drawable.security_facility_icon_co_on;//co传感器
            case 56:
                return R.drawable.security_facility_icon_danger_button_on;
            default:
                return R.drawable.home_icon_other_on;
        }
    }

    /**
     * The three fixed actions are always added first, in the order open, close, stop, even when
     * there are no frequent modes.
     */
    private static List<Action> addDefaultActions(List<Action> actionList, String deviceId) {
        FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();
        List<FrequentlyMode> frequentlyModes = frequentlyModeDao.getTopModesByDevice(deviceId);
        actionList
                .add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
        actionList
                .add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
        actionList
                .add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
        if (frequentlyModes != null) {
            for (FrequentlyMode frequentlyMode : frequentlyModes) {
                // Each non-null frequent mode becomes an extra "open" action that carries its own
                // value1 and name.
                if (frequentlyMode != null) {
                    actionList.add(new Action(deviceId,
                            "open",
                            frequentlyMode.getValue1(),
                            0,
                            0,
                            0,
                            frequentlyMode.getName()));
                }
            }
        }
        return actionList;
    }

    public static List<Device> queryDevicesByCategoryC(String uid, String familyId) {
        List<String> modelIds = LightModelIds.getModelIdGroupC();
        String deviceModelIdsStr = toQuotedList(modelIds);
        return DeviceDao2.getInstance().queryByRoomTypeModel(uid, familyId, 38, deviceModelIdsStr);
    }

    /**
     * 获取设备小部件名称资源id。
     *
     * @param device 设备
     */
    public static int getWidgetNameResId(Device device) {
        if (device == null) {
            return R.string.no_set_widget;
        }
        // These special types look up sub device types in the arrays with mode 2. If no entry
        // matches, the method ends at the final no_set_widget return.
        if (isSpecialActionType(device.getDeviceType())) {
            int[][] categoryArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 2);
            // Index 2 holds the keys and index 1 the matching name resource IDs. The two arrays
            // must have equal length for the index to line up.
            int[] subDeviceTypes = categoryArrays[2];
            int[] subDeviceNameResIds = categoryArrays[1];
            if (subDeviceTypes == null || subDeviceNameResIds == null || subDeviceTypes.length != subDeviceNameResIds.length) {
                return R.string.no_set_widget;
            } else {
                int length = subDeviceTypes.length;
                for (int index = 0; index < length; index++) {
                    int subDeviceType = subDeviceTypes[index];
                    if (subDeviceType == device.getSubDeviceType()) {
                        return subDeviceNameResIds[index];
                    }
                }
            }
        } else if (isBasicType(device.getDeviceType()) || ProductManager.isType300Sub402Or403(device)
                || (ProductManager.isHubTypeRange(device) && ProductManager.hasPropertyFlag(device))
                || ProductManager.isType502Sub1061(device)
                || device.getDeviceType() == 500) {
            int[][] categoryArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 3);
            int[] modelIds = categoryArrays[2];
            int[] modelNameResIds = categoryArrays[1];
            int modelId = DeviceSubTypeUtil.resolveSubDeviceType(device);
            // -2 from resolveSubDeviceType means no model could be resolved. This is treated as
            // "not set" rather than the lamp default.
            if (modelId == -2) {
                return R.string.no_set_widget;
            }
            if (modelIds == null || modelNameResIds == null || modelIds.length != modelNameResIds.length) {
                return R.string.ordinary_lamp;
            } else {
                int length = modelIds.length;
                for (int index = 0; index < length; index++) {
                    int id = modelIds[index];
                    if (id == modelId) {
                        return modelNameResIds[index];
                    }
                }
            }
            // A basic device whose model is not listed still gets the ordinary-lamp name.
            return R.string.ordinary_lamp;
        }
        return R.string.no_set_widget;
    }

    // 是否是可选中的设备
    public static boolean isSelectableDevice2(Device device) {
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        if (deviceType == 513 && subDeviceType == 416) {
            return false;
        }
        if (deviceType == 151) {
            return false;
        }
        return true;
    }

    /**
     * Maps a 0..255 brightness to a percentage, rounded to nearest. For example, 128 gives 50.2,
     * which becomes 50, and 2 gives 0.78, which becomes 1.
     */
    public static int convertBrightnessToPercent(int brightnessValue) {
        int percent = (int) Math.round((brightnessValue * 100.0) / 255.0);
        // The result is always clamped to 1..100. Any input at or below zero yields 1, and any
        // input above 255 yields 100.
        return Math.min(100, Math.max(1, (percent == 0 && brightnessValue > 0) ? 1 : percent));
    }

    /**
     * The device must not be null. The status is read only for the sensor check, where a null
     * status just fails that check.
     */
    public static boolean supportsInfraredControl(Device device, DeviceStatus deviceStatus) {
        if (device.getDeviceType() == 145
                || device.getDeviceType() == 144
                || device.getDeviceType() == 36
                || device.getDeviceType() == 142
                || device.getDeviceType() == 19999012
                || device.getDeviceType() == 19999002
                || device.getDeviceType() == 19999001
                || device.getDeviceType() == 141
                || ProductManager.isFreshAirDevice(device)
                || device.getDeviceType() == 19999013
                || (device.getDeviceType() == 153 && device.getSubDeviceType() == 147)) {
            return true;
        }
        if (DeviceTypeUtil.isSensorDevice(device) && ProductManager.getInstance().isType5NonDefault(device)
                && deviceStatus != null && AcStateHelper.isMarked(deviceStatus.getValue4())) {
            return true;
        }
        if (ProductManager.isType153Sub142Or140(device)) {
            return true;
        }
        // For sub-device-range devices the answer is decided here from the sub type alone. The
        // final remote-control check is never reached for them.
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            return 451 == device.getSubDeviceType()
                    || 481 == device.getSubDeviceType()
                    || 456 == device.getSubDeviceType();
        }
        return 5 == device.getDeviceType() && ProductManager.isRemoteControlled(device);
    }
}
