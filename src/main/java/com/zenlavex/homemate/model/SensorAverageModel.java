/*
 * Requests averaged readings for one sensor and one data type, stores them in the hourly sensor
 * table on success, and hands the report to the listener. querySensorAverage records the device
 * id, uid and identity in fields for the later save, then sends the query. onEventMainThread
 * filters by serial and command 163 and calls saveSensorAverage before notifying the listener.
 * cancelRequest unregisters this instance and stops the request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 请求传感器监测值的平均值
 */

public class SensorAverageModel extends BaseRequest2 {
    private static final String TAG = "QuerySensorAverage";
    private String mDeviceId;
    private String mUid;
    private String mDeviceIdentity;

    public SensorAverageModel(Context context) {
        this.mContext = context;
    }

    /**
     * 请求成功时保存返回的平均值数据
     */
    private void saveSensorAverage(BaseEvent event) {
        // Non-zero results are ignored; a zero result with a null list or an empty device id also
        // writes nothing.
        if (event.getResult() == 0) {
            SensorAverageEvent averageEvent = (SensorAverageEvent) event;
            int averageDataType = averageEvent.getDataType();
            List sensorHourDatas = averageEvent.getDataList();

            if (sensorHourDatas != null && !StringUtil2.isEmpty(mDeviceId)) {
                // The data type is stored as its decimal string, and the stored rows for this
                // device and type are replaced with the returned list.
                new SensorHourDataDao().replaceData(mDeviceId, mUid, averageDataType + "", mDeviceIdentity, sensorHourDatas);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // The failure report goes straight to the listener instead of through the event bus, so
        // saveSensorAverage is not reached for it.
        BaseEvent report = new SensorAverageEvent(163, serial, result, null);
        if (this.eventDataListener != null) {
            this.eventDataListener.onResultReturn(report);
        }
    }

    public final void onEventMainThread(SensorAverageEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (!needProcess || (report.getCmd() != 163)) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + this.mSerials);
            return;
        }
        BaseEvent macthReport;
        unregisterEvent(this);
        boolean updateData = isUpdateData(reSerial, report.getResult());
        if (updateData) {
            return;
        }
        macthReport = report;
        stopRequest(reSerial);
        saveSensorAverage(macthReport);
        if (this.eventDataListener != null) {
            this.eventDataListener.onResultReturn(macthReport);
        }
    }

    /**
     * @param dataType 数据类型
     */
    public void querySensorAverage(String uid, String deviceId, String deviceIdentity,
                                   int dataType) {
        // These fields are set before sending so that the save uses the ids of the latest query.
        mDeviceId = deviceId;
        mUid = uid;
        mDeviceIdentity = deviceIdentity;
        Command command = ServerRequestBuilder.queryDeviceData(mContext, uid, deviceId, deviceIdentity, dataType);
        doRequestAsync(mContext, this, command);
    }

    public void cancelRequest() {
        unregisterEvent(this);
        stopRequest();
    }
}
