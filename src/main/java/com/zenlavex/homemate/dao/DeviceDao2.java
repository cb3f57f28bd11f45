/*
 * Reads and writes the device table of the local database as a single shared instance. Most
 * queries build an SQL selection, often joined to userGatewayBind by uid so that results are
 * scoped to a family, and run it through the BaseDao helpers or through raw cursors held under
 * HomemateDatabaseHelper.TRANSACTION_LOCK. Rows become Device objects through cursorToBo. Many
 * list results then pass through refreshCache, which loads each device's hidden property in
 * batches and feeds it to a HiddenDeviceFilter chain, and through filterDevices, which drops
 * devices that are not displayable, hidden models and repeated ids. Writes go through save, which
 * refuses to overwrite a stored record that is newer, and through delete methods that also
 * soft-delete the device's rows in related tables. The methods at the end are alternate names that
 * forward to the queries above.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.filter.device.HiddenDeviceFilter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.DevicePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceRuleUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtils;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;

import com.zenlavex.homemate.filter.Filter;
import devicegroup.GroupDeviceConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 设备Dao
 */
public class DeviceDao2 extends BaseDao<Device> {

    /**
     * Comma list inserted verbatim into deviceType IN (...) by queryByMode and queryByModeAndRooms
     * in MODE_BY_TYPE, and by queryAllTypeDevices. It must stay a plain comma-separated list of
     * integers, because it becomes part of the SQL text unchanged.
     */
    public static final String ALL_DEVICE_TYPES = "0,1,2,3,5,8,9,10,14,19,21,26,29,33,34,36,37,38,39,42,43,46,47,48,49,52,56,109";
    public static final String SORTED_DEVICE_TYPES = "0,1,38,19,2,29,43,3,4,8,34,35,37,39,42,72,100,105,109,110,111,5,112,81,108,112,9,10";
    /**
     * This list is already wrapped in parentheses, unlike the two lists above, so it is meant to
     * follow IN directly without another pair being added.
     */
    public static final String EXCLUDED_DEVICE_TYPES = "(14,29,43,52)";
    /**
     * Mode values read by queryByMode and queryByModeAndRooms. Any other int falls into the
     * default branch of their switch, which applies no type filter and no ordering.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_BY_TYPE = 3;
    public static final int MODE_CUSTOM = 4;

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach the object, and every caller shares the cache and filter fields below.
     */
    private static DeviceDao2 INSTANCE = new DeviceDao2();
    /**
     * Filter chain built in initCache. refreshCache runs device lists through it while holding the
     * transaction lock.
     */
    private Filter<Device> cache;
    /**
     * The HiddenDeviceFilter registered in cache. refreshCache hands it the deviceId-to-hidden map
     * just before each filtering pass, so the flags it holds always come from the most recent
     * list.
     */
    private HiddenDeviceFilter filter;

    private DeviceDao2() {
        // tableName is inherited. The BaseDao helpers read it, and several SQL strings in this
        // class splice it in, so it has to be set before any query runs.
        tableName = "device";
        // Builds the filter chain at construction time. Later initCache calls from refreshCache
        // find cache already set and do nothing.
        initCache();
    }

    /**
     * 删除设备关联表中的数据（逻辑删除）
     *
     * @param deviceId   设备id
     * @param deviceType 设备类型
     */
    private void deleteDeviceRelatedRows(String deviceId, int deviceType) {
        // Soft-deletes the device's rows in these four tables by setting delFlag to 1, rather than
        // removing the rows.
        String[] tabronames = new String[]{"deviceStatus", "timing", "sceneBind", "frequentlyMode"};
        // Bound in order to the two placeholders: delFlag gets "1" and deviceId gets the given id.
        // The same array is reused for the remoteBind update below, whose placeholders come in the
        // same order.
        String[] whereArgs = new String[]{"1", deviceId};
        for (String tableName : tabronames) {
            // Only the table name changes between iterations. The column names are fixed text, and
            // the id is bound as a parameter, not spliced into the SQL.
            String stringFormat = String.format(Locale.ENGLISH, "UPDATE %s SET %s= ? where %s =?",
                    tableName, "delFlag", "deviceId");
            execSqlWithArgs(stringFormat, whereArgs);
        }
        //删除设备的时候将设备属性表中对应的都删掉
        if (ProductManager.isThingModelType(deviceType)) {
            MyLogger.commLog().i("移除物模型设备的属性，deviceId：" + deviceId);
            DevicePropertyStatusDao.getInstance().deleteByDeviceId(deviceId);
        }
        String stringFormat;
        // For types 62, 132, 15 and 16, remoteBind rows are matched on their deviceId column. For
        // every other type they are matched on bindedDeviceId. Example: type 62 gives "where
        // deviceId = ?", while type 1 gives "where bindedDeviceId = ?".
        if (deviceType != 62 && deviceType != 132 && deviceType != 15 && deviceType != 16) {
            stringFormat = String.format(Locale.ENGLISH, "UPDATE %s SET %s= ? where %s =? ",
                    "remoteBind", "delFlag", "bindedDeviceId");
        } else {
            stringFormat = String.format(Locale.ENGLISH, "UPDATE %s SET %s= ? where %s =?",
                    "remoteBind", "delFlag", "deviceId");
        }
        execSqlWithArgs(stringFormat, whereArgs);
    }

    public static DeviceDao2 getInstance() {
        return INSTANCE;
    }

