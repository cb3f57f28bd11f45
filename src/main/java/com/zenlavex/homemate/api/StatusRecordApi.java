/*
 * Exposes device status history from two sources. Local DAO reads return records synchronously.
 * Network requests deliver their results later through a listener: the full status-record list, or
 * sensor averages over a number of days. The network path reads the current user id from the last
 * login, and the sensor path reports only results that succeed.
 */
package com.zenlavex.homemate.api;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.model.SensorAverageModel;
import com.zenlavex.homemate.model.StatusRecordRequest;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * StatusRecordApi
 * 历史状态相关
 */
public class StatusRecordApi extends BaseApi {

    /**
     * Private constructor; only the static methods are used.
     */
    private StatusRecordApi() {
    }

    /**
     * 根据家庭ID,设备ID获取设备状态记录
     *
     * @param familyId familyId
     * @param deviceId deviceId
     * @return 设备状态记录
     */
    public static LinkedHashMap<String, List<StatusRecord>> getStatusRecords(String familyId, String deviceId) {
        // The LinkedHashMap keeps the grouping order produced by the DAO, so callers can iterate
        // the groups in that order.
        return StatusRecordDao.getInstance().selectStatusRecords(familyId, deviceId);
    }

    /**
     * 根据家庭ID,设备ID获取对应设备的最新的一条状态消息
     *
     * @param familyId familyId
     * @param deviceId deviceId
     * @return 最新的一条状态消息
     */
    public static MessageLast getLastMessage(String familyId, String deviceId) {
        // A new DAO is created on each call, and the lookup goes to local storage only.
        MessageLastDao messageLastDao = new MessageLastDao();
        return messageLastDao.findLatestByFamilyAndDevice(familyId, deviceId);
    }

    /**
     * 获取设备状态记录
     *
     * @param familyId  家庭id
     * @param deviceId  设备id
     * @param seq       sequence值
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param count     查找的条数
     * @param listener  监听
     */
    public static void loadStatusRecords(String familyId, String deviceId, String seq, long startTime, long endTime, int count, ExtendedResultListener.ArrayEventListener listener) {
        StatusRecordRequest statusRecordRequest = new StatusRecordRequest(appContext) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> statusRecordList, long sequenceId) {

            }
        };
        statusRecordRequest.setEventDataListener(new ResultListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                // The listener receives a one-element array holding the record list, and only for
                // StatusRecordEvent.
                if (listener != null && event instanceof StatusRecordEvent) {
                    StatusRecordEvent statusRecordEvent = (StatusRecordEvent) event;
                    listener.onArrayEvent(event, new Object[]{statusRecordEvent.statusRecordList});
                }
            }
        });
        // The request takes endTime before startTime, the reverse of this method's parameters, and
        // the user id comes from the last login rather than from the caller.
        statusRecordRequest.requestStatusRecords(familyId, deviceId, getUserId(), seq, endTime, startTime, count);
    }

    /**
     * 获取单设备历史状态
     *
     * @param userId  用户id
     * @param device  设备
     * @param dayNum  天数
     * @param listener 监听
     */
    public static void updateDeviceStatus(String userId, Device device, int dayNum, final ExtendedResultListener.ArrayEventListener listener) {
        SensorAverageModel sensorAverageModel = new SensorAverageModel(appContext);
        sensorAverageModel.setEventDataListener( new ResultListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                // Only results equal to 0 are forwarded, so failures never reach the listener.
                if (event.getResult() == 0 && listener != null) {
                    listener.onArrayEvent(event, null);
                }
            }
        });
        // With a null device nothing is sent, and the listener is never called.
        if (device != null) {
            sensorAverageModel.querySensorAverage(device.getUid(), userId, device.getDeviceId(), dayNum);
        }
    }

    /**
     * 获取最新的状态时间
     *
     * @param flag     状态标识
     * @param familyId 家庭id
     * @return 最新的状态时间
     */
    public static long getLatestStatusTime(int flag, String familyId) {
        // The flag and family are passed through to the DAO, and the returned time comes from
        // local storage.
        return StatusRecordDao.getInstance().selectLatestTime(flag, familyId);
    }

}
