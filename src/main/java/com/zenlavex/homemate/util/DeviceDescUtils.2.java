package com.zenlavex.homemate.util;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.bo.thingmodel3.ThingModel3Class;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.om.set.ArrayPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.HttpRequest;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备描述工具类
 */
public class DeviceDescUtils {
    /**
     * The context is captured once, when the class is first loaded. The resource and language
     * lookups here depend on it being available by then.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();

    /**
     * 根据设备类型，获取设备的名称对应的资源ID
     *
     * @param deviceType 设备类型
     * @return 设备名称对应的资源Id
     */

    public static int getDeviceTypeStringId(int deviceType) {

        // Branches are tested in order and the first match wins. Any type accepted by
        // RfCodeHelper.isSpecialSceneType is named a screen before the later checks run, so it can
        // shadow them.
        if (deviceType == 0) {//调光灯
            return R.string.device_type_DIMMER_0;
        } else if (deviceType == 1 || deviceType == 102) {//开关灯
            return R.string.device_type_LAMP_1;
        } else if (deviceType == 2) {//插座
            return R.string.device_type_OUTLET_2;
        } else if (RfCodeHelper.isSpecialSceneType(deviceType)) {//电动屏
            return R.string.device_type_SCREEN_3;
        } else if (deviceType == 4 || deviceType == 75) {//窗帘
            return R.string.device_type_WINDOW_SHADES_4;
        } else if (deviceType == 5) {//空调
            return R.string.device_type_AC_5;
        } else if (deviceType == 6) {//电视
            return R.string.device_type_TV_6;
        } else if (deviceType == 7) {//音箱
            return R.string.device_type_SPEAKER_BOX_7;
        } else if (deviceType == 8) {//窗帘
            return R.string.device_type_CURTAIN_8;
        } else if (deviceType == 9) {//干节点
            return R.string.device_type_CONTACT_RELAY_9;
        } else if (deviceType == 10) {//开关
            return R.string.device_type_SWITCH_RELAY_10;
        } else if (deviceType == 11) {//红外转发器
            return R.string.device_type_IR_REPEATER_11;
        } else if (deviceType == 12) {//射频
            return R.string.device_type_WIRELESS_12;
        } else if (deviceType == 13) {//情景
            return R.string.device_type_SCENE_MODE_13;
        } else if (deviceType == 14) {//摄像机
            return R.string.device_type_CAMERA_14;
        } else if (deviceType == 15) {//情景控制板
            return R.string.device_type_SCENE_KEYPAD_15;
        } else if (deviceType == 16) {//遥控器
            return R.string.device_type_REMOTE_16;
        } else if (deviceType == 17) {//中继器
            return R.string.device_type_REPEATER_17;
        } else if (deviceType == 18) {//光照传感器
            return R.string.device_type_LUMINANCE_SENSOR_18;
        } else if (deviceType == 19 || deviceType == 116) {//彩灯
            return R.string.device_type_RGB_19;
        } else if (deviceType == 20) {//视频对讲机
            return R.string.device_type_VIDEO_INTERCOM_20;
        } else if (deviceType == 107) {//蓝牙门锁
            return R.string.device_type_BLE_LOCK_107;
        } else if (deviceType == 21) {//门锁
            return R.string.device_type_LOCK_21;
        } else if (deviceType == 130) {//H1门锁
            return R.string.device_type_H1_LOCK_130;
        } else if (deviceType == 22) {//温度传感器
            return R.string.device_type_TEMPERATURE_SENSOR_22;
        } else if (deviceType == 23) {//湿度传感器
            return R.string.device_type_HUMIDITY_SENSOR_23;
        } else if (deviceType == 24) {//空气检测器
            return R.string.device_type_AIR_PURITY_SENSOR_24;
        } else if (deviceType == 25) {//可燃气体传感器
            return R.string.device_type_FLAMMABLE_GAS_25;
        } else if (deviceType == 26) {//红外传感器
            return R.string.device_type_INFRARED_SENSOR_26;
        } else if (deviceType == 27) {//烟雾传感器
            return R.string.device_type_SMOKE_SENSOR_27;
        } else if (deviceType == 28) {
            return R.string.device_type_PANALARM_28;
        } else if (deviceType == 29) {//S20
            return R.string.device_type_S20_29;
        } else if (deviceType == 30) {
            return R.string.device_type_ALLONE_30;
        } else if (deviceType == 31) {
            return R.string.device_type_KEPLER_31;
        } else if (deviceType == 32) {//盒子
            return R.string.device_type_STB_32;
        } else if (deviceType == 33) {//可自定义的中继器
            return R.string.device_type_SELF_DEFINE_IR_33;
        } else if (deviceType == 34) {
            // Type 34 shares the curtain name of type 8.
            return R.string.device_type_CURTAIN_8;
        } else if (deviceType == 70) {//天幕
            return R.string.device_type_curtain_awning_70;
        } else if (deviceType == 35) {//新窗帘
            return R.string.device_type_CURTAIN_35;
        } else if (deviceType == 37 || deviceType == 110 || deviceType == 76) {
            //窗帘
            return R.string.device_type_CURTAIN_37;
        } else if (deviceType == 38) {
            //色温灯
            return R.string.COLOR_TEMPERATURE_LAMP_38;
        } else if (deviceType == 39 || deviceType == 111 || deviceType == 74) {
            //卷闸门
            return R.string.device_type_ROLLING_GATE_39;
        } else if (deviceType == 42) {
            //卷帘
            return R.string.device_type_ROLLER_SHUTTERS_42;
        }else if (deviceType == 126) {
            //挡风卷帘
            return R.string.device_type_curtain_wind_protection_126;
        }else if (deviceType == 127) {
            //卷闸
            return R.string.device_type_curtain_roller_shutter_127;
        } else if (deviceType == 43) {
            //小豆类
            return R.string.device_type_COCO_43;
        } else if (deviceType == 44) {
            //有线中控
            return R.string.device_type_VICENTER_44;
        } else if (deviceType == 45) {
            //异型有线中控
            return R.string.device_type_MINIHUB_45;
        } else if (deviceType == 46) {
            //门磁
            return R.string.device_type_MAGNETIC_46;
        } else if (deviceType == 47) {
            return R.string.device_type_MAGNETIC_WINDOW_47;
        } else if (deviceType == 48) {
            return R.string.device_type_MAGNETIC_DRAWER_48;
        } else if (deviceType == 49) {
            return R.string.device_type_MAGNETIC_OTHER_49;
        } else if (deviceType == 55) {
            return R.string.device_type_CO_SENSOR_55;
        } else if (deviceType == 54 || deviceType == 583) {
            return R.string.device_type_WATER_SENSOR_54;
        } else if (deviceType == 56) {
            return R.string.device_type_SOS_56;
        } else if (deviceType == 50) {
            return R.string.device_type_FIVE_KEY_SCENE_KEYPAD_50;
        } else if (deviceType == 51) {
            return R.string.device_type_SEVEN_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 66) {
            return R.string.device_type_co_detector;
        } else if (deviceType == 65) {
            return R.string.device_type_formalin_detector;
        } else if (deviceType == 118) {
            return R.string.device_set_ir_repeater_self_define;
        } else if (deviceType == 62) {
            return R.string.device_type_TWO_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 132) {
            return R.string.device_type_SIX_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 155) {
            return R.string.device_type_AOP_GARAGE_DOOR;
        } else if (deviceType == 156) {
            return R.string.device_type_AOP_SLIDING_DOOR;
        } else if (deviceType == 157) {
            return R.string.device_type_AOP_REVOLVE_DOOR;
        } else if (deviceType == 158) {
            return R.string.device_type_AOP_BARRER_DOOR;
        } else if (deviceType == 159) {
            return R.string.device_type_AOP_SWING_DOOR;
        } else if (deviceType == 160) {
            return R.string.device_type_AOP_PPCONTROL;
        } else {
            // Unknown types fall back to the app name rather than failing, so callers always get a
            // valid resource ID.
            return R.string.app_name;
        }
    }


