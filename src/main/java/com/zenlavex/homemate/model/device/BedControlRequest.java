/*
 * Sends a bed control order to a device as a pass-through request with cmd 289. sendBedControl
 * wraps the order and state in a type 18 data object under the user's uid and issues the request.
 * Replies are handled on the main thread. On success, a status field in a type 18 data object
 * replaces the event result. Both success and failure end in onControlResult, which subclasses
 * override to react.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PassThroughRequestModel;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 床控制请求
 * {
 * "type": 18,
 * "order": "ble_bed_control",
 * "deviceId": "xxx",
 * "value1": 0,
 * "value2": 1
 * }
 */
public class BedControlRequest extends PassThroughRequestModel {

    /**
     * 设备第三方Id
     */
    public static final String THIRD_ID = "thirdId";

    /**
     * 透传数据
     */
    public static final String DATA = "data";

    /**
     * 类型
     */
    public static final String TYPE = "type";

    /**
     * 指令
     */
    public static final String ORDER = "order";

    /**
     * Both fields are set by sendBedControl, from its deviceId and order arguments.
     */
    private String deviceId;
    private int value1;

    public BedControlRequest() {
        // cmd is a field of the base request, set here before any send.
        cmd = 289;
    }

    /**
     * 请求失败
     */
    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Failure skips the status parsing and passes the event on as the base class left it.
        onControlResult(event);
    }

    /**
     * 请求成功
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        JSONObject jsonObject = event.getPayloadJson();
        if (null != jsonObject) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            if (null != dataObject) {
                int type = dataObject.optInt(TYPE);
                // Only a type 18 reply is checked for a status. -1 is the optInt default, so a
                // missing or non-numeric status leaves the result unchanged. For example, data
                // {type:18, status:2} sets the result to 2.
                if (18 == type) {
                    int status = dataObject.optInt("status", -1);
                    if (-1 != status) {
                        event.setResult(status);
                    }
                }
            }
        }
        onControlResult(event);
    }

    /**
     * 控制结果
     */
    public void onControlResult(BaseEvent event) {

    }

    /**
     * 构造命令
     */
    private Command buildCommand(String uid, JSONObject jsonObject) {
        // Request options come from RequestConfig.getAllRequestStateConfig for this uid.
        return getCommand(jsonObject, RequestConfig.getAllRequestStateConfig(mContext, uid));
    }

    /**
     * 控制设备
     *
     * @param order 对应value1
     * @param state 对应value2
     */
    public void sendBedControl(String uid, String deviceId, int order, int state) {
        try {
            this.value1 = order;
            this.deviceId = deviceId;
            // Example: order 3 with state 1 gives {type:18, order:"ble_bed_control", deviceId,
            // value1:3, value2:1}. That object is then wrapped as {uid, data:{...}}.
            JSONObject dataTodeviceObj = new JSONObject();
            dataTodeviceObj.put(TYPE, 18);
            dataTodeviceObj.put(ORDER, "ble_bed_control");
            dataTodeviceObj.put("deviceId", deviceId);
            dataTodeviceObj.put("value1", order);
            dataTodeviceObj.put("value2", state);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put(DATA, dataTodeviceObj);
            request(buildCommand(uid, jsonObject));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // When building the JSON throws, request is never called. The failure is reported
            // through callbackFail with code 1.
            callbackFail(1);
        }
    }
}
