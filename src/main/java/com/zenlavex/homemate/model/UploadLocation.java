/*
 * Builds a location-upload GET URL from the user's credentials, coordinates, region, time offsets
 * and the current family id, sends it once through the app's shared Volley queue, and reports the
 * server's reply to the subclass. startUploadLoaction encodes each value and hands the URL to
 * uploadLoaction, which masks the token for logging and routes both success and failure into
 * onUploadLoactionResult.
 */
package com.zenlavex.homemate.model;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户的经纬度
 *
 */
public abstract class UploadLocation {
    private static final String TAG = UploadLocation.class.getSimpleName();

    /**
     * 上传服务
     *
     * @param userName
     * @param token
     * @param longitude
     * @param latotide
     * @param country
     * @param state
     * @param city
     * @param timeOffset
     * @param zoneOffset
     */
    public void startUploadLoaction(String userName, String token, String longitude, String latotide, String country, String state, String city, int timeOffset, int zoneOffset) {
        // Each string value goes through Uri.encode so spaces, & or = in a city or user name
        // cannot break the query; the two int offsets are appended as decimal text, and familyId
        // is read from FamilyManager at call time rather than passed in.
        String strUrl = "http://location-service.example/uploadLocation?userName=" + Uri.encode(userName) + "&token=" + Uri.encode(token) + "&longitude=" + Uri.encode(longitude) + "&latotide=" + Uri.encode(latotide) + "&country=" + Uri.encode(country) + "&familyId=" + Uri.encode(FamilyManager.getCurrentFamilyId()) + "&city=" + Uri.encode(city) + "&state=" + Uri.encode(state) + "&timeOffset=" + timeOffset + "&zoneOffset=" + zoneOffset;
        uploadLoaction(strUrl);

    }

    /**
     * 通过http请求，上传经纬度
     *
     * @param strUrl
     */
    public void uploadLoaction(String strUrl) {
        if (!TextUtils.isEmpty(strUrl)) {
            // Only matters for URLs passed straight to this method, since values from
            // startUploadLoaction are already encoded; a null or empty URL skips it.
            strUrl = strUrl.replaceAll(" ", "%20");
        }
        // 日志中隐藏token
        MyLogger.kLog().d("url:" + (strUrl == null ? null : strUrl.replaceAll("token=[^&]*", "token=***")));
        JsonObjectRequest req = new JsonObjectRequest(strUrl, null
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A null response reaches no callback at all.
                if (response != null) {
                    // Defaults to 1 so a reply without errorCode is reported as a failure; if
                    // errorCode parses but errorMessage is missing, the parsed code is kept and
                    // the message stays null.
                    int errorCode = 1;
                    String errorMessage = null;
                    try {
                        errorCode = response.getInt("errorCode");
                        errorMessage = response.getString("errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                    onUploadLoactionResult(errorCode, errorMessage);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                MyLogger.commLog().e("onFailure()-获取城市id失败");
                if (error != null) {
                    error.printStackTrace();
                }
                // Network errors and timeouts are reported as code 1 with an empty message, the
                // same code a malformed reply gets.
                onUploadLoactionResult(1, "");
            }
        });
        // 20000 ms timeout with zero retries, so each upload is attempted once.
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ViHomeApplication.getInstance().addToRequestQueue(req);

    }

    /**
     * 上传服务器返回结果
     *
     * @param errorCode
     * @param errorMessage
     */
    public abstract void onUploadLoactionResult(int errorCode, String errorMessage);

}
