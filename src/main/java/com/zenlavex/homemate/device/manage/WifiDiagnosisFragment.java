/*
 * Shows a Wi-Fi diagnosis screen for one device or one gateway, with a button that leads into the
 * add-device flow for the matching product. setArguments reads the diagnosis and resolves a
 * DeviceDesc from the device model or the gateway model. loadProductType turns that description
 * into a product name and an AppProductType, and all of these results are stored in fields.
 * onCreateView then reads those fields to set the title and show the button, and onClick builds
 * the next intent from them, so arguments must be set before the view is created.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class WifiDiagnosisFragment extends Fragment implements View.OnClickListener {

    private NavigationBar navigationBar;
    private Button nextButton;
    private String deviceTypeName;
    private Device device;
    private Gateway gateway;
    /**
     * Type 1 means a device diagnosis and type 2 a gateway diagnosis; any other value leaves
     * device, gateway and productType null.
     */
    private Diagnosis diagnosis;
    /**
     * Stays null when any lookup fails, which keeps the next button hidden and makes onClick do
     * nothing.
     */
    private AppProductType productType;


    /**
     * 获取添加不同类型设备的路由和适配产品列表url
     *
     * @param deviceDesc 设备详情
     */
    private void loadProductType(DeviceDesc deviceDesc) {
        // A null description leaves deviceTypeName and productType unchanged.
        if (deviceDesc != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), "zh");
            if (deviceLanguage == null) {
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), "zh");
            }
            if (deviceLanguage != null) {
                deviceTypeName = deviceLanguage.getProductName();
                // The product type is matched by brand, the Chinese language code, the product
                // name and the installed app version code, so the result can differ between app
                // versions.
                int intAppVersion = AppUtils.getVersionCode(ViHomeApplication.getContext());
                productType = new AppProductTypeDao().findByCustomName(AppConstants.brandNameMutable, "zh", deviceTypeName, intAppVersion);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (productType != null) {
            // The product's view URL is parsed into a scheme that picks the next screen; a null
            // intent means no screen matches and the click is ignored.
            String scheme = DeviceAddHelper.parseAddDeviceUrl(productType.getViewUrl());
            Intent intent = DeviceAddHelper.getNextIntent(getActivity(), scheme);
            if (intent != null) {
                // The name, product and scheme are passed on to the next add-device step.
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("productType", productType);
                intent.putExtra("add_device_scheme", scheme);
                startActivity(intent);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wifi_diagnosis, container, false);
        nextButton = root.findViewById(R.id.nextButton);
        navigationBar = root.findViewById(R.id.navigationBar);
        nextButton.setOnClickListener(this);
        // The title falls back to the generic diagnose text when the device or gateway is missing;
        // other diagnosis types keep the layout's title.
        if (diagnosis != null && diagnosis.getDisgnosisType() == 1) {
            navigationBar.setCenterTitleText(device != null ? device.getDeviceName() : getString(R.string.diagnose));
        } else if (diagnosis != null && diagnosis.getDisgnosisType() == 2) {
            navigationBar.setCenterTitleText(gateway != null ? gateway.getHomeName() : getString(R.string.diagnose));
        }
        // The button is only switched to visible here, so without a product type it keeps the
        // visibility set in the layout.
        if (productType != null) nextButton.setVisibility(View.VISIBLE);
        return root;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);

        // The diagnosis is read from the Serializable extra and decides whether the device branch
        // or the gateway branch runs.
        diagnosis = (Diagnosis) bundle.getSerializable("diagnosisBean");
        if (diagnosis != null) {
            if (diagnosis.getDisgnosisType() == 1) {
                try {
                    device = diagnosis.getDevice();
                    if (device != null) {
                        String model = device.getModel();
                        // A dimmer model that contains V is cut just after its last V, so a model
                        // such as D1V03 becomes D1V. Otherwise a model that contains E10 is
                        // replaced by a fixed model identifier before the lookup.
                        if (!TextUtils.isEmpty(model) && DeviceTypeUtil.isDimmerType(device.getDeviceType()) && model.contains("V")) {
                            model = model.substring(0, model.lastIndexOf("V") + 1);
                        } else if (!TextUtils.isEmpty(model) && model.contains("E10")) {
                            model = "7f831d28984a456698dce9372964caf3";
                        }
                        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByDevice(device, model);
                        MyLogger.kLog().d("deviceDesc:" + deviceDesc);
                        // When no description matches the device and model, the lookup falls back
                        // to the device's app device id used as a model code.
                        loadProductType(deviceDesc == null ? new DeviceDescDao().getDeviceDescByModelCode(device.getAppDeviceId()) : deviceDesc);
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in these lookups is only logged, and
                    // productType stays as it was.
                    MyLogger.kLog().d("loadProductType failed:" + e);
                }
            } else if (diagnosis.getDisgnosisType() == 2) {
                BaseBo userGatewayBind = diagnosis.getUserGatewayBind();
                if (userGatewayBind != null) {
                    // The gateway is found by the uid of the user-gateway binding, and the
                    // gateway's model selects the description.
                    gateway = GatewayDao.getInstance().getByUid(userGatewayBind.getUid());

                    if (gateway != null) {
                        loadProductType(new DeviceDescDao().getDeviceDescByModel(gateway.getModel()));
                    }
                }
            }


        }

    }
}
