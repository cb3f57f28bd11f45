/*
 * Shows the sub-devices bound to the hub passed in the "device" extra, with a drop-down filter by
 * floor and by room. onCreate reads the hub and builds the filter tabs and content view in init.
 * It then loads the devices of every room in the family on a pool thread and hands the result to a
 * main-thread handler as MSG_DEVICE_LOADED. Floor and room picks, "device" table refresh events
 * and NewDeviceEvent all replace or extend deviceList and push it into one shared
 * BindDeviceAdapter. The deviceListRefreshed flag makes the handler drop the background result
 * once any filtered refresh has run. Row taps open a settings page, a Flutter page or a native
 * control page, and the right bar image starts adding sub-devices through ZigBeeAddFlow.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.hub.BindDeviceAdapter;
import com.zenlavex.homemate.device.hub.ZigBeeAddFlow;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.user.family.authority.device.DeviceNameAdapter;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示网关绑定的子设备列表界面
 */
public class HubBindDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The "what" code of the message carrying the background device list; only handleMessage reads
     * it.
     */
    private static final int MSG_DEVICE_LOADED = 0x1;
    private NavigationBar navigationBar;//导航栏
    private DeviceFilterMenu filterMenu;//过滤器布局
    private ListView deviceListView;//设备显示列表
    private List<Device> deviceList;//设备列表集合
    private BindDeviceAdapter deviceAdapter;//设备列表适配器
    /**
     * It is set at the start of every refreshDeviceList call and never cleared, so after the first
     * floor pick, room pick or device-table refresh, every later background result is ignored.
     */
    private boolean deviceListRefreshed;//列表已在主线程按筛选刷新过
    private RelativeLayout showListLayout;//显示设备列表的布局
    private ConstraintLayout emptyLayout;//没有设备的布局
    private String fromPage;
    private TextView deviceCountText;//显示设备个数的文本

    private boolean showFloorTab = true;//是否显示楼层标签，当家庭下的楼层数为1时，不显示楼层标签。
    private ArrayList<String> tabNames = new ArrayList<>();//过滤器标签
    private List<View> tabViews = new ArrayList<>();//过滤器视图

    private List<Floor> floorList;//楼层列表集合
    private List<Room> roomList;//房间列表集合
    private String currentFamilyId;//当前家庭Id
    private DeviceNameAdapter floorAdapter;//楼层列表适配器
    private ListView roomListView;//房间列表布局
    private DeviceNameAdapter roomAdapter;//房间列表适配器
    private DeviceDao2 deviceDao;

    private Floor selectedFloor;//选中的楼层
    private Room selectedRoom;//选中的房间
    private ZigBeeAddFlow hubBindHelper;
    private Device device;//网关设备
    /**
     * The hub's uid is passed to each DeviceListManager query, so only this hub's sub-devices are
     * listed. NewDeviceEvent is matched against it too.
     */
    private String deviceUid;//网关设备的uid

    /**
     * 根据是否有楼层数，以及楼层数，初始化界面。
     */
    private void init() {
        deviceDao = DeviceDao2.getInstance();
        // With exactly one floor, the floor tab is hidden and that floor is preselected. The room
        // tab then lists only its rooms, and refreshDeviceList filters by that floor.
        floorList = FloorDao.getInstance().findWithSequence(currentFamilyId);
        if (floorList != null && floorList.size() == 1) {
            showFloorTab = false;
            selectedFloor = floorList.get(0);
        }
        // Clearing both lists keeps them holding only the tabs built by this call, in the same
        // order as their views.
        tabNames.clear();
        tabViews.clear();
        // The floor tab is index 0 only when it is shown, and the room tab is always last;
        // tabViews is filled in the same order below.
        if (showFloorTab) {
            tabNames.add(getString(R.string.family_device_authority_type_floor));
        }
        tabNames.add(getString(R.string.family_device_authority_type_room));
        filterMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        // "SubDevices" gives the sub-device title and the add button. An empty value gives the
        // ZigBee count title, and any other value leaves the title unchanged. fromPage is read
        // again in onItemClick.
        fromPage = getIntent().getStringExtra("from");
        if (StringUtil2.isNotEmpty(fromPage)) {
            if (fromPage.equals("SubDevices")) {
                navigationBar.setCenterTitleText(getResources().getString(R.string.sub_device_manager));
                navigationBar.setRightImage(R.drawable.icon_add_ble);
                navigationBar.getRightImageView().setOnClickListener(this::onRightImageClick);
            }
        } else {
            navigationBar.setCenterTitleText(getResources().getString(R.string.zigbee_device_count));
        }

        // 楼层
        ListView floorListView = new ListView(this);
        floorListView.setDividerHeight(0);
        floorAdapter = new DeviceNameAdapter(this, floorList);
        floorListView.setAdapter(floorAdapter);
        // 房间
        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // This must follow the floor preselection, because refreshRoomAdapter reads selectedFloor.
        // It also creates the roomAdapter that the room click listener and selectTab use.
        refreshRoomAdapter();

        if (showFloorTab) {
            tabViews.add(floorListView);
        }
        tabViews.add(roomListView);
        // 楼层筛选监听
        floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                floorAdapter.setSelectedPosition(position);
                if (floorList != null && floorList.size() > 0) {
                    Floor floor = floorList.get(position);
                    if (floor != null) {
                        // A floor pick drops any room choice and resets the room tab's text and
                        // highlight through selectTab(1). The refresh below then rebuilds the room
                        // list for the new floor.
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            selectTab(1);
                        }
                        selectedFloor = floor;
                        // 点击筛选
                        filterMenu.setTabText(floor.getFloorName());
                        refreshDeviceList(true);
                    }
                }
                filterMenu.closeMenu();
            }
        });
        // 房间筛选监听
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomAdapter.setSelectedPosition(position);
                if (roomList != null && roomList.size() > 0) {
                    Room room = roomList.get(position);
                    if (room != null) {
                        // selectedFloor is kept, so with a floor set refreshDeviceList takes its
                        // first branch and filters by this room's id alone.
                        selectedRoom = room;
                        // 点击筛选
                        filterMenu.setTabText(room.getRoomName());
                        refreshDeviceList(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        // The content view is inflated without a parent and handed to filterMenu, which places it
        // under the tabs. The list and layouts below are looked up in it, not in the activity.
        View contentView = getLayoutInflater().inflate(R.layout.hub_bind_devicelist_activity, null);
        deviceListView = (ListView) contentView.findViewById(R.id.devices_lv);
        deviceListView.setOnItemClickListener(this);
        showListLayout = (RelativeLayout) contentView.findViewById(R.id.show_list_layout);
        emptyLayout = (ConstraintLayout) contentView.findViewById(R.id.empty_layout);
        deviceCountText = (TextView) contentView.findViewById(R.id.device_count);
        // The count text is hidden here. Later code updates its text but never its visibility.
        deviceCountText.setVisibility(View.GONE);
        filterMenu.setDeviceFilterMenu(tabNames, tabViews, contentView);
    }

    private void addSubDevice() {
        String name;
        // A BLE hub or BLE gateway model gets the BLE sub-device label; any other model gets the
        // ZigBee label.
        if (ProductManager.getInstance().isBleHubModel(device.getModel()) || ProductManager.getInstance().isBleGatewayModel(device.getModel())) {
            name = getString(R.string.add_device_ble_sub);
        } else {
            name = getString(R.string.add_device_zigbee_sub);
        }
        // startAddDevice takes a list of hub uids; here it is a one-element list holding this
        // hub's uid.
        List<String> uids = new ArrayList<>();
        uids.add(device.getUid());
        hubBindHelper.startAddDevice(uids, device, name);
    }

    /**
     * 初始化网关配网操作类
     */
    private void initHubBindHelper() {
        hubBindHelper = new ZigBeeAddFlow(this, familyId);
    }

    private void onRightImageClick(View v) {
        addSubDevice();
    }

    /**
     * Builds the list's adapter for the hub and the current device list, and sets it on the list.
     */
    private void createDeviceAdapter() {
        // Each call builds a fresh adapter over the current deviceList with the "allRoom" filter,
        // the same filter later passed to setDevicesAndFilter.
        deviceAdapter = new BindDeviceAdapter(HubBindDeviceListActivity.this, device, deviceList, "allRoom");
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * 依据楼层或者房间数据，重新加载设备列表
     *
     * @param refreshRooms 是否需要重新刷新房间列表
     */
    private void refreshDeviceList(boolean refreshRooms) {
        // The flag is set before querying, so a background result still queued is dropped when it
        // arrives.
        deviceListRefreshed = true;
        // With a floor and a room with an id, only that room is listed. With a floor only, all
        // rooms on that floor are listed, and with a room only, that room. With neither, every
        // room in the family is listed. A room with an empty id falls through to the floor or
        // whole-family branch.
        if (selectedFloor != null && selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
            deviceList = DeviceListManager.getFilteredDevices(currentFamilyId, selectedRoom.getRoomId(), deviceUid);
        } else if (selectedFloor != null) {
            deviceList = DeviceListManager.getDevicesByUids(RoomDao.getInstance().getRoomIdsByFloor(selectedFloor.getFloorId()), currentFamilyId, deviceUid);
        } else if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
            deviceList = DeviceListManager.getFilteredDevices(currentFamilyId, selectedRoom.getRoomId(), deviceUid);
        } else {
            List<String> roomIds = RoomDao.getInstance().getRoomIds(currentFamilyId);
            deviceList = DeviceListManager.getDevicesByUids(roomIds, currentFamilyId, deviceUid);
        }

        // On a null or empty result only the layouts are switched. The adapter keeps its old rows,
        // but they stay hidden.
        if (deviceList != null && deviceList.size() > 0) {
            showListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(deviceList.size())));
            // The adapter is created in the handler when the first load finds devices, or here when
            // it has not been created yet.
            if (deviceAdapter != null) {
                deviceAdapter.setDevicesAndFilter(deviceList, "allRoom");
            } else {
                createDeviceAdapter();
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }
        // Only the floor click passes true, since a room pick or table refresh leaves the floor's
        // room list unchanged.
        if (refreshRooms) {
            refreshRoomAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drop-down and only leaves the screen when none is open.
        if (filterMenu.isShowing()) {
            filterMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_bind_device_list);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
        } else {
            deviceUid = device.getUid();
        }
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        currentFamilyId = FamilyPrefs.getCurrentFamilyId();
        // The progress bar stays until MSG_DEVICE_LOADED arrives, and it is cancelled even when
        // that result is dropped.
        navigationBar.showLoadProgressBar();
        init();
        // init runs first because the handler's result is shown in views built there. The add-flow
        // helper is created last, before any tap can reach it.
        loadDevicesInBackground();
        initHubBindHelper();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_LOADED:
                    navigationBar.cancelLoadProgressBar();
                    // A filter or refresh already showed a newer list; the background load is dropped.
                    if (deviceListRefreshed) {
                        break;
                    }
                    // The object is the list put into msg.obj by loadDevicesInBackground, and it
                    // may be null.
                    deviceList = (List<Device>) msg.obj;
                    if (deviceList != null && deviceList.size() > 0) {
                        showListLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(deviceList.size())));
                        createDeviceAdapter();
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        showListLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued so none is handled after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 子线程加载家庭下所有房间下的设备
     */
    private void loadDevicesInBackground() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // The room and device queries run on a pool thread, and only the handler message
                // brings the result back to the UI thread.
                List<String> roomIds = RoomDao.getInstance().getRoomIds(currentFamilyId);
                // The pool thread hands the loaded list over in msg.obj only.
                List<Device> loadedList = DeviceListManager.getDevicesByUids(roomIds, currentFamilyId, deviceUid);
                Message msg = handler.obtainMessage(MSG_DEVICE_LOADED);
                msg.obj = loadedList;
                // An older load result not yet delivered is removed, so only the latest is
                // handled.
                handler.removeMessages(MSG_DEVICE_LOADED);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 网关下新增子设备时，加入当前列表
     */
    public final void onEventMainThread(NewDeviceEvent event) {
        Device newDevice = event.getDevice();
        // Only events whose uid equals this hub's uid are taken. The device is added when it
        // belongs to the selected room, or, with no room selected, to the selected floor if any.
        if (newDevice != null && StringUtil2.isEqual(newDevice.getUid(), deviceUid)) {
            // With room "r1" selected, a device in "r1" is added. With nothing selected, any
            // device of this hub is added. With only a floor selected, it is added when its room
            // id is among that floor's room ids.
            if (selectedRoom == null ? (selectedFloor == null || isRoomInSelectedFloor(newDevice.getRoomId())) : StringUtil2.isEqual(selectedRoom.getRoomId(), newDevice.getRoomId())) {
                // A null or empty list is replaced by a fresh ArrayList before adding.
                if (CollectionUtils.isEmpty(deviceList)) {
                    deviceList = new ArrayList<>();
                }
                deviceList.add(newDevice);
                if (showListLayout.getVisibility() == View.GONE) {
                    showListLayout.setVisibility(View.VISIBLE);
                }
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                deviceCountText.setText(getResources().getString(R.string.family_device_authority_device_count, String.valueOf(deviceList.size())));
                // Without an adapter (the first load found no devices) one is created here.
                if (deviceAdapter != null) {
                    // Unlike refreshDeviceList, this keeps the adapter's current filter and only
                    // swaps its devices.
                    deviceAdapter.setDevices(deviceList);
                } else {
                    createDeviceAdapter();
                }
            }
        }
    }

    private boolean isRoomInSelectedFloor(String roomId) {
        // Callers pass only when selectedFloor is non-null, since its floor id is read here
        // without a check.
        List<String> roomIds = RoomDao.getInstance().getRoomIdsByFloor(selectedFloor.getFloorId());
        return roomIds != null && roomIds.contains(roomId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped device is read from the row view's tag under R.id.tag_device, not from
        // deviceList by position.
        Device device = (Device) view.getTag(R.id.tag_device);
        // Types 151 and 513 always open the settings page, whatever page this screen was opened
        // from.
        if (device.getDeviceType() == 151 || device.getDeviceType() == 513) {
            DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr());
            Intent intent = new Intent(HubBindDeviceListActivity.this, BaseDeviceSettingActivity.class);
            intent.putExtra("is_goto_main", false);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if ((device.getDeviceType() != 583) && StringUtil2.isNotEmpty(fromPage) && (fromPage.equals("SubDevices") || fromPage.equals("MixpadManagerPage_Flutter"))) {
            Map<String, Object> argu = new HashMap<>();
            argu.put("deviceId", device.getDeviceId());
            Map<String, Object> response = new HashMap<>();
            response.put("namespace", "pushToDeviceDetailPage");
            response.put("message", new Gson().toJson(argu));
            FlutterMessage.getInstance().sendToFlutter(response);
        } else {
            // Otherwise, devices with a control page open either the shared device page or the
            // activity class named for their type. Flutter-page devices open in Flutter, and
            // everything else opens settings.
            if (ProductManager.hasControlPage(device)) {
                if ((ProductManager.isDevicePageType(device) &&
                        !ProductManager.getInstance().isDevicePageExcludedModel(device.getModel())) ||
                        ProductManager.getInstance().isDevicePageProduct(device) || ProductManager.isDevicePageSpecial(device)) {
                    ActivityTool.openDevicePage(this, device);
                } else {
                    String classPath = DeviceTool.getControlActivityNameByDeviceType(device);
                    Intent intent = new Intent();
                    intent.setClassName(this, classPath);
                    intent.putExtra("device", device);
                    intent.putExtra("from", "AllDeviceForFamilyActivity");
                    startActivity(intent);
                }
            } else if (ProductManager.isFlutterPageDevice(device) || ProductManager.getInstance().isFlutterPageProduct(device)) {
                // The Flutter page is opened from FlutterBoost's current activity rather than from
                // this one.
                ActivityTool.openFlutterDevicePage(com.idlefish.flutterboost.FlutterBoost.instance().currentActivity(), device, false);
            } else {
                Intent intent = new Intent(HubBindDeviceListActivity.this, BaseDeviceSettingActivity.class);
                intent.putExtra("is_goto_main", false);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only a change touching the "device" table reloads, with the current floor and room
        // filter and without rebuilding the room list.
        if (event.tableNames.contains("device")) {
            refreshDeviceList(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 根据楼层刷新房间列表
     */
    public void refreshRoomAdapter() {
        // A fresh adapter is built each time, so any room highlight is cleared. A null
        // selectedFloor is passed through to RoomManagerDao as it is.
        roomList = RoomManagerDao.getInstance().getRoomsOfFloor(selectedFloor, currentFamilyId);
        roomAdapter = new DeviceNameAdapter(this, roomList);
        roomListView.setAdapter(roomAdapter);
    }

    /**
     * 选中标签
     *
     * @param index 标签下标
     */
    public void selectTab(int index) {
        // Index 0 is the floor tab and 1 the room tab, which holds only while the floor tab is
        // shown; callers use 1 only from the floor click, which exists only then. Position -1
        // clears the highlight in that tab's list.
        filterMenu.resetTabText(tabNames, index);
        switch (index) {
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
        }
    }
}
