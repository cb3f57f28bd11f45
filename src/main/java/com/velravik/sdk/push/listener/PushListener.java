/*
 * Callbacks for push connection checks, each received push message, and push start, start failure
 * and stop.
 */
package com.velravik.sdk.push.listener;

import com.velravik.video.jni.DanaPush;

public interface PushListener {
    boolean onCheckStatus(boolean isPushConnected);
    void onReceive(DanaPush.PushMsgInfo pushMsgInfo);
    void onStart();
    void onStartFailure();
    void onStop();
}
