package com.zenlavex.homemate.device.light.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import h5.ActionQuery;

/**
 * 灯类设备动作设置页面的基类
 * <p>
 * The page edits one action of a light (for a scene, a timing, a key bind...): it starts from the
 * action passed in ("action" argument) or, without one, from the device's status, keeps the edited
 * values in {@link #command} and {@link #value1}..{@link #value4}, can preview them on the device
 * ({@link #onPreviewStart()}) and hands them back as {@link #getAction()} (see
 * SingleActionLightActivity). Arguments: "device", "action", "bindActionType" (default 2) and
 * optionally "key_rgb_device_id".
 */
public abstract class BaseActionFragment extends Fragment implements View.OnClickListener {
    protected Context mAppContext;
    protected Device device;
    protected String uid;
    protected String deviceId;
    /**
     * What the action is for (bindActionType, see ActionTypes): 12 sets the lowest level, 13 is a
     * delayed action.
     */
    protected int actionType;
    /** The action passed in (null for a new one) and its command. */
    protected Action currentAction;
    protected String actionCommand;
    /** The edited action. */
    protected String command;
    protected int value1;
    protected int value2;
    protected int value3;
    protected int value4;
    /** The host's bottom bar (preview); never null once the view is created. */
    protected View bottomView;
    /** The device whose level delay setting applies (DeviceSettingDao.getLevelDelayTime). */
    protected String delaySettingKey;
    private boolean loaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = requireContext().getApplicationContext();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        device = (Device) args.getSerializable("device");
        currentAction = (Action) args.getSerializable("action");
        actionType = args.getInt("bindActionType", 2);
        if (device != null) {
            uid = device.getUid();
            deviceId = device.getDeviceId();
        }
        delaySettingKey = args.getString("key_rgb_device_id", deviceId);
        if (currentAction != null) {
            actionCommand = currentAction.getCommand();
            command = currentAction.getCommand();
            value1 = currentAction.getValue1();
            value2 = currentAction.getValue2();
            value3 = currentAction.getValue3();
            value4 = currentAction.getValue4();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        bottomView = activity instanceof SingleActionLightActivity
                ? ((SingleActionLightActivity) activity).getBottomView() : null;
        if (bottomView == null) {
            bottomView = new View(view.getContext());
        }
    }

    /**
     * The first resume, once the subclass has built its views, shows the action passed in or,
     * without one, the device's status.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            if (currentAction != null) {
                onActionLoaded(currentAction);
            } else {
                updateStatus();
            }
        }
    }

    /**
     * Reads the device's (or the group's) stored status and shows it.
     */
    protected void updateStatus() {
        if (device == null) {
            return;
        }
        DeviceStatus status = device.getDeviceType() == -2
                ? ActionQuery.getGroupStatus(device.getGroupId())
                : DeviceStatusDao.getInstance().getStatus(device);
        if (status != null) {
            onStatusLoaded(status);
        }
    }

    /** The action passed in is to be shown. */
    protected void onActionLoaded(Action action) {
    }

    /** The device's status is to be shown (no action was passed in). */
    protected void onStatusLoaded(DeviceStatus status) {
    }

    /**
     * The edited action: the action passed in (or a new one for the device) with the edited command
     * and values.
     */
    public Action getAction() {
        Action action = new Action();
        if (currentAction != null) {
            action.setThemeId(currentAction.getThemeId());
            action.setActionName(currentAction.getActionName());
            action.setPluseData(currentAction.getPluseData());
        }
        if (device != null) {
            action.setUid(uid);
            action.setDeviceId(deviceId);
        }
        action.setCommand(command);
        action.setValue1(value1);
        action.setValue2(value2);
        action.setValue3(value3);
        action.setValue4(value4);
        return action;
    }

    /** The preview button: the edited action is sent to the device. */
    public void onPreviewStart() {
        previewAction(getAction());
    }

    /** The preview is left; the device keeps what was sent. */
    public void resetPreview() {
    }

    /** Shows the action on the device (subclasses send it). */
    protected void previewAction(Action action) {
    }

    /**
     * Confirms the page: the edited action goes back to the host as the "action" result.
     */
    public void onBarRightClick(View rightView) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("action", getAction());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
