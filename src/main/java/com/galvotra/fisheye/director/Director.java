/*
 * Owns the fisheye scenes keyed by tag, the shared ViewPort, and the current scene tag and mode.
 * initScenes must run first: it builds the viewport and four scenes and marks the director ready,
 * and setCurScene, the slide limits and the transitions then work on that state. Each transition
 * method returns an unstarted ValueAnimator. Its frames interpolate model, view and projection
 * between clones of two scenes and write the result into a live scene in the map, and some also
 * scale the viewport. Most add end listeners that switch the current tag and restore the yaw. Auto
 * travel is toggled by delayed Handler messages that act only on the scene whose tag matches the
 * current one.
 */
package com.galvotra.fisheye.director;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;

import androidx.collection.ArrayMap;

import com.galvotra.fisheye.action.ModelAction;
import com.galvotra.fisheye.action.ProjectionAction;
import com.galvotra.fisheye.action.ViewAction;
import com.galvotra.fisheye.action.ViewPort;
import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.scene.DomeSceneAngelView;
import com.galvotra.fisheye.scene.DomeSceneHorizontalAngelView;
import com.galvotra.fisheye.scene.DomeSceneHorizontalPartView;
import com.galvotra.fisheye.scene.DomeScenePartView;
import com.galvotra.fisheye.scene.SceneMode;
import com.galvotra.fisheye.util.SimpleAnimatorListener;

import java.util.Timer;

/**
 * Scene管理者
 */
public class Director {

    // 自动漫游延时msg
    private final static int START_AUTO_MOVE = 8888;
    /**
     * Message codes for mHandler; autoMove and autoMoveCancel each purge pending messages of the
     * other code before posting their own.
     */
    private final static int STOP_AUTO_MOVE = 6666;

    // 场景渲染模式 用来设置Model MVP矩阵的
    private SceneMode mCurSceneMode;

    // 摄像头类型
    private FishEyeRender.CameraType mCameraType;

    // 管理的场景 Sence
    private ArrayMap<String, AbsScene> mScenes;

    // 是否可以处理动画
    private volatile boolean canAnimate = true;

    // 计时器
    private Timer mDelayTravelTimer = new Timer();
    // 自动漫游的延时 毫秒
    public final static long AUTO_TRAVEL_DELAY = 6000;
    // 手动拖拽漫游的延时 毫秒
    public final static long MANUAL_TRAVEL_DELAY = 500;

    // 切换场景是否进行了四分屏设置
    private boolean mIsFourSplit;

    // 初始化
    private boolean mInited = false;

    /**
     * Shared viewport, replaced by initViewPort and mutated in place by interpolateViewPort; the
     * slide-limit getters read its width and height, so they need initViewPort to have run.
     */
    private ViewPort mViewPort;

    // 默认旋转角度
    private int mDefaultRotationX;
    /**
     * Whole-degree copies made by setDefaultRotation; initScenes passes Y and Z to the partitioned
     * dome scene.
     */
    private int mDefaultRotationY;
    private int mDefaultRotationZ;
    /**
     * Key into mScenes; before initScenes it may hold an unchecked tag, which initScenes replaces
     * with the angle scene's tag if it is empty or not in the map.
     */
    private String mCurSceneTag;

    /**
     * Screen size from the last initViewPort call; interpolateViewPort scales from it and the
     * slide getters divide by it, so a zero size gives Infinity or NaN rather than an exception.
     */
    public float mScreenWidth = 0, mScreenHeight = 0;

    private int mMaxSlideX = 0;
    private int mMaxSlideY = 0;

    /**
     * Returns null when the tag is not a key, for example before initScenes fills the map or after
     * destroy clears it.
     */
    public AbsScene getCurScene() {
        return getScene(mCurSceneTag);
    }

    // 场景tag
    private static final String SCENE_1 = "SCENE1";
    /**
     * These tags select scenes in setCurScene and the transitions, and must equal what the scenes
     * report from tag(), since initScenes keys the map by tag().
     */
    private static final String SCENE_2 = "SCENE2";

