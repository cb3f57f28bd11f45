package com.velravik.firmupgrade.helper;

import android.content.Context;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Last firmware info known for each account, device and firmware type (see UpgradeTypeUtil), as
 * FirmwaveChecker stored it.
 */
public class FirmwaveHelper {
    private static final Map<String, DevFirmwaveInfo> INFOS = new ConcurrentHashMap<>();

    private FirmwaveHelper() {
    }

    private static String key(String account, String deviceId, int type) {
        return account + "|" + deviceId + "|" + type;
    }

    /** @return the stored info, or null when none was checked yet */
    public static DevFirmwaveInfo getDevFirmwaveInfoByType(Context context, String account, String deviceId, int type) {
        return INFOS.get(key(account, deviceId, type));
    }

    public static void saveDevFirmwaveInfo(Context context, String account, int type, DevFirmwaveInfo info) {
        if (info != null && info.getDeviceId() != null) {
            INFOS.put(key(account, info.getDeviceId(), type), info);
        }
    }
}
