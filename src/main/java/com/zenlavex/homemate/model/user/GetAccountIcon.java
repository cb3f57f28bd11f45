/*
 * Fetches a user's avatar file reference by posting source, userName and sessionId as form
 * parameters to a fixed HTTPS endpoint with a 20000 ms timeout. The response body is parsed as
 * JSON, and its errorCode, file and errorMessage go to the abstract onGetAccountIconResult; HTTP
 * failures report code 258 with empty strings. The client is kept in a field so that cancelRequest
 * can abort what it started.
 */
package com.zenlavex.homemate.model.user;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取用户头像
 */
public abstract class GetAccountIcon{
    /**
     * Replaced on every startGetAccountIcon call, so cancelRequest only reaches requests issued
     * through the most recent client.
     */
    private AsyncHttpClient mAsyncHttpClient;

    public void startGetAccountIcon(String source, String userName, String sessionId) {
        String url = "https://avatar-api.example/getAccountIcon";
        mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("source", source);
        params.put("userName", userName);
        params.put("sessionId", sessionId);
        MyLogger.commLog().d("source:" + source + ",userName:" + userName);

        mAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                MyLogger.commLog().i(result);
                if (result.length() == 0) {
                    onGetAccountIconResult("", 1, "");//返回数据为空
                } else {
                    JSONObject resultJson = null;
                    // If parsing stops partway, fields read before the failure keep their values
                    // and the rest keep these defaults; e.g. a body {"errorCode":0} without file
                    // gives ("", 0, ""), and a non-JSON body gives ("", 1, "").
                    int errorCode = 1;
                    String file = "";
                    String errorMessage = "";
                    try {
                        resultJson = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                    if (resultJson != null) {
                        try {
                            errorCode = resultJson.getInt("errorCode");
                            file = resultJson.getString("file");
                            errorMessage = resultJson.getString("errorMessage");
                            MyLogger.commLog().i(errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }

                    }
                    onGetAccountIconResult(file, errorCode, errorMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLogger.commLog().i("接口访问失败，statusCode为：" + statusCode);
                onGetAccountIconResult("", 258, "");//接口访问失败
            }

        });
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest() {
        MyLogger.kLog().d("Cancel all request.");
        if (mAsyncHttpClient != null) {
            // Passing true lets requests already in progress be interrupted, not just queued ones.
            mAsyncHttpClient.cancelAllRequests(true);
        }
    }

    public abstract void onGetAccountIconResult(String file, int errorCode, String errorMessage);

}
