/*
 * Draws one cell of a smoothed line chart. Each cell holds the previous, current and next value
 * and shows the curve passing through its own center. setChartData supplies the values, the level
 * range and the cell's position type; setChartLineColor supplies colors and display mode; setCheck
 * toggles a selected state. On each draw the view refreshes its cached size and places value i at
 * x = i·width − width/2. It then draws cubic curve segments between successive non-null values,
 * prints the current value and draws a dashed center line when selected.
 */
package com.zenlavex.homemate.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条数据图表的曲线图View,贝塞尔曲线
 */

public class ChartDiagramView extends View {

    /**
     * CHART_TYPE_RAW is the only type that prints the current value when the cell is selected.
     */
    public final static int CHART_TYPE_PURE = 0;
    public final static int CHART_TYPE_RAW = 1;

    /**
     * Position of this cell in the chart: FIRST_VIEW omits the half-curve coming in from the left,
     * LAST_VIEW omits the half going out to the right, and EMPTY_VIEW suppresses the selection
     * line.
     */
    public final static int EMPTY_VIEW = 0;
    public final static int FIRST_VIEW = 1;
    public final static int NORMAL_VIEW = 2;
    public final static int LAST_VIEW = 3;

    //数据列表
    private List<Float> chartData = new ArrayList<>();
    //画笔
    private Paint textPaint;
    //画笔
    private Paint checkLinePaint;
    //横坐标
    private List<Float> point = new ArrayList<>();

    //view宽高
    private float width;
    private float height;
    private int viewType;
    /**
     * maxLevel maps to the top of the content area and minLevel to its bottom.
     */
    private float minLevel;
    private float maxLevel;
    //划点线是否选中
    private boolean isCheck;

    //默认的线宽
    private float lineWidth;
    private int startGreenColor;
    private int endGreenColor;

    private int startColor;
    private int endColor;
    private int chartLineColor;
    private int chartType;
    //选中曲线时，是否显示竖线
    private boolean showDottedLine = true;


    public ChartDiagramView(Context context) {
        super(context);
        init(context);
    }

    public ChartDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartDiagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        lineWidth = DisplayUtil.dipToPx(context, 1);
        //init colors
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");

        chartLineColor = getResources().getColor(R.color.green);

