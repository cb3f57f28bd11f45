/*
 * Drives a camera's detection settings screen. The layout is inflated and bound once. On view
 * creation the page shows a progress dialog, asks detectionPresenter for the device parameters and
 * schedules a timeout. Replies return through onDeviceParamsLoaded, which refreshes every group,
 * and onParamsWithIndex, which refreshes one group chosen by index; both, and onTimeout, close the
 * dialog. Switches send straight to the presenter, sensitivity rows open a child page whose result
 * returns in onActivityResult with code 100, and the voice-light row opens a Flutter page built
 * from the cached device parameters. Row visibility follows the model and isFromNvr, first in
 * initView and again whenever motion parameters arrive.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.HashMap;

/**
 * Settings page for a camera's detection features. The DeviceParamsIndexListener callbacks decide
 * every switch and row state; the switches themselves only send requests through detectionPresenter.
 */
public class FenrofenHouseKeepingSettingFragment extends BaseFenrofenFragment implements DeviceParamsIndexListener {

    @BindView(R.id.smart_caretaker)
    CustomItemView smart_caretaker;//智能看护
    /**
     * Container that updateSmartCaretaker shows when the all-alarms flag is 1 and hides otherwise.
     */
    @BindView(R.id.layout_sub_set)
    LinearLayout layout_sub_set;
    //事件侦测
    @BindView(R.id.move_detection)
    CustomItemView move_detection;//移动侦测
    @BindView(R.id.move_detection_sensitivity)
    CustomItemView move_detection_sensitivity;//移动侦测灵敏度
    @BindView(R.id.event_move_alarm)
    CustomItemView event_move_alarm;//人形检测
    @BindView(R.id.intelligent_tracking)
    CustomItemView intelligent_tracking;//智能追踪
    @BindView(R.id.sound_detection)
    CustomItemView sound_detection;//声音侦测
    @BindView(R.id.sound_detection_sensitivity)
    CustomItemView sound_detection_sensitivity;//声音侦测灵敏度
    @BindView(R.id.event_cry_alarm)
    CustomItemView event_cry_alarm;//哭声识别
    //其他功能
    @BindView(R.id.tv_alarm_setting)
    TextView tv_alarm_setting;//报警设置
    @BindView(R.id.alarm_message_push)
    CustomItemView alarm_message_push;//报警消息推送
    @BindView(R.id.clear_house_keeping_record)
    TextView clear_house_keeping_record;//清空家务记录
    @BindView(R.id.voiceLightAlarm)//声光报警
            CustomItemView voiceLightAlarm;
    /**
     * Built in createContentView with this fragment passed in; switch listeners, sensitivity rows
     * and onViewCreated call it, and it answers through the listener callbacks.
     */
    private DetectionSettingPresenter detectionPresenter;

    /**
     * Set in onViewCreated from the B7f6 model check; when true, initView and
     * updateMotionDetection hide the human detection, tracking and voice-light rows, and initView
     * also hides the cry row.
     */
    private boolean isLiteDevice = false;
    /**
     * Read from the "isFromNvr" argument; when true, initView hides the alarm setting title and
     * the push switch.
     */
    private boolean isFromNvr = false;

