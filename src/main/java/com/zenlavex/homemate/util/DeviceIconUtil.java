package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import java.util.Arrays;
import java.util.Locale;
import org.json.JSONObject;

public class DeviceIconUtil {
    /**
     * workTime uses this value as the "always running" marker.
     */
    private static final int UNSIGNED_SHORT_MAX = 65535;
    /**
     * The context is captured once, when the class is first initialised, and every string and
     * drawable lookup here uses it.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();

    private static int getDeviceIconResId(Device device, boolean changeColor, boolean isOnOff) {
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();

        String deviceTypeDesc = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
        // The stored appliance description overrides the subtype switch below. It is used only
        // when it is non-empty and set.
        if (!TextUtils.isEmpty(deviceTypeDesc) && !DeviceSubTypeUtil.isNotSetValue(deviceTypeDesc)) {
            // Outside the 506/1020 product, a set description always decides the icon here, and
            // the switch below is never reached.
            if (!ProductManager.isType506Sub1020(device)) {
                if (1111 == device.getSubDeviceType()) {
                    if ("SplitCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                        return R.drawable.home_icon_window_curtains_on; // 窗帘
                    } else if ("RollerCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                        return R.drawable.home_icon_juanlian; // 卷帘
                    } else if ("ScreenCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                        return R.drawable.home_icon_curtains_on; // 纱帘
                    } else if ("RollerGate".equalsIgnoreCase(deviceTypeDesc)) {
                        return R.drawable.linkage_list_rolling_shutter_on; // 卷闸门
                    } else if ("PushWindow".equalsIgnoreCase(deviceTypeDesc)) {
                        return R.drawable.home_icon_push_window_on; // 推窗
                    } else if ("other".equalsIgnoreCase(deviceTypeDesc)) {
                        return R.drawable.home_icon_relay_on; // 其他
                    }
                    // An unrecognised description on subtype 1111 still gets the window-curtain
                    // icon.
                    return R.drawable.home_icon_window_curtains_on;
                } else {
                    // Every other subtype with a set description is sent to the linked-device
                    // icon, whatever its subtype case below would give.
                    return getLinkDeviceIcon(deviceType, device, changeColor, isOnOff);
                }
            } else {
                // 斑马帘
                if ("ZebraCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                    return R.drawable.home_icon_zebra_curtain;
                } else if ("ShangriLaCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                    return R.drawable.home_icon_xianggelila_banma_on;
                } else if ("RollerCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                    return R.drawable.home_icon_shutter_on;
                } else if ("BlindCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                    return R.drawable.icon_venetian_blinds_on;
                }
            }
        }

        switch (subDeviceType) {
            case 0:
            case 1:
            case 19:
            case 38:
            case 102:
            case 428:
                return R.drawable.home_icon_lamp_on; // 灯
            case 400:
            case 401:
            case 462:
            case 463:
                return R.drawable.list_lock_on;
            case 402:
            case 403:
                return getLinkDeviceIcon(deviceType, device, changeColor, isOnOff);
            case 405:
            case 453:
                return R.drawable.icon_magiclights_on;
            case 408:
            case 1020:
                return R.drawable.home_icon_dream_curtain_on;
            case 409: {
                String lightTypeDesc = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
                MyLogger.hzqLog().d("current deviceTypeDesc: "+lightTypeDesc);
                if (DeviceTypeUtils.downlightType.equals(lightTypeDesc)) {
                    return R.drawable.panel_icon_downlight_on;
                } else if (DeviceTypeUtils.spotlightType.equals(lightTypeDesc)) {
                    return R.drawable.panel_icon_spotlight_on;
                } else {
                    return R.drawable.home_icon_lamp_on;
                }
            }
            case 411:
            case 1018:
                return R.drawable.icon_mixpad_genie_on;
            case 416:
            case 1113:
                return R.drawable.home_icon_relay_on;
            case 424:
            case 425:
            case 1107: {
                String mode = device.getModel();
                switch (mode) {
                    case "e8d667cb184b4a2880dd886c23d00976":
                    case "f58591161f344ccea242688a6de7d25d":
                        return R.drawable.icon_wizardswitch_3_on;
                    case "f0577b42058845d1941391d3f04f871a":
                        return R.drawable.icon_wizardswitch_2_on;
                    case "b7313321dbe74da384d136a2a3fa2005":
                        return R.drawable.icon_wizardswitch_1_on;
                    case "c2ea8c76f9fe40e5a7de5e8fb8dfb765":
                        return R.drawable.icon_mixswitch_4_key_on;
                    case "000000000F":
                    case "0000000865":
                    case "0000000913":
                        return R.drawable.ic_mixswitch_bach_4;
                    case "0000000010":
                    case "0000000866":
                    case "0000000914":
                        return R.drawable.ic_mixswitch_bach_8;
                    case "0000000012":
                        return R.drawable.ic_icon_mixswitch_defy3;
                    case "0000000013":
                        return R.drawable.ic_icon_mixswitch_defy4;
                    // Any unlisted model gets the default mixswitch icon.
                    default:
                        return R.drawable.ic_mixswitch_default;
                }
            }
            case 432:
            case 435:
                return R.drawable.panel_icon_chandelier_on;
            case 434:
            case 449:
            case 450:
            case 1068:
                MyLogger.commLog().i("widget \u83b7\u53d6\u82cd\u7a79\u706fPro\u56fe\u6807\uff1a" + isOnOff);
                return R.drawable.panel_icon_ceilinglight_on;
            case 436:
            case 439:
                // The "200000000C" model is checked before the list below, and getModel() must be
                // non-null here.
                if (device.getModel().equals("200000000C")) {
                    return R.drawable.panel_icon_floorlamp_on;
                }
                if (Arrays.asList(new String[]{"0043f910a7374db48b27c25ee5ff77b9", "f4cb9031811d437a8e7b102f010f1e3e",
                        "0c33cbcd224345e2aede09ed62e40b24"}).contains(device.getModel())) {
                    return R.drawable.home_icon_lamp_on;
                }
                return R.drawable.home_icon_wlllamp_on;
            case 440:
                // Subtype 440 is the only case in this switch whose icon depends on isOnOff.
                if (isOnOff) {
                    return R.drawable.icon_mixpad_defy_on;
                }
                return R.drawable.icon_mixpad_defy_off;
            case 443:
            case 451:
            case 1006:
            case 1025:
            case 1030:
            case 1073:
            case 1109:
            case 1116:
            case 1133:
                return R.drawable.home_icon_air_condition_on; // 空调
            case 456:
                return R.drawable.home_icon_bathheater_on;
            case 481:
            case 1026:
            case 1031:
            case 1117:
            case 1119:
            case 1129:
                return R.drawable.home_icon_floor_heating_on; // 地暖
            case 491:
            case 1028:
                return R.drawable.home_icon_humidity_on;
            case 1027:
                return R.drawable.home_icon_waterheater_on;
            case 1029:
            case 1032:
            case 1114:
            case 1115:
            case 1134:
                return R.drawable.home_icon_freshair_on; // 新风
            case 1040:
                return R.drawable.icon_mixpad_d_on;
            case 1088:
                return R.drawable.icon_mixpad_mini_on;
            case 1096:
            case 1111:
                return R.drawable.home_icon_window_curtains_on;
            case 1110:
                return R.drawable.security_facility_icon_flooding_detect_sensor_on;
            case 1125:
            case 1401:
                return R.drawable.home_icon_thermo_panel;
            case 1361:
                return R.drawable.icon_mixpad_genie_on;
            case 1377:
                return R.drawable.security_icon_live_probe_on;
            default:
                // Unlisted subtypes get a specific icon only when the device type is in the
                // sub-device range. Everything else gets the "other" icon.
                if (ProductManager.isSubDeviceRange(deviceType)) {
                    if (deviceType == 501 || deviceType == 502 || deviceType == 503 || deviceType == 500) {
                        return R.drawable.home_icon_lamp_on; // 灯
                    } else if (deviceType == 504 || deviceType == 505) {
                        return R.drawable.panel_icon_lantern_on; // 大小灯
                    } else if (ProductManager.isTypeMatch(device.getModel(), device.getDeviceType())) {
                        return R.drawable.home_icon_relay_on;
                    } else if(ProductManager.getInstance().isTypeModel518List(device)){
                        String model = device.getModel();
                        // This is the same model-to-icon table as the one for subtypes
                        // 424/425/1107, reached here by device type instead of subtype.
                        switch (model) {
                            case "e8d667cb184b4a2880dd886c23d00976":
                            case "f58591161f344ccea242688a6de7d25d":
                                return R.drawable.icon_wizardswitch_3_on;
                            case "f0577b42058845d1941391d3f04f871a":
                                return R.drawable.icon_wizardswitch_2_on;
                            case "b7313321dbe74da384d136a2a3fa2005":
                                return R.drawable.icon_wizardswitch_1_on;
                            case "c2ea8c76f9fe40e5a7de5e8fb8dfb765":
                                return R.drawable.icon_mixswitch_4_key_on;
                            case "000000000F":
                            case "0000000865":
                            case "0000000913":
                                return R.drawable.ic_mixswitch_bach_4;
                            case "0000000010":
                            case "0000000866":
                            case "0000000914":
                                return R.drawable.ic_mixswitch_bach_8;
                            case "0000000012":
                                return R.drawable.ic_icon_mixswitch_defy3;
                            case "0000000013":
                                return R.drawable.ic_icon_mixswitch_defy4;
                            default:
                                return R.drawable.ic_mixswitch_default;
                        }
                    }
                }
                // Catch-all icon for any device that no case above classifies.
                return R.drawable.home_icon_other_on; // 无法分类
        }
    }

    /**
     * 获取设备类型描述
     */
    public static String getDeviceTypeDesc(Context context, int deviceType) {
        // Returns "" for a null context, for -1, and for any type other than 44, 45 and 14.
        String deviceTypeDesc = "";
        if (context == null || deviceType == -1) return deviceTypeDesc;
        if (deviceType == 44)
            deviceTypeDesc = context.getString(R.string.device_type_VICENTER_44);
        else if (deviceType == 45)
            deviceTypeDesc = context.getString(R.string.device_type_MINIHUB_45);
        // This is a separate if rather than an else-if. That is harmless because 14 cannot also be
        // 44 or 45.
        if (deviceType == 14)
            deviceTypeDesc = context.getString(R.string.device_type_P2P_CAMERA);
        return deviceTypeDesc;
    }



