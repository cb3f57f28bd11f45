/*
 * Queries the state of a Bluetooth gateway sub-device through a pass-through command and reports
 * the outcome through the overridable onStateResult hook. Both the success and failure handlers
 * call it after their superclass handlers run. requestBlueExtAddr wraps the uid and a data object
 * with type 1 into the command. A reply whose data type is 1 also carries blueExtAddr; any other
 * type reports an empty address.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取蓝牙设备状态请求，也可获取蓝牙设备的配网扩展地址
 */
public class BlueDeviceRequest extends PassThroughRequestModel {

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // No payload is read on failure, so type and state are both reported as 0 with an empty
        // address, and only the event's result tells the outcome apart.
        int state = 0;
        int result = baseEvent.getResult();
        onStateResult(result, 0, state,"");
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        int result = baseEvent.getResult();
        JSONObject payload = baseEvent.getPayloadJson();
        try {
            // getJSONObject throws when "data" is absent, which skips onStateResult entirely; a
            // missing type or state reads as 0 through optInt.
            JSONObject dataJSON = payload.getJSONObject("data");
            int type = dataJSON.optInt("type");
            int state = dataJSON.optInt("state");
            String blueExtAddr = "";
            if (type == 1) {
                blueExtAddr = dataJSON.optString("blueExtAddr");
            }
            onStateResult(result, type, state,blueExtAddr);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * 蓝牙设备状态回调
     *
     * @param result      返回结果 0表示成功，非0返回失败状态
     * @param type        内容类型 1配网扩展地址
     * @param state       状态
     * @param blueExtAddr type为1时的配网扩展地址，否则为空
     */
    public void onStateResult(int result, int type, int state,String blueExtAddr) {

    }

    /**
     * 请求蓝牙设备配网路由地址
     *
     * @param blueDeviceUid 蓝牙网关子设备的Uid
     */
    public void requestBlueExtAddr(String blueDeviceUid) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", blueDeviceUid);
            JSONObject data = new JSONObject();
            data.put("type", 1);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // The JSON could not be built, so no command exists; the failure is reported with 1
            // instead of sending anything.
            callbackFail(1);
            return;
        }
        Command command = getCommand(jsonObject);
        request(command);
    }
}
