/*
 * Asks the server for messages newer than a given time and passes the matching reply to the
 * generic result listener. The reply arrives on the event bus and is accepted only for this
 * instance's serial with command code 171. stopQuery detaches from the bus and stops the pending
 * request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.QueryLastMessageEvent;

public class QueryLastMessage extends BaseRequest {
    private final static String TAG = "QueryLastMessage";

    public QueryLastMessage(Context context) {
        mContext = context;
    }

    /**
     * 查询最新的消息上报
     *
     * @param lastUpdateTime messagecommon的最新时间
     */
    public void queryLastMessage(String familyId, long lastUpdateTime) {
        MyLogger.kLog().d();
        Command command = CmdManager.queryLastMessage(mContext, familyId, lastUpdateTime);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止查询
     */
    public void stopQuery() {
        unregisterEvent(this);
        stopRequest();
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(QueryLastMessageEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 171) {
            unregisterEvent(this);
            // If isUpdateData returns true for the serial and result, the request stays active and
            // the listener is not called.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        if (eventDataListener != null) {
            QueryLastMessageEvent event = new QueryLastMessageEvent(171, serial, errorCode);
            eventDataListener.onResultReturn(event);
        } else {
            MyLogger.kLog().e("Use didn't set callback");
        }
    }
}
