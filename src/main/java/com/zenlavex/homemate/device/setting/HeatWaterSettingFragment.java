/*
 * Settings page for a water heater with three controls: a zero-cold-water entry, a filter reset
 * button and a push reminder switch. Filter status comes from the device's cached status, masked
 * to one byte and capped at 100. It is reloaded on resume, on refresh and after a successful reset
 * sent through ThirdPlatformControlTask. The reminder switch reflects pushConfig, which is loaded
 * from MessagePushDao or built as a default. togglePush flips it and sends it through
 * MessagePushRequest, whose result either triggers a server reload notice or shows the error and
 * reloads the config.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformControlTask;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 热水器
 */
public class HeatWaterSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView zeroColdWaterView;
    private CustomItemView remindView;
    private TextView statusText;
    private NavigationBar titleBar;
    /**
     * Created in onViewCreated, after onCreateView, so the reset handler checks it for null.
     */
    private ThirdPlatformControlTask thirdPlatformCallback;
    private MessagePushDao messagePushDao;
    /**
     * Created during onCreateView through initData, before the switch can call togglePush.
     */
    private MessagePushRequest pushRequest;
    /**
     * Current push config for this device; togglePush edits this instance in place and sends it.
     */
    private MessagePush pushConfig;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initThirdPlatformCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heat_water_setting, container, false);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        // Taken from the host activity's layout, so the activity must contain R.id.nbTitle.
        titleBar = (NavigationBar) getActivity().findViewById(R.id.nbTitle);
        zeroColdWaterView = (CustomItemView) view.findViewById(R.id.zeroColdWaterView);
        zeroColdWaterView.setOnClickListener(this);

        View reset = view.findViewById(R.id.btnReset);
        reset.setOnClickListener(this);

        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean on) {
                togglePush();
            }
        });
        initData();
        return view;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshPushState();
        refreshFilterStatus();
    }

    private void initData() {
        // The DAO has to exist before refreshPushState queries it, so it is created first.
        messagePushDao = new MessagePushDao();
        initPushRequest();
        refreshPushState();

    }

    private void refreshPushState() {
        // Looks up by device uid, user, family, and the device id used as the task id.
        pushConfig = messagePushDao.findByUidUserFamilyTask(device.getUid(), userId, familyId, device.getDeviceId());
        if (pushConfig == null) {
            // The default config has push off (0), start and end both "00:00:00", and type 1.
            pushConfig = new MessagePush();
            pushConfig.setUid(device.getUid());
            pushConfig.setTaskId(device.getDeviceId());
            pushConfig.setIsPush(0);
            pushConfig.setStartTime("00:00:00");
            pushConfig.setEndTime("00:00:00");
            pushConfig.setType(1);
        }
        // A type-0 record for the same user and family with isPush 1 forces this config to 1; if
        // that record has 0 or is absent, the config is left as it is.
        MessagePush messagePush = messagePushDao.findByUserFamilyType(userId, familyId, 0);
        if (messagePush != null) {
            if (messagePush.getIsPush() == 1) {
                pushConfig.setIsPush(1);
            }
        }
        // The switch is checked when isPush is 0 and unchecked when it is 1.
        remindView.setRightCheck(pushConfig.getIsPush() == 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFilterStatus();
    }

    private void refreshFilterStatus() {
        Action action = DeviceStatusDao.getInstance().getStatus(device);
        // With no cached status the text keeps what it showed before.
        if (action != null) {
            int filterStatus = action.getValue3();
            // Keeps the low eight bits, for example 300 becomes 44, giving a value from 0 to 255
            // before the cap.
            filterStatus = filterStatus & 0xff;
            // For example 250 is capped to 100; anything at or below 10 then gets the warning
            // colour.
            filterStatus = filterStatus > 100 ? 100 : filterStatus;
            if (filterStatus <= 10) {
                statusText.setTextColor(getResources().getColor(R.color.room_manager_item_delete_floor));
            } else {
                statusText.setTextColor(getResources().getColor(R.color.stroke_auth_code));
            }

            statusText.setText(getResources().getString(R.string.ble_civ_temp_user_auth_time) + filterStatus + "%");
        }
    }

    private void initThirdPlatformCallback() {
        thirdPlatformCallback = new ThirdPlatformControlTask() {
            @Override
            public void onControlResult(String deviceId, int errorCode, String message) {
                // 0 means success and the status is reread; any other code is shown as an error
                // toast.
                if (errorCode == 0) {
                    refreshFilterStatus();
                } else {
                    ToastUtil.showErrorToast(errorCode);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zeroColdWaterView:
                Intent intent = new Intent(getActivity(), ZeroColdWaterSettingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.btnReset:
                //重置滤网
                final CustomizeDialog dialog = new CustomizeDialog(context);
                dialog.showTwoBtnCustomDialog(getString(R.string.reset_tip), ButtonTextStyle.RESET, null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            ToastUtil.showErrorToast(10319);
                            return;
                        }
                        if (thirdPlatformCallback != null) {
                            // Sends the "filter" control for this device with value 1 and the
                            // remaining three values 0.
                            thirdPlatformCallback.sendControlCommand(device.getDeviceId(), "filter", 1, 0, 0, 0);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public void togglePush() {
        titleBar.showLoadProgressBar();
        // The local isPush is flipped before the request. On failure the result handler reloads
        // the stored state.
        if (pushConfig.getIsPush() == 1) {
            pushConfig.setIsPush(0);
        } else {
            pushConfig.setIsPush(1);
        }
        pushRequest.sendMessagePush(pushConfig);
    }

    public void initPushRequest() {
        pushRequest = new MessagePushRequest() {
            @Override
            public void onResult(int resultCode, MessagePush messagePush) {
                titleBar.cancelLoadProgressBar();
                // Success needs both code 0 and a non-null result; in that case the flipped
                // pushConfig is kept and BroadcastNotifier.noticeLoadServer is called.
                if (resultCode == 0 && messagePush != null) {
                    BroadcastNotifier.noticeLoadServer();
                } else {
                    ToastUtil.showErrorToast(resultCode);
                    refreshPushState();
                }
            }
        };
    }
}
