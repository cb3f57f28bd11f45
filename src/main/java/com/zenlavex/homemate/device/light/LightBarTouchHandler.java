/*
 * Turns touch events from a DimerLightBar into throttled control callbacks for a dimmer. Every
 * event updates the displayed progress through callBackSeekBar. A touch start cancels pending
 * control, records the time and sends at once. Later changes with led true are forwarded only once
 * 500 ms have passed since the last forwarded one. On release the final value is sent, unless it
 * equals the last forwarded progress and beMoving is false. Subclasses supply the four callbacks.
 */
package com.zenlavex.homemate.device.light;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.DimerLightBar;

/**
 * 调光进度条的触摸事件处理
 */
public abstract class LightBarTouchHandler implements DimerLightBar.LightBarListener {
    //记录按下的时间
    private long startTime;

    /**
     * Interval used when beMoving is false, MIN_TIME when it is true; both are 500, so either
     * branch gives the same threshold.
     */
    private final static int GROUP_MIN_TIME = 500;

    /**
     * 限制命令间隔的最小时间
     */
    private static final int MIN_TIME = 500;

    //当前时间
    private long currentTime;
    /**
     * Last progress passed to callBackControl; onStopTrackingTouch compares against it to skip
     * resending an unchanged value.
     */
    private int currentProgress;

    /**
     * 是否符合 可做命令发送的 处理条件
     *
     * @param beMoving:是否正在拚动，即按下状态下的操作
     */
    private boolean isIntervalElapsed(boolean beMoving) {
        // Compares the time since the last forwarded event with the threshold that beMoving
        // selects.
        return currentTime - startTime >= (beMoving ? MIN_TIME : GROUP_MIN_TIME);
    }

    @Override
    public void onProgressChanged(int progress, boolean led, boolean beMoving) {
        callBackSeekBar(progress);
        // Only events with led true are considered for control; others only update the bar.
        if (led) {
            //当前时间
            currentTime = System.currentTimeMillis();
            // Example: with a touch down at 1000 ms, a change at 1300 ms gives 300 < 500 and is
            // only logged; a change at 1600 ms passes and becomes the new start time.
            if (isIntervalElapsed(beMoving)) {
                startTime = currentTime;
                currentProgress = progress;
                callBackControl(progress, false, false);
            } else {
                MyLogger.hlog().w("onProgressChanged------>300ms内不处理太频繁的进度拖动：" + progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(int progress, boolean beMoving) {
        MyLogger.hlog().v("onStartTrackingTouch------>" + progress);
        //手指在触摸状态
        callBackIsMoving(true);
        //记录开始时间
        startTime = System.currentTimeMillis();
        // Pending control is cancelled before the first send of a new gesture.
        callBackCancelControl();
        callBackSeekBar(progress);
        currentProgress = progress;
        // The send flag is false when beMoving is true and true otherwise; both calls mark the
        // control as moving.
        if (beMoving) {
            callBackControl(progress, false, true);
        } else {
            callBackControl(progress, true, true);
        }
    }

    @Override
    public void onStopTrackingTouch(int progress, boolean beMoving) {
        MyLogger.hlog().v("onStopTrackingTouch------>" + progress);
         //手指不在触摸状态
        callBackIsMoving(false);
        callBackSeekBar(progress);
        // Sends on release if the value differs from the last one forwarded, or whenever beMoving
        // is true, even if the value matches.
        if (currentProgress != progress || beMoving) {
            MyLogger.hlog().v("onStopTrackingTouch------>当前进度：" + progress + ", 当前保存的发送前最后进度：" + currentProgress);
            currentProgress = progress;
            callBackControl(progress, true, true);
        }
    }

    public abstract void callBackSeekBar(int progress);

    public abstract void callBackControl(int progress, boolean send, boolean beMoving);

    public abstract void callBackCancelControl();

    /**
     * 回调触摸状态
     * @param isMoving
     */
    public abstract void callBackIsMoving(boolean isMoving);
}
