/*
 * Draws a stepped slider: a grey track, one dot and one text label per entry of textList, a
 * colored run up to the selected step, and a thumb bitmap on top. Touches convert an x position
 * into a step index stored in progress, then redraw. When the finger lifts, the label at that
 * index is parsed as an int and passed to the ProgressListener. onMeasure computes the gap between
 * dots from the width and the label count, and both onDraw and updateProgress reuse that gap.
 * setLabels must supply at least two labels before the first measure, and every label must be
 * integer text.
 */
package com.zenlavex.homemate.device.water;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.R;

import java.util.ArrayList;

import app.theme.ThemeDrawables;

public class CustomSeekbar extends View {

    private static final int DEFAULT_SELECTED_COLOR = 0xFF3AC569;
    private static final int DEFAULT_UNSELECTED_COLOR = 0xFFCCCCCC;
    private int downY = 0;
    private int downX = 0;
    private int upY = 0;
    private int upX = 0;
    private int moveY = 0;
    private int moveX = 0;
    private int stepSpacing = 0;//每格之间的间距
    /**
     * Index into textList of the selected step; init resets it to 0.
     */
    private int progress = 2;
    private Bitmap thumbImage;
    private Bitmap unseletedBitmap;
    private Bitmap seletedBitmap;
    private int viewWidth;
    private int viewHeight;
    private Paint trackPaint;
    private Paint thumbPainet;
    private Paint textPaint;
    /**
     * Half of the thumb bitmap's height; it sets the track insets, the thumb's vertical offset and
     * the touch origin.
     */
    private int thumbWidth;
    /**
     * Equal to thumbWidth; labels are drawn twice this distance below the track.
     */
    private int labelOffset;
    private int circleHeight = 30;//底下中间小圆的大小
    private int strokeWidth = 8;
    /**
     * Y of the track, set in onMeasure to a quarter of the fixed height.
     */
    private int lineHeight = 0;
    private int textSize;
    private ArrayList<String> textList;
    private int selectedColor = DEFAULT_SELECTED_COLOR;
    private ProgressListener progressListener;


    /**
     * 自定义一个监听事件的接口
     */
    public interface ProgressListener {
        void onProgressSelected(int progress);
    }

    /**
     * 添加获取Touch的接口方法
     */
    public void setmResponseOnTouch(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Every constructor loads the thumb, the dot bitmaps and the paints through init().
     * selectedColor is set first so the selected dot uses the theme color.
     */
    public CustomSeekbar(Context context) {
        super(context);
        init();
    }

    private void init() {
        selectedColor = ThemeDrawables.getInstance().getTopicColorInt();
        progress = 0;
        thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.btn_yuan);
        unseletedBitmap = createDotBitmap(false);
        seletedBitmap = createDotBitmap(true);
        // The thumb's half height, not its width, drives both thumbWidth and labelOffset.
        thumbWidth = thumbImage.getHeight() / 2;
        labelOffset = thumbWidth;
        // 12sp converted to pixels for the current display density.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());//字体大小

        trackPaint = new Paint(Paint.DITHER_FLAG);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        thumbPainet = new Paint(Paint.DITHER_FLAG);
        thumbPainet.setAntiAlias(true);
    }

    /**
     * Maps x to a step by removing the half-thumb inset and dividing by one step's pitch, which is
     * the gap plus the dot width. With thumbWidth 40, dot 30 and gap 70, x = 150 gives (150 - 20)
     * / 100 = 1. An x left of the inset gives 0 through Math.max, and an x past the right inset
     * snaps to the last step.
     */
    private void updateProgress(int x, int y) {
        if (x <= (viewWidth - thumbWidth / 2)) {
            progress = Math.max(0, (x - thumbWidth / 2) / (stepSpacing + seletedBitmap.getWidth()));
        } else {
            progress = textList.size() - 1;
        }
        invalidate();
    }

