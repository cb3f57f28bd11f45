package com.zenlavex.homemate.bo.lock.response;

import com.zenlavex.homemate.bo.lock.request.BleUserSync;

import java.util.List;

/**
 * Reply to a user sync: the lock users changed since the asked timestamp, and the lock's newest
 * update time.
 */
public class BleUserSyncResponse extends BaseBleResponse {
    private List<BleUserSync.BleUser> data;

    public List<BleUserSync.BleUser> getData() {
        return data;
    }
}
