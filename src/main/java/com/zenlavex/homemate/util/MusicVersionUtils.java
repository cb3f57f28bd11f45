/*
 * Answers which music features a hub or MixPad supports, using version strings kept by GatewayDao
 * and device settings kept by DeviceSettingDao. Version checks read the hub's software version,
 * which can hold "_"-separated fields, pick one field, and compare it with fixed version constants
 * through isVersionNewer or isVersionAtLeast. Music-service checks look up the "musicFactory",
 * "use_migu_music" or "funcConfig" setting, trying the uid itself and then the latest special
 * device found by DeviceDao2. The many one-line wrappers give feature names to these checks.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.GatewayDao;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicVersionUtils {
    /**
     * Compared with the model code (the second "_" field) by isDeviceVersionSupported.
     */
    public final static String VERSION_5_3_20 = "5.3.20.600";
    /**
     * The minimum for power off on hubs that are not type-114 V2.
     */
    public final static String VERSION_5_3_24 = "5.3.24.306";
    /**
     * The minimum osVersion for power off on type-114 V2 MixPads, and the line below which
     * isLegacyVersion holds.
     */
    public static final String VERSION_4_0_0 = "4.0.0.351";
    /**
     * Matched as a substring of funcConfig, so any text containing "qq" counts.
     */
    public static final String QQ_FACTORY = "qq";

    public static final String ZENLAVEX_FACTORY = "zenlavex";

    /**
     * Also matched as a substring of funcConfig.
     */
    public static final String MUSIC_QUALITY_KEY = "musicQuality";

    public static final String VERSION_8_0_3 = "8.0.3";

    public static boolean isVersionNewer(String versionName, String otherVersionName) {
        if (TextUtils.equals(versionName, "") || TextUtils.equals(otherVersionName, "")) {
            return false;
        }
        // replaceAll drops every "v" in the string, not only the leading one.
        if (versionName.startsWith("v")) {
            versionName = versionName.replaceAll("v", "");
        }
        if (otherVersionName.startsWith("v")) {
            otherVersionName = otherVersionName.replaceAll("v", "");
        }
        try {
            String[] parts = versionName.split("\\.");
            String[] otherParts = otherVersionName.split("\\.");
            if (parts.length == otherParts.length) {
                int i = 0;
                while (i < parts.length) {
                    if (Integer.parseInt(parts[i]) > Integer.parseInt(otherParts[i])) {
                        return true;
                    }
                    if (Integer.parseInt(parts[i]) < Integer.parseInt(otherParts[i])) {
                        return false;
                    }
                    if (Integer.parseInt(parts[i]) == Integer.parseInt(otherParts[i])) {
                        i++;
                    }
                }
                return true;
            } else if (parts.length > otherParts.length) {
                for (int i = 0; i < otherParts.length; i++) {
                    if (Integer.parseInt(parts[i]) > Integer.parseInt(otherParts[i])) {
                        return true;
                    }
                    if (Integer.parseInt(parts[i]) < Integer.parseInt(otherParts[i])) {
                        return false;
                    }
                    if (Integer.parseInt(parts[i]) == Integer.parseInt(otherParts[i]) && otherParts.length != 1
                            && i == otherParts.length - 1) {
                        // the longer version is newer only if one of its remaining parts is not zero
                        for (; i < parts.length; i++) {
                            if (Integer.parseInt(parts[i]) != 0) {
                                return true;
                            }
                            if (i == parts.length - 1) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
                return false;
            } else {
                // When this version is shorter and all of its parts match, the result is false;
                // for example, "8.0" against "8.0.3" is false.
                for (int i = 0; i < parts.length; i++) {
                    if (Integer.parseInt(parts[i]) > Integer.parseInt(otherParts[i])) {
                        return true;
                    }
                    if (Integer.parseInt(parts[i]) < Integer.parseInt(otherParts[i])) {
                        return false;
                    }
                    if (Integer.parseInt(parts[i]) == Integer.parseInt(otherParts[i]) && parts.length != 1
                            && i == parts.length - 1) {
                        return false;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For a MixPad only the part before the first "_" is used. Other hubs return the stored
     * version unchanged, and an empty uid gives "".
     */
    public static String getVersionName(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (ProductManager.getInstance().isMixPadGateway(uid)) {
                return MusicVersionUtils.getBrandPrefix(uid);
            }
            return GatewayDao.getInstance().getSoftwareVersion(uid);
        }
        return "";
    }

    /**
     * Returns the second "_"-separated field, so "A_B_C" gives "B"; a version without "_" gives
     * "".
     */
    public static String getModelCode(String uid) {
        String softwareVersion = GatewayDao.getInstance().getSoftwareVersion(uid);
        if (TextUtils.isEmpty(softwareVersion) || !softwareVersion.contains("_")) {
            return "";
        }
        String[] values = softwareVersion.split("_");
        return values != null && values.length > 1 ? values[1] : "";
    }

    /**
     * Returns the first field, so "A_B" gives "A"; without "_" the result is "", not the whole
     * version.
     */
    public static String getBrandPrefix(String uid) {
        String version = GatewayDao.getInstance().getSoftwareVersion(uid);
        if (TextUtils.isEmpty(version) || !version.contains("_")) {
            return "";
        }
        String[] values = version.split("_");
        return values != null && values.length > 0 ? values[0] : "";
    }

    public static boolean isMixPadUsingMiguMusic(String uid) {
        MyLogger.ylog().d("isMixPadContinueUsedMiGuMusic: " + uid);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        DeviceSetting guSetting = null;
        // The setting is looked up on the uid first and, if absent, on the device id of the latest
        // special device for that uid.
        guSetting = DeviceSettingDao.getInstance().findSetting(uid, "use_migu_music");
        if (guSetting == null) {
            Device device = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
            if (null != device) {
                guSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "use_migu_music");
            }
        }
        if (null != guSetting && !TextUtils.isEmpty(guSetting.getParamValue())) {
            if (TextUtils.isEmpty(guSetting.getParamValue())) return false;
            MyLogger.ylog().d("isMixPadContinueUsedMiGuMusic->" + " use_migu_music: " + guSetting.getParamValue());
            // 1为使用了咪咕音乐
            return "1".equals(guSetting.getParamValue());
        }
        return false;
    }


    /**
     * A latest special device for the uid is required; without one the answer is false.
     */
    public static boolean hasMusicQualityConfig(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        Device device = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
        if (device == null) {
            return false;
        }
        DeviceSetting guSetting = null;
        // The funcConfig setting is read under the device's uid, not its device id, and matched as
        // plain text.
        guSetting = DeviceSettingDao.getInstance().findSetting(device.getUid(), "funcConfig");
        if (null != guSetting && !TextUtils.isEmpty(guSetting.getParamValue())) {
            if (TextUtils.isEmpty(guSetting.getParamValue())) return false;
            String config = guSetting.getParamValue();
            return config != null && config.contains(MUSIC_QUALITY_KEY);
        }
        return false;
    }

    public static boolean hasZenlavexConfig(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        Device device = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
        if (device == null) {
            return false;
        }
        DeviceSetting guSetting = null;
        guSetting = DeviceSettingDao.getInstance().findSetting(device.getUid(), "funcConfig");
        // Substring test: any funcConfig text containing "zenlavex" counts.
        if (null != guSetting && !TextUtils.isEmpty(guSetting.getParamValue())) {
            if (TextUtils.isEmpty(guSetting.getParamValue())) return false;
            String config = guSetting.getParamValue();
            return config != null && config.contains(ZENLAVEX_FACTORY);
        }
        return false;
    }

    public static boolean hasQqConfig(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        Device device = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
        if (device == null) {
            return false;
        }
        DeviceSetting guSetting = null;
        guSetting = DeviceSettingDao.getInstance().findSetting(device.getUid(), "funcConfig");
        if (null != guSetting && !TextUtils.isEmpty(guSetting.getParamValue())) {
            if (TextUtils.isEmpty(guSetting.getParamValue())) return false;
            String config = guSetting.getParamValue();
            return config != null && config.contains(QQ_FACTORY);
        }
        return false;
    }

    /**
     * Migu is the fallback: this is true whenever musicFactory is neither "qq_music" nor
     * "zenlavex_music", including when no setting exists.
     */
    public static boolean isMixPadUsedMiGuMusic(String uid) {
        MyLogger.ylog().d("isMixPadUsedMiGuMusic: " + uid);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (isMixPadUsedQQMusic(uid) || isMixPadUsedZenlavexMusic(uid)) {
            return false;
        }
        return true;
    }

    public static boolean isMixPadUsedZenlavexMusic(String uid) {
        MyLogger.ylog().d("isMixPadUsedZenlavexMusic: " + uid);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        DeviceSetting qqSetting = null;
        // Looks on the uid first, then on the latest special device's id. The value must equal
        // "zenlavex_music" exactly.
        qqSetting = DeviceSettingDao.getInstance().findSetting(uid, "musicFactory");
        if (qqSetting == null) {
            Device device = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
            if (null != device) {
                qqSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "musicFactory");
            }
        }
        if (null != qqSetting && !TextUtils.isEmpty(qqSetting.getParamValue())) {
            if (TextUtils.isEmpty(qqSetting.getParamValue())) return false;
            MyLogger.ylog().d("isMixPadUsedZenlavexMusic->" + " musicFactory: " + qqSetting.getParamValue());

            return "zenlavex_music".equals(qqSetting.getParamValue());
        }
        return false;
    }

    public static boolean isMixPadUsedQQMusic(String uid) {
        MyLogger.ylog().d("isMixPadUsedQQMusic: " + uid);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        DeviceSetting qqSetting = null;
        // Same lookup order as isMixPadUsedZenlavexMusic; only an exact "qq_music" counts.
        qqSetting = DeviceSettingDao.getInstance().findSetting(uid, "musicFactory");
        if (qqSetting == null) {
            Device device = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
            if (null != device) {
                qqSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "musicFactory");
            }
        }
        if (null != qqSetting && !TextUtils.isEmpty(qqSetting.getParamValue())) {
            if (TextUtils.isEmpty(qqSetting.getParamValue())) return false;
            MyLogger.ylog().d("isMixPadUsedQQMusic->" + " musicFactory: " + qqSetting.getParamValue());

            return "qq_music".equals(qqSetting.getParamValue());
        }
        return false;
    }

    /**
     * 关键字：powerOff
     */
    public static boolean isSupportPowerOffVersion(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (ProductManager.getInstance().isMixPadGateway(uid)) {
                // For a MixPad gateway, a type-114 device that ProductManager classes as V2 is
                // judged by the "osVersion" field of its "mixpadVersion" JSON setting against
                // 4.0.0.351. Other MixPads compare their brand prefix against 5.3.24.306.
                Device device = DeviceDao2.getInstance().findLatestByUidType(uid, 114);
                if (ProductManager.getInstance().isType114V2(device)) {
                    DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "mixpadVersion");
                    String paramValue = null == setting ? "" : setting.getParamValue();
                    MyLogger.hzqLog().d("isSupportPowerOffVersion-> paramValue: " + paramValue);
                    // No setting, or an empty value, means no power-off support.
                    if (TextUtils.isEmpty(paramValue)) {
                        return false;
                    }
                    String appVersion = "";
                    try {
                        JSONObject jsonObject = new JSONObject(paramValue);
                        appVersion = jsonObject.optString("osVersion");
                        MyLogger.hzqLog().d("isSupportPowerOffVersion-> appVersion: " + appVersion);
                        return isVersionNewer(appVersion, VERSION_4_0_0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // appVersion is still "" when the JSON fails to parse, and isVersionNewer
                        // returns false for "".
                        return isVersionNewer(appVersion, VERSION_4_0_0);
                    }
                }
                String name = MusicVersionUtils.getBrandPrefix(uid);
                return isVersionNewer(name, MusicVersionUtils.VERSION_5_3_24);
            } else {
                // Non-MixPad hubs compare the full software version; if a part containing "_" is
                // reached, parsing fails and the result is false.
                String name = GatewayDao.getInstance().getSoftwareVersion(uid);
                return isVersionNewer(name, MusicVersionUtils.VERSION_5_3_24);
            }
        } else {
            return false;
        }
    }

    public static boolean isDeviceVersionSupported(Device device) {
        if (device != null) {
            // The value compared is the model code, the second "_" field of the hub's software
            // version; without "_" the device is unsupported.
            String softwareVersion = MusicVersionUtils.getModelCode(device.getUid());
            if (!StringUtil2.isEmpty(softwareVersion)) {
                return isVersionNewer(softwareVersion, MusicVersionUtils.VERSION_5_3_20);
            }
        }
        return false;
    }

    /**
     * New MixPad hardware: the board version (second "_" field of the hub's software version)
     * is 5.3.20.600 or later.
     */
    public static boolean isNewHardware(Device device) {
        return isDeviceVersionSupported(device);
    }

    /**
     * A hub whose version name is 8.0.3 or later.
     */
    public static boolean isNewVersionHub(String uid) {
        return isVersionAtLeast(getVersionName(uid), VERSION_8_0_3, true);
    }

    /**
     * QQ Music is the music service the MixPad plays from (musicFactory "qq_music").
     */
    public static boolean isQQMusicOpen(String uid) {
        return isMixPadUsedQQMusic(uid);
    }

    /**
     * The MixPad is set up for QQ Music accounts ("qq" in its funcConfig).
     */
    public static boolean hasQQMusicAccount(String uid) {
        return hasQqConfig(uid);
    }

    /**
     * A hub whose version name is older than 4.0.0.351, from before the QQ Music menu and the
     * song quality choice.
     */
    public static boolean isLegacyVersion(String uid) {
        return !isVersionAtLeast(getVersionName(uid), VERSION_4_0_0, true);
    }

    /**
     * A hub older than 8.0.3, which cannot switch the song quality even when configured for it.
     */
    public static boolean isQualityUnsupported(String uid) {
        return !isNewVersionHub(uid);
    }

    /**
     * The hub offers the song quality choice ("musicQuality" in its funcConfig).
     */
    public static boolean supportsSongQuality(String uid) {
        return hasMusicQualityConfig(uid);
    }

    /**
     * The hub runs the new music version (8.0.3 or later), where QQ Music needs the family VIP.
     */
    public static boolean isNewMusicVersion(String uid) {
        return isNewVersionHub(uid);
    }

    /**
     * @param current        当前版本
     * @param target         目标版本
     * @param allowSameEqual 相同是否返回 true
     */
    public static boolean isVersionAtLeast(String current, String target, boolean allowSameEqual) {
        if (current == null || target == null) {
            return false;
        }
        current = current.trim();
        target = target.trim();
        if (current.startsWith("v") || current.startsWith("V")) {
            current = current.substring(1);
        }

        if (target.startsWith("v") || target.startsWith("V")) {
            target = target.substring(1);
        }

        String[] curParts = current.split("\\.");
        String[] minParts = target.split("\\.");

        // An empty version splits into one empty part, which reads as 0, so "" against "8.0.3"
        // gives false.
        int maxLength = Math.max(curParts.length, minParts.length);

        for (int i = 0; i < maxLength; i++) {
            int curPart = (i < curParts.length) ? parseVersionPart(curParts[i]) : 0;
            int minPart = (i < minParts.length) ? parseVersionPart(minParts[i]) : 0;

            if (curPart > minPart) {
                return true;
            } else if (curPart < minPart) {
                return false;
            }
        }

        return allowSameEqual;
    }

    /**
     * Any part that is not a plain integer, such as "3a" or "", counts as 0.
     */
    private static int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
