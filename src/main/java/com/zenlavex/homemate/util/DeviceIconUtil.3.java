package com.zenlavex.homemate.util;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.infrared.irlearn.ConditionerIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteAddButtonActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;
import com.zenlavex.homemate.device.light.LightModelIds;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.TemperatureUnitPreferences;
import java.util.List;

/**
 * 设备图标的工具类
 */
public class DeviceIconUtil {
    public static final float FULL_PERCENT = 100f;

    /**
     * Read once when the class loads and shared by every call that uses it.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();

    /**
     * 判断传入的设备是否是红外转发器控制的设备
     *
     * @param device 设备
     * @return 是否是红外转发器控制的设备
     */
    public static boolean isIrControlType(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 5:
                case 36:
                case 507:
                    return true;
                case 153:
                    // Type 153 counts as IR-controlled only for sub types 142 and 140.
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
        Device device = new Device();
        ProductManager productManager = ProductManager.getInstance();
        String model = productManager.getCachedModel(uid);
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        String name = "";
        // The cached product model takes priority; the gateway's model is only a fallback when the
        // cache has none.
        if (TextUtils.isEmpty(model) && gateway != null) {
            model = gateway.getModel();
        }
        // With no model, the device type is left at whatever Device starts with, and only the uid
        // and gateway fields below are filled.
        if (StringUtil2.isEmpty(model)) {
            MyLogger.commLog().w(uid + "'s model is empty or null.");
        } else {
            if (productManager.isWifiOk(uid, model)) {
                if (productManager.isHubWifi(uid, model)) {
                    device.setDeviceType(45);
                } else if (productManager.isAlarmHost(model)) {
                    device.setDeviceType(113);
                } else {
                    if (productManager.isUidHub(uid)) {
                        // 114 is provisional: if a latest special sub device exists, its type, sub
                        // type and id replace it.
                        device.setDeviceType(114);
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
        // The gateway's uid overwrites this below when a gateway record exists.
        device.setUid(uid);
        // The name, whether from a sub device or from the home name, is only stored when a gateway
        // exists. The model is also taken only from the gateway, never from the cache.
        if (gateway != null) {
            device.setExtAddr(gateway.getLocalStaticIP());
            // An empty name means no sub device supplied one, so the gateway's home name is used
            // instead.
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

    public static String getDisplayName(Device device) {
        String name = "";
        // For type 114 or M4 devices the room, and in a multi-floor family also the floor, go in
        // front of the device name. Example: floor "1F", room "Hall", device "Lamp" gives "1F Hall
        // Lamp".
        if (ProductManager.getInstance().isType114OrM4(device)) {
            name = device.getRoomName();
            // An empty room name shows the default-room string instead.
            name =  TextUtils.isEmpty(name) ? appContext.getString(R.string.floor_default_room) : name;
            if (FloorRoomUtil.isMultiRoomFloor(FamilyHelper.getCurrentFamilyId())) {
                String floer = device.getFloorName();
                if (!StringUtil2.isEmpty(floer)) {
                    name = floer + " " + name;
                }
            }
            // The trailing space separates the prefix from the device name; other devices get no
            // prefix.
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
        // keys, icons and sceneSelectIcons are parallel arrays and must be the same length; on any
        // mismatch the lookup is skipped and the default icon is used.
        if (keys.length == icons.length && icons.length == sceneSelectIcons.length) {
            int length = keys.length;
            for (int index = 0; index < length; index++) {
                // The first matching key wins, so a duplicate key later in the array is never
                // used.
                if (keys[index] == value) {
                    // The scene-select icon is used only for a coloured LED on the scene-select
                    // page; every other match returns the regular icon.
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
        if (resources != null && !StringUtil2.isEmpty(keyCode)) {
            String name = null;
            // Families are matched with contains(), not a prefix test, so branch order decides the
            // table: a code holding both "3101" and "311" is read as a TV key, and a code holding
            // "37" reaches the database lookup only if it matched none of the earlier patterns.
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
            // Null when the code is in a family but has no entry in it; an unknown TV or
            // air-conditioner code is never sent on to the database lookup.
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
            // Only device types 65 and 66 count; null gives false.
            if (deviceType == 66
                    || deviceType == 65) {
                return true;
            }
        }
        return false;
    }


    private static String getLightName(String value) {
        String keyCode;
        // A switch on a null value throws; any unrecognised value returns the empty string.
        switch (value) {
            case "baseLight":
                keyCode = ResUtil.getString(R.string.baseLight);
                break;
            case "backLight":
                keyCode = ResUtil.getString(R.string.backLight);
                break;
            default:
                keyCode = "";
                break;
        }
        return keyCode;
    }

    public static boolean isIrDeviceWithType2(Device device) {
        if (device != null
                && 5 == device.getDeviceType()
                && (ProductManager.isRemoteControlled(device) || (ProductManager.getInstance().isUidHub(device.getUid()) && device.getAppDeviceId() == 65533))) {
            // Sub type 2 and 1 decide directly; only other sub types fall back to the IR data
            // stored for this device id.
            if (device.getSubDeviceType() == 2) {
                return true;
            }
            if (device.getSubDeviceType() == 1) {
                return false;
            }
            // 其他子类型，则查询本地保存的红外数据类型
            IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
            // Missing stored IR data counts as not type 2.
            if (irData != null && irData.type == 2) {
                return true;
            }
        }
        return false;
    }

    public static String getStatusText(String keyCode) {
        // Threshold keys get an empty operator and number, so they come back as the "lower than"
        // text holding only the unit.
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
        String des = "";
        // This local shadows the static appContext and reads the application context at call time.
        Context appContext = ViHomeApplication.getAppContext();
        // A null keyCode throws here, because a switch on a String dereferences it. Unknown keys
        // fall through to the empty string.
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
                // ">=" must be tested before ">", because ">=" also contains ">". Any other
                // operator, including "" from getStatusText, gives the "lower than" text.
                des = operator.contains(">=") ? appContext.getString(R.string.tempHigherAndEqualThan)
                        : operator.contains(">") ? appContext.getString(R.string.tempHigherThan)
                        : appContext.getString(R.string.tempLowerThan);
                // The number and its unit are joined before formatting, e.g. number "26" gives
                // "26" plus the stored unit, with the unit string resource as the fallback.
                des = String.format(des, number + TemperatureUnitPreferences.getTemperatureUnit(ResUtil.getString(R.string.conditioner_temperature_unit)));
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
                des = String.format(des, "10%");
                break;
            case "hotWaterVolumeReachValue":
                // Any operator containing ">" counts as "raise to"; everything else counts as
                // "reduce to". The value gets a percent sign, e.g. "30" becomes "30%".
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
                // Unlike the temperature case, this needs an exact ">" or ">="; "<", "<=" or ""
                // all give the "lower than" text, and both upward operators share one string.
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
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 112:
                case 508:
                    return true;
                case 153:
                    // A type 153 device with any other sub type falls through to default and
                    // returns false.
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
        switch (deviceType) {
            case 5:
                return ConditionerIrLearnActivity.class.getName();
            case 6:
                return TVIrLearnActivity.class.getName();
            case 32:
                return STBIrLearnActivity.class.getName();
            case 33:
                // Type 33 opens the smart-learn screen or the add-button screen; types with no
                // entry here return null.
                if (isSmartLearn) {
                    return DeviceSetSelfRemoteIrLearnActivity.class.getName();
                }
                return DeviceSetSelfRemoteAddButtonActivity.class.getName();
        }
        return null;
    }

    public static boolean hasIrCodes(Device device) {
        if (device == null) {
            return false;
        }
        String deviceId = device.getDeviceId();
        List<DeviceIr> codes = DeviceIrDao.getInstance().getByDeviceId(deviceId);
        // For type 33 a stored row is not enough: at least one key must hold a non-empty IR byte
        // array.
        if (device.getDeviceType() == 33) {
            for (DeviceIr deviceIr : codes) {
                //有一个按键有红外码就认为设备有红外码
                if (deviceIr.getIr() != null && deviceIr.getIr().length > 0) {
                    return true;
                }
            }
            return false;
        }
        // For other types, any stored row counts, and a null list counts as none.
        return codes != null && codes.size() > 0;
    }

    private static int getLinkDeviceIcon(int deviceType, Device device, boolean isColoredLed, boolean isSceneSelectPage) {
        if (device != null) {
            int subType = DeviceSubTypeUtil.resolveSubDeviceType(device);
            MyLogger.ylog().i("getLinkDeviceIcon: " + subType);
            // A negative resolved sub type means there is no table to search, so the default icon
            // is used.
            if (subType >= 0) {
                // Checked before the basic-type branch, so a type that is both uses
                // getCategoryArrays and not buildCategoryArrays.
                if (isSpecialActionType(device.getDeviceType())) {
                    int[][] categories = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 2);
                    // The tables are indexed as [2] keys, [0] icons, [3] scene-select icons;
                    // pickFromTables depends on this order.
                    return pickFromTables(device, subType, categories[2], categories[0], categories[3], isColoredLed, isSceneSelectPage);
                } else if (isBasicType(device.getDeviceType())
                        || ProductManager.isType300Sub402Or403(device)
                        || !TextUtils.isEmpty(ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId()))) {
                    int viewType = 3;
                    int temDeviceType = device.getDeviceType();
                    // The tables are built under a substitute type: 502 with sub type 1061 and
                    // brightness off uses 501's tables, and a virtual MixPad D that is not a
                    // virtual light uses type 1's. The device's own type is not changed.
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
        // These are resource ids, so the check is true only for these exact string resources, not
        // for text that reads the same.
        return stringId == R.string.device_add_smoke_sensor
                || stringId == R.string.device_add_co_sensor
                || stringId == R.string.device_add_flooding_detector
                || stringId == R.string.device_add_temperature_and_humidity_probe
                || stringId == R.string.device_add_emergency_button;
    }

}