        startColor = startGreenColor;
        endColor = endGreenColor;

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.color_F18F00));
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_ac_wind_speed_level));

        checkLinePaint = new Paint();
        checkLinePaint.setAntiAlias(true);
        checkLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.margin_x0));
        checkLinePaint.setStyle(Paint.Style.STROKE);
        checkLinePaint.setColor(context.getResources().getColor(R.color.color_F18F00));
        // Dashes 12 px long with 6 px gaps for the selection line.
        checkLinePaint.setPathEffect(new DashPathEffect(new float[]{12, 6}, 0));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置图表数据
     *
     * @param dataLis 图表数据
     */
    public void setChartData(List<Float> dataLis, List<Float> levelList, int viewType) {
        // A null data list is ignored entirely, keeping the old data, levels and type. The level
        // list is read as highest first and lowest last, and only its two ends are used; a null
        // level list keeps the previous range.
        if (dataLis != null) {
            this.chartData.clear();
            this.chartData.addAll(dataLis);

            if (levelList != null) {
                this.maxLevel = levelList.get(0);
                this.minLevel = levelList.get(levelList.size() - 1);
            }
            this.viewType = viewType;
            invalidate();
        }
    }

    public void setChartLineColor(int startColor, int endColor, int linecolor, int chartType, boolean showDottedLine) {
        this.startColor = startColor;
        this.endColor = endColor;
        chartLineColor = linecolor;
        this.chartType = chartType;
        this.showDottedLine = showDottedLine;
        invalidate();
    }

    public void setCheck(boolean check) {
        // Returning on an unchanged state avoids a needless redraw.
        if (check == isCheck) return;

        isCheck = check;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on each draw and updated whenever it changes.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
        }
        if (width == 0 || height == 0) {
            return;
        }

        // The x positions must be rebuilt from the current size and data before drawLine reads
        // them.
        calculationMidPointCoordinate();
        //画线
        drawLine(canvas);

        //画折线数据文字
        drawChartValue(canvas);

        //画竖着的点线
        drawDottedLine(canvas);
    }

    /*
        计算中间横坐标
         */
    private void calculationMidPointCoordinate() {
        int paddingleft = getPaddingStart();
        int paddingRight = getPaddingEnd();
        int size = chartData.size();
        point.clear();
        for (int i = 0; i < chartData.size(); i++) {
            // Spacing between values equals the cell width. With three values the x positions are
            // −width/2, width/2 and 3·width/2: the middle value sits at the center, and its
            // neighbours lie half a cell outside each edge, where the canvas clips them.
            point.add(i * width - width / 2);
        }
    }

    /**
     * 画竖着的点线
     */
    private void drawDottedLine(Canvas canvas) {
        if (isCheck && viewType != EMPTY_VIEW && showDottedLine) {
            Path path = new Path();
            // Vertical dashed line at the cell center, where the current value is plotted.
            path.moveTo(width / 2, 0);
            path.lineTo(width / 2, height);
            canvas.drawPath(path, checkLinePaint);
        }
    }

    /**
     * 折线的数据文字
     *
     * @param canvas 画布
     */
    private void drawChartValue(Canvas canvas) {
        String text = "";
        // Otherwise the text stays empty and drawText shows nothing.
        if (isCheck && chartType == CHART_TYPE_RAW) {
            text = "" + getCurrentValue();
        }
        float textSize = textPaint.measureText(text);
        // The text ends at the center line and is pushed back to 0 if it is wider than half the
        // cell; its baseline sits 5 px above the current point.
        float textX = width / 2 - textSize;
        textX = textX < 0 ? 0 : textX;
        canvas.drawText(text, textX, getMiddlePointY() - 5, textPaint);
    }

    /**
     * 画折线，点
     *
     * @param canvas 画布
     */
    private void drawLine(Canvas canvas) {
        for (int i = 0; i < chartData.size(); i++) {
            // With three values, index 0 starts the left half-curve and index 1 the right half.
            // These checks therefore drop the incoming half for the first cell and the outgoing
            // half for the last cell.
            if (viewType == FIRST_VIEW && i == 0) {
                MyLogger.wlog().i("第一条数据，不画前面半条线");
                continue;
            }
            if (viewType == LAST_VIEW && i > 0) {
                MyLogger.wlog().i("最后一条数据，不画后面半条线");
                continue;
            }
            Float data1 = chartData.get(i);
            Float data2 = null;
            int nextPos = i + 1;
            int nextSize = chartData.size();
            int data2Pos = -1;
            // Searches forward for the next non-null value; a null start value, or no later value,
            // draws nothing for this index.
            while (nextPos < nextSize) {
                data2 = chartData.get(nextPos);
                if (data2 != null) {
                    data2Pos = nextPos;
                    //当前点有效,跳过遍历
                    break;
                }
                nextPos += 1;
            }
            if (data1 != null) {
                Paint paint = new Paint();
                paint.setStrokeWidth(lineWidth);
                paint.setAntiAlias(true);
                paint.setColor(chartLineColor);
                paint.setStyle(Paint.Style.STROKE);
                if (data2 != null) {
                    float defaultTop = getResources().getDimension(R.dimen.margin_15);
                    float viewTop = getPaddingTop() + defaultTop;
                    float viewBottom = height - getPaddingBottom();
                    // Values map linearly into the band from viewTop (top padding plus a margin)
                    // down to viewBottom: y = viewTop + (1 − (v − min)/(max − min))·viewHeight.
                    // With min 0, max 100, viewTop 15 and viewHeight 200, a value of 25 lands at
                    // 15 + 0.75·200 = 165.
                    float viewHeight = viewBottom - viewTop;

                    //起点和终点
                    float startPointX = point.get(i);
                    //添加了内容padding，所以这里只在view的内容区域计算坐标（减掉默认的padding值，终点的坐标计算不变）
                    float startPointY = viewTop + (1 - (data1 - minLevel) / (maxLevel - minLevel)) * viewHeight;

                    float endPointX = point.get(data2Pos);
                    float endPointY = viewTop + (1 - (data2 - minLevel) / (maxLevel - minLevel)) * viewHeight;
                    MyLogger.wlog().i("endPointY = " + endPointY);

                    //贝塞尔曲线的两个控制点
                    int middleX = (int) ((startPointX + endPointX) / 2);
                    // Both control points share the midpoint x and take the y of their own end.
                    // The curve therefore leaves and arrives horizontally, giving an S-shaped step
                    // between the two values.
                    Point controPoint1 = new Point(middleX, (int) startPointY);
                    Point controPoint2 = new Point(middleX, (int) endPointY);

                    Path path = new Path();
                    path.moveTo(startPointX, startPointY);
                    path.cubicTo(controPoint1.x, controPoint1.y, controPoint2.x, controPoint2.y, endPointX
                            , endPointY);
                    // 中间有空数据时画虚线
                    if (data2Pos != i + 1) {
                        // This branch is reached only when nulls were skipped: the gap is bridged
                        // by a dashed 8/8 curve and gets no gradient fill.
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
                        canvas.drawPath(path, paint);
                    } else {
                        // Adjacent values get a solid curve plus a closed area running from the
                        // curve down to viewBottom, which is filled below.
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setPathEffect(null);
                        canvas.drawPath(path, paint);

                        Path areaPath = new Path();
                        areaPath.moveTo(startPointX, startPointY);
                        areaPath.cubicTo(controPoint1.x, controPoint1.y, controPoint2.x, controPoint2.y, endPointX
                                , endPointY);
                        areaPath.lineTo(endPointX, viewBottom);
                        areaPath.lineTo(startPointX, viewBottom);
                        areaPath.lineTo(startPointX, startPointY);

                        Paint shaderPaint = new Paint();
                        shaderPaint.setStyle(Paint.Style.FILL);
                        // The gradient spans the whole view height, from startColor at the top to
                        // endColor at the bottom. It does not depend on where the curve lies, so
                        // the same y gets the same color in every cell.
                        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, new int[]{startColor,
                                endColor}, null, Shader.TileMode.CLAMP);
                        shaderPaint.setShader(linearGradient);
                        //画曲线下方的渐变区域
                        canvas.drawPath(areaPath, shaderPaint);
                    }
                }
            }
        }
    }

    /**
     * 获取中间点的纵坐标
     */
    public float getMiddlePointY() {
        float data = getCurrentValue();
        // The negated comparison also rejects NaN, so negative, NaN or unavailable values all
        // return -1.
        if (!(data >= 0)) {
            return -1;
        }
        float defaultTop = getResources().getDimension(R.dimen.margin_15);
        float viewTop = getPaddingTop() + defaultTop;
        float viewBottom = height - getPaddingBottom();
        float viewHeight = viewBottom - viewTop;
        return viewTop + (1 - (data - minLevel) / (maxLevel - minLevel)) * viewHeight;
    }

    /**
     * 获取中间点的值
     */
    public float getCurrentValue() {
        // Only a list of exactly three values has a current value, its middle one; any other size
        // yields -1.
        if (!CollectionUtil.isNotEmpty(chartData) || chartData.size() != 3) {
            return -1;
        }
        return chartData.get(1);
    }


}
