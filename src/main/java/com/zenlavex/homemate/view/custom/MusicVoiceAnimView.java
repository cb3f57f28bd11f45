/*
 * Draws a music icon in the middle of the view, with 60 short bars and dots fanned around it, each
 * turned 6 degrees from the last around the point (w/2, w/2). onLayout records the size and scales
 * the stroke width from a 480-unit design. onFftDataCapture turns each reading into a raised bar
 * in mData and requests a redraw, and onDraw paints mData. The paint colour comes from the app's
 * topic colour at construction.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.util.Random;

/**
 * 音乐的音频分析动画
 */
public class MusicVoiceAnimView extends View {
    /**
     * Design reference size; onLayout divides the real size by these to get the scale factors xr
     * and yr.
     */
    private static final int DN_W = 480;                                                                //the width of music animation in design graphic
    private static final int DN_H = 480;                                                                //the height of music animation in design graphic
    private static final int DN_SL = 14;                                                                //the stroke length of music animation in design graphic
    private static final int DN_SW = 4;                                                                    //the stroke width of music animation in design graphic
    /**
     * 60 bars over 360 degrees gives a 6-degree step in onDraw.
     */
    protected static final int CYLINDER_NUM = 60;                                                        //animation cylinder number
    /**
     * MAX_LEVEL * 6 = 120 pixels is the longest a bar can grow.
     */
    protected static final int MAX_LEVEL = 20;                                                            //the max level
    private int hgap = 0;                                                                                //horizontal gap of animation cylinders
    private int vgap = 0;                                                                                //vertical gap of animation cylinders
    /**
     * Last accepted index after multiplying by 7, used by onFftDataCapture to ignore small
     * changes.
     */
    private int lastFFt = 0;                                                                            //the last fft value
    float w, h;                                                                                        //the actual width and height of the animation
    float radius;                                                                                        //the radius of the center circle
    private float strokeWidth = 0;                                                                        //stroke width of animation cylinder
    private float strokeLength = 0;                                                                        //stroke length of animation cylinder
    protected Paint mPaint = null;                                                                        //paint of the animation
    /**
     * Extra length of each bar in pixels, from 0 to 120; only onFftDataCapture writes it.
     */
    protected int[] mData = new int[CYLINDER_NUM];                                                        //data to be painted
    boolean mDataEn = true;                                                                                        //data processing switch
    float xr, yr;

    public MusicVoiceAnimView(Context context) {
        super(context);
        init();
    }

    public MusicVoiceAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicVoiceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Random offset from 1 to 6, added to a newly accepted index.
     */
    private int getRandom() {
        Random random = new Random();
        return random.nextInt(6) + 1;
    }

    /**
     * 随机偏移量，范围在宽度的六分之一以内
     *
     * @return int
     */
    private int getRandom60() {
        // Random.nextInt needs a positive bound, so w must be at least 6; with w = 480 this
        // returns 0 to 79.
        Random random = new Random();
        return random.nextInt((int) (w / 6));
    }

    /**
     * 初始化画笔
     */
    private void init() {
        // Color.parseColor throws IllegalArgumentException if the stored topic colour is not a
        // parseable colour string.
        String topicColor = AppSettingUtil.getTopicColor();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor(topicColor));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 画音频的线条
     *
     * @param canvas 画布
     * @param data   线条长度
     */
    protected void drawCylinder(Canvas canvas, int data) {
        // Drawn straight up from the centre in the current rotated frame: with w = 480 the line
        // runs from 80 to 96 + data pixels above the centre, and the dot sits 120 to 199 pixels
        // above it, re-randomised on every draw.
        canvas.drawLine(w / 2, w / 2 - w / 6, w / 2, w / 2 - w / 5 - data,
                mPaint);
        canvas.drawCircle(w / 2, w / 2 - w / 4 - getRandom60(), strokeWidth / 2, mPaint);
    }

    /**
     * 设置是否处理数据
     *
     * @param enable 开关
     */
    public void enableDataProcess(boolean enable) {
        mDataEn = enable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bitmap is centred using w on both axes, so the drawing treats the view as a square
        // of side w.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_music_big);
        canvas.drawBitmap(bd.getBitmap(),
                (w - bd.getMinimumWidth()) / 2,
                (w - bd.getIntrinsicHeight()) / 2, mPaint);
        canvas.save();

        // Each pass draws one bar straight up and then rotates the canvas, so bar i ends up at i *
        // 6 degrees.
        for (int i = 0; i < CYLINDER_NUM; i++) {
            drawCylinder(canvas, mData[i]);
            canvas.rotate(360 / CYLINDER_NUM, w / 2, w / 2);
        }
    }

    public void onFftDataCapture(int fft, int count) {
        /**
         * count 采样数量
         * fft   频率
         */
        int i = 0;
        // Readings with 60 or fewer samples clear every bar.
        if (count <= CYLINDER_NUM) {
            for (i = 0; i < CYLINDER_NUM; i++) {
                mData[i] = 0;
            }
        } else {
            // Example: fft 3 becomes 21; with lastFFt at 0 the change exceeds 7, so lastFFt
            // becomes 21 and the index is 21 plus 1 to 6, say 24; a repeated 3 gives 21 again,
            // within 7 of lastFFt, so index 21 is used with no offset.
            fft *= 7;
            if (Math.abs(lastFFt - fft) > 7) {
                lastFFt = fft;
                fft = fft + getRandom();
            } else {
                fft = lastFFt;
            }
            // Indexes above 59 are clamped to the last bar.
            fft = fft > CYLINDER_NUM - 1 ? CYLINDER_NUM - 1 : fft;

            for (i = 0; i < CYLINDER_NUM; i++) {
                if (i == fft) {
                    // The chosen bar grows by 40 up to 120, but one already at 120 drops to 80, so
                    // a steady index pulses; every other bar decays by 40, never below 0.
                    mData[fft] = mData[fft] == MAX_LEVEL * 6 ? ((mData[i] - 40) < 0 ? 0 : (mData[i] - 40)) : (mData[fft] + 40);
                    if (mData[fft] > MAX_LEVEL * 6)
                        mData[fft] = MAX_LEVEL * 6;
                } else {
                    mData[i] = (mData[i] - 40 < 0) ? 0 : mData[i] - 40;
                }
            }
        }
        /**
         * 重绘
         */
        postInvalidate();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        w = right - left;
        h = bottom - top;
        xr = w / (float) DN_W;
        yr = h / (float) DN_H;

        radius = w / 3;
        // With h = 960 the scale yr is 2, giving an 8-pixel stroke.
        strokeWidth = DN_SW * yr;
        strokeLength = DN_SL * xr;

        hgap = (int) ((w - strokeLength * CYLINDER_NUM) / (CYLINDER_NUM + 1));
        vgap = (int) (h / 22);
        mPaint.setStrokeWidth(strokeWidth);
    }
}
