/*
 * Lays out fifteen 3D blade child views as a vertical blind and moves a fold line, the Y value
 * touchY, under a finger drag or an animation toward a target. It turns that line's position into
 * a 0–100 progress. Touch handling (when enabled) and setProgress both end in bladesSliding, which
 * gives each blade either its full-height slot or a thin slice of a stack ending at touchY. A
 * Handler drives both one-shot refreshes and 20 ms animation ticks. height and minY are set in
 * onMeasure, so the Y/progress mapping needs a measure pass first.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for blade 0's angle-page completions and answers each one with a progress animation
 * to 0 or 100.
 */
public class CurtainBladeRotaView extends FrameLayout implements CurtainRota3DUpDownView.OnAnglePageFinishedListener {
    private OnProgressChangedListener onProgressChangedListener;
    private float width;
    private float height;
    private float intervalX;//每个条之间的间隔
    private CurtainRota3DUpDownView roat_0, roat_1, roat_2, roat_3, roat_4, roat_5, roat_6, roat_7, roat_8,
            roat_9, roat_10, roat_11, roat_12, roat_13, roat_14;
    /**
     * Gates all touch handling; when false, onTouchEvent still returns true, so touches are
     * consumed but change nothing.
     */
    private boolean isTouchAnim = false;

    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * Milliseconds an animation takes across the full range height - minY; shorter distances scale
     * linearly.
     */
    private final int MAX_TIME = 5000;

    /**
     * Blade angle in degrees, shared by setAngle, setAngleUp/Down and the end-of-drag snapping in
     * locationOriginAnim; setAngle stores it unclamped.
     */
    private int angle;

    private float touchX;

    /**
     * Y of the bottom of the folded stack, in this view's pixels; clamped to at least minY by the
     * touch code and foldAnim, and moved step by step toward disY by animation ticks.
     */
    private float touchY = 0;

    private float downTouchY;

    /**
     * 100 when the fold line is at minY (all blades folded) and 0 at height; every assignment in
     * this class is a whole number because of int casts or the int parameter.
     */
    private float progress;

    private float disX;
    /**
     * Animation target Y, computed in setProgress as the inverse of the progress formula.
     */
    private float disY;
    /**
     * Cleared on down and move, set on up, so the finish callback fires once the finger lifts.
     */
    private boolean isTouchFinish = true;
    /**
     * Smallest fold-line Y: the top bar plus one side height per blade, which is the height of the
     * fully folded stack.
     */
    private float minY;
    /**
     * Fold-line Y at rest; setProgress measures its animation distance from here, and each tick
     * updates it.
     */
    private float currentY = 0;
    private Context mContext;
    /**
     * 进度按照MAX_TIME的时间完成动画耗费的时间。
     */
    private float animTime = 0;
    /**
     * 滑动到指定高度完成动画的间隔时间/ms
     */
    private float intervalTime = 20;
    /**
     * 滑动到指定高度完成动画的间隔距离/px
     */
    private float intervalY;
    /**
     * 顶部的高度
     */
    private int topBarHeight;
    /**
     * 单个侧面的高度
     */
    private int sideHeight;

    /**
     * Step used by setAngleUp and setAngleDown.
     */
    private final int ANGLE_30 = 30;
    /**
     * Height of a blade in its open slot, and the spacing between slots.
     */
    private int frontHeight;

    public CurtainBladeRotaView(Context context) {
        this(context, null);
    }

