/*
 * Air monitor settings screen with a single switch for the health reminder push (type 9). onCreate
 * reads the Device from the arguments and builds the MessagePushRequest callback. onResume and
 * every callback result refresh the switch from the stored MessagePush for the user, family and
 * device. Toggling sends a push setting whose isPush is 0 for on and 1 for off; if no record is
 * stored, the switch shows on.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * 空气监测仪的普通设置页面
 */
public class AirmonitorSettingFragment extends BaseFragment implements SwitchButton.OnSwitchButtonOnOffListener {

    /**
     * onCreateView also assigns this with findViewById, so the layout must contain this id.
     */
    @BindView(R.id.cv_health_check)
    CustomItemView mCvHealthCheck;

    /**
     * Comes from the "device" argument; onActivityResult reloads it from DeviceDao2 by device id.
     */
    private Device device;
    private MessagePushRequest pushCallback;
    /**
     * Built on the first toggle and reused afterwards; later toggles only change isPush.
     */
    private MessagePush messagePush;

    private void updateHealthCheck() {
        MessagePushDao pushDao = new MessagePushDao();
        // 9：健康提醒的推送类型
        MessagePush oldMessagePush = pushDao.findByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
        if (oldMessagePush != null) {
            // isPush 0 means the reminder is on, so the switch is checked only when the stored
            // value is 0.
            boolean isShow = oldMessagePush.getIsPush() == 0;
            mCvHealthCheck.setRightCheck(isShow);
        } else {
            MyLogger.wulog().i("健康提醒默认打开");
            mCvHealthCheck.setRightCheck(true);
        }

    }

    private void initPushCallback() {
        pushCallback = new MessagePushRequest() {

            @Override
            public void onResult(int result, MessagePush messagePush) {
                // The switch is re-read from stored data whether the request succeeded or not; a
                // non-zero result also shows an error toast.
                updateHealthCheck();
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (device != null) {
            // Reloading keeps later toggles working with current device data; a null device is
            // left as is.
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a Serializable Device under "device"; getArguments()
        // returning null would throw here.
        device = (Device) getArguments().getSerializable("device");
        initPushCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airmonitor_setting, container, false);
        mCvHealthCheck = (CustomItemView) view.findViewById(R.id.cv_health_check);
        // This fragment is the switch listener, so toggles arrive in onSwitchButtonOnOff.
        mCvHealthCheck.setOnRightCheckListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHealthCheck();
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton sbtn, View view, boolean on) {
        // When offline, error code 10319 is shown and nothing is sent.
        if (!NetworkUtil2.isNetworkConnected(getActivity())) {
            ToastUtil.showErrorToast(10319);
            return;
        }

        // The first toggle creates the record: type 9, uid and taskId from the device, the current
        // family, start and end "00:00:00", and week 0xff.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setFamilyId(FamilyHelper.getCurrentFamilyId());
            messagePush.setIsPush(0);
            messagePush.setType(9);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
            messagePush.setWeek(0xff);
        }
        // Example: on true sets 0 and false sets 1, the same mapping updateHealthCheck reads back.
        messagePush.setIsPush(on ? 0 : 1);

        if (pushCallback != null) {
            pushCallback.sendMessagePush(messagePush);
        }

    }
}
