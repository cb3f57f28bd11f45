/*
 * Drives firmware upgrades of Bluetooth locks for a screen, acting as the version view of the
 * shared FirmwareVersionPresenter. getInstance binds one shared bridge to the current activity and
 * BleLockUpdateView and hooks it into the presenter. showNewVersionDialog then checks that no
 * other lock holds the presenter and that Bluetooth is connected, and startUpdate hands the
 * firmware info to the presenter. Each stage the presenter reports becomes an UpdateBean sent
 * through a Handler. The Handler replaces the target's earlier bean in updateBeanList, keeps only
 * non-retry beans, and forwards every bean to the view.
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
import com.zenlavex.homemate.device.smartlock.ble.set.BleSetContract;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareVersionPresenter;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要和蓝牙门锁搞升级
 */
public class BleLockUpgradeBrige implements BleSetContract.IFirmwareVersionView {


    /**
     * Only results with this request code are handled by onActivityResult.
     */
    public static final int CONNECT_REQUEST_CODE = 0x02;

    /**
     * Static and shared: every getInstance call points this presenter singleton at the newest
     * activity and at this bridge.
     */
    private static FirmwareVersionPresenter mFirmwareVersionPresenter;

    private BaseActivity mBaseActivity;

    private static BleLockUpgradeBrige instance;

    private BleLockUpdateView bleLockUpdateView;

    /**
     * Step beans currently kept per lock target; the handler swaps out the old bean when a newer
     * step for the same target arrives, and onFoundNewVersion removes it.
     */
    private List<UpdateBean> updateBeanList = new ArrayList<>();

    private CustomizeDialog customizeDialog;

    private static final int UPLOADING_WHAT = 1;

    private static final int SHOW_STEP_WHAT = 2;

    /**
     * Value carried in arg2 to mark a failed step the user may retry; any other arg2, including
     * the default 0, means a normal step.
     */
    private static final int NEED_RETYR = 1;

    /**
     * Every step goes through this handler, so list changes and view updates happen on the
     * handler's thread in the order the callbacks queued them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null obj, which BuildUpdateBean returns when the presenter has no device, is
                // ignored here.
                case SHOW_STEP_WHAT:
                    Object obj = msg.obj;
                    boolean needRetry = msg.arg2 == NEED_RETYR;
                    if (obj != null && obj instanceof UpdateBean) {
                        UpdateBean updateBean = (UpdateBean) obj;
                        updateBean.setNeedRetry(needRetry);
                        // The return value is unused; the call only removes the target's previous
                        // bean so the new one takes its place.
                        getUpdateBean(updateBean.getTarget());
                        if (!needRetry) {
                            updateBeanList.add(updateBean);
                        }
                        if (bleLockUpdateView != null) {
                            bleLockUpdateView.updateStep((UpdateBean) obj);
                        }
                    }
                    break;
                // Turns the latest percent into a step message that comes back through
                // SHOW_STEP_WHAT.
                case UPLOADING_WHAT:
                    int progress = msg.arg1;
                    setOtaUploading(progress);
                    break;
            }

        }
    };

    private BleLockUpgradeBrige() {

    }

    /**
     * Creates the bridge only once, but on every call rebinds the activity and view and
     * re-registers with the presenter before showVersion, so presenter callbacks reach whichever
     * caller asked last.
     */
    public static BleLockUpgradeBrige getInstance(BaseActivity activity, BleLockUpdateView bleLockUpdateView) {
        if (instance == null) {
            synchronized (DeviceUpdatePresenter.class) {
                if (instance == null) {
                    instance = new BleLockUpgradeBrige();
                }
            }
        }
        instance.mBaseActivity = activity;
        instance.bleLockUpdateView = bleLockUpdateView;
        mFirmwareVersionPresenter = FirmwareVersionPresenter.getInstance();
        mFirmwareVersionPresenter.setActivity(activity);
        mFirmwareVersionPresenter.setmFirmwareVersionView(instance);
        mFirmwareVersionPresenter.showVersion();

        return instance;
    }

    public void setBleLockUpdateView(BleLockUpdateView bleLockUpdateView) {
        this.bleLockUpdateView = bleLockUpdateView;
    }

