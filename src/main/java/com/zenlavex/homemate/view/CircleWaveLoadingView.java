/*
 * Draws a circular fill gauge: a gradient disc whose lower part, up to the level set by
 * setPercent, is covered by two overlapping scrolling waves, inside a gradient ring. Each onDraw
 * clears an off-screen bitmap and draws the disc there. It then paints both wave shapes with
 * SRC_IN so they show only inside the disc, copies the bitmap to the screen and adds the ring.
 * startAnimation drives the shared dx offset and redraws each frame, so setPercent and
 * setColorStyle show on the next draw. Width and height come only from exact measure specs.
 */
package com.zenlavex.homemate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenlavex.homemate.R;

/**
 * 圆形加载控件，按样式变色，且有动画波浪。
 */
public class CircleWaveLoadingView extends View {
    //样式
    public static final int BG_STYLE_BLUE = 1;
    public static final int BG_STYLE_YELLOW = 2;
    public static final int BG_STYLE_GREEN = 3;

    /**
     * Each style holds 11 colors by index: 0 to 1 ring gradient, 2 ring shadow, 3 to 4 disc
     * gradient, 5 to 7 second wave gradient, 8 to 10 first wave gradient.
     */
    private int[] color_style_blue;
    private int[] color_style_yellow;
    private int[] color_style_green;

    private int mPercent;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private Paint mCirclePaintIn, mCirclePaintOut;

    private int mWidth;//最大绘制宽度
    private int mHeight;//最大绘制高度

    private Path mWavePath;//水波一
    private Path mOtherWavePath;//水波二
    private PorterDuffXfermode mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * A quarter wavelength, so the second wave sits shifted left of the first and their crests do
     * not line up.
     */
    private int offSetX;//水波二的水平偏移

    /**
     * Twice the water_circle_size dimension, so one crest alone spans that full width.
     */
    private int mWaveDx;//一个波长的宽度

    private ValueAnimator mValueAnimator;

    /**
     * Offset of the wave's control points; a quadratic curve reaches half of it, so crests rise
     * slopeDif / 2 above the water line.
     */
    private int slopeDif;//波峰和波河底的的高度
    private int dif;//最外层环的宽度

    /**
     * Horizontal scroll of both waves, animated from 0 to mWaveDx.
     */
    private int dx;//辅助计算
    /**
     * Water-line y. onMeasure sets it to mHeight and onDraw recomputes it only for a nonzero
     * percent; otherwise the gradients start from the last value.
     */
    private int dy;//辅助计算

    /**
     * Set by the constructor and setColorStyle; onDraw rebuilds the disc and ring shaders once,
     * then clears it.
     */
    private boolean mUpdatePaintColor;//是否需要更新颜色

    private int[] mCurrentStyle;//当前样式

    public CircleWaveLoadingView(Context context) {
        this(context, null);
    }

    public CircleWaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        color_style_blue = new int[11];
        color_style_blue[0] = getResources().getColor(R.color.color_stroke_blue_1);
        color_style_blue[1] = getResources().getColor(R.color.color_stroke_blue_2);
        color_style_blue[2] = getResources().getColor(R.color.color_stroke_blue_shadow);
        color_style_blue[3] = getResources().getColor(R.color.color_fill_blue_1);
        color_style_blue[4] = getResources().getColor(R.color.color_fill_blue_2);
        color_style_blue[5] = getResources().getColor(R.color.color_bootom_blue_1);
        color_style_blue[6] = getResources().getColor(R.color.color_bootom_blue_2);
        color_style_blue[7] = getResources().getColor(R.color.color_bootom_blue_3);
        color_style_blue[8] = getResources().getColor(R.color.color_top_blue_1);
        color_style_blue[9] = getResources().getColor(R.color.color_top_blue_2);
        color_style_blue[10] = getResources().getColor(R.color.color_top_blue_3);


        color_style_yellow = new int[11];
        color_style_yellow[0] = getResources().getColor(R.color.color_stroke_yellow_1);
        color_style_yellow[1] = getResources().getColor(R.color.color_stroke_yellow_2);
        color_style_yellow[2] = getResources().getColor(R.color.color_stroke_yellow_shadow);
        color_style_yellow[3] = getResources().getColor(R.color.color_fill_yellow_1);
        color_style_yellow[4] = getResources().getColor(R.color.color_fill_yellow_2);
        color_style_yellow[5] = getResources().getColor(R.color.color_bootom_yellow_1);
        color_style_yellow[6] = getResources().getColor(R.color.color_bootom_yellow_2);
        color_style_yellow[7] = getResources().getColor(R.color.color_bootom_yellow_3);
        color_style_yellow[8] = getResources().getColor(R.color.color_top_yellow_1);
        color_style_yellow[9] = getResources().getColor(R.color.color_top_yellow_2);
        color_style_yellow[10] = getResources().getColor(R.color.color_top_yellow_3);


