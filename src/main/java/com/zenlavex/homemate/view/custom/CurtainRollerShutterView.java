/*
 * Draws a roller shutter as three stacked bitmaps, with the middle layer sliding vertically
 * according to one shared y value, touchY. It maps that y to and from a 0–100 progress, where
 * touchY at minY is 100 and touchY at the full height is 0. Drags, once enabled with setTouchAnim,
 * move touchY directly and report progress on release. setProgress either jumps to the target y or
 * animates toward it. Both paths repaint through the Handler, and onMeasure must have run first
 * because height and minY come from it.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

/**
 * 帘头
 */
public class CurtainRollerShutterView extends LinearLayout {

    private Context mContext;
    private OnProgressChangedListener onProgressChangedListener;
    private Paint paint;

    /**
     * 卷帘背景
     */
    private Bitmap bitmap;
    /**
     * 卷帘尺子
     */
    private Bitmap bitmapDrawable;
    /**
     * 卷帘圆杆
     */
    private Bitmap crodDrawable;
    /**
     * 自定义View的宽度
     */
    private int width;
    /**
     * 自定义View的高度
     */
    private int height;
    /**
     * 手指的X坐标
     */
    private float touchX;
    /**
     * 手指的Y坐标
     */
    private float touchY;

    /**
     * 即刻刷新的标识符
     */
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    /**
     * 动画刷新的标识符
     */
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * 最大时间，即进度条从0-100%所用耗时6s
     */
    private final int MAX_TIME = 6000;
    /**
     * 自定义View的进度值
     */
    private int progress;
    /**
     * 最小的Y坐标值
     */
    private float minY;
    /**
     * 当前的Y坐标值
     */
    private float currentY = 0;
    /**
     * 期望的Y坐标值
     */
    private float disY;
    /**
     * 期望的Y坐标值和当前Y坐标值之间的间距
     */
    private float intervalY;
    /**
     * 动画总耗时
     */
    private float animTime = 0;
    /**
     * 每次间隔时间
     */
    private float intervalTime = 20;
    /**
     * 是否使用大图片
     */
    private boolean isBig;
    /**
     * 触摸是否已结束
     */
    private boolean isTouchFinish = true;

