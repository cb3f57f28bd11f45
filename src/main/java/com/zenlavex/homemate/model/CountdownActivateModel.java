/*
 * Sends a request to pause or resume a countdown and, on success, updates the stored Countdown to
 * match. activateCountdown keeps uid, countdownId and isPause in fields, and onEventMainThread
 * reads them back to load the Countdown from CountdownDao. It sets the pause flag and a start time
 * taken from the event's update time, then saves the record. Request failures are posted as an
 * ActivateCountdownEvent with command 112, so they reach the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.ActivateCountdownEvent;

import de.greenrobot.event.EventBus;

public class CountdownActivateModel extends BaseRequest2 {

    private static final String TAG = "a";

    /**
     * These are set by activateCountdown and read only when the reply arrives. A second call
     * before that reply overwrites them, so the stored record would be updated with the newer
     * values.
     */
    private String uid, countdownId;
    private int isPause;
    private Context context;

    public CountdownActivateModel(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Error code 10322 is reported to listeners as 10358; every other code passes through
        // unchanged.
        if (errorCode == 10322) {
            errorCode = 10358;
        }
        ActivateCountdownEvent activateCountdownEvent =
                new ActivateCountdownEvent(112, serial, errorCode, 0);
        EventBus.getDefault().post(activateCountdownEvent);
    }

    public final void onEventMainThread(ActivateCountdownEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 112) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);//停止请求计时
                if (event.getResult() == 0) {
                    CountdownDao countdownDao = new CountdownDao();
                    Countdown countdown = countdownDao.getByUidAndCountdownId(uid, countdownId);
                    countdown.setIsPause(isPause);
                    // The start time comes from the update time carried in the reply event, not
                    // from the device clock.
                    countdown.setStartTime(event.getUpdateTimeSec());
                    countdownDao.saveCountdown(countdown);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
            return;
        }
        MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
    }

    public void activateCountdown(String uid, String userName, String countdownId, int isPause) {
        this.uid = uid;
        this.countdownId = countdownId;
        this.isPause = isPause;
        Command command = ServerRequestBuilder.setCountdownPause(context, uid, userName, countdownId, isPause);
        doRequestAsync(context, this, command);
    }
}
