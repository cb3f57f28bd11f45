/*
 * Helpers for scene and linkage screens. It copies scene lists, resolves action devices, reads
 * linkage outputs and conditions, and filters the current family's gateways by model and by the
 * VersionUtil version checks. Most methods read DeviceDao, GatewayDao or the linkage DAOs and
 * build fresh lists. For security linkages it collapses condition device types so that types 46 to
 * 49 count as one.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SceneLinkageUtil {
    private static final String TAG = "LibIntelligentSceneTool";

    /**
     * Returns a new list holding the same Scene objects in the same order. Null or empty input
     * gives an empty list, never null.
     */
    public static List<Scene> copyScenes(List<Scene> scenes) {
        List<Scene> spSceneList = new ArrayList<>();
        if (scenes != null && !scenes.isEmpty()) {
            List<Scene> scenes_1 = new ArrayList<>();
            for (Scene scene : scenes) {
                scene.getOnOffFlag();
                scenes_1.add(scene);
            }

            spSceneList.addAll(scenes_1);

        }
        return spSceneList;
    }

    public static Device getActionDevice(Action action) {
        Device device = null;
        if (action == null) {
            return null;
        }
        String deviceId = action.getDeviceId();

        DeviceDao deviceDao = DeviceDao.getInstance();
        // The three play commands look the device up as type 57 by id. Every other command uses a
        // plain id lookup. Either lookup may return null.
        if (isPlayCommand(action.getCommand())) {
            device = deviceDao.getDeviceOfType(57, deviceId);
        } else {
            device = deviceDao.getDevice(deviceId);
        }
        return device;
    }

    public static List<LinkageResult> getLinkageResults(Linkage linkage) {
        List<LinkageResult> linkageOutputList = null;
        // A null linkage, or the id "-1", gives a one-element list with a fixed placeholder result
        // instead of a DAO query.
        if (linkage != null && !"-1".equals(linkage.getLinkageId())) {
            LinkageOutputDao linkageOutpuDao = new LinkageOutputDao();
            linkageOutputList = linkageOutpuDao.queryLinkageResults(linkage.getLinkageId());
        } else {
            linkageOutputList = new ArrayList<>();
            linkageOutputList.add(new LinkageResult("", 0, 1, "", -1));
        }
        return linkageOutputList;
    }

    /**
     * Keeps a current gateway uid only when its Gateway record exists, its model is neither a
     * special gateway nor a special hub, and VersionUtil.isVersionAtLeast400 is false for its
     * software version. Uids without a record are dropped.
     */
    public static List<String> getFilteredGatewayIds() {
        List<String> gatewayUids = FamilyHelper.getCurrentGatewayUids();
        List<String> filteredGatewayUids = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(gatewayUids)) {
            for (String uid : gatewayUids) {
                Gateway gateway = GatewayDao.getInstance().getByUid(uid);
                if (gateway != null) {
                    if (!ProductManager.getInstance().isSpecialGatewayModel(gateway.getModel())
                            && !ProductManager.getInstance().isSpecialHubModel(gateway.getModel())
                            && !VersionUtil.isVersionAtLeast400(gateway.getSoftwareVersion()))
                        filteredGatewayUids.add(uid);
                }
            }
        }

        return filteredGatewayUids;
    }

    /**
     * Same filter as getFilteredGatewayIds, except that the version test is
     * VersionUtil.isVersionAtLeast3200.
     */
    public static List<String> getFilteredGatewayIdsAlt() {
        List<String> gatewayUids = FamilyHelper.getCurrentGatewayUids();
        List<String> filteredGatewayUids = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(gatewayUids)) {
            for (String uid : gatewayUids) {
                Gateway gateway = GatewayDao.getInstance().getByUid(uid);
                if (gateway != null) {
                    if (!ProductManager.getInstance().isSpecialGatewayModel(gateway.getModel())
                            && !ProductManager.getInstance().isSpecialHubModel(gateway.getModel())
                            && !VersionUtil.isVersionAtLeast3200(gateway.getSoftwareVersion()))
                        filteredGatewayUids.add(uid);
                }
            }
        }

        return filteredGatewayUids;

    }

    /**
     * Collects the distinct device types of the security's linkage conditions in condition order,
     * skipping ids with no device.
     */
    public static List<Integer> getSecurityDeviceTypes(Security security) {
        List<Integer> deviceTypes = new ArrayList<>();
        LinkageConditionDao conditionDao = LinkageConditionDao.getInstance();
        DeviceDao deviceDao = DeviceDao.getInstance();

        List<Device> presentDevices = new ArrayList<>();
        List<LinkageCondition> conditions = conditionDao.findSortedByLinkageId(security.getSecurityId());

        if (!conditions.isEmpty()) {
            for (LinkageCondition condition : conditions) {
                Device device = deviceDao.getDevice(condition.getDeviceId());
                if (device != null) {
                    int deviceType = device.getDeviceType();
                    // 46~49 视为同一类设备，只加入一次
                    if (!deviceTypes.contains(deviceType) && !(deviceTypes.contains(46) && (deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49))
                            && !(deviceTypes.contains(47) && (deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49))
                            && !(deviceTypes.contains(48) && (deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49))
                            && !(deviceTypes.contains(49) && (deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49))
                            && !(security.getSecType() == 0 && deviceType == 26))
                        deviceTypes.add(deviceType);
                }
            }
        }
        return deviceTypes;
    }

    /**
     * Each present group adds one type, always in the order 26, 46, 27, 55, 54. Any lock type from
     * 46 to 49 is reported as 46, and curtain type 25 or 55 is reported as 55.
     */
    public static List<Integer> getGatewayDeviceTypes(String gatewayId) {
        List<Integer> deviceTypes = new ArrayList<>();
        DeviceDao deviceDao = DeviceDao.getInstance();

        boolean hasDoor = deviceDao.hasDevice(gatewayId, 26);
        boolean hasSmartLock = deviceDao.hasDevice(gatewayId, 46)
                || deviceDao.hasDevice(gatewayId, 47)
                || deviceDao.hasDevice(gatewayId, 48)
                || deviceDao.hasDevice(gatewayId, 49);
        boolean hasInfrared = deviceDao.hasDevice(gatewayId, 27);
        boolean hasCurtain = deviceDao.hasDevice(gatewayId, 55)
                || deviceDao.hasDevice(gatewayId, 25);
        boolean hasGasSensor = deviceDao.hasDevice(gatewayId, 54);

        if (hasDoor) {
            deviceTypes.add(26);
        }

        if (hasSmartLock) {
            deviceTypes.add(46);
        }

        if (hasInfrared) {
            deviceTypes.add(27);
        }

        if (hasCurtain) {
            deviceTypes.add(55);
        }

        if (hasGasSensor) {
            deviceTypes.add(54);
        }

        return deviceTypes;
    }

    /**
     * True as soon as one selected device's gateway record passes VersionUtil.isVersionAtLeast117.
     * Devices without a gateway record are skipped, and a null or empty list gives false.
     */
    public static boolean hasNewGatewayVersion(List<Device> selectedDevices) {
        if (CollectionUtils.isEmptyCollection(selectedDevices)) {
            return false;
        }

        for (Device device : selectedDevices) {
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
            if (gateway != null) {
                boolean within1_1_7 = VersionUtil.isVersionAtLeast117(gateway.getSoftwareVersion());
                if (within1_1_7) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPlayCommand(String command) {
        return "hope play".equals(command)
                || "hope pause".equals(command)
                || "hope order play".equals(command);
    }

    /**
     * Only the first condition's id is checked with StringUtil2.isValidId. A null or empty list
     * gives false.
     */
    public static boolean isLinkageConditionEnabled(List<LinkageCondition> conditions) {
        if (conditions != null && !conditions.isEmpty()) {
            return StringUtil2.isValidId(conditions.get(0).getLinkageConditionId());
        } else {
            return false;
        }
    }

    public static boolean isSecurityCommand(String command) {
        return "outside security".equals(command)
                || "inside security".equals(command)
                || "cancel security".equals(command);
    }

    /**
     * True only for a non-empty id that ProductManager accepts as a gateway uid, has a Gateway
     * record and whose software version passes isVersionAtLeast400.
     */
    public static boolean isGatewayFeatureOne(String gatewayId) {
        if (TextUtils.isEmpty(gatewayId)) {
            return false;
        } else {
            if (ProductManager.getInstance().isGatewayUid(gatewayId)) {
                Gateway gateway = GatewayDao.getInstance().getByUid(gatewayId);
                if (gateway != null) {
                    if (VersionUtil.isVersionAtLeast400(gateway.getSoftwareVersion())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same checks as isGatewayFeatureOne, but the version test is isVersionAtLeast3200.
     */
    public static boolean isGatewayFeatureTwo(String gatewayId) {
        if (TextUtils.isEmpty(gatewayId)) {
            return false;
        } else {
            if (ProductManager.getInstance().isGatewayUid(gatewayId)) {
                Gateway gateway = GatewayDao.getInstance().getByUid(gatewayId);
                if (gateway != null) {
                    if (VersionUtil.isVersionAtLeast3200(gateway.getSoftwareVersion())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Version of the hub that runs the device's scenes: the software version of its gateway uid.
     * An unknown device gives "".
     */
    public static String getDeviceVersion(String deviceId) {
        Device device = TextUtils.isEmpty(deviceId) ? null : DeviceDao.getInstance().getDevice(deviceId);
        return device == null ? "" : getGatewaySoftwareVersion(device.getUid());
    }

    /**
     * Gives "" when the id is not a gateway uid or has no Gateway record; otherwise the record's
     * software version as stored.
     */
    public static String getGatewaySoftwareVersion(String gatewayId) {
        if (ProductManager.getInstance().isGatewayUid(gatewayId)) {
            Gateway gateway = GatewayDao.getInstance().getByUid(gatewayId);
            if (gateway != null) {
                return gateway.getSoftwareVersion();
            }
        }
        return "";
    }

    /**
     * True only for 0 and 1.
     */
    public static boolean isOnOffValue(int value) {
        if (value == 0 || value == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Orders keys by the values they map to, smallest first. If either key is missing from the
     * map, the pair compares as equal.
     */
    static class ValueComparator implements Comparator<Integer> {

        HashMap<Integer, Integer> valueMap;

        public ValueComparator(HashMap<Integer, Integer> valueMap) {
            this.valueMap = valueMap;
        }

        @Override
        public int compare(Integer o1, Integer o2) {
            int value = 0;
            if (valueMap.containsKey(o1) && valueMap.containsKey(o2)) {
                int val1 = valueMap.get(o1);
                int val2 = valueMap.get(o2);
                if (val1 < val2) {
                    value = -1;
                } else if (val1 == val2) {
                    value = 0;
                } else {
                    value = 1;
                }
            }
            return value;
        }
    }
}
