package com.zenlavex.homemate.util;

import android.os.CountDownTimer;

/**
 * CountDownTimer whose callers may override either the platform hooks (onTick/onFinish) or the
 * onTimerTick/onTimerFinish pair; the platform hooks forward to the latter.
 */
public abstract class TickTimer extends CountDownTimer {

    public TickTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        onTimerTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        onTimerFinish();
    }

    /** Each interval, with the time left. */
    public void onTimerTick(long millisUntilFinished) {
    }

    /** The time is up. */
    public void onTimerFinish() {
    }
}
