/*
 * Draws a horizontal music progress bar with elapsed time at the left, a caller-set title at the
 * right, a two-colour track inset by a fixed margin on both sides, and a bitmap thumb placed by
 * the ratio of current to maximum progress. Callers call setMax and then setProgress, and each
 * change invalidates the view so onDraw rebuilds the thumb rectangle. The elapsed time is read
 * back from that drawn rectangle, not from the progress field. Touch moves and releases map the
 * finger's x to a new progress and redraw, and only the release reports to the drag listener.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;

/**
 * 音乐播放进度自定义控件
 */

public class MusicProgressBar extends View {

    /**
     * Gets the progress chosen by a drag, once per finger release; while null, drags only redraw.
     */
    private OnDragProgressListener onDragProgressListener;

    public interface OnDragProgressListener {

        /**
         * @param progress 当前进度
         */
        void onProgressChange(long progress);
    }


    private Paint mReachedBarPaint;
    private Paint mUnreachedBarPaint;
    private Paint mTextPaint;
    private Paint paint;
    /**
     * Inset of the track, in pixels, from each content edge, leaving room for the texts at either
     * end; set once in init.
     */
    private float margin;
    private Bitmap mThumbBitmap;
    /**
     * Thumb top, cached on the first draw that sees a non-zero height; zero means not yet
     * computed.
     */
    private int thumbLeft = 0;
    private int thumbTop = 0;
    private int mThumbWidth = 100;
    private int mThumbHeight = 50;

    /**
     * Thumb bounds, rebuilt on every draw; calcuteProgress and getProgressText read its left edge,
     * so they reflect the last drawn position.
     */
    private RectF mThumbRectF = new RectF(thumbLeft, thumbTop, thumbLeft + mThumbWidth, thumbTop + mThumbHeight);
    private float rightTextSize;
    /**
     * Total length in the unit of the current progress; getProgressText formats it as
     * milliseconds. Stays zero until setMax gets a positive value.
     */
    private long mMaxProgress;
    private long mCurrentprogress;
    private float thumbTextSize;
    private float paintHeight = 4f;
    private int thumTextColor;
    private int rightTextColor;
    private String right_title = "";

