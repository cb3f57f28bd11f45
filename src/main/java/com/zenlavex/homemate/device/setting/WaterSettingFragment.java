/*
 * Settings page with a clear-records item and an FAQ item for the device passed in the arguments.
 * When the "first_edit_device" flag is set, the clear item is hidden and the FAQ item is never
 * shown. Otherwise the FAQ item becomes visible on resume for devices ProductManager.isSpecialSet
 * accepts. Confirming the clear dialog shows a success toast, closes the dialog and calls
 * DeviceDescUtils.clearRecords with the inherited familyId.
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

public class WaterSettingFragment extends BaseFragment {

    private CustomItemView clearMessageItem;
    private CustomItemView faqItem;
    private boolean isFirstEdit;
    private Device settingDevice;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are read once here; a missing first-edit flag defaults to false.
        settingDevice = (Device) getArguments().getSerializable("device");
        isFirstEdit = getArguments().getBoolean("first_edit_device", false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_setting, container, false);
        faqItem = view.findViewById(R.id.faq);
        clearMessageItem = view.findViewById(R.id.clearMessag);
        clearMessageItem.setOnClickListener(this);
        faqItem.setOnClickListener(this);
        // Visibility of the clear item is set once, when the view is created.
        clearMessageItem.setVisibility(isFirstEdit ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (settingDevice != null) {
            // This only ever shows the FAQ item and never hides it, so its starting visibility
            // comes from the layout.
            if (ProductManager.isSpecialSet(settingDevice) && !isFirstEdit) {
                faqItem.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clearMessag) {
            showClearRecordDialog();
        } else if (id == R.id.faq) {
            // The isAdded check runs before starting SensorFAQActivity from getActivity().
            if (isAdded()) {
                Intent faqIntent = new Intent(getActivity(), SensorFAQActivity.class);
                faqIntent.putExtra("device", settingDevice);
                startActivity(faqIntent);
            }
        }
    }
    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // The first button gets no listener; all work happens in the second one.
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip),
                getString(R.string.message_clear), null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The toast and dismissal come before clearRecords is called, so they do
                        // not wait on its outcome.
                        ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                        dialog.dismiss();
                        DeviceDescUtils.clearRecords(familyId,settingDevice);
                    }
                });
    }
}
