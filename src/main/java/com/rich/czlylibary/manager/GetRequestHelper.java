/*
 * Builds and sends GET requests whose headers describe the channel, device, user and client taken
 * from CzlyInit, and whose parameters travel as one JSON string in the data query parameter.
 * Unlike RequestHelper, nothing here is encrypted. Each request is tagged with its url, so passing
 * the url to RequestHelper.cancel cancels it. The two public entry points build the same request
 * and differ only in the response callback they attach.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;

import com.rich.czlylibary.util.AppVersion;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.util.JsonUtils;
import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.model.HttpHeaders;
import com.rich.czlylibary.http.request.GetRequest;
import com.rich.czlylibary.sdk.ResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class GetRequestHelper {
    /**
     * 功能：请求头
     *
     * @return : HttpHeaders
     */
    private static HttpHeaders buildHeaders() {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Each optional header is added only when its CzlyInit value is non-empty, so unset values
        // are left out rather than sent blank.
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getChannel()))
            httpHeaders.put("channel", CzlyInit.getInstance().getChannel());
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getSubchannel()))
            httpHeaders.put("subchannel", CzlyInit.getInstance().getSubchannel());
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getSmartDeviceId()))
            httpHeaders.put("smartDeviceId", CzlyInit.getInstance().getSmartDeviceId());
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getMemberId()))
            httpHeaders.put("uid", CzlyInit.getInstance().getMemberId());
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getMsisdn()))
            httpHeaders.put("msisdn", CzlyInit.getInstance().getMsisdn());

        //网络类型这里写死WiFi
        httpHeaders.put("mgm_Network_type", "04");//网络类型
        httpHeaders.put("mgm_Network_standard", "04");//网络制式

        // version, timeStamp, verify and ua are always sent, whatever has been configured.
        String appVersion = AppVersion.getVersion();
        httpHeaders.put("version", appVersion);//软件版本
        String osVersion = android.os.Build.VERSION.RELEASE;// 操作系统版本
        if (!TextUtils.isEmpty(osVersion))
            httpHeaders.put("os", osVersion);//Android系统版本
        // The timestamp is the current epoch time in milliseconds as a decimal string; the leading
        // unary plus does not change the value.
        httpHeaders.put("timeStamp", +System.currentTimeMillis() + "");// 时间戳
        httpHeaders.put("verify", "111111");// 验签
        httpHeaders.put("ua", "Cz_migu");//客户端类型
        httpHeaders.put("version=\"", "5.0.0\",");//模板版本
        return httpHeaders;
    }


    private static <T> GetRequest<T> buildGetRequest(String url, HashMap<String, String> params) {
        HttpHeaders httpHeaders = buildHeaders();

        // All entries of params are serialized into one JSON object and sent as the single data
        // parameter, not as separate query keys.
        JSONObject jsonObject = JsonUtils.toJsonObject(params);
        return HttpManager.<T>getRequest(url)
                .headers(httpHeaders)
                .params("data", jsonObject.toString());
    }


    /**
     * 功能：获取请求结果
     *
     * @param url 请求地址
     * @param cls 请求结果的类型
     * @return : void
     */
    public static <T extends Result> void getForResult(String url, Class cls,
                                                       HashMap<String, String> params,
                                                       ResultCallback<T> callback) {
        // params must be non-null, because its toString() is called for this log line before the
        // request is built.
        DebugLog.log("url=" + url + "--- params=" + params.toString());
        GetRequest<T> request = GetRequestHelper.<T>buildGetRequest(url, params).tag(url);
        request.execute(new ResultRequestCallback<T>(callback, cls));
    }


    /**
     * 功能：获取请求结果
     *
     * @param url 请求地址
     * @param cls 请求结果的类型
     * @return : void
     */
    public static <T extends Result> void getForTolerantResult(String url, Class cls,
                                                               HashMap<String, String> params,
                                                               ResultCallback<T> callback) {
        DebugLog.log("url=" + url + "--- params=" + params.toString());
        GetRequest<T> request = GetRequestHelper.<T>buildGetRequest(url, params).tag(url);
        // Same request as getForResult; only the response callback differs.
        request.execute(new ZeroCodeResultCallback<T>(callback, cls));
    }
}
