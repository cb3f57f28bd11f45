/*
 * Sends a set-timing-pause command for a timer, alarm or countdown and reports its result on the
 * main thread, updating the local timing row on success. activateTimer saves the uid, timing id
 * and pause flag, and records the command's cmd code, which onEventMainThread later requires a
 * reply to match. Failures from doRequestAsync are posted through EventBus as an
 * ActivateTimerEvent carrying that same code, so both paths meet in onEventMainThread.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ActivateTimerEvent;

import de.greenrobot.event.EventBus;

/**
 * 激活 定时|闹钟|倒数定时request
 */
public abstract class ActivateTimerRequest extends BaseRequest2 {
    private static final String TAG = "c";
    private Context context;
    private String uid;
    private String timingId;
    private int isPause;
    /**
     * Cmd of the last built command, or 0 when ServerRequestBuilder returned null. activateTimer
     * must set it before any reply can match.
     */
    private int commandCode;

    public ActivateTimerRequest(Context context) {
        this.context = context;
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        // A 10322 failure is passed on as 10293, so listeners receive 10293 in either case.
        if(resultCode == 10322 ){
            resultCode = 10293;
        }
        ActivateTimerEvent event = new ActivateTimerEvent(commandCode, serial, resultCode);
        EventBus.getDefault().post(event);
    }

    /**
     * 激活 定时|闹钟|倒数定时result event
     *
     * @param event
     */
    public final void onEventMainThread(ActivateTimerEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == commandCode) {
            // Unregistered as soon as a reply with a matching serial and cmd arrives, before the
            // isUpdateData check decides whether the reply is used.
            unregisterEvent(this);
            if (!isUpdateData(serial,event.getResult())){
                stopRequest(serial);
                if (event.getResult() == 0) {
                    TimingDao timingDao = new TimingDao();
                    Timing timing = timingDao.findTimingByUidAndId(uid, timingId);
                    // If no local timing exists, nothing is saved; otherwise the row is re-saved
                    // through insertTiming with the pause flag stored by activateTimer.
                    if(timing!=null){
                        timing.setIsPause(isPause);
                        timingDao.insertTiming(timing);
                    }
                }

                onActivateTimerResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 激活定时
     *
     * @param type     定时类型
     * @param timingId 定时ID
     * @param isPause  激活状态
     */
    public void activateTimer(String appId, String userId, int type, String timingId, int isPause) {
        uid = appId;
        this.timingId = timingId;
        this.isPause = isPause;
        Command command = ServerRequestBuilder.setTimingPause(context, appId, userId, type, timingId, isPause);
        commandCode = command != null ? command.getCmd() : 0;
        doRequestAsync(context, this, command);
    }

    public abstract void onActivateTimerResult(String uid, long serial, int status);

}
