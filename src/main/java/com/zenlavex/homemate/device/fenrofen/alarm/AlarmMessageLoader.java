/*
 * Fetches alarm data for one camera channel from the vendor SDK and hands the results to an
 * AlarmQueryCallback. The callback receives the days that have alarms and, for one chosen day,
 * that day's messages. Messages returned for a day are written to the local AlarmMessageDao before
 * the callback runs. Both queries return early, with only a log line and no callback, when an
 * argument is null or the channel is below 1. Success is reported as code 0 and failure as code 1.
 */
package com.zenlavex.homemate.device.fenrofen.alarm;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 告警消息加载器
 * <p>
 * 负责从服务器查询告警消息（AlertMessages）的加载逻辑，包括：
 * 1. 查询告警天数（queryAlertDays）
 * 2. 按天查询告警消息（queryAlertMessagesByDay）
 */
public class AlarmMessageLoader {

    public static final String TAG = "e";
    /**
     * Receives both kinds of result. It may be null; fetched messages are then still saved but
     * nobody is told.
     */
    private AlarmQueryCallback imageShare;
    private AlarmMessageDao messageDao;

    public AlarmMessageLoader(AlarmQueryCallback assesAlertCallback) {
        this.imageShare = assesAlertCallback;
        messageDao = new AlarmMessageDao();
    }

    public interface AlarmQueryCallback {
        /**
         * 告警消息查询结果回调
         *
         * @param errorCode   错误码，0表示成功
         * @param alertMessages 告警消息列表
         * @param cameraInfo  摄像头信息（响应中的数据，而非请求参数）
         * @param day         查询的日期（格式：yyyy-MM-dd）
         */
        void onAlertMessagesResult(int errorCode, List<DeviceAlarmMessage> alertMessages, CameraInfo cameraInfo, String day);
        /**
         * 告警天数查询结果回调
         *
         * @param errorCode      错误码，0表示成功
         * @param days           有告警消息的天数列表，格式：yyyy-MM-dd
         * @param cameraUid      摄像头UID
         * @param cameraChannel 摄像头通道
         */
        void onAlertDaysResult(int errorCode, List<String> days, String cameraUid, int cameraChannel);
    }

    /**
     * 查询指定设备和通道下有告警消息的天数
     *
     * @param deviceId  摄像头UID（必填）
     * @param channelId 摄像头通道（必填，范围1-n）
     */
    public void queryAlertDays(String deviceId, int channelId) {
        if (deviceId == null || channelId <= 0) {
            MyLogger.wlog().e("queryNvrChannelAlertMsgHasDay deviceId = " + deviceId + ", channelId = " + channelId);
            return;
        }
        // deviceId must be numeric. Otherwise Long.parseLong throws NumberFormatException to the
        // caller before any request is sent.
        long deviceID = Long.parseLong(deviceId);
        FenrofenUser.getInstance().getAlertMsgHas(deviceID, channelId, new IBaseModelCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> days) {
                MyLogger.wlog().i("channel=" + channelId + " has alert day" + days.toString());
                if (imageShare != null) {
                    imageShare.onAlertDaysResult(0, days, deviceId, channelId);
                }
            }
            @Override
            public void onFailed(int errorCode, String s) {
                MyLogger.wlog().w("channel = " + channelId + " queryNvrChannelAlertMsgHasDay fail ,s = " + s);
                if (imageShare != null) {
                    // On failure days is null, so a receiver must check errorCode before reading
                    // the list.
                    imageShare.onAlertDaysResult(1, null, deviceId, channelId);
                }
            }
        });
    }

    /**
     * 查询指定设备和通道在指定天数的告警消息
     *
     * @param deviceId  摄像头ID（必填）
     * @param channelId 摄像头通道（必填，范围1-n）
     * @param day       告警消息日期，格式：yyyy-MM-dd（必填）
     */
    public void queryAlertMessagesByDay(String deviceId, int channelId, String day) {
        if (deviceId == null || channelId <= 0 || day == null) {
            MyLogger.wlog().e("queryNvrChannelAlertMsgByDay deviceId = " + deviceId + ", channelId = " + channelId + ", day = " + day);
            return;
        }
        long deviceID = Long.parseLong(deviceId);
        FenrofenUser.getInstance().getAlertMsg(deviceID, channelId, day, new IDeviceAlarmMessagesCallback() {
            @Override
            public void onError(int code, String s) {
                MyLogger.wlog().w("deviceId = " + deviceId + ", channelId = " + channelId + ", day = " + day + ", queryNvrChannelAlertMsgByDay fail s=" + s);
                if (imageShare != null) {
                    // An error passes null for the list, the camera info and the day, so the
                    // receiver cannot tell from the arguments which day failed.
                    imageShare.onAlertMessagesResult(1, null, null, null);
                }
            }

            @Override
            public void onSuccess(List<DeviceAlarmMessage> list, CameraInfo cameraInfo) {
                MyLogger.wlog().i("deviceId = " + deviceId + ", channelId = " + channelId + ", day = " + day + ", queryNvrChannelAlertMsgByDay success");
                MyLogger.wlog().i("查询回来的报警消息列表大小：" + (list == null ? 0 : list.size()));
                if (CollectionUtils.isNotEmptyCollection(list)) {
                    // Saved rows go through the delete-time filter in saveMessages. The callback,
                    // however, gets the full list as received, including messages older than the
                    // last clear.
                    messageDao.saveMessages(list);
                }
                if (imageShare != null) {
                    // The requested channel is written onto the response's CameraInfo before it is
                    // handed on, and only when there is a callback.
                    cameraInfo.setNvrChannelId(channelId);
                    imageShare.onAlertMessagesResult(0, list, cameraInfo, day);
                }
            }
        });
    }


}
