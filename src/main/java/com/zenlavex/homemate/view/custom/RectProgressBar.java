package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One bar of the energy / water statistics charts: a bar that rises from the bottom to
 * progress (0..1) of the view's height over a shadow track of the full height. A tap checks the
 * bar (check colours, listener told true); the bar checked before it is unchecked (default
 * colours, its listener told false), so one bar at a time shows its value.
 */
public class RectProgressBar extends View {

    private static WeakReference<RectProgressBar> checkedBar = new WeakReference<>(null);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private boolean checked;
    private int defaultBarColor = Color.parseColor("#9ED0FF");
    private int defaultBarShadowColor = Color.TRANSPARENT;
    private int checkBarColor = Color.parseColor("#1E90FF");
    private int checkBarShadowColor = Color.parseColor("#1A1E90FF");
    private OnCheckListener onCheckListener;

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Height of the bar, 0..1 of the view's height (values outside are clamped). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Height in px of the bar as drawn (the view's height less padding, times progress). */
    public float getDrawHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) * progress;
    }

    public void setDefaultBarColor(int color) {
        defaultBarColor = color;
        invalidate();
    }

    public void setDefaultBarShadowColor(int color) {
        defaultBarShadowColor = color;
        invalidate();
    }

    public void setCheckBarColor(int color) {
        checkBarColor = color;
        invalidate();
    }

    public void setCheckBarShadowColor(int color) {
        checkBarShadowColor = color;
        invalidate();
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Checks or unchecks the bar; checking it unchecks the bar checked before. */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        if (checked) {
            RectProgressBar previous = checkedBar.get();
            if (previous != null && previous != this) {
                previous.setChecked(false);
            }
            checkedBar = new WeakReference<>(this);
        } else if (checkedBar.get() == this) {
            checkedBar = new WeakReference<>(null);
        }
        this.checked = checked;
        invalidate();
        if (onCheckListener != null) {
            onCheckListener.onCheck(checked);
        }
    }

    @Override
    public boolean performClick() {
        setChecked(true);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (right - left) / 2f;
        paint.setColor(checked ? checkBarShadowColor : defaultBarShadowColor);
        rect.set(left, getPaddingTop(), right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float drawHeight = getDrawHeight();
        if (drawHeight > 0) {
            paint.setColor(checked ? checkBarColor : defaultBarColor);
            rect.set(left, bottom - drawHeight, right, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    public interface OnCheckListener {
        void onCheck(boolean isCheck);
    }
}
