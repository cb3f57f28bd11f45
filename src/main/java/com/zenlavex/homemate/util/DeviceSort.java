/*
 * Orders lists of Device objects for display by putting each device into a per-category bucket,
 * then joining the buckets in a fixed priority order. A device's bucket is chosen from its device
 * type and, in places, its app device id, model, sub type or ProductManager checks. The main
 * sortDevices overload does the work for the three shorter public overloads. It can also move
 * security and environment sensors into a caller-supplied list of groups, insert blank Device
 * objects as group separators, and recurse once to sort devices that have no room. sortHomeDevices
 * keeps a manual order when any device has a nonzero sequence, and otherwise groups by type after
 * a creation-time sort. sortOtherDevices and sortSecurityDevices are separate, smaller bucket
 * sorts for their own type sets, and every public method returns its result without reordering the
 * input list.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备排序。
 */
public class DeviceSort {

    /**
     * 普通排序。
     *
     * @param devices 需要排序的设备列表
     * @return 排序后的设备列表
     */
    public static List<Device> sortDevices(List<Device> devices) {
        // Delegates with no classification list, no separators and isInner false. So devices with
        // no room are grouped at the front, and locks and sensors stay inline in the main order.
        return sortDevices(devices, null, false, false, false);
    }

    /**
     * 普通排序。
     *
     * @param devices        需要排序的设备列表
     * @param isCommonDevice 为true时不添加allone主机本身
     * @return 排序后的设备列表
     */
    public static List<Device> sortDevices(List<Device> devices, boolean isCommonDevice) {
        // Same as the one-argument overload except that isCommonDevice is forwarded. That flag
        // only decides whether each allone host is listed after its own child devices.
        return sortDevices(devices, null, false, false, isCommonDevice);
    }

    /**
     * 控制设备排序
     *
     * @param devices                设备列表
     * @param classificationDevices  分类列表
     * @return 排序后的设备列表
     */
    public static List<Device> sortControlDevices(List<Device> devices,
                                                  List<List<Device>> classificationDevices) {
        // Passing true for emptySplitDevice puts a blank Device after each non-empty group. The
        // caller's list receives the security and sensor groups, and those devices are then left
        // out of the returned list.
        return sortDevices(devices, classificationDevices, true, false, false);
    }

