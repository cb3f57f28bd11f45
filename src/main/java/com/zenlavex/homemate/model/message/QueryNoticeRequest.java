/*
 * Describes a GET request for system notices. The base address, method and extra path segment come
 * from the class annotations, and the query parameters come from the three @RequiredParam fields.
 * request() fills in a default platform, sends the call through the inherited request method and
 * turns the reply into a single outcome for the callback set with setHttpCallBack.
 */
package com.zenlavex.homemate.model.message;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * <h5>Description: 查询系统公告 </h5>
 */
@RestMethodUrl("https://homemate.example/")
@HttpMethod("GET")
@RestMethodExtUrlParam("affiche")
public class QueryNoticeRequest extends HMHttpRequest<NoticeMessage> {

    public static final String PLATFORM_ANDROID = "Android";

    @RequiredParam("userId")
    private String userId;
    @RequiredParam("platform")
    private String platform;
    @RequiredParam("language")
    private String language;

    private HttpCallBack<NoticeMessage> httpCallBack;

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    /**
     * Returns this, so a caller can set the callback and call request() in one chain. A null
     * callback means results are only logged.
     */
    public QueryNoticeRequest setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }

    public void request() {
        // An empty or null platform is replaced with "Android" before sending, so that parameter
        // is never blank.
        if (TextUtils.isEmpty(platform)) {
            platform = PLATFORM_ANDROID;
        }
        MyLogger.zlog().i("查询系统公告 --- 请求");
        request(new HttpCallBack<NoticeMessage>() {
            @Override
            public void onFail(int status, String message) {
                MyLogger
                        .zlog().i("查询系统公告 --- 返回 --- onFail ---> " + status + " == " + message);
                if (httpCallBack != null) {
                    httpCallBack.onFail(status, message);
                }
            }

            @Override
            public void onSuccess(HttpResult<NoticeMessage> responseBody) {
                MyLogger.zlog().i("查询系统公告 --- 返回 --- onSuccess ---> " + (responseBody == null ?
                        "" : responseBody.toString()));
                // Even a transport success is checked against the body. A null body reports status
                // 1 with an empty message to onFail, status 0 goes to onSuccess with the whole
                // body, and any other status goes to onFail with the server's message.
                int status = 1;
                String message = "";
                if (responseBody != null) {
                    status = responseBody.getStatus();
                    message = responseBody.getMessage();
                }
                if (httpCallBack != null) {
                    if (status == 0) {
                        httpCallBack.onSuccess(responseBody);
                    } else {
                        httpCallBack.onFail(status, message);
                    }
                }
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
