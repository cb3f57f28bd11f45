/*
 * Queries count data for a uid and family and passes the returned JSONArray to the subclass
 * through onDataResult, then to eventDataListener if one is set. The two request methods differ
 * only in which of category or interval they send, with the other sent as 0, and in the mode value
 * they record. Server replies and local failures both arrive as CommonDataEvent with command 363.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.CommonDataEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

/**
 * 公共数据Model
 */
public abstract class CommonDataModel extends BaseRequest2 {

    /**
     * These mode values are plain mutable statics; requestInModeOne records 0 and requestInModeTwo
     * records 1.
     */
    public static int MODE_NONE = 0;

    public static int MODE_ONE = 1;

    public static int MODE_TWO = 2;

    String uid;

    /**
     * Stays -1 until one of the request methods runs.
     */
    int mode = -1;

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new CommonDataEvent(363, serial, null, errorCode));
    }

    public abstract void onDataResult(JSONArray jsonArray);

    public final void onEventMainThread(CommonDataEvent event) {
        MyLogger.ylog().i("onEventMainThread: " + event.toString());
        long serial = event.getSerial();
        if (!needProcess(serial) || event.getCmd() != 363) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
            return;
        }
        // Request tracking and event subscription end before onDataResult runs, so the callbacks
        // see a finished request.
        stopRequest(serial);
        unregisterEvent(this);

        onDataResult(event.getDatas());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public void requestInModeOne(String uid, String familyId, int category) {
        this.uid = uid;
        mode = MODE_NONE;
        Command command = ServerRequestBuilder.queryCountData(uid, familyId, category, 0);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public void requestInModeTwo(String uid, String familyId, int interval) {
        this.uid = uid;
        mode = MODE_ONE;
        Command command = ServerRequestBuilder.queryCountData(uid, familyId, 0, interval);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

}
