/*
 * Lists the current family's devices whose stored status is online with value1 0, sorted by room
 * and floor, and lets a tap turn one off. refreshDevices rebuilds the list from the DAOs. It runs
 * on every resume and after every command result, so a device drops out once its stored status no
 * longer reads on. The command object lives from onCreate to onDestroy.
 */
package com.zenlavex.homemate.device.energysavingremind;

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
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省电提醒: lists the family's devices that are still on (status value1 == 0), each with an off
 * action. The title bar's right button opens {@link EnergySavingRemindSettingActivity}.
 */
public class EnergySavingRemindActivity extends BaseActivity implements EnergyDeviceAdapter.OnDeviceClickListener {
    /**
     * Starts empty; each refreshDevices call replaces its contents.
     */
    private EnergyDeviceAdapter adapter;
    private View emptyView;
    private DeviceControlCommands controlCommands;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_saving_remind);
        ListView deviceListView = (ListView) findViewById(R.id.lv_energy_devices);
        emptyView = findViewById(R.id.tv_empty);
        // Any result, success or failure, triggers a refresh; the finishing check keeps a late
        // result from touching the views of a closing screen.
        controlCommands = new DeviceControlCommands(mAppContext) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                // The device leaves the list once it reports off.
                if (!isFinishingOrDestroyed()) {
                    refreshDevices();
                }
            }
        };
        adapter = new EnergyDeviceAdapter(this, this, new ArrayList<Device>());
        deviceListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDevices();
    }

    private void refreshDevices() {
        List<Device> onDevices = new ArrayList<>();
        List<Device> devices = DeviceDao2.getInstance().queryUserDevicesFiltered(FamilyHelper.getCurrentFamilyId());
        if (devices != null) {
            for (Device device : devices) {
                DeviceStatus status = DeviceStatusDao.getInstance().getDeviceStatus(device);
                // Devices with no stored status, offline ones and ones with any value1 other than
                // 0 are left out; an online device with value1 1, for example, is not listed.
                if (status != null && status.isOnline() && status.getValue1() == 0) {
                    onDevices.add(device);
                }
            }
        }
        adapter.updateDevices(FloorRoomUtil.sortDevicesByRoomAndFloor(onDevices));
        // The empty hint checks the filtered list as it was before sorting.
        emptyView.setVisibility(onDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeviceClick(Device device) {
        // No loading state is set, so a second tap before the result sends another off command.
        controlCommands.off(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onBarRightClick(View v) {
        startActivity(new Intent(this, EnergySavingRemindSettingActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Stops control that is still in progress when the screen closes.
        controlCommands.stopControl();
        super.onDestroy();
    }
}
