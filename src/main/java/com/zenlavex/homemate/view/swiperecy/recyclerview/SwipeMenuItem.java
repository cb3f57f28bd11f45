/*
 * Holds the look of one swipe-menu button through chainable setters that return this;
 * SwipeMenuLayout.bindMenu reads the getters to build a TextView. The resource setters resolve the
 * drawable, string or color once, at call time, through the stored context.
 */
package com.zenlavex.homemate.view.swiperecy.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One button of a swipe menu: its background, text and size (px; a height of 0 or less takes the
 * row's height).
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private String text;
    /**
     * Defaults: black text at 16 sp.
     */
    private int textColor = Color.BLACK;
    private int textSize = 16;
    /**
     * -2 and -1 equal LayoutParams.WRAP_CONTENT and MATCH_PARENT. bindMenu uses the width as
     * given, so by default the button wraps its text, while any height of 0 or less, the default
     * -1 included, becomes MATCH_PARENT there.
     */
    private int width = -2;
    private int height = -1;
    /**
     * Padding in px; bindMenu puts paddingStart on the left and paddingEnd on the right, with 0 at
     * top and bottom.
     */
    private int paddingStart;
    private int paddingEnd;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * Replaces any background set before, including a color; while the background is null,
     * bindMenu leaves the button's own.
     */
    public SwipeMenuItem setBackground(int resId) {
        background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        background = new android.graphics.drawable.ColorDrawable(color);
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public SwipeMenuItem setText(int resId) {
        text = context.getString(resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setTextColorResource(int resId) {
        textColor = ContextCompat.getColor(context, resId);
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Width in px or a LayoutParams constant, used unchanged as the button's layout width.
     */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public SwipeMenuItem setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
        return this;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public SwipeMenuItem setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
        return this;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }
}
