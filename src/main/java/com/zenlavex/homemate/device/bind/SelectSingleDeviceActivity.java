/*
 * Shows the current family's devices, minus the device being bound, and returns the one tapped.
 * onCreate loads the family's filtered devices and their statuses for "allRoom". It builds
 * BindDeviceAdapter2 with the "checkDevice" extra as the current pick and shows the empty view
 * when no device remains. A tap on a device or on one of its sub rows arrives through the
 * DeviceActionListener callbacks and ends the page with RESULT_OK and that device under "device".
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceAdapter;
import com.zenlavex.homemate.device.bind.adapter.BindDeviceAdapter2;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks one device of the current family as the target of a key ("other device" binding). The
 * binding device itself ("device") is not offered; "checkDevice" is shown checked. A tap returns
 * the device under "device" with RESULT_OK.
 */
public class SelectSingleDeviceActivity extends BaseActivity implements BindDeviceAdapter.DeviceActionListener {
    private Device bindDevice;
    private Device checkedDevice;
    private BindDeviceAdapter2 adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single_device);
        Intent intent = getIntent();
        bindDevice = (Device) intent.getSerializableExtra("device");
        checkedDevice = (Device) intent.getSerializableExtra("checkDevice");
        emptyView = findViewById(R.id.empty_view);
        ListView deviceListView = (ListView) findViewById(R.id.lv_device);

        String familyId = FamilyHelper.getCurrentFamilyId();
        List<Device> devices = new ArrayList<>();
        List<Device> familyDevices = DeviceDao2.getInstance().queryUserDevicesFiltered(familyId);
        if (familyDevices != null) {
            for (Device device : familyDevices) {
                // Devices are compared by id; without a "device" extra nothing is excluded, and a
                // device whose id matches the binding device's id is left out.
                if (bindDevice == null || !device.getDeviceId().equals(bindDevice.getDeviceId())) {
                    devices.add(device);
                }
            }
        }
        List<DeviceStatus> statuses = DeviceStatusDao.getInstance().getStatusesByFamily(familyId, "allRoom");
        // An empty grouping map is passed, so no sub devices are supplied to the adapter from
        // here.
        adapter = new BindDeviceAdapter2(this, devices, checkedDevice, statuses, "allRoom",
                new LinkedHashMap<String, List<Device>>(), this);
        deviceListView.setAdapter(adapter);
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        checkedDevice = device;
        adapter.setCheckedDevice(device);
        // The caller receives the picked device under "device", the key SelectBindTypeActivity
        // reads for its device request.
        Intent data = new Intent();
        data.putExtra("device", device);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDeviceButtonClick(View view, Device device) {
        // A sub-device tap is handled like a device tap, so the sub device itself is returned.
        onDeviceClick(view, device);
    }
}
