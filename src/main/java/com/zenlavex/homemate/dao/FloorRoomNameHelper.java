/*
 * Builds the display triple of floor name, room name and device name for a device in the current
 * family, reading floors and rooms through FloorDao and RoomDao. Which path runs depends on
 * RoomUtil.isDeviceInRoom with allRoomId. On both paths a floor name is filled only when the
 * family has more than one floor. Entries still null or empty at the end are turned into "".
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 设备的楼层,房间,设备名
 */

public class FloorRoomNameHelper extends BaseDao2 {

    /**
     * 得到房间名字，楼层名字。设备名字
     */
    public static String[] getFloorNameAndRoomName2(String allRoomId, Device device) {
        // Index 0 is the floor, 1 the room and 2 the device name. A null device returns this array
        // with all three entries null.
        String[] names = new String[3];
        if (device != null) {
            //先名字
            names[2] = device.getDeviceName();
            String deviceRoomId = device.getRoomId();

            if (!RoomUtil.isDeviceInRoom(deviceRoomId, allRoomId)) {
                List<Floor> floors = FloorDao.getInstance().findByFamilyId(FamilyHelper.getCurrentFamilyId());
                String floorAndRoomName[] = RoomDao.getInstance().getFloorAndRoomNames(deviceRoomId, FamilyHelper.getCurrentFamilyId());//数组=floorName, 楼层名字 roomName ,房间名字
                // With a single floor, index 0 is set to "" so only the room shows. For example,
                // one floor and the pair {"F1","Kitchen"} yield {"", "Kitchen", deviceName}.
                if (floorAndRoomName != null && floorAndRoomName.length == 2 && floors.size() > 1) {
                    names[0] = floorAndRoomName[0];
                    names[1] = floorAndRoomName[1];
                } else if (floorAndRoomName != null && floorAndRoomName.length == 2) {
                    names[0] = "";
                    names[1] = floorAndRoomName[1];
                }
            } else {//全部设备的情况下，就获取默认楼层名字
                if (RoomUtil.isDeviceInRoom(deviceRoomId, allRoomId)) {
                    //区分出楼层
                    Floor floor = FloorDao.getInstance().findDefaultFloor(FamilyHelper.getCurrentFamilyId());
                    if (floor == null) {
                        MyLogger.llog().e("getFloorNameAndRoomName()  default Floor is null ~");
                        // This fallback runs when no default floor is found. If it also yields
                        // null, index 0 ends up as "".
                        floor = FloorDao.getInstance().findFloorById(FamilyHelper.getCurrentFamilyId());
                    }

                    List<Floor> floors = FloorDao.getInstance().findByFamilyId(FamilyHelper.getCurrentFamilyId());

                    //房间
                    String roomName = RoomDao.getInstance().getRoomName(deviceRoomId);
                    names[1] = roomName;

                    // This is the same single-floor rule as the other path: two or more floors are
                    // needed before the floor name is filled.
                    if (floors != null && floors.size() > 1 && floor != null) {
                        names[0] = floor.getFloorName();
                    }
                }
            }

            // 名字可能为null，需要修改成""
            if (StringUtil2.isEmpty(names[0])) {
                names[0] = "";
            }
            if (StringUtil2.isEmpty(names[1])) {
                names[1] = "";
            }
            if (StringUtil2.isEmpty(names[2])) {
                names[2] = "";
            }

        }

        return names;
    }

}
