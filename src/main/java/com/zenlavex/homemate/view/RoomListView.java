/*
 * Shows a family's rooms as a wrapping grid of tappable chips and tracks which room is selected.
 * Construction inflates the layout and builds the expand/collapse arrow item. init then resolves
 * the user and family, creates a FloorAndRoomSelect helper that loads rooms for the given data
 * type and holds the current selection, and updateView rebuilds the chips from that helper's room
 * list. Chips are placed by estimating each chip's width and counting rows: collapsed mode stops
 * at two rows ending with the arrow, and tapping the arrow flips the mode and rebuilds. Tapping a
 * chip selects or deselects it through the helper, whose onRoomSelect callback saves the choice to
 * RoomPrefs and then calls the overridable onRoomSelected.
 */
package com.zenlavex.homemate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.cjj.Util;
import com.google.android.material.chip.ChipGroup;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.util.ImageUtils2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.popup.FloorAndRoomSelect;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

/**
 * 显示家庭房间列表
 */
public class RoomListView extends LinearLayout implements View.OnClickListener {

    /**
     * Chooses how a picked room is saved: true stores it per user and family with
     * RoomPrefs.saveRoom, false stores it as the family's selected room.
     */
    private volatile boolean recordRoom=false;
    private volatile boolean mShowGatewayIfNoneDevice=false;
    private volatile boolean mShowRoomNoHasDevices=false;
    private volatile boolean mShowArrow=true;
    /**
     * Selection helper holding the loaded floors, rooms and current selection; a new one replaces
     * it on every init.
     */
    public FloorAndRoomSelect mSelectRoom;
    /**
     * Collapse state: false limits the chips to two rows ending with the arrow item, true lays out
     * every room; tapping the arrow flips it.
     */
    private boolean isShowAll=false;
    /**
     * Rooms taken from the helper in init; updateView may insert a synthetic all-rooms entry at
     * index 0 of this list.
     */
    private List<Room> allRooms;
    /**
     * Arrow item built once in findView and attached to chipGroup again on each rebuild; its id
     * arrow_iv is how onClick tells it apart from room chips.
     */
    private FrameLayout arrowLayout;
    ChipGroup.LayoutParams arrowLp;
    /**
     * Room ids handed to whichever room loader init picks.
     */
    private ArrayList<String> noAuthorityRoomList = new ArrayList<>();
    /**
     * Chip width bounds in dp, converted to pixels both for the TextView limits and for the
     * row-width estimate.
     */
    private int minItemWidth = 82;
    private int maxItemWidth = 124;
    /**
     * Usable pixels per chip row, screen width minus 30dp, measured once in findView.
     */
    private float chipwidth = 0;
    /**
     * When true, chip labels show the room name alone; otherwise the floor name is prefixed where
     * both names exist.
     */
    private boolean isOnlyOneFloor;
    /**
     * Number of chip rows used by the last updateView, counting from 1.
     */
    private int lineSize =0;
    private LinearLayout root_layout;
    private ImageView arrowIv;
    private String familyId;
    private String userId;
    private Activity myContext;
    private ChipGroup chipGroup;
    private boolean isMargin;
    /**
     * 78dp in pixels, reserved in the row-width check that decides whether the arrow fits at the
     * end of row two.
     */
    private int arrowItemWidth;
    private boolean isSelectDevice=true;
    /**
     * Set during updateView when the arrow must follow the chips; reset at the start of each
     * rebuild.
     */
    private boolean showMore = false;

    /**
     * Builds the views only; no rooms are loaded and no chips are created here.
     */
    public RoomListView(Activity context) {
        super(context);
        myContext = context;
        findView(context,false);
    }

