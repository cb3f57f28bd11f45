package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ModelID;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.Iterator;
import java.util.List;

/**
 * Device lookups the lists, widgets and security pages share: icons and action names (from
 * DeviceIconUtil), the control page of a device (from DeviceDescUtils), hub rows and the
 * security sensors of a family.
 */
public class DeviceTool {

    /**
     * Security sensor types of a family (DeviceTypeUtil list 10), plus its type 93 sensor
     * modules that serve as sensors.
     */
    private static final int SECURITY_SENSOR_TYPES = 10;

    public static int getDeviceIcon(Device device, boolean skipDefaultDeviceStatus) {
        return DeviceIconUtil.getDeviceIcon(device, skipDefaultDeviceStatus);
    }

    public static int getDeviceIcon(Device device, boolean isSimpleColor, boolean isRunState) {
        return DeviceIconUtil.getDeviceIcon(device, isSimpleColor, isRunState);
    }

    public static String getActionName(Context context, Action action) {
        return DeviceIconUtil.getActionName(context, action);
    }

    public static String getActionName(Context context, Countdown countdown) {
        return DeviceIconUtil.getCountdownActionName(context, countdown);
    }

    /**
     * The control page of the device, by its type; null when the type has none.
     */
    public static String getControlActivityNameByDeviceType(Device device) {
        return device == null ? null : DeviceDescUtils.getDeviceActivityName(device);
    }

    /**
     * Appliances learned under an Allone or RF hub keep their status on the hub's address, so
     * their status is looked up by uid and extAddr.
     */
    public static boolean isIrDevice(String uid, String deviceId) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(deviceId)) {
            return false;
        }
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        return device != null && uid.equals(device.getUid()) && ProductManager.isAllonOrRfHubDevice(device);
    }

    public static boolean isQueryByExtAddr(String uid, String deviceId) {
        return isIrDevice(uid, deviceId);
    }

    /**
     * China Telecom devices work only on China Telecom's network; one that is offline is taken to
     * be outside that network.
     */
    public static boolean isNotChinatelecomNet(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        if (!ModelID.ALLONE2_CHINATELECOM.equals(model) && !ModelID.MODEL_S30C_CHINATELECOM.equals(model)) {
            return false;
        }
        DeviceStatus status = DeviceStatusDao.getInstance().selectDeviceStatus(device);
        return status == null || status.getOnline() != 1;
    }

    /**
     * The row title of a hub: its name, or its uid when it has none.
     */
    public static String getHubItemName(Device device) {
        if (device == null) {
            return "";
        }
        return TextUtils.isEmpty(device.getDeviceName()) ? device.getUid() : device.getDeviceName();
    }

    /**
     * The device that stands for the hub uid: the latest device recorded under it.
     */
    public static Device getHubDeviceInfo(String uid) {
        return DeviceDao2.getInstance().findLatestByUid(uid);
    }

    /**
     * Keeps, in place, the type 93 sensor modules whose sub type is a sensor. For arming, modules
     * of unknown sub type (-1) are dropped too.
     */
    public static void filterDevice(List<Device> sensorModules, boolean canArm) {
        if (sensorModules == null) {
            return;
        }
        Iterator<Device> iterator = sensorModules.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if (device == null || !ProductManager.isSensorType(device.getDeviceType(), device.getSubDeviceType())
                    || canArm && device.getSubDeviceType() == -1) {
                iterator.remove();
            }
        }
    }

    /**
     * The security sensors on the family's hubs.
     */
    public static List<Device> getSecuritySensor(String familyId) {
        String uidsSql = DeviceUtil.getStringSql(FamilyManager.getFamilyHubUids(familyId));
        List<Device> devices = DeviceDao.getInstance().getDevicesByUidsAndTypes(uidsSql,
                DeviceUtil.getTypeSQL(SECURITY_SENSOR_TYPES), null);
        List<Device> sensorModules = DeviceDao.getInstance().getDevicesByFamilyIdWidthType(familyId, 93);
        filterDevice(sensorModules, false);
        if (sensorModules != null) {
            devices.addAll(sensorModules);
        }
        return devices;
    }
}
