/*
 * Orders device and device-group lists for display by sorting them into buckets and joining the
 * buckets in a fixed order. Buckets are keyed mostly on the numeric device type, and sometimes on
 * app device id, sub-type, model or ProductManager checks. groupDevices is the main path: it can
 * move some buckets into a caller-supplied separatorGroups list, regroups room-less devices
 * through one recursive call, and can add a blank Device after each non-empty bucket as a divider.
 * sortDevicesBySequenceAndType and sortDeviceGroups put zero-sequence items first, and use
 * type-based ordering only when no item has a non-zero sequence. groupDevicesWithSeparators,
 * helped by sortDevicesByTypeOrder and sortDevicesByModelAndTime, and sortDevicesByCategory are
 * separate, smaller bucket orderings. All methods are static and keep no state between calls;
 * outside state is read only through the ProductManager and DeviceDao2 singletons.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds only static helpers; each returned list is a new ArrayList, except that sortDeviceGroups
 * and sortDevicesBySequenceAndType return their own argument when it is empty.
 */
public class DeviceListUtil {

    /**
     * Copies all of source onto the end of result and, when appendSeparator is set, follows it
     * with a blank Device that the list consumer can treat as a divider. An empty source adds
     * nothing, not even the divider, so an empty bucket leaves no trace in the output.
     */
    private static void appendDevices(List<Device> result, List<Device> source, boolean appendSeparator) {
        if (!source.isEmpty()) {
            result.addAll(source);
            if (appendSeparator) {
                // A new Device is built for each divider, so dividers are distinct objects rather
                // than one shared marker.
                result.add(new Device());
            }
        }
    }

