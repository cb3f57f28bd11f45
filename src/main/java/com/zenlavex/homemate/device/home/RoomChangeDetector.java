/*
 * Classifies how a floor's rooms in the database differ from the rooms shown on screen, as one of
 * three RoomChangeType codes. detectRoomChange takes the floor id from the first shown room,
 * appends that floor's rooms from RoomDao to the caller's outRooms, and passes both lists to
 * compareRooms. Empty input, a missing floor id, a size difference or any shown room without an
 * isEquals match gives DATA_ADDED_OR_DELETED. When every room matches but some differ under
 * isAllEquals, the result is DATA_MODIFIED. The detector is shared through one instance created
 * when the class loads.
 */
package com.zenlavex.homemate.device.home;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 房间改变的检测类，提供检测方法。
 * <p/>
 * 调用检测方法返回房间改变的类型
 * <p/>
 * 类型变量{@link RoomChangeDetector.RoomChangeType}
 *
 */
public class RoomChangeDetector {

    /**
     * 判断房间是否变化
     * <p/>
     * 1.房间数变化。
     * <p/>
     * 2.有新增或删除的房间
     * <p/>
     * 3.房间都存在，但房间数据发生变化
     *
     * @param currentRooms 当前房间
     * @param newRooms     重新获取的房间
     * @return {@link RoomChangeDetector.RoomChangeType}
     */
    private int compareRooms(List<Room> currentRooms, List<Room> newRooms) {
        int roomChangeType = RoomChangeType.NOT_CHANGED;

        // An empty list on either side counts as a structural change, so the page is fully
        // refreshed.
        if (CollectionUtils.isEmptyCollection(currentRooms) || CollectionUtils.isEmptyCollection(newRooms)) {

            MyLogger.kLog().d("有房间为空，重新刷新首页");
            return RoomChangeType.DATA_ADDED_OR_DELETED;
        }
        //1.房间数变化
        if (currentRooms.size() != newRooms.size()) {
            MyLogger.kLog().d("房间数量不一致，重新刷新首页");
            return RoomChangeType.DATA_ADDED_OR_DELETED;
        } else {
            boolean isExist, isAllEquals;
            //筛选出不存在的roomid
            for (Room room : currentRooms) {
                isExist = false;
                isAllEquals = false;
                // Each shown room is matched with isEquals, then its full data is checked with
                // isAllEquals. Example: current [A, B] against new [A, B2], where B2 matches B
                // under isEquals but not under isAllEquals, gives DATA_MODIFIED.
                for (Room newRoom : newRooms) {
                    if (newRoom.isEquals(room)) {
                        isExist = true;

                        if (newRoom.isAllEquals(room)) {
                            isAllEquals = true;
                        }
                        break;
                    }
                }

                //判断是否为新增或删除房间
                if (!isExist) {
                    //2.如果有新增或删除房间，退出判断。
                    roomChangeType = RoomChangeType.DATA_ADDED_OR_DELETED;
                    // Stops at the first missing room, and DATA_ADDED_OR_DELETED replaces any
                    // DATA_MODIFIED set earlier.
                    break;
                }

                //判断房间数据是否有修改
                if (!isAllEquals) {
                    // The loop does not stop here, so a later missing room can still raise the
                    // result to DATA_ADDED_OR_DELETED.
                    roomChangeType = RoomChangeType.DATA_MODIFIED;
                }
            }

        }
        MyLogger.kLog().d("判断数据结束.roomChangeType:" + roomChangeTypeName(roomChangeType));

        return roomChangeType;
    }

    /**
     * Used only for logging; any unknown code prints as DATA_ADDED_OR_DELETED.
     */
    private String roomChangeTypeName(int roomChangeType) {
        switch (roomChangeType) {
            case RoomChangeType.NOT_CHANGED:
                return "NOT_CHANGED";
            case RoomChangeType.DATA_MODIFIED:
                return "DATA_MODIFIED";
            case RoomChangeType.DATA_ADDED_OR_DELETED:
            default:
                return "DATA_ADDED_OR_DELETED";
        }
    }

    public static RoomChangeDetector getInstance() {
        return instance;
    }

    private static RoomChangeDetector instance;

    static {
        instance = new RoomChangeDetector();
    }

    /**
     * The constants are ordered by how much refresh they need: 0 needs none, 1 needs rebinding of
     * data, 2 needs a full reload.
     */
    public class RoomChangeType {
        /**
         * 房间没有任何变化
         */
        public static final int NOT_CHANGED = 0;
        /**
         * 房间都存在，只有房间数据修改。
         */
        public static final int DATA_MODIFIED = 1;
        /**
         * 数据新增或删除，需要重新刷新页面。
         */
        public static final int DATA_ADDED_OR_DELETED = 2;
    }

    /**
     * 判断房间是否发生了变化，返回变化的类型。
     *
     * @param tempCurrentRooms 内存中的（UI）房间列表
     * @param outRooms         用于输出重新获取的房间
     * @return 房间变化的类型
     */
    public int detectRoomChange(List<Room> tempCurrentRooms, List<Room> outRooms) {
        // Returns before outRooms is touched, so it stays as the caller passed it.
        if (!CollectionUtils.isNotEmptyCollection(tempCurrentRooms)) {
            //该处需要重新刷新页面
            MyLogger.kLog().d("当前显示的房间数量为0，需要刷新页面");

            return RoomChangeType.DATA_ADDED_OR_DELETED;
        }

        // Only the first shown room's floor id is used to load the new rooms.
        String floorId = tempCurrentRooms.get(0).getFloorId();
        if (!TextUtils.isEmpty(floorId)) {
            List<Room> newRooms = RoomDao.getInstance().getRoomsByFloorId(floorId);
            if (newRooms != null) {
                // outRooms is appended to, not cleared, so callers should pass an empty list.
                outRooms.addAll(newRooms);
            }

            //判断newRooms和tempCurrentRoom ,2个集合有没有改变。
            return compareRooms(tempCurrentRooms, newRooms);
        }
        //异常处理
        return RoomChangeType.DATA_ADDED_OR_DELETED;
    }
}
