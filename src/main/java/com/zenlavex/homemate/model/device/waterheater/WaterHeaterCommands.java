/*
 * Builds third-party control parameters for a water heater: each factory fills a
 * ThirdPlatformCtrlCmdParam with the "Device.Control" command, the device id, an action string and
 * four integers in a fixed order.
 */
package com.zenlavex.homemate.model.device.waterheater;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;

/**
 * 热水器命令封装
 * 提供热水器第三方控制指令的构造方法
 */
public class WaterHeaterCommands {

    
    /**
     * 构建模式设定命令
     * 命令: "mode setting"
     */
    public static ThirdPlatformCtrlCmdParam modeSetting(Device device, int mode, int temperature) {
        // Mode goes in the second integer slot and temperature in the fourth; the first and third
        // slots are 0.
        return new ThirdPlatformCtrlCmdParam(
                "Device.Control",
                device.getDeviceId(),
                "mode setting",
                0,
                mode,
                0,
                temperature);
    }
    
    /**
     * 构建组合控制命令
     * 命令: "combine control"
     */
    public static ThirdPlatformCtrlCmdParam combineControl(Device device, int mode, int temperature) {
        // Unlike modeSetting, this passes temperature in the second integer slot and mode in the
        // fourth.
        return new ThirdPlatformCtrlCmdParam(
                "Device.Control",
                device.getDeviceId(),
                "combine control",
                0,
                temperature,
                0,
                mode);
    }
    
    /**
     * 构建关机命令
     * 命令: "off"
     */
    public static ThirdPlatformCtrlCmdParam powerOff(Device device) {
        // Differs from powerOn only in the action string and the 1 in the first integer slot;
        // every other slot is 0.
        return new ThirdPlatformCtrlCmdParam(
                "Device.Control",
                device.getDeviceId(),
                "off",
                1,
                0,
                0,
                0);
    }
    
    /**
     * 构建开机命令
     * 命令: "on"
     */
    public static ThirdPlatformCtrlCmdParam powerOn(Device device) {
        return new ThirdPlatformCtrlCmdParam(
                "Device.Control",
                device.getDeviceId(),
                "on",
                0,
                0,
                0,
                0);
    }
}
