/*
 * Sends a floor request built by updateFloor and completes it when an AddFloorEvent with command 7
 * and a matching serial arrives. The returned floor is stored under the id given to addFloor, and
 * then the subclass callback and listener are told. The floorId field links the call to its reply,
 * so addFloor must run before the event. A local failure posts an event with no floor, which
 * reaches the callback as a null floor with the error code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.AddFloorEvent;

import de.greenrobot.event.EventBus;

/**
 * 内部事件 {@link AddFloorEvent} 触发调用 {@link #onAddFloorResult(Floor, int)} 。
 */
public abstract class AddFloorTask extends BaseRequest2 {
    private static final String TAG = "h";


    /**
     * Holds the personalLayerId passed to addFloor. It is the key under which the returned floor
     * is saved.
     */
    private String floorId;

    private Context context;

    public AddFloorTask(Context context) {
        this.context = context;
    }

    public abstract void onAddFloorResult(Floor floor, int result);

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        EventBus.getDefault().post(new AddFloorEvent(7, serial, errorNo, null));
    }

    public final void onEventMainThread(AddFloorEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 7) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                Floor floor = event.getFloor();
                // A null floor, as in every event from onAsyncException, skips the save but still
                // reaches the callback with its result.
                if (floor != null) {
                    FloorDao.getInstance().addFloor(floorId, floor);
                }
                onAddFloorResult(floor, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    public void addFloor(String extAddr, String layerName, String personalLayerId) {
        this.floorId = personalLayerId;
        Command command = ServerRequestBuilder.updateFloor(context, personalLayerId, extAddr, layerName);
        doRequestAsync(context, this, command);
    }

    /**
     * Stops pending requests first, then unregisters from the bus.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }
}
