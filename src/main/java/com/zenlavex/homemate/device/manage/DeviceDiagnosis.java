/*
 * Runs a health check over the current family's devices, gateways and MixPads and returns the
 * results for display. getDiagnosis gathers three inputs into a DiagnosisData: camera-family
 * devices without the isType114K1 ones, gateway binds picked by getGatewayBindsWithHost, and the
 * room devices after filterDevices and sorting. buildDiagnosisSections then runs deviceDiagnoses,
 * gatewayDiagnoses and mixPadDiagnoses over them. It flattens the results into one list in which
 * each group is a Section header followed by its Diagnosis rows. Online state is read from
 * DeviceStatusDao and OnlineCache, and filterDevices also writes OnlineCache as a side effect.
 */
package com.zenlavex.homemate.device.manage;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DeviceTypeUtil;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设备诊断类
 */

public class DeviceDiagnosis {
    /**
     * Map key for DiagnosisData.isEmpty(). The flag tells whether there was anything to check, not
     * whether any problem was found: a family with healthy devices still gets false here.
     */
    public static final String EMPTY_DEVICE_KEY = "isEmptyDevice";
    /**
     * Map key for the flat List<Object> from buildDiagnosisSections. It mixes Section header
     * objects with Diagnosis rows, so readers must check each element's type.
     */
    public static final String DIAGNOSIS_DEVICE_KEY = "diagnosisDevice";
    public static List<Device> devices;

    /**
     * Builds a device-kind entry (type 1, with the Device set and no extra object) and appends it.
     * A null list drops the entry without error.
     */
    private static void addDiagnosis(List<Diagnosis> diagnosisList, Device device, int diagnosis) {
        if (diagnosisList != null) {
            Diagnosis d = new Diagnosis();
            d.setDevice(device);
            d.setDisgnosisType(1);
            d.setDiagnosis(diagnosis);
            diagnosisList.add(d);
        }
    }

