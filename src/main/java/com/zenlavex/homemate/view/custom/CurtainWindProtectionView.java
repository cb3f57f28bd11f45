/*
 * Draws a wind-protection roller as three stacked bitmaps, with the middle one shifted vertically
 * by a position touchY that is kept at or below minY. setProgress maps 0–100 onto the range from
 * the view height up to minY (100 at minY, 0 at the bottom) and either jumps there or steps there
 * through Handler messages every 20 ms. When touch is enabled, dragging sets touchY directly, and
 * lifting or cancelling reports the derived progress to the listener. A progress set before the
 * first measure is replayed from onMeasure once a height is known, and setIsBig picks the bitmap
 * set and the minY fraction used on the next measure.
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
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

public class CurtainWindProtectionView extends LinearLayout {

    /**
     * touchY is the roller's current position in pixels; touch handling and the animation steps
     * both write it.
     */
    private float touchX, touchY;
    private int progress;
    private int width, height;
    private Paint paint;
    private Bitmap bitmap, bitmapDrawable, crodDrawable;
    private Context mContext;
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * Time in ms for a move across the full range; shorter moves get a proportional share.
     */
    private final int MAX_TIME = 6000;
    /**
     * Top limit for touchY, set in onMeasure as a fraction of the height.
     */
    private float minY;

    private int bitmapWidth = 2, bitmapHeight = 10;
    private OnProgressChangedListener onProgressChangedListener;
    /**
     * 注意，这个disY并非是间隔，而是到达某处的高度
     */
    private float disY,currentY=0, animTime=0, intervalTime=20;
    /**
     * Pixels moved per animation step, computed in setProgress.
     */
    private float intervalY;
    private boolean isBig;
    /**
     * Set when setProgress ran before a height was known, so that onMeasure can run it again.
     */
    private boolean progressPending;
    public CurtainWindProtectionView(Context context) {
        this(context, null);
    }

    public CurtainWindProtectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CurtainWindProtectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 处理立即刷新与动画刷新
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_IMMEDIATELY_REFRESH:
                    invalidate();
                    break;
                case WHAT_ANIM_REFRESH:
                    // Each step moves touchY toward disY by intervalY, snaps to disY on overshoot
                    // and posts the next step; once they are equal no message is sent and the
                    // chain ends.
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
                        handler.sendMessageDelayed(message, (long) intervalTime);
                        invalidate();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 动画刷新
     */
    private void animRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_ANIM_REFRESH;
        if (handler != null) {
            // Removing queued steps before posting keeps a single step chain running, so a new
            // target does not double the speed.
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void immediatelyRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void init(Context context) {
        this.mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_1);
        crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);

        // Keeps the roller from rising above minY, whatever wrote touchY.
        if (touchY < minY) {
            touchY = minY;
        }
        currentY=touchY;
        // The roller image is shifted up by height - touchY, so touchY = height draws it at 0 and
        // smaller values raise it.
        canvas.drawBitmap(bitmap, 0, -(height - touchY), paint);//bitmap最新高度应该是发送进来的高度


        canvas.drawBitmap(crodDrawable, 0, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are taken from the incoming specs, not from the measured result.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        // e.g. a 560 px tall view gets minY 100 when big and 112 when small.
        if (isBig){
            this.minY = height / 5.6f;
        }else {
            this.minY = height / 5.0f;
        }
        // Replays a progress that arrived while the height was 0, now that the range is known.
        if (progressPending && height > 0) {
            setProgress(progress, false);
        }
    }

    public void setIsBig(boolean isBig){
        this.isBig = isBig;
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_1_small);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_2_small);
            setBackgroundResource(R.drawable.wind_4_small);
        }else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_1);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_2);
            setBackgroundResource(R.drawable.wind_4);
        }
        invalidate();
    }

    private boolean isTouchFinish = true;

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
    }

    private boolean isTouchAnim = false;

    public void setTouchAnim(boolean touchAnim) {
        this.isTouchAnim = touchAnim;
    }

    public void setProgress(int progress, boolean animate) {
        this.progress = progress;
        // Flags the call for replay when there is no height yet; the target computed now is then
        // replaced in onMeasure.
        progressPending = height == 0;
        // Maps progress to a pixel target: with height 600 and minY 120, progress 25 gives
        // (int)(75*0.01*480) + 120 = 480.
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;
        if (animate) {
            // Animation time is proportional to distance: moving 240 px of a 480 px range takes
            // 240*6000/480 = 3000 ms.
            animTime = Math.abs(disY - touchY) * MAX_TIME / (height - minY);
            // When the whole move fits in one tick, the step is the full distance; this also
            // covers a zero-distance move, which would otherwise divide by zero.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - touchY);
            } else {
                // 0.1f*10 is 1, so the step is the distance divided by the number of 20 ms ticks:
                // 240 px over 3000/20 = 150 ticks is 1.6 px per tick.
                intervalY = Math.abs(disY - touchY) * 0.1f * 10 / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            touchY = disY;
            immediatelyRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the event is still consumed, but nothing changes.
        if (isTouchAnim) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A finger down cancels any running progress animation so it does not move the
                    // roller during the drag.
                    stopProgress();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                default:
                    break;
            }
            // touchY is clamped to [minY, height] before it is drawn or reported.
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            currentY=touchY;
            // Only a lift or cancel reports to the listener; moves just redraw.
            if (isTouchFinish) {
                if (onProgressChangedListener != null) {
                    // Inverse of setProgress's mapping: touchY at minY gives 100 and at height
                    // gives 0; with height 600 and minY 120, touchY 360 gives 50.
                    progress = (int) (100 - (touchY - minY) * 100f / (height - minY));
                    onProgressChangedListener.onRollerProgressFinish(progress);
                }
            }
            immediatelyRefresh();
        }
        return true;
    }

    public interface OnProgressChangedListener {
        void onRollerProgressChanged(int progress);

        void onRollerProgressFinish(int progress);
    }

    /**
     * 停止动画
     */
    public void stopProgress(){
        // Only removes pending steps; touchY stays wherever the last step left it.
        if (handler != null && handler.hasMessages(WHAT_ANIM_REFRESH)) {
            handler.removeMessages(WHAT_ANIM_REFRESH);
        }
    }
}