    /**
     * 根据规范动作获取动作描述
     *
     * @param actionV3 规范动作值
     * @return 动作描述
     */
    public static String getActionName3(int actionV3) {

        // Codes not listed below keep the "action not set" text.
        String actionName = ResourceUtil.getString(R.string.action_not_set);

        if (actionV3 == 9) {
            //elecCurtain设备， motor_up动作是屏幕电动上升
            actionName = ResourceUtil.getString(R.string.motor_ctrl_up);

        } else if (actionV3 == 10) {
            //elecCurtain设备，motor_down动作是屏幕电动下降
            actionName = ResourceUtil.getString(R.string.motor_ctrl_down);

        } else if (actionV3 == 1) {
            //ligCtrl设备， light_on表示打开照明
            actionName = ResourceUtil.getString(R.string.lighting_ctrl_open);

        } else if (actionV3 == 2) {
            //ligCtrl设备，light_off表示关闭照明
            actionName = ResourceUtil.getString(R.string.lighting_ctrl_close);

        } else if (actionV3 == 3) {
            //stLight设备，sterilize_on表示开启杀菌
            actionName = ResourceUtil.getString(R.string.sterilizing_ctrl_open);

        } else if (actionV3 == 4) {
            //stLight设备，sterilize_off表示关闭杀菌
            actionName = ResourceUtil.getString(R.string.sterilizing_ctrl_close);

        } else if (actionV3 == 7) {
            //drying设备，heatdrying_on表示开启烘干
            actionName = ResourceUtil.getString(R.string.heatdrying_ctrl_open);

        } else if (actionV3 == 8) {
            //drying设备，heatdrying_off表示关闭烘干
            actionName = ResourceUtil.getString(R.string.heatdrying_ctrl_close);

        } else if (actionV3 == 5) {
            //drying设备，winddrying_on表示开启风干
            actionName = ResourceUtil.getString(R.string.winddrying_ctrl_open);

        } else if (actionV3 == 6) {
            //  drying设备，winddrying_off表示关闭风干
            actionName = ResourceUtil.getString(R.string.winddrying_ctrl_close);

        } else if (actionV3 == 11) {
            //设备动作为cth_off
            actionName = ResourceUtil.getString(R.string.cth_off);

        }

        // Returned text is never null: either a mapped string or the default.
        return actionName;
    }


