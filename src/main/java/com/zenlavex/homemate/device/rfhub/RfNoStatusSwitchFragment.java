package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 对码无状态开关 (type 78) and the push-pull control (type 160): one button. Type 78 sends RF
 * command 2 (no status); type 160 sends 380000, which its action names call "push".
 */
public class RfNoStatusSwitchFragment extends RfBaseFragment {
    private TextView triggerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rf_no_status_switch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        triggerText = view.findViewById(R.id.rf_switch_trigger);
        if (device != null && device.getDeviceType() == 160) {
            triggerText.setText(R.string.rf_push);
            triggerText.setTag("380000");
        } else {
            triggerText.setText(R.string.rf_switch_no_status);
            triggerText.setTag("2");
        }
        controlViews.add(triggerText);
        super.onViewCreated(view, savedInstanceState);
    }
}
