/*
 * Lazily caches the password of the gateway whose uid UartBleManager reports, for use as a
 * decryption key. getPassword returns the cached value when it is non-empty; otherwise it finds
 * the gateway through GatewayDao and takes its password only if the current family has a
 * UserGatewayBindDao binding for it. clearPassword empties the cache so the next getPassword
 * repeats the lookup.
 */
package com.zenlavex.homemate.ble.core;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.StringUtil2;

public class GatewayPasswordCache {
    private static String password = "";

    public static void clearPassword() {
        password = "";
    }

    public static String getPassword() {
        if (!TextUtils.isEmpty(password)) {
            return password;
        }

        String gatewayUid = UartBleManager.getInstance().getGatewayUid();
        // An empty result is stored as well, so every call repeats the database lookup until a
        // password is found.
        return password = resolvePassword(gatewayUid);
    }

    public static String resolvePassword(String uid) {
        // Fills the shared cache only when it is empty; once a password is set, the uid argument
        // is ignored.
        if (StringUtil2.isEmpty(password)) {
            password = lookupPassword(uid);
        }
        return password;
    }

    public static String lookupPassword(String uid) {
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        // A gateway without a binding in the current family counts as not found and yields an
        // empty string.
        if (gateway != null) {
            if (UserGatewayBindDao.getInstance()
                    .findByFamilyAndUid(FamilyHelper.getCurrentFamilyId(), gateway.getUid()) != null) {
                return gateway.getPassword();
            }
        }

        return "";
    }
}
