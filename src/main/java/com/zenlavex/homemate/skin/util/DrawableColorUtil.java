package com.zenlavex.homemate.skin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import app.theme.ThemeDrawables;

/**
 * Colours icons and backgrounds with the brand's theme colours (topic and font colour), through
 * {@link ThemeDrawables}.
 */
public class DrawableColorUtil {

    private static final DrawableColorUtil INSTANCE = new DrawableColorUtil();

    private DrawableColorUtil() {
    }

    public static DrawableColorUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Tints the drawable with the topic colour (in place) and returns it.
     */
    public Drawable getColorFilterView(Drawable drawable) {
        return ThemeDrawables.getInstance().applyTheme(drawable);
    }

    /**
     * Normal: the first drawable as it is; pressed or disabled: the second one in the topic colour.
     */
    public StateListDrawable getImageViewSelector(Drawable normal, Drawable pressed) {
        return ThemeDrawables.getInstance().getDualStateDrawable(normal, pressed);
    }

    /**
     * Shows the icon in the given colour (#RRGGBB).
     */
    public void filterImageDrawable(Context context, ImageView imageView, int drawableRes, String color) {
        ThemeDrawables.getInstance().setTintedImage(context, imageView, drawableRes, color);
    }

    /**
     * The choice mark in the topic colour.
     */
    public Drawable getChoiceFilterDrawable(Context context, int drawableRes) {
        return ThemeDrawables.getInstance().getTopicTintedDrawable(context, drawableRes);
    }

    public StateListDrawable getCheckBox(Context context) {
        return ThemeDrawables.getInstance().getCheckboxBackground(context);
    }

    /**
     * @return the font colour of the theme (#RRGGBB)
     */
    public String getFontColor() {
        return ThemeDrawables.getInstance().getFontColorHex();
    }

    /**
     * Background of a selected room chip.
     */
    public StateListDrawable getRoomSelectBg(Context context) {
        return ThemeDrawables.getInstance().getSelectedBackground(context);
    }
}
