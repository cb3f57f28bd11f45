/*
 * Finds where a given room sits among the current family's floors on a pool thread, then posts the
 * result to the main thread for a FloorsView. locateRoom loads the floors in FloorDao's order and
 * finds the target room's floor index and its index within that floor. If the room is not found,
 * it falls back to the first room of the first floor that has any rooms. sendResult packs the
 * floors, indices and room into a Message. The main-looper Handler unpacks it and calls
 * showFloors, or showEmpty when there are no floors. setView must be called for results to be
 * delivered.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import executor2.ThreadPoolManager;

import java.util.List;

public class RoomLoader implements SelectRoomContracts.RoomLocateListener {

    private static final int MSG_ROOMS_LOADED = 0x0001;
    private SelectRoomContracts.FloorsView view;
    private Handler handler;

    public RoomLoader() {
        setupHandler();
    }

    public RoomLoader setView(SelectRoomContracts.FloorsView view) {
        this.view = view;
        return this;
    }

    private void setupHandler() {
        // Binding to the main looper makes the view callbacks run on the UI thread even though
        // locateRoom works on a pool thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                if (msg.what == MSG_ROOMS_LOADED) {
                    List<Floor> floors = (List<Floor>) msg.obj;
                    if (view != null) {
                        // A null or empty floor list goes to showEmpty; the indices and room are
                        // ignored in that case.
                        if (floors != null && !floors.isEmpty()) {
                            int floorIndex = msg.arg1;
                            int roomIndex = msg.arg2;
                            Bundle bundle = msg.getData();
                            // The room travels in the Bundle as a Serializable under "room". It is
                            // null only when locateRoom was called with null.
                            Room room = (Room) bundle.getSerializable("room");
                            view.showFloors(floors, room, floorIndex, roomIndex);
                        } else {
                            view.showEmpty();
                        }
                    }
                }
            }
        };
    }

    private void sendResult(List<Floor> floors, Room targetRoom, int floorIndex, int roomIndex) {
        if (handler != null) {
            // obtainMessage takes a Message from the pool with this handler already set as its
            // target.
            Message msg = handler.obtainMessage(MSG_ROOMS_LOADED);
            msg.obj = floors;
            msg.arg1 = floorIndex;
            msg.arg2 = roomIndex;
            // getData creates an empty Bundle when the message has none, so setData stores the
            // same Bundle back.
            Bundle bundle = msg.getData();
            bundle.putSerializable("room", targetRoom);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    @Override
    public void locateRoom(final Room targetRoom) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override public void run() {
                String familyId = FamilyHelper.getCurrentFamilyId();
                List<Floor> floors = FloorDao.getInstance().findWithSequence(familyId);
                if (targetRoom != null) {
                    Room room = targetRoom;
                    // Defaults are floor 0 and no room; these survive if the target floor is not
                    // among the floors.
                    int floorIndex = 0;
                    int roomIndex = -1;
                    int fSize = floors.size();
                    for (int i = 0; i < fSize; i++) {
                        // Floors are matched by id. Only the matching floor's rooms are queried,
                        // and the search stops at the first match even when the room is missing
                        // from it.
                        if (floors.get(i).getFloorId().equals(targetRoom.getFloorId())) {
                            floorIndex = i;
                            List<Room> rooms = RoomManagerDao.getInstance().getRoomsByFloorId(familyId, targetRoom.getFloorId());
                            int rSize = rooms.size();
                            for (int j = 0; j < rSize; j++) {
                                Room r = rooms.get(j);
                                if (targetRoom.getRoomId().equals(r.getRoomId())) {
                                    roomIndex = j;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    //房间不存在，改选第一个有房间的楼层的第一个房间
                    if (roomIndex == -1) {
                        MyLogger.kLog().w("房间已被删除，重新分配楼层房间");
                        // Example: floors A with 0 rooms and B with 2 rooms give floorIndex 1,
                        // roomIndex 0, and B's first room. If no floor has rooms, roomIndex stays
                        // -1, the room stays the target, and floorIndex stays at the matched floor
                        // or 0.
                        for (int i = 0; i < fSize; i++) {
                            Floor f = floors.get(i);
                            List<Room> rooms = RoomManagerDao.getInstance().getRoomsByFloorId(familyId, f.getFloorId());
                            if (!rooms.isEmpty()) {
                                floorIndex = i;
                                roomIndex = 0;
                                room = rooms.get(roomIndex);
                                break;
                            }
                        }
                    }
                    sendResult(floors, room, floorIndex, roomIndex);
                } else {
                    // A null target selects floor 0 with no room marked.
                    sendResult(floors, targetRoom, 0, -1);
                }
            }
        });

    }
}
