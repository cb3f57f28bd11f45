/*
 * Holds one drop-down menu entry for SelectMenuPopup: a title that the list rows display and an
 * optional drawable that the popup's adapter does not read.
 */
package com.zenlavex.homemate.view.popup;

import android.graphics.drawable.Drawable;

/**
 * find 弹出框Bean
 */
public class SelectMenu {
    public Drawable mDrawable;
    public String mTitle;

    public SelectMenu(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public SelectMenu(Drawable drawable, String title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }
}
