/*
 * Shows one smart lock's status page. It has the lock image, the name, a battery bar with a
 * dismissable low-power banner, and a two-column staggered list of function cards drawn by
 * SmartLockAdapter. The fragment acts as the view for BleLockStatusPresenter. The presenter pushes
 * status, safety problems, records and firmware lists back through the callbacks below, and each
 * callback redraws adapter positions. Card clicks are routed by item category to the member,
 * temporary-password, linkage, record, setting and media screens, and for one lock family they
 * send AES-encrypted lock and unlock commands through DeviceControlCommands. onCreate must run
 * before createContentView and onActivityCreated, because it reads the device and builds the
 * adapter they use. A heartbeat keeps the phone-to-server clock offset that command timestamps
 * depend on.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.ReconnectCounter;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.hub.DeviceUpdateActivity;
import com.zenlavex.homemate.device.hub.DeviceVersionCache;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.LockMediaPlayActivity;
import com.zenlavex.homemate.device.smartlock.OpenOLockSetupActivity;
import com.zenlavex.homemate.device.smartlock.SmartP20LockGuideActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleAddMemberActivity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareVersionManager;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockSecurityProblemFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockStatusPresenter;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockContracts;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.txcos.CosImageDownloader;
import com.zenlavex.homemate.encryption.EncryptVerify;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ObjectModelEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.uart.UartConnectionManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.SectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.DeviceHelper2;
import app.ble.protocol.FirmwareVersions;

import de.greenrobot.event.EventBus;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the presenter's security and firmware view and listens for hub version lists. The
 * presenter is created in createContentView and released in onDestroyView. EventBus and
 * DeviceVersionCache registrations made in onCreate are undone in onDestroy.
 */
public class SmartLockV2Fragment extends NewBaseFragment implements BleLockContracts.SecurityView, BleLockContracts.FirmwareView, DeviceVersionCache.Listener {

    /**
     * A snapshot of this layout, taken in onActivityCreated, becomes the frame background of each
     * card's BlurView.
     */
    @BindView(R.id.layoutBackground)
    public ConstraintLayout layoutBackground;

    @BindView(R.id.navigationBar)
    public NavigationBar navigationBar;

    @BindView(R.id.ivLockImage)
    public AppCompatImageView ivLockImage;

    @BindView(R.id.tvDeviceName)
    public TextView tvDeviceName;

    @BindView(R.id.tvBattery)
    public TextView tvBattery;

    @BindView(R.id.pbBattery)
    public ProgressBar pbBattery;

    /**
     * Close icon on the low-power banner. Its click listener is set anew each time
     * updateBatteryDisplay finds the battery low.
     */
    @BindView(R.id.ivCloseLowPowerToast)
    public View ivCloseLowPowerToast;

    @BindView(R.id.layoutPowerLowToast)
    public View layoutPowerLowToast;


    /**
     * Hosts the function cards. The adapter is attached only after the delayed background snapshot
     * in onActivityCreated.
     */
    @BindView(R.id.rvLockFunctions)
    public RecyclerView rvLockFunctions;

    /**
     * P20 门锁
     *
     */
    private boolean isSpecialModel;

    /**
     * Built once per inflated root view in createContentView and released in onDestroyView.
     */
    private BleLockStatusPresenter presenter;
    private Device device;
    /**
     * Created in onCreate from the device argument. Position 0 is redrawn after lock and unlock
     * changes, and position 1 after record-button changes.
     */
    private SmartLockAdapter adapter;
    /**
     * 版本升级弹窗
     */
    private CustomizeDialog upgradeDialog;
    /**
     * Non-null while the pairing prompt is on screen. The cancel listener and both buttons reset
     * it to null, and checkRemoteSupport and the control result check it so that the prompt is not
     * stacked twice.
     */
    private CustomizeDialog pairDialog;
    /**
     * Last result of loadPropertyStatuses. It is refreshed only for devices that use property
     * statuses and otherwise keeps whatever it held before, starting as null.
     */
    private List<DevicePropertyStatus> propertyStatusList;
    /**
     * Replaced on each snapshot download. The progress dialog's cancel button stops whichever
     * client this field holds when it is tapped.
     */
    private CosImageDownloader txCosClient;
    /**
     * Record whose message is waiting to be marked read. The record listener sets it and
     * clearPendingRecord clears it. While it is set, a second click on the same message id is
     * ignored.
     */
    private StatusRecord pendingRecord;

    /**
     * Both message codes are handled the same way by WeakHandler: each clears the pending record.
     */
    private static final int MSG_CLEAR_ALARM = 0x7;
    private static final int MSG_CLEAR_MESSAGE = 0x8;
    private WeakHandler handler;
    /**
     * Built in onCreate. Every exec action in this class goes through it, and its
     * onControlDeviceResult is where the lock card and record button are reset.
     */
    private DeviceControlCommands controlListener;
    private HeartbeatRequest heartbeatRequest;
    /**
     * Stays 0 until the first heartbeat UTC reply, so commands sent before then carry raw phone
     * time.
     */
    int timeOffset = 0;

    /**
     * 固件是否需要升级
     */
    private boolean needUpgrade;
    /**
     * Holds the plain action text of the most recent sendExecAction call, before any encryption.
     */
    private String lastCommand;

    /**
     * 设备版本升级tag
     */
    private static final String VERSION_UPDATE_TIP_TAG = "versionUpdateTipDialogTag";
    /**
     * Registered in onCreate. It is unregistered after the first version list arrives or in
     * onDestroy, whichever comes first.
     */
    private DeviceVersionCache hubManager;
    /**
     * Empty until onVersionInfosChanged delivers a list. It is passed unchanged to
     * DeviceUpdateActivity from the upgrade prompt in checkRemoteSupport.
     */
    private List<DeviceNewVersionInfo> versionInfos = new ArrayList<>();

