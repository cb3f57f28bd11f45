package com.velravik.sdk.utils.device;

import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Classifies a Device by its product types, features and how the user got it. A null device, or one
 * without product types or features, is in no class.
 */
public class DeviceHelper {

    /** Added by this user himself (not received as a share). */
    public static boolean isMyDevice(Device device) {
        return device != null && device.getGetType() == GetType.MINE;
    }

    public static boolean isIpc(Device device) {
        return hasProductType(device, ProductType.IPC);
    }

    public static boolean isDvrOrNvr(Device device) {
        return hasProductType(device, ProductType.DVR) || hasProductType(device, ProductType.NVR);
    }

    /** A camera with a fisheye lens (built-in, external, or the Eapil 720 panorama). */
    public static boolean isFishDevice(Device device) {
        return hasFeature(device, Feature.FISH_EYE) || hasFeature(device, Feature.FISH_EYE_EXTERNAL)
                || hasFeature(device, Feature.EAPIL_720_FISH_EYE);
    }

    public static boolean isFishExternal(Device device) {
        return hasFeature(device, Feature.FISH_EYE_EXTERNAL);
    }

    public static boolean isEapilDevice(Device device) {
        return hasFeature(device, Feature.EAPIL_720_FISH_EYE);
    }

    /** Attached to a hub (the platform names the hub it hangs on). */
    public static boolean isSubDevice(Device device) {
        return device != null && device.getHubDeviceId() != null && device.getHubDeviceId().length() > 0;
    }

    /** Anything that has a picture to show: cameras, recorders, doorbells, garage doors with camera. */
    public static boolean isVideoDevice(Device device) {
        return isIpc(device) || isDvrOrNvr(device) || hasProductType(device, ProductType.DOORBELL)
                || hasProductType(device, ProductType.VISUAL_GARAGE_DOOR) || hasProductType(device, ProductType.DV);
    }

    public static void sortVideoDevice(List<Device> devices, Comparator<Device> comparator) {
        if (devices != null && comparator != null) {
            Collections.sort(devices, comparator);
        }
    }

    private static boolean hasProductType(Device device, ProductType type) {
        return device != null && device.getProductTypes() != null && device.getProductTypes().contains(type);
    }

    private static boolean hasFeature(Device device, Feature feature) {
        return device != null && device.getFeatures() != null && device.getFeatures().contains(feature);
    }

    /** Online devices first, then the user's own before shared ones, then by device id. */
    public static class DeviceComparator implements Comparator<Device> {
        @Override
        public int compare(Device a, Device b) {
            boolean aOnline = a.getOnlineType() == OnlineType.ONLINE;
            boolean bOnline = b.getOnlineType() == OnlineType.ONLINE;
            if (aOnline != bOnline) {
                return aOnline ? -1 : 1;
            }
            boolean aMine = isMyDevice(a);
            boolean bMine = isMyDevice(b);
            if (aMine != bMine) {
                return aMine ? -1 : 1;
            }
            String ida = a.getDeviceId() == null ? "" : a.getDeviceId();
            String idb = b.getDeviceId() == null ? "" : b.getDeviceId();
            return ida.compareTo(idb);
        }
    }
}