    /**
     * Inflates view_room into this view and builds the arrow item: a 78dp by 40dp frame with 24dp
     * side padding and the icon centred, not yet attached to any parent until updateView adds it.
     */
    private void findView(Activity myContext,boolean isMargin) {
        LayoutInflater.from(myContext).inflate(R.layout.view_room, this, true);
        DisplayMetrics dm = new DisplayMetrics();
        myContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Row width comes from the whole display, not from this view's measured width, so it is
        // fixed at construction.
        chipwidth = dm.widthPixels - Util.dip2px(this.myContext,30);
        root_layout = findViewById(R.id.root_layout);
        chipGroup = findViewById(R.id.chipgroup);
        this.isMargin = isMargin;
        arrowItemWidth = Util.dip2px(this.myContext,78);
        arrowLp = new ChipGroup.LayoutParams(arrowItemWidth, Util.dip2px(this.myContext,40));
        arrowIv = new ImageView(this.myContext);
        arrowLayout = new FrameLayout(this.myContext);
        FrameLayout.LayoutParams arrowFrameLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        arrowLayout.addView(arrowIv, arrowFrameLp);
        // onClick relies on this id to treat a tap as expand/collapse rather than as a room pick.
        arrowLayout.setId(R.id.arrow_iv);
        arrowLayout.setLayoutParams(arrowLp);
        arrowLayout.setPadding(DensityUtil2.dpToPx(24), 0, DensityUtil2.dpToPx(24), 0);
        setArrowIv();
        arrowLayout.setBackgroundResource(R.drawable.bg_radius_5_white);
        arrowLayout.setOnClickListener(this);
    }

    /**
     * Shows the down arrow when collapsed and a vertically flipped copy when expanded; the flip
     * path casts to BitmapDrawable, so the resource has to be a bitmap.
     */
    public void setArrowIv() {
        Drawable arrowDrawable = ResourceUtils.getDrawable(R.drawable.btn_down_large);
        arrowDrawable.setBounds(0, 0, DensityUtil2.dpToPx(10), DensityUtil2.dpToPx(6));
        if (isShowAll) {
            arrowIv.setImageBitmap(ImageUtils2.flipVertical(((BitmapDrawable) arrowDrawable).getBitmap()));
        } else {
            arrowIv.setImageDrawable(arrowDrawable);
        }
    }

    /**
     * 房间选择组件。
     *
     * @param recordRoom                控制房间是否需要记录
     * @param showGatewayIfNoneDevice   如果没有设备是否显示网关
     * @param showRoomNoHasDevices      房间没有设备时是否显示该房间
     */
    public RoomListView(Activity context, boolean recordRoom, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow){
        super(context);
        myContext = context;
        findView(context,false);
        // Passes a null floor id, no restricted rooms and no family, so init uses the current
        // family, loads rooms with data type 0 and the chips are rendered at once.
        initData(recordRoom, null, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, null);

    }

    public RoomListView(Activity context, boolean recordRoom, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices, boolean showArrow, boolean isSelectDevice){
        super(context);
        myContext = context;
        // Set before initData, whose updateView reads it to decide whether to add the all-rooms
        // chip.
        this.isSelectDevice = isSelectDevice;
        findView(context,false);
        initData(recordRoom, null, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, null);

    }

    /**
     * 房间选择组件。
     *
     * @param recordRoom                控制房间是否需要记录
     * @param floorId                   楼层Id限定。可为null。
     * @param showGatewayIfNoneDevice   如果没有设备是否显示网关
     * @param showRoomNoHasDevices      房间没有设备时是否显示该房间
     */
    public RoomListView(Activity context, boolean recordRoom, String floorId, boolean showGatewayIfNoneDevice,
                             boolean showRoomNoHasDevices,boolean showArrow, boolean isSelectDevice) {
        super(context);
        myContext = context;
        this.isSelectDevice = isSelectDevice;
        findView(context,false);
        initData(recordRoom, floorId, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, null);

    }

    /**
     * 房间选择组件。
     *
     * @param recordRoom                控制房间是否需要记录
     * @param showGatewayIfNoneDevice   如果没有设备是否显示网关
     * @param showRoomNoHasDevices      房间没有设备时是否显示该房间
     * @param noAuthorityRoomList       没权限的房间列表。可为null。
     */
    public RoomListView(Activity context,boolean recordRoom, boolean showGatewayIfNoneDevice,boolean showRoomNoHasDevices,boolean showArrow,ArrayList<String> noAuthorityRoomList,boolean isSelectDevice,String familyId){
        super(context);
        this.myContext = context;
        this.isSelectDevice = isSelectDevice;
        findView(context,false);
        initData(recordRoom, null, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, noAuthorityRoomList, familyId);

    }

