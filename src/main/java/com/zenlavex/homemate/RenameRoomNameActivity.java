/*
 * Renames a room: the name of the Room passed in the intent prefills the field.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.bo.Room;

/**
 * 修改房间名称：extra "room" 是要改名的房间，新名称以 "newRoomName" 返回
 */
public class RenameRoomNameActivity extends NameInputActivity {

    @Override
    protected String getResultKey() {
        return "newRoomName";
    }

    @Override
    protected String getOldName() {
        Room room = (Room) getIntent().getSerializableExtra("room");
        // Without a "room" extra, the field starts empty.
        return room == null ? null : room.getRoomName();
    }
}
