/*
 * Static helpers for a family's floors and rooms, with no shared state of their own. Each method
 * reads the FloorDao, RoomDao or DeviceDao singletons, or the application context, on every call.
 * Some methods build new floor and room entries, including an "add room" placeholder, and
 * getFloorName and chineseNum turn numbers into floor names. getFloorNameAndRoomName builds a
 * "floor room" display label. sortAllRoomDevices orders devices by floor and then by room.
 * getAllDeviceListFilterSort gathers devices room by room: it first prunes rooms with
 * filterNoAuthroityRoomList, then queries each room through getDeviceListByRoomIdFilterSort, which
 * prunes hidden devices with filterNoShowDevice before sorting.
 */
package com.zenlavex.homemate.roomfloor.util;

import app.devicestatus.FloorComparator;
import app.devicestatus.RoomSequenceComparator;
import android.content.Context;
import android.database.DatabaseUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.widget.dragdropgridview.RoomItemTip;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceSort;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.FloorAndRoomTool;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼层相关工具类
 */
public class FloorAndRoomUtil {

    /**
     * Reports multiple floors only when the DAO's floor count for the family is above one, so a
     * family with zero floors or one floor gives false.
     */
    public static boolean isMultiFloors(String familyId) {
        return FloorDao.getInstance().selFamilyFloorCount(familyId) > 1;
    }

    /**
     * 是否是添加房间按钮
     */
    public static boolean isAddRoom(String roomId) {
        // After the emptiness check, the id must match exactly, case included, the placeholder id
        // set by getFloorAndCommonRooms2 and buildAddRoomItemTip; a null id gives false.
        return !StringUtil.isEmpty(roomId) && "is_add_room".equals(roomId);
    }

    /**
     * 获取默认房间
     *
     * @param familyId 家ID
     */
    public static Room getDefaultRoomInfo(String familyId) {
        return RoomDao.getInstance().getDefaultRoom(familyId);
    }

    /**
     * 获取默认楼层
     *
     * @param familyId 家ID
     */
    public static Floor getDefaultFloorInfo(String familyId) {
        return FloorDao.getInstance().getDefaultFloor(familyId);
    }

    /**
     * 获取默认roomId
     *
     * @param familyId 家ID
     */
    public static String getDefaultRoomId(String familyId) {
        // Stays null when the DAO finds no default room, so callers such as sortAllRoomDevices may
        // pass a null id on.
        String defaultRoomId = null;
        Room defaultRoom = getDefaultRoomInfo(familyId);
        if (defaultRoom != null) {
            defaultRoomId = defaultRoom.getRoomId();
        }
        return defaultRoomId;
    }

    /**
     * 新楼层及其常用房间（R.array.room_array），最后一个是“添加房间”占位房间（roomId 为 isAddRoom 认的 "is_add_room"）
     *
     * @param floorIndex 楼层序号，从0开始；楼层名为第 floorIndex + 1 层
     */
    public static HashMap<Floor, List<Room>> getFloorAndCommonRooms2(Context context, int floorIndex) {
        // The floor gets only a sequence and a name, never an id. For example, floorIndex 0 gives
        // sequence 0 and the name built for floor number 1.
        Floor floor = new Floor();
        floor.setSequence(floorIndex);
        floor.setFloorName(getFloorName(floorIndex + 1));
        List<Room> rooms = new ArrayList<Room>();
        // Builds one room per entry of R.array.room_array, in array order, each with a name but no
        // id.
        for (String roomName : context.getResources().getStringArray(R.array.room_array)) {
            Room room = new Room();
            room.setRoomName(roomName);
            rooms.add(room);
        }
        // The placeholder is appended after the common rooms, so it is always the last room; its
        // id is the one isAddRoom recognises.
        Room addRoom = new Room();
        addRoom.setRoomId("is_add_room");
        addRoom.setRoomName(context.getString(R.string.floor_add_room));
        rooms.add(addRoom);
        // The returned map always holds exactly one entry: the new floor and its room list.
        HashMap<Floor, List<Room>> floorAndRooms = new HashMap<Floor, List<Room>>();
        floorAndRooms.put(floor, rooms);
        return floorAndRooms;
    }

