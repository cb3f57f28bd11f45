/*
 * Extends the control task so that a request can also carry a pulse-data JSON object.
 * sendPulseControl sets the inherited deviceId, builds a pulse param, and has
 * buildPulseControlRequest write the same fields as the base request plus the pulse data before
 * sending. Results come back through the inherited final callbacks. This path puts nothing in
 * pendingParams, so deviceIdOf always falls back to the deviceId field for these requests.
 */
package com.zenlavex.homemate.model.thirdplatform.control;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.model.thirdplatform.ThirdPlatformParam;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方平台设备带有脉冲的控制请求
 */
public abstract class ThirdPlatformPulseControlTask extends ThirdPlatformControlTask {

    public ThirdPlatformPulseControlTask() {
        // Repeats the 313 command number already set by the base constructor.
        cmd = 0x139;
    }

    /**
     * 封装第三方平台控制请求的报文
     */
    private Command buildPulseControlRequest(ThirdPlatformCtrlPluseCmdParam pluseCmdParam) {
        Command command = null;
        try {
            JSONObject request = new JSONObject();
            request.put(ThirdPlatformParam.NAMESPACE, CONTROL_NAMESPACE);
            request.put(ThirdPlatformParam.REQUESTID, UUID.randomUUID());
            request.put(ThirdPlatformParam.VERSION, "1");
            request.put(ThirdPlatformParam.DEVICEID, pluseCmdParam.getDeviceId());
            request.put(ThirdPlatformParam.ORDER, pluseCmdParam.getOrder());
            request.put(ThirdPlatformParam.VALUE1, pluseCmdParam.getValue1());
            request.put(ThirdPlatformParam.VALUE2, pluseCmdParam.getValue2());
            request.put(ThirdPlatformParam.VALUE3, pluseCmdParam.getValue3());
            request.put(ThirdPlatformParam.VALUE4, pluseCmdParam.getValue4());
            // The pulse data goes in as a JSON object. The whole request is then converted to a
            // string below, so it reaches the server as text.
            request.put(ThirdPlatformCtrlPluseCmdParam.PLUSEDATA, pluseCmdParam.getPluseData());
            JSONObject json = new JSONObject();
            json.put(ThirdPlatformParam.REQUEST, request.toString());
            command = ServerRequestBuilder.createCommand(mContext, json, 313, ServerRequestBuilder.DEFAULT_TARGET, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Redeclared abstract, so concrete subclasses must still implement the result callback.
     */
    @Override
    public abstract void onControlResult(String deviceId, int result, String errorCode);

    public void sendPulseControl(String deviceId, String order, int value1, int value2, int value3, int value4,JSONObject pluseData) {

        this.deviceId = deviceId;
        ThirdPlatformCtrlPluseCmdParam cmdParam = new ThirdPlatformCtrlPluseCmdParam(CONTROL_NAMESPACE, deviceId, order, value1, value2, value3, value4,pluseData);
        Command command = buildPulseControlRequest(cmdParam);
        // No pendingParams entry is stored. If another send changes deviceId before this reply
        // arrives, the deletion or offline handling uses the newer id.
        doRequestAsync(mContext, this, command);
    }

}
