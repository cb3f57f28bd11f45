/*
 * Settings for shake control: a switch flips the accept-shake flag in ShakePrefs and shows or
 * hides the sensitivity row and its seek bar together, and the seek bar writes every new value to
 * ShakePrefs. The switch and visibility are reloaded from the stored flag in onResume and setData,
 * so the screen reflects the preference rather than the last touch. The back arrow asks
 * VoiceActivity to switch fragments with null arguments.
 */
package com.zenlavex.homemate.voice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.ShakePrefs;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.seekbar.DiscreteSeekBar;

/**
 * 摇一摇设置页面
 */
public class VoiceSettingFragment extends BaseFragment implements SwitchButton.OnSwitchButtonOnOffListener, DiscreteSeekBar.OnProgressChangeListener {
    private NavigationBar navigationBar;
    private SwitchButton onOffButton;
    private DiscreteSeekBar discrete;
    private LinearLayout ll_setting_shake_sensitivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice_setting, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initSwitchButton();
    }

    private void initView(View rootView) {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        ll_setting_shake_sensitivity = (LinearLayout) rootView.findViewById(R.id.ll_setting_shake_sensitivity);
        onOffButton = (SwitchButton) rootView.findViewById(R.id.onOffButton);
        onOffButton.setClickChangeState(true);
        onOffButton.setOnSwitchButtonOnOffListener(this);
        navigationBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarLeftClick(v);
            }
        });
        discrete = (DiscreteSeekBar) rootView.findViewById(R.id.discrete);
        // The stored sensitivity is applied before the listener is attached, so this initial value
        // is not written back through onProgressChanged.
        discrete.setProgress(ShakePrefs.getShakeSensitivity(mAppContext));
        discrete.setPressed(true);
        discrete.setOnProgressChangeListener(this);
        // Converts a 12 dp thumb radius to pixels: density 2.0 gives 24 px, and density 1.5 gives
        // 18 px after truncation.
        float dimen = context.getResources().getDisplayMetrics().density;//屏幕密度，如1.5，2.0，3.0
        int radius = (int) (12 * dimen);
        discrete.setThumbColor(Color.parseColor("#FFFFFF"), radius);
    }

    private void initSwitchButton() {
        // The sensitivity row and the seek bar always share one visibility, both shown or both
        // gone, following the stored flag.
        if (ShakePrefs.isAcceptShake(getActivity())) {
            onOffButton.setIsOn(true);
            ll_setting_shake_sensitivity.setVisibility(View.VISIBLE);
            discrete.setVisibility(View.VISIBLE);
        } else {
            onOffButton.setIsOn(false);
            ll_setting_shake_sensitivity.setVisibility(View.GONE);
            discrete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setData(Bundle bundle) {
        // Data passed in from outside only triggers a resync of the switch with the stored
        // preference.
        initSwitchButton();
    }

    @Override
    public void onBarLeftClick(View view) {
        // Leaves this screen through VoiceActivity rather than the back stack.
        if (isAdded()) {
            ((VoiceActivity) getActivity()).switchUnKnowFragment(null, null);
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton parent, View v, boolean isOn) {
        // The stored flag is inverted rather than taking the isOn argument: a stored true writes
        // false and hides the controls, and a stored false writes true and shows them.
        if (ShakePrefs.isAcceptShake(getActivity())) {
            ShakePrefs.setAcceptShake(getActivity(), false);
            ll_setting_shake_sensitivity.setVisibility(View.GONE);
            discrete.setVisibility(View.GONE);
        } else {
            ShakePrefs.setAcceptShake(getActivity(), true);
            ll_setting_shake_sensitivity.setVisibility(View.VISIBLE);
            discrete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        MyLogger.kLog().d("value:" + value);
        // Every change is saved, whether it came from the user or from code.
        ShakePrefs.setShakeSensitivity(mAppContext, value);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }
}
