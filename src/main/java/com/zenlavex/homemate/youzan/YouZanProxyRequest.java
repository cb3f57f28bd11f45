/*
 * Sends one open-API call through the mall server's forward endpoint as a JSON POST carrying the
 * target url and its params. getUrl picks the host from the last login. Each instance holds either
 * a two-argument or a three-argument callback, chosen by constructor, and sendRequest reports both
 * failure and success to whichever is set, with null data on failure.
 */
package com.zenlavex.homemate.youzan;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.HashMap;

@HttpMethod("POST")
@RestMethodExtUrlParam("/request/forward")
@RestMethodUrl("https://mall.example/youzan/")
@ContentType("application/json")
public class YouZanProxyRequest<T> extends HMHttpRequest<T> {

    /**
     * Sent as the url value in the body; the HTTP request itself goes to the host built by getUrl.
     */
    @RequiredParam("url")
    private String url;

    @RequiredParam("params")
    private HashMap params;

    /**
     * Only one of these is set, by whichever constructor was used; the other stays null.
     */
    private ProxyRequestCallback<T> callbackInterface;
    private EnhancedProxyRequestCallback<T> enhancedCallback;


    public  YouZanProxyRequest(String url, HashMap params, ProxyRequestCallback<T> callbackInterface) {
        this.url = url;
        this.params = params;
        this.callbackInterface = callbackInterface;
    }

    public  YouZanProxyRequest(String url, HashMap params, EnhancedProxyRequestCallback<T> enhancedCallback) {
        this.url = url;
        this.params = params;
        this.enhancedCallback = enhancedCallback;
    }

    @Override
    protected String getUrl() {
        // The host is looked up by the last logged-in user name, not by the current user id.
        Context context= ViHomeApplication.getAppContext();
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        String mainUrl = HostCache.getMainUrl2(context, userName);
        if (!TextUtils.isEmpty(mainUrl)) {
            return "https://vihome-mall-" + mainUrl + "/youzan/";
        }
        // With no cached host the URL is the empty string.
        return "";
    }

    public void sendRequest() {
        super.request(new HttpCallBack<T>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Both callbacks are null-checked, so an instance built with a null callback only
                // logs.
                MyLogger.wlog().i("YouZanProxyRequest 请求失败："+errorMessage);
                if (callbackInterface != null) {
                    callbackInterface.callback(errorCode, null);
                }

                if (enhancedCallback != null) {
                    enhancedCallback.callback(errorCode, null, null);
                }
            }

            @Override
            public void onSuccess(HttpResult<T> httpResult) {
                MyLogger.wlog().i("有赞接口请求成功，httpResult" + httpResult);

                if (callbackInterface != null) {
                    callbackInterface.callback(httpResult.getStatus(), httpResult.getData());
                }

                if (enhancedCallback != null) {
                    // Only the enhanced callback also receives the raw response text.
                    enhancedCallback.callback(httpResult.getStatus(), httpResult.getData(), httpResult.getRawData());
                }
            }
        });
    }

    /**
     * Receives the status code and parsed data; data is null on failure.
     */
    public interface ProxyRequestCallback<T> {
        void callback(int result, T data);
    }

    /**
     * Also receives the raw response text; data and raw text are both null on failure.
     */
    public interface EnhancedProxyRequestCallback<T> {
        void callback(int result, T data, String rawData);
    }
}
