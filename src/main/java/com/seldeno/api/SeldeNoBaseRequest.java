/*
 * Common base for the remote-control requests. Every subclass shares the base URL and service
 * parameter from the class annotations, plus the optional appId, source, sn and sign parameters.
 * Each call to request refreshes these from the SDK settings, makes a new serial number and signs
 * it, then hands off to BaseHttpRequest.
 */
package com.seldeno.api;

import com.hzy.tvmao.KookongSDK;
import com.zenlavex.common.http.BaseHttpRequest;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import crypto.HmacUtil;

/**
 * KooKong请求的基类
 * 每次请求前填充公共参数并生成签名
 */
@RestMethodUrl(value = "https://ir.homeapp.example/")
@RestMethodExtUrlParam("service")
abstract class SeldeNoBaseRequest<T> extends BaseHttpRequest<T> {

    @OptionalParam("appId")
    private String appId = "android";
    @OptionalParam("source")
    private String source;
    @OptionalParam("sn")
    private String sn;
    @OptionalParam("sign")
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getSource() {
        return source;
    }

    public String getSn() {
        return sn;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public void request(HttpCallBack<T> httpCallBack) {
        // Values are fetched on each call, so changes to the SDK settings apply to the next
        // request.
        setSource(KookongSDK.getSource());
        setAppId(KookongSDK.getAPPID());
        // random serial number, signed with the app key
        setSn(UUID.randomUUID().toString().replace("-", ""));
        // The sign is the hex HMAC-SHA1 of sn keyed with the app key; since sn differs each time,
        // so does the sign.
        try {
            setSign(HmacUtil.hmacSha1Hex(sn, KookongSDK.getAppKey()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            MyLogger.hlog().e(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.hlog().e(e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            MyLogger.hlog().e(e);
        }
        super.request(httpCallBack);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSource(String source) {
        this.source = source;
    }


}
