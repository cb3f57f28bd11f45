/*
 * Settings screen for a Fenrofen camera or for device type 162. Its rows change with the device
 * type, the isFromNvr argument and whether the current family user is admin. When the view is
 * created, it makes sure a CameraInfo matching the device uid is held in the FenrofenUser
 * singleton, logging in and querying the bound-device list first when needed. It then binds the
 * rows and asks DeleteDevicePresenter for device params and, for cameras other than type 162,
 * CloudController for cloud status. Results come back through the callback methods, which fill in
 * the rows; loaded params also have FenrofenFirmwareUpgrader check for new firmware. A main-looper
 * Handler drives the upgrade countdown and 20-second device re-checks, sharing the upgrading flag
 * and countdownSeconds with the upgrade callbacks so that each can stop the other.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flyco.dialog.listener.OnBtnClickL;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CloudServiceInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.bean.NvrNeutralDisk;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IPushStatusCallback;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.DeviceInfoBean;
import com.zenlavex.homemate.device.NewDeviceInfoActivity;
import com.zenlavex.homemate.device.fenrofen.FenrofenLoginHelper;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.device.fenrofen.PushTokenReporter;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageDao;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudController;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudServiceCallback;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerActivity;
import com.zenlavex.homemate.device.fenrofen.video.FenrofenCameraMonitorActivity;
import com.zenlavex.homemate.flutter.DriftCameraUpdateEvent;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.fenrofen.FenrofenFirmwareUpgrader;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.fenrofen.account.LoginResultListener;
import com.zenlavex.fenrofen.device.DeviceListListener;
import com.zenlavex.fenrofen.device.DeviceListQuery;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view, the cloud query callback and the firmware upgrader callback at
 * once; the presenter is built in onCreate, so onCreate must run before any row is bound.
 */
public class FenrofenSettingFragment extends BaseFragment implements CameraSettingView, CloudServiceCallback, FenrofenFirmwareUpgrader.UpgradeCallback {

