package com.zenlavex.homemate.application;

import android.app.Application;
import app.VelravikApplication;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenlavex.homemate.bo.AppSetting;

/**
 * The app object under its older name. The running Application is
 * {@link com.zenlavex.homemate.common.ViHomeProApp}, which extends this class, so both names' static
 * accessors reach the same object.
 */
public class ViHomeApplication extends VelravikApplication {

    private static final String TAG = "ViHomeApplication";

    /** Application context, set when the app object is created. */
    public static Context context;

    /** App settings of this brand and platform, loaded from the appSetting table on demand. */
    public static AppSetting sAppSetting;

    private static ViHomeApplication instance;

    private RequestQueue mRequestQueue;
    /** true while a ViCenter host is being managed (admin login). */
    private boolean isManage;
    /** true once the launcher ran in this process. */
    private boolean isActive;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
    }

    /**
     * The app object, the same one {@link com.zenlavex.homemate.common.ViHomeProApp#getInstance()}
     * returns.
     */
    public static ViHomeApplication getInstance() {
        return instance;
    }

    /**
     * Same as {@link #getInstance()}.
     */
    public static ViHomeApplication build() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public boolean isManage() {
        return isManage;
    }

    public void setIsManage(boolean isManage) {
        this.isManage = isManage;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * The Volley queue of the app, made on first use.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (req.getTag() == null) {
            req.setTag(TAG);
        }
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Sets the static accessors before onCreate, for code that runs while the app object is being
     * made.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        context = this;
    }
}
