/*
 * Sends a request that binds a device to a third-party skill and hands the outcome to a subclass
 * through onBindResult. bindDevice or bindDeviceWithParams first records the device id in a field.
 * It then wraps the skill id and extension data in a param, has buildBindRequest turn that into a
 * Command, and sends it with doRequestAsync. The inherited main-thread callbacks then run the
 * success or failure override, and each calls stopProcessResult before reporting. The deviceId
 * field is shared by the sending and callback steps, so a second bind sent before the first answer
 * arrives replaces the id used on failure.
 */
package com.zenlavex.homemate.model.thirdplatform.bind;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.ThirdPlatformParam;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.UUID;

import executor2.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方平台绑定设备的抽象类
 */
public abstract class ThirdPlatformBindDeviceTask extends BaseRequest2 {

    /**
     * Stamped into every bind request and compared with the namespace of a successful response; a
     * response with any other namespace produces no callback.
     */
    public static final String BIND_NAMESPACE = "Skill.BindDevice";
    /**
     * Id from the most recent bind call; it is read only by the failure callback.
     */
    private String deviceId;

    public ThirdPlatformBindDeviceTask() {
        // 0x139 is 313, the same command number that buildBindRequest passes to createCommand.
        cmd = 0x139;
    }

    /**
     * 封装绑定设备的请求报文
     */
    private Command buildBindRequest(ThirdPlatformBindDeviceCmdParam cmdParam) {
        Command command = null;
        try {
            JSONObject request = new JSONObject();
            request.put(ThirdPlatformParam.NAMESPACE, BIND_NAMESPACE);
            // A new random UUID is used on each call, so every send carries a distinct request id.
            request.put(ThirdPlatformParam.REQUESTID, UUID.randomUUID());
            request.put(ThirdPlatformParam.USERID, UserAccountPreferences.getUserId(ViHomeApplication.getContext()));
            request.put(ThirdPlatformParam.FAMILYID, FamilyHelper.getCurrentFamilyId());
            request.put(ThirdPlatformParam.VERSION, "1");
            request.put(ThirdPlatformParam.PREFIXID, cmdParam.prefixId);
            request.put(ThirdPlatformParam.EXTENSIONS, cmdParam.extensions);
            request.put(ThirdPlatformParam.LANGUAGE, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()));
            JSONObject json = new JSONObject();
            // The inner request is stored as a JSON string, not a nested object, so the payload is
            // JSON text inside JSON.
            json.put(ThirdPlatformParam.REQUEST, request.toString());
            command = ServerRequestBuilder.createCommand(mContext, json, 313, ServerRequestBuilder.DEFAULT_TARGET, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Returns null when any put throws JSONException, and callers still pass that null on to
        // doRequestAsync.
        return command;
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        stopProcessResult();
        // A failure carries no device data, so the callback gets a Device holding only the id
        // saved by bindDevice or bindDeviceWithParams, with result 1.
        Device device = new Device();
        device.setDeviceId(deviceId);
        onBindResult(device, 1);
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        stopProcessResult();
        // Any exception is logged and onBindResult is not called. This covers a missing payload,
        // unparseable text, or an empty response string that Gson turns into null, which then
        // fails on getNamespace.
        try {
            JSONObject payload = event.getPayloadJson();
            String res = payload.optString("response");
            Gson gson = GsonHolder.getInstance().getGson();
            ThirdPlatformBindDeviceResponse response = gson.fromJson(res, ThirdPlatformBindDeviceResponse.class);
            if (BIND_NAMESPACE.equals(response.getNamespace())) {
                // The device and the status come straight from the parsed response, and the status
                // is passed on unchanged as the result.
                onBindResult(response.getDevice(), response.getStatus());
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Records the id, then builds extensions with verificationCode and deviceID keys; if a put
     * throws, the exception is printed and no request is sent.
     */
    public void bindDevice(String deviceId, String skillId, String vericationCode) {
        this.deviceId = deviceId;
        JSONObject extensionObj = new JSONObject();
        try {
            extensionObj.put("verificationCode", vericationCode);
            extensionObj.put("deviceID", deviceId);
            ThirdPlatformBindDeviceCmdParam cmdParam = new ThirdPlatformBindDeviceCmdParam(BIND_NAMESPACE, skillId, extensionObj);
            Command command = buildBindRequest(cmdParam);
            doRequestAsync(mContext, this, command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindDeviceWithParams(String skillId, JSONObject extensionObj) {
        // Reads the id from the extensions' deviceID key. It stays null when extensionObj is null
        // or lacks that key, so a failure callback would then report a Device with a null id.
        deviceId = extensionObj != null ? extensionObj.optString("deviceID", null) : null;
        ThirdPlatformBindDeviceCmdParam cmdParam = new ThirdPlatformBindDeviceCmdParam(BIND_NAMESPACE, skillId, extensionObj);
        Command command = buildBindRequest(cmdParam);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 绑定设备得到消息回调
     */
    public abstract void onBindResult(Device device, int result);
}
