package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageConditionProxy;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.data.db.DBTool;
import com.zenlavex.homemate.filter.Filter;
import com.zenlavex.homemate.filter.linkage.LinkageFilter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DistributionBoxUtil;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.MathUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneLinkageTool {

    /**
     * Layout of a packed timing value: the getters below pass TIME_INDEX..WEEK_INDEX to MathUtil
     * for the time and WEEK_INDEX..DATA_LENGTH for the week. A time of day in seconds is at most
     * 86399, which is below 2^24 = 16777216, so a time never reaches the week range.
     */
    public static final int DATA_LENGTH = 32;//4byte，数据的长度。
    public static final int WEEK_INDEX = 24;//0x18
    public static final int TIME_INDEX = 0;
    public static final int DEFAULT_WEEK = 255;//11111111

    /**
     * The conditionLinkageDay varargs of getDefaultLinkageCondition is read only when it has
     * exactly this many entries, at the three indices below. With any other length, the current
     * hour and minute are used instead and the week is 0.
     */
    public static final int TIMING_PARAM_SIZE = 3;//长度
    public static final int TIMING_PARAM_WEK_INDEX = 0;//周
    public static final int TIMING_PARAM_HOUR_INDEX = 1;//小时
    public static final int TIMING_PARAM_MINUTE_INDEX = 2;//分

    /**
     * Matches a device against an existing condition. A device with no id (null device or empty
     * id) matches only when the caller asks for linkage type 4 with condition type 35, and the
     * condition's own fields are not compared in that case. A device with an id matches when the
     * condition carries the same device id and getConditionType(condition, device) gives
     * conditionType. A null condition never matches.
     */
    public static boolean isSameCondition(Device device, int linkageType,
                                          int conditionType, LinkageCondition condition) {
        boolean flag = false;
        if (condition != null) {
            String id = "";
            if (device != null) {
                id = device.getDeviceId();
            }
            // && binds tighter than ||, so this reads as two alternatives. For example, with
            // device null, linkageType 4 and conditionType 35, the first alternative holds, so the
            // result is true for any non-null condition.
            if (TextUtils.isEmpty(id) && linkageType == 4 && conditionType == 35 ||
                    !TextUtils.isEmpty(id) && id.equals(condition.getDeviceId()) &&
                            getConditionType(condition, device) == conditionType) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Packs a week value and a time in seconds into one int. MathUtil places time at the low end
     * and week at WEEK_INDEX with a width of 8, the inverse of the two getters below.
     */
    public static int getTimingConditionValue(int week, int time) {
        return MathUtil.getIntByBinaryString(time, WEEK_INDEX, week, 8);
    }

    /**
     * Reads the week part back out of a packed value, from position WEEK_INDEX up to DATA_LENGTH.
     */
    public static int getTimingConditionWeek(int value) {
        return MathUtil.getIntByBinaryString(WEEK_INDEX, DATA_LENGTH, value);
    }

    /**
     * Reads the seconds-of-day part back out of a packed value, from TIME_INDEX up to WEEK_INDEX.
     */
    public static int getTimingConditionTime(int value) {
        return MathUtil.getIntByBinaryString(TIME_INDEX, WEEK_INDEX, value);
    }

    /**
     * 根据定时规则得到定时联动值
     *
     * @param timing
     * @return
     */
    public static int getTimingConditionValue(Timing timing) {
        // A null timing yields 0, the same packed value as week 0 at midnight.
        int value = 0;
        if (timing == null) {
            return value;
        }
        int week = timing.getWeek();
        int hour = timing.getHour();
        int second = timing.getMinute();
        // Converts hours and minutes to seconds of the day. The variable named second holds the
        // minute. Example: 7:30 gives 7*3600 + 30*60 = 27000, which is then packed together with
        // timing.getWeek().
        int time = hour * 3600 + second * 60;
        value = getTimingConditionValue(week, time);
        return value;
    }

    /**
     * 得到联动类型属于设备类的联动条件。
     *
     * @param conditions
     * @return
     */
    public static List<LinkageCondition> getDeviceConditions(List<LinkageCondition> conditions) {
        // Keeps the conditions whose linkage type is in getDeviceLinkageTypes, in input order. A
        // null or empty input yields an empty list, never null.
        List<LinkageCondition> deviceConditions = new ArrayList<>();
        if (!CollectionUtils.isEmpty(conditions)) {
            List<Integer> eventLinkageTypes = getDeviceLinkageTypes();
            for (LinkageCondition lm : conditions) {
                if (eventLinkageTypes.contains(lm.getLinkageType())) {
                    deviceConditions.add(lm);
                }
            }
        }
        return deviceConditions;
    }

    /**
     * True as soon as any condition has linkage type 4, which the default builder below labels as
     * the timing linkage type. A null or empty list gives false.
     */
    public static boolean hasTimingCondition(List<LinkageCondition> conditions) {
        if (!CollectionUtils.isEmpty(conditions)) {
            for (LinkageCondition lm : conditions) {
                if (4 == lm.getLinkageType()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Linkage types that getDeviceConditions keeps: 0, 3, 4, 5 and 6. A new list is built on each
     * call, so callers may change it freely.
     */
    public static List<Integer> getDeviceLinkageTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(0);
        types.add(3);
        types.add(4);
        types.add(5);
        types.add(6);
        return types;
    }

    /**
     * Condition types counted as events by getCurEventConditionTypes. It is a fresh list on each
     * call, and membership is all that matters, not order.
     */
    public static List<Integer> getEventConditionTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(35);
        types.add(9);
        types.add(32);//双击
        types.add(1);
        types.add(5);
        types.add(18);
        types.add(28);
        types.add(23);
        types.add(37);
        return types;
    }

    /**
     * 获取当前的事件联动条件
     *
     * @param curConditions
     * @return
     */
    public static List<Integer> getCurEventConditionTypes(List<LinkageCondition> curConditions) {
        // Each condition goes through getConditionType(LinkageCondition), which runs a DeviceDao
        // lookup per condition. A type is added once per matching condition, so the result can
        // hold duplicates. For example, two conditions that both resolve to 9 give [9, 9].
        List<Integer> eventConditionTypes = new ArrayList<>();
        List<Integer> eventTypes = getEventConditionTypes();
        if (!CollectionUtils.isEmpty(curConditions)) {
            for (LinkageCondition lm : curConditions) {
                int conditionType = getConditionType(lm);
                if (eventTypes.contains(conditionType)) {
                    eventConditionTypes.add(conditionType);
                }
            }
        }
        return eventConditionTypes;
    }

    /**
     * Same as the two-argument form with compatibleEmptyCondition false, so a linkage with no
     * conditions reports [6].
     */
    public static List<Integer> getConditionType(Linkage linkage) {
        return getConditionType(linkage, false);
    }

    /**
     * 获得场景的条件类型，可能会出现多设备、多类型的类型数组
     *
     * @param linkage
     * @param compatibleEmptyCondition true 兼容空条件
     * @return
     */
    public static List<Integer> getConditionType(Linkage linkage, boolean compatibleEmptyCondition) {
        // The conditions are loaded from LinkageConditionDao by linkage id and reduced to their
        // distinct condition types. A null linkage skips the query.
        List<Integer> types = null;
        if (linkage != null) {
            List<LinkageCondition> conditions = LinkageConditionDao.getInstance()
                    .findByLinkageIdAndTypes(linkage.getLinkageId());
            types = getConditionTypes(conditions, compatibleEmptyCondition);
        }
        if (types == null) {
            types = new ArrayList<>();
        }
        // The result is never empty. When nothing was found, or the linkage was null, a single
        // placeholder is added: 6 normally, or -1 when compatibleEmptyCondition is set. This
        // matches the fallback that getConditionType uses for a condition it cannot classify.
        if (CollectionUtils.isEmpty(types)) {
            if (!compatibleEmptyCondition) {
                types.add(6);
            } else {
                types.add(-1);
            }
        }
        return types;
    }

    /**
     * 获取联动条件展示代理类集合
     *
     * @param linkageConditions
     * @return
     */
    public static List<LinkageConditionProxy> getLinkageConditionProxys(List<LinkageCondition> linkageConditions) {
        // Wraps each condition in a LinkageConditionProxy with compatibleEmptyCondition false.
        return getLinkageConditionProxys(linkageConditions, false);
    }


    public static List<LinkageConditionProxy> getLinkageConditionProxys(List<LinkageCondition> linkageConditions,
                                                                        boolean compatibleEmptyCondition) {
        // Returns null, not an empty list, for a null or empty input, so callers must check for
        // null. getConditionTypes does this through CollectionUtils.isEmpty. Otherwise it returns
        // one proxy per condition, in order.
        List<LinkageConditionProxy> linkageConditionProxyList = null;
        if (!CollectionUtils.isEmpty(linkageConditions)) {
            linkageConditionProxyList = new ArrayList<>();
            int conditionSize = linkageConditions.size();
            if (linkageConditions.size() == 1) {
                LinkageConditionProxy proxy = new LinkageConditionProxy(linkageConditions.get(0), compatibleEmptyCondition);
                linkageConditionProxyList.add(proxy);
            } else {
                for (int i = 0; i < conditionSize; i++) {
                    LinkageCondition condition = linkageConditions.get(i);
                    LinkageConditionProxy proxy = new LinkageConditionProxy(condition, compatibleEmptyCondition);
                    linkageConditionProxyList.add(proxy);
                }
            }
        }
        return linkageConditionProxyList;
    }

    private static boolean isBodyLuminanceCondition(Set<Integer> conditionTypes) {
        return conditionTypes != null && conditionTypes.contains(19)
                && conditionTypes.contains(5);
    }

    /**
     * Collects the distinct condition types reported by the proxies, in order of first appearance.
     * Example: proxies giving 9, 35, 9 produce [9, 35]. Returns null when there are no conditions,
     * and getConditionType(Linkage, boolean) turns that into a placeholder list.
     */
    public static List<Integer> getConditionTypes(List<LinkageCondition> linkageConditions,
                                                  boolean compatibleEmptyCondition) {
        List<Integer> types = null;
        List<LinkageConditionProxy> proxys = getLinkageConditionProxys(linkageConditions, compatibleEmptyCondition);
        if (!CollectionUtils.isEmpty(proxys)) {
            types = new ArrayList<>();
            for (LinkageConditionProxy proxy : proxys) {
                int type = proxy.getConditionType();
                // The contains check on a list keeps the result free of duplicates. The lists are
                // small, so the linear search is enough.
                if (!types.contains(type)) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    /**
     * 根据联动条件得到条件类型。
     *
     * @param condition
     * @return
     */
    public static int getConditionType(LinkageCondition condition) {
        // Resolves the condition's device through DeviceDao and treats an empty condition the
        // non-compatible way, falling back to 6.
        return getConditionType(condition, false);
    }

    /**
     * 根据联动条件得到条件类型。
     *
     * @param condition
     * @return
     */
    public static int getConditionType(LinkageCondition condition, boolean compatibleEmptyCondition) {
        Device device = null;
        if (condition != null) {
            // The device is looked up by the condition's device id. When no device is found, the
            // device-based branches of the full overload leave the fallback type and log a
            // warning.
            device = DeviceDao.getInstance().getDevice(condition.getDeviceId());
        }
        return getConditionType(condition, device, compatibleEmptyCondition);
    }

    /**
     * 根据联动条件得到条件类型。
     *
     * @param condition
     * @param device
     * @return
     */
    public static int getConditionType(LinkageCondition condition, Device device) {
        // Uses the device the caller already has, skipping the DAO lookup, with fallback type 6.
        return getConditionType(condition, device, false);
    }

    /**
     * 根据联动条件得到条件类型。
     *
     * @param condition                需要查看的的条件
     * @param device                   联动条件对应的设备，有可能为空
     * @param compatibleEmptyCondition true兼容空条件，默认返回-1
     * @return
     */
    public static int getConditionType(LinkageCondition condition, Device device, boolean compatibleEmptyCondition) {
        // Fallback returned whenever no branch below assigns a type: a null condition, an unknown
        // linkage type, a missing device, or a device type that is not listed. It is -1 in
        // compatible mode, otherwise 6.
        int conditinType = compatibleEmptyCondition ? -1 : 6;
        if (condition != null) {
            int linkageType = condition.getLinkageType();
            int value = condition.getValue();
            // Linkage types 4 and 5 map directly to 35 and 37 without looking at the device, so
            // the device may be null for them.
            if (linkageType == 4) {
                conditinType = 35;
            } else if (linkageType == 5) {
                conditinType = 37;
            } else if (linkageType == 6 || linkageType == 7) {
                // For linkage types 6 and 7, only the condition key decides the type: key 7 or 9
                // gives 38, and any other key gives 39.
                int key = condition.getCondition();
                if (key == 7 || key == 9) {
                    conditinType = 38;
                } else {
                    conditinType = 39;
                }
            } else if (linkageType == 0 || linkageType == 3) {
                // Linkage types 0 and 3 need the device. Any other linkage type not handled above
                // keeps the fallback.
                if (device != null) {
                    int deviceType = device.getDeviceType();
                    // For a type-93 sensor-module device, the sub device type is used for all
                    // checks below. The device.getDeviceType() call in the 56 branch still sees
                    // 93, which is how module and stand-alone devices of sub type 56 are told
                    // apart.
                    if (deviceType == 93) {
                        deviceType = device.getSubDeviceType();
                    }
                    if (deviceType == 21 ||
                            deviceType == 107 ||
                            deviceType == 125) {
                        // For the three lock types, value 0 gives 1. A non-zero value keeps the
                        // fallback unless the next check applies.
                        if (value == 0) {
                            conditinType = 1;
                        }
                        // For types 107 and 125 only, a status type other than 1 overrides the
                        // result with 36, even when value was 0. Example: type 107, value 0,
                        // status type 5 gives 1 first and then 36. Type 21 with value 5 stays at
                        // the fallback 6.
                        if (condition.getStatusType() != 1 && (deviceType == 107 || deviceType == 125)) {
                            conditinType = 36;
                        }
                    } else if (deviceType == 46 ||
                            deviceType == 47 ||
                            deviceType == 48 ||
                            deviceType == 49) {
                        if (value == 0) {
                            conditinType = 4;
                        } else {
                            conditinType = 3;
                        }
                    } else if (deviceType == 26) {
                        conditinType = 5;
                    } else if (deviceType == 22) {
                        conditinType = 8;
                    } else if (deviceType == 23) {
                        conditinType = 7;
                    } else if (deviceType == 18) {
                        conditinType = 19;
                    } else if (deviceType == 55) {
                        if (value == 0) {
                            conditinType = 11;
                        } else {
                            conditinType = 10;
                        }
                    } else if (deviceType == 27) {
                        if (value == 0) {
                            conditinType = 13;
                        } else {
                            conditinType = 12;
                        }
                    } else if (deviceType == 25) {
                        if (value == 0) {
                            conditinType = 15;
                        } else {
                            conditinType = 14;
                        }
                    } else if (deviceType == 54) {
                        if (value == 0) {
                            conditinType = 17;
                        } else {
                            conditinType = 16;
                        }
                    } else if (deviceType == 56) {
                        // Sub type 56 inside a type-93 module splits on value, 0 giving 23 and
                        // otherwise 18. A stand-alone type-56 device always gives 18, whatever its
                        // value.
                        if (device.getDeviceType() == 93) {
                            if (value == 0) {
                                conditinType = 23;
                            } else {
                                conditinType = 18;
                            }
                        } else {
                            conditinType = 18;
                        }
                    } else if (deviceType == 95) {
                        if (value == 0) {
                            conditinType = 22;
                        } else {
                            conditinType = 21;
                        }
                    } else if (deviceType == 96) {
                        if (value == 0) {
                            conditinType = 25;
                        } else {
                            conditinType = 24;
                        }
                    } else if (deviceType == 65) {
                        conditinType = 29;
                    } else if (deviceType == 66) {
                        if (value == 0) {
                            conditinType = 31;
                        } else {
                            conditinType = 30;
                        }
                    } else if (deviceType == 67) {
                        conditinType = 28;
                    } else if (deviceType == 30) {
                        // For type 30, a key action of 1 (double click, as the builder below sets
                        // it) gives 32. Any other key action gives 9.
                        int keyAction = condition.getKeyAction();
                        if (keyAction == 1) {
                            conditinType = 32;
                        } else {
                            conditinType = 9;
                        }
                    } else if (deviceType == 108) {
                        // For type 108, the status type picks 33 or 34. Any other status type
                        // leaves the fallback.
                        if (3 == condition.getStatusType()) {
                            conditinType = 33;
                        } else if (4 == condition.getStatusType()) {
                            conditinType = 34;
                        }
                    } else if (deviceType == -1) {
                        if (value == 0) {
                            conditinType = 26;
                        } else {
                            conditinType = 27;
                        }
                    }
                } else {
                    // The condition refers to a device id that no longer resolves. The fallback
                    // type is returned and only this warning records it.
                    MyLogger.kLog().w("触发联动的设备不存在。linkageCondition:" + condition);
                }
            }
        }
        return conditinType;
    }

    /**
     * 获取当前用户的支持的条件类型
     *
     * @param uid
     * @return
     */
    public static List<Integer> getSupportConditionTypes(String uid) {
        return getSupportConditionTypes(uid, false);
    }

    /**
     * 获取当前用户的支持的条件类型
     *
     * @param uid
     * @param supportMultiCondition
     * @return
     */
    public static List<Integer> getSupportConditionTypes(String uid, boolean supportMultiCondition) {
        // Builds the condition types the user can choose from, driven by which device types exist
        // for uid. When supportMultiCondition is set, the DAO queries are passed that flag. Each
        // type is added in at most one place, so the list has no duplicates, and its order is the
        // order of the checks below.
        DeviceDao mDeviceDao = DeviceDao.getInstance();

        List<Integer> mConditions = new ArrayList<>();
        // The type-35 condition is always offered, since it needs no device. Types 38 and 39
        // depend only on a configuration switch, and 37 only on the phone language being "zh".
        mConditions.add(35);
        if (Conf.isSupportLocationAutomation()) {
            mConditions.add(38);
            mConditions.add(39);
        }

        if ("zh".equals(PhoneUtil.getLocalLanguage(ViHomeApplication.getContext()))) {
            mConditions.add(37);
        }

        //获取传感器模块下面的所有的属性
        List<Device> shideModuleDevices = mDeviceDao.getSupportMultiCondionDevices(uid,
                supportMultiCondition, 93);
        // Sub device types of the type-93 sensor-module devices. The checks below use them so that
        // a sensor found only inside a module still enables its condition types.
        List<Integer> shideModuleSubTypes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(shideModuleDevices)) {
            for (Device device : shideModuleDevices) {
                shideModuleSubTypes.add(device.getSubDeviceType());
            }
        }

        boolean hasLock = false;
        boolean hasBleLock = false;
        //得到门锁
        List<Device> smartLockDevices = mDeviceDao.getSupportMultiCondionDevices(uid,
                supportMultiCondition, 21, 107, 125);
        // The lock list is passed through a LinkageFilter before it decides hasLock and
        // hasBleLock.
        if (!CollectionUtils.isEmpty(smartLockDevices)) {
            Filter<Device> filter = new Filter<>();
            filter.addFilter(new LinkageFilter()).filter(smartLockDevices);
        }

        // Any remaining lock enables type 1. A lock of type 107 or 125 also enables type 36, and
        // the loop stops at the first such lock.
        if (!CollectionUtils.isEmpty(smartLockDevices)) {
            hasLock = true;
            int size = smartLockDevices.size();
            for (int i = 0; i < size; i++) {
                if (smartLockDevices.get(i).getDeviceType() == 107 || smartLockDevices.get(i).getDeviceType() == 125) {
                    hasBleLock = true;
                    break;
                }
            }
        }

        /**
         * 获取门磁类型（包括传感器模块下的门磁）
         */
        boolean hasDoor = mDeviceDao.hasDevice(uid, supportMultiCondition, 46, 47, 48, 49);
        // A door sub type inside a sensor module counts the same as a stand-alone door device.
        if (shideModuleSubTypes.contains(46) || shideModuleSubTypes.contains(47) ||
                shideModuleSubTypes.contains(48) || shideModuleSubTypes.contains(49)) {
            hasDoor = true;
        }

        /**
         * 红外
         */
        boolean hasKKIr = mDeviceDao.hasDevice(uid, supportMultiCondition, 26);

        List<Device> allones = mDeviceDao.getSupportMultiCondionDevices(uid,
                supportMultiCondition, 30);
        // Type-30 devices enable 9. Type 32 is added only when LibIntelligentSceneTool reports
        // that at least one of them supports double click.
        if (!CollectionUtils.isEmpty(allones)) {
            mConditions.add(9);
            //双击
            if (LibIntelligentSceneTool.hasAlloneSupportDoubleClick(allones)) {
                mConditions.add(32);
            }
        }

        boolean hasAllonePro = mDeviceDao.hasDevice(uid, supportMultiCondition, 67);
        if (hasAllonePro) {
            mConditions.add(28);
        }

        boolean hasForMalinDetector = mDeviceDao.hasDevice(uid, supportMultiCondition, 65);
        if (hasForMalinDetector) {
            mConditions.add(29);
        }

        boolean hasCODetector = mDeviceDao.hasDevice(uid, supportMultiCondition, 66);
        if (hasCODetector) {
            mConditions.add(30);
            mConditions.add(31);
        }


        // The lock flags are applied here, after the other queries, so types 1 and 36 come after
        // 9, 32, 28, 29, 30 and 31 in the returned order.
        if (hasLock) {
            mConditions.add(1);
        }
        if (hasBleLock) {
            mConditions.add(36);
        }

        // Door devices, stand-alone or in a module, enable both 3 and 4, the two values that
        // getConditionType distinguishes for types 46 to 49.
        if (hasDoor || shideModuleSubTypes.contains(46) || shideModuleSubTypes.contains(47) ||
                shideModuleSubTypes.contains(48)
                || shideModuleSubTypes.contains(49)
                ) {
            mConditions.add(3);
            mConditions.add(4);
        }
        if (hasKKIr || shideModuleSubTypes.contains(26)) {
            mConditions.add(5);
        }

        if (shideModuleSubTypes.contains(95)) {
            mConditions.add(21);
            mConditions.add(22);
        }

        //亮度传感器
        boolean hasLightSensor = mDeviceDao.hasDevice(uid, supportMultiCondition, 18);
        if (hasLightSensor) {
            mConditions.add(19);
        }
        /**
         * 温度传感器
         */
        boolean hasTemperatureSensor = mDeviceDao.hasDevice(uid, supportMultiCondition, 22);
        if (hasTemperatureSensor) {
            mConditions.add(8);
        }
        /**
         * 湿度传感器
         */
        boolean hasHumiditySensor = mDeviceDao.hasDevice(uid, supportMultiCondition, 23);
        if (hasHumiditySensor) {
            mConditions.add(7);
        }
        /**
         * 一氧化碳传感器
         */
        boolean hasCoSensor = mDeviceDao.hasDevice(uid, supportMultiCondition, 55);
        if (hasCoSensor) {
            mConditions.add(10);
            mConditions.add(11);
        }

        /**
         * 烟雾传感器
         */
        boolean hasSmokeSensor = mDeviceDao.hasDevice(uid, supportMultiCondition, 27);
        if (hasSmokeSensor || shideModuleSubTypes.contains(27)) {
            mConditions.add(12);
            mConditions.add(13);
        }

        /**
         * 可燃气体传感器
         */
        boolean hasFlammableGasSensor = mDeviceDao.hasDevice(uid, supportMultiCondition, 25);
        if (hasFlammableGasSensor || shideModuleSubTypes.contains(25)) {
            mConditions.add(14);
            mConditions.add(15);
        }

        /**
         * 水传感器
         */
        boolean hasWaterSensor = mDeviceDao.hasDevice(uid, supportMultiCondition, 54);
        if (hasWaterSensor || shideModuleSubTypes.contains(54)) {
            mConditions.add(16);
            mConditions.add(17);
        }

        /**
         * sos  紧急按钮
         */
        boolean hasSOS = mDeviceDao.hasDevice(uid, supportMultiCondition, 56);
        // A type-56 sub device inside a module enables both 18 and 23. A stand-alone type-56
        // device enables only 18, because getConditionType never yields 23 for it.
        if (shideModuleSubTypes.contains(56)) {
            mConditions.add(18);
            mConditions.add(23);
        } else if (hasSOS) {
            mConditions.add(18);
        }

        if (shideModuleSubTypes.contains(96)) {
            mConditions.add(24);
            mConditions.add(25);
        }

        if (shideModuleSubTypes.contains(-1)) {
            mConditions.add(26);
            mConditions.add(27);
        }

        //新风
        boolean hasXFAN = mDeviceDao.hasDevice(uid, supportMultiCondition, 108);
        if (hasXFAN) {
            mConditions.add(33);
            mConditions.add(34);
        }

        // The caller receives a fresh list. An account with no devices still gets 35, and gets 38,
        // 39 or 37 as well when their configuration and language checks pass.
        return mConditions;
    }

    /**
     * 根据条件类型获取应该显示的设备
     *
     * @param conditinType
     * @return
     */
    public static List<Device> getDeviceByConditionType(int conditinType) {
        // Works on the current family. It queries top-level devices of the types that
        // getDeviceTypes maps the condition to, and then appends type-93 module devices whose sub
        // type is in getSensorModuleDeviceTypes. Example: condition type 12 queries type 27 and
        // also adds modules with sub type 27.
        String uid = FamilyManager.getCurrentFamilyId();
        DeviceDao mDeviceDao = DeviceDao.getInstance();
        List<Integer> tempDeviceType = getDeviceTypes(conditinType);
        List<Device> tempDevicesList = mDeviceDao.getDevicesByDeviceTypes(uid, DBTool.getINSql(tempDeviceType),
                "");
        //再次添加传感器模块的子设备
        List<Device> supportSmartDevices = mDeviceDao.getDevicesByDeviceType(uid, 93);
        List<Integer> subDeviceType = getSensorModuleDeviceTypes(conditinType);

        // Module devices are appended after the direct query results and are not checked against
        // them, so the result order is direct matches first, then modules.
        for (Device device : supportSmartDevices) {
            int subType = device.getSubDeviceType();
            if (subDeviceType.contains(subType)) {
                tempDevicesList.add(device);
            }
        }
        return tempDevicesList;
    }

    /**
     * 根据条件类型得到默认的联动条件。
     *
     * @param device
     * @param conditionType       联动条件类型。
     * @param conditionLinkageDay 定时联动的周、时、分。
     * @return
     */
    public static List<LinkageCondition> getDefaultLinkageConditions(Device device, int conditionType, int... conditionLinkageDay) {
        // Derives the default value from the condition type, for example 8 gives 30 and 7 gives
        // 90, then delegates with no extra JSON.
        return getDefaultLinkageConditions(device, getValueByConditionType(conditionType), conditionType, conditionLinkageDay);
    }


    public static List<LinkageCondition> getDefaultLinkageConditions(Device device, int conditionType, JSONObject extraJson, int... conditionLinkageDay) {
        return getDefaultLinkageConditions(device, getValueByConditionType(conditionType), conditionType, extraJson, conditionLinkageDay);
    }

    public static List<LinkageCondition> getDefaultLinkageConditions(Device device, int value, int conditionType, int... conditionLinkageDay) {
        return getDefaultLinkageConditions(device, value, conditionType, null, conditionLinkageDay);
    }

    /**
     * 根据条件类型得到默认的联动条件。
     *
     * @param device
     * @param conditionType       联动条件类型。
     * @param conditionLinkageDay 定时联动的周、时、分。
     * @param extraJson
     * @return
     */
    public static List<LinkageCondition> getDefaultLinkageConditions(Device device, int myValue, int conditionType, JSONObject extraJson, int... conditionLinkageDay) {
        // The list is built in a fixed order: the main condition first, then any location
        // conditions for types 38 and 39, then the three default conditions from
        // getDefaultTimeLinkageConditions. The key passed is -1, so the device branches choose
        // their default key.
        List<LinkageCondition> mLinkageConditioEntityList = new ArrayList<>();

        LinkageCondition linkageCondition1 = getDefaultLinkageCondition(device, myValue, -1, conditionType, extraJson, conditionLinkageDay);
        if (linkageCondition1 != null) {
            mLinkageConditioEntityList.add(linkageCondition1);
        } else {
            MyLogger.kLog().w("linkageCondition1 is null.");
        }

        // For 38 and 39, extraJson must contain a "jsonData" array. Its parsed conditions are
        // appended after the main condition.
        if (conditionType == 38
                || conditionType == 39) {//地理围栏
            List<LinkageCondition> linkageConditionList = getLocationLinkageCondition(conditionType, extraJson);
            mLinkageConditioEntityList.addAll(linkageConditionList);
        }

        // These three default conditions are appended for every condition type, including the
        // timing type 35.
        List<LinkageCondition> defaultTimeConditions = getDefaultTimeLinkageConditions();
        mLinkageConditioEntityList.addAll(defaultTimeConditions);

        return mLinkageConditioEntityList;
    }

    /**
     * 得到默认的联动条件列表
     *
     * @return
     */
    public static List<LinkageCondition> getDefaultTimeLinkageConditions() {
        // Three fixed conditions with empty device id, uid and authorized id: linkage type 1 with
        // condition 3, linkage type 1 with condition 4, and linkage type 2 with value 255. A new
        // list and new objects are created on each call, so callers may change them.
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        LinkageCondition linkageCondition2 = getDefaultLinkageConditionByParams(
                1,
                3, "", 0, 0, "");
        linkageConditionList.add(linkageCondition2);

        LinkageCondition linkageCondition3 = getDefaultLinkageConditionByParams(
                1,
                4,
                "", 0, 0, "");
        linkageConditionList.add(linkageCondition3);

        LinkageCondition linkageCondition4 = getDefaultLinkageConditionByParams(2, 0, "", 0, 255, "");
        linkageConditionList.add(linkageCondition4);

        return linkageConditionList;
    }

    /**
     * 根据地理围栏构建联动条件
     *
     * @param conditionType
     * @param extraJson
     * @return
     */
    private static List<LinkageCondition> getLocationLinkageCondition(int conditionType, JSONObject extraJson) {
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        // Gson maps each element of "jsonData" straight into a LinkageCondition. A
        // JsonSyntaxException is logged, and then an empty list is returned instead of a partial
        // one.
        JSONArray content = extraJson.optJSONArray("jsonData");
        try {
            Gson gson = new Gson();
            List<LinkageCondition> locationConditions = gson.fromJson(content.toString(), new TypeToken<List<LinkageCondition>>() {
            }.getType());
            linkageConditionList.addAll(locationConditions);
        } catch (JsonSyntaxException e) {
            MyLogger.kLog().e(e);
        }
        return linkageConditionList;
    }

    /**
     * Plain field setter used for the default conditions. Note that the parameter named uid is
     * stored as the authorized id, not as the condition's uid.
     */
    public static LinkageCondition getDefaultLinkageConditionByParams(int linkageType, int conditionType, String deviceId, int statusType, int value, String uid) {
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(conditionType);//条件
        linkageCondition.setDeviceId(deviceId);//设备ID
        linkageCondition.setStatusType(statusType);//电器状态编号
        linkageCondition.setValue(value);//状态的值
        linkageCondition.setAuthorizedId(uid);//授权用户的id
        return linkageCondition;
    }

    /**
     * Adds the condition's uid from userid. The last parameter, also called uid, still goes to the
     * authorized id, as in the overload above.
     */
    public static LinkageCondition getDefaultLinkageConditionByParams(int linkageType, int conditionType, String deviceId, String userid, int statusType, int value, String uid) {
        LinkageCondition linkageCondition = getDefaultLinkageConditionByParams(linkageType, conditionType, deviceId, statusType, value, uid);
        linkageCondition.setUid(userid);
        return linkageCondition;
    }


    /**
     * 根据条件类型得到默认的联动条件。
     *
     * @param device              联动条件对应的设备。
     * @param value               设备状态的值，-1时使用默认值。
     * @param key                 条件键值，-1时使用默认值。
     * @param conditionType       联动条件类型。
     * @param conditionLinkageDay 定时联动的周、时、分。
     * @return
     */
    public static LinkageCondition getDefaultLinkageCondition(Device device, int value, int key, int conditionType, int... conditionLinkageDay) {
        return getDefaultLinkageCondition(device, value, key, conditionType, null, conditionLinkageDay);
    }

    /**
     * 根据条件类型得到默认的联动条件。
     *
     * @param device              联动条件对应的设备。
     * @param value               设备状态的值，-1时使用默认值。
     * @param key                 条件键值，-1时使用默认值。
     * @param conditionType       联动条件类型。
     * @param conditionLinkageDay 定时联动的周、时、分。
     * @param extraJson
     * @return
     */
    public static LinkageCondition getDefaultLinkageCondition(Device device, int value, int key, int conditionType, JSONObject extraJson, int... conditionLinkageDay) {
        // Starts as a device condition (linkage type 0) with key 0 and status type 1. The branches
        // below change these fields only for specific device types, for the timing type 35 or for
        // type 37.
        LinkageCondition linkageCondition = new LinkageCondition();
        //联动类型默认为0（设备）。
        linkageCondition.setLinkageType(0);
        int defaultKey = 0;//控制键值
        int statusType = 1;
        String uid = "";
        // The authorized id is set only for smart-lock devices with condition type 1. It is
        // "-1,-2" by default and "-1" for the lock kinds checked next. For every other device it
        // stays empty.
        if (ProductManager.isSmartLock(device) && conditionType == 1) {
            uid = "-1,-2";
            if ((ProductManager.isHTLLock(device) || ProductManager.isEFUDLock(device)) || ProductManager.isProductModel(device, "9113")) {
                uid = "-1";
            } else if (ProductManager.isBLELock(device)) {
                uid = "-1";
            }
        }
        // A value of -1 means "use the default for this condition type". If
        // getValueByConditionType has no entry for the type, the value stays -1, and the device
        // branches below may replace it.
        if (value == -1) {
            value = getValueByConditionType(conditionType);
        }
        if (device != null) {
            int deviceType = device.getDeviceType();
            MyLogger.wlog().i("联动设备类型 = " + deviceType);
            MyLogger.wlog().i("联动设备ID = " + device.getDeviceId());
            // For temperature sensors, a value still -1 after the lookup becomes 30. Key -1
            // becomes 3, and any other key is kept as given.
            if (deviceType == 22) {//温度传感器
                if (value == -1) {
                    value = 30;//默认值
                }
                if (key == -1) {
                    defaultKey = 3;
                } else {
                    defaultKey = key;
                }

            } else if (deviceType == 23) {//湿度传感器
                statusType = 2;
                if (value == -1) {
                    value = 90;//默认值
                }
                if (key == -1) {
                    defaultKey = 3;
                } else {
                    defaultKey = key;
                }

            } else if (deviceType == 30 || deviceType == 67) {
                // Devices of type 30 and 67 always trigger on key 1 with value 0 and status type
                // 0, as linkage type 3. Condition type 32 selects key action 1, and anything else
                // selects 0.
                linkageCondition.setKeyNo(1);//按键编号
                linkageCondition.setUid(device.getUid());//允许为空
                if (conditionType == 32) {
                    linkageCondition.setKeyAction(1);
                } else {
                    linkageCondition.setKeyAction(0);//按键触发动作，1：双击;0:单击
                }
                // The value passed by the caller is ignored for these button devices.
                statusType = 0;
                linkageCondition.setLinkageType(3);
                linkageCondition.setAuthorizedId("");
                value = 0;

            } else if (deviceType == 18) {
                statusType = 1;
                if (value == -1) {
                    value = 3;//默认值
                }
                if (key == -1) {
                    defaultKey = 4;
                } else {
                    defaultKey = key;
                }

            } else if (deviceType == 108) {
                // For type 108, condition 34 uses status type 4 with a default value of 1000, and
                // condition 33 uses status type 3 with a default value of 115. Other condition
                // types keep status type 1 and whatever value was passed.
                if (conditionType == 34) {
                    statusType = 4;
                    if (value == -1) {
                        value = 1000;
                    }
                } else if (conditionType == 33) {
                    statusType = 3;
                    if (value == -1) {
                        value = 115;
                    }
                }
                if (key == -1) {
                    defaultKey = 4;
                } else {
                    defaultKey = key;
                }
            } else if ((deviceType == 107 || deviceType == 125) && conditionType == 36) {
                statusType = MathUtil.getIntByBinaryString(1, 5, 3, 5, 2, 3);
            }

            // Every device condition gets the device's id and uid and the key, status type and
            // value decided above.
            linkageCondition.setCondition(defaultKey);//设备和定时类型必填
            linkageCondition.setDeviceId(device.getDeviceId());//设备ID
            linkageCondition.setStatusType(statusType);//电器状态编号
            linkageCondition.setValue(value);//状态的值
            linkageCondition.setUid(device.getUid());
            // For type-30 devices the authorized id stays the empty string set in their branch.
            // Type-67 devices still get uid here, overriding that empty string.
            if (deviceType != 30) {
                linkageCondition.setAuthorizedId(uid);//授权用户的id
            }
        } else if (device == null && conditionType == 35) {
            // The timing branch applies only with no device and condition type 35. Its value is
            // the packed week and time produced by getTimingConditionValue.
            linkageCondition.setLinkageType(4);//定时联动类型
            linkageCondition.setCondition(defaultKey);//默认为0
            linkageCondition.setDeviceId("");//定时联动设备为空
            linkageCondition.setUid("");//允许为空
            linkageCondition.setAuthorizedId(uid);//授权用户的id

            // Without exactly three day parameters, the current hour and minute are used with week
            // 0. Example: at 14:05 the time is 14*3600 + 5*60 = 50700 seconds.
            if (conditionLinkageDay == null || conditionLinkageDay.length != TIMING_PARAM_SIZE) {
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                int time = hour * 60 * 60 + minute * 60;
                linkageCondition.setValue(getTimingConditionValue(0, time));
            } else {
                int week = conditionLinkageDay[TIMING_PARAM_WEK_INDEX];
                int hour = conditionLinkageDay[TIMING_PARAM_HOUR_INDEX];
                int minute = conditionLinkageDay[TIMING_PARAM_MINUTE_INDEX];
                int time = hour * 60 * 60 + minute * 60;
                linkageCondition.setValue(getTimingConditionValue(week, time));
            }

            linkageCondition.setStatusType(0);//电器状态默认0
            linkageCondition.setUid("");//允许为空
        } else if (conditionType == 37) {
            linkageCondition.setLinkageType(5);
            // Type 37 requires extraJson and throws IllegalArgumentException without it. The
            // device argument is not used; the device id, uid and authorized id all come from the
            // JSON.
            if (extraJson == null) {
                throw new IllegalArgumentException("the param jsonobject for linkagecondition ep park  must not be null");
            }
            // Only conditions 5 and 6 are accepted from the JSON. A missing key (optInt gives 0)
            // or any other number becomes 5.
            int conditoin = extraJson.optInt("condition");
            if (conditoin != 5 && conditoin != 6) {
                conditoin = 5;
            }
            linkageCondition.setCondition(conditoin);
            linkageCondition.setDeviceId(extraJson.optString("deviceId"));
            linkageCondition.setUid(extraJson.optString("uid"));
            linkageCondition.setAuthorizedId(extraJson.optString("authorizedId"));//授权用户的id
            linkageCondition.setValue(value);
            linkageCondition.setStatusType(0);
        } else {
            // In any other case, such as no device with a type other than 35 or 37, the returned
            // condition keeps linkage type 0, key 0, status type 1 and no device id. Only this log
            // line marks the case.
            MyLogger.commLog().e("getDefaultLinkageCondition1()-device is null.");
        }

        return linkageCondition;
    }

    public static int getValueByConditionType(int conditonType) {
        // Default status value for a condition type. Any type not listed, such as 9, 32, 35, 37,
        // 38 or 39, returns -1. getDefaultLinkageCondition treats -1 as "no default" and may then
        // apply a device-specific one.
        int value = -1;//设备状态
        switch (conditonType) {
            case 1:
                value = 0;
                break;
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
                value = 1;
                break;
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
                value = 0;
                break;
            case 7:
                value = 90;
                break;
            case 8:
                value = 30;
                break;
            case 19:
            case 20:
                value = 3;
                break;
            case 33:
                value = 115;
                break;
            case 34:
                value = 1000;
                break;
            case 36:
                value = 1;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 获取可选条件的设备类型
     *
     * @return
     */
    public static List<Integer> getDeviceTypes(int conditinType) {
        // Maps a condition type to the top-level device types that can provide it. It is the
        // inverse of the device-type branches in getConditionType for linkage types 0 and 3. Types
        // with no device, such as 35, give an empty list.
        List<Integer> tempDeviceType = new ArrayList<>();
        switch (conditinType) {
            case 1:
                tempDeviceType.add(21);
                tempDeviceType.add(107);
                tempDeviceType.add(125);
                break;
            case 3:
            case 4:
                tempDeviceType.add(46);
                tempDeviceType.add(47);
                tempDeviceType.add(48);
                tempDeviceType.add(49);
                break;
            case 5:
                tempDeviceType.add(26);
                break;
            case 7:
                tempDeviceType.add(23);
                break;
            case 8:
                tempDeviceType.add(22);
                break;
            case 9:
            case 32:
                tempDeviceType.add(30);
                break;
            case 10:
            case 11:
                tempDeviceType.add(55);
                break;
            case 12:
            case 13:
                tempDeviceType.add(27);
                break;
            case 14:
            case 15:
                tempDeviceType.add(25);
                break;
            case 16:
            case 17:
                tempDeviceType.add(54);
                break;
            case 18:
                tempDeviceType.add(56);
                break;
            case 19:
                tempDeviceType.add(18);
                break;
            case 20:
                tempDeviceType.add(18);
                break;
            case 28:
                tempDeviceType.add(67);
                break;
            case 29:
                tempDeviceType.add(65);
                break;
            case 30:
            case 31:
                tempDeviceType.add(66);
                break;
            case 33:
            case 34:
                tempDeviceType.add(108);
                break;
            case 36:
                tempDeviceType.add(107);
                tempDeviceType.add(125);
                break;
            default:
                break;
        }
        return tempDeviceType;
    }

    /**
     * 获取可选条件的传感器模块设备子类型
     *
     * @return
     */
    public static List<Integer> getSensorModuleDeviceTypes(int conditinType) {
        // Maps a condition type to sensor-module sub device types. It covers types such as 21 to
        // 27 that getConditionType yields only for module sub devices. Lock, button, temperature
        // and similar types return an empty list.
        List<Integer> tempDeviceType = new ArrayList<>();
        switch (conditinType) {
            case 3:
            case 4:
                tempDeviceType.add(46);
                tempDeviceType.add(47);
                tempDeviceType.add(48);
                tempDeviceType.add(49);
                break;
            case 5:
                tempDeviceType.add(26);
                break;
            case 12:
            case 13:
                tempDeviceType.add(27);
                break;
            case 14:
            case 15:
                tempDeviceType.add(25);
                break;
            case 16:
            case 17:
                tempDeviceType.add(54);
                break;
            case 18:
            case 23:
                tempDeviceType.add(56);
                break;
            case 21:
            case 22:
                tempDeviceType.add(95);
                break;
            case 24:
            case 25:
                tempDeviceType.add(96);
                break;
            case 26:
            case 27:
                tempDeviceType.add(-1);
                break;
            default:
                break;
        }

        return tempDeviceType;
    }

    /**
     * 得到支持的设备。
     *
     * @param actionType
     * @param currentRoomId
     * @param existSceneDevices
     * @return
     */
    public static List<Device> getSupportDevices(int actionType, String currentRoomId, List<Device> existSceneDevices) {
        // Loads the current family's devices in the room, limited to the scene-bindable types and
        // ordered by DeviceUtil's ordering. Devices already used in the scene are then removed,
        // with exceptions.
        DeviceDao mDeviceDao = DeviceDao.getInstance();
        List<Device> devices = mDeviceDao.getDevicesByRoom(FamilyManager.getCurrentFamilyId(), currentRoomId,
                DeviceUtil.getSceneBindDeviceTypes(), DeviceUtil.getOrderBySQL(), true);

        // Both the removal and the duplicate-id check run only when both lists are non-empty. With
        // no existing scene devices, the room list goes to parseDeviceByType unchanged, duplicates
        // included.
        if (!CollectionUtils.isEmpty(devices) && !CollectionUtils.isEmpty(existSceneDevices)) {
            List<String> existDeviceIds = new ArrayList<>();
            for (Device device : existSceneDevices) {
                if (!existDeviceIds.contains(device.getDeviceId())) {
                    existDeviceIds.add(device.getDeviceId());
                }
            }
            List<Device> filtDevices = new ArrayList<>();
            String deviceId;
            Set<String> repeatDevices = new HashSet<>();//避免在一个房间中出现了一个设备id对应多条数据库记录
            for (Device device : devices) {
                deviceId = device.getDeviceId();

                // Only the first database row for a given device id is kept. Later rows with the
                // same id are skipped whatever their other fields are.
                if (!repeatDevices.contains(deviceId)) {
                    // Action type 3 keeps every device, even those already in the scene. Any other
                    // action type drops those devices unless the exception below applies.
                    if (actionType == 3) {
                        filtDevices.add(device);
                        repeatDevices.add(deviceId);
                    } else {
                        if (!existDeviceIds.contains(deviceId)) {
                            //如果该设备没有被场景联动包含，该设备可以显示
                            filtDevices.add(device);
                            repeatDevices.add(deviceId);
                        } else {
                            // A device already in the scene stays selectable when it matches one
                            // of these kinds (security, air conditioner, Allone or RF hub sub
                            // device, type 29 or 43, Wi-Fi curtain) and is not a VRV air
                            // conditioner.
                            if ((BindTool.isSecurity(device)
                                    || DeviceTypeUtil.isAirConditionerType(device)
                                    || ProductManager.isAlloneOrRfHubSunDevice(device)
                                    || device.getDeviceType() == 29 || device.getDeviceType() == 43
                                    || ProductManager.isWifiCurtain(device.getModel()))
                                    && !ProductManager.isVrvAc(device)) {
                                filtDevices.add(device);
                                repeatDevices.add(deviceId);
                            }
                        }
                    }
                }
            }
            devices = filtDevices;
        }
        // The type-based filtering runs in every case, after the room and scene filtering.
        devices = parseDeviceByType(actionType, devices);
        return devices;
    }

    /**
     * 根据绑定类型  过滤设备
     *
     * @param actionType 绑定类型
     * @param devices    场景下设备
     * @return 设备列表
     */
    /**
     * Two actions on different sub devices of one Allone / RF hub (sub devices of type 6 or 7 under
     * the same uid and extAddr): the hub sends one code at a time, so they belong together.
     */
    public static boolean isSameAlloneSubDevice(Action action1, Action action2) {
        // The actions are resolved to devices first, and both devices must be Allone or RF hub sub
        // devices before any address is compared.
        Device device1 = SceneLinkageUtil.getActionDevice(action1);
        Device device2 = SceneLinkageUtil.getActionDevice(action2);
        if (!ProductManager.isAlloneOrRfHubSunDevice(device1) || !ProductManager.isAlloneOrRfHubSunDevice(device2)) {
            return false;
        }
        // An empty extAddr on the first device gives false, even when both devices have an empty
        // address. Otherwise the uid and extAddr must both be equal.
        return !TextUtils.isEmpty(device1.getExtAddr())
                && TextUtils.equals(device1.getUid(), device2.getUid())
                && TextUtils.equals(device1.getExtAddr(), device2.getExtAddr());
    }

    private static List<Device> parseDeviceByType(int actionType, List<Device> devices) {
        // The loop reads the original list and removes from this copy, so removals never shift the
        // indices being walked. Null or empty input gives an empty list.
        List<Device> deviceFilter = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            deviceFilter.addAll(devices);
            int size = devices.size();
            // The general gate ids are loaded once before the loop and used only for sun
            // distribution boxes.
            List<String> gratewayDeviceIds = DistributionBoxDao.getInstance().getGeneralGateDeviceIds();
            for (int i = 0; i < size; i++) {
                Device mDevice = devices.get(i);
                // Type-104 devices are kept only for action type 2.
                if (mDevice.getDeviceType() == 104 && actionType != 2) {
                    deviceFilter.remove(mDevice);
                } else if (DeviceUtil.isDistributionBox(mDevice)) {
                    // For distribution boxes: an unable sun box is dropped. A sun box is dropped
                    // when it is not among the enabled ids of the devices sharing its uid and
                    // extAddr, when shutdown is active, or when it is a general gate. Any other
                    // box is dropped when its endpoint is 1.
                    if (DistributionBoxUtil.isUnableSunDistributionBox(mDevice)) {
                        deviceFilter.remove(mDevice);
                    } else if (DistributionBoxUtil.isSunDistributionBox(mDevice)) {
                        // The enabled ids are computed from the devices that share this box's
                        // extAddr, so one DAO query runs for each sun box in the list.
                        String extAddr = mDevice.getExtAddr();
                        List<Device> devicesByExtAddr = DeviceDao.getInstance().getDevicesByExtAddr(mDevice.getUid(), extAddr, true);
                        List<String> sunDevicesId = DistributionBoxDao.getInstance().getEableDeviceId(devicesByExtAddr);
                        if (!sunDevicesId.contains(mDevice.getDeviceId())) {
                            deviceFilter.remove(mDevice);
                                MyLogger.hlog().i("电压为0的设备：" + mDevice);
                        } else if (DeviceHelper2.isShutdownActive(mDevice)) {
                            deviceFilter.remove(mDevice);
                            MyLogger.hlog().i("设置了禁止手机端关闭电源:" + mDevice);
                        } else if (CollectionUtils.isNotEmpty(gratewayDeviceIds) && gratewayDeviceIds.contains(mDevice.getDeviceId())) {
                            deviceFilter.remove(mDevice);
                        }
                    } else {
                        if (mDevice.getEndpoint() == 1) {
                            deviceFilter.remove(mDevice);
                        }
                    }
                } else if (ProductManager.isAlloneOrRfHubSunDevice(mDevice)) {//未学习的子设备不显示
                    // An Allone or RF hub sub device that needs learned codes is kept only when
                    // KKIrDao has a pulse stored for its id. Sub devices that do not need learned
                    // codes are always kept.
                    boolean isIrLinkageType = true;
                    if (ProductManager.requiresLearnedCodes(mDevice)) {
                        isIrLinkageType = KKIrDao.getInstance().hasPluse(mDevice.getDeviceId());
                    }
                    if (!isIrLinkageType) {
                        deviceFilter.remove(mDevice);
                    }
                } else if (mDevice.getDeviceType() == 52 && !ProductManager.supportsLinkage(mDevice)) {
                    deviceFilter.remove(mDevice);
                }
            }
        }
        return deviceFilter;
    }

    /**
     * 暂没有使用
     *
     * @return
     */
    @Deprecated
    private static List<Device> getSupportConditionDevices() {
        String uid = FamilyManager.getCurrentFamilyId();
        DeviceDao mDeviceDao = DeviceDao.getInstance();
        List<Device> mDevices = mDeviceDao.getDevicesByDeviceTypes(uid, getTypeSQL(getConditionTypes()),
                DeviceUtil.getOrderBySQL());
        List<Device> supportSmartDevices = mDeviceDao.getDevicesByDeviceType(uid, 93);
        List<Integer> subDeviceType = getConditionSubTypes();
        if (!CollectionUtils.isEmpty(supportSmartDevices)) {
            for (Device device : supportSmartDevices) {
                int subType = device.getSubDeviceType();
                if (subDeviceType.contains(subType)) {
                    mDevices.add(device);
                }
            }
        }
        return mDevices;
    }

    private static List<Integer> getConditionTypes() {
        List<Integer> types = new ArrayList<>();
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

    private static List<Integer> getConditionSubTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(46);
        types.add(47);
        types.add(48);
        types.add(49);
        types.add(26);
        types.add(95);
        types.add(27);
        types.add(25);
        types.add(54);
        types.add(56);
        types.add(96);
        types.add(-1);
        return types;
    }

    private static String getTypeSQL(List<Integer> types) {
        String sql = "";
        if (CollectionUtils.isEmpty(types)) {
            return sql;
        }
        StringBuffer typeSQL = new StringBuffer();
        int size = types.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                typeSQL.append(types.get(i));
            } else {
                typeSQL.append(String.valueOf(types.get(i)) + ",");
            }
        }
        return typeSQL.toString();
    }

    /**
     * 邀请排斥的提示语
     *
     * @param uid
     * @param exiteUids
     * @param endString
     * @return
     */
    public static String getExitListContent(String uid, List<String> exiteUids, String endString) {
        // Builds the notice text from the members' display names, quoted and comma-separated,
        // followed by endString. Example: ids for members shown as A and B with endString X give
        // "\"A,B\"X". A null or empty list gives just endString.
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isNotEmpty(exiteUids)) {
            sb.append("\"");
            int size = exiteUids.size();
            for (int i = 0; i < size; i++) {
                String exitId = exiteUids.get(i);
                // Each member is looked up by family uid and user id, and BindTool supplies the
                // text shown for that member.
                FamilyMember fm = FamilyUsersDao.getInstance().getFamilyMemberByUserId(uid, exitId);
                String showText = BindTool.getFamilyUserShowText(fm);
                sb.append(showText);
                if (i < size - 1) {
                    sb.append(",");
                }
            }
            sb.append("\"");
        }
        sb.append(endString);
        return sb.toString();
    }
}
