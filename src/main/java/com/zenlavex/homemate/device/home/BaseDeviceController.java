/*
 * Sends on and off commands for devices and routes every control result to one abstract callback
 * that subclasses implement. The constructor sets up two command channels: a third-platform task
 * and a device-group control. Each one overrides its own result callback so that the result is
 * forwarded to onControlResult. turnOnDevice and turnOffDevice send one type code to the
 * third-platform channel and other devices to the group channel, but only when ProductManager
 * accepts them. The ById methods always use the group channel. release stops pending
 * third-platform requests and destroys the group channel.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.device.deviceGroup.DeviceGroupControl;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformControlTask;

public abstract class BaseDeviceController {
    private DeviceGroupControl deviceGroupController;
    private ThirdPlatformControlTask thirdPlatformListener;
    private Context context;

    public BaseDeviceController(Context context) {
        this.context = context;
        // Both channels exist once the constructor returns, so the on and off methods can use them
        // without null checks.
        initControllers();
    }

    private void initControllers() {
        if (thirdPlatformListener == null) {
            thirdPlatformListener = new ThirdPlatformControlTask() {
                @Override
                public void onControlResult(String deviceId, int serial, String errorMsg) {
                    // The third-platform result passes through unchanged: device id, serial and
                    // error message.
                    BaseDeviceController.this.onControlResult(deviceId, serial, errorMsg);
                }
            };
        }

        if (deviceGroupController == null) {
            deviceGroupController = new DeviceGroupControl(context) {
                @Override
                public void onControlResult(int result, String uid, Action action) {
                    // The super call keeps DeviceGroupControl's own result handling before the
                    // result is forwarded.
                    super.onControlResult(result, uid, action);
                    // The group result code goes into the serial slot and the error message is
                    // always empty, so implementers must read the code from serial for this
                    // channel.
                    BaseDeviceController.this.onControlResult(uid, result, "");
                }
            };
        }
    }

    public void turnOnById(String deviceId) {
        deviceGroupController.control(CtrlCmdBuilder.buildOnParam(deviceId, 0));
    }

    public void turnOffById(String deviceId) {
        deviceGroupController.control(CtrlCmdBuilder.buildOffParam(deviceId, 0));
    }

    public void turnOnDevice(Device device) {
        // 该设备类型由第三方平台控制
        if (device.getDeviceType() == 19999013) {
            thirdPlatformListener.turnOn(device.getDeviceId());
            return;
        }
        // A device that is neither the third-platform type nor a controller type gets no command
        // and no callback.
        if (ProductManager.isControllerType(device)) {
            deviceGroupController.control(CtrlCmdBuilder.buildOnParam(device.getDeviceId(), 0));
        }
    }

    public void turnOffDevice(Device device) {
        // 该设备类型由第三方平台控制
        if (device.getDeviceType() == 19999013) {
            thirdPlatformListener.turnOff(device.getDeviceId());
            return;
        }
        if (ProductManager.isControllerType(device)) {
            deviceGroupController.control(CtrlCmdBuilder.buildOffParam(device.getDeviceId(), 0));
        }
    }

    public void release() {
        // Third-platform requests are stopped first; the group controller is destroyed only if it
        // was created.
        BaseRequest2.stopRequests(thirdPlatformListener);
        if (deviceGroupController != null) {
            deviceGroupController.destroy();
        }
    }

    /**
     * Called on whichever thread each channel delivers its result.
     */
    public abstract void onControlResult(String uid, int serial, String errorMsg);
}
