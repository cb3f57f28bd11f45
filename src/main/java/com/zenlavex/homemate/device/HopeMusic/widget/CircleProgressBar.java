package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.CommonUtil2;

/**
 * Round play button of the music bars: a ring (bound color) filled clockwise from the top by the
 * song's progress (progress color), with a play triangle inside while stopped and two pause bars
 * while playing (checked). A tap flips the state and tells the StateChangeListener, which starts
 * or pauses the music.
 */
public class CircleProgressBar extends View {

    public interface StateChangeListener {
        /**
         * @param isStart true when the user asked to play, false when to pause
         */
        void stateChange(boolean isStart);
    }

    private final Paint boundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();
    private float strokeWidth;
    private long max = 100;
    private long progress;
    private boolean checked;
    private StateChangeListener stateChangeListener;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = CommonUtil2.dpToPx(getContext(), 2);
        boundPaint.setStyle(Paint.Style.STROKE);
        boundPaint.setStrokeWidth(strokeWidth);
        boundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(Color.DKGRAY);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (stateChangeListener != null) {
                    stateChangeListener.stateChange(checked);
                }
            }
        });
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /** Color of the ring under the progress. */
    public void setBound_color(int color) {
        boundPaint.setColor(color);
        invalidate();
    }

    /** Color of the progress arc and of the play/pause sign. */
    public void setProgress_color(int color) {
        progressPaint.setColor(color);
        iconPaint.setColor(color);
        invalidate();
    }

    /** Length of the song; 0 or less draws no progress. */
    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    /** true shows the pause sign (playing), false the play sign. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /** The song ended: the ring is emptied and the play sign shown. */
    public void finsh() {
        progress = 0;
        checked = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - strokeWidth;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, boundPaint);
        if (max > 0 && progress > 0) {
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
        float icon = radius / 2f;
        if (checked) {
            float barWidth = icon / 2.5f;
            canvas.drawRect(cx - icon / 2f - barWidth / 2f, cy - icon / 2f, cx - icon / 2f + barWidth / 2f, cy + icon / 2f, iconPaint);
            canvas.drawRect(cx + icon / 2f - barWidth / 2f, cy - icon / 2f, cx + icon / 2f + barWidth / 2f, cy + icon / 2f, iconPaint);
        } else {
            path.reset();
            path.moveTo(cx - icon / 2f, cy - icon / 1.5f);
            path.lineTo(cx - icon / 2f, cy + icon / 1.5f);
            path.lineTo(cx + icon / 1.5f, cy);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
