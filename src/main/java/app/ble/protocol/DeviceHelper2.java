/*
 * Static helpers for gateways and door locks that read stored gateway and status records through
 * the DAOs. They map battery and signal readings to levels, build version strings from gateway
 * fields, test type and code pairs, decide whether firmware needs updating, judge whether a device
 * is unavailable or has been offline too long, and decode lock state bits. The version methods
 * share one pattern: join fields with underscores, strip every V and v, drop one leading
 * underscore, then prefix v. The availability check combines OnlineCache with DeviceStatus fields
 * and reuses the battery mapping.
 */
package app.ble.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.StringUtil2;

public class DeviceHelper2 {

    private static String[] EMPTY_STRINGS = new String[0];

    /**
     * Removes local data tied to a gateway: device binds for both extended addresses in the
     * family, and door user binds for extAddr1 only. It also removes auth unlock and status
     * records for uid, the cached gateway password (clearPassword takes no argument) and the
     * shared preference stored under uid.
     */
    public static void clearGatewayData(Context context, String familyId, String uid, String extAddr1, String extAddr2) {
        DeviceDataUtil.deleteDeviceBind(context, familyId, extAddr1);
        DeviceDataUtil.deleteDeviceBind(context, familyId, extAddr2);
        DoorUserBindDao.getInstance().deleteByColumn("extAddr", extAddr1);
        AuthUnlockDao.getInstance().deleteByDeviceId(uid, false);
        StatusRecordDao.getInstance().deleteByDeviceId(uid);
        //同时清除对应的密码缓存
        GatewayPasswordCache.clearPassword();
        SharedPreferencesUtil.removeKey(uid);
    }


    /**
     * Maps a battery percentage to 0, 1 or 2: above 50 gives 2, 11 to 50 gives 1, and 10 or below
     * gives 0, so 30 gives 1. The value -1 is read as full and gives 2.
     */
    public static final int ggBatteryRelayLevel(int level) {
        if (level != -1) {
            if (level > 50)
                return 2;
            else if (level > 10)
                return 1;
            else
                return 0;
        } else {
            return 2;//网关默认充满电
        }
    }

    /**
     * Reads the battery from value4 of the status; with no status the level stays 2.
     */
    public static int getBatteryLevel(DeviceStatus relayStatus) {
        int batteryLevel = 2; //网关默认充满电
        if (relayStatus != null) {
            int battery4 = relayStatus.getValue4();
            batteryLevel = ggBatteryRelayLevel(battery4);
        }
        return batteryLevel;
    }

    /**
     * 0 to 25 gives 0, 26 to 50 gives 1, 51 to 75 gives 2, and anything higher or exactly -1 gives
     * 3, so 60 gives 2. Other negative values give 0.
     */
    public static final int getSignalLevel(int signal) {
        if (signal != -1) {
            if (signal <= 25)
                return 0;
            else if (signal <= 50)
                return 1;
            else if (signal <= 75)
                return 2;
        }
        return 3;
    }

    /**
     * 格式：v系统版本号_软件版本号_硬件版本号
     *
     * @param uid
     * @return
     */
    public static String getVersionWithHardware(String uid) { //返回带上硬件版本的方法
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        if (gateway != null) {
            String softVer = gateway.getSoftwareVersion();
            String sysVer = gateway.getSystemVersion();
            String hardVer = gateway.getHardwareVersion();
            // Example: system "V1.2", software "v3.4" and hardware "5" join to "V1.2_v3.4_5",
            // strip to "1.2_3.4_5" and return "v1.2_3.4_5".
            String ver = sysVer + "_" + softVer + "_" + hardVer;
            //去除所有的V和v
            ver = ver.replaceAll("V", "").replaceAll("v", "");
            // Only one leading underscore is dropped, which covers an empty system version. The
            // length check leaves a lone "_" as it is.
            if (ver.startsWith("_") && ver.length() > 1) {
                ver = ver.substring(1);
            }
            ver = "v" + ver;
            MyLogger.wulog().i("ver=" + ver);
            return ver;
        } else {
            // No gateway record for uid gives an empty string rather than "v".
            return "";
        }

    }

