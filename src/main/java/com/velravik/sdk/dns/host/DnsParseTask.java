/*
 * Sends one blocking JSON POST to a given DNS query URL and turns the reply into a DnsParseResult.
 * The request body is a Gson-serialized DnsParseRequest built with 0, and the reply body is parsed
 * as DnsParseResponse. A missing client or URL, a non-2xx status or an IOException each give null,
 * which DnsManager treats as a failed host.
 */
package com.velravik.sdk.dns.host;

import app.LogReportCache;

import com.velravik.sdk.dns.DnsParseRequest;
import com.velravik.sdk.dns.DnsParseResponse;
import com.velravik.sdk.dns.DnsParseResult;
import com.velravik.sdk.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DnsParseTask {

    private final OkHttpClient mOkHttpClient;
    private String mHost;

    public DnsParseTask(OkHttpClient okHttpClient, String apiPath) {
        mOkHttpClient = okHttpClient;
        mHost = apiPath;
    }

    /**
     * Call.execute is synchronous, so this blocks the calling thread until the exchange ends.
     */
    public DnsParseResult parse() {
        Response response = null;
        if (mOkHttpClient == null || mHost == null) {
            LogUtil.i("dnsParse", "mOkHttpClient || host is null");
            return null;
        }
        LogUtil.i("dnsParse", "into parse\uff0c host = " + mHost);
        deviceLogReportCache.addDnsLog("into parse\uff0c host = " + mHost);
        Gson gson = new Gson();

        DnsParseRequest dnsParseRequest = new DnsParseRequest(0);
        String parseJson = gson.toJson(dnsParseRequest);
        LogUtil.i("dnsParse", "parseJson = " + parseJson);
        deviceLogReportCache.addDnsLog("parseJson = " + parseJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), parseJson);
        Request request = new Request.Builder()
                .url(mHost)
                .post(body)
                .build();
        deviceLogReportCache.addDnsLog("request  =" + request.toString());
        Call call = mOkHttpClient.newCall(request);
        try {
            response = call.execute();
            LogUtil.i("dnsParse", "res code  = " + response.code());
            deviceLogReportCache.addDnsLog("res   = " + response.toString());
            deviceLogReportCache.addDnsLog("res code  = " + response.code());
            // isSuccessful is true only for 2xx codes; any other status returns null without
            // reading the body.
            if (!response.isSuccessful()) {
                LogUtil.i("dnsParse", "dns parse failed, host = " + mHost);
                deviceLogReportCache.addDnsLog("dns parse failed, host = " + mHost);
                return null;
            }
            // string reads and buffers the whole body. A malformed body makes Gson throw an
            // unchecked JsonSyntaxException, which is not caught here and reaches the caller.
            String responseBody = response.body().string();
            LogUtil.i("dnsParse", "dns parse host = " + mHost + "; dns parse result = " + responseBody);
            deviceLogReportCache.addDnsLog("dns parse host = " + mHost + "; dns parse result = " + responseBody);
            DnsParseResponse parseResponse = gson.fromJson(responseBody, DnsParseResponse.class);
            return new DnsParseResult(parseResponse);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("dnsParse", "dns parse failed IOException, host = " + mHost + "; e : " + e.getMessage());
            deviceLogReportCache.addDnsLog("dns parse failed IOException, host = " + mHost + "; e : " + e.getMessage());
        } finally {
            // Closes the response on every path that obtained one, including the early null return
            // for a failed status.
            if (response != null)
                response.close();
        }
        return null;
    }

    LogReportCache deviceLogReportCache = LogReportCache.getInstance();
}
