package com.zenlavex.homemate.view.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerViewMixd extends View {

    public static final String TAG = "PickerView";

    private List<String> mDataList;

    /***
     * 选中的字体颜色
     */
    private int selectColor;
    /**
     * 未选中的字体颜色
     */
    private int unSelectColor;
    /**
     * 当前选中
     */
    private int mCurrentSelected;

    private Paint mPaint;

    //最后一条记录
    private Paint mPaintLst;

    private float mMaxTextSize = 80;

    private float mMinTextSize = 40;

    private float mMoveLen = 0;

    private boolean isInit = false;
    private onSelectListener mSelectListener;

    private Timer timer;

    private MyTimerTask mTask;

    private int mViewHeight;

    private int mViewWidth;

    Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT) {
                invalidate();
            } else {
                // Timer ticks arrive with what 0 and land here. Each tick moves mMoveLen 2 px
                // toward zero, for example 7, 5, 3, 1, then 0. The null check on mTask makes
                // performSelect fire once per settle.
                if (Math.abs(mMoveLen) < SPEED) {
                    mMoveLen = 0;
                    if (mTask != null) {
                        mTask.cancel();
                        mTask = null;
                        performSelect();
                    }

                } else
                    mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;

                invalidate();
            }
        }

    };

    private static final String HOUR = "hour";


    private static final String OTHER = "other";
    private static final String MINUTE = "minute";

    private VelocityTracker vt = null;

    public float HEIGHT_TEXT_SIZE_FACTOR = 4;
    public float MAX_MIN_FACTOR = 2;

    /**
     * 用于优化滑动的参数
     */
    public static final float SPEED = 2.0f;
    public static final float MARGIN_ALPHA = 1.8f;
    private static final int DRAW_WHAT = 1;
    private float mLastDownY;
    private String viewType;
    private boolean isUp;
    private boolean isDown;

    private ISelectTextSizeListener iSelectTextSizeListener;
    private float selectedTextSize;
    private boolean isCanRecycle;


    public PickerViewMixd(Context context) {
        super(context);
        init();
    }

    public PickerViewMixd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        unSelectColor = getResources().getColor(R.color.color_898989);
        selectColor = getResources().getColor(R.color.title_color);

        colorStart = getResources().getColor(R.color.color_898989);
        colorEnd = getResources().getColor(R.color.color_80898989);
        timer = new Timer();

        mDataList = new ArrayList<String>();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(selectColor);
        mPaintLst = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLst.setStyle(Paint.Style.FILL);
        mPaintLst.setTextAlign(Paint.Align.CENTER);
        mPaintLst.setColor(unSelectColor);
        mMinTextSize = DisplayUtil.spToPx(getContext(), 30.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        //按照View的高度计算字体大小
        mMaxTextSize = mViewHeight / HEIGHT_TEXT_SIZE_FACTOR;

        mMinTextSize = mMaxTextSize / MAX_MIN_FACTOR;

        isInit = true;

        invalidate();
    }

    /**
     * 填充数据
     *
     * @param list 显示的数据
     * @param type 1 小时, 2 分钟, 其他为其他类型
     */
    public void setData(List<String> list, int type) {
        mDataList = list;

        if (type == 1) {
            //这个是进行正常的时间选择
            viewType = HOUR;
        } else if (type == 2) {
            viewType = MINUTE;
        } else {
            // These factors are read only in onMeasure, so they take effect at the next measure.
            // They are not reset by later calls with type 1 or 2.
            MAX_MIN_FACTOR = 1.4f;
            HEIGHT_TEXT_SIZE_FACTOR = 5;

            viewType = OTHER;
        }

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit)
            drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // 先绘制选中的text再往上往下绘制其余的text
        float scale = parabola(mViewHeight / 5.0f, mMoveLen);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setColor(getTextColorByScale(scale));
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float x = (float) (mViewWidth / 2.0);
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Shifting by the average of top and bottom puts the text's vertical centre on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        // mDataList must be non-empty and mCurrentSelected in range before the first draw after
        // measuring.
        String txt = mDataList.get(mCurrentSelected);
        setContentDescription(viewType + ":" + txt);
        canvas.drawText(getAvaliableText(txt, mPaint), x, baseline,
                mPaint);

        //绘制最外侧的字体
        int lastALine = 2;
        drawLastText(canvas, lastALine, -1);

        //绘制相邻的字体
        int otherTextLine = 1;
        drawOtherText(canvas, otherTextLine, -1);

        drawOtherText(canvas, otherTextLine, 1);

        drawLastText(canvas, lastALine, 1);


        //只有在字体变大且监听不为空的时候才做更改
        if (size > selectedTextSize && iSelectTextSizeListener != null) {
            selectedTextSize = size;
            //这里回调
            iSelectTextSizeListener.onTextSize(size);
        }
    }

    private void drawLastText(Canvas canvas, int line, int direction) {
        float ratio = 1.65f;
        // Rows two away use a pitch factor of 1.65 below the centre and MARGIN_ALPHA above it.
        float startMove = direction == 1 ? mMoveLen * direction + mMinTextSize * line * ratio :
                mMoveLen * direction + mMinTextSize * line * MARGIN_ALPHA;

        float scale = parabola(mViewHeight / 5.0f, startMove);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize * 0.9f;
        mPaintLst.setTextSize(size);

        float y = (float) (mViewHeight / 2.0 + direction * startMove);
        Paint.FontMetricsInt fmi = mPaintLst.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        int index = mCurrentSelected + line * direction;


        if (index == mDataList.size()) {
            index = 0;
        }
        if (index > mDataList.size()) {
            index = index - mDataList.size();
        }

        if (index < 0) {
            index = index + mDataList.size();
        }

        // These match the wrap above. Together they need at least two entries, or get() is given
        // -1 or size.
        if (mCurrentSelected == mDataList.size() - 1 && direction == 1) {
            index = 1;
        } else if (mCurrentSelected == 0 && direction == -1) {
            index = mDataList.size() - 2;
        }


        String txt = mDataList.get(index);
        txt = getAvaliableText(txt, mPaintLst);
        mPaintLst.measureText(txt);
        float textSize = mPaintLst.getTextSize();
        if (direction == 1) {
            linearGradient = new LinearGradient(0, baseline - textSize, 0, baseline, colorStart
                    , colorEnd, Shader.TileMode.CLAMP);
        } else {

            linearGradient = new LinearGradient(0, textSize - 25, 0, baseline, colorEnd
                    , colorStart, Shader.TileMode.CLAMP);
        }
        // The shader overrides the paint colour, fading the outer rows between colorStart and
        // colorEnd.
        mPaintLst.setShader(linearGradient);
        canvas.drawText(txt,
                (float) (mViewWidth / 2.0), baseline, mPaintLst);


    }

    int colorStart = 0;
    int colorEnd = 0;
    private LinearGradient linearGradient;

    private void drawOtherText(Canvas canvas, int offset, int initDirection) {
        float startMove = mMinTextSize * offset * MARGIN_ALPHA + initDirection * mMoveLen;

        float scale = parabola(mViewHeight / 5.0f, startMove);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize * 1.1f;
        //字体变大
        mPaint.setTextSize(size);
        mPaint.setColor(getTextColorByScale(scale));

        float y = (float) (mViewHeight / 2.0 + initDirection * startMove);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        int cursor = 0;

        cursor = mCurrentSelected + initDirection * offset;
        // Only the edges wrap, which covers offset 1; larger offsets would go out of range.
        if (mCurrentSelected == mDataList.size() - 1 && initDirection == 1) {
            cursor = 0;
        } else if (mCurrentSelected == 0 && initDirection == -1) {
            cursor = mDataList.size() - 1;
        }

        String txt = mDataList.get(cursor);
        txt = getAvaliableText(txt, mPaint);


        canvas.drawText(txt, (float) (mViewWidth / 2.0), baseline, mPaint);
    }

    /**
     * 按抛物线计算缩放比例
     *
     * @param over 比例降为0时的距离
     * @param move 偏移距离
     * @return 0到1之间的比例
     */
    private float parabola(float over, float move) {
        float scale = (float) (1 - Math.pow(move / over, 2));
        return scale < 0 ? 0 : scale;
    }

    private String getAvaliableText(String text, Paint paint) {
        if (StringUtil2.isEmpty(text) || paint == null) {
            return text;
        }
        // This holds the usable width, not a height: view width minus the start and end padding.
        int height = this.getWidth();
        int padding = 0;
        padding += this.getPaddingStart();
        padding += this.getPaddingEnd();
        height = height - padding;
        int size = (int) paint.measureText(text);
        // Adds characters one at a time until the next one plus "..." would not fit, then ends
        // with "...". Text that fits is returned unchanged.
        if (size > height) {
            String newText = "";
            String ft = "...";
            int endTextHeight = (int) paint.measureText(ft);
            for (int i = 0; i < text.length(); i++) {
                int s = (int) paint.measureText(newText + text.charAt(i));
                if (s > height - endTextHeight) {
                    text = newText + ft;
                    break;
                }
                newText += text.charAt(i);
            }
        }
        return text;
    }

    private int getTextColorByScale(float scale) {
        int rOld = Color.red(unSelectColor);
        int gOld = Color.green(unSelectColor);
        int bOld = Color.blue(unSelectColor);

        int rNew = Color.red(selectColor);
        int gNew = Color.green(selectColor);
        int bNew = Color.blue(selectColor);

        // Linear blend per RGB channel; scale 0.5 gives the midpoint. The result is always opaque.
        int newR = (int) (rOld + (rNew - rOld) * scale);
        int newG = (int) (gOld + (gNew - gOld) * scale);
        int newB = (int) (bOld + (bNew - bOld) * scale);
        return Color.rgb(newR, newG, newB);
    }

    /**
     * 选中回调
     */
    private void performSelect() {
        if (mSelectListener != null)
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
    }

    /**
     * 选中回调
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (vt == null) {
                    vt = VelocityTracker.obtain();
                } else {
                    vt.clear();
                }
                isDown = true;
                vt.addMovement(event);

                doDown(event);

                break;
            case MotionEvent.ACTION_MOVE:

                vt.addMovement(event);
                vt.computeCurrentVelocity(1000);
                doMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                float yV = vt.getYVelocity();
                isUp = yV <= 0;
                if (vt != null) {
                    vt.recycle();

                    vt = null;
                }
                // 处理yV
                up((int) yV);
                break;
        }
        return true;
    }

    private void up(int yV) {
        // Fling duration is |yV| / 20 ms, capped at 4000. The per-frame step is yV / 100, clamped
        // to ±80. For yV = -3000 px/s that gives 150 ms, starting at -30 px per frame.
        int dv = Math.abs(yV) / 20;
        if (dv > 4000)
            dv = 4000;


        int startY = yV / 100;

        if (startY > 80) {
            startY = 80;
        } else {
            if (startY < -80) {
                startY = -80;
            }
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, 0);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(dv);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new touch stops the fling so the finger takes over the offset.
                if (isDown) {
                    valueAnimator.cancel();
                    return;
                }

                int value = (Integer) animation.getAnimatedValue();
                finishing(value);


            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fling, the settle timer pulls the nearest row to the centre.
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
        });
        valueAnimator.start();
    }

    /**
     * 获取当前选中的位置
     *
     * @return 当前选中的位置
     */
    public int getmCurrentSelected() {
        return mCurrentSelected;
    }

    private void doDown(MotionEvent event) {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        mLastDownY = event.getY();
    }

    private void doMove(MotionEvent event) {
        mMoveLen += (event.getY() - mLastDownY);
        // The threshold is half a row pitch (MARGIN_ALPHA * mMinTextSize). Crossing it moves the
        // selection one row, wrapping around the list, and shifts mMoveLen by a whole pitch. With
        // mMinTextSize 40 the pitch is 72, so 40 becomes index - 1 and mMoveLen -32. This keeps
        // mMoveLen within about half a pitch.
        if (mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {
            // 往下滑超过离开距离
            if (--mCurrentSelected < 0)
                mCurrentSelected = mDataList.size() - 1;
            mMoveLen = mMoveLen - MARGIN_ALPHA * mMinTextSize;
        } else if (mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
            // 往上滑超过离开距离
            if (++mCurrentSelected > mDataList.size() - 1) {
                mCurrentSelected = 0;
            }
            mMoveLen = mMoveLen + MARGIN_ALPHA * mMinTextSize;
        }
        mLastDownY = event.getY();
        invalidate();
    }


    private void finishing(int value) {

        // The animated value itself, not its change, is added on every frame. The fling therefore
        // keeps moving while the value eases to 0, and the total distance grows with the start
        // value.
        mMoveLen += value;
        if (mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {
            // 往下滑超过离开距离
            if (--mCurrentSelected < 0)
                mCurrentSelected = mDataList.size() - 1;
            mMoveLen = mMoveLen - MARGIN_ALPHA * mMinTextSize;
        } else if (mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
            // 往上滑超过离开距离
            if (++mCurrentSelected > mDataList.size() - 1) {
                mCurrentSelected = 0;
            }
            mMoveLen = mMoveLen + MARGIN_ALPHA * mMinTextSize;
        }

        updateHandler.sendEmptyMessage(DRAW_WHAT);
    }

    private void doUp(MotionEvent event) {

        // 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer == null) {
            return;
        }
        mTask = new MyTimerTask(updateHandler);
        // Runs every 5 ms on the timer thread. MyTimerTask only posts to updateHandler, so offsets
        // and drawing change on the handler's thread.
        timer.schedule(mTask, 0, 5);
    }

    public void setSelected(String result) {
        for (int i = 0; i < mDataList.size(); i++) {
            // The first equal entry wins. With no match, the selection stays unchanged.
            if (mDataList.get(i).equals(result)) {
                setSelected(i);
                break;
            }
        }
    }

    public void setSelected(int selected) {
        // Not range-checked and does not notify the select listener.
        mCurrentSelected = selected;
        //重新绘制一次
        invalidate();
    }

    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops a scrolling parent from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public void setUnSelectColor(int color) {
        unSelectColor = color;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mTask = null;
    }

    public interface ISelectTextSizeListener {
        void onTextSize(float size);
    }

    public void setiSelectTextSizeListener(ISelectTextSizeListener iSelectTextSizeListener) {
        this.iSelectTextSizeListener = iSelectTextSizeListener;
    }
}
