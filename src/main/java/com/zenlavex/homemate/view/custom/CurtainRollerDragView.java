/*
 * Draws a roller shade whose lower edge sits at touchY, a Y coordinate held between minY (fully
 * up) and the view height (fully down). When touch is enabled, drags move touchY directly and the
 * position on release is reported as a 0–100 progress. setProgress turns a progress into a target
 * disY and either jumps there or steps touchY toward it through Handler messages every 20 ms. Both
 * paths end in invalidate, and onDraw reads touchY to place the shade. Progress maps correctly
 * only after onMeasure has set height and minY.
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

public class CurtainRollerDragView extends LinearLayout {
    private Context mContext;
    /**
     * 立即刷新
     */
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    /**
     * 动画刷新
     */
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * 自动滚动固定时间为6s
     */
    private final int MAX_TIME = 6000;
    private Bitmap bitmap, bitmapDrawable, crodDrawable;// 启动的图片
    private Paint paint;
    /**
     * Mesh columns and rows for drawBitmapMesh in onDraw, giving (30+1)×(10+1) vertices.
     */
    private int bitmapWidth = 30, bitmapHeight = 10;// 确定这张图片是用一条多少图片拼成的 --如果不合适可自定义
    private int width, height;// 自定义View的高宽

    /**
     * touchY is the shade's lower edge; touch, animation and setProgress all move it.
     */
    private float touchY, touchX;// 控制点的坐标
    /**
     * Highest allowed position of the lower edge, a fifteenth of the height, reached at progress
     * 100.
     */
    private float minY;

    /**
     * Target Y that the animation steps touchY toward.
     */
    private float disY;
    // 终点Y坐标
    private float currentY = 0;// 当前正在m的Y坐标

    private Handler handler;

    private float animTime = 0;// 动画处理时间

    private float intervalTime = 20;// 时间间隔默认20毫秒
    /**
     * Pixels touchY moves per animation tick, set in setProgress.
     */
    private float intervalY;// Y轴间隔距离

    private int progress;// 进度

    private boolean isTouchFinish = true;//手势抬起
    private boolean isTouchAnim = false;//如果以后要隐藏滚轴，就将其设置为false或者调用setTouchAnim（false）

    public CurtainRollerDragView(Context context) {
        this(context, null);
    }

    public CurtainRollerDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainRollerDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_IMMEDIATELY_REFRESH:
                        invalidate();
                        break;
                    case WHAT_ANIM_REFRESH:
                        // Steps touchY toward disY by intervalY, clamped so it cannot pass disY,
                        // and reposts itself every intervalTime ms. Once the two are equal the
                        // chain stops.
                        if (Math.abs(disY - touchY) > 0) {// Y轴位移值不相等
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
                    default:
                        break;
                }
                return false;
            }
        });
        init(context);
    }

    /**
     * 方法描述：立即刷新相关操作
     */
    private void immediatelyRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            // Dropping a queued refresh first keeps at most one pending, so a burst of touch
            // events costs one invalidate.
            if (handler.hasMessages(message.what)) {
                handler.removeMessages(message.what);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 方法描述：滚轴滚动 相关操作
     */
    private void animRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_ANIM_REFRESH;
        if (handler != null) {
            // Removing the pending tick before posting keeps a single stepping chain; a second
            // chain would move touchY twice per interval.
            if (handler.hasMessages(message.what)) {
                handler.removeMessages(message.what);
            }
            handler.sendMessage(message);
        }
    }

    private void init(Context context) {
        mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.shutter_detail_crod_new);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(),
                R.drawable.shutter_detail_rod_new);
        crodDrawable = BitmapFactory.decodeResource(getResources(),
                R.drawable.shutter_detail_crod_1_new);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);
        // Each vertex is an (x, y) pair, hence the factor of 2.
        float[] verts = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        int index = 0;
        // Only the upper limit is enforced here; the lower one is set by the touch and progress
        // paths.
        if (touchY < minY) {
            touchY = minY;
        }
        currentY = touchY;
        for (int i = 0; i <= bitmapHeight; i++) {
            // This is float division. For example, a height of 305 with 10 rows gives a row step
            // of 30.5.
            float fy = (float) height /
                    bitmapHeight * i;
            for (int j = 0; j <= bitmapWidth; j++) {
                float fx = (float) width /
                        bitmapWidth * j;

                verts[index * 2] = fx;
                // Every row is shifted up by height - touchY, so the bottom row lands at touchY.
                // With height 300 and touchY 200 the shift is 100, row 10 sits at y 200, and the
                // top third lies above the view.
                verts[index * 2 + 1] = fy - (height - touchY);

                index += 1;
            }
        }
        canvas.drawBitmapMesh(bitmap, bitmapWidth, bitmapHeight, verts, 0, null, 0,
                null);
        // Drawn last, over the shade.
        canvas.drawBitmap(crodDrawable, 0, 0, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        height = h;
        // Integer division: height 300 gives 20, and so does height 307.
        minY = height / 15;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchAnim) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops a running animation so it does not pull the shade away
                    // from the finger.
                    stopProgress();
                    // Coordinates are truncated to whole pixels.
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
                default:
                    break;
            }
            // Same range as setProgress: minY to height.
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            this.currentY = touchY;
            // Progress is computed and reported only on release or cancel; moves only redraw.
            if (isTouchFinish) {
                //手势抬起
                if (onProgressChangedListener != null) {
                    // Turns position into percent: with height 300, minY 20 and currentY 160,
                    // (160-20)/280 is 0.5, giving 50. currentY 20 gives 100 and 300 gives 0.
                    progress = (int) (100 - (100 * (currentY - minY) / (height - minY)));
                    onProgressChangedListener.onRollerProgressFinish(progress);
                }
            }
            immediatelyRefresh();
        }
        // Returns true even when touch is disabled, so events are consumed either way.
        return true;
    }

    /**
     * Reloads all three bitmaps from the small or large set and picks the matching background by
     * isEmpty, then redraws; touchY is kept as it is.
     */
    public void setIsBig(boolean isBig, boolean isEmpty) {
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.shutter_detail_crod_new_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(),
                    R.drawable.shutter_detail_rod_new_small);
            crodDrawable = BitmapFactory.decodeResource(getResources(),
                    R.drawable.shutter_detail_crod_1_new_small);
            if (isEmpty) {
                setBackgroundResource(R.drawable.curtain_background_small);
            } else {
                setBackgroundResource(R.drawable.curtain_background_small_empty);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.shutter_detail_crod_new);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(),
                    R.drawable.shutter_detail_rod_new);
            crodDrawable = BitmapFactory.decodeResource(getResources(),
                    R.drawable.shutter_detail_crod_1_new);
            if (isEmpty) {
                setBackgroundResource(R.drawable.curtain_background);
            } else {
                setBackgroundResource(R.drawable.curtain_background_empty);
            }
        }
        invalidate();
    }

    public interface OnProgressChangedListener {
        void onRollerProgressChanged(int progress);

        /**
         * 手势抬起
         *
         * @param progress
         */
        void onRollerProgressFinish(int progress);
    }

    private OnProgressChangedListener onProgressChangedListener;

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public void setProgress(int progress, boolean isAnim) {
        // Maps percent to Y: with height 300 and minY 20, progress 50 gives 140 + 20 = 160,
        // progress 100 gives minY and 0 gives height.
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;
        if (isAnim) {//是否动画
            // The time is proportional to the share of full travel. A full top-to-bottom run takes
            // MAX_TIME, which is 6 s. currentY is first taken from the live touchY.
            currentY = touchY;
            animTime = Math.abs(disY - currentY) * MAX_TIME / (height - minY);// 时间根据高度的重要性进行计算
            // If the whole move fits within one 20 ms tick, it is done in a single step.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - currentY);
            } else {
                // Splits the distance evenly over animTime / intervalTime ticks (0.1f * 10 is just
                // 1). Moving from 300 to 160 with height 300 and minY 20 takes 3000 ms, 150 ticks
                // and about 0.93 px per tick.
                float rate = animTime / intervalTime;
                intervalY = Math.abs(disY - currentY) * 0.1f * 10 / rate;
            }
            animRefresh();
        } else {//手势
            // Without animation touchY jumps to the target and no listener is called.
            touchY = disY;
            immediatelyRefresh();
        }
    }

    public void stopProgress() {
        // Removing the queued tick ends the stepping chain and leaves touchY wherever it had
        // reached.
        if (handler != null && handler.hasMessages(WHAT_ANIM_REFRESH)) {
            handler.removeMessages(WHAT_ANIM_REFRESH);
        }
    }

}
