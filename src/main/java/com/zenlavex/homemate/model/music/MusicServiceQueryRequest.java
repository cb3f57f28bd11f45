/*
 * Issues an HTTP GET for music service information about one uid and turns an error code in the
 * returned body into a failure. The class and field annotations describe the request to the
 * HMHttpRequest base. The caller sets httpCallBack through setHttpCallBack and then calls
 * request(), which wraps it in an adapter that checks the returned MusicService. If httpCallBack
 * is still null, the outcome is dropped.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicService;

/**
 * 查询音乐服务信息
 */
@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/service")
public class MusicServiceQueryRequest extends HMHttpRequest<MusicService> {

    /**
     * Sent under the parameter name uid.
     */
    @OptionalParam("uid")
    private String uid;
    private HttpCallBack<MusicService> httpCallBack;

    public MusicServiceQueryRequest(String uid) {
        this.uid = uid;
    }

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void request() {

        request(new HttpCallBack<MusicService>() {

            @Override
            public void onFail(int errorCode, String entity) {
                // Transport failures pass through with their own code and body.
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, entity);
                }
            }

            @Override
            public void onSuccess(HttpResult<MusicService> result) {
                MusicService data = null;
                // status starts at 1, so a null result or missing data counts as failure, and only
                // an errorCode of 0 in the body counts as success. For example, a reply whose
                // errorCode is 5 reaches the caller as onFail(1, errorMessage).
                int status = 1;
                String errorMsg = "";
                if (result != null && ((data = result.getData()) != null)) {
                    status = data.getErrorCode();
                    errorMsg = data.getErrorMessage();
                }
                if (httpCallBack != null) {
                    if (status == 0) {
                        httpCallBack.onSuccess(result);
                    } else {
                        httpCallBack.onFail(1, errorMsg);
                    }
                }
            }
        });
    }

    @Override
    protected void onCallbackResponse(HttpResult<MusicService> result) {
        super.onCallbackResponse(result);
        // Logs each response after the base handling.
        MyLogger.hlog().v("the token response is:" + result);
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }
}