    /**
     * Returns the live list, not a copy. When the presenter's judgeProcessPoint() returns true,
     * the list is emptied before it is returned.
     */
    public List<UpdateBean> getUpdateBeanList() {
        if (mFirmwareVersionPresenter != null && mFirmwareVersionPresenter.judgeProcessPoint()) {
            if (updateBeanList != null) {
                MyLogger.wulog().i("重新清空数据");
                updateBeanList.clear();
            }
        }
        MyLogger.wulog().i("updateBeanList size" + (updateBeanList != null ? updateBeanList.size() : 0));
        return updateBeanList;
    }

    /**
     * 从队列中移除并返回目标对应的UpdateBean
     */
    private UpdateBean getUpdateBean(String target) {
        UpdateBean updateBean;
        // Only the first bean whose non-null target equals target is removed; beans with a null
        // target never match.
        if (CollectionUtils.isNotEmpty(updateBeanList)) {
            int size = updateBeanList.size();
            for (int i = 0; i < size; i++) {
                updateBean = updateBeanList.get(i);
                if (updateBean.getTarget() != null && updateBean.getTarget().equals(target)) {
                    updateBean = updateBeanList.remove(i);
                    MyLogger.wulog().i("updateBeanList size=" + updateBeanList.size());
                    return updateBean;
                }
            }
        }
        return null;
    }

    @Override
    public void onInitVersion() {

    }

    /**
     * Builds a step for the presenter's current device, keyed by its extended address with type 12
     * and the current time. Returns null when the presenter has no device.
     */
    private UpdateBean BuildUpdateBean(String step) {
        Device device = mFirmwareVersionPresenter.getDevice();
        UpdateBean updateBean;
        if (device != null) {
            updateBean = new UpdateBean();
            updateBean.setTarget(device.getExtAddr());
            updateBean.setType(12);
            updateBean.setUpdateStartTime(System.currentTimeMillis());
            updateBean.setUpdateStep(step);
        } else {
            updateBean = null;
        }
        return updateBean;
    }

    @Override
    public void onFoundNewVersion(int errorCode, boolean isManual, List<FirmwareUpGrateInfo> firmwareUpGrateInfos) {
        // Acts only when errorCode is 0 and no firmware entries came back. The device's queued
        // bean is taken out of the list, marked new with a fresh start time, and its target is
        // removed from DeviceNewVersionManager under type 12. The view is notified even when
        // nothing was queued, and then receives null.
        if (errorCode == 0 && CollectionUtils.isEmpty(firmwareUpGrateInfos)) {
            Device device = mFirmwareVersionPresenter.getDevice();
            UpdateBean updateBean = getUpdateBean(device.getExtAddr());

            if (updateBean != null) {
                updateBean.setType(12);
                updateBean.setNew(true);
                updateBean.setUpdateStartTime(System.currentTimeMillis());

                DeviceNewVersionManager.getInstance().removeSuccessTarget(device.getExtAddr(), 12);
            }

            if (bleLockUpdateView != null) {
                bleLockUpdateView.updateStep(updateBean);
            }
        }
    }

    @Override
    public void onFirmwareLoading() {
        MyLogger.wulog().i("正在下载中");
        // Download in progress is a normal step, so its bean is kept in the list.
        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        message.obj = BuildUpdateBean(getString(R.string.version_loading));
        handler.sendMessage(message);
    }

    @Override
    public void onFirmwareLoadError(int errorCode) {
        // Error code 1 gets the version_md5_error text and any other code the generic load-error
        // text. Both are retry steps, so they are shown but not stored.
        if (errorCode == 1) {
            Message message = new Message();
            message.what = SHOW_STEP_WHAT;
            message.arg2 = NEED_RETYR;
            message.obj = BuildUpdateBean(getString(R.string.version_md5_error));
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = SHOW_STEP_WHAT;
            message.arg2 = NEED_RETYR;
            message.obj = BuildUpdateBean(getString(R.string.loading_version_error));
            handler.sendMessage(message);
        }

    }

    @Override
    public void onFirmwareUploading(int precent) {
        MyLogger.wulog().i("上传固件中。。。");
        // Pending progress messages are dropped first, so when callbacks for 10, 11 and 12 percent
        // arrive before the handler runs, only 12 is rendered.
        handler.removeMessages(UPLOADING_WHAT);
        Message msg = handler.obtainMessage();
        msg.what = UPLOADING_WHAT;
        msg.arg1 = precent;
        handler.sendMessage(msg);
    }

