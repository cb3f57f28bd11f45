/*
 * Describes a GET request for an air conditioner's current state, identified by deviceId, rid or
 * both, and both are optional. The response data arrives as a JSON string. request(IRequestResult)
 * turns that string into an ACStateV2 with JsonParser2 before handing it to the callback.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;

/**
 * seldeno API: 获取空调状态<br>
 */
@HttpMethod("GET")
public class GetAcStatus extends SeldeNoBaseRequest<String> {

    /**
     * 设备ID
     */
    @OptionalParam("deviceId")
    private String deviceId;
    /**
     * 空调遥控id
     */
    @OptionalParam("rid")
    private String rid;
    /**
     * 描述
     */
    @RequiredParam("m")
    private String m;

    /**
     * The method name is fixed to "getMAcStatus". No setter exists for it, so it stays the same
     * for the life of the object.
     */
    public GetAcStatus() {
        m = "getMAcStatus";
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return the rid
     */
    public String getRid() {
        return rid;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @param rid the rid to set
     */
    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Adapts the String-typed HTTP callback to an ACStateV2 callback. Failures pass through with
     * their code and message.
     */
    public void request(final IRequestResult<ACStateV2> callback) {
        request(new HttpCallBack<String>() {
            @Override
            public void onFail(int what, String msg) {
                if (callback != null) {
                    callback.onFail(what, msg);
                }
            }

            @Override
            public void onSuccess(HttpResult<String> t) {
                // Parsing happens only when a callback is there to receive the result, and the
                // first argument is always an empty string.
                if (callback != null) {
                    JsonParser2 parser = JsonParser2.getInstance();
                    String json = t.getData();
                    ACStateV2 result = parser.fromJson2(json, ACStateV2.class);
                    callback.onSuccess("", result);
                }
            }
        });
    }
}
