package com.fenrofen.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.utils.Logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.network.ResponseStringCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP request of the SDK to the cloud server: url, headers, form parameters and a tag,
 * built in a chain and sent with execute. A url that starts with "/" is a path on the server;
 * it is resolved against FenrofenSmartSdk.apiServer (the configurable base URL). Without a base
 * URL the request is not sent and the callback gets an error.
 */
public abstract class HttpRequest {
    private static final String TAG = "HttpRequest";
    static OkHttpClient client;
    static Handler mainHandler;

    public String url;
    public Object tag;
    public int retryCount;
    public String requestMode;
    /** Retry mode of the request (0 = none); kept for the callers that set it. */
    public int mode;
    /** How the response cache is used; under cacheKey, with extras handed back to the callback. */
    public cache.CachePolicy cachePolicy = cache.CachePolicy.NO_CACHE;
    public String cacheKey;
    public int extras;
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    /** Files sent as multipart parts, by part name. */
    public final LinkedHashMap<String, java.util.List<java.io.File>> fileParams = new LinkedHashMap<>();

    protected HttpRequest(String url) {
        this.url = url;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Null keys and values are skipped. */
    public HttpRequest headers(Map map) {
        if (map != null) {
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (key != null && value != null) headers.put(String.valueOf(key), String.valueOf(value));
            }
        }
        return this;
    }

    /** Null keys and values are skipped. */
    public HttpRequest params(Map map) {
        if (map != null) {
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (key != null && value != null) params.put(String.valueOf(key), String.valueOf(value));
            }
        }
        return this;
    }

    public HttpRequest setParams(Map map) {
        return params(map);
    }

    public HttpRequest addParams(Map map) {
        return params(map);
    }

    public HttpRequest withParams(Map map) {
        return params(map);
    }

    public HttpRequest addParam(String name, String value) {
        if (name != null && value != null) params.put(name, value);
        return this;
    }

    /** Adds files under one part name; a POST with files is sent as multipart/form-data. */
    public HttpRequest addFileParams(java.util.List<java.io.File> files, String name) {
        if (files != null && name != null) fileParams.put(name, files);
        return this;
    }

    public HttpRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The absolute url, or null when it is a path and no base URL is set. */
    public String resolveUrl() {
        if (url == null) return null;
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String base = FenrofenSmartSdk.apiServer;
        if (base == null || base.isEmpty()) return null;
        if (base.endsWith("/") && url.startsWith("/")) return base + url.substring(1);
        return base + url;
    }

    /** Builds the OkHttp request for the resolved url. */
    protected abstract Request buildRequest(String absoluteUrl);

    public void execute(ResponseStringCallback callback) {
        String absolute = resolveUrl();
        Request.Builder unsent = new Request.Builder().url("http://unconfigured.invalid/").tag(tag);
        if (absolute == null) {
            Logger.i(TAG, "no base URL for " + url);
            deliverError(callback, getClient().newCall(unsent.build()), null, new IOException("server address not set: " + url));
            return;
        }
        Request request;
        try {
            request = buildRequest(absolute);
        } catch (IllegalArgumentException e) {
            deliverError(callback, getClient().newCall(unsent.build()), null, new IOException("bad url: " + absolute, e));
            return;
        }
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, c, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, c, response, new IOException("HTTP " + response.code()));
                        response.close();
                        return;
                    }
                    Object body = callback.parseResponse(response);
                    deliver(() -> callback.onSuccess(body, c, response, 0));
                } catch (Exception e) {
                    deliverError(callback, c, response, e);
                }
            }
        });
    }

    public void enqueue(ResponseStringCallback callback) {
        execute(callback);
    }

    /** Cancels queued and running calls whose tag equals tag; a null tag cancels nothing. */
    public static void cancel(Object tag) {
        if (tag == null) return;
        OkHttpClient c = getClient();
        for (Call call : c.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : c.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    Headers okHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    static void deliverError(ResponseStringCallback callback, Call call, Response response, Exception e) {
        deliver(() -> callback.onError(call, response, e, 0));
    }

    /** Results are delivered on the main thread, like the rest of the SDK's callbacks. */
    static void deliver(Runnable runnable) {
        synchronized (HttpRequest.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
