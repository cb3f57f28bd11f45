/*
 * Watches a smart lock after a firmware upload: startMonitoring arms a one-second countdown on the
 * handler, each tick reports the remaining seconds, and once the lock has had time to reboot the
 * monitor repeatedly asks the BLE manager to reconnect. A successful reconnect queues a delayed
 * version query on the firmware checker, whose state callbacks can cut the countdown short. When
 * the count passes zero the caller gets countDownFinish or onRebootTimeout, depending on whether a
 * reconnect happened. The shared instance re-registers itself as listener on both manager
 * singletons each time it is fetched.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.update.ExclusiveFlags;
import com.zenlavex.homemate.uart.UartBleManager;

/**
 * 门锁重启监控类
 * <p>
 * 功能：
 * 1. 固件升级完成后监控门锁重启状态
 * 2. 60秒倒计时检测门锁重新连接
 * 3. 提供连接状态回调
 * </p>
 */
public class SmartLockRebootMonitor extends ExclusiveFlags implements SmartLockBleManager.StatusListener, LockFirmwareChecker.StateCallback {
    // 常量
    private static final int COUNTDOWN_SECONDS = 60;        // 倒计时总秒数
    /**
     * Reconnect attempts begin once remainingSeconds drops below this value of 50, so at 49,
     * roughly eleven seconds after monitoring starts.
     */
    private static final int REBOOT_THRESHOLD = COUNTDOWN_SECONDS - 10; // 重启阈值时间
    private static final int WHAT_COUNTDOWN = 1;            // 倒计时消息标识
    private static final int WHAT_LOAD_INFO = 2;            // 加载设备信息消息标识

    // 单例实例
    private static SmartLockRebootMonitor instance;

    // 成员变量
    private BaseActivity activity;
    private Device device;
    /**
     * Starts at COUNTDOWN_SECONDS; the handler decrements it before each tick, and a negative
     * value ends the countdown.
     */
    private int remainingSeconds; // 剩余倒计时秒数

    // 管理器
    private LockFirmwareChecker lockManager;
    private SmartLockBleManager bleController;

    // 状态标记
    private boolean reconnected;  // 设备是否已重新连接

    // 回调接口
    private RebootCallback callback;

