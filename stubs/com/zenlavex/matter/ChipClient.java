// Stand-in for the vendor Matter module (com.zenlavex.matter, not served): hands out the one device controller of the process.
package com.zenlavex.matter;

import android.content.Context;

import chip.devicecontroller.ChipDeviceController;

public final class ChipClient {
    public static final ChipClient INSTANCE = new ChipClient();

    private ChipDeviceController deviceController;

    private ChipClient() {
    }

    public synchronized ChipDeviceController getDeviceController(Context context) {
        if (deviceController == null) {
            deviceController = new ChipDeviceController();
        }
        return deviceController;
    }
}
