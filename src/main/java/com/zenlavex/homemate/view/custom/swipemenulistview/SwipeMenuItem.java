/*
 * Holds one swipe button's settings. SwipeMenuView reads them when it builds the button, and
 * SwipeMenuLayout reads the widths when it sums the menu width.
 */
package com.zenlavex.homemate.view.custom.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button revealed by swiping a list row: its title, colours and width.
 */
public class SwipeMenuItem {

    /**
     * Used only to resolve the string resource in setTitle(int).
     */
    private final Context context;
    private int id;
    private String title;
    private int titleSize;
    /**
     * Applied only when there is a title; left at 0, the text is fully transparent.
     */
    private int titleColor;
    private Drawable background;
    /**
     * Left at 0, the button has no width and adds nothing to how far the row can slide.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    /** In sp. */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** In px. */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
