/*
 * Checks an add-device command against how many devices of the same type already share the target
 * device's extAddr for the given uid, and returns a code for the caller to act on.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetCmdUtil {

    /**
     * Returns 110 when the device's extAddr already has 5 or more devices of the same IR type, otherwise 0.
     */
    public static int reSetAddIrDeviceCmd(Command curCommand, String uid) {
        // The command's JSON must carry deviceType and deviceId. A missing or mistyped key throws
        // JSONException, which is logged and leaves the result at 0.
        JSONObject jsonObject = curCommand.getJsonObject();
        int result = 0;
        try {
            int deviceType = jsonObject.getInt("deviceType");
            String deviceId = jsonObject.getString("deviceId");
            DeviceDao deviceDao = DeviceDao.getInstance();
            Device device = deviceDao.getDevice(deviceId);
            // An unknown deviceId returns 0 without counting anything.
            if (device != null) {
                String extAddr = device.getExtAddr();
                // Only types 6, 32, 5 and 33 are limited, all with the same threshold; every other
                // type returns 0. For example, type 32 with four existing devices gives 0.
                if (deviceType == 6) {
                    int deviceCount = deviceDao.getDeviceCount(uid, extAddr, 6);
                    if (deviceCount >= 5) {
                        result = 110;
                    }
                } else if (deviceType == 32) {
                    int deviceCount = deviceDao.getDeviceCount(uid, extAddr, 32);
                    if (deviceCount >= 5) {
                        result = 110;
                    }
                } else if (deviceType == 5) {
                    int deviceCount = deviceDao.getDeviceCount(uid, extAddr, 5);
                    if (deviceCount >= 5) {
                        result = 110;
                    }
                } else if (deviceType == 33) {
                    int deviceCount = deviceDao.getDeviceCount(uid, extAddr, 33);
                    if (deviceCount >= 5) {
                        result = 110;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return result;
    }
}
