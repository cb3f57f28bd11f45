/*
 * Lets the user pick one device or device group for a single-device widget instance. Devices and
 * groups are loaded room by room for the current family, filtered by isDeviceSelectable, and shown
 * in a list that a drop-down menu narrows by floor and room. The result starts as RESULT_CANCELED,
 * so leaving without a pick makes the host drop the widget. A tap on a device makes it the only
 * selection, and returnSelectedDevice then sets RESULT_OK and broadcasts the choice to
 * SingleDeviceWidgetProvider, which saves it for this instance and redraws it. Filter state lives
 * in selectedFloor and selectedRoom, and the list, the count and the empty view are rebuilt from
 * them by refreshDeviceList.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceAdapter;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.group.GroupUtils;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.user.family.authority.device.DeviceNameAdapter;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;

import h5.ActionQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * des:选择设备
 */
public class WidgetSelectDeviceActivity extends BaseActivity implements BindDeviceAdapter.DeviceActionListener {

    /**
     * The list currently shown; replaced on every floor or room choice and null when the filter
     * yields nothing.
     */
    private List<Device> devices;
    private List<Device> allDevices;
    private List<Integer> authorityTypes;
    private BindDeviceAdapter deviceAdapter;
    private DeviceDao2 deviceDao;
    private RelativeLayout deviceListLayout;    //设备列表布局
    private LinearLayout emptyView;    //空布局
    private TextView deviceCountView;    //设备数量
    /**
     * Shared with the adapter so it can draw the checked row; onDeviceChecked clears it before
     * adding, so each tap leaves at most the tapped device in it.
     */
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    private LinkedHashMap<String, List<Device>> deviceMap = new LinkedHashMap<>();
    private String currentFamilyId;        //家庭
    /**
     * Device preset by the caller; only its id is used, to pre-mark it in checkedStates.
     */
    private Device initialDevice;

    private NavigationBar navigationBar;    //顶部导航条
    private DeviceFilterMenu dropDownMenu;
    private ListView roomListView;

    //楼层、房间
    private List<Floor> floors;
    private List<Room> rooms;
    private DeviceNameAdapter floorAdapter;
    private DeviceNameAdapter roomAdapter;

    //选择的楼层、房间
    private Floor selectedFloor;
    private Room selectedRoom;
    //是否显示楼层tab
    private boolean showFloorTab = true;

    //过滤条件
    private ArrayList<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();

