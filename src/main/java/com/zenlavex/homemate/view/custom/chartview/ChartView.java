/*
 * Draws a 24-hour chart: evenly spaced horizontal level lines with labels on the left, hour
 * numbers along the bottom, and a curve through the values given per hour. onDraw runs drawChart
 * before drawLine because drawBottomLevel, reached from drawChart, fills the point map with each
 * hour's x position, which drawLine then reads. Values map to y between minLevel and maxLevel,
 * taken from the last and first label passed to setChartData. Neighbouring hours are joined by a
 * solid curve with a gradient fill beneath it. Hours separated by a gap get a dashed curve, and a
 * sole value is drawn as a dot.
 */
package com.zenlavex.homemate.view.custom.chartview;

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
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartView extends View {
    private float width;
    private float height;
    /**
     * Number of grid lines; every drawing loop spaces them by dividing the plot height by
     * levelCount - 1.
     */
    private int levelCount = 6;
    /**
     * Pixel width of the left label column; stays 50 until drawChart measures it from the first
     * label.
     */
    private float leftLevelWidth = 50;
    /**
     * Value at the top grid line (the first label) and at the bottom one (the last label); both
     * keep their previous values when setChartData gets a null label list.
     */
    private float maxLevel;
    private float minLevel;
    //图路径的粗细
    private float lineWidth;
    private float levelTextSize;
    private int levelLineColor;
    private float levelLineWidth;//虚线的高度
    private float bottomLevelHeight;
    private int startGreenColor;
    private int endGreenColor;
    private int chartLineColor;
    private int startColor;
    private int endColor;

    private List<Float> leftLevelText = new ArrayList<>();
    /**
     * Hour (0 to 23) to value; keys outside that range are never drawn.
     */
    private HashMap<Integer, Float> chartData = new HashMap<>();
    /**
     * Hour to the x pixel of that hour's slot centre, refilled on every draw by drawBottomLevel.
     */
    private HashMap<Integer, Float> point = new HashMap<>();
    //数据类型，5:光照等级
    private int dataType;

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        lineWidth = DisplayUtil.dipToPx(context, 1.5f);
        levelTextSize = DisplayUtil.spToPx(context, 12f);
        levelLineColor = context.getResources().getColor(R.color.gray);
        levelLineWidth = DisplayUtil.dipToPx(getContext(), 0.5f);
        bottomLevelHeight = DisplayUtil.dipToPx(context, 15f);
        // The default fill runs from this green at half opacity down to the same green fully
        // transparent.
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");
        chartLineColor = getResources().getColor(R.color.green);

        // Default fill colours until setChartLineColor replaces them.
        startColor = startGreenColor;
        endColor = endGreenColor;

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * A null map is ignored entirely. A negative levelCount becomes 0, which draws no grid and no
     * labels. The label list is kept by reference; when non-null it must hold at least one entry,
     * the first being the top (maximum) value and the last the bottom (minimum).
     */
    public void setChartData(HashMap<Integer, Float> data, int dataType, int levelCount, List<Float> leftLevleText) {
        if (data != null) {
            if (levelCount < 0) {
                levelCount = 0;
            }
            this.dataType = dataType;
            this.levelCount = levelCount;
            chartData.clear();
            chartData.putAll(data);
            this.leftLevelText = leftLevleText;
            if (leftLevleText != null) {
                maxLevel = leftLevleText.get(0);
                minLevel = leftLevleText.get(leftLevleText.size() - 1);
            }
            invalidate();
        }
    }

    /**
     * startColor and endColor set the fill gradient under solid segments; lineColor sets the curve
     * and the dot.
     */
    public void setChartLineColor(int startColor, int endColor, int lineColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.chartLineColor = lineColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on each draw and updated whenever it changes.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
        }
        // Nothing is drawn while the view has no size.
        if (width == 0 || height == 0) {
            return;
        }

        // Order is required: drawChart fills the hour x map that drawLine reads.
        drawChart(canvas);
        drawLine(canvas);
    }

    private void drawChart(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //设置边框的像素
        paint.setStrokeWidth(levelLineWidth);
        paint.setColor(levelLineColor);
        Paint levelPaint = new Paint();
        levelPaint.setAntiAlias(true);
        levelPaint.setColor(levelLineColor);
        levelPaint.setTextSize(levelTextSize);

        //根据左侧第一个数据的字串设置leftLevelWidth,默认宽度是50
        if (leftLevelText != null && leftLevelText.size() > 0) {
            // The column is as wide as its first label: for light data the top light-level string,
            // otherwise the first value with its decimals trimmed.
            if (dataType == 5) {
                leftLevelWidth = levelPaint.measureText(getResources().getString(R.string.light_level3_chart));
            } else {
                String text = leftLevelText.get(0) + "";
                String trimDecimal = AirQualityUtils.trimDecimal(text);
                leftLevelWidth = levelPaint.measureText(trimDecimal);
            }
        }
        float top = getPaddingTop();//折线图上边
        float bottom = getPaddingBottom();//折线图下边
        float left = getPaddingStart() + leftLevelWidth;//柱状图左，留出左侧level空间
        float right = width - getPaddingEnd();//柱状图右
        //设置虚线的测量boder到正常的布局和padding里
        top = top - levelLineWidth;
        //底部时间轴高度+虚线的高度
        bottom = height - bottom - levelLineWidth - bottomLevelHeight;

        //折线高度，从上到下的距离
        float heightLenth = bottom - top;
        //画左侧Level
        drawLeftLevel(canvas, levelPaint, left, top, bottom, heightLenth);
        //画底部时间轴,并计算各个folat值的横坐标点
        drawBottomLevel(canvas, levelPaint, left, right, bottom);


        //虚线的最左侧左边改为5
        float lineLeft = left + DisplayUtil.dipToPx(getContext(), 5);
        // 返回等分点
        for (int i = 0; i < levelCount; i++) {
            // Example: with a plot height of 200 and 6 levels the lines sit at top, top + 40, and
            // so on down to top + 200; only the last, at the bottom, is solid, the rest dashed 8
            // px on, 8 px off.
            float position = heightLenth / (levelCount - 1);
            float y = top + i * position;
            if (i != levelCount - 1) {// 虚线
                paint.setStyle(Paint.Style.STROKE);
                PathEffect effects = new DashPathEffect(new float[]{8, 8}, 0);
                paint.setPathEffect(effects);
            } else {// 实线
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
            }
            canvas.drawLine(lineLeft, y, right, y, paint);
        }
    }

    /**
     * 画左侧文字Level
     *
     * @param canvas
     * @param levelPaint
     * @param left       左侧文字的最左侧边
     * @param top
     * @param bottom
     * @param heightLenth 左侧高度
     */
    private void drawLeftLevel(Canvas canvas, Paint levelPaint, float left, float top, float bottom, float heightLenth) {

        // Without a label list nothing is labelled, even for light data, whose texts do not come
        // from the list.
        if (this.leftLevelText == null || this.leftLevelText.size() <= 0) {
            return;
        }

        //光照等级显示文字等级
        if (dataType == 5) {
            drawLightLeveLeft(canvas, levelPaint, left, top, bottom, heightLenth);
            return;
        }

        drawNumLeft(canvas, levelPaint, left, top, bottom, heightLenth);
    }

    /**
     * 画左侧文字Level
     *
     * @param canvas
     * @param levelPaint
     * @param left       左侧文字的最左侧边
     * @param top
     * @param bottom
     * @param heightLenth 左侧高度
     */
    private void drawNumLeft(Canvas canvas, Paint levelPaint, float left, float top, float bottom, float heightLenth) {
        // Stops at the shorter of levelCount and the label list, so extra labels are ignored and
        // missing ones leave rows unlabelled; label i sits on grid line i from the top.
        for (int i = 0; i < levelCount && i < leftLevelText.size(); i++) {
            String levelText = leftLevelText.get(i) + "";
            levelText = AirQualityUtils.trimDecimal(levelText);

            float position = heightLenth / (levelCount - 1);
            //y改为文字在中间

            float y = top + i * position;
            Paint.FontMetrics fontMetrics = levelPaint.getFontMetrics();
            float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float textWidth = levelPaint.measureText(levelText);
            // Centres the text in the column that ends at left. Example: left 80, column 30 wide,
            // text 20 wide gives x = 80 - 30 + 15 - 10 = 55, so the text spans 55 to 75 around 65.
            float x = left - leftLevelWidth + leftLevelWidth / 2 - textWidth / 2;
            // Adding a quarter of the font height lowers the baseline so that the text sits
            // roughly centred on its grid line.
            canvas.drawText(levelText + "", x, y + fontHeight / 4, levelPaint);
        }
    }


    /**
     * 画左侧文字Level
     *
     * @param canvas
     * @param levelPaint
     * @param left       左侧文字的最左侧边
     * @param top
     * @param bottom
     * @param heightLenth 左侧高度
     */
    private void drawLightLeveLeft(Canvas canvas, Paint levelPaint, float left, float top, float bottom, float heightLenth) {

        // Only rows 0 to 2 get text, from top to bottom the three light-level strings; any further
        // rows draw an empty string.
        for (int i = 0; i < levelCount; i++) {

            String levelText = "";
            if (i == 0) {
                levelText = getResources().getString(R.string.light_level3_chart);//舒适
            } else if (i == 1) {
                levelText = getResources().getString(R.string.light_level2_chart);//一般
            } else if (i == 2) {
                levelText = getResources().getString(R.string.light_level1_chart);//差
            }

            float position = heightLenth / (levelCount - 1);
            //y改为文字在中间

            float y = top + i * position;
            Paint.FontMetrics fontMetrics = levelPaint.getFontMetrics();
            float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float textWidth = levelPaint.measureText(levelText);
            float x = left - leftLevelWidth + leftLevelWidth / 2 - textWidth / 2;
            canvas.drawText(levelText + "", x, y + fontHeight / 4, levelPaint);
        }
    }


    /**
     * 画底部Level时间，只有整点显示
     *
     * @param canvas
     * @param levelPaint
     * @param left
     * @param right
     * @param bottom
     */
    private void drawBottomLevel(Canvas canvas, Paint levelPaint, float left, float right, float bottom) {
        float cubeWidth = right - left;//总宽度
        // Each hour owns one of 24 equal slots; the text-width terms cancel, so the stored x is
        // the slot centre. Example: left 60, right 300 gives slots 10 wide and hour 3 at 60 + 30 +
        // 5 = 95.
        float singleWidth = cubeWidth / 24.f;//每个方块的宽度
        for (int i = 0; i < 24; i++) {
            String showText = i + "";
            float currentRight = left + i * singleWidth + singleWidth / 2 - levelPaint.measureText(showText) / 2;
            //记录下这个位置x的点按照文字居中算
            float point_x = currentRight + levelPaint.measureText(showText) / 2;
            point.put(i, point_x);

            // All 24 positions are stored, but only even hours are labelled, with the baseline
            // bottomLevelHeight below the plot bottom.
            if (i % 2 == 0) {//显示偶数的
                canvas.drawText(showText, currentRight, bottom + bottomLevelHeight, levelPaint);
            }
        }
    }

    /**
     * 画各点之间的连线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        Paint linePaint = null;
        // Becomes false once any segment has been drawn.
        boolean isFirst = true;
        for (Integer key = 0; key < 24; key++) {
            //当前key的value
            Float currentV = chartData.get(key);
            if (currentV != null) {
                //寻找下一个的key
                Float nextV = null;
                //后续有数据的点
                int realKey = key + 1;
                // temp keeps key + 1 so that the search result can tell an adjacent hour from one
                // after a gap.
                int temp = realKey;
                // Scans forward for the nearest later hour with a value; nextV stays null when
                // there is none.
                for (int i = realKey; i < 24; i++) {
                    Float temp_v = chartData.get(i);
                    //如果有值就记录值和key
                    if (temp_v != null) {
                        nextV = temp_v;
                        realKey = i;
                        break;

                    }
                }
                linePaint = new Paint();
                linePaint.setStrokeWidth(lineWidth);
                linePaint.setAntiAlias(true);
                linePaint.setColor(chartLineColor);
                linePaint.setStyle(Paint.Style.STROKE);
                if (nextV != null) {
                    // Recomputes the same plot bounds that drawChart uses, so the curve lines up
                    // with the grid.
                    float top = getPaddingTop();//折线图上边
                    float bottom = getPaddingBottom();//折线图下边
                    //设置虚线的测量boder到正常的布局和padding里
                    top = top - levelLineWidth;
                    //底部时间轴高度+虚线的高度
                    bottom = height - bottom - levelLineWidth - bottomLevelHeight;

                    //折线高度，从上到下的距离
                    float heightLenth = bottom - top;

                    //找到当前点和下一个点的x，y坐标
                    float startX = point.get(key);
                    // Maps a value linearly from minLevel at the bottom to maxLevel at the top.
                    // Example: range 0 to 100, value 75, top 10, height 200 gives y = 10 + 0.25 *
                    // 200 = 60.
                    float startY = top + (1 - (currentV - minLevel) / (maxLevel - minLevel)) * heightLenth;

                    float endX = point.get(realKey);
                    float endY = top + (1 - (nextV - minLevel) / (maxLevel - minLevel)) * heightLenth;

                    //贝塞尔曲线中间过渡的点
                    int middle = (int) ((startX + endX) / 2);
                    Point p1 = new Point(middle, (int) startY);
                    Point p2 = new Point(middle, (int) endY);
                    Path path = new Path();

                    path.moveTo(startX, startY);
                    path.cubicTo(p1.x, p1.y, p2.x, p2.y, endX, endY);

                    //画虚线
                    if (realKey != temp) {
                        linePaint.setStyle(Paint.Style.STROKE);
                        PathEffect effects = new DashPathEffect(new float[]{8, 8}, 0);
                        linePaint.setPathEffect(effects);
                        canvas.drawPath(path, linePaint);
                    } else {
                        //不需要虚线，表示后续连续且有值，填充背景色
                        linePaint.setStyle(Paint.Style.STROKE);
                        //线条不需要虚线
                        linePaint.setPathEffect(null);
                        canvas.drawPath(path, linePaint);

                        //画背景,渐变色
                        Path fillPath = new Path();
                        fillPath.moveTo(startX, startY);
                        fillPath.cubicTo(p1.x, p1.y, p2.x, p2.y, endX, endY);
                        fillPath.lineTo(endX, bottom);
                        fillPath.lineTo(startX, bottom);
                        fillPath.lineTo(startX, startY);

                        Paint fillPaint = new Paint();
                        fillPaint.setStyle(Paint.Style.FILL);
                        //渐变色
                        LinearGradient mGradient = new LinearGradient(
                                0,
                                0,
                                0,
                                height,
                                new int[]{startColor, endColor},
                                null,
                                Shader.TileMode.CLAMP
                        );
                        // The gradient spans the whole view height from top to bottom, so each
                        // segment's fill colour depends on its absolute y, not on the segment
                        // itself.
                        fillPaint.setShader(mGradient);
                        canvas.drawPath(fillPath, fillPaint);
                    }
                    isFirst = false;
                } else {
                    // Any earlier value would already have drawn a segment to this one, so if
                    // isFirst is still true and no later value exists, this is the only value in
                    // the chart.
                    if (isFirst) {
                        float top = getPaddingTop();//折线图上边
                        float bottom = getPaddingBottom();//折线图下边
                        //设置虚线的测量boder到正常的布局和padding里
                        top = top - levelLineWidth;
                        //底部时间轴高度+虚线的高度
                        bottom = height - bottom - levelLineWidth - bottomLevelHeight;

                        //折线高度，从上到下的距离
                        float heightLenth = bottom - top;
                        //只有一个点的情况，画点
                        float startX = point.get(key);
                        float startY = top + (1 - (currentV - minLevel) / (maxLevel - minLevel)) * heightLenth;

                        // Drawn filled in the line colour with a radius of 4 raw pixels.
                        linePaint.setStyle(Paint.Style.FILL);
                        //画一个点
                        canvas.drawCircle(startX, startY, 4, linePaint);
                    }
                }

            }
        }
    }
}
