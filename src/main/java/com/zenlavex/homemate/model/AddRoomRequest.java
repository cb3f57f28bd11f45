/*
 * Adds a room on the server and stores the result locally. addRoom keeps the requested room and
 * sends an add-room command built from the last logged-in user name. The reply comes back as an
 * AddRoomEvent with command 8, handled by onEventMainThread on the main thread. An async failure
 * is turned into the same kind of event, so it takes the same path. On success the room is saved
 * to RoomDao and a home view refresh is posted. In every handled case the subclass then gets
 * onAddRoomResult, followed by any event data listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

/**
 * 此类用于添加房间。
 */
public abstract class AddRoomRequest extends BaseRequest2 {

    private static final String TAG = AddRoomRequest.class.getSimpleName();
    /**
     * 需要添加的房间。
     */
    private Room room;
    private Context context;

    public AddRoomRequest(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Error 10322 is reported to subclasses as 10272. The posted event carries no room, so on
        // this path onAddRoomResult receives null.
        if (errorCode == 10322) {
            errorCode = 10272;
        }
        EventBus.getDefault().post(new AddRoomEvent(8, serial, errorCode, null));
    }

    /**
     * 处理添加房间结果返回结果。
     *
     * @param event
     */
    public final void onEventMainThread(AddRoomEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)
                && event.getCmd() == 8) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                Room room = event.getRoom();
                if (event.getResult() == 0) {
                    //返回的房间没有图片时使用本地添加的房间图片
                    if (this.room != null) {
                        // The server's image URL counts as missing when it is null or the literal
                        // string "null"; in that case the image of the room passed to addRoom is
                        // kept.
                        if (room.getImgUrl() == null || "null".equals(room.getImgUrl())) {
                            room.setImgUrl(this.room.getImgUrl());
                        }
                    }
                    RoomDao.getInstance().addRoom(room);
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
                onAddRoomResult(room, event.getResult());

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }

            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:"
                    + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 添加房间。
     *
     * @param room 需要添加的房间。
     */
    public void addRoom(Room room) {
        if (room != null) {
            this.room = room;
            doAddRoom(UserAccountPreferences.getLastLoginUserName(context), room.getRoomName(), room.getFloorId(), room.getRoomType());
        } else {
            throw new NullPointerException("Room is null");
        }
    }

    /**
     * Calling this directly skips addRoom, so the stored room is not updated and the image
     * fallback uses whatever room an earlier addRoom call left, or none.
     */
    public void doAddRoom(String userName, String roomName, String floorId, int roomType) {
        Command command = ServerRequestBuilder.addRoom(context, userName, roomName, floorId, roomType);
        doRequestAsync(context, this, command);
    }

    public void cancelAddRoom() {
        stopRequest();
        unregisterEvent(this);
    }

    public abstract void onAddRoomResult(Room room, int errorCode);
}
