/*
 * Times platform calls for analytics by reading the request's JSON body for a "cmd" name and a
 * "dana_time" start stamp. For commands accepted by PlatformInterfaceFilter, it passes the host, a
 * code, a context string and the elapsed time to AnalysisCenter.reportInterfaceTime.
 * reportNormalResult takes a finished response and reports the platform code, or 500 for a non-2xx
 * status; reportExceptionResult always reports 500 and accepts a null response.
 */
package com.velravik.analysis.google;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: AnalysisUtil
 * @classDescription: 上报统计信息问题
 */
public class AnalysisUtil {
    /**
     * Returns true if the body in interest is encoded.
     */
    private static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null &&
                !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Writes the request body into an in-memory Okio buffer and reads it back as UTF-8; on
     * IOException the trace is printed and whatever was written is returned, possibly "". The
     * request must have a body, as body() is dereferenced.
     */
    public static String getRequestBody(Request request) {
        Buffer requestBuffer = new Buffer();
        try {
            request.body().writeTo(requestBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestBuffer.readUtf8();
    }

    public static String getResponseBody(Response response) {
        response.body().contentLength();
        return "";
    }

    public static void reportNormalResult(Request request, Response response) {

        String cmd = "";
        long startTime;
        String requestBody = getRequestBody(request);
        // A body that is not JSON or lacks "cmd" leaves cmd as "" and startTime as -1; because cmd
        // is read first, a body with "cmd" but no "dana_time" keeps its cmd and only startTime
        // falls back to -1.
        try {
            JSONObject jsonObject = new JSONObject(requestBody);
            cmd = jsonObject.getString("cmd");
            startTime = jsonObject.getLong("dana_time");
        } catch (JSONException e) {
            e.printStackTrace();
            startTime = -1;
        }

        int code = -1;
        String responseBody = getResponseBody(response);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("platformUrl", "code : " + code + "; cmd : " + cmd + "; startTime : " + startTime
                + "; url host : " + request.url().host()
                + "; response.code() : " + response.code());

        // Only commands that PlatformInterfaceFilter.filter accepts are reported; the rest are
        // just logged above.
        if (PlatformInterfaceFilter.filter(cmd)) {
            Log.d("platformUrl", "filter");
            // Elapsed time is now minus the stamp, read as milliseconds like
            // System.currentTimeMillis: a stamp of 1000 checked at 1250 gives 250, and -1 passes
            // through to mark an unknown start.
            long totalTime = startTime == -1 ? -1 : System.currentTimeMillis() - startTime;
            String context;
            // On a 2xx status the context carries both the platform code and the HTTP code;
            // otherwise only the HTTP code, and the reported code is forced to 500.
            if (response.isSuccessful()) {
                context = "cmd : " + cmd + ", platformCode : " + code
                        + ", httpCode : " + response.code();
            } else {
                context = "cmd : " + cmd + ", httpCode : " + response.code();
                code = 500;
            }
            AnalysisCenter.reportInterfaceTime(request.url().host(), code,
                    context, totalTime);
        }
    }

    public static void reportExceptionResult(Request request, Response response) {

        String cmd = "";
        long startTime;
        String requestBody = getRequestBody(request);
        try {
            JSONObject jsonObject = new JSONObject(requestBody);
            cmd = jsonObject.getString("cmd");
            startTime = jsonObject.getLong("dana_time");
        } catch (JSONException e) {
            e.printStackTrace();
            startTime = -1;
        }

        // Same parsing and filtering as reportNormalResult, but no response body is read.
        if (PlatformInterfaceFilter.filter(cmd)) {
            long totalTime = startTime == -1 ? -1 : System.currentTimeMillis() - startTime;
            // A null response is described with HTTP code 404 in the context, while the reported
            // code stays 500 in every case.
            String context = "cmd : " + cmd + ", httpCode : " + (response != null ? response.code() : 404);
            AnalysisCenter.reportInterfaceTime(request.url().host(), 500,
                    context, totalTime);
        }
    }
}
