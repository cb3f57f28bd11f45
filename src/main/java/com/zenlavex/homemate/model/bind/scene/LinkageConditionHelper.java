/*
 * Builds, classifies and filters scene linkage conditions for devices. On the creation path,
 * createLinkageCondition chooses linkage type, condition, status type, value and sometimes a JSON
 * properties string from the device and the requested condition type code, and
 * buildLinkageConditions wraps that result with sub-conditions, jsonData conditions and the three
 * entries from createDefaultConditionList. On the reading path, resolveConditionTypeForDevice maps
 * a stored condition back to a condition type code, and isEventDevice, isTriggerDevice,
 * isStatusDevice and getConditionStatus classify conditions using that code. The remaining methods
 * list the condition types a family or device can offer and filter device lists through
 * DeviceDao2, DistributionBoxDao and ProductManager. The class holds only static constants, so
 * every method depends on its arguments and the DAO singletons.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.model.bind.scene.thing.SceneThingTemplates;
import com.zenlavex.homemate.model.bind.scene.thing.ThingCondition;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import app.device.filter.BlueDeviceFilter;
import joiner.ListJoiner;
import objectfilter.ObjectsFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 联动条件辅助类，负责构建和解析联动条件。
 * </p>
 */
public class LinkageConditionHelper {
    /**
     * 打包的星期和时间的总位数。
     */
    public static final int PACKED_BIT_LENGTH = 32;
    /**
     * 打包时时间所在的起始位。
     */
    public static final int TIME_SHIFT = 0;
    /**
     * 打包时星期所在的起始位。
     */
    public static final int WEEK_SHIFT = 24;
    /**
     * 255 is the largest unsigned 8-bit value, the same number createDefaultConditionList writes
     * as 0xff for its third default condition.
     */
    public static final int MAX_BYTE_VALUE = 255;
    public static final int DEFAULT_PRIORITY = 20;
    /**
     * 触发条件关系中“或”条件。
     */
    public static final int RELATION_OR = 0;
    /**
     * 触发条件关系中“且”条件。
     */
    public static final int RELATION_AND = 1;
    public static final int STATUS_TYPE_TWO = 2;
    public static final int STATUS_TYPE_FIXED = 3;
    /**
     * Authorized id written by createLinkageCondition for condition type 46;
     * resolveConditionTypeForDevice maps it back to 46 when the properties string does not start
     * with "[".
     */
    private static final String AUTHORIZED_ID_ALL = "-100";
    /**
     * Authorized id written for condition type 71, and substituted by getAuthorizedId when the
     * properties equal the doorbell ring event JSON; resolveConditionTypeForDevice maps it back to
     * 71.
     */
    private static final String AUTHORIZED_ID_EVENT = "-11";

    /**
     * 判断联动条件是否与设备及条件类型匹配
     *
     * @param linkageType   触发条件的类型
     * @param conditionType 触发条件的具体类型
     * @return true 代表是符合条件的
     */
    public static boolean isMatchingCondition(Device device, int linkageType, int conditionType, LinkageCondition linkageCondition) {
        // A null condition never matches, whatever the device or requested types.
        if (linkageCondition == null) {
            return false;
        }
        String deviceId = "";
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // With no device id, the match is decided by the linkageType and conditionType arguments
        // alone, not by the condition's own fields; 35 is the code resolveConditionTypeForDevice
        // returns for linkage type 4. Example: device null, linkageType 4, conditionType 35 gives
        // true; the same call with conditionType 41 gives false.
        if (TextUtils.isEmpty(deviceId) && linkageType == 4) {
            if (conditionType == 35) {
                return true;
            }
            return false;
        }
        // Device ids are compared first, so the condition is only resolved for the device it
        // belongs to. Resolution uses checkAddVersion false, so an unrecognised condition resolves
        // to 6 and matches only a caller that asks for 6.
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(linkageCondition.getDeviceId())) {
            int conditionTypeTmp = LinkageConditionHelper.resolveConditionTypeForDevice(linkageCondition, device, false);
            if (conditionTypeTmp == conditionType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies a condition in four steps: linkage types 4, 10 and 5 are EVENT without any
     * lookup; 6 and 12 are COMPLEX; types 3, 0 and 11 load the device by id and test event,
     * trigger and status in that order; anything else, including a null condition, stays UNKNOWN.
     */
    public static ConditionStatus getConditionStatus(LinkageCondition condition) {
        ConditionStatus conditionStatus = ConditionStatus.UNKNOWN;
        if (condition != null) {
            int linkageType = condition.getLinkageType();
            if (4 == linkageType || 10 == linkageType || 5 == linkageType) {
                conditionStatus = ConditionStatus.EVENT;
            } else if (6 == linkageType) {
                conditionStatus = ConditionStatus.COMPLEX;
            } else if (12 == linkageType) {
                conditionStatus = ConditionStatus.COMPLEX;
            } else if (3 == linkageType || 0 == linkageType || 11 == linkageType) {
                // The order of the three predicates decides overlaps. Device type 585 passes both
                // isTriggerDevice and isStatusDevice, so it becomes COMPLEX, and a type 516
                // condition that qualifies in isEventDevice becomes EVENT although 516 is also a
                // status device.
                Device device = DeviceDao2.getInstance().findByDeviceId(condition.getDeviceId());
                if (isEventDevice(device, condition)) {
                    conditionStatus = ConditionStatus.EVENT;
                } else if (isTriggerDevice(device, condition)) {
                    conditionStatus = ConditionStatus.COMPLEX;
                } else if (isStatusDevice(device, condition)) {
                    conditionStatus = ConditionStatus.STATUS;
                }
            }
        }
        return conditionStatus;
    }


    /**
     * 构建QuotedValueList
     *
     * @param familyId
     * @param userIds  applicable user ids
     * @param append   追加字符串，If you don't need it.please put "".
     */
    public static String buildQuotedValueList(String familyId, List<String> userIds, String append) {
        // For a non-empty list, the result is the member indexes joined by commas inside one pair
        // of double quotes, followed by append. Example: users resolving to indexes 2 and 5 with
        // append ",x" give "2,5" in quotes followed by ",x". A null or empty list yields append
        // alone. StringBuilder writes "null" for a null append.
        StringBuilder quotedValueList = new StringBuilder();
        if (CollectionUtils.isNotEmptyCollection(userIds)) {
            quotedValueList.append("\"");
            final int size = userIds.size();
            for (int i = 0; i < size; i++) {
                String userId = userIds.get(i);
                // Each user is turned into a family member index by looking up the member record
                // for this family and user, so users outside the family go through getMemberIndex
                // with whatever the DAO returns for them.
                quotedValueList.append(DeviceUtil.getMemberIndex(FamilyMemberDao.getInstance().findByFamilyAndUser(familyId, userId)));
                if (i < size - 1) {
                    quotedValueList.append(",");
                }
            }
            quotedValueList.append("\"");
        }
        return quotedValueList.append(append).toString();
    }

    /**
     * 解析条件关系字符串。
     *
     * @param conditionrelation "or" 或 "and"
     * @return
     */
    public static int parseConditionRelation(String conditionrelation) {
        // The default 0 equals RELATION_OR, so null, an empty string, "OR" in capitals or any
        // other text are all read as "or"; only the exact lower-case "and" yields RELATION_AND.
        int conditionRelation = 0;
        if ("or".equals(conditionrelation)) {
            conditionRelation = RELATION_OR;
        } else if ("and".equals(conditionrelation)) {
            conditionRelation = RELATION_AND;
        }
        return conditionRelation;
    }

    /**
     * 获取联动条件
     *
     * @param linkageCondition
     * @return
     */
    public static int getLinkageCode(LinkageCondition linkageCondition) {
        // Returns 6 for a null condition. The other codes mirror the early returns of
        // resolveConditionTypeForDevice for linkage types 4, 5, 6/7 and 10, but every other
        // linkage type, including 12 which resolves to 69, gives 51 here. Example: linkage type 10
        // with condition 11 gives 41, with condition 12 gives 42.
        int linkageCode = 6;
        if (linkageCondition != null) {
            int linkageType = linkageCondition.getLinkageType();
            int condition = linkageCondition.getCondition();
            if (linkageType == 4) {
                linkageCode = 35;
            } else if (linkageType == 5) {
                linkageCode = 37;
            } else if (linkageType == 6 || linkageType == 7) {
                if (condition == 7 || condition == 9) {
                    linkageCode = 38;
                } else {
                    linkageCode = 39;
                }
            } else if (linkageType == 10) {
                if (condition == 11) {
                    linkageCode = 41;
                } else {
                    linkageCode = 42;
                }
            } else {
                linkageCode = 51;
            }
        }
        return linkageCode;
    }

    /**
     * 获取联动条件类型。
     *
     * @see #buildLinkageConditions(Device, int, int, int, String, JSONObject, int[])
     * @see #buildLinkageConditionsWithoutJson(Device, int, int, int, String, int...)
     */
    public static int getConditionType(LinkageCondition linkageCondition) {
        // Delegates with checkAddVersion false, so an unrecognised condition yields 6 rather than
        // -1; the device is loaded from the condition's own deviceId on each call.
        return resolveConditionType(linkageCondition, false);
    }

    /**
     * The four device types here are the ones resolveConditionTypeForDevice reads from their
     * properties text instead of their value when they fall into its status-device branch; null
     * gives false.
     */
    public static boolean isCompositeDevice(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        return deviceType == 507 || deviceType == 508 || deviceType == 516 || deviceType == 585;
    }

    /**
     * 获取联动条件设备类型
     *
     * @param linkageCondition
     * @return conditionType
     */
    public static int getConditionTypeForDevice(LinkageCondition linkageCondition, Device device) {
        // Same result as getConditionType, except that the caller supplies the device, which skips
        // the DAO lookup and lets a device other than the one stored under the condition's id be
        // used.
        return resolveConditionTypeForDevice(linkageCondition, device, false);
    }

    /**
     * Works on a copy and removes from that copy while iterating the input by index, so removals
     * never shift the loop. Removal uses List.remove(Object), which drops the first element equal
     * to the device.
     */
    private static List<Device> filterDeviceList(int linkageType, List<Device> linkageDevices) {
        List<Device> linkageDeviceList = new ArrayList<Device>();
        if (linkageDevices != null && linkageDevices.size() > 0) {
            linkageDeviceList.addAll(linkageDevices);
            int size = linkageDevices.size();
            // Gate device ids are read once for the whole loop; an empty or null result simply
            // disables the gate check below.
            List<String> gateIds = DistributionBoxDao.getInstance().getGateDeviceIds();
            for (int i = 0; i < size; i++) {
                Device device = linkageDevices.get(i);
                // Device type 104 is kept only when the linkage type is 2; for any other linkage
                // type it is dropped before the channel checks run.
                if (device.getDeviceType() == 104 && linkageType != 2) {
                    linkageDeviceList.remove(device);
                } else if (DeviceTypeUtil.isDistributionBoxChannel(device)) {
                    if (DeviceHelper2.isUnassignedChannel(device)) {
                        linkageDeviceList.remove(device);
                    } else if (DeviceHelper2.isBoxChannel(device)) {
                        final String extAddr = device.getExtAddr();
                        // For a box channel, the devices sharing its uid and extAddr are loaded
                        // and only those DistributionBoxDao reports as valid stay; the log text
                        // records such removed channels as having zero voltage.
                        List<Device> list = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), extAddr, true);
                        List<String> validDeviceIds = DistributionBoxDao.getInstance().getValidDeviceIds(list);
                        if (!validDeviceIds.contains(device.getDeviceId())) {
                            linkageDeviceList.remove(device);
                            MyLogger.hlog().i("电压为0的设备：" + device);
                        } else if (DeviceHelper2.isPowerOffForbidden(device)) {
                            /*设置了禁止手机端关闭电源*/
                            linkageDeviceList.remove(device);
                            MyLogger.hlog().i("设置了禁止手机端关闭电源:" + device);
                        } else if (CollectionUtils.isNotEmptyCollection(gateIds) && gateIds.contains(device.getDeviceId())) {
                            linkageDeviceList.remove(device);
                        }
                    } else if (device.getEndpoint() == 1) {
                        linkageDeviceList.remove(device);
                    }
                } else if (ProductManager.isInfraredDevice(device)) {
                    // Infrared devices that do not require learned codes are kept; those that do
                    // are removed when no pulse is stored for their device id.
                    if (ProductManager.requiresLearnedCodes(device) ? !KKIrDao.getInstance().hasPluse(device.getDeviceId()) : false) {
                        linkageDeviceList.remove(device);
                    }
                } else if (device.getDeviceType() == 52 && !ProductManager.supportsLinkage(device)) {
                    linkageDeviceList.remove(device);
                }
            }
        }
        return linkageDeviceList;
    }

