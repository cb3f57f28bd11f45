package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.bo.RGBData;

/**
 * Colour wheel of the RGB light screens: the angle picks the hue, the distance from the centre the
 * saturation (white in the middle). A ring marks the picked colour. A touch reports
 * {@link OnColorChangedListener#onStartColorChanged()}, every move {@link OnColorChangedListener#onColorShow(int)}
 * and {@link OnColorChangedListener#onColorChanged(int)}, the lift {@link OnColorChangedListener#onColorAim(int)}.
 * A disabled wheel is drawn faded and takes no touches.
 */
public class RGBColorView extends View {

    public interface OnColorChangedListener {
        /** A finger went down on the wheel. */
        void onStartColorChanged();

        /** The colour under the moving finger (to show). */
        void onColorShow(int color);

        /** The colour under the moving finger (to send while moving). */
        void onColorChanged(int color);

        /** The colour where the finger was lifted (the final choice). */
        void onColorAim(int color);
    }

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private float centerX;
    private float centerY;
    private float radius;
    /** Hue 0..360 and saturation 0..1 of the marked colour. */
    private float hue;
    private float saturation;

    public RGBColorView(Context context) {
        this(context, null);
    }

    public RGBColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGBColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the marker to the colour of the light (its RGB without the brightness).
     */
    public void colorViewUpdate(RGBData rgbData) {
        if (rgbData == null || rgbData.getRgb() == null) {
            return;
        }
        int[] rgb = rgbData.getRgb();
        float[] hsv = new float[3];
        Color.RGBToHSV(rgb[0], rgb[1], rgb[2], hsv);
        hue = hsv[0];
        saturation = hsv[1];
        invalidate();
    }

    /** Drops the listener, so no callback reaches a screen being closed. */
    public void release() {
        listener = null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.max(1f, Math.min(w, h) / 2f - markerPaint.getStrokeWidth() * 2);
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 30) % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        Shader white = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        double angle = Math.toRadians(hue);
        float markerX = (float) (centerX + Math.cos(angle) * saturation * radius);
        float markerY = (float) (centerY + Math.sin(angle) * saturation * radius);
        canvas.drawCircle(markerX, markerY, markerPaint.getStrokeWidth() * 3, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartColorChanged();
                }
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                int color = pick(event.getX(), event.getY());
                if (listener != null) {
                    listener.onColorShow(color);
                    listener.onColorChanged(color);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                int aim = pick(event.getX(), event.getY());
                if (listener != null) {
                    listener.onColorShow(aim);
                    listener.onColorAim(aim);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Marks the colour at the point (a point outside the wheel takes the edge in its direction).
     */
    private int pick(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        hue = angle < 0 ? angle + 360 : angle;
        saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        invalidate();
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }
}
