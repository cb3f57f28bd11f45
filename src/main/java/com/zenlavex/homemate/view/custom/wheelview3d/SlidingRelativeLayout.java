/*
 * A RelativeLayout with a yFraction property that moves the view vertically by that fraction of
 * its own height. If the fraction is set before the view has a height, it is stored and then
 * applied by a one-shot pre-draw listener once layout has produced a height.
 */
package com.zenlavex.homemate.view.custom.wheelview3d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float yFraction = 0;

    /**
     * Pending one-shot listener, or null when none is registered; the null check keeps repeated
     * calls before layout from registering more than one.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public float getYFraction() {
        return yFraction;
    }

    public void setYFraction(float fraction) {
        this.yFraction = fraction;
        if (getHeight() == 0) {
            // Not laid out yet: apply the fraction once the height is known
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener unregisters and clears itself before re-entering
                        // setYFraction, so a height still at zero registers a fresh listener. It
                        // reads the field, so only the last fraction set before layout is applied.
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        preDrawListener = null;
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }

        // For example, a height of 200 px and a fraction of 0.5 shift the view down by 100 px, and
        // -1 moves it up by its full height.
        float translationY = getHeight() * fraction;
        setTranslationY(translationY);
    }

}
