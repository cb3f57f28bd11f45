/*
 * GET request to /alexa/queryEnableState under the annotated base URL, asking whether the
 * third-party platform is enabled. source and accessToken travel as optional parameters from
 * annotated fields, which request fills before it starts the asynchronous call. The callback
 * receives a status and an enabled flag. A transport failure gives the error code with false, and
 * a parse error gives status 1 with false, so false alone does not show whether the query worked.
 */
package com.zenlavex.homemate.user;

import android.text.TextUtils;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONObject;

/**
 * 查询第三方平台是否已经启用
 */

@HttpMethod("GET")
@RestMethodExtUrlParam("/alexa/queryEnableState")
@RestMethodUrl("https://speaker-third-service.example")
public class QueryThirdPlatformActiveState extends HMHttpRequest<HttpResult> {
    /**
     * Optional; when null, results are dropped.
     */
    private ThirdPlatformActiveStateCallBack queryActiveStateCallBack;

    @OptionalParam("source")
    private String source;

    @OptionalParam("accessToken")
    private String accessToken;

    public QueryThirdPlatformActiveState() {
        super();
        setHttpClient(new OkHttpRequestClient(30));
    }

    /**
     * The fields are set before the inner request call so the annotated parameters carry these
     * values.
     */
    public void request(String source, String accessToken) {
        this.source = source;
        this.accessToken = accessToken;

        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onFail(int errorCode, String message) {
                if (queryActiveStateCallBack != null) {
                    queryActiveStateCallBack.onActiveStateResult(errorCode, false);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(HttpResult<HttpResult> result) {
                try {
                    int status = result.getStatus();
                    String rawData = result.getRawData();
                    // Defaults to false, so empty raw data reports the server status with false.
                    boolean enabled = false;
                    if (!TextUtils.isEmpty(rawData)) {
                        JSONObject jsonObject = new JSONObject(rawData).getJSONObject("data");
                        // optBoolean gives false when "enabled" is missing. A missing "data"
                        // object throws and ends in the catch below.
                        enabled = jsonObject.optBoolean("enabled");
                    }
                    if (queryActiveStateCallBack != null) {
                        queryActiveStateCallBack.onActiveStateResult(status, enabled);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (queryActiveStateCallBack != null) {
                        // Also reached when the callback itself throws, so the callback can then
                        // be called a second time with status 1 and false.
                        queryActiveStateCallBack.onActiveStateResult(1, false);
                    }
                }
            }
        });

    }

    public interface ThirdPlatformActiveStateCallBack {

        /**
         * 是否启用了第三方平台 回调
         * @param status
         * @param activeState true 已经启动，false 未启用
         */
        void onActiveStateResult(int status, boolean activeState);
    }

    public void setQueryActiveStateCallBack(ThirdPlatformActiveStateCallBack queryActiveStateCallBack) {
        this.queryActiveStateCallBack = queryActiveStateCallBack;
    }
}
