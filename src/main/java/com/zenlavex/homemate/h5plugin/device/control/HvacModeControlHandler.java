/*
 * Sets an HVAC mode through HvacControlManager and completes the JS callback from its asynchronous
 * result: empty on 0, a status response otherwise, and a fail response when the value is not an
 * integer.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.model.device.hvac.HvacControlManager;

import app.util.JsResponseFactory;
import wendu.dsbridge.CompletionHandler;

public class HvacModeControlHandler extends ControlHandler {

    @Override
    public void control(Device device, DeviceControlJsRequestParam jsRequestParam, CompletionHandler<String> callback) {
        int value;
        try {
            value = Integer.valueOf(jsRequestParam.getValue());
            // The manager is created per call, and its result override completes this call's
            // callback after running the default handling.
            HvacControlManager controlHvacModeManager = new HvacControlManager() {
                @Override
                public void onControlResult(int i) {
                    super.onControlResult(i);
                    if (i == 0) {
                        callback.complete(JsResponseFactory.buildEmptyResponse());
                    } else {
                        callback.complete(JsResponseFactory.buildStatusResponse(i));
                    }
                }
            };
            // The command is addressed by the device uid alone, with the parsed mode value.
            controlHvacModeManager.controlHvac(device.getUid(), value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            callback.complete(JsResponseFactory.buildFailResponse());
        }

    }
}
