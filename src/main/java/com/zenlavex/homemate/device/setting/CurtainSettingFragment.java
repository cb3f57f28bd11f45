package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * 窗帘（控制盒）的设置页面: the limit row opens the curtain page in limit-setting mode.
 * It reads "device" and an optional "first_edit_device" flag (default false) from the arguments,
 * as the other setting fragments that BaseDeviceSettingActivity hosts.
 */
public class CurtainSettingFragment extends BaseFragment {
    private Device device;
    private boolean firstEditDevice;
    private CustomItemView limitSetView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        device = (Device) bundle.getSerializable("device");
        firstEditDevice = bundle.getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        limitSetView = addRow(layout, R.string.curtain_limit_set);
        return layout;
    }

    /**
     * One setting row with an arrow; a tap goes to onClick.
     */
    private CustomItemView addRow(LinearLayout layout, int textRes) {
        CustomItemView row = new CustomItemView(layout.getContext());
        row.setLeftText(getString(textRes));
        row.setBottomLine(true);
        row.setOnClickListener(this);
        layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void onClick(View v) {
        // The intents are built only while the fragment is attached, so getActivity() is not null.
        if (!isAdded() || device == null) {
            return;
        }
        if (v == limitSetView) {
            Intent intent = new Intent(getActivity(), CurtainCommonActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("limit_set", true);
            startActivity(intent);
        }
    }
}
