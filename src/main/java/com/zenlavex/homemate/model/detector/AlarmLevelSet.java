/*
 * Sends a detector alarm-level setting and reports the result to the listener held by BaseRequest.
 * startAlarmLevelSet builds the command through CmdManager and starts it asynchronously. The reply
 * arrives in onEventMainThread, which accepts it only when needProcess passes for its serial and
 * its cmd is 149. An async failure goes straight to the listener as an event built from the fields
 * saved at start.
 */
package com.zenlavex.homemate.model.detector;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.model.BaseRequest;

/**
 * 探测器布防
 */
public class AlarmLevelSet extends BaseRequest {
    private static final String TAG = "AlarmLevelSet";
    private Context mContext;
    private int delayTime;
    private String deviceId;
    private int alarmLevel;

    public AlarmLevelSet(Context context) {
        mContext = context;
    }

    /**
     * Device, level and delay are saved before sending because onAsyncException rebuilds its event
     * from them.
     */
    public void startAlarmLevelSet(String userName, String uid, String deviceId, int alarmLevel, int delayTime) {
        this.deviceId = deviceId;
        this.alarmLevel = alarmLevel;
        this.delayTime = delayTime;
        Command command = CmdManager.setAlarmLevel(mContext, userName, uid, deviceId, alarmLevel, delayTime);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止操作
     */
    public void stop() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(AlarmLevelSetEvent event) {
        long reSerial = event.getSerial();
        int cmd = event.getCmd();
        if (!needProcess(reSerial) || cmd != 149) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ","
                    + "serial:" + mSerials);
            return;
        }

        // If isUpdateData returns true, the handler returns before stopRequest, so that serial is
        // not stopped and the listener hears nothing.
        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }

        stopRequest(reSerial);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }

    }


    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(149,
                serial, uid, deviceId, alarmLevel,delayTime, errorCode);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

}
