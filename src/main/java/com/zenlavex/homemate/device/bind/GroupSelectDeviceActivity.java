/*
 * Lets the user pick devices from a room list to form a group or another binding, depending on
 * bindActionType, and hands the picks back or forward. onCreate reads the intent extras and seeds
 * checkedDevices. init then builds the views, registers for status reports and adds a room picker
 * header whose selection callback runs refreshDevices. refreshDevices queries the devices for the
 * mode, drops ids that were already chosen, and calls refreshGroups to sort them into
 * selectableDevices, allowedDevices and devicesByExtAddr, which the same adapter instance
 * displays. Taps go through onItemClick2, which updates the shared checkedDevices list that
 * setBackResult returns and onBarRightClick forwards.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenlavex.homemate.dao.DeviceHighLevelDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.bind.adapter.DeviceSelectAdapter;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.group.GroupMemberManagerActivity;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 选择要加入组的设备
 */
public class GroupSelectDeviceActivity extends BaseActivity implements OOReportManager.ReportListener, DeviceSelectAdapter.DeviceClickListener {

    private static final String TAG = "GroupSelectDeviceActivity";

    private RoomListView roomListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_select_devices);
        // Every extra is read before init, because refreshDevices and refreshGroups branch on
        // these fields. bindActionType falls back to 2 and the numeric extras fall back to 0 when
        // they are absent.
        device = (Device) getIntent().getSerializableExtra("device");
        selectedDeviceIds = getIntent().getStringArrayListExtra("selectBindDeviceIds");
        bindActionType = getIntent().getIntExtra("bindActionType", 2);
        groupType = getIntent().getIntExtra("group_type", 0);
        bindSize = getIntent().getIntExtra("bind_size", 0);
        room = (Room) getIntent().getSerializableExtra("room");
        roomId = getIntent().getStringExtra("roomId");
        lightScene = getIntent().getBooleanExtra("is_light_scene", false);
        // A missing "devices" extra replaces the initialized empty list with null, so the next
        // line checks for it.
        bindDevices = (ArrayList<Device>) getIntent().getSerializableExtra("devices");
        if (bindDevices != null) {
            // Devices that are already bound start out checked, so they show as selected and count
            // toward the limits in onItemClick2.
            checkedDevices.addAll(bindDevices);
        }
        // init has to run after the extras are read, because initRoomList reads lightScene, room
        // and roomId.
        init();
    }

    private ImageView backIv;
    private TextView emptyTipView;
    private TextView rightTv;

    private DeviceDao2 deviceDao;
    private DeviceStatusDao deviceStatusDao;

    private String currentFamilyId;
    private List<Device> devices;
    private List<DeviceStatus> deviceStatuses;
    private View barView;
    private ListView listView;
    private DeviceSelectAdapter adapter;
    private Device device;
    private CheckBox selectAllBox;
    private View contentView;

    private LinearLayout emptyLayout;


    private RelativeLayout selectRoomLayout;

    private String selectedRoomId;
    private ArrayList<String> selectedDeviceIds;
    private int bindActionType;
    private int groupType;
    private int bindSize;
    private Room room;
    private String roomId;
    private boolean lightScene;
    /**
     * Shared selection state. The adapter, the result intent and the next screen all receive this
     * same list object, and the list is only mutated, never reassigned.
     */
    private ArrayList<Device> checkedDevices = new ArrayList<>();
    private ArrayList<Device> bindDevices = new ArrayList<>();
    private boolean selectAll = false;

    /**
     * Maps a room id to whether select-all was confirmed for that room. It is written only by the
     * confirm dialog and emptied in onDestroy.
     */
    private Map<String, Boolean> selectedStates = new ConcurrentHashMap<>();
    /**
     * 最多只能选择4个设备
     */
    private static final int MAX_COMMON_DEVICE_COUNT = 4;

    /**
     * 当前选中房间下列表显示的设备
     */
    private List<Device> selectableDevices = new ArrayList<>();
    /**
     * 根据网关分组的子设备
     */
    private LinkedHashMap<String, List<Device>> devicesByExtAddr = new LinkedHashMap<>();
    /**
     * The subset of loaded devices that select-all may add and that isAllSelected counts. Hidden
     * gateways, zero-voltage boxes, plain gateway sub-devices and devices whose required high
     * level is unset are all left out.
     */
    private List<Device> allowedDevices = new ArrayList<>();

    private void init() {
        mContext = this;
        // initView has to come first because initListener and initRoomList use listView. initData
        // comes last because it attaches the room header, and selecting a room there triggers
        // refreshDevices.
        initView();
        initListener();
        initData();
        onInitDone();
    }

    private void initData() {
        currentFamilyId = FamilyHelper.getCurrentFamilyId();
        deviceDao = DeviceDao2.getInstance();
        deviceStatusDao = DeviceStatusDao.getInstance();

        // This registration is matched by removeReportListener in onDestroy, so onReport stops
        // once the screen is gone.
        OOReportManager.getInstance2(mAppContext).addReportListener(this);

        initRoomList();
    }

    private void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        backIv.setVisibility(View.VISIBLE);
        barView = findViewById(R.id.bar_rl);
        rightTv = findViewById(R.id.right_tv);

        selectRoomLayout = findViewById(R.id.selectRoom_ll);
        emptyTipView = findViewById(R.id.tvEmptyTip);
        emptyTipView.setText(R.string.device_add_tip);

        // Clicks on the room row go to this activity's onClick.
        selectRoomLayout.setOnClickListener(this);

        emptyLayout = findViewById(R.id.deviceEmptyLinearLayout);
        listView = findViewById(R.id.devices_lv);
    }

    /**
     * Scans each gateway group from the front, looking only at the leading run of type-104
     * entries; the first entry of another type ends that group's scan. It returns true at the
     * first type-104 entry that isDeviceChecked reports as unchecked, and false when the map is
     * empty or every scanned entry is checked.
     */
    private boolean hasUncheckedSubGateway() {
        boolean hasUncheckedSubDevice = false;
        if (!CollectionUtils.isEmptyMap(devicesByExtAddr)) {
            for (Map.Entry<String, List<Device>> entry : devicesByExtAddr.entrySet()) {
                List<Device> subDevices = entry.getValue();
                if (CollectionUtils.isEmpty(subDevices)) {
                    continue;
                }
                for (Device subDevice : subDevices) {
                    if (subDevice.getDeviceType() == 104) {
                        boolean checked = isDeviceChecked(subDevice);
                        hasUncheckedSubDevice = !checked;
                        if (!checked) {
                            return hasUncheckedSubDevice;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return hasUncheckedSubDevice;
    }

    private void onInitDone() {

    }


    /**
     * Is the device already checked
     *
     * @param device
     * @return true if the device already added
     */
    private boolean isDeviceChecked(Device device) {
        // Devices are matched by deviceId rather than by the list's contains. This way a Device
        // object deserialized from the intent still matches a freshly loaded one with the same id.
        // A null device, an empty list or an empty id gives false.
        if (checkedDevices == null || checkedDevices.isEmpty() || device == null) {
            return false;
        }

        String targetDeviceId = device.getDeviceId();
        if (StringUtil2.isEmpty(targetDeviceId)) {
            return false;
        }

        for (Device addedDevice : checkedDevices) {
            String addedDeviceId = addedDevice.getDeviceId();
            if (targetDeviceId.equals(addedDeviceId)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Have all selected
     */
    private boolean isAllSelected() {
        // A device counts as covered if it is in checkedDevices (by equals) or cannot be selected
        // at all. The result is true only when every allowed device is covered. For example, with
        // 3 allowed, 2 checked and 1 unselectable, 3 == 3 gives true. An empty list gives false.
        if (allowedDevices != null && allowedDevices.size() > 0) {
            int havedSelectedNum = 0;
            for (Device addedDevice : allowedDevices) {
                if (checkedDevices.contains(addedDevice) || !isSelectable(addedDevice)) {
                    havedSelectedNum += 1;
                }
            }

            if (havedSelectedNum == allowedDevices.size()) {
                return true;
            }
        }

        return false;
    }


    private void refreshGroups(List<Device> devices) {
        // All three collections are rebuilt from scratch on every call. The adapter holds these
        // same list objects, so clearing and refilling them keeps its references valid.
        allowedDevices.clear();
        selectableDevices.clear();
        devicesByExtAddr.clear();
        // In a light scene, the passed list is cut down in place to lighting and scene devices in
        // the given room. Because the caller passes the devices field itself, that field is
        // narrowed too. If room is null or has no id, nothing is filtered.
        if (lightScene) {
            if (room != null && !TextUtils.isEmpty(room.getRoomId()) && devices != null && devices.size() > 0) {
                List<Device> newDevices = new ArrayList<>();
                for (int i = 0; i < devices.size(); i++) {
                    if (room.getRoomId().equals(devices.get(i).getRoomId())) {
                        if ((ProductManager.getInstance().isLightDeviceType(devices.get(i).getDeviceType()) && !ProductManager.getInstance().isExcludedLight(devices.get(i)))
                                || ProductManager.getInstance().isSceneDeviceType(devices.get(i).getDeviceType()) || ProductManager.getInstance().isSceneLight(devices.get(i))
                                || ProductManager.getInstance().isSceneSwitch(devices.get(i)) || ProductManager.getInstance().isTypeALight(devices.get(i)) ||
                                ProductManager.getInstance().isSceneDevice(devices.get(i))) {
                            newDevices.add(devices.get(i));
                        }
                    }
                }
                devices.clear();
                devices.addAll(newDevices);
            }
        }
        if (devices != null && devices.size() > 0) {
            // Both lists start with every device, and the loop below removes entries.
            // selectableDevices holds the top-level rows; allowedDevices holds what select-all may
            // add.
            allowedDevices.addAll(devices);
            selectableDevices.addAll(devices);
            List<String> emptySubGateways = new ArrayList<>();
            int deviceCount = devices.size();
            // Device ids that DistributionBoxDao reports as gate devices. Any matching device with
            // a gateway attribute is dropped from allowedDevices further down.
            List<String> switchSubDeviceCountIs0 = DistributionBoxDao.getInstance().getGateDeviceIds();
            for (int i = 0; i < deviceCount; i++) {
                Device d = devices.get(i);
                if (DeviceTypeUtil.isGatewayRelated(d)) {
                    // Hidden gateways leave both lists, and the continue also skips the type-115
                    // check below.
                    if (DeviceHelper2.isHiddenGateway(d)) {//子设备网关不显示
                        selectableDevices.remove(d);
                        allowedDevices.remove(d);
                        continue;
                    } else if (DeviceHelper2.hasGatewayAttr(d)) {//有网关属性的子设备
                        selectableDevices.remove(d);
                        String extAddr = d.getExtAddr();
                        //电压是0的设备，去掉
                        if (d.getDeviceType() == 64 && !DistributionBoxDao.getInstance().hasVoltage(d.getDeviceId(), extAddr)) {
                            allowedDevices.remove(d);
                            MyLogger.hlog().i("电压为0的设备：" + d);
                            continue;
                        } else if (DeviceHelper2.isPowerOffForbidden(d)) {
                            allowedDevices.remove(d);
                            MyLogger.hlog().i("设置了禁止手机端关闭电源:" + d);
                            continue;
                        } else if (CollectionUtils.isNotEmpty(switchSubDeviceCountIs0) && switchSubDeviceCountIs0.contains(d.getDeviceId())) {
                            allowedDevices.remove(d);
                            continue;
                        } else {
                            // devicesByExtAddr is a LinkedHashMap, so groups keep the order in
                            // which their first member appeared.
                            if (devicesByExtAddr.containsKey(extAddr)) {
                                List<Device> subDevices = devicesByExtAddr.get(extAddr);
                                subDevices.add(d);
                            } else {
                                List<Device> subDevices = new ArrayList<>();
                                subDevices.add(d);
                                devicesByExtAddr.put(extAddr, subDevices);
                            }
                        }
                    } else if (DeviceHelper2.isGatewaySubDevice(d)) {//网关的子设备
                        allowedDevices.remove(d);
                        if (d.getDeviceType() == 104) {
                            if (DeviceSettingDao.getInstance().selectSetting(d.getDeviceId(), "general_gate") == null) {
                                emptySubGateways.add(d.getExtAddr());
                                selectableDevices.remove(d);
                            }
                        }
                    }
                } else if (ProductManager.isHighLevelDevice(d)) {
                    boolean unsetHighLevel = ProductManager.isHighLevelRequired(d)
                            && !DeviceHighLevelDao.getInstance().isHighLevelSet(d.getDeviceId());
                    if (unsetHighLevel) {
                        allowedDevices.remove(d);
                    }
                }
                // Type 115 devices are removed entirely in mode 2, which is the default when no
                // bindActionType extra is given.
                if (d.getDeviceType() == 115 && bindActionType == 2) {
                    selectableDevices.remove(d);
                    allowedDevices.remove(d);
                }
            }
            // Whole groups are dropped only after the loop, because a group's members may have
            // been added before its empty type-104 gateway was seen. Those members are also
            // removed from allowedDevices.
            if (!CollectionUtils.isEmpty(emptySubGateways)) {
                for (String emptyGatewayAddr : emptySubGateways) {
                    if (devicesByExtAddr.containsKey(emptyGatewayAddr)) {
                        List<Device> emptyGateSubDevices = devicesByExtAddr.remove(emptyGatewayAddr);
                        allowedDevices.removeAll(emptyGateSubDevices);
                    }
                }
            }
            // Regrouping has to happen before the empty-group pass, because that pass removes rows
            // according to the final group contents.
            regroupSubDevices();
            removeEmptyGroupDevices(selectableDevices);
        }
    }

    private void removeEmptyGroupDevices(List<Device> devices) {
        // The loop iterates over a copy, so removing rows from the passed list cannot shift
        // indexes or upset the iteration.
        List<Device> allDevices = new ArrayList<>();
        allDevices.addAll(devices);
        if (allDevices.size() > 0) {
            int len = allDevices.size();
            for (int i = 0; i < len; i++) {
                Device d = allDevices.get(i);
                // A gateway sub-device row stays only if its extAddr still has a non-empty group.
                // A missing key and an empty list both remove the row.
                if (DeviceHelper2.isGatewaySubDevice(d)) {
                    if (devicesByExtAddr.containsKey(d.getExtAddr())) {
                        List<Device> subDevices = devicesByExtAddr.get(d.getExtAddr());
                        if (subDevices == null || subDevices.size() <= 0) {
                            devices.remove(d);
                        }
                    } else {
                        devices.remove(d);
                    }
                }
            }
        }
    }

    private void refreshDevices() {
        // When the family has no devices at all and the mode is not 2, only the empty layout is
        // shown. The method returns before any adapter is created, so adapter stays null.
        if (deviceDao.hasNoDevices(currentFamilyId) && bindActionType != 2) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Mode 6 loads widget device types and mode 10 loads the types for groupType. Other modes
        // load every type through FloorRoomUtil. In modes 6 and 10, an empty room id or "allRoom"
        // means the whole family.
        if (bindActionType == 6) {
            if (StringUtil2.isEmpty(selectedRoomId)
                    || selectedRoomId.equals("allRoom")) {
                devices = deviceDao.selectFamilyDevices(FamilyHelper.getCurrentFamilyId(),
                        DeviceTypeUtil.getWidgetDeviceTypes(8),
                        DeviceTypeUtil.getExcludedTypes());
            } else {
                devices = deviceDao.selectRoomDevices(currentFamilyId, selectedRoomId,
                        DeviceTypeUtil.getWidgetDeviceTypes(8),
                        DeviceTypeUtil.getExcludedTypes(), true);
            }
            deviceStatuses = deviceStatusDao.getStatusesForDevices(devices);
        } else if (bindActionType == 10) {
            if (StringUtil2.isEmpty(selectedRoomId)
                    || selectedRoomId.equals("allRoom")) {
                devices = deviceDao.selectFamilyDevices(FamilyHelper.getCurrentFamilyId(),
                        DeviceTypeUtil.getGroupDeviceTypes(groupType),
                        DeviceTypeUtil.getExcludedTypes());
            } else {
                devices = deviceDao.selectRoomDevices(currentFamilyId, selectedRoomId,
                        DeviceTypeUtil.getGroupDeviceTypes(groupType),
                        DeviceTypeUtil.getExcludedTypes(), true);
            }
            // The group-type filters return a new list of matching lights, or the input itself
            // when it is null or empty; the null case is handled just below.
            if (groupType == 4) {
                devices = filterTypeA(devices);
            } else if (groupType == 3) {
                devices = filterTypeB(devices);
            }
            deviceStatuses = deviceStatusDao.getStatusesForDevices(devices);
        } else {
            devices = FloorRoomUtil.getRoomDevices(familyId, selectedRoomId, DeviceTypeUtil.joinIntArray(DeviceTypeUtil.getAllDeviceTypes()), null, true, true, false, true, false, false);
            deviceStatuses = deviceStatusDao.getStatusesByFamily(currentFamilyId, selectedRoomId);
        }
        // Normalized here so that refreshGroups and the logging below never see null.
        if (devices == null) {
            devices = new ArrayList<>();
        }
        if (devices != null && !devices.isEmpty()) {
            // Removes duplicate ids and devices that were already picked earlier. Mode 3 only
            // removes duplicates. Mode 10 also drops every id in selectedDeviceIds. Other modes
            // keep an already-picked device only if its gateway version is new or the device can
            // repeat. Example: with selectedDeviceIds [a] and devices a, a, b, mode 10 gives [b]
            // and mode 3 gives [a, b].
            if (selectedDeviceIds != null && !selectedDeviceIds.isEmpty()) {
                List<Device> addedDevices = new ArrayList<>();
                List<Device> deviceList = devices;
                ArrayList<String> slDevices = selectedDeviceIds;
                Set<String> deviceIds = new HashSet<>();
                for (Device device : deviceList) {
                    String deviceId = device.getDeviceId();
                    // Only kept ids are recorded, so a second copy of a dropped device is checked
                    // again and dropped again for the same reason.
                    if (deviceIds.contains(deviceId)) {
                        continue;
                    }
                    if (bindActionType == 3) {
                        addedDevices.add(device);
                        deviceIds.add(deviceId);
                    } else if (bindActionType == 10) {
                        if (!slDevices.contains(deviceId)) {
                            addedDevices.add(device);
                            deviceIds.add(deviceId);
                        }
                    } else {
                        if (!slDevices.contains(deviceId)) {
                            addedDevices.add(device);
                            deviceIds.add(deviceId);
                        } else if (VersionUtil.isNewVersion(SceneLinkageUtil.getGatewaySoftwareVersion(device.getUid()))) {
                            addedDevices.add(device);
                            deviceIds.add(deviceId);
                        } else if (DeviceUtil.canRepeat(device)
                                || DeviceTypeUtil.canRepeatType(device)
                                || ProductManager.canRepeatDevice(device)
                                || ProductManager.getInstance().isSceneLight(device)
                                || device.getDeviceType() == 29
                                || device.getDeviceType() == 43
                                || ProductManager.canRepeatModel(device.getModel())
                                || ProductManager.canRepeatProduct(device)) {
                            addedDevices.add(device);
                            deviceIds.add(deviceId);
                        }
                    }
                }
                devices = addedDevices;
            }
        }
        MyLogger.commLog().d("refreshAllRoomDevices()-devices:" + devices);
        MyLogger.commLog().d("refreshAllRoomDevices()-checkedDevices:" + checkedDevices);
        MyLogger.commLog().d("refreshAllRoomDevices()-mSelectedDeviceIds:" + selectedDeviceIds);
        // The adapter is created once, from the field lists, and later calls only refresh it. This
        // is why refreshGroups must clear and refill those lists rather than replace them.
        if (adapter == null) {
            refreshGroups(devices);
            adapter = new DeviceSelectAdapter(this, selectableDevices, checkedDevices, deviceStatuses, selectedRoomId, devicesByExtAddr, this, 0);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            refreshGroups(devices);
            MyLogger.wlog().i("可以选择的设备" + allowedDevices.size());
            adapter.refresh(true, selectableDevices, checkedDevices, deviceStatuses, selectedRoomId, devicesByExtAddr);
        }
        // Common mode is set after every refresh, since mode 5 applies to the whole session.
        if (bindActionType == 5) {
            adapter.setCommonMode(true);
        }

        // The empty view depends on selectableDevices after filtering, not on the raw query. A
        // room whose devices are all hidden therefore shows the empty tip.
        if (selectableDevices == null || selectableDevices.size() == 0) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        // The right button's state follows checkedDevices, which may already hold devices from the
        // intent.
        updateRightButton();
    }

    private void addCheckedDevices(List<Device> devices) {
        if (devices != null && devices.size() > 0) {
            for (Device d : devices) {
                // Already-present devices are skipped by equals, so confirming select-all twice
                // adds no duplicates. Unselectable devices are never added.
                if (isSelectable(d) && !checkedDevices.contains(d)) {
                    checkedDevices.add(d);
                }
            }
        }
    }

    /**
     * 判断设备是否可选择
     *
     * @param device
     * @return
     */
    private boolean isSelectable(Device device) {
        // Outside mode 5, a sub-device that isRealDevice rejects cannot be picked. A null device
        // counts as selectable.
        if (device != null) {
            boolean isDevice = DeviceIconUtil.isRealDevice(device);
            if (bindActionType != 5 && DeviceTypeUtil.isSubDevice(device) && !isDevice) {
                return false;
            }
        }
        return true;
    }

    private void clearSelectedStates() {
        if (selectedStates != null) {
            selectedStates.clear();
        }
    }

    /**
     * 返回时把checkedDevices传回去
     */
    private void setBackResult() {
        // A non-empty selection is always returned with RESULT_OK. An empty selection is returned
        // only in modes 5 and 6, where the caller can then clear its list. Other modes leave the
        // result unset, which Android delivers as RESULT_CANCELED.
        if (checkedDevices != null && !checkedDevices.isEmpty()) {
            Intent data = new Intent();
            data.putExtra("checkedDevices", checkedDevices);
            MyLogger.commLog().d("onBackPressed() - checkedDevices" + checkedDevices);
            setResult(RESULT_OK, data);
        } else {
            if (bindActionType == 5
                    || bindActionType == 6) {
                Intent data = new Intent();
                data.putExtra("checkedDevices", checkedDevices);
                MyLogger.commLog().d("onBackPressed() - checkedDevices" + checkedDevices);
                setResult(RESULT_OK, data);
            }
        }
    }

    private void selectAll() {
        // Updates the flag and the checkbox together so they do not disagree; the checkbox may be
        // null.
        selectAll = true;
        if (selectAllBox != null) {
            selectAllBox.setChecked(true);
        }
    }

    private void clearSelectAll() {
        selectAll = false;
        if (selectAllBox != null) {
            selectAllBox.setChecked(false);
        }
    }

    private void initRoomList() {

        String curRoomId = "";
        if (lightScene) {
            if (room != null) {
                curRoomId = room.getRoomId();
            }
        }
        // The header's callback is the only code shown that sets selectedRoomId and starts
        // refreshDevices.
        roomListView = new RoomListView(this, false, roomId, true, true, true, true) {
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);

                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                String curFamilyId = FamilyHelper.getCurrentFamilyId();
                List<Floor> floors = FloorDao.getInstance().selectFloors(curFamilyId);
                // noFloor is true only when the family has exactly one floor; in that case the
                // floor name is not put in front of the room name.
                boolean noFloor = floors != null && floors.size() == 1;
                String selectRoomName = null;
                // A null floor means the whole family, so selectedRoomId becomes "allRoom".
                if (floor == null) {
                    selectedRoomId = "allRoom";
                    selectRoomName = GroupSelectDeviceActivity.this.getString(R.string.all_room);
                } else {
                    if (room != null) {
                        // For the all-rooms entry or a room on the "emptyFloor" floor, the room's
                        // own name is used only when the family has more than one room. Otherwise
                        // the generic "all rooms" text is used.
                        if ("allRoom".equals(room.getRoomId())
                                || "emptyFloor".equals(floor.getFloorId())) {
                            if (RoomDao.getInstance().getRoomCount(curFamilyId) > 1) {
                                selectRoomName = FloorRoomUtil.getRoomNameOrDefault(curFamilyId, room.getRoomId(), room.getRoomName());
                            } else {
                                selectRoomName = GroupSelectDeviceActivity.this.getString(R.string.all_room);
                            }
                            selectedRoomId = room.getRoomId();
                        } else {
                            if (noFloor) {
                                selectRoomName = FloorRoomUtil.getRoomNameOrDefault(curFamilyId, room.getRoomId(), room.getRoomName());
                            } else {
                                selectRoomName = floor.getFloorName() + FloorRoomUtil.getRoomNameOrDefault(curFamilyId, room.getRoomId(), room.getRoomName());
                            }
                            selectedRoomId = room.getRoomId();
                        }
                    }
                }
                // Runs after every selection. If floor is non-null and room is null,
                // selectedRoomId is left unchanged and the previous room is reloaded.
                refreshDevices();
            }

        };
        listView.addHeaderView(roomListView);
    }

    @Override
    protected void onDestroy() {
        clearSelectedStates();
        // Stops onReport from reaching an activity that has been destroyed.
        OOReportManager.getInstance2(mAppContext).removeReportListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        setBackResult();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        setBackResult();
        super.onBarLeftClick(view);
    }

    @Override
    public void onBarRightClick(View view) {
        // Forwards the selection to the member manager together with the group type. The right
        // button only becomes clickable once at least two devices are checked.
        Intent intent = new Intent(GroupSelectDeviceActivity.this, GroupMemberManagerActivity.class);
        intent.putExtra("group_type", groupType);
        intent.putExtra("device_list_key", checkedDevices);
        intent.putExtra("is_mixswitch_set_device_group", true);
        if (device != null) {
            // The room id comes from the "device" extra, and it is sent only when that extra was
            // provided.
            intent.putExtra("roomId", device.getRoomId());
        }
        intent.putExtra("lamp_type_key", "");
        startActivity(intent);
        // This screen finishes instead of returning a result, so the next step starts from
        // GroupMemberManagerActivity.
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.selectRoom_ll:
                if (lightScene) {
                    if (room != null) {
                        String curRoomId = room.getRoomId();
                        if (!TextUtils.isEmpty(curRoomId)) {
                        }
                    }
                }
                break;
        }

    }


    private void showConfirmDialog(final View view, final Device device, final boolean isAllMode) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // The general add-box prompt is used unless mode 3 selects the linkage wording.
        String text = getString(R.string.dialog_content_add_box_v2_tips);
        if (bindActionType == 2) {
            text = getString(R.string.dialog_content_add_box_v2_tips);
        } else if (bindActionType == 3) {
            text = getString(R.string.dialog_content_linkage_add_box_v2_tips);
        }
        dialog.showTwoBtnCustomDialog(text, ButtonTextStyle.ADD, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The first button only closes the dialog and leaves the selection unchanged.
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // A single confirmation goes back through onItemClick2 on the sub-device checkbox,
                // where the normal limits apply. The select-all path bypasses those limits and
                // adds every allowed, selectable device.
                if (!isAllMode) {
                    onItemClick2(view, device, R.id.cbSubDevice);
                } else {
                    selectAll();
                    if (checkedDevices != null) {
                        addCheckedDevices(allowedDevices);
                    }
                    // Records that select-all was confirmed for the current room.
                    selectedStates.put(selectedRoomId, selectAll);
                    adapter.setCheckedDevices(checkedDevices);
                }
                dialog.dismiss();
            }
        });
    }

    private void onItemClick2(View view, Device device, int cbId) {
        MyLogger.commLog().d("onItemClick()-device:" + device);
        MyLogger.commLog().d("onItemClick(0)-checkedDevices:" + checkedDevices);
        boolean isDevice = DeviceIconUtil.isRealDevice(device);
        boolean isSelectable = true;
        CheckBox checkBox = view.findViewById(cbId);
        // This repeats the isSelectable rule, then also blocks high-level devices whose required
        // high level is unset. An unselectable tap forces the box unchecked and changes nothing
        // else.
        if (bindActionType != 5) {
            if (DeviceTypeUtil.isSubDevice(device) && !isDevice) {
                isSelectable = false;
            } else {
                if (ProductManager.isHighLevelDevice(device)) {
                    if (ProductManager.isHighLevelRequired(device)) {
                        boolean unsetHighLevel = !DeviceHighLevelDao.getInstance().isHighLevelSet(device.getDeviceId());
                        isSelectable = !unsetHighLevel;
                    }
                }
            }
        }
        if (!isSelectable) {
            checkBox.setChecked(false);
            MyLogger.commLog().d("onItemClick()-finish");
            return;
        }
        // performClick toggles the box first, and the new checked state then decides whether the
        // device is added or removed.
        checkBox.performClick();

        if (checkBox.isChecked()) {
            if (!isDeviceChecked(device)) {
                if (checkedDevices != null) {
                    // Limits per mode: mode 5 allows at most 4 devices. Modes 3 and 10 count
                    // existing bindings too; for example, in mode 3 with bindSize 14 and 2
                    // checked, 2 + 14 = 16 >= 16, so the device is refused. Mode 6 uses bindSize
                    // as the cap.
                    if (bindActionType == 5 && checkedDevices.size() >= MAX_COMMON_DEVICE_COUNT) {
                        ToastUtil.showToast(R.string.personal_common_device_max_toast);
                    } else if (bindActionType == 3 && (checkedDevices.size() + bindSize) >= 16) {
                        ToastUtil.showErrorToast(10365);
                    } else if (bindActionType == 10 && (checkedDevices.size() + bindSize) >= 50) {
                        ToastUtil.showErrorToast(521);
                    } else if (bindActionType == 6 && checkedDevices.size() >= bindSize) {
                        ToastUtil.showMessage(getResources().getString(R.string.out_widget_device_tip));
                    } else {
                        checkedDevices.add(device);
                    }
                }
            }
        } else {
            if (isDeviceChecked(device)) {//已经添加，那么删除
                if (checkedDevices != null && !checkedDevices.isEmpty()) {
                    int len = checkedDevices.size();
                    int index = -1;
                    String targetDeviceId = device.getDeviceId();
                    // Removes the first entry with the same id, which handles a different object
                    // with the same id. The remove(device) after it also removes any entry that is
                    // equal by equals.
                    for (int j = 0; j < len; j++) {
                        Device checkedDevice = checkedDevices.get(j);
                        if (targetDeviceId.equals(checkedDevice.getDeviceId())) {
                            index = j;
                            break;
                        }
                    }
                    if (index >= 0) {
                        checkedDevices.remove(index);
                    }
                    checkedDevices.remove(device);
                }
            }
        }

        MyLogger.commLog().d("onItemClick(1)-checkedDevices:" + checkedDevices);
        // The groups are rebuilt from the current devices field before the adapter is refreshed in
        // place, so the checked state is reflected in the group rows too.
        refreshGroups(devices);
        adapter.refresh(false, selectableDevices, checkedDevices, deviceStatuses, selectedRoomId, devicesByExtAddr);
        updateRightButton();
        MyLogger.commLog().d("onItemClick()-finish");
    }

    private void updateRightButton() {
        // At least two devices must be checked before the next step is offered.
        if (checkedDevices != null && checkedDevices.size() > 1) {
            rightTv.setTextColor(getResources().getColor(R.color.color_F18F00));
            rightTv.setClickable(true);
        } else {
            rightTv.setTextColor(getResources().getColor(R.color.gray));
            rightTv.setClickable(false);
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        MyLogger.commLog().d("event:" + event);
        // Reports that arrive before the first refreshDevices has created the adapter are ignored.
        if (adapter != null) {
            adapter.updateStatus(event.getUid(), event.getDeviceId(), event.getOoStatus());
        }
    }


    /**
     * groupType为4时使用的设备过滤
     *
     * @return
     */
    public List<Device> filterTypeA(List<Device> allDevices) {
        List<Device> devices = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(allDevices)) {
            for (Device device : allDevices) {
                if (ProductManager.getInstance().isTypeALight(device)) {
                    devices.add(device);
                }
            }
            return devices;
        }
        return allDevices;
    }

    /**
     * groupType为3时使用的设备过滤
     *
     * @return
     */
    public List<Device> filterTypeB(List<Device> allDevices) {
        List<Device> devices = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(allDevices)) {
            for (Device device : allDevices) {
                if (ProductManager.getInstance().isTypeBLight(device)) {
                    devices.add(device);
                }
            }
            return devices;
        }
        return allDevices;
    }

    /**
     * 根据网关分组
     */
    private void regroupSubDevices() {
        // put on an existing key does not structurally change an insertion-ordered LinkedHashMap,
        // so replacing values during this entrySet loop is allowed. Only groups whose first member
        // is gateway-related are regrouped, and empty groups are skipped.
        for (Map.Entry<String, List<Device>> entry : devicesByExtAddr.entrySet()) {
            List<Device> oldChildDevices = entry.getValue();
            if (!CollectionUtils.isNotEmpty(oldChildDevices)) {
                continue;
            }
            if (!DeviceTypeUtil.isGatewayRelated(oldChildDevices.get(0))) {
                continue;
            }
            List<Device> newChildDevices = DeviceHelper2.regroup(oldChildDevices);
            devicesByExtAddr.put(entry.getKey(), newChildDevices);
        }
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        MyLogger.wlog().i("点击主设备:" + device.getDeviceName());
        // Top-level rows toggle through the cbDevice checkbox.
        onItemClick2(view, device, R.id.cbDevice);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        MyLogger.wlog().i("点击子设备：" + device.getDeviceName());
        // Checking a type-104 sub-device that has a gateway attribute first needs confirmation.
        // Confirming then re-enters onItemClick2. Unchecking it goes through directly.
        if (device.getDeviceType() == 104 && DeviceHelper2.hasGatewayAttr(device)) {//有网关属性
            CheckBox checkBox = view.findViewById(R.id.cbSubDevice);
            if (checkBox != null && !checkBox.isChecked()) {//未选中
                showConfirmDialog(view, device, false);
                return;
            }
        }
        onItemClick2(view, device, R.id.cbSubDevice);
    }
}
