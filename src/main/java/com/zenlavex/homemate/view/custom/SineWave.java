/*
 * Draws a horizontal wave whose height follows the volume from setValue, shifting its phase each
 * frame while animating. startAnimation posts a Runnable that advances the phase, redraws and
 * reposts itself every 16 ms while isAnimating holds. stopAnimation and detaching from the window
 * both clear the flag and remove the pending Runnable; only stopAnimation also resets the phase.
 * onDraw rebuilds the path on each draw, one point per pixel column.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 说话音量正弦波：the wave's height follows the last volume set with setValue (0..100), and its
 * phase moves on each frame while the animation runs.
 */
public class SineWave extends View {
    private static final int MAX_VALUE = 100;
    /**
     * Phase step per frame, in radians.
     */
    private static final float PHASE_STEP = 0.15f;
    /**
     * Milliseconds between frames, about 60 per second.
     */
    private static final long FRAME_DELAY = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mValue;
    private float mPhase;
    private boolean isAnimating;

    /**
     * The flag check ends the loop once stopAnimation or detachment clears it.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (isAnimating) {
                mPhase += PHASE_STEP;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public SineWave(Context context) {
        this(context, null);
    }

    public SineWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SineWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * @param value 音量值, clamped to 0..100
     */
    public void setValue(int value) {
        // For example 150 becomes 100 and -3 becomes 0.
        mValue = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    public void startAnimation() {
        // The guard stops a second call from starting a second loop, which would double the phase
        // speed.
        if (!isAnimating) {
            isAnimating = true;
            post(mFrame);
        }
    }

    public void stopAnimation() {
        isAnimating = false;
        removeCallbacks(mFrame);
        mPhase = 0;
        invalidate();
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAnimating = false;
        removeCallbacks(mFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // With height 100, a 2 px stroke and value 50, the amplitude below is (50 - 2) * 50 / 100
        // = 24 px; values under 5 count as 5.
        float centerY = height / 2f;
        // A silent speaker still shows a small ripple, so the wave never collapses to a line.
        float amplitude = (height / 2f - mPaint.getStrokeWidth()) * Math.max(mValue, 5) / MAX_VALUE;
        mPath.reset();
        for (int x = 0; x <= width; x++) {
            // Two periods across the view, fading out towards both ends.
            double angle = 4 * Math.PI * x / width + mPhase;
            // Zero at both ends and 1 in the middle, so the wave meets centerY at the edges.
            double fade = Math.sin(Math.PI * x / width);
            float y = (float) (centerY + amplitude * fade * Math.sin(angle));
            // The first point starts the path and each later one extends it, giving width + 1
            // points.
            if (x == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        canvas.drawPath(mPath, mPaint);
    }
}
