package com.zenlavex.homemate.activity.bindaction;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.bind.SelectDelayTimeActivity;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.SceneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for picking the devices and actions of a bind list (the Activity form of
 * device.bind.BaseSelectDeviceActionsFragment). The add button (btnAddAction) opens the device
 * list, a row's time view (tvTime) the delay picker, its delete icon (ivDelete) the delete hook;
 * selDeviceAction opens the action editor of a device. The results come back through the
 * protected hooks, which subclasses override.
 */
public class BaseSelectDeviceActionsActivity extends BaseActivity {
    protected static final int REQUEST_ACTION = 2;
    protected static final int REQUEST_DEVICE_LIST = 3;
    protected static final int REQUEST_DELAY_TIME = 6;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnAddAction) {
            startSelectDeviceActivity();
        } else if (id == R.id.tvTime) {
            // getDelayTime is in tenths of a second; the picker works in whole seconds.
            Intent intent = new Intent(this, SelectDelayTimeActivity.class);
            intent.putExtra("delayTime", getDelayTime() / 10);
            startActivityForResult(intent, REQUEST_DELAY_TIME);
        } else if (id == R.id.ivDelete) {
            onDeleteAction(v.getTag());
        }
    }

    /**
     * The chosen devices come back in onSelectDevices. Devices already bound are passed as
     * selectBindDeviceIds.
     */
    protected void startSelectDeviceActivity() {
        Intent intent = new Intent(this, SelectDeviceActivity.class);
        intent.putStringArrayListExtra("selectBindDeviceIds", getBindDeviceIds());
        startActivityForResult(intent, REQUEST_DEVICE_LIST);
    }

    /**
     * Opens the action editor of the device with the current action; the choice comes back in
     * onSelectAction. Nothing opens for a device that is not stored locally.
     */
    protected void selDeviceAction(String deviceId, Action action) {
        Device device = DeviceDao2.getInstance().getDeviceById(deviceId);
        if (device == null) {
            MyLogger.commLog().w("selDeviceAction()-no device " + deviceId);
            return;
        }
        ActivityTool.toSelectActionActivity(this, REQUEST_ACTION, 0, device, action);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_DELAY_TIME:
                // Seconds from the picker, passed on in tenths of a second.
                onSelectDelayTime(data.getIntExtra("delayTime", 0) * 10);
                break;
            case REQUEST_ACTION:
                Action action = (Action) data.getSerializableExtra("action");
                if (action != null) {
                    onSelectAction(action);
                }
                break;
            case REQUEST_DEVICE_LIST:
                Serializable s = data.getSerializableExtra("checkedDevices");
                onSelectDevices(s != null ? (List<Device>) s : null);
                break;
            default:
                break;
        }
    }

    /** A new delay, in tenths of a second. */
    protected void onSelectDelayTime(int delayTime) {
    }

    protected void onSelectAction(Action action) {
    }

    /** The devices picked in the device list; null when the list returned none. */
    protected void onSelectDevices(List<Device> devices) {
    }

    /** The tag of the delete icon that was tapped. */
    protected void onDeleteAction(Object tag) {
    }

    /** The delay shown in the delay picker, in tenths of a second. */
    protected int getDelayTime() {
        return 0;
    }

    /** Ids of the devices already in the list, so the device list can mark them. */
    protected ArrayList<String> getBindDeviceIds() {
        return new ArrayList<>();
    }

    /** A new item id for a bind added on this screen. */
    protected int getItemId() {
        return SceneUtils.nextItemId();
    }
}
