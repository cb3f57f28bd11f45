package com.zenlavex.homemate.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * Animation Factory for creating common animations throughout the application.
 *
 */
public class AnimationFactory {
    
    /**
     * Duration in milliseconds. The slide animations use 500 ms instead.
     */
    private static final int DURATION_SHORT = 300;      // 300ms
    
    private static final float ALPHA_SHOWN = 1.0f;  // Visible/solid state
    private static final float ALPHA_HIDDEN = 0.0f; // Invisible state
    
    /**
     * Creates a fade-in animation.
     *
     * @return Animation for fading in to alpha 1.0
     */
    public static Animation createFadeInAnimation() {
        // Fill-after is not set, so the view returns to its own alpha when the animation ends.
        Animation anim = new AlphaAnimation(ALPHA_HIDDEN, ALPHA_SHOWN);
        anim.setDuration(DURATION_SHORT);
        return anim;
    }

    /**
     * Creates a fade-out animation.
     *
     * @return Animation for fading out to alpha 0.0
     */
    public static Animation createFadeOutAnimation() {
        Animation anim = new AlphaAnimation(ALPHA_SHOWN, ALPHA_HIDDEN);
        anim.setDuration(DURATION_SHORT);
        return anim;
    }
    
    /**
     * Creates an animation that moves the view one own width to the right.
     *
     * @param view Target view to animate
     * @return Animation that moves the view to the right by its width
     */
    public static Animation createSlideInFromRight(View view) {
        // The view argument is not read. X moves from 0 to 1.0 of the view's own width, ending one
        // width right of its layout position. Fill-after keeps it drawn there, but the layout
        // position, and so the touch area, does not move.
        Animation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f
        );
        anim.setDuration(500);
        anim.setFillAfter(true);
        return anim;
    }
    
    /**
     * Creates a slide-out animation to the left.
     *
     * @param view Target view to animate
     * @return Animation that slides view out to left edge
     */
    public static Animation createSlideOutToLeft(View view) {
        // X moves from 0 to -1.0 of the view's own width, ending one width left. Fill-after holds
        // the drawn position only.
        Animation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f
        );
        anim.setDuration(500);
        anim.setFillAfter(true);
        return anim;
    }
    
    /**
     * Creates an animation that moves the ListView from its top to its bottom position.
     * 
     * @param listView The ListView to animate
     * @return Translate animation for the list
     */
    public static Animation createListSlideAnimation(ListView listView) {
        // The arguments are pixel deltas from the list's current position, so it must already be
        // laid out. Example: top 100 and bottom 900 start the list 100 px lower and end it 900 px
        // lower, with a constant X offset equal to getLeft.
        Animation anim = new TranslateAnimation(
                listView.getLeft(),
                listView.getLeft(),
                listView.getTop(),
                listView.getBottom()
        );
        anim.setDuration(DURATION_SHORT);
        return anim;
    }
}
