/*
 * Sends bed commands over one of two paths chosen by the device type given at construction, and
 * passes each result code to one ControlResultListener. Device type 154 goes through
 * DeviceControlCommands with a uid command parameter. Any other type goes through
 * BedControlRequest. Both paths report to the listener only when one has been set. After each
 * send, the mode is written to per-device preferences on a background thread.
 */
package com.zenlavex.homemate.device.blebed;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.BedControlRequest;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;

import executor2.ThreadPoolManager;

public class BedController {
    private int deviceType;
    private DeviceControlCommands controlDevice;
    private BedControlRequest deviceListener;
    private ControlResultListener listener;

    public BedController(int deviceType){
        this.deviceType = deviceType;
        deviceListener = new BedControlRequest() {
            @Override
            public void onControlResult(BaseEvent event) {
                super.onControlResult(event);
                if (listener != null){
                    listener.onControlResult(event.getResult());
                }
            }
        };
        controlDevice = new DeviceControlCommands(ViHomeApplication.getAppContext()) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                if (listener != null){
                    listener.onControlResult(controlResult.errorCode);
                }
            }
        };
    }

    public void sendControl(String uid, String deviceId, int type, int value){
        if (deviceType==154){
            if (controlDevice!=null){
                CtrlCmdParam param = CtrlCmdBuilder.buildUidCmdParam(uid, deviceId, "ble_bed_control", type,  value, 0, 0);
                controlDevice.startControlDevice(param);
            }
        }else{
            if (deviceListener!=null){
                deviceListener.sendBedControl(uid, deviceId, type, value);
            }
        }
        // This runs whether or not the command later succeeds. A type 1 command stores its value
        // as the mode, so type 1 with value 4 stores 4. Any other type stores -1.
        ThreadPoolManager.getInstance().submitBackground(new Runnable() {
            @Override
            public void run() {
                DeviceStatusPrefs.setBedMode(deviceId, type == 1 ? value : -1);
            }
        });

    }

    public void setListener(ControlResultListener listener) {
        this.listener = listener;
    }
}
