/*
 * Reads and writes the local "device" table for the home-automation app, through one shared
 * instance. Most family-scoped queries join device rows to userGatewayBind on uid and go through
 * the overridden getListDataByMultiTable. That override keeps the first row per deviceId and runs
 * the lazily built device filter. Many callers then keep only main devices via ProductManager.
 * Raw-SQL methods hold DBHelper.LOCK and close their cursors in finally. Writes resolve conflicts
 * by updateTime in insertData, while the delete methods remove device rows first and then mark
 * rows in related tables with delFlag 1.
 */
package com.zenlavex.homemate.dao;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.filter.Filter;
import com.zenlavex.homemate.filter.device.DeviceFilter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DistributionBoxUtil;
import com.zenlavex.homemate.util.FloorAndRoomTool;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * tableName is set to "device" in the constructor; the base-class helpers query it, and several
 * raw SQL strings here concatenate it. All callers share the filter field through the single
 * ourInstance, so the device filter is built once and reused by every query that calls
 * filterBleDevices.
 */
public class DeviceDao extends AbstractBaseDao<Device> {
    /**
     * tv主机的设备类型（wifi设备）
     */
    public static final String TV_WIFI_DEVICE_TYPE = "(14,29,43,52)";
    /**
     * tv主机设备
     */
    public static final String TV_DEVICE_TYPE = "0,1,2,3,5,8,9,10,14,19,21,26,29,33,34,36,37,38,39,42,43,46,47,48,49,52,56,109";

    /**
     * A comma-separated list with no parentheses, like TV_DEVICE_TYPE, so it must be placed inside
     * a caller's IN (%s). TV_WIFI_DEVICE_TYPE already carries its own parentheses and can only
     * follow IN directly.
     */
    public static final String MIXPAD_DEVICE_TYPE = "0,1,38,19,2,29,43,3,4,8,34,35,37,39,42,72,100,105,109,110,111,5,112,81,108,112,9,10";

    /**
     * Selector values for the three-argument getDevicesByRoom. HOME uses the display type list and
     * DeviceUtil ordering, TV uses TV_DEVICE_TYPE ordered by deviceType, and any other value
     * passes null type and order strings on.
     */
    public static final int TYPE_DEVICE_HOME = 1;
    public static final int TYPE_DEVICE_TV = 3;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and never builds a
     * second DAO.
     */
    private static DeviceDao ourInstance = new DeviceDao();
    /**
     * Built on first use by initFilter and never replaced. Every filterBleDevices call reuses the
     * same Filter holding one DeviceFilter.
     */
    private Filter<Device> filter;

    /**
     * Returns false only for a non-null device whose model exactly matches the fixed model string.
     * A null device or any other model gives true.
     */
    public static boolean isDevicecanBind(Device deice) {
        boolean iscanbind = true;
        if (deice != null) {
            if (StringUtil.isTextEqual("81dc0561b6dc496781b6cf69971a96c8", deice.getModel())) {
                iscanbind = false;
            }
        }
        return iscanbind;
    }

    public static DeviceDao getInstance() {
        return ourInstance;
    }

    /**
     * Private, so ourInstance is the only DAO. Calling initFilter here means filter is already set
     * before any query runs; filterBleDevices still checks again.
     */
    private DeviceDao() {
        tableName = "device";
        initFilter();
    }

    /**
     * 往本地数据库插入一条设备数据
     * 分两种情况：
     * 1.正常的数据，设备列表只会保留最新的数据
     * <p/>
     * 2.删除的数据
     *
     * @param baseBo
     */
    @Override
    public void insertData(Device baseBo) {
        // Looks up the stored row by deviceId alone, across all hubs and families. The conflict
        // checks below compare against this row, and it is null for a device never seen before.
        Device device = getDevice(baseBo.getDeviceId());
        // delFlag 0 is a normal row. The current user name is stamped onto the incoming object
        // before it is written, so the stored userName always reflects whoever was signed in at
        // sync time.
        if (baseBo.getDelFlag() == 0) {
            String userName = UserCache.getCurrentUserName(context);
            baseBo.setUserName(userName);
            // The stale-update guard applies to normal rows only when ProductManager reports the
            // stored row as a BLE lock. For example, stored updateTime 500 and incoming 400
            // returns without writing; incoming 500 or later falls through to the write.
            if (ProductManager.isBLELock(device)) {
                // 比较update时间，本地时间大于要更新的数据时间，直接return
                if (device.getUpdateTime() > baseBo.getUpdateTime()) {
                    MyLogger.kLog().d("old:" + device);
                    MyLogger.kLog().d("new:" + baseBo);
                    MyLogger.hlog().w("本地设备更新时间大于要修改的新设备时间，不处理");
                    return;
                }
            }
            // An incoming sequence of 0 is replaced by the stored sequence, so a sync that omits
            // ordering does not reset the user's position; a non-zero incoming sequence wins.
            if (device != null && baseBo.getSequence() == 0) {
                baseBo.setSequence(device.getSequence());
            }
        } else if (device != null) {
            // A deletion only applies when it is not older than the stored row. With stored 300,
            // an incoming deleted row at 250 is dropped, one at 300 logs a warning but is still
            // written, and one at 310 is written silently.
            if (device.getUpdateTime() > baseBo.getUpdateTime()) {
                MyLogger.kLog().d("old:" + device);
                MyLogger.kLog().d("new:" + baseBo);
                MyLogger.kLog().w("本地记录更新时间大于返回的更新时间");
                return;
            } else if (device.getUpdateTime() == baseBo.getUpdateTime()) {
                MyLogger.kLog().w("本地记录更新时间等于返回的更新时间");
            }
        }
        MyLogger.kLog().d(baseBo);
        // Every path that reaches here writes through replaceData, so both normal and deleted rows
        // overwrite the stored copy rather than appending.
        super.replaceData(baseBo);
    }

    /**
     * 去掉重复deviceId的设备
     *
     * @return List<Device>
     */
    @Override
    public List<Device> getListDataByMultiTable(String uniteTable, String uniteColumn, String tableColumn,
                                                String selectSql, String[] selections) {
        // All multi-table queries in this class come through this override. It keeps the first row
        // for each deviceId in SQL order, so an ORDER BY in selectSql still decides which
        // duplicate survives. For example, rows A1, B, A2 become A1, B.
        List<Device> deviceList = new ArrayList<Device>();
        List<Device> devices = super.getListDataByMultiTable(uniteTable, uniteColumn, tableColumn, selectSql, selections);
        if (CollectionUtils.isNotEmpty(devices)) {
            Set<String> deviceIds = new HashSet<String>();
            for (Device device : devices) {
                String deviceId = device.getDeviceId();
                if (!deviceIds.contains(deviceId)) {
                    deviceIds.add(deviceId);
                    deviceList.add(device);
                }
            }
        }
        // The filter's return value is ignored and deviceList itself is returned, so the removal
        // happens on the list passed in.
        filterBleDevices(deviceList);
        return deviceList;
    }

    /**
     * 统计家庭中指定房间的主设备数量
     *
     * @param familyId family id
     * @param roomId   room id sql
     * @return 设备数量
     */
    public int getCurrentFamilyRoomsDevice(String familyId, String roomId) {
        // Returns a count, not the list. Only main devices are counted, via isMultipleMainDevice
        // with the sub-distribution-box flag false, and each deviceId is counted once.
        List<Device> devices = new ArrayList<Device>();
        // roomId is pasted into the SQL text as a ready IN list, for example "'r1','r2'", and is
        // not bound as a parameter. Only familyId is bound.
        String selectSql = String.format("%s = ? AND %s IN (%s)", "familyId", "roomId", roomId);
        String[] selections = {familyId};
        List<Device> deviceList = getListDataByMultiTable("userGatewayBind",
                "uid", "uid", selectSql, selections);
        List<String> deviceIds = new ArrayList<String>();
        for (Device device : deviceList) {
            if (ProductManager.isMultipleMainDevice(device, false)) {
                // Rows whose deviceType is -1 are left out of the count even when they pass the
                // main-device test.
                if (!deviceIds.contains(device.getDeviceId()) && device.getDeviceType() != -1) {
                    devices.add(device);
                    deviceIds.add(device.getDeviceId());
                }
            }
        }

        return devices.size();
    }

    /**
     * @param familyId family id
     * @param roomId   room id
     * @param selType  TYPE_DEVICE_HOME 或 TYPE_DEVICE_TV
     * @return devices
     */
    public List<Device> getDevicesByRoom(String familyId, String roomId, int selType) {
        String typeStr = null;
        String orderBy = null;
        // TYPE_DEVICE_HOME takes the types and ORDER BY clause from the utility classes.
        // TYPE_DEVICE_TV uses the fixed TV list ordered by deviceType.
        switch (selType) {
            case TYPE_DEVICE_HOME:
                typeStr = DeviceTypeUtil.getDisplayDeviceTypes();
                orderBy = DeviceUtil.getOrderBySQL();
                break;
            case TYPE_DEVICE_TV:
                typeStr = TV_DEVICE_TYPE;
                orderBy = String.format("order by %s", "deviceType");
                break;
            default:
                break;
        }
        // needSubDistributionBox is false here, so the later main-device filtering treats sub
        // distribution boxes as ProductManager does for false.
        return getDevicesByRoom(familyId, roomId, typeStr, orderBy, false);
    }

