/*
 * Shows the voice commands supported by the device in the intent extra "device", and finishes at
 * once when that extra is missing. The list comes from VoiceCommands.getVoiceCommandList, is
 * logged, and is shown through VoiceCommandAdapter with a header view added above the items.
 */
package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;

public class SupportVoiceCommandActivity extends BaseActivity {

    @BindView(R.id.lv_voice_command)
    ListView lvVoiceCommand;

    private View headerView;
    private VoiceCommandAdapter adapter;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_voice_command);
        // Binding must follow setContentView so lvVoiceCommand can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        headerView = View.inflate(this, R.layout.support_voice_command_header, null);
        // Raw List, passed unchanged to the adapter together with the device.
        List voiceCommandList = VoiceCommands.getVoiceCommandList(device);
        MyLogger.hzqLog().d("supportVoiceCommand: " + voiceCommandList);
        adapter = new VoiceCommandAdapter(voiceCommandList, device);
        lvVoiceCommand.setAdapter(adapter);
        lvVoiceCommand.addHeaderView(headerView);
    }
}
