/*
 * Turns touches into camera moves for the director's "SCENE2". Horizontal drags and flings spin
 * the model's rotateY, and vertical drags tilt rotateX. A fling also snaps rotateX to -45 or -132
 * with an overshooting animation. Pinching out enlarges the viewport around the screen centre,
 * while pinching in below scale 1 only raises mNeedChangeScene. checkSceneChange consumes that
 * flag by animating to "SCENE1" and carrying the heading over. mAnimating blocks touches during a
 * snap, and viewFocus, toggled on each finger-down, decides whether automatic travel resumes.
 */
package com.galvotra.fisheye.operation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.MotionEventCompat;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.util.SimpleAnimatorListener;

import java.util.Timer;
import java.util.TimerTask;

public class DomePartViewGesture extends AbsGesture {

    private float lookDeep = 0;
    private volatile boolean mNeedChangeScene = false;
    private volatile boolean mAnimating = false;
    /**
     * Reset on finger-down, up and cancel; once a pinch frame applies a scale, the rest of that
     * gesture cannot request a scene switch.
     */
    private boolean checkHasZoomedUp = false;

    public DomePartViewGesture(Director director, Context ctx, int pointerIndex1, int pointerIndex2,boolean needSlide,boolean canScaleHere) {
        super(director, ctx, pointerIndex1, pointerIndex2,needSlide,canScaleHere);
    }

    /**
     * Resumes automatic movement of SCENE2 after startDelay ms, and only when the current scene's
     * tag is exactly "SCENE2".
     */
    private void autoTravelSelf(long startDelay) {
        if (mDirector.getCurScene() != null && mDirector.getCurScene().tag().equals("SCENE2")) {
            mDirector.autoMove(startDelay, "SCENE2");
        }
    }

