/*
 * Sends a search built from a JSON array of conditions and forwards the reply with command code
 * 250 to the generic result listener. A transport failure is posted on the event bus as a 250
 * event carrying the error code, so it reaches the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

/**
 * 请求数据
 */
public class QuerySearchSpecialDataRequest extends BaseRequest {
    /**
     * This private field hides the inherited mContext; the constructor and the request method use
     * only this one.
     */
    private Context mContext;

    public QuerySearchSpecialDataRequest(Context context) {
        super();
        mContext = context.getApplicationContext();
    }

    public void queryUserMessageRequest(String familyId, JSONArray conditionList, int readCount) {
        Command command = CmdManager.querySearchSpecialDataCmd(mContext, familyId, conditionList, readCount
        );
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(QuerySearchSpecialDataEvent event) {
        long serial = event.getSerial();
        // A matching reply stops the request for its serial before the listener is called; other
        // replies are ignored.
        if (needProcess(serial) && event.getCmd() == 250) {
            stopRequest(event.getSerial());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 处理异常数据
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new QuerySearchSpecialDataEvent(250, serial, errorCode));
    }
}
