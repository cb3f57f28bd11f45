package com.fenrofen.sdk;

import android.text.TextUtils;

import com.dormelin.utils.FenrofenExecutors;

import java.util.TimerTask;

/**
 * Timer tick that posts ConnectionCheckRunnable to the main thread when all conditions hold.
 * Otherwise the tick does nothing.
 */
public final class ConnectionCheckTask extends TimerTask {
    public final FenrofenUser user;

    public ConnectionCheckTask(final FenrofenUser user) {
        this.user = user;
    }

    @Override
    public final void run() {
        // Only acts while the IoT link is down and a logged-in user is in a non-error state
        if (!FenrofenIotController.isConnected && TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatOpenApiServer) && user.getUserInfo() != null && !user.isError) {
            // fenrofenPlatOpenApiServer must also be null or empty for this to run.
            FenrofenExecutors.runOnMainThread(() -> FenrofenIotController.getInstance().loginFenrofenIot(true));
        }
    }
}
