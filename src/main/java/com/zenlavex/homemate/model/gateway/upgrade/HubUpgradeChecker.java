/*
 * Contract for starting and cancelling a hub upgrade check for a family.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

public interface HubUpgradeChecker {
    void startCheck(String familyId, boolean requestImmediately);

    void cancelCheck();
}
