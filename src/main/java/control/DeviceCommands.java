/*
 * Builds control-command parameters for a device by passing its uid, its device id, a command name
 * and four integers to CtrlCmdBuilder.buildUidCmdParam. Each method only returns the built
 * parameter and sends nothing, so the caller decides when to send it.
 */
package control;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;

public class DeviceCommands {
    /**
     * The device must not be null because its getters are called directly. val goes into the
     * second of the four integers and the rest are zero, the same layout modeSettingParam uses.
     */
    public static CtrlCmdParam temperatureSettingParam(Device device, int val) {
        return CtrlCmdBuilder.buildUidCmdParam(
                device.getUid(),
                device.getDeviceId(),
                "temperature setting",
                0,
                val,
                0,
                0
        );
    }

    public static CtrlCmdParam modeSettingParam(Device device, int val) {
        return CtrlCmdBuilder.buildUidCmdParam(
                device.getUid(),
                device.getDeviceId(),
                "mode setting",
                0,
                val,
                0,
                0
        );
    }

    public static CtrlCmdParam onParam(Device device) {
        return CtrlCmdBuilder.buildUidCmdParam(
                device.getUid(),
                device.getDeviceId(),
                "on",
                0,
                0,
                0,
                0
        );
    }

    /**
     * Unlike onParam, this passes 1 rather than 0 as the first of the four integers.
     */
    public static CtrlCmdParam offParam(Device device) {
        return CtrlCmdBuilder.buildUidCmdParam(
                device.getUid(),
                device.getDeviceId(),
                "off",
                1,
                0,
                0,
                0
        );
    }
}