    /**
     * 获取联动设备
     *
     * @param linkageType 联动类型
     * @param roomId      房间ID
     * @param devices     已选设备列表
     * @return
     */
    public static List<Device> filterDevicesForLinkage(int linkageType, String roomId, List<Device> devices) {
        // Loads the current family's devices in the room, restricted to the types string and in
        // the order DeviceTypeUtil supplies, then drops already-selected devices, and finally
        // passes the result through filterDeviceList in every case.
        List<Device> linkageDevices = DeviceDao2.getInstance().queryByRoomAndTypes(FamilyHelper.getCurrentFamilyId(), roomId,
                DeviceTypeUtil.getTypesString16(), DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
        // The id-based filtering runs only when both lists are non-empty; with no selected devices
        // the room query goes straight to filterDeviceList.
        if (!CollectionUtils.isEmptyCollection(linkageDevices) && !CollectionUtils.isEmptyCollection(devices)) {
            // The selected ids are collected into a list without repeats; contains() on it is a
            // linear scan per room device.
            List<String> deviceIds = new ArrayList<String>();
            for (Device device : devices) {
                String deviceId = device.getDeviceId();
                if (!deviceIds.contains(deviceId)) {
                    deviceIds.add(deviceId);
                }
            }
            List<Device> filteredDevices = new ArrayList<Device>();
            // Tracks ids already accepted, so a device id returned more than once by the query is
            // kept only for its first row.
            Set<String> linkageDeviceIdSet = new HashSet<>();
            for (Device device : linkageDevices) {
                String deviceId = device.getDeviceId();
                if (linkageDeviceIdSet.contains(deviceId)) {
                    continue;
                }
                // Linkage type 3 keeps every room device regardless of selection; the other types
                // keep a selected device only in the multi-key, multi-way, multi-channel or type
                // 29/43 case below.
                if (linkageType == 3) {
                    filteredDevices.add(device);
                    linkageDeviceIdSet.add(deviceId);
                } else {
                    if (!deviceIds.contains(deviceId)) {
                        filteredDevices.add(device);
                        linkageDeviceIdSet.add(deviceId);
                    } else {
                        // An already-selected device may be picked again only when it has several
                        // keys, ways or channels, and even then not when ProductManager reports a
                        // new-generation model.
                        if (DeviceUtil.isMultiKeyDevice(device) || DeviceTypeUtil.isMultiWayDevice(device) || ProductManager.isMultiChannelProduct(device) || device.getDeviceType() == 29 || device.getDeviceType() == 43 || ProductManager.isMultiChannelModel(device.getModel())) {
                            if (!ProductManager.isNewGenerationModel(device)) {
                                filteredDevices.add(device);
                                linkageDeviceIdSet.add(deviceId);
                            }
                        }
                    }
                }
            }
            linkageDevices = filteredDevices;
        }
        return filterDeviceList(linkageType, linkageDevices);
    }

    @Deprecated
    private static List<Device> getLinkageDevices() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        List<Integer> filterDeviceTypes = getFilterDeviceTypes();
        String types = joinIds(filterDeviceTypes);
        List<Device> linkageDevices = deviceDao2.queryByFamilyAndTypes(familyId, types, DeviceTypeUtil.getOrderByCreateTimeDesc());
        List<Device> newSensorDevices = deviceDao2.queryByUidTypesGrouped(familyId, 93);
        List<Integer> statusSubDeviceTypes = getStatusSubDeviceTypes();
        if (!CollectionUtils.isEmptyCollection(newSensorDevices)) {
            for (Device newSensor : newSensorDevices) {
                if (statusSubDeviceTypes.contains(newSensor.getSubDeviceType())) {
                    linkageDevices.add(newSensor);
                }
            }
        }
        return linkageDevices;
    }

    /**
     * 获得家庭中可用的触发条件类型
     *
     * @return
     * @see #getSupportedConditionTypes()
     */
    @Deprecated
    public static List<Integer> listAvailableConditionTypes(String familyId) {
        // Passes false, so devices of old product models are not hidden when the types are
        // collected.
        return listAvailableConditionTypesOf(familyId, false);
    }

