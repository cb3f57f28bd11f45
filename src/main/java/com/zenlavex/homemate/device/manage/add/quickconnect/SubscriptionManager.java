/*
 * Runs one RxJava countdown per BLE device. Ticks are produced on the I/O scheduler and delivered
 * on the Android main thread. Each tick goes to the listener until the tick value passes maxTicks;
 * the countdown is then cancelled and reported as a timeout. Jobs are kept in timeoutJobs keyed by
 * device, so starting again for the same device replaces its old countdown. The listener is read
 * at every event, so it can be set or changed while jobs are running.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscriptionManager {
    public static final String LOG_TAG = "SubscriptionManager, ";
    ConnectTimeoutListener listener;
    /**
     * Keyed by BleDevice2, so replacing and cancelling a job depend on that class's equals and
     * hashCode.
     */
    HashMap<BleDevice2, Subscription> timeoutJobs = new HashMap<>();

    public void setListener(ConnectTimeoutListener listener) {
        this.listener = listener;
    }

    void startConnectTimeout(final BleDevice2 device, final long maxTicks, long initialDelay, long period, TimeUnit timeUnit) {
        // After this cancel, containsKey below is false for the device, so a new job is always
        // stored.
        cancelConnectTimeout(device);
        if (!this.timeoutJobs.containsKey(device)) {
            this.timeoutJobs.put(device, Observable.interval(initialDelay, period, timeUnit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {

                @Override
                public void onCompleted() {
                    MyLogger.hzqLog().d(SubscriptionManager.LOG_TAG + "connectTimeoutJob-> 连接蓝牙设备倒计时已停止");
                    ConnectTimeoutListener connectTimeoutListener = SubscriptionManager.this.listener;
                    if (connectTimeoutListener != null) {
                        connectTimeoutListener.onFinished(device);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    MyLogger.hzqLog().e(SubscriptionManager.LOG_TAG + "connectTimeoutJob-> 连接蓝牙设备倒计时运行报错");
                    ConnectTimeoutListener connectTimeoutListener = SubscriptionManager.this.listener;
                    if (connectTimeoutListener != null) {
                        connectTimeoutListener.onFailure(device, e);
                    }
                }

                @Override
                public void onNext(Long tick) {
                    MyLogger.hzqLog().d(SubscriptionManager.LOG_TAG + "connectTimeoutJob-> 连接蓝牙设备倒计时，t: " + tick);
                    // With no listener set, ticks are ignored and nothing times out; the interval
                    // keeps running until it is cancelled.
                    if (SubscriptionManager.this.listener != null) {
                        // Ticks start at 0, so with maxTicks 3 the listener gets ticks 0 to 3 and
                        // a timeout on tick 4.
                        if (tick > maxTicks) {
                            // Cancelling before notifying means a countdown that the listener
                            // starts again inside onTimeout is not removed afterwards.
                            SubscriptionManager.this.cancelConnectTimeout(device);
                            SubscriptionManager.this.listener.onTimeout(device);
                            return;
                        }
                        SubscriptionManager.this.listener.onTick(device, tick);
                    }
                }
            }));
        }
    }

    /**
     * Cancelling a device with no job does nothing.
     */
    public void cancelConnectTimeout(BleDevice2 device) {
        Subscription subscription = this.timeoutJobs.remove(device);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
