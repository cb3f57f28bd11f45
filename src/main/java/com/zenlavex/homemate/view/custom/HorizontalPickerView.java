/*
 * Draws numbers whose text size shrinks with their horizontal distance from the view's center.
 * onMeasure records the measured size and the center x and requests a redraw. onDraw places a
 * fixed "22" at the center and "21" 40 dp to the right. Both labels are sized by scaleTextSize
 * from their offset and drawn on the bottom edge of the view.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.util.CommonUtil2;

public class HorizontalPickerView extends View {
    private Context mContext;
    private Paint mPaint;
    private float mViewWidth, mViewHeight;//控件的基本的宽高
    private float mMaxTextSize;//中间大数字的大小
    private float mMinTextSize;//两边最小的字体大小
    private float scaleDistance;//距离中中间时字体大小刚好为最小字体大小

    private float centerX;
    private float centerTextWidth;

    public HorizontalPickerView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMaxTextSize = CommonUtil2.dpToPxRounded(context, 70f);
        mMinTextSize = CommonUtil2.dpToPxRounded(context, 30f);
        scaleDistance = CommonUtil2.dpToPxRounded(context, 40f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterText(canvas, "22", 0);
        // An offset of 40 dp equals scaleDistance, so this label is drawn at mMinTextSize.
        drawOtherText(canvas, "21", CommonUtil2.dpToPxRounded(mContext , 40f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        centerX = mViewWidth / 2;

        invalidate();
    }

    private void drawCenterText(Canvas canvas, String text, float offsetX) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(scaleTextSize(offsetX));
        float textWidth = mPaint.measureText(text);
        float textX;
        // With offset 0 the x is centerX - textWidth / 2, so left-aligned text is centered; a
        // positive offset moves it to the right of center. The baseline is the view's bottom edge.
        if (offsetX > 0) {
            textX = centerX + offsetX + textWidth / 2;
        } else {
            textX = centerX - offsetX - textWidth / 2;
        }
        canvas.drawText(text, textX, mViewHeight, mPaint);
    }

    private void drawOtherText(Canvas canvas, String text, float offsetX) {
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(scaleTextSize(offsetX));
        float textWidth = mPaint.measureText(text);
        float textX;
        if (offsetX > 0) {
            textX = centerX + offsetX + textWidth / 2;
        } else {
            textX = centerX - offsetX - textWidth / 2;
        }
        canvas.drawText(text, textX, mViewHeight, mPaint);
    }

    private float scaleTextSize(float offsetX) {
        // Size falls with the square of offset / scaleDistance and stays at mMinTextSize from
        // scaleDistance outward. E.g. an offset of 20 dp gives rate 1 - 0.25 = 0.75 and size 30 +
        // 40 * 0.75 = 60 dp, before pixel rounding; offset 0 gives 70 dp.
        float rate = (float) (1 - Math.pow((offsetX / scaleDistance), 2));
        if (rate < 0) {
            rate = 0;
        }
        return (mMaxTextSize - mMinTextSize) * rate + mMinTextSize;
    }
}
