/*
 * Settings screen for a device from the fragment arguments, offering a clear-records row and an
 * FAQ row. The clear row is hidden when first_edit_device is true. The FAQ row is shown on resume
 * only for devices passing ProductManager.isSpecialSet outside first-edit mode. Confirming the
 * dialog toasts success, dismisses it and clears the device's records for the current family.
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

public class SosSettingFragment extends BaseFragment {
    private Device device;

    private CustomItemView clearMessageView;
    private CustomItemView faqView;
    /**
     * Defaults to false when the argument is absent; when true it hides the clear row and keeps
     * the FAQ row from being shown.
     */
    private boolean firstEditDevice;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordDialog();
                break;
            case R.id.faq:
                // Skips the launch when the fragment is not attached, since getActivity would then
                // give no usable context.
                if (isAdded()) {
                    Intent helpIntent = new Intent(getActivity(), SensorFAQActivity.class);
                    helpIntent.putExtra("device", device);
                    startActivity(helpIntent);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        device = (Device) bundle.getSerializable("device");
        firstEditDevice = bundle.getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sos_setting, container, false);
        faqView = (CustomItemView) view.findViewById(R.id.faq);

        clearMessageView = (CustomItemView) view.findViewById(R.id.clearMessag);
        clearMessageView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        clearMessageView.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // The first button gets no listener; the second clears the records. The success toast is
        // shown before clearRecords runs.
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                dialog.dismiss();
                DeviceDescUtils.clearRecords(familyId, device);
            }
        }});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the FAQ row can become visible later, but this code never
        // hides it again.
        if (device != null && ProductManager.isSpecialSet(device) && !firstEditDevice) {
            faqView.setVisibility(View.VISIBLE);
        }
    }
}
