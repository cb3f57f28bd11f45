/*
 * Shows a sweeping robot's state by switching which child views are visible: three GIFs, a standby
 * image, and an area-scan pair (a SweepRobotBindView radar sweep and a SweepRobotView orbiting its
 * centre). updateSweepStatus is the single entry point. It stores the latest status and mode,
 * drops updates while the intro animation runs, and otherwise picks the views for the status.
 * Status 1 in mode 3 starts a chain: startMatrixAnimation waits for layout and plays a 400 ms
 * intro on the standby image. When the intro ends it either switches to the area-scan views and
 * starts their animations, or feeds the latest stored status back into updateSweepStatus.
 */
package com.zenlavex.homemate.view.sweeper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DisplayUtil;

import pl.droidsonroids.gif.GifImageView;

public class SweepRobotBindLayout extends RelativeLayout {

    private RelativeLayout sweepRoot;
    private GifImageView sweepInHouseGif;
    private GifImageView sweepBackChargeGif;
    private GifImageView sweepChargingGif;
    private ImageView sweeperStandByIv;
    private SweepRobotBindView sweepOfAreaBindView;
    private SweepRobotView sweeperOfAreaIv;

    private Context context;

    /**
     * lastStatus is written at the end of every update that is not dropped. lastSweepMode is reset
     * to -1 by every status except 1, so a later mode-3 scan replays the intro.
     */
    private int lastStatus = -1;
    /**
     * currentStatus and currentSweepMode are written even when an update is dropped, so the
     * intro's end callback can read the newest values.
     */
    private int currentStatus = -1;
    private int currentSweepMode = -1;
    private int lastSweepMode = -1;

