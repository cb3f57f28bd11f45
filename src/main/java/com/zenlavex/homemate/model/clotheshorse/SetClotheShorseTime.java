/*
 * Eager singleton that sends a clothes-horse timer command carrying lighting, sterilizing, drying
 * and wind-drying times and reports the cmd 101 reply to its listener. setTime builds the command
 * with the inherited mContext and sends it; onEventMainThread ends the request for that serial,
 * unsubscribes and forwards the event without storing anything.
 */
package com.zenlavex.homemate.model.clotheshorse;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class SetClotheShorseTime extends BaseRequest {
    private static final String TAG = "d";
    private static SetClotheShorseTime instance = new SetClotheShorseTime();

    private SetClotheShorseTime() {}

    public static SetClotheShorseTime getInstance() {
        return instance;
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Failures are posted as cmd 101 events, so they go through onEventMainThread like a
        // server reply.
        EventBus.getDefault().post(new ClotheshorseTimeSetEvent(uid, 101, serial, errorCode));
    }

    public final void onEventMainThread(ClotheshorseTimeSetEvent event) {
        long serial = event.getSerial();
        // Events for other serials or commands only log a mismatch.
        if (needProcess(serial) && event.getCmd() == 101) {
            stopRequest(serial);
            unregisterEvent(this);
            com.zenlavex.homemate.api.listener.EventDataListener eventDataListener = this.eventDataListener;
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            return;
        }
        MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
    }

    public void setTime(String uid, String userName, String deviceId, int lightingTime, int sterilizingTime,
            int dryingTime, int windDryingTime) {
        Command command = CommandFactory.createClotheShorseTimeSetCmd(mContext, uid, userName, deviceId,
                lightingTime, sterilizingTime, dryingTime, windDryingTime);
        doRequestAsync(mContext, this, command);
    }
}
