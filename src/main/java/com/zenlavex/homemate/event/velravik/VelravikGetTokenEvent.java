/*
 * Carries a VelravikGetTokenBean alongside the inherited cmd, serial and result; no uid is set.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;

public class VelravikGetTokenEvent extends BaseEvent {
    private VelravikGetTokenBean velravikGetTokenBean;

    public VelravikGetTokenEvent() {
    }

    /**
     * The bean is stored as given, null included, and only a getter exposes it afterward.
     */
    public VelravikGetTokenEvent(int cmd, long serial, int result, VelravikGetTokenBean velravikGetTokenBean) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.velravikGetTokenBean = velravikGetTokenBean;
    }
    public VelravikGetTokenBean getVelravikGetTokenBean() {
        return velravikGetTokenBean;
    }
}
