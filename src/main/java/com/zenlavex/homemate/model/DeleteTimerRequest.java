/*
 * Deletes one timer on the server and, after a successful reply, from local storage. sendTiming
 * records the uid and the timing id and builds the delete command. It also stores that command's
 * code in requestCmd, so the reply filter and the exception path use the same code. The
 * main-thread handler accepts only tracked serials carrying that code. Unless isUpdateData says
 * otherwise, it stops the serial, deletes the local timing on result 0 or 26, and reports the
 * result through onDeleteResult and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.DeleteTimerEvent;

import de.greenrobot.event.EventBus;

public abstract class DeleteTimerRequest extends BaseRequest2 {
    private static final String TAG = "j0";
    private Context context;
    /**
     * Set to 0 when the builder returns no command. It is only updated when a non-null timing is
     * sent.
     */
    private int requestCmd;
    private String timingId;
    private String timingUid;

    public DeleteTimerRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int errorCode) {
        EventBus.getDefault().post(
                new DeleteTimerEvent(requestCmd, serial, errorCode));
    }

    public final void onEventMainThread(DeleteTimerEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != requestCmd) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        if (!isUpdateData(reSerial, event.getResult())) {
            stopRequest(reSerial);
            int result = event.getResult();
            // 结果为26时也按成功处理，并删除本地定时
            if (result == 0 ||
                    result == 26) {
                result = 0;
                TimingDao timingDao = new TimingDao();
                timingDao.deleteTimingById(timingId);
            }
            // Reports timingUid, the uid from the last sendTiming call, not a value taken from the
            // event.
            onDeleteResult(timingUid, reSerial, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void sendTiming(String uid, String userName, Timing timing) {
        timingUid = uid;
        // A null timing sends nothing, so no result callback follows. timingUid is still
        // overwritten.
        if (timing != null) {
            timingId = timing.getTimingId();
            Command url = ServerRequestBuilder
                    .requestTimingDelete(context, uid, userName, timing);
            requestCmd = url != null ? url.getCmd() : 0;
            doRequestAsync(context, this, url);
        }
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 异步请求处理的回调接口文件
     */
    public abstract void onDeleteResult(String uid, long serial, int result);
}
