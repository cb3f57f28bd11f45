/*
 * Static helpers that decide which devices a given device may list, show or act on, mostly by
 * asking ProductManager about each device's model and reading rows through the DAO singletons.
 * getDeviceItems2 is the main pipeline: it queries authorized devices and prunes them. When the
 * device has object limits, removeLimitedDevices does the pruning; otherwise model-specific rules
 * and the optional isLimit filter do. It then sorts the result by group and builds room-grouped
 * list items. getMixPadVersion turns a stored version setting, or uid-derived versions, into a
 * MixPadVersionBean that the migration and version-support checks compare through
 * MusicVersionUtils.isVersionNewer. The class has no fields; results depend on the current family
 * and on stored data.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.ExtraInfo;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.om.set.event.ObjectLimitListMap;
import com.zenlavex.homemate.device.datamigration.DataMigrationStatus;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.device.mixpad.DeviceItemHelper;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.model.device.DataMigrationCompareResult;
import com.zenlavex.homemate.model.device.MixPadVersionBean;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备功能支持判断工具类
 *
 */
public class DeviceSupportUtil {

    /**
     * 是否属于普通设备
     *
     * @param device 设备对象
     * @return true表示普通设备
     */
    public static boolean isOrdinaryDevice(Device device) {
        // True only when none of the ten ProductManager model checks match. Unlike isNormalDevice
        // and isCommonDevice, there is no null guard here, so the device is handed to each check
        // as given.
        return !ProductManager.getInstance().isP2Model(device)
                && !ProductManager.getInstance().isType114Flag8Alt(device)
                && !ProductManager.getInstance().isType114V2(device)
                && !ProductManager.getInstance().isA2Device(device)
                && !ProductManager.getInstance().isT1Model(device)
                && !ProductManager.getInstance().isModelH2(device)
                && !ProductManager.getInstance().isModelK2Device(device)
                && !ProductManager.getInstance().isType114K1(device)
                && !ProductManager.getInstance().isX2Model(device)
                && !ProductManager.getInstance().isType581Sub1088(device);
    }

    /**
     * 是否属于普通设备
     *
     * @param device 设备对象
     * @return true表示普通设备
     */
    public static boolean isNormalDevice(Device device) {
        // A null device counts as not normal here, whereas isPlainDevice treats null as plain.
        if (device == null) {
            return false;
        }

        // Excludes only two model checks, a narrower rule than isOrdinaryDevice, isCommonDevice or
        // isPlainDevice. A device can therefore be normal yet not ordinary.
        return !ProductManager.getInstance().isType114K1(device)
                && !ProductManager.getInstance().isX2Model(device);
    }

    /**
     * 获取正在播放的设备列表
     *
     * @param musicStatusList 音乐状态列表
     * @param deviceList      设备列表
     * @return 正在播放的设备列表
     */
    public static List<Device> getPlayingDevices(List<MusicStatus> musicStatusList, List<Device> deviceList) {

        // The result keeps the order of musicStatusList. It can hold the same device twice if two
        // playing statuses share a uid, because findDeviceByUid returns the first match each time.
        List<Device> devices = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(musicStatusList)) {
            for (MusicStatus musicStatus : musicStatusList) {
                MyLogger.wlog().d("musicStatus:" + musicStatus);
                // Status 1 is the only value treated as playing. Statuses whose uid matches no
                // entry in deviceList are skipped, and devices passing isP2Model are left out.
                if (musicStatus.getStatus() == 1) {
                    Device device = findDeviceByUid(musicStatus.getUid(), deviceList);
                    if (device != null && !ProductManager.getInstance().isP2Model(device)) {
                        devices.add(device);
                    }
                }
            }
        } else {
            // A null or empty status list only logs a warning; an empty list is returned, never
            // null.
            MyLogger.wlog().w("date is null");
        }

