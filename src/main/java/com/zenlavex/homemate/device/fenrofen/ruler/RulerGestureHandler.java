/*
 * Turns raw touch events into ruler callbacks. A one-finger drag reports pixel deltas through
 * onScroll. A two-finger pinch reports span ratios through onScale, then onScaleEnd on lift. A
 * fling drives a Scroller whose steps are posted through a Handler as further onScroll calls,
 * ending with onTouchEnd. The owner must pass every MotionEvent to handleTouch. ACTION_DOWN resets
 * the scaling flag, and a second finger down sets it. After a pinch, dragging stays off until a
 * timer re-enables it 500 ms after the lift.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.util.Timer;
import java.util.TimerTask;

public class RulerGestureHandler {
    public interface GestureCallback {
        void onScroll(int dx);
        /**
         * offsetRatio receives the scaleOrigin field.
         */
        void onScale(float factor, double offsetRatio);
        void onScaleEnd();
        void onTouchEnd(); // 手指抬起或惯性滚动结束时触发
    }

    private Context context;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private float scaleFactor;
    private boolean isScaling = false;
    private double scaleOrigin;
    private float currentSpan, lastSpan;
    private float lastScrollDelta;
    private GestureCallback callback;
    private boolean scrollEnabled = true;

    /**
     * Static, so every handler instance shares this one value. Drags store the last accepted touch
     * X here, and flings store the scroller's X.
     */
    private static int lastX;  // 上一次触摸的X坐标
    private final int scrollMessage = 1;

    // 滚动辅助类
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Advances the scroller and reports the step as lastX minus currX. Because the fling
            // runs with negated velocity, a finger moving right drives currX from 0 to -40, giving
            // onScroll(+40), the same sign a rightward drag produces.
            boolean ok = scroller.computeScrollOffset();
            callback.onScroll(lastX - scroller.getCurrX());
            lastX = scroller.getCurrX();
            if (ok) {
                // Re-posts itself with no delay, one step per message, until the scroller
                // finishes; then it reports onTouchEnd.
                scrollHandler.sendEmptyMessage(scrollMessage);
            } else {
                callback.onTouchEnd();
            }
        }
    };

    // 手势动作监听器
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!isScaling) {
                // 滚动
                lastX = 0;
                scroller.fling(
                        0, 0,  // 开始滚动的点
                        (int) (-velocityX), 0, // 初始速度
                        -Integer.MAX_VALUE, Integer.MAX_VALUE,  // 在X轴方向最小和最大的距离
                        0, 0);  // Y轴方向不滚动
                scrollHandler.sendEmptyMessage(scrollMessage);
            }

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drag moves are handled in handleTouch, not by the detector.
            return false;

        }
    };

    public RulerGestureHandler(Context context, GestureCallback callback) {
        this.context = context;
        this.callback = callback;
        initGestures();
    }

    private float getSpan(MotionEvent event) {
        // Needs at least two pointers. It returns the straight-line distance, so offsets of 3 and
        // 4 give a span of 5.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    private void initGestures() {
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long-press detection is turned off.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // isScaling is cleared only here, so after a pinch the single-finger drag path stays
            // off until the next first touch.
            isScaling = false;
            // Stops any fling still running when a new touch begins.
            scroller.forceFinished(true);
            lastX = (int) event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (event.getPointerCount() == 1 && !isScaling && scrollEnabled) {
                int dx = (int) (event.getX() - lastX);

                // Skips zero moves and any move whose size differs from the last accepted delta by
                // 150 px or more. With a previous delta of 10, a jump to 170 is dropped. lastX is
                // then left as is, so the next delta is measured from the last accepted point. The
                // first move after construction must be under 150 px.
                if (dx != 0 && Math.abs(Math.abs(dx) - Math.abs(lastScrollDelta)) < 150) {
                    callback.onScroll(dx);
                    lastX = (int) event.getX();
                    lastScrollDelta = dx;
                }
            } else if (event.getPointerCount() == 2 && isScaling) {
                // Blocks dragging during the pinch.
                scrollEnabled = false;
                currentSpan = getSpan(event);
                //计算实时缩放比例
                if (lastSpan == 0) lastSpan = currentSpan;
                // Ignores span changes of 5 px or less. With a last span of 200 and a current span
                // of 220, the factor is 1.1, and 220 becomes the new baseline.
                if (Math.abs(currentSpan - lastSpan) > 5) {
                    // 防抖处理，防止多点触控时小距离影响
                    scaleFactor = currentSpan / lastSpan;
                    callback.onScale(scaleFactor, scaleOrigin);
                    lastSpan = currentSpan;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getPointerCount() == 1 && !isScaling) {
                callback.onTouchEnd();
            } else if (isScaling) {
                // TimerTask runs on a timer thread. It flips scrollEnabled after 500 ms,
                // independently of the UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        scrollEnabled = true;
                    }
                }, 500);
                callback.onScaleEnd(); // 仅缩放后调用
            }
            // The lift goes to the detector so a fling can start. Returning here keeps the event
            // from reaching the detector twice. After a drag, onTouchEnd fires at the lift and
            // again when any resulting fling ends.
            gestureDetector.onTouchEvent(event);
            return false;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            // The count already includes the new finger, so exactly two means the pinch starts
            // here with this span as its baseline.
            if (event.getPointerCount() == 2) {
                lastSpan = getSpan(event);
                isScaling = true;
            }
        }
        gestureDetector.onTouchEvent(event);
        // handleTouch returns false on every path.
        return false;
    }
}
