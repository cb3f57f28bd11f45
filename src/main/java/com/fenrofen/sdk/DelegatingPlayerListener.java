/*
 * Wraps another camera player listener and forwards each success result and failure message to it
 * unchanged, with no logging or translation in between.
 */
package com.fenrofen.sdk;

import com.dormelin.ppsplayer.CameraPlayerListener;

public final class DelegatingPlayerListener implements CameraPlayerListener {
    public final CameraPlayerListener listener;

    public DelegatingPlayerListener(CameraPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String result) {
        listener.PPSuccessHandler(result);
    }

    @Override
    public void PPFailureError(String message) {
        listener.PPFailureError(message);
    }
}
