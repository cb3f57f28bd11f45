/*
 * Shows video on a SurfaceView. VideoMeasurer computes the view's size from the video size, sample
 * aspect ratio and aspect mode set here. SurfaceHolderListener keeps the registered callbacks and
 * the current surface state. A callback added while a surface already exists is replayed the
 * created event, and the changed event when the size is known.
 */
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * SurfaceView 渲染视图
 */
public class SurfaceRenderView extends SurfaceView implements RenderView {

    private VideoMeasurer measurer;
    private SurfaceHolderListener surfaceListener;

    public SurfaceRenderView(Context context) {
        super(context);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        measurer = new VideoMeasurer(this);
        surfaceListener = new SurfaceHolderListener(this);
        getHolder().addCallback(surfaceListener);
        getHolder().setType(0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes that are zero or negative are ignored and keep the previous values.
        if (videoWidth > 0 && videoHeight > 0) {
            measurer.videoWidth = videoWidth;
            measurer.videoHeight = videoHeight;
            // The surface buffer is fixed to the video's own pixel size, and the view scales it to
            // the measured size.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            measurer.sarNum = videoSarNum;
            measurer.sarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // A SurfaceView can't be rotated; the rotation is ignored.
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // The mode is passed on as is, and VideoMeasurer decides what each value means.
        measurer.aspectMode = aspectRatio;
        requestLayout();
    }

    @Override
    public void setWindowSize(int width, int height) {
        // The window size is not stored, and only a new layout pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
    }

    /**
     * A callback added while the surface exists is told about it at once.
     */
    @Override
    public void addRenderCallback(SurfaceCallback surfaceCallback) {
        // The map is keyed by the callback itself, so adding the same callback twice keeps one
        // entry.
        surfaceListener.callbacks.put(surfaceCallback, surfaceCallback);
        if (surfaceListener.surfaceHolder != null) {
            SurfaceRenderHolder holder = new SurfaceRenderHolder(this, surfaceListener.surfaceHolder);
            surfaceCallback.onSurfaceCreated(holder);
            // onSurfaceChanged is replayed only once the listener has a size; before that, the
            // callback gets just the created event.
            if (surfaceListener.surfaceReady) {
                surfaceCallback.onSurfaceChanged(holder, surfaceListener.surfaceWidth, surfaceListener.surfaceHeight);
            }
        }
    }

    @Override
    public void removeRenderCallback(SurfaceCallback surfaceCallback) {
        surfaceListener.callbacks.remove(surfaceCallback);
    }
}
