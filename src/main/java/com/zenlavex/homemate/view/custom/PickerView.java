/*
 * A vertical, wrapping wheel picker that draws the selected string in the middle with one
 * neighbour above and one below, sizing and colouring each by its distance from the middle.
 * Dragging changes mMoveLen; each time the offset passes half a row spacing, the selection steps
 * by one and the offset shifts back by a row. On release, the fling velocity drives a decelerating
 * ValueAnimator through finishing. doUp then starts a Timer whose task posts to updateHandler
 * every 5 ms, easing the offset back to zero and finally reporting the selection. Row spacing and
 * text sizes come from the measured height.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    /**
     * Runs on the Timer thread and only posts a message with what 0. The offset stepping therefore
     * happens in updateHandler, on the thread that built the view, where view state may be
     * changed.
     */
    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        public void run() {
            Handler targetHandler = this.handler;
            targetHandler.sendMessage(targetHandler.obtainMessage());
        }
    }

    public static final String TAG = "PickerView";

    /**
     * Pixels the offset moves toward zero on each 5 ms tick of the snap-back.
     */
    public static final float SPEED = 2.0F;                        // 滑动速度

    /**
     * Row spacing as a multiple of mMinTextSize. The selection steps when the offset passes half
     * of MARGIN_ALPHA * mMinTextSize.
     */
    public static final float MARGIN_ALPHA = 2.8F;
    // 字体距离

    private static final int DRAW_WHAT = 0x01;

    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String OTHER = "other";

    private MyTimerTask mTask;
    /**
     * A DRAW_WHAT message, sent by finishing, only redraws. Any other message, such as the timer's
     * what-0 message, is one snap-back step. Example: an offset of 5 becomes 3, then 1; since |1|
     * < 2 it is set to 0, the task is cancelled and the selection is reported.
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (PickerView.DRAW_WHAT == msg.what) {
                PickerView.this.invalidate();// 绘制
            } else {
                if (Math.abs(PickerView.this.mMoveLen) < SPEED) {
                    PickerView.this.mMoveLen = 0;

                    // Checking mTask keeps performSelect to a single call, even when ticks already
                    // queued arrive after the cancel with the offset at 0.
                    if (mTask != null) {
                        mTask.cancel();
                        mTask = null;
                        performSelect();
                    }
                } else {
                    // 逐渐减小mMoveLen，实现平滑滚动
                    PickerView.this.mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
                }
                PickerView.this.invalidate();
            }
        }

    };
    /**
     * Vertical shift of the centre row from the view middle, in pixels; positive is downward.
     * doMove and finishing keep it within about half a row spacing.
     */
    private float mMoveLen = 0;// 滑动距离
    private onSelectListener mSelectListener;
    private Timer timer;
    private List<String> mDataList;
    /**
     * Y of the previous touch event, so that doMove adds only the change since then.
     */
    private float mLastDownY;
    private int mCurrentSelected;// 当前选中

    /**
     * Set by onMeasure. Before the first measure the sizes are still zero and onDraw draws
     * nothing.
     */
    private boolean isInit = false;

    private Paint mPaint;
    private int mViewHeight;
    private int mViewWidth;

    private int selectColor;

    private int unSelectColor;

    private float selectedTextSize;

    /**
     * Public, and changed by setData for type OTHER. It is read only in onMeasure, so a change
     * applies at the next measure.
     */
    public float HEIGHT_TEXT_SIZE_FACTOR = 4.0f;

    public float MAX_MIN_FACTOR = 2.0f;

    private float mMaxTextSize = 80.0f;

    private float mMinTextSize = 40.0f;

    private boolean isDown;
    private boolean isUp;

    private String viewType;

    private ISelectTextSizeListener iSelectTextSizeListener;

    private VelocityTracker vt = null;

    public PickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Cancelling the snap-back task stops the wheel where it is. mMoveLen is kept, so the drag
     * continues from the current offset.
     */
    private void doDown(MotionEvent event) {
        if (this.mTask != null) {
            this.mTask.cancel();
            this.mTask = null;
        }
        this.mLastDownY = event.getY();
    }

    /**
     * Example with a row spacing of 140: dragging down to an offset of 75 passes 70. The selection
     * moves to the previous item, wrapping from 0 to the last, and the offset becomes 75 - 140 =
     * -65, so the drawing stays continuous.
     */
    private void doMove(MotionEvent event) {
        this.mMoveLen = mMoveLen + (event.getY() - mLastDownY);
        // 下滚
        if (this.mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {
            this.mCurrentSelected = mCurrentSelected - 1;
            if (this.mCurrentSelected < 0) {
                this.mCurrentSelected = (mDataList.size() - 1);
            }
            this.mMoveLen = (mMoveLen - MARGIN_ALPHA * mMinTextSize);
        } else if (this.mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
            // 上滚
            this.mCurrentSelected = this.mCurrentSelected + 1;
            if (this.mCurrentSelected > mDataList.size() - 1) {
                this.mCurrentSelected = 0;
            }
            this.mMoveLen = (mMoveLen + MARGIN_ALPHA * mMinTextSize);
        }
        this.mLastDownY = event.getY();
        invalidate();
    }

    /**
     * Reached from the animation end with a null event, so the event is not read. An offset
     * already near zero is cleared and the method returns without starting the timer, so no
     * onSelect call follows. Otherwise a fresh task runs at once and then every 5 ms.
     */
    private void doUp(MotionEvent event) {
        // 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
        if (Math.abs(this.mMoveLen) < 0.0001) {
            this.mMoveLen = 0;
            return;
        }
        if (this.mTask != null) {
            this.mTask.cancel();
            this.mTask = null;
        }
        // The timer is null after onDetachedFromWindow, and it is recreated here if the view is
        // used again.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        this.mTask = new MyTimerTask(this.updateHandler);
        this.timer.schedule(this.mTask, 0L, 5L);
    }

    /**
     * Example with height 400, min 50 and max 100: the range is 80, and an offset of 40 gives a
     * scale of 1 - 0.25 = 0.75. The size is then 50 + 0.75 * 50 = 87.5, with a colour three
     * quarters of the way to selectColor. At 80 pixels or more the scale is 0 and the text uses
     * mMinTextSize.
     */
    private void drawData(Canvas canvas) {
        float scale = parabola(this.mViewHeight / 5.0F, this.mMoveLen);
        float sizeRange = mMaxTextSize - mMinTextSize;
        float textSize = mMinTextSize + scale * sizeRange;
        this.mPaint.setTextSize(textSize);
        this.mPaint.setColor(getTextColorByScale(scale));
        float centerX = (float) (this.mViewWidth / 2.0D);
        float centerY = (float) (this.mViewHeight / 2.0D + this.mMoveLen);
        Paint.FontMetricsInt fontMetricsInt = this.mPaint.getFontMetricsInt();
        // Subtracting the mean of top and bottom puts the text's vertical middle, not its
        // baseline, on centerY.
        float baseline = (float) (centerY - (fontMetricsInt.bottom / 2.0D + fontMetricsInt.top / 2.0D));
        String str = mDataList.get(this.mCurrentSelected);

        String contentDes = viewType + ":" + str;
        // Rebuilt on every draw from the view type and the full, untruncated text, so
        // accessibility services read the current selection.
        setContentDescription(contentDes);

        str = getAvaliableText(str, mPaint);
        canvas.drawText(str, centerX, baseline, this.mPaint);

        // Draws the previous item above and the next item below, one row away.
        drawOtherText(canvas, 1, -1);
        drawOtherText(canvas, 1, 1);

        // selectedTextSize only grows, so the listener hears each new maximum centre size, not
        // every frame.
        if (textSize > selectedTextSize && iSelectTextSizeListener != null) {
            selectedTextSize = textSize;
            iSelectTextSizeListener.onTextSize(textSize);
        }
    }


    private void drawOtherText(Canvas canvas, int step, int direction) {
        // For the row above (direction -1), distance = spacing - offset, so dragging down brings
        // it toward the middle and enlarges it. Example: spacing 140 and offset 30 put the row
        // above 110 px from the middle and the row below 170 px.
        float distance = MARGIN_ALPHA * mMinTextSize * step + direction * this.mMoveLen;
        float scale = parabola(this.mViewHeight / 5.0F, distance);
        float sizeRange = mMaxTextSize - mMinTextSize;
        float textSize = mMinTextSize + scale * sizeRange;
        this.mPaint.setTextSize(textSize);
        this.mPaint.setColor(getTextColorByScale(scale));
        float centerY = (float) (this.mViewHeight / 2.0D + direction * distance);
        Paint.FontMetricsInt fontMetricsInt = this.mPaint.getFontMetricsInt();
        float baseline = (float) (centerY - (fontMetricsInt.bottom / 2.0D + fontMetricsInt.top / 2.0D));
        int i = 0;

        // Wrapping covers one step only, which matches the callers passing step = 1.
        if (this.mCurrentSelected == mDataList.size() - 1 && direction == 1) {
            //滚动选择到最后 && 未加载对应数据的时候 直接从头加载
            i = 0;
        } else if (this.mCurrentSelected == 0 && direction == -1) {
            //滚动选择到头 && 未加载对应数据的时候 直接从尾加载
            i = mDataList.size() - 1;
        } else {
            i = mCurrentSelected + step * direction;
        }
        String str = mDataList.get(i);
        str = getAvaliableText(str, mPaint);
        canvas.drawText(str, (float) (this.mViewWidth / 2.0D), baseline, this.mPaint);
    }

    /**
     * Applies the same step-and-wrap rule as doMove, but is fed by animator values instead of
     * touch deltas. The redraw goes through the DRAW_WHAT branch of updateHandler.
     */
    private void finishing(int distance) {
        this.mMoveLen = mMoveLen + distance;
        if (this.mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {
            this.mCurrentSelected = mCurrentSelected - 1;
            if (this.mCurrentSelected < 0) {
                this.mCurrentSelected = (mDataList.size() - 1);
            }
            this.mMoveLen = (mMoveLen - MARGIN_ALPHA * mMinTextSize);
        } else if (this.mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
            this.mCurrentSelected = mCurrentSelected + 1;
            if (this.mCurrentSelected > mDataList.size() - 1) {
                this.mCurrentSelected = 0;
            }
            this.mMoveLen = (mMoveLen + MARGIN_ALPHA * mMinTextSize);

        }
        updateHandler.sendEmptyMessage(DRAW_WHAT);
    }

    /**
     * Fits text into the width inside the horizontal padding. When the text is too wide, it keeps
     * the longest prefix that fits in that width minus the width of "..." and appends "...". Text
     * that StringUtil2 reports as empty, or a null paint, comes back unchanged. The paint's
     * current size is used, so each row is cut for its own text size.
     */
    private String getAvaliableText(String text, Paint paint) {
        if (StringUtil2.isEmpty(text) || paint == null) {
            return text;
        }
        int totalPadding = getPaddingStart() + getPaddingEnd();
        int maxWidth = getWidth() - totalPadding;
        int length = text.length(); // 获取字符串长度
        String ELLIPSIS = "...";   //省略号
        String textNew = text;   // 初始的字符串
        int textWidth = (int) paint.measureText(textNew);
        if (textWidth > maxWidth) {
            int ellipsisWidth = (int) paint.measureText(ELLIPSIS);
            int avaliableTextWidth = maxWidth - ellipsisWidth;
            StringBuffer stringBuffer = new StringBuffer();
            String s;
            // s holds the prefix before the character just added, so the cut falls before the
            // first character that overflows.
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i); //获得一个字符
                s = stringBuffer.toString();// 获取StringBuffer的字符串
                stringBuffer.append(c); //把该字符加入到StringBuffer中
                textWidth = (int) paint.measureText(stringBuffer.toString());
                if (textWidth > avaliableTextWidth) {
                    textNew = s + ELLIPSIS;
                    break;
                }
            }
        }
        return textNew;
    }

    /**
     * Blends each channel linearly from unSelectColor at scale 0 to selectColor at scale 1;
     * Color.rgb makes the result opaque. Example: a red of 0 to 200 at scale 0.5 gives 100.
     */
    private int getTextColorByScale(float scale) {
        int fromRed = Color.red(this.unSelectColor);
        int fromGreen = Color.green(this.unSelectColor);
        int fromBlue = Color.blue(this.unSelectColor);

        int toRed = Color.red(this.selectColor);
        int toGreen = Color.green(this.selectColor);
        int toBlue = Color.blue(this.selectColor);

        int red = (int) (fromRed + (toRed - fromRed) * scale);
        int green = (int) (fromGreen + scale * (toGreen - fromGreen));
        int blue = (int) (fromBlue + scale * (toBlue - fromBlue));
        return Color.rgb(red, green, blue);
    }

    private void init() {
        // Both colours start equal, so the fade shows nothing until setUnSelectColor sets a
        // different one.
        this.unSelectColor = getResources().getColor(R.color.title_color);
        this.selectColor = getResources().getColor(R.color.title_color);
        this.timer = new Timer();
        this.mDataList = new ArrayList<>();
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        this.mPaint.setColor(this.selectColor);
        // onMeasure replaces this minimum and derives both sizes from the height.
        this.mMinTextSize = DisplayUtil.spToPx(getContext(), 30.0F);

    }

    /**
     * Returns 1 - (offset / range)^2, clamped to 0. That is 1 at the centre, 0.75 at half the
     * range, and 0 at or beyond it.
     */
    private float parabola(float range, float offset) {
        float scale = (float) (1.0D - Math.pow(offset / range, 2.0D));
        if (scale < 0) {
            scale = 0;
        }
        return scale;
    }

    /**
     * Reads mDataList at mCurrentSelected, so the index must be valid for the current list.
     */
    private void performSelect() {
        if (this.mSelectListener != null) {
            this.mSelectListener.onSelect(this.mDataList.get(this.mCurrentSelected));
        }
    }

    /**
     * The velocity in px/s gives both the animation length, |v| / 20 ms capped at 4000, and a
     * start step of v / 100 px clamped to ±80, which the animator lowers to 0. Example: -3000 px/s
     * runs for 150 ms starting from -30. Each update adds the current value to the offset in
     * finishing, so the wheel runs on and slows down.
     */
    private void up(int distance) {
        int duration = Math.abs(distance) / 20;
        if (duration > 4000) {
            duration = 4000;
        }

        distance = distance / 100;
        if (distance > 80) {
            distance = 80;
        } else if (distance < -80) {
            distance = -80;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(distance, 0);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new touch cancels the fling from inside the update callback. onAnimationEnd
                // still runs after a cancel, but isDown is then true, so no snap-back starts.
                if (isDown)
                    valueAnimator.cancel();
                else {
                    finishing((int) animation.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isDown) {
                    doUp(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called on every event, so parents such as scroll containers leave the whole vertical
        // drag to the picker.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public int getmCurrentSelected() {
        return this.mCurrentSelected;
    }

    /**
     * Cancelling the Timer drops its scheduled task, so no further ticks reach the handler once
     * detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.isInit) {
            drawData(canvas);
        }
    }

    /**
     * Example: a measured height of 400 gives a max of 400 / 4 = 100 and a min of 100 / 2 = 50, so
     * rows are 140 apart and step at 70. With the type OTHER factors of 5 and 1.4, the sizes are
     * 80 and about 57.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.mViewHeight = getMeasuredHeight();
        this.mViewWidth = getMeasuredWidth();
        this.mMaxTextSize = (mViewHeight / HEIGHT_TEXT_SIZE_FACTOR);
        mMinTextSize = mMaxTextSize / MAX_MIN_FACTOR;
        this.isInit = true;
        invalidate();
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            //手指按屏幕时触发
            case MotionEvent.ACTION_DOWN:
                if (vt == null) {
                    vt = VelocityTracker.obtain();
                } else {
                    vt.clear();
                }
                //设置为true
                isDown = true;
                vt.addMovement(event);
                doDown(event);
                break;

            //手指在屏幕上时触发
            case MotionEvent.ACTION_MOVE:
                //y轴的速度：单位为每1000毫秒移动的像素数
                vt.addMovement(event);
                // The release event is not added, so the velocity read on release comes from the
                // last move.
                vt.computeCurrentVelocity(1000);
                doMove(event);
                break;

            //手指离开屏幕时触发
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://意外事件
                isDown = false;
                // A positive vy is a downward fling, which up turns into a positive offset step.
                float vy = vt.getYVelocity();
                isUp = vy <= 0;
                //释放vt
                if (vt != null) {
                    vt.recycle();
                    vt = null;
                }
                up((int) vy);
                break;
        }

        return true;
    }

    /**
     * The list itself is stored, so later changes to it change what is drawn. mCurrentSelected is
     * not reset and must be in range for the new list. For types other than 1 or 2, the new
     * factors apply only at the next onMeasure.
     */
    public void setData(List<String> dataList, int type) {
        this.mDataList = dataList;
        if (type == 1) {
            viewType = HOUR;
        } else if (type == 2) {
            viewType = MINUTE;
        } else {
            viewType = OTHER;
            MAX_MIN_FACTOR = 1.4f;
            HEIGHT_TEXT_SIZE_FACTOR = 5f;
        }
        invalidate();
    }

    public void setiSelectTextSizeListener(ISelectTextSizeListener iSelectTextSizeListener) {
        this.iSelectTextSizeListener = iSelectTextSizeListener;
    }

    public void setOnSelectListener(onSelectListener paramonSelectListener) {
        this.mSelectListener = paramonSelectListener;
    }

    /**
     * There is no bounds check here; drawData and drawOtherText index the list with this value.
     */
    public void setSelected(int selected) {
        this.mCurrentSelected = selected;
        invalidate();
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    /**
     * Selects the first item equal to str; if none matches, the selection stays as it was.
     */
    public void setSelected(String str) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).equals(str)) {
                setSelected(i);
                return;
            }
        }
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface ISelectTextSizeListener {
        void onTextSize(float textSize);
    }

    /**
     * Receives the centred string once a snap-back reaches zero offset.
     */
    public static abstract interface onSelectListener {
        public abstract void onSelect(String text);
    }
}
