/*
 * Drives a Bluetooth firmware upgrade for one hub device at a time, from the confirmation dialog
 * to the final version check. startUpgrade picks the device and shows a dialog, and the permission
 * checker then calls onUpgradeStart, which downloads the firmware. The download callback
 * onDeviceConnected checks the image, runs an RSSI check, and connects through the Realtek GATT
 * DFU adapter. dfuCallback reacts to adapter states by starting the OTA, forwarding progress and
 * arming a timeout countdown. A device-table ViewEvent whose stored version matches the new one
 * ends the run. Every step reports through postProgress, and failures are recorded in
 * failedDevices.
 */
package com.zenlavex.homemate.device.hub.blue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareFile;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.update.FirmwareDownloader;
import com.zenlavex.homemate.update.SmartLockSetCallback;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;
import com.realsil.sdk.dfu.image.FirmwareLoaderX;
import com.realsil.sdk.dfu.image.LoadParams;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;

/**
 * Gets download results through SmartLockSetCallback and connector results through
 * BlueUpgradeListener, so both flows share the fields below.
 */
public class BlueDeviceUpgrader implements SmartLockSetCallback, BlueUpgradeListener {

    //信号阈值（rssi），升级蓝牙设备前，需要保证手机和设备距离在一定范围内
    private static int signalThreshold = -90;

    //倒计时时长，单位：秒
    private static int scanTimeout = 60;

    //倒计时
    private static final int MSG_COUNTDOWN = 0x01;

    private static final int MODE_UPGRADE = 0x01;
    private static final int MODE_RETRY = 0x02;

    private static final boolean SCAN_ENABLED = true;


    /**
     * Set by startUpgrade and used for dialogs, image loading and the keep-screen-on flag, so it
     * is null until startUpgrade has run.
     */
    private FragmentActivity activity;

    //待升级设备
    private Device pendingDevice;
    //当前正在升级的设备
    private Device upgradeDevice;
    /**
     * Realtek GATT DFU adapter singleton, built in the constructor with dfuCallback as its
     * listener.
     */
    private GattDfuAdapter dfuManager;

    //OTA请求的设备信息
    private FirmwareFile firmwareInfo;
    /**
     * Read from the adapter when onStateChanged gets 1024; beginUpgrade will not start without it.
     */
    private OtaDeviceInfo otaDeviceInfo;
    /**
     * Last process state from onProcessStateChanged; onProgressChanged forwards progress only
     * while it is 521.
     */
    private int dfuState;
    /**
     * Every put in this class stores 1. The key is upgradeDevice, which can be null, and HashMap
     * accepts a null key.
     */
    private HashMap<Device, Integer> failedDevices = new HashMap<>();
    /**
     * Seconds left before the DFU wait counts as failed; it is loaded from scanTimeout.
     */
    private int countdown;

    /**
     * The no-arg Handler binds to the Looper of the constructing thread, so the upgrader must be
     * built on a thread that has one (normally the main thread).
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Example: with scanTimeout 60, the first tick leaves 59 and posts progress
                    // 159 with state 14, the next posts 158, and the tick that reaches 0 posts
                    // state 8 instead.
                    countdown--;
                    if (countdown > 0) {
                        postProgress(100 + countdown, 14);
                        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        // The timeout counts as a failure, so isUpgradeBlocked stops blocking
                        // other devices.
                        failedDevices.put(upgradeDevice, 1);
                        postProgress(100, 8);
                    }
                    break;
            }
        }
    };

    //扫描蓝牙
    private BleRssiChecker scanner;
    //切换蓝牙
    private BlePermissionChecker blueConnector;
    /**
     * Null when the Bluetooth service is unavailable; isBluetoothEnabled then reports false.
     */
    private BluetoothAdapter bluetoothAdapter;
    private FirmwareDownloader updateManager;
    private DeviceNewVersionInfo newVersionInfo;

