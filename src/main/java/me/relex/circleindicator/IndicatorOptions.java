/*
 * Configuration for a circle indicator, filled in through the nested Builder: animator and
 * drawable resource ids, orientation, size, margin and gravity. The fields are package-private, so
 * only code in this package reads them. Builder writes into one options object created with it,
 * and build hands back that same object.
 */
package me.relex.circleindicator;

import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;

public class IndicatorOptions {

    /**
     * Defaults to the scale_with_alpha animator; animatorReverse stays 0 unless set.
     */
    @AnimatorRes
    int animator = R.animator.scale_with_alpha;

    @AnimatorRes
    int animatorReverse = 0;

    @DrawableRes
    int unselectedDrawable = R.drawable.white_radius;

    /**
     * Has no default, so it is 0 unless selectedDrawable is called.
     */
    @DrawableRes
    int selectedDrawable;

    int orientation = 0;

    /**
     * Height, width and margin start at -1 until set.
     */
    int height = -1;

    int width = -1;

    int margin = -1;

    // 17 == Gravity.CENTER
    int gravity = 17;

    IndicatorOptions() {
    }

    public static class Builder {
        private final IndicatorOptions config = new IndicatorOptions();

        public Builder animator(@AnimatorRes int theAnimator) {
            config.animator = theAnimator;
            return this;
        }

        public Builder animatorReverse(@AnimatorRes int theAnimatorReverse) {
            config.animatorReverse = theAnimatorReverse;
            return this;
        }

        /**
         * Returns the same instance each time, so setter calls made after build still change
         * options already returned.
         */
        public IndicatorOptions build() {
            return config;
        }

        public Builder unselectedDrawable(@DrawableRes int theUnselectedDrawable) {
            config.unselectedDrawable = theUnselectedDrawable;
            return this;
        }

        public Builder selectedDrawable(@DrawableRes int theSelectedDrawable) {
            config.selectedDrawable = theSelectedDrawable;
            return this;
        }

        public Builder gravity(int theGravity) {
            config.gravity = theGravity;
            return this;
        }

        public Builder width(int theWidth) {
            config.width = theWidth;
            return this;
        }

        public Builder height(int theHeight) {
            config.height = theHeight;
            return this;
        }

        public Builder orientation(int theOrientation) {
            config.orientation = theOrientation;
            return this;
        }

        public Builder margin(int theMargin) {
            config.margin = theMargin;
            return this;
        }
    }
}
