/*
 * Hands rendering for a GLSurfaceView over to an EapilRender built from that view's context.
 * bindGlSurfaceView installs the render's own EGL context factory and surface renderer on the
 * view, and getEapilRenderer exposes the render so other code can drive it directly. The
 * constructor creates the render but does not bind it, so bindGlSurfaceView has to be called
 * before the view can draw through it.
 */
package com.velravik.video.view.opengl;

import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.video.sdk.helper.ScreenShotHelper;
import com.velravik.video.sdk.player.ShowMode;
import com.eapil.lib.EapilRender;
import com.galvotra.fisheye.render.FishEyeRender;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Adapter that gives drawing over to an EapilRender. Every VelravikRenderer method here does nothing
 * or returns a zero or null default.
 */
public class EapilRenderer implements VelravikRenderer {
    /**
     * Created once in the constructor and never replaced; bindGlSurfaceView and getEapilRenderer
     * both work on this same instance.
     */
    private EapilRender mRender;

    public EapilRenderer(GLSurfaceView v) {
        mRender = new EapilRender(v.getContext());
    }

    /**
     * GLSurfaceView accepts a context factory only before setRenderer, and a renderer only once,
     * so this order is required and the method may run only once per view. Both objects are inner
     * instances of mRender, which ties them to this one render.
     */
    public void bindGlSurfaceView(GLSurfaceView v) {
        v.setEGLContextFactory(mRender.new EapilGLContextFactory());
        v.setRenderer(mRender.new EapilGLSurfaceRender());
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
    }

    @Override
    public void setShowMode(ShowMode showMode) {
    }

    @Override
    public void setScreenShotCallback(ScreenShotHelper.OnScreenshotCallback screenShotCallback) {
    }

    @Override
    public void stopRenderData(boolean cleanFrame) {
    }

    @Override
    public void update(int width, int height) {
    }

    @Override
    public void update(ByteBuffer buffer, int width, int height) {
    }

    @Override
    public void update(byte[] y, byte[] u, byte[] v, int width, int height, int ySize, int uvSize) {
    }

    /**
     * No Surface is provided, so frames cannot be pushed into this renderer through a Surface.
     */
    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void destory() {
    }

    @Override
    public void stopDisplay(boolean stopRenderData) {
    }

    @Override
    public void screenShot(String filePath, boolean needCallBack, boolean adjustSize) {
    }

    @Override
    public void changeRenderSize(float scale, float x, float y, float roundRadiusPx) {
    }

    @Override
    public void changeRenderBoundBy(float byX, float byY) {
    }

    @Override
    public float getBoundX() {
        // The long literal widens to 0.0f.
        return 0L;
    }

    @Override
    public float getBoundY() {
        return 0L;
    }

    @Override
    public void changeRenderRoundTo(float toX, float toY) {
    }

    @Override
    public void forceRender() {
    }

    /**
     * The view's GL callbacks go to the EapilGLSurfaceRender installed by bindGlSurfaceView, not
     * to these methods.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void clearGlCache(boolean used) {
    }

    @Override
    public void setCameraType(FishEyeRender.CameraType cameraType) {
    }

    @Override
    public void setFishConfigure(FishEyeRender.DataSourceType dataSourceType, String jsonContent) {
    }

    @Override
    public void setFishConfigure(FishEyeRender.DataSourceType dataSourceType, FishEyeRender.FishConfigure configure) {
    }

    @Override
    public String getCurrConfigText() {
        return null;
    }

    @Override
    public int getCutRadiusPx() {
        return 0;
    }

    @Override
    public void setCutRadiusPx(int cutRadius) {
    }

    @Override
    public int getTransX() {
        return 0;
    }

    @Override
    public int getTransY() {
        return 0;
    }

    @Override
    public void setFishEyeOrientation(FishEyeRender.DisplayScene scene) {
    }

    @Override
    public FishEyeRender.DisplayScene getFishEyeOrientation() {
        return null;
    }

    /**
     * Gives callers direct access to the render that actually does the drawing.
     */
    public EapilRender getEapilRenderer() {
        return mRender;
    }
}
