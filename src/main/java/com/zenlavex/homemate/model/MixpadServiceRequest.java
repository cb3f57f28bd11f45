/*
 * Downloads a JSON service description with AsyncHttpClient and reports it through the abstract
 * onServiceResult, as 0 with the parsed MixpadService or as 1 with null. When
 * OkHttpRequestClient.SERVER is set and parses as a URL, the request goes to that server's scheme,
 * host and port instead. Results arrive through the response handler's onFailure or onSuccess, and
 * each branch ends in an onServiceResult call.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import cz.msebera.android.httpclient.Header;
import okhttp3.HttpUrl;

public abstract class MixpadServiceRequest {

    private static final String TAG = "y0";

    public abstract void onServiceResult(int result, MixpadService mixpadService);

    public void fetchMixpadService() {
        // Ports 80 and 443 are the usual HTTP and HTTPS ports; the timeout of 20000 ms is 20
        // seconds.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        asyncHttpClient.setTimeout(20000);
        String url = "https://firmware.vendor.example/service/mixpadService_400.json";
        // With the HTTP layer's server set (OkHttpRequestClient.SERVER, e.g. a stand-in on
        // 127.0.0.1), the file is fetched from it, keeping its path.
        HttpUrl server = OkHttpRequestClient.SERVER == null ? null : HttpUrl.parse(OkHttpRequestClient.SERVER);
        if (server != null) {
            url = HttpUrl.parse(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
        }
        asyncHttpClient.get(url, new RequestParams(), new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLogger.commLog().i("接口访问失败，statusCode为：" + statusCode + " arg3:" + error.getMessage() + " arg3:" + error.getCause());
                // Any HTTP failure, whatever its status code, is reported as 1 with no service
                // object.
                onServiceResult(1,null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset; an empty body is reported
                // as 1 before any parsing.
                String response = new String(responseBody);
                MyLogger.commLog().i(response);
                if (response.length() == 0) {
                    onServiceResult(1,null);
                    return;
                }
                Gson gson = new Gson();

                try {
                    // A null parse result is reported as 1. A parse exception is printed and
                    // reported as 1.
                    MixpadService mixpadService = gson.fromJson(response, MixpadService.class);
                    if (mixpadService != null) {
                        onServiceResult(0,mixpadService);
                    } else {
                        onServiceResult(1,null);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    onServiceResult(1,null);
                }
            }
        });
    }
}
