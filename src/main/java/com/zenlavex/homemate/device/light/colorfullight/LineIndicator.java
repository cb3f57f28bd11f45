/*
 * Draws a filled rounded bar along the bottom edge of a LineTabLayout, between a left and a right
 * x coordinate, each pulled inward by half the bar height. Two linear ValueAnimators carry the
 * left and right edges. setValues gives them their ranges, and setCurrentPlayTime moves both to
 * the same point in time. Each animation update repaints only the strip the bar covers. The radius
 * starts at -1, meaning unset, and takes the bar height on the first setHeight call unless
 * setRadius was called first.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;

/**
 * 线条指示器
 */
public class LineIndicator implements ColorfulLightEffect, ValueAnimator.AnimatorUpdateListener {


    /**
     * Left-edge animator. Both animators send updates to this object and are always given the same
     * duration, so the two edges move together.
     */
    private ValueAnimator leftAnimator;
    private ValueAnimator rightAnimator;
    private LinearInterpolator interpolator;
    private RectF indicatorRect;
    private Rect invalidateRect;
    private Paint paint;

    private LineTabLayout tabLayout;

    private int indicatorHeight;
    //绘制底部指示器左坐标
    private int left;
    //绘制底部指示器右坐标
    private int right;
    //绘制底部指示器的圆角半径
    private int radius;

    /**
     * Starts the bar under the tab layout's current tab, so it is drawn in place before any
     * animation has run.
     */
    public LineIndicator(LineTabLayout tabLayout) {
        super();
        this.tabLayout = tabLayout;
        interpolator = new LinearInterpolator();
        leftAnimator = new ValueAnimator();
        leftAnimator.setDuration(500);
        leftAnimator.addUpdateListener(this);
        leftAnimator.setInterpolator(interpolator);
        rightAnimator = new ValueAnimator();
        rightAnimator.setDuration(500);
        rightAnimator.addUpdateListener(this);
        rightAnimator.setInterpolator(interpolator);
        indicatorRect = new RectF();
        invalidateRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        left = (int) tabLayout.getTabLeft(tabLayout.getCurrentPosition());
        right = (int) tabLayout.getTabRight(tabLayout.getCurrentPosition());
        radius = -1;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Reads both animators whichever one fired, so both must already have int values from
        // setValues. Because setCurrentPlayTime moves them in step, the two values belong to the
        // same moment.
        left = (Integer) leftAnimator.getAnimatedValue();
        right = (Integer) rightAnimator.getAnimatedValue();
        // Uses the same rectangle as draw so only the bar's strip repaints. Example: layout height
        // 100, indicatorHeight 6, left 40, right 120 gives top 94, left 43, right 117, bottom 100.
        invalidateRect.top = tabLayout.getHeight() - indicatorHeight;
        invalidateRect.left = left + indicatorHeight / 2;
        invalidateRect.right = right - indicatorHeight / 2;
        invalidateRect.bottom = tabLayout.getHeight();
        tabLayout.invalidate(invalidateRect);
    }

    @Override
    public void draw(Canvas canvas) {
        indicatorRect.top = tabLayout.getHeight() - indicatorHeight;
        indicatorRect.left = left + indicatorHeight / 2;
        indicatorRect.right = right - indicatorHeight / 2;
        indicatorRect.bottom = tabLayout.getHeight();
        canvas.drawRoundRect(indicatorRect, radius, radius, paint);
    }

    public void setValues(int leftUpper, int leftCurrent, int leftNext, int rightUpper, int rightCurrent, int rightNext) {
        // The left edge runs from leftUpper to leftCurrent and the right edge from rightCurrent to
        // rightNext; the remaining arguments are not passed to the animators.
        leftAnimator.setIntValues(leftUpper, leftCurrent);
        rightAnimator.setIntValues(rightCurrent, rightNext);
    }

    public void setHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        // -1 marks a radius that was never set, so an explicit setRadius value is kept while a
        // default one follows the first height given.
        if (radius == -1) {
            radius = indicatorHeight;
        }

    }

    @Override
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    /**
     * The same play time goes to both animators, so the left and right edges always come from one
     * point on their ranges.
     */
    public void setCurrentPlayTime(long timePercent) {
        leftAnimator.setCurrentPlayTime(timePercent);
        rightAnimator.setCurrentPlayTime(timePercent);
    }

    public void setRadius(int radius){
        this.radius = radius;
        // Invalidates the whole layout, because the new radius changes the full bar and not just
        // an animated strip.
        tabLayout.invalidate();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom, int startAngle, int sweepAngle) {
        // A line has no arc: the angles are ignored, the rectangle gives the edges and the height.
        this.left = left;
        this.right = right;
        setHeight(bottom - top);
        tabLayout.invalidate();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setDuration(long duration) {
        leftAnimator.setDuration(duration);
        rightAnimator.setDuration(duration);
    }

    @Override
    public long getDuration() {
        // Reading only the left animator is enough because setDuration always sets both animators
        // together.
        return leftAnimator.getDuration();
    }
}
