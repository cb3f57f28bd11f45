/*
 * Base for magic-cube fast-control dialogs. It loads the device's IR data from preferences in
 * onCreate for subclasses to use, and closes a hub or H5 device's dialog when no data exists.
 * Results for remote-controlled devices are checked by DeviceTypeUtil2 first.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.os.Bundle;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.DeviceTypeUtil2;

public class MagicCubeFastControlFragment extends BaseFastControlFragment {

    protected IrData irData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        irData = AcStatePreferences.getIrData(deviceId);
        if (ProductManager.isHubOrH5(device) && irData == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (ProductManager.isRemoteControlled(device)) {
            // The event is passed on only when handleEventResultWithToast returns true.
            if (DeviceTypeUtil2.handleEventResultWithToast(event, false))
                super.onResultReturn(event);
        } else {
            super.onResultReturn(event);
        }
    }
}