    /**
     * setCurScene maps only the second horizontal tag to a mode, so selecting the first keeps
     * whatever mode was set before.
     */
    private static final String DOME_SCENE_HORIZONTAL1 = "DomeSceneHorizontal1";
    private static final String DOME_SCENE_HORIZONTAL2 = "DomeSceneHorizontal2";
    // 水平全景视图MVP 两种放大模式x下的滑动范围
    private static final float DOME_HORIZONTAL1_MAX_SLIDE_X = 1.4f;
    private static final float DOME_HORIZONTAL1_MIN_SLIDE_X = -1.4f;
    /**
     * Used by the 100W branches of getMaxSlideX and getMinSlideX when the screen is not near
     * square.
     */
    private static final float DOME_HORIZONTAL2_MAX_SLIDE_X = 1.8f;
    private static final float DOME_HORIZONTAL2_MIN_SLIDE_X = -1.8f;

    // 水平全景视图滑动范围 先设定为定值
    private static final float DOME_HORIZONTAL_MAX_SLIDE_Y = 0.3f;
    /**
     * The 100W Y bounds; getMinSlideY also multiplies by the max constant, so the two limits come
     * out as exact negatives of each other.
     */
    private static final float DOME_HORIZONTAL_MIN_SLIDE_Y = -0.3f;

    /************************* getter setter **********************************/

    public ViewPort getViewPort() {
        return mViewPort;
    }

    /**
     * Throws NullPointerException if no current scene resolves, so call only after initScenes.
     */
    public boolean isAutoTraveling() {
        return getCurScene().isAutoTraveling();
    }

    public boolean isFourSplit() {
        return mIsFourSplit;
    }

    public void setIsFourSplit(boolean isFourSplit) {
        this.mIsFourSplit = isFourSplit;
    }

    /**
     * 获取当前场景的模式
     */
    public SceneMode getSceneMode() {
        return mCurSceneMode;
    }

    /**
     * 设置当前场景
     *
     * @param sceneTag 全景Scene tag
     */
    public void setCurScene(String sceneTag) {

        // Before initScenes the tag is stored unchecked and no mode is set; initScenes keeps it
        // only if a scene with that tag exists.
        if (!mInited) {
            mCurSceneTag = sceneTag;
            return;
        }

        // After init an unknown tag is ignored, leaving the current scene and mode unchanged.
        if (!mScenes.containsKey(sceneTag)) {
            return;
        }

        mCurSceneTag = sceneTag;

        // SCENE1 gives DOME1, SCENE2 gives DOME2 and DomeSceneHorizontal2 gives DOME_HOR_NORMAL;
        // any other stored tag keeps the previous mode.
        if (sceneTag.equals(SCENE_1)) {

            setSceneMode(SceneMode.DOME1);

        } else if (sceneTag.equals(SCENE_2)) {

            setSceneMode(SceneMode.DOME2);

        } else if (sceneTag.equals(DOME_SCENE_HORIZONTAL2)) {
            // 水平全景
            setSceneMode(SceneMode.DOME_HOR_NORMAL);
        }
    }

    /**
     * 设置设备对应的相机类型
     */
    public void setCameraType(FishEyeRender.CameraType cameraType) {
        mCameraType = cameraType;
    }

    /**
     * 设置当前场景模式
     *
     * @param mode DOME1 DOME2 ANGEL
     */
    public void setSceneMode(SceneMode mode) {
        mCurSceneMode = mode;
    }

    /**
     * 获取某个场景对象
     *
     * @param sceneTag 场景tag
     */
    public AbsScene getScene(String sceneTag) {
        if (mScenes != null) {
            return mScenes.get(sceneTag);
        }
        return null;
    }

    /**
     * 设置默认的旋转角度
     **/
    public void setDefaultRotation(float rotationX, float rotationY, float
            rotationZ) {

        // Casting truncates toward zero, so 45.7 becomes 45; initScenes reads Y and Z, so set them
        // before it if the partitioned scene should start at them.
        mDefaultRotationX = (int) rotationX;
        mDefaultRotationY = (int) rotationY;
        mDefaultRotationZ = (int) rotationZ;

        // If scenes already exist, the untruncated Y angle is also written straight onto SCENE_2's
        // model.
        if (mScenes != null) {
            AbsScene scene = getScene(SCENE_2);
            if (scene != null) {
                scene.getModel().rotateY = rotationY;
            }
        }
    }

