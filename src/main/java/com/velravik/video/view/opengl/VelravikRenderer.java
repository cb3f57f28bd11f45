/*
 * Extends GLSurfaceView.Renderer, so any implementation can be handed to a GLSurfaceView as its
 * renderer. It adds setters, getters and update calls alongside the three GL callbacks.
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

public interface VelravikRenderer extends GLSurfaceView.Renderer {
    void changeRenderBoundBy(float x, float y);
    void changeRenderRoundTo(float x, float y);
    void changeRenderSize(float x, float y, float width, float height);
    void clearGlCache(boolean used);
    void destory();
    void forceRender();
    float getBoundX();
    float getBoundY();
    String getCurrConfigText();
    int getCutRadiusPx();
    FishEyeRender.DisplayScene getFishEyeOrientation();
    Surface getSurface();
    int getTransX();
    int getTransY();
    /**
     * These three are redeclared from GLSurfaceView.Renderer; a GLSurfaceView calls
     * onSurfaceCreated, onSurfaceChanged and onDrawFrame on its own rendering thread, not on the
     * UI thread.
     */
    void onDrawFrame(GL10 gl);
    void onSurfaceChanged(GL10 gl, int width, int height);
    void onSurfaceCreated(GL10 gl, EGLConfig config);
    void screenShot(String filePath, boolean needCallBack, boolean adjustSize);
    void setCameraType(FishEyeRender.CameraType cameraType);
    void setCutRadiusPx(int cutRadiusPx);
    void setDeviceType(DeviceType deviceType);
    /**
     * Two overloads carry the fish-eye configuration either as a FishConfigure object or as JSON
     * text, each together with a DataSourceType.
     */
    void setFishConfigure(FishEyeRender.DataSourceType dataSourceType, FishEyeRender.FishConfigure configure);
    void setFishConfigure(FishEyeRender.DataSourceType dataSourceType, String jsonContent);
    void setFishEyeOrientation(FishEyeRender.DisplayScene scene);
    void setScreenShotCallback(ScreenShotHelper.OnScreenshotCallback screenShotCallback);
    void setShowMode(ShowMode showMode);
    void stopDisplay(boolean stopRenderData);
    void stopRenderData(boolean cleanFrame);
    /**
     * Three update overloads take frame data in different shapes: a ByteBuffer with two ints,
     * separate y, u and v byte arrays with their sizes, or width and height alone.
     */
    void update(ByteBuffer byteBuffer, int iValue, int iValue2);
    void update(byte[] y, byte[] u, byte[] v, int width, int height, int ySize, int uvSize);
    void update(int width, int height);
}
