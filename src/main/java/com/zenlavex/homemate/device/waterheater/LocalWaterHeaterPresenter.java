/*
 * Controls a water heater through local device-control commands. Each setter writes the requested
 * value into statusCopy, builds a parameter with DeviceCommands and passes it to sendControl.
 * sendControl uses the one DeviceControlCommands listener created in the constructor. The view is
 * shown the requested copy at once, and a non-zero control result triggers refreshStatus to
 * restore the real state. A first temperature above 50 is held for user confirmation through
 * pending, and release stops any outstanding request on the controller.
 */
package com.zenlavex.homemate.device.waterheater;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.util.StringUtil2;
import control.DeviceCommands;

public class LocalWaterHeaterPresenter extends WaterHeaterController {

    /**
     * Created by initControlListener in the constructor; sendControl dereferences it, and release
     * passes it to stopRequests.
     */
    private DeviceControlCommands controller;

    public LocalWaterHeaterPresenter(Context context, WaterHeaterContract.WaterHeaterView view, Device device) {
        super(context, view, device);
        //本地方案温度最小30,最大60
        minTemperature = 30;
        maxTemperature = 60;
        // Must run here so controller exists before any setter reaches sendControl.
        initControlListener();
    }

    private void sendControl(CtrlCmdParam param) {
        controller.startControlDevice(param);
        if (view != null && statusCopy != null) {
            //先更新界面，控制失败后再刷新状态。
            view.onStatusChanged(statusCopy);
        }
    }

    private void initControlListener() {
        controller = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                if (view != null) {
                    view.onControlResult(controlResult.errorCode);
                    // Only a failure with a known real status triggers a refresh; on success the
                    // requested copy stays on screen.
                    if (controlResult.errorCode != 0 && status != null) {
                        refreshStatus();
                    }
                }
            }
        };
    }

    /**
     * 取消当前设置，将温度重新设置到当前温度
     */
    @Override
    public void cancelSetting() {
        // Needs a non-null statusCopy. Because it goes through setTemperature, a value above 50
        // can raise the confirmation prompt again while pending is false.
        setTemperature(statusCopy.curTemperature);
    }

    /**
     * 设置当前模式。
     */
    @Override
    void setMode(int mode) {
        if (statusCopy != null) {
            statusCopy.curMode = mode;
        }
        //共4个bit,从左到右表示0-3。mode为1-4。所以需要左移动0位
        int value = StringUtil2.setBits(0, mode, 0, 4);
        CtrlCmdParam param = DeviceCommands.modeSettingParam(device, value);
        sendControl(param);
    }

    /**
     * 设置温度
     */
    @Override
    void setTemperature(int temperature) {
        if (statusCopy != null) {
            statusCopy.curTemperature = temperature;
        }
        // The first request above 50 is not sent: it sets pending and asks the view to confirm,
        // passing the real temperature when known. A later call with pending already true is sent.
        // With no view, the request is dropped and pending stays false.
        if (!pending && temperature > 50) {
            if (view != null) {
                pending = true;
                view.onOverTemperature(status != null ? status.curTemperature : temperature);
            }
            return;
        }
        // For example, 25 becomes 30 and 65 becomes 60.
        if (temperature < 30) {
            temperature = 30;
        } else if (temperature > 60) {
            temperature = 60;
        }
        int stepValue = WaterHeaterUtils.getStepValue(device);
        //温度值写入从第16位开始的16个bit
        int value = temperature * stepValue;
        value = StringUtil2.setBits(0, value, 16, 16);
        CtrlCmdParam param = DeviceCommands.temperatureSettingParam(device, value);
        sendControl(param);
    }

    /**
     * 温度转换。
     */
    @Override
    public int temperatureToLevel(int temperature) {
        // Maps 30 to level 1 and 60 to level 31.
        return temperature - 29;
    }

    @Override
    protected boolean isFilterLow(int surplus) {
        // The local scheme never reports a low filter, whatever the surplus.
        return false;
    }

    /**
     * 关闭设备
     */
    @Override
    void turnOn() {
        // Sends the power-off command and marks the copy closed.
        if (statusCopy != null) {
            statusCopy.isClosed = true;
        }
        CtrlCmdParam param = DeviceCommands.offParam(device);
        sendControl(param);
    }

    /**
     * 开启设备
     */
    @Override
    void turnOff() {
        // Sends the power-on command and marks the copy open.
        if (statusCopy != null) {
            statusCopy.isClosed = false;
        }
        CtrlCmdParam param = DeviceCommands.onParam(device);
        sendControl(param);
    }

    /**
     * 释放资源，停止发送请求。
     */
    @Override
    public void release() {
        super.release();
        // Runs after the base cleanup and stops anything still queued on controller.
        BaseRequest2.stopRequests(controller);
    }
}
