/*
 * Asks for the full status of a list of clothes-horse devices and stores the answer.
 * queryClotheShorseStatus passes the list to query, which sends the built command or, for a null
 * or empty list, posts a local failure with error 10354 under that command's serial. The cmd 100
 * reply for a tracked serial ends the request, writes a non-empty successful status list into both
 * ClotheShorseStatusDao and ClotheShorseAllStatusDao, and goes to the listener.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.ClotheShorseAllStatusDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QueryClotheShorseStatus extends BaseRequest {
    private static final String TAG = "e";
    private Context context;

    public QueryClotheShorseStatus(Context context) {
        this.context = context;
    }

    private void query(List<String> deviceIds) {
        Command command = CommandFactory.createClotheShorseAllStatusQueryCmd(context, deviceIds);
        // && binds tighter than ||, so the send happens when the list has entries or when no
        // command was built; only an empty or null list with a command falls through.
        if (deviceIds != null && deviceIds.size() != 0 || command == null) {
            doRequestAsync(context, this, command);
            return;
        }
        registerEvent(this);
        mSerials.add(command.getSerial());
        onAsyncException(null, command.getSerial(), 10354);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Posts cmd 100 with the given serial and error code, so the failure travels the same
        // handler path as a server reply.
        EventBus.getDefault().post(new ClotheShorseAllStatusEvent(null, 100, serial, errorCode));
    }

    public final void onEventMainThread(ClotheShorseAllStatusEvent event) {
        MyLogger.commLog()
                .d("QueryClotheShorseStatus.onEventMainThread event.getClotheShorseStatusList() = "
                + event.getClotheShorseAllStatusList());
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 100) {
            // The no-argument stopRequest is used here, unlike the per-serial call in the control
            // and time-set classes.
            stopRequest();
            unregisterEvent(this);
            int result = event.getResult();
            ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList = event.getClotheShorseAllStatusList();
            // Nothing is written unless the result is 0 and the list has entries; the listener is
            // told either way.
            if (result == 0 && clotheShorseAllStatusList != null && clotheShorseAllStatusList.size() != 0) {
                new ClotheShorseStatusDao().updateAllStatus(clotheShorseAllStatusList);
                new ClotheShorseAllStatusDao().saveAllStatus(clotheShorseAllStatusList);
            }
            com.zenlavex.homemate.api.listener.EventDataListener eventDataListener = this.eventDataListener;
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            return;
        }
        MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
    }

    public void onQueryResult(ArrayList<ClotheShorseAllStatus> statusList, long serial, int result) {}

    public void queryClotheShorseStatus(List<String> deviceIds) {
        MyLogger.commLog().d("QueryClotheShorseStatus.queryClotheShorseStatus deviceLists = " + deviceIds);
        query(deviceIds);
    }
}
