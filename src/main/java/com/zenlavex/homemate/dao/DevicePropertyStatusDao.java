/*
 * Stores device property values in the local devicePropertyStatus table, matched mostly by
 * deviceId and property. Single writes go through insertData, which compares the incoming
 * updateTime with the stored one before passing the row to the base saveBo. saveValue and
 * saveValues instead overwrite only the value column of an existing row, inside a transaction
 * taken under HomemateDatabaseHelper.TRANSACTION_LOCK. Bulk loads use batchInsert, which builds
 * INSERT OR REPLACE ... SELECT statements whose LEFT JOIN drops rows older than what is stored.
 * Reads look rows up by deviceId, uid, property lists or property prefixes, and the methods after
 * the marker only delegate to the ones above.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物模型属性值存在手机中
 */

public class DevicePropertyStatusDao extends BaseDao<DevicePropertyStatus> {

    /**
     * Created eagerly, and the constructor is private, so every caller shares this one DAO.
     */
    private static DevicePropertyStatusDao instance = new DevicePropertyStatusDao();

    private DevicePropertyStatusDao() {
        // Sets the inherited table name. listByDeviceIdAndPropertyPrefixes and buildBatchInsertSql
        // spell the same name out literally in raw SQL, so renaming the table means changing those
        // strings too.
        tableName = "devicePropertyStatus";
    }

    public static DevicePropertyStatusDao getInstance() {
        return instance;
    }

    @Override
    public ContentValues toContentValues(DevicePropertyStatus devicePropertyStatus) {
        // A missing or non-positive timestamp is replaced with the current time on the passed
        // object itself, so the caller sees the new updateTime after conversion.
        if (devicePropertyStatus.getUpdateTime() <= 0) {
            devicePropertyStatus.setUpdateTime(System.currentTimeMillis());
        }
        ContentValues contentValues = super.toCommonValues(devicePropertyStatus);
        contentValues.put("devicePropertyStatusId", devicePropertyStatus.getDevicePropertyStatusId());
        contentValues.put("property", devicePropertyStatus.getProperty());
        contentValues.put("value", devicePropertyStatus.getValue());
        contentValues.put("deviceId", devicePropertyStatus.getDeviceId());
        // userName is dropped from the common columns, so rows written from these values never
        // carry it.
        contentValues.remove("userName");

        return contentValues;
    }

    @Override
    public DevicePropertyStatus cursorToBo(Cursor cursor) {
        DevicePropertyStatus devicePropertyStatus = new DevicePropertyStatus();
        // The common base fields are read first, and the four columns specific to this table are
        // set on top of them.
        super.readCommonFields(cursor, devicePropertyStatus);

        String devicePropertyStatusId = getStringValue(cursor, "devicePropertyStatusId");
        String property = getStringValue(cursor, "property");
        String value = getStringValue(cursor, "value");
        String deviceId = getStringValue(cursor, "deviceId");

        devicePropertyStatus.setDevicePropertyStatusId(devicePropertyStatusId);
        devicePropertyStatus.setDeviceId(deviceId);
        devicePropertyStatus.setProperty(property);
        devicePropertyStatus.setValue(value);

        return devicePropertyStatus;
    }

    /**
     * 插入属性值，校验是否新的属性值
     */
    public void insertData(DevicePropertyStatus devicePropertyStatus) {
        String selectionSql = String.format(Locale.ENGLISH, "%s= ? and %s=?", "deviceId", "property");
        String[] selectionArgs = {devicePropertyStatus.getDeviceId(), devicePropertyStatus.getProperty()};
        // Reads the stored updateTime of the row with the same deviceId and property, and every
        // branch below compares against it.
        long dbValue = queryLongColumn("updateTime", selectionSql, selectionArgs, true);
        // Sync-table rows need a strictly newer time, while other rows also win on a tie. With a
        // stored 1000 and an incoming 1000, a sync row is skipped and a non-sync row is saved; an
        // incoming 999 is skipped in both cases.
        if (devicePropertyStatus.getUpdateTime() > 0) {
            if (devicePropertyStatus.isFromSyncTable()) {
                if (dbValue < devicePropertyStatus.getUpdateTime()) {
                    deleteByDeviceAndProperty(devicePropertyStatus);
                }
            } else if (dbValue <= devicePropertyStatus.getUpdateTime()) {
                deleteByDeviceAndProperty(devicePropertyStatus);
            }
        } else {  // 没有更新时间，直接保存
            // toContentValues later stamps such a row with the current time before it is written.
            deleteByDeviceAndProperty(devicePropertyStatus);
        }
    }

