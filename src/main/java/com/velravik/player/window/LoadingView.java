/*
 * Draws a progress indicator from two bitmaps placed at the same spot. The grey image is drawn in
 * full, then the white image is clipped to a bottom band whose height grows with the percentage,
 * with the percentage written as text beneath. setProgress stores the value and triggers a redraw.
 */
package com.velravik.player.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;

public class LoadingView extends View {

    private Bitmap mGreyBm;
    private Bitmap mWhiteBm;
    private int mProgress;
    private Paint mTextPaint;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mGreyBm = BitmapFactory.decodeResource(getResources(), R.drawable.loading_grey);
        mWhiteBm = BitmapFactory.decodeResource(getResources(), R.drawable.loading_white);
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(30);
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawBitmap(mGreyBm, 0, 0, null);
        canvas.restore();

        canvas.save();
        final int height = mWhiteBm.getHeight();
        final int width = mWhiteBm.getWidth();
        // Height 100 and progress 30 give top 70, so the bottom 30 rows appear white. Values are
        // not clamped, so above 100 the clip covers the whole image.
        final float top = height * (100 - mProgress) / 100f;
        canvas.clipRect(0, top, width, height);
        canvas.drawBitmap(mWhiteBm, 0, 0, null);
        canvas.restore();

        String s = mProgress + "%";
        // Centres the text across the white bitmap's width. The baseline sits 30 px below the
        // image, inside the 50 px of extra height from onMeasure.
        int left = ((int) (width - mTextPaint.measureText(s))) >> 1;
        canvas.drawText(s, left, height + 30, mTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the size is the grey bitmap plus 50 px for the text
        // line.
        setMeasuredDimension(mGreyBm.getWidth(), mGreyBm.getHeight() + 50);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
