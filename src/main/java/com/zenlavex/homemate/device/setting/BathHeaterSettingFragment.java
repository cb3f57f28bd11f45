/*
 * Settings screen for a bath heater with a reminder switch and, for device type 520 only, an entry
 * to the countdown timing screen. The reminder record is loaded from MessagePushDao by uid, user,
 * family and task, without filtering on type. A missing record gets a type 1 default. A
 * family-wide type 0 push that is on forces the in-memory value on. Flipping the switch sends the
 * record through a MessagePushRequest. A failed result shows an error toast and reloads so the
 * switch matches stored data. All wiring happens in onCreateView, which needs the device set in
 * onCreate.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * 浴霸设置
 */
public class BathHeaterSettingFragment extends BaseFragment {

    /**
     * Its right-hand switch shows the value computed in loadPushSetting; flipping it calls
     * togglePush.
     */
    private CustomItemView remindView;
    private MessagePushRequest pushModel;
    private Device device;

    private MessagePushDao messagePushDao;
    /**
     * Replaced on each load; togglePush mutates this copy before sending it.
     */
    private MessagePush pushSetting;
    private NavigationBar navigationBar;
    private CustomItemView timingSetView;

    /**
     * Must run after remindView is found, because loadPushSetting writes to it straight away.
     */
    private void init() {
        messagePushDao = new MessagePushDao();
        createPushCallback();
        loadPushSetting();
    }

    private void loadPushSetting() {
        // Unlike the type-filtered query, this lookup ignores the record type and takes whatever
        // matches uid, user, family and task.
        pushSetting = messagePushDao.findByUidUserFamilyTask(device.getUid(), userId, familyId,
                device.getDeviceId());
        if (pushSetting == null) {
            pushSetting = new MessagePush();
            pushSetting.setUid(device.getUid());
            pushSetting.setTaskId(device.getDeviceId());
            pushSetting.setIsPush(0);
            pushSetting.setStartTime("00:00:00");
            pushSetting.setEndTime("00:00:00");
            pushSetting.setType(1);
        }
        // A family-wide type 0 record with isPush 1 overrides the device record, in memory only.
        MessagePush locationPush = messagePushDao.findByUserFamilyType(userId, familyId, 0);
        if (locationPush != null && locationPush.getIsPush() == 1) {//类型为0的推送已开启时同步开启
            pushSetting.setIsPush(1);
        }
        // Passes true when isPush is 0. For example, a loaded isPush of 1 leaves the check false.
        remindView.setRightCheck(pushSetting.getIsPush() == 0);
    }

    public void togglePush() {
        // The indicator stays up until onResult calls cancelLoadProgressBar.
        navigationBar.showLoadProgressBar();
        if (pushSetting.getIsPush() == 1) {
            pushSetting.setIsPush(0);
        } else {
            pushSetting.setIsPush(1);
        }
        pushModel.sendMessagePush(pushSetting);
    }

    public void createPushCallback() {
        pushModel = new MessagePushRequest() {

            @Override
            public void onResult(int result, MessagePush push) {
                navigationBar.cancelLoadProgressBar();
                // A result of 0 without a returned record still counts as failure.
                if (result == 0 && push != null) {
                    BroadcastNotifier.noticeLoadServer();
                } else {
                    ToastUtil.showErrorToast(result);
                    // Reloading resets the switch to the stored value after a rejected change.
                    loadPushSetting();
                }

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Throws if no arguments were supplied. onCreateView reads the device type without a null
        // check.
        device = (Device) bundle.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bath_heater_setting, container, false);
        // Taken from the activity layout, so the host must contain nbTitle.
        navigationBar = getActivity().findViewById(R.id.nbTitle);
        timingSetView = view.findViewById(R.id.timing_set_open_close);
        // Only device type 520 shows the timing entry; every other type hides it without keeping
        // its space.
        timingSetView.setVisibility(device.getDeviceType() == 520 ?
                View.VISIBLE : View.GONE);
        timingSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireContext(), TimingCountdownActivity.class);
                // The countdown screen receives the same Device passed to this fragment.
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        remindView = view.findViewById(R.id.remindView);
        remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                togglePush();
            }
        });
        // Runs inside onCreateView, so the request callback and the first load exist before the
        // view is returned.
        init();


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads from the local database so the switch follows the latest synced record.
        loadPushSetting();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
