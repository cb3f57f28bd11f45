/*
 * Controls a water heater through a third-party platform. Each setter updates statusCopy, builds a
 * ThirdPlatformCtrlCmdParam with WaterHeaterCommands and passes it to sendThirdPlatformCommand.
 * That method creates one ThirdPlatformControlTask on first use, shows the requested copy, arms a
 * 15-second timeout and then sends. A reply cancels the timer and refreshes status on error; if
 * the timer expires, the task is stopped and the stored device status is reloaded. setMode and
 * setTemperature fill in a missing temperature or mode from the real status or from defaults.
 * Temperatures above 50 may be rejected or held for confirmation through pending.
 */
package com.zenlavex.homemate.device.waterheater;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterCommands;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformControlTask;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;
import executor2.DelayedAction;

public class ThirdPlatformWaterHeaterPresenter extends WaterHeaterController {

    private int pendingMode;
    /**
     * Created on the first send and reused afterwards; isTimeout reads it, and release cancels it.
     */
    private DelayedAction timeoutTimer;

    private ThirdPlatformControlTask thirdPlatformControl;

    private static final int TIMEOUT_SECONDS = 15;

    public ThirdPlatformWaterHeaterPresenter(Context context, WaterHeaterContract.WaterHeaterView view, Device device) {
        super(context, view, device);
    }

    private void startTimeout() {
        // Created lazily; every send schedules this same timer again.
        if (timeoutTimer == null) {
            timeoutTimer = new DelayedAction() {
                @Override
                public void onExpired() {
                    MyLogger.kLog().w("control water heater timeout.");
                    // On expiry the request is abandoned and the view is rebuilt through
                    // updateStatus from the stored device status, or its default.
                    BaseRequest2.stopRequests(thirdPlatformControl);
                    DeviceStatus deviceStatus = WaterHeaterUtils.getStatusOrDefault(device);
                    updateStatus(deviceStatus);
                }
            };
        }
        timeoutTimer.schedule(TIMEOUT_SECONDS);
    }

    private void sendThirdPlatformCommand(ThirdPlatformCtrlCmdParam param) {
        if (thirdPlatformControl == null) {
            thirdPlatformControl = new ThirdPlatformControlTask() {
                @Override
                public void onControlResult(String uid, int error, String result) {
                    // Non-null here because sendThirdPlatformCommand always calls startTimeout
                    // before sendControlRequest.
                    timeoutTimer.cancel();
                    if (view != null) {
                        view.onControlResult(error);
                        if (error != 0 && status != null) {
                            refreshStatus();
                        }
                    }
                }
            };
        }
        // The view sees the requested state before the platform replies; a failed reply later
        // calls refreshStatus to restore it.
        if (view != null && statusCopy != null) {
            //先更新界面，控制失败后再刷新状态。
            view.onStatusChanged(statusCopy);
        }
        // Arming the timer before sending ensures timeoutTimer exists when onControlResult cancels
        // it.
        startTimeout();
        thirdPlatformControl.sendControlRequest(param);
    }

    /**
     * 取消当前设置，将温度重新设置到当前温度
     */
    @Override
    public void cancelSetting() {
        // Resends the copy's temperature and mode together; statusCopy must be non-null.
        ThirdPlatformCtrlCmdParam param =
                WaterHeaterCommands.combineControl(device,
                        WaterHeaterUtils.toTemperatureValue(statusCopy.curTemperature), statusCopy.curMode);

        sendThirdPlatformCommand(param);
    }

    /**
     * 设置当前模式。
     * 设置时需要设置一个默认温度，当前温度为0或者当前温度不在指定范围内需要重新给一个温度。
     */
    @Override
    public void setMode(int mode) {
        int temperature = statusCopy.curTemperature;
        //如果温度为0说明温度设置有问题，需要重新给一个。
        if (temperature <= 0) {
            if (status != null) {
                temperature = status.curTemperature;
            } else {
                switch (mode) {
                    case 3:
                        temperature = 35;
                        break;
                    case 1:
                        temperature = 40;
                        break;
                    case 2:
                        temperature = 40;
                        break;
                    case 4:
                        temperature = 45;
                        break;
                    default:
                        temperature = 40;
                        break;
                }
                MyLogger.kLog().w("Fail to get temperature,use default temperature " + temperature);
            }
        }
        //当前温度不在指定范围需要给默认温度
        boolean invalid = !WaterHeaterUtils.isTemperatureValid(mode, temperature);
        if (invalid) {
            MyLogger.kLog().w("不在指定温度范围内，使用默认温度。mode=" + mode + ",temperature=" + temperature);
            switch (mode) {
                case 3:
                    temperature = 35;
                    break;
                case 1:
                    temperature = 40;
                    break;
                case 4:
                    //默认45度
                    temperature = 45;
                    break;
                default:
                    break;
            }
        }
        // Choosing a mode also marks the heater open in the copy.
        statusCopy.isClosed = false;
        statusCopy.curMode = mode;
        statusCopy.curTemperature = temperature;

        int value = WaterHeaterUtils.toTemperatureValue(temperature);

        ThirdPlatformCtrlCmdParam param = WaterHeaterCommands.modeSetting(device, mode, value);

        sendThirdPlatformCommand(param);

    }