    /**
     * Snaps rotateX to min or max. When the velocity is above 600 in magnitude, its sign picks the
     * side, with zero or negative going to min. When slower, a value above the midpoint goes to
     * min: from -60 with min -45 and max -132, it lands on -45.
     */
    private void checkAndAdjust(float from, float min, float max, int velocity) {
        float to = from;
        if (Math.abs(velocity) > 600) {
            to = velocity <= 0 ? min : max;
        } else {
            to = from > (min + max) * 0.5 ? min : max;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // The full range takes 2000 ms, scaled by the share covered: -60 to -45 over 87 units
        // gives 344 ms, which the next lines raise to 1300.
        long duration = (long) (Math.abs(from - to) * 2000 / Math.abs(max - min));
        duration = duration < 100 ? 100 : duration;
        // short animations below the 100 ms floor keep it; the rest last at least 1300 ms
        duration = duration > 100 && duration < 1300 ? 1300 : duration;
        animator.setDuration(duration).setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rotateYcoord(value);
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimating = true;
            }
        });
        animator.start();
    }

    /**
     * Writes x into the SCENE2 model's rotateX; does nothing when that scene is absent.
     */
    private void rotateYcoord(float x) {
        if (getScene() != null) {
            getScene().getModel().rotateX = x;
        }
    }

    @Override
    protected boolean canTouch() {
        return !mAnimating;
    }

    @Override
    protected void checkSceneChange() {
        // Starts at most one switch per flag, and none while mChangingMode is set; the animator
        // holds mChangingMode true from its start to its end.
        if (mNeedChangeScene && !mChangingMode) {
            mDirector.autoMoveCancelNow("SCENE2");
            mNeedChangeScene = false;
            ValueAnimator valueAnimator = mDirector.changeScene("SCENE2", "SCENE1");
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mChangingMode = false;
                        if (mDirector != null
                                && mDirector.getCurScene() != null && mDirector.getCurScene().tag().equalsIgnoreCase("SCENE2")) {
                            mDirector.setCurScene("SCENE1");
                        }


                    AbsScene sence1 = mDirector.getScene("SCENE1");
                    AbsScene sence2 = mDirector.getScene("SCENE2");
                    if(sence1!=null && sence2!=null) {
                        // SCENE2 is reset but keeps its rotateY, and SCENE1 takes the same value,
                        // so the heading carries over.
                        float ryLast = sence2.getModel().rotateY;
                        sence2.reset();
                        sence2.getModel().rotateY = ryLast;
                        sence1.getModel().rotateY = ryLast;
                        autoTravelSelf(6000);
                    }

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mChangingMode = true;
                }
            });
            valueAnimator.start();
        } else if(!viewFocus) {
            autoTravelSelf(500);
        }
    }

    @Override
    protected void fling(MotionEvent e) {
        float currentX = MotionEventCompat.getX(e,pointerIndex1);
        float currentY = MotionEventCompat.getY(e,pointerIndex1);
        // Velocity is in pixels per second, divided by 3 and passed through format. The scroller
        // starts at 0, so its X offset is the angle added to startAngle.
        mTracker.computeCurrentVelocity(1000);

        int vdxp = (int) mTracker.getXVelocity() / 3;
        int vdyp = (int) (mTracker.getYVelocity() / 3f);
        int dxp = format(vdxp);
        int dyp = format(vdyp);
        mScroller.fling(0, 0, dxp, dyp, -9999, 9999, -9999, 9999);
        final float startAngle = getScene().getModel().rotateY;
        // Spin direction flips once the tilt is at or below -88.5, matching slide's two branches.
        int minus = getScene().getModel().rotateX > -88.5f ? 1 : -1;

        Timer timer = new Timer();
        // Every 2 ms the scroller advances and rotateY is set. When the scroller finishes,
        // automatic travel resumes unless the view has focus, and the timer cancels itself.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (mScroller.computeScrollOffset()) {
                    float newAngle = startAngle + (minus * mScroller.getCurrX());
                        if (getScene() != null) {
                            getScene().getModel().rotateY = newAngle;
                        }

                } else {
                    if (!viewFocus) {
                        autoTravelSelf(500);
                    }
                    timer.cancel();
                }
            }
        }, 0, 2);
        mTracker.recycle();
        mTracker = null;
        checkAndAdjust(getScene().getModel().rotateX, -45, -132, dyp);
    }

    @Override
    protected AbsScene getScene() {
        return mDirector.getScene("SCENE2");
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkHasZoomedUp = false;
                // Each finger-down toggles focus: the first cancels SCENE2's auto movement and
                // focuses the view, and the next unfocuses it so auto travel can resume.
                if(!viewFocus) {
                    mDirector.autoMoveCancelNow("SCENE2");
                    viewFocus = true;
                }else{
                    viewFocus = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                checkHasZoomedUp = false;
                break;
        }
        return super.onTouch(event);
    }

    @Override
    protected void pinch(MotionEvent e) {

        float currentX1 = MotionEventCompat.getX(e,pointerIndex1);
        float currentY1 = MotionEventCompat.getY(e,pointerIndex1);

        float currentX2 = MotionEventCompat.getX(e,pointerIndex2);
        float currentY2 = MotionEventCompat.getY(e,pointerIndex2);

        PointF lastP1 = new PointF(pinchX2 - pinchX1, pinchY2 - pinchY1);
        PointF current = new PointF(currentX2 - currentX1, currentY2 - currentY1);

        float deltaLen = current.length() - lastP1.length();
        int w = (int) mScreen.x;
        int h = (int) mScreen.y;
        float len = (float) Math.sqrt(w * w + h * h);
        // Scale is the change in finger distance over the screen diagonal, doubled, plus the
        // current viewport-to-screen width ratio, capped at 4. On 1080x1920 (diagonal about 2203),
        // fingers spreading 110 px at scale 1 give about 1.1. That yields a viewport of about
        // 1188x2112, offset about -54, -96 to stay centred.
        float ns = deltaLen / len * 2 + mDirector.getViewPort().viewPortWidth / mScreen.x;
        ns = Math.min(4, ns);
        // Shrinking below scale 1 never resizes the viewport; it only requests a switch, and only
        // if canChangeScene allows it and this gesture has not zoomed.
        if (ns < 1 && deltaLen < 0) {
            if (canChangeScene() && !checkHasZoomedUp) {
                mNeedChangeScene = true;
            }
        }else{
            // Any applied scale, even a shrink that stays at or above 1, marks the gesture as
            // zoomed and withdraws a pending switch.
            checkHasZoomedUp = true;
            mNeedChangeScene = false;
            int ww = (int) (mScreen.x * ns);
            int hh = (int) (mScreen.y * ns);
            mDirector.getViewPort().viewPortX = (int) (((ww - mScreen.x) / 2f) * -1);
            mDirector.getViewPort().viewPortY = (int) (((hh - mScreen.y) / 2f) * -1);

            mDirector.getViewPort().viewPortWidth = ww;
            mDirector.getViewPort().viewPortHeight = hh;
        }
        pinchX1 = currentX1;
        pinchY1 = currentY1;
        pinchX2 = currentX2;
        pinchY2 = currentY2;
    }

    @Override
    protected void slide(MotionEvent e) {
        float currentX1 = MotionEventCompat.getX(e,pointerIndex1);
        float currentY1 = MotionEventCompat.getY(e,pointerIndex1);
        int w = (int) mScreen.x;
        int h = (int) mScreen.y;
        float len = (float) Math.sqrt(w * w + h * h);
        float dy = currentY1 - slideY;
        // Mostly horizontal moves spin rotateY by the angle between finger vectors taken from the
        // top centre, or from the bottom centre once rotateX is at or below -88.5.
        if (Math.abs(currentX1 - slideX) > Math.abs(dy)) {
            float lookAngleY = getScene().getModel().rotateX;
            if(lookAngleY > -88.5f) {
                PointF new1 = new PointF(currentX1 - w / 2f, currentY1);
                PointF old1 = new PointF(slideX - w / 2f, slideY);
                float angle = calculateRotation(new1, old1);
                getScene().getModel().rotateY += angle * -1;
            }else{
                PointF new1 = new PointF(currentX1 - w / 2f, currentY1 - h);
                PointF old1 = new PointF(slideX - w / 2f, slideY - h);
                float angle = calculateRotation(new1, old1);
                getScene().getModel().rotateY += angle * -1;
            }
        } else {
            // Vertical distance over the diagonal is read as radians, converted to degrees and
            // multiplied by 4, unclamped: 100 px down on a 2203 px diagonal adds about -10.4 to
            // rotateX.
            float new1 = -(float) Math.toDegrees(dy / len) * 4;
            rotateYcoord(getScene().getModel().rotateX + new1);
        }
        slideX = currentX1;
        slideY = currentY1;
    }

}
