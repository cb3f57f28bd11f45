package com.velravik.account;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.UserCache;

public class VelravikLogoutBiz {

    /**
     * Logs the Velravik account out on the platform and drops the cached login; a failed call is
     * only logged, the local login is dropped either way.
     */
    public void logoutVelravik() {
        Velravik.get().getAccountServiceV5().logout(0).subscribe(
                result -> {
                },
                throwable -> android.util.Log.w("VelravikLogoutBiz", "logout failed: " + throwable));
        UserCache.getCache().release();
    }
}
