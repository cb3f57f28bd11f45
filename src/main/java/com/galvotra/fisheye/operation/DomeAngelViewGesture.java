/*
 * Applies touch to the "SCENE1" model. Dragging spins it about Y by the angle the finger sweeps
 * around the screen centre. A pinch scales it within bounds, and a fling keeps spinning along the
 * dominant axis. If the last pinch step grew the model, the next touch end cancels SCENE1's auto
 * motion and starts the Director's SCENE1-to-SCENE2 animation. When that animation ends, the
 * current scene becomes SCENE2 if it is still SCENE1. SCENE1's rotateY survives its reset and is
 * copied into SCENE2, and auto motion restarts. mChangingMode is set on animation start and
 * cleared on end, so touches are ignored during the transition.
 */
package com.galvotra.fisheye.operation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.galvotra.fisheye.action.ModelAction;
import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.util.SimpleAnimatorListener;

import java.util.Timer;
import java.util.TimerTask;

public class DomeAngelViewGesture extends AbsGesture {
    /**
     * Set by pinch from the sign of its latest step only, and read by checkSceneChange at touch
     * end.
     */
    private volatile boolean mNeedChangeScene = false;
    /**
     * When true, a touch end with no pending scene change calls autoMove with 6000 ms and SCENE1's
     * tag.
     */
    private boolean autoChangeToDome2  = false;

    public DomeAngelViewGesture(Director director, Context context, int screenWidth, int screenHeight) {
        super(director, context, screenWidth, screenHeight);
    }

