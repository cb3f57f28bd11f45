/*
 * Extends the zoom library's image view with two flags callers can poll: touching, set while a
 * gesture is in progress, and zooming, set once two pointers are seen. Every event still goes to
 * the library's own handling. Lift events clear the flags 300 ms later. A generation counter drops
 * a pending clear if any later event arrived first.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.otaliastudios.zoom.ZoomImageView;

/**
 * 一个支持缩放操作的ImageView
 */
public class ZoomDismissImageView extends ZoomImageView {

    private boolean zooming = false;
    private boolean touching = false;
    /**
     * Incremented on every event; a delayed clear runs only if it still matches.
     */
    private int touchGeneration = 0;


    public ZoomDismissImageView(@NonNull Context context) {
        super(context);
    }

    public ZoomDismissImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomDismissImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        MyLogger.ylog().i(
                "onTouchEvent: " + ev.getPointerCount() + ", " + ev.getAction());
        // Exactly two pointers set the flag, which stays set until the delayed clear or
        // setZooming.
        if (ev.getPointerCount() == 2) {
            //说明图片缩放了
            zooming = true;
        }
        // Up and cancel schedule clearing both flags after 300 ms, unless a finger is still down
        // or a new touch arrives first. Every other action marks the view as touched.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
            //两个手指已经松开了.
            final int generation = ++touchGeneration;
            // The delayed task for a pointer-up still bumps the generation but then returns, so
            // its only effect is to cancel an earlier pending clear.
            final boolean fingerStillDown = ev.getAction() == MotionEvent.ACTION_POINTER_UP;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // E.g. an up at 0 ms takes generation 5; a down at 100 ms makes it 6, so the
                    // task at 300 ms returns and the flags stay as the new touch set them.
                    if (generation != touchGeneration || fingerStillDown) {
                        return;
                    }
                    if (zooming) {
                        zooming = false;
                    }
                    touching = false;
                    //特别加了postDelay操作，即使两个手指已经松开了，应该有个延时，
                    //保证执行touching和zooming的赋值
                }
            }, 300);
        } else {
            touchGeneration++;
            touching = true;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isZooming() {
        return zooming;
    }

    /**
     * Lets callers clear or force the flag outside touch handling; the next two-pointer event sets
     * it again.
     */
    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }
}
