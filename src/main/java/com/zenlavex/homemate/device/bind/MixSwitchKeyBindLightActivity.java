/*
 * Lets the user pick one light-type device for a key of the panel passed in the "device" extra,
 * and returns the pick as the "device" result. Loading goes from onResume or a room change through
 * loadDevices, a pool-thread query and filter in loadDevicesInBackground, and back to
 * updateAdapter on the main thread. buildDisplayList then turns the filtered devices into section
 * headers, light groups and other devices, plus sub-channels grouped by extAddr. dataBusy and
 * reloadPending make sure only one load runs at a time. Clicks either pick a device or, for group
 * rows, open GroupSelectDeviceActivity.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.zenlavex.homemate.device.bind.adapter.MixSwitchAdapter;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.BottomMenuPopup;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for on/off status reports and for row actions in the device list adapter.
 */
public class MixSwitchKeyBindLightActivity extends BaseActivity implements OOReportManager.ReportListener, BindDeviceAdapter.DeviceActionListener {
    public static final String D = "deviceIds";
    /**
     * Synthetic device types used for list rows: E heads the light-group section and F heads the
     * other-lamp section, both built in buildDisplayList; onDeviceClick treats rows of type G with
     * an empty device id as the request to create a group.
     */
    public static final int E = -1;
    public static final int F = -2;
    public static final int G = -3;
    /**
     * 绑定类型
     */
    private final int bindType = 2;
    private final String simpleName = MixSwitchKeyBindLightActivity.class.getSimpleName();
    private LinearLayout emptyView;

    /**
     * The panel being configured; isUnsupportedDevice reads it as this.device, initRoomList takes
     * its room, and it is passed on to group selection.
     */
    private Device device;
    // 选中的设备
    private Device checkedDevice;
    /**
     * Keypad id from the intent, used only to ask whether that keypad has a gateway when filtering
     * devices.
     */
    private String sceneKeypadId;
    // 当前选中房间
    private String selectedRoomId = "allRoom";
    /**
     * 适配器
     */
    private MixSwitchAdapter adapter;

    /**
     * 设备列表
     */
    private ListView deviceListView;

    /**
     * 房间列表
     */
    private RoomListView roomListView;

    /**
     * 可选设备列表
     */
    private List<Device> selectableDevices;

    /**
     * 灯组设备
     */
    List<Device> lightGroupDevices = new ArrayList<>();

    /**
     * 非灯组设备
     */
    List<Device> rfLampDevices = new ArrayList<>();

    /**
     * 设备类型38 设备的个数
     */
    private int deviceType38Count;

    /**
     * 设备类型0 设备的个数
     */
    private int deviceType0Count;

    /**
     * 设备类型505 设备的个数
     */
    private int deviceType505Count;

    /**
     * 可用的分组类型数量
     */
    private int groupTypeCount;

    /**
     * Flat list handed to the adapter: each non-empty section's header row followed by its members
     * when that section is expanded.
     */
    private List<Device> displayDevices = new ArrayList<>();

    /**
     * RF sub-channel devices grouped by their parent extAddr, in insertion order; it is rebuilt on
     * every load and passed to the adapter alongside displayDevices.
     */
    private LinkedHashMap<String, List<Device>> devicesByExtAddr = new LinkedHashMap<>();

    /**
     * When false, the section keeps its header row but its members are left out of displayDevices;
     * both flags go to the adapter on refresh.
     */
    private boolean showLightGroup = true;
    private boolean showRfLamp = true;
    private List<DeviceStatus> deviceStatuses;
    private DeviceDao2 deviceDao;
    private DeviceStatusDao deviceStatusDao;

