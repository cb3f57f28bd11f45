/*
 * Draws a shutter panel over a frame and lets the user drag it or set it to a 0 to 100 progress,
 * redrawing through a Handler. One vertical value, touchY, is shared by touch handling,
 * setProgress and the animation loop, and onDraw turns it into a horizontal offset for the middle
 * bitmap. An animated setProgress stores a target disY and a step size, then the handler moves
 * touchY one step per 20 ms tick until it reaches the target. Touches change nothing until
 * setTouchAnim(true), and progress maps correctly only after onMeasure has set height and minY.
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

public class SlidingShutterView extends LinearLayout {
    private Context mContext;
    private Bitmap bitmap;
    private Bitmap bitmapDrawable;
    private Bitmap crodDrawable;
    private Paint paint;
    /**
     * Per-tick step in pixels for the animation, set by setProgress; it is the whole distance when
     * the move would take less than one tick.
     */
    private float intervalY;
    /**
     * Smallest allowed touchY, which is the progress 100 end; onMeasure sets it to height / 9.6,
     * e.g. 100 for a height of 960.
     */
    private float minY;
    private int width, height;
    private float touchX, touchY;
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * Target touchY of the latest setProgress call, which the animation loop moves toward.
     */
    private float disY;
    private boolean isBig;
    //最长时间6000毫秒
    private final int MAX_TIME = 6000;
    private float currentY = 0;
    //帘子扇开合需要的时间
    private float animTime = 0;
    //刷新时间间隔20毫秒
    private float intervalTime = 20;
    /**
     * Becomes true on ACTION_UP or ACTION_CANCEL, and only then does onTouchEvent report a
     * finished progress.
     */
    private boolean isTouchFinish = true;
    /**
     * Gates onTouchEvent; while false, touches are consumed but change nothing.
     */
    private boolean isTouchAnim = false;

    private int progress;

    /**
     * Receives progress values computed from touchY, on a 0 to 100 scale where 100 is at minY.
     */
    public interface OnProgressChangedListener {

        public void onRollerProgressChanged(int progress);

        public void onRollerProgressFinish(int progress);

    }

    private OnProgressChangedListener onProgressChangedListener;

    public SlidingShutterView(Context context) {
        this(context, null);
    }

    /**
     * 动画刷新
     */
    private void animRefresh() {
        // Drops any queued animation tick before posting a new one, so a fresh setProgress
        // restarts the loop instead of starting a second chain that would also advance touchY.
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
     * 立即刷新
     */
    private void immediatelyRefresh() {
        // A pending immediate refresh is replaced, so several touch events that arrive before the
        // handler runs lead to one invalidate.
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }

    }

    public SlidingShutterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingShutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_1);
        crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Frame first, then the shutter shifted right by width minus currentY, then the pillar on
        // top; with width 800 and touchY 100 the shutter starts at x 700.
        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);
        // Only the lower bound is applied here; onTouchEvent clamps to height and setProgress
        // never goes past it.
        if (touchY < minY) {
            touchY = minY;
        }
        currentY = touchY;
        canvas.drawBitmap(bitmap, width - currentY, 0, paint);
        canvas.drawBitmap(crodDrawable, 0, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Both branches give the same minY, so isBig only changes the bitmaps chosen in setIsBig.
        if (isBig) {
            minY = height / 9.6f;
        } else {
            minY = height / 9.6f;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchAnim) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN://按下
                    // Coordinates are truncated to whole pixels.
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_MOVE://滑动
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_UP://离开屏幕
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = true;
                    break;
                case MotionEvent.ACTION_CANCEL://触摸事件取消
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = true;
                    break;
                default:
                    break;
            }
            // Clamping to minY and height keeps the computed progress between 0 and 100.
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            currentY = touchY;

            if (isTouchFinish && onProgressChangedListener != null) {
                // Inverts the setProgress mapping: with height 960 and minY 100, touchY 530 gives
                // 100 - 430*100/860 = 50, touchY 100 gives 100 and touchY 960 gives 0.
                progress = (int) (100 - ((currentY - minY) * 100 / (((float) height - minY))));
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onRollerProgressFinish(progress);
                }
            }
            // Redraws after every handled event, moves included, so the shutter follows the
            // finger.
            immediatelyRefresh();
        }
        // Returns true even when dragging is disabled, so this view keeps the whole gesture.
        return true;
    }

    /**
     * Swaps all three bitmaps and the background for the small or large variant; isOpen chooses
     * between the shutter background and an empty one.
     */
    public void setIsBig(boolean isBig, boolean isOpen) {
        this.isBig = isBig;
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.slidingdoor_frame);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.slidingdoor_pillar);

            if (isOpen) {
                this.setBackgroundResource(R.drawable.shutter_4_small);
            } else {
                this.setBackgroundResource(R.drawable.curtain_background_small_empty);
            }

        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.slidingdoor_frame);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.slidingdoor_pillar);
            if (isOpen) {
                this.setBackgroundResource(R.drawable.shutter_4);
            } else {
                this.setBackgroundResource(R.drawable.curtain_background_empty);
            }
        }

        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }


    /**
     * 设置进度
     *
     * @param value  进度 0-100
     * @param isAnim true 动画刷新 false 立即刷新
     */
    public void setProgress(int value, boolean isAnim) {
        // Maps progress to a position: 100 gives minY and 0 gives height; with height 960 and minY
        // 100, value 50 gives 430 + 100 = 530.
        disY = (int) (0.01 * (100 - value) * (((float) height - minY))) + minY;
        if (isAnim) {
            // Duration scales with distance so a full travel takes MAX_TIME: 860 px takes 6000 ms
            // and 430 px takes 3000 ms.
            animTime = Math.abs(disY - touchY) * MAX_TIME / ((float) height - minY);
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - touchY);
            } else {
                // The factor 0.1f * 10 equals 1, so the step is distance over tick count: 860 px
                // over 6000 / 20 = 300 ticks is about 2.87 px per tick.
                intervalY = Math.abs(disY - touchY) * 0.1f * 10 / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            // Jumps straight to the target and redraws once.
            touchY = disY;
            immediatelyRefresh();
        }

    }

    /**
     * 刷新帧
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is built in a field initializer, so these messages run on the looper of
            // the thread that constructs the view.
            switch (msg.what) {
                case WHAT_IMMEDIATELY_REFRESH://立即刷新
                    invalidate();
                    break;
                case WHAT_ANIM_REFRESH://动画刷新
                    // Each tick moves touchY by intervalY toward disY and clamps so it never
                    // overshoots; the tick that finds them equal posts nothing, which ends the
                    // loop.
                    if (Math.abs(disY - touchY) > 0) {
                        if (disY > touchY) {
                            touchY += intervalY;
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
                        // The next step is scheduled intervalTime later, before the current
                        // position is redrawn.
                        handler.sendMessageDelayed(message, (long) intervalTime);
                        invalidate();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 停止动画进度
     */
    public void stopProgress() {
        // Removing the pending tick ends the animation chain, leaving the shutter at its current
        // touchY without calling the listener.
        if (handler != null) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
        }
    }

    /**
     * Controls dragging only; setProgress moves the shutter either way.
     */
    public void setTouchAnim(boolean touchAnim) {
        isTouchAnim = touchAnim;
    }


}
