/*
 * Settings screen for a CO sensor with two rows: clearing the device's records and opening a FAQ
 * screen. The "first_edit_device" argument hides the clear row and keeps the FAQ row from being
 * revealed in onResume. Clearing is confirmed through a two-button dialog. The confirm handler
 * shows a success toast, closes the dialog and then calls DeviceIconUtil.clearRecords with the
 * current family.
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
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class CoSettingFragment extends BaseFragment {

    private Device device;
    /**
     * True during initial device setup, read from the "first_edit_device" argument and false when
     * that key is missing.
     */
    private boolean firstEdit;
    private CustomItemView faqItem;
    private CustomItemView clearItem;

    private void showClearDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip),
                getString(R.string.message_clear), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The success toast is shown before clearRecords runs, so it does not
                        // reflect the call's outcome.
                        ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                        dialog.dismiss();
                        // Clears records for the current family and this device.
                        DeviceIconUtil.clearRecords(familyId, device);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearDialog();
                break;
            case R.id.faq:
                // Skips navigation when the fragment is no longer attached, since getActivity
                // would then give no activity to start from.
                if (isAdded()) {
                    Intent intent = new Intent(getActivity(), SensorFAQActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        device = (Device) bundle.getSerializable("device");
        // Throws if no arguments were supplied.
        firstEdit = bundle.getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_co_setting, container, false);

        faqItem = (CustomItemView) view.findViewById(R.id.faq);
        clearItem = (CustomItemView) view.findViewById(R.id.clearMessag);
        clearItem.setOnClickListener(this);
        faqItem.setOnClickListener(this);
        // Hidden while firstEdit is true; shown otherwise.
        clearItem.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the FAQ row only for devices that ProductManager marks as special, and never
        // during first edit. In other cases it keeps the layout's default visibility.
        if (device != null && ProductManager.isSpecialSet(device) && !firstEdit) {
            faqItem.setVisibility(View.VISIBLE);
        }
    }
}
