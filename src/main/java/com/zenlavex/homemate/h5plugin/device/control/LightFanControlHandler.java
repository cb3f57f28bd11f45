/*
 * Builds light-fan commands. Brightness, mode and swing each map to a single command, and
 * ActionGroup merges several properties into one "combine control" command. Any other action falls
 * back to the shared TurnOn/TurnOff builder.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 照明风扇
 */
public class LightFanControlHandler
        extends BaseControlHandler {

    public LightFanControlHandler(ControlResultListener listener) {
        super(listener);
    }

    @Override
    public CtrlCmdParam buildCtrlParam(Device device, DeviceControlJsRequestParam jsRequestParam) {
        CtrlCmdParam param = null;
        String uid = device.getUid();
        String deviceId = device.getDeviceId();
        String jsAction = jsRequestParam.getAction();
        String value = jsRequestParam.getValue();
        // Stays -1 when the value is missing or not an integer, since any parse exception is only
        // logged.
        int valueInt = -1;
        try {
            valueInt = Integer.valueOf(value);
        } catch (Exception e) {
            MyLogger.kLog().w(e.getMessage());
        }
        if (TextUtils.equals("SetBrightnessPercentage", jsAction)) {
            // The numeric arguments after the action are positional: brightness goes in the second
            // slot, mode in the third and swing in the fourth.
            param = CtrlCmdBuilder.buildUidCmdParam(uid, deviceId, "move to level", 0, valueInt, 0, 0);

        } else if (TextUtils.equals("SetMode", jsAction)) {
            param = CtrlCmdBuilder.buildUidCmdParam(uid, deviceId, "mode", 0, 0, valueInt, 0);

        } else if (TextUtils.equals("OpenSwing", jsAction)) {
            param = CtrlCmdBuilder.buildUidCmdParam(uid, deviceId, "swing", 0, 0, 0, 1);

        } else if (TextUtils.equals("CloseSwing", jsAction)) {
            param = CtrlCmdBuilder.buildUidCmdParam(uid, deviceId, "swing", 0, 0, 0, 0);

        } else if (TextUtils.equals("ActionGroup", jsAction)) {
            HashMap<String, String> properties = jsRequestParam.getProperties();
            // An empty or null properties map leaves param null, so the base class replies with a
            // parameter error.
            if (CollectionUtils.isNotEmptyMap(properties)) {
                int remoteStatus = 0, brightness = 0, mode = 0, swing = 0;
                // Keys are matched exactly and unknown keys are ignored; unmatched fields stay 0.
                // For example, {remotestatus: "off", brightness: "50"} gives remote status 1,
                // brightness 50, mode 0 and swing 0.
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    String key = entry.getKey();
                    String propertyValue = entry.getValue();
                    if (TextUtils.equals("remotestatus", key)) {
                        // Any remote-status text other than "on" is taken as off (1); swing
                        // likewise treats anything but "on" as 0.
                        remoteStatus = TextUtils.equals("on", propertyValue) ? 0 : 1;
                    } else if (TextUtils.equals("brightness", key)) {
                        brightness = Integer.valueOf(propertyValue);
                    } else if (TextUtils.equals("mode", key)) {
                        mode = Integer.valueOf(propertyValue);
                    } else if (TextUtils.equals("swing", key)) {
                        swing = TextUtils.equals("on", propertyValue) ? 1 : 0;
                    }
                }
                param = CtrlCmdBuilder.buildUidCmdParam(uid, deviceId,
                        "combine control", remoteStatus, brightness, mode, swing);
            }
        } else {
            param = buildPowerParam(device, jsRequestParam);
        }
        return param;
    }
}
