/*
 * Resolves the room name shown for a device from a room-id-to-name map built by FloorRoomUtil,
 * falling back to the localized default room label; until loadRoomNames runs the map is empty, so
 * every device gets the default.
 */
package com.zenlavex.homemate.message;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRoomNameResolver {
    private Map<String, String> roomNames;
    private String defaultRoomName;

    public DeviceRoomNameResolver(Context context) {
        this.defaultRoomName = context.getString(R.string.floor_default_room);
        this.roomNames = new HashMap<>();
    }

    /**
     * Only the presence of the key is tested, so an id missing from the map yields the default
     * name.
     */
    private String lookupRoomName(String roomId) {
        String roomName = defaultRoomName;
        Map<String, String> roomNameMap = roomNames;
        if (roomNameMap.containsKey(roomId)) {
            roomName = roomNameMap.get(roomId);
        }
        return roomName;
    }

    public String getRoomName(Device device) {
        return lookupRoomName(device.getRoomId());
    }

    public void loadRoomNames(List<Device> devices) {
        // Replaces the whole map rather than merging, so ids from an earlier load that are absent
        // now fall back to the default.
        this.roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }
}
