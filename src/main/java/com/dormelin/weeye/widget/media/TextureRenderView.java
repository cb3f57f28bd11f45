/*
 * Shows video on a TextureView. VideoMeasurer sizes the view from the video size, sample aspect
 * ratio, rotation and aspect mode. TextureListener keeps the callbacks and the current
 * SurfaceTexture, and each callback added while a texture exists is told about it at once.
 */
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * TextureView 渲染视图
 */
public class TextureRenderView extends TextureView implements RenderView {

    private VideoMeasurer measurer;
    private TextureListener textureListener;

    public TextureRenderView(Context context) {
        super(context);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        measurer = new VideoMeasurer(this);
        textureListener = new TextureListener(this);
        setSurfaceTextureListener(textureListener);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored. Unlike the SurfaceView, no buffer size is fixed, and
        // a relayout lets the measurer resize the view.
        if (videoWidth > 0 && videoHeight > 0) {
            measurer.videoWidth = videoWidth;
            measurer.videoHeight = videoHeight;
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
        // The rotation is stored for measuring and also applied to the view itself through
        // setRotation.
        measurer.videoRotation = degree;
        setRotation(degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measurer.aspectMode = aspectRatio;
        requestLayout();
    }

    @Override
    public void setWindowSize(int width, int height) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight);
    }

    @Override
    public void addRenderCallback(SurfaceCallback surfaceCallback) {
        // Adding the same callback again keeps one entry.
        textureListener.callbacks.put(surfaceCallback, surfaceCallback);
        if (textureListener.surfaceTexture != null) {
            TextureSurfaceCallback holder = new TextureSurfaceCallback(this, textureListener.surfaceTexture);
            surfaceCallback.onSurfaceCreated(holder);
            // The size is replayed only after the listener has recorded a size change.
            if (textureListener.sizeChanged) {
                surfaceCallback.onSurfaceChanged(holder, textureListener.width, textureListener.height);
            }
        }
    }

    @Override
    public void removeRenderCallback(SurfaceCallback surfaceCallback) {
        textureListener.callbacks.remove(surfaceCallback);
    }
}