    /**
     * 是否初始化完成
     */
    public boolean isInited() {
        return mInited;
    }

    /**
     * These thin wrappers let interpolateScene treat the three action types alike; each delegates
     * to the type's static interpolate with the same percent.
     */
    private ModelAction interpolateModel(ModelAction m1, ModelAction m2, float
            percent) {

        ModelAction interpolation = ModelAction.interpolate(m1, m2, percent);

        return interpolation;
    }

    private ProjectionAction interpolateProjection(ProjectionAction p1,
                                                   ProjectionAction p2,
                                                   float percent) {

        return ProjectionAction.interpolate(p1, p2, percent);
    }

    private ViewAction interpolateView(ViewAction v1, ViewAction v2, float
            percent) {
        return ViewAction.interpolate(v1, v2, percent);
    }

    /**
     * 通过 newDirector 创建
     */
    protected Director() {
        // Defaults are DOME1 mode and the TYPE_AUTO camera, so the slide getters take their
        // non-100W branches until setCameraType selects TYPE_100W.
        mScenes = new ArrayMap<>();

        mCurSceneMode = SceneMode.DOME1;
        mCameraType = FishEyeRender.CameraType.TYPE_AUTO;
    }

    public static Director newDirector() {
        return new Director();
    }

    /***************************** actions ****************************/

    /**
     * 初始化场景
     *
     * @param context 给了 Context 方便你取资源
     */
    public void initScenes(Context context, int width, int height) {

        // 无论如何 都需要清空之前的场景
        cleanScenes();

        // 直接暂定为窗口大小
        initViewPort(0, 0, width, height);

        // 初始化默认一个场景（至少要有一个）
        DomeSceneAngelView angelScene = DomeSceneAngelView.defaultScene(this,
                context, width, height);

        // 1.确立好场景的状态
        angelScene.prepareResetStatus();

        // The map is keyed by each scene's own tag(), so a later put with an equal tag would
        // replace the earlier scene.
        mScenes.put(angelScene.tag(), angelScene);

        DomeScenePartView partScene;
        // 2.第一个分区的控制权交给下面这个场景
        if (mIsFourSplit) {
            // The four-split flag only changes the two trailing boolean arguments; both variants
            // use the same starting yaw and the stored default Y and Z rotations.
            partScene = DomeScenePartView.defaultScene(this, context,
                    width, height,
                    /* startYaw */ -(float) 132,
                    mDefaultRotationY,
                    mDefaultRotationZ,
                    false, false);
        } else {
            partScene = DomeScenePartView.defaultScene(this, context, width,
                    height, -(float) 132,
                    mDefaultRotationY, mDefaultRotationZ,
                    true, true);
        }

        // 3.分区的场景
        partScene.prepareResetStatus();

        // 普通模式第一个分区
        mScenes.put(partScene.tag(), partScene);

        DomeSceneHorizontalAngelView horizontalAngelView =
                DomeSceneHorizontalAngelView.defaultScene(this, context,
                        width, height);
        horizontalAngelView.prepareResetStatus();
        mScenes.put(horizontalAngelView.tag(), horizontalAngelView);

        // 水平全景分区
        DomeSceneHorizontalPartView horizontalPartView =
                DomeSceneHorizontalPartView.defaultScene(this, context, width,
                        height);
        horizontalPartView.prepareResetStatus();
        mScenes.put(horizontalPartView.tag(), horizontalPartView);

        // 如果没有选择过或者场景不存在 直接设置为默认场景
        if (TextUtils.isEmpty(mCurSceneTag) || !mScenes.containsKey(mCurSceneTag)) {
            mCurSceneTag = angelScene.tag();
        }

        // Set last; from here setCurScene validates tags and assigns modes, and resetViewPort
        // starts acting.
        mInited = true;
    }

