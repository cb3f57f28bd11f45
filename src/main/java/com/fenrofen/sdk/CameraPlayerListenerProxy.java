/*
 * Forwards both success and failure messages, unchanged and on the calling thread, to the wrapped
 * CameraPlayerListener, adding no state or logic of its own.
 */
package com.fenrofen.sdk;

import com.dormelin.ppsplayer.CameraPlayerListener;

public final class CameraPlayerListenerProxy implements CameraPlayerListener {
    public final CameraPlayerListener listener;

    public CameraPlayerListenerProxy(CameraPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        this.listener.PPFailureError(errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        this.listener.PPSuccessHandler(successMsg);
    }
}
