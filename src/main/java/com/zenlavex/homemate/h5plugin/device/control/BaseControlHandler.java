/*
 * Turns a JS device-control request into one device command and reports the outcome back.
 * control() asks the subclass for a CtrlCmdParam through buildCtrlParam and sends it with the
 * optional RequestConfig from createRequestConfig. It then turns the asynchronous result into a JS
 * response plus a listener call. The DeviceControlCommands instance is created on the first
 * control() call and stopped by release(). buildPowerParam is the shared fallback that subclasses
 * use for plain TurnOn and TurnOff.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.control.DeviceControlCommands;

import app.util.JsResponseFactory;
import wendu.dsbridge.CompletionHandler;

public abstract class BaseControlHandler extends ControlHandler {
    private DeviceControlCommands controller;
    private ControlResultListener resultListener;

    public BaseControlHandler(ControlResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void control(Device device,
                        DeviceControlJsRequestParam jsRequestParam,
                        CompletionHandler<String> callback) {
        // The controller is created lazily on the first call and then reused for the rest of this
        // handler's life.
        if (controller == null) {
            controller = new DeviceControlCommands(ViHomeApplication.getContext()) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    stopProcessResult();
                    // Error code 0 yields an empty success response. Any other code is passed to
                    // the JS side unchanged, unlike the dispatcher's generic path, which remaps
                    // some codes.
                    if (result.errorCode == 0) {
                        callback.complete(JsResponseFactory.buildEmptyResponse());
                    } else {
                        callback.complete(JsResponseFactory.buildStatusResponse(result.errorCode));
                    }
                    if (resultListener != null) {
                        resultListener.onResult(result.errorCode);
                    }
                }
            };
        }
        CtrlCmdParam ctrlCmdParam = buildCtrlParam(device, jsRequestParam);
        // A null parameter means the subclass did not recognise the action or value. The JS side
        // then gets an error response with code 1, and no command is sent.
        if (ctrlCmdParam == null) {
            callback.complete(JsResponseFactory.buildErrorResponse(1, "控制参数错误。" + ctrlCmdParam));
        } else {
            controller.startControlDevice(ctrlCmdParam, createRequestConfig(device, jsRequestParam));
        }

    }

    @Override
    public void release() {
        super.release();
        BaseRequest2.stopRequests(controller);
    }

    public abstract CtrlCmdParam buildCtrlParam(Device device,
                                                DeviceControlJsRequestParam jsRequestParam);

    /**
     * Returns null by default; subclasses may override it to supply a configuration that is passed
     * to startControlDevice.
     */
    public RequestConfig createRequestConfig(Device device,
                                             DeviceControlJsRequestParam jsRequestParam) {
        return null;
    }

    /**
     * TurnOn maps to command "on" with first numeric argument 0, and TurnOff maps to "off" with 1.
     * Any other action returns null, which control() reports as a parameter error.
     */
    public CtrlCmdParam buildPowerParam(Device device,
                                        DeviceControlJsRequestParam jsRequestParam) {
        if (TextUtils.equals("TurnOn", jsRequestParam.getAction())) {
            return CtrlCmdBuilder.buildUidCmdParam(device.getUid(), device.getDeviceId(), "on",
                    0,
                    0, 0, 0);

        } else if (TextUtils.equals("TurnOff", jsRequestParam.getAction())) {
            return CtrlCmdBuilder.buildUidCmdParam(device.getUid(), device.getDeviceId(), "off",
                    1,
                    0, 0, 0);
        }
        return null;
    }
}
