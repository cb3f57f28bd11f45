/*
 * Draws the background grid of a chart: four horizontal lines spaced evenly down the view, each
 * with a label centered in a column on the left. setLevelText supplies the labels and measures the
 * first one to size that column. The other setters change colors, or whether the non-bottom lines
 * are dashed, then redraw. The bottom textPaddingBottom pixels are left free of lines.
 */
package com.zenlavex.homemate.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表区域View
 */

public class ChartFrameView extends View {

    public int textPaddingBottom;
    private float leftTextLineMargin;
    float maxLeftTextWidth = 20;
    //图标每一条水平线的高度
    private int levelLayoutHeight;
    //水平线的数量 水平图表的坐标数量
    private int horizontalLevelCount = 4;
    //左边坐标系统的值
    private List<String> levelTextList = new ArrayList<>();
    //画笔
    private Paint paint;

    //level 字体大小，颜色;分割线的颜色
    private float levelTextSize;
    private int lineColor;
    private int leftLevelTextColor;

    //分割线是否画虚线
    private boolean isDrawBreakLine;

    public ChartFrameView(Context context) {
        super(context);
        init(context);
    }

    public ChartFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The bottom space and each row's height are both 40 dp; a 10 dp gap separates the label
        // column from the start of the lines.
        textPaddingBottom = DisplayUtil.dipToPx(context, 40);
        levelLayoutHeight = DisplayUtil.dipToPx(context, 40);
        leftTextLineMargin = DisplayUtil.dipToPx(context, 10);

        levelTextSize = DisplayUtil.spToPx(context, 12);
        lineColor = getResources().getColor(R.color.line_gray);
        leftLevelTextColor = getResources().getColor(R.color.dark);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setTextSize(levelTextSize);
        paint.setStrokeWidth(2);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setIsDrawBreakLine(boolean isDrawBreakLine) {
        this.isDrawBreakLine = isDrawBreakLine;
        invalidate();
    }

    public int getTextPaddingBottom() {
        return textPaddingBottom;
    }

    /**
     * 设置左边index坐标系上的数据
     */
    public float setLevelText(List<String> levelTextList) {
        this.levelTextList.clear();
        this.levelTextList.addAll(levelTextList);
        // Only the first label is measured, so the column fits it; an empty list keeps the
        // previous width. The returned value is the x at which the lines begin.
        if (levelTextList.size() > 0) {
            maxLeftTextWidth = paint.measureText(levelTextList.get(0));
        }
        invalidate();
        return maxLeftTextWidth + leftTextLineMargin;
    }


    /**
     * 设置坐标线颜色
     */
    public void setLevelLineColor(int levelLineColor) {
        this.lineColor = levelLineColor;
        invalidate();
    }

    /**
     * 左边坐标的字体颜色
     */
    public void setLeftLevelTextColor(int leftLevelTextColor) {
        this.leftLevelTextColor = leftLevelTextColor;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getHeight();
        int viewWidth = getWidth();

        if (viewHeight == 0 || viewWidth == 0) {
            return;
        }
        //水平线的间距
        int freeHeight = viewHeight - textPaddingBottom;

        // The space left after four rows is split into three equal gaps, computed in integer
        // arithmetic before becoming a float. At a height of 400 px with 40 px rows and 40 px
        // bottom space, the gap is (360 − 160) / 3 = 66, not 66.67.
        float padding = (freeHeight - levelLayoutHeight * horizontalLevelCount) / (horizontalLevelCount - 1);
        //画线和文字
        for (int i = 0; i < horizontalLevelCount; i++) {
            // Each line takes its label from the same index, so at least four labels must be set
            // before the view draws.
            drawLineLayout(canvas, i, maxLeftTextWidth, viewWidth, padding, levelTextList.get(i));
        }
    }

    /**
     * 画线和文字
     *
     * @param canvas  canvas
     * @param padding 水平线的间距
     */
    private void drawLineLayout(Canvas canvas, int i, float leftTextWidth, int viewWidth, float padding, String levelText) {
        // Row i starts at (rowHeight + padding)·i and is one row high; its label and its line both
        // sit on the row's vertical center.
        RectF layoutRectf = new RectF(0, (int) ((levelLayoutHeight + padding) * i), leftTextWidth, (int) (i * (padding + levelLayoutHeight) + levelLayoutHeight));
        paint.setColor(leftLevelTextColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float textHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        paint.setTextAlign(Paint.Align.CENTER);
        // The label is centered on the column, and adding a quarter of the font's full height
        // lowers the baseline so the text appears vertically centered on the line.
        canvas.drawText(levelText, layoutRectf.centerX(), layoutRectf.centerY() + textHeight / 4, paint);

        //绘制线
        paint.setColor(lineColor);
        // The bottom line is always solid. The other lines are dashed only when isDrawBreakLine is
        // set; otherwise they keep the fill style and null effect set for the label just above.
        if (i == horizontalLevelCount - 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
        } else {
            if (isDrawBreakLine) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
            }
        }
        canvas.drawLine(leftTextWidth + leftTextLineMargin, layoutRectf.centerY(), viewWidth, layoutRectf.centerY(), paint);
    }


}