    /**
     * Returns a circleHeight-pixel square bitmap holding a filled circle in the theme color or in
     * the grey.
     */
    public Bitmap createDotBitmap(boolean isSelected) {
        Bitmap bitmap = Bitmap.createBitmap(circleHeight, circleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (isSelected) {
            paint.setColor(selectedColor);
        } else {
            paint.setColor(DEFAULT_UNSELECTED_COLOR);
        }
        canvas.drawCircle(circleHeight / 2, circleHeight / 2, circleHeight / 2, paint);
        return bitmap;
    }


    public CustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLabels(ArrayList<String> textList) {
        // A null list is ignored and the previous labels stay. Nothing here remeasures, so the gap
        // is recomputed only at the next measure pass.
        if (textList != null) {
            this.textList = textList;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trackPaint.setColor(Color.WHITE);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAlpha(255);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), trackPaint);

        trackPaint.setAlpha(0xFF);
        trackPaint.setColor(DEFAULT_UNSELECTED_COLOR);
        canvas.drawLine(thumbWidth, lineHeight, viewWidth - thumbWidth / 2, lineHeight, trackPaint);
        for (int i = 0; i < textList.size(); i++) {
            if (i <= progress) {
                textPaint.setColor(selectedColor);
            } else {
                textPaint.setColor(DEFAULT_UNSELECTED_COLOR);
            }

            // Steps before progress get a colored segment to the next dot and a colored dot. Dot i
            // sits at half the thumb width plus i times (gap plus dot width), so thumb width 80,
            // gap 70 and dot 30 put dot 2 at 40 + 200 = 240.
            if (i < progress) {
                trackPaint.setColor(selectedColor);
                canvas.drawLine(thumbImage.getWidth() / 2 + stepSpacing * i + seletedBitmap.getWidth() * (i + 1), lineHeight, thumbImage.getWidth() / 2 + stepSpacing * i + seletedBitmap.getWidth() * (i + 1) + stepSpacing, lineHeight, trackPaint);
                canvas.drawBitmap(seletedBitmap, thumbImage.getWidth() / 2 + stepSpacing * i + seletedBitmap.getWidth() * i, lineHeight - seletedBitmap.getHeight() / 2, trackPaint);
            } else {
                trackPaint.setAlpha(0xFF);
                //判断是不是最后一位，如果是，则直接绘在最末端
                if (i == textList.size() - 1) {
                    canvas.drawBitmap(unseletedBitmap, viewWidth - seletedBitmap.getWidth() - thumbWidth / 2, lineHeight - unseletedBitmap.getHeight() / 2, trackPaint);

                } else {
                    canvas.drawBitmap(unseletedBitmap, thumbImage.getWidth() / 2 + stepSpacing * i + seletedBitmap.getWidth() * i, lineHeight - unseletedBitmap.getHeight() / 2, trackPaint);

                }
            }

            // The last label is placed from the right edge rather than by the step pitch, matching
            // the pinned last dot.
            if (i == textList.size() - 1) {
                canvas.drawText(textList.get(i), viewWidth - seletedBitmap.getWidth() * 2 - textSize / 3, lineHeight + labelOffset * 2, textPaint);
            } else {
                canvas.drawText(textList.get(i), thumbImage.getWidth() * 2 / 5 + stepSpacing * i + seletedBitmap.getWidth() * i, lineHeight + labelOffset * 2, textPaint);
            }
        }

        // At the last step the thumb is pinned to the right end, matching the last dot.
        if (progress == textList.size() - 1) {
            canvas.drawBitmap(thumbImage, viewWidth - seletedBitmap.getWidth() / 2 - thumbWidth / 2 - thumbImage.getWidth() / 2, lineHeight - thumbWidth, thumbPainet);
        } else {
            canvas.drawBitmap(thumbImage, thumbImage.getWidth() / 8 + stepSpacing * progress + progress * seletedBitmap.getWidth(), lineHeight - thumbWidth, thumbPainet);//thumbImage为滑块的图标，后两个参数为坐标
        }
    }

    //返回视图的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken from the spec whatever its mode, and the height is fixed at 120dp.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());//将dp转换成像素数
        lineHeight = viewHeight / 4;
        setMeasuredDimension(viewWidth, viewHeight);
        // Reduced after setMeasuredDimension, so the view keeps its full width while drawing and
        // touch use a narrower one.
        viewWidth -= thumbWidth / 2;
        // Gap between dots: the width left after all dots and thumbWidth, split over size - 1
        // gaps. A 1000-pixel spec with thumbWidth 40 leaves 980, and five 30-pixel dots give (980
        // - 150 - 40) / 4 = 197. A single label divides by zero.
        stepSpacing = (viewWidth - unseletedBitmap.getWidth() * textList.size() - thumbWidth) / (textList.size() - 1);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下去的时候获取到坐标赋值给全局变量，记下按下的坐标
                downX = (int) event.getX();
                downY = (int) event.getY();
                updateProgress(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                //移动的时候记录移动的坐标
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                updateProgress(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                //手指离开抬起时，获取到最后离开的坐标
                upX = (int) event.getX();
                upY = (int) event.getY();
                updateProgress(upX, upY);
                // The label at the final step must parse as an int, or Integer.parseInt throws
                // NumberFormatException.
                progressListener.onProgressSelected(Integer.parseInt(textList.get(progress)));
                break;
            default:
                break;
        }
        // Returning true for every event keeps the MOVE and UP events of the same gesture coming
        // to this view.
        return true;
    }

    /**
     * Sets the step index directly and redraws without calling the listener.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
