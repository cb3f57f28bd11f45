// Stand-in for the ORMedia player SDK's GL renderer (not served): keeps the latest YUV420 frame and asks the surface to redraw; the drawing itself is left out.
package com.or.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

    private final ISimplePlayer player;
    private final GLSurfaceView surface;
    private int screenWidth;
    private int screenHeight;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private byte[] y;
    private byte[] u;
    private byte[] v;
    private boolean started;

    public GLFrameRenderer(ISimplePlayer player, GLSurfaceView surface, int screenWidth, int screenHeight) {
        this.player = player;
        this.surface = surface;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Sets the video size; the frame buffers are sized for it.
     */
    public void update(int w, int h) {
        if (w > 0 && h > 0 && (w != videoWidth || h != videoHeight)) {
            videoWidth = w;
            videoHeight = h;
            y = new byte[w * h];
            u = new byte[w * h / 4];
            v = new byte[w * h / 4];
        }
    }

    /**
     * Copies one frame (planes of the size set by update(w, h)) and requests a redraw.
     */
    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        if (y == null) {
            return;
        }
        synchronized (this) {
            System.arraycopy(ydata, 0, y, 0, Math.min(ydata.length, y.length));
            System.arraycopy(udata, 0, u, 0, Math.min(udata.length, u.length));
            System.arraycopy(vdata, 0, v, 0, Math.min(vdata.length, v.length));
        }
        if (!started) {
            started = true;
            if (player != null) {
                player.onPlayStart();
            }
        }
        surface.requestRender();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        screenWidth = width;
        screenHeight = height;
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
