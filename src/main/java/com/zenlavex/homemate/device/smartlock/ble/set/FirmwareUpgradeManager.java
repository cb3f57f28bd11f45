/*
 * Runs a smart lock firmware upgrade as a chain of three singleton stages: download, OTA upload to
 * the lock, then reboot monitoring. initManagers links the stages through setNext, and
 * checkUpgrading and needRequestAgain walk that chain from the downloader. When a firmware list
 * arrives, the download starts only if the lock's Bluetooth link is up; otherwise the connect page
 * is opened, and a delayed check can retry later through the handler. Each stage's callbacks
 * become viewCallback calls, and each failure path ends in resetState. That clears the device and
 * resets every stage, so setDevice and setViewCallback must be called before any new attempt.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.update.ExclusiveFlags;
import com.zenlavex.homemate.update.FirmwareDownloader;
import com.zenlavex.homemate.update.SmartLockSetCallback;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 固件升级管理类
 */
public class FirmwareUpgradeManager implements FirmwareUpgradeContract.FirmwareListView, SmartLockSetCallback,
        LockOtaUpgrader.OtaListener, SmartLockRebootMonitor.RebootCallback {
    /**
     * The single shared instance; destroy sets it to null, so the next getInstance call builds and
     * wires a new chain.
     */
    private static FirmwareUpgradeManager instance;
    /**
     * Message code for a deferred tryStartUpgrade call, posted by postDelayedCheck.
     */
    private static final int MSG_UPGRADE_CHECK = 1;
    private BaseActivity activity;
    private Device device;
    private FirmwareUpgradeContract.BleLockUpgradeListener viewCallback;
    private FirmwareDownloader updateDownloader;
    private LockOtaUpgrader uploadTask;
    private SmartLockRebootMonitor countDownTask;
    /**
     * The list from the last onFirmwareListLoaded call; startDownload reads it, and resetState
     * does not clear it.
     */
    private List<FirmwareUpGrateInfo> firmwareList;
    //更新固件状态
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPGRADE_CHECK:
                    tryStartUpgrade();
                    break;
            }
        }
    };

    private FirmwareUpgradeManager() {
    }

    /**
     * The chain and its listeners are bound when the instance is built (binding them again took the
     * lock link's status listener from the page that had just connected, whenever it asked
     * isUpgrading). After destroy() clears the instance, the next call builds a fresh one.
     */
    public static synchronized FirmwareUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (FirmwareUpgradeManager.class) {
                if (instance == null) {
                    instance = new FirmwareUpgradeManager();
                    instance.initManagers();
                }
            }
        }
        return instance;
    }

    /**
     * 根据流程来设置链条
     * download->upload->count
     */
    private void initManagers() {
        // The order matters: the chain is walked from updateDownloader through getNext, so these
        // setNext links decide which stages the busy checks inspect.
        updateDownloader = FirmwareDownloader.getInstance();
        uploadTask = LockOtaUpgrader.getInstance();
        uploadTask.setListener(this);
        updateDownloader.setNext(uploadTask);
        countDownTask = SmartLockRebootMonitor.getInstance();
        countDownTask.setCallback(this);
        uploadTask.setNext(countDownTask);
    }


    /**
     * 获取当前列表中是否有强制升级
     */
    private int getForceUpdateFlag(List<FirmwareUpGrateInfo> result) {
        // A force value of 1 sticks once it is seen; otherwise the last entry's value wins. For
        // example, values [0,1,0] give 1 and [2,0] give 0; an empty list gives 0.
        int info = 0;
        for (FirmwareUpGrateInfo firmwareUpGrateInfo : result) {
            if (info != 1) {
                info = firmwareUpGrateInfo.isForce();
            }
        }
        return info;
    }

    /**
     * 开始下载云端固件
     */
    private void startDownload() {
        if (!CollectionUtil.isEmptyCollection(firmwareList)) {
            for (FirmwareUpGrateInfo info : firmwareList) {
                // Each entry becomes its own FirmwareFile and download call; only type, URL,
                // version and MD5 are filled in here.
                int type = -1;
                if (info.getType().equals("softwareVersion")) {
                    type = 0;
                } else if (info.getType().equals("systemVersion")) {
                    type = 1;
                }
                FirmwareFile file = new FirmwareFile();
                file.setType(type);
                file.setDownloadUrl(info.getDownloadUrl());
                file.setNewVersion(info.getNewVersion());
                file.setMd5(info.getMd5());
                // The callback is set again on each pass so the downloader reports back to this
                // manager.
                updateDownloader.setCallback(this);
                updateDownloader.download(file, false);
            }
        } else {
            // With nothing to download, the stages return to their idle state.
            resetState();
            MyLogger.wulog().i("需要下载的固件信息为空");
        }
    }

    @Override
    public void onFinished(boolean success) {
    }

    @Override
    public void onDeviceConnected(FirmwareFile device) {
        MyLogger.wulog().e("loadedSingleFile success");
    }

    /**
     * The list is stored even when empty, but only a non-empty list starts anything. If the lock
     * is not connected, CommonBleConnectActivity is started for a result with request code 2,
     * carrying the device. The force flag is added only when isForceUpdate is set, and its value
     * comes from getForceUpdateFlag.
     */
    @Override
    public void onFirmwareListLoaded(List<FirmwareUpGrateInfo> result, boolean isForceUpdate) {
        firmwareList = result;
        if (!CollectionUtil.isEmptyCollection(result) && !(updateDownloader == null)) {
            if (!tryStartUpgrade()) {
                //扫描设备
                if (activity == null) {
                    MyLogger.hlog().e("the activity must not be null when you want to use startActivityForResult");
                    return;
                }

                if (device != null) {
                    Intent intent = new Intent(activity, CommonBleConnectActivity.class);
                    intent.putExtra("device", device);
                    if (isForceUpdate) {
                        intent.putExtra("is_force_update", getForceUpdateFlag(result));
                    }
                    ActivityNavigator.startIntentForResult(activity, intent, 2);
                } else {
                    MyLogger.wulog().i("跳转页面是发现device is null");
                }
            }
        }
    }

    @Override
    public void onScanFinished() {
        if (viewCallback != null) {
            viewCallback.onDownloading();
        }
    }

    /**
     * Reported as loading failure code 1 (the log names an MD5 check failure); onError reports
     * code 2 for a failed download.
     */
    @Override
    public void onDeviceUpdated(FirmwareFile device) {
        if (viewCallback != null) {
            viewCallback.onLoadingVersionFail(1);
        }
        resetState();
        MyLogger.wulog().i("下载文件md5校验失败!");
    }

    /**
     * Progress is reset to 0 before the downloaded files go to the uploader. An empty list is only
     * logged, and the stages are left as they are.
     */
    @Override
    public void onDevicesLoaded(ArrayList<FirmwareFile> otaVersionInfosList) {
        MyLogger.wulog().i("loadedAllFile");
        if (viewCallback != null) {
            viewCallback.onUploadProgress(0);
        }
        if (!CollectionUtil.isEmptyCollection(otaVersionInfosList)) {
            uploadTask.startUpgrade(otaVersionInfosList);
        } else {
            MyLogger.wulog().i("otaVersionInfosList 是空的");
        }
    }

    /**
     * Only states 2, 3 and 4 act, and each ends in resetState; other values are ignored. State 3
     * is the only one that also stops and clears the downloader's queue, after showing the current
     * version and clearing the new-version display.
     */
    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 2:
                if (viewCallback != null) {
                    viewCallback.onConnectLockFail();
                }
                resetState();
                break;
            case 3:
                notifyUpgradeStart();
                if (viewCallback != null) {
                    viewCallback.onFoundNewVersion(0, false, null);
                }
                if (updateDownloader != null) {
                    updateDownloader.stopDownload();
                    updateDownloader.clearDownloads();
                }
                resetState();
                break;
            case 4:
                if (viewCallback != null) {
                    viewCallback.onUploadVersionFail();
                }
                resetState();
                break;
            default:
                break;
        }

    }

    /**
     * Progress from the reboot monitor is shown as version-checking progress.
     */
    @Override
    public void countDown(int progress) {
        if (viewCallback != null) {
            viewCallback.onVersionChecking(progress);
        }
    }

    @Override
    public void countDownFinish() {
        if (viewCallback != null) {
            viewCallback.onPullingVersion();
        }
    }

    /**
     * The static instance is cleared first, so a getInstance call made after this builds a fresh
     * chain. Pending handler messages are removed by release, not here.
     */
    public void destroy() {
        instance = null;
        updateDownloader = null;
        if (uploadTask != null) {
            uploadTask.stopUpgrade();
            uploadTask = null;
        }
        countDownTask = null;
    }

    public Device getDevice() {
        return device;
    }

    public List<FirmwareUpGrateInfo> getFirmwareList() {
        return firmwareList;
    }

    @Override
    public void onRebootTimeout() {
        if (viewCallback != null) {
            viewCallback.onPullingVersionFail();
        }
        resetState();
    }

    /**
     * Returns 0 once destroy has dropped the uploader.
     */
    public int getUpgradeProgress() {
        if (uploadTask != null) {
            return uploadTask.getProgress();
        }
        return 0;
    }

    /**
     * Clearing the device makes tryStartUpgrade fail until setDevice is called again; firmwareList
     * and viewCallback are kept.
     */
    public void resetState() {
        MyLogger.wulog().i("恢复初始化");
        device = null;
        if (updateDownloader != null) {
            updateDownloader.reset();
        }
        if (uploadTask != null) {
            uploadTask.reset();
        }
        if (countDownTask != null) {
            countDownTask.reset();
        }
    }

    @Override
    public void onReset() {
        MyLogger.wulog().e("otaFail");
        if (viewCallback != null) {
            viewCallback.onConnectBleFail(1);
        }
        MyLogger.wulog().i("initProcessPoint");
        resetState();
    }

    public boolean isUpgrading() {
        MyLogger.wulog().i("查询是否有正在升级固件");
        return checkUpgrading();
    }

    /**
     * Returns true as soon as any stage in the chain reports isSecondary. After destroy,
     * updateDownloader is null, so the walk ends at once and the result is false.
     */
    public boolean checkUpgrading() {
        ExclusiveFlags current = updateDownloader;
        while (current != null) {
            if (current.isSecondary()) {
                return true;
            }
            current = current.getNext();
        }
        return false;
    }

    @Override
    public void onError() {
        if (viewCallback != null) {
            viewCallback.onLoadingVersionFail(2);
        }
        resetState();
        MyLogger.wulog().i("下载文件失败!");
    }

    /**
     * viewCallback is used here without a null check, so it must be set first. The method returns
     * true only after the download has started on a connected lock; a null device also resets
     * every stage.
     */
    public boolean tryStartUpgrade() {
        if (device != null) {
            if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                viewCallback.onDownloading();
                startDownload();
                return true;
            } else {
                MyLogger.wulog().i("蓝牙设备未连接");
            }
        } else {
            resetState();
            MyLogger.wulog().i("mDevice is null");
        }
        return false;
    }

    /**
     * Refreshes the page for each busy stage: a busy downloader shows downloading, and a busy
     * uploader shows its current progress. The reboot monitor is only logged. viewCallback must be
     * set, because it is called without a null check.
     */
    public boolean needRequestAgain() {
        ExclusiveFlags current = updateDownloader;
        while (current != null) {
            if (current.isSecondary()) {
                if (current instanceof FirmwareDownloader) {
                    MyLogger.wulog().i("检测到正在下载版本信息");
                    viewCallback.onDownloading();
                } else if (current instanceof LockOtaUpgrader) {
                    MyLogger.wulog().i("检测到正在上传固件到门锁");
                    int progress = getUpgradeProgress();
                    MyLogger.wulog().i("重新进入界面获取到正在升级的进度=" + progress);
                    viewCallback.onUploadProgress(progress);
                } else if (current instanceof SmartLockRebootMonitor) {
                    MyLogger.wulog().i("检测到已经传完了，正在倒计时连接");
                }
            }
            current = current.getNext();
        }
        // Returns true only when the downloader is neither secondary nor primary; a null
        // downloader gives false.
        if (updateDownloader != null && !updateDownloader.isSecondary()
                && !updateDownloader.isPrimary()) {
            MyLogger.wulog().i("检测到没有请求新版本，重新自动发送请求");
            return true;
        } else {
            MyLogger.wulog().i("检测到流程正在进行不重新请求");
            return false;
        }
    }

    public void postDelayedCheck(long delay) {
        if (handler != null) {
            // Removing the pending check first leaves at most one queued. For example,
            // postDelayedCheck(1000) called twice gives a single tryStartUpgrade about 1000 ms
            // after the second call.
            handler.removeMessages(MSG_UPGRADE_CHECK);
            handler.sendEmptyMessageDelayed(MSG_UPGRADE_CHECK, delay);
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            // A null token removes every pending message and callback, including a scheduled
            // upgrade check.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The reboot monitor receives the same activity; after destroy, countDownTask is null and only
     * this field is updated.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        if (countDownTask != null) {
            countDownTask.setActivity(activity);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (viewCallback != null) {
            viewCallback.onUploadProgress(progress);
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setViewCallback(FirmwareUpgradeContract.BleLockUpgradeListener viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void notifyUpgradeStart() {
        if (viewCallback != null) {
            viewCallback.showCurrentVersion();
        }
    }

    @Override
    public void onUpgradeDone(boolean needDelay) {
        MyLogger.wulog().e("otaSuccess");
        if (!needDelay) {
            MyLogger.wulog().i("非断点直接升级成功");
            UartBleManager.getInstance().disconnect();
        } else {
            MyLogger.wulog().i("断点直接升级成功");
        }
        if (countDownTask != null) {
            if (device != null) {
                countDownTask.startMonitoring(device);
            } else {
                MyLogger.wulog().i("mDevice is null 不开启倒计时");
            }
        }
    }
}
