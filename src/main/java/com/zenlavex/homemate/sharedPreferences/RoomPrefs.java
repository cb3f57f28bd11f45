/*
 * Caches room data in the shared ViHome_SPF file: each device's room, the room list per uid as
 * Gson JSON, the selected room id and the selected list position. Each getter returns a fallback
 * when the context is null or nothing is stored: the current family id, an empty list, "allRoom"
 * or 0. Save methods skip the write when the context is null or uid is blank. The room-id savers
 * also refuse empty room ids, so a stored empty id never comes from them.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间
 *
 */
public class RoomPrefs {
    private static final String roomStorePrefix = "roomStore";
    private static final String roomsStoreKey = "roomsStore";
    private static final String roomsSelectIndexKey = "roomsStore_select_index";
    private static final String roomImgUrlCacheKey = "roomImgUrlCache";

    //保存设备的的房间id
    private static String roomKey(String uidDeviceId) {
        // Callers pass uid and device id already joined by "_", so uid "u1" and device "d2" give
        // "roomStore_u1_d2".
        return roomStorePrefix + "_" + uidDeviceId;
    }


    //根据deviceId获取到对应的roomId
    public static String getRoomId(Context context, String uid, String deviceId) {
        // The family id doubles as the fallback room id when no room was saved for this device.
        String defaultRoomId = FamilyHelper.getCurrentFamilyId();//默认使用当前家庭的id作为房间id
        MyLogger.ylog().i("getRoom: " + defaultRoomId);
        if (context == null) {
            return defaultRoomId;
        }
        SharedPreferences spfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        String roomId = spfs.getString(roomKey(uid + "_" + deviceId), defaultRoomId);
        // Reached when the saved or default id is null or empty, e.g. when there is no current
        // family id. The DAO's default room for that id is then used; if none exists, the null or
        // empty value is returned.
        if (TextUtils.isEmpty(roomId)) {
            Room room = RoomDao.getInstance().getDefaultRoom(defaultRoomId);
            if (room != null) {
                roomId = room.getRoomId();
            }
        }
        return roomId;
    }

    /**
     * 获得缓存的房间列表
     *
     * @param context
     * @param uid
     * @return
     */
    public static List<Room> getRooms(Context context, String uid) {
        List<Room> rooms = new ArrayList<Room>();
        if (context != null) {
            SharedPreferences spfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            String arrayString = spfs.getString(roomsKey(uid), "");
            if (!TextUtils.isEmpty(arrayString)) {
                Gson gson = new Gson();
                // Gson rebuilds the list from the JSON written by saveRooms, and the TypeToken
                // keeps Room as the element type.
                rooms = gson.fromJson(arrayString, new TypeToken<List<Room>>() {
                }.getType());
            }
        }
        return rooms;
    }

    //获得房间信息
    private static String roomsKey(String uid) {
        // uid "u1" gives "roomsStore_u1".
        return roomsStoreKey + "_" + uid;
    }

    //获取选中的房间id，默认为全屋
    public static String getSelectedRoomId(Context context, String uid) {
        // Returned when there is no context, nothing saved, or a saved empty value.
        String roomId = "allRoom";
        if (context == null) {
            return roomId;
        }
        SharedPreferences spfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        roomId = spfs.getString(selectedRoomKey(uid), roomId);
        if (TextUtils.isEmpty(roomId)) {
            roomId = "allRoom";
        }
        return roomId;
    }

    /**
     * 获得缓存的房间列表选择的位置.
     *
     * @param context
     * @param uid
     * @return
     */
    public static int getSelectIndex(Context context, String uid) {
        if (context == null) {
            return 0;
        }
        SharedPreferences spfs = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // 0 when unset. saveSelectIndex stores any int, so callers must bound the result against
        // their own list.
        return spfs.getInt(selectIndexKey(uid), 0);
    }

    private static String selectIndexKey(String uid) {
        // uid "u1" gives "roomsStore_select_index_u1".
        return roomsSelectIndexKey + "_" + uid;
    }

    //获取选中的房间信息
    private static String selectedRoomKey(String uid) {
        // Two underscores before the uid, e.g. "roomStore__u1".
        return roomStorePrefix + "_" + "_" + uid;
    }

    /**
     * 保存每个设备的房间
     *
     * @param context
     * @param uid
     * @param deviceId
     * @param roomId
     */
    public static void saveRoom(Context context, String uid, String deviceId, String roomId) {
        if (context == null || StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(deviceId)) {
            return;
        }
        // Refused and logged. The device keeps its previous room, or the family-id fallback in
        // getRoomId.
        if (TextUtils.isEmpty(roomId)) {
            MyLogger.ylog().i("saveRoom: roomId为空异常，不保存");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putString(roomKey(uid + "_" + deviceId), roomId);
        editor.commit();
    }

    /**
     * 保存房间列表
     *
     * @param context
     * @param uid
     * @param rooms
     */
    public static void saveRooms(Context context, String uid, List<Room> rooms) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // The whole list is replaced each time; an empty list is stored as "[]" and reads back as
        // an empty list.
        editor.putString(roomsKey(uid), gson.toJson(rooms));
        editor.commit();
    }

    /**
     * 保存选择的房间
     *
     * @param context
     * @param uid
     * @param roomId
     */
    public static void saveSelectedRoom(Context context, String uid, String roomId) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        // Empty ids are refused, so getSelectedRoomId keeps its earlier value or "allRoom".
        if (TextUtils.isEmpty(roomId)) {
            MyLogger.ylog().i("saveSelectDeviceRoom: roomId为空异常，不保存");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putString(selectedRoomKey(uid), roomId);
        editor.commit();
    }

    /**
     * 保存房间列表选择的位置
     *
     * @param context
     * @param uid
     * @param index
     */
    public static void saveSelectIndex(Context context, String uid, int index) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        // Any int is accepted, including negatives.
        editor.putInt(selectIndexKey(uid), index);
        editor.commit();
    }
}
