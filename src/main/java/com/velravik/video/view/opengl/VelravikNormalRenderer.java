/*
 * Implements VelravikRenderer, and so GLSurfaceView.Renderer, as an object whose state lives in
 * plain fields that are set and read through accessors. Each of the six single-argument setters
 * stores its argument as given, with no checks or copies, so a null argument is kept as null. Only
 * the cut radius and the fish-eye scene have both a setter and a getter, so those two values read
 * back exactly what was last set.
 */
package com.velravik.video.view.opengl;

import android.opengl.GLSurfaceView;
import android.view.Surface;
import com.galvotra.fisheye.render.FishEyeRender;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.video.sdk.helper.ScreenShotHelper;
import com.velravik.video.sdk.player.ShowMode;
import java.nio.ByteBuffer;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VelravikNormalRenderer implements VelravikRenderer {
    private float boundX;
    private float boundY;
    private String currConfigText;
    /**
     * Any int is accepted, zero and negatives included; setCutRadiusPx writes it and
     * getCutRadiusPx returns it unchanged.
     */
    private int cutRadiusPx;
    /**
     * Written by setFishEyeOrientation and returned by getFishEyeOrientation, so the two
     * differently named accessors share this one field.
     */
    private FishEyeRender.DisplayScene fishEyeOrientation;
    private Surface surface;
    private int transX;
    private int transY;
    private FishEyeRender.CameraType cameraType;
    private DeviceType deviceType;
    private ScreenShotHelper.OnScreenshotCallback screenShotCallback;
    private ShowMode showMode;
    public VelravikNormalRenderer() { }
    public VelravikNormalRenderer(VelravikGlSurfaceView glSurfaceView) { }
    public void changeRenderBoundBy(float x, float y) {
    }
    public void changeRenderRoundTo(float x, float y) {
    }
    public void changeRenderSize(float x, float y, float width, float height) {
    }
    public void clearGlCache(boolean used) {
    }
    public void destory() {
    }
    public void forceRender() {
    }
    public float getBoundX() {
        return boundX;
    }
    public float getBoundY() {
        return boundY;
    }
    public String getCurrConfigText() {
        return currConfigText;
    }
    public int getCutRadiusPx() {
        return cutRadiusPx;
    }
    public FishEyeRender.DisplayScene getFishEyeOrientation() {
        return fishEyeOrientation;
    }
    public Surface getSurface() {
        return surface;
    }
    public int getTransX() {
        return transX;
    }
    public int getTransY() {
        return transY;
    }
    public void onDrawFrame(GL10 gl) {
    }
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
    public void screenShot(String filePath, boolean needCallBack, boolean adjustSize) {
    }
    public void setCameraType(FishEyeRender.CameraType cameraType) {
        this.cameraType = cameraType;
    }
    public void setCutRadiusPx(int cutRadiusPx) {
        this.cutRadiusPx = cutRadiusPx;
    }
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }
    public void setFishConfigure(FishEyeRender.DataSourceType dataSourceType, FishEyeRender.FishConfigure configure) {
    }
    public void setFishConfigure(FishEyeRender.DataSourceType dataSourceType, String jsonContent) {
    }
    /**
     * Stores the same DisplayScene reference, so a later getFishEyeOrientation returns that very
     * object and not a copy.
     */
    public void setFishEyeOrientation(FishEyeRender.DisplayScene scene) {
        this.fishEyeOrientation = scene;
    }
    public void setScreenShotCallback(ScreenShotHelper.OnScreenshotCallback screenShotCallback) {
        this.screenShotCallback = screenShotCallback;
    }
    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }
    public void stopDisplay(boolean stopRenderData) {
    }
    public void stopRenderData(boolean cleanFrame) {
    }
    public void update(ByteBuffer byteBuffer, int iValue, int iValue2) {
    }
    public void update(byte[] y, byte[] u, byte[] v, int width, int height, int ySize, int uvSize) {
    }
    public void update(int width, int height) {
    }
}
