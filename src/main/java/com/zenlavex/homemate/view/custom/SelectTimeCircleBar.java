/*
 * Shows a full ring of 24 hour segments that the user toggles by dragging across them, and
 * exchanges the selection as a 24-bit hour mask. onDraw recomputes the center, then drawCircle
 * colors each segment by whether its number is in selectedItemList, and drawTimeLevel adds hour
 * labels inside the ring. onTouchEvent converts each move into a clockwise-from-top angle, then
 * into a segment number, and flips that segment once per entry. getSelectedTime and setHours
 * translate between the string list and the mask, where segment 1 stands for hour 24 and segment i
 * for hour i-1.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring of 24 hour segments that are toggled by dragging over them.
 */

public class SelectTimeCircleBar extends View {

    private static final int LEVEL_COUNT = 24;

    /**
     * Ring width
     */
    private int circleBarWidth;

    /**
     * Converted from 120 dp, whereas circleBarWidth is a raw 40 px stroke that is not
     * density-scaled.
     */
    private int circleRadius;

    private int levelTextColor;

    private int circleBarSelectedColor;
    private int circleBarUnSelectColor;
    private float levelTextSize;

    private int centerX, centerY;

    private Paint paint;

    private boolean isValidDown;

    /**
     * Segment flipped last in this gesture; it stops repeated move events inside one segment from
     * flipping it back and forth.
     */
    private int preTouchItem = -1;
    /**
     * Selected segment numbers "1".."24" as strings; their order is never used.
     */
    private List<String> selectedItemList = new ArrayList<>();

    private int minValidRadius;
    private int maxValidRadius;


    public SelectTimeCircleBar(Context context) {
        super(context);
        initPaint();
    }

