/*
 * Builds the request list for a firmware version query over the current family's devices and
 * submits it through one QueryDeviceVersion. That object's completion is routed to a
 * VersionQueryCallback. Each get...Versions method reads one group of devices from the DAOs and
 * family helpers and turns each device into a DeviceVersion. Target type 1 targets a uid; target
 * type 0 targets an extAddr under a uid. Each entry also carries a device type and a firmware type
 * list. uploadAllVersions joins every group in a fixed order into one query, while
 * uploadDeviceVersion sends a single extAddr entry. Both first require a valid login and a
 * non-empty current user id.
 */
package com.zenlavex.homemate.device.hub;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.mixpad.DeviceItemHelper;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceVersion;
import com.zenlavex.homemate.model.device.queryDeviceVersion.QueryDeviceVersion;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceVersionChecker {
    /**
     * Gateway software version at or above which getMixpadSubDeviceVersions requests that
     * gateway's sub-devices. It is compared with VersionUtil.isVersionAtLeast.
     */
    private static final String MIXPAD_MIN_VERSION = "4.2.3.305";
    /**
     * Switches whose version, after a leading "v" is dropped, is below this are left out of
     * getSwitchVersions.
     */
    private static final String SWITCH_MIN_VERSION = "2.0.0";

    /**
     * Created once in the constructor, and every startQuery in this class goes through it. The
     * results of both upload methods therefore reach the same callback.
     */
    private QueryDeviceVersion queryListener;

    public DeviceVersionChecker(final VersionQueryCallback listener) {
        queryListener = new QueryDeviceVersion() {
            @Override
            public void onQueryComplete(int result, List<DeviceNewVersionInfo> deviceNewVersionInfos) {
                MyLogger.hzqLog().i("result:" + result + "deviceNewVersionInfos: " + deviceNewVersionInfos.toString());
                // Result 0 counts as success, and any other value is passed on unchanged as the
                // error code. A null callback drops the outcome.
                if (result == 0) {
                    if (listener != null) {
                        listener.onVersionsReceived(deviceNewVersionInfos);
                    }
                } else {
                    if (listener != null) {
                        listener.onQueryFailed(result);
                    }
                }
            }
        };
    }

    /**
     * hub类型设备版本列表,获取uid和extAddr
     *
     * @return 按uid查询的在前,按extAddr查询的在后
     */
    public List<DeviceVersion> getHubDeviceVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        List<DeviceVersion> uidDeviceVersions = new ArrayList<>();
        List<DeviceVersion> extAddrDeviceVersions = new ArrayList<>();
        //当前家庭
        String familyId = FamilyHelper.getCurrentFamilyId();
        // Device types 107, 300, 503, 504, 505 and 522 of the current family, as grouped by the
        // DAO.
        List<Device> deviceList = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, 107, 300, 503, 504, 505, 522);
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                if (ProductManager.isType505Or503Sub(device) || ProductManager.isType503Sub432(device)) {
                    continue;
                }
                DeviceVersion deviceVersion = new DeviceVersion();
                // The listed model checks put a device on the uid branch with target type 1. Every
                // other device in this group is targeted by extAddr with target type 0 and
                // firmware type 12.
                if (ProductManager.getInstance().isFamilyModel(device.getModel())
                        || ProductManager.getInstance().isSub400(device)
                        || ProductManager.getInstance().isSub401(device)
                        || ProductManager.isType300Sub402Or403(device)
                        || ProductManager.isType405Sub(device)
                        || ProductManager.isType505Sub434(device)
                        || ProductManager.isType1068(device)
                        || ProductManager.isType503Sub435Or432(device)
                        || ProductManager.isType503Sub436Or439(device)) {
                    //按uid查询
                    deviceVersion.setTargetType(1);
                    deviceVersion.setUid(device.getUid());
                    deviceVersion.setTarget(device.getUid());
                    deviceVersion.setDeviceType(device.getDeviceType());
                    List<Integer> firmwareTypeList = new ArrayList<>();
                    // Devices for which isO8OrQ8 holds get firmware type 21 alone; other
                    // uid-targeted devices get 7 and 4.
                    if (ProductManager.getInstance().isO8OrQ8(device)) {
                        firmwareTypeList.add(21);
                    } else {
                        firmwareTypeList.add(7);
                        firmwareTypeList.add(4);
                    }
                    deviceVersion.setFirmwareTypeArray(firmwareTypeList);

                    uidDeviceVersions.add(deviceVersion);
                } else {
                    //按extAddr查询
                    List<Integer> firmwareTypeList = new ArrayList<>();
                    deviceVersion.setTargetType(0);
                    deviceVersion.setUid(device.getUid());
                    deviceVersion.setTarget(device.getExtAddr());
                    deviceVersion.setDeviceType(device.getDeviceType());
                    firmwareTypeList.add(12);
                    deviceVersion.setFirmwareTypeArray(firmwareTypeList);

                    extAddrDeviceVersions.add(deviceVersion);
                }
            }
            deviceVersions.addAll(uidDeviceVersions);
            deviceVersions.addAll(extAddrDeviceVersions);
        }
        return deviceVersions;
    }

    /**
     * panel类型设备版本列表,获取uid和extAddr
     *
     * @return panel uid和extAddr列表
     */
    public List<DeviceVersion> getPanelVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        //当前家庭
        String familyId = FamilyHelper.getCurrentFamilyId();
        // Only device type 518, and devices for which isType518Sub1018 holds are skipped.
        // getOtherDeviceVersions gives such devices firmware type 25 when they appear among its
        // WiFi devices.
        List<Device> deviceList = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, 518);
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                if (ProductManager.getInstance().isType518Sub1018(device)) {
                    continue;
                }
                DeviceVersion deviceVersion = new DeviceVersion();
                deviceVersion.setTargetType(0);
                deviceVersion.setTarget(device.getExtAddr());
                deviceVersion.setUid(device.getUid());
                deviceVersion.setDeviceType(device.getDeviceType());

                List<Integer> firmwareTypeList = new ArrayList<>();
                firmwareTypeList.add(15);
                deviceVersion.setFirmwareTypeArray(firmwareTypeList);

                deviceVersions.add(deviceVersion);
            }
        }
        return deviceVersions;
    }

    /**
     * 灯类设备版本列表,获取uid和extAddr
     *
     * @return 灯类设备uid和extAddr列表
     */
    public List<DeviceVersion> getLightVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        //当前家庭
        String familyId = FamilyHelper.getCurrentFamilyId();
        //灯设备
        int[] types = new int[]{0, 38};
        // Device types 0 and 38 of the current family. Every light is targeted by extAddr.
        List<Device> lightDeviceList = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, types);
        MyLogger.hzqLog().i("lightDeviceList: " + lightDeviceList);
        if (CollectionUtils.isNotEmptyCollection(lightDeviceList)) {
            for (Device device : lightDeviceList) {
                DeviceVersion deviceVersion = new DeviceVersion();
                deviceVersion.setTargetType(0);
                deviceVersion.setUid(device.getUid());
                deviceVersion.setTarget(device.getExtAddr());
                deviceVersion.setDeviceType(device.getDeviceType());

                List<Integer> firmwareTypeList = new ArrayList<>();
                MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "deviceModel: %s", device.getModel()));
                // Only this exact model, compared case-insensitively, gets firmware type 15
                // (logged as ZIGBEE). Every other light gets 16 (logged as BLUE_MESH).
                if (device.getModel().equalsIgnoreCase("4a2bdd30b2f745e79c7da47688a9d5b4")) {
                    firmwareTypeList.add(15);
                    MyLogger.hzqLog().d("firmwareType: ZIGBEE");
                } else {
                    firmwareTypeList.add(16);
                    MyLogger.hzqLog().d("firmwareType: BLUE_MESH");
                }
                deviceVersion.setFirmwareTypeArray(firmwareTypeList);
                deviceVersions.add(deviceVersion);
            }
        }
        return deviceVersions;
    }

    /**
     * switch类型设备版本列表,获取uid和extAddr
     *
     * @return switch uid和extAddr列表
     */
    public List<DeviceVersion> getSwitchVersions() {
        // Three buckets fix the output order: flag-8 type 135 first, then type 136, then type 137.
        List<DeviceVersion> flag8DeviceVersions = new ArrayList<>();
        List<DeviceVersion> flag6Type136DeviceVersions = new ArrayList<>();
        List<DeviceVersion> flag6Type137DeviceVersions = new ArrayList<>();
        //当前家庭
        String familyId = FamilyHelper.getCurrentFamilyId();
        int[] types = new int[]{135, 136, 137};
        List<Device> deviceList = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, types);
        MyLogger.hzqLog().i("switchDeviceList: " + deviceList);
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                String version = "";
                if (device != null) {
                    version = device.getVersion();
                }
                //去掉版本号前缀v
                if (!StringUtil2.isEmpty(version) && version.startsWith("v")) {
                    // For example "v2.1.0" becomes "2.1.0" before it is compared with
                    // SWITCH_MIN_VERSION.
                    version = version.substring(1);
                }
                if (VersionUtil.isVersionAtLeast(version, SWITCH_MIN_VERSION)) {
                    DeviceVersion deviceVersion = new DeviceVersion();
                    deviceVersion.setTargetType(0);
                    deviceVersion.setUid(device.getUid());
                    deviceVersion.setTarget(device.getExtAddr());
                    deviceVersion.setDeviceType(device.getDeviceType());

                    List<Integer> firmwareTypeList = new ArrayList<>();
                    firmwareTypeList.add(16);
                    deviceVersion.setFirmwareTypeArray(firmwareTypeList);
                    // The else-if chain puts a device in its first matching bucket only. A device
                    // that passes the version check but matches none of the three checks is
                    // dropped.
                    if (ProductManager.getInstance().isFlag8Type135(device)) {
                        flag8DeviceVersions.add(deviceVersion);
                    } else if (ProductManager.getInstance().isFlag6Or8Type136(device)) {
                        flag6Type136DeviceVersions.add(deviceVersion);
                    } else if (ProductManager.getInstance().isFlag6Or8Type137(device)) {
                        flag6Type137DeviceVersions.add(deviceVersion);
                    }
                }
            }
        }
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        deviceVersions.addAll(flag8DeviceVersions);
        deviceVersions.addAll(flag6Type136DeviceVersions);
        deviceVersions.addAll(flag6Type137DeviceVersions);
        return deviceVersions;
    }

    public List<DeviceVersion> getLinkedRemoteVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        //当前家庭下的网关列表
        ArrayList<String> gatewayIdList = (ArrayList) FamilyHelper.getGatewayUids(FamilyHelper.getCurrentFamilyId());
        if (CollectionUtils.isNotEmptyCollection(gatewayIdList)) {
            for (String gatewayUid : gatewayIdList) {
                DeviceVersion deviceVersion = new DeviceVersion();
                deviceVersion.setTargetType(1);
                deviceVersion.setTarget(gatewayUid);
                List<Integer> firmwareTypeArray = new ArrayList<>();
                firmwareTypeArray.add(0);
                firmwareTypeArray.add(2);
                firmwareTypeArray.add(5);
                firmwareTypeArray.add(6);
                deviceVersion.setFirmwareTypeArray(firmwareTypeArray);
                deviceVersions.add(deviceVersion);
            }
        }
        return deviceVersions;
    }

    public List<DeviceVersion> getOtherDeviceVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        //当前家庭
        String familyId = FamilyHelper.getCurrentFamilyId();
        //WiFi设备
        List<Device> deviceList = DeviceDao2.getInstance().queryWifiDevices(familyId);
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                // Device types 14 and 162, lock-like devices and type-57 devices are left out of
                // this group.
                if (device.getDeviceType() == 14 || device.getDeviceType() == 162) {
                    continue;
                }
                if (ProductManager.isLockLike(device)) {
                    continue;
                }
                if (ProductManager.getInstance().isType57(device)) {
                    continue;
                }
                // These are the model checks that send a device to the uid branch of
                // getHubDeviceVersions, plus isType505Or503Sub. Matching WiFi devices are left out
                // here.
                if (ProductManager.getInstance().isFamilyModel(device.getModel())
                        || ProductManager.getInstance().isSub400(device)
                        || ProductManager.getInstance().isSub401(device)
                        || ProductManager.isType300Sub402Or403(device)
                        || ProductManager.isType405Sub(device)
                        || ProductManager.isType505Sub434(device)
                        || ProductManager.isType1068(device)
                        || ProductManager.isType505Or503Sub(device)
                        || ProductManager.isType503Sub435Or432(device)
                        || ProductManager.isType503Sub436Or439(device)) {
                    continue;
                }
                DeviceVersion deviceVersion = new DeviceVersion();
                // Targeted by uid with target type 1; setUid is not called for these entries.
                deviceVersion.setTargetType(1);
                deviceVersion.setTarget(device.getUid());
                deviceVersion.setDeviceType(device.getDeviceType());
                List<Integer> firmwareTypeArray = new ArrayList<>();
                if (ProductManager.getInstance().isType518Sub1018(device)) {
                    firmwareTypeArray.add(25);
                } else {
                    firmwareTypeArray.add(4);
                }
                deviceVersion.setFirmwareTypeArray(firmwareTypeArray);
                deviceVersions.add(deviceVersion);
            }
        }
        return deviceVersions;
    }

    /**
     * 获取Mixpad网关下的子设备版本列表
     * 网关软件版本需不低于4.2.3.305或为特定型号
     * @return 子设备版本列表
     */
    public List<DeviceVersion> getMixpadSubDeviceVersions() {
        List<DeviceVersion> deviceVersions = new ArrayList<>();
        ArrayList<String> gatewayIdList = (ArrayList) FamilyHelper.getGatewayUids(FamilyHelper.getCurrentFamilyId());
        if (CollectionUtils.isNotEmptyCollection(gatewayIdList)) {
            String familyId = FamilyHelper.getCurrentFamilyId();
            for (String gatewayId : gatewayIdList) {
                //gateway是hub且家庭id不为空
                if (ProductManager.isHubString(gatewayId) && !StringUtil2.isEmpty(familyId)) {
                    String softwareVersion = DeviceItemHelper.getGatewaySoftwareVersion(gatewayId);
                    // The special-model check on the cached model lets a gateway through even when
                    // its software version is below MIXPAD_MIN_VERSION.
                    if (VersionUtil.isVersionAtLeast(softwareVersion, MIXPAD_MIN_VERSION)
                            || ProductManager.getInstance().isSpecial2400000845(ProductManager.getInstance().getCachedModel(gatewayId))) {
                        //Mixpad的子设备
                        List<Device> deviceList = DeviceListManager.getDevicesByUids(RoomDao.getInstance().getRoomIds(familyId), familyId, gatewayId, true);
                        List<String> containSubList = new ArrayList<>();
                        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                            for (Device device : deviceList) {
                                if (device != null && device.getDeviceType() == 144) {
                                    continue;
                                }
                                //同一网关下的同一extAddr只添加一次
                                String uidExtAddr = gatewayId + ":" + device.getExtAddr();
                                if (containSubList.contains(uidExtAddr)) {
                                    continue;
                                }
                                containSubList.add(uidExtAddr);
                                //查询对应设备,用于确定上报的设备类型
                                Device deviceResult = null;
                                // Picks which stored record supplies the reported device type.
                                // Types 1 and 153 take the latest valid record at that extAddr.
                                // Otherwise a flag match takes the type-81 record, sub-types 443
                                // and 1117 the type-513 record, and S7U7T7 devices the type-592
                                // record. When no lookup runs or nothing is found, the device's
                                // own type is used.
                                if (device.getDeviceType() == 1
                                        || device.getDeviceType() == 153) {
                                    deviceResult = DeviceDao2.getInstance().findLatestValidByUid(gatewayId, device.getExtAddr());
                                } else {
                                    if (ProductManager.isFlagMatch(device)) {
                                        deviceResult = DeviceDao2.getInstance().findByUidExtAddrType(gatewayId, device.getExtAddr(), 81);
                                    } else if (device.getSubDeviceType() == 443
                                            || device.getSubDeviceType() == 1117) {
                                        deviceResult = DeviceDao2.getInstance().findByUidExtAddrType(gatewayId, device.getExtAddr(), 513);
                                    } else if (ProductManager.isS7U7T7(device)) {
                                        deviceResult = DeviceDao2.getInstance().findByUidExtAddrType(gatewayId, device.getExtAddr(), 592);
                                    }
                                }
                                DeviceVersion deviceVersion = new DeviceVersion();
                                deviceVersion.setUid(gatewayId);
                                deviceVersion.setTargetType(0);
                                deviceVersion.setTarget(device.getExtAddr());
                                if (deviceResult != null) {
                                    deviceVersion.setDeviceType(deviceResult.getDeviceType());
                                } else {
                                    deviceVersion.setDeviceType(device.getDeviceType());
                                }

                                List<Integer> firmwareTypeArray = new ArrayList<>();
                                // Every sub-device gets firmware type 15, and S7U7T7 devices also
                                // get 7.
                                firmwareTypeArray.add(15);
                                if (ProductManager.isS7U7T7(device)) {
                                    firmwareTypeArray.add(7);
                                }
                                deviceVersion.setFirmwareTypeArray(firmwareTypeArray);
                                deviceVersions.add(deviceVersion);
                            }

                        }
                    }
                }
            }
        }
        return deviceVersions;
    }

    /**
     * Sends a query for one device, targeted by its extAddr with uid "" and firmware type 15. The
     * device must be non-null. The login and user checks match uploadAllVersions. The request
     * always has one entry, so once those checks pass and the query object exists, the query is
     * submitted and true is returned.
     */
    public boolean uploadDeviceVersion(Device device) {
        LoginSessionManager loginSessionManager = LoginSessionManager.getInstance(ViHomeProApp.getAppContext());
        //判断当前APP是否登录
        if (!loginSessionManager.hasValidLogin()) {
            return false;
        }
        //当前用户
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        //当前家庭
        String familyId = FamilyHelper.getCurrentFamilyId();
        //发起设备版本查询
        if (queryListener != null) {
            List<DeviceVersion> deviceVersions = new ArrayList<>();
            List<DeviceVersion> switchVersions = new ArrayList<>();

            Device hubDevice = null;
            // Only device type 1 looks up the latest valid record at that extAddr under an empty
            // uid. That record's device type, when found, replaces the device's own.
            if (device.getDeviceType() == 1) {
                hubDevice = DeviceDao2.getInstance().findLatestValidByUid("", device.getExtAddr());
            }

            DeviceVersion deviceVersion = new DeviceVersion();
            deviceVersion.setUid("");
            deviceVersion.setTargetType(0);
            deviceVersion.setTarget(device.getExtAddr());
            if(hubDevice != null) {
                deviceVersion.setDeviceType(hubDevice.getDeviceType());
            } else {
                deviceVersion.setDeviceType(device.getDeviceType());
            }

            List<Integer> firmwareTypeList = new ArrayList<>();
            firmwareTypeList.add(15);
            deviceVersion.setFirmwareTypeArray(firmwareTypeList);

            switchVersions.add(deviceVersion);
            deviceVersions.addAll(switchVersions);
            if (CollectionUtils.isNotEmptyCollection(deviceVersions)) {
                // The outcome comes back through onQueryComplete, set up in the constructor, not
                // through this return value.
                queryListener.startQuery(familyId, "", deviceVersions);
                return true;
            }
        }
        return false;
    }

    /**
     * 上传所有类型的设备目标
     *
     * @return true 已登录且列表不为空,已提交; false 未提交
     */
    public boolean uploadAllVersions() {
        LoginSessionManager loginSessionManager = LoginSessionManager.getInstance(ViHomeProApp.getAppContext());
        //判断当前APP是否登录
        if (!loginSessionManager.hasValidLogin()) {
            return false;
        }

        //当前用户
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        //当前家庭
        String familyId = FamilyHelper.getCurrentFamilyId();
        //发起设备版本查询
        if (queryListener != null) {
            // The groups are joined in a fixed order that sets the order of entries in the
            // request: WiFi and others, gateway remotes, hub devices, gateway sub-devices,
            // switches, lights, panels.
            List<DeviceVersion> deviceVersions = new ArrayList<>();

            List<DeviceVersion> otherVersions = getOtherDeviceVersions();
            //添加其他类型设备
            deviceVersions.addAll(otherVersions);

            List<DeviceVersion> remoteVersions = getLinkedRemoteVersions();
            deviceVersions.addAll(remoteVersions);

            List<DeviceVersion> hubVersions = getHubDeviceVersions();
            deviceVersions.addAll(hubVersions);

            List<DeviceVersion> mixpadVersions = getMixpadSubDeviceVersions();
            deviceVersions.addAll(mixpadVersions);

            List<DeviceVersion> switchVersions = getSwitchVersions();
            //添加开关类
            deviceVersions.addAll(switchVersions);

            List<DeviceVersion> lightVersions = getLightVersions();
            //添加灯类
            deviceVersions.addAll(lightVersions);

            List<DeviceVersion> panelVersions = getPanelVersions();
            //添加panel
            deviceVersions.addAll(panelVersions);

            // With no devices in any group nothing is sent and false is returned.
            if (CollectionUtils.isNotEmptyCollection(deviceVersions)) {
                queryListener.startQuery(familyId, "", deviceVersions);
                return true;
            }
        }
        return false;
    }
}
