/*
 * Shows the devices of one room, or a device list passed in, as rows that each open a device page.
 * The activity only holds views: OtherDevicePresenterImpl owns the data, init builds the presenter
 * from the intent, and the presenter calls initAdapter once from start and onDevicesChanged after
 * each reload or status report. Reloads run on restart, on resume and on any refresh event that
 * names the device table.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class OtherDeviceActivity extends BaseActivity implements OtherDeviceContract.OtherDeviceView {

    private ListView listView;
    private OtherDeviceAdapter adapter;
    private OtherDevicePresenterImpl presenter;

    private void init() {
        listView = (ListView) findViewById(R.id.otherDevicesListView);
        Intent intent = getIntent();
        // uset_type 0 reads a room extra, and the presenter queries that room's devices. Any other
        // value takes a ready list from the devices extra, which loadDevices never requeries.
        int intExtra = intent.getIntExtra("uset_type", 0);
        if (intExtra == 0) {
            Room room = (Room) intent.getSerializableExtra("room");
            presenter = new OtherDevicePresenterImpl(this, mContext, room, intExtra);
            presenter.start();
        } else {
            List<Device> allDeviceList = (List<Device>) intent.getSerializableExtra("devices");
            presenter = new OtherDevicePresenterImpl(this, mContext, allDeviceList, intExtra);
            presenter.start();
        }
    }

    @Override
    public void initAdapter() {
        adapter = new OtherDeviceAdapter(this, presenter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(presenter);
    }

    @Override
    public void onDevicesChanged() {
        adapter.notifyDataSetChanged();
        // The page closes itself once a reload leaves no rows.
        if (presenter.getDevices().isEmpty()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_device);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before init has assigned the presenter.
        // release removes the report listener that start added.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (event != null) {
            List<String> tableNames = event.tableNames;
            if (CollectionUtil.isNotEmptyCollection(tableNames)
                    && tableNames.contains("device")) {
                presenter.loadDevices();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onResume right after onRestart, so returning to the page runs loadDevices
        // twice.
        presenter.loadDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadDevices();
    }
}
