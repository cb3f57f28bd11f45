/*
 * Shows and edits a device's voice call settings: a switch that shows the operate view and the
 * allowed-caller row, an auto-answer switch, a do-not-disturb switch with start and end times, and
 * a bind-key link. On the first content view it binds views, sets every control to off with its
 * switches disabled, builds the time popup, shows the progress bar, then creates the presenter and
 * asks it to load the config. The presenter reports back through the MixPadVoiceCallView
 * callbacks, and a result of 0 in onSaveFinished makes the switches clickable. Switch taps change
 * the UI first and then send 0 or 1 to the presenter. Picking allowed callers opens
 * AllowCallAndBindMixPadListFragment with request code 17, and its result returns through
 * onActivityResult.
 */
package com.zenlavex.homemate.device.mixpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixPadAirKeySetActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixPadGGLKeySetActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import java.util.List;
import java.util.Map;

/**
 * MixPad语音通话设置界面
 */
public class MixPadVoiceCallSettingFragment extends NewBaseFragment implements MixPadVoiceCallView {

    @BindView(R.id.title_page_loading_anim)
    ProgressBar loadProgressBar;
    @BindView(R.id.tv_bind_key)
    TextView tvBindKey;
    @BindView(R.id.sb_show_operate_view)
    SwitchButton sbShowOperateView;
    @BindView(R.id.rl_allow_call_mixpad)
    RelativeLayout rlAllowCallMixPad;
    @BindView(R.id.tv_allow_call_mixpad_value)
    TextView tvAllowCallMixPadRoom;
    @BindView(R.id.sb_auto_answer)
    SwitchButton sbAutoAnswer;
    @BindView(R.id.sb_undisturb_model)
    SwitchButton sbUndisturbModel;
    @BindView(R.id.ll_undisturb_time)
    LinearLayout llUndisturbTime;
    @BindView(R.id.tv_record_on_time)
    TextView tvStartTime;
    @BindView(R.id.tv_record_off_time)
    TextView tvEndTime;
    @BindView(R.id.lineView)
    LineView lineView;
    /**
     * One popup serves both times; isSettingStartTime decides which one a picked time updates.
     */
    private DeviceSetTimePopup timePopup;
    private MixPadVoiceCallPresenter presenter;
    /**
     * Set by clickStartTime or clickEndTime just before the popup opens, and read by onSetTime to
     * route the picked time.
     */
    private boolean isSettingStartTime = true;

    /**
     * Puts each control in its off or hidden state and disables the three switches, so nothing can
     * be toggled until onSaveFinished receives 0.
     */
    private void resetViews() {
        sbShowOperateView.setIsOn(false);
        rlAllowCallMixPad.setVisibility(View.GONE);
        sbAutoAnswer.setIsOn(false);
        sbUndisturbModel.setIsOn(false);
        llUndisturbTime.setVisibility(View.GONE);
        setOperateViewsClickable(false);
        tvBindKey.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    private void initTimePopup() {
        // The presenter is read when a time is picked, not when the popup is built, so building it
        // before the presenter exists is fine.
        timePopup = new DeviceSetTimePopup(getActivity(), true) {
            @Override
            public void onSetTime(int hour, int min) {
                int[] times = new int[]{hour, min};
                // Sends the change to the presenter first, then writes the text with the same hour
                // and minute.
                if (isSettingStartTime) {
                    presenter.setNotDisturbStart(hour, min, device);
                    setTimeText(tvStartTime, times);
                } else {
                    presenter.setNotDisturbEnd(hour, min, device);
                    setTimeText(tvEndTime, times);
                }
            }
        };
    }

    /**
     * Only the three switches change here; the bind-key text and the allowed-caller row keep their
     * click handling.
     */
    private void setOperateViewsClickable(boolean clickable) {
        sbShowOperateView.setClickable(clickable);
        sbAutoAnswer.setClickable(clickable);
        sbUndisturbModel.setClickable(clickable);
    }

    /**
     * Zero-pads one-digit parts; for example {7, 5} gives "07:05" and {13, 30} gives "13:30". A
     * null view, a null array or an array shorter than 2 leaves the text unchanged.
     */
    private void setTimeText(TextView timeTv, int[] arr) {
        if (timeTv == null || arr == null || arr.length < 2) {
            return;
        }
        int hour = arr[0];
        int min = arr[1];
        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        String newHour = hour < 10 ? "0" + hour : hourStr;
        String newMin = min < 10 ? "0" + min : minStr;
        timeTv.setText(newHour + ":" + newMin);
    }

    @Override
    protected View createContentView() {
        // When rootView is already set, that view is returned and none of the setup below runs
        // again.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_mixpad_voice_call_setting, null);
            ButterKnife.bind(this, view);
            // setData runs on the arguments before presenter.loadConfig(device) reads device.
            setData(getArguments());
            resetViews();
            initTimePopup();

            // The spinner stays visible until onSaveFinished hides it.
            loadProgressBar.setVisibility(View.VISIBLE);
            presenter = new MixPadVoiceCallPresenter(this);
            presenter.loadConfig(device);
        }
        return view;
    }

