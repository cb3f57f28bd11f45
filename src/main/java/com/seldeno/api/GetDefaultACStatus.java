/*
 * Describes a GET request for an air conditioner's default state, looked up by rid. The server
 * returns its data as a JSON string. request(IRequestResult) parses that string into an ACStateV2
 * with JsonParser2.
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
 * kookong接口: 获取空调默认状态<br>
 */
@HttpMethod("GET")
public class GetDefaultACStatus extends SeldeNoBaseRequest<String> {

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

    public GetDefaultACStatus() {
        // The method name is fixed to "getAcDefaultStatus", and no setter exists for it.
        m = "getAcDefaultStatus";
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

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
                // The JSON is parsed only when a callback exists, and the parsed state goes out
                // with an empty string. Failures pass through unchanged.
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
