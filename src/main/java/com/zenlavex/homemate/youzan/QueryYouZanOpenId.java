/*
 * Posts the user id, plus a mobile number when one is given, to request an OpenId. Both success
 * and failure are routed into requestOpenIdCallBack, an empty method that a subclass can override
 * to receive the result.
 */
package com.zenlavex.homemate.youzan;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.SortedMap;
import java.util.TreeMap;

@HttpMethod("POST")
@RestMethodUrl("https://mall.vendor.example/youzan/")
@RestMethodExtUrlParam("/account/getOpenId")
public class QueryYouZanOpenId extends YouZanBaseHttpRequest<YouZanOpenIdBean> {

    @RequiredParam("userId")
    private String userId;
    @OptionalParam("mobile")
    private String mobile;

    public QueryYouZanOpenId(String userId, String mobile) {
        this.userId = userId;
        // An empty mobile leaves the field null, and getSignMap skips it too, so the field and the
        // sign map agree on whether mobile is present.
        if (!TextUtils.isEmpty(mobile)) {
            this.mobile = mobile;
        }
    }


    @Override
    public SortedMap<String, String> getSignMap() {
        TreeMap<String, String> signMap = new TreeMap<>();
        setBaseSignMap(signMap);
        signMap.put("userId", userId);
        if (!TextUtils.isEmpty(mobile))
            signMap.put("mobile", mobile);
        return signMap;
    }

    public void sendRequest() {
        setRequestParam();
        HttpCallBack<YouZanOpenIdBean> httpCallBack = new HttpCallBack<YouZanOpenIdBean>() {
            @Override
            public void onSuccess(HttpResult<YouZanOpenIdBean> result) {
                requestOpenIdCallBack(result.getStatus(), result.getData());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("获取有赞OpenId失败，msg = " + msg);
                // On failure the bean is null, so an overriding callback must handle a null result
                // alongside the error code.
                requestOpenIdCallBack(errorCode, null);
            }
        };
        request(httpCallBack);
    }

    public void requestOpenIdCallBack(int errorCode, YouZanOpenIdBean youZanOpenIdBean) {
    }
}