    /**
     * Groups are emitted in a fixed order: devices, then gateways, then MixPads. A group's Section
     * header is added only when that group produced at least one Diagnosis, so every Section is
     * directly followed by one or more rows. Null data gives an empty list.
     */
    private static List<Object> buildDiagnosisSections(DiagnosisData diagnosisData) {
        List<Object> diagnosisList = new ArrayList<>();
        if (diagnosisData != null) {
            diagnosisList.clear();
            List<Device> devices = diagnosisData.getDevices();
            if (CollectionUtils.isNotEmptyCollection(devices)) {
                List<Diagnosis> deviceDiagnosis = deviceDiagnoses(devices);
                if (CollectionUtils.isNotEmptyCollection(deviceDiagnosis)) {
                    Section section = new Section();
                    // The header text is a localized string resolved through the application's
                    // static context, so this needs the app to be initialised.
                    section.setExtraData(ViHomeProApp.getStaticContext().getString(R.string.device));
                    diagnosisList.add(section);
                    diagnosisList.addAll(deviceDiagnosis);
                }
            }
            List<UserGatewayBind> userGatewayBinds = diagnosisData.getGatewayBinds();
            if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
                List<Diagnosis> gatewayDiagnosis = gatewayDiagnoses(userGatewayBinds);
                if (CollectionUtils.isNotEmptyCollection(gatewayDiagnosis)) {
                    Section section = new Section();
                    section.setExtraData(ViHomeProApp.getStaticContext().getString(R.string.device_add_host));
                    diagnosisList.add(section);
                    diagnosisList.addAll(gatewayDiagnosis);
                }
            }
            List<Device> mixPads = diagnosisData.getMixPads();
            if (CollectionUtils.isNotEmptyCollection(mixPads)) {
                List<Diagnosis> mixPadDiagnosis = mixPadDiagnoses(mixPads);
                if (CollectionUtils.isNotEmptyCollection(mixPadDiagnosis)) {
                    Section section = new Section();
                    section.setExtraData(ViHomeProApp.getStaticContext().getString(R.string.mixpad));
                    diagnosisList.add(section);
                    diagnosisList.addAll(mixPadDiagnosis);
                }
            }
        } else {
            diagnosisList.clear();
        }
        return diagnosisList;
    }

    /**
     * 家庭下的网关异常情况：网关离线，或网关在线时其下的子设备离线
     */
    private static List<Diagnosis> gatewayDiagnoses(List<UserGatewayBind> userGatewayBinds) {
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                // For isV0ById gateways the online state comes from OnlineCache. For others it
                // comes from the status of the latest app device under the same uid, and a missing
                // status counts as online.
                boolean isOnline;
                if (ProductManager.getInstance().isV0ById(userGatewayBind.getUid())) {
                    isOnline = OnlineCache.isOnline(ViHomeProApp.getStaticContext(), userGatewayBind.getUid());
                } else {
                    Device device = DeviceDao2.getInstance().findLatestByUidAppDevice(userGatewayBind.getUid());
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                    isOnline = deviceStatus == null || deviceStatus.isOnline();
                }
                if (!isOnline) {
                    // 获取网关
                    Gateway gateway = GatewayDao.getInstance().getByUid(userGatewayBind.getUid());
                    // A gateway that is an alarm host gets diagnosis 1. Otherwise, including when
                    // no Gateway record exists, the first device in sorted order decides. If there
                    // is no device or its type is not 67, the result is diagnosis 7; if it is 67,
                    // the result is diagnosis 1. Example: an offline gateway whose first sorted
                    // device has type 67 yields diagnosis 1.
                    if (gateway == null || !ProductManager.getInstance().isAlarmHost(gateway.getModel())) {
                        // 网关离线时取其下的设备，判断第一个设备的类型
                        List<Device> deviceList = DeviceDao2.getInstance().queryDevicesSorted(userGatewayBind.getUid());
                        if (!CollectionUtils.isNotEmptyCollection(deviceList) || deviceList.get(0).getDeviceType() != 67) {
                            Diagnosis diagnosis = new Diagnosis();
                            diagnosis.setGateway(userGatewayBind);
                            diagnosis.setDisgnosisType(2);
                            diagnosis.setDiagnosis(7);
                            diagnosisList.add(diagnosis);
                        } else {
                            Diagnosis diagnosis = new Diagnosis();
                            diagnosis.setGateway(userGatewayBind);
                            diagnosis.setDisgnosisType(2);
                            diagnosis.setDiagnosis(1);// 设备所属的网关不在线
                            diagnosisList.add(diagnosis);
                        }
                    } else {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setGateway(userGatewayBind);
                        diagnosis.setDisgnosisType(2);
                        diagnosis.setDiagnosis(1);// 设备所属的网关不在线
                        diagnosisList.add(diagnosis);
                    }
                } else {
                    // 网关在线的情况下 里面子设备是否离线
                    boolean isHub = ProductManager.isHubById(ViHomeProApp.getStaticContext(), userGatewayBind.getUid());
                    // Hub gateways pass containGateway=true, so every offline device under the uid
                    // is collected. Non-hubs pass filterModemDevice=true and containGateway=false,
                    // so getOfflineDevices only keeps devices whose type passes isPowerLikeType.
                    List<Device> devices = getOfflineDevices(userGatewayBind.getUid(), !isHub, isHub);
                    if (CollectionUtils.isNotEmptyCollection(devices)) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setGateway(userGatewayBind);
                        diagnosis.setDisgnosisType(2);
                        // Diagnosis 6 carries the list of offline devices as its object; an online
                        // gateway with none of them adds nothing.
                        diagnosis.setDiagnosis(6);
                        diagnosis.setObject(devices);
                        diagnosisList.add(diagnosis);
                    }
                }
            }
        }
        return diagnosisList;
    }

    /**
     * 添加设备部分的诊断
     */
    private static List<Diagnosis> deviceDiagnoses(List<Device> devices) {
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            for (Device device : devices) {
                // Devices for which none of these four checks holds take this branch and are
                // checked for online state or alarm masks. Known types and the three listed
                // exceptions skip it and go to the battery check further down.
                if (!ProductManager.getInstance().isKnownType(device.getDeviceType(), device.getModel()) &&
                        !ProductManager.isType107OrSub(device) && !ProductManager.isModelGroup9fbf(device) && !ProductManager.isType130(device)) {
                    int deviceType = device.getDeviceType();
                    // Types 64 and 104 skip this block and are checked through distribution box
                    // alarm data. Every other device in this branch ends with continue, so it
                    // never reaches the battery check.
                    if (deviceType != 64 && deviceType != 104) {
                        // The first matching condition in this chain wins and ends the loop
                        // iteration. A device without any stored status gets no entry in any of
                        // these cases.
                        if (ProductManager.getInstance().isSupportedUid(device) && (!ProductManager.isRemoteControlled(device))) {
                            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                            if (deviceStatus != null) {
                                boolean online = deviceStatus.isOnline();
                                // For family-model devices the lock offline-too-long check fully
                                // replaces the status flag. A device whose status says online is
                                // still reported if it has been offline too long, and one marked
                                // offline but not too long is not reported.
                                if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                                    // 智能门锁离线时间过长
                                    boolean isLockOffLineTooLong = app.ble.protocol.DeviceHelper2.isLockOfflineTooLong(deviceStatus);
                                    online = !isLockOffLineTooLong;
                                }
                                if (!online) {
                                    addDiagnosis(diagnosisList, device, 1);
                                }
                            }
                            continue;
                        }
                        // Same offline check as above, applied to isType19999012Instance devices
                        // that did not match the previous condition.
                        if (ProductManager.getInstance().isType19999012Instance(device)) {
                            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                            if (deviceStatus != null) {
                                boolean online = deviceStatus.isOnline();
                                if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                                    // 智能门锁离线时间过长
                                    boolean isLockOffLineTooLong = app.ble.protocol.DeviceHelper2.isLockOfflineTooLong(deviceStatus);
                                    online = !isLockOffLineTooLong;
                                }
                                if (!online) {
                                    addDiagnosis(diagnosisList, device, 1);
                                }
                            }
                            continue;
                        }
                        // isType114K1 devices use the plain status flag without the lock override.
                        if (ProductManager.getInstance().isType114K1(device)) {
                            DeviceStatus dStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                            if (dStatus != null) {
                                if (!dStatus.isOnline()) {
                                    addDiagnosis(diagnosisList, device, 1);
                                }
                            }
                            continue;
                        }

                        // A isVirtualMixpadD device has no status checked of its own. The latest
                        // special device under the same uid is looked up, and if that is
                        // isType114K1 and offline, the entry is recorded against the virtual
                        // device rather than the special one.
                        if (ProductManager.isVirtualMixpadD(device)) {
                            Device virtualSpecialDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                            if (ProductManager.getInstance().isType114K1(virtualSpecialDevice)) {
                                DeviceStatus dStatus = DeviceStatusDao.getInstance().getStatusOfDevice(virtualSpecialDevice);
                                if (dStatus != null) {
                                    if (!dStatus.isOnline()) {
                                        addDiagnosis(diagnosisList, device, 1);
                                    }
                                }
                            }
                        }
                        // Devices matching none of the conditions above produce no entry.
                        continue;
                    }

                    DeviceStatus dStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                    // An offline distribution box is skipped because its alarm data cannot be
                    // relied on. A missing status does not skip it; only an online value of
                    // exactly 0 does.
                    if (dStatus != null && dStatus.getOnline() == 0) {
                        continue;
                    }
                    // Alarm state comes from cached box data keyed by device id; without cached
                    // data there is nothing to inspect.
                    DistributionBoxCacheData data = DeviceHelper2.getDistributionBoxCacheData(device.getDeviceId());
                    if (data == null) {
                        continue;
                    }
                    // 配电箱
                    if (device.getDeviceType() == 64) {
                        // Only the exact mask values 1, 2 and 4 map to diagnoses 2, 3 and 4. A
                        // combined value such as 3 matches no case and adds nothing.
                        switch (data.getMainsAlarmMask()) {
                            case 1:
                                addDiagnosis(diagnosisList, device, 2);
                                break;
                            case 2:
                                addDiagnosis(diagnosisList, device, 3);
                                break;
                            case 4:
                                addDiagnosis(diagnosisList, device, 4);
                                break;
                            default:
                        }
                    } else if (device.getDeviceType() == 104) {
                        // Bits are tested in priority order 0x2000, 0x40, 0x20, 0x10, giving
                        // diagnoses 2 to 5, and only the first set bit is reported. Example: a
                        // mask of 0x60 has both 0x40 and 0x20 set, but yields only diagnosis 3.
                        int alarmMask = data.getAlarmMask_16bit();
                        if ((alarmMask & 0x2000) != 0) {
                            addDiagnosis(diagnosisList, device, 2);
                        } else if ((alarmMask & 0x40) != 0) {
                            addDiagnosis(diagnosisList, device, 3);
                        } else if ((alarmMask & 0x20) != 0) {
                            addDiagnosis(diagnosisList, device, 4);
                        } else if ((alarmMask & 0x10) != 0) {
                            addDiagnosis(diagnosisList, device, 5);
                        }
                    }
                    continue;
                }

                // Battery and offline checks need a status record; devices without one produce no
                // entry.
                DeviceStatus dStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                if (dStatus == null) {
                    continue;
                }

                int batteryStatus = dStatus.getValue4();
                // value4 is read as the battery level. A value at or below 20 counts as low, so 20
                // is low and 21 is not. For family-model devices the flag is replaced by
                // LockSafetyChecker, which also uses the device's stored property statuses.
                boolean batteryFlag = (batteryStatus <= ONLINE_VALUE_THRESHOLD);
                if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                    batteryFlag = LockSafetyChecker.isBatteryLow(device, ProductManager.isSubDeviceRangeDevice(device), dStatus,
                            DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId()));
                }
                boolean online = dStatus.isOnline();
                if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                    // 智能门锁离线时间过长
                    boolean isLockOffLineTooLong = app.ble.protocol.DeviceHelper2.isLockOfflineTooLong(dStatus);
                    online = !isLockOffLineTooLong;
                }
                // A low battery is only reported while the device counts as online, with the raw
                // value4 as the object. Example: value4 15 on an online device gives diagnosis 0
                // with object 15. The same device offline gives no battery entry, and gets
                // diagnosis 1 only if the next check passes.
                if (batteryFlag && online) {
                    Diagnosis diagnosis = new Diagnosis();
                    diagnosis.setDevice(device);
                    diagnosis.setDisgnosisType(1);
                    diagnosis.setDiagnosis(0);
                    diagnosis.setObject(batteryStatus);
                    diagnosisList.add(diagnosis);
                } else {
                    // 离线
                    if (!online) {
                        // J6及子设备离线时提示
                        if (ProductManager.getInstance().isJ6Device(device)
                                || ProductManager.getInstance().isSubDeviceInList(device)) {
                            // Offline devices in this branch are reported only when isJ6Device or
                            // isSubDeviceInList holds; other offline devices here produce no
                            // entry.
                            addDiagnosis(diagnosisList, device, 1);
                        }
                    }
                }
            }
        }
        return diagnosisList;
    }


    /**
     * 诊断MixPad设备
     */
    private static List<Diagnosis> mixPadDiagnoses(List<Device> mixPads) {
        List<Diagnosis> diagnosisList = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(mixPads)) {
            for (Device mixPad : mixPads) {
                // 先判断MixPad是否在线
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(mixPad);
                // A missing MixPad status counts as online. An online MixPad with offline devices
                // under its uid gets diagnosis 6 with that list. An offline MixPad gets diagnosis
                // 7 with no object, and its devices are not examined.
                if (deviceStatus == null || deviceStatus.isOnline()) {
                    // containGateway=true makes getOfflineDevices consider every device under the
                    // MixPad's uid, so the filterModemDevice flag has no effect here.
                    List<Device> devices = getOfflineDevices(mixPad.getUid(), false, true);
                    if (CollectionUtils.isNotEmptyCollection(devices)) {
                        Diagnosis diagnosis = new Diagnosis();
                        diagnosis.setMixPad(mixPad);
                        diagnosis.setDisgnosisType(3);
                        diagnosis.setDiagnosis(6);
                        diagnosis.setObject(devices);
                        diagnosisList.add(diagnosis);
                    }
                } else {
                    Diagnosis diagnosis = new Diagnosis();
                    diagnosis.setMixPad(mixPad);
                    diagnosis.setDisgnosisType(3);
                    diagnosis.setDiagnosis(7);
                    diagnosisList.add(diagnosis);
                }
            }
        }
        return diagnosisList;
    }

    /**
     * Filters the list in place and returns the same list object. Type 67 devices are removed.
     * Devices that are not family-model and have type 107 are also removed unless their uid
     * belongs to a hub. Family-model devices and null entries stay.
     */
    private static List<Device> filterDevices(List<Device> devices) {
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            Iterator iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device device = (Device) iterator.next();
                if (device != null) {
                    if (device.getDeviceType() == 67) {
                        // Before a type 67 device is dropped, its latest status is copied into
                        // OnlineCache under its uid. getDiagnosis calls this before
                        // buildDiagnosisSections, so these writes are in place when
                        // gatewayDiagnoses reads OnlineCache.
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findLatestByDevice(device);
                        if (deviceStatus != null) {
                            if (deviceStatus.isOnline()) {
                                OnlineCache.setOnline2(ViHomeProApp.getStaticContext(), device.getUid());
                            } else {
                                OnlineCache.setOffline(ViHomeProApp.getStaticContext(), device.getUid());
                            }
                        }
                        // The device is removed even when no status was found and the cache was
                        // left unchanged.
                        iterator.remove();
                    } else if (!ProductManager.getInstance().isFamilyModel(device.getModel())) {
                        if (device.getDeviceType() == 107 && !ProductManager.isHubById(ViHomeProApp.getStaticContext(), device.getUid())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return devices;
    }

    /**
     * 将手动加入的网关一些有摄像头的的网关筛选出来
     */
    private static List<UserGatewayBind> getGatewayBindsWithHost() {
        // Uses the family id from FamilyPrefs. A bind is kept if isW0ById holds for its uid, or if
        // any of its sorted devices has type 67. The inner break adds each bind at most once.
        List<UserGatewayBind> userGatewayBinds = new ArrayList<>();
        String familyId = FamilyPrefs.getCurrentFamilyId();
        List<UserGatewayBind> allUserGatewayBinds = UserGatewayBindDao.getInstance().findUniqueByFamilyId(familyId);
        if (CollectionUtils.isNotEmptyCollection(allUserGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : allUserGatewayBinds) {
                if (ProductManager.getInstance().isW0ById(userGatewayBind.getUid())) {
                    userGatewayBinds.add(userGatewayBind);
                    continue;
                }

                List<Device> devices = DeviceDao2.getInstance().queryDevicesSorted(userGatewayBind.getUid());
                if (CollectionUtils.isNotEmptyCollection(devices)) {
                    for (Device device : devices) {
                        if (device != null) {
                            int deviceType = device.getDeviceType();
                            if (deviceType == 67) {
                                userGatewayBinds.add(userGatewayBind);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return userGatewayBinds;
    }

    /**
     * 获取离线的设备
     */
    private static List<Device> getOfflineDevices(String uid, boolean filterModemDevice, boolean containGateway) {
        // Which devices are considered depends on the two flags. With containGateway true, every
        // device is checked. With containGateway false and filterModemDevice true, only
        // isPowerLikeType devices are checked. With both false, nothing is checked and the result
        // is empty.
        List<Device> devices = new ArrayList<>();
        String familyId = FamilyHelper.getCurrentFamilyId();
        // Limits the candidates to devices in the current family's rooms that belong to the given
        // uid.
        List<Device> allDevices = DeviceListManager.getDevicesByUids(RoomDao.getInstance().getRoomIds(familyId), familyId, uid);
        if (CollectionUtils.isNotEmptyCollection(allDevices)) {
            for (Device device : allDevices) {
                if (!containGateway && (!filterModemDevice || !DeviceTypeUtil.isPowerLikeType(device.getDeviceType()))) {
                    continue;
                }
                String deviceUid = device.getUid();
                String deviceId = device.getDeviceId();
                int deviceType = device.getDeviceType();
                // Type 16 devices are never reported as offline.
                if (deviceType == 16) {
                    continue;
                }
                DeviceStatus deviceStatus;
                // When hasDeviceInFamily holds, the status is read from the gateway device found
                // by uid and extended address rather than from the device itself.
                if (DeviceTypeUtil.hasDeviceInFamily(deviceUid, deviceId)) {
                    deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(
                            DeviceDao2.getInstance().findGatewayByExtAddr(deviceUid, device.getExtAddr()));
                } else {
                    deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                }
                // 同一扩展地址下有多个设备时不做离线提示
                boolean isMultiChannel = device.getDeviceType() == 513 && device.getSubDeviceType() == 416;
                // Example: if a type 513 device with sub type 416 shares its extended address with
                // one other record, the query returns 2 and the device is skipped.
                if (isMultiChannel && DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr()).size() > 1) {
                    continue;
                }

                // Only an online value of exactly 0 counts as offline; a missing status means the
                // device is not listed.
                if (deviceStatus != null) {
                    if (deviceStatus.getOnline() == 0) {
                        devices.add(device);
                    }
                }
            }
        }
        return devices;
    }

    /**
     * 移除特殊的设备
     */
    private static void removeSpecialDevices(List<Device> devices) {
        // Removes isType114K1 devices from the given list in place; a null or empty list is left
        // as it is.
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            Iterator<Device> deviceIterator = devices.iterator();
            while (deviceIterator.hasNext()) {
                Device device = deviceIterator.next();
                if (ProductManager.getInstance().isType114K1(device)) {
                    deviceIterator.remove();
                }
            }
        }
    }

    /**
     * Builds the map described by the two key constants, using the family id from FamilyHelper.
     */
    public static HashMap<String, Object> getDiagnosis() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        DiagnosisData diagnosisData = new DiagnosisData();

        // 获取家庭下的MixPad设备
        List<Device> mixPads = DeviceDao2.getInstance().queryCameraFamilyDevices(familyId);

        // Filters the list returned by the DAO in place, so the MixPad group never contains
        // isType114K1 devices.
        removeSpecialDevices(mixPads);

        List<UserGatewayBind> userGatewayBinds = getGatewayBindsWithHost();

        List<Device> allDevices = FloorRoomUtil.getDevicesByRoomList(familyId, RoomDao.getInstance().getRoomIds(familyId), null, null,
                null, true, false, false, false, false);
        // Filtering runs before sorting, so removed devices are never sorted. It must also run
        // before buildDiagnosisSections so that its OnlineCache writes are visible to
        // gatewayDiagnoses.
        allDevices = filterDevices(allDevices);
        allDevices = FloorRoomUtil.sortDevicesByRoomAndFloor(allDevices);
        diagnosisData.setDevices(allDevices);
        diagnosisData.setGatewayBinds(userGatewayBinds);
        diagnosisData.setMixPads(mixPads);
        HashMap<String, Object> map = new HashMap<>();
        // Computed from the gathered inputs, before any diagnosis runs.
        map.put(EMPTY_DEVICE_KEY, diagnosisData.isEmpty());
        map.put(DIAGNOSIS_DEVICE_KEY, buildDiagnosisSections(diagnosisData));
        return map;
    }

    /**
     * Despite its name, this is used only as the battery level limit in deviceDiagnoses: value4 at
     * or below it counts as a low battery.
     */
    private static final int ONLINE_VALUE_THRESHOLD = 20;
}