    /**
     * 排序。
     *
     * @param devices                需要排序的设备列表
     * @param classificationDevices  分类列表
     * @param emptySplitDevice       是否添加分割设备
     * @param isInner                是否内部调用
     * @param isCommonDevice         为true时不添加allone主机本身
     * @return 排序后的设备列表
     */
    public static List<Device> sortDevices(List<Device> devices,
                                           List<List<Device>> classificationDevices,
                                           boolean emptySplitDevice, boolean isInner, boolean isCommonDevice) {
        List<Device> tempDevices = new ArrayList<>();
        // On null or empty input the caller's classification list is still cleared, so it never
        // keeps groups from an earlier call. A new, empty list is returned.
        if (devices == null || devices.isEmpty()) {
            if (classificationDevices != null) {
                classificationDevices.clear();
            }
            return tempDevices;
        }
        // Holds one bucket per category. Each bucket keeps devices in input order because devices
        // are only appended during a single walk of the input. irDevices gets nothing in the loop
        // and is assembled from other buckets afterwards.
        List<Device> linphoneDevices = new ArrayList<>();
        List<Device> backMusicDevices = new ArrayList<>();
        List<Device> aispeakerMusicDevices = new ArrayList<>();
        List<Device> lightDevices = new ArrayList<>();
        List<Device> dimmerDevices = new ArrayList<>();
        List<Device> colorDevices = new ArrayList<>();
        List<Device> rgbDevices = new ArrayList<>();//RGB灯及灯带
        List<Device> colorfulDevices = new ArrayList<>();//梦幻灯带
        List<Device> socketDevices = new ArrayList<>();
        List<Device> irDevices = new ArrayList<>();
        List<Device> irRepeaterDevices = new ArrayList<>();
        List<Device> acDevices = new ArrayList<>();
        List<Device> tvDevices = new ArrayList<>();
        List<Device> stbDevices = new ArrayList<>();
        List<Device> selfIrDevices = new ArrayList<>();
        List<Device> bleLockDevices = new ArrayList<>();//蓝牙锁
        List<Device> lockDevices = new ArrayList<>();
        List<Device> curtainDevices = new ArrayList<>();
        List<Device> relayDevices = new ArrayList<>();
        List<Device> coDetectorDevices = new ArrayList<>();
        List<Device> formalinDetectorDevices = new ArrayList<>();
        List<Device> infraredDevices = new ArrayList<>();
        List<Device> magneticDevices = new ArrayList<>();
        List<Device> temperatureDevices = new ArrayList<>();
        List<Device> humidityDevices = new ArrayList<>();
        List<Device> smokeDevices = new ArrayList<>();
        List<Device> coDevices = new ArrayList<>();
        List<Device> flammableGasDevices = new ArrayList<>();
        List<Device> waterSensorDevices = new ArrayList<>();
        List<Device> sosDevices = new ArrayList<>();
        List<Device> p2pCameraDevices = new ArrayList<>();
        List<Device> remoteDevices = new ArrayList<>();
        List<Device> sceneDevices = new ArrayList<>();
        List<Device> otherDevices = new ArrayList<>();
        List<Device> wifiDevices = new ArrayList<>();
        List<Device> s20Devices = new ArrayList<>();
        List<Device> ydDevices = new ArrayList<>();
        List<Device> clhDevices = new ArrayList<>();
        List<Device> allOneDevices = new ArrayList<>();
        List<Device> emptyDevices = new ArrayList<>();
        List<Device> acpanel = new ArrayList<>();
        List<Device> fresh301 = new ArrayList<>();//新风机
        List<Device> yilinFloorHeat = new ArrayList<>();//壹林地暖
        // deviceDao is used only after the loop, to load the child devices of each allone host.
        ProductManager productManager = ProductManager.getInstance();
        DeviceDao deviceDao = DeviceDao.getInstance();
        for (Device device : devices) {

            int deviceType = device.getDeviceType();
            int appDeviceId = device.getAppDeviceId();
            String model = device.getModel();

            // Devices with no room id go to emptyDevices before any other test. The exceptions are
            // wifi devices, types accepted by isClassificationDeviceType, and the inner call. So
            // locks and the listed sensors stay in their own groups whatever their room, while
            // types 65, 66 and 107 with no room go to emptyDevices instead.
            if (!ProductManager.getInstance().isWifiDevice(device) &&
                    !isClassificationDeviceType(deviceType)
                    && TextUtils.isEmpty(device.getRoomId()) && !isInner) {
                emptyDevices.add(device);
                continue;
            }

            // Devices that isRFSonDevice accepts never reach a bucket and are left out of the
            // result. This check comes after the no-room test, so such a device without a room
            // first goes to emptyDevices and is only dropped in the inner recursive call, where
            // isInner skips the no-room test.
            if (ProductManager.isRFSonDevice(device)) {
                continue;
            }

            // The branches are tested top to bottom and the first match wins. A match on
            // appDeviceId here therefore decides the bucket even if deviceType would fit a later
            // case; for example, a device with appDeviceId 13 goes to linphoneDevices whatever its
            // type.
            if (deviceType == 20 || appDeviceId == 13) {
                linphoneDevices.add(device);
            } else if (deviceType == 11 || appDeviceId == 10) {
                irRepeaterDevices.add(device);
            } else if (deviceType == 5 && device.getAppDeviceId() != 65533) {
                acDevices.add(device);
            } else if (DeviceUtil.isCurtain(deviceType)) {
                curtainDevices.add(device);
            } else if (deviceType == 16 || appDeviceId == 6) {
                remoteDevices.add(device);
            } else if (deviceType == 15 || appDeviceId == 4) {
                sceneDevices.add(device);
            } else if (productManager.isS20(deviceType)) {
                // Among isS20 types, models accepted by either isYDSmartSocket check go to
                // ydDevices and the rest to s20Devices. Both buckets are appended to wifiDevices
                // after the loop, s20 first.
                if (productManager.isYDSmartSocket(model) || productManager.isYDSmartSocket_S31(model)) {//移动、电信插座
                    ydDevices.add(device);
                } else {
                    s20Devices.add(device);
                }
            } else if (productManager.isCLH(deviceType)) {
                clhDevices.add(device);
            } else if (deviceType == 36 || (deviceType == 5 && device.getAppDeviceId() == 65533)) {
                acpanel.add(device);
            } else {
                // Reached only when none of the id, curtain, S20, CLH or panel checks matched. Any
                // type not listed falls to otherDevices, which is placed last in the result.
                switch (deviceType) {
                    case 0:
                        dimmerDevices.add(device);
                        break;
                    case 1:
                    case 102:
                        lightDevices.add(device);
                        break;
                    case 19:
                        rgbDevices.add(device);
                        break;
                    case 38:
                        colorDevices.add(device);
                        break;
                    case 116: //梦幻灯泡
                        colorfulDevices.add(device);
                        break;
                    case 2:
                        socketDevices.add(device);
                        break;
                    case 9:
                    case 10:
                    case 17:
                        relayDevices.add(device);
                        break;
                    case 14:
                        p2pCameraDevices.add(device);
                        break;
                    case 21://门锁
                        lockDevices.add(device);
                        break;
                    case 27://烟雾
                        smokeDevices.add(device);
                        break;
                    case 26://红外
                        infraredDevices.add(device);
                        break;
                    case 23://湿度
                        humidityDevices.add(device);
                        break;
                    case 22://温度
                        temperatureDevices.add(device);
                        break;
                    case 55://一氧化碳
                        coDevices.add(device);
                        break;
                    case 25://可燃气体
                        flammableGasDevices.add(device);
                        break;
                    case 54://水浸传感器
                        waterSensorDevices.add(device);
                        break;
                    case 56://SOS按钮
                        sosDevices.add(device);
                        break;
                    case 46://门窗磁
                    case 47:
                    case 48:
                    case 49:
                        magneticDevices.add(device);
                        break;
                    case 65://甲醛检测器
                        formalinDetectorDevices.add(device);
                        break;
                    case 66://一氧化碳检测器
                        coDetectorDevices.add(device);
                        break;
                    case 33:
                        selfIrDevices.add(device);
                        break;
                    case 6://电视
                        tvDevices.add(device);
                        break;
                    case 108:
                        fresh301.add(device);
                        break;
                    case 112:
                        yilinFloorHeat.add(device);
                        break;
                    case 32:
                        stbDevices.add(device);
                        break;
                    case 30:
                        allOneDevices.add(device);
                        break;
                    case 43:
                        wifiDevices.add(device);//wifi 设备
                        break;
                    case 107:
                        bleLockDevices.add(device);//蓝牙锁
                        break;
                    case 57://背景音乐设备
                        backMusicDevices.add(device);
                        break;
                    case 120://AI音箱
                        aispeakerMusicDevices.add(device);
                        break;
                    default:
                        otherDevices.add(device);
                        break;
                }
            }
        }

        // 未被分类的设备数
        int deviceCount = devices.size();
        // deviceCount starts from the whole input size and is reduced by each group moved into
        // classificationDevices. It therefore also counts devices skipped as RF children and those
        // sent to emptyDevices. Example: 5 inputs with 3 temperature sensors and 1 lock give 5 - 3
        // - 1 = 1.
        if (classificationDevices != null) {
            classificationDevices.clear();
            // Groups are added in this fixed order and only when non-empty, so the caller never
            // sees an empty group. This order differs from the inline order used further down when
            // no classification list is given.
            if (!formalinDetectorDevices.isEmpty()) {
                classificationDevices.add(formalinDetectorDevices);
                deviceCount -= formalinDetectorDevices.size();
            }
            if (!coDetectorDevices.isEmpty()) {
                classificationDevices.add(coDetectorDevices);
                deviceCount -= coDetectorDevices.size();
            }
            if (!temperatureDevices.isEmpty()) {
                classificationDevices.add(temperatureDevices);
                deviceCount -= temperatureDevices.size();
            }
            if (!humidityDevices.isEmpty()) {
                classificationDevices.add(humidityDevices);
                deviceCount -= humidityDevices.size();
            }
            if (!bleLockDevices.isEmpty()) {
                classificationDevices.add(bleLockDevices);
                deviceCount -= bleLockDevices.size();
            }
            if (!lockDevices.isEmpty()) {
                classificationDevices.add(lockDevices);
                deviceCount -= lockDevices.size();
            }
            if (!magneticDevices.isEmpty()) {
                classificationDevices.add(magneticDevices);
                deviceCount -= magneticDevices.size();
            }
            if (!infraredDevices.isEmpty()) {
                classificationDevices.add(infraredDevices);
                deviceCount -= infraredDevices.size();
            }
            if (!smokeDevices.isEmpty()) {
                classificationDevices.add(smokeDevices);
                deviceCount -= smokeDevices.size();
            }
            if (!coDevices.isEmpty()) {
                classificationDevices.add(coDevices);
                deviceCount -= coDevices.size();
            }
            if (!flammableGasDevices.isEmpty()) {
                classificationDevices.add(flammableGasDevices);
                deviceCount -= flammableGasDevices.size();
            }
            if (!waterSensorDevices.isEmpty()) {
                classificationDevices.add(waterSensorDevices);
                deviceCount -= waterSensorDevices.size();
            }
            if (!sosDevices.isEmpty()) {
                classificationDevices.add(sosDevices);
                deviceCount -= sosDevices.size();
            }
        }

        // Plain sockets start the socket group. Wifi devices join it only when the classification
        // branch below does not place them at the front.
        List<Device> onOffSockets = new ArrayList<>();//普通插座，带wifi插座
        onOffSockets.addAll(socketDevices);

        // wifiDevices ends up holding type 43 devices first, then S20 devices, then the yd
        // sockets, and moves as one block.
        wifiDevices.addAll(s20Devices);
        wifiDevices.addAll(ydDevices);

        // With a classification list and fewer than 3 unclassified devices, wifi devices go at the
        // very front of the result instead of into the socket group. Example: the deviceCount of 1
        // above moves them to the front; with a count of 3 or more, or with no classification
        // list, they follow the plain sockets.
        if (classificationDevices != null && deviceCount < 3) {
            // If no group was classified, a blank Device is put ahead of the wifi devices. It is
            // added even when wifiDevices is empty, so the result can then start with a lone
            // blank.
            if (classificationDevices.isEmpty()) {//放第一行就放一个空白
                tempDevices.add(new Device());
            }
            tempDevices.addAll(wifiDevices);//放wifi插座
        } else {
            onOffSockets.addAll(wifiDevices);
        }

        // The IR group is built here in the order AC, TV, set-top box, self-defined IR, then IR
        // repeaters, and is emitted as a single group.
        irDevices.addAll(acDevices);
        irDevices.addAll(tvDevices);
        irDevices.addAll(stbDevices);
        irDevices.addAll(selfIrDevices);
        irDevices.addAll(irRepeaterDevices);

        // The recursive call passes isInner true and no classification list. So it buckets these
        // devices again without the no-room test, drops RF children, keeps locks and sensors
        // inline and adds no separators. Recursion goes only one level deep.
        if (!emptyDevices.isEmpty() && !isInner) {//未分配房间的设备单独排序
            emptyDevices = sortDevices(emptyDevices, null, false, true, isCommonDevice);
        }

        // The no-room block comes first as a whole, with at most one separator after it. Each
        // later call appends one group in display priority order, and an empty group adds nothing,
        // not even a separator.
        addDevices(tempDevices, emptyDevices, emptySplitDevice);
        addDevices(tempDevices, linphoneDevices, emptySplitDevice);
        addDevices(tempDevices, backMusicDevices, emptySplitDevice);//背景音乐
        addDevices(tempDevices, aispeakerMusicDevices, emptySplitDevice);//AI音箱
        addDevices(tempDevices, lightDevices, emptySplitDevice);
        addDevices(tempDevices, dimmerDevices, emptySplitDevice);
        addDevices(tempDevices, colorDevices, emptySplitDevice);
        addDevices(tempDevices, rgbDevices, emptySplitDevice);//rgb灯及灯带
        addDevices(tempDevices, colorfulDevices, emptySplitDevice);//梦幻灯带
        addDevices(tempDevices, onOffSockets, emptySplitDevice);
        addDevices(tempDevices, clhDevices, emptySplitDevice);
        addDevices(tempDevices, irDevices, emptySplitDevice);
        addDevices(tempDevices, acpanel, emptySplitDevice);
        addDevices(tempDevices, fresh301, emptySplitDevice);
        addDevices(tempDevices, yilinFloorHeat, emptySplitDevice);
        // Without a classification list the locks appear here, with the type 107 bucket first.
        // With a list they are already in the caller's groups and are left out of the result.
        if (classificationDevices == null) {//不分类时锁放在这里
            addDevices(tempDevices, bleLockDevices, emptySplitDevice);
            addDevices(tempDevices, lockDevices, emptySplitDevice);
        }
        addDevices(tempDevices, curtainDevices, emptySplitDevice);
        addDevices(tempDevices, relayDevices, emptySplitDevice);
        // The sensor groups are likewise emitted inline only when there is no classification list.
        // Each input device therefore appears at most once across the result and the caller's
        // groups.
        if (classificationDevices == null) {
            addDevices(tempDevices, formalinDetectorDevices, emptySplitDevice);
            addDevices(tempDevices, coDetectorDevices, emptySplitDevice);
            addDevices(tempDevices, magneticDevices, emptySplitDevice);
            addDevices(tempDevices, infraredDevices, emptySplitDevice);
            addDevices(tempDevices, temperatureDevices, emptySplitDevice);
            addDevices(tempDevices, humidityDevices, emptySplitDevice);
            addDevices(tempDevices, smokeDevices, emptySplitDevice);
            addDevices(tempDevices, coDevices, emptySplitDevice);
            addDevices(tempDevices, flammableGasDevices, emptySplitDevice);
            addDevices(tempDevices, waterSensorDevices, emptySplitDevice);
            addDevices(tempDevices, sosDevices, emptySplitDevice);
        }
        addDevices(tempDevices, p2pCameraDevices, emptySplitDevice);
        // Each allone host forms its own group: its child devices first, then the host itself
        // unless isCommonDevice is true. With separators on, each host's group gets its own
        // trailing blank.
        for (Device device : allOneDevices) {
            List<Device> allOneDevice = new ArrayList<Device>();
            // getAlloneSunDevice is called once per host, and its result is copied into a fresh
            // list before the host is appended.
            allOneDevice.addAll(deviceDao.getAlloneSunDevice(device));
            // With isCommonDevice true and a host that has no children, the group is empty, so
            // addDevices adds nothing for that host.
            if (!isCommonDevice) {
                allOneDevice.add(device);
            }
            addDevices(tempDevices, allOneDevice, emptySplitDevice);
        }
        addDevices(tempDevices, remoteDevices, emptySplitDevice);
        addDevices(tempDevices, sceneDevices, emptySplitDevice);
        addDevices(tempDevices, otherDevices, emptySplitDevice);
        return tempDevices;
    }

