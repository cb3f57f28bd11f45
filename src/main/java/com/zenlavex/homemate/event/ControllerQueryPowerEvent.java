/*
 * Carries the answer to a controller power query: the base codes, the uid and a list of
 * ControllerPowerData entries stored as passed.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ControllerPowerData;
import java.util.List;

public class ControllerQueryPowerEvent extends BaseEvent {
    /**
     * Null if the constructor was given null; it is not replaced by an empty list.
     */
    private List<ControllerPowerData> powerDatas;

    public ControllerQueryPowerEvent() {
    }

    public ControllerQueryPowerEvent(int cmd, long serial, String uid, int result, List<ControllerPowerData> powerDatas) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
        this.powerDatas = powerDatas;
    }
    public List<ControllerPowerData> getPowerDatas() {
        return powerDatas;
    }
}
