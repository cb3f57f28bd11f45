/*
 * Lets the user pick a temperature-and-humidity sensor and bind it to the device passed in the
 * intent. onCreate builds the views, the control callback and the data. onResume then loads
 * sensors of two fixed type codes on a worker thread, filtered by the room chosen in the header
 * RoomListView, and posts the list back to the main thread for the adapter. Tapping a different
 * device marks it selected. The right bar button checks that the device is online and sends the
 * bind command; only a zero error code returns the chosen device as the result and finishes.
 * Status reports reach the adapter while the activity is registered as a listener.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceAdapter;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceListAdapter;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.data.om.set.event.ActionKeys;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:选择温湿度传感器
 */
public class SelectTempHumidityActivity extends BaseActivity implements OOReportManager.ReportListener,
        BindDeviceAdapter.DeviceActionListener {

    private final String tag = SelectTempHumidityActivity.class.getSimpleName();

    /**
     * 房间列表头部
     */
    private RoomListView roomListView;

    /**
     * 房间uid 全部房间:allRoom
     */
    private String roomId = "allRoom";

    /**
     * 接收控制命令的设备
     */
    private Device device;
    /**
     * Device shown as chosen. It starts from the intent's checkDevice, follows each new tap, and
     * is what returnData sends back.
     */
    private Device checkedDevice;
    /**
     * Created on the first load, then refreshed in place on later loads.
     */
    private BindDeviceListAdapter deviceAdapter;
    /**
     * Statuses for the current room, loaded on the worker thread together with the devices.
     */
    private List<DeviceStatus> deviceStatusList;

    /**
     * 第一次进入时,选中设备id
     */
    private String deviceId = "";

    private String sceneKeypadId;
    /**
     * 可选择的设备
     */
    private List<Device> selectableDevices = new ArrayList<>();

    /**
     * 选择设备
     */
    private Device selectedDevice;

    private ListView devicesListView;//设备列表

    private DeviceDao2 deviceDao;//设备数据库操作类

    private DeviceStatusDao deviceStatusDao;//设备状态数据库操作类

    private LinearLayout emptyLayout;

    private DeviceControlCommands controlCallback;//设备控制

    /**
     * 按房间分组设备
     */
    private LinkedHashMap<String, List<Device>> devicesByRoom = new LinkedHashMap<String, List<Device>>();
    private NavigationBar navigationBar;//标题栏

    /**
     * init must run after setContentView because initView looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_curtain);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in initData so reports stop reaching a destroyed
        // activity.
        OOReportManager.getInstance2(mAppContext).removeReportListener(this);
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void init() {
        // Order matters: initData uses navigationBar, and initRoomList adds a header to
        // devicesListView, and both are found in initView.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // device receives the bind command. checkDevice, if present, is the sensor already bound;
        // its id is kept in deviceId and sent along with the command.
        device = (Device) getIntent().getSerializableExtra("device");
        checkedDevice = (Device) getIntent().getSerializableExtra("checkDevice");
        if (checkedDevice != null) {
            deviceId = checkedDevice.getDeviceId();
        }
        // The finish label starts in one color resource and switches to another in selectDevice
        // once a new device is tapped.
        navigationBar.setRightText(getString(R.string.add_device_finish), getResources().getColor(R.color.velravik_898989));

        sceneKeypadId = getIntent().getStringExtra("scene_keypad_id");
        deviceDao = DeviceDao2.getInstance();
        deviceStatusDao = DeviceStatusDao.getInstance();
        // Registered here and removed in onDestroy.
        OOReportManager.getInstance2(mAppContext).addReportListener(this);

        // Builds the room header from checkedDevice's room, so it must come after the intent is
        // read.
        initRoomList();
    }

    private void initListener() {
        // Result handler for the bind command sent from onClick.
        controlCallback = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                MyLogger.ylog().i("onControlDeviceResult: ");
                // Clears the progress shown in onClick whatever the outcome.
                navigationBar.cancelLoadProgressBar();
                int errorCode = result.errorCode;
                // Only a zero code counts as success: the selected device is pushed to
                // FlutterDeviceUtil, the result is set and the screen closes. Any other code shows
                // an error toast and leaves the screen open so the user can retry.
                if (errorCode == 0) {
                    FlutterDeviceUtil.getInstance().updateDevice(selectedDevice,null);
                    returnData();
                    finish();
                } else {
                    ToastUtil.showErrorToast(errorCode);
                }
            }

        };
    }

    /**
     * 初始化控件
     */
    private void initView() {
        NavigationBar navigationBar = findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.select_temp_and_hum_sensor));
        this.navigationBar = findViewById(R.id.nbTitle);
        // The bar's right button is routed to onBarRightClick, which forwards to onClick.
        this.navigationBar.setBarRightListener(this);
        emptyLayout = findViewById(R.id.deviceEmptyLinearLayout);
        devicesListView = (ListView) findViewById(R.id.devices_lv);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects changes made elsewhere.
        loadDevices();
    }

    /**
     * 加载设备，进入页面或房间改变时，重新加载数据
     */
    private void loadDevices() {

        // 如果家庭下没有设备
        if (deviceDao.isNoDevicesInFamily(FamilyHelper.getCurrentFamilyId())) {
            // With no devices in the family, the empty view is shown and neither the dialog nor
            // the query starts.
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The dialog shown here is dismissed in refreshUi after the worker finishes.
        showDialog();
        // The queries run on a pool thread. The fields they set are read only after the post to
        // the main looper below.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {

                // 房间设备
                if (!StringUtil2.isEmpty(roomId) && !roomId.equals("allRoom")) {
                    // A specific room limits the query to that room, while an empty roomId or
                    // allRoom queries the whole family. Both branches use the same two type codes
                    // and return the newest created devices first.
                    selectableDevices = deviceDao.queryByRoomType300(FamilyHelper.getCurrentFamilyId(), roomId,
                            DeviceTypeUtil.joinIntArray(new int[]{491, 1028}), DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
                } else {
                    selectableDevices = deviceDao.queryByTypeSubType(FamilyHelper.getCurrentFamilyId(),
                            DeviceTypeUtil.joinIntArray(new int[]{491, 1028}), DeviceTypeUtil.getOrderByCreateTimeDesc());
                }
                // Statuses are loaded for the same roomId as the devices.
                deviceStatusList = deviceStatusDao.getStatusesByFamily(familyId, roomId);
                MyLogger.hlog().d("the devices can select:" + selectableDevices);

                // Views may only be touched on the main thread, so the UI update is posted there.
                new Handler(Looper.getMainLooper()).post(this::refreshUi);

            }

            private void refreshUi() {
                dismissDialog();

                // The adapter is created once, with the activity as its action listener; later
                // loads pass the new data to refresh.
                if (deviceAdapter == null) {
                    deviceAdapter = new BindDeviceListAdapter(SelectTempHumidityActivity.this, selectableDevices, checkedDevice, deviceStatusList, roomId, devicesByRoom, SelectTempHumidityActivity.this);
                    devicesListView.setAdapter(deviceAdapter);
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    deviceAdapter.refresh(selectableDevices, checkedDevice, deviceStatusList, roomId, devicesByRoom);
                }

                // A null or empty result shows the empty view; otherwise the empty view is hidden.
                if (selectableDevices == null || selectableDevices.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 返回数据
     */
    private void returnData() {
        // Returns the last chosen device under the same device key used for the intent input.
        Intent intent = new Intent();
        intent.putExtra("device", checkedDevice);
        MyLogger.commLog().d("returnData() - checkedDevices" + checkedDevice);
        this.setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onDeviceLongClick(View view, Device device) {
        // Long presses are consumed with no effect.
        return true;
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        selectDevice(device);
    }

    @Override
    public void onDeviceButtonClick(View view, Device device) {

    }

    /**
     * Tapping the already checked device changes nothing. Otherwise the tapped device becomes both
     * selectedDevice and checkedDevice, the adapter header shows it, and the finish label changes
     * color. Requires a non-null device with a non-null id.
     */
    private void selectDevice(Device device) {
        //已经选过的设备不再处理

        if (checkedDevice == null || !device.getDeviceId().equals(checkedDevice.getDeviceId())) {
            this.selectedDevice = device;
            checkedDevice = device;
            deviceAdapter.setHeaderDevice(device);
            navigationBar.setRightText(getString(R.string.add_device_finish), getResources().getColor(R.color.color_FFAB2D));
        }

    }

    /**
     * 初始化楼层和房间列表
     */
    private void initRoomList() {
        // The header opens on checkedDevice's room, or on an empty room id when nothing is
        // checked.
        roomListView = new RoomListView(this, false, checkedDevice != null ? checkedDevice.getRoomId() : "", false, true, true) {

            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                // A family with exactly one floor shows room names without a floor prefix.
                List<Floor> floorList = FloorDao.getInstance().findWithSequence(FamilyHelper.getCurrentFamilyId());
                boolean isSingleFloor = false;
                if (floorList != null && floorList.size() == 1) {
                    isSingleFloor = true;
                }
                // When the floor is set but room is null, roomId keeps its previous value.
                if (floor != null) {
                    if (room != null) {
                        String roomName = "";
                        // The all-room entry and an emptyFloor floor both reset roomId to allRoom.
                        // The label is the room's own name when the family has more than one room,
                        // and the all-rooms string otherwise. Example: floor F2 with room Kitchen
                        // in a two-floor family gives Kitchen's id and the label F2Kitchen.
                        if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                            if (RoomDao.getInstance().getRoomCount(FamilyHelper.getCurrentFamilyId()) > 1) {
                                roomName = room.getRoomName();
                            } else {
                                roomName = SelectTempHumidityActivity.this.getString(R.string.all_room);
                            }
                            roomId = "allRoom";
                        } else {
                            if (isSingleFloor) {
                                roomName = room.getRoomName();
                            } else {
                                roomName = floor.getFloorName() + room.getRoomName();
                            }
                            roomId = room.getRoomId();
                        }
                    }
                } else {
                    // A null floor also means all rooms.
                    roomId = "allRoom";
                }
                // Reloads with the new roomId.
                loadDevices();
            }
        };
        // The room selector sits as the list's header row, above the devices.
        devicesListView.addHeaderView(roomListView);
    }

    @Override
    public void onReport(OOReportEvent event) {
        MyLogger.commLog().d("event:" + event);
        if (deviceAdapter != null) {
            // Reports that arrive before the first load are dropped because no adapter exists yet.
            deviceAdapter.onDeviceStatusChanged(event.getUid(), event.getDeviceId(), event.getOoStatus());
        }
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // The finish button runs the same path as onClick.
        onClick(v);
    }

    /**
     * Acts only when selectedDevice is set, which happens only in selectDevice. Re-tapping the
     * initially checked device leaves it null, so the button then does nothing.
     */
    @Override
    public void onClick(View v) {
        // 控制选中的设备
        if (selectedDevice != null) {

            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();

            // An offline sensor stops the bind with a toast before any progress bar or command.
            boolean isOnline = deviceStatusDao.isDeviceIdOnline(selectedDevice.getDeviceId());

            if (!isOnline) {
                ToastUtil.showToast(R.string.temp_and_hum_sensor_offline);
                return;
            }

            navigationBar.showLoadProgressBar();

            // Sends the bind command to the receiving device with the new sensor id and the
            // previously bound id from the intent, which is empty when none was passed. The reply
            // arrives in controlCallback.
            controlCallback.sendCmdEvent(device, ActionKeys.BIND_TEMP_HUMIDITY.getKey(),
                    ActionKeys.BIND_TEMP_HUMIDITY.generateCmdJson(selectedDevice.getDeviceId(), deviceId));
        }
    }
}
