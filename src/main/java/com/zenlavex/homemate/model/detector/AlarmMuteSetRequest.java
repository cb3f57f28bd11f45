/*
 * Sets a detector's mute state as command 152, following the same request and reply flow as the
 * alarm-level request. requestAlarmMuteSet stores the name, level and volume, builds the command
 * with ServerRequestBuilder.setMuteStatus and sends it with the constructor's context. Replies
 * arrive as AlarmMuteSetEvent and must pass the serial and cmd checks before reaching
 * eventDataListener. On an async exception the listener gets an AlarmLevelSetEvent carrying cmd
 * 152 and the stored fields.
 */
package com.zenlavex.homemate.model.detector;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.model.BaseRequest2;

/**
 * @desc 设置静音请求
 */

public class AlarmMuteSetRequest extends BaseRequest2 {


    private static final String eventName = "AlarmLevelSet";
    /**
     * These fields are kept only to fill the failure event in onAsyncException.
     */
    private String name;
    private int alarmLevel;
    private int alarmVolume;
    private Context context;


    public AlarmMuteSetRequest(Context context) {
        this.context = context;
    }


    /**
     * With no reply to forward, an event is built from the error code and the last request's
     * values.
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(152, serial, uid, name, alarmLevel, alarmVolume, errorCode);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public final void onEventMainThread(AlarmMuteSetEvent alarmMuteSetEvent) {
        //检查是否需要处理该Serial的回复
        long reSerial = alarmMuteSetEvent.getSerial();
        // Drops replies whose serial is not pending for this request.
        if (!needProcess(reSerial)) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        int cmd = alarmMuteSetEvent.getCmd();
        // A matching serial with any cmd other than 152 is also ignored.
        if (cmd != 152) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        // Forwards only when isUpdateData is false. stopRequest(reSerial) runs first, so the
        // serial is cleared before the listener runs.
        if (!isUpdateData(reSerial, alarmMuteSetEvent.getResult())) {
            stopRequest(reSerial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(alarmMuteSetEvent);
            }
        }
    }

    /**
     * 请求设置静音
     */
    public void requestAlarmMuteSet(String uid, String deviceId, String name, int alarmLevel, int alarmVolume) {
        this.name = name;
        this.alarmLevel = alarmLevel;
        this.alarmVolume = alarmVolume;
        Command command = ServerRequestBuilder.setMuteStatus(context, uid, deviceId, name, alarmLevel, alarmVolume);
        doRequestAsync(context, this, command);
    }

    /**
     * Stops the request without calling unregisterEvent.
     */
    public void cancel() {
        stopRequest();
    }
}
