package com.zenlavex.homemate.common;

import android.app.Application;
import android.content.Context;

import com.lib.smartlib.HopeSDK;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.qiyu.QiyuConfig;

/**
 * Starts the partner SDKs the launcher needs after the user agreed to the privacy terms: the Hope
 * speaker SDK, the Qiyu (Unicorn) customer service, the camera SDK and the YouZan store.
 */
public class ThirdPartySdkInitializer {

    /** Hope speaker cloud credentials of this build. */
    private static final String HOPE_CID = "YOUR_HOPE_CID";
    private static final String HOPE_APP_KEY = "YOUR_HOPE_APP_KEY";
    private static final String HOPE_SECRET = "YOUR_HOPE_SECRET";
    /** The YouZan store module; builds without it open the web store instead. */
    private static final String YOUZAN_STORE_CLASS = "com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity";

    private ThirdPartySdkInitializer() {
    }

    public static void initHopeSdk(Context context) {
        try {
            HopeSDK.init(context.getApplicationContext(), HOPE_CID, HOPE_APP_KEY, HOPE_SECRET);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    /**
     * Qiyu customer service (Unicorn).
     */
    public static void initUnicornSdk() {
        try {
            QiyuConfig.init(ViHomeProApp.getInstance());
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    /**
     * Starts the camera SDK, which must not run before the user agreed to the privacy terms.
     */
    public static void initSdksIfAgreed(Application application) {
        try {
            VelravikSdkManager.getInstance().initSdk(application);
        } catch (Throwable e) {
            MyLogger.kLog().e(e);
        }
    }

    /**
     * The YouZan store runs only in builds that carry its module.
     */
    public static void initYouZanSdk() {
        try {
            Class.forName(YOUZAN_STORE_CLASS);
            MyLogger.kLog().i("YouZan store module present.");
        } catch (ClassNotFoundException e) {
            MyLogger.kLog().i("No YouZan store module in this build.");
        }
    }
}
