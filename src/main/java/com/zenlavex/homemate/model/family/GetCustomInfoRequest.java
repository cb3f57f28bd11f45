package com.zenlavex.homemate.model.family;

import com.google.gson.Gson;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.model.CustomInfo;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the portal for the brand a hub was made for (its CustomInfo: brand code, app names, logos),
 * by the hub's uid and model. The answer comes to the listener on the HTTP thread.
 */
public class GetCustomInfoRequest {

    public interface OnCustomInfoListener {
        void onCustomInfoReceived(CustomInfo customInfo);

        /**
         * @param resultCode the HTTP status, or the reply's status when it is not 0, or -1 when
         *                   the server could not be reached or the reply could not be read
         */
        void onFail(int resultCode);
    }

    private static OkHttpClient client;

    private final OnCustomInfoListener listener;

    public GetCustomInfoRequest(OnCustomInfoListener listener) {
        this.listener = listener;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void getCustomInfo(String uid, String model) {
        HttpUrl base = HttpUrl.parse(OkHttpRequestClient.server(ServerUrls.customInfoUrl));
        if (base == null) {
            fail(-1);
            return;
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("uid", uid == null ? "" : uid)
                .addQueryParameter("model", model == null ? "" : model)
                .build();
        getClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyLogger.commLog().e(e);
                fail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        fail(response.code());
                        return;
                    }
                    String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        MyLogger.commLog().e(e);
                        fail(-1);
                        return;
                    }
                    handleReply(body);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * The reply is either the CustomInfo itself or {"status":..., "data":{CustomInfo}}.
     */
    void handleReply(String body) {
        CustomInfo customInfo;
        try {
            JSONObject json = new JSONObject(body);
            int status = json.optInt("status", 0);
            if (status != 0) {
                fail(status);
                return;
            }
            JSONObject data = json.optJSONObject("data");
            customInfo = new Gson().fromJson(data != null ? data.toString() : body, CustomInfo.class);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            fail(-1);
            return;
        }
        if (customInfo == null) {
            fail(-1);
        } else if (listener != null) {
            listener.onCustomInfoReceived(customInfo);
        }
    }

    private void fail(int resultCode) {
        if (listener != null) {
            listener.onFail(resultCode);
        }
    }
}