    private void setOtaUploading(int precent) {
        // For precent 42 this gives the version_uploading text followed by " 42%".
        String updateing = getString(R.string.version_uploading) + " " + precent + "%";
        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        message.obj = BuildUpdateBean(updateing);
        handler.sendMessage(message);
    }

    @Override
    public void onFirmwareUpgraing(int seconds) {
        // version_checking is used as a format string filled with seconds; with no activity bound,
        // getString gives "" and the step text is empty.
        String checking = String.format(getString(R.string.version_checking), seconds);

        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        message.obj = BuildUpdateBean(checking);
        handler.sendMessage(message);
    }

    @Override
    public void onFirmwareUpgradeFile(int errorCode) {
        // Reports the failure as a retry step, then tells the user. A toast is shown when the
        // activity is gone or finishing; otherwise a single-button dialog is shown unless one from
        // this bridge is already showing. Both are posted to the same handler, so they run after
        // the step message queued above.
        MyLogger.wulog().i("errorCode=" + errorCode);
        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        message.arg2 = NEED_RETYR;
        message.obj = BuildUpdateBean(getString(R.string.upload_version_error));
        handler.sendMessage(message);

        if (mBaseActivity == null || mBaseActivity.isFinishingOrDestroyed()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.connect_ble_fail);
                }
            });
        } else {
            if (customizeDialog == null || !customizeDialog.isShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customizeDialog = new CustomizeDialog(mBaseActivity);
                        customizeDialog.showSingleBtnDialog(getString(R.string.connect_ble_fail));
                    }
                });
            }
        }
    }

    @Override
    public void onDeviceOffline() {
        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        // An offline lock is a retry step, shown with the connect_lock_fail text.
        message.arg2 = NEED_RETYR;
        message.obj = BuildUpdateBean(getString(R.string.connect_lock_fail));
        handler.sendMessage(message);
    }

    @Override
    public void onPulling() {
        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        message.obj = BuildUpdateBean(getString(R.string.pulling_version));
        handler.sendMessage(message);
    }

    @Override
    public void onPullingFail() {
        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        // A failed pull is a retry step, so its bean reaches the view but is not stored.
        message.arg2 = NEED_RETYR;
        message.obj = BuildUpdateBean(getString(R.string.pulling_version_fail));
        handler.sendMessage(message);
    }

    @Override
    public void onUploadFail() {
        Message message = new Message();
        message.what = SHOW_STEP_WHAT;
        // An upload failure is also a retry step and is not stored.
        message.arg2 = NEED_RETYR;
        message.obj = BuildUpdateBean(getString(R.string.upload_version_fail));
        handler.sendMessage(message);
    }

    /**
     * Falls back to "" when no activity is bound, so step texts are then empty rather than
     * failing.
     */
    private String getString(int resId) {
        return mBaseActivity != null ? mBaseActivity.getString(resId) : "";
    }

    /**
     * Three outcomes are possible. If the presenter already holds a different lock, an
     * other_updating dialog is shown. If the lock is not connected over Bluetooth, a confirm
     * dialog starts the upgrade only on its right button. Otherwise the upgrade starts at once.
     */
    public void showNewVersionDialog(final Device needUpdateDevice, final DeviceNewVersionInfo deviceNewVersionInfo) {
        Device device = mFirmwareVersionPresenter.getDevice();
        // A presenter with no device counts as free; only a device with a different id blocks.
        if (device != null && !StringUtil.isEqual(needUpdateDevice.getDeviceId(), device != null ? device.getDeviceId() : "")) {
            //升级一把锁还没有处理好则不升级
            showOtherUpdateing();
        } else {
            //查看是否已经连接蓝牙
            if (!UARTManager.getInstance().isConnected(needUpdateDevice.getBlueExtAddr())) {
                String tip = getString(R.string.connect_ble_tip);
                final DialogFragmentTwoButton bleConnectTipDialog = new DialogFragmentTwoButton();
                bleConnectTipDialog.setTitle(getString(R.string.tip));
                bleConnectTipDialog.setContent(tip);
                bleConnectTipDialog.setLeftButtonText(getString(R.string.cancel));
                bleConnectTipDialog.setRightButtonText(getString(R.string.begin_upgrade));
                bleConnectTipDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View view) {
                        bleConnectTipDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(View view) {
                        bleConnectTipDialog.dismiss();
                        startUpdate(needUpdateDevice, deviceNewVersionInfo);
                    }
                });
                // A freshly created dialog fragment is not yet added, so this shows it.
                if (!bleConnectTipDialog.isAdded()) {
                    bleConnectTipDialog.show(mBaseActivity.getSupportFragmentManager(), null);
                } else {
                    MyLogger.wulog().i("bleConnectTipDialog is Added");
                }
            } else {
                startUpdate(needUpdateDevice, deviceNewVersionInfo);
            }

        }
    }


    /**
     * The busy check is repeated because the confirm dialog can call this later, after another
     * lock may have taken the presenter.
     */
    private void startUpdate(final Device needUpdateDevice, DeviceNewVersionInfo deviceNewVersionInfo) {
        Device device = mFirmwareVersionPresenter.getDevice();
        if (device != null && !StringUtil.isEqual(needUpdateDevice.getDeviceId(), device != null ? device.getDeviceId() : "")) {
            MyLogger.wulog().i("另外一把门锁在升级");
            return;
        }

        // The presenter's device is set before startUpgrade, so its callbacks and BuildUpdateBean
        // use this lock's address.
        mFirmwareVersionPresenter.setDevice(needUpdateDevice);
        List<FirmwareUpGrateInfo> firmwareUpGrateInfos = matchFirmwareInfos(deviceNewVersionInfo, needUpdateDevice.getDeviceId());
        mFirmwareVersionPresenter.startUpgrade(firmwareUpGrateInfos, false);
    }


    /**
     * 添加，固件名称，地址，MD5校验码，强制更新，等到需要核对的字段
     */
    private List<FirmwareUpGrateInfo> matchFirmwareInfos(DeviceNewVersionInfo deviceNewVersionInfo, String deviceId) {
        // Null version info yields an empty list; otherwise the list holds one entry copied field
        // by field and tagged with type "softwareVersion".
        List<FirmwareUpGrateInfo> firmwareUpGrateInfos = new ArrayList<>();
        if (deviceNewVersionInfo != null) {
            FirmwareUpGrateInfo firmwareUpGrateInfo = new FirmwareUpGrateInfo();
            firmwareUpGrateInfo.setDescription(deviceNewVersionInfo.getDescription());
            firmwareUpGrateInfo.setDeviceId(deviceId);
            firmwareUpGrateInfo.setDownloadUrl(deviceNewVersionInfo.getDownloadUrl());
            firmwareUpGrateInfo.setForce(deviceNewVersionInfo.getIsForce());
            firmwareUpGrateInfo.setMd5(deviceNewVersionInfo.getMd5());
            firmwareUpGrateInfo.setNewVersion(deviceNewVersionInfo.getNewVersion());
            firmwareUpGrateInfo.setUid(deviceNewVersionInfo.getUid());
            firmwareUpGrateInfo.setType("softwareVersion");
            firmwareUpGrateInfos.add(firmwareUpGrateInfo);
        }
        return firmwareUpGrateInfos;
    }

    private void showOtherUpdateing() {
        // Skipped when the activity is gone or finishing, since a dialog needs a live window.
        if (mBaseActivity == null || mBaseActivity.isFinishingOrDestroyed()) {
            return;
        }
        CustomizeDialog customizeDialog = new CustomizeDialog(mBaseActivity);
        customizeDialog.showSingleBtnDialog(getString(R.string.other_updating));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only for CONNECT_REQUEST_CODE and only when the presenter holds a device. If that
        // device's Bluetooth address is connected, the presenter re-checks the connection with a
        // delay argument of 1000. Otherwise its process state is reset with initProcessPoint.
        if (requestCode == CONNECT_REQUEST_CODE) {
            Device mDevice = mFirmwareVersionPresenter.getDevice();
            if (mDevice != null) {
                if (UARTManager.getInstance().isConnected(mDevice.getBlueExtAddr())) {
                    if (mFirmwareVersionPresenter != null) {
                        mFirmwareVersionPresenter.sendDelayCheckConnect(1000);
                    }
                } else {
                    if (mFirmwareVersionPresenter != null) {
                        //初始化数据，重新来过
                        mFirmwareVersionPresenter.initProcessPoint();
                        MyLogger.wulog().i("未连接蓝牙");
                    }
                }
            }
        }
    }


}
