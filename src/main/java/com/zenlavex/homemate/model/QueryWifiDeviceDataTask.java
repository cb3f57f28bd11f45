/*
 * Queries Wi-Fi device data for a uid and forwards each matching QueryWifiDeviceDataEvent with
 * command 147 to eventDataListener. It has no subclass callback and writes nothing locally. The
 * request carries the last login user name as well as the uid. The event handler stops only the
 * send task for that serial and stays registered, so unregistering happens in stopQueryWifiData.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

public class QueryWifiDeviceDataTask extends BaseRequest2 {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_ALL = 1;

    private Context context;

    public QueryWifiDeviceDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onAsyncException(String userName, long serial, int errorNo) {
        MyLogger.ylog().i("onAsyncException: "+userName+" , " +serial+" , "+errorNo);
        // Local failures are posted with the current user id, -1 in both int fields, 0L and null
        // data. They then reach the listener the same way a server reply would.
        QueryWifiDeviceDataEvent event = new QueryWifiDeviceDataEvent(147, serial, errorNo, UserAccountPreferences.getCurrentUserId(context), -1, -1, 0L, null);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        MyLogger.ylog().i("onEventMainThread: " + event);
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 147) {
            // Only the send task for this serial is stopped; the instance stays registered on the
            // bus.
            stopSendTask(serial);
            MyLogger.commLog().d("QueryWifiDeviceDataEvent-eventDataListener:" + eventDataListener);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void queryWifiDeviceData(String uid, String extAddr, long timeStamp, int readWriteFlag, String ssId) {
        Command command = ServerRequestBuilder.queryWifiDevices(context, UserAccountPreferences.getLastLoginUserName(context), uid, extAddr, timeStamp, readWriteFlag, ssId);
        doRequestAsync(context, this, command);

    }
    /**
     * 终止查询请求
     */
    public void stopQueryWifiData() {
        MyLogger.ylog().i("stopQueryData: ");
        // Unregisters first, then stops every pending request.
        unregisterEvent(this);
        stopRequest();
    }
}
