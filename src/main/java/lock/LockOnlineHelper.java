package lock;

import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * Online state of a lock as its home card shows it.
 */
public class LockOnlineHelper {

    /**
     * Offline when no status is stored yet or the status says offline.
     */
    public static boolean isOffline(DeviceStatus deviceStatus) {
        return deviceStatus == null || !deviceStatus.isOnline();
    }
}
