/*
 * Keeps a floor-to-room selection model for a popup and reports selections to a subclass. Each
 * initShow… method loads the family's floors into mFloors and builds floorRoomMap from floor id to
 * that floor's rooms, filtered by an exclusion list and, depending on the entry point, by device
 * or scene room queries. It then resolves the selected floor and room and finishes by calling
 * onRoomSelect. The getters and the currentSelect… methods read the state those init methods
 * leave, so one of them must run first.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.group.GroupUtils;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.RoomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses implement the two callbacks, onRoomSelect and onFloorSelect; all results leave this
 * class through them.
 */
public abstract class FloorAndRoomSelect {
    /**
     * Holds a real room id or the marker "allRoom". It is set by every init method and by
     * currentSelectRoom.
     */
    private String currentSelectRoomId;
    /**
     * Set only when a concrete room or a first floor is resolved. Init branches that fall back to
     * "allRoom" leave it untouched, so a value from an earlier call can carry over.
     */
    private String currentSelectFloorId;
    /**
     * Null until an init method runs. Because it is built as a HashMap, its iteration order is not
     * floor order; mFloors supplies the order.
     */
    private Map<String, List<Room>> floorRoomMap;
    /**
     * Order used by getAllRooms: as returned by FloorDao, or sorted by create time in the
     * map-based init. The light-scene builder may remove entries from it.
     */
    private List<Floor> mFloors;

    /**
     * The Context argument is neither stored nor used.
     */
    public FloorAndRoomSelect(Context context) {
    }

    protected abstract void onRoomSelect(Floor floor, Room room);

    /**
     * 是否只有一个楼层
     */
    public boolean isOnlyOneFloor() {
        // True only when the list exists and holds exactly one entry; a null list counts as not
        // one floor.
        return (mFloors != null && mFloors.size() == 1);
    }

    /**
     * 是否没有楼层
     */
    public boolean isNoneFloor() {
        // Null and empty both count as no floors, so this returns true before any init method has
        // run.
        return (mFloors == null || mFloors.isEmpty());
    }

    /**
     * 将楼层与房间数据转成楼层List，作展示用
     */
    private List<Floor> getFloorAndRoomMap2List(HashMap<String, List<Room>> map) {
        // Orders floors by ascending create time; for example, times 100 and 200 give -1, so the
        // older floor comes first. Comparing the longs directly, rather than subtracting, avoids
        // overflow when narrowing the difference to an int.
        Comparator<Floor> comparator = (o1, o2) -> {
            long time1 = o1.getCreateTime();
            long time2 = o2.getCreateTime();
            if (time1 > time2) {
                return 1;
            } else if (time1 < time2) {
                return -1;
            } else {
                return 0;
            }
        };
        List<Floor> allFloors = new ArrayList<Floor>();
        // Looks up one Floor per map key by id and ignores the room lists. Floors without a key in
        // the map do not appear in the result.
        for (Map.Entry<String, List<Room>> entry : map.entrySet()) {
            String key = entry.getKey();
            Floor floor = FloorDao.getInstance().findByFloorId(key);
            allFloors.add(floor);
        }
        // Collections.sort is stable, so floors with equal create times keep the HashMap's
        // iteration order, which is unspecified.
        Collections.sort(allFloors, comparator);
        MyLogger.hzqLog().d("allFloors：" + allFloors);
        return allFloors;
    }

    public Map<String, List<Room>> getFloorRoomMap() {
        return floorRoomMap;
    }

    /**
     * Concatenates room lists in mFloors order, skipping null floors and floors that have no map
     * entry. It returns an empty list rather than null when nothing is loaded.
     */
    public List<Room> getAllRooms() {
        List<Room> allRooms = new ArrayList<>();
        if (floorRoomMap != null && mFloors != null) {
            for (int i = 0; i < mFloors.size(); i++) {
                Floor floor = mFloors.get(i);
                if (floor != null) {
                    List<Room> rooms = floorRoomMap.get(floor.getFloorId());
                    if (rooms != null) {
                        allRooms.addAll(rooms);
                    }
                }
            }
        }
        return allRooms;
    }

    public List<Floor> getAllFloors() {
        return mFloors;
    }

