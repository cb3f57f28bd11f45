package com.zenlavex.homemate.model;

import android.content.Context;

/**
 * The room screens' form of AddRoomRequest (add a room to a floor); stopAddRoom ends the request
 * and its reply handling.
 */
public abstract class AddRoom extends AddRoomRequest {

    public AddRoom(Context context) {
        super(context);
    }

    public void stopAddRoom() {
        cancelAddRoom();
    }
}