    /**
     * Appends sourceDevices to destDevices and, when emptySplitDevice is true, a new blank Device
     * after them. An empty source adds nothing, so a separator always follows real devices and two
     * separators are never produced by one call. sourceDevices must not be null.
     */
    private static void addDevices(List<Device> destDevices, List<Device> sourceDevices, boolean emptySplitDevice) {
        if (!sourceDevices.isEmpty()) {
            destDevices.addAll(sourceDevices);
            if (emptySplitDevice) {
                Device spaceDevice = new Device();
                destDevices.add(spaceDevice);
            }
        }
    }

    /**
     * If at least one device has a nonzero sequence, the result is the unsequenced devices by
     * creation time followed by the sequenced ones by sequence, with no type grouping. Only when
     * every sequence is 0 are devices grouped by type.
     */
    public static List<Device> sortHomeDevices(List<Device> devices) {
        // When CollectionUtils.isEmpty accepts the input, the same reference is returned instead
        // of a new list.
        List<Device> newList = devices;
        if (!CollectionUtils.isEmpty(devices)) {
            List<Device> unSortDevices = new ArrayList<>();//未排序过的设备
            List<Device> sortDevices = new ArrayList<>();//排序过的设备
            for (Device device : devices) {
                // A sequence of 0 marks a device with no manual position. Any other value,
                // including a negative one, counts as manually ordered.
                if (device.getSequence() == 0) {//序号未变更过
                    unSortDevices.add(device);
                } else {
                    sortDevices.add(device);
                }
            }
            newList = new ArrayList<>();
            // The creation-time sort runs before bucketing, and buckets are filled in walk order.
            // Each bucket therefore keeps creation-time order within its type.
            if (sortDevices.isEmpty()) {
                List<Device> temperatureDevices = new ArrayList<>();
                List<Device> humidityDevices = new ArrayList<>();
                List<Device> formalinDevices = new ArrayList<>();
                List<Device> coDetectorDevices = new ArrayList<>();
                List<Device> lightSensorDevices = new ArrayList<>();
                List<Device> xiaoouDevice = new ArrayList<>();
                List<Device> ysCameras = new ArrayList<>();
                List<Device> camera530Devices = new ArrayList<>();//530摄像头
                List<Device> dengDevices = new ArrayList<>();
                List<Device> dimmerDevices = new ArrayList<>();
                List<Device> cctDevices = new ArrayList<>();
                List<Device> colorDevices = new ArrayList<>();
                List<Device> colorfulDevices = new ArrayList<>();
                List<Device> cocoDevices = new ArrayList<>();
                List<Device> s20cDevices = new ArrayList<>();
                List<Device> outletDevices = new ArrayList<>();
                List<Device> rfCurtainDevices = new ArrayList<>();
                List<Device> rfClotheshorseDevices = new ArrayList<>();
                List<Device> rfLightDevices = new ArrayList<>();
                List<Device> rfALightDevices = new ArrayList<>();
                List<Device> rfAcDevices = new ArrayList<>();
                List<Device> rfSpeakerBoxDevices = new ArrayList<>();
                List<Device> rfFanDevices = new ArrayList<>();
                List<Device> rfStbDevices = new ArrayList<>();
                List<Device> rfTvDevices = new ArrayList<>();
                List<Device> rfTvBoxDevices = new ArrayList<>();
                List<Device> rfProjectorDevices = new ArrayList<>();
                List<Device> rfDevices = new ArrayList<>();
                List<Device> cubeLightDevices = new ArrayList<>();
                List<Device> cubeAcDevices = new ArrayList<>();
                List<Device> cubeSpeakerBoxDevices = new ArrayList<>();
                List<Device> cubeFanDevices = new ArrayList<>();
                List<Device> cubeStbDevices = new ArrayList<>();
                List<Device> cubeTvDevices = new ArrayList<>();
                List<Device> cubeTvBoxDevices = new ArrayList<>();
                List<Device> cubeProjectorDevices = new ArrayList<>();
                List<Device> cubeSelfIrDevices = new ArrayList<>();
                List<Device> cubeDevices = new ArrayList<>();
                List<Device> ac_vrv_devices = new ArrayList<>();//VRV空调
                List<Device> irDevices = new ArrayList<>();
                List<Device> irTVDevices = new ArrayList<>();
                List<Device> irStbDevices = new ArrayList<>();
                List<Device> irSelfIrDevices = new ArrayList<>();
                List<Device> irRepeaterDevices = new ArrayList<>();
                List<Device> curtainDevices = new ArrayList<>();
                List<Device> curtainRollerDevices = new ArrayList<>();
                List<Device> curtainWindowShadesDevices = new ArrayList<>();
                List<Device> curtainPushWindowDevices = new ArrayList<>();
                List<Device> curtainScreenDevices = new ArrayList<>();
                List<Device> rollerGateDevices = new ArrayList<>();//卷闸门
                List<Device> curtainCustomDevices = new ArrayList<>();
                List<Device> waterDevices = new ArrayList<>();
                List<Device> backMusicDevices = new ArrayList<>();
                List<Device> aispeakerMusicDevices = new ArrayList<>();//AI音箱
                List<Device> acpanel = new ArrayList<>();
                List<Device> clotheshorseDevices = new ArrayList<>();
                List<Device> distributionboxDevices = new ArrayList<>();//配电箱
                List<Device> realRelay = new ArrayList<>();
                List<Device> new_fresh301 = new ArrayList<>();
                List<Device> new_yilinDevices = new ArrayList<>();//壹林地暖
                List<Device> bleLock = new ArrayList<>();//蓝牙锁
                List<Device> noExistDevices = new ArrayList<>();
                // The sort works on unSortDevices, a separate list, so the caller's list keeps its
                // order.
                Collections.sort(unSortDevices, new DeviceCreateTimeComparator());
                for (Device device : unSortDevices) {
                    int type = device.getDeviceType();
                    if (type == 22) {//温度
                        temperatureDevices.add(device);
                    } else if (type == 23) {//湿度
                        humidityDevices.add(device);
                    } else if (type == 65) {//甲醛检测器
                        formalinDevices.add(device);
                    } else if (type == 66) {//一氧化碳检测器
                        coDetectorDevices.add(device);
                    } else if (type == 18) {//光照传感器
                        lightSensorDevices.add(device);
                    } else if (type == 14) {//摄像头
                        // Type 14 is split three ways: isXiaoOuCamera on the model first, then
                        // isCamera530, otherwise ysCameras.
                        if (ProductManager.isXiaoOuCamera(device.getModel())) {
                            xiaoouDevice.add(device);
                        } else {
                            if (ProductManager.getInstance().isCamera530(device)) {
                                camera530Devices.add(device);
                            } else {
                                ysCameras.add(device);
                            }
                        }
                    } else if (type == 1 || type == 102) {//灯具
                        dengDevices.add(device);
                    } else if (type == 0) {//调光灯
                        dimmerDevices.add(device);
                    } else if (type == 38) {//色温灯
                        cctDevices.add(device);
                    } else if (type == 19) {//彩色灯
                        colorDevices.add(device);
                    } else if (type == 116) { //梦幻灯带
                        colorfulDevices.add(device);
                    } else if (type == 43) {
                        cocoDevices.add(device);
                    } else if (type == 29) {
                        s20cDevices.add(device);
                    } else if (type == 2) {
                        outletDevices.add(device);
                    } else if (ProductManager.isAllonOrRfHubDevice(device)) {
                        if (DeviceUtil.isCurtain(type)) {
                            rfCurtainDevices.add(device);
                        } else if (type == 52) {
                            rfClotheshorseDevices.add(device);
                        } else if (type == 77 || type == 78) {
                            rfLightDevices.add(device);
                        } else if (type == 5) {
                            // For each paired type in this block, isAllonDevice picks the cube
                            // bucket and anything else goes to the rf bucket. All rf buckets are
                            // emitted before all cube buckets.
                            if (ProductManager.isAllonDevice(device)) {
                                cubeAcDevices.add(device);
                            } else {
                                rfAcDevices.add(device);
                            }
                        } else if (type == 58) {
                            if (ProductManager.isAllonDevice(device)) {
                                cubeFanDevices.add(device);
                            } else {
                                rfFanDevices.add(device);
                            }
                        } else if (type == 7) {
                            if (ProductManager.isAllonDevice(device)) {
                                cubeSpeakerBoxDevices.add(device);
                            } else {
                                rfSpeakerBoxDevices.add(device);
                            }
                        } else if (type == 32) {
                            if (ProductManager.isAllonDevice(device)) {
                                cubeStbDevices.add(device);
                            } else {
                                rfStbDevices.add(device);
                            }
                        } else if (type == 6) {
                            if (ProductManager.isAllonDevice(device)) {
                                cubeTvDevices.add(device);
                            } else {
                                rfTvDevices.add(device);
                            }
                        } else if (type == 59) {
                            if (ProductManager.isAllonDevice(device)) {
                                cubeTvBoxDevices.add(device);
                            } else {
                                rfTvBoxDevices.add(device);
                            }
                        } else if (type == 60) {
                            if (ProductManager.isAllonDevice(device)) {
                                cubeProjectorDevices.add(device);
                            } else {
                                rfProjectorDevices.add(device);
                            }
                        } else if (type == 119) {
                            if (ProductManager.isAllonDevice(device)) {
                                cubeLightDevices.add(device);
                            } else {
                                rfALightDevices.add(device);
                            }
                        } else if (type == 33) {
                            cubeSelfIrDevices.add(device);
                        } else if (type == 30) {
                            cubeDevices.add(device);
                        } else if (type == 67) {
                            rfDevices.add(device);
                        } else {
                            // Hub devices of any type not matched above share curtainDevices with
                            // the non-hub types 8 and 34, so they are emitted together in that
                            // group.
                            curtainDevices.add(device);
                        }
                    } else if (ProductManager.isVrvAc(device)) {//VRV空调
                        ac_vrv_devices.add(device);
                    } else if (type == 5) {//红外控制空调
                        irDevices.add(device);
                    } else if (type == 6) {//红外控制电视
                        irTVDevices.add(device);
                    } else if (type == 32) {//红外控制机顶盒
                        irStbDevices.add(device);
                    } else if (type == 33) {//红外自定义
                        irSelfIrDevices.add(device);
                    } else if (type == 11) {//红外转发器
                        irRepeaterDevices.add(device);
                    } else if (type == 8 || type == 34) {
                        curtainDevices.add(device);
                    } else if (type == 42 || type == 35) {
                        curtainRollerDevices.add(device);
                    } else if (type == 4) {
                        curtainWindowShadesDevices.add(device);
                    } else if (type == 37) {
                        curtainPushWindowDevices.add(device);
                    } else if (type == 110) {
                        curtainPushWindowDevices.add(device);
                    } else if (type == 3 || type == 109) {
                        curtainScreenDevices.add(device);
                    } else if (type == 39) {//卷闸门
                        rollerGateDevices.add(device);
                    } else if (type == 118) {
                        curtainCustomDevices.add(device);
                    } else if (type == 101) {
                        waterDevices.add(device);
                    } else if (type == 57) {//背景音乐
                        backMusicDevices.add(device);
                    } else if (type == 120) { //AI音箱
                        aispeakerMusicDevices.add(device);
                    } else if (type == 36) {//空调面板
                        acpanel.add(device);
                    } else if (type == 52) {//晾衣架
                        clotheshorseDevices.add(device);
                    } else if (DeviceUtil.isDistributionBox(device)) {//配电箱
                        distributionboxDevices.add(device);
                    } else if (type == 9 || type == 10) {//继电器
                        realRelay.add(device);
                    } else if (type == 108) {//新风
                        new_fresh301.add(device);
                    } else if (type == 112) {//壹林地暖
                        new_yilinDevices.add(device);
                    } else if (type == 107) {//蓝牙锁
                        bleLock.add(device);
                    } else {
                        noExistDevices.add(device);
                    }
                }
                // Output order is environment sensors, cameras, the type 107 bucket, lights,
                // sockets, hub devices (rf then cube), VRV, IR, curtains and gates, then the
                // remaining appliances. This is not the order of the tests above; for example,
                // type 107 is matched last but emitted third, and clotheshorseDevices is matched
                // before acpanel but emitted after it.
                newList.addAll(temperatureDevices);
                newList.addAll(humidityDevices);
                newList.addAll(formalinDevices);
                newList.addAll(coDetectorDevices);
                newList.addAll(lightSensorDevices);
                newList.addAll(xiaoouDevice);
                newList.addAll(ysCameras);
                newList.addAll(camera530Devices);
                newList.addAll(bleLock);
                newList.addAll(dengDevices);
                newList.addAll(dimmerDevices);
                newList.addAll(cctDevices);
                newList.addAll(colorDevices);
                newList.addAll(colorfulDevices);
                newList.addAll(cocoDevices);
                newList.addAll(s20cDevices);
                newList.addAll(outletDevices);
                newList.addAll(rfCurtainDevices);
                newList.addAll(rfClotheshorseDevices);
                newList.addAll(rfLightDevices);
                newList.addAll(rfALightDevices);
                newList.addAll(rfAcDevices);
                newList.addAll(rfFanDevices);
                newList.addAll(rfSpeakerBoxDevices);
                newList.addAll(rfStbDevices);
                newList.addAll(rfTvDevices);
                newList.addAll(rfTvBoxDevices);
                newList.addAll(rfProjectorDevices);
                newList.addAll(rfDevices);
                newList.addAll(cubeLightDevices);
                newList.addAll(cubeAcDevices);
                newList.addAll(cubeFanDevices);
                newList.addAll(cubeSpeakerBoxDevices);
                newList.addAll(cubeStbDevices);
                newList.addAll(cubeTvDevices);
                newList.addAll(cubeTvBoxDevices);
                newList.addAll(cubeProjectorDevices);
                newList.addAll(cubeSelfIrDevices);
                newList.addAll(cubeDevices);
                newList.addAll(ac_vrv_devices);
                newList.addAll(irDevices);
                newList.addAll(irTVDevices);
                newList.addAll(irStbDevices);
                newList.addAll(irSelfIrDevices);
                newList.addAll(irRepeaterDevices);
                newList.addAll(curtainDevices);
                newList.addAll(curtainRollerDevices);
                newList.addAll(curtainWindowShadesDevices);
                newList.addAll(curtainPushWindowDevices);
                newList.addAll(curtainScreenDevices);
                newList.addAll(rollerGateDevices);
                newList.addAll(curtainCustomDevices);
                newList.addAll(waterDevices);
                newList.addAll(backMusicDevices);
                newList.addAll(aispeakerMusicDevices);
                newList.addAll(acpanel);
                newList.addAll(new_fresh301);
                newList.addAll(new_yilinDevices);
                newList.addAll(clotheshorseDevices);
                newList.addAll(distributionboxDevices);
                newList.addAll(realRelay);
                newList.addAll(noExistDevices);
            } else {
                //两部分设备分别排好顺序后，再合并
                Collections.sort(unSortDevices, new DeviceCreateTimeComparator());
                // Unsequenced devices always come before sequenced ones, whatever the sequence
                // values. Example: sequences 0, 2, 0, 1 give the two 0 devices by creation time,
                // then the other two in DeviceSequenceComparator order.
                Collections.sort(sortDevices, new DeviceSequenceComparator());
                newList.addAll(unSortDevices);
                newList.addAll(sortDevices);
            }
        }
        return newList;
    }