    public SweepRobotBindLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SweepRobotBindLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Passing attachToRoot as true puts the inflated children under this layout, which
        // initViews needs before it calls findViewById.
        LayoutInflater.from(context).inflate(R.layout.sweep_robot_bind_view, this, true);
        initViews();
    }

    private void initViews() {
        sweepRoot = findViewById(R.id.sweep_root);
        sweepInHouseGif = findViewById(R.id.gif_sweep_in_house);
        sweepBackChargeGif = findViewById(R.id.gif_sweep_back);
        sweepChargingGif = findViewById(R.id.gif_sweep_charging);
        sweeperStandByIv = findViewById(R.id.sweeper_stand_by);
        sweepOfAreaBindView = findViewById(R.id.view_sweep_of_area);
        sweeperOfAreaIv = findViewById(R.id.view_sweep_of_area_sweeper);

        //进来先停掉之前的动画
        stopOfAreaAnimation();
    }

    private void startMatrixAnimation() {
        // Posting defers the width read until after layout. A width of 0 skips the intro, because
        // the intro's translation is derived from that width, and goes straight to the area scan.
        sweeperStandByIv.post(new Runnable() {
            @Override
            public void run() {
                int sweeperStandByIvWidth = sweeperStandByIv.getWidth();
                MyLogger.wulog().i("SweepActionActivity, updateSweepStatus(), startMatrixAnimation(), sweeperStandByIvWidth = " + sweeperStandByIvWidth);
                if (sweeperStandByIvWidth == 0) {
                    // Keeps the flag cleared on this path so that later status updates are not
                    // dropped.
                    animationStarted = false;
                    sweeperStandByIv.setVisibility(GONE);
                    sweepOfAreaBindView.setVisibility(VISIBLE);
                    sweeperOfAreaIv.setVisibility(VISIBLE);
                    startOfAreaAnimation();
                } else {
                    startRealMatrixAnimation(sweeperStandByIvWidth);
                }
            }
        });
    }

    private void startOfAreaAnimation() {
        // Posted so that sweeperOfAreaIv has been laid out after being made visible.
        // startRotateAnimation builds its pivot from that view's width and height.
        sweepOfAreaBindView.post(new Runnable() {
            @Override
            public void run() {
                sweeperStandByIv.setImageResource(R.drawable.sweeper_pic_standby);
                startRotateAnimation();
            }
        });
    }

    /**
     * Example: a width of 200 moves the image by -50 px in x and +50 px in y. Meanwhile it shrinks
     * to 60% about the parent's centre and turns 180 degrees about its own centre. Integer
     * division means a width of 199 gives 49.
     */
    private void startRealMatrixAnimation(final int sweeperStandByIvWidth) {
        AnimationSet animationSet = new AnimationSet(true);

        LinearInterpolator lin = new LinearInterpolator();

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -1 * (sweeperStandByIvWidth / 4), 0, sweeperStandByIvWidth / 4);

        scaleAnimation.setInterpolator(lin);
        rotateAnimation.setInterpolator(lin);
        translateAnimation.setInterpolator(lin);

        // The set's duration is pushed down to all three child animations, so they start and
        // finish together.
        animationSet.setDuration(400);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // From here until onAnimationEnd, updateSweepStatus stores incoming values but
                // returns before the switch.
                animationStarted = true;
                MyLogger.wulog().i("SweepActionActivity, updateSweepStatus(), onAnimationStart()");
                sweeperStandByIv.setImageResource(R.drawable.sweeper_am_on);
                sweeperStandByIv.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationStarted = false;
                MyLogger.wulog().i("SweepActionActivity, updateSweepStatus(), onAnimationEnd()");
                // Uses the newest stored values rather than those that started the intro. If the
                // robot is no longer scanning in mode 3, the standby image is restored and that
                // status is applied. This call is not dropped because the flag was cleared above.
                if (currentStatus != 1 || currentSweepMode != 3) {
                    sweeperStandByIv.setImageResource(R.drawable.sweeper_pic_standby);
                    updateSweepStatus("onAnimationEnd", currentSweepMode, currentStatus);
                    return;
                }
                sweeperStandByIv.setVisibility(GONE);
                sweepOfAreaBindView.setVisibility(VISIBLE);
                sweeperOfAreaIv.setVisibility(VISIBLE);
                startOfAreaAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing first ensures that any intro already attached to the image is replaced rather
        // than left running.
        sweeperStandByIv.clearAnimation();
        sweeperStandByIv.startAnimation(animationSet);
    }

    private void startRotateAnimation() {
        //以扫地机右侧外12dp、垂直居中处为旋转中心
        RotateAnimation rotateAnimation = new RotateAnimation(-0, -360,
                Animation.ABSOLUTE, sweeperOfAreaIv.getWidth() + DisplayUtil.dipToPx(ViHomeProApp.getAppContext(), 12),
                Animation.ABSOLUTE, sweeperOfAreaIv.getHeight() / 2);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(SweepRobotBindView.SCAN_ANIMATION_TIME);
        // A repeat count of 3 gives four turns in all. That is 40000 ms at SCAN_ANIMATION_TIME
        // each, while the radar view runs its own animator with its own duration.
        rotateAnimation.setRepeatCount(3);
        sweeperOfAreaIv.startAnimation(rotateAnimation);
        sweepOfAreaBindView.startSweep();
    }

    /**
     * Only view animations and the radar animator are stopped here. The fan ObjectAnimators inside
     * SweepRobotView keep running.
     */
    private void stopOfAreaAnimation() {
        if (sweepOfAreaBindView != null) {
            sweepOfAreaBindView.stopSweep();
        }
        if (sweeperStandByIv != null) {
            sweeperStandByIv.clearAnimation();
        }
        if (sweeperOfAreaIv != null) {
            sweeperOfAreaIv.clearAnimation();
        }
    }

    /**
     * Teardown for the owner to call. Unlike stopOfAreaAnimation, it also ends the fan animators
     * inside sweeperOfAreaIv.
     */
    public void destroyView() {
        if (sweepOfAreaBindView != null) {
            sweepOfAreaBindView.destroyView();
        }
        if (sweeperOfAreaIv != null) {
            sweeperOfAreaIv.destroyView();
        }
        if (sweeperOfAreaIv != null) {
            sweeperOfAreaIv.clearAnimation();
        }
        if (sweeperStandByIv != null) {
            sweeperStandByIv.clearAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Forces the standby image regardless of status. currentStatus, lastStatus and lastSweepMode
     * are left as they are.
     */
    public void deviceOffline() {
        sweepInHouseGif.setVisibility(GONE);
        sweepBackChargeGif.setVisibility(GONE);
        sweepChargingGif.setVisibility(GONE);
        sweepOfAreaBindView.setVisibility(GONE);
        sweeperOfAreaIv.setVisibility(GONE);

        stopOfAreaAnimation();

        sweeperStandByIv.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean animationStarted = false;

    /**
     * from is only written to the log. sweepStatus selects the scene and sweepMode matters only
     * for status 1.
     */
    public void updateSweepStatus(String from, int sweepMode, int sweepStatus) {
        MyLogger.wulog().i("SweepActionActivity, updateSweepStatus(), sweepMode = " + sweepMode + " , sweepStatus = " + sweepStatus
                + " , lastStatus = " + lastStatus + " , lastSweepMode = " + lastSweepMode + " , deviceId = " + from + " , animationStarted = " + animationStarted);

        currentStatus = sweepStatus;
        currentSweepMode = sweepMode;

        // While the intro animation runs, updates are dropped before the switch, and lastStatus is
        // not updated. When the intro ends it continues into the area scan only if the status is
        // still 1 in mode 3; otherwise the status that came in meanwhile is applied.
        if (animationStarted) {
            return;
        }

        // Statuses 0, 3, 5 and 6 show standby, 1 shows scanning, 2 shows returning to charge and 4
        // shows charging. Any other value changes no views but is still stored in lastStatus.
        switch (sweepStatus) {
            case 0:
            case 3:
            case 5:
            case 6:
                //待机
                stopOfAreaAnimation();
                sweepInHouseGif.setVisibility(GONE);
                sweepBackChargeGif.setVisibility(GONE);
                sweepChargingGif.setVisibility(GONE);
                sweepOfAreaBindView.setVisibility(GONE);
                sweeperOfAreaIv.setVisibility(GONE);
                sweeperStandByIv.setVisibility(VISIBLE);
                lastSweepMode = -1;

                break;
            case 1://扫描中
                if (sweepMode == 3) {
                    // A repeated mode-3 scanning update leaves the running area scan alone instead
                    // of restarting the intro.
                    if (lastSweepMode == 3) {
                        break;
                    }

                    if (lastStatus == 3) {
                        sweepInHouseGif.setVisibility(GONE);
                        sweepBackChargeGif.setVisibility(GONE);
                        sweepChargingGif.setVisibility(GONE);

                        // The standby image stays visible because the intro animates that image
                        // itself.
                        startMatrixAnimation();


                    } else {
                        sweepInHouseGif.setVisibility(GONE);
                        sweepBackChargeGif.setVisibility(GONE);
                        sweepChargingGif.setVisibility(GONE);

                        startMatrixAnimation();

                    }
                } else if (sweepMode == 1) {
                    stopOfAreaAnimation();

                    sweepBackChargeGif.setVisibility(GONE);
                    sweepChargingGif.setVisibility(GONE);
                    sweeperStandByIv.setVisibility(GONE);
                    sweepOfAreaBindView.setVisibility(GONE);
                    sweeperOfAreaIv.setVisibility(GONE);

                    sweepInHouseGif.setVisibility(VISIBLE);


                } else if (sweepMode == 2) {
                    stopOfAreaAnimation();

                    sweepBackChargeGif.setVisibility(GONE);
                    sweepChargingGif.setVisibility(GONE);
                    sweeperStandByIv.setVisibility(GONE);
                    sweepOfAreaBindView.setVisibility(GONE);
                    sweeperOfAreaIv.setVisibility(GONE);

                    sweepInHouseGif.setVisibility(VISIBLE);

                } else {
                    stopOfAreaAnimation();

                    sweepBackChargeGif.setVisibility(GONE);
                    sweepChargingGif.setVisibility(GONE);
                    sweeperStandByIv.setVisibility(GONE);
                    sweepOfAreaBindView.setVisibility(GONE);
                    sweeperOfAreaIv.setVisibility(GONE);

                    sweepInHouseGif.setVisibility(VISIBLE);


                }
                // Recorded even when the intro has only just begun, so that a duplicate mode-3
                // update after the intro falls into the early break.
                lastSweepMode = sweepMode;

                break;


            case 2://回充中
                stopOfAreaAnimation();
                sweepInHouseGif.setVisibility(GONE);
                sweeperStandByIv.setVisibility(GONE);
                sweepChargingGif.setVisibility(GONE);
                sweepOfAreaBindView.setVisibility(GONE);
                sweeperOfAreaIv.setVisibility(GONE);
                sweepBackChargeGif.setVisibility(VISIBLE);
                lastSweepMode = -1;
                break;
            case 4://充电中
                stopOfAreaAnimation();
                sweepInHouseGif.setVisibility(GONE);
                sweepBackChargeGif.setVisibility(GONE);
                sweeperStandByIv.setVisibility(GONE);
                sweepOfAreaBindView.setVisibility(GONE);
                sweeperOfAreaIv.setVisibility(GONE);
                sweepChargingGif.setVisibility(VISIBLE);
                lastSweepMode = -1;
                break;
            default:
                break;
        }
        // Trace: a first call with mode 3 and status 1 starts the intro and stores lastSweepMode 3
        // and lastStatus 1. An identical call during the intro is dropped, and one after the intro
        // breaks out at the mode-3 check.
        lastStatus = sweepStatus;
    }

}
