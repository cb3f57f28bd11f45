/*
 * Callbacks for a hub that needs an upgrade and for one that has finished upgrading.
 */
package com.zenlavex.homemate.model.gateway;

/**
 * <p>智能主机升级监听器
 */
public interface HubUpgradeListener {

    void onUpgradeRequired(String uid, int updateTo);

    void onUpgradeFinished(String uid);
}
