/*
 * Tracks firmware upgrades of gateways (their software and mcu parts), Zigbee modules and
 * Bluetooth devices, and reports their progress to a single DeviceUpdateListener. startUpgrade
 * sends the request through a FirmwareUpdateRequest or a BlueDeviceUpgrader. Progress then comes
 * back through EventBus events, device property reports, load-server results and the StepListener
 * callbacks of each UpdateBean. Each running upgrade is an UpdateBean in updateBeans, found by
 * target (uid, or MAC/extAddr for types 15 and 16) and numeric type, and its latest percentage
 * sits in progressMap under "target:type". Both collections are shared by every handler. The
 * single instance comes from getInstance; init must receive a context before property reports can
 * arrive, and release undoes the EventBus and property-report registration.
 */
package com.zenlavex.homemate.device.hub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.device.hub.blue.BlueDeviceUpgrader;
import com.zenlavex.homemate.event.ObjectModelOtaUpgradeEvent;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.device.firmwareupdate.FirmwareUpdateRequest;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;

import app.callback.DeviceStatusListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays three listener roles: load-server listener (to recheck versions after gateway data
 * reloads), step listener of its UpdateBeans (done, timeout and progress), and device-status
 * listener for property reports. Every role ends up changing the same bean list and progress map
 * and notifying the same upgradeView.
 */
public class OtaUpgradeManager implements LoadServerListener, UpdateBean.StepListener, DeviceStatusListener {

    /**
     * OTA type string that getTypeCode maps to type 16, the Bluetooth path that startUpgrade hands
     * to BlueDeviceUpgrader.
     */
    public static final String BLUE_VERSION = "blueVersion";
    private static final int MAX_CONCURRENT_UPGRADES = 1000;
    private static final int INVALID_TYPE = -1;
    /**
     * Joins target and type in progress keys; refreshProgress splits on it to get the type back.
     */
    private static final String KEY_SEPARATOR = ":";
    private static final String OTA_UPGRADE_INFO_KEY = "OTA_upgradeInfo";
    private static final String PHYSICAL_FIRMWARE_VERSION_KEY = "PhysicalDevInfo_firmwareVersion";
    private static final String PHYSICAL_OTHER_VERSION_KEY = "PhysicalDevInfo_otherVersion";
    /**
     * Error reason in a WifiUpdateEvent that starts the local version check for a type 4 upgrade.
     */
    private static final String UPGRADE_READY = "upgrade ready";
    private static final String ZIGBEE_VERSION = "zigbeeVersion";
    /**
     * Message "what" posted by onTimeout; timeoutHandler ignores messages with any other value.
     */
    private static final int STEP_TIME_OUT_WHAT = 4;
    /**
     * 120 s step watchdog armed on most beans; each new progress report re-arms it.
     */
    private static final int TIMEOUT_MS = 120000;
    /**
     * Longer 200 s watchdog, used only for type 15 module progress in handleModuleProgress.
     */
    private static final int TIMEOUT_LONG_MS = 200000;
    private static final int TIMEOUT_SHORT_MS = 60000;
    private static final String DOWN_COMPLETE = "down complete";
    /**
     * Created lazily by getInstance; the constructor's EventBus and load-server registrations
     * happen once for the whole process.
     */
    private static OtaUpgradeManager instance;
    private final Context appContext;
    /**
     * Copy-on-write, so the for-each loops (onLoadServerFinish, getUpdateBeans, isUpdating) walk a
     * snapshot and completeUpdate can remove beans during them without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<UpdateBean> updateBeans = new CopyOnWriteArrayList<>();
    /**
     * Keyed "target:type", holding a percentage that is clamped to at most 100. Handlers may also
     * store -1 when a stage has no percentage; refreshProgress replays such values as they are.
     */
    private final HashMap<String, Integer> progressMap = new HashMap<>();
    /**
     * Anonymous subclass built in the constructor; its onUpgradeResult is where a server-side
     * request turns into a tracked UpdateBean.
     */
    private FirmwareUpdateRequest firmwareUpdater;
    private LoadServerManager loadServer;
    /**
     * Set by init and used only for property-report (un)registration; separate from appContext,
     * which is taken from the application at construction.
     */
    private Context context;
    private String logTag = "OTA Upgrade, ";
    private BlueDeviceUpgrader blueManager;
    /**
     * The single receiver of all progress, finish and error notifications; while it is null,
     * notifications are dropped but beans and progress are still kept.
     */
    private DeviceUpdateListener upgradeView;
    /**
     * Version info of the last object-model gateway upgrade started by startUpgrade; the "begin"
     * and "complete" object-model events read it to build beans and to check the Zigbee version.
     */
    private DeviceNewVersionInfo pendingVersionInfo;

    /**
     * Bound to the main looper, so timeout cleanup posted from onTimeout runs on the same thread
     * as the onEventMainThread handlers that touch the same list and map.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A step of an upgrade timed out
            super.handleMessage(msg);
            Object obj = msg.obj;
            int stepType = msg.arg1;
            // The instanceof test also rules out null, so the target used below is always a
            // String.
            if (msg.what == STEP_TIME_OUT_WHAT && obj != null && obj instanceof String) {
                String target = (String) obj;
                MyLogger.wulog().i("STEP_TIME_OUT_WHAT target=" + target + "type=" + stepType);
                // A module (type 15) timeout clears only that entry. Any other type also clears
                // the software (4) and mcu (7) entries of the same target. Example: a timeout for
                // type 21 on uid U removes the beans and progress for U:4, U:7 and U:21.
                if (stepType == 15) {
                    findUpdateBean(target, 15, true);
                    if (progressMap != null) {
                        progressMap.remove(buildProgressKey(target, 15));
                    }
                } else {
                    findUpdateBean(target, 4, true);
                    findUpdateBean(target, 7, true);
                    findUpdateBean(target, stepType, true);
                    if (progressMap != null) {
                        progressMap.remove(buildProgressKey(target, 4));
                        progressMap.remove(buildProgressKey(target, 7));
                        progressMap.remove(buildProgressKey(target, stepType));
                    }
                }

                // The listener hears of the timeout only when the type is known and the target is
                // non-empty; the code value it is given is fixed.
                boolean isNoteWarn = stepType != INVALID_TYPE && !StringUtil2.isEmpty(target);
                if (upgradeView != null && isNoteWarn) {
                    upgradeView.onIntValueChanged(target, stepType, 10322);
                }
            }
        }
    };

    /**
     * Private so that getInstance is the only way in. Registering with EventBus here is what lets
     * the onEventMainThread methods receive events, and the load-server callback drives
     * onLoadServerFinish.
     */
    private OtaUpgradeManager() {
        this.appContext = ViHomeApplication.getAppContext();
        EventBus.getDefault().register(this);
        loadServer = LoadServerManager.getInstance(appContext);
        loadServer.addCallback(this);

        firmwareUpdater = new FirmwareUpdateRequest() {

            @Override
            public void onUpgradeResult(int result, String uid, String extAddr, int type, String newVersion) {
                // Base handling runs first; only a zero result leads to a tracked upgrade, and
                // anything else goes to the listener as an error code.
                super.onUpgradeResult(result, uid, extAddr, type, newVersion);
                if (result == 0) {
                    // Devices that use the object-model protocol are tracked by
                    // onEventMainThread(ObjectModelOtaUpgradeEvent) instead, so no bean is created
                    // here for them.
                    if (ProductManager.isIdSupported(uid)) {
                        MyLogger.hzqLog().d(logTag + "\u652f\u6301\u65e0\u6a21\u578b\u534f\u8bae\u5347\u7ea7\u7684\u8bbe\u5907\u4e0d\u8d70\u6b64\u5904\u903b\u8f91,\u524d\u5f80 -> onEventMainThread(ObjectModelOtaUpgradeEvent objectModelEvent)");
                        return;
                    }

                    // Zigbee upgrades are tracked by extAddr, all others by uid
                    String target = extAddr;
                    boolean isNotify = false;
                    // Only non-module gateways can take the notify-only path, and only when their
                    // model is a family model or the 300/400 type.
                    if (type != 15) {
                        target = uid;
                        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
                        isNotify = gateway != null && (ProductManager.getInstance().isFamilyModel(gateway.getModel()) || ProductManager.getInstance().isType300Sub400Str(gateway.getModel()));
                    }

                    UpdateBean next = new UpdateBean();
                    next.setTarget(target);
                    next.setType(type);
                    next.setNewVersion(newVersion);
                    next.setUpdateStartTime(System.currentTimeMillis());

                    // On the notify-only path the bean is handed to onUpdateAvailable but never
                    // added to updateBeans, so isUpdating stays false until a progress event
                    // creates an entry.
                    if (isNotify) {
                        if (upgradeView != null) {
                            upgradeView.onUpdateAvailable(next);
                        }
                    } else {
                        // The new bean is tracked before the listener sees it, so a listener that
                        // calls getUpdateBeans or isUpdating already finds it.
                        updateBeans.add(next);

                        if (upgradeView != null) {
                            upgradeView.onUpdateFinished(next);
                        }
                    }
                } else {
                    // On failure the request result code itself is passed on, keyed by uid even
                    // for module upgrades.
                    if (upgradeView != null) {
                        upgradeView.onAttributeChanged(uid, type, result);
                    }
                }
            }
        };
    }

