/*
 * Pairs the view and presenter sides of the MixPad device-selection screen: the presenter takes
 * classification changes, device toggles and completion, and the view receives item lists and the
 * save result code.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

public interface MixPadSelectDeviceListContract {
    interface MixPadSelectDeviceListView {
        void onRefreshDeviceList(List<DeviceItem> deviceItems);

        void onSaveResult(int mixPadAuthorityResult);
    }

    interface IMixPadSelectDeviceListPresenter {
        void complete();

        void selectClassification(int classification);

        void selectDevice(Device device);
    }
}
