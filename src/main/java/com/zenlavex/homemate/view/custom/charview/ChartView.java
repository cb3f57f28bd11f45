/*
 * Draws a 24-hour line chart with a value scale on the left, hour labels along the bottom and a
 * curve through the values supplied per hour through setChartData. onDraw caches the view size,
 * then calls drawChart for the grid and labels. Inside drawChart, drawBottomLevel fills the point
 * map with each hour's X centre, and drawLine reads that map afterwards, so the grid must be drawn
 * before the line on every pass. Both passes use the same padding arithmetic for vertical
 * positions: minLevel maps to the bottom grid line and maxLevel to the top one.
 */
package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DisplayUtil;

import java.util.HashMap;

public class ChartView extends View {

    /** 最大刻度 */
    private float maxLevel = 500.0f;
    /** 最小刻度 */
    private float minLevel = 0.0f;
    /** 左侧刻度尺字体大小 */
    private float levelTextSize;
    /** 刻度尺线及字体颜色 */
    private int levelLineColor;
    /** 刻度尺线宽 */
    private float levelLineWidth;
    /** 刻度尺线个数 */
    private int levelCount = 6;
    /** 底部时间刻度尺高度 */
    private float bottomLevelHeight;
    /** 折线宽度 */
    private float lineWidth;

    /** 折线渐变层 颜色 */
    private int startGreenColor;
    private int endGreenColor;
    /** 最大刻度值的宽度，用于定位左侧刻度尺文字*/
    private float leftLevelWidth;
    /** 按小时设置的图表数据 */
    private HashMap<Integer, Float> chartData = new HashMap<>();
    /** 每个时刻刻度的X坐标 */
    private HashMap<Integer, Float> point = new HashMap<>();
    /** View宽高 */
    private float width, height;

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        lineWidth = DisplayUtil.dipToPx(context, 1.5f);
        levelTextSize = DisplayUtil.spToPx(context, 12);
        levelLineColor = context.getResources().getColor(R.color.gray);
        levelLineWidth = DisplayUtil.dipToPx(getContext(), 0.5f);
        bottomLevelHeight = DisplayUtil.dipToPx(context, 15);
        // In #AARRGGBB form these give a half-transparent start and a fully transparent end of the
        // same colour, used for the fill under the curve.
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //获取View宽高
        if (width != getWidth() || height != getHeight()){
            // Size is read again whenever it differs from the cached dimensions, so it follows
            // every laid-out pass.
            width = getWidth();
            height = getHeight();
        }
        // Nothing is drawn until layout gives the view a non-zero size.
        if(width == 0 || height == 0){
            return;
        }

        //绘制表格，包括刻度尺、底部时间
        drawChart(canvas);