    /**
     * Field initializers, including the blade list and the handler, run after super(...) and
     * before the rest of this body, so initView can fill the list.
     */
    public CurtainBladeRotaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        topBarHeight = (int) mContext.getResources().getDimension(R.dimen.margin_22);
        sideHeight = (int) mContext.getResources().getDimension(R.dimen.margin_x1);
        frontHeight = (int) mContext.getResources().getDimension(R.dimen.margin_15);
        LayoutInflater.from(context).inflate(R.layout.view_blades, this, true);
        initView();
    }

    /**
     * 初始化摆放各叶片的位置
     */
    private void initRota3DUpDownViews() {
        // Blade i gets topMargin i * frontHeight + topBarHeight, e.g. blade 3 sits 3 * frontHeight
        // below the top bar, so the slots touch edge to edge.
        for (int i = 0; i < rota3DUpDownViews.size(); i++) {
            LayoutParams layoutParams = (LayoutParams) rota3DUpDownViews.get(i).getLayoutParams();
            layoutParams.topMargin = i * (frontHeight) + topBarHeight;
            rota3DUpDownViews.get(i).setLayoutParams(layoutParams);

            MyLogger.sLog().d("blide height:" + rota3DUpDownViews.get(i).getMeasuredHeight());
        }
    }

    private void initView() {
        // List order sets each blade's slot index and its fold order: higher indices fold first as
        // the line rises.
        roat_0 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_0));
        roat_1 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_1));
        roat_2 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_2));
        roat_3 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_3));
        roat_4 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_4));
        roat_5 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_5));
        roat_6 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_6));
        roat_7 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_7));
        roat_8 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_8));
        roat_9 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_9));
        roat_10 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_10));
        roat_11 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_11));
        roat_12 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_12));
        roat_13 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_13));
        roat_14 = ((CurtainRota3DUpDownView) findViewById(R.id.roat_14));
        rota3DUpDownViews.add(roat_0);
        rota3DUpDownViews.add(roat_1);
        rota3DUpDownViews.add(roat_2);
        rota3DUpDownViews.add(roat_3);
        rota3DUpDownViews.add(roat_4);
        rota3DUpDownViews.add(roat_5);
        rota3DUpDownViews.add(roat_6);
        rota3DUpDownViews.add(roat_7);
        rota3DUpDownViews.add(roat_8);
        rota3DUpDownViews.add(roat_9);
        rota3DUpDownViews.add(roat_10);
        rota3DUpDownViews.add(roat_11);
        rota3DUpDownViews.add(roat_12);
        rota3DUpDownViews.add(roat_13);
        rota3DUpDownViews.add(roat_14);

        // Positioning is posted rather than done here, so it runs after the constructor has
        // returned and the children exist in the hierarchy.
        roat_0.post(new Runnable() {
            @Override
            public void run() {
                initRota3DUpDownViews();

            }
        });
        // Only blade 0 reports angle-page completion, so each completion starts one progress
        // animation, not fifteen.
        roat_0.setAnglePageFinishedListener(this);
    }

    private List<CurtainRota3DUpDownView> rota3DUpDownViews = new ArrayList<>();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width and height come from the spec size, not the measured size; minY is recomputed on
        // every measure, e.g. with sideHeight 4 and topBarHeight 22 it is 15 * 4 + 22 = 82.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        MyLogger.sLog().d("height:" + height);
        minY = rota3DUpDownViews.size() * sideHeight + topBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchAnim) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels any running progress animation or queued refresh so the
                    // finger takes over; each blade also gets the event.
                    stopAnimRefresh();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    downTouchY = (int) event.getY();
                    isTouchFinish = false;
                    for (int i = 0; i < rota3DUpDownViews.size(); i++) {
                        rota3DUpDownViews.get(i).onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;

                    // Keeps the fold line inside [minY, height], so progress stays within 0–100.
                    if (touchY < minY) {
                        touchY = minY;
                    }
                    if (touchY > height) {
                        touchY = height;
                    }
                    currentY = touchY;
                    // E.g. height 1000, minY 200, touchY 600 gives progress 100 - 100 * 400 / 800
                    // = 50 and animCount 50 * 16 / 100 = 8: blades 0–7 keep full slots, blades
                    // 8–14 fold. At touchY = height, animCount is 16, so all fifteen stay open.
                    progress = (int) (100 - 100f * (currentY - minY) / (height - minY));
                    int animCount = (int) ((100 - (progress)) * 16 / 100);
                    MyLogger.sLog().d("progress:" + progress + " aninCount:" + animCount + " touchY:" + touchY + " height:" + height);
                    for (int i = 0; i < rota3DUpDownViews.size(); i++) {

                        if (i >= animCount) {
                            foldAnim(rota3DUpDownViews.get(i), i);
                        } else {
                            locationOriginAnim(i, false);
                        }

                        // Each blade gets the move after its layout change.
                        rota3DUpDownViews.get(i).onTouchEvent(event);

                    }
                    break;
                // Same mapping as a move, but open blades go through locationOriginAnim with
                // isMove true, which snaps their angle near either end.
                case MotionEvent.ACTION_UP:
                    isTouchFinish = true;

                    touchX = (int) event.getX();
                    touchY = (int) event.getY();

                    if (touchY < minY) {
                        touchY = minY;
                    }
                    if (touchY > height) {
                        touchY = height;
                    }
                    currentY = touchY;
                    progress = (int) (100 - 100f * (currentY - minY) / (height - minY));
                    animCount = (int) ((100 - (progress)) * 16 / 100);

                    MyLogger.sLog().d("progress:" + progress + " aninCount:" + animCount);
                    for (int i = 0; i < rota3DUpDownViews.size(); i++) {
                        rota3DUpDownViews.get(i).onTouchEvent(event);
                        if (i >= animCount) {
                            foldAnim(rota3DUpDownViews.get(i), i);

                        } else {
                            locationOriginAnim(i, true);
                        }

                    }
                    break;
            }
            if (isTouchFinish) {
                if (onProgressChangedListener != null) {
                    // The listener gets the whole-number progress of where the finger lifted.
                    onProgressChangedListener.onBlindProgressFinish((int) progress);
                }
            }
            // Queues a bladesSliding pass from the same touchY; repeated requests collapse into
            // one.
            immediatelyRefresh();
        }

        // Always true, so this view keeps getting the rest of the gesture whether or not
        // isTouchAnim is set.
        return true;
    }

    /**
     * Shrinks a blade to sideHeight and stacks it so blade 14 ends exactly at touchY: topMargin =
     * touchY - (count - index) * sideHeight, e.g. index 14 gives touchY - sideHeight and index 8
     * gives touchY - 7 * sideHeight. Raising the shared touchY to the stack height first keeps
     * blade 0 at or below the top bar.
     */
    private void foldAnim(CurtainRota3DUpDownView curtainRota3DUpDownView, int index) {
        LayoutParams layoutParams = (LayoutParams)
                curtainRota3DUpDownView.getLayoutParams();
        int count = rota3DUpDownViews.size();
        int minTopHeight = topBarHeight + sideHeight * count;
        if (touchY < minTopHeight) {
            touchY = minTopHeight;
        }
        float temp = touchY - (rota3DUpDownViews.size() - index) * sideHeight;
        layoutParams.topMargin = (int) temp;
        layoutParams.height = sideHeight;
        curtainRota3DUpDownView.setLayoutParams(layoutParams);

        setBgLineView();
    }

    /**
     * 展示底部背景线条。
     * 待做功能。
     */
    private void setBgLineView() {

    }

    /**
     * Puts blade i back in its full slot. With isMove, which only ACTION_UP passes, it also resets
     * that blade's angle: progress above 96 snaps to 270, progress at or below 4 snaps to 90,
     * otherwise the stored angle is reused; the snap writes the shared field.
     */
    private void locationOriginAnim(int i, boolean isMove) {
        LayoutParams layoutParams = (LayoutParams) rota3DUpDownViews.get(i).getLayoutParams();
        layoutParams.topMargin = (i * frontHeight) + topBarHeight;
        layoutParams.height = frontHeight;
        rota3DUpDownViews.get(i).setLayoutParams(layoutParams);

        if (isMove) {
            MyLogger.sLog().d("angle:" + angle);
            if (progress > 100 - 4) {
                angle = 3 * 90;
            }
            if (progress <= 4) {
                angle = 90;
            }
            rota3DUpDownViews.get(i).setAngle(angle, false);
        }

    }

    /**
     * The field keeps the value as passed, while the blades get it clamped to 90–270, e.g. 300 is
     * stored as 300 and applied as 270.
     */
    public void setAngle(int angle, boolean isMove) {
        MyLogger.sLog().d("angle:" + angle);
        this.angle = angle;
        if (angle >= 3 * 90) {
            angle = 3 * 90;
        }
        if (angle <= 90) {
            angle = 90;
        }
        for (int i = 0; i < rota3DUpDownViews.size(); i++) {
            rota3DUpDownViews.get(i).setAngle(angle, isMove);
        }
    }

    /**
     * Steps down 30 degrees and clamps, e.g. 120 goes to 90, and a further call stays at 90.
     */
    public void setAngleDown(boolean isMove) {
        MyLogger.sLog().d("angle:" + angle);

        angle -= ANGLE_30;
        if (angle >= 3 * 90) {
            angle = 3 * 90;
        }
        if (angle <= 90) {
            angle = 90;
        }
        for (int i = 0; i < rota3DUpDownViews.size(); i++) {
            rota3DUpDownViews.get(i).setAngle(angle, isMove);
        }
    }

    /**
     * Steps up 30 degrees and clamps, e.g. 240 goes to 270, and further calls stay at 270.
     */
    public void setAngleUp(boolean isMove) {
        MyLogger.sLog().d("angle:" + angle);

        angle += ANGLE_30;
        if (angle >= 3 * 90) {
            angle = 3 * 90;
        }
        if (angle <= 90) {
            angle = 90;
        }
        for (int i = 0; i < rota3DUpDownViews.size(); i++) {
            rota3DUpDownViews.get(i).setAngle(angle, isMove);
        }
    }

    public void setIsBig(boolean isBig) {

        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * disY = (100 - prog) / 100 * (height - minY) + minY; with height 1000 and minY 200, prog 50
     * gives 600. With isMove from currentY 200, animTime = 400 * 5000 / 800 = 2500 ms and
     * intervalY = 400 * 20 / 2500 = 3.2 px per 20 ms tick. A distance taking under 20 ms moves in
     * one step. Without isMove the line jumps straight to disY.
     */
    public void setProgress(int prog, boolean isMove) {

        this.progress = prog;

        disY = (int) ((100 - prog) * 0.01 * (height - minY)) + minY;
        MyLogger.sLog().d("setProgress:" + prog + "disY:" + disY + "currentY:" + currentY);
        if (isMove) {
            stopAnimRefresh();
            animTime = Math.abs(disY - currentY) * MAX_TIME / (height - minY);
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - currentY);
            } else {
                intervalY = Math.abs(disY - currentY) * 0.1f * 10 / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            touchY = disY;
            currentY = touchY;

            immediatelyRefresh();
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the view. An
     * animation tick moves touchY by intervalY toward disY without overshooting, copies it to
     * currentY, relays the blades and schedules the next tick; the chain ends once touchY equals
     * disY.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_IMMEDIATELY_REFRESH:
                    MyLogger.sLog().d("disY:" + disY + " touchY:" + touchY);
                    bladesSliding();
                    invalidate();
                    break;
                case WHAT_ANIM_REFRESH:
                    MyLogger.sLog().d("disY:" + disY + " touchY:" + touchY);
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
                        currentY = touchY;
                        bladesSliding();
                        invalidate();
                        Message message = Message.obtain();
                        message.what = WHAT_ANIM_REFRESH;
                        handler.sendMessageDelayed(message, (long) intervalTime);
                    } else {
                        return false;
                    }
                    break;

            }
            return false;
        }
    });


    int lastTouchY = 0;
    boolean isUp = false;

    /**
     * Unlike the up event, this never snaps angles, and it recomputes progress each time it runs,
     * so animations keep progress in step with the line.
     */
    private void bladesSliding() {
        // 根据当前 touchY 重新计算进度，前 animCount 个叶片展开，其余折叠
        progress = (int) (100 - 100f * (touchY - minY) / (height - minY));
        int animCount = (int) ((100 - (progress)) * 16 / 100);
        MyLogger.sLog().d("progress:" + progress + " aninCount:" + animCount + " touchY:" + touchY + " height:" + height);
        for (int i = 0; i < rota3DUpDownViews.size(); i++) {
            if (i >= animCount) {
                foldAnim(rota3DUpDownViews.get(i), i);
            } else {
                locationOriginAnim(i, false);
            }
        }
    }


    /**
     * Any pending tick is removed before sending, so at most one tick chain runs at a time.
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
     * Removing a pending refresh first means several requests before the handler runs produce one
     * relayout.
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
     * Cancels both a running animation and a queued refresh, leaving touchY wherever the last tick
     * put it.
     */
    private void stopAnimRefresh() {
        if (handler != null) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);

            }

            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);

            }
        }
    }

    public void setTouchAnim(boolean isAnim) {
        isTouchAnim = isAnim;
    }

    /**
     * Cancels animation ticks but keeps a queued refresh, then stops each blade's own progress.
     */
    public void stopProgress() {
        if (handler != null) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);

            }
        }
        for (int i = 0; i < rota3DUpDownViews.size(); i++) {

            rota3DUpDownViews.get(i).stopProgress();
        }
    }

    /**
     * Within this class only onBlindProgressFinish is called, at the end of a drag.
     */
    public interface OnProgressChangedListener {
        public void onBlindProgressChanged(int progress);

        public void onBlindProgressFinish(int progress);

        public void onAnglePageUp();

        public void onAnglePageDown();
    }

    @Override
    public void onAnglePageDownFinished() {
        // Progress 0 sets disY to height, so the animation opens every blade into its full slot.
        setProgress(0, true);
    }

    @Override
    public void onAnglePageUpFinished() {
        // Progress 100 sets disY to minY, so the animation folds every blade into the top stack.
        setProgress(100, true);
    }
}
