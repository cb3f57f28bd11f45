/*
 * Reports a click on an advertisement by sending a GET request with the user id, view id, ad id
 * and click time as optional parameters. The result status and message go to an optional listener.
 * The static upload helper builds a one-off instance whose listener only logs the outcome.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DateTimeUtil;

/**
 * @Description 上传广告图点击请求
 */
@HttpMethod("GET")
@RestMethodUrl("https://homemate.zenlavex.com/")
@RestMethodExtUrlParam("uploadAdvClick")
public class UploadAdvClick extends HMHttpRequest<HttpResult> {
    //启动页面
    public static final String VIEW_ID_LAUNCH = "1";
    //个人中心
    public static final String VIEW_ID_PERSONAL = "2";

    /**
     * Passed as viewId, like the numeric view constants above.
     */
    public static final String VIEW_ID_MAIN_MESSAGE = "mainMessage";

    public static final String ADV_ID_T1 = "1";

    @OptionalParam(value = "userId")
    private String userId;
    @OptionalParam(value = "viewId")
    private String viewId;
    @OptionalParam(value = "advId")
    private String advId;
    @OptionalParam(value = "clickTime")
    private int clickTime;

    /**
     * Read when the response arrives, so a listener set after request is still called if it is set
     * before the reply.
     */
    private OnUploadAdvClickListener onUploadAdvClickListener;

    public void setOnUploadAdvClickListener(OnUploadAdvClickListener l) {
        onUploadAdvClickListener = l;
    }

    /**
     * The parameter fields are filled before request because the request is built from them. The
     * user id is re-read from preferences on every call.
     */
    public void request(String advId, String viewId) {
        userId = UserAccountPreferences.getUserId(ViHomeApplication.getContext());
        clickTime = DateTimeUtil.getCurrentTime();
        this.advId = advId;
        this.viewId = viewId;
        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (onUploadAdvClickListener != null) {
                    onUploadAdvClickListener.onAdvClickResult(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(HttpResult<HttpResult> advertisementResult) {
                if (onUploadAdvClickListener != null) {
                    // Success forwards the server status and message; failure forwards the HTTP
                    // error code and message. Both go through the same listener method.
                    onUploadAdvClickListener.onAdvClickResult(advertisementResult.getStatus(), advertisementResult.getMessage());
                }
            }
        });
    }

    /**
     * Fire-and-forget: the caller gets no result back, and the outcome is only logged.
     */
    public static void upload(String advId, String viewId) {
        UploadAdvClick uploadAdvClick = new UploadAdvClick();
        uploadAdvClick.setOnUploadAdvClickListener(new OnUploadAdvClickListener() {
            @Override
            public void onAdvClickResult(int errorCode, String errorMessage) {
                MyLogger.hlog().i("errorCode:" + errorCode + ",errorMessage:" + errorMessage);

            }
        });
        uploadAdvClick.request(advId, viewId);
    }

    public interface OnUploadAdvClickListener {
        void onAdvClickResult(int errorCode, String errorMessage);
    }
}
