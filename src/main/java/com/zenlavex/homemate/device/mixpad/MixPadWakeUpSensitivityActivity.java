/*
 * Lets the user tune how sensitive detection is for two wake-up words, using two sliders, and
 * hands the edited WakeUpWordData back to the screen that started it. The data arrives as a
 * serializable intent extra and is drawn by refreshViews. It is changed in place when a slider
 * drag ends, or replaced when the default button asks WakeUpWordUtil for device defaults. Nothing
 * is sent to the device here. The object only travels back as the "wakeup_word_data" result extra,
 * which is set on back press or on the navigation bar's left button.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.WakeUpSensitivityGuideActivity;
import com.zenlavex.homemate.util.WakeUpWordUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.seekbar.DiscreteSeekBar;

public class MixPadWakeUpSensitivityActivity extends BaseActivity {

        private DiscreteSeekBar firstSeekBar;
        private DiscreteSeekBar secondSeekBar;
        private TextView setSensitivityTipView;
        private TextView firstWakeUpWordView;
        private TextView secondWakeUpWordView;
        private Button defaultSensitivityButton;
        /**
         * Shared, mutable copy of the words and their sensitivities. It is null when the starting
         * intent lacks the extra; the sliders then keep their layout values and drags are ignored.
         */
        private WakeUpWordData wakeUpWordData;
        /**
         * Only passed to WakeUpWordUtil when computing defaults; it stays null when the intent has
         * no "device" extra.
         */
        private Device device;
        private NavigationBar navigationBar;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_wakeup_sensitivity);
                Intent intent = getIntent();
                if (intent.hasExtra("device"))
                        device = (Device) intent.getSerializableExtra("device");
                wakeUpWordData = (WakeUpWordData) getIntent().getSerializableExtra("mixpad_key_wake_up_data");
                defaultSensitivityButton = (Button) findViewById(R.id.btn_set_default_sensitivity);
                defaultSensitivityButton.setOnClickListener(this);
                firstSeekBar = (DiscreteSeekBar) findViewById(R.id.discrete_wakeup_one);
                secondSeekBar = (DiscreteSeekBar) findViewById(R.id.discrete_wakeup_two);
                firstWakeUpWordView = (TextView) findViewById(R.id.tv_wake_up_word_one);
                secondWakeUpWordView = (TextView) findViewById(R.id.tv_wake_up_word_two);
                setSensitivityTipView = (TextView) findViewById(R.id.tv_set_wake_up_sensitivity);
                navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
                // refreshViews touches every bound view, so it must run after all the findViewById
                // calls above.
                refreshViews();
                initSeekBarListeners();
        }

        private void initSeekBarListeners() {
                firstSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                        @Override
                        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                        }

                        // Only the final position of a drag is recorded; intermediate progress
                        // changes are ignored.
                        @Override
                        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                                if (wakeUpWordData == null)
                                        return;
                                // Progress is stored as a decimal string, e.g. 7 becomes "7", and
                                // the Set flag marks the value as chosen by the user rather than a
                                // default.
                                wakeUpWordData.setFirstSensitivity(seekBar.getProgress() + "");
                                wakeUpWordData.setFirstSensitivitySet(true);
                        }
                });

                // Mirrors the first slider but writes the second word's sensitivity fields.
                secondSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                        @Override
                        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                                if (wakeUpWordData == null)
                                        return;
                                wakeUpWordData.setSecondSensitivity(seekBar.getProgress() + "");
                                wakeUpWordData.setSecondSensitivitySet(true);
                        }
                });
        }

        private void refreshViews() {
                if (wakeUpWordData != null) {
                        // Integer.valueOf parses the stored strings, so they must hold decimal
                        // integers such as "5"; anything else throws NumberFormatException here.
                        firstSeekBar.setProgress(Integer.valueOf(wakeUpWordData.getFirstSensitivity()));
                        secondSeekBar.setProgress(Integer.valueOf(wakeUpWordData.getSecondSensitivity()));
                        firstSeekBar.setPressed(true);
                        secondSeekBar.setPressed(true);
                        firstWakeUpWordView.setText(wakeUpWordData.getFirstWakeupWord());
                        secondWakeUpWordView.setText(wakeUpWordData.getSecondWakeupWord());
                } else {
                        // Without data, the sliders and word labels keep whatever the layout
                        // defines.
                        MyLogger.sLog().d("mWakeUpWordData is null");
                }
                // The tip text is wrapped in u tags so Html.fromHtml renders it underlined; its
                // click reaches onClick, which opens the guide screen.
                setSensitivityTipView.setText(Html.fromHtml("<u>" + getResources().getString(R.string.wakeup_sensitivity_set_tips) + "</u>"));
                setSensitivityTipView.setOnClickListener(this);
        }

        private void resetToDefaultSensitivity() {
                // WakeUpWordUtil returns the object to use from now on, which may not be the one
                // passed in, so the field is reassigned before the views are redrawn.
                wakeUpWordData = WakeUpWordUtil.refreshSensitivity(device, wakeUpWordData);
                refreshViews();
        }

        private void saveResult() {
                Intent data = new Intent();
                // The caller opened this screen with REQUEST_SENSITIVITY and replaces its own copy
                // with this extra. A null value here leaves the caller's copy unchanged.
                data.putExtra("wakeup_word_data", wakeUpWordData);
                setResult(RESULT_OK, data);
        }

        @Override
        public void onBackPressed() {
                // The result must be set before the superclass finishes the activity, or it would
                // not reach the caller.
                saveResult();
                super.onBackPressed();
        }

        @Override
        public void onBarLeftClick(View v) {
                // Same ordering as onBackPressed, for the navigation bar's left button.
                saveResult();
                super.onBarLeftClick(v);
        }

        @Override
        public void onClick(View v) {
                super.onClick(v);
                switch (v.getId()) {
                case R.id.btn_set_default_sensitivity:
                        resetToDefaultSensitivity();
                        break;
                case R.id.tv_set_wake_up_sensitivity:
                        // The guide is started with mContext, inherited from BaseActivity, as a
                        // plain start; nothing comes back from it.
                        Intent intent = new Intent(mContext, WakeUpSensitivityGuideActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
        }
}
