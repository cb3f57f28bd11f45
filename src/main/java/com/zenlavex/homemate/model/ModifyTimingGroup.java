/*
 * Sends a modified timing group together with its timings. Nothing is kept between sending and the
 * reply. On the matching reply with command 134 and result 0, the group and timings carried by the
 * reply event are saved locally. onModifyTimingGroupResult and the listener are then called.
 * stopModifyTimingGroup cancels the pending request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 修改定时器组
 */
public abstract class ModifyTimingGroup extends BaseRequest {

    private static final String TAG = ModifyTimingGroup.class.getSimpleName();
    private Context mContext;

    public ModifyTimingGroup(Context context) {
        mContext = context;
    }

    public void startModifyTimingGroup(TimingGroup timingGroup, List<Timing> timers) {
        // The group and timings are used only to build the command; local data is later taken from
        // the reply.
        Command command = CmdManager.modifyTimingGroupCmd(mContext, timingGroup, timers);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止修改定时器组
     */
    public void stopModifyTimingGroup() {
        // Stops the pending request and unregisters this object from events.
        stopRequest();
        unregisterEvent(this);

    }

    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 134) {
            unregisterEvent(this);
            // There is no isUpdateData check here, so every matching reply ends the request.
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                TimingGroup timingGroup = event.getTimingGroup();
                // Saves the group returned in the reply event, not the one passed at start.
                new TimingGroupDao().saveData(timingGroup);
                List<Timing> timerList = event.getTimings();
                // Inserts the timings from the reply event as a list.
                new TimingDao().insertBoList(timerList);
            }
            onModifyTimingGroupResult(reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 异步请求cmd返回异常时回调
     *
     * @param serial 序列号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The error event carries no group and no timings.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(134, serial, result, null, null));
    }

    public abstract void onModifyTimingGroupResult(long serial, int result);

}
