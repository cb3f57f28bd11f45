/*
 * Static helper that reads an OverScroller's current velocity; the private constructor prevents
 * instances.
 */
package scroll;

import android.annotation.TargetApi;
import android.widget.OverScroller;

/**
 * Helpers for {@link OverScroller}.
 */
public class ScrollerCompat {

    private ScrollerCompat() {}

    @TargetApi(14)
    public static float getCurrentVelocity(OverScroller scroller) {
        return scroller.getCurrVelocity();
    }
}
