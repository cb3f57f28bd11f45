/*
 * Lets the user choose, room by room, which of a family's devices an authority setting covers, in
 * one of two modes set by the intent's select type. With type 2 it seeds checked states from
 * existing authority entries and, on save, sends only the entries whose state changed through a
 * modify request. With any other type it starts from a passed-in device list marked unchecked. It
 * then returns that list updated to hold the loaded devices left unchecked. Devices load on a pool
 * thread, and ActivityHandler carries the result back to the main thread to refresh the list
 * adapter. Picking a room in the header view starts a new load.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.family.ModifyAuthorityUserRequest;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import executor2.ThreadPoolManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceAuthoritySettingActivity extends BaseActivity implements
        BindDeviceAdapter.DeviceActionListener {
    /**
     * Message code telling the handler that a background load has replaced deviceList and the
     * adapter should be redrawn.
     */
    private static final int MSG_LOAD_DONE = 1;
    public static final int REQUEST_CODE = 101;
    private NavigationBar navigationBar;
    private Button saveButton;
    private ListView devicesListView;
    private LinearLayout emptyView;
    private List<Device> deviceList;
    private DeviceDao2 familyDao;
    private BindDeviceAdapter deviceAdapter;
    private String familyId;
    private RelativeLayout showListLayout;
    private RoomListView roomListView;
    /**
     * Handed to the adapter as its grouping map on every create and refresh; LinkedHashMap keeps
     * insertion order.
     */
    private LinkedHashMap<String, List<Device>> deviceMap = new LinkedHashMap<>();
    /**
     * Devices currently checked, in the order they were checked or auto-added; membership is
     * matched by device id, not by object.
     */
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    /**
     * Mode switch: 2 edits existing authority and saves through a request, any other value returns
     * a device list as the activity result.
     */
    private int selectType = 0;
    /**
     * Checked state keyed by device id, or by group id for type 6 entries in edit mode; a device
     * with no key counts as checked when a load auto-selects.
     */
    private HashMap<String, Boolean> selectedStates = new HashMap<>();
    /**
     * In list mode, starts as the devices passed in and becomes the list returned by saveResult.
     */
    private ArrayList<Device> resultDevices = new ArrayList<>();
    //目前已有的用户权限,用于编辑
    private ArrayList<AuthorityDevice> authorityDevices;

    /**
     * Room ids from the intent that limit the full-family load in loadDevices.
     */
    private ArrayList<String> roomIds;
    private String userId;

    private List<Integer> authorityTypes;
    private Floor selectedFloor;
    /**
     * Room picked in the header, or "allRoom" when no floor is given; the per-room load reads this
     * field, not its argument.
     */
    private String roomId;
    /**
     * Snapshot of the last full-family load, which saveResult compares against selectedDevices.
     */
    private List<Device> allDevices;
    private ModifyAuthorityUserRequest modifyUserModel;
    /**
     * Built on the main thread with the activity, so runnables and messages sent from the pool
     * thread run on the main thread.
     */
    private ActivityHandler handler = new ActivityHandler(new WeakReference<DeviceAuthoritySettingActivity>(this));

    @Override
    public boolean isSelectable(View view, Device device) {
        return true;
    }

    @Override
    public void onMainDeviceClick(View view, Device device) {
        MyLogger.wlog().i("点击主设备:" + device.getDeviceName());
        onDeviceChecked(view, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        MyLogger.wlog().i("点击子设备：" + device.getDeviceName());
        onDeviceChecked(view, device, R.id.cbSubDevice);
    }

    /**
     * Clicks the row's checkbox, then toggles by id. If a device with the same id is already
     * selected, it is removed and recorded false; otherwise it is appended and recorded true.
     * Example: with selectedDevices [A, B] and device B, pos becomes 1, B is removed and its state
     * becomes false. The adapter is then refreshed without reset under the "allRoom" key.
     */
    private void onDeviceChecked(View view, Device device, int id) {
        CheckBox cbStatus = (CheckBox) view.findViewById(id);
        cbStatus.performClick();
        int count = selectedDevices.size();
        int pos = -1;
        String deviceId = device.getDeviceId();
        for (int i = 0; i < count; i++) {
            if (deviceId.equals(selectedDevices.get(i).getDeviceId())) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            selectedDevices.remove(pos);
            selectedStates.put(device.getDeviceId(), false);
        } else {
            selectedStates.put(device.getDeviceId(), true);
            selectedDevices.add(device);
        }
        deviceAdapter.refreshData(false, deviceList,selectedDevices, null, "allRoom", deviceMap);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_authority_setting_activity);
        // Defaults to 0 when absent, which takes the list-returning path.
        selectType = getIntent().getIntExtra("room_authroity_select_type_type", 0);
        if (selectType == 2) {
            // Edit mode: the extra holds AuthorityDevice entries, and isAuthorized == 1 seeds the
            // checked state.
            Serializable sResultDevices = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (sResultDevices != null) {
                authorityDevices = (ArrayList<AuthorityDevice>) sResultDevices;
                if (authorityDevices != null && authorityDevices.size() > 0) {


                    for (AuthorityDevice dev : authorityDevices) {

                        if (dev != null) {

                            // Type 1 entries are keyed by device id and type 6 by group id;
                            // entries of other authority types get no recorded state.
                            if (dev.getAuthorityType() == 1) {
                                selectedStates.put(dev.deviceId, dev.isAuthorized == 1 ? true : false);
                            } else if (dev.getAuthorityType() == 6) {
                                selectedStates.put(dev.groupId, dev.isAuthorized == 1 ? true : false);
                            }

                        }
                    }
                }
            }
        } else {
            // List mode: each passed-in device is recorded unchecked, so addSelectedDevices will
            // not auto-check it.
            Serializable sResultDevices = getIntent().getSerializableExtra("family_authroity_device_list_key");
            if (sResultDevices != null) {
                resultDevices = (ArrayList<Device>) sResultDevices;
                if (resultDevices != null && resultDevices.size() > 0) {
                    for (Device device : resultDevices) {
                        if (device != null) {
                            selectedStates.put(device.getDeviceId(), false);
                        }
                    }
                }
            }
        }

        Serializable sRoomIds = getIntent().getSerializableExtra("family_authroity_room_list_key");
        if (sRoomIds != null) {
            roomIds = (ArrayList<String>) sRoomIds;

        }
        userId = getIntent().getStringExtra("userId");

        familyId = getIntent().getStringExtra("family_id_key");
        // With no family id nothing can be loaded, so the activity closes.
        if (StringUtil2.isEmpty(familyId)) {
            finish();
            return;
        }
        // Supported device types, joined with commas as the type filter for each load.
        authorityTypes = DeviceTypeUtil.getSupportedTypes();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding save request and clears queued load messages and posted
        // runnables from the handler.
        if (modifyUserModel != null) {
            modifyUserModel.cancelRequest();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so views are rebound and devices reloaded each time the activity
        // returns to the foreground.
        init();
    }


    private void init() {
        familyDao = DeviceDao2.getInstance();
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        devicesListView = (ListView) findViewById(R.id.devices_lv);
        showListLayout = (RelativeLayout) findViewById(R.id.show_list_layout);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        TextView deviceCount = (TextView) findViewById(R.id.device_count);
        deviceCount.setVisibility(View.GONE);
        saveButton = (Button) findViewById(R.id.save_btn);
        // Label and click action follow the mode: save sends changed authority, confirm returns
        // the device list.
        if (selectType == 2) {
            saveButton.setText(mContext.getResources().getString(R.string.save));
        } else {
            saveButton.setText(mContext.getResources().getString(R.string.confirm));
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType == 2) {
                    saveAuthority();
                } else {
                    saveResult();
                }
            }
        });

        initRoomListView();
        // Since init runs on each resume, the header count check keeps the room header from being
        // added twice.
        if (devicesListView.getHeaderViewsCount() <= 0) {
            devicesListView.addHeaderView(roomListView);
        }
        refreshAdapter();
        // A null argument loads every room of the family.
        loadDevices(null);
    }

    /**
     * Shows the list when deviceList has entries and the empty view otherwise. The adapter is
     * built once and afterwards refreshed in place with the current roomId.
     */
    private void refreshAdapter() {
            if (null != deviceList && deviceList.size() > 0) {
                showListLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (deviceAdapter == null) {
                    deviceAdapter = new BindDeviceAdapter(DeviceAuthoritySettingActivity.this, deviceList, selectedDevices, null, "allRoom", deviceMap, DeviceAuthoritySettingActivity.this,2,familyId);
                    deviceAdapter.setEditMode(false);
                    deviceAdapter.needOtherOperate = true;
                    devicesListView.setAdapter(deviceAdapter);
                } else {
                    deviceAdapter.refreshData(true,deviceList,selectedDevices, null, roomId, deviceMap);
                }

            } else {
                emptyView.setVisibility(View.VISIBLE);
                showListLayout.setVisibility(View.GONE);
            }
    }

    /**
     * Loads on a pool thread. An empty floorId loads every room of the family, limited by roomIds;
     * any other value loads by the roomId field. Both paths drop grouped devices and the excluded
     * type codes, replace deviceList and send MSG_LOAD_DONE.
     */
    private void loadDevices(final String floorId) {
        navigationBar.showLoadProgressBar();
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<Device> devicesData = null;
                if (StringUtil2.isEmpty(floorId)) {
                    List<String> roomsOfFamily = RoomDao.getInstance().getRoomIds(familyId);

                    devicesData = FloorRoomUtil.getDevicesByRoomList(familyId, roomsOfFamily, TextUtils.join(",", authorityTypes), roomIds, null, false, true, true, true, true);
                    //去除智能组内的设备

                    for (int i = devicesData.size() - 1; i >= 0; i--) {
                        // Walking backward lets remove(i) drop entries without shifting the
                        // indices still to be visited.
                        Device d = devicesData.get(i);
                        if (GroupMemberDao.getInstance().isDeviceGrouped(d.getDeviceId())) {
                            devicesData.remove(i);
                            continue;
                        }
                        if (d.getDeviceType() == 513 && d.getSubDeviceType() == 416) {
                            //该类型设备不能设置权限
                            devicesData.remove(i);
                            continue;
                        }
                        if (d.getDeviceType() == 151) {
                            //该类型设备不能设置权限
                            devicesData.remove(i);
                            continue;
                        }
                    }
                    deviceList = devicesData;
                    // allDevices is rebuilt only on full-family loads, so saveResult compares
                    // against every room's devices, not just one room.
                    allDevices = new ArrayList<Device>();
                    if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                        allDevices.addAll(deviceList);
                    }
                    // Appends, on the main thread, every loaded device whose state is true or
                    // unrecorded.
                    final List<Device> loadedDevices = deviceList;
                    // Posted before MSG_LOAD_DONE is sent on the same queue, so auto-selection
                    // finishes before refreshAdapter draws the list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addSelectedDevices(loadedDevices);
                        }
                    });
                } else {
                    // Reads the roomId field rather than the argument, and leaves allDevices and
                    // the selection untouched.
                    devicesData = FloorRoomUtil.getRoomDevices(familyId, roomId, TextUtils.join(",", authorityTypes), null, false, true, true, true, true, false);
                    //去除智能组内的设备

                    for (int i = devicesData.size() - 1; i >= 0; i--) {
                        Device d = devicesData.get(i);
                        if (GroupMemberDao.getInstance().isDeviceGrouped(d.getDeviceId())) {
                            devicesData.remove(i);
                            continue;
                        }
                        if (d.getDeviceType() == 513 && d.getSubDeviceType() == 416) {
                            //该类型设备不能设置权限
                            devicesData.remove(i);
                            continue;
                        }
                        if (d.getDeviceType() == 151) {
                            //该类型设备不能设置权限
                            devicesData.remove(i);
                            continue;
                        }
                    }
                    deviceList = devicesData;
                }
                Message message = handler.obtainMessage(MSG_LOAD_DONE);
                // Drops any MSG_LOAD_DONE still queued from an earlier load, so only one refresh
                // follows this one.
                handler.removeMessages(MSG_LOAD_DONE);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Loads on the calling thread by the roomId field. Grouped devices are removed except under
     * "allRoom", and an empty roomId leaves deviceList null, which shows the empty view. The
     * adapter is then built or refreshed as in refreshAdapter.
     */
    private void loadDevicesByRoom() {
        List<Device> devicesData = null;

        if (!StringUtil2.isEmpty(roomId)) {
            devicesData = FloorRoomUtil.getRoomDevices(familyId, roomId, TextUtils.join(",", authorityTypes), null, false, true, true, true, true, false);
            //去除智能组内的设备
            if (!"allRoom".equals(roomId)) {
                for (int i = devicesData.size() - 1; i >= 0; i--) {
                    Device d = devicesData.get(i);
                    if (GroupMemberDao.getInstance().isDeviceGrouped(d.getDeviceId())) {
                        devicesData.remove(i);
                    }
                }
            }
        }

        deviceList = devicesData;
        if (deviceList != null && deviceList.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (deviceAdapter == null) {
                deviceAdapter = new BindDeviceAdapter(DeviceAuthoritySettingActivity.this, deviceList, selectedDevices, null, "allRoom", deviceMap, DeviceAuthoritySettingActivity.this,2,familyId);
                deviceAdapter.setEditMode(false);
                deviceAdapter.needOtherOperate = true;
                devicesListView.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.refreshData(true, deviceList, selectedDevices, null, roomId, deviceMap);
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }
    }


    private void initRoomListView() {
        // Header listing floors and rooms; its room selection drives reloads.
        roomListView = new RoomListView(this, false, false, true, true, null, true, familyId) {
            @Override
            protected void onRoomSelected(Floor floor, Room currentRoom) {
                super.onRoomSelected(floor, currentRoom);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + currentRoom);

                String articleId = familyId;

                // True only when the family has exactly one floor.
                boolean isSingle = false;
                List<Floor> floorList = FloorDao.getInstance().findWithSequence(articleId);
                if (floorList != null && floorList.size() == 1) {
                    isSingle = true;
                }

                // A null floor means all devices; a floor with a null room leaves roomId as it
                // was.
                if (floor != null) {
                    DeviceAuthoritySettingActivity.this.selectedFloor = floor;
                    if (currentRoom != null) {
                        // Both branches store the picked room's id; they differ only in the title
                        // text they build.
                        if ("allRoom".equals(currentRoom.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                            String currentRoomTitle = "";

                            int roomCount = RoomDao.getInstance().getRoomCount(articleId);
                            if (roomCount > 1) {
                                currentRoomTitle = FloorRoomUtil.getRoomNameOrDefault(articleId, currentRoom.getRoomId(), currentRoom.getRoomName());
                            } else {
                                currentRoomTitle = getString(R.string.all_room);
                            }
                            DeviceAuthoritySettingActivity.this.roomId = currentRoom.getRoomId();

                        } else {
                            String currentRoomTitle;

                            if (isSingle) {
                                currentRoomTitle = FloorRoomUtil.getRoomNameOrDefault(articleId, currentRoom.getRoomId(), currentRoom.getRoomName());
                            } else {
                                String floorTitle = floor.getFloorName();
                                currentRoomTitle = FloorRoomUtil.getRoomNameOrDefault(articleId, currentRoom.getRoomId(), currentRoom.getRoomName());
                            }
                            DeviceAuthoritySettingActivity.this.roomId = currentRoom.getRoomId();
                        }


                    }
                } else {
                    //所有设备
                    String currentRoomTitle = getString(R.string.all_room);

                    DeviceAuthoritySettingActivity.this.roomId = "allRoom";
                }
                // A non-empty roomId takes the per-room branch of loadDevices; a roomId still null
                // reloads the whole family.
                DeviceAuthoritySettingActivity.this.loadDevices(DeviceAuthoritySettingActivity.this.roomId);
            }
        };
    }


    /**
     * A device not already selected is added when its recorded state is true or when it has no
     * recorded state at all.
     */
    public void addSelectedDevices(List<Device> devices) {
        // Example: with states {A: false} and devices [A, B, C] where C is already selected, only
        // B is appended.
        if (null != devices && devices.size() > 0) {
            for (Device device : devices) {
                if (null != device && !isAlreadySelected(device.getDeviceId())) {
                    if (selectedStates.containsKey(device.getDeviceId())) {
                        if (selectedStates.get(device.getDeviceId())) {
                            selectedDevices.add(device);
                        }
                    } else {
                        selectedDevices.add(device);
                    }
                }
            }
        }
    }

    /**
     * Linear scan by id; a null deviceId never matches.
     */
    private boolean isAlreadySelected(String deviceId) {
        for (Device d : selectedDevices) {
            if (d != null && deviceId != null && deviceId.equals(d.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one AuthorityItem per earlier entry whose checked state differs from its original
     * isAuthorized. Example: an entry with isAuthorized 1 and state false yields an item with
     * enabled false. Unchanged or unrecorded entries are skipped, so nothing changed gives an
     * empty list. Each item carries the device id as name, the entry's objId as user id and its
     * authority type as level.
     */
    public List<AuthorityItem> buildAuthorityList() {
        List<AuthorityItem> itemList = new ArrayList<>();
        //如果没有以前的信息，则不会进行任何操作。
        if (authorityDevices != null && authorityDevices.size() > 0) {
            for (AuthorityDevice dev : authorityDevices) {
                if (dev != null) {
                    String devId = dev.deviceId;
                    if (!StringUtil2.isEmpty(devId) && selectedStates.containsKey(devId)) {
                        boolean prev = dev.isAuthorized == 1 ? true : false;
                        if (prev != selectedStates.get(devId)) {
                            AuthorityItem item = new AuthorityItem();
                            item.setName(devId);
                            item.setUserId(dev.getObjId());
                            item.setLevel(dev.authorityType);
                            item.setEnabled(selectedStates.get(devId));
                            itemList.add(item);
                        }
                    }
                }
            }
        }
        return itemList;
    }


    /**
     * Reconciles resultDevices with allDevices. Unchecked loaded devices are added and checked
     * ones removed, then the list is returned under the key it arrived with and the activity
     * finishes. Example: allDevices [A, B], selected [A] and an empty incoming list give [B].
     */
    public void saveResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (allDevices != null && allDevices.size() > 0) {
            for (Device dev : allDevices) {
                if (dev != null) {
                    boolean hasExisted = false;

                    // Matching is by device id, and the scan continues past a match.
                    for (Device sdev : selectedDevices) {
                        if (sdev != null) {
                            if (sdev.getDeviceId().equals(dev.getDeviceId())) {
                                hasExisted = true;
                            }

                        }
                    }
                    // contains and remove rely on Device.equals, so whether a device is already in
                    // the result is judged by it, not by id.
                    if (!hasExisted) {
                        if (!resultDevices.contains(dev)) {
                            resultDevices.add(dev);
                        }
                    } else {
                        if (resultDevices.contains(dev)) {
                            resultDevices.remove(dev);
                        }
                    }
                }
            }

        }
        bundle.putSerializable("family_authroity_device_list_key", resultDevices);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    public void saveAuthority() {
        // Built once and reused for later saves; onDestroy cancels it.
        if (modifyUserModel == null) {
            modifyUserModel = new ModifyAuthorityUserRequest() {
                @Override
                public void onResult(BaseEvent event) {
                    // The dialog closes on any result; only success finishes the activity, so
                    // after a failure the user stays on the page.
                    dismissDialog();
                    if (event != null) {
                        ModifyAuthroityUserEvent modiEvent =
                                (ModifyAuthroityUserEvent) event;

                        if (modiEvent.isSuccess()) {
                            finish();
                            ToastUtil.showToast(R.string.operation_success);
                        }
                    }
                }

            };
        }
        // Progress dialog stays up until onResult.
        showDialog();
        modifyUserModel.modifyAuthorityData(userId, familyId, buildAuthorityList());
    }

    /**
     * Inner handler that reaches the activity only through the weak reference and skips work once
     * it is gone.
     */
    class ActivityHandler extends Handler {
        WeakReference<DeviceAuthoritySettingActivity> activityRef;

        public ActivityHandler(WeakReference<DeviceAuthoritySettingActivity> ref) {
            this.activityRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    if (activityRef != null && activityRef.get() != null) {
                        // Stops the progress indicator started by loadDevices before the adapter
                        // is redrawn with the new deviceList.
                        activityRef.get().navigationBar.cancelLoadProgressBar(true);
                        refreshAdapter();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
