package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds of the sheet dialogs: rounded shapes, and row selectors that round only the outer
 * corners of the first and last row and darken a pressed row.
 */
public final class BackgroundFactory {
    private static final int PRESSED_COLOR = Color.parseColor("#ffcccccc");

    private BackgroundFactory() {
    }

    /**
     * @param radii eight values: top-left, top-right, bottom-right, bottom-left (x, y each)
     */
    public static Drawable cornerDrawable(int bgColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(bgColor);
        return drawable;
    }

    public static Drawable roundDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(bgColor);
        return drawable;
    }

    private static Drawable rowDrawable(int color, int strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        if (strokeColor != 0) {
            drawable.setStroke(1, strokeColor);
        }
        return drawable;
    }

    private static StateListDrawable selector(int normalColor, int strokeColor, float[] radii) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, rowDrawable(PRESSED_COLOR, strokeColor, radii));
        selector.addState(new int[]{}, rowDrawable(normalColor, strokeColor, radii));
        return selector;
    }

    /**
     * Row position of count rows: the first row rounds its top, the last its bottom, a single row
     * all four corners.
     */
    public static StateListDrawable listItemSelector(float radius, int normalColor, int strokeColor, int count, int position) {
        float top = position == 0 ? radius : 0;
        float bottom = position == count - 1 ? radius : 0;
        return selector(normalColor, strokeColor, new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
    }

    /**
     * Row of a list under a title: only the last row rounds (its bottom).
     */
    public static StateListDrawable bottomItemSelector(float radius, int normalColor, int strokeColor, boolean isLast) {
        float bottom = isLast ? radius : 0;
        return selector(normalColor, strokeColor, new float[]{0, 0, 0, 0, bottom, bottom, bottom, bottom});
    }
}