    /**
     * 设置温度
     * 如果当前模式不在范围内，需要重新给一个模式。
     * 如果设置的温度大于50度且大于当前温度，需要用户确认后才发送。
     */
    @Override
    public void setTemperature(int temperature) {
        MyLogger.kLog().d("Control temperature to " + temperature);
        // A mode of 0 falls back to the real status mode, or to mode 1 without a status.
        int mode = statusCopy.curMode;
        //如果模式是0说明当前模式未知，需要重新给一个模式。
        if (mode == 0) {
            if (status != null) {
                mode = status.curMode;
            } else {
                mode = 1;
                MyLogger.kLog().w("Fail to get mode,use default mode.default mode is " + mode);
            }
        }

        boolean needPromptUser = false;
        // The checks above 50 only run when the real status is known. If needsReheat holds, the
        // view gets the current temperature and nothing is stored or sent. Otherwise, raising
        // above the current temperature requires confirmation.
        if (status != null && temperature > 50) {
            if (WaterHeaterUtils.needsReheat(this.device, temperature)) {
                if (view != null) {
                    view.onTemperatureRejected(status.curTemperature);
                }
                return;
            }
            if (temperature > status.curTemperature) {
                //提示大于50度的时候需要用户确认
                needPromptUser = true;
            }
        }
        //模式2，或者模式3且温度大于45时，改用模式1
        if (mode == 2 || (mode == 3 && temperature > 45)) {
            mode = 1;
        }
        // The copy is updated even when the request is held below, so the view keeps the requested
        // value.
        statusCopy.isClosed = false;
        statusCopy.curMode = mode;
        statusCopy.curTemperature = temperature;

        // The first such request sets pending and returns unsent, even with no view. The next call
        // with pending true is sent.
        if (needPromptUser && !pending) {
            if (view != null) {
                //应该由用户进行确定温度
                view.onOverTemperature(status.curTemperature);
            }
            pending = true;
            return;
        }

        int value = WaterHeaterUtils.toTemperatureValue(temperature);

        ThirdPlatformCtrlCmdParam param = WaterHeaterCommands.combineControl(device, value, mode);

        sendThirdPlatformCommand(param);

    }

    /**
     * 温度转换。+34之后才是实际的温度
     */
    @Override
    public int levelToTemperature(int temperature) {
        // Inverse of temperatureToLevel: level 1 is 35 degrees.
        return temperature + 34;
    }

    /**
     * 温度转换。实际温度-34
     */
    @Override
    public int temperatureToLevel(int temperature) {
        return temperature - 34;
    }

    @Override
    protected boolean isTimeout() {
        // True while a sent command still waits for a reply within the timeout.
        return timeoutTimer != null && timeoutTimer.isPending();
    }

    @Override
    protected boolean isFilterLow(int surplus) {
        // Low only at exactly 10, exactly 5, or at 0 and below; for example, 7 is not low but 5
        // is.
        return surplus == 10 || surplus == 5 || surplus <= 0;
    }

    /**
     * 关闭设备
     */
    @Override
    public void turnOn() {
        // Sends the power-off command and marks the copy closed; statusCopy must be non-null.
        statusCopy.isClosed = true;

        ThirdPlatformCtrlCmdParam param = WaterHeaterCommands.powerOff(device);

        sendThirdPlatformCommand(param);
    }

    /**
     * 开启设备
     */
    @Override
    public void turnOff() {
        // Sends the power-on command and marks the copy open.
        statusCopy.isClosed = false;
        ThirdPlatformCtrlCmdParam param = WaterHeaterCommands.powerOn(device);
        sendThirdPlatformCommand(param);
    }

    /**
     * 释放资源，停止发送请求。
     */
    @Override
    public void release() {
        super.release();
        // The timer exists only if a command was ever sent.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        BaseRequest2.stopRequests(thirdPlatformControl);
        // Clears a held confirmation so the next request above 50 prompts again.
        pending = false;
    }
}
