package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;

import java.io.Serializable;

public class VelravikApplyServiceEven implements Serializable {
    private long serial;
    private int cmd;
    private boolean success;
    private VelravikApplyServiceResponeBean velravikApplyServiceResponeBean;
    private int result;

    public VelravikApplyServiceEven() {
    }

    public VelravikApplyServiceEven(int cmd, long serial, int result, VelravikApplyServiceResponeBean velravikApplyServiceResponeBean) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.velravikApplyServiceResponeBean = velravikApplyServiceResponeBean;
    }
    public long getSerial() {
        return serial;
    }

    public int getCmd() {
        return cmd;
    }

    public boolean isSuccess() {
        return success;
    }

    public VelravikApplyServiceResponeBean getVelravikApplyServiceResponeBean() {
        return velravikApplyServiceResponeBean;
    }

    public int getResult() {
        return result;
    }
}
