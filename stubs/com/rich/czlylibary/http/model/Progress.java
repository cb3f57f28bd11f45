// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.http.model;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * Progress of one upload: bytes written of the total (-1 when unknown).
 */
public class Progress implements Serializable {
    /** Listeners are told at most this often, and always at the end. */
    private static final long REFRESH_TIME_MS = 300;

    public long totalSize = -1;
    public long currentSize;
    public float fraction;
    private transient long lastRefreshTime;

    public interface ProgressChangeListener {
        void onChanged(Progress progress);
    }

    /** Adds writeSize bytes and tells the listener when it is time to. */
    public static Progress changeProgress(Progress progress, long writeSize, ProgressChangeListener listener) {
        progress.currentSize += writeSize;
        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0f;
        long now = SystemClock.elapsedRealtime();
        boolean done = progress.totalSize > 0 && progress.currentSize >= progress.totalSize;
        if (done || now - progress.lastRefreshTime >= REFRESH_TIME_MS) {
            progress.lastRefreshTime = now;
            if (listener != null) {
                listener.onChanged(progress);
            }
        }
        return progress;
    }
}
