/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius, for rounding the corners of
 * the video picture.
 */
package com.dormelin.ppsplayer;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * @Description: 视频画面圆角轮廓
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        // Only the size of the visible area is used, and the outline starts at 0,0: a visible rect
        // (100,200)-(740,560) gives the outline 0,0,640,360.
        view.getGlobalVisibleRect(rect);
        int left = 0;
        int top = 0;
        int right = rect.right - rect.left;
        int bottom = rect.bottom - rect.top;
        outline.setRoundRect(new Rect(left, top, right, bottom), radius);
    }
}