    /**
     * 全屏开启后，进行渲染之前，初始化ViewPort状态
     */
    public void initViewPort(int x, int y, int w, int h) {

        // A new ViewPort object replaces the old one, so references obtained earlier from
        // getViewPort no longer follow interpolateViewPort.
        mViewPort = new ViewPort(x, y, w, h);

        mScreenWidth = w * 1.0f;
        mScreenHeight = h * 1.0f;
    }


    /**
     * 获取X轴最大滑动距离
     */
    public float getMaxSlideX() {
        // With r the viewport-to-screen width ratio, zooming the viewport widens the range. The
        // screen counts as near square when both aspect ratios are at most 1.2: 1000x900 (1.11)
        // qualifies, 1920x1080 (1.78) does not. The non-100W result is 3.3r near square and 2.2r
        // otherwise, so a full-screen 1920x1080 viewport gives 2.2, and the same viewport at 1.5x
        // gives 3.3.
        float value = 0;
        // 100w支持
        if (mCameraType == FishEyeRender.CameraType.TYPE_100W) {
            if (mScreenWidth / (mScreenHeight * 1.0f) <= 1.2 && (mScreenHeight / (mScreenWidth * 1.0f) <= 1.2)) {
                // For 100W the result is r*(0.15r + c), with a larger fixed c near square and
                // DOME_HORIZONTAL2_MAX_SLIDE_X otherwise; at r = 1 the latter gives 1.95.
                value = (getViewPort().viewPortWidth / (mScreenWidth * 1.0f))
                        * ((getViewPort().viewPortWidth / (mScreenWidth * 1.0f) * 0.15f) + 3.4199998f);
            } else {
                // 全屏滑动的最大范围
                value = (getViewPort().viewPortWidth / (mScreenWidth * 1.0f))
                        * ((getViewPort().viewPortWidth / (mScreenWidth * 1.0f) * 0.15f) + DOME_HORIZONTAL2_MAX_SLIDE_X);
            }
        } else {
            if (mScreenWidth / (mScreenHeight * 1.0f) <= 1.2 && (mScreenHeight / (mScreenWidth * 1.0f) <= 1.2)) {
                value = (getViewPort().viewPortWidth / (mScreenWidth * 1.0f))
                        * 3.3f;
            } else {
                value = (getViewPort().viewPortWidth / mScreenWidth)
                        * 2.2f;
            }
        }
        return value;
    }


    /**
     * 获取X轴最小滑动距离
     */
    public float getMinSlideX() {
        // Mirrors getMaxSlideX with negated constants, except that the 100W extra term uses the
        // height ratio, and the non-square 100W case uses 0.2 instead of 0.15, giving -2.0 at full
        // screen against a maximum of 1.95.
        float value = 0;
        // 100w支持
        if (mCameraType == FishEyeRender.CameraType.TYPE_100W) {
            if (mScreenWidth / (mScreenHeight * 1.0f) <= 1.2 && (mScreenHeight / (mScreenWidth * 1.0f) <= 1.2)) {
                value = (getViewPort().viewPortWidth / (mScreenWidth * 1.0f))
                        * (-3.4199998f - (getViewPort().viewPortHeight / (mScreenHeight * 1.0f) * 0.15f));
            } else {
                // 全屏滑动的最小范围
                value = (getViewPort().viewPortWidth / (mScreenWidth * 1.0f))
                        * (DOME_HORIZONTAL2_MIN_SLIDE_X - (getViewPort().viewPortHeight / (mScreenHeight * 1.0f) * 0.2f));
            }
        } else {
            if (mScreenWidth / (mScreenHeight * 1.0f) <= 1.2 && (mScreenHeight / (mScreenWidth * 1.0f) <= 1.2)) {
                value = (getViewPort().viewPortWidth / (mScreenWidth * 1.0f))
                        * -3.3f;
            } else {
                value = (getViewPort().viewPortWidth / mScreenWidth)
                        * -2.2f;
            }
        }
        return value;
    }

