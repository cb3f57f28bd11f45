/*
 * Sends a clothes-horse timer command asynchronously through one shared instance and hands the
 * matching reply to a listener. clotheShorseTimeSet builds the command and starts the request. The
 * reply arrives as an event on the main thread, and a send failure is posted as the same event
 * type, so both paths end in onEventMainThread.
 */
package com.zenlavex.homemate.model.clotheshorse;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class ClotheShorseTimeSet extends BaseRequest {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static ClotheShorseTimeSet ourInstance = new ClotheShorseTimeSet();
    private final static String TAG = ClotheShorseTimeSet.class.getSimpleName();

    public static ClotheShorseTimeSet getInstance() {
        return ourInstance;
    }

    private ClotheShorseTimeSet() {
    }

    /**
     * ClotheShorse Time Set
     *
     * @param userName        UserName
     * @param uid             Gateway uid
     * @param deviceId        Clotheshorse id
     * @param lightingTime    Automatic shutdown time of lighting
     * @param sterilizingTime Sterilization time
     * @param heatDryingTime  Heating drying time
     * @param windDryingTime  Wind drying time
     */
    public void clotheShorseTimeSet(String userName, String uid, String deviceId, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        Command cmd = CmdManager.clotheShorseTimeSetCmd(mContext, userName, uid, deviceId,lightingTime, sterilizingTime, heatDryingTime, windDryingTime);
        doRequestAsync(mContext, this, cmd);
    }


    /**
     * Response to clotheshorse time set event
     */
    public final void onEventMainThread(ClotheshorseTimeSetEvent event) {
        long reSerial = event.getSerial();
        // The event must pass needProcess for its serial and carry cmd 101. Anything else is only
        // logged.
        if (needProcess(reSerial) && event.getCmd() == 101) {
            // Stops tracking the serial and unregisters before the listener runs.
            stopRequest(reSerial);
            unregisterEvent(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // Cmd 101 lets this failure event pass the check in onEventMainThread, so the listener
        // gets the result code.
        ClotheshorseTimeSetEvent timeSetEvent = new ClotheshorseTimeSetEvent(uid, 101, serial, result);
        EventBus.getDefault().post(timeSetEvent);
    }

}