    /**
     * 获取设备对应的脚本动作名称
     *
     * @param actionJson 设备脚本动作
     * @param device     设备
     */
    private static String getLightActionDesc(JSONObject actionJson, Device device, int actionType) {
        // Returns "" when device or actionJson is null, when a strict getter throws, or when no
        // branch below produces text.
        String logStr = "getThingObjectModeLightDeviceActionName-> ";
        MyLogger.hzqLog().d(logStr + "jsonObject: " + actionJson);
        if (device == null) {
            MyLogger.hzqLog().e(logStr + "gain action error, cause by device  is null.");
            return "";
        }
        if (actionJson == null) {
            MyLogger.hzqLog().e(logStr + "gain action error, cause by jsonObject is null.");
            return "";
        }
        try {
            // A "toggle" name takes precedence over any onoff status in the same action.
            if (actionJson.has("name")) {// 判断rfswitch开关的toggle状态
                if ("toggle".equals(actionJson.get("name")))
                    return appContext.getString(R.string.rf_switch_no_status);
            }

            // The brightnessPercent branch further down is tried only when there is no onoff key.
            if (actionJson.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                JSONObject onOffJson = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                // If onoff is present but is not an object, nothing matches and the method returns
                // "".
                if(onOffJson!=null){
                    // A missing status reads as "" through optString, so it is treated as closed.
                    if (onOffJson.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS).equals("on")) {
                        if (ProductManager.isType405Sub(device)){// 声光条需要特殊判断
                            // A sound strip action without a screen colour topic shows plain
                            // "open", even if a brightness value is present.
                            if (!actionJson.has(ObjectModelPropertyMap.screenColorTopic.getKey()))
                                return ResourceUtil.getString(R.string.bind_device_open);

                            // Percent stays 0 when no brightness is given, so the text then reads
                            // "mode  0%".
                            int percent = 0;
                            if (actionJson.has(ObjectModelPropertyMap.brightnessPercentEnum.getKey())){
                                JSONObject brightnessObject = actionJson.getJSONObject(ObjectModelPropertyMap.brightnessPercentEnum.getKey());
                                percent = brightnessObject.getInt(ObjectModelPropertyMap.brightnessPercentEnum.getValueName());
                            }

                            String themeTypeDesc = "";
                            String funModeTypeDesc = "";
                            if (actionJson.has(ObjectModelPropertyMap.screenColorTopic.getKey())){
                                //themeType:声光条主题类型
                                JSONObject actionObj = actionJson.getJSONObject(ObjectModelPropertyMap.screenColorTopic.getKey());
                                themeTypeDesc = actionObj.getString(ObjectModelPropertyMap.screenColorTopic.getValueName());
                                MyLogger.hzqLog().d("sound strip mode desc: "+themeTypeDesc);
                                //funModeType:声光条功能模式类型
                                if (actionObj.has(ObjectModelPropertyMap.screenColorFunMode.getValueName())){
                                    funModeTypeDesc = actionObj.getString(ObjectModelPropertyMap.screenColorFunMode.getValueName());
                                    MyLogger.hzqLog().d("sound strip mode funModeTypeDesc: "+funModeTypeDesc);
                                }
                            }

                            if (!TextUtils.isEmpty(themeTypeDesc)){
                                String modeName = SoundStripModeUtil.getModeText(themeTypeDesc, funModeTypeDesc);
                                // The mode name and percent are joined with two spaces, for
                                // example "name  60%". An empty mode name falls through to "".
                                if (percent >= 0 && !TextUtils.isEmpty(modeName)){
                                    modeName = modeName + "  " + percent + "%";
                                    return modeName;
                                }
                            }
                        }else if (ProductManager.isSub409(device) || ProductManager.isSub453(device) || ProductManager.getInstance().isFourthWifi(device)) {
                            JSONObject lightTopicObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_LIGHT_TOPIC);
                            // Light-topic handling applies only when a topic object exists or the
                            // device is a 503 436/439 light. Otherwise only brightness is shown.
                            if ( lightTopicObj == null && !ProductManager.isType503Sub436Or439(device))
                            {
                                JSONObject brightnessObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_BRIGHTNESS);
                                if(brightnessObj!=null){
                                    String percent = brightnessObj.optString(FlutterSelectActionEvent.OBJ_KEY_PERCENT);
                                    if (TextUtils.isEmpty(percent)){//只控制了开关
                                        return ResourceUtil.getString(R.string.bind_device_open);
                                    }
                                    else{
                                        return percent + "%";
                                    }
                                }else{//只控制了开关
                                    return ResourceUtil.getString(R.string.bind_device_open);
                                }
                            }else{
                                String themeTopic = lightTopicObj.optString(FlutterSelectActionEvent.OBJ_KEY_CURRENT_TOPIC);
                                JSONObject brightnessObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_BRIGHTNESS);
                                String percent = "";
                                if(brightnessObj!=null) percent = brightnessObj.optString(FlutterSelectActionEvent.OBJ_KEY_PERCENT);
                                if (TextUtils.isEmpty(themeTopic)) {
                                    if (TextUtils.isEmpty(percent)){
                                        return ResourceUtil.getString(R.string.bind_device_open);
                                    }
                                    else{
                                        return percent+"%";
                                    }
                                } else {
                                    // With a custom colour temperature, brightness and temperature
                                    // combine. For example, 50 and 3000 give "50% 3000K", and
                                    // either one alone is shown by itself.
                                    if (DeviceTypeUtils.customColorTemperatureKey.equals(themeTopic)){
                                        JSONObject colorTempObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_COLORTEMP);
                                        String colorTemp = "";
                                        if(colorTempObj!=null) colorTemp = colorTempObj.optString(FlutterSelectActionEvent.OBJ_KEY_VALUE);
                                        if (TextUtils.isEmpty(percent)) {
                                            if (TextUtils.isEmpty(colorTemp)) {
                                                return ResourceUtil.getString(R.string.bind_device_open);
                                            } else {
                                                return colorTemp+"K";
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(colorTemp)) {
                                                return percent+"%";
                                            }else {
                                                return percent+"% "+colorTemp+"K";
                                            }

                                        }
                                    }else if (DeviceTypeUtils.customColorKey.equals(themeTopic)){
                                        // A custom colour topic with no percent produces no text
                                        // here and ends at "".
                                        if (!TextUtils.isEmpty(percent)){
                                            return percent+"% ";
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(percent)){
                                            if (1 == actionType){
                                                return percent + "% " + getThemeName(themeTopic);
                                            }else {
                                                return percent + "% " + getThemeName(themeTopic);
                                            }
                                        }else{
                                            return getThemeName(themeTopic);
                                        }
                                    }
                                }
                            }

                        } else if (ProductManager.isType503Sub436Or439(device)) {
                                // This is reached for 503 436/439 lights only when they are not
                                // matched by the 409/453/fourth-generation check above. The
                                // formatting is the same percent/kelvin pairing.
                                JSONObject brightnessObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_BRIGHTNESS);
                            String percent = "";
                            if(brightnessObj!=null)percent = brightnessObj.optString(FlutterSelectActionEvent.OBJ_KEY_PERCENT);
                            JSONObject colorTempObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_COLORTEMP);
                            String colorTemp = "";
                            if(colorTempObj!=null)colorTemp = colorTempObj.optString(FlutterSelectActionEvent.OBJ_KEY_VALUE);
                            if (TextUtils.isEmpty(percent)) {
                                if (TextUtils.isEmpty(colorTemp)) {
                                    return ResourceUtil.getString(R.string.bind_device_open);
                                } else {
                                    return colorTemp+"K";
                                }
                            } else {
                                if (TextUtils.isEmpty(colorTemp)) {
                                    return percent+"%";
                                }else {
                                    return percent+"% "+colorTemp+"K";
                                }

                            }
                        } else {
                            // The level text is used only when brightness is on for this device.
                            // action_level is formatted with a string such as "40%".
                            if (ProductManager.isBrightnessOn(device)) {
                                if (actionJson.has(ObjectModelPropertyMap.brightnessPercent.getKey())){
                                    JSONObject jsonObject = actionJson.getJSONObject(ObjectModelPropertyMap.brightnessPercent.getKey());
                                    int percent = jsonObject.getInt(ObjectModelPropertyMap.brightnessPercent.getValueName());
                                    String title = ResourceUtil.getString(R.string.action_level);
                                    return String.format(title, percent + "%");
                                }
                                return ResourceUtil.getString(R.string.bind_device_open);
                            } else {
                                return ResourceUtil.getString(R.string.bind_device_open);
                            }
                        }
                    } else {
                        return ResourceUtil.getString(R.string.bind_device_close);
                    }

                }
            }
            else if (actionJson.has(ObjectModelPropertyMap.brightnessPercent.getKey())) {
                // 获取指令中的亮度,设备是否开灯
                if (ProductManager.isType502Sub1061(device) && ProductManager.isBrightnessOn(device)) {
                    JSONObject jsonObject = actionJson.getJSONObject(ObjectModelPropertyMap.brightnessPercent.getKey());
                    int percent = jsonObject.getInt(ObjectModelPropertyMap.brightnessPercent.getValueName());
                    String title = ResourceUtil.getString(R.string.action_level);
                    return String.format(title, percent + "%");
                }
                return ResourceUtil.getString(R.string.bind_device_open);
            }
        } catch (Exception e) {
            // Any JSON or format error ends in "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备的默认图标
     */
    private static int getDefaultDeviceIconResId(int deviceType, Device device, boolean changeColor, boolean isOnOff) {
        // A non-null device overrides the deviceType argument.
        deviceType = device != null ? device.getDeviceType() : deviceType;
        // For types 300 and 501, the subtype becomes the switch key, so the cases below mix device
        // types and subtypes.
        if (deviceType == 300 || deviceType == 501)
            deviceType = device != null ? device.getSubDeviceType() : deviceType;
        switch (deviceType) {
            case 0:
            case 1:
            case 38:
            case 102:
            case 426:
            case 428:
            case 500:
            case 402:
            case 403:
            case 502:
            case 503:
                return R.drawable.home_icon_lamp_on;
            case 2:
            case 29:
                return R.drawable.home_icon_outlet_on;
            case 10:
                return R.drawable.home_icon_relay_on;
            case 19:
            case 504:
            case 505:
                return R.drawable.panel_icon_lantern_on;
            default:
                // With a null device, the subtype falls back to the same value as deviceType.
                int subDeviceType = device != null ? device.getSubDeviceType() : deviceType;
                if (subDeviceType == 501)
                    return R.drawable.home_icon_lamp_on;
                return R.drawable.home_icon_other_on;
        }
    }

    /**
     * 根据不同的设备类型获取刷新间隔
     *
     * @param device 用于刷新状态的设备
     */
    public static long getRefreshInterval(Device device) {
        // 500 is used for a null device and for every subtype not listed.
        long interval = 500L;
        if (device != null) {
            switch (device.getSubDeviceType()) {
                case 1061:
                    interval = 2000L;
                    break;
                case 409:
                case 431:
                case 1025:
                case 1030:
                case 1068:
                    interval = 0L;
                    break;
                case 0:
                    // Subtype 0 gets 0 only for a virtual MixPad D. Any other subtype 0 device
                    // keeps 500.
                    if (ProductManager.isVirtualMixpadD(device))
                        interval = 0L;
                    break;
            }
        }
        return interval;
    }

    public static Drawable getDeviceDrawable(Device device, boolean isOffline) {
        if (isOffline) {
            return appContext.getResources().getDrawable(DeviceIconUtil.getDeviceIcon(device, false, true));
        } else {
            return appContext.getResources().getDrawable(R.drawable.bg_dormancy);
        }
    }

    /**
     * 零冷水热水器动作描述
     */
    private static String getZeroColdWaterActionDesc(JSONObject actionJson, Device device, int actionType) {
        if (device == null || actionJson == null) return "";
        StringBuilder builder = new StringBuilder();
        try {
            // A missing "onoff" object or "status" key throws JSONException. The catch below then
            // returns whatever the builder holds, which is empty at that point.
            String onOffStatus = actionJson.getJSONObject("onoff").getString("status");
            if (onOffStatus.equals("on")) { //开状态
                if (actionJson.has("zeroColdWater")) {
                    JSONObject zeroColdJson = actionJson.optJSONObject("zeroColdWater");
                    //判断是否开启单次运行
                    if (zeroColdJson != null && zeroColdJson.has("singleRun") && zeroColdJson.getString("singleRun").equals("on")) {
                        builder.append(ResourceUtil.getString(R.string.single_run));
                    }
                    //判断是否开启连续运行
                    if (ObjectModelPropertyMap.zeroColdWaterEnable.getObjectValue(device.getDeviceId()).equals("on") && zeroColdJson != null && zeroColdJson.has("status")) {
                        if (zeroColdJson.getString("status").equals("on")) {
                            // If status is "on" but workTime is absent, nothing is appended and
                            // the generic open text at the end is used instead.
                            if (zeroColdJson.has("workTime")) {
                                int workTime = zeroColdJson.getInt("workTime");
                                // A workTime of 65535, the unsigned short maximum, is read as
                                // "always running" rather than as a number of minutes.
                                if (workTime == UNSIGNED_SHORT_MAX) { //65535
                                    builder.append(ResourceUtil.getString(R.string.always_run_on));
                                } else {
                                    // 分钟换算为小时，按半小时四舍五入
                                    double hours = Math.round(workTime / 60.0 * 2.0) / 2.0;
                                    String formattedTime;
                                    // Whole hours print without a decimal, so 120 minutes shows
                                    // "2". Half hours use Locale.US, so 90 minutes shows "1.5"
                                    // with a dot whatever the device locale is.
                                    if(hours % 1 == 0) {
                                        formattedTime = String.valueOf((int) hours);
                                    } else {
                                        formattedTime = String.format(Locale.US, "%.1f", hours);
                                    }
                                    builder.append(String.format(ResourceUtil.getString(R.string.continuous_run), formattedTime));
                                }
                            }
                        } else {
                            //增加关闭连续运行描述
                            builder.append(ResourceUtil.getString(R.string.always_run_off));
                        }
                    }
                }
                //判断是否都未包含
                if (builder.length() == 0) {
                    builder.append(ResourceUtil.getString(R.string.action_open));
                }
            } else {
                // Any status other than "on" is reported as closed.
                builder.append(ResourceUtil.getString(R.string.action_close));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
