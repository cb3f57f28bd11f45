/*
 * Shared base for the Zigbee device-adding screens. In onCreate it restores the add-flow state
 * from its arguments Bundle. startFragment writes that state back under the same keys into the
 * next fragment's arguments, so each screen in the chain sees the same device, QR code, product
 * type and flags. The navigation bar's back button opens a leave-confirmation dialog. A failure
 * dialog can send the user to the manual-add screen with a product type looked up in the local
 * database.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.DeviceAddGuide;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.ManuallyAddSecondActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;

public class BaseZigbeeAddFragment extends NewBaseFragment {

    /**
     * These fields are filled by readArguments from the keys that startFragment writes; after
     * onCreate, addDeviceScheme and deviceTypeName are never null and are an empty string when
     * absent.
     */
    protected QRCode qrCode;
    protected Device device;
    protected AppProductType productType;
    protected String addDeviceScheme;
    protected String deviceTypeName;
    protected boolean dataMigration;
    protected ArrayList<String> mixpadDeviceUids;
    protected DeviceAddGuide deviceAddGuide;

    @Override
    protected View createContentView() {
        // Returns null, so this class supplies no content view of its own.
        return null;
    }

    /**
     * Confirming dismisses the dialog and finishes the host activity, which ends the whole add
     * flow rather than only this step.
     */
    void showLeaveConfirmDialog() {
        CustomizeDialog dialog = new CustomizeDialog(requireContext());

        dialog.showTwoBtnCustomDialog(getString(R.string.confirm_to_cancel_add_device),
                getString(R.string.confirm_leave),
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        requireActivity().finish();
                    }
                });
    }

    @Override
    protected void startFragment(NewBaseFragment fragment) {
        // Existing arguments are kept and only these keys are overwritten, so a caller can put
        // extra values such as DeviceAddGuide on the fragment beforehand; this method does not add
        // that one itself.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        Bundle bundle = fragment.getArguments();
        bundle.putSerializable("ble_device", device);
        bundle.putSerializable("QRCode", qrCode);
        bundle.putSerializable("productType", productType);
        bundle.putString("add_device_scheme", addDeviceScheme);
        bundle.putBoolean("is_data_migration", dataMigration);
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putSerializable("mixpad_device_uids", mixpadDeviceUids);
        super.startFragment(fragment);
    }

    /**
     * On confirm it opens the manual-add screen with request code 0, passing the product type
     * found by findInfraredHostType rather than the productType field.
     */
    public void showAddFailedDialog() {
        CustomizeDialog dialog = new CustomizeDialog(requireContext());

        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content),
                getString(R.string.device_add_zigbee_failed),
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(requireActivity(), ManuallyAddSecondActivity.class);
                        intent.putExtra("productType", getProductType(BaseZigbeeAddFragment.this));
                        startActivityForResult(intent, 0);
                    }
                });
    }

    static AppProductType getProductType(BaseZigbeeAddFragment fragment) {
        return fragment.findInfraredHostType();
    }

    /**
     * Looks the product type up by its small icon file name, first for the current language and,
     * if nothing matches, again for English; the result may still be null and is then passed on as
     * is.
     */
    private AppProductType findInfraredHostType() {
        AppProductTypeDao dao = new AppProductTypeDao();
        AppProductType productType = dao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 2, "device_120_infrared_host.png");
        if (productType == null) {
            productType = dao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, "device_120_infrared_host.png");
        }
        return productType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back icon gets 14dp padding on each side, which enlarges its touch area; when the
        // layout has no navigationBar view, everything here is skipped, including the manual-add
        // entry binding.
        int pdp14 = DensityUtil2.dp(14);
        View view = getViewById(R.id.navigationBar);
        if (view != null) {
            NavigationBar navigationBar = (NavigationBar) view;
            navigationBar.getLeftImageView().setPadding(pdp14, pdp14, pdp14, pdp14);
            navigationBar.setBarLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLeaveConfirmDialog();
                }
            });
            // 添加手动添加入读btn
            DeviceAddHelper.bindManualView(rootView, productType, addDeviceScheme, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * getArguments() is used without a null check, so every instance must get an arguments Bundle
     * before onCreate; absent booleans default to false and absent objects stay null.
     */
    private void readArguments() {
        device = (Device) getArguments().getSerializable("ble_device");
        qrCode = (QRCode) getArguments().getSerializable("QRCode");
        productType = (AppProductType) getArguments().getSerializable("productType");
        addDeviceScheme = getArguments().getString("add_device_scheme");
        dataMigration = getArguments().getBoolean("is_data_migration", false);
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = getArguments().getString("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        mixpadDeviceUids = (ArrayList<String>) getArguments().getSerializable("mixpad_device_uids");
        deviceAddGuide = (DeviceAddGuide) getArguments().getSerializable("DeviceAddGuide");
    }
}