    /**
     * 房间选择组件。
     *
     * @param recordRoom                控制房间是否需要记录
     * @param showGatewayIfNoneDevice   如果没有设备是否显示网关
     * @param showRoomNoHasDevices      房间没有设备时是否显示该房间
     * @param noAuthorityRoomList       没权限的房间列表。可为null。
     */
    public RoomListView(Activity context,boolean recordRoom, Device device,boolean showGatewayIfNoneDevice,boolean showRoomNoHasDevices,boolean showArrow,ArrayList<String> noAuthorityRoomList){
        super(context);
        myContext = context;
        findView(context,false);
        // The device's room id is passed in the floorId slot; a null device passes null.
        initData(recordRoom, device != null ? device.getRoomId() : null, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, noAuthorityRoomList);

    }

    public RoomListView(Activity context, boolean recordRoom, String floorId, boolean showGatewayIfNoneDevice,
                        boolean showRoomNoHasDevices, boolean showArrow, boolean isMargin, int type) {
        // needInit is fixed to true and no restricted rooms are passed; type chooses the loader in
        // init.
        this(context, recordRoom, floorId, showGatewayIfNoneDevice, showRoomNoHasDevices, showArrow, true, isMargin, null, type);
    }

    public RoomListView(Activity context,boolean recordRoom, Device device,boolean showGatewayIfNoneDevice,boolean showRoomNoHasDevices,boolean showArrow){
        super(context);
        myContext = context;
        findView(context,false);
        initData(recordRoom, device != null ? device.getRoomId() : null, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, null);

    }

    public RoomListView(Activity context,boolean recordRoom, Device device,boolean showGatewayIfNoneDevice,boolean showRoomNoHasDevices,boolean showArrow,boolean isMargin){
        super(context);
        myContext = context;
        findView(context,isMargin);
        initData(recordRoom, device != null ? device.getRoomId() : null, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, null);

    }

    public RoomListView(Activity context, boolean recordRoom, String floorId, boolean showGatewayIfNoneDevice,
                        boolean showRoomNoHasDevices,boolean showArrow) {
        super(context);
        myContext = context;
        findView(context,false);
        initData(recordRoom, floorId, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, true, null);

    }

    /**
     * 房间选择组件。
     *
     * @param recordRoom                控制房间是否需要记录
     * @param floorId                   楼层Id限定。可为null。
     * @param showGatewayIfNoneDevice   如果没有设备是否显示网关
     * @param showRoomNoHasDevices      房间没有设备时是否显示该房间
     * @param needInit                  是否立即加载房间数据
     * @param noAuthorityRoomList       没权限的房间列表。可为null。
     * @param type                      房间数据的类型
     */
    public RoomListView(Activity context, boolean recordRoom, String floorId, boolean showGatewayIfNoneDevice,
                        boolean showRoomNoHasDevices, boolean showArrow, boolean needInit, boolean isMargin,
                        ArrayList<String> noAuthorityRoomList, int type) {
        super(context);
        myContext = context;
        findView(context, isMargin);
        // Flags are set before init so the helper created there and the following updateView see
        // the new values.
        this.recordRoom = recordRoom;
        this.mShowGatewayIfNoneDevice = showGatewayIfNoneDevice;
        this.mShowRoomNoHasDevices = showRoomNoHasDevices;
        this.mShowArrow = showArrow;
        if (CollectionUtil.isNotEmptyCollection(noAuthorityRoomList)) {
            // Copies the entries into this view's own list, whereas initData keeps the caller's
            // list object.
            this.noAuthorityRoomList.addAll(noAuthorityRoomList);
        }
        if (needInit) {
            init(floorId, type);
        }
        updateView();
    }

    /**
     * Overload without a family id; init then falls back to the current family.
     */
    private void initData(boolean recordRoom, String floorId, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices,
                          boolean showArrow,boolean needInit,ArrayList<String> noAuthorityRoomList) {
        initData(recordRoom, floorId, showGatewayIfNoneDevice, showRoomNoHasDevices,showArrow, needInit, noAuthorityRoomList, null);
    }

