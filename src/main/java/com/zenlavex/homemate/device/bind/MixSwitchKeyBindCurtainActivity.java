/*
 * Lets the user pick one device to bind to a switch panel key, then returns it to the caller and
 * closes. Intent extras supply the panel's own device, any previously chosen device and the scene
 * keypad id, and a room list header decides which room's devices are loaded. Each refresh loads
 * and filters that room's devices on a pool thread, then posts back to the main thread to rebuild
 * a flat list plus groups of endpoint devices keyed by extAddr and hand both to the adapter. The
 * loading and refreshPending flags make overlapping refreshes collapse into one follow-up load.
 * Views must exist before initData runs, and onResume starts every load, the first one included.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceAdapter;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceAdapter2;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开关面板窗帘选择设备Activity
 */

public class MixSwitchKeyBindCurtainActivity extends BaseActivity implements OOReportManager.ReportListener, BindDeviceAdapter.DeviceActionListener {
    public static final String DEVICE_IDS_KEY = "deviceIds";
    private final String tag = MixSwitchKeyBindCurtainActivity.class.getSimpleName();
    private LinearLayout emptyLayout;
    private ListView deviceListView;
    /**
     * 当前选中的房间id
     */
    private String selectedRoomId = "allRoom";
    private String selectedRoomName;
    private RoomListView roomListView;
    private NavigationBar titleNavigationBar;
    private TextView tipView;
    /**
     * Result of the latest pool-thread load for selectedRoomId with unsupported devices already
     * removed; showLoadedDevices reads it on the main thread.
     */
    private List<Device> devices;
    /**
     * The same list instance is handed to the adapter, so applyDeviceList clears and refills it
     * rather than replacing it.
     */
    private List<Device> selectableDevices = new ArrayList<>();
    /**
     * 选择的设备
     */
    private Device checkedDevice;
    /**
     * Loaded alongside devices for the same room and passed unchanged to the adapter.
     */
    private List<DeviceStatus> deviceStatuses;
    /**
     * Holds a DeviceStatusDao and is used only for getStatusesByFamily.
     */
    private DeviceStatusDao roomDao;
    private DeviceDao2 deviceDao;
    /**
     * Read in isDeviceNotSupported: when this id is a hub, type 52 devices that are not a WiFi
     * relay are excluded.
     */
    private String sceneKeypadId;
    /**
     * Taken from the "device" extra; initRoomList reads its room id and isDeviceNotSupported reads
     * its uid and type, so the extra must be present.
     */
    private Device dDevice;
    /**
     * Maps extAddr to the endpoint devices shown under that address; LinkedHashMap keeps groups in
     * the order their first endpoint appeared in the loaded list.
     */
    private LinkedHashMap<String, List<Device>> deviceGroups = new LinkedHashMap<>();
    /**
     * Stays null until the first load finishes, which is why onReport checks it.
     */
    private BindDeviceAdapter2 adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_select_curtain);
        init();
    }

    private void init() {
        // initView has to come first because initRoomList, reached from initData, adds a header to
        // the ListView found there.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        dDevice = (Device) getIntent().getSerializableExtra("device");
        checkedDevice = (Device) getIntent().getSerializableExtra("checkDevice");
        sceneKeypadId = getIntent().getStringExtra("scene_keypad_id");
        deviceDao = DeviceDao2.getInstance();
        roomDao = DeviceStatusDao.getInstance();
        // Paired with the removal in onDestroy; reports are forwarded to the adapter once it
        // exists.
        OOReportManager.getInstance2(mAppContext).addReportListener(this);
        // Only builds the header; the first device load is started by onResume.
        initRoomList();
    }

    private void initView() {
        NavigationBar navigationBar = findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.key_select_device));

        emptyLayout = findViewById(R.id.deviceEmptyLinearLayout);
        deviceListView = findViewById(R.id.devices_lv);
    }

    /**
     * For each primary endpoint, drops it from selectableDevices when no group exists for its
     * extAddr or that group is empty. For example, a primary at extAddr A stays selectable only if
     * deviceGroups holds a non-empty list under A.
     */
    private void removeEmptyGroupDevices(List<Device> devices) {
        // The caller passes selectableDevices itself, so the loop walks a copy while removing from
        // the original.
        List<Device> list = new ArrayList<>();
        list.addAll(devices);
        if (list.size() > 0) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                Device d = list.get(i);
                if (DeviceHelper2.isPrimaryEndpoint(d)) {
                    if (deviceGroups.containsKey(d.getExtAddr())) {
                        List<Device> groupDevices = deviceGroups.get(d.getExtAddr());
                        if (groupDevices == null || groupDevices.size() <= 0) {
                            selectableDevices.remove(d);
                        }
                    } else {
                        selectableDevices.remove(d);
                    }
                }
            }
        }
    }

    /**
     * Returns true for any device that must be hidden. In order, it checks the gateway flag on
     * dDevice's uid against the device's type range, then non-hub power strips, unsupported
     * curtains, type 52 behind a hub keypad, and remote-controlled devices unless dDevice is one
     * of three accepted types. A device passes only if it also fails the final flag check.
     */
    private boolean isDeviceNotSupported(Device device) {
        if (ProductManager.getInstance().isFlag1088Gateway(dDevice.getUid())
                && !ProductManager.getInstance().isTypeInRange(device)) {
            return true;
        }
        //排除不宜控制的设备
        if (device != null && !ProductManager.isHubById(mAppContext, device.getUid()) && DeviceHelper2.isPowerStrip(device)) {
            return true;
        }
        if (isUnsupportedCurtain(device)) return true;
        if (ProductManager.isHubById(mAppContext, sceneKeypadId) && device.getDeviceType() == 52
                && !ProductManager.isWifiRelay(device)) {
            return true;
        }
        if (ProductManager.isRemoteControlled(device) && !ProductManager.getInstance().isType114OrM4(dDevice)
                && !ProductManager.getInstance().isType510Sub440(dDevice) && !ProductManager.getInstance().isType518Sub1018(dDevice)) {
            return true;
        }
        // A null device is treated as unsupported.
        return device == null || ProductManager.isFlagMatch(device);
    }

    private boolean isUnsupportedCurtain(Device device) {
        // Types 112 and 108 are excluded unless the device's own uid belongs to a hub.
        return device != null && !ProductManager.isHubById(mAppContext, device.getUid()) && (device.getDeviceType() == 112
                || device.getDeviceType() == 108);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void initListener() {
    }

    /**
     * 当前房间下是否存在支持绑定的设备
     *
     * @param roomId 房间id
     * @return 是否存在支持绑定的设备
     */
    private boolean hasSupportedDevicesInRoom(String roomId) {
        // Stays false when the current family has no devices at all.
        boolean hasDevice = false;
        if (deviceDao.isNoDevicesInFamily(FamilyHelper.getCurrentFamilyId())) {
        } else {
            // Applies the same type list and the same unsupported-device filter as a refresh, but
            // fetches through getRoomDevices with its own flag set.
            List<Device> devices = FloorRoomUtil.getRoomDevices(familyId, roomId, DeviceTypeUtil.getTypesString29(), null, true, true, false, false, false, false);
            if (!CollectionUtils.isEmptyCollection(devices)) {
                List<Device> notSupportCurrentList = new ArrayList<>();
                for (Device device : devices) {
                    if (isDeviceNotSupported(device))
                        notSupportCurrentList.add(device);
                }
                MyLogger.hlog().d("allone devices not suppot now:" + notSupportCurrentList);
                devices.removeAll(notSupportCurrentList);
            }
            hasDevice = !CollectionUtils.isEmptyCollection(devices);
        }
        return hasDevice;
    }

    /**
     * Rebuilds selectableDevices and deviceGroups from a filtered list. Every device starts as
     * selectable. For air-conditioner-type devices, endpoints below default are dropped, endpoints
     * above default move from the flat list into their extAddr group, and type 104 primaries
     * without a "general_gate" setting are dropped. Type 36 devices failing the flag check are
     * also dropped. Example: primary P at A with the setting, plus endpoint E1 at A, gives flat
     * [P] and group A = [E1].
     */
    private void applyDeviceList(List<Device> devices) {
        selectableDevices.clear();
        deviceGroups.clear();
        // A null or empty list leaves both collections empty.
        if (devices != null && devices.size() > 0) {
            selectableDevices.addAll(devices);
            int length = devices.size();
            //过滤掉不能绑定的设备
            List<String> tempCache = new ArrayList<>();
            //配电箱所有的设备id
            List<String> twelvePowerIds = DistributionBoxDao.getInstance().getGateDeviceIds();
            for (int i = 0; i < length; i++) {
                Device device = devices.get(i);
                if (device == null) continue;
                if (DeviceTypeUtil.isAirConditionerType(device)) {
                    if (DeviceHelper2.isEndpointBelowDefault(device)) {
                        selectableDevices.remove(device);
                    } else if (DeviceHelper2.isEndpointAboveDefault(device)) {
                        selectableDevices.remove(device);
                        String key = device.getExtAddr();
                        // A type 64 endpoint with no cached distribution-box data is skipped after
                        // leaving the flat list, so it is not shown at all.
                        if (device.getDeviceType() == 64) {
                            // 是否存在了配电箱的设置内容，不存在则不显示
                            boolean hasCache = DistributionBoxDao.getInstance().hasCacheData(device.getDeviceId(), key);
                            if (!hasCache) {
                                MyLogger.wlog().i("配电箱的子设备 deviceName = " + device.getDeviceName() + " ,电压为0");
                                continue;
                            }
                        }
                        // 总开关关闭的设备不需要显示，配电箱的设备也不显示
                        if (DeviceHelper2.isShutdownActive(device) || CollectionUtils.isNotEmptyCollection(twelvePowerIds) && twelvePowerIds.contains(device.getDeviceId())) {
                            continue;
                        }
                        if (deviceGroups.containsKey(key)) {
                            deviceGroups.get(key).add(device);
                        } else {
                            List<Device> deviceList = new ArrayList<>();
                            deviceList.add(device);
                            deviceGroups.put(key, deviceList);
                        }
                    } else {
                        // Reached when neither endpoint check holds.
                        if (DeviceHelper2.isPrimaryEndpoint(device) && device.getDeviceType() == 104) {
                            // 没有设置配电箱，为有线连接
                            if (DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "general_gate") == null) {
                                tempCache.add(device.getExtAddr());
                                selectableDevices.remove(device);
                            }
                        }
                    }
                } else if (device.getDeviceType() == 36
                        && !ProductManager.isFlagMatch(device)) {
                    selectableDevices.remove(device);
                    continue;
                }
            }
            //将配电箱的有线连接组的子设备全部移除
            if (!CollectionUtils.isEmptyCollection(tempCache)) {
                for (String name : tempCache) {
                    // 从列表中移除
                    if (deviceGroups.containsKey(name)) {
                        deviceGroups.remove(name);
                    }
                }
            }
            // 对分组内的设备排序
            filterDeviceGroups();
            //去掉空组内的设备
            removeEmptyGroupDevices(selectableDevices);
        }
    }

    /**
     * 显示当前房间的设备列表
     */
    private void refreshDeviceList() {
        // With no devices in the family, the empty layout is shown without a load.
        if (deviceDao.isNoDevicesInFamily(FamilyHelper.getCurrentFamilyId())) {
            emptyLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        } else {
            // While a load is in flight, a further refresh, including one triggered by picking
            // another room, is queued and runs once the current load completes.
            if (loading) {
                MyLogger.wlog().w("当前正常处理数据，不重复操作");
                refreshPending = true;
                return;
            }
            // Set before submitting, so refreshes that arrive before the post-back only mark
            // refreshPending.
            loading = true;
            showDialogNow();
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                private void showLoadedDevices() {
                    dismissDialog();
                    loading = false;
                    // The finished result is discarded and a fresh load starts, so the most recent
                    // room selection wins.
                    if (refreshPending) {
                        refreshPending = false;
                        refreshDeviceList();
                        return;
                    }
                    // The first load creates the adapter over the shared lists and map; later
                    // loads refill them and call refreshData.
                    if (adapter == null) {
                        applyDeviceList(devices);
                        adapter = new BindDeviceAdapter2(MixSwitchKeyBindCurtainActivity.this, selectableDevices, checkedDevice, deviceStatuses, selectedRoomId, deviceGroups, MixSwitchKeyBindCurtainActivity.this);
                        deviceListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        applyDeviceList(devices);
                        adapter.refreshData(selectableDevices, checkedDevice, deviceStatuses, selectedRoomId, deviceGroups);
                    }
                    // Visibility follows the filtered devices list, not selectableDevices after
                    // grouping.
                    if (devices != null && devices.size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        tipView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        tipView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void run() {
                    // Runs on a pool thread and only loads and filters data. Views and the adapter
                    // are touched in showLoadedDevices(), which is posted to the main looper below.
                    devices = FloorRoomUtil.getRoomDevicesWithLightFilter(familyId, selectedRoomId, DeviceTypeUtil.getTypesString29(), null, true, false, false, false, false, false, false);
                    // The status list is fetched for the same room id as the device list.
                    deviceStatuses = roomDao.getStatusesByFamily(familyId, selectedRoomId);
                    // 过滤掉不支持的设备
                    if (!CollectionUtils.isEmptyCollection(devices)) {
                        List<Device> notSupportCurrentList = new ArrayList<>();
                        for (Device device : devices) {
                            if (isDeviceNotSupported(device))
                                notSupportCurrentList.add(device);
                        }
                        MyLogger.hlog().d("allone devices not suppot now:" + notSupportCurrentList);
                        // Removal happens after the loop, so the list is not modified while it is
                        // being iterated.
                        devices.removeAll(notSupportCurrentList);
                    }
                    MyLogger.hlog().d("the devices can select:" + devices);

                    Handler handler = new Handler(Looper.getMainLooper());
                    // The result is posted to the main looper, so showLoadedDevices and any
                    // follow-up refresh run on the main thread.
                    handler.post(() -> showLoadedDevices());
                }
            });
        }
    }

    private void returnCheckedDevice() {
        Intent intent = new Intent();
        // When the selection was toggled off, checkedDevice is null and the result carries null.
        intent.putExtra("device", checkedDevice);
        MyLogger.commLog().d("returnData() - checkedDevices" + checkedDevice);
        setResult(RESULT_OK, intent);
    }

    /**
     * Both flags are read and written only in refreshDeviceList and showLoadedDevices.
     */
    private boolean loading = false;
    private boolean refreshPending = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads the selected room, and this also triggers the
        // first load.
        refreshDeviceList();
    }

    @Override
    public void onReport(OOReportEvent reportResult) {
        MyLogger.commLog().d("event:" + reportResult);
        // Reports that arrive before the first load completes are dropped.
        if (adapter != null) {
            adapter.updateOoStatus(reportResult.getUid(), reportResult.getDeviceId(), reportResult.getOoStatus());
        }
    }

    @Override
    protected void onDestroy() {
        OOReportManager.getInstance2(mAppContext).removeReportListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onDeviceLongClick(View itemView, Device device) {
        // Consumes the long press without any other effect.
        return true;
    }


    @Override
    public void onDeviceButtonClick(View itemView, Device device) {
        // Selects directly, without the distribution-box prompt that onDeviceClick may show.
        toggleCheckedDevice(device);
    }

    @Override
    public void onDeviceClick(View itemView, Device device) {
        // 配电箱默认端下面有子设备，显示绑定提示的弹窗，确定后才进行绑定
        if (device.getDeviceType() == 104 && DeviceHelper2.isEndpointAboveDefault(device)
                && !DeviceHelper2.isEndpointBelowDefault(device)) {
            showBindTipDialog(device);
            return;
        }
        toggleCheckedDevice(device);
    }

    /**
     * 切换选中状态
     */
    private void toggleCheckedDevice(Device device) {
        // Taps on devices the adapter reports as not controllable do nothing, and the screen stays
        // open. Otherwise the result is set and the activity finishes.
        if (adapter.isControllable(device)) {
            // Devices are compared by deviceId: tapping the already chosen device clears the
            // choice, and any other device replaces it.
            if (checkedDevice == null || !device.getDeviceId().equals(checkedDevice.getDeviceId())) {
                checkedDevice = device;
            } else {
                checkedDevice = null;
            }
            adapter.setCheckedDevice(checkedDevice);
            returnCheckedDevice();
            finish();
        }
    }


    private void initRoomList() {
        //默认选中设备所在的房间
        String roomId = dDevice.getRoomId();
        //没有 多选按钮时，如果房间内有支持的设备才展开房间列表表展示房间列表
        String roomIdForSelect = (checkedDevice != null || !hasSupportedDevicesInRoom(dDevice.getRoomId())) ? null : roomId;
        roomListView = new RoomListView(this, false, roomIdForSelect, false, true, true) {
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                // A null floor or the "allRoom"/"emptyFloor" ids map to "allRoom". A real room
                // maps to its own id, and a null room with a floor keeps the previous id before
                // reloading.
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                List<Floor> floors = FloorDao.getInstance().findWithSequence(FamilyHelper.getCurrentFamilyId());
                boolean hasSingleFloor = floors != null && floors.size() == 1;
                String roomName;
                if (floor != null) {
                    if (room != null) {
                        //默认房间改变为选中房间
                        if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                            if (RoomDao.getInstance().getRoomCount(FamilyHelper.getCurrentFamilyId()) > 1) {
                                roomName = room.getRoomName();
                            } else {
                                roomName = getString(R.string.all_room);
                            }
                            selectedRoomId = "allRoom";
                        } else {
                            if (hasSingleFloor) {
                                roomName = room.getRoomName();
                            } else {
                                roomName = floor.getFloorName();
                                roomName = room.getRoomName();
                            }
                            selectedRoomId = room.getRoomId();
                        }
                    }
                } else {
                    roomName = getString(R.string.all_room);
                    selectedRoomId = "allRoom";
                }
                refreshDeviceList();
            }
        };
        // The room list and tipView are wrapped in one header, so they scroll with the device
        // rows.
        LinearLayout headerLL = new LinearLayout(this);
        headerLL.setOrientation(LinearLayout.VERTICAL);

        //再添加Itemlistview
        headerLL.addView(roomListView);
        tipView = new TextView(this);
        tipView.setText(R.string.rf_curtain_name);
        tipView.setPaddingRelative(DensityUtil2.dip2px(16), DensityUtil2.dip2px(30), 0, DensityUtil2.dip2px(8));
        tipView.setTextColor(Color.parseColor("#993C3C43"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Stays hidden until a load returns devices.
        tipView.setVisibility(View.GONE);
        headerLL.addView(tipView);
        //设置给ListView
        deviceListView.addHeaderView(headerLL);
    }

    private void showBindTipDialog(Device device) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        // The first listener only dismisses; the second dismisses and then selects, which finishes
        // the activity.
        dialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_panel_bind_box_v2_tips), ButtonTextStyle.ADD, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                toggleCheckedDevice(device);
            }
        });
    }

    /**
     * 对每个分组内的设备排序
     */
    private void filterDeviceGroups() {
        // Each group is built only from air-conditioner-type devices, so every non-empty group is
        // sorted. Putting a value under an existing key does not change the map's structure, so
        // the iteration continues normally.
        for (Map.Entry<String, List<Device>> entry : deviceGroups.entrySet()) {
            List<Device> entryDevices = entry.getValue();
            if (CollectionUtils.isNotEmptyCollection(entryDevices)) {
                Device deviceForEntry = entryDevices.get(0);
                if (DeviceTypeUtil.isAirConditionerType(deviceForEntry)) {
                    List<Device> add = DeviceHelper2.sortDevicesByWeight(entryDevices);
                    deviceGroups.put(entry.getKey(), add);
                }
            }
        }
    }
}
