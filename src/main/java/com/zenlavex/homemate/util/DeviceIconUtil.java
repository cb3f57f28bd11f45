/*
 * Maps device records to drawable icon ids and turns stored actions, linkage conditions and IR key
 * codes into display text. Icons start at getDeviceIcon(Device, boolean, boolean...), which hands
 * off to the sub-type switch of getDeviceIconResId or to getLinkDeviceIcon. getLinkDeviceIcon
 * looks a resolved sub-type up in DeviceSubTypeUtil's parallel arrays through pickFromTables and
 * falls back to getDefaultDeviceIconResId. getDeviceIcon(Device, boolean, boolean),
 * getLinkDeviceIcon2 and getTypeIcon form a second chain that yields linkage and svg icons. Every
 * action-text entry point ends in the private getActionDescription, which branches on the command
 * string, loads the device through DeviceDao2 and passes JSON commands to per-family helpers.
 * Calls share the static appContext and the Acpanel singleton that getAcPanelStatus writes.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.ModelID;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.infrared.irlearn.ConditionerIrLearnActivity;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import java.util.Arrays;
import java.util.Locale;
import org.json.JSONObject;
import android.content.res.Resources;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AppConstants;
import java.util.ArrayList;
import java.util.List;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteAddButtonActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;
import com.zenlavex.homemate.device.light.LightModelIds;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.CommonCache;
import android.app.Activity;
import com.google.common.base.Function;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.graphics.drawable.LayerDrawable;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import app.theme.ThemeDrawables;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.core.CoreConstant;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.device.controlbox.ControlBoxTemperatureUtil;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulThemeHelper;
import com.zenlavex.homemate.device.waterheater.WaterHeaterActionFormatter;
import com.zenlavex.homemate.device.xinfeng.XinFengActionText;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusText;
import org.json.JSONException;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.infrared.AcStateHelper;

public class DeviceIconUtil {

    /**
     * Work time that getZeroColdWaterActionDesc reads as "run without limit". Any other workTime
     * is converted from minutes and shown as hours rounded to the nearest half hour.
     */
    private static final int UNSIGNED_SHORT_MAX = 65535;
    /**
     * Read once, when the class is first initialised, and then shared by the text and action
     * helpers below. getStatusDescription does not use it: it fetches its own context from
     * ViHomeApplication into a local variable of the same name.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();

    /**
     * Icon for devices in the sub-device range. The device's appliancesType object-model property
     * is tried first, then the sub-device type. changeColor and isOnOff are handed to
     * getLinkDeviceIcon as its isColoredLed and isSceneSelectPage flags, and isOnOff alone also
     * picks between the two icons of sub-type 440. A set appliance type returns inside the first
     * block for every device except the type-506/sub-1020 one, whose unlisted descriptions fall
     * through to the sub-type switch.
     */
    public static int getDeviceIconResId(Device device, boolean changeColor, boolean isOnOff) {
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();

        // Looked up by device id. An empty value, or the marker that
        // DeviceSubTypeUtil.isNotSetValue recognises, skips the whole appliance-type block and
        // goes straight to the sub-type switch.
        String deviceTypeDesc = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
        if (!TextUtils.isEmpty(deviceTypeDesc) && !DeviceSubTypeUtil.isNotSetValue(deviceTypeDesc)) {
            if (!ProductManager.isType506Sub1020(device)) {
                // Sub-type 1111 devices name their curtain kind in the property. Descriptions are
                // compared ignoring case, so "rollercurtain" matches "RollerCurtain" just as the
                // exact spelling does.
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
                    // An unrecognised description for sub-type 1111 still gets the window-curtain
                    // icon, never the generic one, so the sub-type switch below is never reached
                    // for 1111 with a set property.
                    return R.drawable.home_icon_window_curtains_on;
                } else {
                    // Any other sub-type with a set appliance type takes its icon from the
                    // parallel tables rather than from the switch below, even when the switch
                    // lists that sub-type.
                    return getLinkDeviceIcon(deviceType, device, changeColor, isOnOff);
                }
            } else {
                // 斑马帘
                if ("ZebraCurtain".equalsIgnoreCase(deviceTypeDesc)) {
                    // Only for the type-506/sub-1020 device. The same "RollerCurtain" description
                    // maps to a different icon here than for sub-type 1111. Descriptions not
                    // matched in this chain leave the block and continue to the sub-type switch.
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

        // Sub-device types grouped by the icon they share. Values from separate ranges can share
        // one icon: 443 and 1133 both give the air-conditioner icon, and 1096 and 1111 the window
        // curtain.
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
                // Sub-types 402 and 403 use the table lookup with the same flags as the
                // appliance-type path, so their icon depends on the resolved sub-type rather than
                // on a fixed drawable.
                return getLinkDeviceIcon(deviceType, device, changeColor, isOnOff);
            case 405:
            case 453:
                return R.drawable.icon_magiclights_on;
            case 408:
            case 1020:
                return R.drawable.home_icon_dream_curtain_on;
            case 409: {
                // Reads the same property again. The downlight and spotlight descriptions from
                // DeviceTypeUtils get their panel icons, and anything else, an empty value
                // included, gets the plain lamp.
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
                // The model must be non-null here, because a switch on a null String throws
                // NullPointerException. Models are matched exactly, and an unknown model gets the
                // default mix-switch icon, never the generic one.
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
                // The log records isOnOff for widget callers, but the icon returned for these
                // sub-types is the same whatever it holds.
                MyLogger.commLog().i("widget \u83b7\u53d6\u82cd\u7a79\u706fPro\u56fe\u6807\uff1a" + isOnOff);
                return R.drawable.panel_icon_ceilinglight_on;
            case 436:
            case 439:
                // equals is called on the model itself, so a null model throws here as well. This
                // single model is checked before the three-model list below and wins over it.
                if (device.getModel().equals("200000000C")) {
                    return R.drawable.panel_icon_floorlamp_on;
                }
                // These three models take the ordinary lamp icon. Every other 436 or 439 device
                // takes the wall-lamp icon.
                if (Arrays.asList(new String[]{"0043f910a7374db48b27c25ee5ff77b9", "f4cb9031811d437a8e7b102f010f1e3e",
                        "0c33cbcd224345e2aede09ed62e40b24"}).contains(device.getModel())) {
                    return R.drawable.home_icon_lamp_on;
                }
                return R.drawable.home_icon_wlllamp_on;
            case 440:
                // The only case in this method that reads isOnOff directly to choose between an on
                // icon and an off icon.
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
                // Air-conditioner sub-types from several ranges share one icon, and none of them
                // depends on the flags.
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
                // Unlisted sub-types fall back on the device type, but only for types inside the
                // sub-device range. Types outside it, and in-range types that match none of the
                // checks below, get the generic icon at the bottom.
                if (ProductManager.isSubDeviceRange(deviceType)) {
                    if (deviceType == 501 || deviceType == 502 || deviceType == 503 || deviceType == 500) {
                        return R.drawable.home_icon_lamp_on; // 灯
                    } else if (deviceType == 504 || deviceType == 505) {
                        return R.drawable.panel_icon_lantern_on; // 大小灯
                    } else if (ProductManager.isTypeMatch(device.getModel(), device.getDeviceType())) {
                        return R.drawable.home_icon_relay_on;
                    } else if(ProductManager.getInstance().isTypeModel518List(device)){
                        String model = device.getModel();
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
                // Reached by every sub-type not listed above whose device type matches none of the
                // range checks.
                return R.drawable.home_icon_other_on; // 无法分类
        }
    }

    /**
     * 获取设备类型名称对应的资源ID
     */
    public static int getDeviceTypeNameRes(int deviceType) {
        // The result is a string resource id, not text. Callers resolve it with getString.
        return DeviceDescUtils.getDeviceTypeStringId(deviceType);
    }

    /**
     * 获取设备类型描述
     */
    public static String getDeviceTypeDesc(Context context, int deviceType) {
        // Only hub types 44 and 45 and camera type 14 have a description. Any other type, a null
        // context or the type -1 yields the empty string.
        String deviceTypeDesc = "";
        if (context == null || deviceType == -1) return deviceTypeDesc;
        if (deviceType == 44)
            deviceTypeDesc = context.getString(R.string.device_type_VICENTER_44);
        else if (deviceType == 45)
            deviceTypeDesc = context.getString(R.string.device_type_MINIHUB_45);
        // A separate if rather than part of the chain above, but 14 can never equal 44 or 45, so
        // at most one branch sets the text.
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
        // A "toggle" name wins first. Then the onoff object decides between open and close, and
        // for "on" the device family picks how brightness, colour temperature or theme are shown.
        // Without onoff, a lone brightness property still reads as open. Null input, a branch that
        // returns nothing, or any JSON error returns the empty string.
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
            // Checked before onoff, so a toggle action is never reported as on or off even if it
            // also carries an onoff object.
            if (actionJson.has("name")) {// 判断rfswitch开关的toggle状态
                if ("toggle".equals(actionJson.get("name")))
                    return appContext.getString(R.string.rf_switch_no_status);
            }

            if (actionJson.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                // optJSONObject gives null when the value is missing or not an object. In that
                // case no branch returns, and the method ends with "".
                JSONObject onOffJson = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                if(onOffJson!=null){
                    if (onOffJson.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS).equals("on")) {
                        // Sound-light strips need a screen-colour topic before a mode can be
                        // shown. Without one the action is simply "open".
                        if (ProductManager.isType405Sub(device)){// 声光条需要特殊判断
                            if (!actionJson.has(ObjectModelPropertyMap.screenColorTopic.getKey()))
                                return ResourceUtil.getString(R.string.bind_device_open);

                            // Starts at 0, so a strip action with a topic but no brightness shows
                            // "<mode>  0%". getInt throws when the value name is missing, and the
                            // catch below turns that into "".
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
                                // getString throws if the topic object lacks its value name. The
                                // fun-mode value is optional and stays "" when absent, which
                                // SoundStripModeUtil receives as is.
                                themeTypeDesc = actionObj.getString(ObjectModelPropertyMap.screenColorTopic.getValueName());
                                MyLogger.hzqLog().d("sound strip mode desc: "+themeTypeDesc);
                                //funModeType:声光条功能模式类型
                                if (actionObj.has(ObjectModelPropertyMap.screenColorFunMode.getValueName())){
                                    funModeTypeDesc = actionObj.getString(ObjectModelPropertyMap.screenColorFunMode.getValueName());
                                    MyLogger.hzqLog().d("sound strip mode funModeTypeDesc: "+funModeTypeDesc);
                                }
                            }

                            // Example: topic "x", no fun mode and brightness 60 give the mode
                            // text, two spaces and "60%". An empty topic or an empty mode name
                            // returns nothing here, so the method ends with "".
                            if (!TextUtils.isEmpty(themeTypeDesc)){
                                String modeName = SoundStripModeUtil.getModeText(themeTypeDesc, funModeTypeDesc);
                                if (percent >= 0 && !TextUtils.isEmpty(modeName)){
                                    modeName = modeName + "  " + percent + "%";
                                    return modeName;
                                }
                            }
                        }else if (ProductManager.isSub409(device) || ProductManager.isSub453(device) || ProductManager.getInstance().isFourthWifi(device)) {
                            // Lights with no light-topic object, except the type-503 sub-436/439
                            // lamps, are described by brightness alone.
                            JSONObject lightTopicObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_LIGHT_TOPIC);
                            if ( lightTopicObj == null && !ProductManager.isType503Sub436Or439(device))
                            {
                                JSONObject brightnessObj = actionJson.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_BRIGHTNESS);
                                if(brightnessObj!=null){
                                    // optString gives "" for a missing key, so {"brightness":{}}
                                    // reads as open, while a percent of "80" reads as "80%".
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
                                // With a topic object present, the current topic decides the
                                // format, and an empty topic falls back to brightness alone.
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
                                    // Custom colour temperature combines whatever is present:
                                    // percent 50 with 3000 gives "50% 3000K", 3000 alone gives
                                    // "3000K", 50 alone gives "50%", and neither gives the open
                                    // text.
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
                                        // Custom colour shows only the brightness, with a trailing
                                        // space. Without a percent nothing returns here, and the
                                        // method ends with "".
                                        if (!TextUtils.isEmpty(percent)){
                                            return percent+"% ";
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(percent)){
                                            // Both actionType branches build the same text:
                                            // percent 30 with topic "sunlight" gives "30% " plus
                                            // that theme's name. A topic getLightThemeName does
                                            // not know yields "30% " with nothing after it, and no
                                            // percent gives the theme name alone.
                                            if (1 == actionType){
                                                return percent + "% " + getLightThemeName(themeTopic);
                                            }else {
                                                return percent + "% " + getLightThemeName(themeTopic);
                                            }
                                        }else{
                                            return getLightThemeName(themeTopic);
                                        }
                                    }
                                }
                            }

                        } else if (ProductManager.isType503Sub436Or439(device)) {
                                // Type-503 sub-436/439 lamps carry no topic. They combine
                                // brightness and colour temperature exactly as the custom
                                // colour-temperature case above: 60 and 4000 give "60% 4000K".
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
                            // Remaining lights show a level only when
                            // ProductManager.isBrightnessOn holds and the action carries
                            // brightnessPercent. A percent of 40 fills the action_level format
                            // with "40%". Otherwise the text is open.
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
                        // Any status other than "on", a missing one included, reads as the close
                        // text for every light family.
                        return ResourceUtil.getString(R.string.bind_device_close);
                    }

                }
            }
            else if (actionJson.has(ObjectModelPropertyMap.brightnessPercent.getKey())) {
                // 获取指令中的亮度,设备是否开灯
                if (ProductManager.isType502Sub1061(device) && ProductManager.isBrightnessOn(device)) {
                    // Without onoff, only the type-502/sub-1061 device with brightness on shows
                    // the level. Every other device reads a bare brightness command as open.
                    JSONObject jsonObject = actionJson.getJSONObject(ObjectModelPropertyMap.brightnessPercent.getKey());
                    int percent = jsonObject.getInt(ObjectModelPropertyMap.brightnessPercent.getValueName());
                    String title = ResourceUtil.getString(R.string.action_level);
                    return String.format(title, percent + "%");
                }
                return ResourceUtil.getString(R.string.bind_device_open);
            }
        } catch (Exception e) {
            // JSON type errors from getJSONObject, getInt or getString end here, and the method
            // returns "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备的默认图标
     */
    private static int getDefaultDeviceIconResId(int deviceType, Device device, boolean changeColor, boolean isOnOff) {
        // The device's own type overrides the argument, so the argument only matters when device
        // is null. Types 300 and 501 are replaced by the sub-device type before the switch, so the
        // cases mix device types and sub-types: a type-501 device with sub-type 402 lands on the
        // lamp icon.
        deviceType = device != null ? device.getDeviceType() : deviceType;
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
                // With a null device this repeats deviceType, so a bare 501 also maps to the lamp
                // icon. Any other unlisted value gets the generic icon.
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
        // Default for any device, null included. Sub-type 1061 waits 2000, the listed light and
        // air-conditioner sub-types 0, and sub-type 0 changes to 0 only when isVirtualMixpadD
        // holds.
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
                    if (ProductManager.isVirtualMixpadD(device))
                        interval = 0L;
                    break;
            }
        }
        return interval;
    }

    /**
     * With three arguments Java picks the fixed-arity overload getDeviceIcon(Device, boolean,
     * boolean) over the varargs one. An online device therefore gets the linkage and svg icon set,
     * with isSimpleColor false and isRunState true. Every offline device gets the same bg_dormancy
     * drawable.
     */
    public static Drawable getDeviceDrawable(Device device, boolean isOffline) {
        if (!isOffline) {
            return appContext.getResources().getDrawable(DeviceIconUtil.getDeviceIcon(device, false, true));
        } else {
            return appContext.getResources().getDrawable(R.drawable.bg_dormancy);
        }
    }

    /**
     * 零冷水热水器动作描述
     */
    private static String getZeroColdWaterActionDesc(JSONObject actionJson, Device device, int actionType) {
        // The text is built piece by piece: a single-run note, then a continuous-run note, then
        // "open" only if neither was added. Any status other than "on" gives the close text. The
        // two notes are appended with no separator. A missing onoff object throws, and the catch
        // returns whatever was built so far, here the empty string.
        if (device == null || actionJson == null) return "";
        StringBuilder builder = new StringBuilder();
        try {
            String onOffStatus = actionJson.getJSONObject("onoff").getString("status");
            if (onOffStatus.equals("on")) { //开状态
                if (actionJson.has("zeroColdWater")) {
                    // optJSONObject may give null, hence the null checks below. singleRun must be
                    // the string "on" to add the single-run note.
                    JSONObject zeroColdJson = actionJson.optJSONObject("zeroColdWater");
                    //判断是否开启单次运行
                    if (zeroColdJson != null && zeroColdJson.has("singleRun") && zeroColdJson.getString("singleRun").equals("on")) {
                        builder.append(ResourceUtil.getString(R.string.single_run));
                    }
                    //判断是否开启连续运行
                    if (ObjectModelPropertyMap.zeroColdWaterEnable.getObjectValue(device.getDeviceId()).equals("on") && zeroColdJson != null && zeroColdJson.has("status")) {
                        // The continuous-run note also depends on the device's stored
                        // zeroColdWaterEnable property being "on", not only on the action. Status
                        // "on" gives the hours or the unlimited text, and any other status gives
                        // the always-run-off text.
                        if (zeroColdJson.getString("status").equals("on")) {
                            if (zeroColdJson.has("workTime")) {
                                int workTime = zeroColdJson.getInt("workTime");
                                // 65535 means no time limit. Any other value is minutes to be
                                // shown as hours.
                                if (workTime == UNSIGNED_SHORT_MAX) { //65535
                                    builder.append(ResourceUtil.getString(R.string.always_run_on));
                                } else {
                                    // 分钟换算为小时，按半小时四舍五入
                                    double hours = Math.round(workTime / 60.0 * 2.0) / 2.0;
                                    String formattedTime;
                                    // Example: 100 minutes is 1.667 hours, doubled 3.333, rounded
                                    // to 3, halved to 1.5 and shown as "1.5". 120 minutes gives
                                    // 2.0, shown as "2" because whole hours drop the decimal part.
                                    if(hours % 1 == 0) {
                                        formattedTime = String.valueOf((int) hours);
                                    } else {
                                        // Locale.US keeps a dot as the decimal separator whatever
                                        // the phone's language, so 1.5 never becomes "1,5".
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
                builder.append(ResourceUtil.getString(R.string.action_close));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


    /**
     * 返回设备在线时的图标。
     *
     * @param device 设备.
     * @param skipDefaultDeviceStatus 未使用
     * @param deviceStatuses 设备状态值，传入时使用第一个值
     * @return 传入的设备在线时对应的图标资源Id
     */
    public static int getDeviceIcon(Device device, boolean skipDefaultDeviceStatus, boolean... deviceStatuses) {
        // A null device gets the generic icon. The checks run in a fixed order and the first match
        // wins: sub-device range, security type 93, the air-conditioner types, the ProductManager
        // panel models, the scene-panel and basic types sent to getLinkDeviceIcon, and finally the
        // type switch.
        if (device == null) {
            return R.drawable.home_icon_other_on;
        }
        boolean useDeviceStatus = false;
        boolean onOff;
        // Only the first element is read. A call with no status, such as getDeviceIcon(device,
        // false), leaves both useDeviceStatus and onOff false, and both are passed on as flags.
        if (deviceStatuses != null && deviceStatuses.length > 0) {
            onOff = deviceStatuses[0];
            useDeviceStatus = true;
        } else {
            onOff = false;
        }
        int deviceType = device.getDeviceType();
        // Type-501 linked devices are excluded here, so they reach getLinkDeviceIcon through
        // isSpecialDevice below instead of the sub-type switch.
        if (ProductManager.isSubDeviceRangeDevice(device)&&!ProductManager.isType501Linked(device)) {
            return getDeviceIconResId(device, useDeviceStatus, onOff);
        }
        if(deviceType == 93){
            return getSecurityFacilityIcon(device);
        }
        // Model B74 and devices that pass isTypeMatch get the relay icon, and every other device
        // of these types gets the air-conditioner icon.
        if((ProductManager.isFlagMatch(device)&&deviceType == 36)||deviceType==81||deviceType==142){
            if(ProductManager.isModelB74(device.getModel())){
                return R.drawable.home_icon_relay_on;
            }else if(ProductManager.isTypeMatch(device.getModel(), device.getDeviceType())){
                return R.drawable.home_icon_relay_on;
            }
            return R.drawable.home_icon_air_condition_on;
        }
        // The panel models are tested in this order, and the first true predicate decides, so a
        // device matching two of them gets the earlier icon.
        if(ProductManager.getInstance().isType114Z2(device)){
            return R.drawable.icon_mixpad_mini_on;
        } else if (ProductManager.getInstance().isP2Model(device)) {
            return R.drawable.icon_mixpad_mini_on;
        } else if (ProductManager.getInstance().isType114Flag8Alt(device)) {
            return R.drawable.icon_mixpad_mini_on;
        } else if (ProductManager.getInstance().isType114Flag16(device)) {
            return R.drawable.icon_mixpad_mini_on;
        } else if (ProductManager.getInstance().isModelS2(device)) {
            return R.drawable.icon_mixpad_mini_on;
        } else if (ProductManager.getInstance().isX2Model(device)) {
            return R.drawable.icon_mixpad_mini_on;
        } else if (ProductManager.getInstance().isType114V3(device)||ProductManager.getInstance().isZ3Model(device)) {
            return R.drawable.icon_mixpad_x_on;
        } else if (ProductManager.getInstance().isType114V2(device)) {
            return R.drawable.icon_mixpad_d_on;
        } else if(ProductManager.getInstance().isType510Sub440(device)){
            return R.drawable.icon_mixpad_defy_on;
        }
        // Scene panels, basic types, type-300 sub-402/403 and type-501 linked devices all take
        // their icon from the parallel tables in getLinkDeviceIcon.
        boolean isSpecialDevice=isSpecialActionType(deviceType)||
                isBasicType(deviceType)||
                ProductManager.isType300Sub402Or403(device)||
                ProductManager.isType501Linked(device);
        if(isSpecialDevice){
            return getLinkDeviceIcon(deviceType, device, useDeviceStatus, onOff);
        }

        switch (deviceType) {
            // Type -2 shows the light-strip icon only for the three device kinds tested. Other
            // devices of this type get the generic icon.
            case -2:
                if (!ProductManager.getInstance().isSub4(device)
                        && !ProductManager.getInstance().isSub3(device)
                        && !ProductManager.getInstance().isFourthWifi(device)) {
                    return R.drawable.home_icon_other_on;
                }
                return R.drawable.icon_lightstripset_on;
            case 11:
                return R.drawable.home_icon_infrared_on;
            case 18:
                return R.drawable.home_icon_illumination_on;
            case 30:
                if (ProductManager.isXiaoyuan(device)) {
                    return R.drawable.home_icon_xiaoyuan_on;
                }
                return R.drawable.home_icon_xiaofang_on;
            case 39:
                return R.drawable.linkage_list_rolling_shutter_on;
            case 42:
                return R.drawable.home_icon_juanlian;
            case 43:
                return R.drawable.home_icon_coco_on;
            case 44:
                return R.drawable.home_icon_mainframe_on;
            case 45:
                return R.drawable.icon_zigbeemini_on;
            case 46:
            case 47:
            case 48:
            case 49:
                return R.drawable.security_facility_icon_door_sensor_on;
            case 50:
                return R.drawable.home_list_scene5_on;
            case 51:
                return R.drawable.home_list_scene7_on;
            case 52:
                return R.drawable.home_icon_intelligent_clothes_hanger_on;
            case 70:
                return R.drawable.home_icon_zheyangpeng_on;
            case 101:
                return R.drawable.device_icon_water_on;
            case 114:
                // Checked in order: four specific models first, then the V2 and D models, then the
                // gauss models, then the 10 models. The S icon is the default when none applies.
                if (ProductManager.getInstance().isMixPadGenie(device)) {
                    return R.drawable.icon_mixpad_genie_on;
                }
                if (ProductManager.getInstance().isMixMirror(device)) {
                    return R.drawable.icon_mixmirror_on;
                }
                if (ProductManager.getInstance().isMixPad7(device)) {
                    return R.drawable.icon_mixpad_7_on;
                }
                if (ProductManager.getInstance().isMixPad7Ultra(device)) {
                    return R.drawable.icon_mixpad_7ultra_on;
                }
                if (!ProductManager.getInstance().isType114V2(device) && !ProductManager.getInstance().isMixPadDModel(device)) {
                    if (!ProductManager.getInstance().isGaussModel(device) && !ProductManager.getInstance().isGaussVariant(device)) {
                        if (!ProductManager.getInstance().isMixPad10(device) && !ProductManager.getInstance().isMixPad10Variant(device)) {
                            return R.drawable.icon_mixpad_s_on;
                        }
                        return R.drawable.icon_mixpad_10;
                    }
                    return R.drawable.icon_mixpad_gauss;
                }
                return R.drawable.icon_mixpad_d_on;
            case 115:
                return R.drawable.home_icon_oxymethylene_on;
            case 116:
                return R.drawable.icon_magiclights_on;
            case 118:
                return R.drawable.home_icon_relay_on;
            case 119:
                return R.drawable.home_icon_lamp_on;
            case 120:
            case 128:
                return R.drawable.home_icon_sounder_on;
            case 125:
            case 130:
            case 400:
            case 401:
            case 522:
                return R.drawable.list_lock_on;
            case 126:
                return R.drawable.home_icon_shutter_on;
            case 127:
                return R.drawable.home_icon_juanlianchuang_on;
            case 129:
                return R.drawable.home_icon_air_detector;
            case 132:
                return R.drawable.home_list_scene6_on;
            case 135:
                if (ProductManager.getInstance().isTouchPro(device)) {
                    return R.drawable.icon_touch_pro_one;
                }
                return R.drawable.icon_wizardswitch_1_on;
            case 136:
                if (ProductManager.getInstance().isTouchPro(device)) {
                    return R.drawable.icon_touch_pro_two;
                }
                return R.drawable.icon_wizardswitch_2_on;
            case 137:
                if (ProductManager.getInstance().isTouchPro(device)) {
                    return R.drawable.icon_touch_pro_three;
                }
                return R.drawable.icon_wizardswitch_3_on;
            case 139:
            case 154:
                return R.drawable.icon_electric_bed_on;
            case 140:
                return R.drawable.home_icon_air_condition_on;
            case 141:
            case 516:
                return R.drawable.home_icon_freshair_on;
            case 142:
                return R.drawable.home_icon_air_condition_on;
            case 143:
                return R.drawable.icon_mixswitch_4_key_on;
            case 144:
                return R.drawable.home_icon_humidifier_on;
            case 145:
                return R.drawable.home_icon_bathheater_on;
            case 146:
                return R.drawable.home_icon_electric_radiator_on;
            case 151:
            case 513:
                return R.drawable.home_icon_relay_on;
            case 152:
                return R.drawable.security_icon_live_probe_on;
            case 153: {
                int subType = device.getSubDeviceType();
                // Type 153 carries its appliance in the sub-type: 140 and 142 show the
                // air-conditioner icon, 108 fresh air, 112 floor heating, 147 the water heater,
                // and any other sub-type the relay.
                if (subType != 142 && subType != 140) {
                    if (subType == 108) {
                        return R.drawable.home_icon_freshair_on;
                    }
                    if (subType == 112) {
                        return R.drawable.home_icon_floor_heating_on;
                    }
                    if (subType == 147) {
                        return R.drawable.home_icon_waterheater_on;
                    }
                    return R.drawable.home_icon_relay_on;
                }
                return R.drawable.home_icon_air_condition_on;
            }
            case 155:
                return R.drawable.icon_garagedoor_on;
            case 156:
                return R.drawable.icon_slidingdoor_on;
            case 157:
                return R.drawable.icon_revolvedoor_on;
            case 158:
                return R.drawable.icon_barrierdoor_on;
            case 159:
                return R.drawable.icon_autodoor_on;
            case 160:
                return R.drawable.icon_ppcontrol_on;
            case 162:
                return R.drawable.ic_home_nvr_on;
            case 504:
                return R.drawable.icon_magiclights_on;
            case 505:
                return R.drawable.home_icon_lamp_on;
            case 506:
                return R.drawable.home_icon_dream_curtain_on;
            // This case breaks out of the switch, so type 583 gets the flood-sensor icon returned
            // at the end of the method.
            case 583:
                break;
            case 19999001:
                return R.drawable.home_icon_fan_on;
            case 19999002:
                return R.drawable.home_icon_air_condition_on;
            case 19999012:
                return R.drawable.home_icon_sweeper_on;
            case 19999013:
                return R.drawable.home_icon_waterheater_on;
            case 19999014:
            case 19999015:
                return R.drawable.device_icon_water_on;
            // The default branch continues through nested switches, each covering one band of
            // types. Three cases break instead of returning: 64 gets the box icon after the 62..67
            // switch, 37 the push-window icon after the 32..37 switch, and 8 the window-curtain
            // icon after the outermost one.
            default: {
                switch (deviceType) {
                    case 3:
                        return R.drawable.home_icon_curtains_on;
                    case 4:
                        return R.drawable.icon_venetian_blinds_on;
                    case 5:
                        return R.drawable.home_icon_air_condition_on;
                    case 6:
                        return R.drawable.linkage_list_tv_on;
                    case 7:
                        return R.drawable.home_icon_sound_on;
                    case 8:
                        break;
                    default:
                        switch (deviceType) {
                            case 14:
                                return R.drawable.home_icon_cammer_on;
                            case 15:
                                return R.drawable.home_list_scene3_on;
                            case 16:
                                // Type 16 shows the sticker icon for a non-empty model that
                                // isSpecialModelString accepts, and the remote icon otherwise.
                                if (!StringUtil2.isEmpty(device.getModel())
                                        && ProductManager.isSpecialModelString(device.getModel())) {
                                    return R.drawable.home_list_sticker_on;
                                }
                                return R.drawable.home_list_remote_on;
                            default:
                                switch (deviceType) {
                                    case 21:
                                        return R.drawable.list_lock_on;
                                    case 22:
                                        return R.drawable.home_icon_tenperature_on;
                                    case 23:
                                        return R.drawable.home_icon_humidity_on;
                                    default:
                                        switch (deviceType) {
                                            case 25:
                                                return R.drawable.security_facility_icon_combustible_gas_sensor_on;
                                            case 26:
                                                return R.drawable.security_icon_live_probe_on;
                                            case 27:
                                                return R.drawable.security_facility_icon_smoke_alarm_sensor_on;
                                            default:
                                                switch (deviceType) {
                                                    case 32:
                                                        return R.drawable.home_icon_stb_on;
                                                    case 33:
                                                        return R.drawable.home_list_remote_on;
                                                    case 34: {
                                                        AppConstants.brandNameMutable.equals("OEM_Vti");
                                                        return R.drawable.home_icon_window_curtains_on;
                                                    }
                                                    case 35:
                                                        return R.drawable.home_icon_juanlian;
                                                    case 36:
                                                        return R.drawable.home_icon_air_condition_on;
                                                    case 37:
                                                        break;
                                                    default:
                                                        switch (deviceType) {
                                                            case 54:
                                                                return R.drawable.security_facility_icon_flooding_detect_sensor_on;
                                                            case 55:
                                                                return R.drawable.security_facility_icon_co_on;
                                                            case 56:
                                                                return R.drawable.security_facility_icon_danger_button_on;
                                                            case 57:
                                                                return R.drawable.home_icon_sounder_on;
                                                            case 58:
                                                                return R.drawable.home_icon_fan_on;
                                                            case 59:
                                                                return R.drawable.home_icon_tv_box_on;
                                                            case 60:
                                                                return R.drawable.home_icon_projector_on;
                                                            default:
                                                                switch (deviceType) {
                                                                    case 62:
                                                                        return R.drawable.home_list_scene2_on;
                                                                    case 63:
                                                                        return R.drawable.home_list_scene4_on;
                                                                    case 64:
                                                                        break;
                                                                    case 65:
                                                                        return R.drawable.home_icon_oxymethylene_on;
                                                                    case 66:
                                                                        return R.drawable.security_facility_icon_co_on;
                                                                    case 67:
                                                                        return R.drawable.home_icon_infrared_on;
                                                                    default:
                                                                        switch (deviceType) {
                                                                            case 73:
                                                                                return R.drawable.home_icon_curtains_on;
                                                                            case 74:
                                                                                return R.drawable.linkage_list_rolling_shutter_on;
                                                                            case 75:
                                                                                return R.drawable.icon_venetian_blinds_on;
                                                                            case 76:
                                                                                return R.drawable.home_icon_push_window_on;
                                                                            case 77:
                                                                            case 78:
                                                                                return R.drawable.home_icon_lamp_on;
                                                                            default:
                                                                                switch (deviceType) {
                                                                                    case 104:
                                                                                        return R.drawable.home_icon_box_on;
                                                                                    case 105:
                                                                                        return R.drawable.home_icon_vertical_blinds_on;
                                                                                    case 106:
                                                                                        return R.drawable.home_icon_sliding_panel_on;
                                                                                    case 107:
                                                                                        return R.drawable.list_lock_on;
                                                                                    case 108:
                                                                                        return R.drawable.home_icon_freshair_on;
                                                                                    case 109:
                                                                                        return R.drawable.home_icon_curtains_on;
                                                                                    case 110:
                                                                                        return R.drawable.home_icon_push_window_on;
                                                                                    case 111:
                                                                                        return R.drawable.linkage_list_rolling_shutter_on;
                                                                                    case 112:
                                                                                        return R.drawable.home_icon_floor_heating_on;
                                                                                    default:
                                                                                        // A type found in none of the switches gets the
                                                                                        // generic icon.
                                                                                        return R.drawable.home_icon_other_on;
                                                                                }
                                                                        }
                                                                }
                                                                // Reached only by type 64, whose case breaks out of
                                                                // the 62..67 switch.
                                                                return R.drawable.home_icon_box_on;
                                                        }
                                                }
                                                // Reached only by type 37, whose case breaks out of
                                                // the 32..37 switch.
                                                return R.drawable.home_icon_push_window_on;
                                        }
                                }
                        }
                }
                AppConstants.brandNameMutable.equals("OEM_Vti");
                // Reached only by type 8, whose case breaks out of the first nested switch.
                return R.drawable.home_icon_window_curtains_on;
            }
        }

        // Reached only by type 583, whose case breaks out of the outer switch.
        return R.drawable.security_facility_icon_flooding_detect_sensor_on;
    }

    /**
     * 解析"wp control"与"temperature setting"动作的显示文字
     */
    private static String parseWaterAction(Resources resources, String command, int mode, int value, int temperature, int extra) {
        // Only "wp control" and "temperature setting" give text. The mode table for "wp control"
        // matches getModeDescription. The command must be non-null, since equals is called on it.
        // For "temperature setting" the temperature is printed as given: 45 becomes "45" followed
        // by the unit string.
        if (command.equals("wp control")) {
            switch (mode) {
                case 3:
                    return resources.getString(R.string.water_red);
                case 4:
                    return resources.getString(R.string.water_boiling);
                case 5:
                    return resources.getString(R.string.water_honey);
                case 6:
                    return resources.getString(R.string.water_soup);
                case 7:
                    return resources.getString(R.string.water_prooidge);
                case 8:
                    return resources.getString(R.string.water_desssert);
                case 10:
                    return resources.getString(R.string.water_baby);
                default:
                    return "";
            }
        }
        if (command.equals("temperature setting")) {
            return temperature + resources.getString(R.string.conditioner_temperature_unit);
        }
        return "";
    }

    /**
     * 查询设备列表对应的设备状态，查不到状态的设备不加入结果
     */
    public static List<DeviceStatus> getDeviceStatuses(List<Device> devices) {
        // Keeps the input order but skips devices with no stored status, so the result can be
        // shorter and its indices need not line up with the input list. The list itself must not
        // be null.
        List<DeviceStatus> deviceStatuses = new ArrayList<>();
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        for (Device device : devices) {
            String uid = device.getUid();
            DeviceStatus status;
            // Some devices are stored by extended address rather than by device record. DeviceTool
            // decides which lookup applies for this uid and device id.
            if (DeviceTool.isQueryByExtAddr(uid, device.getDeviceId())) {
                status = deviceStatusDao.getStatusByExtAddr(uid, device.getExtAddr());
            } else {
                status = deviceStatusDao.selectDeviceStatus(device);
            }
            if (status != null) {
                deviceStatuses.add(status);
            }
        }
        return deviceStatuses;
    }

    /**
     * 解析智能窗帘动作的显示文字
     */
    private static String parseSmartCurtainAction(String name, String arg) {
        // Text for a smart-curtain command: "positonMove" with increase or decrease, or "combCtrl"
        // with a JSON argument. Any other name, an unknown argument or a JSON parse error gives
        // "".
        MyLogger.hzqLog().d("parse smart curtain action, name: " + name + ", arg: " + arg);
        // The name is compared exactly as spelled in the string literal, so a command using any
        // other spelling falls through to "".
        boolean isPositionMove = StringUtil2.isEqual("positonMove", name);
        String actionName = "";
        if (isPositionMove) {
            if (StringUtil2.isEqual("increase", arg)) {
                return ResourceUtil.getString(R.string.curtain_increase);
            }
            if (StringUtil2.isEqual("decrease", arg)) {
                return ResourceUtil.getString(R.string.curtain_decrease);
            }
        } else if (StringUtil2.isEqual("combCtrl", name)) {
            try {
                if (!TextUtils.isEmpty(arg)) {
                    JSONObject object = new JSONObject(arg);
                    String action = object.optString("action");
                    boolean hasPercent = object.has("percent");
                    boolean hasAngle = object.has("angle");
                    int percent = object.optInt("percent");
                    int angle = object.optInt("angle");
                    // An explicit action wins over the percent: open, close or pause, with the
                    // angle appended after "、" when present. An unknown action leaves the name
                    // empty, so {"action":"tilt","angle":30} gives "、30°".
                    if (!TextUtils.isEmpty(action)) {
                        if ("open".equals(action)) {
                            actionName = ResourceUtil.getString(R.string.action_open);
                        } else if ("close".equals(action)) {
                            actionName = ResourceUtil.getString(R.string.action_close);
                        } else if ("pause".equals(action)) {
                            actionName = ResourceUtil.getString(R.string.action_stop);
                        }
                        if (hasAngle) {
                            return actionName + "\u3001" + angle + "\u00b0";
                        }
                        return actionName;
                    }
                    // Without an action the curtain is opened to a percent. 100 or more reads as
                    // all_on, 0 or less as all_off, and 40 as the open text, a space and "40%".
                    // Example: {"percent":40,"angle":30} gives that text followed by "、30°"; with
                    // neither key only the open text remains.
                    actionName = ResourceUtil.getString(R.string.action_open);
                    if (hasPercent) {
                        if (percent >= 100) {
                            actionName = ResourceUtil.getString(R.string.all_on);
                        } else if (percent <= 0) {
                            actionName = ResourceUtil.getString(R.string.all_off);
                        } else {
                            actionName = actionName + " " + percent + "%";
                        }
                    }
                    if (hasAngle) {
                        return actionName + "\u3001" + angle + "\u00b0";
                    }
                    return actionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return actionName;
    }
    public static final float FULL_PERCENT = 100f;

    /**
     * 判断传入的设备是否是红外转发器控制的设备
     *
     * @param device 设备
     * @return 是否是红外转发器控制的设备
     */
    public static boolean isIrControlType(Device device) {
        // True for types 5, 36 and 507, and for type 153 with sub-type 140 or 142. A null device
        // or any other type is false.
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 5:
                case 36:
                case 507:
                    return true;
                case 153:
                    if (device.getSubDeviceType() == 142 || device.getSubDeviceType() == 140) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * 根据uid构建设备。
     *
     * @param uid 串码
     */
    public static Device buildDevice(String uid) {
        // Builds an unsaved Device for a uid. The model comes from ProductManager's cache, or else
        // from the gateway record. With no model only the uid is set and the device type keeps its
        // default. A gateway, when found, supplies the address, name, uid and model.
        Device device = new Device();
        ProductManager productManager = ProductManager.getInstance();
        String model = productManager.getCachedModel(uid);
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        String name = "";
        if (TextUtils.isEmpty(model) && gateway != null) {
            model = gateway.getModel();
        }
        if (StringUtil2.isEmpty(model)) {
            MyLogger.commLog().w(uid + "'s model is empty or null.");
        } else {
            // Hub type: a Wi-Fi hub is 45, an alarm host 113, a uid hub 114, and anything else 44.
            // A model that fails isWifiOk also gives 44.
            if (productManager.isWifiOk(uid, model)) {
                if (productManager.isHubWifi(uid, model)) {
                    device.setDeviceType(45);
                } else if (productManager.isAlarmHost(model)) {
                    device.setDeviceType(113);
                } else {
                    if (productManager.isUidHub(uid)) {
                        device.setDeviceType(114);
                        // For a uid hub, the most recent special sub-device, when one exists,
                        // replaces the type, sub-type and id and supplies the name.
                        Device subDevice = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
                        if (subDevice != null) {
                            name = subDevice.getDeviceName();
                            device.setDeviceType(subDevice.getDeviceType());
                            device.setSubDeviceType(subDevice.getSubDeviceType());
                            device.setDeviceId(subDevice.getDeviceId());
                        }
                    } else {
                        device.setDeviceType(44);
                    }
                }
            } else {
                device.setDeviceType(44);
            }
        }
        device.setUid(uid);
        if (gateway != null) {
            device.setExtAddr(gateway.getLocalStaticIP());
            // A sub-device name wins, otherwise the gateway's home name is used. The model is
            // always overwritten with the gateway's, even when the cached model was used above.
            name = name.equals("") ? gateway.getHomeName() : name;
            device.setDeviceName(name);
            device.setUid(gateway.getUid());
            device.setModel(gateway.getModel());
        }
        return device;
    }

    /**
     * 是否在灯光列表A中
     */
    public static boolean isInLightListA(String model) {
        return LightModelIds.getModelIdGroupA().contains(model);
    }

    /**
     * Type-114 and M4 devices are prefixed with their room name, or the default-room text when
     * that is empty, with the floor name in front only when the current family has rooms on
     * several floors. Example: floor "F1", room "Hall", device "Panel" gives "F1 Hall Panel".
     * Other devices show only their device name.
     */
    public static String getDisplayName(Device device) {
        String name = "";
        if (ProductManager.getInstance().isType114OrM4(device)) {
            name = device.getRoomName();
            name =  TextUtils.isEmpty(name) ? appContext.getString(R.string.floor_default_room) : name;
            if (FloorRoomUtil.isMultiRoomFloor(FamilyHelper.getCurrentFamilyId())) {
                String floer = device.getFloorName();
                if (!StringUtil2.isEmpty(floer)) {
                    name = floer + " " + name;
                }
            }
            name = name + " ";
        }
        name = name + device.getDeviceName();
        return name;
    }

    /**
     * 是否在灯光列表B中
     */
    public static boolean isInLightListB(String model) {
        return LightModelIds.getModelIdGroupB().contains(model);
    }

    /**
     * 在 keys 中查找 value，找到则返回同一位置的图标，否则返回默认图标
     */
    private static int pickFromTables(Device device, int value, int[] keys, int[] icons, int[] sceneSelectIcons, boolean isColoredLed, boolean isSceneSelectPage) {
        // The three arrays are parallel: keys[i] pairs with icons[i] and sceneSelectIcons[i]. The
        // scene-select icon is used only when isColoredLed and isSceneSelectPage are both true.
        // Example: keys {3, 5} and value 5 return icons[1]. Null arrays throw.
        if (keys.length == icons.length && icons.length == sceneSelectIcons.length) {
            int length = keys.length;
            for (int index = 0; index < length; index++) {
                if (keys[index] == value) {
                    if (isColoredLed) {
                        if (isSceneSelectPage) {
                            return sceneSelectIcons[index];
                        }
                        return icons[index];
                    }
                    return icons[index];
                }
            }
        }
        // Arrays of unequal length, or no matching key, fall back to the type's default icon, with
        // the flags passed on.
        return getDefaultDeviceIconResId(device.getDeviceType(), device, isColoredLed, isSceneSelectPage);
    }

    /**
     * 是否在灯光列表C中
     */
    public static boolean isInLightListC(String model) {
        return LightModelIds.getModelIdGroupC().contains(model);
    }

    private static String getIrKeyName(Context context, String keyCode, String deviceId) {
        Resources resources = context.getResources();
        // Returns null when there are no resources or the code is empty. Groups are chosen with
        // contains, not with prefix tests, in the order "3101", "311", "3102", "37". A code inside
        // a group but not listed there leaves name null.
        if (resources != null && !StringUtil2.isEmpty(keyCode)) {
            String name = null;
            // The 3102 group below maps mostly the same key names, plus a few codes of its own
            // such as 310226 and 310241.
            if (keyCode.contains("3101")) {
                if (keyCode.equals("310100")) {
                    name = resources.getString(R.string.tv_program_0);
                } else if (keyCode.equals("310101")) {
                    name = resources.getString(R.string.tv_program_1);
                } else if (keyCode.equals("310102")) {
                    name = resources.getString(R.string.tv_program_2);
                } else if (keyCode.equals("310103")) {
                    name = resources.getString(R.string.tv_program_3);
                } else if (keyCode.equals("310104")) {
                    name = resources.getString(R.string.tv_program_4);
                } else if (keyCode.equals("310105")) {
                    name = resources.getString(R.string.tv_program_5);
                } else if (keyCode.equals("310106")) {
                    name = resources.getString(R.string.tv_program_6);
                } else if (keyCode.equals("310107")) {
                    name = resources.getString(R.string.tv_program_7);
                } else if (keyCode.equals("310108")) {
                    name = resources.getString(R.string.tv_program_8);
                } else if (keyCode.equals("310109")) {
                    name = resources.getString(R.string.tv_program_9);
                } else if (keyCode.equals("310110")) {
                    name = resources.getString(R.string.tv_power);
                } else if (keyCode.equals("310111")) {
                    name = resources.getString(R.string.tv_program_close);
                } else if (keyCode.equals("310112")) {
                    name = resources.getString(R.string.tv_silence);
                } else if (keyCode.equals("310113")) {
                    name = resources.getString(R.string.tv_volume_add);
                } else if (keyCode.equals("310114")) {
                    name = resources.getString(R.string.tv_volume_minus);
                } else if (keyCode.equals("310115")) {
                    name = resources.getString(R.string.tv_program_add);
                } else if (keyCode.equals("310116")) {
                    name = resources.getString(R.string.tv_program_minus);
                } else if (keyCode.equals("310119")) {
                    name = resources.getString(R.string.tv_menu);
                } else if (keyCode.equals("310120")) {
                    name = resources.getString(R.string.tv_up);
                } else if (keyCode.equals("310121")) {
                    name = resources.getString(R.string.tv_down);
                } else if (keyCode.equals("310122")) {
                    name = resources.getString(R.string.tv_left);
                } else if (keyCode.equals("310123")) {
                    name = resources.getString(R.string.tv_right);
                } else if (keyCode.equals("310124")) {
                    name = resources.getString(R.string.tv_confirm);
                } else if (keyCode.equals("310125")) {
                    name = resources.getString(R.string.tv_back);
                } else if (keyCode.equals("310126")) {
                    name = resources.getString(R.string.tv_tv_av);
                } else if (keyCode.equals("310118")) {
                    name = resources.getString(R.string.tv_menu);
                }
            } else if (keyCode.contains("311")) {
                //空调遥控器按键
                if (keyCode.equals("311000")) {
                    name = resources.getString(R.string.conditioner_cold);
                } else if (keyCode.equals("311001")) {
                    name = resources.getString(R.string.conditioner_dehumidifier);
                } else if (keyCode.equals("311003")) {
                    name = resources.getString(R.string.conditioner_hot);
                } else if (keyCode.equals("311004")) {
                    name = resources.getString(R.string.conditioner_close);
                } else if (keyCode.equals("311005")) {
                    name = resources.getString(R.string.conditioner_low_wind);
                } else if (keyCode.equals("311006")) {
                    name = resources.getString(R.string.conditioner_middle_wind);
                } else if (keyCode.equals("311007")) {
                    name = resources.getString(R.string.conditioner_high_wind);
                } else if (keyCode.equals("311009")) {
                    name = resources.getString(R.string.conditioner_sweep);
                } else if (keyCode.equals("311010")) {
                    name = resources.getString(R.string.conditioner_stop_sweep);
                } else if (keyCode.equals("311011")) {
                    name = resources.getString(R.string.conditioner_open);
                } else if (keyCode.equals("311016")) {
                    // Codes 311016..311030 and 311116..311128 become temperatures through
                    // getTemperatureText, so they follow the user's Celsius or Fahrenheit setting.
                    name = getTemperatureText(16);
                } else if (keyCode.equals("311017")) {
                    name = getTemperatureText(17);
                } else if (keyCode.equals("311018")) {
                    name = getTemperatureText(18);
                } else if (keyCode.equals("311019")) {
                    name = getTemperatureText(19);
                } else if (keyCode.equals("311020")) {
                    name = getTemperatureText(20);
                } else if (keyCode.equals("311021")) {
                    name = getTemperatureText(21);
                } else if (keyCode.equals("311022")) {
                    name = getTemperatureText(22);
                } else if (keyCode.equals("311023")) {
                    name = getTemperatureText(23);
                } else if (keyCode.equals("311024")) {
                    name = getTemperatureText(24);
                } else if (keyCode.equals("311025")) {
                    name = getTemperatureText(25);
                } else if (keyCode.equals("311026")) {
                    name = getTemperatureText(26);
                } else if (keyCode.equals("311027")) {
                    name = getTemperatureText(27);
                } else if (keyCode.equals("311028")) {
                    name = getTemperatureText(28);
                } else if (keyCode.equals("311029")) {
                    name = getTemperatureText(29);
                } else if (keyCode.equals("311030")) {
                    name = getTemperatureText(30);
                }
                else if(keyCode.equals("311116")){
                    name = getTemperatureText(16);
                } else if(keyCode.equals("311117")){
                    name = getTemperatureText(17);
                } else if(keyCode.equals("311118")){
                    name = getTemperatureText(18);
                } else if(keyCode.equals("311119")){
                    name = getTemperatureText(19);
                } else if(keyCode.equals("311120")){
                    name = getTemperatureText(20);
                } else if(keyCode.equals("311121")){
                    name = getTemperatureText(21);
                } else if(keyCode.equals("311122")){
                    name = getTemperatureText(22);
                } else if(keyCode.equals("311123")){
                    name = getTemperatureText(23);
                } else if(keyCode.equals("311124")){
                    name = getTemperatureText(24);
                } else if(keyCode.equals("311125")){
                    name = getTemperatureText(25);
                } else if(keyCode.equals("311126")){
                    name = getTemperatureText(26);
                } else if(keyCode.equals("311127")){
                    name = getTemperatureText(27);
                } else if(keyCode.equals("311128")){
                    name = getTemperatureText(28);
                }
            } else if (keyCode.contains("3102")) {
                // Within this group 310217 and 310225 both read as back, and 310218 and 310219
                // both read as menu.
                if (keyCode.equals("310200")) {
                    name = resources.getString(R.string.tv_program_0);
                } else if (keyCode.equals("310201")) {
                    name = resources.getString(R.string.tv_program_1);
                } else if (keyCode.equals("310202")) {
                    name = resources.getString(R.string.tv_program_2);
                } else if (keyCode.equals("310203")) {
                    name = resources.getString(R.string.tv_program_3);
                } else if (keyCode.equals("310204")) {
                    name = resources.getString(R.string.tv_program_4);
                } else if (keyCode.equals("310205")) {
                    name = resources.getString(R.string.tv_program_5);
                } else if (keyCode.equals("310206")) {
                    name = resources.getString(R.string.tv_program_6);
                } else if (keyCode.equals("310207")) {
                    name = resources.getString(R.string.tv_program_7);
                } else if (keyCode.equals("310208")) {
                    name = resources.getString(R.string.tv_program_8);
                } else if (keyCode.equals("310209")) {
                    name = resources.getString(R.string.tv_program_9);
                } else if (keyCode.equals("310210")) {
                    name = resources.getString(R.string.tv_power);
                } else if (keyCode.equals("310211")) {
                    name = resources.getString(R.string.tv_program_close);
                } else if (keyCode.equals("310212")) {
                    name = resources.getString(R.string.tv_silence);
                } else if (keyCode.equals("310213")) {
                    name = resources.getString(R.string.tv_volume_add);
                } else if (keyCode.equals("310214")) {
                    name = resources.getString(R.string.tv_volume_minus);
                } else if (keyCode.equals("310215")) {
                    name = resources.getString(R.string.tv_program_add);
                } else if (keyCode.equals("310216")) {
                    name = resources.getString(R.string.tv_program_minus);
                } else if (keyCode.equals("310219")) {
                    name = resources.getString(R.string.tv_menu);
                } else if (keyCode.equals("310220")) {
                    name = resources.getString(R.string.tv_up);
                } else if (keyCode.equals("310221")) {
                    name = resources.getString(R.string.tv_down);
                } else if (keyCode.equals("310222")) {
                    name = resources.getString(R.string.tv_left);
                } else if (keyCode.equals("310223")) {
                    name = resources.getString(R.string.tv_right);
                } else if (keyCode.equals("310224")) {
                    name = resources.getString(R.string.tv_confirm);
                } else if (keyCode.equals("310225")) {
                    name = resources.getString(R.string.tv_back);
                } else if (keyCode.equals("310217")) {
                    name = resources.getString(R.string.tv_back);
                } else if (keyCode.equals("310218")) {
                    name = resources.getString(R.string.tv_menu);
                }else if (keyCode.equals("310226")) {
                    name = resources.getString(R.string.tv_change);
                } else if (keyCode.equals("310241")) {
                    name = resources.getString(R.string.tv_home);
                }
            } else if (keyCode.contains("37")) {
                //按键名称从数据库中查询
                name = DeviceIrDao.getInstance().getKeyName(keyCode, deviceId);
            }
            // Codes containing "37" are looked up per device in DeviceIrDao, so their name may be
            // null when nothing is stored. The last value of name is returned in every case.
            return name;
        }
        return null;
    }

    /**
     * 判断传入的设备类型是否是65或66
     *
     * @param device 设备
     * @return 是否是温度传感器
     */
    public static boolean isTemperatureSensorType(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 66
                    || deviceType == 65) {
                return true;
            }
        }
        return false;
    }


    /**
     * "baseLight" and "backLight" map to strings, and any other label maps to "". A null value
     * throws, since a switch on a String calls hashCode.
     */
    private static String getLightName(String value) {
        String keyCode;
        switch (value) {
            case "baseLight":
                keyCode = ResourceUtil.getString(R.string.baseLight);
                break;
            case "backLight":
                keyCode = ResourceUtil.getString(R.string.backLight);
                break;
            default:
                keyCode = "";
                break;
        }
        return keyCode;
    }

    /**
     * Only type-5 devices that are remote-controlled, or belong to a uid hub with app device id
     * 65533, are checked. Sub-type 2 is true and sub-type 1 is false outright. Any other sub-type
     * falls back to the IR data saved in AcStatePreferences and is true only when its type is 2.
     */
    public static boolean isIrDeviceWithType2(Device device) {
        if (device != null
                && 5 == device.getDeviceType()
                && (ProductManager.isRemoteControlled(device) || (ProductManager.getInstance().isUidHub(device.getUid()) && device.getAppDeviceId() == 65533))) {
            if (device.getSubDeviceType() == 2) {
                return true;
            }
            if (device.getSubDeviceType() == 1) {
                return false;
            }
            // 其他子类型，则查询本地保存的红外数据类型
            IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
            if (irData != null && irData.type == 2) {
                return true;
            }
        }
        return false;
    }

    public static String getStatusText(String keyCode) {
        // Passes an empty operator and an empty number, so the comparison keys take their
        // lower-than text and are formatted with an empty number.
        return getStatusDescription(keyCode, "", "");
    }

    /**
     * 是否在灯光列表D中
     */
    public static boolean isInLightListD(String model) {
        return LightModelIds.getModelIdGroupD().contains(model);
    }

    /**
     * 获取条件控制器中的描述文字
     *
     * @param keyCode
     * @param operator
     * @param number   数值
     */
    public static String getStatusDescription(String keyCode, String operator, String number) {
        // Text for a linkage condition or action key. Unknown keys give "", and a null key throws
        // because the switch is on a String.
        String des = "";
        Context appContext = ViHomeApplication.getAppContext();
        switch (keyCode) {
            case "tempHotStatus":
                des = appContext.getString(R.string.tem);
                des = des + " " + appContext.getString(R.string.linkage_condition_temperature_hot);
                break;
            case "tempComfortStatus":
                des = appContext.getString(R.string.tem);
                des = des + " " + appContext.getString(R.string.temp_level3);
                break;
            case "tempColdStatus":
                des = appContext.getString(R.string.tem);
                des = des + " " + appContext.getString(R.string.temp_level1);
                break;
            case "tempReachValue":
                // ">=" is tested before ">", since ">=" also contains ">". Example:
                // ("tempReachValue", ">=", "26") formats tempHigherAndEqualThan with "26" and the
                // unit CommonCache returns, while "<" or "" picks tempLowerThan.
                des = operator.contains(">=") ? appContext.getString(R.string.tempHigherAndEqualThan)
                        : operator.contains(">") ? appContext.getString(R.string.tempHigherThan)
                        : appContext.getString(R.string.tempLowerThan);
                des = String.format(des, number + CommonCache.getTemperatureUnit(ResourceUtil.getString(R.string.conditioner_temperature_unit)));
                break;
            case "humWetStatus":
                des = appContext.getString(R.string.hum);
                des = des + " " + appContext.getString(R.string.hum_level5);
                break;
            case "humComfortStatus":
                des = appContext.getString(R.string.hum);
                des = des + " " + appContext.getString(R.string.temp_level3);
                break;
            case "humDryStatus":
                des = appContext.getString(R.string.hum);
                des = des + " " + appContext.getString(R.string.hum_level1);
                break;
            case "hotWaterVolumeLessThen10%Status":
                des = appContext.getString(R.string.hot_water_volume_less_then_target);
                // The threshold is fixed in the key name, so the format always receives "10%".
                des = String.format(des, "10%");
                break;
            case "hotWaterVolumeReachValue":
                // Only two texts: any operator containing ">" gives the raise text, anything else
                // the reduce text. "60" becomes "60%".
                des = operator.contains(">") ? appContext.getString(R.string.hot_water_volume_raise_to_target)
                        : appContext.getString(R.string.hot_water_volume_reduce_target);
                des = String.format(des, number + "%");
                break;
            case "zeroColdWaterOnAction":
                des = appContext.getString(R.string.water_on);
                break;
            case "zeroColdWaterOffAction":
                des = appContext.getString(R.string.water_off);
                break;
            case "zeroEnergyHeatingStatus":
                des = appContext.getString(R.string.water_zero);
                break;
            case "keepWarmStatus":
                des = appContext.getString(R.string.water_keep);
                break;
            case "heatingStatus":
                des = appContext.getString(R.string.heating_in_progress);
                break;
            case "onAction":
                des = appContext.getString(R.string.bind_device_open);
                break;
            case "toggleAction":
                des = appContext.getString(R.string.rf_switch_no_status);
                break;
            case "offAction":
                des = appContext.getString(R.string.bind_device_close);
                break;
            case "stopAction":
                des = appContext.getString(R.string.action_stop);
                break;
            case "closeStatus":
                des = appContext.getString(R.string.linkage_condition_status_close);
                break;
            case "openStatus":
                des = appContext.getString(R.string.linkage_condition_status_open);
                break;
            case "CO2DensityReachValue":
                // Unlike the temperature case, this uses equals, so only exactly ">" or ">=" picks
                // the higher text, and both share it. Example: number "800" gives "800ppm".
                des = operator.equals(">") || operator.equals(">=") ? appContext.getString(R.string.co2CustomHigherThanName) :
                        appContext.getString(R.string.co2CustomLowerThanName);
                des = String.format(des, number + "ppm");
                break;
            case "shutdownStatus":
                des = appContext.getString(R.string.conditioner_close);
                break;
            case "humReachValue":
                des = operator.contains(">=") ? appContext.getString(R.string.HumidityHigherAndEqualThan)
                        : operator.contains(">") ? appContext.getString(R.string.HumidityHigherThan)
                        : appContext.getString(R.string.HumidityLowerThan);
                // Same three-way choice as temperature, formatted with "%": (">", "70") gives
                // HumidityHigherThan with "70%".
                des = String.format(des, number + "%");
                break;
            case "CO2SafeStatus":
                des = appContext.getString(R.string.co2Ok);
                break;
            case "CO2MildPollution":
                des = appContext.getString(R.string.cos_mild_pollution);
                break;
            case "CO2DangerousStatus":
                des = appContext.getString(R.string.co2Danger);
                break;

            case "PM2_5ContentReachValue":
                des = operator.equals(">") || operator.equals(">=") ? appContext.getString(R.string.pmCustomHigherThanName) :
                        appContext.getString(R.string.pmCustomLowerThanName);
                // PM2.5 values get a μg/m³ suffix, and the operator picks high or low as for CO2.
                des = String.format(des, number + "\u03bcg/m\u00b3");
                break;
            case "PM2_5ExcellentStatus":
                des = appContext.getString(R.string.pmExcellent);
                break;
            case "PM2_5GoodStatus":
                des = appContext.getString(R.string.pmGood);
                break;
            case "PM2_5PollutionStatus":
                des = appContext.getString(R.string.pmContaminated);
                break;


            case "CO2GoodAirQuality":
                des = appContext.getString(R.string.cos_good_air_quality);
                break;
            case "Co2ExcellentAirQuality":
                des = appContext.getString(R.string.cos_excellen_air_quality);
                break;
            case "CO2ModeratePollution":
                des = appContext.getString(R.string.cos_moderate_pollution);
                break;
            case "CO2SeverePollution":
                des = appContext.getString(R.string.cos_severe_pollution);
                break;

            default:
                break;
        }
        return des;
    }

    /**
     * 判断是否是type112设备
     *
     * @param device
     * @return
     */
    public static boolean isType112Device(Device device) {
        // True for types 112 and 508, and for type 153 only with sub-type 112. A type-153 device
        // with another sub-type falls into default and is false.
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 112:
                case 508:
                    return true;
                case 153:
                    if (device.getSubDeviceType() == 112) {
                        return true;
                    }
                default:
                    return false;
            }
        }
        return false;
    }

    public static String getIrLearnActivityName(int deviceType, boolean isSmartLearn) {
        // Learning page by IR type: 5, 6, 32 and 33. isSmartLearn matters only for type 33, where
        // it picks between the smart-learn page and the add-button page. Any other type returns
        // null.
        switch (deviceType) {
            case 5:
                return ConditionerIrLearnActivity.class.getName();
            case 6:
                return TVIrLearnActivity.class.getName();
            case 32:
                return STBIrLearnActivity.class.getName();
            case 33:
                if (isSmartLearn) {
                    return DeviceSetSelfRemoteIrLearnActivity.class.getName();
                }
                return DeviceSetSelfRemoteAddButtonActivity.class.getName();
        }
        return null;
    }

    /**
     * 是否是真实设备：子设备范围内只有简单子设备（{@link ProductManager#isSimpleSubDevice}）不算
     */
    public static boolean isRealDevice(Device device) {
        return !ProductManager.isSimpleSubDevice(device);
    }

    public static boolean hasIrCodes(Device device) {
        // For type 33, at least one stored key must carry a non-empty IR code. For other types any
        // stored row counts, and a null list is false.
        if (device == null) {
            return false;
        }
        String deviceId = device.getDeviceId();
        List<DeviceIr> codes = DeviceIrDao.getInstance().getByDeviceId(deviceId);
        if (device.getDeviceType() == 33) {
            for (DeviceIr deviceIr : codes) {
                //有一个按键有红外码就认为设备有红外码
                if (deviceIr.getIr() != null && deviceIr.getIr().length > 0) {
                    return true;
                }
            }
            return false;
        }
        return codes != null && codes.size() > 0;
    }

    private static int getLinkDeviceIcon(int deviceType, Device device, boolean isColoredLed, boolean isSceneSelectPage) {
        // resolveSubDeviceType gives the key to search for. A negative key, or a device that is
        // neither a scene panel nor basic, type-300 sub-402/403 or appliance-typed, gets the
        // default icon. Arrays [2], [0] and [3] of the category result are the keys, icons and
        // scene-select icons that pickFromTables reads.
        if (device != null) {
            int subType = DeviceSubTypeUtil.resolveSubDeviceType(device);
            MyLogger.ylog().i("getLinkDeviceIcon: " + subType);
            if (subType >= 0) {
                // Scene panels are tested first and use category view 2 from getCategoryArrays.
                if (isSpecialActionType(device.getDeviceType())) {
                    int[][] categories = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 2);
                    return pickFromTables(device, subType, categories[2], categories[0], categories[3], isColoredLed, isSceneSelectPage);
                } else if (isBasicType(device.getDeviceType())
                        || ProductManager.isType300Sub402Or403(device)
                        || !TextUtils.isEmpty(ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId()))) {
                    // Other devices use view 3 with their own sub-type. The type given to the
                    // table builder is swapped first: the 502/1061 device without brightness is
                    // treated as 501, and a virtual D panel that is not a light as type 1.
                    int viewType = 3;
                    int temDeviceType = device.getDeviceType();
                    if (ProductManager.isType502Sub1061(device) && !ProductManager.isBrightnessOn(device)) {
                        temDeviceType = 501;
                    } else if (ProductManager.isVirtualMixpadD(device) && !ProductManager.isVirtualLightType(device)) {
                        temDeviceType = 1;
                    }
                    int[][] categories = DeviceSubTypeUtil.buildCategoryArrays(temDeviceType, device.getSubDeviceType(), viewType);
                    return pickFromTables(device, subType, categories[2], categories[0], categories[3],
                            isColoredLed, isSceneSelectPage);
                }
            }
        }
        return getDefaultDeviceIconResId(deviceType, device, isColoredLed, isSceneSelectPage);
    }

    public static boolean isSensorStringId(int stringId) {
        // Compares resource ids, not text, so only these five sensor add-device names are true.
        return stringId == R.string.device_add_smoke_sensor
                || stringId == R.string.device_add_co_sensor
                || stringId == R.string.device_add_flooding_detector
                || stringId == R.string.device_add_temperature_and_humidity_probe
                || stringId == R.string.device_add_emergency_button;
    }
    /**
     * 255, the top of the 0..255 brightness scale that convertBrightnessToPercent divides by.
     */
    public static final int MAX_BRIGHTNESS = 0xFF;

    public static boolean isInSpecialList(String modelId) {
        return LightModelIds.getModelIdGroupE().contains(modelId);
    }

    static int getLinkDeviceIcon2(int deviceType, Device device, boolean isRunState, boolean showRunningEffect) {
        // Linkage counterpart of getLinkDeviceIcon. It needs a key above 0, so 0 falls back here
        // although getLinkDeviceIcon accepts it. It tests light types instead of scene panels,
        // builds tables with view 5 and swaps no types. Anything unmatched falls back to
        // getTypeIcon.
        if (device != null) {
            int index = DeviceSubTypeUtil.resolveSubDeviceType(device);
            MyLogger.ylog().i("getLinkDeviceIcon: " + index);
            if (index > 0) {
                if (isLightType(device.getDeviceType())) {
                    int baseDeviceType = device.getDeviceType();
                    int[][] routers = DeviceSubTypeUtil.getCategoryArrays(baseDeviceType, 2);
                    return getIconByIndex(device, index, routers[2], routers[0], routers[3], isRunState, showRunningEffect);
                } else if (isBasicType(device.getDeviceType()) || ProductManager.isType300Sub402Or403(device)) {
                    int baseDeviceType = device.getDeviceType();
                    int[][] routers = DeviceSubTypeUtil.buildCategoryArrays(baseDeviceType, device.getSubDeviceType(), 5);
                    return getIconByIndex(device, index, routers[2], routers[0], routers[3], isRunState, showRunningEffect);
                } else if (!TextUtils.isEmpty(ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId()))) {
                    int baseDeviceType = device.getDeviceType();
                    int[][] routers = DeviceSubTypeUtil.buildCategoryArrays(baseDeviceType, device.getSubDeviceType(), 5);
                    return getIconByIndex(device, index, routers[2], routers[0], routers[3], isRunState, showRunningEffect);
                }
            }
        }
        return getTypeIcon(deviceType, device, isRunState, showRunningEffect);
    }

    private static int getTypeIcon(int deviceType, Device device, boolean isRunState, boolean showRunningEffect) {
        // Linkage and svg counterpart of getDefaultDeviceIconResId, with the same 300/501 sub-type
        // substitution. It differs in two places: type 10 with sub-type -2 is a lamp, and type 114
        // picks by model.
        if (device != null) {
            deviceType = device.getDeviceType();
        }

        if (deviceType == 300 || deviceType == 501) {
            if (device != null) {
                deviceType = device.getSubDeviceType();
            }
        }
        if (deviceType == 0 || deviceType == 1) {
            return R.drawable.home_icon_lamp_svg;
        } else if (deviceType == 2) {
            return R.drawable.home_icon_outlet_on;
        } else if (deviceType == 10) {
            if (device != null && device.getSubDeviceType() == -2) {
                return R.drawable.home_icon_lamp_svg;
            }
            return R.drawable.home_icon_relay;
        } else if (deviceType == 19) {
            return R.drawable.linkage_icon_lantern_on;
        } else if (deviceType == 29) {
            return R.drawable.home_icon_outlet_on;
        } else if (deviceType == 38 || deviceType == 102) {
            return R.drawable.home_icon_lamp_svg;
        } else if (deviceType == 114) {
            if (ProductManager.getInstance().isModelH2(device)) {
                return R.drawable.icon_mixpad_gauss_off;
            } else if (ProductManager.getInstance().isType114K1(device)) {
                return R.drawable.linkage_icon_mixpad_d_on;
            }
            return R.drawable.linkage_icon_other_on;
        } else if (deviceType == 426 || deviceType == 428) {
            return R.drawable.home_icon_lamp_svg;
        } else if (deviceType == 500) {
            return R.drawable.home_icon_lamp_svg;
        } else if (deviceType == 402 || deviceType == 403) {
            return R.drawable.home_icon_lamp_svg;
        } else if (deviceType == 502 || deviceType == 503) {
            return R.drawable.home_icon_lamp_svg;
        } else if (deviceType == 504 || deviceType == 505) {
            return R.drawable.linkage_icon_lantern_on;
        } else {
            int subDeviceType = device != null ? device.getSubDeviceType() : deviceType;
            if (subDeviceType == 501) {
                return R.drawable.home_icon_lamp_svg;
            }
            return R.drawable.linkage_icon_other_on;
        }
    }

    public static boolean needsCustomIcon(Device device) {
        return false;
    }

    public static boolean isSelectableDevice(Device device) {
        // Sensor types and light devices can be selected, except type 1 with sub-type 10. A null
        // device is false.
        if (device == null) {
            return false;
        }
        return (DeviceTypeUtil.isSensorType(device.getDeviceType()) || isLightDevice(device)) &&
                !(device.getDeviceType() == 1 && device.getSubDeviceType() == 10);
    }

    /**
     * Counts the source maps that have a matching target map and returns true when all of them match.
     * Keys in ignoreKeys and keys missing from the target map are not compared; numbers are compared as doubles.
     */
    public static boolean isMapListMatched(int compareMode, List<Map<String, Object>> sourceList,
                                           List<Map<String, Object>> targetList, List<String> ignoreKeys) {
        // size starts at the number of sources and drops by one for each source that finds a
        // matching target, so true means every source matched. Targets are not used up, so two
        // equal sources can both match one target. In the first branch the lists have equal size,
        // whatever compareMode is.
        int size;
        if (sourceList != null && targetList != null && sourceList.size() == targetList.size()) {
            size = sourceList.size();
            for (Map<String, Object> source : sourceList) {
                targetLoop:
                for (Map<String, Object> target : targetList) {
                    for (Map.Entry<String, Object> entry : source.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        Object targetValue = target.get(key);
                        // Numbers are compared as doubles, so Integer 1 and Double 1.0 both print
                        // "1.0" and match.
                        if (value instanceof Number && targetValue instanceof Number) {
                            value = ((Number) value).doubleValue();
                            targetValue = ((Number) targetValue).doubleValue();
                        }
                        if (ignoreKeys != null && ignoreKeys.contains(key) || targetValue == null
                                || value.toString().equals(targetValue.toString())) {
                            continue;
                        }
                        // The first differing entry abandons this target, and the loop tries the
                        // next target for the same source.
                        continue targetLoop;
                    }
                    // Reached only when every entry matched or was skipped. The break makes one
                    // source count once. Example: source [{a:1}] against targets [{a:2},{a:1.0}]
                    // fails the first target and matches the second, so size goes from 1 to 0 and
                    // the result is true.
                    size--;
                    break;
                }
            }
        } else if (ListUtil.isNotEmpty(sourceList) && ListUtil.isNotEmpty(targetList) && compareMode == 0) {
            // Same loop, used when sizes differ, both lists are non-empty and compareMode is 0.
            // Source [{a:1}] against [{a:1},{b:2}] is true in mode 0. In any other mode, or with a
            // null or empty list, size becomes -1 and the result is false.
            size = sourceList.size();
            for (Map<String, Object> source : sourceList) {
                targetLoop:
                for (Map<String, Object> target : targetList) {
                    for (Map.Entry<String, Object> entry : source.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        Object targetValue = target.get(key);
                        if (value instanceof Number && targetValue instanceof Number) {
                            value = ((Number) value).doubleValue();
                            targetValue = ((Number) targetValue).doubleValue();
                        }
                        if (ignoreKeys != null && ignoreKeys.contains(key) || targetValue == null
                                || value.toString().equals(targetValue.toString())) {
                            continue;
                        }
                        continue targetLoop;
                    }
                    size--;
                    break;
                }
            }
        } else {
            size = -1;
        }
        return size == 0;
    }

    /**
     * Reached with exactly three arguments. The device must be non-null. A set appliance type is
     * handled first, as in getDeviceIconResId. Then type-300 sub-402/403, type-501 linked devices
     * and any device outside the sub-device range go to getLinkDeviceIcon2, so only sub-devices
     * reach the switch.
     */
    public static int getDeviceIcon(Device device, boolean isSimpleColor, boolean isRunState) {
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        String appliancesType = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
        if (!TextUtils.isEmpty(appliancesType) && !DeviceSubTypeUtil.isNotSetValue(appliancesType)) {
            if (!ProductManager.isType506Sub1020(device)) {
                if (device.getSubDeviceType() == 1111) {
                    return R.drawable.home_icon_window_curtains_svg;
                }
                return getLinkDeviceIcon2(deviceType, device, isSimpleColor, isRunState);
            }
            // Only for the type-506/sub-1020 device. Zebra and ShangriLa share one icon here, and
            // unlisted descriptions continue below.
            String type = appliancesType;
            if ("ZebraCurtain".equalsIgnoreCase(type) || "ShangriLaCurtain".equalsIgnoreCase(type)) {
                return R.drawable.home_icon_xianggelila_banma_on;
            } else if ("RollerCurtain".equalsIgnoreCase(type)) {
                return R.drawable.home_icon_shutter_on;
            } else if ("BlindCurtain".equalsIgnoreCase(type)) {
                return R.drawable.icon_venetian_blinds_on;
            }
        }
        if (ProductManager.isType300Sub402Or403(device) || ProductManager.isType501Linked(device)) {
            return getLinkDeviceIcon2(deviceType, device, isSimpleColor, isRunState);
        } else if (!ProductManager.isSubDeviceRangeDevice(device)) {
            return getLinkDeviceIcon2(deviceType, device, isSimpleColor, isRunState);
        }
        switch (subDeviceType) {
            case 0:
            case 1:
            case 19:
            case 38:
            case 102:
            case 428:
                return R.drawable.home_icon_lamp_svg;
            case 408:
            case 1020:
            case 1096:
            case 1111:
                return R.drawable.home_icon_window_curtains_svg;
            case 409:
                String deviceTypeDesc = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
                MyLogger.hzqLog().d("current deviceTypeDesc: " + deviceTypeDesc);
                if (DeviceTypeUtils.downlightType.equals(deviceTypeDesc)) {
                    return R.drawable.linkage_icon_downlight_on;
                } else if (DeviceTypeUtils.spotlightType.equals(deviceTypeDesc)) {
                    return R.drawable.linkage_icon_spotlight_on;
                } else {
                    return R.drawable.home_icon_lamp_svg;
                }
            case 424:
            case 1107:
                return R.drawable.linkage_ic_icon_mixswitch_bach;
            case 425:
                // The model must be non-null. One model gets the three-key icon, and every other
                // 425 device gets the four-key icon.
                if (device.getModel().equals("0000000012")) {
                    return R.drawable.linkage_ic_icon_mixswitch_defy3;
                }
                return R.drawable.linkage_ic_icon_mixswitch_defy4;
            case 436:
            case 439:
                if (device.getModel().equals("200000000C")) {
                    return R.drawable.linkage_icon_floorlamp_on;
                }
                // Same three-model list as in getDeviceIconResId. Those models use the ordinary
                // lamp icon, and every other 436 or 439 device uses the wall lamp.
                return Arrays.asList(
                        "0043f910a7374db48b27c25ee5ff77b9",
                        "f4cb9031811d437a8e7b102f010f1e3e",
                        "0c33cbcd224345e2aede09ed62e40b24"
                ).contains(device.getModel())
                        ? R.drawable.home_icon_lamp_on
                        : R.drawable.linkage_icon_wlllamp_on;
            case 440:
                return R.drawable.linkage_icon_mixpad_defy_on;
            case 400:
            case 401:
            case 462:
            case 463:
                return R.drawable.intelligent_lock_icon;
            case 402:
            case 403:
                return getSubDeviceIcon(deviceType, device, isSimpleColor, isRunState);
            case 405:
            case 453:
                return R.drawable.linkage_icon_magiclights_on;
            case 411:
            case 1018:
                return R.drawable.linkage_icon_mixpad_genie_on;
            case 432:
            case 435:
                return R.drawable.linkage_icon_chandelier_on;
            case 443:
            case 451:
            case 1006:
            case 1025:
            case 1030:
            case 1073:
            case 1109:
            case 1116:
            case 1133:
                return R.drawable.linkage_home_icon_air_condition_on;
            case 456:
                return R.drawable.home_icon_bathheater_on;
            case 481:
            case 1026:
            case 1031:
            case 1117:
            case 1119:
            case 1129:
                return R.drawable.linkage_home_icon_floor_heating_on;
            case 491:
            case 1028:
                return R.drawable.linkage_home_icon_humidity_on;
            case 1027:
                return R.drawable.linkage_home_icon_waterheater_on;
            case 1029:
            case 1032:
            case 1114:
            case 1115:
            case 1134:
                return R.drawable.home_icon_floor_fresh_air;
            case 1040:
                return R.drawable.linkage_icon_mixpad_d_on;
            case 1088:
                return R.drawable.icon_mixpad_mini;
            case 1377:
                return R.drawable.ic_security_live_probe;
            case 434:
            case 449:
            case 450:
                MyLogger.commLog().i("widget 获取苍穹灯Pro图标：" + isRunState);
                return R.drawable.linkage_icon_ceilinglight_on;
            default:
                // As in getDeviceIconResId, only in-range types are looked at. Lamps and lanterns
                // by type, then the type-518 models.
                if (ProductManager.isSubDeviceRange(deviceType)) {
                    if (deviceType == 501
                            || deviceType == 500
                            || deviceType == 502
                            || deviceType == 503) {
                        return R.drawable.home_icon_lamp_svg;
                    } else if (deviceType == 504
                            || deviceType == 505) {
                        return R.drawable.linkage_icon_lantern_on;
                    } else if (ProductManager.getInstance().isType518Str(device)) {
                        if ((Arrays.asList(
                                "000000000F",
                                "0000000865",
                                "0000000913",
                                "0000000010",
                                "0000000866",
                                "0000000914"
                        ).contains(device.getModel()))) {
                            return R.drawable.linkage_ic_icon_mixswitch_bach;
                        } else if ((Arrays.asList("0000000012")
                                .contains(device.getModel()))) {
                            return R.drawable.linkage_ic_icon_mixswitch_defy3;
                        } else if ((Arrays.asList("0000000013")
                                .contains(device.getModel()))) {
                            return R.drawable.linkage_ic_icon_mixswitch_defy4;
                        }
                    }
                }
                return R.drawable.linkage_icon_other_on;
        }
    }

    /**
     * The key code gives the temperature in Celsius. When SensorUnitPrefs reports the Celsius
     * unit, the number is shown as is, for example 26 followed by the first unit. Otherwise
     * ConvertUtil converts it and the second unit string follows.
     */
    private static String getTemperatureText(int temperatureCelsius) {
        String temperatureText;
        // 温度单位
        String temperatureUnit = appContext
                .getString(R.string.conditioner_temperature_unit);
        String temperatureUnit1 = appContext
                .getString(R.string.conditioner_temperature_unit1);
        boolean temperatureIsUnit = SensorUnitPrefs.isSensorUnit(
                appContext.getString(R.string.conditioner_temperature_unit),
                appContext.getString(R.string.conditioner_temperature_unit));
        if (temperatureIsUnit) { // 摄氏度
            temperatureText = temperatureCelsius + temperatureUnit;
        } else {// 华氏度
            temperatureText = ConvertUtil.celsiusToFahrenheit(temperatureCelsius)
                    + temperatureUnit1;
        }
        return temperatureText;
    }

    public static String formatMacAddress(String macAddress) {
        if (!TextUtils.isEmpty(macAddress)) {
            try {
                StringBuffer macBuffer = new StringBuffer();
                // Removes every occurrence of that twelve-character sequence, upper-cases the rest
                // and puts a colon before each even index except the first and the last. Example:
                // "a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6". An odd length such as "abcde" gives
                // "AB:CDE".
                char[] chars = macAddress.replaceAll("202020202020", "").toUpperCase().toCharArray();
                int len = chars.length;
                for (int i = 0; i < len; i++) {
                    if (i > 0 && i < len - 1 && i % 2 == 0) {
                        macBuffer.append(":");
                    }
                    macBuffer.append(chars[i]);
                }
                return macBuffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        // Empty or null input, or a caught exception, returns null rather than "".
        return null;
    }

    private static boolean isSpecialDeviceType(int deviceType) {
        // Types whose "open" and "close" actions read as plain open or close rather than the
        // all-on or all-off texts. Type 8 is also the type getActionDescription assumes when the
        // device is missing.
        return deviceType == 39
                || deviceType == 42
                || deviceType == 8
                || deviceType == 37;
    }

    private static String getAcPanelStatus(String status, int value1, int value2,
                                           int value3, int value4, Device device) {
        // Only type 36 gives text. Other types and a null device give "".
        String hintStatus = ""; // 开关状态
        if (device == null) {
            return "";
        }

        int deviceType = device.getDeviceType();
        if (deviceType != 36) {
            return "";
        }

        Resources resources = appContext.getResources();
        // The four raw values are written into the shared Acpanel singleton and read back as mode,
        // lock, set temperature and power, so each call overwrites the values of the previous one.
        Acpanel acPanel = Acpanel.getInstance();
        acPanel.setValue1(value1);
        acPanel.setValue2(value2);
        acPanel.setValue3(value3);
        acPanel.setValue4(value4);
        int st_model = acPanel.getModel();// 模式
        int st_lock = acPanel.getLock();// 锁定

        int temperature = acPanel.getSetTemperature(device.getDeviceType());

        int st_onoff = acPanel.getOnoff();// 1表示开机，其他表示关机

        // Power 1 means on. Mode 0 is auto, 2 dry, 3 fan, 1 cool and 4 heat, and the last two
        // include the temperature: mode 1 at 26 gives the cool text, ": 26" and the unit. Any
        // other mode gives "".
        if (st_onoff == 1) {
            if (st_model == 0) {
                hintStatus = resources.getString(R.string.conditioner_auto); // 自动模式
            } else if (st_model == 2) {
                hintStatus = resources.getString(R.string.conditioner_dehumidifier); // 除湿模式
            } else if (st_model == 3) {
                hintStatus = resources.getString(R.string.conditioner_wind); // 送风模式
            } else if (st_model == 1) {
                hintStatus = resources.getString(R.string.conditioner_cold)
                        + ": " + temperature
                        + resources.getString(R.string.conditioner_temperature_unit);// 制冷模式
            } else if (st_model == 4) {
                hintStatus = resources.getString(R.string.conditioner_hot)
                        + ": " + temperature
                        + resources.getString(R.string.conditioner_temperature_unit);// 制热模式
            }

            // A "locked setting" status replaces the mode text with the lock state.
            // getActionDescription passes "ac control", so from there the mode text stands.
            if ("locked setting".equals(status)) {
                if (st_lock == 1) {
                    hintStatus = resources
                            .getString(R.string.conditioner_lockunlock_lock);
                } else {
                    hintStatus = resources
                            .getString(R.string.conditioner_lockunlock_unlock);
                }
            }
        } else {
            hintStatus = resources
                    .getString(R.string.action_off);
        }

        return hintStatus;
    }

    public static void resetStatusRecord(String uid, Device device) {
        // When a record exists, its preference key "uid:deviceId" is removed and its sequence is
        // saved under the delete-sequence key before the rows go. The delete runs even when no
        // record was found. The device must be non-null.
        StatusRecord statusRecord = StatusRecordDao.getInstance().getStatusRecord(uid, device);
        if (statusRecord != null) {
            SharedPreferencesUtil.removeKey(uid + ":" + device.getDeviceId());
            SharedPreferencesUtil.putLong(SharedPreferencesUtil.buildDelSqeKey(uid, device.getDeviceId()), statusRecord.getSequence());
        }
        StatusRecordDao.getInstance().deleteStatusRecords(uid, device.getDeviceId());
    }

    public static List<Device> queryDevices(String userId, String familyId) {
        // Type-38 devices whose model is in group E, passed as a quoted list built by
        // toQuotedList. The one-argument overload below passes the current family id first and the
        // room id second.
        String modelIdList = toQuotedList(LightModelIds.getModelIdGroupE());
        return DeviceDao2.getInstance().queryByRoomTypeModel(userId, familyId, 38, modelIdList);
    }

    public static void judgePhysicalDevice(Device device, Function callBack) {
        // Asks the Flutter home page whether the device is physical. MethodChannel calls are
        // asynchronous: callBack gets the result on success, and Boolean.FALSE on error or when
        // the method is not implemented. If the main activity, its home fragment or the channel is
        // missing, callBack is never called.
        Activity activity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        if (activity != null && activity instanceof MainActivity) {
            HomeFragmentFlutter homeFragmentFlutter = ((MainActivity) activity).getHomeFragment();
            if (homeFragmentFlutter != null) {
                MethodChannel methodChannel = homeFragmentFlutter.getMethodChannel();
                if (methodChannel != null) {
                    // Sends the model, device type and sub-type under these keys. The device must
                    // be non-null.
                    Map<String, Object> dMap = new HashMap<>();
                    dMap.put("modelId", device.getModel());
                    dMap.put("deviceType", device.getDeviceType());
                    dMap.put("subDeviceType", device.getSubDeviceType());
                    methodChannel.invokeMethod("judgePhyDevice", dMap, new MethodChannel.Result() {
                        @Override
                        public void success(Object p) {
                            MyLogger.wulog().i("resultp=" + p);
                            callBack.apply(p);

                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            MyLogger.wulog().e("errorCode=" + errorCode + " errorMessage=" + errorMessage);
                            callBack.apply(Boolean.FALSE);
                        }

                        @Override
                        public void notImplemented() {
                            MyLogger.wulog().e("judgePhyDevice 未实现");
                            callBack.apply(Boolean.FALSE);
                        }
                    });
                }
            }
        }

    }

    public static void removeHiddenDevices(List<Device> devices, boolean removeAllSubDevice) {
        // Removes in place through the iterator, which avoids ConcurrentModificationException.
        // Sub-types 96, -2, -1 and 0 always go, and with removeAllSubDevice the filtered sub-types
        // and 26 go as well. A null list is ignored.
        if (devices != null) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                int subDeviceType = device.getSubDeviceType();
                if (subDeviceType == 96
                        || subDeviceType == -2
                        || subDeviceType == -1
                        || subDeviceType == 0) {
                    iterator.remove();
                } else if (removeAllSubDevice) {
                    if (ProductManager.isFilteredSubDeviceType(subDeviceType)
                            || subDeviceType == 26) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public static String toQuotedList(List<String> list) {
        // Wraps each entry in single quotes and separates entries with commas: ["a","b"] becomes
        // "'a','b'", and an empty list becomes "". A null list throws.
        StringBuffer sb = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append("'" + list.get(i) + "'");
            if (i < size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static boolean isSpecialModelId(String modeId) {
        // True for five fixed model ids only. A null id throws, because the switch is on a String.
        switch (modeId) {
            case "2400000005":
            case "2400000006":
            case "2400000845":
            case "2400000846":
            case "2400000847":
                return true;
        }
        return false;
    }

    public static int convertValueByDevice(Device device, int value) {
        // Composite devices already report a percent and are only clamped to 0..100. Other devices
        // report a raw level that rawToPercent converts, so 128 becomes 50.
        if (ProductManager.isCompositeDevice(device)) {
            return convertCompositeDeviceValue(value);
        }
        return convertDefaultValue(value);
    }

    public static boolean isSpecialPowerDevice(Device device) {
        // Type 14 counts only when isSpecialSocket holds, and type 581 only with sub-type 1361.
        // Everything else, a null device included, is false.
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType != 14) {
                if (deviceType == 581 && device.getSubDeviceType() == 1361) {
                    return true;
                }
            } else if (ProductManager.isSpecialSocket(device)) {
                return true;
            }
        }
        return false;
    }

    /** The text of a key-bind action (BindActionAdapter rows), built like any action's from its command and values. */
    public static String getActionDescription(Context context, com.zenlavex.homemate.bo.BindAction action) {
        // Passes actionType 0, no pulse data, no theme and no Action. With actionType 0, "on" and
        // "off" for the listed switch-like types read as the bind-device texts.
        return buildText(context, action.getCommand(), action.getValue1(), action.getValue2(), action.getValue3(),
                action.getValue4(), action.getDeviceId(), 0, 0, "", "");
    }

    public static String getActionName(Context context, Action action) {
        // The Action itself is passed last, so the tts, bed and JSON branches can read its tag,
        // values and name. When the text is empty and the device is not a custom-action device,
        // the stored name and then the action name fill in. A null result becomes "".
        String name = getActionDescription(context, action.getCommand(), action.getValue1(), action.getValue2(),
                action.getValue3(), action.getValue4(), action.getDeviceId(), action.getActionType(),
                action.getPluseNum(), action.getPluseData(), action.getActionName(), action.getThemeId(), action);
        if (TextUtils.isEmpty(name) && !ProductManager.isCustomActionDevice(action.getDeviceId())
                && !ProductManager.getInstance().isCustomActionDeviceId(action.getDeviceId())) {
            name = action.getName();
        }
        if (TextUtils.isEmpty(name) && !ProductManager.isCustomActionDevice(action.getDeviceId())
                && !ProductManager.getInstance().isCustomActionDeviceId(action.getDeviceId())) {
            name = action.getActionName();
        }
        if (name == null) {
            name = "";
        }
        MyLogger.kLog().d("Get actionName :" + name + " by action:" + action);
        return name;
    }

    /**
     * Maps a raw level to a percentage in the range 1..100.
     */
    public static int rawToPercent(int raw) {
        // Integer division by 253 maps levels 2..255 onto 0..100, and adding 128, about half of
        // 253, rounds to nearest. Examples: 255 gives 25428/253 = 100, 128 gives 12728/253 = 50,
        // and 2 gives 0, which is raised to 1. The result is clamped to 1..100, so every input, 0
        // and negatives included, yields at least 1.
        int percent = ((raw - 2) * 100 + 128) / 253;
        return Math.min(100, Math.max(1, percent == 0 && raw > 0 ? 1 : percent));
    }

    public static boolean containsDevice(Device device, String key) {
        // key is used as a room id for queryDevices. The result is true when that room's group-E
        // lights contain the device by List.contains. A null device or an empty key is false.
        if (device != null && !TextUtils.isEmpty(key)) {
            List<Device> list = queryDevices(key);
            if (CollectionUtil.isNotEmpty(list) && list.contains(device)) {
                return true;
            }
        }
        return false;
    }

    public static String getCountdownActionName(Context context, Countdown countdown) {
        // Countdowns keep their command in order and always use actionType 1, so "on" reads as
        // action_on. A null context or countdown gives null.
        if (context != null && countdown != null) {
            return buildText(context, countdown.getOrder(), countdown.getValue1(), countdown.getValue2(),
                    countdown.getValue3(), countdown.getValue4(), countdown.getDeviceId(), 1,
                    countdown.getPluseNum(), countdown.getPluseData(), countdown.getThemeId());
        }
        return null;
    }

    public static Drawable getMessageDeviceIcon(Context context, Device device, int messageType) {
        int deviceType;
        if (device != null) {
            deviceType = device.getDeviceType();
        } else {
            deviceType = -1;
        }
        int iconRes = R.drawable.icon_system_message;
        // Hubs (44, 45, 113) and the listed message types keep the system icon. Types 68 and 69
        // get the lock icon, and all others the device's own icon when it has an id.
        if (deviceType != 44 && deviceType != 45 && deviceType != 113 && 52 != messageType && 61 != messageType
                && 102 != messageType && 107 != messageType && 103 != messageType && 104 != messageType
                && 105 != messageType && 108 != messageType && 110 != messageType && 109 != messageType
                && 110 != messageType && 72 != messageType) {
            if (68 != messageType && 69 != messageType) {
                if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                    // Two arguments select the varargs getDeviceIcon with no status, so the icon
                    // ignores whether the device is on.
                    iconRes = getDeviceIcon(device, false);
                }
            } else {
                iconRes = R.drawable.list_lock_on;
            }
        }
        // The chosen icon is tinted white and layered over a grey circle.
        Drawable drawable = ThemeDrawables.getInstance().getTintedDrawable(context, "#FFFFFF", iconRes, true);
        Drawable drawable1 = context.getResources().getDrawable(R.drawable.bg_shape_circle_gray);
        LayerDrawable drawable2 = new LayerDrawable(new Drawable[]{drawable1, drawable});
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.radius_2);
        // Layer 0 is the circle, inset by radius_2. Layer 1 is the icon, inset by padding_x2, so
        // the icon sits inside the circle with a margin.
        drawable2.setLayerInset(0, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset,
                dimensionPixelOffset);
        int dimensionPixelOffset1 = context.getResources().getDimensionPixelOffset(R.dimen.padding_x2);
        drawable2.setLayerInset(1, dimensionPixelOffset1, dimensionPixelOffset1, dimensionPixelOffset1,
                dimensionPixelOffset1);
        return drawable2;
    }

    public static boolean matchesSpecialId(String id) {
        // Exact comparison with one fixed id. A null id throws.
        return id.equals("a9241f3104c1422b82c7ad2cbd5d6fe0");
    }

    public static String getRemoteBindActionName(Context context, RemoteBind bind) {
        // A null context or bind gives null.
        if (context != null && bind != null) {
            String name = buildText(context, bind.getCommand(), bind.getValue1(), bind.getValue2(),
                    bind.getValue3(), bind.getValue4(), bind.getBindedDeviceId(), bind.getActionType(),
                    bind.getPluseNum(), bind.getPluseData(), bind.getThemeId());
            // When the built text is empty, the bind's stored action name is used instead, unless
            // the command contains "mixctrl2".
            return TextUtils.isEmpty(name) && !bind.getCommand().contains("mixctrl2") ? bind.getActionName() : name;
        }
        return null;
    }

    private static String getSwitchActionName(Context context, String deviceId, int value, int status) {
        // getActionDescription passes actionType as value and value1 as status, so status carries
        // the switch code. 0 is on, 1 off and 2 the toggle text. 380000..380002 are open, close
        // and stop, 381000..381007 the cth texts, and anything else "".
        Resources resources = context.getResources();
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    switch (status) {
                        case 380000:
                            {
                                Device device = DeviceDao2.getInstance().getDevice(deviceId);
                                // Reversed curtains swap open and close
                                if (ProductManager.isReversedCurtain(device)) {
                                    return resources.getString(R.string.action_close);
                                }
                                // Type 160 shows push instead of open, unless it is a reversed
                                // curtain, which is checked first.
                                if (device != null && device.getDeviceType() == 160) {
                                    return resources.getString(R.string.rf_push);
                                }
                                return resources.getString(R.string.action_open);
                            }
                        case 380001:
                            if (ProductManager.isReversedCurtain(DeviceDao2.getInstance().getDevice(deviceId))) {
                                return resources.getString(R.string.action_open);
                            }
                            return resources.getString(R.string.action_close);
                        case 380002:
                            return resources.getString(R.string.action_stop);
                        default:
                            switch (status) {
                                case 381000:
                                    return resources.getString(R.string.action_off);
                                case 381001:
                                    return resources.getString(R.string.cth_lighting);
                                case 381002:
                                    return resources.getString(R.string.cth_wind_drying);
                                case 381003:
                                    return resources.getString(R.string.cth_heat_drying);
                                case 381004:
                                    return resources.getString(R.string.cth_sterilizing);
                                case 381005:
                                    return resources.getString(R.string.cth_up);
                                case 381006:
                                    return resources.getString(R.string.cth_stop);
                                case 381007:
                                    return resources.getString(R.string.cth_down);
                                default:
                                    return "";
                            }
                    }
                }
                return resources.getString(R.string.rf_switch_no_status);
            }
            return resources.getString(R.string.action_off);
        }
        return resources.getString(R.string.action_on);
    }

    public static boolean isType16(int type) {
        return type == 16;
    }

    public static String getTimingActionName(Context context, Timing timing) {
        // Like countdowns: actionType 1, with the pulse number, pulse data and theme taken from
        // the timing. A null context or timing gives null.
        if (context != null && timing != null) {
            return buildText(context, timing.getCommand(), timing.getValue1(), timing.getValue2(),
                    timing.getValue3(), timing.getValue4(), timing.getDeviceId(), 1, timing.getPluseNum(),
                    timing.getPluseData(), timing.getThemeId());
        }
        return null;
    }

    private static String getLightThemeName(String themeId) {
        // Some ids map to differently named strings, such as morning_powder to caixia_red and
        // midsummer_purple_night to northern_lights, so search by id. An unknown or null id gives
        // "".
        if ("warm_white_light".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_warm_white_light);
        }
        if ("sunlight".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_sunlight);
        }
        if ("cool_white_light".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_cool_white_light);
        }
        if ("sky_blue".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_sky_blue);
        }
        if ("morning_powder".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_caixia_red);
        }
        if ("midsummer_purple_night".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_northern_lights);
        }
        if ("illusion".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_illusion);
        }
        if ("neon".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_neon);
        }
        if ("music".equals(themeId)) {
            return ResourceUtil.getString(R.string.colorful_music);
        }
        if ("starry_sky".equals(themeId)) {
            return ResourceUtil.getString(R.string.sound_strip_mode_fun_starrysky);
        }
        if ("marquee".equals(themeId)) {
            return ResourceUtil.getString(R.string.rgbcw_theme_marquee);
        }
        if ("breathing".equals(themeId)) {
            return ResourceUtil.getString(R.string.colorful_theme_breathe);
        }
        return "";
    }

    public static boolean isType2Or29(int type) {
        return type == 2 || type == 29;
    }

    private static String buildText(Context context, String command, int value1, int value2, int value3,
            int value4, String deviceId, int actionType, int pluseNum, String pluseData, String themeId) {
        // Adds an empty colour text and no Action, so tts and song-control descriptions built this
        // way have an empty name or spoken text.
        return getActionDescription(context, command, value1, value2, value3, value4, deviceId, actionType, pluseNum,
                pluseData, "", themeId);
    }

    public static Device findDevice(String key) {
        // An empty key gives null. Otherwise the key is resolved to a device id through
        // DeviceDao2.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String deviceId = DeviceDao2.getInstance().resolveDeviceId(key);
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        // A composite device is replaced by its 434, 435 or 1068 sub-device under the same uid,
        // tested in that order.
        if (ProductManager.isCompositeDevice(device)) {
            if (ProductManager.hasSubDevice434(device)) {
                device = DeviceDao2.getInstance().findSubDevice(device.getUid(), 505, 434);
            } else if (ProductManager.hasSubDevice435(device)) {
                device = DeviceDao2.getInstance().findSubDevice(device.getUid(), 503, 435);
            } else if (ProductManager.hasSubDevice1068(device)) {
                device = DeviceDao2.getInstance().findSubDevice(device.getUid(), 503, 1068);
            }
        }
        // Also reached when the composite sub-device lookup found nothing, since device was
        // replaced by that null result. The type-57 lookup uses the resolved id.
        if (device == null) {
            device = DeviceDao2.getInstance().getDeviceByType(57, deviceId);
        }
        if (device == null) {
            // Last resort: a device group with that id, converted to a Device.
            return h5.ActionQuery.toDevice(DeviceGroupDao.getInstance().selectByDeviceId(deviceId));
        }
        return device;
    }

    public static boolean isModelIdGroupF(String modelId) {
        return LightModelIds.getModelIdGroupF().contains(modelId);
    }

    /**
     * 根据action信息作用描述<br/>
     * 直接获取
     */
    private static String getActionDescription(Context context, String command, int value1, int value2, int value3,
                                               int value4, String deviceId, int actionType, int pluseNum, String timingControlStatus, String color, String themeId, Action... actions) {
        // Each command branch sets actionDes, and usually the device it read, while a few return
        // at once. Commands not listed fall through to getIrKeyName with the command as key code.
        // The switch at the end may replace the text for some air-conditioner and fan devices.
        String actionDes = null;
        Resources res = context.getResources();
        // A null Resources returns null, not "", so callers must handle null.
        if (res == null) {
            MyLogger.hlog().e("the res is null");
            return null;
        }
        Device device = null;
        // An empty or null command reads as "not set" before any lookup.
        if (StringUtil2.isEmpty(command)) {
            return res.getString(R.string.action_not_set);
        }

        if (command.equals("on")) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // actionType 1 (timings and countdowns) reads as "on", or the bind-device open text
            // for bind devices. Any other action type reads as "open".
            if (actionType == 1) {
                actionDes = res.getString(R.string.action_on);
                if (ProductManager.isBindDevice(dv)) {
                    actionDes = res.getString(R.string.bind_device_open);
                }
            } else {
                actionDes = res.getString(R.string.action_open);
            }

            // For actionType 0, switch-like types and timer switches read as the bind-device open
            // text. Type 36 counts only when it is not a special gateway device.
            if (actionType == 0 && dv != null) {
                if ((dv.getDeviceType() == 36 && !ProductManager.isSpecialGatewayDevice(dv)) || dv.getDeviceType() == 0
                        || dv.getDeviceType() == 19 || dv.getDeviceType() == 38
                        || dv.getDeviceType() == 1 || dv.getDeviceType() == 102
                        || dv.getDeviceType() == 10 || dv.getDeviceType() == 2
                        || dv.getDeviceType() == 64 || dv.getDeviceType() == 104
                        || dv.getDeviceType() == 43 || dv.getDeviceType() == 116
                        || dv.getDeviceType() == -2 || dv.getDeviceType() == 29
                        || ProductManager.isTimerSwitchDevice(dv)
                ) {
                    actionDes = res.getString(R.string.bind_device_open);
                }

            }
            device = dv;
        } else if (command.equals("rf control")) {
            // Returns at once and skips the final switch. actionType and value1 go in as
            // getSwitchActionName's value and status.
            return getSwitchActionName(context, deviceId, actionType, value1);
        } else if (command.equals("toggle")) {
            actionDes = res.getString(R.string.rf_switch_no_status);
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Dual lights name the channel: type 19 adds the RGB text, and every other type the
            // white-light text.
            if (ProductManager.isDualLight(dv)) {
                if (dv.getDeviceType() == 19) {
                    actionDes = res.getString(R.string.rf_switch_no_status) + res.getString(R.string.rgb);
                } else {
                    actionDes = res.getString(R.string.rf_switch_no_status) + res.getString(R.string.white_light);
                }
            }
            device = dv;

        } else if (command.equals("off")) {

            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // actionType 0 and 1 read as "off", and other types read as "close". For actionType 0,
            // the type list below adds 108, the isXinfengDevice devices and the special gateway
            // devices to the "on" list.
            if (actionType == 1 || actionType == 0) {
                actionDes = res.getString(R.string.action_off);
                if (ProductManager.isBindDevice(dv)) {
                    actionDes = res.getString(R.string.bind_device_close);
                }
            } else {
                actionDes = res.getString(R.string.action_close);
            }

            if (dv != null) {
                if (actionType == 0 && (ProductManager.isSpecialGatewayDevice(dv) || ((dv.getDeviceType() == 36 && !ProductManager.isSpecialGatewayDevice(dv))
                        || dv.getDeviceType() == 0
                        || dv.getDeviceType() == 19 || dv.getDeviceType() == 38
                        || dv.getDeviceType() == 1 || dv.getDeviceType() == 102
                        || dv.getDeviceType() == 10 || dv.getDeviceType() == 2
                        || dv.getDeviceType() == 64 || dv.getDeviceType() == 104
                        || dv.getDeviceType() == 43 || dv.getDeviceType() == 29
                        || dv.getDeviceType() == 116 || dv.getDeviceType() == 108
                        || dv.getDeviceType() == -2
                        || ProductManager.isXinfengDevice(dv) || ProductManager.isTimerSwitchDevice(dv)))) {
                    actionDes = res.getString(R.string.bind_device_close);
                }
                // For dual lights this text replaces whatever was set above, bind text included.
                if (ProductManager.isDualLight(dv)) {
                    if (dv.getDeviceType() == 19) {
                        actionDes = res.getString(R.string.action_close) + res.getString(R.string.rgb);
                    } else {
                        actionDes = res.getString(R.string.action_close) + res.getString(R.string.white_light);
                    }

                }
            }
            device = dv;
        } else if (command.equals("mixctrl2 curtain")) {
            actionDes = context.getString(R.string.rf_switch_no_status);
        } else if (command.equals("open")) {

            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Type-118 devices show the name of the learned IR key for this command. Without one,
            // actionDes stays null.
            if (ProductManager.getInstance().isType118(dv)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, command);
                if (deviceIr != null) {
                    actionDes = deviceIr.getKeyName();
                } else {
                    MyLogger.hlog().e("deviceIr is null");
                }
            } else if (ProductManager.getInstance().isType4Flag1(dv) || ProductManager.getInstance().isFlag1Type35(dv)) {
                actionDes = getActionStatusText(context, command, value1, value2, value3, value4, deviceId, actionType);
            } else {

                // A missing device counts as type 8, one of isSpecialDeviceType's types, so its
                // open and close read plainly.
                int type = 8;
                if (dv != null) {
                    type = dv.getDeviceType();
                }

                // value1 is a position: 100 open, 0 closed, 255 close, and anything else a
                // percent. Special scene types read inverted, 100 as close and 0 as open, and type
                // 109 uses value2 to choose between close and all_off. Other types use value2 1 or
                // 2 to choose the plain text over all on or all off.
                if (value1 == 100) {
                    if (DeviceTypeUtil.isSpecialSceneType(type)) {
                        if (type == 109) {
                            if (value2 == 1) {
                                actionDes = res.getString(R.string.action_close);
                            } else {
                                actionDes = res.getString(R.string.all_off);
                            }
                        } else {
                            actionDes = res.getString(R.string.action_close);
                        }
                    } else if (isSpecialDeviceType(type)) {
                        actionDes = res.getString(R.string.action_open);
                    } else {
                        if (value2 == 1) {
                            actionDes = res.getString(R.string.action_open);
                        } else {
                            actionDes = res.getString(R.string.all_on);
                        }
                    }
                } else if (value1 == 0) {
                    if (DeviceTypeUtil.isSpecialSceneType(type)) {
                        if (type == 109) {
                            if (value2 == 2) {
                                actionDes = res.getString(R.string.action_open);
                            } else {
                                actionDes = res.getString(R.string.all_on);
                            }
                        } else {
                            actionDes = res.getString(R.string.action_open);
                        }
                    } else if (isSpecialDeviceType(type)) {
                        actionDes = res.getString(R.string.action_close);
                    } else {
                        if (value2 == 2) {
                            actionDes = res.getString(R.string.action_close);
                        } else {
                            actionDes = res.getString(R.string.all_off);
                        }
                    }
                } else if (value1 == 255) {
                    actionDes = res.getString(R.string.action_close);
                } else {
                    // Example: value1 40 shows "40%", but type 109 shows 100 − 40 = "60%". value1
                    // 98 leaves percent 2, so the text becomes "100%". value1 of 3 or less reads
                    // as close.
                    int percent = 100 - value1;
                    String percentText = value1 + "%";
                    if (percent <= 3) {
                        percentText = "100%";
                    }
                    if (value1 <= 3) {
                        actionDes = res.getString(R.string.action_close);
                    } else {
                        if (type == 109) {
                            percentText = percent + "%";
                        }
                        // isOpenPercentType chooses between the "open N" and "on N" formats.
                        actionDes = String.format(DeviceTypeUtil.isOpenPercentType(type) ? res.getString(R.string.action_open_percent) : res.getString(R.string.action_on_percent), percentText);
                    }
                }
            }
            device = dv;
        } else if (command.equals("close")) {

            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Type 144 reads as off. Special scene types read "close" as open, mirroring the
            // inversion above, isSpecialDeviceType's types read close, and all others all off.
            if (dv != null && dv.getDeviceType() == 144) {
                actionDes = res.getString(R.string.action_off);
            } else if (ProductManager.getInstance().isType118(dv)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, command);
                if (deviceIr != null) {
                    actionDes = deviceIr.getKeyName();
                } else {
                    MyLogger.hlog().e("deviceIr is null");
                }
            } else if (ProductManager.getInstance().isType4Flag1(dv) || ProductManager.getInstance().isFlag1Type35(dv)) {
                actionDes = getActionStatusText(context, command, value1, value2, value3, value4, deviceId, actionType);
            } else {

                int type = 8;
                if (dv != null) {
                    type = dv.getDeviceType();
                }

                if (DeviceTypeUtil.isSpecialSceneType(type)) {
                    actionDes = res.getString(R.string.action_open);
                } else if (isSpecialDeviceType(type)) {
                    actionDes = res.getString(R.string.action_close);
                } else {
                    actionDes = res.getString(R.string.all_off);
                }
            }
            device = dv;
        } else if ("scene control".equals(command)) {
            {
                // Every scene-control action reads as the start-up text, whatever its values.
                actionDes = res.getString(R.string.action_start_up);
            }
        } else if ("setMoveAngle".equals(command)) {
            actionDes = getActionStatusText(context, command, value1, value2, value3, value4, deviceId, actionType);
        } else if ("color temperature".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Type 116 shows value2 on its 0..120 scale as a percent and value3 raw. Others
            // convert value3 to Kelvin through ColorUtils and value2 with rawToPercent, so value2
            // 128 gives "50%".
            if (ProductManager.getInstance().isType116(dv)) {
                actionDes = String.format(res.getString(R.string.action_color_temp),
                        DeviceIconUtil.toPercentOf120(value2) + "%",
                        value3);
            } else {
                actionDes = ColorUtils.deviceToTemperature(dv, value3) + ColorUtils.UNIT_KELVIN + "  " + DeviceIconUtil.toPercentValue(value2)
                        + ColorUtils.UNIT_PERCENT;
            }
            device = dv;

        } else if ("move to level".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Brightness-percent and bind devices send a 0..255 brightness, and others send a
            // 2..255 level. 128 gives 50 either way, while 10 gives 4 with
            // convertBrightnessToPercent and 3 with rawToPercent.
            boolean flag = ProductManager.isBrightnessPercentDevice(dv) || ProductManager.isBindDevice(dv);
            String level = (flag ? DeviceIconUtil.convertBrightnessToPercent(value2) : DeviceIconUtil.toPercentValue(value2)) + "%";
            actionDes = String.format(res.getString(R.string.action_level), level);
            dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (ProductManager.isDualLight(dv)) {
                actionDes = context.getString(R.string.white_light) + actionDes;
            }
            device = dv;
        } else if ("color control".equals(command)) {
            if (ProductManager.getInstance().isType116(DeviceDao2.getInstance().findByDeviceId(deviceId))) {
                value2 = toPercentOf120(value2);
            }
            // Type 116 first rescales value2. hslToRgb receives value4, value3 and value2 in that
            // order, and the three components fill the action_color format.
            int[] rgb = ColorUtils.hslToRgb(value4, value3, value2);
            actionDes = String.format(res.getString(R.string.action_color), rgb[0], rgb[1], rgb[2]);
        } else if ("color round".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Only type 19 has a colour-round text. Other devices leave actionDes null.
            actionDes = dv != null && dv.getDeviceType() == 19 ? res.getString(R.string.dazzling) : null;
            device = dv;
        } else if ("stop".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (ProductManager.getInstance().isType118(dv)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, command);
                if (deviceIr != null) {
                    actionDes = deviceIr.getKeyName();
                } else {
                    MyLogger.hlog().e("deviceIr is null");
                }
            } else {
                actionDes = res.getString(R.string.action_stop);
            }
            device = dv;

        } else if ("alarm".equals(command)) {
            actionDes = res.getString(R.string.action_alarm);
        } else if ("disalarm".equals(command)) {
            actionDes = res.getString(R.string.action_disalarm);

        } else if ("ac control".equals(command)) {
            // The panel is loaded with getDevice rather than findByDeviceId and described by
            // getAcPanelStatus.
            actionDes = getAcPanelStatus(command, value1, value2, value3, value4, DeviceDao2.getInstance().getDevice(deviceId));
        } else if ("page up".equals(command)) {
            actionDes = res.getString(R.string.curtain_page_up);
        } else if ("page down".equals(command)) {
            actionDes = res.getString(R.string.curtain_page_down);
            // 以下为保安相关
        } else if ("cancel security".equals(command)) {
            actionDes = res.getString(R.string.cancel_security);
        } else if ("inside security".equals(command)) {
            actionDes = res.getString(R.string.inhome_security);
        } else if ("outside security".equals(command)) {
            actionDes = res.getString(R.string.outhome_security);
        } else if ("security card".equals(command)) {
            actionDes = res.getString(R.string.main_bottom_tab_security);
        } else if ("no set security".equals(command)) {
            actionDes = res.getString(R.string.security_no_set);
        } else if ("status control".equals(command) || "ir control".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Sub-type 1 devices get no text here. The device family picks the formatter, and "ir
            // control" on other devices looks the command up as a key code.
            if (dv != null && dv.getSubDeviceType() != 1) {
                Action action = new Action(deviceId, command, value1, value2, value3, value4, "");
                if (ProductManager.isXinfengController(dv)) {
                    if (ProductManager.getInstance().isNewXinfengProtocol(dv)) {
                        actionDes = XinFengStatusText.describeActionText(action, dv);
                    } else {
                        actionDes = XinFengStatusText.describeStatus(action);
                    }
                } else if (dv.getDeviceType() == 142) {
                    actionDes = AirConditionerStatusUtil.getDescription(action);
                } else if (dv.getDeviceType() == 141) {
                    actionDes = AirConditionerStatusUtil.getWindDescription(action);
                } else if (ProductManager.isXinfengDevice(dv)) {
                    if (!ProductManager.isXinfengPanel(dv) && !ProductManager.isXinfengHost(dv)) {
                        actionDes = XinFengActionText.describeAction(context, action, 0);
                    } else {
                        actionDes = XinFengStatusText.describeStatus(action);
                    }
                } else if (ProductManager.isControlBox(dv)) {
                    actionDes = ControlBoxTemperatureUtil.describeAction(context, dv, action);
                } else if (dv.getDeviceType() == 5) {
                    // Type-5 devices are described from value1, value3 and value4 by
                    // TimingActionUtils.
                    actionDes = TimingActionUtils.getActionName(action.getValue1(), action.getValue3(), action.getValue4(), dv);
                } else if (command.equals("ir control")) {
                    actionDes = getIrKeyName(context, command, deviceId);
                } else {
                    actionDes = XinFengStatusText.describeStatus(action);
                }
            }
            device = dv;
        } else if ("hope play".equals(command) || ("song control".equals(command) && value1 == 1 && value2 == 2)) {
            // Song control is read from value1 and value2: (1,2) play, value1 0 pause, (1,0) the
            // colour text as the song name, and (1,1) further below as "play" with the name in
            // quotes.
            actionDes = res.getString(R.string.play_music);
        } else if ("hope pause".equals(command) || ("song control".equals(command) && value1 == 0)) {
            actionDes = res.getString(R.string.pause_music);
        } else if ("hope order play".equals(command) || ("song control".equals(command) && value1 == 1 && value2 == 0)) {
            actionDes = color;
        } else if ("wp control".equals(command)) {
            // Returns directly, skipping the final switch.
            return getModeDescription(res, command, value1, value2, value3, value4);
        } else if ("temperature setting".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Type-112 and temperature-setting devices decode value2 as a target temperature.
            // Other devices return the water mode text for value1, skipping the final switch.
            if ((dv != null && dv.getDeviceType() == 112)
                    || ProductManager.isTemperatureSettingDevice(dv)) {
                actionDes = TemperatureUtil.decodeTargetTemp(value2) + res.getString(R.string.conditioner_temperature_unit);
            } else {
                return getModeDescription(res, command, value1, value2, value3, value4);
            }
            device = dv;
        } else if ("automation control".equals(command)) {
            // value1 0 turns automation on, and any other value turns it off.
            actionDes = res.getString(value1 == 0 ? R.string.automatic_open : R.string.automatic_close);
        } else if ("start alarm".equals(command)) {
            actionDes = res.getString(R.string.alarm_host_start_alarm);
        } else if ("stop alarm".equals(command)) {
            actionDes = res.getString(R.string.alarm_host_stop_alarm);
        } else if ("theme control".equals(command)) {
            Theme theme = ThemeDao.getInstance().findByThemeId(themeId);
            // A theme id with no stored theme leaves actionDes null.
            if (theme != null) {
                actionDes = ColorfulThemeHelper.getThemeName(context, theme.getNameType());
            }
        } else if ("tts play".equals(command)) {
            if (actions != null && actions.length > 0) {
                Action action = actions[0];
                // An Action tagged "2" shows the spoken text alone. Otherwise the text is prefixed
                // with the announcement label. When built through buildText, the spoken text is
                // empty.
                if (action != null && StringUtil2.isEqual(action.getActionTag(), "2")) {
                    actionDes = color;
                } else {
                    actionDes = context.getString(R.string.voice_announcements_action) + ": " + color;
                }
            } else {
                actionDes = context.getString(R.string.voice_announcements_action) + ": " + color;
            }
        } else if ("song control".equals(command) && value1 == 1 && value2 == 1) {
            actionDes = context.getString(R.string.play) + String.format("\"%s\"", color);
        } else if ("raw protocol control".equals(command)) {
            // pluseNum selects the text in getRawProtocolActionName. Unknown codes give "".
            actionDes = getRawProtocolActionName(pluseNum);
        } else if ("mode setting".equals(command)) { //扫地机 模式设置
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // A sweeper's mode setting returns at once. Other devices fall through to the final
            // switch with no text.
            if (dv != null && dv.getDeviceType() == 19999012) {
                return ResourceUtil.getString(R.string.sweeper_action_name_sweeping);
            }
            device = dv;

        } else if ("status setting".equals(command)) {
            if (value1 == 2) {
                // value1 2 reads as back-to-charge and 3 as stop. Other values leave actionDes
                // null.
                actionDes = ResourceUtil.getString(R.string.sweeper_action_name_back_charge);
            } else if (value1 == 3) {
                actionDes = ResourceUtil.getString(R.string.cth_stop);
            }
        } else if ("combine control".equals(command)) {
            Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // Water heaters (type 19999013, or type 153 with sub-type 147) rebuild an Action from
            // the arguments for WaterHeaterActionFormatter.
            if (dv != null && (dv.getDeviceType() == 19999013 || (dv.getDeviceType() == 153
                    && dv.getSubDeviceType() == 147))) {
                Action action = new Action();
                action.setCommand(command);
                action.setValue1(value1);
                action.setValue2(value2);
                action.setValue3(value3);
                action.setValue4(value4);
                action.setDeviceId(deviceId);
                action.setUid(dv.getUid());
                action.setActionType(actionType);
                action.setPluseNum(pluseNum);
                action.setThemeId(themeId);
                action.setUid(dv.getUid());
                actionDes = WaterHeaterActionFormatter.getActionDescription(context, dv, action);
            }
            device = dv;

        } else if ("ble_bed_control".equals(command)) {//蓝牙床
            int ble_bed_value1, ble_bed_value2;
            // The bed values come from the passed Action when there is one, and from value1 and
            // value2 otherwise. Only value1 1 with value2 from 1 to 7 has a name.
            if (actions != null && actions.length > 0) {
                Action action = actions[0];
                ble_bed_value1 = action.getValue1();
                ble_bed_value2 = action.getValue2();
            } else {
                ble_bed_value1 = value1;
                ble_bed_value2 = value2;
            }
            if (ble_bed_value1 == 1) {
                switch (ble_bed_value2) {//1:复位（平躺）2:零压3：抗噪4：瑜伽5：读书6：看电视7：随意调
                    case 1:
                        actionDes = ResourceUtil.getString(R.string.lie_flat);
                        break;
                    case 2:
                        actionDes = ResourceUtil.getString(R.string.zer_pressure);
                        break;
                    case 3:
                        actionDes = ResourceUtil.getString(R.string.anti_snoring);
                        break;
                    case 4:
                        actionDes = ResourceUtil.getString(R.string.yoga);
                        break;
                    case 5:
                        actionDes = ResourceUtil.getString(R.string.view);
                        break;
                    case 6:
                        actionDes = ResourceUtil.getString(R.string.read);
                        break;
                    case 7:
                        actionDes = ResourceUtil.getString(R.string.casual);
                        break;

                }
            }
        } else if ("humidify".equals(command)) {//加湿
            actionDes = ResourceUtil.getString(R.string.humidifyin);
        } else if ("dehumidify".equals(command)) {//除湿
            actionDes = ResourceUtil.getString(R.string.ac_state_model_dry);
        } else if ("automatic".equals(command)) {//自动
            actionDes = ResourceUtil.getString(R.string.ac_state_auto);
        }else if ("fenrofen set".equals(command)) {
            // The whole status must equal that exact JSON string. Any other text, a different
            // spacing included, reads as the awaken text.
            if (StringUtil2.isEqual(timingControlStatus, "{\"118\":1}")){
                    actionDes = ResourceUtil.getString(R.string.sleep);
            }else {
                actionDes = ResourceUtil.getString(R.string.remote_awaken);
            }
        } else if ("exec cmd".equals(command) || "set property".equals(command)) {
            if (!TextUtils.isEmpty(timingControlStatus)) {
                JSONObject json = null;
                try {
                    // Unwraps a quoted object: the first "{ becomes { and the first }" becomes }.
                    // A status of "{"onoff":{"status":"on"}}" wrapped in quotes therefore parses
                    // as an object.
                    timingControlStatus = timingControlStatus.replaceFirst("\"\\{", "\\{")
                            .replaceFirst("\\}\"", "\\}");
                    MyLogger.hzqLog().d("object mode device action: " + timingControlStatus);
                    json = new JSONObject(timingControlStatus);
                    Device dv = DeviceDao2.getInstance().findByDeviceId(deviceId);

                    // For devices ProductManager marks as needing it, the status is refreshed
                    // before the action is read.
                    if (ProductManager.needsStatusRefresh(dv)) {
                        ProductManager.refreshStatus(dv);
                    }

                    device = dv;
                    // A device that can no longer be found returns "" at once, skipping the final
                    // switch.
                    if (device != null) {
                        // Thing-model devices get the generic on/off text first. The family
                        // branches below run only when that text is empty.
                        if (supportsActions(device)) {
                            actionDes = getActionDescriptionFromJson(command, json, device);
                        }

                        if (StringUtil2.isEmpty(actionDes)) {
                            if (ProductManager.isCurtainWithAngle(device)
                                    || device.getSubDeviceType() == 1111
                                    || device.getSubDeviceType() == 1096) {
                                JSONObject curtainJson;
                                // Curtain arguments come from KEY_CURTAIN_ARG, or else from "arg".
                                // A missing percent or angle becomes -1, which
                                // getCurtainActionText leaves out.
                                if (json.has(CoreConstant.KEY_CURTAIN_ARG)) {
                                    curtainJson = json.optJSONObject(CoreConstant.KEY_CURTAIN_ARG);
                                } else if (json.has("arg")) {
                                    curtainJson = json.optJSONObject("arg");
                                } else {
                                    curtainJson = null;
                                }
                                if (curtainJson != null) {
                                    int percent = curtainJson.has("percent") ? curtainJson.optInt("percent") : -1;
                                    int angle = curtainJson.has("angle") ? curtainJson.optInt("angle") : -1;
                                    actionDes = getCurtainActionText(curtainJson.optString("action"), percent, angle);
                                }
                            } else if (ProductManager.isCurtainController(device)) {
                                // The JSON name and arg go to parseSmartCurtainAction. If that
                                // gives nothing, a "curtain" object with open or close is used.
                                actionDes = parseSmartCurtainAction(json.optString("name"), json.optString("arg"));
                                if (actionDes == null || actionDes.equals("")) {
                                    String curtainAction = json.optJSONObject("curtain") != null ? json.optJSONObject("curtain").optString("action") : "";
                                    if (curtainAction.equals("open")) {
                                        actionDes = ResourceUtil.getString(R.string.action_open);
                                    } else if (curtainAction.equals("close")) {
                                        actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                    }
                                }
                            } else if (ProductManager.isScreenWindow(device.getDeviceId())
                                    || ProductManager.isScreenDoor(device.getDeviceId())) {
                                // Screen windows and doors read their "curtain" object, and any
                                // angle is ignored.
                                actionDes = getScreenActionName(json, device, actionType);
                            } else if (ProductManager.isDoorLock(device) || ProductManager.isFanLight(device)
                                    || device.getDeviceType() == 501 || ProductManager.isWifiSpeaker(device)) {

                                // Door locks, fan lights, type 501 and speakers: toggle first,
                                // then onoff, then a lone brightness level.
                                if (json.has("name") && "toggle".equals(json.get("name"))) {
                                    actionDes = context.getString(R.string.rf_switch_no_status);

                                } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                                    JSONObject jsonObject = json.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                                    if (jsonObject != null) {
                                        String status = jsonObject.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                        String colorTopic = "";
                                        String funModeTypeDesc = "";

                                        if (device.getDeviceType() == 501) {
                                            // Type 501 reads only on or off, whatever else the
                                            // action carries.
                                            actionDes = ResourceUtil.getString(status.equals("on") ? R.string.device_open : R.string.device_close);
                                        } else if (status.equals("on")) {
                                            if (json.has(ObjectModelPropertyMap.screenColorTopic.getKey())) {
                                                // With a screen-colour topic, the mode and
                                                // brightness are shown as in getLightActionDesc, but
                                                // with getModeDesc. An empty mode leaves the earlier
                                                // text. Without a topic the action reads as open.
                                                int brightnessPercent = 0;
                                                //亮度
                                                if (json.has(ObjectModelPropertyMap.brightnessPercentEnum.getKey())) {
                                                    JSONObject brightnessObj = json.getJSONObject(ObjectModelPropertyMap.brightnessPercentEnum.getKey());
                                                    brightnessPercent = brightnessObj.getInt(ObjectModelPropertyMap.brightnessPercentEnum.getValueName());

                                                }

                                                JSONObject jsonObjectTopic = json.getJSONObject(ObjectModelPropertyMap.screenColorTopic.getKey());
                                                colorTopic = jsonObjectTopic.getString(ObjectModelPropertyMap.screenColorTopic.getValueName());
                                                MyLogger.hzqLog().d("sound strip mode desc: " + colorTopic);
                                                if (jsonObjectTopic.has(ObjectModelPropertyMap.screenColorFunMode.getValueName())) {
                                                    funModeTypeDesc = jsonObjectTopic.getString(ObjectModelPropertyMap.screenColorFunMode.getValueName());
                                                    MyLogger.hzqLog().d("sound strip moSde funModeTypeDesc: " + funModeTypeDesc);
                                                }

                                                if (!TextUtils.isEmpty(colorTopic)) {
                                                    String modeDesc = SoundStripModeUtil.getModeDesc(colorTopic, funModeTypeDesc);

                                                    if (brightnessPercent >= 0 && !TextUtils.isEmpty(modeDesc)) {
                                                        actionDes = modeDesc + "  " + brightnessPercent + "%";
                                                    }
                                                }
                                            } else {
                                                actionDes = ResourceUtil.getString(R.string.device_timing_action_open);
                                            }
                                        } else {
                                            actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                        }


                                    }
                                } else if (json.has(ObjectModelPropertyMap.brightnessPercent.getKey())) {
                                    actionDes = String.format(res.getString(R.string.action_level),
                                            json.getJSONObject(ObjectModelPropertyMap.brightnessPercent.getKey()).getInt(ObjectModelPropertyMap.brightnessPercent.getValueName()) + "%");
                                }
                            } else if (ProductManager.isObjectModelLight(device)
                                    || ProductManager.getInstance().isSmartLight(device)) {
                                // Object-model and smart lights are described by
                                // getLightActionDesc.
                                actionDes = getLightActionDesc(json, device, actionType);
                            } else if (device.getDeviceType() == 520 && device.getSubDeviceType() == 456) {
                                // Sub-type 456 on type 520: a ctrlDev request to subDevManager
                                // reads as a light toggle, and anything else as its on/off part.
                                if ("subDevManager".equals(json.optString("server")) && "ctrlDev".equals(json.optString("name"))) {
                                    actionDes = StringUtils.getString(R.string.light_toggle);
                                } else {
                                    actionDes = getSubDeviceActionText(json);
                                }
                            } else if (device.getDeviceType() == 516) {
                                // Fresh-air devices (type 516) need an onoff object. getJSONObject
                                // throws without one, and the catch below keeps the earlier text.
                                String onOffStatus = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF)
                                        .getString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                if (onOffStatus.equals("on")) {
                                    // Sub-type 1115 prefers the run mode of its controller object:
                                    // auto, smart, boost or sleep, and otherwise the fan mode.
                                    if (device.getSubDeviceType() == 1115) {
                                        if (json.has(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)) {
                                            String runMode = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)
                                                    .getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE);
                                            if ("auto".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.conditioner_auto);
                                            } else if ("smart".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.smart);
                                            } else if ("boost".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.midea_fan_strong);
                                            } else if ("sleep".equals(runMode)) {
                                                actionDes = ResourceUtil.getString(R.string.midea_fan_sleep);
                                            } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)) {
                                                actionDes = FreshAirStatusText.getFanModeName(json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)
                                                        .getString(FlutterSelectActionEvent.OBJ_KEY_FANMODE));
                                            }
                                        }
                                    } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)) {
                                        actionDes = FreshAirStatusText.getFanModeName(json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)
                                                .getString(FlutterSelectActionEvent.OBJ_KEY_FANMODE));
                                    } else if (json.has(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)) {
                                        actionDes = FreshAirStatusText.getStatusText(device,
                                                json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FRESH_AIR_CONTROLER)
                                                        .getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE),
                                                null, null);
                                    } else if (json.has("freshAirMode")) {
                                        // A freshAirMode object gives the smart-refresh text or
                                        // the gear number.
                                        JSONObject freshAirMode = json.getJSONObject("freshAirMode");
                                        actionDes = getFreshAirModeText(onOffStatus,
                                                freshAirMode.optString("smartRefreshEnable"),
                                                freshAirMode.optInt("gear"));
                                    }
                                } else {
                                    actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                }
                            } else if (device.getDeviceType() == 554) {
                                // Type 554 uses the on/off part only.
                                actionDes = getType554ActionDesc(json, device, actionType);
                            } else if (json.has("arg")) {
                                // An "arg.action" object reads as open when actionValue equals the
                                // onOff property's on value. "arg.operate" of "+" or "-" raises or
                                // lowers the temperature.
                                JSONObject argJson = json.getJSONObject("arg");
                                if (argJson.has("action")) {
                                    JSONObject actionJson = argJson.getJSONObject("action");
                                    actionDes = ObjectModelPropertyMap.onOff.getValueOn().equals(actionJson.getString("actionValue"))
                                            ? ResourceUtil.getString(R.string.device_timing_action_open)
                                            : ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                } else if (argJson.has("operate")) {
                                    String operate = argJson.getString("operate");
                                    if ("+".equals(operate)) {
                                        actionDes = ResourceUtil.getString(R.string.temp_plus);
                                    } else if ("-".equals(operate)) {
                                        actionDes = ResourceUtil.getString(R.string.temp_reduce);
                                    }
                                }
                            } else if (!json.has(ObjectModelPropertyMap.onOff.getKey())) {
                                // Without onOff: toggle, then a thermostat target temperature,
                                // then the name of the first passed Action.
                                if (json.has("name") && "toggle".equals(json.get("name"))) {
                                    actionDes = context.getString(R.string.rf_switch_no_status);
                                } else if (json.has("thermostat")) {
                                    JSONObject thermostatJson = json.getJSONObject("thermostat");
                                    if (thermostatJson != null && thermostatJson.has("targetTemp")) {
                                        actionDes = thermostatJson.getInt("targetTemp") + res.getString(R.string.conditioner_temperature_unit);
                                    }
                                } else if (actions != null && actions.length > 0) {
                                    actionDes = actions[0].getActionName();
                                }
                            } else {
                                JSONObject jsonObject = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                                if (jsonObject != null && jsonObject.length() > 0) {
                                    // A tempSwitch value takes precedence over status.
                                    String status = jsonObject.has("tempSwitch") ? jsonObject.getString("tempSwitch") : jsonObject.getString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                    if (!status.equals("on")) {
                                        actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                    } else if (json.has("thermostat") && json.has(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL)) {
                                        // With thermostat and fan control, the run mode, fan mode
                                        // and target temperature are shown. For AC panels and type
                                        // 508 the temperature is reparsed as a float, so "26"
                                        // becomes "26.0".
                                        JSONObject thermostatJson = json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_THERMOSTAT);
                                        String targetTemp = null;
                                        if (thermostatJson.has(FlutterSelectActionEvent.OBJ_KEY_TARGETTEMP)) {
                                            targetTemp = thermostatJson.getString(FlutterSelectActionEvent.OBJ_KEY_TARGETTEMP);
                                            if (ProductManager.isAirConditionerPanel(device) || device.getDeviceType() == 508) {
                                                try {
                                                    targetTemp = String.valueOf(Float.parseFloat(targetTemp));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        actionDes = FreshAirStatusText.getStatusText(device, thermostatJson.getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE)
                                                , json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL).getString(FlutterSelectActionEvent.OBJ_KEY_FANMODE), targetTemp);
                                    } else if (!json.has("thermostat")) {
                                        actionDes = ResourceUtil.getString(R.string.action_open);
                                    } else {
                                        JSONObject thermostatJson = json.getJSONObject("thermostat");

                                        // Only AC panels and type 508 turn targetTemp into text
                                        // here. In Celsius they show for example "26.0" and the
                                        // unit, and in Fahrenheit the converted value and the
                                        // second unit.
                                        if (thermostatJson != null && thermostatJson.has("targetTemp")) {
                                            String tempValue = thermostatJson.getString("targetTemp");
                                            if (ProductManager.isAirConditionerPanel(device) || device.getDeviceType() == 508) {
                                                try {
                                                    float parseFloat = Float.parseFloat(tempValue);
                                                    // SensorUnitPrefs decides the unit as in
                                                    // getTemperatureText. False means Fahrenheit through
                                                    // ConvertUtil.
                                                    if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                                                        tempValue = ConvertUtil.celsiusToFahrenheit(parseFloat) + context.getString(R.string.conditioner_temperature_unit1);
                                                    } else {
                                                        tempValue = parseFloat + context.getString(R.string.conditioner_temperature_unit);
                                                    }
                                                    //除湿
                                                    if (ProductManager.isAirConditionerPanel(device)) {
                                                        // Dry mode without powerful dehumidification
                                                        // prefixes the dehumidifier text. If either read
                                                        // fails, the inner catch keeps the temperature text
                                                        // alone.
                                                        try {
                                                            if (json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_THERMOSTAT).getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE).equals("dry")
                                                                    && json.optJSONObject("powerfulDehumidification").optString("status", "").equals("off")) {
                                                                tempValue = context.getString(R.string.conditioner_dehumidifier) + " " + tempValue;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // A number that fails to parse restores the earlier
                                                    // text.
                                                    tempValue = actionDes;
                                                }
                                                actionDes = tempValue;
                                            }
                                        } else {
                                            actionDes = FreshAirStatusText.getStatusText(device, json.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_THERMOSTAT).getString(FlutterSelectActionEvent.OBJ_KEY_RUNMODE)
                                                    , null, null);
                                        }
                                    }
                                } else {
                                    actionDes = ResourceUtil.getString(R.string.device_timing_action_shutdown);
                                }
                            }
                        }
                    } else {
                        MyLogger.ylog().i("getActionName: device 为 null，可能被删了");
                        return "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other command is treated as an IR key code, which gives null unless it matches a
            // group in getIrKeyName.
            actionDes = getIrKeyName(context, command, deviceId);
        }

        // For these commands the device is loaded if no branch did. Air conditioners matched by
        // the ProductManager check return their helper's text, replacing everything above, and
        // type-19999001 fans take FanStateFormatter's text.
        switch (command) {
            case "locked setting":
            case "mode setting":
            case "wind setting":
            case "group control":
            case "on":
            case "off":
            case "temperature setting":
                if (device == null) {
                    device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                }
                if (ProductManager.isMideaAc(device)) {
                    Action tAction = new Action(deviceId, command, value1, value2, value3, value4, "");
                    String typeName = com.zenlavex.homemate.device.midea.MideaAcHelper.getActionDescription(tAction);
                    return typeName;
                } else if (device != null && device.getDeviceType() == 19999001) {
                    Action tAction = new Action();
                    tAction.setDeviceId(device.getDeviceId());
                    tAction.setCommand(command);
                    tAction.setValue1(value1);
                    tAction.setValue2(value2);
                    tAction.setValue3(value3);
                    tAction.setValue4(value4);
                    actionDes = com.zenlavex.homemate.device.mideafan.FanStateFormatter.describeAction(tAction);
                }
                break;
            default:
                break;
        }
        return actionDes;
    }


    private static String getSkyProDeviceActionName(JSONObject jsonObject, Device device, int source) {
        // The text is built around the light's channel label: a level "N% ", a topic name and a
        // colour temperature "NK". If any part exists, the label goes in front. Otherwise the
        // on/off text is used with the label after it. Example: level 50 and 3000 give "<label>
        // 50% 3000K". Errors give "".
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
            if (jsonObject.has("name")) {
                if ("toggle".equals(jsonObject.get("name"))) {
                    // Toggle text, a space and the label, trimmed so an empty label leaves no
                    // trailing space.
                    return actionName.append(appContext.getString(R.string.rf_switch_no_status)).append(" ").append(labelName).toString().trim();
                }
            }
            StringBuilder onOff = new StringBuilder();
            if (jsonObject.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                JSONObject obj = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                // optJSONObject may give null here, in which case optString throws and the catch
                // returns "".
                onOff.append("on".equals(obj.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS)) ?
                        ResourceUtil.getString(R.string.bind_device_open) :
                        ResourceUtil.getString(R.string.bind_device_close));
            }

            if (jsonObject.has(ObjectModelPropertyMap.LEVEL.getKey())){
                JSONObject brightnessObj = jsonObject.getJSONObject(ObjectModelPropertyMap.LEVEL.getKey());
                int level = brightnessObj.getInt(ObjectModelPropertyMap.LEVEL.getValueName());
                // Both source branches append the same text.
                if (1 == source) {
                    actionName.append(level + "%");
                    actionName.append(" ");
                }else {
                    actionName.append(level + "%");
                    actionName.append(" ");
                }
            }

            if (jsonObject.has(FlutterSelectActionEvent.OBJ_KEY_LIGHT_TOPIC)) {
                JSONObject obj = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_LIGHT_TOPIC);
                String lightMode = obj.optString(FlutterSelectActionEvent.OBJ_KEY_CURRENT_TOPIC);
                // Type 1068 uses the rgbcw theme names, and other devices the colour topic names.
                String curLightMode = ProductManager.isType1068(device)
                        ? getLightThemeName(lightMode) : getLightTopicName(lightMode);
                actionName.append(curLightMode).append(" ");
            }
            if (jsonObject.has(FlutterSelectActionEvent.OBJ_KEY_COLORTEMP)) {
                JSONObject obj = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_COLORTEMP);
                String color = obj != null ? obj.optString(FlutterSelectActionEvent.OBJ_KEY_VALUE) : "";
                actionName.append(color).append("K");
            }
            MyLogger.hlog().v("actionName:" + actionName + ",labelName:" + labelName + ",onoff:" + onOff);
            // Only when no level, topic or colour part was added does the on/off text stand.
            if (!TextUtils.isEmpty(actionName.toString().trim())) {
                return actionName.insert(0, labelName + " ").toString().trim();
            }
            return onOff.append(" ").append(labelName).toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAddDeviceName(String deviceName) {
        // Exact comparison with the add-device names in the current locale. A null name throws.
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

    private static String getLightTopicName(String lightMode) {
        // Ids are case-sensitive, and an unknown id gives "". A null id throws, since the switch
        // is on a String.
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
        // A null device is logged and nothing is added.
        if (device == null) {
            MyLogger.hlog().w("the acpanel device is null");
            return;
        }

        // Only for devices that ProductManager.isFlagMatch rejects. Adds an "on" and an "off"
        // action carrying the four values of the given action, or of the stored status when none
        // is given. With no status nothing is added.
        if (!ProductManager.isFlagMatch(device)) {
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

    public static List<Device> queryDevicesByCategoryB(String uid, String familyId) {
        // Same query as queryDevices, but with group B models.
        List<String> modelIds = LightModelIds.getModelIdGroupB();
        String deviceModelIdsStr = toQuotedList(modelIds);
        return DeviceDao2.getInstance().queryByRoomTypeModel(uid, familyId, 38, deviceModelIdsStr);
    }

    public static List<Device> queryDevicesByCategoryF(String uid, String familyId) {
        List<String> modelIds = LightModelIds.getModelIdGroupF();
        String deviceModelIdsStr = toQuotedList(modelIds);
        return DeviceDao2.getInstance().queryByRoomTypeModel(uid, familyId, 38, deviceModelIdsStr);
    }

    private static List<Action> addIrActions(List<Action> actionList, String deviceId) {
        // Adds only the commands the device has learned, in the order open, stop, close. value1 is
        // 100, 50 and 0, and each action is named after its learned key.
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

    public static int getDeviceKind(String type) {
        // Kinds 4..7 for the listed models, checked in order. An unset or other type gives 3.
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

    private static int getSecurityFacilityIcon(Device device) {
        // Type-93 security sensors, by sub-type. 54 and 1110 share the flood icon, and unknown
        // sub-types get the generic icon.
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

    private static List<Action> addDefaultActions(List<Action> actionList, String deviceId) {
        // Adds open (100), close (0) and stop (50), in a different order from addIrActions. Then
        // each frequent mode is added as an "open" action with its value1 and name, and null
        // entries are skipped.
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
        // A null device gives no_set_widget.
        if (device == null) {
            return R.string.no_set_widget;
        }
        if (isSpecialActionType(device.getDeviceType())) {
            // Scene panels: arrays [2] and [1] give the sub-types and their name ids. An unmatched
            // sub-type falls through to no_set_widget at the end.
            int[][] categoryArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 2);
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
            // For basic types and the listed lights, -2 gives no_set_widget. Mismatched arrays or
            // an unmatched key give ordinary_lamp.
            int modelId = DeviceSubTypeUtil.resolveSubDeviceType(device);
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
            return R.string.ordinary_lamp;
        }
        return R.string.no_set_widget;
    }

    // 是否是可选中的设备
    public static boolean isSelectableDevice2(Device device) {
        // Type 513 with sub-type 416, and any type-151 device, are not selectable. The device must
        // be non-null.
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

    public static int convertBrightnessToPercent(int brightnessValue) {
        // Rounds brightness × 100 / 255: 128 gives 50, 255 gives 100, and 1 gives 0, which is
        // raised to 1. The result is clamped to 1..100, so 0 gives 1 and 300 gives 100.
        int percent = (int) Math.round((brightnessValue * 100.0) / 255.0);
        return Math.min(100, Math.max(1, (percent == 0 && brightnessValue > 0) ? 1 : percent));
    }

    public static boolean supportsInfraredControl(Device device, DeviceStatus deviceStatus) {
        // Checked in order: the listed types, sensor devices with a marked AC state, type 153 with
        // 140 or 142, sub-devices 451, 481 and 456, and last type-5 remote-controlled devices. The
        // device must be non-null, and deviceStatus may be null.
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
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            return 451 == device.getSubDeviceType()
                    || 481 == device.getSubDeviceType()
                    || 456 == device.getSubDeviceType();
        }
        return 5 == device.getDeviceType() && ProductManager.isRemoteControlled(device);
    }

    /**
     * A 0..100 bar progress as a 2..255 light level (see DeviceDescUtils.percentToLevel).
     */
    public static int progressToLightValue(int progress) {
        return DeviceDescUtils.percentToLevel(progress);
    }

    /**
     * A 2..255 light level as 1..100 bar progress (see rawToPercent).
     */
    public static int lightValueToProgress(int lightValue) {
        // Example: level 128 gives progress 50 and level 2 gives 1.
        return rawToPercent(lightValue);
    }

    /**
     * A 0..255 brightness as 1..100 bar progress (see convertBrightnessToPercent).
     */
    public static int brightnessToProgress(int brightness) {
        // Example: brightness 128 gives progress 50 and 0 gives 1.
        return convertBrightnessToPercent(brightness);
    }

    /**
     * A light level as a percentage (see rawToPercent).
     */
    public static int toPercentValue(int level) {
        return rawToPercent(level);
    }

    /**
     * 基本设备类型 (see DeviceDescUtils.isBasicType).
     */
    public static boolean isBasicType(int deviceType) {
        return DeviceDescUtils.isBasicType(deviceType);
    }

    /**
     * Scene panel types (15, 62, 63, 132), whose sub types pick an icon and a name from the panel
     * tables of DeviceSubTypeUtil.
     */
    public static boolean isSpecialActionType(int deviceType) {
        return deviceType == 15 || deviceType == 62 || deviceType == 63 || deviceType == 132;
    }

    private static boolean isLightType(int deviceType) {
        return DeviceTypeUtil.isLightType(deviceType);
    }

    private static boolean isLightDevice(Device device) {
        return device != null && ProductManager.getInstance().isLightDevice(device);
    }

    /**
     * The icon whose key matches index in the parallel tables (the running icon when running),
     * or the type's default icon (see pickFromTables).
     */
    private static int getIconByIndex(Device device, int index, int[] keys, int[] icons, int[] runIcons,
                                      boolean isRunState, boolean showRunningEffect) {
        return pickFromTables(device, index, keys, icons, runIcons, isRunState, showRunningEffect);
    }

    private static int getSubDeviceIcon(int deviceType, Device device, boolean isSimpleColor, boolean isRunState) {
        return getLinkDeviceIcon2(deviceType, device, isSimpleColor, isRunState);
    }

    /**
     * Composite (SkyPro) devices report their brightness as a percentage already.
     */
    private static int convertCompositeDeviceValue(int value) {
        // Example: -5 gives 0 and 130 gives 100, and 0 stays 0, unlike rawToPercent.
        return Math.max(0, Math.min(100, value));
    }

    /**
     * Other devices report a 2..255 level (see rawToPercent).
     */
    private static int convertDefaultValue(int value) {
        return rawToPercent(value);
    }

    /**
     * A 0..255 value scaled to 0..100 against the colourful lights' maximum of 120 percent steps.
     */
    public static int toPercentOf120(int value) {
        // Example: 60 gives 50, 120 gives 100, and 200 would be 167 but is clamped to 100.
        return Math.max(0, Math.min(100, Math.round(value * 100f / 120f)));
    }

    /**
     * Curtain actions given as a position (value1, 0..100) or, for setMoveAngle, an angle
     * (value2): "close", "open" or "open N%".
     */
    private static String getActionStatusText(Context context, String command, int value1, int value2, int value3,
                                              int value4, String deviceId, int actionType) {
        Resources res = context.getResources();
        // setMoveAngle reads value2, and other commands read value1. 40 gives the open text with
        // "40%", 0 or less gives close, and 100 or more gives open.
        int percent = "setMoveAngle".equals(command) ? value2 : value1;
        if (percent <= 0) {
            return res.getString(R.string.action_close);
        }
        if (percent >= 100) {
            return res.getString(R.string.action_open);
        }
        return String.format(res.getString(R.string.action_open_percent), percent + "%");
    }

    /**
     * Devices whose actions are described from their thing-model properties.
     */
    private static boolean supportsActions(Device device) {
        return device != null && ProductManager.getInstance().hasThingModel(device);
    }

    /**
     * Whether timing actions of the device carry a target temperature.
     */
    public static boolean supportsTemperature(Device device) {
        return ProductManager.isTemperatureSettingDevice(device);
    }

    /**
     * Water purifier ("wp control") modes by value1.
     */
    private static String getModeDescription(Resources res, String command, int value1, int value2, int value3, int value4) {
        // Only value1 is read. Unknown modes give "".
        switch (value1) {
            case 3:
                return res.getString(R.string.water_red);
            case 4:
                return res.getString(R.string.water_boiling);
            case 5:
                return res.getString(R.string.water_honey);
            case 6:
                return res.getString(R.string.water_soup);
            case 7:
                return res.getString(R.string.water_prooidge);
            case 8:
                return res.getString(R.string.water_desssert);
            case 10:
                return res.getString(R.string.water_baby);
            default:
                return "";
        }
    }

    /**
     * Clothes-horse raw protocol actions by code, as DeviceDescUtils offers them.
     */
    private static String getRawProtocolActionName(int code) {
        switch (code) {
            case 1:
                return ResourceUtil.getString(R.string.lighting_ctrl_open);
            case 2:
                return ResourceUtil.getString(R.string.lighting_ctrl_close);
            case 3:
                return ResourceUtil.getString(R.string.sterilizing_ctrl_open);
            case 4:
                return ResourceUtil.getString(R.string.sterilizing_ctrl_close);
            case 5:
                return ResourceUtil.getString(R.string.winddrying_ctrl_open);
            case 6:
                return ResourceUtil.getString(R.string.winddrying_ctrl_close);
            case 7:
                return ResourceUtil.getString(R.string.heatdrying_ctrl_open);
            case 8:
                return ResourceUtil.getString(R.string.heatdrying_ctrl_close);
            case 9:
                return ResourceUtil.getString(R.string.motor_ctrl_up);
            case 10:
                return ResourceUtil.getString(R.string.motor_ctrl_down);
            case 11:
                return ResourceUtil.getString(R.string.cth_off);
            default:
                return "";
        }
    }

    /**
     * On/off text of an on/off object ({"status": "on"|"off"}); empty when there is none.
     */
    private static String getOnOffText(JSONObject json) {
        if (json == null) {
            return "";
        }
        // The key and value name come from onoffStatus. A status other than "on" or "off" gives
        // "".
        JSONObject onoff = json.optJSONObject(ObjectModelPropertyMap.onoffStatus.getKey());
        if (onoff == null) {
            return "";
        }
        String status = onoff.optString(ObjectModelPropertyMap.onoffStatus.getValueName());
        if ("on".equals(status)) {
            return ResourceUtil.getString(R.string.action_on);
        } else if ("off".equals(status)) {
            return ResourceUtil.getString(R.string.action_off);
        }
        return "";
    }

    /**
     * The generic description of a thing-model action: its on/off part.
     */
    private static String getActionDescriptionFromJson(String command, JSONObject json, Device device) {
        return getOnOffText(json);
    }

    /**
     * A curtain action: open, close, stop, or open to a position; the angle is appended when given.
     */
    private static String getCurtainActionText(String action, int percent, int angle) {
        String text;
        // An explicit action wins over the percent. Example: action "", percent 40, angle 30 gives
        // the open-percent text for 40 followed by "、30°". Action "", percent -1, angle 30 gives
        // "30°".
        if ("open".equals(action)) {
            text = ResourceUtil.getString(R.string.action_open);
        } else if ("close".equals(action)) {
            text = ResourceUtil.getString(R.string.action_close);
        } else if ("stop".equals(action)) {
            text = ResourceUtil.getString(R.string.action_stop);
        } else if (percent >= 0) {
            text = String.format(ResourceUtil.getString(R.string.action_open_percent), percent + "%");
        } else {
            text = "";
        }
        if (angle >= 0) {
            text = text + (text.isEmpty() ? "" : "、") + angle + "°";
        }
        return text;
    }

    /**
     * Screen windows and doors: their curtain object, read like a curtain action.
     */
    private static String getScreenActionName(JSONObject json, Device device, int actionType) {
        // Angle -1 is passed, so no angle is ever shown. A missing percent is also -1.
        JSONObject curtain = json == null ? null : json.optJSONObject("curtain");
        if (curtain == null) {
            return "";
        }
        int percent = curtain.has("percent") ? curtain.optInt("percent") : -1;
        return getCurtainActionText(curtain.optString("action"), percent, -1);
    }

    /**
     * A sub-device manager action: its on/off part.
     */
    private static String getSubDeviceActionText(JSONObject json) {
        return getOnOffText(json);
    }

    /**
     * Fresh-air mode: off, smart refresh, or the gear number.
     */
    private static String getFreshAirModeText(String onOffStatus, String smartRefreshEnable, int gear) {
        // "1" or "true" means smart refresh, shown as the automatic wind level. Otherwise the
        // speed text and the gear follow, and optInt gives gear 0 when it is missing.
        if ("off".equals(onOffStatus)) {
            return ResourceUtil.getString(R.string.device_timing_action_shutdown);
        }
        if ("1".equals(smartRefreshEnable) || "true".equalsIgnoreCase(smartRefreshEnable)) {
            return ResourceUtil.getString(R.string.ac_wind_level_auto);
        }
        return ResourceUtil.getString(R.string.ac_commands_wind_sppd) + " " + gear;
    }

    /**
     * Type 554 actions: their on/off part.
     */
    private static String getType554ActionDesc(JSONObject json, Device device, int actionType) {
        return getOnOffText(json);
    }

    /**
     * The group E colour-temperature lights (type 38) of the room in the current family.
     */
    public static List<Device> queryDevices(String roomId) {
        // The current family id goes into the first parameter and roomId into the second.
        return queryDevices(com.zenlavex.homemate.model.family.FamilyHelper.getCurrentFamilyId(), roomId);
    }

    /**
     * The icon of the device of that type and id (see DeviceDescUtils.getIconRes).
     */
    public static int getDeviceIcon(int deviceType, String deviceId) {
        return DeviceDescUtils.getIconRes(deviceType, deviceId);
    }

    /**
     * A China Telecom device (the Telecom AllOne2 or S30C model) whose hub is bound in the given
     * family.
     */
    public static boolean isTelecomDevice(Device device, String familyId) {
        // Needs a non-null device and a non-empty family. Only the two listed model ids qualify,
        // and the device's uid must have a bind in that family.
        if (device == null || TextUtils.isEmpty(familyId)) {
            return false;
        }
        String model = device.getModel();
        if (!ModelID.ALLONE2_CHINATELECOM.equals(model) && !ModelID.MODEL_S30C_CHINATELECOM.equals(model)) {
            return false;
        }
        return UserGatewayBindDao.getInstance().getBind(familyId, device.getUid()) != null;
    }

    /**
     * A 2..255 light level as a percentage (see rawToPercent).
     */
    public static int levelToPercent(int level) {
        return rawToPercent(level);
    }

    /**
     * A percentage as a 2..255 light level (see DeviceDescUtils.percentToLevel).
     */
    public static int percentToLevel(int percent) {
        return DeviceDescUtils.percentToLevel(percent);
    }

    public static Device getDeviceById(String deviceId) {
        return DeviceDao2.getInstance().findByDeviceId(deviceId);
    }

    public static Device getDevice(String deviceId) {
        return DeviceDao2.getInstance().findByDeviceId(deviceId);
    }

    public static Device getDeviceByUid(String uid) {
        return DeviceDao2.getInstance().getDeviceByUid(uid);
    }

    public static int getDeviceIconRes(Device device, boolean skipDefaultDeviceStatus) {
        // Two arguments resolve to the varargs getDeviceIcon with no status.
        return getDeviceIcon(device, skipDefaultDeviceStatus);
    }

    public static int getDeviceIconRes(Device device, boolean isSimpleColor, boolean isRunState) {
        // Three arguments resolve to the fixed-arity getDeviceIcon, which returns the linkage and
        // svg icon set.
        return getDeviceIcon(device, isSimpleColor, isRunState);
    }

    /**
     * The icon of the device (see getDeviceIconResId(Device, boolean, boolean)), with the device
     * off.
     */
    public static int getDeviceIconResId(Device device, boolean changeColor) {
        // isOnOff false changes only the icon of sub-type 440 and the flag passed to the table
        // lookup.
        return getDeviceIconResId(device, changeColor, false);
    }

    /**
     * The control page of the device (see DeviceDescUtils.getDeviceActivityName).
     */
    public static String getDeviceActivityName(Device device) {
        return DeviceDescUtils.getDeviceActivityName(device);
    }

    /**
     * The action page of the device (see DeviceDescUtils.getActionActivityName).
     */
    public static String getActionActivityName(Device device) {
        return DeviceDescUtils.getActionActivityName(device);
    }

    /**
     * Clears the device's status records under the uid (see resetStatusRecord).
     */
    public static void clearRecords(String uid, Device device) {
        resetStatusRecord(uid, device);
    }

    /**
     * China Telecom devices outside China Telecom's network (see DeviceTool.isNotChinatelecomNet).
     */
    public static boolean isChinaTelecomDevice(Device device) {
        return DeviceTool.isNotChinatelecomNet(device);
    }

    /**
     * Whether two device records found in a search are the same device reported twice: the same
     * node (extAddr) under another deviceId, shown with the same icon. Two devices of one kind
     * have different addresses; records of one node that show differently (a node's unsupported
     * part) are not the same.
     */
    public static boolean isSameIcon(Device device, Device other) {
        // An empty address never matches. Both icons come from the varargs getDeviceIcon with no
        // status.
        return device != null && other != null && !TextUtils.isEmpty(device.getExtAddr())
                && device.getExtAddr().equals(other.getExtAddr())
                && getDeviceIcon(device, false) == getDeviceIcon(other, false);
    }

    /**
     * The action text of a timing (see getTimingActionName).
     */
    public static String getTimingDesc(Context context, Timing timing) {
        return getTimingActionName(context, timing);
    }

    /**
     * The action text of a key bind (see getRemoteBindActionName).
     */
    public static String getActionDesc(Context context, RemoteBind bind) {
        return getRemoteBindActionName(context, bind);
    }

    /**
     * A 2..255 light level as 1..100 bar progress (see rawToPercent).
     */
    public static int levelToProgress(int level) {
        return rawToPercent(level);
    }

    /** Text of a countdown's action (the countdown list's default name). */
    public static String getDeviceDesc(Context context, Countdown countdown) {
        return getCountdownActionName(context, countdown);
    }

    /** Percent of a 0..255 brightness (see convertBrightnessToPercent). */
    public static int getBrightnessPercent(int brightness) {
        return convertBrightnessToPercent(brightness);
    }

    /** Percent of a range device's raw level 2..255 (see rawToPercent). */
    public static int getRangeBrightnessPercent(int raw) {
        return rawToPercent(raw);
    }

    /** Brightness a range device's power-status property carries: its level as a percent. */
    public static int getRangeBrightnessValue(int raw) {
        return rawToPercent(raw);
    }
}
