/*
 * Shows the members of a color light group as a vertical list of switches. onCreate reads the
 * group device from the intent, and GroupLightController then loads the members. The controller
 * reports back through GroupControlCallback with member lists, single item changes, and the start
 * and end of a control, which show and hide the title bar's progress. The adapter sends switch
 * actions to the same controller.
 */
package com.zenlavex.homemate.device.light;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.MyDividerItemDecoration;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;
import java.util.Map;

public class ColorGroupMemberControlActivity extends BaseActivity implements GroupLightController.GroupControlCallback {
    private NavigationBar titleBar;
    private RecyclerView memberList;
    private Device groupDevice;
    private DeviceSwitchAdapter memberAdapter;

    private GroupLightController memberPresenter;

    private void readGroupDevice() {
        // The intent must carry a Device under device; without one, the activity finishes.
        groupDevice = (Device) getIntent().getSerializableExtra("device");
        if (groupDevice == null) {
            MyLogger.wlog().w("deviceGroup 为空");
            finish();
            return;
        }
        titleBar.setCenterTitleText(groupDevice.getDeviceName());
    }

    @Override
    public void onControlStart() {
        if (titleBar != null) {
            titleBar.showLoadProgressBar();
        }
    }

    @Override
    public void onDevicesUpdated(List<Device> deviceList, Map<String, DeviceStatus> deviceStatusMap) {
        // The adapter is built only once, from the first lists. Later calls only notify it, so new
        // data must appear in the same list and map instances.
        if (memberAdapter == null) {
            memberAdapter = new DeviceSwitchAdapter(deviceList, deviceStatusMap);
            // Switch taps in the list go to the controller.
            memberAdapter.setListener(memberPresenter);
            memberList.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChanged(int position) {
        if (memberAdapter != null) {
            memberAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onControlFinished() {
        if (titleBar != null) {
            titleBar.cancelLoadProgressBar();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_group_member_list);
        titleBar = (NavigationBar) findViewById(R.id.navigationBar);
        memberList = (RecyclerView) findViewById(R.id.group_member_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        memberList.setLayoutManager(manager);
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL, false);
        itemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.recycleview_divider));
        memberList.addItemDecoration(itemDecoration);
        // Called after titleBar is found, because it sets the group name as the title.
        readGroupDevice();
        // Created once the group device is known, with this activity as its callback.
        memberPresenter = new GroupLightController(this, groupDevice.getDeviceId(), this);
        memberPresenter.loadGroupMembers();
    }
}
