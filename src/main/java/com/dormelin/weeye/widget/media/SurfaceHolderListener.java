/*
 * Bridges Android SurfaceHolder events to the callbacks registered in the callbacks map, while
 * caching the current holder, the readiness flag and the size. The create and change events wrap
 * the render view and the cached holder in a SurfaceRenderHolder and hand it to each callback,
 * cast to VideoSurfaceCallback. On destroy the cache is cleared and each matching video view drops
 * its holder and calls releaseWithoutStop.
 */
package com.dormelin.weeye.widget.media;

import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SurfaceView回调监听
 */
public final class SurfaceHolderListener implements SurfaceHolder.Callback {
    /**
     * Held weakly so this listener does not keep the render view alive; get() may return null once
     * the view has been collected.
     */
    public final WeakReference playerRef;

    public SurfaceHolderListener(SurfaceRenderView renderView) {
        playerRef = new WeakReference<>(renderView);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        surfaceHolder = holder;
        // Only surfaceChanged marks the surface ready, because it is the only event that supplies
        // a size.
        surfaceReady = true;
        surfaceWidth = w;
        surfaceHeight = h;
        SurfaceRenderHolder surfaceHolder = new SurfaceRenderHolder((SurfaceRenderView) playerRef.get(), this.surfaceHolder);

        for (Iterator iterator = callbacks.keySet().iterator(); iterator.hasNext(); ) {
            SurfaceCallback callback = (SurfaceCallback) iterator.next();
            ((VideoSurfaceCallback) callback).onSurfaceChanged(surfaceHolder, w, h);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A newly created surface has no size yet, so readiness waits for the first
        // surfaceChanged.
        surfaceReady = false;
        surfaceWidth = 0;
        surfaceHeight = 0;
        SurfaceRenderHolder surfaceHolder = new SurfaceRenderHolder((SurfaceRenderView) playerRef.get(), this.surfaceHolder);

        for (Iterator iterator = callbacks.keySet().iterator(); iterator.hasNext(); ) {
            SurfaceCallback callback = (SurfaceCallback) iterator.next();
            ((VideoSurfaceCallback) callback).onSurfaceCreated(surfaceHolder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        surfaceReady = false;
        surfaceWidth = 0;
        surfaceHeight = 0;
        SurfaceRenderView renderView = (SurfaceRenderView) playerRef.get();

        for (Iterator iterator = callbacks.keySet().iterator(); iterator.hasNext(); ) {
            SurfaceCallback callback = (SurfaceCallback) iterator.next();
            VideoSurfaceCallback videoSurfaceCallback = (VideoSurfaceCallback) callback;
            // A callback whose video view uses a different render view is logged and left
            // untouched.
            if (renderView != videoSurfaceCallback.videoView.mRenderView) {
                Log.e(videoSurfaceCallback.videoView.TAG, "onSurfaceDestroyed: unmatched render callback\n");
            } else {
                videoSurfaceCallback.videoView.mSurfaceHolder = null;
                videoSurfaceCallback.videoView.releaseWithoutStop();
            }
        }
    }

    /**
     * Keys are the registered callbacks, and ConcurrentHashMap iteration does not throw if entries
     * change while an event is being dispatched.
     */
    public final ConcurrentHashMap callbacks = new ConcurrentHashMap<>();
    public SurfaceHolder surfaceHolder;
    public int surfaceWidth;
    public boolean surfaceReady;
    public int surfaceHeight;
}
