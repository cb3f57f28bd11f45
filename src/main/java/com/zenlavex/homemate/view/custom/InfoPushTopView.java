/*
 * Shows a message icon with a small red unread dot over its top end corner, both views built in
 * code rather than inflated. The image fills the frame and the dot stays hidden until
 * setHintViewVisible(true), so callers only swap the icon resource and toggle the dot.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The message entry of the home title bar: an icon with a small red dot in its top end corner
 * that marks unread pushed messages.
 */
public class InfoPushTopView extends FrameLayout {
    private ImageView imageView;
    private View hintView;

    public InfoPushTopView(Context context) {
        this(context, null);
    }

    public InfoPushTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so init runs once whichever constructor inflation
     * uses.
     */
    public InfoPushTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Converts 8 dp to pixels with truncation, for example 16 px at density 2.0 or 12 px at
        // density 1.5.
        int dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        hintView = new View(context);
        hintView.setBackground(dot);
        hintView.setVisibility(View.GONE);
        // Added after the image, so the FrameLayout draws the dot on top of the icon.
        addView(hintView, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
    }

    public void setImageViewRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setHintViewVisible(boolean visible) {
        hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only VISIBLE counts as shown; GONE, the state the setter uses to hide the dot, reads as
     * false.
     */
    public boolean isHintViewVisible() {
        return hintView.getVisibility() == View.VISIBLE;
    }
}
