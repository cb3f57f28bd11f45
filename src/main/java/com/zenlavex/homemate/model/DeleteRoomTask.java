/*
 * Deletes a room on the server and handles the matching DeleteRoomEvent with command 13. On
 * success it moves the room's devices to the stored extra value, removes the room from the local
 * table and posts a home view refresh. deleteRoom and deleteRoomWithExtra store the room id, and
 * the extra for the latter, in fields that onEventMainThread reads. Result 26 is treated the same
 * as 0.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * 内部事件 {@link DeleteRoomEvent} 触发调用 {@link #onDeleteRoomResult(String, int)} 。
 */
public abstract class DeleteRoomTask extends BaseRequest2 {
    private static final String TAG = "h0";

    private Context context;

    private String roomId;

    /**
     * Value given to devices of the deleted room through updateRoomId; it starts empty and is set
     * by deleteRoomWithExtra.
     */
    private String extra = "";

    public DeleteRoomTask(Context context) {
        this.context = context;
    }

    public abstract void onDeleteRoomResult(String roomId, int result);

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        // Local failures post an event with an empty room id. The handler uses the stored roomId
        // field, not the event, for the callback.
        EventBus.getDefault().post(new DeleteRoomEvent(13, serial, errorNo, ""));
    }

    public final void onEventMainThread(DeleteRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 13) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int result = event.getResult();
                // Result 26 is rewritten to 0 in both the local variable and the event, so the
                // callback and eventDataListener both see success. Example: a reply of 26 runs the
                // same cleanup as 0 and is reported as 0.
                if (result == 26) {
                    result = 0;
                    event.setResult(result);
                }
                if (result == 0) {
                    // Devices are reassigned before the room row is deleted, and only then is
                    // HomeViewRefreshEvent(1) posted.
                    DeviceDao2.getInstance().updateRoomId(roomId, extra);
                    RoomDao.getInstance().deleteRoom(roomId);
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
                onDeleteRoomResult(roomId, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void deleteRoom(String uid, String roomId) {
        this.roomId = roomId;
        Command command = ServerRequestBuilder.deleteRoom(context, uid, roomId);
        doRequestAsync(context, this, command);
    }

    public void deleteRoomWithExtra(String uid, String roomId, String extra) {
        this.roomId = roomId;
        this.extra = extra;
        Command command = ServerRequestBuilder.deleteRoom(context, uid, roomId);
        doRequestAsync(context, this, command);
    }

    /**
     * Unregisters from the bus before stopping pending requests.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }
}
