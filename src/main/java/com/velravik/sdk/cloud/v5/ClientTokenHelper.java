/*
 * Obtains a payment client token and customer ID, stores them in UserCache and can also hand them
 * to a callback. fetchClientToken goes through CloudService.generateBraintreeToken. fetch posts a
 * JSON request to a given base URL with OkHttp and parses the reply with Gson. In both paths a
 * failure produces a null token, either in the cache or delivered to the callback.
 */
package com.velravik.sdk.cloud.v5;

import android.text.TextUtils;

import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientFactory;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientType;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.result.cloud.GenerateBraintreeTokenResult;
import com.velravik.sdk.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.functions.Action1;

public class ClientTokenHelper {

    public interface ClientTokenCallback {
        void clientToken(ClientTokenResponse response);
    }

    /**
     * Writes the result to UserCache first, then passes it to the callback if one is given. On any
     * error both receive null, which clears a previously cached token.
     */
    public static void fetchClientToken(boolean saveCache, final ClientTokenCallback callback) {
        CloudService.getInstance().generateBraintreeToken(12305).subscribe(new Action1<GenerateBraintreeTokenResult>() {
            @Override
            public void call(GenerateBraintreeTokenResult result) {
                ClientTokenResponse clientTokenResponse = new ClientTokenResponse();
                clientTokenResponse.setClientToken(result.getBraintreeToken());
                clientTokenResponse.setCustomerId(result.getCustomerId());
                UserCache.getCache().setClientTokenResponse(clientTokenResponse);
                if (callback != null) {
                    callback.clientToken(clientTokenResponse);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                UserCache.getCache().setClientTokenResponse(null);
                if (callback != null) {
                    callback.clientToken(null);
                }
            }
        });
    }

    /**
     * Here saveCache chooses between the two outputs: true writes only to UserCache, and false
     * passes the result only to the callback. With false and a null callback the result is
     * dropped.
     */
    private static void fetch(final boolean saveCache, final ClientTokenCallback callback, String baseUrl) {
        // Sends the current user's token and the value 1 as the JSON body.
        ClientTokenRequest request = new ClientTokenRequest(UserCache.getCache().getUser().getToken(), 1);
        OkHttpClient client = OkHttpClientFactory.createClient(OkHttpClientType.DEFAULT);
        final Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request));
        Request req = new Request.Builder()
                .url(baseUrl + "/Braintree/V5/getClientToken")
                .post(requestBody)
                .build();
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("Braintree", "获取client_token失败：" + (e.getMessage() == null ? "unknown" : e.getMessage()));
                if (saveCache) {
                    UserCache.getCache().setClientTokenResponse(null);
                } else if (callback != null) {
                    callback.clientToken(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read as a string only once, so the text is kept for both
                // logging and parsing.
                String text = response.body().string();
                LogUtil.e("Braintree", "获取client_token成功：" + text);
                try {
                    ClientTokenResponse clientTokenResponse = gson.fromJson(text, ClientTokenResponse.class);
                    // A reply with an empty or missing client token is treated as a failure and
                    // becomes null. An empty body makes Gson return null, so this call throws and
                    // the catch below also yields null.
                    if (TextUtils.isEmpty(clientTokenResponse.clientToken())) {
                        clientTokenResponse = null;
                    }
                    if (saveCache) {
                        UserCache.getCache().setClientTokenResponse(clientTokenResponse);
                    } else if (callback != null) {
                        callback.clientToken(clientTokenResponse);
                    }
                } catch (Exception e) {
                    LogUtil.e("Braintree", "解析client_token出错：" + e.getMessage());
                    if (saveCache) {
                        UserCache.getCache().setClientTokenResponse(null);
                    } else if (callback != null) {
                        callback.clientToken(null);
                    }
                }
            }
        });
    }
}
