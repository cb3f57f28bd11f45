/*
 * Runs a per-device countdown that, once it expires, asks the platform to suspend the device and
 * closes its command connection. getInstance hands out one manager per device ID from a static
 * map. startTime arms a one-second Timer and resets the count, stopTime cancels it, and these
 * methods share timer, timerTask and count under the instance's monitor. Calling startTime again
 * before expiry restarts the count, so the device is suspended only after an uninterrupted
 * countdown.
 */
package com.velravik.lowpower;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.device.SetSuspendResult;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SuspendManager {
    /**
     * Starting from 120, the task suspends on the tick that takes count below zero, the 121st,
     * about 121 seconds after startTime.
     */
    private static final int COUNT_DEFAULT = 120;
    private String id;
    private int count = COUNT_DEFAULT;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Instances are created on first request and kept; none is removed.
     */
    private static volatile Map<String, SuspendManager> instances = new HashMap<>();

    private SuspendManager(String id) {
        this.id = id;
    }

    /**
     * The response and any error are ignored.
     */
    public static void closeAll() {
        Velravik.get().getDeviceSdk().command().closeAllConn().subscribe(new Action1<BaseCmdResponse>() {
            @Override
            public void call(BaseCmdResponse baseCmdResponse) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    public static SuspendManager getInstance(String id) {
        if (instances.get(id) == null) {
            synchronized (SuspendManager.class) {
                if (instances.get(id) == null) {
                    instances.put(id, new SuspendManager(id));
                }
            }
        }
        return instances.get(id);
    }

    /**
     * Synchronized so the timer thread, which locks the same instance, sees the new value.
     */
    public synchronized void setCount(int count) {
        this.count = count;
    }

    /**
     * Does nothing for devices DeviceFeatureHelper does not report as suspend-capable. An existing
     * task and timer are kept, so a second call only resets count to 120.
     */
    public synchronized void startTime() {
        final Device device = DeviceCache.getInstance().getDevice(id);
        //如果设备支持悬挂，开始倒计时，结束后发送悬挂命令
        if (DeviceFeatureHelper.isSuspend(device)) {
            setCount(COUNT_DEFAULT);
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (SuspendManager.this) {
                            // A task replaced after stopTime may still have one run waiting on the
                            // monitor; this check makes such a stale task exit without touching
                            // state.
                            if (timerTask != this) {
                                return;
                            }
                            count--;
                            if (count < 0) {
                                // After the suspend is sent, task and timer are cancelled and
                                // cleared so the next startTime builds fresh ones.
                                suspend(device, SuspendLevel.SUSPEND);

                                timerTask.cancel();
                                timer.cancel();
                                timerTask = null;
                                timer = null;

                                LogUtil.d("suspend", "id: " + id + ", Command end");
                                LogUtil.d("suspend", "id: " + id + ", suspend");
                            } else {
                                LogUtil.d("suspend", "id: " + id + ", Command time : " + count + "s");
                            }
                        }
                    }
                };
            }
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 1000, 1000);
            }
        }

    }

    /**
     * Sends the suspend level to the platform, ignoring both calls' results and errors; the
     * command connection is closed only for SuspendLevel.SUSPEND.
     */
    public static void suspend(Device device, SuspendLevel suspendLevel) {
        Velravik.get().getSuspendService()
                .setSuspend(1, device.getDeviceId(), suspendLevel).
                subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<SetSuspendResult>() {
                    @Override
                    public void call(SetSuspendResult setSuspendResult) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        if (SuspendLevel.SUSPEND == suspendLevel) {
            Velravik.get().getDeviceSdk().command().closeConn(device.getCmdDeviceInfo())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<BaseCmdResponse>() {
                        @Override
                        public void call(BaseCmdResponse baseCmdResponse) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });

        }
    }

    /**
     * Does nothing when no countdown is running; afterwards startTime builds a new task and timer.
     */
    public synchronized void stopTime() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface TimeCount {
        void startTime(String deviceId);
    }

}