    /**
     * Writes the row through the base saveBo, using deviceId and property as the selection and its
     * arguments. A null argument does nothing.
     */
    private void deleteByDeviceAndProperty(DevicePropertyStatus devicePropertyStatus) {
        if (devicePropertyStatus != null) {
            String deleteSelectionSql = String.format(Locale.ENGLISH, "%s=? and %s=?", "deviceId", "property");
            super.saveBo(devicePropertyStatus, deleteSelectionSql, new String[]{devicePropertyStatus.getDeviceId(), devicePropertyStatus.getProperty()});
        }
    }

    /**
     * 保存（新增或修改）属性值
     */
    public void saveValue(DevicePropertyStatus devicePropertyStatus) {
        // A null argument is ignored.
        if (devicePropertyStatus != null) {
            final String where = String.format(Locale.ENGLISH, "%s= ? AND %s= ? ", "deviceId", "property");
            // The lock is taken before the transaction, so no other writer using the same lock can
            // slip in between the existence check and the write.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                beginTransaction2();
                try {
                    String[] identity = new String[]{devicePropertyStatus.getDeviceId(), devicePropertyStatus.getProperty()};

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("value", devicePropertyStatus.getValue());
                    // An existing pair only has its value column changed and keeps its old
                    // updateTime. A new pair goes through insertData and its timestamp check.
                    if (existsRow(where, identity)) {
                        super.updateValues(contentValues, where, identity);
                    } else {
                        insertData(devicePropertyStatus);
                    }
                    // The transaction is marked successful only when nothing was thrown, and
                    // endTransaction2 in finally closes it either way.
                    setTransactionSuccessful2();
                } finally {
                    endTransaction2();
                }
            }
        }
    }

    /**
     * 保存（新增或修改）属性值
     */
    public void saveValues(List<DevicePropertyStatus> devicePropertyStatusList) {
        // A null or empty list does nothing. All items share one transaction, so an exception from
        // any item leaves setTransactionSuccessful2 uncalled for the whole batch.
        if (CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)) {
            final String where = String.format(Locale.ENGLISH, "%s= ? AND %s= ? ", "deviceId", "property");
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                beginTransaction2();
                try {
                    for(DevicePropertyStatus devicePropertyStatus:devicePropertyStatusList){
                        String[] identity = new String[]{devicePropertyStatus.getDeviceId(), devicePropertyStatus.getProperty()};
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("value", devicePropertyStatus.getValue());
                        // Same per-item rule as saveValue: an existing pair updates only its
                        // value, and otherwise insertData decides by updateTime.
                        if (existsRow(where, identity)) {
                            super.updateValues(contentValues, where, identity);
                        } else {
                            insertData(devicePropertyStatus);
                        }
                    }

                    setTransactionSuccessful2();
                } finally {
                    endTransaction2();
                }
            }
        }
    }

    /**
     * 保存（新增或修改）属性值，按uid和属性匹配已有记录（上报未带deviceId时用）
     */
    public void updDevicePropertyStatusByUid(List<DevicePropertyStatus> devicePropertyStatusList) {
        if (CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)) {
            // Rows are matched on uid and property instead of deviceId and property.
            final String where = String.format(Locale.ENGLISH, "%s= ? AND %s= ? ", "uid", "property");
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                beginTransaction2();
                try {
                    for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatusList) {
                        String[] identity = new String[]{devicePropertyStatus.getUid(), devicePropertyStatus.getProperty()};
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("value", devicePropertyStatus.getValue());
                        if (existsRow(where, identity)) {
                            super.updateValues(contentValues, where, identity);
                        } else {
                            // A missing uid and property pair is written straight through saveBo,
                            // without the updateTime comparison that insertData applies.
                            super.saveBo(devicePropertyStatus, where, identity);
                        }
                    }
                    setTransactionSuccessful2();
                } finally {
                    endTransaction2();
                }
            }
        }
    }

    /**
     * 保存（新增或修改）属性值，按deviceId和属性匹配已有记录
     */
    public void updDevicePropertyStatusByDeviceId(List<DevicePropertyStatus> devicePropertyStatusList) {
        // Behaves exactly like saveValues, which already matches on deviceId and property.
        saveValues(devicePropertyStatusList);
    }

    /**
     * 更新当前歌曲属性值中的播放位置（按设备uid，取该uid最新的当前歌曲记录）
     */
    public void updSongProgress(String uid, long position) {
        // A time floor of 0 lets any row with a non-negative updateTime qualify, so this picks the
        // newest music_current_song row for the uid and then updates by that row's deviceId.
        // Nothing happens when no row is found.
        DevicePropertyStatus devicePropertyStatus = findLatestByUidSince(uid, "music_current_song", 0L);
        if (devicePropertyStatus != null) {
            updateMusicPosition(devicePropertyStatus.getDeviceId(), position);
        }
    }

    /**
     * 更新当前歌曲属性值中的播放位置
     */
    public void updateMusicPosition(String deviceId, long position) {
        Locale locale = Locale.ENGLISH;
        // The ordered selection is used to read the newest row; the plain where, without ordering,
        // is what updateValues receives.
        String selectionSql = String.format(locale, "%s= ? AND %s= ? order by %s desc", "deviceId", "property", "updateTime");
        String where = String.format(locale, "%s= ? AND %s= ?", "deviceId", "property");
        String[] identity = new String[]{deviceId, "music_current_song"};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Here the transaction is begun inside the try, still under the shared lock.
            try {
                beginTransaction2();
                DevicePropertyStatus devicePropertyStatus = queryBo(selectionSql, identity);
                if (devicePropertyStatus != null) {
                    try {
                        String value = devicePropertyStatus.getValue();
                        MyLogger.kLog().d("Parse value json data." + value);
                        ContentValues contentValues = new ContentValues();
                        // An empty value is stored as an empty string and gets no position key.
                        if (TextUtils.isEmpty(value)) {
                            contentValues.put("value", "");
                        } else {
                            // The stored text goes through WifiUtils.normalizeJson, is parsed, and
                            // has its position key set or replaced. For example, a parsed object
                            // holding position 10, with a position argument of 42, is written back
                            // with position 42 and its other keys kept.
                            String json = WifiUtils.normalizeJson(value);
                            JSONObject jsonObject = new JSONObject(json);
                            jsonObject.put("position", position);
                            contentValues.put("value", jsonObject.toString());
                        }
                        // The row was just found with the same selection, so the update branch is
                        // the expected one; the insertData branch would re-save the row as it was
                        // read.
                        if (existsRow(selectionSql, identity)) {
                            super.updateValues(contentValues, where, identity);
                        } else {
                            insertData(devicePropertyStatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setTransactionSuccessful2();
            } finally {
                endTransaction2();
            }
        }
    }

    /**
     * Returns null for an empty deviceId. Otherwise queryBo gets a selection with ORDER BY
     * updateTime desc embedded in it, so the row it returns is the newest for the pair.
     */
    public DevicePropertyStatus findLatestByDeviceAndProperty(String deviceId, String property) {
        if (!TextUtils.isEmpty(deviceId)) {
            final String selectionSql = String.format(Locale.ENGLISH, "%s= ? AND %s= ? order by %s desc", "deviceId", "property", "updateTime");
            final String[] selectionArgs = new String[]{deviceId, property};
            return queryBo(selectionSql, selectionArgs);
        }
        return null;
    }

    /**
     * 查询第一个大于等于同步时间的数据
     */
    public DevicePropertyStatus findLatestSince(String deviceId, String property, Long updateTime) {
        if (!TextUtils.isEmpty(deviceId)) {
            final String selectionSql = String.format(Locale.ENGLISH, "%s= ? AND %s= ? and  %s >=?  order by %s desc", "deviceId", "property", "updateTime", "updateTime");
            // The Long is bound as its decimal text through string concatenation, so a null Long
            // becomes the text "null".
            final String[] selectionArgs = new String[]{deviceId, property, "" + updateTime};
            return queryBo(selectionSql, selectionArgs);
        }
        return null;
    }
    
    /**
     * 查询第一个大于等于同步时间的数据
     */
    public DevicePropertyStatus findLatestByUidSince(String uid, String property, Long updateTime) {
        if (!TextUtils.isEmpty(uid)) {
            // Same lookup as findLatestSince, but matched on uid instead of deviceId.
            final String selectionSql = String.format(Locale.ENGLISH, "%s= ? And %s= ? and  %s >=? order by %s desc", "uid", "property", "updateTime", "updateTime");
            final String[] selectionArgs = new String[]{uid, property, "" + updateTime};
            return queryBo(selectionSql, selectionArgs);
        }
        return null;
    }

    /**
     * 根据设备Id获取属性值
     */
    public List<DevicePropertyStatus> listByDeviceId(String deviceId) {
        List<DevicePropertyStatus> deviceList = new ArrayList<>();
        // An empty deviceId returns a new empty list, never null; otherwise the base list query's
        // result is returned as it comes.
        if (!TextUtils.isEmpty(deviceId)) {
            final String selectionSql = String.format("%s=?", "deviceId");
            final String[] selectionArgs = new String[]{deviceId};
            return super.queryBoList(selectionSql, selectionArgs);
        }
        return deviceList;
    }

    /**
     * 根据用户ID（uid）获取属性列表中的属性值
     */
    public List<DevicePropertyStatus> getDeviceProgertyStatusList(String uid, List<String> propertys) {
        List<DevicePropertyStatus> propertyList = new ArrayList<>();
        // Both a uid and a non-empty property list are required; otherwise an empty list comes
        // back.
        if (!TextUtils.isEmpty(uid) && CollectionUtils.isNotEmptyCollection(propertys)) {
            StringBuilder placeholders = new StringBuilder();
            List<String> args = new ArrayList<>();
            args.add(uid);
            for (String property : propertys) {
                // One ? is added per property, separated by commas. For uid u1 with properties a
                // and b, this gives "uid= ? and property in (?,?)" with arguments u1, a, b.
                placeholders.append(placeholders.length() == 0 ? "?" : ",?");
                args.add(property);
            }
            final String selectionSql = String.format(Locale.ENGLISH, "%s= ? and %s in (%s)", "uid", "property", placeholders);
            return super.queryBoList(selectionSql, args.toArray(new String[0]));
        }
        return propertyList;
    }

    /**
     * 指定用户ID,设备ID,属性列表,在指定时间之后的属性值,
     * <p>
     * 查询此条件的属性值
     *
     * @return 属性值
     */
    public List<DevicePropertyStatus> listByUidPropertiesSince(String uid, String deviceId, List<String> propertys, Long updateTime) {
        List<DevicePropertyStatus> propertyList = new ArrayList<>();
        if (!TextUtils.isEmpty(uid)) {
            // Property names are inlined through DeviceTypeUtil.joinQuotedList rather than bound,
            // so only uid, deviceId and the time floor are arguments. Only uid is checked for
            // emptiness, and results come newest first.
            final String selectionSql = String.format(Locale.ENGLISH, "%s= ? and %s= ? and %s in (%s) and  %s >=? order by %s desc",
                    "uid",
                    "deviceId",
                    "property",
                    DeviceTypeUtil.joinQuotedList(propertys),
                    "updateTime",
                    "updateTime");
            final String[] selectionArgs = new String[]{uid, deviceId, "" + updateTime};
            return super.queryBoList(selectionSql, selectionArgs);
        }
        return propertyList;
    }

    /**
     * 根据设备ID和属性前缀列表查询设备属性
     * @param deviceId 设备ID
     * @param propertyPrefixes 属性前缀列表
     * @return 属性列表
     */
    public List<DevicePropertyStatus> listByDeviceIdAndPropertyPrefixes(String deviceId, List<String> propertyPrefixes) {
        List<DevicePropertyStatus> propertyList = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId)) {
            StringBuilder sql = new StringBuilder();
            // Raw SQL with the values written in directly. Single quotes are doubled so that a
            // quote inside deviceId or a prefix stays within its literal.
            sql.append("SELECT * FROM devicePropertyStatus WHERE deviceId = '")
               .append(deviceId.replace("'", "''")).append("'");
            
            // A null or empty prefix list leaves out the property filter, returning every row of
            // the device with delFlag 0.
            if (propertyPrefixes != null && !propertyPrefixes.isEmpty()) {
                sql.append(" AND (");
                for (int i = 0; i < propertyPrefixes.size(); i++) {
                    if (i > 0) {
                        sql.append(" OR ");
                    }
                    String prefix = propertyPrefixes.get(i).replace("'", "''");
                    // Each prefix becomes a LIKE pattern with a trailing %, and any % or _ already
                    // in a prefix still acts as a LIKE wildcard. For example, d1 with prefixes
                    // light and fan gives "deviceId = 'd1' AND (property LIKE 'light%' OR property
                    // LIKE 'fan%')".
                    sql.append("property LIKE '").append(prefix).append("%'");
                }
                // The parentheses keep the OR group together, so the delFlag test that follows
                // applies to every alternative.
                sql.append(")");
            }
            
            sql.append(" AND delFlag = 0");
            
            return super.queryBoListRaw(sql.toString(), null);
        }
        return propertyList;
    }

    /**
     * 批量获取设备类型为300的设备的物模型属性，key：deviceId
     */
    public Map<String, List<DevicePropertyStatus>> mapPropertiesByDeviceId(List<Device> deviceList) {
        Map<String, List<DevicePropertyStatus>> deviceIdPropertiesMap = new HashMap<>();
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                // Only devices whose type equals 300 are queried, one listByDeviceId call each,
                // and other devices get no key. A repeated deviceId just overwrites its entry with
                // a fresh query result.
                if (300 == device.getDeviceType()) {
                    String deviceId = device.getDeviceId();
                    List<DevicePropertyStatus> propertyList = listByDeviceId(deviceId);
                    deviceIdPropertiesMap.put(deviceId, propertyList);
                }
            }
        }
        return deviceIdPropertiesMap;
    }

    /**
     * 生成批量插入或更新的SQL语句（仅限 DevicePropertyStatus 的字段）
     */
    private String buildBatchInsertSql(List<DevicePropertyStatus> list) {
        if (CollectionUtils.isNotEmptyCollection(list)) {
            int size = list.size();

            StringBuilder sql = new StringBuilder();
            // A single INSERT OR REPLACE fed by a UNION ALL with one SELECT per usable item.
            // SQLite replaces a stored row when the new one conflicts on a unique or primary key,
            // and only these seven columns are given values.
            sql.append("insert or replace into devicePropertyStatus (uid ,deviceId,property,value,updateTime,createTime,delFlag) ");

            boolean hasSelect = false;
            for (int i = 0; i < size; i++) {
                DevicePropertyStatus status = list.get(i);
                // A null item, or one without deviceId or property, is logged and skipped rather
                // than failing the batch.
                if (status == null || TextUtils.isEmpty(status.getDeviceId()) || TextUtils.isEmpty(status.getProperty())) {
                    MyLogger.wlog().e("Invalid DevicePropertyStatus: " + status);
                    continue;
                }
                String sql_sel = buildUpsertSelect(status);

                if (sql_sel != null) {
                    // UNION ALL goes only between parts; hasSelect records that at least one part
                    // is already in place.
                    if (hasSelect) sql.append(" union all ");
                    sql.append(sql_sel);
                    hasSelect = true;
                }
            }
            // Returns null when no item was usable, and batchInsert then has no statement to run.
            return hasSelect ? sql.toString() : null;
        }
        return null;
    }
    
    /**
     * 构建单条记录的 UPSERT SELECT 语句
     */
    private String buildUpsertSelect(DevicePropertyStatus status) {
        if (status != null) {

            // The value is escaped here directly, while uid, deviceId and property go through
            // escapeQuotes.
            String value = status.getValue().replace("'", "''");

            StringBuilder sql_sel = new StringBuilder();
            sql_sel.append("select newdata.* FROM (");
            // Every field is written as a literal: uid becomes SQL NULL when absent, both times
            // appear as plain numbers, and delFlag is fixed at 0.
            sql_sel.append(String.format(Locale.ENGLISH,
                    "SELECT %s AS uid,'%s' AS deviceId,'%s' AS property,'%s' AS value, %s AS updateTime, %s AS createTime, 0 AS delFlag",
                    status.getUid() == null ? "NULL" : "'" + escapeQuotes(status.getUid()) + "'", escapeQuotes(status.getDeviceId()), escapeQuotes(status.getProperty()), value, status.getUpdateTime(), status.getCreateTime()));
            // Joins the candidate row to any stored row with the same deviceId and property,
            // leaving olddata columns null when there is none.
            sql_sel.append(") AS newdata \nLEFT JOIN devicePropertyStatus AS olddata ON newdata.deviceId = olddata.deviceId and newdata.property = olddata.property ");

            // The candidate survives when it carries no time (0), is at least as new as the stored
            // row, or has no stored row. With a stored updateTime of 2000, a new 1500 is dropped,
            // while a new 2000 or 0 is kept.
            sql_sel.append("WHERE newdata.updateTime = 0 OR newdata.updateTime >= olddata.updateTime OR olddata.deviceId IS NULL ");

            return sql_sel.toString();
        }
        return null;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeQuotes(String text) {
        // Null passes through as null; otherwise each ' becomes ''.
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * 批量插入
     * @param writeLog  写入物模型日志开关
     */
    public void batchInsert(List<DevicePropertyStatus> list,boolean writeLog) {

        long timestamp0 = System.currentTimeMillis();
        if(writeLog){
            // The count is logged before the emptiness check, so a null list logs 0.
            MyLogger.wlog().i(String.format("物模型属性，插入数量：%s", list == null ? 0 : list.size()));
        }
        if (CollectionUtils.isNotEmptyCollection(list)) {
            List<String> sqlSets = new ArrayList<>();
            // Lists of more than 450 items are split by CollectionUtils.partition with size 450,
            // and each part is built into its own statement; 450 or fewer give a single statement.
            if (list.size() > 450) {
                List<List<DevicePropertyStatus>> batches = CollectionUtils.partition(list, 450);
                for (List<DevicePropertyStatus> subList : batches) {
                    String sql_sel = buildBatchInsertSql(subList);
                    if (sql_sel != null) {
                        sqlSets.add(sql_sel);
                    }
                }
            } else {
                String sql_sel = buildBatchInsertSql(list);
                if (sql_sel != null) {
                    sqlSets.add(sql_sel);
                }
            }

            if (CollectionUtils.isNotEmptyCollection(sqlSets)) {

                // timestamp1 - timestamp0 covers only the time spent building the SQL.
                long timestamp1 = System.currentTimeMillis();
                if(writeLog){
                    MyLogger.wlog().i(String.format("物模型属性，开始插入数据库,time=%s,间隔%s", timestamp1,timestamp1 - timestamp0));
                }

                for (final String sql : sqlSets) {
                    long tm0 =  System.currentTimeMillis();
                    if(writeLog){
                        MyLogger.wlog().i(String.format("物模型属性，单挑语句开始插入数据库,time=%s", tm0));
                    }
                    // Each statement runs in its own transaction under the shared lock. When one
                    // fails, the exception is printed and logged, and the loop moves on to the
                    // next statement.
                    synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                        try{
                            beginTransaction2();
                            getDatabase().execSQL(sql);
                            setTransactionSuccessful2();
                        }catch (Exception e){
                            e.printStackTrace();
                            MyLogger.wlog().e("批量查询物模型属性失败");
                        }finally {
                            endTransaction2();
                        }
                    }
                    if(writeLog){
                        long tm1 = System.currentTimeMillis();
                        MyLogger.wlog().i(String.format("物模型属性，单挑语句开始插入数据库,time=%s,间隔%s", tm1,tm1 - tm0));
                    }

                }

                if(writeLog){
                    long timestamp2 = System.currentTimeMillis();
                    // Logs the elapsed milliseconds since timestamp1, not a clock time.
                    MyLogger.wlog().i(String.format("物模型属性，插入数据库完成时间,time=%s", timestamp2 - timestamp1));
                }

            } else {
                MyLogger.wlog().e("没有正常拼接到执行插入设备物模型属性的语句");
            }
        }
    }

    /**
     * deviceId 所属ID
     */
    public void deleteByDeviceId(String deviceId) {
        // An empty deviceId is a no-op.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        String selectionSql = String.format(Locale.ENGLISH, "%s = ? ",
                "deviceId");
        String[] selectionArgs = new String[]{deviceId};

        // deleteWhereSql turns the selection into the statement that is executed, with deviceId
        // bound as its only argument.
        execSqlWithArgs(deleteWhereSql(selectionSql), selectionArgs);
    }

    /**
     * uid 所属ID
     */
    public void deleteByUid(String uid) {
        // An empty uid is a no-op.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String selectionSql = String.format(Locale.ENGLISH, "%s = ? ",
                "uid");
        String[] selectionArgs = new String[]{uid};

        // Same as deleteByDeviceId, but matched on the uid column.
        execSqlWithArgs(deleteWhereSql(selectionSql), selectionArgs);
    }

    @Override
    public void insertOne(DevicePropertyStatus devicePropertyStatus) {
        // Routes insertOne through insertData, so it applies the same updateTime comparison.
        insertData(devicePropertyStatus);
    }

    //========================= names the callers use for the methods above =========================

    public DevicePropertyStatus getDevicePropertyStatus(String deviceId, String property) {
        // Newest row for the pair, or null for an empty deviceId.
        return findLatestByDeviceAndProperty(deviceId, property);
    }

    public List<DevicePropertyStatus> getPropertyStatusList(String deviceId) {
        return listByDeviceId(deviceId);
    }

    public void deleteDevicePropertyStatusByDeviceId(String deviceId) {
        deleteByDeviceId(deviceId);
    }

    public void deleteDevicePropertyStatusByUid(String uid) {
        deleteByUid(uid);
    }

    /**
     * getPropertyStatus, getPropertyStatuses, getStatusesByDeviceId and
     * selectDevicePropertyStatuses all end up in listByDeviceId.
     */
    public List<DevicePropertyStatus> getPropertyStatus(String deviceId) {
        return getPropertyStatusList(deviceId);
    }

    public List<DevicePropertyStatus> getPropertyStatuses(String deviceId) {
        return getPropertyStatusList(deviceId);
    }

    public List<DevicePropertyStatus> getStatusesByDeviceId(String deviceId) {
        return getPropertyStatusList(deviceId);
    }

    public List<DevicePropertyStatus> selectDevicePropertyStatuses(String deviceId) {
        return getPropertyStatusList(deviceId);
    }

    public DevicePropertyStatus getPropertyValue(String deviceId, String property) {
        return getDevicePropertyStatus(deviceId, property);
    }

    public void updateDevicePropertyStatus(DevicePropertyStatus devicePropertyStatus) {
        // Updates the value column only, or inserts through insertData when the pair is new.
        saveValue(devicePropertyStatus);
    }


    public void updatePositionInValue(String deviceId, long position) {
        updateMusicPosition(deviceId, position);
    }

    public List<DevicePropertyStatus> queryPropertyStatuses(String uid, String deviceId, List<String> properties, long updateTime) {
        // The primitive updateTime is boxed to a Long, so it is never null on this path.
        return listByUidPropertiesSince(uid, deviceId, properties, updateTime);
    }
}
