package com.zenlavex.homemate.device.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * VRV 空调网关的设置页面: the panel row opens the VRV control page of this device.
 * It reads "device" and an optional "first_edit_device" flag (default false) from the arguments,
 * as the other setting fragments that BaseDeviceSettingActivity hosts.
 */
public class VrvAcSettingFragment extends BaseFragment {
    private Device device;
    private boolean firstEditDevice;
    private CustomItemView panelView;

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
        panelView = addRow(layout, R.string.vrv_panel_num);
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
        if (v == panelView) {
            Intent intent = new Intent(getActivity(), VrvControlActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }
}
