/*
 * Creates or updates a device timing through requestTimingUpdate, saves the returned timing on
 * success and reports it to the subclass. addTimer stores the uid and the code of the built
 * command in fields, and the failure path and the reply handler both read them, so each instance
 * tracks one timer request at a time. Replies and failures arrive as AddTimerEvent, and only
 * events whose code matches the stored cmd are handled.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.AddTimerEvent;

import de.greenrobot.event.EventBus;

public abstract class TimerRequest extends BaseRequest2{
    private static final String TAG = "p";
    private Context context;
    /**
     * This private field hides the inherited cmd. It holds the code of the last command built, or
     * 0 when the builder returned null.
     */
    private int cmd;
    /**
     * The uid from the last addTimer call, passed back to onTimerResult.
     */
    private String uid;

    public abstract void onTimerResult(String uid ,long serial, int result, String data);

    public TimerRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Uses the stored cmd so the failure event passes the code check in onEventMainThread.
        EventBus.getDefault().post(new AddTimerEvent(cmd, serial, result,null));
    }

    public void addTimer(String uid, String deviceNote, Timing timing) {
        this.uid = uid;
        Command command = ServerRequestBuilder
                .requestTimingUpdate(context, uid,
                        deviceNote, timing);
        cmd = command != null ? command.getCmd() : 0;
        doRequestAsync(context, this, command);
    }

    public void stopTimer() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(AddTimerEvent event) {
        final long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == cmd) {
            unregisterEvent(this);
            // Only a reply that isUpdateData does not flag saves the timing and reaches the
            // callbacks.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    TimingDao timingDao = new TimingDao();
                    timingDao.save(event.getTiming());
                }
                // data is the returned timing's id, or "" when the event has no timing, as in the
                // failure event.
                onTimerResult(uid,serial,event.getResult(),event.getTiming() == null ? "" : event.getTiming().getTimingId());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + serial + ",serial:" + mSerials);
        }
    }
}
