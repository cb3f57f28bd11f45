/*
 * Lists the current family's device groups under one heading per group type, and opens either
 * group settings or group creation from that list. Each resume shows a progress bar and loads
 * groups on a pool thread. The loaded list is posted to a main-thread Handler, which refills the
 * items list shared with the adapter and hands it over. The right bar button is blocked once the
 * count from the last load reaches the limit.
 */
package com.zenlavex.homemate.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.group.mulittype.adapter.MultiTypeAdapter;
import com.zenlavex.homemate.group.mulittype.bean.DeviceGroupItem;
import com.zenlavex.homemate.group.mulittype.bean.GroupTypeItem;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.ThreadPoolManager;
import h5.ActionQuery;
import scoring.Scorer;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {
    /**
     * Limit checked in onBarRightClick; once 400 groups are loaded, the add screen is no longer
     * opened.
     */
    private final int maxGroupCount = 400;
    private RecyclerViewEmptySupport recyclerView;
    private MultiTypeAdapter adapter;
    private View emptyView;
    private TextView emptyTipView;
    /**
     * The adapter gets this same list in initAdapter, and the handler clears and refills it on
     * each load.
     */
    private List<Scorer> items = new ArrayList<>();
    private NavigationBar navigationBar;
    private static final int MESSAGE_LOAD_GROUPS = 1;

    private List<DeviceGroup> deviceGroups = new ArrayList<>();

    /**
     * Counts every group the last load returned, of all default-mode types. It can therefore be
     * larger than the number of rows the handler places in the list.
     */
    private int groupCount = 0;

    /**
     * Bound to the main looper so that views and the shared list are touched only on the UI
     * thread, even though loadGroups posts from a pool thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_GROUPS:
                    navigationBar.cancelLoadProgressBar();
                    // msg.obj is the list built in loadGroups, and this cast relies on loadGroups
                    // being the sender of this message.
                    deviceGroups = (List<DeviceGroup>) msg.obj;
                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }
                    if (CollectionUtils.isNotEmptyCollection(deviceGroups)) {
                        MyLogger.hzqLog().d("deviceGroupList:" + deviceGroups);
                        List<DeviceGroupItem> lightGroups = new ArrayList<>();
                        List<DeviceGroupItem> rgbGroups = new ArrayList<>();
                        for (DeviceGroup group : deviceGroups) {
                            // Only groups of type 4 and type 3 get rows; other loaded types, 9 and
                            // 10 in the default mode, fall through the switch. Each row carries
                            // the room's full name and the group's member count from
                            // GroupMemberDao.
                            switch (group.getGroupType()) {
                                case 4:
                                    lightGroups.add(new DeviceGroupItem(group,
                                            group.getGroupName(), FloorRoomUtil.getRoomFullName(group.getRoomId(), FamilyPrefs.getCurrentFamilyId()),
                                            GroupMemberDao.getInstance().countByGroupId(group.getGroupId())));
                                    break;
                                case 3:
                                    rgbGroups.add(new DeviceGroupItem(group,
                                            group.getGroupName(), FloorRoomUtil.getRoomFullName(group.getRoomId(), FamilyPrefs.getCurrentFamilyId()),
                                            GroupMemberDao.getInstance().countByGroupId(group.getGroupId())));
                                    break;
                            }
                        }

                        // A heading is added only for a non-empty section. For example, two type 4
                        // groups and no type 3 groups give one heading followed by two rows. With
                        // no groups at all, items stays empty.
                        if (lightGroups.size() > 0) {
                            items.add(new GroupTypeItem(4, getResources().getString(R.string.color_temperature_group)));
                            items.addAll(lightGroups);
                        }

                        if (rgbGroups.size() > 0) {
                            items.add(new GroupTypeItem(3, getResources().getString(R.string.device_group_dimmer)));
                            items.addAll(rgbGroups);
                        }

                    }

                    MyLogger.hzqLog().d("beans:" + items);
                    adapter.setItems(items);
                    break;
            }
        }
    };

    private void initAdapter() {
        // The adapter is built once and holds the items list; later loads refill that list instead
        // of creating a new adapter.
        if (adapter == null) {
            adapter = new MultiTypeAdapter(items);
            adapter.setItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Expects the clicked view's tag to hold its DeviceGroup. The group is passed
                    // to the settings screen as a device, with the member-setting flag set.
                    DeviceGroup group = (DeviceGroup) view.getTag();
                    MyLogger.sLog().d("Click group:" + group);
                    Intent intent = new Intent(GroupListActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", ActionQuery.toDevice(group));
                    intent.putExtra("is_set_group_member", true);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private boolean containsGroupType(int groupType) {
        for (Scorer item : items) {
            if (item instanceof GroupTypeItem) {
                if (((GroupTypeItem) item).getTypeCode() == groupType) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadGroups() {
        List<DeviceGroup> deviceGroups = new ArrayList<>();
        // Reads groups of types "3,4,9,10" for the current family; this runs on the pool thread,
        // not the UI thread.
        deviceGroups = DeviceGroupDao.getInstance().getGroupsByTypes(FamilyHelper.getCurrentFamilyId(), GroupUtils.getGroupTypesString(GroupUtils.DEFAULT_GROUP_MODE), true);
        // Set before the message is sent, so the add-button check uses the count from this load.
        groupCount = deviceGroups.size();
        Message message = handler.obtainMessage(MESSAGE_LOAD_GROUPS);
        message.obj = deviceGroups;
        // Drops any earlier load result still in the queue, so when refreshes overlap only the
        // newest list is applied.
        handler.removeMessages(MESSAGE_LOAD_GROUPS);
        handler.sendMessage(message);
    }

    private void refreshGroups() {
        navigationBar.showLoadProgressBar();
        // The progress bar is shown here on the UI thread, and the handler cancels it when the
        // load result arrives.
        ThreadPoolManager.getInstance().submitPool4(() -> loadGroups());
    }

    /**
     * 添加组
     */
    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        MyLogger.hzqLog().d("currentFamilyDeviceGroupCount: " + groupCount);
        // Example: with 400 groups loaded, the toast shows and AddGroupMemberActivity is not
        // started; with 399 groups it opens.
        if (groupCount >= maxGroupCount) {
            ToastUtil.showToast(R.string.device_group_maximum_limit_tips);
            return;
        }
        Intent intent = new Intent(this, AddGroupMemberActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        emptyView = findViewById(R.id.ll_empty_device);
        navigationBar = findViewById(R.id.bar);
        emptyTipView = findViewById(R.id.tvEmptyTip);
        emptyTipView.setText(getResources().getString(R.string.group_empty_error));
        recyclerView = findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Set before initAdapter, because the recycler view decides whether to show the empty view
        // when the adapter is attached.
        recyclerView.setEmptyView(emptyView);
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes all pending load messages, so handleMessage does not touch views after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so groups added or changed on other screens show up when the
        // user comes back.
        refreshGroups();
    }
}
