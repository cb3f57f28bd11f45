/*
 * Static setup and a thin front for the SDK. init must run first: it stores the client id, app key
 * and secret in static fields of RequestBodyFactory, which builds every request body, then
 * prepares the shared OkHttp client and hands the context to TcpManager. httpSend and
 * httpSendWithImage post to paths relative to baseUrl and report asynchronously. The
 * message-callback, reconnect and tcpSend methods forward to the TcpManager singleton.
 */
package com.lib.smartlib;

import android.content.Context;

import com.lib.smartlib.callback.HttpCallback;
import com.lib.smartlib.callback.MsgCallback;
import com.lib.smartlib.net.OkHttpManager;
import com.lib.smartlib.net.RequestBodyFactory;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HopeSDK {

    /**
     * Every HTTP call in the SDK prefixes its path with this host by plain concatenation, so url
     * arguments start with a slash, e.g. "/hopeApi/member/login".
     */
    public static final String baseUrl = "http://open.nbhope.cn";
    private static String TAG = HopeLoginBusiness.class.getSimpleName();

    private HopeSDK() {

    }

    private static class SdkHolder {
        private static HopeSDK instance = new HopeSDK();
    }

    public static HopeSDK getInstance() {
        return SdkHolder.instance;
    }

    /**
     * Call before any request or login; the context is used only to initialise OkHttpManager and
     * TcpManager.
     */
    public static void init(Context context,String cid,String appKey,String secret) {

        RequestBodyFactory.cid=cid;
        RequestBodyFactory.appKey=appKey;
        RequestBodyFactory.secret=secret;

        OkHttpManager.init(context);
        TcpManager.getInstance().init(context);
    }

    public static void setDebug(boolean debug) {
        OkHttpManager.setDebug(debug);
    }

    public void addMsgCallback(MsgCallback callback) {
        TcpManager.getInstance().addMsgCallback(callback);
    }

    public String getCID(){
        return RequestBodyFactory.cid;
    }

    public String getVersion() {
        return "1.4";
    }

    /**
     * Posts json to baseUrl + url. onSuccess receives the body only for 2xx statuses; otherwise
     * onFailure gets text such as "HTTP 404: " followed by the body. Network errors pass the
     * exception text.
     */
    public  void httpSend(String url, String json, final HttpCallback httpCB) {
        OkHttpClient client = OkHttpManager.getInstance().getClient();

        Request request = new Request.Builder().url(HopeSDK.baseUrl+url)
                .post(RequestBodyFactory.createJsonBody(json)).build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                httpCB.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the status check, so failing responses still report the server's
                // body.
                String rs = response.body().string();
                if (!response.isSuccessful()) {
                    httpCB.onFailure("HTTP " + response.code() + ": " + rs);
                    return;
                }
                httpCB.onSuccess(rs);
            }
        });
    }

    /**
     * Same flow as httpSend, but the body is multipart, combining json with imageFile under
     * imageKey and imageName.
     */
    public  void httpSendWithImage(String url, String json, File imageFile, String imageKey, String imageName, final HttpCallback httpCB) {
        OkHttpClient client = OkHttpManager.getInstance().getClient();
        Request request = new Request.Builder().url(HopeSDK.baseUrl + url)
                .post(RequestBodyFactory.createMultipartBody(json, imageFile, imageKey, imageName)).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                httpCB.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rs = response.body().string();
                if (!response.isSuccessful()) {
                    httpCB.onFailure("HTTP " + response.code() + ": " + rs);
                    return;
                }
                httpCB.onSuccess(rs);
            }
        });
    }

    public void removeMsgCallback(MsgCallback callback) {
        TcpManager.getInstance().removeMsgCallback(callback);
    }

    public void setReconnectTime(long timeout) {
        TcpManager.getInstance().setReconnectTime(timeout);
    }

    /**
     * Dropped without notice if the TCP service is not yet bound.
     */
    public void tcpSend(int cmd, String data){
        TcpManager.getInstance().sendTcp(cmd,data);
    }
}
