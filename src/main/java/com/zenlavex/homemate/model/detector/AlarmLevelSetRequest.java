/*
 * Sets a detector's alarm level and volume as command 149 and hands the reply event to
 * eventDataListener. Both request methods store the name, level and volume, build the command
 * through ServerRequestBuilder.setAlarmLevel and send it with the constructor's context. Replies
 * reach onEventMainThread, which drops events with an unknown serial or another cmd.
 * onAsyncException builds an event from the stored fields, so listeners get an AlarmLevelSetEvent
 * either way.
 */
package com.zenlavex.homemate.model.detector;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.model.BaseRequest2;

/**
 * @desc 设置响铃等级请求
 */

public class AlarmLevelSetRequest extends BaseRequest2 {

    /**
     * The constructor's context is used both to build and to send the command.
     */
    private Context context;
    private static final String eventName = "AlarmLevelSet";
    /**
     * These three fields only fill the failure event built in onAsyncException.
     */
    private String name;
    private int alarmLevel;
    private int alarmVolume;

    public AlarmLevelSetRequest(Context context) {
        this.context = context;
    }
    /**
     * No server reply exists here, so the event is built from the error code plus the last
     * request's name, level and volume.
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {

        AlarmLevelSetEvent event = new AlarmLevelSetEvent(149, serial, uid, name, alarmLevel, alarmVolume, errorCode);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public final void onEventMainThread(AlarmLevelSetEvent alarmLevelSetEvent) {
        //检查是否需要处理该Serial的回复
        long reSerial = alarmLevelSetEvent.getSerial();
        // Skips replies whose serial is not one this request is waiting for.
        if (!needProcess(reSerial)) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        int cmd = alarmLevelSetEvent.getCmd();
        if (cmd != 149) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        // Forwards only when isUpdateData is false for this serial and result. stopRequest runs
        // first, so the serial is no longer pending when the listener sees the event.
        if (!isUpdateData(reSerial, alarmLevelSetEvent.getResult())) {
            stopRequest(reSerial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(alarmLevelSetEvent);
            }
        }
    }

    /**
     * 请求设置设备报警等级和响铃音量
     */
    public void requestAlarmLevelSet(String uid, String deviceId, String name, int alarmLevel, int alarmVolume) {
        this.name = name;
        this.alarmLevel = alarmLevel;
        this.alarmVolume = alarmVolume;
        Command command = ServerRequestBuilder.setAlarmLevel(context, uid, deviceId, name, alarmLevel, alarmVolume);
        doRequestAsync(context, this, command);
    }

    /**
     * Same request with the arguments in the order of the server command: the user who sets it,
     * the device, its alarm level and the delay before the alarm sounds.
     */
    public void setAlarmLevel(String userName, String uid, String deviceId, int alarmLevel, int delayTime) {
        this.name = userName;
        this.alarmLevel = alarmLevel;
        // delayTime is stored in the volume field, so a failure event built by onAsyncException
        // reports the delay in the volume slot.
        this.alarmVolume = delayTime;
        Command command = ServerRequestBuilder.setAlarmLevel(context, userName, uid, deviceId, alarmLevel, delayTime);
        doRequestAsync(context, this, command);
    }

    /**
     * Unregisters this receiver from events, then stops the request.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }
}