    /**
     * Returns true when the upgrade must not be sent right away: always for type 16, and for an
     * offline type 16 or type 132 device when a top activity exists to show a dialog. Only infos
     * with target type 0 are checked; every other case returns false so startUpgrade sends the
     * request.
     */
    private boolean showDeviceTipIfNeeded(final DeviceNewVersionInfo info) {
        if (info != null && info.getTargetType() == 0) {
            boolean isShowBind = false;
            if (info.getType() == 16) {
                MyLogger.wulog().i("\u84dd\u7259\u7cbe\u7075\u5f00\u5173\u63d0\u9192\u84dd\u7259\u9760\u8fd1");
                isShowBind = true;
            } else {
                // Only the first device matching uid and target is examined.
                List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtAddr(info.getUid(), info.getTarget(), true);
                if (CollectionUtils.isNotEmptyCollection(devices)) {
                    Device device = devices.get(0);
                    if (device != null) {
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                        // A device with no stored status is treated as offline (online 0).
                        int online = 0;
                        if (deviceStatus != null) {
                            online = deviceStatus.getOnline();
                        }
                        // Without a visible activity no dialog can be shown, so the tip is skipped
                        // and the request goes ahead.
                        final Context currentContext = ActivityStackManager.getInstance().getTopActivity();
                        if (device.getDeviceType() == 16 && online == 0 && currentContext != null) {
                            isShowBind = true;
                            // Models that have an image tip get a popup with a picture; other
                            // models get a plain one-button text dialog.
                            if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isImageTipModel(device.getModel())) {
                                ConfirmAndCancelPopup confirmAndCancelPopup = new ConfirmAndCancelPopup() {
                                    @Override
                                    public void confirm() {
                                        dismiss();
                                    }
                                };
                                confirmAndCancelPopup.showPopupWithImage(currentContext, currentContext.getResources().getString(R.string.warm_tips), null,
                                        currentContext.getResources().getString(R.string.know), null);
                            } else {
                                CustomizeDialog customizeDialog = new CustomizeDialog(currentContext);
                                customizeDialog.showSingleKnowBtnDialog(currentContext.getResources().getString(R.string.device_set_remote_bind_tips));
                            }
                        } else if (device.getDeviceType() == 132 && online == 0 && currentContext != null) {
                            isShowBind = true;
                            final CustomizeDialog customizeDialog = new CustomizeDialog(currentContext);
                            // For a type 132 device the upgrade request is deferred to the dialog
                            // button, and the user name and session are read when it is tapped
                            // rather than when the dialog opens.
                            customizeDialog.showSingleBtnDialog(currentContext.getResources().getString(R.string.wake_up_device), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    Context context = ViHomeApplication.getContext();
                                    String userName = UserAccountPreferences.getLastLoginUserName(context);
                                    String mainSessionId = SessionPrefs.getServerSessionId(context);
                                    // Sends the same classic request as startUpgrade's fallback
                                    // branch, using every field of the captured info.
                                    firmwareUpdater.requestUpgrade(userName,
                                            info.getUid(),
                                            info.getTarget(),
                                            info.getNewVersion(),
                                            info.getType(),
                                            info.getDownloadUrl(),
                                            info.getMd5(),
                                            info.getSize(),
                                            mainSessionId);
                                    customizeDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }
            if (isShowBind) {
                return true;
            }
        }
        return false;
    }

    /**
     * Progress path for lock-type devices, chosen in onEventMainThread(OtaProcessEvent). It
     * differs from handleDefaultProgress in two ways: stage 6 counts like stage 5, and in a
     * two-package upgrade mcu runs first (0-10, then 20) and software second (20-100). Stages 2
     * and 3 may hand control to the bean's countdown or local version check and return without
     * storing progress.
     */
    private void handleLockOtaProcess(OtaProcessEvent event, int type, UpdateBean updateBean) {
        int progress = -1;
        int stage = event.getStage();
        MyLogger.wulog().i("==============================p20LockOtaProcess stage: " + stage +
                " otatye: " + event.getType() +
                " progress: " + event.getProcess() +
                " type: " + type);
        // A failed stage drops progress and the bean (which also clears its timeout) and reports
        // the stage number to the listener.
        if (isFailedStage(stage)) {
            MyLogger.wulog().i("\u5347\u7ea7\u5931\u8d25stage=" + stage);
            if (type != INVALID_TYPE) {
                if (progressMap != null) {
                    progressMap.remove(buildProgressKey(event.getUid(), type));
                }
                findUpdateBean(event.getUid(), type, true);
                if (upgradeView != null) {
                    upgradeView.onIntValueChanged(event.getUid(), type, stage);
                }
            }
        } else {
            List<String> typeList = event.getTypeList();
            // With an empty type list nothing happens: no timeout, no progress.
            if (CollectionUtils.isNotEmptyCollection(typeList)) {
                // Re-arms the 120 s watchdog with this class as step listener, except at stage 3
                // of a multi-package upgrade, where the old timeout is cleared instead.
                if (needsNextStepTimeout(event)) {
                    updateBean.setIStepListener(this);
                    updateBean.startNextStepTimeOut(TIMEOUT_MS);
                } else {
                    updateBean.clearTimeOut();
                }
                if (typeList.size() == 1) { // single package upgrade
                    progress = event.getProcess();
                    String otaType = event.getType();
                    switch (otaType) {
                        case "softwareVersion":
                            // Example: stage 5 with process 80 shows 40.
                            if (stage == 5 || stage == 6) { // download and update share 0-100
                                progress = progress / 2;
                            } else if (stage == 2) {
                                updateBean.startCountDown(event);
                                return;
                            } else if (stage == 3) {
                                updateBean.startCountDown(event);
                                updateBean.startJudgeLocalVersion();
                                return;
                            } else {
                                progress = -1;
                            }
                            break;
                        case "mcuVersion":
                            // Stages 1, 5 and 6 pass the raw percentage through; stage 3 hands
                            // over to the local version check; every other stage yields -1.
                            if (stage != 5 && stage != 6 && stage != 1) {
                                if (stage == 3) {
                                    updateBean.startJudgeLocalVersion();
                                    return;
                                }
                                progress = -1;
                            }
                            break;
                        default:
                            progress = -1;
                            break;
                    }
                } else {
                    progress = event.getProcess(); // multiple package upgrade
                    String otaType = event.getType();
                    switch (otaType) {
                        case "mcuVersion":
                            if (stage == 5 || stage == 6) {
                                // The mcu part fills 0-10 only: process 70 gives 7.
                                progress = progress / 10;
                            } else if (stage == 2) {
                                updateBean.startCountDown(event);
                                return;
                            } else if (stage == 3) {
                                // At stage 3 the mcu part is done; progress jumps to 20 and a
                                // fresh watchdog covers the wait for the software part.
                                updateBean.setIStepListener(this);
                                updateBean.startNextStepTimeOut(TIMEOUT_MS);
                                progress = 20;
                            } else {
                                progress = -1;
                            }
                            break;
                        case "softwareVersion":
                            // Once software events arrive, the mcu (type 7) bean and its progress
                            // are discarded for this uid.
                            findUpdateBean(event.getUid(), 7, true);
                            if (progressMap != null) {
                                progressMap.remove(buildProgressKey(event.getUid(), 7));
                            }
                            if (stage == 5 || stage == 1 || stage == 6) {
                                int rawProgress = progress;
                                // Maps 0-100 onto 20-100: process 50 gives 20 + 40 = 60, and
                                // process 100 gives 100.
                                progress = (int) (20 + 0.8f * rawProgress);
                                MyLogger.wulog().i("otaProcess=" + progress);
                            } else if (stage == 2) {
                                // Both stage 2 and stage 3 stop the countdown, start the local
                                // version check and show 100 while waiting for it.
                                updateBean.stopCountDown();
                                updateBean.startJudgeLocalVersion();
                                progress = 100;
                            } else if (stage == 3) {
                                updateBean.stopCountDown();
                                updateBean.startJudgeLocalVersion();
                                progress = 100;
                            } else {
                                progress = -1;
                            }
                            break;
                        default:
                            progress = -1;
                            break;
                    }
                }

                // Events of unknown type only affect timeouts. A -1 is still stored in progressMap
                // but is not sent to the listener.
                if (type != INVALID_TYPE) {
                    if (progress > 100) {
                        progress = 100;
                    }
                    if (progressMap != null) {
                        progressMap.put(buildProgressKey(event.getUid(), type), progress);
                    }
                    if (upgradeView != null && progress >= 0) {
                        MyLogger.wulog().i("==============================deviceUpdateView");
                        upgradeView.onSensorValueChanged(event.getUid(), type, progress);
                    }
                }
            }
        }
    }

    /**
     * Marks the bean new, drops its cached update info so the update offer is not shown again,
     * notifies the listener with it, and only then removes the tracked bean and progress for that
     * target and type.
     */
    private void completeUpdate(UpdateBean next) {
        int type = next.getType();
        MyLogger.wulog().i("next.setNew(true)");
        next.setNew(true);

        DeviceVersionCache.getInstance().removeInfo(next.getTarget(), next.getType());


        if (upgradeView != null) {
            upgradeView.onUpdateFinished(next);
        }
        // Removal goes through findUpdateBean, which also clears that bean's timeout so a late
        // watchdog cannot report a failure after success.
        findUpdateBean(next.getTarget(), type, true);
        if (progressMap != null) {
            progressMap.remove(buildProgressKey(next.getTarget(), type));
        }
    }

    /**
     * Progress path for Zigbee modules (15) and Bluetooth devices (16), keyed by MAC. Failed
     * stages clear the entry; stage 1 reports a percentage, 14 a version-check text, 3 completion,
     * 15 removal with onStatusChanged, and any other stage is passed on as a number.
     */
    private void handleModuleProgress(OtaProcessEvent event, int type, UpdateBean updateBean) {
        int progress;
        int stage = event.getStage();
        if (isFailedStage(stage)) {
            MyLogger.wulog().i("\u5347\u7ea7\u5931\u8d25stage=" + stage);
            if (type != INVALID_TYPE) {
                if (progressMap != null) {
                    progressMap.remove(buildProgressKey(event.getMac(), type));
                }
                findUpdateBean(event.getMac(), type, true);
                if (upgradeView != null) {
                    upgradeView.onIntValueChanged(event.getMac(), type, stage);
                }
            }
        } else {
            if (type != INVALID_TYPE) {
                // Each non-failed Zigbee event re-arms the 200 s watchdog; Bluetooth events
                // instead store a step text, and stage 11 resets the start time.
                if (type == 15) {
                    updateBean.setIStepListener(this);
                    updateBean.startNextStepTimeOut(TIMEOUT_LONG_MS);
                } else if (type == 16) {
                    String updateInfo = HubUpdateStatusText.getUpdateStatusText(stage);
                    MyLogger.wulog().i("updateInfo=" + updateInfo);
                    updateBean.setUpdateStep(updateInfo);

                    if (stage == 11) {
                        updateBean.setUpdateStartTime(System.currentTimeMillis());
                    }
                }
                // The percentage is stored for every non-failed stage, even though only stage 1
                // forwards it to the listener.
                progress = event.getProcess();
                if (progress > 100) {
                    progress = 100;
                }
                if (progressMap != null) {
                    progressMap.put(buildProgressKey(event.getMac(), type), progress);
                }

                if (stage == 1) {
                    if (upgradeView != null && progress >= 0) {
                        upgradeView.onSensorValueChanged(event.getMac(), type, progress);
                    }
                } else if (stage == 14) {
                    // version check: reported process is offset by 100
                    String updateInfo = String.format(ResourceUtil.getString(R.string.version_checking), event.getProcess() - 100);
                    if (upgradeView != null) {
                        upgradeView.onStringValueChanged(event.getMac(), type, updateInfo);
                    }
                } else if (stage == 3) {
                    MyLogger.wulog().i("zigbee\u5347\u7ea7\u6210\u529f");
                    // Completion removes the bean and its progress, so a later refreshProgress no
                    // longer replays it.
                    completeUpdate(updateBean);
                } else if (stage == 15) {
                    if (progressMap != null) {
                        progressMap.remove(buildProgressKey(event.getMac(), type));
                    }
                    findUpdateBean(event.getMac(), type, true);
                    if (upgradeView != null) {
                        // Stage 15 clears the entry like a failure but reports it through
                        // onStatusChanged instead of a numeric code.
                        upgradeView.onStatusChanged(event.getMac(), type);
                    }
                } else {
                    if (upgradeView != null) {
                        upgradeView.onIntValueChanged(event.getMac(), type, stage);
                    }
                }

            }
        }
    }

    /**
     * Progress path for ordinary gateways. Only stage 5 counts as download progress, and in a
     * two-package upgrade software runs first (0-10, then 20 at stage 3) and mcu second (20-100),
     * the reverse of handleLockOtaProcess.
     */
    private void handleDefaultProgress(OtaProcessEvent event, int type, UpdateBean updateBean) {
        int progress;
        int stage = event.getStage();
        if (isFailedStage(stage)) {
            MyLogger.wulog().i("\u5347\u7ea7\u5931\u8d25stage=" + stage);
            if (type != INVALID_TYPE) {
                if (progressMap != null) {
                    progressMap.remove(buildProgressKey(event.getUid(), type));
                }
                findUpdateBean(event.getUid(), type, true);
                if (upgradeView != null) {
                    upgradeView.onIntValueChanged(event.getUid(), type, stage);
                }
            }
        } else {
            List<String> typeList = event.getTypeList();
            if (CollectionUtils.isNotEmptyCollection(typeList)) {
                // Same watchdog rule as the lock path: re-armed except at stage 3 of a
                // multi-package upgrade.
                if (needsNextStepTimeout(event)) {
                    updateBean.setIStepListener(this);
                    updateBean.startNextStepTimeOut(TIMEOUT_MS);
                } else {
                    updateBean.clearTimeOut();
                }
                if (typeList.size() == 1) { // single package upgrade
                    progress = event.getProcess();
                    String otaType = event.getType();
                    switch (otaType) {
                        case "softwareVersion":
                            if (stage == 5) { // download and update share 0-100
                                progress = progress / 2;
                            } else if (stage == 2) {
                                updateBean.startCountDown(event);
                                return;
                            } else if (stage == 3) {
                                updateBean.startCountDown(event);
                                updateBean.startJudgeLocalVersion();
                                return;
                            } else {
                                progress = -1;
                            }
                            break;
                        case "mcuVersion":
                            // Stages 1 and 5 keep the raw percentage; stage 3 starts the local
                            // version check and returns; every other stage yields -1.
                            if (stage != 5 && stage != 1) {
                                if (stage == 3) {
                                    updateBean.startJudgeLocalVersion();
                                    return;
                                }
                                progress = -1;
                            }
                            break;
                        default:
                            progress = -1;
                            break;
                    }
                } else {
                    progress = event.getProcess(); // multiple package upgrade
                    String otaType = event.getType();
                    switch (otaType) {
                        case "mcuVersion":
                            // Mcu events mean the software part has finished, so the software
                            // (type 4) bean and its progress are dropped, which also clears that
                            // bean's timeout.
                            findUpdateBean(event.getUid(), 4, true);
                            if (progressMap != null) {
                                progressMap.remove(buildProgressKey(event.getUid(), 4));
                            }
                            if (stage == 5 || stage == 1) {
                                // Example: process 25 shows 20 + 20 = 40.
                                progress = (int) (20 + 0.8f * progress); // mcu takes 20-100
                                MyLogger.wulog().i("otaProcess=" + progress);
                            } else if (stage == 2) {
                                updateBean.startJudgeLocalVersion();
                                progress = 100;
                            } else if (stage == 3) {
                                updateBean.startJudgeLocalVersion();
                                progress = 100;
                            } else {
                                progress = -1;
                            }
                            break;
                        case "softwareVersion":
                            if (stage == 5) {
                                // Software fills 0-10 only: process 70 shows 7.
                                progress = progress / 10;
                            } else if (stage == 2) {
                                updateBean.startCountDown(event);
                                return;
                            } else if (stage == 3) {
                                // At stage 3 the software part ends, the countdown stops and
                                // progress holds at 20 until mcu events arrive.
                                updateBean.stopCountDown();
                                progress = 20;
                            } else {
                                progress = -1;
                            }
                            break;
                        default:
                            progress = -1;
                            break;
                    }
                }

                // Clamped to 100 and stored even when it is -1; only non-negative values reach the
                // listener.
                if (type != INVALID_TYPE) {
                    if (progress > 100) {
                        progress = 100;
                    }
                    if (progressMap != null) {
                        progressMap.put(buildProgressKey(event.getUid(), type), progress);
                    }
                    if (upgradeView != null && progress >= 0) {
                        upgradeView.onSensorValueChanged(event.getUid(), type, progress);
                    }
                }
            }
        }
    }

    /**
     * Maps an OTA type string to its numeric type; unknown strings give INVALID_TYPE. The value
     * must be non-null, since equals is called on it.
     */
    private int getTypeCode(String value) {
        if (value.equals("softwareVersion")) {
            return 4;
        } else if (value.equals("mcuVersion")) {
            return 7;
        } else if (value.equals(ZIGBEE_VERSION)) {
            return 15;
        } else if (value.equals(BLUE_VERSION)) {
            return 16;
        } else {
            return INVALID_TYPE;
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static OtaUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (OtaUpgradeManager.class) {
                if (instance == null) {
                    instance = new OtaUpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception from unregistering is logged and swallowed, so callers never see a failure
     * here.
     */
    public void release() {
        try {
            EventBus.getDefault().unregister(this);
            unregisterPropertyReport();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Example: uid "abc" and type 7 give "abc:7".
     */
    private String buildProgressKey(String uid, int type) {
        return uid + KEY_SEPARATOR + type;
    }

    /**
     * Must run with a non-null context before property reports reach onDeviceStatusChange; the
     * same context is later used by unregisterPropertyReport.
     */
    public void init(Context context) {
        this.context = context;
        if (context != null) {
            DeviceStatusManager.getInstance(context).registerNewPropertyReport2(this);
        }
    }

    /**
     * Replaces the one listener; a Bluetooth upgrader created earlier is also asked to reset its
     * failed devices.
     */
    public void setUpgradeView(DeviceUpdateListener upgradeView) {
        this.upgradeView = upgradeView;
        if (blueManager != null) {
            blueManager.resetFailedDevices();
        }
    }

    /**
     * Replays stored progress to the listener for every key that contains uid, parsing the type
     * from the part after the separator. Matching is by substring, so uid "abc" also replays
     * "xabc:4". A key whose type part is not a number is skipped.
     */
    public void refreshProgress(String uid) {
        if (progressMap != null) {
            Set<String> keySet = progressMap.keySet();
            if (CollectionUtils.isNotEmptyCollection(keySet)) {
                for (String key : keySet) {
                    try {
                        if (key.contains(uid) && key.contains(KEY_SEPARATOR)) {
                            String[] split = key.split(KEY_SEPARATOR);
                            int type = Integer.parseInt(split[1]); // key is "target:type"
                            // The stored Integer is unboxed here; it may be -1, which is forwarded
                            // unchanged.
                            int progress = progressMap.get(key);
                            if (upgradeView != null) {
                                upgradeView.onSensorValueChanged(uid, type, progress);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Finds the version currently installed, to be compared later. The third argument is the OTA
     * type string, not a version. Types 15 and 16 read the first matching device, type 21 the
     * gateway software version, and other types pick software or system version by that string.
     * Returns an empty string when nothing is found.
     */
    private String queryOldVersion(String uid, String mac, String newV, int type) {
        String oldV = "";
        if (type == 15 || type == 16) {
            List<Device> list = DeviceDao2.getInstance().queryByUidAndExtAddr(uid, mac, true);
            if (CollectionUtils.isNotEmptyCollection(list)) {
                Device device = list.get(0);
                oldV = device.getVersion();
            }
        } else if (type == 21) {
            Gateway gateway = GatewayDao.getInstance().getByUid(uid);
            if (gateway != null) {
                oldV = gateway.getSoftwareVersion();
            }

        } else {
            Gateway gateway = GatewayDao.getInstance().getByUid(uid);
            // For types other than 15, 16 and 21 the string must be non-null; the type 21 call in
            // onDeviceStatusChange passes null safely because its branch never reads it.
            if (newV.equals("softwareVersion")) {
                if (gateway != null) {
                    oldV = gateway.getSoftwareVersion();
                }
            } else if (newV.equals("mcuVersion")) {
                if (gateway != null) {
                    oldV = gateway.getSystemVersion();
                }
            }
        }
        MyLogger.wulog().i("oldVersion=" + oldV);
        return oldV;
    }

    /**
     * Linear scan returning the first bean with this target whose type matches, where INVALID_TYPE
     * matches any type; null when none match. Removing clears the bean's timeout. The index loop
     * is safe because it returns right after the single removal.
     */
    private UpdateBean findUpdateBean(String target, int type, boolean isRemove) {
        MyLogger.hzqLog().i("getUpdateBean-> target: " + target + ", type: " + type + ", isRemove: " + isRemove);
        if (CollectionUtils.isNotEmptyCollection(updateBeans)) {
            int size = updateBeans.size();
            for (int i = 0; i < size; i++) {
                UpdateBean next = updateBeans.get(i);
                MyLogger.hzqLog().i("getUpdateBean-> next target: " + target + ", next: " + next + ", isRemove: " + isRemove);
                String nextTarget = next.getTarget();
                if (nextTarget != null && nextTarget.equals(target)) {
                    if (type == INVALID_TYPE || type == next.getType()) {
                        if (isRemove) {
                            UpdateBean remove = updateBeans.remove(i);
                            MyLogger.hzqLog().i("getUpdateBean-> size=" + updateBeans.size());
                            remove.clearTimeOut();
                            return remove;
                        } else {
                            return next;
                        }
                    } else {
                        MyLogger.hzqLog().i("getUpdateBean-> target \u5339\u914d\uff0c\u4f46\u662ftype\u4e0d\u5339\u914d, type: " + type + "next type: " + next.getType());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null event gives false. An empty or single-package type list always needs the watchdog; a
     * multi-package upgrade needs it at every stage except 3. Example: types [softwareVersion,
     * mcuVersion] at stage 3 give false, so the timeout is cleared.
     */
    private boolean needsNextStepTimeout(OtaProcessEvent event) {
        if (event != null) {
            int stage = event.getStage();
            List<String> typeList = event.getTypeList();
            if (CollectionUtils.isEmptyCollection(typeList) || typeList.size() <= 1) {
                return true;
            } else {
                return stage != 3;
            }
        }
        return false;
    }

    /**
     * Stages that every progress handler treats as failure: 4, 7, 8, 9 and 12.
     */
    private boolean isFailedStage(int stage) {
        return stage == 4 || stage == 12 || stage == 7 || stage == 8 || stage == 9;
    }

    /**
     * Judges a gateway upgrade by the version now stored for the bean's target uid. Types 0, 4, 5,
     * 21 and 25 read the software version, types 2, 6 and 7 the system version, and any other type
     * compares against "". With a known new version it succeeds on equality; otherwise it succeeds
     * when the version has changed from the old one. Targets that are not gateway uids always give
     * false.
     */
    public static boolean isUpdateSuccess(UpdateBean updateBean) {
        Gateway gateway = GatewayDao.getInstance().getByUid(updateBean.getTarget());
        if (gateway != null) {
            String currentVersion;
            int type = updateBean.getType();
            if (type == 4 || type == 5 || type == 0) {
                currentVersion = gateway.getSoftwareVersion();
            } else if (type == 6 || type == 2) {
                currentVersion = gateway.getSystemVersion();
            } else if (type == 21 || type == 25) {
                currentVersion = gateway.getSoftwareVersion();
            } else if (type == 7) {
                currentVersion = gateway.getSystemVersion();
            } else {
                currentVersion = "";
            }
            MyLogger.hzqLog().d("isUpdateSuccess-> UpdateBean=" + updateBean.toString());
            String target = updateBean.getNewVersion();
            String oldV = updateBean.getOldVersion();
            MyLogger.hzqLog().d("isUpdateSuccess-> newVersion: " + target + ", oldVersion: " + oldV);
            // A leading V or v is ignored on both sides: current "V1.2.3" and new "1.2.3" count as
            // a match.
            if (!TextUtils.isEmpty(currentVersion)) {
                if (currentVersion.startsWith("V") || currentVersion.startsWith("v")) {
                    currentVersion = currentVersion.substring(1);
                }
            }
            if (!StringUtil2.isEmpty(target)) {
                if (target.startsWith("V") || target.startsWith("v")) {
                    target = target.substring(1);
                }
                if (currentVersion != null && currentVersion.equals(target)) {
                    return true;
                }
            } else if (!StringUtil2.isEmpty(oldV)) {
                if (oldV.startsWith("V") || oldV.startsWith("v")) {
                    oldV = oldV.substring(1);
                }
                if (currentVersion != null && !currentVersion.equals(oldV)) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the stored version of the bean's device, found by deviceId, with newVersion,
     * ignoring a leading v or V. Both newVersion and the stored device version must be non-null,
     * since startsWith is called on them first.
     */
    public static boolean isDeviceVersionMatch(UpdateBean updateBean, String newVersion) {
        if (newVersion.startsWith("v") || newVersion.startsWith("V")) {
            newVersion = newVersion.substring(1);
        }
        Device device = DeviceDao2.getInstance().findByDeviceId(updateBean.getDeviceId());
        if (device != null) {
            String currentVersion = device.getVersion();
            if (currentVersion.startsWith("v") || currentVersion.startsWith("V")) {
                currentVersion = currentVersion.substring(1);
            }
            MyLogger.wulog().i("newVersion=" + newVersion + " currentVersion=" + currentVersion);
            if (newVersion != null && currentVersion != null && newVersion.equals(currentVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats the offline type 16 check of showDeviceTipIfNeeded without showing anything, so
     * startUpgrade can return true only in that case after a tip was shown.
     */
    private boolean needsRemoteBindTip(final DeviceNewVersionInfo info) {
        if (info != null && info.getTargetType() == 0) {
            List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtAddr(info.getUid(), info.getTarget(), true);
            if (CollectionUtils.isNotEmptyCollection(devices)) {
                Device device = devices.get(0);
                if (device != null) {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                    int online = 0;
                    if (deviceStatus != null) {
                        online = deviceStatus.getOnline();
                    }
                    final Activity currentContext = ActivityStackManager.getInstance().getTopActivity();
                    if (device.getDeviceType() == 16 && online == 0 && currentContext != null) {
                        return true;
                    }
                    device.getDeviceType();
                }
            }
        }
        return false;

    }

    /**
     * Starts an upgrade and returns false only on the Bluetooth path or when a tip was shown for a
     * device that does not need the remote-bind tip. Every request that is actually sent returns
     * true, including the case where no Zigbee device can be found and nothing is sent.
     */
    public boolean startUpgrade(DeviceNewVersionInfo info) {
        if (info.getType() == 16) {
            // Bluetooth devices are upgraded locally, not through the server
            FragmentActivity currentActivity = (FragmentActivity) ActivityStackManager.getInstance().getTopActivity();
            // One Bluetooth upgrader is kept and reused, so stopBlueUpgrade and setUpgradeView
            // reach the same instance.
            if (blueManager == null) {
                blueManager = new BlueDeviceUpgrader();
            }
            blueManager.startUpgrade(currentActivity, info);
            return false;
        } else if (firmwareUpdater != null) {

            // Requests go out only when no tip was shown; a dialog path either cancels the request
            // or sends it from its own button.
            if (!showDeviceTipIfNeeded(info)) {
                Context context = ViHomeApplication.getContext();
                String userName = UserAccountPreferences.getLastLoginUserName(context);
                String mainSessionId = SessionPrefs.getServerSessionId(context);

                // Gateways with an object model are upgraded by device type and sub type
                Gateway gateway = GatewayDao.getInstance().getByUid(info.getUid());
                // The model predicates are tried in order and the first match picks the device
                // type and sub type. Supported models matching none of them fall back to 504 with
                // sub type 0.
                if (gateway != null && (!TextUtils.isEmpty(gateway.getModel())) && ProductManager.isGatewayModelSupported(gateway)) {
                    int deviceType = INVALID_TYPE;
                    int subType = INVALID_TYPE;
                    String model = gateway.getModel();
                    if (ProductManager.getInstance().isType520Flag456(model)) {
                        deviceType = 520;
                        subType = 0;
                    } else if (ProductManager.getInstance().isSpecialModel505(model)) {
                        deviceType = 505;
                        subType = 434;
                    } else if (ProductManager.getInstance().isModel503Sub1068(model)) {
                        subType = 1068;
                        deviceType = 503;
                    } else if (ProductManager.getInstance().isType505Flag453(model)) {
                        deviceType = 505;
                        subType = 453;
                    } else if (ProductManager.getInstance().isType503Sub439Str(model)) {
                        subType = 439;
                        deviceType = 503;
                    } else if (ProductManager.getInstance().isType503Sub435Str(model)) {
                        subType = 435;
                        deviceType = 503;
                    } else if (ProductManager.getInstance().isType522Sub462Str(model)) {
                        deviceType = 522;
                        subType = 462;
                    } else if (ProductManager.getInstance().isType522Sub463Str(model)) {
                        deviceType = 522;
                        subType = 463;
                    } else if (ProductManager.getInstance().is20000007d4(model)) {
                        deviceType = 518;
                        subType = 1018;
                    } else if (ProductManager.getInstance().is2000000031(model) || ProductManager.getInstance().is2000000031(model)) {
                        deviceType = 518;
                        subType = 1040;
                    } else if (ProductManager.getInstance().isFlag1088Gateway(gateway.getUid())) {
                        // Looks for the type 590 device with this extAddr in the current family,
                        // falling back to the first device with that extAddr. With none found, it
                        // returns true without sending anything.
                        Device flagZigbeeDevice = DeviceDao2.getInstance().findByExtAddrTypeFamily(info.getTarget(), 590, FamilyHelper.getCurrentFamilyId());
                        if (flagZigbeeDevice == null) {
                            List<Device> deviceList = DeviceDao2.getInstance().queryByExtAddrAndFamily(info.getTarget(), FamilyHelper.getCurrentFamilyId());
                            if (deviceList != null && deviceList.size() > 0) {
                                flagZigbeeDevice = deviceList.get(0);
                            }
                        }

                        if (flagZigbeeDevice == null) {
                            return true;
                        }
                        // Stored before the request so that the "begin" and "complete"
                        // object-model events can build beans and check versions against it.
                        this.pendingVersionInfo = info;
                        firmwareUpdater.upgradeDeviceWithDevice(userName, info, flagZigbeeDevice);
                        return true;
                    } else {
                        deviceType = 504;
                        subType = 0;
                    }
                    this.pendingVersionInfo = info;
                    firmwareUpdater.upgradeDevice(userName, info, deviceType, subType);
                } else {
                    // Gateways without a supported model use the classic request carrying download
                    // URL, MD5, size and session id; its result arrives in firmwareUpdater's
                    // onUpgradeResult.
                    firmwareUpdater.requestUpgrade(userName,
                            info.getUid(),
                            info.getTarget(),
                            info.getNewVersion(),
                            info.getType(),
                            info.getDownloadUrl(),
                            info.getMd5(),
                            info.getSize(),
                            mainSessionId);
                }

                return true;
            } else {
                return needsRemoteBindTip(info);
            }
        }
        return true;
    }

    /**
     * Uses the context stored by init; without init there is nothing to unregister and the call
     * does nothing.
     */
    public void unregisterPropertyReport() {
        if (context != null) {
            MyLogger.hzqLog().d(logTag + "Oat thing object device, unregisterNewPropertyReport. ");
            DeviceStatusManager.getInstance(context).unregisterNewPropertyReport(this);
        }
    }

    @Override
    public void onUpdateDone(UpdateBean updateBean) {
        // A bean that has confirmed its own success is completed exactly like an event-driven
        // success.
        completeUpdate(updateBean);
    }

    @Override
    public void onTimeout(String target, int type) {
        // Timeouts are posted to the main-looper handler instead of being handled inline, so
        // cleanup runs on the main thread.
        Message message = new Message();
        message.what = STEP_TIME_OUT_WHAT;
        message.obj = target;
        message.arg1 = type;
        timeoutHandler.sendMessage(message);
    }

    @Override
    public void onProcessChanged(String uid, int type, int progress) {
        // Progress that a bean reports itself is stored and forwarded like event progress, without
        // clamping.
        if (progressMap != null) {
            progressMap.put(buildProgressKey(uid, type), progress);
        }
        if (upgradeView != null) {
            upgradeView.onSensorValueChanged(uid, type, progress);
        }

    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (device == null) {
            MyLogger.hzqLog().d(logTag + "Oat thing object device, device is null. ");
            return;
        }
        boolean isO8423 = ProductManager.getInstance().isO8OrQ8(device);
        boolean isO8Z1 = ProductManager.getInstance().isType518Sub1018(device);
        if (isO8423 || ProductManager.isControllable(device)) {

            // Properties must contain OTA_upgradeInfo, PhysicalDevInfo_firmwareVersion or PhysicalDevInfo_otherVersion
            JSONArray upgradeInfo = null;
            String firmwareVersion = null;
            JSONArray otherVersion = null;

            JSONObject object = payloadData == null ? null : payloadData.getPayloadJSON();
            if (null == object) {
                MyLogger.hzqLog().d(logTag + "Oat thing object device, " + " properties data is null");
                return;
            }

            if (object.has("OTA")) {
                JSONObject jsonObject = object.optJSONObject("OTA");
                if (null != jsonObject) {
                    if (jsonObject.has("upgradeInfo")) {
                        upgradeInfo = jsonObject.optJSONArray("upgradeInfo");
                    }
                }
            }
            if (object.has("PhysicalDevInfo")) {
                JSONObject jsonObject = object.optJSONObject("PhysicalDevInfo");
                if (null != jsonObject) {
                    if (jsonObject.has("firmwareVersion")) {
                        firmwareVersion = jsonObject.optString("firmwareVersion");
                    }
                    if (jsonObject.has("otherVersion")) {
                        otherVersion = jsonObject.optJSONArray("otherVersion");
                    }
                }
            }
            // A report with none of the three fields is ignored.
            if (upgradeInfo == null && firmwareVersion == null && otherVersion == null) {
                MyLogger.hzqLog().d(logTag + "Oat thing object device,  properties data is not compliant");
                return;
            }
            MyLogger.hzqLog().d(logTag + "Oat thing object device, properties data is compliant, properties: " + object);

            if (upgradeInfo != null) {
                // Entries without an upgradeProgress object are skipped; step is read with optInt,
                // so a missing step counts as 0.
                for (int i = 0; i < upgradeInfo.length(); i++) {
                    JSONObject jsonObject = upgradeInfo.optJSONObject(i);
                    if (jsonObject != null) {
                        JSONObject progress = jsonObject.optJSONObject("upgradeProgress");
                        if (progress == null) {
                            continue;
                        }
                        int value = progress.optInt("step");
                        String desc = progress.optString("desc");
                        String module = jsonObject.optString("module");
                        String currentVersion = jsonObject.optString("currentVersion");
                        String upgradeStatus = jsonObject.optString("upgradeStatus");
                        MyLogger.hzqLog().d(logTag + String.format("Oat thing object device, progress\uff1a %d, desc: %s, module: %s, currentVersion: %s, upgradeStatus: %s", value, desc, module, currentVersion, upgradeStatus));

                        int type;
                        // O8/Q8 devices always use type 21 and type 518/1018 devices type 25;
                        // other devices derive the type from the module name, mcu before zigbee,
                        // defaulting to 4.
                        if (isO8423) {
                            type = 21;
                        } else if (isO8Z1) {
                            type = 25;
                        } else {
                            if (module.contains("mcu")) {
                                type = 7;
                            } else if (module.contains("zigbee")) {
                                type = 15;
                            } else {
                                type = 4;
                            }
                        }

                        // Reuses or creates the bean. Each report resets its start time and
                        // re-arms the 120 s watchdog, so a silent device times out 120 s after its
                        // last report.
                        UpdateBean updateBean = findUpdateBean(type == 15 ? device.getExtAddr() : device.getUid(), type, false);
                        if (updateBean == null) {
                            updateBean = new UpdateBean();
                            updateBean.setTarget(type == 15 ? device.getExtAddr() : device.getUid());
                            updateBean.setType(type);
                            updateBeans.add(updateBean);
                        }
                        updateBean.setUpdateStartTime(System.currentTimeMillis());
                        updateBean.setIStepListener(this);
                        updateBean.startNextStepTimeOut(TIMEOUT_MS);
                        // When no new version is known yet, it is taken from the cached update
                        // info for this uid and type, if present.
                        if (StringUtil2.isEmpty(updateBean.getNewVersion())) {
                            DeviceNewVersionInfo info = DeviceVersionCache.getInstance().findInfo(device.getUid(), type);
                            if (info != null) {
                                updateBean.setNewVersion(info.getNewVersion());
                            }
                        }

                        // The old version is captured only once. Type 21 reads the gateway
                        // software version; other types take the module's reported current version
                        // when it is non-empty.
                        if (TextUtils.isEmpty(updateBean.getOldVersion())) {
                            if (type == 21) {
                                updateBean.setOldVersion(queryOldVersion(device.getUid(), null, null, type));
                            } else if (!StringUtil2.isEmpty(currentVersion)) {
                                updateBean.setOldVersion(currentVersion);
                            }
                        }

                        // Progress is stored under uid:7 whatever the computed type, so
                        // refreshProgress(uid) replays it as type 7.
                        String progressKey = buildProgressKey(device.getUid(), 7);
                        MyLogger.hzqLog().d(logTag + "Oat thing object device, progressMapKey: " + progressKey);
                        if (progressMap != null) {
                            progressMap.put(progressKey, value);
                        }

                        if (upgradeView != null && value >= 0) {
                            // Step 100 is shown as 99, so the bar only completes after the local
                            // version check confirms the upgrade; negative steps are not shown.
                            upgradeView.onSensorValueChanged(type == 15 ? device.getExtAddr() : device.getUid(), type, value == 100 ? 99.0F : value);

                            // On step 100 the local version is checked to confirm the upgrade
                            if (value == 100) {
                                MyLogger.wulog().i("\u542f\u52a8\u5224\u65ad\u672c\u5730\u6570\u636e\u7248\u672c\u53f7");
                                updateBean.stopCountDown();
                                updateBean.startJudgeLocalVersion();
                            }
                        }

                    }
                }
            } else {
                if (firmwareVersion != null) {
                    // A software bean completes when the reported firmware version differs from
                    // the recorded old version; example: old "1.0.0", report "1.0.1". An equal or
                    // unknown version counts as failure code 8 and drops the bean.
                    UpdateBean updateBean = findUpdateBean(device.getUid(), 4, false);
                    if (updateBean != null) {
                        if (!TextUtils.isEmpty(firmwareVersion) && !TextUtils.isEmpty(updateBean.getOldVersion()) && !updateBean.getOldVersion().equals(firmwareVersion)) {
                            completeUpdate(updateBean);
                        } else {
                            if (progressMap != null) {
                                progressMap.remove(buildProgressKey(device.getUid(), 7));
                            }
                            findUpdateBean(device.getUid(), 4, true);
                            if (upgradeView != null) {
                                upgradeView.onIntValueChanged(device.getUid(), 4, 8);
                            }
                            updateBean.clearTimeOut();
                        }
                    }
                } else if (otherVersion != null) {
                    // The bean is looked up once before the loop, so every entry is judged against
                    // it even after an earlier entry removed it from the list. Only an entry named
                    // "mcu" with a version different from the old one completes it; any other
                    // entry takes the failure branch.
                    UpdateBean updateBean = findUpdateBean(device.getUid(), 7, false);
                    for (int i = 0; i < otherVersion.length(); i++) {
                        JSONObject jsonObject = otherVersion.optJSONObject(i);
                        if (jsonObject != null) {
                            String upgradeVersion = jsonObject.optString("versionContent");
                            String upgradeType = jsonObject.optString("versionName");
                            MyLogger.hzqLog().d("isUpdateSuccess-> upgradeType: " + upgradeType + ", upgradeVersion: " + upgradeVersion);
                            if (updateBean != null) {
                                if (!TextUtils.isEmpty(upgradeType) && upgradeType.equals("mcu")
                                        && !TextUtils.isEmpty(updateBean.getOldVersion()) && !updateBean.getOldVersion().equals(upgradeVersion)) {
                                    completeUpdate(updateBean);
                                } else {
                                    if (progressMap != null) {
                                        progressMap.remove(buildProgressKey(device.getUid(), 7));
                                    }
                                    findUpdateBean(device.getUid(), 7, true);
                                    if (upgradeView != null) {
                                        upgradeView.onIntValueChanged(device.getUid(), 7, 8);
                                    }
                                    updateBean.clearTimeOut();

                                }
                            }

                        }
                    }

                }
            }


        } else {
            MyLogger.hzqLog().d(logTag + "Oat thing object device, Not oat thing object device");
        }
    }

    /**
     * Only a Bluetooth upgrader that startUpgrade has already created is disconnected.
     */
    public void stopBlueUpgrade() {
        if (blueManager != null) {
            blueManager.disconnect();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Handles object-model upgrade status. The device id must resolve to a stored device and the
     * status must be non-null, since both are dereferenced. "begin" creates beans for a pending
     * upgrade and its linked device, "abnormal" drops them and reports code 8, and "complete"
     * starts the Zigbee version check.
     */
    public final void onEventMainThread(ObjectModelOtaUpgradeEvent objectModelEvent) {
        MyLogger.hzqLog().d(logTag + "\u5904\u7406\u7269\u6a21\u578b\u8bbe\u5907\u56fa\u4ef6\u5347\u7ea7\u72b6\u6001\u4fe1\u606f, objectModelEvent " + objectModelEvent);
        ObjectModelOtaUpgradeEvent.Value objectModelPayload = objectModelEvent.event.value;
        String status = objectModelPayload.status;
        String module = objectModelPayload.module;
        String uid = objectModelEvent.getUid();
        String deviceId = objectModelEvent.deviceId;
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        String extAddr = device.getExtAddr();

        boolean isO8423 = ProductManager.getInstance().isO8OrQ8(device);
        int type;

        // Unlike the property-report path, no type 25 case exists here; non-O8/Q8 devices derive
        // the type from the module name.
        if (isO8423) {
            type = 21;
        } else {
            if (module != null && module.contains("mcu")) {
                type = 7;
            } else if (module != null && module.contains("zigbee")) {
                type = 15;
            } else {
                type = 4;
            }
        }

        MyLogger.hzqLog().d(logTag + String.format("\u56fa\u4ef6\u5347\u7ea7\u72b6\u6001\u4fe1\u606f, status: %s, module: %s", status, module));

        if (status.equals("begin")) {
            // A "begin" with no pending upgrade from startUpgrade, or from a gateway outside the
            // listed models, is ignored.
            if (pendingVersionInfo != null) {

                Gateway gateway = GatewayDao.getInstance().getByUid(pendingVersionInfo.getUid());
                if (gateway != null && (ProductManager.getInstance().isType504Flag405(gateway.getModel())
                        || ProductManager.getInstance().isSpecialModel505(gateway.getModel()) || ProductManager.getInstance().isModel503Sub1068(gateway.getModel())
                        || ProductManager.getInstance().isType520Flag456(gateway.getModel()) || ProductManager.getInstance().isType503Sub439Str(gateway.getModel())
                        || ProductManager.getInstance().isType503Sub435Str(gateway.getModel()) || ProductManager.getInstance().isType522Sub462(gateway.getModel())
                        || ProductManager.getInstance().is2000000031(gateway.getModel()) || ProductManager.getInstance().isFlag1088Gateway(gateway.getUid()))) {
                    // The lookup uses the type from the event module, while a newly built bean
                    // takes its type from the pending info; each new bean gets the 120 s watchdog.
                    UpdateBean updateBean = findUpdateBean(type == 15 ? pendingVersionInfo.getTarget() : pendingVersionInfo.getUid(), type, false);
                    if (updateBean == null) {
                        UpdateBean next = new UpdateBean();
                        next.setTarget(type == 15 ? pendingVersionInfo.getTarget() : pendingVersionInfo.getUid());
                        next.setType(pendingVersionInfo.getType());
                        next.setNewVersion(pendingVersionInfo.getNewVersion());
                        next.setUpdateStartTime(System.currentTimeMillis());
                        next.setIStepListener(this);
                        next.startNextStepTimeOut(TIMEOUT_MS);
                        updateBeans.add(next);
                    }
                    DeviceNewVersionInfo linkDeviceNewVersionInfo = pendingVersionInfo.getLinkDeviceNewVersionInfo();
                    if (linkDeviceNewVersionInfo != null) {
                        // The linked device's bean is keyed the same way, by target for type 15
                        // and by uid otherwise, and is created only if missing.
                        UpdateBean linkDeviceUpdateBean = findUpdateBean(type == 15 ? linkDeviceNewVersionInfo.getTarget() : linkDeviceNewVersionInfo.getUid(), linkDeviceNewVersionInfo.getType(), false);
                        if (linkDeviceUpdateBean == null) {
                            UpdateBean next = new UpdateBean();
                            next.setTarget(type == 15 ? linkDeviceNewVersionInfo.getTarget() : linkDeviceNewVersionInfo.getUid());
                            next.setType(linkDeviceNewVersionInfo.getType());
                            next.setNewVersion(linkDeviceNewVersionInfo.getNewVersion());
                            next.setUpdateStartTime(System.currentTimeMillis());
                            next.setIStepListener(this);
                            next.startNextStepTimeOut(TIMEOUT_MS);
                            updateBeans.add(next);
                        }
                    }

                    if (upgradeView != null) {
                        // The listener gets the bean found by this event's own uid or extAddr and
                        // type, which may be null when none matches.
                        upgradeView.onUpdateFinished(findUpdateBean(type == 15 ? extAddr : uid, type, false));
                    }
                }
            }
        } else if (status.equals("abnormal")) {

            // O8/Q8 failures clear only the type 21 entry; others clear both mcu and software
            // beans but only the mcu progress key.
            if (isO8423) {
                findUpdateBean(uid, 21, true);
                if (progressMap != null) {
                    progressMap.remove(buildProgressKey(uid, 21));
                }
            } else {
                findUpdateBean(type == 15 ? extAddr : uid, 7, true);
                findUpdateBean(type == 15 ? extAddr : uid, 4, true);
                if (progressMap != null) {
                    progressMap.remove(buildProgressKey(type == 15 ? extAddr : uid, 7));
                }
            }


            if (upgradeView != null) {
                upgradeView.onIntValueChanged(type == 15 ? extAddr : uid, type, 8);
            }
        } else if (status.equals("complete")) {
            UpdateBean updateBean = findUpdateBean(type == 15 ? extAddr : uid, type, false);
            MyLogger.wulog().i("getUpdateBean-> updateBean: " + updateBean);
            // Only Zigbee completions are followed up, by re-arming the watchdog and checking the
            // stored version against pendingVersionInfo, which must be set at that point.
            if (updateBean != null && type == 15) {
                updateBean.setDeviceId(objectModelEvent.deviceId);
                updateBean.setIStepListener(this);
                updateBean.startNextStepTimeOut(TIMEOUT_MS);
                updateBean.startJudgeLocalVersionToZigbee(pendingVersionInfo.getNewVersion());
            }
        }
    }

    @Override
    public void onLoadServerFinish(String loadRecordId, List<String> typeList, int errorNo) {
        if (errorNo == 0 && CollectionUtils.isNotEmptyCollection(typeList) && typeList.contains("gateway")) {
            if (updateBeans != null) {
                for (UpdateBean next : updateBeans) {
                    if (isUpdateSuccess(next)) {
                        completeUpdate(next);
                    } else {
                        MyLogger.wulog().i("next.setNew(false)");
                        next.setNew(false);
                    }
                }
            }
        }
    }


    /**
     * Copies the stored percentage into each bean whose key has one, then returns the live list
     * rather than a copy.
     */
    public CopyOnWriteArrayList<UpdateBean> getUpdateBeans() {
        if (CollectionUtils.isNotEmptyCollection(updateBeans)) {
            for (UpdateBean next : updateBeans) {
                int type = next.getType();
                String target = next.getTarget();
                String key = buildProgressKey(target, type);
                if (progressMap != null && progressMap.containsKey(key)) {
                    next.setOtaProcess(progressMap.get(key));
                }
            }
        }
        return updateBeans;
    }

    /**
     * Whether an upgrade of the given type is running for the target.
     *
     * @param uid  upgrade target
     * @param type upgrade type
     * @return true while upgrading
     */
    public boolean isUpdating(String uid, int type) {
        if (CollectionUtils.isNotEmptyCollection(updateBeans) && !StringUtil2.isEmpty(uid)) {
            for (UpdateBean next : updateBeans) {
                // Beans marked new count as finished and are ignored; each bean's target must be
                // non-null here.
                if (next.getTarget().equals(uid) && next.getType() == type && !next.isNew()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the mcu (7), software (4) and type 21 upgrades of the device's uid; module and
     * Bluetooth upgrades are not counted.
     */
    public boolean isAnyUpdating(Device device) {
        if (device == null) {
            MyLogger.hlog().e("device is null");
            return false;
        }
        boolean isMcuUpdating = isUpdating(device.getUid(), 7);
        boolean isWifiUpdating = isUpdating(device.getUid(), 4);
        boolean isV20OtaUpdating = isUpdating(device.getUid(), 21);
        MyLogger.wulog().i("isMcuUpdating=" + isMcuUpdating + " isWifiUpdating=" + isWifiUpdating + " isV20OtaUpdating=" + isV20OtaUpdating);

        return isMcuUpdating || isWifiUpdating || isV20OtaUpdating;
    }

    /**
     * Routes OTA progress events. The event's type string must be non-null, since getTypeCode
     * calls equals on it. A bean is found or created for the target, its old version is captured
     * once, and the event goes to the module, lock or default handler.
     */
    public final void onEventMainThread(OtaProcessEvent event) {
        if (event != null) {
            MyLogger.wulog().i(logTag + "event=" + event.toString());
            // mcuVersion means an mcu OTA, softwareVersion a hub OTA
            int type = getTypeCode(event.getType());
            String target;
            if (type == 15 || type == 16) {
                target = event.getMac();
            } else { // mcu or wifi
                target = event.getUid();
            }
            UpdateBean updateBean = findUpdateBean(target, type, false);
            if (updateBean == null) {
                updateBean = new UpdateBean();
                updateBean.setTarget(target);
                updateBean.setType(type);
                updateBeans.add(updateBean);
                MyLogger.hzqLog().i("getUpdateBean-> \u6ca1\u6709\u5339\u914d\u5230\u5bf9\u8c61, \u65b0\u521b\u5efa\u4e00\u4e2a\u52a0\u5165\u5217\u8868, updateBean: " + updateBean);
            }

            if (StringUtil2.isEmpty(updateBean.getOldVersion())) {
                // The event's OTA type string is passed as queryOldVersion's third argument, which
                // selects software or system version for gateways.
                updateBean.setOldVersion(queryOldVersion(event.getUid(), event.getMac(), event.getType(), type));
            }

            if (type == 15 || type == 16) {
                handleModuleProgress(event, type, updateBean);
            } else if (ProductManager.getInstance().isSub400ByIdAlt(event.getUid()) || ProductManager.isType300Sub402Or403(DeviceDao2.getInstance().queryByUid(event.getUid()))) {
                handleLockOtaProcess(event, type, updateBean);
            } else {
                handleDefaultProgress(event, type, updateBean);
            }
        }
    }

    public final void onEventMainThread(final HubUpgradeEvent api) {
        // Only command 16 with upgrade status 1 is handled: the first bean for the uid, of any
        // type, is removed, marked new, cleared from the version cache and reported.
        if (api.getCmd() == 16) {
            MyLogger.kLog().i("Hub upgrade finish.");
            if (api.getUpgradeStatus() == 1) {
                int type = INVALID_TYPE;
                UpdateBean updateBean = findUpdateBean(api.getUid(), type, true);
                if (updateBean != null) {
                    updateBean.setNew(true);
                    DeviceVersionCache.getInstance().removeInfo(api.getUid(), updateBean.getType());
                    if (upgradeView != null) {
                        upgradeView.onUpdateFinished(updateBean);
                    }
                }
            }
        }
    }

    public final void onEventMainThread(final WifiUpdateEvent event) {
        if (event == null || StringUtil2.isEmpty(event.getUid())) {
            return;
        }
        String errorReason = event.getErrorReason();
        // A non-zero result whose reason is "upgrade ready" starts the local version check for the
        // software bean; errorReason must be non-null whenever the result is non-zero.
        if (event.getResult() != 0 && errorReason.equals(UPGRADE_READY)) {
            MyLogger.wulog().i("\u8bbe\u5907\u4e0b\u8f7d\u56fa\u4ef6\u5b8c\u6210\uff0c\u5f00\u59cb\u91cd\u542f\uff0c2s\u540e\u5f00\u59cb\u8bfb\u8868");
            final UpdateBean updateBean = findUpdateBean(event.getUid(), 4, false);
            if (updateBean != null) {
                updateBean.startJudgeLocalVersion();
            }
        }
    }
}