    /**
     * Called once, from createContentView, after detectionPresenter exists, because every listener
     * forwards to it.
     */
    private void initListener() {
        smart_caretaker.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                // Only this switch shows a progress dialog, and its cancel handler does nothing,
                // so the dialog stays until onParamsWithIndex or onTimeout dismisses it.
                showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {

                    @Override
                    public void onCancelClick(View view) {

                    }
                });
                detectionPresenter.setAllAlarmsEnabled(device, on);
            }
        });
        move_detection.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                detectionPresenter.setMotionDetection2(device, on);
            }
        });
        event_move_alarm.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                detectionPresenter.setHumanDetection2(device, on);
            }
        });
        intelligent_tracking.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                detectionPresenter.setHumanTrack2(device, on);
            }
        });
        sound_detection.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                detectionPresenter.setSoundDetection2(device, on);

            }
        });
        event_cry_alarm.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                detectionPresenter.setCryDetection2(device, on);
            }
        });
        alarm_message_push.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                // Push takes cameraInfo rather than device, and onParamsWithIndex reads this
                // switch back from that same cameraInfo field, not from the returned params.
                detectionPresenter.setDeviceAlarmPush(cameraInfo, on);
            }
        });
    }


    /**
     * Applies the layout that depends only on model and isFromNvr, before any parameters arrive.
     * updateMotionDetection later sets the visibility of the human, tracking and voice-light rows
     * again, so both places must agree when a model rule changes.
     */
    private void initView() {
        // Lite models drop the human, tracking, voice-light and cry rows, so each sensitivity row
        // loses its bottom line and takes the bottom-round background.
        if (isLiteDevice) {
            //gone
            move_detection_sensitivity.setBottomLine(false);
            move_detection_sensitivity.setBackgroundResourceId(R.drawable.common_item_bottom_round_12_selector);
            event_move_alarm.setVisibility(View.GONE);
            intelligent_tracking.setVisibility(View.GONE);
            voiceLightAlarm.setVisibility(View.GONE);

            sound_detection_sensitivity.setBottomLine(false);
            sound_detection_sensitivity.setBackgroundResourceId(R.drawable.common_item_bottom_round_12_selector);
            event_cry_alarm.setVisibility(View.GONE);
        } else {
            // D019 hides the tracking and cry rows and shows voice-light; the cry row visibility
            // set here is later read by updateSoundDetection to pick the sound switch background.
            if (ProductManager.isModelD019(device.getModel())) {
                intelligent_tracking.setVisibility(View.GONE);
                event_move_alarm.setVisibility(View.VISIBLE);
                event_move_alarm.setBackgroundResourceId(R.drawable.common_item_selector);
                event_move_alarm.setBottomLine(true);

                sound_detection_sensitivity.setBackgroundResourceId(R.drawable.common_item_bottom_round_12_selector);
                event_cry_alarm.setVisibility(View.GONE);
                voiceLightAlarm.setVisibility(View.VISIBLE);
                sound_detection_sensitivity.setBottomLine(false);
            } else {
                sound_detection_sensitivity.setBackgroundResourceId(R.drawable.common_item_selector);
                event_move_alarm.setVisibility(View.VISIBLE);
                event_move_alarm.setBottomLine(true);
                voiceLightAlarm.setVisibility(View.GONE);
                intelligent_tracking.setVisibility(View.VISIBLE);
            }
        }
        if (isFromNvr) {
            tv_alarm_setting.setVisibility(View.GONE);
            alarm_message_push.setVisibility(View.GONE);
        }
    }

    /**
     * Returns rootView unchanged when it is already set, so binding, argument reading, presenter
     * creation and listener wiring run only on the first call.
     */
    @Override
    protected View createContentView() {
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_house_keeping_setting, null);
            BarUtils.setStatusBarColor(getActivity(), Color.parseColor("#f7f7f7"));
            ButterKnife.bind(this, contentView);
            Bundle arguments = getArguments();
            setData(arguments);
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            detectionPresenter = new DetectionSettingPresenter(this);
            // getArguments() must not be null here because getBoolean is called on it directly; a
            // missing key reads as false.
            isFromNvr = arguments.getBoolean("isFromNvr");
            initListener();
        }
        return contentView;
    }

    /**
     * Handles the reply to a single setting change, closing the dialog first whatever the outcome.
     * With errorCode 0 and non-null params the index picks one group: 2 to 4 motion, 5 or 6 sound,
     * 7 push, 8 the all-alarms switch; any other index changes nothing. For example index 6 with
     * code 0 refreshes only the sound rows. A non-zero code, or null params with code 0, shows an
     * error toast for that code.
     */
    @Override
    public void onParamsWithIndex(int index, int errorCode, DeviceParams params) {
        dismissDialog();
        if (errorCode == 0 && null != params) {
            switch (index) {
                case 2:
                case 3:
                case 4:
                    updateMotionDetection(params);
                    break;
                case 5:
                case 6:
                    updateSoundDetection(params);
                    break;
                case 7:
                    updateAlarmMessagePush(cameraInfo);
                    break;
                case 8:
                    updateSmartCaretaker(params);
                    break;
            }
        } else {
            ToastUtil.showErrorToast(errorCode);
        }
    }

    /**
     * Full refresh after the initial request; the index argument is ignored. Nothing happens
     * unless isFragmentWork() is true, and null params only close the dialog. The push switch is
     * not touched here.
     */
    @Override
    public void onDeviceParamsLoaded(int index, DeviceParams params) {
        if (isFragmentWork()) {
            dismissDialog();
            if (null != params) {
                updateSmartCaretaker(params);
                updateMotionDetection(params);
                updateSoundDetection(params);
                updateVoiceLightAlarm(params);
            }
        }
    }

    @Override
    public void onTimeout() {
        dismissDialog();
    }

    @OnClick(R.id.clear_house_keeping_record)
    public void clearHouseKeepingRecord() {
        showClearRecordDialog();
    }

    @OnClick(R.id.move_detection_sensitivity)
    public void motionSensitivitySet() {
        // Type 1 marks motion and type 2 sound; onActivityResult uses the same numbers to route
        // the chosen level back.
        openSensitivitySetting(1, detectionPresenter.getMotionSensitivity());
    }

    @OnClick(R.id.sound_detection_sensitivity)
    public void soundSensitivitySet() {
        openSensitivitySetting(2, detectionPresenter.getSoundSensitivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one set as target request in openSensitivitySetting. data is
        // used without a null check, so an OK result must carry an Intent.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // A missing type gives -1 and matches neither branch; a missing level falls back to 1.
            // For example type 1 with level 3 sets the motion row text to the name for 3 and sends
            // 3 to the presenter, so the text changes before any device reply.
            int type = data.getIntExtra("set_sensitivity_type_key", -1);
            int detSensitivity = data.getIntExtra("det_sensitivity_key", 1);
            if (type == 1) {
                move_detection_sensitivity.setRightText(FenrofenUtils.getAlarmLevelName(detSensitivity));
                detectionPresenter.setMotionSensitivity(detSensitivity);
            } else if (type == 2) {
                sound_detection_sensitivity.setRightText(FenrofenUtils.getAlarmLevelName(detSensitivity));
                detectionPresenter.setSoundSensitivity(detSensitivity);
            }
        }
    }

    private void updateSmartCaretaker(DeviceParams params) {
        // Only the value 1 counts as on; 0 or any other value turns the switch off and hides
        // layout_sub_set.
        boolean isOpen = params.getAllAlarmsEnable() == 1;
        smart_caretaker.setRightCheck(isOpen);
        if (isOpen) {
            layout_sub_set.setVisibility(View.VISIBLE);
        } else {
            layout_sub_set.setVisibility(View.GONE);
        }
    }

    /**
     * Motion on shows the sensitivity row with its level name; lite models then hide the human and
     * voice-light rows, others show the human row, show tracking unless D019, and set both
     * switches from params. The D019 check after that shows voice-light either way. Motion off
     * hides every row under it and gives the switch the fully round background.
     */
    private void updateMotionDetection(DeviceParams params) {
        boolean motionOpen = params.getMotionDetEnable() == 1;
        move_detection.setRightCheck(motionOpen);
        if (motionOpen) {
            move_detection.setBottomLine(true);
            move_detection.setBackgroundResourceId(R.drawable.common_item_top_round_12_selector);
            move_detection_sensitivity.setVisibility(View.VISIBLE);
            int alarmLevel = params.getMotionDetSensitivity();
            move_detection_sensitivity.setRightText(FenrofenUtils.getAlarmLevelName(alarmLevel));
            if (isLiteDevice) {
                move_detection_sensitivity.setBottomLine(false);
                event_move_alarm.setVisibility(View.GONE);
                voiceLightAlarm.setVisibility(View.GONE);
            } else {
                event_move_alarm.setVisibility(View.VISIBLE);
                boolean humanOpen = params.getHumanDetEnable() == 1;
                if (!ProductManager.isModelD019(device.getModel())) {
                    intelligent_tracking.setVisibility(View.VISIBLE);
                }
                event_move_alarm.setRightCheck(humanOpen);
                boolean isFollowOpen = params.getHumanTrackEnable() == 1;
                // Tracking's check is set even on D019, where the row stays hidden.
                intelligent_tracking.setRightCheck(isFollowOpen);
            }
            if (ProductManager.isModelD019(device.getModel())) {
                voiceLightAlarm.setVisibility(View.VISIBLE);
            }
        } else {
            move_detection.setBottomLine(false);
            move_detection.setBackgroundResourceId(R.drawable.common_item_round_12_selector);
            move_detection_sensitivity.setVisibility(View.GONE);
            event_move_alarm.setVisibility(View.GONE);
            intelligent_tracking.setVisibility(View.GONE);
            voiceLightAlarm.setVisibility(View.GONE);
        }
    }

    /**
     * The cry row's visibility is left as initView set it; only its check is updated, whether or
     * not the row shows.
     */
    private void updateSoundDetection(DeviceParams params) {
        boolean soundOpen = params.getSoundDetEnable() == 1;
        sound_detection.setRightCheck(soundOpen);
        if (soundOpen) {
            sound_detection.setBottomLine(true);
            sound_detection.setBackgroundResourceId(R.drawable.common_item_top_round_12_selector);
            sound_detection_sensitivity.setVisibility(View.VISIBLE);
            int alarmLevel = params.getSoundDetSensitivity();
            sound_detection_sensitivity.setRightText(FenrofenUtils.getAlarmLevelName(alarmLevel));
        } else {
            // With sound off, the switch keeps a bottom line and top-round background only when
            // the cry row is visible below it; otherwise it becomes a lone fully round row.
            sound_detection.setBottomLine(event_cry_alarm.getVisibility() == View.VISIBLE);
            sound_detection.setBackgroundResourceId(event_cry_alarm.getVisibility() == View.VISIBLE ? R.drawable.common_item_top_round_12_selector : R.drawable.common_item_round_12_selector);
            sound_detection_sensitivity.setVisibility(View.GONE);
        }
        boolean crychecked = params.getCryDetEnable() == 1;
        event_cry_alarm.setRightCheck(crychecked);
    }

    private void updateAlarmMessagePush(CameraInfo cameraInfo) {
        if (null != cameraInfo) {
            //1拒绝推送；0允许推送
            int closePush = cameraInfo.getClosePush();
            // Any closePush other than 0, not only 1, shows the switch off; a null cameraInfo
            // leaves the switch as it was.
            alarm_message_push.setRightCheck(closePush == 0);
        }
    }

    /**
     * Only the confirm button gets a callback; it closes the dialog, then clears alarm messages
     * for the device uid and the NVR channel from cameraInfo, which must be non-null by then.
     */
    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.clear_house_keeping_record_dialog_tips),
                getString(R.string.message_clear), null, new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        FenrofenUtils.clearAlarmMessages(device.getUid(), cameraInfo.getNvrChannelId(), true);
                    }
                });
    }

    /**
     * Writes the two keys into this fragment's own arguments Bundle when one exists and hands that
     * same Bundle to the child, so the child gets everything this page was opened with.
     * setTargetFragment with 100 sends the result back to onActivityResult here.
     */
    private void openSensitivitySetting(int type, int sensitivity) {
        Bundle args = getArguments();
        if (null == args) {
            args = new Bundle();
        }
        args.putInt("set_sensitivity_type_key", type);
        args.putInt("det_sensitivity_key", sensitivity);
        DetSensitivitySettingFragment fragment = new DetSensitivitySettingFragment();
        fragment.setTargetFragment(this, 100);
        fragment.setArguments(args);
        startFragment(fragment);
    }

    /**
     * Order matters: the dialog is shown before the request so a reply or the scheduled timeout
     * can close it, and isLiteDevice must be set before initView reads it. The push switch is
     * filled here because onDeviceParamsLoaded does not set it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showDialog();
        detectionPresenter.requestDeviceParams();
        detectionPresenter.scheduleTimeout();

        isLiteDevice = ProductManager.isModelB7f6(device.getModel());
        initView();
        updateAlarmMessagePush(cameraInfo);
    }

    @OnClick(R.id.voiceLightAlarm)
    public void setVoiceLightAlarm() {
        // Uses the params cached on FenrofenUser, not a fresh request; with no cache the click
        // does nothing.
        DeviceParams cachedDeviceParams = FenrofenUser.getInstance().getCachedDeviceParams();
        if (cachedDeviceParams == null) {
            return;
        }
        HashMap<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("volume", cachedDeviceParams.getSpeakVolume());
        deviceInfo.put("voiceLightType", cachedDeviceParams.getSoundLightType());
        // Sent to the Flutter page as a boolean, true only for the value 1.
        deviceInfo.put("enable", cachedDeviceParams.getSoundLightEnable() == 1);//是否开启语音报警
        deviceInfo.put("deviceId", device.getDeviceId());
        deviceInfo.put("uid", device.getUid());
        // Opens the Flutter page by name with request code 1111; onActivityResult here handles
        // only code 100, and the row text is refreshed from the cache in onResume and on full
        // loads.
        FlutterBoostRouteOptions params = new FlutterBoostRouteOptions.Builder().pageName("fenrofenVoiceLightAlarmPage").arguments(deviceInfo).requestCode(1111).opaque(true).build();
        FlutterBoost.instance().open(params);
    }

    /**
     * Shows the close text for null params or any value other than 1.
     */
    private void updateVoiceLightAlarm(DeviceParams deviceParams) {
        String msg = getString(R.string.action_close);
        if (deviceParams != null && deviceParams.getSoundLightEnable() == 1) {
            msg = getString(R.string.action_open);
        }
        voiceLightAlarm.setRightText(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the cache on every resume so the voice-light text tracks it.
        DeviceParams cachedDeviceParams = FenrofenUser.getInstance().getCachedDeviceParams();
        updateVoiceLightAlarm(cachedDeviceParams);
    }
}