    /**
     * 将一系列的id连接成为一个字符串，以“,”分隔
     *
     * @param ids id 集合
     * @return
     */
    private static String joinIds(List<Integer> ids) {
        // Null or empty gives ""; otherwise values are joined with commas and no trailing comma.
        // Example: [21, 107, 46] gives "21,107,46", and [30] gives "30".
        if (CollectionUtils.isEmptyCollection(ids)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                buffer.append(ids.get(i));
            } else {
                buffer.append(String.valueOf(ids.get(i)) + ",");
            }
        }
        return buffer.toString();
    }

    /**
     * 获得家庭中可用的触发条件类型。
     *
     * @return
     */
    @Deprecated
    public static List<Integer> listAvailableConditionTypesOf(String familyId, boolean isHideOldProductModels) {
        // Builds the list in insertion order: 35 first, then 38 and 39 only when the cloud can be
        // used, 37 only when the app language code is "zh", then codes for each device kind the
        // family has. A code can appear at most once because each is added by a single branch.
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        List<Integer> conditions = new ArrayList<Integer>();

        conditions.add(35);

        if (AppConfig2.canUseCloud()) {
            conditions.add(38);
            conditions.add(39);
        }

        if ("zh".equals(CommonUtil2.getLanguageCode(ViHomeApplication.getContext()))) {
            conditions.add(37);
        }
        // Sub types of the family's type 93 devices are collected once and consulted by several
        // checks below, so a sensor kind counts whether it is a direct device or a sub-device.
        List<Device> newSensorDevices = deviceDao2.queryFilteredByTypes(familyId, isHideOldProductModels, 93);
        List<Integer> sensorSubDeviceTypes = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(newSensorDevices)) {
            for (Device newSensor : newSensorDevices) {
                sensorSubDeviceTypes.add(newSensor.getSubDeviceType());
            }
        }

        List<Device> airConditioner = deviceDao2.queryFilteredByTypes(familyId, isHideOldProductModels, 21, 107, 125);
        if (!CollectionUtils.isEmptyCollection(airConditioner)) {
            // The return value of apply is not used, so what hasAirConditioner sees depends on
            // what apply does to the list object itself.
            new ObjectsFilter<Device>().addFilter(new BlueDeviceFilter()).apply(airConditioner);
        }
        boolean hasAirConditioner = false;
        boolean hasNewAirConditioner = false;
        if (!CollectionUtils.isEmptyCollection(airConditioner)) {
            hasAirConditioner = true;
            for (int i = 0; i < airConditioner.size(); i++) {
                Device device = airConditioner.get(i);
                // hasNewAirConditioner needs at least one type 107 or 125 device whose model is
                // not a basic air-conditioner model; type 21 devices only set hasAirConditioner.
                if ((device.getDeviceType() == 107 || device.getDeviceType() == 125)
                        && !ProductManager.getInstance().isBasicAirConditionerModel(device.getModel())) {
                    hasNewAirConditioner = true;
                    break;
                }
            }
        }

        boolean hasCurtain = deviceDao2.hasDevices(familyId, isHideOldProductModels, 46, 47, 48, 49);
        boolean hasSubDeviceCurtain = sensorSubDeviceTypes.contains(46) || sensorSubDeviceTypes.contains(47)
                || sensorSubDeviceTypes.contains(48) || sensorSubDeviceTypes.contains(49);
        boolean hasType26 = deviceDao2.hasDevices(familyId, isHideOldProductModels, 26);

        List<Device> scenarioPanels = deviceDao2.queryFilteredByTypes(familyId, isHideOldProductModels, 30);
        if (!CollectionUtils.isEmptyCollection(scenarioPanels)) {
            conditions.add(9);
            // Code 32 is added next to 9 only when SceneLinkageUtil reports a new gateway version
            // for the family's type 30 panels.
            if (SceneLinkageUtil.hasNewGatewayVersion(scenarioPanels)) {
                conditions.add(32);
            }
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 67)) {
            conditions.add(28);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 65)) {
            conditions.add(29);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 66)) {
            conditions.add(30);
            conditions.add(31);
        }
        if (hasAirConditioner) {
            conditions.add(1);
        }
        if (hasNewAirConditioner) {
            conditions.add(36);
        }
        if (hasCurtain || hasSubDeviceCurtain) {
            conditions.add(3);
            conditions.add(4);
        }
        if (hasType26 || sensorSubDeviceTypes.contains(26)) {
            conditions.add(5);
        }
        if (sensorSubDeviceTypes.contains(95)) {
            conditions.add(21);
            conditions.add(22);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 18)) {
            conditions.add(19);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 22)) {
            conditions.add(8);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 23)) {
            conditions.add(7);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 55)) {
            conditions.add(10);
            conditions.add(11);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 27) || sensorSubDeviceTypes.contains(27)) {
            conditions.add(12);
            conditions.add(13);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 25) || sensorSubDeviceTypes.contains(25)) {
            conditions.add(14);
            conditions.add(15);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 54) || sensorSubDeviceTypes.contains(54)) {
            conditions.add(16);
            conditions.add(17);
        }
        boolean hasType56 = deviceDao2.hasDevices(familyId, isHideOldProductModels, 56);
        // A type 56 sub-device offers both 18 and 23, while a directly added type 56 device offers
        // only 18, matching resolveConditionTypeForDevice where only the sub-device form can
        // resolve to 23.
        if (sensorSubDeviceTypes.contains(56)) {
            conditions.add(18);
            conditions.add(23);
        } else if (hasType56) {
            conditions.add(18);
        }
        if (sensorSubDeviceTypes.contains(96)) {
            conditions.add(24);
            conditions.add(25);
        }
        if (sensorSubDeviceTypes.contains(-1)) {
            conditions.add(26);
            conditions.add(27);
        }
        if (deviceDao2.hasDevices(familyId, isHideOldProductModels, 108)) {
            conditions.add(33);
            conditions.add(34);
        }

        return conditions;
    }

    /**
     * Maps one device to the condition codes it can offer, mostly by device type and for type 93
     * by sub type. Types 507, 508 and 516 also depend on conditionRelation: with "or" the 43/44
     * pair is left out. A null device yields an empty list.
     */
    public static List<Integer> getConditionTypesForDevice(Device device, String conditionRelation) {
        List<Integer> conditions = new ArrayList<>();
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 18:
                    conditions.add(19);
                    break;
                case 21:
                case 130:
                    conditions.add(1);
                    break;
                case 22:
                    conditions.add(8);
                    break;
                case 23:
                    conditions.add(7);
                    break;
                case 25:
                    conditions.add(14);
                    conditions.add(15);
                    break;
                case 26:
                    conditions.add(5);
                    break;
                case 27:
                    conditions.add(12);
                    conditions.add(13);
                    break;
                case 30: {
                    conditions.add(9);
                    List<Device> deviceList = new ArrayList<>();
                    deviceList.add(device);
                    // The single device is wrapped in a list because hasNewGatewayVersion takes a
                    // list; code 32 is then offered only for that panel.
                    if (SceneLinkageUtil.hasNewGatewayVersion(deviceList)) {
                        conditions.add(32);
                    }
                    break;
                }
                case 46:
                case 47:
                case 48:
                case 49:
                    conditions.add(3);
                    conditions.add(4);
                    break;
                case 54:
                    conditions.add(16);
                    conditions.add(17);
                    break;
                case 55:
                    conditions.add(10);
                    conditions.add(11);
                    break;
                case 56:
                    conditions.add(18);
                    break;
                case 65:
                    conditions.add(29);
                    break;
                case 66:
                    conditions.add(30);
                    conditions.add(31);
                    break;
                case 67:
                    conditions.add(28);
                    break;
                case 93: {
                    int subDeviceType = device.getSubDeviceType();
                    if (subDeviceType == 56) {
                        conditions.add(18);
                        conditions.add(23);
                    } else if (subDeviceType == 95) {
                        conditions.add(21);
                        conditions.add(22);
                    } else if (subDeviceType == 26) {
                        conditions.add(5);
                    } else if (subDeviceType == 25) {
                        conditions.add(14);
                        conditions.add(15);
                    } else if (subDeviceType == 27) {
                        conditions.add(12);
                        conditions.add(13);
                    } else if (subDeviceType == 54) {
                        conditions.add(16);
                        conditions.add(17);
                    } else if (subDeviceType == 46 || subDeviceType == 47 || subDeviceType == 48 || subDeviceType == 49) {
                        conditions.add(3);
                        conditions.add(4);
                    } else if (subDeviceType == 96) {
                        conditions.add(24);
                        conditions.add(25);
                    } else if (subDeviceType == -1) {
                        conditions.add(26);
                        conditions.add(27);
                    } else if (subDeviceType == 55) {
                        conditions.add(10);
                        conditions.add(11);
                    }
                    break;
                }
                case 107:
                case 125:
                    conditions.add(1);
                    // A reduced air conditioner offers 1, 46, 47, 49 and 50; a non-basic model
                    // adds 36 and 48 to that; a basic model offers 1 alone. Code 71 is added on
                    // top only for object-model devices that support the ring event.
                    if (ProductManager.getInstance().isReducedAirConditioner(device)) {
                        conditions.add(46);
                        conditions.add(47);
                        conditions.add(49);
                        conditions.add(50);
                    } else if (!ProductManager.getInstance().isBasicAirConditionerModel(device.getModel())) {
                        conditions.add(36);
                        conditions.add(46);
                        conditions.add(47);
                        conditions.add(48);
                        conditions.add(49);
                        conditions.add(50);
                    }
                    if (ProductManager.getInstance().isObjectModelDevice(device) && ProductManager.getInstance().supportsRingEvent(device)) {
                        conditions.add(71);
                    }
                    break;
                case 108:
                case 141:
                    // Temperature-humidity sensors of types 108/141 offer 8 and 7 with 43/44, the
                    // others 33 and 34; resolveConditionTypeForDevice makes the same split for
                    // status types 3 and 4.
                    if (ProductManager.getInstance().isTemperatureHumiditySensor(device)) {
                        conditions.add(43);
                        conditions.add(44);
                        conditions.add(8);
                        conditions.add(7);
                    } else {
                        conditions.add(43);
                        conditions.add(44);
                        conditions.add(33);
                        conditions.add(34);
                    }
                    break;
                case 114:
                    conditions.add(8);
                    conditions.add(7);
                    break;
                case 118:
                    conditions.add(64);
                    conditions.add(66);
                    conditions.add(65);
                    break;
                case 129:
                    conditions.add(33);
                    // Code 34 is offered only when ProductManager reports CO2 support; 33, 8 and 7
                    // are offered for every type 129 device.
                    if (ProductManager.supportsCo2(device)) {
                        conditions.add(34);
                    }
                    conditions.add(8);
                    conditions.add(7);
                    break;
                case 142:
                    conditions.add(43);
                    conditions.add(44);
                    conditions.add(8);
                    conditions.add(7);
                    break;
                case 144:
                    conditions.add(67);
                    conditions.add(68);
                    break;
                case 152:
                case 585:
                    conditions.add(69);
                    conditions.add(70);
                    break;
                case 153:
                    if (ProductManager.isOnOffSensor(device)) {
                        conditions.add(43);
                        conditions.add(44);
                    } else if (ProductManager.isTemperatureOnOffSensor(device)) {
                        conditions.add(43);
                        conditions.add(44);
                        conditions.add(8);
                    } else if (ProductManager.isBasicOnOffSensor(device)) {
                        conditions.add(43);
                        conditions.add(44);
                    } else if (ProductManager.isReversedOnOffDevice(device)) {
                        conditions.add(43);
                        conditions.add(44);
                    } else if (ProductManager.isPm25OnOffSensor(device)) {
                        conditions.add(43);
                        conditions.add(44);
                        conditions.add(33);
                    }
                    break;
                case 300:
                case 522: {
                    int subDeviceType = device.getSubDeviceType();
                    // Sub type 401 is checked first; other sub types are matched with
                    // String.contains against the text returned for 35, and 491 is checked only
                    // when that text test fails.
                    String subTypes = DeviceTypeUtil.getSubTypesString(35);
                    if (subDeviceType == 401) {
                        conditions.add(1);
                        conditions.add(48);
                        conditions.add(2);
                    } else if (subTypes.contains("" + subDeviceType)) {
                        conditions.add(1);
                        conditions.add(36);
                        conditions.add(47);
                        conditions.add(48);
                        conditions.add(71);
                    } else if (subDeviceType == 491) {
                        conditions.add(72);
                    }
                    break;
                }
                case 501:
                case 503:
                case 504:
                case 505:
                case 506:
                    conditions.add(43);
                    conditions.add(44);
                    break;
                case 507:
                case 508:
                    // Devices without value-condition support, other than sub type 1119, offer
                    // only 43/44; the rest offer 72, plus 43/44 unless the relation is "or".
                    if (!ProductManager.getInstance().supportsValueCondition(device) && device.getSubDeviceType() != 1119) {
                        conditions.add(43);
                        conditions.add(44);
                    } else if ("or".equals(conditionRelation)) {
                        conditions.add(72);
                    } else {
                        conditions.add(43);
                        conditions.add(44);
                        conditions.add(72);
                    }
                    break;
                case 516:
                    if ("or".equals(conditionRelation)) {
                        conditions.add(8);
                    } else {
                        conditions.add(43);
                        conditions.add(44);
                        conditions.add(8);
                    }
                    break;
                case 555:
                    conditions.add(72);
                    break;
                case 583:
                    if (device.getSubDeviceType() == 1110) {
                        conditions.add(16);
                        conditions.add(17);
                    }
                    break;
                default:
                    // Any type not listed above falls back to the on/off pair when isStatusDevice
                    // accepts it with no condition passed.
                    if (isStatusDevice(device)) {
                        conditions.add(43);
                        conditions.add(44);
                    }
                    break;
            }
        }
        return conditions;
    }

    /**
     * Returns the codes getLinkageCode produces for non-device linkage types, with 38 and 39
     * present only when the cloud can be used; 51 is last.
     */
    public static List<Integer> getTimingConditionTypes() {
        List<Integer> conditions = new ArrayList<Integer>();
        conditions.add(35);
        conditions.add(41);
        conditions.add(42);
        if (AppConfig2.canUseCloud()) {
            conditions.add(38);
            conditions.add(39);
        }
        conditions.add(51);
        return conditions;
    }

    /**
     * 获取在列表中出现的受支持的条件类型
     */
    public static List<Integer> collectSupportedConditionTypes(List<LinkageCondition> linkageConditions) {
        // Resolves each condition with a device lookup and keeps the code if it is in
        // getSupportedConditionTypes; input order and duplicates are preserved, and a null or
        // empty input gives an empty list.
        List<Integer> supportedTypes = getSupportedConditionTypes();
        List<Integer> conditionTypes = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int conditionType = getConditionType(linkageCondition);
                if (supportedTypes.contains(conditionType)) {
                    conditionTypes.add(conditionType);
                }
            }
        }
        return conditionTypes;
    }

    public static List<Integer> getSupportedConditionTypes() {
        // A new list is built on each call, so callers may modify the result.
        List<Integer> conditions = new ArrayList<>();
        conditions.add(35);
        conditions.add(41);
        conditions.add(42);
        conditions.add(37);
        conditions.add(9);
        conditions.add(32);
        conditions.add(28);
        conditions.add(18);
        conditions.add(23);
        conditions.add(1);
        conditions.add(2);
        conditions.add(5);
        conditions.add(23);
        conditions.add(21);
        conditions.add(36);
        conditions.add(46);
        conditions.add(71);
        return conditions;
    }

    /**
     * 创建温度区间条件。
     *
     * @param device
     * @param minTemperature    温度下限
     * @param maxTemperature    温度上限
     * @param priorityLevel
     * @param conditionRelation
     * @return
     */
    public static LinkageCondition createTemperatureRangeCondition(Device device, int minTemperature, int maxTemperature,
                                                                   int statusType, int value, int priorityLevel,
                                                                   String conditionRelation, int... extra) {
        // Sets linkage type 11 and condition 100 and writes the range as a two-entry JSON array on
        // properties.temperature.value. Example: 18 and 26 give one entry with op ">=" and value
        // 18 and one with op "<=" and value 26. Without a device, uid and device id stay unset.
        LinkageCondition linkageCondition1 = new LinkageCondition();
        linkageCondition1.setLinkageType(11);
        linkageCondition1.setCondition(100);
        if (device != null) {
            linkageCondition1.setUid(device.getUid());
            linkageCondition1.setDeviceId(device.getDeviceId());
        }
        ThingCondition minTemperatureThingCondition =
                new ThingCondition(">=", "properties.temperature.value", Integer.valueOf(minTemperature));
        ThingCondition maxTemperatureThingCondition =
                new ThingCondition("<=", "properties.temperature.value", Integer.valueOf(maxTemperature));
        JSONArray props = new JSONArray();
        props.put(minTemperatureThingCondition.toJsonObject());
        props.put(maxTemperatureThingCondition.toJsonObject());
        linkageCondition1.setProperties(props.toString());
        linkageCondition1.setPriorityLevel(priorityLevel);
        linkageCondition1.setConditionRelation(conditionRelation);
        return linkageCondition1;
    }

    /**
     * 获取时分
     *
     * @param packedTiming 打包的时间
     * @return 一天中的秒数，3666 表示1小时1分6秒
     */
    public static int getTimeOfDay(int packedTiming) {
        // Reads the bits from TIME_SHIFT (0) up to WEEK_SHIFT (24) of the packed value; the
        // javadoc example 3666 is 1 × 3600 + 1 × 60 + 6 seconds.
        return ConvertUtil.getBits(TIME_SHIFT, WEEK_SHIFT,
                packedTiming);
    }

    /**
     * 打包星期、时间。星期在高位1字节，时间在低位3字节。
     *
     * @param week      星期
     * @param timeOfDay 一天中的秒数
     * @return 打包后的值
     */
    public static int packWeekAndTime(int week, int timeOfDay) {
        // The week field gets a width of PACKED_BIT_LENGTH − WEEK_SHIFT = 8 bits starting at bit
        // 24. A whole day has at most 86399 seconds, well inside the 24 bits below it.
        return ConvertUtil.packBits(timeOfDay, WEEK_SHIFT, week,
                PACKED_BIT_LENGTH - WEEK_SHIFT);
    }

    /**
     * 打包定时的星期和时间
     *
     * @param timing 定时
     * @return 打包后的值，timing为空时返回0
     */
    public static int packTiming(Timing timing) {
        int result = 0;
        if (timing == null) {
            return result;
        }
        // Seconds are not part of the result: hour 7, minute 30 gives 7 × 3600 + 30 × 60 = 27000,
        // which is then packed with the timing's week value.
        int timeOfDay = timing.getHour() * 60 * 60 + timing.getMinute() * 60;
        result = packWeekAndTime(timing.getWeek(), timeOfDay);
        return result;
    }

    /**
     * 获取星期
     *
     * @param packedTiming 打包的时间
     * @return
     */
    public static int getWeekFromPacked(int packedTiming) {
        // Reads bits 24 to 32, the 8-bit field written as the week by packWeekAndTime.
        return ConvertUtil.getBits(WEEK_SHIFT, PACKED_BIT_LENGTH,
                packedTiming);
    }

    /**
     * Device types queried by getLinkageDevices; a fresh list is built on each call.
     */
    private static List<Integer> getFilterDeviceTypes() {
        List<Integer> types = new ArrayList<Integer>();
        types.add(21);
        types.add(107);
        types.add(46);
        types.add(47);
        types.add(48);
        types.add(49);
        types.add(26);
        types.add(30);
        types.add(67);
        types.add(65);
        types.add(66);
        types.add(18);
        types.add(22);
        types.add(23);
        types.add(55);
        types.add(27);
        types.add(25);
        types.add(54);
        types.add(56);
        return types;
    }

    /**
     * Sub types under which type 93 devices are added by getLinkageDevices.
     */
    private static List<Integer> getStatusSubDeviceTypes() {
        List<Integer> subDeviceTypes = new ArrayList<>();
        subDeviceTypes.add(46);
        subDeviceTypes.add(47);
        subDeviceTypes.add(48);
        subDeviceTypes.add(49);
        subDeviceTypes.add(26);
        subDeviceTypes.add(95);
        subDeviceTypes.add(27);
        subDeviceTypes.add(25);
        subDeviceTypes.add(54);
        subDeviceTypes.add(56);
        subDeviceTypes.add(96);
        subDeviceTypes.add(-1);
        return subDeviceTypes;
    }

    /**
     * 未取得条件时是否按设备类型视为复合设备
     */
    public static boolean isTriggerDevice(Device device, LinkageCondition... linkageConditionParam) {
        // Only the first vararg is read; with no condition some types fall back to a gateway
        // feature check on the device's uid. For 107, 108/141 and 142 with a condition, the answer
        // is whether the resolved code lies in that type's set. Example: a type 142 condition
        // resolving to 8 is a trigger, one resolving to 43 is not.
        boolean result = false;
        LinkageCondition linkageCondition = linkageConditionParam != null && linkageConditionParam.length > 0 ? linkageConditionParam[0] : null;
        if (device != null) {
            int type = device.getDeviceType();
            switch (type) {
                case 18:
                case 25:
                case 27:
                case 114:
                case 129:
                case 583:
                case 585:
                case 22:
                case 23:
                case 54:
                case 55:
                case 65:
                case 66:
                case 152:
                case 46:
                case 47:
                case 48:
                case 49:
                    result = true;
                    break;
                case 93: {
                    int subDeviceType = device.getSubDeviceType();
                    result = subDeviceType == 96 || subDeviceType == 25 || subDeviceType == 27 || subDeviceType == 54
                            || subDeviceType == 46 || subDeviceType == 47 || subDeviceType == 48 || subDeviceType == 49
                            || subDeviceType == -1;
                    break;
                }
                case 107:
                    if (linkageCondition != null) {
                        int conditionTypeForDevice = resolveConditionTypeForDevice(linkageCondition, device, false);
                        result = conditionTypeForDevice == 48 || conditionTypeForDevice == 49 || conditionTypeForDevice == 50;
                    } else {
                        result = SceneLinkageUtil.isGatewayFeatureOne(device.getUid());
                    }
                    break;
                case 108:
                case 141:
                    if (linkageCondition != null) {
                        int conditionTypeForDevice = resolveConditionTypeForDevice(linkageCondition, device, false);
                        if (ProductManager.getInstance().isTemperatureHumiditySensor(device)) {
                            result = conditionTypeForDevice == 8 || conditionTypeForDevice == 7;
                        } else {
                            result = conditionTypeForDevice == 33 || conditionTypeForDevice == 34;
                        }
                    } else {
                        // Types 108 and 141 count as triggers outright when no condition is
                        // passed, while 107 and 142 depend on the gateway feature flag in that
                        // case.
                        result = true;
                    }
                    break;
                case 142:
                    if (linkageCondition != null) {
                        int conditionTypeForDevice = resolveConditionTypeForDevice(linkageCondition, device, false);
                        result = conditionTypeForDevice == 8 || conditionTypeForDevice == 7;
                    } else {
                        result = SceneLinkageUtil.isGatewayFeatureOne(device.getUid());
                    }
                    break;
                case 153:
                    // Only type 153 devices with sub type 108 that are temperature on/off sensors
                    // are checked; if no condition was passed, resolve returns 6 for null and the
                    // result is false.
                    if (device.getSubDeviceType() == 108 && ProductManager.isTemperatureOnOffSensor(device)) {
                        int conditionTypeForDevice = resolveConditionTypeForDevice(linkageCondition, device, false);
                        result = conditionTypeForDevice == 8 || conditionTypeForDevice == 7;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static boolean isSpecialType(int conditionType) {
        // Pure membership test on the condition code; no device or DAO is involved.
        return conditionType == 33 || conditionType == 34 || conditionType == 8 || conditionType == 7
                || conditionType == 19 || conditionType == 69 || conditionType == 70 || conditionType == 72;
    }

    public static String getAuthorizedId(LinkageCondition linkageCondition, Device device) {
        // Returns "" when either argument is null. Otherwise the stored authorized id is returned,
        // replaced by AUTHORIZED_ID_EVENT only when the properties string equals the doorbell ring
        // event JSON exactly, so a doorbell condition stored only as properties still resolves to
        // 71.
        if (linkageCondition == null || device == null) {
            return "";
        }
        String authorizedId = linkageCondition.getAuthorizedId();
        String properties = linkageCondition.getProperties();
        if (!TextUtils.isEmpty(properties)) {
            if (StringUtil2.isEqual(PropertyRegistry.DOORBELL_RING_EVENT.getEventJson(), properties)) {
                authorizedId = AUTHORIZED_ID_EVENT;
            }
        }
        return authorizedId;
    }

    public static boolean isEventTrigger(LinkageCondition linkageCondition) {
        if (linkageCondition == null) {
            return false;
        }
        int linkageType = linkageCondition.getLinkageType();
        // Linkage types 4, 10 and 5 are events without a device lookup; only types 3, 0 and 11 are
        // decided by the device, and every other type is not an event.
        if (4 == linkageType || 10 == linkageType || 5 == linkageType) {
            return true;
        }
        if (3 != linkageType && 0 != linkageType && 11 != linkageType) {
            return false;
        }

        String deviceId = linkageCondition.getDeviceId();
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);

        return isEventDevice(device, linkageCondition);
    }

    public static boolean isTriggerCondition(LinkageCondition linkageCondition) {
        if (linkageCondition == null) {
            return false;
        }
        int linkageType = linkageCondition.getLinkageType();
        // Only linkage type 6 is accepted without a device; type 12, which getConditionStatus also
        // calls COMPLEX, returns false here. Unlike getConditionStatus, this test does not first
        // exclude event devices.
        if (6 == linkageType) {
            return true;
        }
        if (3 != linkageType && 0 != linkageType && 11 != linkageType) {
            return false;
        }
        return isTriggerDevice(DeviceDao2.getInstance().findByDeviceId(linkageCondition.getDeviceId()), linkageCondition);
    }

    /**
     * Returns 0 when either argument is null. Otherwise the stored status type is kept unless the
     * properties string exactly equals one of three known JSON texts, in which case it is replaced
     * by the packed value resolveConditionTypeForDevice compares against, or by 1 for the doorbell
     * event.
     */
    public static int getConditionStatusType(LinkageCondition linkageCondition, Device device) {
        int conditionStatusType = 0;
        if (linkageCondition == null || device == null) {
            return conditionStatusType;
        }
        conditionStatusType = linkageCondition.getStatusType();
        String properties = linkageCondition.getProperties();
        if (!TextUtils.isEmpty(properties)) {
            if (StringUtil2.isEqual(PropertyRegistry.ARMING_SWITCH.getValueOnJson(), properties)) {
                conditionStatusType = packStatusType(36);
            } else if (StringUtil2.isEqual(PropertyRegistry.REVERSE_LOCK_SWITCH.getValueOnJson(), properties) ||
                    StringUtil2.isEqual(ObjectModelPropertyMap.REVERSE_LOCK_CONDITION.getConditionProperties(), properties)) {
                conditionStatusType = packStatusType(48);
            } else if (StringUtil2.isEqual(PropertyRegistry.DOORBELL_RING_EVENT.getEventJson(), properties)) {
                conditionStatusType = 1;
            }
        }
        return conditionStatusType;
    }

    /**
     * Only the first vararg is read. Types 21, 26, 56, 67 and 130 are events outright; the others
     * need their sub type or resolved code to qualify, and types outside the switch are never
     * events.
     */
    public static boolean isEventDevice(Device device, LinkageCondition... linkageConditionParam) {
        boolean result = false;
        if (device == null) {
            return result;
        }
        LinkageCondition linkageCondition = linkageConditionParam != null && linkageConditionParam.length > 0 ? linkageConditionParam[0] : null;
        if (device == null) {
            return result;
        }
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case 21:
            case 26:
            case 56:
            case 67:
            case 130:
                result = true;
                break;
            case 30:
                // A type 30 panel is an event source unless ProductManager reports it as a status
                // scene panel.
                result = !ProductManager.isStatusScenePanel(device);
                break;
            case 93: {
                int subDeviceType = device.getSubDeviceType();
                result = subDeviceType == 56 || subDeviceType == 95 || subDeviceType == 26;
                break;
            }
            case 107:
                if (linkageCondition != null) {
                    int conditionTypeForDevice = resolveConditionTypeForDevice(linkageCondition, device, false);
                    result = conditionTypeForDevice == 1 || conditionTypeForDevice == 2 || conditionTypeForDevice == 36
                            || conditionTypeForDevice == 46 || conditionTypeForDevice == 71;
                } else {
                    result = true;
                }
                break;
            case 300:
            case 507:
            case 508:
            case 516:
            case 522:
            case 554:
            case 555: {
                int subDeviceType = device.getSubDeviceType();
                // The sub type must be in the text returned for 35 or in the listed set; otherwise
                // the device is not an event source. With a condition, the resolved code must be
                // in the set below; without one the device counts as an event source.
                if (!DeviceTypeUtil.getSubTypesString(35).contains("" + subDeviceType) && subDeviceType != 491
                        && 1028 != subDeviceType && 1114 != subDeviceType && 1025 != subDeviceType
                        && 1030 != subDeviceType && 1026 != subDeviceType && 1119 != subDeviceType
                        && 1031 != subDeviceType && 1073 != subDeviceType && 1027 != subDeviceType
                        && 1115 != subDeviceType && 1133 != subDeviceType && 1129 != subDeviceType
                        && 1029 != subDeviceType && 1032 != subDeviceType) {
                    result = false;
                } else if (linkageCondition != null) {
                    int h = resolveConditionTypeForDevice(linkageCondition, device, false);
                    result = h == 1 || h == 2 || h == 36 || h == 46 || h == 48 || h == 71 || h == 7 || h == 34
                            || h == 33 || h == 8 || h == 73 || h == 74 || h == 75 || h == 76 || h == 77
                            || h == 78 || h == 79 || h == 80 || h == 81 || h == 82 || h == 83;
                } else {
                    result = true;
                }
                break;
            }
            default:
                break;
        }
        return result;
    }

    private static boolean containsRequiredPair(Set<Integer> paramSet) {
        // True only for a non-null set holding both 19 and 5.
        if (paramSet == null || !paramSet.contains(19) || !paramSet.contains(5)) {
            return false;
        }
        return true;
    }

    public static boolean hasTimerOrGroupEventCondition(List<LinkageCondition> linkageConditions) {
        // Stops at the first condition of linkage type 4 or 10; null or empty input gives false.
        if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (4 == linkageCondition.getLinkageType() || 10 == linkageCondition.getLinkageType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the list holds a time condition (linkage type 9).
     */
    public static boolean hasTimeCondition(List<LinkageCondition> linkageConditions) {
        // Stops at the first match; null or empty input gives false.
        if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() == 9) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both tests apply to the same condition: a list with a priority-1 condition of another type
     * and a type 9 condition of another priority gives false.
     */
    public static boolean hasPriorityOneType9Condition(List<LinkageCondition> linkageConditions) {
        if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getPriorityLevel() == 1 && linkageCondition.getLinkageType() == 9) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建默认附加的条件
     */
    public static List<LinkageCondition> createDefaultConditionList() {
        // Returns three conditions with priority 0, relation "or" and empty device and authorized
        // ids: linkage type 1 with condition 3, type 1 with condition 4, and type 2 with condition
        // 0 and value 0xff (255). buildLinkageConditions appends these after every built
        // condition; filterByLinkageType later drops all three, since 1 and 2 are not allowed
        // types.
        int priorityLevel = 0;
        List<LinkageCondition> array = new ArrayList<LinkageCondition>();
        int linkageType = 1;
        int condition = 3;
        String deviceId = "";
        int statusType = 0;
        int value = 0;
        String authorizedId = "";
        LinkageCondition linkageCondition =
                createBasicCondition(linkageType, condition, deviceId, statusType, value, authorizedId);
        linkageCondition.setPriorityLevel(priorityLevel);
        linkageCondition.setConditionRelation("or");
        array.add(linkageCondition);

        linkageType = 1;
        condition = 4;
        deviceId = "";
        statusType = 0;
        value = 0;
        authorizedId = "";
        linkageCondition =
                createBasicCondition(linkageType, condition, deviceId, statusType, value, authorizedId);
        linkageCondition.setPriorityLevel(priorityLevel);
        linkageCondition.setConditionRelation("or");
        array.add(linkageCondition);

        linkageType = 2;
        condition = 0;
        deviceId = "";
        statusType = 0;
        value = 0xff;
        authorizedId = "";
        linkageCondition = createBasicCondition(linkageType, condition, deviceId, statusType, value,
                authorizedId);
        linkageCondition.setPriorityLevel(priorityLevel);
        linkageCondition.setConditionRelation("or");
        array.add(linkageCondition);

        return array;
    }

    /**
     * 获取可用于该条件类型的设备
     *
     * @param category 条件类型
     * @return 可添加的联动设备列表
     */
    public static List<Device> getCompatibleDevices(int category) {
        // Queries the current family's devices of the types getRequiredDeviceTypes gives for the
        // category, then appends grouped type 93 sub-devices whose sub type getSubDeviceTypes
        // lists; the sub-devices are added into the list the DAO returned.
        String familyId = FamilyHelper.getCurrentFamilyId();
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        String requiredDeviceTypes = ListJoiner.join(getRequiredDeviceTypes(category));
        List<Device> devices = deviceDao2.queryByFamilyAndTypes(familyId, requiredDeviceTypes, "");
        List<Device> subDeviceList = deviceDao2.queryByUidTypesGrouped(familyId, 93);
        List<Integer> statusSubDeviceTypes = getSubDeviceTypes(category);
        for (Device subDevice : subDeviceList) {
            if (statusSubDeviceTypes.contains(subDevice.getSubDeviceType())) {
                devices.add(subDevice);
            }
        }
        return devices;
    }

    public static List<LinkageCondition> filterByLinkageType(List<LinkageCondition> linkageConditions) {
        // Keeps conditions whose linkage type is in getAllowedLinkageTypes, in input order; null
        // or empty input gives an empty list.
        List<LinkageCondition> allowedLinkageConditions = new ArrayList<LinkageCondition>();
        if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
            List<Integer> allowedLinkageTypeList = getAllowedLinkageTypes();
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (allowedLinkageTypeList.contains(linkageCondition.getLinkageType())) {
                    allowedLinkageConditions.add(linkageCondition);
                }
            }
        }
        return allowedLinkageConditions;
    }

    public static List<Integer> getAllowedLinkageTypes() {
        // Linkage types 1, 2 and 7 are not in this list, so the default conditions and any type 7
        // condition are removed by filterByLinkageType.
        List<Integer> allowedLinkageTypeList = new ArrayList<>();
        allowedLinkageTypeList.add(0);
        allowedLinkageTypeList.add(3);
        allowedLinkageTypeList.add(4);
        allowedLinkageTypeList.add(5);
        allowedLinkageTypeList.add(6);
        allowedLinkageTypeList.add(8);
        allowedLinkageTypeList.add(9);
        allowedLinkageTypeList.add(10);
        allowedLinkageTypeList.add(12);
        allowedLinkageTypeList.add(11);
        return allowedLinkageTypeList;
    }

    /**
     * 获取条件类型所需的设备类型
     *
     * @return 设备类型列表
     * @see LinkageConditionHelper#getSubDeviceTypes(int)
     */
    public static List<Integer> getRequiredDeviceTypes(int category) {
        // Device types for a condition category, paired with getSubDeviceTypes for type 93
        // sub-devices. Categories 19 and 20 both map to 18 and categories 9 and 32 both to 30;
        // unmapped categories give an empty list.
        List<Integer> deviceTypes = new ArrayList<Integer>();
        switch (category) {
            case 1:
                deviceTypes.add(21);
                deviceTypes.add(107);
                deviceTypes.add(125);
                break;
            case 36:
                deviceTypes.add(107);
                deviceTypes.add(125);
                break;
            case 3:
            case 4:
                deviceTypes.add(46);
                deviceTypes.add(47);
                deviceTypes.add(48);
                deviceTypes.add(49);
                break;
            case 5:
                deviceTypes.add(26);
                break;
            case 7:
                deviceTypes.add(23);
                break;
            case 8:
                deviceTypes.add(22);
                break;
            case 9:
                deviceTypes.add(30);
                break;
            case 10:
            case 11:
                deviceTypes.add(55);
                break;
            case 12:
            case 13:
                deviceTypes.add(27);
                break;
            case 14:
            case 15:
                deviceTypes.add(25);
                break;
            case 16:
            case 17:
                deviceTypes.add(54);
                break;
            case 18:
                deviceTypes.add(56);
                break;
            case 19:
                deviceTypes.add(18);
                break;
            case 20:
                deviceTypes.add(18);
                break;
            case 28:
                deviceTypes.add(67);
                break;
            case 29:
                deviceTypes.add(65);
                break;
            case 30:
            case 31:
                deviceTypes.add(66);
                break;
            case 32:
                deviceTypes.add(30);
                break;
            case 33:
            case 34:
                deviceTypes.add(108);
                break;
            default:
                break;
        }
        return deviceTypes;
    }

    public static LinkageCondition findTimerCondition(List<LinkageCondition> linkageConditions) {
        // Returns the first linkage type 0 condition whose resolved code is 3 or 4, which
        // resolveConditionTypeForDevice gives only for device or sub-device types 46 to 49; each
        // candidate costs a device lookup, and no match gives null.
        LinkageCondition conditionTmp = null;
        if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() == 0) {
                    int conditionType = getConditionType(linkageCondition);
                    if (conditionType == 3 || conditionType == 4) {
                        conditionTmp = linkageCondition;
                        break;
                    }
                }
            }
        }
        return conditionTmp;
    }


    /**
     * 解析联动条件
     *
     * @param linkageCondition
     * @param checkAddVersion  为true时无法识别返回-1
     * @return
     * @see #createLinkageCondition(Device, int, int, int, int, String, JSONObject, int[])
     */
    public static int resolveConditionType(LinkageCondition linkageCondition, boolean checkAddVersion) {
        // Loads the device by the condition's id; a null condition leaves device null and the call
        // below returns 6, or -1 with checkAddVersion.
        Device device = null;
        if (linkageCondition != null) {
            String deviceId = linkageCondition.getDeviceId();
            device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        }
        return resolveConditionTypeForDevice(linkageCondition, device, checkAddVersion);
    }

    /**
     * 获取联动条件设备类型
     *
     * @param linkageCondition
     * @param device
     * @return conditionType
     * @see #createLinkageCondition(Device, int, int, int, int, String, JSONObject, int[])
     */
    public static int resolveConditionTypeForDevice(LinkageCondition linkageCondition, Device device, boolean checkAddVersion) {

        // The fallback 6, or -1 with checkAddVersion, is returned for a null condition, for
        // linkage types other than those handled below, for a missing device, and by any device
        // branch that matches nothing.
        int conditionType = 6;
        if (checkAddVersion) {
            conditionType = -1;
        }
        if (linkageCondition == null) {
            return conditionType;
        }
        int linkageType = linkageCondition.getLinkageType();
        int value = linkageCondition.getValue();

        // Linkage types 4, 12, 5, 6/7 and 10 resolve without a device: 4 to 35, 12 to 69, 5 to 37,
        // 6/7 to 38 when condition is 7 or 9 and to 39 otherwise, 10 to 41 when condition is 11
        // and to 42 otherwise.
        if (linkageType == 4) {
            return 35;
        }
        if (linkageType == 12) {
            return 69;
        }
        if (linkageType == 5) {
            return 37;
        }
        if (linkageType == 6 || linkageType == 7) {
            int condition = linkageCondition.getCondition();
            if (condition != 7 && condition != 9) {
                return 39;
            }
            return 38;
        }
        if (linkageType == 10) {
            if (linkageCondition.getCondition() == 11) {
                return 41;
            }
            return 42;
        }
        // Only linkage types 0, 3 and 11 reach the device-based resolution below.
        if (linkageType != 0 && linkageType != 3 && linkageType != 11) {
            return conditionType;
        }
        if (device == null) {
            MyLogger.kLog().w("触发联动的设备不存在。linkageCondition:" + linkageCondition);
            return conditionType;
        }
        int deviceType = device.getDeviceType();
        if (deviceType == 93) {
            // 子设备按子设备类型解析
            deviceType = device.getSubDeviceType();
        }

        // The branches are tried in order and the first match wins, so an object-model device
        // enters the 107/125 branch before any later type test could apply to it.
        if (deviceType == 21 || deviceType == 130) {
            conditionType = 1;
        } else if (deviceType == 107 || deviceType == 125 || ProductManager.getInstance().isObjectModelDevice(device)) {
            int statusType;
            // Object-model devices take their status type from getConditionStatusType, which
            // derives it from the properties text; other devices use the stored field directly.
            if (ProductManager.getInstance().isObjectModelDevice(device)) {
                statusType = getConditionStatusType(linkageCondition, device);
            } else {
                statusType = linkageCondition.getStatusType();
            }
            // With status type 1, value 1 resolves to 2 and value 0 goes through the authorized id
            // and properties checks; any other value leaves the fallback.
            if (statusType == 1) {
                if (value == 1) {
                    conditionType = 2;
                } else if (value == 0) {
                    String authorizedId;
                    if (ProductManager.getInstance().isObjectModelDevice(device)) {
                        authorizedId = getAuthorizedId(linkageCondition, device);
                    } else {
                        authorizedId = linkageCondition.getAuthorizedId();
                    }
                    String properties = linkageCondition.getProperties();
                    // A non-empty authorized id wins unless properties start with "[": "-100"
                    // gives 46, "-11" gives 71, anything else gives 1. Example:
                    // createLinkageCondition writes "-1" or "-1,-2" for smart-lock code 1, which
                    // resolves back to 1.
                    if (!TextUtils.isEmpty(authorizedId) && (properties == null || !properties.startsWith("["))) {
                        if (AUTHORIZED_ID_ALL.equals(authorizedId)) {
                            conditionType = 46;
                        } else if (AUTHORIZED_ID_EVENT.equals(authorizedId)) {
                            conditionType = 71;
                        } else {
                            conditionType = 1;
                        }
                    } else if (TextUtils.isEmpty(properties)) {
                        conditionType = 47;
                    } else {
                        try {
                            // A JSON object resolves to 2 only when it holds the door status key
                            // with exactly its off value; a missing key or another value gives 47.
                            // Non-empty text starting with neither "{" nor "[" after trimming
                            // keeps the fallback.
                            if (!properties.trim().startsWith("[")) {
                                if (properties.trim().startsWith("{")) {
                                    JSONObject jsonObject = new JSONObject(properties);
                                    SwitchProperty property = PropertyRegistry.DOOR_STATUS_SWITCH;
                                    if (!jsonObject.has(property.getKey())) {
                                        conditionType = 47;
                                    } else if (!StringUtil2.isEqual(jsonObject.optString(property.getKey()), property.getValueOff())) {
                                        conditionType = 47;
                                    } else {
                                        conditionType = 2;
                                    }
                                }
                            } else {
                                JSONArray jsonArray = new JSONArray(properties);
                                // A one-element array is tested against the templates for 36 then
                                // 48 and otherwise becomes 47, but only when the element has an
                                // "op" key; without it the fallback stays. Longer arrays are
                                // matched whole, in the order 1, 71, 36, 48, 47.
                                if (jsonArray.length() == 1) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if (jsonObject.has("op")) {
                                        if (SceneThingTemplates.LEAVE_HOME_ALARM_ON.isValid(jsonObject)) {
                                            conditionType = 36;
                                        } else if (SceneThingTemplates.INSIDE_LOCK_OFF.isValid(jsonObject)) {
                                            conditionType = 48;
                                        } else {
                                            SceneThingTemplates.DOOR_STATE_ON.isValid(jsonObject);
                                            conditionType = 47;
                                        }
                                    }
                                } else if (SceneThingTemplates.DOOR_UNLOCK_EVENT.matchesArray(jsonArray)) {
                                    conditionType = 1;
                                } else if (SceneThingTemplates.DOORBELL_RING.matchesArray(jsonArray)) {
                                    conditionType = 71;
                                } else if (SceneThingTemplates.LEAVE_HOME_ALARM_ON.matchesArray(jsonArray)) {
                                    conditionType = 36;
                                } else if (SceneThingTemplates.INSIDE_LOCK_OFF.matchesArray(jsonArray)) {
                                    conditionType = 48;
                                } else if (SceneThingTemplates.DOOR_STATE_ON.matchesArray(jsonArray)) {
                                    conditionType = 47;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing, including malformed JSON, resolves to
                            // 47.
                            e.printStackTrace();
                            conditionType = 47;
                        }
                    }
                }
            } else if (packStatusType(36) == statusType) {
                conditionType = 36;
            } else if (packStatusType(46) == statusType) {
                conditionType = 46;
            } else if (packStatusType(47) == statusType) {
                conditionType = 47;
            } else if (packStatusType(48) == statusType) {
                conditionType = 48;
            } else if (packStatusType(49) == statusType) {
                // packStatusType gives the same value for 49 and 50, so the value separates them:
                // 1 resolves to 50, 2 to 49, anything else keeps the fallback.
                if (value == 1) {
                    conditionType = 50;
                } else if (value == 2) {
                    conditionType = 49;
                }
            } else if (packStatusType(71) == statusType) {
                conditionType = 71;
            }
        } else if (deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49) {
            // Curtain types map value 0 to 4 and any other value to 3, the inverse of
            // getDefaultValue, which gives 0 for 4 and 1 for 3.
            conditionType = value == 0 ? 4 : 3;
        } else if (deviceType == 26) {
            conditionType = 5;
        } else if (deviceType == 22) {
            conditionType = 8;
        } else if (deviceType == 23) {
            conditionType = 7;
        } else if (deviceType == 18) {
            conditionType = 19;
        } else if (deviceType == 55) {
            // The paired types follow one rule: value 0 gives the second code of the pair and any
            // non-zero value the first. Example: type 55 with value 0 gives 11 and with value 1
            // gives 10, matching getDefaultValue(11) = 0 and getDefaultValue(10) = 1.
            conditionType = value == 0 ? 11 : 10;
        } else if (deviceType == 27) {
            conditionType = value == 0 ? 13 : 12;
        } else if (deviceType == 25) {
            conditionType = value == 0 ? 15 : 14;
        } else if (deviceType == 54 || deviceType == 583) {
            conditionType = value == 0 ? 17 : 16;
        } else if (deviceType == 56) {
            // Code 23 is reachable only for a type 93 device with sub type 56 and value 0; a
            // direct type 56 device, or any non-zero value, gives 18.
            if (device.getDeviceType() == 93 && value == 0) {
                conditionType = 23;
            } else {
                conditionType = 18;
            }
        } else if (deviceType == 95) {
            conditionType = value == 0 ? 22 : 21;
        } else if (deviceType == 96) {
            conditionType = value == 0 ? 25 : 24;
        } else if (deviceType == 65) {
            conditionType = 29;
        } else if (deviceType == 66) {
            conditionType = value == 0 ? 31 : 30;
        } else if (deviceType == 67) {
            conditionType = 28;
        } else if (deviceType == 30) {
            // Key action 1 resolves to 32 and any other action to 9; createLinkageCondition writes
            // key action 1 only for code 32.
            conditionType = linkageCondition.getKeyAction() == 1 ? 32 : 9;
        } else if (deviceType == 108 || deviceType == 141 || ProductManager.isValueOnOffSensor(device)
                || ProductManager.isPm25OnOffSensor(device) || ProductManager.isTemperatureOnOffSensor(device)) {
            // Status type 3 gives 8 for temperature-humidity sensors and temperature on/off
            // sensors and 33 for the rest; status type 4 gives 7, 8 or 34 by the same tests;
            // status type 1 gives 43 for value 0 and 44 otherwise.
            int statusType = linkageCondition.getStatusType();
            if (statusType == 3) {
                if (ProductManager.getInstance().isTemperatureHumiditySensor(device)
                        || ProductManager.isTemperatureOnOffSensor(device)) {
                    conditionType = 8;
                } else {
                    conditionType = 33;
                }
            } else if (statusType == 4) {
                if (ProductManager.getInstance().isTemperatureHumiditySensor(device)) {
                    conditionType = 7;
                } else if (ProductManager.isTemperatureOnOffSensor(device)) {
                    conditionType = 8;
                } else {
                    conditionType = 34;
                }
            } else if (statusType == 1) {
                conditionType = value == 0 ? 43 : 44;
            }
        } else if (deviceType == -1) {
            conditionType = value == 0 ? 26 : 27;
        } else if (deviceType == 114 || deviceType == 129) {
            // Status types 1 to 4 map to 8, 7, 33 and 34; other status types keep the fallback.
            int statusType = linkageCondition.getStatusType();
            if (statusType == 1) {
                conditionType = 8;
            } else if (statusType == 2) {
                conditionType = 7;
            } else if (statusType == 3) {
                conditionType = 33;
            } else if (statusType == 4) {
                conditionType = 34;
            }
        } else if (deviceType == 118) {
            int condition = linkageCondition.getCondition();
            // Condition 3 gives 64, 4 gives 65 and any other condition 66; createLinkageCondition
            // writes conditions 3, 4 and 2 for those codes.
            conditionType = condition == 3 ? 64 : condition == 4 ? 65 : 66;
        } else if (DeviceTypeUtil.isOnOffDeviceType(deviceType)) {
            if (!ProductManager.isCurtainMotor(device) && !ProductManager.isCurtainController(device)
                    && !ProductManager.getInstance().isPercentCurtain(device)) {
                // 这些设备的开关条件值与其他设备相反
                boolean isReversed = 3 == deviceType || 109 == deviceType
                        || (deviceType == 73 && ProductManager.isReversedLogicDevice(device));
                int condition = linkageCondition.getCondition();
                // For non-curtain on/off types the condition field decides: normally 3 means 43,
                // while reversed types read 4 as 43. createLinkageCondition writes 3 or 4 for 43
                // and 2 or 1 for 44, so 44 resolves correctly in both cases.
                if (isReversed ? condition == 4 : condition == 3) {
                    conditionType = 43;
                } else {
                    conditionType = 44;
                }
            } else {
                String properties = linkageCondition.getProperties();
                if (!TextUtils.isEmpty(properties)) {
                    // "<" is tested before ">=", so text holding only ">=" gives 43 and anything
                    // holding "<" gives 44; these are the ops createLinkageCondition writes for
                    // curtain percent conditions.
                    if (properties.contains("<")) {
                        conditionType = 44;
                    } else if (properties.contains(">=")) {
                        conditionType = 43;
                    }
                }
            }
        } else if (deviceType == 112 || (deviceType == 36 && !ProductManager.isNewGenerationModel(device))
                || ProductManager.isReversedOnOffDevice(device)) {
            // Value 0 gives 44 and any other value 43, matching createLinkageCondition, which
            // writes value 1 for 43 and 0 for 44 on these devices.
            conditionType = value == 0 ? 44 : 43;
        } else if (deviceType == 142) {
            // With priority 0 only status types 3 and 2 are read; at other priorities status type
            // 1 also maps to 43 for value 0 and 44 otherwise.
            if (linkageCondition.getPriorityLevel() == 0) {
                if (3 == linkageCondition.getStatusType()) {
                    conditionType = 8;
                } else if (2 == linkageCondition.getStatusType()) {
                    conditionType = 7;
                }
            } else if (3 == linkageCondition.getStatusType()) {
                conditionType = 8;
            } else if (2 == linkageCondition.getStatusType()) {
                conditionType = 7;
            } else if (1 == linkageCondition.getStatusType()) {
                conditionType = value == 0 ? 43 : 44;
            }
        } else if (deviceType == 144) {
            // Values 2 and 5 are the ones createLinkageCondition writes for codes 68 and 67; any
            // other value keeps the fallback.
            if (value == 2) {
                conditionType = 68;
            } else if (value == 5) {
                conditionType = 67;
            }
        } else if (deviceType == 153) {
            if (ProductManager.isOnOffSensor(device)) {
                conditionType = value == 0 ? 43 : 44;
            } else if (ProductManager.isOnOffStatusSensor(device)) {
                conditionType = value == 0 ? 43 : 44;
            }
        } else if (ProductManager.hasOnOffProperty(device)) {
            String properties = linkageCondition.getProperties();
            MyLogger.hzqLog().d("linkageCondition-> properties: " + properties);
            if (!TextUtils.isEmpty(properties)) {
                // The quoted "off" is searched before "on", so the result is decided by plain
                // substring tests on the properties text, without parsing it.
                if (properties.contains("\"off\"")) {
                    conditionType = 44;
                } else if (properties.contains("\"on\"")) {
                    conditionType = 43;
                }
            }
        } else if (isStatusDevice(device)) {
            // isStatusDevice is called here with no condition, and for that case it never calls
            // back into this method, so the two cannot recurse. Non-composite devices use the
            // value: 0 gives 43, others 44.
            if (!isCompositeDevice(device)) {
                conditionType = value == 0 ? 43 : 44;
            } else {
                String properties = linkageCondition.getProperties();
                MyLogger.hzqLog().d("linkageCondition-> properties: " + properties);
                if (!TextUtils.isEmpty(properties)) {
                    if (properties.contains("\"off\"")) {
                        conditionType = 44;
                    } else if (properties.contains("\"on\"")) {
                        conditionType = 43;
                    } else {
                        try {
                            // Key-path substrings are tried before parsing; only text without them
                            // is parsed as a JSON object or array.
                            if (properties.contains("properties.temperature.value")
                                    || properties.contains("properties.thermostat.localTemp")) {
                                conditionType = 8;
                            } else if (properties.contains("properties.thermostat.localHumidity")) {
                                conditionType = 7;
                            } else if (properties.contains("properties.PM25.value")) {
                                conditionType = 33;
                            } else if (properties.contains("properties.CO2.value")) {
                                conditionType = 34;
                            } else if (properties.startsWith("{")) {
                                JSONObject jsonObject = new JSONObject(linkageCondition.getProperties());
                                // For an object, a temperature key gives 8 and a humidity key 7;
                                // otherwise a nested thermostat object is checked for its
                                // temperature or humidity value name.
                                if (jsonObject.has(ObjectModelPropertyMap.TEMPERATURE.getKey())) {
                                    conditionType = 8;
                                } else if (jsonObject.has(ObjectModelPropertyMap.HUMIDITY.getKey())) {
                                    conditionType = 7;
                                } else if (jsonObject.has(ObjectModelPropertyMap.THERMOSTAT_LOCAL_TEMP.getKey())) {
                                    JSONObject thermostat = jsonObject.getJSONObject(ObjectModelPropertyMap.THERMOSTAT_LOCAL_TEMP.getKey());
                                    if (thermostat != null) {
                                        if (thermostat.has(ObjectModelPropertyMap.THERMOSTAT_LOCAL_TEMP.getValueName())) {
                                            conditionType = 8;
                                        } else if (thermostat.has(ObjectModelPropertyMap.THERMOSTAT_LOCAL_HUMIDITY.getValueName())) {
                                            conditionType = 7;
                                        }
                                    }
                                }
                            } else if (properties.startsWith("[")) {
                                JSONArray jsonArray = new JSONArray(linkageCondition.getProperties());
                                // Array templates are tried in the order 79 to 83, then the 69
                                // variants, then the 70 variants; an array matching none keeps the
                                // fallback.
                                if (SceneThingTemplates.RULE_79.matchesArrayItem(jsonArray)) {
                                    conditionType = 79;
                                } else if (SceneThingTemplates.RULE_80.matchesArrayItem(jsonArray)) {
                                    conditionType = 80;
                                } else if (SceneThingTemplates.RULE_81.matchesArrayItem(jsonArray)) {
                                    conditionType = 81;
                                } else if (SceneThingTemplates.RULE_82.matchesArrayItem(jsonArray)) {
                                    conditionType = 82;
                                } else if (SceneThingTemplates.RULE_83.matchesArrayItem(jsonArray)) {
                                    conditionType = 83;
                                } else if (SceneThingTemplates.RULE_69_A.matchesArrayItem(jsonArray)
                                        || SceneThingTemplates.RULE_69_B.matchesArrayItem(jsonArray)
                                        || SceneThingTemplates.RULE_69_C.matchesArrayItem(jsonArray)
                                        || SceneThingTemplates.RULE_69_D.matchesArrayItem(jsonArray)
                                        || SceneThingTemplates.RULE_69_E.matchesArray(jsonArray)
                                        || SceneThingTemplates.RULE_69_F.matchesArray(jsonArray)) {
                                    conditionType = 69;
                                } else if (SceneThingTemplates.RULE_70_A.matchesArray(jsonArray)
                                        || SceneThingTemplates.RULE_70_B.matchesArray(jsonArray)
                                        || SceneThingTemplates.RULE_70_C.matchesArray(jsonArray)
                                        || SceneThingTemplates.RULE_70_D.matchesArray(jsonArray)) {
                                    conditionType = 70;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (deviceType == 152) {
            // Status type 1 gives 69 and 2 gives 70, the status types createLinkageCondition
            // writes for these codes on non-on/off devices.
            int statusType = linkageCondition.getStatusType();
            if (statusType == 1) {
                conditionType = 69;
            } else if (statusType == 2) {
                conditionType = 70;
            }
        } else if (491 == device.getSubDeviceType() || 555 == deviceType || 1028 == device.getSubDeviceType()) {
            if (!TextUtils.isEmpty(linkageCondition.getProperties())) {
                try {
                    JSONObject jsonObject = new JSONObject(linkageCondition.getProperties());
                    if (jsonObject.has(ObjectModelPropertyMap.TEMPERATURE.getKey())) {
                        conditionType = 8;
                    } else if (jsonObject.has(ObjectModelPropertyMap.HUMIDITY.getKey())) {
                        conditionType = 7;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (deviceType == 554 && StringUtil2.isJsonArray(linkageCondition.getProperties())) {
            try {
                JSONArray jsonArray = new JSONArray(linkageCondition.getProperties());
                // Templates 73 to 77 are tried in order and any array matching none of them
                // resolves to 78; text that is not a JSON array keeps the fallback.
                conditionType = SceneThingTemplates.RULE_73.matchesArray(jsonArray)
                        ? 73
                        : SceneThingTemplates.RULE_74.matchesArray(jsonArray)
                        ? 74
                        : SceneThingTemplates.RULE_75.matchesArray(jsonArray)
                        ? 75
                        : SceneThingTemplates.RULE_76.matchesArray(jsonArray)
                        ? 76
                        : SceneThingTemplates.RULE_77.matchesArray(jsonArray)
                        ? 77 : 78;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MyLogger.hzqLog().d("linkageCondition-> conditionType: " + conditionType);
        return conditionType;
    }

    /**
     * 是否为状态设备
     *
     * @param device 设备
     * @return 是否为状态设备
     * @see #isSpecialType(int)
     */
    public static boolean isStatusDevice(Device device, LinkageCondition... linkageConditionParam) {
        // Only the first vararg is read. Most listed types are status devices outright;
        // 108/141/142 and 107 depend on the resolved code when a condition is given and on the
        // gateway feature flag otherwise, 153 on ProductManager's sensor checks, and 300 needs a
        // condition resolving to 47.
        boolean result = false;
        LinkageCondition linkageCondition = linkageConditionParam != null && linkageConditionParam.length > 0 ? linkageConditionParam[0] : null;
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 42:
                case 43:
                case 8:
                case 9:
                case 10:
                case 19:
                case 29:
                case 53:
                case 72:
                case 100:
                case 102:
                case 105:
                case 116:
                case 118:
                case 144:
                case 516:
                case 554:
                case 585:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 109:
                case 110:
                case 111:
                case 112:
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                case 506:
                case 507:
                case 508:
                    result = true;
                    break;
                case 108:
                case 141:
                case 142:
                    if (linkageCondition != null) {
                        int conditionType = resolveConditionTypeForDevice(linkageCondition, device, false);
                        result = conditionType == 43 || conditionType == 44;
                    } else {
                        result = SceneLinkageUtil.isGatewayFeatureOne(device.getUid());
                    }
                    break;
                case 153:
                    result = ProductManager.isOnOffSensor(device) || ProductManager.isOnOffStatusSensor(device)
                            || ProductManager.isReversedOnOffDevice(device);
                    break;
                case 300:
                    // Without a condition a type 300 device is never a status device; with one it
                    // must resolve to 47.
                    result = linkageCondition != null && resolveConditionTypeForDevice(linkageCondition, device, false) == 47;
                    break;
                case 107:
                    if (linkageCondition != null) {
                        result = resolveConditionTypeForDevice(linkageCondition, device, false) == 47;
                    } else {
                        result = SceneLinkageUtil.isGatewayFeatureOne(device.getUid());
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 创建一个条件
     *
     * @param linkageType
     * @param condition
     * @param deviceId
     * @param statusType
     * @param value
     * @param authorizedId
     * @return
     */
    public static LinkageCondition createBasicCondition(int linkageType, int condition, String deviceId, int statusType, int value, String authorizedId) {
        // Sets only the six given fields; priority, relation, uid and properties keep whatever
        // defaults LinkageCondition has.
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(deviceId);
        linkageCondition.setStatusType(statusType);
        linkageCondition.setValue(value);
        linkageCondition.setAuthorizedId(authorizedId);
        return linkageCondition;
    }

    /**
     * 创建一个带uid的条件
     *
     * @param linkageType
     * @param condition
     * @param deviceId
     * @param uid
     * @param statusType
     * @param value
     * @param authorizedId
     * @return
     */
    public static LinkageCondition createConditionWithUid(int linkageType, int condition, String deviceId, String uid,
                                                          int statusType, int value, String authorizedId) {
        // Same as createBasicCondition with the uid set afterwards; used for the extra
        // sub-condition of code 66.
        LinkageCondition linkageCondition = createBasicCondition(linkageType, condition, deviceId, statusType, value, authorizedId);
        linkageCondition.setUid(uid);
        return linkageCondition;
    }

    /**
     * 获取条件类型对应的打包状态类型，未知时返回-1
     *
     * @param conditionType
     * @return
     */
    private static int packStatusType(int conditionType) {
        // Only 36, 48 and 49/50 have packed status types; 49 and 50 share one, so the value must
        // tell them apart. Every other code gives -1, which createLinkageCondition replaces with 1
        // because it keeps only positive results.
        if (conditionType == 36) {
            return ConvertUtil.buildStatusType(1, 5, 3, 5, 2, 3);
        }
        switch (conditionType) {
            case 48:
                return ConvertUtil.buildStatusType(1, 5, 2, 5, 2, 3);
            case 49:
            case 50:
                return ConvertUtil.buildStatusType(2, 5, 0, 5, 2, 3);
            default:
                return -1;
        }
    }

    /**
     * 条件类型的默认值，未知时返回-1
     */
    private static int getDefaultValue(int conditionType) {
        // Gives -1 for codes not listed, and createLinkageCondition then leaves the value at -1.
        // Example: code 8 gives 30, which for a type 516 device ends up as the value in its
        // properties.temperature.value JSON.
        switch (conditionType) {
            case 1:
            case 2:
            case 4:
            case 11:
            case 13:
            case 15:
            case 17:
            case 22:
            case 23:
            case 25:
            case 26:
            case 31:
            case 43:
            case 46:
            case 47:
            case 71:
                return 0;
            case 3:
            case 5:
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
            case 21:
            case 24:
            case 27:
            case 29:
            case 30:
            case 36:
            case 44:
            case 48:
            case 50:
                return 1;
            case 49:
                return 2;
            case 19:
            case 20:
                return 3;
            case 7:
                return 90;
            case 8:
                return 30;
            case 33:
                return 75;
            case 34:
                return 1000;
            default:
                return -1;
        }
    }

    /**
     * Only linkage types 3, 0 and 11 are checked, by loading the device and asking isStatusDevice
     * with this condition; other types and null give false.
     */
    public static boolean isStatusCondition(LinkageCondition condition) {
        if (condition == null) {
            return false;
        }
        int linkageType = condition.getLinkageType();
        if (3 == linkageType || 0 == linkageType || 11 == linkageType) {
            Device device = DeviceDao2.getInstance().findByDeviceId(condition.getDeviceId());
            return isStatusDevice(device, condition);
        }
        return false;
    }

    public static JSONObject buildSwitchPropertyJson(int deviceType, int subDeviceType, int cloudSequence) {
        // The object's content depends on cloudSequence; an unknown code, or a failure while
        // filling it, gives an empty object.
        JSONObject propertyObj = new JSONObject();
        try {
            switch (cloudSequence) {
                case 1:
                    propertyObj.put("name", PropertyRegistry.UNLOCK_EVENT.getKey());
                    propertyObj.put("value", new JSONArray());
                    break;
                case 2:
                    // Code 2 writes the door status key with its off value and code 47 the same
                    // key with its on value, the pair resolveConditionTypeForDevice separates when
                    // it reads a JSON object back.
                    SwitchProperty doorStatusOff = PropertyRegistry.DOOR_STATUS_SWITCH;
                    propertyObj.put(doorStatusOff.getKey(), doorStatusOff.getValueOff());
                    break;
                case 36:
                    SwitchProperty switchProperty = PropertyRegistry.ARMING_SWITCH;
                    propertyObj.put(switchProperty.getKey(), switchProperty.getValueOn());
                    break;
                case 71:
                    propertyObj.put("name", PropertyRegistry.DOORBELL_RING_EVENT.getKey());
                    break;
                case 47:
                    SwitchProperty doorStatusOn = PropertyRegistry.DOOR_STATUS_SWITCH;
                    propertyObj.put(doorStatusOn.getKey(), doorStatusOn.getValueOn());
                    break;
                case 48:
                    SwitchProperty reverseLockProperty = PropertyRegistry.REVERSE_LOCK_SWITCH;
                    propertyObj.put(reverseLockProperty.getKey(), reverseLockProperty.getValueOn());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertyObj;
    }

    /**
     * 生成条件类型对应的物模型properties
     */
    public static String buildThingProperties(Device device, int conditionType) {
        // Type 300 devices get a single JSON object; the others get template text wrapped in an
        // array when it does not already start with "[". An unknown code leaves the text empty, so
        // the result is "[]".
        if (device.getDeviceType() == 300) {
            return buildSwitchPropertyJson(device.getDeviceType(), device.getSubDeviceType(), conditionType).toString();
        }
        String properties = "";
        try {
            switch (conditionType) {
                case 1:
                    properties = SceneThingTemplates.DOOR_UNLOCK_EVENT.buildMultiEventArray(2).toString();
                    break;
                case 36:
                    properties = SceneThingTemplates.LEAVE_HOME_ALARM_ON.toString();
                    break;
                case 71:
                    properties = SceneThingTemplates.DOORBELL_RING.buildMultiEventArray(1).toString();
                    break;
                case 47:
                    properties = SceneThingTemplates.DOOR_STATE_ON.toString();
                    break;
                case 48:
                    properties = SceneThingTemplates.INSIDE_LOCK_OFF.toString();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (properties.startsWith("[")) {
            return properties;
        }
        return String.format("[%s]", properties);
    }

    /**
     * 创建设备的联动条件
     *
     * @param device            设备，为空时按定时、停车场等条件创建
     * @param value             条件值，-1时取默认值
     * @param condition         比较条件，-1时取默认值
     * @param conditionType     条件类型
     * @param priorityLevel
     * @param conditionRelation
     * @param jsonObject        停车场条件的参数
     * @param timeParams        定时的星期、时、分
     * @return
     */
    public static LinkageCondition createLinkageCondition(Device device, int value, int condition, int conditionType,
                                                          int priorityLevel, String conditionRelation,
                                                          JSONObject jsonObject, int... timeParams) {
        LinkageCondition linkageCondition = new LinkageCondition();
        // Linkage type 11 is used for devices ProductManager reports as using group linkage, 0
        // otherwise; several branches below overwrite it.
        if (ProductManager.usesGroupLinkage(device)) {
            linkageCondition.setLinkageType(11);
        } else {
            linkageCondition.setLinkageType(0);
        }
        linkageCondition.setPriorityLevel(priorityLevel);
        linkageCondition.setConditionRelation(conditionRelation);
        String authorizedId;
        // Smart locks asking for code 1 get "-1,-2" when admin unlock is supported and the lock is
        // not a lite model, and "-1" otherwise; codes 46 and 71 then override this with their own
        // ids.
        if (ProductManager.isSmartLock(device) && conditionType == 1) {
            if (ProductManager.supportsAdminUnlock(device) && !ProductManager.isLiteLock(device)) {
                authorizedId = "-1,-2";
            } else {
                authorizedId = "-1";
            }
        } else {
            authorizedId = "";
        }
        if (conditionType == 46) {
            authorizedId = AUTHORIZED_ID_ALL;
        }
        if (conditionType == 71) {
            authorizedId = AUTHORIZED_ID_EVENT;
        }
        // A value of -1 means "use the default"; unknown codes stay at -1 after this call.
        if (value == -1) {
            value = getDefaultValue(conditionType);
        }
        // Code checks for 33, 34, 8, 7, 67 and 68 come before the device-type checks, so any
        // device asked for one of them takes that path; for example, a type 30 device asked for 8
        // is not treated as a key panel.
        if (device != null) {
            int deviceType = device.getDeviceType();
            MyLogger.wlog().i("联动设备类型 = " + deviceType);
            MyLogger.wlog().i("联动设备ID = " + device.getDeviceId());
            int statusType;
            // Code 33 defaults to comparison 4 with status type 3, and code 34 below does the same
            // with status type 4; these are the status types resolveConditionTypeForDevice reads
            // as 33 and 34.
            if (conditionType == 33) {
                if (value == -1) {
                    value = 75;
                }
                if (condition == -1) {
                    condition = 4;
                }
                statusType = 3;
            } else if (conditionType == 34) {
                if (value == -1) {
                    value = 1000;
                }
                if (condition == -1) {
                    condition = 4;
                }
                statusType = 4;
            } else if (conditionType == 8) {
                if (value == -1) {
                    value = 30;
                }
                if (condition == -1) {
                    condition = 3;
                }
                if (deviceType == 142 || ProductManager.getInstance().isTemperatureHumiditySensor(device)) {
                    statusType = 3;
                } else if (ProductManager.isTemperatureOnOffSensor(device)) {
                    value *= 100;
                    statusType = 4;
                } else if (deviceType == 300 || deviceType == 555) {
                    linkageCondition.setProperties(ObjectModelPropertyMap.TEMPERATURE.generateProperties(Integer.valueOf(value))
                            .toString());
                    statusType = 1;
                    value = 0;
                } else if (deviceType == 507 || deviceType == 508) {
                    linkageCondition.setProperties(ObjectModelPropertyMap.THERMOSTAT_LOCAL_TEMP.generateProperties(Integer.valueOf(value))
                            .toString());
                    statusType = 1;
                    value = 0;
                } else {
                    if (deviceType == 516) {
                        // Type 516 turns comparison 3 into a ">" property and 4 into "<", then
                        // overwrites the comparison with 100; other comparisons write no
                        // properties.
                        if (condition == 3) {
                            linkageCondition.setProperties(new ThingCondition(">",
                                    "properties.temperature.value", Integer.valueOf(value)).toJsonString());
                        } else if (condition == 4) {
                            linkageCondition.setProperties(new ThingCondition("<",
                                    "properties.temperature.value", Integer.valueOf(value)).toJsonString());
                        }
                        condition = 100;
                    }
                    statusType = 1;
                }
            } else if (conditionType == 7) {
                // Code 7 defaults to 90 with comparison 3; object-model and thermostat types move
                // the value into properties and write status type 2 with value 0.
                if (value == -1) {
                    value = 90;
                }
                if (condition == -1) {
                    condition = 3;
                }
                if (ProductManager.getInstance().isTemperatureHumiditySensor(device)) {
                    statusType = 4;
                } else if (deviceType == 300 || 555 == deviceType) {
                    linkageCondition.setProperties(ObjectModelPropertyMap.HUMIDITY.generateProperties(Integer.valueOf(value))
                            .toString());
                    statusType = 2;
                    value = 0;
                } else if (507 == deviceType || deviceType == 508) {
                    linkageCondition.setProperties(ObjectModelPropertyMap.THERMOSTAT_LOCAL_HUMIDITY.generateProperties(Integer.valueOf(value))
                            .toString());
                    statusType = 2;
                    value = 0;
                } else {
                    statusType = 2;
                }
            } else if (conditionType == 67) {
                // Codes 67 and 68 write fixed status types and the values 5 and 2, the values
                // resolveConditionTypeForDevice reads back for device type 144.
                statusType = 772;
                condition = 0;
                value = 5;
            } else if (conditionType == 68) {
                statusType = 4098;
                value = 2;
                condition = 0;
            } else if (deviceType == 30 || deviceType == 67) {
                // Type 30 and 67 devices use key 1, key action 1 only for code 32, and linkage
                // type 3. The tail below skips the authorized id only for type 30, so type 67 gets
                // the computed id.
                linkageCondition.setKeyNo(1);
                linkageCondition.setUid(device.getUid());
                if (conditionType == 32) {
                    linkageCondition.setKeyAction(1);
                } else {
                    linkageCondition.setKeyAction(0);
                }
                linkageCondition.setLinkageType(3);
                linkageCondition.setAuthorizedId("");
                condition = 0;
                statusType = 0;
                value = 0;
            } else if (deviceType == 18) {
                // Type 18 defaults to value 3 with comparison 4 and status type 1.
                if (value == -1) {
                    value = 3;
                }
                if (condition == -1) {
                    condition = 4;
                }
                statusType = 1;
            } else if (deviceType == 107 || deviceType == 125) {
                // Codes with a packed status type store it and the rest store 1; the value is
                // kept, so code 1 with value 0 and a lock id resolves back to 1.
                int packedStatusType = packStatusType(conditionType);
                statusType = packedStatusType > 0 ? packedStatusType : 1;
                condition = 0;
            } else if (device.getDeviceType() == 300 && ProductManager.getInstance().isObjectModelDevice(device)) {
                int packedStatusType = packStatusType(conditionType);
                statusType = packedStatusType > 0 ? packedStatusType : 1;
                // For object-model type 300 devices the properties come from buildThingProperties,
                // which returns a JSON object for this type.
                linkageCondition.setProperties(buildThingProperties(device, conditionType));
                condition = 0;
            } else if (deviceType == 583) {
                try {
                    JSONObject property = new JSONObject();
                    property.put("op", "=");
                    property.put("key", "properties.waterAlarm.status");
                    // Code 16 writes "abnormal" and any other code "normal"; the value set earlier
                    // stays, and resolveConditionTypeForDevice maps non-zero values to 16 and zero
                    // to 17 for this type.
                    property.put("value", conditionType == 16 ? "abnormal" : "normal");
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(property);
                    String properties = jsonArray.toString();
                    linkageCondition.setLinkageType(11);
                    linkageCondition.setProperties(properties);
                } catch (JSONException e) {
                    // A JSONException here is rethrown unchecked instead of being printed like the
                    // other JSON failures in this method.
                    throw new RuntimeException(e);
                }
                condition = 100;
                statusType = 1;
            } else if (deviceType == 112 || (deviceType == 36 && !ProductManager.isNewGenerationModel(device))
                    || ProductManager.isReversedOnOffDevice(device)) {
                statusType = ConvertUtil.buildStatusType(1, 5, 3, 5, 1, 3);
                // Code 43 writes value 1 and any other code value 0, which
                // resolveConditionTypeForDevice reads back as 43 and 44.
                if (conditionType == 43) {
                    condition = 0;
                    value = 1;
                } else {
                    condition = 0;
                    value = 0;
                }
            } else if (deviceType == 118) {
                // Code 64 writes comparison 3 with value 97 and code 65 comparison 4 with value 3.
                // Code 66 writes comparison 2 with value 97 and attaches one more condition
                // (comparison 1, value 3) that buildLinkageConditions flattens into the returned
                // list.
                if (conditionType == 64) {
                    value = 97;
                    condition = 3;
                    statusType = 1;
                } else if (conditionType == 65) {
                    condition = 4;
                    statusType = 1;
                    value = 3;
                } else if (conditionType == 66) {
                    LinkageCondition subCondition = createConditionWithUid(0, 1, device.getDeviceId(), device.getUid(), 0, 3, "");
                    subCondition.setPriorityLevel(priorityLevel);
                    subCondition.setConditionRelation(conditionRelation);
                    List<LinkageCondition> subConditions = new ArrayList<>();
                    subConditions.add(subCondition);
                    linkageCondition.setSubLinkageConditions(subConditions);
                    value = 97;
                    condition = 2;
                    statusType = 1;
                } else {
                    condition = 0;
                    statusType = 1;
                }
            } else if (ProductManager.isThingDevice(device)) {
                // Thing devices with codes other than 43/44 use comparison 100 and status type 1;
                // only type 522 also gets a packed status type and properties from
                // buildThingProperties.
                if (conditionType != 43 && conditionType != 44) {
                    if (device.getDeviceType() == 522) {
                        int packedStatusType = packStatusType(conditionType);
                        statusType = packedStatusType > 0 ? packedStatusType : 1;
                        linkageCondition.setProperties(buildThingProperties(device, conditionType));
                        condition = 100;
                    } else {
                        condition = 100;
                        statusType = 1;
                    }
                } else {
                    try {
                        if (!ProductManager.isCurtainMotor(device) && !ProductManager.isCurtainController(device)
                                && device.getSubDeviceType() != 1096 && device.getSubDeviceType() != 1111) {
                            if (ProductManager.isSmartSocket(device) || ProductManager.isSmartSwitch(device)
                                    || ProductManager.isLightStrip(device) || ProductManager.isSmartLight(device)
                                    || ProductManager.isWallSwitch(device) || ProductManager.isRelayModule(device)
                                    || ProductManager.isSmartPlug(device) || device.getDeviceType() == 501
                                    || device.getDeviceType() == 502 || device.getDeviceType() == 504
                                    || device.getDeviceType() == 507 || device.getDeviceType() == 508
                                    || device.getDeviceType() == 516) {
                                JSONObject property = new JSONObject();
                                property.put("op", "=");
                                if (device.getSubDeviceType() == 1119) {
                                    property.put("key", "properties.onoff.tempSwitch");
                                } else {
                                    property.put("key", "properties.onoff.status");
                                }
                                // Value 1 writes "off" and any other value "on", so code 44
                                // (default 1) stores "off" and 43 (default 0) stores "on";
                                // resolveConditionTypeForDevice maps those words back to 44 and
                                // 43.
                                property.put("value", value == 1 ? "off" : "on");
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(property);
                                linkageCondition.setProperties(jsonArray.toString());
                            }
                        } else {
                            // Curtains and sub types 1096/1111 store a percent comparison against
                            // "4": value 1 writes "<" and anything else ">=", the two ops the
                            // on/off resolution branch reads back.
                            String op = value != 1 ? ">=" : "<";
                            JSONObject property = new JSONObject();
                            property.put("op", op);
                            property.put("key", "properties.curtain.percent");
                            property.put("value", "4");
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(property);
                            linkageCondition.setProperties(jsonArray.toString());
                        }
                    } catch (Exception e) {
                        // A JSON failure is printed; the comparison and status type below are
                        // still set, so the condition is returned without properties.
                        e.printStackTrace();
                    }
                    condition = 100;
                    statusType = 1;
                }
            } else if (ProductManager.isCurtainMotor(device) || ProductManager.isCurtainController(device)
                    || !DeviceTypeUtil.isOnOffDeviceType(deviceType)) {
                // Code 70 keeps the given comparison with status type 2, code 69 keeps it with
                // status type 1, and other codes use comparison 0 with status type 1.
                if (conditionType == 70) {
                    statusType = 2;
                } else {
                    if (conditionType != 69) {
                        condition = 0;
                    }
                    statusType = 1;
                }
            } else {
                // 这些设备的开关条件值与其他设备相反
                boolean isReversed = 3 == deviceType || 109 == deviceType
                        || (deviceType == 73 && ProductManager.isReversedLogicDevice(device));
                // Code 43 writes comparison 3 with value 20, or 4 with 80 for reversed types; 44
                // writes 2 with 20, or 1 with 80. resolveConditionTypeForDevice reads only
                // comparisons 3 and 4 as 43.
                if (conditionType == 43) {
                    if (isReversed) {
                        value = 80;
                        condition = 4;
                    } else {
                        value = 20;
                        condition = 3;
                    }
                } else if (conditionType == 44) {
                    if (isReversed) {
                        value = 80;
                        condition = 1;
                    } else {
                        value = 20;
                        condition = 2;
                    }
                } else {
                    condition = 0;
                }
                statusType = 1;
            }
            // All device branches meet here; this tail writes the chosen comparison, status type
            // and value, and always the device's own id and uid.
            linkageCondition.setCondition(condition);
            linkageCondition.setDeviceId(device.getDeviceId());
            linkageCondition.setStatusType(statusType);
            linkageCondition.setValue(value);
            linkageCondition.setUid(device.getUid());
            if (deviceType != 30) {
                linkageCondition.setAuthorizedId(authorizedId);
            }
            return linkageCondition;
        }
        // With no device, code 35 builds a linkage type 4 condition whose value is a packed week
        // and time. Three time parameters are read as week, hour and minute: {1, 8, 15} gives 8 ×
        // 3600 + 15 × 60 = 29700 seconds with week 1; otherwise week 0 and the current hour and
        // minute are used.
        if (device == null && conditionType == 35) {
            linkageCondition.setLinkageType(4);
            linkageCondition.setCondition(0);
            linkageCondition.setDeviceId("");
            linkageCondition.setUid("");
            linkageCondition.setAuthorizedId(authorizedId);
            if (timeParams != null && timeParams.length == 3) {
                linkageCondition.setValue(packWeekAndTime(timeParams[0], timeParams[1] * 3600 + timeParams[2] * 60));
            } else {
                linkageCondition.setValue(packWeekAndTime(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600
                        + Calendar.getInstance().get(Calendar.MINUTE) * 60));
            }
            linkageCondition.setStatusType(0);
            linkageCondition.setUid("");
            return linkageCondition;
        }
        if (conditionType == 37) {
            linkageCondition.setLinkageType(5);
            // Code 37 requires jsonObject and throws without it. Conditions 5 and 6 are kept and
            // anything else becomes 5; the string fields are copied with optString, which gives ""
            // for missing keys.
            if (jsonObject == null) {
                throw new IllegalArgumentException("the param jsonobject for linkagecondition ep park  must not be null");
            }
            int optCondition = jsonObject.optInt("condition");
            linkageCondition.setCondition(optCondition != 5 && optCondition != 6 ? 5 : optCondition);
            linkageCondition.setDeviceId(jsonObject.optString("deviceId"));
            linkageCondition.setUid(jsonObject.optString("uid"));
            linkageCondition.setAuthorizedId(jsonObject.optString("authorizedId"));
            linkageCondition.setValue(value);
            linkageCondition.setStatusType(0);
            return linkageCondition;
        }
        // Codes other than 41 and 42 without a device return the partly filled object: linkage
        // type, priority and relation only, and no device fields.
        if (conditionType != 41 && conditionType != 42) {
            MyLogger.commLog().e("getDefaultLinkageCondition1()-device is null.");
            return linkageCondition;
        }
        linkageCondition.setLinkageType(10);
        // Code 41 writes condition 11 and 42 writes 12; resolveConditionTypeForDevice reads 11 as
        // 41 and any other condition as 42.
        linkageCondition.setCondition(conditionType == 41 ? 11 : 12);
        linkageCondition.setDeviceId("");
        linkageCondition.setUid("");
        linkageCondition.setAuthorizedId("");
        linkageCondition.setStatusType(0);
        return linkageCondition;
    }

    public static LinkageCondition createLinkageConditionWithoutJson(Device device, int value, int condition, int conditionType,
                                                                     int priorityLevel, String conditionRelation, int... timeParams) {
        // The JSON argument is null, so code 37 throws IllegalArgumentException through this path.
        return createLinkageCondition(device, value, condition, conditionType, priorityLevel, conditionRelation, null, timeParams);
    }

    /**
     * A device condition with the given value and comparison (as picked in the condition editors),
     * without parking-lot JSON or time parameters.
     */
    public static LinkageCondition createDefaultLinkageCondition(Device device, int value, int condition, int conditionType,
                                                                 int priorityLevel, String conditionRelation) {
        // Unlike the build methods, this passes the caller's comparison instead of -1, and does
        // not append the default conditions.
        return createLinkageConditionWithoutJson(device, value, condition, conditionType, priorityLevel, conditionRelation);
    }

    public static List<LinkageCondition> buildLinkageConditions(Device device, int value, int conditionType, int priorityLevel,
                                                                String conditionRelation, JSONObject jsonObject, int... timeParams) {
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        // The comparison is passed as -1, so every branch that fills a default comparison does so
        // here.
        LinkageCondition linkageCondition = createLinkageCondition(device, value, -1, conditionType, priorityLevel,
                conditionRelation, jsonObject, timeParams);
        if (linkageCondition != null) {
            linkageConditions.add(linkageCondition);
            // For code 66 the attached sub-condition is added as a separate list entry right after
            // the main one; an empty sub-list is only logged.
            if (conditionType == 66) {
                List<LinkageCondition> subLinkageConditions = linkageCondition.getSubLinkageConditions();
                if (!CollectionUtils.isEmptyCollection(subLinkageConditions)) {
                    linkageConditions.addAll(subLinkageConditions);
                } else {
                    MyLogger.hlog().e("多功能控制盒缺少一个大与2的条件");
                }
            }
        } else {
            MyLogger.kLog().w("linkageCondition1 is null.");
        }
        if (conditionType == 38 || conditionType == 39) {
            // Codes 38 and 39 need a jsonObject with a "jsonData" array; its parsed conditions
            // follow the main condition and come before the default ones.
            linkageConditions.addAll(parseJsonConditions(conditionType, jsonObject));
        }
        // The three default conditions are appended last in every case, so the list holds at least
        // three entries.
        linkageConditions.addAll(createDefaultConditionList());
        return linkageConditions;
    }

    public static List<LinkageCondition> buildLinkageConditionsWithoutJson(Device device, int value, int conditionType,
                                                                           int priorityLevel, String conditionRelation, int... timeParams) {
        // Passing null JSON means codes 37, 38 and 39 cannot be built through this path.
        return buildLinkageConditions(device, value, conditionType, priorityLevel, conditionRelation, null, timeParams);
    }

    public static List<LinkageCondition> buildDefaultLinkageConditions(Device device, int conditionType, int priorityLevel,
                                                                       String conditionRelation, JSONObject jsonObject, int... timeParams) {
        // The default value for the code is looked up here and, when it is -1, looked up again in
        // createLinkageCondition with the same result.
        return buildLinkageConditions(device, getDefaultValue(conditionType), conditionType, priorityLevel, conditionRelation,
                jsonObject, timeParams);
    }

    public static List<LinkageCondition> buildDefaultLinkageConditionsWithoutJson(Device device, int conditionType,
                                                                                  int priorityLevel, String conditionRelation,
                                                                                  int... timeParams) {
        return buildLinkageConditionsWithoutJson(device, getDefaultValue(conditionType), conditionType, priorityLevel,
                conditionRelation, timeParams);
    }

    /**
     * 解析jsonData中的条件列表
     */
    private static List<LinkageCondition> parseJsonConditions(int conditionType, JSONObject jsonObject) {
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        // The "jsonData" array is converted back to JSON text and deserialised by Gson into
        // LinkageCondition objects; a syntax error is logged and gives an empty list.
        JSONArray jsonData = jsonObject.optJSONArray("jsonData");
        try {
            List<LinkageCondition> parsed = new Gson()
                    .fromJson(jsonData.toString(), new TypeToken<List<LinkageCondition>>() {}.getType());
            linkageConditions.addAll(parsed);
        } catch (JsonSyntaxException e) {
            MyLogger.kLog().e(e);
        }
        return linkageConditions;
    }

    /**
     * Sub types of type 93 devices that qualify for a category, used by getCompatibleDevices next
     * to getRequiredDeviceTypes. Categories 18 and 23 both map to 56; unmapped categories give an
     * empty list.
     */
    public static List<Integer> getSubDeviceTypes(int category) {
        List<Integer> subDeviceTypes = new ArrayList<Integer>();
        switch (category) {
            case 3:
            case 4:
                subDeviceTypes.add(46);
                subDeviceTypes.add(47);
                subDeviceTypes.add(48);
                subDeviceTypes.add(49);
                break;
            case 5:
                subDeviceTypes.add(26);
                break;
            case 12:
            case 13:
                subDeviceTypes.add(27);
                break;
            case 14:
            case 15:
                subDeviceTypes.add(25);
                break;
            case 16:
            case 17:
                subDeviceTypes.add(54);
                break;
            case 18:
                subDeviceTypes.add(56);
                break;
            case 21:
            case 22:
                subDeviceTypes.add(95);
                break;
            case 23:
                subDeviceTypes.add(56);
                break;
            case 24:
            case 25:
                subDeviceTypes.add(96);
                break;
            case 26:
            case 27:
                subDeviceTypes.add(-1);
                break;
            default:
                break;
        }
        return subDeviceTypes;
    }
}
