/*
 * A seek bar that draws a row of labels under its track and forwards progress to its own listener
 * type. The constructor installs one platform listener on super, so callers register through
 * setOnSeekChangeListener. onMeasure adds a band of one and a half text heights below the bar
 * whenever labels are set, and onDraw spreads the labels evenly across the padded width inside
 * that band.
 */
package com.zenlavex.homemate.view.custom.indicatorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar with tick texts under the track (the curtain pages: position percent and blade angle).
 * customTickTexts gives the texts, spread evenly from the start to the end of the track;
 * setTickCount sets how many ticks there are (the texts' count when not set).
 */
public class IndicatorSeekBar extends AppCompatSeekBar {

    private OnSeekChangeListener onSeekChangeListener;
    /**
     * One SeekParams instance is refilled for every onSeeking call, so a listener that keeps it
     * sees later values.
     */
    private final SeekParams seekParams = new SeekParams(this);
    private String[] tickTexts;
    private int tickCount;
    private final Paint tickTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int tickTextSpace;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tickTextPaint.setColor(Color.GRAY);
        tickTextPaint.setTextAlign(Paint.Align.CENTER);
        tickTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        // Height reserved for the labels: 1.5 times the text size, e.g. 36 px for a 24 px text
        // size.
        tickTextSpace = (int) (tickTextPaint.getTextSize() * 1.5f);
        // Set on super once; each event is relayed only while a listener is set, passing this bar
        // rather than the platform SeekBar argument.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onSeekChangeListener != null) {
                    seekParams.progress = progress;
                    seekParams.progressFloat = progress;
                    seekParams.fromUser = fromUser;
                    onSeekChangeListener.onSeeking(seekParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.onSeekChangeListener = listener;
    }

    /** Texts under the ticks, first at the start of the track, last at its end. */
    public void customTickTexts(String[] texts) {
        this.tickTexts = texts;
        requestLayout();
        invalidate();
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        invalidate();
    }

    public int getTickCount() {
        // An explicit positive count wins; otherwise the number of labels, or 0 when there are
        // none.
        if (tickCount > 0) {
            return tickCount;
        }
        return tickTexts == null ? 0 : tickTexts.length;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tickTexts != null && tickTexts.length > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + tickTextSpace);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getTickCount();
        if (tickTexts == null || count <= 0) {
            return;
        }
        float start = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The baseline sits one descent above the bottom edge, so descenders stay inside the view.
        float y = getHeight() - tickTextPaint.descent();
        // Stops at the shorter of the tick count and the label array, so ticks beyond the labels
        // draw nothing.
        for (int i = 0; i < count && i < tickTexts.length; i++) {
            // E.g. padded width 300 starting at x 20 with 4 ticks puts labels at 20, 120, 220 and
            // 320; a single tick is centred.
            float x = count == 1 ? start + width / 2 : start + width * i / (count - 1);
            canvas.drawText(tickTexts[i], x, y, tickTextPaint);
        }
    }
}
