/*
 * Shows video frames on an OpenGL ES 2.0 GLSurfaceView whose renderer init chooses according to a
 * ShowMode. Once init has run, the zoom, pan, bound, device type and refresh calls are forwarded
 * to that renderer, so they need init first or mRenderer is still null. Fisheye orientation is
 * forwarded only in FISHEYE mode; other modes report a fixed default scene.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.video.sdk.player.ShowMode;
import com.galvotra.fisheye.render.FishEyeRender;

public class VelravikGlSurfaceView extends GLSurfaceView {
    private VelravikRenderer mRenderer;

    private GlSurfaceCallback callback;

    private ShowMode mShowMode;
    private DeviceType mDevType;

    public VelravikGlSurfaceView(Context context) {
        super(context);
        // The client version has to be set before setRenderer, which init calls, so that
        // GLSurfaceView creates an ES 2.0 context.
        setEGLContextClientVersion(2);
    }
    public VelravikGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public VelravikRenderer getRenderer() {
        return mRenderer;
    }

    public ShowMode getShowMode() {
        return mShowMode;
    }

    public GlSurfaceCallback getSurfaceCallBack() {
        return callback;
    }

    /**
     * GLSurfaceView accepts setRenderer only once, so only one of the init methods should run,
     * once per view.
     */
    public void init(ShowMode mode) {
        mShowMode = mode;
        if (mode == ShowMode.NORMAL) {
            mRenderer = new VelravikNormalRenderer(this);
            setRenderer(mRenderer);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//指定渲染模式为脏模式，只有当数据改变时，才会创建新的帧并显示
        } else if (mode == ShowMode.EAPIL_FISHEYE) {
            // This renderer is not passed to setRenderer here; it is attached through
            // bindGlSurfaceView instead.
            mRenderer = new EapilRenderer(this);
            ((EapilRenderer) mRenderer).bindGlSurfaceView(this);
        } else if (mode == ShowMode.FISHEYE) {
            mRenderer = new FisheyeRenderer(this);
            // No render mode is set, so this view keeps the GLSurfaceView default of continuous
            // rendering.
            setRenderer(mRenderer);
        }
    }

    /**
     * 非鱼眼设置渲染器
     */
    public void init() {
            // mShowMode is left unchanged, so if no mode was set earlier, getFishEyeOrientation
            // returns the default scene.
            mRenderer = new VelravikNormalRenderer(this);
            setRenderer(mRenderer);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//指定渲染模式为脏模式，只有当数据改变时，才会创建新的帧并显示

    }

    public void setDeviceType(DeviceType type) {
        this.mDevType = type;
        // Stores the type and passes it on; this throws NullPointerException if init has not
        // created a renderer yet.
        mRenderer.setDeviceType(type);
    }

    public DeviceType getDeviceType() {
        return mDevType;
    }

    public int getTransX() {
        return mRenderer.getTransX();
    }

    public int getTransY() {
        return mRenderer.getTransY();
    }

    public void changeRenderRoundTo(float x, float y) {
        mRenderer.changeRenderRoundTo(x, y);
    }

    /**
     * 用于控制zoom, 可以单独控制zoom的左上点(x, y)进行偏移，同时(width, height)同样调整大小
     */
    public void changeRenderSize(float x, float y, float width, float height) {
        mRenderer.changeRenderSize(x, y, width, height);
    }

    public void changeRenderBoundBy(float x, float y) {
        mRenderer.changeRenderBoundBy(x, y);
    }

    public float getBoundX() {
        return mRenderer.getBoundX();
    }

    public float getBoundY() {
        return mRenderer.getBoundY();
    }

    public void forceFresh() {
        mRenderer.forceRender();
    }

    /**
     * set surface callback
     *
     * @param callback
     */
    public void setSurfaceCallBack(GlSurfaceCallback callback) {
        this.callback = callback;
    }

    public FishEyeRender.DisplayScene getFishEyeOrientation() {
        // Any other mode, including a null mode, yields DOME_HORIZONTAL without querying the
        // renderer.
        if (mShowMode == ShowMode.FISHEYE) {
            return mRenderer.getFishEyeOrientation();
        } else {
            return FishEyeRender.DisplayScene.DOME_HORIZONTAL;
        }
    }

    public void setFishEyeOrientation(FishEyeRender.DisplayScene scene) {
        // In other modes the scene is dropped without effect.
        if (mShowMode == ShowMode.FISHEYE) {
            mRenderer.setFishEyeOrientation(scene);
        }
    }

}
