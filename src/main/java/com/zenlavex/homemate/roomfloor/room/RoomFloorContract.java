/*
 * Declares the two sides of the room add/modify screen: the view receives success and image-change
 * callbacks, and the presenter runs add, modify, image save and teardown.
 */
package com.zenlavex.homemate.roomfloor.room;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.UiView;
import com.zenlavex.homemate.bo.Room;

public interface RoomFloorContract {

    interface RoomView extends UiView{
        void onAddSuccess();

        void onModifySuccess();

        void onImageChanged(String path);
    }

    interface RoomPresenter extends BaseMarker {
        void addRoom(Room room);

        void destroy();

        void modifyRoom(Room room);

        void saveImage(String from, String to);
    }
}