    /**
     * Initializes the Realtek SDKs with the application context. The object stays registered with
     * the adapter, the downloader and EventBus until release is called.
     */
    public BlueDeviceUpgrader() {
        activity = activity;
        //ota日志开启
        RtkConfigure config = new RtkConfigure.Builder().printLog(true).debugEnabled(true).logTag("OTA").build();

        RtkCore.initialize(ViHomeApplication.getContext(), config);
        RtkDfu.initialize(ViHomeApplication.getContext(), true);

        dfuManager = GattDfuAdapter.getInstance(ViHomeApplication.getContext());
        // dfuCallback is an instance field initializer, and those run before the constructor body,
        // so a non-null callback is passed here.
        dfuManager.initialize(dfuCallback);

        updateManager = FirmwareDownloader.getInstance();
        //在回调中执行OTA升级
        updateManager.setCallback(this);

        scanner = new BleRssiChecker();
        blueConnector = new BlePermissionChecker();
        // Connector results come back through this object's BlueUpgradeListener methods.
        blueConnector.setListener(this);

        BluetoothManager btManager = (BluetoothManager) ViHomeApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btManager != null ? btManager.getAdapter() : null;
        try {
            // A failed registration is only printed, so the object still works but would not see
            // the ViewEvent that confirms success.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 选择连接蓝牙的弹窗
     *
     * @param activity
     * @param versionInfo
     */
    private void showUpgradeTipDialog(FragmentActivity activity, DeviceNewVersionInfo versionInfo) {
        // Strings are read from the field, which startUpgrade has already set to the same activity
        // that shows the dialog.
        String note = this.activity.getString(R.string.blue_device_near_tip);
        DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(this.activity.getString(R.string.tip));
        dialog.setContent(note);
        dialog.setLeftButtonText(this.activity.getString(R.string.cancel));
        dialog.setRightButtonText(this.activity.getString(R.string.begin_upgrade));
        dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                // Confirming hands control to the permission checker, which leads to
                // onUpgradeStart; cancelling leaves pendingDevice set but starts nothing.
                dialog.dismiss();
                if (blueConnector != null) {
                    blueConnector.start(activity);
                }
            }
        });
        // The dialog is created new on each call, so in practice it is shown every time.
        if (!dialog.isAdded()) {
            dialog.show(activity.getSupportFragmentManager(), null);
        } else {
            MyLogger.wulog().i("bleConnectTipDialog is Added");
        }
    }


    /**
     * 信号弱弹窗
     *
     * @param activity
     */
    private void showLowSignalDialog(FragmentActivity activity) {
        // Non-cancelable, so the run only ends through the button.
        String note = activity.getString(R.string.blue_device_signal_low);
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(note, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (failedDevices != null) {
                    // Clears every recorded failure, not only the current device's, so no device
                    // stays marked as failed.
                    failedDevices.clear();
                }
                dialog.dismiss();
                // Posted before upgradeDevice is cleared, because postProgress ignores calls when
                // upgradeDevice is null.
                postProgress(0, 15);
                upgradeDevice = null;
            }
        });
    }


    /**告知有其他设备正在升级
     * @param activity
     */
    private void showOtherUpdatingDialog(FragmentActivity activity) {
        String note = activity.getString(R.string.other_blue_device_updating);
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(note, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }


    /**
     * firmwareInfo is set only after onDeviceConnected accepts the image, and otaDeviceInfo only
     * after adapter state 1024, so both branches of the flow must have run.
     */
    private void beginUpgrade() {
        //更新升级状态
        if (otaDeviceInfo != null && firmwareInfo != null) {
            postProgress(0, 1);
            // Android's getRemoteDevice accepts only an upper-case colon-separated MAC, so the
            // target id is converted and upper-cased.
            String address = StringUtil2.toMacAddress(newVersionInfo.getTarget()).toUpperCase();
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
            DfuConfig dfuConfig = buildDfuConfig(bluetoothDevice, firmwareInfo.getFileName());
            startDfu(dfuConfig);
        } else {
            MyLogger.wulog().i("不满足升级条件");
        }
    }


    /**
     * Does nothing when no device is upgrading. States 1, 5, 11 and 14 mark an upgrade as running.
     * Any other state clears the flag and removes the keep-screen-on flag that onUpgradeStart
     * added.
     */
    public void postProgress(int progress, int state) {
        if (upgradeDevice != null) {
            OtaProcessEvent event = new OtaProcessEvent(upgradeDevice.getUid(),
                    progress, upgradeDevice.getExtAddr(),
                    state, "blueVersion");
            EventBus.getDefault().post(event);

            if (state == 1
                    || state == 5
                    || state == 11
                    || state == 14) {
                ViHomeProApp.setFlag(true);
            } else {
                ViHomeProApp.setFlag(false);
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                if (topActivity != null) {
                    topActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * Stops any transfer, drops the pending countdown tick and unsubscribes from EventBus; call it
     * once the upgrader is no longer needed.
     */
    public void release() {
        if (dfuManager != null) {
            dfuManager.abort();
            dfuManager.close();
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Work mode comes from the adapter's priority mode for 16. The protocol type comes from the
     * target's info, or 0 when that is not known yet.
     */
    public DfuConfig buildDfuConfig(BluetoothDevice bluetoothDevice, String filePath) {
        DfuConfig dfuConfig = new DfuConfig();
        dfuConfig.setAddress(bluetoothDevice.getAddress());
        dfuConfig.setOtaWorkMode(dfuManager.getPriorityWorkMode(16).getWorkmode());
        if (otaDeviceInfo != null) {
            dfuConfig.setProtocolType(otaDeviceInfo.getProtocolType());
        } else {
            dfuConfig.setProtocolType(0);
        }
        dfuConfig.setFilePath(filePath);
        return dfuConfig;
    }


    /**
     * A false return means the procedure never started; it is reported as failure state 9 and no
     * adapter callbacks follow.
     */
    public void startDfu(DfuConfig dfuConfig) {
        boolean ret = dfuManager.startOtaProcedure(dfuConfig);
        MyLogger.wulog().i("ret=" + ret);
        if (!ret) {
            if (failedDevices != null) {
                failedDevices.put(upgradeDevice, 1);
            }
            postProgress(0, 9);
        }
    }


    //dfu升级监听
    private DfuAdapter.DfuHelperCallback dfuCallback = new DfuAdapter.DfuHelperCallback() {

        // Any adapter error ends the run as failure state 9.
        @Override
        public void onError(int type, int code) {
            super.onError(type, code);
            MyLogger.wulog().i("type=" + type + " code=" + code);
            failedDevices.put(upgradeDevice, 1);
            postProgress(0, 9);
        }

        @Override
        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
            super.onTargetInfoChanged(otaDeviceInfo);
        }

        // Each arrival of 258 resets the countdown to scanTimeout. Pending ticks are removed first
        // so only one chain of one-second ticks runs.
        @Override
        public void onProcessStateChanged(int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);
            MyLogger.wulog().i("state=" + state);
            dfuState = state;
            if (state == 258) {
                if (countdownHandler != null) {
                    countdown = scanTimeout;
                    countdownHandler.removeMessages(MSG_COUNTDOWN);
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                }
            }
        }

        @Override
        public void onProgressChanged(DfuProgressInfo info) {
            super.onProgressChanged(info);
            // Progress in other process states is ignored, so the UI only sees transfer
            // percentages.
            if (dfuState == 521) {
                if (info != null) {
                    int progress = info.getProgress();
                    MyLogger.wulog().i("progress=" + progress);
                    postProgress(progress, 1);
                    //刷新升级界面UI 升级进度
                }
            }
        }

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            MyLogger.wulog().i("state=" + state);
            // 1024 comes after connectDevice from scanAndConnect and leads straight into the OTA.
            // 2049 and 2050 end the run as state 9.
            if (state == 1024) {
                otaDeviceInfo = dfuManager.getOtaDeviceInfo();
                MyLogger.wulog().i("mOtaDeviceInfo=" +
                        (otaDeviceInfo != null ? otaDeviceInfo.toString() : "mOtaDeviceInfo is null"));
                beginUpgrade();
            } else if (state == 2049 || state == 2050) {
                failedDevices.put(upgradeDevice, 1);
                postProgress(0, 9);
            }
        }
    };


    @Override
    public void onDeviceConnected(FirmwareFile info) {
        // A null file is ignored without a progress event.
        if (info != null) {
            // Bluetooth is checked again because it may have been turned off during the download;
            // that case reports state 7.
            if (isBluetoothEnabled()) {
                BinInfo image = buildFirmwareImage(activity, info.getFileName());
                // The image must load and checkImage must return 0; otherwise the run fails with
                // state 9.
                if (image != null && FirmwareLoaderX.checkImage(otaDeviceInfo, image) == 0) {
                    // Only a non-null empty list of sub-images is rejected; a null list passes.
                    if (image.subBinInputStreams != null && image.subBinInputStreams.size() <= 0) {
                        MyLogger.wulog().i("固件大小异常");
                        failedDevices.put(upgradeDevice, 1);
                        postProgress(0, 9);
                        return;
                    }
                    firmwareInfo = info;
                    String address = StringUtil2.toMacAddress(newVersionInfo.getTarget()).toUpperCase();
                    BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                    scanAndConnect(bluetoothDevice);
                    // State 11 is posted right after the RSSI check is started, while its callback
                    // may still be pending.
                    postProgress(0, 11);
                } else {
                    failedDevices.put(upgradeDevice, 1);
                    postProgress(0, 9);
                }
            } else {
                MyLogger.wulog().i("固件下载完成时，再去检查蓝牙发现蓝牙未打开，直接报错");
                failedDevices.put(upgradeDevice, 1);
                postProgress(0, 7);
            }
        }

    }


    /**
     * Entry point. Shows the busy dialog if another device holds the upgrade; otherwise resolves
     * the device from uid and target and asks for confirmation.
     */
    public void startUpgrade(FragmentActivity activity, DeviceNewVersionInfo info) {
        this.activity = activity;
        if (isUpgradeBlocked(info)) {
            showOtherUpdatingDialog(this.activity);
        } else {
            if (info != null) {
                List<Device> deviceList = DeviceDao2.getInstance().
                        queryByUidAndExtAddr(info.getUid(), info.getTarget(), true);
                if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                    Device targetDevice = deviceList.get(0);
                    // Asking again for the device already being upgraded skips the dialog and
                    // keeps the earlier newVersionInfo.
                    if (upgradeDevice != null && targetDevice.equals(upgradeDevice)) {
                        pendingDevice = targetDevice;
                        if (blueConnector != null) {
                            blueConnector.start(activity);
                        }
                    } else if (upgradeDevice == null || !targetDevice.equals(upgradeDevice)) {
                        pendingDevice = targetDevice;
                        newVersionInfo = info;
                        showUpgradeTipDialog(activity, newVersionInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onScanFinished() {

    }

    /**
     * Reported by the downloader, recorded as a failure with state 4.
     */
    @Override
    public void onDeviceUpdated(FirmwareFile info) {
        if (failedDevices != null) {
            failedDevices.put(upgradeDevice, 1);
        }
        postProgress(0, 4);
    }

    @Override
    public void onDevicesLoaded(ArrayList<FirmwareFile> devices) {

    }


    /**
     * upgradeDevice becomes the confirmed device here, so postProgress only emits events from this
     * point on. The download request is built from the stored version info.
     */
    @Override
    public void onUpgradeStart() {
        if (updateManager != null) {
            upgradeDevice = pendingDevice;
            FirmwareFile firmwareFile = new FirmwareFile();
            firmwareFile.setType(newVersionInfo.getType());
            firmwareFile.setDownloadUrl(newVersionInfo.getDownloadUrl());
            firmwareFile.setNewVersion(newVersionInfo.getNewVersion());
            firmwareFile.setMd5(newVersionInfo.getMd5());
            updateManager.download(firmwareFile, false);
            postProgress(0, 5);
            if (activity != null) {
                // The screen stays on during the download and transfer; postProgress clears this
                // flag on any state that ends the run.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * These connector failures are recorded without a progress event, so the UI state does not
     * change.
     */
    @Override
    public void onDeviceBusy() {
        if (failedDevices != null) {
            failedDevices.put(upgradeDevice, 1);
        }
    }


    @Override
    public void onConnectFailed() {
        if (failedDevices != null) {
            failedDevices.put(upgradeDevice, 1);
        }
    }

    @Override
    public void onScanFailed() {
        if (failedDevices != null) {
            failedDevices.put(upgradeDevice, 1);
        }
    }

    /**
     * Unlike the other connector failures, this one also posts state 7.
     */
    @Override
    public void onError() {
        if (failedDevices != null) {
            failedDevices.put(upgradeDevice, 1);
        }
        postProgress(0, 7);
    }


    //升级成功会到这里
    public final void onEventMainThread(ViewEvent event) {
        MyLogger.wulog().d("event:" + event);
        // Any change to the device table triggers a version check while an upgrade is tracked.
        List<String> tableNames = event.tableNames;
        if (tableNames != null) {
            if (tableNames.contains("device")) {
                if (newVersionInfo != null && upgradeDevice != null) {
                    String newVersion = newVersionInfo.getNewVersion();
                    // A leading v or V is dropped from both versions, so V1.2.0 stored against
                    // v1.2.0 offered gives 1.2.0 on both sides and counts as success.
                    if (newVersion != null && (newVersion.startsWith("v") || newVersion.startsWith("V"))) {
                        newVersion = newVersion.substring(1);
                    }
                    Device device = DeviceDao2.getInstance().findByDeviceId(upgradeDevice.getDeviceId());
                    if (device != null) {
                        String currentVersion = device.getVersion();
                        if (currentVersion != null && (currentVersion.startsWith("v") || currentVersion.startsWith("V"))) {
                            currentVersion = currentVersion.substring(1);
                        }
                        MyLogger.wulog().i("newVersion=" + newVersion + " currentVersion=" + currentVersion);
                        // On success the countdown stops and state 3 is posted. Both fields are
                        // then cleared so later table events do nothing.
                        if (newVersion != null && currentVersion != null && newVersion.equals(currentVersion)) {
                            MyLogger.wulog().d("升级成功");
                            if (countdownHandler != null) {
                                countdownHandler.removeMessages(MSG_COUNTDOWN);
                            }
                            postProgress(100, 3);
                            upgradeDevice = null;
                            newVersionInfo = null;
                        }
                    }
                }
            }
        }
    }


    /**
     * 重置已经升级失败的设备，那么它将参与下次升级
     *
     */
    public void resetFailedDevices() {
        // Forgets upgradeDevice only if it had failed, so a run still in progress keeps its
        // device.
        if (failedDevices != null) {
            if (failedDevices.containsKey(upgradeDevice)) {
                upgradeDevice = null;
            }
            failedDevices.clear();
        }
    }

    public void scanAndConnect(BluetoothDevice bluetoothDevice) {
        if (scanner != null) {
            // The check needs the device's RSSI at or above signalThreshold (-90) before
            // connecting.
            scanner.startCheck(bluetoothDevice, signalThreshold, new BlueSignalCallback() {
                @Override
                public void onSignalNotFound() {
                    MyLogger.wulog().i("未找到指定蓝牙信号");
                    //通知升级失败了
                    if (failedDevices != null) {
                        failedDevices.put(upgradeDevice, 1);
                    }
                    postProgress(0, 12);
                }

                @Override
                public void onConnectResult(boolean result) {
                    MyLogger.wulog().i("result=" + result);
                    if (result) {
                        // Connecting through the DFU adapter leads to onStateChanged, where state
                        // 1024 starts the OTA.
                        ConnectParams.Builder builder = new ConnectParams.Builder().address(bluetoothDevice.getAddress())
                                .reconnectTimes(3);
                        ConnectParams scanRequest = builder.build();
                        dfuManager.connectDevice(scanRequest);
                    } else {
                        // A weak signal posts state 12, then the dialog; its button clears
                        // failures and ends the run.
                        postProgress(0, 12);
                        showLowSignalDialog(activity);
                    }
                }
            });
        }
    }


    /**
     * Only asks the permission checker to recheck the Bluetooth state.
     */
    public void disconnect() {
        if (blueConnector != null) {
            blueConnector.checkBleState();
        }
    }

    /**
     * 判断蓝牙是否开启
     *
     * @return <code>true</code> if Bluetooth adapter is enabled
     */
    protected boolean isBluetoothEnabled() {
        return bluetoothAdapter != null ? bluetoothAdapter.isEnabled() : false;
    }


    /**
     * 是否允许升级，是的情况下不允许升级
     *
     * @param newVersionInfo
     */
    public boolean isUpgradeBlocked(DeviceNewVersionInfo newVersionInfo) {
        // info must be non-null; it is dereferenced before any check.
        List<Device> deviceList = DeviceDao2.getInstance().
                queryByUidAndExtAddr(newVersionInfo.getUid(), newVersionInfo.getTarget(), true);
        if (CollectionUtil.isNotEmptyCollection(deviceList)) {
            Device targetDevice = deviceList.get(0);
            // Example: if device A failed and B is requested, A maps to 1, so the method returns
            // false and B may start.
            if (failedDevices.containsKey(upgradeDevice)) {
                Integer integer = failedDevices.get(upgradeDevice);
                if (integer != null && integer == 1) {
                    return false;
                }
            }
            // Blocked only when a different device is still the current, non-failed upgrade.
            if (targetDevice != null && upgradeDevice != null && !upgradeDevice.equals(targetDevice)) //有设备正在升级
            {
                return true;
            }
        }
        return false;
    }


    /**
     * 创建固件镜像。
     */
    public BinInfo buildFirmwareImage(Context context, String filePath) {
        // Loads a .bin file against the target's info with checksums and padding on and header
        // parsing off.
        LoadParams.Builder builder = new LoadParams.Builder()
                .with(context)
                .setFilePath(filePath)
                .setFileSuffix("bin")
                .setOtaDeviceInfo(otaDeviceInfo)
                .setChecksumEnabled(true)
                .setHeaderEnabled(false)
                .setPaddingEnabled(true);
        // Returns null if the image cannot be built, and onDeviceConnected then records a
        // failure and posts state 9.
        try {
            return FirmwareLoaderX.loadImageBinInfo(builder.build());
        } catch (DfuException e) {
            e.printStackTrace();
        }
        return null;
    }


}
