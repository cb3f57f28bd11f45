package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.control.TemperatureUnitSetActivity;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 温湿度传感器的设置页面: temperature unit, clearing the records and the FAQ.
 * It reads "device" and an optional "first_edit_device" flag (default false) from the arguments,
 * as the other setting fragments that BaseDeviceSettingActivity hosts.
 */
public class TempAndHumSettingFragment extends BaseFragment {
    private Device device;
    private boolean firstEditDevice;
    private CustomItemView temperatureUnitView;
    private CustomItemView clearMessageView;
    private CustomItemView faqView;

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
        temperatureUnitView = addRow(layout, R.string.temperature_unit_only);
        clearMessageView = addRow(layout, R.string.message_clear);
        faqView = addRow(layout, R.string.help);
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
        if (v == temperatureUnitView) {
            Intent intent = new Intent(getActivity(), TemperatureUnitSetActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (v == clearMessageView) {
            showClearRecordDialog();
        } else if (v == faqView) {
            Intent intent = new Intent(getActivity(), SensorFAQActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing records is not offered on the first edit; FAQ only for special-set devices.
        clearMessageView.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);
        faqView.setVisibility(ProductManager.isSpecialSet(device) && !firstEditDevice ? View.VISIBLE : View.GONE);
    }

    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // Only the second button clears this device's records for the family.
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                dialog.dismiss();
                DeviceDescUtils.clearRecords(familyId, device);
            }
        });
    }
}
