/*
 * Drives a lock firmware upgrade through three chained stages: downloading the files, transferring
 * them to the lock, and a countdown while waiting to reconnect. initInstance links the stages with
 * setNextProcessTag and registers this presenter as the listener of each, so stage callbacks come
 * back here and are turned into view updates. Failures and final results reset every stage through
 * initProcessPoint. The view, activity and device must be set before startUpgrade, which starts
 * downloading at once when the lock's Bluetooth link is up and otherwise opens the connect screen.
 * sendDelayCheckConnect can rerun the connection check later.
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
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.update.BaseProcessLink;
import com.zenlavex.homemate.update.IDeviceVersionDownListener;
import com.zenlavex.homemate.update.UpDeviceVerManager;
import com.zenlavex.homemate.util.ActivityJumpUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.进入该页面进行版本更新之后需要连上门锁蓝牙
 * 2.这里管理各个流程（下载、传输、倒计时）关联之间的关系
 * 3.forceUpgrade=1强制升级；forceUpgrade=0非强制升级
 */

public class FirmwareVersionPresenter implements BleSetContract.IFirmwareVersionPresenter,
        IDeviceVersionDownListener, TransfersVersionManager.IOtaListener, CountDownConnectDevice.OnCountDownListener {
    /**
     * Message code for the delayed connection check that sendDelayCheckConnect posts and handler
     * handles.
     */
    private static final int CHECK_CONNECT_WHAT = 1;
    private BleSetContract.IFirmwareVersionView mFirmwareVersionView;
    private UpDeviceVerManager upDeviceVerManager;
    private TransfersVersionManager transfersVersionManager;
    private CountDownConnectDevice countDownConnectDevice;
    //记录蓝牙锁对象
    private Device mDevice;
    //记录activity
    private BaseActivity mBaseActivity;
    /**
     * Shared presenter; destory clears it, so the next getInstance builds a fresh one.
     */
    private static FirmwareVersionPresenter instance;
    //记录下载固件文件信息
    private List<FirmwareUpGrateInfo> firmwareUpGrateInfos;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter; a CHECK_CONNECT_WHAT message reruns judgeConnectedLoadFile.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_CONNECT_WHAT:
                    judgeConnectedLoadFile();
                    break;
            }
        }
    };

    private FirmwareVersionPresenter() {
    }

    public static synchronized FirmwareVersionPresenter getInstance() {
        if (instance == null) {
            synchronized (FirmwareVersionPresenter.class) {
                if (instance == null) {
                    instance = new FirmwareVersionPresenter();
                }
            }
        }

        // Runs on every call, not just the first, so each time a caller obtains the presenter the
        // stage singletons get it as their listener again and are chained again.
        instance.initInstance();
        return instance;
    }

    private void initInstance() {
        //文件下载
        upDeviceVerManager = UpDeviceVerManager.getInstance();
        upDeviceVerManager.setDownloadListener(this);

        //固件更新
        transfersVersionManager = TransfersVersionManager.getInstance();
        transfersVersionManager.setOtaListener(this);
        // Chains the downloader to the transfer stage; isProcessing and judgeProcessPoint walk
        // this chain starting from the downloader.
        upDeviceVerManager.setNextProcessTag(transfersVersionManager);

        //固件升级完毕倒计时
        countDownConnectDevice = CountDownConnectDevice.getInstance();
        countDownConnectDevice.setOnCountDownListener(this);
        // Completes the chain download, then transfer, then countdown.
        transfersVersionManager.setNextProcessTag(countDownConnectDevice);
    }

    /**
     * 设置当前对象
     */
    public void setActivity(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        // The countdown stage gets the activity too; if initInstance has not run, the activity is
        // only stored here.
        if (countDownConnectDevice != null) {
            countDownConnectDevice.setActivity(baseActivity);
        }
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    /**
     * Reports 0 when there is no transfer stage, for example after destory.
     */
    public int getOtaProgress() {
        if (transfersVersionManager != null) {
            return transfersVersionManager.getOtaProgress();
        }
        return 0;
    }

    public void setmFirmwareVersionView(BleSetContract.IFirmwareVersionView firmwareVersionView) {
        mFirmwareVersionView = firmwareVersionView;
    }

    /**
     * 判断是否有流程正在进行
     */
    public boolean isProcessing() {
        boolean b = false;
        // Walks the chain from the downloader and stops at the first busy stage; the result is
        // true if any stage is running and false when all are idle.
        BaseProcessLink baseProcessLink = upDeviceVerManager;
        while (baseProcessLink != null) {
            if (baseProcessLink.isProcessing()) {
                b = true;
                break;
            }
            baseProcessLink = baseProcessLink.getNextProcessTag();
        }
        return b;
    }

    /**
     * 判断是否需要重新自动请求
     */
    public boolean judgeProcessPoint() {
        boolean needRequest;
        // Visits every stage without stopping at the first busy one, and replays that stage's
        // state to the view so a reopened screen shows download or upload progress; the view must
        // already be set, since it is called without a null check.
        BaseProcessLink baseProcessLink = upDeviceVerManager;
        while (baseProcessLink != null) {
            if (baseProcessLink.isProcessing()) {
                //当前处于正在下载版本的状态 或者是转发升级信息给到锁,并且正在升级
                if (baseProcessLink instanceof UpDeviceVerManager) {
                    MyLogger.wulog().i("检测到正在下载版本信息");
                    mFirmwareVersionView.onFirmwareLoading();
                } else if (baseProcessLink instanceof TransfersVersionManager) {
                    MyLogger.wulog().i("检测到正在上传固件到门锁");
                    int process = getOtaProgress();
                    MyLogger.wulog().i("重新进入界面获取到正在升级的进度=" + process);
                    mFirmwareVersionView.onFirmwareUploading(process);
                } else if (baseProcessLink instanceof CountDownConnectDevice) {
                    MyLogger.wulog().i("检测到已经传完了，正在倒计时连接");
                }
            }
            baseProcessLink = baseProcessLink.getNextProcessTag();
        }

        // A new request is needed only when the download stage has neither started nor finished;
        // if it is running or already processed, false is returned.
        needRequest = (upDeviceVerManager != null && !upDeviceVerManager.isProcessing() && !upDeviceVerManager.isProcessed());
        if (needRequest) {
            MyLogger.wulog().i("检测到没有请求新版本，重新自动发送请求");
        } else {
            MyLogger.wulog().i("检测到流程正在进行不重新请求");
        }
        return needRequest;
    }

    /**
     * 初始化流程点
     */
    public void initProcessPoint() {
        MyLogger.wulog().i("恢复初始化");
        //先让设备持有对象为空
        mDevice = null;
        if (upDeviceVerManager != null) {
            upDeviceVerManager.initProcess();
        }

        if (transfersVersionManager != null) {
            transfersVersionManager.initProcess();
        }

        if (countDownConnectDevice != null) {
            countDownConnectDevice.initProcess();
        }

    }

    public void showVersion() {
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onInitVersion();
        }
    }

    /**
     * 获取下载文件信息
     */
    public List<FirmwareUpGrateInfo> getFirmwareUpGrateInfos() {
        return firmwareUpGrateInfos;
    }

    @Override
    public void startUpgrade(List<FirmwareUpGrateInfo> firmwareUpGrateInfos, boolean isOtaForceUpdateFlag) {
        this.firmwareUpGrateInfos = firmwareUpGrateInfos;
        // judgeConnectedLoadFile runs only for a non-empty list when a downloader exists; when the
        // lock is already connected it starts the download and returns true, so the connect screen
        // is skipped.
        if (!CollectionUtils.isEmpty(firmwareUpGrateInfos) && upDeviceVerManager != null && !judgeConnectedLoadFile()) {
            if (mBaseActivity != null) {
                if (mDevice != null) {
                    Intent intent = new Intent(mBaseActivity, CommonBleConnectActivity.class);
                    intent.putExtra("device", mDevice);
                    if (isOtaForceUpdateFlag) {
                        // The force flag is added only when the caller asks for it; its value
                        // comes from isForceUpdate.
                        intent.putExtra("is_force_update", isForceUpdate(firmwareUpGrateInfos));
                    }
                    // Request code 2 lets the activity recognise the result of the connect screen.
                    ActivityJumpUtil.jumpActForResult(mBaseActivity, intent, 2);
                } else {
                    MyLogger.wulog().i("跳转页面是发现device is null");
                }
            } else {
                MyLogger.hlog().e("the activity must not be null when you want to use startActivityForResult");
            }

        }
    }

    /**
     * 是否需要强制升级
     */
    private int isForceUpdate(List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        int forceUpdate = 0;
        for (FirmwareUpGrateInfo firmwareUpGrateInfo : firmwareUpdateInfos) {
            // Checks the previous entry's value, so the result is 1 once any entry reports 1,
            // otherwise the last entry's value, and 0 for an empty list; for example [0, 1, 0]
            // gives 1 and [0, 0] gives 0.
            if (forceUpdate == 1) {
                return forceUpdate;
            }
            forceUpdate = firmwareUpGrateInfo.isForce();
        }
        return forceUpdate;
    }

    public void sendDelayCheckConnect(long delayTime) {
        if (handler != null) {
            // Removing pending checks first keeps only one delayed check queued, so each new call
            // restarts the delay.
            handler.removeMessages(CHECK_CONNECT_WHAT);
            handler.sendEmptyMessageDelayed(CHECK_CONNECT_WHAT, delayTime);
        }
    }

    public boolean judgeConnectedLoadFile() {
        if (mDevice != null) {
            // The connection is looked up by the lock's Bluetooth address in the shared UART
            // manager.
            if (UARTManager.getInstance().isConnected(mDevice.getBlueExtAddr())) {
                //已连上，直接开始下载固件文件
                mFirmwareVersionView.onFirmwareLoading();
                loadBinFile();
                return true;
            } else {
                MyLogger.wulog().i("蓝牙设备未连接");
            }
        } else {
            // Without a device the whole chain is reset and false is returned, so startUpgrade
            // then only logs that the device is null.
            initProcessPoint();
            MyLogger.wulog().i("mDevice is null");
        }
        return false;
    }

    private void loadBinFile() {
        if (!CollectionUtils.isEmpty(firmwareUpGrateInfos)) {
            for (FirmwareUpGrateInfo firmwareUpGrateInfo : firmwareUpGrateInfos) {
                // softwareVersion maps to 0, systemVersion to 1, and any other type name to -1.
                int type = -1;
                String strType = firmwareUpGrateInfo.getType();
                if (strType.equals("softwareVersion")) {
                    type = 0;
                } else if (strType.equals("systemVersion")) {
                    type = 1;
                }
                //0 是softwareVersion 1是systemVersion
                OtaVersionInfo otaVersionInfo = new OtaVersionInfo();
                otaVersionInfo.setType(type);
                otaVersionInfo.setUrl(firmwareUpGrateInfo.getDownloadUrl());
                otaVersionInfo.setVersion(firmwareUpGrateInfo.getNewVersion());
                otaVersionInfo.setMd5(firmwareUpGrateInfo.getMd5());
                // One download request per entry; results come back through the download listener
                // callbacks below.
                upDeviceVerManager.loadFileRequest(otaVersionInfo);
            }
        } else {
            // An empty list leaves nothing to download, so every stage is reset.
            initProcessPoint();
            MyLogger.wulog().i("需要下载的固件信息为空");
        }

    }

    @Override
    public void release() {
    }

    @Override
    public void loadingFile() {
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onFirmwareLoading();
        }
    }

    @Override
    public void loadedSingleFile(OtaVersionInfo otaVersionInfo) {
        MyLogger.wulog().e("loadedSingleFile success");

    }

    @Override
    public void loadedMd5ErrorFile(OtaVersionInfo otaVersionInfo) {
        if (mFirmwareVersionView != null) {
            // Checksum failure shows error 1 and a plain download failure shows error 2; in both
            // cases every stage is reset.
            mFirmwareVersionView.onFirmwareLoadError(1);
        }
        initProcessPoint();
        MyLogger.wulog().i("下载文件md5校验失败!");
    }

    @Override
    public void loadedAllFile(ArrayList<OtaVersionInfo> otaVersionInfosList) {
        MyLogger.wulog().i("loadedAllFile");
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onFirmwareUploading(0);
        }
        // Handing the downloaded files to the transfer stage moves the chain on; with an empty
        // list nothing is handed over and the view stays at 0 upload progress.
        if (!CollectionUtils.isEmpty(otaVersionInfosList)) {
            if (transfersVersionManager != null) {
                transfersVersionManager.setUpdateInfoMap(otaVersionInfosList);
            }
        } else {
            MyLogger.wulog().i("otaVersionInfosList 是空的");
        }
    }

    @Override
    public void loadError() {
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onFirmwareLoadError(2);
        }
        initProcessPoint();
        MyLogger.wulog().i("下载文件失败!");
    }

    @Override
    public void otaProgress(int otaProgress) {
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onFirmwareUploading(otaProgress);
        }
    }

    @Override
    public void otaSuccess(boolean directOtaSuccess) {
        MyLogger.wulog().e("otaSuccess");
        // When the success is not direct, the UART link is closed before the countdown; in both
        // cases the countdown needs the device and is skipped when it is null.
        if (!directOtaSuccess) {
            MyLogger.wulog().i("非断点直接升级成功");
            UARTManager.getInstance().disconnect();
        } else {
            MyLogger.wulog().i("断点直接升级成功");
        }
        if (countDownConnectDevice != null) {
            if(mDevice != null){
                countDownConnectDevice.startCountDown(mDevice);
            }else{
                MyLogger.wulog().i("mDevice is null 不开启倒计时");
            }

        }
    }

    @Override
    public void otaSingleSuccess(boolean directTimeOutSuccess) {

    }

    @Override
    public void otaFail() {
        MyLogger.wulog().e("otaFail");
        if (mFirmwareVersionView != null) {
            // A failed transfer shows upgrade error 1 and resets every stage.
            mFirmwareVersionView.onFirmwareUpgradeFile(1);
        }
        MyLogger.wulog().i("initProcessPoint");
        initProcessPoint();
    }

    @Override
    public void countDown(int timeOut) {
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onFirmwareUpgraing(timeOut);
        }
    }

    @Override
    public void countDownOut() {
        // When the countdown runs out, the lock is shown as offline and the chain is reset.
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onDeviceOffline();
        }
        initProcessPoint();
    }

    @Override
    public void countDownFinish() {
        if (mFirmwareVersionView != null) {
            mFirmwareVersionView.onPulling();
        }
    }

    @Override
    public void countDownProcessResult(int result) {
        // Only results 3, 2 and 4 are acted on, and each ends by resetting every stage; any other
        // value is ignored.
        switch (result) {
            case 3:
                //获取最新版本
                showVersion();
                //更新界面
                if (mFirmwareVersionView != null) {
                    mFirmwareVersionView.onFoundNewVersion(0, false, null);
                }
                //删除本地文件资源
                if (upDeviceVerManager != null) {
                    // Only on result 3 are the downloaded files deleted and the downloader torn
                    // down, after the view has been told about the current version.
                    upDeviceVerManager.deleteLocalFile();
                    upDeviceVerManager.destory();
                }

                //初始化
                initProcessPoint();
                break;
            case 2:
                //通知界面
                if (mFirmwareVersionView != null) {
                    mFirmwareVersionView.onPullingFail();
                }
                initProcessPoint();
                break;
            case 4:
                if (mFirmwareVersionView != null) {
                    mFirmwareVersionView.onUploadFail();
                }
                initProcessPoint();
                break;
            default:
                break;
        }
    }

    /**
     * 是否正在升级固件
     */
    public boolean isOTAUploading() {
        // Same check as isProcessing, with a log line added.
        MyLogger.wulog().i("查询是否有正在升级固件");
        return isProcessing();
    }

    public void destory() {
        // Clears the singleton and any pending connection check, stops the transfer stage and
        // drops the stage references; the stage singletons themselves are not reset here.
        instance = null;
        handler.removeMessages(CHECK_CONNECT_WHAT);
        upDeviceVerManager = null;
        if (transfersVersionManager != null) {
            transfersVersionManager.stopRequest();
            transfersVersionManager = null;
        }
        countDownConnectDevice = null;
    }

}
