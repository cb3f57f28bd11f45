/*
 * Sends object-model control orders to a device as pass-through requests with cmd 289. Callers use
 * on, off, sendProperty or objectModelControlExecAction, and each ends in sendCommand. sendCommand
 * wraps deviceId, order, defaultResponse and up to three JSON parts (properties, action, dcmd) in
 * a type 18 data object under the uid. Replies arrive on the main thread: on success, a status in
 * a type 18 data object replaces the event result. Both outcomes then reach onControlResult for
 * subclasses.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PassThroughRequestModel;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物模型控制请求
 */
public class ObjectModelControlRequest extends PassThroughRequestModel {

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
     * These are key names inside the data object built by sendCommand.
     */
    public static final String DEFAULT_RESPONSE = "defaultResponse";
    public static final String PROPERTIES = "properties";


    /**
     * Holds the deviceId of the last sendCommand call.
     */
    private String deviceId;

    public ObjectModelControlRequest() {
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
                // For example, {type:18, status:3} makes the result 3. A missing status reads as
                // the -1 default and leaves the result unchanged.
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
        return getCommand(jsonObject, RequestConfig.getAllRequestStateConfig(mContext, uid));
    }


    public void objectModelControlExecAction(String uid, String deviceId, int defaultResponse, String order, String name, String arg, Object value) {
        UserAccountPreferences.getLastLoginUserName(mContext);
        JSONObject params = new JSONObject();
        JSONObject properties = new JSONObject();
        JSONObject cmdObj = new JSONObject();
        MyLogger.ylog().i("objectModelControlExecAction: cmd\": 15 ," + order + "，" + name + "，" + arg + "，" + value);
        try {
            // The order decides where value goes. For "set property", a JSONObject value becomes
            // the properties; for "exec cmd", it becomes the dcmd object. Otherwise name, an
            // optional arg and an optional value fill the action params. For example, "set
            // property" with a String value falls through to params, giving {name, value}.
            if (order.equals("set property") && value instanceof JSONObject) {
                properties = (JSONObject) value;
            } else if (order.equals("exec cmd") && value instanceof JSONObject) {
                cmdObj = (JSONObject) value;
            } else {
                params.put("name", name);
                if (arg != null) {
                    params.put("arg", arg);
                }
                if (value != null) {
                    params.put("value", value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here sendCommand always gets defaultResponse 0 and three non-null objects. The unfilled
        // ones are empty, so they are sent as {} rather than left out.
        sendCommand(uid, deviceId, order, 0, properties, params, cmdObj);
    }

    /**
     * 关闭操作
     */
    public void off(String uid, String deviceId) {
        // params and cmdObj are null here, so the payload carries only properties, not action or
        // dcmd.
        sendCommand(uid, deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.getOffProperties(), null, null);
    }

    /**
     * 打开操作
     */
    public void on(String uid, String deviceId) {
        sendCommand(uid, deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.getOnProperties(), null, null);
    }


    public void sendProperty(Device device, String name, Object value) {
        // This goes through objectModelControlExecAction with order "set property". A JSONObject
        // value therefore becomes properties, while any other value is sent as action {name,
        // value}.
        objectModelControlExecAction(device.getUid(), device.getDeviceId(), 0, "set property", name, null, value);
    }


    /**
     * 控制设备
     */
    public void sendCommand(String uid, String deviceId, String order, int defaultResponse, JSONObject properties, JSONObject params, JSONObject cmdObj) {
        try {
            this.deviceId = deviceId;
            JSONObject dataTodeviceObj = new JSONObject();
            dataTodeviceObj.put(TYPE, 18);
            dataTodeviceObj.put("deviceId", deviceId);
            dataTodeviceObj.put(ORDER, order);
            dataTodeviceObj.put(DEFAULT_RESPONSE, defaultResponse);
            // If properties, params or cmdObj is null, put removes the key, so the payload carries
            // no such entry. params goes as "action" and cmdObj as "dcmd", as in control cmd 15.
            dataTodeviceObj.put(PROPERTIES, properties);
            dataTodeviceObj.put("action", params);
            dataTodeviceObj.put("dcmd", cmdObj);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put(DATA, dataTodeviceObj);
            // buildCommand takes its options from getAllRequestStateConfig for this uid.
            request(buildCommand(uid, jsonObject));
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // JSON errors are logged and reported through callbackFail with code 1, and nothing is
            // sent.
            callbackFail(1);
        }
    }
}
