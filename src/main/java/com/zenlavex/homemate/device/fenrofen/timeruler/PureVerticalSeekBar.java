/*
 * Draws a vertical track with a round thumb and turns touches into a progress value from 0 to 100.
 * The thumb radius is half the view width, so the track is inset by that radius at both ends and
 * the thumb stays inside the view. Each touch sets the progress before the listener is called, so
 * listeners only ever see the clamped value.
 */
package com.zenlavex.homemate.device.fenrofen.timeruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain vertical slider for the time ruler's zoom: progress runs from 0 at the bottom to 100 at
 * the top. Dragging reports onSlideMoving; lifting the finger reports onSlideStopped.
 */
public class PureVerticalSeekBar extends View {

    public interface OnSlideChangeListener {
        void onSlideStopped(View v, float progress);

        void onSlideMoving(View v, float progress);
    }

    private static final float MAX_PROGRESS = 100f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private OnSlideChangeListener onSlideChangeListener;

    public PureVerticalSeekBar(Context context) {
        this(context, null);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.onSlideChangeListener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamping to 0..100 keeps onDraw from placing the thumb centre beyond either end of the
        // track.
        this.progress = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    private float thumbRadius() {
        return getWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = thumbRadius();
        float cx = getWidth() / 2f;
        float top = radius;
        float bottom = getHeight() - radius;
        canvas.drawLine(cx, top, cx, bottom, trackPaint);
        // Progress runs upward. With height 200 and width 40, top is 20 and bottom is 180, so
        // progress 25 puts the thumb centre at 180 - 160 * 0.25 = 140.
        float cy = bottom - (bottom - top) * progress / MAX_PROGRESS;
        canvas.drawCircle(cx, cy, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = thumbRadius();
        // This is the distance the thumb centre can travel. A view no taller than its width has
        // none, so the touch is refused rather than divided by zero or a negative length.
        float usable = getHeight() - 2 * radius;
        if (usable <= 0) {
            return false;
        }
        // This is the inverse of onDraw's mapping. With height 200 and radius 20, a touch at y 60
        // gives (200 - 20 - 60) / 160 * 100 = 75. Touches past either end clamp to 0 or 100.
        setProgress((getHeight() - radius - event.getY()) / usable * MAX_PROGRESS);
        // Every action returns true, so the rest of the gesture keeps arriving here. DOWN counts
        // as moving, so the listener hears the jump to the touched spot at once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (onSlideChangeListener != null) {
                    onSlideChangeListener.onSlideMoving(this, progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSlideChangeListener != null) {
                    onSlideChangeListener.onSlideStopped(this, progress);
                }
                return true;
            default:
                return true;
        }
    }
}