        color_style_green = new int[11];
        color_style_green[0] = getResources().getColor(R.color.color_stroke_green_1);
        color_style_green[1] = getResources().getColor(R.color.color_stroke_green_2);
        color_style_green[2] = getResources().getColor(R.color.color_stroke_green_shadow);
        color_style_green[3] = getResources().getColor(R.color.color_fill_green_1);
        color_style_green[4] = getResources().getColor(R.color.color_fill_green_2);
        color_style_green[5] = getResources().getColor(R.color.color_bootom_green_1);
        color_style_green[6] = getResources().getColor(R.color.color_bootom_green_2);
        color_style_green[7] = getResources().getColor(R.color.color_bootom_green_3);
        color_style_green[8] = getResources().getColor(R.color.color_top_green_1);
        color_style_green[9] = getResources().getColor(R.color.color_top_green_2);
        color_style_green[10] = getResources().getColor(R.color.color_top_green_3);


        mUpdatePaintColor = true;
        mCurrentStyle = color_style_blue;//默认蓝色
        initPaint();

        //离屏绘制用的位图
        mBitmap = Bitmap.createBitmap(getResources().getDimensionPixelSize(R.dimen.water_circle_size), getResources().getDimensionPixelSize(R.dimen.water_circle_size), Bitmap.Config.ARGB_8888);
        // Off-screen drawing is clipped to this water_circle_size square, whatever size the view
        // is measured at.
        mCanvas = new Canvas(mBitmap);

        mWaveDx = getResources().getDimensionPixelSize(R.dimen.water_circle_size) * 2;
        offSetX = mWaveDx / 4;

