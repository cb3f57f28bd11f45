package com.zenlavex.homemate.model.gateway;

import java.util.Map;

/**
 * The lock screens' form of QueryHubOnlineStatus: the online state (1 online) of each hub of a
 * family, by hub uid.
 */
public class HubOnlineStatusQuery extends QueryHubOnlineStatus {

    public void queryOnlineStatus(String familyId) {
        queryHubOnlineStatus(familyId);
    }

    @Override
    protected final void onQueryHubOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatusMap) {
        super.onQueryHubOnlineStatusResult(result, hubOnlineStatusMap);
        onOnlineStatusResult(result, hubOnlineStatusMap);
    }

    protected void onOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
    }
}
