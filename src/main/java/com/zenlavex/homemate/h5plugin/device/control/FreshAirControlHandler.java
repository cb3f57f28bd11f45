/*
 * Builds fresh-air control commands. SetFreshAirMode and SetAutoMode become mode commands, and
 * everything else falls back to the shared TurnOn/TurnOff builder. For most fresh-air types,
 * calcFreshAirValue rebuilds the packed value from the device's stored status, so only the
 * requested field changes and the others keep their current state. Type 141 instead receives the
 * raw requested mode value.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;

public class FreshAirControlHandler extends BaseControlHandler {

    public FreshAirControlHandler(ControlResultListener listener) {
        super(listener);
    }

    @Override
    public CtrlCmdParam buildCtrlParam(Device device, DeviceControlJsRequestParam jsRequestParam) {
        String action;
        String attribute = jsRequestParam.getAttribute();
        // The request value is parsed once for every action. A missing or non-numeric value is
        // logged and left at 0.
        int freshAirMode = 0;
        try {
            freshAirMode = Integer.parseInt(jsRequestParam.getValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (TextUtils.equals("SetFreshAirMode", jsRequestParam.getAction())) {
            if (TextUtils.equals("freshAirMode", attribute)) {
                // Type 141 gets the requested mode as is. Other types get it packed as the
                // fan-speed field with the active switch 0, under the "cycle mode" action.
                if (device.getDeviceType() == 141) {
                    action = "fresh air mode setting";
                } else {
                    freshAirMode = calcFreshAirValue(device, freshAirMode, 0);
                    action = "cycle mode";
                }
                return CtrlCmdBuilder.buildUidCmdParam(device.getUid(), device.getDeviceId(), action,
                        0, freshAirMode, 0, 0);
            }
        } else if (TextUtils.equals("SetAutoMode", jsRequestParam.getAction())) {
            if (TextUtils.equals("autoMode", attribute)) {
                // Only the value 1 enables auto mode. The fan speed is passed as -1 so it is kept
                // from the stored status, and the active switch is set to 1. Any other value falls
                // through to buildPowerParam, which returns null for this action, so control()
                // replies with a parameter error.
                if (1 == freshAirMode) {
                    freshAirMode = calcFreshAirValue(device, -1, 1);
                    action = "operate mode";
                    return CtrlCmdBuilder.buildUidCmdParam(device.getUid(), device.getDeviceId(), action,
                            0, freshAirMode, 0, 0);
                }
            }

        }
        return buildPowerParam(device, jsRequestParam);
    }

    /**
     * Uses the stored status, or the device type's default status when none is stored. Every field
     * except fanSpeed and activeSwitch is derived from the status value2.
     */
    private int calcFreshAirValue(Device device, int fanSpeed, int activeSwitch) {
        Action action = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        if (action == null) {
            action = DeviceTypeUtil.createDefaultStatus(device);
        }
        //风扇
        if (fanSpeed == -1) {
            fanSpeed = DeviceValueUtil.getLevelByRange30(action.getValue2());
        }
        int timingSwitchCount = DeviceValueUtil.getScaledValue(action.getValue2());
        int powerLimit = DeviceValueUtil.getLevelByRange26(action.getValue2());
        int shabbyFilterSave = DeviceValueUtil.getLevelByRange28(action.getValue2());
        int airQualitySpm = DeviceValueUtil.getLevelByRange7(action.getValue2());
        // Each field is passed followed by a second argument, in the order 1, 8, 2, 2, 2, 1, 1.
        // The third field is always 0, and the timing count is divided by 100 before packing.
        return ConvertUtil.packSevenFields(
                airQualitySpm, 1,
                timingSwitchCount / 100, 8,
                0, 2,
                powerLimit, 2,
                shabbyFilterSave, 2,
                fanSpeed, 1,
                activeSwitch, 1);
    }
}
