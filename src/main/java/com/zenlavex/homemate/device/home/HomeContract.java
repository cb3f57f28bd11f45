/*
 * Contract between the home room screen and its presenter. The presenter owns the room list and
 * the selected index and reports changes through the view callbacks. notifyRoomsChanged reports a
 * new list, onRoomUpdated reports one replaced index, onRoomSelected reports a selection and
 * setRefreshing drives the refresh indicator.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;

import java.util.List;

/**
 * MVP契约类
 *
 */
public interface HomeContract {

    interface View2 extends DataMarker {
        void onFamilyListChanged();

        /**
         * 房间列表发生了变化
         */
        void notifyRoomsChanged();

        /**
         * 房间在指定位置变成选中状态
         *
         * @param position 选中房间的位置
         */
        void onRoomSelected(int position);

        void setRefreshing(boolean refreshing);

        /**
         * Receives the index of the single room that was replaced in place.
         */
        void onRoomUpdated(int roomPosition);

        void showFamily(Family family);
    }

    interface Presenter extends BaseMarker {
        /**
         * 初始化操作
         */
        void init();

        /**
         * 选中指定位置的房间
         *
         * @param position 选中房间的位置
         */
        void selectRoomPosition(int position);

        void updateRoom(Room room, int roomPosition);

        /**
         * Supplies a freshly loaded list and the index to select in it.
         */
        void onRoomsLoaded(List<Room> rooms, int roomPosition);
    }
}
