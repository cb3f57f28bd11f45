/*
 * Turns Android touch events into three gestures: a one-finger slide, a two-finger pinch and a
 * fling when the touch ends. Each gesture is passed to an abstract hook that a subclass applies to
 * its own scene's model or camera. onTouch keeps the gesture state in fields. touchMode becomes
 * slide on the first finger down and pinch on a second finger. It drops to init when one of two
 * fingers lifts or the touch ends. The last finger positions are kept so the hooks can work on
 * deltas. A VelocityTracker is obtained lazily and fed every event for the fling hook. The
 * subclasses in this document recycle it and clear the field, so each touch gets a fresh tracker.
 * The Scroller is shared by all flings and is stopped on every new finger down.
 */
package com.galvotra.fisheye.operation;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.scene.AbsScene;

public abstract class AbsGesture {
    protected final Director mDirector;
    protected boolean viewFocus = false;
    protected int touchMode;
    protected float slideX;
    protected float slideY;
    protected float pinchX1, pinchY1, pinchX2, pinchY2;
    protected float flingDownX, flingDownY;
    protected int pointerIndex1, pointerIndex2;
    protected VelocityTracker mTracker;
    protected Scroller mScroller;
    protected PointF mScreen;
    /**
     * While true, onTouch drops every event without recording it. The subclass's scene-change
     * animation sets it on start and clears it on end.
     */
    protected volatile boolean mChangingMode = false;
    protected boolean mCanChangeScene = true;
    protected boolean mAutoTralve = true;
    /**
     * touchMode holds one of these three values. INIT means neither slide nor pinch runs until the
     * next ACTION_DOWN.
     */
    protected static int MODE_INIT = -1;
    protected static int MODE_SLIDE = 0;
    protected static int MODE_PINCH = 1;
    protected int mTouchSlop;
    protected int mMinVelocity;
    protected int mMaxVelocity;

    public AbsGesture(Director director, Context context, int screenWidth, int screenHeight,boolean canChangeScene,boolean autoTralve) {
        mDirector = director;
        mScreen = new PointF(screenWidth, screenHeight);
        mScroller = new Scroller(context,new DecelerateInterpolator(1));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mCanChangeScene = canChangeScene;
        mAutoTralve = autoTralve;
    }

    /**
     * Leaves mCanChangeScene and mAutoTralve at their field defaults, which are both true.
     */
    public AbsGesture(Director director, Context context, int screenWidth, int screenHeight) {
        mDirector = director;
        mScreen = new PointF(screenWidth, screenHeight);
        mScroller = new Scroller(context,new DecelerateInterpolator(1));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    protected abstract void pinch(MotionEvent event);

    protected abstract void slide(MotionEvent event);

    protected abstract void fling(MotionEvent motionEvent);

    public int getMode() {
        return 0;
    }

    protected boolean canTouch() {
        return true;
    }


    /**
     * Returns the signed difference in degrees, which is not wrapped. For example, vector1 (1,0)
     * has angle 0 and vector2 (0,1) has angle 90, so the result is -90.
     */
    protected float calculateRotation(PointF vector1, PointF vector2) {
        return vectorAngle(vector1) - vectorAngle(vector2);
    }

    /**
     * Measures the angle from +x toward +y in the range [0,360), and the zero vector gives 0.
     * Example: for (-1,1), tan is 1, atan gives 45, and the second-quadrant branch gives 180-45 =
     * 135.
     */
    protected float vectorAngle(PointF vector) {
        float angle = 0;
        if (vector.x == 0 && vector.y == 0) {
            angle = 0;
        } else if (vector.x == 0 && vector.y > 0) {
            angle = 90;
        } else if (vector.x == 0 && vector.y < 0) {
            angle = 270;
        } else if (vector.x > 0 && vector.y == 0) {
            angle = 0;
        } else if (vector.x < 0 && vector.y == 0) {
            angle = 180;
        } else {
            float tan = Math.abs(vector.y) / Math.abs(vector.x);
            angle = (float) Math.toDegrees((float) Math.atan(tan));
            if (vector.x > 0 && vector.y > 0) {
            } else if (vector.x < 0 && vector.y > 0) {
                angle = 180 - angle;
            } else if (vector.x < 0 && vector.y < 0) {
                angle = angle + 180;
            } else if (vector.x > 0 && vector.y < 0) {
                angle = 360 - angle;
            }
        }
        return angle;
    }

    public boolean onTouch(MotionEvent event) {
        if (!canTouch()) return false;
        if (mChangingMode) return false;
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        // The masked action strips the pointer-index bits, so the second finger's down and up
        // arrive as the POINTER cases.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                touchMode = MODE_SLIDE;
                pointerIndex1 = MotionEventCompat.getActionIndex(event);
                slideX = MotionEventCompat.getX(event, pointerIndex1);
                slideY = MotionEventCompat.getY(event, pointerIndex1);
                pinchX1 = slideX;
                pinchY1 = slideY;
                flingDownX = slideX;
                flingDownY = slideY;
                // A new touch stops any fling still running, so the model is not moved by both the
                // fling and the finger.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Only ACTION_DOWN returns true. Every other path falls through to return false.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger is ignored while a pinch is already running.
                if (touchMode == MODE_PINCH) return false;
                touchMode = MODE_PINCH;
                pointerIndex2 = MotionEventCompat.getActionIndex(event);
                pinchX2 = MotionEventCompat.getX(event, pointerIndex2);
                pinchY2 = MotionEventCompat.getY(event, pointerIndex2);
                break;
            case MotionEvent.ACTION_MOVE:
                // A pinch needs two or more pointers. After one of two fingers lifts, the mode is
                // INIT, so the remaining finger does not slide.
                if (event.getPointerCount() >= 2 && touchMode == MODE_PINCH) {
                    pinch(event);
                } else if (touchMode == MODE_SLIDE) {
                    slide(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count on ACTION_POINTER_UP still includes the finger that is
                // lifting, so a count of 2 means one finger remains.
                if (event.getPointerCount() == 2) {
                    touchMode = MODE_INIT;
                    pointerIndex2 = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a touch that stayed a slide flings. checkSceneChange runs on every up or
                // cancel.
                if (touchMode == MODE_SLIDE) {
                    fling(event);
                }
                checkSceneChange();
                touchMode = MODE_INIT;
                break;
        }
        return false;
    }

    protected abstract void checkSceneChange();

    protected abstract AbsScene getScene();

    public boolean canChangeScene() {
        return mCanChangeScene;
    }

    public void setCanChangeScene(boolean canChangeScene) {
        mCanChangeScene = canChangeScene;
    }

    public boolean isAutoTralve() {
        return mAutoTralve;
    }

    public void setAutoTralve(boolean autoTralve) {
        mAutoTralve = autoTralve;
    }

    /**
     * Keeps the sign and clamps the magnitude between twice the system minimum fling speed and the
     * maximum; zero stays 0. Example with min 50 and max 8000: -30 becomes -100, and 10000 becomes
     * 8000. If 2×min exceeds max, the lower bound wins.
     */
    protected int format(int speedRate) {
        if (speedRate == 0) return 0;
        int value = Math.abs(speedRate);
        int s = speedRate / value;
        value = Math.min(value, mMaxVelocity);
        value = Math.max(value, mMinVelocity * 2);
        return s * value;
    }
}
