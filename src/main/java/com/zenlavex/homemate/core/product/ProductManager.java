package com.zenlavex.homemate.core.product;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UniteDevice;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.thingmodel.ServerProperties;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelManager;
import com.zenlavex.homemate.bo.thingmodel.ThingModelServer;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.constant.GroupModeUtil;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.ProductIds;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.MixPadCache;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断 DeviceType，DeviceModel
 *
 */

public class ProductManager {
    //mixpad的版本号
    private static final String MIN_LAUNCHER_VERSION = "5.6.3.300";

    private CameraInfoDao helper = new CameraInfoDao();

    /**
     * Static, but assigned only in the private constructor, so it stays null until getInstance()
     * first runs. isWifiModel and getWifiFlagByModel check for null; the other readers do not.
     */
    private static DeviceDescDao deviceDescDao;
    private DeviceDao2 deviceDao = DeviceDao2.getInstance();
    // uid -> model 缓存
    private static ConcurrentHashMap<String, String> modelCache = new ConcurrentHashMap<>();
    // deviceId/uid/model -> 设备类型缓存
    private static ConcurrentHashMap<String, Integer> deviceTypeCache = new ConcurrentHashMap<>();
    // uid -> wifiFlag 缓存
    private static ConcurrentHashMap<String, Integer> wifiFlagCache = new ConcurrentHashMap<>();
    /**
     * deviceTypeCache mixes three kinds of key in one map. Device ids map to the markers 30001,
     * 67001 and 30002 set by the sub-device checks. Uids map to 30, 67 or 150. Models map to a
     * parsed device type, set by isHubByType114 and isAlarmHost. unboundCache is only ever given
     * FALSE. No method of this class removes entries from any of these maps, so a containsKey
     * followed by get always finds the value, and a cached answer holds for the rest of the
     * process.
     */
    private static ConcurrentHashMap<String, Boolean> unboundCache = new ConcurrentHashMap<>();
    private static int CHECK_LIMIT = 1500;
    public static String[] fanTypes = {"Ceilingfan", "Exhaustfan", "Sprinkler", "Other", "CeilingFan", "VentFan", "WaterSprinkler", "other"};
    private static final String LOCK_TAG = "ProductManageLock";
    /**
     * Device flags accepted by isLauncherVersionOk.
     */
    private static List<Integer> deviceFlagList = Arrays.asList(new Integer[]{2, 15, 3, 16, 21, 24, 28});
    /**
     * Values of getDeviceModelType accepted by isModelTypeInList.
     */
    private static List<Integer> modelTypeList = Arrays.asList(new Integer[]{1, 2});
    private static List<Integer> typeCodeList = Arrays.asList(new Integer[]{518});
    /**
     * Every model here is also in supportedModelList, so a device passing isThermostat also passes
     * isSupportedType518.
     */
    private static List<String> thermostatModelList = Arrays.asList(new String[]{"000000000F", "0000000010", "0000000865", "0000000866", "0000000913", "0000000914", "0000000012", "0000000013"});
    private static List<String> supportedModelList = Arrays.asList(new String[]{"b7313321dbe74da384d136a2a3fa2005","f0577b42058845d1941391d3f04f871a","f58591161f344ccea242688a6de7d25d","c2ea8c76f9fe40e5a7de5e8fb8dfb765","000000000F","0000000010","0000000865","0000000866","0000000913","0000000914","0000000012","0000000013"});

    public static boolean isSelfCompany(Device device) {
        if (device == null) {
            return false;
        }
        return isVihSubDevice(device) && "-1".equalsIgnoreCase(device.getCompany());
    }