    /**
     * 查询家庭中指定房间的设备，roomId为null时查询整个家庭
     *
     * @param familyId family id
     * @param roomId   room id
     * @return devices
     */
    public List<Device> getDevicesByRoom(String familyId, String roomId) {
        String selectSql;
        String[] selections = {familyId};
        // A null roomId means the whole family, while an empty roomId means the default rooms.
        // Callers must pick deliberately between the two.
        if (roomId == null) {
            selectSql = String.format("%s = ?", "familyId");
        } else {
            String roomIds;
            // An empty id or one that FloorAndRoomTool reports as a default room expands to the
            // SQL list of all default room ids of the family, so devices in any default room come
            // back together. Any other id is quoted as a single-element list.
            if (TextUtils.isEmpty(roomId) || FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {
                roomIds = FloorAndRoomTool.getDefaultRoomIdsSql(familyId);
            } else {
                roomIds = "'" + roomId + "'";
            }

            selectSql = String.format("%s = ? AND %s IN (%s)", "familyId", "roomId", roomIds);
        }
        String uTable = "userGatewayBind";
        // Only the override's per-deviceId dedupe and the device filter apply; there is no
        // main-device filtering, unlike most room queries here.
        return getListDataByMultiTable(uTable, "uid", "uid", selectSql, selections);
    }

    /**
     * 查询房间中的其他设备
     *
     * @param familyId family id
     * @param roomId   room id
     * @return devices
     */
    public List<Device> getOtherDevicesByRoom(String familyId, String roomId) {

        // The two type groups come from DeviceTypeUtil.getTypesString with group codes 11 and 14.
        // The first lists plain deviceType values, the second lists subDeviceType values accepted
        // only when deviceType is 93.
        String typeStr = DeviceTypeUtil.getTypesString(11);
        String subTypeStr = DeviceTypeUtil.getTypesString(14);

        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");

        String roomIds;
        if (TextUtils.isEmpty(roomId) || FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {
            roomIds = FloorAndRoomTool.getDefaultRoomIdsSql(familyId);
        } else {
            roomIds = "'" + roomId + "'";
        }

        String uTable = "userGatewayBind";

        // The OR is parenthesised so the family and room conditions bind to both alternatives. The
        // ORDER BY clause rides at the end of the WHERE text because the base query only takes a
        // selection string.
        String selectSql = String.format("%s = ? AND %s IN (%s) AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                "familyId", "roomId", roomIds, "deviceType", typeStr,
                "deviceType", 93, "subDeviceType", subTypeStr, orderBy);
        String[] selections = {familyId};

        List<Device> deviceList = getListDataByMultiTable(uTable, "uid", "uid", selectSql,
                selections);

        // Passing true keeps sub distribution boxes in the main-device check, and duplicates by
        // deviceId are removed.
        return filterDuplicateDevices(deviceList, true);
    }

    /**
     * 查询安防列表
     *
     * @param familyId family id
     * @param roomId   room id
     * @return devices
     */
    public ArrayList<Device> getSecurityDevicesByRoom(String familyId, String roomId) {

        // Same query shape as getOtherDevicesByRoom; only the group codes differ, 10 for
        // deviceType and 21 for subDeviceType under deviceType 93.
        String typeStr = DeviceTypeUtil.getTypesString(10);
        String subTypeStr = DeviceTypeUtil.getTypesString(21);

        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");

        String roomIds;
        if (TextUtils.isEmpty(roomId) || FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {
            roomIds = FloorAndRoomTool.getDefaultRoomIdsSql(familyId);
        } else {
            roomIds = "'" + roomId + "'";
        }

        String uTable = "userGatewayBind";

        String selectSql = String.format("%s = ? AND %s IN (%s) AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                "familyId", "roomId", roomIds, "deviceType", typeStr,
                "deviceType", 93, "subDeviceType", subTypeStr, orderBy);
        String[] selections = {familyId};

        List<Device> deviceList = getListDataByMultiTable(uTable, "uid", "uid", selectSql,
                selections);

        // Returns an ArrayList because filterDuplicateDevices builds one, which the declared
        // return type relies on.
        return filterDuplicateDevices(deviceList, true);
    }

    /**
     * 根据绑定表查询指定设备
     *
     * @param familyId   family id
     * @param deviceId   device id
     * @return device
     */
    public Device getDevice(String familyId, String deviceId) {
        String uTable = "userGatewayBind";
        String selectSql = String.format("%s = ? AND %s = ? ", "familyId", "deviceId");
        String[] selections = {familyId, deviceId};

        List<Device> deviceList = getListDataByMultiTable(uTable, "uid", "uid", selectSql,
                selections);
        // The device filter runs a second time on a list the override has already filtered, before
        // the main-device check.
        filterBleDevices(deviceList);
        // 去掉重复的设备
        List<Device> withoutRepetitionDeviceList = filterDuplicateDevices(deviceList, true);

        // Returns the first surviving device, which is null when the device is filtered out or is
        // not a main device by ProductManager, even if a bind row exists.
        return (withoutRepetitionDeviceList != null && withoutRepetitionDeviceList.size() != 0) ? withoutRepetitionDeviceList
                .get(0) : null;
    }

    /**
     * 查询家庭中的其他设备
     *
     * @param familyId family id
     * @return devices
     */
    public List<Device> getOtherDevices(String familyId) {

        String typeStr = DeviceTypeUtil.getTypesString(11);
        String subTypeStr = DeviceTypeUtil.getTypesString(14);

        String orderBy = String.format("order by %s asc, %s asc, %s asc", "deviceType",
                "model", "createTime");

        String uTable = "userGatewayBind";

        // The family-wide variant of getOtherDevicesByRoom, with the same type groups 11 and 14,
        // but no room condition in the WHERE text.
        String selectSql = String.format("%s = ? AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                "familyId", "deviceType", typeStr, "deviceType",
                93, "subDeviceType", subTypeStr, orderBy);

        String[] selections = {familyId};
        List<Device> deviceList = getListDataByMultiTable(uTable, "uid", "uid", selectSql,
                selections);

        return filterDuplicateDevices(deviceList, true);
    }

    /**
     * 按房间和设备类型查询设备
     *
     * @param familyId         familyId
     * @param roomId           roomId
     * @param deviceTypes      deviceType
     * @param order            order
     * @param needSubDistributionBox needSubDistributionBox
     * @return List<Device>
     */
    public List<Device> getDevicesByRoom(String familyId, String roomId, String deviceTypes, String order, boolean needSubDistributionBox) {
        String roomIds;
        // roomIds is computed even when roomId is "allRoom" or the type list is empty. In those
        // cases it may not appear in the final SQL.
        if (TextUtils.isEmpty(roomId) || FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {
            roomIds = FloorAndRoomTool.getDefaultRoomIdsSql(familyId);
        } else {
            roomIds = "'" + roomId + "'";
        }

        String selectSql;
        String uTable = "userGatewayBind";
        // Built for the common case and then overwritten. With types "1,2" and room r1 it stays
        // "familyId = ? AND roomId IN ('r1') AND deviceType IN (1,2) order…". "allRoom" drops the
        // room condition, and an empty type string drops the type condition.
        selectSql = String.format("%s = ? AND %s IN (%s) AND %s IN (%s) %s", "familyId",
                "roomId", roomIds, "deviceType", deviceTypes, order);
        // With no types and "allRoom", only familyId is checked. order is formatted in with %s, so
        // it must hold valid SQL text.
        if (TextUtils.isEmpty(deviceTypes)) {
            //不区分设备类型
            if ("allRoom".equals(roomId)) {
                selectSql = String.format("%s = ? %s", "familyId", order);
            } else {
                selectSql = String.format("%s = ? AND %s IN (%s) %s", "familyId",
                        "roomId", roomIds, order);
            }
        } else if ("allRoom".equals(roomId)) {
            selectSql = String.format("%s = ? AND %s IN (%s) %s", "familyId",
                    "deviceType", deviceTypes, order);
        }

        String[] selections = {familyId};
        List<Device> deviceList = getListDataByMultiTable(uTable, "uid", "uid",
                selectSql, selections);
        // The caller's needSubDistributionBox is passed straight to
        // ProductManager.isMultipleMainDevice for every row.
        return filterDuplicateDevices(deviceList, needSubDistributionBox);
    }

    public List<Device> getHubDevicesByRoom(String familyId, String roomId, String uid, String order,
                                            boolean needSubDistributionBox) {
        String roomIds;
        if (TextUtils.isEmpty(roomId) || FloorAndRoomTool.isDefaultRoom(roomId, familyId)) {
            roomIds = FloorAndRoomTool.getDefaultRoomIdsSql(familyId);
        } else {
            roomIds = "'" + roomId + "'";
        }

        String selectSql;
        String uTable = "userGatewayBind";
        // uid is qualified as userGatewayBind.uid because both joined tables have a uid column.
        // The unqualified name would be ambiguous in SQLite.
        selectSql = String.format("%s = ? AND %s IN (%s) AND %s.%s = ? %s", "familyId",
                "roomId", roomIds, uTable, "uid", order);

        // Bind order follows the two ? marks: familyId first, then the hub uid.
        String[] selections = {familyId, uid};
        List<Device> deviceList = getListDataByMultiTable(uTable, "uid", "uid",
                selectSql, selections);
        return filterDuplicateDevices(deviceList, needSubDistributionBox);
    }

    // 只保留主设备，并去掉重复deviceId的设备
    private ArrayList<Device> filterDuplicateDevices(List<Device> deviceList, boolean needSubDistributionBox) {
        // Keeps the first occurrence per deviceId among rows that pass isMultipleMainDevice, in
        // input order. It uses List.contains on ids, so the cost grows with the square of the list
        // size.
        ArrayList<Device> devices = new ArrayList<Device>();
        List<String> deviceIds = new ArrayList<String>();

        for (Device device : deviceList) {
            if (ProductManager.isMultipleMainDevice(device, needSubDistributionBox)) {
                if (!deviceIds.contains(device.getDeviceId())) {
                    devices.add(device);
                    deviceIds.add(device.getDeviceId());
                }
            }
        }
        return devices;
    }

    /**
     * 返回家庭主机下的可控设备
     *
     * @param familyId familyId
     * @return List<Device>
     */
    public List<Device> getDefaultRoomControlDevices(String familyId) {
        // The hub uids are joined into a quoted SQL list. With no hubs that list is empty, and
        // getDevicesByUidsAndTypes returns an empty list without querying.
        List<String> listUid = FamilyManager.getFamilyHubUids(familyId);
        String sql = DeviceTypeUtil.joinQuotedList(listUid);
        // No order clause is passed, so row order is whatever SQLite returns for the uid and type
        // filter.
        return getDevicesByUidsAndTypes(sql, DeviceTypeUtil.getDisplayDeviceTypes(), null);
    }


    /**
     * 查询所有tv类设备，并按设备类型排序
     *
     * @param familyId family id
     * @return devices
     */
    public List<Device> selAllTVDevices(String familyId) {
        // Matches rows by the family bind and TV_DEVICE_TYPE without any room condition, and
        // applies no main-device filtering beyond the override's dedupe.
        return getDevicesByDeviceTypes(familyId, TV_DEVICE_TYPE,
                String.format("order by %s", "deviceType"));
    }

    /**
     * 查询所有tv类设备
     *
     * @param familyId family id
     * @param roomId   根据房间Id获取电视列表
     * @return devices
     */
    public List<Device> selTVDevicesByRoom(String familyId, String roomId) {
        // Delegates to the selector overload, which resolves room ids and applies main-device
        // filtering with the sub-box flag false.
        return getDevicesByRoom(familyId, roomId, TYPE_DEVICE_TV);
    }


    /**
     * 查询wifi设备
     *
     * @param familyId family id
     * @return devices
     */
    public List<Device> getWifiDevicesByFamilyId(String familyId, int... deviceType) {
        List<Device> devices = new ArrayList<>();
        // The uid list comes from a call that takes no family argument; familyId appears only in
        // the log line.
        List<String> uids = FamilyManager.getFamilyHubWifiDeviceList();
        MyLogger.commLog().d("wifiDevices:" + uids + ",familyId:" + familyId);
        if (!uids.isEmpty()) {
            for (String uid : uids) {
                String selectSql;
                String[] selections;
                // Only the first varargs value is used; any further device types are ignored.
                if (deviceType != null && deviceType.length > 0) { //有传设备类型
                    int realDeviceType = deviceType[0];
                    selectSql = String.format("%s=? and %s= ? order by %s asc",
                            "uid", "deviceType", "createTime");
                    selections = new String[]{uid, realDeviceType + ""};
                } else {
                    selectSql = String.format("%s=? order by %s asc",
                            "uid", "createTime");
                    selections = new String[]{uid};
                }
                // One query per uid, each ordered by createTime. The combined list is grouped by
                // uid in the order FamilyManager returned, not globally sorted.
                devices.addAll(super.getListData(selectSql, selections));
            }
        }

        filterBleDevices(devices);
        return devices;
    }

    /**
     * 获取该家庭下支持定时消息设置的wifi设备
     */
    public List<Device> getTimingMessageSettingDevicesByFamilyId(String familyId) {
        // The query selects * across both tables and keeps only rows whose device and bind are
        // both not deleted (delFlag 0). The supported type list is formatted in as text.
        String selectSql = "select * from device,userGatewayBind where userGatewayBind.familyId = ? and userGatewayBind.uid = device.uid and device.deviceType in(%s) and device.delFlag = %d and userGatewayBind.delFlag = %d";
        selectSql = String.format(selectSql, DeviceTypeUtil.getSupportedTypesString(), 0, 0);//0-正常
        String[] selections = {familyId};
        MyLogger.wlog().i(selectSql);
        List<Device> devices = new ArrayList<>();
        List<Device> tmpDevices = getListDataByOriginalSql(selectSql, selections);
        // A DeviceDescDao is created per call. selWifiFlag runs once per joined row, and only a
        // flag of exactly 1 keeps the device.
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        for (Device device : tmpDevices) {
            int wifiFlag = deviceDescDao.selWifiFlag(device.getModel());
            if (wifiFlag == 1) {
                //是wifi设备
                devices.add(device);
            }
        }

        filterBleDevices(devices);
        return devices;
    }

    /**
     * 查询主机下所有设备
     *
     * @param uid uid
     * @return devices
     */
    public List<Device> getAllDevices(String uid) {
        // Ordered newest updateTime first. The query is on device.uid alone, so family binding is
        // not checked.
        String selectSql = String.format("%s= ? order by %s desc",
                "uid", "updateTime");
        String[] selections = {uid};
        List<Device> devices = super.getListData(selectSql, selections);
        filterBleDevices(devices);
        return devices;
    }

    /**
     * 查询与model对应的设备数目
     *
     * @param familyId family id
     * @param modelId  model id
     * @return devices
     */
    public int getDevicesCountByModelId(String familyId, String modelId) {
        String uTable = "userGatewayBind";
        String selectSql = String.format("%s = ? AND %s = ? ", "familyId", "model");
        String[] selections = {familyId, modelId};
        List<Device> devices = getListDataByMultiTable(uTable, "uid", "uid", selectSql,
                selections);
        // The count is taken after the override has removed duplicate deviceIds and filtered
        // devices, so it can be smaller than the raw row count.
        return CollectionUtils.isEmpty(devices) ? 0 : devices.size();
    }


    /**
     * 查询主机下所有设备，按device type排序
     *
     * @param uid uid
     * @return devices
     */
    public List<Device> getAllDevicesOrderDeviceType(String uid) {
        String selectSql = String.format("%s= ? order by %s ASC",
                "uid", "deviceType");
        String[] selections = {uid};
        List<Device> devices = super.getListData(selectSql, selections);
        filterBleDevices(devices);
        return devices;
    }

    /**
     * 精简掉IR设备,根据extAddr，过滤掉同一个zigbee设备下面的子设备
     *
     * @param uid uid
     * @return devices
     */
    public List<Device> getZigbeeDevices(String uid) {
        List<Device> allDevices = new ArrayList<Device>();
        String selectSql = String.format("%s = ?",
                "uid");
        String[] selections = {uid};
        // All devices of the hub are loaded first; the type-11 query only runs when that list is
        // non-empty.
        List<Device> devices = getListData(selectSql, selections);
        if (CollectionUtils.isNotEmpty(devices)) {
            String irSelectSql = String.format("%s= ? and %s = ?",
                    "uid", "deviceType");
            String[] irSelections = {uid, "11"};
            // extAddr values of the hub's type-11 rows are gathered into a set, so later
            // membership checks are constant time.
            List<Device> irDevices = getListData(irSelectSql, irSelections);
            HashSet<String> irExtaddrs = new HashSet<String>();
            if (CollectionUtils.isNotEmpty(irDevices)) {
                for (Device irDevice : irDevices) {
                    irExtaddrs.add(irDevice.getExtAddr());
                }
            }
            for (Device device : devices) {
                // A device is skipped when it shares an extAddr with a type-11 row and
                // isIrDeviceByDeviceType accepts its type, or when it is not a main device. For
                // example, with a type-11 row at extAddr E, another device at E with an accepted
                // type is dropped.
                if ((irExtaddrs.contains(device.getExtAddr()) && DeviceUtil.isIrDeviceByDeviceType(device.getDeviceType())) ||
                        !ProductManager.isMultipleMainDevice(device, false)) {
                    continue;//过滤子设备
                } else {
                    allDevices.add(device);
                }
            }
            // Clearing releases the working collections early; devices here is a local query
            // result, so no caller sees the change.
            irExtaddrs.clear();
            devices.clear();
        }
        filterBleDevices(allDevices);
        return allDevices;
    }

    /**
     * Applies the same sub-device pruning as getZigbeeDevices to a list the caller supplies,
     * querying only the type-11 rows of uid.
     */
    public List<Device> filterZigbeeDevices(String uid, List<Device> devices) {
        List<Device> allDevices = new ArrayList<Device>();
        if (CollectionUtils.isNotEmpty(devices)) {
            String irSelectSql = String.format("%s= ? and %s = ?",
                    "uid", "deviceType");
            String[] irSelections = {uid, "11"};
            List<Device> irDevices = getListData(irSelectSql, irSelections);
            HashSet<String> irExtaddrs = new HashSet<String>();
            if (CollectionUtils.isNotEmpty(irDevices)) {
                for (Device irDevice : irDevices) {
                    irExtaddrs.add(irDevice.getExtAddr());
                }
            }
            for (Device device : devices) {
                if ((irExtaddrs.contains(device.getExtAddr()) && DeviceUtil.isIrDeviceByDeviceType(device.getDeviceType())) ||
                        !ProductManager.isMultipleMainDevice(device, false)) {
                    continue;//过滤子设备
                } else {
                    allDevices.add(device);
                }
            }
            irExtaddrs.clear();
            // Unlike getZigbeeDevices, devices here is the caller's own list. It is emptied before
            // returning, so callers must use the returned list.
            devices.clear();
        }
        filterBleDevices(allDevices);
        return allDevices;
    }


    /**
     * 查询主机对应的wifi设备
     *
     * @param uid  uid
     * @param type 设备类型，可不传
     * @return device
     */
    public Device getWifiDeviceByUid(String uid, int... type) {
        // Without a type, this returns the first device of the hub, whatever its deviceType or
        // appDeviceId.
        String selectSql = String.format("%s= ? ",
                "uid");
        String[] selections = {uid};
        // With a type, only the first value is used, and appDeviceId must also equal 65533.
        if (type != null && type.length > 0) { //如果有设备类型
            int realType = type[0];
            selectSql = String.format("%s= ? and %s = ? and %s = ?",
                    "uid", "deviceType", "appDeviceId");
            selections = new String[]{uid, realType + "", "65533"};
        }
        return getData(selectSql, selections);

    }

    /**
     * 查询设备
     *
     * @param familyId    familyId
     * @param deviceTypes 不定参数
     * @return List<Device>
     */
    public List<Device> getDevicesByDeviceType(String familyId, int... deviceTypes) {
        // Only a non-empty varargs array runs a query. null or no types returns an empty list
        // without touching the database.
        List<Device> devices = new ArrayList<Device>();
        if (deviceTypes != null && deviceTypes.length > 0) {
            int typeCount = deviceTypes.length;
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the types with commas and no trailing comma; for example 3, 5, 9 becomes
            // "3,5,9" for the IN list.
            for (int i = 0; i < typeCount; i++) {
                if (i == typeCount - 1) {
                    stringBuffer.append(deviceTypes[i]);
                } else {
                    stringBuffer.append(deviceTypes[i] + ",");
                }
            }
            String order = DeviceUtil.getOrderBySQL();
            List<Device> searcheDevices = getDevicesByDeviceTypes(familyId,
                    stringBuffer.toString(), order);
            for (Device device : searcheDevices) {
                // Dedupes with List.contains, so equality here is Device.equals rather than the
                // deviceId check the override already made.
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }
            // Filters a second time on top of the filtering the multi-table override has already
            // done.
            filterBleDevices(devices);
        }
        return devices;
    }

    /**
     * 查询家庭中指定类型的设备
     *
     * @param familyId    家庭Id
     * @param deviceTypes 设备类型
     * @return List<Device>
     */
    public List<Device> getDevicesByFamilyIdWidthType(String familyId, int... deviceTypes) {
        // Builds the type list the same way as getDevicesByDeviceType, but returns the query
        // result directly, without the extra equals-based dedupe or second filter pass.
        List<Device> devices = new ArrayList<Device>();
        if (deviceTypes != null && deviceTypes.length > 0) {
            int typeCount = deviceTypes.length;
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < typeCount; i++) {
                if (i == typeCount - 1) {
                    stringBuffer.append(deviceTypes[i]);
                } else {
                    stringBuffer.append(deviceTypes[i] + ",");
                }
            }
            String order = DeviceUtil.getOrderBySQL();
            List<Device> deviceList = getDevicesByDeviceTypes(
                    familyId, stringBuffer.toString(), order);
            devices = deviceList;
        }
        return devices;
    }


    /**
     * 查询相应家庭下支持多条件联动的哪些指定类型（deviceTypes）的设备
     *
     * @param familyId
     * @param supportMultiConditions
     * @param deviceTypes
     * @return
     */
    public List<Device> getSupportMultiCondionDevices(String familyId,
                                                      boolean supportMultiConditions, int... deviceTypes) {
        // The base list comes from getDevicesByDeviceType, so it is already ordered by
        // DeviceUtil's clause and deduped.
        List<Device> devices = getDevicesByDeviceType(familyId, deviceTypes);
        if (supportMultiConditions) {
            // When multi-condition support is required, devices on hubs listed by
            // LibIntelligentSceneTool are removed from the list in place.
            List<String> uids = LibIntelligentSceneTool.getNotSupportMultiConditionUids();
            filterSupportMultiConditionDevices(uids, devices);
        }

        return devices;
    }

    /**
     * 查询设备
     *
     * @param familyId  family id
     * @param typesSql  type sql
     * @param order     order sql
     * @return devices
     */
    public List<Device> getDevicesByDeviceTypes(String familyId, String typesSql,
                                                String order) {
        List<Device> devices = new ArrayList<Device>();
        // An empty familyId or type string returns an empty list without querying.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(typesSql)) {
            String uTable = "userGatewayBind";
            // Both columns are qualified with their table names because the join includes
            // userGatewayBind. typesSql is pasted in as text, for example "1,3,5".
            String selectSql = String.format("%s.%s = ? AND %s.%s IN (%s) ", uTable,
                    "familyId", tableName, "deviceType", typesSql);
            if (!TextUtils.isEmpty(order)) {
                // order is appended directly after the trailing space of the WHERE text and is
                // skipped when empty.
                selectSql = selectSql + order;
            }

            String[] selections = {familyId};
            List<Device> deviceList = getListDataByMultiTable(uTable,
                    "uid", "uid", selectSql, selections);
            devices = deviceList;

        }
        return devices;
    }

    /**
     * 查询指定hub下的指定的多个类型的设备（deviceType）
     *
     * @param uidsSql   hubs的sql
     * @param typesSql  多个设备类型 可以是 1,3,5
     * @param order     order
     * @return List<Device>
     */
    public List<Device> getDevicesByUidsAndTypes(String uidsSql, String typesSql, String order) {
        List<Device> devices = new ArrayList<>();
        // Both arguments are ready SQL fragments pasted into the text. With no bind values,
        // selections is null.
        if (!TextUtils.isEmpty(uidsSql) && !TextUtils.isEmpty(typesSql)) {
            String selectSql = String.format("%s in (%s) and %s in (%s) ",
                    "uid", uidsSql, "deviceType", typesSql);
            if (!TextUtils.isEmpty(order)) {
                selectSql += order;
            }
            // This is a single-table query on device.uid with no join, so it does not check the
            // family bind.
            List<Device> deviceList = super.getListData(selectSql, null);
            filterBleDevices(deviceList);
            devices = deviceList;
        }
        return devices;
    }

    /**
     * 获取与当前设备同主机的指定类型设备
     *
     * @param device     当前设备
     * @param deviceType 设备类型
     * @return List<Device>
     */
    public List<Device> getAlloneTvDevices(Device device, int deviceType) {
        // Uses the given device's uid, so it finds devices of deviceType under the same hub,
        // ordered by DeviceUtil's clause. device must be non-null.
        String orderBy = DeviceUtil.getOrderBySQL();
        String selectSql = String.format("%s= ? and %s= ? %s",
                "uid", "deviceType", orderBy);
        String[] selections = {device.getUid(), deviceType + ""};
        List<Device> devices = super.getListData(selectSql, selections);
        filterBleDevices(devices);
        return devices;
    }

    /**
     * 获取家庭中处于开启状态、需要进行节能提醒的灯的数量
     *
     * @param familyId family id
     * @return 数量，不在提醒时间或已有提醒推送时为0
     */
    public int getOnLightDeviceCount(String familyId) {
        int count = 0;
        // Outside the reminder window the method returns 0 without any query.
        if (DateUtil.isEnergyRemindTime()) {
            // 是否已经有过提醒推送
            StringBuffer msgStringBuffer = new StringBuffer();
            // Counts pushed reminders of type 11 for the family. The %s values are formatted in
            // below, and only familyId is bound.
            msgStringBuffer.append("select count(*) from messagePush where familyId = ? and delFlag = %s and isPush = %s and type = %s order by %s desc");
            String msgSql = String.format(msgStringBuffer.toString(), 0, 1, 11, "updateTime");
            // 处于开启状态的灯的个数
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("select count(*) ").append("from userGatewayBind,device,deviceStatus ")
                    .append("where userGatewayBind.familyId = ? ").append("and userGatewayBind.delFlag = %s ")
                    .append("and device.delFlag = %s ").append("and deviceStatus.delFlag = %s ")
                    .append("and userGatewayBind.uid = device.uid ")
                    .append("and device.deviceId = deviceStatus.deviceId ").append("and device.deviceType in (%s) ")
                    .append("and deviceStatus.value1 = %s ")
                    .append("and device.deviceId not in (select device.deviceId from userGatewayBind,device where userGatewayBind.familyId = ? and userGatewayBind.uid = device.uid and device.model = ? and device.delFlag = %s and userGatewayBind.delFlag = %s and device.deviceType != %s) ")
                    .append("and device.deviceId not in (select messagePush.taskId from messagePush where messagePush.familyId = ? and messagePush.isPush = %s and messagePush.type = %s and messagePush.delFlag = %s)");
            // The formatted values fill the %s marks in order: three delFlag 0 checks, the lamp
            // type list, value1 equal to 0, two delFlag 0 checks in the model subquery, deviceType
            // not 19, and for messagePush isPush 1, type 12 and delFlag 0.
            String selectSql = String.format(stringBuffer.toString(), 0, 0, 0, DeviceUtil.getZigbeeLampsSQL(),
                    0, 0, 0, 19, 1, 12, 0);
            MyLogger.kLog().d("selectSql:" + selectSql);
            // Both queries run under DBHelper.LOCK inside one transaction. beginTransaction is
            // paired with endTransaction in finally, so a failing query still ends it.
            synchronized (DBHelper.LOCK) {
                Cursor msgPushCursor = null;
                Cursor cursor = null;
                try {
                    beginTransaction();
                    msgPushCursor = getDB().rawQuery(msgSql, new String[]{familyId});
                    boolean isNeedRemind = true;
                    // Any existing reminder row suppresses the lamp count entirely, so count stays
                    // 0.
                    if (cursorMoveToFirst(msgPushCursor)) {
                        int msgCount = msgPushCursor.getInt(0);
                        if (msgCount > 0) {
                            //已经有推送了
                            isNeedRemind = false;
                        }
                    }
                    if (isNeedRemind) {
                        // The four ? marks take familyId, familyId, the fixed model string,
                        // familyId. The model subquery excludes devices of that model except
                        // deviceType 19, and the last subquery excludes lamps already pushed as a
                        // type-12 message.
                        cursor = getDB().rawQuery(selectSql, new String[]{familyId, familyId, "e1b7b3a1a82b4beda41481a3943d941d", familyId});
                        if (cursorMoveToFirst(cursor)) {
                            count = cursor.getInt(0);
                        }
                    }
                } catch (Exception e) {
                    // An exception is logged and swallowed, so the method returns whatever count
                    // held, 0 when the failure came before the lamp query read its row.
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    closeCursor(msgPushCursor);
                    closeCursor(cursor);
                    endTransaction();
                }
            }
        }
        return count;
    }

    /**
     * 主机下是否没有设备
     *
     * @param uid Uid
     * @return boolean true:空，false:不空
     */
    public boolean isEmptyDevice(String uid) {
        // An empty uid is reported as empty without a query; otherwise any device row for the uid
        // makes the result false.
        boolean result = true;

        if (!StringUtil.isEmpty(uid)) {
            String selectSql = String.format("%s= ? ", "uid");
            String[] selections = {uid};
            if (super.isDataExist(selectSql, selections)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 是否该家庭为空
     *
     * @param familyId family id
     * @return boolean true:空，false:不空
     */
    public boolean isFamilyEmptyDevice(String familyId) {
        boolean result = true;

        if (!StringUtil.isEmpty(familyId)) {
            // Joins on device.uid, and requires both the bind and the device row to be undeleted,
            // with delFlag 0.
            String selectSql = "select * from " + tableName + " inner join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and userGatewayBind.delFlag = 0 and device.delFlag = 0";
            String[] selections = {familyId};
            List<Device> devices = super.getListDataByOriginalSql(selectSql, selections);
            // Filtering happens before the size check, so a family whose only devices are removed
            // by the device filter counts as empty.
            filterBleDevices(devices);
            if (devices == null || devices.size() <= 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 查询家庭中的zigbee灯类设备
     *
     * @param familyId family id
     * @return devices
     */
    public List<Device> selZigbeeLampsDevices(String familyId) {
        // orderBy is concatenated right after the IN list inside the format string, so its own
        // leading text must separate it from the closing parenthesis.
        List<Device> devices = new ArrayList<Device>();
        String typeStr = DeviceUtil.getZigbeeLampsSQL();
        String orderBy = DeviceUtil.getOrderBySQL();
        String sql = String.format("%s.%s = ? AND %s.%s IN(%s)" + orderBy, "userGatewayBind", "familyId", "device", "deviceType", typeStr);
        String[] selections = {familyId};
        List<Device> deviceList = getListDataByMultiTable("userGatewayBind",
                "uid", "uid", sql, selections);

        List<String> deviceIds = new ArrayList<String>();
        // Keeps main devices with the sub-box flag false, once per deviceId, in query order.
        for (Device device : deviceList) {
            if (ProductManager.isMultipleMainDevice(device, false)) {
                if (!deviceIds.contains(device.getDeviceId())) {
                    devices.add(device);
                    deviceIds.add(device.getDeviceId());
                }
            }
        }
        return devices;
    }

    /**
     * 查询家庭中的zigbee灯类设备
     *
     * @param familyId
     * @return
     */
    public List<Device> selZigbeeLamsDeviceByFamilyId(String familyId) {
        // Uses the fixed types 0, 1, 19 and 38 instead of DeviceUtil's lamp list, and applies no
        // main-device filter, so its count can differ from selZigbeeLampsDevices.
        return getDevicesByFamilyIdWidthType(familyId, 0, 1, 19, 38);
    }

    /**
     * @param familyId family id
     * @return 得到数量
     */
    public int selZigbeeLampCount(String familyId) {
        // Equivalent to the list size; the empty check only keeps count at 0 when the list is
        // empty.
        int count = 0;
        List<Device> devices = selZigbeeLampsDevices(familyId);
        if (!devices.isEmpty()) {
            count = devices.size();
        }
        return count;
    }


    /**
     * Counts through selZigbeeLamsDeviceByFamilyId, so it includes non-main devices that
     * selZigbeeLampCount leaves out.
     */
    public int selZigbeeLampCountByFamilyId(String familyId) {
        int count = 0;
        List<Device> devices = selZigbeeLamsDeviceByFamilyId(familyId);
        if (!devices.isEmpty()) {
            count = devices.size();
        }
        return count;
    }

    /**
     * 统计当前家庭主机下指定类型、model和用户的设备数量
     *
     * @param deviceType deviceType
     * @param userName   userName
     * @param model      model
     * @return 数量
     */
    public int getAlloneOrRfHubSonCount(int deviceType, String userName, String model) {
        // The uid list belongs to the current family and is not scoped to the hub of the devices
        // being counted.
        List<String> uids = FamilyManager.getCurrentFamilyUids();
        StringBuilder builder = new StringBuilder();
        if (!CollectionUtils.isEmpty(uids)) {
            for (String uid : uids) {
                // One ? per uid. For uids a and b the builder becomes "?,?," and the substring
                // drops the last comma, giving "uid in (?,?)".
                builder.append("?,");
            }
        }
        // With no uids the list is "uid in ()". SQLite accepts an empty IN list, which matches
        // nothing, so the count is 0.
        String selectSql = String.format("%s= ? and %s= ? and %s = ? and %s = ? and %s in ("
                        + (builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "") + ")",
                "deviceType", "appDeviceId", "model", "userName", "uid");
        // Bind order follows the placeholders: deviceType, appDeviceId 65533, model, userName,
        // then each uid in list order.
        List<String> selections = new ArrayList<>();
        selections.add(deviceType + "");
        selections.add("65533");
        selections.add(model);
        selections.add(userName);
        if (!CollectionUtils.isEmpty(uids)) {
            selections.addAll(uids);
        }
        return super.getDataCount(selectSql, selections.toArray(new String[selections.size()]));
    }

    /**
     * 查询设备
     *
     * @param deviceId deviceId
     * @return Device
     */
    public Device getDevice(String deviceId) {
        // Matches deviceId alone, across all hubs. When several rows share it, getData picks which
        // one is returned.
        String selectSql = String.format("%s= ? ",
                "deviceId");
        String[] selections = {deviceId};
        return getData(selectSql, selections);
    }

    /**
     * 查询主机下的设备
     *
     * @param uid      主机uid
     * @param deviceId 设备id
     * @return Device
     */
    public Device selDevice(String uid, String deviceId) {
        // Requires both the hub uid and the deviceId to match, so a device moved to another hub is
        // not found under the old uid.
        String selectSql = String.format("%s = ? AND %s = ? ", "uid", "deviceId");
        String[] selections = {uid, deviceId};
        return getData(selectSql, selections);
    }

    /**
     * 查询主机下的设备id
     *
     * @param uid uid
     * @return List<String>
     */
    public List<String> getDeviceIds(String uid) {
        String selectSql = String.format("%s= ? ",
                "uid");
        String[] selections = {uid};
        // Returns only the deviceId column for every row of the hub, without the device filter.
        return getArrayListData("deviceId", selectSql, selections);
    }

    /**
     * Exact match on deviceType and irDeviceId; getDeviceOfType is a plain alias of this method.
     */
    public Device getDeviceByTypeAndIr(int type, String irdeviceId) {
        String selectSql = String.format("%s= ? and %s= ?",
                "deviceType", "irDeviceId");
        String[] selections = {type + "", irdeviceId};
        return getData(selectSql, selections);
    }

    /**
     * 得到所属主设备
     *
     * @param model      model
     * @param deviceType deviceType
     * @param uid        uid
     * @return Device
     */
    public Device getBelongDevice(String model, int deviceType, String uid) {
        // Filters on model, deviceType and uid together; deviceType is bound as its decimal
        // string.
        String selectSql = String.format("%s= ? and %s = ? and %s = ?",
                "model", "deviceType", "uid");
        String[] selections = {model, deviceType + "", uid};
        return super.getData(selectSql, selections);
    }

    /**
     * 获取设备类型
     *
     * @param deviceId deviceId
     * @return type
     */
    public int getDeviceType(String deviceId) {
        Device device = getDevice(deviceId);
        // Returns -1 when no row matches, a value that never comes from a stored row read through
        // getDevice.
        return device != null ? device.getDeviceType() : -1;
    }

    /**
     * 判断是否是红外设备控制的子设备
     *
     * @param deviceId deviceId
     * @return boolean
     */
    public boolean isIrDevice(String deviceId) {
        // The subquery reads the extAddr of the given device only when its deviceType is not 11.
        // The outer query then looks for any row with appDeviceId 10 on that extAddr, which can be
        // the device itself.
        String selectSql = String.format("%s= ? and %s = (SELECT %s FROM %s WHERE %s=? and %s != ? )",
                "appDeviceId", "extAddr", "extAddr", "device",
                "deviceId", "deviceType");
        // Bind order matches the marks: appDeviceId "10", then deviceId and the excluded type "11"
        // for the subquery.
        String[] selections = {"10", deviceId, "11"};
        return super.isDataExist(selectSql, selections);
    }

    /**
     * 判断两个红外设备是不是共同一个红外转发器下面的设备
     *
     * @param deviceId      deviceId
     * @param otherDeviceId otherDeviceId
     * @return boolean
     */
    public boolean isEqualIrRepeater(String deviceId, String otherDeviceId) {
        // Both extAddr reads run under one hold of DBHelper.LOCK, so another thread holding that
        // lock cannot write between them.
        synchronized (DBHelper.LOCK) {
            boolean result = true;
            // Only deviceTypes 6, 5, 32 and 33 count. A device of any other type yields no extAddr
            // and makes the result false.
            String typeStr = 6 + "," + 5 + "," + 32 + "," + 33;
            String selectSql = String.format("%s = ? and %s in (%s)", "deviceId",
                    "deviceType", typeStr);
            String[] selections = {deviceId};
            String[] otherSelections = {otherDeviceId};
            String extAddr = super.getArraySingleData("extAddr", selectSql, selections);
            String otherExtAddr = super.getArraySingleData("extAddr", selectSql, otherSelections);
            // Both extAddr values must be non-empty and equal. For example, "A" and "A" gives
            // true, while "A" and "" gives false.
            if (StringUtil.isEmpty(extAddr) || StringUtil.isEmpty(otherExtAddr)) {
                result = false;
            } else if (!extAddr.equals(otherExtAddr)) {
                result = false;
            }
            return result;
        }
    }

    /**
     * 该家庭是否有指定类型的设备
     *
     * @param familyId    familyId
     * @param deviceTypes deviceTypes
     * @return boolean
     */
    public boolean hasDevice(String familyId, int... deviceTypes) {
        boolean result = false;
        // An empty varargs array passes the null check but builds no type list, so the query is
        // skipped and the result is false.
        if (!StringUtil.isEmpty(familyId) && deviceTypes != null) {
            List<Device> devices = getDevicesByFamilyIdWidthType(familyId, deviceTypes);
            if (!devices.isEmpty()) {
                result = true;
            }
        }
        return result;

    }

    /**
     * 该家庭是否有指定类型的设备
     *
     * @param familyId               familyId
     * @param supportMultiConditions 是否支持多条件联动
     * @param deviceTypes            deviceType
     * @return boolean
     */
    public boolean hasDevice(String familyId, boolean supportMultiConditions, int... deviceTypes) {
        boolean result = false;
        // Without multi-condition support this is the plain overload. With it, the same list is
        // pruned by hub uid before the empty check.
        if (!supportMultiConditions) {//不支持多条件联动，查询所有的设备
            result = hasDevice(familyId, deviceTypes);
        } else {
            if (!StringUtil.isEmpty(familyId) && deviceTypes != null) {
                List<Device> devices = getDevicesByFamilyIdWidthType(familyId, deviceTypes);
                //移除不支持多条件联动的主机下的设备
                List<String> uids = LibIntelligentSceneTool.getNotSupportMultiConditionUids();
                filterSupportMultiConditionDevices(uids, devices);
                if (!devices.isEmpty()) {
                    result = true;
                }
            }
        }
        return result;
    }

    //过滤掉低版本主机的设备
    private void filterSupportMultiConditionDevices(List<String> uids, List<Device> devices) {
        // Removes entries through the iterator, so the caller's list shrinks in place. uids must
        // be non-null whenever devices is non-empty.
        if (!CollectionUtils.isEmpty(devices)) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (uids.contains(device.getUid())) {
                    MyLogger.hlog().d("过滤掉低版本主机设备：" + device);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 主机下面是否有指定类型的设备
     *
     * @param uid         uid
     * @param deviceTypes deviceTypes
     * @return boolean
     */
    public boolean isHubHasDevice(String uid, int... deviceTypes) {
        boolean result = false;
        // uid is wrapped in single quotes to form a one-element SQL list, and an empty order
        // string means no ordering.
        if (!StringUtil.isEmpty(uid) && deviceTypes != null) {
            int typeCount = deviceTypes.length;
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < typeCount; i++) {
                if (i == typeCount - 1) {
                    stringBuffer.append(deviceTypes[i]);
                } else {
                    stringBuffer.append(deviceTypes[i] + ",");
                }
            }
            // An empty types array gives an empty type string, which makes
            // getDevicesByUidsAndTypes return an empty list, so the result is false.
            List<Device> devices = getDevicesByUidsAndTypes("'" + uid + "'",
                    stringBuffer.toString(), "");
            if (!devices.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 根据子设备的id，找到同一主机下类型为30或67的主设备
     *
     * @param deviceId deviceId
     * @return Device
     */
    public Device getMainDeviceBySubDeviceId(String deviceId) {
        // The subquery finds the hub uid of the given device. If more than one type-30 or type-67
        // row shares that uid, getData decides which one comes back.
        String selectSql = String.format("deviceType in (%d,%d) and uid = (select uid from device where deviceId = ?)",
                30, 67);
        String[] selections = {deviceId};
        return getData(selectSql, selections);
    }

    /**
     * 没有被其他联动条件绑定过的类型为30的设备列表
     *
     * @param familyId
     * @param linkageId
     * @return List<Device>
     */
    public List<Device> selUnBindAlloneDeviceCount(String familyId, String linkageId) {
        // A null linkageId becomes "", so every stored condition with a non-empty linkageId
        // excludes its device.
        if (linkageId == null) {
            linkageId = "";
        }
        String userGatewayBindTable = "userGatewayBind";
        String linkageCondition = "linkageCondition";
        // The outer query takes type-30 devices of the family. The subquery collects type-30
        // devices of the family that appear in undeleted linkage conditions of other linkages, so
        // devices already used by this linkage stay selectable.
        String selectSqlNew = String.format("select %s from %s,%s " +
                        "where %s.%s = ? and %s.%s = %s.%s and %s.%s = ? and %s.%s not in (select %s.%s from %s,%s,%s " +
                        "where %s.%s = ? and %s.%s = %s.%s and %s.%s = ? and %s.%s = ? and %s.%s = ? and %s.%s = ? and %s.%s = %s.%s " +
                        "and %s.%s <> ?)",
                tableName + ".*", tableName, userGatewayBindTable, userGatewayBindTable, "familyId",
                tableName, "uid", userGatewayBindTable, "uid", tableName,
                "deviceType", tableName, "deviceId",
                tableName, "deviceId", tableName, userGatewayBindTable,
                linkageCondition, userGatewayBindTable, "familyId",
                tableName, "uid", userGatewayBindTable, "uid", tableName,
                "deviceType", tableName, "delFlag", userGatewayBindTable,
                "delFlag", linkageCondition, "delFlag",
                tableName, "deviceId", linkageCondition, "deviceId",
                linkageCondition, "linkageId");
        // Bind order follows the marks: familyId and "30" for the outer query, then familyId,
        // "30", three delFlag "0" values, and linkageId for the subquery.
        String[] selectionsNew = {familyId, "30", familyId, "30", "0", "0", "0", linkageId};
        MyLogger.wlog().i("查询可添加的小方：" + selectSqlNew);

        List<Device> alloneList = super.getListDataByOriginalSql(selectSqlNew, selectionsNew);
        List<Device> resultDeviceList = new ArrayList<Device>();
        // Dedupes with List.contains, so it relies on Device.equals and keeps query order.
        for (Device device : alloneList) {
            if (!resultDeviceList.contains(device)) {
                resultDeviceList.add(device);
            }
        }
        return resultDeviceList;

    }

    /**
     * 得到Camera相关信息
     *
     * @param uid      uid
     * @param userName userName
     * @return List<Device>
     */
    public List<Device> getCameraInfos(String uid, String userName) {
        String selectSql = String.format("%s= ? and %s= ? and %s= ? ",
                "userName", "deviceType", "uid");
        // Matches userName, deviceType 14 and uid together, so cameras bound under another user
        // name on the same hub are not returned.
        String[] selections = {userName, "14", uid};

        return super.getListData(selectSql, selections);
    }


    /**
     * 根据设备的extAddr和endPoint查设备
     *
     * @param uid
     * @param extAddr
     * @param endPoint
     * @return
     */
    public Device getDeviceByExtAddrAndPoint(String uid, final String extAddr, final int endPoint) {
        // An empty extAddr returns null without querying.
        if (TextUtils.isEmpty(extAddr)) {
            return null;
        }
        String selectSql = String.format("%s = ? and %s = ? and %s = ?",
                "uid", "extAddr", "endpoint");
        String[] selections = {uid, extAddr, endPoint + ""};
        return super.getData(selectSql, selections);
    }

    /**
     * Unlike its siblings, this returns null rather than an empty list when familyId or extAddr is
     * empty. Callers must check for null.
     */
    public List<Device> getDevicesByFamilyIdAndExtAddr(String familyId, String extAddr) {
        List<Device> devices = null;
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(extAddr)) {
            String selectSql = String.format("%s = ? and %s = ?",
                    "familyId", "extAddr");
            String[] selections = {familyId, extAddr};

            devices = getListDataByMultiTable("userGatewayBind", "uid", "uid", selectSql, selections);
        }

        return devices;
    }

    /**
     * 根据设备uid，和extAddr查询
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public List<Device> getDevicesByExtAddr(String uid, final String extAddr, boolean... isSort) {
        if (TextUtils.isEmpty(extAddr)) return new ArrayList<>();


        String selectSql = String.format("%s = ? and %s = ?",
                "uid", "extAddr");
        String[] selections = {uid, extAddr};

        // Only the presence of a varargs value matters; passing false still sorts by endpoint
        // ascending.
        if (!(isSort == null || isSort.length <= 0)) {//排序
            selectSql = String.format("%s = ? and %s = ? order by %s asc",
                    "uid", "extAddr", "endpoint");
        }
        List<Device> devices = super.getListData(selectSql, selections);
        filterBleDevices(devices);
        return devices;
    }

    /**
     * 根据设备的extAddr和设备类型查设备
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public Device getDeviceByExtAddrAndDeviceType(String uid, final String extAddr, int deviceType) {
        String selectSql = String.format("%s= ? and %s = ? and %s = ?",
                "uid", "extAddr", "deviceType");
        String[] selections = {uid, extAddr, deviceType + ""};
        return super.getData(selectSql, selections);
    }

    public Device getBleLockByBlueExtAddr(String blueExtAddr) {
        // Takes the newest updateTime among deviceType 107 rows with this blueExtAddr.
        String selectSql = String.format("%s = ? and %s = ? order by %s desc",
                "blueExtAddr", "deviceType", "updateTime");
        String[] selections = {blueExtAddr, "107"};
        return super.getData(selectSql, selections);
    }

    /**
     * 根据指定列的值查询最近更新的设备
     *
     * @param column
     * @param value
     * @return
     */
    public Device getDeviceByColumn(String column, String value) {
        // column is inserted into the SQL text as a name, so it must be a real device column;
        // value is bound. The newest updateTime wins.
        String selectSql = String.format("%s = ? order by %s desc ",
                column, "updateTime");
        String[] selections = {value};


        return super.getData(selectSql, selections);
    }

    /**
     * 根据设备主机的extAddr，查询红外子设备
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public List<Device> getIRSunDeviceByExtAddr(String uid, final String extAddr) {
        // The inverse of getIRDeviceByExtAddr: every row at this extAddr except deviceType 11. An
        // empty extAddr returns an empty list without querying.
        if (TextUtils.isEmpty(extAddr)) return new ArrayList<>();

        String selectSql = String.format("%s= ? and %s = ? and %s <> ?",
                "uid", "extAddr",
                "deviceType");
        String[] selections = {uid, extAddr, "11"};
        return super.getListData(selectSql, selections);

    }


    /**
     * 根据设备主机的extAddr，查询红外设备
     *
     * @param uid
     * @param extAddr
     * @return
     */
    public Device getIRDeviceByExtAddr(String uid, final String extAddr) {

        String selectSql = String.format("%s = ? and %s = ? and %s = ?",
                "uid", "extAddr",
                "deviceType");
        // Matches deviceType 11 on the given uid and extAddr; getData returns one row.
        String[] selections = {uid, extAddr, "11"};
        return super.getData(selectSql, selections);

    }


    /**
     * 查询同一主机下的子设备，并按设备类型分组排序
     *
     * @param device
     * @return
     */
    public List<Device> getAlloneSunDevice(Device device) {
        // The whole query and grouping run under DBHelper.LOCK.
        synchronized (DBHelper.LOCK) {
            List<Device> devices = new ArrayList<Device>();
            List<Device> lights = new ArrayList<Device>();
            List<Device> acs = new ArrayList<Device>();
            List<Device> fans = new ArrayList<Device>();
            List<Device> speakerBoxes = new ArrayList<Device>();
            List<Device> stbs = new ArrayList<Device>();
            List<Device> tvs = new ArrayList<Device>();
            List<Device> tvBoxes = new ArrayList<Device>();
            List<Device> projectors = new ArrayList<Device>();
            List<Device> self = new ArrayList<Device>();
            // Siblings share the given device's appDeviceId, model and uid; deviceType 30 rows are
            // left out by the <> condition.
            String selectSql = String.format("%s= ? and %s = ? and %s =? and %s <> ?",
                    "appDeviceId", "model",
                    "uid", "deviceType");
            String[] selections = {device.getAppDeviceId() + "", device.getModel(), device.getUid(), "30"};
            List<Device> deviceList = super.getListData(selectSql, selections);
            for (Device device1 : deviceList) {
                int deviceType = device1.getDeviceType();
                // Types without a case are dropped. For example, a type 119 row lands in lights,
                // and a type 99 row appears in no bucket.
                switch (deviceType) {
                    case 5:
                        acs.add(device1);
                        break;
                    case 6:
                        tvs.add(device1);
                        break;
                    case 7:
                        speakerBoxes.add(device1);
                        break;
                    case 32:
                        stbs.add(device1);
                        break;
                    case 33:
                        self.add(device1);
                        break;
                    case 58:
                        fans.add(device1);
                        break;
                    case 59:
                        tvBoxes.add(device1);
                        break;
                    case 60:
                        projectors.add(device1);
                        break;
                    case 119:
                        lights.add(device1);
                        break;
                    default:
                        break;
                }
            }
            /** 列表排序 */
            devices.addAll(lights);
            devices.addAll(acs);
            devices.addAll(fans);
            devices.addAll(speakerBoxes);
            devices.addAll(stbs);
            devices.addAll(tvs);
            devices.addAll(tvBoxes);
            devices.addAll(projectors);
            devices.addAll(self);

            return devices;
        }
    }

    /**
     * 根据设备id得到所在的红外组合设备
     *
     * @param deviceId
     * @return
     */
    public List<Device> getIRDeviceByDeviceId(String deviceId) {
        List<Device> devices = new ArrayList<Device>();
        // A device that is not found yields an empty list. Otherwise the lookup uses the found
        // device's own uid and extAddr.
        Device device = getDevice(deviceId);
        if (device != null) {
            devices = getIRSunDeviceByExtAddr(device.getUid(), device.getExtAddr());
        }
        filterBleDevices(devices);
        return devices;
    }

    /**
     * 查询主机下非指定类型的设备
     *
     * @param uid
     * @param deviceType
     * @return
     */
    public List<Device> getAlloneOrRfChildDeviceByUid(String uid, int deviceType) {
        // Returns every device of the hub except the given deviceType, with the device filter
        // applied.
        String selectSql = String.format("%s= ? and %s != ?",
                "uid",
                "deviceType");
        String[] selections = {uid, deviceType + ""};
        List<Device> devices = super.getListData(selectSql, selections);
        filterBleDevices(devices);
        return devices;
    }

    public List<Device> getDevicesByUidAndDeviceType(String uid, int deviceType) {
        // Newest createTime first. This query skips the device filter, unlike most single-hub
        // queries here.
        String selectSql = String.format("%s = ? AND %s = ? ORDER BY %s DESC",
                "uid", "deviceType", "createTime");
        String[] selections = {uid, deviceType + ""};
        return super.getListData(selectSql, selections);
    }


    /**
     * 获取对应子设备个数
     *
     * @param uid
     * @param extAddr
     * @param deviceType
     * @return
     */
    public int getDeviceCount(String uid, final String extAddr, int deviceType) {
        String selectSql = String.format("%s= ? and %s = ? and %s = ?",
                "uid", "extAddr", "deviceType");
        String[] selections = {uid, extAddr, deviceType + ""};
        // Counts after filtering, so filtered rows are not counted; null or empty gives 0.
        List<Device> devices = super.getListData(selectSql, selections);
        filterBleDevices(devices);
        return !CollectionUtils.isEmpty(devices) ? devices.size() : 0;
    }

    /**
     * 查询FamilyId中所有默认房间id
     *
     * @param familyId
     * @return
     */
    public List<String> getDefaultRoomIdsByFamilyId(String familyId) {
        List<String> roomIds = new ArrayList<String>();
        if (!TextUtils.isEmpty(familyId)) {
            // A device's roomId counts when it is not among the family's undeleted rooms with
            // roomType above -1, when it is in a room with roomType -1, or when it is one of "0",
            // "" or familyId.
            String selectSql = String.format("select roomId from device where delFlag = %s and uid in " +
                            "(select uid from userGatewayBind where familyId = ? and delFlag = %s) and ((roomId not in " +
                            "(select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and room.delFlag = floor.delFlag and room.delFlag = %s and roomType > %s)) or (roomId in " +
                            "(select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and room.delFlag = floor.delFlag and room.delFlag = %s and roomType = %s)) or (roomId in (?,'',?)))",
                    0, 0, 0, -1, 0, -1);
            // Bind order follows the marks: familyId for the bind subquery, familyId for each room
            // subquery, then "0" and familyId inside the literal list around ''.
            String[] selections = {familyId, familyId, familyId, "0", familyId};
            Cursor cursor = null;
            synchronized (DBHelper.LOCK) {
                try {
                    cursor = getDB().rawQuery(selectSql, selections);
                    // Each roomId is added once, in cursor order. An exception is logged, and the
                    // ids read so far are still returned.
                    while (cursorMoveToNext(cursor)) {
                        String roomId = getString(cursor, "roomId");
                        if (!roomIds.contains(roomId)) {
                            roomIds.add(roomId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }

        return roomIds;
    }

    /**
     * 查询楼层下面的房间是否有设备
     *
     * @param floor
     * @return
     */
    public boolean hasDevices(Floor floor) {
        boolean result = false;
        if (floor != null && !TextUtils.isEmpty(floor.getFloorId())) {
            String floorId = floor.getFloorId();
            String roomTable = "room";
            // Joins device to room by roomId and only checks room.delFlag. Any device row in an
            // undeleted room of the floor counts.
            String selectSql = "select * from device," + roomTable + " where device.roomId = " + roomTable + ".roomId and " + roomTable + ".floorId = ? and " + roomTable + ".delFlag = 0";
            String[] selections = new String[]{floorId};
            List<Device> devices = super.getListDataByOriginalSql(selectSql, selections);
            // Filtering comes before counting, so a floor whose only devices are filtered out
            // reports no devices.
            filterBleDevices(devices);
            int deviceCount = 0;
            if (devices != null) {
                deviceCount = devices.size();
            }
            if (deviceCount > 0) {
                // 楼层下的房间内有设备
                result = true;
            }
        }
        return result;
    }


    /**
     * 更新设备 (不限制字段)
     *
     * @param device device
     */
    public void updateDevice(Device device) {
        if (device != null) {
            // Writes every column from getContentValues, including base columns, to the row
            // matching both uid and deviceId.
            String selectSql = String.format("%s= ? and %s = ? ",
                    "uid", "deviceId");
            String[] selections = {device.getUid(), device.getDeviceId()};
            super.updateColumn(getContentValues(device), selectSql, selections);
        }
    }


    /**
     * 更新设备绑定的主机uid
     *
     * @param deviceId deviceId
     * @param uid      uid
     */
    public void updateDeviceByDeviceId(String deviceId, String uid) {
        // uid may be an empty string but not null, while deviceId must be non-empty. Only the uid
        // column is changed.
        if (!TextUtils.isEmpty(deviceId) && uid != null) {
            String selectSql = String.format(" %s = ? ",
                    "deviceId");
            String[] selections = {deviceId};

            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            super.updateColumn(cv, selectSql, selections);
        }

    }


    /**
     * 删除设备及其关联数据
     *
     * @param deviceId deviceId
     */
    public void delDeviceById(String deviceId) {
        // Nothing happens when the device is unknown. Otherwise the stored fields decide in delete
        // which rows go.
        Device device = getDevice(deviceId);
        if (device != null) {
            delete(device.getUid(), device.getExtAddr(), deviceId, device.getAppDeviceId(), device.getDeviceType(), device.getModel());
        }
    }

    /**
     * 删除设备及其关联数据
     *
     * @param deviceId deviceId
     */
    public void delDeviceByDeviceId(String deviceId) {
        // The device is read before its row is deleted, because its deviceType is needed
        // afterwards to mark related rows.
        Device device = getDevice(deviceId);
        String selectSql = String.format("%s= ? ",
                "deviceId");
        String[] selections = {deviceId};

        // The device row is deleted by deviceId even when the lookup found nothing; only the
        // related-table marking depends on the lookup.
        super.deleteData(selectSql, selections);
        if (device != null) {
            deleteDevice(deviceId, device.getDeviceType());
        }
    }

    /**
     * 删除设备及其关联数据
     */
    public void deleteNewDevice(Device device) {
        MyLogger.kLog().w("Delete device:" + device);
        // The uid and extAddr must be non-empty and the endpoint at least 0; otherwise nothing is
        // deleted.
        if (device != null
                && !TextUtils.isEmpty(device.getUid())
                && !TextUtils.isEmpty(device.getExtAddr())
                && device.getEndpoint() >= 0) {
            String selectSql = String.format("%s= ? and %s = ? and %s = ?",
                    "uid", "extAddr", "endpoint");
            String[] selections = {device.getUid(),
                    device.getExtAddr(), device.getEndpoint() + ""};
            // Deletes by uid, extAddr and endpoint, so only that endpoint's row goes, even when
            // other endpoints share the extAddr.
            super.deleteData(selectSql, selections);
            deleteDevice(device.getDeviceId(), device.getDeviceType());
        }
    }


    /**
     * 删除主机下的所有设备
     */
    public void delDeviceByUid(final String uid) {
        // Removes device rows only; unlike the other delete methods, related tables are not
        // marked.
        String selectSql = String.format("%s= ? ",
                "uid");
        String[] selections = {uid};
        super.deleteData(selectSql, selections);
    }

    /**
     * 删除设备及其关联数据
     */
    private void delete(String uid, String extAddr, String deviceId, int appDeviceId, int deviceType, String model) {
        // 删除设备
        Device device = new Device();
        // A transient Device carries the stored fields so the ProductManager and
        // DistributionBoxUtil checks below can classify it.
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setExtAddr(extAddr);
        device.setDeviceType(deviceType);
        device.setAppDeviceId(appDeviceId);
        device.setModel(model);
        // By default every row sharing uid and extAddr is deleted, which removes all endpoints of
        // the same node.
        String selectSql = String.format("%s= ? and %s= ?",
                "uid", "extAddr");
        String[] selections = {uid, extAddr};
        /** 这些子设备extAddr可能相同，所以根据deviceId删除 */
        if (ProductManager.isInfraredDevice(device) || ProductManager.isAlloneOrRfHubSunDevice(device) || TextUtils.isEmpty(extAddr) || ProductManager.isVrvAc(device) || DistributionBoxUtil.isAllSunDistributionBox(device)) {
            // For the listed kinds, or when extAddr is empty, the key falls back to deviceId, so
            // siblings that share an extAddr survive. Allone or RF hub sub-devices also have their
            // cached IR data removed.
            if (ProductManager.isAlloneOrRfHubSunDevice(device)) {
                AlloneCache.deleteIrData(deviceId);
            }
            selectSql = String.format("%s= ? ",
                    "deviceId");
            selections = new String[]{deviceId};
        }

        super.deleteData(selectSql, selections);

        // Runs after the device rows are gone and marks related rows for this deviceId only, not
        // for other rows the extAddr delete removed.
        deleteDevice(deviceId, device.getDeviceType());
    }

    /**
     * 将设备关联的数据标记为删除
     *
     * @param deviceId deviceId
     */
    private void deleteDevice(String deviceId, int deviceType) {

        // 删除设备状态,定时任务,场景绑定,常用模式
        String[] tableNames = {
                "deviceStatus", "timing",
                "sceneBind", "frequentlyMode"
        };
        // The same two-value array, delFlag "1" and deviceId, is reused for every UPDATE below.
        String[] selections = {1 + "", deviceId};
        // The loop variable shadows the tableName field, so each UPDATE targets one related table,
        // not "device".
        for (String tableName : tableNames) {
            String selectSql = String.format("UPDATE %s SET %s= ? where %s =?",
                    tableName, "delFlag",
                    "deviceId");
            super.executeSql(selectSql, selections);
        }

        // deviceTypes 15 and 16 are matched by remoteBind.deviceId. Every other type is matched by
        // bindedDeviceId.
        if (deviceType != 15 && deviceType != 16) {
            //对想要删除的设备作为被绑定的设备进行删除操作
            String selectSql = String.format("UPDATE %s SET %s= ? where %s =? ",
                    "remoteBind", "delFlag",
                    "bindedDeviceId");
            super.executeSql(selectSql, selections);
        } else {
            //对想要删除的设备作为绑定设备进行删除操作
            String selectSql = String.format("UPDATE %s SET %s= ? where %s =?",
                    "remoteBind", "delFlag",
                    "deviceId");
            super.executeSql(selectSql, selections);
        }
    }

    /**
     * 根据RGBW设备得到对应的灯id
     *
     * @param deviceId deviceId
     * @return 灯的deviceId，没有时返回传入的deviceId
     */
    public String getRgbwMainDeviceId(String deviceId) {
        Device device = getDevice(deviceId);
        Device rgbDevice = null;
        // The lookup runs only for a device that ProductManager.isSkyRGBW accepts and whose type
        // is not 19. Its type-19 sibling on the same uid and extAddr supplies the id.
        if (ProductManager.isSkyRGBW(device) && device.getDeviceType() != 19) {
            rgbDevice = getDeviceByExtAddrAndDeviceType(device.getUid(), device.getExtAddr(), 19);
        }
        // For example, an accepted type-19 device returns its own id unchanged, as does any device
        // without a type-19 sibling.
        return rgbDevice != null ? rgbDevice.getDeviceId() : deviceId;
    }



    /**
     * The device of the hub uid with this type and model, or null.
     */
    public Device getDeviceByUidAndType(String uid, int deviceType, String model) {
        // deviceType is bound through String.valueOf; all three conditions must match.
        String selectSql = String.format("%s = ? and %s = ? and %s = ?",
                "uid", "deviceType", "model");
        String[] selections = {uid, String.valueOf(deviceType), model};
        return super.getData(selectSql, selections);
    }

    /**
     * Matches uid and model; when several rows qualify, getData chooses one.
     */
    public Device selDeviceByUidAndModel(String uid, String model) {
        String selectSql = String.format("%s = ? and %s = ?",
                "uid", "model");
        String[] selections = {uid, model};
        return super.getData(selectSql, selections);
    }

    /**
     * 查询该家庭下所有的P2P摄像头
     *
     * @param familyId
     * @return
     */
    public List<Device> selP2PCamera(String familyId) {
        List<Device> devices = new ArrayList<Device>();
        if (!StringUtil.isEmpty(familyId)) {
            synchronized (DBHelper.LOCK) {
                Cursor cursor = null;
                try {
                    // Joins device, cameraInfo and userGatewayBind, requires cameraInfo.type 0 and
                    // all three delFlag values equal to 0, and groups by deviceId so each camera
                    // appears once.
                    String sql = String.format("SELECT * FROM %s,%s,%s WHERE %s.%s = %s.%s AND %s.%s = ? AND %s.%s = %s.%s AND %s.%s = %d AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %d GROUP BY %s.%s",
                            "device", "cameraInfo", "userGatewayBind", "device", "uid",
                            "userGatewayBind", "uid", "userGatewayBind", "familyId",
                            "device", "deviceId", "cameraInfo", "deviceId", "cameraInfo",
                            "type", 0, "device", "delFlag",
                            "userGatewayBind", "delFlag", "device", "delFlag",
                            "cameraInfo", "delFlag", "device", "delFlag", 0,
                            "device", "deviceId");
                    cursor = getDB().rawQuery(sql, new String[]{familyId});
                    // getSingleData reads by column name, so the cursor from SELECT * over the
                    // joined tables must carry the device columns.
                    while (cursor.moveToNext()) {
                        Device device = getSingleData(cursor);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    // Errors are only printed, and the rows read so far still go through the
                    // device filter.
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        filterBleDevices(devices);
        return devices;
    }

    /**
     * 获取家庭下所有面板
     *
     * @param familyId family id
     * @return mix pad devices
     */
    public List<Device> getFamilyMixpadDevices(String familyId) {
        List<Device> mixpadDevices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId)) {
            // The room and floor join is a LEFT JOIN, so panels without a matching room are still
            // returned with null room and floor names.
            String selectSql = "select * from device,userGatewayBind " +
                    "left join " +
                    "(select room.roomId as rRoomId,room.floorId as rFloorId,room.sequence as rSequence,room.createTime as rCreateTime,roomName,floorName,floor.sequence as fSequence,floor.createTime as fCreateTime " +
                    "from room left join floor on room.floorId = floor.floorId) as r on r.rRoomId = device.roomId " +
                    "where device.delFlag = %d and deviceType = %d and device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and userGatewayBind.delFlag = %d " +
                    "order by r.fSequence,r.fCreateTime,r.rFloorId,r.rSequence,r.rCreateTime,device.model,device.createTime;";
            // The three %d marks take device.delFlag 0, deviceType 114 and userGatewayBind.delFlag
            // 0.
            selectSql = String.format(selectSql, 0, 114, 0);
            String[] selections = {familyId};

            Cursor cursor = null;
            synchronized (DBHelper.LOCK) {
                try {
                    cursor = getDB().rawQuery(selectSql, selections);
                    // Besides the device columns, each row copies roomName, floorName and the
                    // aliased rFloorId onto the Device.
                    while (cursor.moveToNext()) {
                        Device device = getSingleData(cursor);
                        String roomName = getString(cursor, "roomName");
                        String floorName = getString(cursor, "floorName");
                        String floorId = getString(cursor, "rFloorId");
                        device.setRoomName(roomName);
                        device.setFloorName(floorName);
                        device.setFloorId(floorId);
                        mixpadDevices.add(device);
                    }

                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return mixpadDevices;
    }

    /**
     * 获取主机对应的面板设备
     *
     * @param mixPadUid
     * @return null or device
     */
    public Device getMixPadDevice(String mixPadUid) {
        Device data = null;
        if (!TextUtils.isEmpty(mixPadUid)) {
            // Only deviceType 114 for this uid counts; the newest updateTime is returned.
            String selectSql = String.format("%s = ? AND %s = %d ORDER BY %s DESC",
                    "uid", "deviceType", 114, "updateTime");
            String[] selections = {mixPadUid};
            data = getData(selectSql, selections);
        }

        return data;
    }


    /**
     * 获取家庭下指定多个类型的设备
     *
     * @param familyId
     * @param typeStr  ",3," can not be used, because of "in" is used. "3"可以
     * @return
     */
    public List<Device> getMixPadDeviceByDeviceTypes(String familyId, String typeStr) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId)) {
            // Rooms join only when undeleted and when their delFlag equals their floor's. Device
            // and bind delFlag must both be 0.
            String selectSql = "select * from device,userGatewayBind " +
                    "left join(select room.roomId as rRoomId, room.floorId as rFloorId, room.createTime as rCreateTime," +
                    "floor.createTime as fCreateTime from room left join floor on room.floorId = floor.floorId " +
                    "where room.delFlag = %d and room.delFlag = floor.delFlag) as r on r.rRoomId = device.roomId " +
                    "where device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? " +
                    "and deviceType in(%s) and device.delFlag = %d and device.delFlag = userGatewayBind.delFlag " +
                    "order by fCreateTime,rFloorId,rCreateTime,rRoomId,device.createTime,device.deviceId;";
            // typeStr is pasted into in(...) as text, so it must be a bare comma list such as "3"
            // or "3,5".
            selectSql = String.format(selectSql, 0, typeStr, 0);
            String[] selections = {familyId};
            Cursor cursor = null;
            synchronized (DBHelper.LOCK) {
                try {
                    cursor = getDB().rawQuery(selectSql, selections);
                    while (cursor.moveToNext()) {
                        Device device = getSingleData(cursor);
                        devices.add(device);
                    }

                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }

        return devices;
    }

    /**
     * 获取家庭下mix pad快捷功能设备
     *
     * @param familyId
     * @return
     */
    public List<Device> getMixpadFastControlDevices(String familyId) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId)) {
            // Uses type group 20 and returns an empty list for an empty familyId without querying.
            String typeStr = DeviceTypeUtil.getTypesString(20);
            devices = getMixPadDeviceByDeviceTypes(familyId, typeStr);
        }

        return devices;
    }

    /**
     * 获取mixPad有权限的设备，按楼层、房间、设备创建时间排序
     *
     * @param mixpadUid
     * @return
     */
    public List<Device> getMixpadHasAuthorityDevices(String mixpadUid) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(mixpadUid)) {
            // Authority rows for the panel uid are left-joined to undeleted devices. Device
            // columns are aliased as dUid, dRoomId and dCreateTime because room, floor and
            // authority tables repeat those names.
            String selectSql = "SELECT * FROM homeMateAuthority " +
                    "LEFT JOIN (SELECT deviceId,device.uid AS dUid,deviceName,deviceType,appDeviceId," +
                    "model,extAddr,endpoint,version,irDeviceId,subDeviceType,rRoomId,rCreateTime,fCreateTime," +
                    "rFloorId,rRoomId,device.roomId AS dRoomId,device.createTime AS dCreateTime " +
                    "FROM device LEFT JOIN (SELECT roomId AS rRoomId,room.createTime AS rCreateTime," +
                    "room.floorId AS rFloorId,floor.createTime AS fCreateTime FROM room LEFT JOIN floor ON room.floorId = floor.floorId) AS r " +
                    "ON dRoomId = rRoomId WHERE device.delFlag = %d) AS d " +
                    "ON d.deviceId = homeMateAuthority.objId WHERE homeMateAuthority.uid = ? " +
                    "AND homeMateAuthority.authorityRange = %d AND homeMateAuthority.authorityType = %d " +
                    "AND homeMateAuthority.isAuthorized = %d ORDER BY fCreateTime,rFloorId,rCreateTime,rRoomId,dCreateTime,deviceId  ;";
            // The %d marks take device.delFlag 0, then authorityRange, authorityType and
            // isAuthorized all 1.
            selectSql = String.format(selectSql,
                    0, 1, 1, 1);
            String[] selections = {mixpadUid};
            Cursor cursor = null;
            synchronized (DBHelper.LOCK) {
                try {
                    cursor = getDB().rawQuery(selectSql, selections);
                    while (cursor.moveToNext()) {
                        // Each Device is built field by field from the aliases instead of
                        // getSingleData, whose column names would not match this projection.
                        Device device = new Device();
                        device.setCreateTime(getLong(cursor, "dCreateTime"));
                        int deviceType = getInt(cursor, "deviceType");
                        int endpoint = getInt(cursor, "endpoint");
                        int subDeviceType = getInt(cursor, "subDeviceType");
                        int appDeviceId = getInt(cursor, "appDeviceId");
                        String irDeviceId = getString(cursor, "irDeviceId");
                        String deviceId = getString(cursor, "deviceId");
                        String deviceName = getString(cursor, "deviceName");
                        String model = getString(cursor, "model");
                        String extAddr = getString(cursor, "extAddr");
                        String version = getString(cursor, "version");
                        String dUid = getString(cursor, "dUid");
                        String dRoomId = getString(cursor, "dRoomId");

                        device.setUid(dUid);
                        device.setRoomId(dRoomId);
                        device.setDeviceId(deviceId);
                        device.setDeviceType(deviceType);
                        device.setAppDeviceId(appDeviceId);
                        device.setEndpoint(endpoint);
                        device.setSubDeviceType(subDeviceType);
                        device.setIrDeviceId(irDeviceId);
                        device.setDeviceName(deviceName);

                        device.setModel(model);
                        device.setExtAddr(extAddr);
                        device.setVersion(version);

                        // 只保留mixpad支持的设备
                        if (DeviceTypeUtil.isDeviceSupported(device)) {
                            devices.add(device);
                        }
                    }

                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }

        return devices;
    }

    public List<Device> getMixpads(String familyId) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId)) {
            // Both device and bind must be undeleted: bind delFlag is tied to device.delFlag,
            // which is set to 0.
            String sql = "select * from device left outer join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and deviceType = %d and device.delFlag = %d and userGatewayBind.delFlag = device.delFlag";
            sql = String.format(sql, 114, 0);
            String[] selections = {familyId};

            Cursor cursor = null;
            synchronized (DBHelper.LOCK) {
                try {
                    cursor = getDB().rawQuery(sql, selections);
                    while (cursor.moveToNext()) {
                        Device device = getSingleData(cursor);
                        devices.add(device);
                    }

                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }

        return devices;
    }

    /**
     * 获取mixpad支持但还没有权限的设备
     *
     * @param familyId
     * @param mixpadDevice
     * @return
     */
    public List<Device> getMixPadSupportDevices(String familyId, Device mixpadDevice) {
        List<Device> devices = new ArrayList<Device>();
        if (!TextUtils.isEmpty(familyId) && mixpadDevice != null) {
            String mixpadUid = mixpadDevice.getUid();
            String deviceTypeSql = DeviceTypeUtil.getTypesString(18);
            // Lists undeleted devices of type group 18 on the family's hubs whose deviceId has no
            // authorised authority row for the panel uid, ordered by floor and then room.
            String sql = "SELECT * FROM device " +
                    "LEFT JOIN (SELECT room.createTime AS rCreateTime,room.roomId AS rRoomId,room.sequence AS rSequence,room.floorId AS rFloorId,floor.sequence AS fSequence,floor.createTime AS fCreateTime FROM room LEFT JOIN floor on rFloorId = floor.floorId) AS r ON device.roomId = rRoomId " +
                    "where device.delFlag = %d AND deviceType in (%s) " +
                    "AND deviceId NOT IN (SELECT objId FROM homeMateAuthority WHERE uid = ? " +
                    "AND homeMateAuthority.authorityRange = %d AND homeMateAuthority.authorityType = %d AND homeMateAuthority.isAuthorized = %d) " +
                    "AND device.uid IN (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = %d)" +
                    "ORDER BY fSequence,fCreateTime,rSequence,rCreateTime,device.createTime";
            sql = String.format(sql,
                    0, deviceTypeSql,
                    1, 1, 1, 0);
            // Bind order follows the marks: the panel uid for the authority subquery, then
            // familyId for the bind subquery.
            String[] selections = {mixpadUid, familyId};
            Cursor cursor = null;
            synchronized (DBHelper.LOCK) {
                try {
                    cursor = getDB().rawQuery(sql, selections);
                    while (cursor.moveToNext()) {
                        Device device = getSingleData(cursor);
                        // 只保留mixpad支持的设备
                        if (DeviceTypeUtil.isDeviceSupported(device)) {
                            devices.add(device);
                        }
                    }

                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return devices;
    }

    /**
     * 家庭中是否没有不支持增值服务的设备
     *
     * @param familyId family
     * @return true: 无，false:有
     */
    public boolean isShowAddedService(final String familyId) {
        boolean result = true;

        if (!StringUtil.isEmpty(familyId)) {
            // Joins on model to deviceDesc. Any undeleted device whose description has
            // valueAddedService 0 makes the family answer false.
            String selectSql = "select * from " + tableName + " , deviceDesc , userGatewayBind where device.model = deviceDesc.model " +
                    "and device.uid = userGatewayBind.uid " +
                    "and userGatewayBind.familyId = ? and deviceDesc.delFlag = 0 and deviceDesc.valueAddedService = 0 and userGatewayBind.delFlag = 0 and device.delFlag = 0";
            String[] selections = {familyId};
            MyLogger.kLog().d("selectSql:" + selectSql + ",selections:" + CollectionUtils.arrayToString(selections));

            List<Device> devices = super.getListDataByOriginalSql(selectSql, selections);
            // No device filter is applied here, so filtered devices still count.
            if (devices.size() <= 0) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * 查询家庭下指定类型
     *
     * @param familyId    family id
     * @param deviceTypes device type
     * @param order       order sql
     * @return mix pad devices
     */
    public List<Device> getMixPadDevicesByDeviceTypes(String familyId, String deviceTypes,
                                                      String order) {
        String uTable = "userGatewayBind";
        String selectSql;
        // order is formatted with %s, so callers pass an empty string rather than null when no
        // ordering is wanted.
        if (TextUtils.isEmpty(deviceTypes)) {
            selectSql = String.format("%s = ? %s", "familyId", order);
        } else {
            selectSql = String.format("%s = ? AND %s IN (%s) %s", "familyId",
                    "deviceType", deviceTypes, order);
        }
        String[] selections = {familyId};
        List<Device> deviceList = getListDataByMultiTable(uTable, "uid",
                "uid", selectSql, selections);
        return deviceList;
    }

    @Override
    public ContentValues getContentValues(Device baseBo) {
        // The base columns come from getBaseContentValues. The names below must match those
        // getSingleData reads back, or round-trips lose data.
        ContentValues cv = getBaseContentValues(baseBo);
        cv.put("deviceId", baseBo.getDeviceId());
        cv.put("extAddr", baseBo.getExtAddr());
        cv.put("endpoint", baseBo.getEndpoint());
        cv.put("profileID", baseBo.getProfileID());
        cv.put("deviceName", baseBo.getDeviceName());
        cv.put("appDeviceId", baseBo.getAppDeviceId());
        cv.put("deviceType", baseBo.getDeviceType());
        cv.put("zoneId", baseBo.getZoneId());
        cv.put("roomId", baseBo.getRoomId());
        cv.put("irDeviceId", baseBo.getIrDeviceId());
        cv.put("company", baseBo.getCompany());
        cv.put("model", baseBo.getModel());
        cv.put("sequence", baseBo.getSequence());
        cv.put("subDeviceType", baseBo.getSubDeviceType());
        cv.put("version", baseBo.getVersion());
        cv.put("blueExtAddr", baseBo.getBlueExtAddr());
        cv.put("isPreset", baseBo.getIsPreset());
        return cv;
    }

    @Override
    public Device getSingleData(Cursor cursor) {
        Device device = new Device();
        // setCommonEnd fills the shared base fields. The reads below look up each column by name
        // and need every listed column in the cursor.
        setCommonEnd(cursor, device);
        device.setDeviceId(cursor.getString(cursor
                .getColumnIndex("deviceId")));
        device.setEndpoint(cursor.getInt(cursor
                .getColumnIndex("endpoint")));
        device.setProfileID(cursor.getInt(cursor
                .getColumnIndex("profileID")));
        device.setAppDeviceId(cursor.getInt(cursor
                .getColumnIndex("appDeviceId")));
        device.setDeviceType(cursor.getInt(cursor
                .getColumnIndex("deviceType")));
        device.setZoneId(cursor.getInt(cursor
                .getColumnIndex("zoneId")));
        device.setRoomId(cursor.getString(cursor
                .getColumnIndex("roomId")));
        device.setIrDeviceId(cursor.getString(cursor
                .getColumnIndex("irDeviceId")));
        device.setExtAddr(cursor.getString(cursor
                .getColumnIndex("extAddr")));
        device.setDeviceName(cursor.getString(cursor
                .getColumnIndex("deviceName")));
        device.setCompany(cursor.getString(cursor
                .getColumnIndex("company")));
        device.setModel(cursor.getString(cursor
                .getColumnIndex("model")));
        device.setSequence(cursor.getInt(cursor
                .getColumnIndex("sequence")));
        device.setSubDeviceType(cursor.getInt(cursor
                .getColumnIndex("subDeviceType")));
        device.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        device.setBlueExtAddr(cursor.getString(cursor.getColumnIndex("blueExtAddr")));
        device.setIsPreset(cursor.getInt(cursor.getColumnIndex("isPreset")));
        return device;
    }



    /**
     * Moves every device in oldRoomId to newRoomId, across all hubs and families.
     */
    public void updateDeviceRoomToDefault(String oldRoomId, String newRoomId) {
        String selectSql = String.format("%s= ?",
                "roomId");
        String[] selections = {oldRoomId};
        ContentValues cv = new ContentValues();
        cv.put("roomId", newRoomId);
        super.updateColumn(cv, selectSql, selections);
    }

    /**
     * 过滤掉蓝牙临时设备
     *
     * @param devices devices
     */
    private void filterBleDevices(List<Device> devices) {
        // initFilter runs first, so the filter exists even if this is reached before the
        // constructor's call has set it.
        initFilter();
        filter.filter(devices);
    }

    /**
     * The null check makes this idempotent; only the first call builds the Filter and registers
     * the single DeviceFilter.
     */
    private void initFilter() {
        if (filter == null) {
            filter = new Filter<>();
            filter.addFilter(new DeviceFilter());
        }
    }

    public Device getDeviceOfType(int deviceType, String irDeviceId) {
        return getDeviceByTypeAndIr(deviceType, irDeviceId);
    }

    /**
     * Stores the devices of the table load; returns the latest updateTime among them.
     */
    public long updateDevices(Context context, List<Device> devices) {
        // Delegates to the base updateListData; the context argument is not used.
        return updateListData(devices);
    }

    /**
     * The security tab's devices under the main uid: cameras (type 14) and the armable sensors
     * (types 25, 26 and 27), newest first.
     */
    public List<Device> selSecurityDevices(String uid) {
        List<Device> securityDevices = new ArrayList<>();
        // Built on getAllDevices, so the newest-updateTime order and the device filter carry over.
        List<Device> devices = getAllDevices(uid);
        if (devices != null) {
            for (Device device : devices) {
                int deviceType = device.getDeviceType();
                if (deviceType == 14 || deviceType == 25 || deviceType == 26 || deviceType == 27) {
                    securityDevices.add(device);
                }
            }
        }
        return securityDevices;
    }

    /**
     * True when the main uid has no device for the security tab.
     */
    public boolean isSecurityFragmentEmptyDevice(String uid) {
        // Runs the full selSecurityDevices query just to test for emptiness.
        return selSecurityDevices(uid).isEmpty();
    }

    /**
     * 查询用户绑定的主机下的COCO设备
     *
     * @param userName 用户名
     * @return 没有时为空列表
     */
    public List<Device> selCocoDevicesByUserName(String userName) {
        List<Device> cocoDevices = new ArrayList<Device>();
        // The userId is resolved from UserCache. Without one, an empty list returns before any
        // query.
        String userId = UserCache.getUserId(context, userName);
        if (TextUtils.isEmpty(userId)) {
            return cocoDevices;
        }
        // Selects by userGatewayBind.userId rather than familyId, so devices on every hub bound to
        // the user are considered.
        List<Device> devices = getListDataByMultiTable("userGatewayBind", "uid", "uid",
                "userGatewayBind.userId = ?", new String[]{userId});
        for (Device device : devices) {
            // Each row is tested with ProductManager.getInstance().isCOCO, and the survivors keep
            // query order.
            if (ProductManager.getInstance().isCOCO(device)) {
                cocoDevices.add(device);
            }
        }
        return cocoDevices;
    }
}
