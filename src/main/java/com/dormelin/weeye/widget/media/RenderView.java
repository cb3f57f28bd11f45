package com.dormelin.weeye.widget.media;

import android.view.View;

/**
 * Contract for a view that renders video and reports surface changes to registered callbacks.
 */
public interface RenderView {
    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void setWindowSize(int width, int height);

    View getView();

    boolean shouldWaitForResize();

    void addRenderCallback(SurfaceCallback surfaceCallback);

    void removeRenderCallback(SurfaceCallback surfaceCallback);
}
