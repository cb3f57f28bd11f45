package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

public class HubUpgradeEvent extends BaseEvent {
    private List<HubUpgradeState> hubUpgradeStates;
    private int upgradeStatus;
    private String uid;

    public HubUpgradeEvent() {
    }

    public HubUpgradeEvent(String uid, long serial, int result, int upgradeStatus) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
        this.upgradeStatus = upgradeStatus;
    }

    public HubUpgradeEvent(String uid, int upgradeStatus, int arg2, int arg3) {
        this.uid = uid;
        this.upgradeStatus = upgradeStatus;
        // arg2 is not read by any caller
        // arg3 is not read by any caller
    }

    public HubUpgradeEvent(String uid, int upgradeStatus, int arg2) {
        this.uid = uid;
        this.upgradeStatus = upgradeStatus;
        // arg2 is not read by any caller
    }
    public List<HubUpgradeState> getHubUpgradeStates() {
        return hubUpgradeStates;
    }

    public void setHubUpgradeStates(List<HubUpgradeState> hubUpgradeStates) {
        this.hubUpgradeStates = hubUpgradeStates;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public String getUid() {
        return uid;
    }
}
