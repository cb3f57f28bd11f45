/*
 * Grid screen listing the IR keys stored for the current device. On every resume it reloads the
 * keys from DeviceIrDao and builds a new adapter, and it reloads again when a refresh event
 * reports the deviceIr table. Through the adapter's add-key callback it opens the key-naming
 * screen.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteButtonNameActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class DeviceSetSelfRemoteActivity extends BaseControlActivity implements IrKeyAdapter.OnAddKeyListener {

    private GridView gridView;
    /**按键集合*/
    private List<DeviceIr> deviceIrList;
    /**空页面*/
    private View emptyView;
    private IrKeyAdapter adapter;
    private DeviceIrDao deviceIrDao;
    private NavigationBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote);
        findViews();
    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume makes keys added in the naming screen show when the user comes
        // back.
        init();
    }

    private void init() {
        deviceIrDao = DeviceIrDao.getInstance();
        deviceIrList = deviceIrDao.getByDeviceId(deviceId);

        titleBar=(NavigationBar) findViewById(R.id.nbTitle);
        // The adapter also receives the title bar. The empty view is shown whenever the list has
        // no keys.
        adapter = new IrKeyAdapter(this, deviceIrList, 2);
        adapter.setOnAddKeyListener(this);
        adapter.setNavigationBar(titleBar);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        if (titleBar != null) {
            titleBar.setViewCircleVisibility(View.VISIBLE);
            titleBar.setRightImage(R.drawable.btn_navbar_more_black);
            titleBar.setCenterTitleText(deviceName);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // deviceIrDao and adapter stay null until init runs in onResume, so an event arriving
        // before that is ignored.
        if (deviceIrDao != null && !TextUtils.isEmpty(deviceId) && adapter != null) {
            if (isLoadedTables(event, "deviceIr")) {
                // Reloads into the existing adapter instead of building a new one.
                deviceIrList = deviceIrDao.getByDeviceId(deviceId);
                adapter.setData(deviceIrList);
            }
        }
    }

    @Override
    public void openButtonNameActivity() {
        // Called by IrKeyAdapter through OnAddKeyListener; the naming screen gets the device as
        // the "device" extra.
        Intent intent = new Intent(DeviceSetSelfRemoteActivity.this, DeviceSetSelfRemoteButtonNameActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
