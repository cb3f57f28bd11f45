/*
 * Saves a Timing through a command from ServerRequestBuilder.saveTiming and, on a matching
 * ModifyTimerEvent, stores the timing locally before calling onModifyTimerResult. modifyTimer
 * records the family id, the timing and the command code in fields that the event handler and
 * onAsyncException read later, so it must run before any reply can be matched. cancelModify stops
 * the request and unregisters.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ModifyTimerEvent;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * Modify timer request.
 * Setting request to uid.
 * </p>
 */
public abstract class ModifyTimerRequest extends BaseRequest2 {
    private Context context;

    public ModifyTimerRequest(Context context) {
        this.context = context;
    }

    /**
     * Holds the familyId passed to modifyTimer; this is the value onModifyTimerResult receives as
     * uid.
     */
    private String uid;//修改定时器，uid
    private Timing timing;//修改的定时器
    /**
     * Command code read from the built command, or 0 when the builder returned null; the handler
     * matches events against this value instead of a fixed number.
     */
    private int cmd;

    @Override
    protected final void onAsyncException(String reUid, long reSerial, int errorCode) {
        // Uses this.cmd, so the synthetic event passes the cmd check in the handler.
        ModifyTimerEvent event = new ModifyTimerEvent(this.cmd, reSerial, errorCode);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(ModifyTimerEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == cmd) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            if (result == 0 && timing != null) {
                //更新定时器状态为暂停
                timing.setIsPause(1);
                TimingDao timingDao = new TimingDao();
                // insertTiming writes the caller's own Timing object, which was changed just
                // above, so the caller's instance also shows isPause 1.
                timingDao.insertTiming(timing);
            }
            onModifyTimerResult(uid, reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:"
                    + reSerial + ",serial:" + mSerials);
        }
    }


    public abstract void onModifyTimerResult(String uid, long reSerial, int result);

    /**
     * Modify timer. Request modify event. Result method {@link
     * #onModifyTimerResult(String, long, int)}
     *
     * @param timing 定时对象
     */
    public void modifyTimer(String familyId, String gatewayUid, Timing timing) {
        this.uid = familyId;
        // A null timing sends nothing, but uid has already been overwritten.
        if (timing != null) {
            this.timing = timing;
            Command command = ServerRequestBuilder.saveTiming(context, familyId, gatewayUid, timing);
            this.cmd = command != null ? command.getCmd() : 0;
            doRequestAsync(context, this, command);
        }
    }


    /**
     * Cancel modify timer.
     */
    public void cancelModify() {
        // Stops and unregisters; no result callback is made from here.
        stopRequest();
        unregisterEvent(this);
    }

}
