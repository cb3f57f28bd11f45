/*
 * Drives the firmware upgrade row of a smart lock settings screen. It asks a shared version
 * manager whether the software and system modules have newer firmware, then shows the result as
 * tappable text. It walks the user through an update dialog and a Bluetooth proximity tip before
 * handing the list to a shared upgrade manager. That manager reports download, pull, check, upload
 * and failure stages back through listener callbacks. Each stage callback except
 * showCurrentVersion first checks that the manager's device has this view's device id, then posts
 * a message to a Handler that does all view changes. Taps on the root layout are switched off
 * during transfer and back on when a run ends or new firmware is found.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

import app.ble.protocol.DeviceHelper2;

/**
 * Serves as listener for both the version query and the upgrade run, and as click handler of the
 * root layout, so one object receives every stage of the flow for the device it was built with.
 */
public class FirmwareUpgradeView implements FirmwareUpgradeContract.BleLockUpgradeListener, View.OnClickListener, FirmwareVersionManager.FirmwareVersionListener {
    public static final int UPGRADE_MODE_DEFAULT = 1;
    private BaseActivity activity;
    private RelativeLayout rootLayout;
    private FirmwareVersionManager firmwareQuerier;
    private FirmwareUpgradeManager upgradeManager;
    private Device device;
    /**
     * Latest list of modules with newer firmware. It is set by onFoundNewVersion, possibly to
     * null, and cleared when a terminal tip is shown. Its emptiness decides whether a tap opens
     * the update dialog or starts a fresh query.
     */
    private List<FirmwareUpGrateInfo> upgradeInfoList;
    /**
     * MSG_PROGRESS carries a percent in arg1. MSG_STATUS carries a two-element String array for
     * the status and warning lines. MSG_TIP carries text in obj, an optional colour in arg1 and a
     * terminal flag in arg2.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_STATUS = 2;
    private static final int MSG_TIP = 3;
    private TextView nowVersionText,updateText,updateTipText,updateStepText,versionText;
    private TextView versionTextAlt;
    private ImageView arrowImage;
    private LinearLayout topLayout,bottomLayout;
    /**
     * Handed in through setPendingUpgradeList. While it is non-empty, checkUpdate skips the server
     * query and the Bluetooth tip is shown directly; it is cleared once the user answers that tip.
     */
    private List<FirmwareUpGrateInfo> pendingInfoList;
    /**
     * Parsed once in the constructor from the app's topic colour string; used for progress text
     * and for tips that pass no colour of their own.
     */
    private int themeColor;

    /**
     * Values for setForceMode; forceMode stays 0 until set, which matches neither value.
     */
    public static final int FORCE_UPGRADE_MODE = 2;
    public static final int DEFAULT_UPGRADE_MODE = 1;


    /**
     * Falls back to an empty string when no activity is attached, so text built from it comes out
     * blank.
     */
    private String getStringOrEmpty(int resId) {
        if (activity != null) {
            return activity.getString(resId);
        } else {
            return "";
        }
    }

    /**
     * Clears and hides the two progress lines so a single-line tip can take their place.
     */
    private void resetUpdateViews() {
        updateText.setText("");
        updateTipText.setText("");
        updateTipText.setVisibility(View.GONE);
        updateText.setVisibility(View.GONE);
    }

    /**
     * Compares device ids with the device held by the shared upgrade manager and logs both sides
     * on a mismatch. A null on either side counts as no match, so callbacks for another lock leave
     * this view untouched.
     */
    private boolean isUpgradingDevice(Device tempDevice) {
        Device upgradingDevice = upgradeManager.getDevice();
        if (upgradingDevice != null && tempDevice != null && StringUtil2.isEqual(upgradingDevice.getDeviceId(), tempDevice.getDeviceId())) {
            MyLogger.wulog().i("device 和正在升级的设备匹配成功");
            return true;
        } else {
            MyLogger.wulog().i(upgradingDevice != null ? upgradingDevice.toString() : "null");
            MyLogger.wulog().i(tempDevice != null ? tempDevice.toString() : "null");
            MyLogger.wulog().i("device 和正在升级的设备不匹配");
            return false;
        }
    }

