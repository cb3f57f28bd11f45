/*
 * Pauses or resumes timing groups on the server and records the new pause state locally when the
 * reply succeeds. Both request methods store the requested state in mPauseState before sending.
 * After matching serial and command 136, onEventMainThread looks up the timing group named in the
 * report and writes the stored state to it. Failures from onAsyncException arrive through the same
 * handler as an event with no group id. Subclasses receive the serial, result and group id in
 * onTimingGroupResult, and the listener is called after.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;

import de.greenrobot.event.EventBus;

/**
 * 暂停或者恢复定时组。
 */
public abstract class TimingGroupActivateModel extends BaseRequest2 {
    private static final String TAG = "d";
    private Context mAppContext;
    private int mPauseState;

    public TimingGroupActivateModel(Context context) {
        mAppContext = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial,
                                          int result) {
        BaseEvent report = new DeleteActivateTimingGroupEvent(136, serial, result, null);
        EventBus.getDefault().post(report);
    }

    public final void onEventMainThread(DeleteActivateTimingGroupEvent report) {
        long reSerial = report.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (!needProcess || report.getCmd() != 136) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        // Once a report matches, this handler always stops the request and goes on to the
        // callbacks; it has no isUpdateData step.
        unregisterEvent(this);
        stopRequest(reSerial);

        if (report.getResult() == 0) {
            TimingGroupDao timingGroupDao = new TimingGroupDao();
            // The group id comes from the report because the request carries only the uid and the
            // pause state.
            TimingGroup timingGroup = timingGroupDao.findById(report.getTimingGroupId());
            if (timingGroup != null) {
                timingGroup.setIsPause(mPauseState);
            }
            MyLogger.hzqLog().d("update timingGroup, " + timingGroup);
            timingGroupDao.saveGroup(timingGroup);
        }
        onTimingGroupResult(reSerial, report.getResult(), report.getTimingGroupId());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(report);
        }
    }

    /**
     * 暂停或者恢复定时
     */
    public void requestPauseState(String uid, int pauseState) {
        Command command = ServerRequestBuilder.requestPauseState(mAppContext, uid, pauseState);
        // The state is held until the reply arrives; a second call before then replaces it.
        mPauseState = pauseState;
        doRequestAsync(mAppContext, this, command);
    }

    /**
     * 暂停或者恢复定时 带模式
     */
    public void requestPauseStateWithMode(String uid, int pauseState, int modelType) {
        // Same as requestPauseState, with modelType passed to the command builder.
        Command command = ServerRequestBuilder.requestPauseStateWithMode(mAppContext, uid, pauseState, modelType);
        mPauseState = pauseState;
        doRequestAsync(mAppContext, this, command);
    }

    public abstract void onTimingGroupResult(long serial, int result, String timingGroupId);

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