    /**
     * Instance being configured; INVALID_APPWIDGET_ID when the launching intent carries no id.
     */
    private int appWidgetId;
    /**
     * Carries the widget id back with the canceled result; the host needs the id to know which
     * placement to cancel.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        //Set the result to CANCELED.  This will cause the widget host to cancel
        //out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED, resultIntent);

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        setContentView(R.layout.activity_hub_bind_device_list);
        // The optional preset is marked checked before init so restoreSelectedDevices puts it into
        // the selection when the first list is built.
        Serializable presetDevice = getIntent().getSerializableExtra("family_authroity_device_list_key");
        if (presetDevice != null && presetDevice instanceof Device) {
            initialDevice = (Device) presetDevice;
            checkedStates.put(initialDevice.getDeviceId(), true);
        }
        currentFamilyId = FamilyHelper.getCurrentFamilyId();
        // Without a current family no floor, room or device can be queried, so the screen closes
        // before init runs.
        if (StringUtil2.isEmpty(currentFamilyId)) {
            finish();
            return;
        }

        authorityTypes = DeviceTypeUtil.getSupportedTypes();
        init();
    }

    /**
     * 用于保存被选中的设备的状态:key - deviceId, value - isChecked
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    /**
     * Order matters here: the tab titles and tabViews must be filled in the same order,
     * roomListView must exist before updateRoomList, and the device list must be loaded before the
     * adapter is created.
     */
    private void init() {
        deviceDao = DeviceDao2.getInstance();

        // 初始化选项
        floors = FloorDao.getInstance().findWithSequence(currentFamilyId);
        if (floors != null && floors.size() == 1) { //只有一个楼层时默认选中楼层并隐藏楼层tab
            showFloorTab = false;
            selectedFloor = floors.get(0);
        }

        // Titles and views are added in the same order, so with two or more floors tab 0 is the
        // floor tab and tab 1 the room tab, while with one floor the room tab is the only one.
        if (showFloorTab) {
            tabTitles.add(getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(getString(R.string.family_device_authority_type_room));

        // 顶部filter区域
        dropDownMenu = (DeviceFilterMenu) findViewById(R.id.dropDownMenu);
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.key_select_device));

        ListView floorView = new ListView(this);
        floorView.setDividerHeight(0);
        floorAdapter = new DeviceNameAdapter(this, floors);
        floorView.setAdapter(floorAdapter);

        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // First call creates the room adapter, using selectedFloor, which is set here only when
        // the family has exactly one floor.
        updateRoomList();

        if (showFloorTab) {
            tabViews.add(floorView);
        }
        tabViews.add(roomListView);

        floorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Picking a floor clears any chosen room and resets the room tab's text and
                // highlight, then loads every room of that floor and reloads the room list to
                // match.
                floorAdapter.setSelectedPosition(position);
                if (floors != null && floors.size() > 0) {
                    Floor floor = floors.get(position);
                    if (floor != null) {
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            resetFilterTab(1);
                        }
                        selectedFloor = floor;
                        dropDownMenu.setTabText(floor.getFloorName());
                        refreshDeviceList(true);
                    }
                }
                dropDownMenu.closeMenu();
            }
        });

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // A room choice keeps the chosen floor but shows only this room's devices; the
                // room list is not reloaded.
                roomAdapter.setSelectedPosition(position);
                if (rooms != null && rooms.size() > 0) {
                    Room room = rooms.get(position);
                    if (room != null) {
                        selectedRoom = room;

                        dropDownMenu.setTabText(room.getRoomName());
                        refreshDeviceList(false);
                    }
                }
                dropDownMenu.closeMenu();
            }
        });

        // The first list spans every room of the family, even when a single floor was preselected
        // above.
        List<String> roomIds = RoomDao.getInstance().getRoomIds(currentFamilyId);
        devices = collectDevices(roomIds, null);
        allDevices = collectDevices(roomIds, null);
        // Puts the preset device into the selection if it is among the loaded devices, so the
        // adapter draws it checked.
        restoreSelectedDevices(devices);
        //内容区域
        View contentView = getLayoutInflater().inflate(R.layout.device_authority_devicelist_activity, null);
        ListView lv = (ListView) contentView.findViewById(R.id.devices_lv);
        deviceListLayout = (RelativeLayout) contentView.findViewById(R.id.show_list_layout);
        emptyView = (LinearLayout) contentView.findViewById(R.id.emptyView);
        deviceCountView = (TextView) contentView.findViewById(R.id.device_count);

        if (devices != null && devices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            deviceCountView.setText(getResources().getString(R.string.family_device_authority_device_count,
                    String.valueOf(devices.size())));
            // The adapter is created only when the first list has devices; later filters reuse it
            // through updateData. Single-select mode matches the one-device selection kept in
            // onDeviceChecked.
            deviceAdapter = new BindDeviceAdapter(this, devices, selectedDevices, null, "allRoom", deviceMap, this, 2, familyId);
            deviceAdapter.setMultiSelect(false);
            lv.setAdapter(deviceAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }

        dropDownMenu.setDeviceFilterMenu(tabTitles, tabViews, contentView);
    }


    /**
     * Toggles a device: one already selected is removed, any other replaces the selection. Any non-empty
     * selection is returned at once and closes the screen.
     */
    private void onDeviceChecked(View v, Device device, int id) {
        CheckBox cbDevice = v.findViewById(id);
        // Toggles the tapped row's check box so the tap shows at once; the selection itself is
        // tracked in the list below.
        cbDevice.performClick();
        final int size = selectedDevices.size();
        int index = -1;
        String deviceId = device.getDeviceId();
        // Matches by device id rather than by object, because the tapped device and the stored one
        // may be different instances.
        for (int i = 0; i < size; i++) {
            if (deviceId.equals(selectedDevices.get(i).getDeviceId())) {
                index = i;
                break;
            }
        }
        // Example: with selection [A], tapping A empties it and nothing is returned; tapping B
        // turns it into [B], and returnSelectedDevice then closes the screen.
        if (index >= 0) {
            selectedDevices.remove(index);
            checkedStates.put(device.getDeviceId(), false);
        } else {
            checkedStates.put(device.getDeviceId(), true);
            selectedDevices.clear();
            selectedDevices.add(device);
        }
        // Redraws the list with the new selection before the screen may close.
        deviceAdapter.updateData(false, devices, selectedDevices, null, "allRoom", deviceMap);
        returnSelectedDevice();
    }


    /**
     * 是否拦截点击事件
     *
     * @param v      点击的视图
     * @param device 点击的设备
     * @return true 被消费
     */
    @Override
    public boolean shouldInterceptClick(View v, Device device) {
        //拦截点击事件
        return true;
    }

    /**
     * Main and sub rows use different check box ids, but both go through the same single-selection
     * handling.
     */
    @Override
    public void onMainDeviceClick(View v, Device device) {
        MyLogger.wlog().i("点击主设备:" + device.getDeviceName());
        onDeviceChecked(v, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View v, Device device) {
        MyLogger.wlog().i("点击子设备：" + device.getDeviceName());
        onDeviceChecked(v, device, R.id.cbSubDevice);
    }

    /**
     * 归集指定房间集合下的设备集合
     *
     * @param roomIds  房间id集合
     * @param roomName 房间名称
     */
    private List<Device> collectDevices(List<String> roomIds, String roomName) {
        List<Device> devices = null;
        // Returns null, not an empty list, when roomIds is null or empty; blank ids are skipped
        // and each room's filtered devices are appended in room order.
        if (roomIds != null && roomIds.size() > 0) {
            devices = new ArrayList<>();
            for (String roomId : roomIds) {
                if (!StringUtil2.isEmpty(roomId)) {
                    List<Device> list = loadDevicesForRoom(roomId, roomName);
                    if (list != null && list.size() > 0) {
                        devices.addAll(list);
                    }
                }
            }
        }
        return devices;
    }

    /**
     * 加载某个房间的设备
     *
     * @param roomId 房间id
     */
    private List<Device> loadDevicesForRoom(String roomId, String deviceTypeCode) {
        List<Device> devices = null;
        // The room's bound devices come first, then its groups, converted to devices, are appended
        // before filtering.
        devices = deviceDao.queryByRoomAndTypes(currentFamilyId, roomId, deviceTypeCode, DeviceTypeUtil.getOrderByCreateTimeDesc(),
                true);
        List<Device> groupDevices = ActionQuery.toDevices(DeviceGroupDao.getInstance().getGroupsByRoomAndTypes(FamilyHelper.getCurrentFamilyId(),
                roomId, GroupUtils.getGroupTypesString(1), false));
        // Ids of devices that belong to a group in this room; they are filtered out below, and the
        // group entries stand in for them.
        Set<String> deviceIds = LightHelper.getGroupedDeviceIdsByKey(currentFamilyId, roomId, GroupUtils.getGroupTypesString(1));
        devices.addAll(groupDevices);
        List<Device> filterDevices = new ArrayList<>();
        for (Device device : devices) {
            if (isDeviceSelectable(deviceIds, device)) {
                filterDevices.add(device);
            }
        }
        return DeviceListUtil.sortDevicesBySequenceAndType(filterDevices);
    }

    /**
     * 返回选中的设备
     */
    private void returnSelectedDevice() {
        // Reads the id from the launching intent, defaulting to -1, rather than the appWidgetId
        // field; without any extras nothing is returned.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Only a non-empty selection is returned: the result tells the host the placement
            // succeeded, and the broadcast makes the provider save the device for this instance
            // and draw it.
            if (selectedDevices != null && selectedDevices.size() > 0) {
                setResult(RESULT_OK, intent);
                Intent widgetIntent = new Intent();
                widgetIntent.setClass(mContext, SingleDeviceWidgetProvider.class);
                // This action and the "device" and "extra_appwidget_id" keys must match the
                // strings read in SingleDeviceWidgetProvider.onReceive.
                widgetIntent.setAction("action_single_device_update_ui");
                widgetIntent.putExtra("device", selectedDevices.get(0));
                widgetIntent.putExtra("extra_appwidget_id", appWidgetId);
                mContext.sendBroadcast(widgetIntent);
                finish();
            }
        }
    }

    /**
     * 按所选楼层、房间刷新设备列表
     */
    private void refreshDeviceList(boolean updateRoom) {
        // A chosen room wins over the floor: a room loads only its own devices, a floor alone
        // loads all rooms of that floor, and with neither the list becomes empty.
        if (selectedFloor != null) {
            if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                devices = loadDevicesForRoom(selectedRoom.getRoomId(), null);
            } else {
                devices =
                        collectDevices(RoomDao.getInstance().getRoomIdsByFloor(selectedFloor.getFloorId()), null);
            }
        } else if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
            devices =
                    loadDevicesForRoom(selectedRoom.getRoomId(), null);
        } else {
            devices = null;
        }


        if (devices != null && devices.size() > 0) {
            deviceListLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            deviceCountView.setText(getResources().getString(R.string.family_device_authority_device_count,
                    String.valueOf(devices.size())));
            deviceAdapter.updateData(true, devices, selectedDevices, null, "allRoom", deviceMap);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
        }
        // Only a floor change reloads the rooms, so the room tab offers just the new floor's
        // rooms.
        if (updateRoom) {
            updateRoomList(); // 更新房间数据
        }
    }

    /**
     * Appends, without clearing first, each listed device whose id is marked true; the containsKey
     * check keeps the Boolean unboxing from ever seeing null.
     */
    public void restoreSelectedDevices(List<Device> devices) {
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                if (device != null && checkedStates.containsKey(device.getDeviceId())
                        && checkedStates.get(device.getDeviceId())) {
                    selectedDevices.add(device);
                }
            }
        }
    }

    /**
     * The rooms field is replaced along with the adapter items so that room click positions index
     * the same list the adapter shows.
     */
    public void updateRoomList() {
        List<Room> datas =
                RoomManagerDao.getInstance().getRoomsOfFloor(selectedFloor, currentFamilyId);
        rooms = datas;
        if (roomAdapter == null) {
            roomAdapter = new DeviceNameAdapter(this, rooms);
            roomListView.setAdapter(roomAdapter);
        } else {
            roomAdapter.setItems(datas);
        }
    }

    /**
     * Restores the tab title at position and clears the highlight of the matching list, where 0 is
     * the floor list and 1 the room list; other positions only reset the text.
     */
    public void resetFilterTab(int position) {
        dropDownMenu.resetTabText(tabTitles, position);
        switch (position) {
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

    /**
     * 菜单展开时先关闭菜单
     */
    @Override
    public void onBackPressed() {
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 是否可以作为小部件控制的设备
     */
    private boolean isDeviceSelectable(Set<String> deviceIds, Device device) {
        boolean result = true;

        try {

            int deviceType = device.getDeviceType();

            // The listed types are always refused, type 153 passes only when one of the two
            // ProductManager checks accepts the device, and any device whose id is in the grouped
            // set is refused afterwards.
            switch (deviceType) {
                case 140:
                case 141:
                case 142:
                case 144:
                case 151:
                case 19999013:
                case 19999014:
                case 19999015:
                    result = false;
                    break;

                case 153:
                    if (!ProductManager.isHitachiFreshAir(device) && !ProductManager.isType153Sub108(device)) {
                        result = false;
                    }
                    break;
            }

            if (CollectionUtils.isNotEmptyCollection(deviceIds) && deviceIds.contains(device.getDeviceId())) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
