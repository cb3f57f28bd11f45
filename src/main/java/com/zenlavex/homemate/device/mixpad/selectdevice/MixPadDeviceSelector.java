/*
 * Decides which devices a MixPad host device may be bound to, groups them for display, and tracks
 * the user's picks. The static filterUnsupportedDevices trims a device list in place, using either
 * the host's object limits or a fixed rule set for the host's product family. initDevices loads
 * candidates, filters them, orders them by room with the host's room first, and splits them by
 * category into itemsByType, where key -1 holds every device. The room and category getters read
 * that map. addDevice toggles selections against count limits built from getMaxDeviceCount,
 * selectedIds, objectLimits and otherDevices, so the setters and initDevices must run before the
 * first addDevice call.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ExtraInfo;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.event.ObjectLimitListMap;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.device.mixpad.DeviceItemHelper;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceSubTypeUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.SkyProLightUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import h5.ActionQuery;

/**
 * Holds per-screen state: one instance serves one host device, and its maps are filled by
 * initDevices and addDevice rather than by the constructor.
 */
public class MixPadDeviceSelector {

    private Context context;
    private Device mixpadDevice;
    /**
     * Read once in the constructor and passed to every DeviceItemHelper.getDeviceCategory call, so
     * the categories in itemsByType and in getDevicesByType always agree.
     */
    private boolean isNewFirmware;
    /**
     * Set by initDevices; in addDevice true means a new pick replaces the current one and no limit
     * checks run.
     */
    private boolean singleSelect;
    /**
     * Ids already bound to the host; only addDevice reads them, as part of the count for 114V2,
     * K1, H2 and K2 hosts, and null or empty counts as zero.
     */
    private List<String> selectedIds;
    /**
     * Read only in the last branch of addDevice; these are separate from the limits that
     * filterUnsupportedDevices fetches itself through ObjectLimitListMap.
     */
    private List<ObjectLimit> objectLimits;
    /**
     * Compared by isBoundToFragment, which initDevices calls while building group queries, so it
     * has to be set before initDevices.
     */
    private String fragmentName;
    /**
     * 总控已授权的设备，只读
     */
    private List<Device> otherDevices;
    /**
     * 已选设备，key为deviceId
     */
    private Map<String, Device> selectedDevices;
    /**
     * 按分类分组的设备列表，-1为全部设备
     */
    private Map<Integer, List<DeviceItem>> itemsByType = new HashMap<>();


    /**
     * Used as the param id, together with the host model as the object id, when getMaxDeviceCount
     * looks up a configured maximum.
     */
    public static final String SUPPORT_LIGHT_COUNT_KEY = "mixpadSupportLightCount";

    public MixPadDeviceSelector(Context context, Device mixpadDevice) {
        this.otherDevices = new ArrayList<>();
        this.selectedDevices = new HashMap<>();
        this.singleSelect = false;
        this.context = context;
        this.mixpadDevice = mixpadDevice;
        itemsByType.clear();
        selectedDevices.clear();
        // Evaluated once, so a later change in what isDeviceTypeMeet reports does not reach an
        // existing selector.
        isNewFirmware = AirConditionerStatusUtil.isDeviceTypeMeet();
    }

    /**
     * 过滤不支持的设备
     *
     * @param familyId              家庭Id
     * @param allDevices            设备列表，过滤结果直接写回该列表
     * @param mixpadDevice          当前总控设备
     * @param isAll                 true:移除全部房间分组中的设备
     * @param isSingleSelectFeature 是否是单绑场景
     */

