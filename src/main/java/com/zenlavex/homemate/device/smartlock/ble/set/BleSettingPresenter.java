/*
 * Drives the firmware-version area of a lock settings screen. It binds views inside the given root
 * layout, shows the current version, queries for new firmware through FirmwareVersionManager, and
 * starts an OTA upgrade through OtaUpgradeManager once the user confirms a dialog. Query results
 * arrive in onVersionResult and are passed to onFoundNewVersion, which stores the found list and
 * posts a tip. Upgrade progress and failures arrive through the DeviceUpdateListener callbacks.
 * Every text change goes through a main-looper Handler, so callbacks from other threads reach the
 * views on the UI thread. Taps on the root view open the upgrade dialog; the tap listener is
 * removed while progress is reported and restored after a failure or a new-version result.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.hub.DeviceUpdateListener;
import com.zenlavex.homemate.device.hub.DeviceVersionCache;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
import com.zenlavex.homemate.device.hub.UpdateBean;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

import app.ble.protocol.DeviceHelper2;

public class BleSettingPresenter implements FirmwareVersionManager.FirmwareVersionListener, View.OnClickListener, FirmwareUpgradeContract.FirmwareQueryListener, DeviceUpdateListener {
    private BaseActivity activity;
    private RelativeLayout rootView;
    /**
     * Compared with mode in checkUpdate; its value 1 is shared with MODE_UPDATE and
     * FirmwareUpgradeContract.MODE_QUERY.
     */
    private static final int MODE_CHECK = 1;
    /**
     * Stays 0 until setMode is called, so checkUpdate shows no tip dialog unless the caller sets
     * it to 1.
     */
    private int mode;
    //展示升级版本
    private TextView showVersionView;
    //当前版本
    private TextView nowVersionView;
    /**
     * Bound to the same view id as nowVersionView.
     */
    private TextView nowVersionTextView;
    //升级过程
    private TextView progressTextView;
    //升级过程提示
    private TextView progressTipView;
    //升级消息
    private TextView messageView;
    /**
     * Shared singleton; the constructor makes this presenter its only listener, replacing any
     * earlier one.
     */
    private DeviceSelectPresenter selectPresenter;
    private Device device;
    private FirmwareVersionManager versionManager;
    //查询到的升级信息
    private List<FirmwareUpGrateInfo> foundInfos;
    //调用页面传入进来的升级信息
    private List<FirmwareUpGrateInfo> paramInfos;
    /**
     * Created on first use and then reused; showUpdateDialog checks isAdded so the same fragment
     * is not shown twice.
     */
    private DialogFragmentTwoButton updateDialog;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    //更新模式
    private static final int MODE_UPDATE = 1;
    //默认主题色
    private int color;
    /**
     * Shared singleton that runs the upgrade and reports back through the DeviceUpdateListener
     * methods below.
     */
    private OtaUpgradeManager otaUpgradeManager;
    //升级过程progress
    private static final int MSG_PROGRESS = 2;
    //升级过程 提示消息
    private static final int MSG_TIP = 3;
    /**
     * Runs on the main looper so view updates are safe from any calling thread. MSG_TIP carries
     * the text in obj, a color in arg1 (0 means theme color) and arg2 == 1 for a failure.
     * MSG_PROGRESS carries a two-element String array.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIP:
                    // A message that leaves arg1 at 0 gets the theme color; onFoundNewVersion
                    // passes gray_deep here for the "newest" text.
                    int colorType = msg.arg1 == 0 ? color : msg.arg1;
                    boolean isFail = msg.arg2 == 1;
                    String tip = (String) msg.obj;
                    progressTextView.setText("");
                    progressTipView.setText("");
                    progressTipView.setVisibility(View.GONE);
                    progressTextView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setTextColor(colorType);
                    messageView.setText(tip);
                    // After a failure the found list is emptied, so the next tap re-queries in
                    // showUpdateDialog. The tap listener removed during progress is also put back.
                    if (isFail) {
                        if (foundInfos != null) {
                            //清空之前的升级信息
                            foundInfos.clear();
                        }
                        rootView.setOnClickListener(BleSettingPresenter.this);
                    }
                    break;
                case MSG_PROGRESS:
                    // Ignores progress messages that do not carry a String array.
                    if (msg.obj != null && msg.obj instanceof String[]) {
                        String[] strings = (String[]) msg.obj;
                        messageView.setVisibility(View.GONE);
                        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                        // Both layouts are widened to full width while progress text is shown.
                        topParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        topLayout.setLayoutParams(topParams);
                        bottomLayout.setLayoutParams(bottomParams);
                        progressTextView.setVisibility(View.VISIBLE);
                        // strings[0] is the percentage line and strings[1] the keep-power-on hint,
                        // as built in onSensorValueChanged.
                        progressTextView.setText(strings[0]);
                        progressTextView.setTextColor(color);
                        progressTipView.setVisibility(View.VISIBLE);
                        progressTipView.setText(strings[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * rootView must contain the looked-up ids, and device must not be null, because getUid() is
     * called on it at the end.
     */
    public BleSettingPresenter(BaseActivity activity, Device device, RelativeLayout rootView) {
        this.activity = activity;
        this.device = device;
        this.rootView = rootView;
        nowVersionView = rootView.findViewById(R.id.tvNowVersion);
        progressTextView = rootView.findViewById(R.id.tvUpdate);
        progressTipView = rootView.findViewById(R.id.tvUpdateTip);
        messageView = rootView.findViewById(R.id.tvUpdateStep);
        showVersionView = rootView.findViewById(R.id.tvShowVersion);
        //当前版本
        nowVersionTextView = rootView.findViewById(R.id.tvNowVersion);
        topLayout = rootView.findViewById(R.id.layoutTop);
        bottomLayout = rootView.findViewById(R.id.layoutBottom);

        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        color = Color.parseColor(AppSettingUtil.getTopicColor());
        this.rootView.setOnClickListener(this);
        selectPresenter = DeviceSelectPresenter.getInstance();
        selectPresenter.setListener(this);
        // Calls showCurrentVersion back on this object, so the version views must already be bound
        // by the lines above.
        selectPresenter.notifyListener();
        //版本管理器
        versionManager = FirmwareVersionManager.getInstance();
        versionManager.setListener(this);
        this.rootView.setOnClickListener(this);

        //网关升级管理类
        otaUpgradeManager = OtaUpgradeManager.getInstance();
        otaUpgradeManager.init(ViHomeProApp.getStaticContext());
        otaUpgradeManager.setUpgradeView(this);
        otaUpgradeManager.refreshProgress(device.getUid());
    }

    /**
     * Returns an empty string instead of failing when no activity is held; several other methods
     * still call activity directly.
     */
    private String getStringSafe(int id) {
        return activity != null ? activity.getString(id) : "";
    }

    /**
     * 显示升级提示
     */
    private void showUpdateTip() {
        // Repeated taps within the fast-click window are dropped, so the tip dialog opens only
        // once.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Starts from the C1 text and is replaced by the P20, OLock or V20 text; they are checked
        // in that order and the first match wins.
        String tip = activity.getString(R.string.c1_update_tip);
        if (ProductManager.getInstance().isP20(device)) {
            tip = activity.getString(R.string.p20_update_tip);
        } else if (ProductManager.getInstance().isOLock(device)) {
            tip = activity.getString(R.string.olock_update_tip);
        } else if (ProductManager.getInstance().isV20(device)) {
            tip = activity.getString(R.string.v20_update_tip);
        }
        // Not cancelable, so only its single button, which dismisses it, closes the dialog.
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(getStringSafe(R.string.tips));
        dialog.showSingleKnowBtnDialog(tip);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 版本更新弹窗
     */
    private void showUpdateDialog() {
        // 没有升级信息时重新查询版本
        if (CollectionUtils.isEmptyCollection(foundInfos)) {
            // Passing true asks for the upgrade dialog once a fresh query finds firmware.
            queryVersion(true);
            return;
        }
        String mcuContent = "";
        String wifiContent = "";
        //版本描述
        String description;
        // Entries with an empty description are skipped. Type "mcuVersion" fills mcuContent and
        // any other type fills wifiContent; a later entry of the same kind overwrites an earlier
        // one.
        for (FirmwareUpGrateInfo bean : foundInfos) {
            if (!TextUtils.isEmpty(bean.getDescription())) {
                if (bean.getType().equals("mcuVersion")) {
                    mcuContent = bean.getDescription();
                } else {
                    wifiContent = bean.getDescription();
                }
            }
        }
        // Example: mcu "A" and wifi "B" give "A\nB"; only mcu "A" gives "A".
        if (StringUtil2.isNotEmpty(mcuContent) && StringUtil2.isNotEmpty(wifiContent)) {
            description = mcuContent + "\n" + wifiContent;
        } else {
            description = mcuContent + wifiContent;
        }
        // With no description the default tip is shown; otherwise the update_content header is
        // placed on the line above it.
        if (StringUtil2.isEmpty(description)) {
            description = getStringSafe(R.string.default_update_tips);
        } else {
            description = getStringSafe(R.string.update_content) + "\n" + description;
        }
        if (updateDialog == null) {
            updateDialog = new DialogFragmentTwoButton();
        }
        updateDialog.setTitle(getStringSafe(R.string.firmware_upgrade));
        updateDialog.setContent(description);
        updateDialog.setCancelable(true);
        updateDialog.setLeftButtonText(getStringSafe(R.string.cancel));
        updateDialog.setLeftTextColor(activity.getResources().getColor(R.color.color_4A4A4A));
        updateDialog.setRightButtonText(getStringSafe(R.string.update));
        updateDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                updateDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                updateDialog.dismiss();
                DeviceNewVersionInfo newVersionInfo = new DeviceNewVersionInfo();
                // Checked again because a failure tip can clear foundInfos between showing the
                // dialog and the tap.
                if (CollectionUtils.isEmptyCollection(foundInfos)) {
                    return;
                }
                // Only the first entry's uid is used, as both target and uid; no version or URL is
                // set here.
                String uid = foundInfos.get(0).getUid();
                newVersionInfo.setTarget(uid);
                newVersionInfo.setUid(uid);
                otaUpgradeManager.startUpgrade(newVersionInfo);
            }
        });
        //设置完内容后在弹窗显示
        if (!updateDialog.isAdded()) {
            updateDialog.show(activity.getSupportFragmentManager(), null);
        } else {
            MyLogger.wulog().i("已存在versionUpdateTipDialog 弹窗");
        }
    }

    /**
     * 查询版本号
     *
     * @param showDialogWhenSuccess 是否要在版本号有信息的情况下显示升级弹窗
     */
    public void queryVersion(boolean showDialogWhenSuccess) {
        // Does nothing until a version manager is held; the constructor always sets one.
        if (versionManager == null) {
            return;
        }
        if (device != null) {
            //需要查询的固件版本
            List<String> fields = new ArrayList<>();
            // softwareVersion is always queried and mcuVersion for every product except V20, so a
            // V20 query asks for one field.
            fields.add("softwareVersion");
            if (!ProductManager.getInstance().isV20(device)) {
                fields.add("mcuVersion");
            }
            versionManager
                    .checkFirmwareVersion(activity, showDialogWhenSuccess, device.getUid(), device.getDeviceId(), fields);
        } else {
            MyLogger.wulog().i("查询版本信息的时候发现 mDevice is null");
        }
    }

    /**
     * Uses the upgrade list given by the caller through setParamInfos. With none, it queries
     * without a dialog; otherwise it treats the list as a successful find with queryOnly false, so
     * no dialog opens automatically.
     */
    public void checkUpdate() {
        MyLogger.hlog().d("checkUpdate paramUpGrateInfos:" + paramInfos);
        // 没有传入升级信息时重新查询版本
        if (CollectionUtils.isEmptyCollection(paramInfos)) {
            queryVersion(false);
            return;
        }
        //查询模式下显示升级提示
        if (mode == MODE_CHECK) {
            showUpdateTip();
        }
        // 有新版本，准备升级
        onFoundNewVersion(0, false, paramInfos);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setParamInfos(List<FirmwareUpGrateInfo> paramInfos) {
        this.paramInfos = paramInfos;
    }

    /**
     * Results are ignored while any upgrade is running for this device, so a late query does not
     * overwrite the progress display.
     */
    @Override
    public void onVersionResult(BaseEvent event, boolean queryOnly, int result, List<FirmwareUpGrateInfo> upGrateInfos) {
        if (device == null) {
            MyLogger.kLog().w("device is null");
            return;
        }
        if (otaUpgradeManager.isAnyUpdating(device)) {
            return;
        }
        //查询成功并且需要升级
        if (event.isSuccess() && result == 1) {
            MyLogger.wulog().i("查询升级回来了,需要升级");
            // If the gateway filter leaves nothing, no tip is posted and the previous display
            // stays.
            List<FirmwareUpGrateInfo> gatewayFilterInfos = FirmwareUpgradeHelper.filterFirmwareByGateway(device, upGrateInfos);
            if (CollectionUtils.isNotEmptyCollection(gatewayFilterInfos)) {
                onFoundNewVersion(0, queryOnly, gatewayFilterInfos);
            }
            //查询成功不需要升级
        } else if (event.isSuccess() && result != 1) {
            MyLogger.wulog().i("查询升级回来了,不需要升级");
            showCurrentVersion();
            // A null list makes onFoundNewVersion show the "newest" text in gray.
            onFoundNewVersion(0, queryOnly, null);
            //查询失败
        } else {
            MyLogger.wulog().i("查询升级回来了,结果fail");
            MyLogger.kLog().w("Fail to query firmware." + event);
            // A result of 1 takes the failure branch, which also shows the "newest" text in gray.
            onFoundNewVersion(1, queryOnly, null);
        }

    }

    @Override
    public void onSensorValueChanged(String uid, int deviceType, float progress) {
        // Ignores progress for other devices or when no root view is held.
        if (device == null || !device.getUid().equals(uid) || rootView == null) {
            return;
        }
        //进入升级状态，移除点击事件，避免重复弹窗
        rootView.setOnClickListener(null);
        // Negative progress is clamped to 0 before formatting.
        if (progress < 0) {
            progress = 0;
        }
        // Example: progress 42.7 is truncated to 42, formatted into the progress text, and then
        // "%" is appended.
        String tip = String.format(getStringSafe(R.string.c1_update_progress_tip), (int) progress) + "%";
        String[] strings = new String[]{tip, getStringSafe(R.string.keep_the_power_on)};
        Message animationMessage = new Message();
        animationMessage.what = MSG_PROGRESS;
        animationMessage.obj = strings;
        handler.sendMessage(animationMessage);
    }

    @Override
    public void onStringValueChanged(String uid, int deviceType, String result) {

    }

    /**
     * Only status codes 4, 7, 8, 9 and 10322 produce a failure tip; any other status posts
     * nothing.
     */
    @Override
    public void onIntValueChanged(String target, int deviceType, int status) {
        MyLogger.wulog().i("==============================notifyUpdated errorCode: " + status + " uid: " + target + " type: " + deviceType + " mDevice " + device);
        if (device == null || !device.getUid().equals(target)) {
            return;
        }
        String defaultTip = "";
        //升级失败,显示错误信息
        switch (status) {
            case 4:
                defaultTip = getStringSafe(R.string.version_md5_error);
                break;
            case 7:
                // deviceType 4 selects the WiFi text; every other type selects the MCU text.
                defaultTip = deviceType == 4 ?
                        getStringSafe(R.string.c1_wifi_load_fail)
                        : getStringSafe(R.string.c1_mcu_load_fail);

                break;
            case 8:
                defaultTip = deviceType == 4 ?
                        getStringSafe(R.string.c1_wifi_update_fail)
                        : getStringSafe(R.string.c1_mcu_update_fail);
                break;
            case 9:
                defaultTip = getStringSafe(R.string.version_md5_error);
                break;
            case 10322:
                // For 10322, type 4 gives the WiFi text and type 7 the MCU text. Any other type
                // gets the generic retry text with update_fail formatted into it.
                defaultTip = deviceType == 4 ?
                        getStringSafe(R.string.c1_wifi_update_fail)
                        : deviceType == 7 ?
                        getStringSafe(R.string.c1_mcu_update_fail)
                        : String.format(getStringSafe(R.string.please_retry), getStringSafe(R.string.update_fail));
                break;
            default:
        }
        MyLogger.wulog().i("==============================notifyUpdated failTip: " + defaultTip);
        if (!StringUtil2.isEmpty(defaultTip)) {
            Message msg = new Message();
            msg.what = MSG_TIP;
            // Marks the tip as a failure, so the handler clears foundInfos and restores the tap
            // listener.
            msg.arg2 = 1;
            msg.obj = defaultTip;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onUpdateAvailable(UpdateBean updateBean) {
        // Shows the product-specific tip, subject to the same fast-click guard.
        showUpdateTip();
    }

    @Override
    public void onUpdateFinished(UpdateBean bean) {
        // Acts only when the finished target is this device and the bean reports isNew. It then
        // refreshes the version label and posts the gray "newest" text through result 1.
        if (bean != null && bean.getTarget() != null && device != null && device.getUid().equals(bean.getTarget()) && bean != null && bean.isNew()) {
            MyLogger.wulog().i("升级成功，重新显示本地版本号");
            showCurrentVersion();
            onFoundNewVersion(1, false, null);
        }
    }

    @Override
    public void onStatusChanged(String deviceId, int target) {

    }
    /**
     * 显示当前版本信息
     */
    @Override
    public void showCurrentVersion() {
        // Reads the version for this device's uid from DeviceHelper2 with a product-specific
        // getter and writes it into the version label.
        if (device == null) {
            MyLogger.wulog().i("显示版本信息的时候 设备为null");
            return;
        }
        String version = "";
        if (ProductManager.getInstance().isP20(device)) {
            // P20 shrinks the label to 10sp; the size is never set back for other products.
            nowVersionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            version = DeviceHelper2.getP20Version(device.getUid());
        } else if (ProductManager.getInstance().isV20(device)) {
            version = DeviceHelper2.getV20Version(device.getUid());
        } else {
            version = DeviceHelper2.getVersion(device.getUid());
        }
        // The "current version" prefix is added only to a non-empty version, so an empty result
        // clears the label.
        if (!StringUtil2.isEmpty(version)) {
            version = getStringSafe(R.string.current_rom_version) + version;
        }
        nowVersionView.setText(version);
    }

    /**
     * 查询到了新版本
     *
     * @param result       查询结果
     * @param queryOnly    有新版本时是否显示升级弹窗
     * @param upGrateInfos 新版本信息
     */
    @Override
    public void onFoundNewVersion(int result, boolean queryOnly, List<FirmwareUpGrateInfo> upGrateInfos) {
        // Receives a query outcome, either from onVersionResult, checkUpdate or onUpdateFinished,
        // and turns it into a tip and, if asked, the upgrade dialog.
        MyLogger.wulog().i("onFoundNewVersion ");
        // 0 means the query succeeded; any other value is handled as a failure.
        if (result == 0) {
            // Replaced even with null, so a "no update" result also makes the next tap re-query.
            foundInfos = upGrateInfos;
            if (!CollectionUtils.isEmptyCollection(upGrateInfos)) {
                MyLogger.wulog().i("onFoundNewVersion 有新版本");
                // For V20 each entry is copied into a DeviceNewVersionInfo with type 21 and added
                // to DeviceVersionCache.
                if (ProductManager.getInstance().isV20(device)) {
                    List<DeviceNewVersionInfo> newVersionInfos = new ArrayList<>();
                    for (FirmwareUpGrateInfo info : upGrateInfos) {
                        DeviceNewVersionInfo newVersionInfo = new DeviceNewVersionInfo();
                        newVersionInfo.setNewVersion(info.getNewVersion());
                        newVersionInfo.setDescription(info.getDescription());
                        newVersionInfo.setDownloadUrl(info.getDownloadUrl());
                        newVersionInfo.setTarget(info.getUid());
                        newVersionInfo.setMd5(info.getMd5());
                        newVersionInfo.setType(21);
                        newVersionInfos.add(newVersionInfo);
                    }
                    MyLogger.wulog().i("手动缓存新版本信息");
                    DeviceVersionCache.getInstance().addMissingInfos(newVersionInfos);
                }
                if (rootView != null) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    msg.obj = getStringSafe(R.string.find_new_rom_version);
                    handler.sendMessage(msg);
                    // Restores the tap listener so a tap opens the upgrade dialog.
                    rootView.setOnClickListener(this);
                }
            } else {
                MyLogger.wulog().i("onFoundNewVersion 无新版本");
                if (rootView != null) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    msg.arg1 = activity.getResources().getColor(R.color.gray_deep);
                    msg.obj = getStringSafe(R.string.rom_version_is_newest);
                    handler.sendMessage(msg);
                }
            }
            // The dialog opens only when the caller supplied no list, queryOnly is true and the
            // found list is not empty.
            if (CollectionUtils.isEmptyCollection(paramInfos)
                    && queryOnly && !CollectionUtils.isEmptyCollection(upGrateInfos)) {
                MyLogger.wulog().i("onFoundNewVersion显示弹窗");
                showUpdateDialog();
            }
        } else {
            // A failed query shows the same "newest" text in gray as the no-update case. Because
            // arg2 stays 0, foundInfos is left as it was.
            MyLogger.wulog().i("查询版本失败");
            if (rootView != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg1 = activity.getResources().getColor(R.color.gray_deep);
                msg.obj = getStringSafe(R.string.rom_version_is_newest);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onAttributeChanged(String deviceId, int target, int mask) {
        // Mask 8 for this device's uid shows the upgrade tip.
        if (device != null && device.getUid().equals(deviceId) && mask == 8) {
            MyLogger.wulog().i("因为C1是常休眠状态， 离线认为正常，");
            showUpdateTip();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast-click and network checks run before the dialog, which may start a new query itself.
        if (ClickUtil.isFastClick()) {
            MyLogger.wulog().i("检测到了快速点击，直接返回");
            return;
        }
        if (!NetworkUtil2.isNetworkConnected(activity)) {
            ToastUtil.showMessage(activity.getString(R.string.network_canot_work));
            return;
        }
        showUpdateDialog();
    }
}