    private CustomItemView storageManagementItem;// 存储管理
    private CustomItemView nvrStatusItem; // 按钮
    private CustomItemView alarmPushItem; // 关闭推送
    private CustomItemView cameraItem;
    private CustomItemView smartCaretakerItem;
    private CustomItemView sdcardItem;
    private CustomItemView cloudStorageItem;
    private CustomItemView firmwareUpgradeItem;
    /**
     * Built in onCreate with this fragment as its view; it loads device params, and its results
     * come back through the CameraSettingView methods below.
     */
    private DeleteDevicePresenter presenter;
    private static final int DELAY_ONE_SECOND = 1000; //一秒
    private static final int DELAY_CHECK_DEVICE = 20000; //20秒
    /**
     * Created only in bindSettingItems for types other than 162, so onResume skips its cloud
     * refresh while it is still null.
     */
    private CloudController cloudServiceChecker;
    /**
     * Camera record for device.getUid(), taken from FenrofenUser or found by queryCameraByUid and
     * read by most rows; it stays null until one of those supplies it.
     */
    private CameraInfo cameraInfo;
    /**
     * Created lazily on the first loaded device params, with the cameraInfo held at that moment,
     * and reused for every later check.
     */
    private FenrofenFirmwareUpgrader firmwareManager;// 摄像头固件升级
    /**
     * Last result of onUpgradeCheck; a firmware row click offers an upgrade only while this is
     * non-null and its upgrade status is above zero.
     */
    private DeviceUpgradeInfo deviceUpgradeInfo;//摄像头固件升级信息
    /**
     * Last params from onDeviceParamsLoaded; null until the first load, which showDeviceInfo and
     * the LED switch both check for.
     */
    private DeviceParams deviceParams;
    private static final int MSG_COUNTDOWN = 1;
    private static final int MSG_CHECK_DEVICE = 2;
    /**
     * Seconds left in the upgrade countdown; onCreate raises it to 240 for type 162, each
     * confirmed upgrade resets it, and MSG_COUNTDOWN lowers it by one per second until 0, when the
     * upgrade is shown as failed.
     */
    private int countdownSeconds = 180; //180s 倒计时
    /**
     * True from a confirmed upgrade or an in-progress percent until a check reports no newer
     * firmware, an error arrives or the countdown ends; while true, firmware row clicks are
     * ignored and the newer-version hint is not shown.
     */
    private boolean upgrading = false; //是否升级中
    /**
     * Page type last opened from this screen, so onResume knows what to reload on return; -1 means
     * nothing is pending.
     */
    private int pendingRequestType = -1;
    private boolean fromNvr = false;
    /**
     * Set only while a type 162 device is online, from the first disk in the loaded params;
     * storage management clicks do nothing while it is false.
     */
    private boolean hasHardDisk;
    protected FenrofenLoginHelper loginHelper;
    /**
     * Bound to the main looper, so the countdown, the device checks and the posted callback
     * updates all run on the UI thread.
     */
    private Handler handler = new FenrofenSettingHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK setup runs before anything reads FenrofenUser. The lines below need arguments
        // holding a Device under "device"; isFromNvr reads as false when absent.
        FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
        device = (Device) getArguments().getSerializable("device");
        fromNvr = getArguments().getBoolean("isFromNvr");
        // Type 162 uses a 240-second upgrade countdown instead of the default 180.
        if (device.getDeviceType() == 162) {
            countdownSeconds = 240;
        }
        presenter = new DeleteDevicePresenter(getActivity(), device, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fenrofen_setting, container, false);
        nvrStatusItem = (CustomItemView) view.findViewById(R.id.cv_nvr_status);
        storageManagementItem = (CustomItemView) view.findViewById(R.id.cv_storage_management);
        alarmPushItem = (CustomItemView) view.findViewById(R.id.cv_alarm_message_push);
        cameraItem = (CustomItemView) view.findViewById(R.id.camera);
        smartCaretakerItem = (CustomItemView) view.findViewById(R.id.smart_caretaker);
        sdcardItem = (CustomItemView) view.findViewById(R.id.sdcard);
        cloudStorageItem = (CustomItemView) view.findViewById(R.id.cloud_storage);
        firmwareUpgradeItem = (CustomItemView) view.findViewById(R.id.firmware_upgrade);
        // Smaller text for the version line shown under the firmware row.
        firmwareUpgradeItem.setLeftBelowTextSizePxUnit(getResources().getDimension(R.dimen.text_tinny));
        // Three layouts: type 162 shows the LED, storage and push rows; a camera opened with
        // isFromNvr shows only the camera and caretaker rows; any other camera shows the camera,
        // caretaker, SD card and cloud rows. The firmware row is not touched here, and
        // onViewCreated may hide more rows for non-admin users.
        if (device.getDeviceType() == 162) {
            nvrStatusItem.setVisibility(View.VISIBLE);
            storageManagementItem.setVisibility(View.VISIBLE);
            alarmPushItem.setVisibility(View.VISIBLE);

            cameraItem.setVisibility(View.GONE);
            smartCaretakerItem.setVisibility(View.GONE);
            sdcardItem.setVisibility(View.GONE);
            cloudStorageItem.setVisibility(View.GONE);
        } else if (fromNvr) {
            nvrStatusItem.setVisibility(View.GONE);
            storageManagementItem.setVisibility(View.GONE);
            alarmPushItem.setVisibility(View.GONE);

            cameraItem.setVisibility(View.VISIBLE);
            smartCaretakerItem.setVisibility(View.VISIBLE);
            sdcardItem.setVisibility(View.GONE);
            cloudStorageItem.setVisibility(View.GONE);
            // With the SD card and cloud rows hidden, the caretaker row gets a 20dp bottom margin
            // and loses its bottom divider.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) smartCaretakerItem.getLayoutParams();
            params.setMargins(0, 0, 0, DisplayUtil.dipToPx(getContext(), 20.0F));
            smartCaretakerItem.setLayoutParams(params);
            smartCaretakerItem.setBottomLine(false);
        } else {
            nvrStatusItem.setVisibility(View.GONE);
            storageManagementItem.setVisibility(View.GONE);
            alarmPushItem.setVisibility(View.GONE);

            cameraItem.setVisibility(View.VISIBLE);
            smartCaretakerItem.setVisibility(View.VISIBLE);
            sdcardItem.setVisibility(View.VISIBLE);
            cloudStorageItem.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells EventBus subscribers, with DriftCameraUpdateEvent(1), that this view is gone.
        EventBus.getDefault().post(new DriftCameraUpdateEvent(1));
        // Drops queued countdown and device-check messages and any posted runnables, so none of
        // them runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingRequestType is set when a page is opened from onClick. On return, 3 (the
        // caretaker page) reloads device params so the caretaker row reflects changes, and 4 (the
        // cloud page) re-queries cloud status; other values such as 1 and 2 reload nothing.
        if (pendingRequestType == 3) {
            if (null != presenter) {
                presenter.requestDeviceParams();
            }
        } else if (pendingRequestType == 4) {
            if (null != cloudServiceChecker) {
                cloudServiceChecker.queryCloudService();
            }
        }
        // Reset so the reload happens only on the first resume after that page.
        pendingRequestType = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When FenrofenUtils says the current family's user is already the SDK user, the cached
        // camera is used if its id matches this device, and the list is queried otherwise; if not,
        // a login comes first and its success callback starts the same query.
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        if (FenrofenUtils.isCurrentUser(currentFamilyId)) {
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            presenter.setCameraInfo(cameraInfo);
            // A cached camera for another device, or none at all, needs a fresh list query, which
            // binds the rows through refreshItems once a match is found.
            if (null == cameraInfo || !StringUtil2.isEqual(cameraInfo.getDeviceID(), device.getUid())) {
                showDialog();
                queryCameraByUid(device.getUid());
            } else {
                // Cached match: bind the rows now and show the loading dialog while the params
                // load.
                bindSettingItems(true);
            }
        } else {
            // The helper is created only once per fragment instance and reused on later view
            // creations.
            if (null == loginHelper) {
                loginHelper = new FenrofenLoginHelper(new LoginResultListener() {
                    @Override
                    public void onLoginResult(int loginResult, String loginMsg, UserInfo userInfo) {
                        // Zero means success: query the camera and report the push token. Any
                        // other code just dismisses the dialog, leaving the rows unbound with no
                        // click listeners set.
                        if (loginResult == 0) {
                            queryCameraByUid(device.getUid());
                            new PushTokenReporter().reportPushToken();
                        } else {
                            MyLogger.wlog().e("fenrofen loginResult = " + loginResult);
                            dismissDialog();
                        }
                    }
                });
            }
            showDialog();
            loginHelper.requestLoginInfo();
        }

        // Runs after onCreateView, so for models whose settings are admin-only, a non-admin user
        // loses these rows whatever the device type.
        if (ProductManager.isAdminOnlySettingModel(device.getModel())
                && !FamilyHelper.isCurrentUserAdmin()) {
            cloudStorageItem.setVisibility(View.GONE);
            cameraItem.setVisibility(View.GONE);
            smartCaretakerItem.setVisibility(View.GONE);
            sdcardItem.setVisibility(View.GONE);
            firmwareUpgradeItem.setVisibility(View.GONE);
        }
    }