    /**
     * 获取最大滑动的距离
     */
    public float getMaxSlideY() {
        // With r the height ratio, 100W gives r*(0.3 + 0.3r), for example 0.6 at full screen and
        // 1.125 at 1.5x zoom; other cameras give 3.6r.
        float value = 0;
        // 100w支持
        if (mCameraType == FishEyeRender.CameraType.TYPE_100W) {
            value = (getViewPort().viewPortHeight / (mScreenHeight * 1.0f)) * (DOME_HORIZONTAL_MAX_SLIDE_Y
                    + (getViewPort().viewPortHeight / (mScreenHeight * 1.0f) * DOME_HORIZONTAL_MAX_SLIDE_Y));
        } else {
            value = (getViewPort().viewPortHeight / (mScreenHeight * 1.0f)) * 3.6f;
        }
        return value;
    }

    /**
     * 获取最小滑动的距离
     */
    public float getMinSlideY() {
        // Exact negative of getMaxSlideY in both branches, so the vertical range is symmetric
        // about zero.
        float value = 0;
        // 100w支持
        if (mCameraType == FishEyeRender.CameraType.TYPE_100W) {
            value = (getViewPort().viewPortHeight / (mScreenHeight * 1.0f)) * (DOME_HORIZONTAL_MIN_SLIDE_Y
                    - (getViewPort().viewPortHeight / (mScreenHeight * 1.0f) * DOME_HORIZONTAL_MAX_SLIDE_Y));
        } else {
            value = (getViewPort().viewPortHeight / (mScreenHeight * 1.0f)) * -3.6f;
        }
        return value;
    }

    /**
     * 自动漫游
     *
     * @param tag 场景tag
     */
    public void autoMove(long travelDelay, String tag) {

        // Only pending stops are purged, so an earlier stop with a longer delay cannot cancel this
        // start; earlier pending starts stay queued and may also fire.
        mHandler.removeMessages(STOP_AUTO_MOVE);
        Message msgStartAutoMove = mHandler.obtainMessage(START_AUTO_MOVE, tag);
        mHandler.sendMessageDelayed(msgStartAutoMove, travelDelay);

    }

    /**
     * 取消自动漫游
     *
     * @param tag 场景tag
     */
    public void autoMoveCancel(long travelDelay, String tag) {

        // Pending starts are discarded, so a delayed start from an earlier autoMove does not fire
        // after this call; the stop itself runs after travelDelay.
        mHandler.removeMessages(START_AUTO_MOVE);
        Message msgStopAutoMove = mHandler.obtainMessage(STOP_AUTO_MOVE, tag);
        mHandler.sendMessageDelayed(msgStopAutoMove, travelDelay);

    }

    public void autoMoveCancelNow(String tag) {
        autoMoveCancel(0, tag);
    }

