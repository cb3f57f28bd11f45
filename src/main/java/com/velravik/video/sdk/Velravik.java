package com.velravik.video.sdk;

import android.content.Context;

import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.platform.entity.Session;

/**
 * Entry of the Velravik video platform: keeps the application context, the API type and the
 * developer id given at initialize, and the platform session the app logs in and out with.
 * The platform itself (cloud servers, P2P devices) is not part of this build.
 */
public class Velravik {

    private static Context context;
    private static ApiType apiType;
    private static String developerId;
    private static Session session;

    /**
     * Keeps the application context and opens the platform session. Until this runs, getContext()
     * and getSession() are null, which callers read as "SDK not initialized".
     */
    public static synchronized void initialize(Context ctx, ApiType type, String devId) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        apiType = type;
        developerId = devId;
        if (session == null) {
            session = new Session();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Session getSession() {
        return session;
    }

    public static ApiType getApiType() {
        return apiType;
    }

    public static String getDeveloperId() {
        return developerId;
    }
}
