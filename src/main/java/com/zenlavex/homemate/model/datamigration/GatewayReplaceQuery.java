/*
 * Queries the migration state of a gateway as command 319, sending only a uid, and gives onResult
 * both the result code and a parsed GatewayReplace object. requestGatewayReplaceQuery stores the
 * uid, builds the body, keeps the cmd and sends the command asynchronously. Both main-thread
 * callbacks call finishRequest, which unregisters this object and pulls the state out of the reply
 * payload.
 */
package com.zenlavex.homemate.model.datamigration;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据迁移-查询网关迁移状态
 */
public class GatewayReplaceQuery extends BaseRequest2 {
    private static final String uidKey = "uid";
    private static final String gatewayReplaceKey = "gatewayReplace";
    /**
     * Written by requestGatewayReplaceQuery and read by getRequestObject, so the body always
     * carries the uid of the latest call.
     */
    private String uid;

    private void finishRequest(BaseEvent event) {
        unregisterEvent(this);
        int result = event != null ? event.getResult() : 1;
        // Stays null unless the result is 0, a payload exists and its "gatewayReplace" value is a
        // non-empty string. A null event therefore reports result 1 together with a null object.
        GatewayReplace gatewayReplace = null;

        if (event != null && event.getResult() == 0) {
            JSONObject jsonObject = event.getPayloadJson();
            if (jsonObject != null) {
                String str = jsonObject.optString(gatewayReplaceKey);
                if (!StringUtil2.isEmpty(str)) {
                    // The value is a JSON string nested inside the payload, so Gson parses it a
                    // second time into GatewayReplace. Gson throws on malformed JSON, and that
                    // exception is not caught here.
                    gatewayReplace = new Gson().fromJson(str, GatewayReplace.class);
                }
            }
        }
        onResult(result, gatewayReplace);
    }

    /**
     * 获取请求体
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(uidKey, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 请求结果
     */
    public void onResult(int result, GatewayReplace gatewayReplace) {

    }

    public void requestGatewayReplaceQuery(String uid) {
        this.uid = uid;
        Command command = ServerRequestBuilder.sendCommand(319, getRequestObject());
        this.cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * Both callbacks run the base handling and then finishRequest, so onResult fires once per
     * reply.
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