    /**
     * Copies the display flags, then when needInit is set loads rooms with type 0, which matches
     * neither ViewConstants code and so takes the floor-filtered loader, then rebuilds the chips.
     */
    private void initData(boolean recordRoom, String floorId, boolean showGatewayIfNoneDevice, boolean showRoomNoHasDevices,
                          boolean showArrow,boolean needInit,ArrayList<String> noAuthorityRoomList,String familyId) {
        this.recordRoom = recordRoom;
        this.mShowGatewayIfNoneDevice=showGatewayIfNoneDevice;
        this.mShowRoomNoHasDevices=showRoomNoHasDevices;
        this.mShowArrow=showArrow;
        if (CollectionUtil.isNotEmptyCollection(noAuthorityRoomList)){
            // Keeps the caller's list object itself, so changes the caller later makes to it are
            // visible here.
            this.noAuthorityRoomList = noAuthorityRoomList;
        }
        if (needInit) {
            init(floorId, 0,familyId);
        }
        updateView();
    }
    /**
     * 初始化房间选择。
     */
    private void initSelectRoom(final Context context, final String familyId) {
        // Replaces mSelectRoom with a new helper; its callback saves choices under the familyId
        // passed here, while userId is read from the field when the callback runs.
        MyLogger.commLog().d("initSelectRoom()-familyId:" + familyId);
        final DeviceDao2 deviceDao = DeviceDao2.getInstance();
        boolean noDeviceInFamily = deviceDao.isNoDevicesInFamily(familyId);
        boolean showGateway = mShowGatewayIfNoneDevice && noDeviceInFamily;
        boolean wifiDevices = deviceDao.queryWifiDevices(UserAccountPreferences.getCurrentUserId(context)).isEmpty();
        boolean showWifi = wifiDevices && showGateway;
        mSelectRoom = new FloorAndRoomSelect(context) {
            // Saves first and only then notifies the hook: a concrete room is saved per user when
            // recordRoom is set, otherwise as the family's selected room; a null room saves
            // whatever id the helper currently reports as selected.
            @Override
            protected void onRoomSelect(Floor floor, Room room) {
                if (room != null) {
                    if(recordRoom){
                        RoomPrefs.saveRoom(myContext, userId, familyId, room.getRoomId());
                    }else{
                        RoomPrefs.saveSelectedRoom(myContext, familyId, room.getRoomId());
                    }
                } else {
                    RoomPrefs.saveSelectedRoom(myContext, familyId, mSelectRoom.getSelectedRoomId());
                }

                RoomListView.this.onRoomSelected(floor, room);
            }

            @Override
            protected void onFloorSelect(String floorId, List<Room> rooms) {

            }
        };

    }


    /**
     * Empty hook for subclasses, called after each room callback from the helper once the choice
     * has been saved; room may be null.
     */
    protected void onRoomSelected(Floor floor, Room room) {

    }

