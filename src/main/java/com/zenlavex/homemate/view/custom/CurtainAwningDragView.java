/*
 * Draws an awning by warping a sunshade bitmap with a bitmap mesh, between a background bitmap and
 * a rod bitmap, and lets the user position it by dragging or by a 0–100 progress. The vertical
 * position touchY is the one shared value: touch events write it directly, while setProgress
 * either writes it or sets the target disY and starts a handler loop that steps touchY toward disY
 * every intervalTime ms. onDraw turns touchY into mesh offsets. Progress 100 maps to touchY =
 * minY, the largest offset, and progress 0 maps to touchY = height. height and minY are both 0
 * until onMeasure sets them, so progress mapping depends on a measure having happened.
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
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 窗帘遮阳板拖动view
 */
public class CurtainAwningDragView extends LinearLayout {
    private Context mContext;
    private Bitmap bitmap;
    private Bitmap bitmapDrawable;
    private Bitmap crodDrawable;
    private Paint paint;
    private int width;
    private int height;
    private float touchX;
    private float touchY;
    private float disY;
    /**
     * Holds only the value computed when a drag is released; the progress passed to setProgress is
     * a parameter and is not stored here.
     */
    private int progress;
    private static final int WHAT_IMMEDIATELY_REFRESH = 1;
    private static final int WHAT_ANIM_REFRESH = 2;
    private static final int MAX_TIME = 6000;
    /**
     * Mesh divisions of 30 columns by 10 rows give 31 x 11 vertices, so the verts array in onDraw
     * holds 682 floats.
     */
    private int bitmapWidth = 30;
    private int bitmapHeight = 10;
    /**
     * Smallest allowed touchY, set in onMeasure to height / 1.7. For example, a height of 340
     * gives 200, leaving a travel range of 140.
     */
    private float minY;
    /**
     * Follows touchY after each clamp; setProgress reads it as the starting point when it computes
     * the animation timing.
     */
    private float currentY = 0;
    private float animTime = 0;//animY的刷新总时间
    private float intervalTime = 20;//animY每次刷新的间隔时间默认为20ms
    private float intervalY;//animY每次刷新的间隔距离

    private OnProgressChangedListener onProgressChangedListener;
    private boolean isTouchFinish = true;//是否触摸结束
    private boolean isTouchAnim = false;//是否可触摸拖动
    /**
     * Created when the view is constructed, so messages run on that thread's Looper. Message 1
     * only redraws, and message 2 performs one animation step.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_IMMEDIATELY_REFRESH:
                    CurtainAwningDragView.this.invalidate();
                    break;
                case WHAT_ANIM_REFRESH:
                    // Each step moves touchY by intervalY toward disY and snaps to disY if it
                    // would overshoot, so the loop ends exactly on target. Once the two are equal,
                    // no new message is posted and the loop stops.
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
                        // Keeps exactly one step pending per intervalTime; stopProgress and
                        // animRefresh remove this pending message to halt or restart the loop.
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

    public CurtainAwningDragView(Context context) {
        this(context, null);
    }

    public CurtainAwningDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainAwningDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_1);
        crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //打印背景底部遮阳板
        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);
        float[] verts = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        int index = 0;
        // touchY starts at 0, and setProgress writes it without the clamp that the touch path
        // applies, so this keeps the mesh from rising past minY.
        if (touchY < minY) {
            touchY = minY;
        }
        currentY = touchY;
        for (int i = 0; i <= bitmapHeight; i++) {
            float fy = (float) height / bitmapHeight * i;
            for (int j = 0; j <= bitmapWidth; j++) {
                float fx = (float) width / bitmapWidth * j;
                // The offset grows as touchY moves up from the bottom. With height 340 and touchY
                // 200, every vertex shifts 140 up and 50 left (140 / 2.8); at touchY = height
                // nothing shifts.
                verts[index * 2] = fx - (height - touchY) / 2.8F;// 往左拉
                verts[index * 2 + 1] = fy - (height - touchY);// 往上拉
                index += 1;
            }
        }
        //打印遮阳板
        canvas.drawBitmapMesh(bitmap, bitmapWidth, bitmapHeight, verts, 0, null, 0, null);
        //打印遮阳板的横杆上部分
        canvas.drawBitmap(crodDrawable, 0, 0, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the raw spec sizes, which feed both the mesh spacing and minY.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        minY = height / 1.7F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is disabled, events are ignored but true is still returned, so the view
        // keeps consuming the gesture.
        if (isTouchAnim) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Touching down cancels any running progress animation so the finger takes
                    // over from it.
                    stopProgress();
                    // The int casts drop the fractional part of the coordinates.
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
            // Keeps touchY within [minY, height], the same range that setProgress maps onto.
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            currentY = touchY;
            // The listener is told only on release or cancel; moves just redraw. For example, with
            // height 340, minY 200 and touchY 270, progress is 100 − 70 × 100 / 140 = 50.
            if (isTouchFinish) {
                if (onProgressChangedListener != null) {
                    progress = (int) (100 - ((touchY - minY) * 100 / (height - minY)));
                    onProgressChangedListener.onRollerProgressFinish(progress);
                }
            }
            immediatelyRefresh();
        }
        return true;
    }

    /**
     * Drops any refresh already queued so at most one is pending, then posts a new one; the
     * invalidate runs from the handler.
     */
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

