package com.zenlavex.homemate.user;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 提交意见反馈: sends one feedback (text, contact, the uploaded pictures' paths and the phone's
 * details) to the server and reports the outcome. The caller overrides onResult, or
 * onFeedbackResult, which onResult calls unless overridden; 0 means the feedback was taken.
 */
@HttpMethod("POST")
@RestMethodExtUrlParam("feedback/addFeedback")
@RestMethodUrl("https://api.example/")
public class FeedbackRequestCallback extends HMHttpRequest<Object> {

    @OptionalParam("source")
    private String source;
    @OptionalParam("userName")
    private String userName;
    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("picUrl")
    private String picUrl;
    @OptionalParam("content")
    private String content;
    @OptionalParam("contact")
    private String contact;
    @OptionalParam("time")
    private String time;
    @OptionalParam("timeZone")
    private String timeZone;
    @OptionalParam("phoneModel")
    private String phoneModel;
    @OptionalParam("osVersion")
    private String osVersion;
    @OptionalParam("appVersion")
    private String appVersion;
    @OptionalParam("fileName")
    private String fileName;

    /**
     * Sends the feedback; the result comes back on the main thread through onResult.
     */
    public void send(String source, String userName, String sessionId, String picUrl, String content, String contact,
                     String time, String timeZone, String phoneModel, String osVersion, String appVersion, String fileName) {
        this.source = source;
        this.userName = userName;
        this.sessionId = sessionId;
        this.picUrl = picUrl;
        this.content = content;
        this.contact = contact;
        this.time = time;
        this.timeZone = timeZone;
        this.phoneModel = phoneModel;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.fileName = fileName;
        request(new HttpCallBack<Object>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                onResult(result == null ? 1 : result.getStatus(), result == null ? "" : result.getMessage());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                onResult(errorCode, errorMsg);
            }
        });
    }

    /** Same as send. */
    public void requestFeedback(String source, String userName, String sessionId, String picUrl, String content, String contact,
                                String time, String timeZone, String phoneModel, String osVersion, String appVersion, String fileName) {
        send(source, userName, sessionId, picUrl, content, contact, time, timeZone, phoneModel, osVersion, appVersion, fileName);
    }

    /**
     * Outcome of send: 0 on success, else the server's or the network's error code.
     */
    public void onResult(int result, String info) {
        onFeedbackResult(result, info);
    }

    public void onFeedbackResult(int resultCode, String msg) {
    }
}
