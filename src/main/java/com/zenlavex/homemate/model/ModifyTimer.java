/*
 * Modifies a timing. The command number is taken from the built command and stored in cmd, so both
 * reply matching and the error event use that value instead of a fixed one. On success, the Timing
 * passed at start is marked with isPause 1 and saved locally. stopModifyTimer cancels the pending
 * request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ModifyTimerEvent;

import de.greenrobot.event.EventBus;

/**
 * 修改定时
 */
public abstract class ModifyTimer extends BaseRequest {

    private static final String TAG = ModifyTimer.class.getSimpleName();
    private Context mContext;
    private String uid;
    private Timing oldTiming;
    private int cmd;

    public ModifyTimer(Context context) {
        mContext = context;
    }

    public void startModifyTiming(String uid, String userName, Timing timing) {
        this.uid = uid;
        // A null timing sends nothing; only the uid is stored.
        if (timing != null) {
            oldTiming = timing;
            Command command = CmdManager.modifyTimerCmd(mContext, uid, userName, timing);
            // cmd is 0 when the command factory returns null.
            cmd = command != null ? command.getCmd() : 0;
            doRequestAsync(mContext, this, command);
        }
    }

    /**
     * 停止修改定时
     */
    public void stopModifyTimer() {
        stopRequest();
        unregisterEvent(this);

    }

    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(ModifyTimerEvent event) {
        long reSerial = event.getSerial();
        // Matches against the stored cmd; onAsyncException posts the same value, so errors are
        // accepted here too.
        if (needProcess(reSerial) && event.getCmd() == cmd) {
            unregisterEvent(this);

            // When isUpdateData returns true, handling ends without stopping the request or
            // calling the callback.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }

            stopRequest(reSerial);
            if (event.getResult() == 0) {
                if (oldTiming != null) {
                    // Changes the Timing object passed at start in place, then saves it.
                    oldTiming.setIsPause(1);
                    new TimingDao().updTiming(oldTiming);
                }
            }
            // Passes the uid stored at start.
            onModifyTimerResult(uid, reSerial, event.getResult());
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
        EventBus.getDefault().post(new ModifyTimerEvent(cmd, serial, result));
    }

    public abstract void onModifyTimerResult(String uid, long serial, int result);
}
