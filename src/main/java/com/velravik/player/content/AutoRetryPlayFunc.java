/*
 * Retry policy for playback that only lets the base RetryFunc decide when a player was supplied
 * and the video dispatcher still has callbacks registered for the device id.
 */
package com.velravik.player.content;

import android.util.Log;

import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.rxhelper.RetryFunc;
import com.velravik.video.sdk.player.VelravikPlayer;

public class AutoRetryPlayFunc extends RetryFunc {
    private final VelravikPlayer player;
    private String deviceId;

    public AutoRetryPlayFunc(String id, int maxRetryCount, long period, boolean recoverVerification, VelravikPlayer player) {
        super(maxRetryCount, period, recoverVerification);
        this.player = player;
        this.deviceId = id;
    }

    /**
     * Uses RetryFunc's no-argument constructor, so only the period is set here.
     */
    public AutoRetryPlayFunc(String id, long period, VelravikPlayer player) {
        setPeriod(period);
        this.player = player;
        this.deviceId = id;
    }

    @Override
    public boolean needRetry() {
        int callbackCount = SdkManager.get().cbDispatcher().videoDispatcher().getCallbacksCount(deviceId);

        // Retrying stops as soon as no video callback remains for the device, e.g. after every
        // viewer has gone, regardless of the retry count left in the base class.
        boolean needRetry = player != null && SdkManager.get().cbDispatcher().videoDispatcher().getCallbacksCount(deviceId) > 0;
        if (needRetry) {
            Log.d("RetryPlayFunc", "devId = " + deviceId + "; callbackcount = " + callbackCount);
            return super.needRetry();
        } else {
            Log.d("RetryPlayFunc", "NOT NEED RETRY ---- devId = " + deviceId + "; callbackcount = " + callbackCount);
            return false;
        }
    }
}
