/*
 * Draws a fisheye image through one of three installed objects: a YUV dome, a media-player dome
 * and a ball. They are kept together in a list that receives every surface lifecycle callback. One
 * of them is active as mObject and mUpdate, chosen by setObjectMode or, overriding that, by the
 * data source passed to setConfigure. A Director owns the named scenes, the viewport and
 * auto-move; each frame it renders the viewport and hands the current scene's performed data to
 * the active object. Every GL callback and most configuration calls hold Constant.LOCK, so changes
 * from other threads land between frames. Callers configure after construction, then feed frames
 * through updateYUV or through a MediaPlayer bound by setMediaPlayer.
 */
package com.galvotra.fisheye.render;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.install.BallYuvInstaller;
import com.galvotra.fisheye.install.DomeMediaPlayerInstaller;
import com.galvotra.fisheye.install.DomeYuvInstaller;
import com.galvotra.fisheye.install.NormalYuvInstaller;
import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;
import com.galvotra.fisheye.operation.AbsGesture;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.util.Constant;
import com.galvotra.fisheye.util.Logger;
import com.galvotra.fisheye.util.OpenglTool;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;


class FishEyeRenderImpl extends FishEyeRender {
    /**
     * This scene stays in effect until setConfigure or setDisplayScene picks another.
     */
    private static final DisplayScene DEFAULT_INSTALL_ORIENTATION = DisplayScene.DOME_VERTICAL;

    private final Object lock = new Object();    // 锁

    private IUpdate mUpdate;
    private IObject mObject;

    private Director mDirector;

    private NormalYuvInstaller mNormalDome;
    private DomeYuvInstaller mYuvDome;
    private DomeMediaPlayerInstaller mMediaPlayerDome;
    private BallYuvInstaller mBall;

    private DisplayScene mDisplayScene = DEFAULT_INSTALL_ORIENTATION;  // 默认竖直放置
    private CameraType mCameraType = CameraType.TYPE_AUTO;

    // 数据来源
    private DataSourceType mDataSourceType = DataSourceType.REAL_TIME;
    // 设置成员属性
    private int mCutRadiusPx;
    /**
     * Size of the last frame given to updateYUV; it is zero until then, in which case a screenshot
     * uses the screen size instead.
     */
    private int mFrameWidth;
    private int mFrameHeight;

    /**
     * Receives the created, changed and destroy calls in insertion order, which initObjects fixes.
     */
    private ArrayList<IObject> objects = new ArrayList<>();  // 所有物体

    // 浏览模式
    private ObjectMode mMode = ObjectMode.DOME;
    // 视图模式
    private ViewMode mViewMode = ViewMode.ANGLE_VIEW;

    private boolean mIsFourSplit = false;

    /**
     * The Director must exist before initObjects, because the YUV dome takes it in its
     * constructor.
     */
    public FishEyeRenderImpl(GLSurfaceView surfaceView) {
        super(surfaceView);
        mDirector = Director.newDirector();
        initObjects();
    }

    private void destroyObjects() {
        for (IObject i : objects) {
            i.destroy();
        }
    }

    private void initObjects() {
        mYuvDome = new DomeYuvInstaller(mDirector);
        mBall = new BallYuvInstaller();

        // 创建物体，放到物体数组
        mMediaPlayerDome = new DomeMediaPlayerInstaller();
        // Clearing first keeps the list at exactly three entries even if initObjects runs again.
        objects.clear();
        objects.add(mYuvDome);
        objects.add(mMediaPlayerDome);
        objects.add(mBall);

        // With the default DOME mode, this makes the YUV dome active before any configuration
        // arrives.
        setObjectMode(mMode);
    }

    /**
     * 通知所有物体变化
     *
     * @param width
     * @param height
     */
    private void onObjectsChanged(int width, int height) {
        // An empty list is only logged; no object is notified.
        if (objects == null || objects.isEmpty()) {
            Logger.e("onObjectsChanged no objects");
            return;
        }

        for (IObject i : objects) {
            if (i != null) {
                i.onSurfaceChanged(width, height);
            }
        }
    }

    /**
     * 通知所有物体创建
     */
    private void onObjectsCreated() {
        if (objects == null || objects.isEmpty()) {
            Logger.e("onObjectsCreated no objects");
            return;
        }

        for (IObject i : objects) {
            if (i != null) {
                i.onSurfaceCreated();
            }
        }
    }

