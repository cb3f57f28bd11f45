/*
 * Drives one firmware-upgrade row of a door-lock settings screen. It asks the shared
 * QueryVersionUpdateInfo for newer versions and shows the outcome in the row, then lets the shared
 * FirmwareVersionPresenter run the upgrade and reports its progress back through the view
 * callbacks. Query results arrive in queryReuslt, which turns every outcome into one
 * onFoundNewVersion call. A click goes through showUpdateDialog and showNewVersionDialog, which
 * hands the version list to the presenter. The presenter and query objects are process-wide
 * singletons, so each progress callback first checks that the presenter's device is mDevice. All
 * row updates pass through one Handler, whose result branch also turns the click listener back on
 * after a failed step.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.utils.BleLockUtils;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.util.ActivityManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.Iterator;
import java.util.List;

/**
 * The constructor registers this instance as listener and view with both shared objects, which is
 * the only path by which query results and upgrade progress reach it.
 */
public class FirmwareUpgradeBrige implements BleSetContract.IFirmwareVersionView, View.OnClickListener, QueryVersionUpdateInfo.OnQueryVersionListener {
    /**
     * Public so the screen that starts the connect activity and onActivityResult use the same
     * request code.
     */
    public static final int CONNECT_REQUEST_CODE = 2;
    /**
     * Message kinds for the handler: UPLOADING_WHAT carries a percent in arg1, SHOW_STEP_WHAT a
     * two-string array, SHOW_RESULT_WHAT a single status string.
     */
    private static final int UPLOADING_WHAT = 1;
    private static final int SHOW_STEP_WHAT = 2;
    private static final int SHOW_RESULT_WHAT = 3;
    private FirmwareVersionPresenter mFirmwareVersionPresenter;
    private BaseActivity mBaseActivity;

    private TextView mTvNowVersion;
    private QueryVersionUpdateInfo queryVersionUpdateInfo;

    private Device mDevice;

    private RelativeLayout civ_ota_update;
    private TextView tvUpdate;
    private TextView tvUpdateTip;
    private TextView tvUpdateStep;
    private TextView tvShowVersion;
    private TextView tvNowVersion;
    private LinearLayout layoutTop;
    private LinearLayout layoutBottom;
    /**
     * Compared with 1 to decide whether the upgrade offered through paramUpGrateInfos is forced; a
     * forced prompt can't be cancelled and cancelling it finishes activities.
     */
    private int isForceUpdate;
    /**
     * Version list supplied by the caller; while non-empty, checkUpdate skips the server query and
     * goes straight to the confirmation dialog. Both buttons of that dialog set it back to null.
     */
    private List<FirmwareUpGrateInfo> paramUpGrateInfos;
    private DialogFragmentTwoButton versionUpdateTipDialog;
    /**
     * Latest version list accepted by onFoundNewVersion; it feeds both dialogs and the presenter's
     * startUpgrade, and a retryable failure clears it so the next click queries again.
     */
    private List<FirmwareUpGrateInfo> firmwareUpGrateInfos;
    private int topicColor;
    /**
     * Both constants are 1. NEED_UPGRADE is matched against the query's needUpgrade flag, and
     * NEED_RETYR is put in Message.arg2, whose default 0 means the row stays unclickable.
     */
    private static final int NEED_UPGRADE = 1;
    private static final int NEED_RETYR = 1;

    /**
     * Binds the row's child views and sets up the shared presenter before showing the version.
     * Both mTvNowVersion and tvNowVersion look up R.id.tvNowVersion, so they refer to the same
     * view.
     */
    public FirmwareUpgradeBrige(BaseActivity activity, Device device, RelativeLayout itemView) {
        mBaseActivity = activity;
        mDevice = device;
        civ_ota_update = itemView;
        mTvNowVersion = itemView.findViewById(R.id.tvNowVersion);
        tvUpdate = itemView.findViewById(R.id.tvUpdate);
        tvUpdateTip = itemView.findViewById(R.id.tvUpdateTip);
        tvUpdateStep = itemView.findViewById(R.id.tvUpdateStep);
        tvShowVersion = itemView.findViewById(R.id.tvShowVersion);
        tvNowVersion = itemView.findViewById(R.id.tvNowVersion);
        layoutTop = itemView.findViewById(R.id.layoutTop);
        layoutBottom = itemView.findViewById(R.id.layoutBottom);
        topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        queryVersionUpdateInfo = QueryVersionUpdateInfo.getInstance();
        // Registering on the singletons here means the bridge built most recently for a screen is
        // the one that receives the callbacks.
        queryVersionUpdateInfo.setOnQueryVersionListener(this);
        mFirmwareVersionPresenter = FirmwareVersionPresenter.getInstance();
        mFirmwareVersionPresenter.setActivity(activity);
        mFirmwareVersionPresenter.setmFirmwareVersionView(this);
        mFirmwareVersionPresenter.showVersion();
        civ_ota_update.setOnClickListener(this);
    }