    private BottomMenuPopup actionDialog;
    private String pendingName;
    /**
     * Read and written only on the main thread; set in loadDevices and cleared in updateAdapter
     * after the posted result arrives.
     */
    private boolean dataBusy = false;
    /**
     * Set when loadDevices is called while a load is running. updateAdapter then starts one more
     * load.
     */
    private boolean reloadPending = false;
    /**
     * Key number from the intent, -1 when the extra is absent.
     */
    private int keyNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_mixswitch_select_devices);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in initData so reports stop reaching this finished
        // activity.
        OOReportManager.getInstance2(mAppContext).removeReportListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list also refreshes after returning from
        // GroupSelectDeviceActivity.
        loadDevices();
    }

    private void init() {
        // initView must run before initData, because initRoomList adds a header to deviceListView,
        // which initView looks up.
        initView();
        initListener();
        initData();
    }

    private void initData() {

        device = (Device) getIntent().getSerializableExtra("device");
        checkedDevice = (Device) getIntent().getSerializableExtra("checkDevice");
        // 面板ID
        sceneKeypadId = getIntent().getStringExtra("scene_keypad_id");
        keyNo = getIntent().getIntExtra("keyNo", -1);
        deviceDao = DeviceDao2.getInstance();
        deviceStatusDao = DeviceStatusDao.getInstance();
        // Registration is paired with the removal in onDestroy.
        OOReportManager.getInstance2(mAppContext).addReportListener(this);
        initRoomList();
    }

    private void initView() {
        emptyView = (LinearLayout) findViewById(R.id.deviceEmptyLinearLayout);
        deviceListView = (ListView) findViewById(R.id.devices_lv);
    }


    /**
     * Drops channel devices whose extAddr has no group in devicesByExtAddr, or only an empty one.
     * An example: a channel device with extAddr A whose sub-channels were all filtered out is
     * removed from displayDevices.
     */
    private void removeOrphanDevices(List<Device> devices) {
        List<Device> tempDevices = new ArrayList<>();
        // Works on a copy because buildDisplayList passes displayDevices itself, the same list the
        // loop removes from.
        tempDevices.addAll(devices);
        if (tempDevices.size() > 0) {
            Device device;
            int size = tempDevices.size();
            for (int i = 0; i < size; i++) {
                device = tempDevices.get(i);
                if (DeviceHelper2.isChannelDevice(device)) {
                    if (devicesByExtAddr.containsKey(device.getExtAddr())) {
                        List<Device> extAddrDevices = devicesByExtAddr.get(device.getExtAddr());
                        if (extAddrDevices == null || extAddrDevices.size() <= 0) {
                            displayDevices.remove(device);
                        }
                    } else {
                        displayDevices.remove(device);
                    }
                }
            }
        }
    }

    private void initListener() {
    }

    /**
     * Does nothing unless the adapter allows the row; otherwise it toggles the selection, stores
     * the result and closes the screen at once.
     */
    private void selectDevice(Device clickDevice) {
        if (adapter.canSelect(clickDevice)) {
            // Clicking the currently checked device clears the choice, so the caller receives a
            // null "device" extra.
            if (checkedDevice != null && clickDevice.getDeviceId().equals(checkedDevice.getDeviceId())) {
                checkedDevice = null;
            } else {
                checkedDevice = clickDevice;
            }
            adapter.setCheckedDevice(checkedDevice);

            // The result must be set before finish so the caller receives it.
            returnResult2();
            finish();
        }
    }


    /**
     * Opens the group-picking screen for one group type (4, 3 or 9, the MenuItemId values) in the
     * room now selected; it is not started for a result.
     */
    private void startGroupSelectActivity(int deviceType) {
        Intent intent = new Intent(this, GroupSelectDeviceActivity.class);
        intent.putExtra("bindActionType", 10);
        intent.putExtra("group_type", deviceType);
        intent.putExtra("bind_size", 0);
        intent.putExtra("device", device);
        intent.putExtra("roomId", selectedRoomId);
        startActivity(intent);
    }


    /**
     * groupTypeCount ends between 0 and 3, one for each of types 38, 0 and 505 that has any
     * device. Per-type counts are reset first and set only when their query returns devices.
     */
    private void loadDeviceCounts() {
        groupTypeCount = 0;
        deviceType38Count = 0;
        deviceType0Count = 0;
        deviceType505Count = 0;
        // 设备类型38的设备
        List<Device> devices = DeviceDao2.getInstance().queryByFamilyTypeExtra(familyId, 38,
                DeviceTypeUtil.getOrderByCreateTimeDesc());
        // 设备类型0的设备
        List<Device> groups = DeviceDao2.getInstance().queryByFamilyTypeExtra(familyId, 0,
                DeviceTypeUtil.getOrderByCreateTimeDesc());

        List<Device> groupDevices = DeviceDao2.getInstance().queryByFamilyTypeExtra(familyId,505,
                DeviceTypeUtil.getOrderByCreateTimeDesc());

        // With 3 type-38 devices, none of type 0 and 1 of type 505, the counts end as 3, 0 and 1
        // and groupTypeCount as 2, so a group-row click shows the type menu.
        if (devices != null && devices.size() > 0) {
            deviceType38Count = devices.size();
            groupTypeCount++;
        }

        if (groups != null && groups.size() > 0) {
            deviceType0Count = groups.size();
            groupTypeCount++;
        }
        if (groupDevices != null && groupDevices.size() > 0) {
            deviceType505Count = groupDevices.size();
            groupTypeCount++;
        }
        MyLogger.hzqLog().d("isShowSelectLightGroupDialog-> calcFactor: " + groupTypeCount);
    }

    /**
     * Returns true when the device must be hidden from the list. The checks run in order and the
     * first match wins, so a later allowance cannot override an earlier rejection.
     */
    private boolean isUnsupportedDevice(Device device) {
        // The parameter is the candidate, while this.device is the panel; restricted devices are
        // rejected only on a restricted panel that does not support them.
        if (ProductManager.isRestrictedDevice(device) && ProductManager.getInstance().isRestrictedPanel(this.device.getUid()) && !ProductManager.getInstance().supportsRestrictedPanel(device)) {
           return true;
        }
        if (!ProductManager.hasGateway(mAppContext,sceneKeypadId) && ProductManager.getInstance().needsGateway(device)) {
           return true;
        }
        if (device!=null&&!ProductManager.hasGateway(mAppContext,device.getUid())&&DeviceHelper2.isSubDevice(device)) {
           return true;
        }
        if (isUnboundGateway(device)) {
            return true;
        }
        if (ProductManager.hasGateway(mAppContext,sceneKeypadId) && device.getDeviceType() == 52 && !ProductManager.supportsKeypadBinding(device)) {
            return true;
        }
        // This check comes before the series branch below, so on a limited panel even series types
        // 502 to 505 are rejected.
        if (ProductManager.getInstance().isLimitedPanel(this.device) && device != null && (device.getDeviceType() == 19999012 || device.getDeviceType() == 19999001 || device.getDeviceType() == 19999002 || ProductManager.isSeriesDevice(device))) {
           return true;
        }
        // Series devices of type 502, 503, 504 or 505 are always allowed; other series devices are
        // allowed only when ProductManager marks them as supported.
        if (ProductManager.isSeriesDevice(device)) {
            if (device.getDeviceType() == 502) {
               return false;
            } else if (device.getDeviceType() == 503) {
                return false;
            } else if (device.getDeviceType() == 504) {
                return false;
            } else if (device.getDeviceType() == 505) {
                return false;
            } else if (ProductManager.isSupportedSeriesDevice(device)) {
                return false;
            } else {
                return true;
            }
        } else if (device == null || ProductManager.isLegacyDevice(device)) {
            return true;
        }
        return false;
    }
    /**
     * 过滤掉未绑定网关的设备（类型：112,108）
     */
    private boolean isUnboundGateway(Device device) {
        // Only devices whose uid has no gateway can match; such a device is rejected when it is of
        // type 112 or 108.
        if (device != null && !ProductManager.hasGateway(mAppContext,device.getUid())) {
            return device.getDeviceType() == 112 || device.getDeviceType() == 108;
        }
       return false;
    }
    /**
     * Tells initRoomList whether the panel's room would show anything. It runs the same room query
     * and unsupported-device filter as the background load, with the eighth flag false instead of
     * true, and returns false at once when the current family has no devices.
     */
    private boolean hasSelectableRoomDevices(String roomId) {
        if (deviceDao.isNoDevicesInFamily(FamilyHelper.getCurrentFamilyId())) {
            return false;
        }
        List<Device> selectable = FloorRoomUtil.getRoomDevicesWithLightFilter(familyId, roomId,
                DeviceTypeUtil.getTypesStringOf2(37), null, true, true, false,
                false, false, false, true);
        if (!CollectionUtil.isEmptyCollection(selectable)) {
            List<Device> filterDevice = new ArrayList<>();
            for (Device singleTemp : selectable) {
                if (isUnsupportedDevice(singleTemp)) {
                    filterDevice.add(singleTemp);
                }
            }
            MyLogger.hlog().d("allone devices not suppot now:" + filterDevice);
            selectable.removeAll(filterDevice);
        }
        return !CollectionUtil.isEmptyCollection(selectable);
    }

    /**
     * Runs on the main thread with results stored by loadDevicesInBackground. The first call
     * creates the adapter; later calls refresh it, also passing the section flags and the
     * light-group count.
     */
    private void updateAdapter() {
        dismissDialog();
        if (adapter == null) {
            buildDisplayList(selectableDevices);
            adapter = new MixSwitchAdapter(this, displayDevices, checkedDevice, deviceStatuses, devicesByExtAddr, this,selectedRoomId);
            deviceListView.setAdapter(adapter);
        } else {
            buildDisplayList(selectableDevices);
            adapter.refreshData(displayDevices, checkedDevice, deviceStatuses, devicesByExtAddr, showLightGroup, showRfLamp, lightGroupDevices.size(),selectedRoomId);
        }
        // Emptiness is judged on the filtered device list, not on displayDevices, so a list made
        // only of hidden channels still hides the empty view.
        if (selectableDevices == null || selectableDevices.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Releasing the busy flag before the queued reload lets that reload start instead of being
        // queued again.
        dataBusy = false;
        if (reloadPending) {
            reloadPending = false;
            loadDevices();
        }
    }

    /**
     * Runs on a pool thread. It stores the room's devices and statuses in fields, removes
     * unsupported devices, refreshes the group counts, and then hands over to the main thread.
     */
    private void loadDevicesInBackground() {
        selectableDevices = FloorRoomUtil.getRoomDevicesWithLightFilter(familyId, selectedRoomId, DeviceTypeUtil.getTypesStringOf2(37), null, true, true, false,
                true, false, false, true);
        deviceStatuses = deviceStatusDao.getStatusesByFamily(familyId, selectedRoomId);
        if (!CollectionUtil.isEmptyCollection(selectableDevices)) {
            List<Device> filterDevice = new ArrayList<>();
            for (Device singleTemp : selectableDevices) {
                if (isUnsupportedDevice(singleTemp)) {
                    filterDevice.add(singleTemp);
                }
            }
            MyLogger.hlog().d("allone devices not suppot now:" + filterDevice);
            // Removal happens after the loop because removing while the for-each iterates the same
            // list would break the iteration.
            selectableDevices.removeAll(filterDevice);
        }
        MyLogger.hlog().d("the devices can select:" + selectableDevices);
        loadDeviceCounts();
        // The adapter and views may only be touched on the main thread, so the UI step is posted
        // to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> updateAdapter());
    }

    /**
     * Rebuilds all four shared collections from the filtered devices. If the input is null or
     * empty, everything stays cleared and only an empty list is shown.
     */
    private void buildDisplayList(List<Device> deviceCursor) {
        displayDevices.clear();
        devicesByExtAddr.clear();
        rfLampDevices.clear();
        lightGroupDevices.clear();
        List<Device> tempLightGroup = new ArrayList<>();

        if (deviceCursor != null && deviceCursor.size() > 0) {
            // Starts from a full copy and then removes devices that should not stand as their own
            // row.
            displayDevices.addAll(deviceCursor);
            Device device;
            int size = deviceCursor.size();
            List<String> sceneTwinSonIds = new ArrayList<>();
            List<String> deviceIds = DistributionBoxDao.getInstance().getGateDeviceIds();
            for (int i = 0; i < size; i++) {
                device = deviceCursor.get(i);
                if (device != null) {
                    if (DeviceTypeUtil.isRfDevice(device)) {
                        if (DeviceHelper2.isHiddenChannel(device)) {
                            displayDevices.remove(device);
                        } else if (DeviceHelper2.isSubChannel(device)) {
                            // Sub-channels are never rows. Those of type 64 whose distribution box
                            // reports no voltage are skipped; the rest are grouped by extAddr
                            // unless they are ignored channels or listed among the gate device
                            // ids, and an empty or null id list excludes none.
                            displayDevices.remove(device);
                            String extAddress = device.getExtAddr();
                            if (device.getDeviceType() == 64 && !DistributionBoxDao.getInstance().hasVoltage(device.getDeviceId(), extAddress)) {
                                MyLogger.wlog().i("配电箱的子设备 deviceName = " + device.getDeviceName() + " ,电压为0");
                            } else if (!DeviceHelper2.isIgnoredChannel(device)
                                    && (!CollectionUtil.isNotEmptyCollection(deviceIds) || !deviceIds.contains(device.getDeviceId()))) {
                                if (devicesByExtAddr.containsKey(extAddress)) {
                                    devicesByExtAddr.get(extAddress).add(device);
                                } else {
                                    List<Device> groupDevice = new ArrayList<>();
                                    groupDevice.add(device);
                                    devicesByExtAddr.put(extAddress, groupDevice);
                                }
                            }
                        } else if (DeviceHelper2.isChannelDevice(device) && device.getDeviceType() == 104
                                && DeviceSettingDao.getInstance().getSetting(device.getDeviceId(), "general_gate") == null) {
                            // Type-104 channel devices without a "general_gate" setting are
                            // removed, and their extAddr is noted so that their sub-channel group
                            // is dropped after the loop.
                            sceneTwinSonIds.add(device.getExtAddr());
                            displayDevices.remove(device);
                        }
                    } else {
                        // Non-RF type-36 devices are kept only when legacy; type -2 devices are
                        // set aside as light groups.
                        if (device.getDeviceType() == 36) {
                            if (!ProductManager.isLegacyDevice(device)) {
                                displayDevices.remove(device);
                            }
                        } else {
                            // 灯组
                            if (device.getDeviceType() == -2) {
                                tempLightGroup.add(device);
                            }
                        }
                    }
                }
            }
            // Dropping the groups after the loop also catches sub-channels grouped before their
            // type-104 parent was seen.
            if (!CollectionUtil.isEmptyCollection(sceneTwinSonIds)) {
                for (String sonId : sceneTwinSonIds) {
                    if (devicesByExtAddr.containsKey(sonId)) {
                        devicesByExtAddr.remove(sonId);
                    }
                }
            }
            // Order matters: groups are trimmed first, so removeOrphanDevices judges channel
            // devices against the final groups; light groups are then split off and everything
            // left becomes the lamp section.
            refreshGroupEntries();
            removeOrphanDevices(displayDevices);
            displayDevices.removeAll(tempLightGroup);
            rfLampDevices.addAll(displayDevices);
            displayDevices.clear();
            // Both section lists are replaced by the room-and-floor sorted lists, so the fields
            // point at new lists after each build.
            this.lightGroupDevices = FloorRoomUtil.sortDevicesByRoomAndFloor(tempLightGroup);
            this.rfLampDevices = FloorRoomUtil.sortDevicesByRoomAndFloor(rfLampDevices);

            // A section gets a header only when it has members. For example, with 2 light groups
            // and 5 lamps, both expanded, displayDevices ends as E header, 2 groups, F header, 5
            // lamps.
            if (lightGroupDevices != null && lightGroupDevices.size() > 0) {
                Device lightGroupEntry = new Device();
                lightGroupEntry.setDeviceType(E);
                lightGroupEntry.setDeviceName(getString(R.string.light_group));
                displayDevices.add(lightGroupEntry);
                if (showLightGroup) {
                    displayDevices.addAll(this.lightGroupDevices);
                }
            }

            if (this.rfLampDevices != null && !this.rfLampDevices.isEmpty()) {
                Device noGroupEntry = new Device();
                noGroupEntry.setDeviceType(F);
                noGroupEntry.setDeviceName(getString(R.string.rf_lamp));
                displayDevices.add(noGroupEntry);
                if (showRfLamp) {
                    displayDevices.addAll(this.rfLampDevices);
                }
            }
        }
    }


    /**
     * A reload requested while another is running is queued once and started when the running
     * load finishes, so the list ends up showing the latest room. When the family has no
     * devices, the method returns without setting dataBusy.
     */
    private void loadDevices() {

        // With no devices in the family it only shows the empty view; it neither touches the
        // adapter nor sets dataBusy.
        if (deviceDao.isNoDevicesInFamily(FamilyHelper.getCurrentFamilyId())) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (dataBusy) {
            MyLogger.wlog().w("当前正常处理数据，不重复操作");
            reloadPending = true;
            return;
        }
        dataBusy = true;
        // The progress dialog shown here is dismissed at the start of updateAdapter.
        showDialogNow();
        ThreadPoolManager.getInstance()
                .submitPool4(() -> loadDevicesInBackground());
    }

    /**
     * These static helpers forward to instance members and are called from the anonymous
     * RoomListView and dialog callbacks.
     */
    private static void setRoomId(MixSwitchKeyBindLightActivity activity, String roomId) {
        activity.selectedRoomId = roomId;
    }

    private static void openGroupSelect(MixSwitchKeyBindLightActivity activity, int speciesType) {
        activity.startGroupSelectActivity(speciesType);
    }

    private static void reloadDevices(MixSwitchKeyBindLightActivity activity) {
        activity.loadDevices();
    }

    private static void selectDeviceFromDialog(MixSwitchKeyBindLightActivity activity, Device device) {
        activity.selectDevice(device);
    }

    /**
     * 房间初始化
     */
    private void initRoomList() {
        // The panel's own room is handed to RoomListView only when nothing is checked yet and that
        // room has selectable devices; otherwise null is passed.
        String allRoom = null;
        String roomId = device.getRoomId();
        if (checkedDevice == null && hasSelectableRoomDevices(device.getRoomId())) {
            allRoom = roomId;
        }
        roomListView = new RoomListView(this, false, allRoom, false, true, true) {
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                // Maps the chosen floor and room to selectedRoomId and always reloads. An
                // "allRoom" room, an "emptyFloor" floor or a null floor all select "allRoom"; a
                // non-null floor with a null room leaves the id unchanged.
                List<Floor> noEmptyFloor = FloorDao.getInstance().findWithSequence(FamilyHelper.getCurrentFamilyId());
                boolean isSingleFloor = noEmptyFloor != null && noEmptyFloor.size() == 1;
                String name;
                if (floor != null) {
                    if (room != null) {
                        // The label is the room name when the family has more than one room, and
                        // the all-rooms text otherwise.
                        if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                            //全屋
                            //只有一个房间名称变所有
                            if (RoomDao.getInstance().getRoomCount(FamilyHelper.getCurrentFamilyId()) > 1) {
                                name = room.getRoomName();
                            } else {
                                name = MixSwitchKeyBindLightActivity.this.getString(R.string.all_room);
                            }
                            setRoomId(MixSwitchKeyBindLightActivity.this, "allRoom");
                        } else {
                            //显示名称
                            if (isSingleFloor) {
                                name = room.getRoomName();
                            } else {
                                // With several floors the label becomes "floor | room", for
                                // example "1F | Kitchen".
                                name = floor.getFloorName() + " | " + room.getRoomName();
                            }
                            setRoomId(MixSwitchKeyBindLightActivity.this, room.getRoomId());
                        }
                    }
                } else {
                    setRoomId(MixSwitchKeyBindLightActivity.this, "allRoom");
                    name = MixSwitchKeyBindLightActivity.this.getString(R.string.all_room);
                }
                reloadDevices(MixSwitchKeyBindLightActivity.this);
            }
        };
        // The room picker is a list header, so it scrolls with the device rows.
        deviceListView.addHeaderView(roomListView);
    }


    /**
     * Offers the three group types as a bottom menu and does nothing if one is already showing.
     * Each menu item id is passed as group_type to startGroupSelectActivity.
     */
    private void showGroupTypeDialog() {
        if (actionDialog != null && actionDialog.isShowing()) {
            MyLogger.hlog().d("ActionBottomDialog is showing,just return");
            return;
        }
        actionDialog = new BottomMenuPopup(this);
        actionDialog.addMenuItem(new BottomMenuPopup.MenuItem(MenuItemId.TEXT_ONLY, getString(R.string.switch_group_dialog_title), R.color.gray_ble_lock_offline));
        actionDialog.addMenuItem(new BottomMenuPopup.MenuItem(MenuItemId.DEVICE_GROUP_COLOR_TEMPERATURE, getString(R.string.color_temperature_group)));
        actionDialog.addMenuItem(new BottomMenuPopup.MenuItem(MenuItemId.DEVICE_GROUP_DIMMER, getString(R.string.device_group_dimmer)));
        actionDialog.addMenuItem(new BottomMenuPopup.MenuItem(MenuItemId.DEVICE_GROUP_RGB, getString(R.string.device_group_rgb)));
        actionDialog.setOnMenuItemClickListener(new BottomMenuPopup.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(BottomMenuPopup.MenuItem item) {
                if (item != null) {
                    int type = item.itemId;
                    // The TEXT_ONLY item is the menu title, so clicks on it are ignored.
                    if (type != MenuItemId.TEXT_ONLY) {
                        openGroupSelect(MixSwitchKeyBindLightActivity.this, type);
                    }
                }
            }
        });
        actionDialog.show();
    }


    @Override
    public void onReport(OOReportEvent event) {
        MyLogger.commLog().d("event:" + event);
        if (adapter != null) {
            adapter.updateOoStatus(event.getUid(), event.getDeviceId(), event.getOoStatus());
        }
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        // Rows with an empty device id are synthetic. Only type G reacts: with two or more group
        // types it shows the menu; otherwise it opens the first type found, in the order 38 to 4,
        // 0 to 3, 505 to 9, and does nothing when all counts are zero.
        if (StringUtil2.isEmpty(device.getDeviceId())) {
            //分组
            if (device.getDeviceType() == G) {
                if (groupTypeCount >= 2) {
                    // 选择分组
                    showGroupTypeDialog();
                } else {
                    if (deviceType38Count > 0) {
                        startGroupSelectActivity(4);
                    } else if (deviceType0Count > 0) {
                        startGroupSelectActivity(3);
                    } else if (deviceType505Count > 0) {
                        startGroupSelectActivity(9);
                    }
                }
            }

        } else {
            selectDevice(device);
        }
    }

    @Override
    public void onDeviceButtonClick(View view, Device device) {
        if (device.getDeviceType() == 104 && DeviceHelper2.isSubChannel(device) && !DeviceHelper2.isHiddenChannel(device)) {
            showBindBoxTipDialog(device);
        }else {
            selectDevice(device);
        }
    }

    /**
     * One button only dismisses the dialog; the other dismisses it and then picks the device.
     */
    private void showBindBoxTipDialog(Device device) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        String newText = getString(R.string.dialog_content_panel_bind_box_v2_tips);
        dialog.showTwoBtnCustomDialog(newText, ButtonTextStyle.ADD, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                selectDeviceFromDialog(MixSwitchKeyBindLightActivity.this, device);
            }
        });
    }

    /**
     * For each group whose first member is RF, the list is replaced by the result of
     * DeviceHelper2.filterChannels.
     */
    private void refreshGroupEntries() {
        Iterator<Map.Entry<String, List<Device>>> iterator = devicesByExtAddr.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Device>> entry = iterator.next();
            List<Device> sameExtAddrDevices = entry.getValue();
            if (CollectionUtil.isNotEmptyCollection(sameExtAddrDevices)) {
                Device firstDevice = sameExtAddrDevices.get(0);
                if (DeviceTypeUtil.isRfDevice(firstDevice)) {
                    List<Device> listRF = DeviceHelper2.filterChannels(sameExtAddrDevices);
                    // Putting a new value under an existing key does not change the structure of
                    // this insertion-ordered map, so the ongoing iteration stays valid.
                    devicesByExtAddr.put(entry.getKey(), listRF);
                }
            }
        }
    }

    /**
     * The non-zero ids double as the group_type sent to GroupSelectDeviceActivity, matching the
     * values used in onDeviceClick.
     */
    private static class MenuItemId {
        public static final int TEXT_ONLY = 0;
        public static final int DEVICE_GROUP_COLOR_TEMPERATURE = 4;
        public static final int DEVICE_GROUP_DIMMER = 3;
        public static final int DEVICE_GROUP_RGB = 9;
    }
    @Override
    public boolean onDeviceLongClick(View view, Device device) {
        return true;
    }

    @Override
    public void onBackPressed() {
        returnResult2();
        super.onBackPressed();
    }

    /**
     * Only stores the result; the caller still has to finish or go back.
     */
    private void returnResult2() {
        Intent data = new Intent();
        data.putExtra("device", checkedDevice);
        MyLogger.commLog().d("returnData() - checkedDevices" + checkedDevice);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onBarLeftClick(View view) {
        returnResult2();
        super.onBarLeftClick(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
}
