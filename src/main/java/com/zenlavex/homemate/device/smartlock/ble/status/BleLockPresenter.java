/*
 * Drives the lock status screen by rebuilding it from the local database. init stores the device
 * and shows cached records. It then works out the header state (alarm, warning, normal or no hub)
 * plus a battery flag, and subscribes to property reports and load notices. Remote results such as
 * a status record page or a hub online query do not feed the view directly; they rerun
 * refreshLocalData and checkLocalStatus. When ProductManager.isEmberHub is false for the device,
 * readBleLockRecord reads records over BLE, scanning and connecting through the shared
 * BleConnector first. init must run before the other methods, because it creates the helper, the
 * record request and the hub query; release undoes the subscriptions and stops pending work.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.OnNewPropertyReportListener;
import com.zenlavex.homemate.ble.record.BleLockRecordModel;
import com.zenlavex.homemate.ble.utils.BleLockUtils;
import com.zenlavex.homemate.ble.utils.BluetoothUtils;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadObserver;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareVersionPresenter;
import com.zenlavex.homemate.device.smartlock.util.BleConnector;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.OOReport;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.QueryFirmwareVersion;
import com.zenlavex.homemate.model.gateway.QueryHubOnlineStatus;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * Property reports, device OO reports and load notices all route into checkLocalStatus or
 * getLatestRecord, while the BLE record callbacks only log their result codes.
 */
