/*
 * Fish-eye helpers that read device features to pick a render camera type. They also read the
 * saved install orientation for a device, stored in user preferences under a key made of the
 * account name and device id.
 */
package com.zenlavex.homemate.device.velravik.util;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.preference.UserPreferences;
import com.galvotra.fisheye.render.FishEyeRender;

public class FishEyeHelper {
    public static FishEyeRender.CameraType getCameraType(Device device) {
        if (DeviceHelper.isFishExternal(device)) {
            return FishEyeRender.CameraType.TYPE_100W;
        }
        return FishEyeRender.CameraType.TYPE_130W;
    }

    /**
     * The preference key is the account name plus the device id plus "InstallOrientation". If
     * nothing is stored, external fish-eye devices default to 1 and all others to 0, including
     * devices not found in the cache.
     */
    public static int getInstallOrientation(String did) {
        Device device = DeviceCache.getInstance().getDevice(did);
        int value = 0;

        if (isFishEyeExternal(device)) {
            value = UserPreferences.getInstance(ViHomeProApp.getAppContext()).
                    getCachedInt(UserCache.getCache().getUser().getAccountName() +
                            did + "InstallOrientation", 1);
        } else {
            value = UserPreferences.getInstance(ViHomeProApp.getAppContext()).
                    getCachedInt(UserCache.getCache().getUser().getAccountName() +
                            did + "InstallOrientation", 0);
        }
        return value;
    }

    /**
     * A null device gives false; for a non-null device the feature set is read without a null
     * check.
     */
    public static boolean isFishEyeExternal(Device device) {
        if (device != null) {
            return device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL);
        }
        return false;
    }

    public static boolean isFishEye(Device device) {
        if (device != null) {
            return device.getFeatures().contains(Feature.FISH_EYE);
        }
        return false;
    }
}
