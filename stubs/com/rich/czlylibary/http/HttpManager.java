// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http;

import android.app.Application;
import android.content.Context;

import com.rich.czlylibary.http.cache.CacheMode;
import com.rich.czlylibary.http.request.GetRequest;
import com.rich.czlylibary.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The SDK's HTTP settings and client; requests are made with getRequest/postRequest.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> getRequest(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> postRequest(String url) {
        return new PostRequest<>(url);
    }

    public HttpManager init(Application application) {
        this.context = application;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public HttpManager setOkHttpClient(OkHttpClient client) {
        this.okHttpClient = client;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public HttpManager setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public HttpManager setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public HttpManager setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Cancels queued and running requests with this tag; a null tag cancels nothing. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
