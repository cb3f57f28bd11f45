/*
 * Drives a MixPad scan-result view. The constructor reads the gateway uid, an optional family and
 * the scanned QR code from the launching intent and pushes them to the view at once. addDevice
 * binds that uid to the current family through a GatewayBinding, and its callbacks are forwarded
 * to the same view.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.GatewayBinding;

public class MixPadScanResultPresenter implements MixPadScanResultContract.IMixPadScanResultPresenter {

    private GatewayBinding mGatewayBinding;
    private String mUid;
    private Family mFamily;
    private MixPadScanResultContract.MixPadScanResultView mWifiDeviceScanResultView;
    private Context mContext;

    public MixPadScanResultPresenter(Context context, Intent intent, MixPadScanResultContract.MixPadScanResultView generalDeviceScanResultView) {
        mContext = context;
        mWifiDeviceScanResultView = generalDeviceScanResultView;
        mUid = intent.getStringExtra("uid");
        mFamily = (Family) intent.getSerializableExtra("family_key");
        QRCode qrCode = (QRCode) intent.getSerializableExtra("QRCode");
        generalDeviceScanResultView.onScanResult(qrCode, mUid);
        // A family in the intent selects the device-added view for that family; without one, the
        // add-device view is shown.
        if (mFamily == null) {
            generalDeviceScanResultView.onShowAddDeviceView();
        } else {
            generalDeviceScanResultView.onShowDeviceAddedView(mFamily);
        }

    }

    @Override
    public void addDevice() {
        // The binding object is created on the first call and reused, so repeated calls bind again
        // with the same callbacks.
        if(mGatewayBinding == null){
            mGatewayBinding = new GatewayBinding(mContext) {

                @Override
                public void onBindResult(String uid, long serial, int result) {
                    // Only non-zero results are reported as failures; a zero result produces no
                    // call here, and the view learns of success only through onBindSuccess.
                    if(result != 0){
                        mWifiDeviceScanResultView.onAddDeviceFail(result);
                    }
                }

                @Override
                public void onDeviceBound(Family family, int result) {
                    MyLogger.kLog().d(family);
                    // Shows the device-added view for the family passed in, whatever the result
                    // value.
                    mWifiDeviceScanResultView.onShowDeviceAddedView(family);
                }

                @Override
                public void onBindSuccess(Gateway gateway, UserGatewayBind userGatewayBind, Device device) {
                    mWifiDeviceScanResultView.onAddDeviceSuccess(device);
                }
            };
        }

        mGatewayBinding.bind(mUid, FamilyManager.getCurrentFamilyId());
    }
}
