/*
 * Sends the answer to a gateway replacement during data migration to the server as command 324,
 * carrying only the replacement ID, and reports a single int result through onResult.
 * requestGatewayReplaceId stores the ID, builds the JSON body through getRequestObject, keeps the
 * command's cmd and sends the command asynchronously. The success and failure callbacks on the
 * main thread both end in finishRequest, so a caller gets exactly one onResult for either outcome.
 */
package com.zenlavex.homemate.model.datamigration;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据迁移-回复网关替换请求
 */
public class GatewayReplaceIdRequest extends BaseRequest2 {

    private static final String gatewayReplaceIdKey = "gatewayReplaceId";

    private String gatewayReplaceId;

    /**
     * Unregisters first, then maps the event to a result. A null event gives 1, and a result of
     * 528 (a request already handled) is reported as success, so 528 becomes 0. Any other code
     * passes through unchanged, so 3 stays 3.
     */
    private void finishRequest(BaseEvent event) {
        unregisterEvent(this);
        int result = event != null ? event.getResult() : 1;
        //已处理的请求 回调成功
        if (event != null && event.getResult() == 528) {
            result = 0;
        }
        onResult(result);
    }

    /**
     * 获取请求体
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(gatewayReplaceIdKey, gatewayReplaceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 请求结果
     */
    public void onResult(int result) {

    }

    /**
     * 请求回复网关替换消息
     */
    public void requestGatewayReplaceId(String gatewayReplaceId) {
        // The field has to be set before getRequestObject runs, because the body is built from it.
        this.gatewayReplaceId = gatewayReplaceId;
        Command command = ServerRequestBuilder.sendCommand(324, getRequestObject());
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * Each callback runs the base handling before finishRequest, so both paths report in the same
     * way.
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        finishRequest(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        finishRequest(event);
    }
}
