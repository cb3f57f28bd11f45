/*
 * Decides whether a device counts as hidden by running product, hub and device-type checks in a
 * fixed order. isDeviceHidden uses isUnsupportedDevice as its third check, and both get hub status
 * from ProductManager with the application context.
 */
package app.devicestatus;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.DeviceHelper2;

public class DevicePermission2 {
    /**
     * deviceId is looked up only for its uid. The checks run in order and the first match hides
     * the device. A null device ends up hidden through the final check.
     */
    public static boolean isDeviceHidden(Device device, String deviceId) {
        Device storedDevice = DeviceDao2.getInstance().findByDeviceId(deviceId);
        String uid = storedDevice != null ? storedDevice.getUid() : null;
        // uid comes from the stored record for deviceId, not from device, so this check and the
        // fourth one can see a different hub owner than the second check does.
        if (!ProductManager.isHubById(ViHomeApplication.getAppContext(), uid) && ProductManager.getInstance().isHiddenDevice(device)) {
            return true;
        } else if (device != null && !ProductManager.isHubById(ViHomeApplication.getAppContext(), device.getUid()) && DeviceHelper2.isExcludedDevice(device)) {
            return true;
        } else if (isUnsupportedDevice(device)) {
            return true;
        } else if (ProductManager.isHubById(ViHomeApplication.getAppContext(), uid) && device != null && device.getDeviceType() == 52 && !ProductManager.isWifiRelay(device)) {
            return true;
        } else if (device == null || ProductManager.isFlagMatch(device) == true) {
            return true;
        }
        return false;
    }

    public static boolean isUnsupportedDevice(Device device) {
        if (device == null || ProductManager.isHubById(ViHomeApplication.getAppContext(), device.getUid())) {
            return false;
        } else if (device.getDeviceType() == 112 || device.getDeviceType() == 108) {
            return true;
        } else if (ProductManager.isType153Sub108(device)) {
            return true;
        }
        return false;
    }
}