    public static void filterUnsupportedDevices(String familyId, List<Device> allDevices, Device mixpadDevice,
                                                boolean isAll, boolean isSingleSelectFeature) {
        // The list is filtered in place and nothing is returned, so callers see the result through
        // their own reference; an empty list or a null host leaves the list unchanged.
        if (!CollectionUtils.isNotEmptyCollection(allDevices) || mixpadDevice == null) {
            return;
        }
        // Limits are looked up by the host's device id, and their presence picks the path: a
        // limit-driven filter here, or the per-product rules in the else branch.
        List<ObjectLimit> limitList = new ObjectLimitListMap().getObjectValue(mixpadDevice.getDeviceId());
        boolean hasLimit = CollectionUtils.isNotEmptyCollection(limitList);
        if (hasLimit) {
            boolean hasCurtain = false;
            List<Integer> deviceTypeList = new ArrayList<>();
            List<Integer> deviceSubTypeList = new ArrayList<>();
            List<String> pidList = new ArrayList<>();
            List<Integer> deviceTypeListNoLimit = new ArrayList<>();
            List<Integer> deviceSubTypeListNoLimit = new ArrayList<>();
            List<String> pidListNoLimit = new ArrayList<>();

            String deviceType = null;
            String pid = null;
            String subDeviceType = null;
            // Splits the limits in two: a positive count turns its category ids, class ids and
            // pids into an allow list, and a count of zero or less turns them into a deny list.
            for (ObjectLimit objectLimit : limitList) {
                if (CollectionUtils.isNotEmptyCollection(objectLimit.getType())) {
                    // Only limits whose type list names "device" or "group" take part; all others
                    // are ignored.
                    if (objectLimit.getType().contains("device")
                            || objectLimit.getType().contains("group")) {
                        ExtraInfo extraInfo = objectLimit.getExtraInfo();
                        if (extraInfo != null) {
                            // Set when any device or group limit describes a percentage curtain,
                            // whatever its count; it enables the isNonSelfDeviceType removal
                            // further down.
                            if (extraInfo.getCategoryDesc() != null && extraInfo.getCategoryDesc().equalsIgnoreCase("percentage curtain")) {
                                hasCurtain = true;
                            }
                            if (objectLimit.getCount() > 0) {
                                if (CollectionUtils.isNotEmptyCollection(extraInfo.getCategoryId())) {
                                    deviceTypeList.addAll(extraInfo.getCategoryId());
                                }
                                if (CollectionUtils.isNotEmptyCollection(extraInfo.getClassId())) {
                                    deviceSubTypeList.addAll(extraInfo.getClassId());
                                }
                                if (CollectionUtils.isNotEmptyCollection(extraInfo.getPid())) {
                                    pidList.addAll(extraInfo.getPid());
                                }
                            } else {// count<=0 的限制：列表中指定的设备不允许绑定
                                if (CollectionUtils.isNotEmptyCollection(extraInfo.getCategoryId())) {
                                    deviceTypeListNoLimit.addAll(extraInfo.getCategoryId());
                                    // Each deny limit that has category ids overwrites this uuid,
                                    // so only the last one counts; below, the deny rule hits only
                                    // devices whose uid equals it, or every device when it stays
                                    // null.
                                    deviceType = extraInfo.getUuid();
                                }
                                if (CollectionUtils.isNotEmptyCollection(extraInfo.getClassId())) {
                                    deviceSubTypeListNoLimit.addAll(extraInfo.getClassId());
                                    subDeviceType = extraInfo.getUuid();
                                }
                                if (CollectionUtils.isNotEmptyCollection(extraInfo.getPid())) {
                                    pidListNoLimit.addAll(extraInfo.getPid());
                                    pid = extraInfo.getUuid();
                                }
                            }
                        } else {
                            // A limit without extra info is only logged and adds nothing to either
                            // list.
                            MyLogger.commLog().e(objectLimit.toString());
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmptyCollection(allDevices)) {
                List<Device> mixList = new ArrayList<>();
                for (Device device : allDevices) {
                    if (device == null) {
                        continue;
                    }
                    // The three deny checks and the allow chain are independent, so one device can
                    // enter mixList several times; removeAll drops every element equal to any
                    // entry, so the duplicates do no harm.
                    if (deviceTypeListNoLimit.contains(device.getDeviceType())
                            && (deviceType == null || deviceType.equalsIgnoreCase(device.getUid()))) {
                        // 不允许添加的设备类型
                        mixList.add(device);
                    }
                    if (pidListNoLimit.contains(device.getModel())
                            && (pid == null || pid.equalsIgnoreCase(device.getUid()))) {
                        // 不允许添加的PID
                        mixList.add(device);
                    }
                    if (deviceSubTypeListNoLimit.contains(device.getSubDeviceType())
                            && (subDeviceType == null || subDeviceType.equalsIgnoreCase(device.getUid()))) {
                        // 不允许添加的ClassId类型
                        mixList.add(device);
                    }
                    /*
                     * 不在限定类型中的设备，不允许添加
                     */
                    if (!deviceTypeList.contains(device.getDeviceType())
                            && !deviceSubTypeList.contains(device.getSubDeviceType()) && !pidList.contains(device.getModel())) {
                        mixList.add(device);
                    } else if (ProductManager.getInstance().isSubTypeMatch(device)) {
                        mixList.add(device);
                    } else if (ProductManager.getInstance().isTypeSet3(device.getDeviceType())
                            && !LightDeviceUtil.isStandardProduct(device)
                            && !LightDeviceUtil.isDeviceTypeSupported(device.getDeviceType(), device.getSubDeviceType())) {
                        mixList.add(device);
                    } else if (hasCurtain && ProductManager.isNonSelfDeviceType(device)) {
                        mixList.add(device);
                    }
                }
                // With limits present, the removals above are the only filtering; the fixed rules
                // and the closing removals in the else branch do not run.
                if (allDevices.size() > 0 && mixList.size() > 0) {
                    allDevices.removeAll(mixList);
                }
            }
        } else {
            // 检查是否绑定了434，有的话，连接434的设备不显示
            List<Device> deviceList505 = DeviceDao2.getInstance().queryByFamilyTypeSub(FamilyHelper.getCurrentFamilyId(),
                    505, "434");

            // Devices of type 505 with subtype "434" are looked up in the current family (not the
            // familyId argument), and every light id that SkyProLightUtil reports for them is
            // hidden from the list.
            if (!CollectionUtils.isEmptyCollection(deviceList505)) {
                List<Device> mixList = new ArrayList<>();
                List<String> deviceIdList = new ArrayList<>();
                for (Device d : deviceList505) {
                    deviceIdList.addAll(Arrays.asList(SkyProLightUtil.getLightIds(d)));
                }
                for (Device device : allDevices) {
                    if (deviceIdList.contains(device.getDeviceId())) {
                        mixList.add(device);
                    }
                }
                if (allDevices.size() > 0 && mixList.size() > 0) {
                    allDevices.removeAll(mixList);
                }
            }
            // Only the first matching host-family branch runs; each branch lists device types or
            // predicates that this host family cannot bind.
            if (ProductManager.getInstance().isLockPlayActivity(mixpadDevice)) {
                if (allDevices != null) {
                    List<Device> mixList = new ArrayList<>();
                    for (Device device : allDevices) {
                        if (device == null) {
                            continue;
                        }
                        // This host removes these three fixed type codes and all sub-device-range
                        // devices; every other device stays.
                        if (device.getDeviceType() == 19999012 ||
                                device.getDeviceType() == 19999001 ||
                                device.getDeviceType() == 19999002 ||
                                ProductManager.isSubDeviceRangeDevice(device)) {
                            mixList.add(device);
                        }
                    }
                    if (allDevices.size() > 0 && mixList.size() > 0) {
                        allDevices.removeAll(mixList);
                    }
                }
            } else if (ProductManager.getInstance().isType114Flag8Alt(mixpadDevice)) {
                if (allDevices != null) {
                    List<Device> mixpadDevices = new ArrayList<>();
                    for (Device device : allDevices) {
                        if (device == null) {
                            continue;
                        }
                        // A type-52 device is removed unless isType52Models accepts it, and the
                        // continue keeps it from being checked again; every type-300 device is
                        // removed.
                        if (device.getDeviceType() == 52) {
                            if (!ProductManager.getInstance().isType52Models(device)) {
                                mixpadDevices.add(device);
                                continue;
                            }
                        }
                        if (device.getDeviceType() == 300) {
                            mixpadDevices.add(device);
                        }
                    }
                    if (allDevices.size() > 0 && mixpadDevices.size() > 0) {
                        allDevices.removeAll(mixpadDevices);
                    }
                }
            } else if (ProductManager.getInstance().isType114Wifi(mixpadDevice)) {
                if (CollectionUtils.isNotEmptyCollection(allDevices)) {
                    List<Device> mixpadDevices = new ArrayList<>();
                    for (Device device : allDevices) {
                        if (device == null) {
                            continue;
                        }
                        // Keeps only devices that pass the basic light check or have type 520; of
                        // those, virtual mirror and fourth-wifi devices are removed as well.
                        if (!LightDeviceUtil.isLightSupportedBasic(device) && device.getDeviceType() != 520) {
                            mixpadDevices.add(device);
                        } else if (ProductManager.isVirtualMirror(device)) {
                            mixpadDevices.add(device);
                        } else if (ProductManager.getInstance().isFourthWifi(device)) {
                            mixpadDevices.add(device);
                        }
                    }
                    if (CollectionUtils.isNotEmptyCollection(mixpadDevices)) {
                        allDevices.removeAll(mixpadDevices);
                    }
                }
            } else if ((ProductManager.getInstance().isModelH2(mixpadDevice)) || ProductManager.getInstance().isModelK2Device(mixpadDevice)) {
                if (CollectionUtils.isNotEmptyCollection(allDevices)) {
                    List<Device> mixpadDevices = new ArrayList<>();
                    for (Device device : allDevices) {
                        // Devices that pass isLightSupported or belong to type set 4 are always
                        // kept on H2 and K2; the nested checks below decide only for the rest.
                        if (!(LightDeviceUtil.isLightSupported(device) ||
                                ProductManager.getInstance().isTypeSet4(device.getDeviceType()))) {
                            // Remote-controlled devices and the 1025 to 1031 or 1027 subtypes are
                            // mostly kept; a K2 host removes subtype 1027, and a type-5 device is
                            // removed when its subtype is 1 or its stored IR data has a type other
                            // than 2.
                            if (ProductManager.isRemoteControlled(device) || ProductManager.getInstance().isSub1025To1031Or1027(device)) {
                                if (ProductManager.getInstance().isModelK2Device(mixpadDevice) && ProductManager.getInstance().isSub1027(device)) {
                                    mixpadDevices.add(device);
                                } else {
                                    if (5 == device.getDeviceType()) {
                                        // When no IR data is stored and the subtype is not 1,
                                        // irData is null and the type-5 device is kept.
                                        IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                                        if (device.getSubDeviceType() == 1) {
                                            mixpadDevices.add(device);
                                        } else if (irData != null && irData.type != 2) {
                                            mixpadDevices.add(device);
                                        }
                                    }
                                }
                            } else {
                                // A non-light, non-remote device of type 554 is removed only for
                                // K2; every other device reaching this point is removed on both
                                // hosts, since both branches below add it.
                                if (device.getDeviceType() == 554) {
                                    if (ProductManager.getInstance().isModelK2Device(mixpadDevice)) {//K2
                                        mixpadDevices.add(device);
                                    }
                                } else {
                                    if (ProductManager.getInstance().isModelK2Device(mixpadDevice) && ProductManager.isSubType1029Or1032(device)) {
                                        mixpadDevices.add(device);
                                    } else {
                                        mixpadDevices.add(device);
                                    }
                                }
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmptyCollection(mixpadDevices)) {
                        allDevices.removeAll(mixpadDevices);
                    }
                }
            } else if (ProductManager.getInstance().isJ2Device(mixpadDevice) || ProductManager.getInstance().isType114V2(mixpadDevice)) {
                if (CollectionUtils.isNotEmptyCollection(allDevices)) {
                    List<Device> mixpadDevices = new ArrayList<>();
                    for (Device device : allDevices) {
                        if (device == null) {
                            continue;
                        }
                        // Removes type 300 with subtype 412 or 413 and every type-554 device; a
                        // virtual device sharing the host's uid is removed only when the host is
                        // 114V2.
                        if (ProductManager.getInstance().isType300Sub412Or413(device)) {
                            mixpadDevices.add(device);
                        } else if (ProductManager.getInstance().isType114V2(mixpadDevice) && ProductManager.isVirtualMixpadD(device) && StringUtil2.isEqual(device.getUid(), mixpadDevice.getUid())) {
                            mixpadDevices.add(device);
                        } else if (device.getDeviceType() == 554) {
                            mixpadDevices.add(device);
                        }
                    }
                    if (CollectionUtils.isNotEmptyCollection(mixpadDevices)) {
                        allDevices.removeAll(mixpadDevices);
                    }
                }
            } else if (ProductManager.getInstance().isType114K1(mixpadDevice)) {
                if (CollectionUtils.isNotEmptyCollection(allDevices)) {
                    // Unlike the other branches, this one removes through the iterator during the
                    // loop, which avoids a ConcurrentModificationException and the second pass
                    // with removeAll.
                    Iterator<Device> iterator = allDevices.iterator();
                    while (iterator.hasNext()) {
                        // K1 works as an allow list: every device starts marked for removal and
                        // only the listed type and subtype pairs are kept; for example type 300
                        // with subtype 402 stays, while type 300 with subtype 404 is removed.
                        boolean remove = true;
                        Device device = iterator.next();
                        int type = device.getDeviceType();
                        int subType = device.getSubDeviceType();
                        if (type == 0 || type == 1 || (type == -2 && subType == 3)
                                || (type == 300 && subType == 402)
                                || (type == 300 && subType == 403)
                                || type == 501 || type == 502
                                || type == 34
                                || type == 35
                                || (type == 506 && (subType == 408
                                || subType == 1020))) {
                            remove = false;
                        }
                        // 与本总控同uid的虚拟设备不显示
                        if (!remove && ProductManager.isVirtualMixpadD(device) && StringUtil2.isEqual(device.getUid(), mixpadDevice.getUid())) {
                            remove = true;
                        } else if (type == 34 || type == 35) {
                            if (ProductManager.isNonSelfDeviceType(device)) {
                                remove = true;
                            }
                        } else if (type == 506 && 1020 == subType) {
                            // The curtain-type property is read per device id; an empty or unset
                            // value keeps the device, and so does any other kind name.
                            String appliances = ObjectModelPropertyMap.CURTAIN_TYPE.getObjectValue(device.getDeviceId());
                            if (!TextUtils.isEmpty(appliances) &&
                                    !DeviceSubTypeUtil.isNotSetValue(appliances) &&
                                    ("BlindCurtain".equals(appliances) ||
                                            "ZebraCurtain".equals(appliances)
                                            || "ShangriLaCurtain".equals(appliances))) {
                                remove = true;
                            }
                        }
                        if (remove) {
                            iterator.remove();
                        }
                    }
                }
            } else if (ProductManager.getInstance().isType510Sub440(mixpadDevice)) {// 过滤不支持的类型
                if (CollectionUtils.isNotEmptyCollection(allDevices)) {
                    List<Device> mixpadDevices = new ArrayList<>();
                    for (Device device : allDevices) {
                        if (device == null) {
                            continue;
                        }
                        // The checks in this loop do not exclude one another, so a device may be
                        // added more than once. Type 501 is removed when it is not a smart
                        // appliance, or when it is one with this exact model string.
                        if (501 == device.getDeviceType()) {
                            if (!ProductManager.isSmartAppliance(device)) {
                                mixpadDevices.add(device);
                            } else {
                                if ("20000007d4".equals(device.getModel())) {
                                    mixpadDevices.add(device);
                                }
                            }
                        }
                        if (ProductManager.getInstance().isSubTypeMatch(device)) {
                            mixpadDevices.add(device);
                        }
                        if (ProductManager.getInstance().isLocalSubDevice(device)) {
                            if (5 == device.getDeviceType()) {
                                IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                                if (irData != null && irData.type != 2) {
                                    mixpadDevices.add(device);
                                }
                            }
                        }
                        // Logging only; the device name has no effect on the filter.
                        if (device.getDeviceName().contains("灯带")) {
                            MyLogger.ylog().i("filterNoSupport: " + ProductManager.isSub453(device));
                        }
                        // Each of these product predicates on its own is enough to remove the
                        // device on this host.
                        if (ProductManager.isType405Sub(device) ||
                                ProductManager.isSub409(device) ||
                                ProductManager.isType503Sub435Or432(device) ||
                                ProductManager.isType503Sub436Or439(device) ||
                                ProductManager.isType505Sub434(device) ||
                                ProductManager.isType1068(device) ||
                                ProductManager.isSub453(device) ||
                                ProductManager.isType300Sub402Or403(device) ||
                                ProductManager.isType520Sub456(device)) {
                            mixpadDevices.add(device);
                        }
                        // Only the first match in this chain adds the device, but the checks above
                        // may already have added it.
                        if (ProductManager.getInstance().isFourthWifi(device)) {
                            mixpadDevices.add(device);
                        } else if (ProductManager.isType506Sub1020(device)) {
                            mixpadDevices.add(device);
                        } else if (ProductManager.getInstance().isType508Or300Sub481(device) || ProductManager.getInstance().isType153Sub112(device)) {
                            mixpadDevices.add(device);
                        } else if (554 == device.getDeviceType()) {
                            mixpadDevices.add(device);
                        }
                    }
                    if (CollectionUtils.isNotEmptyCollection(mixpadDevices)) {
                        allDevices.removeAll(mixpadDevices);
                    }
                }
            } else if (ProductManager.getInstance().isType114Flag(mixpadDevice)) {// 过滤不支持的类型
                if (CollectionUtils.isNotEmptyCollection(allDevices)) {
                    List<Device> mixpadDevices = new ArrayList<>();
                    for (Device device : allDevices) {
                        if (device == null) {
                            continue;
                        }
                        // This host family removes only sub-device-range and fourth-wifi devices.
                        if (ProductManager.isSubDeviceRangeDevice(device) || ProductManager.getInstance().isFourthWifi(device)) {
                            mixpadDevices.add(device);
                        }
                    }

                    if (allDevices.size() > 0 && mixpadDevices.size() > 0) {
                        allDevices.removeAll(mixpadDevices);
                    }
                }
            }

            // Runs after whichever host branch applied, for every host on the no-limit path: the
            // 503/432, 505-or-503 subtype and 503/1069 devices are removed too.
            List<Device> mixpadDevices = new ArrayList<>();
            for (Device device : allDevices) {
                if (ProductManager.isType503Sub432(device) || ProductManager.isType505Or503Sub(device)
                        || ProductManager.isType503Sub1069(device)) {
                    mixpadDevices.add(device);
                }
            }
            allDevices.removeAll(mixpadDevices);

            // When isAll is set, devices in group type 4 under "allRoom" for familyId are removed
            // as well; initDevices always passes false.
            if (isAll) {
                List<Device> allRoomDevices = new ArrayList<>();
                Set<String> allRoomIds = LightHelper.getGroupedDeviceIds(familyId,
                        "allRoom", 4);
                if (CollectionUtils.isNotEmptyCollection(allRoomIds)) {
                    for (Device device : allDevices) {
                        if (allRoomIds.contains(device.getDeviceId())) {
                            allRoomDevices.add(device);
                        }
                    }
                    if (CollectionUtils.isNotEmptyCollection(allRoomDevices)) {
                        allDevices.removeAll(allRoomDevices);
                    }
                }
            }
        }
    }

    /**
     * 获取设备条数上限
     *
     * @param deviceTmp 母设备
     */
    public static int getMaxDeviceCount(Device deviceTmp) {
        // A config entry keyed by SUPPORT_LIGHT_COUNT_KEY and the device model overrides the
        // built-in limits. Its "maxNum" is used, and if reading it throws any exception the
        // default 3 is returned instead of the model default. Gson reads numbers in an untyped map
        // as Double, hence intValue(); for example {"maxNum":6} yields 6. Without config the
        // limits are K1 9, H2/K2 6 and all others 3.
        AppConfigInfoDao appConfigInfoDao = new AppConfigInfoDao();
        AppConfigInfo appConfigInfo = appConfigInfoDao.getByParamIdAndObjId(
                MixPadDeviceSelector.SUPPORT_LIGHT_COUNT_KEY, deviceTmp.getModel());
        int maxNum = 3;
        if (appConfigInfo != null) {
            try {
                Gson gson = new Gson();
                Map<String, Double> data =
                        gson.fromJson(appConfigInfo.getContent(), new HashMap().getClass());
                maxNum = data.get("maxNum").intValue();
            } catch (Exception e) {
                MyLogger.wulog().e(e);
            }
            return maxNum;
        }
        if (ProductManager.getInstance().isType114K1(deviceTmp)) {
            return 9;
        } else if (ProductManager.getInstance().isModelH2(deviceTmp) || ProductManager.getInstance().isModelK2Device(deviceTmp)) {
            return 6;
        }
        return maxNum;

    }

    /**
     * Returns the list stored by initDevices itself, not a copy, or null when the category has no
     * devices or initDevices has not run.
     */
    public List<DeviceItem> getItemsByType(int category) {
        return itemsByType.get(category);
    }

    public List<DeviceItem> getRoomItems(String categoryOrRoomId) {
        // Empty or "allRoom" returns the shared all-devices list, including its room dividers; a
        // room id builds a new list.
        if (StringUtil2.isEmpty(categoryOrRoomId) || "allRoom".equals(categoryOrRoomId)) {
            return itemsByType.get(-1);
        } else {
            List<DeviceItem> deviceItems = new ArrayList<>();
            List<DeviceItem> deviceItemList = itemsByType.get(-1);
            if (deviceItemList != null && !deviceItemList.isEmpty()) {
                int size = deviceItemList.size();
                for (int i = 0; i < size; i++) {
                    DeviceItem item = deviceItemList.get(i);
                    // Room divider entries in the source carry no device and are dropped, so the
                    // result is only this room's devices with plain dividers between them.
                    if (item.getDevice() != null && categoryOrRoomId.equals(item.getDevice().getRoomId())) {
                        deviceItems.add(item);
                        // A divider follows each match unless the match is the last entry of the
                        // source; for source [R, A, B] with A and B in the room, the result is [A,
                        // divider, B].
                        if (i < size - 1) {
                            DeviceItem divider = new DeviceItem();
                            divider.setItemType(1);
                            deviceItems.add(divider);
                        }
                    }
                }
            }
            return deviceItems;
        }

    }

    public List<DeviceItem> getFilteredRoomItems(String categoryOrRoomId, ArrayList<Integer> filterDeviceTypeList, ArrayList<Integer> devSubTypeList,int subType2) {
        if (StringUtil2.isEmpty(categoryOrRoomId) || "allRoom".equals(categoryOrRoomId)) {
            // The all-rooms path applies every filter below to the full list and returns a new
            // list; filterDeviceTypeList must be non-null whenever items exist.
            List<DeviceItem> deviceItems = itemsByType.get(-1);

            List<DeviceItem> deviceItemList = new ArrayList<>();
            if (deviceItems != null && !deviceItems.isEmpty()) {
                int size = deviceItems.size();
                for (int i = 0; i < size; i++) {
                    DeviceItem item = deviceItems.get(i);
                    Device device = item.getDevice();
                    // 1、先判断设备类型是否在公用过滤列表中
                    boolean isAdd = device != null && filterDeviceTypeList.contains(device.getDeviceType());

                    if (isAdd){
                        // 2、类型为-2时子类型须等于subType2
                        if (device.getDeviceType() == -2) {
                            // Type -2 devices pass only when their subtype equals subType2; for
                            // example, with subType2 3, a -2/3 device passes and a -2/5 device
                            // does not.
                            isAdd = device.getSubDeviceType() == subType2;
                        }
                    }
                    if (isAdd){
                        // 3、类型为300时子类型须在支持的子类型列表中
                        if (device.getDeviceType() == 300) {
                            // devSubTypeList is read only when a type-300 device reaches this
                            // point, so it must be non-null then.
                            isAdd = devSubTypeList.contains(device.getSubDeviceType());
                        }
                    }
                    if (isAdd){
                        // 4、类型为502时需额外校验
                        if (device.getDeviceType() == 502) {
                            // Type 502 devices also need ProductManager.isModelS2Check to pass.
                            isAdd = ProductManager.isModelS2Check(device);
                        }
                    }

                    if (isAdd) {
                        deviceItemList.add(item);
                        // As in getRoomItems, a divider is added after each accepted item except
                        // when it sits last in the source list.
                        if (i < size - 1) {
                            DeviceItem divider = new DeviceItem();
                            divider.setItemType(1);
                            deviceItemList.add(divider);
                        }
                    }
                }
            }
            return deviceItemList;

        } else {
            List<DeviceItem> deviceItems = new ArrayList<>();
            List<DeviceItem> deviceItemList = itemsByType.get(-1);
            if (deviceItemList != null && !deviceItemList.isEmpty()) {
                int size = deviceItemList.size();
                for (int i = 0; i < size; i++) {
                    DeviceItem item = deviceItemList.get(i);
                    // The room path checks only the room, the type list and the -2 subtype; the
                    // 300 subtype and 502 checks of the all-rooms path are not applied here.
                    if (item.getDevice() != null && categoryOrRoomId.equals(item.getDevice().getRoomId())
                            && filterDeviceTypeList.contains(item.getDevice().getDeviceType())){
                        // 类型为-2且子类型与subType2不一致的设备不显示
                        if (item.getDevice().getDeviceType() == -2
                                && item.getDevice().getSubDeviceType() != subType2) {
                            continue;
                        }
                        deviceItems.add(item);
                        // Here every match gets a divider, and the trailing one is removed
                        // afterwards; two matches give [A, d, B, d], which becomes [A, d, B].
                        DeviceItem divider = new DeviceItem();
                        divider.setItemType(1);
                        deviceItems.add(divider);
                    }
                }
            }
            // Each match adds two entries, so size above 1 means at least one match, and the check
            // also protects an empty list from removal.
            if (deviceItems.size() > 1) {
                deviceItems.remove(deviceItems.size() - 1);
            }
            return deviceItems;
        }
    }

    /**
     * Categories come from the same getDeviceCategory call and flag as in initDevices, so this
     * returns the selected devices that would appear under that category key.
     */
    public List<Device> getDevicesByType(int category) {
        List<Device> deviceList = getSelectedDevices();
        List<Device> devicesInCategory = new ArrayList<>();
        for (Device device : deviceList) {
            if (DeviceItemHelper.getDeviceCategory(device, isNewFirmware) == category) {
                devicesInCategory.add(device);
            }
        }
        return devicesInCategory;
    }

    public List<Device> getSelectedDevices() {
        // A new list over the map's values, in HashMap order rather than selection order; changing
        // the list does not change the selection, but the Device objects are shared.
        return new ArrayList<>(selectedDevices.values());
    }

    /**
     * 初始化设备列表，过滤不支持的设备，并按房间和分类分组
     *
     * @param isSingleSelect true单选
     */
    public void initDevices(boolean isSingleSelect) {
        // Must be assigned before the branch below, because isBoundToFragment reads singleSelect
        // when building the group queries.
        this.singleSelect = isSingleSelect;
        String familyId = FamilyHelper.getCurrentFamilyId();
        List<Device> allDevices = null;
        if (this.singleSelect) {
            // 群控设备
            List<Device> deviceGroupList = ActionQuery.toDeviceList(DeviceGroupDao.getInstance().queryGroupDevices(familyId,
                    4, isBoundToFragment()));
            // Single-select candidates are the bindable devices plus group-type 4 and 3 entries,
            // converted to Device by ActionQuery; group entries are added only when both lists are
            // non-null.
            allDevices = DeviceDao2.getInstance().queryMixpadBindableDevices(familyId, false, mixpadDevice);
            if (allDevices != null && deviceGroupList != null) {
                allDevices.addAll(deviceGroupList);
                MyLogger.hzqLog().d("initAllMixpadDevice-> allDevices count1: " + allDevices.size());
                MyLogger.hzqLog().d("initAllMixpadDevice-> allDevices2: " + allDevices);
            }
            List<Device> sceneGroupList = ActionQuery.toDeviceList(DeviceGroupDao.getInstance().queryGroupDevices(familyId,
                    3, isBoundToFragment()));
            if (allDevices != null && sceneGroupList != null) {
                allDevices.addAll(sceneGroupList);
            }
            // Type-9 groups are offered to every host except the 114Flag, 510/440 and 114Wifi
            // families.
            if (!(ProductManager.getInstance().isType114Flag(mixpadDevice)
                    || ProductManager.getInstance().isType510Sub440(mixpadDevice)
                    || ProductManager.getInstance().isType114Wifi(mixpadDevice))) {
                List<Device> customScenes = ActionQuery.toDeviceList(DeviceGroupDao.getInstance().
                        queryGroupDevices(familyId, 9, isBoundToFragment()));
                if (allDevices != null && customScenes != null) {
                    allDevices.addAll(customScenes);
                }
            }
        } else {
            // Multi-select loads only addable devices, and with isSingleSelect false here the flag
            // passed is always true.
            allDevices = DeviceDao2.getInstance().queryAddableDevices(familyId, !isSingleSelect, mixpadDevice);
        }
        // Filtering runs before room grouping, so dropped devices never get room or category
        // entries; isAll false keeps devices in "allRoom" groups.
        filterUnsupportedDevices(familyId, allDevices, mixpadDevice, false, isSingleSelect);
        MyLogger.hzqLog().d("initAllMixpadDevice-> allDevices count2: " + allDevices.size());
        MyLogger.hzqLog().d("initAllMixpadDevice-> allDevices2: " + allDevices);

        // The default room is the first visible room in the map's iteration order; it receives
        // devices whose room id is not in the map.
        Map<String, RoomItem> roomItemMap = RoomDao.getInstance().getRoomItemsByFamily(familyId);
        Iterator<Map.Entry<String, RoomItem>> iterator = roomItemMap.entrySet().iterator();
        RoomItem defaultRoomItem = null;
        while (iterator.hasNext()) {
            RoomItem tempItem = iterator.next().getValue();
            Room room = tempItem.getRoom();
            if (room != null && RoomUtil.isRoomVisible(room, familyId)) {
                defaultRoomItem = tempItem;
                break;
            }
        }
        // The host's own room id goes first, so its devices lead the list and every other room
        // follows in order of first appearance.
        List<String> sortedRoomIds = new ArrayList<>();
        sortedRoomIds.add(mixpadDevice.getRoomId());

        Map<String, List<Device>> devicesInRoom = new HashMap<>();
        for (Device deviceTmp : allDevices) {
            String roomId = deviceTmp.getRoomId();
            RoomItem roomItem = null;
            // 找不到房间的设备，其房间为默认房间
            if (roomItemMap.containsKey(roomId)) {
                roomItem = roomItemMap.get(roomId);
            } else if (defaultRoomItem != null) {
                MyLogger.kLog().w("Could not found room by " + roomId + ",set to default room." + deviceTmp);
                roomItem = defaultRoomItem;
            }

            // A device whose room is unknown, with no visible default room either, is logged and
            // left out.
            if (roomItem != null) {
                String deviceRoomId = roomItem.getRoom().getRoomId();
                if (!sortedRoomIds.contains(deviceRoomId)) {
                    sortedRoomIds.add(deviceRoomId);
                }
                List<Device> roomDevices = devicesInRoom.get(deviceRoomId);
                if (roomDevices == null) {
                    roomDevices = new ArrayList<>();
                }

                // Overwrites the device's room id with the resolved one, so getRoomItems and
                // getFilteredRoomItems, which compare getRoomId, match these devices to the room
                // they are shown in.
                deviceTmp.setRoomId(deviceRoomId);
                roomDevices.add(deviceTmp);
                devicesInRoom.put(deviceRoomId, roomDevices);
            } else {
                MyLogger.kLog().e("roomItem is null." + deviceTmp);
            }
        }
        // allDevices is cleared and refilled room by room, so later loops see it ordered by room,
        // and within a room in sortDevices order.
        allDevices.clear();
        List<Device> sortedDevice = new ArrayList<>();
        for (String roomId : sortedRoomIds) {
            List<Device> devicesInRoomList = devicesInRoom.get(roomId);
            if (CollectionUtils.isNotEmptyCollection(devicesInRoomList)) {
                List<Device> devices = DeviceItemHelper.sortDevices(devicesInRoomList);
                sortedDevice.addAll(devices);
                allDevices.addAll(devices);
            }
        }

        // 按照房间分组好之后，再对设备分类
        Map<Integer, List<Device>> devicesInCategory = new HashMap<>();
        // Iterates the room-ordered list, so each category list keeps that room order as well.
        for (Device deviceTmp : allDevices) {
            int category = DeviceItemHelper.getDeviceCategory(deviceTmp, isNewFirmware);
            List<Device> categoryDevices = devicesInCategory.get(category);
            if (categoryDevices == null) {
                categoryDevices = new ArrayList<>();
            }

            categoryDevices.add(deviceTmp);
            devicesInCategory.put(category, categoryDevices);
        }
        //itemsByType中，分设备类型分组，按房间有序
        Set<Map.Entry<Integer, List<Device>>> entries = devicesInCategory.entrySet();
        for (Map.Entry<Integer, List<Device>> entry : entries) {
            int category = entry.getKey();
            List<Device> categoryDevices = entry.getValue();
            // Each category list gets its own room dividers, built by DeviceItemHelper with the
            // same room map and default room.
            List<DeviceItem> deviceItemList = DeviceItemHelper.buildItemsWithRoomDividers(categoryDevices, roomItemMap, defaultRoomItem);
            itemsByType.put(category, deviceItemList);
        }
        List<DeviceItem> roomItems = DeviceItemHelper.buildItemsWithRoomDividers(allDevices, roomItemMap, defaultRoomItem);
        // Key -1 is the all-devices list used by getRoomItems, getFilteredRoomItems and isEmpty.
        itemsByType.put(-1, roomItems);

        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        // The host's authorized devices, sorted by group, become otherDevices only in
        // multi-select; they count toward limits in addDevice and toward isEmpty, and
        // single-select keeps the old list, which starts empty.
        List<Device> selectable = deviceDao2.queryMixpadAuthorizedDevices(mixpadDevice, true);
        selectable = DeviceItemHelper.sortDevicesByGroup(selectable);
        if (!this.singleSelect) {
            this.otherDevices = selectable;
        }
    }

    /**
     * True when any authorized device in otherDevices satisfies isType1068; addDevice uses this
     * with hasGeniusLightSelected to allow one such device in total.
     */
    private boolean hasGeniusLightInList() {
        for (int i = 0; i < otherDevices.size(); i++) {
            if (ProductManager.isType1068(otherDevices.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check over the current selection, so together the two methods cover selected and
     * authorized devices.
     */
    private boolean hasGeniusLightSelected() {
        for (Map.Entry<String, Device> entry : selectedDevices.entrySet()) {
            if (ProductManager.isType1068(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        // True only when there are no candidates and no authorized devices, so a host with
        // existing bindings is not treated as empty.
        return CollectionUtils.isEmptyCollection(itemsByType.get(-1))
                && CollectionUtils.isEmptyCollection(otherDevices);
    }

    public boolean isSelected(Device device) {
        if (device != null) {
            // Selection is keyed by device id, so another Device object with the same id also
            // counts as selected.
            return selectedDevices.containsKey(device.getDeviceId());
        }
        return false;
    }

    public void addDevice(Device device) {
        if (device != null) {
            // Single-select always replaces the current pick, with no limit checks, and never
            // deselects; choosing the selected device again keeps it.
            if (this.singleSelect) {
                selectedDevices.clear();
                selectedDevices.put(device.getDeviceId(), device);
            } else {
                // In multi-select the call toggles: a selected device is removed without any
                // checks, and only new picks go through the limits below.
                if (isSelected(device)) {
                    selectedDevices.remove(device.getDeviceId());
                } else {
                    // 判断是否超出灯的个数限制：全局判断、灯分别判断
                    int totalDeviceCount = 0;
                    int count = 0;
                    if (ProductManager.getInstance().isType114V2(mixpadDevice)
                            || ProductManager.getInstance().isType114K1(mixpadDevice)) {
                        if (CollectionUtils.isNotEmptyCollection(selectedIds)) {
                            count = selectedIds.size();
                        }
                        // Already-bound ids plus the current picks must stay below the maximum;
                        // for K1 without config the maximum is 9, so 5 bound and 4 picked gives 9
                        // and the add is rejected, while 3 picked gives 8 and the add succeeds.
                        totalDeviceCount = count + selectedDevices.size();
                        if (totalDeviceCount >= getMaxDeviceCount(mixpadDevice)) {
                            ToastUtil.showMessage(String.format(context.getString(R.string.add_device_max_count), getMaxDeviceCount(mixpadDevice)));
                            return;
                        }
                    }
                    // H2和K2
                    else if ((ProductManager.getInstance().isModelH2(mixpadDevice) || ProductManager.getInstance().isModelK2Device(mixpadDevice))) {
                        // H2 and K2 skip bound devices that describe themselves as the host's own:
                        // a company field parsed as JSON with isSelf 1 and the same uid as the
                        // host.
                        if (CollectionUtils.isNotEmptyCollection(selectedIds)) {
                            // 本次不统计本身母设备
                            for (String deviceId : selectedIds) {
                                Device storedDevice = DeviceDao2.getInstance().findByDeviceId(deviceId);
                                String extendInfo = storedDevice != null ? storedDevice.getCompany() : null;
                                if (extendInfo != null) {
                                    int isSelf = 0;
                                    // Unwraps JSON stored as a quoted string: the first
                                    // quote-brace and brace-quote pairs lose their quotes and all
                                    // backslashes are removed, so "{\"isSelf\":1}" in quotes
                                    // becomes {"isSelf":1}.
                                    extendInfo = extendInfo.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}").replace("\\", "");
                                    try {
                                        JSONObject jsonObject = new JSONObject(extendInfo);
                                        isSelf = jsonObject.optInt("isSelf");
                                        if (isSelf == 1) {
                                            if (storedDevice.getUid().equals(mixpadDevice.getUid())) {
                                                count++;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // count turns from the number of self devices into the number of bound
                            // devices that are not the host's own; with 4 bound and 1 self it is
                            // 3, and 2 picks make 5, which is below the default 6.
                            count = selectedIds.size() - count;
                        }

                        totalDeviceCount = count + selectedDevices.size();
                        if (totalDeviceCount >= getMaxDeviceCount(mixpadDevice)) {
                            ToastUtil.showMessage(context.getString(R.string.add_device_reach_limit));
                            return;
                        }
                    } else {
                        // Other hosts use objectLimits instead of selectedIds: for each
                        // positive-count limit that matches the new device, the matching devices
                        // among the picks and otherDevices are counted.
                        if (CollectionUtils.isNotEmptyCollection(objectLimits)) {
                            for (ObjectLimit objectLimit : objectLimits) {
                                if (objectLimit.getCount() > 0) {
                                    ExtraInfo extraInfo = objectLimit.getExtraInfo();
                                    if (extraInfo != null && extraInfo.checkDevice(device)) {
                                        List<Device> deviceTmps = new ArrayList<>();
                                        deviceTmps.addAll(selectedDevices.values());
                                        deviceTmps.addAll(otherDevices);
                                        int deviceCount = 0;
                                        for (Device deviceTmp : deviceTmps) {
                                            if (extraInfo.checkDevice(deviceTmp)) {
                                                deviceCount++;
                                            }
                                        }
                                        // A limit that is reached blocks the add only when its
                                        // category is light, curtain or percentage curtain; with
                                        // count 2, one picked light and one authorized light
                                        // reject a third light, while other categories do not
                                        // block.
                                        if (deviceCount >= objectLimit.getCount()) {
                                            if ("light".equals(extraInfo.getCategoryDesc())) {
                                                ToastUtil.showMessage(String.format(context.getString(R.string.show_lamp_max_tips), objectLimit.getCount()));
                                                return;
                                            } else if ("curtain".equals(extraInfo.getCategoryDesc()) || "percentage curtain".equals(extraInfo.getCategoryDesc())) {
                                                ToastUtil.showMessage(String.format(context.getString(R.string.show_curtain_max_tips), objectLimit.getCount()));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the count checks and applies to every host: at most one
                    // isType1068 device, counting picks and authorized devices together.
                    if (ProductManager.isType1068(device)) {
                        if (hasGeniusLightSelected() || hasGeniusLightInList()) {
                            ToastUtil.showMessage(context.getString(R.string.genius_light_add_one_most));
                            return;
                        }
                    }
                    // Reached only when no check above returned early.
                    selectedDevices.put(device.getDeviceId(), device);
                }
            }
        } else {
            MyLogger.kLog().e("device is null.");
        }
    }

    /**
     * 设置已经绑定的设备Id
     */
    public void setSelectedIds(List<String> selectedIds) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up in the counts
        // of the next addDevice call.
        this.selectedIds = selectedIds;
    }

    /**
     * Kept as given and read only by the last branch of addDevice.
     */
    public void setObjectLimits(List<ObjectLimit> objectLimits) {
        this.objectLimits = objectLimits;
    }

    /**
     * Compared by name in isBoundToFragment, so it only affects initDevices when set before that
     * call.
     */
    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * 来自MixPadSelectBoundDeviceListFragment且非单选时为true
     */
    private boolean isBoundToFragment() {
        boolean isNotEmpty = !TextUtils.isEmpty(fragmentName);
        // Compares against the fully qualified class name of MixPadSelectBoundDeviceListFragment,
        // so a simple name or a subclass name gives false.
        return isNotEmpty
                && StringUtil2.isEqual(fragmentName, MixPadSelectBoundDeviceListFragment.class.getName())
                && !this.singleSelect;
    }
}
