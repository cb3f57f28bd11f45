/*
 * Feeds hand-built MotionEvents straight into ZoomDismissImageView.onTouchEvent and checks its
 * touching and zooming flags after each step. One finger down sets touching only, and a
 * two-pointer move sets zooming. After ACTION_UP, the flags are read once at 200 ms and again at
 * 350 ms of main-looper time.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The snapshot viewer's zoom view: a two-finger pinch marks it zooming (so the player screen does
 * not take the touch as a tap to dismiss); 300 ms after the fingers lift both flags clear.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomDismissImageViewTest {

    @Test
    public void pinchMarksZoomingUntil300msAfterLift() {
        // A bare Activity supplies the context. setContentView attaches the view to its window, so
        // anything the view posts can run on the main looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomDismissImageView view = new ZoomDismissImageView(activity);
        activity.setContentView(view);

        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1));
        assertTrue(view.isTouching());
        assertFalse(view.isZooming());

        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2));
        assertTrue(view.isZooming());

        view.onTouchEvent(event(MotionEvent.ACTION_UP, 1));
        // At 200 ms after the lift, still short of 300, both flags must hold.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(view.isZooming());
        assertTrue(view.isTouching());

        // 150 ms more brings the total to 350, past the 300 ms delay, so both flags must now be
        // cleared.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertFalse(view.isZooming());
        assertFalse(view.isTouching());
    }

    private static MotionEvent event(int action, int pointers) {
        // Builds an event with the given number of pointers, with ids 0 up to pointers-1. For 2
        // pointers, the fingers sit at (10,10) and (50,50).
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 40 * i;
            coords[i].y = 10 + 40 * i;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, button state, device id, edge flags,
        // source and flags are 0, and both axes have precision 1. The action carries no pointer
        // index, so the two-pointer event is a plain ACTION_MOVE.
        return MotionEvent.obtain(now, now, action, pointers, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
