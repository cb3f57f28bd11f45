/*
 * Draws one cell of a horizontally scrolled line chart. For each LineBean it places the current
 * value at the cell's centre and curves towards the previous and next values, placed at the
 * centres of neighbouring cells one width away. Values are fractions of the content height, with 1
 * at the top and 0 at the bottom. drawSingleLine computes the points and passes them to drawLine,
 * drawLayer and drawCircle in that order, so the circle is painted over the curve and fill. onDraw
 * sets the height field that all three read before any of them runs.
 */
package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartViewItem extends View {

    //折线画笔
    private Paint linePaint;
    //渐变层画笔
    private Paint layerPaint;
    //圆点画笔
    private Paint circlePaint;

    private boolean isCheck;
    private boolean isEmpty;

    /**
     * Derived from line_width in init: with a 1.2 dp line, the checked radius is 3 dp and the
     * normal radius 1.8 dp.
     */
    private float bigCircle_radius, normalCircle_radius;

    //控件View高度
    private float height;

    private float line_width = 4.0f;

    private ArrayList<LineBean> lineBeanArrayList = new ArrayList<>();

    private Context mContext;

    public ChartViewItem(Context context) {
        super(context);
        init(context);
    }

    public ChartViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        line_width = DisplayUtil.dipToPx(mContext, 1.2f);
        bigCircle_radius = line_width * 2.5f;
        normalCircle_radius = line_width * 1.5f;

        linePaint = new Paint();
        linePaint.setStrokeWidth(line_width);
        linePaint.setAntiAlias(true);
        // 渐变层
        layerPaint = new Paint();
        layerPaint.setStyle(Paint.Style.FILL);
        layerPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        // Skips the redraw when the state is unchanged.
        if (check == isCheck) {
            return;
        }
        isCheck = check;
        invalidate();
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        invalidate();
    }

    /**
     * 画折线 分两种 1 左右两个图表 2 左右一个图表
     *
     * @param canvas view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before drawScrollLine, because the drawing helpers all read height.
        height = getHeight() - getPaddingTop() - getPaddingBottom();

        // An empty item draws nothing, though height is still refreshed above.
        if (isEmpty) return;
        drawScrollLine(canvas);
    }


    private void drawScrollLine(Canvas canvas) {
        int offset = getPaddingTop();
        int width = getWidth();
        for (int i = 0; i < lineBeanArrayList.size(); i++) {
            drawSingleLine(canvas, lineBeanArrayList.get(i), offset, width);
        }
    }

    /**
     * 画折线 来自历史界面 单图表
     *
     * @param canvas view
     * @param lineBean
     * @param offset
     * @param width
     */
    private void drawSingleLine(Canvas canvas, LineBean lineBean, int offset, int width) {
        Float y1 = lineBean.getDataBean().getPreData();//历史数据前一时间点
        Float y2 = lineBean.getDataBean().getCurrentData();//当前点
        Float y3 = lineBean.getDataBean().getNextData();//后一点
        if (y2 == null) {
            return;
        }

        Point point1, point2, point3;
        // A value v maps to Y = (1 - v) * height + offset, so 1 is the top of the content area and
        // 0 its bottom. With height 200, offset 10 and v 0.25, Y is 160.
        point2 = new Point(width / 2, (int) ((1 - y2) * height) + offset);//中间点
        // A missing neighbour collapses onto the centre point at the same height, giving its
        // half-curve zero length. drawLine skips that half, but drawLayer still includes it.
        point1 = new Point(y1 == null ? width / 2 : -width / 2,
                (int) ((1 - (y1 == null ? y2 : y1)) * height) + offset);//前一点
        point3 = new Point(y3 == null ? width / 2 : width / 2 + width,
                (int) ((1 - (y3 == null ? y2 : y3)) * height) + offset);//后一点
        int anchor1X, anchor2X;
        //贝塞尔曲线锚点
        anchor1X = (point1.x + point2.x) / 2;
        anchor2X = (point2.x + point3.x) / 2;

        Point anchor1 = new Point(anchor1X, point1.y);//中间点和前一点中间 锚点1
        Point anchor2 = new Point(anchor1X, point2.y);
        Point anchor3 = new Point(anchor2X, point2.y);
        Point anchor4 = new Point(anchor2X, point3.y);//中间点和后一点中间 锚点2

        // Each curve crosses a cell edge at t = 0.5, at the mean of the two heights, which is also
        // where an equal-width neighbour's curve ends, so adjacent cells join. The rest of each
        // curve extends past the view's edges.
        drawLine(canvas, offset, lineBean, point1, anchor1, anchor2, point2, point2, anchor3, anchor4, point3);
        drawLayer(canvas, offset, lineBean, point1, anchor1, anchor2, point2, point2, anchor3, anchor4, point3);

        drawCircle(canvas, offset, lineBean, point2.x, point2.y);
    }

    /**
     * 画折线 贝塞尔曲线 根据历史生成一条 折线
     * @param canvas
     * @param offset
     * @param lineBean
     * @param point1 第一个点
     * @param anchor1 第一个锚点
     * @param anchor2 第二个锚点
     * @param point2 第二个点
     */
    private void drawLine(Canvas canvas, float offset, LineBean lineBean, Point point1, Point anchor1, Point anchor2, Point point2, Point point22, Point anchor3, Point anchor4, Point point3) {
        // The line colour varies with Y, not X: the bean's colours spread from the top of the
        // content area to its bottom, using its stops, or even spacing when the stops are null.
        Shader mShader = new LinearGradient(0, offset, 0, offset + height,
                lineBean.getColors(), lineBean.getPosition(), Shader.TileMode.CLAMP);
        linePaint.setShader(mShader);
        // Reset to STROKE on each call, because the single-point branch below leaves the paint set
        // to FILL.
        linePaint.setStyle(Paint.Style.STROKE);
        Path line1 = new Path();
        Path line2 = new Path();
        line1.moveTo(point1.x, point1.y);
        line1.cubicTo(anchor1.x, anchor1.y, anchor2.x, anchor2.y, point2.x, point2.y);
        line2.moveTo(point22.x, point22.y);
        line2.cubicTo(anchor3.x, anchor3.y, anchor4.x, anchor4.y, point3.x, point3.y);
        if (lineBean.getDataBean().getPreData() != null)//有前一时间点数据时画左半段
            canvas.drawPath(line1, linePaint);
        if (lineBean.getDataBean().getNextData() != null)//有后一时间点数据时画右半段
            canvas.drawPath(line2, linePaint);

        // With neither neighbour present, a filled dot in the gradient colours is the only mark
        // for the value.
        if (lineBean.getDataBean().getPreData() == null && lineBean.getDataBean().getNextData() == null) {//前一时间点 后一时间点都没有数据，说明只有一个值 单点
            linePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeWidth(line_width / 2);
            canvas.drawCircle(point2.x, point2.y, normalCircle_radius, linePaint);
        }

    }

    /**
     * 划折线被圈住的部分 渐变区域
     * @param canvas
     * @param offset
     * @param lineBean
     * @param point1
     * @param anchor1
     * @param anchor2
     * @param point2
     */
    private void drawLayer(Canvas canvas, float offset, LineBean lineBean, Point point1, Point anchor1, Point anchor2, Point point2, Point point22, Point anchor3, Point anchor4, Point point3) {
        layerPaint.setStyle(Paint.Style.FILL);
        Shader shader = new LinearGradient(0, offset, 0, offset + height, lineBean.getLayerColors(), lineBean.getLayerPosition(), Shader.TileMode.CLAMP);
        layerPaint.setShader(shader);
        Path layerPath1 = new Path();
        layerPath1.moveTo(point1.x, point1.y);
        layerPath1.cubicTo(anchor1.x, anchor1.y, anchor2.x, anchor2.y, point2.x, point2.y);
        // The path has two contours. The first is the left half-curve, closed by a straight edge
        // when filled. The second is the right half-curve, which runs down to the bottom at
        // point3.x, along the bottom to point1.x and up to point1.
        layerPath1.moveTo(point22.x, point22.y);
        layerPath1.cubicTo(anchor3.x, anchor3.y, anchor4.x, anchor4.y, point3.x, point3.y);
        layerPath1.lineTo(point3.x, height + offset);
        layerPath1.lineTo(point1.x, height + offset);
        layerPath1.lineTo(point1.x, point1.y);
        canvas.drawPath(layerPath1, layerPaint);

    }

    /**
     * 划中间点 实心圆
     * @param canvas
     * @param offset
     * @param lineBean
     * @param x
     * @param y
     */
    private void drawCircle(Canvas canvas, float offset, LineBean lineBean, float x, float y) {
        // Beans with drawCircle false get no marker.
        if (!lineBean.isDrawCircle()) {
            return;
        }
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setShader(null);

        circlePaint.setStrokeWidth(line_width);
        // The white centre is drawn first, so the ring or checked disc drawn next sits on a white
        // background.
        canvas.drawCircle(x, y, normalCircle_radius, circlePaint);//先画白色中心点免得 档点击的时候1，挡住线  2.白色背景

        //画空心
        circlePaint.setStyle(Paint.Style.STROKE);
        // The gradient range starts 1.2 checked radii above the content top, beyond the top edge
        // of a checked circle centred on that edge.
        Shader mShader = new LinearGradient(0, offset - bigCircle_radius * 1.2f, 0, offset + height,
                lineBean.getColors(), lineBean.getPosition(), Shader.TileMode.CLAMP);
        circlePaint.setShader(mShader);
        if (isCheck) {
            circlePaint.setStyle(Paint.Style.FILL);
            // 选中时画渐变实心大圆
            canvas.drawCircle(x, y, bigCircle_radius, circlePaint);
            circlePaint.setStyle(Paint.Style.STROKE);
        } else {
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(line_width / 2);//渐变和空心
            // When unchecked, a half-width gradient ring is drawn around the white centre.
            canvas.drawCircle(x, y, normalCircle_radius, circlePaint);
        }
    }

    /**
     * 历史界面 传入绘制对象
     * @param data
     */
    public void setLineBeanArrayList(List<LineBean> data) {
        // Null is ignored. Otherwise the beans are copied into this view's own list, so clearing
        // or refilling the list passed in has no effect until it is set again.
        if (data != null) {
            lineBeanArrayList.clear();
            lineBeanArrayList.addAll(data);
            invalidate();
        }
    }
}
