/*
 * Shows the family's devices that can serve as arming conditions, lets the user tick them, and on
 * leaving returns LinkageCondition objects built from the ticked devices. onCreate reads the
 * security, its current conditions and the preselected devices from the intent, then
 * loadSelectableDevices fills deviceList in a fixed group order and the adapter renders it against
 * selectedDeviceList. Each row click toggles the device at that index in selectedDeviceList and
 * redraws the list. Back or the left bar button turns the selection into conditions through
 * buildLinkageConditions and sets RESULT_OK with them.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.security.DeviceRoomComparator;
import com.zenlavex.homemate.smartscene.adapter.SecurityConditionAdapter;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 智能场景相关的界面.
 */
public class SecuritySelectConditionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Gets deviceList and selectedDeviceList at creation and the same two lists again through
     * updateDevices after every click.
     */
    private SecurityConditionAdapter adapter;
    /**
     * 布防对象
     */
    private Security security;
    /**
     * 布防的条件列表
     */
    private List<LinkageCondition> linkageConditions;
    /**
     * Looks up the stored conditions of one device and security in buildLinkageConditions.
     */
    private LinkageConditionDao linkageConditionDao;
    /**
     * Created lazily by whichever of sortDevices or addSortedDevices runs first, then shared by
     * both.
     */
    private DeviceRoomComparator deviceComparator;
    private DeviceDao2 deviceDao;
    private NavigationBar navigationBar;
    /**
     * Filled only by loadSelectableDevices and handed to the adapter as the same object, so a list
     * view position is also an index here, which onItemClick relies on.
     */
    private List<Device> deviceList = new ArrayList<Device>();
    /**
     * The empty list is replaced in onCreate by the list from the intent, then changed by
     * onItemClick and read by onBackPressed.
     */
    private List<Device> selectedDeviceList = new ArrayList<Device>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition);
        // Supplies the security id used for every condition lookup and new condition in
        // buildLinkageConditions.
        security = (Security) getIntent().getSerializableExtra("security");
        linkageConditions = (List<LinkageCondition>) getIntent()
                .getSerializableExtra("securityConditions");
        // The conditions list is needed later because buildLinkageConditions clears and refills
        // this same object.
        if (linkageConditions == null) {
            finish();
        }
        deviceDao = DeviceDao2.getInstance();
        // The preselected devices arrive here; this is the list the adapter marks as checked and
        // the clicks change.
        selectedDeviceList = (List<Device>) getIntent().getSerializableExtra("security_device_list");
        linkageConditionDao = LinkageConditionDao.getInstance();
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        navigationBar.setCenterTitleText(getString(R.string.intelligent_scene_select_condition));
        ListView conditionListView = (ListView) findViewById(R.id.conditionListView);
        conditionListView.setOnItemClickListener(this);
        // loadSelectableDevices appends to deviceList and returns it, so the adapter and
        // onItemClick see one list.
        adapter = new SecurityConditionAdapter(mContext, loadSelectableDevices(), selectedDeviceList);
        conditionListView.setAdapter(adapter);
        View emptyView = findViewById(R.id.empty_ll);
        // The empty view is attached only when no group produced a device.
        if (deviceList.isEmpty()) {
            conditionListView.setEmptyView(emptyView);
        }

    }

    /**
     * Builds deviceList group by group in a fixed order: cameras, locks, types 26 and 585, then
     * the single-type groups 46, 47, 48, 49, 27, 55, 25, 54 and 583, 56 and 152. Each direct-type
     * group is followed by the type 93 devices with the matching sub type. Sorting by room happens
     * inside each group only, so groups keep this order. Returns the deviceList field itself, not
     * a new list.
     */
    private List<Device> loadSelectableDevices() {
        // Type 93 devices are indexed by sub type here, and the checks below pull out the sub
        // types 26, 95, 46, 47, 48, 49, 27, 55, 25, 54, 1110 and 56.
        Map<Integer, List<Device>> deviceSubTypeMap = groupDevicesBySubType();

        // 摄像机
        List<Device> v_cameras = deviceDao.queryByUidTypesGrouped(familyId, 14);
        // One DAO serves the CameraInfo lookups for all cameras in the loop below.
        CameraInfoDao cameraDao = new CameraInfoDao();
        if (!CollectionUtils.isEmptyCollection(v_cameras)) {
            sortDevices(v_cameras);
            for (Device v_camera : v_cameras) {
                CameraInfo cameraInfo = cameraDao.findByUid(v_camera.getUid());
                // A camera is listed only if it has a CameraInfo row and that row's type passes
                // VelravikDeviceUtils.isValidDeviceType.
                if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                    deviceList.add(v_camera);
                }
            }
        }

        // Lock candidates come from types 21, 107 and 130, plus types 300 and 522 limited to the
        // sub types listed in availableSubTypes. All of them are sorted together as one group.
        List<Device> locks = deviceDao.queryByUidTypesGrouped(familyId, 21, 107, 130);
        // A comma separated list of sub types, used both in the query below and in the token match
        // inside the loop.
        String availableSubTypes = DeviceTypeUtil.getTypesStringOf2(35);
        List<Device> v_locks = deviceDao.queryByTypesSubs(familyId, "300,522", availableSubTypes);
        if (CollectionUtils.isNotEmptyCollection(v_locks)) {
            locks.addAll(v_locks);
        }
        if (!CollectionUtils.isEmptyCollection(locks)) {
            sortDevices(locks);
            for (Device v_lock : locks) {
                // A type 107 style lock is listed when its model is a family model, or when its
                // sub type is in availableSubTypes, or when it has a gateway binding in the
                // current family and its uid is a hub. Any other lock is listed only when
                // isNoGateway holds.
                if (ProductManager.isType107OrSub(v_lock)) {
                    if (ProductManager.getInstance().isFamilyModel(v_lock.getModel())) {
                        deviceList.add(v_lock);
                    } else if (("," + availableSubTypes + ",").contains("," + v_lock.getSubDeviceType() + ",")) {
                        deviceList.add(v_lock);
                    } else {
                        String currentUserId = FamilyHelper.getCurrentFamilyId();
                        // The binding is looked up by the current family id and the lock's
                        // Bluetooth extended address.
                        if (UserGatewayBindDao.getInstance().findByFamilyAndUid(currentUserId,
                                v_lock.getBlueExtAddr()) != null
                                && ProductManager.isHubById(ViHomeApplication.getContext(),
                                v_lock.getUid())) {
                            deviceList.add(v_lock);
                        }
                    }
                } else if (ProductManager.isNoGateway(v_lock)) {
                    deviceList.add(v_lock);
                }
            }
        }

        // Direct types 26 and 585 come first; the type 93 devices with sub type 26 are appended
        // after them.
        List<Device> v_airs = deviceDao.queryByUidTypesGrouped(familyId, 26, 585);
        if (v_airs != null && v_airs.size() > 0) {
            sortDevices(v_airs);
            deviceList.addAll(v_airs);
        }

        if (deviceSubTypeMap.containsKey(26)) {
            List<Device> list = deviceSubTypeMap.get(26);
            addSortedDevices(list);
        }

        // Sub type 95 has no direct-type group of its own here.
        if (deviceSubTypeMap.containsKey(95)) {
            addSortedDevices(deviceSubTypeMap.get(95));
        }

        List<Device> v_doorsensor = deviceDao.queryByUidTypesGrouped(familyId, 46);
        if (v_doorsensor != null && v_doorsensor.size() > 0) {
            sortDevices(v_doorsensor);
            deviceList.addAll(v_doorsensor);
        }

        if (deviceSubTypeMap.containsKey(46)) {
            List<Device> list = deviceSubTypeMap.get(46);
            addSortedDevices(list);
        }

        List<Device> v_lifesensor = deviceDao.queryByUidTypesGrouped(familyId, 47);
        if (v_lifesensor != null && v_lifesensor.size() > 0) {
            sortDevices(v_lifesensor);
            deviceList.addAll(v_lifesensor);
        }
        if (deviceSubTypeMap.containsKey(47)) {
            addSortedDevices(deviceSubTypeMap.get(47));
        }

        List<Device> v_firesensor = deviceDao.queryByUidTypesGrouped(familyId, 48);
        if (v_firesensor != null && v_firesensor.size() > 0) {
            sortDevices(v_firesensor);
            deviceList.addAll(v_firesensor);
        }
        if (deviceSubTypeMap.containsKey(48)) {
            addSortedDevices(deviceSubTypeMap.get(48));
        }

        List<Device> v_coalgassensor = deviceDao.queryByUidTypesGrouped(familyId, 49);
        if (v_coalgassensor != null && v_coalgassensor.size() > 0) {
            sortDevices(v_coalgassensor);
            deviceList.addAll(v_coalgassensor);
        }
        if (deviceSubTypeMap.containsKey(49)) {
            addSortedDevices(deviceSubTypeMap.get(49));
        }

        List<Device> v_custom = deviceDao.queryByUidTypesGrouped(familyId, 27);
        if (v_custom != null && v_custom.size() > 0) {
            sortDevices(v_custom);
            deviceList.addAll(v_custom);
        }
        if (deviceSubTypeMap.containsKey(27)) {
            addSortedDevices(deviceSubTypeMap.get(27));
        }

        List<Device> v_watersensor = deviceDao.queryByUidTypesGrouped(familyId, 55);
        if (v_watersensor != null && v_watersensor.size() > 0) {
            sortDevices(v_watersensor);
            deviceList.addAll(v_watersensor);
        }
        if (deviceSubTypeMap.containsKey(55)) {
            addSortedDevices(deviceSubTypeMap.get(55));
        }

        List<Device> v_hcSPZigbees = deviceDao.queryByUidTypesGrouped(familyId, 25);
        if (v_hcSPZigbees != null && v_hcSPZigbees.size() > 0) {
            sortDevices(v_hcSPZigbees);
            deviceList.addAll(v_hcSPZigbees);
        }
        if (deviceSubTypeMap.containsKey(25)) {
            addSortedDevices(deviceSubTypeMap.get(25));
        }

        List<Device> keyGoneEmptyHorns = deviceDao.queryByUidTypesGrouped(familyId, 54, 583);
        if (keyGoneEmptyHorns != null && keyGoneEmptyHorns.size() > 0) {
            sortDevices(keyGoneEmptyHorns);
            deviceList.addAll(keyGoneEmptyHorns);
        }
        if (deviceSubTypeMap.containsKey(54)) {
            addSortedDevices(deviceSubTypeMap.get(54));
        }
        // Sub type 1110 is appended right after sub type 54, inside the same slot of the order.
        if (deviceSubTypeMap.containsKey(1110)) {
            addSortedDevices(deviceSubTypeMap.get(1110));
        }

        List<Device> v_extraDevices = deviceDao.queryByUidTypesGrouped(familyId, 56);
        if (v_extraDevices != null && v_extraDevices.size() > 0) {
            sortDevices(v_extraDevices);
            deviceList.addAll(v_extraDevices);
        }
        if (deviceSubTypeMap.containsKey(56)) {
            addSortedDevices(deviceSubTypeMap.get(56));
        }

        // 同一设备分别以状态值1和3各加入一次
        List<Device> v_stateDevices = deviceDao.queryByUidTypesGrouped(familyId, 152);
        if (v_stateDevices != null && v_stateDevices.size() > 0) {
            sortDevices(v_stateDevices);
            // Each type 152 device gives two rows. The loop object gets value 1, and the object
            // returned by findByDeviceId gets value 3. buildLinkageConditions later compares each
            // row's value with the stored condition values.
            for (Device device : v_stateDevices) {
                device.value = 1;
                deviceList.add(device);
                Device stateDevice = deviceDao.findByDeviceId(device.getDeviceId());
                stateDevice.value = 3;
                deviceList.add(stateDevice);
            }
        }

        // Returning the field lets onCreate pass one list to the adapter while deviceList stays
        // the index source for clicks.
        return deviceList;
    }

    @Override
    public void onBackPressed() {
        // Runs on every back, including from the left bar, so RESULT_OK always carries conditions
        // rebuilt from the current selection, even when nothing changed.
        linkageConditions = buildLinkageConditions(selectedDeviceList);
        Intent intent = new Intent();
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Sorts in place by DeviceRoomComparator; null or empty lists are left untouched.
     */
    private void sortDevices(List<Device> devices) {
        if (!CollectionUtils.isEmptyCollection(devices)) {
            if (deviceComparator == null) {
                deviceComparator = new DeviceRoomComparator();
            }
            Collections.sort(devices, deviceComparator);
        }
    }

    private void refreshAdapter() {
        // Passes the same lists again so the checkboxes reflect the selection after a click.
        adapter.updateDevices(deviceList, selectedDeviceList);
    }

    /**
     * 根据选中的设备构造布防的联动条件
     *
     * @return 联动条件列表
     */
    private List<LinkageCondition> buildLinkageConditions(List<Device> devices) {
        // Clears the list received from the intent and refills it, so the field and the return
        // value are one object.
        linkageConditions.clear();
        for (Device device : devices) {
            // Conditions already stored for this device and security are reused, so existing ones
            // keep their identity.
            List<LinkageCondition> conditions = linkageConditionDao.findByLinkageIdAndDeviceId(device.getDeviceId(), security.getSecurityId());
            // With no stored condition, a new one is created from the device and the security id.
            if (CollectionUtils.isEmptyCollection(conditions)) {
                conditions.add(IntelligentSceneTool.createCondition(device, security.getSecurityId()));
            } else {
                LinkageCondition removeCondition = null;
                for (LinkageCondition condition : conditions) {
                    // A stored condition without a uid takes the device's uid.
                    if (StringUtil2.isEmpty(condition.getUid())) {
                        condition.setUid(device.getUid());
                    }
                    // For type 152 rows, a stored condition whose value differs from the row's
                    // value (1 or 3) is marked for removal. Only the last such match is kept, and
                    // remove(null) changes nothing. Example: stored values 1 and 3 with
                    // device.value 1 drops the condition with value 3 and keeps 1.
                    if (device.getDeviceType() == 152
                            && device.value != condition.getValue()) {
                        removeCondition = condition;
                    }
                }
                conditions.remove(removeCondition);
            }
            // If the removal emptied the list, a fresh condition is created. Example: only value 3
            // is stored and the row is 1, so that condition is dropped and replaced.
            if (CollectionUtils.isEmptyCollection(conditions)) {
                conditions.add(IntelligentSceneTool.createCondition(device, security.getSecurityId()));
            }
            // Conditions are appended in selection order, one or more per selected device.
            linkageConditions.addAll(conditions);
        }
        return linkageConditions;
    }

    /**
     * Groups type 93 devices by sub type, keeping the DAO order within each sub type. A sub type
     * with no devices has no key, which the containsKey checks rely on.
     */
    private Map<Integer, List<Device>> groupDevicesBySubType() {
        Map<Integer, List<Device>> map = new HashMap<Integer, List<Device>>();
        List<Device> devices = deviceDao.queryByUidTypesGrouped(familyId, 93);
        if (!CollectionUtils.isEmptyCollection(devices)) {
            for (Device device : devices) {
                int subTypeId = device.getSubDeviceType();
                if (map.containsKey(subTypeId)) {
                    List<Device> list = map.get(subTypeId);
                    list.add(device);
                    map.put(subTypeId, list);
                } else {
                    List<Device> list = new ArrayList<Device>();
                    list.add(device);
                    map.put(subTypeId, list);
                }
            }
        }
        return map;
    }

    /**
     * Sorts a sub type group by room and appends it to deviceList. A null or empty group only logs
     * an error.
     */
    private void addSortedDevices(List<Device> devices) {
        if (!CollectionUtils.isEmptyCollection(devices)) {
            if (deviceComparator == null) {
                deviceComparator = new DeviceRoomComparator();
            }
            Collections.sort(devices, deviceComparator);
            deviceList.addAll(devices);
        } else {
            MyLogger.hlog().e("the device list is empty");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checkbox still shows the state before this click, so a checked row gets deselected
        // and an unchecked row gets selected.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.securityCheck);
        boolean isChecked = checkBox.isChecked();
        // The position indexes deviceList directly; no header views are added to this list.
        Device device = deviceList.get(position);
        if (isChecked) {
            // contains and remove go through Device.equals, which decides whether the two type 152
            // rows count as one selection.
            if (selectedDeviceList.contains(device)) {
                selectedDeviceList.remove(device);
            }
        } else {
            // Duplicates are skipped, so a device sits in the selection at most once by equals.
            if (!selectedDeviceList.contains(device) && device != null) {
                selectedDeviceList.add(device);
            }
        }
        refreshAdapter();
    }

    /**
     * The left bar button goes through onBackPressed, so the result is set there as well.
     */
    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

}
