package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * Base of the screens that pick a device's action for a scene, a timer or a linkage. The caller
 * passes the device ("device") and the action to edit ("action", none for a new one, which gets the
 * device's with an empty command); the screen
 * shows the action (or, for a new one, the device's current status), the user changes command and
 * values, and back returns the action as the "action" extra with RESULT_OK.
 */
public class BaseActionActivity extends BaseActivity {
    protected Device device;
    protected String uid;
    protected String deviceId;
    protected int deviceType;
    /** The action being edited; for a new one, the device's with an empty command. */
    protected Action action;
    protected String command;
    protected String keyName;
    protected int value1;
    protected int value2;
    protected int value3;
    protected int value4;
    /** Kind of action the screen makes (1: on/off); written to the action when it is returned. */
    protected int actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        action = (Action) intent.getSerializableExtra("action");
        if (device != null) {
            uid = device.getUid();
            deviceId = device.getDeviceId();
            deviceType = device.getDeviceType();
        }
        if (action == null) {
            // a new task's action: the device's, with no command chosen yet
            action = new Action();
            action.setDeviceId(deviceId);
            action.setCommand("");
        }
    }

    /**
     * Runs after the screen built its views in onCreate: shows the given action, or for an action
     * without command the device's stored status.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (action != null && action.getCommand() != null && action.getCommand().length() > 0) {
            readAction(action);
            onActionReceived(action);
        } else if (deviceId != null) {
            DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
            if (status != null) {
                readAction(status);
                onStatusReceived(status);
            }
        }
    }

    private void readAction(Action source) {
        command = source.getCommand();
        keyName = source.getKeyName();
        value1 = source.getValue1();
        value2 = source.getValue2();
        value3 = source.getValue3();
        value4 = source.getValue4();
    }

    protected void initActionType(int actionType) {
        this.actionType = actionType;
    }

    /** The action that the screen was opened with. */
    protected void onActionReceived(Action action) {
    }

    /** The device's current status, for a new action. */
    protected void onStatusReceived(DeviceStatus status) {
    }

    /** The action was changed on the screen; subclasses redraw it. */
    protected void onActionChanged(Action action) {
        if (action != null) {
            this.action = action;
        }
    }

    /** Redraws the screen from the action after a change. */
    protected void updateIcons() {
        onActionChanged(action);
    }

    /** Writes command, key name and values into the action (when a command was chosen). */
    protected void saveAction() {
        if (command == null) {
            return;
        }
        action.setDeviceId(deviceId);
        action.setCommand(command);
        action.setKeyName(keyName);
        action.setValue1(value1);
        action.setValue2(value2);
        action.setValue3(value3);
        action.setValue4(value4);
        if (actionType > 0) {
            action.setActionType(actionType);
        }
    }

    @Override
    public void onBackPressed() {
        saveAction();
        Intent intent = new Intent();
        intent.putExtra("action", action);
        intent.putExtra("device", device);
        setResult(RESULT_OK, intent);
        finish();
    }
}