    @Override
    protected void checkSceneChange() {
        // The transition is skipped if one is already animating.
        if (mNeedChangeScene && !mChangingMode) {
            mDirector.autoMoveCancelNow(getScene().tag());
            mNeedChangeScene = false;
            // The listener is added before start, so onAnimationStart sets mChangingMode for the
            // whole animation.
            ValueAnimator animator = mDirector.changeScene("SCENE1", "SCENE2");
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mChangingMode = false;
                    if(mDirector.getCurScene() != null && mDirector.getCurScene().tag().equalsIgnoreCase("SCENE1")){
                        mDirector.setCurScene("SCENE2");
                    }
                    AbsScene scene2 = mDirector.getScene("SCENE2");
                    AbsScene scene1 = mDirector.getScene("SCENE1");
                    if (scene2 != null && scene1 != null) {
                        // rotateY is read before reset and written back afterwards, and SCENE2
                        // gets the same value, so the orientation carries over.
                        float rotateY = scene1.getModel().rotateY;
                            scene1.reset();
                            scene1.getModel().rotateY = rotateY;
                            scene2.getModel().rotateY = rotateY;
                        if(mDirector.getCurScene() != null){
                            mDirector.autoMove(6 * 1000L, mDirector.getCurScene().tag());
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mChangingMode = true;
                }
            });
            animator.start();
            // Returning here skips the autoChangeToDome2 branch when a transition was started.
            return;
        }
        if(autoChangeToDome2){
            mDirector.autoMove(6 * 1000L, getScene().tag());
        }
    }

    @Override
    protected void fling(final MotionEvent motionEvent) {
        float x = MotionEventCompat.getX(motionEvent, pointerIndex1);
        float y = MotionEventCompat.getY(motionEvent, pointerIndex1);
        mTracker.computeCurrentVelocity(1000);
        int xrate = (int) mTracker.getXVelocity() / 3;
        int yrate = (int) (mTracker.getYVelocity() / 3.0f);
        // The axis with the larger speed decides the fling direction, and ties count as vertical.
        int ax = Math.abs(xrate);
        int ay = Math.abs(yrate);
        final boolean orientationX;
        if(ax>ay){
            orientationX = true;
        }else{
            orientationX = false;
        }
        // Each component is clamped by format, while the axis choice above used the unclamped
        // speeds.
        xrate = format(xrate);
        yrate = format(yrate);
        mScroller.fling(0, 0, xrate, yrate, -9999, 9999, -9999, 9999);

        final float startAngleX = getScene().getModel().rotateY;

        final Timer timer = new Timer();
        // rotation direction depends on which half of the screen the gesture ended in
        final int minus =  (orientationX ? !(y > (mScreen.y/ 2.0f)) : x>(mScreen.x/2.0f)) ? -1 : 1;
        // Example: a horizontal fling ending in the top half (y at or above the middle line) gives
        // -1, and one ending in the bottom half gives +1. A vertical fling ending right of centre
        // gives -1, and left of centre or on it gives +1.
        final boolean vecHorizontal = orientationX;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (mScroller.computeScrollOffset()) {
                    // Only the dominant axis's offset is used, added with the sign to the rotation
                    // at release. The tick runs every 2 ms and skips the write if getScene returns
                    // null.
                    float angle = vecHorizontal ? (startAngleX + minus*mScroller.getCurrX()) : (startAngleX + minus*mScroller.getCurrY());
                    if(getScene() != null){
                        getScene().getModel().rotateY = angle;
                    }
                } else {
                    timer.cancel();
                }
            }
        }, 0, 2);
        mTracker.recycle();
        mTracker = null;
    }

    @Override
    protected AbsScene getScene() {
        return mDirector.getScene("SCENE1");
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return super.onTouch(event);
    }

    @Override
    protected void pinch(MotionEvent event) {
        float x1 = MotionEventCompat.getX(event, pointerIndex1);
        float y1 = MotionEventCompat.getY(event, pointerIndex1);
        float x2 = MotionEventCompat.getX(event, pointerIndex2);
        float y2 = MotionEventCompat.getY(event, pointerIndex2);
        PointF p1 = new PointF(pinchX2 - pinchX1, pinchY2 - pinchY1);
        PointF p2 = new PointF(x2 - x1, y2 - y1);
        float dis = (p2.length() - p1.length());
        // The change in finger spacing, relative to the screen diagonal and times 2, is added to
        // all three scales before they are clamped.
        float scale = dis / (float) Math.sqrt((int) mScreen.x * (int) mScreen.x + (int) mScreen.y * (int) mScreen.y) * 2.0f;
        ModelAction modelAction = getScene().getModel();
        modelAction.scaleX += scale;
        modelAction.scaleY += scale;
        modelAction.scaleZ += scale;
        // Only a step that grows the model marks a scene change. A pinch that spreads and then
        // ends with an inward or zero step leaves the flag false.
        if(scale > 0){
            mNeedChangeScene = true;
        }else{
            mNeedChangeScene = false;
        }
        float angle ;
        // The lower scale bound is 0.52 times width/height in portrait and 0.52 otherwise. On
        // 1080×1920 it is 0.52×0.5625 = 0.2925, and the upper bound is 2.
        if(mScreen.x < mScreen.y){
            angle = mScreen.x/mScreen.y;
        }else{
            angle = 1;
        }
        float limit = 0.52f*angle;
        modelAction.scaleX = Math.max(limit ,modelAction.scaleX);
        modelAction.scaleY = Math.max(limit ,modelAction.scaleY);
        modelAction.scaleZ = Math.max(limit ,modelAction.scaleZ);

        modelAction.scaleX = Math.min(2f ,modelAction.scaleX);
        modelAction.scaleY = Math.min(2f ,modelAction.scaleY);
        modelAction.scaleZ = Math.min(2f ,modelAction.scaleZ);
        pinchX1 = x1;
        pinchY1 = y1;
        pinchX2 = x2;
        pinchY2 = y2;
    }

    @Override
    protected void slide(MotionEvent event) {
        float mCenterX = mScreen.x/2.0f;
        float mCenterY = mScreen.y/2.0f;
        float tanR2 = (float) Math.sqrt(mScreen.x * mScreen.x + mScreen.y * mScreen.y);
        float newX = MotionEventCompat.getX(event, pointerIndex1);
        float newY = MotionEventCompat.getY(event, pointerIndex1);
        // The angle between the previous and current finger vectors from the centre is subtracted
        // from rotateY. With centre (540,960), moving from (640,960) at 0° to (540,1060) at 90°
        // gives 90, so rotateY drops by 90.
        float angle = calculateRotation(new PointF(newX-mCenterX,newY-mCenterY),new PointF(slideX-mCenterX,slideY-mCenterY));
        getScene().getModel().rotateY +=(-angle) ;
        slideX = newX;
        slideY = newY;
    }

}
