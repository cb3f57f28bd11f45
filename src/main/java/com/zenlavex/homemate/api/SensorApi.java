/*
 * Serves sensor data such as temperature, humidity and PM2.5 in two ways. Remote queries for
 * status records and hourly averages return their results through a caller's listener. Direct
 * reads from local DAOs return records grouped by date, the latest sequence of a sensor type and
 * the last alarm message. The remote methods build a request model with the inherited context,
 * attach an event listener and then start the request, while the local methods return the DAO
 * result synchronously.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.model.QuerySensorAverage;
import com.zenlavex.homemate.model.StatusRecordRequest;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 传感器数据相关Api
 * 例如温度,湿度,PM2.5等传感器
 */
public class SensorApi extends ZenlavexApi {

    /**
     * Private so the class is used only through its static methods.
     */
    private SensorApi() {
    }

    /**
     * 查询传感器状态记录
     *
     * @param uid                设备uid
     * @param familyId           家庭ID
     * @param deviceId           设备ID
     * @param minSequence        最小sequence
     * @param maxSequence        最大sequence
     * @param readCount          读取条数
     * @param baseResultListener 返回结果监听
     */
    public static void getRecordStatus(String uid, String familyId, String deviceId, int minSequence, int maxSequence, int readCount, final BaseResultListener.DataListListener baseResultListener) {
        // The model's own result callback is left empty; records reach the caller only through the
        // event listener set below.
        StatusRecordRequest statusRecordRequest = new StatusRecordRequest(context) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> statusRecords, long minSequence) {

            }
        };
        statusRecordRequest.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Nothing is forwarded when the listener is null or the event is not a
                // StatusRecordEvent.
                if (baseResultListener != null && baseEvent instanceof StatusRecordEvent) {
                    StatusRecordEvent statusRecordEvent = (StatusRecordEvent) baseEvent;
                    // The record list is wrapped as element 0 of the data array.
                    Object[] objects = new Object[]{statusRecordEvent.statusRecordList};
                    baseResultListener.onResultReturn(baseEvent, objects);
                }
            }
        });
        // The model takes maxSequence before minSequence, the reverse of this method's parameters.
        // The user name is read from the cache at call time.
        statusRecordRequest.requestStatusRecords(uid, familyId, getUserName(), deviceId, maxSequence, minSequence, readCount);
    }

    /**
     * 查询小时平均温湿度
     *
     * @param familyId           家庭ID
     * @param device             设备
     * @param dataTyle           数据类型
     * @param baseResultListener 返回结果监听
     */
    public static void getSensorHourAverage(String familyId, Device device, int dataTyle, final BaseResultListener.DataListListener baseResultListener) {
        QuerySensorAverage querySensorAverage = new QuerySensorAverage(context);
        querySensorAverage.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only a result of 0 is forwarded; a request that returns any other result leaves
                // the listener uncalled.
                if (baseEvent.getResult() == 0
                        && baseResultListener != null) {
                    baseResultListener.onResultReturn(baseEvent, null);
                }
            }
        });
        // With a null device no request is sent and the listener is never called.
        if (device != null) {
            querySensorAverage.querySensor(device.getUid(), familyId, device.getDeviceId(), dataTyle);
        }
    }

    /**
     * 获取本地历史记录
     *
     * @param familyId 家庭ID
     * @param deviceId 设备ID
     * @return LinkedHashMap
     */
    public static LinkedHashMap<String, List<StatusRecord>> getLocalRecord(String familyId, String deviceId) {
        // The DAO groups the stored records by date; a LinkedHashMap keeps the groups in the order
        // the DAO inserted them.
        return StatusRecordDao.getInstance().groupByDate(familyId, deviceId);
    }

    /**
     * 根据类型查询查询最新一条数据获取最新的sequence
     *
     * @param type     传感器类型
     * @param deviceId 设备ID
     * @return 该传感器的数据sequence
     */
    public static long getSequenceByType(int type, String deviceId) {
        return StatusRecordDao.getInstance().getSequenceByType(type, deviceId);
    }

    /**
     * 获取最后一条告警数据
     *
     * @param familyId 家庭ID
     * @param deviceId 设备ID
     * @return MessageLast
     */
    public static MessageLast getMessageLast(String familyId, String deviceId) {
        // A new MessageLastDao is created on every call rather than shared.
        return new MessageLastDao().selMessageByDeviceId(familyId, deviceId);
    }

}
