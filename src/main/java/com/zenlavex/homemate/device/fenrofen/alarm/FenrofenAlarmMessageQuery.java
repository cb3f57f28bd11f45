/*
 * Fetches alarm messages for a camera through the FenrofenUser singleton, saves every non-empty
 * result through the AlarmMessageDao, and reports to the AlarmListener with status 0 for success
 * and 1 for error. The day-based queries share fetchAlarmMessages. It sends a cursor-paged request
 * for cameras with evt of at least 1 and no NVR channel, and a whole-day request otherwise.
 * queryAlarmMessageForDev instead asks for the device-wide list for cameras with evt below 1 and
 * no NVR channel, and reports through onAlarmUpdate rather than onAlarmList.
 * queryAllAlarmMessagesForDay chains paged requests, using the last received message as the cursor
 * for the next one.
 */
package com.zenlavex.homemate.device.fenrofen.alarm;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.fenrofen.device.AlarmListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 1.查询设备消息的功能;<br/>
 * 2.需要{@link AlarmListener}进行事件回调;<br/>
 * 3.支持分页，内置页长度（{@link #PAGE_SIZE}）;<br/>
 */
public class FenrofenAlarmMessageQuery {
    /**
     * 查询全部信息的类型
     */
    public static final int QUERY_TYPE_ALL = 0;
    /**
     * 查询当天信息的类型
     */
    public static final int QUERY_TYPE_DAY = 1;
    /**
     * 查询单独一页的限制页长度
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Used only by the Log.i call in the device-wide error path.
     */
    private static final String TAG = "QueryFenrofenAlarmMessage";
    /**
     * Receives every result and error; the anonymous callbacks read it through getDeviceCallback.
     */
    private final AlarmListener listener;
    /**
     * Persists each non-empty list before the listener is told; the anonymous callbacks read it
     * through getListener.
     */
    private final AlarmMessageDao store;

    public FenrofenAlarmMessageQuery(AlarmListener callback, AlarmMessageDao dao) {
        this.listener = callback;
        store = dao;
    }

    /**
     * Today's date in the default time zone, in the yyyyMMdd form that the day parameters expect.
     */
    public static String getToday() {
        return formatDateCompact(System.currentTimeMillis());
    }

    /**
     * @return in format "YYYYMMdd", e.g. [2017-12-20] -> "20171220"
     */
    public static String formatDateCompact(long date) {
        // Calendar.getInstance uses the default time zone, so the same millis can map to a
        // different day on a device set to another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads as 2 and is printed as 03.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Locale.ENGLISH keeps the digits ASCII whatever the user's locale; %02d zero-pads, so day
        // 7 becomes 07.
        return String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day);
    }

    /**
     * @return in format "YYYY-MM-dd", e.g. [2017-12-20] -> "2017-12-20"
     */
    public static String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * Picks the SDK call from the camera's evt and NVR channel and routes the result through
     * wrapCallback, so saving and channel copying happen before the caller's callback runs. On the
     * whole-day branch deviceAlarmMessage and queryType are not used.
     */
    private void fetchAlarmMessages(@NonNull final CameraInfo cameraInfo,
                                    String day,
                                    @Nullable DeviceAlarmMessage deviceAlarmMessage,
                                    int queryType,
                                    @NonNull final IDeviceAlarmMessagesCallback callback
    ) {
        IDeviceAlarmMessagesCallback wrapCallback = new IDeviceAlarmMessagesCallback() {
            @Override
            public void onSuccess(List<DeviceAlarmMessage> list, CameraInfo info) {
                MyLogger.commLog().i("wrapCallback.onSuccess(): list.size()=" + list.size());
                if (CollectionUtil.isNotEmptyCollection(list)) {
                    getListener(FenrofenAlarmMessageQuery.this).saveMessages(list);
                }
                // A positive requested channel overwrites the one on the returned info, so the
                // caller gets back the channel it asked for; a zero channel leaves the SDK's value
                // as is.
                int nvrChannelId = cameraInfo.getNvrChannelId();
                if (nvrChannelId > 0) {
                    info.setNvrChannelId(nvrChannelId);
                }
                callback.onSuccess(list, info);
            }

            @Override
            public void onError(int result, String msg) {
                MyLogger.commLog().i("wrapCallback.onSuccess(): result = " + result + "; msg = " + msg);
                callback.onError(result, msg);
            }
        };
        // Throws NumberFormatException before any request is sent if the device id is not a
        // decimal long.
        long deviceId = Long.parseLong(cameraInfo.getDeviceID());
        MyLogger.commLog().i("getAlarmMsgByDay: mCameraInfo.getEvt() = " + cameraInfo.getEvt() + ", mCameraInfo.getNvrChannelId() = " + cameraInfo.getNvrChannelId());
        // evt >= 1 并且不是nvr
        if (cameraInfo.getEvt() >= 1 && cameraInfo.getNvrChannelId() == 0) {
            // The cursor is the event time of the last message already received; with no message
            // or an empty event time it falls back to "0", the first-page value.
            String index;
            if (deviceAlarmMessage == null) {
                index = "";   //第一次查询
            } else {
                index = deviceAlarmMessage.getEventTime();
            }
            if (TextUtils.isEmpty(index)) {
                index = "0";   //第一次查询
            }
            MyLogger.commLog().i("getAlarmMsgByDay: index = " + index + ", queryType=" + queryType);
            FenrofenUser.getInstance().getAlertMsgWithVideo(false,
                    deviceId, day, index,
                    queryType, 0, null, wrapCallback);
        } else {
            // Whole-day request, taken when evt is below 1 or the camera has an NVR channel; the
            // channel id is sent along with the day.
            FenrofenUser.getInstance().getAlertMsg(deviceId, cameraInfo.getNvrChannelId(), day, new IDeviceAlarmMessagesCallback() {
                @Override
                public void onError(int result, String msg) {
                    wrapCallback.onError(result, msg);
                }

                @Override
                public void onSuccess(List<DeviceAlarmMessage> list, CameraInfo info) {
                    // Calls FenrofenUtils.loadAlarmImage for every message before the list is passed
                    // on. The trailing arguments are null and the list is forwarded without
                    // waiting.
                    for (DeviceAlarmMessage deviceAlarmMessage : list) {
                        FenrofenUtils.loadAlarmImage(ViHomeApplication.getContext(), cameraInfo, deviceAlarmMessage,
                                null, null, null);
                    }
                    wrapCallback.onSuccess(list, info);
                }
            });
        }
    }

    /**
     * 查询基本的消息列表
     *
     * @param cameraInfo         mCameraInfo
     * @param deviceAlarmMessage 可以为null
     * @param queryType          {@link #QUERY_TYPE_ALL}或{@link #QUERY_TYPE_DAY}
     */
    public void queryAlarmMessageForDev(@NonNull CameraInfo cameraInfo, @Nullable DeviceAlarmMessage deviceAlarmMessage, int queryType) {
        // Only cameras with evt below 1 and no NVR channel use the device-wide list; every other
        // camera gets today's messages through queryAlarmMessageByDay, and deviceAlarmMessage only
        // matters there.
        if (cameraInfo.getEvt() < 1 && cameraInfo.getNvrChannelId() == 0) {
            MyLogger.commLog().i("queryAlarmMessageForDev->getAlarmMessagesForDev: queryType=" + queryType);
            long deviceId = Long.parseLong(cameraInfo.getDeviceID());
            FenrofenUser.getInstance().getAlarmMessagesForDev(deviceId, new IDeviceAlarmMessagesCallback() {
                @Override
                public void onError(int result, String msg) {
                    Log.i(TAG, "result = " + result + "; msg = " + msg);
                    // Errors arrive as status 1 with a null list and info; queryType is echoed
                    // back unchanged.
                    getDeviceCallback(FenrofenAlarmMessageQuery.this).onAlarmUpdate(1, queryType, null, null);
                }

                @Override
                public void onSuccess(List<DeviceAlarmMessage> list, CameraInfo cameraInfo) {
                    if (CollectionUtil.isNotEmptyCollection(list)) {
                        getListener(FenrofenAlarmMessageQuery.this).saveMessages(list);
                    }
                    // Status 0 is reported even for an empty list; only the save is skipped in
                    // that case.
                    getDeviceCallback(FenrofenAlarmMessageQuery.this).onAlarmUpdate(0, queryType, list, cameraInfo);
                }
            });
        } else {
            MyLogger.commLog().i("queryAlarmMessageForDev->queryAlarmMessageForDevByDay: queryType=" + queryType);
            queryAlarmMessageByDay(cameraInfo, getToday(), deviceAlarmMessage, queryType);
        }
    }

    /**
     * 根据日期 "20171006" 查询当天的报警信息
     *
     * @param day                yyyyMMdd
     * @param deviceAlarmMessage 可以为空
     */
    public void queryAlarmMessageByDay(@NonNull CameraInfo cameraInfo, String day,
                                       @Nullable DeviceAlarmMessage deviceAlarmMessage, int queryType) {
        MyLogger.commLog().d("queryAlarmMessageForDevByDay");
        // Sends one request only; to get further pages the caller passes the last message back as
        // deviceAlarmMessage.
        fetchAlarmMessages(cameraInfo, day, deviceAlarmMessage, queryType, new IDeviceAlarmMessagesCallback() {
            @Override
            public void onError(int result, String msg) {
                getDeviceCallback(FenrofenAlarmMessageQuery.this).onAlarmList(1, queryType, null, null);
            }

            @Override
            public void onSuccess(List<DeviceAlarmMessage> list, CameraInfo cameraInfo) {
                getDeviceCallback(FenrofenAlarmMessageQuery.this).onAlarmList(0, queryType, list, cameraInfo);
            }
        });
    }

    /**
     * 递归查询该天下的全部的告警信息，此方法不需要由外部递归，方法内会根据{@link #PAGE_SIZE}进行分页读取，每读取一页都会回调已累计的列表。
     *
     * @param day        yyyyMMdd
     */
    public void queryAllAlarmMessagesForDay(@NonNull CameraInfo cameraInfo, String day) {
        // The callback captures messageList, which grows across pages; the listener gets this same
        // list instance each time, not a copy.
        List<DeviceAlarmMessage> messageList = new ArrayList<>();
        // Decided once from the starting camera, with the same test as the branch in
        // fetchAlarmMessages, so later pages never switch path.
        final boolean pagedQuery = cameraInfo.getEvt() >= 1 && cameraInfo.getNvrChannelId() == 0;
        IDeviceAlarmMessagesCallback callback = new IDeviceAlarmMessagesCallback() {
            @Override
            public void onError(int result, String msg) {
                // An error on any page ends the chain and reports status 1 with QUERY_TYPE_DAY;
                // pages already delivered stay with the listener.
                getDeviceCallback(FenrofenAlarmMessageQuery.this).onAlarmList(1, QUERY_TYPE_DAY, null, null);
            }

            // Follow-up pages reuse this same callback object, take the last accumulated message
            // as cursor and QUERY_TYPE_ALL as type, and use the info returned for the previous
            // page rather than the starting camera.
            @Override
            public void onSuccess(List<DeviceAlarmMessage> list, CameraInfo cameraInfo) {
                messageList.addAll(list);
                getDeviceCallback(FenrofenAlarmMessageQuery.this).onAlarmList(
                        0, QUERY_TYPE_ALL, messageList, cameraInfo);
                // A page shorter than PAGE_SIZE, or any result of the whole-day path, ends the
                // loop. On the paged path a page of exactly PAGE_SIZE always
                // triggers one more request. For example, 45 messages arrive as pages of 20, 20
                // and 5, so the listener sees 20, 40, then 45 items. With exactly 40 messages
                // there is a final empty page and a repeat callback with 40.
                if (!pagedQuery || list.size() < PAGE_SIZE) {
                    return;
                }
                // 如果返回的条数等于页长度，则表示可能有数据没有读取完成，需要继续查询
                continueQuery(FenrofenAlarmMessageQuery.this, cameraInfo, day,
                        messageList.get(messageList.size() - 1), QUERY_TYPE_ALL, this);
            }
        };
        MyLogger.commLog().d("queryAllAlarmMessageForDay");
        // The first request has no cursor and uses QUERY_TYPE_DAY; only follow-up pages switch to
        // QUERY_TYPE_ALL.
        fetchAlarmMessages(cameraInfo, day,
                null, QUERY_TYPE_DAY,
                callback);
    }

    /**
     * Lets the anonymous callbacks reach the private fetchAlarmMessages; it adds no logic of its
     * own.
     */
    static void continueQuery(
            FenrofenAlarmMessageQuery query, CameraInfo cameraInfo, String day,
            DeviceAlarmMessage deviceAlarmMessage, int queryType,
            IDeviceAlarmMessagesCallback callback
    ) {
        query.fetchAlarmMessages(cameraInfo, day,
                deviceAlarmMessage, queryType, callback);
    }

    /**
     * Returns store, the AlarmMessageDao, not the AlarmListener.
     */
    static AlarmMessageDao getListener(FenrofenAlarmMessageQuery query) {
        return query.store;
    }

    /**
     * Returns the AlarmListener held in listener.
     */
    static AlarmListener getDeviceCallback(FenrofenAlarmMessageQuery query) {
        return query.listener;
    }
}
