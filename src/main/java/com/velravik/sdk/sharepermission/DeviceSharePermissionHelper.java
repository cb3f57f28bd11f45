/*
 * Answers, per device, whether the current user holds a shared permission (viewing cloud
 * recordings or SD card recordings, settings, alarm push, talk, live control, garage control), and
 * when some of those grants were last updated. Every check first calls DeviceHelper.isMyDevice and
 * treats an owned device as holding everything. Otherwise it scans the device's given-permission
 * list for the entry whose permission value equals a SharePermission constant, and status 1 means
 * granted. The String overloads resolve the device through DeviceCache and then delegate to the
 * Device overload. When the list has no matching entry, the checks do not all default the same
 * way: talk and live control count a null or empty list as granted, while the others return false.
 */
package com.velravik.sdk.sharepermission;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;

import java.util.Iterator;
import java.util.List;

/**
 * 分享权限
 */
public class DeviceSharePermissionHelper {

    /**
     * 判断是否拥有云存录像的查看权限
     *
     * @return true=有查看权限; false=无查看权限
     */
    public static boolean isGivenCloudWatchPermission(String deviceId) {
        // If the cache yields null for this id, the Device overload returns false.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        return isGivenCloudWatchPermission(device);
    }

    /**
     * 获取云录权限的更新时间戳
     * <p>
     * 0 = 自己的设备; -1 = 没有云录权限; >0 = 云录权限的更新时间
     */
    public static long getCloudWatchPermissionTime(Device device) {
        // A null device returns the current time, a positive value, so it reads like a fresh grant
        // rather than the -1 "no permission" result.
        if (device == null) {
            return System.currentTimeMillis();
        }

        // The three kinds of result are told apart by sign: 0 means an owned device, -1 means no
        // active grant, and a positive value is the grant's update time.
        if (DeviceHelper.isMyDevice(device)) {
            return 0;
        }

        long updateTime = -1;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (givenPermissionList != null && givenPermissionList.size() > 0) {
            // The scan skips a CLOUD_RECORD entry with status other than 1 and keeps looking. For
            // the list [CLOUD_RECORD status 0 time 100, CLOUD_RECORD status 1 time 200] this
            // returns 200, while isGivenCloudWatchPermission stops at the first entry and returns
            // false.
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.CLOUD_RECORD.getValue()
                        && permission.getStatus() == 1) {
                    updateTime = permission.getUpdateTime();
                    break;
                }
            }
        }
        return updateTime;
    }

    /**
     * 获取设备报警权限的更新时间戳
     * <p>
     * 0 = 自己的设备; -1 = 没有告警推送权限; >0 = 告警推送权限的更新时间
     */
    public static long getAlarmPushPermissionTime(Device device) {
        // The null-device, owned-device and -1 conventions match getCloudWatchPermissionTime.
        if (device == null) {
            return System.currentTimeMillis();
        }

        if (DeviceHelper.isMyDevice(device)) {
            return 0;
        }

        long updateTime = -1;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (givenPermissionList != null && givenPermissionList.size() > 0) {
            // The method returns the update time of the first ALARM_PUSH entry whose status is 1.
            // Disabled entries are passed over.
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.ALARM_PUSH.getValue()
                        && permission.getStatus() == 1) {
                    updateTime = permission.getUpdateTime();
                    break;
                }
            }
        }
        return updateTime;
    }

    /**
     * 判断是否拥有云存录像的查看权限
     *
     * @return true=有查看权限; false=无查看权限
     */
    public static boolean isGivenCloudWatchPermission(Device device) {
        // A null device counts as not granted.
        if (device == null) {
            return false;
        }

        //判断是否是自己设备
        if (DeviceHelper.isMyDevice(device)) {
            //自己的设备具有所有权限
            return true;
        }

        //判断权限列表
        boolean isGivenPermission = false;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (null != givenPermissionList && givenPermissionList.size() > 0) {
            // The scan stops at the first CLOUD_RECORD entry whatever its status. Status 1 grants,
            // any other status denies, and if no entry matches the result stays false.
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.CLOUD_RECORD
                        .getValue()) {
                    if (permission.getStatus() == 1) {
                        isGivenPermission = true;
                    }
                    break;
                }
            }
        }
        return isGivenPermission;
    }

    /**
     * 判断是否拥有SD卡录像的查看权限
     *
     * @return true=有查看权限; false=无查看权限
     */
    public static boolean isGivenSDCloudWatchPermission(String deviceId) {
        // If the cache yields null for this id, the Device overload returns false.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        return isGivenSDCloudWatchPermission(device);
    }

    /**
     * 判断是否拥有SD卡录像的查看权限
     *
     * @return true=有查看权限; false=无查看权限
     */
    public static boolean isGivenSDCloudWatchPermission(Device device) {
        if (device == null) {
            return false;
        }

        //判断是否是自己设备
        if (DeviceHelper.isMyDevice(device)) {
            //自己的设备具有所有权限
            return true;
        }

        //判断权限列表
        boolean isGivenPermission = false;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (null != givenPermissionList && givenPermissionList.size() > 0) {
            for (DevSharePermission permission : givenPermissionList) {
                // Only the first SD_CARD_RECORD entry decides the result. A later duplicate is
                // never read.
                if (permission.getPermissionValue() == SharePermission.SD_CARD_RECORD
                        .getValue()) {
                    if (permission.getStatus() == 1) {
                        isGivenPermission = true;
                    }
                    break;
                }
            }
        }
        return isGivenPermission;
    }

    /**
     * 获取SD录像权限的更新时间戳
     * <p>
     * 0 = 自己的设备; -1 = 没有SD录像权限; >0 = SD录像权限的更新时间
     */
    public static long getSDCloudWatchPermissionTime(Device device) {
        // This returns the update time of the first SD_CARD_RECORD entry with status 1. A null
        // device gives the current time, an owned device gives 0, and no active entry gives -1.
        if (device == null) {
            return System.currentTimeMillis();
        }

        if (DeviceHelper.isMyDevice(device)) {
            return 0;
        }

        long updateTime = -1;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (givenPermissionList != null && givenPermissionList.size() > 0) {
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.SD_CARD_RECORD.getValue()
                        && permission.getStatus() == 1) {
                    updateTime = permission.getUpdateTime();
                    break;
                }
            }
        }
        return updateTime;
    }

    /**
     * 判断是否拥有设备的设置权限
     *
     * @return true=有设置权限; false=无设置权限
     */
    public static boolean isGivenSettingsPermission(String deviceId) {
        // If the cache yields null for this id, the Device overload returns false.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        return isGivenSettingsPermission(device);
    }

    /**
     * 判断是否拥有设备的设置权限
     *
     * @return true=有设置权限; false=无设置权限
     */
    public static boolean isGivenSettingsPermission(Device device) {
        if (device == null) {
            return false;
        }

        //判断是否是自己设备
        if (DeviceHelper.isMyDevice(device)) {
            //自己的设备具有所有权限
            return true;
        }

        //判断权限列表
        boolean isGivenPermission = false;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (null != givenPermissionList && givenPermissionList.size() > 0) {
            // The first DEV_SETTINGS entry decides the result. A null or empty list, or a list
            // without that entry, gives false.
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.DEV_SETTINGS
                        .getValue()) {
                    if (permission.getStatus() == 1) {
                        isGivenPermission = true;
                    }
                    break;
                }
            }
        }
        return isGivenPermission;
    }

    /**
     * 是否具有告警推送的权限
     */
    public static boolean isGivenAlarmPushPermission(String deviceId) {
        // If the cache yields null for this id, the Device overload returns false.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        return isGivenAlarmPushPermission(device);
    }

    /**
     * 是否具有告警推送的权限
     */
    public static boolean isGivenAlarmPushPermission(Device device) {
        if (device == null) {
            return false;
        }

        //判断是否是自己设备
        if (DeviceHelper.isMyDevice(device)) {
            //自己的设备具有所有权限
            return true;
        }

        boolean isGivenPermission = false;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (null != givenPermissionList && givenPermissionList.size() > 0) {
            // The first ALARM_PUSH entry decides the result, and if there is no such entry the
            // answer is false.
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.ALARM_PUSH.getValue()) {
                    if (permission.getStatus() == 1) {
                        isGivenPermission = true;
                    }
                    break;
                }
            }
        }
        return isGivenPermission;
    }

    /**
     * 判断是否拥有对讲权限
     */
    public static boolean isGivenTalkPermission(Device device) {
        //判断是否是自己设备
        if (DeviceHelper.isMyDevice(device)) {
            //自己的设备具有所有权限
            return true;
        }

        //权限列表为空时默认拥有对讲权限
        boolean isGivenPermission = true;
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        if (null != givenPermissionList && givenPermissionList.size() > 0) {
            // Any non-empty list switches the default to denied, so only an explicit LIVE_TALK
            // entry with status 1 grants. For example, [] gives true, but [ALARM_PUSH status 1]
            // gives false.
            isGivenPermission = false;
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.LIVE_TALK.getValue()) {
                    if (permission.getStatus() == 1) {
                        isGivenPermission = true;
                    } else {
                        isGivenPermission = false;
                    }
                    break;
                }
            }
        }
        return isGivenPermission;
    }

    /**
     * 判断是否拥有直播控制权限
     */
    public static boolean isGivenLiveControlPermission(Device device) {
        if (device == null) {
            return false;
        }

        //判断是否是自己设备
        if (DeviceHelper.isMyDevice(device)) {
            //自己的设备具有所有权限
            return true;
        }

        //判断权限列表
        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        // With a non-empty list, only a LIVE_CONTROL entry with status 1 returns true. Both a
        // denied entry (via break) and a missing entry fall to the false below, so [DEV_SETTINGS
        // status 1] gives false.
        if (null != givenPermissionList && givenPermissionList.size() > 0) {
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.LIVE_CONTROL
                        .getValue()) {
                    if (permission.getStatus() == 1) {
                        return true;
                    }
                    break;
                }
            }
            return false;
        }
        //默认拥有控制权限
        return true;
    }

    /**
     * 判断是否拥有车库控制权限
     */
    public static boolean isGivenGarageControlPermission(Device device) {
        if (device == null) {
            return false;
        }

        //判断是否是自己设备
        if (DeviceHelper.isMyDevice(device)) {
            //自己的设备具有所有权限
            return true;
        }

        List<DevSharePermission> givenPermissionList = device.getGivenPermissions();
        // Unlike live control, a null or empty list gives false here, so garage control needs an
        // explicit GARAGE_CONTROL entry with status 1.
        if (null != givenPermissionList && givenPermissionList.size() > 0) {
            for (DevSharePermission permission : givenPermissionList) {
                if (permission.getPermissionValue() == SharePermission.GARAGE_CONTROL.getValue()) {
                    if (permission.getStatus() == 1) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }
}
