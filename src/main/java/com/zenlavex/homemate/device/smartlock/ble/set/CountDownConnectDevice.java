/*
 * Runs a 60-second countdown after a firmware upload while the lock restarts. During it, the class
 * reconnects over Bluetooth and then requests the device's version info. Each one-second tick
 * lowers the count and calls refreshState. Below 50 seconds, refreshState keeps trying to connect
 * until a connection succeeds. A successful connection sets the pulling flag and schedules a
 * version read two seconds later. The process ends when the count passes zero, when any Bluetooth
 * failure callback fires, or when the upload result arrives; each of these marks this link
 * processed.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.util.BleConnector;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.update.BaseProcessLink;

public class CountDownConnectDevice extends BaseProcessLink implements BleConnector.IBleConnectListener, UploadVersionToServer.OnUploadVersionListener {
    private static final int CONNECT_DEVICE = 50;
    private static final int COUNT_DOWN_WHAT = 1;
    private static final int COUNT_DOWN_TOTAL = 60;
    private static final int READ_VERSION_INFO_WHAT = 2;
    /**
     * 当前门锁倒计时的值
     */
    private int countDownValue;
    private OnCountDownListener onCountDownListener;
    private static CountDownConnectDevice instance;
    private Device mDevice;
    private UploadVersionToServer uploadVersionToServer;
    /**
     * Set true once a reconnect succeeds. It stops further reconnect attempts and selects
     * countDownFinish over countDownOut when time runs out.
     */
    private boolean isPulling;
    private BleConnector bleConnector;
    private BaseActivity activity;

    /**
     * Built with the no-argument constructor, so ticks and version reads run on the looper of the
     * thread that first called getInstance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN_WHAT) {
                countDownValue--;
                refreshState();
            } else if (msg.what == READ_VERSION_INFO_WHAT) {
                MyLogger.wulog().i("mHandler 处理延时读取版本信息");
                uploadVersionToServer.getBleDeviceInfo(mDevice);
            }
        }
    };

    private CountDownConnectDevice() {
    }

    public static synchronized CountDownConnectDevice getInstance() {
        if (instance == null) {
            synchronized (CountDownConnectDevice.class) {
                if (instance == null) {
                    instance = new CountDownConnectDevice();
                }
            }
        }
        // Each call re-registers this object as the listener of the upload and connector
        // singletons. Their callbacks then come here even if other code set its own listener in
        // between.
        instance.resetListener();
        return instance;
    }

    private void resetListener() {
        uploadVersionToServer = UploadVersionToServer.getInstance();
        uploadVersionToServer.setUploadVersionListener(this);
        bleConnector = BleConnector.getInstance();
        bleConnector.setBleConnectListener(this);
    }

    public void setActivity(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public void refreshState() {
        // Starting from 60, the listener sees 59 down to 0. This branch runs on the tick after 0,
        // about 61 seconds after start.
        if (countDownValue < 0) {
            setProcessed(true);
            if (mHandler != null)
                mHandler.removeMessages(READ_VERSION_INFO_WHAT);
            if (onCountDownListener != null) {
                if (!isPulling)
                    onCountDownListener.countDownOut();
                else
                    onCountDownListener.countDownFinish();
            }
        } else {
            MyLogger.wulog().i("固件上传完成，开始" + COUNT_DOWN_TOTAL + "s倒计时检查门锁是否重启完成 " + countDownValue + "s");
            if (onCountDownListener != null) {
                onCountDownListener.countDown(countDownValue);
            }
            // The next tick is posted before connecting, so the countdown keeps running during a
            // scan or connection.
            mHandler.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000);
            // Attempts start at the tick that reports 49 and repeat on every tick until the
            // connect task runs. While a scan is already running, the repeated calls only log.
            if (!isPulling && countDownValue < CONNECT_DEVICE) {// 倒计时剩余不足50s后开始尝试重连
                connectBleDevice(mDevice, new BleConnector.IConnectTask() {
                    @Override
                    public void execute() {
                        isPulling = true;
                        MyLogger.wulog().i("重新连接设备成功，开始获取设备信息");
                        if (mHandler != null) {
                            mHandler.removeMessages(READ_VERSION_INFO_WHAT);
                            mHandler.sendEmptyMessageDelayed(READ_VERSION_INFO_WHAT, 2000);
                        }
                    }
                });
            }
        }
    }

    public void startCountDown(Device device) {
        setProcessing(true);
        isPulling = false;
        mDevice = device;
        countDownValue = COUNT_DOWN_TOTAL;
        // Clearing old ticks keeps a previous countdown from stepping this one twice per second.
        mHandler.removeMessages(COUNT_DOWN_WHAT);
        mHandler.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000);
    }

    //连接蓝牙设备，已连接时直接执行任务，否则开始扫描
    public void connectBleDevice(Device device, BleConnector.IConnectTask connectTask) {
        if (bleConnector == null) {
            bleConnector = BleConnector.getInstance();
            bleConnector.setBleConnectListener(this);
        }
        if (device != null) {
            //判断蓝牙是否连接成功
            if (UARTManager.getInstance().isConnected(device.getBlueExtAddr()) && bleConnector.isConnected()) {
                MyLogger.hlog().d("蓝牙已经连接成功，可以直接发送命令");
                if (connectTask != null) {
                    connectTask.execute();
                }
            } else if (bleConnector.isScaning()) {
                MyLogger.hlog().d("已经开始扫描，无需重新开始");
            } else {
                bleConnector.startScan(activity, device.getBlueExtAddr(), connectTask);
            }
        } else {
            MyLogger.wulog().i("device is null");
        }

    }

    @Override
    public void onBleNotSupport() {
        // Each failure callback ends the link by marking it processed. onBleScanStart and
        // onBleConnect only log.
        setProcessed(true);
        MyLogger.wulog().e("onBleNotSupport");
    }

    @Override
    public void onBleNotOpen() {
        setProcessed(true);
        MyLogger.wulog().e("onBleNotOpen");
    }

    @Override
    public void onBleStateError() {
        setProcessed(true);
        MyLogger.wulog().e("onBleStateError");
    }

    @Override
    public void onBleScanStart() {
        MyLogger.wulog().e("onBleScanStart");
    }

    @Override
    public void onBleScanTimeout() {
        setProcessed(true);
    }

    @Override
    public void onBlePermissionDenied() {
        setProcessed(true);
        MyLogger.wulog().e("onBlePermissionDenied");
    }

    @Override
    public void onLocationNotOpen() {
        setProcessed(true);
        MyLogger.hlog().e("onBlePermissionDenied");
    }

    @Override
    public void onBleConnectFail() {
        setProcessed(true);
        MyLogger.wulog().e("onBleConnectFail");
    }

    @Override
    public void onBleAuthFail() {
        setProcessed(true);
    }

    @Override
    public void onDataNotExists() {
        setProcessed(true);
        MyLogger.wulog().e("onDataNotExists");
    }

    @Override
    public void onBleConnect() {
        MyLogger.wulog().e("onBleConnect");
    }

    @Override
    public void pullOrUploadResult(int result) {
        setProcessed(true);
        // For results 2, 3 and 4, the count is forced to 0 and pending ticks are removed, so the
        // below-zero branch never runs. Other results leave the countdown going. Every result is
        // passed to the listener.
        if (result == 2 || result == 4 || result == 3) {
            countDownValue = 0;
            mHandler.removeMessages(COUNT_DOWN_WHAT);
        }
        if (onCountDownListener != null) {
            onCountDownListener.countDownProcessResult(result);
        }
    }

    /**
     * countDown gets the seconds left on each tick. countDownOut fires when time ran out without a
     * reconnect, and countDownFinish when it ran out after one.
     */
    public interface OnCountDownListener {
        void countDown(int num);

        void countDownOut();

        void countDownFinish();

        void countDownProcessResult(int result);
    }

}