    /**
     * Returns true for exactly the codes that the switch in groupDevices sends to projectors,
     * boilers, type23Devices, hcHubs, bathHeaters, computers, subHubUnits, type54Devices,
     * environmentalMonitors and type56Devices. groupDevices uses it to keep such devices in those
     * buckets even when they have no room id and fail the uid check, so they do not go to others.
     */
    private static boolean isSpecialDeviceType(int deviceType) {
        switch (deviceType) {
            case 583:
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

    /**
     * Returns the display list with a divider after each block, and hands back through
     * separatorGroups the buckets that groupDevices sets apart. The caller's list is cleared first
     * and then refilled with the same list objects built inside groupDevices, in the order of its
     * if blocks. Room-less devices are still regrouped into the leading others block.
     */
    public static List<Device> classifyDevicesWithSeparators(List<Device> devices, List<List<Device>> separatorGroups) {
        return groupDevices(devices, separatorGroups, true, false, false);
    }

    /**
     * Splits the groups by sequence and orders each part with DeviceGroupComparator2. Example:
     * groups with sequences 0, 5, 0 give both zero-sequence groups first, then the sequence-5
     * group. An input that CollectionUtils reports as empty is returned itself, not a copy.
     */
    public static List<DeviceGroup> sortDeviceGroups(List<DeviceGroup> groups) {
        if (CollectionUtils.isEmptyCollection(groups)) {
            return groups;
        }
        List<DeviceGroup> unsortedGroups = new ArrayList<>();
        List<DeviceGroup> sortedGroups = new ArrayList<>();
        for (DeviceGroup group : groups) {
            // Only a sequence of exactly 0 goes to unsortedGroups; any other value, negative
            // included, goes to sortedGroups.
            if (group.getSequence() == 0) {
                unsortedGroups.add(group);
                continue;
            }
            sortedGroups.add(group);
        }
        List<DeviceGroup> result = new ArrayList<>();
        // Example: unsorted groups of types 3, 5 and 4 return [type 4, type 3]. The type-5 group
        // is omitted, so here the result can be shorter than the input, or even empty.
        if (sortedGroups.isEmpty()) {
            // 都没有sequence时，只取groupType为4和3的组，4在前
            List<DeviceGroup> fourGroups = new ArrayList<>();
            List<DeviceGroup> threeGroups = new ArrayList<>();
            // The list is sorted before it is split, so fourGroups and threeGroups each keep this
            // comparator order, because the loop appends in iteration order.
            Collections.sort(unsortedGroups, new DeviceGroupComparator2());
            for (DeviceGroup group : unsortedGroups) {
                int groupType = group.getGroupType();
                if (groupType == 4) {
                    fourGroups.add(group);
                }
                if (groupType == 3) {
                    threeGroups.add(group);
                }
            }
            result.addAll(fourGroups);
            result.addAll(threeGroups);
            return result;
        }
        // When at least one group has a sequence, nothing is filtered out. Zero-sequence groups
        // come first, then the rest, and each part is ordered on its own by
        // DeviceGroupComparator2.
        Collections.sort(unsortedGroups, new DeviceGroupComparator2());
        Collections.sort(sortedGroups, new DeviceGroupComparator2());
        result.addAll(unsortedGroups);
        result.addAll(sortedGroups);
        return result;
    }


    /**
     * Sorts in place by model, then sorts again by create time. Collections.sort is stable, so the
     * second pass leaves devices with equal create times in model order: the final order is by
     * create time, ascending, with model as the tie-breaker. Example: (B,t1), (A,t2), (A,t1)
     * becomes (A,t1), (B,t1), (A,t2). A list that CollectionUtils reports as empty is left
     * untouched.
     */
    private static void sortDevicesByModelAndTime(List<Device> devices) {
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            // 1.按设备Model升序,确保同Model的设备，显示效果能连起来
            Collections.sort(devices, new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    // getModel() must be non-null for every element, since compareTo is called on
                    // it directly.
                    return lhs.getModel().compareTo(rhs.getModel());
                }
            });
            // 2.按设备创建时间升序
            Collections.sort(devices, new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    // The difference is held as a float and only its sign is used, reduced to 1,
                    // -1 or 0 as the comparator contract expects.
                    float difValue = lhs.getCreateTime() - rhs.getCreateTime();
                    if (difValue > 0) {
                        return 1;
                    } else if (difValue < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }


    /**
     * Plain grouping: no separator groups and no dividers. Room-less devices are still regrouped
     * into a leading block, and each type-30 device stays in its own block.
     */
    public static List<Device> classifyDevices(List<Device> devices) {
        return groupDevices(devices, null, false, false, false);
    }


    /**
     * Puts each device into one bucket through a first-match if/else chain, then joins the buckets
     * in a fixed order that differs from the chain's order. A non-null separatorGroups is an
     * output: it is cleared and receives some buckets, which are then left out of the returned
     * list. appendSeparator adds a blank Device after each non-empty block. keepOriginalOrder
     * disables the room-less others bucket, and the recursive call passes true, so recursion goes
     * one level deep. excludeNoRoomHub drops each type-30 device from its own block but keeps what
     * DeviceDao2 returns for it.
     */
    public static List<Device> groupDevices(List<Device> devices, List<List<Device>> separatorGroups,
                                            boolean appendSeparator, boolean keepOriginalOrder, boolean excludeNoRoomHub) {
        List<Device> ordered = new ArrayList<>();
        // A null or empty input still clears separatorGroups, so the caller does not keep groups
        // left from an earlier call.
        if (devices == null || devices.isEmpty()) {
            if (separatorGroups != null) {
                separatorGroups.clear();
            }
            return ordered;
        }
        List<Device> type20Devices = new ArrayList<>();
        List<Device> type57Devices = new ArrayList<>();
        List<Device> type120Devices = new ArrayList<>();
        List<Device> type1Devices = new ArrayList<>();
        List<Device> type0Devices = new ArrayList<>();
        List<Device> type38Devices = new ArrayList<>();
        List<Device> type19Devices = new ArrayList<>();
        List<Device> type116Devices = new ArrayList<>();
        List<Device> hubs2 = new ArrayList<>();
        List<Device> combinedDevices = new ArrayList<>();
        List<Device> type11Devices = new ArrayList<>();
        List<Device> type5Devices = new ArrayList<>();
        List<Device> type6Devices = new ArrayList<>();
        List<Device> type32Devices = new ArrayList<>();
        List<Device> type33Devices = new ArrayList<>();
        List<Device> lights = new ArrayList<>();
        List<Device> projectors = new ArrayList<>();
        List<Device> sensors = new ArrayList<>();
        List<Device> type9Devices = new ArrayList<>();
        List<Device> airConditioners = new ArrayList<>();
        List<Device> freshAirSystems = new ArrayList<>();
        List<Device> bathHeaters = new ArrayList<>();
        List<Device> subHubUnits = new ArrayList<>();
        List<Device> boilers = new ArrayList<>();
        List<Device> type23Devices = new ArrayList<>();
        List<Device> computers = new ArrayList<>();
        List<Device> environmentalMonitors = new ArrayList<>();
        List<Device> hcHubs = new ArrayList<>();
        List<Device> type54Devices = new ArrayList<>();
        List<Device> type56Devices = new ArrayList<>();
        List<Device> type14Devices = new ArrayList<>();
        List<Device> type16Devices = new ArrayList<>();
        List<Device> type62Devices = new ArrayList<>();
        List<Device> unsupportedDevices = new ArrayList<>();
        List<Device> lampsAreControlledByHubs = new ArrayList<>();
        List<Device> lamps = new ArrayList<>();
        List<Device> sevenDeviceLightSwitches = new ArrayList<>();
        List<Device> headerBarsType52 = new ArrayList<>();
        List<Device> kitchenDevices = new ArrayList<>();
        List<Device> others = new ArrayList<>();
        List<Device> type36Devices = new ArrayList<>();
        List<Device> type108Devices = new ArrayList<>();
        List<Device> type112Devices = new ArrayList<>();
        // productManager serves the isType29, isWfgModel, isWfu3 and isType52Code checks;
        // deviceDao2 is used only for the type-30 blocks near the end.
        ProductManager productManager = ProductManager.getInstance();
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();

        for (Device device : devices) {
            int deviceType = device.getDeviceType();
            // appDeviceType holds getAppDeviceId(), which several tests below accept as an
            // alternative to deviceType.
            int appDeviceType = device.getAppDeviceId();
            String model = device.getModel();
            // A device goes to others only when all four hold: the ProductManager uid check fails,
            // isSpecialDeviceType rejects its type, its room id is null or empty
            // (TextUtils.isEmpty treats both alike), and this is not the recursive call. This test
            // runs before every type test, so such a device does not reach its type bucket in this
            // call.
            if (!ProductManager.getInstance().isSupportedUid(device) && !isSpecialDeviceType(deviceType)
                    && TextUtils.isEmpty(device.getRoomId()) && !keepOriginalOrder) {
                // 无房间的设备，稍后单独再分组一次
                others.add(device);
            } else if (!ProductManager.isHubOfType67(device)) {
                // Tests run in order and the first match wins. An appDeviceId of 13 lands a device
                // here whatever its deviceType, ahead of every deviceType test below.
                if (deviceType == 20 || appDeviceType == 13) {
                    type20Devices.add(device);
                } else if (deviceType == 11 || appDeviceType == 10) {
                    type11Devices.add(device);
                } else if ((deviceType == 5 && appDeviceType != 65533) || deviceType == 507) {
                    type5Devices.add(device);
                } else if (DeviceTypeUtil.isSensorType(deviceType)) {
                    sensors.add(device);
                } else if (deviceType == 16 || appDeviceType == 6) {
                    type16Devices.add(device);
                } else if (deviceType == 62 || deviceType == 132 || deviceType == 15 || appDeviceType == 4) {
                    type62Devices.add(device);
                } else if (productManager.isType29(deviceType)) {
                    if (productManager.isWfgModel(model) || productManager.isWfu3(model)) {
                        sevenDeviceLightSwitches.add(device);
                    } else {
                        lamps.add(device);
                    }
                } else if (productManager.isType52Code(deviceType)) {
                    headerBarsType52.add(device);
                } else if (deviceType == 36
                        || (deviceType == 5 && device.getAppDeviceId() == 65533)) {
                    type36Devices.add(device);
                } else if (deviceType == 0) {
                    type0Devices.add(device);
                } else if (deviceType == 1 || deviceType == 102) {
                    type1Devices.add(device);
                } else if (deviceType == 2) {
                    hubs2.add(device);
                } else if (deviceType == 9 || deviceType == 10 || deviceType == 17) {
                    type9Devices.add(device);
                } else if (deviceType == 32) {
                    type32Devices.add(device);
                } else if (deviceType == 33) {
                    type33Devices.add(device);
                } else if (deviceType == 65) {
                    freshAirSystems.add(device);
                } else if (deviceType == 66) {
                    airConditioners.add(device);
                } else if (deviceType == 107) {
                    lights.add(device);
                } else if (deviceType == 108) {
                    type108Devices.add(device);
                } else {
                    // The remaining devices are switched on deviceType alone; any code not listed
                    // ends up in unsupportedDevices, which is appended last.
                    switch (deviceType) {
                        case 6:
                            type6Devices.add(device);
                            break;
                        case 14:
                            type14Devices.add(device);
                            break;
                        case 19:
                            type19Devices.add(device);
                            break;
                        case 30:
                            kitchenDevices.add(device);
                            break;
                        case 38:
                            type38Devices.add(device);
                            break;
                        case 43:
                            lampsAreControlledByHubs.add(device);
                            break;
                        case 112:
                            type112Devices.add(device);
                            break;
                        case 116:
                            type116Devices.add(device);
                            break;
                        case 120:
                            type120Devices.add(device);
                            break;
                        case 21:
                            projectors.add(device);
                            break;
                        case 22:
                            boilers.add(device);
                            break;
                        case 23:
                            type23Devices.add(device);
                            break;
                        case 25:
                            hcHubs.add(device);
                            break;
                        case 26:
                            bathHeaters.add(device);
                            break;
                        case 27:
                            computers.add(device);
                            break;
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                            subHubUnits.add(device);
                            break;
                        case 54:
                        case 583:
                            type54Devices.add(device);
                            break;
                        case 55:
                            environmentalMonitors.add(device);
                            break;
                        case 56:
                            type56Devices.add(device);
                            break;
                        case 57:
                            type57Devices.add(device);
                            break;
                        default:
                            unsupportedDevices.add(device);
                            break;
                    }
                }
            }
        }

        // size starts as the full input count, including devices sent to others or dropped, and is
        // reduced by each bucket moved into separatorGroups. It is read only in the size < 3 test
        // below.
        int size = devices.size();
        // Each non-empty bucket is added by reference, so the caller's separatorGroups holds the
        // same list objects, in the order of these if blocks. Because separatorGroups is non-null,
        // these buckets are skipped in the appends further down.
        if (separatorGroups != null) {
            separatorGroups.clear();
            if (!freshAirSystems.isEmpty()) {
                separatorGroups.add(freshAirSystems);
                size -= freshAirSystems.size();
            }
            if (!airConditioners.isEmpty()) {
                separatorGroups.add(airConditioners);
                size -= airConditioners.size();
            }
            if (!boilers.isEmpty()) {
                separatorGroups.add(boilers);
                size -= boilers.size();
            }
            if (!type23Devices.isEmpty()) {
                separatorGroups.add(type23Devices);
                size -= type23Devices.size();
            }
            if (!lights.isEmpty()) {
                separatorGroups.add(lights);
                size -= lights.size();
            }
            if (!projectors.isEmpty()) {
                separatorGroups.add(projectors);
                size -= projectors.size();
            }
            if (!subHubUnits.isEmpty()) {
                separatorGroups.add(subHubUnits);
                size -= subHubUnits.size();
            }
            if (!bathHeaters.isEmpty()) {
                separatorGroups.add(bathHeaters);
                size -= bathHeaters.size();
            }
            if (!computers.isEmpty()) {
                separatorGroups.add(computers);
                size -= computers.size();
            }
            if (!environmentalMonitors.isEmpty()) {
                separatorGroups.add(environmentalMonitors);
                size -= environmentalMonitors.size();
            }
            if (!hcHubs.isEmpty()) {
                separatorGroups.add(hcHubs);
                size -= hcHubs.size();
            }
            if (!type54Devices.isEmpty()) {
                separatorGroups.add(type54Devices);
                size -= type54Devices.size();
            }
            if (!type56Devices.isEmpty()) {
                separatorGroups.add(type56Devices);
                size -= type56Devices.size();
            }
        }

        // hubs2AndWirelessDevices starts with the type-2 devices and, unless the small-list case
        // below applies, gets the merged type-43 and lamp block after them.
        List<Device> hubs2AndWirelessDevices = new ArrayList<>();

        hubs2AndWirelessDevices.addAll(hubs2);

        // Merge order is type-43 devices, then lamps, then sevenDeviceLightSwitches.
        lampsAreControlledByHubs.addAll(lamps);
        lampsAreControlledByHubs.addAll(sevenDeviceLightSwitches);
        // Worked case: 4 input devices, 2 of them type 66, give size 4 − 2 = 2. The merged lamp
        // block then goes to the very start of ordered, ahead of others. It has no divider after
        // it, because it is added directly rather than through appendDevices. With separatorGroups
        // null this branch is never taken.
        if (separatorGroups != null
                && size < 3) {
            // 剩余设备少于3个时，直接放在列表开头
            if (separatorGroups.isEmpty()) {
                // The leading blank Device is added only when no bucket was moved into
                // separatorGroups. Example: 2 type-43 devices alone give [blank, d1, d2].
                ordered.add(new Device());
            }
            ordered.addAll(lampsAreControlledByHubs);
        } else {
            hubs2AndWirelessDevices.addAll(lampsAreControlledByHubs);
        }


        // Joins the type5, type6, type32, type33 and type11 buckets into one block, so the block
        // gets a single divider at its end rather than one per type.
        combinedDevices.addAll(type5Devices);
        combinedDevices.addAll(type6Devices);
        combinedDevices.addAll(type32Devices);
        combinedDevices.addAll(type33Devices);
        combinedDevices.addAll(type11Devices);
        // Room-less devices are regrouped with keepOriginalOrder true, so the inner call does not
        // collect others again. separatorGroups is null and appendSeparator false, so the
        // regrouped set forms one block with no inner dividers, and any bucket types that would
        // normally go to separatorGroups stay inside it. excludeNoRoomHub is passed through.
        if (!others.isEmpty() && !keepOriginalOrder) {
            others = groupDevices(others, null, false, true, excludeNoRoomHub);
        }

        // The regrouped room-less block comes right after any lamp block from the small-list case.
        // The buckets below follow in this fixed order, each closed by a divider when
        // appendSeparator is set.
        appendDevices(ordered, others, appendSeparator);
        appendDevices(ordered, type20Devices, appendSeparator);
        appendDevices(ordered, type57Devices, appendSeparator);
        appendDevices(ordered, type120Devices, appendSeparator);
        appendDevices(ordered, type1Devices, appendSeparator);
        appendDevices(ordered, type0Devices, appendSeparator);
        appendDevices(ordered, type38Devices, appendSeparator);
        appendDevices(ordered, type19Devices, appendSeparator);
        appendDevices(ordered, type116Devices, appendSeparator);
        appendDevices(ordered, hubs2AndWirelessDevices, appendSeparator);
        appendDevices(ordered, headerBarsType52, appendSeparator);
        appendDevices(ordered, combinedDevices, appendSeparator);
        appendDevices(ordered, type36Devices, appendSeparator);
        appendDevices(ordered, type108Devices, appendSeparator);
        appendDevices(ordered, type112Devices, appendSeparator);


        // lights and projectors, and the buckets in the second null check below, are appended only
        // when separatorGroups is null. Otherwise they have already left through separatorGroups,
        // and appending them here would list them twice.
        if (separatorGroups == null) {
            appendDevices(ordered, lights, appendSeparator);
            appendDevices(ordered, projectors, appendSeparator);
        }
        appendDevices(ordered, sensors, appendSeparator);
        appendDevices(ordered, type9Devices, appendSeparator);
        if (separatorGroups == null) {
            appendDevices(ordered, freshAirSystems, appendSeparator);
            appendDevices(ordered, airConditioners, appendSeparator);
            appendDevices(ordered, subHubUnits, appendSeparator);
            appendDevices(ordered, bathHeaters, appendSeparator);
            appendDevices(ordered, boilers, appendSeparator);
            appendDevices(ordered, type23Devices, appendSeparator);
            appendDevices(ordered, computers, appendSeparator);
            appendDevices(ordered, environmentalMonitors, appendSeparator);
            appendDevices(ordered, hcHubs, appendSeparator);
            appendDevices(ordered, type54Devices, appendSeparator);
            appendDevices(ordered, type56Devices, appendSeparator);
        }
        appendDevices(ordered, type14Devices, appendSeparator);
        // Each type-30 device gets its own block: the devices DeviceDao2.sortByModelType returns
        // for it, then the device itself unless excludeNoRoomHub is set, then a divider. If the
        // lookup returns nothing and excludeNoRoomHub is set, the block is empty and adds nothing.
        for (Device zigBeeHubDevice : kitchenDevices) {
            List<Device> orderDevices = new ArrayList<>();
            orderDevices.addAll(deviceDao2.sortByModelType(zigBeeHubDevice));
            if (!excludeNoRoomHub) {
                orderDevices.add(zigBeeHubDevice);
            }
            appendDevices(ordered, orderDevices, appendSeparator);
        }

        appendDevices(ordered, type16Devices, appendSeparator);
        appendDevices(ordered, type62Devices, appendSeparator);
        // Codes matched by no test or switch case come last.
        appendDevices(ordered, unsupportedDevices, appendSeparator);
        return ordered;

    }

    /**
     * The second argument goes to the excludeNoRoomHub parameter of groupDevices, while
     * appendSeparator there is fixed to false. The flag only drops each type-30 device from its
     * own block, and no dividers are added.
     */
    public static List<Device> groupDevicesFlagged(List<Device> devices, boolean appendSeparator) {
        return groupDevices(devices, null, false, false, appendSeparator);
    }


    /**
     * 对设备进行排序（判断若没有一个设备有sequence,则传入List无序，直接按类别排序,否则按sequence排序）
     */
    public static List<Device> sortDevicesBySequenceAndType(List<Device> devices) {
        // A list that CollectionUtils reports as empty is returned itself.
        if (CollectionUtils.isEmptyCollection(devices)) {
            return devices;
        }
        List<Device> unsortedDevices = new ArrayList<>();
        List<Device> sortedDevices = new ArrayList<>();
        for (Device device : devices) {
            // Only a sequence of exactly 0 counts as unsequenced.
            if (device.getSequence() == 0) {
                unsortedDevices.add(device);
                continue;
            }
            sortedDevices.add(device);
        }

        List<Device> result = new ArrayList<>();
        // Type-based ordering applies only when no device has a non-zero sequence. A single
        // sequenced device switches the whole list to the path at the end of the method.
        if (sortedDevices.isEmpty()) {
            // 无序设备按类别分组
            List<Device> type22Devices = new ArrayList<>();
            List<Device> type23Devices = new ArrayList<>();
            List<Device> sub405Devices = new ArrayList<>();
            List<Device> type129Devices = new ArrayList<>();
            List<Device> type65Devices = new ArrayList<>();
            List<Device> type66Devices = new ArrayList<>();
            List<Device> type18Devices = new ArrayList<>();
            List<Device> type14Devices = new ArrayList<>();
            List<Device> type1Devices = new ArrayList<>();
            List<Device> type102Devices = new ArrayList<>();
            List<Device> type0Devices = new ArrayList<>();
            List<Device> agileSub3Devices = new ArrayList<>();
            List<Device> type38Devices = new ArrayList<>();
            List<Device> agilePrimaryDevices = new ArrayList<>();
            List<Device> sub409Devices = new ArrayList<>();
            List<Device> agileSub9Devices = new ArrayList<>();
            List<Device> type19Devices = new ArrayList<>();
            List<Device> type116Devices = new ArrayList<>();
            List<Device> type43Devices = new ArrayList<>();
            List<Device> type29Devices = new ArrayList<>();
            List<Device> type77Devices = new ArrayList<>();
            List<Device> type119Devices = new ArrayList<>();
            List<Device> type5Devices = new ArrayList<>();
            List<Device> type7Devices = new ArrayList<>();
            List<Device> type58Devices = new ArrayList<>();
            List<Device> type32Devices = new ArrayList<>();
            List<Device> type6Devices = new ArrayList<>();
            List<Device> type59Devices = new ArrayList<>();
            List<Device> type60Devices = new ArrayList<>();
            List<Device> type146Devices = new ArrayList<>();
            List<Device> type33Devices = new ArrayList<>();
            List<Device> type30Devices = new ArrayList<>();
            List<Device> type8Devices = new ArrayList<>();
            List<Device> sub408Devices = new ArrayList<>();
            List<Device> type42Devices = new ArrayList<>();
            List<Device> type127Devices = new ArrayList<>();
            List<Device> type4Devices = new ArrayList<>();
            List<Device> type37Devices = new ArrayList<>();
            List<Device> type3Devices = new ArrayList<>();
            List<Device> type39Devices = new ArrayList<>();
            List<Device> type133Devices = new ArrayList<>();
            List<Device> type134Devices = new ArrayList<>();
            List<Device> type70Devices = new ArrayList<>();
            List<Device> type126Devices = new ArrayList<>();
            List<Device> type101Devices = new ArrayList<>();
            List<Device> type128Devices = new ArrayList<>();
            List<Device> type57Devices = new ArrayList<>();
            List<Device> type120Devices = new ArrayList<>();
            List<Device> type52Devices = new ArrayList<>();
            List<Device> type106Devices = new ArrayList<>();
            List<Device> standaloneDevices = new ArrayList<>();
            List<Device> type9Devices = new ArrayList<>();
            List<Device> type108Devices = new ArrayList<>();
            List<Device> type144Devices = new ArrayList<>();
            List<Device> type112Devices = new ArrayList<>();
            List<Device> type107Devices = new ArrayList<>(1);
            List<Device> type107PrimaryDevices = new ArrayList<>(1);
            List<Device> type107SecondaryDevices = new ArrayList<>(1);
            List<Device> sub400Devices = new ArrayList<>(1);
            List<Device> sub401Devices = new ArrayList<>(1);
            List<Device> type132Devices = new ArrayList<>();
            List<Device> type19999012Devices = new ArrayList<>();
            List<Device> otherDevices = new ArrayList<>();
            List<Device> type19999013Devices = new ArrayList<>();
            List<Device> type145Devices = new ArrayList<>();
            List<Device> type19999014Devices = new ArrayList<>();
            List<Device> type19999015Devices = new ArrayList<>();
            new ArrayList<>();
            List<Device> type139Devices = new ArrayList<>();

            // Sorting before bucketing makes every bucket keep the DeviceCreateTimeComparator
            // order, since the loop appends in iteration order.
            Collections.sort(unsortedDevices, new DeviceCreateTimeComparator());
            for (Device device : unsortedDevices) {
                int deviceType = device.getDeviceType();
                // First-match chain on deviceType. Several buckets take more than the code in
                // their name: type5Devices also takes 36, 19999002, 142 and 507, and type30Devices
                // takes 11 and 67.
                if (deviceType == 22) {
                    type22Devices.add(device);
                } else if (deviceType == 23) {
                    type23Devices.add(device);
                } else if (deviceType == 129) {
                    type129Devices.add(device);
                } else if (deviceType == 65) {
                    type65Devices.add(device);
                } else if (deviceType == 66) {
                    type66Devices.add(device);
                } else if (deviceType == 18) {
                    type18Devices.add(device);
                } else if (deviceType == 14) {
                    type14Devices.add(device);
                } else if (deviceType == 1 || deviceType == 500) {
                    type1Devices.add(device);
                } else if (deviceType == 102) {
                    type102Devices.add(device);
                } else if (deviceType == 0) {
                    type0Devices.add(device);
                } else if (deviceType == -2) {
                    if (ProductManager.getInstance().isAgilePrimaryDevice(device)) {
                        agilePrimaryDevices.add(device);
                    }
                    if (device.getSubDeviceType() == 3) {
                        agileSub3Devices.add(device);
                    }
                    if (device.getSubDeviceType() == 9) {
                        agileSub9Devices.add(device);
                    }
                    if (device.getSubDeviceType() == 10) {
                        agileSub9Devices.add(device);
                    }
                } else if (deviceType == 38) {
                    type38Devices.add(device);
                } else if (deviceType == 19) {
                    type19Devices.add(device);
                } else if (deviceType == 116) {
                    type116Devices.add(device);
                } else if (deviceType == 43) {
                    type43Devices.add(device);
                } else if (deviceType == 29 || deviceType == 2) {
                    type29Devices.add(device);
                } else if (deviceType == 30 || deviceType == 11 || deviceType == 67) {
                    type30Devices.add(device);
                } else if (deviceType == 77 || deviceType == 78) {
                    type77Devices.add(device);
                } else if (deviceType == 5 || deviceType == 36 || deviceType == 19999002
                        || deviceType == 142 || deviceType == 507) {
                    type5Devices.add(device);
                } else if (deviceType == 58 || deviceType == 19999001) {
                    type58Devices.add(device);
                } else if (deviceType == 7) {
                    type7Devices.add(device);
                } else if (deviceType == 32) {
                    type32Devices.add(device);
                } else if (deviceType == 6) {
                    type6Devices.add(device);
                } else if (deviceType == 59) {
                    type59Devices.add(device);
                } else if (deviceType == 60) {
                    type60Devices.add(device);
                } else if (deviceType == 119) {
                    type119Devices.add(device);
                } else if (deviceType == 146) {
                    type146Devices.add(device);
                } else if (deviceType == 33) {
                    type33Devices.add(device);
                } else if (deviceType == 506 && 1111 == device.getSubDeviceType()) {
                    type8Devices.add(device);
                } else if (deviceType == 8 || deviceType == 34) {
                    type8Devices.add(device);
                } else if (deviceType == 42 || deviceType == 35) {
                    type42Devices.add(device);
                } else if (deviceType == 127) {
                    type127Devices.add(device);
                } else if (deviceType == 4 || deviceType == 75 || deviceType == 105) {
                    type4Devices.add(device);
                } else if (deviceType == 37 || deviceType == 110 || deviceType == 76) {
                    type37Devices.add(device);
                } else if (deviceType == 3 || deviceType == 109 || deviceType == 73) {
                    type3Devices.add(device);
                } else if (deviceType == 39 || deviceType == 111 || deviceType == 74) {
                    type39Devices.add(device);
                } else if (deviceType == 133) {
                    type133Devices.add(device);
                } else if (deviceType == 134) {
                    type134Devices.add(device);
                } else if (deviceType == 70) {
                    type70Devices.add(device);
                } else if (deviceType == 126) {
                    type126Devices.add(device);
                } else if (deviceType == 101) {
                    type101Devices.add(device);
                } else if (deviceType == 128) {
                    type128Devices.add(device);
                } else if (deviceType == 57) {
                    type57Devices.add(device);
                } else if (deviceType == 120) {
                    type120Devices.add(device);
                } else if (deviceType == 52) {
                    type52Devices.add(device);
                } else if (deviceType == 106) {
                    type106Devices.add(device);
                } else if (DeviceTypeUtil.isStandaloneDevice(device)) {
                    standaloneDevices.add(device);
                } else if (deviceType == 9 || deviceType == 10) {
                    type9Devices.add(device);
                } else if (deviceType == 108 || deviceType == 141 || deviceType == 516) {
                    type108Devices.add(device);
                } else if (deviceType == 144) {
                    type144Devices.add(device);
                } else if (deviceType == 132 || deviceType == 62 || deviceType == 15 || deviceType == 63
                        || deviceType == 50 || deviceType == 51 || deviceType == 135
                        || deviceType == 136 || deviceType == 137 || deviceType == 143) {
                    type132Devices.add(device);
                } else if (deviceType == 112 || deviceType == 508) {
                    type112Devices.add(device);
                } else if (deviceType == 107) {
                    if (ProductManager.getInstance().isType107PrimaryDevice(device)) {
                        type107PrimaryDevices.add(device);
                    } else if (ProductManager.getInstance().isType107SecondaryDevice(device)) {
                        type107SecondaryDevices.add(device);
                    } else {
                        type107Devices.add(device);
                    }
                } else if (deviceType == 19999012) {
                    type19999012Devices.add(device);
                } else if (deviceType == 19999013 || deviceType == 554) {
                    type19999013Devices.add(device);
                } else if (deviceType == 145) {
                    type145Devices.add(device);
                } else if (deviceType == 19999014) {
                    type19999014Devices.add(device);
                } else if (deviceType == 19999015) {
                    type19999015Devices.add(device);
                } else if (deviceType == 139 || deviceType == 154) {
                    type139Devices.add(device);
                } else if (deviceType == 153) {
                    int subDeviceType = device.getSubDeviceType();
                    if (subDeviceType == 147) {
                        type19999013Devices.add(device);
                    } else if (ProductManager.isType153SpecialDevice(device)) {
                        type5Devices.add(device);
                    } else if (subDeviceType == 108) {
                        type108Devices.add(device);
                    } else if (subDeviceType == 112) {
                        type112Devices.add(device);
                    }
                } else if (ProductManager.isExtendedTypeDevice(device)) {
                    int subDeviceType = device.getSubDeviceType();
                    if (deviceType == 501) {
                        type1Devices.add(device);
                    } else if (deviceType == 502) {
                        type0Devices.add(device);
                    } else if (deviceType == 503) {
                        type38Devices.add(device);
                    } else if (deviceType == 504) {
                        type19Devices.add(device);
                    } else if (subDeviceType == 400 || deviceType == 522) {
                        sub400Devices.add(device);
                    } else if (subDeviceType == 401) {
                        sub401Devices.add(device);
                    } else if (subDeviceType == 402 || subDeviceType == 403) {
                        type102Devices.add(device);
                    } else if (subDeviceType == 451 || subDeviceType == 1006 || subDeviceType == 1073
                            || subDeviceType == 1025 || subDeviceType == 1030 || subDeviceType == 1109) {
                        type5Devices.add(device);
                    } else if (subDeviceType == 481 || ProductManager.isType112CompatibleDevice(device)
                            || subDeviceType == 1117) {
                        type112Devices.add(device);
                    } else if (subDeviceType == 491 || subDeviceType == 1028) {
                        type23Devices.add(device);
                    } else if (subDeviceType == 405 || subDeviceType == 453) {
                        sub405Devices.add(device);
                    } else if (subDeviceType == 408 || subDeviceType == 1020 || subDeviceType == 1096) {
                        sub408Devices.add(device);
                    } else if (subDeviceType == 425 || subDeviceType == 424 || subDeviceType == 1107
                            || subDeviceType == 1018 || subDeviceType == 1040
                            || ProductManager.getInstance().isType102CompatibleDevice(device)) {
                        type102Devices.add(device);
                    } else if (subDeviceType == 409 || subDeviceType == 434 || subDeviceType == 435
                            || subDeviceType == 436 || subDeviceType == 439) {
                        sub409Devices.add(device);
                    } else if (subDeviceType == 456) {
                        type145Devices.add(device);
                    } else if (subDeviceType == 443) {
                        type5Devices.add(device);
                    } else if (deviceType == 513 || deviceType == 583 || deviceType == 592
                            || subDeviceType == 1361 || deviceType == 585) {
                        otherDevices.add(device);
                    }
                } else {
                    otherDevices.add(device);
                }
            }

            // The output order differs from the test order: types 22 and 23 lead, and otherDevices
            // closes the list after standaloneDevices and the type132 bucket.
            result.addAll(type22Devices);
            result.addAll(type23Devices);
            result.addAll(type65Devices);
            result.addAll(type66Devices);
            result.addAll(type129Devices);
            result.addAll(type19999012Devices);
            result.addAll(type18Devices);
            result.addAll(type14Devices);
            result.addAll(sub400Devices);
            result.addAll(type107SecondaryDevices);
            result.addAll(type107PrimaryDevices);
            result.addAll(type107Devices);
            result.addAll(sub401Devices);
            result.addAll(type1Devices);
            result.addAll(type102Devices);
            result.addAll(type9Devices);
            result.addAll(type77Devices);
            result.addAll(agileSub3Devices);
            result.addAll(type0Devices);
            result.addAll(agilePrimaryDevices);
            result.addAll(type38Devices);
            result.addAll(agileSub9Devices);
            result.addAll(sub409Devices);
            result.addAll(type19Devices);
            result.addAll(type116Devices);
            result.addAll(sub405Devices);
            result.addAll(type43Devices);
            result.addAll(type29Devices);
            result.addAll(type5Devices);
            result.addAll(type58Devices);
            result.addAll(type108Devices);
            result.addAll(type144Devices);
            result.addAll(type112Devices);
            result.addAll(type128Devices);
            result.addAll(type57Devices);
            result.addAll(type120Devices);
            result.addAll(type6Devices);
            result.addAll(type59Devices);
            result.addAll(type32Devices);
            result.addAll(type7Devices);
            result.addAll(type119Devices);
            result.addAll(type60Devices);
            result.addAll(type146Devices);
            result.addAll(type33Devices);
            result.addAll(type30Devices);
            result.addAll(type8Devices);
            result.addAll(sub408Devices);
            result.addAll(type42Devices);
            result.addAll(type4Devices);
            result.addAll(type127Devices);
            result.addAll(type37Devices);
            result.addAll(type3Devices);
            result.addAll(type39Devices);
            result.addAll(type133Devices);
            result.addAll(type134Devices);
            result.addAll(type70Devices);
            result.addAll(type126Devices);
            result.addAll(type52Devices);
            result.addAll(type106Devices);
            result.addAll(type139Devices);
            result.addAll(type19999013Devices);
            result.addAll(type145Devices);
            result.addAll(type19999014Devices);
            result.addAll(type101Devices);
            result.addAll(type19999015Devices);
            result.addAll(standaloneDevices);
            result.addAll(type132Devices);
            result.addAll(otherDevices);

            return result;
        }

        // Mixed case: zero-sequence devices come first, ordered by DeviceCreateTimeComparator,
        // then the sequenced ones, ordered by DeviceSequenceComparator, with no grouping by type.
        // Example: sequences 0, 7, 0, 2 give both zero-sequence devices first, then the 2 and 7
        // devices in the order that comparator sets.
        Collections.sort(unsortedDevices, new DeviceCreateTimeComparator());
        Collections.sort(sortedDevices, new DeviceSequenceComparator());
        result.addAll(unsortedDevices);
        result.addAll(sortedDevices);
        return result;
    }


    /**
     * 按类别分组设备，appendSeparator为true时每组后追加一个空设备作为分割线
     */
    public static List<Device> groupDevicesWithSeparators(List<Device> devices, boolean appendSeparator) {
        // Builds up to four blocks, each followed by a blank Device when appendSeparator is set.
        // They are: type 114 with the ordered types and type 16; type 81; type-93 sockets;
        // everything else. devices must not be null, as it is iterated directly.
        List<Device> type114Devices = new ArrayList<>();
        List<Device> orderedTypeDevices = new ArrayList<>();
        List<Device> type16Devices = new ArrayList<>();
        List<Device> type16SpecialDevices = new ArrayList<>();
        List<Device> ctmuDevices = new ArrayList<>();
        List<Device> type81Devices = new ArrayList<>();
        List<Device> smartTripleSockets = new ArrayList<>();
        List<Device> smartTripleSocketsNew = new ArrayList<>();
        List<Device> smartTripleSocketsS = new ArrayList<>();
        List<Device> smartTripleSocketsW = new ArrayList<>();
        List<Device> otherDevices = new ArrayList<>();
        // This list is used twice: as the membership test in the loop and as the group order in
        // sortDevicesByTypeOrder, so a code added here is picked up by both.
        List<Integer> orderTypeList = new ArrayList<>();
        orderTypeList.add(62);
        orderTypeList.add(15);
        orderTypeList.add(63);
        orderTypeList.add(50);
        orderTypeList.add(132);
        orderTypeList.add(51);

        for (Device device : devices) {
            int type = device.getDeviceType();
            if (type == 114) {
                type114Devices.add(device);
            } else if (orderTypeList.contains(type)) {
                orderedTypeDevices.add(device);
            } else if (type == 16) {
                // Type-16 devices with a non-empty model that isType16SpecialModel accepts go
                // after the other type-16 devices in the same block.
                if (!StringUtil.isEmpty(device.getModel()) && ProductManager.isType16SpecialModel(device.getModel())) {
                    type16SpecialDevices.add(device);
                } else {
                    type16Devices.add(device);
                }
            } else if (type == 81) {
                type81Devices.add(device);
            } else if (type == 93) {
                int subType = device.getSubDeviceType();
                boolean isOldFlag = ProductManager.getInstance().isType93Flag1(device.getModel());
                if (subType == 96) {
                    smartTripleSocketsNew.add(device);
                } else if (!isOldFlag && subType == -1) {
                    smartTripleSocketsS.add(device);
                } else if (!isOldFlag && subType == -2) {
                    smartTripleSocketsW.add(device);
                }
            } else {
                otherDevices.add(device);
            }
        }

        List<Device> unorderedDevices = new ArrayList<>();
        // Reorders orderedTypeDevices in place. Every device in it has a code from orderTypeList,
        // which the map lookup in sortDevicesByTypeOrder needs.
        sortDevicesByTypeOrder(orderedTypeDevices, orderTypeList);

        ctmuDevices.addAll(type114Devices);
        if (CollectionUtils.isNotEmptyCollection(orderedTypeDevices)) {
            ctmuDevices.addAll(orderedTypeDevices);
        }
        ctmuDevices.addAll(type16Devices);
        ctmuDevices.addAll(type16SpecialDevices);

        // Block order: type 114, then the ordered types grouped as in orderTypeList, then plain
        // type 16, then special type 16, all as one block with one divider.
        if (ctmuDevices.size() > 0) {
            unorderedDevices.addAll(ctmuDevices);
            if (appendSeparator) {
                unorderedDevices.add(new Device());// 分割线
            }
        }
        if (type81Devices.size() > 0) {
            unorderedDevices.addAll(type81Devices);
            if (appendSeparator) {
                unorderedDevices.add(new Device());// 分割线
            }
        }

        // Socket order is sub-type 96, then -1, then -2, with input order kept within each.
        smartTripleSockets.addAll(smartTripleSocketsNew);
        smartTripleSockets.addAll(smartTripleSocketsS);
        smartTripleSockets.addAll(smartTripleSocketsW);
        if (smartTripleSockets.size() > 0) {
            unorderedDevices.addAll(smartTripleSockets);
            if (appendSeparator) {
                unorderedDevices.add(new Device());// 分割线
            }
        }
        // Unmatched types form the last block, in input order.
        if (otherDevices.size() > 0) {
            unorderedDevices.addAll(otherDevices);
            if (appendSeparator) {
                unorderedDevices.add(new Device());// 分割线
            }
        }
        return unorderedDevices;
    }


    /**
     * Rebuilds devices in place so that they follow the type order of orderTypeList, each type's
     * group ordered by sortDevicesByModelAndTime. Every device's type must be a key from
     * orderTypeList: for a missing one get returns null and the add throws a NullPointerException.
     * Example: types [15, 62, 15] with order [62, 15, …] become [62, 15, 15].
     */
    private static void sortDevicesByTypeOrder(List<Device> devices, List<Integer> orderTypeList) {
        if (CollectionUtils.isNotEmptyCollection(devices) && CollectionUtils.isNotEmptyCollection(orderTypeList)) {
            // 根据devices提供的orderTypeList的先后顺序，将其按类别分组
            LinkedHashMap<Integer, List<Device>> devicesTempMap = new LinkedHashMap<>();
            for (Integer deviceType : orderTypeList) {
                devicesTempMap.put(deviceType, new ArrayList<Device>());
            }
            for (Device device : devices) {
                devicesTempMap.get(device.getDeviceType()).add(device);
            }
            // values() is a view over the map's own lists, so sorting them in the next loop
            // changes what is copied back.
            Collection<List<Device>> groupedListCollection = devicesTempMap.values();

            // 组内按不同的Model排序（升序），以确保同Model的设备放在一起
            for (List<Device> groupedList : groupedListCollection) {
                sortDevicesByModelAndTime(groupedList);
            }

            // 重新修改Device List的元素顺序
            devices.clear();

            // devices was cleared above, after grouping, so the caller's list object is reused and
            // now holds the same elements in the new order.
            for (List<Device> groupedList : groupedListCollection) {
                devices.addAll(groupedList);
            }
        }
    }

    /**
     * Keeps only the listed types and drops every other device. Input order is kept within each
     * type. Example: input types [21, 99, 107] give [107, 21].
     */
    public static List<Device> sortDevicesByCategory(List<Device> orderedDevices) {
        List<Device> type21Devices = new ArrayList<>();
        List<Device> type130Devices = new ArrayList<>();
        List<Device> type107Devices = new ArrayList<>();
        List<Device> type26Devices = new ArrayList<>();
        List<Device> type46Devices = new ArrayList<>();
        List<Device> type47Devices = new ArrayList<>();
        List<Device> type48Devices = new ArrayList<>();
        List<Device> type49Devices = new ArrayList<>();
        List<Device> type27Devices = new ArrayList<>();
        List<Device> type25Devices = new ArrayList<>();
        List<Device> type55Devices = new ArrayList<>();
        List<Device> type54Devices = new ArrayList<>();
        List<Device> type56Devices = new ArrayList<>();

        for (Device device : orderedDevices) {
            int deviceType = device.getDeviceType();
            if (deviceType == 21) {
                type21Devices.add(device);
            }
            else if (deviceType == 130) {
                type130Devices.add(device);
            }
            else if (deviceType == 107) {
                type107Devices.add(device);
            }
            else if (deviceType == 26) {
                type26Devices.add(device);
            }
            else if (deviceType == 46) {
                type46Devices.add(device);
            }
            else if (deviceType == 47) {
                type47Devices.add(device);
            }
            else if (deviceType == 48) {
                type48Devices.add(device);
            }
            else if (deviceType == 49) {
                type49Devices.add(device);
            }
            else if (deviceType == 27) {
                type27Devices.add(device);
            }
            else if (deviceType == 25) {
                type25Devices.add(device);
            }
            else if (deviceType == 55) {
                type55Devices.add(device);
            }
            else if (deviceType == 54 || deviceType == 583) {
                // Type 583 shares this bucket with 54 and is placed between 55 and 56 in the
                // result.
                type54Devices.add(device);
            }
            else if (deviceType == 56) {
                type56Devices.add(device);
            }
        }

        List<Device> result = new ArrayList<>();
        // The output order differs from the test order above: type 107 leads, followed by 130 and
        // then 21.
        result.addAll(type107Devices);
        result.addAll(type130Devices);
        result.addAll(type21Devices);
        result.addAll(type26Devices);
        result.addAll(type46Devices);
        result.addAll(type47Devices);
        result.addAll(type48Devices);
        result.addAll(type49Devices);
        result.addAll(type27Devices);
        result.addAll(type25Devices);
        result.addAll(type55Devices);
        result.addAll(type54Devices);
        result.addAll(type56Devices);
        return result;
    }
}
