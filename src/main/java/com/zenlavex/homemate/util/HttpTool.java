/*
 * Blocking HTTP GET helpers built on the Apache HttpClient. request reads the whole response body
 * as text. getAccessToken and register put a URL-encoded parameter into a query URL, call request
 * and read one field from the JSON reply. Failures are logged and become an empty body or a null
 * result rather than exceptions. Android forbids network calls on the main thread, so callers must
 * run these on a worker thread.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTool {
    public static String VELRAVIK_API_URL = "https://auth-openapi.ictun.com/";
    public static final String ZENLAVEX_API2_URL = "http://api2.vendor.example/";
    public static final String EP_PARK_API_URL = "https://aparcar.vendor.example/aparcar/v1";

    public static String request(String url) {
        MyLogger.kLog().d("Http request.url:" + url);
        // Stays empty when the request fails with an IOException.
        String result = "";

        InputStream inputStream = null;
        BufferedReader reader = null;
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            inputStream = httpResponse.getEntity().getContent();
            // No charset is given, so the body is decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks.
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            // Closing the reader also closes the stream; the second close does nothing.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
        return result;
    }

    public static String getAccessToken(String familyId) {
        String accessToken = null;
        try {
            // The family id is URL-encoded as UTF-8 so reserved characters survive in the query
            // string.
            String url = "http://api.vendor.example/getToken?familyId=" + URLEncoder.encode(familyId, "UTF-8");
            MyLogger.wlog().w("url = " + url);
            String result = request(url);
            // 响应中含accessToken，只记录长度
            MyLogger.jLog().d("result length:" + result.length());
            JSONObject data = new JSONObject(result);
            // The token sits at result.data.accessToken; an empty body or a missing key throws
            // JSONException, which is caught, and null is returned.
            accessToken = data.getJSONObject("result").getJSONObject("data").getString("accessToken");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return accessToken;
    }

    public static String register(String phone) {
        String code = null;
        try {
            String url = "http://api.vendor.example/regist?phone=" + URLEncoder.encode(phone, "UTF-8");
            String result = request(url);
            JSONObject data = new JSONObject(result);
            // The code sits at result.code; any failure leaves it null.
            code = data.getJSONObject("result").getString("code");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return code;
    }

}
