/*
 * Lists the current family's devices, or those of a given room, each with a check box, and hands
 * back the checked ones. onResume posts loadRunnable to the handler. loadRunnable queries the
 * devices, drops duplicates, already bound devices and those outside the chosen type, and replies
 * with MSG_LOAD_DONE or MSG_EMPTY. The handler then shows either the list or the empty layout and
 * gives the rows to DeviceAdapter, whose check set also enables the confirm button. Confirming
 * either finishes with the checked devices as the result or, in the smart-task flow, opens
 * IntelligentSceneManagerActivity with them and the linkage extras.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择设备: the devices of the current family (or of the "room" extra) to bind as actions, group
 * members or a smart task's devices. The devices already bound ("selectBindDeviceIds") are left
 * out, except for linkage outputs (bindActionType 3), where they may be picked again.
 * "select_device_type" narrows the list: 1 lights, 2 curtains, 3 other devices, 0 all.
 * The confirmed devices go back as "checkedDevices"; in the smart-task flow
 * ("is_create_smart_task") they open the scene editor instead, as SelectAutomaticActivity does for
 * automations.
 */
public class SelectDeviceActivity extends BaseActivity {
    /**
     * Extra name under which the checked devices travel, both in the result and in the smart-task
     * intent.
     */
    public static final String CHECKED_DEVICES_EXTRA = "checkedDevices";
    /** Smart-task code of a task made of devices (IntelligentSceneManagerActivity). */
    private static final int CREATE_SMART_TASK_DEVICES = 3;
    /**
     * Message codes for the handler: LOAD_DONE carries the device list in obj, EMPTY carries
     * nothing.
     */
    private static final int MSG_LOAD_DONE = 0x01;
    private static final int MSG_EMPTY = 0x02;

