/*
 * Settings page for a flammable gas sensor with two rows: clear messages and FAQ. The device and a
 * "first_edit_device" flag come from the fragment arguments in onCreate. During a first edit the
 * clear-messages row is hidden, and onResume does not show the FAQ row. Clicks go through onClick:
 * the clear row asks for confirmation before clearing the device's records for the current family,
 * and the FAQ row opens SensorFAQActivity with the device.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class FlammableGasSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView faqItem;
    private CustomItemView clearMessageItem;
    /**
     * Defaults to false when the argument is absent.
     */
    private boolean isFirstEdit;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FAQ row is made visible only for devices that ProductManager.isSpecialSet accepts
        // and only outside a first edit; otherwise it keeps the visibility the layout gives it.
        if (device != null) {
            if (ProductManager.isSpecialSet(device)) {
                if (!isFirstEdit) {
                    faqItem.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; getArguments() is dereferenced directly.
        device = (Device) getArguments().getSerializable("device");
        isFirstEdit = getArguments().getBoolean("first_edit_device", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flammable_gas_setting, container, false);

        faqItem = view.findViewById(R.id.faq);
        clearMessageItem = view.findViewById(R.id.clearMessag);
        // Both rows send their clicks to this fragment's onClick.
        clearMessageItem.setOnClickListener(this);
        faqItem.setOnClickListener(this);
        clearMessageItem.setVisibility(isFirstEdit ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordDialog();
                break;
            case R.id.faq:
                // Skips the launch when the fragment is no longer attached, where getActivity()
                // would give no context.
                if (isAdded()) {
                    Intent messageFAQActivity = new Intent(getActivity(), SensorFAQActivity.class);
                    messageFAQActivity.putExtra("device", device);
                    startActivity(messageFAQActivity);
                }
                break;
        }
    }

    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());

        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip),
                getString(R.string.message_clear), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The success toast is shown before clearRecords is called, so it does not
                        // reflect the outcome of the clear.
                        ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                        dialog.dismiss();
                        DeviceDescUtils.clearRecords(familyId, device);
                    }
                });
    }
}
