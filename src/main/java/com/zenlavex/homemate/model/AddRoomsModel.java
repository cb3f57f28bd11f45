/*
 * Sends a request that uploads the rooms of a floor, and handles the reply on the main thread
 * through EventBus. sendAddRooms builds the command and starts it asynchronously. The reply
 * reaches onEventMainThread, and so does the AddRoomsEvent that onAsyncException posts on failure.
 * On result 0 the handler stores the returned rooms in RoomDao and asks the home view to refresh,
 * then calls the subclass hook and any listener.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 添加房间
 */
public abstract class AddRoomsModel extends BaseRequest2 {

    @Override
    protected void onAsyncException(String threadName, long serial, int what) {
        // A failure becomes an ordinary AddRoomsEvent with cmd 270, the error code as its result
        // and no rooms, so the same handler finishes the request and reports it.
        EventBus.getDefault().post(new AddRoomsEvent(270, serial, what, null));
    }

    public final void onEventMainThread(AddRoomsEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 270) {
                stopRequest(serial);
                if (isUpdateData(serial, event.getResult())) {
                    return;
                }
                List<Room> rooms = event.getRooms();
                // Rooms are stored and the refresh is posted only on result 0; on any other result
                // the hook and the listener still run with the event.
                if (event.getResult() == 0) {
                    if(!CollectionUtils.isEmptyCollection(rooms)){
                        for(Room room : rooms){
                            RoomDao.getInstance().addRoom(room);
                        }
                    }
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
                onAddRoomsResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * 发送房间数据
     * @param uid uid
     * @param userName userName
     * @param rooms rooms
     */
    public void sendAddRooms(String uid, String userName, List<Room> rooms) {
        Command command = ServerRequestBuilder.uploadFloorRooms(uid, userName, rooms);
        doRequestAsync(mContext, this, command);
    }


    /**
     * 关闭请求
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * @param baseEvent BaseEvent
     */
    public abstract void onAddRoomsResult(BaseEvent baseEvent);
}
