/*
 * Drives a smart-lock status screen. setDevice builds a LockSafetyChecker, renders stored status
 * records and the current problem or status, creates the record loader and registers this object
 * for property reports and load-target changes. Every later event (property report, OO report,
 * statusRecord table change, gateway online result, record query result) ends in
 * showFirmwareDialog, which re-reads the device and picks the normal, problem or status view, or
 * in loadStatus, which asks the server for records newer than the latest local one.
 * readLockRecordByBle pulls records over Bluetooth, connecting first if needed. setDevice must run
 * before the other calls, and release undoes its registrations.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import app.callback.DeviceStatusListener;

import android.content.Context;
import android.text.TextUtils;

import app.ble.protocol.BluetoothHelper;
import app.ble.protocol.DeviceHelper2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.LoadTargetNotifier;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.home.DeviceChangeNotifier;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.ble.record.BleRecordManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionQuery;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.uart.UartBleManager;

import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for five callback interfaces; setDevice registers it with
 * PropertyReportManager and LoadTargetNotifier, and release removes it from both.
 */
public class BleLockStatusPresenter implements BleLockContracts.SecurityPresenter, DeviceStatusListener, OOReportManager.ReportListener, LoadTargetNotifier.LoadListener, BleRecordManager.RecordListener {

    private BaseActivity activity;
    private Context context;
    private BleLockContracts.SecurityView view;
    private SmartLockBleManager bleLockManager;

    /**
     * Receives the results of both firmware queries. It stays null until setListener is called,
     * and results that arrive before then are dropped.
     */
    private BleLockContracts.FirmwareView statusListener;

    private Device device;
    private String familyId;
    /**
     * 是否需要刷新页面
     */
    private boolean reloadPending = false;
    private StatusRecordRequest recordLoader;
    private FirmwareVersionQuery firmwareUpgradeChecker;
    private LockSafetyChecker safetyChecker;
    /**
     * Static, so it sets the page size of status-record requests for every presenter instance.
     */
    public static int pageSize = 20;
    private BleRecordManager bleRecordManager;
    /**
     * Queries the online status of the current family's devices. A result of 0 re-renders the view
     * through showFirmwareDialog.
     */
    private OnlineStatusRequest gatewayCallback;

    public BleLockStatusPresenter(BaseActivity activity, BleLockContracts.SecurityView view) {
        this.activity = activity;
        // The application context is what the DAOs, managers and toasts receive; the activity
        // itself is needed only by bleLockManager.connect.
        this.context = activity.getApplicationContext();
        this.view = view;
    }


    @Override
    public void setDevice(Device device) {
        this.device = device;
        // Captured once here and reused by every record query and refresh. reloadFamilyData reads
        // the current family again instead of using this value.
        familyId = FamilyHelper.getCurrentFamilyId();
        // 先执行本地初始化，加载数据，再进行监听设置
        safetyChecker = new LockSafetyChecker(context, device);
        // 先执行本地校验并展示
        refreshProblemView();
        showFirmwareDialog();
        initRecordLoader();
        // Both registrations are undone in release; skipping release leaves this presenter
        // registered with both singletons.
        PropertyReportManager.getInstance(context).registerNewPropertyReport2(this);
        LoadTargetNotifier.getInstance(context).addListener(this);
        // gatewayCallback is only created here, and reloadFamilyData dereferences it, so
        // setDevice must run before any reload.
        if (gatewayCallback == null) {
            gatewayCallback = new OnlineStatusRequest() {
                @Override
                protected void onOnlineStatusResult(int result, Map<String, Integer> onLineMap) {
                    // Only result 0 re-renders; other results are passed to the superclass and
                    // otherwise ignored.
                    super.onOnlineStatusResult(result, onLineMap);
                    if (result == 0) {
                        showFirmwareDialog();
                    }
                }
            };
        }
    }


