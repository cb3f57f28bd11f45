/*
 * Maps a device's numeric type code to the type name the Flutter side uses, and returns an empty
 * string for a null device or any code not listed. Most codes map directly to a name. The blind
 * code and the air-conditioner code look at stored data to pick a variant: a device description
 * found by model for the blind, and saved IR data found by device id for the air conditioner.
 */
package com.zenlavex.homemate.flutter.device;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;

import org.json.JSONObject;

public class DeviceTypeMapper {
    /**
     * Delegates to mapDeviceType, so both methods always return the same string.
     */
    public static String getDeviceTypeName(Device device) {
        return mapDeviceType(device);
    }

    public static String mapDeviceType(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {

                // Codes 1 and 102 share the same name.
                case 1:
                case 102:
                    return "light";
                case 2:
                    return "socket";
                case 4:
                    String model = device.getModel();
                    // Looks up the description by the device's model. A missing description, or
                    // any flag other than 1, gives the percent variant.
                    DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(model);
                    if (deviceDesc != null && deviceDesc.getDeviceFlag() == 1) {
                        return "orb_angle_venetianBlind";// 百叶窗
                    } else {
                        return "orb_percent_venetianBlind";// 窗帘
                    }
                case 10:
                    return "relay";
                case 5:
                    // Remote-controlled units choose by the type of the saved IR data, where a
                    // missing record counts as not type 1. Other units choose by their app device
                    // id.
                    if (ProductManager.isRemoteControlled(device)) {
                        IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                        if (irData != null && irData.type == 1) {
                            return "orb_ac_uncombined";
                        }
                        return "orb_ac";
                    } else {
                        if (device.getAppDeviceId() == 65533) {
                            return "orb_ac_infrared repeater";
                        }
                        return "skyworth_ac";
                    }
                case 3:
                    return "cinemaScreen_plus";
                case 0:
                    return "light_dimmer";
                case 19:
                    return "light_rgb";
                case 38:
                    return "light_colortemp";
                // Unlisted codes return an empty string, the same as a null device, so a caller
                // cannot tell the two cases apart.
                default:
                    return "";
            }
        }
        return "";
    }


    public static void inspectDevice(Device device, JSONObject jsonObject) {
        if (device != null) {
            device.getDeviceType();
            device.getSubDeviceType();
        }
    }

}
