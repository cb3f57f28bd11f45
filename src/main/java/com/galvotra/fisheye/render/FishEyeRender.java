/*
 * Defines the abstract GLSurfaceView renderer for fisheye playback, along with the small enums and
 * the FishConfigure holder its callers pass in. Loading the class loads the native "fisheye"
 * library. Constructing a render fixes the view to an OpenGL ES 2 context, so the render must
 * exist before the view's setRenderer call. The base class only clears buffers, sets culling and
 * records the surface size; createRender returns the concrete FishEyeRenderImpl, which does the
 * drawing. Screenshot requests made here only raise volatile flags, which the concrete draw pass
 * reads on the GL thread.
 */
package com.galvotra.fisheye.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

import com.galvotra.fisheye.util.OpenglTool;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 一个GLSurfaceView 对应一个 FishEyeRender
 */
public abstract class FishEyeRender implements GLSurfaceView.Renderer {
    static {
        // Runs once, when the class is first used; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and the class stays unusable.
        System.loadLibrary("fisheye");
    }

    public interface OnShotOnlyBitmap {
        void onComplete(Bitmap bitmap);
    }

    public enum DisplayScene {
        DOME_VERTICAL(0),
        DOME_HORIZONTAL(1),
        BALL(2);

        private final int intVal;

        DisplayScene(int i) {
            this.intVal = i;
        }

        /**
         * Only codes 0 and 1 are mapped; any other number, including BALL's own code 2, yields
         * null, which callers must check.
         */
        public static DisplayScene getInstallOrientation(int num) {
            if (num == 0) {
                return DOME_VERTICAL;
            } else if (num == 1) {
                return DOME_HORIZONTAL;
            }
            return null;
        }

        public int getIntVal() {
            return intVal;
        }
    }

    public interface OnSurfaceShot {
        void onComplete(String savePath);
    }

    /**
     * 数据源类型
     */
    public enum DataSourceType {
        REAL_TIME(0), FILE(1);  // 实时采集           ||           文件

        private final int intVal;

        DataSourceType(int i) {
            intVal = i;
        }

        /**
         * Returns null for any code other than 0 or 1.
         */
        public static DataSourceType getDataSourceType(int num) {
            if (num == 0) {
                return REAL_TIME;
            } else if (num == 1) {
                return FILE;
            }
            return null;
        }

        public int getIntVal() {
            return intVal;
        }
    }

    /**
     * Plain mutable holder of frame size, camera type and display scene; no value is checked here,
     * so negative sizes or null enums pass straight through to setConfigure.
     */
    public static class FishConfigure {
        CameraType cameraType;
        DisplayScene displayScene;
        int frameHeight;
        int frameWidth;

        public FishConfigure(int frameWidth, int frameHeight, CameraType cameraType, DisplayScene displayScene) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.cameraType = cameraType;
            this.displayScene = displayScene;
        }

        public CameraType getCameraType() {
            return this.cameraType;
        }

        public DisplayScene getDisplayScene() {
            return this.displayScene;
        }

        public int getFrameHeight() {
            return this.frameHeight;
        }

        public int getFrameWidth() {
            return this.frameWidth;
        }

        public void setCameraType(CameraType cameraType) {
            this.cameraType = cameraType;
        }

        public void setDisplayScene(DisplayScene displayScene) {
            this.displayScene = displayScene;
        }

        public void setFrameHeight(int frameHeight) {
            this.frameHeight = frameHeight;
        }