    public static boolean isType520Sub456ById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device != null) {
            return isType520Sub456(device);
        }
        return false;
    }

    public static boolean isType506Sub1020(Device device) {
        return device != null && device.getDeviceType() == 506 && device.getSubDeviceType() == 1020;
    }

    public static boolean isSelfCompanyType5(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 5 && TextUtils.equals("-1", device.getCompany())
                && (isVihSubDevice(device) || isType67SubDevice(device) || isType150SubDevice(device));
    }

    public static boolean isSupportedModel(Device device) {
        if (device != null) {
            return isModelSupportedString(device.getModel());
        }
        return false;
    }

    public static boolean isType19999002(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 19999002;
    }

    public static boolean isGroupedThermostat(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        String deviceModel = device.getModel();
        return getInstance().isModelTypeInList(device) && deviceType == 500 && supportedModelList.contains(deviceModel);
    }

    public static boolean isSpecialGatewayDevice(Device device) {
        if (device == null) {
            return false;
        }
        return isSpecialGatewayModel(device.getModel()) || isSub453(device) || isType505Sub434(device)
                || isType505Sub450OrType503Sub449(device) || isType503Sub1069(device) || isSub1068(device)
                || isType520Sub456(device) || getInstance().isFlag1088Gateway(device.getUid()) || isV4(device)
                || isX4(device) || getInstance().isType518Sub1018(device) || getInstance().isType518Sub1040(device);
    }

    public static boolean isLocalSubDevice(Device device) {
        // && binds tighter than ||, so isVihSubDevice alone makes this true. The null check guards
        // only the first half; isVihSubDevice returns false for null on its own.
        return device != null && isType67SubDevice(device) && !isType67(device) || isVihSubDevice(device);
    }

    public static boolean isModel2d56(Device device) {
        return device != null && "2d560e57434b4e1390b705f72a239b55".equals(device.getModel());
    }

    public static boolean isType19999001Or10001001(Device device) {
        return device != null && (device.getDeviceType() == 19999001 || device.getDeviceType() == 10001001);
    }

    public static boolean isType500Sub493(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 500 && device.getSubDeviceType() == 493;
    }

    public static boolean isType300Sub451OrType507(Device device) {
        // Reads as (type 300 and sub 451) or any type 507.
        return device != null
                && (device.getDeviceType() == 300 && device.getSubDeviceType() == 451 || device.getDeviceType() == 507);
    }

    public static boolean isSpecialGateway(Gateway gateway) {
        // gateway must not be null.
        return getInstance().isModelType504Sub405(gateway.getModel()) || getInstance().isModelType505Sub453(gateway.getModel())
                || getInstance().isModelType505Sub434(gateway.getModel()) || getInstance().isModelType503Sub1068(gateway.getModel())
                || getInstance().isModelType520Sub456(gateway.getModel()) || getInstance().isModelType503Sub436Or439(gateway.getModel())
                || getInstance().isModelType503Sub435(gateway.getModel()) || getInstance().isModel20000007d4(gateway.getModel())
                || getInstance().isModel2000000031(gateway.getModel()) || getInstance().isFlag1088Gateway(gateway.getUid());
    }

    public static boolean isMediaRemoteControl(Device device) {
        return device != null && (isType67SubDevice(device) || isVihSubDevice(device) || isType150SubDevice(device));
    }

    public static boolean isSub1029Or1032(Device device) {
        if (device == null) {
            return false;
        }
        return isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 1029 || device.getSubDeviceType() == 1032);
    }

    public static boolean isSubDeviceRange(int deviceType) {
        // Half-open range: 300 and 999 are sub-device types, 1000 is not.
        return deviceType >= 300 && deviceType < 1000;
    }

    public static boolean isType505Sub434ByUid(String uid) {
        return isType505Sub434(DeviceDao2.getInstance().getDeviceByUidAndSubType(uid, 505, 434));
    }

    public static boolean isSpecialGatewayModel(String deviceModel) {
        return getInstance().isModelType504Sub405(deviceModel) || getInstance().isModelType505Sub453(deviceModel)
                || getInstance().isModelType505Sub434(deviceModel) || getInstance().isModelType503Sub1068(deviceModel)
                || getInstance().isModelType520Sub456(deviceModel) || getInstance().isModelType503Sub436Or439(deviceModel)
                || getInstance().isModelType503Sub435(deviceModel) || getInstance().isModel20000007d4(deviceModel)
                || getInstance().isModel2000000031(deviceModel);
    }

    public static boolean isType30OrType67(Device device) {
        return device != null && (isType67SubDevice(device) || isVihSubDevice(device));
    }

    public static boolean isSubDeviceRangeDevice(Device device) {
        return device != null && isSubDeviceRange(device.getDeviceType());
    }

    /**
     * E1b7 智能影音盒
     *
     * @return
     */
    public static boolean isModelE1b7(Device device) {
        if (device == null) {
            return false;
        }
        return device.getModel() != null && device.getModel().equalsIgnoreCase("e1b7b3a1a82b4beda41481a3943d941d");
    }

    public static boolean isIdSupported(String uid) {
        Device device = DeviceDao2.getInstance().getDeviceByUid(uid);
        // A 502 device of sub type 1061 is replaced by the type 518 device of the same uid. If
        // there is none, only the flag-1088 gateway check can make this true.
        if (isType502Sub1061(device)) {
            device = DeviceDao2.getInstance().getDeviceByUidAndType(uid, 518);
        }
        if (isSub428(device)) {
            return true;
        }
        if (getInstance().isFlag1088Gateway(uid)) {
            return true;
        }
        return isSpecialGatewayDevice(device);
    }

    /**
     * 父设备为VIH(类型30)的子设备
     */
    public static boolean isVihSubDevice(Device device) {
        // Types 30, 44 and 45 are never treated as sub-devices here. Only a positive result is
        // cached: 30001 under the device id and 30 under the uid. A negative result queries the
        // main device again on the next call.
        boolean result = false;
        if (device != null && device.getDeviceType() != 30 && device.getDeviceType() != 44
                && device.getDeviceType() != 45) {
            String deviceId = device.getDeviceId();
            // The device id is checked before the uid. An id already cached as 67001 or 30002 by
            // the other sub-device checks returns false here without a database lookup.
            if (!TextUtils.isEmpty(deviceId) && deviceTypeCache.containsKey(deviceId)) {
                return deviceTypeCache.get(deviceId).intValue() == 30001;
            }
            if (!TextUtils.isEmpty(device.getUid()) && deviceTypeCache.containsKey(device.getUid())) {
                return deviceTypeCache.get(device.getUid()).intValue() == 30;
            }
            if (!TextUtils.isEmpty(deviceId)) {
                Device mainDevice = DeviceDao2.getInstance().getMainDevice(device.getDeviceId());
                if (mainDevice != null && mainDevice.getDeviceType() == 30) {
                    result = true;
                }
                if (result) {
                    deviceTypeCache.put(deviceId, 30001);
                    if (!TextUtils.isEmpty(device.getUid())) {
                        deviceTypeCache.put(device.getUid(), 30);
                    }
                }
            }
        }
        return result;
    }

    public static boolean isMixPadGMS(Device device) {
        if (device != null) {
            return StringUtil2.equalsText(device.getModel(), "MixPadGMS");
        }
        return false;
    }

    public static boolean isSubDeviceRangeUnite(UniteDevice device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType >= 300 && deviceType < 1000) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModelE1b7ById(String deviceId) {
        return isModelE1b7(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isHubUid(Context context, String uid) {
        return isHub(uid);
    }

    public static boolean isType518Device(Device device) {
        if (device == null) {
            return false;
        }
        return isType518ById(device.getDeviceId());
    }

    public static boolean isSubDeviceRangeById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && isSubDeviceRange(device.getDeviceType());
    }

    public static boolean isType19999013(Device device) {
        return device != null && device.getDeviceType() == 19999013;
    }

    /**
     * E1b7 智能影音盒
     *
     * @param model
     * @return
     */
    public static boolean isModelE1b7String(String model) {
        return "e1b7b3a1a82b4beda41481a3943d941d".equalsIgnoreCase(model);
    }

    public static boolean isHub(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            String model = getInstance().getCachedModel(uid);
            if (!TextUtils.isEmpty(model)) {
                // Prefix tests are case-insensitive, so "hub1abc" and "vih1x" both match.
                // isHubModel is the same test without the alarm-host and 20000007d4 cases.
                String upperModel = model.toUpperCase();
                return upperModel.indexOf("HUB1".toUpperCase()) == 0 || upperModel.indexOf("VIH1".toUpperCase()) == 0
                        || getInstance().isHubByType114(model) || getInstance().isHub845Model(model)
                        || getInstance().isAlarmHost(model) || getInstance().isModel20000007d4(model);
            }
        }
        return false;
    }

    public static boolean isType502Sub1061(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        return deviceType == 502 && subDeviceType == 1061;
    }

    public static boolean isType518ById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 518;
    }

    public static boolean isSub408(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 408;
    }

    public static boolean isType67OrSubDevice(Device device) {
        boolean result;
        if (device != null && (device.getDeviceType() == 67 || isType67SubDevice(device))) {
            result = true;
        } else {
            result = false;
        }
        // A positive result records the uid as 67. Other devices of this uid are then taken as
        // type-67 sub-devices by isType67SubDevice, and rejected by isVihSubDevice, unless their
        // own id is already cached.
        if (result && !TextUtils.isEmpty(device.getUid())) {
            deviceTypeCache.put(device.getUid(), 67);
        }
        return result;
    }

    /**
     * E1b7 等非智能影音盒(影音盒类型码是19) 不作为网关设备
     *
     * @return
     */
    public static boolean isE1b7NotType19(Device device) {
        return isModelE1b7(device) && device.getDeviceType() != 19;
    }

    public static boolean isWifiModel(String deviceModel) {
        if (StringUtil2.isBlank(deviceModel)) {
            return false;
        }
        boolean result;
        // These models count without a table lookup. Others need a table wifi flag of 1, and give
        // false before the singleton has set deviceDescDao.
        if (!deviceModel.equals("cbf2ad4b5fd24f568ecabec7f07b0531") && !deviceModel.equals("41654594ee0a44838e94c1818d3f564b")
                && !deviceModel.equals("5ada958e51094db480eb2fa52964cdd0") && !deviceModel.equals("7bf71c67d8494a78977d659043284a52")
                && !deviceModel.equals("079d0aef983d4ee796769c8ed663a651") && !deviceModel.equals("47f265ad94444080b63d6f13c17db1c3")
                && !deviceModel.equals("5f92953cb8414fc59de51d269443d0a9")) {
            result = false;
        } else {
            result = true;
        }
        if (!result) {
            DeviceDescDao descDao = ProductManager.deviceDescDao;
            if (descDao != null) {
                return descDao.getWifiFlag(deviceModel) == 1;
            }
        }
        return result;
    }

    public static boolean isType145(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 145;
    }

    public static boolean isType502Sub1061BrightnessOn(Device device) {
        return isType502Sub1061(device) && new SwitchPropertyMap("brightness", "enable").isOn(device.getDeviceId());
    }

    public static boolean isBoundToType518(Device device) {
        if (device == null) {
            return false;
        }
        // Only type 501 devices are considered, and the bind property value is used as a device
        // id.
        if (device.getDeviceType() == 501) {
            String objectValue = ObjectModelPropertyMap.BIND_DEVICE.getObjectValue(device.getDeviceId());
            if (!TextUtils.isEmpty(objectValue) && isType518Device(DeviceDao2.getInstance().getDevice(objectValue))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSub408ById(String deviceId) {
        return isSub408(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isSpecialType67Device(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (isType67(device) && (deviceType == 34 || deviceType == 42 || deviceType == 70 || deviceType == 73
                    || deviceType == 74 || deviceType == 75 || deviceType == 76 || deviceType == 126
                    || deviceType == 127 || deviceType == 155 || deviceType == 156 || deviceType == 157
                    || deviceType == 158 || deviceType == 159)) {
                return true;
            }
        }
        return false;
    }

    /**
     * E1b7 等非智能影音盒(影音盒类型码是19) 不作为网关设备
     *
     * @return
     */
    public static boolean isModelE1b7NotType19(String model, int deviceType) {
        return isModelE1b7String(model) && deviceType != 19;
    }

    public static boolean isType19999012Flag3(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 19999012) {
            String model = device.getModel();
            // This model passes without a table lookup; other 19999012 models need flag 3.
            if (StringUtil2.equalsText(model, "89956dfa390e4334acf58dd8817ed0ae")) {
                return true;
            }
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(model);
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 3) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModel67Not1(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (deviceDesc != null && device.getDeviceType() == 0 && (deviceDesc.getDeviceFlag() == 6 || deviceDesc.getDeviceFlag() == 7)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBoundToType518ById(String deviceId) {
        return isBoundToType518(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isType300Sub481OrType508(Device device) {
        return device != null
                && (device.getDeviceType() == 300 && device.getSubDeviceType() == 481 || device.getDeviceType() == 508);
    }

    public static boolean isType67Sub70Or73(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (isType67(device) && (deviceType == 70 || deviceType == 73)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModelGroupCdf3(Device device) {
        if (device == null) {
            return false;
        }
        return device.getModel() != null && (device.getModel().equalsIgnoreCase("cdf36cb86b964b47855f0c188d79dbdf")
                || device.getModel().equalsIgnoreCase("1f7c51362dee4578bca9bd53d64a06fd")
                || device.getModel().equalsIgnoreCase("a9259fc37aad447ea6633a23f07bec7b")
                || device.getModel().equalsIgnoreCase("68c8441256624539bb71c10e0b8a0402"));
    }

    public static boolean isType19999012Flag4(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 19999012) {
            String model = device.getModel();
            if (StringUtil2.equalsText(model, "6d386b36fdf04896902bc0dcf0633d04")) {
                return true;
            }
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(model);
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 4) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModel77d7(Device device) {
        return device != null && "77d7db0814894e96b14062f71c508c3a".equals(device.getModel());
    }

    public static boolean isType112OrType153Sub112(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 112) {
            return true;
        }
        if (isType153Sub112(device)) {
            return true;
        }
        return false;
    }

    public static boolean isType503Sub1069(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 503 && device.getSubDeviceType() == 1069;
    }

    /**
     * 父设备为类型67的子设备
     */
    public static boolean isType67SubDevice(Device device) {
        // Types 67, 44 and 45 are excluded. Lookup order is the device id marker 67001, then the
        // uid marker 67, then unboundCache, then the main device from the database.
        boolean result = false;
        if (device != null && device.getDeviceType() != 67 && device.getDeviceType() != 44
                && device.getDeviceType() != 45) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId) && deviceTypeCache.containsKey(deviceId)) {
                return deviceTypeCache.get(deviceId).intValue() == 67001;
            }
            if (!TextUtils.isEmpty(device.getUid()) && deviceTypeCache.containsKey(device.getUid())) {
                return deviceTypeCache.get(device.getUid()).intValue() == 67;
            }
            // Once a uid is in unboundCache, every later device of that uid answers false without
            // a lookup, unless its id or uid is already cached as type 67.
            if (!TextUtils.isEmpty(device.getUid()) && unboundCache.containsKey(device.getUid())) {
                return unboundCache.get(device.getUid()).booleanValue();
            }
            if (!TextUtils.isEmpty(deviceId)) {
                Device mainDevice = DeviceDao2.getInstance().getMainDevice(device.getDeviceId());
                if (mainDevice != null && mainDevice.getDeviceType() == 67) {
                    result = true;
                }
                if (result) {
                    deviceTypeCache.put(deviceId, 67001);
                    if (!TextUtils.isEmpty(device.getUid())) {
                        deviceTypeCache.put(device.getUid(), 67);
                        return result;
                    }
                } else if (!TextUtils.isEmpty(device.getUid()) && mainDevice == null) {
                    // Only a missing main device is remembered. A main device of another type is
                    // not cached and is queried again.
                    unboundCache.put(device.getUid(), Boolean.FALSE);
                }
            }
        }
        return result;
    }

    public static boolean isType16Or132(Device device) {
        return device.getDeviceType() == 16 || device.getDeviceType() == 132;
    }

    private boolean isLocalGatewayType(String uid, int deviceType) {
        // Types 43, 52, 29, 31, 30 and 67 pass outright. Type 14 is rejected without reading the
        // wifi flag. Types 57, 120, 66, 65 and 19999002 pass. Any other type passes only when the
        // uid's wifi flag is 1.
        if (deviceType != 43 && deviceType != 52 && deviceType != 29 && deviceType != 31 && deviceType != 30 && deviceType != 67) {
            if (deviceType != 14) {
                if (deviceType == 57 || deviceType == 120 || deviceType == 66 || deviceType == 65 || deviceType == 19999002) {
                    return true;
                }
                if (getWifiFlagByUid(uid) == 1) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * DeviceType: 107
     *
     * @return
     */
    public static boolean isType107OrSub(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 107) {
            return true;
        }
        return isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 400 || device.getSubDeviceType() == 401
                || device.getSubDeviceType() == 462 || device.getSubDeviceType() == 463);
    }

    public static boolean isSub1068(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 1068;
    }

    public static boolean isType507Sub1006(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 507 && device.getSubDeviceType() == 1006;
    }

    /**
     * 关联设备为类型150的遥控子设备
     */
    public static boolean isType150SubDevice(Device device) {
        // Only types 5, 6, 32, 58 and 59 with app device id 65533 qualify. The link followed is
        // the bridge device, not the main device. A positive result is cached as 30002 under the
        // id and 150 under the uid.
        boolean result = false;
        if (device != null && device.getDeviceType() != 150 && (device.getDeviceType() == 5
                || device.getDeviceType() == 6 || device.getDeviceType() == 32 || device.getDeviceType() == 59
                || device.getDeviceType() == 58) && device.getAppDeviceId() == 65533) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId) && deviceTypeCache.containsKey(deviceId)) {
                return deviceTypeCache.get(deviceId).intValue() == 30002;
            }
            if (!TextUtils.isEmpty(device.getUid()) && deviceTypeCache.containsKey(device.getUid())) {
                return isRemoteType(device) && deviceTypeCache.get(device.getUid()).intValue() == 150;
            }
            if (!TextUtils.isEmpty(deviceId)) {
                Device bridgeDevice = DeviceDao2.getInstance().getBridgeDevice(device.getDeviceId());
                if (bridgeDevice != null && bridgeDevice.getDeviceType() == 150) {
                    result = true;
                }
                if (result) {
                    deviceTypeCache.put(deviceId, 30002);
                    if (!TextUtils.isEmpty(device.getUid())) {
                        deviceTypeCache.put(device.getUid(), 150);
                    }
                }
            }
        }
        return result;
    }

    public static boolean isType67Sub155To159(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (isType67(device) && (deviceType == 155 || deviceType == 156 || deviceType == 157 || deviceType == 158
                    || deviceType == 159)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isType38Flag2(Device device) {
        return device.getDeviceType() == 38 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 2;
    }

    public static boolean isType107OrSubUnite(UniteDevice device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 107) {
            return true;
        }
        return isSubDeviceRangeUnite(device) && (device.getSubDeviceType() == 400 || device.getSubDeviceType() == 401
                || device.getSubDeviceType() == 462 || device.getSubDeviceType() == 463);
    }

    public static boolean isSub1068ById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return isSub1068(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isType501Sub1007(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 501 && device.getSubDeviceType() == 1007;
    }

    public static boolean isRemoteType(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            return deviceType == 5 || deviceType == 6 || deviceType == 32 || deviceType == 58 || deviceType == 59;
        }
        return false;
    }

    public static boolean isType67OtherDevice(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (isType67SubDevice(device) && deviceType != 52 && deviceType != 58 && deviceType != 7 && deviceType != 5
                    && deviceType != 6 && deviceType != 59 && deviceType != 32 && deviceType != 60 && deviceType != 119
                    && deviceType != 146) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMixPadUid(Context context, String uid) {
        return isMixpadPrefix(getInstance().getCachedModel(uid));
    }

    public static boolean isType67(Device device) {
        MyLogger.kLog().d(device);
        // isType67OrSubDevice records the uid as 67 when it passes. The result excludes type 67
        // itself and types 32, 5, 6, 58, 59, 7, 60, 119 and 146.
        if (isType67OrSubDevice(device)) {
            int deviceType = device.getDeviceType();
            if (deviceType != 67 && deviceType != 32 && deviceType != 5 && deviceType != 6 && deviceType != 58
                    && deviceType != 59 && deviceType != 7 && deviceType != 60 && deviceType != 119 && deviceType != 146) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlacklistModel(Device device) {
        return device != null &&
                ("9f1b8a92e78d49b4ab8742a30b04e2c3".equals(device.getModel()) ||
                        "87f2c4c4623149b6a96cdbed54445596".equals(device.getModel()) ||
                        "447f09f2bcf04b5d8d5696c56ae5dc95".equals(device.getModel()) ||
                        "cf31218e11c547179c9c9ade6a492799".equals(device.getModel()) ||
                        "6e2f218bd0684a75886b2f9b543186b0".equals(device.getModel()) ||
                        "444d25f1e5824f0e949339e2bb8b9da0".equals(device.getModel()));
    }

    public static boolean isType503Sub1068ByUid(String uid) {
        return isSub1068(DeviceDao2.getInstance().getDeviceByUidAndSubType(uid, 503, 1068));
    }

    public static boolean isFlag19or26(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (!deviceModel.equalsIgnoreCase("MixPadMML") && !deviceModel.equalsIgnoreCase("MixPadMM3")) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(deviceModel);
            // MixPadMML and MixPadMM3 pass by name, in any case, without a table lookup.
            return deviceDesc != null && (deviceDesc.getDeviceFlag() == 19 || deviceDesc.getDeviceFlag() == 26);
        }
        return true;
    }

    public static boolean isMixpadPrefix(String deviceModel) {
        // A case-insensitive "mixpad" prefix, or one of the listed numeric models.
        return !TextUtils.isEmpty(deviceModel) && (deviceModel.toLowerCase().indexOf("Mixpad".toLowerCase()) == 0
                || StringUtil2.equalsText(deviceModel, "2400000005")
                || StringUtil2.equalsText(deviceModel, "2400000014") || StringUtil2.equalsText(deviceModel, "2400000015")
                || StringUtil2.equalsText(deviceModel, "2400000016")
                || StringUtil2.equalsText(deviceModel, "2400000019"));
    }

    public static boolean isSub409(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 409;
    }

    public static boolean isNoGateway(Device device) {
        return isModelGroup9fbf(device) || isBlacklistModel(device) || isModel2d56(device) || isType107OrSub(device)
                || isModelC5a3Or77d7(device) || isType130(device);
    }

    public static boolean isSensorType(int deviceType, int subDeviceType) {
        if (deviceType != 26 && deviceType != 46 && deviceType != 47 && deviceType != 48 && deviceType != 49
                && deviceType != 27 && deviceType != 25 && deviceType != 55 && deviceType != 54 && deviceType != 583
                && deviceType != 56 && deviceType != 93) {
            return false;
        }
        if (deviceType == 93 && (subDeviceType == 46 || subDeviceType == 25)) {
            return true;
        }
        // Listed types other than 93 pass for any sub type. Type 93 passes only for sub types 46,
        // 25, -1 and 96.
        return deviceType != 93 || subDeviceType == -1 || subDeviceType == 96;
    }

    public static boolean isMirrorModel(Device device) {
        if (device != null) {
            String model = device.getModel();
            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase("VirtualModelidForMirror")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isType114Flag8(Device device) {
        return device != null && device.getDeviceType() == 114 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 8;
    }

    public static boolean isSub1026Or1031(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 1026 || device.getSubDeviceType() == 1031);
    }

    public static boolean isSub409ById(String deviceId) {
        return isSub409(DeviceDao2.getInstance().getDevice(deviceId));
    }

    private static boolean isFlag1(int deviceFlag) {
        return deviceFlag == 1;
    }

    public static boolean isOneOf(Device device) {
        return device != null
                && (device.getDeviceType() == -2 || device.getDeviceType() == 10087 || device.getDeviceType() == 10086);
    }

    public static boolean isType300Sub400Or401(Device device) {
        return device.getDeviceType() == 300 && (device.getSubDeviceType() == 400 || device.getSubDeviceType() == 401);
    }

    public static boolean isType74Or111Or39(Device device) {
        return device.getDeviceType() == 74 || device.getDeviceType() == 111 || device.getDeviceType() == 39;
    }

    public static boolean isModelC5a3Or77d7(Device device) {
        return device != null && ("c5a37087a84c4110a998bff61a4a3527".equals(device.getModel())
                || "77d7db0814894e96b14062f71c508c3a".equals(device.getModel()));
    }

    public static boolean isDeviceFlag1(Device device) {
        int defaultFlag = 0;
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(model);
        return isFlag1(deviceDesc != null ? deviceDesc.getDeviceFlag() : defaultFlag);
    }

    public static boolean isType130(Device device) {
        return device != null && device.getDeviceType() == 130;
    }

    public static boolean isMixpadD(Device device) {
        if (device != null) {
            return StringUtil2.equalsText(device.getModel(), "VirtualModelidForMixpadD");
        }
        return false;
    }

    public static boolean isType505Sub450OrType503Sub449(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 505 && device.getSubDeviceType() == 450) {
            return true;
        }
        return device.getDeviceType() == 503 && device.getSubDeviceType() == 449;
    }

    public static boolean isModelE6d3Or558f(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        return "e6d33d90e90b432889ea137e05807844".equals(model) || "558f55a956e2476ea9a15a8dcb21b8e4".equals(model);
    }

    public static boolean isModelGroup9fbf(Device device) {
        return device != null && ("9fbf0f1fc370403aae30886c2fcc6cf1".equals(device.getModel())
                || "569a0cf195154c4f8282ef931265d33c".equals(device.getModel())
                || "120cbaca18a54675ab501a696d469805".equals(device.getModel())
                || "5834462077cb41fdbea80c8b071e1e24".equals(device.getModel()));
    }

    public static boolean isMixpadDById(String deviceId) {
        return isMixpadD(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isType505Sub450ById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }
        return isType505Sub450OrType503Sub449(device);
    }

    public static boolean isV4ByUid(String uid) {
        return isV4(DeviceDao2.getInstance().getDeviceByUidAndSubType(uid, 503, 435));
    }

    public static boolean isType507Sub1133(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 507 && device.getSubDeviceType() == 1133;
    }

    public static boolean isSc10Prefix(String deviceModel) {
        if (deviceModel != null) {
            // startsWith is case-sensitive, while the equalsIgnoreCase tests cover only the bare
            // name. So "SC10-A" and "sc10" pass, but "sc10-a" does not.
            return deviceModel.startsWith("SC10") ||
                    deviceModel.equalsIgnoreCase("SC10") ||
                    deviceModel.startsWith("SN10") ||
                    deviceModel.equalsIgnoreCase("SN10");
        }
        return false;
    }

    public static boolean isMixpadDLight(Device device) {
        if (device != null && device.getDeviceType() == 0 && StringUtil2.equalsText(device.getModel(), "VirtualModelidForMixpadD")) {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getSetting(device.getDeviceId(), "light_type");
            // A missing light_type setting counts as a light, as does the value "0"; any other
            // value does not.
            if (deviceSetting == null || StringUtil2.equalsText(deviceSetting.getParamValue(), "0")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isType505Sub434(Device device) {
        return device != null && device.getDeviceType() == 505 && device.getSubDeviceType() == 434;
    }

    public static boolean isX4ById(String uid) {
        Device mDevice = DeviceDao2.getInstance().getDeviceByUidAndSubType(uid, 503, 436);
        return isX4(mDevice == null ? DeviceDao2.getInstance().getDeviceByUidAndSubType(uid, 503, 439) : mDevice);
    }

    public static boolean isType508Sub1129(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 508 && device.getSubDeviceType() == 1129;
    }

    public static boolean isType108(Device device) {
        return device != null && device.getDeviceType() == 108;
    }

    public static boolean isType145Device(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 145;
    }

    public static boolean isType140or142(Device device) {
        return device != null && device.getDeviceType() == 153
                && (device.getSubDeviceType() == 142 || device.getSubDeviceType() == 140);
    }

    public static boolean isT4(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return isType505Sub434(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isType516Sub1134(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 516 && device.getSubDeviceType() == 1134;
    }

    public static boolean isType153Sub142(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 142;
    }

    public static boolean isV4(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 503 && (device.getSubDeviceType() == 435 || device.getSubDeviceType() == 432);
    }

    private static boolean isHubModel845(String deviceModel) {
        return "2400000845".equals(deviceModel) || "2400000846".equals(deviceModel) || "2400000847".equals(deviceModel);
    }

    public static boolean isType405SubByUid(String uid) {
        return isType405Sub(DeviceDao2.getInstance().getDeviceByUid(uid));
    }

    public static boolean isType507Or516Or508Special(Device device) {
        return isType507Sub1133(device) || isType516Sub1134(device) || isType508Sub1129(device);
    }

    public static boolean isSub428(Device device) {
        if (device == null) {
            return false;
        }
        return isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 428;
    }

    public static boolean isType153Sub140(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 140;
    }

    public static boolean isV4ById(String deviceId) {
        return isV4(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isOldFreshAir(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 108
                && "AIDES.OldFreshAir.KF-800".equals(device.getModel());
    }

    public static boolean isX4(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() != 503) {
            return false;
        }
        // Sub type 439 is enough, while 436 also has to pass isGatewayDevice.
        if (device.getSubDeviceType() == 436) {
            return isType503Sub436Gateway(device);
        }
        return device.getSubDeviceType() == 439;
    }

    public static boolean isType520Related(Device device) {
        // device must not be null. Sub type 456 passes with any device type.
        return device.getDeviceType() == 520 || device.getSubDeviceType() == 456 || getInstance().isType518Sub1040(device)
                || getInstance().isMixPad2400000006(device);
    }

    public static boolean isType153Sub108(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 108;
    }

    public static boolean isX4ByDeviceId(String deviceId) {
        return isX4(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isType590ById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 590;
    }

    public static boolean hasThingModelActions(int subDeviceType) {
        ThingModelClass thingModelClass = ThingModelManager.getInstance().getClassBySubDeviceType(subDeviceType);
        if (thingModelClass == null) {
            return false;
        }
        // A null or empty action list counts as having no actions.
        return thingModelClass.getActions() != null && thingModelClass.getActions().size() != 0;
    }

    public static boolean isSupportVersion(String deviceId) {
        return VersionUtil.isSupportedVersion(SceneLinkageUtil.getDeviceVersion(deviceId));
    }

    public static boolean isHitachiFreshAir(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 108
                && "HITACHI.FreshAir.V1".equals(device.getModel());
    }

    public static boolean isType503Sub435(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 503 && device.getSubDeviceType() == 435;
    }

    public static boolean isBoundToType590(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 500) {
            String objectValue = ObjectModelPropertyMap.BIND_DEVICE.getObjectValue(device.getDeviceId());
            // With a bind property, the bound device must exist and be type 590.
            if (!TextUtils.isEmpty(objectValue)) {
                Device bindDevice = DeviceDao2.getInstance().getDevice(objectValue);
                if (bindDevice == null) {
                    return false;
                }
                if (isType590ById(bindDevice.getDeviceId())) {
                    return true;
                }
            } else {
                // Without a bind property, the device at the same ext address in the current
                // family decides, and it must be a supported type 518 device.
                Device bindDevice = DeviceDao2.getInstance().getDeviceByExtAddr(device.getExtAddr(), FamilyHelper.getCurrentFamilyId());
                if (bindDevice != null && getInstance().isSupportedType518(bindDevice)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppliancesWritable(Device device) {
        if (device == null) {
            return false;
        }
        if (DeviceTypeUtil.supportsAppliances(device.getModel())) {
            return true;
        }
        String[] valueNames = {ObjectModelPropertyMap.appliancesType.getValueName(), ObjectModelPropertyMap.appliancesLinkType.getValueName()};
        return isPropertyWritable(device, ObjectModelPropertyMap.appliancesType.getKey(), valueNames);
    }

    public static boolean isType503Or505SpecialSub(Device device) {
        if (device != null) {
            // Type 503 or 505 with any listed sub type; the sub type is not tied to either of the
            // two types.
            return (device.getDeviceType() == 503 || device.getDeviceType() == 505) && (device.getSubDeviceType() == 434
                    || device.getSubDeviceType() == 449 || device.getSubDeviceType() == 450
                    || device.getSubDeviceType() == 432 || device.getSubDeviceType() == 435
                    || device.getSubDeviceType() == 436 || device.getSubDeviceType() == 1068
                    || device.getSubDeviceType() == 1069 || device.getSubDeviceType() == 439);
        }
        return false;
    }

    public static boolean isHoltopFreshAir(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 108
                && ("HOLTOP.FreshAir.HR-01".equals(device.getModel())
                || "HOLTOP.FreshAir.HR-01-485".equals(device.getModel()));
    }

    public static boolean isZ4(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return isType503Sub435(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isModel3c4eGroup(String deviceModel) {
        return deviceModel != null && (deviceModel.equalsIgnoreCase("3c4e4fc81ed442efaf69353effcdfc5f")
                || deviceModel.equalsIgnoreCase("51725b7bcba945c8a595b325127461e9")
                || deviceModel.equalsIgnoreCase("ff79f9de706240269103bb6314eb2e7e"));
    }

    public static boolean isMainPropertyWritable(Device device) {
        if (device == null) {
            return false;
        }
        String[] valueNames = {ObjectModelPropertyMap.MAIN_PROPERTY.getValueName()};
        return isPropertyWritable(device, ObjectModelPropertyMap.MAIN_PROPERTY.getKey(), valueNames);
    }

    public static boolean isScModel(String deviceModel) {
        return isScPanelModel(deviceModel) || isModelBd8e(deviceModel) || isSc12(deviceModel) || isSc32(deviceModel);
    }

    public static boolean isType503Or505SpecialSubById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return isType503Or505SpecialSub(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isNatherFreshAir(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 108
                && "NATHER.OldFreshAir.KD-1-E".equals(device.getModel());
    }

    public static boolean isType503Sub432(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 503 && device.getSubDeviceType() == 432;
    }

    /**
     * 物模型中对应服务的属性是否可写
     */
    public static boolean isPropertyWritable(Device device, String serverName, String[] propertyNames) {
        // device must not be null: isModelTypeInList accepts null, but the next line dereferences
        // it. For model types 1 and 2 the thing-model class is found by model and sub type,
        // otherwise by sub type alone.
        boolean inList = getInstance().isModelTypeInList(device);
        String model = device.getModel();
        int subDeviceType = device.getSubDeviceType();
        ThingModelClass thingModelClass;
        if (inList) {
            thingModelClass = ThingModelManager.getInstance().getClassByModel(model, subDeviceType);
        } else {
            thingModelClass = ThingModelManager.getInstance().getClassBySubDeviceType(subDeviceType);
        }
        if (thingModelClass == null) {
            return false;
        }
        // Only the first server whose name equals serverName is examined; if none matches, the
        // result is false.
        if (thingModelClass.getServerList() != null && thingModelClass.getServerList().size() != 0) {
            Iterator<ThingModelServer> iterator = thingModelClass.getServerList().iterator();
            ThingModelServer server;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                server = iterator.next();
            } while (!serverName.equals(server.getServerName()));
            if (server.getProperties() != null && server.getProperties().size() != 0) {
                for (ServerProperties properties : server.getProperties()) {
                    for (String propertyName : propertyNames) {
                        // The first property whose name appears in propertyNames decides. Its
                        // access must be exactly "rw", and later matching properties are never
                        // looked at.
                        if (propertyName.equals(properties.getName())) {
                            return "rw".equals(properties.getRw());
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isType112(Device device) {
        return device != null && device.getDeviceType() == 112;
    }

    public static final ProductManager getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean isModel7c8fGroup(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        return "7c8f476a0f764cd4b994bc73d07c906d".equals(model) || "b43127eac1ee4023a1d1e9f93b0a597e".equals(model)
                || "27dc46bbc7424ca7bf78f753d6b84b40".equals(model) || "a4de2207393e4c528ce7404a804219b0".equals(model);
    }

    public static boolean isSub1025Group(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 1025 || device.getSubDeviceType() == 1030
                || device.getSubDeviceType() == 1073);
    }

    public static boolean isOtherFreshAir(Device device) {
        return isType153Sub108(device) && !isNatherFreshAir(device) && !isOldFreshAir(device);
    }

    public static boolean isType405Sub(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 405;
    }

    public static boolean isType500To505OrSub402(Device device) {
        if (device == null) {
            return false;
        }
        if (isType300Sub402Or403(device)) {
            return true;
        }
        switch (device.getDeviceType()) {
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
                return true;
            default:
                return false;
        }
    }

    public static boolean isType102Flag5Or6(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        if (device.getDeviceType() == 102) {
            // A type 102 device that shares its ext address with a 135, 136, 137 or 143 device
            // under the same uid is rejected before the flag is read.
            if (CollectionUtils.isNotEmpty(DeviceDao2.getInstance().getDevicesByExtAddr(device.getUid(), device.getExtAddr(), 135, 136, 137, 143))) {
                return false;
            }
            int deviceFlag = new DeviceDescDao().getDeviceFlag(model);
            return deviceFlag == 5 || deviceFlag == 6 || "2810c2403b9c4a5db62cc62d1030d95e".equals(model);
        }
        return false;
    }

    public static boolean isType153Sub147(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 147;
    }

    public static boolean isType405SubById(String deviceId) {
        return isType405Sub(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isHubModel(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            String model = getInstance().getCachedModel(uid);
            if (!TextUtils.isEmpty(model)) {
                String upperModel = model.toUpperCase();
                return upperModel.indexOf("HUB1".toUpperCase()) == 0 || upperModel.indexOf("VIH1".toUpperCase()) == 0
                        || getInstance().isHubByType114(model) || getInstance().isHub845Model(model);
            }
        }
        return false;
    }

    public static boolean isLightLoadDevice(Device device) {
        if (device == null) {
            return false;
        }
        return isLightLoad(device);
    }

    public static boolean isModel447f(Device device) {
        return device != null && "447f09f2bcf04b5d8d5696c56ae5dc95".equals(device.getModel());
    }

    public static String getLockPlayActivity(Device device) {
        // Only a type 300 device of sub type 400 gets the first activity name; null and all other
        // devices get the vertical one.
        if (getInstance().isType300Sub400(device)) {
            return "com.zenlavex.homemate.device.smartlock.LockMediaPlayActivity";
        }
        return "com.zenlavex.homemate.device.smartlock.LockMediaPlayVerticalActivity";
    }

    public static boolean isType153Sub112(Device device) {
        return device != null && device.getDeviceType() == 153 && device.getSubDeviceType() == 112;
    }

    public static boolean isSub453(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 453;
    }

    /**
     * 不支持网关绑定
     *
     * @return
     */
    public static boolean isUnsupportedType(Device device) {
        int deviceType = device.getDeviceType();
        // True for 13, 15, 132, 143, 510, 518, 520, 592, 50, 51, 61 to 63 and 135 to 137. device
        // must not be null.
        if (deviceType != 13 && deviceType != 15 && deviceType != 132 && deviceType != 143 && deviceType != 510
                && deviceType != 518 && deviceType != 520 && deviceType != 592 && deviceType != 50 && deviceType != 51) {
            switch (deviceType) {
                case 61:
                case 62:
                case 63:
                    break;
                default:
                    switch (deviceType) {
                        case 135:
                        case 136:
                        case 137:
                            break;
                        default:
                            return false;
                    }
                    break;
            }
        }
        return true;
    }

    public static boolean isType129Flag2(Device device) {
        if (device != null && device.getDeviceType() == 129) {
            String model = device.getModel();
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(model);
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 2) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGreeTempCtrl(Device device) {
        if (device != null) {
            String model = device.getModel();
            if (!TextUtils.isEmpty(model)) {
                return model.equals("GREE.TempCtrl.CAN-BMS");
            }
        }
        return false;
    }

    public static boolean isSub453ById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return isSub453(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isType592(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 592;
    }

    public static String getInternalModel(String deviceModel) {
        // Reads deviceDescDao without a null check; getInstance() must have run first.
        return deviceDescDao.getDeviceDesc(deviceModel).getInternalModel();
    }

    public static boolean isType501Sub426(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        return deviceType == 501 && subDeviceType == 426;
    }

    public static boolean isHitachiTempCtrl(Device device) {
        if (device != null) {
            String model = device.getModel();
            if (!TextUtils.isEmpty(model)) {
                return model.equals("HITACHI.TempCtrl.CPC-H2M3C");
            }
        }
        return false;
    }

    public static boolean isType300Sub491Or1028(Device device) {
        return device != null && device.getDeviceType() == 300
                && (device.getSubDeviceType() == 491 || device.getSubDeviceType() == 1028);
    }

    public static boolean isMixpadDByIdAlias(String deviceId) {
        return isMixpadDById(deviceId);
    }

    public static List<String> getModels(String first, String second) {
        // deviceDescDao is set only by the constructor, so getInstance() must have run before this
        // static method is called.
        List<DeviceDesc> deviceDescs = deviceDescDao.getDeviceDescs(first, second);
        List<String> models = new ArrayList<>();
        for (DeviceDesc deviceDesc : deviceDescs) {
            models.add(deviceDesc.getModel());
        }
        return models;
    }

    public static boolean isWifiFlag4(String deviceModel) {
        return deviceModel != null && deviceDescDao.getNetFlag("", deviceModel) == 4;
    }

    public static boolean isOtherUid(Device device, String uid) {
        if (device != null && !StringUtil2.isBlank(uid) && !StringUtil2.isBlank(device.getUid())) {
            // For group devices, this is true if any member of the group device types has a uid
            // other than the given one. For other devices, only the device's own uid is compared.
            if (isOneOf(device)) {
                List<Device> devices = DeviceDao2.getInstance().getDevicesByGroupId(device.getGroupId(), DeviceTypeUtil.getGroupDeviceTypes());
                if (devices != null && !devices.isEmpty()) {
                    for (int index = 0; index < devices.size(); index++) {
                        if (!uid.equals(devices.get(index).getUid())) {
                            return true;
                        }
                    }
                }
            } else if (!uid.equals(device.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 负载是否为灯(风扇、喷淋等负载除外)
     */
    public static boolean isLightLoad(Device device) {
        // Only devices whose type lies from 300 to 999 can be light loads; null gives false.
        if (!isSubDeviceRangeDevice(device)) {
            return false;
        }
        // Type 300 is decided by sub type alone, either 402 or 403.
        if (device.getDeviceType() == 300) {
            return isType300Sub402Or403(device) || isType300Sub403(device);
        }
        if (device.getSubDeviceType() == 428) {
            return true;
        }
        if (isType502Sub1061(device) && isType502Sub1061BrightnessOn(device)) {
            return true;
        }
        String objectValue = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
        MyLogger.hzqLog().d("appliances: " + objectValue);
        // Any non-empty appliances value other than a fanTypes entry counts as a light. The match
        // is case-sensitive, and fanTypes carries each spelling to be excluded.
        if (!TextUtils.isEmpty(objectValue)) {
            String[] types = ProductManager.fanTypes;
            for (String type : types) {
                if (type.equals(objectValue)) {
                    return false;
                }
            }
            return true;
        }
        if (!isType300Sub402Or403(device) && device.getDeviceType() != 501 && device.getDeviceType() != 502
                && device.getDeviceType() != 503 && device.getDeviceType() != 504) {
            device.getDeviceType();
        }
        // An in-range device with no appliances value is treated as a light.
        return true;
    }

    public static Device changeDeviceType(Device device) {
        if (isOneOf(device) && device.getDeviceType() == 10) {
            List<GroupMember> groupMemberList = GroupMemberDao.getInstance().getGroupMembers(device.getDeviceId());
            if (groupMemberList != null && groupMemberList.size() > 0) {
                int groupMode = GroupModeUtil.getGroupMode(groupMemberList);
                if (groupMode != 0) {
                    if (groupMode == 1) {
                        device.setDeviceType(502);
                        device.setSubDeviceType(431);
                        return device;
                    }
                    if (groupMode == 2) {
                        device.setDeviceType(503);
                        device.setSubDeviceType(436);
                        return device;
                    }
                    if (groupMode == 3) {
                        device.setDeviceType(504);
                        device.setSubDeviceType(448);
                        return device;
                    }
                    if (groupMode == 4) {
                        device.setDeviceType(505);
                        device.setSubDeviceType(434);
                        return device;
                    }
                } else {
                    device.setDeviceType(501);
                    device.setSubDeviceType(426);
                }
            }
        }
        return device;
    }

    public static List<Integer> getGatewayTypes() {
        // A new list is built on every call, so a caller may change it without affecting others.
        // getGatewayTypeArray keeps this order.
        return new ArrayList() {
            {
                add(13);
                add(135);
                add(136);
                add(137);
                add(143);
                add(518);
                add(61);
                add(62);
                add(15);
                add(63);
                add(50);
                add(132);
                add(51);
                add(16);
                add(11);
                add(30);
                add(67);
                add(592);
            }
        };
    }

    public static boolean isValidDevice(Device mDevice, boolean skipAvailabilityCheck) {
        if (mDevice == null) {
            return false;
        }
        // Order matters. A model-E1b7 device outside type 19 is rejected first. A special device
        // then depends on availability unless skipAvailabilityCheck is true, and in that branch type 150 is not
        // checked.
        if (isModelE1b7(mDevice) && mDevice.getDeviceType() != 19) {
            return false;
        }
        if (DeviceTypeUtil.isSpecialDevice(mDevice) && !skipAvailabilityCheck) {
            return DeviceHelper2.isAvailable(mDevice);
        }
        // Everything else is valid unless it is type 150.
        return mDevice.getDeviceType() != 150;
    }

    public static boolean isGatewayTypeDevice(Device device) {
        if (device == null) {
            return false;
        }
        // Type 518 devices of sub type 1040 or 1018 are excluded, even though 518 is in the
        // gateway type list.
        if (getInstance().isType518Sub1040(device)) {
            return false;
        }
        if (getInstance().isType518Sub1018(device)) {
            return false;
        }
        if (getGatewayTypes().contains(device.getDeviceType())) {
            return true;
        }
        return false;
    }

    public static int[] getGatewayTypeArray() {
        List<Integer> types = getGatewayTypes();
        int[] typeArray = new int[types.size()];
        for (int index = 0; index < types.size(); index++) {
            typeArray[index] = types.get(index).intValue();
        }
        return typeArray;
    }

    public static boolean isType503Sub436Gateway(Device device) {
        if (device == null) {
            return false;
        }
        return device.getSubDeviceType() == 436 && getInstance().isGatewayDevice(device);
    }

    public static boolean isType19999012Sub3(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 19999012 && device.getSubDeviceType() == 3;
    }

    public static boolean isType520Sub456ByIdAlias(String deviceId) {
        return isType520Sub456ById(deviceId);
    }

    public static boolean isGatewayTypeById(String deviceId) {
        return isGatewayTypeDevice(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isModel34e2Group(Device device) {
        if (device != null) {
            // The model must not be null. Sub type 1110 passes whatever the model.
            String model = device.getModel();
            return model.equals("34e25a8282064fc1939e5b777d5a805d") || model.equals("c3442b4ac59b4ba1a83119d938f283ab")
                    || model.equals("b7e305eb329f497384e966fe3fb0ac69")
                    || model.equals("52debf035a1b4a66af56415474646c02")
                    || model.equals("898ca74409a740b28d5841661e72268d")
                    || model.equals("5efef8f5c636421fa723642ff62a1175")
                    || model.equals("1ccaa94c49a84abaa9e38687913947ba")
                    || model.equals("d0e857bfd54f4a12816295db3945a421")
                    || model.equals("987b1869e4944218aa0034750d4ac585")
                    || model.equals("b467083cfc864f5e826459e5d8ea6079")
                    || model.equals("b5db59bfd81e4f1f95dc57fdbba17931") || device.getSubDeviceType() == 1110
                    || model.equals("2f077707a13f4120846e0775df7e2efe");
        }
        return false;
    }

    public static boolean isType300Sub451Or481Or491(Device device) {
        return device != null && device.getDeviceType() == 300 && (device.getSubDeviceType() == 451
                || device.getSubDeviceType() == 481 || device.getSubDeviceType() == 491);
    }

    public static boolean isHubOrMixpad(Context context, String uid) {
        String model = getInstance().getCachedModel(uid);
        return isHubUid(context, uid) || isMixpadPrefix(model) || isHubModel845(model);
    }

    public static boolean isType505Sub450OrType503Sub1069(Device device) {
        if (device == null) {
            return false;
        }
        return isType505Sub450OrType503Sub449(device) || isType503Sub1069(device);
    }

    public static boolean isSub451Or481(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 451 || device.getSubDeviceType() == 481);
    }

    public static boolean isModelBbfeOrC6d3(Device device) {
        return "bbfed49c738948b989911f9f9f73d759".equals(device.getModel())
                || "c6d308100ef24496ae6ab08c24211328".equals(device.getModel());
    }

    public static boolean isSpecialSubDevice(Device device) {
        if (device != null) {
            return isSub408(device) || device.getDeviceType() == 506 || isSub409(device) || isSub453(device)
                    || isType505Sub434(device) || isSub1068(device)
                    || isBoundToType518(device) || device.getDeviceType() == 501 || device.getDeviceType() == 502
                    || device.getDeviceType() == 504 || isV4(device) || isX4(device) || device.getDeviceType() == 522
                    || device.getDeviceType() == 507 || device.getDeviceType() == 516 || device.getDeviceType() == 508;
        }
        return false;
    }

    public static boolean isType505Sub450OrType503Sub1069ById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return isType505Sub450OrType503Sub1069(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isWifiModuleDevice(Device device) {
        if (device == null) {
            return false;
        }
        int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
        // Flags 6 and 8 are rejected before any of the other checks.
        if (deviceFlag != 6 && deviceFlag != 8) {
            if (getInstance().isType518Wiring(device)) {
                return true;
            }
            if (getInstance().isType510Sub440(device)) {
                return true;
            }
            if (VersionUtil.isNewVersion(device)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialSubDeviceById(String deviceId) {
        return isSpecialSubDevice(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isModel444d(Device device) {
        return device != null && "444d25f1e5824f0e949339e2bb8b9da0".equals(device.getModel());
    }

    public static boolean isScPanelModel(String deviceModel) {
        if (deviceModel != null) {
            return isSc20(deviceModel) || isSc30(deviceModel) || isModel6288(deviceModel) || isSc32(deviceModel);
        }
        return false;
    }

    public static boolean isType132Or16OrModel3c4e(Device device) {
        if (device != null) {
            return device.getDeviceType() == 132 || device.getDeviceType() == 16 || isModel3c4eGroup(device.getModel());
        }
        return false;
    }

    public static boolean isSpecialCombo(int deviceType, int deviceFlag, int subDeviceType) {
        // Reads as (type 36 and flag 4) or sub type 1109; sub type 1109 passes whatever the type
        // and flag.
        return deviceType == 36 && deviceFlag == 4 || subDeviceType == 1109;
    }

    public static boolean isMixpadHubUid(String uid) {
        return !TextUtils.isEmpty(uid)
                && StringUtil2.equalsText(uid, SharedPreferencesUtil.getString3("KEY_MIXPAD_HUB_UID"));
    }

    public static boolean isType52Flag(Device device) {
        int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
        return device.getDeviceType() == 52 && (deviceFlag == 5 || deviceFlag == 8 || deviceFlag == 9 || deviceFlag == 10 || deviceFlag == 11);
    }

    public static boolean isModelForTypes(String deviceModel, int deviceType) {
        if (deviceModel != null && !StringUtil2.isBlank(deviceModel)) {
            // && binds tighter than ||, so this reads as three cases. First, a model from the
            // three-item list with type 513 or 81. Second, the deccb model with any type. Third,
            // one of the first two models with type 590.
            return Arrays.asList(new String[]{"5b610c68e56942fba5909485102d664b", "0ce73b942da448a8ba466dd4e8654040",
                    "0000000867"}).contains(deviceModel) && Arrays.asList(new Integer[]{513, 81}).contains(deviceType)
                    || deviceModel.equals("deccb369dee84984a3753cfe60fbdb01") || (deviceModel.equals("5b610c68e56942fba5909485102d664b")
                    || deviceModel.equals("0ce73b942da448a8ba466dd4e8654040")) && deviceType == 590;
        }
        return false;
    }

    public static boolean isType46To49(int deviceType) {
        return deviceType == 46 || deviceType == 48 || deviceType == 47 || deviceType == 49;
    }

    public static boolean isType300Sub403(Device device) {
        return device != null && device.getDeviceType() == 300 && device.getSubDeviceType() == 403;
    }

    public static boolean isModel33ab(Device device) {
        if (device != null) {
            return device.getModel().equals("33abb25852a6470d81143696b4ed9294");
        }
        return false;
    }

    public static boolean isModelBd8e(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("bd8e0c174f614d15bcfa73535d3cd41a");
        }
        return false;
    }

    public static boolean isModelB74d(String deviceModel) {
        if (deviceModel != null && !StringUtil2.isBlank(deviceModel)) {
            return deviceModel.equals("b74dc613d57047ddad609b7b3d36e01c");
        }
        return false;
    }

    public static boolean isType300Sub402(Device device) {
        return device != null && device.getDeviceType() == 300 && device.getSubDeviceType() == 402;
    }

    public static boolean isModel740e(Device device) {
        if (device != null) {
            return device.getModel().equals("740ea51b9b014df68850f61843f8818b");
        }
        return false;
    }

    public static boolean isSc12(String modelId) {
        if (modelId != null) {
            return modelId.equalsIgnoreCase("SC12") || modelId.equalsIgnoreCase("SC12_test");
        }
        return false;
    }

    public static boolean hasFlag4Sensor(Device device) {
        if (device != null) {
            // For group sub type 4, any member with flag 4 passes, and a group with no member ids
            // falls through to false. Other devices pass only as type 38 with flag 4.
            if (getInstance().isGroupSub4(device)) {
                List<String> deviceIds = GroupMemberDao.getInstance().getMemberDeviceIds(device.getDeviceId());
                if (CollectionUtils.isNotEmpty(deviceIds)) {
                    DeviceDescDao descDao = new DeviceDescDao();
                    for (String deviceId : deviceIds) {
                        Device member = DeviceDao2.getInstance().getDevice(deviceId);
                        if (member != null) {
                            DeviceDesc deviceDesc = descDao.getDeviceDesc(member.getModel());
                            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 4) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            } else if (38 == device.getDeviceType()) {
                String model = device.getModel();
                DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(model);
                if (deviceDesc != null && deviceDesc.getDeviceFlag() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isType300Sub402Or403(Device device) {
        return device != null && device.getDeviceType() == 300
                && (device.getSubDeviceType() == 402 || device.getSubDeviceType() == 403);
    }

    public static boolean isSc20(String modelId) {
        if (modelId != null) {
            return modelId.equalsIgnoreCase("SC20-PT") || modelId.equalsIgnoreCase("SC20Test");
        }
        return false;
    }

    public static boolean isModelSupportedString(String deviceModel) {
        if (deviceModel != null) {
            return isSc10Prefix(deviceModel) || isScPanelModel(deviceModel) || isSc12(deviceModel) || isSc32(deviceModel);
        }
        return false;
    }

    public static boolean hasFlag3Sensor(Device device) {
        if (device != null) {
            // Same shape as hasFlag4Sensor, but with flag 3, and the model4a33 group passes
            // without a table lookup.
            if (getInstance().isGroupSub4(device)) {
                List<String> deviceIds = GroupMemberDao.getInstance().getMemberDeviceIds(device.getDeviceId());
                if (CollectionUtils.isNotEmpty(deviceIds)) {
                    DeviceDescDao descDao = new DeviceDescDao();
                    for (String deviceId : deviceIds) {
                        Device member = DeviceDao2.getInstance().getDevice(deviceId);
                        if (member != null) {
                            String model = member.getModel();
                            if (isModel4a33Group(model)) {
                                return true;
                            }
                            DeviceDesc deviceDesc = descDao.getDeviceDesc(model);
                            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 3) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            } else if (38 == device.getDeviceType()) {
                String model = device.getModel();
                if (isModel4a33Group(model)) {
                    return true;
                }
                DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(model);
                if (deviceDesc != null && deviceDesc.getDeviceFlag() == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isType146OrSelfCompanyType5(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 146) {
            return true;
        }
        return isSelfCompanyType5(device);
    }

    public static boolean isType300Sub402Or403ById(String deviceId) {
        return isType300Sub402Or403(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isSc30(String modelId) {
        if (modelId != null) {
            return modelId.equalsIgnoreCase("SC30PT") || modelId.equalsIgnoreCase("SC-308BA");
        }
        return false;
    }

    public static boolean isBoundToType518OrType510(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        String objectValue = ObjectModelPropertyMap.BIND_DEVICE.getObjectValue(deviceId);
        // The bind property value is used as a device id; an empty value gives false.
        if (!TextUtils.isEmpty(objectValue)) {
            Device device = DeviceDao2.getInstance().getDevice(objectValue);
            if (isType518Device(device) || getInstance().isType510Sub440(device)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModel4a33Group(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        return deviceModel.equalsIgnoreCase("4a33f5ea766a4c96a962b371ffde9943")
                || deviceModel.equalsIgnoreCase("b2eb998d9aa94b19a9c05cd227f522ce")
                || deviceModel.equalsIgnoreCase("2b6cf37f879045a7bd0f90cce3b41255")
                || deviceModel.equalsIgnoreCase("9d97c8b34c924dde979f130848baacbf");
    }

    public static boolean isModel6288(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("62886a601bbd4dc6a613d1e2eef0f044");
        }
        return false;
    }

    public static boolean isSimpleSubDevice(Device device) {
        return getInstance().isSubDevice(device) && !isType405Sub(device) && !isType505Sub434(device) && !isSub428(device)
                && device.getDeviceType() != 520
                && device.getDeviceType() != 501 && device.getDeviceType() != 502 && device.getDeviceType() != 503
                && device.getDeviceType() != 504 && device.getDeviceType() != 505;
    }

    public static boolean isModelB7f6Group(Device device) {
        if (device != null) {
            String model = device.getModel();
            if (isModelB7f6(model) || isModel9521(model) || isModelD019(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSc32(String modelId) {
        if (modelId != null) {
            return modelId.equalsIgnoreCase("SC32PT") || modelId.equalsIgnoreCase("SC32PT_test");
        }
        return false;
    }

    public static boolean isModelBf57(String deviceModel) {
        if (deviceModel != null && !StringUtil2.isBlank(deviceModel)) {
            return deviceModel.equals("bf571aa9578d4e2d8519096ecd24085e");
        }
        return false;
    }

    public static boolean isSimpleSubDeviceRange(Device device) {
        return isSubDeviceRangeDevice(device) && !isType405Sub(device) && !isSub408(device) && !isBoundToType518(device)
                && device.getDeviceType() != 520
                && device.getDeviceType() != 501 && device.getDeviceType() != 502 && device.getDeviceType() != 503
                && device.getDeviceType() != 504 && device.getDeviceType() != 505;
    }

    public static boolean isModelB7f6(String deviceModel) {
        return StringUtil2.equalsText(deviceModel, "b7f6a21d367c4bf59333ed0e944a3ab3");
    }

    /**
     * Two actions on one device: their devices have the same main device (isSameMainDevice).
     */
    public static boolean isSameDevice(Action action, Action otherAction) {
        return isSameMainDevice(action, otherAction);
    }

    public static boolean isSameMainDevice(Action action, Action otherAction) {
        if (action != null && otherAction != null) {
            String deviceId = action.getDeviceId();
            String otherDeviceId = otherAction.getDeviceId();
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(otherDeviceId)) {
                Device device = DeviceDao2.getInstance().getMainDevice(deviceId);
                Device otherDevice = DeviceDao2.getInstance().getMainDevice(otherDeviceId);
                // Both actions must resolve to main devices with the same id. An action whose
                // device has no main device gives false.
                if (device != null && otherDevice != null && StringUtil2.equalsText(device.getDeviceId(), otherDevice.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSpecialModelDevice(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(model);
        int deviceFlag = deviceDesc != null ? deviceDesc.getDeviceFlag() : 0;
        return isSpecialModel(model, device.getDeviceType()) || isSpecialCombo(device.getDeviceType(), deviceFlag, device.getSubDeviceType());
    }

    public static boolean isVihDevice(Device device) {
        boolean result;
        if (device != null && (device.getDeviceType() == 30 || isVihSubDevice(device))) {
            result = true;
        } else {
            result = false;
        }
        // Records the uid as 30 on success. isVihSubDevice then answers true for other devices of
        // this uid, except types 30, 44 and 45, whose ids are not cached.
        if (result && !TextUtils.isEmpty(device.getUid())) {
            deviceTypeCache.put(device.getUid(), 30);
        }
        return result;
    }

    public static boolean isModel9521(String deviceModel) {
        return StringUtil2.equalsText(deviceModel, "95216d0132e24436af754e10bc2e6775");
    }

    public static boolean isSpecialModel(String deviceModel, int deviceType) {
        if (deviceModel != null && !StringUtil2.isBlank(deviceModel)) {
            return isModelBf57(deviceModel) || isModelB74d(deviceModel) || isModelForTypes(deviceModel, deviceType);
        }
        return false;
    }

    public static boolean isVihOrType67(Device device) {
        return isVihDevice(device) || isType67OrSubDevice(device);
    }

    public static boolean isModelD019(String deviceModel) {
        return StringUtil2.equalsText(deviceModel, "d019c738f54a41bf9b9b56149346245b");
    }

    public static boolean isModel847d(Device device) {
        return device != null && "847d7a23c3234e978e57e446d7bf917d".equalsIgnoreCase(device.getModel());
    }

    public static boolean isType0Or38Flag1(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if ((device.getDeviceType() == 0 || device.getDeviceType() == 38) && deviceDesc != null
                    && deviceDesc.getDeviceFlag() == 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModel7052(String deviceModel) {
        return StringUtil2.equalsText(deviceModel, "70529d3bb9664a0c819b54b12026e8b5");
    }

    public static boolean isType520Sub456(Device device) {
        return device != null && device.getDeviceType() == 520 && device.getSubDeviceType() == 456;
    }

    public static boolean isNotModel87f2(Device device) {
        return device != null && !"87f2c4c4623149b6a96cdbed54445596".equals(device.getModel());
    }

    public static boolean isModelFd3d(Device device) {
        return device != null && "fd3da8115bc3465aa6282e1f3f220b1c".equalsIgnoreCase(device.getModel());
    }

    public boolean hasMultipleDevices(Device device) {
        if (device == null) {
            return false;
        }
        String uid = device.getUid();
        // True only for a uid with more than one device; an empty uid gives false.
        return !TextUtils.isEmpty(uid) && DeviceDao2.getInstance().getDeviceCount(uid) > 1;
    }

    public boolean isModel740eOrSh10w(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("740ea51b9b014df68850f61843f8818b") || deviceModel.equalsIgnoreCase("SH10W");
        }
        return false;
    }

    public boolean isModel2400000015(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            return "2400000015".equals(deviceModel);
        }
        return false;
    }

    public boolean isMixPadGXP(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            return isMixPadGXPModel(device.getModel());
        }
        return false;
    }

    public boolean isType52Flag8(Device device) {
        if (device != null && device.getDeviceType() == 52) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 8) {
                return true;
            }
        }
        return false;
    }

    public boolean isType102Flag1Or3(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 102) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
            return deviceFlag == 1 || deviceFlag == 3;
        }
        return false;
    }

    public boolean isSupportedType518(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        String deviceModel = device.getModel();
        return isModelTypeInList(device) && deviceType == 518 && supportedModelList.contains(deviceModel);
    }

    public boolean isMixpadHostE(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            String model = device.getModel();
            if (!TextUtils.isEmpty(model)) {
                if (model.toLowerCase().equals("MixpadHostE".toLowerCase())
                        || model.toLowerCase().equals("MixpadHostE2".toLowerCase())) {
                    return true;
                }
            } else if (new DeviceDescDao().getDeviceFlag(device.getModel()) == 6) {
                return true;
            }
        }
        return false;
    }

    public boolean isMixPadGXPModel(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && deviceModel.toLowerCase().equals("MixPadGXP".toLowerCase());
    }

    public boolean isModel5e9c(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("5e9ccae98b1b47f6935072d8c6e36be3");
        }
        return false;
    }

    public boolean isType102Flag0(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 102 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 0;
    }

    public boolean isType107Flagged(Device device) {
        if (device != null && device.getDeviceType() == 107) {
            return isModelType107Flag3Or5(device.getModel());
        }
        return false;
    }

    public boolean isMixpadHostS2(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            String model = device.getModel();
            if (!TextUtils.isEmpty(model) && model.toLowerCase().equals("MixpadHostS2".toLowerCase())) {
                return true;
            }
            if (new DeviceDescDao().getDeviceFlag(device.getModel()) == 2) {
                return true;
            }
        }
        return false;
    }

    public boolean isType300Sub400(Device device) {
        return device != null && device.getDeviceType() == 300 && device.getSubDeviceType() == 400;
    }

    public boolean isModelType505Sub434(String deviceModel) {
        if (deviceModel != null) {
            try {
                // '@' is deleted rather than split on, and the text is split on commas. At least
                // three parts are needed, and only the last one is read as the device type, so
                // "a,b@c,505" gives parts a, bc, 505. The model's device flag is compared with the
                // sub type number. A non-numeric last part throws NumberFormatException, which is
                // caught here and gives false.
                int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
                String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
                if (!StringUtil2.isBlank(typeText)) {
                    String[] types = typeText.replace("@", "").split(",");
                    if (types.length >= 3 && (Integer.valueOf(types[types.length - 1]).intValue() == 505 && deviceFlag == 434)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean hasType107Flagged(String first, String second) {
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            List<Device> devices = DeviceDao2.getInstance().queryByUidExtAddr(first, second);
            if (CollectionUtils.isNotEmpty(devices)) {
                // Only the first device returned by the query decides.
                return isType107Flagged(devices.get(0));
            }
        }
        return false;
    }

    public boolean isType518Sub1018(Device device) {
        return device != null && device.getDeviceType() == 518 && device.getSubDeviceType() == 1018;
    }

    public boolean isType19999012(Device device) {
        return device != null && device.getDeviceType() == 19999012;
    }

    public boolean isMixPadGGL(Device device) {
        return device != null && device.getDeviceType() == 114 && isMixPadGGLModel(device.getModel());
    }

    public boolean isType300Sub400ById(String deviceId) {
        return isType300Sub400(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isModelType107Flag3Or5(String deviceModel) {
        if (deviceModel != null) {
            // Only the text before the first '@' is read. Split on commas, it must have exactly
            // three parts with the device type third: "a,b,107@x" passes, "a,107" does not. The
            // model's device flag stands in for the sub type. There is no try/catch, so a
            // non-numeric third part throws NumberFormatException to the caller.
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 107
                            && (deviceFlag == 3 || deviceFlag == 5)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isModel20000007d4(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            return "20000007d4".equals(deviceModel);
        }
        return false;
    }

    public boolean isHubWifiFlag(String uid, String deviceModel) {
        int wifiFlag = getWifiFlag(uid, deviceModel);
        MyLogger.commLog().d("uid:" + uid + ",model:" + deviceModel + ",wifiFlag" + WifiFlagUtil.getName(wifiFlag));
        return wifiFlag == 3;
    }

    public boolean isMixPadGGLModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equalsIgnoreCase("MixPadGGL")) {
            return true;
        }
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(deviceModel);
        return deviceDesc != null && deviceDesc.getDeviceFlag() == 13;
    }

    public boolean isWiringModule(Device device) {
        return isType135Flag5(device) || isType136Flag5(device) || isType137Flag5(device) || isType143Flag7(device)
                || isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 424
                || device.getSubDeviceType() == 1107 || device.getSubDeviceType() == 425 || isSupportedType518(device));
    }

    public boolean isModelType300Sub400(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 300 && deviceFlag == 400) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isFlag5Model(String deviceModel) {
        return deviceModel != null && deviceDescDao.getDeviceFlag(deviceModel) == 5;
    }

    public boolean isType518Or581Sub1018Or1088(Device device) {
        if (device != null && (device.getDeviceType() == 518 || device.getDeviceType() == 581)) {
            int subDeviceType = device.getSubDeviceType();
            if (subDeviceType == 1018 || subDeviceType == 1088) {
                return true;
            }
        }
        return false;
    }

    public boolean isType518Sub1040(Device device) {
        return device != null && device.getDeviceType() == 518 && device.getSubDeviceType() == 1040;
    }

    public boolean hasWallSwitch(Device device) {
        boolean result = false;
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 1) {
            if (new DeviceDescDao().getDeviceFlag(device.getModel()) == 5) {
                result = true;
            }
            // A type 1 device passes with flag 5 or with such a device at its ext address; type
            // 102 passes only with the latter.
            if (!result && CollectionUtils.isNotEmpty(DeviceDao2.getInstance().getDevicesByExtAddr(device.getUid(), device.getExtAddr(), 135, 136, 137, 143))) {
                return true;
            }
            return result;
        }
        return device.getDeviceType() == 102
                && CollectionUtils.isNotEmpty(DeviceDao2.getInstance().getDevicesByExtAddr(device.getUid(), device.getExtAddr(), 135, 136, 137, 143));
    }

    public boolean isType300Sub400ByUid(String uid) {
        return isType300Sub400(DeviceDao2.getInstance().getDeviceByUid(uid));
    }

    public boolean isMixpadWithoutSubDevices(Device device) {
        return isHostSeS2Gsa(device) && DeviceDao2.getInstance().getSubDeviceCount(device.getUid()) <= 0;
    }

    public boolean isModelType107Or300(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3) {
                        // Same first-group parse; a non-numeric third part throws here too.
                        int intValue = Integer.valueOf(types[2]);
                        if (intValue == 107) {
                            return deviceFlag == 3 || deviceFlag == 5 || deviceFlag == 6 || deviceFlag == 8 || deviceFlag == 7;
                        }
                        // For a type from 300 to 999, flags 400, 401, 462 and 463 pass, and type
                        // 522 passes whatever its flag.
                        if (isSubDeviceRange(intValue)) {
                            return deviceFlag == 400 || deviceFlag == 401 || intValue == 522 || deviceFlag == 462 || deviceFlag == 463;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isMixpadHostController(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            String model = device.getModel();
            if (TextUtils.isEmpty(model)) {
                return false;
            }
            int deviceFlag = new DeviceDescDao().getDeviceFlag(model);
            // Flags 0, 6 and 7 always count. Flags 2 and 3 count only when the hardware is not
            // new, and any other flag does not count.
            if (deviceFlag != 0 && deviceFlag != 6 && deviceFlag != 7) {
                if (deviceFlag != 2 && deviceFlag != 3) {
                    return false;
                }
                if (MusicVersionUtils.isNewHardware(device)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isModel2000000031(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            return "2000000031".equals(deviceModel);
        }
        return false;
    }

    public boolean isModel2400000016Device(Device device) {
        if (device == null) {
            return false;
        }
        return isModel2400000016(device.getModel());
    }

    public boolean isMixpadOsVersionOk(String uid) {
        Device device = DeviceDao2.getInstance().getMixPadDevice(uid);
        if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getSetting(device.getDeviceId(), "mixpadVersion");
            // Unlike isLauncherVersionOk, a missing setting, a missing osVersion key and malformed
            // JSON all give false. The OS version must be at least 5.14.1.300.
            if (deviceSetting != null && !TextUtils.isEmpty(deviceSetting.getParamValue())) {
                try {
                    String osVersion = new JSONObject(deviceSetting.getParamValue()).optString("osVersion");
                    if (!TextUtils.isEmpty(osVersion)) {
                        return MusicVersionUtils.isVersionAtLeast(osVersion, "5.14.1.300", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean isWifiDevice(Device device) {
        if (device != null) {
            return isWifiModel(device.getModel());
        }
        return false;
    }

    public boolean isModel68bb(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("68bb3f1a74284e2189227bc0259d3363");
        }
        return false;
    }

    public boolean isModel2400000016(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equals("2400000016")) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 30;
    }

    public boolean isType19999012Group(Device device) {
        return isType19999012(device) || isType19999012Sub3(device) || isType19999012Flag3(device) || isType19999012Flag4(device);
    }

    public boolean isHubDevice(Device device) {
        if (device == null) {
            return false;
        }
        int wifiFlag = getWifiFlag(device.getUid(), device.getModel());
        MyLogger.commLog()
                .d("uid:" + device.getUid() + ",model:" + device.getModel() + ",wifiFlag"
                + WifiFlagUtil.getName(wifiFlag));
        // All three must hold: wifi flag 3, type 45 and a hub model for the uid.
        return wifiFlag == 3 && device.getDeviceType() == 45 && isHub(device.getUid());
    }

    public boolean isModel2400000016ById(String deviceId) {
        return isModel2400000016Device(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isGatewayDevice(Device device) {
        // A device without a uid is never a gateway device.
        if (device != null && device.getUid() != null) {
            // isVihOrType67 records the uid as 30 or 67 when it passes.
            if (isVihOrType67(device)) {
                return true;
            }
            if (isType150SubDevice(device)) {
                return true;
            }
            if (isWifiDevice(device)) {
                return true;
            }
            // Type 129 is decided here and never reaches the local-type rules.
            if (device.getDeviceType() == 129) {
                return !isType129Flag2(device);
            }
            if (isType300Sub402Or403(device)) {
                return true;
            }
            if (device.getDeviceType() == 520 && device.getSubDeviceType() == 456) {
                return true;
            }
            return isLocalGatewayType(device.getUid(), device.getDeviceType());
        }
        return false;
    }

    public boolean isRemoteControlType(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        if (deviceType != 3 && deviceType != 8 && deviceType != 39 && deviceType != 42 && deviceType != 70
                && deviceType != 109 && deviceType != 111 && deviceType != 34 && deviceType != 35 && deviceType != 126
                && deviceType != 127) {
            switch (deviceType) {
                case 73:
                case 74:
                case 75:
                    break;
                default:
                    switch (deviceType) {
                        case 155:
                        case 156:
                        case 157:
                        case 158:
                            break;
                        default:
                            // Any type outside the lists passes only as type 4 with flag 1.
                            if (getInstance().isType4Flag1(device)) {
                                return true;
                            }
                            return false;
                    }
                    break;
            }
        }
        return true;
    }

    public boolean isMixPad2400000006(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 114) {
            return isModel2400000006(device.getModel());
        }
        return false;
    }

    public boolean isModel2400000019Device(Device device) {
        if (device == null) {
            return false;
        }
        return isModel2400000019(device.getModel());
    }

    public boolean isNotWifiDevice(DeviceQueryUnbind unbind) {
        if (unbind != null) {
            String model = unbind.getModel();
            return !isWifiGateway(unbind.getUid(), model);
        }
        return false;
    }

    public boolean isModel2400000006(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            if ("2400000006".equals(deviceModel)) {
                return true;
            }
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(deviceModel);
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 29) {
                return true;
            }
        }
        return false;
    }

    public boolean isModel2400000019(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equals("2400000019")) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 35;
    }

    public boolean isType135Flag5(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 135 && deviceDesc != null && deviceDesc.getDeviceFlag() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean isType1Flag6(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 1 && deviceDesc != null && deviceDesc.getDeviceFlag() == 6) {
                return true;
            }
        }
        return false;
    }

    public boolean isType1Flag7(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 1 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 7;
    }

    public boolean isMixPadGALOrType510Or518(Device device) {
        if (device == null) {
            return false;
        }
        return isMixPadGALDevice(device) || isType510Sub440(device) || 518 == device.getDeviceType();
    }

    public boolean isType135Flag6Or8(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 135 && deviceDesc != null
                    && (deviceDesc.getDeviceFlag() == 6 || deviceDesc.getDeviceFlag() == 8)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wi-Fi door lock models (C1 / C1 Plus): locks that join the family by themselves through Wi-Fi
     * instead of through a hub. True when the model is a Wi-Fi model whose product table row is a
     * door lock (device type 107).
     */
    public boolean isFamilyModel(String deviceModel) {
        if (StringUtil2.isBlank(deviceModel) || !isWifiModel(deviceModel) || deviceDescDao == null) {
            return false;
        }
        DeviceDesc deviceDesc = deviceDescDao.getDeviceDesc(deviceModel);
        return deviceDesc != null && "107".equals(deviceDesc.getType());
    }

    public boolean isWifiFlag1Model(String deviceModel) {
        return getWifiFlagByModel(deviceModel) == 1;
    }

    public boolean isType143Flag7(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 143 && deviceDesc != null && deviceDesc.getDeviceFlag() == 7) {
                return true;
            }
        }
        return false;
    }

    public boolean isType300Sub411Group(Device device) {
        if (device != null) {
            // Reads as (type 300 and sub 411) or type 510 or (type 581 and sub type not 1361).
            return device.getDeviceType() == 300 && device.getSubDeviceType() == 411 || device.getDeviceType() == 510
                    || device.getDeviceType() == 581 && device.getSubDeviceType() != 1361;
        }
        return false;
    }

    public boolean isType38Or0Flag2(Device device) {
        if (device.getDeviceType() == 38) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
            MyLogger.hzqLog().i("deviceFlag: " + deviceFlag);
            return deviceFlag == 2;
        }
        if (device.getDeviceType() == 0) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
            return deviceFlag == 2 || deviceFlag == 6 || deviceFlag == 7;
        }
        return false;
    }

    public boolean isType137Flag6Or8(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 137 && deviceDesc != null
                    && (deviceDesc.getDeviceFlag() == 6 || deviceDesc.getDeviceFlag() == 8)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWifiFlag1Uid(String uid) {
        if (StringUtil2.isBlank(uid)) {
            return false;
        }
        return getWifiFlagByUid(uid) == 1;
    }

    public boolean isType516Sub1115(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 516 && device.getSubDeviceType() == 1115;
    }

    public boolean isModelType503Sub1068(String deviceModel) {
        if (deviceModel != null) {
            try {
                // Same '@'-deleting parse as isModelType505Sub434; parse errors give false.
                int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
                String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
                if (!StringUtil2.isBlank(typeText)) {
                    String[] types = typeText.replace("@", "").split(",");
                    if (types.length >= 3 && (Integer.valueOf(types[types.length - 1]).intValue() == 503 && deviceFlag == 1068)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isMixPadMML(Device device) {
        return device != null && device.getDeviceType() == 114 && isFlag19or26(device.getModel());
    }

    public boolean isType137Flag5(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 137 && deviceDesc != null && deviceDesc.getDeviceFlag() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean isType300Sub411ById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null
                && (device.getDeviceType() == 300 && device.getSubDeviceType() == 411 || device.getDeviceType() == 510);
    }

    public boolean isType503OrType38Flagged(Device device) {
        if (device.getDeviceType() == 503) {
            return true;
        }
        if (device.getDeviceType() == 38) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            // Flag 1 needs a version of at least 500; flags 2, 3 and 4 pass whatever the version.
            if (deviceDesc != null && (deviceDesc.getDeviceFlag() == 1 && isVersionAtLeast500(device.getVersion()) || deviceDesc.getDeviceFlag() == 2
                    || deviceDesc.getDeviceFlag() == 3 || deviceDesc.getDeviceFlag() == 4)) {
                return true;
            }
        }
        return false;
    }

    public boolean isType136Flag6Or8(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 136 && deviceDesc != null
                    && (deviceDesc.getDeviceFlag() == 6 || deviceDesc.getDeviceFlag() == 8)) {
                return true;
            }
        }
        return false;
    }

    public boolean isType43Or29Or116(int deviceType) {
        return deviceType == 43 || deviceType == 29 || deviceType == 116;
    }

    public boolean isType136Flag5(Device device) {
        if (device != null) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (device.getDeviceType() == 136 && deviceDesc != null && deviceDesc.getDeviceFlag() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean isGroupMode4(Device device) {
        if (isOneOf(device)) {
            return GroupModeUtil.getGroupMode(GroupMemberDao.getInstance().getGroupMembers(device.getDeviceId())) == 4;
        }
        return isOneOf(device) && device.getSubDeviceType() == 9;
    }

    public boolean isShownOnHomepage(Device device) {
        if (device == null) {
            return false;
        }
        // Non-gateway devices are always shown. A gateway is hidden only when its homepage_hidden
        // setting is exactly "1".
        if (!isGatewayTypeById(device.getDeviceId())) {
            return true;
        }
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getSetting(device.getDeviceId(), "homepage_hidden");
        return deviceSetting == null || !StringUtil2.equalsText("1", deviceSetting.getParamValue());
    }

    /**
     * True for a device that is not itself a Wi-Fi device, i.e. one reached through a hub (its uid),
     * whose hub version then decides what it supports.
     */
    public boolean isNotI8Type(Device device) {
        return device != null && !isWifiDevice(device);
    }

    public boolean isLocalGatewayDevice(Device device) {
        if (device != null) {
            return isType43Or29Or116(device.getDeviceType()) || getInstance().isModel7418OrType102Flag4(device)
                    || isType300Sub402Or403(device) || isSub428(device);
        }
        return false;
    }

    public boolean isType518Sub1107(int deviceType, int subDeviceType) {
        return 518 == deviceType && 1107 == subDeviceType;
    }

    public boolean isGroupSub9ById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }
        return isOneOf(device) && device.getSubDeviceType() == 9;
    }

    public boolean isModelType503Sub435(String deviceModel) {
        if (deviceModel != null) {
            try {
                int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
                String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
                if (!StringUtil2.isBlank(typeText)) {
                    String[] types = typeText.replace("@", "").split(",");
                    if (types.length >= 3 && (Integer.valueOf(types[types.length - 1]).intValue() == 503 && deviceFlag == 435)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isType10NotSpecial(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 10 && !isLightDevice(device);
    }

    public boolean isType57(Device device) {
        return device != null && device.getDeviceType() == 57;
    }

    public boolean isMixpadOrType300Sub411(Device device) {
        if (device != null) {
            if (device.getDeviceType() == 114) {
                return true;
            }
            if (isType300Sub411Group(device)) {
                return true;
            }
        }
        return false;
    }

    public boolean isType52ModelGroup(Device device) {
        return device != null && device.getDeviceType() == 52 && (StringUtil2.equalsText(device.getModel(),
                "8eb0af1a277d4134a465662984fd35f6") || StringUtil2.equalsText(device.getModel(), "82bde3e16563441ab0f9bbc7d2eb4a71")
                || StringUtil2.equalsText(device.getModel(), "cdb52cc05d764c2fbc23cbb48af51e53"));
    }

    public boolean isHubByType114(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            if (isMixpadPrefix(deviceModel)) {
                return true;
            }
            int intValue;
            // Model keys share deviceTypeCache with device ids and uids, and isAlarmHost reads and
            // fills the same entries. Only non-negative parsed types are cached, so an unparsable
            // model is read from the table each time.
            if (deviceTypeCache.containsKey(deviceModel)) {
                intValue = deviceTypeCache.get(deviceModel).intValue();
            } else {
                intValue = DeviceTypeUtil.parseDeviceType(deviceDescDao.getDeviceTypeText(deviceModel));
                if (intValue >= 0) {
                    deviceTypeCache.put(deviceModel, intValue);
                }
            }
            if (intValue == 114) {
                return true;
            }
        }
        return false;
    }

    public boolean isModelType503Sub436Or439(String deviceModel) {
        if (deviceModel != null) {
            try {
                int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
                String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
                if (!StringUtil2.isBlank(typeText)) {
                    String[] types = typeText.replace("@", "").split(",");
                    if (types.length >= 3
                            && (Integer.valueOf(types[types.length - 1]).intValue() == 503 && (deviceFlag == 439 || deviceFlag == 436))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean hasType57Device(String uid) {
        if (deviceDao == null) {
            deviceDao = DeviceDao2.getInstance();
        }
        return deviceDao.getDeviceByType(57, uid) != null;
    }

    public boolean isMixpadUid(String uid) {
        if (StringUtil2.isBlank(uid)) {
            return false;
        }
        List<Device> devices = DeviceDao2.getInstance().getFamilyDevices(FamilyHelper.getCurrentFamilyId());
        if (!CollectionUtils.isEmpty(devices)) {
            // The first family device with this uid decides; later ones are ignored.
            for (Device device : devices) {
                if (uid.equals(device.getUid())) {
                    return isMixpadOrType300Sub411(device);
                }
            }
        }
        return false;
    }

    public boolean isMixPadPML(Device device) {
        if (device != null) {
            return isMixPadPMLModel(device.getModel());
        }
        return false;
    }

    public boolean isType581Sub1088(Device device) {
        return device != null && device.getDeviceType() == 581 && device.getSubDeviceType() == 1088;
    }

    public boolean isModelB003(Device device) {
        return device != null && device.getModel() != null
                && device.getModel().equalsIgnoreCase("b0032863607d4dac80809d39ce36261e");
    }

    public boolean isModelFd12(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("FD-12GKW") || deviceModel.equalsIgnoreCase("8ba8a22d4abd48c69fb4266ae1dcf146");
        }
        return false;
    }

    public boolean isType518Wiring(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 518) {
            return device.getSubDeviceType() == 424 || device.getSubDeviceType() == 1107
                    || device.getSubDeviceType() == 425 || isThermostat(device);
        }
        return false;
    }

    public boolean isModel2400000017Device(Device device) {
        if (device != null) {
            return isModel2400000017(device.getModel());
        }
        return false;
    }

    public boolean isMixPadPMLModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if ("MixPadPML".equalsIgnoreCase(deviceModel)) {
            return true;
        }
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(deviceModel);
        return deviceDesc != null && deviceDesc.getDeviceFlag() == 21;
    }

    public boolean isHub845Model(String deviceModel) {
        return "2400000845".equals(deviceModel) || "2400000846".equals(deviceModel) || "2400000847".equals(deviceModel);
    }

    public boolean isDe55(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("de55d589998440e98e86088b10a7f282");
        }
        return false;
    }

    public boolean isGatewayType(int deviceType, int subDeviceType) {
        // && binds before ||. isGatewayTypeNoSub1088 is the same test without the 581/1088 case.
        return deviceType == 44 || deviceType == 45 || deviceType == 113 || deviceType == 114 || deviceType == 300 && subDeviceType == 411
                || deviceType == 581 && subDeviceType == 1088 || deviceType == 510;
    }

    public boolean isModel2400000017(String deviceModel) {
        if (deviceModel != null) {
            if (deviceModel.equals("2400000017")) {
                return true;
            }
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(deviceModel);
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 31) {
                return true;
            }
        }
        return false;
    }

    public boolean isModelA40000002ADevice(Device device) {
        if (device == null) {
            return false;
        }
        return isModelA40000002A(device.getModel());
    }

    public boolean isType590Sub492Or494(Device device) {
        return device != null && device.getDeviceType() == 590
                && (device.getSubDeviceType() == 492 || device.getSubDeviceType() == 494);
    }

    public boolean isGatewayTypeNoSub1088(int deviceType, int subDeviceType) {
        return deviceType == 44 || deviceType == 45 || deviceType == 113 || deviceType == 114 || deviceType == 300 && subDeviceType == 411 || deviceType == 510;
    }

    public boolean isModel2400000020Device(Device device) {
        if (device != null) {
            return isModel2400000020(device.getModel());
        }
        return false;
    }

    public boolean isModelA40000002A(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equals("A40000002A")) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 33;
    }

    public boolean isType581Sub1088ById(String deviceId) {
        return isType581Sub1088(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isModelType504Sub405(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 504 && deviceFlag == 405) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isType108Flag3(Device device) {
        return device != null && device.getDeviceType() == 108 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 3;
    }

    public boolean isModelType520Sub456(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 520 && deviceFlag == 456) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isWifiGateway(String uid, String deviceModel) {
        int wifiFlag = getWifiFlag(uid, deviceModel);
        // Flags 2, 3, 257 and 4 count as a wifi gateway.
        return wifiFlag == 2 || wifiFlag == 3 || wifiFlag == 257 || wifiFlag == 4;
    }

    public boolean isModel2400000020(String deviceModel) {
        if (deviceModel != null) {
            if (deviceModel.equals("2400000020")) {
                return true;
            }
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(deviceModel);
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 36) {
                return true;
            }
        }
        return false;
    }

    public boolean isModelA40000002AById(String deviceId) {
        return isModelA40000002ADevice(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isType108Flag4(Device device) {
        if (device != null && device.getDeviceType() == 108) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
            MyLogger.sLog().d("deviceFlag:" + deviceFlag);
            if (deviceFlag == 4) {
                return true;
            }
        }
        return false;
    }

    public boolean isWifiGatewayNoMixpad(String uid, String deviceModel) {
        int wifiFlag = getWifiFlag(uid, deviceModel);
        // Same as isWifiGateway without flag 4, which is the flag getWifiFlagByModel gives MixPad
        // and type-114 models.
        return wifiFlag == 2 || wifiFlag == 3 || wifiFlag == 257;
    }

    public boolean isModelA400000034Device(Device device) {
        if (device != null) {
            return isModelA400000034(device.getModel());
        }
        return false;
    }

    public boolean isModel2400000007Device(Device device) {
        if (device == null) {
            return false;
        }
        return isModel2400000007(device.getModel());
    }

    public boolean isType518ModelListed(String deviceModel) {
        return deviceModel.equals("b7313321dbe74da384d136a2a3fa2005") || deviceModel.equals("f0577b42058845d1941391d3f04f871a")
                || deviceModel.equals("f58591161f344ccea242688a6de7d25d") || deviceModel.equals("e8d667cb184b4a2880dd886c23d00976")
                || deviceModel.equals("c2ea8c76f9fe40e5a7de5e8fb8dfb765");
    }

    public boolean isModelType505Sub453(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 505 && deviceFlag == 453) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSubDeviceInList(Device mDevice) {
        if (mDevice == null) {
            return false;
        }
        int deviceType = mDevice.getDeviceType();
        if (deviceType != 300 && deviceType != 522) {
            return false;
        }
        // The sub type is compared as decimal text against the list, and only types 300 and 522
        // are considered.
        return DeviceTypeUtil.getTypeList(35).contains("" + mDevice.getSubDeviceType());
    }

    public boolean isType108Flag0(Device device) {
        return device != null && device.getDeviceType() == 108 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 0;
    }

    public boolean isType507Sub1116(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 507 && device.getSubDeviceType() == 1116;
    }

    public boolean isWifiGatewayUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return isWifiGateway(uid, getCachedModel(uid));
    }

    public boolean isModelA400000034(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equals("A400000034");
        }
        return false;
    }

    public boolean isModel2400000007(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equals("2400000007")) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 28;
    }

    public boolean isType518Model(int deviceType, String deviceModel) {
        return 518 == deviceType && deviceModel.equals("c2ea8c76f9fe40e5a7de5e8fb8dfb765");
    }

    public boolean isType581Sub1361(Device device) {
        return device != null && device.getDeviceType() == 581 && device.getSubDeviceType() == 1361;
    }

    public boolean isSubDeviceInListById(String deviceId) {
        return isSubDeviceInList(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isType108Flag5(Device device) {
        return device != null && device.getDeviceType() == 108 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 5;
    }

    public boolean isWifiGatewayNoMixpadUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return isWifiGatewayNoMixpad(uid, getCachedModel(uid));
    }

    public boolean isMixPadGPLDevice(Device device) {
        if (device != null) {
            return isMixPadGPL(device.getModel());
        }
        return false;
    }

    public boolean isMixpadHostMiniDevice(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            return isMixpadHostMini(device.getModel());
        }
        return false;
    }

    public boolean isType581Sub1361ById(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            return isType581Sub1361(DeviceDao2.getInstance().getDevice(deviceId));
        }
        return false;
    }

    public boolean isType108Flag2(Device device) {
        return device != null && device.getDeviceType() == 108 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 2;
    }

    public boolean isType52(int deviceType) {
        return deviceType == 52;
    }

    public boolean isMixPadGPL(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equals("MixPadGPL")) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 22;
    }

    public boolean isMixpadHostMini(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.toLowerCase().equals("MixpadHostMini".toLowerCase())) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 3;
    }

    public boolean isModel20000008bb(String deviceModel) {
        return deviceModel != null && "20000008bb".equals(deviceModel);
    }

    public boolean isModelWfg1(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("WFG-1") || deviceModel.equalsIgnoreCase("9cddfe4851ee47348e6e2df06fb9e945")
                    || deviceModel.equals("SOC002") || deviceModel.equalsIgnoreCase("c33a2a0f781d4822ac1ccd7e7ca12ae7");
        }
        return false;
    }

    public boolean isSensorSubType(int deviceType, int subDeviceType) {
        if (deviceType != 25 && deviceType != 27) {
            if (deviceType != 93) {
                if (deviceType == 583) {
                    return true;
                }
                switch (deviceType) {
                    case 54:
                    case 55:
                    case 56:
                        return true;
                    default:
                        break;
                }
            } else {
                if (subDeviceType == 25 || subDeviceType == 27 || subDeviceType == 95 || subDeviceType == 1110) {
                    return true;
                }
                switch (subDeviceType) {
                    case 54:
                    case 55:
                    case 56:
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
        return true;
    }

    public boolean isType52Unchecked(Device device) {
        return device.getDeviceType() == 52;
    }

    public boolean isMixPad7ALDevice(Device device) {
        if (device == null) {
            return false;
        }
        return isMixPad7AL(device.getModel());
    }

    public boolean isMixpadFlag16Or24Or25(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
            // Flag 3 on new hardware counts here, which is the case isMixpadHostController
            // rejects.
            if (deviceFlag != 16 && deviceFlag != 24 && deviceFlag != 25) {
                return deviceFlag == 3 && MusicVersionUtils.isNewHardware(device);
            }
            return true;
        }
        return false;
    }

    public boolean isType518ModelB731(int deviceType, String deviceModel) {
        return 518 == deviceType && deviceModel.equals("b7313321dbe74da384d136a2a3fa2005");
    }

    public boolean isModelWfu3(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("WFU-3") || deviceModel.equalsIgnoreCase("46e8c4e5595546268d2d7fed853bf085");
        }
        return false;
    }

    public boolean isType43(int deviceType) {
        return deviceType == 43;
    }

    public boolean isMixPad7AL(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equals("MixPad7AL")) {
            return true;
        }
        return false;
    }

    public boolean isFlag16Or24Model(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(deviceModel);
            if (deviceFlag == 16 || deviceFlag == 24) {
                return true;
            }
        }
        return false;
    }

    public boolean isType518ModelF585(int deviceType, String deviceModel) {
        return 518 == deviceType
                && (deviceModel.equals("f58591161f344ccea242688a6de7d25d") || deviceModel.equals("e8d667cb184b4a2880dd886c23d00976"));
    }

    public boolean isLightSubType(int deviceType, int subDeviceType) {
        if (deviceType != 1 && deviceType != 102) {
            if (deviceType == 10) {
                // Unlike isLightDevice, sub type 0 also counts for type 10.
                return subDeviceType == 10 || subDeviceType == -2 || subDeviceType == 0 || subDeviceType == 24 || subDeviceType == 26 || subDeviceType == 11;
            }
            return false;
        }
        return subDeviceType == 10 || subDeviceType == 24 || subDeviceType == 26 || subDeviceType == 11;
    }

    public boolean isType43Device(Device device) {
        if (device != null) {
            return isType43(device.getDeviceType());
        }
        return false;
    }

    public boolean isMixPadGM2Device(Device device) {
        if (device != null) {
            return isMixPadGM2(device.getModel());
        }
        return false;
    }

    public boolean isType518ModelF05(int deviceType, String deviceModel) {
        return 518 == deviceType && deviceModel.equals("f0577b42058845d1941391d3f04f871a");
    }

    public static boolean isLightDevice(Device device) {
        // device must not be null.
        if (device.getDeviceType() != 1 && device.getDeviceType() != 102) {
            if (device.getDeviceType() == 10) {
                return device.getSubDeviceType() == 10 || device.getSubDeviceType() == -2
                        || device.getSubDeviceType() == 24 || device.getSubDeviceType() == 26
                        || device.getSubDeviceType() == 11;
            }
            return false;
        }
        return device.getSubDeviceType() == 10 || device.getSubDeviceType() == 24 || device.getSubDeviceType() == 26
                || device.getSubDeviceType() == 11;
    }

    public boolean isType102Flag2(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 102 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 2;
    }

    /**
     * 根据uid获取model，依次查内存缓存、本地缓存、网关表
     */
    public String getCachedModel(String uid) {
        // Looks in the memory cache, then GatewayCache, then the gateway table. A model found in
        // storage is written back to both caches. Empty results are not cached, so each miss reads
        // storage again and logs a warning, and the caller may get null or an empty string.
        if (!TextUtils.isEmpty(uid)) {
            String model = modelCache.get(uid);
            if (TextUtils.isEmpty(model)) {
                model = GatewayCache.getModel(uid);
                if (TextUtils.isEmpty(model)) {
                    model = GatewayDao.getInstance().getModel(uid);
                }
                if (!TextUtils.isEmpty(model)) {
                    cacheModel(uid, model);
                    return model;
                }
                MyLogger.kLog().w("Could not found model by " + uid);
            }
            return model;
        }
        return null;
    }

    public boolean isType14Or521(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 14 || deviceType == 521) {
                return true;
            }
        }
        return false;
    }

    public boolean isSub1025To1031(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 1025 || device.getSubDeviceType() == 1030
                || device.getSubDeviceType() == 1073 || device.getSubDeviceType() == 1026
                || device.getSubDeviceType() == 1031);
    }

    public boolean isMixPadGM2(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            if ("MixPadGM2".equalsIgnoreCase(deviceModel)) {
                return true;
            }
            if (new DeviceDescDao().getDeviceFlag(deviceModel) == 25) {
                return true;
            }
        }
        return false;
    }

    public boolean isFlag1088Gateway(String uid) {
        Gateway gateway = GatewayDao.getInstance().getGateway(uid);
        if (gateway != null && !TextUtils.isEmpty(gateway.getModel())) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(gateway.getModel());
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 1088) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocalCamera(Device device) {
        if (device != null) {
            return isLocalCameraType(device.getUid(), device.getDeviceType());
        }
        return false;
    }

    public boolean isType5NotSpecial(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 5 && device.getAppDeviceId() != 65533;
    }

    public boolean isSub1025To1031Or1027(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 1025 || device.getSubDeviceType() == 1030
                || device.getSubDeviceType() == 1073 || device.getSubDeviceType() == 1026
                || device.getSubDeviceType() == 1031 || device.getSubDeviceType() == 1027);
    }

    public boolean isType114Flag0(Device device) {
        return device != null && device.getDeviceType() == 114 && !TextUtils.isEmpty(device.getModel())
                && new DeviceDescDao().getDeviceFlag(device.getModel()) == 0;
    }

    public boolean isType29(int deviceType) {
        return deviceType == 29;
    }

    public boolean isType19999012Device(Device device) {
        if (device == null) {
            return false;
        }
        return 19999012 == device.getDeviceType();
    }

    public String getGatewayInfo(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            return gateway == null ? null : gateway.toString();
        }
        return null;
    }

    public boolean isLocalCameraType(String uid, int deviceType) {
        if (deviceType == 14) {
            CameraInfo cameraInfo = helper.getCameraInfo(uid);
            // Only type 14 with a camera record of type 0 counts.
            if (cameraInfo != null && cameraInfo.getType() == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isType5NotSpecialUnite(UniteDevice device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 5 && device.getAppDeviceId() != 65533;
    }

    public boolean isMixPad7ALById(String deviceId) {
        return isMixPad7ALDevice(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isOtherMixpad(Device device) {
        return !isMixpadHostMiniDevice(device) && !isMixpadHostSE(device) && !isMixpadHostC10(device) && !isMixpadHostE(device)
                && !isMixpadHostS2(device) && !isMixpadFlag16Or24Or25(device) && !isMixpadFlag15(device)
                && !isMixPadGXLDevice(device) && isMixpadOrType300Sub411(device);
    }

    public boolean isType29Device(Device device) {
        if (device != null) {
            return isType29(device.getDeviceType());
        }
        return false;
    }

    public boolean isType0Flagged(Device device) {
        // A MixpadD light or any type 502 device passes before the type-0 rules are applied.
        if (!isMixpadDLight(device) && device.getDeviceType() != 502) {
            if (device.getDeviceType() == 0) {
                DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
                if (deviceDesc != null) {
                    MyLogger.hzqLog()
                            .d(" deviceName: " + device.getDeviceName() + "deviceFlag: " + deviceDesc.getDeviceFlag()
                            + " deviceVersion: " + device.getVersion());
                }
                // Flag 1 needs a version of at least 500; flags 5, 6 and 7 pass whatever the
                // version.
                if (deviceDesc != null && (deviceDesc.getDeviceFlag() == 1 && isVersionAtLeast500(device.getVersion()) || deviceDesc.getDeviceFlag() == 5
                        || deviceDesc.getDeviceFlag() == 6 || deviceDesc.getDeviceFlag() == 7)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public boolean isMixPadGC2AIRById(String deviceId) {
        if (deviceId != null && !TextUtils.isEmpty(deviceId)) {
            Device device = DeviceDao2.getInstance().getDevice(deviceId);
            if (device != null && !TextUtils.isEmpty(device.getModel())) {
                return isGc2Air(device.getModel());
            }
        }
        return false;
    }

    public boolean isRemoteNotSpecial(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        if (deviceType != 5 && deviceType != 6 && deviceType != 32 && deviceType != 33) {
            return false;
        }
        return device.getAppDeviceId() != 65533;
    }

    public boolean isMixPadG7UDevice(Device device) {
        if (device != null) {
            return isMixPadG7U(device.getModel());
        }
        return false;
    }

    public boolean isHostSeS2Gsa(Device device) {
        if (isMixpadOrType300Sub411(device)) {
            String deviceModel = device.getModel();
            if (!TextUtils.isEmpty(deviceModel) && (deviceModel.toLowerCase().equals("MixpadHostSE".toLowerCase())
                    || deviceModel.toLowerCase().equals("MixpadHostS2".toLowerCase())
                    || deviceModel.toLowerCase().equals("MixPadGSA".toLowerCase()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isModel56d1Device(Device device) {
        if (device != null) {
            return isModel56d1(device.getModel());
        }
        return false;
    }

    public boolean isLauncherVersionOk(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            if (device.getModel() == null) {
                return false;
            }
            int deviceFlag = deviceDescDao.getDeviceDesc(device.getModel()).getDeviceFlag();
            // Only MixPad flags listed in deviceFlagList qualify.
            if (!deviceFlagList.contains(deviceFlag)) {
                return false;
            }
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getSetting(device.getDeviceId(), "mixpadVersion");
            // A missing version setting gives false. A setting whose JSON lacks launcherVersion
            // gives true, and malformed JSON gives false.
            if (deviceSetting != null && !TextUtils.isEmpty(deviceSetting.getParamValue())) {
                try {
                    String launcherVersion = new JSONObject(deviceSetting.getParamValue()).optString("launcherVersion");
                    if (!TextUtils.isEmpty(launcherVersion)) {
                        return MusicVersionUtils.isVersionAtLeast(launcherVersion, MIN_LAUNCHER_VERSION, true);
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isModel68cdNewVersion(Device device) {
        if (device == null) {
            return false;
        }
        return (device.getModel().equals("68cd193365744ec6a0b2d6aa474f9e42")
                || device.getModel().equals("a25b2cdd8c7347d0b450e86815ecaaef")
                || device.getModel().equals("9ec2cfbbc04c479e99a6b683946f023c"))
                && (device.getDeviceType() == 135 || device.getDeviceType() == 136 || device.getDeviceType() == 137)
                && VersionUtil.isNewVersion(device);
    }

    public boolean isType52Device(Device device) {
        return device != null && device.getDeviceType() == 52;
    }

    public boolean isMixPadG7U(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.equals("MixPadG7U")) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 27;
    }

    public boolean isModelA400000037Device(Device device) {
        if (device != null) {
            return isModelA400000037(device.getModel());
        }
        return false;
    }

    public boolean isModel56d1(String deviceModel) {
        if (deviceModel != null && !StringUtil2.isBlank(deviceModel)) {
            return deviceModel.equals("56d124ba95474fc98aafdb830e933789") || deviceModel.equals("f8b11bed724647e98bd07a66dca6d5b6");
        }
        return false;
    }

    public boolean isSupportedSensor(Device device) {
        return isType503OrType38Flagged(device) || isType0Flagged(device) || isMixpadDOrSpecialSub409(device);
    }

    public boolean isModel68cdType(Device device) {
        if (device == null) {
            return false;
        }
        return (device.getModel().equals("68cd193365744ec6a0b2d6aa474f9e42")
                || device.getModel().equals("a25b2cdd8c7347d0b450e86815ecaaef")
                || device.getModel().equals("9ec2cfbbc04c479e99a6b683946f023c"))
                && (device.getDeviceType() == 135 || device.getDeviceType() == 136 || device.getDeviceType() == 137);
    }

    public boolean isModel33abOrSc10w(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("33abb25852a6470d81143696b4ed9294") || deviceModel.equalsIgnoreCase("SC10W");
        }
        return false;
    }

    public boolean isType1Or102(int deviceType) {
        return deviceType == 1 || deviceType == 102;
    }

    public boolean isMixPadGALDevice(Device device) {
        if (device != null) {
            return isMixPadGAL(device.getModel());
        }
        return false;
    }

    public boolean isModelA400000037(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equals("A400000037");
        }
        return false;
    }

    public boolean isType4Flag0(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 4) {
            int deviceFlag = deviceDescDao.getDeviceFlag(device.getModel());
            // Both 0 and -1 from the table count.
            return deviceFlag == 0 || deviceFlag == -1;
        }
        return false;
    }

    public boolean isModelType107Flag6Device(Device device) {
        if (device != null) {
            return isModelType107Flag6(device.getModel());
        }
        return false;
    }

    public boolean isSub462Or463(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && (device.getSubDeviceType() == 462 || device.getSubDeviceType() == 463);
    }

    /**
     * An empty uid or model is ignored. The model goes to both the in-memory map and GatewayCache.
     */
    public void cacheModel(String uid, String model) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model)) {
            modelCache.put(uid, model);
            GatewayCache.saveModel(uid, model);
        }
    }

    public boolean isMixPadGAL(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            if (deviceModel.equalsIgnoreCase("MixPadGAL")) {
                return true;
            }
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(deviceModel);
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 411) {
                return true;
            }
        }
        return false;
    }

    public boolean isModelA400000035Device(Device device) {
        if (device != null) {
            return isModelA400000035(device.getModel());
        }
        return false;
    }

    public boolean isLightOrSwitchType(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 1 || deviceType == 2 || deviceType == 10 || deviceType == 29 || deviceType == 43
                    || deviceType == 102 || deviceType == 501) {
                return true;
            }
        }
        return false;
    }

    public boolean isModelType107Flag6(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 107 && deviceFlag == 6) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSub462OrSub463(Device device) {
        if (device != null) {
            return isSub462(device) || isSub463(device);
        }
        return false;
    }

    public boolean isMediaType(int deviceType, String deviceModel) {
        return deviceType == 26 || deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49 || deviceType == 22 || deviceType == 23 || deviceType == 55 || deviceType == 54
                || deviceType == 27 || deviceType == 56 || deviceType == 18 || deviceType == 132 || "9f1b8a92e78d49b4ab8742a30b04e2c3".equals(deviceModel)
                || "87f2c4c4623149b6a96cdbed54445596".equals(deviceModel) || "447f09f2bcf04b5d8d5696c56ae5dc95".equals(deviceModel)
                || "cf31218e11c547179c9c9ade6a492799".equals(deviceModel) || "6e2f218bd0684a75886b2f9b543186b0".equals(deviceModel)
                || "444d25f1e5824f0e949339e2bb8b9da0".equals(deviceModel) || "c8daea86aa9c415aa524365775b1218c".equals(deviceModel)
                || "f0e56fcf8bc748a883d082b4c1f52254".equals(deviceModel) || "6d9f186f274f4c6194c1d9a325c8b1e4".equals(deviceModel)
                || "2a103244da0b406fa51410c692f79ead".equals(deviceModel) || "e168652579dd4a5786dad1ce3928ccdf".equals(deviceModel)
                || "a9241f3104c1422b82c7ad2cbd5d6fe0".equals(deviceModel);
    }

    /**
     * -1 is never cached, so a uid whose model is not yet known is retried on every call. Any
     * other flag is kept for the uid for the rest of the process.
     */
    public int getWifiFlagByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return -1;
        }
        if (wifiFlagCache.containsKey(uid)) {
            return wifiFlagCache.get(uid).intValue();
        }
        int wifiFlag = getWifiFlagByModel(getCachedModel(uid));
        if (wifiFlag != -1) {
            wifiFlagCache.put(uid, wifiFlag);
        }
        return wifiFlag;
    }

    public boolean isGroupSub4(Device device) {
        return isOneOf(device) && device.getSubDeviceType() == 4;
    }

    /**
     * SW50 蓝牙最大连接数
     *
     * @return
     */
    public boolean isMaxBleNum(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("d4c7d528472e46edb694289300fa6fbb") ||
                    deviceModel.equalsIgnoreCase("SW50");
        }
        return false;
    }

    public boolean isType300Sub412Or413(Device device) {
        return device != null && device.getDeviceType() == 300
                && (device.getSubDeviceType() == 412 || device.getSubDeviceType() == 413);
    }

    public boolean isModelA400000035(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equals("A400000035");
        }
        return false;
    }

    public boolean isFlag3Model(String deviceModel) {
        return deviceModel != null && deviceDescDao.getDeviceFlag(deviceModel) == 3;
    }

    public boolean isModel62f1Device(Device device) {
        if (device != null) {
            return isModel62f1(device.getModel());
        }
        return false;
    }

    public boolean isMixpadC1OrGGL(Device device) {
        return isMixpadHostC10(device) || isMixPadGGL(device);
    }

    public boolean isSub462OrSub463ById(String deviceId) {
        return isSub462OrSub463(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isNewMixpad(Device device) {
        return isMixPadGXLDevice(device) || isFlag17Device(device) || isMixPadCXDevice(device) || isMixPadGXP(device)
                || isMixPadGPLDevice(device) || isMixPad7ALDevice(device) || isMixPadG7UDevice(device)
                || isHostSeS2Gsa(device) || isMixpadHostMiniDevice(device) || isMixPadGC2Device(device)
                || isMixPadPML(device) || isMixPadGALDevice(device) || isMixPadGGL(device);
    }

    /**
     * The uid's flag wins. The passed model is consulted only when the uid yields -1, for example
     * an empty uid or one with no known model.
     */
    public int getWifiFlag(String uid, String deviceModel) {
        int wifiFlag = getWifiFlagByUid(uid);
        return wifiFlag == -1 ? getWifiFlagByModel(deviceModel) : wifiFlag;
    }

    public boolean isType116(Device device) {
        return device != null && device.getDeviceType() == 116;
    }

    public boolean isSensorOrSubType(int deviceType) {
        if (deviceType != 0 && deviceType != 1 && deviceType != 19 && deviceType != 38 && deviceType != 102 && deviceType != 116) {
            switch (deviceType) {
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    public boolean isMixpadFlag15(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
            if (deviceFlag == 15) {
                return true;
            }
            // Flag 2 on new hardware counts here, which is the case isMixpadHostController
            // rejects.
            if (deviceFlag == 2 && MusicVersionUtils.isNewHardware(device)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSub1096Group(Device device) {
        if (device == null) {
            return false;
        }
        // Only the sub type is checked, so any device type with these sub types passes.
        return device.getSubDeviceType() == 1096 || device.getSubDeviceType() == 1111
                || device.getSubDeviceType() == 1109;
    }

    public boolean isType107Flag5(Device device) {
        if (device != null && device.getDeviceType() == 107) {
            return isFlag5Model(device.getModel());
        }
        return false;
    }

    public boolean isModel62f1(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && deviceModel.equalsIgnoreCase("62f1da0474434509923b2dc947a0f14c");
    }

    public boolean isSub462OrSub463ByUid(String uid) {
        return isSub462OrSub463(DeviceDao2.getInstance().getDeviceByUid(uid));
    }

    /**
     * Order matters because the prefix tests run before the table lookup. A case-insensitive HUB
     * prefix gives 3, VIH gives 2, an alarm host 257, a MixPad or type-114 model 4, and an E10,
     * SOC or CLH prefix 1. Only other models read the table. -1 means an empty model or no dao
     * yet. The test here is just "HUB", so "HUB2x" gets 3 while isHub, which needs "HUB1", says
     * false.
     */
    public int getWifiFlagByModel(String modelId) {
        if (TextUtils.isEmpty(modelId)) {
            MyLogger.commLog().w("Could not get wifiFlag by " + modelId);
            return -1;
        }
        String mModelId = modelId.toUpperCase();
        if (mModelId.indexOf("Hub".toUpperCase()) == 0) {
            return 3;
        }
        if (mModelId.indexOf("VIH".toUpperCase()) == 0) {
            return 2;
        }
        if (isAlarmHost(modelId)) {
            return 257;
        }
        if (isHubByType114(modelId)) {
            return 4;
        }
        if (mModelId.indexOf("E10".toUpperCase()) != 0 && mModelId.indexOf("SOC".toUpperCase()) != 0
                && mModelId.indexOf("CLH".toUpperCase()) != 0) {
            DeviceDescDao descDao = ProductManager.deviceDescDao;
            if (descDao != null) {
                return descDao.getWifiFlag(modelId);
            }
            return -1;
        }
        return 1;
    }

    /** Background music host: model HOPE_BACKGROUND_MUSIC (isBackMusic). */
    public boolean isBackgroundMusicHost(Device device) {
        return isBackMusic(device);
    }

    /** The mixed music panel: type 128, the page RoomDevicePresenter opens as 混合音乐面板. */
    public boolean isMusicPanel(Device device) {
        return device != null && device.getDeviceType() == 128;
    }

    /** A music panel on a MixPad: the device's uid is a MixPad. */
    public boolean isMusicPanelV2(Device device) {
        return isMixPad(device);
    }

    /** A music host of the new kind: a new MixPad host (isNewMixpadHost, new hardware for flags 2 and 3). */
    public boolean isMusicHostV2(Device device) {
        return isNewMixpadHost(device);
    }

    public boolean isNewMixpadHost(Device device) {
        if (isMixpadOrType300Sub411(device)) {
            String model = device.getModel();
            if (TextUtils.isEmpty(model)) {
                return false;
            }
            int deviceFlag = new DeviceDescDao().getDeviceFlag(model);
            // Flags 2 and 3 count as new only on new hardware; every other flag, including 0,
            // counts as new.
            if (deviceFlag != 2 && deviceFlag != 3) {
                return true;
            }
            if (MusicVersionUtils.isNewHardware(device)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelfWifiDevice(Device device) {
        if (device != null) {
            if (device.getDeviceType() == 1) {
                int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
                return deviceFlag == 3 || deviceFlag == 4;
            }
            if (device.getDeviceType() == 501 || device.getDeviceType() == 500) {
                String objectValue = ObjectModelPropertyMap.BIND_DEVICE.getObjectValue(device.getDeviceId());
                // For model types 1 and 2 with a parent id, the parent takes the place of the bind
                // property as the device to check.
                if (isModelTypeInList(device) && StringUtil2.isNotBlank(device.getParentId())) {
                    objectValue = device.getParentId();
                }
                // When a bound device id exists, that device alone decides the result.
                if (!TextUtils.isEmpty(objectValue)) {
                    return isType511Or518Bound(DeviceDao2.getInstance().getDevice(objectValue));
                }
                // With company text, an isSelf value of 1 decides. Without it, only the three
                // listed models pass.
                String company = device.getCompany();
                if (!TextUtils.isEmpty(company)) {
                    // The company text may hold a JSON object stored as a quoted, escaped string.
                    // The first "{ and }" lose their quote and every backslash is dropped, so
                    // "{\"isSelf\":1}" becomes {"isSelf":1}. Unparsable text gives false, and a
                    // missing isSelf reads as 0.
                    String json = company.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}").replace("\\", "");
                    int isSelf;
                    try {
                        isSelf = new JSONObject(json).optInt("isSelf");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if (isSelf == 1) {
                        return true;
                    }
                } else if ("200000086a".equals(device.getModel()) || "200000085d".equals(device.getModel())
                        || "0000000101".equals(device.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 蓝牙扫描加wifi只处理的设备model
     */
    public static boolean isModelWithSupport(Device device) {
        if (device != null) {
            return isModel2a91(device.getModel());
        }
        return false;
    }

    public boolean isModel04aaGroup(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && (deviceModel.equalsIgnoreCase("04aa419575be4714a853a82be3f22035")
                || deviceModel.equalsIgnoreCase("98431e8c9e834776b414a40b2d8ddefb")
                || deviceModel.equalsIgnoreCase("6e269db61b8345069a5dc8783c3b7093"));
    }

    public boolean isModelType522Sub462Or463(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 522
                            && (deviceFlag == 462 || deviceFlag == 463)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCommonType(Device device) {
        if (device != null) {
            if (isLightOrSwitchType(device)) {
                return true;
            }
            int deviceType = device.getDeviceType();
            // Besides the light or switch types, -2, 0, 19, 38, 10087 and 502 to 505 pass.
            if (deviceType != -2 && deviceType != 0 && deviceType != 19 && deviceType != 38 && deviceType != 10087) {
                switch (deviceType) {
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                        break;
                    default:
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isAirDevice(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            int subDeviceType = device.getSubDeviceType();
            if (deviceType == 21 || deviceType == 107 || deviceType == 125 || deviceType == 130 || deviceType == 522
                    || subDeviceType == 400 || subDeviceType == 401) {
                return true;
            }
        }
        return false;
    }

    public boolean isType511Or518Bound(Device device) {
        // Reads as (511 with sub 413) or (518 with sub 424, 1107 or a supported 518 model).
        return device != null && (device.getDeviceType() == 511 && device.getSubDeviceType() == 413
                || device.getDeviceType() == 518
                && (device.getSubDeviceType() == 424 || device.getSubDeviceType() == 1107 || isSupportedType518(device)));
    }

    public boolean isSelfBoundDevice(Device device) {
        if (device != null) {
            if (device.getDeviceType() == 1) {
                int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
                return deviceFlag == 3 || deviceFlag == 4;
            }
            if (device.getDeviceType() == 501) {
                String objectValue = ObjectModelPropertyMap.BIND_DEVICE.getObjectValue(device.getDeviceId());
                // A bound device id decides on its own, and that device must be type 511 with sub
                // type 413.
                if (!TextUtils.isEmpty(objectValue)) {
                    return isType511Sub413(DeviceDao2.getInstance().getDevice(objectValue));
                }
                String company = device.getCompany();
                if (!TextUtils.isEmpty(company)) {
                    // Same company-text unquoting and parsing as isSelfWifiDevice; only model
                    // 0000000101 passes when there is no company text.
                    String json = company.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}").replace("\\", "");
                    int isSelf;
                    try {
                        isSelf = new JSONObject(json).optInt("isSelf");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if (isSelf == 1) {
                        return true;
                    }
                } else if ("0000000101".equals(device.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isModel2a91(String deviceModel) {
        if (deviceModel != null && !StringUtil2.isBlank(deviceModel)) {
            return "2a9131f335684966a86c54ca784520d7".equals(deviceModel) || deviceModel.startsWith("E10");
        }
        return false;
    }

    public boolean isModelE085Device(Device device) {
        if (device != null) {
            return isModelE085(device.getModel());
        }
        return false;
    }

    public boolean isSub462ByUid(String uid) {
        return isSub462(DeviceDao2.getInstance().getDeviceByUid(uid));
    }

    public boolean isModelType522Sub462(String deviceModel) {
        if (deviceModel != null) {
            try {
                int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
                String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
                if (!StringUtil2.isBlank(typeText)) {
                    String[] types = typeText.replace("@", "").split(",");
                    if (types.length >= 3 && (Integer.valueOf(types[types.length - 1]).intValue() == 522 && deviceFlag == 462)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isMixpadHostC10(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            return isMixpadHostC10Model(device.getModel());
        }
        return false;
    }

    public boolean isMixpadHostSE(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            String model = device.getModel();
            if (!TextUtils.isEmpty(model) && model.toLowerCase().equals("MixpadHostSE".toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public boolean isType52Flag5Or8Or9(Device device) {
        if (device != null && device.getDeviceType() == 52) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (deviceDesc != null && (deviceDesc.getDeviceFlag() == 8 || deviceDesc.getDeviceFlag() == 5 || deviceDesc.getDeviceFlag() == 9)) {
                return true;
            }
        }
        return false;
    }

    public boolean isModelE085(String deviceModel) {
        if (deviceModel != null && !StringUtil2.isBlank(deviceModel)) {
            return deviceModel.equals("e08553a4ac694effbee945307655d9dc");
        }
        return false;
    }

    public boolean isSubDeviceType(int deviceType) {
        return isSubDeviceRange(deviceType);
    }

    public boolean isSub462(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 462;
    }

    public boolean isModelType522Sub463(String deviceModel) {
        if (deviceModel != null) {
            try {
                int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
                String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
                if (!StringUtil2.isBlank(typeText)) {
                    String[] types = typeText.replace("@", "").split(",");
                    if (types.length >= 3 && (Integer.valueOf(types[types.length - 1]).intValue() == 522 && deviceFlag == 463)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isMixpadHostC10Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (!deviceModel.toLowerCase().equals("MixpadHostC101".toLowerCase())
                && !deviceModel.toLowerCase().equals("MixpadHostC102".toLowerCase())) {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(deviceModel);
            if (deviceFlag != 7 && deviceFlag != 8) {
                return false;
            }
        }
        return true;
    }

    public boolean isModelType93Flag1(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 93 && deviceFlag == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isModel7418OrType102Flag4(Device device) {
        if (device == null) {
            return false;
        }
        if (!StringUtil2.isBlank(device.getModel()) && device.getModel().equals("741866638e0740cd8d4b786aa6eb76c9")) {
            return true;
        }
        return device.getDeviceType() == 102 && deviceDescDao.getDeviceFlag(device.getModel()) == 4;
    }

    public boolean isS31(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("S31") ||
                    deviceModel.equalsIgnoreCase("e08553a4ac694effbee945307655d9dc");
        }
        return false;
    }

    public boolean isSubDevice(Device device) {
        return device != null && isSubDeviceRange(device.getDeviceType());
    }

    public boolean isSub462ById(String deviceId) {
        return isSub462(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isRemoteControlTypeId(int deviceType) {
        if (deviceType != 3 && deviceType != 4 && deviceType != 8 && deviceType != 37 && deviceType != 39 && deviceType != 42 && deviceType != 70 && deviceType != 118 && deviceType != 133 && deviceType != 506
                && deviceType != 34 && deviceType != 35 && deviceType != 105 && deviceType != 106 && deviceType != 126 && deviceType != 127) {
            switch (deviceType) {
                case 73:
                case 74:
                case 75:
                case 76:
                    break;
                default:
                    switch (deviceType) {
                        case 109:
                        case 110:
                        case 111:
                            break;
                        default:
                            return false;
                    }
                    break;
            }
        }
        return true;
    }

    public boolean isGc2Air(String deviceModel) {
        return "MixPadGC2AIR".equals(deviceModel);
    }

    public boolean isMixpadBoundDevice(Device device) {
        if (device != null && device.getDeviceType() == 1 && !TextUtils.isEmpty(device.getUid()) && !getInstance().isMixPadPML(device)
                && !getInstance().isMixPadGPLDevice(device) && !getInstance().isMixPadG7UDevice(device)) {
            // Only type 1 devices that are not themselves PML, GPL or G7U MixPads are checked. The
            // type 114 device under the same uid must be one of them, and then isSelfWifiDevice
            // decides.
            Device mixpad = DeviceDao2.getInstance().getDeviceByUidAndType(device.getUid(), 114);
            if (getInstance().isMixPadPML(mixpad) || getInstance().isMixPadGPLDevice(mixpad) || getInstance().isMixPadG7UDevice(mixpad)) {
                return getInstance().isSelfWifiDevice(device);
            }
        }
        return false;
    }

    public boolean isSubDeviceById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && isSubDeviceRange(device.getDeviceType());
    }

    public boolean isSub463(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && device.getSubDeviceType() == 463;
    }

    public boolean isRemoteControlDevice(Device device) {
        if (device != null) {
            return isRemoteControlTypeId(device.getDeviceType());
        }
        return false;
    }

    public boolean isModelMr150(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("6c1f4ae70bfa495c902204ab7b6dab0d") || deviceModel.equalsIgnoreCase("MR150");
        }
        return false;
    }

    public boolean isMixPadGC2Device(Device device) {
        if (device == null) {
            return false;
        }
        return isGc2(device.getModel());
    }

    public boolean isType511Sub413(Device device) {
        return device != null && device.getDeviceType() == 511 && device.getSubDeviceType() == 413;
    }

    public boolean isGroupSub9ByIdAlias(String deviceId) {
        return isGroupSub9ById(deviceId);
    }

    public boolean isBoundBluetoothLock(Device device) {
        if (!isType107OrSub(device)) {
            return false;
        }
        if (StringUtil2.isBlank(device.getBlueExtAddr())) {
            return false;
        }
        String familyId = FamilyHelper.getCurrentFamilyId();
        // The bind is looked up by the blue ext address in the current family only.
        return UserGatewayBindDao.getInstance().getBind(familyId, device.getBlueExtAddr()) != null;
    }

    public boolean isValue4Negative(Device device) {
        if (getInstance().isType108Flag4(device)) {
            Action action = DeviceStatusDao.getInstance().getStatusAction(device);
            // Only type 108 flag 4 devices are checked; a missing status action gives false.
            if (action != null && action.getValue4() < 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isType118(Device device) {
        return device != null && 118 == device.getDeviceType();
    }

    public boolean isGc2(String deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        if ("MixPadGC2".equalsIgnoreCase(deviceModel)) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 24;
    }

    public boolean isModel0000000101(Device device) {
        return device != null && "0000000101".equals(device.getModel());
    }

    public boolean isType52Flag9(Device device) {
        if (device != null && device.getDeviceType() == 52) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 9) {
                return true;
            }
        }
        return false;
    }

    public boolean isSpecialWifi(Device device) {
        boolean result = false;
        if (device == null) {
            return false;
        }
        if (isMixpadD(device)) {
            return MusicVersionUtils.isNewVersionHub(device.getUid());
        }
        // Group devices of sub type 4 or 3, or of group mode 4, skip the per-type rules below.
        // They pass when any member uid is on a new-version hub.
        if (!getInstance().isGroupSub4(device) && !getInstance().isGroupSub3(device) && !getInstance().isGroupMode4(device)) {
            // A type 38 or type 0 device without a description entry gives false.
            if (device.getDeviceType() == 38 || device.getDeviceType() == 0) {
                DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
                if (deviceDesc == null) {
                    return false;
                }
                if (device.getDeviceType() == 38) {
                    int flag = deviceDesc.getDeviceFlag();
                    // Type 38 goes to the hub check only for flags 1 to 4 with version at least
                    // 500. Otherwise result stays false and is returned by the check below.
                    if ((flag == 1 || flag == 2 || flag == 3 || flag == 4)
                            && isVersionAtLeast500(device.getVersion())) {
                        return MusicVersionUtils.isNewVersionHub(device.getUid());
                    }
                } else if (device.getDeviceType() == 0) {
                    // For type 0, flags 5, 6 and 7 set result to true, flag 1 depends on the
                    // version alone, and any other flag leaves result false.
                    if (deviceDesc.getDeviceFlag() != 6 && deviceDesc.getDeviceFlag() != 7 && deviceDesc.getDeviceFlag() != 5) {
                        if (deviceDesc.getDeviceFlag() == 1) {
                            return isVersionAtLeast500(device.getVersion());
                        }
                    } else {
                        result = true;
                    }
                }
            }
            // Only types 501 to 505 reach the main-property writability check; every other type
            // returns result as it stands.
            if (device.getDeviceType() != 505 && device.getDeviceType() != 504 && device.getDeviceType() != 503
                    && device.getDeviceType() != 502 && device.getDeviceType() != 501) {
                return result;
            }
            return isMainPropertyWritable(device);
        }
        for (String uid : GroupMemberDao.getInstance().getMemberUids(device.getDeviceId())) {
            if (MusicVersionUtils.isNewVersionHub(uid)) {
                return true;
            }
        }
        return false;
    }

    public boolean isMediaDevice(Device device) {
        return device.getDeviceType() == 46 || device.getDeviceType() == 47 || device.getDeviceType() == 48
                || device.getDeviceType() == 49 || device.getDeviceType() == 26 || device.getDeviceType() == 22
                || device.getDeviceType() == 23 || device.getModel().equals("a9241f3104c1422b82c7ad2cbd5d6fe0")
                || device.getDeviceType() == 130
                && (isNoGateway(device) || device.getModel().equals("444d25f1e5824f0e949339e2bb8b9da0"))
                || device.getDeviceType() == 27 || device.getDeviceType() == 55 || device.getDeviceType() == 54
                || device.getDeviceType() == 583 || device.getDeviceType() == 56 || device.getDeviceType() == 18
                || device.getModel().equals("c8daea86aa9c415aa524365775b1218c")
                || device.getModel().equals("f0e56fcf8bc748a883d082b4c1f52254")
                || device.getModel().equals("6d9f186f274f4c6194c1d9a325c8b1e4")
                || device.getModel().equals("2a103244da0b406fa51410c692f79ead")
                || device.getModel().equals("e168652579dd4a5786dad1ce3928ccdf")
                || device.getModel().equals("3c4e4fc81ed442efaf69353effcdfc5f")
                || device.getModel().equals("51725b7bcba945c8a595b325127461e9")
                || device.getModel().equals("ff79f9de706240269103bb6314eb2e7e") || device.getDeviceType() == 132;
    }

    public boolean isValue3Negative(Device device) {
        if (getInstance().isType108Flag4(device)) {
            Action action = DeviceStatusDao.getInstance().getStatusAction(device);
            if (action != null && action.getValue3() < 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isType114Flag8Alt(Device device) {
        return device != null && device.getDeviceType() == 114 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 8;
    }

    public boolean isType300Sub401(Device device) {
        return device != null && device.getDeviceType() == 300 && device.getSubDeviceType() == 401;
    }

    public boolean isWifiFlag2(String uid, String deviceModel) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return getWifiFlag(uid, deviceModel) == 2;
    }

    public boolean isType115(Device device) {
        if (device == null) {
            return false;
        }
        return 115 == device.getDeviceType();
    }

    /**
     * String格式的version转int，作对比的时候用
     *
     * @param version
     * @return
     */
    public boolean isVersionAtLeast500(String version) {
        MyLogger.hzqLog().d("version: " + version);
        if (StringUtil2.isBlank(version)) {
            return false;
        }
        // The letters v and V and all dots are removed, and the rest is read as one integer, so
        // the digit count matters. "V5.0.0" gives 500 and passes, "4.9.9" gives 499 and fails,
        // "4.10.1" gives 4101 and passes. Leftover letters, an empty result such as from "v", or
        // digits beyond int range fail to parse and give false.
        String versionDigits = version.replace("v", "").replace("V", "").replace(".", "");
        try {
            if (Integer.parseInt(versionDigits) >= 500) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMixpad2400000005Device(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            return isMixpad2400000005(device.getModel());
        }
        return false;
    }

    public boolean isMixPadGXLDevice(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            return isMixPadGXL(device.getModel());
        }
        return false;
    }

    public boolean isModelType300Sub402Or403(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 300
                            && (deviceFlag == 402 || deviceFlag == 403)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isType300Sub401ById(String deviceId) {
        return isType300Sub401(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public boolean isType34Flag1(Device device) {
        return device != null && device.getDeviceType() == 34 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 1;
    }

    public boolean isType44Or45(int deviceType) {
        return deviceType == 44 || deviceType == 45;
    }

    public boolean isType113(Device device) {
        if (device == null) {
            return false;
        }
        return 113 == device.getDeviceType();
    }

    public boolean isMixpad2400000005(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.toLowerCase().equals("2400000005".toLowerCase())) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 12;
    }

    public boolean isMixPadGXL(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        if (deviceModel.toLowerCase().equals("MixPadGXL".toLowerCase())) {
            return true;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 11;
    }

    public boolean isType300Sub402Or403ByUid(String uid) {
        return isType300Sub402Or403(DeviceDao2.getInstance().getDeviceByUid(uid));
    }

    public boolean isModelType300Sub401(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    if (types != null && types.length == 3 && Integer.valueOf(types[2]).intValue() == 300 && deviceFlag == 401) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isMixpadDOrSpecialSub409(Device device) {
        if (isMixpadDLight(device)) {
            return true;
        }
        if (device != null && isSub409(device)) {
            return "3709b7ad0d554786b60e6b3d0568b19b".equals(device.getModel())
                    || "4edc401081d44aaeaec58fd21e7ca9e2".equals(device.getModel());
        }
        return false;
    }

    public boolean isAlarmHost(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            if (deviceModel.startsWith("AlarmHost")) {
                return true;
            }
            int intValue;
            // Shares the model entries of deviceTypeCache with isHubByType114. A parsed type of
            // 113 counts, and the AlarmHost prefix test is case-sensitive.
            if (deviceTypeCache.containsKey(deviceModel)) {
                intValue = deviceTypeCache.get(deviceModel).intValue();
            } else {
                intValue = DeviceTypeUtil.parseDeviceType(deviceDescDao.getDeviceTypeText(deviceModel));
                if (intValue >= 0) {
                    deviceTypeCache.put(deviceModel, intValue);
                }
            }
            if (intValue == 113) {
                return true;
            }
        }
        return false;
    }

    public boolean isType510Sub440(Device device) {
        return device != null && device.getDeviceType() == 510 && device.getSubDeviceType() == 440;
    }

    public boolean isMixPadCXDevice(Device device) {
        if (device != null && device.getDeviceType() == 114) {
            return isMixPadCX(device.getModel());
        }
        return false;
    }

    public boolean isMixpadCGroup(Device device) {
        return isMixpadHostC10(device) || isMixPadGGL(device) || isMixpad2400000005Device(device) || isModel2400000017Device(device) || isMixPad2400000006(device);
    }

    public boolean isType300Sub401ByUid(String uid) {
        return isType300Sub401(DeviceDao2.getInstance().getDeviceByUid(uid));
    }

    public boolean isLightLikeType(Device device) {
        int deviceType = device.getDeviceType();
        // Types 0, 38 and 502 pass, and 503 passes only when it is not a gateway device. device
        // must not be null.
        if (deviceType != 0 && deviceType != 38 && deviceType != 502) {
            if (deviceType != 503) {
                return false;
            }
            if (getInstance().isGatewayDevice(device)) {
                return false;
            }
        }
        return true;
    }

    public boolean isSensorType0(int deviceType) {
        return deviceType == 0 || deviceType == 19 || deviceType == 38 || deviceType == 116;
    }

    public boolean isType510Sub440ById(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }
        return isType510Sub440(device);
    }

    public boolean isMixPadCX(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && (deviceModel.toLowerCase().equals("MixPadCX1".toLowerCase())
                || deviceModel.toLowerCase().equals("MixPadCX2".toLowerCase()));
    }

    public boolean isModelSub401(String deviceModel) {
        if (deviceModel != null) {
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (!StringUtil2.isBlank(typeText)) {
                String[] groups = typeText.split("@");
                if (groups != null && groups.length > 0) {
                    String[] types = groups[0].split(",");
                    // Checks only that the first group has three parts and that the flag is 401;
                    // the type number in the text is not read.
                    if (types != null && types.length == 3 && deviceFlag == 401) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isType52Flag5(Device device) {
        if (device != null && device.getDeviceType() == 52) {
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDesc(device.getModel());
            if (deviceDesc != null && deviceDesc.getDeviceFlag() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean isType51(Device device) {
        return device != null && device.getDeviceType() == 51;
    }

    public static boolean isModelTypeInList(Device device) {
        if (device == null) {
            return false;
        }
        int deviceModelType = device.getDeviceModelType();
        return modelTypeList.contains(deviceModelType);
    }

    public boolean isGroupSub3(Device device) {
        return isOneOf(device) && device.getSubDeviceType() == 3;
    }

    public boolean isModel2400000014(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            return "2400000014".equalsIgnoreCase(deviceModel);
        }
        return false;
    }

    public boolean isFlag17Device(Device device) {
        if (device != null && !TextUtils.isEmpty(device.getModel())) {
            return isFlag17Model(device.getModel());
        }
        return false;
    }

    public boolean isLockType300Sub401ByUid(String uid) {
        return isType300Sub401(DeviceDao2.getInstance().getDeviceByUid(uid));
    }

    public boolean isType35Flag1(Device device) {
        if (device == null) {
            return false;
        }
        // This model passes as type 35 without a table lookup; other type 35 models need flag 1.
        if (device.getDeviceType() == 35 && "bc15591758484093866b3d86b6958533".equals(device.getModel())) {
            return true;
        }
        if (device.getDeviceType() == 35) {
            int deviceFlag = deviceDescDao.getDeviceFlag(device.getModel());
            MyLogger.sLog().d("deviceFlag:" + deviceFlag);
            if (deviceFlag == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isType93Special(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 300 && device.getSubDeviceType() == 491) {
            return true;
        }
        if (device.getDeviceType() != 93) {
            return false;
        }
        int subDeviceType = device.getSubDeviceType();
        return subDeviceType == -2 || subDeviceType == -1 || subDeviceType == 0 || subDeviceType == 96;
    }

    public boolean hasThingModel(Device device) {
        return isModelTypeInList(device) && ThingModelManager.getInstance().getClassByDeviceType(device.getDeviceType()) != null;
    }

    // ------------------------------------------------------------------------------------------
    // Checks the DAOs and utils call (third pass). Each is written from what its caller does
    // with the answer; most reuse the product rules above.

    private static int deviceFlagOf(Device device) {
        return device == null || device.getModel() == null ? -1 : new DeviceDescDao().getDeviceFlag(device.getModel());
    }

    /** Thing-model (object model) device types: the 5xx types the thing-model table describes. */
    public static boolean isThingModelType(int deviceType) {
        return deviceType >= 500 && deviceType < 600;
    }

    /**
     * A device row the lists show: not deleted, with an id, not an unsupported virtual entry.
     * With isBoundFilter, devices bound to another device (sub panels of a MixPad) are left out.
     */
    public static boolean isDisplayable(Device device, boolean isBoundFilter) {
        if (device == null || device.getDelFlag() != 0 || TextUtils.isEmpty(device.getDeviceId())) {
            return false;
        }
        if (!isValidDevice(device, true)) {
            return false;
        }
        return !isBoundFilter || !getInstance().isMixpadBoundDevice(device);
    }

    /** Models the app never lists: the blacklisted ones. */
    public static boolean isHiddenModel(String model) {
        Device device = new Device();
        device.setModel(model);
        return !TextUtils.isEmpty(model) && isBlacklistModel(device);
    }

    /** A special model that is hidden for this device type (see isSpecialModel). */
    public static boolean isHiddenModelType(String model, int deviceType) {
        return !TextUtils.isEmpty(model) && isSpecialModel(model, deviceType);
    }

    /** Device types shown as plain lights (0) or switches (1): the type-38 flagged ones. */
    public static boolean needsTypeConversion(Device device) {
        return device != null && device.getDeviceType() == 38 && getInstance().isType38Or0Flag2(device);
    }

    /** Among the converted devices, flag-2 models become a light (type 0); the rest a switch. */
    public static boolean convertsToTypeZero(Device device) {
        return deviceFlagOf(device) == 2;
    }

    /** Device types this app does not support (see isUnsupportedType). */
    public static boolean isUnsupported(Device device) {
        return device == null || isUnsupportedType(device);
    }

    /** Gateways and groups are not counted as devices of the family. */
    public static boolean isExcludedFromCount(Device device) {
        return device == null || getInstance().isGatewayDevice(device) || isOneOf(device);
    }

    /** Classic MixPad panel (type 114 that is not one of the named series below). */
    public static boolean isMixpad(Device device) {
        return device != null && device.getDeviceType() == 114 && !isMixpad4gmh(device) && !getInstance().isMixPadGGL(device)
                && !isMixpadSs(device) && !isMixpadLite(device);
    }

    /** MixPad 4G/GM host: the GM2 and GMS models. */
    public static boolean isMixpad4gmh(Device device) {
        return getInstance().isMixPadGM2Device(device) || getInstance().isMixPadGMS(device);
    }

    /** MixPad S series: the SE and S2 hosts. */
    public static boolean isMixpadSs(Device device) {
        return getInstance().isMixpadHostSE(device) || getInstance().isMixpadHostS2(device);
    }

    /** MixPad lite: the mini host. */
    public static boolean isMixpadLite(Device device) {
        return getInstance().isMixpadHostMiniDevice(device);
    }

    /** MixPad HDW: the C10 host. */
    public static boolean isMixpadHdw(Device device) {
        return getInstance().isMixpadHostC10(device);
    }

    /** Panels that take the GGL device list: the GXL and GAL models. */
    public static boolean isMixpadGglVariant(Device device) {
        return getInstance().isMixPadGXLDevice(device) || getInstance().isMixPadGALDevice(device);
    }

    public static boolean isMixpadGglCompatible(Device device) {
        return getInstance().isMixPadGPLDevice(device) || getInstance().isMixPadG7UDevice(device);
    }

    /** Devices that cannot be bound to a panel: gateways, groups and cameras. */
    public static boolean isNotBindable(Device device) {
        return device == null || getInstance().isGatewayDevice(device) || device.getDeviceType() == 14;
    }

    /** MixPad panels themselves are not offered to another panel. */
    public static boolean isMixpadExcluded(Device device) {
        return device != null && (device.getDeviceType() == 114 || isMixpadD(device));
    }

    /** Devices the panel may not bind: sub devices of a local gateway and special sub devices. */
    public static boolean isBindBlocked(Device device) {
        return isLocalSubDevice(device) || isSpecialSubDevice(device);
    }

    /** A device that belongs to a MixPad (its virtual light or bound device). */
    public static boolean isSubMixpad(Device device) {
        return isMixpadDLight(device) || getInstance().isMixpadBoundDevice(device);
    }

    /** Special gateway models are left out of the panel lists. */
    public static boolean isSpecialExcluded(Device device) {
        return device != null && isSpecialGatewayModel(device.getModel());
    }

    /** Restricted: devices without a room, offered only when any floor may be used. */
    public static boolean isRestricted(Device device) {
        return device != null && TextUtils.isEmpty(device.getRoomId());
    }

    /** Devices never offered for binding: groups and remote controls. */
    public static boolean isBindExcluded(Device device) {
        return device == null || isOneOf(device) || getInstance().isRemoteControlDevice(device);
    }

    /** Sub panel of a type-300 host: the panel sub types 402 and 403. */
    public static boolean isSubPanel(Device device) {
        return isType300Sub402Or403(device);
    }

    /** Device types a MixPad does not control (see isUnsupportedType). */
    public static boolean isUnsupportedForMixpad(Device device) {
        return device != null && isUnsupportedType(device);
    }

    /** Hidden for a MixPad: devices not shown on the homepage. */
    public static boolean isHiddenForMixpad(Device device) {
        return device != null && !getInstance().isShownOnHomepage(device);
    }

    /** Hidden in the device lists: not shown on the homepage. */
    public static boolean isHiddenForDisplay(Device device) {
        return device != null && !getInstance().isShownOnHomepage(device);
    }

    /** Devices with several channels (endpoints) under one device: the multi-way sub types. */
    public static boolean isMultiChannelDevice(Device device) {
        return device != null && device.getEndpoint() > 1;
    }

    /** Devices that can join a light group: the lights. */
    public static boolean isGroupable(Device device) {
        return device != null && getInstance().isLightDevice(device);
    }

    /** Lights of a model that supports groups (the light sub types). */
    public static boolean isGroupableModel(Device device) {
        return device != null && getInstance().isLightSubType(device.getDeviceType(), device.getSubDeviceType());
    }

    /** A stored row that is still valid (not deleted). */
    public static boolean isValid(Device device) {
        return device != null && device.getDelFlag() == 0;
    }

    /** 0 = zigbee (devices addressed by extAddr), 1 = wifi. */
    public int getProtocolType(String model) {
        return isWifiModel(model) ? 1 : 0;
    }

    /** Devices that exist only in the app (no hub): local cameras and local sub devices. */
    public static boolean isLocalDevice(Device device) {
        return isLocalSubDevice(device) || (device != null && device.getDeviceType() == 14 && TextUtils.isEmpty(device.getExtAddr()));
    }

    /** Stand-alone devices: wifi devices that are their own hub. */
    public static boolean isStandaloneDevice(Device device) {
        return isWifiDevice(device);
    }

    /** Devices with several main devices under one uid (distribution boxes, multi-way). */
    public static boolean isMultipleMainDevice(Device device, boolean withSubDistributionBox) {
        if (device == null) {
            return false;
        }
        if (withSubDistributionBox && device.getDeviceType() == 500) {
            return true;
        }
        return getInstance().hasMultipleDevices(device);
    }

    /** Zigbee locks: locks without a Bluetooth address. */
    public static boolean isZigbeeLock(Device device) {
        return isType107OrSub(device) && !isBLELock(device);
    }

    /** Fingerprint locks: lock flag 3 or 5. */
    public static boolean isFingerprintLock(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && getInstance().isModelType107Flag3Or5(device.getModel());
    }

    /** New fingerprint locks: lock flag 6. */
    public static boolean isNewFingerprintLock(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && getInstance().isModelType107Flag6(device.getModel());
    }

    /** X5 locks: the type 300 sub type 401 family. */
    public static boolean isX5Lock(String deviceId) {
        return getInstance().isType300Sub401ById(deviceId);
    }

    /** Locks whose users are bound per device (the sub-type 400/401 door locks). */
    public static boolean usesDeviceUserBinds(Device device) {
        return isType300Sub400Or401Safe(device);
    }

    private static boolean isType300Sub400Or401Safe(Device device) {
        return device != null && isType300Sub400Or401(device);
    }

    /** Virtual devices the hub reports but the table sync owns (special app devices). */
    public static boolean needSkipSave(Device device) {
        return DeviceTypeUtil.isSpecialAppDevice(device);
    }

    public static boolean isType590Sub(Device device) {
        return getInstance().isType590Sub492Or494(device);
    }

    public static boolean isType505Or503Sub(Device device) {
        return isType503Or505SpecialSub(device);
    }

    /** Devices that answer slowly (wifi-module devices): longer command timeouts. */
    public static boolean isFlagMatch(Device device) {
        return isWifiModuleDevice(device);
    }

    /** A uid that is a gateway: a hub or a wifi gateway. */
    public static boolean isGatewayById(String uid) {
        return isHub(uid) || getInstance().isWifiGatewayUid(uid);
    }

    public static boolean isGatewayUid(String uid) {
        return isGatewayById(uid);
    }

    public static boolean isHubById(String uid) {
        return isHub(uid);
    }

    public static boolean isMixPadGateway(String uid) {
        return getInstance().isMixpadUid(uid);
    }

    /** A hub that is not a MixPad. */
    public static boolean isHubByUidExceptMixPad(String uid) {
        return isHub(uid) && !getInstance().isMixpadUid(uid);
    }

    /** A hub model (the model of a hub uid; wifi gateways are not hubs). */
    public static boolean isHubByModel(String uid, String model) {
        return isHub(uid) || isMixpadPrefix(model);
    }

    /** A uid whose own gateway model supports wifi control (hub or wifi gateway). */
    public static boolean isWifiOk(String uid, String model) {
        return isHubByModel(uid, model) || isWifiModel(model);
    }

    public static boolean isWifiDeviceByUid(String uid) {
        return getInstance().isWifiFlag1Uid(uid);
    }

    public static boolean isSelfBrandGateway(Device gateway) {
        return gateway != null && isSelfCompany(gateway);
    }

    public static boolean isOwnProduct(Device device) {
        return device != null && isSelfCompany(device);
    }

    public static boolean isMixSwitch(Device device) {
        return device != null && isMixControlDevice(device.getDeviceId());
    }

    /** Shared without an account: wifi devices (no hub to carry the share). */
    public static boolean isAnonymousShare(Device device) {
        return isWifiDevice(device);
    }

    public static boolean isOwnBrandPanel(Device device) {
        return isSelfCompany(device) && device.getDeviceType() == 12;
    }

    public static boolean isOwnBrandSocket(Device device) {
        return isSelfCompany(device) && DeviceTypeUtil.isSocketType(device.getDeviceType());
    }

    public static boolean isOwnBrandLight(Device device) {
        return isSelfCompany(device) && getInstance().isLightDevice(device);
    }

    /** With no device given, whether the uid is a gateway whose sub devices follow its status. */
    public static boolean isSubDeviceOfGateway(Device device, String uid) {
        if (device != null && !getInstance().isSubDevice(device)) {
            return false;
        }
        return isGatewayById(uid);
    }

    /** Devices that have no status of their own and show their gateway's. */
    public static boolean usesGatewayStatus(Device device) {
        return isSimpleSubDevice(device);
    }

    public static boolean isLightProduct(Device device) {
        return getInstance().isLightLikeType(device);
    }

    /** The MixPad's virtual light is not a light of its own. */
    public static boolean isLightExcluded(Device device) {
        return isMixpadDLight(device);
    }

    public static boolean isExcludedFromEnergyRemind(Device device) {
        return device == null || getInstance().isGatewayDevice(device);
    }

    public static boolean isDefaultSupportModel(String model) {
        return isModelSupportedString(model);
    }

    /** Hubs and MixPads support the feature whatever their version. */
    public static boolean isDefaultSupportDevice(String uid, String model) {
        return getInstance().isMixpadUid(uid) || isMixpadPrefix(model);
    }

    /** Version name of the hub: its software version. */
    public static String getDeviceModelName(String uid) {
        return TextUtils.isEmpty(uid) ? "" : GatewayDao.getInstance().getSoftwareVersion(uid);
    }

    public static boolean isSpecialHubModel(String model) {
        return isSpecialGatewayModel(model);
    }

    /** uid of a type-518 device. */
    public static boolean isType518String(String uid) {
        return !TextUtils.isEmpty(uid) && isType518Device(DeviceDao2.getInstance().getDeviceByUidAndType(uid, 518));
    }

    private static boolean isThingModelClassNamed(Device device, String... names) {
        if (device == null) {
            return false;
        }
        ThingModelClass clazz = ThingModelManager.getInstance().getClassBySubDeviceType(device.getSubDeviceType());
        String className = clazz == null ? null : clazz.getClassName();
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        for (String name : names) {
            if (className.toLowerCase().contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** Custom light products: the thing-model class (by sub type) names the kind of light. */
    public static boolean isCustomDimmerProduct(Device device) {
        return isThingModelClassNamed(device, "dimmer", "dimming");
    }

    public static boolean isCustomColorLightProduct(Device device) {
        return isThingModelClassNamed(device, "colorlight", "rgb");
    }

    public static boolean isCustomColorTemperatureProduct(Device device) {
        return isThingModelClassNamed(device, "colortemp", "cct");
    }

    public static boolean isCustomLightStripProduct(Device device) {
        return isThingModelClassNamed(device, "strip");
    }

    public static boolean isCustomDownlightProduct(Device device) {
        return isThingModelClassNamed(device, "downlight");
    }

    public static boolean isCustomSpotlightProduct(Device device) {
        return isThingModelClassNamed(device, "spotlight");
    }

    public static boolean isCustomPanelLightProduct(Device device) {
        return isThingModelClassNamed(device, "panellight");
    }

    /** Types whose lights are counted as "left on": the light types 0, 1, 19 and 38. */
    public static boolean isTypeSet3(int deviceType) {
        return deviceType == 0 || deviceType == 1 || deviceType == 19 || deviceType == 38;
    }

    /** Type-10 devices except the C7 family (see isType10NotSpecial). */
    public static boolean isType10NotC7(Device device) {
        return getInstance().isType10NotSpecial(device);
    }

    /** Devices that may start an automatic group: lights. */
    public static boolean isAnyModel(Device device) {
        return device != null && getInstance().isLightDevice(device);
    }

    /** Unlocks authorized by the server (locks added without a hub: Bluetooth locks). */
    public static boolean isServerAuthorizedUnlock(Device device) {
        return isBLELock(device);
    }

    // Checks the device utils and the linkage condition helper call.

    /** RF devices: the sub devices of an RF hub (type 67). */
    public static boolean isRfDevice(Device device) {
        return isType67SubDevice(device);
    }

    /** Temperature/humidity sensors among types 108 and 141: the flag-2 models. */
    public static boolean isTemperatureHumiditySensor(Device device) {
        return device != null && (device.getDeviceType() == 108 || device.getDeviceType() == 141) && deviceFlagOf(device) == 2;
    }

    // Fresh-air units (type 153) by sub type: each sub type offers its own conditions.
    public static boolean isOnOffSensor(Device device) {
        return getInstance().isType153Sub112(device);
    }

    public static boolean isTemperatureOnOffSensor(Device device) {
        return getInstance().isType153Sub108(device);
    }

    public static boolean isBasicOnOffSensor(Device device) {
        return getInstance().isType153Sub140(device);
    }

    public static boolean isReversedOnOffDevice(Device device) {
        return getInstance().isType153Sub142(device);
    }

    public static boolean isPm25OnOffSensor(Device device) {
        return getInstance().isType153Sub147(device);
    }

    /** Any fresh-air sub type that reports an on/off state. */
    public static boolean isOnOffStatusSensor(Device device) {
        return isOnOffSensor(device) || isBasicOnOffSensor(device) || isReversedOnOffDevice(device);
    }

    public static boolean isValueOnOffSensor(Device device) {
        return isTemperatureOnOffSensor(device) || isPm25OnOffSensor(device);
    }

    /** Thing-model devices whose model has an on/off property. */
    public static boolean hasOnOffProperty(Device device) {
        return isObjectModelDevice(device) && isMainPropertyWritable(device);
    }

    /** Type-73 devices whose on/off is reversed: the flag-1 models. */
    public static boolean isReversedLogicDevice(Device device) {
        return deviceFlagOf(device) == 1;
    }

    /** Curtain motors (type 34) and curtain controllers (type 35). */
    public static boolean isCurtainMotor(Device device) {
        return device != null && device.getDeviceType() == 34;
    }

    public static boolean isCurtainController(Device device) {
        return device != null && device.getDeviceType() == 35;
    }

    /** Curtains positioned by percent: curtains of flag 1. */
    public static boolean isPercentCurtain(Device device) {
        return (isCurtainMotor(device) || isCurtainController(device)) && deviceFlagOf(device) == 1;
    }

    public static boolean isLinkedCurtainSupported(Device device) {
        return isPercentCurtain(device);
    }

    public static boolean supportsMoveAngle(Device device) {
        return isPercentCurtain(device);
    }

    /** Infrared devices: remote-controlled appliances. */
    public static boolean isInfraredDevice(Device device) {
        return getInstance().isRemoteControlDevice(device);
    }

    /** Learned remotes need learned codes before they can act. */
    public static boolean requiresLearnedCodes(Device device) {
        return isInfraredDevice(device) && deviceFlagOf(device) != 1;
    }

    /** Type-52 devices take part in linkages only for their flag models (see isType52Flag). */
    public static boolean supportsLinkage(Device device) {
        return getInstance().isType52Flag(device);
    }

    /** Products with several channels: devices with more than one endpoint. */
    public static boolean isMultiChannelProduct(Device device) {
        return isMultiChannelDevice(device);
    }

    /** Models of the multi-way panels (type 300, sub types 402 and 403). */
    public static boolean isMultiChannelModel(String model) {
        return !TextUtils.isEmpty(model) && getInstance().isModelType300Sub402Or403(model);
    }

    /** New generation: thing-model devices. */
    public static boolean isNewGenerationModel(Device device) {
        return isObjectModelDevice(device);
    }

    public static boolean isThingDevice(Device device) {
        return isObjectModelDevice(device);
    }

    /** Basic air conditioners: models not in the supported (full-feature) list. */
    public static boolean isBasicAirConditionerModel(String model) {
        return !TextUtils.isEmpty(model) && !isModelSupportedString(model);
    }

    public static boolean isReducedAirConditioner(Device device) {
        return device != null && isBasicAirConditionerModel(device.getModel());
    }

    /** Thing-model devices with a doorbell (the O8/Q8 and W7 locks). */
    public static boolean supportsRingEvent(Device device) {
        return getInstance().isO8OrQ8(device);
    }

    /** Air monitors (type 129) of flag 2 measure CO2. */
    public static boolean supportsCo2(Device device) {
        return getInstance().isType129Flag2(device);
    }

    public static boolean supportsValueCondition(Device device) {
        return isObjectModelDevice(device);
    }

    /** Scene panels that show a status: the flag-1 models. */
    public static boolean isStatusScenePanel(Device device) {
        return deviceFlagOf(device) == 1;
    }

    public static boolean usesGroupLinkage(Device device) {
        return isOneOf(device);
    }

    /** Locks that report administrator unlocks: the door locks. */
    public static boolean supportsAdminUnlock(Device device) {
        return isType107OrSub(device);
    }

    /** Lite locks: Bluetooth-only locks. */
    public static boolean isLiteLock(Device device) {
        return isBLELock(device);
    }

    public static boolean isSmartSocket(Device device) {
        return device != null && DeviceTypeUtil.isSocketType(device.getDeviceType());
    }

    public static boolean isSmartPlug(Device device) {
        return isSmartSocket(device);
    }

    public static boolean isSmartSwitch(Device device) {
        return getInstance().isLightOrSwitchType(device) && !getInstance().isLightDevice(device);
    }

    public static boolean isWallSwitch(Device device) {
        return isSmartSwitch(device);
    }

    public static boolean isRelayModule(Device device) {
        return getInstance().isWiringModule(device);
    }

    public static boolean isSmartLight(Device device) {
        return device != null && getInstance().isLightDevice(device);
    }

    public static boolean isLightStrip(Device device) {
        return isCustomLightStripProduct(device);
    }

    /**
     * Cameras of the Fenrofen SDK: the camera type 14 with one of the Fenrofen models
     * (FenrofenUtils.getSupportedModelsList, 'id1','id2',…).
     */
    public static boolean isFenrofenDevice(Device device) {
        return device != null && device.getDeviceType() == 14 && !TextUtils.isEmpty(device.getModel())
                && com.zenlavex.homemate.device.fenrofen.FenrofenUtils.getSupportedModelsList().contains("'" + device.getModel() + "'");
    }

    /** Lamps: the light types. */
    public static boolean isLampTypeDevice(Device device) {
        return isSmartLight(device);
    }

    /** Lamps of the thing model keep their own type. */
    public static boolean keepsOriginalDeviceType(Device device) {
        return isObjectModelDevice(device);
    }

    public static boolean supportsGroupToggle(Device device) {
        return isOneOf(device) || isSmartLight(device);
    }

    public static String getHubModel(String uid) {
        return getInstance().getCachedModel(uid);
    }

    /** Old hubs (not MixPads) that lack the toggle action. */
    public static boolean isLegacyHub(String uid, String model) {
        return isHub(uid) && !isMixpadPrefix(model);
    }

    public static boolean isLegacyDevice(Device device) {
        return device != null && !isObjectModelDevice(device);
    }

    // Thing-model devices controlled through properties.
    public static boolean isPropertyControlDevice(Device device) {
        return isObjectModelDevice(device);
    }

    public static boolean isPropertySwitchDevice(Device device) {
        return isObjectModelDevice(device) && isSmartSwitch(device);
    }

    public static boolean isPropertySocketDevice(Device device) {
        return isObjectModelDevice(device) && isSmartSocket(device);
    }

    public static boolean isPropertyPanelDevice(Device device) {
        return isObjectModelDevice(device) && device.getDeviceType() == 12;
    }

    /** Devices whose setting values are decimals: thermostats. */
    public static boolean isFloatSettingDevice(Device device) {
        return device != null && getInstance().isThermostat(device);
    }

    /** New AC panels: thing-model thermostats. */
    public static boolean isNewAcPanel(Device device) {
        return isObjectModelDevice(device) && isFloatSettingDevice(device);
    }

    /** Devices that cannot be controlled while offline: Bluetooth locks. */
    public static boolean isLostControlDevice(Device device) {
        return isBLELock(device);
    }

    /** Lights that need brightness (value2) set when it is 0: dimmable lights. */
    public static boolean needsDefaultValue2(Device device) {
        return isSmartLight(device);
    }

    public static boolean isRgbcwGroup(Device device) {
        return isOneOf(device) && device.getSubDeviceType() == 9;
    }

    /** Color-mode lights: colourful lights (type 19) and RGBW lights. */
    public static boolean isColorModeLight(Device device) {
        return device != null && (device.getDeviceType() == 19 || isSkyRGBW(device));
    }

    public static boolean isColorModeDevice(Device device) {
        return isCustomColorLightProduct(device);
    }

    public static boolean isFutureSwitchLight(Device device) {
        return isObjectModelDevice(device) && isSmartLight(device);
    }

    /** Linked to the relay device of uid: same uid. */
    public static boolean isLinkedDevice(Device device, String relateUid) {
        return device != null && !TextUtils.isEmpty(relateUid) && relateUid.equals(device.getUid());
    }

    // Mix control (MixSwitch) devices by kind.
    public static boolean isMixControlPanel(Device device) {
        return isMixSwitch(device) && device.getDeviceType() == 12;
    }

    public static boolean isMixControlSwitch(Device device) {
        return isMixSwitch(device) && isSmartSwitch(device);
    }

    public static boolean isMixControlSocket(Device device) {
        return isMixSwitch(device) && isSmartSocket(device);
    }

    public static boolean isMixControlRelay(Device device) {
        return isMixSwitch(device) && getInstance().isWiringModule(device);
    }

    /** Devices driven by raw commands rather than properties. */
    public static boolean isExecCmdDevice(Device device) {
        return device != null && !isObjectModelDevice(device);
    }

    /** Water heaters with zero-cold-water and frequency control (property zeroColdWater). */
    public static boolean isZeroFreqDevice(String deviceId) {
        return ObjectModelPropertyMap.zeroColdWaterEnable.getObjectValue(deviceId) != null && isObjectModelDevice(deviceId);
    }

    public static boolean isZeroColdWaterDevice(String uid) {
        Device device = DeviceDao2.getInstance().findLatestByUid(uid);
        return device != null && isZeroFreqDevice(device.getDeviceId());
    }

    public static boolean isToggleSwitchDeviceId(String deviceId) {
        return isSmartSwitch(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isMultiKeyDeviceId(String deviceId) {
        return isMultiChannelDevice(DeviceDao2.getInstance().getDevice(deviceId));
    }

    /** The SkyPro master light: the RGBW model without a parent. */
    public static boolean isSkyProMasterLight(Device device) {
        return isSkyRGBW(device) && TextUtils.isEmpty(device.getParentId());
    }

    public static boolean isSupportedDevice(Device device) {
        return isSupportedModel(device);
    }

    /** Gateways of wifi flag 2 (the second-generation wifi gateways). */
    public static boolean isWifiTwo(String uid, String model) {
        return getInstance().getWifiFlag(uid, model) == 2;
    }

    /** A Q1 panel that is not one of the special (virtual) devices. */
    public static boolean isQ1NonSpecial(Device device) {
        return isQ1Device(device) && !DeviceTypeUtil.isSpecialAppDevice(device);
    }

    public static String getModel(String uid) {
        return getInstance().getCachedModel(uid);
    }

    public static String getSoftWareVersion(String uid) {
        return getDeviceModelName(uid);
    }

    private static String hubModelOf(String uid, String model) {
        return TextUtils.isEmpty(model) ? getInstance().getCachedModel(uid) : model;
    }

    /** The ViCenter-300 hub: models starting with HUB1 (see isHub). */
    public static boolean isVicenter300Hub(String uid, String model) {
        String hubModel = hubModelOf(uid, model);
        return !TextUtils.isEmpty(hubModel) && hubModel.toUpperCase().startsWith("HUB1");
    }

    /** The mini hub: models starting with VIH1 (see isHub). */
    public static boolean isMiniHub(String uid, String model) {
        String hubModel = hubModelOf(uid, model);
        return !TextUtils.isEmpty(hubModel) && hubModel.toUpperCase().startsWith("VIH1");
    }

    /** A MixPad hub model. */
    public static boolean isMixPadHub(String model) {
        return isMixpadPrefix(model);
    }

    // ------------------------------------------------------------------------------------------
    // Checks under the names the screens use; each one is one of the product rules above.

    /** Door lock W1 family: type 300, sub type 400. */
    public static boolean isSub400(Device device) {
        return getInstance().isType300Sub400(device);
    }

    public static boolean isSub400ById(String deviceId) {
        return getInstance().isType300Sub400ById(deviceId);
    }

    /** Door lock family of type 300, sub type 401. */
    public static boolean isSub401(Device device) {
        return getInstance().isType300Sub401(device);
    }

    public static boolean isType1068(Device device) {
        return isSub1068(device);
    }

    public static boolean isType503Sub436Or439(Device device) {
        return device != null && getInstance().isModelType503Sub436Or439(device.getModel());
    }

    public static boolean isHubOfType67(Device device) {
        return isType67(device);
    }

    public static boolean isHubByUid(String uid) {
        return isHub(uid);
    }

    public static boolean isHubById(Context context, String uid) {
        return isHubUid(context, uid);
    }

    public static boolean isMixPad(Context context, String uid) {
        return isMixPadUid(context, uid);
    }

    public static boolean isMixPad(Device device) {
        return device != null && getInstance().isMixpadUid(device.getUid());
    }

    public static boolean isMixPadHub(Context context, String uid) {
        return isMixpadHubUid(uid);
    }

    public static boolean isFlag1Type35(Device device) {
        return getInstance().isType35Flag1(device);
    }

    public static boolean isHubWifi(String uid, String deviceModel) {
        return getInstance().isHubWifiFlag(uid, deviceModel);
    }

    /** Devices described by a thing model (object model): their controls come from the model. */
    public static boolean isObjectModelDevice(Device device) {
        return device != null && getInstance().hasThingModel(device);
    }

    public static boolean isObjectModelDevice(String deviceId) {
        return isObjectModelDevice(DeviceDao2.getInstance().getDevice(deviceId));
    }

    /**
     * Devices that are not described by a thing model themselves but take thing-model binds: a
     * thing-model (5xx) type, or a sub type whose thing-model class has actions.
     */
    public static boolean isObjectModelCompatible(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }
        return isThingModelType(device.getDeviceType()) || hasThingModelActions(device.getSubDeviceType());
    }

    public static boolean isThingModelDevice(Device device) {
        return isObjectModelDevice(device);
    }

    /** Bluetooth door locks: a lock (type 107 family) with a Bluetooth address. */
    public static boolean isBLELock(Device device) {
        return isType107OrSub(device) && !StringUtil2.isBlank(device.getBlueExtAddr());
    }

    /**
     * True when the product table (device descriptions loaded from the server) names the device's
     * model as the given product model, e.g. "K2". False for an unknown model or before the table
     * is loaded.
     */
    public static boolean isProductModel(Device device, String productModel) {
        if (device == null || StringUtil2.isBlank(device.getModel()) || deviceDescDao == null) {
            return false;
        }
        DeviceDesc deviceDesc = deviceDescDao.getDeviceDesc(device.getModel());
        return deviceDesc != null && productModel.equalsIgnoreCase(deviceDesc.getProductModel());
    }

    private static boolean isProductModelById(String deviceId, String productModel) {
        return !StringUtil2.isBlank(deviceId) && isProductModel(DeviceDao2.getInstance().getDevice(deviceId), productModel);
    }

    public static boolean isV0ById(String deviceId) {
        return isProductModelById(deviceId, "V0");
    }

    public static boolean isQ2ById(String deviceId) {
        return isProductModelById(deviceId, "Q2");
    }

    public static boolean isW2ById(String deviceId) {
        return isProductModelById(deviceId, "W2");
    }

    public static boolean isU2Model(Device device) {
        return isProductModel(device, "U2");
    }

    public static boolean isX1Model(Device device) {
        return isProductModel(device, "X1");
    }

    public static boolean isModelK2Device(Device device) {
        return isProductModel(device, "K2");
    }

    public static boolean isK3Device(Device device) {
        return isProductModel(device, "K3");
    }

    public static boolean isI3Device(Device device) {
        return isProductModel(device, "I3");
    }

    public static boolean isJ2Device(Device device) {
        return isProductModel(device, "J2");
    }

    public static boolean isModelH2(Device device) {
        return isProductModel(device, "H2");
    }

    public static boolean isSub456ByIdAlias(String deviceId) {
        return isType520Sub456ById(deviceId);
    }

    public static boolean isMixpadById(Context context, String uid) {
        return isMixPadUid(context, uid);
    }

    public boolean isCt10(String deviceModel) {
        if (deviceModel != null) {
            return deviceModel.equalsIgnoreCase("ffd65d82eae248a8a8bc08a2cb688a2b") ||
                    deviceModel.equalsIgnoreCase("CT10") ||
                    deviceModel.equalsIgnoreCase("6aed061587f04620a17e057eeeb3c695");
        }
        return false;
    }

    public boolean isModel2400000015Device(Device device) {
        if (device == null) {
            return false;
        }
        return isModel2400000015(device.getModel());
    }

    public boolean isFlag17Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        return new DeviceDescDao().getDeviceFlag(deviceModel) == 17;
    }

    public boolean isType4Flag1(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 4 && "bc15591758484093866b3d86b6958533".equals(device.getModel())) {
            return true;
        }
        if (device.getDeviceType() == 4) {
            int deviceFlag = deviceDescDao.getDeviceFlag(device.getModel());
            MyLogger.sLog().d("deviceFlag:" + deviceFlag);
            if (deviceFlag == 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean isThermostat(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        String deviceModel = device.getModel();
        return isModelTypeInList(device) && deviceType == 518 && thermostatModelList.contains(deviceModel);
    }

    /**
     * True when the product table gives the model the device type {@code deviceType} (last entry of
     * its type text) and one of the given device flags, the way isModelType503Sub435 reads a model.
     */
    private static boolean isModelOfType(String deviceModel, int deviceType, int... deviceFlags) {
        if (StringUtil2.isBlank(deviceModel)) {
            return false;
        }
        getInstance();
        try {
            String typeText = deviceDescDao.getDeviceTypeText(deviceModel);
            if (StringUtil2.isBlank(typeText)) {
                return false;
            }
            String[] types = typeText.replace("@", "").split(",");
            if (Integer.valueOf(types[types.length - 1].trim()).intValue() != deviceType) {
                return false;
            }
            if (deviceFlags.length == 0) {
                return true;
            }
            int deviceFlag = deviceDescDao.getDeviceFlag(deviceModel);
            for (int flag : deviceFlags) {
                if (flag == deviceFlag) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** True when the device has the given device type and one of the given product-table flags. */
    private static boolean isTypeWithFlag(Device device, int deviceType, int... deviceFlags) {
        if (device == null || device.getDeviceType() != deviceType || StringUtil2.isBlank(device.getModel())) {
            return false;
        }
        int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
        for (int flag : deviceFlags) {
            if (flag == deviceFlag) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSubType(Device device, int... subDeviceTypes) {
        if (!isSubDeviceRangeDevice(device)) {
            return false;
        }
        for (int subDeviceType : subDeviceTypes) {
            if (device.getSubDeviceType() == subDeviceType) {
                return true;
            }
        }
        return false;
    }

    /** MixPad hub (type 114) or the M4 product. */
    public static boolean isType114OrM4(Device device) {
        return device != null && (device.getDeviceType() == 114 || isProductModel(device, "M4"));
    }

    public static boolean isType114V2(Device device) {
        return device != null && device.getDeviceType() == 114 && isProductModel(device, "V2");
    }

    public static boolean isType114V3(Device device) {
        return device != null && device.getDeviceType() == 114 && isProductModel(device, "V3");
    }

    public static boolean isType114K1(Device device) {
        return device != null && device.getDeviceType() == 114 && isProductModel(device, "K1");
    }

    public static boolean isType114E2(Device device) {
        return device != null && device.getDeviceType() == 114 && isProductModel(device, "E2");
    }

    public static boolean isType114Z2(Device device) {
        return device != null && device.getDeviceType() == 114 && isProductModel(device, "Z2");
    }

    /** MixPad hub whose model is a Wi-Fi model. */
    public static boolean isType114Wifi(Device device) {
        return device != null && device.getDeviceType() == 114 && isWifiModel(device.getModel());
    }

    public static boolean isType114Flag16(Device device) {
        return isTypeWithFlag(device, 114, 16);
    }

    /** The virtual MixPad D entry (model VirtualModelidForMixpadD). */
    public static boolean isVirtualMixpadD(Device device) {
        return isMixpadD(device);
    }

    /** Door locks O8 and Q8. */
    public static boolean isO8OrQ8(Device device) {
        return isProductModel(device, "O8") || isProductModel(device, "Q8");
    }

    public static boolean isP2Model(Device device) {
        return isProductModel(device, "P2");
    }

    public static boolean isJ6Device(Device device) {
        return isProductModel(device, "J6");
    }

    public static boolean isX2Model(Device device) {
        return isProductModel(device, "X2");
    }

    public static boolean isZ1Model(Device device) {
        return isProductModel(device, "Z1");
    }

    public static boolean isZ3Model(Device device) {
        return isProductModel(device, "Z3");
    }

    public static boolean isV1Model(Device device) {
        return isProductModel(device, "V1");
    }

    public static boolean isO6Model(Device device) {
        return isProductModel(device, "O6");
    }

    public static boolean isH2Device(Device device) {
        return isModelH2(device);
    }

    public static boolean isT5ById(String deviceId) {
        return isProductModelById(deviceId, "T5");
    }

    public static boolean isA1ById(String deviceId) {
        return isProductModelById(deviceId, "A1");
    }

    public static boolean isW7ById(String deviceId) {
        return isProductModelById(deviceId, "W7");
    }

    public static boolean isT4ById(String deviceId) {
        return isT4(deviceId);
    }

    /** Type 503 with sub type 435 or 432 (V4). */
    public static boolean isType503Sub435Or432(Device device) {
        return isV4(device);
    }

    public static boolean isType153Sub142Or140(Device device) {
        return isType140or142(device);
    }

    public static boolean isType300Sub411Or510(Device device) {
        return device != null && device.getDeviceType() == 300
                && (device.getSubDeviceType() == 411 || device.getSubDeviceType() == 510);
    }

    public static boolean isType518Sub1107Or1040(Device device) {
        return device != null && device.getDeviceType() == 518
                && (device.getSubDeviceType() == 1107 || device.getSubDeviceType() == 1040);
    }

    public static boolean isType508Or300Sub481(Device device) {
        return isType300Sub481OrType508(device);
    }

    public static boolean isType1Or102Flag5(Device device) {
        return isTypeWithFlag(device, 1, 5) || isTypeWithFlag(device, 102, 5);
    }

    public static boolean isFlag6Type1(Device device) {
        return isTypeWithFlag(device, 1, 6);
    }

    public static boolean isFlag8Type135(Device device) {
        return isTypeWithFlag(device, 135, 8);
    }

    public static boolean isFlag6Or8Type136(Device device) {
        return getInstance().isType136Flag6Or8(device);
    }

    public static boolean isFlag6Or8Type137(Device device) {
        return getInstance().isType137Flag6Or8(device);
    }

    /** Devices whose product-table flag is 15 or 2. */
    public static boolean isFlag15Or2(Device device) {
        if (device == null || StringUtil2.isBlank(device.getModel())) {
            return false;
        }
        int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
        return deviceFlag == 15 || deviceFlag == 2;
    }

    public static boolean isFlag8Or5Or9(Device device) {
        if (device == null || StringUtil2.isBlank(device.getModel())) {
            return false;
        }
        int deviceFlag = new DeviceDescDao().getDeviceFlag(device.getModel());
        return deviceFlag == 8 || deviceFlag == 5 || deviceFlag == 9;
    }

    public static boolean isSub1027(Device device) {
        return isSubType(device, 1027);
    }

    /**
     * The RF hub (type 67) or a device under it: its added-devices list and the H5 device list
     * take every device of its uid but the hub, the guide names it, and its appliances are shown
     * as those of a type 30 or 150 hub are.
     */
    public static boolean isType67Device(Device device) {
        return isType67OrSubDevice(device);
    }

    /** Device under a type 150 hub. */
    public static boolean isHubType150(Device device) {
        return isType150SubDevice(device);
    }

    /** Device under a type 30 hub. */
    public static boolean isHubOfType30(Device device) {
        return isVihSubDevice(device);
    }

    public static boolean isMixPadGms(Device device) {
        return isMixPadGMS(device);
    }

    /** Allone / RF hub sub devices: device type 6 or 7. */
    public static boolean isAlloneOrRfHubSunDevice(Device device) {
        return device != null && (device.getDeviceType() == 6 || device.getDeviceType() == 7);
    }

    // Checks on a model id, read from the product table (type text and device flag).

    public static boolean isType522Sub462Str(String deviceModel) {
        return isModelOfType(deviceModel, 522, 462);
    }

    public static boolean isType522Sub463Str(String deviceModel) {
        return isModelOfType(deviceModel, 522, 463);
    }

    public static boolean isType300Sub400Str(String deviceModel) {
        return isModelOfType(deviceModel, 300, 400);
    }

    public static boolean isSub401Str(String deviceModel) {
        return isModelOfType(deviceModel, 300, 401);
    }

    public static boolean isType300Sub402Or403Str(String deviceModel) {
        return isModelOfType(deviceModel, 300, 402, 403);
    }

    public static boolean isType503Sub435Str(String deviceModel) {
        return getInstance().isModelType503Sub435(deviceModel);
    }

    public static boolean isType503Sub439Str(String deviceModel) {
        return isModelOfType(deviceModel, 503, 439);
    }

    public static boolean isModel503Sub1068(String deviceModel) {
        return getInstance().isModelType503Sub1068(deviceModel);
    }

    public static boolean isType504Flag405(String deviceModel) {
        return getInstance().isModelType504Sub405(deviceModel);
    }

    public static boolean isType93Flag1(String deviceModel) {
        return isModelOfType(deviceModel, 93, 1);
    }

    public static boolean isFlag3Str(String deviceModel) {
        return getInstance().isFlag3Model(deviceModel);
    }

    public static boolean isWifiFlagOne(String uid) {
        return getInstance().isWifiFlag1Uid(uid);
    }

    /** Device groups (types -2, 10086, 10087): controlled through their group, not as one device. */
    public static boolean isControllerType(Device device) {
        return isOneOf(device);
    }

    /** J2 remotes name the bound device by deviceId; other remotes name it by targetId. */
    public static boolean isDeviceIdTarget(String deviceId) {
        return !StringUtil2.isBlank(deviceId) && isJ2Device(DeviceDao2.getInstance().getDevice(deviceId));
    }

    /** Mix-control remotes are type 518 devices (see buildRemoteBindJson). */
    public static boolean isMixControlDevice(String deviceId) {
        return isType518ById(deviceId);
    }

    /** Of the mix-control remotes, W2 handles the mixctrl2 orders itself. */
    public static boolean supportsMixControl(String deviceId) {
        return isW2ById(deviceId);
    }

    /** Devices driven by learned pulses: Allone / RF devices (types 5, 6 and 7). */
    public static boolean needsPluseData(Device device) {
        return device != null && (device.getDeviceType() == 5 || isAlloneOrRfHubSunDevice(device));
    }

    /** Device group (see isOneOf) of sub type 3. */
    public static boolean isSub3(Device device) {
        return isOneOf(device) && device.getSubDeviceType() == 3;
    }

    /** Device group (see isOneOf) of sub type 4. */
    public static boolean isSub4(Device device) {
        return getInstance().isGroupSub4(device);
    }

    /** Device groups: types -2, 10086 and 10087. */
    public static boolean isGroupDevice(Device device) {
        return isOneOf(device);
    }

    public static boolean isDeviceGroup(Device device) {
        return isOneOf(device);
    }

    public static boolean isQ1Device(Device device) {
        return isProductModel(device, "Q1");
    }

    /** Wi-Fi devices: the device is its own uid, bound to the user like a hub. */
    public static boolean isSupportedUid(Device device) {
        return isWifiDevice(device);
    }

    public static boolean isUidHub(String uid) {
        return isHub(uid);
    }

    /** Door locks: type 107 and the lock sub types (see isType107OrSub). */
    public static boolean isSmartLock(Device device) {
        return isType107OrSub(device);
    }

    public static boolean isDoorLock(Device device) {
        return isType107OrSub(device);
    }

    /** Fresh air units: type 153, sub type 108. */
    public static boolean isFreshAirDevice(Device device) {
        return isType153Sub108(device);
    }

    /** Hitachi products: model ids of the form HITACHI.*. */
    public static boolean isHitachiModel(Device device) {
        return device != null && device.getModel() != null && device.getModel().startsWith("HITACHI.");
    }

    public static boolean isModelBbfe(Device device) {
        return device != null && "bbfed49c738948b989911f9f9f73d759".equals(device.getModel());
    }

    public static boolean isModel444(Device device) {
        return isModel444d(device);
    }

    /** VRV Pro air conditioner model. */
    public static boolean isModelB74(String deviceModel) {
        return "b74dc613d57047ddad609b7b3d36e01c".equals(deviceModel);
    }

    // The same checks under the other spellings the callers use.

    public static boolean isZ4ById(String deviceId) {
        return isZ4(deviceId);
    }

    public static boolean isType505Sub434ById(String deviceId) {
        return !StringUtil2.isBlank(deviceId) && isType505Sub434(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isType522Sub462(String deviceModel) {
        return isType522Sub462Str(deviceModel);
    }

    public static boolean isSub462Device(Device device) {
        return getInstance().isSub462(device);
    }

    public static boolean isSub1025Or1026(Device device) {
        return isSubType(device, 1025, 1026);
    }

    public static boolean isType3Or2(Device device) {
        return device != null && (device.getDeviceType() == 3 || device.getDeviceType() == 2);
    }

    public static boolean isSpecialSub(Device device) {
        return isSpecialSubDevice(device);
    }

    public static boolean isMixpadHostSe(Device device) {
        return getInstance().isMixpadHostSE(device);
    }

    public static boolean isMixpadGgl(Device device) {
        return getInstance().isMixPadGGL(device);
    }

    public static boolean isMixPadD(Device device) {
        return isMixpadD(device);
    }

    public static boolean isGateway(Device device) {
        return getInstance().isGatewayDevice(device);
    }

    public static boolean isFreshAir(Device device) {
        return isFreshAirDevice(device);
    }

    public static boolean isHolTopFreshAir(Device device) {
        return isHoltopFreshAir(device);
    }

    public static boolean isFlag19Or26(String deviceModel) {
        return isFlag19or26(deviceModel);
    }

    public static boolean isBleLock(Device device) {
        return isBLELock(device);
    }

    public static boolean isAlarmHostModel(String deviceModel) {
        return getInstance().isAlarmHost(deviceModel);
    }

    public static boolean isHubString(String uid) {
        return isHub(uid);
    }

    public static boolean isV0(String deviceId) {
        return isV0ById(deviceId);
    }

    /** The virtual mirror entry (model VirtualModelidForMirror). */
    public static boolean isVirtualMirror(Device device) {
        return isMirrorModel(device);
    }

    public static boolean isType52Code(int deviceType) {
        return deviceType == 52;
    }

    /** Device under a type 30 hub (see isVihSubDevice). */
    public static boolean isHubChild(Device device) {
        return isVihSubDevice(device);
    }

    /** True when uid is the MixPad this app runs on. */
    public static boolean isCurrentMixPad(String uid) {
        return !StringUtil2.isBlank(uid) && StringUtil2.equalsText(uid, MixPadCache.getMixpadUid());
    }

    public static boolean is20000007d4(String deviceModel) {
        return getInstance().isModel20000007d4(deviceModel);
    }

    public static boolean is2000000031(String deviceModel) {
        return getInstance().isModel2000000031(deviceModel);
    }

    public static boolean isModel62886(String deviceModel) {
        return "62886a601bbd4dc6a613d1e2eef0f044".equals(deviceModel);
    }

    // Checks on model ids named in data.ModelID.

    /** VRV air conditioners: models AC_VRV and AC_VRV_PRO. */
    public static boolean isVrvAc(Device device) {
        return device != null && ("bf571aa9578d4e2d8519096ecd24085e".equals(device.getModel())
                || "b74dc613d57047ddad609b7b3d36e01c".equals(device.getModel()));
    }

    /** Sky RGBW light: model MODEL_SKY_RGBW (see isModelE1b7). */
    public static boolean isSkyRGBW(Device device) {
        return isModelE1b7(device);
    }

    /** Background music host: model HOPE_BACKGROUND_MUSIC. */
    public static boolean isBackMusic(Device device) {
        return device != null && "6103cb9215e34ed5a19d224ec13ab9cb".equals(device.getModel());
    }

    /** Wi-Fi curtain motors: the WIFI_CURTAIN* models. */
    public static boolean isWifiCurtain(String deviceModel) {
        return "5f92953cb8414fc59de51d269443d0a9".equals(deviceModel) || "cbf2ad4b5fd24f568ecabec7f07b0531".equals(deviceModel)
                || "41654594ee0a44838e94c1818d3f564b".equals(deviceModel) || "5ada958e51094db480eb2fa52964cdd0".equals(deviceModel)
                || "7bf71c67d8494a78977d659043284a52".equals(deviceModel) || "079d0aef983d4ee796769c8ed663a651".equals(deviceModel);
    }

    /** Huitailong door locks: the MODEL_SMART_LOCK_HUITAILONG* models. */
    public static boolean isHTLLock(Device device) {
        return device != null && ("9fbf0f1fc370403aae30886c2fcc6cf1".equals(device.getModel())
                || "569a0cf195154c4f8282ef931265d33c".equals(device.getModel())
                || "120cbaca18a54675ab501a696d469805".equals(device.getModel()));
    }

    /** EFUD door lock: model MODEL_SMART_LOCK_EFUD. */
    public static boolean isEFUDLock(Device device) {
        return device != null && "2d560e57434b4e1390b705f72a239b55".equals(device.getModel());
    }

    // Checks the util classes call (LowSystemVersionUtil, DeviceSort, DeviceListUtil, ...).

    /** Q1 light panel: a dimmer, lamp, RGB or colour-light Q1 device. */
    public boolean isLightPanel(Device device) {
        return isQ1OfTypes(device, 0, 1, 19, 38, 102);
    }

    /** Q1 switch panel: a relay-type Q1 device. */
    public boolean isSwitchPanel(Device device) {
        return isQ1OfTypes(device, 9, 10, 17);
    }

    /** Q1 socket panel: an outlet Q1 device. */
    public boolean isSocketPanel(Device device) {
        return isQ1OfTypes(device, 2);
    }

    /** Q1 curtain panel: a curtain-type Q1 device. */
    public boolean isCurtainPanel(Device device) {
        return isQ1Device(device) && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Q1 clothes-hanger controller (type 52). */
    public boolean isHangerController(Device device) {
        return isQ1OfTypes(device, 52);
    }

    /** Lock accessory: a Q1 lock sub device (not the type 107 lock itself). */
    public boolean isLockAccessory(Device device) {
        return isQ1Device(device) && device.getDeviceType() != 107 && isType107OrSub(device);
    }

    /** Classic MixPad (see isMixpad). */
    public boolean isMixPadClassic(Device device) {
        return isMixpad(device);
    }

    /** MixPad Mini (the mini host, see isMixpadLite). */
    public boolean isMixPadMini(Device device) {
        return isMixpadLite(device);
    }

    /** New-generation MixPad hosts (see isNewMixpad). */
    public boolean isNewMixPadModel(Device device) {
        return isNewMixpad(device);
    }

    /** New MixPad panels: the GGL-list panels (GXL, GAL) and the GPL/G7U panels. */
    public boolean isNewMixPadPanel(Device device) {
        return isMixpadGglVariant(device) || isMixpadGglCompatible(device);
    }

    /** New MixPad screens: the S series, the C10 (HDW) and the 4G hosts. */
    public boolean isNewMixPadScreen(Device device) {
        return isMixpadSs(device) || isMixpadHdw(device) || isMixpad4gmh(device);
    }

    /** Any MixPad: type 114, or a device whose uid is a MixPad. */
    public boolean isMixPadSeries(Device device) {
        return device != null && (device.getDeviceType() == 114 || isMixPad(device));
    }

    /** A model name of the MixPad family (see isMixpadPrefix). */
    public static boolean isMixPadModelName(String deviceModel) {
        return isMixpadPrefix(deviceModel);
    }

    /** Type 114 devices whose model has a device flag in the product table. */
    public boolean isType114Flag(Device device) {
        return device != null && device.getDeviceType() == 114 && deviceFlagOf(device) > 0;
    }

    /** The coordinator built into a MixPad host (a MixPad host controller). */
    public boolean isBundledCoordinator(Device device) {
        return isMixpadHostController(device);
    }

    /** A gateway that comes with a MixPad: a gateway device on a MixPad uid. */
    public boolean isBundledGateway(Device device) {
        return device != null && isGatewayDevice(device) && isMixpadUid(device.getUid()) && device.getDeviceType() != 114;
    }

    /** A hub that comes with a MixPad: a hub model on a MixPad uid. */
    public boolean isBundledHub(Device device) {
        return device != null && isHubDevice(device) && isMixpadUid(device.getUid());
    }

    /** Hub gateways: a hub uid that is not a MixPad. */
    public boolean isHubGateway(Device device) {
        return device != null && isHubByUidExceptMixPad(device.getUid());
    }

    /** Legacy gateways: the ViCenter-300 and mini hubs. */
    public boolean isLegacyGateway(Device device) {
        return device != null && (isVicenter300Hub(device.getUid(), device.getModel()) || isMiniHub(device.getUid(), device.getModel()));
    }

    /** Gateways of another brand. */
    public boolean isThirdPartyGateway(Device device) {
        return device != null && isGatewayDevice(device) && !isSelfCompany(device);
    }

    /** Wi-Fi gateways that reach the cloud directly (their own uid, no hub). */
    public boolean isCloudGateway(Device device) {
        return device != null && isWifiDevice(device) && isGatewayDevice(device);
    }

    /** Devices linked in from another brand's platform. */
    public boolean isThirdPartyLink(Device device) {
        return device != null && !isSelfCompany(device) && isSubDeviceRangeDevice(device);
    }

    /** Devices linked through the cloud (Wi-Fi devices of another brand). */
    public boolean isCloudLink(Device device) {
        return device != null && isWifiDevice(device) && !isSelfCompany(device);
    }

    /** Sensor hub: a Q1 device of a sensor type. */
    public boolean isSensorHub(Device device) {
        return isQ1Device(device) && isSensorType(device.getDeviceType(), device.getSubDeviceType());
    }

    /** Own products whose device flag is not checked. */
    public boolean isFlagExemptProduct(Device device) {
        return device != null && isSelfCompany(device) && deviceFlagOf(device) <= 0;
    }

    /** New-system products: the new-generation MixPads and their panels. */
    public boolean isNewSystemProduct(Device device) {
        return isNewMixPadModel(device) || isNewMixPadPanel(device) || isNewMixPadScreen(device);
    }

    /** A device that is not a Wi-Fi device. */
    public boolean isNoWifi(Device device) {
        return device != null && !isWifiDevice(device);
    }

    /** A uid with more than one device (see hasMultipleDevices). */
    public boolean hasMultipleUid(Device device) {
        return hasMultipleDevices(device);
    }

    /** Appliances learned under an Allone (VIH, type 30) hub. */
    public static boolean isAllonDevice(Device device) {
        return isVihSubDevice(device);
    }

    /** Appliances under an Allone (type 30) or an RF hub (type 67). */
    public static boolean isAllonOrRfHubDevice(Device device) {
        return isVihSubDevice(device) || isType67SubDevice(device);
    }

    /** RF sub devices of an RF hub (see isRfDevice). */
    public static boolean isRFSonDevice(Device device) {
        return isRfDevice(device);
    }

    /** S20 Wi-Fi socket type (29). */
    public boolean isS20(int deviceType) {
        return isType29(deviceType);
    }

    public boolean isS20(Device device) {
        return device != null && isS20(device.getDeviceType());
    }

    /** COCO power strip type (43). */
    public boolean isCOCO(Device device) {
        return device != null && isType43(device.getDeviceType());
    }

    /** China Mobile S20 sockets (see isModelWfg1). */
    public boolean isYDSmartSocket(String deviceModel) {
        return isModelWfg1(deviceModel);
    }

    /** China Mobile S31 socket (see isModelWfu3). */
    public boolean isYDSmartSocket_S31(String deviceModel) {
        return isModelWfu3(deviceModel);
    }

    public boolean isWfgModel(String deviceModel) {
        return isModelWfg1(deviceModel);
    }

    public boolean isWfu3(String deviceModel) {
        return isModelWfu3(deviceModel);
    }

    /** XiaoOu cradle cameras: the SC10 and SN10 models. */
    public static boolean isXiaoOuCamera(String deviceModel) {
        return isSc10Prefix(deviceModel);
    }

    /** The 530 camera: the SC30 models. */
    public boolean isCamera530(Device device) {
        return device != null && isSc30(device.getModel());
    }

    /** Stickers (suiyitie): the stick-on scene switches. */
    public static boolean isStickers(String deviceModel) {
        return isModel3c4eGroup(deviceModel);
    }

    /** Thing-model (object model) device types, whose function table gives the sub type. */
    public boolean isTypeInRange(Device device) {
        return device != null && isThingModelType(device.getDeviceType());
    }

    /** MixPad guard: the virtual security (alarm host) device of a MixPad. */
    public boolean isMixpadGuard(Device device) {
        return device != null && isAlarmHost(device.getModel());
    }

    /** A device on a hub (its uid is a hub's). */
    public static boolean isHubOrH5(Device device) {
        return device != null && isHub(device.getUid());
    }

    /** Clothes horses whose mode cycles through five modes: flag 5. */
    public static boolean hasFiveModeCycle(Device device) {
        return getInstance().isType52Flag5(device);
    }

    /** Clothes horses whose mode cycles through eight modes: flag 8. */
    public static boolean hasEightModeCycle(Device device) {
        return getInstance().isType52Flag8(device);
    }

    /** Curtain control boxes (type 34) of the own brand whose motor is custom. */
    public boolean isCustomControlBox(Device device) {
        return device != null && device.getDeviceType() == 34 && isSelfCompany(device) && device.getSubDeviceType() == 1111;
    }

    /** A Q1 panel of the given device types. */
    private static boolean isQ1OfTypes(Device device, int... deviceTypes) {
        if (!isQ1Device(device)) {
            return false;
        }
        for (int deviceType : deviceTypes) {
            if (device.getDeviceType() == deviceType) {
                return true;
            }
        }
        return false;
    }

    /** Device types whose version always counts as compatible: MixPad, hub and Wi-Fi gateway types. */
    public boolean isCompatibleDeviceType(int deviceType) {
        return deviceType == 114 || deviceType == 44 || deviceType == 45;
    }

    /** Clothes horse type (52). */
    public boolean isCLH(int deviceType) {
        return deviceType == 52;
    }

    /** Light groups (see isOneOf) of sub type 5, the RGB groups that follow the dimmer (3) and colour-temperature (4) groups. */
    public boolean isFourthWifi(Device device) {
        return isOneOf(device) && device.getSubDeviceType() == 5;
    }

    /** Plain on/off groups: sub type 0 or 1. */
    public boolean isAgilePrimaryDevice(Device device) {
        return isOneOf(device) && (device.getSubDeviceType() == 0 || device.getSubDeviceType() == 1);
    }

    /** Type 107 locks of device flag 3. */
    public boolean isType107PrimaryDevice(Device device) {
        return device != null && device.getDeviceType() == 107 && deviceFlagOf(device) == 3;
    }

    /** Type 107 locks of device flag 5. */
    public boolean isType107SecondaryDevice(Device device) {
        return device != null && device.getDeviceType() == 107 && deviceFlagOf(device) == 5;
    }

    /** Type 153 units listed with the air conditioners: sub types 140 and 142. */
    public static boolean isType153SpecialDevice(Device device) {
        return isType153Sub142Or140(device);
    }

    /** The extended (sub-device range, 300 to 999) types. */
    public static boolean isExtendedTypeDevice(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /** Extended devices listed with floor heating: type 508, or 300 sub 481. */
    public static boolean isType112CompatibleDevice(Device device) {
        return isType508Or300Sub481(device);
    }

    /** Extended devices listed with the type 102 lights: 518/581 sub 1018 or 1088. */
    public boolean isType102CompatibleDevice(Device device) {
        return isType518Or581Sub1018Or1088(device);
    }

    /** Type 16 models shown as stickers (see isStickers). */
    public static boolean isType16SpecialModel(String deviceModel) {
        return isStickers(deviceModel);
    }

    /** MixPad D (see isMixpadD). */
    public static boolean isMixPadD1(Device device) {
        return isMixpadD(device);
    }

    /** MixPad product ids: the MixPad model names. */
    public boolean isMixPadStandardProductId(String productId) {
        return isMixpadPrefix(productId);
    }

    /** The MixPad mini product id. */
    public boolean isMixPadLiteProductId(String productId) {
        return isMixpadHostMini(productId);
    }

    /** Product ids of type 114 hubs (see isHubByType114). */
    public boolean isMixPadExtendedProductId(String productId) {
        return isHubByType114(productId);
    }

    /** Ember (Zigbee) hubs: a hub uid that is not a MixPad. */
    public static boolean isEmberHub(Context context, String uid) {
        return isHubByUidExceptMixPad(uid);
    }

    // The five MixPad generations that WakeUpWordUtil tunes the wake-word thresholds for.

    /** First generation: the classic MixPad (see isMixpad). */
    public boolean isMixPadFirstModel(Device device) {
        return isMixpad(device);
    }

    /** Second generation: the S series (SE, S2). */
    public boolean isMixPadSecondModel(Device device) {
        return isMixpadSs(device);
    }

    /** Third generation: the mini host. */
    public boolean isMixPadThirdModel(Device device) {
        return isMixpadLite(device);
    }

    /** Fourth generation: the 4G hosts (GM2, GMS). */
    public boolean isMixPadFourthModel(Device device) {
        return isMixpad4gmh(device);
    }

    /** Fifth generation: the C10 (HDW) host. */
    public boolean isMixPadFifthModel(Device device) {
        return isMixpadHdw(device);
    }

    /** Appliances controlled by an IR/RF remote hub: learned under an Allone (30) or RF (67) hub. */
    public static boolean isRemoteControlled(Device device) {
        return isAllonOrRfHubDevice(device);
    }

    /** Air conditioners (type 5) other than the AC-panel entry (appDeviceId 65533), see isType5NotSpecial. */
    public boolean isType5NonDefault(Device device) {
        return isType5NotSpecial(device);
    }

    /** The AC-panel board entry among the air conditioners (type 5, appDeviceId 65533). */
    public static boolean filterBoard(Device device) {
        return device != null && device.getDeviceType() == 5 && device.getAppDeviceId() == 65533;
    }

    /** Product model A2. */
    public boolean isA2Device(Device device) {
        return isProductModel(device, "A2");
    }

    /** Product model T1 (the T1 door lock). */
    public boolean isT1Model(Device device) {
        return isProductModel(device, "T1");
    }

    /** Product models O2 and D2. */
    public boolean isO2OrD2(Device device) {
        return isProductModel(device, "O2") || isProductModel(device, "D2");
    }

    /** Product model S2. */
    public boolean isModelS2(Device device) {
        return isProductModel(device, "S2");
    }

    public boolean isObjectModelDeviceId(String deviceId) {
        return isObjectModelDevice(deviceId);
    }

    /** Object-model devices whose key binds do not carry pulse data: the virtual MixPad D. */
    public boolean isExcludedObjectModelDevice(String deviceId) {
        return isMixpadDById(deviceId);
    }

    /** Sub devices (300 to 999) that the thing-model table describes. */
    public boolean isObjectModelSubDevice(Device device) {
        return isSubDeviceRangeDevice(device) && hasThingModel(device);
    }

    /** Gree air conditioners (see isGreeTempCtrl). */
    public static boolean isGreeModel(Device device) {
        return isGreeTempCtrl(device);
    }

    /** Thing-model types (500 to 599), driven through object-model properties. */
    public static boolean isHubTypeRange(Device device) {
        return device != null && isThingModelType(device.getDeviceType());
    }

    /** Allone/RF hub sub devices (see isAlloneOrRfHubSunDevice), driven with IR or rf commands. */
    public static boolean isLockLike(Device device) {
        return isAlloneOrRfHubSunDevice(device);
    }

    /** RF curtains: an RF sub device of a curtain type. */
    public static boolean isRFSonCurtain(Device device) {
        return isRFSonDevice(device) && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** RF curtains (see isRFSonCurtain), whose scene action is an rf control. */
    public static boolean isNonSelfDeviceType(Device device) {
        return isRFSonCurtain(device);
    }

    /** Type 501 devices linked to another main device: sub types 426 and 1007. */
    public static boolean isType501Linked(Device device) {
        return isType501Sub426(device) || isType501Sub1007(device);
    }

    /** Own-brand type 5 devices (see isSelfCompanyType5). */
    public boolean isSelfTypeMatch(Device device) {
        return isSelfCompanyType5(device);
    }

    /** Model and type pairs hidden from the lists (see isHiddenModelType). */
    public static boolean isTypeMatch(String deviceModel, int deviceType) {
        return isHiddenModelType(deviceModel, deviceType);
    }

    /** Clothes horses of the listed models (see isType52ModelGroup). */
    public boolean isType52Models(Device device) {
        return isType52ModelGroup(device);
    }

    /** 518/581 sub types 1018 and 1088 (see isType518Or581Sub1018Or1088). */
    public boolean isType518Or581Sub(Device device) {
        return isType518Or581Sub1018Or1088(device);
    }

    public static boolean isModelC5aOr77d(Device device) {
        return isModelC5a3Or77d7(device);
    }

    /** Zigbee locks that are not fingerprint locks carry no authority id in their records. */
    public boolean isLockWithoutAuthorityId(String deviceId) {
        return isZigbeeLock(DeviceDao2.getInstance().getDevice(deviceId)) && !isFingerprintLock(deviceId);
    }

    /** X5 locks report their records without an authority id. */
    public boolean isLockReportingNoAuthorityId(String deviceId) {
        return isX5Lock(deviceId);
    }

    /** Cradle (pan-tilt) cameras: the SC20, SC30 and SC32 models. */
    public static boolean isSpecialString(String deviceModel) {
        return isSc20(deviceModel) || isSc30(deviceModel) || isSc32(deviceModel);
    }

    // Checks DeviceIconUtil and DeviceDescUtils call (icons, action names, action pages).

    private static boolean modelStartsWith(String deviceModel, String prefix) {
        return deviceModel != null && deviceModel.toLowerCase().startsWith(prefix.toLowerCase());
    }

    private static boolean isType114Model(Device device, String prefix) {
        return device != null && device.getDeviceType() == 114 && modelStartsWith(device.getModel(), prefix);
    }

    /** Devices whose product table entry names an icon: own-brand sub devices (300 to 999). */
    public static boolean hasConfiguredIcon(Device device) {
        return isSubDeviceRangeDevice(device) && isSelfCompany(device);
    }

    /** Uids whose devices draw the linkage icon: hub uids. */
    public static boolean isCustomIconUid(String uid) {
        return isHub(uid);
    }

    /** Thing-model devices whose model has a device flag in the product table. */
    public static boolean hasPropertyFlag(Device device) {
        return deviceFlagOf(device) > 0;
    }

    /** Composite products: a main device whose uid also holds a light sub device (505/434, 503/435 or 503/1068). */
    public static boolean isCompositeDevice(Device device) {
        return hasSubDevice434(device) || hasSubDevice435(device) || hasSubDevice1068(device);
    }

    private static boolean hasSubDevice(Device device, int deviceType, int subDeviceType) {
        return device != null && !TextUtils.isEmpty(device.getUid())
                && !(device.getDeviceType() == deviceType && device.getSubDeviceType() == subDeviceType)
                && DeviceDao2.getInstance().findSubDevice(device.getUid(), deviceType, subDeviceType) != null;
    }

    public static boolean hasSubDevice434(Device device) {
        return hasSubDevice(device, 505, 434);
    }

    public static boolean hasSubDevice435(Device device) {
        return hasSubDevice(device, 503, 435);
    }

    public static boolean hasSubDevice1068(Device device) {
        return hasSubDevice(device, 503, 1068);
    }

    /** Air-conditioner panels: type 36, and the type 153 AC sub types 140 and 142. */
    public static boolean isAirConditionerPanel(Device device) {
        return device != null && (device.getDeviceType() == 36 || isType153Sub142Or140(device));
    }

    /** Curtains that take a position (flag 1, see isPercentCurtain). */
    public boolean isPositionCurtain(Device device) {
        return isPercentCurtain(device);
    }

    /** Curtains that also turn their slats: the blind curtains (curtain type "BlindCurtain"). */
    public boolean isAngleCurtain(Device device) {
        return device != null && "BlindCurtain".equals(ObjectModelPropertyMap.curtainType.getObjectValue(device.getDeviceId()));
    }

    /** Curtains whose action text carries the angle (see isAngleCurtain). */
    public static boolean isCurtainWithAngle(Device device) {
        return getInstance().isAngleCurtain(device);
    }

    /** Curtains whose open and close directions are swapped. */
    public static boolean isReversedCurtain(Device device) {
        return device != null && isCurtainMotor(device) && device.getSubDeviceType() == 1;
    }

    /** Battery-powered (wireless) switches: relay types of flag 3. */
    public static boolean isBatterySwitch(Device device) {
        return device != null && (device.getDeviceType() == 9 || device.getDeviceType() == 10) && deviceFlagOf(device) == 3;
    }

    /** Four-way switches: multi-channel switches with four channels (flag 4). */
    public static boolean isFourWaySwitch(Device device) {
        return isMultiChannelProduct(device) && deviceFlagOf(device) == 4;
    }

    /** Lights bound to a switch (a MixPad D virtual light). */
    public static boolean isBindDevice(Device device) {
        return isMixpadDLight(device);
    }

    /** Lights whose brightness is a 0..255 value: the thing-model lights. */
    public static boolean isBrightnessPercentDevice(Device device) {
        return device != null && isThingModelType(device.getDeviceType()) && getInstance().isLightDevice(device);
    }

    /** Lights that are on and report a brightness percent. */
    public static boolean isBrightnessOn(Device device) {
        if (device == null) {
            return false;
        }
        com.zenlavex.homemate.bo.DeviceStatus status = DeviceStatusDao.getInstance().queryByDeviceId(device.getDeviceId());
        return status != null && status.isOpen();
    }

    /** Lights with a white and an RGB channel: RGB lights (19) and colour-mode lights. */
    public static boolean isDualLight(Device device) {
        return device != null && (device.getDeviceType() == 19 || isColorModeLight(device)) && isMultiChannelProduct(device);
    }

    /** Colourful (dream) lights: type 116 and the RGB thing-model lights. */
    public static boolean isColorfulLight(Device device) {
        return device != null && (device.getDeviceType() == 116 || isCustomColorLightProduct(device));
    }

    /** Standard (dimmable white) lights of the thing model. */
    public static boolean isStandardLight(Device device) {
        return isCustomDimmerProduct(device) || isCustomColorTemperatureProduct(device);
    }

    /** Single lights: the SkyPro single-light models. */
    public boolean isSingleLight(Device device) {
        return isSkyRGBW(device) && !isSkyProMasterLight(device) || isModelGroupCdf3(device);
    }

    /** Track lights: the thing-model spotlights. */
    public static boolean isTrackLight(Device device) {
        return isCustomSpotlightProduct(device);
    }

    /**
     * A light channel (colour 19, colour temperature 38, dimming 0) of a lamp that has more than
     * one such channel at its uid and extAddr: the lamp MultipleLightActivity shows.
     */
    public static boolean isMultiChannelLight(Device device) {
        if (device == null || !isLightChannelType(device.getDeviceType())) {
            return false;
        }
        int channels = 0;
        for (Device channel : DeviceDao2.getInstance().queryOthersByExtAddr(device.getUid(), device.getExtAddr())) {
            if (isLightChannelType(channel.getDeviceType())) {
                channels++;
            }
        }
        return channels > 1;
    }

    private static boolean isLightChannelType(int deviceType) {
        return deviceType == 19 || deviceType == 38 || deviceType == 0;
    }

    /** Lights whose action screen offers several actions (colour, temperature, brightness). */
    public static boolean isMultiActionLight(Device device) {
        return isColorModeDevice(device) || isColorfulLight(device) || isStandardLight(device);
    }

    /** Lights of the thing model (sub-device range lights). */
    public static boolean isObjectModelLight(Device device) {
        return isSubDeviceRangeDevice(device) && getInstance().isLightDevice(device);
    }

    /** Virtual lights: the MixPad D virtual light. */
    public static boolean isVirtualLightType(Device device) {
        return isMixpadDLight(device);
    }

    /** Fan lights: a light whose thing model names a fan. */
    public static boolean isFanLight(Device device) {
        return isThingModelClassNamed(device, "fanlight", "fan");
    }

    /** Switches of the thing model (own-brand switches in the sub-device range). */
    public static boolean isObjectSwitch(Device device) {
        return isSubDeviceRangeDevice(device) && isSmartSwitch(device);
    }

    /** Sockets with a special control page: metering sockets (flag 2). */
    public static boolean isSpecialSocket(Device device) {
        return isSmartSocket(device) && deviceFlagOf(device) == 2;
    }

    /** New-generation mixed switches (types 135 to 137): the 68cd models on new firmware. */
    public static boolean isNewMixSwitch(Device device) {
        return getInstance().isModel68cdNewVersion(device);
    }

    private boolean isMixSwitchOfKeys(int deviceType, String deviceModel, int keys) {
        return isMixSwitchType(deviceType) && deviceDescDao != null && deviceModel != null
                && deviceDescDao.getDeviceFlag(deviceModel) == keys;
    }

    private static boolean isMixSwitchType(int deviceType) {
        return deviceType == 9 || deviceType == 10 || deviceType == 17 || deviceType == 300;
    }

    /** One-key mixed switch: its model's device flag is the key count. */
    public boolean isOneKeyMixSwitch(int deviceType, String deviceModel) {
        return isMixSwitchOfKeys(deviceType, deviceModel, 1);
    }

    public boolean isTwoKeyMixSwitch(int deviceType, String deviceModel) {
        return isMixSwitchOfKeys(deviceType, deviceModel, 2);
    }

    public boolean isThreeKeyMixSwitch(int deviceType, String deviceModel) {
        return isMixSwitchOfKeys(deviceType, deviceModel, 3);
    }

    public boolean isSixKeyMixSwitch(int deviceType, String deviceModel) {
        return isMixSwitchOfKeys(deviceType, deviceModel, 6);
    }

    /** Thing-model devices whose action names come from their own thing model. */
    public static boolean isCustomActionDevice(String deviceId) {
        return isObjectModelDevice(deviceId);
    }

    /** Devices whose action name is set by the thing-model 3 template (model types in the list). */
    public boolean isCustomActionDeviceId(String deviceId) {
        return isModelTypeInList(DeviceDao2.getInstance().getDevice(deviceId));
    }

    /** Screen windows: type 109 curtains of the window flag (1). */
    public static boolean isScreenWindow(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && device.getDeviceType() == 109 && deviceFlagOf(device) == 1;
    }

    /** Screen doors: type 109 curtains of the door flag (2). */
    public static boolean isScreenDoor(String deviceId) {
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && device.getDeviceType() == 109 && deviceFlagOf(device) == 2;
    }

    /** Wi-Fi speakers: the AI speaker type (120). */
    public static boolean isWifiSpeaker(Device device) {
        return device != null && device.getDeviceType() == 120;
    }

    /** Midea air conditioners (thing model named "midea"). */
    public static boolean isMideaAc(Device device) {
        return isThingModelClassNamed(device, "midea");
    }

    /** Devices whose action names carry a temperature setting: thermostats and AC panels. */
    public static boolean isTemperatureSettingDevice(Device device) {
        return getInstance().isThermostat(device) || isAirConditionerPanel(device);
    }

    /** Devices with a countdown (timer) switch. */
    public static boolean isTimerSwitchDevice(Device device) {
        return device != null && ObjectModelPropertyMap.timerSwitch.hasProperty(device.getDeviceId());
    }

    /** Fresh-air devices: type 108 and 141, and 153 sub 108. */
    public static boolean isXinfengDevice(Device device) {
        return device != null && (device.getDeviceType() == 108 || device.getDeviceType() == 141 || isFreshAirDevice(device));
    }

    /** Fresh-air panels: type 141. */
    public static boolean isXinfengPanel(Device device) {
        return device != null && device.getDeviceType() == 141;
    }

    /** Fresh-air hosts: type 108. */
    public static boolean isXinfengHost(Device device) {
        return device != null && device.getDeviceType() == 108;
    }

    /** Fresh-air controllers of the thing model: type 153 sub 108. */
    public static boolean isXinfengController(Device device) {
        return isFreshAirDevice(device);
    }

    /** Fresh-air controllers that speak the newer protocol: those with a run-mode property. */
    public boolean isNewXinfengProtocol(Device device) {
        return device != null && ObjectModelPropertyMap.freshAirControlerRunMode.hasProperty(device.getDeviceId());
    }

    /** Fresh-air controllers among type 153 devices (sub 108). */
    public static boolean isFreshAirController(Device device) {
        return isFreshAirDevice(device);
    }

    /** Jinuo fresh-air units (thing model named "jinuo"). */
    public boolean isJiNuoFreshAir(Device device) {
        return isThingModelClassNamed(device, "jinuo");
    }

    /** VRV indoor units: type 153 sub 142. */
    public static boolean isVrvIndoorUnit(Device device) {
        return isType153Sub142(device);
    }

    /** Water heaters: the heat-pump water heater (sub 1027). */
    public static boolean isWaterHeater(Device device) {
        return isSub1027(device);
    }

    /** VRV hosts among type 300 devices: sub types 491 and 1028. */
    public static boolean isVrv(Device device) {
        return isType300Sub491Or1028(device);
    }

    /** VRV models or types: the VRV models and types 81 and 153. */
    public static boolean isVrvModel(String deviceModel, int deviceType) {
        return "bf571aa9578d4e2d8519096ecd24085e".equals(deviceModel) || "b74dc613d57047ddad609b7b3d36e01c".equals(deviceModel)
                || deviceType == 153 && isModelOfType(deviceModel, 153);
    }

    /** Floor heating among type 300 devices (the 300/112 and 153/112 floor heating). */
    public static boolean isFloorHeating(Device device) {
        return isType153Sub112(device) || device != null && device.getDeviceType() == 112;
    }

    /** Floor-heating panels (type 112). */
    public static boolean isFloorHeatPanel(Device device) {
        return device != null && device.getDeviceType() == 112;
    }

    /** Wi-Fi floor heating: a floor heating that is its own Wi-Fi device. */
    public static boolean isWifiFloorHeat(Device device) {
        return isFloorHeating(device) && isWifiDevice(device);
    }

    /** Wi-Fi devices whose pages are Flutter pages. */
    public static boolean isFlutterWifiDevice(Device device) {
        return isWifiDevice(device) && hasConfiguredIcon(device);
    }

    /** Wi-Fi panels with Flutter pages: Wi-Fi thermostats. */
    public static boolean isFlutterWifiPanel(Device device) {
        return isWifiDevice(device) && getInstance().isThermostat(device);
    }

    /** Wi-Fi controllers with Flutter pages: Wi-Fi fresh-air controllers. */
    public static boolean isFlutterWifiController(Device device) {
        return isWifiDevice(device) && isXinfengDevice(device);
    }

    /** Devices whose action page is a Flutter page: thing-model devices with a thing model. */
    public static boolean usesFlutterAction(Device device) {
        return isSubDeviceRangeDevice(device) && getInstance().hasThingModel(device);
    }

    /** Devices whose control page is a Flutter panel. */
    public static boolean usesFlutterPanel(Device device) {
        return usesFlutterAction(device);
    }

    /** RF sub devices choose their action on the generic select page. */
    public static boolean usesRfSelectAction(Device device) {
        return isRFSonDevice(device);
    }

    /**
     * Of the sub devices the action router sends by sub type, the 300/402 and 300/403 devices
     * choose their action on the generic select page, which lists on and off for them (as it does
     * for 502/1061 and every 501); the other sub types have their own pages.
     */
    public static boolean usesSelectAction(Device device) {
        return isType300Sub402Or403(device);
    }

    /**
     * Appliances learned code by code (IR learning): appliances of an Allone or RF hub that carry
     * company "-1", the mark RemoteNameAddActivity adds a learned remote with (see isSelfCompany).
     */
    public static boolean isIrLearn(Device device) {
        return isAllonOrRfHubDevice(device) && "-1".equals(device.getCompany());
    }

    /** Appliances controlled from a stored remote code library. */
    public static boolean isRemoteControl(Device device) {
        return isRemoteControlled(device) && !isIrLearn(device);
    }

    /** Learned remotes: learned IR appliances (see isIrLearn). */
    public static boolean isLearnedRemote(Device device) {
        return isIrLearn(device);
    }

    /** Standard remotes: remote-controlled appliances from the code library. */
    public static boolean isStandardRemote(Device device) {
        return isRemoteControl(device);
    }

    /** Own-brand remotes that learn keys themselves (type 16 under an RF hub). */
    public static boolean isSelfLearnRemote(Device device) {
        return device != null && device.getDeviceType() == 16 && isType67SubDevice(device);
    }

    /**
     * A custom remote (type 33) learned key by key on an Allone or RF hub, as RemoteNameAddActivity
     * adds it (see isIrLearn); other custom remotes keep their keys on DeviceSetSelfRemoteActivity.
     */
    public static boolean isSelfRemoteLearn(Device device) {
        return isIrLearn(device);
    }

    /** RF controlled devices: RF sub devices. */
    public static boolean isRfControl(Device device) {
        return isRFSonDevice(device);
    }

    /** Cameras of the Fenrofen SDK (see isFenrofenDevice). */
    public static boolean isFenrofenCamera(Device device) {
        return isFenrofenDevice(device);
    }

    /** Simple health pots (thing model named "healthpot"). */
    public static boolean isSimpleHealthPot(Device device) {
        return isThingModelClassNamed(device, "healthpot");
    }

    /** Xiaoyuan devices (thing model named "xiaoyuan"). */
    public static boolean isXiaoyuan(Device device) {
        return isThingModelClassNamed(device, "xiaoyuan");
    }

    /** Control boxes: the curtain control box type (34). */
    public static boolean isControlBox(Device device) {
        return device != null && device.getDeviceType() == 34;
    }

    /** Types 1 and 102 lights and the thing-model lights that show like them. */
    public static boolean isTypeOneCompatible(Device device) {
        return device != null && (device.getDeviceType() == 1 || device.getDeviceType() == 102 || device.getDeviceType() == 501);
    }

    /** Type 1 compatible lights that are virtual (MixPad D) lights. */
    public static boolean isTypeOneExcluded(Device device) {
        return isVirtualMixpadD(device);
    }

    /** Sub types dropped when all sub devices are removed from a list: the 400 to 499 sub types. */
    public static boolean isFilteredSubDeviceType(int subDeviceType) {
        return subDeviceType >= 400 && subDeviceType < 500;
    }

    /** Type 518 devices of the listed models (see isType518ModelListed). */
    public boolean isTypeModel518List(Device device) {
        return device != null && device.getDeviceType() == 518 && device.getModel() != null && isType518ModelListed(device.getModel());
    }

    /** Type 518 devices (see isType518Device). */
    public boolean isType518Str(Device device) {
        return isType518Device(device);
    }

    /** Models with a special icon: the MixPad model names. */
    public static boolean isSpecialModelString(String deviceModel) {
        return isMixpadPrefix(deviceModel);
    }

    /** Devices excluded from the linkage lists: gateways' hidden models. */
    public static boolean isExcludedDevice(Device device) {
        return device == null || isHiddenModelType(device.getModel(), device.getDeviceType());
    }

    /** Type 300 devices with a sub-device manager: those with a thing model. */
    public static boolean isSupportedSubDeviceManager(Device device) {
        return getInstance().hasThingModel(device);
    }

    /** Status records of converted types are rewritten (see needsTypeConversion). */
    public static boolean needsStatusRefresh(Device device) {
        return needsTypeConversion(device);
    }

    /** Converts the device's type in place (see changeDeviceType). */
    public static void refreshStatus(Device device) {
        changeDeviceType(device);
    }

    // MixPad models, by their model names.

    /** MixPad Touch Pro: product model TouchPro. */
    public boolean isTouchPro(Device device) {
        return device != null && device.getDeviceType() == 114 && isProductModel(device, "TouchPro");
    }

    /** MixPad 7: the 7AL model. */
    public boolean isMixPad7(Device device) {
        return isMixPad7ALDevice(device);
    }

    public boolean isMixPad7(String deviceModel) {
        return isMixPad7AL(deviceModel);
    }

    /** MixPad 7 Ultra: the G7U model. */
    public boolean isMixPad7Ultra(Device device) {
        return isMixPadG7UDevice(device);
    }

    public boolean isMixPad7Ultra(String deviceModel) {
        return isMixPadG7U(deviceModel);
    }

    /** MixPad D: the type 114 models named MixPadD. */
    public boolean isMixPadDModel(Device device) {
        return isType114Model(device, "MixPadD");
    }

    /** Gauss MixPads: the type 114 models named MixPadGauss. */
    public boolean isGaussModel(Device device) {
        return isType114Model(device, "MixPadGauss");
    }

    /** Gauss variants: the type 114 models named Gauss. */
    public boolean isGaussVariant(Device device) {
        return isType114Model(device, "Gauss");
    }

    /** MixPad 10: the type 114 models named MixPad10. */
    public boolean isMixPad10(Device device) {
        return isType114Model(device, "MixPad10");
    }

    /** MixPad 10 variants: the type 114 models named MixPadS10. */
    public boolean isMixPad10Variant(Device device) {
        return isType114Model(device, "MixPadS10");
    }

    /** MixMirror: the type 114 models named MixMirror. */
    public boolean isMixMirror(Device device) {
        return isType114Model(device, "MixMirror");
    }

    /** MixPad Genie: the type 114 models named MixPadGenie. */
    public boolean isMixPadGenie(Device device) {
        return isType114Model(device, "MixPadGenie");
    }

    /** MixPad X model names. */
    public boolean isMixPadX(String deviceModel) {
        return modelStartsWith(deviceModel, "MixPadX");
    }

    /** MixPad mini model (see isMixpadHostMini). */
    public boolean isMixPadMini(String deviceModel) {
        return deviceModel != null && isMixpadHostMini(deviceModel);
    }

    public boolean isMixPadMini2(String deviceModel) {
        return modelStartsWith(deviceModel, "MixPadMini2");
    }

    public boolean isMixPadMini3(String deviceModel) {
        return modelStartsWith(deviceModel, "MixPadMini3");
    }

    public boolean isMixPadMini4(String deviceModel) {
        return modelStartsWith(deviceModel, "MixPadMini4");
    }

    /** S31 sockets, by the device's model (see isS31(String)). */
    public boolean isS31(Device device) {
        return device != null && isS31(device.getModel());
    }

    private ProductManager() {
        // Assigns the static deviceDescDao. Static methods that read it without a null check
        // depend on the singleton having been created.
        deviceDescDao = new DeviceDescDao();
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance() call, which creates the
         * single instance and with it deviceDescDao.
         */
        private static final ProductManager instance = new ProductManager();
    }

    // ------------------------------------------------------------------------------------------
    // Checks the start chain calls (device settings, security tab, Flutter home, lock video).
    // Each one is read from what its caller does with the answer and reuses the rules above.

    /** Hub device types (the hub/gateway kinds: Vicenter, mini hub, MixPad, RF hubs). */
    public boolean isHubDevice(int deviceType, int subDeviceType) {
        return deviceType == 45 || deviceType == 114 || deviceType == 30 || deviceType == 67 || deviceType == 150
                || deviceType == 518 && subDeviceType != 1018 && subDeviceType != 1040;
    }

    /** A hub that is itself bound under another hub (a hub-range sub device, not a main hub). */
    public boolean isSubHub(Device device) {
        return device != null && isSubDeviceRangeDevice(device) && isHubDevice(device);
    }

    public static boolean isHubUid(String uid) {
        return isHub(uid);
    }

    public boolean isWifiGateway(String uid) {
        return isWifiGatewayUid(uid);
    }

    /** Wi-Fi relay (RF bridge) under a type 67 hub: opens the RF-son settings. */
    public static boolean isWifiRelay(Device device) {
        return isRFSonDevice(device) && isWifiModel(device.getModel());
    }

    /** Sky single-light models; they share the RGBW settings screen with the Sky RGBW light. */
    public static boolean isMultiModel(Device device) {
        return isModelGroupCdf3(device);
    }

    /** The device's main on/off can be sent (controllable type or writable main property). */
    public boolean isControllable2(Device device) {
        return device != null && (DeviceTypeUtil.isControllableType(device.getDeviceType()) || isMainPropertyWritable(device));
    }

    /** Light devices whose state is re-read after a change: object-model lights. */
    public boolean needsRefresh(Device device) {
        return isObjectModelDevice(device) && isLightDevice(device);
    }

    /** Devices deleted one id at a time though they share a uid: Wi-Fi devices with several ids. */
    public boolean isSpecialFlag(Device device) {
        return device != null && isWifiDevice(device) && isMultipleMainDevice(device, false);
    }

    public static boolean isHubOrH5Device(Device device) {
        return isHubOrH5(device);
    }

    /** Type 102 single-channel light models (device flag 4 under type 102). */
    public static boolean isType102Model(Device device) {
        return device != null && device.getDeviceType() == 102 && deviceFlagOf(device) == 4;
    }

    public boolean isType5Or6(Device device) {
        return device != null && (device.getDeviceType() == 5 || device.getDeviceType() == 6);
    }

    /** Own models (the device description table knows the model). */
    public static boolean isOwnedModel(String deviceModel) {
        return !StringUtil2.isBlank(deviceModel) && deviceDescDao != null && deviceDescDao.getDeviceDesc(deviceModel) != null;
    }

    public static boolean isSocket(Device device) {
        return isSmartSocket(device);
    }

    /** Wall outlets (type 2, see DeviceTypeUtil.isOutletType). */
    public static boolean isOutlet(Device device) {
        return device != null && DeviceTypeUtil.isOutletType(device.getDeviceType());
    }

    /** Power strips: several sockets under one extAddr. */
    public static boolean isPowerStrip(Device device) {
        return isSmartSocket(device) && isMultipleMainDevice(device, false);
    }

    /** Multi-key panels: Q1 panels and mix switches, which share one extAddr between keys. */
    public boolean isMultiPanel(Device device) {
        return isMixSwitch(device) || isLightPanel(device) || isSwitchPanel(device) || isCurtainPanel(device);
    }

    /** Scene panels (status scene panel, scene switch). */
    public boolean isScenePanel(Device device) {
        return isStatusScenePanel(device) || DeviceTypeUtil.isSceneSwitch(device);
    }

    public static boolean isKeyPanel(Device device) {
        return getInstance().isMultiPanel(device);
    }

    public static boolean isCameraDevice(Device device) {
        return device != null && device.getDeviceType() == 14;
    }

    /** Virtual devices: virtual MixPad D lights, the virtual mirror and device groups. */
    public static boolean isVirtualDevice(Device device) {
        return isVirtualMixpadD(device) || isVirtualMirror(device) || isVirtualLightType(device) || isOneOf(device);
    }

    public static boolean isHubDevice(Device device, boolean unused) {
        return getInstance().isHubDevice(device);
    }

    /** Central (VRV) air conditioners. */
    public static boolean isCentralAirConditioner(Device device) {
        return isVrvAc(device);
    }

    /** Devices controlled through another user's share: a device of a family the user doesn't own. */
    public static boolean isSharedControlDevice(Device device) {
        return device != null && !isSupportedUid(device) && isType30OrType67(device) && isRemoteControl(device);
    }

    /** Lock accessories (Q1 lock parts). */
    public static boolean isAccessory(Device device) {
        return getInstance().isLockAccessory(device);
    }

    /** Chargers (the charging pile type 149). */
    public static boolean isCharger(Device device) {
        return device != null && device.getDeviceType() == 149;
    }

    /** Type 501 outlet built into a panel: sub type 428. */
    public boolean isBuiltInOutlet(Device device) {
        return device != null && device.getDeviceType() == 501 && device.getSubDeviceType() == 428;
    }

    /** Bluetooth devices: Bluetooth locks. */
    public static boolean isBluetoothDevice(Device device) {
        return isBLELock(device);
    }

    /** Devices bound under a Bluetooth lock (lock sub types in the hub range with a Bluetooth address). */
    public static boolean isBluetoothSubDevice(Device device) {
        return isSubDeviceRangeDevice(device) && isType107OrSub(device) && !StringUtil2.isBlank(device.getBlueExtAddr());
    }

    /** Audio devices: Wi-Fi speakers and the background music host. */
    public boolean isAudioDevice(Device device) {
        return isWifiSpeaker(device) || isBackMusic(device);
    }

    /** Gateway products: the device is the hub/gateway itself. */
    public boolean isGatewayProduct(Device device) {
        return isHubDevice(device) || isAlarmHost(device == null ? null : device.getModel());
    }

    /** Sensors (any sensor type or sub type). */
    public boolean isSensorProduct(Device device) {
        return device != null && (isSensorType(device.getDeviceType(), device.getSubDeviceType())
                || isSensorSubType(device.getDeviceType(), device.getSubDeviceType()));
    }

    /** Wi-Fi panels (Flutter Wi-Fi panel products). */
    public boolean isWifiPanel(Device device) {
        return isFlutterWifiPanel(device);
    }

    /** Third-party devices: devices whose company is not the app's own (company other than -1). */
    public static boolean isThirdPartyDevice(Device device) {
        return device != null && !StringUtil2.isBlank(device.getCompany()) && !"-1".equals(device.getCompany())
                && !DeviceTypeUtil.isSelfBrandProduct(device);
    }

    public static boolean isDistributionBox(Device device) {
        return DeviceTypeUtil.isDistributionBoxChannel(device);
    }

    /** Models the device description table doesn't list. */
    public static boolean isUnlistedModel(String deviceModel) {
        return StringUtil2.isBlank(deviceModel) || !isOwnedModel(deviceModel);
    }

    /** Products whose info page is hidden: hidden models and device groups. */
    public boolean isInfoHiddenProduct(Device device) {
        return device != null && (isHiddenModel(device.getModel()) || isOneOf(device));
    }

    /** Air purifiers: the water purification models and the "airpurifier" thing model. */
    public boolean isAirPurifier(Device device) {
        return device != null && ("fd3da8115bc3465aa6282e1f3f220b1c".equals(device.getModel())
                || "847d7a23c3234e978e57e446d7bf917d".equals(device.getModel()));
    }

    /** Wi-Fi alarm devices (the alarm host models that are their own Wi-Fi uid). */
    public static boolean isWifiAlarm(Device device) {
        return device != null && getInstance().isAlarmHost(device.getModel()) && isWifiDevice(device);
    }

    /** Lock products opened on first edit: door locks of all kinds. */
    public boolean isLockProduct(Device device) {
        return isLockLike(device) || isType107OrSub(device);
    }

    /** Devices whose settings are a panel of their own (air-conditioner and floor heating panels). */
    public static boolean isSettingsPanelDevice(Device device) {
        return isAirConditionerPanel(device) || isFloorHeatPanel(device) || isXinfengPanel(device);
    }

    /** Air-conditioner control panels. */
    public boolean isAcControlPanel(Device device) {
        return isAirConditionerPanel(device) || isNewAcPanel(device);
    }

    /** Holiday mode: thermostat and floor heating devices. */
    public static boolean supportsHolidayMode(Device device) {
        return device != null && (getInstance().isThermostat(device) || isFloorHeatPanel(device) || isWifiFloorHeat(device));
    }

    /** Minimum brightness setting: dimmable lights (object-model dimmers). */
    public static boolean supportsMinBrightness(Device device) {
        return device != null && DeviceTypeUtil.isDimmerType(device.getDeviceType()) && isObjectModelDevice(device);
    }

    /** Power-down memory: object-model devices that have the onoffPowerdownMemory property. */
    public static boolean supportsPowerdownMemory(Device device) {
        return device != null && isObjectModelDevice(device)
                && isPropertyWritable(device, null, new String[]{ObjectModelPropertyMap.onoffPowerdownMemory.getKey()});
    }

    /** Relays (switch relays of types 9, 10, 17). */
    public boolean isRelayType(Device device) {
        return device != null && (device.getDeviceType() == 9 || device.getDeviceType() == 10 || device.getDeviceType() == 17);
    }

    /** Devices that take part in no linkage (virtual devices and groups). */
    public static boolean isNoLinkageDevice(Device device) {
        return isVirtualDevice(device);
    }

    /** Standalone devices whose deletion removes nothing else. */
    public static boolean isIndependentDevice(Device device) {
        return DeviceTypeUtil.isStandaloneDevice(device);
    }

    /**
     * Devices that keep their own room when another device of their uid moves: the independent
     * devices (isIndependentDevice). Read from the name.
     */
    public static boolean isRoomIndependent(Device device) {
        return isIndependentDevice(device);
    }

    /** Devices deleted alone even though they share an extAddr: Wi-Fi devices. */
    public static boolean isSingleDeleteDevice(Device device) {
        return isWifiDevice(device);
    }

    /** Devices whose deletion needs no confirmation of related devices: sensors and locks. */
    public static boolean isSimpleDeleteDevice(Device device) {
        return getInstance().isSensorProduct(device) || isLockLike(device);
    }

    /** Smart light panels (Q1 light panels). */
    public boolean isSmartLightPanel(Device device) {
        return isLightPanel(device);
    }

    /** Dual-light panels. */
    public boolean isDualLightPanel(Device device) {
        return isLightPanel(device) && isDualLight(device);
    }

    public boolean isColorLightDevice(Device device) {
        return device != null && DeviceTypeUtil.isColorLightType(device.getDeviceType());
    }

    public boolean isLightStripDevice(Device device) {
        return isLightStrip(device);
    }

    /** Light drivers: type 501 loads other than the built-in outlet. */
    public boolean isLightDriverDevice(Device device) {
        return device != null && device.getDeviceType() == 501 && device.getSubDeviceType() != 428 && isLightLoadDevice(device);
    }

    /** Light modules: multi-channel lights. */
    public boolean isLightModuleDevice(Device device) {
        return isMultiChannelLight(device);
    }

    /** Light controllers (see isControllerType). */
    public boolean isLightControllerDevice(Device device) {
        return isControllerType(device);
    }

    public static boolean isLightGroupDevice(Device device) {
        return isOneOf(device) && getInstance().isLightDevice(device);
    }

    /** All-one (type 30/67) sun-protection devices. */
    public static boolean isAlloneSunDevice(Device device) {
        return isAlloneOrRfHubSunDevice(device);
    }

    /** Bluetooth lock models deleted without the Bluetooth lock notice (server-authorized models). */
    public boolean isSpecialBleLockModel(String deviceModel) {
        return isHTLModel(deviceModel);
    }

    private static boolean isHTLModel(String deviceModel) {
        return "9fbf0f1fc370403aae30886c2fcc6cf1".equals(deviceModel) || "569a0cf195154c4f8282ef931265d33c".equals(deviceModel)
                || "120cbaca18a54675ab501a696d469805".equals(deviceModel);
    }

    /** Host devices linked with type 507/501 sub devices under one uid. */
    public boolean isLinkedHostDevice(Device device) {
        return device != null && (device.getDeviceType() == 507 || isType501Sub1007(device));
    }

    /** Combined hosts: the special gateway devices that carry their own sub devices. */
    public boolean isCombinedHostDevice(Device device) {
        return isSpecialGatewayDevice(device);
    }

    /** Devices that talk to the server directly (Wi-Fi devices), so no hub offline notice. */
    public boolean isDirectConnectDevice(Device device) {
        return isWifiDevice(device);
    }

    /** All-one sun devices show the all-one deletion tip. */
    public boolean usesAlloneSunTip(Device device) {
        return isAlloneSunDevice(device);
    }

    /** Hiding from the home page: every device except hubs, groups and virtual devices. */
    public static boolean isHomepageHideSupported(Device device) {
        return device != null && !getInstance().isHubDevice(device) && !isVirtualDevice(device);
    }

    /** Permission to rename after server result 8: family admins only. */
    public boolean hasModifyPermission(Device device) {
        return device != null && FamilyHelper.isCurrentUserAdmin();
    }

    /** Options under the name item: the sub-device setting rows. */
    public static boolean hasExtraOption(Device device) {
        return device != null && (isObjectModelDevice(device) || isSubDeviceRangeDevice(device));
    }

    public static boolean hasItemsBelowName(Device device) {
        return hasExtraOption(device);
    }

    /** A device sharing the uid that can be linked to this one. */
    public static boolean hasLinkableDevice(Context context, String uid) {
        if (StringUtil2.isBlank(uid)) {
            return false;
        }
        List<Device> devices = DeviceDao2.getInstance().queryByUid(uid);
        return devices != null && devices.size() > 1;
    }

    /** Legacy TV boxes (type 36 with no model). */
    public static boolean isLegacyTvBox(Device device) {
        return device != null && device.getDeviceType() == 36 && StringUtil2.isBlank(device.getModel());
    }

    /** Device info hidden for these type/flag/sub-type combinations: groups and virtual types. */
    public static boolean hidesDeviceInfo(int deviceType, int deviceFlag, int subDeviceType) {
        return deviceType == -2 || deviceType == 10086 || deviceType == 10087 || deviceType == 144 || deviceType == 555;
    }

    /** Security hosts: the alarm host models (asked for types 300 and 508) and the hosts 115, 152. */
    public static boolean isSecurityHost(Device device) {
        return device != null && (getInstance().isAlarmHost(device.getModel()) || device.getDeviceType() == 115
                || device.getDeviceType() == 152);
    }

    /** Types with no device info row: remotes and virtual types. */
    public boolean isNoInfoType(int deviceType, int subDeviceType) {
        return isRemoteControlTypeId(deviceType) || deviceType == -2 || deviceType == 10086 || deviceType == 10087;
    }

    /** Links to other devices are hidden for groups and virtual devices. */
    public static boolean isLinkDeviceHidden(Device device) {
        return isVirtualDevice(device);
    }

    public boolean isSensorLinkSupported(Device device) {
        return isSensorProduct(device);
    }

    /** Sockets and switch relays link to other devices (lights are decided further down). */
    public boolean isLinkSupported(Device device) {
        return device != null && (DeviceTypeUtil.isSocketType(device.getDeviceType()) || isRelayType(device));
    }

    /** Curtains link to other devices. */
    public static boolean isLinkableProduct(Device device) {
        return device != null && DeviceTypeUtil.isCurtainType(device.getDeviceType()) && !isVirtualDevice(device);
    }

    public static boolean isLinkableLight(Device device) {
        return getInstance().isLightDevice(device) && !isVirtualDevice(device);
    }

    public static boolean isNonLinkableLight(Device device) {
        return getInstance().isLightDevice(device) && isVirtualDevice(device);
    }

    /** Lights of types 500 to 505 link when they are object-model devices. */
    public static boolean isLightLinkSupported(Device device) {
        return isObjectModelDevice(device);
    }

    /** Dimming calibration: object-model dimmers. */
    public static boolean isDimmingCalibrationSupported(Device device) {
        return supportsMinBrightness(device);
    }

    /** Online-service row shown anyway: Wi-Fi devices. */
    public static boolean isItemForceShown(Device device) {
        return isWifiDevice(device);
    }

    /** Online-service row hidden: virtual devices and groups. */
    public static boolean isItemHidden(Device device) {
        return isVirtualDevice(device);
    }

    public boolean isItemShownModel(String deviceModel) {
        return isWifiModel(deviceModel);
    }

    /** Hub (gateway) types: the hub types of isGatewayTypeNoSub1088. */
    public boolean isTypeSetAlt(int deviceType, int subDeviceType) {
        return isGatewayTypeNoSub1088(deviceType, subDeviceType);
    }

    /** Models excluded from message filters and type labels: hidden models. */
    public static boolean isExcludedModel(String deviceModel) {
        return isHiddenModel(deviceModel);
    }

    // Log helpers: what the product checks say about a device.

    public static String checkModel(String deviceModel) {
        return "model=" + deviceModel + ",wifi=" + isWifiModel(deviceModel);
    }

    public static String checkModelAndType(String deviceModel, int deviceType) {
        return "model=" + deviceModel + ",type=" + deviceType;
    }

    public static String checkDevice(Device device) {
        return device == null ? "device=null" : "type=" + device.getDeviceType() + ",sub=" + device.getSubDeviceType();
    }

    public static String checkModelFlag(String deviceModel) {
        return "flag=" + (StringUtil2.isBlank(deviceModel) ? -1 : new DeviceDescDao().getDeviceFlag(deviceModel));
    }

    // Security tab.

    /** Sensor types that raise warnings. */
    public boolean canWarning(int deviceType, int subDeviceType) {
        return isSensorType(deviceType, subDeviceType);
    }

    /** Door locks with an unlock record (type 21 locks other than the no-record models). */
    public static boolean hasLockRecord(Device device) {
        return device != null && device.getDeviceType() == 21 && supportsLockMessage(device);
    }

    /** Locks whose record opens the record list: the type 300 lock family. */
    public static boolean isRecordLockDevice(Device device) {
        return getInstance().isType300Sub400Or401Device(device);
    }

    private boolean isType300Sub400Or401Device(Device device) {
        return isType300Sub400Or401(device);
    }

    /** Flutter lock pages: the locks getLockPlayActivity knows. */
    public boolean isFlutterLock(Device device) {
        return isLockLike(device) && !isBLELock(device);
    }

    public boolean isFlutterLockType(Device device) {
        return device != null && (device.getDeviceType() == 522 || device.getDeviceType() == 130);
    }

    /** Security types: sensors, cameras, locks, alarm hosts (getTypeArray kind 10). */
    public boolean isSecurityType(int deviceType, int subDeviceType) {
        for (int type : DeviceTypeUtil.getTypeArray(10)) {
            if (type == deviceType) {
                return deviceType != 21;
            }
        }
        return deviceType == 93 && isSensorType(deviceType, subDeviceType);
    }

    public boolean isDoorLockModel(String deviceModel) {
        return isLockModel(deviceModel);
    }

    /** Lock models: the known lock model ids and the MODEL_SMART_LOCK families. */
    public boolean isLockModel(String deviceModel) {
        return isHTLModel(deviceModel) || "2d560e57434b4e1390b705f72a239b55".equals(deviceModel)
                || "b2f6fbb9a8b44d1c98f2b8f385bb848b".equals(deviceModel) || "5834462077cb41fdbea80c8b071e1e24".equals(deviceModel)
                || "0fe4432faf864c32b2e371badf038805".equals(deviceModel) || isBalingLockModel(deviceModel);
    }

    private static boolean isBalingLockModel(String deviceModel) {
        return "9f1b8a92e78d49b4ab8742a30b04e2c3".equals(deviceModel) || "87f2c4c4623149b6a96cdbed54445596".equals(deviceModel)
                || "447f09f2bcf04b5d8d5696c56ae5dc95".equals(deviceModel) || "cf31218e11c547179c9c9ade6a492799".equals(deviceModel)
                || "6e2f218bd0684a75886b2f9b543186b0".equals(deviceModel) || "444d25f1e5824f0e949339e2bb8b9da0".equals(deviceModel);
    }

    /** The uid belongs to a lock (a lock device is stored under it). */
    public boolean isLockUid(String uid) {
        if (StringUtil2.isBlank(uid)) {
            return false;
        }
        List<Device> devices = DeviceDao2.getInstance().queryByUid(uid);
        if (devices != null) {
            for (Device device : devices) {
                if (isLockLike(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Two-way locks: type 21 locks that report back (lock messages). */
    public static boolean isTwoWayLock(Device device) {
        return device != null && device.getDeviceType() == 21 && supportsLockMessage(device);
    }

    /** One-way locks: type 21 locks without reports. */
    public static boolean isOneWayLock(Device device) {
        return device != null && device.getDeviceType() == 21 && !supportsLockMessage(device);
    }

    /** Online locks: locks that are their own Wi-Fi device. */
    public static boolean isOnlineLock(Device device) {
        return isLockLike(device) && isWifiDevice(device);
    }

    /** Remote locks: locks opened through the server (Bluetooth locks with server unlock). */
    public static boolean isRemoteLock(Device device) {
        return isServerAuthorizedUnlock(device);
    }

    /** Locks with lock messages: every lock except the one-way type 21 models (lock flag 0). */
    public static boolean supportsLockMessage(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == 21) {
            return deviceFlagOf(device) != 0;
        }
        return isLockLike(device);
    }

    /** Door magnet sub types under the multi-sensor type 93 (46 to 49). */
    public static boolean isMagneticSubType(int subDeviceType) {
        return subDeviceType >= 46 && subDeviceType <= 49;
    }

    // Flutter home.

    /** Types that may hide from the room list (the special devices of getTypeArray kind 15). */
    public static int[] getFilterDeviceTypes() {
        return DeviceTypeUtil.getTypes15();
    }

    /** Special devices: devices of the filter types. */
    public static boolean isSpecialDevice(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }
        for (int type : getFilterDeviceTypes()) {
            if (type == device.getDeviceType()) {
                return true;
            }
        }
        return false;
    }

    /** A special device shows in the room when it is not hidden from the home page. */
    public boolean isVisible(Device device) {
        return device != null && !isHiddenModel(device.getModel());
    }

    // Lock video.

    /** J8 locks: the lock whose audio uses the 8k sample rate. */
    public boolean isJ8ById(String deviceId) {
        return isProductModelById(deviceId, "J8");
    }

    /** Locks whose video plays in landscape: the J8 family. */
    public boolean isLandscapePlayDevice(Device device) {
        return isProductModel(device, "J8");
    }

    /** Widget actions for RF sons other than remotes. */
    public static boolean isRFSonExcludeRemote(Device device) {
        return isRFSonDevice(device) && !isRemoteControl(device);
    }

    // ------------------------------------------------------------------------------------------
    // Checks the device screens call under their own names. Where the tree says no more than the
    // name, the check is read from the name (type/sub type/flag/model in it, or the kind of
    // device it names) and reuses the rules above.

    /** A device standing for a bare model id, for the checks that take a model. */
    public static Device deviceOfModel(String deviceModel) {
        Device device = new Device();
        device.setModel(deviceModel);
        if (!StringUtil2.isBlank(deviceModel) && deviceDescDao != null) {
            // The product table's type column for the model; -1 when the model isn't listed.
            device.setDeviceType(deviceDescDao.queryTypeByModel(deviceModel));
        }
        return device;
    }

    /** A device standing for a bare type (and sub type, -1 for none). */
    public static Device deviceOfType(int deviceType, int subDeviceType) {
        Device device = new Device();
        device.setDeviceType(deviceType);
        device.setSubDeviceType(subDeviceType);
        return device;
    }


    /** Same check as isSub1025Group. */
    public static boolean isSub1025Family(Device device) {
        return isSub1025Group(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrDevice(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }


    /** Bath heaters: type 145, the type DeviceDescUtils opens BathHeaterControlActivity for. */
    public static boolean isBathHeater(Device device) {
        return isType145(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isDreamCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Same check as isDeviceFlag1. */
    public static boolean isFlag1Device(Device device) {
        return isDeviceFlag1(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isFreshAirPure(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** Same check as isLightGroupDevice. */
    public static boolean isLightGroup(Device device) {
        return isLightGroupDevice(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadRelay(Device device) {
        return isMixPad(device);
    }

    /** Models whose id starts with "e6d". */
    public static boolean isModelE6d(Device device) {
        return device != null && device.getModel() != null && device.getModel().toLowerCase().startsWith("e6d");
    }

    /** Multi-sensors: the combined sensor type 93. */
    public static boolean isMultiSensor(Device device) {
        return device != null && device.getDeviceType() == 93;
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isOLock(Device device) {
        return isLockLike(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isPeriodXinFeng(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** Same check as isRestricted. */
    public static boolean isRestrictedDevice(Device device) {
        return isRestricted(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isRfCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Same check as isModelS2. */
    public static boolean isS2Device(Device device) {
        return getInstance().isModelS2(device);
    }

    /**
     * True for any thing-model device that is not a light; the appliance kind the name gives is not
     * tested.
     */
    public static boolean isSmartAppliance(Device device) {
        return device != null && isObjectModelDevice(device) && !getInstance().isLightDevice(device);
    }

    /** Models whose id starts with "505". */
    public static boolean isSpecialModel505(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && device.getModel() != null && device.getModel().toLowerCase().startsWith("505");
    }

    /** Same check as isSpecialModelDevice. */
    public static boolean isSpecialType(Device device) {
        return isSpecialModelDevice(device);
    }

    /** Same check as isSub400ById. */
    public static boolean isSub400ByIdAlt(String deviceId) {
        return isSub400ById(deviceId);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isSubTypeMatch(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /** Same check as isModelSupportedString. */
    public static boolean isSupportedString(String deviceModel) {
        return isModelSupportedString(deviceModel);
    }

    /** Same check as isModelType107Flag6. */
    public static boolean isType107Flag6(String deviceModel) {
        return getInstance().isModelType107Flag6(deviceModel);
    }

    /** Type 1 and type 501 devices. */
    public static boolean isType1Or501Self(Device device) {
        return device != null && (device.getDeviceType() == 1 || device.getDeviceType() == 501);
    }

    /** True for Wi-Fi speakers and the background music host (isAudioDevice). */
    public static boolean canSelectMusicDirectly(Device device) {
        return getInstance().isAudioDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean hasBuiltInRemote(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * A MixPad whose uid holds the mirror panel's infrared sensor: the virtual device of type 26
     * and model VirtualModelidForMirror, which the infrared induction page and the MixPad settings
     * read and set.
     */
    public static boolean hasInfraredInduction(Device device) {
        return device != null && DeviceDao2.getInstance().findByUidTypeModel(device.getUid(), 26,
                ProductIds.virtualModelForMirror) != null;
    }

    /** Object-model devices with a writable main property. */
    public static boolean hasWriteableProperty(Device device) {
        return isMainPropertyWritable(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean is9113Lock(Device device) {
        return isLockLike(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isAcPowerByValue1(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isAcRemote(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /** Keys bound to object-model devices show the bound action's name. */
    public static boolean isActionNameDevice(Device device) {
        return isObjectModelDevice(device);
    }

    /** Virtual devices keep the generic description. */
    public static boolean isActionNameExcluded(Device device) {
        return isVirtualDevice(device);
    }

    /** Device groups have no status row; their state is the last action sent to them. */
    public static boolean isActionStatusDevice(Device device) {
        return isOneOf(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isAirKeyDevice(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isAlarmGateway(Device device) {
        return getInstance().isHubDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isAlloneDevice(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** Learned appliances of an Allone or RF hub (see isIrLearn); they need no code library data. */
    public static boolean isAlloneLearnDevice(Device device) {
        return isIrLearn(device);
    }

    /** Appliances of an Allone or RF hub (see isAllonOrRfHubDevice). */
    public static boolean isAlloneOrRfHubInfraredSunDevice(Device device) {
        return isAllonOrRfHubDevice(device);
    }

    /** True when the stored status has the device online. */
    public static boolean isAlwaysOnlineDevice(Device device) {
        return device != null && com.zenlavex.homemate.dao.DeviceStatusDao.getInstance().isOnline(device.getDeviceId());
    }

    /** True for any Wi-Fi model (isWifiDevice). */
    public static boolean isApDevice(Device device) {
        return isWifiDevice(device);
    }

    /** True for any Wi-Fi model (isWifiDevice). */
    public static boolean isApplianceLinkDevice(Device device) {
        return isWifiDevice(device);
    }

    /** The outlet of the home's device view (isOutletProduct), whose appliance type the card shows. */
    public static boolean isApplianceSocket(Device device) {
        return isOutletProduct(device);
    }

    /** True for any Wi-Fi model (isWifiDevice). */
    public static boolean isApplianceTypeDevice(Device device) {
        return isWifiDevice(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isBLLock(Device device) {
        return isLockLike(device);
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isBannerUnrestricted(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isBindAsLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** Bluetooth locks (isBLELock). */
    public static boolean isBleDirectDevice(Device device) {
        return isBLELock(device);
    }

    /** Bluetooth locks (isBLELock). */
    public static boolean isBleDirectModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isBLELock(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isBleGatewayModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return getInstance().isHubDevice(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isBleHub(String uid) {
        Device device = StringUtil2.isBlank(uid) ? null : DeviceDao2.getInstance().getDeviceByUid(uid);
        return getInstance().isHubDevice(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isBleHubModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return getInstance().isHubDevice(device);
    }

    /** Same check as isBLELock. */
    public static boolean isBleLockModel(Device device) {
        return isBLELock(device);
    }

    /** Bluetooth locks (isBLELock). */
    public static boolean isBleStandaloneDevice(Device device) {
        return isBLELock(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isBrandFreshAir(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** Devices whose product table entry has product model "C1" (isProductModel). */
    public static boolean isC1Lock(Device device) {
        return isProductModel(device, "C1");
    }

    /** Devices whose product table entry has product model "C5" (isProductModel). */
    public static boolean isC5ById(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isProductModel(device, "C5");
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isClimatePanel(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /** True for any Wi-Fi model (isWifiDevice). */
    public static boolean isCloudBindDevice(Device device) {
        return isWifiDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isColorLightGroup(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean isColorObjectDevice(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isObjectModelDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isColorObjectLight(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return getInstance().isLightDevice(device);
    }

    /** Colour-temperature lights. */
    public static boolean isColorTempLightV2(Device device) {
        return device != null && DeviceTypeUtil.isColorTempType(device.getDeviceType());
    }

    /** Type 5 devices. */
    public static boolean isCompanyType5(Device device) {
        return device != null && (device.getDeviceType() == 5);
    }

    /** Sub type 1068 devices. */
    public static boolean isCompositeType1068(Device device) {
        return device != null && (device.getSubDeviceType() == 1068);
    }

    /** Sub type 434 devices. */
    public static boolean isCompositeType434(Device device) {
        return device != null && (device.getSubDeviceType() == 434);
    }

    /** Sub type 435 devices. */
    public static boolean isCompositeType435(Device device) {
        return device != null && (device.getSubDeviceType() == 435);
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isConditionUnsupportedModel(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** Controllable device types. */
    public static boolean isControllable(Device device) {
        return device != null && DeviceTypeUtil.isControllableType(device.getDeviceType());
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isCurtainDoorDevice(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isCurtainWithoutSwitch(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Custom (learned) remotes of an Allone or RF hub (see isIrLearn); they need no code library data. */
    public static boolean isCustomInfrared(Device device) {
        return isIrLearn(device);
    }

    /**
     * True for any thing-model device that is not a light; the appliance kind the name gives is not
     * tested.
     */
    public static boolean isDabaiModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && isObjectModelDevice(device) && !getInstance().isLightDevice(device);
    }

    /** True when the stored status has the device online. */
    public static boolean isDeviceOnline(Device device) {
        return device != null && com.zenlavex.homemate.dao.DeviceStatusDao.getInstance().isOnline(device.getDeviceId());
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isDevicePageExcludedModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && isHiddenModel(device.getModel());
    }

    /** Same check as isSupportedModel. */
    public static boolean isDeviceSupported(Device device) {
        return isSupportedModel(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isDimmableLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isDimmerModule(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isDoorLockHub(Device device) {
        return isLockLike(device);
    }

    /** True for any camera (type 14); the camera kind or feature the name gives is not tested. */
    public static boolean isDriftCamera(Device device) {
        return device != null && device.getDeviceType() == 14;
    }

    /**
     * True for any thing-model device that is not a light; the appliance kind the name gives is not
     * tested.
     */
    public static boolean isElectricApplianceDevice(Device device) {
        return device != null && isObjectModelDevice(device) && !getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isEntranceLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /**
     * True for any sensor type or sub type (isSensorProduct); the sensor kind the name gives is not
     * tested.
     */
    public static boolean isEnvironmentSensor(Device device) {
        return getInstance().isSensorProduct(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isExcludedFromHubList(Device device) {
        return getInstance().isHubDevice(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isExcludedHostModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return getInstance().isHubDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isExcludedLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isExcludedLockModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isLockLike(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isFaceLock(Device device) {
        return isLockLike(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isFahrenheitAc(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isFahrenheitDevice(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isFahrenheitIrAc(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isFahrenheitModel(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /** True for types -2, 10086 and 10087 (isOneOf). */
    public static boolean isFastFadeGroup(Device device) {
        return isOneOf(device);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isFirstSubDevice(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /** Models whose product table entry has device flag 13. */
    public static boolean isFlag13Model(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && (deviceFlagOf(device) == 13);
    }

    /** Type 129 devices whose model has device flag 2 in the product table. */
    public static boolean isFlag2Type129(Device device) {
        return device != null && (device.getDeviceType() == 129) && (deviceFlagOf(device) == 2);
    }

    /** Models whose product table entry has device flag 4. */
    public static boolean isFlag4Model(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && (deviceFlagOf(device) == 4);
    }

    /** Type 19999012 devices whose model has device flag 4 in the product table. */
    public static boolean isFlag4Type19999012(Device device) {
        return device != null && (device.getDeviceType() == 19999012) && (deviceFlagOf(device) == 4);
    }

    /** Type 137 devices whose model has device flag 5 in the product table. */
    public static boolean isFlag5Type137(Device device) {
        return device != null && (device.getDeviceType() == 137) && (deviceFlagOf(device) == 5);
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean isFlatPropertyDevice(Device device) {
        return isObjectModelDevice(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isFlatPropertyPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Floor-heating panels (type 112) and Wi-Fi floor heating. */
    public static boolean isFloatFloorHeat(Device device) {
        return isFloorHeatPanel(device) || isWifiFloorHeat(device);
    }

    /** Floor-heating panels (type 112) and Wi-Fi floor heating. */
    public static boolean isFloorHeat(Device device) {
        return isFloorHeatPanel(device) || isWifiFloorHeat(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isFlutterGateway(Device device) {
        return getInstance().isHubDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isFourKeyRemoteModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isFreshAirWithSwitch(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** MixPads without function configuration (see isWithoutFunctionConfig). */
    public static boolean isFunctionConfigDisabled(Device device) {
        return getInstance().isWithoutFunctionConfig(device);
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isFunctionConfigRestricted(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isGestureLightPanel(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isGestureMoodLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** A colour temperature light group: a device group (see isOneOf) of sub type 4. */
    public static boolean isGroupColorTempLight(Device device) {
        return isSub4(device);
    }

    /** A dimming light group: a device group (see isOneOf) of sub type 3. */
    public static boolean isGroupDimmingLight(Device device) {
        return isSub3(device);
    }

    /** Devices whose product table entry has product model "H1" (isProductModel). */
    public static boolean isH1Lock(Device device) {
        return isProductModel(device, "H1");
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isHeatDetectLock(Device device) {
        return isLockLike(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isHeatExchangeXinFeng(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isHiddenDevice(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isHiddenInConditions(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isHiddenSubDevice(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isHostDeviceType(int deviceType, int subDeviceType) {
        Device device = deviceOfType(deviceType, subDeviceType);
        return getInstance().isHubDevice(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isHostType(int deviceType, int subDeviceType) {
        Device device = deviceOfType(deviceType, subDeviceType);
        return getInstance().isHubDevice(device);
    }

    /** Same check as isHub. */
    public static boolean isHubAlias(String uid) {
        return isHub(uid);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isHubLock(Device device) {
        return isLockLike(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isHubLockModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isLockLike(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isHubSupprotT1(String uid) {
        Device device = StringUtil2.isBlank(uid) ? null : DeviceDao2.getInstance().getDeviceByUid(uid);
        return getInstance().isHubDevice(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isHubWithSubDevices(Device device) {
        return getInstance().isHubDevice(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isHumidifierXinFeng(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** Same check as isInfraredDevice. */
    public static boolean isInfraredProduct(Device device) {
        return isInfraredDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrFanDevice(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** IR hubs: the uid is that of an Allone hub (type 30) or an RF hub (type 67). */
    public static boolean isIrGateway(String uid) {
        return !StringUtil2.isBlank(uid) && (DeviceDao2.getInstance().findLatestByUidAndType(uid, 30) != null
                || DeviceDao2.getInstance().findLatestByUidAndType(uid, 67) != null);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isIrKeyCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Same check as isIrLearn. */
    public static boolean isIrLearnDevice(Device device) {
        return isIrLearn(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrRemoteById(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrRemoteHub(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrRemoteMirror(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrRemotePanel(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrRemoteSpeaker(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isIrTypeGroup(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** Same check as isJ8ById. */
    public static boolean isJ8Type(String deviceModel) {
        return getInstance().isJ8ById(deviceModel);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isKeyBindingDevice(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Same check as isKeyPanel. */
    public static boolean isKeyPanelDevice(Device device) {
        return isKeyPanel(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isKkIrDevice(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** Devices whose product table entry has product model "L6" (isProductModel). */
    public static boolean isL6Device(Device device) {
        return isProductModel(device, "L6");
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isLearningDevice(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** Same check as isLegacyDevice. */
    public static boolean isLegacyModel(Device device) {
        return isLegacyDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isLevelDelayLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isLight(int deviceType) {
        Device device = deviceOfType(deviceType, -1);
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isLightSwitch(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isLightTopicGroup(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return getInstance().isLightDevice(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isLimitedPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isLinkTypeSwitch(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isLinkableSwitch(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Devices never controlled on the local network: Wi-Fi and Bluetooth devices. */
    public static boolean isLocalControlDisabled(Device device) {
        return isWifiDevice(device) || isBLELock(device);
    }

    /** Same check as isLockProduct. */
    public static boolean isLock(Device device) {
        return getInstance().isLockProduct(device);
    }

    /** Same check as isLock(Device), for the stored device of the same id. */
    public static boolean isLock(UniteDevice uniteDevice) {
        Device device = uniteDevice == null ? null : DeviceDao2.getInstance().getDevice(uniteDevice.getDeviceId());
        return device != null && isLock(device);
    }

    /** Same check as isLockProduct. */
    public static boolean isLockDevice(Device device) {
        return getInstance().isLockProduct(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isLockPlayActivity(Device device) {
        return isLockLike(device);
    }

    /** Allone (magic cube) hubs: type 30, the type DeviceDescUtils opens MagicCubeActivity for. */
    public static boolean isMagicCube(Device device) {
        return device != null && device.getDeviceType() == 30;
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isMainHub(String uid) {
        Device device = StringUtil2.isBlank(uid) ? null : DeviceDao2.getInstance().getDeviceByUid(uid);
        return getInstance().isHubDevice(device);
    }

    /** True for Wi-Fi speakers and the background music host (isAudioDevice). */
    public static boolean isMicArrayPanel(Device device) {
        return getInstance().isAudioDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isMixDimmer2(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isMixLightDevice(Device device) {
        return getInstance().isLightDevice(device);
    }

    /**
     * The MixPad D's virtual light (type 0, model VirtualModelidForMixpadD) whatever its
     * light_type; SingleLightActivity then picks its page by light_type.
     */
    public static boolean isMixPadDLight(Device device) {
        return device != null && device.getDeviceType() == 0 && isMixpadD(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadDSeries(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadDSetupType(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadDefy(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadDimmer(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadE(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadMusicDevice(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixPadSupportedDevice(Device device) {
        return isMixPad(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isMixStation(Device device) {
        return getInstance().isHubDevice(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isMixSwitchModule(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isMixSwitchPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for types -2, 10086 and 10087 (isOneOf). */
    public static boolean isMixedGroup(Device device) {
        return isOneOf(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixpadDLite(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixpadDMini(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixpadDimmer(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any device on a MixPad uid (isMixPad); the MixPad kind the name gives is not tested.
     */
    public static boolean isMixpadNone(Device device) {
        return isMixPad(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isModbusAc(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isModbusCommonXinFeng(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isModbusPeriodXinFeng(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isModbusXinFeng(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** Models whose id starts with "447". */
    public static boolean isModel447(Device device) {
        return device != null && device.getModel() != null && device.getModel().toLowerCase().startsWith("447");
    }

    /** Models whose id starts with "68cd135". */
    public static boolean isModel68cd135(Device device) {
        return device != null && device.getModel() != null && device.getModel().toLowerCase().startsWith("68cd135");
    }

    /** Models whose id starts with "bd8". */
    public static boolean isModelBd8(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && device.getModel() != null && device.getModel().toLowerCase().startsWith("bd8");
    }

    /** Same check as isModelS2. */
    public static boolean isModelS2Check(Device device) {
        return getInstance().isModelS2(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isModelSpecificLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isMoodLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isMoodLightPanel(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isMoodLightSwitch(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** The other mood-light models (see isMoodLight). */
    public static boolean isMoodLightVariant(Device device) {
        return isMoodLight(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isMultiKeyDevice(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for Wi-Fi speakers and the background music host (isAudioDevice). */
    public static boolean isMusicBannerHidden(Device device) {
        return getInstance().isAudioDevice(device);
    }

    /** True for Wi-Fi speakers and the background music host (isAudioDevice). */
    public static boolean isMusicUnsupported(Device device) {
        return getInstance().isAudioDevice(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isNewProtocolLock(Device device) {
        return isLockLike(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isNewVrv(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /** Cards without a click action: scene switches and virtual devices. */
    public static boolean isNonClickable(Device device) {
        return DeviceTypeUtil.isSceneSwitch(device) || isVirtualDevice(device);
    }

    /** True for Wi-Fi speakers and the background music host (isAudioDevice). */
    public static boolean isNonMusicDevice(Device device) {
        return getInstance().isAudioDevice(device);
    }

    /** True for Wi-Fi speakers and the background music host (isAudioDevice). */
    public static boolean isNonMusicProduct(Device device) {
        return getInstance().isAudioDevice(device);
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isNotSupportSecurity(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isOLockDevice(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isLockLike(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isObjectAc(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isObjectModelMixSwitch(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isOlock(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isLockLike(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isOnOffCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isOnOffPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Same check as hasOnOffProperty. */
    public static boolean isOnOffPropertyDevice(Device device) {
        return hasOnOffProperty(device);
    }

    /** Smart sockets and outlets. */
    public static boolean isOnOffSocket(Device device) {
        return isSmartSocket(device) || isOutlet(device);
    }

    /** True when the stored status has the device online. */
    public static boolean isOnlineStateModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && com.zenlavex.homemate.dao.DeviceStatusDao.getInstance().isOnline(device.getDeviceId());
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isOrExcludedModel(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isOrRestrictedModel(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isOrUnsupportedModel(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isOtherMixSwitch(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isOtherSubDevice(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /** The outlet of the home's device view (DeviceDescUtils.isSpecialTypeOne: deviceType 0). */
    public static boolean isOutletProduct(Device device) {
        return device != null && DeviceDescUtils.isSpecialTypeOne(device.getDeviceType());
    }

    /** Devices whose product table entry has product model "P20" (isProductModel). */
    public static boolean isP20(Device device) {
        return isProductModel(device, "P20");
    }

    /** Devices whose product table entry has product model "P20" (isProductModel). */
    public static boolean isP20(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isProductModel(device, "P20");
    }

    /** Devices whose product table entry has product model "P20" (isProductModel). */
    public static boolean isP20Lock(Device device) {
        return isProductModel(device, "P20");
    }

    /** Devices whose product table entry has product model "P20" (isProductModel). */
    public static boolean isP20Series(Device device) {
        return isProductModel(device, "P20");
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isPowerStateHidden(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isPreciseCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean isPropertiesRuleDevice(Device device) {
        return isObjectModelDevice(device);
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean isPropertyDeviceType(int deviceType) {
        Device device = deviceOfType(deviceType, -1);
        return isObjectModelDevice(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isQuickControlPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Devices whose product table entry has product model "R4" (isProductModel). */
    public static boolean isR4ById(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isProductModel(device, "R4");
    }

    /** Devices whose product table entry has product model "R4" (isProductModel). */
    public static boolean isR4OrK4(Device device) {
        return isProductModel(device, "R4");
    }

    /** Same check as isRfDevice. */
    public static boolean isRFDevice(Device device) {
        return isRfDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isRemoteControlGateway(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isRemoteControlHub(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isRemoteControlPanel(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** Same check as isRemoteType. */
    public static boolean isRemoteOnlyDevice(Device device) {
        return isRemoteType(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isRemotePreferredDevice(String uid) {
        Device device = StringUtil2.isBlank(uid) ? null : DeviceDao2.getInstance().getDeviceByUid(uid);
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isRepeater(Device device) {
        return getInstance().isHubDevice(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isRestrictedPanel(String uid) {
        Device device = StringUtil2.isBlank(uid) ? null : DeviceDao2.getInstance().getDeviceByUid(uid);
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isRfControlCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isRfCurtainMotor(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isRfLamp(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isRgbLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isRgbLightGroup(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isRgbwWhiteDevice(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** Devices whose product table entry has product model "S2" (isProductModel). */
    public static boolean isS2(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isProductModel(device, "S2");
    }

    /** Devices whose product table entry has product model "S4" (isProductModel). */
    public static boolean isS4ByIdAlt(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isProductModel(device, "S4");
    }

    /** Devices whose product table entry has product model "S7" (isProductModel). */
    public static boolean isS7U7T7(Device device) {
        return isProductModel(device, "S7");
    }

    /** Mix-switch scene panels, types 135, 136, 137 and 143 (DeviceTypeUtil.isSceneSwitch). */
    public static boolean isSceneDevice(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isSceneSwitch(device);
    }

    /** Mix-switch scene panels, types 135, 136, 137 and 143 (DeviceTypeUtil.isSceneSwitch). */
    public static boolean isSceneDeviceType(int deviceType) {
        Device device = deviceOfType(deviceType, -1);
        return com.zenlavex.homemate.util.DeviceTypeUtil.isSceneSwitch(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isSceneKeyPanel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isSceneLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** Same check as DeviceTypeUtil.isSceneSwitch: the mix-switch panels, types 135, 136, 137 and 143. */
    public static boolean isSceneSwitch(Device device) {
        return DeviceTypeUtil.isSceneSwitch(device);
    }

    /**
     * True for any sensor type or sub type (isSensorProduct); the sensor kind the name gives is not
     * tested.
     */
    public static boolean isSensorModuleOtherSubType(Device device) {
        return getInstance().isSensorProduct(device);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isShownSubDevice(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isSimpleCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /**
     * True for any sensor type or sub type (isSensorProduct); the sensor kind the name gives is not
     * tested.
     */
    public static boolean isSimpleSensor(Device device) {
        return getInstance().isSensorProduct(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isSingleSensorFreshAir(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isSkyLightBack(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isSkyLightMain(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isSkyRGBW_WDevice(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** Firmware versions (v2.0 and later) that carry the slow-light (smart light) panel. */
    public static boolean isSmartLightVersion(String version) {
        if (StringUtil2.isBlank(version)) {
            return false;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d+)").matcher(version);
        return matcher.find() && (matcher.group(1).length() > 1 || Integer.parseInt(matcher.group(1)) >= 2);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isSmartPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** The outlet of the home's device view, as isOutletProduct. */
    public static boolean isSocketProduct(Device device) {
        return isOutletProduct(device);
    }

    /** True for Wi-Fi speakers and the background music host (isAudioDevice). */
    public static boolean isSoundStrip(Device device) {
        return getInstance().isAudioDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isSpecialLightDevice(Device device) {
        return getInstance().isLightDevice(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isSpeedOnlyXinFeng(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isStandaloneLock(Device device) {
        return isLockLike(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isStandaloneLockModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isLockLike(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isStbDevice(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /** Type 503 devices of sub type 1068. */
    public static boolean isSub1068Type503(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && (device.getDeviceType() == 503) && (device.getSubDeviceType() == 1068);
    }

    /** Sub type 435 devices. */
    public static boolean isSub435ById(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && (device.getSubDeviceType() == 435);
    }

    /** Sub type 436 devices. */
    public static boolean isSub436Device(Device device) {
        return device != null && (device.getSubDeviceType() == 436);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isSubDevice1096Etc(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /** Same check as isSubHub. */
    public static boolean isSubDeviceHub(Device device) {
        return getInstance().isSubHub(device);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isSubDeviceId(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isSubDeviceRangeDevice(device);
    }

    /**
     * True for any sensor type or sub type (isSensorProduct); the sensor kind the name gives is not
     * tested.
     */
    public static boolean isSubSensor(Device device) {
        return getInstance().isSensorProduct(device);
    }

    /** Same check as isSub1029Or1032. */
    public static boolean isSubType1029Or1032(Device device) {
        return isSub1029Or1032(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean isSupportedHub(Device device) {
        return getInstance().isHubDevice(device);
    }

    /** True for any Wi-Fi model (isWifiDevice). */
    public static boolean isSupportedWifiDevice(Device device) {
        return isWifiDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isSuspensionLamp(Device device) {
        return getInstance().isLightDevice(device);
    }

    /**
     * True for any thing-model device that is not a light; the appliance kind the name gives is not
     * tested.
     */
    public static boolean isSweeper(Device device) {
        return device != null && isObjectModelDevice(device) && !getInstance().isLightDevice(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isSwitchByValue1(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Smart sockets and outlets. */
    public static boolean isSwitchSocket(Device device) {
        return isSmartSocket(device) || isOutlet(device);
    }

    /**
     * True for any curtain type (DeviceUtil.isCurtain); the kind of curtain the name gives is not
     * tested.
     */
    public static boolean isSwitchTypeCurtain(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Devices whose product table entry has product model "T1" (isProductModel). */
    public static boolean isT1Lock(Device device) {
        return isProductModel(device, "T1");
    }

    /** Devices whose product table entry has product model "T3" (isProductModel). */
    public static boolean isT3OrO4(Device device) {
        return isProductModel(device, "T3");
    }

    /** Devices whose product table entry has product model "T5" (isProductModel). */
    public static boolean isT5ByIdAlt2(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isProductModel(device, "T5");
    }

    /**
     * True for any sensor type or sub type (isSensorProduct); the sensor kind the name gives is not
     * tested.
     */
    public static boolean isTempHumiOnlyDevice(Device device) {
        return getInstance().isSensorProduct(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isTempUnitSupported(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isTempUnitSupportedByModel(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isThermostatPanel(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean isThingModel3Device(Device device) {
        return isObjectModelDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isTimingRemindLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /**
     * True for any air-conditioner type or air-conditioner panel; the feature the name gives is not
     * tested.
     */
    public static boolean isTiplessAc(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isAirConditionerType(device) || isAirConditionerPanel(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isTopicLight(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isTopicLightDevice(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return getInstance().isLightDevice(device);
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean isTopicObjectModelDevice(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isObjectModelDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean isTvDevice(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isTwoSpeedFreshAir(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** Same check as isType112. */
    public static boolean isType112Only(Device device) {
        return isType112(device);
    }

    /** Same check as isType145. */
    public static boolean isType145Alt(Device device) {
        return isType145(device);
    }

    /** Types 155 to 159 (curtains DeviceDescUtils opens CurtainCommonActivity for). */
    public static boolean isType155To159(Device device) {
        return device != null && device.getDeviceType() >= 155 && device.getDeviceType() <= 159;
    }

    /** Same check as isType19999012. */
    public static boolean isType19999012Instance(Device device) {
        return getInstance().isType19999012(device);
    }

    /** Type 1 and type 2 devices. */
    public static boolean isType1Or2Etc(Device device) {
        return device != null && (device.getDeviceType() == 1 || device.getDeviceType() == 2);
    }

    /** Type 36 devices. */
    public static boolean isType36Variant(Device device) {
        return device != null && (device.getDeviceType() == 36);
    }

    /** Type 505 devices whose model has device flag 453 in the product table. */
    public static boolean isType505Flag453(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && (device.getDeviceType() == 505) && (deviceFlagOf(device) == 453);
    }

    /** Type 520 devices whose model has device flag 456 in the product table. */
    public static boolean isType520Flag456(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return device != null && (device.getDeviceType() == 520) && (deviceFlagOf(device) == 456);
    }

    /** Same check as isType52Device. */
    public static boolean isType52Only(Device device) {
        return getInstance().isType52Device(device);
    }

    /** Type 5 and type 52 devices. */
    public static boolean isType5Or52Variant(Device device) {
        return device != null && (device.getDeviceType() == 5 || device.getDeviceType() == 52);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isTypeALight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isTypeBLight(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** Same check as isTypeSetAlt. */
    public static boolean isTypeSet(int deviceType, int subDeviceType) {
        return getInstance().isTypeSetAlt(deviceType, subDeviceType);
    }

    /** Locks behind a hub coordinator (Zigbee locks of the hub range): their version is the coordinator's. */
    public static boolean isUseCoordinatorVersion(Device device) {
        return isSubDeviceRangeDevice(device) && isZigbeeLock(device);
    }

    /** Wi-Fi locks are their own gateway: their version is its software version. */
    public static boolean isUseGatewayVersion(Device device) {
        return isLockLike(device) && isWifiDevice(device);
    }

    /** Devices whose product table entry has product model "V20" (isProductModel). */
    public static boolean isV20(Device device) {
        return isProductModel(device, "V20");
    }

    /** Devices whose product table entry has product model "V20" (isProductModel). */
    public static boolean isV20Max(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isProductModel(device, "V20");
    }

    /** Devices whose product table entry has product model "V20" (isProductModel). */
    public static boolean isV20Pro(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isProductModel(device, "V20");
    }

    /** Devices whose product table entry has product model "V2" (isProductModel). */
    public static boolean isV2LockDevice(Device device) {
        return isProductModel(device, "V2");
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isVentilatorDevice(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** True for any camera (type 14); the camera kind or feature the name gives is not tested. */
    public static boolean isVideoDoorAccessDevice(Device device) {
        return device != null && device.getDeviceType() == 14;
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isVoicePanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Devices whose product table entry has product model "W0" (isProductModel). */
    public static boolean isW0ById(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isProductModel(device, "W0");
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isWakeupUnsupported(Device device) {
        return device != null && isHiddenModel(device.getModel());
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isWallOrFloorLamp(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any Wi-Fi model (isWifiDevice). */
    public static boolean isWifiDeviceUid(String uid) {
        Device device = StringUtil2.isBlank(uid) ? null : DeviceDao2.getInstance().getDeviceByUid(uid);
        return isWifiDevice(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isWifiDoorLock(Device device) {
        return isLockLike(device);
    }

    /** True for any Wi-Fi model (isWifiDevice). */
    public static boolean isWifiOne(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isWifiDevice(device);
    }

    /**
     * True for any sensor type or sub type (isSensorProduct); the sensor kind the name gives is not
     * tested.
     */
    public static boolean isWithoutAirQualitySensor(Device device) {
        return getInstance().isSensorProduct(device);
    }

    /**
     * True for any sensor type or sub type (isSensorProduct); the sensor kind the name gives is not
     * tested.
     */
    public static boolean isWithoutCo2Sensor(Device device) {
        return getInstance().isSensorProduct(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isWithoutKeyBinding(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isWithoutKeyConfig(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isWithoutKeyPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean isWithoutKeySet(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** Mix-switch scene panels, types 135, 136, 137 and 143 (DeviceTypeUtil.isSceneSwitch). */
    public static boolean isWithoutScene(Device device) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isSceneSwitch(device);
    }

    /** True for any device of the sub-device type range (isSubDeviceRangeDevice). */
    public static boolean isWithoutSubDevices(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isXinFengWithoutFilter(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /**
     * True for any fresh-air unit, fresh-air panel or fresh-air controller; the kind the name gives
     * is not tested.
     */
    public static boolean isXinFengWithoutManual(Device device) {
        return isFreshAirDevice(device) || isXinfengPanel(device) || isFreshAirController(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean isXoLock(Device device) {
        return isLockLike(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean isZigbeeLightGroup(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for a main hub only: type 45 with Wi-Fi flag 3 on a hub uid (isHubDevice). */
    public static boolean needsGateway(Device device) {
        return getInstance().isHubDevice(device);
    }

    /** True when the stored status has the device online. */
    public static boolean needsOnlineToControl(Device device) {
        return device != null && com.zenlavex.homemate.dao.DeviceStatusDao.getInstance().isOnline(device.getDeviceId());
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean supportsBreathingPlate(Device device) {
        return isObjectModelDevice(device);
    }

    /** Brightness rows: dimmable object-model lights. */
    public static boolean supportsBrightnessEnable(Device device) {
        return supportsMinBrightness(device);
    }

    /** True for any camera (type 14); the camera kind or feature the name gives is not tested. */
    public static boolean supportsHomeDrift(Device device) {
        return device != null && device.getDeviceType() == 14;
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean supportsInfraredAir(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean supportsKeypadBinding(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean supportsLampIconModel(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean supportsLampIconProduct(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean supportsLightCount(Device device) {
        return getInstance().isLightDevice(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean supportsLockSafety(String uid) {
        Device device = StringUtil2.isBlank(uid) ? null : DeviceDao2.getInstance().getDeviceByUid(uid);
        return isLockLike(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean supportsLockSafetyModel(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isLockLike(device);
    }

    /** True for types 6 and 7 (isLockLike); no lock type or model is tested. */
    public static boolean supportsLockUsers(Device device) {
        return isLockLike(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean supportsRemoteControl(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean supportsRemoteControlArea(Device device) {
        return isRemoteControl(device) || isType30OrType67(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean supportsRestrictedPanel(Device device) {
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for any light (isLightDevice); the kind of light the name gives is not tested. */
    public static boolean supportsSlowLight(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return getInstance().isLightDevice(device);
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean supportsThingModel3(Device device) {
        return isObjectModelDevice(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean usesKeyConfigs(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /**
     * True for mix switches and multi-key panels (light, switch and curtain panels; isMultiPanel).
     */
    public static boolean usesMultiKeyConfig(String deviceModel) {
        Device device = deviceOfModel(deviceModel);
        return isMixSwitch(device) || getInstance().isMultiPanel(device);
    }

    /** True for any device with a thing model (isObjectModelDevice). */
    public static boolean usesPropertyStatus(Device device) {
        return isObjectModelDevice(device);
    }

    /**
     * True for any appliance of an Allone or RF hub (isType30OrType67, which takes in
     * isRemoteControl).
     */
    public static boolean usesRemoteBindValue(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isRemoteControl(device) || isType30OrType67(device);
    }

    // ------------------------------------------------------------------------------------------
    // Checks read from their callers (device pages, bind screens, scenes, Flutter device control).

    /** FAQ row for the alarm sensors (smoke, CO, gas, water, SOS): the self-brand alarm sensors. */
    public static boolean isSpecialSet(Device device) {
        return device != null && DeviceTypeUtil.isSpecialSensor(device.getDeviceType()) && isSelfCompanyOrOwnModel(device);
    }

    private static boolean isSelfCompanyOrOwnModel(Device device) {
        return isSelfCompany(device) || isOwnedModel(device.getModel());
    }

    /** T1 lock hubs: hubs (not MixPads) that can take the T1 Bluetooth lock. */
    public static boolean isCompatibleCode(String uid) {
        return !StringUtil2.isBlank(uid) && isHubByUidExceptMixPad(uid);
    }

    /** Light types (DeviceTypeUtil.isLightType). */
    public static boolean isLightDeviceType(int deviceType) {
        return DeviceTypeUtil.isLightType(deviceType);
    }

    /** Remotes bound through RemoteBindTaskManager are those of an RF/IR hub uid. */
    public static boolean isAllowedModel(Context context, String uid) {
        return !StringUtil2.isBlank(uid) && !isHubUid(context, uid);
    }

    /** Battery devices, whose remaining power is shown as "remain power" (see shouldShowBatteryLevel). */
    public boolean isKnownType(int deviceType, String deviceModel) {
        return shouldShowBatteryLevel(deviceType, deviceModel);
    }

    /** Room panels with reversed keys: the Q1 panels. */
    public static boolean isRoomModel(Device device) {
        return isQ1Device(device);
    }

    /** MixPad sub devices that are on the 2400000845 hub model. */
    public boolean isSpecial2400000845(String deviceModel) {
        return "2400000845".equalsIgnoreCase(deviceModel);
    }

    /** A searched device that is not bound to any family yet. */
    public boolean isUnbound(DeviceQueryUnbind device) {
        return device != null && !StringUtil2.isBlank(device.getUid()) && DeviceDao2.getInstance().getDeviceByUid(device.getUid()) == null;
    }

    /** Power-on memory row: lights with the power-down memory property. */
    public boolean supportsPowerMemory(Device device) {
        return supportsPowerdownMemory(device);
    }

    /** Same-group repeats allowed in a group: lights (groups may take lights of every channel). */
    public static boolean canRepeatDevice(Device device) {
        return getInstance().isLightDevice(device);
    }

    public static boolean canRepeatModel(String deviceModel) {
        return isModelSupportedString(deviceModel);
    }

    public static boolean canRepeatProduct(Device device) {
        return isCustomLightStripProduct(device) || isCustomColorLightProduct(device);
    }

    /** Pulse data of a bound device: object-model devices take it, relays of type 501 sub 1007 don't. */
    public boolean needsPulseData(String deviceId) {
        return isObjectModelDevice(deviceId);
    }

    public boolean supportsPulseData(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && isMixSwitch(device);
    }

    public boolean excludesPulseData(String deviceId) {
        Device device = StringUtil2.isBlank(deviceId) ? null : DeviceDao2.getInstance().getDevice(deviceId);
        return isType501Sub1007(device);
    }

    /** Type 501 sub types that take timing actions: every one but the outlet 428. */
    public static boolean hasActions(int subDeviceType) {
        return subDeviceType != 428;
    }

    /** Native control page: devices of the sub-device range and object-model devices. */
    public static boolean hasControlPage(Device device) {
        return isSubDeviceRangeDevice(device) || isObjectModelDevice(device);
    }

    /** Mix switches with their own settings screen: the object-model mix switches. */
    public boolean hasCustomSettingPage(Device device) {
        return isMixSwitch(device) && isObjectModelDevice(device);
    }

    /** Devices with a dedicated setting page: locks (they open the lock screen). */
    public static boolean hasDedicatedSettingPage(Device device) {
        return isLockLike(device);
    }

    /** Products that keep a status row (everything but remotes and groups). */
    public boolean hasDeviceStatus(Device device) {
        return device != null && !isRemoteControl(device) && !isOneOf(device);
    }

    /** Type 30 all-one with a fan remote under it. */
    public static boolean hasFanFlag(Device device) {
        if (device == null || StringUtil2.isBlank(device.getUid())) {
            return false;
        }
        List<Device> devices = DeviceDao2.getInstance().queryByUid(device.getUid());
        if (devices != null) {
            for (Device d : devices) {
                if (isIrFanDevice(d)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A gateway is stored for the uid. */
    public static boolean hasGateway(Context context, String uid) {
        return !StringUtil2.isBlank(uid) && GatewayDao.getInstance().getByUid(uid) != null;
    }

    public static boolean hasHubForDevice(Context context, String uid) {
        return hasGateway(context, uid) && isHubUid(context, uid);
    }

    public static boolean hubExist(Context context, String uid) {
        return hasGateway(context, uid);
    }

    /**
     * Lights with mode management: the type 502 sub type 1061 light, whose modes LightModel's
     * factory and LightModeManagerActivity's add button are made for, and the RGBW/colour-temperature
     * object-model lights.
     */
    public static boolean hasModeManage(Device device) {
        return isType502Sub1061(device) || isObjectModelDevice(device) && getInstance().isLightDevice(device);
    }

    /** Unite devices whose value4 carries a mode: object-model lights. */
    public boolean hasModeValue(UniteDevice uniteDevice) {
        return uniteDevice != null && isSubDeviceRangeUnite(uniteDevice);
    }

    /** Devices without a room: hubs and MixPads. */
    public static boolean hasNoRoom(Device device) {
        return getInstance().isHubDevice(device) || isMixPad(device);
    }

    /** Modbus air conditioners without wind levels: the VRV models. */
    public static boolean hasNoWindLevel(Device device) {
        return isVrvAc(device);
    }

    public static boolean hasWindLevel(Device device) {
        return device != null && !hasNoWindLevel(device);
    }

    /** Models with an offline tips image: the product table knows them. */
    public static boolean hasOfflineTipsImage(String deviceModel) {
        return isOwnedModel(deviceModel);
    }

    /** Devices without temperature/humidity conditions: sensors that don't measure them. */
    public boolean hidesHumitureCondition(Device device) {
        return isSensorProduct(device) && !isTemperatureHumiditySensor(device);
    }

    /** Sockets whose on/off isn't shown: power strips (several sockets). */
    public static boolean hidesSocketOnOff(Device device) {
        return isPowerStrip(device);
    }

    /** Camera models whose settings are admin only: the cradle cameras. */
    public static boolean isAdminOnlySettingModel(String deviceModel) {
        return isSc30(deviceModel) || isSc10Prefix(deviceModel);
    }

    /** Local control (ALC) targets: hub uids. */
    public boolean isAlc(String uid) {
        return isHub(uid);
    }

    /** Key layouts of the mix switches, by type and model flag. */
    public boolean isAltKeyLayout(int deviceType, String deviceModel) {
        return deviceType == 12 && flagOfModel(deviceModel) == 2;
    }

    public boolean isAltTwoKeyLayout(int deviceType, String deviceModel) {
        return deviceType == 12 && flagOfModel(deviceModel) == 3;
    }

    public boolean isSimpleKeyLayout(int deviceType, String deviceModel) {
        return deviceType == 12 && flagOfModel(deviceModel) == 1;
    }

    public boolean isDefaultKeyLayout(int deviceType, String deviceModel) {
        return deviceType == 12 && !isAltKeyLayout(deviceType, deviceModel) && !isAltTwoKeyLayout(deviceType, deviceModel)
                && !isSimpleKeyLayout(deviceType, deviceModel);
    }

    private static int flagOfModel(String deviceModel) {
        return StringUtil2.isBlank(deviceModel) ? -1 : new DeviceDescDao().getDeviceFlag(deviceModel);
    }

    /** Offline dialogs: Wi-Fi devices get the plain one, hub sub devices the hub one. */
    public boolean isOfflineTipDevice(Device device) {
        return isOfflineDialogDevice(device) || isAltOfflineDialogDevice(device);
    }

    public boolean isOfflineDialogDevice(Device device) {
        return isWifiDevice(device);
    }

    public boolean isAltOfflineDialogDevice(Device device) {
        return device != null && !isWifiDevice(device) && isSubDeviceRangeDevice(device);
    }

    /** Locks that always count as protecting: the Huitailong models. */
    public boolean isAlwaysProtectingModel(String deviceModel) {
        return isHTLModel(deviceModel);
    }

    /** Any accessory: lock accessories and sub panels. */
    public boolean isAnyAccessory(Device device) {
        return isLockAccessory(device) || isSubPanel(device);
    }

    /** Remote-bind target kind "other device": anything that is not a curtain. */
    public static boolean isBindAsOtherDevice(Device device) {
        return device != null && !com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Locks whose door-breaking problem is read from the status: the Bluetooth locks. */
    public boolean isBreakDownByStatusModel(String deviceModel) {
        return "b2f6fbb9a8b44d1c98f2b8f385bb848b".equals(deviceModel) || "c5a37087a84c4110a998bff61a4a3527".equals(deviceModel)
                || "77d7db0814894e96b14062f71c508c3a".equals(deviceModel);
    }

    /** Flutter control by command event ("arg"): the remote controls. */
    public static boolean isCmdEventDevice(Device device) {
        return isRemoteControl(device);
    }

    /** Flutter control by control command: devices that are not object-model. */
    public static boolean isControlCmdDevice(Device device) {
        return device != null && !isObjectModelDevice(device);
    }

    /** Devices whose configuration state is in value3/value4: hub sub devices. */
    public boolean isConfigStatusDevice(Device device) {
        return isSubDeviceRangeDevice(device);
    }

    /** Custom IR air conditioners: type 5 learned by a type 30/67 hub. */
    public boolean isCustomAcDevice(Device device) {
        return device != null && device.getDeviceType() == 5 && isType30OrType67(device);
    }

    /** Condition tags that are not numbers: object-model devices. */
    public boolean isCustomTagDevice(Device device) {
        return isObjectModelDevice(device);
    }

    /** Native device page: object-model types, products and special devices. */
    public static boolean isDevicePageType(Device device) {
        return device != null && isThingModelType(device.getDeviceType());
    }

    public boolean isDevicePageProduct(Device device) {
        return isObjectModelDevice(device);
    }

    public static boolean isDevicePageSpecial(Device device) {
        return isSpecialGatewayDevice(device);
    }

    public static boolean isFlutterPageDevice(Device device) {
        return usesFlutterPanel(device) || isFlutterWifiDevice(device);
    }

    public boolean isFlutterPageProduct(Device device) {
        return isFlutterWifiPanel(device);
    }

    /** Air conditioners controlled directly (own Wi-Fi air conditioner). */
    public boolean isDirectAcDevice(Device device) {
        return device != null && "81dc0561b6dc496781b6cf69971a96c8".equals(device.getModel());
    }

    /** Door access devices are not shown as sub devices after a quick connect. */
    public boolean isDoorAccessDevice(Device device) {
        return isLockAccessory(device);
    }

    /** Entrance devices: the door-side lock accessories. */
    public boolean isEntranceDevice(Device device) {
        return isLockAccessory(device);
    }

    /** Devices whose device flag is set (flag other than 0 in the product table). */
    public boolean isFlagSupported(Device device) {
        return deviceFlagOf(device) > 0;
    }

    /** Full-colour night mode: the SC30 cradle cameras. */
    public static boolean isFullColorModeModel(String deviceModel) {
        return isSc30(deviceModel);
    }

    /** Gateway models with OTA: the special gateways. */
    public static boolean isGatewayModelSupported(Gateway gateway) {
        return gateway != null && isSpecialGateway(gateway);
    }

    public boolean isGglDevice(Device device) {
        return isMixPadGGL(device);
    }

    /** Locks whose members come from the guide flow: the Bluetooth lock models. */
    public boolean isGuideModel(String deviceModel) {
        return "b2f6fbb9a8b44d1c98f2b8f385bb848b".equals(deviceModel);
    }

    /** High-level (priority) setting: lights with object model; required when it has a level. */
    public static boolean isHighLevelDevice(Device device) {
        return isObjectModelDevice(device) && getInstance().isLightDevice(device);
    }

    public static boolean isHighLevelRequired(Device device) {
        return isHighLevelDevice(device) && isMultipleMainDevice(device, false);
    }

    /** What BaseDeviceController.turnOnDevice/turnOffDevice control: type 19999013 and the groups. */
    public static boolean isHomeControlDevice(Device device) {
        return isType19999013(device) || isControllerType(device);
    }

    public boolean isHub(int deviceType, int subDeviceType) {
        return isHubDevice(deviceType, subDeviceType);
    }

    /** Offline type 16 devices with an image tip: owned models. */
    public static boolean isImageTipModel(String deviceModel) {
        return isOwnedModel(deviceModel);
    }

    /** An id of a device or product known to the product table (scene/linkage targets). */
    public boolean isKnownDevice(String deviceId) {
        return !StringUtil2.isBlank(deviceId) && DeviceDao2.getInstance().getDevice(deviceId) != null;
    }

    public boolean isKnownProduct(String deviceId) {
        return isKnownDevice(deviceId);
    }

    public boolean isKnownSetModel(String deviceModel) {
        return isOwnedModel(deviceModel);
    }

    /** Sensors with a limited link type (mode 4): the multi-sensors of type 93. */
    public static boolean isLimitedLinkTypeDevice(Device device) {
        return device != null && device.getDeviceType() == 93;
    }

    /** Type 501 devices linked to another device (see isType501Linked). */
    public static boolean isLinkedAltById(String deviceId) {
        return !StringUtil2.isBlank(deviceId) && isType501Linked(DeviceDao2.getInstance().getDevice(deviceId));
    }

    public static boolean isLinkedDevice(Device device) {
        return isType501Linked(device);
    }

    /** Sweepers with a product key: the listed thing-model sweepers. */
    public static boolean isListedType(Device device) {
        return isObjectModelDevice(device);
    }

    /** The uid is a gateway reachable on the local network. */
    public static boolean isLocalGateway(Context context, String uid) {
        return !StringUtil2.isBlank(uid) && isHubUid(context, uid) && com.zenlavex.homemate.sharedPreferences.SocketModeCache.isLocal(context, uid);
    }

    public static boolean isLocalWifiDevice(Context context, String uid) {
        return !StringUtil2.isBlank(uid) && getInstance().isWifiDeviceByUid(uid) && com.zenlavex.homemate.sharedPreferences.SocketModeCache.isLocal(context, uid);
    }

    /** The main device among several under one uid: endpoint 1 and not a hub-range sub device. */
    public boolean isMasterDevice(Device device) {
        return device != null && device.getEndpoint() == 1 && !isSubDeviceRangeDevice(device);
    }

    /** MixPad V3 models (product model V3). */
    public boolean isModelV3(String deviceModel) {
        return deviceModel != null && deviceDescDao != null && deviceDescDao.getDeviceDesc(deviceModel) != null
                && "V3".equalsIgnoreCase(deviceDescDao.getDeviceDesc(deviceModel).getProductModel());
    }

    /** Devices that other stored devices name as their parent (parentId). */
    public static boolean hasChildDevices(Device device) {
        return device != null && !TextUtils.isEmpty(device.getDeviceId())
                && !DeviceDao2.getInstance().queryList("parentId = ?", new String[]{device.getDeviceId()}).isEmpty();
    }

    /** Several endpoints under one extAddr. */
    public static boolean isMultiEndpointDevice(Device device) {
        return isMultipleMainDevice(device, false);
    }

    /** IR devices without status: remotes other than air conditioners. */
    public static boolean isNoStatusIrDevice(Device device) {
        return isRemoteControl(device) && !DeviceTypeUtil.isAirConditionerType(device);
    }

    /** Devices that can't be a trigger: remotes and virtual devices. */
    public static boolean isNonTriggerDevice(Device device) {
        return isRemoteControl(device) || isVirtualDevice(device);
    }

    public static boolean isNonTriggerProduct(Device device) {
        return isHiddenModel(device == null ? null : device.getModel());
    }

    /** Normal cards: devices with a plain on/off. */
    public static boolean isNormalDevice(Device device) {
        return device != null && DeviceTypeUtil.isOnOffDeviceType(device.getDeviceType());
    }

    /** On/off read from value1: on/off device types. */
    public static boolean isOnOffByValue1(Device device) {
        return isNormalDevice(device) && !isObjectModelDevice(device);
    }

    public static boolean isOnOffDevice(Device device) {
        return isNormalDevice(device);
    }

    public static boolean isPercentOnOffDevice(Device device) {
        return isPercentCurtain(device);
    }

    /** Types unsupported in "or" conditions: groups and remotes. */
    public static boolean isOrUnsupportedType(int deviceType, int subDeviceType, int value) {
        return deviceType == -2 || deviceType == 10086 || deviceType == 10087 || getInstance().isRemoteControlTypeId(deviceType);
    }

    /** Sensors whose icon becomes "other": products and models without a lamp icon. */
    public static boolean isOtherIconProduct(Device device) {
        return device != null && device.getDeviceType() == 93;
    }

    public static boolean isOtherIconModel(Device device) {
        return device != null && isOwnedModel(device.getModel()) && device.getDeviceType() == 93;
    }

    /** Power-line carrier products (distribution boxes). */
    public static boolean isPowerLineProduct(Device device) {
        return isDistributionBox(device);
    }

    /** Timing with tabs (sun timing / power rule): object-model switches and lights. */
    public static boolean isPowerRuleTimingDevice(Device device) {
        return isPropertiesRuleDevice(device);
    }

    public static boolean isTabTimingDevice(Device device) {
        return isObjectModelDevice(device) && DeviceTypeUtil.isOnOffDeviceType(device.getDeviceType());
    }

    public boolean isSunTimingDevice(Device device) {
        return isCurtainMotor(device) || isPercentCurtain(device);
    }

    /** Quick-control cards: on/off devices. */
    public static boolean isQuickControlDevice(Device device) {
        return isNormalDevice(device);
    }

    /** S20/S25 sockets (their own offline tip). */
    public boolean isS20orS25(Device device) {
        return device != null && ("56d124ba95474fc98aafdb830e933789".equals(device.getModel())
                || "f8b11bed724647e98bd07a66dca6d5b6".equals(device.getModel()) || device.getDeviceType() == 29);
    }

    /** IR devices with a stored default code: the IR air conditioners. */
    public static boolean isSeldenoDevice(Device device) {
        return isRemoteControl(device) && DeviceTypeUtil.isAirConditionerType(device);
    }

    /** Series devices (types 19999001/19999002/19999012 family). */
    public static boolean isSeriesDevice(Device device) {
        return device != null && (device.getDeviceType() == 19999001 || device.getDeviceType() == 19999002
                || device.getDeviceType() == 19999012 || device.getDeviceType() == 19999013);
    }

    public static boolean isSupportedSeriesDevice(Device device) {
        return isSeriesDevice(device) && isSupportedModel(device);
    }

    /** Devices shown in floor/room lists (controllable only when asked). */
    public static boolean isShowDevice(Device device, boolean onlyShowControl) {
        return device != null && (!onlyShowControl || DeviceTypeUtil.isControllableType(device.getDeviceType()));
    }

    public static boolean isSupportedDevice(Device device, boolean v2Enable) {
        return device != null && (v2Enable || !isObjectModelDevice(device));
    }

    /** Home cards that show the status icon while offline: everything but Wi-Fi devices. */
    public boolean isShownOnHome(Device device) {
        return device != null && !isWifiDevice(device);
    }

    /** Locks with a signal level in value4: Wi-Fi locks. */
    public boolean isSignalLevelModel(String deviceModel) {
        return isWifiModel(deviceModel);
    }

    /** Simple control cards: on/off device types without object model. */
    public static boolean isSimpleControlDevice(Device device) {
        return isOnOffByValue1(device);
    }

    /** Small round scene buttons (type 12 flag 1). */
    public static boolean isSmallRoundDevice(Device device) {
        return device != null && device.getDeviceType() == 12 && deviceFlagOf(device) == 1;
    }

    /** Velravik camera models with the extra setting rows. */
    public static boolean isSpecialModelAny(String deviceModel) {
        return isSc30(deviceModel) || isModel62886(deviceModel);
    }

    /** Statusless devices: remotes and scene switches. */
    public static boolean isStatuslessDevice(Device device) {
        return isRemoteControl(device) || DeviceTypeUtil.isSceneSwitch(device);
    }

    /** No home tip: scene switches. */
    public static boolean isTiplessDevice(Device device) {
        return DeviceTypeUtil.isSceneSwitch(device);
    }

    /** Two-way security keypads under a MixPad. */
    public boolean isTwoWayDevice(Device device) {
        return device != null && device.getDeviceType() == 114 && isSubDeviceRangeDevice(device);
    }

    /** Fourth set of types a MixPad can control besides lights: sockets and curtains. */
    public boolean isTypeSet4(int deviceType) {
        return DeviceTypeUtil.isSocketType(deviceType) || DeviceTypeUtil.isCurtainType(deviceType);
    }

    /** Unified IR (the all-one universal remotes). */
    public boolean isUnifiedIr(Device device) {
        return isRemoteControl(device) && isType30OrType67(device);
    }

    public boolean isUniteBindDevice(Device device) {
        return isMixPad(device);
    }

    public boolean usesUniteBindType(Device device) {
        return device != null && device.getDeviceType() == 114;
    }

    /** Voice modules (product model V0). */
    public boolean isVoiceModule(Device device) {
        return isProductModel(device, "V0");
    }

    /** Water purifiers Q7 and P3. */
    public static boolean isWaterP3(Device device) {
        return device != null && "847d7a23c3234e978e57e446d7bf917d".equals(device.getModel());
    }

    public static boolean isWaterQ7(Device device) {
        return device != null && "fd3da8115bc3465aa6282e1f3f220b1c".equals(device.getModel());
    }

    /** Widgets: on/off devices and curtains. */
    public static boolean isWidgetDevice(Device device) {
        return isNormalDevice(device);
    }

    public static boolean isWidgetProduct(Device device) {
        return isObjectModelDevice(device) && isNormalDevice(device);
    }

    /** Locks without anti-pry: the one-way locks. */
    public static boolean isWithoutAntiPry(Device device) {
        return isOneWayLock(device);
    }

    /** Sensors without CO2 / PM conditions: the temperature-humidity sensors. */
    public boolean isWithoutCo2Condition(Device device) {
        return isTemperatureHumiditySensor(device);
    }

    public static boolean isWithoutCo2Device(Device device) {
        return isTemperatureHumiditySensor(device);
    }

    public boolean isWithoutPmCondition(Device device) {
        return isTemperatureHumiditySensor(device);
    }

    /** MixPad models without function configuration: the MixPad D series. */
    public boolean isWithoutFunctionConfig(Device device) {
        return isMixpadD(device);
    }

    public boolean isWithoutFunctionSettings(Device device) {
        return isVirtualMixpadD(device);
    }

    public boolean isWithoutDeviceFunctions(Device device) {
        return isMixpadDLight(device);
    }

    public boolean isWithoutConfigEntries(Device device) {
        return isMixpadDById(device == null ? null : device.getDeviceId());
    }

    public boolean isWithoutDeviceBinding(Device device) {
        return isMixPadGMS(device);
    }

    public boolean isWithoutDeviceControl(Device device) {
        return isMixpadHostSE(device);
    }

    /** MixPads without UWB: the GGL and SE models. */
    public boolean isWithoutUwb(Device device) {
        return isMixPadGGL(device) || isMixpadHostSE(device);
    }

    /** COCO Wi-Fi strips (MODEL_ZENLAVEX_COCO, COCO_E10). */
    public boolean isZenlavexCOCO(Device device) {
        return device != null && ("2a9131f335684966a86c54ca784520d7".equals(device.getModel())
                || "7f831d28984a456698dce9372964caf3".equals(device.getModel()));
    }

    /** Quick-connect products whose bind status is queried: Wi-Fi models. */
    public boolean needQueryBindStatus(String deviceModel) {
        return isWifiModel(deviceModel);
    }

    /** After a type change the curtain control page is reopened. */
    public static boolean needReopenControlPage(Device device) {
        return device != null && com.zenlavex.homemate.util.DeviceUtil.isCurtain(device.getDeviceType());
    }

    /** Wi-Fi locks take the phone's time zone after binding. */
    public boolean needSyncTimeZone(Device device) {
        return isLockLike(device) && isWifiDevice(device);
    }

    /** Locks whose pushed status is replaced by the stored one: Bluetooth locks. */
    public static boolean needsStoredStatus(Device device) {
        return isBLELock(device);
    }

    /** Sensors that report hundredths (temperature/humidity object-model sensors). */
    public static boolean reportsHundredthValue(Device device) {
        return isTemperatureHumiditySensor(device) && isObjectModelDevice(device);
    }

    /** Sun timing needs the location. */
    public boolean requiresLocationForTiming(Device device) {
        return isSunTimingDevice(device);
    }

    /** Battery level rows: battery sensors and locks. */
    public boolean shouldShowBatteryLevel(int deviceType, String deviceModel) {
        return isSensorType(deviceType, -1) || deviceType == 21 || deviceType == 107;
    }

    /** Cards that show "offline" for an offline device: all but on/off object-model devices. */
    public boolean showsOffline(Device device) {
        return device != null && !isObjectModelDevice(device);
    }

    public static boolean showsOnlineOnly(Device device) {
        return isWifiSpeaker(device) || isBackMusic(device);
    }

    /** Cameras that may drift on the home page (type 14). */
    public static boolean supportHomepageDrift(Device device) {
        return isCameraDevice(device);
    }

    /** AC state in value4: IR air conditioners. */
    public boolean supportsAcState(Device device) {
        return device != null && DeviceTypeUtil.isAirConditionerType(device);
    }

    public boolean supportsIrState(Device device) {
        return supportsAcState(device);
    }

    public static boolean supportsBrightnessRange(Device device) {
        return supportsMinBrightness(device);
    }

    public static boolean supportsBrightnessSetting(Device device) {
        return supportsMinBrightness(device);
    }

    /** Countdown timing: object-model on/off devices. */
    public static boolean supportsCountdown(Device device) {
        return isTabTimingDevice(device);
    }

    public static boolean supportsTimingCountdown(Device device) {
        return supportsCountdown(device);
    }

    public static boolean supportsOrCondition(Device device) {
        return device != null && !isOrUnsupportedType(device.getDeviceType(), device.getSubDeviceType(), 0);
    }

    /** Power-on default state: object-model 50x lights. */
    public static boolean supportsPowerDefaultState(Device device) {
        return isObjectModelDevice(device);
    }

    /** AP bind reset tip: the S2 family and the Wi-Fi models. */
    public boolean supportsResetTip(String deviceModel) {
        return isWifiModel(deviceModel);
    }

    /** Lock safety tips: locks of a hub uid, or lock models. */
    public boolean supportsSafetyTip(String uid) {
        return isLockUid(uid);
    }

    public boolean supportsSafetyTipModel(String deviceModel) {
        return isLockModel(deviceModel);
    }

    /** MixPad screen and temperature-control configuration: MixPads with a screen (not D series). */
    public boolean supportsScreenConfig(Device device) {
        return isMixPad(device) && !isMixpadD(device);
    }

    public boolean supportsTempControlSetting(Device device) {
        return isMixPad(device) && isProductModel(device, "M4");
    }

    /** Rename with the flag call: Wi-Fi devices. */
    public static boolean useFlaggedModify(Device device) {
        return isWifiDevice(device);
    }

    /** Devices with their own timing type (6): object-model devices. */
    public static boolean usesCustomTimingType(Device device) {
        return isObjectModelDevice(device);
    }

    // Values.

    /** Product models listed for a product name id (the device descriptions of that product). */
    public static List<String> getModelsList(String productNameId, String viewUrl) {
        List<String> models = new ArrayList<>();
        if (StringUtil2.isBlank(productNameId) || deviceDescDao == null) {
            return models;
        }
        List<DeviceDesc> descs = deviceDescDao.getDeviceDescs(productNameId, null);
        if (descs != null) {
            for (DeviceDesc desc : descs) {
                if (desc != null && !StringUtil2.isBlank(desc.getModel())) {
                    models.add(desc.getModel());
                }
            }
        }
        return models;
    }

    /** The internal model of a product id (the title of the fail-tips page). */
    public static String getInternalModel2(String productId) {
        if (StringUtil2.isBlank(productId) || deviceDescDao == null) {
            return "";
        }
        DeviceDesc desc = deviceDescDao.getDeviceDesc(productId);
        return desc == null || desc.getInternalModel() == null ? "" : desc.getInternalModel();
    }

    /** The SC20 cradle camera (CRACLE_CAMERA). */
    public static boolean getSc20(String deviceModel) {
        return "SC20-PT".equals(deviceModel) || "SC20Test".equals(deviceModel);
    }

    // The same checks in the other argument forms the callers use.

    public static boolean isWifiModel(Device device) {
        return isWifiDevice(device);
    }

    /** Any device of the list (the devices of one uid) is a type 300 sub 402/403 panel. */
    public static boolean isType300Sub402Or403(List<Device> devices) {
        if (devices != null) {
            for (Device device : devices) {
                if (isType300Sub402Or403(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHubDevice(Context context, String uid) {
        return isHubUid(context, uid);
    }

    public boolean isT1Model(String deviceModel) {
        return isT1Model(deviceOfModel(deviceModel));
    }

    public boolean isAlarmHost(Device device) {
        return device != null && isAlarmHost(device.getModel());
    }

    public static boolean isMixControlDevice(Device device) {
        return device != null && isMixControlDevice(device.getDeviceId());
    }

    public static boolean isHubById(Device device) {
        return device != null && isHubById(device.getUid());
    }

    /** The S2 family, by model id (the AP bind tips ask it as isMultiModel). */
    public boolean isMultiModel(String deviceModel) {
        return isModelS2(deviceOfModel(deviceModel));
    }

    public boolean isRemoteControlType(int deviceType) {
        return isRemoteControlTypeId(deviceType);
    }

    /** Wi-Fi devices with a plain on/off (Wi-Fi sockets and switches). */
    public boolean isWifiOnOffDevice(Device device) {
        return isWifiDevice(device) && device != null && DeviceTypeUtil.isOnOffDeviceType(device.getDeviceType());
    }

    /** Fresh-air units without a built-in air sensor (no flag 3/4 sensor): hidden from "or" triggers. */
    public static boolean isAirMasterMaxWithoutSensor(Device device) {
        return isFreshAirDevice(device) && !hasFlag3Sensor(device) && !hasFlag4Sensor(device);
    }

    /** IR-type devices that work without the IR relay online: peephole (cat-eye) cameras, types 14 and 57. */
    public static boolean isIrOfflineDevice(Device device) {
        return device != null && (device.getDeviceType() == 14 || device.getDeviceType() == 57);
    }
}
