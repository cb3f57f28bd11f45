/*
 * Sends a device clear-arm setting, built by ServerRequestBuilder.setDeviceDelay, and hands the
 * reply event to the optional listener. A send failure is not posted on the EventBus: it is
 * wrapped in a ClearArmEvent with command 151 and given straight to the listener. Replies arrive
 * on the main thread, where only serials this request is waiting for with command 151 are handled.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ClearArmEvent;

/**
 * 清除布防
 */
public class ClearArmRequest extends BaseRequest2 {
    private static final String TAG = "ClearArmRequest";

    public ClearArmRequest(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onAsyncException(String uid, long reSerial, int result) {
        // Passed straight to the listener, so onEventMainThread never sees this event for the
        // failed serial.
        ClearArmEvent event = new ClearArmEvent(151, reSerial, uid, result);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ClearArmEvent event) {
        long reSerial = event.getSerial();
        // The command check uses 151, the same code onAsyncException puts into its event.
        if (needProcess(reSerial) && event.getCmd() == 151) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, the request stays active
            // and the listener is not called; otherwise the request is stopped and the event
            // forwarded.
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

    private String uid;
    private String deviceId;

    public void sendClearArm(String uid, String deviceId, int clearSwitch) {
        this.uid = uid;
        this.deviceId = deviceId;
        // clearSwitch goes into the setDeviceDelay command as the setting value.
        Command command = ServerRequestBuilder.setDeviceDelay(mContext, uid, deviceId, clearSwitch);
        doRequestAsync(mContext, this, command);
    }
}
