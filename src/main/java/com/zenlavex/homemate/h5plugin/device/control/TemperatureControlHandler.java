/*
 * Converts a SetTemperature request on attribute "temperature" into a "temperature setting"
 * command; any other request falls back to the shared TurnOn/TurnOff builder.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;

public class TemperatureControlHandler extends BaseControlHandler {

    public TemperatureControlHandler(ControlResultListener listener) {
        super(listener);
    }

    @Override
    public CtrlCmdParam buildCtrlParam(Device device, DeviceControlJsRequestParam jsRequestParam) {
        if (TextUtils.equals("SetTemperature", jsRequestParam.getAction())
                && TextUtils.equals("temperature", jsRequestParam.getAttribute())) {
            // The JS value is in hundredths and is cut to whole degrees by integer division, and
            // 10 is subtracted before sending. For example, "2650" gives 26, and 16 is sent with
            // the first numeric argument 8.
            int value = Integer.valueOf(jsRequestParam.getValue()) / 100;
            return CtrlCmdBuilder.buildUidCmdParam(device.getUid(),
                    device.getDeviceId(), "temperature setting",
                    8, value - 10, 0, 0);

        }
        return buildPowerParam(device, jsRequestParam);

    }
}
