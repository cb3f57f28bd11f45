/*
 * Relays a TextureView's surface lifecycle to every registered video surface callback, wrapping
 * the weakly held render view and the surface in a new TextureSurfaceCallback for each event. It
 * also records the latest surface and size: width, height and sizeChanged are reset on creation
 * and destruction and set on a size change. On destruction it clears and releases only those
 * players whose current render view is this one.
 */
package com.dormelin.weeye.widget.media;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TextureListener implements TextureView.SurfaceTextureListener {

    public final WeakReference<TextureRenderView> viewRef;

    public int width;
    public int height;
    public SurfaceTexture surfaceTexture;

    /**
     * Callbacks are the keys; each is cast to VideoSurfaceCallback on dispatch, so a key of any
     * other SurfaceCallback type throws ClassCastException.
     */
    public final ConcurrentHashMap callbacks = new ConcurrentHashMap();

    public boolean sizeChanged;

    public TextureListener(TextureRenderView textureView) {
        viewRef = new WeakReference<>(textureView);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        sizeChanged = false;
        this.width = 0;
        this.height = 0;
        TextureSurfaceCallback holder = new TextureSurfaceCallback(viewRef.get(), surface);
        // Iterating a ConcurrentHashMap key set never throws ConcurrentModificationException, so
        // callbacks may be added or removed during dispatch.
        Iterator limit = callbacks.keySet().iterator();

        while (limit.hasNext()) {
            SurfaceCallback callback = (SurfaceCallback) limit.next();
            ((VideoSurfaceCallback) callback).onSurfaceCreated(holder);
        }

    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        sizeChanged = true;
        this.width = width;
        this.height = height;
        TextureSurfaceCallback holder = new TextureSurfaceCallback(viewRef.get(), surface);
        Iterator iterator = callbacks.keySet().iterator();

        while (iterator.hasNext()) {
            SurfaceCallback callback = (SurfaceCallback) iterator.next();
            ((VideoSurfaceCallback) callback).onSurfaceChanged(holder, width, height);
        }

    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = surface;
        sizeChanged = false;
        this.width = 0;
        this.height = 0;
        // Resolved once for all callbacks; it is null once the weakly held view has been
        // collected.
        TextureRenderView view = viewRef.get();
        Iterator limit = callbacks.keySet().iterator();

        while (limit.hasNext()) {
            SurfaceCallback callback = (SurfaceCallback) limit.next();
            IjkVideoView videoView = ((VideoSurfaceCallback) callback).videoView;
            // only the render view currently attached to the player may release it
            if (view != videoView.mRenderView) {
                Log.e(videoView.TAG, "onSurfaceDestroyed: unmatched render callback\n");
                continue;
            }
            // The holder is cleared before releaseWithoutStop is called.
            videoView.mSurfaceHolder = null;
            videoView.releaseWithoutStop();
        }

        Log.d("TextureRenderView", "onSurfaceTextureDestroyed: destroy: " + true);
        // Returning true lets the TextureView release the SurfaceTexture itself, so nothing may
        // render into it after this.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
