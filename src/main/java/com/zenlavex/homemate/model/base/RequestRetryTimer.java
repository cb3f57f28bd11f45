/*
 * Runs doRequest on a pool thread up to requestConf.totalCount times, spacing attempts with
 * Handler messages on the main looper, and calls onRetriesExhausted once the last attempt's wait
 * expires. start sends the first request, and each retry message carries the attempt index in
 * arg2. The handler either finishes or submits the next request, which schedules the following
 * message. cancel sets a volatile flag, checked on the main thread and before and after each
 * request, and removes queued messages.
 */
package com.zenlavex.homemate.model.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import executor2.ThreadPoolManager;

/**
 * 请求的定时器
 *
 */
public abstract class RequestRetryTimer {

    private static final int WHAT_RETRY = 1997;
    private Handler handler;
    private volatile boolean cancelled = false;

    /**
     * 重复的次数配置
     */
    private RequestConf requestConf;

    /**
     * Creates a new timer.
     *
     * @param requestConf
     */
    public RequestRetryTimer(RequestConf requestConf) {
        // A main-looper handler, so retry decisions and onRetriesExhausted run on the UI thread
        // while doRequest runs on the pool.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Locks the timer like cancel and start do, so a cancel lands either before this
                // check or after the next request has been submitted.
                synchronized (RequestRetryTimer.this) {
                    if (!cancelled) {
                        final int curCount = msg.arg2;
                        // Example with totalCount 3: start sends attempt 0 and a message with
                        // index 0; indexes 0 and 1 each send another request, and index 2 equals
                        // totalCount - 1 and ends the cycle, so three requests are made in all.
                        if (isLastAttempt(curCount, RequestRetryTimer.this.requestConf)) {
                            onRetriesExhausted();
                        } else {
                            ThreadPoolManager.getInstance().submitPool2(new Runnable() {
                                @Override
                                public void run() {
                                    if (!cancelled) {
                                        doRequest();
                                        // Re-checked because cancel may run while doRequest is
                                        // executing; if it did, no further message is scheduled.
                                        if (!cancelled) {
                                            int delayTime = getDelayTime(curCount, RequestRetryTimer.this.requestConf);
                                            int count = curCount + 1;
                                            if (delayTime <= 1000) {
                                                MyLogger.kLog().e("delayTime:" + delayTime + ",curCount:" + count + "\nrequestConf:" + RequestRetryTimer.this.requestConf);
                                            } else {
                                                MyLogger.kLog().d("delayTime:" + delayTime + ",curCount:" + count + "\nrequestConf:" + RequestRetryTimer.this.requestConf);
                                            }
                                            sendRetryMessage(delayTime, count);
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

    //获取具体的延迟时间
    private int getDelayTime(int curCount, RequestConf requestConf) {
        int delayTime;
        if (curCount >= requestConf.totalCount - 1) {
            delayTime = 0;
        } else {
            if (isLastAttempt(curCount + 1, requestConf)) {
                delayTime = requestConf.lastTimeoutTime;
            } else {
                delayTime = requestConf.intervalTime;
            }
        }
        return delayTime;
    }

    /**
     * Indexes count from 0, so the last attempt has index totalCount - 1.
     */
    private boolean isLastAttempt(int count, RequestConf requestConf) {
        return count == requestConf.totalCount - 1;
    }

    /**
     * 执行请求的方法。
     */
    public abstract void doRequest();

    /**
     * 请求达到最大的尝试次数后，回调的方法。
     */
    public abstract void onRetriesExhausted();

    /**
     * 发送重试的消息。
     *
     * @param delayed 请求时间的延时。
     * @param curCount 当前请求尝试的次数。 
     */
    private void sendRetryMessage(final int delayed, final int curCount) {
        // The handler reads back only arg2; arg1 records the delay.
        Message msg = handler.obtainMessage(WHAT_RETRY);
        //延时时间
        msg.arg1 = delayed;
        //当前尝试次数
        msg.arg2 = curCount;
        handler.sendMessageDelayed(msg, delayed);
    }

    /**
     * Removing queued messages stops the next decision; a request already running on the pool
     * finishes but schedules nothing because of the flag checks.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(WHAT_RETRY);
    }

    /**
     * Clears the flag, so a cancelled timer can be started again. A null config or a totalCount
     * below 1 makes it log and return without any request or callback.
     */
    public final synchronized RequestRetryTimer start() {
        cancelled = false;
        if (requestConf == null || requestConf.totalCount < 1) {
            MyLogger.kLog().w("requestConf error." + requestConf);
            return this;
        }
        ThreadPoolManager.getInstance().submitPool2(new Runnable() {
            @Override
            public void run() {
                doRequest();
                // With totalCount 1 the first wait is lastTimeoutTime, after which index 0 is the
                // last and onRetriesExhausted runs.
                int delayed = requestConf.intervalTime;
                if (isLastAttempt(0, requestConf)) {
                    delayed = requestConf.lastTimeoutTime;
                }
                sendRetryMessage(delayed, 0);
            }
        });
        return this;
    }
}
