/*
 * POSTs, as application/json to the music/invalid path, the uid, session id, token, oauth code and
 * user id given to the constructor. The caller sets httpCallBack, which can be chained, and then
 * calls request(). The adapter passes transport failures through unchanged and turns a nonzero
 * response status into onFail(1, message).
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/invalid")
public class ReportMusicInvalid extends HMHttpRequest<HttpResult> {
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("token")
    private String token;

    @OptionalParam("oauthCode")
    private String oauthCode;

    @OptionalParam("userId")
    private String userId;
    /**
     * Receives the outcome; while it is null, the outcome is dropped.
     */
    private HttpCallBack<HttpResult> httpCallBack;

    public ReportMusicInvalid(String uid, String sessionId, String token, String oauthCode, String userId) {
        this.sessionId = sessionId;
        this.uid = uid;
        this.token = token;
        this.oauthCode = oauthCode;
        this.userId = userId;
    }

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void request() {

        request(new HttpCallBack<HttpResult>() {

            @Override
            public void onFail(int errorCode, String entity) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, entity);
                }
            }

            @Override
            public void onSuccess(HttpResult<HttpResult> result) {
                // status defaults to 1, so a null result fails. Only status 0 reaches onSuccess;
                // otherwise the server's message goes along with code 1.
                int status = 1;
                String errorMsg = "";
                if (result != null) {
                    status = result.getStatus();
                    errorMsg = result.getMessage();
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

    /**
     * Returns this so that request() can be chained after it.
     */
    public ReportMusicInvalid setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }
}
