/*
 * A request that sends a power-consumption query command for one device and delivers the reply, or
 * an asynchronous failure, to the event data listener as a QueryPowerEvent. queryPower builds the
 * command through CmdManager and sends it asynchronously. onEventMainThread then accepts only
 * replies whose serial this request handles and whose cmd is 128.
 */
package com.zenlavex.homemate.model.power;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.model.BaseRequest;

/**
 * 功耗查询的model类
 */
public class QueryPower extends BaseRequest {

    private static final String TAG = "QueryPower";
    /**
     * Kept so onAsyncException can build a failure event for the same device.
     */
    private String deviceId;
    private String uid;

    public QueryPower(Context context) {
        this.mContext = context;
    }

    public void queryPower(String uid, String deviceId) {
        this.uid = uid;
        this.deviceId = deviceId;
        Command command = CmdManager.queryPower(mContext, uid, deviceId);
        doRequestAsync(mContext, this, command);
    }

    public void stopQuery() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(QueryPowerEvent event) {
        long reSerial = event.getSerial();
        // A reply with an unhandled serial or any other cmd is only logged.
        if (needProcess(reSerial) && event.getCmd() == 128) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, nothing is forwarded and
            // the serial is not stopped here.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Builds a failure event with cmd 128, the error code as its result, and null as the last
        // argument.
        QueryPowerEvent event = new QueryPowerEvent(128, serial, uid, deviceId, errorCode, null);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

}
