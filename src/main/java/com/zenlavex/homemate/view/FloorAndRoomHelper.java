/*
 * Loads the current family's floors and their rooms, keeps the chosen room ids, and reports both
 * to a subclass through the two abstract callbacks. initShowFloorAndRoomData is the entry point.
 * It picks the starting room and floor, then builds the floor-to-rooms map with filtered rooms
 * removed. It then calls onFloorSelect if a floor was found, and onRoomSelect in every case. The
 * getters read the floor list and map filled by that call, so before it they see no data.
 */
package com.zenlavex.homemate.view;

import android.content.Context;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FloorAndRoomHelper {

    /**
     * Every floor the DAO returns for the family, including floors with an empty id that are kept
     * out of floorRoomMap. isOnlyOneFloor and isNoneFloor can therefore disagree with the map's
     * size.
     */
    private List<Floor> mFloors;
    /**
     * Maps each floor id to that floor's rooms after filtering. Only initShowFloorAndRoomData sets
     * it.
     */
    private Map<String, List<Room>> floorRoomMap;

    /**
     * 默认选中的房间
     */
    private List<String> currentSelectRoomIds = new ArrayList<>();


    public FloorAndRoomHelper(Context context) {
    }


    private HashMap<String, List<Room>> initFloorRoomMap(ArrayList<String> filterRooms) {
        HashMap<String, List<Room>> hashMap = new HashMap<>();
        // Refreshes mFloors as a side effect of building the map.
        mFloors = FloorDao.getInstance().findByFamilyId(FamilyHelper.getCurrentFamilyId());
        if (mFloors != null && mFloors.size() > 0) {
            for (int i = 0; i < mFloors.size(); i++) {
                Floor floor = mFloors.get(i);
                if (floor != null) {
                    String floorId = floor.getFloorId();
                    if (!StringUtil2.isEmpty(floorId)) {
                        List<Room> floorRooms = RoomManagerDao.getInstance().getRoomsByFloorId(FamilyHelper.getCurrentFamilyId(), floor.getFloorId());
                        if (floorRooms != null && floorRooms.size() > 0) {
                            //过滤掉不显示的房间
                            Iterator<Room> iterator = floorRooms.iterator();
                            while (iterator.hasNext()) {
                                Room room = iterator.next();
                                if (room != null) {
                                    String roomId = room.getRoomId();
                                    if (!StringUtil2.isEmpty(roomId)) {
                                        //过滤掉不显示的房间
                                        if (filterRooms != null && filterRooms.contains(roomId)) {
                                            iterator.remove();

                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every floor with an id, even when its room list is null or
                        // empty, so each such floor still gets a map entry.
                        List<Room> rooms = RoomManagerDao.sortDefaultRoomFirst(floorRooms);
                        hashMap.put(floor.getFloorId(), rooms);
                    }
                }

            }
        }
        return hashMap;
    }

    /**
     * 添加选中房间，并回调给调用者
     *
     * @param roomId
     */
    public void addSelectRoom(String roomId) {
        // Appends even when the id is already present, then reports the whole list.
        currentSelectRoomIds.add(roomId);
        onRoomSelect(currentSelectRoomIds);
    }

    @Deprecated
    public void correctSelectedRoom() {
    }

    /**
     * 选中当前房间的楼层
     *
     * @param floorId
     * @param currentFloorRooms
     */


    protected abstract void onFloorSelect(String floorId, List<Room> currentFloorRooms);

    protected abstract void onRoomSelect(List<String> currentSelectRoomIds);


    /**
     * 获取所有楼层
     *
     * @return
     */
    public List<Floor> getAllFloors() {
        return mFloors;
    }


    /**
     * 获取所有房间
     *
     * @return
     */
    public List<Room> getAllRooms() {
        List<Room> allRooms = new ArrayList<>();
        if (floorRoomMap != null) {
            // Iterates in HashMap order, so rooms stay grouped by floor but not in the floor
            // list's order.
            Set<String> floorIds = floorRoomMap.keySet();
            Iterator<String> iterator = floorIds.iterator();
            while (iterator.hasNext()) {
                List<Room> rooms = floorRoomMap.get(iterator.next());
                if (rooms != null) {
                    allRooms.addAll(rooms);
                }
            }
        }
        return allRooms;
    }


    /**
     * 根据楼层获取房间；floorId 有值用floorId, 没值：楼层数量大于1返回null, 小于等于1返回存在的楼层的房间
     *
     * @param floorId
     * @return
     */
    public List<Room> getRooms(String floorId) {
        if (floorRoomMap != null) {
            if (!StringUtil2.isEmpty(floorId)) {
                // An id with no entry gives null.
                return floorRoomMap.get(floorId);
            } else if (floorRoomMap.size() <= 1) {
                Set<String> floorIds = floorRoomMap.keySet();
                Iterator<String> iterator = floorIds.iterator();
                if (iterator.hasNext()) {
                    List<Room> rooms = floorRoomMap.get(iterator.next());
                    return rooms;
                }
            }
        }
        return null;
    }

    public List<String> getSelectedRoomId() {
        return currentSelectRoomIds;
    }

    /**
     * 是否只有一个楼层
     *
     * @return
     */
    public boolean isOnlyOneFloor() {
        return mFloors != null && mFloors.size() == 1;
    }

    /**
     * 楼层列表为空
     *
     * @return
     */
    public boolean isNoneFloor() {
        return mFloors == null || mFloors.isEmpty();
    }

    /**
     * 初始化当前房间列与楼层列数据；对外接口，给开放给外部以获取数据
     */
    public void initShowFloorAndRoomData(String currentRoomId, ArrayList<String> filterRooms) {
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        RoomManagerDao.getInstance().getFloors(currentFamilyId);
        //初始化选择房间
        Room currentRoom = RoomDao.getInstance().getRoom(currentRoomId);
        Floor currentFloor = null;
        if (currentRoom != null) {
            // A visible room is preselected only in new family mode, while a room that is not
            // visible is always preselected. In both cases its floor becomes the starting floor.
            if (RoomUtil.isRoomVisible(currentRoom, currentFamilyId)) {
                if (RoomManagerDao.getInstance().isNewFamilyMode(currentFamilyId)) {
                    currentSelectRoomIds.add(currentRoom.getRoomId());
                    //初始化选择楼层
                    currentFloor = FloorDao.getInstance().findByFloorId(currentRoom.getFloorId());
                }
            } else {
                currentSelectRoomIds.add(currentRoom.getRoomId());
                //初始化选择楼层
                currentFloor = FloorDao.getInstance().findByFloorId(currentRoom.getFloorId());
            }
        }

        // Built before the callbacks, so onFloorSelect receives the starting floor's filtered
        // rooms through getRooms.
        this.floorRoomMap = initFloorRoomMap(filterRooms);
        if (currentFloor != null) {
            onFloorSelect(currentFloor.getFloorId(), getRooms(currentFloor.getFloorId()));
        }
        // Reports the list even when no room was preselected. This method adds to the list without
        // clearing it, so ids from earlier calls remain.
        onRoomSelect(currentSelectRoomIds);
    }


}
