package com.zenlavex.homemate.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AppConstants;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * 根据设备型号返回对应的图标
 * Device icon util.
 */
public class DeviceIconUtil {

    /**
     * 返回设备在线时的图标。
     *
     * @param device 设备.
     * @param skipDefaultDeviceStatus 未使用
     * @param deviceStatuses 设备状态值，传入时使用第一个值
     * @return 传入的设备在线时对应的图标资源Id
     */
    public static int getDeviceIcon(Device device, boolean skipDefaultDeviceStatus, boolean... deviceStatuses) {
        // A null device gets the generic "other" icon instead of throwing, so callers may pass an
        // unresolved device.
        if (device == null) {
            return R.drawable.home_icon_other_on;
        }
        boolean useDeviceStatus = false;
        boolean onOff;
        // Only the first status value is read. With no values, or a null array, useDeviceStatus
        // stays false and onOff is false. Only the branches that call getDeviceIconResId and
        // getLinkDeviceIcon use these two values; every other branch returns a fixed "on" icon.
        if (deviceStatuses != null && deviceStatuses.length > 0) {
            onOff = deviceStatuses[0];
            useDeviceStatus = true;
        } else {
            onOff = false;
        }
        int deviceType = device.getDeviceType();
        // Sub-device range devices are resolved here before any type check, except type-501-linked
        // ones. Those skip this branch and are caught by isType501Linked in isSpecialDevice below,
        // so they go to getLinkDeviceIcon. Reordering these checks would change which helper draws
        // them.
        if (ProductManager.isSubDeviceRangeDevice(device)&&!ProductManager.isType501Linked(device)) {
            return getDeviceIconResId(device, useDeviceStatus, onOff);
        }
        // Type 93 is handed to getSecurityFacilityIcon before the switch, and the status values
        // are not passed.
        if(deviceType == 93){
            return getSecurityFacilityIcon(device);
        }
        // Type 81, type 142, and type 36 with a matching flag are all decided here, before the
        // switch. Model B74 or a type match gives the relay icon; anything else gives the air
        // conditioner icon. Type 36 reaches the switch only when the flag does not match.
        if((ProductManager.isFlagMatch(device)&&deviceType == 36)||deviceType==81||deviceType==142){
            if(ProductManager.isModelB74(device.getModel())){
                return R.drawable.home_icon_relay_on;
            }else if(ProductManager.isTypeMatch(device.getModel(), device.getDeviceType())){
                return R.drawable.home_icon_relay_on;
            }
            return R.drawable.home_icon_air_condition_on;
        }
        // These model checks run before the switch and return MixPad icons for devices of any
        // type. They take priority over the type 114 branch below. isType114V3 and isZ3Model are
        // tested before isType114V2, so a device matching both gets the X icon, not the D icon.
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
        // Link-capable types and basic types are drawn by getLinkDeviceIcon, which receives the
        // status values. Every type handled there bypasses the switch below.
        boolean isSpecialDevice=isSpecialActionType(deviceType)||
                isBasicType(deviceType)||
                ProductManager.isType300Sub402Or403(device)||
                ProductManager.isType501Linked(device);
        if(isSpecialDevice){
            return getLinkDeviceIcon(deviceType, device, useDeviceStatus, onOff);
        }

        switch (deviceType) {
            // Type -2 gets the light strip icon only for Sub4, Sub3 or fourth-generation Wi-Fi
            // products; other -2 devices get the generic icon.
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
            // Sub-models are checked in a fixed order: Genie, Mirror, 7, 7 Ultra, then D, then
            // Gauss, then 10. Any remaining type 114 device gets the S icon.
            case 114:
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
            // The icon follows the sub-device type. 140 and 142 give the air conditioner icon;
            // 108, 112 and 147 give fresh air, floor heating and water heater; any other value
            // gives the relay icon.
            case 153: {
                int subType = device.getSubDeviceType();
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
            case 583:
                // Type 583 leaves the switch and gets the flooding sensor icon returned at the end
                // of the method.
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
            // Types not listed above fall through a chain of nested switches, each covering a
            // range of values. A type matched by none gets the generic "other" icon. The types
            // that break out of an inner switch instead get the fallback return that follows that
            // switch.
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
                        // Type 8 breaks out to the window curtain icon returned after the nested
                        // switches.
                        break;
                    default:
                        switch (deviceType) {
                            case 14:
                                return R.drawable.home_icon_cammer_on;
                            case 15:
                                return R.drawable.home_list_scene3_on;
                            case 16:
                                // The model is checked for emptiness before the special model
                                // test. A missing model falls back to the remote icon.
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
                                                        // Type 37 breaks out to the push window icon
                                                        // returned after the enclosing switch.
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
                                                                        // Type 64 breaks out to the box icon returned after
                                                                        // the enclosing switch.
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
                                                                                        return R.drawable.home_icon_other_on;
                                                                                }
                                                                        }
                                                                }
                                                                return R.drawable.home_icon_box_on;
                                                        }
                                                }
                                                return R.drawable.home_icon_push_window_on;
                                        }
                                }
                        }
                }
                AppConstants.brandNameMutable.equals("OEM_Vti");
                return R.drawable.home_icon_window_curtains_on;
            }
        }

        return R.drawable.security_facility_icon_flooding_detect_sensor_on;
    }

    /**
     * 解析"wp control"与"temperature setting"动作的显示文字
     */
    private static String parseWaterAction(Resources resources, String command, int mode, int value, int temperature, int extra) {
        // command must not be null, because equals is called on it. Only the two listed commands
        // produce text; any other command gives an empty string.
        if (command.equals("wp control")) {
            // Only modes 3 to 8 and 10 have labels. Mode 9 and any other value give an empty
            // string.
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
            // The temperature number comes first, followed by the unit string. For example, 26
            // becomes "26" plus the unit text.
            return temperature + resources.getString(R.string.conditioner_temperature_unit);
        }
        return "";
    }

    /**
     * 查询设备列表对应的设备状态，查不到状态的设备不加入结果
     */
    public static List<DeviceStatus> getDeviceStatuses(List<Device> devices) {
        // Devices whose status lookup returns null are left out. The result can therefore be
        // shorter than the input, and its positions do not line up with the device list. devices
        // must not be null.
        List<DeviceStatus> deviceStatuses = new ArrayList<>();
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        for (Device device : devices) {
            String uid = device.getUid();
            DeviceStatus status;
            // Some devices are looked up by uid and extended address instead of by the device
            // itself. DeviceTool decides which lookup applies from the uid and deviceId.
            if (DeviceTool.isQueryByExtAddr(uid, device.getDeviceId())) {
                status = deviceStatusDao.selectDeviceStatusByExtAddr(uid, device.getExtAddr());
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
        MyLogger.hzqLog().d("parse smart curtain action, name: " + name + ", arg: " + arg);
        // Names are matched exactly, so "positonMove" must be kept as written to match incoming
        // data. For a position move, an arg other than "increase" or "decrease" falls through and
        // returns an empty string.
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
                // An empty arg skips parsing and returns an empty string. Invalid JSON is caught
                // below and also returns an empty string, because actionName is still empty when
                // the exception is thrown.
                if (!TextUtils.isEmpty(arg)) {
                    JSONObject object = new JSONObject(arg);
                    String action = object.optString("action");
                    // has() is recorded separately because optInt returns 0 for a missing key.
                    // Without it, an absent percent could not be told apart from a percent of 0.
                    boolean hasPercent = object.has("percent");
                    boolean hasAngle = object.has("angle");
                    int percent = object.optInt("percent");
                    int angle = object.optInt("angle");
                    // When an action is present, percent is ignored. An action other than open,
                    // close or pause leaves actionName empty, so an angle alone renders as an
                    // ideographic comma followed by the angle. For example, action "open" with
                    // angle 45 gives the open text, then the comma, then "45°".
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
                    // With no action, the default label is "open", and percent refines it. 100 or
                    // more reads as all on, 0 or less as all off, and for example 50 gives the
                    // open text plus " 50%". When percent is absent the plain open text is kept.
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
        // Names other than "positonMove" and "combCtrl" return an empty string.
        return actionName;
    }
}