    /**
     * Rebuilds every chip from allRooms; mSelectRoom is used on each path, so init must have run
     * first. With fewer than two rooms the chips and arrow are hidden and the selection cleared,
     * so a single room is not shown as a chip.
     */
    private void updateView() {
        if (allRooms == null || allRooms.isEmpty()) {
            MyLogger.wlog().i("没有房间 ");
            chipGroup.setVisibility(GONE);
            arrowLayout.setVisibility(GONE);
            mSelectRoom.currentSelectRoom(null, null);
        } else {
            MyLogger.wlog().i("isNoneFloor? "+mSelectRoom.isNoneFloor());
            String selectedRoomId = mSelectRoom.getSelectedRoomId();
            MyLogger.commLog().d("showPopup()-rooms:" + ",selectedRoomId:" + ",selectedFloorId:");
            ChipGroup.LayoutParams lp = new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, Util.dip2px(myContext,40));
            if (chipGroup != null) {
            // Clearing the group also detaches the arrow item, which the getParent check after the
            // loop relies on.
            chipGroup.removeAllViews();
           }

            showMore = false;
            if(allRooms.size()>1) {

                // Adds an all-rooms entry with an empty id only when rooms are not being picked
                // for a device; checking index 0 stops repeated rebuilds, such as arrow taps, from
                // inserting it twice into the same list.
                if (!isSelectDevice && !allRooms.get(0).getRoomId().equals("")) {
                    Room allRoom = new Room();
                    allRoom.setRoomId("");
                    allRoom.setFloorId("emptyFloor");
                    allRoom.setRoomName(getResources().getString(R.string.all_room_scene));
                    allRoom.setFloorName("");
                    allRooms.add(0, allRoom);
                }

                chipGroup.setVisibility(VISIBLE);
            lineSize = 1;
            float allWidth = 0;
            // Rows are counted by summing estimated chip widths against chipwidth. Example at
            // density 1 on a 360px screen, so chipwidth is 330, with every name wide enough to
            // clamp at 124: chips 1 and 2 sum to 248, chip 3 would reach 372 and opens row two at
            // 124, chip 4 makes 248, and chip 5 would open row three; collapsed, 248 + 78 + 10 =
            // 336 exceeds 330, so chip 4 is removed and the arrow follows chip 3.
            for(int i=0;i<allRooms.size();i++){
               Room currentRoom = allRooms.get(i);
               TextView itemTv = new TextView(myContext);
               String roomName = currentRoom.getRoomName();
               // The floor prefix is used only when both floor and room names are non-empty; with
               // a single floor the plain room name is kept.
               if (!isOnlyOneFloor){
                    if(!StringUtil2.isEmpty(currentRoom.getFloorName()) && !StringUtil2.isEmpty(roomName)){
                        roomName =currentRoom.getFloorName()+" "+roomName;
                    }else{
                        roomName = currentRoom.getRoomName();
                    }
               }
               itemTv.setLayoutParams(lp);
               itemTv.setId(View.generateViewId());
               itemTv.setPadding(Util.dip2px(myContext,10),0,Util.dip2px(myContext,10),0);
                itemTv.setEllipsize(TextUtils.TruncateAt.END);    //溢出显示省略号
                itemTv.setGravity(Gravity.CENTER);
                itemTv.setSingleLine();
                // The Room is stored on the chip so onClick can read it back.
                itemTv.setTag(currentRoom);
                itemTv.setTextSize(14);
               itemTv.setMaxWidth(Util.dip2px(myContext,maxItemWidth));
               itemTv.setMinWidth(Util.dip2px(myContext,minItemWidth));
               itemTv.setBackgroundResource(R.drawable.bg_radius_5_white);
                itemTv.setOnClickListener(this);
               // Highlights the chip whose id matches the helper's selection and remembers it so
               // onClick can un-highlight it later.
               if (StringUtil2.isEqual(selectedRoomId, currentRoom.getRoomId())) {
                   itemTv.setTextColor(ThemeDrawables.getInstance().getFontColorInt());
                   selectView = itemTv;
               } else {
                   itemTv.setTextColor(myContext.getResources().getColor(R.color.rule_black));
               }

               // A room with an empty label gets no chip and adds no width.
               if(!StringUtil2.isNullOrEmpty(roomName)){
                    itemTv.setText(roomName);
                   // The estimate is text width plus 30dp, clamped to the same 82 to 124 dp range
                   // the TextView itself is held to.
                   float textwidth = itemTv.getPaint().measureText(roomName) + Util.dip2px(myContext, 30);
                   if (textwidth > Util.dip2px(myContext,maxItemWidth)) {
                       textwidth = Util.dip2px(myContext,maxItemWidth);
                   } else if (textwidth < Util.dip2px(myContext,minItemWidth)){
                       textwidth = Util.dip2px(myContext,minItemWidth);
                   }
                   if (allWidth + textwidth > chipwidth) {
                       // Only in collapsed mode, and only when this chip would start a third row,
                       // does the layout stop here and end with the arrow.
                       if (!isShowAll && lineSize + 1 > 2) {
                           // 超过两行时用箭头收起剩余房间，放不下箭头时移除最后一项
                           if (allWidth + arrowItemWidth + Util.dip2px(myContext, 10) > chipwidth) {
                               // The arrow plus a 10dp gap does not fit after the current row, so
                               // the last chip gives up its place.
                               chipGroup.removeViewAt(chipGroup.getChildCount() - 1);
                               showMore = true;
                           } else if (i < allRooms.size() - 1) {
                               showMore = true;
                           }
                           // Added without explicit params, so it keeps the arrowLp set in
                           // findView; attaching it here also makes getParent non-null for the
                           // check after the loop.
                           chipGroup.addView(arrowLayout);
                           break;
                       } else {
                           // Expanded mode, or still within two rows: wrap to a new row and keep
                           // going.
                           lineSize += 1;
                           System.out.println("allWidth " + (allWidth + textwidth) + " lineSize " + lineSize + " chipwidth: " + chipwidth);
                       }
                       // 换行后从当前项重新累计宽度
                       allWidth = textwidth;
                   } else {
                       allWidth += textwidth;
                   }
                       // Overwritten for each chip added, so it ends true only when the last room
                       // lands on row three or later, which happens only in expanded mode; this
                       // puts the collapse arrow after the full list.
                       showMore = (i == allRooms.size() - 1) && (lineSize > 2);
                   chipGroup.addView(itemTv);
               }
           }
            // Skipped when the collapsed branch has already attached the arrow.
            if(arrowLayout.getParent()==null && showMore) {
                chipGroup.addView(arrowLayout,arrowLp);
            }

        }else{
            chipGroup.setVisibility(GONE);
            arrowLayout.setVisibility(GONE);
            mSelectRoom.currentSelectRoom(null, null);
        }
        }

    }

    /**
     * 当前选择的。
     */
    private TextView selectView;
    /**
     * Uses the current family.
     */
    public void init(String floorId, int type) {
        init(floorId,type,null);
    }
    /**
     * Resolves user and family, creates a new selection helper and loads rooms by type: TAG_SCENE
     * and TAG_SCENE_LIGHT pick their own loaders, and any other value, the constructors' 0
     * included, loads rooms filtered by floorId for this family. It does not rebuild the chips.
     */
    public void init(String floorId, int type,String familyId) {
        MyLogger.commLog().d("init()-Start to init room");
        userId = UserAccountPreferences.getCurrentUserId(myContext);
        // An empty or null familyId falls back to the app's current family.
        if (!TextUtils.isEmpty(familyId)){
            this.familyId =familyId;
        }else {
            this.familyId = FamilyHelper.getCurrentFamilyId();
        }
        initSelectRoom(myContext, this.familyId);

        if (type == ViewConstants.TAG_SCENE) {
            mSelectRoom.initShowFloorAndRoomData(null, noAuthorityRoomList);
        } else if (type == ViewConstants.TAG_SCENE_LIGHT) {
            mSelectRoom.initShowLightSceneFloorAndRoomData("", noAuthorityRoomList);
        } else {
            mSelectRoom.initShowHasDeviceFloorAndRoomData(floorId, noAuthorityRoomList, true,this.familyId);
        }

        // Read after loading so both reflect the data just fetched.
        isOnlyOneFloor = mSelectRoom.isOnlyOneFloor();
        allRooms = mSelectRoom.getAllRooms();
        MyLogger.commLog().d("init()-Finish to init room");
    }

    /**
     * Ignores taps ClickUtil reports as too fast. The arrow toggles isShowAll and rebuilds; on a
     * room chip, tapping the selected one clears the helper's selection and tapping another moves
     * the highlight and the selection to it.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()){
            MyLogger.hlog().v("不处理快速点击");
            return;
        }
        if (v.getId() == R.id.arrow_iv){
            isShowAll = !isShowAll;
            setArrowIv();
            updateView();
        }else{
            String selectedRoomId = mSelectRoom.getSelectedRoomId();
            Room room = (Room) v.getTag();
            TextView textView = (TextView) v;
            if (StringUtil2.isEqual(selectedRoomId, room.getRoomId())) {
                // 取消选择
                textView.setTextColor(myContext.getResources().getColor(R.color.rule_black));
                mSelectRoom.currentSelectRoom(null, null);
            } else {
                if (selectView != null) {
                    selectView.setTextColor(myContext.getResources().getColor(R.color.rule_black));
                }
                // 选择当前项
                mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());
                textView.setTextColor(ThemeDrawables.getInstance().getFontColorInt());
                selectView = textView;
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Applies equal start and end margins given in dp; the cast requires root_layout to carry
     * LinearLayout.LayoutParams.
     */
    public void setRootLayoutMargin(int margin){
        LinearLayout.LayoutParams layoutParams = (LayoutParams) root_layout.getLayoutParams();
        layoutParams.setMarginStart(DisplayUtil.dipToPx(getContext(),margin));
        layoutParams.setMarginEnd(DisplayUtil.dipToPx(getContext(),margin));
        root_layout.setLayoutParams(layoutParams);
    }



}
