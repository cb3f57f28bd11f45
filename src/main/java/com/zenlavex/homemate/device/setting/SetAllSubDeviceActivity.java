/*
 * Shows the devices passed in "device_list_key" as groups in a three-column grouped grid. Each
 * group is one device plus the devices DeviceDao2 returns for its uid, falling back to the device
 * alone. Tapping a child opens EditeDeviceNameAndRoomActivity for it. onResume rebuilds the groups
 * so that edits appear on return. The add-room view's click goes to MainActivity and finishes this
 * screen.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceHolder;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;
import com.zenlavex.homemate.view.groupedadapter.layoutmanger.GroupedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SetAllSubDeviceActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private RecyclerView recyclerView;
    private List<Device> deviceList;
    /**
     * This list instance is shared with the adapter and is cleared and refilled in place on every
     * resume.
     */
    private List<DeviceHolder> groups = new ArrayList<>();
    private DeviceGroupAdapter adapter;
    private AppCompatTextView addRoomView;

    private GroupedRecyclerViewAdapter.OnChildClickListener childClickListener = new GroupedRecyclerViewAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
            // The group position indexes into groups, and the child position indexes into that
            // group's deviceList.
            DeviceHolder groupHolder = groups.get(groupPosition);
            List<Device> deviceList = groupHolder.deviceList;
            Device device = deviceList.get(childPosition);
            Intent intent = new Intent(SetAllSubDeviceActivity.this, EditeDeviceNameAndRoomActivity.class);
            intent.putExtra("device", device);
            SetAllSubDeviceActivity.this.startActivityForResult(intent, 1);
        }
    };

    /**
     * The first call with groups creates the adapter and grid, and later calls only push the new
     * groups. An empty list hides the recycler view, and nothing here shows it again.
     */
    private void refreshAdapter() {
        if (groups != null && !groups.isEmpty()) {
            if (adapter == null) {
                adapter = new DeviceGroupAdapter(this, groups, this);
                adapter.setOnChildClickListener(childClickListener);
                recyclerView.setAdapter(adapter);
                GroupedGridLayoutManager layoutManager = new GroupedGridLayoutManager(this, 3, adapter);
                recyclerView.setLayoutManager(layoutManager);
            } else {
                adapter.updateGroups(groups);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click reaching this method navigates away, whichever view sent it.
        ActivityNavigator.startActivityAndFinish(this, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_all_sub_device);
        // Unchecked cast. A missing extra leaves this null, which gives no groups and a hidden
        // list.
        deviceList = (List<Device>) getIntent().getSerializableExtra("device_list_key");
        recyclerView = findViewById(R.id.recycler_view);
        navigationBar = findViewById(R.id.navigationbar);
        navigationBar.setCbIconVisible(0);
        addRoomView = findViewById(R.id.addroom);
        addRoomView.setOnClickListener(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 7dp on each side of every item, so neighbouring items end up 14dp apart.
                outRect.top = DensityUtil2.dpToPx(7);
                outRect.bottom = DensityUtil2.dpToPx(7);
                outRect.left = DensityUtil2.dpToPx(7);
                outRect.right = DensityUtil2.dpToPx(7);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so repeated resumes do not duplicate groups.
        groups.clear();
        if (deviceList != null) {
            for (Device device : deviceList) {
                DeviceHolder group = new DeviceHolder();
                group.device = device;
                // Sub-devices are looked up by the device's uid.
                List<Device> subDevList = DeviceDao2.getInstance().queryDevicesSorted(device.getUid());
                // When nothing is found, the group holds just the device, so it still has one
                // tappable child.
                if (subDevList == null || subDevList.size() <= 0) {
                    subDevList = new ArrayList<>();
                    subDevList.add(device);
                }
                group.deviceList = subDevList;
                groups.add(group);
            }
        }
        refreshAdapter();
    }
}
