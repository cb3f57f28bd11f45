/*
 * Retry policy applied to an Observable of errors. Each error either becomes a timer, whose
 * emission allows another attempt, or is re-emitted to end the sequence. The counter and the limit
 * live in the instance and are never reset, so one instance counts attempts across every
 * subscription that uses it.
 */
package com.velravik.sdk.rxhelper;

import com.velravik.sdk.device.service.BaseCmdResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RetryFunc implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private int maxRetryTimes;// 最大重试次数
    private boolean backoff = false;
    private long delayBaseTime = 100;
    private long period = 1000;
    private int currentRetryTime = 0;// 当前已重试次数
    private static final String TAG = "RetryFunc";
    private boolean hasIncrease = false;

    /**
     * The wait doubles with each retry: with the default base of 100 ms, retries 1, 2 and 3 wait
     * 200, 400 and 800 ms.
     */
    public long getWaitTimeExp(int retryCount) {
        return (long) Math.pow(2, retryCount) * delayBaseTime;
    }

    public boolean needRetry() {
        // The counter is incremented before the comparison, so with maxRetryTimes 3 the first
        // three errors retry and the fourth is passed on.
        if (++currentRetryTime <=  maxRetryTimes) {
            return true;
        }
        return false;
    }

    // takes the max retry count, the base delay and the backoff choice
    public RetryFunc(int maxRetryTimes, long delayBaseTime, boolean backoff) {
        this.maxRetryTimes = maxRetryTimes;
        this.backoff = backoff;
        this.delayBaseTime = delayBaseTime;
    }

    /**
     * Retries without limit at the fixed period, which is 1000 ms unless setPeriod changes it.
     */
    public RetryFunc() {
        maxRetryTimes = Integer.MAX_VALUE;
    }


    public void setPeriod(long period) {
        this.period = period;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Throwable error) {

                                        // Code 8005 raises the limit by one, at most once per
                                        // instance. The limit is left alone when it is already
                                        // Integer.MAX_VALUE, so it cannot wrap around.
                                        if (((BaseCmdResponse) error).getCode() == 8005){
                                            if(!hasIncrease){
                                                if (maxRetryTimes < Integer.MAX_VALUE) {
                                                    maxRetryTimes++;
                                                }
                                                hasIncrease = true;
                                            }

                                        }
                                        if (needRetry()) {
                                            // With backoff, the wait grows with the retry count;
                                            // without it, every retry waits period ms.
                                            if (backoff) {
                                                return Observable.timer(getWaitTimeExp(currentRetryTime), TimeUnit.MILLISECONDS);
                                            } else {
                                                return Observable.timer(period, TimeUnit.MILLISECONDS);
                                            }
                                        }
                                        return Observable.error(error);
                                    }
                                }
        );
    }
}
