/*
 * Counts down whole seconds on the main looper, calling onTick with the seconds left and onFinish
 * at zero. start cancels any pending step and schedules the first one. Each step message carries
 * the remaining seconds in arg1 and the delay in arg2. handleMessage subtracts the delay, then
 * either ticks and schedules the next step or finishes.
 */
package com.zenlavex.homemate.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 倒计时器．当要求超过60s时，通过delay的方式，处理超过60s的倒计时
 */
public abstract class HMCountdowner implements Handler.Callback {

    private static final int WHAT_COUNTDOWN = 1;

    private Handler mHandler;

    public HMCountdowner() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 开始倒计时
     * @param secondsInFuture 必须大于0
     */
    public void start(int secondsInFuture) {
        MyLogger.kLog().i("Start countdown " + secondsInFuture + " s");
        cancel();
        readyNextCountdown(secondsInFuture);
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);//参数为null时移除所有回调和消息
    }

    private void readyNextCountdown(int secondsInFuture) {
        int delaySec = 1;
        // Above 60 seconds, one step jumps straight down to 59 remaining, but no step waits more
        // than 60 s. For example, 90 waits 31 s to reach 59, while 150 waits 60 s to reach 90. At
        // 60 or below, steps are 1 s.
        if (secondsInFuture > 60) {
            delaySec = secondsInFuture - 60 + 1;
            if (delaySec > 60) {
                delaySec = 60;
            }
            MyLogger.kLog().d("超过60s，延时" + delaySec + "秒更新倒计时" + ".secondsInFuture:" + secondsInFuture);
        }
        Message msg = mHandler.obtainMessage(WHAT_COUNTDOWN);
        msg.arg1 = secondsInFuture;
        msg.arg2 = delaySec;
        mHandler.sendMessageDelayed(msg, delaySec * 1000L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_COUNTDOWN:
                int secondsInFuture = msg.arg1;
                secondsInFuture -= msg.arg2;
                // At zero or below, the countdown ends with onFinish and no onTick is sent for
                // zero.
                if (secondsInFuture > 0) {
                    MyLogger.kLog().d("倒计时：" + secondsInFuture);
                    onTick(secondsInFuture);
                    readyNextCountdown(secondsInFuture);
                } else {
                    onFinish();
                }
                break;
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is
        // skipped.
        return true;
    }

    /**
     * 倒计时间隔回调
     * @param secondsUntilFinished 距离倒计时完毕还有多少秒
     */
    public abstract void onTick(long secondsUntilFinished);

    public abstract void onFinish();
}
