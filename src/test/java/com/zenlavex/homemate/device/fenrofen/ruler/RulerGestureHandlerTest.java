/*
 * Feeds RulerGestureHandler synthetic touches: a down at x 500, four moves 50 px further left each
 * 10 ms apart, then an up at x 250. It then steps the main looper frame by frame on a fake clock
 * and sums the scroll deltas that arrive after the lift. onTouchEnd has to fire once at the lift
 * and once more when the inertial scroll ends.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The time ruler's touches: a quick swipe to the left that is let go keeps scrolling left. */
@RunWith(RobolectricTestRunner.class)
public class RulerGestureHandlerTest {

    /**
     * Every dx the handler reports, in order; the entries after the count taken at the lift come
     * from the fling.
     */
    private final List<Integer> scrolls = new ArrayList<>();
    private int touchEnds;

    @Test
    public void aFlingScrollsOnAfterTheFingerIsLifted() {
        RulerGestureHandler handler = new RulerGestureHandler(RuntimeEnvironment.getApplication(), new RulerGestureHandler.GestureCallback() {
            @Override
            public void onScroll(int dx) {
                scrolls.add(dx);
            }

            @Override
            public void onScale(float factor, double offsetRatio) {
            }

            @Override
            public void onScaleEnd() {
            }

            @Override
            public void onTouchEnd() {
                touchEnds++;
            }
        });
        // All events share this down time, so the event times run from down to down + 50 ms.
        long down = SystemClock.uptimeMillis();
        handler.handleTouch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int i = 1; i <= 4; i++) {
            // x goes 450, 400, 350, 300: a steady 5 px per ms to the left.
            handler.handleTouch(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, 500 - 50 * i, 100, 0));
        }
        handler.handleTouch(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 250, 100, 0));
        // Scrolls reported so far came from the drag itself.
        int dragged = scrolls.size();
        // The lift reports the first touch end.
        assertEquals(1, touchEnds);

        // the inertial scroll, frame by frame, until it reports its end
        for (int frame = 0; frame < 1000 && touchEnds < 2 && !shadowOf(Looper.getMainLooper()).isIdle(); frame++) {
            // The fake clock moves one 16 ms frame before each queued task runs, so the fling sees
            // time pass; the loop stops at the second touch end, at an idle looper, or after 1000
            // frames.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int flung = 0;
        for (int dx : scrolls.subList(dragged, scrolls.size())) {
            flung += dx;
        }
        // Leftward deltas are negative, so the fling has to add up to more than 100 px to the
        // left.
        assertTrue("the ruler did not scroll on to the left after the lift: " + flung, flung < -100);
        assertEquals(2, touchEnds);
    }
}
