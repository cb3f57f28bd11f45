/*
 * Draws one segment of a horizontal day-long time ruler: an axis line along the top, evenly spaced
 * ticks with edge labels, and bars along the bottom for recorded time slots. setDivisor must run
 * before drawing, because it fixes the slice of the day (startOffset to endOffset) that drawSlots
 * uses to map slot times to x positions. onDraw paints the axis, then the slot bars, then the
 * ticks, and only for positions 1 to slotCount - 2, so the first and last positions stay blank.
 * Slot data is copied in by setVedioTimeSlot, and setViewHeight requests a redraw.
 */
package com.zenlavex.homemate.device.fenrofen.timeruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class RulerItemView extends View {

    private String logTag;

    /*刻度线*/
    private Paint tickPaint;//画笔模具
    private int rulerColor;//刻度颜色
    private int tickStrokeWidth;//刻度宽度
    private int tickLength;//刻度长度
    /**
     * Start of the slice of the day this segment covers, in the units of
     * TimeUtils.SECONDS_PER_DAY; it stays 0 until setDivisor runs.
     */
    private float startOffset;
    /**
     * End of that slice; endOffset - startOffset is the span that drawSlots spreads across the
     * full view width.
     */
    private float endOffset;
    /*边缘*/
    private Paint edgePaint;
    private int edgeStrokeWidth;
    private int edgeHeight;
    /*标尺项高度*/
    public int itemHeight;

    /**
     * Segment index; positions 0 and slotCount - 1 draw nothing in onDraw.
     */
    private int position;
    /*线*/
    private Paint axisPaint;
    private int axisStrokeWidth;
    /*文本*/
    private TextPaint textPaint;
    private int textSize;
    private int bottomMargin;

    private Paint backgroundPaint;
    private int barHeight;
    private RectF barRect;

    /**
     * Number of equal gaps across the width, which gives divisionCount + 1 tick positions counting
     * both edges.
     */
    private int divisionCount;
    /**
     * 步长，格子数量
     */
    private int slotCount;//24
    /**
     * 时间格式
     */
    private String timeFormat;

    /**
     * 历史视频时间段
     */
    private List<AlarmTimeSlot> vedioTimeSlots = new ArrayList<>();

    public RulerItemView(Context context) {
        this(context, null);
    }

    public RulerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are converted from dp to px before initPaints reads them, so this order must hold.
     */
    public RulerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logTag = getClass().getSimpleName();
        tickPaint = new Paint();
        rulerColor = ContextCompat.getColor(getContext(), R.color.rule_black);
        tickStrokeWidth = DensityUtils.dpToPx(1);
        tickLength = DensityUtils.dpToPx(3);

        edgePaint = new Paint();
        edgeStrokeWidth = DensityUtils.dpToPx(1);
        edgeHeight = DensityUtils.dpToPx(16);
        itemHeight = DensityUtils.dpToPx(63);

        axisPaint = new Paint();
        axisStrokeWidth = DensityUtils.dpToPx(1);

        textPaint = new TextPaint();
        textSize = DensityUtils.dpToPx(10);

        bottomMargin = DensityUtils.dpToPx(16);
        barHeight = DensityUtils.dpToPx(2);
        barRect = new RectF();

        divisionCount = 6;
        slotCount = 24;
        timeFormat = "HH:mm";

        initPaints();
    }

    private void initPaints() {
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(rulerColor);
        tickPaint.setStrokeWidth(tickStrokeWidth);

        edgePaint.setAntiAlias(true);
        edgePaint.setColor(rulerColor);
        edgePaint.setStrokeWidth(edgeStrokeWidth);

        textPaint.setAntiAlias(true);
        textPaint.setColor(rulerColor);
        textPaint.setTextSize(textSize);
        textPaint.setAlpha(255);

        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(2);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.rule_bg_color));
        backgroundPaint.setAlpha(255);

        axisPaint.setAntiAlias(true);
        axisPaint.setColor(rulerColor);
        axisPaint.setStrokeWidth(axisStrokeWidth);
    }

    /**
     * x advances by width / divisionCount per tick; with width 300 and divisionCount 6, the left
     * edge is at 0, mid ticks at 50 to 250, and the right edge at 300.
     */
    private void drawTicks(Canvas canvas) {
        float widthNum = (float) getWidth() / divisionCount;
        float currentWdith = 0f;
        //开始画刻度
        for (int i = 0; i < divisionCount + 1; i++) {
            if (i == 0 || i == divisionCount) {
                //edge
                float startY = axisStrokeWidth;
                if (i == 0) {
                    canvas.drawLine(currentWdith, startY, currentWdith, edgeHeight - startY, edgePaint);
                    currentWdith += widthNum;

                    // Label for this segment's start, formatted by TimeUtils from the segment
                    // index and the number of drawn segments.
                    String text = TimeUtils.formatDuration(position - 1, slotCount - 2, timeFormat);
                    Log.i(logTag, "分钟：" + text);
                    // The text is centred on x = 0, so its left half lies outside this view's
                    // bounds.
                    canvas.drawText(text, (-textPaint.measureText(text) / 2), edgeHeight + textSize, textPaint);
                }
                // The right edge and its end-of-day label are drawn only on the last drawn
                // segment; on other segments the next segment's left edge and label mark that
                // point.
                if (i == divisionCount && position == slotCount - 2) {
                    canvas.drawLine(currentWdith, startY, currentWdith, edgeHeight + startY, edgePaint);
                    currentWdith += widthNum;

                    // A format longer than five characters, such as "HH:mm:ss", gets the seconds
                    // form of the label.
                    String text = timeFormat.length() > 5 ? "24:00:00" : "24:00";
                    canvas.drawText(text, currentWdith - textPaint.measureText(text), edgeHeight + textSize, textPaint);
                }
            } else {
                //mid
                float startY = axisStrokeWidth;
                float stopY = startY + tickLength;
                canvas.drawLine(currentWdith, startY, currentWdith, stopY, tickPaint);
                currentWdith = (currentWdith + widthNum);
            }
        }
    }

    // region Axis

    private void drawAxis(Canvas canvas) {
        int width = getWidth();
        // The line sits at half the stroke width, so the full stroke stays inside the top of the
        // view.
        canvas.drawLine(0.0F, (float) (axisStrokeWidth / 2), (float) width, (float) (axisStrokeWidth / 2), axisPaint);
    }

    // endregion

    // region Slot

    public void drawSlot(int color, Canvas canvas, RectF rect) {
        // Fills the rectangle with backgroundPaint.
        canvas.drawRect(rect, backgroundPaint);
    }

    /**
     * Branches are tried in order, so a slot that passes the isWithinSlot check fills the whole
     * width even if its start or end also falls in range. Times map to x as (time - startOffset) *
     * width / (endOffset - startOffset).
     */
    private void drawSlots(Canvas canvas) {
        //根据时间刻度画视频段
        for (AlarmTimeSlot slot : vedioTimeSlots) {
            boolean isInclude = TimeUtils.isWithinSlot(slot, startOffset, endOffset);
            boolean isStart = TimeUtils.isInRange(slot.getStartTime(), startOffset, endOffset);
            boolean isEnd = TimeUtils.isInRange(slot.getEndTime(), startOffset, endOffset);
            float timeRange = endOffset - startOffset;
            if (isInclude) {
                //全带色
                barRect.set(0, itemHeight - bottomMargin - barHeight, getWidth(), itemHeight - bottomMargin);
                drawSlot(slot.getColor(), canvas, barRect);
            } else if (isStart && isEnd) {
                // Example: width 220 and a span of 3600 put a slot starting 900 after startOffset
                // at x = 55.
                float startX = (slot.getStartTime() - startOffset) * (getWidth() / timeRange);
                float stopX = (slot.getEndTime() - startOffset) * (getWidth() / timeRange);
                barRect.set(startX, itemHeight - bottomMargin - barHeight, stopX, itemHeight - bottomMargin);
                drawSlot(slot.getColor(), canvas, barRect);
            } else if (isStart) {
                float startX = (slot.getStartTime() - startOffset) * (getWidth() / timeRange);
                barRect.set(startX, itemHeight - bottomMargin - barHeight, getWidth(), itemHeight - bottomMargin);
                drawSlot(slot.getColor(), canvas, barRect);
            } else if (isEnd) {
                float stopX = (slot.getEndTime() - startOffset) * (getWidth() / timeRange);
                barRect.set(0, itemHeight - bottomMargin - barHeight, stopX, itemHeight - bottomMargin);
                drawSlot(slot.getColor(), canvas, barRect);
            }
        }
    }

    // endregion

    // region Canvas

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only segments strictly between the two blank end positions are painted.
        if (position > 0 && position < slotCount - 1) {
            drawAxis(canvas);
            drawSlots(canvas);
            drawTicks(canvas);
        }
    }

    /**
     * 设置标尺item 的 分割数量 和 位置
     *
     * @param divisionCount 分割数量
     * @param position      位置
     */
    public void setDivisor(int divisionCount, int position, int slotCount, String timeFormat) {
        this.divisionCount = divisionCount;
        this.position = position;
        this.slotCount = slotCount;
        this.timeFormat = timeFormat;
        // With slotCount 24 and position 3, the segment covers 2/22 to 3/22 of the day.
        startOffset = (TimeUtils.SECONDS_PER_DAY / (float) (slotCount - 2)) * (position - 1);
        endOffset = (TimeUtils.SECONDS_PER_DAY / (float) (slotCount - 2)) * position;
    }

    /**
     * 设置标尺颜色
     *
     * @param rulerColor 颜色
     */
    public void setRulerColor(int rulerColor) {
        this.rulerColor = rulerColor;
        // backgroundPaint keeps its color, and nothing is invalidated here, so the new color shows
        // on the next draw.
        tickPaint.setColor(rulerColor);
        edgePaint.setColor(rulerColor);
        textPaint.setColor(rulerColor);
        axisPaint.setColor(rulerColor);
    }

    /**
     * 设置历史视频时间段
     *
     * @param time 时间段
     */
    public void setVedioTimeSlot(List<AlarmTimeSlot> time) {
        // Clearing first means a null argument leaves the view with no slots.
        vedioTimeSlots.clear();
        if (time == null){
            return;
        }
        vedioTimeSlots.addAll(time);
    }

    /**
     * 重绘视图，高度参数未使用
     *
     * @param height 高度
     */
    public void setViewHeight(int height) {
        // The height argument is not read; postInvalidate can be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 获取子控件的游览数据时间段
     */
    public List<AlarmTimeSlot> getVedioTimeSlot(){
        // Returns the internal list itself, so a caller's changes show up on the next draw.
        return  vedioTimeSlots;
    }
    // endregion
}
