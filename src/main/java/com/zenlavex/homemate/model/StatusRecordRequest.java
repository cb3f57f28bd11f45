/*
 * Fetches a device's status history from the server. When started in paging mode, it keeps
 * requesting further pages until a short page or no advance in sequence ends the run, then reports
 * only the last reply. Paging mode is chosen in startStatusRecordRequest2 or
 * startStatusRecordRequestWithType when maxSequence is positive and minSequence is -1. The command
 * serial, page size and maxSequence are then kept in volatile fields guarded by synchronized
 * blocks. onEventMainThread checks each cmd 130 reply against that state and either chains the
 * next page or clears the state and calls the listener and onStatusRecordResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 请求历史状态；
 * 根据服务器的分页请求结构，里面封装了自动请求下一页的实现方法，回调结果只会返回最终的结果；
 */
public abstract class StatusRecordRequest extends BaseRequest2 {
    public static final int DEFAULT_PAGE_SIZE = 20;
    private Context context;
    /**
     * Serial of the page request that may trigger another page; -1 outside paging mode.
     */
    private volatile long pendingSerial = -1;
    private volatile int pageSize = -1;
    /**
     * Highest sequence seen in the current paging run, passed as maxSequence to the next page
     * request; -1 outside paging mode.
     */
    private volatile long maxSequence = -1;
    private String uid;
    private String familyId;
    private String deviceId;
    /**
     * 查询结束位置；
     */
    private long minSequence;
    private int readMode;

    public StatusRecordRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startStatusRecordRequest2(String uid, String familyId, String account, String deviceId, long maxSequence, long minSequence, int pageSize, int readMode) {
        MyLogger.commLog().i("startStatusRecordRequest():maxSequence=" + maxSequence + ",minSequence" + minSequence);
        this.deviceId = deviceId;
        this.familyId = familyId;
        this.uid = uid;
        this.minSequence = minSequence;
        this.readMode = readMode;
        Command command = ServerRequestBuilder.queryDeviceHistory(context, uid, familyId, account, deviceId, maxSequence, minSequence, pageSize, readMode);
        synchronized (this) {
            // Example: maxSequence 100 with minSequence -1 enters paging mode. maxSequence -1, or
            // any minSequence other than -1, clears the state, so the reply is reported as it
            // arrives.
            if (maxSequence > 0 && minSequence == -1) {
                pendingSerial = command.getSerial();
                this.pageSize = pageSize;
                this.maxSequence = maxSequence;
            } else {
                pendingSerial = -1;
                this.pageSize = -1;
                this.maxSequence = -1;
            }
        }
        doRequestAsync(context, this, command);
    }

    /**
     * @param type        请求指定的子类型
     */
    public void startStatusRecordRequestWithType(String uid, String familyId, String account, String deviceId, long maxSequence, long minSequence, int pageSize, int readMode, int type) {
        MyLogger.commLog().i("startStatusRecordRequest():maxSequence=" + maxSequence + ",minSequence" + minSequence);
        this.deviceId = deviceId;
        this.familyId = familyId;
        this.uid = uid;
        this.minSequence = minSequence;
        this.readMode = readMode;
        // Paging follows the same rules as startStatusRecordRequest2, but this command is built
        // with queryDeviceHistoryBySubType for the given type. Chained pages are requested through
        // startStatusRecordRequest2, so they are sent without the type.
        Command command = ServerRequestBuilder.queryDeviceHistoryBySubType(context, uid, familyId, account, deviceId, maxSequence, minSequence, pageSize, readMode, type);
        synchronized (this) {
            if (maxSequence > 0 && minSequence == -1) {
                pendingSerial = command.getSerial();
                this.pageSize = pageSize;
                this.maxSequence = maxSequence;
            } else {
                pendingSerial = -1;
                this.pageSize = -1;
                this.maxSequence = -1;
            }
        }
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int resultCode) {
        // Failures carry a null record list, so onStatusRecordResult receives the error code and
        // null.
        StatusRecordEvent event = new StatusRecordEvent(new BaseEvent(130, serial, resultCode), null);
        EventBus.getDefault().post(event);
    }

    /**
     * 请求状态记录的charge结果以event方式返回
     *
     * @param event
     */
    public final void onEventMainThread(StatusRecordEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 130) {
                stopRequest(event.getSerial());
                boolean repetitionRequest = false;
                int resultCode = event.getResult();
                if (resultCode == 0) {
                    List<StatusRecord> statusRecordList = event.statusRecordList;
                    if (statusRecordList != null) {
                        synchronized (this) {
                            //第一步，判断serial和记录的serial相等，并且够一页；
                            if (serial == pendingSerial && statusRecordList.size() >= pageSize) {
                                long maxSequence = this.maxSequence;
                                for (StatusRecord statusRecord : statusRecordList) {
                                    maxSequence = Math.max(statusRecord.getSequence(), maxSequence);
                                }
                                if (maxSequence > this.maxSequence) {
                                    this.maxSequence = maxSequence;
                                    // 设置为支持重复请求
                                    repetitionRequest = true;
                                    // The follow-up replaces pendingSerial with its own serial, so
                                    // only its reply can continue the run. Records of this page
                                    // are not passed to onStatusRecordResult.
                                    startStatusRecordRequest2(uid, familyId, UserAccountPreferences.getLastLoginUserName(context), deviceId, this.maxSequence, -1, pageSize, readMode);
                                }
                            }
                        }
                    }
                }
                // Only the reply that ends the run reaches the listener and onStatusRecordResult.
                // The paging state is reset first, only if it still belongs to this reply's run.
                if (!repetitionRequest) {
                    synchronized (this) {
                        if (serial == pendingSerial) {
                            pendingSerial = -1;
                            pageSize = -1;
                            maxSequence = -1;
                        }
                    }
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    onStatusRecordResult(resultCode, event.statusRecordList, minSequence);
                }
            }
        }
    }

    public abstract void onStatusRecordResult(int result, List<StatusRecord> statusRecordList, long minSequence);

    public boolean isParamsChanged(String uid, String familyId, String account, String deviceId, long maxSequence, long minSequence, int pageSize, int readMode) {
        // Account and readMode are not compared, and outside paging mode the stored maxSequence
        // and pageSize are both -1.
        return !this.uid.equals(uid) || !this.familyId.equals(familyId) || !this.deviceId.equals(deviceId) || maxSequence != this.maxSequence || minSequence != this.minSequence || this.pageSize != pageSize;
    }

    public void loadLatestStatusRecords(String account, String familyId, Device device) {
        StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
        StatusRecord statusRecord = statusRecordDao.queryLatestRecordByType(familyId, device, 0);
        MyLogger.kLog().d("Load latest data." + statusRecord);
        // Example: a newest local record with sequence 57 sends minSequence 57; with no local
        // record, minSequence stays -1. Because maxSequence is -1 in both cases, neither starts
        // paging mode.
        long minSequence = -1;
        if (statusRecord != null) {
            minSequence = statusRecord.getSequence();
        }

        requestStatusRecords(device.getUid(), familyId, account, device.getDeviceId(), -1, minSequence, DEFAULT_PAGE_SIZE);
    }

    public void requestStatusRecords(String uid, String familyId, String account, String deviceId, long maxSequence, long minSequence, int pageSize) {
        // Always uses readMode 0.
        startStatusRecordRequest2(uid, familyId, account, deviceId, maxSequence, minSequence, pageSize, 0);
    }
}
