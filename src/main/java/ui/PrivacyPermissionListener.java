package ui;

import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.device.PrivacyDeviceUserPermission;

import java.util.List;
import java.util.Map;

/**
 * The security tab as SecurityPresenter2 updates it: the sorted security devices, the scroll
 * position to restore, the text of today's paused security timing, and the privacy permissions
 * of the hub devices shown (by deviceId).
 */
public interface PrivacyPermissionListener {

    /**
     * @param sorts       the user's order of the security devices
     * @param deviceList  the rows to show (devices and section items)
     * @param isLoadLocal true when the data came from the local database only
     */
    void showSecurityData(List<LocalSecuritySort> sorts, List<Object> deviceList, boolean isLoadLocal);

    void updateScrollPosition(int position, long timestamp);

    /** "" clears the text. */
    void setTimingText(String timingText);

    void updatePermissions(List<String> hubDeviceIds, Map<String, PrivacyDeviceUserPermission> permissionMap);
}
