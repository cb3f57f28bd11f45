/*
 * Fetches the remaining security call count for a family. startGetSecurityCallCount sends the
 * command. On result 0, the reply handler saves the returned record through SecLeftCallCountDao
 * and passes its left count to onGetSecurityCallCountResult, then tells the optional listener.
 * Send failures are posted as the same event type with no record.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取安防呼叫剩余次数
 */
public class GetSecurityCallCount extends BaseRequest {

    private static final String TAG = GetSecurityCallCount.class.getSimpleName();
    private Context mContext;

    public GetSecurityCallCount(Context context) {
        mContext = context;
    }

    public void startGetSecurityCallCount(String familyId) {
        Command command = CmdManager.getSecurityCallCount(mContext, familyId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 处理获取安防呼叫剩余次数的回调，成功时保存到数据库。
     *
     * @param event
     */
    public final void onEventMainThread(GetSecurityCallCountEvent event) {
        long reSerial = event.getSerial();
        // Only events whose serial needProcess accepts and whose command code is 132 are handled.
        // The request is stopped, but this handler does not unregister.
        if (needProcess(reSerial) && event.getCmd() == 132) {
            stopRequest(reSerial);
            int result = event.getResult();
            // The result callback runs only on success; a failure reaches only the listener.
            if (result == 0) {
                SecLeftCallCount secLeftCallCount = event.getSecLeftCallCount();
                List<SecLeftCallCount> secLeftCallCounts = new ArrayList<>();
                secLeftCallCounts.add(secLeftCallCount);
                // The single record is wrapped in a list so the list insert method can be used.
                new SecLeftCallCountDao().insertBoList(secLeftCallCounts);
                onGetSecurityCallCountResult(reSerial, result, event.getSecLeftCallCount().getLeftCount());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty by default and meant to be overridden; it receives the left count only for a
     * successful reply.
     */
    public void onGetSecurityCallCountResult(long reSerial, int result, int leftCount) {
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Failures carry a null record, which the handler never reads because it reads the record
        // only when the result is 0.
        EventBus.getDefault().post(new GetSecurityCallCountEvent(132, serial, errorCode, null));
    }
}
