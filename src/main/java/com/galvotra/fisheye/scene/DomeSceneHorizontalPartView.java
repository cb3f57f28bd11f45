/*
 * Describes the second horizontal dome scene, which pans across part of the dome. defaultScene()
 * scales the model uniformly by the aspect ratio, or by 2 on portrait screens, and sets slide
 * thresholds on both the gesture and the scene. autoTravel(true) posts AUTO_TRAVEL to a
 * main-thread Handler that starts a Timer sweeping the view's lookAtX back and forth between the
 * Director's slide bounds. autoTravel(false) posts CANCEL_AUTO_TRAVEL to stop it, and destory()
 * stops it directly. getViewPortScale() widens the viewport for screens far from square.
 */
package com.galvotra.fisheye.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvotra.fisheye.action.ModelAction;
import com.galvotra.fisheye.action.ProjectionAction;
import com.galvotra.fisheye.action.ViewAction;
import com.galvotra.fisheye.actor.Actor;
import com.galvotra.fisheye.actor.IActor;
import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.operation.AbsGesture;
import com.galvotra.fisheye.operation.DomeHozizontalPartViewGesture;

import java.util.Timer;
import java.util.TimerTask;

public class DomeSceneHorizontalPartView extends AbsScene {

     // 当前视图的外延扩展
    @Override
    public float getViewPortScale() {
        // e.g. 1920x1080 gives 1.78, over 1.2, so the viewport grows by 1.8; a near-square
        // 1200x1100 fails both tests and gets 1.1.
        if(mDirector.getScreenWidth() / (mDirector.getScreenHeight() * 1f) > 1.2 ||
                mDirector.getScreenHeight() / mDirector.getScreenWidth() * 1f > 1.2)
        return 1.8f;
        return 1.1f;
    }
    public static final String TAG = "DomeSceneHorizontal2";

    public static DomeSceneHorizontalPartView defaultScene(Director director, Context context, int screenWidth, int screenHeight){
        float whRatio = 1f * screenWidth / screenHeight;



        // 这里也只是统一不同 horizontal 参数 ，先默认进入的时候 是用 角度 1 的部分
        ProjectionAction projection = new ProjectionAction(-whRatio, whRatio, -1, 1, 1, 1000);
        ViewAction view = new ViewAction(0, 0, 0, 0, 0, 4.1f, 0, -1, 0);
        // e.g. 1920x1080: 4.1 / 1.78 ≈ 2.31.
        float clipPlane2 = 4.1f / whRatio ;

        ModelAction model = new ModelAction();
        // 竖屏固定缩放，横屏按宽高比缩放
        float scaleFactor = whRatio;
        // e.g. 1920x1080 scales by 1.78, while any portrait screen uses a fixed 2.
        if(screenWidth < screenHeight) {
            scaleFactor = 2f;
        }
        model.scaleX = scaleFactor ;
        model.scaleY = scaleFactor ;
        model.scaleZ = scaleFactor ;
        model.rotateX = -90f; // TODO check image reverse or positive direction
        // The model stays centred, where the first horizontal scene shifts it down by 3.2.
        model.translateY = 0f;


        DomeHozizontalPartViewGesture gesture = new DomeHozizontalPartViewGesture(director, context, screenWidth, screenHeight);
        gesture.setSlideXThreshold();
        gesture.setSlideYThreshold();


        DomeSceneHorizontalPartView scene =   new DomeSceneHorizontalPartView(director, model, view, projection, gesture);
        // Sets minSlideX and maxSlideX from the Director's screen size.
        scene.setSlideXThreshold(clipPlane2);
        return  scene;
    }


    private float minSlideX = -4.1f;
    private float maxSlideX = 4.1f;
    private Timer mAutoTravelTimer;
    private boolean mIsAutoTraveling;
    private static final int TRAVEL_DIRECITON_LEFT = 0;
    private static final int TRAVEL_DIRECITON_RIGHT = 1;

    private int mTravelDirection = TRAVEL_DIRECITON_LEFT;

    private static final float MIN_SLIDE_X = -1.6f;
    private static final float MAX_SLIDE_X = 1.6f;