    /**
     * 构建添加房间按钮样式
     */
    public static RoomItemTip buildAddRoomItemTip() {
        // Uses the same placeholder id as the add-room entry from getFloorAndCommonRooms2, so
        // isAddRoom recognises it. It also hides the delete icon, so the button cannot be removed
        // the way a room can.
        RoomItemTip addRoomItem = new RoomItemTip();// 添加房间按钮
        addRoomItem.setId("is_add_room");
        addRoomItem.setRoomItemName(ViHomeApplication.getContext().getString(R.string.floor_add_room));
        addRoomItem.setShouldHideDeleteIcon(true);
        return addRoomItem;
    }

    /**
     * 检查楼层列表中是否已有默认楼层（floorId 与家ID相同）
     *
     * @param floorList 楼层列表
     * @param familyId  家ID
     */
    public static boolean checkBuildDefaultFloor(List<Floor> floorList, String familyId) {
        // A null or empty list counts as having no default floor.
        if (floorList == null || floorList.isEmpty()) {
            return false;
        }
        String floorId;
        for (Floor floorTmp : floorList) {
            // Null entries are skipped rather than failing the scan; the first floor whose id
            // equals familyId ends the scan with true, and a null familyId never matches.
            if (floorTmp == null) {
                continue;
            }
            floorId = floorTmp.getFloorId();
            if (!StringUtil.isEmpty(floorId) && floorId.equals(familyId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设备楼层名字
     *
     * @param floorSequence 楼层序号
     */
    public static String getFloorName(int floorSequence) {
        // Example: floorSequence 2 is converted by chineseNum and inserted into the
        // floor_floor_name_pattern string resource. floorSequence 0 inserts an empty string,
        // because chineseNum returns an empty string for zero.
        String floorNo = chineseNum(floorSequence);
        return String.format(
                ViHomeProApp.getContext().getString(R.string.floor_floor_name_pattern), floorNo);
    }

    /**
     * 阿拉伯数字转中文汉字
     *
     * @param number 数字
     */
    public static String chineseNum(int number) {
        // Digit words come from the string resources zero to nine, and the array index is the
        // digit's value.
        Context c = ViHomeProApp.getContext();
        String[] num = new String[]{c.getResources().getString(R.string.zero),
                c.getResources().getString(R.string.one),
                c.getResources().getString(R.string.two),
                c.getResources().getString(R.string.three),
                c.getResources().getString(R.string.four),
                c.getResources().getString(R.string.five),
                c.getResources().getString(R.string.six),
                c.getResources().getString(R.string.seven),
                c.getResources().getString(R.string.eight),
                c.getResources().getString(R.string.nine),};
        // In German locale each nonzero digit word gets a trailing period while zero stays as it
        // is, so the zero comparisons in the assembly loop still match.
        if (PhoneUtil.isGerman()) {
            num = new String[]{c.getResources().getString(R.string.zero),
                    c.getResources().getString(R.string.one) + ".",
                    c.getResources().getString(R.string.two) + ".",
                    c.getResources().getString(R.string.three) + ".",
                    c.getResources().getString(R.string.four) + ".",
                    c.getResources().getString(R.string.five) + ".",
                    c.getResources().getString(R.string.six) + ".",
                    c.getResources().getString(R.string.seven) + ".",
                    c.getResources().getString(R.string.eight) + ".",
                    c.getResources().getString(R.string.nine) + ".",};
        }
        // Unit suffixes for positions 1 to 5, from tens up to hundred-thousands. Position i uses
        // digit[i - 1], so an input longer than six digits runs past the end of this array.
        String[] digit = {"十", "百", "千", "万", "十万"};
        // number must be non-negative. A leading minus sign counts toward numLength, and number %
        // 10 becomes negative, which indexes num out of range.
        String numStr = String.valueOf(number);
        int numLength = numStr.length();
        String[] results = new String[numLength];// 每位数字的大写控制
        int tmp;
        // Works from the lowest digit upward. results[i] holds the word for position i, with its
        // unit appended when the digit is nonzero and is not in the ones place.
        for (int i = 0; i < numLength; i++) {
            tmp = number % 10;
            number = number / 10;
            results[i] = "";
            results[i] += num[tmp];
            if (!(tmp == 0) && i > 0) {
                // A leading 1 in the tens or hundred-thousands place keeps only the unit and drops
                // the digit word. So 12 becomes the ten unit followed by num[2], while 105 keeps
                // num[1] in front of the hundred unit.
                if ((tmp == 1) && (i == (numLength - 1)) && ((i == 1) || (i == 5))) {
                    results[i] = "";
                    results[i] += digit[i - 1];
                } else {
                    results[i] += digit[i - 1];
                }
            }
        }
        StringBuilder result = new StringBuilder();
        boolean zeroFlag = false;
        // Assembles the words from the highest position down. A run of zero digits collapses to
        // one zero word, written only when a nonzero digit follows, so trailing zeros vanish.
        // Trace for 105: num[1] plus the hundred unit, then the tens zero is held back, then one
        // zero word and num[5]. 20 gives num[2] plus the ten unit, and 0 gives an empty string.
        for (int i = numLength - 1; i >= 0; i--) {
            if ((results[i].equals(c.getResources().getString(R.string.zero)))) {
                zeroFlag = true;
                continue;
            } else {
                if (zeroFlag) {
                    result.append(c.getResources().getString(R.string.zero));
                    zeroFlag = false;
                }
                result.append(results[i]);
            }
        }
        return result.toString();
    }

// ------------------------默认房间处理---------------------------------

    /**
     * 获取某个房间（或第一个默认房间）设备个数
     *
     * @param roomId   房间Id
     * @param familyId 家 Id
     */
    public static int getDeviceCountByRoomId(String familyId, String roomId) {
        int deviceCount;
        String roomIdSql;
        if (FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {// 默认房间，获取到无room设备及非现有房间设备并还原
            roomIdSql = FloorAndRoomTool.getDefaultRoomIdsSql(familyId);
        } else {
            // sqlEscapeString wraps the id in single quotes and doubles any quotes inside it, so
            // the result can be placed into SQL. String.valueOf turns a null id into the text
            // null, which is then quoted as well.
            roomIdSql = DatabaseUtils.sqlEscapeString(String.valueOf(roomId));
        }
        // In both branches the DAO receives an SQL fragment of room ids, not a bare id.
        deviceCount = DeviceDao.getInstance().getCurrentFamilyRoomsDevice(familyId, roomIdSql);
        return deviceCount;
    }

    /**
     * 默认房间名字判断
     *
     * @param familyId 家ID
     * @param roomId   房间ID
     * @param roomName 房间名称
     */
    public static String defaultRoomNameCheck(String familyId, String roomId, String roomName) {
        String name;
        // 获取默认房间信息
        Room defaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
        // The stored default name replaces roomName only when the id matches the family's stored
        // default room. An empty id, a missing default room or any other id returns roomName as
        // given, even if it is null.
        if (!StringUtil.isEmpty(roomId) && defaultRoom != null && roomId.equals(defaultRoom.getRoomId())) {
            name = defaultRoom.getRoomName();
        } else {
            name = roomName;
        }
        return name;
    }


    /**
     * 拿到楼层名字和房间名字
     *
     * @param roomID   房间id
     * @param familyId 家id
     */
    public static String getFloorNameAndRoomName(String roomID, String familyId) {
        String floorNameAndRoomName;
        // The fallback label from the floor_default_room string resource; it is returned unchanged
        // when no better name is found.
        String defaultFloorRoomName = ViHomeApplication.getAppContext().getResources()
                .getString(R.string.floor_default_room);
        // For the default room, the label comes from the stored default room and floor rather than
        // from a per-room lookup.
        if (FloorAndRoomTool.isDefaultRoom(roomID, familyId)) {
            Room defaultRoom = getDefaultRoomInfo(familyId);
            Floor defaultFloor = getDefaultFloorInfo(familyId);
            if (defaultRoom != null) {
                defaultFloorRoomName = defaultRoom.getRoomName();
            } else MyLogger.llog().e("getFloorNameAndRoomName() defaultRoom is null ~");

            if (defaultFloor == null) MyLogger.llog().e("getFloorNameAndRoomName()  defaultFloor is null ~");


            // The floor prefix is added only when selAllFloorsAndDefault returns more than one
            // floor and a default floor exists. Otherwise the error is logged and the label is the
            // room name alone.
            List<Floor> floorList = FloorDao.getInstance().selAllFloorsAndDefault(familyId);

            if (floorList != null && floorList.size() > 1 && defaultFloor != null) {
                defaultFloorRoomName = defaultFloor.getFloorName() + " " + defaultFloorRoomName;
            } else {
                MyLogger.llog().e("getFloorNameAndRoomName()  room init is error ~");
            }
        } else {
            // The DAO returns the floor name at index 0 and the room name at index 1. A null
            // result or any other length leaves the fallback label.
            String[] fr = RoomDao.getInstance().selFloorNameAndRoomName(roomID, familyId);
            if (fr != null && fr.length == 2) {
                String floorName = fr[0];
                String roomName = defaultRoomNameCheck(familyId, roomID, fr[1]);
                MyLogger.llog().d("getFloorNameAndRoomName()->floorName:" + floorName + ",roomName:" + roomName);
                List<Floor> floorList = FloorDao.getInstance().selAllFloorsAndDefault(familyId);

                // Example with two floors: floor F2 and room Kitchen give "F2 Kitchen", and an
                // empty room name gives F2 followed by the fallback. An empty floor name gives
                // just the room name, and with one floor the floor name is never shown.
                if (floorList != null && floorList.size() > 1) {
                    if (!StringUtil.isEmpty(floorName)) {
                        if (!StringUtil.isEmpty(roomName)) {
                            defaultFloorRoomName = floorName + " " + roomName;
                        } else {
                            defaultFloorRoomName = floorName + " " + defaultFloorRoomName;
                        }
                    } else {
                        if (!StringUtil.isEmpty(roomName)) {
                            defaultFloorRoomName = roomName;
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(roomName)) {
                        defaultFloorRoomName = roomName;
                    }
                }
            }
        }
        floorNameAndRoomName = defaultFloorRoomName;
        return floorNameAndRoomName;
    }

    /**
     * 判断Room信息是否被修改
     *
     * @param room room
     */
    public static boolean isRoomChanged(Room room) {
        boolean isChanged = false;
        // Compares the given room with the stored room that has the same id. A null room, or an id
        // not found in the database, gives false, meaning not changed.
        Room newRoom = room;
        if (newRoom != null) {
            String roomId = newRoom.getRoomId();
            Room oldRoom = RoomDao.getInstance().selRoomById(roomId);
            if (oldRoom != null) {
                // The stored room's name and floorId are dereferenced directly, so they must not
                // be null. The new room's values may be null, and a null then counts as a change.
                isChanged = !oldRoom.getRoomName().equals(newRoom.getRoomName()) || !oldRoom.getFloorId().equals(newRoom.getFloorId()) || oldRoom.getRoomType() != newRoom.getRoomType();
            }
        }
        return isChanged;
    }

    /**
     * Uses the same lookup as isRoomChanged but compares name and image URL instead of floor and
     * type; a missing stored room gives false.
     */
    public static boolean isRoomUrlChanged(Room room) {
        boolean isChanged = false;
        Room newRoom = room;
        if (newRoom != null) {
            String roomId = newRoom.getRoomId();
            Room oldRoom = RoomDao.getInstance().selRoomById(roomId);
            if (oldRoom != null) {
                // The URL test handles null on both sides. Stored null with a new non-null URL is
                // a change, a stored non-null URL is compared with equals, and two nulls are no
                // change.
                isChanged = !oldRoom.getRoomName().equals(newRoom.getRoomName()) ||
                        ((oldRoom.getImgUrl() != null && !oldRoom.getImgUrl().equals(newRoom.getImgUrl())) ||
                                (oldRoom.getImgUrl() == null && newRoom.getImgUrl() != null));
            }
        }
        return isChanged;
    }

    /**
     * 获取roomType对应的drawable
     *
     * @param roomType roomType
     * @param checked  Checked 未选中  or 选中
     */
    public static int getResourceByRoomType(int roomType, boolean checked) {
        // Room types 0 to 14 and 10000 map to a checked or a normal drawable. Any other value
        // leaves 0, which Android never uses as a resource id, so callers must treat 0 as having
        // no icon.
        int roomTypeRes = 0;
        switch (roomType) {
            case 0: // 客厅
                if (checked) {
                    roomTypeRes = R.drawable.icon_living_room_checked;
                } else {
                    roomTypeRes = R.drawable.icon_living_room_normal;
                }
                break;
            case 1: // 主卧室
                if (checked) {
                    roomTypeRes = R.drawable.icon_the_master_bedroom_checked;
                } else {
                    roomTypeRes = R.drawable.icon_the_master_bedroom_normal;
                }
                break;
            case 2: // 卧室
                if (checked) {
                    roomTypeRes = R.drawable.icon_bedroom_checked;
                } else {
                    roomTypeRes = R.drawable.icon_bedroom_normal;
                }
                break;
            case 3: // 餐厅
                if (checked) {
                    roomTypeRes = R.drawable.icon_dining_checked;
                } else {
                    roomTypeRes = R.drawable.icon_dining_normal;
                }
                break;
            case 4: // 厨房
                if (checked) {
                    roomTypeRes = R.drawable.icon_kitchen_checked;
                } else {
                    roomTypeRes = R.drawable.icon_kitchen_normal;
                }
                break;
            case 5: // 厕所
                if (checked) {
                    roomTypeRes = R.drawable.icon_toilet_checked;
                } else {
                    roomTypeRes = R.drawable.icon_toilet_normal;
                }
                break;
            case 6: // 书房
                if (checked) {
                    roomTypeRes = R.drawable.icon_reading_room_checked;
                } else {
                    roomTypeRes = R.drawable.icon_reading_room_normal;
                }
                break;
            case 7: // 儿童房
                if (checked) {
                    roomTypeRes = R.drawable.icon_children_checked;
                } else {
                    roomTypeRes = R.drawable.icon_children_normal;
                }
                break;
            case 8: // 阳台
                if (checked) {
                    roomTypeRes = R.drawable.icon_balcony_checked;
                } else {
                    roomTypeRes = R.drawable.icon_balcony_normal;
                }
                break;
            case 9: // 走廊
                if (checked) {
                    roomTypeRes = R.drawable.icon_corridor_checked;
                } else {
                    roomTypeRes = R.drawable.icon_corridor_normal;
                }
                break;
            case 10: // 花园
                if (checked) {
                    roomTypeRes = R.drawable.icon_garden_checked;
                } else {
                    roomTypeRes = R.drawable.icon_garden_normal;
                }
                break;
            case 11: // 更衣室
                if (checked) {
                    roomTypeRes = R.drawable.icon_cloakroom_checked;
                } else {
                    roomTypeRes = R.drawable.icon_cloakroom_normal;
                }
                break;
            case 12: // 洗衣房
                if (checked) {
                    roomTypeRes = R.drawable.icon_washing_room_checked;
                } else {
                    roomTypeRes = R.drawable.icon_washing_room_normal;
                }
                break;
            case 13: // 车库
                if (checked) {
                    roomTypeRes = R.drawable.icon_garage_checked;
                } else {
                    roomTypeRes = R.drawable.icon_garage_normal;
                }
                break;
            case 14: // 其他
                if (checked) {
                    roomTypeRes = R.drawable.icon_other_checked;
                } else {
                    roomTypeRes = R.drawable.icon_other_normal;
                }
                break;
            case 10000: // 所有房间
                if (checked) {
                    roomTypeRes = R.drawable.icon_all_room_checked;
                } else {
                    roomTypeRes = R.drawable.icon_all_room_normal;
                }
                break;
            default:
                break;
        }
        return roomTypeRes;
    }

    /**
     * 按照房间排序所有设备
     *
     * @param familyDevices         所有设备
     * @param needSubDistributionBox 未使用
     */
    public static List<Device> sortAllRoomDevices(List<Device> familyDevices, boolean... needSubDistributionBox) {
        // A null or empty list is returned as the same reference, and no new list is built for it.
        List<Device> sorted = familyDevices;
        if (CollectionUtils.isNotEmpty(familyDevices)) {
            sorted = new ArrayList<>();
            RoomDao roomDao = RoomDao.getInstance();
            FloorDao floorDao = FloorDao.getInstance();
            List<Room> allRooms = new ArrayList<>();
            List<String> allRoomIds = new ArrayList<>();
            List<Floor> allFloors = new ArrayList<>();
            List<String> allFloorIds = new ArrayList<>();
            // noRoomDevices collects the devices whose room or floor cannot be loaded; they are
            // placed first in the result.
            List<Device> noRoomDevices = new ArrayList<>();
            // roomDevices groups devices by their resolved room id. floorRooms lists each floor's
            // rooms once, with allRoomIds preventing repeats.
            Map<String, List<Device>> roomDevices = new HashMap<>();
            Map<String, List<Room>> floorRooms = new HashMap<>();

            for (Device device : familyDevices) {
                if (device == null) {
                    continue;
                }
                String roomId = device.getRoomId();
                // Room ids are resolved against the current family from FamilyManager, read again
                // for every device.
                String familyId = FamilyManager.getCurrentFamilyId();
                // Devices that isDefaultRoom classes as default are grouped under the stored
                // default room id; when no default room exists, the id passed on is null.
                if (FloorAndRoomTool.isDefaultRoom(roomId, familyId)) { // 获取默认房间Id
                    roomId = getDefaultRoomId(familyId);
                }
                Room room = roomDao.selRoomById(roomId);
                if (room == null) { // 房间不存在
                    noRoomDevices.add(device);
                    continue;
                }

                // The device is grouped before the floor check. If its floor is missing it also
                // goes into noRoomDevices, but its room never reaches allRooms, so this group is
                // never read and the device is not output twice.
                List<Device> rds = roomDevices.get(roomId);
                if (rds == null) {
                    rds = new ArrayList<>();
                    roomDevices.put(roomId, rds);
                }
                rds.add(device);

                String floorId = room.getFloorId();
                Floor floor = floorDao.selFloor(floorId);
                if (floor == null) {
                    noRoomDevices.add(device);
                    continue;
                }

                floorId = floor.getFloorId();
                // allFloorIds and allRoomIds keep each floor and each room once, in order of first
                // appearance, so the sorts below see no duplicates.
                if (!allFloorIds.contains(floorId)) {
                    allFloorIds.add(floorId);
                    allFloors.add(floor);
                }

                if (!allRoomIds.contains(roomId)) {
                    allRoomIds.add(roomId);
                    List<Room> myRooms = floorRooms.get(floorId);
                    if (myRooms == null) {
                        myRooms = new ArrayList<>();
                        floorRooms.put(floorId, myRooms);
                    }
                    myRooms.add(room);
                }

            }

            // Final order: ungrouped devices first, then floors in FloorComparator order, and
            // rooms within each floor in RoomSequenceComparator order. Every group is sorted by
            // DeviceSort.sortHomeDevices.
            if (!noRoomDevices.isEmpty()) {
                noRoomDevices = DeviceSort.sortHomeDevices(noRoomDevices);
                sorted.addAll(noRoomDevices);
            }

            Collections.sort(allFloors, new FloorComparator());

            List<Room> rooms;
            for (Floor floor : allFloors) {
                String floorId = floor.getFloorId();
                rooms = floorRooms.get(floorId);
                if (!CollectionUtils.isEmpty(rooms)) {
                    Collections.sort(rooms, new RoomSequenceComparator());
                    allRooms.addAll(rooms);
                }
            }

            List<Device> rooomDevices;
            // A room enters allRooms only through one of its devices, so every room here has
            // devices; the empty check only guards the map lookup.
            for (Room room : allRooms) {
                rooomDevices = roomDevices.get(room.getRoomId());
                if (!CollectionUtils.isEmpty(rooomDevices)) {
                    rooomDevices = DeviceSort.sortHomeDevices(rooomDevices);
                    sorted.addAll(rooomDevices);
                }
            }
        }
        return sorted;
    }

    /**
     * 获取每个设备在房间的楼层名对应映射
     *
     * @param familyDevices 排序过的所有设备
     */
    public static Map<String, String> getFloorNameAndRoomNames(List<Device> familyDevices) {
        // Null or empty input gives an empty map; otherwise each distinct room id is mapped once
        // to the label from getFloorNameAndRoomName.
        Map<String, String> floorNameAndRoomNames = new HashMap<>();
        if (familyDevices == null || familyDevices.isEmpty()) {
            return floorNameAndRoomNames;
        }
        for (Device device : familyDevices) {
            // The label is computed once per room id, however many devices share that room. A null
            // room id is a valid HashMap key and is handled like any other id; the list elements
            // themselves must not be null.
            if (!floorNameAndRoomNames.containsKey(device.getRoomId())) {
                String floorNameAndRoomName = getFloorNameAndRoomName(device.getRoomId(),
                        FamilyManager.getCurrentFamilyId());
                floorNameAndRoomNames.put(device.getRoomId(), floorNameAndRoomName);
            }
        }
        return floorNameAndRoomNames;
    }

    /**
     * 获取该家下房间中符合条件的所有设备
     * <pre>
     *     需要针对单火线智控器做特殊处理，UI展示的时候可能需要以多个面板面板的形式展示
     *     @param deviceType 需要加上查询条件的deviceType,为空时不作为查询条件
     *     @param roomList  需要遍历取哪些房间里面的设备，为空时返回null
     *     @param notShowDeviceType 不需要展示的设备(例如过滤无线中继，FLOOR_HEATING 等)
     *     @param needSubDistributionBox 是否需要分路器
     *     @param isRemoveModuleOtherSubType 是否需要过滤某些传感器(例如：电力模块、旧版本SOS)
     *     @return 返回该家下房间中符合条件的所有设备
     * </pre>
     */
    public static List<Device> getAllDeviceListFilterSort(String familyId, List<String> roomList, String deviceType, ArrayList<String> sensorRoomList, List<Integer> notShowDeviceType, boolean needSubDistributionBox, boolean isRemoveModuleOtherSubType) {
        // A null or empty roomList returns null rather than an empty list; any other input returns
        // a list, which may be empty.
        if (roomList == null || roomList.size() <= 0) {
            return null;
        }
        // The filter removes rooms from roomList itself, so the caller's list changes as well.
        List<String> filterRoomList = filterNoAuthroityRoomList(roomList, sensorRoomList);
        List<Device> devices = new ArrayList<Device>();
        // Devices are appended room by room in roomList order, each room's devices already
        // filtered and sorted; empty room ids are skipped.
        for (String roomId : filterRoomList) {
            if (!StringUtil.isEmpty(roomId)) {
                // deviceType is passed on as the extra where condition for each room's query.
                List<Device> deviceList = getDeviceListByRoomIdFilterSort(familyId, roomId, deviceType, notShowDeviceType, needSubDistributionBox, isRemoveModuleOtherSubType);
                if (deviceList != null && deviceList.size() > 0) {
                    devices.addAll(deviceList);
                }
            }
        }
        return devices;
    }

    /**
     * 过滤没有权限的房间
     *
     * @param roomList        需要遍历取哪些房间里面的设备，直接是遍历所有房间
     * @param sensorRoomList 没有权限的房间
     * @return 返回过滤后的房间列表
     */
    public static List<String> filterNoAuthroityRoomList(List<String> roomList, ArrayList<String> sensorRoomList) {
        // Removes entries in place and returns the same list; with a null sensorRoomList nothing
        // is removed.
        if (roomList != null && roomList.size() > 0) {
            String tempRoomId;
            for (int i = 0; i < roomList.size(); i++) {
                tempRoomId = roomList.get(i);
                if (sensorRoomList != null && !StringUtil.isEmpty(tempRoomId)) {
                    if (sensorRoomList.contains(tempRoomId)) {
                        // remove(Object) deletes the first equal entry, which is the one at i
                        // because earlier copies were already removed. i-- rechecks index i after
                        // the later entries shift left.
                        roomList.remove(tempRoomId);
                        i--;
                    }
                }
            }
        }
        return roomList;
    }

    /**
     * <pre>
     *   需要针对单火线智控器做特殊处理，UI展示的时候可能需要以多个面板面板的形式展示
     *     @param familyId 要取那个家的设备
     *     @param roomId  要取哪个房间的设备
     *     @param where 需要加上条件的语句
     *     @param notShowDeviceType 不需要展示的设备(例如过滤无线中继，FLOOR_HEATING 等)
     *     @param needSubDistributionBox 是否需要分路器
     *     @param isRemoveModuleOtherSubType 是否需要过滤某些传感器(例如：电力模块、旧版本SOS)
     *     @return 返回该房间下所有设备
     * </pre>
     */
    public static List<Device> getDeviceListByRoomIdFilterSort(String familyId, String roomId, String where, List<Integer> notShowDeviceType, boolean needSubDistributionBox, boolean isRemoveModuleOtherSubType) {
        // Loads the room's devices with the where condition and DeviceUtil's ordering, then drops
        // the hidden devices and re-sorts the rest with DeviceSort.sortHomeDevices.
        List<Device> deviceList = DeviceDao.getInstance().getDevicesByRoom(familyId, roomId, where, DeviceUtil.getOrderBySQL(), true);
        deviceList = filterNoShowDevice(deviceList, notShowDeviceType, needSubDistributionBox, isRemoveModuleOtherSubType);
        return DeviceSort.sortHomeDevices(deviceList);
    }

    /**
     * 是否多路开关不展示或者过滤
     *
     * @param deviceList              要过滤的设备列表
     * @param notShowDeviceType       不需要展示的设备
     * @param needSubDistributionBox  是否需要分路器
     * @param isRemoveModuleOtherSubType 是否需要过滤某些传感器(例如：电力模块、旧版本SOS)
     * @return 返回过滤后的设备列表
     */
    public static List<Device> filterNoShowDevice(List<Device> deviceList, List<Integer> notShowDeviceType, boolean needSubDistributionBox, boolean isRemoveModuleOtherSubType) {
        // Removes devices in place and returns the same list; a null or empty list comes back
        // unchanged.
        if (deviceList != null && deviceList.size() > 0) {
            Device tempDevice;
            for (int i = 0; i < deviceList.size(); i++) {
                tempDevice = deviceList.get(i);
                // A device is dropped in three cases: its type is listed in notShowDeviceType,
                // ProductManager.isMultipleMainDevice returns false for it, or sub-type removal is
                // requested and ProductManager reports it as a sensor module sub-type.
                if ((tempDevice != null && notShowDeviceType != null && notShowDeviceType.contains(tempDevice.getDeviceType()))// 不需要出现的设备
                        || !ProductManager.isMultipleMainDevice(tempDevice, needSubDistributionBox)// 不需要生成多面板开关
                        || (isRemoveModuleOtherSubType && ProductManager.getInstance().isSensorModuleOtherSubType(tempDevice))) {// 过滤设备
                    // remove(Object) deletes the first equal element, and i-- visits the same
                    // index again because the later elements shift left.
                    deviceList.remove(tempDevice);
                    i--;
                }
            }
        }
        return deviceList;
    }
}
