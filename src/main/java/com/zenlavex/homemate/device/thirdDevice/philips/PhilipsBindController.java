/*
 * Starts a third-party bind request for one device and holds the state that the callback and retry
 * task read through the static accessors: the Handler for result messages, the retry counter and
 * the current bind task. Each bind call resets the counter and replaces the task, so retries and
 * stop act on the latest request.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

import android.os.Handler;

import com.zenlavex.homemate.model.thirdplatform.bind.ThirdPlatformBindDeviceTask;

import org.json.JSONObject;

public class PhilipsBindController {

    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;
    private Handler handler;

    private ThirdPlatformBindDeviceTask bindTask;


    public PhilipsBindController(Handler handler) {
        this.handler = handler;
    }

    public void bind(String deviceId, JSONObject bindObj) {
        retryCount = 0;
        bindTask = new BindCallback(this, deviceId, bindObj);
        bindTask.bindDeviceWithParams(deviceId, bindObj);
    }

    public void stop() {
        if (bindTask != null) {
            bindTask.stopRequest();
        }
    }

    static ThirdPlatformBindDeviceTask getBindTask(PhilipsBindController controller) {
        return controller.bindTask;
    }

    static int getRetryCount(PhilipsBindController controller) {
        return controller.retryCount;
    }

    static void setRetryCount(PhilipsBindController controller, int retryCount) {
        controller.retryCount = retryCount;
    }

    static Handler getHandler(PhilipsBindController controller) {
        return controller.handler;
    }

}