    // 事件处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The decrement happens before the tick, so the first tick, one second after start,
            // sees 59.
            if (msg.what == WHAT_COUNTDOWN) {
                remainingSeconds--;
                onCountdownTick();
            } else if (msg.what == WHAT_LOAD_INFO) {
                MyLogger.wulog().i("mHandler 处理延时读取版本信息");
                lockManager.queryVersionInfo(device);
            }
        }
    };

    /**
     * 重启监控回调接口
     */
    public interface RebootCallback {

        /**
         * 倒计时完成回调
         */
        void countDownFinish();

        /**
         * 重启超时回调
         */
        void onRebootTimeout();

        /**
         * 状态变化回调
         */
        void onStateChanged(int state);

        /**
         * Receives each remaining value from 59 down to 0, once per second.
         */
        void countDown(int remainingSeconds);
    }

    /**
     * 私有构造函数，确保单例
     */
    private SmartLockRebootMonitor() {
    }

    /**
     * 获取单例实例
     */
    public static synchronized SmartLockRebootMonitor getInstance() {
        if (instance == null) {
            synchronized (SmartLockRebootMonitor.class) {
                if (instance == null) {
                    instance = new SmartLockRebootMonitor();
                }
            }
        }
        // Runs on every call, not just the first, so each caller re-takes the listener slots on
        // both manager singletons.
        instance.register();
        return instance;
    }

    /**
     * 注册事件和监听器
     */
    private void register() {
        lockManager = LockFirmwareChecker.getInstance();
        lockManager.setCallback(this);
        bleController = SmartLockBleManager.getInstance();
        bleController.setStatusListener(this);
    }

    /**
     * 连接设备
     *
     * @param customDevice 要连接的设备
     * @param connectCallback 连接回调
     */
    public void connectDevice(Device customDevice, SmartLockBleManager.ConnectCallback connectCallback) {
        if (bleController == null){
            bleController = SmartLockBleManager.getInstance();
            bleController.setStatusListener(this);
        }
        if (customDevice != null) {
            // The UART manager must see this address as connected and the BLE controller must
            // report a connection before the callback runs at once.
            if (UartBleManager.getInstance().isDeviceConnected(customDevice.getBlueExtAddr())) {
                if (bleController.isConnected()) {
                    // 蓝牙已经连接成功，可以直接发送命令
                    MyLogger.hlog().d("蓝牙已经连接成功，可以直接发送命令");
                    if (connectCallback != null) {
                        connectCallback.execute();
                        return;
                    }
                    return;
                }
            }
            // Ticks call this every second until reconnected, so a connect already in progress is
            // left alone rather than restarted.
            if (bleController.isConnecting()) {
                MyLogger.hlog().d("已经开始扫描，无需重新开始");
                return;
            } else {
                // Uses whatever activity was last passed to setActivity.
                bleController.connectWithCallback(activity, customDevice.getBlueExtAddr(), connectCallback);
            }
        } else {
            MyLogger.wulog().i("device is null");
        }
    }

    /**
     * 倒计时间隔回调
     */
    public void onCountdownTick() {

        // Reached on the tick after the one that reported 0, about 61 seconds after
        // startMonitoring; no further tick is queued, which ends the chain.
        if (remainingSeconds < 0) {
            setSecondary(true);
            if (handler != null) {
                handler.removeMessages(WHAT_LOAD_INFO);
            }
            if (callback != null) {
                if (!reconnected) {
                    callback.onRebootTimeout();
                    return;
                } else {
                    callback.countDownFinish();
                    return;
                }
            }
            return;
        }

        MyLogger.wulog().i("固件上传完成，开始" + COUNTDOWN_SECONDS + "s倒计时检查门锁是否重启完成 " + remainingSeconds + "s");
        if (callback != null) {
            callback.countDown(remainingSeconds);
        }
        // The next tick is queued before the reconnect attempt, so the countdown continues
        // whatever connectDevice does.
        handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
        if (!reconnected && remainingSeconds < REBOOT_THRESHOLD) {
            // 执行设备连接
            connectDevice(device, new SmartLockBleManager.ConnectCallback() {
                @Override
                public void execute() {
                    reconnected = true;
                    MyLogger.wulog().i("重新连接设备成功，开始获取设备信息");
                    if (handler != null) {
                        handler.removeMessages(WHAT_LOAD_INFO);
                        // Removing first keeps only one pending version query, fired two seconds
                        // after the latest successful connect.
                        handler.sendEmptyMessageDelayed(WHAT_LOAD_INFO, 2000);
                    }
                }
            });
        }
    }

    /**
     * 设置Activity
     *
     * @param activity 要关联的Activity
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置回调接口
     *
     * @param callback 监控回调
     */
    public void setCallback(RebootCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始监控设备重启状态
     *
     * @param device 要监控的设备
     */
    public void startMonitoring(Device device) {
        // Sets the inherited primary flag; the failure and finish paths below set the secondary
        // flag instead.
        setPrimary(true);
        reconnected = false;
        this.device = device;
        this.remainingSeconds = COUNTDOWN_SECONDS;
        // Clears any tick left from an earlier run so two chains cannot decrement the same
        // counter.
        handler.removeMessages(WHAT_COUNTDOWN);
        handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
    }

    /**
     * This and the other BLE failure callbacks only set the secondary flag and log; none of them
     * stops the countdown.
     */
    @Override
    public void onLocationServiceDisabled() {
        setSecondary(true);
        MyLogger.hlog().e("onBlePermissionDenied");
    }

    @Override
    public void onScanTimeout() {
        setSecondary(true);
        MyLogger.wulog().e("onBleConnectFail");
    }

    @Override
    public void onLocationPermissionMissing() {
        setSecondary(true);
        MyLogger.wulog().e("onBleNotOpen");
    }

    @Override
    public void onPermissionDenied() {
        setSecondary(true);
        MyLogger.wulog().e("onBlePermissionDenied");
    }

    /**
     * 连接成功回调
     */
    @Override
    public void onConnected() {
        MyLogger.wulog().e("onBleConnect");
    }

    /**
     * 开始扫描回调
     */
    @Override
    public void onConnecting() {
        MyLogger.wulog().e("onBleScanStart");
    }

    @Override
    public void onFailed() {
        setSecondary(true);
    }

    @Override
    public void onRetryNeeded() {
        setSecondary(true);
        MyLogger.wulog().e("onDataNotExists");
    }

    @Override
    public void onBluetoothDisabled() {
        setSecondary(true);
        MyLogger.wulog().e("onBleNotSupport");
    }

    @Override
    public void onScanError() {
        setSecondary(true);
    }

    @Override
    public void onTimerFinished() {
        setSecondary(true);
        MyLogger.wulog().e("onBleStateError");
    }

    /**
     * 状态回调
     *
     * @param state 状态码
     */
    @Override
    public void onStateChanged(int state) {
        setSecondary(true);
        switch (state) {
            // For states 2, 3 and 4 the pending tick is removed, so the countdown stops here and
            // neither countDownFinish nor onRebootTimeout is sent; the state is still forwarded.
            case 2:
            case 4:
            case 3:
                remainingSeconds = 0;
                handler.removeMessages(WHAT_COUNTDOWN);
                break;
        }
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }
}
