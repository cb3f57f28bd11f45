/*
 * Reads rooms, floors and devices for a family from their DAOs, then filters, counts or orders
 * them. To list devices, removeExcluded first trims the room ids. For each room, listDevices then
 * queries the DAO, filterDevices drops excluded or unsupported types, and the list is sorted.
 * sortByRoomAndFloor groups devices by room and puts devices without a resolvable room or floor
 * first. It then appends each room's devices floor by floor, using FloorComparator and
 * RoomSequenceComparator. The change checks compare a Room against its stored row.
 */
package app.devicestatus;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomFloorUtil {

    /**
     * 是否包含指定楼层
     */
    public static boolean containsFloor(List<Floor> floors, String floorId) {
        // A null or empty list gives false. Null floors and floors with empty ids are skipped, and
        // a null floorId never matches because equals(null) is false.
        if (floors != null && !floors.isEmpty()) {
            for (Floor floor : floors) {
                if (floor != null) {
                    String floorId1 = floor.getFloorId();
                    if (!StringUtil2.isEmpty(floorId1)) {
                        if (floorId1.equals(floorId)) {
                            return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取房间名称
     */
    public static String getRoomName(String familyId, String roomId, String roomName) {
        Room defaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
        // Only the family's default room takes its name from storage. Any other roomId, or an
        // empty one, returns the roomName passed in, which may be null.
        if (!StringUtil2.isEmpty(roomId) && defaultRoom != null && roomId.equals(defaultRoom.getRoomId())) {
            return defaultRoom.getRoomName();
        }
        return roomName;
    }

    /**
     * 从房间id列表中删除要排除的编号
     */
    public static List<String> removeExcluded(List<String> roomIds, ArrayList<String> excludeRoomIds) {
        if (roomIds != null && roomIds.size() > 0) {
            // Removes in place from the caller's list and returns that same list. After a removal,
            // i-- rechecks the index the next element shifted into; for ["a","b","a"] excluding
            // "a" the result is ["b"].
            for (int i = 0; i < roomIds.size(); i++) {
                String roomId = roomIds.get(i);
                if (excludeRoomIds != null && !StringUtil2.isEmpty(roomId) && excludeRoomIds.contains(roomId)) {
                    roomIds.remove(roomId);
                    i--;
                }
            }
        }
        return roomIds;
    }

    /**
     * 删除要排除的设备类型的设备
     */
    public static List<Device> filterDevices(List<Device> devices, List<Integer> excludeDeviceTypes,
                                             boolean v2Enable, boolean k67NVersion) {
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                // && binds before ||, so a device is removed when its type is in
                // excludeDeviceTypes or when isSupportedDevice rejects it. The second test runs
                // even for a null device or a null exclusion list.
                if (device != null && excludeDeviceTypes != null && excludeDeviceTypes.contains(device.getDeviceType())
                        || !ProductManager.isSupportedDevice(device, v2Enable)) {
                    devices.remove(device);
                    i--;
                } else if (k67NVersion && ProductManager.getInstance().isRestrictedDevice(device)) {
                    devices.remove(device);
                    i--;
                }
            }
        }
        return devices;
    }

    /**
     * 获取多个房间的设备
     */
    public static List<Device> listDevicesByRooms(String familyId, List<String> roomIds, String homeId, ArrayList<String> excludeRoomIds, List<Integer> excludeDeviceTypes, boolean v2Enable, boolean k67NVersion, boolean excludeInfraredDevice, boolean excludeRemoterRoom) {
        // Null or empty roomIds returns null rather than an empty list. removeExcluded edits
        // roomIds itself, so the caller's list loses the excluded ids.
        if (roomIds != null && roomIds.size() > 0) {
            List<String> roomIdList = removeExcluded(roomIds, excludeRoomIds);
            List<Device> deviceList = new ArrayList<Device>();
            for (String roomId : roomIdList) {
                if (!StringUtil2.isEmpty(roomId)) {
                    // Each room is queried separately and the results are concatenated in the
                    // order of roomIdList, so devices stay grouped by room.
                    List<Device> roomDeviceList = listDevices(familyId, roomId, homeId, excludeDeviceTypes, v2Enable, k67NVersion, excludeInfraredDevice, excludeRemoterRoom);
                    if (roomDeviceList != null && roomDeviceList.size() > 0) {
                        deviceList.addAll(roomDeviceList);
                    }
                }
            }
            return deviceList;
        }
        return null;
    }

    /**
     * 楼层实体
     */
    public static Floor getFloor(String familyId) {
        FloorDao floorDao = FloorDao.getInstance();
        return floorDao.findDefaultFloor(familyId);
    }

    /**
     * 房间id
     */
    public static String getRoomId(String familyId) {
        Room room = getRoom(familyId);
        return room != null ? room.getRoomId() : null;
    }

    /**
     * 获取房间实体
     */
    public static Room getRoom(String familyId) {
        RoomDao roomDao = RoomDao.getInstance();
        return roomDao.getDefaultRoom(familyId);
    }

    /**
     * 获取房间设备数量
     */
    public static int countDevices(String familyId, String roomId) {
        String roomIds;
        // If isDeviceInRoom holds, the count covers the quoted id list from getQuotedRoomIds.
        // Otherwise it covers only this room, so roomId r1 becomes the quoted string 'r1'.
        if (RoomUtil.isDeviceInRoom(roomId, familyId)) {
            roomIds = RoomUtil.getQuotedRoomIds(familyId);
        } else {
            roomIds = "'" + roomId + "'";
        }
        return DeviceDao2.getInstance().countRoomDevices(familyId, roomIds);
    }

    /**
     * 获取房间设备列表
     */
    public static List<Device> listDevices(String familyId, String roomId, String loadHomeId, List<Integer> excludeDeviceTypes, boolean v2Enable, boolean k67NVersion, boolean excludeInfraredDevice, boolean excludeInfraredDeviceRoomIds) {
        // Rows come back in the order given by getOrderByCreateTimeDesc, before the filtering and
        // re-sorting below.
        List<Device> deviceList = DeviceDao2.getInstance().queryByRoomAndTypes(familyId, roomId, loadHomeId, DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
        //根据排除型号过滤
        deviceList = filterDevices(deviceList, excludeDeviceTypes, v2Enable, k67NVersion);
        //根据序号排序
        deviceList = DeviceListUtil.sortDevicesBySequenceAndType(deviceList);
        return deviceList;
    }

    /**
     * 获取某个key值相对应的值
     */
    public static String getMappedValue(String defValue, String key, Map<String, String> hashMap) {
        String value = defValue;
        // containsKey is used instead of a null check on get, so a key mapped to null returns
        // null, not defValue: {"k": null} with key "k" gives null. hashMap must not be null.
        if (hashMap.containsKey(key)) {
            value = hashMap.get(key);
        }
        return value;
    }

    /**
     * 是否出现重复楼层
     */
    public static boolean isDuplicateFloor(String familyId) {
        FloorDao floorDao = FloorDao.getInstance();
        // True only when the family has more than one floor row; zero or one gives false.
        return floorDao.countByFamilyId(familyId) > 1;
    }

    /**
     * 房间是否发生变化
     */
    public static boolean isRoomChanged(Room room) {
        if (room != null) {
            RoomDao roomDao = RoomDao.getInstance();
            Room dbRoom = roomDao.getRoom(room.getRoomId());
            // A room with no stored row counts as unchanged. Otherwise a differing name, floorId
            // or roomType means changed; the stored name and floorId must be non-null because
            // equals is called on them.
            return dbRoom != null
                    && (!dbRoom.getRoomName().equals(room.getRoomName())
                    || !dbRoom.getFloorId().equals(room.getFloorId())
                    || dbRoom.getRoomType() != room.getRoomType());
        }
        return false;
    }

    /**
     * 房间图像是否发生了变化
     */
    public static boolean isRoomImageChanged(Room room) {
        if (room != null) {
            RoomDao roomDao = RoomDao.getInstance();
            Room dbRoom = roomDao.getRoom(room.getRoomId());
            // The image url is compared from the stored side. A stored null with a new non-null
            // url counts as changed. Both null, or a stored url equal to the new one, does not. A
            // name change also counts.
            return dbRoom != null
                    && (!dbRoom.getRoomName().equals(room.getRoomName())
                    || (dbRoom.getImgUrl() != null && !dbRoom.getImgUrl().equals(room.getImgUrl()))
                    || (dbRoom.getImgUrl() == null && room.getImgUrl() != null));
        }
        return false;
    }

    /**
     * 先按楼层 再按房间排序
     * @param devices  设备列表
     */
    public static List<Device> sortByRoomAndFloor(List<Device> devices, boolean... checkAuth) {
        // A null or empty list is returned as given; otherwise a new list is built and the input
        // list is not reordered.
        if (!CollectionUtil.isNotEmptyCollection(devices)) {
            return devices;
        }
        List<Device> deviceList = new ArrayList<Device>();
        RoomDao roomDao = RoomDao.getInstance();
        FloorDao floorDao = FloorDao.getInstance();
        List<Floor> floors = new ArrayList<Floor>();
        List<String> floorIds = new ArrayList<String>();
        List<Room> rooms = new ArrayList<Room>();
        List<String> roomIds = new ArrayList<String>();
        List<Device> floorDevices = new ArrayList<Device>();
        //key:roomId  Values:List<Device>
        Map<String, List<Device>> deviceMap = new HashMap<String, List<Device>>();
        // key:floorId      values:List<Room>
        Map<String, List<Room>> roomListMap = new HashMap<String, List<Room>>();
        for (Device device : devices) {
            if (device != null) {
                String homeId = device.getRoomId();
                String familyId = FamilyHelper.getCurrentFamilyId();
                // For a device where isDeviceInRoom holds, its room is replaced by the family's
                // default room id, and homeId holds that room id from here on.
                if (RoomUtil.isDeviceInRoom(homeId, familyId)) {
                    homeId = getRoomId(familyId);
                }
                Room room = roomDao.getRoom(homeId);
                if (room != null) {
                    List<Device> devicesList = deviceMap.get(homeId);
                    if (devicesList == null) {
                        devicesList = new ArrayList<Device>();
                        deviceMap.put(homeId, devicesList);
                    }
                    devicesList.add(device);
                    Floor floor = floorDao.findByFloorId(room.getFloorId());
                    // A device whose room has no floor found is kept in deviceMap. Its room never
                    // enters rooms, so the device is listed with the devices that have no room.
                    if (floor != null) {
                        String floorId = floor.getFloorId();
                        // floorIds and roomIds keep each floor and each room from being added
                        // twice, however many devices they hold.
                        if (!floorIds.contains(floorId)) {
                            floorIds.add(floorId);
                            floors.add(floor);
                        }
                        if (!roomIds.contains(homeId)) {
                            roomIds.add(homeId);
                            List<Room> floorRooms = roomListMap.get(floorId);
                            if (floorRooms == null) {
                                floorRooms = new ArrayList<Room>();
                                roomListMap.put(floorId, floorRooms);
                            }
                            floorRooms.add(room);
                        }
                    } else {
                        floorDevices.add(device);
                    }
                } else {
                    // Devices whose room is not in storage join floorDevices, which are placed
                    // ahead of all room groups.
                    floorDevices.add(device);
                }
            }
        }

        if (!floorDevices.isEmpty()) {
            List<Device>  sortedFloorDevices = DeviceListUtil.sortDevicesBySequenceAndType(floorDevices);
            deviceList.addAll(sortedFloorDevices);
        }
        // Final order: unplaced devices first, then floors by sequence and create time, then rooms
        // within a floor by RoomSequenceComparator, and devices within a room via
        // sortDevicesBySequenceAndType. For floors F1 (sequence 1) and F2 (sequence 2), every F1
        // room's devices come before F2's.
        Collections.sort(floors, new FloorComparator());//楼层排序
        for (Floor floor : floors) {
            List<Room> floorRooms = roomListMap.get(floor.getFloorId());
            if (!CollectionUtil.isEmptyCollection(floorRooms)) {
                Collections.sort(floorRooms, new RoomSequenceComparator());
                rooms.addAll(floorRooms);
            }

        }
        for (Room room : rooms) {
            List<Device> roomDevices = deviceMap.get(room.getRoomId());
            if (!CollectionUtil.isEmptyCollection(roomDevices)) {
                roomDevices = DeviceListUtil.sortDevicesBySequenceAndType(roomDevices);
                deviceList.addAll(roomDevices);
            }
        }

        return deviceList;
    }
}
