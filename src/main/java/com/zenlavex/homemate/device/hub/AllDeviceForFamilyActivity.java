/*
 * Shows the devices of the current family in a list under a drop-down filter menu with an optional
 * floor tab and a room tab. With no floor or room chosen, onResume builds the full list on a pool
 * thread, room by room across all floors, and hands it to the main thread through a handler. Once
 * a floor or room is picked, the list is rebuilt directly from the device DAO for that selection.
 * selectedFloor, selectedRoom, devices and scrollPosition are shared by the loader, the click
 * listeners and the refresh methods. Tapping a device opens a settings screen picked by a chain of
 * product checks.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LocalSecuritySortDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.device.velravik.VelravikLoginController;
import com.zenlavex.homemate.device.velravik.VelravikSettingActivity;
import com.zenlavex.homemate.device.velravik.VelravikSettingFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.BaseSmartLockSettingActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.security.model.SecurityModelImpl;
import com.zenlavex.homemate.user.family.authority.device.DeviceNameAdapter;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.homemate.view.custom.NavigationBar;
import executor2.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 功能: 家庭下的所有设备
 *
 */

public class AllDeviceForFamilyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Only one load result is pending at a time, because the loader removes earlier messages with
     * this code before sending.
     */
    private final static int MSG_LOAD_DEVICES = 1;

    private HubDeviceAdapter deviceAdapter;
    private NavigationBar titleBar;
    private ListView deviceListView;
    private String currentFamilyId;
    private DeviceDao2 deviceDao;
    private View deviceListLayout;
    private Room selectedRoom;
    DeviceFilterMenu filterMenu;
    NavigationBar navigationBar;
    private ListView roomListView;
    private List<Room> roomList;
    private DeviceNameAdapter roomAdapter;
    private DeviceNameAdapter floorAdapter;
    private List<Floor> floorList;
    private Floor selectedFloor;
    private boolean showFloorTab = true;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    private List<Device> devices = new ArrayList<>();

    /**
     * The handler holds the activity weakly, so a queued load result does not keep a finished
     * activity alive; onDestroy also clears its queue.
     */
    private ActivityHandler handler = new ActivityHandler(new WeakReference<>(this));
    /**
     * Set by the list's scroll listener and reset to 0 when a floor or room is picked; the handler
     * scrolls back to it after a background load.
     */
    private int scrollPosition = 0;

    static class ActivityHandler extends Handler {
        WeakReference<AllDeviceForFamilyActivity> activityRef;

        public ActivityHandler(WeakReference<AllDeviceForFamilyActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DEVICES:
                    // The loader can finish after the activity is gone, so every access goes
                    // through the weak reference and is skipped once it is cleared.
                    if (activityRef != null && activityRef.get() != null) {
                        int position = activityRef.get().scrollPosition;
                        MyLogger.ylog().i("handleMessage: smoothScrollToPosition -> " + position);
                        activityRef.get().titleBar.cancelLoadProgressBar();
                        // If the user picked a floor or room while the load ran, the full list is
                        // dropped so it does not replace the filtered one; the progress bar is
                        // still cancelled above.
                        if (activityRef.get().selectedRoom != null || activityRef.get().selectedFloor != null) {
                            break;
                        }
                        activityRef.get().devices = (List<Device>) msg.obj;
                        // The filter menu is hidden when the family has no devices at all.
                        activityRef.get().filterMenu.setVisibility(CollectionUtil.isEmptyCollection(activityRef.get().devices) ? View.GONE : View.VISIBLE);
                        activityRef.get().deviceAdapter.setDevices(activityRef.get().devices);
                        // Posted so the scroll runs after the list has handled the new adapter
                        // data.
                        activityRef.get().deviceListView.post(new Runnable() {
                            @Override
                            public void run() {
                                activityRef.get().deviceListView.smoothScrollToPosition(position);
                            }
                        });
                    }
                    break;
            }
        }
    }

    private void initViews() {
        currentFamilyId = FamilyHelper.getCurrentFamilyId();
        deviceDao = DeviceDao2.getInstance();
        // Floor count decides the tabs: with three floors the floor tab shows and no floor is
        // preselected; with exactly one floor the tab is hidden and that floor becomes
        // selectedFloor, so rooms and devices are limited to it; with none the tab is hidden and
        // no floor is set.
        floorList = FloorDao.getInstance().findWithSequence(currentFamilyId);
        if (CollectionUtil.isNotEmptyCollection(floorList)) {
            showFloorTab = floorList.size() != 1;
        } else {
            selectedFloor = null;
            showFloorTab = false;
        }

        if (floorList != null && floorList.size() == 1){
            showFloorTab = false;
            selectedFloor = floorList.get(0);
        }

        // tabTitles and tabViews are filled in the same order, so the floor tab is index 0 only
        // when shown and the room tab follows it; resetTabSelection relies on this indexing.
        tabTitles.clear();
        if (showFloorTab) {
            tabTitles.add(getString(R.string.family_device_authority_type_floor));
        }
        tabTitles.add(getString(R.string.family_device_authority_type_room));

        filterMenu = findViewById(R.id.dropDownMenu);
        navigationBar = findViewById(R.id.navigationBar);

        ListView floorView = new ListView(this);
        floorView.setDividerHeight(0);
        floorAdapter = new DeviceNameAdapter(this, floorList);
        floorView.setAdapter(floorAdapter);

        roomListView = new ListView(this);
        roomListView.setDividerHeight(0);
        // roomListView must exist first, since refreshRoomList sets its adapter; the rooms come
        // from the selectedFloor fixed just above.
        refreshRoomList();
        tabViews.clear();
        if (showFloorTab) {
            tabViews.add(floorView);
        }
        tabViews.add(roomListView);


        // Floor clicks are only possible when the floor tab shows, so the room tab is then at
        // index 1.
        floorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                floorAdapter.setSelectedPosition(position);
                if (floorList != null && floorList.size() > 0) {
                    Floor floor = floorList.get(position);
                    if (floor != null) {
                        // Choosing a floor drops any room choice and restores the room tab title,
                        // so the device list covers all rooms of the new floor.
                        if (selectedRoom != null) {
                            selectedRoom = null;
                            resetTabSelection(1);
                        }
                        selectedFloor = floor;
                        MyLogger.ylog().i("onItemClick1: ");
                        scrollPosition = 0;
                        filterMenu.setTabText(floor.getFloorName());
                        // true also rebuilds the room list so the room tab shows only this floor's
                        // rooms.
                        refreshDeviceList(true);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        // The room list keeps selectedFloor, so refreshDeviceList takes the room branch; the room
        // list itself is left as is.
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomAdapter.setSelectedPosition(position);
                if (roomList != null && roomList.size() > 0) {
                    Room room = roomList.get(position);
                    if (room != null) {
                        selectedRoom = room;
                        MyLogger.ylog().i("onItemClick2: ");
                        scrollPosition = 0;
                        filterMenu.setTabText(room.getRoomName());
                        refreshDeviceList(false);
                    }
                }
                filterMenu.closeMenu();
            }
        });

        // Inflated without a parent and handed to the filter menu as its content view below the
        // tabs.
        deviceListLayout = getLayoutInflater().inflate(R.layout.view_devicelist, null);
        deviceListView = deviceListLayout.findViewById(R.id.lvAllDevice);
        deviceAdapter = new HubDeviceAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
        filterMenu.setDeviceFilterMenu(tabTitles, tabViews, deviceListLayout);


        titleBar = findViewById(R.id.nbTitle);

        deviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyLogger.ylog().i("onScrollStateChanged: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                MyLogger.ylog().i("onScroll: " + firstVisibleItem + ", " + visibleItemCount + ", " + totalItemCount);
                // The first visible row is kept so a later full reload can scroll back to it.
                scrollPosition = firstVisibleItem;
            }
        });
    }

    /**
     * The device passed to the settings screen is the app's own device object, put in the extras
     * with the fragment to show.
     */
    private void startVelravikSettings(com.velravik.sdk.platform.entity.device.Device velravikDevice, com.zenlavex.homemate.bo.Device homemateDevice) {
        Intent intent = new Intent();
        intent.setClass(this, VelravikSettingActivity.class);
        intent.putExtra("fragment_name", VelravikSettingFragment.class.getSimpleName());
        intent.putExtra("device", homemateDevice);
        ActivityNavigator.startActivityWithIntent(this, VelravikSettingActivity.class, intent);
    }

    /**
     * Returns null for a null or empty id list, otherwise one list with each non-empty room's
     * filtered, sorted devices in id order; an empty or null result makes refreshDeviceList hide
     * the list.
     */
    private List<com.zenlavex.homemate.bo.Device> getDevicesForRoomIds(List<String> roomIds) {
        List<Device> result = null;
        if (roomIds != null && roomIds.size() > 0) {
            result = new ArrayList<>();
            for (String roomId : roomIds) {
                if (!StringUtil2.isEmpty(roomId)) {
                    List<Device> deviceList = getRoomDevices(roomId);
                    if (deviceList != null && deviceList.size() > 0) {
                        result.addAll(deviceList);
                    }
                }
            }
        }
        return result;
    }

    private List<Device> getRoomDevices(String roomId){
        // The loop below reads this result directly, so a null from the query would throw.
        List<com.zenlavex.homemate.bo.Device> devices = deviceDao.queryByFamilyRoom(currentFamilyId, roomId);
        List<com.zenlavex.homemate.bo.Device> filterResult = new ArrayList<>();
        // A device is kept only if its type is not 114 and both product checks on its model are
        // false.
        for (com.zenlavex.homemate.bo.Device device : devices) {
            // 过滤掉特定类型和型号的设备
            if (device.getDeviceType() != 114 &&
                    !ProductManager.isModelB74(device.getModel()) &&
                    !ProductManager.isTypeMatch(device.getModel(), device.getDeviceType())
            ) {
                filterResult.add(device);
            }
        }
        List<com.zenlavex.homemate.bo.Device> finalResult = DeviceListUtil.sortDevicesBySequenceAndType(filterResult);
        // Clears the list the query returned; the result is the new sorted list, so callers get
        // only the filtered devices.
        devices.clear();
        return finalResult;
    }

    private void loadDevicesInBackground(){
        // Runs off the main thread; the finished list goes back through the handler, which touches
        // the views.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<Device> devices = new ArrayList<>();
                List<FloorItemModel> floorItemModels = RoomManagerDao.getInstance().getFloorRooms(familyId, true);
                if (floorItemModels != null) {
                    for (FloorItemModel model : floorItemModels) {
                        List<Room> rooms = model.getRooms();
                        for (Room room : rooms) {
                            // Per room the order is: mode-4 devices sorted by sequence and type,
                            // then the room's devices grouped with separators, then bound sensors
                            // in the stored security order.
                            List<Device> timerDevices = DeviceListUtil.sortDevicesBySequenceAndType(DeviceDao2.getInstance().queryByMode(familyId, room.getRoomId(), 4));
                            List<Device> roomDevices = DeviceListUtil.groupDevicesWithSeparators(DeviceDao2.getInstance().queryByFamilyRoomSorted(familyId, room.getRoomId()), false);
                            List<LocalSecuritySort> localSecuritySorts = new LocalSecuritySortDao()
                                    .findSortedByFamilyAndUser(familyId, userId);
                            ArrayList<Device> boundSensors = DeviceDao2.getInstance().queryByFamilyRoomSortedOther(familyId, room.getRoomId());
                            SecurityModelImpl.sortDevices(familyId, localSecuritySorts, boundSensors);
                            // Bound sensors already in the mode-4 list are removed first, so each
                            // of them shows once, in the first group.
                            removeExistingDevices(timerDevices, boundSensors);
                            devices.addAll(timerDevices);
                            devices.addAll(roomDevices);
                            devices.addAll(boundSensors);
                        }
                        // Runs once per floor on everything gathered so far, so duplicates across
                        // floors are dropped by device id.
                        devices = filterDevices(devices);
                    }
                }
                Message message = handler.obtainMessage(MSG_LOAD_DEVICES);
                message.obj = devices;
                // Earlier pending results are removed first, so the handler only sees the newest
                // list.
                handler.removeMessages(MSG_LOAD_DEVICES);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Only boundSensors is changed; matching uses Device.equals through contains, and the
     * iterator's remove avoids a concurrent-modification error while looping.
     */
    private void removeExistingDevices(List<Device> devices, ArrayList<Device> boundSensors){
        if (CollectionUtil.isNotEmptyCollection(devices) &&
                CollectionUtil.isNotEmptyCollection(boundSensors)){
            Iterator<Device> iterator = boundSensors.iterator();
            while (iterator.hasNext()){
                Device next = iterator.next();
                if (devices.contains(next)){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Works in place: the devices to drop are collected first and removed after the scan, so
     * indices stay valid while looping; the same list is returned, unchanged when null or empty.
     */
    private List<com.zenlavex.homemate.bo.Device> filterDevices(List<com.zenlavex.homemate.bo.Device> devices){
        List<Device> repeatedDeviceList = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            int countForDevices = devices.size();
            Set<String> deviceIds = new HashSet<>();
            for (int i = 0; i < countForDevices; i++) {
                Device device = devices.get(i);
                // Any entry whose id was already seen is dropped; for three entries where the
                // first and third share an id, the third is listed and one entry per id remains.
                if (deviceIds.contains(device.getDeviceId())) {
                    repeatedDeviceList.add(device);
                } else {
                    deviceIds.add(device.getDeviceId());

                    if (ProductManager.getInstance().isType114OrM4(device)
                            || (device.getDeviceType() == 128)
                            || (device.getDeviceType() == 150)){
                        repeatedDeviceList.add(device);
                    } else if (device.getDeviceType() == 151
                            || device.getDeviceType() == 513
                            || device.getDeviceType() == 81){
                        // For types 151, 513 and 81, sub-type 416 is kept outright for a family
                        // admin; for other users it goes on to the check below.
                        if (device.getSubDeviceType() == 416) {
                            if (FamilyHelper.isCurrentUserAdmin()){
                                // 子设备类型为416且为家庭管理员时保留该设备
                                continue;
                            }
                        }

                        if (device.getSubDeviceType() == 1036){
                            repeatedDeviceList.add(device);
                            continue;
                        }

                        // Dropped when the DAO holds more than one record with the same uid and
                        // extAddr.
                        int result = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr()).size();
                        if (result > 1){
                            repeatedDeviceList.add(device);
                        }
                    }else if(ProductManager.getInstance().isType93Flag1(device.getModel())){
                        if (device.getSubDeviceType() == -1 || device.getSubDeviceType() == -2) {
                            repeatedDeviceList.add(device);
                        }
                    }
                }
            }
            // remove(Object) takes out the first element equal to each listed device.
            if (CollectionUtil.isNotEmptyCollection(repeatedDeviceList)) {
                for (Device deviceT : repeatedDeviceList) {
                    devices.remove(deviceT);
                }
                repeatedDeviceList.clear();
            }
        }
        return devices;
    }

    /**
     * Picks the source from the selection: floor without room gives all rooms of that floor; floor
     * with room, or room alone, gives that room; with neither, the current devices list is left as
     * it is.
     */
    private void refreshDeviceList(boolean refreshRooms) {
        if (selectedFloor != null) {
            if (selectedRoom == null || StringUtil2.isEmpty(selectedRoom.getRoomId())) {
                List<String> roomIds = RoomDao.getInstance().getRoomIdsByFloor(selectedFloor.getFloorId());
                devices = getDevicesForRoomIds(roomIds);
            } else {
                devices = getRoomDevices(selectedRoom.getRoomId());
            }
        } else if (selectedRoom != null && !StringUtil2.isEmpty(selectedRoom.getRoomId())) {
            devices = getRoomDevices(selectedRoom.getRoomId());
        }

        // An empty result hides the list rather than passing it to the adapter.
        if (devices != null && devices.size() > 0) {
            devices = filterDevices(devices);
            deviceListView.setVisibility(View.VISIBLE);
            deviceAdapter.setDevices(devices);
        } else {
            deviceListView.setVisibility(View.GONE);
        }

        if (refreshRooms){
            refreshRoomList();
        }
    }

    /**
     * Index 0 is the floor tab and 1 the room tab; -1 clears the highlighted row and the tab goes
     * back to its title.
     */
    public void resetTabSelection(int tabIndex) {
        filterMenu.resetTabText(tabTitles, tabIndex);
        switch (tabIndex) {
            case 0:
                floorAdapter.setSelectedPosition(-1);
                floorAdapter.notifyDataSetChanged();
                break;
            case 1:
                // 房间
                roomAdapter.setSelectedPosition(-1);
                roomAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu and only leaves the screen when the menu is
        // closed.
        if (filterMenu.isShowing()){
            filterMenu.closeMenu();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_device);
        // Set before initViews, which also looks up the filter menu and lists in this layout.
        titleBar = findViewById(R.id.nbTitle);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending load result and the posted scroll task, so neither runs after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // devices is the same list last given to the adapter, so the clicked position indexes it
        // directly.
        Device device = devices.get(position);
        if (device != null) {
            // Checks run in order and the first match decides the screen, so a device matching
            // several checks gets the earliest one.
            if (ProductManager.isSupportedString(device.getModel())) {
                // The dialog is dismissed whether or not the login finds the device; only a found
                // device opens its settings.
                showDialog();
                VelravikLoginController controller = new VelravikLoginController();
                controller.login(device, new VelravikLoginController.VelravikDeviceCallback() {
                    @Override
                    public void onDeviceFound(com.velravik.sdk.platform.entity.device.Device velravikDevice) {
                        dismissDialog();
                        startVelravikSettings(velravikDevice, device);
                    }

                    @Override
                    public void onDeviceNotFound() {
                        dismissDialog();
                    }
                });
            } else if (ProductManager.hasDedicatedSettingPage(device)) {
                // Among devices with a dedicated page, this group opens the lock screen; the
                // others open the activity class named by DeviceIconUtil, with the source screen
                // in the extras.
                boolean isLock = (ProductManager.isType518Device(device) &&
                        !ProductManager.getInstance().isType518Sub1040(device) &&
                        !ProductManager.getInstance().isKnownSetModel(device.getModel())) ||
                        ProductManager.getInstance().isModel68cd135(device) ||
                        ProductManager.getInstance().isTypeModel518List(device) ||
                        ProductManager.isType592(device);
                if (isLock) {
                    ActivityTool.startLockActivity(this, device);
                } else {
                    String deviceSetCls = DeviceIconUtil.getDeviceActivityName(device);
                    Intent setting = new Intent();
                    setting.setClassName(this, deviceSetCls);
                    setting.putExtra("device", device);
                    setting.putExtra("from", "AllDeviceForFamilyActivity");
                    startActivity(setting);
                }
            } else if (ProductManager.getInstance().isType518Sub1107Or1040(device)) {
                ActivityTool.startLockActivity(this, device);
            } else if (ProductManager.isType505Or503Sub(device) ||
                    ProductManager.isType505Sub434(device) ||
                    ProductManager.isType503Sub1069(device) ||
                    ProductManager.isType1068(device) ||
                    ProductManager.isSub453(device) ||
                    ProductManager.isType506Sub1020(device) ||
                    ProductManager.getInstance().hasThingModel(device)) {
                ActivityTool.startNewDeviceSettingActivity(this, device, false);
            } else if (ProductManager.getInstance().isO8OrQ8(device)) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(this, BaseSmartLockSettingActivity.class);
                startActivity(intent);
            } else if (device.getDeviceType() == 151 || device.getDeviceType() == 513) {
                DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr());
                Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
                intent.putExtra("is_goto_main", false);
                intent.putExtra("device", device);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("is_goto_main", false);
                intent.setClass(this, BaseDeviceSettingActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no filter the full list is reloaded in the background with a progress bar, which
        // the handler cancels; with a filter the list is rebuilt at once so it shows current data
        // after a settings screen returns.
        boolean loadFromCache = selectedRoom == null && selectedFloor == null;
        if (loadFromCache) {
            titleBar.showLoadProgressBar();
            loadDevicesInBackground();
        }else {
            refreshDeviceList(false);
        }
    }

    public void refreshRoomList() {
        // Rooms come from selectedFloor, which may be null; a new adapter is made each time, so
        // any highlighted room row is lost, and the room click listener then uses the new
        // roomAdapter.
        roomList = RoomManagerDao.getInstance().getRoomsOfFloor(selectedFloor, currentFamilyId);
        roomAdapter = new DeviceNameAdapter(this, roomList);
        roomListView.setAdapter(roomAdapter);
    }
}
