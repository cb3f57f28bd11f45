/*
 * Holds filter state for a hub device list: family and room ids, the floor rooms loaded when the
 * object is built, and a selection index that starts at -1. It also has helpers that prune device
 * lists in place. removeHubDevices strips devices of two device types. removeListedDevices drops
 * entries that already appear in another list. Both change the list they are given instead of
 * building a new one.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HubDeviceFilter {

    public static final int MAX_DEVICES = 20;

    private int selectedIndex = -1;
    private int pageIndex;
    private String roomId;
    private String familyId;
    private List<FloorItemModel> rooms;

    public HubDeviceFilter(String familyId, String roomId) {
        this.familyId = familyId;
        this.roomId = roomId;
        // Rooms are read once from the room DAO singleton, looked up by the room id passed in.
        rooms = RoomManagerDao.getInstance().getFloorRooms(roomId, true);
    }

    /**
     * 剔除列表中设备类型为114或128的设备
     */
    public static List<Device> removeHubDevices(List<Device> devices) {
        // Matches are gathered first and removed afterwards, because removing inside the indexed
        // loop would shift later elements and skip some; a null or empty input is returned as is.
        List<Device> temp = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            int length = devices.size();
            for (int i = 0; i < length; i++) {
                Device d = devices.get(i);
                if (d.getDeviceType() == 114 || d.getDeviceType() == 128) {
                    temp.add(d);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(temp)) {
                for (Device d : temp) {
                    // Each remove call drops one equal element, and a device listed twice was
                    // collected twice, so both copies go; for example [A(114), B(5), C(128)]
                    // becomes [B], still the same list object.
                    devices.remove(d);
                }
                temp.clear();
            }
        }
        return devices;
    }


    /**
     * 剔除列表中已有的设备
     */
    private void removeListedDevices(List<Device> availableDeviceList, ArrayList<Device> list) {
        if (CollectionUtils.isNotEmptyCollection(availableDeviceList) && CollectionUtils.isNotEmptyCollection(list)) {
            // Iterator.remove lets elements be dropped during the walk without a
            // ConcurrentModificationException; a match is decided by contains, so it relies on
            // Device.equals.
            Iterator<Device> iterator = list.iterator();
            while (iterator.hasNext()) {
                Device d = iterator.next();
                if (availableDeviceList.contains(d)) {
                    iterator.remove();
                }
            }
        }
    }
}
