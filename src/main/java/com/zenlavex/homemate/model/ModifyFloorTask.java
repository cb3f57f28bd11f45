/*
 * Renames a floor on the server and keeps the local floor table in step when a matching
 * ModifyFloorEvent with command 9 arrives. modifyFloor stores its arguments crosswise: the floorId
 * field takes the zoneId argument and is handed back to the callback. The zoneId field takes
 * personalLayerId and keys the local update or delete. Result 0 renames the local floor, 26
 * deletes it, and any other code leaves it unchanged. The callback and listener are told in every
 * case.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.ModifyFloorEvent;

import de.greenrobot.event.EventBus;

/**
 * 内部事件 {@link ModifyFloorEvent} 触发调用 {@link #onModifyFloorResult(String, long, int)} 。
 */
public abstract class ModifyFloorTask extends BaseRequest2 {
    private static final String TAG = "i1";

    private Context context;

    private String zoneId;
    private String floorId;
    private String floorName;

    public ModifyFloorTask(Context context) {
        this.context = context;
    }

    public abstract void onModifyFloorResult(String familyId, long serial, int result);

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        // A local failure carries no floor data and is handled like a server error with the given
        // code.
        EventBus.getDefault().post(new ModifyFloorEvent(9, serial, errorNo, null));
    }

    public final void onEventMainThread(ModifyFloorEvent event) {
        long serial = event.getSerial();

        if (needProcess(serial) && event.getCmd() == 9) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    // The stored floorName is written to the row keyed by the zoneId field, which
                    // holds the personalLayerId argument.
                    FloorDao.getInstance().updateFloorName(floorName, zoneId);
                } else if (event.getResult() == 26) {
                    FloorDao.getInstance().deleteByFloorId(zoneId);
                }
                onModifyFloorResult(floorId, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                // The full event is logged after the callback and listener have run.
                MyLogger.kLog().w(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void modifyFloor(String uid, String zoneId, String personalLayerId,
                            String personalLayerName) {
        // Example: modifyFloor(u, "z1", "p1", "Top") keeps "z1" for the callback and renames the
        // local row "p1" to "Top".
        this.floorId = zoneId;
        this.floorName = personalLayerName;
        this.zoneId = personalLayerId;
        Command command = ServerRequestBuilder.setFloorInfo(context, uid, personalLayerId, personalLayerName);
        doRequestAsync(context, this, command);
    }


    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }
}