        public void setFrameWidth(int frameWidth) {
            this.frameWidth = frameWidth;
        }
    }

    /**
     * 物体模式
     */
    public enum ObjectMode {
        DOME,
        BALL,
    }

    /**
     * 浏览模式
     */
    public enum ViewMode {
        ANGLE_VIEW(0),  // 角度编辑模式
        PART_VIEW(1);   // 局部视点模式

        private final int intval;

        ViewMode(int i) {
            intval = i;
        }

        /**
         * Unlike the other lookups, an unknown code falls back to ANGLE_VIEW instead of null; for
         * example, 5 gives ANGLE_VIEW.
         */
        public static ViewMode getViewMode(int i) {
            if (i == ANGLE_VIEW.intval) {
                return ANGLE_VIEW;
            } else if (i == PART_VIEW.intval) {
                return PART_VIEW;
            }
            return ANGLE_VIEW;
        }

        public int getIntVal() {
            return intval;
        }
    }

    protected String mShotPath;
    /**
     * Volatile because shot and shotOnlyBitmap set them on the caller's thread, while the draw
     * pass on the GL thread reads them and clears mNeedShot.
     */
    protected volatile boolean mNeedShot, mOnlyBitmap;
    protected OnSurfaceShot mOnSurfaceShot;
    protected OnShotOnlyBitmap mOnShotOnlyBtimap;
    /**
     * Surface size in pixels, stored as floats; null until the first onSurfaceChanged call.
     */
    protected PointF mScreen;
    private Context context;

    /**
     * Keeps the application context rather than the view's own one. The client version must be set
     * before the view's setRenderer, since GLSurfaceView rejects it afterwards.
     */
    protected FishEyeRender(GLSurfaceView surfaceView) {
        this.context = surfaceView.getContext().getApplicationContext();
        OpenglTool.setOpenglVersion(surfaceView);
        surfaceView.setEGLContextClientVersion(2);  // 设置Opengl 版本 2
    }

    public static FishEyeRender createRender(GLSurfaceView surfaceView) {
        // Every call builds a new FishEyeRenderImpl, whose constructor also reconfigures the given
        // view.
        FishEyeRender render = new FishEyeRenderImpl(surfaceView);
        return render;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Clears colour and depth; subclasses call this first and then draw on top.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Recorded after the viewport so that later screenshot code can size its capture to the
        // current surface.
        mScreen = new PointF(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        // With culling on and GL_CW as the front face, triangles whose corners appear
        // counter-clockwise on screen are discarded, so mesh winding must match.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glFrontFace(GLES20.GL_CW);
    }

    public void registerShotOnlyBitmapListener(OnShotOnlyBitmap shot) {
        this.mOnShotOnlyBtimap = shot;
    }

    /**
     * 注册截图保存完成的监听
     */
    public void registerSurfaceShotListener(OnSurfaceShot shot) {
        this.mOnSurfaceShot = shot;
    }

    /**
     * Only records the request; the capture happens during a later drawn frame, and a second call
     * before then simply replaces the path.
     */
    public void shot(String savePath) {
        this.mShotPath = savePath;
        this.mNeedShot = true;
    }

    /**
     * 获取一帧的bitmap
     */
    public void shotOnlyBitmap() {
        // Sets no path; the bitmap-only flag travels with the request to the draw pass.
        this.mNeedShot = true;
        this.mOnlyBitmap = true;
    }


    /**************************************abstract***************************************/
    public abstract void clean();
    public abstract FishEyeRender.CameraType getCameraType();
    public abstract String getCurrConfigText();
    public abstract int getCutRadiusPx();
    public abstract DisplayScene getDisplayScene();
    public abstract ObjectMode getObjectMode();
    public abstract Surface getSurface();
    public abstract ViewMode getViewMode();
    public abstract boolean isConfigureArgumentLegal(String configureStr);
    public abstract void debug(boolean open);   // 开启debug数据
    public abstract boolean onTouch(MotionEvent event);
    public abstract void setCameraType(FishEyeRender.CameraType cameraType);
    public abstract void setConfigure(FishEyeRender.DataSourceType dataSourceType,
                                      FishConfigure fishConfigure);
    public abstract void setConfigureWithText(FishEyeRender.DataSourceType dataSourceType, String configureStr);
    public abstract void setCutRadiusPx(int distancePx);
    public abstract void setDisplayScene(DisplayScene aDisplayScene);
    public abstract void setObjectMode(ObjectMode mode);
    public abstract void setRotation(int x,int y,int z);
    public abstract void setViewMode(ViewMode mode);
    public abstract void updateYUV(byte[] yuv, byte[] u,byte[] v,int width,int height);
    public abstract void changeScene();
    public abstract float getRotationY();
    public abstract int getTextureId();
    public abstract boolean isFourSplit();
    public abstract void setIsFourSplit(boolean isFourSplit);
    public abstract void setRotationY(float rotationY);



    /**
     * 摄像头类型
     */
    public enum CameraType {
        TYPE_AUTO(0),
        TYPE_100W(1),
        TYPE_130W(2);

        private final int intVal;

        CameraType(int i) {
            this.intVal = i;
        }

        /**
         * Maps 0, 1 and 2; any other code returns null.
         */
        public static CameraType getCameraType(int num) {
            if (num == 0) {
                return TYPE_AUTO;
            } else if (num == 1) {
                return TYPE_100W;
            } else if (num == 2) {
                return TYPE_130W;
            } else {
                return null;
            }
        }

        public int getIntVal() {
            return this.intVal;
        }
    }

}
