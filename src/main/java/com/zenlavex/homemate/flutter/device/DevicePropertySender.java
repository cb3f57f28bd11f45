/*
 * Turns a JSON string of device properties into a JSONObject and sends it for a device through a
 * DeviceControlCommands instance whose result callback ignores the outcome. One shared instance is
 * created on the first getInstance call and keeps that first context. A DeviceGroupControl with a
 * pass-through result callback is also built, but sendProperty does not use it.
 */
package com.zenlavex.homemate.flutter.device;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.deviceGroup.DeviceGroupControl;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePropertySender {

    private Context context;

     private DeviceControlCommands controlCallback;

     protected DeviceGroupControl groupCallback;

    private static DevicePropertySender instance;

    private DevicePropertySender(Context context) {
        this.context = context;
         initCallbacks(context);
    }

    public static DevicePropertySender getInstance(Context context) {
        // Later calls return the existing instance and ignore the context they pass.
        if (instance == null) instance = new DevicePropertySender(context);
        return instance;
    }

    private void initCallbacks(Context context) {
        controlCallback = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {

            }
        };


        groupCallback = new DeviceGroupControl(context) {
            @Override
            public void onControlResult(int deviceType, String errorMsg, Action statusAction) {
                super.onControlResult(deviceType, errorMsg, statusAction);
            }
        };
    }

    /**
     * 发送属性
     *
     * @param device
     * @param deviceProperties
     */
    public void sendProperty(Device device, String deviceProperties) {

        // Malformed JSON is caught and only printed, so nothing is sent and the caller is not
        // told.
        try {
            JSONObject jsonObject = new JSONObject(deviceProperties);
            controlCallback.sendProperty(device, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing; the context and callbacks stay referenced by the static instance.
     */
    public void release() {
    }
}
