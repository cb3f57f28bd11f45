/*
 * Drives the lock record list. It fetches status records from the server page by page, filters
 * them, then re-reads grouped records from the local store and pushes them, with list states, to a
 * RecordView. It also reloads on device status changes, property reports and load-target changes,
 * reads records straight from the lock over Bluetooth when allowed, and queries firmware versions
 * for a FirmwareView. setDevice must come first, because it creates the record and online-status
 * requests and registers the listeners that release later removes. The loadingMore flag, set by
 * loadLatest, loadMore and loadMoreFrom, tells the shared result callback which kind of page it is
 * handling.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import app.callback.DeviceStatusListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.record.BleRecordManager;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.LoadTargetNotifier;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionQuery;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ble.protocol.BluetoothHelper;

public class BleLockStatusPresenter2 implements BleLockContracts.RecordPresenter, DeviceStatusListener,
    OOReportManager.ReportListener, LoadTargetNotifier.LoadListener, BleRecordManager.RecordListener{

    /**
     * Sent as the page size of every record request; the callback's has-more checks use the number
     * 20 directly.
     */
    public static int pageSize = 20;

    private Context context;
    private String familyId;
    private Activity activity;
    /**
     * When false, local grouped queries are passed 7; when true, they are passed -1.
     */
    private boolean showAll = false;
    /**
     * Set before each request and read in the shared result callback to tell latest-page results
     * from older-page results.
     */
    private boolean loadingMore;
    private BleLockContracts.RecordView recordView;
    private Device device;
    private StatusRecordRequest recordLoader;
    /**
     * Passed unchanged to every server request and local query; it stays 0 until setStatusType is
     * called.
     */
    private int statusType;

    private OnlineStatusRequest loadRequest;
    private BleRecordManager bleRecordHelper;
    private SmartLockBleManager bleLockManager;
    private FirmwareVersionQuery firmwareUpgrade;
    private BleLockContracts.FirmwareView firmwareView;

    public BleLockStatusPresenter2(Activity activity, BleLockContracts.RecordView recordView) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.recordView = recordView;
    }

    /**
     * Fetches the shared SmartLockBleManager and installs a status listener only once. Only
     * onConnected does work; the other callbacks just log. release clears the listener and this
     * field, so the next read installs them again.
     */
    private void initBleLockListener() {
        if (bleLockManager == null) {
            bleLockManager = SmartLockBleManager.getInstance();
            bleLockManager.setStatusListener(new SmartLockBleManager.StatusListener() {
                @Override
                public void onLocationServiceDisabled() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onScanTimeout() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onLocationPermissionMissing() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onPermissionDenied() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onConnected() {
                    MyLogger.kLog().i("");
                    // While FirmwareUpgradeManager reports an upgrade in progress, a new
                    // connection does not start a record fetch.
                    if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                        MyLogger.kLog().w("ota uploading...");
                        return;
                    }
                    // readLockRecords creates bleRecordHelper before it calls connect, so the
                    // fetch normally has a helper here.
                    if (bleRecordHelper != null) {
                        bleRecordHelper.startFetch();
                    }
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

                @Override
                public void onBluetoothDisabled() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onScanError() {
                    MyLogger.kLog().w("");
                }

                @Override
                public void onTimerFinished() {
                    MyLogger.kLog().w("");
                }

            });
        }
    }

    /**
     * Creates the record request once. Its callback handles every page, latest or older, and uses
     * loadingMore to tell them apart.
     */
    private void initRecordLoader() {
        if (recordLoader == null) {
            recordLoader = new StatusRecordRequest(context) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> records, long startSequence) {
                    if (result == 0) {
                        // Drops records created before the device's create time, and the size
                        // checks below use the filtered list. For example, a device created at
                        // 1000 drops a record with create time 999.
                        long deviceCreateTime = DeviceTypeUtil.getDeviceCreateTime(device);
                        if (CollectionUtil.isNotEmptyCollection(records)) {
                            Iterator<StatusRecord> iterator = records.iterator();
                            while (iterator.hasNext()) {
                                StatusRecord record = iterator.next();
                                long createTime = record.getCreateTime();
                                if (createTime < deviceCreateTime) {
                                    iterator.remove();
                                }
                            }
                        }

                        // Captured before the branch below, because loadMore can set loadingMore
                        // to true, and a latest-page result must not then be handled as an older
                        // page.
                        boolean pagingOlder = loadingMore;
                        // For a latest page, a size of 1 to 19 whose last record has a sequence
                        // below 20 marks no more; for example, 5 records ending at sequence 3.
                        // Zero records falls through to loadMore to look for older ones.
                        if (!loadingMore && records != null) {
                            recordView.setListState(PullListMaskController.
                                    ListViewState.LIST_REFRESH_MORE_COMPLETE);
                            recordView.setListState(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);

                            int recordSize = records.size();
                            if (recordSize > 0 && recordSize < 20) {
                                if (records.get(recordSize - 1).getSequence() < 20){
                                    recordView.setListState(PullListMaskController.
                                            ListViewState.LIST_NO_MORE);
                                }
                            } else if (recordSize == 0) {
                                MyLogger.hlog().v("没有获取到最新记录，查找是否有之前记录");
                                loadMore();
                            }
                        }

                        // For an older page, fewer than 20 records means no more, and exactly 20
                        // means more may exist.
                        if (pagingOlder && records.size() < 20) {
                            recordView.setListState(PullListMaskController.
                                    ListViewState.LIST_NO_MORE);
                        } else if (pagingOlder && records.size() == 20) {
                            recordView.setListState(PullListMaskController.
                                    ListViewState.PULL_DOWN_LIST_HAS_MORE);
                        }

                        // What is shown comes from StatusRecordDao, not from the records list
                        // directly. Subtype 400 and 401 devices are grouped with today and
                        // yesterday labels.
                        LinkedHashMap<String,List<StatusRecord>> groupedRecords;
                        if (DeviceAddHelper.isSubType400Device(device)||DeviceAddHelper.isSubType401Device(device)){
                            groupedRecords = StatusRecordDao.getInstance()
                                    .queryGroupedRecordsWithLabels(familyId, device, showAll ? -1 : 7,
                                    statusType,
                                    activity.getString(R.string.today),
                                    activity.getString(R.string.yesterday));
                        }else {
                            groupedRecords = StatusRecordDao.getInstance()
                                    .queryGroupedRecords(familyId, device, showAll ? -1 : 7,
                                            statusType);
                        }
                        recordView.showRecords(groupedRecords);
                    } else {
                        // On failure, the refresh indicator that matches the failed kind of
                        // request is closed.
                        if (!loadingMore) {
                            recordView.setListState(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                        } else {
                            recordView.setListState(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        }
                        // Result codes 30 and 26 also trigger a full server data load before the
                        // error is reported and shown as a toast.
                        if (result == 30 ||
                                result == 26) {
                            LoadServerManager.getInstance(context).loadServerData();
                        }
                        recordView.onRecordsRefreshed(result, loadingMore);
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
    }

    /**
     * Re-reads grouped records from local storage without a network request, choosing the query
     * the same way as the result callback. Called after an online-status success and after
     * matching reports.
     */
    private void loadRecords() {
        LinkedHashMap<String,List<StatusRecord>> groupedRecords;
        if (DeviceAddHelper.isSubType400Device(device)||DeviceAddHelper.isSubType401Device(device)){
            groupedRecords = StatusRecordDao.getInstance()
                    .queryGroupedRecordsWithLabels(familyId, device, showAll ? -1 : 7,
                    statusType,
                    activity.getString(R.string.today),
                    activity.getString(R.string.yesterday));
        }else {
            groupedRecords = StatusRecordDao.getInstance()
                    .queryGroupedRecords(familyId, device, showAll ? -1 : 7,
                    statusType);
        }
        if (recordView != null)
            recordView.showRecords(groupedRecords);
    }

    @Override
    public void setDevice(Device device) {
        // Stores the device and the current family id; every later request and query reuses both.
        this.device = device;
        familyId = FamilyHelper.getCurrentFamilyId();

        initRecordLoader();
        // The report and load-target listeners are registered on each call, and release undoes
        // both.
        PropertyReportManager.getInstance(context).registerNewPropertyReport2(this);
        LoadTargetNotifier.getInstance(context).addListener(this);

        // The online-status request is created once. A result code of 0 reloads records from local
        // storage, not from the server.
        if (loadRequest == null) {
            loadRequest = new OnlineStatusRequest() {
                @Override
                protected void onOnlineStatusResult(int resultCode, Map<String, Integer> msg) {
                    super.onOnlineStatusResult(resultCode, msg);
                    if (resultCode == 0) {
                        loadRecords(); // 刷新锁记录
                    }
                }
            };
        }
    }

    @Override
    public void loadLatest() {
        // Clears loadingMore first so the callback handles the result as a latest page.
        loadingMore = false;

        if (device != null) {
            StatusRecord statusRecord = StatusRecordDao.getInstance().findLatestRecord(familyId, device);
            MyLogger.kLog().d("Load latest data. statusRecord = " + statusRecord);
            // With no local record, -1 is sent; otherwise the newest local record's sequence is
            // sent, for example 87.
            long latestSequence = statusRecord != null ? statusRecord.getSequence() : -1;
            MyLogger.hlog().v("Load latest data sequence:" + latestSequence);
            // recordLoader exists only after setDevice, so setDevice must have been called first.
            recordLoader.startStatusRecordRequest2(device.getUid(), familyId,
                UserAccountPreferences
                    .getLastLoginUserName(context), device.getDeviceId(), -1, latestSequence,
                pageSize, statusType);
        } else {
            MyLogger.kLog().w("device is null");
        }
    }

    @Override
    public void loadMore() {
        loadingMore = true;

        if (device != null) {
            // 查找本地记录中eventId最小的
            long sequence = StatusRecordDao.getInstance().findEarliestSequence(familyId, device.getDeviceId(), statusType);
            // A request is made only when the earliest local sequence is above this value. For
            // example, earliest 60 and last 40 requests with 60 and 40, while earliest 40 and last
            // 40 marks no more.
            long localRecordSequence = StatusRecordDao.getInstance().getLastSequence(familyId, device.getDeviceId());
            MyLogger.kLog().d("Load more data form sequence=" + sequence
                + ",localRecordSequence=" + localRecordSequence);
            if (sequence > localRecordSequence) {
                boolean paramsChanged = recordLoader.isParamsChanged(device.getUid(), familyId,
                    UserAccountPreferences
                        .getLastLoginUserName(context), device.getDeviceId(), sequence,
                    localRecordSequence, pageSize, statusType);
                // When isParamsChanged returns false for these arguments, no request is sent and
                // the list state is left as it is.
                if (paramsChanged) {
                    recordLoader.startStatusRecordRequest2(device.getUid(), familyId,
                        UserAccountPreferences
                            .getLastLoginUserName(context), device.getDeviceId(), sequence,
                        localRecordSequence, pageSize,
                        statusType);
                } else {
                    MyLogger.wulog().i("参数一致不重新请求了");
                }
            } else {
                recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        } else {
            MyLogger.kLog().w("device is null");
            recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }

    /**
     * Load more data from sequence.
     */
    public void loadMoreFrom(long sequence) {
        // Works like loadMore, but the caller gives the start sequence and no check for repeated
        // parameters is made.
        loadingMore = true;

        if (device != null) {
            long localRecordSequence = StatusRecordDao.getInstance().getLastSequence(familyId, device.getDeviceId());
            MyLogger.kLog().d("Load more data form sequence=" + sequence
                + ",localRecordSequence=" + localRecordSequence);
            if (sequence > localRecordSequence) {
                recordLoader.startStatusRecordRequest2(device.getUid(), familyId,
                    UserAccountPreferences
                            .getLastLoginUserName(context), device.getDeviceId(), sequence,
                    localRecordSequence,
                    pageSize, statusType);

            } else {
                recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        } else {
            MyLogger.kLog().w("device is null");
            recordView.setListState(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Only status changes for the device on display trigger a reload of the latest page.
        if (this.device != null && StringUtil2
                .isEqual(this.device.getDeviceId(), device.getDeviceId())) {
            loadLatest();
        }
    }

    @Override
    public void onError(int reason) {
        MyLogger.kLog().w("result:" + reason);
    }

    @Override
    public void onReport(OOReportEvent oOReportEvent) {
        // A report that matches either the device's uid or its device id reloads local records
        // without a server request.
        if (device != null && (StringUtil2.isEqual(oOReportEvent.getUid(), device.getUid()) || StringUtil2.isEqual(oOReportEvent.getDeviceId(), device.getDeviceId()))) {
            loadRecords();
        }
    }

    @Override
    public void onFailure(int reason) {
        MyLogger.kLog().d("result:" + reason);
    }

    @Override
    public void onTargetChanged(LoadTarget target) {
        MyLogger.kLog().d(target);
        // Reloads the latest page when the statusRecord table changed for this uid and the target
        // either names no device id or names this device.
        if (target != null && device != null
            && StringUtil2.isEqual(target.uid, device.getUid())
            && "statusRecord".equals(target.tableName)
            && (TextUtils.isEmpty(target.deviceId) || StringUtil2.isEqual(target.deviceId, device.getDeviceId()))) {
            loadLatest();
        }
    }

    /**
     * Requires setDevice first, because it reads the device's uid and id. The query and its
     * listener are made once, and results go to firmwareView only if one has been set.
     */
    public void checkFirmwareUpgrade() {
        //升级中不在检查固件升级
        if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
            MyLogger.hlog().i("当前正在升级，不弹升级框");
            return;
        }

        if (firmwareUpgrade == null) {
            firmwareUpgrade = new FirmwareVersionQuery();
            firmwareUpgrade.setListener(new FirmwareVersionQuery.QueryResultListener() {
                @Override
                public void onResult(BaseEvent baseEvent, boolean isNewFirmware, int resultCode,
                                     List<FirmwareUpGrateInfo> list) {
                    if (firmwareView != null)
                        firmwareView.onFirmwareList(resultCode, list);
                }
            });
        }
        firmwareUpgrade.querySystemVersion(device.getUid(), device.getDeviceId(), CommonUtil2.getLanguageCode(context));
    }

    public void refreshLockRecords() {
        // Works only after setDevice has created loadRequest; records are refreshed in its
        // callback on success.
        loadRequest.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Each guard below returns early with a log: an upgrade in progress, no device or a uid
     * identified as a hub, a non-admin user, no Bluetooth support, or the adapter switched off.
     */
    public void readLockRecords() {
        if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
            MyLogger.kLog().w("ota uploading...");
            return;
        }

        if (device == null || ProductManager.isHubById(context, device.getUid())) {
            MyLogger.kLog().d("mDevice:" + device + ",or lock not bind to hub.");
            return;
        }
        if (!FamilyHelper.isCurrentUserAdmin()) {
            MyLogger.kLog().w("Not admin user,can not read lock record.");
            return;
        }
        BluetoothHelper bluetoothHelper = new BluetoothHelper();
        if (!bluetoothHelper.isSupported()) {
            MyLogger.kLog().w("Phone not support bluetooth or android sdk less 18");
            return;
        }

        // The record manager is created before the adapter check, so it exists even when Bluetooth
        // is off. It keeps the device it was given when first created.
        if (bleRecordHelper == null) {
            bleRecordHelper = new BleRecordManager(context, device);
            bleRecordHelper.setListener(this);
        }
        if (!bluetoothHelper.isAdapterEnabled()) {
            MyLogger.kLog().w("Bluetooth off.");
            return;
        }
        // If the app is already connected to the lock's Bluetooth address, the fetch starts now.
        // Otherwise the listener's onConnected starts it once connect succeeds.
        if (UartBleManager.getInstance().isConnectedTo(device.getBlueExtAddr())) {
            bleRecordHelper.startFetch();
        } else {
            initBleLockListener();
            bleLockManager.connect(activity, device.getBlueExtAddr());
            MyLogger.kLog().w("App not connected ble lock.");
        }
    }


    public void setFirmwareView(BleLockContracts.FirmwareView firmwareView) {
        this.firmwareView = firmwareView;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    @Override
    public void release() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        LoadTargetNotifier.getInstance(context).removeListener(this);
        BaseRequest2.stopRequests(loadRequest, recordLoader);

        if (!FirmwareUpgradeManager.getInstance().isUpgrading() && bleRecordHelper != null) {
            bleRecordHelper.stop();
        }
        if (bleLockManager != null) {
            bleLockManager.disconnect();
            bleLockManager.setStatusListener(null);
            bleLockManager = null;
        }
    }
}