    public void setForceUpdate(int isForceUpdte) {
        this.isForceUpdate = isForceUpdte;
    }

    public void setParamUpGrateInfos(List<FirmwareUpGrateInfo> data) {
        this.paramUpGrateInfos = data;
    }


    /**
     * Decides whether opening the screen should trigger an automatic, non-manual version query. If
     * the caller passed no list and the presenter already holds this same device, the query runs
     * only when judgeProcessPoint allows it. A different or absent cached device always queries. A
     * caller-supplied list bypasses the query completely.
     */
    public void checkUpdate() {
        MyLogger.hlog().d("checkUpdate paramUpGrateInfos:" + paramUpGrateInfos);
        if (CollectionUtils.isEmpty(paramUpGrateInfos)) {
            Device device = mFirmwareVersionPresenter.getDevice();
            String deviceId = mDevice != null ? mDevice.getDeviceId() : "";
            String cacheDeviceId = device != null ? device.getDeviceId() : "";
            // Both ids fall back to "", so a null mDevice and a null cached device count as equal
            // and take the judgeProcessPoint branch.
            if (StringUtil.isEqual(deviceId, cacheDeviceId)) {
                if (mFirmwareVersionPresenter.judgeProcessPoint()) {
                    MyLogger.wulog().i("已经支持过升级流程的门锁开始自动查询新版本");
                    checkFirmwareVersion(false);
                }
            } else {
                MyLogger.wulog().i("新的门锁开始自动查询新版本");
                checkFirmwareVersion(false);
            }
        } else {
            // Feeding the supplied list in as a successful result makes onFoundNewVersion show the
            // "new version" text and then open showNewVersionDialog, because paramUpGrateInfos is
            // non-empty.
            onFoundNewVersion(0, false, paramUpGrateInfos);
        }
    }

    /**
     * Clears and hides the two-line progress texts so the single status line of SHOW_RESULT_WHAT
     * replaces them.
     */
    private void hideView() {
        tvUpdate.setText("");
        tvUpdateTip.setText("");
        tvUpdateTip.setVisibility(View.GONE);
        tvUpdate.setVisibility(View.GONE);
    }

    /**
     * The answer comes back asynchronously through queryReuslt. isManual travels with it, so only
     * a user-started query opens the update dialog.
     */
    public void checkFirmwareVersion(boolean isManual) {
        if (queryVersionUpdateInfo != null) {
            if (mDevice != null) {
                queryVersionUpdateInfo.queryUpdateInfo(mBaseActivity, isManual, mDevice.getDeviceId());
            } else {
                MyLogger.wulog().i("查询版本信息的时候发现 mDevice is null");
            }
        }
    }

    /**
     * The version is derived from the device's Bluetooth extended address. The label prefix is
     * added only when the formatted version is non-empty, so an unknown version leaves the text
     * blank rather than showing a bare label.
     */
    @Override
    public void onInitVersion() {
        if (mDevice != null) {
            //当前版本
            String formatVer = BleLockUtils.getVerFormat(mDevice.getBlueExtAddr());

            if (!StringUtil.isEmpty(formatVer)) {
                formatVer = getString(R.string.current_rom_version) + formatVer;
            }
            mTvNowVersion.setText(formatVer);
        } else {
            MyLogger.wulog().i("显示版本信息的时候 设备为null");
        }
    }

