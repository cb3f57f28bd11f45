/*
 * Holds the home screen's family list, room list and selected room position, and pushes changes to
 * a View2. init must run first. It reads the user id and current family id, creates the Handler on
 * the calling thread, loads families and rooms from the DAOs, and posts the refresh-state message.
 * Most reads and writes of the room list and position happen under the presenter's monitor.
 * Selecting a room saves its id in RoomPrefs, keyed by user id and family id. release clears the
 * families and drops the Handler and its queued messages.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页房间模块操作 P层
 */
public class HomeRoomPresenter implements HomeContract.Presenter, Handler.Callback {

    /**
     * 首页房间视图
     */
    private HomeContract.View2 view;
    /**
     * 首页列表页面上选中的房间位置
     */
    private int roomPosition;
    /**
     * 首页列表页面中的房间集合
     */
    private List<Room> rooms;

    /**
     * 上下文
     */
    private Context context;
    /**
     * Set in init to the current user id; used as the key for the family query and RoomPrefs.
     */
    private String homeId;
    /**
     * Message codes handled in handleMessage.
     */
    private final static int MSG_SELECT_ROOM = 1;
    private final static int MSG_REFRESH_STATE = 2;
    private Handler handler;
    /**
     * Delay used by scheduleSelect, which merges rapid selection requests.
     */
    private final static int SELECT_DELAY_MS = 100;

    private FamilyDao familyDao;
    private List<Family> families;
    private String curFamilyId;
    /**
     * Index of the current family in families; it stays 0 when no family matches.
     */
    private int familyPosition;

    public HomeRoomPresenter(HomeContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
        familyDao = FamilyDao.getInstance();
        rooms = new ArrayList<>();
    }

    private void loadFamilies() {
        families = familyDao.getByUserId(homeId);

        selectCurrentFamily();
    }