    public SelectTimeCircleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SelectTimeCircleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);     // anti-aliased paint
        levelTextSize = getResources().getDimension(R.dimen.text_13sp);
        levelTextColor = getResources().getColor(R.color.record_text_color);

        // Define colors
        circleBarWidth = 40;
        circleBarSelectedColor = getContext().getResources().getColor(R.color.color_FF7527);
        circleBarUnSelectColor = getContext().getResources().getColor(R.color.color_F18F00);
        circleBarUnSelectColor = ColorUtils.setColorAlpha(25, circleBarUnSelectColor);

        // Define ring size and the accepted touch range
        circleRadius = CommonUtil2.dpToPxRounded(getContext(),120);
        // Accept band, e.g. a 360 px radius gives 200 to 600 px from the center, much wider than
        // the 40 px stroke.
        minValidRadius = circleRadius - circleBarWidth * 4;
        maxValidRadius = circleRadius + circleBarWidth * 6;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        centerX = getWidth() / 2 + getPaddingStart() - getPaddingEnd();
        centerY = getHeight() / 2 + getPaddingTop() - getPaddingBottom();

        drawCircle(canvas);
        drawTimeLevel(canvas);
    }

    /**
     * Hour mask of the selected segments, or -1 if none is selected.
     */
    public int getSelectedTime() {
        int res = 0;
        if(CollectionUtils.isEmptyCollection(selectedItemList)){
            // An empty selection yields -1, which setHours ignores, so a round trip keeps the old
            // state.
            return -1;
        }
        for (String text : selectedItemList) {
            int item = Integer.parseInt(text);
            // Segment 1 becomes hour 24 and segment i hour i-1; hour h sets bit 24-h, so segments
            // "1" and "2" give bits 0 and 23, 0x800001.
            item = item == 1 ? 24 : item - 1;
            int tem = item;
            res = (res | 1 << (24 - tem));
        }
        return res;
    }

    /**
     * Draws the ring.
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        paint.setStrokeWidth(circleBarWidth);
        paint.setStyle(Paint.Style.STROKE);

        float startX = centerX - circleRadius;
        float startY = centerY - circleRadius;
        float endX = centerX + circleRadius;
        float endY = centerY + circleRadius;
        RectF rect = new RectF(startX, startY, endX, endY);

        // Arc angles run clockwise from 3 o'clock, so segment 1 starts at -96, just left of the
        // top; each spans 13 degrees and starts 15 after the last, leaving 2-degree gaps.
        float preAngle = 15F - 112F;
        for (int i = 1; i <= LEVEL_COUNT; i++) {
            float startAngle = preAngle + 1;
            if (selectedItemList.contains(String.valueOf(i))) {
                paint.setColor(circleBarSelectedColor);
            } else {
                paint.setColor(circleBarUnSelectColor);
            }

            canvas.drawArc(rect, startAngle, 12 + 1, false, paint);

            preAngle = preAngle + 15;
        }
    }

    /**
     * Draw time char
     *
     * @param canvas
     */
    private void drawTimeLevel(Canvas canvas) {
        paint.setTextSize(levelTextSize);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        // Labels sit two stroke widths inside the ring's center line.
        float textRadius = circleRadius - circleBarWidth * 2;

        paint.setColor(levelTextColor);
        canvas.save();
        // Upper labels 2, 4, 20, 22 and 24 start at -95 + 15i degrees along a clockwise circle.
        canvas.rotate(-95F, centerX, centerY);

        for (int i = 1; i <= LEVEL_COUNT; i++) {

            canvas.rotate(15, centerX, centerY);

            String text = String.valueOf(i);

            if ((i == 2) || (i == 4) || (i == 20) || (i == 22) || (i == 24)) {
                Path path = new Path();
                path.addCircle(centerX, centerY, textRadius, Path.Direction.CW); // clockwise
                canvas.drawTextOnPath(text, path, 0, 0, paint);
            }

        }
        canvas.restore();

        canvas.save();
        // Lower labels 8..16 start at -85 + 15i on a counter-clockwise oval with a 27 px offset;
        // the extra 3-degree turn after 8 shifts 10 to 16.
        canvas.rotate(-85F, centerX, centerY);

        for (int i = 1; i <= LEVEL_COUNT; i++) {
            canvas.rotate(15, centerX, centerY);

            String text = String.valueOf(i);

            if ((i == 8) || (i == 10) || (i == 12) || (i == 14) || (i == 16)) {
                Path path = new Path();
                RectF rect = new RectF(centerX - textRadius, centerY - textRadius,
                        centerX + textRadius, centerY + textRadius);
                path.addOval(rect, Path.Direction.CCW);// counter-clockwise
                canvas.drawTextOnPath(text, path, 0, 27, paint);

                if (i == 8) { // shifts the labels that follow
                    canvas.rotate(3, centerX, centerY);
                }
            }
        }
        canvas.restore();

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Half of the font box height minus 10 px drops the baseline so 6 and 18 sit roughly
        // centered on the horizontal axis.
        float height = (float) fontMetricsInt.bottom - fontMetricsInt.top - 10;
        float textSize = paint.measureText("18");

        canvas.drawText("6", centerX + textRadius, centerY + height / 2, paint);
        // 18 is moved left by its own width so it ends at the label radius, mirroring 6, which
        // starts there.
        canvas.drawText("18", centerX - textRadius - textSize, centerY + height / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preTouchItem = -1;
                // Only the ring band gates a drag here; there is no enable flag or dead zone.
                isValidDown = judgeTouch(event.getX(), event.getY());

                break;
            case MotionEvent.ACTION_MOVE:
                boolean isValidMove = judgeTouch(event.getX(), event.getY());
                int calculateItem = calculateItem(calculateAngle(event.getX(), event.getY()));

                // A segment flips when the finger enters one other than the last, so sweeping back
                // over a boundary flips both segments again.
                if (isValidDown && isValidMove && calculateItem != -1 && (preTouchItem != calculateItem)) {
                    preTouchItem = calculateItem;

                    String item = String.valueOf(calculateItem);
                    if (selectedItemList.contains(item)) {
                        selectedItemList.remove(item);
                    } else {
                        selectedItemList.add(item);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reset so the next gesture can flip the segment it starts on.
                preTouchItem = -1;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Selects the segments set in the given hour mask; -1 leaves the selection unchanged.
     *
     * @param hours
     */
    public void setHours(int hours) {

        if (hours == -1){
            return;
        }
        // Past the -1 check the list is rebuilt from scratch, so 0 clears every segment.
        selectedItemList.clear();

        for (int i= 1;i <= LEVEL_COUNT;i++){
            // Reads bit 24-i and ignores higher bits; bit 0 (i = 24) maps back to segment 1 and
            // the rest to segment i+1, inverting getSelectedTime.
            int anInt = hours >> (24 - i) & 1;
            if (anInt == 1){
                if (i == LEVEL_COUNT){ // 24
                    selectedItemList.add(String.valueOf(1));
                }else {
                    selectedItemList.add(String.valueOf(i+1));
                }
            }
        }
        invalidate();
    }


    /**
     * Whether the point lies on the ring.
     *
     * @param x
     * @param y
     * @return
     */
    private boolean judgeTouch(float x, float y) {

        double distance = Math.sqrt(Math.pow(Math.abs(x - centerX), 2) + Math.pow(Math.abs(y - centerY), 2));
        MyLogger.wulog().i("distance=" + distance);
        return distance >= minValidRadius && distance <= maxValidRadius;
    }

    /**
     * Angle between the touch point and the upward vertical through the center.
     * <p>
     *
     * @param x touch x
     * @param y touch y
     * @return the angle in degrees, measured clockwise
     */
    private float calculateAngle(float x, float y) {
        // Same quadrant formulas as the level dial, e.g. a point down-right at 45 degrees gives
        // 180 - 45 = 135.
        if (x > centerX && y < centerY) {
            return (float) (Math.atan((x - centerX) / ((centerY - y))) * 180 / Math.PI);
        }

        if (x > centerX && y > centerY) {
            return 180 - (float) (Math.atan((x - centerX) / (y - centerY)) * 180 / Math.PI);
        }

        if (x < centerX && y > centerY) {
            return 180 + (float) (Math.atan((centerX - x) / (y - centerY)) * 180 / Math.PI);
        }

        if (x < centerX && y < centerY) {
            return 360 - (float) (Math.atan((x - centerX) / (y - centerY)) * 180 / Math.PI);
        }

        if (x == centerX) {
            return (y < centerY) ? 0 : 180;
        }

        if (y == centerY) {
            return (x < centerX) ? 270 : 90;
        }
        return 0;
    }

    /**
     * Maps an angle to the matching hour segment.
     *
     * @param angle angle in degrees
     * @return the segment, or -1 if none matches
     */
    private int calculateItem(float angle) {

        // Segments own 15-degree slices offset by -7: segment 1 is (-7, 8] and segment 8 is (98,
        // 113]; angles above 353 wrap below zero, e.g. 355 becomes -5, segment 1.
        float axisMinX = -7F;
        if (angle > 360F + axisMinX) {
            angle -= 360F;
        }
        for (int i= 1; i<= LEVEL_COUNT; i++) {
            float nextAxisMaxX = axisMinX + 15F;

            if (angle > axisMinX && angle <= nextAxisMaxX) {
                return i;
            }
            axisMinX = nextAxisMaxX; // Start for next round
        }
        return -1;
    }

}
