package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;

/**
 * How a temporary password is keyed in on a lock: some locks take the digits alone, others need
 * them framed as "*digits#". Other framings (O8/Q8 "&lt;digits✓", family models "*digits") are
 * decided by the callers.
 */
public class LockPasswordUtil {

    /**
     * Bluetooth locks take the temporary password as plain digits.
     */
    public static boolean isPlainCode(Device device) {
        return device != null && ProductManager.isBleLock(device);
    }

    /**
     * H1 and C1 locks take the temporary password as "*digits#".
     */
    public static boolean isStarHashCode(Device device) {
        return device != null && (ProductManager.isH1Lock(device) || ProductManager.isC1Lock(device));
    }
}
