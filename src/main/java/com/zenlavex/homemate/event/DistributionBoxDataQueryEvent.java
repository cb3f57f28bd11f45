/*
 * Reply to a distribution box data query: the inherited cmd, serial, uid and result plus the
 * DistributionBoxData the reply carried.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DistributionBoxData;

public class DistributionBoxDataQueryEvent extends BaseEvent {
    private DistributionBoxData distributionBoxData;

    public DistributionBoxDataQueryEvent() {
    }

    /**
     * Writes the inherited fields directly rather than calling a BaseEvent constructor; the
     * no-argument constructor leaves every field at its default.
     */
    public DistributionBoxDataQueryEvent(int cmd, long serial, String uid, int result, DistributionBoxData distributionBoxData) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
        this.distributionBoxData = distributionBoxData;
    }
    public DistributionBoxData getDistributionBoxData() {
        return distributionBoxData;
    }
}