    /**
     * Reached from card 3 when gesture verification is still valid, or after GestureActivity
     * returns RESULT_OK. The status bar turns white to suit the child screen, and onHiddenChanged
     * sets the grey colour back when this fragment is shown again.
     */
    private void openTemporaryPasswordFragment() {
        BarUtils.setStatusBarColor(requireActivity(), Color.WHITE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        Fragment fragment = new BleTemporaryPasswordFragment();
        fragment.setArguments(bundle);
        // Hiding this fragment instead of replacing it keeps its views and adapter alive. The
        // back-stack entry makes Back pop the child and reveal this page. commitAllowingStateLoss
        // lets the commit go through even after the state has been saved.
        getParentFragmentManager().beginTransaction().hide(SmartLockV2Fragment.this)
                .add(R.id.hm_activity_ble_lock_view, fragment, BleTemporaryPasswordFragment.class.getSimpleName())
                .addToBackStack(BleTemporaryPasswordFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Refuses while a BLE firmware upgrade or an OTA update for this device is running. Without a
     * UART link to the lock's BLE address, it opens CommonBleConnectActivity with the target class
     * name so that the connect screen can continue into BleAddMemberActivity. With a link, it
     * opens that activity directly with type_to 0.
     */
    private void addBleMember() {
        if (FirmwareUpgradeManager.getInstance().isUpgrading() || OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
            return;
        }
        Intent intent = new Intent();
        boolean isConnected = UartConnectionManager.getInstance().isConnected(device.getBlueExtAddr());
        if (!isConnected) {
            intent.putExtra("type_to_when_connect", BleAddMemberActivity.class.getName());
            intent.putExtra("device", device);
            ActivityNavigator.startActivityWithIntent(requireActivity(), CommonBleConnectActivity.class, intent);
        } else {
            intent.putExtra("device", device);
            intent.putExtra("type_to", 0);
            ActivityNavigator.startActivityWithIntent(requireActivity(), BleAddMemberActivity.class, intent);
        }
    }

    /**
     * Same upgrade guard as addBleMember, but the route depends on Wi-Fi readiness. When the
     * device is ready it opens BleAddMemberActivity directly. Otherwise LockConnectActivity
     * receives the target activity name to open once it has connected.
     */
    private void connectToAddMember() {
        if (FirmwareUpgradeManager.getInstance().isUpgrading() || OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
            return;
        }
        if (WifiUtils.isDeviceWifiReady(requireActivity(), device)) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("type_to", 0);
            ActivityNavigator.startActivityWithIntent(requireActivity(), BleAddMemberActivity.class, intent);
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("target_to_activity", BleAddMemberActivity.class.getName());
            ActivityNavigator.startActivityWithIntent(requireActivity(), LockConnectActivity.class, intent);
        }
    }

    /**
     * A missing status only stops non-special models, because special models (sub-type 400,
     * sub-type lock or P20) read the level from the property list instead of value4.
     * DeviceHelper2.toSignalLevel turns the raw value into a level. Level 1 or above draws the
     * value as primary progress and hides the banner. Level 0 draws it as secondary progress and
     * shows the banner, unless the banner was dismissed recently.
     */
    private void updateBatteryDisplay(DeviceStatus deviceStatus) {
        if (null == deviceStatus && !isSpecialModel) {
            return;
        }
        int batteryValue;
        if (isSpecialModel) {
            List<DevicePropertyStatus> statusList = loadPropertyStatuses();
            batteryValue = PropertyRegistry.getIntValueFromList(PropertyRegistry.BATTERY_POWER, statusList);
        } else {
            batteryValue = deviceStatus.getValue4();
        }
        // Only whether the level is at least 1 matters below. The raw value is still what is shown
        // in the text and the bar.
        int batteryLevel = DeviceHelper2.toSignalLevel(batteryValue);
        MyLogger.ylog().i("checkPower: battery -> " + batteryValue + " batteryLevel -> " + batteryLevel);
        String powerTips = StringUtils.getString(R.string.lock_battery_is, batteryValue);
        tvBattery.setText(powerTips);
        if (batteryLevel >= 1) {
            pbBattery.setSecondaryProgress(0);
            pbBattery.setProgress(batteryValue);
            layoutPowerLowToast.setVisibility(View.GONE);
        } else {
            pbBattery.setProgress(0);
            pbBattery.setSecondaryProgress(batteryValue);
            long currentTime = System.currentTimeMillis();
            // The dismiss time is stored per device id and defaults to 0L, which means never
            // dismissed. The instanceof check skips any stored value of another type.
            Object value = SPUtils.get(ViHomeProApp.getStaticContext(), "key_lock_low_power_ignore_time_" + device.getDeviceId(), 0L);
            //保存了忽略低电量时的时间戳
            if (value instanceof Long) {
                long ignoreTime = (long) value;
                // 86,400,000 ms is 24 hours. For example, if the banner was closed at time T and
                // this runs at T + 3,600,000, the method returns and leaves the banner hidden. At
                // T + 90,000,000 it is shown again.
                if (ignoreTime > 0 && currentTime - ignoreTime < 86400000L) {
                    return;
                }
            }
            layoutPowerLowToast.setVisibility(View.VISIBLE);
            // Closing writes the current time under the same per-device key. That time is what
            // suppresses the banner for the next 24 hours.
            ivCloseLowPowerToast.setOnClickListener(v -> {
                SPUtils.put(ViHomeProApp.getStaticContext(), "key_lock_low_power_ignore_time_" + device.getDeviceId(), System.currentTimeMillis());
                layoutPowerLowToast.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Copies the view's drawing cache with Bitmap.createBitmap so that the result stays valid
     * after the cache is switched off. When no cache bitmap is produced it returns null, and
     * onBlurViewReady then skips blur setup.
     */
    private Bitmap createViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap);
            v.setDrawingCacheEnabled(false);
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Queries the DAO only when ProductManager says the device uses property statuses. For other
     * devices it returns the cached field unchanged, which may still be null.
     */
    private List<DevicePropertyStatus> loadPropertyStatuses() {
        if (ProductManager.usesPropertyStatus(device)) {
            propertyStatusList = DevicePropertyStatusDao.getInstance().getStatusesByDeviceId(device.getDeviceId());
        }
        return propertyStatusList;
    }

    /**
     * Opens the security-problem screen with a one-element list. Callers here pass null, so that
     * list then holds a single null entry. The bundle also records this class's name under
     * "intentSourcce", so the child knows where it was opened from. Like the temporary-password
     * screen, it is added on top of this hidden fragment with a back-stack entry.
     */
    private void showSafetyProblemFragment(LockSafetyProblem problem) {
        BarUtils.setStatusBarColor(requireActivity(), Color.WHITE);
        List<LockSafetyProblem> problems = new ArrayList<>();
        problems.add(problem);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("lockProblems", (Serializable) problems);
        Fragment fragment = new BleLockSecurityProblemFragment();
        fragment.setArguments(bundle);
        if (!bundle.containsKey("intentSourcce")) {
            bundle.putString("intentSourcce",
                    SmartLockV2Fragment.this.getClass().getName());
            fragment.setArguments(bundle);
        }
        getParentFragmentManager().beginTransaction().hide(SmartLockV2Fragment.this)
                .add(R.id.hm_activity_ble_lock_view, fragment, BleLockSecurityProblemFragment.class.getSimpleName())
                .addToBackStack(BleLockSecurityProblemFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Returns true when it has started the guide for a sub-type 400 device. The member-card click
     * then does not also show the no-member dialog.
     */
    private boolean openP20GuideIfNeeded() {
        if (DeviceAddHelper.isSubType400Device(device)) {
            Intent intent = new Intent(requireActivity(), SmartP20LockGuideActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Builds the request only once, because later calls return at the null check. Each UTC reply
     * recomputes timeOffset from the phone clock and the server's UTC seconds, so a drifting phone
     * clock is corrected on every heartbeat.
     */
    private void startHeartbeat() {
        if (heartbeatRequest != null) {
            return;
        }
        heartbeatRequest = new HeartbeatRequest(ViHomeProApp.getAppContext()) {
            @Override
            public void onServerResult(int errorCode) {
                super.onServerResult(errorCode);
            }

            @Override
            public void onUtcResult(int errorCode, int serverUtc) {
                super.onUtcResult(errorCode, serverUtc);
                MyLogger.ylog().i("onServerHeartbeatResult:" + errorCode + ", " + serverUtc);
                int nowUtc = (int) (System.currentTimeMillis() / 1000);
                // Offset is phone UTC seconds minus server UTC seconds. A phone at 1000 and a
                // server at 990 give 10. sendExecAction subtracts this value from the command timestamp.
                timeOffset = nowUtc - serverUtc;
                MyLogger.ylog().i("onServerHeartbeatResult: " + nowUtc + "-" + serverUtc + "=" + timeOffset);
            }
        };
        heartbeatRequest.sendHeartbeat(RequestConfig.getOnlyRemoteConfig());
    }

    /**
     * Handler for the pairing button. The dialog is dismissed and cleared first so that a later
     * check sees no prompt on screen. With the manage-user switch on, it goes straight to the
     * security-code screen. Otherwise a setup guide with title, tips and a confirmation line is
     * shown first, carrying the security-code screen as the class to continue to.
     */
    private void startPairFlow() {
        pairDialog.dismiss();
        pairDialog = null;
        boolean isManageUserOn = PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH,
                DevicePropertyStatusDao.getInstance().getPropertyValue(device.getDeviceId(), PropertyRegistry.MANAGE_USER_SWITCH.getKey()));
        if (isManageUserOn) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            ActivityNavigator.startActivityWithIntent(requireActivity(), LockPairSecurityCodeActivity.class, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("key_title", StringUtils.getString(R.string.start_pair_lock_title));
            intent.putExtra("key_content", StringUtils.getString(R.string.start_pair_lock_tips));
            intent.putExtra("key_check_tips", StringUtils.getString(R.string.has_hear_bing));
            intent.putExtra("type_to_when_connect", LockPairSecurityCodeActivity.class.getName());
            ActivityNavigator.startActivityWithIntent(requireActivity(), OpenOLockSetupActivity.class, intent);
        }
    }

    /**
     * Without a cached lock code, the action is sent as plain text. With one, the action plus a
     * server-aligned timestamp is AES-encrypted with a key derived from the code and sent as
     * Base64. The reply arrives asynchronously in controlListener.onControlDeviceResult, which
     * clears the spinner and the submitting flag this method sets.
     */
    private void sendExecAction(String action, String code) {
        String lockCode = SmartLockCache.getInstance().getLockCode(device.getUid());

        String value = action;
        lastCommand = value;
        // An unlock shows progress on the lock card at position 0. Any other action uses the
        // navigation bar spinner instead.
        if (!TextUtils.isEmpty(lockCode)) {
            if (value.startsWith("unlock")) {
                adapter.submitting = true;
                adapter.notifyItemChanged(0);
            } else {
                navigationBar.showLoadProgressBar();
            }
            try {
                // Timestamp is phone seconds minus timeOffset. For example, "unlock" at phone
                // second 1000 with timeOffset 5 becomes "unlock995".
                String cmd = value + ((System.currentTimeMillis() / 1000) - timeOffset);
                // The key string comes from md5ForOlock on the lock code.
                byte[] keyBytes = EncryptVerify.md5ForOlock(lockCode);
                MyLogger.ylog().i("sendExecAction,code: " + lockCode.length());
                MyLogger.ylog().i("sendExecAction,cmd: " + cmd.length() + "," + cmd);
                MyLogger.ylog().i("sendExecAction,key: " + keyBytes.length);
                String key = new String(keyBytes);
                // AES with a 16-byte key is used. A longer key string is cut to its first 16
                // characters, and a shorter one is used as is.
                String aesKey = key.length() > 16 ? key.substring(0, 16) : key;
                // The DEFAULT Base64 flag lets the encoder insert line breaks, so the sent value
                // may end with a newline.
                value = Base64.encodeToString(AesHelper2.encryptWithKey(cmd.getBytes(StandardCharsets.UTF_8), aesKey.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
                MyLogger.ylog().i("sendExecAction,result: " + value);
            } catch (Exception e) {
                e.printStackTrace();
                adapter.submitting = false;
                adapter.notifyItemChanged(0);
                navigationBar.cancelLoadProgressBar();
                ToastUtil.showToast(R.string.control_fail_and_retry_tips);
                return;
            }
        }
        String finalValue = value;
        MyLogger.ylog().i("sendExecAction: " + finalValue);
        // The same call path is used for plain and encrypted values. Only the value string
        // differs.
        controlListener.objectModelControlExecAction(device.getUid(), device.getDeviceId(),
                0, "exec action", finalValue, "", null);
    }

    /**
     * The field is assigned before the dialog is shown, so that the button handlers and the cancel
     * listener all reset the same reference. The "ignore" button only closes it, and the "pairing"
     * button runs startPairFlow.
     */
    private void showPairDialog() {
        pairDialog = new CustomizeDialog(requireActivity());
        pairDialog.setOnCancelListener(dialog -> pairDialog = null);
        pairDialog.showTwoBtnCustomDialog2(StringUtils.getString(R.string.device_never_pair), true
                , StringUtils.getString(R.string.ignore),
                StringUtils.getString(R.string.pairing), new OnBtnClickL[]{new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        pairDialog.dismiss();
                        pairDialog = null;
                    }
                }, this::startPairFlow});
    }

    /**
     * Called from onResume for OLock devices and skipped when there is no network. After
     * startHeartbeat has created the request, it sends another heartbeat through the same request
     * object.
     */
    public void ensureHeartbeat() {
        if (ReconnectCounter.isNetworkAvailable(ViHomeProApp.getAppContext())) {
            MyLogger.ylog().i("Start heartbeat.");
            startHeartbeat();
            heartbeatRequest.sendHeartbeat(RequestConfig.getOnlyRemoteConfig());
        } else {
            MyLogger.ylog().i("Please check your network.");
        }
    }

    /**
     * Presenter callback for a new lock status. Both the card contents and the battery display are
     * refreshed, but only while the fragment is working.
     */
    @Override
    public void showStatus(DeviceStatus status) {
        MyLogger.ylog().i("onT1StatusChanged: " + status);
        if (isFragmentWork()) {
            adapter.updateDevice(status, device);
            updateBatteryDisplay(status);
        }
    }

    /**
     * Reuses rootView when it exists, so binding, presenter creation, item decoration and the
     * click listener run once per inflated view. The method depends on device and adapter from
     * onCreate.
     */
    @Override
    protected View createContentView() {
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_smart_lock_v2, null, false);
            ButterKnife.bind(this, contentView);
            setupTitleView(tvDeviceName);
            presenter = new BleLockStatusPresenter(getHostActivity(), this);
            presenter.setDevice(device);
            presenter.setListener(this);
            // P20-series and P20 locks get the P20 picture, except for one model id that uses an
            // alternate image. OLock gets its own picture, padded 22 dp from the top and aligned
            // to the start.
            if (ProductManager.getInstance().isP20Series(device) || ProductManager.getInstance().isP20Lock(device)) {
                if ("4c6acaf46f464aef91c04bee7f426993".equals(device.getModel())) {
                    ivLockImage.setImageResource(R.drawable.pic_v10);
                } else {
                    ivLockImage.setImageResource(R.drawable.device_p20_full);
                }
            } else if (ProductManager.getInstance().isOLock(device)) {
                ivLockImage.setImageResource(R.drawable.device_olock_full);
                ivLockImage.setPadding(0, DensityUtil2.dp2px(22), 0, 0);
                ivLockImage.setScaleType(ImageView.ScaleType.FIT_START);
            }
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // The top padding equals 250/375 of the screen width, so the first card begins below
            // the lock image. For example, a screen 1080 px wide gives 1080 × 250 / 375 = 720 px.
            rvLockFunctions.setPadding(0, getResources().getDisplayMetrics().widthPixels * 250 / 375, 0, 0);
            rvLockFunctions.setLayoutManager(staggeredGridLayoutManager);
            rvLockFunctions.addItemDecoration(new RecyclerView.ItemDecoration() {
                Paint paint = new Paint();

                // Fills a 12 dp strip under each visible child, running from its left margin to 12
                // dp past its right margin. This uses the separator colour set in onDraw.
                public void drawHorizontal(Canvas c, RecyclerView parent) {
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        final int left = child.getLeft() - params.leftMargin;
                        final int right = child.getRight() + params.rightMargin + DensityUtil2.dp2px(12);
                        final int bottom = child.getBottom() + params.bottomMargin;
                        final int top = bottom;
                        c.drawRect(left, top, right, DensityUtil2.dp2px(12) + bottom, paint);
                    }
                }

                // Fills a vertical strip that starts 10 dp inside each child's right edge. It runs
                // from 10 dp above to 20 dp below the child, and its width is 12 + 20 = 32 dp.
                public void drawVertical(Canvas c, RecyclerView parent) {
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);

                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        final int top = child.getTop() - params.topMargin - DensityUtil2.dp2px(10);
                        final int bottom = child.getBottom() + params.bottomMargin + DensityUtil2.dp2px(20);
                        final int left = child.getRight() + params.rightMargin - DensityUtil2.dp2px(10);
                        final int right = left + DensityUtil2.dp2px(12);


                        c.drawRect(left, top, right + DensityUtil2.dp2px(20), bottom, paint);
                    }
                }

                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int column;
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    column = layoutParams.getSpanIndex();
                    // Items where isFullSpan() holds get 16 dp on both sides. Column 0 gets 16 dp outside
                    // and 6 dp inside, and other columns get the mirror image, so neighbours sit
                    // 12 dp apart.
                    if (layoutParams.isFullSpan()) {
                        outRect.left = DensityUtil2.dp2px(16);
                        outRect.right = DensityUtil2.dp2px(16);
                    } else {
                        if (column == 0) {
                            outRect.left = DensityUtil2.dp2px(16);
                            outRect.right = DensityUtil2.dp2px(6);
                        } else {
                            outRect.left = DensityUtil2.dp2px(6);
                            outRect.right = DensityUtil2.dp2px(16);
                        }
                    }

                    // Every item gets a 12 dp top gap. The last adapter position also gets a 12 dp
                    // bottom gap, and position 0 gets a smaller 4 dp top gap. With a single item,
                    // position 0 is also the last one, so it keeps the 12 dp top and gains the
                    // bottom gap.
                    outRect.top = DensityUtil2.dp2px(12);
                    int it = parent.getChildAdapterPosition(view);
                    if (it == adapter.items.size() - 1) {
                        outRect.bottom = DensityUtil2.dp2px(12);
                    } else if (it == 0) {
                        outRect.top = DensityUtil2.dp2px(4);
                    }
                }

                @Override
                public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                    // Drawn under the items in the same grey as the status bar set in onCreate and
                    // onResume.
                    paint.setColor(Color.parseColor("#d8dbe0"));
                    drawHorizontal(c, parent);
                    drawVertical(c, parent);
                }
            });
            // Fills the cards and battery from the stored status before any presenter callback
            // arrives.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(device);
            adapter.updateDevice(deviceStatus, device);
            updateBatteryDisplay(deviceStatus);
            adapter.setItemClickListener(new SmartLockAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(SmartLockAdapter itemAdapter, int id, int position, SmartLockAdapter.LockItem item, View view) {
                    MyLogger.ylog().i("onItemClick: " + id + " , " + position + " , " + item + " , " + view.getTag());
                    switch (item.category) {
                        case 1: {
                            // A tagged view, or a lock with no cached code, goes through
                            // checkRemoteSupport, which may show the upgrade or pairing prompt. If
                            // a prompt was shown, or the control is blocked, the lock card is
                            // redrawn on the next frame to drop its pressed state. An untagged
                            // click on a paired lock sends "unlock" unless checkControlFail blocks
                            // it.
                            if (id == R.id.unlockView) {
                                MyLogger.ylog().i("onItemClick: " + view.getTag());
                                if (view.getTag() != null || SmartLockCache.getInstance().getLockCode(device.getUid()) == null) {
                                    boolean support = checkRemoteSupport();
                                    if (support || checkControlFail()) {
                                        rvLockFunctions.post(() -> {
                                            adapter.notifyItemChanged(0);
                                        });
                                    }
                                } else {
                                    boolean controlFail = checkControlFail();
                                    if (!controlFail) {
                                        MyLogger.ylog().i("onItemClick: unlock");
                                        sendExecAction("unlock", Md5Util.md5("40B33F30E16346C7D8E044B51F7CFD0DORVIBO32"));
                                    }
                                }
                            } else if (id == R.id.cardRemoteButton) {
                                // When selected, the button runs the same checks as unlock and
                                // then sends "lock". When not selected, it opens the
                                // safety-problem screen and redraws the card.
                                if (view.isSelected()) {
                                    if (checkRemoteSupport()) {
                                        rvLockFunctions.post(() -> {
                                            adapter.notifyItemChanged(0);
                                        });
                                    } else {
                                        boolean controlFail = checkControlFail();
                                        if (!controlFail) {
                                            MyLogger.ylog().i("onItemClick: lock");
                                            sendExecAction("lock", Md5Util.md5("40B33F30E16346C7D8E044B51F7CFD0DORVIBO32"));
                                        }
                                    }
                                } else {
                                    showSafetyProblemFragment(null);
                                    rvLockFunctions.post(() -> {
                                        adapter.notifyItemChanged(0);
                                    });
                                }
                            } else if (id == R.id.remoteOpenDoorTips) {
                                showSafetyProblemFragment(null);
                            } else if (id == R.id.tvReportNow) {
                                CommonUtil2.dialPhone(getActivity(), null);
                            } else if (id == R.id.tvIgnore) {
                                // Passes the alarm currently held by the adapter to the presenter,
                                // then redraws the safety card.
                                presenter.onProblemClick(itemAdapter.alarmProblem);
                                itemAdapter.notifyItemChanged(0);
                            } else if (id == R.id.tvSolveMethod) {
                                ActivityTool.showLockSolution(device.getDeviceId());
                            }
                            break;
                        }
                        case 2: {
                            // The admin check runs only for locks that are neither hub locks nor
                            // special models. The DAO query used depends on the lock family. A
                            // binding with authorized id 1 counts as an admin. Without one, the
                            // P20 guide or the no-member dialog is shown and the member list is
                            // not opened.
                            boolean hasAdmin = false;
                            List<DoorUserBind> doorUserBinds = null;
                            if (!ProductManager.isHubLock(device)
                                    && !ProductManager.isHubLockModel(device.getModel())
                                    && !isSpecialModel) {
                                if (DeviceAddHelper.isSubType400Device(device)
                                        || DeviceAddHelper.isSubTypeLock(device)
                                        || ProductManager.getInstance().isP20Lock(device)) {
                                    doorUserBinds = DoorUserBindDao.getInstance().getMembersByUid(device.getUid());
                                } else if (ProductManager.getInstance().isGuideModel(device.getModel())) {
                                    doorUserBinds = DoorUserBindDao.getInstance().getByUid(device.getUid());
                                } else if (ProductManager.isHeatDetectLock(device)) {
                                    doorUserBinds = DoorUserBindDao.getInstance().getByDevice(device);
                                } else {
                                    doorUserBinds = DoorUserBindDao.getInstance().getByExtAddr(device.getExtAddr());
                                }
                                for (DoorUserBind bind : doorUserBinds) {
                                    if (bind.getAuthorizedId() == 1) {
                                        hasAdmin = true;
                                        break;
                                    }
                                }
                                MyLogger.ylog().i("onItemClick: member, " + hasAdmin);
                                if (!hasAdmin) {
                                    if (!openP20GuideIfNeeded()) {
                                        showNoMemberDialog();
                                    }
                                    break;
                                }
                            }
                            // For hub and special locks doorUserBinds stays null. The member list
                            // then receives a null extra and loads its own data.
                            Intent intent = new Intent();
                            intent.putExtra("doorUserData", (Serializable) doorUserBinds);
                            intent.putExtra("device", device);
                            ActivityNavigator.startActivityWithIntent(getActivity(), LockMemberListV2Activity.class, intent);
                            break;
                        }
                        case 3: {
                            // Opens GestureActivity when the user has never verified or the
                            // verification has expired. Request code 1 matches the check in
                            // onActivityResult, which opens the temporary-password screen on
                            // RESULT_OK.
                            if (!SmartLockCache.isVerified() || SmartLockCache.isVerifyExpired()) {
                                Intent intent = new Intent();
                                intent.putExtra("device", device);
                                intent.setClass(getHostActivity(), GestureActivity.class);
                                intent.putExtra("toMainSource", getClass().getName());
                                getHostActivity().getCurrentFragment().startActivityForResult(intent, 1);
                            } else {
                                openTemporaryPasswordFragment();
                            }
                            break;
                        }
                        case 5: {
                            Intent intent = new Intent(requireActivity(), SmartLockLinkageActivity.class);
                            intent.putExtra("device", device);
                            startActivity(intent);
                            break;
                        }
                        case 7: {
                            // Opens the full record list only from its "more" button, ignores
                            // rapid repeat taps, and does nothing while the preview holds no
                            // records.
                            if (id == R.id.btnMore && !ClickUtil.isFastClick() && !adapter.recordAdapter.records.isEmpty()) {
                                Intent intent = new Intent(getHostActivity(), BleLockRecordActivity.class);
                                intent.putExtra("device", device);
                                startActivity(intent);
                            }
                            break;
                        }
                        case 6: {
                            // Passing 0 and null opens settings without any firmware extras.
                            SmartLockV2Fragment.this.openDeviceSetting(0, null);
                            break;
                        }
                        case 8: {
                            // The media id is read from the property statuses each time a media
                            // card is clicked.
                            String did = PropertyRegistry.getStringValue(PropertyRegistry.DID,
                                    loadPropertyStatuses());
                            MyLogger.ylog().i("onItemClick: media did -> " + did);
                            if (id == R.id.btnFunction) {
                                if (!TextUtils.isEmpty(did)) {
                                    Intent intent = new Intent(requireActivity(), LockMediaPlayActivity.getPlayActivityClass(device));
                                    intent.putExtra("key_did", did);
                                    intent.putExtra("device", device);
                                    intent.putExtra("key_action_type", 1);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showMessage("门铃音视频did为空！！");
                                }
                            } else if (id == R.id.btnMore) {
                                Intent intent = new Intent(requireActivity(), LockSnapHistoryActivity.class);
                                intent.putExtra("device", device);
                                startActivity(intent);
                            } else if (id == R.id.ivRealTime) {
                                // A snapshot is downloaded only when the item has a local path.
                                // The progress dialog's cancel listener reads txCosClient when it
                                // is tapped, so it stops the client created on the next lines.
                                if (!TextUtils.isEmpty(item.localPath)) {
                                    showDialog(new ProgressDialogFragment.OnCancelClickListener() {
                                        @Override
                                        public void onCancelClick(View v) {
                                            txCosClient.stopRequest();
                                        }
                                    }, item.localPath);
                                    txCosClient = new CosImageDownloader(requireActivity());
                                    txCosClient.setCallback(new CosImageDownloader.DownloadCallback() {
                                        @Override
                                        public void onDownloadResult(int errorCode, String errorMsg, String url, String localPath) {
                                            // The download callback may arrive after the fragment
                                            // is gone or off the main thread. It is checked, then
                                            // moved to the UI thread. The picture name is the one
                                            // asked for (item.title).
                                            if (isFragmentWork() && getActivity() != null) {
                                                getActivity().runOnUiThread(() -> {
                                                    if (errorCode == 0) {
                                                        showPreview(localPath, item.title);
                                                    } else {
                                                        dismissDialog();
                                                        ToastUtil.showToast(R.string.pic_not_download_finish);
                                                    }
                                                });
                                            }
                                        }

                                        // The preview is shown through the child fragment manager
                                        // before the progress dialog is closed.
                                        private void showPreview(String localPath, String picName) {
                                            LockSnapPreviewDialog lockSnapPreviewDialog = new LockSnapPreviewDialog(picName, localPath);
                                            DialogHelper.showDialogSafely(getChildFragmentManager(), lockSnapPreviewDialog,
                                                    LockSnapPreviewDialog.class.getSimpleName());
                                            dismissDialog();
                                        }
                                    });
                                    // The download is keyed by the lock's uid, its device id and
                                    // the item title. The result comes back through the callback
                                    // above.
                                    txCosClient.download(false, device.getUid(), device.getDeviceId(), item.title);
                                } else {
                                    ToastUtil.showToast(R.string.pic_not_download_finish);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
        return contentView;
    }

    /**
     * The title shows the device name.
     */
    private void setupTitleView(TextView titleView) {
        if (device != null) {
            titleView.setText(device.getDeviceName());
        }
    }

    /**
     * The device name is set again here once the view exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (device != null) {
            tvDeviceName.setText(device.getDeviceName());
            // Turning off change animations keeps the frequent notifyItemChanged calls on the
            // cards from cross-fading.
            RecyclerView.ItemAnimator itemAnimator = rvLockFunctions.getItemAnimator();
            if (itemAnimator != null) {
                ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }
        // The 1 ms delay lets the layout pass finish before layoutBackground is captured. The
        // adapter is attached only after that, so every card's blur listener sees the finished
        // bitmap.
        rvLockFunctions.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap b = createViewBitmap(layoutBackground);
                MyLogger.ylog().i("run: " + b);
                rvLockFunctions.setAdapter(adapter);
                adapter.setBlurListener(new SmartLockAdapter.OnBlurViewReadyListener() {
                    @Override
                    public void onBlurViewReady(View layoutRoot, BlurView blurView) {
                        // A missing snapshot leaves the blur view unconfigured. OLock devices also
                        // skip blur.
                        if (b == null) {
                            MyLogger.ylog().i("onNewHolder:  b == null");
                            return;
                        }
                        if (ProductManager.getInstance().isOLock(device)) {
                            return;
                        }
                        // Blurs layoutBackground with radius 25. The snapshot serves as the clear
                        // drawable, and the blur auto-updates whenever the background redraws.
                        blurView.setupWith(layoutBackground)
                                .setFrameClearDrawable(new BitmapDrawable(requireActivity().getResources(), b))
                                .setBlurAlgorithm(new RenderScriptBlur(requireActivity()))
                                .setBlurRadius(25f)
                                .setBlurAutoUpdate(true)
                                .setHasFixedTransformationMatrix(false);
                    }
                });
            }
        }, 1);
        // A record click sends "remain_time" only for an unread message that is not already
        // pending. A successful reply in onControlDeviceResult shows the record button and
        // schedules MSG_CLEAR_ALARM. That message marks the message read, so later clicks on it
        // return early.
        adapter.setStatusRecordListener(new SmartLockAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(StatusRecord record) {
                if (record == null) {
                    return;
                }
                if (TextUtils.isEmpty(record.messageId)) {
                    return;
                }
                if (SmartLockCache.getInstance().isMessageRead(record.messageId)) {
                    return;
                }
                if (pendingRecord != null && record.messageId.equals(pendingRecord.messageId)) {
                    return;
                }
                pendingRecord = record;
                controlListener.objectModelControlExecAction(device.getUid(), device.getDeviceId(), 0, "exec action", "remain_time", "", null);
            }
        });
    }

    /**
     * Request code 1 is the gesture verification started from card 3. Any other result code leaves
     * the page unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                openTemporaryPasswordFragment();
            }
        }
    }

    /**
     * Registers for EventBus and builds the weak handler before anything can post to it. The
     * adapter is built only when arguments are present, so the device argument has to be supplied
     * for the view setup that follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        BarUtils.setStatusBarColor(requireActivity(), Color.parseColor("#d8dbe0"));
        handler = new WeakHandler(new WeakReference<>(this));
        if (getArguments() != null) {
            device = (Device) getArguments().getSerializable("device");
            // Special models are sub-type 400, sub-type lock or P20 lock devices. For them, the
            // battery is read from property statuses and the member card skips the admin lookup.
            isSpecialModel = DeviceAddHelper.isSubType400Device(device)
                    || DeviceAddHelper.isSubTypeLock(device)
                    || ProductManager.getInstance().isP20Lock(device);
            loadPropertyStatuses();
            adapter = new SmartLockAdapter(device);
        }
        hubManager = DeviceVersionCache.getInstance();
        hubManager.registerListener(this);
        controlListener = new DeviceControlCommands() {

            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                // Runs for both plain actions and remain_time requests. Both kinds of progress
                // indicator are cleared first, whatever the outcome.
                MyLogger.ylog().i("onControlDeviceResult--> result： " + result.toString());
                dismissDialog();
                navigationBar.cancelLoadProgressBar();
                // For OLock devices, the card is redrawn only on failure. Error code 150 means not
                // yet paired and opens the pairing prompt unless it is already showing. Other
                // errors show a retry toast.
                if (ProductManager.getInstance().isOLockDevice(result.deviceId)) {
                    adapter.submitting = false;
                    if (result.errorCode != 0) {
                        adapter.notifyItemChanged(0);
                        //未配对返回错误码
                        if (result.errorCode == 150) {
                            if (pairDialog == null || !pairDialog.isShowing()) {
                                showPairDialog();
                            }
                        } else {
                            ToastUtil.showToast(R.string.control_fail_and_retry_tips);
                        }
                    }
                } else {
                    // For other devices, success shows the record button and waits result.time
                    // seconds before clearing it. For example, a time of 30 gives a 30,000 ms
                    // delay.
                    if (result.errorCode == 0) {
                        adapter.showRecordButton = true;
                        adapter.notifyItemChanged(1);
                        Message message = Message.obtain();
                        message.what = MSG_CLEAR_ALARM;
                        //控制后n秒恢复状态
                        handler.sendMessageDelayed(message, result.time * 1000L);
                    }
                }
            }
        };
        // Runs last because it needs the device read above.
        checkFirmwareVersions();
    }

    /**
     * Checks versions only for OLock devices, asking for both the software and the MCU version. In
     * the callback, needUpgrade is updated only when the query succeeded and the server reported
     * needUpgrade 1. Any other reply keeps the previous value.
     */
    void checkFirmwareVersions() {
        if (!ProductManager.getInstance().isOLock(device)) {
            return;
        }
        FirmwareVersionManager firmwareVersionManager = FirmwareVersionManager.getInstance();
        firmwareVersionManager.setListener(new FirmwareVersionManager.FirmwareVersionListener() {
            @Override
            public void onVersionResult(BaseEvent lastBaseEvent, boolean isAllRequestFail, int needUpgrade, List<FirmwareUpGrateInfo> info) {
                MyLogger.ylog().i("queryReuslt: " + lastBaseEvent.toString() + ", needUpgrade: " + needUpgrade);
                if (lastBaseEvent.isSuccess()) {
                    if (needUpgrade == 1) {
                        boolean update1 = false;
                        boolean update2 = false;
                        if (info != null && info.size() > 0) {
                            for (FirmwareUpGrateInfo firmwareUpGrateInfo : info) {
                                if ("mcuVersion".equals(firmwareUpGrateInfo.getType())) {
                                    String newVersion = firmwareUpGrateInfo.getNewVersion();
                                    // 提取版本号（去除可能的"v"前缀）
                                    newVersion = newVersion.replace("v", "").replace("V", "");
                                    update1 = !DeviceDataUtil.isLatestVersion(FirmwareVersions.MCU_SOFT_VERSION, newVersion);
                                    continue;
                                }
                                if ("softwareVersion".equals(firmwareUpGrateInfo.getType())) {
                                    String newVersion = firmwareUpGrateInfo.getNewVersion();
                                    // 提取版本号（去除可能的"v"前缀）
                                    newVersion = newVersion.replace("v", "").replace("V", "");
                                    update2 = !DeviceDataUtil.isLatestVersion(FirmwareVersions.WIFI_SOFT_VERSION, newVersion);
                                }
                            }
                        }
                        // True when either the MCU or the software version is behind. The
                        // qualifier is needed because the callback argument has the same name.
                        SmartLockV2Fragment.this.needUpgrade = update1 || update2;
                    }
                }
            }
        });
        List<String> types = new ArrayList<>();
        types.add("softwareVersion");
        types.add("mcuVersion");
        firmwareVersionManager.checkFirmwareVersion(requireActivity(), false, device.getUid(), device.getDeviceId(), types);
    }

    /**
     * Presenter callback for an empty result. It opens MainActivity on tab 0 and finishes every
     * other activity on the stack.
     */
    @Override
    public void showEmpty() {
        Intent intent = new Intent(requireActivity(), MainActivity.class);
        intent.putExtra("tab", 0);
        startActivity(intent);
        ActivityStackManager.getInstance().finishAllExcept(MainActivity.class.getName());
    }

    /**
     * Undoes the EventBus and version-listener registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (hubManager != null) {
            hubManager.unregisterListener(this);
        }
    }

    /**
     * The presenter is released with the view, although this fragment object may still exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * EventBus 2 delivers this method on the main thread because of its name. A "bye" event drops
     * every queued handler message, including a delayed MSG_CLEAR_ALARM, and clears the pending
     * record at once.
     */
    public final void onEventMainThread(ObjectModelEvent event) {
        MyLogger.ylog().i("物模型事件处理: " + event);
        if (event != null) {
            ObjectModelEvent.Event2 eventData = event.event;
            if (eventData != null && !"answered".equals(eventData.name) && "bye".equals(event.event.name)) {
                handler.removeCallbacksAndMessages(null);
                Message message = Message.obtain();
                message.what = MSG_CLEAR_MESSAGE;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Child screens turn the status bar white. This sets the grey back when the fragment becomes
     * visible again after a back-stack pop.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            BarUtils.setStatusBarColor(requireActivity(), Color.parseColor("#d8dbe0"));
        }
    }

    /**
     * A pull-to-refresh only asks the presenter to re-evaluate the firmware dialog, and only while
     * the fragment is working.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (isFragmentWork()) {
            presenter.showFirmwareDialog();
        }
    }

    /**
     * Reloads the device from the database so that renames and other changes show. If the device
     * no longer exists, the page is popped. Otherwise the presenter reloads the firmware dialog,
     * problems, status, BLE records and family data.
     */
    @Override
    public void onResume() {
        super.onResume();
        BarUtils.setStatusBarColor(requireActivity(), Color.parseColor("#d8dbe0"));
        MyLogger.ylog().i("onResume: ");
        if (device != null) {
            Device deviceTemp = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (deviceTemp != null) {
                device = deviceTemp;
                tvDeviceName.setText(device.getDeviceName());
                presenter.showFirmwareDialog();
                presenter.refreshProblemView();
                presenter.loadStatus();
                presenter.readLockRecordByBle();
                presenter.reloadFamilyData();
            } else {
                MyLogger.kLog().w("device is null");
                popBack();
            }
            // Only OLock devices keep the heartbeat running, because their encrypted commands
            // depend on timeOffset.
            if (ProductManager.getInstance().isOLock(device)) {
                ensureHeartbeat();
            }
        }
    }

    /**
     * Rebuilds the record preview from the presenter's date-grouped map and keeps at most five
     * records. Today's records get no header. For older records, `today` is reused to hold the day
     * of the last header, so a header appears only when the day changes. For example, entries from
     * yesterday, yesterday and three days ago get headers at the first and third entry only.
     */
    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> dateToList) {
        adapter.recordAdapter.records.clear();
        List<Object> list = SectionUtils.buildSectionList(dateToList);
        int today;
        int day;
        Calendar cal = Calendar.getInstance();
        today = DateTimeUtil.getDay(cal);
        for (Object item : list) {
            if (item instanceof StatusRecord) {
                StatusRecord statusRecord = (StatusRecord) item;
                // Record times are in seconds. Casting to long before multiplying avoids int
                // overflow, which would hit any value above 2,147,483 seconds.
                long logTime = (long) statusRecord.getTime() * 1000L;
                if (DateTimeUtil.isToday(logTime)) {
                    adapter.recordAdapter.records.add(new LockRecordAdapter.Record(null, statusRecord));
                } else {
                    cal.setTimeInMillis(logTime);
                    day = DateTimeUtil.getDay(cal);
                    String headString = null;
                    if (day != today) {
                        today = day;
                        // Records from the current year show month, day and weekday. Older ones
                        // add the year.
                        if (DateTimeUtil.isThisYear(logTime)) {// 同一年
                            headString = CommonUtil2.formatTime("MM-dd EEEE", logTime);
                        } else {
                            headString = CommonUtil2.formatTime("yyyy-MM-dd EEEE", logTime);
                        }
                    }
                    adapter.recordAdapter.records.add(new LockRecordAdapter.Record(headString, statusRecord));
                }
                // The limit is checked after each add, so a list never holds more than five
                // records.
                if (adapter.recordAdapter.records.size() >= 5) {
                    break;
                }
            }
        }
        // The nested record list is refreshed, then the outer positions that host it: position 1
        // and the last position.
        adapter.recordAdapter.notifyDataSetChanged();
        adapter.notifyItemChanged(1);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * Ignores events that carry no table names. If the device has gone from the database, the page
     * is popped. Otherwise the name and firmware dialog are refreshed. Status is reloaded when the
     * statusRecord or device tables changed, or when the message table changed for this lock's
     * uid.
     */
    @Override
    public void refreshData(ViewEvent viewEvent) {
        super.refreshData(viewEvent);
        MyLogger.ylog().i("refreshData: ");
        if (viewEvent == null) {
            return;
        }
        List<String> tables = viewEvent.tableNames;
        MyLogger.kLog().d(viewEvent + " tables data changed.\n" + device);
        if (CollectionUtils.isEmptyCollection(tables) || device == null) {
            return;
        }
        // 设备数据变化通知
        Device deviceTemp = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        if (deviceTemp == null) {
            // 设备被删除了, 此时退出当前页面
            MyLogger.kLog().w("ble lock deleted.");
            popBack();
        } else {
            device = deviceTemp;
            tvDeviceName.setText(device.getDeviceName());
            presenter.showFirmwareDialog();
            if (presenter != null && (tables.contains("statusRecord")
                    || tables.contains("device")
                    || (StringUtil2.isEqual(device.getUid(), viewEvent.uid)
                    && tables.contains("message")))) {
                presenter.loadStatus();
            }
        }
    }

    /**
     * The force flag and version list are added only when the list is non-empty. A plain settings
     * call such as card 6 therefore carries the device alone.
     */
    protected void openDeviceSetting(int forceUpdate, List<FirmwareUpGrateInfo> upGrateInfos) {
        Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        if (!CollectionUtils.isEmptyCollection(upGrateInfos)) {
            intent.putExtra("is_force_update", forceUpdate);
            intent.putExtra("firmware_versions", (Serializable) upGrateInfos);
        }
        startActivity(intent);
    }

    /**
     * 当前非绑定管理员弹窗
     */
    void showNoMemberDialog() {
        // The window offset moves the dialog 100 px up from centre. The custom layout is set after
        // show(), when the dialog's window has been created.
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).create();
        alertDialog.setCancelable(true);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;// 屏幕左右中间显示
        params.y = -100;
        alertDialog.show();
        window.setContentView(R.layout.dialog_no_member);
        TextView contentLabel = (TextView) window.findViewById(R.id.tvContent1);
        if (ProductManager.getInstance().isGuideModel(device.getModel())) {
            // For guide models, the first step's text embeds an icon through an HTML img tag. Its
            // src is the drawable resource id as a decimal string.
            contentLabel.setText(Html.fromHtml(getResources().getString(R.string.lock_manager_guide_step_one_content_part1) +
                            "<img src='" + R.drawable.lock_manager_guide_step_icon + "'>" + getResources().getString(R.string.lock_manager_guide_step_one_content_part2),
                    new Html.ImageGetter() {

                        @Override
                        public Drawable getDrawable(String source) {
                            // Turns the src string back into a resource id and sizes the drawable
                            // to its intrinsic bounds so that it lines up with the text.
                            int id = Integer.parseInt(source);
                            Drawable d = getResources().getDrawable(id);
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            return d;
                        }
                    }, null));
        } else {
            ProductManager.isHeatDetectLock(device);
        }
    }

    /**
     * An active safety problem is drawn on the card with its active flag set to true.
     */
    @Override
    public void showProblem(LockSafetyProblem problem) {
        MyLogger.ylog().i("onAlarm: " + problem);
        if (isFragmentWork()) {
            adapter.updateLockSafety(problem, true);
        }
    }

    /**
     * Builds an empty status carrying the device and uid ids when none is stored, and seeds the
     * adapter's status only if it has none yet. For T1 models, problem type 3 redraws the full
     * status instead of clearing the safety card. Every other case clears the problem on the card.
     */
    @Override
    public void hideProblem(LockSafetyProblem problem) {
        MyLogger.ylog().i("onWarn: " + problem);
        if (isFragmentWork()) {
            if (device != null) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(device);
                if (deviceStatus == null) {
                    deviceStatus = new DeviceStatus();
                    deviceStatus.setDeviceId(device.getDeviceId());
                    deviceStatus.setUid(device.getUid());
                }
                if (adapter.deviceStatus == null) {
                    adapter.deviceStatus = deviceStatus;
                }
                updateBatteryDisplay(deviceStatus);
                if (problem.getProblemType() == 3 && ProductManager.getInstance().isT1Model(device.getModel())) {
                    showStatus(deviceStatus);
                    return;
                }
            }
            adapter.updateLockSafety(problem, false);
        }
    }

    /**
     * Shows safety type 1, built from the stored status, in place of any alarm.
     */
    @Override
    public void showNormal() {
        MyLogger.ylog().i("onT1NoHub: ");
        if (isFragmentWork()) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(device);
            updateBatteryDisplay(deviceStatus);
            LockSafetyProblem normalProblem = new LockSafetyProblem(mAppContext, 1,
                    device, deviceStatus);
            adapter.updateLockSafety(normalProblem, false);
        }
    }

    /**
     * Holds the fragment only weakly, so a delayed clear message does not keep a destroyed
     * fragment alive. If the fragment has been collected, the message is dropped.
     */
    static class WeakHandler extends Handler {

        WeakReference<SmartLockV2Fragment> reference;

        public WeakHandler(WeakReference<SmartLockV2Fragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLEAR_ALARM:
                case MSG_CLEAR_MESSAGE:
                    SmartLockV2Fragment fragment = reference != null ? reference.get() : null;
                    if (fragment != null) {
                        fragment.clearPendingRecord();
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing when no record is pending. Otherwise it hides the record button, marks the
     * message read so later clicks on it are ignored, and clears pendingRecord so another record
     * can be sent.
     */
    public void clearPendingRecord() {
        if (pendingRecord != null) {
            adapter.showRecordButton = false;
            SmartLockCache.getInstance().markMessageRead(pendingRecord.messageId);
            adapter.notifyItemChanged(1);
            pendingRecord = null;
        }
    }

    /**
     * One-shot: the listener unregisters on the first delivery, so later hub version changes are
     * not seen. The stored list is what the upgrade prompt hands to DeviceUpdateActivity.
     */
    @Override
    public void onVersionInfosChanged(List<DeviceNewVersionInfo> versionInfos) {
        if (hubManager != null) {
            hubManager.unregisterListener(this);
        }
        this.versionInfos = versionInfos;
    }

    /**
     * The loading flag is only logged. The battery is redrawn from the stored status.
     */
    @Override
    public void showLoading(boolean isLoading) {
        MyLogger.ylog().i("onBatteryStatus: " + isLoading);
        if (isFragmentWork()) {
            updateBatteryDisplay(DeviceStatusDao.getInstance().getDeviceStatus(device));
        }
    }

    /**
     * 展示升级弹窗
     *
     * @param upgradeType 升级类型
     * @param upGrateInfo 升级列表
     */
    private void showUpgradeDialog(int upgradeType, final List<FirmwareUpGrateInfo> upGrateInfo) {
        // Shows nothing unless the fragment is attached and visible, a device is set and at least
        // one upgrade entry exists.
        if (getActivity() == null || !isFragmentVisible()) {
            MyLogger.ylog().w("getActivity:" + getActivity() + ",isFragmentVisible:" + isFragmentVisible());
            return;
        }
        if (device == null || CollectionUtils.isEmptyCollection(upGrateInfo)) {
            return;
        }
        String content = "";
        String mcuContent = "";
        String socContent = "";
        // Descriptions of type mcuVersion go to the MCU text and every other type to the SoC text.
        // When several entries share a kind, the last non-empty description wins.
        for (FirmwareUpGrateInfo info : upGrateInfo) {
            if (!TextUtils.isEmpty(info.getDescription())) {
                if (info.getType().equals("mcuVersion")) {
                    mcuContent = info.getDescription();
                } else {
                    socContent = info.getDescription();
                }
            }
        }

        // For example, MCU "A" and SoC "B" give "A\nB", and MCU "A" alone gives "A". An empty
        // result falls back to the default tips. Otherwise the text is prefixed with the
        // update-content heading.
        if (StringUtil2.isNotEmpty(mcuContent) && StringUtil2.isNotEmpty(socContent)) {
            content = mcuContent + "\n" + socContent;
        } else {
            content = mcuContent + socContent;
        }

        if (StringUtil2.isEmpty(content)) {
            content = getString(R.string.default_update_tips);
        } else {
            content = getString(R.string.update_content) + "\n" + content;
        }

        // 升级弹框
        DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(getString(R.string.firmware_upgrade));
        dialog.setContent(content);
        // Upgrade type 1 is forced: the dialog cannot be dismissed by Back or outside taps, and
        // its left button reads "cancel" instead of "later".
        if (upgradeType == 1) {
            dialog.setCancelable(false);
            dialog.setLeftButtonText(getString(R.string.cancel));
        } else {
            dialog.setLeftButtonText(getString(R.string.dialog_btn_later));
        }
        dialog.setLeftTextColor(getResources().getColor(R.color.color_4A4A4A));
        dialog.setRightButtonText(getString(R.string.update));
        dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dialog.dismiss();
                // Either button records a per-device timestamp before closing.
                AppPreferences.recordTimestamp(device.getDeviceId());
            }

            @Override
            public void onRightButtonClick(View view) {
                dialog.dismiss();
                AppPreferences.recordTimestamp(device.getDeviceId());
                // 启动升级
                if (CollectionUtils.isNotEmptyCollection(upGrateInfo)) {
                    // The OTA request is built from the first entry only, with its uid used as
                    // both target and uid. The settings page then receives the whole list and the
                    // upgrade type.
                    DeviceNewVersionInfo info = new DeviceNewVersionInfo();
                    FirmwareUpGrateInfo upGrateInfo1 = upGrateInfo.get(0);
                    String uid = upGrateInfo1.getUid();
                    info.setTarget(uid);
                    info.setUid(uid);
                    info.setDescription(upGrateInfo1.getDescription());
                    OtaUpgradeManager.getInstance().startUpgrade(info);
                }

                // 启动设备设置页面
                openDeviceSetting(upgradeType, upGrateInfo);
            }
        });
        // Shown on the activity's fragment manager under a fixed tag.
        DialogHelper.showDialogSafely(getActivity().getSupportFragmentManager(), dialog, VERSION_UPDATE_TIP_TAG);
    }

    /**
     * Does nothing unless the server reports needUpgrade 1 and a device is set.
     */
    @Override
    public void onFirmwareList(int needUpgrade, List<FirmwareUpGrateInfo> info) {
        MyLogger.ylog().i("needUpgrade: " + needUpgrade + " ,firmwareUpdateInfos: " + info);
        MyLogger.ylog().i("onQueryFirmwareVersion device: " + device);
        // 不需要升级
        if (needUpgrade != 1 || device == null) {
            return;
        }
        // Once any entry reports force 1, the value stays 1. For example, flags 0, 1, 0 end as 1.
        // A forced upgrade is shown at once, and a normal one only after
        // DateTimeUtil.isOver24Hours allows it for this device.
        int forcedUpgrade = 0;
        for (FirmwareUpGrateInfo upGrateInfo : info) {
            if (forcedUpgrade != 1) {
                forcedUpgrade = upGrateInfo.isForce();
            }
        }

        // 需要升级
        if (forcedUpgrade == 1 || DateTimeUtil.isOver24Hours(device.getDeviceId())) {//超过24小时
            showUpgradeDialog(forcedUpgrade, info);
        } else {
            MyLogger.ylog().w("前后相差不差过24小时，不显示");
        }
    }

    /**
     * Only logs the count.
     */
    @Override
    public void showStateCount(int stateCount) {
        MyLogger.ylog().i("onRequestFail: " + stateCount);
    }

    /**
     * 检查是否支持远程相关
     */
    boolean checkRemoteSupport() {
        // A true return means the click was answered with a prompt, or the lock has no code, and
        // the caller must not send a command. If firmware needs an update and a newer version was
        // found, the upgrade prompt is shown once. If an update is needed but no newer version was
        // found, it returns false. Otherwise an unpaired lock gets the pairing prompt when none is
        // showing.
        if (FirmwareVersions.isUpdateNeeded(device) && needUpgrade) {
            if (upgradeDialog != null) {
                return true;
            }
            upgradeDialog = new CustomizeDialog(requireActivity());
            upgradeDialog.setOnCancelListener(dialog -> upgradeDialog = null);
            upgradeDialog.showTwoBtnCustomDialog2(StringUtils.getString(R.string.nosupport_remote_need_upgrade), true,
                    StringUtils.getString(R.string.cancel), StringUtils.getString(R.string.dialog_btn_ok), new OnBtnClickL[]{
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    upgradeDialog.dismiss();
                                    upgradeDialog = null;
                                }
                            }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            upgradeDialog.dismiss();
                            upgradeDialog = null;
                            // The OK button opens the device update screen with the cached hub
                            // version list.
                            Intent intent = new Intent(context, DeviceUpdateActivity.class);
                            intent.putExtra("versionKey", (Serializable) versionInfos);
                            startActivity(intent);
                        }
                    }});
            return true;
        } else if (FirmwareVersions.isUpdateNeeded(device)) {
            return false;
        }
        String lockCode = SmartLockCache.getInstance().getLockCode(device.getUid());
        MyLogger.ylog().i("onItemClick:2 -》 " + TextUtils.isEmpty(lockCode));
        //没配对过，并且没有在这里弹窗
        if (pairDialog == null && TextUtils.isEmpty(lockCode)) {
            showPairDialog();
            return true;
        } else {
            // An unpaired lock with the pairing prompt already open still returns true, and no
            // second dialog is created.
            return TextUtils.isEmpty(lockCode);
        }
    }

    /**
     * When the firmware needs an update, the card is held in its submitting state and a failure
     * toast is shown. The card is reset after 1000 ms. A true return stops the caller from
     * sending.
     */
    boolean checkControlFail() {
        if (FirmwareVersions.isUpdateNeeded(device)) {
            adapter.submitting = true;
            ToastUtil.showMessage(StringUtils.getString(R.string.control_fail_and_retry_tips));
            rvLockFunctions.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.submitting = false;
                    adapter.notifyItemChanged(0);
                }
            }, 1000);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Required by the firmware view contract. Errors are not acted on here.
     */
    @Override
    public void onError(int errorResult) {
    }

    /**
     * Required by the contract. Count changes are not shown on this page.
     */
    @Override
    public void onCountChanged(int count) {
    }
}
