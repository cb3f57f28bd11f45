/*
 * Lists the current family's devices in a RecyclerView built in code, with one placeholder row at
 * the top that the adapter draws as the header. The device list is read once in onCreate from
 * DeviceDao2, and tapping a row opens NewDeviceInfoActivity for that device. The activity is also
 * the presenter's view: a new-version result only triggers a redraw of the rows, and an error is
 * only logged.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.NewDeviceInfoActivity;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理: the current family's devices under a header with their count, each opening its
 * device information page (firmware versions included). The family's new firmware versions are
 * asked for on entry.
 */
public class DeviceManagerActivity extends BaseActivity implements DeviceManagerView {

    private DeviceManagerAdapter adapter;
    private DeviceManagerPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);

        // Row 0 is the header: a placeholder device of type DEVICE_TYPE_HEADER.
        List<Device> devices = new ArrayList<>();
        Device header = new Device();
        header.setDeviceType(DeviceManagerAdapter.DEVICE_TYPE_HEADER);
        devices.add(header);
        // A null result from the DAO leaves the placeholder as the only row, so the screen still
        // shows its header.
        List<Device> familyDevices = DeviceDao2.getInstance().queryAllByFamily(FamilyManager.getCurrentFamilyId());
        if (familyDevices != null) {
            devices.addAll(familyDevices);
        }
        adapter = new DeviceManagerAdapter(this, devices);
        // The header holds one TextView with the id deviceNumber; nothing in this activity sets
        // its text.
        adapter.setHeaderView(createHeaderView());
        adapter.setOnItemClickListener((position, device) -> {
            Intent intent = new Intent(this, NewDeviceInfoActivity.class);
            // The tapped Device is passed along as an Intent extra under the key "device".
            intent.putExtra("device", device);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);

        presenter = new DeviceManagerPresenter(this);
        // The boolean this call returns is ignored here, so if no query is sent, nothing calls
        // back and the rows stay as they were.
        presenter.queryFamilyNewVersion();
    }

    private View createHeaderView() {
        LinearLayout headerView = new LinearLayout(this);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        headerView.setPadding(padding, padding, padding, padding);
        TextView deviceNumber = new TextView(this);
        deviceNumber.setId(R.id.deviceNumber);
        headerView.addView(deviceNumber);
        return headerView;
    }

    @Override
    public void showDeviceNewVersion(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        MyLogger.kLog().d("new versions:" + (deviceNewVersionInfos == null ? 0 : deviceNewVersionInfos.size()));
        // The version list is neither stored nor handed to the adapter; the rows are only rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void queryError(int errorCode) {
        MyLogger.kLog().w("query new version fail:" + errorCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
