/*
 * Sends changes to an existing timing group, a special timing group or a bare timing list, and
 * stores what the server returns. All three save methods build a command with the constructor's
 * context and pass it to doRequestAsync. Replies and local failures arrive as
 * AddModifyTimingGroupEvent with code 134, which keeps them apart from the code-133 add flow that
 * shares the event class. On result 0 the handler writes each part the event carries, then calls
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

public abstract class ModifyTimingGroupRequest extends BaseRequest2 {
    private static final String TAG = "q1";
    private Context context;

    public abstract void onTimingGroupResult(long serial, int result);

    public ModifyTimingGroupRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Posts a failure event with every payload null, so the handler reports the result without
        // writing anything.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(134, serial, result,null,null, null));
    }

    public void saveTimingGroup(TimingGroup timingGroup, List<Timing> timingList) {
        Command command = ServerRequestBuilder
                .setTimingGroup(context, timingGroup, timingList);
        doRequestAsync(context, this, command);
    }

    public void saveSpecialTimingGroup(SpecialTimingGroup specialTimingGroup, List<Timing> timings) {
        Command command = ServerRequestBuilder
                .setSpecialTiming(context, specialTimingGroup, timings);
        doRequestAsync(context, this, command);
    }

    /**
     * Stops all pending serials and unsubscribes; replies that arrive after this are ignored.
     */
    public void stopTimingGroupRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * Sends timings with no group, so the reply handler must cope with events that have no group
     * in them.
     */
    public void saveTimings(List<Timing> timings) {
        Command command = ServerRequestBuilder
                .setTimingList(context, timings);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        final long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 134) {
            // There is no isUpdateData check, so the first matching event ends the request. It
            // unsubscribes before stopping the serial.
            unregisterEvent(this);
            stopRequest(serial);
            // Each part is null-checked on its own, so one handler serves the replies to
            // saveTimingGroup, saveSpecialTimingGroup and saveTimings. It uses saveData and
            // updateBo rather than the saveGroup calls of the add flow.
            if(event.getResult() == 0){
                if(event.getTimingGroup() != null){
                    TimingGroupDao timingGroupDao = new TimingGroupDao();
                    timingGroupDao.saveData(event.getTimingGroup());
                }
                if(event.getTimings() != null) {
                    TimingDao timingDao = new TimingDao();
                    timingDao.insertBoList(event.getTimings());
                }
                if(event.getSpecialTimingGroup() != null){
                    SpecialTimingGroupDao specialTimingGroupDao = new SpecialTimingGroupDao();
                    specialTimingGroupDao.updateBo(event.getSpecialTimingGroup());
                }
            }
            onTimingGroupResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }
}
