/*
 * Draws only while the view is selected. In progress state it draws a ring that fills clockwise
 * from the top over sixty seconds, measured from a given start time. Once finished, it draws two
 * bitmaps turning in opposite directions. A Runnable posted on attach and removed on detach ticks
 * every 50 ms. In progress state each tick recomputes the fraction from the wall clock and
 * switches to finish, with a listener callback, at one. In finish state it advances the angle.
 * Every tick then invalidates.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DisplayUtil;

public class SecurityProgressView extends View {
    private float strokeWidth;

    private int progressColor;
    private int progressThumbRadius;
    /**
     * Centered at the origin because the dot is drawn after the canvas is translated to the arc
     * end.
     */
    private RadialGradient progressThumbGradient;

    /**
     * Zero means the geometry is not yet computed. onDraw sets size, center and ovalRect once, so
     * a later size change keeps the first values.
     */
    private float size;
    private float centerX;
    private float centerY;

    private Bitmap securityBitmap1 = null;
    private Bitmap securityBitmap2 = null;
    private Status status = Status.finish;
    private final RectF ovalRect = new RectF();
    private float progress = 0;
    private long startReadTime = 0;
    private Paint paint;

    /**
     * Rotation in degrees for the finished animation, kept in (-360, 0] by the modulo.
     */
    private float angle = 0;

    enum Status {
        /**
         * 读取的进度
         */
        progress,
        /**
         * 完成
         */
        finish
    }

    public SecurityProgressView(Context context) {
        super(context);
        init();
    }

    public SecurityProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = DisplayUtil.dipToPx(getContext(), 1f);
        progressColor = Color.parseColor(AppSettingUtil.getTopicColor());
        progressThumbRadius = DisplayUtil.dpToPx(getContext(), 1.5f);
        progressThumbGradient = new RadialGradient(0, 0, progressThumbRadius,
                new int[]{progressColor, ColorUtils.setColorAlpha(160, progressColor)},
                null, Shader.TileMode.REPEAT);
        securityBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.security_line1);
        securityBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.security_line2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 进度变化的Runnable, 每50毫秒刷新一次
     */
    private final Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Drops any queued copy so at most one tick stays pending.
            removeCallbacks(this);
            switch (status) {
                case progress:
                    progress = calculateProgress();
                    // Switching status here makes the listener fire once per run, because later
                    // ticks take the finish branch.
                    if (progress >= 1.0f) {
                        status = Status.finish;
                        if (finishListener != null) {
                            finishListener.countDownFinish();
                        }
                    }
                    break;
                case finish:
                    // 3 degrees every 50 ms is 60 degrees per second, one full turn in 6 seconds.
                    angle -= 3f;
                    angle %= 360f;
                    break;
                default:
            }
            invalidate();
            postDelayed(progressChangeTask, 50);
        }
    };

    private float calculateProgress() {
        float progress;
        // Elapsed milliseconds over 60 000. For example, 15 s gives 0.25, a future start time
        // clamps to 0, and more than 60 s clamps to 1.
        progress = (System.currentTimeMillis() - startReadTime) / (float) (60 * 1000);
        return Math.max(0, Math.min(1, progress));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(progressChangeTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progressChangeTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float width = getWidth();
            float height = getHeight();
            if (width == 0 || height == 0) {
                return;
            }
            if (0 == size) {
                size = Math.min(width, height);
                // 初始化一次大小
                centerX = width / 2f;
                centerY = height / 2f;
                // Inset by half the stroke or the thumb radius, whichever is larger, so the ring
                // and dot are not clipped. For example, a 200 x 100 view with a 4 px border gives
                // size 100 and radius 46.
                float border = Math.max(strokeWidth / 2, progressThumbRadius);
                float radius = size / 2f - border;
                ovalRect.set(-radius, -radius, radius, radius);
            }
            canvas.save();
            canvas.translate(centerX, centerY);
            switch (status) {
                case finish:
                    drawAnimFat(canvas);
                    break;
                case progress:
                    drawProgressBar(canvas, progress);
                    break;
                default:
            }
            canvas.restore();
        }
    }

    private void drawProgressBar(Canvas canvas, float progress) {
        canvas.save();
        // Moves 0 degrees from 3 o'clock to 12 o'clock so the arc grows clockwise from the top.
        // Progress 0.25 sweeps 90 degrees.
        canvas.rotate(-90);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        float pro = progress * 360f;
        canvas.drawArc(ovalRect, 0, pro, false, paint);
        // Rotating by the sweep and moving out by the radius puts the origin on the arc's end.
        if (pro != 0) {
            canvas.save();
            canvas.rotate(pro);
            canvas.translate(ovalRect.width() / 2, 0);
            paint.setStyle(Paint.Style.FILL);
            // 每个线上绘制2次，一个是透明的渐变，一个是单一color，这样就颜色加深一次，而渐变的地方不会太深
            // 绘制渐变圆点
            paint.setShader(progressThumbGradient);
            canvas.drawCircle(0, 0, progressThumbRadius, paint);
            paint.setShader(null);
            // 绘制实体圆点
            paint.setColor(progressColor);
            canvas.drawCircle(0, 0, progressThumbRadius / 2f, paint);
            canvas.restore();
        }

        canvas.restore();
    }

    private void drawAnimFat(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle);
        // A null source rect scales each whole bitmap into ovalRect.
        canvas.drawBitmap(securityBitmap1, null, ovalRect, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(-angle);
        canvas.drawBitmap(securityBitmap2, null, ovalRect, paint);
        canvas.restore();
    }

    public void finish() {
        status = Status.finish;
    }

    /**
     * A start time more than 60 s old finishes on the next tick.
     */
    public void startProgress(long startReadTime) {
        finish();
        status = Status.progress;
        this.startReadTime = startReadTime;
    }

    private ICountDownFinishListener finishListener;

    public void setFinishListener(ICountDownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface ICountDownFinishListener {
        void countDownFinish();
    }

}
