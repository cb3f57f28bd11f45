/*
 * Maps humidifier requests to named commands. TurnOff sends "off" with remote status 1, and any
 * other action picks a mode name from the numeric request value. An unknown mode yields null,
 * which the base class reports as a parameter error.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;

public class HumidifierControlHandler extends BaseControlHandler {
    public HumidifierControlHandler(ControlResultListener listener) {
        super(listener);
    }

    /**
     * Values 1, 2 and 3 map to humidify, dehumidify and automatic. Any other value returns an
     * empty string, which buildCtrlParam turns into null.
     */
    private String modeName(int mode) {
        String modeName = "";
        switch (mode) {
            case 1:
                modeName = "humidify";
                break;
            case 2:
                modeName = "dehumidify";
                break;
            case 3:
                modeName = "automatic";
                break;
            default:
                break;
        }
        return modeName;
    }

    @Override
    public CtrlCmdParam buildCtrlParam(Device device, DeviceControlJsRequestParam jsRequestParam) {
        String strAction = null;
        int remoteStatus = 0;
        if (TextUtils.equals("TurnOff", jsRequestParam.getAction())) {
            strAction = "off";
            remoteStatus = 1;
        } else {
            // Every action other than TurnOff is treated as a mode change, so the request value
            // must be an integer; for example, "2" selects dehumidify.
            strAction = modeName(Integer.valueOf(jsRequestParam.getValue()));
        }
        if (TextUtils.isEmpty(strAction)) {
            return null;
        }
        return CtrlCmdBuilder.buildUidCmdParam(device.getUid(), device.getDeviceId(), strAction,
                remoteStatus, 0, 0, 0);
    }
}
