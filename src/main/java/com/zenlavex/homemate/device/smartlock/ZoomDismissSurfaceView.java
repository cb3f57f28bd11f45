/*
 * Extends the zoom library's surface view with touching and zooming flags callers can poll, while
 * passing every event on to the library. touching turns false at once on up or cancel, and true on
 * every other action. zooming turns true when two pointers are seen and is cleared 300 ms after
 * the gesture ends.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.otaliastudios.zoom.ZoomSurfaceView;

/**
 * 一个支持缩放操作的ZoomDismissSurfaceView
 */
public class ZoomDismissSurfaceView extends ZoomSurfaceView {

    private boolean zooming = false;
    private boolean touching = false;

    public ZoomDismissSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public ZoomDismissSurfaceView(@NonNull Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        MyLogger.ylog().i(
                "onTouchEvent: " + ev.getPointerCount() + ", " + ev.getAction());
        if (ev.getPointerCount() == 2) {
            //说明图片缩放了
            zooming = true;
        }
        // The delayed reset is scheduled only when a zoom was seen and no finger is left down. A
        // plain tap clears touching and leaves zooming false.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // 两个手指已经松开
            if (zooming) {
                // The posted clear is not cancelled by later events, so it also clears zooming if
                // a new two-pointer gesture starts within the 300 ms.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zooming = false;
                    }
                }, 300);
            }
            touching = false;
        } else {
            // Any other action, including a pointer-up, marks the view as touched.
            touching = true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Lets callers reset or force the flag; the next two-pointer event sets it again.
     */
    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    public boolean isTouching() {
        return touching;
    }

    public boolean isZooming() {
        return zooming;
    }
}