public class BleLockPresenter implements BleLockStatusContract.IBleLockPresenter, OnNewPropertyReportListener,
        OOReport.OnDeviceOOReportListener, LoadObserver.OnRegisterLoadNoticeListener, BleLockRecordModel.OnUploadBleLockRecordListener {
    private static final int HUB_RECORD_PAGE_NUM_TWENTY = 20;

    /**
     * Page size passed to requestStatusRecords, default 20; being public static and mutable, a
     * change affects every instance.
     */
    public static int PAGE_NUM = HUB_RECORD_PAGE_NUM_TWENTY;
    /**
     * Replaced by a fresh database copy in checkLocalStatus whenever the lookup succeeds;
     * otherwise the last known copy stays in use.
     */
    private Device mDevice;
    /**
     * Captured once in init and used for record queries and paging, whereas checkHubOnlineStatus
     * reads the current family id anew on each call.
     */
    private String mFamilyId;
    private BleLockHeaderStatusHelper mBleLockHeaderStatusHelper;
    private Context mContext;
    private QueryHubOnlineStatus mQueryHubOnlineStatus;
    private boolean isConfigT1Hub = false;
    private BleLockRecordModel mBleLockRecordModel;
    /**
     * Holds the BleConnector singleton; release clears its listener and sets this field to null,
     * so the next initBleConnector call attaches a new listener.
     */
    private BleConnector mBleConnector;
    private BaseActivity mBaseActivity;
    private StatusRecordRequest mStatusRecordRequest;
    private QueryFirmwareVersion mQueryFirmwareVersion;
    private BleLockStatusContract.IQueryFirmwareVersionView mIQueryFirmwareVersionView;
    private BleLockStatusContract.IBleLockView mIBleLockView;

    /**
     * The application context serves DAOs, requests and helpers, while the activity itself is kept
     * only for starting a BLE scan.
     */
    public BleLockPresenter(BaseActivity baseActivity, BleLockStatusContract.IBleLockView IBleLockView) {
        this.mBaseActivity = baseActivity;
        this.mContext = baseActivity.getApplicationContext();
        this.mIBleLockView = IBleLockView;
    }


    /**
     * Order matters here: the header helper must exist before checkLocalStatus calls setDevice on
     * it, and initRequest creates mStatusRecordRequest, which getLatestRecord dereferences.
     * Listeners are registered last, so callbacks land on a fully set-up presenter. The hub query
     * is created only once, and a result of 0 reruns checkLocalStatus.
     */
    @Override
    public void init(Device device) {
        this.mDevice = device;
        this.mFamilyId = FamilyManager.getCurrentFamilyId();
        mBleLockHeaderStatusHelper = new BleLockHeaderStatusHelper(mContext, device);

        refreshLocalData();
        checkLocalStatus();
        initRequest();


        PropertyReport.getInstance(mContext).registerNewPropertyReport(this);
        LoadObserver.getInstance(mContext).registerLoadNotice(this);
        if (mQueryHubOnlineStatus == null) {
            mQueryHubOnlineStatus = new QueryHubOnlineStatus() {
                @Override
                protected void onQueryHubOnlineStatusResult(int result, Map<String, Integer> statusMap) {
                    super.onQueryHubOnlineStatusResult(result, statusMap);
                    if (result == 0) {
                        BleLockPresenter.this.checkLocalStatus();
                    }
                }
            };
        }
    }

    /**
     * Picks one header state in this order: for a hub-bound lock, danger problems give onAlarm,
     * otherwise a warning gives onWarn, otherwise the lock is normal and gets onT1StatusChanged; a
     * lock without a hub gets onT1NoHub. For example, a hub-bound lock with two danger problems
     * shows only the first one and then reads its battery flag.
     */
    @Override
    public void checkLocalStatus() {
        if (mDevice != null) {
            Device device = DeviceDao.getInstance().getDevice(mDevice.getDeviceId());
            if (device == null) {
                MyLogger.kLog().e("Could not found device by " + mDevice.getDeviceId());
            } else {
                this.mDevice = device;
            }
            // Runs even when the re-read failed, so the helper then works from the previous device
            // copy.
            mBleLockHeaderStatusHelper.setDevice(mDevice);

            if (ProductManager.isEmberHub(mContext, mDevice.getUid())) {
                List<LockSafetyProblem> problems = mBleLockHeaderStatusHelper.getT1DangerProblems();
                if (CollectionUtils.isNotEmpty(problems)) {
                    // Only the first problem is shown, so the order of the list the helper returns
                    // decides which alarm the user sees.
                    mIBleLockView.onAlarm(problems.get(0));
                    checkBattery();
                } else {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selDeviceStatus(mDevice.getDeviceId());
                    if (deviceStatus == null) {
                        MyLogger.kLog().w("deviceStatus is null");
                        // A placeholder with only the ids set lets the warning check go ahead
                        // without a stored status row.
                        deviceStatus = new DeviceStatus();
                        deviceStatus.setDeviceId(mDevice.getDeviceId());
                        deviceStatus.setUid(mDevice.getUid());
                    }
                    LockSafetyProblem lockSafetyProblem = mBleLockHeaderStatusHelper.getWarnProblem(deviceStatus);
                    if (lockSafetyProblem == null) {
                        // 无警告
                        mIBleLockView.onT1StatusChanged(deviceStatus);
                        checkBattery();
                    } else {
                        // 警告
                        mIBleLockView.onWarn(lockSafetyProblem);
                        // For problem types 0, 1 and 2 the battery indicator is forced to false
                        // without reading the flag; any other warning type still reads the battery
                        // flag.
                        if (lockSafetyProblem.getProblemType() == 0 ||
                                lockSafetyProblem.getProblemType() == 1 ||
                                lockSafetyProblem.getProblemType() == 2) {
                            mIBleLockView.onBatteryStatus(false);
                        } else {
                            checkBattery();
                        }
                    }
                }
            } else {
                // Without a hub, the battery indicator is always reported as false.
                mIBleLockView.onT1NoHub();
                mIBleLockView.onBatteryStatus(false);
            }
        }
    }

    /**
     * Needs mDevice set by init. It passes true to onBatteryStatus only when
     * BleLockUtils.getBatteryFlag returns 0, and when no status row is stored it uses a
     * placeholder carrying just the ids.
     */
    @Override
    public void checkBattery() {
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selDeviceStatus(mDevice.getDeviceId());
        if (deviceStatus == null) {
            MyLogger.kLog().w("deviceStatus is null");
            deviceStatus = new DeviceStatus();
            deviceStatus.setDeviceId(mDevice.getDeviceId());
            deviceStatus.setUid(mDevice.getUid());
        }
        int bf = BleLockUtils.getBatteryFlag(deviceStatus);
        mIBleLockView.onBatteryStatus(bf == 0);
    }


    public void setQueryFirmwareVersionView(BleLockStatusContract.IQueryFirmwareVersionView IQueryFirmwareVersionView) {
        mIQueryFirmwareVersionView = IQueryFirmwareVersionView;
    }

    /**
     * Skipped while an OTA upload is running. The query and its listener are created once; results
     * are forwarded only if a view was set through setQueryFirmwareVersionView, otherwise they are
     * dropped.
     */
    public void checkFirmwareVersion() {
        if (FirmwareVersionPresenter.getInstance().isOTAUploading()) {
            MyLogger.hlog().i("当前正在升级，不弹升级框");
            return;
        }

        if (mQueryFirmwareVersion == null) {
            mQueryFirmwareVersion = new QueryFirmwareVersion();
            mQueryFirmwareVersion.setOnQueryFirwareVersionListener(new QueryFirmwareVersion.OnQueryFirwareVersionListener() {
                @Override
                public void onQueryFirmwareVersion(BaseEvent baseEvent, boolean isManual, int needUpgrade, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
                    if (mIQueryFirmwareVersionView != null) {
                        mIQueryFirmwareVersionView.onQueryFirmwareVersion(needUpgrade, firmwareUpdateInfos);
                    }
                }
            });
        }
        mQueryFirmwareVersion.queryT1(mDevice.getDeviceId(), PhoneUtil.getLocalLanguage(mContext));
    }


    /**
     * 初始化请求。
     */
    private void initRequest() {
        // A result of 0 rebuilds the records and header from the local DAO instead of using
        // statusRecordList. Any other result is reported to the view and shown as a toast, and
        // codes 30 and 26 additionally start a LoadServer load first.
        if (mStatusRecordRequest == null) {
            mStatusRecordRequest = new StatusRecordRequest(mContext) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> statusRecordList,
                                                        long sequence) {
                    if (result == 0) {
                        refreshLocalData();
                        checkLocalStatus();
                    } else {
                        if (result == 30
                                || result == 26) {
                            LoadServer.getInstance(BleLockPresenter.this.mContext).loadServer();
                        }
                        mIBleLockView.onRequestFail(result);
                        ToastUtil.toastError(result);
                    }
                }
            };
        }
    }


    /**
     * Uses the hub query created in init, so init must have run before this is called.
     */
    public void checkHubOnlineStatus() {
        isConfigT1Hub = false;
        mQueryHubOnlineStatus.queryHubOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * The guards run in this order: OTA upload in progress, device missing or bound to a hub, user
     * not a family admin, BLE unavailable, Bluetooth off. If the lock is already connected over
     * UART, the records are read at once; otherwise a scan starts and the read happens in
     * onBleConnect.
     */
    public void readBleLockRecord() {
        if (FirmwareVersionPresenter.getInstance().isOTAUploading()) {
            MyLogger.kLog().w("ota uploading...");
            return;
        }
        if (mDevice != null && !ProductManager.isEmberHub(mContext, mDevice.getUid())) {
            if (!FamilyManager.isAdminFamilyByCurrentFamily()) {
                MyLogger.kLog().w("Not admin user,can not read lock record.");
                return;
            }

            BluetoothUtils bluetoothUtils = new BluetoothUtils();
            if (!bluetoothUtils.checkAvailability()) {
                MyLogger.kLog().w("Phone not support bluetooth or android sdk less 18");
                return;
            }

            // Created once with the device known at that moment, and this presenter is registered
            // as its upload listener.
            if (mBleLockRecordModel == null) {
                mBleLockRecordModel = new BleLockRecordModel(mContext, mDevice);
                mBleLockRecordModel.setOnUploadBleLockRecordListener(this);
            }

            if (bluetoothUtils.isBluetoothOn()) {
                if (UARTManager.getInstance().isConnected(mDevice.getBlueExtAddr())) {
                    mBleLockRecordModel.readBleLockRecord();
                } else {
                    initBleConnector();
                    mBleConnector.startScan(mBaseActivity, mDevice.getBlueExtAddr());
                    MyLogger.kLog().w("App not connected ble lock.");
                }
            } else {
                MyLogger.kLog().w("Bluetooth off.");
            }
        } else {
            MyLogger.kLog().d("mDevice:" + mDevice + ",or lock not bind to hub.");
        }
    }


    /**
     * 初始化连接，读取门锁数据。
     */
    private void initBleConnector() {
        // The listener is attached only when the field is null. Apart from onBleConnect, every
        // callback only writes a log line.
        if (mBleConnector == null) {
            mBleConnector = BleConnector.getInstance();
            mBleConnector.setBleConnectListener(new BleConnector.IBleConnectListener() {
                @Override
                public void onBleNotSupport() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onBleNotOpen() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onBleStateError() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onBleScanStart() {
                    MyLogger.kLog().i("");
                }

                @Override
                public void onBleScanTimeout() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onBlePermissionDenied() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onLocationNotOpen() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onBleConnectFail() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onBleAuthFail() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onDataNotExists() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onBleConnect() {
                    MyLogger.kLog().i("");
                    // Checked again at connect time because an OTA upload may have started while
                    // the scan was running.
                    if (FirmwareVersionPresenter.getInstance().isOTAUploading()) {
                        MyLogger.kLog().w("ota uploading...");
                        return;
                    }
                    if (mBleLockRecordModel != null) {
                        mBleLockRecordModel.readBleLockRecord();
                    }
                }
            });
        }
    }

    @Override
    public void getLatestRecord() {
        if (mDevice != null) {
            // The newest local record sets the sync point. For example, if the stored record has
            // sequence 57, records are requested from 57; with no local record the sequence stays
            // -1.
            StatusRecord statusRecord = StatusRecordDao.getInstance().getLatestRecord(mFamilyId, mDevice);
            MyLogger.kLog().d("Load latest data." + statusRecord);

            long sequence = -1;
            if (statusRecord != null) {
                sequence = statusRecord.getSequence();
            }
            // Requests at most PAGE_NUM records for this device and family; the result reaches
            // onStatusRecordResult defined in initRequest.
            mStatusRecordRequest.requestStatusRecords(mDevice.getUid(), mFamilyId, UserCache.getCurrentUserName(mContext),
                    mDevice.getDeviceId(), -1, sequence, PAGE_NUM);
        } else {
            MyLogger.kLog().w("device is null");
        }
    }

    /**
     * 忽略告警
     */
    @Override
    public void ignoreAlarm(LockSafetyProblem lockSafetyProblem) {
        // Without a problem id there is no record to mark, so the call stops and only logs.
        if (lockSafetyProblem == null || TextUtils.isEmpty(lockSafetyProblem.getProblemId())) {
            MyLogger.kLog().e("lockSafetyProblem:" + lockSafetyProblem);
            return;
        }
        //忽略
        StatusRecordDao.getInstance().updStatusRecordReadType(lockSafetyProblem.getProblemId(), 1);

        checkLocalStatus();

        // Posts a ViewEvent tagged "device" after the local change.
        ViewEvent.postViewEvent("device");
    }

    @Override
    public void onReadBleLockRecordFail(int result) {
        MyLogger.kLog().w("result:" + result);
    }

    @Override
    public void onUploadBleLockRecordResult(int result) {
        MyLogger.kLog().d("result:" + result);
    }


    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored; a match refreshes the header and fetches new
        // records.
        if (mDevice != null && StringUtil.isEqual(mDevice.getDeviceId(), device.getDeviceId())) {
            checkLocalStatus();
            getLatestRecord();
        }
    }

    @Override
    public void onDeviceOOReport(OOReportEvent event) {
        // A match on either the uid or the device id is enough, so a report carrying only one of
        // them still triggers the re-check.
        if (mDevice != null && (StringUtil.isEqual(event.getUid(), mDevice.getUid()) || StringUtil.isEqual(event.getDeviceId(), mDevice.getDeviceId())) ) {
            checkLocalStatus();
        }
    }


    /**
     * Dereferences mDevice, so it must be called after init. It sets the fragment's shared static
     * recordCount to 6 for hub-bound locks and 8 for the others, then sends page 0 of the grouped
     * records to the view.
     */
    public void refreshLocalData() {
        if (mIBleLockView != null) {
            if (ProductManager.isEmberHub(mContext, mDevice.getUid())) {
                BleLockFragmentNew.recordCount = 6;
            } else {
                BleLockFragmentNew.recordCount = 8;
            }
            mIBleLockView.onRefreshRecords(StatusRecordDao.getInstance().groupRecordsByDeviceTypePage(mFamilyId, mDevice, BleLockFragmentNew.recordCount, 0));
        }
    }

    /**
     * 当前设备的状态记录表有加载通知时，拉取最新记录。
     */
    @Override
    public void onLoadNotice(LoadTarget loadTarget) {
        MyLogger.kLog().d(loadTarget);
        if (loadTarget != null
                && mDevice != null
                && StringUtil.isEqual(loadTarget.uid, mDevice.getUid())
                && "statusRecord".equals(loadTarget.tableName)) {
            // An empty deviceId covers the whole uid, so the notice still applies to this device.
            if (TextUtils.isEmpty(loadTarget.deviceId)
                    || StringUtil.isEqual(loadTarget.deviceId, mDevice.getDeviceId())) {
                getLatestRecord();
            }
        }
    }

    /**
     * Stops incoming results as well as the scan, so late callbacks do not reach a released view;
     * the hub and firmware queries are passed to BaseRequest.stopRequests together.
     */
    @Override
    public void release() {
        PropertyReport.getInstance(mContext).unregisterNewPropertyReport(this);
        LoadObserver.getInstance(mContext).unregisterLoadNotice(this);
        if (mStatusRecordRequest != null) {
            mStatusRecordRequest.stopProcessResult();
        }
        if (mBleConnector != null) {
            mBleConnector.stopScan();
            mBleConnector.setBleConnectListener(null);
            mBleConnector = null;
        }
        BaseRequest.stopRequests(mQueryHubOnlineStatus, mQueryFirmwareVersion);
    }

}