    @Override
    public void onFoundNewVersion(int errorCode, boolean isManual, List<FirmwareUpGrateInfo> data) {
        MyLogger.wulog().i("onFoundNewVersion ");
        if (errorCode == 0) {
            this.firmwareUpGrateInfos = data;
            if (!CollectionUtils.isEmpty(data)) {
                MyLogger.wulog().i("onFoundNewVersion 有新版本");
                if (civ_ota_update != null) {
                    Message message = new Message();
                    // arg1 is left at 0, so the handler uses the theme colour; the gray cases
                    // below pass an explicit colour.
                    message.what = SHOW_RESULT_WHAT;
                    message.obj = getString(R.string.find_new_rom_version);
                    handler.sendMessage(message);
                    // Turns clicks back on, since the progress callbacks switch them off while an
                    // upgrade runs.
                    civ_ota_update.setOnClickListener(this);
                }
            } else {
                MyLogger.wulog().i("onFoundNewVersion 无新版本");
                if (civ_ota_update != null) {
                    Message message = new Message();
                    message.what = SHOW_RESULT_WHAT;
                    message.arg1 = mBaseActivity.getResources().getColor(R.color.gray_deep);
                    message.obj = getString(R.string.rom_version_is_newest);
                    handler.sendMessage(message);
                }
            }
            // This check runs even when data is empty, but showNewVersionDialog does nothing when
            // firmwareUpGrateInfos is empty.
            if (!CollectionUtils.isEmpty(paramUpGrateInfos)) {
                showNewVersionDialog();
            } else {
                if (isManual && !CollectionUtils.isEmpty(data)) {
                    MyLogger.wulog().i("onFoundNewVersion" + "显示弹窗");
                    showUpdateDialog();
                }
            }
        } else {
            MyLogger.wulog().i("查询版本失败");
            if (civ_ota_update != null) {
                Message message = new Message();
                message.what = SHOW_RESULT_WHAT;
                message.arg1 = mBaseActivity.getResources().getColor(R.color.gray_deep);
                message.obj = getString(R.string.rom_version_is_newest);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onFirmwareLoading() {
        MyLogger.wulog().i("正在下载中");
        if (isMatchUpdateingDevice(mDevice)) {//因为这里的方法聚合了全局的信息，所以需要判定只Show当前设备情况
            if (civ_ota_update != null) {
                civ_ota_update.setOnClickListener(null);
                Message message = new Message();
                message.what = SHOW_RESULT_WHAT;
                message.obj = getString(R.string.version_loading);
                handler.sendMessage(message);
            }
        }
    }


    @Override
    public void onFirmwareLoadError(int errorCode) {
        if (isMatchUpdateingDevice(mDevice)) {
            if (civ_ota_update != null) {
                civ_ota_update.setOnClickListener(null);
                // Error code 1 selects the checksum-mismatch message and any other code the
                // generic download error. Both set NEED_RETYR so the row can be tapped again.
                if (errorCode == 1) {
                    Message message = new Message();
                    message.what = SHOW_RESULT_WHAT;
                    message.arg2 = NEED_RETYR;
                    message.obj = getString(R.string.version_md5_error);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = SHOW_RESULT_WHAT;
                    message.arg2 = NEED_RETYR;
                    message.obj = getString(R.string.loading_version_error);
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onFirmwareUploading(int percent) {
        MyLogger.wulog().i("上传固件中。。。");
        if (isMatchUpdateingDevice(mDevice)) {
            // Dropping any pending percent message keeps only the newest value queued, so fast
            // progress updates don't pile up behind each other.
            handler.removeMessages(UPLOADING_WHAT);
            Message msg = handler.obtainMessage();
            msg.what = UPLOADING_WHAT;
            msg.arg1 = percent;
            handler.sendMessage(msg);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, normally
     * the main thread. Every view change is done here, which lets the callbacks post from any
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case UPLOADING_WHAT:
                    int percent = msg.arg1;
                    setOtaUploading(percent);
                    break;
                case SHOW_STEP_WHAT:
                    Object object = msg.obj;
                    if (object != null && object instanceof String[]) {
                        String[] data = (String[]) object;
                        // The step layout shows the two-line text instead of the single status
                        // line: the status view is hidden, and the top and bottom rows are
                        // stretched to full width for the progress text and its warning.
                        tvUpdateStep.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParamsTop = (LinearLayout.LayoutParams) layoutTop.getLayoutParams();
                        LinearLayout.LayoutParams layoutParamsBottom = (LinearLayout.LayoutParams) layoutBottom.getLayoutParams();
                        layoutParamsTop.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParamsBottom.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutTop.setLayoutParams(layoutParamsTop);
                        layoutBottom.setLayoutParams(layoutParamsBottom);
                        tvUpdate.setVisibility(View.VISIBLE);
                        tvUpdate.setText(data[0]);
                        tvUpdate.setTextColor(topicColor);
                        tvUpdateTip.setVisibility(View.VISIBLE);
                        tvUpdateTip.setText(data[1]);
                    }
                    break;
                case SHOW_RESULT_WHAT:
                    int showWhat = msg.arg1;
                    // Example: gray_deep passed in arg1 is used as is, while 0 falls back to
                    // topicColor.
                    int textColor = (showWhat != 0) ? showWhat : topicColor;//未指定颜色时使用主题色
                    boolean isRertry = msg.arg2 == NEED_RETYR;//arg2 为 NEED_RETYR 时允许重新点击重试
                    String showMessage = (String) msg.obj;
                    hideView();
                    int tvShowVersionWidth = tvShowVersion.getWidth();
                    int tvNowVerisonWidth = tvNowVersion.getWidth();
                    int maxWidth = Math.max(tvShowVersionWidth, tvNowVerisonWidth);
                    // The status text gets the row width minus the wider version label and 60dp of
                    // padding. For example, a 1000px row with labels of 300px and 250px at density
                    // 3 leaves 1000 - 300 - 180 = 520px. A message measuring 600px is clamped to
                    // 520px and wraps, and one measuring 400px gets exactly 400px.
                    int width = civ_ota_update.getWidth() - maxWidth - PhoneUtil.dip2px(mBaseActivity, 60.0F);
                    int mesureWidth = (int) tvUpdateStep.getPaint().measureText(showMessage);
                    MyLogger.wulog().i("width1=" + width + "textWidth=" + mesureWidth);
                    if (mesureWidth > width) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvUpdateStep.getLayoutParams();
                        layoutParams.width = width;
                        tvUpdateStep.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvUpdateStep.getLayoutParams();
                        layoutParams.width = mesureWidth;
                        tvUpdateStep.setLayoutParams(layoutParams);
                    }
                    tvUpdateStep.setVisibility(View.VISIBLE);
                    tvUpdateStep.setTextColor(textColor);
                    tvUpdateStep.setText(showMessage);
                    if (isRertry) {
                        // Clearing the list makes the next click go through showUpdateDialog's
                        // empty branch, which queries again manually instead of reusing a possibly
                        // stale list.
                        if (firmwareUpGrateInfos != null) {
                            firmwareUpGrateInfos.clear();
                        }
                        civ_ota_update.setOnClickListener(FirmwareUpgradeBrige.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 是否是当前正在升级的设备
     */
    private boolean isMatchUpdateingDevice(Device device) {
        Device updateingDevice = mFirmwareVersionPresenter.getDevice();
        boolean download;
        if (updateingDevice != null && device != null && StringUtil.isEqual(updateingDevice.getDeviceId(), device.getDeviceId())){
            MyLogger.wulog().i("device 和正在升级的设备匹配成功");
            download = true;
        }else {
            MyLogger.wulog().i(updateingDevice != null ? updateingDevice.toString() : "null");
            MyLogger.wulog().i(device != null ? device.toString() : "null");
            MyLogger.wulog().i("device 和正在升级的设备不匹配");
            download = false;
        }
        return download;
    }

    /**
     * Returns "" once the activity reference is gone, so text building in the callbacks doesn't
     * throw.
     */
    private String getString(int resId) {
        return mBaseActivity != null ? mBaseActivity.getString(resId) : "";
    }

    /**
     * Runs on the handler thread from an UPLOADING_WHAT message. It re-checks the device, because
     * the upgrading device may have changed since the percent was queued. It then posts a
     * SHOW_STEP_WHAT pair, for example "<uploading> 42%" with the keep-phone-close warning.
     */
    private void setOtaUploading(int percent) {
        if (isMatchUpdateingDevice(mDevice)) {//因为这里的方法聚合了全局的信息，所以需要判定只Show当前设备
            if (civ_ota_update != null) {
                civ_ota_update.setOnClickListener(null);
                String uploadingTip = getString(R.string.version_uploading) + " " + percent + "%";
                String pleaseWaitTip = getString(R.string.close_phone_tip);
                String[] data = {uploadingTip, pleaseWaitTip};
                Message message = new Message();
                message.what = SHOW_STEP_WHAT;
                message.obj = data;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onFirmwareUpgraing(int recordCount) {
        if (isMatchUpdateingDevice(mDevice)) {
            if (civ_ota_update != null) {
                civ_ota_update.setOnClickListener(null);
                // The version_checking string is a format whose argument is recordCount, shown
                // with the do-not-power-off warning.
                String updateingTip = String.format(getString(R.string.version_checking), recordCount);
                String pleaseWaitTip = getString(R.string.not_power_off);
                String[] data = {updateingTip, pleaseWaitTip};
                Message message = new Message();
                message.what = SHOW_STEP_WHAT;
                message.obj = data;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onFirmwareUpgradeFile(int errorCode) {
        if (isMatchUpdateingDevice(mDevice)) {
            if (civ_ota_update != null) {
                Message message = new Message();
                message.what = SHOW_RESULT_WHAT;
                message.arg2 = NEED_RETYR;
                message.obj = getString(R.string.upload_version_error);
                handler.sendMessage(message);
            }
            if (mBaseActivity != null && !mBaseActivity.isFinishingOrDestroyed()) {
                CustomizeDialog customizeDialog = new CustomizeDialog(mBaseActivity);
                customizeDialog.showSingleBtnDialog(getString(R.string.connect_ble_fail));
            } else {//在主线程Toast提示
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(R.string.connect_ble_fail);
                    }
                });
            }
        }
    }

    @Override
    public void onDeviceOffline() {
        if (isMatchUpdateingDevice(mDevice)) {
            if (civ_ota_update != null) {
                Message message = new Message();
                message.what = SHOW_RESULT_WHAT;
                message.arg2 = NEED_RETYR;
                message.obj = getString(R.string.connect_lock_fail);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onPulling() {
        if (isMatchUpdateingDevice(mDevice)) {
            if (civ_ota_update != null) {
                Message message = new Message();
                message.what = SHOW_RESULT_WHAT;
                message.obj = getString(R.string.pulling_version);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onPullingFail() {
        if (isMatchUpdateingDevice(mDevice)) {
            if (civ_ota_update != null) {
                Message message = new Message();
                message.what = SHOW_RESULT_WHAT;
                message.arg2 = NEED_RETYR;
                message.obj = getString(R.string.pulling_version_fail);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onUploadFail() {
        if (isMatchUpdateingDevice(mDevice)) {
            if (civ_ota_update != null) {
                Message message = new Message();
                message.what = SHOW_RESULT_WHAT;
                message.arg2 = NEED_RETYR;
                message.obj = getString(R.string.upload_version_fail);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Builds the upgrade prompt from the current version list. The list entries of type
     * softwareVersion and systemVersion supply new versions, and their descriptions become the
     * prompt text. When the list is empty it queries manually instead, and the result reopens this
     * method through onFoundNewVersion.
     */
    private void showUpdateDialog() {
        if (!CollectionUtils.isEmpty(firmwareUpGrateInfos)) {
            String softwareVersion = null;
            String systemVersion = null;
            String updateTips = "";
            // The lock's gateway record is looked up by the same Bluetooth extended address and
            // supplies any version the list doesn't include.
            Gateway gateway = GatewayDao.getInstance().selGatewayByUid(mDevice.getBlueExtAddr());
            Iterator<FirmwareUpGrateInfo> iterator = firmwareUpGrateInfos.iterator();
            while (iterator.hasNext()) {
                FirmwareUpGrateInfo firmwareUpGrateInfo = iterator.next();
                String type = firmwareUpGrateInfo.getType();
                if ("softwareVersion".equals(type)) {
                    softwareVersion = firmwareUpGrateInfo.getNewVersion();
                } else if ("systemVersion".equals(type)) {
                    systemVersion = firmwareUpGrateInfo.getNewVersion();
                }
                if (!TextUtils.isEmpty(firmwareUpGrateInfo.getDescription())) {
                    // Descriptions are joined with no separator, so "A" and "B" give "AB".
                    updateTips += firmwareUpGrateInfo.getDescription();
                }
            }
            String softVer = systemVersion != null ? systemVersion : gateway.getSystemVersion();
            String protocol = softwareVersion != null ? softwareVersion : gateway.getSoftwareVersion();
            String firmware = gateway.getHardwareVersion();
            String version = softVer + "_" + protocol + "_" + firmware;
            String tips = getString(R.string.default_update_tips);
            // Without any description the generic default tips are shown; otherwise the
            // update-content heading comes first, followed by a newline.
            if (!StringUtil.isEmpty(updateTips)) {
                tips = getString(R.string.update_content) + "\n" + (StringUtil.isEmpty(updateTips) ? "" : updateTips);
            }
            // One dialog instance is reused across clicks. The isAdded check below keeps a second
            // tap from showing it twice.
            if (versionUpdateTipDialog == null) {
                versionUpdateTipDialog = new DialogFragmentTwoButton();
            }
            versionUpdateTipDialog.setTitle(getString(R.string.firmware_upgrade));
            versionUpdateTipDialog.setContent(tips);
            versionUpdateTipDialog.setCancelable(true);
            versionUpdateTipDialog.setLeftButtonText(getString(R.string.cancel));
            versionUpdateTipDialog.setRightButtonText(getString(R.string.update));
            versionUpdateTipDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    versionUpdateTipDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View v) {
                    versionUpdateTipDialog.dismiss();
                    // Accepting leads to the Bluetooth-connect confirmation, which is where the
                    // upgrade actually starts.
                    showNewVersionDialog();
                }
            });
            if (!versionUpdateTipDialog.isAdded()) {
                versionUpdateTipDialog.show(mBaseActivity.getSupportFragmentManager(), null);
            } else {
                MyLogger.wulog().i("已存在versionUpdateTipDialog 弹窗");
            }
        } else {
            checkFirmwareVersion(true);
        }
    }

    /**
     * Final confirmation before the upgrade, and the first dialog shown for a caller-supplied
     * list. A new dialog is built on each call, and nothing happens when firmwareUpGrateInfos is
     * empty.
     */
    private void showNewVersionDialog() {
        if (!CollectionUtils.isEmpty(firmwareUpGrateInfos)) {
            if (versionUpdateTipDialog == null) {
                versionUpdateTipDialog = new DialogFragmentTwoButton();
            }
            if (versionUpdateTipDialog != null) {
                String bleConnectTip = getString(R.string.connect_ble_tip);
                final DialogFragmentTwoButton bleConnectTipDialog = new DialogFragmentTwoButton();
                bleConnectTipDialog.setTitle(getString(R.string.tip));
                bleConnectTipDialog.setContent(bleConnectTip);
                bleConnectTipDialog.setLeftButtonText(getString(R.string.cancel));
                bleConnectTipDialog.setRightButtonText(getString(R.string.begin_upgrade));
                bleConnectTipDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View v) {
                        bleConnectTipDialog.dismiss();
                        // Cancelling a forced upgrade finishes every activity except MainActivity
                        // and also this screen. In every case paramUpGrateInfos is cleared, so the
                        // forced prompt isn't offered again.
                        if (!CollectionUtils.isEmpty(paramUpGrateInfos) && isForceUpdate == 1) {
                            MyLogger.hlog().w("点击了取消强制升级");
                            paramUpGrateInfos = null;
                            ActivityManager.getInstance().finishActivitysWithout(MainActivity.class.getName());
                            mBaseActivity.finish();
                        }
                        paramUpGrateInfos = null;
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        bleConnectTipDialog.dismiss();
                        paramUpGrateInfos = null;
                        Device newDevice = mFirmwareVersionPresenter.getDevice();
                        MyLogger.wulog().i("已缓存的设备信息" + (newDevice != null ? newDevice.toString() : "device is null"));
                        MyLogger.wulog().i("传递进来的设备信息" + (mDevice != null ? mDevice.toString() : "mDevice is null"));
                        // The presenter holds one upgrading device at a time. It takes this device
                        // when it holds none or already holds this one; a different device means
                        // another lock is upgrading, and the user is told so instead.
                        if (newDevice == null || StringUtil.isEqual(mDevice.getDeviceId(), newDevice != null ? newDevice.getDeviceId() : "")) {
                            mFirmwareVersionPresenter.setDevice(mDevice);
                            // Setting the device first is what lets isMatchUpdateingDevice accept
                            // the progress callbacks that follow for this row.
                            mFirmwareVersionPresenter.startUpgrade(firmwareUpGrateInfos, true);
                        } else {
                            showOtherUpdateing();
                        }
                    }
                });
                // A forced upgrade from the caller can't be dismissed by back or outside touch;
                // only its buttons close it.
                if (!CollectionUtils.isEmpty(paramUpGrateInfos) && isForceUpdate == 1) {
                    bleConnectTipDialog.setCancelable(false);
                } else {
                    bleConnectTipDialog.setCancelable(true);
                }
                if (!bleConnectTipDialog.isAdded()) {
                    bleConnectTipDialog.show(mBaseActivity.getSupportFragmentManager(), null);
                } else {
                    MyLogger.wulog().i("bleConnectTipDialog is Added");
                }
            }
        }
    }

    /**
     * Shown only while the activity can still host a dialog; otherwise nothing is shown.
     */
    private void showOtherUpdateing() {
        if (mBaseActivity != null && !mBaseActivity.isFinishingOrDestroyed()) {
            CustomizeDialog customizeDialog = new CustomizeDialog(mBaseActivity);
            customizeDialog.showSingleBtnDialog(getString(R.string.other_updating));
        }
    }
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            MyLogger.wulog().i("检测到了快速点击，直接返回");
            return;
        }
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(mBaseActivity);
        if (!networkAvailable) {
            ToastUtil.showMessage(mBaseActivity.getString(R.string.network_canot_work));
            return;
        }
        showUpdateDialog();
    }

    /**
     * Handles the return from the Bluetooth connect screen. If the lock is now connected, the
     * presenter checks the connection again after 1000 ms; if not, initProcessPoint is called on
     * the presenter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONNECT_REQUEST_CODE) {
            if (UARTManager.getInstance().isConnected(mDevice.getBlueExtAddr())) {
                if (mFirmwareVersionPresenter != null) {
                    mFirmwareVersionPresenter.sendDelayCheckConnect(1000L);
                }
            } else {
                if (mFirmwareVersionPresenter != null) {
                    mFirmwareVersionPresenter.initProcessPoint();
                    MyLogger.wulog().i("未连接蓝牙");
                }
            }
        }
    }

    @Override
    public void queryReuslt(BaseEvent baseEvent, boolean isManual, int needUpgrade, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        MyLogger.wulog().i("查询升级回来了");
        if (mDevice != null) {
            if (baseEvent.isSuccess() && needUpgrade == NEED_UPGRADE) {
                MyLogger.wulog().i("查询升级回来了,需要升级");
                // The server list is narrowed to the versions that UpdateUtils finds newer for
                // this device, so an upgrade flag with nothing newer still shows "newest".
                List<FirmwareUpGrateInfo> firmwareUpGrateInfos = UpdateUtils.getNewVersions(mDevice, firmwareUpdateInfos);
                if (CollectionUtils.isNotEmpty(firmwareUpGrateInfos)) {
                    onFoundNewVersion(0, isManual, firmwareUpGrateInfos);
                } else {
                    onFoundNewVersion(0, isManual, null);
                }
            } else if (baseEvent.isSuccess() && needUpgrade != NEED_UPGRADE) {
                MyLogger.wulog().i("查询升级回来了,不需要升级");
                onFoundNewVersion(0, isManual, null);
            }
            else {
                MyLogger.wulog().i("查询升级回来了,结果fail");
                MyLogger.kLog().w("Fail to query firmware." + baseEvent);
                onFoundNewVersion(1, isManual, null);
            }
        } else {
            MyLogger.kLog().w("device is null");
        }
    }

}
