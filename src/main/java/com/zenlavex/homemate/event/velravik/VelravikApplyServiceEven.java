package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;

import java.io.Serializable;

/**
 * Reply to the Velravik cloud-service application (cmd 168): cmd, serial and result as every
 * event, plus the service answer.
 */
public class VelravikApplyServiceEven extends BaseEvent implements Serializable {
    private VelravikApplyServiceResponeBean velravikApplyServiceResponeBean;

    public VelravikApplyServiceEven() {
    }

    public VelravikApplyServiceEven(int cmd, long serial, int result, VelravikApplyServiceResponeBean velravikApplyServiceResponeBean) {
        super(cmd, serial, result);
        this.velravikApplyServiceResponeBean = velravikApplyServiceResponeBean;
    }

    public VelravikApplyServiceResponeBean getVelravikApplyServiceResponeBean() {
        return velravikApplyServiceResponeBean;
    }
}
