/*
 * Draws an image clipped to a rounded rectangle. When the top-radius flag is on, only the two top
 * corners are rounded, by a radius of 6 dp converted to pixels; otherwise no corner is rounded.
 * onLayout caches the view size, and onDraw builds the clip path from the four corner radii before
 * the image is drawn. setShowTopRadius toggles the flag and redraws.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenlavex.homemate.util.CommonUtil2;

public class CustomRoundAngleImageView extends AppCompatImageView {
    /**
     * Radius given to every corner that is not rounded.
     */
    private int defaultRadius = 0;
    private float leftTopRadius;
    private float leftBottomRadius;
    private float rightTopRadius;
    private float rightBottomRadius;
    private boolean isShow;
    private float radius;
    float width;
    float height;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);

    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        radius = CommonUtil2.dpToPxRounded(context, 6.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShow) {
            leftTopRadius = radius;
            rightTopRadius = radius;
            leftBottomRadius = defaultRadius;
            rightBottomRadius = defaultRadius;
        } else {
            leftTopRadius = defaultRadius;
            rightTopRadius = defaultRadius;
            leftBottomRadius = defaultRadius;
            rightBottomRadius = defaultRadius;
        }
        // topSize adds the larger left radius to the larger right radius and is checked against
        // the width. bottomSize adds the larger top radius to the larger bottom radius and is
        // checked against the height. For example, with radius 18 px and the flag on, both come
        // out as 36 and 18, so a 30 px wide view is drawn unclipped.
        float topSize = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        float bottomSize = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
        if (width >= topSize && height > bottomSize) {
            // Each corner is a quadratic curve with the corner point as its control, so a radius
            // of 0 gives a square corner.
            Path path = new Path();
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);
            path.quadTo(width, 0, width, rightTopRadius);
            path.lineTo(width, height - rightBottomRadius);
            path.quadTo(width, height, width - rightBottomRadius, height);
            path.lineTo(leftBottomRadius, height);
            path.quadTo(0, height, 0, height - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw. Until the first layout both are 0, so the strict height test fails
        // and no clip is made.
        width = getWidth();
        height = getHeight();
    }

    /**
     * Show Round corner
     *
     * @param isShow
     */
    public void setShowTopRadius(boolean isShow) {
        // Redraws only when the flag actually changes.
        if (this.isShow != isShow) {
            this.isShow = isShow;
            invalidate();
        }

    }
}
