/*
 * Works out how the rooms on the current floor changed, so the caller can choose between a full
 * page refresh and a lighter update. The public entry reads the floor id from the first displayed
 * room, reloads that floor's rooms from the database, copies them into the caller's list, and then
 * compares old and new rooms without regard to order. The result is one of the DataChangeType
 * codes, and any missing data counts as an addition or deletion.
 */
package com.zenlavex.homemate.device.home;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * @Description: 页面房间数据管理类
 *
 */
public class HomeRoomManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static HomeRoomManager sHomeRoomManager = new HomeRoomManager();

    public static HomeRoomManager getInstance() {
        return sHomeRoomManager;
    }

    /**
     * 获取当前楼层的房间，并判断房间数据的改变类型。
     *
     * @return 房间数据改变类型，见DataChangeType
     */
    public int getFloorRoomChangeType(List<Room> rooms1, List<Room> changedRooms) {
        // This stays DATA_ADDED_OR_DELETED when the displayed list is empty or the first room has
        // no floor id, which forces a full refresh.
        int roomChangeType = DataChangeType.DATA_ADDED_OR_DELETED;
        if (CollectionUtils.isNotEmpty(rooms1)) {
            String floorId = rooms1.get(0).getFloorId();
            if (!TextUtils.isEmpty(floorId)) {
                // Every room on the floor is taken from the first displayed room, so the displayed
                // list is assumed to hold rooms of a single floor.
                List<Room> rooms = RoomDao.getInstance().selRoomsByFloor(floorId);
                if (rooms != null) {
                    // changedRooms is an output parameter and must be non-null whenever a floor id
                    // is present. The reloaded rooms are appended to it, not written over its
                    // contents.
                    changedRooms.addAll(rooms);
                }
                roomChangeType = getRoomChangeType(rooms1, rooms);
            }
        } else {
            MyLogger.kLog().d("当前显示的房间数量为0，需要刷新页面");
        }
        return roomChangeType;
    }

    /**
     * 判断房间的数据是否发生改变
     * 顺序无关
     *
     * @param oldRooms 之前的房间数据
     * @param newRooms 重新从数据库中获取的房间数据
     * @return 房间数据改变类型，见DataChangeType
     */
    private int getRoomChangeType(List<Room> oldRooms, List<Room> newRooms) {

        // Either list being empty or null, or the two sizes differing, returns
        // DATA_ADDED_OR_DELETED without looking at single rooms.
        int roomChangeType = DataChangeType.DATA_ADDED_OR_DELETED;
        if (!CollectionUtils.isEmpty(oldRooms) && !CollectionUtils.isEmpty(newRooms)) {

            int oldSize = oldRooms.size();
            int newSize = newRooms.size();
            if (oldSize == newSize) {
                roomChangeType = DataChangeType.NOT_CHANGED;
                // Each old room is matched against the first new room that isEquals accepts. A
                // miss ends the scan as added or deleted. A match that fails isAllEquals marks the
                // result as modified, and later exact matches never reset it. For example, old [A,
                // B] against new [B, A'], where A' has A's identity but other fields changed,
                // gives DATA_MODIFIED.
                for (Room room1 : oldRooms) {
                    boolean result = false;//默认reslut为false
                    boolean modified = false;
                    for (Room room2 : newRooms) {
                        if (room2.isEquals(room1)) {
                            result = true;
                            if (!room2.isAllEquals(room1)) {
                                modified = true;
                            }
                            break;
                        }
                    }
                    if (!result) {//发生了删除或者新增，直接退出。
                        roomChangeType = DataChangeType.DATA_ADDED_OR_DELETED;
                        break;
                    } else if (modified) {
                        roomChangeType = DataChangeType.DATA_MODIFIED;
                    }
                }
                MyLogger.kLog().d("判断数据结束.roomChangeType:" + getDataChangeText(roomChangeType));
                return roomChangeType;
            } else {
                MyLogger.kLog().d("房间数量不一致，重新刷新首页");
            }
        } else {
            MyLogger.kLog().d("有房间为空，重新刷新首页");
        }
        return roomChangeType;
    }

    /**
     * Only used for logging. Any code outside the three constants also prints as
     * DATA_ADDED_OR_DELETED.
     */
    private String getDataChangeText(int dataChagneType) {
        String changeText = "DATA_ADDED_OR_DELETED";
        switch (dataChagneType) {
            case DataChangeType.NOT_CHANGED:
                changeText = "NOT_CHANGED";
                break;
            case DataChangeType.DATA_MODIFIED:
                changeText = "DATA_MODIFIED";
                break;
            case DataChangeType.DATA_ADDED_OR_DELETED:
                changeText = "DATA_ADDED_OR_DELETED";
                break;
        }
        return changeText;
    }

    public class DataChangeType {
        /**
         * 数据未发生改变
         */
        public static final int NOT_CHANGED = 0;
        /**
         * 数据仅仅被修改了
         */
        public static final int DATA_MODIFIED = 1;
        /**
         * 数据增加或者减少
         */
        public static final int DATA_ADDED_OR_DELETED = 2;
    }
}
