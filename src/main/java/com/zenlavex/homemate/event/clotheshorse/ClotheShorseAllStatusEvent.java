/*
 * Carries a list of ClotheShorseAllStatus entries together with the inherited cmd, serial and
 * result.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import java.util.ArrayList;

public class ClotheShorseAllStatusEvent extends BaseEvent {
    private ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList;
    private ArrayList<ClotheShorseAllStatus> deviceQueryUnbinds;

    public ClotheShorseAllStatusEvent() {
    }

    /**
     * The list comes first, before cmd, serial and result. It is stored as deviceQueryUnbinds and
     * read back through getDeviceQueryUnbinds, while clotheShorseAllStatusList is not assigned by
     * either constructor.
     */
    public ClotheShorseAllStatusEvent(ArrayList<ClotheShorseAllStatus> deviceQueryUnbinds, int cmd, long serial, int result) {
        this.deviceQueryUnbinds = deviceQueryUnbinds;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public ArrayList<ClotheShorseAllStatus> getClotheShorseAllStatusList() {
        return clotheShorseAllStatusList;
    }

    public ArrayList<ClotheShorseAllStatus> getDeviceQueryUnbinds() {
        return deviceQueryUnbinds;
    }
}