    /**
     * Runs just before most list results are returned. For an empty list only initCache runs, so
     * no property query is made.
     */
    private void refreshCache(List<Device> list) {
        initCache();
        if (!list.isEmpty()) {
            // The property lookup runs first, outside this block; queryOnStatusMap takes the lock
            // itself for each batch. The flags are then set and applied inside a single locked
            // block, so another refreshCache call cannot replace the map between setDeviceFlags
            // and filter.
            Map<String, Integer> map = queryOnStatusMap(list);
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                filter.setDeviceFlags(map);
                cache.filter(list);
            }
        }
    }

    /**
     * 过滤掉不可显示的设备，并去除重复的设备
     *
     * @param isBoundFilter 是否按已绑定设备过滤
     * @return 过滤后的设备列表
     */
    private ArrayList<Device> filterDevices(List<Device> devices, boolean isBoundFilter) {
        // Returns a new list and leaves the input list's length unchanged. Devices that need a
        // type conversion, however, are changed on the same objects the caller holds.
        ArrayList<Device> list = new ArrayList<Device>();
        // Ids kept so far. A later device with an id already in this list is skipped, so the first
        // occurrence in query order wins.
        List<String> deviceIdList = new ArrayList<String>();
        for (Device device : devices) {
            // A device is kept only if it is displayable in the isBoundFilter mode, its id has not
            // been seen yet, and ProductManager does not hide its model or its model/type pair.
            if (ProductManager.isDisplayable(device, isBoundFilter) && !deviceIdList.contains(device.getDeviceId())
                    && !ProductManager.isHiddenModel(device.getModel())
                    && !ProductManager.isHiddenModelType(device.getModel(), device.getDeviceType())) {
                // When ProductManager marks a kept device for conversion, its type is rewritten to
                // 0 or 1 in place before it is added.
                if (ProductManager.needsTypeConversion(device)) {
                    if (ProductManager.convertsToTypeZero(device)) {
                        device.setDeviceType(0);
                    } else {
                        device.setDeviceType(1);
                    }
                }
                list.add(device);
                deviceIdList.add(device.getDeviceId());
            }
        }
        return list;
    }

    /**
     * 移除低版本的主机设备
     *
     * @param gatewayUids 低版本主机的uid
     * @param devices     设备列表
     */
    private void removeLowVersionHosts(List<String> gatewayUids, List<Device> devices) {
        // A null or empty device list makes this a no-op. When devices are present, gatewayUids
        // must not be null, because contains is called on it.
        if (!CollectionUtils.isEmptyCollection(devices)) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // Matching is by uid, so every device of a listed hub is dropped, not only the
                // hub's own row.
                if (gatewayUids.contains(device.getUid())) {
                    MyLogger.hlog().d("过滤掉低版本主机设备：" + device);
                    // Iterator.remove keeps the traversal valid while the list shrinks. The list
                    // being shortened is the caller's own list.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 查询设备是否隐藏，每200个设备查询一次
     *
     * @param deviceList 设备列表
     * @return map: deviceId -> 1 隐藏，0 不隐藏
     */
    private Map<String, Integer> queryOnStatusMap(List<Device> deviceList) {
        // Devices that have no live Descriptor_hidden property row get no entry, so the map only
        // holds the ids found in devicePropertyStatus.
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Collects quoted ids separated by commas. Each batch ends with a trailing comma, which
        // deleteCharAt strips before the SQL is formatted.
        StringBuilder deviceIds = new StringBuilder();

        int count = 0;
        for (Device device : deviceList) {
            // quoteSql escapes each id as an SQL string literal. The ids are therefore inlined
            // into IN (...), and only the property name is a bound parameter.
            deviceIds.append(quoteSql(device.getDeviceId())).append(",");
            count++;
            // Sends a query every 200 ids so that each IN list stays bounded. Example: with 450
            // devices, queries run after the 200th and the 400th id, and the remaining 50 go
            // through the block after the loop.
            if (count >= 200) {
                String selectSql = String.format(Locale.ENGLISH, "select deviceId,value from %s where %s in (%s) and %s=? and delFlag=0",
                        "devicePropertyStatus", "deviceId",
                        deviceIds.deleteCharAt(deviceIds.length() - 1), "property");
                String[] selectionArgs = new String[]{"Descriptor_hidden"};
                synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                    Cursor cursor = null;
                    try {
                        cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                        while (cursor.moveToNext()) {
                            String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                            // The value "on" maps to 1 and any other text maps to 0. A null value
                            // throws inside the loop; the catch logs it, and the remaining rows of
                            // that batch are not read.
                            int onStatus = cursor.getString(cursor.getColumnIndex("value")).equals("on") ? 1 : 0;
                            map.put(deviceId, onStatus);
                        }
                    } catch (Exception e) {
                        MyLogger.commLog().e(e);
                    } finally {
                        HomemateDatabaseHelper.closeCursor(cursor);
                        // The builder is cleared in finally, so the next batch starts empty even
                        // when this query failed.
                        deviceIds.setLength(0);
                    }
                }
                // The counter is reset at the same time as the builder, which keeps batch
                // boundaries at multiples of 200.
                count = 0;
            }
        }
        // The builder is only non-empty here when the list size is not a multiple of 200. Example:
        // 400 devices leave it empty, while 401 devices leave one id for this final query.
        if (deviceIds.length() > 0) {
            String selectSql = String.format(Locale.ENGLISH, "select deviceId,value from %s where %s in (%s) and %s=? and delFlag=0",
                    "devicePropertyStatus", "deviceId",
                    deviceIds.deleteCharAt(deviceIds.length() - 1), "property");
            String[] selectionArgs = new String[]{"Descriptor_hidden"};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                        int onStatus = cursor.getString(cursor.getColumnIndex("value")).equals("on") ? 1 : 0;
                        map.put(deviceId, onStatus);
                    }
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        // A later row for the same deviceId overwrites an earlier one, so when duplicate property
        // rows exist the last one read decides.
        return map;
    }

    /**
     * Lazy guard. Both fields are created together, so filter is never null while cache is set.
     */
    private void initCache() {
        if (cache == null) {
            cache = new Filter<>();
            filter = new HiddenDeviceFilter();
            // The HiddenDeviceFilter is the one filter this class adds to the chain.
            cache.addFilter(filter);
        }
    }

    /**
     * String.valueOf turns null into the text "null", so a null id becomes 'null' instead of
     * failing. sqlEscapeString wraps the value in single quotes and doubles any embedded quote, so
     * a'b becomes 'a''b'.
     */
    private static String quoteSql(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 是否为特定子类型的子设备
     *
     * @param device
     * @return
     */
    private boolean isSpecialSubDevice(Device device) {
        // Only type 300 can qualify. A null device or any other type gives false, and within type
        // 300 only the five listed sub types give true.
        if (device != null && device.getDeviceType() == 300) {
            int subDeviceType = device.getSubDeviceType();
            switch (subDeviceType) {
                case 400:
                case 401:
                case 408:
                case 451:
                case 481:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * 查询指定家庭指定类型的所有设备列表
     */
    public List<Device> queryByFamilyAndTypes(String familyId, String deviceTypes, String orderBy) {
        // An empty familyId or an empty type list returns an empty list without querying.
        List<Device> list = new ArrayList<>();
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(deviceTypes)) {
            return list;
        }
        // deviceTypes is spliced in unquoted, so callers pass a ready list such as "0,1,19,38";
        // only familyId is bound. Columns are qualified by table name because userGatewayBind is
        // joined in.
        String selection = String.format(Locale.ENGLISH, "%s.%s = ? AND %s.%s IN (%s) ",
                "userGatewayBind", "familyId",
                tableName, "deviceType", deviceTypes);
        if (!TextUtils.isEmpty(orderBy)) {
            // orderBy is appended as is. The format ends in a space, so tails such as "ORDER BY
            // ..." or " GROUP BY ..." attach cleanly.
            selection += orderBy;
        }
        // Runs through this class's queryWithJoin override, which removes repeated deviceIds and
        // refreshes the cache.
        return queryWithJoin("userGatewayBind", "uid", "uid", selection,
                new String[]{familyId});
    }

    public Device findRemoteDevice(String irDeviceId) {
        // Finds a device of type 30, 67 or 150 on the same uid as irDeviceId. The uid comes from
        // the subquery on deviceId, and an unknown id gives a NULL uid, which matches nothing.
        String selection = String.format(Locale.ENGLISH, "deviceType in (%d,%d,%d) and uid = (select uid from device where deviceId = ?)",
                30, 67, 150);
        return querySingle(selection,
                new String[]{irDeviceId});
    }

    public Device findByUidAndModel(String uid, String model) {
        // Exact match on uid and model, with both values bound as parameters.
        return super.querySingle(String.format(Locale.ENGLISH, "%s = ? and %s = ?", "uid", "model"),
                new String[]{uid, model});
    }

    public void deleteDevice(Device device) {
        // The log line is written even when the checks below reject the device.
        MyLogger.kLog().w("Delete device:" + device);
        // Nothing is deleted unless uid and extAddr are non-empty and endpoint is zero or greater.
        // A null device only produces the log line.
        if (device != null && !TextUtils.isEmpty(device.getUid())
                && !TextUtils.isEmpty(device.getExtAddr())
                && device.getEndpoint() >= 0) {
            String selection = String.format(Locale.ENGLISH, "%s= ? and %s = ? and %s = ? and %s = ?",
                    "uid", "extAddr", "endpoint", "deviceType");
            // The endpoint and type are bound as decimal strings; for example, endpoint 2 and type
            // 1 become "2" and "1".
            String[] selectionArgs = new String[]{device.getUid(), device.getExtAddr(), "" + device.getEndpoint(), "" + device.getDeviceType()};
            super.deleteWhere(selection, selectionArgs);
            // Runs after the device row is deleted. The related tables are cleaned using this
            // device's deviceId, and its type selects the remoteBind rule.
            deleteDeviceRelatedRows(device.getDeviceId(), device.getDeviceType());
        }
    }

    /**
     * 查询指定家庭、房间指定类型的所有设备列表
     *
     * @param familyId
     * @param deviceTypes
     * @param roomIds
     * @param orderBy
     * @return
     */
    public List<Device> queryByFamilyRoomTypes(String familyId, String deviceTypes, String roomIds, String orderBy) {
        // Works like queryByFamilyAndTypes, with an extra room condition.
        List<Device> list = new ArrayList<>();
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(deviceTypes)) {
            return list;
        }
        // roomIds is spliced in unquoted, so callers must pass a quoted list such as "'r1','r2'".
        // Unlike queryByRoomAndTypes, no clause is added for devices whose roomId is null.
        String selection = String.format(Locale.ENGLISH, "%s.%s = ? AND %s.%s IN (%s) AND %s.%s IN (%s) ",
                "userGatewayBind", "familyId",
                tableName, "deviceType", deviceTypes, tableName, "roomId", roomIds);
        if (!TextUtils.isEmpty(orderBy)) {
            selection += orderBy;
        }
        return queryWithJoin("userGatewayBind", "uid", "uid", selection,
                new String[]{familyId});
    }

    /**
     * 查询家庭下的所有摄像头设备
     *
     * @param familyId
     * @return
     */
    public List<Device> queryCameraDevices(String familyId) {
        // An empty familyId skips the query but still reaches refreshCache with the empty list,
        // which only makes sure the cache exists.
        List<Device> list = new ArrayList<>();
        if (!StringUtil2.isEmpty(familyId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Three-table join: device to userGatewayBind by uid, and device to cameraInfo
                    // by deviceId. cameraInfo.type must be 0, and all three delFlag values must
                    // equal device.delFlag, which must be 0. GROUP BY device.deviceId collapses
                    // repeated cameraInfo or bind rows into one row per device.
                    String selectSql = String.format(Locale.ENGLISH,
                            "SELECT * FROM %s,%s,%s WHERE %s.%s = %s.%s AND %s.%s = ? AND %s.%s = %s.%s AND %s.%s = %d AND %s.%s = %s.%s AND %s.%s = %s.%s AND %s.%s = %d GROUP BY %s.%s",
                            "device", "cameraInfo", "userGatewayBind",
                            "device", "uid", "userGatewayBind", "uid",
                            "userGatewayBind", "familyId",
                            "device", "deviceId", "cameraInfo", "deviceId",
                            "cameraInfo", "type", 0,
                            "device", "delFlag", "userGatewayBind", "delFlag",
                            "device", "delFlag", "cameraInfo", "delFlag",
                            "device", "delFlag", 0,
                            "device", "deviceId");
                    // familyId is the only bound parameter; every other value is formatted into
                    // the SQL text.
                    cursor = getDatabase().rawQuery(selectSql, new String[]{familyId});
                    while (cursor.moveToNext()) {
                        Device value = cursorToBo(cursor);
                        list.add(value);
                    }
                } catch (Exception e) {
                    // Errors are printed, not rethrown. Rows read before the failure stay in the
                    // list and are still returned.
                    e.printStackTrace();
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        refreshCache(list);
        return list;
    }

    /**
     * 获取此extAddr下的设备列表
     *
     * @param extAddr 设备物理地址
     * @return
     */
    public List<Device> findByExtAddr(String extAddr) {
        // An empty address returns a new empty list without touching the database or the cache.
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<>();
        }
        // There is no uid or family scope, so devices with this extAddr under any hub are
        // returned.
        List<Device> tempList = super.queryList(String.format(Locale.ENGLISH, " %s = ?", "extAddr"), new String[]{extAddr});
        refreshCache(tempList);
        return tempList;
    }

    /**
     * 查询与指定设备同uid的主机设备
     *
     * @param deviceId 设备id
     * @return
     */
    public Device findGatewayDevice(String deviceId) {
        // Same shape as findRemoteDevice, limited to types 30 and 67. An unknown deviceId makes
        // the subquery yield NULL, so no row matches.
        String selection = String.format(Locale.ENGLISH, "deviceType in (%d,%d) and uid = (select uid from device where deviceId = ?)",
                30, 67);
        return querySingle(selection,
                new String[]{deviceId});
    }

    /**
     * 筛选出家庭下指定子类型的子设备及501~505类型的设备
     *
     * @param familyId
     * @param subDeviceTypes 子设备类型
     * @return
     */
    public List<Device> queryValidDevicesByType(String familyId, int... subDeviceTypes) {
        List<Device> list = new ArrayList<>();
        // The sub types are joined by SqlStringUtil.joinQuotedInts and then spliced into the IN
        // list.
        String joinedTypes = SqlStringUtil.joinQuotedInts(subDeviceTypes);
        String orderSql = DeviceTypeUtil.getOrderByCreateTimeDesc();
        // Matches type 300 with one of the given sub types, or any device of type 501 to 505
        // whatever its sub type. orderSql is appended straight after the closing parenthesis.
        String selection = String.format(Locale.ENGLISH, "%s.%s = ? AND ((%s.%s is 300 AND %s.%s IN(%s)) or %s.%s in (501,502,503,504,505)) " + orderSql,
                "userGatewayBind", "familyId",
                "device", "deviceType",
                "device", "subDeviceType", joinedTypes,
                "device", "deviceType");
        List<Device> deviceList = queryWithJoin("userGatewayBind", "uid", "uid", selection,
                new String[]{familyId});
        //有效设备
        List<String> deviceIdList = new ArrayList<>();
        // Keeps devices that are displayable in the non-bound mode and that
        // DeviceTypeUtils.isValidType accepts, first occurrence per deviceId. No cache refresh
        // runs here beyond the one inside queryWithJoin.
        for (Device device : deviceList) {
            if (ProductManager.isDisplayable(device, false) && DeviceTypeUtils.isValidType(device)
                    && !deviceIdList.contains(device.getDeviceId())) {
                list.add(device);
                deviceIdList.add(device.getDeviceId());
            }
        }
        return list;
    }

    /**
     * 获取uid和extAddr下的设备列表
     *
     * @param extAddr 设备物理地址
     * @return
     */
    public List<Device> queryByUidAndExtAddr(String uid, String extAddr, boolean... needOrder) {
        // Only extAddr is checked. uid is bound as given, even when it is empty.
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<>();
        }
        String sqlWhere = String.format(Locale.ENGLISH, "%s = ? and %s = ?", "uid", "extAddr");
        String[] uidAndExtaddr = new String[]{uid, extAddr};
        // Only the presence of an argument is tested, so queryByUidAndExtAddr(u, e, false) still
        // sorts by endpoint. With no third argument, no ORDER BY is added here.
        if (needOrder != null && needOrder.length > 0) {
            // 按endpoint升序排列
            sqlWhere = String.format(Locale.ENGLISH, "%s = ? and %s = ? order by %s asc", "uid", "extAddr", "endpoint");
        }

        List<Device> tempList = super.queryList(sqlWhere, uidAndExtaddr);
        refreshCache(tempList);
        return tempList;
    }

    /**
     * 查询uid下最新更新的518类型设备
     *
     * @param uid
     * @return
     */
    public Device findLatestDeviceType518(String uid) {
        // An empty uid returns null. The ORDER BY puts the most recently updated type-518 row
        // first for querySingle.
        if (!TextUtils.isEmpty(uid)) {
            String selection = String.format(Locale.ENGLISH, "%s = ? AND (%s = %d) ORDER BY %s DESC",
                    "uid", "deviceType", 518,
                    "updateTime");
            return querySingle(selection, new String[]{uid});
        } else {
            return null;
        }
    }

    /**
     * 获取家庭内的设备数量
     *
     * @return
     */
    public int countUserDevices(String familyId) {
        // Counts the list after queryUserDevicesFiltered has dropped non-displayable devices,
        // devices excluded from counting and repeated ids. An empty list yields 0.
        List<Device> list = queryUserDevicesFiltered(familyId);
        if (!list.isEmpty()) {
            return list.size();
        }
        return 0;
    }

    /**
     * 通过extAddr和deviceType获取devices
     *
     * @param extAddr
     * @param deviceType
     * @return
     */
    public List<Device> queryByExtAddrAndType(String extAddr, int deviceType) {
        // No empty check on extAddr and no uid or family scope; the type is bound as its decimal
        // string.
        String selection = String.format(Locale.ENGLISH, "%s = ? and %s = ?", "extAddr", "deviceType");
        return super.queryList(selection, new String[]{extAddr, "" + deviceType});
    }

    /**
     * 通过uid、deviceType和model获取device
     *
     * @param uid
     * @param deviceType
     * @param model
     * @return
     */
    public Device findByUidTypeModel(String uid, int deviceType, String model) {
        // All three values are bound; the type is passed as its decimal string.
        String selection = String.format(Locale.ENGLISH, "%s = ? AND %s = ? AND %s = ? ", "uid", "deviceType", "model");
        return super.querySingle(selection, new String[]{uid, "" + deviceType, model});
    }

    /**
     * 获取家庭内0,1,19,38类型的设备数量
     *
     * @return 设备数量
     */
    public int countControllableDevices(String familyId) {
        // Counts the type 0, 1, 19 and 38 devices returned by queryDefaultDevices. An empty
        // familyId yields 0, because queryByFamilyAndTypes returns an empty list for it.
        List<Device> list = queryDefaultDevices(familyId);
        if (!list.isEmpty()) {
            return list.size();
        }
        return 0;
    }

    /**
     * 过滤掉不支持的设备
     *
     * @param devices
     * @return
     */
    public List<Device> filterOutUnsupported(List<Device> devices) {
        // Null or empty input gives a new empty list. Otherwise the input order is kept, and only
        // devices ProductManager.isUnsupported accepts are dropped.
        List<Device> list = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            for (Device device : devices) {
                if (!ProductManager.isUnsupported(device)) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    public List<Device> queryByUidExtAddrTypes(String uid, String extAddr, int... deviceTypes) {
        // An empty extAddr or an empty type list returns an empty list without querying.
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<>();
        }
        if (deviceTypes != null && deviceTypes.length > 0) {
            int length = deviceTypes.length;
            StringBuffer typeSQL = new StringBuffer();
            // Joins the types with commas and no trailing comma, so {1, 2, 3} becomes "1,2,3".
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    typeSQL.append(deviceTypes[i]);
                } else {
                    typeSQL.append(deviceTypes[i] + ",");
                }
            }
            // The type list is inlined while uid and extAddr are bound. Results are sorted by
            // endpoint ascending, so the endpoints of one address come back in order.
            String selection = String.format(Locale.ENGLISH, "%s = ? and %s = ? and %s IN (%s)  order by %s asc",
                    "uid", "extAddr",
                    "deviceType", typeSQL.toString(),
                    "endpoint");
            List<Device> tempList = super.queryList(selection, new String[]{uid, extAddr});
            refreshCache(tempList);
            return tempList;
        }
        return new ArrayList<>();
    }

    /**
     * 根据设备uid获取最新更新的设备（114、300/411、510、581类型）
     *
     * @param uid 设备Uid
     * @return {@link Device}
     */
    public Device findLatestSpecialDevice(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // Matches type 114, type 300 with sub type 411, type 510 or type 581 on this uid. The
            // newest updateTime comes first for querySingle, and an empty uid returns null.
            String selection = String.format(Locale.ENGLISH, "%s = ? AND (%s = %d or (%s = %d and %s = %d) or %s = %d or %s = %d) ORDER BY %s DESC",
                    "uid",
                    "deviceType", 114,
                    "deviceType", 300, "subDeviceType", 411,
                    "deviceType", 510,
                    "deviceType", 581,
                    "updateTime");
            return querySingle(selection, new String[]{uid});
        } else {
            return null;
        }
    }

    /**
     * 查询家庭内可计数的设备，并去重
     *
     * @param familyId
     * @return
     */
    public List<Device> queryUserDevicesFiltered(String familyId) {
        List<Device> list = new ArrayList<>();
        // The type list comes from DeviceTypeUtil.getCountableDeviceTypes and is spliced unquoted
        // into IN(...).
        String deviceTypes = DeviceTypeUtil.getCountableDeviceTypes();
        String orderSql = DeviceTypeUtil.getOrderByCreateTimeDesc();
        String selection = String.format(Locale.ENGLISH, "%s.%s = ? AND %s.%s IN(%s)" + orderSql, "userGatewayBind", "familyId", "device", "deviceType", deviceTypes);
        List<Device> supportedList = queryWithJoin("userGatewayBind", "uid", "uid", selection, new String[]{familyId});
        List<String> deviceIdList = new ArrayList<>();
        for (Device device : supportedList) {
            // Keeps devices that are displayable in the non-bound mode and that ProductManager
            // does not exclude from counting, first occurrence per deviceId.
            if (ProductManager.isDisplayable(device, false) && !ProductManager.getInstance().isExcludedFromCount(device) && !deviceIdList.contains(device.getDeviceId())) {
                list.add(device);
                deviceIdList.add(device.getDeviceId());
            }
        }
        return list;
    }

    /**
     * 过滤掉与主机同物理地址的设备、不可显示的设备及同物理地址有多个设备的设备
     *
     * @param devices
     * @return
     */
    public List<Device> filterBoundDevices(String uid, List<Device> devices) {
        // Null or empty input skips all queries. The empty result still passes through
        // refreshCache.
        List<Device> filteredDevices = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            // Type 11 and type 150 devices of the given uid supply the addresses whose child
            // devices are dropped below.
            int[] types = {11, 150};
            String typeSQL = DeviceTypeUtil.joinIntArray(types);
            String selection = String.format(Locale.ENGLISH, "%s= ? and %s in (%s)",
                    "uid", "deviceType", typeSQL);
            List<Device> deviceList = queryList(selection, new String[]{uid});
            // A HashSet of those addresses, so each per-device check is a constant-time lookup.
            Set<String> exAddrSet = new HashSet<>();
            if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                for (Device device : deviceList) {
                    exAddrSet.add(device.getExtAddr());
                }
            }
            // By Java precedence, a device is skipped when: it shares an address with a type
            // 11/150 device and is a gateway child type; or it is not displayable; or (special
            // mode is off, or it is type 151, or it is type 513 with a sub type other than 416)
            // and more than one device exists at its uid and extAddr. Example: with special mode
            // off, two endpoints at one address are both skipped.
            for (Device device : devices) {
                if (exAddrSet.contains(device.getExtAddr()) && DeviceTypeUtil.isGatewayChildType(device.getDeviceType())
                        || !ProductManager.isDisplayable(device, false)
                        || (!FamilyHelper.isSpecialMode() || device.getDeviceType() == 151
                        || device.getDeviceType() == 513 && device.getSubDeviceType() != 416)
                        && getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr()).size() > 1) {
                    continue;
                }
                filteredDevices.add(device);
            }
            // The caller's devices list is cleared here, so after the call it is empty whatever
            // was kept.
            exAddrSet.clear();
            devices.clear();
        }
        // refreshCache runs on the kept list, including when it is empty.
        refreshCache(filteredDevices);
        return filteredDevices;
    }

    /**
     * 通过extAddr和deviceType获取devices
     *
     * @param extAddr
     * @return
     */
    /**
     * Same as queryByExtAddrAndTypes(extAddr, deviceTypes), limited to the devices of one hub (uid).
     */
    public List<Device> queryByExtAddrAndTypes(String uid, String extAddr, int... deviceTypes) {
        // An empty uid falls back to the address-only query, so devices of every hub are returned.
        if (TextUtils.isEmpty(uid)) {
            return queryByExtAddrAndTypes(extAddr, deviceTypes);
        }
        List<Device> devices = new ArrayList<>();
        // Filters the address-only result in memory by exact uid match. The SQL itself still reads
        // the devices of every hub at that address.
        for (Device device : queryByExtAddrAndTypes(extAddr, deviceTypes)) {
            if (uid.equals(device.getUid())) {
                devices.add(device);
            }
        }
        return devices;
    }

    public List<Device> queryByExtAddrAndTypes(String extAddr, int... deviceTypes) {
        // Same guards as queryByUidExtAddrTypes: an empty extAddr or an empty type list returns an
        // empty list.
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<>();
        }
        if (deviceTypes != null && deviceTypes.length > 0) {
            int length = deviceTypes.length;
            StringBuffer typeSQL = new StringBuffer();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    typeSQL.append(deviceTypes[i]);
                } else {
                    typeSQL.append(deviceTypes[i] + ",");
                }
            }
            // Only extAddr is bound and the type list is inlined. Results come sorted by endpoint
            // ascending.
            String selection = String.format(Locale.ENGLISH, "%s = ? and %s IN (%s)  order by %s asc",
                    "extAddr", "deviceType", typeSQL.toString(), "endpoint");
            List<Device> tempList = super.queryList(selection, new String[]{extAddr});
            refreshCache(tempList);
            return tempList;
        }
        return new ArrayList<>();
    }

    /**
     * 查询家庭下指定类型的设备
     *
     * @param deviceTypes 查询的设备类型
     * @return 设备列表
     */
    public List<Device> queryByUidTypes(String familyId, int... deviceTypes) {
        // The first argument is a family id and is passed on to queryByFamilyAndTypes. An empty
        // type list returns an empty list.
        List<Device> list = new ArrayList<>();
        if (deviceTypes != null && deviceTypes.length > 0) {
            int length = deviceTypes.length;
            StringBuffer typeSQL = new StringBuffer();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    typeSQL.append(deviceTypes[i]);
                } else {
                    typeSQL.append(deviceTypes[i] + ",");
                }
            }
            // The order tail comes from DeviceTypeUtil.getOrderByCreateTimeDesc and is appended
            // after the type condition.
            String orderSql = DeviceTypeUtil.getOrderByCreateTimeDesc();
            return queryByFamilyAndTypes(familyId, typeSQL.toString(), orderSql);
        }
        return list;
    }

    /**
     * 查询指定家庭下指定类型的设备，按楼层房间排序
     *
     * @param familyId
     * @param deviceTypes
     * @return
     */
    public List<Device> queryOrderedByRoomFloor(String familyId, String deviceTypes) {
        List<Device> list = new ArrayList<>();
        // An empty familyId returns an empty list. deviceTypes is spliced in unquoted.
        if (TextUtils.isEmpty(familyId)) {
            return list;
        }
        // The left-joined subquery gives each live room that has a floor with the same delFlag its
        // floor id and both creation times. Devices whose room is missing from it get NULL sort
        // keys, which SQLite places before any value in ascending order. device.createTime and
        // deviceId at the end make the order deterministic within a room.
        String selectSql = String.format(Locale.ENGLISH,
                "select * from device,userGatewayBind left join(select room.roomId as rRoomId, room.floorId as rFloorId, room.createTime as rCreateTime,floor.createTime as fCreateTime from room left join floor on room.floorId = floor.floorId where room.delFlag = %d and room.delFlag = floor.delFlag) as r on r.rRoomId = device.roomId where device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and deviceType in(%s) and device.delFlag = %d and device.delFlag = userGatewayBind.delFlag order by fCreateTime,rFloorId,rCreateTime,rRoomId,device.createTime,device.deviceId;",
                0, deviceTypes, 0);
        // The raw cursor is read under the lock. No refreshCache and no duplicate removal are
        // applied to this list.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(selectSql, new String[]{familyId});
                while (cursor.moveToNext()) {
                    Device device = cursorToBo(cursor);
                    list.add(device);
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 查询家庭下0,1,19,38类型的设备
     *
     * @param familyId
     * @return
     */
    public List<Device> queryDefaultDevices(String familyId) {
        // Fixed type list 0, 1, 19 and 38, in the createTime-descending order applied by
        // queryByUidTypes.
        return queryByUidTypes(familyId, 0, 1, 19, 38);
    }

    /**
     * 查询指定uid的设备列表
     *
     * @param uid
     * @return
     */
    public List<Device> queryByUid(String uid) {
        // Sorted by deviceType ascending, with no family scope.
        String selection = String.format(Locale.ENGLISH, "%s= ? order by %s ASC", "uid", "deviceType");
        List<Device> tempList = super.queryList(selection, new String[]{uid});
        refreshCache(tempList);
        return tempList;
    }

    /**
     * 获取家庭内此extAddr下的设备列表
     *
     * @param extAddr 设备物理地址
     * @return
     */
    public List<Device> queryByExtAddrAndFamily(String extAddr, String familyId) {
        // An empty extAddr returns an empty list without querying.
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<>();
        }
        // The inner joins to room and floor mean a device is not returned when its roomId has no
        // room row or its room has no floor row. The family is taken from the floor, not from
        // userGatewayBind.
        String selection = String.format(Locale.ENGLISH, "select d.* from device d inner join room r on d.roomId=r.roomId inner join floor f on r.floorId=f.floorId where %s = ? and f.familyId = ? and d.delFlag=0",
                "extAddr");
        List<Device> tempList = super.rawQueryList(selection, new String[]{extAddr, familyId});
        refreshCache(tempList);
        return tempList;
    }

    /**
     * 查询与指定设备同uid的主设备ID
     *
     * @param deviceId 设备id
     * @return 主设备deviceId
     */
    public String findMainDeviceId(String deviceId) {
        // The subquery finds the uid of the live device. The outer query returns a live device on
        // that uid of type 114, type 300 with sub type 411, or type 510 with sub type 440. Only
        // the first row is read, so with several candidates the database's row order decides.
        String selection = String.format(Locale.ENGLISH, "select %s from %s where %s= (select %s from %s where %s = ? and %s = %d) and (%s = %d or (%s = %d and %s = %d) or (%s = %d and %s = %d)) and %s=%d",
                "deviceId", tableName,
                "uid", "uid", tableName, "deviceId", "delFlag", 0,
                "deviceType", 114,
                "deviceType", 300, "subDeviceType", 411,
                "deviceType", 510, "subDeviceType", 440,
                "delFlag", 0);
        String[] selectionArgs = new String[]{deviceId};
        String mainDeviceId = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(selection, selectionArgs);
                // mainDeviceId stays null when no row matches or the query throws.
                if (moveToFirst(cursor)) {
                    mainDeviceId = readString(cursor, "deviceId");
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return mainDeviceId;
    }

    public void updateDevice(Device device) {
        if (device == null) {
            return;
        }
        // Rows are matched on uid and deviceId together, so a Device whose uid differs from the
        // stored row updates nothing.
        String whereClause = String.format(Locale.ENGLISH, "%s= ? and %s = ? ", "uid", "deviceId");
        String[] whereArgs = new String[]{device.getUid(), device.getDeviceId()};
        // Every column from toContentValues is written, so fields still at their defaults on the
        // Device overwrite the stored values.
        ContentValues values = toContentValues(device);
        super.update(values, whereClause, whereArgs);
    }

    /**
     * 获取uid下除指定类型外的设备列表
     *
     * @param uid
     * @param deviceType 排除的类型
     * @return list
     */
    public List<Device> queryByUidExcludingType(String uid, int deviceType) {
        // Returns every device of the uid except those of the one given type; the type is bound as
        // a string.
        String selection = String.format(Locale.ENGLISH, "%s= ? and %s != ?", "uid", "deviceType");
        List<Device> tempList = super.queryList(selection, new String[]{uid, "" + deviceType});
        refreshCache(tempList);
        return tempList;
    }

    public List<Device> queryByFamilyAndExtAddr(String familyId, String extAddr) {
        // Returns null, not an empty list, when either argument is empty, so callers must check
        // for null.
        List<Device> list = null;
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(extAddr)) {
            String selection = String.format(Locale.ENGLISH, "%s = ? and %s = ?", "familyId", "extAddr");
            return queryWithJoin("userGatewayBind", "uid", "uid", selection, new String[]{familyId, extAddr});
        } else {
            return list;
        }
    }

    public List<Device> queryByRoomType114(String roomId) {
        // Type 114 is bound as the string "114"; there is no family scope.
        String selection = String.format(Locale.ENGLISH, "%s= ? and %s= ?", "roomId", "deviceType");
        return super.queryList(selection, new String[]{roomId, "114"});
    }

    /**
     * 更新deviceId关联的设备的uid
     *
     * @param deviceId deviceId
     * @param uid      uid
     */
    public void updateUid(String deviceId, String uid) {
        // An empty uid string is accepted; the update is skipped only for an empty deviceId or a
        // null uid. Every row with this deviceId gets the new uid.
        if (!TextUtils.isEmpty(deviceId) && uid != null) {
            String whereClause = String.format(Locale.ENGLISH, " %s = ? ", "deviceId");
            String[] whereArgs = new String[]{deviceId};
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            super.update(values, whereClause, whereArgs);
        }
    }

    public int countByTypeAndModel(int deviceType, String userName, String model) {
        // Bind ids of the current family, bound below as uid values.
        List<String> bindIds = FamilyHelper.getCurrentFamilyBindIds();
        StringBuilder uidSql = new StringBuilder();
        if (!CollectionUtils.isEmptyCollection(bindIds)) {
            // Adds one "?" per bind id, so the uids are bound rather than spliced. Example: three
            // ids give "?,?,?".
            for (String bindId : bindIds) {
                uidSql.append("?,");
            }
        }
        // Strips the trailing comma. With no bind ids nothing is built, the clause becomes "uid in
        // ()", and SQLite matches no row.
        if (uidSql.length() > 0) {
            uidSql = new StringBuilder(uidSql.substring(0, uidSql.length() - 1));
        }

        String selection = String.format(Locale.ENGLISH, "%s= ? and %s= ? and %s = ? and %s = ? and %s in (" + uidSql + ")",
                "deviceType", "appDeviceId", "model",
                "userName", "uid");
        // Arguments are added in placeholder order: deviceType, appDeviceId fixed at 65533, model,
        // userName, then the bind ids.
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add("" + deviceType);
        selectionArgs.add("65533");
        selectionArgs.add(model);
        selectionArgs.add(userName);
        if (!CollectionUtils.isEmptyCollection(bindIds)) {
            selectionArgs.addAll(bindIds);
        }
        return super.queryCount(selection,
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * 查询家庭指定房间下指定类型的设备
     *
     * @param familyId
     * @param roomIds
     * @return
     */
    public List<Device> queryByFamilyTypes(String familyId, String roomIds, int... deviceType) {
        // An empty type list returns an empty list. roomIds is passed on unquoted, so it must
        // already be a quoted list.
        List<Device> list = new ArrayList<Device>();
        if (deviceType != null && deviceType.length > 0) {
            int length = deviceType.length;
            StringBuffer typeSQL = new StringBuffer();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    typeSQL.append(deviceType[i]);
                } else {
                    typeSQL.append(deviceType[i] + ",");
                }
            }
            String orderSql = DeviceTypeUtil.getOrderByCreateTimeDesc();
            return queryByFamilyRoomTypes(familyId, typeSQL.toString(), roomIds, orderSql);
        }
        return list;
    }

    public List<Device> queryBinding(String familyId, String deviceTypeSql, String orderSql) {
        // With no type list, only familyId filters. orderSql is appended in both forms, so it must
        // be a valid SQL tail or an empty string.
        String selection =
                TextUtils.isEmpty(deviceTypeSql) ?
                        String.format(Locale.ENGLISH, "%s = ? %s", "familyId", orderSql)
                        : String.format(Locale.ENGLISH, "%s = ? AND %s IN (%s) %s", "familyId", "deviceType", deviceTypeSql, orderSql);
        return queryWithJoin("userGatewayBind", "uid", "uid", selection,
                new String[]{familyId});
    }

    /**
     * 修改roomId
     *
     * @param roomId
     * @param tempRoomId
     */
    public void updateRoomId(String roomId, String tempRoomId) {
        // Moves every device row in roomId to tempRoomId with a single UPDATE, across all uids and
        // families.
        String whereClause = String.format(Locale.ENGLISH, "%s= ?", "roomId");
        String[] whereArgs = new String[]{roomId};
        ContentValues values = new ContentValues();
        values.put("roomId", tempRoomId);
        super.update(values, whereClause, whereArgs);
    }

    /**
     * 查询同model同uid的设备并按设备类型分组排序
     *
     * @param device
     * @return
     */
    public List<Device> sortByModelType(Device device) {
        // The query and the grouping both run while holding the transaction lock.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<Device> list = new ArrayList<>();
            List<Device> group1 = new ArrayList<>();
            List<Device> group2 = new ArrayList<>();
            List<Device> group3 = new ArrayList<>();
            List<Device> group4 = new ArrayList<>();
            List<Device> group5 = new ArrayList<>();
            List<Device> group6 = new ArrayList<>();
            List<Device> group7 = new ArrayList<>();
            List<Device> group8 = new ArrayList<>();
            List<Device> group9 = new ArrayList<>();
            List<Device> group10 = new ArrayList<>();
            // Selects devices with the same model and uid as the given device, excluding type 30.
            // The given device must not be null.
            String selection = String.format(Locale.ENGLISH, "%s= ? and %s =? and %s <> ?", "model", "uid", "deviceType");
            String selectionArgs[] = new String[]{device.getModel(), device.getUid(), "30"};
            List<Device> data = super.queryList(selection, selectionArgs);
            for (Device device1 : data) {
                // Sorts each device into a bucket by type. Types not listed in the switch are
                // dropped from the result.
                switch (device1.getDeviceType()) {
                    case 119:
                        group1.add(device1);
                        break;
                    case 5:
                        group2.add(device1);
                        break;
                    case 58:
                        group3.add(device1);
                        break;
                    case 7:
                        group4.add(device1);
                        break;
                    case 32:
                        group5.add(device1);
                        break;
                    case 6:
                        group6.add(device1);
                        break;
                    case 59:
                        group7.add(device1);
                        break;
                    case 60:
                        group8.add(device1);
                        break;
                    case 146:
                        group9.add(device1);
                        break;
                    case 33:
                        group10.add(device1);
                        break;
                    default:
                        break;
                }
            }
            // Concatenates the buckets in the fixed order 119, 5, 58, 7, 32, 6, 59, 60, 146, 33,
            // keeping query order within each bucket. Example: types [5, 119, 33, 5] come out as
            // [119, 5, 5, 33].
            list.addAll(group1);
            list.addAll(group2);
            list.addAll(group3);
            list.addAll(group4);
            list.addAll(group5);
            list.addAll(group6);
            list.addAll(group7);
            list.addAll(group8);
            list.addAll(group9);
            list.addAll(group10);
            return list;
        }
    }

    /**
     * 获取家庭内所有绑定的设备列表
     *
     * @param familyId
     * @return
     */
    public List<Device> queryAllByFamily(String familyId) {
        // Raw join requiring live bind and device rows. This path does not go through the deduping
        // queryWithJoin, so duplicate bind rows are reflected in the list.
        List<Device> list = super.rawQueryList("select * from " + tableName
                + " inner join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and userGatewayBind.delFlag = 0 and device.delFlag = 0",
                new String[]{familyId});
        refreshCache(list);
        return list;
    }

    /**
     * 获取家庭内指定子类型(subDeviceType)的设备列表; no subtypes gives an empty list
     */
    public List<Device> queryBySubTypes(String familyId, int... subDeviceTypes) {
        if (subDeviceTypes == null || subDeviceTypes.length == 0) {
            return new ArrayList<>();
        }
        // The sub types are joined by DeviceTypeUtil.joinIntArray and inlined; the joins and
        // live-row conditions match queryAllByFamily.
        List<Device> list = super.rawQueryList("select * from " + tableName
                + " inner join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and userGatewayBind.delFlag = 0 and device.delFlag = 0"
                + " and device.subDeviceType in (" + DeviceTypeUtil.joinIntArray(subDeviceTypes) + ")",
                new String[]{familyId});
        refreshCache(list);
        return list;
    }

    /**
     * 查询同model同uid的5,6,32,58,59类型设备，按创建时间升序
     *
     * @return 设备列表
     */
    public List<Device> queryRelatedByModel(Device device) {
        List<Device> list = new ArrayList<Device>();
        // The query and the in-memory filter run while holding the transaction lock.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // The SQL only excludes type 150. The five-type check runs in the loop, so the
            // ascending createTime order from the query is kept. The given device must not be
            // null.
            String selection = String.format(Locale.ENGLISH, "%s= ? and %s =? and %s <> ? order by %s asc",
                    "model", "uid", "deviceType", "createTime");
            String selectionArgs[] = new String[]{device.getModel(), device.getUid(), "150"};
            List<Device> data = super.queryList(selection, selectionArgs);
            for (Device device1 : data) {
                int deviceType = device1.getDeviceType();
                if (deviceType == 5 || deviceType == 6 || deviceType == 32 || deviceType == 58 || deviceType == 59) {
                    list.add(device1);
                }
            }
            return list;
        }
    }

    /**
     * 查询与指定设备同uid的指定类型的设备列表,并按照创建时间逆序排列
     *
     * @param deviceType 查询的设备类型
     * @return 设备列表
     */
    public List<Device> queryByUidType(Device device, int deviceType) {
        // Only the uid of the given device is used; its own type plays no part. Results come
        // newest first.
        String selection = String.format(Locale.ENGLISH, "%s= ? and %s= ? %s", "uid", "deviceType",
                DeviceTypeUtil.getOrderByCreateTimeDesc());
        List<Device> tempList = super.queryList(selection, new String[]{device.getUid(), "" + deviceType});
        refreshCache(tempList);
        return tempList;
    }

    /**
     * 查询指定家庭和房间下的设备列表<br>
     * roomId为null时查询家庭所有设备，为空或默认房间时包括没有房间的设备
     *
     * @param familyId
     * @param roomId
     * @return 设备列表
     */
    public List<Device> queryByFamilyRoom(String familyId, String roomId) {
        String tempRoomId = "";
        String selection;
        String[] selectionArgs = new String[]{familyId};
        // A null roomId means the whole family, with no room condition.
        if (roomId == null) {
            selection = String.format(Locale.ENGLISH, "%s = ?", "familyId");
        } else if (TextUtils.isEmpty(roomId) || RoomUtil.isDeviceInRoom(roomId, familyId)) {
            // An empty roomId, or one for which RoomUtil.isDeviceInRoom returns true, selects
            // every quoted room id RoomUtil lists for the family, plus devices whose roomId is
            // null.
            selection = String.format(Locale.ENGLISH, "%s = ? AND (%s IN (%s) or %s is null)", "familyId", "roomId", RoomUtil.getQuotedRoomIds(familyId), "roomId");
        } else {
            // Any other room id is escaped and inlined alone; for example, r1 gives "roomId IN
            // ('r1')".
            tempRoomId = quoteSql(roomId);
            selection = String.format(Locale.ENGLISH, "%s = ? AND %s IN (%s)", "familyId", "roomId", tempRoomId);
        }
        // familyId is the only bound argument.
        return queryWithJoin("userGatewayBind", "uid", "uid", selection, selectionArgs);
    }

    /**
     * 查询与指定设备同uid的150类型设备
     *
     * @param deviceId
     * @return
     */
    public Device findDeviceType150(String deviceId) {
        // Type 150 on the same uid as the given device, found through the subquery.
        String selection = String.format(Locale.ENGLISH, "deviceType in (%d) and uid = (select uid from device where deviceId = ?)",
                150);
        return querySingle(selection,
                new String[]{deviceId});
    }

    public Device findByModelTypeUid(String model, int deviceType, String uid) {
        return super.querySingle(String.format(Locale.ENGLISH, "%s= ? and %s = ? and %s = ?", "model", "deviceType", "uid"),
                new String[]{model, "" + deviceType, uid});
    }

    /**
     * 根据模式查找设备
     *
     * @param familyId
     * @param roomId
     * @param mode
     * @return
     */
    public List<Device> queryByMode(String familyId, String roomId, int mode) {
        String deviceTypes;
        // Default ordering, newest first: type 522 devices sort by their bind row's createTime,
        // and all other devices by their own createTime.
        String orderBy = "ORDER BY CASE WHEN device.deviceType = 522 THEN userGatewayBind.createTime ELSE device.createTime END DESC";
        switch (mode) {
            // Sorting by type replaces the default order and uses the fixed ALL_DEVICE_TYPES list.
            case MODE_BY_TYPE:
                orderBy = String.format(Locale.ENGLISH, "order by %s", "deviceType");
                deviceTypes = ALL_DEVICE_TYPES;
                break;
            case MODE_DEFAULT:
                deviceTypes = DeviceTypeUtil.getDisplayDeviceTypes();
                break;
            // Custom mode adds types 513 and 151 to the display types unless that list is empty.
            // An empty list stays empty, and queryByRoomAndTypes then applies no type filter.
            case MODE_CUSTOM:
                deviceTypes = DeviceTypeUtil.getDisplayDeviceTypes();
                if (!deviceTypes.equals("")) {
                    deviceTypes = deviceTypes + ",513,151";
                }
                break;
            default:
                // Any mode other than 1, 3 or 4 passes null types and an empty order to
                // queryByRoomAndTypes.
                deviceTypes = null;
                orderBy = "";
                break;
        }
        // filter is false, so filterDevices runs in its non-bound mode.
        return queryByRoomAndTypes(familyId, roomId, deviceTypes, orderBy, false);
    }

    /**
     * 统计家庭内开启共享音乐VIP的114类型设备数量
     *
     * @param familyId
     * @return
     */
    public int countMusicVipDevices(String familyId) {
        String[] selectionArgs = {familyId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int count = 0;
            try {
                // Counts live type-114 devices of the family that have a deviceSetting row with
                // shareFamilyMusicVip set to enable. The WHERE test on ds.deviceId makes the left
                // join act as an inner join. The delFlag tests here use != 1 rather than = 0.
                cursor = getDatabase().rawQuery("select count() as count FROM device d INNER JOIN userGatewayBind ugb  on  ugb.delFlag!=1 and ugb.familyId = ?  left JOIN deviceSetting  ds   on ds.paramId='shareFamilyMusicVip' and ds.paramValue='enable'  where d.deviceType=114 and d.delFlag !=1 and ugb.uid=d.uid  and ds.deviceId=d.deviceId",
                        selectionArgs);
                // A count query returns a single row. The loop reads it and stops at a positive
                // value; errors leave count at 0.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    if (count > 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return count;
        }
    }

    public Device findLatestByBlueExtAddr(String blueExtAddr) {
        // Fixed to type 107, with the newest updateTime first.
        return super.querySingle(String.format(Locale.ENGLISH, "%s = ? and %s = ? order by %s desc", "blueExtAddr", "deviceType",
                "updateTime"), new String[]{blueExtAddr, "107"});
    }

    /**
     * 查询家庭指定房间下指定类型的设备，房间为空或默认房间时包括没有房间的设备
     *
     * @param familyId
     * @param roomId
     * @param deviceTypes
     * @param orderBy
     * @param filter      是否按已绑定设备过滤
     * @return
     */
    public List<Device> queryByRoomAndTypes(String familyId, String roomId, String deviceTypes, String orderBy, boolean filter) {
        boolean noRoom;
        String roomIds;
        // Chooses the room scope. A non-empty roomId that RoomUtil.isDeviceInRoom rejects is used
        // alone. Otherwise every family room id is used, and noRoom adds devices with a null
        // roomId.
        if (!TextUtils.isEmpty(roomId) && !RoomUtil.isDeviceInRoom(roomId, familyId)) {
            roomIds = quoteSql(roomId);
            noRoom = false;
        } else {
            roomIds = RoomUtil.getQuotedRoomIds(familyId);
            noRoom = true;
        }
        Locale locale = Locale.ENGLISH;
        // First form of the selection, assuming both a room filter and a type filter. The branches
        // below replace it when the types are empty or roomId is "allRoom".
        String selection = String.format(locale, "%s = ? AND %s IN (%s) AND %s IN (%s) %s", "familyId", "roomId", roomIds,
                "deviceType", deviceTypes, orderBy);
        if (noRoom) {
            selection = String.format(locale, "%s = ? AND (%s IN (%s) or %s is null) AND %s IN (%s) %s", "familyId", "roomId",
                    roomIds, "roomId", "deviceType", deviceTypes, orderBy);
        }
        // Logs that first form, before any replacement below.
        MyLogger.hzqLog().d("selectSql: " + selection);
        // Cases: empty types with "allRoom" filters by family only; empty types with noRoom keeps
        // the room list or a null roomId; empty types with a single room keeps that room;
        // non-empty types with "allRoom" filters by family and types with no room condition;
        // otherwise the first form stands.
        if (TextUtils.isEmpty(deviceTypes)) {
            if ("allRoom".equals(roomId)) {
                selection = String.format(locale, "%s = ? %s", "familyId", orderBy);
            } else if (noRoom) {
                selection = String.format(locale, "%s = ? AND (%s IN (%s) or %s is null) %s", "familyId", "roomId", roomIds,
                        "roomId", orderBy);
            } else {
                selection = String.format(locale, "%s = ? AND %s IN (%s) %s", "familyId", "roomId", roomIds, orderBy);
            }
        } else if ("allRoom".equals(roomId)) {
            selection = String.format(locale, "%s = ? AND %s IN (%s) %s", "familyId", "deviceType", deviceTypes, orderBy);
        }
        // The result passes through queryWithJoin, which removes repeated ids and refreshes the
        // cache, and then through filterDevices with filter as isBoundFilter.
        return filterDevices(queryWithJoin("userGatewayBind", "uid", "uid", selection, new String[]{familyId}), filter);
    }

    /**
     * 查询家庭下指定类型的设备，去掉排除的类型
     */
    public List<Device> selectFamilyDevices(String familyId, int[] deviceTypes, int[] excludedTypes) {
        // "allRoom" removes the room condition, and filter true selects the bound mode in
        // filterDevices.
        return selectRoomDevices(familyId, "allRoom", deviceTypes, excludedTypes, true);
    }

    /**
     * 按模式查询家庭指定房间下的设备（模式同queryByMode）
     */
    public List<Device> selectRoomDevices(String familyId, String roomId, int mode) {
        return queryByMode(familyId, roomId, mode);
    }

    /**
     * 查询家庭指定房间下指定类型的设备，去掉排除的类型
     */
    public List<Device> selectRoomDevices(String familyId, String roomId, int[] deviceTypes, int[] excludedTypes, boolean filter) {
        // The include list is inlined into the SQL. Exclusion is applied afterwards, in memory.
        List<Device> result = queryByRoomAndTypes(familyId, roomId, DeviceTypeUtil.joinIntArray(deviceTypes),
                DeviceTypeUtil.getOrderByCreateTimeDesc(), filter);
        if (result != null && excludedTypes != null) {
            // Walks backwards so that remove(i) does not shift indexes still to be visited.
            // Example: types [0, 14, 1] with excluded {14} become [0, 1].
            for (int i = result.size() - 1; i >= 0; i--) {
                for (int excludedType : excludedTypes) {
                    if (result.get(i).getDeviceType() == excludedType) {
                        result.remove(i);
                        // Once the element at i is removed, the remaining excluded types must not
                        // be compared against it.
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据模式和多个房间ID查询设备列表
     *
     * @param familyId
     * @param roomIds
     * @return 设备列表
     */
    public List<Device> queryByModeAndRooms(String familyId,
                                            List<String> roomIds, int mode) {
        String deviceTypes;
        String orderBy;
        switch (mode) {
            // MODE_BY_TYPE sorts by deviceType over ALL_DEVICE_TYPES. MODE_DEFAULT uses the
            // createTime-descending tail rather than queryByMode's CASE ordering.
            case MODE_BY_TYPE:
                orderBy = String.format("order by %s", "deviceType");
                deviceTypes = ALL_DEVICE_TYPES;
                break;
            case MODE_DEFAULT:
                deviceTypes = DeviceTypeUtil.getDisplayDeviceTypes();
                orderBy = DeviceTypeUtil.getOrderByCreateTimeDesc();
                break;
            default:
                deviceTypes = null;
                orderBy = "";
                break;
        }
        // MODE_CUSTOM has no case above, so it reaches queryByRoomTypeList with null types and an
        // empty order.
        String roomIdSql = RoomUtil.joinQuoted(roomIds);
        // Room ids are quoted and joined by RoomUtil.joinQuoted and inlined. There is no
        // null-roomId clause here.
        return queryByRoomTypeList(familyId, roomIdSql, deviceTypes, orderBy, false);
    }

    public List<Device> queryOwnedDevices(String familyId) {
        // Types 21, 107, 125 and 130 of the family; only familyId is bound.
        String selection = String.format(Locale.ENGLISH,
                "%s.%s = ? AND %s.%s in (%s) ",
                "userGatewayBind", "familyId", tableName, "deviceType", "21,107,125,130");
        List<Device> deviceList = queryWithJoin("userGatewayBind",
                "uid",
                "uid",
                selection,
                new String[]{familyId});

        // Adds type 300 or 522 devices whose sub type is in DeviceTypeUtil list 35. The two type
        // sets do not overlap, so no device can come from both queries.
        List<Device> subDeviceList = queryByTypesSubs(familyId, "300,522", DeviceTypeUtil.getTypesString(35));

        if (subDeviceList != null && subDeviceList.size() > 0) {
            // deviceList is the ArrayList built by queryWithJoin, so appending to it is allowed.
            deviceList.addAll(subDeviceList);
        }

        return deviceList;
    }

    /**
     * 根据uid、type和subType查询最新的设备
     *
     * @return
     */
    public Device findLatestByUidTypeSub(String uid, int type, int subType) {
        if (!TextUtils.isEmpty(uid)) {
            // The type and sub type are inlined as numbers and only uid is bound. An empty uid
            // returns null.
            return querySingle(String.format(Locale.ENGLISH, "%s = ? AND %s = %d AND %s = %d ORDER BY %s DESC", "uid",
                    "deviceType", type, "subDeviceType", subType, "updateTime"),
                    new String[]{uid});
        }
        return null;
    }

    /**
     * 根据uid、type和多个subType查询最新的设备
     *
     * @return
     */
    public Device findLatestByUidTypeSubs(String uid, int type, int... subTypes) {
        if (!TextUtils.isEmpty(uid)) {
            StringBuilder sb = new StringBuilder();
            // Joins the sub types with commas; for example, 411 and 440 give "411,440".
            for (int subType : subTypes) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(subType);
            }
            String selectionWithSubType = String.format(Locale.ENGLISH, "%s = ? AND %s = %d AND %s in (%s) ORDER BY %s DESC",
                    "uid", "deviceType", type,
                    "subDeviceType", sb.toString(),
                    "updateTime");
            return querySingle(selectionWithSubType, new String[]{uid});
        }
        return null;
    }

    /**
     * 查询指定房间下可以绑定到面板的设备
     *
     * @param familyId
     * @param tempRoomId
     * @return 设备列表
     */
    public List<Device> queryMixpadDevices(String familyId, String tempRoomId,
                                           boolean isF0, Device mixpadDevice) {
        // Returns an empty list when familyId is empty or no panel is given.
        List<Device> devices = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId) && mixpadDevice != null) {
            String uid = mixpadDevice.getUid();
            String deviceTypes = null;
            // The first panel check that matches picks the DeviceTypeUtil type list, with list 18
            // as the fallback. The order of the checks matters when a device satisfies more than
            // one.
            if (ProductManager.isMixpad(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(24);
            } else if (ProductManager.getInstance().isMixpad4gmh(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(26);
            } else if (ProductManager.getInstance().isMixpadGgl(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(27);
            } else if (ProductManager.getInstance().isMixpadSs(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(28);
            } else if (ProductManager.getInstance().isMixpadLite(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(34);
            } else {
                deviceTypes = DeviceTypeUtil.getTypesString(18);
            }
            // Selects live devices of those types in the given room that the panel's uid has not
            // been granted: rows with authorityRange 1 and isAuthorized 1 exclude them. Each
            // device must also be bound to the family, or be on the panel's uid and be a live
            // group. Results are ordered by floor, then room, then device creation.
            String selectSql = String.format(Locale.ENGLISH,
                    "SELECT * FROM device LEFT JOIN (SELECT room.createTime AS rCreateTime,room.roomId AS rRoomId,room.sequence AS rSequence," +
                    "room.floorId AS rFloorId,floor.sequence AS fSequence,floor.createTime AS fCreateTime FROM room LEFT JOIN floor on rFloorId = floor.floorId)" +
                    " AS r ON device.roomId = rRoomId where device.delFlag = %d AND deviceType in (%s) AND device.roomId = ? " +
                    "AND deviceId NOT IN (SELECT objId FROM homeMateAuthority WHERE uid = ? AND homeMateAuthority.authorityRange = %d " +
                    " AND homeMateAuthority.isAuthorized = %d) " + "AND (device.uid IN (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = %d) OR (device.uid = ? AND device.deviceId = (select groupId from groupMember where groupId = device.deviceId and delFlag = 0)))ORDER BY fSequence,fCreateTime,rSequence,rCreateTime,device.createTime",
                    0, deviceTypes, 1, 1, 0, familyId);
            // Bound in placeholder order: room id, panel uid for the authority check, familyId,
            // and panel uid for the group check.
            String[] selectionArgs = new String[]{tempRoomId, uid, familyId, uid};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToBo(cursor);
                        // Devices that cannot be bound, are excluded or blocked for panels, or are
                        // sub panels are skipped first.
                        if (ProductManager.isNotBindable(device)
                                || (ProductManager.getInstance().isMixpadExcluded(device)
                                || (ProductManager.getInstance().isBindBlocked(device)))
                                || ProductManager.isSubMixpad(device)) {
                            continue;
                        }
                        // 判断是否可以添加
                        if (DeviceTypeUtil.isLinkable(mixpadDevice, device)) {
                            if (!ProductManager.getInstance().isSpecialExcluded(device)) {
                                if ((!ProductManager.getInstance().isRestricted(device)) || isF0) {
                                    devices.add(device);
                                }
                            }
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
     * 查询指定房间下114、300/411、510类型的设备
     *
     * @param familyId
     * @param roomId
     * @return 设备列表
     */
    public List<Device> queryByRoom(String familyId, String roomId) {
        List<Device> list = new ArrayList<>();
        // Both ids are required; otherwise an empty list is returned.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(roomId)) {
            return list;
        }
        // The WHERE test on userGatewayBind.familyId makes the left outer join act as an inner
        // join. The bind row's delFlag must equal device.delFlag, which must be 0.
        String selectSql = String.format(Locale.ENGLISH,
                "select * from device left outer join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and device.roomId = ? and (device.deviceType = %d or (device.deviceType = %d and device.subDeviceType = %d) or device.deviceType = %d) and device.delFlag = %d and userGatewayBind.delFlag = device.delFlag",
                114, 300, 411, 510, 0);
        String[] selectionArgs = new String[]{familyId, roomId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                while (cursor.moveToNext()) {
                    Device device = cursorToBo(cursor);
                    list.add(device);
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * 通过uid和deviceType获取devices
     *
     * @param uid
     * @param deviceType
     * @return
     */
    public List<Device> queryByUidAndType(String uid, int deviceType) {
        // The type is bound as a string; there is no family scope.
        String selection = String.format(Locale.ENGLISH, "%s = ? AND %s = ? ", "uid", "deviceType");
        return super.queryList(selection, new String[]{uid, "" + deviceType});
    }

    public List<Device> queryByFamilyRoomType(String familyId, String roomId, int deviceType) {
        // roomId is bound, so this matches exactly one room.
        String selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? ", "familyId", "roomId", "deviceType");
        return queryWithJoin("userGatewayBind", "uid", "uid", selection, new String[]{familyId, roomId, String.valueOf(deviceType)});
    }

    /**
     * 查询家庭内所有可以绑定到面板的设备
     *
     * @param familyId
     * @return
     */
    public List<Device> queryAddableDevices(String familyId, boolean canAddAnyFloor, Device mixpadDevice) {
        // Family-wide version of queryMixpadDevices: there is no room condition, sub types from
        // DeviceTypeUtil.getExcludedSubTypes are left out in SQL, and the panel checks add
        // isMixpadHdw, which maps to list 36.
        List<Device> devices = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId) && mixpadDevice != null) {
            String uid = mixpadDevice.getUid();
            String deviceTypes = null;
            if (ProductManager.isMixpad(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(24);
            } else if (ProductManager.getInstance().isMixpad4gmh(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(26);
            } else if (ProductManager.getInstance().isMixpadGgl(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(27);
            } else if (ProductManager.getInstance().isMixpadHdw(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(36);
            } else if (ProductManager.getInstance().isMixpadSs(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(28);
            } else if (ProductManager.getInstance().isMixpadLite(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(34);
            } else {
                deviceTypes = DeviceTypeUtil.getTypesString(18);
            }
            String selectSql = String.format(Locale.ENGLISH,
                    "SELECT * FROM device LEFT JOIN (SELECT room.createTime AS rCreateTime,room.roomId AS rRoomId,room.sequence AS rSequence," +
                    "room.floorId AS rFloorId,floor.sequence AS fSequence,floor.createTime AS fCreateTime FROM room LEFT JOIN floor on rFloorId = floor.floorId)" +
                    " AS r ON device.roomId = rRoomId where device.delFlag = %d AND deviceType in (%s) AND subDeviceType not in (%s) " +
                    "AND deviceId NOT IN (SELECT objId FROM homeMateAuthority WHERE uid = ? AND homeMateAuthority.authorityRange = %d " +
                    " AND homeMateAuthority.isAuthorized = %d)" +
                    " AND (device.uid IN (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = %d) OR (device.uid = ? AND device.deviceId = (select groupId from groupMember where groupId = device.deviceId and delFlag = 0)))" +
                    "ORDER BY fSequence,fCreateTime,rSequence,rCreateTime,device.createTime",
                    0, deviceTypes, TextUtils.join(",", DeviceTypeUtil.getExcludedSubTypes()), 1, 1, 0, familyId);
            // Placeholder order: panel uid for the authority check, familyId, and panel uid for
            // the group check.
            String[] selectionArgs = new String[]{uid, familyId, uid};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToBo(cursor);
                        if (ProductManager.isNotBindable(device)
                                || (ProductManager.getInstance().isMixpadExcluded(device)
                                || (ProductManager.getInstance().isBindBlocked(device)))
                                || ProductManager.isSubMixpad(device)) {
                            continue;
                        }
                        // 判断是否可以添加
                        if (DeviceTypeUtil.isLinkable(mixpadDevice, device)) {
                            if (!ProductManager.getInstance().isSpecialExcluded(device)) {
                                // canAddAnyFloor plays the part that isF0 plays in
                                // queryMixpadDevices.
                                if ((!ProductManager.getInstance().isRestricted(device)) || canAddAnyFloor) {
                                    devices.add(device);
                                }
                            }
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

    public List<Device> queryByRoomTypeExtra(String familyId, String tempRoomId,
                                             int deviceType, String orderBy) {
        String selection;
        String[] selectionArgs = {familyId, tempRoomId, String.valueOf(deviceType)};

        // orderBy is appended after the three bound conditions, so it must be a valid SQL tail or
        // an empty string.
        selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? %s ",
                "familyId",
                "roomId",
                "deviceType",
                orderBy);
        return queryWithJoin("userGatewayBind", "uid", "uid", selection, selectionArgs);
    }

    public List<Device> queryRoomDevicesOfTypeList(String familyId, String roomId) {
        // Type list 25, the room scope rules of queryByRoomAndTypes, and the non-bound filter
        // mode.
        return queryByRoomAndTypes(familyId, roomId, DeviceTypeUtil.getTypesString(25), DeviceTypeUtil.getOrderByCreateTimeDesc(), false);
    }

    /**
     * 查询房间全部的设备列表
     *
     * @param familyId
     * @param roomId
     * @return 查询房间全部的设备列表
     */
    public List<Device> queryRoomDevices(String familyId, String roomId) {
        String roomIds = "";
        String deviceTypes;
        String orderBy;
        String selectSql;

        // Room scope: an empty id, or one for which RoomUtil.isDeviceInRoom returns true, uses
        // every family room id. There is no null-roomId clause, so devices without a room are not
        // returned.
        if (TextUtils.isEmpty(roomId) || RoomUtil.isDeviceInRoom(roomId, familyId)) {
            // 设备没有房间,房间已删除
            roomIds = RoomUtil.getQuotedRoomIds(familyId);
        } else {
            roomIds = quoteSql(roomId);
        }
        deviceTypes = DeviceTypeUtil.getDisplayDeviceTypes();
        orderBy = DeviceTypeUtil.getOrderByCreateTimeDesc();
        // "allRoom" drops the room condition and keeps the type and family conditions.
        if ("allRoom".equals(roomId)) {
            // The join to deviceStatus means devices without a status row are not returned. A
            // single device can produce several rows, one per matching status or bind row.
            selectSql = String.format(Locale.ENGLISH,
                    "SELECT device.*,deviceStatus.* FROM device,deviceStatus INNER JOIN userGatewayBind ON device.uid = userGatewayBind.uid WHERE device.deviceId=deviceStatus.deviceId AND device.delFlag = 0 AND userGatewayBind.delFlag = 0 AND familyId = ? AND deviceType IN (%s) " +
                            " ORDER BY device.createTime DESC,deviceStatus.updateTime DESC", deviceTypes);
        } else {
            selectSql = String.format(Locale.ENGLISH,
                    "SELECT device.*,deviceStatus.* FROM device,deviceStatus INNER JOIN userGatewayBind ON device.uid = userGatewayBind.uid WHERE device.deviceId=deviceStatus.deviceId AND device.delFlag = 0 AND userGatewayBind.delFlag = 0 " +
                            "AND familyId = ? AND roomId IN (%s) AND deviceType IN (%s) " +
                            " ORDER BY device.createTime DESC,deviceStatus.updateTime DESC", roomIds, deviceTypes);
        }
        String[] selectionArgs = new String[]{familyId};
        List<Device> list = new ArrayList<>();
        List<String> deviceIdList = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                while (cursor.moveToNext()) {
                    // cursorToDeviceWithStatus builds the Device and its DeviceStatus from the
                    // same row.
                    Device device = cursorToDeviceWithStatus(cursor);
                    String deviceId = device.getDeviceId();
                    // All rows of one device share device.createTime and are sorted by
                    // deviceStatus.updateTime descending, so the row kept is the one whose status
                    // was updated last.
                    if (!deviceIdList.contains(deviceId)) {
                        deviceIdList.add(deviceId);
                        list.add(device);
                    }
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        deviceIdList.clear();
        refreshCache(list);
        // filterDevices runs after the cache refresh, in the non-bound mode.
        list = filterDevices(list, false);
        return list;
    }

    /**
     * 查询指定列为指定值的最新更新的设备
     *
     * @param column 列名
     * @param value  值
     * @return
     */
    public Device findLatestByColumn(String column, String value) {
        // column is inlined as an identifier, so it must be an existing column of the device
        // table. The value is bound, and the newest updateTime comes first.
        String selection = String.format(Locale.ENGLISH, "%s = ? order by %s desc ",
                column, "updateTime");
        return super.querySingle(selection, new String[]{value});
    }

    public Device findLatestByUid(String uid) {
        // An empty uid returns null; otherwise the most recently updated device of the uid, of any
        // type, comes first.
        if (!TextUtils.isEmpty(uid)) {
            String selection = String.format(Locale.ENGLISH, "%s = ? ORDER BY %s DESC",
                    "uid", "updateTime");
            return querySingle(selection, new String[]{uid});
        } else {
            return null;
        }
    }

    /**
     * 通过设备子类型和房间Id查询300类型的子设备<br>
     *
     * @param familyId   家庭Id
     * @param tempRoomId 房间Id
     * @param subType    子设备类型
     * @param orderby
     * @param filter     是否按已绑定设备过滤
     * @return 查询指定条件的设备，子类型为空时返回null
     */
    public List<Device> queryByRoomType300(String familyId, String tempRoomId, String subType, String orderby, boolean filter) {
        String selection;
        String sql;
        String[] selectionArgs = {familyId};

        // The room scope is worked out before the subType check. An empty subType returns null,
        // not an empty list.
        if (TextUtils.isEmpty(tempRoomId) || RoomUtil.isDeviceInRoom(tempRoomId, familyId)) {
            // 设备没有房间,房间已删除
            sql = RoomUtil.getQuotedRoomIds(familyId);
        } else {
            sql = quoteSql(tempRoomId);
        }
        if (StringUtil2.isEmpty(subType)) {
            return null;
        }
        // Type 300 and the sub type list are inlined, and orderby is appended; only familyId is
        // bound.
        selection = String.format(Locale.ENGLISH, "%s = ? AND %s=%s AND %s IN (%s) AND %s IN (%s) %s",
                "familyId",
                "deviceType", 300,
                "roomId", sql,
                "subDeviceType", subType,
                orderby);
        MyLogger.hzqLog().d("selectSql: " + selection);
        // "allRoom" removes the room condition and keeps type 300 and the sub types.
        if ("allRoom".equals(tempRoomId)) {
            selection = String.format(Locale.ENGLISH, "%s = ? AND %s=%s AND %s IN (%s) %s",
                    "familyId",
                    "deviceType", 300,
                    "subDeviceType", subType,
                    orderby);
        }
        List<Device> list = queryWithJoin("userGatewayBind", "uid", "uid", selection, selectionArgs);
        // Hidden, non-displayable and repeated devices are dropped according to the filter flag.
        list = filterDevices(list, filter);
        return list;
    }

    /**
     * 统计uid下指定model的设备数量
     *
     * @return 设备数量
     */
    public int countBottomBox(String uid) {
        int count = 0;
        String[] selectionArgs = new String[]{uid};
        Cursor cursor = null;
        try {
            // Counts live rows of the uid whose model is one of three fixed values. Each row
            // counts separately, so several endpoints at one address each add one;
            // countBottomBoxMacs counts addresses instead.
            cursor = getDatabase().rawQuery("select count() as count from device where uid = ? and model in ('9daee3d0c7464bf7888563b61b748ea4','038383cbea7247ed99087dd8d1a7b63f','0000000101') and delFlag = 0",
                    selectionArgs);
            // An aggregate count returns exactly one row, which getInt(0) reads. Errors leave
            // count at 0.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        } finally {
            closeCursor(cursor);
        }
        MyLogger.hzqLog().d("bottomBox mac count: " + count);
        return count;
    }

    public List<Device> queryByUserNameAndUid(String uid, String userName) {
        // Placeholders and arguments line up: userName, type "14", uid.
        return super.queryList(String.format(Locale.ENGLISH, "%s= ? and %s= ? and %s= ? ", "userName", "deviceType", "uid"),
                new String[]{userName, "14", uid});
    }

    public List<Device> queryByTypeSubType(String familyId, String subType, String orderBy) {
        List<Device> tempList = new ArrayList<>();
        // An empty family id or sub type list returns an empty list.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(subType)) {
            // Type 300 and the sub type list are inlined. orderBy is appended only when it is
            // non-empty.
            String selection = String.format(Locale.ENGLISH, "%s.%s = ? AND %s.%s =%s AND %s.%s IN (%s) ",
                    "userGatewayBind", "familyId",
                    tableName, "deviceType", 300,
                    tableName, "subDeviceType", subType);
            if (!TextUtils.isEmpty(orderBy)) {
                selection += orderBy;
            }
            tempList = queryWithJoin("userGatewayBind", "uid", "uid", selection,
                    new String[]{familyId});
        }
        return tempList;
    }

    public List<Device> queryBoundByFamily(String familyId) {
        // Devices of a type in list 11, or type 93 with a sub type in list 14.
        String deviceTypeSql = DeviceTypeUtil.getTypesString(11);
        String subTypeSql = DeviceTypeUtil.getTypesString(14);
        // Sorted by type, then model, then creation time.
        String orderSql = String.format(Locale.ENGLISH, "order by %s asc, %s asc, %s asc", "deviceType", "model", "createTime");

        String selection = String.format(Locale.ENGLISH, "%s = ? AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                "familyId", "deviceType", deviceTypeSql,
                "deviceType", 93, "subDeviceType", subTypeSql,
                orderSql);

        List<Device> deviceList = queryWithJoin("userGatewayBind",
                "uid",
                "uid",
                selection,
                new String[]{familyId});
        // Filtered in the bound mode.
        return filterDevices(deviceList, true);
    }

    public Device findByExtAddrAndType(String extAddr, int deviceType) {
        String selection = String.format(Locale.ENGLISH, "%s = ? and %s = ?", "extAddr", "deviceType");
        return super.querySingle(selection, new String[]{extAddr, "" + deviceType});
    }

    /**
     * Same as findByExtAddrAndType(extAddr, deviceType), limited to the devices of one hub (uid).
     */
    public Device findByExtAddrAndType(String uid, String extAddr, int deviceType) {
        String selection = String.format(Locale.ENGLISH, "%s = ? and %s = ? and %s = ?", "uid", "extAddr", "deviceType");
        return super.querySingle(selection, new String[]{uid, extAddr, "" + deviceType});
    }

    /**
     * 查询指定家庭的指定类型的设备列表
     *
     * @param familyId
     * @param deviceType
     * @param orderBy
     * @return 设备列表
     */
    public List<Device> queryByFamilyTypeExtra(String familyId, int deviceType, String orderBy) {
        return queryWithJoin("userGatewayBind",
                "uid",
                "uid",
                String.format(Locale.ENGLISH, " %s = ? and %s = ? %s ",
                        "familyId",
                        "deviceType",
                        orderBy),
                new String[]{familyId, String.valueOf(deviceType)});
    }

    public List<Device> queryByFamilyRoomSorted(String familyId, String tempRoomId) {
        // Same type rules and order as queryBoundByFamily, limited to a room scope.
        String deviceTypeSql = DeviceTypeUtil.getTypesString(11);
        String subTypeSql = DeviceTypeUtil.getTypesString(14);
        String orderSql = String.format(Locale.ENGLISH, "order by %s asc, %s asc, %s asc", "deviceType", "model", "createTime");

        String sql;
        // Room scope: the single escaped room, unless the id is empty or RoomUtil.isDeviceInRoom
        // returns true, in which case every family room id is used. There is no null-roomId
        // clause.
        if (TextUtils.isEmpty(tempRoomId) || RoomUtil.isDeviceInRoom(tempRoomId, familyId)) {
            // 设备没有房间,房间已删除
            sql = RoomUtil.getQuotedRoomIds(familyId);
        } else {
            sql = quoteSql(tempRoomId);
        }

        String selection = String.format(Locale.ENGLISH, "%s = ? AND %s IN (%s) AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                "familyId", "roomId", sql,
                "deviceType", deviceTypeSql,
                "deviceType", 93, "subDeviceType", subTypeSql,
                orderSql);

        List<Device> deviceList = queryWithJoin("userGatewayBind",
                "uid",
                "uid",
                selection,
                new String[]{familyId});
        return filterDevices(deviceList, true);
    }

    /**
     * 查询指定用户的指定设备<br>
     *
     * @param uid        uid
     * @param extAddr    设备物理地址
     * @param deviceType 需要查询的设备类型
     * @return 查询指定用户的指定设备
     */
    public Device findByUidExtAddrType(String uid, String extAddr, int deviceType) {
        return super.querySingle(String.format(Locale.ENGLISH, "%s= ? and %s = ? and %s = ?", "uid", "extAddr", "deviceType"),
                new String[]{uid, extAddr, "" + deviceType});
    }

    /**
     * Builds the family device query shared by queryAllDevices and countActiveDevices, with column
     * as the select list. isOrderBy only chooses the template: true leaves out the online test and
     * the type-19 exception in the model subquery.
     */
    public String buildDeviceSelectSql(String column, boolean isOrderBy) {
        String selectionSql = "";
        StringBuffer selectSql = new StringBuffer();
        if (isOrderBy) {
            // The four ? placeholders are, in order: familyId, familyId, model, familyId. The %s
            // slots are filled by String.format below.
            selectionSql = selectSql.append("select ").append(column)
                    .append(" from userGatewayBind,device,deviceStatus ")
                    .append("where userGatewayBind.familyId = ? ")
                    .append("and userGatewayBind.delFlag = %s ")
                    .append("and device.delFlag = %s ")
                    .append("and deviceStatus.delFlag = %s ")
                    .append("and userGatewayBind.uid = device.uid ")
                    .append("and device.deviceId = deviceStatus.deviceId ")
                    .append("and (device.deviceType in (%s) ")
                    .append("and device.subDeviceType not in (%s) ")
                    .append("or device.deviceType = %s ")
                    .append("and device.subDeviceType not in (%s)) ")
                    .append("and deviceStatus.value1 = %s ")
                    .append("and device.deviceId not in " +
                            "(select device.deviceId from userGatewayBind,device " +
                            "where userGatewayBind.familyId = ? and userGatewayBind.uid = device.uid " +
                            "and device.model = ? and device.delFlag = %s and userGatewayBind.delFlag = %s ) ")
                    .append("and device.deviceId not in " +
                            "(select messagePush.taskId from messagePush where messagePush.familyId = ? " +
                            "and messagePush.isPush = %s and messagePush.type = %s and messagePush.delFlag = %s)").toString();
            // Fills, in order: three delFlag 0s, the energy type list, the excluded sub types,
            // type 10, the excluded central sub types, value1 0, two delFlag 0s for the model
            // subquery, isPush 1, push type 12, delFlag 0. The result: live devices of the family
            // with status value1 0, either an energy type with an allowed sub type or type 10 with
            // an allowed central sub type, minus devices of the given model and devices already in
            // a live type-12 messagePush row.
            selectionSql = String.format(Locale.ENGLISH, selectionSql,
                    0, 0, 0,
                    DeviceTypeUtil.getEnergyTypesString(),
                    TextUtils.join(",", DeviceTypeUtil.getExcludedSubTypes()),
                    10,
                    DeviceTypeUtil.getExcludedCentralSubTypes(),
                    0,
                    0, 0,
                    1, 12,
                    0);
        } else {
            selectionSql = selectSql.append("select ").append(column)
                    .append(" from userGatewayBind,device,deviceStatus ")
                    .append("where userGatewayBind.familyId = ? ")
                    .append("and userGatewayBind.delFlag = %s ")
                    .append("and device.delFlag = %s ")
                    .append("and deviceStatus.delFlag = %s ")
                    .append("and userGatewayBind.uid = device.uid ")
                    .append("and device.deviceId = deviceStatus.deviceId ")
                    .append("and (device.deviceType in (%s) ")
                    .append("and device.subDeviceType not in (%s) ")
                    .append("or device.deviceType = %s ")
                    .append("and device.subDeviceType not in (%s)) ")
                    .append("and deviceStatus.online = %s ")
                    .append("and deviceStatus.value1 = %s ")
                    .append("and device.deviceId not in " +
                            "(select device.deviceId from userGatewayBind,device " +
                            "where userGatewayBind.familyId = ? and userGatewayBind.uid = device.uid " +
                            "and device.model = ? and device.delFlag = %s and userGatewayBind.delFlag = %s and device.deviceType != %s) ")
                    .append("and device.deviceId not in " +
                            "(select messagePush.taskId from messagePush where messagePush.familyId = ? " +
                            "and messagePush.isPush = %s and messagePush.type = %s and messagePush.delFlag = %s)").toString();
            // Fills the same slots, plus online 1 after the central sub types and type 19 in the
            // model subquery. Here devices must be online, and type-19 devices of the excluded
            // model stay in the result.
            selectionSql = String.format(Locale.ENGLISH, selectionSql,
                    0, 0, 0,
                    DeviceTypeUtil.getEnergyTypesString(),
                    TextUtils.join(",", DeviceTypeUtil.getExcludedSubTypes()),
                    10,
                    DeviceTypeUtil.getExcludedCentralSubTypes(),
                    1,
                    0,
                    0, 0,
                    19,
                    1, 12,
                    0);
        }
        MyLogger.kLog().d("selectSql:" + selectionSql);
        return selectionSql;
    }

    /**
     * 查询家庭内所有可操作的设备并去重
     *
     * @param familyId
     * @param boundFilter 选择sql的方式
     * @return 设备列表
     */
    public List<Device> queryAllDevices(String familyId, boolean boundFilter) {
        // boundFilter chooses the SQL template; it has no effect on filterDevices, which this
        // method does not call.
        String selectSql = buildDeviceSelectSql("device.*", boundFilter);
        MyLogger.kLog().d("selectSql:" + selectSql);
        List<Device> list = new ArrayList<>();
        List<String> deviceIdList = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                // The read is wrapped in a transaction. endTransaction in finally closes it even
                // if the query throws, and setTransactionSuccessful is reached only after every
                // row has been read.
                beginTransaction();
                // Arguments in placeholder order: familyId, familyId, a fixed model value,
                // familyId.
                cursor = getDatabase().rawQuery(selectSql, new String[]{familyId, familyId, "e1b7b3a1a82b4beda41481a3943d941d", familyId});
                while (moveToNext(cursor)) {
                    Device device = cursorToBo(cursor);
                    String deviceId = device.getDeviceId();
                    // Keeps the first row for each deviceId. No refreshCache and no filterDevices
                    // are applied on this path.
                    if (!deviceIdList.contains(deviceId)) {
                        deviceIdList.add(deviceId);
                        list.add(device);
                    }
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
                endTransaction();
            }
        }
        deviceIdList.clear();
        return list;
    }

    /**
     * 查询房间中的设备: the devices of the current family (queryAllDevices) that are in roomId.
     */
    public List<Device> queryDevicesByRoom(String roomId, boolean boundFilter) {
        List<Device> list = new ArrayList<>();
        // Uses the current family from FamilyHelper rather than a parameter. A null roomId matches
        // nothing and returns an empty list.
        for (Device device : queryAllDevices(FamilyHelper.getCurrentFamilyId(), boundFilter)) {
            if (roomId != null && roomId.equals(device.getRoomId())) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * 查询房间中所有设备的数量<br>
     *
     * @param familyId
     * @param roomId
     * @return 查询房间中所有设备的数量
     */
    public int countRoomDevices(String familyId, String roomId) {
        List<Device> list = new ArrayList<>();
        List<String> deviceIdList = new ArrayList<>();
        // roomId is inlined inside IN (...) without quotes, so callers pass a quoted id or list
        // such as "'r1','r2'". getRoomDeviceCount binds a single id instead.
        List<Device> devices = queryWithJoin("userGatewayBind",
                "uid",
                "uid",
                String.format(Locale.ENGLISH, "%s = ? AND %s IN (%s)",
                        "familyId",
                        "roomId", roomId),
                new String[]{familyId});
        for (Device device : devices) {
            if (!ProductManager.isDisplayable(device, false)) {
                continue;
            }
            String deviceId = device.getDeviceId();
            // Devices of type -1 and repeated ids are not counted.
            if (!deviceIdList.contains(deviceId) && device.getDeviceType() != -1) {
                deviceIdList.add(deviceId);
                list.add(device);
            }
        }
        // The list is built only for its size.
        return list.size();
    }

    /**
     * 楼层下的房间是否有设备
     *
     * @param floor
     * @return
     */
    public boolean hasDevicesOnFloor(Floor floor) {
        // A null floor or an empty floorId returns false without querying.
        if (floor == null || TextUtils.isEmpty(floor.getFloorId())) {
            return false;
        }
        String[] selectionArgs = new String[]{floor.getFloorId()};
        StringBuilder sql = new StringBuilder();
        // Joins device to room on roomId and keeps rooms of this floor that have delFlag 0.
        sql.append("select * from ").append("device");
        sql.append(",").append("room");
        sql.append(" where ");
        sql.append("device").append(".roomId = ").append("room").append(".roomId").append(" and ");
        sql.append("room").append(".floorId").append(" = ? and ");
        sql.append("room").append(".delFlag").append(" = ").append(0);
        List<Device> list = super.rawQueryList(sql.toString(), selectionArgs);
        refreshCache(list);
        // True when at least one row comes back.
        return (list != null ? list.size() : 0) > 0;
    }

    public List<Device> queryByFamilyTypeSub(String familyId, int deviceType, String subTypes) {
        // subTypes is inlined as given; deviceType is bound as a string.
        return queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, "%s.%s = ? AND %s.%s = ? AND %s.%s in (" + subTypes + ") ",
                        "userGatewayBind", "familyId",
                        tableName, "deviceType",
                        tableName, "subDeviceType"),
                new String[]{familyId, "" + deviceType});
    }

    public List<Device> queryByTypesSubs(String familyId, String deviceTypes, String subTypes) {
        // Both lists are inlined, and only familyId is bound. Example: getDevicesByType(f, 300,
        // "434,435") builds "device.deviceType in (300) AND device.subDeviceType in (434,435)".
        return queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, "%s.%s = ? AND %s.%s in (" + deviceTypes + ") AND %s.%s in (" + subTypes + ") ",
                        "userGatewayBind", "familyId",
                        tableName, "deviceType",
                        tableName, "subDeviceType"),
                new String[]{familyId});
    }

    /**
     * 通过extAddr和deviceType获取最新更新的device
     *
     * @param deviceType
     * @param extAddr
     * @return
     */
    public Device findByExtAddrType(int deviceType, String extAddr) {
        // The type goes into the in(...) list as a single number. The parameter order is type
        // first, then extAddr, and an empty extAddr returns null.
        if (TextUtils.isEmpty(extAddr)) {
            return null;
        } else {
            String selection = String.format("%s = ? and deviceType in(%s) ORDER BY %s DESC", "extAddr",
                    "" + deviceType, "updateTime");
            return querySingle(selection, new String[]{extAddr});
        }
    }

    /**
     * 家庭下是否有指定类型的设备
     *
     * @param familyId
     * @param isDisplay 是否过滤掉低版本主机的设备
     * @return
     */
    public boolean hasDevices(String familyId, boolean isDisplay, int... types) {
        // With isDisplay false, the low-version host filtering is skipped entirely.
        if (!isDisplay) {
            return hasDevicesOfTypes(familyId, types);
        }
        // An empty family or a null types array returns false. An empty array reaches
        // queryByUidTypes, which returns an empty list, so the result is also false.
        if (StringUtil2.isEmpty(familyId) || types == null)
            return false;
        List<Device> deviceList = queryByUidTypes(familyId, types);
        // Devices of the hub uids from SceneLinkageUtil are removed in place before the emptiness
        // test.
        removeLowVersionHosts(SceneLinkageUtil.getFilteredGatewayIdsAlt(), deviceList);
        return !deviceList.isEmpty();
    }

    /**
     * 家庭下是否有指定类型的设备
     *
     * @param familyId
     * @return
     */
    public boolean hasDevicesOfTypes(String familyId, int... types) {
        if (StringUtil2.isEmpty(familyId) || types == null)
            return false;
        List<Device> deviceList = queryByUidTypes(familyId, types);
        return !deviceList.isEmpty();
    }

    public Device findFirstByFamilyBlueAddr(String familyId, String blueExtAddr) {
        // familyId and blueExtAddr are bound. The join goes through the deduping, cache-refreshing
        // override.
        List<Device> list = queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, "%s = ? AND %s = ? ", "familyId", "blueExtAddr"),
                new String[]{familyId, blueExtAddr});
        refreshCache(list);
        // Filtered in the bound mode. The first remaining device is returned, or null if none
        // remain.
        List<Device> filteredList = filterDevices(list, true);
        if (filteredList == null || filteredList.size() == 0) {
            return null;
        }
        return filteredList.get(0);
    }

    public List<String> getRoomIds(String familyId) {
        List<String> roomIds = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // Keeps a device's roomId when it is not a live room with roomType above -1 on the
            // family's floors, when it is a live room with roomType -1 there, or when it equals
            // "0", the empty string or the familyId. Devices in the family's rooms with roomType
            // above -1 are therefore not listed.
            String selectSql = String.format(Locale.ENGLISH,
                    "select roomId from device where delFlag = %s and uid in (select uid from userGatewayBind where familyId = ? and delFlag = %s)" +
                            " and ((roomId not in (select roomId from room,floor where " +
                            "floor.familyId = ? and floor.floorId = room.floorId " +
                            "and room.delFlag = floor.delFlag and room.delFlag = %s and roomType > %s)) " +
                            "or (roomId in (select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId " +
                            "and room.delFlag = floor.delFlag and room.delFlag = %s and roomType = %s)) or (roomId in (?,'',?)))", 0,
                    0, 0, -1, 0, -1);
            // Placeholder order: familyId for the bind subquery, familyId for each of the two
            // floor subqueries, then "0" and familyId for the in (?, '', ?) list.
            String[] selectionArgs = new String[]{familyId, familyId, familyId, "0", familyId};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                com.tencent.wcdb.Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (moveToNext(cursor)) {
                        String roomId = readString(cursor, "roomId");
                        // Removes repeated room ids from the device rows, keeping first-seen
                        // order.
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
            // Group room ids are appended without checking them against the device room ids, so an
            // id can appear in both parts.
            List<String> groupRoomIds = getGroupRoomIds(familyId);
            if (CollectionUtils.isNotEmptyCollection(groupRoomIds)) {
                roomIds.addAll(groupRoomIds);
            }
        }
        return roomIds;
    }

    /**
     * Reads device columns, then status columns, from a row of "device.*, deviceStatus.*". Each
     * getColumnIndex returns one index per name, so a name both tables share, such as deviceId, is
     * read from the same column for both objects.
     */
    public Device cursorToDeviceWithStatus(Cursor cursor) {
        Device device = new Device();
        // Fills the inherited base fields for the device first, then the device columns.
        fillBaseFields(cursor, device);
        device.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        device.setEndpoint(cursor.getInt(cursor.getColumnIndex("endpoint")));
        device.setProfileID(cursor.getInt(cursor.getColumnIndex("profileID")));
        device.setAppDeviceId(cursor.getInt(cursor.getColumnIndex("appDeviceId")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        device.setZoneId(cursor.getInt(cursor.getColumnIndex("zoneId")));
        device.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        device.setIrDeviceId(cursor.getString(cursor.getColumnIndex("irDeviceId")));
        device.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        device.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        device.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        device.setModel(cursor.getString(cursor.getColumnIndex("model")));
        device.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        device.setSubDeviceType(cursor.getInt(cursor.getColumnIndex("subDeviceType")));
        device.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        device.setBlueExtAddr(cursor.getString(cursor.getColumnIndex("blueExtAddr")));
        device.setIsPreset(cursor.getInt(cursor.getColumnIndex("isPreset")));
        device.setGroupId(readString(cursor, "groupId"));
        // The status is read from the same row, with fillBaseFields applied again for the status
        // object.
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceStatus.setStatusId(cursor.getString(cursor.getColumnIndex("statusId")));
        deviceStatus.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
        deviceStatus.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
        deviceStatus.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        deviceStatus.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        deviceStatus.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
        deviceStatus.setAlarmType(cursor.getInt(cursor.getColumnIndex("alarmType")));
        deviceStatus.setGroupId(readString(cursor, "groupId"));
        fillBaseFields(cursor, deviceStatus);
        // Attached through the public field. Unlike cursorToBo, deviceModelType and parentId are
        // not read here.
        device.deviceStatus = deviceStatus;
        return device;
    }

    @Override
    public ContentValues toContentValues(Device device) {
        // baseContentValues supplies the inherited columns, and the device columns follow. Every
        // field is written, including those still at their defaults.
        ContentValues values = baseContentValues(device);
        values.put("deviceId", device.getDeviceId());
        values.put("extAddr", device.getExtAddr());
        values.put("endpoint", Integer.valueOf(device.getEndpoint()));
        values.put("profileID", Integer.valueOf(device.getProfileID()));
        values.put("deviceName", device.getDeviceName());
        values.put("appDeviceId", Integer.valueOf(device.getAppDeviceId()));
        values.put("deviceType", Integer.valueOf(device.getDeviceType()));
        values.put("zoneId", Integer.valueOf(device.getZoneId()));
        values.put("roomId", device.getRoomId());
        values.put("irDeviceId", device.getIrDeviceId());
        values.put("company", device.getCompany());
        values.put("model", device.getModel());
        values.put("sequence", Integer.valueOf(device.getSequence()));
        values.put("subDeviceType", Integer.valueOf(device.getSubDeviceType()));
        values.put("version", device.getVersion());
        values.put("blueExtAddr", device.getBlueExtAddr());
        values.put("isPreset", Integer.valueOf(device.getIsPreset()));
        values.put("groupId", device.getGroupId());
        values.put("deviceModelType", Integer.valueOf(device.getDeviceModelType()));
        values.put("parentId", device.getParentId());
        return values;
    }

    public List<Device> queryByFamilyRoomTypeIn(String familyId, String roomId, String deviceTypes) {
        // familyId and roomId are bound; deviceTypes is inlined as a ready list.
        return queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s IN(%s) ", "familyId", "roomId", "deviceType",
                        deviceTypes), new String[]{familyId, roomId});
    }

    /**
     * 查询家庭内可以绑定到面板的设备
     *
     * @param familyId
     * @param allowRestricted 是否允许受限设备
     * @param mixpadDevice    面板设备
     * @return
     */
    public List<Device> queryMixpadBindableDevices(String familyId, boolean allowRestricted, Device mixpadDevice) {
        List<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId) && mixpadDevice != null) {
            MyLogger.hzqLog().d("getMixpadCanBeBoundDevices-> mixpadDevice: " + mixpadDevice);
            String uid = mixpadDevice.getUid();
            String deviceTypes;
            // Type list 27 applies when any of the three ggl checks matches; list 18 applies
            // otherwise.
            if (!ProductManager.getInstance().isMixpadGgl(mixpadDevice) && !ProductManager.getInstance().isMixpadGglVariant(mixpadDevice)
                    && !ProductManager.getInstance().isMixpadGglCompatible(mixpadDevice)) {
                deviceTypes = DeviceTypeUtil.getTypesString(18);
                MyLogger.hzqLog().d("getMixpadCanBeBoundDevices-> typeSQL: MIXPAD_DEVICES");
            } else {
                deviceTypes = DeviceTypeUtil.getTypesString(27);
                MyLogger.hzqLog().d("getMixpadCanBeBoundDevices-> typeSQL: MIXPADGGL_DEVICES");
            }
            // Selects live devices of those types that are either bound to the family or on the
            // panel's own uid. Unlike queryMixpadDevices, there is no authority or group
            // condition.
            String selectSql = String.format(Locale.ENGLISH,
                    "SELECT * FROM device LEFT JOIN (SELECT room.createTime AS rCreateTime,room.roomId AS rRoomId,room.sequence AS rSequence," +
                            "room.floorId AS rFloorId,floor.sequence AS fSequence,floor.createTime AS fCreateTime FROM room LEFT JOIN floor on rFloorId = floor.floorId)" +
                            " AS r ON device.roomId = rRoomId where device.delFlag = %d AND deviceType in (%s) AND (device.uid IN (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = %d) OR device.uid = ?) ORDER BY fSequence,fCreateTime,rSequence,rCreateTime,device.createTime",
                    0, deviceTypes, 0, familyId);
            // familyId and the panel uid, in placeholder order.
            String[] selectionArgs = {familyId, uid};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToBo(cursor);
                        // By Java precedence, the type-300 test pairs with isSubPanel and
                        // isRestricted pairs with !allowRestricted. A device is skipped as soon as
                        // any term is true.
                        if (ProductManager.isBindExcluded(device)
                                || !DeviceTypeUtil.canLinkDevices(mixpadDevice, device, true)
                                || DeviceTypeUtil.isIgnoredType(device)
                                || device.getDeviceType() == 300 && ProductManager.isSubPanel(device)
                                || ProductManager.getInstance().isUnsupportedForMixpad(device)
                                || ProductManager.getInstance().isHiddenForMixpad(device)
                                || ProductManager.getInstance().isBindBlocked(device)
                                || ProductManager.getInstance().isRestricted(device) && !allowRestricted) {
                            continue;
                        }
                        list.add(device);
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
            return list;
        }
        MyLogger.hzqLog().d("getMixpadCanBeBoundDevices-> familyId or mixpadDevice is null");
        return list;
    }

    public Device findByDeviceId(String deviceId) {
        // An empty id is logged and null is returned without querying.
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.hzqLog().e("deviceId is null");
            return null;
        }
        return querySingle(String.format(Locale.ENGLISH, "%s= ? ", "deviceId"), new String[]{deviceId});
    }

    /**
     * 查询家庭指定房间、指定类型且属于指定uid的设备
     */
    public List<Device> queryByRoomTypesAndUid(String familyId, String roomId, String deviceTypes, String orderBy, boolean filter, String uid) {
        // Room scope: the single escaped room, unless the id is empty or RoomUtil.isDeviceInRoom
        // returns true, in which case every family room id is used. There is no null-roomId
        // clause.
        String roomIds = !TextUtils.isEmpty(roomId) && !RoomUtil.isDeviceInRoom(roomId, familyId) ? quoteSql(roomId)
                : RoomUtil.getQuotedRoomIds(familyId);
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s = ? AND %s IN (%s) AND %s IN (%s) and %s=? %s", "familyId", "roomId", roomIds,
                "deviceType", deviceTypes, "device.uid", orderBy);
        MyLogger.hzqLog().d("selectSql: " + selection);
        // Same replacements as queryByRoomAndTypes. Every variant keeps device.uid = ?, which is
        // bound after familyId.
        if (TextUtils.isEmpty(deviceTypes)) {
            if ("allRoom".equals(roomId)) {
                selection = String.format(locale, "%s = ? and %s=? %s", "familyId", "device.uid", orderBy);
            } else {
                selection = String.format(locale, "%s = ? AND %s IN (%s) and %s=? %s", "familyId", "roomId", roomIds, "device.uid",
                        orderBy);
            }
        } else if ("allRoom".equals(roomId)) {
            selection = String.format(locale, "%s = ? AND %s IN (%s) and %s=? %s", "familyId", "deviceType", deviceTypes, "device.uid",
                    orderBy);
        }
        return filterDevices(queryWithJoin("userGatewayBind", "uid", "uid", selection, new String[]{familyId, uid}), filter);
    }

    /**
     * 查询面板uid已授权的设备
     *
     * @param mixpadDevice 面板设备
     * @param simpleQuery  true：只查询授权类型为1或6的设备；false：类型6只包含设备组
     * @return
     */
    public List<Device> queryMixpadAuthorizedDevices(Device mixpadDevice, boolean simpleQuery) {
        List<Device> list = new ArrayList<>();
        if (mixpadDevice != null) {
            String uid = mixpadDevice.getUid();
            // The simple form accepts authority type 1 or 6. The other form accepts type 6 only
            // when the objId is a live group id in groupMember. Both left-join the granted objIds
            // to live devices with room and floor creation times, giving one row per deviceId.
            String sql = simpleQuery
                    ? "SELECT * FROM homeMateAuthority LEFT JOIN (SELECT deviceId,device.uid AS dUid,device.delFlag as dDelFlag,deviceName,deviceType,appDeviceId,model,extAddr,endpoint,version,irDeviceId,subDeviceType,rRoomId,rCreateTime,fCreateTime,rFloorId,rRoomId,device.company,device.roomId AS dRoomId,device.createTime AS dCreateTime FROM device LEFT JOIN (SELECT roomId AS rRoomId,room.createTime AS rCreateTime,room.floorId AS rFloorId,floor.createTime AS fCreateTime FROM room LEFT JOIN floor ON room.floorId = floor.floorId) AS r ON dRoomId = rRoomId WHERE dDelFlag = %d) AS d ON d.deviceId = homeMateAuthority.objId WHERE homeMateAuthority.uid = ? AND homeMateAuthority.authorityRange = %d AND (homeMateAuthority.authorityType = %d OR homeMateAuthority.authorityType = %d) AND homeMateAuthority.isAuthorized = %d GROUP BY deviceId ORDER BY fCreateTime,rFloorId,rCreateTime,rRoomId,dCreateTime,deviceId  ;"
                    : "SELECT * FROM homeMateAuthority LEFT JOIN (SELECT deviceId,device.uid AS dUid,deviceName,deviceType,appDeviceId,model,extAddr,endpoint,version,irDeviceId,subDeviceType,rRoomId,rCreateTime,fCreateTime,rFloorId,rRoomId,device.company,device.roomId AS dRoomId,device.createTime AS dCreateTime FROM device LEFT JOIN (SELECT roomId AS rRoomId,room.createTime AS rCreateTime,room.floorId AS rFloorId,floor.createTime AS fCreateTime FROM room LEFT JOIN floor ON room.floorId = floor.floorId) AS r ON dRoomId = rRoomId WHERE device.delFlag = %d) AS d ON d.deviceId = homeMateAuthority.objId WHERE homeMateAuthority.uid = ? AND homeMateAuthority.authorityRange = %d AND (homeMateAuthority.authorityType = %d OR (homeMateAuthority.authorityType = %d AND homeMateAuthority.objId = (select groupId from groupMember where groupId = homeMateAuthority.objId and delFlag = 0))) AND homeMateAuthority.isAuthorized = %d GROUP BY deviceId ORDER BY fCreateTime,rFloorId,rCreateTime,rRoomId,dCreateTime,deviceId  ;";
            // Fills, in order: device delFlag 0, authorityRange 1, authority types 1 and 6, and
            // isAuthorized 1.
            String selectSql = String.format(Locale.ENGLISH, sql, 0, 1, 1, 6, 1);
            String[] selectionArgs = {uid};
            MyLogger.kLog().v("selectSql=" + selectSql);
            MyLogger.kLog().v("mixpadUid=" + uid);
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    // Read once before the loop, so every log line from this call shows the same
                    // time.
                    long currentTimeMillis = System.currentTimeMillis();
                    while (cursor.moveToNext()) {
                        Device device = new Device();
                        device.setCreateTime(readLong(cursor, "dCreateTime"));
                        int deviceType = readInt(cursor, "deviceType");
                        int endpoint = readInt(cursor, "endpoint");
                        int subDeviceType = readInt(cursor, "subDeviceType");
                        int appDeviceId = readInt(cursor, "appDeviceId");
                        String irDeviceId = readString(cursor, "irDeviceId");
                        String deviceId = readString(cursor, "deviceId");
                        // An authority row whose objId has no live device leaves deviceId empty;
                        // it is logged and skipped.
                        if (TextUtils.isEmpty(deviceId)) {
                            MyLogger.kLog().w("Not found device.");
                            continue;
                        }
                        // 503类型且子类型为1069的设备不返回
                        if (deviceType == 503 && subDeviceType == 1069) {
                            continue;
                        }
                        String deviceName = readString(cursor, "deviceName");
                        String model = readString(cursor, "model");
                        String extAddr = readString(cursor, "extAddr");
                        String version = readString(cursor, "version");
                        String company = readString(cursor, "company");
                        String deviceUid = readString(cursor, "dUid");
                        String roomId = readString(cursor, "dRoomId");
                        // Only the selected columns are copied. Fields not read here stay at their
                        // Device defaults.
                        device.setUid(deviceUid);
                        device.setCompany(company);
                        device.setRoomId(roomId);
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
                        MyLogger.ylog().i("getMixpadHasAuthorityDevices: " + currentTimeMillis + "," + deviceId + ","
                                + deviceName);
                        // Only devices linkable to this panel are returned.
                        if (DeviceTypeUtil.isLinkable(mixpadDevice, device)) {
                            list.add(device);
                        }
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return list;
    }

    public Device findFirstBound(String familyId, String deviceId) {
        // familyId and deviceId are bound; the override removes repeated ids and refreshes the
        // cache.
        List<Device> list = queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, "%s = ? AND %s = ? ", "familyId", "deviceId"), new String[]{familyId, deviceId});
        refreshCache(list);
        // Bound-mode filtering can drop the device, in which case null is returned.
        List<Device> filteredList = filterDevices(list, true);
        if (filteredList != null && filteredList.size() != 0) {
            return filteredList.get(0);
        }
        return null;
    }

    /**
     * 查询家庭内114、300/411、510及581（子类型非1361）类型的设备
     */
    public List<Device> queryFamilyMainDevices(String familyId) {
        List<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // Matches types 114, 300 with sub type 411, 510, and 581 unless its sub type is 1361.
            // The WHERE on familyId turns the left outer join into an inner one.
            String selectSql = String.format(Locale.ENGLISH,
                    "select * from device left outer join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and (device.deviceType = %d or (device.deviceType = %d and device.subDeviceType = %d) or device.deviceType = %d or (device.deviceType = %d and device.subDeviceType != %d)) and device.delFlag = %d and userGatewayBind.delFlag = device.delFlag",
                    114, 300, 411, 510, 581, 1361, 0);
            String[] selectionArgs = {familyId};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(cursorToBo(cursor));
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return list;
    }

    public List<Device> queryByRoomTypeList(String familyId, String roomIds, String deviceTypes, String orderBy, boolean filter) {
        // Formatted without a Locale; only strings are inserted, so the locale does not change the
        // output. Empty types drop the type condition, and roomIds is inlined as a ready list.
        String selection = String.format("%s = ? AND %s IN (%s) AND %s IN (%s) %s", "familyId", "roomId", roomIds, "deviceType", deviceTypes,
                orderBy);
        return filterDevices(queryWithJoin("userGatewayBind", "uid", "uid",
                TextUtils.isEmpty(deviceTypes) ? String.format("%s = ? AND %s IN (%s) %s", "familyId", "roomId", roomIds, orderBy) : selection,
                new String[]{familyId}), filter);
    }

    /**
     * 统计家庭内可操作的设备数量，家庭已有type为11的推送消息时返回0
     */
    public int countActiveDevices(String familyId) {
        // Remains 0 when a push row exists, when the energy-reminder check fails, or when the
        // queries throw.
        int count = 0;
        // Outside the energy reminder window this returns 0 without touching the database.
        if (!DateUtil.isEnergyRemindTime()) {
            return 0;
        }
        // Counts the family's live, pushed messages of type 11. The ORDER BY does not change a
        // count.
        StringBuffer buffer = new StringBuffer()
                .append("select count(*) from messagePush where familyId = ? and delFlag = %s and isPush = %s and type = %s order by %s desc");
        String pushSql = String.format(Locale.ENGLISH, buffer.toString(), 0, 1, 11, "updateTime");
        // A DISTINCT deviceId select list over the template that requires devices to be online.
        String selectSql = buildDeviceSelectSql(" DISTINCT device.deviceId ", false);
        MyLogger.kLog().d("selectSql:" + selectSql);
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor pushCursor = null;
            Cursor cursor = null;
            try {
                beginTransaction();
                pushCursor = getDatabase().rawQuery(pushSql, new String[]{familyId});
                // The device query runs only when there is no such push row. Example: a push count
                // of 2 returns 0, while a push count of 0 with 5 matching devices returns 5.
                if (!moveToFirst(pushCursor) || pushCursor.getInt(0) <= 0) {
                    cursor = getDatabase().rawQuery(selectSql, new String[]{familyId, familyId, "e1b7b3a1a82b4beda41481a3943d941d", familyId});
                    if (cursor != null) {
                        // getCount gives the number of distinct device ids, because the select
                        // list is DISTINCT device.deviceId.
                        count = cursor.getCount();
                        int columnCount = cursor.getColumnCount();
                        MyLogger.kLog().v("columnCount:" + columnCount + ",count:" + count);
                    } else {
                        MyLogger.kLog().w("cursor is null,fail to get device count.");
                    }
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(pushCursor);
                closeCursor(cursor);
                // endTransaction in finally pairs with beginTransaction whether or not the queries
                // failed.
                endTransaction();
            }
        }
        return count;
    }

    public List<Device> queryByRoomTypeModels(String familyId, String roomId, int deviceType, String models) {
        // models is inlined as a ready list such as "'m1','m2'"; familyId, roomId and the type are
        // bound.
        return queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? and %s in (%s) ", "familyId", "roomId",
                        "deviceType", "model", models), new String[]{familyId, roomId, String.valueOf(deviceType)});
    }

    public List<Device> queryByFamilyRoomSortedExtended(String familyId, String roomId) {
        // Type list 22, or type 93 with a sub type in list 14. The room scope is inline: the
        // escaped single room, unless the id is empty or RoomUtil.isDeviceInRoom returns true, in
        // which case every family room id is used.
        String deviceTypeSql = DeviceTypeUtil.getTypesString(22);
        String subTypeSql = DeviceTypeUtil.getTypesString(14);
        Locale locale = Locale.ENGLISH;
        String orderSql = String.format(locale, "order by %s asc, %s asc, %s asc", "deviceType", "model", "createTime");
        return filterDevices(queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(locale, "%s = ? AND %s IN (%s) AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                        "familyId", "roomId",
                        !TextUtils.isEmpty(roomId) && !RoomUtil.isDeviceInRoom(roomId, familyId) ? quoteSql(roomId)
                                : RoomUtil.getQuotedRoomIds(familyId), "deviceType", deviceTypeSql, "deviceType", 93,
                        "subDeviceType", subTypeSql, orderSql), new String[]{familyId}), true);
    }

    public Device findByExtAddrTypeAndFamily(String extAddr, int deviceType, String familyId) {
        // The inner joins to room and floor take the family from the floor, and devices without a
        // room row are not found.
        return super.querySingleBySql(String.format(Locale.ENGLISH,
                "select d.* from device d inner join room r on d.roomId=r.roomId inner join floor f on r.floorId=f.floorId where %s = ? and %s = ? and f.familyId = ? and d.delFlag=0",
                "extAddr", "deviceType"), new String[]{extAddr, "" + deviceType, familyId});
    }

    public List<Device> queryByRoomTypeModelsOrdered(String familyId, String roomId, int deviceType, String models, String orderBy) {
        return queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? and %s in (%s) %s ", "familyId", "roomId",
                        "deviceType", "model", models, orderBy), new String[]{familyId, roomId, String.valueOf(deviceType)});
    }

    /**
     * 如果设备有同物理地址的19类型设备，返回该设备的id，否则返回原id
     */
    public String resolveControlDeviceId(String deviceId) {
        // For a multi-channel device that is not itself type 19, looks for a type-19 device at the
        // same uid and extAddr. Example: a type-1 endpoint with a type-19 sibling returns the
        // sibling's id; otherwise the given id comes back unchanged.
        Device device = findByDeviceId(deviceId);
        Device controlDevice;
        if (ProductManager.isMultiChannelDevice(device) && device.getDeviceType() != 19) {
            controlDevice = findByUidExtAddrType(device.getUid(), device.getExtAddr(), 19);
        } else {
            controlDevice = null;
        }
        return controlDevice != null ? controlDevice.getDeviceId() : deviceId;
    }

    public Device findByUidExtAddrEndpoint(String uid, String extAddr, int endpoint) {
        // An empty extAddr returns null; uid, extAddr and endpoint are bound.
        if (TextUtils.isEmpty(extAddr)) {
            return null;
        }
        return super.querySingle(String.format(Locale.ENGLISH, "%s = ? and %s = ? and %s = ?", "uid", "extAddr", "endpoint"),
                new String[]{uid, extAddr, "" + endpoint});
    }

    public List<Device> queryByUidWithCondition(String uid, String condition, boolean... flags) {
        ArrayList<Device> list = new ArrayList<>();
        if (TextUtils.isEmpty(uid)) {
            return list;
        }
        // condition is appended directly after "uid=? ", for example "order by endpoint asc". The
        // flags are passed to queryList unchanged.
        String selection = String.format(Locale.ENGLISH, "%s=? ", "uid");
        List<Device> tempList = super.queryList(!TextUtils.isEmpty(condition) ? selection + condition : selection, new String[]{uid}, flags);
        refreshCache(tempList);
        return tempList;
    }

    public ArrayList<Device> queryByFamilyRoomSortedOther(String familyId, String roomId) {
        // Type list 10, or type 93 with a sub type in list 21, sorted by type, model and creation,
        // then filtered in the bound mode.
        String deviceTypeSql = DeviceTypeUtil.getTypesString(10);
        String subTypeSql = DeviceTypeUtil.getTypesString(21);
        Locale locale = Locale.ENGLISH;
        String orderSql = String.format(locale, "order by %s asc, %s asc, %s asc", "deviceType", "model", "createTime");
        return filterDevices(queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(locale, "%s = ? AND %s IN (%s) AND (%s IN (%s) OR (%s = %s and %s IN (%s))) %s",
                        "familyId", "roomId",
                        !TextUtils.isEmpty(roomId) && !RoomUtil.isDeviceInRoom(roomId, familyId) ? quoteSql(roomId)
                                : RoomUtil.getQuotedRoomIds(familyId), "deviceType", deviceTypeSql, "deviceType", 93,
                        "subDeviceType", subTypeSql, orderSql), new String[]{familyId}), true);
    }

    /**
     * 联表查询，并按deviceId去重
     */
    @Override
    public List<Device> queryWithJoin(String joinTable, String column, String joinColumn, String selection, String[] selectionArgs) {
        List<Device> list = new ArrayList<>();
        // Runs the base join, then keeps the first row for each deviceId using a HashSet. Every
        // method that joins through here therefore gets distinct ids and a refreshCache pass.
        List<Device> result = super.queryWithJoin(joinTable, column, joinColumn, selection, selectionArgs);
        if (CollectionUtils.isNotEmptyCollection(result)) {
            Set<String> deviceIds = new HashSet<>();
            for (Device device : result) {
                String deviceId = device.getDeviceId();
                if (deviceIds.contains(deviceId)) {
                    continue;
                }
                deviceIds.add(deviceId);
                list.add(device);
            }
        }
        // Runs even on an empty result, where it only makes sure the cache exists.
        refreshCache(list);
        return list;
    }

    public Device findByUidExtAddrSubType(String uid, String extAddr, int subDeviceType) {
        // delFlag=0 is written explicitly into this selection.
        return super.querySingle(String.format(Locale.ENGLISH, "%s= ? and %s = ? and %s = ? and delFlag=0", "uid", "extAddr",
                "subDeviceType"), new String[]{uid, extAddr, "" + subDeviceType});
    }

    public List<Device> queryByUidAndTypeNewestFirst(String uid, int deviceType) {
        // Devices of the type under the uid, newest created first.
        return super.queryList(String.format(Locale.ENGLISH, "%s = ? AND %s = ? ORDER BY %s DESC", "uid", "deviceType",
                "createTime"), new String[]{uid, "" + deviceType});
    }

    @Override
    public Device cursorToBo(Cursor cursor) {
        // Column indexes are looked up by name, so joined cursors work as long as the device
        // column names are present. The last three fields are read through readString and readInt.
        Device device = new Device();
        fillBaseFields(cursor, device);
        device.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        device.setEndpoint(cursor.getInt(cursor.getColumnIndex("endpoint")));
        device.setProfileID(cursor.getInt(cursor.getColumnIndex("profileID")));
        device.setAppDeviceId(cursor.getInt(cursor.getColumnIndex("appDeviceId")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        device.setZoneId(cursor.getInt(cursor.getColumnIndex("zoneId")));
        device.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        device.setIrDeviceId(cursor.getString(cursor.getColumnIndex("irDeviceId")));
        device.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        device.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        device.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        device.setModel(cursor.getString(cursor.getColumnIndex("model")));
        device.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        device.setSubDeviceType(cursor.getInt(cursor.getColumnIndex("subDeviceType")));
        device.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        device.setBlueExtAddr(cursor.getString(cursor.getColumnIndex("blueExtAddr")));
        device.setIsPreset(cursor.getInt(cursor.getColumnIndex("isPreset")));
        device.setGroupId(readString(cursor, "groupId"));
        device.setDeviceModelType(readInt(cursor, "deviceModelType"));
        device.setParentId(readString(cursor, "parentId"));
        return device;
    }

    public Device findByTypeAndIrDeviceId(int deviceType, String irDeviceId) {
        // The type is bound as a string, together with irDeviceId.
        return querySingle(String.format(Locale.ENGLISH, "%s= ? and %s= ?", "deviceType", "irDeviceId"), new String[]{"" + deviceType, irDeviceId});
    }

    /**
     * @param uids        拼接好的uid列表
     * @param deviceTypes 拼接好的设备类型列表
     * @param suffix      追加的条件
     */
    public List<Device> queryByUidsAndTypes(String uids, String deviceTypes, String suffix) {
        ArrayList<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(uids) && !TextUtils.isEmpty(deviceTypes)) {
            // Both lists are inlined and selectionArgs is null, since nothing is bound.
            // hasDevicesOfUid passes a single uid escaped by quoteSql.
            String selection = String.format(Locale.ENGLISH, "%s in (%s) and %s in (%s) ", "uid", uids, "deviceType", deviceTypes);
            List<Device> tempList = super.queryList(!TextUtils.isEmpty(suffix) ? selection + suffix : selection, null);
            refreshCache(tempList);
            return tempList;
        }
        return list;
    }

    @Override
    public Device cursorToSimpleBo(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. The
        // cursor must therefore include all of these columns, including deviceFlag and property,
        // which cursorToBo does not read.
        Device device = new Device();
        fillBaseFields(cursor, device);
        device.setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("deviceId")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("deviceType")));
        device.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("roomId")));
        device.setExtAddr(cursor.getString(cursor.getColumnIndexOrThrow("extAddr")));
        device.setDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("deviceName")));
        device.setModel(cursor.getString(cursor.getColumnIndexOrThrow("model")));
        device.setSubDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("subDeviceType")));
        device.setBlueExtAddr(cursor.getString(cursor.getColumnIndexOrThrow("blueExtAddr")));
        device.setDeviceFlag(cursor.getInt(cursor.getColumnIndexOrThrow("deviceFlag")));
        device.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
        device.setProperty(cursor.getString(cursor.getColumnIndexOrThrow("property")));
        return device;
    }

    public List<Device> queryByUidsTypesRooms(String uids, String deviceTypes, String roomIds, String suffix) {
        ArrayList<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(uids) && !TextUtils.isEmpty(deviceTypes)) {
            // Three inlined lists. Empty uids or types return an empty list; roomIds is not
            // checked.
            String selection = String.format(Locale.ENGLISH, "%s in (%s) and %s in (%s) and %s in (%s) ", "uid", uids,
                    "deviceType", deviceTypes, "roomId", roomIds);
            List<Device> tempList = super.queryList(!TextUtils.isEmpty(suffix) ? selection + suffix : selection, null);
            refreshCache(tempList);
            return tempList;
        }
        return list;
    }

    public Device findLatestByUidAndType(String uid, int deviceType) {
        if (!TextUtils.isEmpty(uid)) {
            // The type is inlined and uid is bound. An empty uid returns null, otherwise the
            // newest updateTime comes first.
            return querySingle(String.format(Locale.ENGLISH, "%s = ? AND %s = %d ORDER BY %s DESC", "uid", "deviceType",
                    deviceType, "updateTime"), new String[]{uid});
        }
        return null;
    }

    public int countByFamilyAndModel(String familyId, String model) {
        // queryWithJoin removes repeated ids, so this counts distinct deviceIds of the model in
        // the family.
        List<Device> list = queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, "%s = ? AND %s = ? ", "familyId", "model"), new String[]{familyId, model});
        if (CollectionUtils.isEmptyCollection(list)) {
            return 0;
        }
        return list.size();
    }

    public int countByFamilyTypeModels(String familyId, int deviceType, String models) {
        // models is inlined as a ready list and the type is bound. The count is of distinct
        // deviceIds.
        List<Device> list = queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s in (%s) ", "familyId", "deviceType", "model",
                        models), new String[]{familyId, String.valueOf(deviceType)});
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public Device findLatestByUidTypeSubExtAddr(String uid, int deviceType, int subDeviceType, String extAddr) {
        if (!TextUtils.isEmpty(uid)) {
            // The type and sub type are inlined while uid and extAddr are bound. An empty uid
            // returns null.
            return querySingle(String.format(Locale.ENGLISH, "%s = ? AND %s = %d AND %s = %d AND %s = ? ORDER BY %s DESC", "uid",
                    "deviceType", deviceType, "subDeviceType", subDeviceType, "extAddr", "updateTime"),
                    new String[]{uid, extAddr});
        }
        return null;
    }

    public String findLatestExtAddr(String uid) {
        // Reads only the extAddr column of the uid's most recently updated row.
        return super.queryColumnValue("extAddr", String.format(Locale.ENGLISH, "%s = ? order by %s desc", "uid", "updateTime"),
                new String[]{uid});
    }

    /**
     * 查询家庭下指定类型且支持的设备
     *
     * @param removeLowVersion 是否过滤掉低版本主机的设备
     */
    public List<Device> queryDisplayDevices(String familyId, boolean removeLowVersion, int... deviceTypes) {
        // Chain: the grouped type query, then unsupported devices dropped, then, when
        // removeLowVersion is true, devices of the SceneLinkageUtil hubs removed in place.
        List<Device> list = filterOutUnsupported(queryGroupedByTypes(familyId, deviceTypes));
        if (removeLowVersion) {
            removeLowVersionHosts(SceneLinkageUtil.getFilteredGatewayIdsAlt(), list);
        }
        return list;
    }

    public int countBottomBoxMacs(String uid) {
        int count = 0;
        Cursor cursor = null;
        try {
            // Same three models as countBottomBox, but counts distinct addresses. Example: three
            // rows on two extAddr values give 2 here and 3 in countBottomBox.
            cursor = getDatabase().rawQuery("select count(DISTINCT extAddr)  as count from device where uid = ? and model in ('9daee3d0c7464bf7888563b61b748ea4','038383cbea7247ed99087dd8d1a7b63f','0000000101') and delFlag = 0",
                    new String[]{uid});
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        } finally {
            closeCursor(cursor);
        }
        MyLogger.hzqLog().d("bottomBox mac count: " + count);
        return count;
    }

    public Device findByExtAddrTypes(String extAddr, String deviceTypes) {
        if (!TextUtils.isEmpty(extAddr)) {
            // deviceTypes is inlined as a ready list. An empty extAddr returns null.
            return querySingle(String.format("%s = ? and deviceType in(%s) ORDER BY %s DESC", "extAddr", deviceTypes, "updateTime"),
                    new String[]{extAddr});
        }
        return null;
    }

    public Device findLatestByUidTypes(String uid, int... deviceTypes) {
        if (!TextUtils.isEmpty(uid)) {
            StringBuilder builder = new StringBuilder();
            // Joins the types with commas; for example, 114 and 510 give "114,510".
            for (int deviceType : deviceTypes) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(deviceType);
            }
            return querySingle(String.format(Locale.ENGLISH, "%s = ? AND %s in (%s) ORDER BY %s DESC", "uid", "deviceType",
                    builder.toString(), "updateTime"), new String[]{uid});
        }
        return null;
    }

    public List<Device> queryCameraBindings(String familyId) {
        // Live type-14 devices of the family joined to cameraInfo with type 3 through 10 and to
        // their bind rows, newest bind first via the bindTime alias.
        return super.rawQueryList("SELECT* ,u.createTime AS bindTime FROM device AS d LEFT JOIN cameraInfo AS c LEFT JOIN userGatewayBind AS u WHERE d.deviceType=14 AND d.delFlag=0 AND d.uid IN ( SELECT uid FROM userGatewayBind AS u WHERE u.familyId=? ) AND d.delFlag=0 AND c.delFlag=0 AND u.delFlag=0 AND d.uid=c.uid AND d.uid=u.uid AND c.type>=3 AND c.type<=10 ORDER BY bindTime DESC;",
                new String[]{familyId});
    }

    /**
     * 查询家庭内可以加入设备组的设备
     */
    public List<Device> queryGroupableDevices(String familyId) {
        Locale locale = Locale.ENGLISH;
        // Live devices of the family whose type is in DeviceTypeUtil.getModelDeviceTypes.
        String selectSql = String.format(locale,
                "select * from device,userGatewayBind where userGatewayBind.familyId = ? and userGatewayBind.uid = device.uid and device.deviceType in(%s) and device.delFlag = %d and userGatewayBind.delFlag = %d",
                DeviceTypeUtil.getModelDeviceTypes(), 0, 0);
        String[] selectionArgs = {familyId};
        MyLogger.wlog().i(selectSql);
        List<Device> list = new ArrayList<>();
        List<Device> devices = rawQueryList(selectSql, selectionArgs);
        // A new DeviceDescDao is created per call, and the description type is looked up for every
        // device before any check.
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        for (Device device : devices) {
            int type = deviceDescDao.queryTypeByModel(device.getModel());
            ProductManager.getInstance();
            // Checks run in order: ProductManager.isGroupable, then isGroupableModel, then, for
            // sub types other than 400 and 1007, a description type of 1 or a device type of 139
            // or 154.
            if (ProductManager.isGroupable(device)) {
                list.add(device);
                continue;
            }
            if (ProductManager.isGroupableModel(device)) {
                list.add(device);
                continue;
            }
            if (device.getSubDeviceType() != 400 && device.getSubDeviceType() != 1007) {
                if (type == 1) {
                    list.add(device);
                    continue;
                }
                if (device.getDeviceType() == 139 || device.getDeviceType() == 154) {
                    list.add(device);
                }
            }
        }
        refreshCache(list);
        return list;
    }

    public int countByUidExtAddrType(String uid, String extAddr, int deviceType) {
        // Loads the matching rows and counts them; an empty or null result gives 0.
        List<Device> list = super.queryList(String.format(Locale.ENGLISH, "%s= ? and %s = ? and %s = ?", "uid", "extAddr",
                "deviceType"), new String[]{uid, extAddr, "" + deviceType});
        refreshCache(list);
        if (CollectionUtils.isEmptyCollection(list)) {
            return 0;
        }
        return list.size();
    }

    /**
     * 查询uid下的设备，指定类型时查询该类型且appDeviceId为65533的设备
     */
    public Device findByUidAndAppType(String uid, int... deviceTypes) {
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s= ? ", "uid");
        String[] selectionArgs = {uid};
        // Only the first type is used, with appDeviceId fixed at 65533. Without types, any device
        // of the uid can match.
        if (deviceTypes != null && deviceTypes.length > 0) {
            int deviceType = deviceTypes[0];
            selection = String.format(locale, "%s= ? and %s = ? and %s = ?", "uid", "deviceType", "appDeviceId");
            selectionArgs = new String[]{uid, "" + deviceType, "65533"};
        }
        return querySingle(selection, selectionArgs);
    }

    /**
     * 查询家庭内所有设备，并加上类型为4、3、9的设备组
     */
    public List<Device> queryFamilyDevicesWithGroups(String familyId) {
        // Live devices of the family's bound uids, newest created first, with ties ordered by
        // name.
        List<Device> list = super.rawQueryList("select * from device where uid in (select distinct uid from userGatewayBind where familyId = ? and delFlag = 0) and delFlag = 0 order by createTime desc,deviceName asc",
                new String[]{familyId});
        // Groups of type 4, then type 3, then type 9 are converted to Device objects and appended
        // after the devices, in that order.
        list.addAll(GroupDeviceConverter.toDevices(DeviceGroupDao.getInstance().queryByGroupType(familyId, 4, true)));
        List temDimmerGroups = DeviceGroupDao.getInstance().queryByGroupType(familyId, 3, true);
        MyLogger.aLog().d("temDimmerGroups size: " + temDimmerGroups.size());
        list.addAll(GroupDeviceConverter.toDevices(temDimmerGroups));
        List rgbcwLightGroups = DeviceGroupDao.getInstance().queryByGroupType(familyId, 9, true);
        MyLogger.aLog().d("rgbcwLightGroups size: " + rgbcwLightGroups.size());
        list.addAll(GroupDeviceConverter.toDevices(rgbcwLightGroups));
        refreshCache(list);
        return list;
    }

    public List<Device> queryWifiDevices(String familyId, int... deviceTypes) {
        List<Device> list = new ArrayList<>();
        // The uids come from FamilyHelper.getCurrentNonGatewayUids. One query runs per uid, and
        // results are appended in uid order.
        List<String> wifiDevices = FamilyHelper.getCurrentNonGatewayUids();
        MyLogger.commLog().d("wifiDevices:" + wifiDevices + ",familyId:" + familyId);
        if (!wifiDevices.isEmpty()) {
            for (String uid : wifiDevices) {
                String selection;
                String[] selectionArgs;
                // When several types are given, only the first is used.
                if (deviceTypes != null && deviceTypes.length > 0) {
                    int deviceType = deviceTypes[0];
                    selection = String.format(Locale.ENGLISH, "%s=? and %s= ? order by %s asc", "uid", "deviceType",
                            "createTime");
                    selectionArgs = new String[]{uid, "" + deviceType};
                } else {
                    selection = String.format(Locale.ENGLISH, "%s=? order by %s asc", "uid", "createTime");
                    selectionArgs = new String[]{uid};
                }
                list.addAll(super.queryList(selection, selectionArgs));
            }
        }
        refreshCache(list);
        return list;
    }

    public List<Device> queryGroupDevices(String familyId, String roomId, String groupTypes, Boolean flag) {
        // Converts the group rows to Device objects; no cache refresh runs on them.
        return GroupDeviceConverter.toDevices(DeviceGroupDao.getInstance().queryGroups(familyId, roomId, groupTypes, flag));
    }

    public List<Device> queryCameraBindingsExtended(String familyId) {
        // Like queryCameraBindings, but for types 14 or 162 and cameraInfo types 3 through 11.
        return super.rawQueryList("SELECT* ,u.createTime AS bindTime FROM device AS d LEFT JOIN cameraInfo AS c LEFT JOIN userGatewayBind AS u WHERE d.deviceType IN (14, 162) AND d.delFlag=0 AND d.uid IN ( SELECT uid FROM userGatewayBind AS u WHERE u.familyId=? ) AND d.delFlag=0 AND c.delFlag=0 AND u.delFlag=0 AND d.uid=c.uid AND d.uid=u.uid AND c.type>=3 AND c.type<=11 ORDER BY bindTime DESC;",
                new String[]{familyId});
    }

    /**
     * 查询uid下可显示的设备，去掉与11类型设备同物理地址的子设备
     */
    public List<Device> queryValidByUid(String uid) {
        List<Device> list = new ArrayList<>();
        Locale locale = Locale.ENGLISH;
        // Every device of the uid, before filtering.
        List<Device> devices = queryList(String.format(locale, "%s = ?", "uid"), new String[]{uid});
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            // Only type-11 devices supply the excluded addresses here, not type 150 as in
            // filterBoundDevices.
            List<Device> gateways = queryList(String.format(locale, "%s= ? and %s = ?", "uid", "deviceType"),
                    new String[]{uid, "11"});
            HashSet<String> extAddrSet = new HashSet<>();
            if (CollectionUtils.isNotEmptyCollection(gateways)) {
                for (Device device : gateways) {
                    extAddrSet.add(device.getExtAddr());
                }
            }
            for (Device device : devices) {
                // A device is dropped if it shares an address with a type-11 device and is a
                // gateway child type, or if it is not displayable.
                if (extAddrSet.contains(device.getExtAddr()) && DeviceTypeUtil.isGatewayChildType(device.getDeviceType())
                        || !ProductManager.isDisplayable(device, false)) {
                    continue;
                }
                list.add(device);
            }
            extAddrSet.clear();
            devices.clear();
        }
        refreshCache(list);
        return list;
    }

    /**
     * 查询家庭内设备组所在的房间id
     */
    public List<String> getGroupRoomIds(String familyId) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // Applies the same room rules as getRoomIds to the family's live deviceGroup rows.
            String selectSql = String.format(Locale.ENGLISH,
                    "select roomId from deviceGroup where delFlag = %s and familyId = ? and ((roomId not in (select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and room.delFlag = floor.delFlag and room.delFlag = %s and roomType > %s)) or (roomId in (select roomId from room,floor where floor.familyId = ? and floor.floorId = room.floorId and room.delFlag = floor.delFlag and room.delFlag = %s and roomType = %s)) or (roomId in (?,'',?)))",
                    0, 0, -1, 0, -1);
            // Same argument order as getRoomIds: familyId three times, then "0" and familyId.
            String[] selectionArgs = {familyId, familyId, familyId, "0", familyId};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                com.tencent.wcdb.Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (moveToNext(cursor)) {
                        String roomId = readString(cursor, "roomId");
                        if (!list.contains(roomId)) {
                            list.add(roomId);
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
        return list;
    }

    /**
     * 统计用户所有家庭的设备数量
     */
    public int countUserFamilyDevices(String userId) {
        MyLogger.hzqLog().d("userId: " + userId);
        MyLogger.hzqLog().d("current thread name: " + Thread.currentThread().getName());
        int count = 0;
        Cursor cursor = null;
        try {
            // Counts live devices whose uid is bound in any family of the user; a device counts
            // once however many bind rows share its uid.
            cursor = getDatabase().rawQuery("select count() as count from device where uid in (SELECT DISTINCT uid FROM userGatewayBind WHERE familyId in (select familyId from family where userId = ?) and delFlag = 0) and delFlag = 0",
                    new String[]{userId});
            // An aggregate count returns one row; errors leave count at 0.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        } finally {
            closeCursor(cursor);
        }
        MyLogger.hzqLog().d("deviceCount: " + count);
        return count;
    }

    /**
     * 查询家庭内114、300/411、510、581/1088类型的设备并带上房间楼层名称，去重
     */
    public List<Device> queryRoomDevicesWithNames(String familyId) {
        List<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // Types 114, 300 with sub type 411, 510, and 581 with sub type 1088: live and bound to
            // the family, with room and floor names from the left-joined subquery. Sorted by floor
            // and room sequence and creation, then by model and device creation.
            String selectSql = String.format(Locale.ENGLISH,
                    "select * from device,userGatewayBind left join (select room.roomId as rRoomId,room.floorId as rFloorId,room.sequence as rSequence,room.createTime as rCreateTime,roomName,floorName,floor.sequence as fSequence,floor.createTime as fCreateTime from room left join floor on room.floorId = floor.floorId) as r on r.rRoomId = device.roomId where device.delFlag = %d and (deviceType = %d or (deviceType = %d and subDeviceType = %d) or (deviceType = %d) or (deviceType = %d and subDeviceType = %d)) and device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and userGatewayBind.delFlag = %d order by r.fSequence,r.fCreateTime,r.rFloorId,r.rSequence,r.rCreateTime,device.model,device.createTime;",
                    0, 114, 300, 411, 510, 581, 1088, 0);
            String[] selectionArgs = {familyId};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToBo(cursor);
                        // Rows with this model value are skipped. A null model throws, and the
                        // catch stops reading further rows.
                        if (device.getModel().equals("2400000006")) {
                            continue;
                        }
                        String roomName = readString(cursor, "roomName");
                        String floorName = readString(cursor, "floorName");
                        String floorId = readString(cursor, "rFloorId");
                        device.setRoomName(roomName);
                        device.setFloorName(floorName);
                        device.setFloorId(floorId);
                        // A device without a room takes the default room's name and that room's
                        // floor id and name. These extra lookups run per such device while the
                        // lock is held.
                        if (StringUtil2.isEmpty(device.getRoomId())) {
                            Room room = RoomDao.getInstance().getDefaultRoom(familyId);
                            if (room != null) {
                                device.setRoomName(room.getRoomName());
                                Floor floor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                                if (floor != null) {
                                    device.setFloorId(floor.getFloorId());
                                    device.setFloorName(floor.getFloorName());
                                }
                            }
                        }
                        list.add(device);
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
            // Removes repeated ids after reading, keeping the first row for each deviceId in sort
            // order.
            if (CollectionUtils.isNotEmptyCollection(list)) {
                int size = list.size();
                List<String> deviceIds = new ArrayList<>(size);
                List<Device> filterList = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    Device device = list.get(i);
                    String deviceId = device.getDeviceId();
                    if (!deviceIds.contains(deviceId)) {
                        deviceIds.add(deviceId);
                        filterList.add(device);
                    }
                }
                deviceIds.clear();
                list = filterList;
            }
        }
        return list;
    }

    public List<String> queryDeviceIdsByUid(String uid) {
        // Only the deviceId column for rows of this uid.
        return queryColumnList("deviceId", String.format(Locale.ENGLISH, "%s= ? ", "uid"), new String[]{uid});
    }

    /**
     * 查询家庭内的面板设备并带上房间楼层名称，去重
     *
     * @param display 是否过滤掉不显示的设备
     */
    public List<Device> queryFamilyMixpadDevices(String familyId, boolean display) {
        List<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // Like queryRoomDevicesWithNames, but type 510 is limited to sub type 440, and there
            // is no model skip.
            String selectSql = String.format(Locale.ENGLISH,
                    "select * from device,userGatewayBind left join (select room.roomId as rRoomId,room.floorId as rFloorId,room.sequence as rSequence,room.createTime as rCreateTime,roomName,floorName,floor.sequence as fSequence,floor.createTime as fCreateTime from room left join floor on room.floorId = floor.floorId) as r on r.rRoomId = device.roomId where device.delFlag = %d and (deviceType = %d or (deviceType = %d and subDeviceType = %d) or (deviceType = %d and subDeviceType = %d) or (deviceType = %d and subDeviceType = %d)) and device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and userGatewayBind.delFlag = %d order by r.fSequence,r.fCreateTime,r.rFloorId,r.rSequence,r.rCreateTime,device.model,device.createTime;",
                    0, 114, 300, 411, 510, 440, 581, 1088, 0);
            String[] selectionArgs = {familyId};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToBo(cursor);
                        String roomName = readString(cursor, "roomName");
                        String floorName = readString(cursor, "floorName");
                        String floorId = readString(cursor, "rFloorId");
                        device.setRoomName(roomName);
                        device.setFloorName(floorName);
                        device.setFloorId(floorId);
                        if (StringUtil2.isEmpty(device.getRoomId())) {
                            Room room = RoomDao.getInstance().getDefaultRoom(familyId);
                            if (room != null) {
                                device.setRoomName(room.getRoomName());
                                Floor floor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                                if (floor != null) {
                                    device.setFloorId(floor.getFloorId());
                                    device.setFloorName(floor.getFloorName());
                                }
                            }
                        }
                        list.add(device);
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
            MyLogger.hzqLog().d("getFamilyMixpadDevices-> mixpadDevices size: " + list.size());
            if (CollectionUtils.isNotEmptyCollection(list)) {
                int size = list.size();
                List<String> deviceIds = new ArrayList<>(size);
                List<Device> filterList = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    Device device = list.get(i);
                    // With display true, hidden devices are dropped. The type-300 test keeps only
                    // sub type 411 among type-300 rows.
                    if (!display || !ProductManager.getInstance().isHiddenForDisplay(device)) {
                        String deviceId = device.getDeviceId();
                        if (!deviceIds.contains(deviceId)
                                && (device.getDeviceType() != 300 || device.getSubDeviceType() == 411)) {
                            deviceIds.add(deviceId);
                            filterList.add(device);
                        }
                    }
                }
                deviceIds.clear();
                list = filterList;
            }
        }
        return list;
    }

    public List<String> queryDeviceIdsByFamilyType(String familyId, int deviceType) {
        // Only the deviceId column, through the join with familyId and the type bound.
        return queryColumnWithJoin("deviceId", "userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, " %s = ? and %s = ? ", "familyId", "deviceType"),
                new String[]{familyId, String.valueOf(deviceType)});
    }

    /**
     * 查询家庭内114、300/411、510/440类型的设备并带上房间楼层名称，去重
     *
     * @param display 是否过滤掉不显示的设备
     */
    public List<Device> queryFamilyMixpadDevicesBasic(String familyId, boolean display) {
        List<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // Types 114, 300 with sub type 411, and 510 with sub type 440 only.
            String selectSql = String.format(Locale.ENGLISH,
                    "select * from device,userGatewayBind left join (select room.roomId as rRoomId,room.floorId as rFloorId,room.sequence as rSequence,room.createTime as rCreateTime,roomName,floorName,floor.sequence as fSequence,floor.createTime as fCreateTime from room left join floor on room.floorId = floor.floorId) as r on r.rRoomId = device.roomId where device.delFlag = %d and (deviceType = %d or (deviceType = %d and subDeviceType = %d) or (deviceType = %d and subDeviceType = %d))  and device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and userGatewayBind.delFlag = %d order by r.fSequence,r.fCreateTime,r.rFloorId,r.rSequence,r.rCreateTime,device.model,device.createTime;",
                    0, 114, 300, 411, 510, 440, 0);
            String[] selectionArgs = {familyId};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToBo(cursor);
                        String roomName = readString(cursor, "roomName");
                        String floorName = readString(cursor, "floorName");
                        String floorId = readString(cursor, "rFloorId");
                        device.setRoomName(roomName);
                        device.setFloorName(floorName);
                        device.setFloorId(floorId);
                        if (StringUtil2.isEmpty(device.getRoomId())) {
                            Room room = RoomDao.getInstance().getDefaultRoom(familyId);
                            if (room != null) {
                                device.setRoomName(room.getRoomName());
                                Floor floor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                                if (floor != null) {
                                    device.setFloorId(floor.getFloorId());
                                    device.setFloorName(floor.getFloorName());
                                }
                            }
                        }
                        list.add(device);
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
            MyLogger.hzqLog().d("getFamilyMixpadDevices-> mixpadDevices size: " + list.size());
            if (CollectionUtils.isNotEmptyCollection(list)) {
                int size = list.size();
                List<String> deviceIds = new ArrayList<>(size);
                List<Device> filterList = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    Device device = list.get(i);
                    if (!display || !ProductManager.getInstance().isHiddenForDisplay(device)) {
                        String deviceId = device.getDeviceId();
                        if (!deviceIds.contains(deviceId)
                                && (device.getDeviceType() != 300 || device.getSubDeviceType() == 411)) {
                            deviceIds.add(deviceId);
                            filterList.add(device);
                        }
                    }
                }
                deviceIds.clear();
                list = filterList;
            }
        }
        return list;
    }

    public List<String> queryDeviceIdsByRoomTypeModels(String familyId, String roomId, int deviceType, String models) {
        // Only deviceIds; models is inlined as a ready list.
        return queryColumnWithJoin("deviceId", "userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? and %s in (%s) ", "familyId", "roomId",
                        "deviceType", "model", models), new String[]{familyId, roomId, String.valueOf(deviceType)});
    }

    /**
     * 查询家庭内114类型的设备并带上房间楼层名称，去重
     */
    public List<Device> queryType114DevicesWithNames(String familyId) {
        List<Device> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // Type 114 only, newest created first.
            String selectSql = String.format(Locale.ENGLISH,
                    "select * from device,userGatewayBind left join (select room.roomId as rRoomId,room.floorId as rFloorId,room.sequence as rSequence,room.createTime as rCreateTime,roomName,floorName,floor.sequence as fSequence,floor.createTime as fCreateTime from room left join floor on room.floorId = floor.floorId) as r on r.rRoomId = device.roomId where device.delFlag = %d and (deviceType = %d) and device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and userGatewayBind.delFlag = %d order by device.createTime desc;",
                    0, 114, 0);
            String[] selectionArgs = {familyId};
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        Device device = cursorToBo(cursor);
                        String roomName = readString(cursor, "roomName");
                        String floorName = readString(cursor, "floorName");
                        String floorId = readString(cursor, "rFloorId");
                        device.setRoomName(roomName);
                        device.setFloorName(floorName);
                        device.setFloorId(floorId);
                        if (StringUtil2.isEmpty(device.getRoomId())) {
                            Room room = RoomDao.getInstance().getDefaultRoom(familyId);
                            if (room != null) {
                                device.setRoomName(room.getRoomName());
                                Floor floor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                                if (floor != null) {
                                    device.setFloorId(floor.getFloorId());
                                    device.setFloorName(floor.getFloorName());
                                }
                            }
                        }
                        list.add(device);
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(list)) {
                int size = list.size();
                List<String> deviceIds = new ArrayList<>(size);
                List<Device> filterList = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    Device device = list.get(i);
                    String deviceId = device.getDeviceId();
                    if (!deviceIds.contains(deviceId)) {
                        deviceIds.add(deviceId);
                        filterList.add(device);
                    }
                }
                deviceIds.clear();
                list = filterList;
            }
        }
        return list;
    }

    /**
     * 保存设备，本地记录比新记录更新时不覆盖
     */
    public void save(Device device) {
        // A record without a deviceId is rejected with a log line.
        if (TextUtils.isEmpty(device.getDeviceId())) {
            MyLogger.kLog().e("deviceId empty,not allow insert to database.");
            return;
        }
        // The stored record, if any, decides whether the incoming one is new enough to write.
        Device oldDevice = findByDeviceId(device.getDeviceId());
        // A live incoming record is stamped with the current user name from preferences before the
        // checks.
        if (device.getDelFlag() == 0) {
            device.setUserName(UserAccountPreferences.getUserName(context));
            // A valid stored record with a later updateTime wins, and the incoming one is dropped.
            // Example: stored 200 and incoming 150 means nothing is written.
            if (ProductManager.isValid(oldDevice) && oldDevice.getUpdateTime() > device.getUpdateTime()) {
                MyLogger.kLog().d("old:" + oldDevice);
                MyLogger.kLog().d("new:" + device);
                MyLogger.hlog()
                        .w("\u672c\u5730\u8bbe\u5907\u66f4\u65b0\u65f6\u95f4\u5927\u4e8e\u8981\u4fee\u6539\u7684\u65b0\u8bbe\u5907\u65f6\u95f4\uff0c\u4e0d\u5904\u7406");
                return;
            }
            // A zero sequence on the incoming record keeps the stored sequence.
            if (oldDevice != null && device.getSequence() == 0) {
                device.setSequence(oldDevice.getSequence());
            }
        } else if (oldDevice != null) {
            // A deleted incoming record (delFlag non-zero) with a stored counterpart is dropped
            // when the stored updateTime is later. Equal times are logged, and the record is still
            // written.
            if (oldDevice.getUpdateTime() > device.getUpdateTime()) {
                MyLogger.kLog().d("old:" + oldDevice);
                MyLogger.kLog().d("new:" + device);
                MyLogger.kLog()
                        .w("\u672c\u5730\u8bb0\u5f55\u66f4\u65b0\u65f6\u95f4\u5927\u4e8e\u8fd4\u56de\u7684\u66f4\u65b0\u65f6\u95f4");
                return;
            }
            if (oldDevice.getUpdateTime() == device.getUpdateTime()) {
                MyLogger.kLog()
                        .w("\u672c\u5730\u8bb0\u5f55\u66f4\u65b0\u65f6\u95f4\u7b49\u4e8e\u8fd4\u56de\u7684\u66f4\u65b0\u65f6\u95f4");
            }
        }
        MyLogger.kLog().d(device);
        // Writes through insertOrUpdate; insertOne and saveDevice also end up here.
        super.insertOrUpdate(device);
    }

    public Device findLastByUidExtAddr(String uid, String extAddr) {
        // Excludes type 153. The highest endpoint comes first, then the newest creation, and limit
        // 1 keeps one row.
        return querySingleBySql(String.format(Locale.ENGLISH,
                "select * from device where %s = ? and %s = ? and %s not in (?) and  %s = ? order by %s desc,%s desc limit 1",
                "uid", "extAddr", "deviceType", "delFlag", "endpoint", "createTime"), new String[]{uid, extAddr, "153", "0"});
    }

    /**
     * 两个设备（6,5,32,33类型）的物理地址是否相同
     */
    public boolean isSameExtAddr(String deviceId, String otherDeviceId) {
        boolean same;
        // Both lookups run while the lock is held.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Only devices of type 6, 5, 32 or 33 are read. A device of any other type yields no
            // address, so the result is false.
            String selection = String.format(Locale.ENGLISH, "%s = ? and %s in (%s)", "deviceId", "deviceType", "6,5,32,33");
            String[] selectionArgs = {deviceId};
            String[] otherSelectionArgs = {otherDeviceId};
            same = false;
            String extAddr = super.queryColumnValue("extAddr", selection, selectionArgs);
            String otherExtAddr = super.queryColumnValue("extAddr", selection, otherSelectionArgs);
            // Both addresses must be non-empty and equal.
            if (!StringUtil2.isEmpty(extAddr) && !StringUtil2.isEmpty(otherExtAddr) && extAddr.equals(otherExtAddr)) {
                same = true;
            }
        }
        return same;
    }

    public List<Device> queryByUidLatestFirst(String uid) {
        // Devices of the uid, most recently updated first.
        List<Device> list = super.queryList(String.format(Locale.ENGLISH, "%s= ? order by %s desc", "uid", "updateTime"),
                new String[]{uid});
        refreshCache(list);
        return list;
    }

    public boolean isFamilyEmpty(String familyId) {
        // An empty family id counts as empty.
        if (StringUtil2.isEmpty(familyId)) {
            return true;
        }
        // Loads every row of the family only to test whether any exist.
        List<Device> list = super.rawQueryList("select * from " + tableName
                + " inner join userGatewayBind on device.uid = userGatewayBind.uid where userGatewayBind.familyId = ? and userGatewayBind.delFlag = 0 and device.delFlag = 0",
                new String[]{familyId});
        refreshCache(list);
        return list == null || list.size() <= 0;
    }

    public List<Device> queryByUidTypesSubsExtAddr(String uid, List<Integer> deviceTypes, List<Integer> subDeviceTypes, String extAddr) {
        // Returns null, not an empty list, when uid, extAddr or either list is missing.
        if (!TextUtils.isEmpty(uid) && CollectionUtils.isNotEmptyCollection(deviceTypes) && CollectionUtils.isNotEmptyCollection(subDeviceTypes)
                && !TextUtils.isEmpty(extAddr)) {
            StringBuffer typeBuffer = new StringBuffer();
            StringBuffer subTypeBuffer = new StringBuffer();
            for (Integer deviceType : deviceTypes) {
                typeBuffer.append(deviceType.intValue());
                typeBuffer.append(",");
            }
            for (Integer subDeviceType : subDeviceTypes) {
                subTypeBuffer.append(subDeviceType.intValue());
                subTypeBuffer.append(",");
            }
            // Strips the trailing commas; for example, [300] and [411, 440] give "300" and
            // "411,440".
            typeBuffer.deleteCharAt(typeBuffer.length() - 1);
            subTypeBuffer.deleteCharAt(subTypeBuffer.length() - 1);
            return queryList(String.format(Locale.ENGLISH, "%s = ? AND %s in (%s) AND %s in (%s) AND %s = ? ORDER BY %s DESC",
                    "uid", "deviceType", typeBuffer.toString(), "subDeviceType", subTypeBuffer.toString(), "extAddr",
                    "updateTime"), new String[]{uid, extAddr});
        }
        return null;
    }

    public List<Device> queryMainDevicesByUid(String uid) {
        // Types 114, 510 and 581, most recently updated first.
        List<Device> list = super.queryList(String.format(Locale.ENGLISH,
                "%s= ? and (%s=%s or %s=%s or %s=%s) order by %s desc", "uid", "deviceType", 114,
                "deviceType", 510, "deviceType", 581, "updateTime"), new String[]{uid});
        refreshCache(list);
        return list;
    }

    /**
     * uid下关键类型（114、510、581，同queryMainDevicesByUid）的设备，最新更新的在前
     */
    public List<Device> queryByUidKeyTypes(String uid) {
        return queryMainDevicesByUid(uid);
    }

    /**
     * 统计房间内设备数量，没有设备时返回房间内设备组数量
     */
    public int countRoomDevicesAndGroups(String familyId, String roomId) {
        // Placeholder order: roomId, familyId for the bind subquery, familyId for the group-member
        // subquery, familyId for type-8 groups, then roomId and familyId for the group count.
        String[] selectionArgs = {roomId, familyId, familyId, familyId, roomId, familyId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int count = 0;
            try {
                // The first SELECT counts live devices of the listed types in the room, excluding
                // members of live type 3, 4 or 9 groups of the family. The second SELECT counts
                // groups in the room other than type 8. UNION ALL returns both counts as rows.
                cursor = getDatabase().rawQuery("select count() as count from device where roomId = ? and delFlag = 0 and deviceType in (0,1,2,3,4,5,6,7,8,9,10,11,14,18,19,22,23,29,30, 32,33,34,35,36,37,38,39,40,42,43,52,53,57,58,59,60,64,65,66, 70,73,74,75,76,126,127,67,77,78,101,102,104,105,106,107,108,109,110,111,112,116,118,119,120,128,129,139,141,142,144,145,146,151,153,154,300,501,502,503,504,505,506,507,513,518,520,522,10087,19999001,19999002,19999004,19999005,19999012,19999013,19999014,19999015,61,62,15,63,50,132,51,135,136,137,143,155,156,157,158,159,160,162) and uid in (SELECT uid FROM userGatewayBind WHERE familyId = ? AND delFlag = 0) and deviceId not in (select distinct deviceId from groupMember where delFlag = 0 and groupId in (select groupId from deviceGroup where familyId = ? and delFlag = 0 and (groupType = 3 or groupType = 4 or groupType = 9)) and groupId not in (select groupId from deviceGroup where groupType = 8 and delFlag = 0 and familyId = ?)) UNION ALL SELECT count() as groupCount FROM deviceGroup WHERE roomId = ? and familyId = ? and groupType <> 8 and delFlag = 0",
                        selectionArgs);
                // Takes the first positive row. Example: 3 devices and 2 groups give 3, while 0
                // devices and 2 groups give 2.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    if (count > 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return count;
        }
    }

    public List<Device> queryByUidTypesLatestFirst(String uid, int... deviceTypes) {
        // An empty uid returns null, not an empty list.
        if (!TextUtils.isEmpty(uid)) {
            StringBuilder builder = new StringBuilder();
            for (int deviceType : deviceTypes) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(deviceType);
            }
            return queryList(String.format(Locale.ENGLISH, "%s = ? AND %s in (%s) ORDER BY %s DESC", "uid", "deviceType",
                    builder.toString(), "updateTime"), new String[]{uid});
        }
        return null;
    }

    /**
     * Member devices of a group whose type is one of the given types.
     */
    public List<Device> getDevicesByGroupId(String groupId, int[] deviceTypes) {
        List<Device> result = new ArrayList<>();
        // Uses an empty order tail. Types are matched in memory, and each device is added at most
        // once.
        for (Device device : queryGroupMemberDevices(groupId, "")) {
            for (int type : deviceTypes) {
                if (device.getDeviceType() == type) {
                    result.add(device);
                    break;
                }
            }
        }
        return result;
    }

    public List<Device> queryGroupMemberDevices(String groupId, String orderBy) {
        List<Device> list = new ArrayList<>();
        // Live devices whose id is a live groupMember of groupId; orderBy is appended as given.
        String selectSql = String.format(Locale.ENGLISH,
                "select * from %s where %s in (select %s from %s where %s = ? and %s = %d) and %s = %d %s", tableName,
                "deviceId", "deviceId", "groupMember", "groupId", "delFlag", 0, "delFlag", 0, orderBy);
        MyLogger.wlog().i("getGroupMemberDevices --- " + selectSql);
        String[] selectionArgs = {groupId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                while (cursor.moveToNext()) {
                    list.add(cursorToBo(cursor));
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return list;
    }

    public boolean hasDevicesOfUid(String uid, int... deviceTypes) {
        // An empty uid or null types return false.
        boolean empty = StringUtil2.isEmpty(uid);
        if (!empty && deviceTypes != null) {
            int length = deviceTypes.length;
            StringBuffer typeSQL = new StringBuffer();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    typeSQL.append(deviceTypes[i]);
                } else {
                    typeSQL.append(deviceTypes[i] + ",");
                }
            }
            // The uid is escaped into the inlined list. An empty types array builds "", so
            // queryByUidsAndTypes returns an empty list and the result is false.
            return !queryByUidsAndTypes(quoteSql(uid), typeSQL.toString(), "").isEmpty();
        }
        return false;
    }

    /**
     * 家庭下是否有指定类型或指定model的设备
     */
    public boolean hasAnyDevice(String familyId, List<Integer> deviceTypes, List<String> models) {
        boolean hasDevice = false;
        if (deviceTypes != null) {
            // Runs one query per type and stops at the first hit. Models are checked only if no
            // type matched.
            for (Integer deviceType : deviceTypes) {
                String selection = String.format(Locale.ENGLISH, "%s=? and %s= ?", "familyId", "deviceType");
                String[] selectionArgs = {familyId, String.valueOf(deviceType)};
                if (CollectionUtils.isNotEmptyCollection(queryWithJoin("userGatewayBind", "uid", "uid", selection, selectionArgs))) {
                    hasDevice = true;
                    break;
                }
            }
        }
        if (!hasDevice && models != null) {
            for (String model : models) {
                String[] selectionArgs = {familyId, model};
                if (CollectionUtils.isNotEmptyCollection(queryWithJoin("userGatewayBind", "uid", "uid",
                        String.format(Locale.ENGLISH, "%s=? and %s= ?", "familyId", "model"), selectionArgs))) {
                    return true;
                }
            }
        }
        return hasDevice;
    }

    public Device findBoundByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.hzqLog().e("deviceId is null");
            return null;
        }
        // Returns the first device with this id that is bound to any family.
        List<Device> list = queryWithJoin("userGatewayBind", "uid", "uid", String.format(Locale.ENGLISH, "%s= ? ", "deviceId"),
                new String[]{deviceId});
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询uid下主机类型（类型列表25：114,113,44,45,510，同findByUidAndTypeList）中最新更新的设备
     */
    public Device findLatestByUidTypeIn(String uid) {
        // DeviceTypeUtil.getTypeArray(25) is passed as the varargs type list.
        return findLatestByUidTypes(uid, DeviceTypeUtil.getTypeArray(25));
    }

    public Device findByUidAndTypeList(String uid) {
        return querySingle(String.format(Locale.ENGLISH, "%s= ? and %s IN (%s)", "uid", "deviceType", DeviceTypeUtil.getTypesString(25)),
                new String[]{uid});
    }

    /**
     * 是否存在与指定设备同物理地址且appDeviceId为10的设备
     */
    public boolean hasLinkedDevice(String deviceId) {
        // Bound order: appDeviceId "10", the deviceId for the subquery, and "11" as the excluded
        // type. When the given device is type 11, the subquery is empty and nothing matches.
        return super.exists(String.format(Locale.ENGLISH, "%s= ? and %s = (SELECT %s FROM %s WHERE %s=? and %s != ? )",
                "appDeviceId", "extAddr", "extAddr", "device", "deviceId", "deviceType"), new String[]{"10", deviceId, "11"});
    }

    public void deleteByDeviceId(String deviceId) {
        // The device is read before the delete so its type can select the related-row rules. For
        // an unknown id, no related rows are touched.
        Device device = findByDeviceId(deviceId);
        super.deleteWhere(String.format(Locale.ENGLISH, "%s= ? ", "deviceId"), new String[]{deviceId});
        if (device != null) {
            deleteDeviceRelatedRows(deviceId, device.getDeviceType());
        }
    }

    public List<Device> queryByRoomAndUid(String familyId, String roomId, String uid, String orderBy, boolean filter) {
        // Room scope: the single escaped room, or every family room id when the id is empty or
        // RoomUtil.isDeviceInRoom returns true. userGatewayBind.uid is bound.
        String roomIds = !TextUtils.isEmpty(roomId) && !RoomUtil.isDeviceInRoom(roomId, familyId) ? quoteSql(roomId)
                : RoomUtil.getQuotedRoomIds(familyId);
        return filterDevices(queryWithJoin("userGatewayBind", "uid", "uid",
                String.format(Locale.ENGLISH, "%s = ? AND %s IN (%s) AND %s.%s = ? %s", "familyId", "roomId", roomIds,
                        "userGatewayBind", "uid", orderBy), new String[]{familyId, uid}), filter);
    }

    public void deleteWithRelatedDevices(String deviceId) {
        // An unknown id does nothing.
        Device device = findByDeviceId(deviceId);
        if (device != null) {
            // Passes the stored fields to deleteDevices, which may delete every device at the
            // address.
            deleteDevices(device.getUid(), device.getExtAddr(), deviceId, device.getAppDeviceId(), device.getDeviceType(),
                    device.getModel());
        }
    }

    public int getDeviceType(String deviceId) {
        // -1 signals that no device was found.
        Device device = findByDeviceId(deviceId);
        if (device != null) {
            return device.getDeviceType();
        }
        return -1;
    }

    public List<Device> querySameExtAddrDevices(String deviceId) {
        List<Device> list = new ArrayList<>();
        // Devices at the same uid and address, except types 11 and 590. An unknown id gives an
        // empty list.
        Device device = findByDeviceId(deviceId);
        if (device != null) {
            list = queryByUidExtAddrExcludingGateway(device.getUid(), device.getExtAddr());
        }
        refreshCache(list);
        return list;
    }

    /**
     * 家庭下是否没有valueAddedService为0的设备
     */
    public boolean hasNoValueAddedDevices(String familyId) {
        if (StringUtil2.isEmpty(familyId)) {
            return true;
        }
        // Looks for live devices of the family whose model has a live deviceDesc row with
        // valueAddedService 0; returns true when there are none.
        String selectSql = "select * from " + tableName
                + " , deviceDesc , userGatewayBind where device.model = deviceDesc.model and device.uid = userGatewayBind.uid and userGatewayBind.familyId = ? and deviceDesc.delFlag = 0 and deviceDesc.valueAddedService = 0 and userGatewayBind.delFlag = 0 and device.delFlag = 0";
        String[] selectionArgs = {familyId};
        MyLogger.kLog().d("selectSql:" + selectSql + ",selections:" + CollectionUtils.join(selectionArgs));
        return super.rawQueryList(selectSql, selectionArgs).size() <= 0;
    }

    public void deleteByUid(String uid) {
        // Deletes device rows only; the related tables are not touched.
        super.deleteWhere(String.format(Locale.ENGLISH, "%s= ? ", "uid"), new String[]{uid});
    }

    public List<Device> queryByFamilyAndDeviceIds(String familyId, List<String> deviceIds) {
        // Returns null for null or empty ids. Otherwise each id is escaped and inlined.
        if (CollectionUtils.isNotEmptyCollection(deviceIds)) {
            StringBuilder builder = new StringBuilder();
            for (String deviceId : deviceIds) {
                builder.append(quoteSql(deviceId));
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            return queryWithJoin("userGatewayBind", "uid", "uid",
                    String.format(Locale.ENGLISH, "%s = ? AND %s IN (%s) ", "familyId", "deviceId", builder.toString()),
                    new String[]{familyId});
        }
        return null;
    }

    public Device findGatewayByExtAddr(String uid, String extAddr) {
        // Type 11 at this uid and address.
        return super.querySingle(String.format(Locale.ENGLISH, "%s = ? and %s = ? and %s = ?", "uid", "extAddr", "deviceType"),
                new String[]{uid, extAddr, "11"});
    }

    /**
     * 家庭下是否没有指定类型和指定model的设备
     */
    public boolean hasNoDevice(String familyId, List<Integer> deviceTypes, List<String> models) {
        // Mirror of hasAnyDevice: it becomes false at the first type or model that has a device in
        // the family.
        boolean noDevice = true;
        if (deviceTypes != null) {
            for (Integer deviceType : deviceTypes) {
                String selection = String.format(Locale.ENGLISH, "%s=? and %s= ?", "familyId", "deviceType");
                String[] selectionArgs = {familyId, String.valueOf(deviceType)};
                if (CollectionUtils.isNotEmptyCollection(queryWithJoin("userGatewayBind", "uid", "uid", selection, selectionArgs))) {
                    noDevice = false;
                    break;
                }
            }
        }
        if (noDevice && models != null) {
            for (String model : models) {
                String[] selectionArgs = {familyId, model};
                if (CollectionUtils.isNotEmptyCollection(queryWithJoin("userGatewayBind", "uid", "uid",
                        String.format(Locale.ENGLISH, "%s=? and %s= ?", "familyId", "model"), selectionArgs))) {
                    return false;
                }
            }
        }
        return noDevice;
    }

    /**
     * 删除设备，默认删除uid和extAddr下的所有设备，部分设备只按deviceId删除
     */
    public void deleteDevices(String uid, String extAddr, String deviceId, int appDeviceId, int deviceType, String model) {
        // Temporary Device carrying the fields that the ProductManager and rule checks below read.
        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setExtAddr(extAddr);
        device.setDeviceType(deviceType);
        device.setAppDeviceId(appDeviceId);
        device.setModel(model);
        Locale locale = Locale.ENGLISH;
        // By default, every device of the uid at this address is deleted, which covers all
        // endpoints of one address.
        String selection = String.format(locale, "%s= ? and %s= ?", "uid", "extAddr");
        String[] selectionArgs = {uid, extAddr};
        // With no address, a deviceId, and a model whose protocol type is 0, the delete narrows to
        // uid plus deviceId.
        if (TextUtils.isEmpty(extAddr) && !TextUtils.isEmpty(deviceId) && ProductManager.getInstance().getProtocolType(model) == 0) {
            selection = String.format(locale, "%s= ? and %s= ?", "uid", "deviceId");
            selectionArgs = new String[]{uid, deviceId};
        }
        // If any of these rules match, or the address is empty, only the row with this deviceId is
        // deleted. Local devices are also removed from DevicePreferences.
        if (DeviceTypeUtil.isDeleteByDeviceId(device) || ProductManager.isLocalDevice(device) || TextUtils.isEmpty(extAddr)
                || ProductManager.isStandaloneDevice(device) || DeviceRuleUtil.isDeleteByDeviceId(device)) {
            if (ProductManager.isLocalDevice(device)) {
                DevicePreferences.removeDevice(deviceId);
            }
            selection = String.format(locale, "%s= ? ", "deviceId");
            selectionArgs = new String[]{deviceId};
        }
        super.deleteWhere(selection, selectionArgs);
        // Related rows are soft-deleted for the given deviceId only.
        deleteDeviceRelatedRows(deviceId, deviceType);
    }

    public List<Device> queryGroupedByTypes(String familyId, int... deviceTypes) {
        ArrayList<Device> list = new ArrayList<>();
        if (deviceTypes != null && deviceTypes.length > 0) {
            int length = deviceTypes.length;
            StringBuffer typeSQL = new StringBuffer();
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    typeSQL.append(deviceTypes[i]);
                } else {
                    typeSQL.append(deviceTypes[i] + ",");
                }
            }
            String orderSql = DeviceTypeUtil.getOrderByCreateTimeDesc();
            // " GROUP BY device.deviceId" makes one row per device before the order tail is
            // applied.
            List<Device> tempList = queryByFamilyAndTypes(familyId, typeSQL.toString(), " GROUP BY " + tableName + ".deviceId" + orderSql);
            refreshCache(tempList);
            return tempList;
        }
        return list;
    }

    public List<Device> queryByUidExtAddrExcludingGateway(String uid, String extAddr) {
        if (TextUtils.isEmpty(extAddr)) {
            return new ArrayList<>();
        }
        // Excludes types 11 and 590. An empty extAddr returns an empty list.
        return super.queryList(String.format(Locale.ENGLISH, "%s= ? and %s = ? and %s <> ? and deviceType <> 590 ", "uid",
                "extAddr", "deviceType"), new String[]{uid, extAddr, "11"});
    }

    public List<Device> queryAllTypeDevices(String familyId) {
        // Every type in ALL_DEVICE_TYPES, sorted by deviceType.
        return queryByFamilyAndTypes(familyId, ALL_DEVICE_TYPES,
                String.format(Locale.ENGLISH, "order by %s", "deviceType"));
    }

    @Override
    public void insertOne(Device device) {
        // Single inserts made through insertOne go through save's update-time checks.
        save(device);
    }

    //========================= names the callers use for the queries above =========================

    public Device getDevice(String deviceId) {
        return findByDeviceId(deviceId);
    }

    /**
     * The family's bound device with this id.
     */
    public Device getDevice(String familyId, String deviceId) {
        return findFirstBound(familyId, deviceId);
    }

    public Device getDeviceById(String deviceId) {
        return findByDeviceId(deviceId);
    }

    /**
     * Latest device stored under the hub uid.
     */
    public Device getDeviceByUid(String uid) {
        return findLatestByUid(uid);
    }

    public Device findLatestByUidAppDevice(String uid) {
        // The uid's most recently updated device of any type, as in getDeviceByUid.
        return findLatestByUid(uid);
    }

    public Device findLatestByUidAppDevice(String uid, int deviceType) {
        // The uid's most recently updated device of this type; an empty uid gives null.
        return findLatestByUidAndType(uid, deviceType);
    }

    public Device findLatestByUidType(String uid, int deviceType) {
        return findLatestByUidAndType(uid, deviceType);
    }

    public List<Device> queryByFamilyDeviceIds(String familyId, List<String> deviceIds) {
        return queryByFamilyAndDeviceIds(familyId, deviceIds);
    }

    public boolean isNoDevicesInFamily(String familyId) {
        return isFamilyEmpty(familyId);
    }

    /**
     * Devices under the hub uid, newest first.
     */
    public List<Device> queryDevicesSorted(String uid) {
        return queryByUidLatestFirst(uid);
    }

    /**
     * Devices of the family with these types, grouped as queryGroupedByTypes groups them.
     */
    public List<Device> queryByUidTypesGrouped(String familyId, int... deviceTypes) {
        return queryGroupedByTypes(familyId, deviceTypes);
    }

    /**
     * The main device id that controls deviceId (the device itself when it has none).
     */
    public String findRelatedDeviceId(String deviceId) {
        return resolveControlDeviceId(deviceId);
    }

    public void saveDevice(Device device) {
        insertOne(device);
    }

    /*
     * Lookups under the names ProductManager, DeviceUtil and DeviceIconUtil call them by.
     */

    /**
     * Newest device of this type and sub type under the hub uid.
     */
    public Device getDeviceByUidAndSubType(String uid, int deviceType, int subDeviceType) {
        return findLatestByUidTypeSub(uid, deviceType, subDeviceType);
    }

    public Device getDeviceByUidAndType(String uid, int deviceType) {
        return findLatestByUidAndType(uid, deviceType);
    }

    public Device getDeviceByType(String uid, int deviceType) {
        return findLatestByUidAndType(uid, deviceType);
    }

    /**
     * Device of this type that belongs to the IR device irDeviceId.
     */
    public Device getDeviceByType(int deviceType, String irDeviceId) {
        return findByTypeAndIrDeviceId(deviceType, irDeviceId);
    }

    /**
     * The host (type 30 or 67) on the same hub uid as deviceId.
     */
    public Device getMainDevice(String deviceId) {
        return findGatewayDevice(deviceId);
    }

    /**
     * The remote bridge (type 150, or a 30/67 host) on the same hub uid as deviceId.
     */
    public Device getBridgeDevice(String deviceId) {
        return findRemoteDevice(deviceId);
    }

    /**
     * The MixPad panel (type 114) of the hub uid, newest first.
     */
    public Device getMixPadDevice(String uid) {
        return findLatestByUidAndType(uid, 114);
    }

    public List<Device> getDevicesByExtAddr(String uid, String extAddr, int... deviceTypes) {
        return queryByUidExtAddrTypes(uid, extAddr, deviceTypes);
    }

    /**
     * Devices bound to the family.
     */
    public List<Device> getFamilyDevices(String familyId) {
        return queryAllByFamily(familyId);
    }

    /**
     * Number of live devices under the hub uid.
     */
    public int getDeviceCount(String uid) {
        // countRows counts with only uid bound. Unlike getSubDeviceCount, no type is left out.
        return countRows(String.format(Locale.ENGLISH, "%s = ?", "uid"), new String[]{uid});
    }

    /**
     * Number of live devices under the hub uid other than the MixPad panel (type 114) itself.
     */
    public int getSubDeviceCount(String uid) {
        // Type 114 is bound as the string "114" and excluded from the count.
        return countRows(String.format(Locale.ENGLISH, "%s = ? AND %s != ?", "uid", "deviceType"), new String[]{uid, "114"});
    }

    /**
     * Devices in all the families of the user (the launch checks whether there is any).
     */
    public int countDevicesByUser(String userId) {
        return countUserFamilyDevices(userId);
    }

    /**
     * The room's other devices (the list admins see under the room's main devices).
     */
    public List<Device> queryByFamilyRoomSortedAlt(String familyId, String roomId) {
        return queryByFamilyRoomSortedOther(familyId, roomId);
    }

    /**
     * The family's panels with their room and floor names.
     */
    public List<Device> queryMixpadDevicesWithNames(String familyId, boolean display) {
        return queryFamilyMixpadDevices(familyId, display);
    }

    public List<Device> queryCameraFamilyDevices(String familyId) {
        return queryCameraDevices(familyId);
    }

    /**
     * The family's devices that can be switched (types 0, 1, 19, 38), as countControllableDevices
     * counts them.
     */
    public List<Device> queryControllableDevices(String familyId) {
        return queryDefaultDevices(familyId);
    }

    public List<Device> queryByUidTypesSubs(String uid, List<Integer> deviceTypes, List<Integer> subDeviceTypes, String extAddr) {
        return queryByUidTypesSubsExtAddr(uid, deviceTypes, subDeviceTypes, extAddr);
    }

    /**
     * The hub's MixPad host (type 114), the device whose status stands for the hub (see
     * DeviceStatusDao.getByUid).
     */
    public Device getGatewayByUid(String uid) {
        return findLatestByUidAndType(uid, 114);
    }

    public void removeDevice(String uid, String extAddr, String deviceId, int appDeviceId, int deviceType, String model) {
        deleteDevices(uid, extAddr, deviceId, appDeviceId, deviceType, model);
    }

    public boolean isExist(String deviceId) {
        return findByDeviceId(deviceId) != null;
    }

    /**
     * Removes the device and the devices on its address from the local tables (after it was reset
     * or deleted on the hub).
     */
    public void resetDevice(String deviceId) {
        deleteWithRelatedDevices(deviceId);
    }

    public List<Device> queryByUidAndExtra(String uid, String condition, boolean... flags) {
        return queryByUidWithCondition(uid, condition, flags);
    }

    public List<Device> queryFilteredByTypes(String familyId, boolean removeLowVersion, int... deviceTypes) {
        return queryDisplayDevices(familyId, removeLowVersion, deviceTypes);
    }

    /**
     * The family's panels (hidden ones left out).
     */
    public List<Device> getMixPads(String familyId) {
        return queryFamilyMixpadDevices(familyId, true);
    }

    /**
     * 查询房间内的面板设备；没有房间的面板算在默认房间（queryFamilyMixpadDevices给它们默认房间的名称）
     */
    public List<Device> getRoomMixPads(String familyId, String roomId) {
        List<Device> list = new ArrayList<>();
        // The default room is an empty roomId or one RoomUtil.isDefaultRoom accepts. Panels with
        // an empty roomId are then included.
        boolean defaultRoom = TextUtils.isEmpty(roomId) || RoomUtil.isDefaultRoom(roomId, familyId);
        for (Device mixPad : getMixPads(familyId)) {
            // StringUtil2.isEqual compares the stored and requested room ids.
            if (StringUtil2.isEqual(mixPad.getRoomId(), roomId)
                    || (defaultRoom && TextUtils.isEmpty(mixPad.getRoomId()))) {
                list.add(mixPad);
            }
        }
        return list;
    }

    public List<Device> queryByUidTypeSorted(String uid, int deviceType) {
        return queryByUidTypesLatestFirst(uid, deviceType);
    }

    /**
     * The devices at the address extAddr of the hub uid (the endpoints of one device).
     */
    public List<Device> getSubDevices(String uid, String extAddr) {
        // Calls the two-argument form, so no endpoint ordering is added.
        return queryByUidAndExtAddr(uid, extAddr);
    }

    /**
     * The devices of the hub uid at extAddr; with excludeGateway the gateway endpoint (type 11) is
     * left out (queryByUidExtAddrExcludingGateway).
     */
    public List<Device> findRelatedDevices(String uid, String extAddr, boolean excludeGateway) {
        // excludeGateway leaves out types 11 and 590. The other path returns every device at the
        // address without endpoint ordering.
        return excludeGateway ? queryByUidExtAddrExcludingGateway(uid, extAddr) : queryByUidExtAddr(uid, extAddr);
    }

    public List<Device> queryByUidExtAddr(String uid, String extAddr) {
        return queryByUidAndExtAddr(uid, extAddr);
    }

    /**
     * The number of displayable devices in one room; the room id goes into the query as a parameter.
     */
    public int getRoomDeviceCount(String familyId, String roomId) {
        List<String> deviceIdList = new ArrayList<>();
        // roomId is bound as a parameter, so this matches exactly one room, with no null-room
        // clause.
        List<Device> devices = queryWithJoin("userGatewayBind",
                "uid",
                "uid",
                "familyId = ? AND roomId = ?",
                new String[]{familyId, roomId});
        for (Device device : devices) {
            if (!ProductManager.isDisplayable(device, false)) {
                continue;
            }
            String deviceId = device.getDeviceId();
            // Only distinct ids are collected; their count is the result.
            if (!deviceIdList.contains(deviceId) && device.getDeviceType() != -1) {
                deviceIdList.add(deviceId);
            }
        }
        return deviceIdList.size();
    }

    public int countByFamilyModel(String familyId, String model) {
        return countByFamilyAndModel(familyId, model);
    }

    public Device findDeviceByUidAndType(String uid, int deviceType) {
        return findLatestByUidAndType(uid, deviceType);
    }

    public Device findSubDevice(String uid, int deviceType, int subDeviceType) {
        return findLatestByUidTypeSub(uid, deviceType, subDeviceType);
    }

    public Device getDeviceByExtAddr(String uid, String extAddr) {
        return findLastByUidExtAddr(uid, extAddr);
    }

    /**
     * The devices of the hub uid that are shown (see queryValidByUid).
     */
    public List<Device> getDevicesByUid(String uid) {
        return queryValidByUid(uid);
    }

    public boolean hasAnyDeviceMatching(String familyId, List<Integer> deviceTypes, List<String> models) {
        return hasAnyDevice(familyId, deviceTypes, models);
    }

    public boolean isNoMatch(String familyId, List<Integer> deviceTypes, List<String> models) {
        return hasNoDevice(familyId, deviceTypes, models);
    }

    public boolean hasNoDevices(String familyId) {
        return isFamilyEmpty(familyId);
    }

    public long saveDevices(List<Device> devices) {
        return insertBoList(devices);
    }

    public String resolveDeviceId(String deviceId) {
        return resolveControlDeviceId(deviceId);
    }

    public List<Device> queryByRoomTypeModel(String familyId, String roomId, int deviceType, String models) {
        return queryByRoomTypeModels(familyId, roomId, deviceType, models);
    }

    public List<Device> queryByRoomTypeModelExtra(String familyId, String roomId, int deviceType, String models, String orderBy) {
        return queryByRoomTypeModelsOrdered(familyId, roomId, deviceType, models, orderBy);
    }

    public int countByFamilyTypeModel(String familyId, int deviceType, String models) {
        return countByFamilyTypeModels(familyId, deviceType, models);
    }

    public int countPushDevices(String familyId) {
        return countActiveDevices(familyId);
    }

    public Device findLatestByExtAddrTypes(String extAddr, String deviceTypes) {
        return findByExtAddrTypes(extAddr, deviceTypes);
    }

    public List<Device> findRelatedByDeviceId(String deviceId) {
        return querySameExtAddrDevices(deviceId);
    }

    public List<Device> queryByUidExtAddrType(String uid, String extAddr, int deviceType) {
        return queryByUidExtAddrTypes(uid, extAddr, deviceType);
    }

    public List<Device> findDevicesByExtAddrAndTypes(String uid, String extAddr, int... deviceTypes) {
        return queryByUidExtAddrTypes(uid, extAddr, deviceTypes);
    }

    public List<Device> queryByUidTypesSorted(String uid, int... deviceTypes) {
        return queryByUidTypesLatestFirst(uid, deviceTypes);
    }

    /**
     * Every live device of the hub uid at extAddr (the device itself included), in endpoint order.
     */
    public List<Device> queryOthersByExtAddr(String uid, String extAddr) {
        // An empty uid or extAddr returns an empty list.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(extAddr)) {
            return new ArrayList<>();
        }
        // Both values are bound, and results are sorted by endpoint ascending.
        List<Device> list = super.queryList(String.format(Locale.ENGLISH, "%s = ? and %s = ? order by %s asc",
                "uid", "extAddr", "endpoint"), new String[]{uid, extAddr});
        refreshCache(list);
        return list;
    }

    /**
     * The newest live device of the hub uid at extAddr with the given subDeviceType, or null.
     */
    public Device findBySubType(String uid, String extAddr, int subDeviceType) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(extAddr)) {
            return null;
        }
        // The sub type is bound as a string, with the newest updateTime first. An empty uid or
        // extAddr gives null.
        return querySingle(String.format(Locale.ENGLISH, "%s = ? and %s = ? and %s = ? ORDER BY %s DESC",
                "uid", "extAddr", "subDeviceType", "updateTime"), new String[]{uid, extAddr, String.valueOf(subDeviceType)});
    }


    public List<Device> queryDevicesByType(String familyId, int deviceType) {
        return queryByUidTypes(familyId, deviceType);
    }


    /**
     * Newest live device at extAddr of the hub uid; with an empty uid, of any hub.
     */
    public Device findLatestValidByUid(String uid, String extAddr) {
        if (TextUtils.isEmpty(extAddr)) {
            return null;
        }
        // An empty uid searches every hub through findLatestByColumn, ordered by updateTime. With
        // a uid, findLastByUidExtAddr orders by endpoint first and excludes type 153.
        if (TextUtils.isEmpty(uid)) {
            return findLatestByColumn("extAddr", extAddr);
        }
        return findLastByUidExtAddr(uid, extAddr);
    }

    public Device findByExtAddrTypeFamily(String extAddr, int deviceType, String familyId) {
        return findByExtAddrTypeAndFamily(extAddr, deviceType, familyId);
    }

    /**
     * Newest live device with this bluetooth address.
     */
    public Device findLatestBlueDevice(String blueExtAddr) {
        // Matches any type, unlike findLatestByBlueExtAddr, which requires type 107.
        if (TextUtils.isEmpty(blueExtAddr)) {
            return null;
        }
        return findLatestByColumn("blueExtAddr", blueExtAddr);
    }

    public List<Device> getDevicesByType(String familyId, int deviceType) {
        return queryByUidTypes(familyId, deviceType);
    }

    /**
     * Devices of the type in the family whose subDeviceType is in subDeviceTypes ("434" or
     * "434,435").
     */
    public List<Device> getDevicesByType(String familyId, int deviceType, String subDeviceTypes) {
        // The type becomes a one-element inlined list; subDeviceTypes is inlined as given.
        return queryByTypesSubs(familyId, String.valueOf(deviceType), subDeviceTypes);
    }

    /**
     * roomIds is a quoted list, e.g. "'r1','r2'".
     */
    public int countDevicesInRooms(String familyId, String roomIds) {
        // countRoomDevices inlines roomIds unquoted, so the quoting must already be present.
        return countRoomDevices(familyId, roomIds);
    }
}