    private ListView listView;
    private RelativeLayout emptyLayout;
    private NavigationBar navigationBar;
    private DeviceAdapter adapter;
    /**
     * Read from "bindActionType" with a default of 2; only the value 3 lets already bound devices
     * be listed again.
     */
    private int bindActionType;
    /**
     * Defaults to 0; matchesSelectType shows how 1, 2 and 3 narrow the list.
     */
    private int selectDeviceType;
    private Room room;
    /**
     * Ids already bound, taken from "selectBindDeviceIds"; null means no device is excluded.
     */
    private ArrayList<String> selectedDeviceIds;

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * activity, and both the posted load and its reply run there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The list is copied into the adapter, which also drops checks of devices no
                    // longer present and updates the confirm button.
                    adapter.setDevices((List<Device>) msg.obj);
                    break;
                case MSG_EMPTY:
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // Emptying the adapter clears every check, so the confirm button is disabled
                    // again.
                    adapter.setDevices(new ArrayList<Device>());
                    break;
            }
        }
    };

    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            String familyId = FamilyHelper.getCurrentFamilyId();
            // Without a room the query covers the whole family under the "allRoom" id.
            String roomId = room != null ? room.getRoomId() : "allRoom";
            List<Device> devices = DeviceDao2.getInstance().queryByRoomAndTypes(familyId, roomId, "",
                    DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
            List<Device> selectable = new ArrayList<>();
            Set<String> seenIds = new HashSet<>();
            if (devices != null) {
                for (Device device : devices) {
                    String deviceId = device.getDeviceId();
                    // Duplicate rows of one device are shown once.
                    if (deviceId == null || !seenIds.add(deviceId)) {
                        // Devices without an id are skipped too; HashSet.add returns false for an
                        // id seen before, so only the first row of an id is kept.
                        continue;
                    }
                    // Example: rows A, A, B with "selectBindDeviceIds" [B] give only A when
                    // bindActionType is 2, and both A and B when it is 3.
                    if (bindActionType != 3 && selectedDeviceIds != null && selectedDeviceIds.contains(deviceId)) {
                        continue;
                    }
                    if (matchesSelectType(device)) {
                        selectable.add(device);
                    }
                }
            }
            MyLogger.commLog().d("SelectDeviceActivity load: familyId=" + familyId + ", roomId=" + roomId
                    + ", devices=" + selectable.size());
            // An empty result after filtering shows the empty layout even when the family does
            // have devices.
            if (selectable.isEmpty()) {
                handler.sendEmptyMessage(MSG_EMPTY);
            } else {
                Message message = handler.obtainMessage(MSG_LOAD_DONE);
                message.obj = selectable;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Case 3 keeps only what is neither a light nor a curtain, so a device counted as both is
     * excluded there; any value other than 1, 2 or 3 lets every device through.
     */
    private boolean matchesSelectType(Device device) {
        boolean light = DeviceTypeUtil.isLightDevice(device);
        boolean curtain = DeviceTypeUtil.isCurtainDevice(device);
        switch (selectDeviceType) {
            case 1:
                return light;
            case 2:
                return curtain;
            case 3:
                return !light && !curtain;
            default:
                return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        bindActionType = getIntent().getIntExtra("bindActionType", 2);
        selectDeviceType = getIntent().getIntExtra(SceneUtil.EXTRA_SELECT_DEVICE_TYPE, 0);
        room = (Room) getIntent().getSerializableExtra("room");
        selectedDeviceIds = getIntent().getStringArrayListExtra("selectBindDeviceIds");
        navigationBar = findViewById(R.id.nb);
        // The confirm button stays disabled until a device is checked.
        navigationBar.setRightImageViewEnable(false);
        emptyLayout = findViewById(R.id.rlEmpty);
        listView = findViewById(R.id.lvDevice);
        // The adapter starts empty; rows arrive only after the first load posted in onResume.
        adapter = new DeviceAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so devices added elsewhere show up on return.
        handler.post(loadRunnable);
    }

    /**
     * 确认选择
     */
    public void confirmSelection() {
        // Checked devices come out in list order, not in the order they were tapped.
        ArrayList<Device> checkedDevices = adapter.getCheckedDevices();
        // The smart-task branch needs both the flag and at least one device; otherwise the result
        // is set, even with an empty list.
        if (getIntent().getBooleanExtra(SceneUtil.EXTRA_IS_CREATE_SMART_TASK, false) && !checkedDevices.isEmpty()) {
            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra(SceneUtil.EXTRA_IS_CREATE_SMART_TASK, true);
            intent.putExtra("create_smart_task_type_code", CREATE_SMART_TASK_DEVICES);
            intent.putExtra(CHECKED_DEVICES_EXTRA, checkedDevices);
            intent.putExtra(SceneUtil.EXTRA_IS_LIGHT_SCENE, getIntent().getBooleanExtra(SceneUtil.EXTRA_IS_LIGHT_SCENE, false));
            intent.putStringArrayListExtra("scene_linkage_name",
                    (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
            // The intent returned by copyLinkageConditionExtras replaces the local one, so the
            // returned intent is the one started.
            intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(CHECKED_DEVICES_EXTRA, checkedDevices);
            setResult(RESULT_OK, intent);
        }
        // The page closes in both branches; the smart-task branch sets no result, so a caller
        // waiting for one gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void onBarRightClick(View view) {
        confirmSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending load and any reply still queued, so no message reaches the views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void onCheckedChanged() {
        // Called after every load and every tap, this keeps the confirm button enabled exactly
        // while at least one listed device is checked.
        navigationBar.setRightImageViewEnable(!adapter.getCheckedDevices().isEmpty());
    }

    /**
     * One row per device: icon, name, room and a check box; a tap toggles the check.
     */
    private class DeviceAdapter extends BaseAdapter {
        private final Context context;
        private final List<Device> devices = new ArrayList<>();
        /**
         * Checks are kept by device id rather than by position, so they survive the reload done on
         * every resume.
         */
        private final Set<String> checkedIds = new HashSet<>();

        DeviceAdapter(Context context) {
            this.context = context;
        }

        void setDevices(List<Device> newDevices) {
            devices.clear();
            devices.addAll(newDevices);
            // Checks of devices no longer listed are dropped.
            Set<String> listed = new HashSet<>();
            for (Device device : devices) {
                listed.add(device.getDeviceId());
            }
            // Example: with A and C checked, a reload listing A and B leaves only A checked.
            checkedIds.retainAll(listed);
            notifyDataSetChanged();
            onCheckedChanged();
        }

        ArrayList<Device> getCheckedDevices() {
            ArrayList<Device> checked = new ArrayList<>();
            for (Device device : devices) {
                if (checkedIds.contains(device.getDeviceId())) {
                    checked.add(device);
                }
            }
            return checked;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Device getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every bind resets the icon, texts and check and sets a new click
            // listener for the row's current device.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_select_device, null);
            }
            final Device device = getItem(position);
            ImageView iconView = convertView.findViewById(R.id.iv_device_icon);
            TextView nameView = convertView.findViewById(R.id.tv_device_name);
            TextView roomView = convertView.findViewById(R.id.tv_room_name);
            CheckBox checkBox = convertView.findViewById(R.id.cb_select);
            iconView.setImageResource(DeviceIconUtil.getDeviceIconRes(device, false));
            nameView.setText(device.getDeviceName());
            roomView.setText(FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId()));
            checkBox.setChecked(checkedIds.contains(device.getDeviceId()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set.remove returns false when the id was not checked, and only then is the
                    // id added, so each tap toggles the check.
                    if (!checkedIds.remove(device.getDeviceId())) {
                        checkedIds.add(device.getDeviceId());
                    }
                    notifyDataSetChanged();
                    onCheckedChanged();
                }
            });
            return convertView;
        }
    }
}
