/*
 * Decides whether the device type named in a command's JSON may be added under a gateway. It looks
 * up the command's device by deviceId and counts stored rows that share the gateway uid, that
 * device's extension address and the requested type. It returns 10110 when the count has reached
 * the limit, and 0 otherwise.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLimitChecker {

    /**
     * Also returns 0 when the JSON lacks deviceType or deviceId, because the JSONException is only
     * logged. The same happens when no stored device matches deviceId, or when the type is
     * anything but 6, 32, 5 or 33. Callers should read 0 as "not blocked", not as "checked and
     * allowed".
     */
    public static int checkDeviceLimit(Command2 command2, String gatewayUid) {
        // 检查同类设备数量是否已达上限（5个）
        JSONObject jsonObject = command2.getJsonObject();
        int deviceType = 0;
        try {
            deviceType = jsonObject.getInt("deviceType");
            String deviceId = jsonObject.getString("deviceId");
            DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
            Device device = deviceDao2.findByDeviceId(deviceId);
            int limitNum = 5;
            if (device != null) {
                String extanddr = device.getExtAddr();
                // All four branches run the same count-and-compare. For example, four matching
                // rows give a count of 4 and fall through to 0, while five rows give 5 >= 5 and
                // return 10110.
                if (deviceType == 6) {
                    int count = deviceDao2.countByUidExtAddrType(gatewayUid, extanddr, deviceType);
                    if (count >= limitNum) {
                        return 10110;
                    }
                } else if (deviceType == 32) {
                    int count = deviceDao2.countByUidExtAddrType(gatewayUid, extanddr, deviceType);
                    if (count >= limitNum) {
                        return 10110;
                    }
                } else if (deviceType == 5) {
                    int count = deviceDao2.countByUidExtAddrType(gatewayUid, extanddr, deviceType);
                    if (count >= limitNum) {
                        return 10110;
                    }
                } else if (deviceType == 33) {
                    int count = deviceDao2.countByUidExtAddrType(gatewayUid, extanddr, deviceType);
                    if (count >= limitNum) {
                        return 10110;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return 0;
    }
}
