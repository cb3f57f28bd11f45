/*
 * Shows the sub-devices currently connected to a MixPad device and opens the selection screen. The
 * list is read from a device config property map under "mixpadAirConfig" and "devList" for the
 * device id, with sub types 411 and 412 removed. The empty view and the button label follow the
 * list. The fragment registers for property reports in onCreate and unregisters in onDestroy. A
 * report for the same device id reloads the list and refreshes the adapter. The bottom button
 * passes the list to MixPadAirConnectDeviceConfigFragment under "device_list_key".
 */
package com.zenlavex.homemate.user.mixpadmanager;

import app.callback.DeviceStatusListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.om.set.DeviceConfigPropertyMap;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class MixPadAirConnectedDeviceFragment extends NewBaseFragment implements DeviceStatusListener {

    @BindView(R.id.bar)
    NavigationBar bar;
    @BindView(R.id.lv_device)
    RecyclerView lv_device;
    @BindView(R.id.bottom_btn)
    Button bottom_btn;
    @BindView(R.id.empty_layout)
    ConstraintLayout emptyLayout;

    private ConnectDeviceAdapter adapter;

    /**
     * Null when there is no device; otherwise whatever the property map holds for the device id.
     * The same list is passed to the selection fragment.
     */
    private List<Device> deviceList;
    private Device device;

    @Override
    protected View createContentView() {
        View rootView = this.rootView;
        if (rootView == null) {
            // Uses the same layout as the selection fragment.
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_mixpad_temp_control_device_set, null);
            ButterKnife.bind(this, rootView);

            Bundle arguments = getArguments();
            Serializable serializableDevice = arguments.getSerializable("device");
            if (serializableDevice != null) {
                device = (Device) serializableDevice;
            }

            // 界面显示
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
            lv_device.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.recycleview_divider_10dp));
            lv_device.addItemDecoration(itemDecoration);

            // Must run before the adapter is created, because the adapter is built from
            // deviceList.
            loadDeviceList();
            adapter = new ConnectDeviceAdapter(deviceList);
            adapter.setDevices(deviceList);
            lv_device.setAdapter(adapter);


            updateEmptyState();

        }
        return rootView;
    }

    /**
     * Reads the list by the device id. Without a device the list stays null.
     */
    private void loadDeviceList() {
        // Without a device the list stays null, which also makes onViewCreated pop back.
        if (device == null) {
            deviceList = null;
            return;
        }
        DeviceConfigPropertyMap map = new DeviceConfigPropertyMap("mixpadAirConfig", "devList");
        deviceList = map.getObjectValue(device.getDeviceId());
        // 去掉子设备类型为 411 和 412 的设备
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            // Removes entries through the iterator, which changes the list the map returned.
            Iterator<Device> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // Devices with sub type 411 or 412 are never shown or passed on.
                if (device.getSubDeviceType() == 411) {
                    iterator.remove();
                } else if (device.getSubDeviceType() == 412) {
                    iterator.remove();
                }
            }
        }
    }

    private void updateEmptyState() {

        // An empty list shows the empty layout and labels the button "add"; a non-empty list hides
        // it and labels the button "select again".
        if (CollectionUtils.isEmptyCollection(deviceList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottom_btn.setText(R.string.add);
        } else {
            emptyLayout.setVisibility(View.GONE);
            bottom_btn.setText(R.string.select_again);
        }

    }

    @OnClick(R.id.bottom_btn)
    public void bottomBtnClick() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // This writes into the Bundle returned by getArguments, which still holds "device", so the
        // selection fragment receives the device and the list together.
        arguments.putSerializable("device_list_key", (Serializable) deviceList);

        MixPadAirConnectDeviceConfigFragment fragment = new MixPadAirConnectDeviceConfigFragment();
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (device == null) {
            popBack();
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {

        // Reports that arrive while the fragment is not working are ignored.
        boolean fragmentWork = isFragmentWork();
        if (!fragmentWork) {
            return;
        }
        // The parameter shadows the field: device is the reporting device and this.device is the
        // one shown.
        if (device == null || this.device == null) {
            return;
        }
        // Only reports for the shown device reload the list.
        if (device.getDeviceId().equals(this.device.getDeviceId())) {
            loadDeviceList();
            adapter.refreshDevices(deviceList);
            adapter.setDevices(deviceList);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册状态上报监听
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no reports reach the fragment after it is
        // destroyed.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }


}
