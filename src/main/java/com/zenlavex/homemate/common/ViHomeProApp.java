package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zenlavex.homemate.api.BaseApi;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.application.ForegroundDetector;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;

import java.lang.ref.WeakReference;

/**
 * The app's Application (manifest android:name). It only keeps what every part of the app reaches
 * statically: the context, and the activity in front. SDKs are started by
 * the launcher after the user agreed to the privacy terms.
 */
public class ViHomeProApp extends ViHomeApplication {

    /** QQ Connect app id of this build. */
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static ViHomeProApp app;
    /** true while a blue-device firmware upgrade runs. */
    private static volatile boolean flag;

    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> flutterContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        BaseApi.initApp(this);
        // The caches on BaseCache (FamilyCache: FamilyManager's current family, ...) read with
        // the context that the SDK start (ZenlavexApi.initHomeMateSDK) sets, which nothing calls.
        BaseCache.setContext(this);
        ForegroundDetector.init(this);
        IncrementalUpdateManager.getInstance().init();
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    public static ViHomeProApp getInstance() {
        return app;
    }

    public static Application getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }

    public static Context getStaticContext() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static void setFlag(boolean upgrading) {
        flag = upgrading;
    }

    public static boolean isFlag() {
        return flag;
    }

    public String getWechatAppId() {
        return WECHAT_APP_ID;
    }

    /**
     * @return the activity resumed last, or null when none is alive
     */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * The activity that hosts the Flutter pages (the main screen).
     */
    public void setFlutterContext(Activity activity) {
        flutterContext = new WeakReference<>(activity);
    }

    public Activity getFlutterContext() {
        return flutterContext != null ? flutterContext.get() : null;
    }

    private class CurrentActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getCurrentActivity() == activity) {
                currentActivity = null;
            }
            if (getFlutterContext() == activity) {
                flutterContext = null;
            }
        }
    }
}
