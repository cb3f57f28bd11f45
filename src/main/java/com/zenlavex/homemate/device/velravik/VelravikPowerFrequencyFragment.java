/*
 * Lets the user set the power-line frequency of a Velravik device to 50 Hz or 60 Hz through a
 * presenter. onViewCreated closes the activity when the base class holds no device. Otherwise it
 * builds the presenter, checks the button for the PowerFrequency argument and only then attaches
 * the change listener. A change shows loading and asks the presenter to set the value; the outcome
 * arrives through the PowerFreqResult callbacks. Success returns the new value under the same key
 * and finishes, while failure puts the radio selection back to the original value.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqModelImpl;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqPresenter;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqPresenterImpl;
import com.zenlavex.homemate.camera.velravik.setting.PowerFreqResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;

import app.theme.ThemeDrawables;

/**
 * 电源频率
 */
public class VelravikPowerFrequencyFragment extends VelravikBaseFragment implements RadioGroup.OnCheckedChangeListener, PowerFreqResult {

    private RadioGroup frequencyGroup;
    private RadioButton fiftyHzButton;
    private RadioButton sixtyHzButton;
    private PowerFreqPresenter presenter;
    /**
     * Value passed in by the caller; it is never overwritten, so showError can restore the
     * selection from it.
     */
    private PowerFrequency frequency;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_velravik_power_frequency, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frequencyGroup = view.findViewById(R.id.rg_power_frequency);
        fiftyHzButton = view.findViewById(R.id.rb_power_frequency_50);
        sixtyHzButton = view.findViewById(R.id.rb_power_frequency_60);
        // Drawables are set before the device check, so the buttons are styled even on the path
        // that closes the screen.
        setupDrawables();
        if (velravikDevice == null) {
            MyLogger.wlog().e("大拿缓存的设备对象为空，关闭页面");
            // Returning here leaves presenter null and no listener attached, so no set can be
            // sent.
            getActivity().finish();
            return;
        }
        presenter = new PowerFreqPresenterImpl(new PowerFreqModelImpl(), this);
        frequency = (PowerFrequency) getArguments().getSerializable("velravik_alarminfo_key");
        if (frequency != null) {
            // Any non-null value other than _50HZ checks the 60 Hz button.
            if (frequency == PowerFrequency._50HZ) {
                fiftyHzButton.setChecked(true);
            } else {
                sixtyHzButton.setChecked(true);
            }
        }
        // The listener is attached after the initial check so that restoring the current value
        // does not trigger a set.
        frequencyGroup.setOnCheckedChangeListener(this);
    }

    private void setupDrawables() {
        Drawable defaultLowDrawable = getResources().getDrawable(R.drawable.detect_radio_button_selector);
        StateListDrawable lowDrawable = ThemeDrawables.getInstance()
                .getTopicStateDrawable(defaultLowDrawable);

        Drawable defaultMiddleDrawable = getResources().getDrawable(R.drawable.detect_radio_button_selector);
        StateListDrawable middleDrawable = ThemeDrawables.getInstance()
                .getTopicStateDrawable(defaultMiddleDrawable);
        fiftyHzButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, lowDrawable, null);
        sixtyHzButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, middleDrawable, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Loading shown here is dismissed by onSetPowerfreqSucc or showError.
        showLoading2();
        switch (checkedId) {
            case R.id.rb_power_frequency_50:
                sendPowerFrequency(PowerFrequency._50HZ);
                break;
            case R.id.rb_power_frequency_60:
                sendPowerFrequency(PowerFrequency._60HZ);
                break;
            default:
                break;
        }
    }

    private void sendPowerFrequency(PowerFrequency powerFrequency) {
        presenter.setPowerFreq(velravikDevice.getDeviceId(), powerFrequency);
    }

    @Override
    public void onGetPowerFreq(PowerFrequency powerFrequency) {

    }

    @Override
    public void onSetPowerfreqSucc(PowerFrequency powerFrequency) {
        if (getActivity() == null) {
            return;
        }
        dismissLoading();
        Intent data = new Intent();
        // Uses the same key as the incoming argument and carries the PowerFrequency as a
        // serializable extra.
        data.putExtra("velravik_alarminfo_key", powerFrequency);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void showError(String msg) {
        if (getActivity() == null) {
            return;
        }
        dismissLoading();
        // The listener is removed while the old value is rechecked; otherwise the restore would
        // fire onCheckedChanged and send again. For example, a failed switch from 50 Hz to 60 Hz
        // rechecks 50 Hz, and with no original value the group is cleared.
        frequencyGroup.setOnCheckedChangeListener(null);
        if (frequency == PowerFrequency._50HZ) {
            fiftyHzButton.setChecked(true);
        } else if (frequency != null) {
            sixtyHzButton.setChecked(true);
        } else {
            frequencyGroup.clearCheck();
        }
        frequencyGroup.setOnCheckedChangeListener(this);
        ToastUtil.showToast(R.string.set_fail);
    }
}
