package com.dormelin.weeye.widget.media;

import android.view.View;

/**
 * Contract for a view that renders video and reports surface changes to registered callbacks.
 */
public interface RenderView {
    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    /**
     * @return true when the view keeps the video's size, so playback waits for a matching surface
     */
    default boolean isFixedSize() {
        return false;
    }

    void setWindowSize(int width, int height);

    View getView();

    boolean shouldWaitForResize();

    void addRenderCallback(SurfaceCallback surfaceCallback);

    void removeRenderCallback(SurfaceCallback surfaceCallback);
}