    /**
     * @param configureStr e.g. “1024_2048_0(CameraType)_0(mDisplayScene)”   宽_高_相机类型_球 种类
     */
    private FishConfigure parseConfigureText(String configureStr) throws IllegalArgumentException {
        String[] items = configureStr.split("_");
        // Legal means at least four digit-only fields, and fields past the fourth are ignored. For
        // example, "1024_2048_0_1" gives width 1024, height 2048, TYPE_AUTO and DOME_HORIZONTAL.
        if (!isConfigureArgumentLegal(configureStr)) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format! @" + configureStr);
        }

        int frameWidth = parseInt(items[0]);
        int frameHeight = parseInt(items[1]);
        CameraType ct = CameraType.getCameraType(parseInt(items[2]));
        DisplayScene ds = DisplayScene.getInstallOrientation(parseInt(items[3]));

        // Range errors surface here: "1024_2048_3_0" has no camera code 3, and "1024_2048_0_2"
        // names BALL, which getInstallOrientation does not map, so both throw.
        if (null == ct || null == ds) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format at CameraType or DisplayScene! @" + configureStr);
        }
        FishConfigure fc = new FishConfigure(frameWidth, frameHeight, ct, ds);

        return fc;
    }

    private int parseInt(String value) throws IllegalArgumentException {
        // An empty field, such as the second in "1024__0_0", passes isDigitsOnly, and so does an
        // overlong one like "99999999999". Integer.parseInt then throws NumberFormatException,
        // itself an IllegalArgumentException, so setConfigureWithText still catches it.
        if (!TextUtils.isDigitsOnly(value)) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format at text:" + value + " !");
        }
        return Integer.parseInt(value);
    }

    private void shot(boolean onlyBitmap) {
        // mScreen is set by onSurfaceChanged, which GLSurfaceView calls before any draw; for
        // example, a 1080x1920 surface with no YUV frame yet gives a 1080x1920 frame size.
        int width = (int) mScreen.x, height = (int) mScreen.y;
        int frameWidth = (mFrameWidth == 0 ? width : mFrameWidth);
        int frameHeight = (mFrameHeight == 0 ? height : mFrameHeight);
        // Runs on the GL thread inside the draw lock, after the frame was drawn, and passes both
        // listeners together with the onlyBitmap flag.
        OpenglTool.shot(width, height, frameWidth, frameHeight, mShotPath, onlyBitmap, mOnSurfaceShot, mOnShotOnlyBtimap, mCameraType);
    }

    @Override
    public void clean() {
        // Held under the draw lock so teardown never runs in the middle of a frame. The director
        // goes first, then the native cache, then every object.
        synchronized (Constant.LOCK) {
            if (mDirector != null) {
                mDirector.destroy();
            }
            Constant.nativeFreeCache();
            destroyObjects();
        }
    }

    @Override
    public void debug(boolean open) {
        Logger.debug = open;
    }

    @Override
    public CameraType getCameraType() {
        return mCameraType;
    }


    @Override
    public String getCurrConfigText() {
        synchronized (Constant.LOCK) {
            if (mObject != null) {
                String configText = mObject.getConfigText();
                // The last field is cut after the final "_", e.g. "1024_2048_0_0" becomes
                // "1024_2048_0_". The current scene code is then appended, giving "1024_2048_0_1"
                // for DOME_HORIZONTAL.
                int i = configText.lastIndexOf("_");
                if (i != -1) {
                    configText = configText.substring(0, i + 1);
                }
                configText = configText + getDisplayScene().getIntVal();
                return configText;
            }
        }
        // With no active object, the result is an empty string, not null.
        return "";
    }

    @Override
    public int getCutRadiusPx() {
        return mCutRadiusPx;
    }

    @Override
    public DisplayScene getDisplayScene() {
        return mDisplayScene;
    }

    @Override
    public ObjectMode getObjectMode() {
        return mMode;
    }

    @Override
    public Surface getSurface() {
        // Wraps the media-player dome's SurfaceTexture in a new Surface on each call, whichever
        // object is active.
        return new Surface(mMediaPlayerDome.getSurfaceTexture());
    }

    @Override
    public ViewMode getViewMode() {
        return mViewMode;
    }

    @Override
    public float getRotationY() {
        return 0;
    }

    @Override
    public int getTextureId() {
        return 0;
    }

    @Override
    public boolean isConfigureArgumentLegal(String configureStr) {
        // Checks only the form, not the ranges. "1024_2048" fails for too few fields and
        // "1024_2048_a_0" fails on the letter, while "1024_2048_9_9" passes here and is rejected
        // later by parseConfigureText.
        if (TextUtils.isEmpty(configureStr)) {
            return false;
        }
        String[] items = configureStr.split("_");
        if (items.length < 4) {
            return false;
        }
        if (!TextUtils.isDigitsOnly(items[0])
                || !TextUtils.isDigitsOnly(items[1])
                || !TextUtils.isDigitsOnly(items[2])
                || !TextUtils.isDigitsOnly(items[3])) {
            return false;
        }
        return true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (Constant.LOCK) {
            // The base call clears buffers before the director sets the viewport and the object
            // draws.
            super.onDrawFrame(gl);
            if (mObject != null) {
                mDirector.renderViewPort();
                // The scene mode is pushed to the object every frame, so a scene switch takes
                // effect on the next draw.
                mObject.setMode(mDirector.getSceneMode());
                // Without a current scene, only the cleared screen shows, though a pending
                // screenshot is still taken.
                if (mDirector.getCurScene() != null) {
                    mObject.drawSelf(mDirector.getCurScene().actor().perform());
                }
                // Capturing after drawSelf puts this frame's pixels in the shot; the flag is
                // cleared only after the capture call returns.
                if (mNeedShot) {
                    shot(mOnlyBitmap);
                    mNeedShot = false;
                }
            } else {
                Logger.e("onDrawFrame mobject null");
            }
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (Constant.LOCK) {
            // The base call sets the viewport and mScreen before objects and scenes read the size.
            super.onSurfaceChanged(gl, width, height);

            Log.d("surfaceView", "fisheye onSurfaceChanged");
            onObjectsChanged(width, height);
            // Scenes are rebuilt for the new size, and then the stored display scene is applied
            // again to select a current scene among them.
            mDirector.initScenes(this.getContext(), width, height);//加载场景
            setDisplayScene(mDisplayScene);//初始化默认场景
            // Auto-move is started again for the current scene, with the same 6000 argument that
            // setDisplayScene uses.
            if(!isFourSplit())
                mDirector.autoMove(6000L, mDirector.getCurScene().tag());  // 开启自动移动
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (Constant.LOCK) {
            super.onSurfaceCreated(gl, config);
            Log.d("surfaceView", "fisheye onSurfaceCreated");

            // 这里会在surfaceView销毁重新创建
            if (mDirector == null) {
                // A director is created only when none exists; an existing one is kept across
                // surface re-creation.
                mDirector = Director.newDirector();
            }

            // Every creation, including a re-created surface, notifies each object again.
            onObjectsCreated();
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Each missing link returns false so the caller can handle the event itself; no lock is
        // taken here.
        if (mDirector == null) return false;
        AbsScene scene = mDirector.getCurScene();
        if (scene == null) return false;
        AbsGesture gesture = scene.getGesture();
        if (gesture == null) return false;
        return gesture.onTouch(event);
    }

    @Override
    public void setCameraType(CameraType type) {
        synchronized (Constant.LOCK) {
            // A null type is ignored and the previous type kept.
            if (null == type) {
                return;
            }

            // Stored even without an active object, since screenshots read mCameraType directly.
            this.mCameraType = type;
            if (mObject != null) {
                this.mObject.resetCameraType(type);
            }
        }
    }

    @Override
    public void setConfigure(DataSourceType dataSourceType, @Nullable FishConfigure sf) {
        synchronized (Constant.LOCK) {
            mDataSourceType = dataSourceType;

            // The data source overrides the object chosen by setObjectMode; for example, BALL
            // followed by REAL_TIME makes the YUV dome active again, while mMode stays BALL.
            if (dataSourceType == DataSourceType.REAL_TIME) {
                mObject = mYuvDome;
                mUpdate = mYuvDome;
            } else if (dataSourceType == DataSourceType.FILE) {
                mObject = mMediaPlayerDome;
                mUpdate = mMediaPlayerDome;
            }

            // A null configuration only switches the active object and resets the viewport.
            if (null != sf) {
                mObject.resetFrameSize(sf.getFrameWidth(), sf.getFrameHeight());
                mObject.resetCameraType(sf.getCameraType());
                // Going through setDisplayScene also cancels the old scene's auto-move and starts
                // the new one's.
                setDisplayScene(sf.getDisplayScene());
            }
            mDirector.resetViewPort();
        }
    }

    @Override
    public void setConfigureWithText(DataSourceType dataSourceType, String configureStr) {
        // Parsing runs before setConfigure, so a rejected string leaves every setting unchanged;
        // the error is only printed.
        FishConfigure fc = null;
        try {
            fc = parseConfigureText(configureStr);
            setConfigure(dataSourceType, fc);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }

    }

    @Override
    public void setCutRadiusPx(int cutRadiusPx) {
        synchronized (Constant.LOCK) {
            // Stored for getCutRadiusPx even when no object is active.
            mCutRadiusPx = cutRadiusPx;
            if (mObject != null) {
                mObject.setCutRadiusPx(cutRadiusPx);
            }
        }
    }

    @Override
    public void setDisplayScene(DisplayScene displayScene) {
        synchronized (Constant.LOCK) {
            if (null == mDirector) return;

            // The outgoing scene's auto-move is cancelled first so that it does not keep running
            // after the switch.
            if(mDirector.getCurScene() != null)
                mDirector.autoMoveCancelNow(mDirector.getCurScene().tag());  // 取消原先的场景

            // The tag comes from orientation and view mode: vertical gives SCENE1 or SCENE2, and
            // horizontal gives DomeSceneHorizontal1 or DomeSceneHorizontal2, with angle view
            // taking the first. BALL matches no case, so the scene stays, but the viewport is
            // reset and mDisplayScene becomes BALL.
            switch (displayScene) {
                case DOME_VERTICAL:
                    if(mViewMode == ViewMode.ANGLE_VIEW)//角度模式
                    {
                        mDirector.setCurScene("SCENE1");
                        if(!isFourSplit())
                            mDirector.autoMove(6000L, "SCENE1");  // 开启自动移动
                    }
                    else//局部视点模式
                    {
                        mDirector.setCurScene("SCENE2");
                        if(!isFourSplit())
                            mDirector.autoMove(6000L, "SCENE2");  // 开启自动移动
                    }
                    break;
                case DOME_HORIZONTAL:
                    if(mViewMode == ViewMode.ANGLE_VIEW)//角度模式
                    {
                        mDirector.setCurScene("DomeSceneHorizontal1");
                        if(!isFourSplit())
                            mDirector.autoMove(6000L, "DomeSceneHorizontal1");  // 开启自动移动
                    }
                    else//局部视点模式
                    {
                        mDirector.setCurScene("DomeSceneHorizontal2");
                        if(!isFourSplit())
                            mDirector.autoMove(6000L, "DomeSceneHorizontal2");  // 开启自动移动
                    }
                    break;
                default:
                    break;
            }

            // The viewport is reset and the scene recorded only after the switch, even when the
            // director had no current scene.
            mDirector.resetViewPort();
            mDisplayScene = displayScene;
        }
    }

    /**
     * Routes the player's video into the media-player dome's texture; a null player is returned
     * untouched.
     */
    public MediaPlayer setMediaPlayer(MediaPlayer player) {
        if (null != player) {
            player.setSurface(this.getSurface());
        }
        return player;
    }

    @Override
    public void setObjectMode(ObjectMode mode) {
        // Only switches the active object and mode; it runs without the lock, and a later
        // setConfigure replaces the choice.
        mMode = mode;
        switch (mode) {
            case DOME:
                mObject = mYuvDome;
                mUpdate = mYuvDome;
                break;
            case BALL:
                mObject = mBall;
                mUpdate = mBall;
                break;
        }
    }

    @Override
    public void setRotation(int x, int y, int z) {
        synchronized (Constant.LOCK) {
            // 设置当前场景模型的角度
            if (null != mDirector) {
                AbsScene scene = mDirector.getCurScene();
                if (scene != null) {
                    // Angles go straight into the current scene's model; with no scene yet, the
                    // director keeps them as defaults.
                    scene.getModel().rotateX = x;
                    scene.getModel().rotateY = y;
                    scene.getModel().rotateZ = z;
                } else {
                    mDirector.setDefaultRotation(x, y, z);
                }
            }
        }
    }

    @Override
    public void setRotationY(float rotationY) {

    }

    @Override
    public void setViewMode(ViewMode mode) {
        // Used only when setDisplayScene picks a scene tag, so a new mode shows after the next
        // setDisplayScene or surface change.
        mViewMode = mode;
    }

    @Override
    public void updateYUV(byte[] yuv, byte[] u,byte[] v,int width,int height) {
        // Frames are dropped while there is no update target; the mode is synced first, and the
        // frame size is recorded afterwards for screenshots.
        if(mUpdate!=null) {
            if (mObject != null) mObject.setMode(mDirector.getSceneMode());
            mUpdate.update(yuv,u,v,width,height);
            mFrameWidth = width;
            mFrameHeight = height;
        }
    }

    @Override
    public void changeScene() {

    }

    @Override
    public boolean isFourSplit() {
        return false;
    }

    @Override
    public void setIsFourSplit(boolean isFourSplit) {

    }
}
