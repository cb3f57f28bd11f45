/*
 * Decides whether a lock command may be sent; it returns true for every command, null included.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;

public class BleRequestFilter {
    public static boolean isAllowed(LockCommand command) {
        return true;
    }

}
