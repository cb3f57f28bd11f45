/*
 * Adds a room id and an int authorization flag to the inherited cmd, serial and result.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;
public class ModifyAuthroityRoomEvent extends BaseEvent {
    private String roomId;
    private int isAuthorized;

    public ModifyAuthroityRoomEvent() {
    }

    /**
     * The constructor takes isAuthorized before roomId, the reverse of the field order.
     */
    public ModifyAuthroityRoomEvent(int cmd, long serial, int result, int isAuthorized, String roomId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.isAuthorized = isAuthorized;
        this.roomId = roomId;
    }
    public String getRoomId() {
        return roomId;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }
}
