/*
 * Lets the user toggle two settings for one detector: whether its alarm is muted and whether app
 * push messages are sent for it. refreshSwitches reads the local SensorEvent and MessagePush
 * records and sets both switches. It runs on resume, on a view refresh, on a matching sensor
 * report and after a push request returns. A toggle greys out its switch and sends either an
 * AlarmMuteSetRequest, whose result goes through the handler, or a MessagePushRequest, whose
 * callback refreshes both switches. onDestroy cancels both requests, clears pending messages and
 * unregisters from EventBus.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.callback.ResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.detector.AlarmMuteSetRequest;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

import de.greenrobot.event.EventBus;

public class DetectorWarningSetActivity extends BaseControlActivity implements ResultListener, SwitchButton.OnSwitchButtonOnOffListener {

    private SwitchButton alarmSwitch;
    private SwitchButton appPushSwitch;
    private NavigationBar navigationBar;

    private AlarmMuteSetRequest detectorModel;
    private SensorEventDao sensorEventDao;

    private MessagePushRequest pushModel;

    private static final int MSG_RESULT = 1;

    /**
     * Built with the no-argument constructor during activity construction, so it delivers on the
     * main thread; mute-request results pass through here before touching views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESULT: {
                    navigationBar.cancelLoadProgressBar();
                    alarmSwitch.setEnabled(true);
                    alarmSwitch.setAlpha(1.0f);
                    int result = msg.arg1;
                    // Zero means success; any other code is shown as an error toast.
                    if (result != 0) {
                        ToastUtil.showErrorToast(result);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dector_warning_set_activity);
        sensorEventDao = new SensorEventDao();
        // Guarded because EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        alarmSwitch = (SwitchButton) findViewById(R.id.alarmSetImageView);
        appPushSwitch = (SwitchButton) findViewById(R.id.appPushSetImageView);
        alarmSwitch.setOnSwitchButtonOnOffListener(this);
        appPushSwitch.setOnSwitchButtonOnOffListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        initCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detectorModel != null) {
            detectorModel.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pushModel != null) {
            pushModel.stopProcessResult();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SensorReportEvent event) {
        navigationBar.cancelLoadProgressBar();
        if (event != null) {
            String reportUid = event.getSensorEvent().getUid();
            // Only reports for this activity's sensor uid refresh the switches, though the
            // progress bar is cancelled for any report.
            if (reportUid.equals(uid)) {
                refreshSwitches();
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent v) {
        super.onRefresh(v);
        refreshSwitches();
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        int result = 0;
        if (baseEvent != null && baseEvent.getResult() != 0) {
            result = baseEvent.getResult();
        }
        // Drops an undelivered earlier result so only the latest one updates the UI.
        handler.removeMessages(MSG_RESULT);
        Message msg = new Message();
        msg.what = MSG_RESULT;
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitches();
    }

    private void refreshSwitches() {
        appPushSwitch.setEnabled(true);
        appPushSwitch.setAlpha(1.0f);
        alarmSwitch.setEnabled(true);
        alarmSwitch.setAlpha(1.0f);
        MessagePush pushBo = new MessagePushDao().findByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
        if (pushBo != null) {
            int isPush = pushBo.getIsPush();
            // The push switch reads inverted: it shows on when isPush is 0.
            appPushSwitch.setIsOn(isPush == 0);
        } else {
            appPushSwitch.setTag(-1);
            appPushSwitch.setIsOn(true);
        }

        SensorEvent sensorEven = sensorEventDao.findByUid(uid);
        if (sensorEven != null) {
            int muteStatus = sensorEven.getMuteStatus();
            // Any non-zero mute status shows the alarm switch on.
            alarmSwitch.setIsOn(muteStatus == 0 ? false : true);
        } else {
            // Tag -1 marks that no SensorEvent exists; the toggle handler checks this marker
            // before sending a mute request without a record.
            alarmSwitch.setTag(-1);
            alarmSwitch.setIsOn(true);
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View checkableView, boolean isOn) {
        // Without a network the toggle returns before any request and leaves the switch enabled.
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
            return;
        }
        if (checkableView.getId() == R.id.alarmSetImageView) {
            SensorEvent sensorEven = sensorEventDao.findByUid(uid);
            if (sensorEven != null) {
                int muteStatus = sensorEven.getMuteStatus();
                navigationBar.showLoadProgressBar();
                checkableView.setEnabled(false);
                checkableView.setAlpha(0.5f);
                // Sends the opposite of the stored value: status 1 (switch on) sends 0, and status
                // 0 sends 1.
                sendAlarmMute(muteStatus == 0 ? 1 : 0);
            } else {
                Object tag = checkableView.getTag();
                if (tag != null) {
                    try {
                        // Unboxing cast; a non-Integer tag throws ClassCastException, which the
                        // empty catch swallows, so the tap does nothing.
                        int position = (int) tag;
                        if (position == -1) {
                            navigationBar.showLoadProgressBar();
                            checkableView.setEnabled(false);
                            checkableView.setAlpha(0.5f);
                            sendAlarmMute(0);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if (checkableView.getId() == R.id.appPushSetImageView) {
            navigationBar.showLoadProgressBar();
            checkableView.setAlpha(0.5f);
            // The push switch stays disabled until pushModel's onResult runs refreshSwitches.
            checkableView.setEnabled(false);
            MessagePush pushBo = new MessagePushDao().findByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
            // A new record starts with isPush 0, which the flip below turns into 1, matching a
            // switch shown on and now turned off.
            if (pushBo == null) {
                pushBo = new MessagePush();
                pushBo.setUid(device.getUid());
                pushBo.setTaskId(device.getDeviceId());
                pushBo.setIsPush(0);
                pushBo.setType(9);
                pushBo.setWeek(127 + 128);
            }
            if (pushBo.getIsPush() == 1) {
                pushBo.setIsPush(0);
            } else {
                pushBo.setIsPush(1);
            }
            // pushModel is assigned by initCallback at the end of onCreate.
            pushModel.sendMessagePush(pushBo);
        }
    }

    private void sendAlarmMute(int alarmMute) {
        // Created once and reused with this activity as its result listener; onDestroy cancels it.
        if (detectorModel == null) {
            detectorModel = new AlarmMuteSetRequest(this);
            detectorModel.setEventDataListener(this);
        }
        String lastLoginUserName = VelravikSharedPrefs.getLastLoginUserName(mAppContext);
        detectorModel.requestAlarmMuteSet(lastLoginUserName, uid, deviceId, alarmMute, 0);
    }

    public void initCallback() {
        pushModel = new MessagePushRequest() {

            @Override
            public void onResult(int result, MessagePush push) {
                // Runs whatever the result code; refreshSwitches re-enables both switches and
                // re-reads both records.
                navigationBar.cancelLoadProgressBar();
                refreshSwitches();
            }

        };
    }
}
