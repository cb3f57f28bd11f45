/*
 * Wraps a FenrofenDeviceVideoSeekListener so that its onVideoSeek call can be handed around and
 * scheduled as a Runnable; each run makes one call.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceVideoSeekListener;

public final class VideoSeekRunnable
implements Runnable {

    public final FenrofenDeviceVideoSeekListener listener;

    public VideoSeekRunnable(FenrofenDeviceVideoSeekListener source) {
        this.listener = source;
    }

    @Override
    public void run() {
        this.listener.onVideoSeek();
    }
}
