/*
 * Orders devices by room id and then by device id, treating a missing device or a null room id as
 * the empty string. Because of that, those devices sort before any non-empty room, for example ""
 * before "r1".
 */
package com.zenlavex.homemate.security;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

public class DeviceRoomComparator implements Comparator<Device> {
    @Override
    public int compare(Device o1, Device o2) {
        String deviceRoom1 = "";
        String deviceRoom2 = "";
        if (o1 != null) {
            deviceRoom1 = o1.getRoomId();
        }
        if (o2 != null) {
            deviceRoom2 = o2.getRoomId();
        }
        if (deviceRoom1 == null) {
            deviceRoom1 = "";
        }
        if (deviceRoom2 == null) {
            deviceRoom2 = "";
        }
        int roomCompare = deviceRoom1.compareTo(deviceRoom2);
        if (roomCompare == 0) {
            return o1.getDeviceId().compareTo(o2.getDeviceId());
        }
        return roomCompare;
    }
}
