/*
 * Receives either the hub upgrade states of a finished check or an error code.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

import com.zenlavex.homemate.event.gateway.HubUpgradeState;

import java.util.List;

public interface HubUpgradeListener {
    void onSuccess(List<HubUpgradeState> hubUpgradeStates);
    void onError(int errorCode);
}
