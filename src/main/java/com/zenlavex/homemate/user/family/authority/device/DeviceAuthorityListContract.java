/*
 * Pairs the two roles of the device authority list. The presenter refreshes, queries, renames and
 * removes devices, and the view receives the resulting device list.
 */
package com.zenlavex.homemate.user.family.authority.device;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

public interface DeviceAuthorityListContract {
    interface IDeviceAuthorityListPresenter{
        void refreshAuthority();
        void queryAuthority();
        void renameDevice(Device device);
        void removeDevice(Device device);
    }

    interface DeviceAuthorityListView{
        void onRefreshList(List<Device> deviceList);
    }
}