    // 离线时弹出提示框，返回是否已弹出
    private boolean showOfflineDialogIfNeeded() {
        if (fromNvr && cameraInfo.getNvrChannelStatus() == 2 || !FenrofenUtils.isCameraOnline(cameraInfo)) {
            final CustomizeDialog offlineDialog = new CustomizeDialog(getActivity());
            offlineDialog.setDialogTitleText(getString(R.string.tip));
            offlineDialog.showTwoBtnCustomDialog2(getString(R.string.camera_offline_dialog_tips), true, getString(R.string.cancel),
                    getString(R.string.confirm), getResources().getColor(R.color.black_alpha_40),
                    AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                    new OnBtnClickL[]{new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            offlineDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            offlineDialog.dismiss();
                        }
                    }});
            return true;
        }
        return false;
    }

    /**
     * Wires the rows for the current device type and starts the first loads. requestNow is false
     * when the caller already shows the loading dialog, as on the queryCameraByUid path.
     */
    private void bindSettingItems(boolean requestNow) {
        if (requestNow) {
            showDialog();
        }
        // Type 162: params, storage and firmware clicks, and the LED and push switches;
        // onDeviceParamsLoaded dismisses the loading dialog.
        if (device.getDeviceType() == 162) {
            presenter.requestDeviceParams();
            storageManagementItem.setOnClickListener(this);
            firmwareUpgradeItem.setOnClickListener(this);
            // Falls back to the singleton's camera when none was set before this call.
            if (null == cameraInfo) {
                cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            }
            // 设置事件监听
            nvrStatusItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

                @Override
                public void onSwitchButtonOnOff(SwitchButton buttonView, View id, final boolean isChecked) {
                    // For example, switching on gives {"camera":{"PilotLightState":"on"}}; the
                    // same text goes to the control record with the SDK code on failure or 0 on
                    // success.
                    final String jsonStatus = String.format("{\"camera\":{\"PilotLightState\":\"%s\"}}", isChecked ? "on" : "off");
                    FenrofenUser.getInstance().setLED(isChecked ? 1 : 0, new ISetDeviceParamsCallback() {
                        @Override
                        public void onFailed(int i, String s) {
                            ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), 1));
                            ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, jsonStatus);
                        }

                        @Override
                        public void onSuccess() {
                            // The cached params change only after the device accepts the setting,
                            // and only once they have been loaded.
                            if (deviceParams != null) {
                                deviceParams.setLedEnable(isChecked ? 1 : 0);
                            }
                            ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, jsonStatus);
                        }
                    });
                }
            });

            alarmPushItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

                @Override
                public void onSwitchButtonOnOff(SwitchButton buttonView, View id, boolean isChecked) {
                    // Without a camera there is no device id to send, so the switch change is
                    // dropped.
                    if (cameraInfo == null) {
                        return;
                    }
                    // Checked means pushes on, sent as closePush 0, and unchecked sends 1;
                    // onDeviceParamsLoaded reads the flag back the same way.
                    final int closePush = isChecked ? 0 : 1;
                    FenrofenUser.getInstance().closeDeviceAlarmPush(cameraInfo.getDeviceID(), closePush, new IPushStatusCallback() {
                        @Override
                        public void onSuccess(int status) {
                            // The new flag is written to the cached camera and stored back in
                            // FenrofenUser, so later reads of the SDK camera see it.
                            cameraInfo.setClosePush(closePush);
                            FenrofenUser.getInstance().setCameraInfo(cameraInfo);
                        }

                        @Override
                        public void onError(int errorCode, String errorString) {
                            ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), 1));
                        }
                    });
                }
            });
        } else {
            // Other types: params plus the cloud query, whose result dismisses the loading dialog
            // through onCloudServiceResult.
            presenter.setDevice(device);
            presenter.requestDeviceParams();
            cameraItem.setOnClickListener(this);
            smartCaretakerItem.setOnClickListener(this);
            sdcardItem.setOnClickListener(this);
            cloudStorageItem.setOnClickListener(this);
            firmwareUpgradeItem.setOnClickListener(this);
            if (null == cameraInfo) {
                cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            }
            // A new CloudController is made on each bind, tied to the camera held at that moment.
            cloudServiceChecker = new CloudController(cameraInfo, this);
            cloudServiceChecker.queryCloudService();
        }
    }

    /**
     * Applies an upgrade check result to the firmware row. A status above 0 means newer firmware,
     * and the red hint shows unless an upgrade is running. A status of 0 or below ends any
     * upgrade, stops the countdown and device checks, and shows the checked version as current. An
     * error or null info also ends the upgrade and shows the no-update text.
     */
    private void updateFirmwareStatus(int errorCode, DeviceUpgradeInfo deviceUpgradeInfo) {
        if (errorCode == 0 && deviceUpgradeInfo != null) {
            if (deviceUpgradeInfo.getUpgradeStatus() > 0) {
                if (!upgrading) {
                    firmwareUpgradeItem.setRightTextSizePxUnit(getResources().getDimension(R.dimen.text_small));
                    firmwareUpgradeItem.setRightTextColor(getResources().getColor(R.color.red));
                    firmwareUpgradeItem.setRightText(getString(R.string.about_update_has));
                } else {
                    MyLogger.wlog().i("正在升级中，不处理查询回来有新版本的提示");
                }
            } else {
                MyLogger.wlog().i("---已是最新版本");
                upgrading = false;
                cancelPendingMessages();
                firmwareUpgradeItem.setRightTextSizePxUnit(getResources().getDimension(R.dimen.text_small));
                firmwareUpgradeItem.setRightTextColor(getResources().getColor(R.color.gray_deep));
                firmwareUpgradeItem.setRightText(getString(R.string.about_update_no));
                firmwareUpgradeItem.setRightArrowVisibility(View.GONE);
                // Reads the field, which onUpgradeCheck set to this same object before posting
                // this call.
                String version = FenrofenUtils.getLastSegment(this.deviceUpgradeInfo.getNewVersion());
                firmwareUpgradeItem.setLeftBelowText(getString(R.string.current_rom_version) + version);
            }
        } else {
            upgrading = false;
            cancelPendingMessages();
            firmwareUpgradeItem.setRightTextSizePxUnit(getResources().getDimension(R.dimen.text_small));
            firmwareUpgradeItem.setRightTextColor(getResources().getColor(R.color.gray_deep));
            firmwareUpgradeItem.setRightText(getString(R.string.about_update_no));
        }
    }

    /**
     * Handles one progress report. With no error, a percent from 0 to 99 keeps upgrading and asks
     * for the next percent, so polling continues until a report falls outside that range: 45 asks
     * again, while 100 or -1 schedules a device check 20 seconds later, whose params load triggers
     * a fresh firmware check. An error ends the upgrade and shows failure.
     */
    private void onUpgradeProgress(int errorCode, int percent) {
        if (0 == errorCode) {
            if (percent >= 0 && percent < 100) {
                upgrading = true;
                firmwareManager.queryUpgradePercent();
            } else {
                scheduleDeviceCheck();
            }
        } else {
            upgrading = false;
            cancelPendingMessages();
            firmwareUpgradeItem.setRightTextSizePxUnit(getResources().getDimension(R.dimen.text_small));
            firmwareUpgradeItem.setRightTextColor(getResources().getColor(R.color.gray_deep));
            firmwareUpgradeItem.setRightText(getString(R.string.firmware_upgrade_fail));
        }
    }

    /**
     * Moves the failure toast and the dismissal onto the UI thread; skipped when the fragment has
     * no activity.
     */
    private void runFailureOnUiThread(final CustomizeDialog dialog) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                ToastUtil.showMessage(getString(R.string.FAIL));
                dialog.dismiss();
            });
        }
    }

    /**
     * Dismisses on the UI thread; skipped when the fragment has no activity.
     */
    private void dismissOnUiThread(final CustomizeDialog dialog) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * Stops both the countdown and the repeating device check; called wherever an upgrade ends.
     */
    private void cancelPendingMessages() {
        handler.removeMessages(MSG_COUNTDOWN);
        handler.removeMessages(MSG_CHECK_DEVICE);
    }

    /**
     * Removing first keeps at most one pending check, so repeated progress reports or handler
     * reruns don't stack checks; each check fires 20 seconds after the latest call.
     */
    private void scheduleDeviceCheck() {
        handler.removeMessages(MSG_CHECK_DEVICE);
        handler.sendEmptyMessageDelayed(MSG_CHECK_DEVICE, DELAY_CHECK_DEVICE);
    }


    /**
     * Shows the new version and its description. Confirming starts the upgrade, marks it as
     * running, resets the countdown to 240 seconds for type 162 or 180 otherwise, and starts the
     * per-second display.
     */
    private void showUpgradeConfirm(DeviceUpgradeInfo deviceUpgradeInfo) {
        CustomizeDialog customDialog = new CustomizeDialog(getActivity());
        customDialog.setDialogTitleText(getString(R.string.firmware_upgrade));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string.new_version) + deviceUpgradeInfo.getNewVersion()).append("\n");
        stringBuffer.append(getString(R.string.update_content) + deviceUpgradeInfo.getUpgradeDescription());
        customDialog.showTwoBtnCustomDialog(stringBuffer.toString(), getString(R.string.begin_upgrade), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customDialog.dismiss();
                //去升级
                MyLogger.wlog().i("开始升级摄像头固件");
                firmwareManager.startUpgrade(deviceUpgradeInfo);
                upgrading = true;
                countdownSeconds = device.getDeviceType() == 162 ? 240 : 180;
                showUpgradingProgress(countdownSeconds);
            }
        });
    }

    /**
     * Opens FenrofenSettingActivity on the given page and remembers the type for onResume. Page 1
     * serves both the SD card and storage management rows, 2 the camera row and 3 the caretaker
     * row.
     */
    private void openSettingsPage(int fragmentType) {
        pendingRequestType = fragmentType;
        Intent intent = new Intent(getActivity(), FenrofenSettingActivity.class);
        intent.putExtra("start_fragment_type", fragmentType);
        intent.putExtra("device", device);
        intent.putExtra("isFromNvr", fromNvr);
        startActivityForResult(intent, 1);
    }

    /**
     * dueDate is treated as milliseconds since the epoch and formatted yyyy/MM/dd. Cloud status 3
     * shows the expiry string with that date, 4 shows the expired string with that date, and
     * anything else, including -1 when no camera is held, shows the plain enable text.
     */
    private void updateCloudServiceStatus(CameraInfo cameraInfo, CloudServiceInfo cloudServiceInfo) {
        int cloudStatus = cameraInfo == null ? -1 : cameraInfo.getCloudStatus();
        long dueDate = cloudServiceInfo.getDueDate();
        String dateFormat = CommonUtil2.getDateFormat("yyyy/MM/dd").format(new Date(dueDate));
        if (cloudStatus == 3) {
            cloudStorageItem.setRightText(String.format(getString(R.string.music_service_expires), dateFormat));
        } else if (cloudStatus == 4) {
            cloudStorageItem.setRightText(String.format(getString(R.string.expired_date), dateFormat));
        } else {
            cloudStorageItem.setRightText(getString(R.string.velravik_cloud_service_enable));
        }
    }

    /**
     * Only the missing case changes the row; passing true leaves it as it is.
     */
    private void showSdCardMissing(boolean hasSdCard) {
        if (!hasSdCard) {
            sdcardItem.setRightText(getString(R.string.sdcard_not_inserted));
            sdcardItem.setClickable(false);
        }
    }

    // 显示固件升级进度
    private void showUpgradingProgress(int countdown) {
        // Shows the seconds left and a keep-powered line, then schedules the next MSG_COUNTDOWN
        // one second later after removing any pending one; does nothing while isFragmentWork() is
        // false.
        if (isFragmentWork()) {
            firmwareUpgradeItem.setRightTextSizePxUnit(getResources().getDimension(R.dimen.text_tinny));
            firmwareUpgradeItem.setRightTextColor(getResources().getColor(R.color.gray_deep));
            firmwareUpgradeItem.setRightText(String.format(getString(R.string.firmware_upgrading), String.valueOf(countdown)));
            firmwareUpgradeItem.setRight2TextSizePxUnit(getResources().getDimension(R.dimen.text_tinny));
            firmwareUpgradeItem.setRight2TextColor(getResources().getColor(R.color.red));
            firmwareUpgradeItem.setRightTextLine2Text(getString(R.string.keep_the_power_on));
            handler.removeMessages(MSG_COUNTDOWN);
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, DELAY_ONE_SECOND);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sdcard:
                openSettingsPage(1);
                break;
            case R.id.cv_storage_management:
                // Storage management needs the camera online, with a toast if not, and a hard disk
                // found by onDeviceParamsLoaded; otherwise the click is ignored without notice.
                if (!FenrofenUtils.isCameraOnline(cameraInfo)) {
                    ToastUtil.showMessage(getString(R.string.device_had_offline));
                    return;
                }
                if (!hasHardDisk) {
                    return;
                }
                openSettingsPage(1);
                break;
            case R.id.smart_caretaker:
                openSettingsPage(3);
                break;
            case R.id.camera:
                openSettingsPage(2);
                break;
            case R.id.cloud_storage:
                // The cloud page is not opened through openSettingsPage, so the type is set here
                // for onResume's cloud re-query.
                pendingRequestType = 4;
                startActivity(new Intent(getActivity(), FenrofenCloudServerActivity.class));
                break;
            case R.id.firmware_upgrade:
                // 如果是正在升级中，点击事件不处理
                if (upgrading) {
                    MyLogger.wlog().i("当前正在升级固件，不处理点击事件");
                } else if (firmwareManager != null && deviceUpgradeInfo != null) {
                    if (deviceUpgradeInfo.getUpgradeStatus() > 0) {
                        showUpgradeConfirm(deviceUpgradeInfo);
                    } else {
                        MyLogger.wlog().i("当前摄像头固件已是最新版本");
                    }
                } else {
                    MyLogger.wlog().i("fenrofenFirmwareManager:" + firmwareManager + "; deviceUpgradeInfo:" + deviceUpgradeInfo);
                }
                break;
        }
    }

    @Override
    public void onDeleteFailure() {
        // Shows error toast 1 and closes the host's dialog when the host is a BaseActivity.
        if (isFragmentWork()) {
            ToastUtil.showErrorToast(1);
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).dismissDialog();
            }
        }

    }

    /**
     * 删除账户下的wifi摄像头成功
     */
    @Override
    public void onDeleteSuccess() {
        // Clears alarm messages stored under the uid with channel 0, starts MainActivity, and
        // finishes this activity and the camera monitor activity. It then schedules an incremental
        // update and, when a camera is held, clears messages again for the camera's own id and
        // channel.
        if (isFragmentWork()) {
            new AlarmMessageDao().deleteMessages(device.getUid(), 0);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
            ActivityStackManager.getInstance().finishActivityByName(FenrofenCameraMonitorActivity.class.getName());
            IncrementalUpdateManager.getInstance().scheduleUpdate(false, null, null, 0);
            if (null != cameraInfo) {
                new AlarmMessageDao().deleteMessages(cameraInfo.getDeviceID(), cameraInfo.getNvrChannelId());
            }
        }
    }

    @Override
    public void onCloudServiceResult(int result, CloudServiceInfo cloudServiceInfo) {
        // Closes the loading dialog even when no info came back; the cloud row changes only for
        // non-null info.
        if (isFragmentWork()) {
            dismissDialog();
            if (cloudServiceInfo != null) {
                updateCloudServiceStatus(cameraInfo, cloudServiceInfo);
            }
        }

    }

    public void queryDeviceStatus() {
        presenter.deleteDevice2(device.getUid());
    }


    /**
     * Builds the info page from the last loaded params and opens NewDeviceInfoActivity with them;
     * does nothing until params have loaded.
     */
    public void showDeviceInfo() {
        if (deviceParams == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), NewDeviceInfoActivity.class);
        intent.putExtra("device", device);
        List<List<DeviceInfoBean>> infoList = new ArrayList<>();
        List<DeviceInfoBean> itemList = new ArrayList<>();
        DeviceInfoBean infoBean;
        // Type 162 and NVR-path cameras list the IP, the UUID from params, the upper-cased MAC and
        // the firmware, each only when non-empty; type 162 also lists boot time when the online
        // time is above 0.
        if (device.getDeviceType() == 162 || fromNvr) {
            if (!TextUtils.isEmpty(deviceParams.getIp())) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey(getString(R.string.ip_address));
                infoBean.setValue(deviceParams.getIp());
                itemList.add(infoBean);
            }
            if (!TextUtils.isEmpty(deviceParams.getSnNum())) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey("UUID");
                infoBean.setValue(deviceParams.getSnNum());
                itemList.add(infoBean);
            }
            if (!TextUtils.isEmpty(deviceParams.getMac())) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey(getString(R.string.device_mac));
                infoBean.setValue(deviceParams.getMac().toUpperCase());
                itemList.add(infoBean);
            }
            if (!TextUtils.isEmpty(deviceParams.getFirmwareCode())) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey(getString(R.string.device_firmware));
                infoBean.setValue(FenrofenUtils.getLastSegment(deviceParams.getFirmwareCode()));
                itemList.add(infoBean);
            }
            if (device.getDeviceType() == 162 && deviceParams.getDeviceOnlineTime() > 0) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey(getString(R.string.boot_time));
                infoBean.setValue(TimeFormatUtil.formatDurationFull(deviceParams.getDeviceOnlineTime(), ViHomeProApp.getAppContext()));
                itemList.add(infoBean);
            }
        } else {
            if (!TextUtils.isEmpty(deviceParams.getIp())) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey(getString(R.string.ip_address));
                infoBean.setValue(deviceParams.getIp());
                itemList.add(infoBean);
            }
            // Other cameras list signal strength only for net mode 0, so a strength of 75 shows as
            // "75%". The UUID comes from cameraInfo, the MAC keeps its case, and the firmware row
            // is always added.
            if (deviceParams.getNetMode() == 0) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey(getString(R.string.signal_intensity));
                infoBean.setValue(deviceParams.getWifiStrength() + "%");
                itemList.add(infoBean);
            }
            if (!TextUtils.isEmpty(cameraInfo.getSnNum())) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey("UUID");
                infoBean.setValue(cameraInfo.getSnNum());
                itemList.add(infoBean);
            }
            if (!TextUtils.isEmpty(deviceParams.getMac())) {
                infoBean = new DeviceInfoBean();
                infoBean.setKey(getString(R.string.device_mac));
                infoBean.setValue(deviceParams.getMac());
                itemList.add(infoBean);
            }
            infoBean = new DeviceInfoBean();
            infoBean.setKey(getString(R.string.device_firmware));
            infoBean.setValue(FenrofenUtils.getLastSegment(deviceParams.getFirmwareCode()));
            itemList.add(infoBean);
        }
        infoList.add(itemList);
        // The outer list holds a single inner list, so the page gets one group of entries.
        intent.putExtra("deviceInfoBean", (ArrayList) infoList);
        startActivity(intent);
    }

    @Override
    public void onRecordSettingResult(int errorCode, int recordEnable, int recordMode) {

    }

    @Override
    public void onSdCardInfo(int errorCode, String errorMsg, SDCardInfo sdCardInfo) {
        if (isFragmentWork()) {
            MyLogger.wlog().i("sdcardinfo = " + sdCardInfo);
            dismissDialog();
            if (sdCardInfo != null) {
                // A capacity string equal to "0.000G", or no info at all, marks the card as
                // missing and disables the row.
                if (StringUtil2.isEqual(sdCardInfo.getSdCapacity(), "0.000G")) {
                    showSdCardMissing(false);
                }
            } else {
                showSdCardMissing(false);
            }
        }

    }

    @Override
    public void onDeviceParamsLoaded(int errorCode, DeviceParams deviceParams) {
        if (isFragmentWork()) {
            dismissDialog();
            // Null params still dismiss the dialog but leave every row and the firmware check as
            // they were. Each 20-second device check during an upgrade also lands here.
            if (deviceParams != null) {
                this.deviceParams = deviceParams;
                if (device.getDeviceType() == 162) {
                    int ledEnable = deviceParams.getLedEnable();
                    // LED switch on for ledEnable 1; push switch on when closePush is 0, matching
                    // what the push switch sends.
                    nvrStatusItem.setRightCheck(ledEnable == 1);
                    int closePush = cameraInfo.getClosePush();
                    // 设置推送状态
                    alarmPushItem.setRightCheck(closePush == 0);
                    // NVR特殊处理
                    if (FenrofenUtils.isCameraOnline(cameraInfo)) {
                        // Hard disk state is refreshed only while online, and a disk counts when
                        // the first entry has a non-empty total; without one, the storage row
                        // loses its arrow and says there is no hard disk.
                        List<NvrNeutralDisk> disks = deviceParams.nvrNeutralParams.getDisks();
                        hasHardDisk = false;
                        if (CollectionUtils.isNotEmptyCollection(disks)) {
                            hasHardDisk = !TextUtils.isEmpty(disks.get(0).getTotal());
                        }
                        if (!hasHardDisk) {
                            storageManagementItem.setRightArrowVisibility(View.GONE);
                            storageManagementItem.setRightText(getString(R.string.no_hard_disk));
                        }
                    }
                } else {
                    // The caretaker row shows open and checked only when allAlarmsEnable is 1.
                    boolean isOpen = deviceParams.getAllAlarmsEnable() == 1;
                    smartCaretakerItem.setRightText(getString(isOpen ? R.string.action_open : R.string.action_close));
                    smartCaretakerItem.setRightCheck(isOpen);
                }
                // 当前固件版本更新
                String version = FenrofenUtils.getLastSegment(deviceParams.getFirmwareCode());
                firmwareUpgradeItem.setLeftBelowText(getString(R.string.current_rom_version) + version);
                // 固件升级检测
                if (null == firmwareManager) {
                    // Built on the first load with the camera held now; later loads reuse it.
                    firmwareManager = new FenrofenFirmwareUpgrader(cameraInfo);
                    firmwareManager.setCallback(this);
                }
                MyLogger.wlog().i("---开始检查固件升级");
                // Each load starts a check whose result arrives in onUpgradeCheck; during an
                // upgrade, this is what ends the device-check loop once no newer firmware is
                // reported.
                firmwareManager.checkNewFirmware(deviceParams);
            }
        }
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onFormatResult(int errorCode) {
        //未实现
    }

    @Override
    public void onUpgradeCheck(int errorCode, DeviceUpgradeInfo deviceUpgradeInfo) {
        // Stores the result before posting, so updateFirmwareStatus and the firmware click see the
        // same info; the row update runs on the main looper.
        if (!isFragmentWork()) {
            return;
        }
        this.deviceUpgradeInfo = deviceUpgradeInfo;
        handler.post(() -> updateFirmwareStatus(errorCode, deviceUpgradeInfo));
    }

    // percentResult 为 0-99 时表示升级中
    @Override
    public void onUpgradePercent(int updateResult, int percentResult) {
        // Progress handling is posted to the main looper, like the check result.
        handler.post(() -> onUpgradeProgress(updateResult, percentResult));
    }

    public void queryCameraByUid(final String uid) {
        // Queries the bound-device list and keeps the first camera whose id equals uid.
        DeviceListQuery query = new DeviceListQuery(new DeviceListListener() {
            @Override
            public void onDeviceListResult(int result, String msg, List<CameraInfo> deviceList) {
                if (!isFragmentWork()) {
                    return;
                }
                MyLogger.wlog().i("查询觅睿摄像头列表结果 result = " + result + ";errorMsg = " + msg + "deviceList.size = " + (deviceList == null ? 0 : deviceList.size()));
                CameraInfo cameraInfo = null;
                if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                    for (CameraInfo deviceInfo : deviceList) {
                        String deviceId = deviceInfo.getDeviceID();
                        if (StringUtil2.isEqual(uid, deviceId)) {
                            cameraInfo = deviceInfo;
                            break;
                        }
                    }
                }
                // A match becomes this fragment's camera and, together with a new
                // FenrofenDeviceController, the FenrofenUser singleton's camera and controller;
                // binding is then posted to the main looper without a second loading dialog.
                if (cameraInfo != null) {
                    FenrofenSettingFragment.this.cameraInfo = cameraInfo;
                    // 设置控制器
                    final FenrofenDeviceController controller = new FenrofenDeviceController();
                    controller.setCameraInfo(FenrofenSettingFragment.this.cameraInfo);
                    FenrofenUser.getInstance().setCameraInfo(FenrofenSettingFragment.this.cameraInfo);
                    FenrofenUser.getInstance().setController(controller);
                    handler.post(() -> refreshItems());
                } else {
                    // No match: only the loading dialog is closed, and the rows stay unbound.
                    dismissDialog();
                }
            }

            private void refreshItems() {
                bindSettingItems(false);
            }
        });
        query.queryBindDevices();
    }

    /**
     * Asks before rebooting. The dialog stays open until the SDK reports a result, which dismisses
     * it, with a failure toast on error.
     */
    public void showRebootConfirm() {
        final CustomizeDialog customDialog = new CustomizeDialog(getActivity());
        customDialog.showTwoBtnCustomDialog(getString(R.string.sure_to_reboot_device), ButtonTextStyle.REBOOT, null, new RebootConfirmListener(FenrofenSettingFragment.this, customDialog));
    }

    /**
     * Holds the fragment and dialog explicitly, so the reboot result can reach both.
     */
    private static final class RebootConfirmListener implements OnBtnClickL {
        final FenrofenSettingFragment fragment;
        final CustomizeDialog dialog;

        RebootConfirmListener(final FenrofenSettingFragment fragment, final CustomizeDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onBtnClick() {
            FenrofenUser.getInstance().setDevicesReboot(new RebootResultCallback(this));
        }
    }

    /**
     * Reports the reboot result back through the listener's fragment and dialog.
     */
    private static final class RebootResultCallback implements ISetDeviceParamsCallback {
        final RebootConfirmListener confirmListener;

        RebootResultCallback(final RebootConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
        }

        @Override
        public void onFailed(int i, String s) {
            MyLogger.wlog().w("重启NVR失败");
            confirmListener.fragment.runFailureOnUiThread(confirmListener.dialog);
        }

        @Override
        public void onSuccess() {
            MyLogger.wlog().i("重启NVR成功");
            confirmListener.fragment.dismissOnUiThread(confirmListener.dialog);
        }
    }

    /**
     * Runs the countdown and device-check messages on the main looper, ignoring any that arrive
     * while isFragmentWork() is false.
     */
    private static final class FenrofenSettingHandler extends Handler {
        private final FenrofenSettingFragment fragment;

        FenrofenSettingHandler(final FenrofenSettingFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(@NonNull final Message message) {
            super.handleMessage(message);
            if (!fragment.isFragmentWork()) {
                return;
            }
            switch (message.what) {
                case MSG_COUNTDOWN:
                    // Starting from 180, the first tick shows 179. When the count reaches 0, both
                    // messages are cleared, upgrading ends and the row shows failure, unless a
                    // check ended the upgrade earlier.
                    fragment.countdownSeconds = fragment.countdownSeconds - 1;
                    if (fragment.countdownSeconds > 0) {
                        fragment.showUpgradingProgress(fragment.countdownSeconds);
                        fragment.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, DELAY_ONE_SECOND);
                    } else {
                        fragment.handler.removeMessages(MSG_COUNTDOWN);
                        fragment.handler.removeMessages(MSG_CHECK_DEVICE);
                        fragment.upgrading = false;
                        fragment.firmwareUpgradeItem.setRightTextSizePxUnit(fragment.getResources().getDimension(R.dimen.text_small));
                        fragment.firmwareUpgradeItem.setRightTextColor(fragment.getResources().getColor(R.color.gray_deep));
                        fragment.firmwareUpgradeItem.setRightText(fragment.getString(R.string.firmware_upgrade_fail));
                    }
                    break;
                // Requests params, whose load re-checks firmware, then queues the next check 20
                // seconds later; updateFirmwareStatus stops this loop when no newer firmware is
                // reported or an error arrives.
                case MSG_CHECK_DEVICE:
                    MyLogger.wlog().i("---检查摄像头设备信息");
                    fragment.presenter.requestDeviceParams();
                    fragment.scheduleDeviceCheck();
                    break;
            }
        }
    }
}
