/*
 * Asks the lock for users, passing the update time stored for its mac in BleKeyPrefs. The returned
 * users are converted into BleUserAuth entries that hold only the id and identify. The listener
 * gets the status, the response timestamp as maxUpdate, and the converted list.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleUserSyncResponse;
import com.zenlavex.homemate.sharedPreferences.BleKeyPrefs;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSyncRequest extends BaseBleRequest<BleUserSyncResponse> {

    public interface UserSyncListener {
        void onResult(int status, long maxUpdate, List<BleUserSync.BleUserAuth> users);
    }

    private UserSyncListener listener;

    @Override
    protected void onResponse(int status, BleUserSyncResponse response) {
        // Both lists start empty, so the listener gets an empty list rather than null when there
        // is no data.
        List<BleUserSync.BleUser> list = new ArrayList<>();
        List<BleUserSync.BleUserAuth> authlists = new ArrayList<>();
        if (response != null && !CollectionUtils.isEmptyCollection(response.getData())) {
            list.addAll(response.getData());
            //用户状态
            for (BleUserSync.BleUser b : list) {
                BleUserSync.BleUserAuth user = new BleUserSync.BleUserAuth();
                // The user's id becomes authorizedId; no other BleUser fields are copied.
                user.setAuthorizedId(b.getId());
                user.setIdentify(b.getIdentify());
                authlists.add(user);
            }
        }
        // Stays 0 when the response is null.
        long maxUpdate = 0;
        if (response != null) {
            maxUpdate = response.getTimestamp();
        }
        if (listener != null) {
            listener.onResult(status, maxUpdate, authlists);
        }
    }

    public void sendRequest(String lockMac) {
        doRequestAsync(this, BleCommandBuilder.syncUsers(BleKeyPrefs.getUpdateTime(lockMac)));
    }

    public void setListener(UserSyncListener listener) {
        this.listener = listener;
    }
}
