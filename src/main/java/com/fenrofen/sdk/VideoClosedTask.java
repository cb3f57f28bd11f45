/*
 * A Runnable that tells a FenrofenDeviceVideoStopListener that the video at the stored index
 * closed. The listener and index are captured at construction so the call can run later.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener;

public final class VideoClosedTask implements Runnable {
    public final FenrofenDeviceVideoStopListener listener;
    public final int index;

    public VideoClosedTask(FenrofenDeviceVideoStopListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    public final void run() {
        this.listener.onVideoClosed(this.index);
    }
}