    @Override
    public void onConfigLoadFailed() {
        loadProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVisibilityChanged(int state, String roomName) {
        // Returns early when isFragmentWork is false, so a late presenter callback does not touch
        // the views.
        if (!isFragmentWork()) {
            return;
        }
        // State 0 means off and any other value means on; the room name text is set in either
        // case.
        if (state == 0) {
            sbShowOperateView.setIsOn(false);
            rlAllowCallMixPad.setVisibility(View.GONE);
        } else {
            sbShowOperateView.setIsOn(true);
            rlAllowCallMixPad.setVisibility(View.VISIBLE);
        }
        tvAllowCallMixPadRoom.setText(roomName);
    }

    @Override
    public void showAllowedRoomNames(String roomNames) {
        tvAllowCallMixPadRoom.setText(roomNames);
        // After showing the names, it asks the presenter to save the allowed devices under the
        // device uid.
        presenter.saveAllowedDevices(device.getUid());
    }

    @Override
    public void onAutoAnswerChanged(int state) {
        if (!isFragmentWork()) {
            return;
        }
        if (state == 0) {
            sbAutoAnswer.setIsOn(false);
        } else {
            sbAutoAnswer.setIsOn(true);
        }
    }

    @Override
    public void onNotDisturbChanged(int state, int[] startTime, int[] endTime) {
        if (!isFragmentWork()) {
            return;
        }
        if (state == 0) {
            sbUndisturbModel.setIsOn(false);
            llUndisturbTime.setVisibility(View.GONE);
        } else {
            sbUndisturbModel.setIsOn(true);
            llUndisturbTime.setVisibility(View.VISIBLE);
        }
        setTimeText(tvStartTime, startTime);
        setTimeText(tvEndTime, endTime);
    }

    @Override
    public void onSaveFinished(int result) {
        if (!isFragmentWork()) {
            return;
        }
        // The spinner is hidden whatever the result; 0 enables the switches and any other code is
        // shown as an error toast.
        loadProgressBar.setVisibility(View.GONE);
        if (result == 0) {
            setOperateViewsClickable(true);
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    @Override
    public void onNoChange() {
        if (!isFragmentWork()) {
            return;
        }
        // Called when there is nothing to save, so the page just closes.
        popBack();
    }

    @OnClick(R.id.tv_bind_key)
    public void clickBindKey() {
        // When any of these type checks matches, including device type 36 or 5, the key setting
        // opens through ActivityTool with the arguments 2 and 0. Otherwise getKeySetActivity
        // chooses the screen.
        if (ProductManager.getInstance().isType510Sub440(device)
                || device.getDeviceType() == 36
                || ProductManager.isType153Sub142Or140(device)
                || ProductManager.isType153Sub142(device)
                || ProductManager.isType153Sub140(device)
                || device.getDeviceType() == 5
                || ProductManager.getInstance().isType5NonDefault(device)) {
            ActivityTool.startDeviceKeySetting(getActivity(), 2, 0, device, null, null);
        } else {
            Class clazz = getKeySetActivity(device);
            if (clazz != null) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                // A marker extra that goes to the key-set screen along with the device.
                intent.putExtra("mixpad_voice_call_bind_key", "mixpad_voice_call_bind_value");
                intent.setClass(getActivity(), clazz);
                startActivity(intent);
            }
        }
    }

    /**
     * The checks run in order: 114E2 first, then J2, otherwise MixPadKeySetActivity. A null device
     * gives null, and the caller then starts nothing.
     */
    public Class getKeySetActivity(Device device) {
        if (device != null) {
            boolean is114E2 = ProductManager.getInstance().isType114E2(device);
            if (is114E2) {
                return MixPadGGLKeySetActivity.class;
            }
            boolean isJ2Device = ProductManager.getInstance().isJ2Device(device);
            if (isJ2Device) {
                return MixPadAirKeySetActivity.class;
            }
            return MixPadKeySetActivity.class;
        } else {
            return null;
        }
    }

    @OnClick(R.id.sb_show_operate_view)
    public void clickShowOperate() {
        if (sbShowOperateView.isOn()) {
            sbShowOperateView.setIsOn(false, true);
            rlAllowCallMixPad.setVisibility(View.GONE);
            presenter.setVisible2(0, device);
        } else {
            sbShowOperateView.setIsOn(true, true);
            rlAllowCallMixPad.setVisibility(View.VISIBLE);
            // Turning on also calls onDeviceAdded with familyId before setVisible2(1).
            presenter.onDeviceAdded(device, familyId);
            presenter.setVisible2(1, device);
        }
    }

    @OnClick(R.id.rl_allow_call_mixpad)
    public void clickAllowCallMixPad() {
        // An existing arguments Bundle is filled in place, so these keys also land in this
        // fragment's own arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        bundle.putInt("select_mixpad_type_key", 2);
        bundle.putStringArray("allow_call_mixpad_deviceIds", presenter.getAllowedDeviceArray());

        AllowCallAndBindMixPadListFragment fragment = new AllowCallAndBindMixPadListFragment();
        // Request code 17 must match the check in onActivityResult.
        fragment.setTargetFragment(MixPadVoiceCallSettingFragment.this, 17);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @OnClick(R.id.sb_auto_answer)
    public void clickAutoAnswer() {
        if (sbAutoAnswer.isOn()) {
            sbAutoAnswer.setIsOn(false, true);
            presenter.setAutoAnswer2(0, device);
        } else {
            sbAutoAnswer.setIsOn(true, true);
            presenter.setAutoAnswer2(1, device);
        }
    }

    @OnClick(R.id.sb_undisturb_model)
    public void clickDoNotDisturb() {
        if (sbUndisturbModel.isOn()) {
            sbUndisturbModel.setIsOn(false, true);
            llUndisturbTime.setVisibility(View.GONE);
            presenter.setNotDisturbEnabled(0, device);
        } else {
            sbUndisturbModel.setIsOn(true, true);
            llUndisturbTime.setVisibility(View.VISIBLE);
            presenter.setNotDisturbEnabled(1, device);
        }
    }

    @OnClick(R.id.tv_record_on_time)
    public void clickStartTime() {
        isSettingStartTime = true;
        int[] times = presenter.getNotDisturbStartTime();
        // times[0] is the hour and times[1] the minute shown first in the popup.
        timePopup.show(getString(R.string.time_start_choose), times[0], times[1]);
    }

    @OnClick(R.id.tv_record_off_time)
    public void clickEndTime() {
        isSettingStartTime = false;
        int[] times = presenter.getNotDisturbEndTime();
        timePopup.show(getString(R.string.time_end_choose), times[0], times[1]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 17 is handled; the selected list and the room-name map go to
        // the presenter together.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17) {
                List selectedList = (List) data.getSerializableExtra("select_allow_call_mixpad_list");
                Map roomNameMap = (Map) data.getSerializableExtra("mixpad_roomname_list");
                presenter.refreshAllowedDevices(selectedList, roomNameMap);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's queries so they do not go on after the fragment is destroyed.
        presenter.stopQuery();
    }
}
