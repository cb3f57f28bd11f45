/*
 * Draws a horizontal progress bar: a track across the full width, gray by default, overlaid by a
 * left-to-right gradient line whose length is the stored percentage of the width, both with round
 * caps. Colors come from styled attributes at construction or from setColors, and setProgressValue
 * stores the percentage and schedules a redraw that reads it in onDraw.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ProgressLineView extends View {
    private Paint mPaint;
    /**
     * Gradient stops from left to right; index 0 is the start color and index 1 the end color,
     * each overridable by an attribute.
     */
    private int mColors[] = {
            Color.RED,Color.MAGENTA};
    private int backgroundColor = Color.GRAY;
    private int progressValue = 0;
    public ProgressLineView(Context context) {
        super(context);
        init(context,null);
    }

    public ProgressLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ProgressLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public ProgressLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    /**
     * Reads the ProgressLineView styleable either from the given attributes or, without them, from
     * the theme, then walks only the indices actually present so absent attributes keep the field
     * defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressLineView);
        } else {
            typedArray = context.obtainStyledAttributes(R.styleable.ProgressLineView);
        }
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            // attribute indices within R.styleable.ProgressLineView
            switch (attr) {
                case 0:
                    backgroundColor = typedArray.getColor(attr, Color.GRAY);
                    break;
                case 1:
                    mColors[1] = typedArray.getColor(attr, Color.MAGENTA);
                    break;
                case 2:
                    mColors[0] = typedArray.getColor(attr, Color.RED);
                    break;
            }
        }
        // Recycling returns the TypedArray to the pool, so it must come after the last read.
        typedArray.recycle();
        mPaint = new Paint();
        progressValue = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        mPaint.setAntiAlias(true);
        // The track uses a stroke half the view height, while the progress line below widens to
        // the full height, so the gradient bar is thicker than its track.
        mPaint.setStrokeWidth(h / 2f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.TRANSPARENT);
        // Example: progressValue 40 on a 300-pixel-wide view gives 0.4, so the progress line ends
        // at x = 120.
        float percent  = progressValue / 100f;
        if (percent>1){
            percent = 1f;
        }
        int[] mColorsCache = new int[mColors.length];
        System.arraycopy(mColors, 0, mColorsCache, 0, mColors.length);
        //背景线
        mPaint.setShader(null);
        mPaint.setColor(backgroundColor);
        canvas.drawLine(0,h/2,w,h/2, mPaint);
        // The gradient spans the whole width rather than just the filled part, so a short bar
        // shows only the start-side colors.
        LinearGradient linearGradient = new LinearGradient(0, 0, w, 0, mColorsCache, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        mPaint.setStrokeWidth(h);
        canvas.drawLine(0,h/2,w*percent,h/2, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                w = w;
                break;
            case MeasureSpec.AT_MOST:
                w = getPaddingStart() + getPaddingEnd();
                break;
            case MeasureSpec.UNSPECIFIED:
                w = 0;
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                h = h;
                break;
            case MeasureSpec.AT_MOST:
                // Height follows a 10:1 ratio from the width chosen above, so a width of 200 gives
                // 20.
                h = w /10;
                break;
            case MeasureSpec.UNSPECIFIED:
                h = 0;
                break;
        }
        MyLogger.hlog().i("ProgressLineView: w=" + w + " h=" + h);
        setMeasuredDimension(w, h);
    }

    public void setColors(int[] mColors) {
        this.mColors = mColors;
    }

    /**
     * 设置百分比进度
     *
     * @param progress 进度
     */
    public void setProgressValue(int progress) {
        // Values above 100 are capped so the line never extends past the view width; onDraw also
        // clamps the fraction to 1.
        if (progress > 100) {
            progress = 100;
        }
        progressValue = progress;
        MyLogger.hlog().i("ProgressLineView: progressValue=" + progressValue);
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
