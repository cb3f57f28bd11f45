/*
 * Defines the contract between the room manager screen and its presenter. The activity calls
 * Presenter to change floors and rooms. View2 is the callback set the presenter and list adapter
 * use to push floor and room data and to route reorder, expand, delete and edit actions back to
 * the screen.
 */
package com.zenlavex.homemate.roomfloor.manager;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

public interface RoomManagerContract {

    interface Presenter extends BaseMarker {

        void editFloor(Floor item);

        void prepareDeleteFloor(Floor editedFloor);

        void addFloor();

        /**
         * The activity calls this for confirmed room deletions and for the case that needs no
         * confirmation.
         */
        void moveRoom(Room delRoom);

        void onRoomClicked(Room room);
    }

    /**
     * RoomManagerActivity implements all of these methods and forwards most of them to its
     * presenter.
     */
    interface View2 extends UiView {
        /**
         * update the floor list in array order
         */
        void showFloorList(List<FloorItemModel> floorItemModels, int fromSequence, int toSequence);

        /**
         * update the sequence of the room of the specified floor
         */
        void showRoomList(int position, List<Room> roomList);

        void onRoomChanged(Room roomWithSequence);

        void navigateToBatchAddRoom(int sequence, Floor floor);

        /**
         * update the expanded state of the specified floor
         */
        void refreshFloorDeviceState(String floorId, boolean expanded);

        void showFloorsAndRooms(List<FloorItemModel> floorItemModels);

        /**
         * handle the room deletion
         */
        void onRoomDeleteRequest(Room exceptionRoom, boolean floorHasDevice);

        void navigateToModifyFloor(Floor item);

        void navigateToModifyRoom(Room room);

        void onFloorDeleteRequest(Floor delFloor, boolean floorHasDevice);

        /**
         * The activity passes the edited floor on to prepareDeleteFloor.
         */
        void onFloorUpdate(Floor editedFloor);


    }
}
