/*
 * One hub's uid and upgrade status, the entries of HubUpgradeEvent's list.
 */
package com.zenlavex.homemate.event.gateway;

import java.io.Serializable;

public class HubUpgradeState implements Serializable {
    public String uid;
    public int upgradeStatus;

}
