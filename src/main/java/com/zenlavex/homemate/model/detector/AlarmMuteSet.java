/*
 * Sends a mute setting to a detector and reports the result through the listener held by
 * BaseRequest. startAlarmMuteSet saves the request fields, builds the command with CmdManager and
 * starts it asynchronously. The AlarmMuteSetEvent reply is accepted in onEventMainThread only when
 * needProcess passes for its serial and its cmd is 152. Async failures bypass that handler and go
 * to the listener directly, as an event built with cmd 152 from the saved fields.
 */
package com.zenlavex.homemate.model.detector;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.model.BaseRequest;

/**
 * 探测器开启静音
 */
public class AlarmMuteSet extends BaseRequest {
    private Context mContext;
    private static final String TAG = "AlarmLevelSet";
    private int delayTime;
    private String deviceId;
    private int muteStatus;


    public AlarmMuteSet(Context context) {
        mContext = context;
    }

    /**
     * The fields are set before sending because onAsyncException needs deviceId, muteStatus and
     * delayTime to build its event.
     */
    public void startAlarmMuteSet(String userName, String uid, String deviceId, int muteStatus, int delayTime) {
        this.deviceId = deviceId;
        this.muteStatus = muteStatus;
        this.delayTime = delayTime;
        Command command = CmdManager.setAlarmMute(mContext, userName, uid, deviceId, muteStatus, delayTime);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止操作
     */
    public void stop() {
        stopRequest();
    }

    public final void onEventMainThread(AlarmMuteSetEvent event) {
        long reSerial = event.getSerial();
        int cmd = event.getCmd();
        if (!needProcess(reSerial) || cmd != 152) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ","
                    + "serial:" + mSerials);
            return;
        }

        // A true result from isUpdateData ends handling here: stopRequest is not called for this
        // serial and the listener is not told.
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
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(152,
                serial, uid, deviceId, muteStatus, delayTime, errorCode);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

}
