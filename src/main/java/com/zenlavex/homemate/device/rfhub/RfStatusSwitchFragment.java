package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 对码状态开关 (type 77): an on and an off button, sending RF commands 0 (open) and 1 (close),
 * the same values the action list gives this type.
 */
public class RfStatusSwitchFragment extends RfBaseFragment {
    private TextView onText;
    private TextView offText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rf_status_switch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onText = view.findViewById(R.id.rf_switch_on);
        offText = view.findViewById(R.id.rf_switch_off);
        onText.setText(R.string.action_open);
        onText.setTag("0");
        offText.setText(R.string.action_close);
        offText.setTag("1");
        controlViews.add(onText);
        controlViews.add(offText);
        super.onViewCreated(view, savedInstanceState);
    }
}