    /**
     * With an id, this is a direct lookup that may return null. With an empty id, a list is
     * returned only when the map has at most one floor: {f1:[r1,r2]} with "" gives [r1,r2], while
     * two floors give null. It returns null before any init method has run.
     */
    public List<Room> getRooms(String selectFloorId) {
        List<Room> rooms = null;
        if (floorRoomMap != null) {
            if (!StringUtil2.isEmpty(selectFloorId)) {
                rooms = floorRoomMap.get(selectFloorId);
            } else {
                if (floorRoomMap.size() <= 1) {
                    Set<String> keySet = floorRoomMap.keySet();
                    Iterator<String> iterator = keySet.iterator();
                    if (iterator.hasNext()) {
                        String next = iterator.next();
                        rooms = floorRoomMap.get(next);
                    }
                }
            }
        }
        return rooms;
    }

    /**
     * 获取当前选择的楼层id
     */
    public String getSelectedFloorId() {
        return currentSelectFloorId;
    }

    /**
     * 获取当前选择的房间id
     */
    public String getSelectedRoomId() {
        return currentSelectRoomId;
    }

    /**
     * 楼层选中后的动作
     */
    protected abstract void onFloorSelect(String floorId, List<Room> rooms);

    /**
     * 选中当前楼层
     */
    public void currentSelectFloor(String floorId) {
        // An empty id is ignored entirely and the previous selection is kept.
        if (!StringUtil2.isEmpty(floorId)) {
            currentSelectFloorId = floorId;
            // The id is stored even before init, but the callback fires only once the map exists;
            // rooms may be null if the id is not a key.
            if (floorRoomMap != null) {
                List<Room> rooms = floorRoomMap.get(floorId);
                onFloorSelect(floorId, rooms);
            }
        }
    }

    /**
     * Both ids are stored unconditionally, null included, before any object is resolved.
     */
    public void currentSelectRoom(String floorId, String roomId) {
        currentSelectFloorId = floorId;
        currentSelectRoomId = roomId;
        Floor selectFloor = null;
        Room selectRoom = null;

        // Only the exact empty string matches this check; a null roomId falls through. The
        // callback receives new Floor and Room objects with marker ids, not DAO rows.
        // currentSelectRoomId stays "" here.
        if ("".equals(roomId)) {//未默认房间
            Floor floor = new Floor();
            floor.setFloorId("emptyFloor");
            Room room = new Room();
            room.setRoomId("allRoom");
            onRoomSelect(floor, room);
            return;
        }
        // When floorId is empty, nothing is resolved and the callback receives null for both
        // arguments.
        if (!StringUtil2.isEmpty(floorId)) {
            // Takes the first floor in mFloors whose id matches.
            if (mFloors != null && mFloors.size() > 0) {
                for (Floor f : mFloors) {
                    if (f != null && floorId.equals(f.getFloorId())) {
                        selectFloor = f;
                        break;
                    }
                }
            }

            // The room is searched only within the given floor's list. A room id belonging to
            // another floor leaves selectRoom null, while selectFloor may still be set.
            if (!StringUtil2.isEmpty(roomId) && floorRoomMap != null && floorRoomMap.containsKey(floorId)) {
                List<Room> rooms = floorRoomMap.get(floorId);
                for (Room room : rooms) {
                    if (room != null && roomId.equals(room.getRoomId())) {
                        selectRoom = room;
                        break;
                    }
                }
            }
        }
        // Either argument may be null, depending on which lookups above succeeded.
        onRoomSelect(selectFloor, selectRoom);
    }

    @Deprecated
    public void correctSelectedRoom() {
    }


    /**
     * 展示楼层与房间列表
     *
     * @param selectedRoomId 当前所选择到的房间,"allRoom"全屋，""未设置房间
     * @param excludeRoomids 不展示的房间。即排除这些房间
     */
    public void initShowFloorAndRoomData(String selectedRoomId, ArrayList<String> excludeRoomids) {
        initShowFloorAndRoomData(selectedRoomId, excludeRoomids, null);
    }