    /**
     * 立刻自动漫游
     *
     * @param tag 场景tag
     */
    public void autoMoveNow(String tag) {
        autoMove(0, tag);
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * Director, so handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_AUTO_MOVE:
                    Object obj = msg.obj;
                    // A message acts only if its tag still names the current scene; a message
                    // queued for a scene that was switched away from is ignored.
                    if (obj != null && obj instanceof String) {
                        String tag = (String) obj;
                        if (getCurScene() != null && getCurScene().tag().
                                equals(tag)) {
                            getCurScene().autoTravel(true);
                        }
                    }
                    break;
                case STOP_AUTO_MOVE:
                    Object tagObject = msg.obj;
                    if (tagObject != null && tagObject instanceof String) {
                        String tag = (String) tagObject;
                        if (getCurScene() != null && getCurScene().tag().
                                equals(tag)) {
                            getCurScene().autoTravel(false);
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * 停止所有动画
     */
    public void stopAllAnimation() {
        canAnimate = false;
    }

    public void setCanAnimate(boolean canAnim) {
        canAnimate = canAnim;
    }

    /**
     * 插值视图窗口
     */
    public void interpolateViewPort(float startV, float endV, float percent) {
        // Blends the two scales linearly, sizes the viewport by the result and shifts it by half
        // the overflow to stay centred. For a 1000x600 screen with startV 1, endV 2 and percent
        // 0.5: scale 1.5, size 1500x900, origin (-250, -150).
        float scale = startV + ((endV - startV) * percent);

        // The int casts truncate toward zero, dropping fractional pixels.
        int dealW = (int) (mScreenWidth * scale);
        int dealH = (int) (mScreenHeight * scale);

        // 缩放后保持视图窗口居中
        int dealX = (int) ((dealW - mScreenWidth) / 2.0f * -1);
        int dealY = (int) ((dealH - mScreenHeight) / 2.0f * -1);

        getViewPort().viewPortX = dealX;

        getViewPort().viewPortY = dealY;

        getViewPort().viewPortWidth = dealW;

        getViewPort().viewPortHeight = dealH;
    }

    /**
     * 渲染视图窗口
     */
    public void renderViewPort() {
        // Does nothing before initViewPort has created a viewport.
        if (mViewPort != null) {
            mViewPort.renderViewPort();
        }
    }

    /**
     * 重置视图窗口大小
     */
    public void resetViewPort() {
        // Skipped until initScenes has run; destroy resets the viewport directly instead.
        if (mViewPort != null && mInited) {
            mViewPort.reset();
        }
    }

    /********************************* helpers ************************************/

    /**
     * 从一个场景插值过渡到另一个场景，同时插值视图窗口
     */
    public ValueAnimator changeScene(final String outSceneTag, String inSceneTag) {

        // Returns null if either tag is unknown, otherwise an unstarted 1000 ms animator that the
        // caller must start. No end listener is attached, so the current tag and mode stay as they
        // were.
        AbsScene outScene = getScene(outSceneTag);

        AbsScene inScene = getScene(inSceneTag);

        if (outScene == null || inScene == null) {
            return null;
        }

        // 不能使用缓存的scene
        final AbsScene clonedOutScene = getScene(outSceneTag).clone();

        // The clones fix both endpoints, because each frame overwrites the live out scene; reading
        // from that scene instead would make every frame start from the previous frame's result.
        final AbsScene clonedInScene = getScene(inSceneTag).clone();

        // 切场景目标需要传递Y轴角度
        clonedInScene.getModel().rotateY = clonedOutScene.getModel().rotateY;

        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                // The scene is looked up again on each frame, so if cleanScenes removes the tag
                // mid-animation, the remaining frames do nothing.
                AbsScene scene = getScene(outSceneTag);

                if (scene != null) {
                    interpolateScene(scene, clonedOutScene, clonedInScene, percent);

                    interpolateViewPort(clonedOutScene.getViewPortScale(),
                            clonedInScene.getViewPortScale(), percent);

                    // Puts the same object back under the same key; interpolateScene has already
                    // updated it in place.
                    mScenes.put(outSceneTag, scene);
                }
            }
        });

        return va;
    }

