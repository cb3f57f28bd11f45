/*
 * Settings page for a smoke sensor, with an FAQ row and a clear-records row. onCreate reads the
 * device and a first-edit flag from the arguments. The clear row is hidden on a first edit. The
 * FAQ row is checked again on each resume and is shown only for a non-null device that
 * ProductManager.isSpecialSet accepts, outside a first edit. Confirming the clear dialog shows a
 * success toast and then calls DeviceDescUtils.clearRecords for the family and device.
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

/**
 * 烟雾传感器的设备页面
 */
public class SmokeSettingFragment extends BaseFragment {

    private CustomItemView faqItem;
    private CustomItemView clearMessageItem;
    /**
     * Taken from the arguments only and never reloaded, so it may not reflect later edits.
     */
    private Device device;
    private boolean firstEdit;

    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The toast is shown before the records are cleared, whatever clearRecords then
                // does.
                ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                dialog.dismiss();

                DeviceDescUtils.clearRecords(familyId, device);

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordDialog();
                break;
            case R.id.faq:
                // isAdded guards getActivity, which the intent needs.
                if (isAdded()) {
                    intent = new Intent(getActivity(), SensorFAQActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, or getArguments() returns null and this throws.
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_smoke_setting, container, false);
        faqItem = v.findViewById(R.id.faq);
        clearMessageItem = v.findViewById(R.id.clearMessag);
        clearMessageItem.setOnClickListener(this);
        faqItem.setOnClickListener(this);
        // A first edit hides the clear row for the life of this view.
        clearMessageItem.setVisibility(firstEdit ? View.GONE : View.VISIBLE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FAQ row needs all three conditions at once; if any fails, it is hidden.
        if (device != null && ProductManager.isSpecialSet(device) && !firstEdit) {
            faqItem.setVisibility(View.VISIBLE);
        } else {
            faqItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
