/*
 * Asks the server for an account's icon by posting source, user name and session id. It reports
 * the icon address, error code and message to the abstract onIconResult. The client is kept in a
 * field so cancelRequests can stop it. Each fetch creates a new client and overwrites the field,
 * so cancelRequests reaches only the latest one.
 */
package com.zenlavex.homemate.model.user;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取账号头像
 */
public abstract class AccountIconFetcher {


    private AsyncHttpClient client;
    /**
     * 取消所有的请求
     */
    public void cancelRequests() {
        MyLogger.kLog().d("Cancel all request.");
        if(client != null) {
            // The true argument lets requests already running be interrupted.
            client.cancelAllRequests(true);
        }
    }

    /**
     * 获取账号头像
     */
    public void fetchAccountIcon(String source, String userName, String sessionId) {
        client = new AsyncHttpClient();
        // Timeout in milliseconds: 20 seconds.
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        MyLogger.commLog().d("params: source=" + source + ", userName=" + userName);
        // Passing the main Looper makes both callbacks below run on the main thread.
        client.post(OkHttpRequestClient.server("https://app-server.example/getAccountIcon"), params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLogger.commLog().i("接口访问失败，statusCode为：" + statusCode);
                String file = "";
                String errorMsg = "";
                // Every transport failure reports errorCode 10258 with an empty file and message,
                // whatever the status code.
                int errorCode = 10258;
                onIconResult(file, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                MyLogger.commLog().i(response);
                String errorMsg = "";
                int errorCode = 1;
                String file = "";
                // The decoded string is never null, so this only tests for an empty body, which
                // reports errorCode 1 with an empty file.
                if (response != null && response.length() == 0) {
                    onIconResult(file, errorCode, errorMsg);
                } else {
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                    if (jObject != null) {
                        try {
                            // Fields are read in order, so a missing one keeps what was already
                            // read. For example, {"errorCode":0} gives errorCode 0 with an empty
                            // file and message. Unparsable JSON keeps the defaults, errorCode 1
                            // with empty strings.
                            errorCode = jObject.getInt("errorCode");
                            file = jObject.getString("file");
                            errorMsg = jObject.getString("errorMessage");
                            MyLogger.commLog().i(errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                    onIconResult(file, errorCode, errorMsg);
                }
            }
        });
    }

    public abstract void onIconResult(String imgUrl, int errorCode, String errorMsg);
}
