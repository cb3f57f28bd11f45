/*
 * Callback interfaces linking the room picker. RoomLoader implements RoomLocateListener and
 * reports to a FloorsView, SelectRoomActivity. FloorRoomsPresenter implements FloorIdListener and
 * reports to a RoomsView, one per floor fragment.
 */
package com.zenlavex.homemate.roomfloor.select;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

public interface SelectRoomContracts {
    interface FloorsView {
        /**
         * A roomIndex of -1 means no room on that floor is selected.
         */
        void showFloors(List<Floor> floors, Room targetRoom, int floorIndex,
                        int roomIndex);

        void showEmpty();
    }

    interface RoomsView {

        void showRooms(List<Room> rooms);
    }

    interface FloorIdListener {
        void loadFloor(String floorId);
    }

    interface RoomLocateListener {
        void locateRoom(Room targetRoom);
    }

}
