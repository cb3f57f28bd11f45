/*
 * Sends a timing group, or a special timing group, together with its timings as an asynchronous
 * command, then turns the reply into local database writes and a callback. Both send methods build
 * the command with the context given to the constructor and pass it to doRequestAsync. Server
 * replies and local failures both arrive as AddModifyTimingGroupEvent with code 133, because
 * onAsyncException posts one with null payloads. onEventMainThread handles only serials this
 * request still tracks, saves the returned data when the result is 0, then calls
 * onTimingGroupResult and the optional eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SpecialTimingGroupDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class AddTimingGroupRequest extends BaseRequest2 {
    private static final String TAG = "q";
    private Context context;

    public abstract void onTimingGroupResult(long serial, int result);

    public AddTimingGroupRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The failure is posted as an ordinary event, so it goes through onEventMainThread and its
        // serial and code checks just as a server reply does.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(133, serial, result,null,null, null));
    }

    public void sendTimingGroup(TimingGroup timingGroup, List<Timing> timingList) {
        Command command = ServerRequestBuilder
                .requestTimingGroupSync(context, timingGroup, timingList);
        doRequestAsync(context, this, command);
    }

    public void sendSpecialTimingGroup(SpecialTimingGroup specialTimingGroup, List<Timing> timingList) {
        Command command = ServerRequestBuilder
                .requestSpecialTimingGroupSync(context, specialTimingGroup, timingList);
        doRequestAsync(context, this, command);
    }

    /**
     * Stops every pending serial and unsubscribes, so replies that arrive later are no longer
     * delivered to this object.
     */
    public void stopTimingGroupRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        final long serial = event.getSerial();
        // needProcess drops serials this request did not send. The code check keeps out code-134
        // events from ModifyTimingGroupRequest, which use the same event class.
        if (needProcess(serial) && event.getCmd() == 133) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, stopRequest, the saves
            // and both callbacks are all skipped; only a reply it does not flag goes further.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Database writes happen only for result 0. The special group is optional and is
                // saved only when the event carries one.
                if(event.getResult() == 0){
                    TimingGroupDao timingGroupDao = new TimingGroupDao();
                    timingGroupDao.saveGroup(event.getTimingGroup());
                    TimingDao timingDao = new TimingDao();
                    timingDao.insertBoList(event.getTimings());
                    if(event.getSpecialTimingGroup() != null){
                        SpecialTimingGroupDao specialTimingGroupDao = new SpecialTimingGroupDao();
                        specialTimingGroupDao.saveGroup(event.getSpecialTimingGroup());
                    }
                }
                // Runs after the saves, so the subclass callback and the listener see data that is
                // already stored.
                onTimingGroupResult(serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }
}
