package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.FrequentlyModeRequest;
import com.zenlavex.homemate.util.ToastUtil;

import app.callback.ResultListener;
import format.CurtainPositionFormatter;

/**
 * 百分比窗帘常用模式的开合度设置. Opened from PercentCurtainSettingFragment and
 * SceneWindowShadesSettingFragment with "device" and, for an existing mode row, "frequentlyMode".
 * The opening is chosen with a bar (0 all off to 100 all on) and saved as value1 of the mode.
 */
public class PercentCurtainSetPercentActivity extends BaseActivity {
    /**
     * Type sent with the save: a mode that already has an id is changed, a new one is added.
     */
    private static final int OPERATE_ADD = 0;
    private static final int OPERATE_MODIFY = 1;

    private Device device;
    private FrequentlyMode frequentlyMode;
    private TextView percentText;
    private SeekBar percentBar;
    private FrequentlyModeRequest frequentlyModeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        frequentlyMode = (FrequentlyMode) getIntent().getSerializableExtra("frequentlyMode");
        if (device == null) {
            finish();
            return;
        }
        // A row without a stored mode starts a new mode for this device, fully open.
        if (frequentlyMode == null) {
            frequentlyMode = new FrequentlyMode();
            frequentlyMode.setDeviceId(device.getDeviceId());
            frequentlyMode.setValue1(100);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        percentText = new TextView(this);
        percentBar = new SeekBar(this);
        percentBar.setMax(100);
        percentBar.setProgress(frequentlyMode.getValue1());
        percentBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPercent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(v -> saveMode());
        ViewGroup.LayoutParams wide = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(percentText);
        layout.addView(percentBar, wide);
        layout.addView(saveButton, wide);
        setContentView(layout);
        showPercent(frequentlyMode.getValue1());
    }

    private void showPercent(int percent) {
        percentText.setText(CurtainPositionFormatter.format(percent, -1));
    }

    /**
     * Sends the mode with the chosen opening; the screen closes once the server has stored it.
     */
    private void saveMode() {
        if (frequentlyModeRequest == null) {
            frequentlyModeRequest = new FrequentlyModeRequest();
            frequentlyModeRequest.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    dismissDialog();
                    if (baseEvent.isSuccess()) {
                        finish();
                    } else {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                }
            });
        }
        int operateType = frequentlyMode.getFrequentlyModeId() == null ? OPERATE_ADD : OPERATE_MODIFY;
        frequentlyMode.setValue1(percentBar.getProgress());
        showDialog();
        frequentlyModeRequest.saveMode(userName, device.getUid(), frequentlyMode, operateType);
    }
}
