/*
 * Runs an IoT server login on the shared fenrofenIot instance for a controller. It can first log
 * out a temporary session, then registers the controller as the IoT listener, reports status 3 to
 * any login status listener and sends loginData.
 */
package com.fenrofen.sdk;

import com.dormelin.ppsplayer.FenrofenIotLoginStatusListener;
import com.dormelin.ppsplayer.fenrofenIot;

public final class IotLoginRunnable implements Runnable {
    public final FenrofenIotController controller;
    public final boolean temporary;
    public final String loginData;

    public IotLoginRunnable(FenrofenIotController controller, boolean temporary, String loginData) {
        this.controller = controller;
        this.temporary = temporary;
        this.loginData = loginData;
    }

    @Override
    public synchronized void run() {
        if (temporary) {
            // The logout completion is an empty lambda, so nothing here waits on it before the
            // login below starts.
            controller.logoutTemporary(() -> {
            });
        }
        fenrofenIot.getInstance().setFenrofenIotListener(controller);
        FenrofenIotLoginStatusListener statusListener = controller.loginStatusListener;
        if (statusListener != null) {
            statusListener.onFenrofenIotLoginStatusListener(3);
        }
        if (controller.loginStatusListener != null) {
            fenrofenIot.getInstance().setFenrofenIotLoginStatusListener(controller.loginStatusListener);
        }
        fenrofenIot.getInstance().iotServerLogin(loginData);
    }
}
