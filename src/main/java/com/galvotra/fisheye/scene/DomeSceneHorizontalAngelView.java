/*
 * Describes the first horizontal dome scene and drives its auto-travel. defaultScene() picks one
 * of two model scalings by aspect ratio, sets the gesture's slide thresholds and sets this scene's
 * horizontal slide bounds. autoTravel(true) posts AUTO_TRAVEL to a main-thread Handler, which asks
 * the Director for the transition to the second horizontal scene and starts it.
 * startTravelAnimator() and stopTravelAnimator() pair a Timer that sweeps the view's lookAtX
 * between the Director's slide bounds.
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
import com.galvotra.fisheye.operation.DomeHozizontalAngelViewGesture;

import java.util.Timer;
import java.util.TimerTask;

public class DomeSceneHorizontalAngelView extends AbsScene {

    public static final String TAG = "DomeSceneHorizontal1";

    public static DomeSceneHorizontalAngelView defaultScene(Director director, Context context, int screenWidth, int screenHeight){
        float whRatio = 1f * screenWidth / screenHeight;


        // 这里也只是统一不同 horizontal 参数 ，先默认进入的时候 是用 角度 1 的部分
        ProjectionAction projection = new ProjectionAction(-whRatio, whRatio, -1, 1, 1, 1000);
        // e.g. 1080x1920: 4.1 / 0.5625 ≈ 7.29, handed to setSlideXThreshold() below.
        float clipPlane3 = 4.1f / whRatio ;

        ViewAction view = new ViewAction(0, 0, 0, 0, 0, 4.1f, 0, -1, 0);

        ModelAction model = new ModelAction();
        // True when width/height is under 1.2, which covers portrait, square and mildly wide
        // screens; e.g. 1920x1080 gives 1.78 and takes the else branch.
        if(screenWidth / (screenHeight * 1f) < 1.2 ||
                screenHeight / (screenWidth * 1f) > 1.2) {
            float scaleFactor = (float) (1.9   );
            model.scaleX = scaleFactor ;
            model.scaleY = 1.2f;
            model.scaleZ = scaleFactor ;
            model.rotateX = -90f; // TODO check image reverse or positive direction
            model.translateY = -3.2f;
        }else {
            //TODO scale factor
            float scaleFactor = (float) (2.6   );
            model.scaleX = scaleFactor ;
            model.scaleY = 0.9f;
            model.scaleZ = 2.5f ;
            model.rotateX = -90f; // TODO check image reverse or positive direction
            model.translateY = -3.2f;
        }


        DomeHozizontalAngelViewGesture gesture = new DomeHozizontalAngelViewGesture(director, context, screenWidth, screenHeight);
        // The gesture's thresholds are set before the scene exists; the scene's own bounds follow
        // through setSlideXThreshold().
        gesture.setSlideXThreshold();
        gesture.setSlideYThreshold();


        DomeSceneHorizontalAngelView scene =   new DomeSceneHorizontalAngelView(director, model, view, projection, gesture);
        scene.setSlideXThreshold(clipPlane3);
        return  scene;
    }


    /**
     * Defaults that setSlideXThreshold() replaces with ±3.36 or ±1.6.
     */
    private float minSlideX = -4.1f;
    private float maxSlideX = 4.1f;
    private Timer mAutoTravelTimer;
    private boolean mIsAutoTraveling;
    private static final int TRAVEL_DIRECITON_LEFT = 0;
    private static final int TRAVEL_DIRECITON_RIGHT = 1;

    /**
     * Read and written by every Timer tick; a sweep starts by moving left.
     */
    private int mTravelDirection = TRAVEL_DIRECITON_LEFT;

    private static final float MIN_SLIDE_X = -1.6f;
    private static final float MAX_SLIDE_X = 1.6f;


    private static final int AUTO_TRAVEL = 892;
    private static final int CANCEL_AUTO_TRAVEL = 566;
    private Handler mHandler;


    public DomeSceneHorizontalAngelView(Director director, ModelAction model, ViewAction view, ProjectionAction projection, AbsGesture gesture) {
        super(director, model, view, projection, gesture);
        mHandler = new MyHandler(Looper.getMainLooper());
    }

    @Override
    public IActor actor() {
        Actor ret = new Actor();
        ret.conduct(mModel, mProjection, mView);
        return ret;
    }

    // 在左右边界之间来回移动视点
    private void startTravelAnimator(){
        // Cancels any running Timer first so two sweeps never write lookAtX together; a cancelled
        // Timer cannot be scheduled again, hence the new instance.
        stopTravelAnimator();

        mAutoTravelTimer = new Timer();
        mAutoTravelTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread every 10 ms starting now; each tick moves lookAtX
                // by 0.005, about 0.5 units a second. With Director bounds of ±1.6, one crossing
                // of 3.2 takes about 6.4 s.
                float curDiff =  getView().lookAtX;
                // Both bounds are inclusive, so a value that overshoots a bound still turns back
                // on the next tick.
                if(curDiff <= mDirector.getMinSlideX()){
                    mTravelDirection = TRAVEL_DIRECITON_RIGHT;
                }
                if(curDiff >= mDirector.getMaxSlideX()){
                    mTravelDirection = TRAVEL_DIRECITON_LEFT;
                }
                if(mTravelDirection == TRAVEL_DIRECITON_LEFT){
                    curDiff -= 0.005f;
                }else if(mTravelDirection == TRAVEL_DIRECITON_RIGHT){
                    curDiff += 0.005f;
                }
                getView().lookAtX = curDiff;
            }
        },0, 10);
    }

    private void stopTravelAnimator(){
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
                // Pending starts are dropped before the cancel message is queued.
                mHandler.sendEmptyMessage(CANCEL_AUTO_TRAVEL);
            }
        }
    }


    @Override
    public AbsScene clone() {
        return new DomeSceneHorizontalAngelView(mDirector,mModel.clone(), mView.clone(), mProjection.clone(), mGesture);
    }

    @Override
    public void destory(){
        super.destory();
        // Only pending AUTO_TRAVEL messages are removed here; a transition already started keeps
        // running.
        if(mHandler != null)
            mHandler.removeMessages(AUTO_TRAVEL);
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
            // Only AUTO_TRAVEL is acted on; any other what value falls through and does nothing.
            switch (what)
            {
                case AUTO_TRAVEL:
                    // Runs on the main looper, so the Director's animator starts on the main
                    // thread.
                    mDirector.transitDomeHorizontalScene1ToDomeHorizontalScene2().start();
                    break;
            }

        }
    }

}
