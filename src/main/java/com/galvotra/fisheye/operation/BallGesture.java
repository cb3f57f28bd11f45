/*
 * Applies touch to the "BallScene" model and camera. A drag rotates the model about both axes, and
 * a pinch moves the camera along z. A release fling continues the rotation as the shared Scroller
 * decelerates, stepped by a Timer. The scene is looked up by tag through the Director on every
 * access, and checkSceneChange does nothing.
 */
package com.galvotra.fisheye.operation;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.scene.AbsScene;

import java.util.Timer;
import java.util.TimerTask;

public class BallGesture extends AbsGesture {

    public BallGesture(Director director, Context context, int screenWidth, int screenHeight) {
        super(director, context, screenWidth, screenHeight);
    }


    @Override
    protected void checkSceneChange() {
    }

    @Override
    protected void fling(final MotionEvent motionEvent) {
        float x = MotionEventCompat.getX(motionEvent, pointerIndex1);
        float y = MotionEventCompat.getY(motionEvent, pointerIndex1);
        // Velocities are in pixels per second and are divided by 5. Both casts truncate toward
        // zero.
        mTracker.computeCurrentVelocity(1000);
        int xrate = (int)mTracker.getXVelocity()/5;
        int yrate = (int)(mTracker.getYVelocity()/5.0f);
        // The fling starts at 0 within ±9999, so currX and currY are offsets from the model's
        // rotation at release.
        mScroller.fling(0, 0, xrate, yrate, -9999, 9999, -9999, 9999);

        // The names are crossed: originX holds rotateY, which horizontal motion drives, and
        // originY holds rotateX. Each offset is halved and subtracted, so a currX of 400 lowers
        // rotateY by 200.
        final float originX = getScene().getModel().rotateY;
        final float originY = getScene().getModel().rotateX;

        final Timer timer = new Timer();
        // Runs every 20 ms on the Timer's own thread, writing the model fields, and cancels itself
        // once the Scroller finishes.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (mScroller.computeScrollOffset()) {
                    float deltaY = mScroller.getCurrX();
                    float deltaX = mScroller.getCurrY();
                    float rotateY = originX - deltaY / 2;
                    float rotateX = originY - deltaX / 2;
                    getScene().getModel().rotateY = rotateY;
                    getScene().getModel().rotateX = rotateX;
                } else {
                    timer.cancel();
                }
            }
        }, 0, 20);
        // Releases the tracker; onTouch obtains a new one on the next event.
        mTracker.recycle();
        mTracker = null;
    }

    @Override
    protected AbsScene getScene() {
        return mDirector.getScene("BallScene");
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
        // The change in finger spacing is taken relative to the screen diagonal, times 3.5. On
        // 1080×1920 the diagonal is about 2203, so spreading the fingers by 629 px gives about
        // 1.0, and eyeZ decreases by 1.
        float scale = dis / (float) Math.sqrt((int) mScreen.x * (int) mScreen.x + (int) mScreen.y * (int) mScreen.y) * 3.5f;
        float close = getScene().getView().eyeZ - scale;
        float cameraDelta = getScene().getView().eyeZ - getScene().getView().lookAtZ;
        // eyeZ cannot go below -0.5. Eye and look-at move together, and at the clamp the previous
        // eye-to-look-at gap cameraDelta is kept.
        if (close <= -0.5f) {
            getScene().getView().eyeZ = -0.5f;
            getScene().getView().lookAtZ = -0.5f - cameraDelta;
        } else {
            getScene().getView().eyeZ -= scale;
            getScene().getView().lookAtZ -= scale;
        }
        // Storing the current points makes each move event apply only its own step.
        pinchX1 = x1;
        pinchY1 = y1;
        pinchX2 = x2;
        pinchY2 = y2;


    }

    @Override
    protected void slide(MotionEvent event) {
        float lastSlideX = slideX;
        float lastSlideY = slideY;
        float newSlideX = MotionEventCompat.getX(event, pointerIndex1);
        float newSlideY = MotionEventCompat.getY(event, pointerIndex1);
        // A drag the length of the screen diagonal turns the model by 200 degrees; horizontal
        // movement lowers rotateY and vertical movement lowers rotateX.
        float tanR = (float) Math.sqrt(mScreen.x * mScreen.x + mScreen.y * mScreen.y);
        float dnangX = newSlideX - lastSlideX;
        float dangx = dnangX * 200.0f / tanR;
        getScene().getModel().rotateY = getScene().getModel().rotateY - dangx;
        float dnangY = newSlideY - lastSlideY;
        float dangy = dnangY * 200.0f / tanR;
        float rotateY = getScene().getModel().rotateX;
        getScene().getModel().rotateX = getScene().getModel().rotateX - dangy;
        slideX = newSlideX;
        slideY = newSlideY;
    }

}
