/*
 * Sends a request that renames a room or changes its image, and applies the reply to the local
 * room table. updateRoom remembers the room and sends its fields. The reply reaches
 * onEventMainThread, and so does the ModifyRoomEvent that onAsyncException posts on failure. On
 * result 0 the handler updates the stored name and image, and on result 26 it deletes the
 * remembered room locally. It then calls onModifyResult and any listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;

import de.greenrobot.event.EventBus;

/**
 * @Description:修改房间的名称和图片
 */
public abstract class RoomModifyModel extends BaseRequest2 {

    private final static String TAG = "n1";
    /**
     * 修改的房间
     */
    private Room room;

    private Context context;

    public RoomModifyModel(Context context) {
        this.context = context;
    }

    /**
     * 接收异步命令异常的事件
     */
    @Override
    protected final void onAsyncException(String threadName, long serial, int what) {
        // A failure becomes a ModifyRoomEvent with cmd 10, the error code as its result and no
        // room, so it passes through the same handler.
        EventBus.getDefault().post(new ModifyRoomEvent(10, serial, what, null));
    }

    public final void onEventMainThread(ModifyRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 10) {
            unregisterEvent(this);
            // When isUpdateData reports true, the handler returns before stopRequest, before any
            // database change and before both callbacks.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                Room mRoom = event.getRoom();
                if (mRoom != null) {
                    // The image comes from the room passed to updateRoom, not from the reply; if
                    // updateRoom was never called, it is an empty string.
                    String imageName = room != null ? room.getImgUrl() : "";
                    //更新本地数据库
                    RoomDao.getInstance().updateRoomNameAndImg(imageName, mRoom.getRoomName(), mRoom.getRoomId());
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            } else if (event.getResult() == 26) {
                if (room != null) {
                    RoomDao.getInstance().deleteRoom(room.getRoomId());
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
            }
            onModifyResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 修改房间
     *
     * @param room
     */
    public void updateRoom(Room room) {
        this.room = room;
        sendRoomRequest(room.getUserName(), room.getRoomId(), room.getRoomName(), room.getFloorId(), room.getRoomType());
    }

    public void sendRoomRequest(String userName, String roomId, String roomName, String floorId, int roomType) {
        Command command = ServerRequestBuilder.updateRoom(context, userName, roomId, roomName, floorId, roomType);
        doRequestAsync(context, this, command);
    }

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 修改成功与否的回调
     *
     * @param serial
     * @param result
     */
    public abstract void onModifyResult(long serial, int result);

}