        return devices;
    }

    /**
     * 是否有激活模式
     *
     * @return true表示有激活模式
     */
    public static boolean isAnyModeOn() {
        // Switch mode is not consulted here, unlike supportsModeSwitch, which accepts switch or
        // scene mode but not linkage mode.
        return ModeUtil.isSceneModeEnabled() || ModeUtil.isLinkageModeEnabled();
    }

    /**
     * 检查家庭是否有设备
     *
     * @param familyId 家庭ID
     * @return true表示有设备
     */
    public static boolean hasDevicesInFamily(String familyId) {
        // Any non-empty query result counts, with no model filtering, unlike
        // hasNormalDevicesInFamily and hasOrdinaryDevicesInFamily, which test each device.
        List<Device> devices = DeviceDao2.getInstance().queryAllDevices(familyId, true);
        return !CollectionUtil.isEmptyCollection(devices);
    }

    /**
     * 检查房间是否有设备
     *
     * @param roomId 房间ID
     * @return true表示有设备
     */
    public static boolean hasDevicesInRoom(String roomId) {
        // Same empty-or-not test as hasDevicesInFamily, but scoped to one room through
        // queryDevicesByRoom.
        List<Device> devices = DeviceDao2.getInstance().queryDevicesByRoom(roomId, true);
        return !CollectionUtil.isEmptyCollection(devices);
    }

    /**
     * 检查所选家庭是否有至少两个设备
     *
     * @param familyId 家庭ID
     * @return true表示有多个设备
     */
    public static boolean hasMultipleDevices(String familyId) {
        // Needs at least two rows, so a family with exactly one device returns false, as does an
        // empty or null result.
        List<Device> devices = DeviceDao2.getInstance().queryAllDevices(familyId, true);
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            if (devices.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据设备限制移除不支持的设备
     *
     * @param device  当前设备
     * @param devices 设备列表
     * @return true表示存在设备限制
     */
    private static boolean removeLimitedDevices(Device device, List<Device> devices) {

        // Limits are looked up by the current device's id. A null or empty list returns false, so
        // getDeviceItems2 falls back to its model-based filtering.
        List<ObjectLimit> objectLimits = new ObjectLimitListMap().getObjectValue(device.getDeviceId());

        if (CollectionUtil.isNotEmptyCollection(objectLimits)) {
            // Limits with a positive count feed the allow lists, the ones ending in 1. Limits with
            // count 0 or less feed the deny lists, the ones ending in 2, along with an optional
            // uuid that narrows each deny list to one uid.
            List<Integer> categoryId1List = new ArrayList<>();
            List<Integer> classId1List = new ArrayList<>();
            List<String> pid1List = new ArrayList<>();

            List<Integer> categoryId2List = new ArrayList<>();
            List<Integer> classId2List = new ArrayList<>();
            List<String> pid2List = new ArrayList<>();
            // Each uuid holds only the value from the last zero-count limit that had a non-empty
            // list of its kind. With several such limits, earlier uuids are overwritten, and one
            // uuid then applies to the merged list.
            String deviceUid1 = null;
            String deviceUid2 = null;
            String deviceUid3 = null;
            for (ObjectLimit objectLimit : objectLimits) {
                List<String> categoryList = objectLimit.getType();
                if (CollectionUtil.isNotEmptyCollection(categoryList)) {
                    // Only limits whose type list names device or group take part. Others are
                    // ignored, and a matching limit without extraInfo is only logged.
                    if (categoryList.contains("device") || categoryList.contains("group")) {

                        ExtraInfo extraInfo = objectLimit.getExtraInfo();
                        if (extraInfo != null) {
                            if (objectLimit.getCount() > 0) {
                                if (CollectionUtil.isNotEmptyCollection(extraInfo.getCategoryId())) {
                                    categoryId1List.addAll(extraInfo.getCategoryId());
                                }
                                if (CollectionUtil.isNotEmptyCollection(extraInfo.getClassId())) {
                                    classId1List.addAll(extraInfo.getClassId());
                                }
                                if (CollectionUtil.isNotEmptyCollection(extraInfo.getPid())) {
                                    pid1List.addAll(extraInfo.getPid());
                                }
                            } else {
                                if (CollectionUtil.isNotEmptyCollection(extraInfo.getCategoryId())) {
                                    categoryId2List.addAll(extraInfo.getCategoryId());
                                    deviceUid1 = extraInfo.getUuid();
                                }
                                if (CollectionUtil.isNotEmptyCollection(extraInfo.getClassId())) {
                                    classId2List.addAll(extraInfo.getClassId());
                                    deviceUid2 = extraInfo.getUuid();
                                }
                                if (CollectionUtil.isNotEmptyCollection(extraInfo.getPid())) {
                                    pid2List.addAll(extraInfo.getPid());
                                    deviceUid3 = extraInfo.getUuid();
                                }
                            }
                        } else {
                            MyLogger.commLog().e(objectLimit.toString());
                        }
                    }
                }
            }

            if (CollectionUtil.isNotEmptyCollection(devices)) {
                List<Device> removedDevices = new ArrayList<>();
                for (Device listedDevice : devices) {
                    if (listedDevice != null) {
                        // Deny rules: a device is marked for removal when its type, model or
                        // subtype is in the matching deny list. This applies when no uuid was
                        // recorded for that list, or when the uuid equals the device's uid,
                        // ignoring case.
                        if (categoryId2List.contains(listedDevice.getDeviceType())) {
                            if (deviceUid1 == null || deviceUid1.equalsIgnoreCase(listedDevice.getUid())) {
                                removedDevices.add(listedDevice);
                            }
                        }
                        if (pid2List.contains(listedDevice.getModel())) {
                            if (deviceUid3 == null || deviceUid3.equalsIgnoreCase(listedDevice.getUid())) {
                                removedDevices.add(listedDevice);
                            }
                        }
                        if (classId2List.contains(listedDevice.getSubDeviceType())) {
                            if (deviceUid2 == null || deviceUid2.equalsIgnoreCase(listedDevice.getUid())) {
                                removedDevices.add(listedDevice);
                            }
                        }
                        // Allow rule: a device matching none of the three allow lists is removed
                        // as well, so with no positive-count limit every listed device is removed.
                        // For example, allow categoryId [1] drops a device of type 2 unless its
                        // subtype or model is allowed.
                        if (!categoryId1List.contains(listedDevice.getDeviceType())
                                && !classId1List.contains(listedDevice.getSubDeviceType())
                                && !pid1List.contains(listedDevice.getModel())) {
                            removedDevices.add(listedDevice);
                        }
                    }
                }

                // A device can be collected several times, once per matching rule. Duplicates in
                // removedDevices do not change what removeAll leaves behind.
                if (CollectionUtil.isNotEmptyCollection(removedDevices)) {
                    devices.removeAll(removedDevices);
                }
            }

            // Returns true whenever limits exist, even if devices was empty or nothing was
            // removed. That makes getDeviceItems2 skip all its other filters, including the
            // isLimit one.
            return true;
        }
        return false;
    }

    /**
     * 获取应用所在的区域代码
     *
     * @return 区域代码
     */
    public static int getAreaCode() {
        // Reads the user idc code through the static context; isChinaRegion reads the same code
        // through getAppContext.
        return AccountUtils.getUserIdc(ViHomeProApp.getStaticContext());
    }

    /**
     * 获取设备数据迁移结果
     *
     * @param device 要迁移的设备
     * @return 数据迁移结果对象
     */
    public static DataMigrationCompareResult getDataMigrationResult(Device device) {

        // Only devices that pass LowSystemVersionUtil.isNonMixPadDevice are checked. Every other
        // path returns null: no version bean, no config row, empty content or malformed JSON.
        // Callers must handle null separately from an unsupported result.
        if (LowSystemVersionUtil.isNonMixPadDevice(device)) {
            MixPadVersionBean mixPadVersionBean = DeviceSupportUtil.getMixPadVersion(device);
            AppConfigInfoDao appConfigInfoDao = new AppConfigInfoDao();
            // The migration rule is stored per model under the gatewayReplaceConfig param id. Its
            // content is JSON whose type selects which version to compare and whose typeValue is
            // the minimum.
            AppConfigInfo appConfigInfo = appConfigInfoDao.getByParamIdAndObjId("gatewayReplaceConfig", device.getModel());

            if (mixPadVersionBean != null && appConfigInfo != null) {
                String content = appConfigInfo.getContent();
                if (!TextUtils.isEmpty(content)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(content);
                        String type = object.optString("type");
                        String typeValue = object.optString("typeValue");
                        MyLogger.wlog().i(device.getModel() + ",对应的数据迁移配置信息：" + "type=" + type + ", typeValue=" + typeValue);
                        // If type matches none of the three known values, support stays true, the
                        // type stays -1 and the message stays empty. An unrecognised rule
                        // therefore allows migration.
                        boolean support = true;
                        String message = "";
                        int dataMigrationType = -1;
                        Context context = ViHomeProApp.getAppContext();
                        if (type.equals("deviceEngineVersion")) {
                            String deviceEngineVersion = mixPadVersionBean.getDeviceEngineVersion();
                            // A null version becomes the empty string, so isVersionNewer always
                            // receives a non-null first argument. How an empty version compares is
                            // decided there.
                            deviceEngineVersion = TextUtils.isEmpty(deviceEngineVersion) ? "" : deviceEngineVersion;
                            // Support means the device's engine version is newer than typeValue as
                            // judged by isVersionNewer; whether an equal version passes depends on
                            // that method.
                            support = MusicVersionUtils.isVersionNewer(deviceEngineVersion, typeValue);
                            dataMigrationType = DataMigrationStatus.VERSION_UNSUPPORTED;
                            message = String.format(context.getResources().getString(R.string.data_migration_tips_4), device.getDeviceName());

                        } else if (type.equals("bsVersion")) {
                            String bsVersion = mixPadVersionBean.getBsVersion();
                            bsVersion = TextUtils.isEmpty(bsVersion) ? "" : bsVersion;
                            // Same comparison on the bs version, but a failure is reported with
                            // BS_VERSION_UNSUPPORTED and the tips_9 message instead of tips_4.
                            support = MusicVersionUtils.isVersionNewer(bsVersion, typeValue);
                            dataMigrationType = DataMigrationStatus.BS_VERSION_UNSUPPORTED;
                            message = String.format(context.getResources().getString(R.string.data_migration_tips_9), device.getDeviceName());

                        } else if (type.equals("gwVersion")) {
                            String gwVersion = mixPadVersionBean.getGwVersion();
                            gwVersion = TextUtils.isEmpty(gwVersion) ? "" : gwVersion;
                            // The gw rule reuses the engine rule's status and message, so callers
                            // cannot tell these two failures apart.
                            support = MusicVersionUtils.isVersionNewer(gwVersion, typeValue);
                            dataMigrationType = DataMigrationStatus.VERSION_UNSUPPORTED;
                            message = String.format(context.getResources().getString(R.string.data_migration_tips_4), device.getDeviceName());
                        }
                        MyLogger.wlog().i("support:" + support + "; message:" + message);
                        return new DataMigrationCompareResult(support, dataMigrationType, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param outDevice  要迁移的设备
     * @param inDevice   要迁入的设备
     */
    public static DataMigrationCompareResult checkMigrationSupport(Device outDevice, Device inDevice) {
        // Starts as unsupported, so a null device or a missing version bean on either side yields
        // false with VERSION_UNSUPPORTED. The message is always empty.
        boolean support = false;
        int dataMigrationType = DataMigrationStatus.VERSION_UNSUPPORTED;
        MyLogger.commLog().e("迁出端 outDevice :" + outDevice);
        MyLogger.commLog().e("迁入端 inDevice:" + inDevice);
        if (null != outDevice && null != inDevice) {
            MixPadVersionBean outDeviceVersionBean = getMixPadVersion(outDevice);
            MixPadVersionBean inDeviceVersionBean = getMixPadVersion(inDevice);
            MyLogger.commLog().e("迁出端 outDeviceVersionBean :" + outDeviceVersionBean);
            MyLogger.commLog().e("迁入端 inDeviceVersionBean:" + inDeviceVersionBean);
            if (outDeviceVersionBean != null && inDeviceVersionBean != null) {
                //迁出端：
                String outDeviceEngineVersion = outDeviceVersionBean.getDeviceEngineVersion();
                String outBsVersion = outDeviceVersionBean.getBsVersion();
                String outGwVersion = outDeviceVersionBean.getGwVersion();
                //迁入端：
                String inDeviceEngineVersion = inDeviceVersionBean.getDeviceEngineVersion();
                String inBsVersion = inDeviceVersionBean.getBsVersion();
                String inGwVersion = inDeviceVersionBean.getGwVersion();
                //1、判断迁出端的deviceEngine version
                if (!TextUtils.isEmpty(outDeviceEngineVersion)) {
                    // Engine rule: the in device needs a non-empty engine version newer than the
                    // out device's. Anything else fails with VERSION_UNSUPPORTED.
                    if (!TextUtils.isEmpty(inDeviceEngineVersion) && MusicVersionUtils.isVersionNewer(inDeviceEngineVersion, outDeviceEngineVersion)) {
                        support = true;
                    } else {
                        support = false;
                        dataMigrationType = DataMigrationStatus.VERSION_UNSUPPORTED;
                    }
                } else if (!TextUtils.isEmpty(outBsVersion)) {
                    // Bs rule: any non-empty in engine version passes without comparison;
                    // otherwise the in bs version must be non-empty and newer. For example, out bs
                    // set with in engine and in bs both empty gives false with
                    // BS_VERSION_UNSUPPORTED.
                    if (TextUtils.isEmpty(inDeviceEngineVersion) && (TextUtils.isEmpty(inBsVersion) || !MusicVersionUtils.isVersionNewer(inBsVersion, outBsVersion))) {
                        support = false;
                        dataMigrationType = DataMigrationStatus.BS_VERSION_UNSUPPORTED;
                    } else {
                        support = true;
                    }
                } else if (!TextUtils.isEmpty(outGwVersion)) {
                    // Gw rule: for an out device that passes isNoWifi, only a newer in gw version
                    // counts. Otherwise an in device with any engine or bs version passes, and one
                    // with neither needs a newer gw version.
                    if (ProductManager.getInstance().isNoWifi(outDevice)) {
                        if (!TextUtils.isEmpty(inGwVersion) && (MusicVersionUtils.isVersionNewer(inGwVersion, outGwVersion))) {
                            support = true;
                        } else {
                            support = false;
                            dataMigrationType = DataMigrationStatus.VERSION_UNSUPPORTED;
                        }

                    } else if ((TextUtils.isEmpty(inDeviceEngineVersion) && TextUtils.isEmpty(inBsVersion)) && (TextUtils.isEmpty(inGwVersion) || !MusicVersionUtils.isVersionNewer(inGwVersion, outGwVersion))) {
                        support = false;
                        dataMigrationType = DataMigrationStatus.VERSION_UNSUPPORTED;
                    } else {
                        support = true;
                    }
                }
            }
        }
        return new DataMigrationCompareResult(support, dataMigrationType, "");
    }

    /**
     * 获取设备列表
     *
     * @param device  设备对象
     * @param isLimit 是否限制设备
     * @return 设备列表项
     */
    public static List<DeviceItem> getDeviceItems2(Device device, boolean isLimit) {
        // start and logCost use the same label, so the logged cost covers filtering, sorting and
        // item building.
        PerfTracer.start("getDeviceItems()");
        // This one list is filtered in place by removeLimitedDevices and by the branches below,
        // then replaced by the sorted copy.
        List<Device> devices = DeviceDao2.getInstance().queryMixpadAuthorizedDevices(device, true);
        // The model-based filters and the isLimit filter run only when no object limits exist for
        // the device; with limits, removeLimitedDevices has already done all the pruning.
        if (!removeLimitedDevices(device, devices)) {
            // The branches are tried in order and only the first matching model check applies. A
            // device that passes several checks gets only the earliest branch's filter.
            if (ProductManager.getInstance().isType114Flag0(device)) {
                if (devices != null) {
                    List<Device> removedDevices = new ArrayList<>();
                    for (Device listedDevice : devices) {
                        // Devices of these three type values are hidden from this model.
                        if (listedDevice != null && (listedDevice.getDeviceType() == 19999012 || listedDevice.getDeviceType() == 19999001 || listedDevice.getDeviceType() == 19999002)) {
                            removedDevices.add(listedDevice);
                        }
                    }
                    if (devices.size() > 0 && removedDevices.size() > 0) {
                        devices.removeAll(removedDevices);
                    }
                }
            } else if (ProductManager.getInstance().isType114Flag8Alt(device)) {
                if (devices != null) {
                    List<Device> removedDevices = new ArrayList<>();
                    for (Device listedDevice : devices) {
                        if (listedDevice != null && (listedDevice.getDeviceType() == 52)) {
                            // Type 52 devices are kept only if isType52Models accepts them; all
                            // other types pass untouched.
                            if (!ProductManager.getInstance().isType52Models(listedDevice)) {
                                removedDevices.add(listedDevice);
                            }
                        }
                    }
                    if (devices.size() > 0 && removedDevices.size() > 0) {
                        devices.removeAll(removedDevices);
                    }
                }
            } else if (ProductManager.getInstance().isType114Wifi(device)) {
                if (devices != null) {
                    for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext(); ) {
                        Device listedDevice = iterator.next();
                        // Virtual mirror devices are dropped unless their type is 38. The
                        // remaining type 38 mirrors get the current device's room on the in-memory
                        // Device objects, so they are listed under that room when items are built
                        // below.
                        if (ProductManager.isVirtualMirror(listedDevice)) {
                            if (listedDevice.getDeviceType() != 38) {
                                iterator.remove();
                                continue;
                            }
                        }
                        if (ProductManager.isVirtualMirror(listedDevice) && listedDevice.getDeviceType() == 38) {
                            // 与当前设备使用同一房间
                            listedDevice.setRoomId(device.getRoomId());
                        }
                    }
                }
            } else if (ProductManager.getInstance().isType114V2(device) || ProductManager.getInstance().isType114K1(device)) {
                if (CollectionUtil.isNotEmptyCollection(devices)) {
                    for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext(); ) {
                        Device listedDevice = iterator.next();
                        // Removes only the first virtual device whose uid matches the current
                        // device's uid, as judged by StringUtil2.isSameUid, then stops iterating.
                        if (ProductManager.isVirtualMixpadD(listedDevice) && StringUtil2.isSameUid(listedDevice.getUid(), device.getUid())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            } else {
                if (devices != null) {
                    for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext(); ) {
                        Device listedDevice = iterator.next();
                        // For any other model, devices matching this fixed set of model checks,
                        // plus devices of type -2 with subtype 8, are dropped.
                        if (ProductManager.getInstance().isType300Sub412Or413(listedDevice)
                                || ProductManager.getInstance().isJ2Device(listedDevice)
                                || ProductManager.getInstance().isType300Sub491Or1028(listedDevice)
                                || ProductManager.getInstance().isType503Sub432(listedDevice)
                                || ProductManager.getInstance().isType505Or503Sub(listedDevice)
                                || ProductManager.getInstance().isType503Sub1069(listedDevice)
                                || (listedDevice.getDeviceType() == -2 && listedDevice.getSubDeviceType() == 8)) {
                            iterator.remove();
                        }
                    }
                }
            }
            // Removes devices found in the current family's allRoom group sets 3 and 4. This runs
            // only when set 4 is non-empty, so a non-empty set 3 alone removes nothing.
            if (isLimit) {
                List<Device> removedDevices = new ArrayList<>();
                Set<String> musicHubDeviceIds = LightHelper.getGroupedDeviceIds(FamilyPrefs.getCurrentFamilyId(), "allRoom", 4);
                Set<String> musicDeviceIds = LightHelper.getGroupedDeviceIds(FamilyPrefs.getCurrentFamilyId(), "allRoom", 3);
                if (CollectionUtil.isNotEmptyCollection(musicHubDeviceIds)) {
                    if (devices != null) {
                        for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext(); ) {
                            Device listedDevice = iterator.next();
                            if (musicHubDeviceIds.contains(listedDevice.getDeviceId()) || musicDeviceIds.contains(listedDevice.getDeviceId())) {
                                removedDevices.add(listedDevice);
                            }
                        }
                        if (CollectionUtil.isNotEmptyCollection(removedDevices)) {
                            devices.removeAll(removedDevices);
                        }
                    }
                }
            }
        }
        // Sorting runs on both paths, with or without object limits, and its returned list
        // replaces devices.
        devices = DeviceItemHelper.sortDevicesByGroup(devices);


        Map<String, RoomItem> roomItems = RoomDao.getInstance().getRoomItemsByFamily(FamilyHelper.getCurrentFamilyId());

        // The default room is the first visible room in the map's iteration order. It stays null
        // if no room is visible and is passed to buildItemsWithDividers as is.
        Iterator<Map.Entry<String, RoomItem>> iterator = roomItems.entrySet().iterator();

        RoomItem defaultRoomIem = null;
        while (iterator.hasNext()) {
            RoomItem roomItem = iterator.next().getValue();

            Room room = roomItem.getRoom();
            if (room != null) {
                if (RoomUtil.isRoomVisible(room, FamilyHelper.getCurrentFamilyId())) {
                    defaultRoomIem = roomItem;
                    break;
                }
            }
        }

        List<DeviceItem> deviceItems = DeviceItemHelper.buildItemsWithDividers(devices, roomItems, defaultRoomIem);
        PerfTracer.logCost("getDeviceItems()");
        return deviceItems;
    }

    public static String getDeviceUidsString(String familyId) {
        // Joins the uids of the family's devices returned by queryRoomDevicesWithNames.
        return joinDeviceUids(DeviceDao2.getInstance().queryRoomDevicesWithNames(familyId));
    }

    public static String joinDeviceUids(List<Device> devices) {
        // Joins with commas and no trailing comma: uids a, b, c give "a,b,c" and an empty list
        // gives "". A null uid is appended as the text null.
        int size = devices.size();
        StringBuffer uids = new StringBuffer();
        for (int i = 0; i < size; i++) {
            uids.append(devices.get(i).getUid());
            if (i < size - 1) {
                uids.append(",");
            }
        }
        return uids.toString();
    }

    /**
     * 获取设备的Version
     *
     * @param device 设备对象
     * @return 设备版本信息
     */
    public static MixPadVersionBean getMixPadVersion(Device device) {
        if (device == null) {
            return null;
        }
        // A stored mixpadVersion setting wins and its paramValue is parsed by Gson as JSON. There
        // is no fallback to the branches below, even if the parsed bean lacks some versions.
        DeviceSetting mixpadVersion = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "mixpadVersion");
        if (mixpadVersion != null) {
            Gson gson = new Gson();
            return gson.fromJson(mixpadVersion.getParamValue(), MixPadVersionBean.class);
        } else if (ProductManager.getInstance().isType114OrM4(device)) {
            MyLogger.wlog().i("mixPad = " + device);
            MyLogger.wlog().i("MixPad获取不到DeviceSetting的版本信息，版本号使用Gateway表里面的版本号");
            String bs_version = MusicVersionUtils.getModelCode(device.getUid());
            String b2_version = MusicVersionUtils.getBrandPrefix(device.getUid());
            MixPadVersionBean mixPadVersionBean = new MixPadVersionBean();
            if (!TextUtils.isEmpty(bs_version)) {
                mixPadVersionBean.setBsVersion(bs_version);
            }
            if (!TextUtils.isEmpty(b2_version)) {
                mixPadVersionBean.setGwVersion(b2_version);
            }

            return mixPadVersionBean;
        } else if (ProductManager.getInstance().isNoWifi(device)) {
            // An isNoWifi device gets only gwVersion, from getVersionName. Any other device
            // without a setting gives null, which callers treat as unsupported.
            String b2_version = MusicVersionUtils.getVersionName(device.getUid());
            MixPadVersionBean mixPadVersionBean = new MixPadVersionBean();
            if (!TextUtils.isEmpty(b2_version)) {
                mixPadVersionBean.setGwVersion(b2_version);
            }
            return mixPadVersionBean;
        } else {
            return null;
        }
    }

    /**
     * 根据设备的uid获取设备
     *
     * @param uid           设备的uid
     * @param updateDevices 设备列表
     * @return 设备对象
     */
    public static Device findDeviceByUid(String uid, List<Device> updateDevices) {
        // Returns the first device whose uid equals the given one exactly, case-sensitive, unlike
        // the ignore-case match in removeLimitedDevices. A null uid or an empty list gives null.
        if (CollectionUtil.isNotEmptyCollection(updateDevices) && uid != null) {
            for (Device device : updateDevices) {
                if (device.getUid().equals(uid)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * 检查主家庭是否有普通设备
     *
     * @return true 表示有普通设备
     */
    public static boolean hasNormalDevicesInFamily() {
        List<Device> selectedDevices = new ArrayList<>();
        // Collects matches only to test the size; the result is true once any device of the
        // current family passes isNormalDevice.
        List<Device> allDevices = DeviceDao2.getInstance().queryRoomDevicesWithNames(FamilyPrefs.getCurrentFamilyId());
        if (CollectionUtil.isNotEmptyCollection(allDevices)) {
            for (Device device : allDevices) {
                if (isNormalDevice(device)) {
                    selectedDevices.add(device);
                }
            }
        }
        if (selectedDevices.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 检查设备列表是否包含普通设备
     *
     * @param allDevices 设备列表
     * @return true 表示包含普通设备
     */
    public static boolean hasNormalDevices(List<Device> allDevices) {
        List<Device> getDevices = new ArrayList<>();
        // Same test as hasNormalDevicesInFamily on a given list; a null or empty list gives false.
        if (CollectionUtil.isNotEmptyCollection(allDevices)) {
            for (Device device : allDevices) {
                if (isNormalDevice(device)) {
                    getDevices.add(device);
                }
            }
        }
        if (getDevices.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否在国内
     *
     * @return true表示在国内
     */
    public static boolean isInChina() {
        return isChinaRegion();
    }

    /**
     * 是否是中国区域
     *
     * @return true表示是中国区域
     */
    public static boolean isChinaRegion() {
        String region = LocationPreferences.getSettingLocationCountry();
        // A stored country of cn or 中国 returns true at once. Otherwise the user idc code must be
        // 1, 901 or 902.
        boolean isChinaProfile = !StringUtil2.isEmptyString(region) &&
                (region.equals("cn") || region.equals("中国"));
        if (isChinaProfile) {
            return true;
        }
        int areaCode = AccountUtils.getUserIdc(ViHomeProApp.getAppContext());
        return areaCode == 1 || areaCode == 902 || areaCode == 901;
    }

    /**
     * 是否属于普通设备
     *
     * @param device 设备对象
     * @return true表示普通设备
     */
    public static boolean isCommonDevice(Device device) {
        if (device == null) {
            return false;
        }

        // A null device is not common; three model checks exclude the rest.
        return !ProductManager.getInstance().isType114V2(device)
                && !ProductManager.getInstance().isType114K1(device)
                && !ProductManager.getInstance().isX2Model(device);
    }

    /**
     * 是普通设备
     *
     * @param device 设备对象
     * @return true表示普通设备
     */
    public static boolean isPlainDevice(Device device) {
        // A null device counts as plain here, the opposite of isNormalDevice and isCommonDevice.
        if (device == null) {
            return true;
        }
        return !ProductManager.getInstance().isType114Wifi(device)
                && !ProductManager.getInstance().isType114V2(device)
                && !ProductManager.getInstance().isType518Sub1018(device)
                && !ProductManager.getInstance().isType518Sub1040(device)
                && !ProductManager.getInstance().isModelH2(device)
                && !ProductManager.getInstance().isModelK2Device(device)
                && !ProductManager.getInstance().isX2Model(device)
                && !ProductManager.getInstance().isType114K1(device)
                && !ProductManager.getInstance().isType510Sub440(device);
    }

    /**
     * 是否为平板设备
     *
     * @param context 上下文
     * @return true表示平板设备
     */
    public static boolean isTablet(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks out the size bits of screenLayout and compares them as ordered constants, so large
        // and xlarge layouts count as tablets while small and normal do not.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 检查主家庭是否有普通设备
     *
     * @return true表示有普通设备
     */
    public static boolean hasOrdinaryDevicesInFamily() {
        List<Device> selectedDevices = new ArrayList<>();
        // Same shape as hasNormalDevicesInFamily but uses the stricter isOrdinaryDevice test.
        List<Device> allDevices = DeviceDao2.getInstance().queryRoomDevicesWithNames(FamilyPrefs.getCurrentFamilyId());

        if (CollectionUtil.isNotEmptyCollection(allDevices)) {
            for (Device device : allDevices) {
                if (isOrdinaryDevice(device)) {
                    selectedDevices.add(device);
                }
            }
        }

        return selectedDevices.size() > 0;
    }

    /**
     * 检查设备列表是否包含普通设备
     *
     * @param allDevices 设备列表
     * @return true表示包含普通设备
     */
    public static boolean hasOrdinaryDevices(List<Device> allDevices) {
        List<Device> getDevices = new ArrayList<>();

        // A null or empty list gives false; any device passing isOrdinaryDevice gives true.
        if (CollectionUtil.isNotEmptyCollection(allDevices)) {
            for (Device device : allDevices) {
                if (isOrdinaryDevice(device)) {
                    getDevices.add(device);
                }
            }
        }

        return getDevices.size() > 0;
    }

    /**
     * 是否支持模式切换
     *
     * @param device 设备对象
     * @return true表示支持
     */
    public static boolean supportsModeSwitch(Device device) {

        // These four model checks return false before any mode is consulted.
        if (ProductManager.getInstance().isType114V2(device)
                || ProductManager.getInstance().isType518Or581Sub(device)
                || ProductManager.getInstance().isType518Sub1040(device)
                || ProductManager.getInstance().isType114K1(device)) {
            return false;
        }

        // Otherwise switch or scene mode must be enabled; linkage mode alone is not enough.
        return ModeUtil.isSwitchModeEnabled() || ModeUtil.isSceneModeEnabled();
    }

    /**
     * 是否不在排除的产品范围内
     *
     * @param device 设备对象
     * @return true表示不在排除范围内
     */
    public static boolean isNotExcludedProduct(Device device) {
        // No null check is made here; the device is passed straight to isT1Model.
        return !ProductManager.getInstance().isT1Model(device);
    }

    /**
     * 是否支持语音精灵
     *
     * @param device 设备对象
     * @return true表示支持
     */
    public static boolean isVoiceAssistantSupported(Device device) {

        if (device != null) {
            // The version bean may come from a stored setting or from the uid fallbacks. The
            // fallback beans built in getMixPadVersion never set a voice assistant version.
            MixPadVersionBean magicVoiceVersionBean = DeviceSupportUtil.getMixPadVersion(device);
            if (magicVoiceVersionBean != null) {
                // Compares against the fixed threshold 5.6.3.350. A null bean or a null device
                // returns false.
                return MusicVersionUtils.isVersionNewer(magicVoiceVersionBean.getVoiceAssistantVersion(), "5.6.3.350");
            }
        }
        return false;
    }

    /**
     * 是否支持网关版本
     *
     * @param gatewayUid 网关uid
     * @return true表示支持
     */
    public static boolean isGatewayVersionSupported(String gatewayUid) {
        // True only when three things hold: the uid is a hub uid, its latest special device passes
        // isMixPadGms, and that device's gw version is newer than 5.3.13.316. Every other case
        // returns false.
        if (ProductManager.getInstance().isUidHub(gatewayUid)) {
            DeviceDao2 dao = DeviceDao2.getInstance();
            Device device = dao.findLatestSpecialDevice(gatewayUid);
            if (ProductManager.getInstance().isMixPadGms(device)) {
                MixPadVersionBean mixPadVersionBean = DeviceSupportUtil.getMixPadVersion(device);
                if (mixPadVersionBean != null) {
                    return MusicVersionUtils.isVersionNewer(mixPadVersionBean.getGwVersion(), "5.3.13.316");
                }
            }
        }
        return false;
    }
}
