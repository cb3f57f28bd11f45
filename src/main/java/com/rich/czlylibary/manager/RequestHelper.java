/*
 * Builds and sends encrypted POST requests. buildAuthHeaders assembles an OEPAUTH descriptor from
 * CzlyInit settings, the app package, the app version and the OS version, then AES-encrypts it
 * with chCode into the Authorization header. It also adds a Sign header built from chCode, the
 * version string and the current time. Request bodies are the params serialized to JSON and
 * encrypted with the same chCode key; upload requests additionally carry userId. Each public entry
 * point tags its request with the url and picks the response callback that judges the result.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;
import android.util.Log;

import com.rich.czlylibary.util.AesCipher;
import com.rich.czlylibary.util.AppContextHolder;
import com.rich.czlylibary.util.AppVersion;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.util.JsonUtils;
import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.model.HttpHeaders;
import com.rich.czlylibary.http.request.PostRequest;
import com.rich.czlylibary.sdk.MiguResultCallback;
import com.rich.czlylibary.sdk.ResultCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {


    /**
     * 功能：将参数集合转为JsonObject，并附加userId
     *
     * @param hashMap 入参为key-vlue 集合
     * @return : JsonObject
     */
    private static JSONObject toJsonObject(HashMap<String, String> hashMap) {

        // If put throws for any entry, the loop stops: the object keeps the entries added so far
        // and never receives userId.
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, String>> entries = hashMap.entrySet();
        try {
            for (Map.Entry<String, String> entry : entries) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            // userId is put after the entries, so it replaces any userId key that already appears
            // in params.
            jsonObject.put("userId", CzlyInit.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    private static HttpHeaders buildAuthHeaders(String url) {

        HttpHeaders httpHeaders = new HttpHeaders();
        StringBuilder builder = new StringBuilder();
        // Each present value is appended as key="value", followed by a comma; empty values are
        // skipped. For example, with only chCode c1 and uid u1 set, the descriptor starts OEPAUTH
        // chCode="c1",uid="u1",netMode="WIFI", and continues with packageName, version and os.
        builder.append("OEPAUTH ");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getChCode()))
            builder.append("chCode=\"" + CzlyInit.getInstance().getChCode() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getSmartDeviceId()))
            builder.append("smartDeviceId=\"" + CzlyInit.getInstance().getSmartDeviceId() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getUserId()))
            builder.append("uid=\"" + CzlyInit.getInstance().getUserId() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getAppId()))
            builder.append("appID=\"" + CzlyInit.getInstance().getAppId() + "\",");
        // msisdn is included only when both it and the url are non-empty.
        if (!(TextUtils.isEmpty(CzlyInit.getInstance().getMsisdn()) || TextUtils.isEmpty(url)))
            builder.append("msisdn=\"" + CzlyInit.getInstance().getMsisdn() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getPubKey()))
            builder.append("pubKey=\"" + CzlyInit.getInstance().getPubKey() + "\",");
        //网络类型这里写死WiFi
        builder.append("netMode=\"WIFI\",");
        if (!TextUtils.isEmpty(AppContextHolder.getApplication().getPackageName()))
            builder.append("packageName=\"" + AppContextHolder.getApplication().getPackageName() + "\",");

        String appVersion = AppVersion.getVersion();
        builder.append("version=\"" + appVersion + "\",");

        String osVersion = android.os.Build.VERSION.RELEASE;// 操作系统版本
        if (!TextUtils.isEmpty(osVersion))
            builder.append("os=\"" + osVersion + "\",");
        String secretToken = CzlyInit.getInstance().getSecretToken();
        if (!TextUtils.isEmpty(secretToken)) {
            builder.append("secretToken=\"" + secretToken + "\",");
        }
        // Removes the final character, which is always the trailing comma, because version is
        // always appended and every appended piece ends in a comma.
        String buildAuthToken1 = builder.substring(0, builder.length() - 1);

        try {
            AesCipher cipher = new AesCipher("YOUR_SIGN_KEY");
            String version = "android_v1.0";
            //寄送格式：yyyyMMddHHmmss
            java.text.DateFormat format1 = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
            //当前时间
            Date date = new Date();
            String time = format1.format(date);
            //sign 内容规则：chCode|Version|当前时间
            String buildAuthToken0 = CzlyInit.getInstance().getChCode() + "|" + version + "|" + time;
            String sign = cipher.encrypt(buildAuthToken0);
            String onersignature = sign;
            httpHeaders.put("Sign", onersignature);
        } catch (Exception e) {
            // A signing failure is only logged; Version and Authorization are still added
            // afterwards.
            e.printStackTrace();
        }

        String version = "android_v1.0";
        httpHeaders.put("Version", version);
        try {
            buildAuthToken1 = new AesCipher(CzlyInit.getInstance().getChCode()).encrypt(buildAuthToken1);
        } catch (Exception e) {
            e.printStackTrace();
            // If encrypting the descriptor fails, the headers are returned without Authorization
            // but with whatever was already added.
            return httpHeaders;
        }
        httpHeaders.put("Authorization", buildAuthToken1);
        return httpHeaders;
    }


    /**
     * 功能：批量取消
     */
    public static void cancel(String methodName) {
        // Cancels every request whose tag equals the argument; the entry points here tag requests
        // with their url, so the url is the value to pass.
        HttpManager.getInstance().cancelTag(methodName);
    }


    private static <T> PostRequest<T> buildPostRequest(String url, HashMap<String, String> params) {
        HttpHeaders httpHeaders = buildAuthHeaders(url);
        //添加POST请求
        JSONObject jsonObject = JsonUtils.toJsonObject(params);
        // If encryption fails, the body falls back to an empty string and the request is still
        // sent.
        String encodeString = "";
        try {
            AesCipher aesCipher = new AesCipher(CzlyInit.getInstance().getChCode());
            encodeString = aesCipher.encrypt(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //网络请求是传递的jsonObject数据
        return HttpManager.<T>postRequest(url).headers(httpHeaders).upJson(encodeString);
    }

    /**
     * 功能：获取请求结果
     *
     * @param url 请求地址
     * @param cls 请求结果的类型
     * @return : void
     */
    public static <T extends Result> void postForResult(String url, Class cls,
                                                        HashMap<String, String> params,
                                                        ResultCallback<T> callback) {
        DebugLog.log("url=" + url + "--- params=" + params.toString());
        PostRequest<T> request = RequestHelper.<T>buildPostRequest(url, params).tag(url);
        // Strict handling: only result code 000000 reaches the caller's onSuccess.
        request.execute(new DecryptingResultCallback<T>(callback, cls));
    }


    /**
     * 功能：获取请求结果
     *
     * @param url 请求地址
     * @param cls 请求结果的类型
     * @return : void
     */
    public static <T extends Result> void postForTolerantResult(String url, Class cls,
                                                               HashMap<String, String> params,
                                                               ResultCallback<T> callback) {
        DebugLog.log("url=" + url + "--- params=" + params.toString());
        PostRequest<T> request = RequestHelper.<T>buildPostRequest(url, params).tag(url);
        // Tolerant handling: 100002 is accepted as success as well as 000000.
        request.execute(new CodeTolerantResultCallback<T>(callback, cls));
    }


    public static void upload(String url, HashMap<String, String> params) {
        // The caller gets no callback; success and failure are written to logcat, and only when
        // the log level is "2".
        PostRequest<String> request = RequestHelper.<String>buildUploadRequest(url, params).tag(url);
        request.execute(new CzlyUploadCallback(new MiguResultCallback<String>() {

            public void logSuccess(String s) {
                if ("2".equals(CzlyInit.getInstance().getLogLevel())){
                    Log.e("czlyuplod", s);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                logSuccess(data);
            }

            @Override
            public void onFailed(String errorCode, String message) {
                if ("2".equals(CzlyInit.getInstance().getLogLevel())){
                    Log.e("czlyuplod", errorCode + message);
                }
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    public static void postForString(String url, HashMap<String, String> params,
                                     MiguResultCallback<String> callback) {
        PostRequest<String> request = RequestHelper.<String>buildPostRequest(url, params).tag(url);
        // No result class is parsed here; the caller's callback is typed to receive String
        // results.
        request.execute(new StringRequestCallback(callback));
    }


    /**
     * 功能：构造上传请求，参数中附加userId
     */
    private static <T> PostRequest<T> buildUploadRequest(String url, HashMap<String, String> params) {
        HttpHeaders httpHeaders = buildAuthHeaders(url);
        //添加上传请求
        JSONObject jsonObject = toJsonObject(params);
        String encodeString = "";
        try {
            AesCipher aesCipher = new AesCipher(CzlyInit.getInstance().getChCode());
            encodeString = aesCipher.encrypt(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpManager.<T>postRequest(url)
                .headers(httpHeaders)
                .upJson(encodeString);
    }
}
