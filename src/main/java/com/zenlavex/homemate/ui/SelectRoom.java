/*
 * Tracks which floor and room are picked for one uid in a floor and room chooser, leaving what
 * happens on each pick to subclasses through onSelectFloor and onSelected. init reads all rooms
 * and floors from the DAOs, groups rooms by floor id, repairs a selection that no longer exists
 * and reports the starting pick. selectFloor and selectRoom then work on that cached data, so init
 * must run first. A pending floor in mTempSelectedFloorId links the two steps: selectFloor records
 * it and selectRoom looks the room up under it. The optional unknown floor and room both use an
 * empty id.
 */
package com.zenlavex.homemate.ui;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SelectRoom {
    private static final String TAG = SelectRoom.class.getSimpleName();

    private Context mContext;
    private String mUid;
    private String mSelectedFloorId;//已选中设备的楼层Id
    private String mSelectedRoomId;
    private List<Floor> mFloors;
    private Map<String, List<Room> > mRooms;
    /**
     * When true, initData adds the unknown floor and a single unknown room keyed by the empty id.
     */
    private boolean showUnkownFloor = false;
    private String mOldFloorId;
    private String mOldRoomId;
    /**
     * Floor last chosen with selectFloor or set by initData; selectRoom searches rooms under this
     * id rather than under mSelectedFloorId.
     */
    private String mTempSelectedFloorId;


    private RoomDao mRoomDao;
    private FloorDao mFloorDao;

    public SelectRoom(Context context, String uid, boolean showUnkownFloor) {
        mContext = context;
        mUid = uid;
        this.showUnkownFloor = showUnkownFloor;
        mFloorDao = FloorDao.getInstance();
        mRoomDao = RoomDao.getInstance();
        LogUtil.d(TAG, "SelectRoom()-uid:" + uid);
    }

    //程序进来时 所属楼层和房间
    public void init(String roomId) {
        // A room id that is empty or not found in the DAO maps to the empty floor id, the unknown
        // floor.
        String floorId;
        if (!StringUtil.isEmpty(roomId)) {
            Room room = mRoomDao.selRoom(mUid, roomId);
            if (room != null) {
                floorId = room.getFloorId();
            } else {//房间不存在 未指定楼层
                floorId = "";
            }
        } else if (StringUtil.isEmpty(roomId) || roomId.equals("")) {
            floorId = "";//未指定楼层
        } else {
            floorId = "";
        }
        mOldFloorId = floorId;
        mOldRoomId = roomId;
        mSelectedFloorId = floorId;
        mSelectedRoomId = roomId;

        // initData may replace the selection, so the floor and room passed to onSelected are
        // looked up only after it; either is null when no cached match exists.
        initData();
        LogUtil.d(TAG, "init()-mSelectedFloorId :" + mSelectedFloorId + ",mSelectedRoomId:" + mSelectedRoomId);
        Floor floor = null;
        Room room = null;
        if (mSelectedFloorId != null && mFloors != null && !mFloors.isEmpty()) {
            for (Floor temp : mFloors) {
                if (temp.getFloorId().equals(mSelectedFloorId)) {
                    floor = temp;
                    break;
                }
            }
        }
        if (floor != null && mSelectedRoomId != null && mRooms != null) {
            List<Room> rooms = mRooms.get(floor.getFloorId());
            if (rooms != null && !rooms.isEmpty()) {
                for (Room temp : rooms) {
                    if (temp.getRoomId().equals(mSelectedRoomId)) {
                        room = temp;
                        break;
                    }
                }
            }
        }
        onSelected(floor, room);


    }

    public List<Floor> getFloors() {
        return mFloors;
    }

    //未指定楼层
    public Floor getUnkownFloor() {
        Floor floor = new Floor();
        floor.setUid(mUid);
        floor.setUserName(UserCache.getCurrentUserName(mContext));
        floor.setFloorId("");
        floor.setFloorName(mContext.getString(R.string.device_set_room_popup_unkown_floor));
        return floor;
    }

    //未指定房间
    public Room getUnkownRoom() {
        Room room = new Room();
        room.setUid(mUid);
        room.setUserName(UserCache.getCurrentUserName(mContext));
        room.setRoomId("");
        room.setRoomName(mContext.getString(R.string.device_set_room_popup_unkown_room));
        room.setFloorId("");
        return room;
    }

    //是否只有一个楼层
    public boolean isOnlyOneFloor() {
        return mFloors != null && mFloors.size() == 1;
    }

    //加载楼层和房间
    private void initData() {
        // Rooms are grouped into lists keyed by floor id, and every list stored here holds at
        // least one room.
        mRooms = new HashMap<>();
        List<Room> allRooms = mRoomDao.selAllRooms(mUid);//取出所有房间
        for (Room room : allRooms) {
            String floorId = room.getFloorId();
            List<Room> rooms = mRooms.get(floorId);
            if (rooms == null || rooms.isEmpty()) {
                rooms = new ArrayList<>();
            }
            rooms.add(room);
            mRooms.put(floorId, rooms);
        }
        //是否显示未指定房间
        if (showUnkownFloor) {
            List<Room> emtpyRooms = new ArrayList<>();
            emtpyRooms.add(getUnkownRoom());
            mRooms.put("", emtpyRooms);
        }
        boolean containOldFloorId = false;
        // When the unknown floor is shown it is appended to the list the DAO returned, so it lands
        // last.
        mFloors = mFloorDao.selAllFloors(mUid);//取出所有楼层
        if (showUnkownFloor) {
            mFloors.add(getUnkownFloor());//添加 未指定楼层
        }
        if (mFloors != null && !mFloors.isEmpty()) {
            int size = mFloors.size();
            String hasRoomFloorId = "";
            // The scan stops at the selected floor, and each floor before it that has rooms
            // overwrites hasRoomFloorId. Example: floors A (with rooms) and B (none) with an
            // absent selection X leave hasRoomFloorId as A, so A and its first room are chosen. If
            // no scanned floor has rooms, or only the unknown floor does, the first floor is
            // chosen and the room id is left as it was.
            for (int i = 0; i < size; i++) {
                Floor floor = mFloors.get(i);
                String floorId = floor.getFloorId();
                if (floorId.equals(mSelectedFloorId)) {
                    containOldFloorId = true;
                    break;
                }
                if (mRooms.containsKey(floorId)) {
                    List<Room> rooms = mRooms.get(floorId);
                    if (!rooms.isEmpty()) {
                        hasRoomFloorId = floorId;
                    }
                }
            }
            if (!containOldFloorId) {//不包含 改选有房间的楼层，否则选第一个楼层
                if (!hasRoomFloorId.isEmpty()) {
                    mSelectedFloorId = hasRoomFloorId;
                    List<Room> rooms = mRooms.get(mSelectedFloorId);
                    mSelectedRoomId = rooms.get(0).getRoomId();
                } else {
                    mSelectedFloorId = mFloors.get(0).getFloorId();
                }
            }
            // The pending floor starts equal to the settled selection.
            mTempSelectedFloorId = mSelectedFloorId;
        }


    }

    public String getSelectedFloorId() {
        return mSelectedFloorId;
    }

    public String getSelectedRoomId() {
        return mSelectedRoomId;
    }

    //选择楼层
    public void selectFloor(String floorId) {
        // Both the pending and the selected floor move at once, before any room is picked.
        mTempSelectedFloorId = floorId;
        mSelectedFloorId = floorId;
        List<Room> rooms = getRooms(floorId);
        LogUtil.d(TAG,"selectFloor()-floorId :" + floorId + ",rooms:" + rooms);
        onSelectFloor(floorId, rooms);
    }

    public Room getCurrentRoom() {
        // Reads the room from the DAO by the selected id, not from the cached lists.
        return mRoomDao.selRoom(mUid, mSelectedRoomId);
    }

    public Floor getCurrentFloor() {
        Floor floor = null;
        // Returns null for the empty unknown floor id, even when that floor is in the list.
        if (!mSelectedFloorId.isEmpty() && mFloors != null && !mFloors.isEmpty()) {
            for (Floor temp : mFloors) {
                if (temp.getFloorId().equals(mSelectedFloorId)) {

                    floor = temp;
                    break;
                }
            }

        }
        return floor;
    }

    public List<Room> getRooms(String floorId) {
        // A floor with no entry gets a new empty list; otherwise the cached list itself is
        // returned, so changes to it alter mRooms.
        List<Room> rooms = new ArrayList<>();
        if (hasRoom(floorId)) {
            rooms = mRooms.get(floorId);
        }
        return rooms;
    }

    //选择房间
    public void selectRoom(String roomId) {
        LogUtil.d(TAG, "selectRoom()-mTempSelectedFloorId:" + mTempSelectedFloorId + ",roomId :" + roomId);
        Floor floor = null;
        //用tempFloorID
        List<Floor> floors = mFloors;
        if (floors != null) {
            for (Floor temp : floors) {
                if (temp.getFloorId().equals(mTempSelectedFloorId)) {
                    floor = temp;
                    break;
                }
            }
        }
        Room room = null;
        // Rooms are searched under the pending floor from selectFloor.
        List<Room> rooms = getRooms(mTempSelectedFloorId);
        if (rooms != null && !rooms.isEmpty()) {
            for (Room temp : rooms) {
                if (temp.getRoomId().equals(roomId)) {
                    room = temp;
                    break;
                }
            }
        }
        // A match adopts the room's own floor and id. Without one, the floor becomes the pending
        // floor and the room id is cleared only for the unknown floor; for any other floor the
        // previous room id stays.
        if (room != null) {
            mSelectedFloorId = room.getFloorId();
            mSelectedRoomId = room.getRoomId();
        } else {
            mSelectedFloorId = mTempSelectedFloorId;
            if (mSelectedFloorId.equals("")) {
                mSelectedRoomId = "";
            }
        }
        LogUtil.d(TAG, "selectRoom()-mSelectedFloorId :" + mSelectedFloorId + ",mSelectedRoomId:" + mSelectedRoomId);
        LogUtil.d(TAG, "selectRoom()-floor :" + floor + ",room:" + room);
        onSelected(floor, room);

    }

    public boolean isEmptyRoom() {
        // Asks the DAO directly, so the result reflects stored rooms rather than the cached map.
        return !mRoomDao.hasRoom(mUid);
    }

    private boolean hasRoom(String floorId) {
        return mRooms != null && !mRooms.isEmpty() && mRooms.containsKey(floorId);
    }

    protected abstract void onSelectFloor(String floorId, List<Room> roomList);

    protected abstract void onSelected(Floor floor, Room room);
}
