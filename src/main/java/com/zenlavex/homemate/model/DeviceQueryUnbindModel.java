/*
 * Queries the server for unbind data for a uid and delivers the result to onUnbindResult. The
 * request uses the null product model as its target, and the reply comes back as a
 * DeviceQueryUnbindEvent with command 66. Subclasses override onUnbindResult, whose base body does
 * nothing. Async failures post the same event with a null list, so they reach onUnbindResult too.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.data.ProductModels;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DeviceQueryUnbindModel extends BaseRequest2 {

    private String unbindTarget;

    public DeviceQueryUnbindModel(Context context) {
        this.mContext = context;
    }

    /**
     * Only calls stopProcessResult; the event registration is left as it is.
     */
    public void cancel() {
        stopProcessResult();
    }
   
    @Override
    protected final void onAsyncException(String requestID, long requestSerial, int resultCode) {
        EventBus.getDefault().post(new DeviceQueryUnbindEvent(null, 66, requestSerial, resultCode));
    }

    public final void onEventMainThread(DeviceQueryUnbindEvent event) {
        MyLogger.commLog().d("QueryUnbinds.onEventMainThread event.getDeviceUnbindList() = " + event.getDeviceUnbindList());
        long serial = event.getSerial();
        // There is no isUpdateData check here, so every accepted reply reaches onUnbindResult with
        // its result code.
        if (needProcess(serial) && event.getCmd() == 66) {
            stopRequest();
            unregisterEvent(this);
            onUnbindResult(event.getDeviceUnbindList(), serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void onUnbindResult(ArrayList<DeviceQueryUnbind> deviceUnbindList, long serial, int resultCode) {

    }

    /**
     * Replaces the stored context with the one passed in, then builds the request with
     * configDeviceWifi and the null product model.
     */
    public void queryUnbinds(Context mContext, boolean async, String uid) {
        MyLogger.commLog().d("QueryUnbinds.queryWifiSockets");
        this.mContext = mContext;
        unbindTarget = ProductModels.nullModel;
        Command command = ServerRequestBuilder.configDeviceWifi(mContext, unbindTarget, uid);
        doRequestAsync(mContext, this, command);
    }
    
}
