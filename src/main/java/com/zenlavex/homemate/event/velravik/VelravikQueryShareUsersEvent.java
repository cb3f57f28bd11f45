/*
 * Carries a DeviceShareBean alongside the inherited cmd, serial and result, leaving uid unset.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;

public class VelravikQueryShareUsersEvent extends BaseEvent {
    private DeviceShareBean deviceShareBean;

    public VelravikQueryShareUsersEvent() {
    }

    /**
     * Stores the bean as passed, without a null check; it is read back only through
     * getDeviceShareBean.
     */
    public VelravikQueryShareUsersEvent(int cmd, long serial, int result, DeviceShareBean deviceShareBean) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.deviceShareBean = deviceShareBean;
    }
    public DeviceShareBean getDeviceShareBean() {
        return deviceShareBean;
    }
}
