/*
 * Eagerly created singleton that starts the SDK once. It installs FenrofenMqttMessageListener,
 * chooses the log level and points the SDK at the official server. Whether start-up has happened
 * is read from the SDK itself: it counts as done once the SDK holds a context.
 */
package com.zenlavex.fenrofen;

import android.app.Application;

import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.common.ServerType;
import com.dormelin.ppsplayer.fenrofenLog;

/**
 * @Description 觅睿SDK帮助类
 */
public class FenrofenSdkHelper {
    private static FenrofenSdkHelper instance = new FenrofenSdkHelper();

    private boolean debugMode = false;

    private FenrofenSdkHelper() {

    }

    public void init(Application application, boolean debugMode) {
        // Once the SDK holds a context, init is skipped entirely, so a later debugMode argument
        // has no effect.
        if (!isSdkInitialized()) {
            FenrofenSdk.init(application, new FenrofenMqttMessageListener());
            // Debug turns on SDK debugging, creates the library log and sets log level 0;
            // otherwise debugging is off and the level is 3.
            if (debugMode) {
                FenrofenSdk.getInstance().setDebug(true);
                fenrofenLog.createlibrarylog();
                fenrofenLog.getInstance().setlevel(0);
            } else {
                FenrofenSdk.getInstance().setDebug(false);
                fenrofenLog.getInstance().setlevel(3);
            }
            FenrofenSdk.getInstance().setPrivateCloudUrl(ServerType.OFFICIAL);
        }
    }

    public static FenrofenSdkHelper getInstance() {
        return instance;
    }

    /**
     * Feeds only getDebugMode; init takes its debug choice from its own argument.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public boolean isSdkInitialized() {
        return FenrofenSdk.getInstance().getContext() != null;
    }
}