    /**
     * 系统、软件、协调器版本号
     *
     * @param uid
     * @return
     */
    public static String getVersionWithCoordinator(String uid) { //返回带上系统、软件版本、协调器的方法
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        if (gateway != null) {
            String softVer = gateway.getSoftwareVersion();
            String sysVer = gateway.getSystemVersion();
            String coordinatorVer = gateway.getCoordinatorVersion();
            // Same steps as getVersionWithHardware, with the coordinator version as the third
            // field.
            String ver = sysVer + "_" + softVer + "_" + coordinatorVer;
            //去除所有的V和v
            ver = ver.replaceAll("V", "").replaceAll("v", "");
            if (ver.startsWith("_") && ver.length() > 1) {
                ver = ver.substring(1);
            }
            ver = "v" + ver;
            MyLogger.wulog().i("ver=" + ver);
            return ver;
        } else {
            return "";
        }

    }


    /**
     * 获取网关的系统版本号和软件版本号
     *
     * @param uid
     * @return
     */
    public static String getSystemSoftwareVersion(String uid) {
        // Starts empty, so a missing gateway returns "".
        String ver = "";
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        if (gateway != null) {
            String sysVersion = gateway.getSystemVersion();
            String softVersion = gateway.getSoftwareVersion();
            ver = sysVersion + "_" + softVersion;
            ver = ver.replaceAll("V", "").replaceAll("v", "");
            if (ver.startsWith("_") && ver.length() > 1) {
                ver = ver.substring(1);
            }
            ver = "v" + ver;
            MyLogger.wulog().i("ver=" + ver);
        }
        return ver;
    }


    /**
     * 软件版本号
     *
     * @param uid
     * @return
     */
    public static String getGatewaySoftwareVersion(String uid) {
        String ver = "";
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        if (gateway != null) {
            String version = gateway.getSoftwareVersion();
            // Only the software version is used, so a leading underscore can only come from that
            // field itself.
            version = version.replaceAll("V", "").replaceAll("v", "");
            if (version.startsWith("_") && version.length() > 1) {
                version = version.substring(1);
            }
            ver = "v" + version;
            MyLogger.wulog().i("ver=" + ver);
        }

        return ver;
    }


    public static boolean isLockSecurity(Security security) {
        // Security type 107 is what counts as a lock here.
        return security != null && security.getSecType() == 107;
    }


    public static boolean isType107Code12(int type, int code) {
        return type == 107 && code == 12;
    }

    public static boolean isType107LowPosValid(int type, int lowPos, int value) {
        // "Valid" here means position below 10 with a value other than 65535; the Invalid variant
        // is the same position test with exactly 65535.
        return type == 107 && lowPos < 10 && value != 65535;
    }

    public static boolean isType107LowPosInvalid(int type, int lowPos, int value) {
        return type == 107 && lowPos < 10 && value == 65535;
    }

    public static boolean isType107Code11(int type, int code) {
        return type == 107 && code == 11;
    }

    public static boolean isType107Code10(int type, int code) {
        return type == 107 && code == 10;
    }

    public static boolean isType130Code12(int type, int code) {
        return type == 130 && code == 12;
    }

    public static boolean isType130LowPosValid(int type, int pos, int value) {
        // Same test as isType107LowPosValid, applied to type 130.
        return type == 130 && pos < 10 && value != 65535;
    }


    public static final int mapIn30To32(int pos) {
        // Each map method passes fixed bounds (30 to 32, 29 to 30, 28 to 29) and pos to
        // ConvertUtil.extractBits; passThrough returns pos unchanged.
        return ConvertUtil.extractBits(30, 32, pos);
    }

    public static final int mapIn29To30(int pos) {
        return ConvertUtil.extractBits(29, 30, pos);
    }

    public static final int mapIn28To29(int pos) {
        return ConvertUtil.extractBits(28, 29, pos);
    }

    public static final int passThrough(int pos) {
        return pos;
    }


