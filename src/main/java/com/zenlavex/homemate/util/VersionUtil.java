/*
 * Decides whether a device's firmware meets the version thresholds for scenes, linkages and other
 * features. isVersionAtLeast compares dotted strings segment by segment as integers and underlies
 * every check except isVersionGreater and parseVersionToInt. The isVersionAtLeastNNN wrappers
 * first lowercase the input and strip v, so prefixed versions still compare. The uid-based checks
 * fetch the model and version string from ProductManager, and the model kind (isWifiTwo first,
 * then isHubWifi) chooses which threshold applies. isVersionGreater is a separate strict
 * comparison, and parseVersionToInt flattens a version into one int.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;

public class VersionUtil {
    /**
     * Thresholds passed to isVersionAtLeast by the methods below. Each is a dotted string compared
     * segment by segment as integers, so the number of segments matters as well as their values.
     */
    public static final String VERSION_117 = "1.1.7";
    public static final String VERSION_6000 = "6.0.0";
    public static final String VERSION_5430 = "5.4.3.420";
    public static final String VERSION_53220 = "5.3.22.200";
    public static final String VERSION_53230 = "5.3.23.390";
    public static final String VERSION_53220_FIX = "5.3.22.600";
    public static final String VERSION_4911 = "4.9.1.307";
    public static final String VERSION_3500_A = "3.5.0.100";
    public static final String VERSION_3500_B = "3.5.0.100";
    public static final String VERSION_400 = "4.0.0.0";
    public static final String VERSION_3300 = "3.3.0.0";
    public static final String VERSION_3200 = "3.2.0.0";
    public static final String VERSION_16299 = "1.6.2.299";
    public static final String SUPPORT_VERSION_240310_A = "2.4.0.310";
    public static final String SUPPORT_VERSION_240310_B = "2.4.0.310";
    /**
     * moduleType values accepted by isNewProtocolSupported and isOldProtocolSupported; any other
     * value, including empty, makes them return false.
     */
    public static final String SCENE_TYPE = "scene";
    public static final String LINKAGE_TYPE = "linkage";

    /**
     * Minimum firmware versions for the old protocol, checked by isOldProtocolSupported for
     * hub-type devices.
     */
    public static final String LINKAGE_VERSION_OLD = "1.3.9.1";
    public static final String LINKAGE_VERSION_OLD_FIX = "1.3.9.8";
    public static final String SCENE_VERSION_OLD = "1.3.10.2";

    /**
     * Minimum firmware versions for the new protocol, checked by isNewProtocolSupported;
     * SCENE_VERSION_NEW also backs isSupportedVersion.
     */
    public static final String LINKAGE_VERSION_NEW = "1.6.5.1";
    public static final String LINKAGE_VERSION_NEW_FIX = "1.6.5.8";
    public static final String SCENE_VERSION_NEW = "1.6.6.2";

    /**
     * 根据设备类型判断设备版本是否支持情景/联动
     *
     * @param uid 设备uid
     * @param moduleType 类型: linkage(联动) scene(情景)
     * @return true 支持
     */
    public static boolean isCommandSupported(String uid, String moduleType) {
        // The model cached for uid picks the protocol. The isWifiTwo test runs first, so a device
        // that would also pass isHubWifi is judged against the new, higher thresholds.
        ProductManager productManager = ProductManager.getInstance();
        String model = productManager.getCachedModel(uid);
        // The version string comes from getDeviceModelName; if it is empty, every threshold check
        // below yields false.
        String deviceVersion = productManager.getDeviceModelName(uid);
        boolean navigateListT31AllSupport = productManager.isWifiTwo(uid, model);
        if (navigateListT31AllSupport) {
            return isNewProtocolSupported(deviceVersion, moduleType);
        }
        boolean isVersionBigger31Hub = productManager.isHubWifi(uid, model);
        if (isVersionBigger31Hub) {
            return isOldProtocolSupported(deviceVersion, moduleType);
        }
        // A device of neither kind supports no scenes or linkages, whatever its version.
        return false;
    }

    public static int parseVersionToInt(String version) {
        if (StringUtil2.isEmpty(version)) {
            return 0;
        }
        // The test is > 0, so an underscore at position 0 leaves the string unchanged.
        if (version.indexOf("_") > 0) {
            String sub = version.substring(version.indexOf("_") + 1);
            version = sub;
            MyLogger.ylog().i("convertVersionToInt: sub -> " + version);
        }
        int versionInt = 0;
        try {
            versionInt = Integer.parseInt(version.replace("v", "").replace("V", "").replace(".", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return versionInt;
    }

    /**
     * 是否支持新协议的情景/联动
     * @param deviceVersion 设备版本号
     * @param moduleType 类型: linkage(联动) scene(情景)
     * @return true 支持
     */
    public static boolean isNewProtocolSupported(String deviceVersion, String moduleType) {
        // An empty moduleType fails at once; an empty deviceVersion is handled inside
        // isVersionAtLeast.
        if (TextUtils.isEmpty(moduleType)) {
            return false;
        }
        if (SCENE_TYPE.equals(moduleType)) {
            return isVersionAtLeast(deviceVersion, SCENE_VERSION_NEW);
        } else if (LINKAGE_TYPE.equals(moduleType)) {
            // 设备固件版本 >= 1.6.5.1
            return isVersionAtLeast(deviceVersion, LINKAGE_VERSION_NEW);
        } else {
            return false;
        }
    }

    /**
     * 是否支持旧协议的情景/联动
     * @param deviceVersion 设备版本号
     * @param moduleType 类型: linkage(联动) scene(情景)
     * @return true 支持
     */
    public static boolean isOldProtocolSupported(String deviceVersion, String moduleType) {
        if (TextUtils.isEmpty(moduleType)) {
            return false;
        }
        if (SCENE_TYPE.equals(moduleType)) {
            return isVersionAtLeast(deviceVersion, SCENE_VERSION_OLD);
        } else if (LINKAGE_TYPE.equals(moduleType)) {
            return isVersionAtLeast(deviceVersion, LINKAGE_VERSION_OLD);
        } else {
            return false;
        }
    }

    /**
     * 比较当前版本号是否大于比较版本号
     *
     * @param version
     * @param compareVersion
     * @return
     */
    public static boolean isVersionGreater(String version, String compareVersion) {
        // A leading lowercase v is always stripped. Because && binds tighter than ||, a leading V
        // is stripped only when the string has more than two characters. A null argument throws,
        // since length() is called first.
        int vLength = version.length();//版本号长度
        if (version.startsWith("v") || version.startsWith("V") && vLength > 2) {//如果是v开头，去掉v
            version = version.substring(1, vLength);
        }
        int compareLength = compareVersion.length();//比较版本号长度
        if (compareVersion.startsWith("v") || compareVersion.startsWith("V") && compareLength > 2) {//如果是v开头，去掉v
            compareVersion = compareVersion.substring(1, compareLength);
        }
        // The dot must be escaped because split takes a regex; each segment is read through
        // ConvertUtils.toInteger.
        String[] vers = version.split("\\.");
        String[] compares = compareVersion.split("\\.");
        int vLen = vers.length;
        int compareLen = compares.length;
        // Both branches first compare as many segments as the shorter string has. With an equal
        // common prefix, version is greater only if one of its extra segments is above zero, so
        // "1.2" vs "1.2.1" is false and "1.2.1" vs "1.2" is true.
        if (vLen < compareLen) {
            int v = 0;
            int compare = 0;
            for (int i = 0; i < vLen; i++) {
                v = ConvertUtils.toInteger(vers[i]);
                compare = ConvertUtils.toInteger(compares[i]);
                if (v > compare) {
                    return true;
                } else if (v < compare) {
                    return false;
                }
            }
        } else {
            int v = 0;
            int compare = 0;
            for (int i = 0; i < compareLen; i++) {
                v = ConvertUtils.toInteger(vers[i]);
                compare = ConvertUtils.toInteger(compares[i]);
                if (v > compare) {
                    return true;
                } else if (v < compare) {
                    return false;
                }
            }
            for (int i = compareLen; i < vLen; i++) {
                if (ConvertUtils.toInteger(vers[i]) > 0) {
                    return true;
                }
            }
        }
        // Equal versions return false, and so does a shorter version whose segments all match;
        // "1.2" vs "1.2.5" gives false.
        return false;
    }

    /**
     * 比较当前版本号是否大等于比较版本号
     *
     * @param version
     * @param compareVersion
     * @return 当前版本是否大等于比较版本
     */
    /**
     * A version at least the new scene protocol version (1.6.6.2) counts as supported.
     */
    public static boolean isSupportedVersion(String version) {
        return isVersionAtLeast(version, SCENE_VERSION_NEW);
    }

    /**
     * New firmware: version 4.0.0.0 or later. Empty gives false.
     */
    public static boolean isNewVersion(String version) {
        return isVersionAtLeast(version, VERSION_400);
    }

    /**
     * A gateway version on the current firmware channel: 4.0.0.0 or later (as {@link #isNewVersion}).
     */
    public static boolean isValidChannel(String version) {
        return isNewVersion(version);
    }

    public static boolean isNewVersion(Device device) {
        return device != null && isNewVersion(device.getVersion());
    }

    /**
     * Splits both strings on dots and compares segments as integers from left to right; the first
     * segment that differs decides. Empty or null input on either side gives false, as does a
     * version that starts with a lowercase v, so callers that accept such input strip the v first.
     */
    public static boolean isVersionAtLeast(String version, String compareVersion) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(compareVersion)) {
            return false;
        }
        if (version.startsWith("v")) {//如果是v开头
            return false;
        } else if (version.contains("_")) {
            version = version.split("_")[0];
            MyLogger.hlog().i("截取带_的版本号为:" + version);
        }
        String[] vers = version.split("\\.");
        String[] compares = compareVersion.split("\\.");
        int vLen = vers.length;
        int compareLen = compares.length;
        int v = 0;
        int compare = 0;
        if (vLen < compareLen) {
            for (int i = 0; i < vLen; i++) {
                v = ConvertUtils.toInteger(vers[i]);
                compare = ConvertUtils.toInteger(compares[i]);
                if (v > compare) {
                    return true;
                } else if (v < compare) {
                    return false;
                }
            }
            // 当前版本号段数较少且前面各段相同时视为不满足
            return false;
        } else {
            for (int i = 0; i < compareLen; i++) {
                v = ConvertUtils.toInteger(vers[i]);
                compare = ConvertUtils.toInteger(compares[i]);
                if (v > compare) {
                    return true;
                } else if (v < compare) {
                    return false;
                }
            }
        }
        // If every compared segment is equal, version counts as at least compareVersion.
        return true;
    }

    /**
     * 当前设备版本是否大于等于3200
     *
     * @param version
     * @return true 代表high
     */
    public static boolean isVersionAtLeast3200(String version) {
        if (StringUtil2.isEmpty(version)) {
            return false;
        }
        String highHotVersion = version.toLowerCase();
        if (highHotVersion.startsWith("v")) {
            highHotVersion = highHotVersion.replace("v", "");
        }
        return VersionUtil.isVersionAtLeast(highHotVersion, VERSION_3200);
    }

    /**
     * 当前设备版本是否大于等于3300
     *
     * @param version
     * @return true 代表支持
     */
    public static boolean isVersionAtLeast330(String version) {
        if (StringUtil2.isEmpty(version)) {
            return false;
        }
        String highHotVersion = version.toLowerCase();
        if (highHotVersion.startsWith("v")) {
            highHotVersion = highHotVersion.replace("v", "");
        }
        return VersionUtil.isVersionAtLeast(highHotVersion, VERSION_3300);
    }

    /**
     * 当前设备版本是否大于等于1.6.2.299
     *
     * @param version
     * @return true 是
     */
    public static boolean isVersionAtLeast16299(String version) {
        if (StringUtil2.isEmpty(version)) {
            return false;
        }
        String subHotVersion = version.toLowerCase();
        if (subHotVersion.startsWith("v")) {
            subHotVersion = subHotVersion.replace("v", "");
        }
        return VersionUtil.isVersionAtLeast(subHotVersion, VERSION_16299);
    }

    /**
     * 当前设备版本是否大于等于4.9.1.307
     * @param version
     * @return
     */
    public static boolean isVersionAtLeast4911(String version) {
        if (StringUtil2.isEmpty(version)) {
            return false;
        }
        String subHotVersion = version.toLowerCase();
        if (subHotVersion.startsWith("v")) {
            subHotVersion = subHotVersion.replace("v", "");
        }
        return VersionUtil.isVersionAtLeast(subHotVersion, VERSION_4911);
    }

    /**
     * 当前设备版本是否大于等于3500
     * @param version
     * @return
     */
    public static boolean isVersionAtLeast3500(String version) {
        if (StringUtil2.isEmpty(version)) {
            return false;
        }
        String subHotVersion = version.toLowerCase();
        if (subHotVersion.startsWith("v")) {
            subHotVersion = subHotVersion.replace("v", "");
        }
        // Uses VERSION_3500_B, which holds the same string as VERSION_3500_A, used by
        // isProductVersionAtLeast3500.
        return VersionUtil.isVersionAtLeast(subHotVersion, VERSION_3500_B);
    }

    /**
     * 当前设备版本是否大于等于4.0.0.0
     *
     * @param version
     * @return true 代表high
     */
    public static boolean isVersionAtLeast400(String version) {
        if (StringUtil2.isEmpty(version)) {
            return false;
        }
        String highHotVersion = version.toLowerCase();
        if (highHotVersion.startsWith("v")) {
            highHotVersion = highHotVersion.replace("v", "");
        }
        return VersionUtil.isVersionAtLeast(highHotVersion, VERSION_400);
    }

    /**
     * 当前设备版本是否大于等于1.1.7
     *
     * @param version
     * @return true 代表high
     */
    public static boolean isVersionAtLeast117(String version) {
        if (StringUtil2.isEmpty(version)) {
            return false;
        }
        String highHotVersion = version.toLowerCase();
        if (highHotVersion.startsWith("v")) {
            highHotVersion = highHotVersion.replace("v", "");
        }
        return VersionUtil.isVersionAtLeast(highHotVersion, VERSION_117);
    }

    /**
     * 设备版本是否大于等于2.4.0.310，部分型号直接视为支持
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isProductSupported240310(Context context, String uid) {
        // The version thresholds are tried before the default-support checks. A device matching
        // isWifiTwo or isHubWifi with an older version therefore returns false, even if its model
        // would pass a default-support check.
        ProductManager productManager = ProductManager.getInstance();
        String model = productManager.getCachedModel(uid);
        String versionName = productManager.getDeviceModelName(uid);
        if (productManager.isWifiTwo(uid, model)) {
            return VersionUtil.isVersionAtLeast(versionName, SUPPORT_VERSION_240310_A);
        }
        if (productManager.isHubWifi(uid, model)) {
            return VersionUtil.isVersionAtLeast(versionName, SUPPORT_VERSION_240310_B);
        }
        // A device of neither protocol kind is accepted only through the static model check or the
        // per-device check on ProductManager.
        if (ProductManager.isDefaultSupportModel(model)) {
            return true;
        }
        if (ProductManager.getInstance().isDefaultSupportDevice(uid, model)) {
            return true;
        }
        return false;
    }

    /**
     * 当前设备版本是否大于等于3500；
     * @param uid
     * @return
     */
    public static boolean isProductVersionAtLeast3500(String uid) {
        // No normalization is applied here, so a version from getDeviceModelName that starts with
        // a lowercase v yields false.
        String versionName = ProductManager.getInstance().getDeviceModelName(uid);
        return VersionUtil.isVersionAtLeast(versionName, VERSION_3500_A);
    }

    /**
     * 当前设备版本是否大于等于5.4.3.420
     *
     * @param uid
     * @return
     */
    public static boolean isProductVersionAtLeast5430(String uid) {
        String versionName = ProductManager.getInstance().getDeviceModelName(uid);
        return VersionUtil.isVersionAtLeast(versionName, VERSION_5430);
    }

    /**
     * 当前设备版本是否大于等于5.3.22.200
     *
     * @param uid
     * @return
     */
    public static boolean isProductVersionAtLeast53220(String uid) {
        String versionName = ProductManager.getInstance().getDeviceModelName(uid);
        return  VersionUtil.isVersionAtLeast(versionName, VERSION_53220);
    }

    /**
     * 设备版本是否大于等于5.3.22.200，非该类型设备还要求子设备版本大于等于6.0.0
     *
     * @param d
     * @return
     */
    public static boolean isLinkedDeviceSupported(Device d) {
        if (d == null) {
            return false;
        }
        ProductManager productManager = ProductManager.getInstance();
        boolean isMainDeviceSupport = false;
        // A device passing isType114OrM4 must itself pass isQ1NonSpecial, and the version that
        // getDeviceModelName returns for its uid must reach 5.3.22.200.
        if (productManager.isType114OrM4(d)) {
            isMainDeviceSupport = productManager.isQ1NonSpecial(d);
            if (!isMainDeviceSupport) {
                return false;
            }
            String versionName = productManager.getDeviceModelName(d.getUid());
            return VersionUtil.isVersionAtLeast(versionName, VERSION_53220);
        } else {
            // Otherwise, the device returned by findLatestSpecialDevice for the same uid acts as
            // the main device and must pass isQ1NonSpecial.
            Device specialDevice = DeviceDao2.getInstance().findLatestSpecialDevice(d.getUid());
            isMainDeviceSupport = productManager.isQ1NonSpecial(specialDevice);
            if (!isMainDeviceSupport) {
                return false;
            }
            String versionName = productManager.getDeviceModelName(d.getUid());

            boolean isGw5DeviceSupport = VersionUtil.isVersionAtLeast(versionName, VERSION_53220);
            if (isGw5DeviceSupport) {
                // 子设备版本 >= 6.0.0
                return VersionUtil.isVersionAtLeast(d.getVersion(), VERSION_6000);
            }

        }
        return false;
    }

    /**
     * 判断是否支持兼容格式的语音主人用户，支持 VERSION_53220_FIX（5.3.22.600）到 VERSION_53230（5.3.23.390）之间
     * @param uid
     * @return
     */
    public static boolean isSupportVoiceSuperUser(String uid) {
        // Half-open range compared segment by segment: 5.3.22.600 <= version < 5.3.23.390.
        String versionName = ProductManager.getInstance().getDeviceModelName(uid);
        MyLogger.ylog().i("isSupportVoiceSuperUser: " + uid + " -> " + versionName);
        if (StringUtil2.isEmpty(versionName)) {
            return false;
        }
        String plainVersion = versionName.indexOf("_") > 0 ? versionName.substring(versionName.indexOf("_") + 1) : versionName;
        plainVersion = plainVersion.replace("v", "").replace("V", "");
        boolean support = isVersionAtLeast(plainVersion, VERSION_53220_FIX) && !isVersionAtLeast(plainVersion, VERSION_53230);
        MyLogger.ylog().i("isSupportVoiceSuperUser: " + uid + " -> " + versionName + " = " + support);
        return support;
    }

}
