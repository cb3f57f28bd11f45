package com.zenlavex.homemate.api;

import app.callback.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.BitUtil;

public class AcControlApi extends BaseApi {


    private static DeviceControlCommands controller = new DeviceControlCommands(appContext) {
        @Override
        public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
        }
    };

    public static void setAcMode(String userId, String uid, Device device, int modeIndex, int windSpeed, int extraParam1, int extraParam2, int extraParam3, ExtendedResultListener callback) {
        if (device != null) {
            controller.setEventDataListener(callback);
            // Determine the control type
            String controlType = device.getDeviceType() == 5 ? "ac control" : "mode setting";
            // Encode the mode value
            int encodedMode = BitUtil.shiftBitsByMode(windSpeed, modeIndex);
            // Perform the device control operation
            controller.acControl(userId, uid, device.getDeviceId(), controlType, encodedMode, extraParam1, extraParam2, extraParam3);
        }
    }

    public static void setAcWind(String userId, String uid, Device device, int windSpeed, int windMode, int extraParam1, int extraParam2, int extraParam3, ExtendedResultListener callback) {
        if (device != null) {
            controller.setEventDataListener(callback);
            // Determine the control type from the device type
            String controlType = device.getDeviceType() == 5 ? "ac control" : "wind setting";
            // Encode wind mode and speed for transmission
            int encodedWind = BitUtil.encodeBits5to7(windMode, windSpeed);
            // Send the control command to the device
            controller.acControl(userId, uid, device.getDeviceId(), controlType, encodedWind, extraParam1, extraParam2, extraParam3);
        }
    }

    public static void setAcPower(String userId, String uid, Device device, boolean isOn, int powerLevel, int extraParam1, int extraParam2, int extraParam3, ExtendedResultListener callback) {
        if (device != null) {
            controller.setEventDataListener(callback);
            // Determine the control type based on device type
            String controlType = device.getDeviceType() == 5 ? "ac control" : (isOn ? "on" : "off");
            // Call the device control method
            controller.acControl(userId, uid, device.getDeviceId(), controlType, powerLevel, extraParam1, extraParam2, extraParam3);
        }
    }


    public static void setAcTemperature(String userId, String uid, Device device, int temperature, int param1, int param2, int param3, int param4, ExtendedResultListener callback) {
        // Check if the device is not null
        if (device != null) {
            // Set the event data listener for the controller
            controller.setEventDataListener(callback);
            // Determine the control type based on the device type
            // If the device type is 5, set controlType to "ac control", otherwise set it to "temperature setting"
            String controlType = device.getDeviceType() == 5 ? "ac control" : "temperature setting";
            // Encode the temperature and param2 using bit manipulation
            // The encoding depends on the device type: if it is 36, subtract 10 from the temperature, otherwise subtract 16
            int encodedTemperature = BitUtil.encodeBitPattern(param2, device.getDeviceType() == 36 ? temperature - 10 : temperature - 16);
            // Call the acControl method on the controller with the given parameters
            controller.acControl(userId, uid, device.getDeviceId(), controlType, param1, encodedTemperature, param3, param4);
        }
    }

}
