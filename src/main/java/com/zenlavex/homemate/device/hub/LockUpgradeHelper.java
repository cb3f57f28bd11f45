/*
 * Drives a Bluetooth lock firmware upgrade and turns each step into an UpdateBean for the UI.
 * getInstance returns one shared helper, rebinds its activity and listener, and registers it as
 * the callback of the shared FirmwareUpgradeManager. checkAndUpgrade then starts the upgrade
 * either directly or after a connect prompt. Each manager callback builds a bean through
 * buildUpdateBean and posts it to the handler. The handler replaces any bean for the same target
 * in updateBeans, keeps the new one only when no retry is needed, and reports it to the listener.
 * Upload progress first collapses pending progress messages before it becomes a bean.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeContract;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

public class LockUpgradeHelper implements FirmwareUpgradeContract.BleLockUpgradeListener {


    /**
     * Replaced on each getInstance or setListener call. It may be null, and the handler checks
     * before calling it.
     */
    private UpdateStepCallback listener;
    private BaseActivity activity;
    /**
     * Holds at most one bean per target, because every add in the handler follows a removal of
     * that target.
     */
    private List<UpdateBean> updateBeans = new ArrayList<>();

    /**
     * Marker carried in msg.arg2. Any other value, including the default 0, means the step needs
     * no retry.
     */
    private static final int ARG_NEED_RETRY = 1;

    /**
     * Static and shared; it is set in getInstance, so the methods that read it expect getInstance
     * to have run first.
     */
    private static FirmwareUpgradeManager bleSetManager;
    public static final int REQUEST_CODE_BLUETOOTH = 2;
    private static LockUpgradeHelper instance;

    private static final int WHAT_PROGRESS = 1;
    private static final int WHAT_UPDATE_BEAN = 2;

    private CustomizeDialog dialog;

    /**
     * Created with the looper of the thread that built the singleton, so step handling and
     * listener calls run there in message order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PROGRESS:
                    int progress = msg.arg1;
                    sendProgress(progress);
                    break;
                case WHAT_UPDATE_BEAN:
                    Object obj = msg.obj;
                    boolean needRetry = msg.arg2 == ARG_NEED_RETRY;
                    // A null bean, built when no device is bound, is dropped. Otherwise the
                    // previous bean for the same target is removed first. A retry bean is reported
                    // but not kept, so a failed upload removes the earlier "uploading 45%" entry
                    // and leaves nothing for that target.
                    if (obj != null && obj instanceof UpdateBean) {
                        UpdateBean updateBean = (UpdateBean) obj;
                        updateBean.setNeedRetry(needRetry);
                        removeUpdateBean(updateBean.getTarget());
                        if (!needRetry) {
                            updateBeans.add(updateBean);
                        }
                        if (listener != null) {
                            listener.onStepCompleted(updateBean);
                        }
                    }
                    break;
            }
        }
    };

    private LockUpgradeHelper() {
    }

    /**
     * Creates the singleton lazily under a class lock. On every call it then rebinds activity and
     * listener and re-registers with the manager, so the most recent caller receives all later
     * callbacks. Each call also signals notifyUpgradeStart.
     */
    public static LockUpgradeHelper getInstance(BaseActivity activity, UpdateStepCallback listener) {
        if (instance == null) {
            synchronized (OtaUpgradeManager.class) {
                if (instance == null) {
                    instance = new LockUpgradeHelper();
                }
            }
        }
        instance.activity = activity;
        instance.listener = listener;
        bleSetManager = FirmwareUpgradeManager.getInstance();
        bleSetManager.setActivity(activity);
        bleSetManager.setViewCallback(instance);
        bleSetManager.notifyUpgradeStart();
        return instance;
    }

    /**
     * Returns an empty string once no activity is bound, so step texts may come out blank instead
     * of failing.
     */
    private String getString(int messageId) {
        if (activity != null) {
            return activity.getString(messageId);
        } else {
            return "";
        }
    }

    /**
     * Removes and returns the first bean whose target equals the given one, or null when none
     * matches. A null argument matches nothing, since the comparison calls equals on the stored
     * target.
     */
    private UpdateBean removeUpdateBean(String target) {
        if (CollectionUtils.isNotEmptyCollection(updateBeans)) {
            for (int i = 0, size = updateBeans.size(); i < size; i++) {
                UpdateBean updateBean = updateBeans.get(i);
                if (updateBean.getTarget() != null && updateBean.getTarget().equals(target)) {
                    UpdateBean removeUpdateBean = updateBeans.remove(i);
                    MyLogger.wulog().i("updateBeanList size=" + updateBeans.size());
                    return removeUpdateBean;
                }
            }
        }
        return null;
    }

    /**
     * Clears the stored beans when the manager reports that a new request is needed. It then
     * returns the list field itself, so callers see later changes made by the handler.
     */
    public List<UpdateBean> getUpdateBeanList() {
        if (bleSetManager != null && bleSetManager.needRequestAgain() && updateBeans != null) {
            MyLogger.wulog().i("重新清空数据");
            updateBeans.clear();
        }
        MyLogger.wulog().i("updateBeanList size" + (updateBeans != null ? updateBeans.size() : 0));
        return updateBeans;
    }

    /**
     * Handles only the Bluetooth request code. If the manager's device is now connected, a check
     * is scheduled 1000 ms later; otherwise the manager state is reset. resultCode and data are
     * not read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BLUETOOTH) {
            Device device = bleSetManager.getDevice();
            if (device != null) {
                final boolean isBleConnected = UartBleManager.getInstance().isConnected(device.getBlueExtAddr());
                if (isBleConnected) {
                    if (bleSetManager != null) {
                        bleSetManager.postDelayedCheck(1000L);
                    }
                } else {
                    if (bleSetManager != null) {
                        bleSetManager.resetState();
                        MyLogger.wulog().i("未连接蓝牙");
                    }
                }
            }
        }
    }

    /**
     * Wraps the version info in a one-item list typed "softwareVersion", or returns an empty list
     * when the info is null.
     */
    private List<FirmwareUpGrateInfo> buildFirmwareList(DeviceNewVersionInfo deviceNewVersionInfo, String deviceId) {
        List<FirmwareUpGrateInfo> updateInfoList = new ArrayList<>();
        if (deviceNewVersionInfo != null) {
            FirmwareUpGrateInfo upGrateInfo = new FirmwareUpGrateInfo();
            upGrateInfo.setDescription(deviceNewVersionInfo.getDescription());
            upGrateInfo.setDeviceId(deviceId);
            upGrateInfo.setDownloadUrl(deviceNewVersionInfo.getDownloadUrl());
            upGrateInfo.setForce(deviceNewVersionInfo.getIsForce());
            upGrateInfo.setMd5(deviceNewVersionInfo.getMd5());
            upGrateInfo.setNewVersion(deviceNewVersionInfo.getNewVersion());
            upGrateInfo.setUid(deviceNewVersionInfo.getUid());
            upGrateInfo.setType("softwareVersion");
            updateInfoList.add(upGrateInfo);
        }
        return updateInfoList;
    }

    private void showUpdatingDialog() {
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            new CustomizeDialog(activity).showSingleBtnDialog(getString(R.string.other_updating));
        }
    }

    /**
     * Refuses, with only a log line, when the manager is already bound to a different device id.
     * Otherwise it binds this device and hands the firmware list straight to the manager.
     */
    private void startUpgrade(Device device, DeviceNewVersionInfo versionInfo) {
        Device hubBand = bleSetManager.getDevice();
        if (hubBand != null && !StringUtil2.isEqual(device.getDeviceId(), hubBand.getDeviceId())) {
            MyLogger.wulog().i("另外一把门锁在升级");
            return;
        }
        bleSetManager.setDevice(device);
        bleSetManager.onFirmwareListLoaded(buildFirmwareList(versionInfo, device.getDeviceId()), false);
    }

    /**
     * Uses the same device guard as startUpgrade but shows the updating dialog instead of only
     * logging. A connected lock upgrades at once; otherwise a two-button prompt asks first, and
     * only the right button starts the upgrade.
     */
    public void checkAndUpgrade(Device device, DeviceNewVersionInfo versionInfo) {
        Device hubBand = bleSetManager.getDevice();
        if (hubBand != null && !StringUtil2.isEqual(device.getDeviceId(), hubBand.getDeviceId())) {
            showUpdatingDialog();
            return;
        }
        if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
            startUpgrade(device, versionInfo);
        } else {
            final Device finalDevice = device;
            final DeviceNewVersionInfo finalVersionInfo = versionInfo;
            String content = getString(R.string.connect_ble_tip);
            DialogFragmentTwoButton androidTwoButtonDialog = new DialogFragmentTwoButton();
            androidTwoButtonDialog.setTitle(getString(R.string.tip));
            androidTwoButtonDialog.setContent(content);
            androidTwoButtonDialog.setLeftButtonText(getString(R.string.cancel));
            androidTwoButtonDialog.setRightButtonText(getString(R.string.begin_upgrade));
            androidTwoButtonDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    androidTwoButtonDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View view) {
                    androidTwoButtonDialog.dismiss();
                    startUpgrade(finalDevice, finalVersionInfo);
                }
            });
            if (!androidTwoButtonDialog.isAdded()) {
                androidTwoButtonDialog.show(this.activity.getSupportFragmentManager(), null);
            } else {
                MyLogger.wulog().i("bleConnectTipDialog is Added");
            }
        }
    }

    @Override
    public void onConnectBleFail(int errorCode) {
        // Records a retry step first. It then shows at most one failure dialog while the activity
        // is alive, or a toast when it is not; both are posted so they run on the handler's
        // thread.
        MyLogger.wulog().i("errorCode=" + errorCode);
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.arg2 = ARG_NEED_RETRY;
        message.obj = buildUpdateBean(getString(R.string.upload_version_error));
        handler.sendMessage(message);
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            // A failure dialog is already on screen
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog = new CustomizeDialog(activity);
                    dialog.showSingleBtnDialog(getString(R.string.connect_ble_fail));
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.connect_ble_fail);
                }
            });
        }
    }

    @Override
    public void showCurrentVersion() {
    }

    @Override
    public void onDownloading() {
        MyLogger.wulog().i("正在下载中");
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.obj = buildUpdateBean(getString(R.string.version_loading));
        handler.sendMessage(message);
    }

    /**
     * @param code 错误码。1：MD5校验失败
     */
    @Override
    public void onLoadingVersionFail(int code) {
        // Code 1 reports the MD5 failure text and any other code the generic load failure; both
        // steps are marked for retry.
        if (code == 1) {
            Message message = new Message();
            message.what = WHAT_UPDATE_BEAN;
            message.arg2 = ARG_NEED_RETRY;
            message.obj = buildUpdateBean(getString(R.string.version_md5_error));
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = WHAT_UPDATE_BEAN;
            message.arg2 = ARG_NEED_RETRY;
            message.obj = buildUpdateBean(getString(R.string.loading_version_error));
            handler.sendMessage(message);
        }
    }

    @Override
    public void onVersionChecking(int current) {
        // The current value fills the format placeholder, so 2 gives the checking text with 2 in
        // it.
        String text = String.format(getString(R.string.version_checking), current);
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.obj = buildUpdateBean(text);
        handler.sendMessage(message);
    }

    @Override
    public void onUploadProgress(int progress) {
        MyLogger.wulog().i("上传固件中。。。");
        // Dropping queued progress messages keeps only the latest value pending. If the handler
        // has not run yet, a burst of 10, 11 and 12 yields a single step at 12.
        handler.removeMessages(WHAT_PROGRESS);
        Message message = handler.obtainMessage();
        message.what = WHAT_PROGRESS;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadVersionFail() {
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.arg2 = ARG_NEED_RETRY;
        message.obj = buildUpdateBean(getString(R.string.upload_version_fail));
        handler.sendMessage(message);
    }


    private void sendProgress(int progress) {
        // Builds text such as the uploading string followed by " 45%" and routes it through the
        // same step path as the other callbacks, with no retry flag.
        String text = getString(R.string.version_uploading) + " " + progress + "%";
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.obj = buildUpdateBean(text);
        handler.sendMessage(message);
    }


    @Override
    public void onConnectLockFail() {
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.arg2 = ARG_NEED_RETRY;
        message.obj = buildUpdateBean(getString(R.string.connect_lock_fail));
        handler.sendMessage(message);
    }

    @Override
    public void onFoundNewVersion(int returnCode, boolean isLatest, List<FirmwareUpGrateInfo> list) {
        // Only a successful return with an empty list is handled. The current target's entry is
        // removed and, if it existed, marked new with a fresh start time and its cached version
        // info removed. This path runs on the handler thread and calls the listener there, and the
        // listener may receive null.
        if (returnCode == 0 && CollectionUtils.isEmptyCollection(list)) {
            final Device device = bleSetManager.getDevice();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateBean updateBean = removeUpdateBean(device.getExtAddr());
                    if (updateBean != null) {
                        updateBean.setType(12);
                        updateBean.setNew(true);
                        updateBean.setUpdateStartTime(System.currentTimeMillis());
                        DeviceVersionCache.getInstance().removeInfo(device.getExtAddr(), 12);
                    }
                    if (listener != null) {
                        listener.onStepCompleted(updateBean);
                    }
                }
            });
        }
    }

    @Override
    public void onPullingVersionFail() {
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.arg2 = ARG_NEED_RETRY;
        message.obj = buildUpdateBean(getString(R.string.pulling_version_fail));
        handler.sendMessage(message);
    }

    @Override
    public void onPullingVersion() {
        Message message = new Message();
        message.what = WHAT_UPDATE_BEAN;
        message.obj = buildUpdateBean(getString(R.string.pulling_version));
        handler.sendMessage(message);
    }

    /**
     * Every bean built here targets the ext address of the manager's device, with type 12 and the
     * current time. Without a bound device it returns null, and the handler drops the message.
     */
    private UpdateBean buildUpdateBean(String updateStep) {
        Device device = bleSetManager.getDevice();
        if (device != null) {
            UpdateBean updateBean = new UpdateBean();
            updateBean.setTarget(device.getExtAddr());
            updateBean.setType(12);
            updateBean.setUpdateStartTime(System.currentTimeMillis());
            updateBean.setUpdateStep(updateStep);
            return updateBean;
        }
        return null;
    }

    /**
     * Swaps the callback without touching the manager registration made in getInstance.
     */
    public void setListener(UpdateStepCallback listener) {
        this.listener = listener;
    }
}
