/*
 * Builds a three-element label for a device: floor name, room name and device name, in that order.
 * The device name comes from the device itself. Room and floor names come from the RoomDao and
 * FloorDao singletons, looked up for FamilyManager's current family; the familyId argument is used
 * only to test for the default room. A floor name is filled in only when the family has more than
 * one floor. Any element still empty at the end becomes "".
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.FloorAndRoomTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 设备查询相关通用方法
 */
public class DeviceCommenDao extends BaseDao2 {


    /**
     * 查询设备所在楼层名称、房间名称和设备名称
     *
     * @param familyId
     * @param device
     * @return 依次为楼层名称、房间名称、设备名称，取不到时为空串
     */
    public static String[] selFloorNameAndRoomNameAndDeviceName(String familyId, Device device) {
        String[] floorNameAndRoomNameAndDeviceName = new String[3];
        if (device != null) {
            floorNameAndRoomNameAndDeviceName[2] = device.getDeviceName();
            String roomId = device.getRoomId();
            if (FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {
                if (FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {//默认房间只在有多个楼层时显示默认楼层名称
                    // If no default floor is stored, the built default floor from
                    // getBuildDefaultFloor is used in its place.
                    Floor defaultFloor = FloorDao.getInstance().getDefaultFloor(FamilyManager.getCurrentFamilyId());
                    if (defaultFloor == null) {
                        MyLogger.llog().e("getFloorNameAndRoomName()  default Floor is null ~");
                        defaultFloor = FloorDao.getInstance().getBuildDefaultFloor(FamilyManager.getCurrentFamilyId());
                    }
                    List<Floor> floors = FloorDao.getInstance().selAllFloorsAndDefault(FamilyManager.getCurrentFamilyId());
                    floorNameAndRoomNameAndDeviceName[1] = RoomDao.getInstance().selRoomNameByRoomId(roomId);
                    // Example: if selAllFloorsAndDefault returns one floor, index 0 stays null
                    // here and becomes "" below, so only the room name shows.
                    if (floors != null && floors.size() > 1 && defaultFloor != null) {
                        floorNameAndRoomNameAndDeviceName[0] = defaultFloor.getFloorName();
                    }
                }
            } else {
                List<Floor> floors = FloorDao.getInstance().selAllFloorsAndDefault(FamilyManager.getCurrentFamilyId());
                String[] floorNameAndRoomName = RoomDao.getInstance().selFloorNameAndRoomName(roomId, FamilyManager.getCurrentFamilyId());
                // Uses the pair only when it has exactly two elements, with floor at index 0 and
                // room at index 1; the floor is copied only when there are at least two floors.
                if (floorNameAndRoomName != null && floorNameAndRoomName.length == 2 && floors.size() > 1) {
                    floorNameAndRoomNameAndDeviceName[0] = floorNameAndRoomName[0];
                    floorNameAndRoomNameAndDeviceName[1] = floorNameAndRoomName[1];
                } else if (floorNameAndRoomName != null && floorNameAndRoomName.length == 2) {
                    floorNameAndRoomNameAndDeviceName[0] = "";
                    floorNameAndRoomNameAndDeviceName[1] = floorNameAndRoomName[1];
                }
            }
            // Replaces each element that StringUtil.isEmpty reports as empty with "", so a device
            // with a known name always returns strings in all three slots.
            if (StringUtil.isEmpty(floorNameAndRoomNameAndDeviceName[0])) {
                floorNameAndRoomNameAndDeviceName[0] = "";
            }
            if (StringUtil.isEmpty(floorNameAndRoomNameAndDeviceName[1])) {
                floorNameAndRoomNameAndDeviceName[1] = "";
            }
            if (StringUtil.isEmpty(floorNameAndRoomNameAndDeviceName[2])) {
                floorNameAndRoomNameAndDeviceName[2] = "";
            }
        }
        // For a null device the checks above are skipped and the array holds three nulls.
        return floorNameAndRoomNameAndDeviceName;
    }

}
