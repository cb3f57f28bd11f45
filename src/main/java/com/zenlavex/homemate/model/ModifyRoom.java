/*
 * Edits a room's name, floor and type. modifyRoom keeps the Room object so the reply can reuse its
 * image URL or delete it locally; startModifyRoom builds and sends the command. On a reply with
 * command 10, result 0 updates the local room name and image from the returned room, and result 26
 * deletes the kept room locally. Both of these cases post HomeViewRefreshEvent(1) to refresh
 * views. stopModify cancels the pending request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;

import de.greenrobot.event.EventBus;

/**
 * 修改房间信息
 */
public abstract class ModifyRoom extends BaseRequest {
    private static final String TAG = ModifyRoom.class.getSimpleName();
    private Context mContext;
    private Room room;

    public ModifyRoom(Context context) {
        mContext = context;
    }

    /**
     * 修改房间
     *
     * @param room
     */
    public void modifyRoom(Room room) {
        this.room = room;
        // The room is stored first, so the id check in startModifyRoom keeps it.
        startModifyRoom(room.getUserName(), room.getRoomId(), room.getRoomName(), room.getFloorId(), room.getRoomType());
    }

    /**
     * 修改房间
     *
     * @param userName
     * @param roomId   房间id
     * @param roomName 房间名称
     * @param floorId  楼层id
     */
    public void startModifyRoom(String userName, String roomId, String roomName, String floorId, int roomType) {
        // Calling this directly does not replace the stored room. A stored room with a different
        // id is dropped, so the reply uses only a room that an earlier modifyRoom call set for
        // this id, or none.
        if (room != null && !TextUtils.equals(roomId, room.getRoomId())) {
            room = null;
        }
        Command command = CmdManager.modifyRoomCmd(mContext, userName, roomId, roomName, floorId, roomType);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止修改房间
     */
    public void stopModify() {
        // Stops the pending request and unregisters this object from events.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(ModifyRoomEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 10) {
            unregisterEvent(this);
            // When isUpdateData returns true, handling ends without stopping the request or
            // calling the callback.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }

            stopRequest(reSerial);
            if (event.getResult() == 0) {
                Room retRoom = event.getRoom();
                if (retRoom != null) {
                    // Without a kept room, the image URL written is empty; for example, a direct
                    // startModifyRoom call leads to updateRoomNameAndImg("", name, id).
                    String url = "";
                    if (room!=null){
                        url = room.getImgUrl();
                    }
                    // Name and id come from the room in the reply, not from the request.
                    RoomDao.getInstance().updateRoomNameAndImg(url, retRoom.getRoomName(), retRoom.getRoomId());
                }
                // Posted on success even when the reply carries no room.
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            } else if (event.getResult() == 26) {
                // Result 26 deletes only a room kept by modifyRoom; after a direct startModifyRoom
                // call nothing is deleted or refreshed.
                if (room != null) {
                    RoomDao.getInstance().deleteRoom(room.getRoomId());
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
            }

            onModifyRoomResult(reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 异步请求cmd返回异常时回调
     *
     * @param serial 序列号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The error event carries no room.
        EventBus.getDefault().post(new ModifyRoomEvent(10, serial, result, null));
    }

    /**
     * 修改房间的回调
     *
     * @param serial 序列号
     * @param result SUCCESS(0):修改成功
     */
    public abstract void onModifyRoomResult(long serial, int result);
}