    /**
     * 其它类型设备排序的优先级。
     *
     * @param devices        需要排序的设备列表
     * @param isAddNewDevice 该类型设备后面是否有一个空的设备，用于分类
     * @return 排序后的设备列表
     */
    public static List<Device> sortOtherDevices(List<Device> devices, boolean isAddNewDevice) {
        // Mixpad, scene, remote and sticker devices later join one bound-devices group, so the
        // four kinds share a single separator.
        List<Device> mixpad = new ArrayList<>();
        List<Device> scene = new ArrayList<>();
        List<Device> remote = new ArrayList<>();
        List<Device> sticker = new ArrayList<>();
        List<Device> bindList = new ArrayList<>();
        List<Device> vrvDevices = new ArrayList<>();
        List<Device> sensor = new ArrayList<>();
        List<Device> insertCardForPower = new ArrayList<>();
        List<Device> otherSensor = new ArrayList<>();
        List<Device> notUsedSensor = new ArrayList<>();
        List<Device> noExistDevices = new ArrayList<>();
        // Each device is classified by type alone, except type 16, which is split by model, and
        // type 93, which is split by sub device type.
        for (Device device : devices) {

            int deviceType = device.getDeviceType();

            if (deviceType == 114) {
                mixpad.add(device);
            } else if (deviceType == 15 || deviceType == 50
                    || deviceType == 51) {
                scene.add(device);
            } else if (deviceType == 16) {
                // The model is checked for emptiness before isStickers is called. A type 16 device
                // with an empty model, or one that isStickers rejects, counts as a remote.
                if (!StringUtil.isEmpty(device.getModel()) && ProductManager.isStickers(device.getModel())) {//贴纸
                    sticker.add(device);
                } else {
                    remote.add(device);
                }
            } else if (deviceType == 81) {//VRV空调
                vrvDevices.add(device);
            } else if (deviceType == 93) {
                int subDeviceType = device.getSubDeviceType();
                // Only sub types 96, -1 and -2 are kept, in that group order. A type 93 device
                // with any other sub type goes into no list and does not appear in the result.
                if (subDeviceType == 96) {
                    insertCardForPower.add(device);
                } else if (subDeviceType == -1) {
                    otherSensor.add(device);
                } else if (subDeviceType == -2) {
                    notUsedSensor.add(device);
                }
            } else {
                // Every type not tested above goes to the last group, after the sensors.
                noExistDevices.add(device);
            }

        }
        // Groups come out in the order bound devices, VRV, type 93 sensors, rest, and each
        // non-empty group gets one trailing blank Device when isAddNewDevice is true. Example: one
        // scene and two untested devices with the flag on give scene, blank, device, device,
        // blank.
        List<Device> newList = new ArrayList<>();
        // Within the bound group, mixpad comes first, then scenes, then remotes, then stickers. So
        // stickers follow remotes even though both are type 16.
        bindList.addAll(mixpad);
        bindList.addAll(scene);
        bindList.addAll(remote);
        bindList.addAll(sticker);
        if (bindList.size() > 0) {
            newList.addAll(bindList);
            if (isAddNewDevice) {
                newList.add(new Device());
            }
        }
        if (vrvDevices.size() > 0) {
            newList.addAll(vrvDevices);
            if (isAddNewDevice) {
                newList.add(new Device());
            }
        }
        // Sensor order is by sub type: 96 first, then -1, then -2.
        sensor.addAll(insertCardForPower);
        sensor.addAll(otherSensor);
        sensor.addAll(notUsedSensor);
        if (sensor.size() > 0) {
            newList.addAll(sensor);
            if (isAddNewDevice) {
                newList.add(new Device());
            }
        }

        if (noExistDevices.size() > 0) {
            newList.addAll(noExistDevices);
            if (isAddNewDevice) {
                newList.add(new Device());
            }
        }
        return newList;
    }

