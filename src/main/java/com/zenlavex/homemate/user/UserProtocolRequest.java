/*
 * Asks the server for the user-protocol status and decides whether a privacy-policy prompt is due.
 * queryUserProtocol stores source and language in the annotated fields that the request sends. On
 * success, handleProtocolResult compares the server data with the stored agreed privacy-policy
 * value and, when a prompt is needed, posts an UpdateNotifyHolder on the default EventBus. Both
 * outcomes end in queryUserProtocolCallBack, which gets null on failure.
 */
package com.zenlavex.homemate.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 查询用户协议（隐私政策）状态
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("getUserProtocolStatus")
@RestMethodUrl("https://api.example/")
public class UserProtocolRequest extends HMHttpRequest<UpdateNotifyVo> {
    /**
     * Set by queryUserProtocol just before request, so each call sends its own language and
     * source.
     */
    @OptionalParam(value = "language")
    private String language;
    @OptionalParam(value = "source")
    private String source;

    /**
     * A non-empty stored value is parsed as a JSON object from language to address, and the entry
     * for the server's language is compared with the server's address. Example: with stored
     * {"en":"a"}, a server reply of en, b and status 0 posts the event, any other status saves it
     * as agreed, and address a does nothing. With nothing stored, status 0 posts the event and any
     * other status is ignored.
     */
    private void handleProtocolResult(String privacyUrl, UpdateNotifyVo updateNotifyVo) {
        if (!TextUtils.isEmpty(privacyUrl)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> fromJson = gson.fromJson(privacyUrl, type);
            if (updateNotifyVo != null) {
                String serverPrivacyUrl = fromJson.get(updateNotifyVo.getLanguage());
                if (!StringUtil2.isEqual(serverPrivacyUrl, updateNotifyVo.getPrivacyUrl())) {//服务器与缓存的隐私政策地址不一样
                    //获取同意过的缓存隐私政策地址,和服务器返回的地址一样，则不弹窗
                    if (updateNotifyVo.getUpdateNotifyStatus() == 0) {
                        MyLogger.wlog().i("需要弹窗,发送时间通知MainActivity，需要弹窗");
                        UpdateNotifyHolder updateNotifyHolder = new UpdateNotifyHolder();
                        updateNotifyHolder.setUpdateNotify(updateNotifyVo);
                        EventBus.getDefault().post(updateNotifyHolder);
                    } else {
                        UserProtocolHelper.saveAgreedPrivacy(updateNotifyVo);
                    }
                } else {
                    MyLogger.wlog().i("缓存的隐私政策地址和服务器返回来的是一样的，不需要做任何处理");
                }
            }
        } else {
            if (updateNotifyVo != null) {
                if (updateNotifyVo.getUpdateNotifyStatus() == 0) {
                    MyLogger.wlog().i("需要弹窗,发送事件通知MainActivity，需要弹窗");
                    UpdateNotifyHolder updateNotifyHolder = new UpdateNotifyHolder();
                    updateNotifyHolder.setUpdateNotify(updateNotifyVo);
                    EventBus.getDefault().post(updateNotifyHolder);
                } else {
                    MyLogger.wlog().i("不需要弹窗,不做任何处理");
                }
            }
        }

    }

    /**
     * Results arrive through the HttpCallBack. onSuccess runs handleProtocolResult before the
     * hook, so any event has already been posted by the time queryUserProtocolCallBack sees the
     * data.
     */
    public void queryUserProtocol(String source, String language) {
        this.source = source;
        this.language = language;
        request(new HttpCallBack<UpdateNotifyVo>() {


            @Override
            public void onFail(int what, String msg) {
                queryUserProtocolCallBack(null);
            }

            @Override
            public void onSuccess(HttpResult<UpdateNotifyVo> result) {
                UpdateNotifyVo updateNotifyVo = result.getData();
                MyLogger.wlog().i("UpdateNotifyVo:" + updateNotifyVo);
                String privacyUrl = AppPreferences.getPrivacyPolicyUrl();
                MyLogger.wlog().i("获取已同意的隐私政策：" + privacyUrl);
                handleProtocolResult(privacyUrl, updateNotifyVo);
                queryUserProtocolCallBack(updateNotifyVo);
            }
        });
    }

    /**
     * Empty here. A subclass can override it to receive the server data, or null when the request
     * failed.
     */
    public void queryUserProtocolCallBack(UpdateNotifyVo vo) {

    }


}
