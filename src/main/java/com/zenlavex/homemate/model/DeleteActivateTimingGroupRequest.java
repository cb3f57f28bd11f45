/*
 * Sends a delete command for a user's timing group and handles the reply, an event with command
 * 135, on the main thread. On a matching reply with result 0, it first removes the group row and
 * then that group's timings from the local database. It then calls onDeleteResult and any
 * eventDataListener. Async exceptions are posted as a DeleteActivateTimingGroupEvent with the
 * error code and a null fourth argument. That lets a failure follow the same handler path as a
 * server reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;

import de.greenrobot.event.EventBus;

public abstract class DeleteActivateTimingGroupRequest extends BaseRequest2 {
    private static final String TAG = "k0";
    private Context context;

    public DeleteActivateTimingGroupRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int errorCode) {
        DeleteActivateTimingGroupEvent event = new DeleteActivateTimingGroupEvent(
                135, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(DeleteActivateTimingGroupEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 135) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        // No isUpdateData check is made here. Every matching reply stops its serial and reaches
        // onDeleteResult.
        stopRequest(reSerial);
        if (event.getResult() == 0) {
            // Both deletions use the timing group id carried by the event. For any non-zero result
            // the local rows are left untouched.
            TimingGroupDao timingGroupDao = new TimingGroupDao();
            timingGroupDao.deleteById(event.getTimingGroupId());
            TimingDao timingDao = new TimingDao();
            timingDao.deleteTimingsByGroup(event.getTimingGroupId());
        }
        onDeleteResult(reSerial, event.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public void deleteActivateTimingGroup(String userName) {
        Command command = ServerRequestBuilder.requestTimingGroupDelete(context, userName);
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 异步请求处理的回调接口文件
     */
    public abstract void onDeleteResult(long serial, int result);
}