    /**
     * Replaces a pending animation step with an immediate one, so a second setProgress restarts
     * the loop with the new disY and intervalY instead of running two loops.
     */
    private void animRefresh() {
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
     * Swaps all three bitmaps and the background for the small or large set; touchY and the other
     * position state are left as they are.
     */
    public void setIsBig(boolean isBig) {
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_1_small);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_2_small);
            setBackgroundResource(R.drawable.curtain_awning_background_small);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_1);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_2);
            setBackgroundResource(R.drawable.curtain_awning_background);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * @param progress
     * @param needAnim 是否执行动画
     */
    public void setProgress(int progress, boolean needAnim) {
        // The inverse of the touch-release formula, with the scaled part truncated to an int
        // before minY is added. For example, with height 340 and minY 200, progress 50 gives 70 +
        // 200 = 270.
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;//disY由0--100=minY---height
        MyLogger.sLog().d("setProgress:" + progress + "disY:" + disY);
        if (needAnim) {//有动画时的瞬时高度
            // A full minY-to-height travel takes MAX_TIME ms, and shorter moves take
            // proportionally less. For example, 105 of a 140 range takes 4500 ms. currentY is first
            // taken from the live touchY.
            currentY = touchY;
            animTime = Math.abs(disY - currentY) * MAX_TIME / (height - minY);//动画执行完毕时间
            // If the whole move takes less than one interval (20 ms), a single step covers the
            // full distance.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - currentY);
            } else {
                // Otherwise the distance is divided by the number of steps, animTime /
                // intervalTime. For example, 105 over 4500 ms is 225 steps of about 0.47 each.
                intervalY = Math.abs(disY - currentY) * 0.1F * 10.0F / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            // A pending animation step is not removed here. When it runs, it finds touchY equal to
            // disY and ends the loop.
            touchY = disY;
            immediatelyRefresh();
        }
    }

    /**
     * Gates all handling in onTouchEvent; dragging is off until this is set to true.
     */
    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    /**
     * Removing the pending step halts the loop with touchY wherever it was, without a redraw or a
     * listener callback.
     */
    public void stopProgress() {
        if (handler != null && handler.hasMessages(WHAT_ANIM_REFRESH)) {
            handler.removeMessages(WHAT_ANIM_REFRESH);
        }
    }

    /**
     * onRollerProgressFinish is called from onTouchEvent when a drag ends.
     */
    public interface OnProgressChangedListener {
        void onRollerProgressFinish(int progress);

        void onRollerProgressChanged(int progress);
    }
}
