/*
 * Describes the top-down dome scene and starts its hand-off to a second scene. defaultScene()
 * looks from +Y down at the origin with up along -Z, and scales the model uniformly by 0.52,
 * shrunk further by the aspect ratio on portrait screens. autoTravel(true) posts a message to a
 * main-thread Handler, whose handleMessage asks the Director for a transition animator and starts
 * it. autoTravel(false) clears the flag and removes any message still pending.
 */
package com.galvotra.fisheye.scene;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
import com.galvotra.fisheye.operation.DomeAngelViewGesture;
import com.galvotra.fisheye.util.SimpleAnimatorListener;

public class DomeSceneAngelView extends AbsScene {

    public static final String TAG = "SCENE1";
    public static DomeSceneAngelView defaultScene(Director director, Context _context,  int screenWidth, int screenHeight){
        float whRatio = 1f * screenWidth / screenHeight;


        // 宽高按比例影射 ， 并且利用 宽高比
        ProjectionAction projection = new ProjectionAction(-whRatio, whRatio, -1, 1, 1, 1000);

        // 从 Y 轴正方向看向原点
        ViewAction view = new ViewAction(0, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f);


        ModelAction model = new ModelAction();
        float scaleFactor = 0.52f;
        // Landscape or square screens use 0.52 as it is; e.g. 1080x1920 gives 0.5625 * 0.52 =
        // 0.2925 on each axis.
        model.scaleX = model.scaleY = model.scaleZ = (screenWidth >= screenHeight ? 1f : whRatio) * scaleFactor;

        DomeAngelViewGesture gesture = new DomeAngelViewGesture(director, _context, screenWidth, screenHeight);
        return new DomeSceneAngelView(director, model, view, projection, gesture);
    }

    private DomeSceneAngelView restScene;
    private boolean mIsAutoTraveling;

    private static final int AUTO_TRAVEL = 123;
    private Handler mHandler;

    public DomeSceneAngelView(Director director, ModelAction model, ViewAction view, ProjectionAction projection, AbsGesture gesture) {
        super(director, model, view, projection, gesture);
        mIsAutoTraveling= false;
        // Bound to the main looper, so the transition animator is started on the main thread
        // whichever thread calls autoTravel().
        mHandler = new MyHandler(Looper.getMainLooper());

    }

    private ValueAnimator mTravelAnimator;

    @Override
    public IActor actor() {
        IActor ret = new Actor();
        ret.conduct(mModel, mProjection, mView);
        return ret;
    }

    // 跳转的过程  1-2
    private void changeScene1ToScene2(){
        // Asks the Director for the animator from this scene's tag to SCENE2, and makes SCENE2
        // current only once that animator ends.
        ValueAnimator animator = mDirector.changeScene(tag(), "SCENE2");
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDirector.setCurScene("SCENE2");
            }
        });
        animator.start();
    }


    @Override
    public boolean isAutoTraveling() {
        return mIsAutoTraveling;
    }


    @Override
    public void autoTravel(boolean isAutoTravel) {
        if(isAutoTravel){
            mIsAutoTraveling= true;
            // A delay of 0 still defers the work to a later turn of the main looper instead of
            // running it inline.
            if(mHandler != null)
                mHandler.sendEmptyMessageDelayed(AUTO_TRAVEL, 0);
        }else{
            // Only a transition still waiting in the queue is removed; one already started keeps
            // running.
            mIsAutoTraveling= false;
            if(mHandler != null)
                mHandler.removeMessages(AUTO_TRAVEL);
        }
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message this scene posts is AUTO_TRAVEL, so msg.what is not checked; a null
            // animator from the Director just ends the call.
            ValueAnimator transitor = mDirector.transitDomeScene1ToDomeScene2();
            if(transitor != null){
                transitor.start();
                return;
            }

        }

    }

    @Override
    public void destory(){
        super.destory();
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public DomeSceneAngelView clone() {
        // The copy shares the gesture, gets its own handler and starts with auto-travel off.
        return new DomeSceneAngelView(mDirector, mModel.clone(), mView.clone(), mProjection.clone(), mGesture);
    }
}
