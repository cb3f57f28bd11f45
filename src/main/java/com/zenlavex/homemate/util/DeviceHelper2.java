package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * Device state helpers read from the local status table.
 */
public class DeviceHelper2 {

    /**
     * A device is available when its stored status says online. No status counts as unavailable.
     */
    public static boolean isAvailable(Device device) {
        if (device == null) {
            return false;
        }
        DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
        return status != null && status.isOnline();
    }

    /**
     * A distribution-box channel on endpoint 0 has no circuit assigned to it yet (the box's DAO only
     * counts endpoints above 0 as valid).
     */
    public static boolean isUnassignedChannel(Device device) {
        return device != null && device.getEndpoint() == 0;
    }

    /**
     * Channels of a type 64 distribution box; they share the box's extAddr.
     */
    public static boolean isBoxChannel(Device device) {
        return device != null && device.getDeviceType() == 64;
    }

    /**
     * Power-off from the phone is forbidden when the device's "enable_shutdown" setting (written by
     * DistributionBoxShutdownSetting) is on.
     */
    public static boolean isPowerOffForbidden(Device device) {
        if (device == null) {
            return false;
        }
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "enable_shutdown");
        return setting != null && setting.isEnable();
    }

    /**
     * Whether the phone is kept from switching the distribution box channel off (its
     * "enable_shutdown" setting, saved by DistributionBoxShutdownSetting). A device without the
     * setting is not locked.
     */
    public static boolean isShutdownActive(Device device) {
        return isPowerOffForbidden(device);
    }

    /**
     * The main breaker of a distribution box (types 64 and 104): its default endpoint 1, under
     * which the bind lists show the box's channels. It is not itself bound or picked, and it
     * opens the box's own settings. Endpoint 1 of any other device is an ordinary device.
     */
    public static boolean isPrimaryEndpoint(Device device) {
        return DeviceTypeUtil.isDistributionBoxChannel(device) && device.getEndpoint() == 1;
    }

    public static boolean isEndpointBelowDefault(Device device) {
        return device != null && device.getEndpoint() < 1;
    }

    public static boolean isEndpointAboveDefault(Device device) {
        return device != null && device.getEndpoint() > 1;
    }

    /**
     * Devices reached through a gateway (not Wi-Fi devices of their own).
     */
    public static boolean isSubDevice(Device device) {
        return device != null && !ProductManager.isWifiDevice(device);
    }

    /**
     * A reading in tenths shown with one decimal, e.g. 2205 gives "220.5".
     */
    public static String formatOneDecimal(int value) {
        return String.format(java.util.Locale.ENGLISH, "%.1f", value / 10f);
    }

    /**
     * A power reading in tenths of a watt, shown with one decimal.
     */
    public static String formatPower(int value) {
        return formatOneDecimal(value);
    }

    /**
     * A reading in thousandths shown in whole units with one decimal, e.g. 16500 gives "16.5".
     */
    public static String formatKilo(int value) {
        return String.format(java.util.Locale.ENGLISH, "%.1f", value / 1000f);
    }

    /**
     * The cached readings of a distribution-box channel (see DistributionBoxDao.findByDeviceId).
     */
    public static com.zenlavex.homemate.bo.DistributionBoxCacheData getDistributionBoxCacheData(String deviceId) {
        return com.zenlavex.homemate.dao.DistributionBoxDao.getInstance().findByDeviceId(deviceId);
    }

    /** Any endpoint other than the primary one (endpoint 1). */
    public static boolean isNonPrimaryEndpoint(Device device) {
        return device != null && device.getEndpoint() != 1;
    }

    /** Devices the user may not edit: devices of a shared family when the user is not admin. */
    public static boolean isReadOnlyDevice(Device device) {
        return device != null && !com.zenlavex.homemate.model.family.FamilyHelper.isCurrentUserAdmin();
    }

    /** The main breaker of a distribution box: its primary endpoint, which holds general_gate. */
    public static boolean isRootPlug(Device device) {
        return DeviceTypeUtil.isDistributionBoxChannel(device) && isPrimaryEndpoint(device);
    }

    /** Distribution-box channels hide the unknown-device row once a circuit is assigned. */
    public static boolean isUnknownItemHidden(Device device) {
        return device != null && !isUnassignedChannel(device);
    }

    /** Sub devices that carry gateway attributes (hubs with sub devices of their own). */
    public static boolean hasGatewayAttr(Device device) {
        return ProductManager.isHubWithSubDevices(device);
    }

    /** True for a blacklisted model (isHiddenModel). */
    public static boolean isExcludedDevice(Device device) {
        return device != null && ProductManager.isHiddenModel(device.getModel());
    }

    /** Sub devices of a gateway (the hub-range sub devices). */
    public static boolean isGatewaySubDevice(Device device) {
        return ProductManager.isSubDeviceRangeDevice(device);
    }

    /** RF channels without a circuit (endpoint 0) are not listed. */
    public static boolean isHiddenChannel(Device device) {
        return isUnassignedChannel(device);
    }

    /** Gateways that are themselves sub devices are not listed. */
    public static boolean isHiddenGateway(Device device) {
        return ProductManager.getInstance().isSubHub(device);
    }

    /** Secondary RF channels (endpoint above the primary) are not listed. */
    public static boolean isSubChannel(Device device) {
        return isEndpointAboveDefault(device);
    }

    // Distribution box readings and loads.

    /** A current in thousandths of an ampere shown with two decimals, e.g. 16500 gives "16.50". */
    public static String formatCurrent(int value) {
        return String.format(java.util.Locale.ENGLISH, "%.2f", value / 1000f);
    }

    /** A voltage in tenths of a volt shown with one decimal, e.g. 2205 gives "220.5". */
    public static String formatVoltage(int value) {
        return formatTenths(value);
    }

    /** A reading in tenths with one decimal, e.g. 2205 gives "220.5". */
    public static String formatTenths(int value) {
        return formatOneDecimal(value);
    }

    /** A reading in hundredths with two decimals, e.g. 95 gives "0.95". */
    public static String formatHundredths(int value) {
        return String.format(java.util.Locale.ENGLISH, "%.2f", value / 100f);
    }

    /** Loads the energyUploadMonth table of one channel (its deviceId) from the server. */
    public static void loadEnergyMonthForDevice(String familyId, String deviceId) {
        android.content.Context context = com.zenlavex.homemate.application.ViHomeApplication.context;
        com.zenlavex.homemate.core.load.loadtable.LoadTableController.getInstance(context).startLoad(
                com.zenlavex.homemate.core.load.LoadParam.getLoadDeviceSingleTableParam(context, familyId, deviceId, "energyUploadMonth"));
    }

    /** Loads the energyUploadMonth table of every channel of the box at extAddr on the uid. */
    public static void loadEnergyMonthTable(String familyId, String uid, String extAddr) {
        java.util.List<Device> devices = com.zenlavex.homemate.dao.DeviceDao2.getInstance().queryByUid(uid);
        if (devices == null) {
            return;
        }
        for (Device device : devices) {
            if (device != null && extAddr != null && extAddr.equals(device.getExtAddr())) {
                loadEnergyMonthForDevice(familyId, device.getDeviceId());
            }
        }
    }

    /** Asks the server for a fresh energy report of the channel (the month table again). */
    public static void requestEnergyReport(String familyId, String deviceId) {
        loadEnergyMonthForDevice(familyId, deviceId);
    }

    /** The hardware lock of a distribution-box controller: its "hardware_lock" setting is 1. */
    public static boolean isHardwareOn(String deviceId) {
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(deviceId, "hardware_lock");
        return setting != null && "1".equals(setting.getParamValue());
    }

    /** Channels in endpoint order (the weight of a channel is its endpoint). */
    public static java.util.List<String> sortDeviceIdsByWeight(java.util.List<String> deviceIds) {
        if (deviceIds == null) {
            return null;
        }
        java.util.List<Device> devices = new java.util.ArrayList<>();
        for (String deviceId : deviceIds) {
            Device device = com.zenlavex.homemate.dao.DeviceDao2.getInstance().getDevice(deviceId);
            if (device != null) {
                devices.add(device);
            }
        }
        java.util.List<String> sorted = new java.util.ArrayList<>();
        for (Device device : sortDevicesByWeight(devices)) {
            sorted.add(device.getDeviceId());
        }
        return sorted;
    }

    public static java.util.List<Device> sortDevicesByWeight(java.util.List<Device> devices) {
        java.util.List<Device> sorted = devices == null ? new java.util.ArrayList<Device>() : new java.util.ArrayList<>(devices);
        java.util.Collections.sort(sorted, new java.util.Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                return Integer.compare(a.getEndpoint(), b.getEndpoint());
            }
        });
        return sorted;
    }

    // Bind screens.

    /** A multi-channel device: its extAddr is shared with other channels. */
    public static boolean isChannelDevice(Device device) {
        return device != null && !android.text.TextUtils.isEmpty(device.getExtAddr())
                && ProductManager.isMultipleMainDevice(device, false);
    }

    /** Channels that are not offered for binding: the unassigned distribution-box channel. */
    public static boolean isIgnoredChannel(Device device) {
        return isBoxChannel(device) && isUnassignedChannel(device);
    }

    /** RF channels: keep one entry per endpoint, the primary first. */
    public static java.util.List<Device> filterChannels(java.util.List<Device> devices) {
        java.util.List<Device> result = new java.util.ArrayList<>();
        java.util.Set<Integer> endpoints = new java.util.HashSet<>();
        for (Device device : sortDevicesByWeight(devices)) {
            if (device != null && endpoints.add(device.getEndpoint())) {
                result.add(device);
            }
        }
        return result;
    }

    /** Gateway-related groups: the gateway first, then its sub devices in endpoint order. */
    public static java.util.List<Device> regroup(java.util.List<Device> devices) {
        java.util.List<Device> result = new java.util.ArrayList<>();
        java.util.List<Device> rest = new java.util.ArrayList<>();
        for (Device device : sortDevicesByWeight(devices)) {
            if (ProductManager.getInstance().isHubDevice(device)) {
                result.add(device);
            } else {
                rest.add(device);
            }
        }
        result.addAll(rest);
        return result;
    }

    /** Power strips are not offered for curtain binding. */
    public static boolean isPowerStrip(Device device) {
        return ProductManager.isPowerStrip(device);
    }

    /** Security warnings exist for the arm/disarm security types (secType 0 and 1). */
    public static boolean isSecTypeSupported(com.zenlavex.homemate.bo.Security security) {
        return security != null && (security.getSecType() == 0 || security.getSecType() == 1);
    }
}
