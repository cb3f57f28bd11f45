/*
 * Shows a popup where the user picks a floor and then a room of the current family, and stores the
 * choice in the room preferences. The constructors save the display options and can call init.
 * Init finds the current user, family and preselected room, and builds an anonymous
 * FloorAndRoomSelect that holds the floor and room data and the selection state. Each show call
 * inflates the layout and fills a floor column and a room column, whose adapters send clicks back
 * to onClick. It then sizes the list container and displays the popup. The selection object
 * reports choices through the overridden onFloorSelect and onRoomSelect, which rebuild the room
 * column or save the room and call the onRoomSelected hook. Init must run before show.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.other.FloorListAdapter;
import com.zenlavex.homemate.roomfloor.other.RoomListAdapter;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the click and the key listener, so the adapters, the bottom view and both lists
 * can send item clicks and the back key to this one instance.
 */
public class SelectFloorRoomVerticalPopup extends CommonPopup implements
        View.OnClickListener, View.OnKeyListener {
    private static final String TAG = "SelectFloorRoomVerticalPopup";
    private Activity activity;
    private ImageView mArrow_iv;
    private View mContentView;
    /**
     * Created only in initSelectRoom, which init calls; show and every click and key handler
     * dereference it.
     */
    public FloorAndRoomSelect mSelectRoom;
    private ListView floorListView;
    private ListView roomListView;
    private FloorListAdapter mFloorAdapter;
    private RoomListAdapter mRoomAdapter;
    /**
     * Cached at the end of init; when true, show hides the floor column.
     */
    private boolean isOnlyOneFloor;
    private LinearLayout ll_list;
    private TextView bottomView;

    /**
     * Pixel height of one floor row, measured lazily and kept once it is positive.
     */
    private int itemHeight;
    private String familyId;
    private String userId;
    /**
     * True stores and reads the room per user and family through saveRoom/getRoomId; false uses
     * the per-family saveSelectedRoom/getSelectedRoomId.
     */
    private volatile boolean recordRoom = false;
    private volatile boolean mShowGatewayIfNoneDevice = false;
    private volatile boolean mShowRoomNoHasDevices = false;
    private volatile boolean mShowArrow = true;
    /**
     * Room ids that must not be preselected; the constructor copies the argument into this list
     * with addAll, so the field is never null.
     */
    private ArrayList<String> noAuthorityRoomList = new ArrayList<String>();

    /**
     * Delegates with no preset room id, init enabled and no restricted rooms, so the last stored
     * room is preselected.
     */
    public SelectFloorRoomVerticalPopup(Activity activity, View roomArrow1,
                                        boolean recordRoom, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow) {
        this(activity, roomArrow1, recordRoom, null, showGatewayIfNoneDevice, showRoomNoHasDevices, showArrow, true, null);
    }

    /**
     * Same as above but with restricted room ids, which also keep a stored id from being
     * preselected.
     */
    public SelectFloorRoomVerticalPopup(Activity activity, View roomArrow1,
                                        boolean recordRoom, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow, ArrayList<String> noAuthorityRoomList) {
        this(activity, roomArrow1, recordRoom, null, showGatewayIfNoneDevice, showRoomNoHasDevices, showArrow, true, noAuthorityRoomList);
    }

    /**
     * A non-empty oldRoomId is used as the preselection instead of the stored id.
     */
    public SelectFloorRoomVerticalPopup(Activity activity, View roomArrow1,
                                        boolean recordRoom, String oldRoomId, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow) {
        this(activity, roomArrow1, recordRoom, oldRoomId, showGatewayIfNoneDevice, showRoomNoHasDevices, showArrow, true, null);
    }

    /**
     * @param showType 10: no preselected room, 11: light scene floors and rooms, otherwise the default data
     */
    public SelectFloorRoomVerticalPopup(Activity activity, View roomArrow1,
                                        boolean recordRoom, String oldRoomId, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow, int showType) {
        // needInit is fixed to true here, so init(oldRoomId, showType) runs during construction.
        this(activity, roomArrow1, recordRoom, oldRoomId, showGatewayIfNoneDevice, showRoomNoHasDevices, showArrow, true, null, showType);
    }

    /**
     * With needInit false, mSelectRoom stays unset; the caller must call init before show or
     * before any click or key event arrives.
     */
    public SelectFloorRoomVerticalPopup(Activity activity, View roomArrow1,
                                        boolean recordRoom, String oldRoomId, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow,
                                        boolean needInit, ArrayList<String> noAuthorityRoomList) {
        this.activity = activity;
        mCommonPopupContext = activity;
        mArrow_iv = (ImageView) roomArrow1;
        this.recordRoom = recordRoom;
        this.mShowGatewayIfNoneDevice = showGatewayIfNoneDevice;
        this.mShowRoomNoHasDevices = showRoomNoHasDevices;
        this.mShowArrow = showArrow;
        if (CollectionUtils.isNotEmptyCollection(noAuthorityRoomList)) {
            this.noAuthorityRoomList.addAll(noAuthorityRoomList);
        }
        if (needInit) {
            init(oldRoomId);
        }
    }

    /**
     * Same as the constructor above, except that showType is forwarded to the two-argument init.
     */
    public SelectFloorRoomVerticalPopup(Activity activity, View roomArrow1,
                                        boolean recordRoom, String oldRoomId, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow,
                                        boolean needInit, ArrayList<String> noAuthorityRoomList, int showType) {
        this.activity = activity;
        mCommonPopupContext = activity;
        mArrow_iv = (ImageView) roomArrow1;
        this.recordRoom = recordRoom;
        this.mShowGatewayIfNoneDevice = showGatewayIfNoneDevice;
        this.mShowRoomNoHasDevices = showRoomNoHasDevices;
        this.mShowArrow = showArrow;
        if (CollectionUtils.isNotEmptyCollection(noAuthorityRoomList)) {
            this.noAuthorityRoomList.addAll(noAuthorityRoomList);
        }
        if (needInit) {
            init(oldRoomId, showType);
        }
    }


    private void initSelectRoom(final Context context, final String familyId) {
        MyLogger.commLog().d("initSelectRoom()-familyId:" + familyId);
        DeviceDao2.getInstance().isNoDevicesInFamily(familyId);
        // The anonymous subclass links the selection callbacks to this popup's lists and
        // preferences. Its onRoomSelect uses the familyId parameter captured here and the userId
        // field as it stands at callback time.
        mSelectRoom = new FloorAndRoomSelect(context) {
            @Override
            protected void onFloorSelect(String floorId, List<Room> rooms) {
                mFloorAdapter.setSelectedFloorId(floorId);
                // For the synthetic all-floors id, the passed rooms are replaced by a single
                // all-rooms entry. floorId must be non-null, because equals is called on it.
                if (floorId.equals("emptyFloor")) {
                    // "all floors" selected: only offer the "all rooms" entry
                    rooms = new ArrayList<Room>();
                    Room room = new Room();
                    room.setRoomId("allRoom");
                    room.setRoomName(mCommonPopupContext.getString(R.string.all_room));
                    rooms.add(0, room);
                }
                // Each floor change builds a new room adapter and passes it the current selected
                // room id.
                mRoomAdapter = new RoomListAdapter(mCommonPopupContext, rooms, mSelectRoom.getSelectedRoomId(), SelectFloorRoomVerticalPopup.this);
                roomListView.setAdapter(mRoomAdapter);
                // The room count changes with the floor, so the container height is computed
                // again.
                resetPopupHeight();
            }

            @Override
            protected void onRoomSelect(Floor floor, Room room) {
                // A null room falls back to saving the selection object's current room id, always
                // under the per-family key, even when recordRoom is true.
                if (room != null) {
                    if (recordRoom) {
                        RoomPrefs.saveRoom(mCommonPopupContext, userId, familyId, room.getRoomId());
                    } else {
                        RoomPrefs.saveSelectedRoom(mCommonPopupContext, familyId, room.getRoomId());
                    }
                } else {
                    RoomPrefs.saveSelectedRoom(mCommonPopupContext, familyId, mSelectRoom.getSelectedRoomId());
                }
                if (room != null && "allRoom".equals(room.getRoomId())) {
                    selectAllRooms(true);
                } else {
                    selectAllRooms(false);
                }
                // Subclasses receive the choice only after it has been saved.
                onRoomSelected(floor, room);
            }
        };
    }

    private void selectAllRooms(boolean allSelect) {
    }

    /**
     * Sizes the list container to fit the floor/room items, between a third and two thirds of the screen height.
     */
    private void resetPopupHeight() {
        // Measured from the first floor row. While the floor list has no adapter this gives 0, and
        // the measurement is tried again on the next call.
        if (itemHeight <= 0) {
            itemHeight = getListItemHeight(floorListView);
        }
        int floorCount = 0;
        if (mFloorAdapter != null) {
            floorCount = mFloorAdapter.getCount();
        }
        int roomCount = 0;
        if (mRoomAdapter != null) {
            roomCount = mRoomAdapter.getCount();
        }
        // Both columns share one container, so the longer list sets the height. Example: 3 floors
        // and 5 rooms, with 120 px rows and 2 px dividers, give 5*120 + 4*2 = 608.
        int count = Math.max(floorCount, roomCount);
        int floorHeight = itemHeight * count;
        if (count > 0) {
            if (floorListView != null) {
                floorHeight += floorListView.getDividerHeight() * (count - 1);
            }
        }

        int screenHeight = DisplayUtil.getDisplayHeight(mCommonPopupContext);
        // On an 1800 px screen the limits are 600 and 1200: 608 stays as it is, 2 rows (242) grow
        // to 600, and 12 rows (1462) shrink to 1200.
        int maxHeight = Math.max(screenHeight / 3, floorHeight);
        maxHeight = Math.min(maxHeight, screenHeight * 2 / 3);
        MyLogger.hlog().i("floorHeight:" + floorHeight + ",screenHeight:" + screenHeight);
        // Both lists fill the container, so only the height of ll_list limits them.
        if (floorListView != null) {
            ViewGroup.LayoutParams floorLayoutParams = floorListView.getLayoutParams();
            floorLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            floorListView.setLayoutParams(floorLayoutParams);
        }
        if (roomListView != null) {
            ViewGroup.LayoutParams layoutParams = roomListView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            roomListView.setLayoutParams(layoutParams);
        }
        if (ll_list != null) {
            // This cast requires ll_list to sit inside a LinearLayout in the inflated layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_list.getLayoutParams();
            layoutParams.height = maxHeight;
            ll_list.setLayoutParams(layoutParams);
        }

    }

    /**
     * Every close path in this class goes through here: the bottom view, the back key and room
     * clicks.
     */
    public void dismissAfterAnim() {
        mArrow_iv.setImageResource(R.drawable.select_room_arrow_up_selector);
        bottomView.setVisibility(View.GONE);
        dismiss();
    }

    /**
     * Measures the height of the first item of the list.
     *
     * @param listView
     * @return the item height, or 0 if there is no item
     */
    public int getListItemHeight(ListView listView) {
        if (listView == null) {
            return 0;
        }

        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int count = listAdapter.getCount();
        int totalHeight = 0;
        if (count > 0) {
            // Builds a one-off row for position 0 with no recycled view and measures it with
            // unspecified specs, which gives its natural height. resetPopupHeight multiplies this
            // one height by the row count.
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight = listItem.getMeasuredHeight();
        }

        return totalHeight;
    }

    /**
     * Finds the preselection: a non-empty oldRoomId wins; otherwise the stored id is read under
     * the key that recordRoom selects. An id found in noAuthorityRoomList is then cleared, so no
     * room is preselected.
     */
    public void init(String oldRoomId) {
        MyLogger.commLog().d("init()-Start to init room");
        userId = UserAccountPreferences.getCurrentUserId(activity);
        familyId = FamilyHelper.getCurrentFamilyId();
        // Runs after userId and familyId are set; userId is read later, when a room is saved.
        initSelectRoom(activity, familyId);
        if (TextUtils.isEmpty(oldRoomId)) {
            if (recordRoom) {
                oldRoomId = RoomPrefs.getRoomId(mCommonPopupContext, userId, familyId);
            } else {
                oldRoomId = RoomPrefs.getSelectedRoomId(mCommonPopupContext, familyId);
            }
        }
        MyLogger.commLog().d("init()-familyId:" + familyId + ",oldRoomId:" + oldRoomId);
        // a room without authority cannot be preselected
        if (CollectionUtils.isNotEmptyCollection(noAuthorityRoomList) &&
                noAuthorityRoomList.contains(oldRoomId)) {
            oldRoomId = null;
        }
        mSelectRoom.initShowFloorAndRoomData(oldRoomId, noAuthorityRoomList);
        // show reads this cached value; it is not refreshed until init runs again.
        isOnlyOneFloor = mSelectRoom.isOnlyOneFloor();
        MyLogger.commLog().d("init()-Finish to init room");
    }

    /**
     * Finds the room as init(String) does, then lets showType choose the data load. 10 ignores the
     * id found above, 11 loads the light-scene data, and any other value behaves like
     * init(String).
     */
    public void init(String oldRoomId, int showType) {
        MyLogger.commLog().d("init()-Start to init room");
        userId = UserAccountPreferences.getCurrentUserId(activity);
        familyId = FamilyHelper.getCurrentFamilyId();
        initSelectRoom(activity, familyId);
        if (TextUtils.isEmpty(oldRoomId)) {
            if (recordRoom) {
                oldRoomId = RoomPrefs.getRoomId(mCommonPopupContext, userId, familyId);
            } else {
                oldRoomId = RoomPrefs.getSelectedRoomId(mCommonPopupContext, familyId);
            }
        }
        MyLogger.commLog().d("init()-familyId:" + familyId + ",oldRoomId:" + oldRoomId);
        // a room without authority cannot be preselected
        if (CollectionUtils.isNotEmptyCollection(noAuthorityRoomList) &&
                noAuthorityRoomList.contains(oldRoomId)) {
            oldRoomId = null;
        }
        if (showType == 10) {
            mSelectRoom.initShowFloorAndRoomData(null, noAuthorityRoomList);
        } else if (showType == 11) {
            mSelectRoom.initShowLightSceneFloorAndRoomData("", noAuthorityRoomList);
        } else {
            mSelectRoom.initShowFloorAndRoomData(oldRoomId, noAuthorityRoomList);
        }

        isOnlyOneFloor = mSelectRoom.isOnlyOneFloor();
        MyLogger.commLog().d("init()-Finish to init room");
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Floor and room rows must carry their Floor or
        // Room under R.id.tag_floor or R.id.tag_room, because the tag is dereferenced at once.
        int id = v.getId();
        if (id == R.id.bottom_view) {
            // The bottom view has correctSelectedRoom adjust the selection before the popup
            // closes.
            mSelectRoom.correctSelectedRoom();
            dismissAfterAnim();
        } else if (id == R.id.floorNameTextView) {
            Floor floor = (Floor) v.getTag(R.id.tag_floor);
            mSelectRoom.currentSelectFloor(floor.getFloorId());
        } else if (id == R.id.roomLinearLayout) {
            // The popup is dismissed first; the adapter highlight and the selection object are
            // updated afterwards.
            dismissAfterAnim();
            Room room = (Room) v.getTag(R.id.tag_room);
            MyLogger.commLog().d("onItemClick()-room:" + room);
            mRoomAdapter.setSelectedRoomId(room.getRoomId());
            mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());

        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts once per back press: only on key release, only on the first, non-repeated event and
        // only while showing. Returning true consumes the event, so it goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0) {
            if (isShowing()) {
                MyLogger.commLog().d("onKey()");
                mSelectRoom.correctSelectedRoom();
                dismissAfterAnim();
                return true;
            }
        }
        return false;
    }


    /**
     * Called after a room has been selected.
     */
    protected void onRoomSelected(Floor floor, Room selectedRoom) {
    }

    @Override
    protected void onPopupDismiss() {
        super.onPopupDismiss();
        // Clears any arrow animation and restores the resting arrow icon.
        mArrow_iv.setAnimation(null);
        mArrow_iv.setImageResource(R.drawable.select_room_arrow_selector);
    }

    /**
     * Inflates a new content view on each call, so bottomView, both list views and the room
     * adapter are replaced every time. init must have run first.
     */
    public void show(View root) {
        MyLogger.wlog().i("isNoneFloor? " + mSelectRoom.isNoneFloor());
        if(mShowArrow) {
            mArrow_iv.setVisibility(View.VISIBLE);
        } else {
            mArrow_iv.setVisibility(View.GONE);
        }

        mArrow_iv.setImageResource(R.drawable.select_room_arrow_up_selector);
        LayoutInflater inflater = LayoutInflater.from(mCommonPopupContext);
        mContentView = inflater.inflate(R.layout.popup_select_floor_and_room_vertical, null);
        bottomView = (TextView) mContentView.findViewById(R.id.bottom_view);
        bottomView.setOnClickListener(this);
        floorListView = (ListView) mContentView
                .findViewById(R.id.lv_floor_listview);
        ll_list = (LinearLayout) mContentView
                .findViewById(R.id.ll_list);

        // With one floor or none, the floor column is hidden and mFloorAdapter is not reassigned,
        // so it keeps a value from an earlier show or stays null.
        if (isOnlyOneFloor || mSelectRoom.isNoneFloor()) {
            floorListView.setVisibility(View.GONE);
        } else {
            List<Floor> floors = mSelectRoom.getAllFloors();
            String selectedFloorId = mSelectRoom.getSelectedFloorId();
            MyLogger.commLog().d("showPopup()-floors:" + floors + ",selectedFloorId:" + selectedFloorId);
            // A stored all-rooms choice highlights the synthetic all-floors entry.
            if ("allRoom".equals(mSelectRoom.getSelectedRoomId())) {
                selectedFloorId = "emptyFloor";
            }
            // The synthetic all-floors entry, with sequence 0, goes first. The contains check
            // relies on Floor equality to avoid a second copy when the list already holds one.
            Floor allFloor = new Floor();
            allFloor.setFloorId("emptyFloor");
            allFloor.setFloorName(mCommonPopupContext.getString(R.string.all_floor));
            allFloor.setSequence(0);

            if (!floors.contains(allFloor)) {
                floors.add(0, allFloor);
            }
            mFloorAdapter = new FloorListAdapter(mCommonPopupContext,
                    floors, selectedFloorId, this);
            floorListView.setAdapter(mFloorAdapter);

            // The back key is handled the same way while either list has focus.
            floorListView.setOnKeyListener(this);
            floorListView.setVisibility(View.VISIBLE);
        }

        roomListView = (ListView) mContentView.findViewById(R.id.lv_room_listview);
        // Does the same as the roomLinearLayout branch of onClick.
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dismissAfterAnim();
                Room room = (Room) view.getTag(R.id.tag_room);
                MyLogger.commLog().d("onItemClick()-room:" + room);
                mRoomAdapter.setSelectedRoomId(room.getRoomId());
                mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());
            }
        });
        roomListView.setOnKeyListener(this);

        String selectedFloorId = mSelectRoom.getSelectedFloorId();
        List<Room> rooms = mSelectRoom.getRooms(selectedFloorId);
        // Example: with a single floor the room list is the all-rooms entry followed by that
        // floor's rooms.
        List<Floor> floors = mSelectRoom.getAllFloors();
        List<Room> list = new ArrayList<Room>();
        // offer "all rooms" when all floors are shown or there is at most one floor
        if (selectedFloorId == null || "emptyFloor".equals(selectedFloorId) || floors == null || floors.size() <= 1) {
            Room room = new Room();
            room.setRoomId("allRoom");
            room.setRoomName(mCommonPopupContext.getString(R.string.all_room));
            list.add(0, room);
        }

        if (rooms != null) {
            list.addAll(rooms);
        }

        String selectedRoomId = mSelectRoom.getSelectedRoomId();
        MyLogger.commLog().d("showPopup()-rooms:" + list + ",selectedRoomId:" + selectedRoomId +
                ",selectedFloorId:" + selectedFloorId);

        mRoomAdapter = new RoomListAdapter(mCommonPopupContext,
                list, selectedRoomId, this);
        roomListView.setAdapter(mRoomAdapter);
        // No scrolling happens when all rooms or all floors is selected. Otherwise the list
        // scrolls to the selected room, and position stays -1 if that room is absent.
        // selectedRoomId must be non-null here, because equals is called on it.
        if ("allRoom".equals(selectedRoomId) || "emptyFloor".equals(selectedFloorId)) {
            selectAllRooms(true);
        } else {
            selectAllRooms(false);
            if (!list.isEmpty()) {
                int size = list.size();
                int position = -1;
                for (int i = 0; i < size; i++) {
                    Room room = list.get(i);
                    if (selectedRoomId.equals(room.getRoomId())) {
                        position = i;
                        break;
                    }
                }
                roomListView.setSelection(position);
            }
        }
        // The height is set after both adapters exist, so both counts feed into it.
        resetPopupHeight();
        show(mCommonPopupContext, mContentView, root, true);
    }

    /**
     * @param showAll whether the "all floors" and "all rooms" entries are offered
     */
    public void show(View root, Boolean showAll) {
        MyLogger.wlog().i("isNoneFloor? " + mSelectRoom.isNoneFloor());
        if(mShowArrow) {
            mArrow_iv.setVisibility(View.VISIBLE);
        } else {
            mArrow_iv.setVisibility(View.GONE);
        }

        mArrow_iv.setImageResource(R.drawable.select_room_arrow_up_selector);
        LayoutInflater inflater = LayoutInflater.from(mCommonPopupContext);
        mContentView = inflater.inflate(R.layout.popup_select_floor_and_room_vertical, null);
        bottomView = (TextView) mContentView.findViewById(R.id.bottom_view);
        bottomView.setOnClickListener(this);
        floorListView = (ListView) mContentView
                .findViewById(R.id.lv_floor_listview);
        ll_list = (LinearLayout) mContentView
                .findViewById(R.id.ll_list);

        if (isOnlyOneFloor || mSelectRoom.isNoneFloor()) {
            floorListView.setVisibility(View.GONE);
        } else {
            List<Floor> floors = mSelectRoom.getAllFloors();
            String selectedFloorId = mSelectRoom.getSelectedFloorId();
            MyLogger.commLog().d("showPopup()-floors:" + floors + ",selectedFloorId:" + selectedFloorId);
            if ("allRoom".equals(mSelectRoom.getSelectedRoomId())) {
                selectedFloorId = "emptyFloor";
            }
            // showAll is unboxed, so it must be non-null. When it is false, no all-floors entry is
            // added.
            if (showAll) {
                Floor allFloor = new Floor();
                allFloor.setFloorId("emptyFloor");
                allFloor.setFloorName(mCommonPopupContext.getString(R.string.all_floor));
                allFloor.setSequence(0);
                if (!floors.contains(allFloor)) {
                    floors.add(0, allFloor);
                }
            }
            mFloorAdapter = new FloorListAdapter(mCommonPopupContext,
                    floors, selectedFloorId, this);
            floorListView.setAdapter(mFloorAdapter);

            floorListView.setOnKeyListener(this);
            floorListView.setVisibility(View.VISIBLE);
        }

        roomListView = (ListView) mContentView.findViewById(R.id.lv_room_listview);
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dismissAfterAnim();
                Room room = (Room) view.getTag(R.id.tag_room);
                MyLogger.commLog().d("onItemClick()-room:" + room);
                mRoomAdapter.setSelectedRoomId(room.getRoomId());
                mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());
            }
        });
        roomListView.setOnKeyListener(this);

        String selectedFloorId = mSelectRoom.getSelectedFloorId();
        List<Room> rooms = mSelectRoom.getRooms(selectedFloorId);

        List<Floor> floors = mSelectRoom.getAllFloors();
        List<Room> list = new ArrayList<Room>();
        // offer "all rooms" when all floors are shown or there is at most one floor
        if ((selectedFloorId == null || "emptyFloor".equals(selectedFloorId) || floors == null || floors.size() <= 1) && showAll) {
            Room room = new Room();
            room.setRoomId("allRoom");
            room.setRoomName(mCommonPopupContext.getString(R.string.all_room));
            list.add(0, room);
        }

        if (rooms != null) {
            list.addAll(rooms);
        }

        String selectedRoomId = mSelectRoom.getSelectedRoomId();
        MyLogger.commLog().d("showPopup()-rooms:" + list + ",selectedRoomId:" + selectedRoomId +
                ",selectedFloorId:" + selectedFloorId);

        mRoomAdapter = new RoomListAdapter(mCommonPopupContext,
                list, selectedRoomId, this);
        roomListView.setAdapter(mRoomAdapter);
        // Uses the same selection and scrolling rules as show(View), including the -1 position and
        // the non-null selectedRoomId.
        if ("allRoom".equals(selectedRoomId) || "emptyFloor".equals(selectedFloorId)) {
            selectAllRooms(true);
        } else {
            selectAllRooms(false);
            if (!list.isEmpty()) {
                int size = list.size();
                int position = -1;
                for (int i = 0; i < size; i++) {
                    Room room = list.get(i);
                    if (selectedRoomId.equals(room.getRoomId())) {
                        position = i;
                        break;
                    }
                }
                roomListView.setSelection(position);
            }
        }
        // Sized last, once both adapters hold their final lists.
        resetPopupHeight();
        show(mCommonPopupContext, mContentView, root, true);
    }

    private void scroll() {
    }
}