    /**
     * 展示楼层与房间列表
     *
     * @param selectedRoomId 当前所选择到的房间,"allRoom"全屋，""未设置房间
     * @param excludeRoomids 不展示的房间。即排除这些房间
     */
    public void initShowFloorAndRoomData(String selectedRoomId, ArrayList<String> excludeRoomids, String familyId) {
        // A null or empty familyId falls back to the current family for every lookup below.
        if (TextUtils.isEmpty(familyId)) {
            familyId = FamilyHelper.getCurrentFamilyId();
        }
        // The return value is not used.
        RoomManagerDao.getInstance().getFloors(familyId);
        // This is a provisional store; every branch of the room check below overwrites
        // currentSelectRoomId.
        if (!StringUtil2.isEmpty(selectedRoomId)) {
            currentSelectRoomId = selectedRoomId;
        }
        Floor selectFloor = null;
        // When no room row is found for the id, the selection becomes "allRoom" and selectFloor
        // stays null.
        Room room = RoomDao.getInstance().getRoom(selectedRoomId);
        if (room != null) {
            // A default room counts as whole-home ("allRoom", floor id untouched, selectFloor
            // null) unless the family has custom rooms. In that case it is selected like any other
            // room.
            boolean isLYF = RoomUtil.isDefaultRoom(room, familyId);
            if (isLYF) {//默认房间
                if (!RoomManagerDao.getInstance().hasCustomRooms(familyId)) {//家庭如果没有自定义添加楼层/房间，也是选择全屋
                    currentSelectRoomId = "allRoom";
                } else {
                    currentSelectRoomId = room.getRoomId();
                    currentSelectFloorId = room.getFloorId();
                    selectFloor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                }
            } else {
                currentSelectRoomId = room.getRoomId();
                currentSelectFloorId = room.getFloorId();
                selectFloor = FloorDao.getInstance().findByFloorId(room.getFloorId());
            }
        } else {
            currentSelectRoomId = "allRoom";//如果选择的房间为null 则为默认全屋
        }
        // The map is built after the selection is resolved, because the builders compare each
        // floor against currentSelectFloorId.
        floorRoomMap = initFloorRoomMap(excludeRoomids, familyId);
        // The looked-up room is passed even when its id was replaced by "allRoom". In that case
        // the callback can receive a default room together with a null floor.
        onRoomSelect(selectFloor, room);
    }


    /**
     * 展示楼层与房间列表
     *
     * @param selectedRoomId 当前所选择到的房间,默认为全屋current
     * @param excludeRoomids 不展示的房间。即排除这些房间
     */
    public void initShowHasDeviceFloorAndRoomData(String selectedRoomId, ArrayList<String> excludeRoomids, boolean hasDevice, String familyId) {
        // Follows the same selection flow as initShowFloorAndRoomData; only the map builder
        // differs.
        if (TextUtils.isEmpty(familyId)) {
            familyId = FamilyHelper.getCurrentFamilyId();
        }
        RoomManagerDao.getInstance().getFloors(familyId);
        if (!StringUtil2.isEmpty(selectedRoomId)) {
            currentSelectRoomId = selectedRoomId;
        }
        Floor selectFloor = null;
        Room room = RoomDao.getInstance().getRoom(selectedRoomId);
        if (room != null) {
            boolean isLYF = RoomUtil.isDefaultRoom(room, familyId);
            if (isLYF) {//默认房间
                if (!RoomManagerDao.getInstance().hasCustomRooms(familyId)) {//家庭如果没有自定义添加楼层/房间，也是选择全屋
                    currentSelectRoomId = "allRoom";
                } else {
                    currentSelectRoomId = room.getRoomId();
                    currentSelectFloorId = room.getFloorId();
                    selectFloor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                }
            } else {
                currentSelectRoomId = room.getRoomId();
                currentSelectFloorId = room.getFloorId();
                selectFloor = FloorDao.getInstance().findByFloorId(room.getFloorId());
            }
        } else {
            currentSelectRoomId = "allRoom";//如果选择的房间为null 则为默认全屋
        }
        // true uses getFilteredRoomsOfFloor for each floor; false uses getFilteredRooms.
        if (hasDevice) {//设备
            floorRoomMap = initHasDeviceFloorRoomMap(excludeRoomids, familyId);
        } else {//场景
            floorRoomMap = initHasSceneFloorRoomMap(excludeRoomids, familyId);
        }
        onRoomSelect(selectFloor, room);
    }

    public void initShowLightSceneFloorAndRoomData(String selectedRoomId, ArrayList<String> excludeRoomids) {
        initShowLightSceneFloorAndRoomData(selectedRoomId, excludeRoomids, null);
    }

