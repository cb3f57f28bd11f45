/*
 * Static helpers for editing scenes, linkages and security modes. They supply defaults for new
 * items, load the device types and outputs bound to saved ones from the DAOs, classify action
 * commands, and check hub software versions through SceneLinkageOperateTool. Each method stands
 * alone; the family-wide ones work on FamilyManager's current family. ByValueComparator orders
 * device types by the weights a scene's bindings carry.
 */
package com.zenlavex.homemate.util;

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
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LibIntelligentSceneTool {

    private final static String LOCK = "LibIntelligentSceneTool";

    public static boolean isNewCondition(List<LinkageCondition> linkageConditions) {
        // Only the first condition is inspected: an empty id there marks the set as new. A null or
        // empty list counts as not new.
        if (linkageConditions == null || linkageConditions.isEmpty()) {
            return false;
        } else {
            LinkageCondition linkageCondition = linkageConditions.get(0);
            return StringUtil.isEmpty(linkageCondition.getLinkageConditionId());
        }
    }

    public static boolean isSystemScene(int onOffFlag) {
        // Flags 0 and 1 mark the all-off and all-on system scenes; getDeviceTypeList below uses
        // the same test.
        return onOffFlag == 0 || onOffFlag == 1;
    }


    /**
     * 返回场景列表的副本
     *
     * @param scenes
     * @return List<Scene>
     */
    public static List<Scene> filterScenes(List<Scene> scenes) {
        // Every scene is kept in input order, so the result is a new list holding the same scene
        // objects; null or empty input gives an empty list.
        List<Scene> copiedScenes = new ArrayList<>();
        if (scenes != null && !scenes.isEmpty()) {
            List<Scene> otherScenes = new ArrayList<>();
            for (Scene scene : scenes) {
                scene.getOnOffFlag();
                otherScenes.add(scene);
            }
            copiedScenes = new ArrayList<>();
            copiedScenes.addAll(otherScenes);
        }
        return copiedScenes;
    }

    public static List<Integer> getDeviceTypeList(Scene scene) {
        List<Integer> deviceTypeList;
        // A null scene or scene number "-1" counts as new and gets the fixed types 1, 6, 5 in that
        // order.
        if (scene == null || "-1".equals(scene.getSceneNo())) {
            //新场景，使用默认设备类型
            deviceTypeList = new ArrayList<>();
            deviceTypeList.add(1);
            deviceTypeList.add(6);
            deviceTypeList.add(5);
        } else {
            SceneBindDao sceneBindDao = new SceneBindDao();
            HashMap<Integer, Integer> deviceTypeAndWeightMap;
            // System scenes look up their type weights by family id, other scenes by their own
            // scene number.
            if (scene.getOnOffFlag() == 0 || scene.getOnOffFlag() == 1) {
                //全开全闭系统场景
                deviceTypeAndWeightMap = sceneBindDao.selDeviceTypeAndWeightByFamilySceneNo(scene.getFamilyId());
            } else {
                //普通场景
                deviceTypeAndWeightMap = sceneBindDao.selDeviceTypeAndWeightBySceneNo(scene.getSceneNo());
            }
            // Keys sort by ascending weight, so weights {1:3, 6:1} give [6, 1].
            ByValueComparator comparator = new ByValueComparator(deviceTypeAndWeightMap);
            deviceTypeList = new ArrayList<Integer>(deviceTypeAndWeightMap.keySet());
            Collections.sort(deviceTypeList, comparator);

        }
        return deviceTypeList;
    }

    public static List<LinkageResult> getDeviceTypeList(Linkage linkage) {
        List<LinkageResult> linkageResultList;
        // A null linkage or id "-1" gets one default LinkageResult; a saved linkage loads its
        // outputs from LinkageOutputDao.
        if (linkage == null || "-1".equals(linkage.getLinkageId())) {
            //新联动场景
            linkageResultList = new ArrayList<LinkageResult>();
            LinkageResult linkageResult = new LinkageResult("", 0, 1, "", -1);
            linkageResultList.add(linkageResult);
        } else {
            LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
            linkageResultList = linkageOutputDao.selLinkageResultByLinkageId(linkage.getLinkageId());
        }
        return linkageResultList;
    }

    public static List<Integer> getSensorDeviceTypeList(String mainUid) {
        // Types 46 to 49 collapse into 46, and 55 or 25 both add 55. The output order is always
        // 26, 46, 27, 55, 54 filtered by presence, so a hub with types 48 and 25 gives [46, 55].
        List<Integer> senSorDeviceTypeList = new ArrayList<Integer>();
        DeviceDao mDeviceDao = DeviceDao.getInstance();
        boolean hasInfraredSensor = mDeviceDao.hasDevice(mainUid, 26);//是否有红外传感器
        boolean hasDoorSensor = (mDeviceDao.hasDevice(mainUid, 46) || mDeviceDao.hasDevice(mainUid, 47)
                || mDeviceDao.hasDevice(mainUid, 48) || mDeviceDao.hasDevice(mainUid, 49));//是否有门磁传感器
        boolean hasSmokeSensor = mDeviceDao.hasDevice(mainUid, 27);//是否有烟雾传感器
        boolean hasCoSensor = mDeviceDao.hasDevice(mainUid, 55);//是否有一氧化碳传感器
        boolean hasFlammableSecsor = mDeviceDao.hasDevice(mainUid, 25);//是否有可燃气体传感器
        boolean hasWaterSensor = mDeviceDao.hasDevice(mainUid, 54);//是否有漏水传感器
        if (hasInfraredSensor) {
            senSorDeviceTypeList.add(26);
        }
        if (hasDoorSensor) {
            senSorDeviceTypeList.add(46);
        }
        if (hasSmokeSensor) {
            senSorDeviceTypeList.add(27);
        }
        if (hasCoSensor || hasFlammableSecsor) {
            senSorDeviceTypeList.add(55);
        }
        if (hasWaterSensor) {
            senSorDeviceTypeList.add(54);
        }
        return senSorDeviceTypeList;
    }


    /**
     * The security id is used as the linkage id to fetch conditions; the security must not be
     * null. Each bound device's type is added once.
     */
    public static List<Integer> getSensorDeviceTypeList(Security security) {
        List<Integer> senSorDeviceTypeList = new ArrayList<Integer>();
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        DeviceDao deviceDao = DeviceDao.getInstance();
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        linkageConditions = linkageConditionDao.selLinkageConditionsByLinkageId(security.getSecurityId());
        if (!linkageConditions.isEmpty()) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                Device device = deviceDao.getDevice(linkageCondition.getDeviceId());
                if (device != null) {
                    int deviceType = device.getDeviceType();
                    boolean isDoorSensor = deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49;
                    // 类型46~49只加入一次；secType为0时不加入类型26
                    if (!senSorDeviceTypeList.contains(deviceType) && !(senSorDeviceTypeList.contains(46) && isDoorSensor) && !(senSorDeviceTypeList.contains(47) && isDoorSensor) && !(senSorDeviceTypeList.contains(48) && isDoorSensor) && !(senSorDeviceTypeList.contains(49) && isDoorSensor) && !(security.getSecType() == 0 && deviceType == 26)) {
                        senSorDeviceTypeList.add(deviceType);
                    }
                }
            }
        }
        return senSorDeviceTypeList;
    }

    public static boolean isSecurityByCommand(String command) {

        // Exact matches on three commands; "security card", which KeySetTool.isBindSecurityAction
        // accepts, is not one of them. A null command gives false.
        if ("outside security".equals(command) ||
                "inside security".equals(command) ||
                "cancel security".equals(command)) {
            return true;
        }
        return false;
    }

    public static boolean isMusicByCommand(String command) {
        if ("hope play".equals(command)
                || "hope pause".equals(command)
                || "hope order play".equals(command)) {
            return true;
        }
        return false;
    }

    public static Device getDeviceByAction(Action action) {
        if (action == null) {
            return null;
        }
        String deviceId = action.getDeviceId();
        DeviceDao mDeviceDao = DeviceDao.getInstance();
        // Music actions find their device through getDeviceByTypeAndIr with type 57 and the
        // action's device id; all other actions look the id up directly.
        if (isMusicByCommand(action.getCommand())) {
            return mDeviceDao.getDeviceByTypeAndIr(57, deviceId);
        } else {
            return mDeviceDao.getDevice(deviceId);
        }
    }

    /**
     * 判断设备中是否存在所属主机支持isAlloneSupportDoubleClick()的
     *
     * @param deviceList
     * @return
     */
    public static boolean hasAlloneSupportDoubleClick(List<Device> deviceList) {
        // Returns true at the first device whose gateway, found by the device uid, has a version
        // SceneLinkageOperateTool accepts. Devices without a gateway record are skipped, and a
        // null or empty list gives false.
        if (!CollectionUtils.isEmpty(deviceList)) {
            boolean ret = false;
            Gateway gateway;
            for (Device device : deviceList) {
                gateway = GatewayDao.getInstance().selGatewayByUid(device.getUid());
                if (gateway != null) {
                    ret = SceneLinkageOperateTool.isAlloneSupportDoubleClick(gateway.getSoftwareVersion());
                    if (ret) {
                        return ret;
                    }
                }
            }
            return ret;
        } else return false;
    }

    /**
     * 获取当前家庭中不支持多条件的主机uid列表
     *
     * @return
     */
    public static List<String> getNotSupportMultiConditionUids() {
        List<String> uids = FamilyManager.getCurrentFamilyHubUids();
        List<String> uidsNo = new ArrayList<>();
        if (CollectionUtils.isEmpty(uids)) {
            return uidsNo;
        }
        Gateway gateway;
        String version;
        for (String uid : uids) {
            gateway = GatewayDao.getInstance().selGatewayByUid(uid);
            // Hubs with no gateway record are left out, so only hubs with a known, rejected
            // version are listed.
            if (gateway != null) {
                version = gateway.getSoftwareVersion();
                if (!SceneLinkageOperateTool.isSupportMultiCondition(version)) {
                    uidsNo.add(uid);
                }
            }

        }
        return uidsNo;
    }

    /**
     * 获取主机的软件版本
     *
     * @param mainUid
     * @return
     */
    public static String getHubVersion(String mainUid) {
        // Returns an empty string when the uid is not a hub or has no gateway record.
        String softVersion = "";
        if (ProductManager.getInstance().isHubByUid(mainUid)) {
            Gateway gateway = GatewayDao.getInstance().selGatewayByUid(mainUid);
            if (gateway != null) {
                softVersion = gateway.getSoftwareVersion();
            }
        }
        return softVersion;
    }

    //根据值，排序HashMap
    static class ByValueComparator implements Comparator<Integer> {
        /**
         * Weights keyed by device type.
         */
        HashMap<Integer, Integer> base_map;

        public ByValueComparator(HashMap<Integer, Integer> base_map) {
            this.base_map = base_map;
        }

        @Override
        public int compare(Integer o1, Integer o2) {
            // A key missing from the map compares equal to anything.
            if (!base_map.containsKey(o1) || !base_map.containsKey(o2)) {
                return 0;
            }
            if (base_map.get(o1) < base_map.get(o2)) {
                return -1;
            } else if (base_map.get(o1).intValue() == base_map.get(o2).intValue()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

}