        // dif is the ring's stroke width, and slopeDif the wave's control-point offset.
        dif = getResources().getDimensionPixelSize(R.dimen.margin_x2);
        slopeDif = getResources().getDimensionPixelSize(R.dimen.margin_x11);
    }

    /**
     * Recreates both paths and all three paints, which drops every shader, so callers also set
     * mUpdatePaintColor. The ring's stroke width takes dif's current value.
     */
    private void initPaint() {
        mWavePath = new Path();
        mOtherWavePath = new Path();

        mPaint = new Paint();
        mPaint.setStrokeWidth(10f);
        mPaint.setAntiAlias(true);

        mCirclePaintIn = new Paint();
        mCirclePaintIn.setAntiAlias(true);
        mCirclePaintIn.setStyle(Paint.Style.FILL);

        mCirclePaintOut = new Paint();
        mCirclePaintOut.setAntiAlias(true);
        mCirclePaintOut.setStyle(Paint.Style.STROKE);
        mCirclePaintOut.setStrokeWidth(dif);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mUpdatePaintColor) {
            mUpdatePaintColor = false;
            LinearGradient linearGradientIn = new LinearGradient(0, 0, 0, mHeight, new int[]{mCurrentStyle[3], mCurrentStyle[4]}, null, Shader.TileMode.CLAMP);
            mCirclePaintIn.setShader(linearGradientIn);

            LinearGradient linearGradientOut = new LinearGradient(0, 0, 0, mHeight, new int[]{mCurrentStyle[0], mCurrentStyle[1]}, null, Shader.TileMode.CLAMP);
            mCirclePaintOut.setShadowLayer(2, 0, 0, mCurrentStyle[2]);
            mCirclePaintOut.setShader(linearGradientOut);
        }

        mWavePath.reset();
        if (mPercent != 0) {
            // Percent maps linearly to the water line from the bottom: with mHeight 200 and 30
            // percent, dy = 200 * 0.7 = 140, and 100 puts it at the top. At 0 percent the path
            // stays empty and no wave is drawn.
            dy = (int) (mHeight * (1 - mPercent / 100f));
            mWavePath.moveTo(-mWaveDx + dx, dy);

            // Each pass appends one wavelength as a crest and a trough of mWaveDx / 2 each.
            // Starting one wavelength left of dx and running past the width keeps the surface
            // unbroken while dx shifts it right by up to a full wavelength.
            for (int i = -mWaveDx; i < getWidth() + mWaveDx; i += mWaveDx) {
                mWavePath.rQuadTo(mWaveDx / 4, -slopeDif, mWaveDx / 2, 0);
                mWavePath.rQuadTo(mWaveDx / 4, slopeDif, mWaveDx / 2, 0);
            }

            // Dropping down the right and left edges to the bottom turns the surface line into a
            // filled body of water.
            mWavePath.lineTo(mWidth, mHeight);
            mWavePath.lineTo(0, mHeight);
            mWavePath.close();
        }
        // The gradient runs from crest height down to the bottom of the view.
        LinearGradient linearGradient = new LinearGradient(0, dy - slopeDif, 0, mHeight, new int[]{mCurrentStyle[8], mCurrentStyle[9], mCurrentStyle[10]}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);

        // Clears the previous frame so SRC_IN sees only the freshly drawn disc.
        mBitmap.eraseColor(getResources().getColor(R.color.transparent));
        mCanvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, mCirclePaintIn);
        // SRC_IN keeps wave pixels only where the disc already has alpha, which clips the waves to
        // the circle and replaces its color there.
        mPaint.setXfermode(mMode);
        mCanvas.drawPath(mWavePath, mPaint);

        mOtherWavePath.reset();
        if (mPercent != 0) {
            dy = (int) (mHeight * (1 - mPercent / 100f));
            // Same shape shifted offSetX to the left; it is drawn after the first wave, so it
            // covers it where they overlap.
            mOtherWavePath.moveTo(-mWaveDx + dx - offSetX, dy);
            for (int i = -mWaveDx; i < getWidth() + mWaveDx; i += mWaveDx) {
                mOtherWavePath.rQuadTo(mWaveDx / 4, -slopeDif, mWaveDx / 2, 0);
                mOtherWavePath.rQuadTo(mWaveDx / 4, slopeDif, mWaveDx / 2, 0);
            }

            mOtherWavePath.lineTo(mWidth, mHeight);
            mOtherWavePath.lineTo(0, mHeight);
            mOtherWavePath.close();
        }
        LinearGradient linearGradient1 = new LinearGradient(0, dy - slopeDif, 0, mHeight, new int[]{mCurrentStyle[5], mCurrentStyle[6], mCurrentStyle[7]}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient1);

        mCanvas.drawPath(mOtherWavePath, mPaint);
        mPaint.setXfermode(null);

        canvas.drawBitmap(mBitmap, 0, 0, null);
        // The radius is inset by half the stroke width, so the dif-wide ring stays inside the
        // view's bounds.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 - dif / 2, mCirclePaintOut);
    }

    /**
     * Only EXACTLY specs update the size; any other mode keeps the previous value, which starts at
     * 0. dy is reset to the full height, so the water line stays at the bottom until a nonzero
     * percent is drawn.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }
        dy = mHeight;
        setMeasuredDimension(mWidth, dy);
    }

    /**
     * Types 1 and 2 pick blue and yellow; any other value picks green. The paints are rebuilt now,
     * and the new shaders follow on the next draw, which comes only from invalidate or the running
     * animation.
     */
    public void setColorStyle(int type) {
        mUpdatePaintColor = true;
        if (type == BG_STYLE_BLUE) {
            mCurrentStyle = color_style_blue;
        } else if (type == BG_STYLE_YELLOW) {
            mCurrentStyle = color_style_yellow;
        } else {
            mCurrentStyle = color_style_green;
        }
        initPaint();
    }

    /**
     * 设置百分比
     */
    public void setPercent(int percent) {
        // Stored without invalidate; 0 to 100 spans bottom to top and shows on the next draw.
        mPercent = percent;
    }

    public void startAnimation() {
        // One cycle moves dx by exactly one wavelength in 3000 ms at constant speed. Because the
        // wave repeats every wavelength, each restart from 0 looks continuous, and every update
        // redraws the view.
        mValueAnimator = ValueAnimator.ofInt(0, mWaveDx);
        mValueAnimator.setDuration(3000);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dx = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.start();
    }

    public void stopAnimation() {
        if (mValueAnimator != null) {
            // Cancelling leaves dx at its last value, so the waves stop where they are.
            mValueAnimator.cancel();
        }
    }
}
