/*
 * Reads table data from the server for a user and family. startSyncTableData first gets an access
 * token for the stored session. requestTableData then fills the user, family, time, session and
 * token fields, draws a serial, timestamp and random value, computes an HMAC sign over the sorted
 * parameters, and posts the request with SyncTableDataCallback. Every result, including token
 * failures, goes through dispatchResult, which posts a QueryWifiDeviceDataEvent on EventBus and to
 * an optional listener. Each request asks for dataType "all", deviceFlag 0 and pageIndex 0, which
 * no code in this class changes after construction.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import app.callback.ResultListener;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.AppUtils;
import crypto.HmacUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * @Description 同步表数据
 */
@RestMethodUrl("https://homemate.zenlavex.com/")
@RestMethodExtUrlParam("v2/cmd/app/readtable")
@HttpMethod("POST")
@ContentType("application/json")
public class SyncTableData extends HMHttpRequest<Object> {
    /**
     * Package-private so SyncTableDataCallback can pass the application context to parsing, saving
     * and preferences.
     */
    Context mContext;
    @RequiredParam("dataType")
    private String dataType;
    @RequiredParam("deviceFlag")
    private int deviceFlag;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("userName")
    private String userName;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("lastUpdateTime")
    private long lastUpdateTime;
    @RequiredParam("pageIndex")
    private int pageIndex;
    @RequiredParam("sessionId")
    private String sessionId;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam(value = "ver")
    private String ver;
    @RequiredParam("random")
    private String random;
    @RequiredParam("sign")
    private String sign;
    @RequiredParam("accessToken")
    private String accessToken;

    protected ResultListener eventDataListener;

    public SyncTableData() {
        setHttpClient(new OkHttpRequestClient(30));

        // These fixed values are signed and sent on every request made by this instance.
        pageIndex = 0;
        dataType = "all";
        deviceFlag = 0;
        mContext = ViHomeApplication.getAppContext();
        // The app version name is sent as "ver" and is part of the signed string.
        ver = AppUtils.getVersionName(mContext);
    }


    /**
     * The same event object is posted to EventBus first and then handed to the listener, if one is
     * set. In the shown callers, step and flag are 1 on success and -1 on failure, and a failure
     * carries lastUpdateTime 0 and a null table list.
     */
    final void dispatchResult(long serial, int errorCode, String userId, int step, int flag, long lastUpdateTime, List<String> tableNameList) {
        MyLogger.wlog().i("https请求表数据结束：" + System.currentTimeMillis());
        QueryWifiDeviceDataEvent event = new QueryWifiDeviceDataEvent(147, serial, errorCode, userId, step, flag, lastUpdateTime, tableNameList);
        EventBus.getDefault().post(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * Package-private because the callback reads it to tag its results. It is regenerated on each
     * requestTableData, so a token failure on a fresh instance dispatches serial 0, and on a
     * reused instance it dispatches the previous serial.
     */
    @RequiredParam("serial")
    long serial;

    private void requestTableData(String userId, String userName, String familyId, long lastTableTime, String sesssionId, String accessToken) {
        serial = AppUtils.generateSerial();
        this.userId = userId;
        this.userName = userName;
        this.familyId = familyId;
        this.lastUpdateTime = lastTableTime;
        this.sessionId = sesssionId;
        this.accessToken = accessToken;

        // createSign reads every field, including serial and the values set above, so it must run
        // after all of them.
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.getRandomString();
        sign = this.createSign();

        // The callback keeps this instance so it can read serial and mContext and call
        // dispatchResult.
        request(new SyncTableDataCallback(this, userId));
    }

    private String createSign() {
        // TreeMap iterates keys alphabetically, from accessToken through ver, which fixes the
        // order of pairs in the signed string.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("accessToken", accessToken);
        treeMap.put("dataType", dataType);
        treeMap.put("deviceFlag", deviceFlag + "");
        treeMap.put("familyId", familyId);
        treeMap.put("lastUpdateTime", lastUpdateTime + "");
        treeMap.put("pageIndex", pageIndex + "");
        treeMap.put("random", random);
        treeMap.put("sessionId",sessionId);
        treeMap.put("serial", serial + "");
        treeMap.put("timestamp", timestamp + "");
        treeMap.put("userId", userId);
        treeMap.put("userName", userName);
        treeMap.put("ver", ver);

        // Builds "name=value&" for each non-empty value, then appends "key=" and the key, and
        // HMACs the whole string with that same key. For example:
        // "accessToken=t&dataType=all&deviceFlag=0&...&ver=v&key=...".
        StringBuilder builder = new StringBuilder();

        Set<Map.Entry<String, String>> entries = treeMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();
            // Null or empty values are dropped entirely, so a null familyId produces no
            // "familyId=" pair. Numbers such as deviceFlag "0" are never empty and are always
            // included.
            if (!StringUtil2.isEmpty(value)) {
                builder.append(name).append("=")
                        .append(value).append("&");
            }
        }
        final String KEY = "YOUR_SIGN_KEY";
        builder.append("key=").append(KEY);

        String sign = HmacUtil.sign(KEY, builder.toString());
        MyLogger.commLog().i("sign=" + sign);
        return sign;
    }

    /**
     * Holds a single listener; a later call replaces it. It must be set before the response
     * arrives to receive the event.
     */
    public void setEventDataListener(ResultListener resultListener) {
        eventDataListener = resultListener;
    }

    /**
     * 发送请求读表
     */
    public void startSyncTableData(final String userId, final String userName, final String familyId, final long lastTableTime) {
        MyLogger.wlog().i("https请求表数据：" + System.currentTimeMillis());
        // The session id is read once and used both to get the token and as the signed sessionId
        // parameter.
        final String sessionId = SessionPrefs.getSessionId(mContext);
        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                MagicToken token = result.getData();
                // Missing token data is handled like an empty token.
                String accessToken = token == null ? null : token.getAccess_token();
                if (!TextUtils.isEmpty(accessToken)) {
                    requestTableData(userId, userName, familyId, lastTableTime, sessionId, accessToken);
                } else {
                    // Token failure is reported as error 1, with step and flag -1, time 0 and no
                    // table list.
                    dispatchResult(serial, 1, userId, -1, -1, 0, null);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                MyLogger.wlog().e("同步表前请求accessToken失败，errorCode= " + errorCode + "; msg = " + errorMsg);
                dispatchResult(serial, 1, userId, -1, -1, 0, null);
            }
        });
    }
}
