/*
 * Lets the user rename a device and choose its room, then saves both to the server in one request.
 * In onCreate the device and BLE MAC come from the launching intent, the views are bound, init
 * loads the floors and builds the callbacks and adapters, and refreshRoomGrid draws the room grid.
 * The grid holds a few rooms plus a "more" entry; that entry opens SelectFloorAndRoomActivity,
 * whose returned device redraws the grid. When the save request succeeds, the callback updates the
 * device, starts the display and permission services, stores the room choice and returns the
 * device to the caller.
 */
package com.zenlavex.homemate.device.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.ap.v2.ModifyAuthorityService;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.scenelinkage.DeviceShareAdapter;
import com.zenlavex.homemate.scenelinkage.RoomGroupAdapter;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;
import com.zenlavex.homemate.view.groupedadapter.layoutmanger.GroupedGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditeDeviceNameAndRoomActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the logging in familyPresenter's queryUsersByFamily override.
     */
    private final String logTag = EditeDeviceNameAndRoomActivity.class.getSimpleName();
    @BindView(R.id.navigationbar)
    NavigationBar navigationBar;
    @BindView(R.id.et_device_name)
    EditTextWithCompound deviceNameEditText;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.save)
    AppCompatTextView save;

    /**
     * Built in init; save() sends the request through it, and its onModifyDeviceResult override
     * handles the reply.
     */
    private ModifyDeviceTask modifyNameCallback;
    private Device device;
    /**
     * Read from the edit text in save() and written to the device only when the reply result is 0.
     */
    private String newName;
    private RoomGroupAdapter roomAdapter;
    /**
     * Overwritten in onCreate by the intent extra, which is null when the extra is missing; it is
     * passed back unchanged as "dev_ble_mac".
     */
    private String bleMac = "";

    /**
     * The one synthetic group built by refreshRoomGrid; roomAdapter shows it and roomClickListener
     * indexes into it by group and child position.
     */
    private List<FloorItemModel> floorItems = new ArrayList<>();
    /**
     * Null until init loads it, so refreshRoomGrid and buildRoomList must run after init.
     */
    private List<FloorItemModel> floors;
    /**
     * Set only by onClick; the success callback closes the screen only when it is true.
     */
    private boolean saveClicked;

    /**
     * Flattens the floors into at most 8 rooms. If the device's own room is not among them, it is
     * put first. The list always ends with a "more" entry. With more than one floor, each room
     * name gets its floor name prefixed on a copy, leaving the Room objects held in floors as they are.
     */
    private ArrayList<Room> buildRoomList() {
        ArrayList<Room> allRooms = new ArrayList<>();
        for (FloorItemModel floorItem : floors) {
            List<Room> rooms = floorItem.getRooms();
            // Floors whose room list is null or empty add nothing.
            boolean hasRooms = rooms != null && rooms.size() > 0;
            if (!hasRooms) {
                continue;
            }
            for (Room room : rooms) {
                // This break leaves only the inner loop, so each later floor's loop stops at its
                // first room once 8 rooms are collected.
                if (allRooms.size() == 8) {
                    break;
                }
                // With floors "1F" and "2F", room "Kitchen" on 1F is shown as "1F Kitchen"; with a
                // single floor names stay as they are.
                if (floors.size() > 1) {
                    Room named = new Room();
                    named.setRoomId(room.getRoomId());
                    named.setRoomName(floorItem.floor.getFloorName() + " " + room.getRoomName());
                    room = named;
                }
                allRooms.add(room);
            }
        }
        ArrayList<Room> shows = new ArrayList<>();
        boolean contain = false;
        // Copies the collected rooms in order while checking whether any of them is the device's
        // current room.
        for (int i = 0; i < allRooms.size(); i++) {
            if (StringUtil2.isEqual(allRooms.get(i).getRoomId(), device.getRoomId())) {
                contain = true;
            }
            shows.add(allRooms.get(i));
        }
        // 设备当前房间不在列表中时放到首位
        if (!contain && StringUtil2.isNotEmpty(device.getRoomId())) {
            // The room loaded here keeps its plain name with no floor prefix, since only the rooms
            // in the loop above are renamed.
            Room currentRoom = RoomDao.getInstance().getRoom(device.getRoomId());
            if (currentRoom != null) {
                shows.add(0, currentRoom);
            }
        }
        // 最后一项作为“更多”入口
        if (shows.size() >= 9) {
            // With 9 entries (8 rooms plus the inserted device room), the last real room is
            // replaced in the list by a new "more" entry, so the list never exceeds 9. With fewer
            // entries a new "more" room is appended, e.g. 5 rooms give 6 entries.
            Room more = new Room();
            more.setRoomId(getString(R.string.more));
            more.setRoomName(getString(R.string.more));
            shows.set(shows.size() - 1, more);
            return shows;
        }
        // For example, 8 rooms that include the device's room give 9 entries with "more" appended,
        // and 7 rooms plus the inserted device room also give 9.
        Room moreRoom = new Room();
        moreRoom.setRoomId(getString(R.string.more));
        moreRoom.setRoomName(getString(R.string.more));
        shows.add(moreRoom);
        return shows;
    }

    private DeviceShareAdapter shareAdapter;
    @BindView(R.id.rvShares)
    RecyclerView rvShares;
    @BindView(R.id.tvShares)
    AppCompatTextView tvShares;
    private QueryFamilyUsersRequest familyPresenter;
    private List<FamilyMember> familyMembers = new ArrayList<>();// 除当前用户外的家庭成员
    private List<FamilyMember> selectedMembers = new ArrayList<>();

    /**
     * The result arrives asynchronously in familyPresenter.onUsersLoaded, which refills
     * familyMembers and the share list.
     */
    private void queryFamilyMembers() {
        // Falls back to the current family when no family id is set yet.
        if (familyId == null) {
            familyId = FamilyHelper.getCurrentFamilyId();
        }
        familyPresenter.queryUsersByFamily(UserAccountPreferences.getCurrentUserId(mAppContext), familyId);
    }

    /**
     * The positions refer to floorItems, which refreshRoomGrid fills with one group, so
     * groupPosition is 0 for every room in the grid.
     */
    private GroupedRecyclerViewAdapter.OnChildClickListener roomClickListener = new GroupedRecyclerViewAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
            Room room = floorItems.get(groupPosition).getRooms().get(childPosition);
            if (StringUtil2.isEqual(room.getRoomId(), device.getDeviceId())) {
                return;
            }
            // “更多”项进入完整的楼层房间选择页
            if (StringUtil2.isEqual(room.getRoomId(), getString(R.string.more))
                    && StringUtil2.isEqual(room.getRoomName(), getString(R.string.more))) {
                Intent intent = new Intent(EditeDeviceNameAndRoomActivity.this, SelectFloorAndRoomActivity.class);
                intent.putExtra("device", device);
                startActivityForResult(intent, 2);
            } else {
                // Only the local device object and the highlight change here; the room reaches the
                // server when save() sends device.getRoomId().
                device.setRoomId(room.getRoomId());
                roomAdapter.setSelectedRoomId(room.getRoomId());
            }


        }
    };


    /**
     * 刷新房间列表
     */
    private void refreshRoomGrid() {
        if (floors == null || floors.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        ArrayList<Room> roomList = buildRoomList();
        if (roomList == null || roomList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        floorItems.clear();
        // Every room shown goes into one group headed by the "select room" string, so the grid has
        // a single header whatever the number of floors.
        FloorItemModel floorItem = new FloorItemModel();
        Floor floor = new Floor();
        floor.setFloorName(getString(R.string.select_room));
        floorItem.floor = floor;
        floorItem.setRooms(roomList);
        floorItems.add(floorItem);
        // The adapter and the 3-column layout manager are created once; later calls pass the new
        // list, the device's current room and the multi-floor flag to updateRooms.
        if (roomAdapter == null) {
            roomAdapter = new RoomGroupAdapter(EditeDeviceNameAndRoomActivity.this, floorItems, this, device.getRoomId(), floors.size() > 1);
            roomAdapter.setOnChildClickListener(roomClickListener);
            recyclerView.setAdapter(roomAdapter);
            GroupedGridLayoutManager manager = new GroupedGridLayoutManager(this, 3, roomAdapter);
            recyclerView.setLayoutManager(manager);
        } else {
            roomAdapter.updateRooms(floorItems, device.getRoomId(), floors.size() > 1);
        }
    }


    private void init() {
        modifyNameCallback = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long requestId, int result) {
                MyLogger.commLog().d("result:" + result);
                EditeDeviceNameAndRoomActivity.this.dismissDialog();
                // 0 is the only success value; any other value shows an error toast and leaves the
                // screen open.
                if (result == 0) {
                    device.setDeviceName(newName);
                    Intent intent = new Intent(EditeDeviceNameAndRoomActivity.this, AutoDisplayToMixPadService.class);
                    // Device type 114 gets display type 4 and every other type gets 1.
                    int displayType = device.getDeviceType() == 114 ? 4 : 1;
                    AutoDisplayAction autoDisplayAction = new AutoDisplayAction(displayType,
                            1, device.getDeviceId(), device.getRoomId());
                    intent.putExtra("auto_display_action", autoDisplayAction);
                    ServiceLauncher.startServiceSafely(EditeDeviceNameAndRoomActivity.this, intent);
                    // Stores the device's room for this user and family.
                    RoomPrefs.saveRoom(EditeDeviceNameAndRoomActivity.this, EditeDeviceNameAndRoomActivity.this.userId,
                            EditeDeviceNameAndRoomActivity.this.familyId, device.getRoomId());
                    ViewEvent.postViewEvent("floor");

                    // The permission service starts only if at least one family member was ticked
                    // in the share list.
                    if (CollectionUtils.isNotEmptyCollection(selectedMembers)) {
                        Intent intent1 = new Intent(EditeDeviceNameAndRoomActivity.this, ModifyAuthorityService.class);
                        intent1.putExtra("family_member_list", (Serializable) selectedMembers);
                        intent1.putExtra("device", device);
                        ServiceLauncher.startServiceSafely(EditeDeviceNameAndRoomActivity.this, intent1);
                    }
                    // The result carries the updated device, the result code and the BLE MAC from
                    // the launching intent.
                    if (saveClicked) {
                        Intent data = new Intent();
                        data.putExtra("device", device);
                        data.putExtra("modify_name_result", result);
                        data.putExtra("dev_ble_mac", bleMac);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
        // Each override calls super and logs; onUsersLoaded also rebuilds the share list.
        familyPresenter = new QueryFamilyUsersRequest() {

            @Override
            public void queryUsersByFamily(String userId, String familyId) {
                super.queryUsersByFamily(userId, familyId);
                Log.i(logTag, "queryFamilyUsers: ");
            }

            @Override
            protected void onAsyncException(String uid, long requestId, int result) {
                super.onAsyncException(uid, requestId, result);
                MyLogger.ylog().i("onAsyncException: " + result);
            }

            @Override
            public void onUsersLoaded(List<FamilyMember> familyMemberList, int result) {
                super.onUsersLoaded(familyMemberList, result);
                MyLogger.ylog().i("onQueryFamilyUserResult: " + familyMemberList);
                // Walks the list from the end, so removing the current user at index i never
                // shifts entries that are still unvisited. Names are inserted at the front to keep
                // the original order. For [A, me, B], B is handled first, then "me" is removed,
                // then A, giving names [A, B] and familyMembers [A, B]. Positions in familyMembers
                // and shareAdapter.items therefore match, and the share adapter's overrides and
                // click handler depend on that.
                familyMembers.clear();
                List<String> memberName = new ArrayList<>();
                shareAdapter.items.clear();
                if (familyMemberList != null && familyMemberList.size() > 0) {
                    for (int i = familyMemberList.size() - 1; i >= 0; i--) {
                        FamilyMember familyMember = familyMemberList.get(i);
                        if (UserAccountPreferences.getCurrentUserId(EditeDeviceNameAndRoomActivity.this.mAppContext)
                                .equals(familyMember.getUserId())) {
                            familyMemberList.remove(i);
                        } else {
                            memberName.add(0, FamilyMember.getHomeMateFamilyMemberName(familyMember));
                        }
                    }
                    familyMembers.addAll(familyMemberList);
                }
                MyLogger.ylog().i("onQueryFamilyUserResult filter -> " + memberName);
                shareAdapter.items.addAll(memberName);
                shareAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryFinished(BaseEvent event) {
                super.onQueryFinished(event);
                MyLogger.ylog().i("onQueryFamilysResult: " + event);
            }
        };
        // Only the title depends on the device type; both branches hide the share label and list.
        if (device.getDeviceType() == 114 ||
                ProductManager.getInstance().isType518Sub1040(device)) {
            if (ProductManager.getInstance().isType114V2(device)) {
                navigationBar.setCenterTitleText(String.format(getString(R.string.edite_mixpad_d), getString(R.string.mixpad_d)));
            } else {
                navigationBar.setCenterTitleText(String.format(getString(R.string.edite_mixpad_d), getString(R.string.mix_dimmer)));
            }
            tvShares.setVisibility(View.GONE);
            rvShares.setVisibility(View.GONE);

        } else {
            navigationBar.setCenterTitleText(getString(R.string.edite_light));
            tvShares.setVisibility(View.GONE);
            rvShares.setVisibility(View.GONE);
        }
        deviceNameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.white_corner_bg));
        deviceNameEditText.setText("" + device.getDeviceName());
        // The name is capped at 32 characters and the cursor starts after the existing name.
        deviceNameEditText.setMaxLength(32);
        deviceNameEditText.setSelection(deviceNameEditText.length());
        save.setOnClickListener(this);
        // Floors are loaded for the activity's familyId, so the grid is drawn for that family.
        floors = RoomManagerDao.getInstance().getFloorRoomsNonEmpty(familyId, true);
        // Puts 7 dp of space on every side of each room cell.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DensityUtil2.dpToPx(7);
                outRect.bottom = DensityUtil2.dpToPx(7);
                outRect.left = DensityUtil2.dpToPx(7);
                outRect.right = DensityUtil2.dpToPx(7);
            }
        });

        // Both overrides index familyMembers by adapter position. Members with user type 0 are
        // shown disabled and always selected; any other member is selected only when their user id
        // is in the adapter's selectedItems.
        shareAdapter = new DeviceShareAdapter() {

            @Override
            public boolean isItemEnabled(int position) {
                FamilyMember familyMember = familyMembers.get(position);
                return familyMember.getUserType() != 0;
            }

            @Override
            public boolean isItemSelected(int position) {
                FamilyMember familyMember = familyMembers.get(position);
                return familyMember.getUserType() == 0 || selectedItems.contains(familyMember.getUserId());
            }

        };
        rvShares.setAdapter(shareAdapter);
        rvShares.addItemDecoration(new DividerGridItemDecoration(0,
                DensityUtil2.dpToPx(10),
                ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        shareAdapter.setListener(new DeviceShareAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(DeviceShareAdapter adapter, Boolean invite, Boolean selected, int position) {
                // Invite opens FamilyInviteActivity with request code 1, and onActivityResult
                // reloads the members when it returns.
                if (invite) {
                    Family currentFamily = FamilyDao.getInstance().getByFamilyId(EditeDeviceNameAndRoomActivity.this.familyId);
                    Intent inviteIntent = new Intent(EditeDeviceNameAndRoomActivity.this, FamilyInviteActivity.class);
                    inviteIntent.putExtra("family_id_key", FamilyHelper.getCurrentFamilyId());
                    inviteIntent.putExtra("family_creator_id_key", currentFamily.getCreator());
                    startActivityForResult(inviteIntent, 1);
                } else {
                    FamilyMember familyMember = familyMembers.get(position);
                    MyLogger.ylog().i("onClickItem: " + familyMember);
                    // selected is the item's state before the click, so the click toggles it. The
                    // adapter's id set and selectedMembers change together, and the success
                    // callback passes selectedMembers to ModifyAuthorityService.
                    if (selected) {
                        shareAdapter.removeSelected(familyMember.getUserId());
                        if (selectedMembers.contains(familyMember)) {
                            selectedMembers.remove(familyMember);
                        }
                    } else {
                        shareAdapter.addSelected(familyMember.getUserId());
                        if (!selectedMembers.contains(familyMember)) {
                            selectedMembers.add(familyMember);
                        }
                    }
                    MyLogger.ylog().i("onClickItem: " + selectedMembers);
                }
            }
        });

    }

    /**
     * For code 2 the returned device is used only when "modify_name_result" is 0; a missing extra
     * reads as -1 and is ignored. Code 1 reloads the members whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.hzqLog().d("modify dev name callback, requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (requestCode == 2 && data != null) {
            int result = data.getIntExtra("modify_name_result", -1);
            if (result == 0) {
                Device temp = (Device) data.getSerializableExtra("device");
                if (temp != null) {
                    device = temp;
                    refreshRoomGrid();
                }
            }
        } else if (requestCode == 1) {
            queryFamilyMembers();
        }
    }

    /**
     * The save view is the only view that registers this listener, so every click here is a save
     * that should close the screen once it succeeds.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        saveClicked = true;
        save(v);
    }

    /**
     * The views are bound and the device is read from the intent before init, because init reads
     * the device's type and name and fills the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_device_name_and_room);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        bleMac = getIntent().getStringExtra("dev_ble_mac");
        init();
        refreshRoomGrid();
    }

    /**
     * Returns early without a dialog when there is no network or the name is empty. Otherwise it
     * sends the new name, the device type, the currently selected room and the IR device id, using
     * "0" when that id is null. The progress dialog is dismissed in the modify callback. Nothing
     * is sent when device is null.
     */
    public void save(View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showMessage(getString(R.string.net_not_connect));
            return;
        }
        newName = deviceNameEditText.getText().toString();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showMessage(getString(R.string.device_setting_name_empty));
            return;
        }
        if (device != null) {
            showDialogNow();
            modifyNameCallback.modifyDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(this),
                    newName, device.getDeviceType(), device.getRoomId(),
                    device.getIrDeviceId() == null ? "0" : device.getIrDeviceId(), device.getDeviceId(), null);
        }
    }

}