    /**
     * Runs on the looper of the thread that built the view. An animation message moves touchY by
     * intervalY toward disY and clamps it so it cannot overshoot. It then reposts itself after
     * intervalTime ms and invalidates. Once touchY equals disY no new message is sent, which ends
     * the chain.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_IMMEDIATELY_REFRESH:
                    invalidate();
                    break;
                case WHAT_ANIM_REFRESH:
                    if (Math.abs(disY - touchY) > 0) {
                        if (disY > touchY) {
                            touchY += intervalY;
                            // Clamping stops the last step from jumping past the target, which
                            // would make the next message step back and oscillate.
                            if (touchY > disY) {
                                touchY = disY;
                            }
                        }
                        if (disY < touchY) {
                            touchY -= intervalY;
                            if (touchY < disY) {
                                touchY = disY;
                            }
                        }
                        Message message = Message.obtain();
                        message.what = WHAT_ANIM_REFRESH;
                        handler.sendMessageDelayed(message, (long) intervalTime);
                        invalidate();
                    }
                    break;
            }
            return false;
        }
    });

    public CurtainRollerShutterView(Context context) {
        this(context, null);
    }

    public CurtainRollerShutterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so the bitmaps and paint exist before the first draw.
     */
    public CurtainRollerShutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void init(Context context) {
        mContext = context;
        // 初始化bitmap对象
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_1);
        crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_2);
        // 实例化画笔并开启抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Draws the ruler at the origin, then the roller, then the rod on top. The roller is shifted
     * up by height - currentY: with height 960 and currentY 530 it is drawn at y = -430, and at
     * currentY == height it sits at 0.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 绘制背景色
        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);
        // 超出自定义尺寸则以当前尺寸为边界
        if (touchY < minY) {
            // Clamping again here keeps a y set by setProgress or the animation from rising above
            // the top limit.
            touchY = minY;
        }
        currentY = touchY;
        //绘制卷帘滚筒的高
        canvas.drawBitmap(bitmap, 0, -(height - currentY), paint);
        //绘制卷帘圆杆的高
        canvas.drawBitmap(crodDrawable, 0, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Both branches give minY = height / 9.6, so a 960 px tall view gets minY 100 and keeps
        // that top strip uncovered; isBig does not change the result.
        if (isBig) {
            minY = height / 9.6f;
        } else {
            minY = height / 9.6f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the event is still consumed, because the method returns true, but
        // nothing moves. stopProgress runs first so a finger overrides an animation in flight.
        if (isTouchAnim) {
            stopProgress();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Coordinates are truncated to whole pixels before clamping.
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
            }
            // Keeps the finger position within [minY, height], the same range the progress formula
            // assumes.
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            currentY = touchY;
            if (isTouchFinish) {
                if (onProgressChangedListener != null) {
                    // With height 960 and minY 100, a release at y 530 gives 100 - 430*100/860 =
                    // 50. A release at minY gives 100 and one at the bottom gives 0. This is
                    // computed and stored only on UP or CANCEL, and only when a listener is set.
                    progress = (int) (100 - ((currentY - minY) * 100f / ((float) height - minY)));
                    onProgressChangedListener.onRollerProgressFinish(progress);
                }
            }
            immediatelyRefresh();
        }
        return true;
    }

    /**
     * 即刻刷新UI
     */
    private void immediatelyRefresh() {
        // Any queued immediate refresh is dropped before posting, so at most one waits in the
        // queue.
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 动画刷新UI
     */
    private void animRefresh() {
        // Dropping a queued step before posting makes a new setProgress restart the single chain
        // instead of starting a second one, which would double the step rate.
        Message message = Message.obtain();
        message.what = WHAT_ANIM_REFRESH;
        if (handler != null) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 设置当前是否为大背景大图片
     *
     * @param isBig       是否使用大图片
     * @param isShutterBg 是否使用卷帘背景
     */
    public void setIsBig(boolean isBig, boolean isShutterBg) {
        // Swaps between the small and large bitmap sets and picks the background by isShutterBg.
        // minY is not recomputed and no layout is requested; only a repaint follows.
        this.isBig = isBig;
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_1_small);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_2_small);
            if (isShutterBg) {
                setBackgroundResource(R.drawable.shutter_4_small);
            } else {
                setBackgroundResource(R.drawable.curtain_background_small_empty);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_1);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_2);
            if (isShutterBg) {
                setBackgroundResource(R.drawable.shutter_4);
            } else {
                setBackgroundResource(R.drawable.curtain_background_empty);
            }
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }


    /**
     * 设置自定义View的进度
     *
     * @param pro        传输进去的进度值
     * @param isTwinkle 是否需要动画
     */
    public void setProgress(int pro, boolean isTwinkle) {
        // This inverts the progress formula. With pro 25, height 960 and minY 100: 75 * 0.01 * 860
        // = 645, truncated, plus minY gives disY 745. pro 100 gives minY and pro 0 gives height.
        // Out-of-range pro is not clamped here, and onDraw clamps only the top.
        disY = (int) ((100 - pro) * 0.01 * (height - minY)) + minY;
        if (isTwinkle) {
            // A full travel from minY to height takes 6000 ms, so shorter moves take
            // proportionally less time; moving 430 of 860 pixels takes 3000 ms. currentY is first
            // taken from the live touchY.
            currentY = touchY;
            animTime = Math.abs(disY - currentY) * 6000 / (height - minY);
            // If the move needs less than one 20 ms tick, it is done in a single step. Otherwise
            // intervalY is distance * 20 / animTime, since 0.1f * 10 is a factor of one. For
            // example, 430 px over 3000 ms gives 150 steps of about 2.87 px.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - currentY);
            } else {
                intervalY = Math.abs(disY - currentY) * 0.1f * 10 / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            // Without animation the target becomes the live position at once and is drawn on the
            // next refresh.
            touchY = disY;
            immediatelyRefresh();
        }
    }

    public void setTouchAnim(boolean touchAnim) {
        isTouchAnim = touchAnim;
    }

    /**
     * Defaults to false, so drags are ignored until setTouchAnim(true) is called.
     */
    private boolean isTouchAnim = false;

    /**
     * 停止卷帘进度动画
     */
    public void stopProgress() {
        // Cancelling the pending step freezes touchY wherever the animation had reached; disY
        // keeps the old target.
        if (handler != null && handler.hasMessages(WHAT_ANIM_REFRESH)) {
            handler.removeMessages(WHAT_ANIM_REFRESH);
        }
    }

    /**
     * 进度发生变化的监听器
     */
    public interface OnProgressChangedListener {

        /**
         * 开始触摸方面的监听进度
         *
         * @param progress 进度值
         */
        void onRollerProgressChanged(int progress);

        /**
         * 结束触摸方面的监听进度
         *
         * @param progress 进度值
         */
        void onRollerProgressFinish(int progress);
    }
}
