/*
 * Sends one control order for a device id with four integer parameters, and reports only success
 * or failure to a subclass. Unlike the other request classes here, the body carries no user or
 * family id, only the device fields, language "zh" and version "1". startRequest builds a fresh
 * command from its arguments on each call. onEventMainThread accepts events with a matching serial
 * and code 313, stops the request, and maps result 0 to true.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.PageableRequest;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备控制接口
 */
public abstract class ThirdPlatDeviceControlRequest extends PageableRequest {
    //设备控制接口
    public static final String REQUEST_SPACE = "Device.Control";

    public ThirdPlatDeviceControlRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 第三方设备控制接口命令
     *
     * @param deviceId 设备id
     * @param order 控制指令
     * @param value1 控制参数1
     * @param value2 控制参数2
     * @param value3 控制参数3
     * @param value4 控制参数4
     */
    private Command getCmd(String deviceId, String order, int value1, int value2, int value3, int value4) {
        JSONObject request;

        JSONObject cmdJson = null;
        try {
            request = new JSONObject();
            request.put("namespace", REQUEST_SPACE);
            request.put("requestId", UUID.randomUUID());
            // Version is the string "1", and language is fixed to "zh".
            request.put("version", "1");
            request.put("language", "zh");
            request.put("deviceId", deviceId);
            request.put("order", order);
            // The four values are written as JSON numbers under value1 to value4, in the order
            // they were passed to startRequest.
            request.put("value1", value1);
            request.put("value2", value2);
            request.put("value3", value3);
            request.put("value4", value4);
            cmdJson = new JSONObject();
            // The request is embedded as JSON text under "request".
            cmdJson.put("request", request.toString());
            MyLogger.wulog().i("获取技能情景列表接口 --- 请求---> "+cmdJson);
            // Uses command code 313 and the default serial, the same code the response handler
            // checks.
            return ServerRequestBuilder.buildCommand(mContext, cmdJson, 313, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);

        }
        // Returned only after a JSONException, and the null is then passed to doRequestAsync.
        return null;
    }

    /*=======================================Response==============================*/
    public final void onEventMainThread(ThirdPlatBaseEvent event) {
        long serial = event.getSerial();
        // Events with another serial or another code are ignored and do not stop this request.
        if (needProcess(serial)) {
            if (event.getCmd() == 313) {
                MyLogger.zlog().i("获取技能情景列表接口--返回--> "+event);
                stopRequest(serial);
                // A result of 0 means success, and any other value means failure.
                if (event.getResult() == 0) {
                    onResultSuc(true);
                } else {
                    onResultSuc(false);
                }
            }
        }
    }

    public abstract void onResultSuc(boolean isSuc);

    public void startRequest(String deviceId, String order, int value1, int value2, int value3, int value4) {
        // Has no Context check, so it is called with whatever Context was given to the
        // constructor.
        doRequestAsync(mContext, this, getCmd(deviceId,order,value1,value2,value3,value4));
    }

}
