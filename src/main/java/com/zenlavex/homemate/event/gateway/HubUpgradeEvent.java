package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * A hub's upgrade state, from an upgrade check or a hub report; a family check also carries the
 * state of every hub.
 */
public class HubUpgradeEvent extends BaseEvent {
    private int upgradeStatus;
    private List<HubUpgradeState> hubUpgradeStates;

    public HubUpgradeEvent() {
    }

    /**
     * A hub's own upgrade report (command cmd): no serial, result 0.
     */
    public HubUpgradeEvent(String uid, int cmd, int upgradeStatus) {
        super(cmd, 0, uid, 0);
        this.upgradeStatus = upgradeStatus;
    }

    public HubUpgradeEvent(String uid, long serial, int result, int upgradeStatus) {
        super(-1, serial, uid, result);
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public List<HubUpgradeState> getHubUpgradeStates() {
        return hubUpgradeStates;
    }

    public void setHubUpgradeStates(List<HubUpgradeState> hubUpgradeStates) {
        this.hubUpgradeStates = hubUpgradeStates;
    }

    @Override
    public String toString() {
        return "HubUpgradeEvent{uid='" + uid + "', result=" + result + ", upgradeStatus=" + upgradeStatus
                + ", hubUpgradeStates=" + hubUpgradeStates + '}';
    }
}