    /**
     * Builds the two-line status from a percent, then reposts it as MSG_STATUS. For example, 42
     * gives the uploading text followed by " 42%", plus the keep-the-phone-close warning.
     */
    private void showUploadProgress(int progress) {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {

                // Taps are ignored while an upload is in progress; a terminal tip restores the
                // listener.
                rootLayout.setOnClickListener(null);

                String uploadVersion = getStringOrEmpty(R.string.version_uploading);
                String closeTip = getStringOrEmpty(R.string.close_phone_tip);
                uploadVersion = uploadVersion + " " + progress + "%";
                String[] version = new String[2];
                version[0] = uploadVersion;
                version[1] = closeTip;
                Message msg = new Message();
                msg.what = MSG_STATUS;
                msg.obj = version;
                handler.sendMessage(msg);

            }
        }
    }

    /**
     * Asks the user to bring the phone within Bluetooth range before the upgrade starts. Nothing
     * is shown when no upgrade list is held. A new dialog instance is built on every call.
     */
    private void showConnectBleTip() {
        if (!CollectionUtils.isEmptyCollection(upgradeInfoList)) {
            if (updateDialog == null) {
                updateDialog = new DialogFragmentTwoButton();
            }
            if (updateDialog != null) {
                String bleConnectTip = getStringOrEmpty(R.string.connect_ble_tip);

                DialogFragmentTwoButton bleConnectTipDialog = new DialogFragmentTwoButton();
                bleConnectTipDialog.setTitle(getStringOrEmpty(R.string.tip));
                bleConnectTipDialog.setContent(bleConnectTip);
                bleConnectTipDialog.setLeftButtonText(getStringOrEmpty(R.string.cancel));
                bleConnectTipDialog.setRightButtonText(getStringOrEmpty(R.string.begin_upgrade));

                bleConnectTipDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View view) {
                        bleConnectTipDialog.dismiss();
                        if (!CollectionUtils.isEmptyCollection(pendingInfoList)) {
                            if (forceMode == DEFAULT_UPGRADE_MODE) {
                                MyLogger.hlog().w("点击了取消强制升级");
                                pendingInfoList = null;
                                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                                activity.finish();
                            }
                        }
                        pendingInfoList = null;
                    }

                    @Override
                    public void onRightButtonClick(View view) {
                        bleConnectTipDialog.dismiss();
                        pendingInfoList = null;

                        Device cacheDevice = upgradeManager.getDevice();
                        String cacheDeviceStr = cacheDevice != null ? cacheDevice.toString() : "device is null";
                        MyLogger.wulog().i("已缓存的设备信息" + cacheDeviceStr);
                        MyLogger.wulog().i("传递进来的设备信息" + (device != null ? device.toString() : "mDevice is null"));
                        //根据deviceId 与缓存设备进行判断，缓存设备不一致时不允许升级。
                        if ((cacheDevice != null && !StringUtil2.isEqual(device.getDeviceId(), cacheDevice.getDeviceId()))) {
                            showOtherUpdatingDialog();
                        } else {
                            upgradeManager.setDevice(device);
                            upgradeManager.onFirmwareListLoaded(upgradeInfoList, true);
                        }
                    }
                });
                // A pending list under DEFAULT_UPGRADE_MODE makes the dialog non-cancelable, so
                // the user must pick a button; cancel then leaves the screen.
                if (!CollectionUtils.isEmptyCollection(pendingInfoList) && forceMode == DEFAULT_UPGRADE_MODE) {
                    bleConnectTipDialog.setCancelable(false);
                } else {
                    bleConnectTipDialog.setCancelable(true);
                }
                // The isAdded check keeps the same fragment from being shown twice.
                if (!bleConnectTipDialog.isAdded()) {
                    bleConnectTipDialog.show(activity.getSupportFragmentManager(), null);
                } else {
                    MyLogger.wulog().i("bleConnectTipDialog is Added");
                }
            }
        }
    }

    //设备不是由本手机升级时弹出该浮窗提示
    private void showOtherUpdatingDialog() {
        // Skips the dialog when the activity is finishing or destroyed, because it could not be
        // attached then.
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            new CustomizeDialog(activity).showSingleBtnDialog(getStringOrEmpty(R.string.other_updating));
        }

    }

    /**
     * Shows the upgrade confirmation built from the held list. With no list it queries again with
     * since set to true, and onFoundNewVersion calls back here once results arrive.
     */
    private void showVersionUpdateDialog() {
        if (!CollectionUtils.isEmptyCollection(upgradeInfoList)) {
            // The gateway is found by the lock's Bluetooth address and supplies current versions
            // for modules missing from the list.
            Gateway gateway = GatewayDao.getInstance().getGatewayByBlueExtAddr(device.getBlueExtAddr());
            String softVersion = "", hardVersion = "", sysVersion = "", description = "";
            String softNewVersion = null, sysNewVersion = null;
            // Module types are matched against the same two names requested in
            // queryFirmwareVersion. Descriptions of all modules are joined with no separator, so
            // "Fix A" and "Fix B" give "Fix AFix B".
            for (FirmwareUpGrateInfo info : upgradeInfoList) {
                String module = info.getType();
                if ("softwareVersion".equals(module)) {
                    softNewVersion = info.getNewVersion();
                } else if ("systemVersion".equals(module)) {
                    sysNewVersion = info.getNewVersion();
                }
                if (!TextUtils.isEmpty(info.getDescription())) {
                    description = description + info.getDescription();
                }
            }
            //System
            if (sysNewVersion == null) {
                sysVersion = gateway.getSystemVersion();
            } else {
                sysVersion = sysNewVersion;
            }
            //Software
            if (softNewVersion == null) {
                softVersion = gateway.getSoftwareVersion();
            } else {
                softVersion = softNewVersion;
            }
            //Hardware
            hardVersion = gateway.getHardwareVersion();
            String updateTips = getStringOrEmpty(R.string.default_update_tips);
            // An empty description keeps the default tips text. Otherwise the text is the
            // update-content heading, a newline and the joined descriptions.
            if (!StringUtil2.isEmpty(description)) {
                updateTips = getStringOrEmpty(R.string.update_content) + "\n" + (StringUtil2.isEmpty(description) ? "" : description);
            }
            // updateDialog is reused across calls, so its text and listener are set again each
            // time.
            if (updateDialog == null) {
                updateDialog = new DialogFragmentTwoButton();
            }
            updateDialog.setTitle(getStringOrEmpty(R.string.firmware_upgrade));
            updateDialog.setContent(updateTips);
            updateDialog.setCancelable(true);
            updateDialog.setLeftButtonText(getStringOrEmpty(R.string.cancel));
            updateDialog.setRightButtonText(getStringOrEmpty(R.string.update));

            updateDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    updateDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View view) {
                    // Accepting moves on to the Bluetooth tip, whose confirm button starts the
                    // upgrade.
                    updateDialog.dismiss();
                    showConnectBleTip();
                }
            });

            if (!updateDialog.isAdded()) {
                updateDialog.show(activity.getSupportFragmentManager(), null);
            } else {
                MyLogger.wulog().i("已存在versionUpdateTipDialog 弹窗");
            }

        } else {
            queryFirmwareVersion(true);
        }
    }

    private DialogFragmentTwoButton updateDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view. View
     * changes requested from manager callbacks therefore run there, in posting order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Progress goes through showUploadProgress, which rechecks the device and
                    // reposts the text as MSG_STATUS.
                    int progress = msg.arg1;
                    showUploadProgress(progress);
                    break;


                case MSG_STATUS:
                    Object object = msg.obj;
                    // Hides the step tip and stretches both row layouts to full width so the two
                    // status lines get the whole row.
                    if (object != null && object instanceof String[]) {
                        String[] strTip = (String[]) object;
                        updateStepText.setVisibility(View.GONE);
                        LinearLayout.LayoutParams topParam = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                        LinearLayout.LayoutParams bottomParam = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                        topParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        bottomParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        topLayout.setLayoutParams(topParam);
                        bottomLayout.setLayoutParams(bottomParam);

                        updateText.setVisibility(View.VISIBLE);
                        updateText.setText(strTip[0]);
                        updateText.setTextColor(themeColor);

                        updateTipText.setVisibility(View.VISIBLE);
                        updateTipText.setText(strTip[1]);
                    }
                    break;
                case MSG_TIP:
                    // An arg1 of 0 means no colour was given, so the theme colour is used. Callers
                    // pass a resource colour such as gray_deep for the up-to-date text.
                    int color = msg.arg1 == 0 ? themeColor : msg.arg1;
                    int mode = msg.arg2;
                    Object obj = msg.obj;
                    String content = (String) obj;
                    resetUpdateViews();
                    // The step text may use the row width minus the wider version label and 60 dp.
                    // With a 1080 px row, a 300 px label and 60 dp at 180 px, 600 px remain. A 450
                    // px text then gets exactly 450 px, and an 800 px text is held to 600 px.
                    int width1 = Math.max(versionText.getWidth(), versionTextAlt.getWidth());
                    int width2 = rootLayout.getWidth() - width1 - PhoneUtil.dip2px(activity, 60.0F);
                    int contentWidth = (int) updateStepText.getPaint().measureText(content);
                    MyLogger.wulog().i("width1=" + width2 + "textWidth=" + contentWidth);
                    if (contentWidth > width2) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateStepText.getLayoutParams();
                        layoutParams.width = width2;
                        updateStepText.setLayoutParams(layoutParams);

                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateStepText.getLayoutParams();
                        layoutParams.width = contentWidth;
                        updateStepText.setLayoutParams(layoutParams);
                    }
                    updateStepText.setVisibility(View.VISIBLE);
                    updateStepText.setTextColor(color);
                    updateStepText.setText(content);
                    // An arg2 of 1 marks the end of a run, successful or not. The held list is
                    // emptied so the next tap queries again, and taps are accepted again.
                    if (mode == 1) {
                        if (upgradeInfoList != null) {
                            upgradeInfoList.clear();
                        }
                        rootLayout.setOnClickListener(FirmwareUpgradeView.this);
                    }
                    break;
            }
        }
    };

    /**
     * Binds the row's views from rootLayout, which must contain every looked-up id. It then
     * registers itself with the shared version and upgrade managers and calls notifyUpgradeStart.
     */
    public FirmwareUpgradeView(BaseActivity activity, Device device, RelativeLayout rootLayout) {
        this.activity = activity;
        this.device = device;
        this.rootLayout = rootLayout;
        nowVersionText = rootLayout.findViewById(R.id.tvNowVersion);
        updateText = rootLayout.findViewById(R.id.tvUpdate);
        updateTipText = rootLayout.findViewById(R.id.tvUpdateTip);
        updateStepText = rootLayout.findViewById(R.id.tvUpdateStep);
        versionText = rootLayout.findViewById(R.id.tvShowVersion);
        versionTextAlt = rootLayout.findViewById(R.id.tvNowVersion);
        arrowImage = rootLayout.findViewById(R.id.ivArrow);
        topLayout = rootLayout.findViewById(R.id.layoutTop);
        bottomLayout = rootLayout.findViewById(R.id.layoutBottom);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // construction fails in that case.
        themeColor = Color.parseColor(AppSettingUtil.getTopicColor());
        firmwareQuerier = FirmwareVersionManager.getInstance();
        firmwareQuerier.setListener(this);
        upgradeManager = FirmwareUpgradeManager.getInstance();
        upgradeManager.setActivity(activity);
        upgradeManager.setViewCallback(this);
        upgradeManager.notifyUpgradeStart();
        rootLayout.setOnClickListener(this);
    }

    /**
     * Requests the software and system module versions for this device's uid and id; nothing is
     * requested when device is null. The since value comes back unchanged in onVersionResult,
     * where true lets a found update open the dialog.
     */
    public void queryFirmwareVersion(boolean since) {
        if (firmwareQuerier != null) {
            if (device != null) {
                List<String> modules = new ArrayList<>();
                modules.add("softwareVersion");
                modules.add("systemVersion");
                firmwareQuerier.checkFirmwareVersion(activity, since, device.getUid(), device.getDeviceId(), modules);
            } else {
                MyLogger.wulog().i("查询版本信息的时候发现 mDevice is null");
            }
        }
    }

    /**
     * Shows a pending list straight away. Otherwise it queries for a device the manager has not
     * handled, or for the same device only when the manager reports needRequestAgain. A null
     * device and a null cached device both map to "" and count as the same.
     */
    public void checkUpdate() {
        MyLogger.hlog().d("checkUpdate paramUpGrateInfos:" + pendingInfoList);
        if (CollectionUtils.isEmptyCollection(pendingInfoList)) {
            Device cacheDevice = upgradeManager.getDevice();
            String cacheDeviceId = cacheDevice != null ? cacheDevice.getDeviceId() : "";
            String originDeviceId = device != null ? device.getDeviceId() : "";
            if (StringUtil2.isEqual(originDeviceId, cacheDeviceId)) {
                if (upgradeManager.needRequestAgain()) {
                    MyLogger.wulog().i("已经支持过升级流程的门锁开始自动查询新版本");
                    queryFirmwareVersion(false);
                }
            } else {
                MyLogger.wulog().i("新的门锁开始自动查询新版本");
                queryFirmwareVersion(false);
            }
        } else {
            onFoundNewVersion(0, false, pendingInfoList);
        }

    }

    /**
     * Only request code 2 is handled. If the lock's Bluetooth link is up, the manager rechecks
     * after 1000 ms; if not, its state is reset.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                if (upgradeManager != null) {
                    upgradeManager.postDelayedCheck(1000L);
                }
            } else {
                if (upgradeManager != null) {
                    upgradeManager.resetState();
                    MyLogger.wulog().i("未连接蓝牙");
                }
            }
        }
    }

    /**
     * Disables taps and shows the loading tip without the terminal flag, so the held list stays.
     */
    @Override
    public void onDownloading() {
        MyLogger.wulog().i("正在下载中");
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                rootLayout.setOnClickListener(null);
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.obj = getStringOrEmpty(R.string.version_loading);
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * An errorType of 1 shows the version_md5_error text and any other value the general loading
     * error. Both end the run with arg2 set to 1.
     */
    @Override
    public void onLoadingVersionFail(int errorType) {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                rootLayout.setOnClickListener(null);
                if (errorType == 1) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    msg.arg2 = 1;
                    msg.obj = getStringOrEmpty(R.string.version_md5_error);
                    handler.sendMessage(msg);
                    return;
                }
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg2 = 1;
                msg.obj = getStringOrEmpty(R.string.loading_version_error);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Puts the percent into the checking text's format placeholder, with a do-not-power-off
     * warning as the second line.
     */
    @Override
    public void onVersionChecking(int percent) {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                rootLayout.setOnClickListener(null);

                String[] version = new String[2];
                version[0] = String.format(getStringOrEmpty(R.string.version_checking), percent);
                version[1] = getStringOrEmpty(R.string.not_power_off);
                Message msg = new Message();
                msg.what = MSG_STATUS;
                msg.obj = version;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Ends the run with the upload failure tip. Unlike the download and check stages, it does not
     * switch taps off first.
     */
    @Override
    public void onUploadVersionFail() {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg2 = 1;
                msg.obj = getStringOrEmpty(R.string.upload_version_fail);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Shows a non-terminal tip, leaving the held list and tap state as they are.
     */
    @Override
    public void onPullingVersion() {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.obj = getStringOrEmpty(R.string.pulling_version);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onPullingVersionFail() {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg2 = 1;
                msg.obj = getStringOrEmpty(R.string.pulling_version_fail);
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Picks the version source by product rules. It uses the coordinator version by uid, else the
     * gateway software version by uid, else the hardware version by Bluetooth address. The label
     * prefix is added only when a version was found, so an empty result leaves the text empty.
     */
    @Override
    public void showCurrentVersion() {
        if (device != null) {
            String nowVersion = "";
            if (ProductManager.getInstance().isUseCoordinatorVersion(device)) {
                //取协调器的版本号
                nowVersion = DeviceHelper2.getVersionWithCoordinator(device.getUid());
            } else if (ProductManager.getInstance().isUseGatewayVersion(device)) {
                nowVersion = DeviceHelper2.getGatewaySoftwareVersion(device.getUid());
            } else {
                nowVersion = DeviceHelper2.getVersionWithHardware(device.getBlueExtAddr());
            }
            String currentVersion = nowVersion;
            if (!StringUtil2.isEmpty(nowVersion)) {
                currentVersion = getStringOrEmpty(R.string.current_rom_version) + nowVersion;
            }
            nowVersionText.setText(currentVersion);
        } else {
            MyLogger.wulog().i("显示版本信息的时候 设备为null");
        }

    }

    /**
     * Set through setForceMode and read only by the Bluetooth tip, to decide whether cancelling
     * leaves the screen.
     */
    private int forceMode;

    public void setForceMode(int mode) {
        this.forceMode = mode;
    }

    /**
     * Besides the terminal tip, a dialog is shown while the activity is alive. Otherwise a toast
     * is posted on the handler.
     */
    @Override
    public void onConnectBleFail(int bluetoothGattError) {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg2 = 1;
                msg.obj = getStringOrEmpty(R.string.upload_version_error);
                handler.sendMessage(msg);
            }
            if (activity != null && !activity.isFinishingOrDestroyed()) {
                new CustomizeDialog(activity).showSingleBtnDialog(getStringOrEmpty(R.string.connect_ble_fail));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(R.string.connect_ble_fail);
                    }
                });
            }
        }
    }

    /**
     * Stores the reference as given; checkUpdate and the Bluetooth tip read it later.
     */
    public void setPendingUpgradeList(List<FirmwareUpGrateInfo> paramUpGrateInfos) {
        this.pendingInfoList = paramUpGrateInfos;
    }

    @Override
    public void onFoundNewVersion(int errorCode, boolean since, List<FirmwareUpGrateInfo> result) {
        MyLogger.wulog().i("onFoundNewVersion ");
        if (errorCode == 0) {
            this.upgradeInfoList = result;
            if (!CollectionUtils.isEmptyCollection(result)) {
                MyLogger.wulog().i("onFoundNewVersion 有新版本");
                if (rootLayout != null) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    msg.obj = getStringOrEmpty(R.string.find_new_rom_version);
                    handler.sendMessage(msg);
                    rootLayout.setOnClickListener(this);
                }

            } else {
                MyLogger.wulog().i("onFoundNewVersion 无新版本");
                if (rootLayout != null) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    msg.arg1 = activity.getResources().getColor(R.color.gray_deep);
                    msg.obj = getStringOrEmpty(R.string.rom_version_is_newest);
                    handler.sendMessage(msg);
                }
            }
            // A pending list goes straight to the Bluetooth tip ahead of since. Only a list found
            // by a query started with since true opens the confirmation dialog.
            if (!CollectionUtils.isEmptyCollection(pendingInfoList)) {
                showConnectBleTip();
            } else if (since && !CollectionUtils.isEmptyCollection(result)) {
                MyLogger.wulog().i("onFoundNewVersion显示弹窗");
                showVersionUpdateDialog();
            }
        } else {
            MyLogger.wulog().i("查询版本失败");
            if (rootLayout != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg1 = activity.getResources().getColor(R.color.gray_deep);
                msg.obj = getStringOrEmpty(R.string.rom_version_is_newest);
                handler.sendMessage(msg);
            }

        }
    }

    @Override
    public void onVersionResult(BaseEvent event, boolean since, int version, List<FirmwareUpGrateInfo> firmwareUpGrateInfos) {
        MyLogger.wulog().i("查询升级回来了");

        if (device != null) {
            if (event.isSuccess() && version == 1) {
                MyLogger.wulog().i("查询升级回来了,需要升级");
                List<FirmwareUpGrateInfo> needUpgradeList = FirmwareUpgradeHelper.filterFirmwareByGateway(device, firmwareUpGrateInfos);
                if (CollectionUtils.isNotEmptyCollection(needUpgradeList)) {
                    onFoundNewVersion(0, since, needUpgradeList);
                }
            } else if (event.isSuccess() && version != 1) {
                MyLogger.wulog().i("查询升级回来了,不需要升级");
                onFoundNewVersion(0, since, null);
            } else {
                MyLogger.wulog().i("查询升级回来了,结果fail");
                MyLogger.kLog().w("Fail to query firmware." + event);
                onFoundNewVersion(1, since, null);
            }
        } else {
            MyLogger.kLog().w("device is null");
        }

    }

    /**
     * ClickUtil drops rapid repeat taps. Without a network only a toast appears, because with no
     * held list the dialog path queries the server.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            MyLogger.wulog().i("检测到了快速点击，直接返回");
            return;
        }
        if (NetworkUtil2.isNetworkAvailable(activity)) {
            showVersionUpdateDialog();
        } else {
            ToastUtil.showMessage(activity.getString(R.string.network_canot_work));
        }
    }


    /**
     * Queued MSG_PROGRESS messages are removed first, so only the latest percent waits on the
     * handler and fast updates do not pile up.
     */
    @Override
    public void onUploadProgress(int percent) {
        MyLogger.wulog().i("上传固件中。。。");
        if (isUpgradingDevice(device)) {
            handler.removeMessages(MSG_PROGRESS);
            Message msg = handler.obtainMessage();
            msg.what = MSG_PROGRESS;
            msg.arg1 = percent;
            handler.sendMessage(msg);
        }
    }


    /**
     * Ends the run with the lock-connection failure tip, which also re-enables taps through the
     * terminal flag.
     */
    @Override
    public void onConnectLockFail() {
        if (isUpgradingDevice(device)) {
            if (rootLayout != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg2 = 1;
                msg.obj = getStringOrEmpty(R.string.connect_lock_fail);
                handler.sendMessage(msg);
            }
        }
    }

}
