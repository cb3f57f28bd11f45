/*
 * Asks the server for one device's status and reports either the reply or a failure to
 * eventDataListener as a QueryPowerEvent. queryPower records uid and deviceId, builds the command
 * and starts it asynchronously with this object as the handler. The reply later arrives in
 * onEventMainThread.
 */
package com.zenlavex.homemate.model.power;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.model.BaseRequest2;

/**
 * 电量查询
 */
public class PowerQuery extends BaseRequest2 {
    private static final String TAG = "QueryPower";
    private String uid;
    private String deviceId;

    public PowerQuery(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    protected void onAsyncException(String methodName, long exception, int code) {
        // Failures reuse command 128 and the stored deviceId, so listeners get errors through the
        // same callback as replies.
        QueryPowerEvent event = new QueryPowerEvent(128, exception, methodName, deviceId, code, null);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public final void onEventMainThread(QueryPowerEvent event) {
        long reSerial = event.getSerial();
        // Only events with a serial this request issued and with command 128 are handled; any
        // other event is just logged.
        if (needProcess(reSerial) && event.getCmd() == 128) {
            unregisterEvent(this);
            // When isUpdateData returns true, the request is neither stopped nor forwarded to the
            // listener.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:"+mSerials);
        }
    }

    public void queryPower(String uid, String deviceId) {
        this.uid = uid;
        this.deviceId = deviceId;
        Command command = ServerRequestBuilder.queryDeviceStatus(mContext, uid, deviceId);
        doRequestAsync(mContext, this, command);
    }

    public void cancelQuery() {
        unregisterEvent(this);
        stopRequest();
    }
}