    @Override
    public void loadSecurityState() {
        // 查询设备状态值
        if (device != null) {
            // A missing row is replaced by a blank status that carries only the device and gateway
            // ids, so the level helpers always receive an object.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
            if (deviceStatus == null) {
                MyLogger.kLog().w("deviceStatus is null");
                deviceStatus = new DeviceStatus();
                deviceStatus.setDeviceId(device.getDeviceId());
                deviceStatus.setUid(device.getUid());
            }
            // Starts from the generic battery level. Two model groups override it: one maps value4
            // through toSignalLevel, the other maps the BATTERY_POWER property from the
            // property-status table.
            int batteryPower = DeviceHelper2.getBatteryLevel(deviceStatus);
            if(ProductManager.getInstance().isFlag3Str(device.getModel()) || ProductManager.getInstance().isModelBbfe(device)) {
                batteryPower = DeviceHelper2.toSignalLevel(deviceStatus.getValue4());
            } else if(ProductManager.getInstance().isSub400(device) || ProductManager.getInstance().isSub401(device)) {
                int powerInt = PropertyRegistry.getIntValueFromList(PropertyRegistry.BATTERY_POWER,
                        DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId()));
                batteryPower = DeviceHelper2.toSignalLevel(powerInt);
            }
            // The loading indicator is shown exactly when the resulting level is 0.
            view.showLoading(batteryPower == 0);
        }
    }

    /**
     * Asks for the system firmware version. It is skipped for isFlag3Str models and while an
     * upgrade runs. The result goes to statusListener.
     */
    public void showUpgradePrompt() {
        if (device == null) return;
        if(ProductManager.getInstance().isFlag3Str(device.getModel())){
            MyLogger.hlog().i("C1不弹升级框");
            return;
        }
        if(FirmwareUpgradeManager.getInstance().isUpgrading()){
            MyLogger.hlog().i("当前正在升级，不弹升级框");
            return;
        }
        // Created once and shared with requestFirmwareUpgradeInfo. Both methods install the same
        // forwarding listener, so it does not matter which one runs first.
        if (firmwareUpgradeChecker == null) {
            firmwareUpgradeChecker = new FirmwareVersionQuery();
            firmwareUpgradeChecker.setListener(new FirmwareVersionQuery.QueryResultListener() {
                @Override
                public void onResult(BaseEvent event, boolean hasNewVersion, int result, List<FirmwareUpGrateInfo> upGradeInfoList) {
                    if (statusListener != null) {
                        statusListener.onFirmwareList(result, upGradeInfoList);
                    }
                }
            });
        }

        String lang = CommonUtil2.getLanguageCode(context);
        firmwareUpgradeChecker.querySystemVersion(device.getUid(), device.getDeviceId(), lang);
    }


    @Override
    public void onReport(OOReportEvent event) {
        MyLogger.ylog().i("onDeviceOOReport: ");
        // A match on either the uid or the deviceId is enough to re-render.
        if (device != null && (StringUtil2.isEqual(event.getUid(), device.getUid()) || StringUtil2.isEqual(event.getDeviceId(), device.getDeviceId()))) {
            showFirmwareDialog();
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadFamilyData() {
        reloadPending = false;
        // The answer arrives asynchronously in gatewayCallback.onOnlineStatusResult, which
        // re-renders only on result 0.
        gatewayCallback.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    @Override
    public void onTargetChanged(LoadTarget target) {
        MyLogger.kLog().d(target);
        if(target != null && device != null && StringUtil2.isEqual(target.uid, device.getUid())){
            // Only statusRecord changes under this device's uid trigger a reload. An empty
            // deviceId matches every device under that uid.
            if("statusRecord".equals(target.tableName) && (TextUtils.isEmpty(target.deviceId) || StringUtil2.isEqual(target.deviceId, device.getDeviceId()))){
                loadStatus();
            }
        }
    }

    /**
     * 未读记录
     */
    @Override
    public void loadStatus() {
        if (device != null) {
            // The newest local record sets the starting sequence of the server query. For example,
            // if the latest stored record has sequence 57, the request passes 57 with page size
            // 20. With no local record it passes -1.
            StatusRecord localStatusRecord = StatusRecordDao.getInstance().getLatestRecord(familyId, device);
            MyLogger.kLog().d("Load latest data." + localStatusRecord);
            long sequence = -1;
            if (localStatusRecord != null) {
                sequence = localStatusRecord.getSequence();
            }
            // Makes sure the loader exists even when this runs before setDevice.
            initRecordLoader();
            recordLoader.requestStatusRecords(device.getUid(), familyId,
                    UserAccountPreferences.getLastLoginUserName(context),
                    device.getDeviceId(), -1, sequence, pageSize);
        } else {
            MyLogger.kLog().w("device is null");
        }
    }

    @Override
    public void onDeviceStatusChange(Device changedDevice, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.ylog().i("onNewPropertyReport: ");
        // Only reports for this device's deviceId act. The view is re-rendered from local data
        // first, and then newer records are requested.
        if (device != null && StringUtil2.isEqual(device.getDeviceId(), changedDevice.getDeviceId())) {
            showFirmwareDialog();
            loadStatus();
        }
    }

    /**
     * Pulls lock records over Bluetooth. It runs only after a chain of guards passes: not an
     * isFamilyModel lock, no OTA upgrade running, a device set that is not hub-bound, an admin
     * user and a phone with Bluetooth support. If the lock is already connected it fetches at
     * once; otherwise it connects, and onConnected starts the fetch.
     */
    public void readLockRecordByBle() {
        if (device != null) {
            if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                MyLogger.kLog().d(
                        "C1 lock,no need to read lock record by ble.");
                return;
            }
        }

        if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
            MyLogger.kLog().w("ota uploading...");
            return;
        }

        // Once past this check, device is known to be non-null, which the code below relies on.
        if (device == null || ProductManager.isHubById(context, device.getUid())) {
            // 是通过网关控制的
            MyLogger.kLog().d(
                    "mDevice:" + device + ",or lock not bind to hub.");
            return;
        }

        if (!FamilyHelper.isCurrentUserAdmin()) {
            MyLogger.kLog().w("Not admin user,can not read lock record.");
            // 不是管理员，不能读取锁的记录
            return;
        }
        BluetoothHelper bluetoothHelper = new BluetoothHelper();
        if (!bluetoothHelper.isSupported()) {
            // 手机不支持，或者SDK低于18，不能读取锁的记录
            MyLogger.kLog().w("Phone not support bluetooth or android sdk less 18");
            return;
        }
        // The manager is bound to the device it is created with and is never rebuilt, even if
        // device is replaced later.
        if (bleRecordManager == null) {
            bleRecordManager = new BleRecordManager(context, device);
            bleRecordManager.setListener(this);
        }
        if (bluetoothHelper.isAdapterEnabled()) {
            // 开启了蓝牙
            if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                bleRecordManager.startFetch();
            } else {
                // The status listener must be installed before connect, so that onConnected can
                // start the fetch on bleRecordManager.
                initBleLockListener();
                bleLockManager.connect(activity, device.getBlueExtAddr());
                MyLogger.kLog().w("App not connected ble lock.");
            }
        } else {
            MyLogger.kLog().w("Bluetooth off.");
        }

    }


    /**
     * Record-fetch errors and failures are only logged; the view is not updated.
     */
    @Override
    public void onError(int errorCode) {
        MyLogger.kLog().w("result:" + errorCode);
    }

    @Override
    public void onFailure(int settingResult) {
        MyLogger.kLog().d("result:" + settingResult);
    }

    @Override
    public void release() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        LoadTargetNotifier.getInstance(context).removeListener(this);
        // stopProcessResult keeps late record responses from reaching the view after release.
        if (recordLoader != null) {
            recordLoader.stopProcessResult();
        }
        if (bleLockManager != null) {
            // The BLE manager is a shared singleton, so its listener is cleared and the field
            // nulled. The next readLockRecordByBle then installs a fresh listener.
            bleLockManager.disconnect();
            bleLockManager.setStatusListener(null);
            bleLockManager = null;
        }

        // Stops any pending gateway online-status query and firmware query.
        BaseRequest2.stopRequests(gatewayCallback, firmwareUpgradeChecker);
    }

    /**
     * 刷新问题视图
     */
    public void refreshProblemView() {
        // device is dereferenced without a check, so setDevice must have run. The static
        // CHECK_LIMIT on BleLockFragmentNew is written as a side effect: 6 for hub-bound locks, 8
        // otherwise. It is shared by every user of that field.
        if (view != null) {
            // recordCount is also the page size passed to the grouped record query below.
            if (ProductManager.isHubById(context, device.getUid())) {
                BleLockFragmentNew.recordCount = 6;
            } else {
                BleLockFragmentNew.recordCount = 8;
            }

            view.showRecords(StatusRecordDao.getInstance().groupRecordsByDeviceTypePage(familyId, device, BleLockFragmentNew.recordCount, 0));
        }
    }


    @Override
    public void onProblemClick(LockSafetyProblem problem) {
        if (problem == null || TextUtils.isEmpty(problem.getProblemId())) {
            MyLogger.kLog().e("lockSafetyProblem:" + problem);
            return;
        }
        // Marks the record read (state 1) before re-rendering. When this is called from
        // showFirmwareDialog's loop, it re-enters showFirmwareDialog before that loop finishes.
        StatusRecordDao.getInstance().updateReadState(problem.getProblemId(), 1);
        showFirmwareDialog();
        ViewEvent.postViewEvent(
                "device");
    }

    /**
     * Creates the server record loader once. On success it re-renders the records and the status,
     * and it notifies device-change listeners only if records came back. On failure, result 30
     * shows the empty view, pending codes trigger an auto-login broadcast, and every failure
     * updates the state count and shows an error toast.
     */
    private void initRecordLoader() {
        if (recordLoader == null) {
            recordLoader = new StatusRecordRequest(context) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> statusRecords, long maxSequence) {
                    if (result == 0) {
                        refreshProblemView();
                        showFirmwareDialog();
                        if (CollectionUtils.isNotEmptyCollection(statusRecords)) {
                            DeviceChangeNotifier.getInstance().notifyListeners(device);
                        }
                    } else {
                        if (result == 30) {
                            view.showEmpty();
                        }

                        if (ResultCodes2.isPendingCode(result)) {
                            // 处理断线重连
                            BroadcastNotifier.noticeAutoLogin2(context);
                        }
                        view.showStateCount(result);
                        ToastUtil.showErrorToast(result);
                    }

                }
            };
        }
    }


    @Override
    public void showFirmwareDialog() {
        if (device == null) return;
        // Re-reads the device from the database and hands it to the checker, so the checks below
        // use the stored properties rather than the object given to setDevice.
        Device deviceTemp = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        if(deviceTemp == null){
            MyLogger.kLog().e("Could not found device by " + device.getDeviceId());
            return;
        }
        device = deviceTemp;
        safetyChecker.setDevice(device);

        // Only hub-bound locks and the four listed model groups go on to problem checks; every
        // other lock shows the normal view with loading off.
        if (!ProductManager.isHubById(context, device.getUid())
                && !ProductManager.getInstance().isFlag3Str(device.getModel())
                && !ProductManager.getInstance().isModelBbfe(device)
                && !ProductManager.getInstance().isSub400(device)
                && !ProductManager.getInstance().isSub401(device)) {
            view.showNormal();
            view.showLoading(false);
            return;
        }


        List<LockSafetyProblem> problems = safetyChecker.getProblems();

        // 安全提示
        if(CollectionUtils.isNotEmptyCollection(problems)) {
            // Walks backwards so removing an entry does not shift the ones still to visit. For
            // example, types [12, 3, 13] lose 13 at i=2, keep 3 at i=1 and lose 12 at i=0, leaving
            // [3].
            for (int i = problems.size() - 1; i >= 0; i--) {
                MyLogger.ylog().i("checkLocalStatus: " + i);
                LockSafetyProblem problem = problems.get(i);
                if (problem.getProblemType() == 12
                        || problem.getProblemType() == 13) {
                    // 无论什么情况，如果有防撬或者防拆，要更新记录状态
                    onProblemClick(problem);
                    problems.remove(i);
                }
            }
        }

        if(CollectionUtils.isNotEmptyCollection(problems)) {
            MyLogger.ylog().i("checkLocalStatus: show problems");
            // Only the first remaining problem is shown.
            view.showProblem(problems.get(0));
            loadSecurityState();
        } else {
            MyLogger.ylog().i("checkLocalStatus: show status change");
            // 只有当前没有问题，才展示状态
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
            if (deviceStatus == null) {
                MyLogger.kLog().w("deviceStatus is null");
                deviceStatus = new DeviceStatus();
                deviceStatus.setDeviceId(device.getDeviceId());
                deviceStatus.setUid(device.getUid());
            }
            // With no stored problems left, the live device status is checked for a problem.
            LockSafetyProblem lockSafetyProblem = safetyChecker.getDeviceProblem(device, deviceStatus);
            if (lockSafetyProblem == null) {
                view.showStatus(deviceStatus);
                loadSecurityState();
            } else {
                view.hideProblem(lockSafetyProblem);
                // Problem types 0, 1 and 2 turn loading off directly; other types fall through to
                // the battery-based loading check.
                if (lockSafetyProblem.getProblemType() == 0
                        || lockSafetyProblem.getProblemType() == 1
                        || lockSafetyProblem.getProblemType() == 2) {
                    view.showLoading(false);
                } else {
                    loadSecurityState();
                }


            }
        }
    }

    /**
     * Like showUpgradePrompt, but it queries the MCU version and has no isFlag3Str exclusion. It
     * passes deviceId before uid, the reverse of querySystemVersion.
     */
    public void requestFirmwareUpgradeInfo() {
        if (device == null) {
            return;
        }
        if(FirmwareUpgradeManager.getInstance().isUpgrading()){
            MyLogger.hlog().i("当前正在升级，不弹升级框");
            return;
        }
        if (firmwareUpgradeChecker == null) {
            firmwareUpgradeChecker = new FirmwareVersionQuery();
            firmwareUpgradeChecker.setListener(new FirmwareVersionQuery.QueryResultListener() {
                @Override
                public void onResult(BaseEvent event, boolean hasNewVersion, int result, List<FirmwareUpGrateInfo> upGradeInfoList) {
                    if (statusListener != null) {
                        statusListener.onFirmwareList(result, upGradeInfoList);
                    }
                }
            });
        }

        String lang = CommonUtil2.getLanguageCode(context);
        firmwareUpgradeChecker.queryMcuVersion(device.getDeviceId(), device.getUid(), lang);
    }


    /**
     * Installs the connection listener on the shared BLE manager only while the field is null.
     * Only onConnected acts: it starts the record fetch unless an OTA upgrade is running. Every
     * other callback is only logged.
     */
    private void initBleLockListener() {
        if (bleLockManager == null) {
            bleLockManager = SmartLockBleManager.getInstance();
            bleLockManager.setStatusListener(new SmartLockBleManager.StatusListener() {
                @Override
                public void onConnected() {
                    MyLogger.kLog().i("");
                    if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                        MyLogger.kLog().w("ota uploading...");
                        return;
                    }

                    // The record manager is null here only if a connection was made without going
                    // through readLockRecordByBle.
                    if (bleRecordManager != null) {
                        bleRecordManager.startFetch();
                    }
                }

                @Override
                public void onBluetoothDisabled() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onScanTimeout() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onScanError() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onLocationPermissionMissing() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onTimerFinished() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onPermissionDenied() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onLocationServiceDisabled() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onConnecting() {
                    MyLogger.kLog().i("");
                }

                @Override
                public void onFailed() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onRetryNeeded() {
                    MyLogger.kLog().w("");
                }
            });
        }
    }

    /**
     * Should be set before the firmware queries return, or their results are dropped.
     */
    public void setListener(BleLockContracts.FirmwareView listener) {
        statusListener = listener;
    }
}
