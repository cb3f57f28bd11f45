/*
 * Reads and rewrites a family's floors and rooms through FloorDao, RoomDao and DeviceDao2.
 * getFloors is the common entry point, and each listing method calls it first. It moves a legacy
 * default room to its new room id, deletes a floor whose id equals the family id, marks the
 * default floor, and renumbers every floor before returning the list. Room lists then depend on
 * isNewFamilyMode: legacy families lose their first visible room, while new-mode lists put rooms
 * with sequence Integer.MAX_VALUE first. The save methods write 1-based sequence numbers in list
 * order.
 */
package com.zenlavex.homemate.roomfloor.manager;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerDao {
    /**
     * Created eagerly. The private constructor leaves getInstance as the only way to obtain it.
     */
    private static RoomManagerDao INSTANCE = new RoomManagerDao();

    /**
     * Always returns a new list, and an empty one for null or empty input. Nulls are dropped and
     * other rooms keep their order, except that visible rooms with sequence Integer.MAX_VALUE are
     * moved to the front. For example, [a(2), d(MAX), b(1)] becomes [d, a, b]. When there are
     * several such rooms, the later ones end up ahead of the earlier ones.
     */
    public static List<Room> sortDefaultRoomFirst(List<Room> sourceList) {
        List<Room> roomWithSequenceList = new ArrayList<>();
        //make sure the default room is at the first place
        if (sourceList != null && sourceList.size() > 0) {
            for (Room room : sourceList) {
                if (room == null) continue;
                // Visibility is checked against the current family id, not against any family
                // passed by the caller.
                if(RoomUtil.isRoomVisible(room, FamilyHelper.getCurrentFamilyId())){
                    if (room.getSequence() == Integer.MAX_VALUE) {
                        roomWithSequenceList.add(0, room);
                    } else {
                        roomWithSequenceList.add(room);
                    }
                }else {
                    roomWithSequenceList.add(room);
                }

            }
        }
        return roomWithSequenceList;
    }

    private RoomManagerDao() {
    }

    public static RoomManagerDao getInstance() {
        return INSTANCE;
    }


    /**
     * 确认默认楼层, 并按顺序更新楼层序号
     */
    private List<Floor> ensureDefaultFloor(String familyId, String oldRoomId) {

        // 先根据familyID 获取所有的楼层
        List<Floor> floors = FloorDao.getInstance().findByFamilyId(familyId);

        //如果存在ID与failmyID相同的楼层,说明之前是从没楼层概念版本升级过来, 需要将默认的房间全部加在default楼层下面
        if (FloorRoomUtil.containsFloorId(floors, familyId)) {
            // A floor whose id equals the family id is deleted. If a default room's floor id is
            // known, the rooms are moved with the family id and that floor id, and the floors are
            // read again.
            FloorDao.getInstance().deleteByFloorId(familyId);
            if (!StringUtil2.isEmpty(oldRoomId)) {
                RoomDao.getInstance().moveFloorRooms(familyId, oldRoomId);
                floors = FloorDao.getInstance().findByFamilyId(familyId);
            }
        }

        //说明存在default房间
        if (!StringUtil2.isEmpty(oldRoomId) && floors != null && floors.size() > 0) {
            // Floors keep the order FloorDao returned and are numbered 1..n, with only the floor
            // whose id matches the default room's floor flagged as default. For example, [A, B, C]
            // with the default on B gives A(0,1), B(1,2), C(0,3).
            for (int i = 0; i < floors.size(); i++) {
                Floor floor = floors.get(i);
                if (floor != null) {
                    if (oldRoomId.equals(floor.getFloorId())) {
                        floor.setIsDefaultFloor(1);
                    } else {
                        floor.setIsDefaultFloor(0);
                    }
                    floor.setSequence(i + 1);
                }
                // Runs inside the loop, so the whole list is written once for each floor.
                FloorDao.getInstance().insertAll(floors);
            }
        }
        return floors;
    }

    /**
     * Looks up a room stored under the old family id. If there is none, nothing changes. If it
     * exists, its devices are re-pointed to the new room id, and its sequence and image URL are
     * copied onto the new room.
     */
    private void migrateDefaultRoom(String oldFamilyId, String newFamilyId) {
        //说明存在default房间
        Room room = RoomDao.getInstance().getRoom(oldFamilyId);
        if (room == null) return;
        int sequence = room.getSequence();
        String imgUrl = room.getImgUrl();
        // Sequence and image URL are read into locals before the delete, because the old room
        // cannot be read back afterwards.
        RoomDao.getInstance().deleteRoom(oldFamilyId);
        //修改devices数据库中的配置
        DeviceDao2.getInstance().updateRoomId(oldFamilyId, newFamilyId);
        //将删除的房间里面的Sequence与图片拿出刷入新的房间
        RoomDao.getInstance().updateRoomSequence(String.valueOf(sequence), newFamilyId);
        //修改房间已有的图片url
        RoomDao.getInstance().updateRoomImgUrl(imgUrl, newFamilyId);
    }

    /**
     * A null floor means all rooms of the family. In legacy mode, the first visible room is
     * removed from the result.
     */
    public List<Room> getRoomsOfFloor(Floor floor, String familyId) {
        List<Room> roomList;
        if (floor != null) {
            roomList = RoomDao.getInstance().getRoomsByFloorId(floor.getFloorId());
        } else {
            roomList = RoomDao.getInstance().getRoomsByFamily(familyId);
        }
        boolean isNewFamilyMode = isNewFamilyMode(familyId);
        if (!isNewFamilyMode) {
            return removeDefaultRoom(roomList);
        }
        return roomList;
    }

    /**
     * Changes the list it is given and returns the same list, or passes back null or empty input
     * unchanged. Only the first visible room is removed.
     */
    public List<Room> removeDefaultRoom(List<Room> roomWithSequenceList) {
        if (roomWithSequenceList == null || roomWithSequenceList.size() <= 0) return roomWithSequenceList;
        for (Room roomWithSequence : roomWithSequenceList) {
            if (roomWithSequence == null) continue;
            if (RoomUtil.isRoomVisible(roomWithSequence, FamilyHelper.getCurrentFamilyId())) {
                // The loop breaks right after the removal, so the for-each does not go on
                // iterating a list that has just been changed.
                roomWithSequenceList.remove(roomWithSequence);
                break;
            }
        }
        return roomWithSequenceList;
    }

    /**
     * Picks the room list to show around the given room. The room's floor is used first, then the
     * default floor, then the first floor in sequence order that has any rooms. An empty room id
     * returns an empty list at once.
     */
    public List<Room> getRoomsForFloor(String familyId, String currentRoomId) {
        List<Room> roomList = new ArrayList<>();
        if (StringUtil2.isEmpty(currentRoomId)) return roomList;
        //保障房间与楼层的有效性
        getInstance().getFloors(familyId);
        //通过房间找到对应的楼层
        String floorId = RoomDao.getInstance().getFloorIdByRoom(currentRoomId);
        //修改后可能造成floor为空,如删除了数据丢失, 或者编辑房间修改了默认房间,为保障界面的显示正常,退化使用默认楼层显示数据
        if (StringUtil2.isEmpty(floorId)) {
            // If the room has no floor, the family's default floor is used instead.
            Floor floor = FloorDao.getInstance().findDefaultFloor(familyId);
            if (floor != null) {
                floorId = floor.getFloorId();
            }
        }
        //必须有值才会去获取数据
        if (!StringUtil2.isEmpty(floorId)) {
            roomList = getRoomsByFloorId(familyId, floorId);

        }
        //房间列表为空时, 使用最靠前面的有效的楼层
        if (roomList.size() == 0) {
            List<Floor> floorList = FloorDao.getInstance().findWithSequence(familyId);
            if (floorList != null && floorList.size() > 0) {
                for (Floor floor : floorList) {
                    if (floor == null || StringUtil2.isEmpty(floor.getFloorId())) continue;
                    List<Room> targetRoomList = getRoomsByFloorId(familyId, floor.getFloorId());
                    if (targetRoomList.size() > 0) {
                        // When falling back to another floor, its rooms are returned straight
                        // away, so the default-room check below is skipped.
                        return sortDefaultRoomFirst(targetRoomList);
                    }
                }
            }
        }
        //默认房间在该楼层时, 将默认房间排在最前
        Room defaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
        // The default room is moved to the front only when it sits on the floor chosen above.
        if (defaultRoom != null && !StringUtil2.isEmpty(defaultRoom.getFloorId()) && defaultRoom.getFloorId().equals(floorId)) {
            return sortDefaultRoomFirst(roomList);
        }
        return roomList;
    }

    /**
     * 用于显示的是floor的管理界面, 有两种模式, 分为
     * 对于新用户, 直接获取该楼层与对应的房间
     * 对于老用户(有默认房间的), 获取的数据需要过滤到默认房间
     * 只返回有房间的楼层
     */
    public List<FloorItemModel> getFloorRoomsNonEmpty(String familyId, boolean containEmpty) {
        // Same as getFloorRooms, except that floors whose room list is null or empty are left out.
        List<FloorItemModel> floorItemModels = new ArrayList<>();
        List<Floor> floorList = getFloors(familyId);
        if (floorList != null && floorList.size() > 0) {
            for (Floor floor : floorList) {
                if (floor == null) continue;
                List<Room> roomWithSequenceList = getFloorRoomList(familyId, floor.getFloorId(), containEmpty);
                MyLogger.llog().d("RoomManagerDao-RoomManager Floor:" + floor);
                MyLogger.llog().d("RoomManagerDao-RoomManager RoomList:" + roomWithSequenceList);
                if (roomWithSequenceList == null || roomWithSequenceList.size() <= 0) continue;
                FloorItemModel floorItemModel = new FloorItemModel();
                floorItemModel.floor = floor;
                floorItemModel.setRooms(roomWithSequenceList);
                floorItemModel.unfold = true;
                floorItemModels.add(floorItemModel);
            }
        }
        return floorItemModels;
    }

    /**
     * 用于显示的是floor的管理界面, 有两种模式, 分为
     * 对于新用户, 直接获取该楼层与对应的房间
     * 对于老用户(有默认房间的), 获取的数据需要过滤到默认房间
     */
    public List<FloorItemModel> getFloorRooms(String familyId, boolean containEmpty) {
        List<FloorItemModel> floorItemModels = new ArrayList<>();
        List<Floor> floorList = getFloors(familyId);
        if (floorList != null && floorList.size() > 0) {
            for (Floor floor : floorList) {
                if (floor == null) continue;
                List<Room> roomWithSequenceList = getFloorRoomList(familyId, floor.getFloorId(), containEmpty);
                MyLogger.llog().d("RoomManagerDao-RoomManager Floor:" + floor);
                MyLogger.llog().d("RoomManagerDao-RoomManager RoomList:" + roomWithSequenceList);
                // Every non-null floor gets a model, even one with an empty or null room list, and
                // each model starts unfolded.
                FloorItemModel floorItemModel = new FloorItemModel();
                floorItemModel.floor = floor;
                floorItemModel.setRooms(roomWithSequenceList);
                floorItemModel.unfold = true;
                floorItemModels.add(floorItemModel);
            }
        }
        return floorItemModels;
    }

    /**
     * Synchronized on the singleton so the migration and floor rewrite never run twice at once.
     */
    public synchronized List<Floor> getFloors(String familyId) {
        Room defaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
        String oldRoomId = null;
        if (defaultRoom != null) {
            MyLogger.llog().d("RoomManagerDao-OldDefaultRoom:" + defaultRoom);
            // The default room's floor id is taken before the migration. ensureDefaultFloor uses
            // it to mark the default floor.
            oldRoomId = defaultRoom.getFloorId();
            //房间内容备份,挪移出来
            migrateDefaultRoom(familyId, defaultRoom.getRoomId());
        } else {
            MyLogger.llog().d("RoomManagerDao-OldDefaultRoom is null!");
        }
        return ensureDefaultFloor(familyId, oldRoomId);
    }

    /**
     * 家庭是否有自定义添加的楼层/房间: more floors than the default floor, or more rooms than the
     * default room that each family is created with.
     */
    public boolean hasCustomRooms(String familyId) {
        // True when the family has more than one floor or more than one room. A family with
        // exactly one floor and one room returns false.
        return FloorDao.getInstance().countByFamilyId(familyId) > 1 || RoomDao.getInstance().getRoomCount(familyId) > 1;
    }

    /**
     * Returns true as soon as any one check passes. The default room's create time is compared
     * with a fixed constant, then its update time with its create time, then the family's room
     * count (exactly one), then whether any devices have room ids for the family. An empty family
     * id returns false.
     */
    public boolean isNewFamilyMode(String familyId) {
        if (!StringUtil2.isEmpty(familyId)) {
            //判断是否为新用户模式
            BaseBo defaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
            long rule_create_time = 1688724000000L;
            if (defaultRoom != null && defaultRoom.getCreateTime() > rule_create_time) {
                //创建时间大于用户规则时间
                return true;
            }
            if (defaultRoom != null && defaultRoom.getUpdateTime() > defaultRoom.getCreateTime()) {
                //更新的时间大于创建时间
                return true;
            }
            List<String> roomIds = RoomDao.getInstance().getRoomIds(familyId);
            if (roomIds.size() == 1) {
                //只有一个房间时, 判定为新用户的模式
                return true;
            }
            // Reached only when the default-room checks fail and the family does not have exactly
            // one room.
            List<String> roomIdList = DeviceDao2.getInstance().getRoomIds(familyId);
            if (CollectionUtil.isNotEmptyCollection(roomIdList)) {
                return true;
            }
        }
        return false;
    }

    public List<Room> getFilteredRoomsOfFloor(String familyId, String floorId) {
        boolean isNewFamilyMode = isNewFamilyMode(familyId);
        List<Room> roomWithSequenceList = RoomDao.getInstance().getRoomsWithDevicesOfFloor(floorId);
        if (!isNewFamilyMode) {
            return removeDefaultRoom(roomWithSequenceList);
        }
        return sortDefaultRoomFirst(roomWithSequenceList);
    }

    /**
     * The first id decides the mode, while the second is the one passed to getRoomsWithScenes.
     */
    public List<Room> getFilteredRooms(String familyId, String familyID) {
        boolean isNewFamilyMode = isNewFamilyMode(familyId);
        List<Room> roomWithSequenceList = RoomDao.getInstance().getRoomsWithScenes(familyID);
        if (!isNewFamilyMode) {
            return removeDefaultRoom(roomWithSequenceList);
        }
        return sortDefaultRoomFirst(roomWithSequenceList);
    }

    /**
     * Checks the mode on every call, so each call also runs the queries in isNewFamilyMode.
     */
    public List<Room> getRoomsByFloorId(String familyId, String floorId) {
        boolean isNewFamilyMode = isNewFamilyMode(familyId);
        List<Room> roomWithSequenceList = RoomDao.getInstance().getRoomsByFloorId(floorId);
        if (!isNewFamilyMode) {
            return removeDefaultRoom(roomWithSequenceList);
        }
        return sortDefaultRoomFirst(roomWithSequenceList);
    }

    public List<Room> getFloorRoomList(String familyId, String floorId, boolean containEmpty) {
        List<Room> roomList;
        // When containEmpty is false, all rooms of the floor are only reordered and never filtered
        // by mode. When it is true, the result depends on the mode, through getRoomsByFloorId.
        if (!containEmpty) {

            List<Room> allRoomList = RoomDao.getInstance().getRoomsByFloorId(floorId);
            roomList = sortDefaultRoomFirst(allRoomList);
        } else {
            roomList = getRoomsByFloorId(familyId, floorId);
        }
        return roomList;
    }


    public void saveFloorSequence(List<FloorItemModel> floorItemModels) {
        if (floorItemModels == null || floorItemModels.size() == 0) return;
        for (int i = 0; i < floorItemModels.size(); i++) {
            FloorItemModel model = floorItemModels.get(i);
            if (model == null) continue;
            Floor floor = model.floor;
            if (floor == null) continue;
            // The sequence number comes from list position, so skipped null entries still use up a
            // number. For example, [A, null, B] stores A as 1 and B as 3.
            FloorDao.getInstance().updateSequence(String.valueOf(i + 1), floor.getFloorId());
        }
    }

    public void saveRoomSequence(List<Room> roomWithSequenceList) {
        if (roomWithSequenceList == null || roomWithSequenceList.size() == 0) return;
        for (int i = 0; i < roomWithSequenceList.size(); i++) {
            Room roomWithSequence = roomWithSequenceList.get(i);
            if (roomWithSequence == null) continue;
            // Like floors, rooms are renumbered from 1 in list order, and null entries keep their
            // slot.
            RoomDao.getInstance().updateRoomSequence(String.valueOf(i + 1), roomWithSequence.getRoomId());
        }
    }
}