    public MusicProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MusicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The thumb colour comes from the stored topic colour when there is one, and otherwise from
     * the green resource. The 35dp thumb size, with a height of a third of it, holds only when
     * play_icon_control fails to decode.
     */
    private void init(Context context, AttributeSet attrs) {
        // 左右隔空50dp
        margin = CommonUtil2.dpToPxRounded(getContext(), 50);
        mThumbWidth = CommonUtil.dp2px(context, 35);
        mThumbHeight = mThumbWidth / 3;
        rightTextSize = CommonUtil.sp2px(context, 12);
        thumbTextSize = CommonUtil.sp2px(context, 12);
        rightTextColor = getResources().getColor(R.color.black);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        mTextPaint = new Paint();
        String topicColor = AppSettingUtil.getTopicColor();
        if (!StringUtil.isEmpty(topicColor)) {
            thumTextColor = Color.parseColor(topicColor);
        } else {
            thumTextColor = getResources().getColor(R.color.green);
        }

        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setStrokeWidth(paintHeight);
        mReachedBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mReachedBarPaint.setColor(getResources().getColor(R.color.scene_board_text_color));

        mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedBarPaint.setStrokeWidth(paintHeight);
        mUnreachedBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mUnreachedBarPaint.setColor(getResources().getColor(R.color.scene_divider_line_color));
        mThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_icon_control);
        if (mThumbBitmap != null) {
            mThumbWidth = mThumbBitmap.getWidth();
            mThumbHeight = mThumbBitmap.getHeight();
        }
    }

    /**
     * EXACTLY uses the offered size. Otherwise the result is the suggested minimum plus padding,
     * and under AT_MOST the width takes the larger of that and the offered size while the height
     * takes the smaller.
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingStart() + getPaddingEnd() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Primes thumbTop with a vertical centre once a height exists; the bounds below are set
        // again on every draw anyway.
        if (thumbTop == 0 && getHeight() != 0) {
            float a = 0;
            thumbTop = (int) (a + (getHeight() - a) / 2 - mThumbHeight / 2);
            mThumbRectF.top = thumbTop;
            mThumbRectF.bottom = thumbTop + mThumbHeight;
        }
        // 圆形滑块部分
        float percent = 0;
        if (mMaxProgress != 0) {
            percent = (float) mCurrentprogress / (float) mMaxProgress;
        }

        // Travel range of the thumb's left edge is the content width minus the thumb and both
        // margins. Example: width 1000, no padding, thumb 100 and margin 150 give 600, so 50000 of
        // 200000 (0.25) puts the left edge at 150 + 150 = 300.
        float distance = getWidth() - getPaddingStart() - getPaddingEnd() - mThumbWidth - margin * 2;
        float mProgressLeft = percent * distance;
        mThumbRectF.left = mProgressLeft + getPaddingStart() + margin;
        mThumbRectF.top = getHeight() / 2 - mThumbHeight / 2;
        mThumbRectF.right = mThumbRectF.left + mThumbWidth;
        mThumbRectF.bottom = mThumbRectF.top + mThumbHeight;

        mTextPaint.setColor(rightTextColor);
        mTextPaint.setTextSize(rightTextSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Text line height plus two pixels; a quarter of it below the centre line is used as the
        // baseline so both texts sit about level with the track.
        int height = (int) (Math.ceil(fm.descent - fm.ascent) + 2);

        // 当前时间
        String progressTimeStr = getProgressText();
        // 右边文字
        canvas.drawText(right_title, getWidth() - getPaddingEnd() - mThumbWidth / 2 - mTextPaint.measureText(right_title), getHeight() / 2 + height / 4, mTextPaint);
        // The elapsed time starts at the content's start edge, while the title drawn above is
        // right-aligned to end half a thumb width before the end edge.
        canvas.drawText(progressTimeStr, getPaddingStart(), getHeight() / 2 + height / 4, mTextPaint);
        // The whole track is drawn in the unreached colour first, then the reached part over it
        // from the track start to the thumb's centre.
        canvas.drawLine(getPaddingStart() + margin, getHeight() / 2, getWidth() - getPaddingEnd() - margin, getHeight() / 2, mUnreachedBarPaint);
        canvas.drawLine(getPaddingStart() + margin, getHeight() / 2, mThumbRectF.left + mThumbWidth / 2, getHeight() / 2, mReachedBarPaint);

        // 绘制拖动的控件
        canvas.drawBitmap(mThumbBitmap, mThumbRectF.left, mThumbRectF.top, paint);
        calcuteProgress();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * Returns true for every event, including the empty ACTION_DOWN case, so the view keeps
     * getting the rest of the gesture. Moves update progress and redraw without notifying, and the
     * release also notifies the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                calcuteThumbRect(event, false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                calcuteThumbRect(event, true);
                invalidate();
                break;
        }
        return true;
    }


    /**
     * Maps x over the whole content width, padding to padding, to a progress value, and clamps it
     * to 0 before the start and to the maximum past the end. Example: width 1000, no padding,
     * maximum 200000 and x 250 give 50000.
     */
    private void calcuteThumbRect(MotionEvent event, boolean needNotify) {
        if (event != null) {
            float x = event.getX();
            if (x < getPaddingStart()) {
                mCurrentprogress = 0;
            } else if (x > getWidth() - getPaddingEnd()) {
                mCurrentprogress = mMaxProgress;
            } else {
                int progress = (int) ((x - getPaddingStart()) / (getWidth() - getPaddingStart() - getPaddingEnd()) * mMaxProgress);
                mCurrentprogress = progress;
            }
            if (onDragProgressListener != null && needNotify) {
                onDragProgressListener.onProgressChange(mCurrentprogress);
            }
        }
    }


    /**
     * 计算当前的时间
     *
     * @return
     */
    private String getProgressText() {
        String showText;
        // Milliseconds come from the thumb's drawn position times the maximum, then split into
        // minutes and seconds, each zero-padded to two digits. Example: 125000 gives 2 minutes and
        // 5000 left over, so 5 seconds and "02:05"; minutes above 99 print in full.
        int text = (int) (calcuteProgress() * mMaxProgress);
        if (text > 0) {
            int xx = text / 60000;
            int yy = text - xx * 60000;
            int zz = yy % 60000 / 1000;

            String xx_str = null;
            String zz_str = null;
            String xx_str_end = xx + "";
            String zz_str_end = zz + "";

            if (xx < 10) {
                xx_str = "0" + xx;
            } else {
                xx_str = xx_str_end;
            }

            if (zz < 10) {
                zz_str = "0" + zz;
            } else {
                zz_str = zz_str_end;
            }

            showText = xx_str + ":" + zz_str;
        } else {
            showText = "00:00";
        }

        return showText;
    }

    /**
     * 播放进度的百分比 0.0 ~1.0
     *
     * @return
     */
    private float calcuteProgress() {
        // Inverts the thumb placement in onDraw: the half-thumb terms cancel, leaving (thumb left
        // − start padding − margin) / travel range, so the 300 from the example above gives 150 /
        // 600 = 0.25. A zero range returns 0.
        int a = getWidth() - getPaddingStart() - getPaddingEnd();
        float distance = a - mThumbWidth - margin * 2;
        float mReachedBarEnd = mThumbRectF.left + mThumbWidth / 2 - getPaddingStart() - mThumbWidth / 2 - margin;
        float percent = distance == 0 ? 0 : mReachedBarEnd / distance;
        return percent;
    }

    //播放的最大长度
    public void setMax(long totalTime) {
        // A non-positive total is ignored and the previous maximum stays.
        if (totalTime > 0) {
            this.mMaxProgress = totalTime;
            invalidate();
        }
    }

    // 播放的当前时间
    public void setProgress(long currentTime) {
        // Clamped to the current maximum, so setMax must come first; while the maximum is still 0,
        // every value becomes 0.
        if (currentTime < 0) {
            this.mCurrentprogress = 0;
        } else if (currentTime > mMaxProgress) {
            mCurrentprogress = mMaxProgress;
        } else {
            mCurrentprogress = currentTime;
        }
        invalidate();
    }

    public void setOnDragProgressListener(OnDragProgressListener onDragProgressListener) {
        this.onDragProgressListener = onDragProgressListener;
    }

    /**
     * 设置右边文字颜色
     * @param rightTextColor
     */
    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        invalidate();
    }

    /**
     * 设置右边文字
     * @param right_title
     */
    /**
     * Colours of the bar: the part not yet played and the part played.
     */
    public void setBarLineColor(int unreachedColor, int reachedColor) {
        mUnreachedBarPaint.setColor(unreachedColor);
        mReachedBarPaint.setColor(reachedColor);
        invalidate();
    }

    /**
     * The picture of the thumb; its size becomes the thumb's size. A resource that doesn't
     * decode keeps the current thumb.
     */
    public void setThumbBitmap(int drawableRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        if (bitmap != null) {
            mThumbBitmap = bitmap;
            mThumbWidth = bitmap.getWidth();
            mThumbHeight = bitmap.getHeight();
            requestLayout();
            invalidate();
        }
    }

    public void setRight_title(String right_title) {
        // A null title is ignored and the previous text stays; the default is empty.
        if (right_title != null) {
            this.right_title = right_title;
            invalidate();
        }
    }
}
