/*
 * Sends a JSON query for the goods of one category, tied to the stored user id and the current
 * family, to a fixed endpoint, and passes the outcome to a GoodsSelectionListener. The listener is
 * fixed by the constructor, and queryGoods builds a new HTTP client for each call. If no user id
 * is stored, the call only logs and returns, and the listener hears nothing. Otherwise every
 * reply, whether failed, empty, unparseable or parsed, ends in onGoodsSelected with the requested
 * category and either a GoodsInfoBean or null.
 */
package com.zenlavex.homemate.smartscene;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.smartscene.bean.GoodsInfoBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商品item信息
 */
public class GoodsInfoRequest {
    /**
     * Ten seconds, given to setTimeout on each new client.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    private GoodsSelectionListener callback;
    private AsyncHttpClient httpClient;

    public GoodsInfoRequest(GoodsSelectionListener callback) {
        this.callback = callback;
    }

    public void queryGoods(int goodCategory) {
        String userId = VelravikSharedPrefs.getCurrentUserId(ViHomeProApp.getStaticContext());
        if (TextUtils.isEmpty(userId)) {
            MyLogger.kLog().e("获取不到userId");
            return;
        }
        // A new client replaces the field on each call; nothing here cancels a request started by
        // an earlier call.
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(TIMEOUT_MS);
        RequestParams params = new RequestParams();
        // The params are empty, so this URL is the bare endpoint and is used only in the log line;
        // the post below passes the literal URL itself.
        String url = AsyncHttpClient.getUrlWithQueryString(true, "https://goods.example/goodsItem/queryListInfo", params);
        MyLogger.kLog().d("params:" + params + ",url:" + url);
        JSONObject params2 = new JSONObject();
        // A JSONException is only printed, so the body can go out with fields missing.
        try {
            params2.put("goodCategory", goodCategory);
            params2.put("userId", userId);
            params2.put("familyId", FamilyHelper.getCurrentFamilyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ByteArrayEntity val = null;
        try {
            // If UTF-8 encoding fails, val stays null and is still passed to the post.
            val = new ByteArrayEntity(params2.toString().getBytes("UTF-8"));
            val.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callbacks below answer this asynchronous post, not the queryGoods call, which has
        // already returned.
        httpClient.post(ViHomeProApp.getStaticContext(), "https://goods.example/goodsItem/queryListInfo", val, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure of any kind reports null with the requested category, so the listener
                // cannot tell it apart from an empty reply.
                MyLogger.kLog().e("statusCode:" + statusCode);
                if (callback != null) {
                    callback.onGoodsSelected(null, goodCategory);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset, not a declared one.
                String response = new String(responseBody);
                MyLogger.kLog().d("response:" + response);
                // An empty body is reported the same way as a failure: null plus the category.
                if (response.length() == 0) {
                    if (callback != null) {
                        callback.onGoodsSelected(null, goodCategory);
                    }
                } else if (!TextUtils.isEmpty(response)) {
                    // Any non-empty body is parsed as a GoodsInfoBean and handed on with the
                    // requested category; a body that cannot be parsed is handed on as null.
                    GoodsInfoBean goodsInfoBean = null;
                    try {
                        goodsInfoBean = new Gson().fromJson(response, GoodsInfoBean.class);
                    } catch (JsonParseException e) {
                        MyLogger.kLog().e("parse error:" + e);
                    }
                    if (callback != null) {
                        callback.onGoodsSelected(goodsInfoBean, goodCategory);
                    }
                } else {
                    if (callback != null) {
                        callback.onGoodsSelected(null, goodCategory);
                    }
                }
            }
        });
    }
}
