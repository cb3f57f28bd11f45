/*
 * Applies touch to the "CylinderScene" model. A horizontal drag spins it about Y, and a pinch
 * scales it uniformly. A release fling continues the Y spin on a 10 ms Timer until the shared
 * Scroller finishes. Vertical finger motion never changes the rotation, and format is overridden
 * to return its input unchanged.
 */
package com.galvotra.fisheye.operation;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CylinderGesture extends AbsGesture {
    public CylinderGesture(Director director, Context context, int screenWidth, int screenHeight) {
        super(director, context, screenWidth, screenHeight);
    }

    @Override
    protected void checkSceneChange() {

    }

    @Override
    protected void fling(MotionEvent motionEvent) {
        float x = MotionEventCompat.getX(motionEvent, pointerIndex1);
        float y = MotionEventCompat.getY(motionEvent, pointerIndex1);
        mTracker.computeCurrentVelocity(1000);
        // Only horizontal velocity reaches the Scroller, whose y velocity is fixed at 0, so the
        // fling is purely about Y.
        int xrate = (int) mTracker.getXVelocity() / 5;
        int yrate = (int) (mTracker.getYVelocity() / 3.0f);
        mScroller.fling(0, 0, xrate, 0, -9999, 9999, -9999, 9999);

        // The Scroller offset is added at full strength to the rotation at release. A currX of 300
        // gives startAngle + 300.
        final float startAngle = getScene().getModel().rotateY;

        final Timer timer = new Timer();
        // Runs on the Timer thread every 10 ms and cancels itself when the Scroller is done.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (mScroller.computeScrollOffset()) {
                    float angle = startAngle + mScroller.getCurrX();
                    getScene().getModel().rotateY = angle;
                } else {
                    timer.cancel();
                }

            }
        }, 0, 10);
        mTracker.recycle();
        mTracker = null;
    }

    @Override
    protected int format(int speedRate) {
        return speedRate;
    }

    @Override
    protected AbsScene getScene() {
        return mDirector.getScene("CylinderScene");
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
        // The distance change is scaled against the screen diagonal, times 2, and added equally to
        // all three scales. A step that would bring any scale to zero or below is skipped.
        float scale = dis / (float) Math.sqrt((int) mScreen.x * (int) mScreen.x + (int) mScreen.y * (int) mScreen.y) * 2.0f;
        if (Math.min(getScene().getModel().scaleX, Math.min(getScene().getModel().scaleY, getScene().getModel().scaleZ)) + scale > 0) {
            getScene().getModel().scaleX += scale;
            getScene().getModel().scaleY += scale;
            getScene().getModel().scaleZ += scale;
        }
        pinchX1 = x1;
        pinchY1 = y1;
        pinchX2 = x2;
        pinchY2 = y2;
        // Logs the resulting X scale after each pinch step.
        Logger.i("cylinder : " + getScene().getModel().scaleX);
    }

    @Override
    protected void slide(MotionEvent event) {
        float tanR = (float) Math.sqrt(mScreen.x * mScreen.x + mScreen.y * mScreen.y);
        float newX = MotionEventCompat.getX(event, pointerIndex1);
        float newY = MotionEventCompat.getY(event, pointerIndex1);
        float dnangX = newX - slideX;
        // One full screen width of drag is 360 degrees. On a 1080-wide screen, 270 px turns the
        // model by 90 degrees.
        float angleY = dnangX * 360.0f / mScreen.x;
        getScene().getModel().rotateY += angleY;
        slideX = newX;
        slideY = newY;
    }
}
