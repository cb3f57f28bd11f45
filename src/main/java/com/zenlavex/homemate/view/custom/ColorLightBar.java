/*
 * Draws a vertical dimmer bar filled with a five-stop gradient running from bottom to top, plus a
 * circular thumb at the current progress. The thumb is a white stroked ring with a shadow around a
 * filled circle whose color is sampled from the same stops. The thumb center is stored on each
 * draw and later used to widen the parent's touch hit test to a circle around it.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.util.ColorGradient;

public class ColorLightBar extends DimerLightBar {
    private ColorGradient colorPickGradient;

    /**
     * Paired by index: each position in 0 to 1 gives where its color sits, and both the bar shader
     * and colorPickGradient read them.
     */
    private int[] colors = new int[5];
    private float[] positions = new float[5];
    private float layerRadius, innerCircleRadius, outCircleRadius, circleDistance;
    /**
     * Semi-transparent color for the shadow drawn around the thumb ring.
     */
    private int shadeColor = Color.parseColor("#30452F0E");
    /**
     * Thumb center from the last drawSun call; the hit test reads it and it stays 0 until the
     * first draw.
     */
    private float cursorX, cursorY;

    {
        colors[0] = Color.parseColor("#FFC898");
        colors[1] = Color.parseColor("#FAF6F3");
        colors[2] = Color.parseColor("#FBFBFB");
        colors[3] = Color.parseColor("#ECF2F7");
        colors[4] = Color.parseColor("#BFE4FF");
        positions[0] = 0f;
        positions[1] = 0.45f;
        positions[2] = 0.5f;
        positions[3] = 0.6f;
        positions[4] = 1f;
    }

    public ColorLightBar(Context context) {
        super(context);
        initGradient();

    }

    public ColorLightBar(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initGradient();
    }

    public ColorLightBar(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGradient();
    }

    private void initDst(RectF rectF, Canvas canvas) {
        RectF rectDst = new RectF(rectF.left, rectF.top, rectF.width(), rectF.bottom);

        mPaint.setColor(Color.TRANSPARENT);
        // CLEAR wipes any previous pixels before the background is drawn in SRC mode.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);

        // draw bg
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mPaint.setColor(bgColor);
        // Runs from bottom to top, so position 0 is at the bar's bottom; MIRROR only affects
        // pixels outside the bar.
        LinearGradient linearGradient = new LinearGradient(rectDst.centerX(), rectDst.bottom,
                rectDst.centerX(), rectDst.top, colors, positions, Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        // setColor also sets alpha, so the bar alpha has to be applied after it.
        mPaint.setAlpha(alpha);
        canvas.drawRoundRect(rectDst, radiusRect, radiusRect, mPaint);
        // Clears the shader so the thumb circles are drawn with plain colors.
        mPaint.setShader(null);
    }

    private void initGradient() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        colorPickGradient = new ColorGradient(colors, positions);
        layerRadius = 14;
        // Example: mBarWidth 200 gives 50 - 10 = 40, so inner 26, outer 40, touch distance 68. A
        // width of 0 gives -10, replaced by 42, so inner 28, outer 42, distance 70.
        innerCircleRadius = Math.round(mBarWidth / 4f) - 10;
        if (innerCircleRadius <= 0) {
            innerCircleRadius = 42f;
        }
        innerCircleRadius -= layerRadius;
        // The ring is stroked 2 × layerRadius wide around outCircleRadius, so its inner edge meets
        // the filled circle.
        outCircleRadius = innerCircleRadius + layerRadius;
        // Touch radius reaches a further 28 units past the ring's center line.
        circleDistance = outCircleRadius + layerRadius * 2;
    }

    @Override
    protected void drawCanvas(Canvas canvas) {
        // The background goes first so the thumb is painted on top of it.
        initDst(rectF, canvas);
        drawSun(canvas);
    }

    @Override
    protected void drawSun(Canvas canvas) {

        // reset alpha
        mPaint.setAlpha(0xff);

        mPaint.setStyle(Paint.Style.STROKE);

        cursorX = rectF.centerX();
        float percent = getPercent(progress);
        // Percent 1 puts the thumb at the top and 0 at the bottom, e.g. mBarHeight 400 and percent
        // 0.25 give top + 300.
        cursorY = rectF.top + mBarHeight * (1 - percent);

        // Only the ring gets a shadow; it is cleared before the fill circle is drawn.
        mPaint.setShadowLayer(layerRadius, 0, 0, shadeColor);
        mPaint.setStrokeWidth(layerRadius * 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);

        canvas.drawCircle(cursorX, cursorY, outCircleRadius, mPaint);
        mPaint.setShadowLayer(0, 0, 0, 0);
        mPaint.setStyle(Paint.Style.FILL);
        // Uses the same stops and percent as the background at this height, so the fill matches
        // the bar color behind the thumb.
        int color = colorPickGradient.colorAt(percent);
        mPaint.setColor(color);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(cursorX, cursorY, innerCircleRadius, mPaint);
    }

    @Override
    protected boolean isNeedHandleSection(MotionEvent event) {
        // The parent's test goes first; only if it rejects the event is the touch accepted within
        // circleDistance of the last drawn thumb center.
        boolean needHandle = super.isNeedHandleSection(event);
        if (!needHandle) {
            float diffX = cursorX - event.getX();
            float diffY = cursorY - event.getY();
            float distance = (float) Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
            return distance <= circleDistance;
        }
        return needHandle;
    }
}