    /**
     * 在两个场景间进行过渡
     */
    public ValueAnimator transitScene2ToScene1() {

        // There is no null check here, so SCENE_1 and SCENE_2 must both exist. Clones taken at the
        // start are the interpolation endpoints, and the live SCENE_2 receives each frame.
        final AbsScene fromScene = getScene(SCENE_2);

        final AbsScene toScene = getScene(SCENE_1);

        // 切场景目标需要传递角度
        toScene.getModel().rotateY = fromScene.getModel().rotateY;

        // Cloned after the yaw copy, so the target snapshot already carries the source heading.
        final AbsScene clonedFromScene = fromScene.clone();
        final AbsScene clonedToScene = toScene.clone();

        // 渐渐插值过程，为了产生用于动画过渡的各种状态
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(800);
        // 设置插值器为加速插值器，静止->加速
        va.setInterpolator(
                new AccelerateInterpolator()
        );
        // 设置过渡动画，执行插值
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The AccelerateInterpolator shapes percent; with its default factor it equals t
                // squared, so it is 0.25 halfway through the 800 ms.
                float percent = (float) animation.getAnimatedValue();

                // Each frame starts from the snapshot taken at animation start and is written
                // into fromScene.
                AbsScene interpolation =
                        interpolateScene(fromScene, clonedFromScene, clonedToScene, percent);

                mScenes.put(fromScene.tag(), interpolation);
            }
        });

        // 设置过渡动画结束监听器
        va.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 这里得到的rotate是方位角
                float currentRotateY = fromScene.getModel().rotateY;

                // 场景切换完成。更新当前场景到TO，然后修复from的位置 ，状态为切换前的状态，重新进行自动漫游
                setCurScene(SCENE_1);

                // 重置当前场景状态
                fromScene.reset();

                // 记录旋转角度并赋给两个场景
                fromScene.getModel().rotateY = currentRotateY;

                // Both scenes end with the same yaw, and auto travel on SCENE_1 waits
                // AUTO_TRAVEL_DELAY (6 s) before starting.
                toScene.getModel().rotateY = currentRotateY;

                // 延时开启自动漫游
                autoMove(AUTO_TRAVEL_DELAY, SCENE_1);

            }
        });

        return va;
    }

    /**
     * 在两个场景间进行过渡
     */
    public ValueAnimator transitDomeScene1ToDomeScene2() {

        // Returns null if either scene is missing, otherwise an unstarted 1000 ms animator using
        // ValueAnimator's default accelerate-decelerate timing.
        final AbsScene fromScene = getScene(SCENE_1);

        final AbsScene toScene = getScene(SCENE_2);

        if (fromScene == null || toScene == null) {
            return null;
        }

        // 这里需要深拷贝
        final AbsScene finalCloneFrom = getScene(SCENE_1).clone();
        final AbsScene finalCloneTo = getScene(SCENE_2).clone();
        // Only the target snapshot takes the source yaw; live SCENE_2 keeps its own until the end
        // listener copies it.
        finalCloneTo.getModel().rotateY = finalCloneFrom.getModel().rotateY;

        // 渐渐插值过程，为了产生用于动画过渡的各种状态
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        // 设置过渡动画，执行插值
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                // Looked up on each frame like changeScene; unlike the horizontal transition, the
                // viewport is not scaled here.
                AbsScene scene = getScene(SCENE_1);

                if (scene != null) {
                    interpolateScene(scene,
                            finalCloneFrom,
                            finalCloneTo,
                            percent);

                    mScenes.put(finalCloneFrom.tag(), scene);
                }

            }

        });

        // 设置过渡动画结束监听器
        va.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 场景切换完成。
                // 更新当前场景到TO，然后修复from的位置 ，状态为切换前的状态，重新进行自动漫游
                setCurScene(SCENE_2);

                // Both scenes are fetched again at the end; if either is gone, the yaw restore and
                // auto travel are skipped, though setCurScene has already switched the tag.
                AbsScene realToScene = getScene(SCENE_2);
                AbsScene realFromScene = getScene(SCENE_1);

                if (realToScene == null || realFromScene == null) {
                    return;
                }

                // 这里得到的rotate是方位角
                float currentRotateY = realFromScene.getModel().rotateY;

                // SCENE_1 held the interpolated frames; after the reset, the yaw read just before
                // it is written back so both scenes keep the same heading.
                realFromScene.reset();

                // 记录旋转角度并赋给两个场景
                realFromScene.getModel().rotateY = currentRotateY;

                realToScene.getModel().rotateY = currentRotateY;

                // 恢复角度后，直接启动滑动
                autoMoveNow(SCENE_2);
            }
        });

        return va;
    }

    /**
     * 水平场景插值动画 框式屏->普通屏
     */
    public ValueAnimator transitDomeHorizontalScene1ToDomeHorizontalScene2() {

        // Follows the same pattern as transitDomeScene1ToDomeScene2, and also scales the viewport
        // each frame between the two snapshots' getViewPortScale values; returns null when either
        // horizontal scene is missing.
        final AbsScene fromScene = getScene(DOME_SCENE_HORIZONTAL1);

        final AbsScene toScene = getScene(DOME_SCENE_HORIZONTAL2);

        if (fromScene == null || toScene == null) {
            return null;
        }

        // 不能使用缓存的scene
        final AbsScene clonedFromScene = getScene(DOME_SCENE_HORIZONTAL1).clone();

        final AbsScene clonedToScene = getScene(DOME_SCENE_HORIZONTAL2).clone();

        // 切场景目标需要传递Y轴角度
        clonedToScene.getModel().rotateY = clonedFromScene.getModel().rotateY;

        // 渐渐插值过程，为了产生用于动画过渡的各种状态
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                AbsScene scene = getScene(DOME_SCENE_HORIZONTAL1);

                if (scene != null) {
                    interpolateScene(scene,
                            clonedFromScene,
                            clonedToScene, percent);

                    // 更新缩放过程进行插值
                    interpolateViewPort(clonedFromScene.getViewPortScale(),
                            clonedToScene.getViewPortScale(), percent);

                    mScenes.put(clonedFromScene.tag(), scene);
                }
            }

        });

        // 设置过渡动画结束监听器
        va.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 场景切换完成，更新当前场景到TO，然后修复FROM Action的位置 ，状态为切换前的状态，重新进行自动漫游
                setCurScene(DOME_SCENE_HORIZONTAL2);

                // 动画不能使用缓存的Scene直接添加关系
                AbsScene realToScene = getScene(DOME_SCENE_HORIZONTAL2);
                AbsScene realFromScene = getScene(DOME_SCENE_HORIZONTAL1);

                if (realToScene == null || realFromScene == null) {
                    return;
                }

                // 这里得到的rotate是方位角
                float currentRotateY = realFromScene.getModel().rotateY;

                // 动画结束后进行重置
                realFromScene.reset();

                // 记录旋转角度并赋给两个场景
                realFromScene.getModel().rotateY = currentRotateY;
                // Only the model yaw is restored; the viewport keeps the target scale reached on
                // the final frame at percent 1.
                realToScene.getModel().rotateY = currentRotateY;

                // 框式屏的插值动画切换过来，直接立即恢复自动漫游
                autoMoveNow(DOME_SCENE_HORIZONTAL2);
            }
        });

        return va;
    }


    /**
     * 对模型、视图、投影进行插值，结果写入originScene
     **/
    private AbsScene interpolateScene(AbsScene originScene,
                                      AbsScene clonedFromScene, AbsScene
                                              clonedToScene, float percent) {
        // Builds a new model, view and projection from the two snapshots for this percent and
        // installs them on originScene, which is changed in place and returned to the caller.
        ModelAction interpolation =
                interpolateModel(clonedFromScene.getModel(),
                        clonedToScene.getModel(),
                        percent);

        originScene.setModel(interpolation);

        ViewAction viewInterpolate =
                interpolateView(clonedFromScene.getView(),
                        clonedToScene.getView(),
                        percent);

        originScene.setView(viewInterpolate);

        ProjectionAction projectInterpolate =
                interpolateProjection(clonedFromScene.getProjection(),
                        clonedToScene.getProjection(),
                        percent);

        originScene.setProjection(projectInterpolate);

        return originScene;
    }

    /**
     * 暂时使用默认实现
     */
    public void destroy() {
        // Cancels the timer, destroys and removes every scene, resets the viewport, and clears the
        // ready flag and tag; until the next initScenes, setCurScene stores tags unchecked again.
        if (mDelayTravelTimer != null) {
            mDelayTravelTimer.cancel();
        }

        cleanScenes();

        if (mViewPort != null) {
            mViewPort.reset();
        }
        mInited = false;
        mCurSceneTag = null;
    }

    /**
     * 清空之前的场景
     */
    public void cleanScenes() {
        if (mScenes != null) {

            // Every scene's destory() runs before clear() empties the map, while the scenes are
            // still reachable by index.
            for (int i = 0; i < mScenes.size(); i++) {
                AbsScene value = mScenes.valueAt(i);
                value.destory();
            }

            mScenes.clear();
        }
    }

    /**
     * Returns 0 when no current scene resolves, for example before initScenes.
     */
    public float getRotationY() {
        AbsScene curScene = getCurScene();
        if (curScene != null) {
            return curScene.getModel().rotateY;
        }
        return 0;
    }

    public float getScreenHeight() {
        return mScreenHeight;
    }

    public float getScreenWidth() {
        return mScreenWidth;
    }

}