    /**
     * 判断当前版本是否需要升级
     *
     * @param device
     * @param wifiSoftVer
     * @param mcuSoftVer
     * @return
     */
    public static boolean needsFirmwareUpdate(Device device, String wifiSoftVer, String mcuSoftVer) {
        // The installed WiFi version is the gateway's software version and the MCU version is its
        // system version. No gateway record gives false.
        Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
        if (gateway == null) {
            return false;
        }
        String wifiVer = gateway.getSoftwareVersion();
        String mcuVer = gateway.getSystemVersion();
        MyLogger.kLog().d("wifiSoftVer=" + wifiVer + "->" + wifiSoftVer + ",mcuSoftVer=" + mcuVer + "->" + mcuSoftVer);
        // An empty installed version on either side means no update is reported.
        if (!TextUtils.isEmpty(wifiVer) && !TextUtils.isEmpty(mcuVer)) {
            // Only the installed versions are normalized; the targets go to isVersionNewer as
            // given. The result is true unless both isVersionNewer calls return true.
            wifiVer = StringUtil2.normalizeVersion(wifiVer);
            mcuVer = StringUtil2.normalizeVersion(mcuVer);
            // 当wifiVer小于wifiSoftVer或mcuVer小于mcuSoftVer时，需要升级。
            return !(DeviceDataUtil.isVersionNewer(wifiVer, wifiSoftVer) && DeviceDataUtil.isVersionNewer(mcuVer, mcuSoftVer));
        }
        return false;
    }

    public static boolean isDeviceUnavailable(DeviceStatus deviceStatus) {
        // A null status gives false. An offline entry in OnlineCache makes the device unavailable
        // before the status fields are read. Otherwise it is unavailable when the status is
        // offline, value1 is 0, or value4 maps to battery level 0 (at most 10 and not -1).
        if (deviceStatus == null) {
            return false;
        }
        if (!OnlineCache.isOnline(ViHomeApplication.getContext(), deviceStatus.getUid())) {
            return true;
        }
        return !deviceStatus.isOnline()
                || deviceStatus.getValue1() == 0
                || getBatteryLevel(deviceStatus) == 0;
    }

    /**
     * 是否离线超过12小时
     *
     * @param deviceStatus
     * @return
     */
    public static boolean isLockOfflineTooLong(DeviceStatus deviceStatus) {
        MyLogger.ylog().i("isC1LockOffline: " + deviceStatus);
        if (deviceStatus != null) {
            MyLogger.ylog().i("isC1LockOffline: " + deviceStatus.isOnline());
            //离线
            if (!deviceStatus.isOnline()) {
                //离线之后一直不更新当前时间，当前时间减去传入的时间会越来越大
                long lockUpdateTime = deviceStatus.getUpdateTime();
                //get the current system time(ms)
                long currentTime = System.currentTimeMillis();
                // 43200000 ms is 12 hours. A lock still offline and last updated 13 hours ago
                // gives true; one updated 11 hours ago gives false. An online or null status gives
                // false.
                long dTime = currentTime - lockUpdateTime;
                if (dTime > 43200000L) {
                    MyLogger.kLog().d("current time=" + currentTime + " ms,lock update time = " + lockUpdateTime + ",dTime=" + dTime);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLockOffline(Device device) {
        // Loads the stored status for the device; none stored gives false.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        if (deviceStatus != null) {
            return isLockOfflineTooLong(deviceStatus);
        }
        return false;
    }

    /**
     * Same as {@link #getSignalLevel(int)}.
     */
    public static int toSignalLevel(int signal) {
        return getSignalLevel(signal);
    }

    // Lock state bits in value2 of a lock's status (read bit by bit; which bit is which is a reading
    // of the lock screen: locked, anti-locked, armed).

    /** 1 when the lock reports locked (bit 0 of value2), else 2. */
    public static int getLockState(int value2) {
        // Example: value2 = 5 (binary 101) gives lock state 1, anti-lock 0 and armed 1 from the
        // three methods.
        return (value2 & 0x01) != 0 ? 1 : 2;
    }

    /** 1 when anti-lock is on (bit 1 of value2), else 0. */
    public static int getAntiLockState(int value2) {
        return (value2 >> 1) & 0x01;
    }

    /** 1 when the lock is armed (bit 2 of value2), else 0. */
    public static int getArmState(int value2) {
        return (value2 >> 2) & 0x01;
    }

    /** P20 locks show system, software and hardware versions. */
    public static String getP20Version(String uid) {
        return getVersionWithHardware(uid);
    }

    /** V20 locks show system, software and coordinator versions. */
    public static String getV20Version(String uid) {
        return getVersionWithCoordinator(uid);
    }

    /** Other locks show system and software versions. */
    public static String getVersion(String uid) {
        return getSystemSoftwareVersion(uid);
    }
}
