// Stand-in for FlycoDialog (not served): com.flyco.dialog.utils.CornerUtils, rounded backgrounds for dialogs and their buttons.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {

    /** A filled rectangle with all four corners rounded by radius (px). */
    public static Drawable cornerDrawable(int bgColor, float cornerRadius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(cornerRadius);
        bg.setColor(bgColor);
        return bg;
    }

    /** A filled rectangle with the corners given as 8 radii (x,y pairs from top-left, clockwise). */
    public static Drawable cornerDrawable(int bgColor, float[] cornerRadii) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadii(cornerRadii);
        bg.setColor(bgColor);
        return bg;
    }

    /**
     * A pressed/normal background for a dialog's bottom button: postion 0 rounds the bottom-left
     * corner, 1 the bottom-right, 2 both bottom corners, -1 rounds none.
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        StateListDrawable bg = new StateListDrawable();
        float[] radii;
        if (postion == 0) {
            radii = new float[]{0, 0, 0, 0, 0, 0, radius, radius};
        } else if (postion == 1) {
            radii = new float[]{0, 0, 0, 0, radius, radius, 0, 0};
        } else if (postion == 2) {
            radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        } else {
            radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        bg.addState(new int[]{-android.R.attr.state_pressed}, cornerDrawable(normalColor, radii));
        bg.addState(new int[]{android.R.attr.state_pressed}, cornerDrawable(pressColor, radii));
        return bg;
    }
}
