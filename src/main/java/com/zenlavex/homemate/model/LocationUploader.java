/*
 * Uploads the user's location to a location server with a single HTTP GET and reports the server's
 * answer through onUploadResult. uploadLocation encodes the parameters into the query string, adds
 * the current family ID and the two offsets, and sends the request with a six-second timeout. The
 * response handler turns an HTTP failure, an empty body, bad JSON or a parsed errorCode into one
 * result code and message.
 */
package com.zenlavex.homemate.model;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.StringUtil2;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocationUploader {

    private static final String TAG = LocationUploader.class.getSimpleName();

    /**
     * The system property homemate.location.server (for example "http://127.0.0.1:8080") sends
     * the upload to that server, with the same path and query. Unset, it goes to the location
     * server named below.
     */
    public static String SERVER = System.getProperty("homemate.location.server");

    public void uploadLocation(String userName, String token, String lat, String lon, String contry, String state, String city, int timeZoneOffset, int zoneZoneOffset){
        String encodeUserName = userName;
        // A null or empty user name is sent unchanged, and if UTF-8 encoding fails the raw name is
        // used.
        if(!StringUtil2.isEmpty(userName)) {
            try {
                encodeUserName = URLEncoder.encode(userName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Both coordinates are cut to at most 15 characters, e.g. "31.2304160000001234" (19
        // characters) becomes "31.230416000000". Neither may be null, because length() is called
        // on them.
        lat= lat.length()>15?lat.substring(0, 15):lat;
        lon= lon.length()>15?lon.substring(0, 15):lon;
        String url = (SERVER != null ? SERVER : "https://location.server.example") + "/uploadLocation?userName=" + encodeUserName + "&token=" + token + "&longitude=" + lat + "&latotide=" + lon + "&country=" + Uri.encode(contry) + "&familyId=" + FamilyHelper.getCurrentFamilyId() + "&city=" + Uri.encode(city) + "&state=" + Uri.encode(state)+"&timeOffset="+ timeZoneOffset+"&zoneOffset="+zoneZoneOffset;

        // 日志中隐藏token
        String logUrl = token == null || token.isEmpty() ? url : url.replace(token, "***");
        MyLogger.wlog().i("upload location url : " + logUrl);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(6 * 1000);
        asyncHttpClient.get(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLogger.wulog().i("接口访问失败，statusCode为：" + error.getMessage());
                // HTTP failures are reported with code 10258 and an empty message.
                onUploadResult(10258,"");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                MyLogger.commLog().i(result);
                // An empty body is treated as result 1 with no message.
                if (result.length() == 0) {
                    onUploadResult(1,"");
                    return;
                }
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                // Stays 1 when the body is not JSON or lacks errorCode. If errorCode parses but
                // errorMessage is missing, the parsed code is kept and the message stays empty.
                int errorCode = 1; // 服务器响应异常
                String errorMessage = "";
                if (jsonObj != null) {
                    try {
                        errorCode = jsonObj.getInt("errorCode");
                        errorMessage = jsonObj.getString("errorMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                }
                onUploadResult(errorCode,errorMessage);
            }
        });
    }

    public abstract void onUploadResult(int errorCode,String errorMessage);
}