    /**
     * 安防设备排序
     *
     * @param devices 安防设备列表
     * @return 排序后的安防设备列表
     */
    public static List<Device> sortSecurityDevices(List<Device> devices) {
        // Uses a fixed security order with no separators. Devices of a type not tested below go
        // into no list and are dropped from the result.
        List<Device> lock_list = new ArrayList<>();
        List<Device> bleLock_list = new ArrayList<>();
        List<Device> body_list = new ArrayList<>();
        List<Device> door_list = new ArrayList<>();
        List<Device> window_list = new ArrayList<>();
        List<Device> drawer_list = new ArrayList<>();
        List<Device> other_list = new ArrayList<>();
        List<Device> smoke_list = new ArrayList<>();
        List<Device> ga_list = new ArrayList<>();
        List<Device> co_list = new ArrayList<>();
        List<Device> water_list = new ArrayList<>();
        List<Device> sos_list = new ArrayList<>();
        // Each device goes to the one list matching its type, and each list keeps input order.
        for (Device device : devices) {
            int deviceType = device.getDeviceType();
            if (deviceType == 21) {//门锁
                lock_list.add(device);
            } else if (deviceType == 107) {//蓝牙锁
                bleLock_list.add(device);
            } else if (deviceType == 26) {//红外
                body_list.add(device);
            } else if (deviceType == 46) {//房间门
                door_list.add(device);
            } else if (deviceType == 47) {//窗
                window_list.add(device);
            } else if (deviceType == 48) {//抽屉
                drawer_list.add(device);
            } else if (deviceType == 49) {//其它
                other_list.add(device);
            } else if (deviceType == 27) {//烟雾
                smoke_list.add(device);
            } else if (deviceType == 25) {//可燃气体
                ga_list.add(device);
            } else if (deviceType == 55) {//一氧化碳
                co_list.add(device);
            } else if (deviceType == 54) {//水浸
                water_list.add(device);
            } else if (deviceType == 56) {//SOS按钮
                sos_list.add(device);
            }
        }
        List<Device> newList = new ArrayList<>();
        // Type 107 is emitted before type 21 although it is tested second. The door, window,
        // drawer and other magnetic types then follow infrared type 26, and SOS comes last.
        newList.addAll(bleLock_list);
        newList.addAll(lock_list);
        newList.addAll(body_list);
        newList.addAll(door_list);
        newList.addAll(window_list);
        newList.addAll(drawer_list);
        newList.addAll(other_list);
        newList.addAll(smoke_list);
        newList.addAll(ga_list);
        newList.addAll(co_list);
        newList.addAll(water_list);
        newList.addAll(sos_list);
        return newList;
    }


    /**
     * Returns true for the 13 types that sortDevices can move into classification groups
     * regardless of room. It is used only to exempt those types from the no-room bucket. Types 65,
     * 66 and 107 also form classification groups but are not in this set.
     */
    private static boolean isClassificationDeviceType(int deviceType) {
        switch (deviceType) {
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
            case 27:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 55:
            case 56:
                return true;
            default:
                return false;
        }
    }
}
