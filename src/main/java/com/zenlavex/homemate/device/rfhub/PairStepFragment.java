/*
 * Page added third to the wizard: it shows pairing instructions, and its next button registers a
 * new device. `setData` must run first, because it stores the Bundle, device and brand that every
 * action reads. On submit, the type and brand from the `DeviceBrand` and a name counted per type
 * and model are sent through `DeviceApi.addDeviceWithCallback`. On success, the device returned by
 * the server, not the one received, goes forward with `showNextStep`. Going back moves one page,
 * or two pages for one combination of OEM setting and brand type.
 */
package com.zenlavex.homemate.device.rfhub;

import app.callback.ExtendedResultListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 拍对步骤
 * Fragment
 */
public class PairStepFragment extends BaseFragment {
    private Button nextButton;
    private NavigationBar navigationBar;
    private Bundle arguments;
    private View rootView;
    private DeviceBrand brand;

    /**
     * 获取设备类型名称
     */
    private String getDeviceTypeName(int newType) {
        // Type 34 and the types 42, 105 and 106 get a numbered name. Type 52 and types 77 and 78
        // always get a fixed name. Any other type joins its type name with the lowercase remote
        // label and adds a count.
        String name = "";
        if (newType == 34) { // 窗户
            name = getNumberedName(getString(R.string.rf_curtain_name), newType);
        } else if (newType == 52) { // 衣架
            name = getString(R.string.rf_clothe_shorse);
        } else if (newType == 78 || newType == 77) {
            name = getString(R.string.rf_lamp);
        } else if (newType == 42) {
            name = getNumberedName(getString(R.string.oem_vti_rf_roller), newType);
        } else if (newType == 106) {
            name = getNumberedName(getString(R.string.oem_vti_rf_sliding), newType);
        } else if (newType == 105) {
            name = getNumberedName(getString(R.string.oem_vti_rf_vertical_blinds), newType);
        } else {
            // With no device the count stays at 1, so no number is added.
            int count = 1;
            if (device != null) {
                count = DeviceDao2.getInstance().countByTypeAndModel(newType, userName, device.getModel()) + 1;
            }
            name = StringUtil2.joinWords(DeviceTypeUtil2.getDeviceTypeName(newType),
                    getString(R.string.device_type_REMOTE_16).toLowerCase());
            // Example: if the DAO counts 2 devices of this type and model, `count` is 3 and "3" is
            // added to the name. With none, `count` is 1 and the name is left as it is.
            if (count > 1) {
                name += count;
            }
        }
        return name;
    }

    /**
     * 提交添加设备
     */
    private void submitDevice(final Bundle arguments) {
        // Missing input returns silently, before any progress dialog is shown.
        if (arguments == null || brand == null || device == null) {
            return;
        }
        // The callback dismisses this dialog whatever the result.
        showDialog(null, "");
        int newType = brand.getDeviceType();
        int brandType = brand.getBrandType();
        String brandName = brand.getBrandName();

        // For the two OEM settings checked here, a brand name equal to the `curtain_ruixiang`
        // string is sent as the `rf_curtain` string instead.
        if ((AppConstants.brandNameMutable.equals("OEM_ChuangMing") || AppConstants.brandNameMutable.equals("OEM_AoKe")) && !StringUtil2.isEmpty(brandName) && brandName.equals(getActivity().getResources().getString(R.string.curtain_ruixiang))) {
            brandName = getActivity().getResources().getString(R.string.rf_curtain);
        }

        String deviceName = getDeviceTypeName(newType);
        if (device != null) {
            // `device` is the inherited field filled by `setData`. `brandType` is sent as a
            // decimal string.
            DeviceApi.addDeviceWithCallback(userName, device.getUid(), device.getAppDeviceId(), newType, deviceName,
                    device.getRoomId(), brandType + "", "", brandName, new ExtendedResultListener.ObjectEventListener() {
                        @Override
                        public void onObjectEvent(BaseEvent event, Object object) {
                            dismissDialog();
                            // A result of 0 means success. Any other code is shown as an error
                            // toast.
                            if (event.getResult() == 0) {
                                Device device = (Device) object;
                                // The reply can arrive after the fragment has left its activity.
                                // In that case `getActivity` could not be cast and used, so it
                                // stops here.
                                if (!PairStepFragment.this.isAdded()) {
                                    return;
                                }
                                if (device != null) {
                                    ((MatchBrandActivity) getActivity()).showNextStep(arguments, device);
                                }
                            } else {
                                ToastUtil.showErrorToast(event.getResult());
                            }
                        }
                    });
        }
    }

    /**
     * 根据设备类型返回带设备编号的设备名字
     */
    private String getNumberedName(String oldName, int newType) {
        // Uses the same count rule as the default case above: existing devices of this type and
        // model for the user, plus one.
        int count = 1;
        if (device != null) {
            count = DeviceDao2.getInstance().countByTypeAndModel(newType, userName, device.getModel()) + 1;
        }
        if (count > 1) {
            return oldName + count;
        }
        return oldName;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!isAdded()) {
            return;
        }
        // The `next` button submits the device. `left_iv` follows the same back rule as
        // `onBarLeftClick`.
        if (view.getId() == R.id.next) {
            submitDevice(arguments);
        } else if (view.getId() == R.id.left_iv) {
            if (AppConstants.brandNameMutable.equals("OEM_AoKe") && brand.getBrandType() == 1) {// OEM_AoKe 且 brandType 为 1 时回退两步
                ((MatchBrandActivity) getActivity()).showStepBack(arguments, device, 2);
            } else {
                ((MatchBrandActivity) getActivity()).showPreviousStep(arguments, device);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the lookups below run against the
        // same views again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_init_tip, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.pairing_model));
        navigationBar.setBarLeftListener(this);
        nextButton = (Button) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        removeRootView(rootView);
        return rootView;
    }

    /**
     * 带参处理：复用传递动作
     */
    @Override
    public void setData(Bundle data) {
        // The Bundle is stored even when it is null. `device` and `brand` change only when a
        // Bundle is present.
        arguments = data;
        if (data != null) {
            device = (Device) data.getSerializable("device");
            brand = (DeviceBrand) data.getSerializable("brand");
        }
    }

    /**
     * Also reached from the activity's back-key handling, so the hardware back key and the bar
     * arrow take the same route.
     */
    @Override
    public void onBarLeftClick(View view) {
        if (!isAdded()) {
            return;
        }
        if (AppConstants.brandNameMutable.equals("OEM_AoKe") && brand.getBrandType() == 1) {// OEM_AoKe 且 brandType 为 1 时回退两步
            ((MatchBrandActivity) getActivity()).showStepBack(arguments, device, 2);
        } else {
            ((MatchBrandActivity) getActivity()).showPreviousStep(arguments, device);
        }

    }
}
