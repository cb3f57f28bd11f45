// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: one menu button.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * One button of a swipe menu: its id (given to the button's view, so findViewById finds it), text,
 * background, size in px (or ViewGroup.LayoutParams.MATCH_PARENT) and margins in px.
 */
public class SwipeMenuItem {

    private final Context context;
    private int id = View.NO_ID;
    private Drawable background;
    private String text;
    private int textSize;
    private int textColor;
    private boolean textColorSet;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * Only these setters exist, while the library's item also takes images, colour backgrounds,
     * weights and typefaces.
     */
    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setId(int id) {
        this.id = id;
        return this;
    }

    public SwipeMenuItem setBackground(int resId) {
        // A resource id of 0 clears the background here, while the library passes the id to
        // ContextCompat.getDrawable, which throws for an id that does not resolve.
        this.background = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    /** In sp, as TextView.setTextSize takes it. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        this.textColorSet = true;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        return this;
    }

    int getId() {
        return id;
    }

    Drawable getBackground() {
        return background;
    }

    String getText() {
        return text;
    }

    int getTextSize() {
        return textSize;
    }

    int getTextColor() {
        return textColor;
    }

    boolean isTextColorSet() {
        return textColorSet;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getMarginLeft() {
        return marginLeft;
    }

    int getMarginTop() {
        return marginTop;
    }

    int getMarginRight() {
        return marginRight;
    }

    int getMarginBottom() {
        return marginBottom;
    }
}
