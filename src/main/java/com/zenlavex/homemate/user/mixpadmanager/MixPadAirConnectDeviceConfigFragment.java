/*
 * Lets the user choose which of two fixed sub-device kinds a MixPad device connects to, air
 * conditioner (sub type 451) and floor heating (481), and sends the change to the device. The
 * arguments supply the target device and the currently connected list. The types in that list seed
 * the checked set, and check-box changes then edit that set in place. Save compares the original
 * types with the checked ones to find kept, added and removed types. Removals need confirmation in
 * a dialog; after that, one "set property" command carries an enable flag per changed type under
 * "mixpadAirConfig". The controller pops back on error code 0 and shows an error toast otherwise.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MixPadAirConnectDeviceConfigFragment extends NewBaseFragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.bar)
    NavigationBar bar;
    @BindView(R.id.bottom_btn)
    Button bottomBtn;
    @BindView(R.id.lv_device)
    RecyclerView recyclerView;

    /**
     * The sub types currently checked. They start from the connected list and change through
     * onCheckedChanged and the dialog's cancel button.
     */
    private Set<Integer> selectedTypes;
    private ConnectDeviceAdapter adapter;
    private DeviceControlCommands controller;
    private Device device;
    /**
     * The connected list from "device_list_key"; it stays null if the argument is absent.
     * getSubDeviceTypes rebuilds the original types from this list on each call.
     */
    private List<Device> selectedDevices;
    /**
     * The two placeholder rows the list always shows, built by initDefaultDevices.
     */
    private List<Device> defaultDevices = new ArrayList<>();

    @Override
    protected View createContentView() {
        // An existing rootView is reused, so the setup below runs only when the view is first
        // built.
        View rootView = this.rootView;
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_mixpad_temp_control_device_set, null);
            ButterKnife.bind(this, rootView);

            Bundle arguments = getArguments();
            Serializable serializableDevice = arguments.getSerializable("device");
            if (serializableDevice != null) {
                device = (Device) serializableDevice;
            }
            Serializable serializableDeviceList = arguments.getSerializable("device_list_key");
            if (serializableDeviceList != null) {
                selectedDevices = (List<Device>) serializableDeviceList;
            }


            bar.setCenterTitleText(getString(R.string.select_bottom_box_connect_device));

            bottomBtn.setText(R.string.save);

            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.recycleview_divider_10dp));
            recyclerView.addItemDecoration(itemDecoration);

            // The rows and the checked set must exist before the adapter is created and given
            // them.
            initDefaultDevices();
            initController();
            selectedTypes = getSubDeviceTypes();
            adapter = new ConnectDeviceAdapter(defaultDevices);
            adapter.setEditMode(true);
            adapter.setCheckedTypes(selectedTypes);
            adapter.setOnCheckedChangeListener(this);
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    private void initDefaultDevices() {

        // Only the sub type of these rows is used for matching and commands; the device type 300
        // is set on both.
        Device device = new Device();
        device.setDeviceName(getString(R.string.air_conditioner));
        device.setDeviceType(300);
        device.setSubDeviceType(451);
        Device floorHeatingDevice = new Device();
        floorHeatingDevice.setDeviceName(getString(R.string.floor_heating));
        floorHeatingDevice.setDeviceType(300);
        floorHeatingDevice.setSubDeviceType(481);

        defaultDevices.add(device);
        defaultDevices.add(floorHeatingDevice);
    }

    /**
     * 获取子设备的类型
     */
    private Set<Integer> getSubDeviceTypes() {
        // Returns a new set on each call, so save can change it freely. Devices that share a sub
        // type collapse into one entry.
        Set<Integer> typeSet = new HashSet<>();
        if (CollectionUtils.isNotEmptyCollection(selectedDevices)) {
            for (Device device : selectedDevices) {
                int subDeviceType = device.getSubDeviceType();

                typeSet.add(subDeviceType);
            }
        }
        return typeSet;
    }

    /**
     * 初始化发送指令的controller
     */
    private void initController() {
        if (controller == null) {
            controller = new DeviceControlCommands(mAppContext) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    dismissDialog();
                    int errorCode = result.errorCode;
                    // Error code 0 means the device accepted the config, so the screen closes.
                    if (errorCode == 0) {
                        popBack();
                    } else {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            };
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag(R.id.tag_device);
        // Rows without a tag are ignored, as is any tag that is not a Device.
        if (tag == null) {
            return;
        }
        if (tag instanceof Device) {
            Device device = (Device) tag;
            buttonView.setVisibility(View.VISIBLE);
            if (isChecked) {
                // Adding a type that is already present, or removing one that is absent, leaves
                // the set unchanged.
                selectedTypes.add(device.getSubDeviceType());
            } else {
                selectedTypes.remove(device.getSubDeviceType());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a target device there is nothing to configure, so the fragment leaves at once.
        if (device == null) {
            popBack();
        }
    }

    @OnClick(R.id.bottom_btn)
    public void save() {
        // 要删除的子设备的子设备类型
        Set<Integer> deletedTypes = getSubDeviceTypes();
        // 需要保留的
        Set<Integer> saveTypes = new HashSet<>();
        saveTypes.addAll(deletedTypes);
        // Example: original {451, 481} with only 451 still checked gives kept {451}.
        saveTypes.retainAll(selectedTypes);

        // 新增的
        Set<Integer> addTypes = new HashSet<>(selectedTypes);
        // Continuing the example, added = {451} minus kept {451} = {}. If the original were {} and
        // 481 were checked, added would be {481}.
        addTypes.removeAll(saveTypes);
        // 删除的
        deletedTypes.removeAll(saveTypes);

        // Continuing the example, deleted = {481}, so the confirmation dialog is shown and nothing
        // is sent yet.
        if (CollectionUtils.isNotEmptyCollection(deletedTypes)) {
            // 弹框提示，是否删除
            showDeleteConfirm(deletedTypes, saveTypes, addTypes);
            return;
        } else if (CollectionUtils.isEmptyCollection(deletedTypes) && CollectionUtils.isEmptyCollection(addTypes)) {
            // 要删除的集合或要添加的集合都为空，则代表数据没有发生具体，直接退出界面即可
            MyLogger.wlog().i("移除的集合和新增的集合都为空，证明数据没变化，直接返回");
            popBack();
            return;
        }
        // Only additions are left at this point, so no deleted set is passed.
        sendPropertyConfig(null, addTypes);
    }

    /**
     * 给mixpad发送配置子设备属性的请求
     */
    private void sendPropertyConfig(Set<Integer> deletedTypes, Set<Integer> addTypes) {
        // Any exception while building or sending the JSON is printed and dropped, and the screen
        // stays open.
        try {
            JSONObject connectDeviceConfigJSONObject = new JSONObject();
            // 存放删除或新增的属性
            JSONObject mixPadAirConfigJSONObject = new JSONObject();

            // 存放要删除的子设备
            if (CollectionUtils.isNotEmptyCollection(deletedTypes)) {
                for (Integer type : deletedTypes) {
                    SwitchProperty switchProperty = getSwitchProperty(type);
                    if (switchProperty == null) {
                        continue;
                    }
                    // The keys for added and deleted types never clash, because save computes the
                    // two sets as disjoint.
                    mixPadAirConfigJSONObject.put(switchProperty.getKey(), switchProperty.getValueOff());
                }
            }

            // 存放要新增的子设备
            if (CollectionUtils.isNotEmptyCollection(addTypes)) {
                for (Integer type : addTypes) {
                    SwitchProperty switchProperty = getSwitchProperty(type);
                    if (switchProperty == null) {
                        continue;
                    }
                    mixPadAirConfigJSONObject.put(switchProperty.getKey(), switchProperty.getValueOn());
                }
            }

            // The progress dialog is dismissed in the controller's result callback.
            showDialog();
            if (mixPadAirConfigJSONObject.length() > 0) {
                connectDeviceConfigJSONObject.put("mixpadAirConfig", mixPadAirConfigJSONObject);
                // Sends {"mixpadAirConfig": {"enableAC": on/off value, "enableFloorHeating":
                // on/off value}}, holding only the keys that changed.
                controller.objectModelControl(device.getUid(), device.getDeviceId(), "set property", connectDeviceConfigJSONObject);
            } else {
                MyLogger.wlog().e("mixPadAirConfigJSONObject is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取子设备开启和关闭的时候，参数的key 和 value的实体类
     */
    private SwitchProperty getSwitchProperty(int subDeviceType) {
        // Maps 451 to "enableAC" and 481 to "enableFloorHeating". Any other type returns null, and
        // both loops in sendPropertyConfig skip it.
        switch (subDeviceType) {
            case 451:
                return new SwitchProperty("enableAC");
            case 481:
                return new SwitchProperty("enableFloorHeating");
        }
        return null;
    }


    /**
     * 弹出删除状态二次确认界面
     */
    private void showDeleteConfirm(Set<Integer> deletedTypes, Set<Integer> saveTypes, Set<Integer> addTypes) {
        CustomizeDialog dialog = new CustomizeDialog(requireActivity());

        // Names are looked up in the connected list, because the types being deleted only occur
        // there.
        String nameList = buildDeviceNameList(deletedTypes, selectedDevices);
        String resultTips = String.format(getString(R.string.delete_connect_device_tips), nameList);
        // Cancel puts the deleted and kept types back into selectedTypes. This re-checks the
        // types that would have been deleted.
        dialog.showTwoBtnDialog(resultTips, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // 取消按钮
                selectedTypes.addAll(deletedTypes);
                selectedTypes.addAll(saveTypes);
                // The restored checked set goes back to the adapter, and the whole list is redrawn
                // so the check boxes match it.
                adapter.setCheckedTypes(selectedTypes);
                adapter.notifyDataSetChanged();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // 确定，发送指令
                sendPropertyConfig(deletedTypes, addTypes);
            }
        });
    }

    /**
     * 构建子设备名的列表
     */
    private String buildDeviceNameList(Set<Integer> subDeviceTypes, List<Device> devices) {
        // Each device whose sub type is in the set is wrapped in 【】 and joined with no separator.
        // For example, deleting {481} from a list that holds a floor heating device gives
        // "【name】". The result is empty if either collection is empty.
        StringBuffer buffer = new StringBuffer();
        if (CollectionUtils.isNotEmptyCollection(subDeviceTypes) && CollectionUtils.isNotEmptyCollection(devices)) {
            for (Integer type : subDeviceTypes) {
                for (Device device : devices) {
                    if (device.getSubDeviceType() == type) {
                        buffer.append("【");
                        buffer.append(device.getDeviceName());
                        buffer.append("】");
                    }
                }
            }
        }
        return buffer.toString();
    }
}