    /**
     * 根据设备类型，获取设备的名称对应的资源ID
     *
     * @param deviceType 设备类型
     * @return 设备名称对应的资源Id
     */
    public static int getDeviceTypeStringIdForDevice(int deviceType, Device device) {

        // Same mapping as getDeviceTypeStringId, except for one extra check placed after type 8
        // and before type 9. A device whose subDeviceType is 1111 gets a curtain-style name
        // whenever its deviceType is not caught by an earlier branch. device must be non-null
        // unless deviceType matches one of the branches above the 1111 check.
        if (deviceType == 0) {//调光灯
            return R.string.device_type_DIMMER_0;
        } else if (deviceType == 1 || deviceType == 102) {//开关灯
            return R.string.device_type_LAMP_1;
        } else if (deviceType == 2) {//插座
            return R.string.device_type_OUTLET_2;
        } else if (RfCodeHelper.isSpecialSceneType(deviceType)) {//电动屏
            return R.string.device_type_SCREEN_3;
        } else if (deviceType == 4 || deviceType == 75) {//窗帘
            return R.string.device_type_WINDOW_SHADES_4;
        } else if (deviceType == 5) {//空调
            return R.string.device_type_AC_5;
        } else if (deviceType == 6) {//电视
            return R.string.device_type_TV_6;
        } else if (deviceType == 7) {//音箱
            return R.string.device_type_SPEAKER_BOX_7;
        } else if (deviceType == 8) {//窗帘
            return R.string.device_type_CURTAIN_8;
        } else if (1111 == device.getSubDeviceType()) {
            // 子类型1111的设备按电器类型显示名称
            String appliancesType = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
            // An empty or not-set appliancesType falls back to the split-curtain name. A value
            // that is set but unrecognised yields the "other" string, not a curtain name. Matching
            // ignores case, so "rollercurtain" behaves like "RollerCurtain".
            if (!TextUtils.isEmpty(appliancesType) && !DeviceSubTypeUtil.isNotSetValue(appliancesType)) {
                if ("SplitCurtain".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_CURTAIN_8;
                if ("RollerCurtain".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_CURTAIN_35;
                if ("ScreenCurtain".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_SCREEN_3;
                if ("RollerGate".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_ROLLING_GATE_39;
                if ("PushWindow".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_CURTAIN_37;
                return R.string.device_position_other;
            }else {
                return R.string.device_type_CURTAIN_8;
            }
        } else if (deviceType == 9) {//干节点
            return R.string.device_type_CONTACT_RELAY_9;
        } else if (deviceType == 10) {//开关
            return R.string.device_type_SWITCH_RELAY_10;
        } else if (deviceType == 11) {//红外转发器
            return R.string.device_type_IR_REPEATER_11;
        } else if (deviceType == 12) {//射频
            return R.string.device_type_WIRELESS_12;
        } else if (deviceType == 13) {//情景
            return R.string.device_type_SCENE_MODE_13;
        } else if (deviceType == 14) {//摄像机
            return R.string.device_type_CAMERA_14;
        } else if (deviceType == 15) {//情景控制板
            return R.string.device_type_SCENE_KEYPAD_15;
        } else if (deviceType == 16) {//遥控器
            return R.string.device_type_REMOTE_16;
        } else if (deviceType == 17) {//中继器
            return R.string.device_type_REPEATER_17;
        } else if (deviceType == 18) {//光照传感器
            return R.string.device_type_LUMINANCE_SENSOR_18;
        } else if (deviceType == 19 || deviceType == 116) {//彩灯
            return R.string.device_type_RGB_19;
        } else if (deviceType == 20) {//视频对讲机
            return R.string.device_type_VIDEO_INTERCOM_20;
        } else if (deviceType == 107) {//蓝牙门锁
            return R.string.device_type_BLE_LOCK_107;
        } else if (deviceType == 21) {//门锁
            return R.string.device_type_LOCK_21;
        } else if (deviceType == 130) {//H1门锁
            return R.string.device_type_H1_LOCK_130;
        } else if (deviceType == 22) {//温度传感器
            return R.string.device_type_TEMPERATURE_SENSOR_22;
        } else if (deviceType == 23) {//湿度传感器
            return R.string.device_type_HUMIDITY_SENSOR_23;
        } else if (deviceType == 24) {//空气检测器
            return R.string.device_type_AIR_PURITY_SENSOR_24;
        } else if (deviceType == 25) {//可燃气体传感器
            return R.string.device_type_FLAMMABLE_GAS_25;
        } else if (deviceType == 26) {//红外传感器
            return R.string.device_type_INFRARED_SENSOR_26;
        } else if (deviceType == 27) {//烟雾传感器
            return R.string.device_type_SMOKE_SENSOR_27;
        } else if (deviceType == 28) {
            return R.string.device_type_PANALARM_28;
        } else if (deviceType == 29) {//S20
            return R.string.device_type_S20_29;
        } else if (deviceType == 30) {
            return R.string.device_type_ALLONE_30;
        } else if (deviceType == 31) {
            return R.string.device_type_KEPLER_31;
        } else if (deviceType == 32) {//盒子
            return R.string.device_type_STB_32;
        } else if (deviceType == 33) {//可自定义的中继器
            return R.string.device_type_SELF_DEFINE_IR_33;
        } else if (deviceType == 34) {
            return R.string.device_type_CURTAIN_8;
        } else if (deviceType == 70) {//天幕
            return R.string.device_type_curtain_awning_70;
        } else if (deviceType == 35) {//新窗帘
            return R.string.device_type_CURTAIN_35;
        } else if (deviceType == 37 || deviceType == 110 || deviceType == 76) {
            //窗帘
            return R.string.device_type_CURTAIN_37;
        } else if (deviceType == 38) {
            //色温灯
            return R.string.COLOR_TEMPERATURE_LAMP_38;
        } else if (deviceType == 39 || deviceType == 111 || deviceType == 74) {
            //卷闸门
            return R.string.device_type_ROLLING_GATE_39;
        } else if (deviceType == 42) {
            //卷帘
            return R.string.device_type_ROLLER_SHUTTERS_42;
        }else if (deviceType == 126) {
            //挡风卷帘
            return R.string.device_type_curtain_wind_protection_126;
        }else if (deviceType == 127) {
            //卷闸
            return R.string.device_type_curtain_roller_shutter_127;
        } else if (deviceType == 43) {
            //小豆类
            return R.string.device_type_COCO_43;
        } else if (deviceType == 44) {
            //有线中控
            return R.string.device_type_VICENTER_44;
        } else if (deviceType == 45) {
            //异型有线中控
            return R.string.device_type_MINIHUB_45;
        } else if (deviceType == 46) {
            //门磁
            return R.string.device_type_MAGNETIC_46;
        } else if (deviceType == 47) {
            return R.string.device_type_MAGNETIC_WINDOW_47;
        } else if (deviceType == 48) {
            return R.string.device_type_MAGNETIC_DRAWER_48;
        } else if (deviceType == 49) {
            return R.string.device_type_MAGNETIC_OTHER_49;
        } else if (deviceType == 55) {
            return R.string.device_type_CO_SENSOR_55;
        } else if (deviceType == 54 || deviceType == 583) {
            return R.string.device_type_WATER_SENSOR_54;
        } else if (deviceType == 56) {
            return R.string.device_type_SOS_56;
        } else if (deviceType == 50) {
            return R.string.device_type_FIVE_KEY_SCENE_KEYPAD_50;
        } else if (deviceType == 51) {
            return R.string.device_type_SEVEN_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 66) {
            return R.string.device_type_co_detector;
        } else if (deviceType == 65) {
            return R.string.device_type_formalin_detector;
        } else if (deviceType == 118) {
            return R.string.device_set_ir_repeater_self_define;
        } else if (deviceType == 62) {
            return R.string.device_type_TWO_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 132) {
            return R.string.device_type_SIX_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 155) {
            return R.string.device_type_AOP_GARAGE_DOOR;
        } else if (deviceType == 156) {
            return R.string.device_type_AOP_SLIDING_DOOR;
        } else if (deviceType == 157) {
            return R.string.device_type_AOP_REVOLVE_DOOR;
        } else if (deviceType == 158) {
            return R.string.device_type_AOP_BARRER_DOOR;
        } else if (deviceType == 159) {
            return R.string.device_type_AOP_SWING_DOOR;
        } else if (deviceType == 160) {
            return R.string.device_type_AOP_PPCONTROL;
        } else {
            return R.string.app_name;
        }

    }

    /**
     * 获取空调的状态文本，例如：冷气：26℃。
     *
     * @param actionCode 规范动作值
     * @param value1     设备value1的值
     * @param value2     设备value2的值
     * @param value3     设备value3的值
     * @param value4     设备value4的值
     * @return 空调的状态文本
     */
    private static String getAirConditionerStatusText(String actionCode, int value1, int value2, int value3, int value4) {
        // The Acpanel instance is loaded with all four values before any getter runs, so the
        // getters must stay after the setters to reflect this call's values.
        Resources resources = appContext.getResources();
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(value1);
        acpanel.setValue2(value2);
        acpanel.setValue3(value3);
        acpanel.setValue4(value4);
        int model = acpanel.getModel();
        int lockUnlockState = acpanel.getLock();
        int temperature = acpanel.getSetTemperature();
        int state = acpanel.getOnoff();
        String actionText = "";
        // Any onoff value other than 1 is shown as off, and the lock state is then ignored.
        if (state == 1) {
            // A model outside 0 to 4 leaves the text empty while the unit is on. Only cold (1) and
            // hot (4) append the set temperature. For example, model 1 with 26 gives "cold: 26"
            // plus the unit string.
            if (model == 0) {
                actionText = resources.getString(R.string.conditioner_auto);
            } else if (model == 2) {
                actionText = resources.getString(R.string.conditioner_dehumidifier);
            } else if (model == 3) {
                actionText = resources.getString(R.string.conditioner_wind);
            } else if (model == 1) {
                actionText = resources.getString(R.string.conditioner_cold) + ": " + temperature + resources.getString(R.string.conditioner_temperature_unit);
            } else if (model == 4) {
                actionText = resources.getString(R.string.conditioner_hot) + ": " + temperature + resources.getString(R.string.conditioner_temperature_unit);
            }
            // The "locked setting" action replaces the mode text entirely with the lock or unlock
            // text.
            if ("locked setting".equals(actionCode)) {
                if (lockUnlockState == 1) {
                    actionText = resources.getString(R.string.conditioner_lockunlock_lock);
                } else {
                    actionText = resources.getString(R.string.conditioner_lockunlock_unlock);
                }
            }
        } else {
            String actionName = resources.getString(R.string.action_off);
            actionText = actionName;
        }
        return actionText;
    }

    /**
     * 根据uid和房间查询指定型号的色温灯设备
     */
    public static List<Device> listDevicesByUid(String uid, String roomId) {
        // The model list from HttpRequest is turned into a quoted list so the DAO can restrict the
        // query to those models. Type 38 is the colour-temperature lamp type, as named in
        // getDeviceTypeStringId.
        String quotedList = toQuotedList(HttpRequest.getModelList());
        return DeviceDao2.getInstance().queryByRoomTypeModel(uid, roomId, 38, quotedList);
    }

    public static String getProductName(DeviceQueryUnbind deviceQueryUnbind) {
        // The empty string is returned for null input, for an unknown model, and when no language
        // row exists.
        if (deviceQueryUnbind != null) {
            String model = deviceQueryUnbind.getModel();
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(model);
            if (deviceDesc != null) {
                MyLogger.kLog().d(deviceDesc);
                String code = CommonUtil2.getLanguageCode(appContext);
                DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
                DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), code);
                // If there is no row for the current language, the Chinese row is tried before
                // giving up.
                if (deviceLanguage == null) {
                    deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getChineseCode());
                }
                if (deviceLanguage != null) {
                    return deviceLanguage.getProductName();
                } else {
                    MyLogger.kLog().e("Could not found deviceDesc by " + deviceQueryUnbind);
                    return "";
                }
            } else {
                MyLogger.kLog().e("Could not found deviceDesc by " + deviceQueryUnbind);
            }
        }
        return "";
    }

    /**
     * newValue1 is an open percentage and newValue2 an angle, where -1 means "not given" for
     * either. The 0 and 100 checks come first so that fully closed or open wins over the generic
     * percentage text.
     */
    private static String getCurtainActionText(String actionCode, int newValue1, int newValue2) {
        String actionText = "";
        // Any failure while building the text is logged and swallowed, so callers get an empty or
        // partly built string instead of an exception.
        try {
            MyLogger.hzqLog().d("parse dream curtain action, status: " + actionCode + ", percent: " + newValue1 + ", angle: " + newValue2);
            if (newValue1 == 0) {
                if (newValue2 != -1) {
                    actionText = ResourceUtil.getString(R.string.all_off) + "、" + newValue2 + "°";
                } else {
                    actionText = ResourceUtil.getString(R.string.all_off);
                }
            } else if (newValue1 == 100) {
                if (newValue2 != -1) {
                    actionText = ResourceUtil.getString(R.string.all_on) + "、" + newValue2 + "°";
                } else {
                    actionText = ResourceUtil.getString(R.string.all_on);
                }
            } else if (newValue1 > 0 && newValue2 == -1) {
                actionText = ResourceUtil.getString(R.string.action_open) + " " + newValue1 + "%";
            } else if (newValue1 > 0 && newValue2 >= 0) { //百叶窗的角度可以是0
                actionText = ResourceUtil.getString(R.string.action_open) + " " + newValue1 + "%" + "、" + newValue2 + "°";
            } else if ("open".equals(actionCode) && newValue1 == -1) {
                actionText = ResourceUtil.getString(R.string.action_open);
            } else if ("close".equals(actionCode) && newValue1 == -1) {
                actionText = ResourceUtil.getString(R.string.action_close);
            } else if ("pause".equals(actionCode) && newValue1 == -1) {
                actionText = ResourceUtil.getString(R.string.action_stop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionText;
    }

    /**
     * 根据模型仓库中的物模型动作判断设备是否支持动作设置。
     *
     * @param device 设备
     * @return 如果设备的物模型动作不为空，返回true，即设备支持动作设置；否则，返回false
     */
    public static boolean supportsActions(Device device) {
        // A null device never supports actions.
        if (device == null) {
            return false;
        }
        // The template is looked up by subDeviceType first. Only when it is missing or has no
        // actions does the check fall back to the thing-model-3 class keyed by deviceType, and
        // only for models in the product list.
        ThingModelClass tCls = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
        // 物模型模板没有动作时，按设备型号判断
        if (tCls == null || CollectionUtil.isEmptyCollection(tCls.getActions())) {
            if (ProductManager.getInstance().isModelTypeInList(device)) {
                ThingModel3Class tCls1 = ThingModelTemplateCache.getInstance().getThingModel3Class(device.getDeviceType());
                // In this path only a null action list means no support. An empty but non-null
                // list still reaches the true branches below.
                if (tCls1 == null || tCls1.getActions() == null) {
                    return false;
                } else {
                    // Type 554 is treated the same in both paths: a zero-cold-water device reports
                    // no actions even when its model has them.
                    if (device.getDeviceType() == 554) {
                        if (DeviceUtil.isZeroColdWaterDevice(device)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                    return true;
                }
            } else {
                // 型号不在列表中就没有动作
                return false;
            }
        } else {
            if (device.getDeviceType() == 554) {
                if (DeviceUtil.isZeroColdWaterDevice(device)) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }
    }

    private static String getTimingActionText(String actionCode, String actionV3, int value1) {
        // actionCode and actionV3 must be non-null. "off" is tested first, so it wins even when
        // actionV3 is "on".
        if (actionCode.equals("off")) {
            return ResourceUtil.getString(R.string.device_timing_action_shutdown);
        } else if (actionV3.equals("on")) {
            return ResourceUtil.getString(R.string.conditioner_auto);
        } else {
            return value1 + "%";
        }
    }

    /**
     * 是否存在底壳备用奇偶位
     *
     * @param device 设备
     * @return 底壳配置中2054项的第5、6位不为"00"时返回true
     */
    public static boolean hasBottomShellConfig(Device device) {
        // A null device has no bottom shell configuration.
        if (device == null) {
            return false;
        }
        // The bottom shell is the latest record with the same uid and extAddr and the fixed type
        // and subtype. If none exists the answer is false.
        Device bottomShell = DeviceDao2.getInstance().findLatestByUidTypeSubExtAddr(device.getUid(),
                513, 1037, device.getExtAddr());
        if (bottomShell != null) {
            String paramConfig = "paramConfig";
            String configList = "configList";
            ArrayPropertyMap arrayPropertyMap = new ArrayPropertyMap(paramConfig, configList);
            JSONArray configArray = arrayPropertyMap.getObjectValue(bottomShell.getDeviceId());
            if (configArray != null) {
                MyLogger.wlog().i("底壳设备配置：" + configArray.toString());
                int length = configArray.length();
                // The first entry with key 2054 whose pair is not "00" returns true at once. An
                // entry that fails to parse is skipped without stopping the loop. An entry without
                // "key" reads as 0 and never matches.
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject object = configArray.getJSONObject(i);
                        int key = object.optInt("key");
                        if (key == 2054) {
                            // Only the characters at index 4 and 5 are compared with "00". For
                            // example, "000110" gives "10" and returns true, and "000100" gives
                            // "00" and is skipped. Values shorter than 6 characters are ignored
                            // rather than throwing.
                            String value = object.optString("value");// 00 01 01 00 00 00
                            if (!TextUtils.isEmpty(value) && value.length() >= 6) {
                                String subStr = value.substring(4, 6);
                                if (!StringUtil2.isEqual(subStr, "00")) {
                                    return true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                MyLogger.wlog().i("底壳设备配置为空：" + bottomShell.getDeviceId());
            }
        }
        return false;
    }

    //获取灯光模式名称
    private static String getLightModeName(String action) {
        String modeName = "";
        // A null action throws on the switch, and an unrecognised mode yields the empty string.
        switch (action) {
            case "bright_light_mode":
                modeName = ResourceUtil.getString(R.string.risingSun);
                break;
            case "soft_light_mode":
                modeName = ResourceUtil.getString(R.string.zhaoYang);
                break;
            case "warm_light_mode":
                modeName = ResourceUtil.getString(R.string.magic_light_warm);
                break;
            case "night_light_mode":
                modeName = ResourceUtil.getString(R.string.colorful_theme_nightlight);
                break;
        }
        return modeName;
    }

}
