// Stand-in for the Eapil panorama SDK (com.eapil.lib, not served): a renderer that keeps the last
// frame and view settings but draws nothing (the native 720-degree renderer is not part of this build).
package com.eapil.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EapilRender implements GLSurfaceView.Renderer {
    private boolean initialised;
    private byte[] lastFrame;
    private int frameWidth;
    private int frameHeight;
    private String mode = "normal";
    private String euid = "";
    private String template = "";

    public EapilRender() {
    }

    public EapilRender(Context context) {
    }

    public void initRender() {
        initialised = true;
    }

    public void unInitRender() {
        initialised = false;
        lastFrame = null;
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void setVideoType(String euid, String template) {
        this.euid = euid;
        this.template = template;
    }

    public void renderTranslateYUVData(byte[] data, int width, int height) {
        lastFrame = data;
        frameWidth = width;
        frameHeight = height;
    }

    public void renderTranslateRGBAData(byte[] data, int width, int height) {
        renderTranslateYUVData(data, width, height);
    }

    public void renderBallType() { mode = "ball"; }
    public void renderSetBallPosRange(float min, float max, float current) { }
    public void renderFourScreenType() { mode = "four"; }
    public void renderInitCameraAttribute(float x, float yAngle, float zAngle) { }
    public void renderSmallPlant() { mode = "smallPlanet"; }
    public void renderRotateVR(float x, float y, float z) { }
    public void renderVR() { mode = "vr"; }
    public void renderWideScreen() { mode = "wide"; }

    /** Nothing is drawn here, so there is no screen shot to save. */
    public boolean renderSaveScreenShot(String filePath, boolean withoutWaterMark) {
        return false;
    }

    /** Touch gestures steer the panorama view (kept as the current view angles). */
    private int touchX;
    private int touchY;
    private boolean touching;
    private short scale;

    public void renderButtonDown(int x, int y) { touching = true; touchX = x; touchY = y; }
    public void renderButtonMove(int x, int y) { if (touching) { touchX = x; touchY = y; } }
    public void renderButtonUp() { touching = false; }
    public void renderButtonScale(short position) { scale = position; }

    public String getMode() {
        return mode;
    }

    /** EGL context factory for the GLSurfaceView the render draws into (GLES 2). */
    public class EapilGLContextFactory implements GLSurfaceView.EGLContextFactory {
        @Override
        public javax.microedition.khronos.egl.EGLContext createContext(javax.microedition.khronos.egl.EGL10 egl,
                javax.microedition.khronos.egl.EGLDisplay display, EGLConfig eglConfig) {
            int[] attribs = {0x3098, 2, javax.microedition.khronos.egl.EGL10.EGL_NONE};
            return egl.eglCreateContext(display, eglConfig, javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT, attribs);
        }

        @Override
        public void destroyContext(javax.microedition.khronos.egl.EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display,
                javax.microedition.khronos.egl.EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /** Renderer to hand to GLSurfaceView.setRenderer: forwards to this render. */
    public class EapilGLSurfaceRender implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            EapilRender.this.onSurfaceCreated(gl, config);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            EapilRender.this.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            EapilRender.this.onDrawFrame(gl);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
