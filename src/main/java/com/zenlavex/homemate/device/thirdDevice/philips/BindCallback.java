/*
 * Turns the result of a third-party bind request into messages on the controller's Handler.
 * Success posts what 8 with the bound Device as obj. Two specific error codes schedule a delayed
 * retry of the same request. Any other code posts what 9 with the code in arg1. The retry counter
 * lives on the controller, which resets it on each new bind.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.thirdplatform.bind.ThirdPlatformBindDeviceTask;

import org.json.JSONObject;

class BindCallback extends ThirdPlatformBindDeviceTask {
    final PhilipsBindController controller;
    final String deviceId;
    final JSONObject bindObj;

    BindCallback(PhilipsBindController controller, String deviceId, JSONObject bindObj) {
        this.controller = controller;
        this.deviceId = deviceId;
        this.bindObj = bindObj;
    }

    @Override
    public void onBindResult(Device bindEdDevice, int error) {
        String d = "device=" + (bindEdDevice != null ? bindEdDevice.toString() : "bindEdDevice is null");
        MyLogger.wulog().i(d + " result=" + error);
        if (error == 0) {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = bindEdDevice;
            PhilipsBindController.getHandler(controller).sendMessage(msg);
        } else if ((error == 10258 || error == 10322) && PhilipsBindController.getRetryCount(controller) < 3) {
            // 指定错误码时延时重试，最多3次
            PhilipsBindController.setRetryCount(controller, PhilipsBindController.getRetryCount(controller) + 1);
            // Retries are allowed while the count is 0, 1 or 2, so a fourth matching error reaches
            // the last branch and posts what 9. The retry runs 3000 ms later on the Handler's
            // thread.
            PhilipsBindController.getHandler(controller).postDelayed(new BindRetryTask(this), 3000);
        } else {
            Message msg = new Message();
            msg.what = 9;
            msg.arg1 = error;
            PhilipsBindController.getHandler(controller).sendMessage(msg);
        }
    }
}