    private static final int AUTO_TRAVEL = 892;
    private static final int CANCEL_AUTO_TRAVEL = 566;
    private Handler mHandler;


    public DomeSceneHorizontalPartView(Director director, ModelAction model, ViewAction view, ProjectionAction projection, AbsGesture gesture) {
        super(director, model, view, projection, gesture);
        mHandler = new MyHandler(Looper.getMainLooper());
        defaultScale = 1.8f;
    }

    @Override
    public IActor actor() {
        Actor ret = new Actor();
        ret.conduct(mModel, mProjection, mView);
        return ret;
    }

    /**
     * Cancels any running Timer first; a cancelled Timer cannot be reused, so each start makes a
     * new one.
     */
    private void startTravelAnimator(){
        stopTravelAnimator();

        mAutoTravelTimer = new Timer();
        mAutoTravelTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Each tick on the Timer thread moves 0.003 every 10 ms, about 0.3 units a second;
                // with Director bounds of ±1.6, one crossing of 3.2 takes about 10.7 s. The
                // direction flips at or past either bound.
                float curDiff =  getView().lookAtX;
                if(curDiff <= mDirector.getMinSlideX()){
                    mTravelDirection = TRAVEL_DIRECITON_RIGHT;
                }
                if(curDiff >= mDirector.getMaxSlideX()){
                    mTravelDirection = TRAVEL_DIRECITON_LEFT;
                }
                if(mTravelDirection == TRAVEL_DIRECITON_LEFT){
                    curDiff -= 0.003f;  // diff
                }else if(mTravelDirection == TRAVEL_DIRECITON_RIGHT){
                    curDiff += 0.003f;
                }
                getView().lookAtX = curDiff;
            }
        },0, 10);
    }

    private void stopTravelAnimator(){
        // Does nothing before the first start; Timer.cancel() on an already cancelled Timer has no
        // further effect.
        if(mAutoTravelTimer != null){
            mAutoTravelTimer.cancel();
        }
    }
    @Override
    public void autoTravel(boolean isAutoTravel) {
        if(isAutoTravel){
            mIsAutoTraveling= true;
            if(mHandler != null)
                mHandler.sendEmptyMessageDelayed(AUTO_TRAVEL, 0);
        }else{
            mIsAutoTraveling= false;
            if(mHandler != null){
                mHandler.removeMessages(AUTO_TRAVEL);
                // Pending starts are dropped first, then the stop runs on the main thread, the
                // same thread that handled the start.
                mHandler.sendEmptyMessage(CANCEL_AUTO_TRAVEL);
            }
        }
    }


    @Override
    public AbsScene clone() {
        return new DomeSceneHorizontalPartView(mDirector,mModel.clone(), mView.clone(), mProjection.clone(), mGesture);
    }

    @Override
    public void destory(){
        super.destory();
        if(mHandler != null)
            mHandler.removeMessages(AUTO_TRAVEL);
        // Stops the Timer at once instead of going through the handler.
        stopTravelAnimator();
    }

    @Override
    public boolean isAutoTraveling() {
        return mIsAutoTraveling;
    }

    // 按屏幕宽高比设置左右滑动的边界
    public void setSlideXThreshold(float maxSlide){

        // The bounds depend only on the Director's screen size. Ratios below 1.1, which include
        // portrait and near-square screens, get ±3.36; wider screens get ±1.6.
        float ratioScreen = mDirector.getScreenWidth() / mDirector.getScreenHeight();
        if(ratioScreen < 1.1){
            minSlideX = -3.36f;
            maxSlideX = 3.36f;
        }else{// 大约的 界限
            minSlideX = -1.6f;
            maxSlideX = 1.6f;
        }
    }

    @Override
    public String tag() {
        return TAG;
    }

    private class MyHandler extends Handler{

        public MyHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            switch (what)
            {
                case AUTO_TRAVEL:
                    // Restarts the sweep from the view's current lookAtX, because
                    // startTravelAnimator() cancels any earlier Timer.
                    startTravelAnimator();
                    break;
                case CANCEL_AUTO_TRAVEL:// 取消动画
                    // Stopping leaves lookAtX where the last tick put it.
                    stopTravelAnimator();
                    break;
            }

        }
    }

}