    /**
     * True only when the sizes are equal and each new room has an isEquals match in the current
     * list. Matches are not paired one to one, so current [A, B] against new [A, A] counts as
     * unchanged.
     */
    private synchronized boolean isRoomListUnchanged(List<Room> rooms2) {
        if (rooms != null && rooms2.size() == rooms.size()) {
            boolean isEquals;

            for (Room room2 : rooms2) {
                isEquals = false;
                for (Room room : rooms) {
                    if (room.isEquals(room2)) {
                        isEquals = true;
                        break;
                    }
                }
                if (!isEquals) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void selectCurrentFamily() {
        // Reset first, so a family id missing from the list falls back to the first family.
        familyPosition = 0;
        curFamilyId = FamilyHelper.getCurrentFamilyId();

        MyLogger.kLog().d("curFamilyId:" + curFamilyId);
        for (int i = 0; i < families.size(); i++) {
            Family family = families.get(i);
            if (family.getFamilyId().equals(curFamilyId)) {
                familyPosition = i;
                break;
            }
        }
    }

    public Room getRoom(int position) {
        // Returns null for an empty list or a position at or past the end.
        if (CollectionUtils.isNotEmptyCollection(rooms) && rooms.size() > position) {
            return rooms.get(position);
        }
        return null;
    }

    /**
     * 读取指定roomid 当前index
     *
     * @param roomId 对应居室id
     * @return 当前index
     */
    public int findRoomPosition(String roomId) {
        synchronized (this) {
            // Returns 0 when the list is empty, the id is empty or nothing matches, which looks
            // the same as a match on the first room.
            if (!CollectionUtils.isNotEmptyCollection(rooms) || TextUtils.isEmpty(roomId)) {
                return 0;
            }
            int count = rooms.size();
            for (int i = 0; i < count; i++) {
                if (StringUtil2.isEqual(rooms.get(i).getRoomId(), roomId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void loadRooms() {
        // The saved room id is keyed by the cached curFamilyId, but the rooms below are queried
        // with the family id read fresh from FamilyHelper.
        String curRoomId = RoomPrefs.getRoomId(context, homeId, curFamilyId);
        synchronized (this) {
            String familyId = FamilyHelper.getCurrentFamilyId();

            rooms = RoomManagerDao.getInstance().getRoomsForFloor(familyId, curRoomId);
            // Falls back to the first room when the saved id is not in the new list.
            roomPosition = 0;
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getRoomId().equals(curRoomId)) {
                    roomPosition = i;
                    break;
                }
            }
        }
    }

    public List<Room> getRooms() {
        return rooms;
    }

    @Override
    public void onRoomsLoaded(List<Room> rooms, int roomIndex) {
        // Ignores a null list or an index past its end, leaving the current state untouched.
        if (rooms == null || roomIndex >= rooms.size()) {
            return;
        }

        // Compared before the list is replaced, because the check reads the old list.
        boolean isUnchanged = isRoomListUnchanged(rooms);
        synchronized (this) {
            this.rooms = rooms;
            this.roomPosition = roomIndex;
        }
        // The list-changed callback fires only when the contents differ, but selection always
        // runs, and it saves the room to prefs again.
        if (!isUnchanged) {
            view.notifyRoomsChanged();
        }
        selectRoomPosition(roomIndex);
    }

    public boolean hasMultipleRooms() {
        // Example: 2 floors gives true; 1 floor with 3 rooms gives true; 1 floor with 1 room, or 0
        // floors, gives false.
        int floorCount = FloorDao.getInstance().countByFamilyId(FamilyHelper.getCurrentFamilyId());
        if (floorCount > 1) {
            return true;
        } else if (floorCount == 1) {
            synchronized (this) {
                if (rooms != null && rooms.size() > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SELECT_ROOM) {
            view.onRoomSelected(roomPosition);
        } else if (msg.what == MSG_REFRESH_STATE) {
            // arg1 of 0 means refreshing is on.
            view.setRefreshing(msg.arg1 == 0);
        }
        // Returning false also lets the Handler's own handleMessage run.
        return false;
    }

    @Override
    public void init() {
        homeId = UserAccountPreferences.getCurrentUserId(context);
        curFamilyId = FamilyHelper.getCurrentFamilyId();

        // Handler(Callback) binds to the calling thread's Looper, so init must run on a thread
        // that has one.
        handler = new Handler(this);

        MyLogger.kLog().d("HomeRefresh,curFamilyId:" + curFamilyId);
        loadFamilies();
        loadRooms();

        Message message = handler.obtainMessage(MSG_REFRESH_STATE);
        // New-family mode gives arg1 0, which turns refreshing on; any other state gives 1, which
        // turns it off.
        message.arg1 = !RoomManagerDao.getInstance().isNewFamilyMode(curFamilyId) ? 1 : 0;
        handler.sendMessage(message);
    }

    /**
     * 调度选中
     */
    public void scheduleSelect() {
        // Does nothing before init or after release.
        if (handler != null) {
            // Removing the queued message first means a burst of calls produces one
            // onRoomSelected, 100 ms after the last call. It reads roomPosition at delivery time
            // and does not save to prefs.
            handler.removeMessages(MSG_SELECT_ROOM);
            handler.sendEmptyMessageDelayed(MSG_SELECT_ROOM, SELECT_DELAY_MS);
        }
    }

    @Override
    public void updateRoom(Room room, int roomPosition) {
        synchronized (this) {
            // The position must be in range and the list must allow set; otherwise this throws.
            rooms.set(roomPosition, room);
        }
        view.onRoomUpdated(roomPosition);
    }

    /**
     * Returns the index computed at the last loadFamilies; the id read here is only logged.
     */
    public int getSelectedFamilyPosition() {
        String selectedFamilyId = FamilyHelper.getCurrentFamilyId();
        MyLogger.kLog().d("selectFamilyPosition:" + familyPosition + ",curFamilyId:" + selectedFamilyId);
        return familyPosition;
    }

    @Override
    public synchronized void selectRoomPosition(int index) {
        MyLogger.kLog().d("roomPosition:" + index + ",rooms:" + rooms);
        if (rooms != null && index < rooms.size()) {
            this.roomPosition = index;
            Room room = rooms.get(index);
            RoomPrefs.saveRoom(context, homeId, curFamilyId, room.getRoomId());
            view.onRoomSelected(roomPosition);
        }
    }

    /**
     * The room list and position are kept; only families and the Handler are dropped.
     */
    public void release() {
        MyLogger.wulog().i("是否HomeRoomPresenter");
        if (families != null) {
            families.clear();
            families = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Replaces families but leaves familyPosition as it was computed from the earlier list.
     */
    public List<Family> fetchFamilies() {
        families = FamilyDao.getInstance().getByUserId(UserAccountPreferences.getCurrentUserId(context));
        return families;
    }

    public int getCurrentRoomPosition() {
        return roomPosition;
    }
}