        //绘制折线
        drawLine(canvas);
    }

    /**
     * 绘制表格
     *
     * @param canvas 画布
     */
    private void drawChart(Canvas canvas) {
        //刻度尺尺画笔
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true); // 消除锯齿
        linePaint.setStrokeWidth(levelLineWidth); // 设置线宽
        linePaint.setColor(levelLineColor); // 设置颜色
        //字体画笔
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true); // 消除锯齿
        textPaint.setColor(levelLineColor);
        textPaint.setTextSize(levelTextSize);

        //测量 图表距离左侧的宽度
        leftLevelWidth = textPaint.measureText(maxLevel + "");

        //从控件左边距算起
        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();
        float leftPadding = leftLevelWidth + getPaddingStart();
        float rightPadding = width - getPaddingEnd();
        // paddingTop becomes the Y of the top grid line, raised by one line width. paddingBottom
        // becomes the Y of the bottom grid line, leaving bottomLevelHeight below it for the hour
        // labels. drawLine repeats this arithmetic, so both places must change together.
        paddingTop -= levelLineWidth;
        paddingBottom = height - paddingBottom - levelLineWidth - bottomLevelHeight;
        float chartHeight = paddingBottom - paddingTop;

        //绘制刻度值
        drawLeftLevel(canvas, textPaint, leftPadding, paddingTop, paddingBottom, chartHeight);
        //绘制底部刻度值
        drawBottomLevel(canvas, textPaint, leftPadding, rightPadding, paddingBottom);

        float startX = DisplayUtil.dipToPx(getContext(), 5);
        for (int i = 0; i < levelCount; i++) {
            // Lines are evenly spaced: with levelCount 6 there are five gaps of chartHeight / 5,
            // from paddingTop down to the bottom line. levelCount must be at least 2 for this
            // spacing to work.
            float startY = paddingTop + i * (chartHeight / (levelCount - 1));
            if (i == levelCount - 1) {//最底部为实线
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setPathEffect(null);
            } else {//虚线
                linePaint.setStyle(Paint.Style.STROKE);
                PathEffect pathEffect = new DashPathEffect(new float[]{8, 8}, 0);
                linePaint.setPathEffect(pathEffect);
            }
            // Grid lines start 5 dp to the right of the label column and run to the end padding.
            canvas.drawLine(leftPadding + startX, startY, rightPadding, startY, linePaint);

        }
    }

    /**
     * 绘制刻度值
     *
     * @param canvas      画布
     * @param paint       画笔
     * @param startX      起点X
     * @param paddingTop  距离顶部距离
     * @param paddingEnd  距离底部距离
     * @param chartHeight 区域高度
     */
    private void drawLeftLevel(Canvas canvas, Paint paint, float startX, float paddingTop, float paddingEnd, float chartHeight) {
        // With maxLevel 500, minLevel 0 and levelCount 6, space is 100. Labels read 500.0, 400.0 …
        // 0.0 from top to bottom, each on the grid line with the same index.
        float space = (maxLevel - minLevel) / (levelCount - 1);
        for (int i = 0; i < levelCount; i++) {
            float progress = maxLevel - space * i;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float ceil = (float) Math.ceil(fm.descent - fm.ascent);
            float valueWidth = paint.measureText(progress + "");
            // startX - leftLevelWidth equals the start padding, so this X centres the label in the
            // label column. Adding a quarter of the text height to the line's Y drops the baseline
            // below the line, so the text sits roughly centred on it.
            canvas.drawText(progress + "", startX - leftLevelWidth + (leftLevelWidth / 2 - valueWidth / 2), paddingTop + (chartHeight / (levelCount - 1) * i) + ceil / 4f, paint);
        }
    }

    /**
     * 绘制底部时间刻度值
     * @param canvas 画布
     * @param paint 画笔
     * @param start 起点X
     * @param end 终点X
     * @param bottomPadding 底部padding距离
     */
    private void drawBottomLevel(Canvas canvas, Paint paint, float start, float end, float bottomPadding) {
        // The width between the label column and the end padding is split into 24 equal slots, one
        // per hour.
        float space = (end - start) / 24; //24代表小时
        for (int i = 0; i < 24; i++) {//循环24个小时点
            String progress = i + "";
            float valueWidth = paint.measureText(progress);
            float startX = i * space + start + (space / 2 - valueWidth / 2);
            // Stores the slot centre: startX + valueWidth / 2 equals i * space + start + space /
            // 2. With space 20, hour 3 maps to start + 70.
            point.put(i, startX + valueWidth / 2);
            // Every hour gets a position, but only even hours get a label.
            if (i % 2 == 0) {
                // The baseline sits bottomLevelHeight below the bottom grid line, inside the strip
                // reserved for labels.
                canvas.drawText(progress, startX, bottomLevelHeight + bottomPadding, paint);
            }
        }
    }

    /**
     * 绘制折线点
     *
     * @param canvas 画布
     */
    private void drawLine(Canvas canvas) {
        // Becomes true once any segment is drawn.
        boolean isHaveValue = false;
        for (int i = 0; i < 24; i++) {
            Float data = chartData.get(i);

            if (data != null) {
                int nextIndex = -1;
                Float hourNextData = null;
                // Finds the nearest later hour that has a value, skipping empty hours, so a gap
                // still gets a joining segment.
                for (int nextI = i + 1; nextI < 24; nextI++) {
                    Float next = chartData.get(nextI);
                    if (next != null) {
                        nextIndex = nextI;
                        hourNextData = next;
                        break;
                    }
                }

                float startX, startY, stopX, stopY;
                Paint bottomPaint = new Paint();
                bottomPaint.setStrokeWidth(lineWidth);
                bottomPaint.setAntiAlias(true);
                bottomPaint.setColor(getResources().getColor(R.color.green));
                bottomPaint.setStyle(Paint.Style.STROKE);
                if (hourNextData != null) {

                    float paddingTop = getPaddingTop();
                    float paddingBottom = getPaddingBottom();
                    paddingTop -= levelLineWidth;
                    paddingBottom = height - paddingBottom - levelLineWidth - bottomLevelHeight;
                    float chartHeight = paddingBottom - paddingTop;

                    //当前时间点的X刻度
                    startX = point.get(i);
                    // Maps the value linearly into the chart area. With the defaults, 250 gives 1
                    // - 0.5, which lands halfway down chartHeight.
                    startY = paddingTop + (1 - ((data - minLevel) / (maxLevel - minLevel))) * chartHeight;
                    //下一时间点的X刻度
                    stopX = point.get(nextIndex);
                    stopY = paddingTop + (1 - ((hourNextData - minLevel) / (maxLevel - minLevel))) * chartHeight;
                    //中间锚点
                    float middle = (startX + stopX) / 2;
                    // Both control points sit at the horizontal midpoint, one at each end's
                    // height. The curve therefore leaves and arrives flat and bends in between.
                    // The int casts drop fractions.
                    int anchor1X = (int) (middle);
                    int anchor1Y = (int) startY;
                    int anchor2X = (int) (middle);
                    int anchor2Y = (int) stopY;

                    Point anchor1 = new Point(anchor1X, anchor1Y);
                    Point anchor2 = new Point(anchor2X, anchor2Y);

                    Path path = new Path();
                    path.moveTo(startX, startY);
                    //绘制贝塞尔曲线，锚点在当前点与下一点的中间位置，分别上下移
                    path.cubicTo(anchor1.x, anchor1.y, anchor2.x, anchor2.y, stopX, stopY);
                    isHaveValue = true;

                    // The hours between the two values are missing, so this segment is dashed and
                    // gets no fill.
                    if (nextIndex != i + 1) {//非连续点，取消渐变层，折线改为虚线
                        bottomPaint.setStyle(Paint.Style.STROKE);
                        PathEffect pathEffect = new DashPathEffect(new float[]{8, 8}, 0);
                        bottomPaint.setPathEffect(pathEffect);
                        canvas.drawPath(path, bottomPaint);
                    } else {
                        //连续点实线
                        bottomPaint.setStyle(Paint.Style.STROKE);
                        bottomPaint.setPathEffect(null);
                        canvas.drawPath(path, bottomPaint);

                        Path layerPath = new Path();
                        layerPath.moveTo(startX, startY);
                        layerPath.cubicTo(anchor1.x, anchor1.y, anchor2.x, anchor2.y, stopX, stopY);
                        //底部两个点，成一个矩形，用来做渐变效果
                        layerPath.lineTo(stopX, paddingBottom);
                        layerPath.lineTo(startX, paddingBottom);
                        layerPath.lineTo(startX, startY);
                        Paint layerPaint = new Paint();
                        layerPaint.setStyle(Paint.Style.FILL);
                        //绘制渐变色，矩形框垂直渐变
                        Shader shader = new LinearGradient(0, 0, 0, height, new int[]{startGreenColor, endGreenColor}, null, Shader.TileMode.CLAMP);
                        layerPaint.setShader(shader);
                        canvas.drawPath(layerPath, layerPaint);
                    }

                } else if (!isHaveValue) {
                    //一段都没有，画中间点
                    float paddingTop = getPaddingTop();
                    float paddingBottom = getPaddingBottom();
                    paddingTop -= levelLineWidth;
                    paddingBottom = height - paddingBottom - levelLineWidth - bottomLevelHeight;
                    float chartHeight = paddingBottom - paddingTop;
                    startX = point.get(i);
                    startY = paddingTop + (1 - ((data - minLevel) / (maxLevel - minLevel))) * chartHeight;
                    bottomPaint.setStyle(Paint.Style.FILL);
                    // Radius 4 is in pixels and is not scaled by density.
                    canvas.drawCircle(startX, startY, 4, bottomPaint);//圆中心点
                }
            }
        }
    }

    /**
     * 更新数据
     * @param data Map<Integer,Float>
     */
    public void setChartData(HashMap<Integer, Float> data) {
        // A null map is ignored and the current data stays. Otherwise the entries are copied into
        // chartData, so later changes to the caller's map have no effect until setChartData is
        // called again.
        if (data != null) {
            chartData.clear();
            chartData.putAll(data);
            invalidate();
        }
    }

}
