/*
 * Builds one shared OkHttpClient with 15-second connect, read and write timeouts. When debug was
 * set beforehand, it also adds an interceptor that logs each request's method and URL. Each init
 * call replaces the instance, and getInstance throws until init has run.
 */
package com.lib.smartlib.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the SDK. init must run before getInstance; setDebug takes effect
 * on the next init.
 */
public class OkHttpManager {

    private static OkHttpManager instance;
    private static boolean debug = false;

    private final Context context;
    private final OkHttpClient client;

    private OkHttpManager(Context context) {
        this.context = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        // debug is read only here, so changing it affects only later init calls.
        if (debug) {
            builder.addInterceptor(chain -> {
                android.util.Log.d("OkHttpManager", chain.request().method() + " " + chain.request().url());
                // Sends the request on unchanged; the interceptor only logs.
                return chain.proceed(chain.request());
            });
        }
        this.client = builder.build();
    }

    public static synchronized void init(Context context) {
        // The application context is stored rather than the caller's context.
        instance = new OkHttpManager(context.getApplicationContext());
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("HopeSDK.init must be called first");
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
