// Stand-in for the ppsplayer SDK's GL texture view (not served): a TextureView with GLSurfaceView's API; queued events run on one GL thread, no EGL context is made.
package com.dormelin.ppsplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;

public class GLSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private android.opengl.GLSurfaceView.Renderer renderer;
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private int eglContextClientVersion;
    private boolean paused;
    private HandlerThread glThread;
    private Handler glHandler;

    public GLSurfaceView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        this.eglContextClientVersion = version;
    }

    public int getEGLContextClientVersion() {
        return eglContextClientVersion;
    }

    public void setRenderer(android.opengl.GLSurfaceView.Renderer renderer) {
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
    }

    public android.opengl.GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    private synchronized Handler glHandler() {
        if (glHandler == null) {
            glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
        return glHandler;
    }

    /**
     * Runs the runnable on the GL thread.
     */
    public void queueEvent(Runnable r) {
        glHandler().post(r);
    }

    /**
     * No frame is drawn without an EGL context.
     */
    public void requestRender() {
    }

    /**
     * Asks for a redraw and runs finishDrawing on the GL thread afterwards.
     */
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        // requestRender draws nothing here, so finishDrawing is queued with no frame drawn, unlike
        // android.opengl.GLSurfaceView, which runs it after the next frame.
        requestRender();
        if (finishDrawing != null) {
            queueEvent(finishDrawing);
        }
    }

    /**
     * Only the flag changes; posted events keep running, unlike android.opengl.GLSurfaceView,
     * whose onPause pauses its rendering thread.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            if (glThread != null) {
                glThread.quitSafely();
                glThread = null;
                glHandler = null;
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
