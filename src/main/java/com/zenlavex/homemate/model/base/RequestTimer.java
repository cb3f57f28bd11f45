/*
 * Repeats a background task a fixed number of times with delays between runs, then reports a
 * timeout. start runs onAsyncTick on the socket thread pool and posts a delayed message to a
 * main-looper Handler; each message except the last submits the next onAsyncTick and then posts
 * the following message. This keeps the ticks off the main thread while the timing stays on it.
 * arg2 carries the zero-based count, the message for count totalCount - 1 calls onRequestTimeout
 * instead of ticking, and cancel stops the chain at any point.
 */
package com.zenlavex.homemate.model.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public abstract class RequestTimer {

    private static final int MSG = 1997;
    private Handler mHandler;
    private RequestConf requestConf;
    /**
     * Volatile because pool threads read it while cancel and start write it under the timer's
     * lock.
     */
    private volatile boolean mCancelled = false;

    public RequestTimer(RequestConf requestConf) {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Holds the timer's lock so that cancel cannot slip in between this check and the
                // submit.
                synchronized (RequestTimer.this) {
                    if (!mCancelled) {
                        final int curCount = msg.arg2;
                        boolean isLastCount = isLastCount(curCount, RequestTimer.this.requestConf);
                        if (isLastCount) {
                            onRequestTimeout();
                        } else {
                            ZenlavexThreadPool.getInstance().submitSocketTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (!RequestTimer.this.mCancelled) {
                                        onAsyncTick();
                                        // Checked again after the tick because cancel may be
                                        // called while onAsyncTick runs; without this check a
                                        // cancelled timer would schedule one more message.
                                        if (!RequestTimer.this.mCancelled) {
                                            int nextDelayTime = getNextDelayTime(curCount, RequestTimer.this.requestConf);
                                            int nextCount = curCount + 1;
                                            // Delays of 1000 ms or less are logged at error level,
                                            // longer ones at debug level.
                                            if (nextDelayTime <= 1000) {
                                                MyLogger.kLog().e("delayTime:" + nextDelayTime + ",curCount:" + nextCount
                                                        + "\nrequestConf:" + RequestTimer.this.requestConf);
                                            } else {
                                                MyLogger.kLog().d("delayTime:" + nextDelayTime + ",curCount:" + nextCount
                                                        + "\nrequestConf:" + RequestTimer.this.requestConf);
                                            }
                                            RequestTimer.this.sendMessageDelayed(nextDelayTime, nextCount);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
        this.requestConf = requestConf;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        // Removes only messages not yet delivered; a tick already running on the pool sees
        // mCancelled and stops before posting.
        mHandler.removeMessages(MSG);
    }

    public final synchronized RequestTimer start() {
        // Resetting the flag lets a cancelled timer be started again.
        mCancelled = false;
        // A null conf or a totalCount below 1 logs a warning and schedules nothing, so neither
        // callback ever runs.
        if (requestConf == null || requestConf.totalCount < 1) {
            MyLogger.kLog().w("requestConf error." + requestConf);
        } else {
            ZenlavexThreadPool.getInstance().submitSocketTask(new Runnable() {
                @Override
                public void run() {
                    onAsyncTick();
                    int delaysTime = requestConf.intervalTime;
                    // With totalCount 1 the first message is already the last, so the wait before
                    // onRequestTimeout is lastTimeoutTime, not intervalTime.
                    boolean isLastCount = isLastCount(0, requestConf);
                    if (isLastCount) {
                        delaysTime = requestConf.lastTimeoutTime;
                    }
                    sendMessageDelayed(delaysTime, 0);
                }
            });
        }
        return this;
    }

    public abstract void onAsyncTick();

    public abstract void onRequestTimeout();

    private void sendMessageDelayed(int delayTime, int curCount) {
        Message message = mHandler.obtainMessage(MSG);
        // arg1 records the delay only for reference; handleMessage reads just arg2, the count.
        message.arg1 = delayTime;
        message.arg2 = curCount;
        mHandler.sendMessageDelayed(message, delayTime);
    }

    private boolean isLastCount(int curCount, RequestConf requestConf) {
        return curCount == requestConf.totalCount - 1;
    }

    /**
     * @return 获取下轮的间隔时间
     */
    private int getNextDelayTime(int curCount, RequestConf requestConf) {
        // Gives 0 once curCount reaches totalCount - 1; for earlier counts it gives
        // lastTimeoutTime when curCount + 1 is the last count and intervalTime otherwise.
        int delayTime = 0;
        int totalCount = requestConf.totalCount;
        if (curCount < totalCount - 1) {
            boolean lastCount = isLastCount(curCount + 1, requestConf);
            if (lastCount) {
                delayTime = requestConf.lastTimeoutTime;
            } else {
                delayTime = requestConf.intervalTime;
            }
        }
        return delayTime;
    }

}
