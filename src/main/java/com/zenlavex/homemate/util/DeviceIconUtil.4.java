package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.common.base.Function;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightModelIds;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;

import io.flutter.plugin.common.MethodChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class DeviceIconUtil {

    /**
     * Read once when the class initialises. Later changes to the static context are not seen here.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();
    public static final int MAX_BRIGHTNESS = 0xFF;
    private static final int UNSIGNED_SHORT_MAX = 0xffff;
    public static final float FULL_PERCENT = 100.0f;

    public static boolean isInSpecialList(String modelId) {
        return LightModelIds.getModelIdGroupE().contains(modelId);
    }

    private static int getLinkDeviceIcon2(int deviceType, Device device, boolean isRunState, boolean showRunningEffect) {
        if (device != null) {
            int index = DeviceSubTypeUtil.resolveSubDeviceType(device);
            MyLogger.ylog().i("getLinkDeviceIcon: " + index);
            // A resolved index of 0 or less, or a device that fits none of the three branches,
            // falls back to the plain type icon.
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
        // When a device is given, its own type overrides the deviceType argument. For types 300
        // and 501 the subDeviceType is then used as the type.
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
            // With no device, the subtype check reuses deviceType, so a bare deviceType of 501
            // also gives the lamp icon.
            int subDeviceType = device != null ? device.getSubDeviceType() : deviceType;
            if (subDeviceType == 501) {
                return R.drawable.home_icon_lamp_svg;
            }
            return R.drawable.linkage_icon_other_on;
        }
    }

    /**
     * Returns false for every device, including null.
     */
    public static boolean needsCustomIcon(Device device) {
        return false;
    }

    public static boolean isSelectableDevice(Device device) {
        if (device == null) {
            return false;
        }
        // Sensors and lights are selectable, except type 1 with subtype 10.
        return (DeviceTypeUtil.isSensorType(device.getDeviceType()) || isLightDevice(device)) &&
                !(device.getDeviceType() == 1 && device.getSubDeviceType() == 10);
    }

    /**
     * Counts the source maps that have a matching target map and returns true when all of them match.
     * Keys in ignoreKeys and keys missing from the target map are not compared; numbers are compared as doubles.
     */
    public static boolean isMapListMatched(int compareMode, List<Map<String, Object>> sourceList,
                                           List<Map<String, Object>> targetList, List<String> ignoreKeys) {
        int size;
        // Each source map counts once if at least one target map matches it. size starts at the
        // source count and drops by one per matched source, so the result is true only when every
        // source map found a partner. The same target may serve several sources.
        if (sourceList != null && targetList != null && sourceList.size() == targetList.size()) {
            size = sourceList.size();
            for (Map<String, Object> source : sourceList) {
                targetLoop:
                for (Map<String, Object> target : targetList) {
                    for (Map.Entry<String, Object> entry : source.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        Object targetValue = target.get(key);
                        // Numbers are compared through doubles so that an Integer 1 and a Double
                        // 1.0 both print as "1.0" and count as equal. Compared raw, "1" and "1.0"
                        // would differ.
                        if (value instanceof Number && targetValue instanceof Number) {
                            value = ((Number) value).doubleValue();
                            targetValue = ((Number) targetValue).doubleValue();
                        }
                        // A key is skipped when it is ignored or absent from the target. A source
                        // whose keys are all ignored or absent therefore matches any target.
                        if (ignoreKeys != null && ignoreKeys.contains(key) || targetValue == null
                                || value.toString().equals(targetValue.toString())) {
                            continue;
                        }
                        // On the first differing key, stop checking this target and move on to the
                        // next one. size-- below is reached only when every entry of the source
                        // passed.
                        continue targetLoop;
                    }
                    size--;
                    break;
                }
            }
        } else if (ListUtil.isNotEmpty(sourceList) && ListUtil.isNotEmpty(targetList) && compareMode == 0) {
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
            // Null lists, and unequal or empty lists outside mode 0, always report false. Two
            // empty lists of equal size fall into the first branch and report true.
            size = -1;
        }
        return size == 0;
    }

    public static int getDeviceIcon(Device device, boolean isSimpleColor, boolean isRunState) {
        // device must not be null. It is dereferenced before any check.
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        String appliancesType = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
        // A device with a set appliance type never reaches the subDeviceType switch unless it is a
        // type 506 sub 1020 device. Such a device whose appliance type is not one of the three
        // curtain names falls through to the checks below.
        if (!TextUtils.isEmpty(appliancesType) && !DeviceSubTypeUtil.isNotSetValue(appliancesType)) {
            if (!ProductManager.isType506Sub1020(device)) {
                if (device.getSubDeviceType() == 1111) {
                    return R.drawable.home_icon_window_curtains_svg;
                }
                // The call passes isSimpleColor into the isRunState parameter and isRunState into
                // showRunningEffect. All three getLinkDeviceIcon2 calls in this method use this
                // same order.
                return getLinkDeviceIcon2(deviceType, device, isSimpleColor, isRunState);
            }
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
                if (device.getModel().equals("0000000012")) {
                    return R.drawable.linkage_ic_icon_mixswitch_defy3;
                }
                return R.drawable.linkage_ic_icon_mixswitch_defy4;
            case 436:
            case 439:
                if (device.getModel().equals("200000000C")) {
                    return R.drawable.linkage_icon_floorlamp_on;
                }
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
                // Fallback for sub-device types not listed above. It keys on deviceType, and for
                // type 518 also on the model, before using the generic icon.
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

    private static String getTemperatureText(int temperatureCelsius) {
        String temperatureText;
        // 温度单位
        String temperatureUnit = appContext
                .getString(R.string.conditioner_temperature_unit);
        String temperatureUnit1 = appContext
                .getString(R.string.conditioner_temperature_unit1);
        // The temperature is always given in Celsius and is converted only when the sensor unit
        // preference is not Celsius.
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
                // Every occurrence of this literal is removed before grouping. A colon then goes
                // before each even index except the first and last character. For example,
                // "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6", and the odd-length "abcde" becomes
                // "AB:CDE". Empty input, or any exception, gives null.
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
        return null;
    }

    private static boolean isSpecialDeviceType(int deviceType) {
        return deviceType == 39
                || deviceType == 42
                || deviceType == 8
                || deviceType == 37;
    }

    private static String getAcPanelStatus(String status, int value1, int value2,
                                           int value3, int value4, Device device) {
        String hintStatus = ""; // 开关状态
        if (device == null) {
            return "";
        }

        int deviceType = device.getDeviceType();
        // Only type 36 panels produce a status. Any other device, or a null one, gives "".
        if (deviceType != 36) {
            return "";
        }

        Resources resources = appContext.getResources();
        // Acpanel is a shared instance. All four values must be set before the getters below run,
        // or they would read state left over from an earlier call.
        Acpanel acPanel = Acpanel.getInstance();
        acPanel.setValue1(value1);
        acPanel.setValue2(value2);
        acPanel.setValue3(value3);
        acPanel.setValue4(value4);
        int st_model = acPanel.getModel();// 模式
        int st_lock = acPanel.getLock();// 锁定

        int temperature = acPanel.getSetTemperature(device.getDeviceType());

        int st_onoff = acPanel.getOnoff();// 1表示开机，其他表示关机

        // While on, a mode outside 0 to 4 leaves the text empty. The "locked setting" status
        // replaces the mode text with the lock state. While off, only the off text is shown.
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
        StatusRecord statusRecord = StatusRecordDao.getInstance().getStatusRecord(uid, device);
        // The stored sequence of the record is saved under the delete-sequence key before the rows
        // are deleted, because it cannot be read afterwards. The delete runs even when no record
        // exists.
        if (statusRecord != null) {
            SharedPreferencesUtil.removeKey(uid + ":" + device.getDeviceId());
            SharedPreferencesUtil.putLong(SharedPreferencesUtil.buildDelSqeKey(uid, device.getDeviceId()), statusRecord.getSequence());
        }
        StatusRecordDao.getInstance().deleteStatusRecords(uid, device.getDeviceId());
    }

    public static List<Device> queryDevices(String userId, String familyId) {
        // The model ids are quoted and comma-joined for the query, for example 'id1','id2'.
        String modelIdList = toQuotedList(LightModelIds.getModelIdGroupE());
        List<Device> deviceList = DeviceDao2.getInstance().queryByRoomTypeModel(userId, familyId, 38, modelIdList);
        return deviceList;
    }

    public static void judgePhysicalDevice(Device device, Function callBack) {
        Activity activity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        // The callback is invoked only when MainActivity, its home fragment and the channel all
        // exist. Otherwise it is never called.
        if (activity != null && activity instanceof MainActivity) {
            HomeFragmentFlutter homeFragmentFlutter = ((MainActivity) activity).getHomeFragment();
            if (homeFragmentFlutter != null) {
                MethodChannel methodChannel = homeFragmentFlutter.getMethodChannel();
                if (methodChannel != null) {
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
        if (devices != null) {
            Iterator<Device> iterator = devices.iterator();
            // Removal goes through the iterator so the list can be modified while it is traversed.
            // The list must support remove().
            while (iterator.hasNext()) {
                Device device = iterator.next();
                int subDeviceType = device.getSubDeviceType();
                // These subtypes are dropped on every call. The filtered types and 26 are dropped
                // only when removeAllSubDevice is set.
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

    /**
     * Wraps each id in single quotes and joins them with commas, so ["a","b"] gives "'a','b'" and
     * an empty list gives "". The list must not be null.
     */
    public static String toQuotedList(List<String> list) {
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

    /**
     * modeId must not be null, because a switch on a null String throws NullPointerException.
     */
    public static boolean isSpecialModelId(String modeId) {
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
}