    public void initShowLightSceneFloorAndRoomData(String selectedRoomId, ArrayList<String> excludeRoomids, String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            familyId = FamilyHelper.getCurrentFamilyId();
        }
        RoomManagerDao.getInstance().getFloors(familyId);
        // Unlike the other init methods, no room lookup happens here. The given id is kept as is,
        // and the floor id is whatever earlier calls left.
        if (!StringUtil2.isEmpty(selectedRoomId)) {
            currentSelectRoomId = selectedRoomId;
        }
        // This builder can remove floors from mFloors, so it runs before the callback resolves
        // anything.
        floorRoomMap = initLightSceneFloorRoomMap(excludeRoomids, familyId);
        MyLogger.hzqLog().d(String.format("currentSelectFloorId: %s, currentSelectRoomId: %s", currentSelectFloorId, currentSelectRoomId));
        // The callback objects are looked up from the stored ids after the map is built. Either
        // may be null, for example when currentSelectFloorId was never set.
        onRoomSelect(FloorDao.getInstance().findByFloorId(currentSelectFloorId), RoomDao.getInstance().getRoom(currentSelectRoomId));
    }

    /**
     * 展示楼层与房间列表
     *
     * @param selectedRoomId 当前所选择到的房间,默认为全屋current
     */
    public void initShowFloorAndRoomData(String selectedRoomId, HashMap<String, List<Room>> map, String familyId) {
        // The caller's map is assigned directly as floorRoomMap, and mFloors is rebuilt from its
        // keys, sorted by create time.
        floorRoomMap = map;
        mFloors = getFloorAndRoomMap2List(map);
        Floor selectFloor = null;
        Room room = null;
        RoomManagerDao.getInstance().getFloors(familyId);
        if (!StringUtil2.isEmpty(selectedRoomId)) {
            currentSelectRoomId = selectedRoomId;
        }
        // A non-empty map forces the selection to the oldest floor and its first room. For
        // example, A (created 1) holding [r1,r2] and B (created 2) select A and r1. selectedRoomId
        // survives only if A has no rooms.
        if (CollectionUtil.isNotEmpty(map)) {
            selectFloor = mFloors.get(0);
            currentSelectFloorId = selectFloor.getFloorId();
            List<Room> firstFloorRooms = map.get(mFloors.get(0).getFloorId());
            room = firstFloorRooms != null && !firstFloorRooms.isEmpty() ? firstFloorRooms.get(0) : null;
            if (room != null) {
                currentSelectRoomId = room.getRoomId();
            }
        } else {
            // Otherwise the same default-room resolution as the other init methods applies.
            room = RoomDao.getInstance().getRoom(selectedRoomId);
            if (room != null) {
                boolean isLYF = RoomUtil.isDefaultRoom(room, familyId);
                if (isLYF) {//默认房间
                    if (!RoomManagerDao.getInstance().hasCustomRooms(familyId)) {//家庭如果没有自定义添加楼层/房间，也是选择全屋
                        currentSelectRoomId = "allRoom";
                    } else {
                        currentSelectRoomId = room.getRoomId();
                        currentSelectFloorId = room.getFloorId();
                        selectFloor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                    }
                } else {
                    currentSelectRoomId = room.getRoomId();
                    currentSelectFloorId = room.getFloorId();
                    selectFloor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                }
            } else {
                currentSelectRoomId = "allRoom";//如果选择的房间为null 则为默认全屋
            }
        }

        onRoomSelect(selectFloor, room);
    }

    /**
     * 初始化楼层-房间列表
     */
    private HashMap<String, List<Room>> initFloorRoomMap(ArrayList<String> excludeRoomids, String familyId) {
        // mFloors is replaced with the family's floors; the returned map holds one entry per valid
        // floor.
        HashMap<String, List<Room>> allRoom = new HashMap<String, List<Room>>();
        mFloors = FloorDao.getInstance().findByFamilyId(familyId);// 取出当前家庭下的所有楼层
        if (mFloors != null && mFloors.size() > 0) {
            for (int i = 0; i < mFloors.size(); i++) {
                Floor floor = mFloors.get(i);
                // Floors with a null or empty id are skipped and get no map entry.
                if (floor != null && !StringUtil2.isEmpty(floor.getFloorId())) {
                    List<Room> rooms = RoomManagerDao.getInstance().getRoomsByFloorId(familyId, floor.getFloorId());
                    if (rooms != null && rooms.size() > 0) {
                        // Rooms are removed through the iterator so the list can change during
                        // traversal. setFloorName mutates the Room objects the DAO returned, and
                        // rooms with an empty id are never excluded.
                        Iterator<Room> it = rooms.iterator();
                        while (it.hasNext()) {
                            Room room = it.next();
                            if (room != null && !StringUtil2.isEmpty(room.getRoomId())) {
                                room.setFloorName(floor.getFloorName());
                                if (excludeRoomids != null) {
                                    if (excludeRoomids.contains(room.getRoomId())) {
                                        it.remove();
                                    }
                                }
                            }

                        }
                    }
                    // 取出楼层下的所有房间
                    List<Room> allRooms = RoomManagerDao.sortDefaultRoomFirst(rooms);
                    // 把楼层下的房间加到楼层-房间的hashmap中
                    allRoom.put(floor.getFloorId(), allRooms);
                    //如果当前所选中的楼层与该楼层相同
                    boolean isCurrentRoom = !StringUtil2.isEmpty(currentSelectFloorId) && currentSelectFloorId.equals(floor.getFloorId());
                    if (isCurrentRoom) {
                        currentSelectFloorId = floor.getFloorId();
                    }
                }
            }
        }
        // Each valid floor gets an entry, even when no rooms remain after exclusion.
        return allRoom;
    }

    /**
     * 初始化楼层-房间列表 过滤无设备的房间
     */
    private HashMap<String, List<Room>> initHasDeviceFloorRoomMap(ArrayList<String> excludeRoomids, String familyId) {
        // Same steps as initFloorRoomMap, except the rooms come from getFilteredRoomsOfFloor.
        HashMap<String, List<Room>> allRoom = new HashMap<String, List<Room>>();
        mFloors = FloorDao.getInstance().findByFamilyId(familyId);// 取出当前家庭下的所有楼层
        if (mFloors != null && mFloors.size() > 0) {
            for (int i = 0; i < mFloors.size(); i++) {//1.遍历楼层
                Floor floor = mFloors.get(i);
                if (floor != null && !StringUtil2.isEmpty(floor.getFloorId())) {
                    List<Room> rooms = RoomManagerDao.getInstance().getFilteredRoomsOfFloor(familyId, floor.getFloorId());//2.取出楼层下的房间
                    if (rooms != null && rooms.size() > 0) {
                        Iterator<Room> it = rooms.iterator();
                        while (it.hasNext()) {
                            Room room = it.next();
                            if (room != null && !StringUtil2.isEmpty(room.getRoomId())) {
                                room.setFloorName(floor.getFloorName());
                                if (excludeRoomids != null) {
                                    if (excludeRoomids.contains(room.getRoomId())) {
                                        it.remove();
                                    }
                                }
                            }

                        }
                    }
                    // 取出楼层下的所有房间
                    List<Room> allRooms = RoomManagerDao.sortDefaultRoomFirst(rooms);
                    // 把楼层下的房间加到楼层-房间的hashmap中
                    allRoom.put(floor.getFloorId(), allRooms);
                    //如果当前所选中的楼层与该楼层相同
                    boolean isCurrentRoom = !StringUtil2.isEmpty(currentSelectFloorId) && currentSelectFloorId.equals(floor.getFloorId());
                    if (isCurrentRoom) {
                        currentSelectFloorId = floor.getFloorId();
                    }
                }
            }
        }
        return allRoom;
    }

    /**
     * 初始化楼层-房间列表，过滤无场景的房间
     */
    private HashMap<String, List<Room>> initHasSceneFloorRoomMap(ArrayList<String> excludeRoomids, String familyId) {
        // Same steps as initFloorRoomMap, except the rooms come from getFilteredRooms.
        HashMap<String, List<Room>> allRoom = new HashMap<String, List<Room>>();
        mFloors = FloorDao.getInstance().findByFamilyId(familyId);// 取出当前家庭下的所有楼层
        if (mFloors != null && mFloors.size() > 0) {
            for (int i = 0; i < mFloors.size(); i++) {//1.遍历楼层
                Floor floor = mFloors.get(i);
                if (floor != null && !StringUtil2.isEmpty(floor.getFloorId())) {
                    List<Room> rooms = RoomManagerDao.getInstance().getFilteredRooms(familyId, floor.getFloorId());//2.取出楼层下的房间
                    if (rooms != null && rooms.size() > 0) {
                        Iterator<Room> it = rooms.iterator();
                        while (it.hasNext()) {
                            Room room = it.next();
                            if (room != null && !StringUtil2.isEmpty(room.getRoomId())) {
                                room.setFloorName(floor.getFloorName());
                                if (excludeRoomids != null) {
                                    if (excludeRoomids.contains(room.getRoomId())) {
                                        it.remove();
                                    }
                                }
                            }

                        }
                    }
                    // 取出楼层下的所有房间
                    List<Room> allRooms = RoomManagerDao.sortDefaultRoomFirst(rooms);
                    // 把楼层下的房间加到楼层-房间的hashmap中
                    allRoom.put(floor.getFloorId(), allRooms);
                    //如果当前所选中的楼层与该楼层相同
                    boolean isCurrentRoom = !StringUtil2.isEmpty(currentSelectFloorId) && currentSelectFloorId.equals(floor.getFloorId());
                    if (isCurrentRoom) {
                        currentSelectFloorId = floor.getFloorId();
                    }
                }
            }
        }
        return allRoom;
    }

    /**
     * Unlike the other builders, this one also drops rooms that have neither matching devices nor
     * groups. It then removes floors left without rooms from mFloors, so getAllFloors and
     * isOnlyOneFloor reflect only the floors shown.
     */
    private HashMap<String, List<Room>> initLightSceneFloorRoomMap(ArrayList<String> excludeRoomids, String familyId) {
        HashMap<String, List<Room>> allRoom = new HashMap<String, List<Room>>();
        mFloors = FloorDao.getInstance().findByFamilyId(familyId);// 取出当前家庭下的所有楼层
        // With no floors, an empty map is returned and mFloors keeps its null or empty value.
        if (mFloors == null || mFloors.size() == 0) {
            return allRoom;
        }
        // Iterating with an explicit iterator lets floors be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Floor> floorIterator = mFloors.iterator();
        while (floorIterator.hasNext()) {
            Floor floor = floorIterator.next();
            if (floor != null && !StringUtil2.isEmpty(floor.getFloorId())) {
                // A floor whose room list is null or empty skips the block below: it gets no map
                // entry but stays in mFloors.
                List<Room> rooms = RoomManagerDao.getInstance().getRoomsByFloorId(familyId, floor.getFloorId());//2.取出楼层下的房间
                if (rooms != null && rooms.size() > 0) {
                    Iterator<Room> it = rooms.iterator();
                    while (it.hasNext()) {
                        Room room = it.next();
                        // Device types are passed as a joined string; only whether the result is
                        // empty matters for filtering.
                        List roomDevices = DeviceDao2.getInstance().queryByRoomAndTypes(familyId, room.getRoomId(),
                                DeviceTypeUtil.joinIntArray(new int[]{0, 1, 19, 38}),
                                DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
                        // Group types come from GroupUtils.getGroupTypesString(1); as with
                        // devices, only emptiness is checked.
                        List deviceGroups = DeviceGroupDao.getInstance().getGroupsByRoomAndTypes(familyId, room.getRoomId(), GroupUtils.getGroupTypesString(1), false);
                        MyLogger.hzqLog().d("room: " + room.getRoomName());
                        MyLogger.hzqLog().d("roomDevices: " + roomDevices.size());
                        MyLogger.hzqLog().d("deviceGroup: " + deviceGroups.size());
                        if (room != null && !StringUtil2.isEmpty(room.getRoomId())) {
                            room.setFloorName(floor.getFloorName());
                            if (excludeRoomids != null) {
                                if (excludeRoomids.contains(room.getRoomId())) {
                                    // The continue is required because a second remove for the
                                    // same next() throws IllegalStateException.
                                    it.remove();
                                    // 已移除，不能再次移除
                                    continue;
                                }
                            }
                        }
                        // A room survives only if it has at least one device or one group. For
                        // example, 0 devices and 2 groups is kept, while 0 and 0 is removed.
                        if (roomDevices.size() == 0 && deviceGroups.size() == 0) {
                            it.remove();
                        }
                    }
                    // 取出楼层下的所有房间
                    List<Room> allRooms = RoomManagerDao.sortDefaultRoomFirst(rooms);
                    MyLogger.hzqLog().d(String.format("floor: %s, room count: %d", floor.getFloorName(), allRooms.size()));
                    // A floor with surviving rooms is added to the map; a floor emptied by the
                    // filtering is removed from mFloors.
                    if (allRooms.size() > 0) {
                        // 把楼层下的房间加到楼层-房间的hashmap中
                        allRoom.put(floor.getFloorId(), allRooms);
                        allRooms.size();
                    } else {
                        // Floor removal goes through floorIterator, which is the only way to
                        // change mFloors safely while it is being traversed.
                        floorIterator.remove();
                    }
                }
            }
        }
        return allRoom;
    }

}
