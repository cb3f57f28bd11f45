/*
 * Adapts the GL surface view from the ppsplayer library to the RenderView interface so the video
 * view can host it. The size, rotation, aspect-ratio and render-callback setters accept their
 * arguments and do nothing with them. getView returns the view itself, and shouldWaitForResize
 * always reports false.
 */
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.view.View;

import com.dormelin.ppsplayer.PPSGLSurfaceView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放器GLSurfaceView
 *
 */
public final class PlayerGlSurfaceView extends PPSGLSurfaceView implements RenderView {
    public PlayerGlSurfaceView(Context context) {
        // Passes zero for both extra constructor arguments of the base view.
        super(context, 0, 0);
    }

    @Override
    public void setAspectRatio(int aspectRatioFitParent) {

    }

    @Override
    public void setVideoRotation(int degrees) {

    }

    @Override
    public final void setVideoSize(int width, int height) {

    }

    @Override
    public final void setWindowSize(int width, int height) {
    }

    @Override
    public final void setVideoSampleAspectRatio(int num, int den) {

    }

    @Override
    public final void addRenderCallback(SurfaceCallback callback) {

    }

    @Override
    public final void removeRenderCallback(SurfaceCallback callback) {

    }

    @Override
    public View getView() {
        // Returns this instance, because the class is itself the Android view.
        return this;
    }

    @Override
    public final void init(Context context) {
        super.init(context);
        new ConcurrentHashMap<>(16);
    }

    @Override
    public final boolean shouldWaitForResize() {
        return false;
    }
}
