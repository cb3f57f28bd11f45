/*
 * Keeps device status messages in the SQLite table "statusRecord" and answers the app's queries
 * about them, through one shared instance. Rows are turned into StatusRecord objects by cursorToBo
 * and written back through toContentValues, and both list the same eighteen table columns. Reads
 * filter by family, device, type or value4. Sequence helpers find gaps and bounds in a device's
 * sequence numbers, which the paged and grouped reads then use as starting points. The grouping
 * methods put rows into a LinkedHashMap keyed by a formatted date. The methods that take
 * HomemateDatabaseHelper.TRANSACTION_LOCK shut each other out, and the last block maps the many
 * caller-facing names onto these methods.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 记录数据库操作
 */
public class StatusRecordDao extends BaseDao {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance always
     * hands out this one object.
     */
    private static StatusRecordDao INSTANCE = new StatusRecordDao();

    /**
     * value4 filter values. getFirstSequenceByValue4, groupByDateAndValue4,
     * groupByDateAndValue4BeforeSequence and queryLatestByValue4 map an argument of 3 to
     * VALUE4_OTHER and any other argument, 2 included, to VALUE4_NORMAL before querying.
     */
    private static final int VALUE4_NORMAL = 1;
    private static final int VALUE4_OTHER = 2;

    private StatusRecordDao() {
        // tableName is the table used by the SQL, updates and MAX subquery built in this class.
        // The subqueries in getLastSequenceWithType and getFirstSequenceByValue4 spell
        // "statusRecord" out instead, so the two must stay equal.
        tableName = "statusRecord";
    }

    public static StatusRecordDao getInstance() {
        return INSTANCE;
    }

    /**
     * Inlined unquoted into the "value4 in (...)" clauses of queryRecordsWithValue4 and the four
     * time-based record queries, so it must stay a comma-separated list of bare integers to remain
     * valid SQL.
     */
    private String getValue4Codes() {
        return "23,24,12,27,26,25,20,6,16,17,15";
    }

    /**
     * 查询最大同步记录的创建时间
     *
     * @param deviceId 设备ID
     */
    public int queryMaxCreateTime(String deviceId) {
        // An empty or null device id returns 0 without touching the database.
        if (TextUtils.isEmpty(deviceId)) {
            return 0;
        }
        // Only rows with delFlag 0 are counted, so rows flagged by markDeleted or
        // markDeletedByDevice never raise the result. The MAX aggregate yields one row even when
        // nothing matches.
        String sql = String.format(Locale.ENGLISH, "SELECT MAX(%s) FROM %s WHERE %s = ? AND %s = %d "
                , "createTime", tableName, "deviceId", "delFlag", 0);
        int createTime = 0;
        Cursor cursor = null;
        try {
            // Holding the shared lock means this read cannot interleave with markDeleted, which
            // keeps the same lock for its whole delete-and-flag transaction.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                cursor = getDatabase().rawQuery(sql, new String[]{deviceId});
                if (cursor.moveToFirst()) {
                    createTime = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the method then returns 0 as if there were no
            // record; the finally block closes the cursor on the success path and the failure path
            // alike.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return createTime;
    }

    /**
     * 查询家庭某类状态记录的最新时间: the largest "time" of the family's records of the given type
     * (not deleted); 0 when there is none.
     */
    public long selectLatestTime(int type, String familyId) {
        // Same pattern as queryMaxCreateTime, but over the "time" column and filtered by family
        // and type. The type is bound as text in the second placeholder, and flagged rows are
        // skipped.
        if (TextUtils.isEmpty(familyId)) {
            return 0;
        }
        String sql = String.format(Locale.ENGLISH, "SELECT MAX(%s) FROM %s WHERE %s = ? AND %s = ? AND %s = %d ",
                "time", tableName, "familyId", "type", "delFlag", 0);
        // Kept as long and read with getLong, unlike the int createTime read in
        // queryMaxCreateTime.
        long latestTime = 0;
        Cursor cursor = null;
        try {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                cursor = getDatabase().rawQuery(sql, new String[]{familyId, String.valueOf(type)});
                if (cursor.moveToFirst()) {
                    latestTime = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return latestTime;
    }

    @Override
    public String formatMonthDay(long mileSecond) {
        // The month and day come from two separate formatters and are joined with a slash, so
        // month "03" and day "07" give "03/07" with no year.
        String month = CommonUtil2.getDateFormat("MM").format(mileSecond);
        String day = CommonUtil2.getDateFormat("dd").format(mileSecond);
        return month + "/" + day;
    }

    /**
     * 查找已标记删除(delFlag = 1)的消息记录序列号的gap
     *
     * @param familyId 家庭id
     * @param deviceId 设备id
     * @return 返回-1 无需清除
     */
    public long findFirstGapSequence(String familyId, String deviceId) {
        // -1 doubles as the answer for missing ids, so callers cannot tell bad input from "nothing
        // to clear".
        if (StringUtil2.isEmpty(familyId) || StringUtil2.isEmpty(deviceId)) {
            return -1;
        }

        // The lock is held across the whole query and scan, so a concurrent markDeleted cannot add
        // or remove flagged rows mid-scan.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            String selectSql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s = ? order by %s asc", "familyId", "deviceId", "delFlag", "sequence");
            // Only rows already flagged with delFlag 1 take part, in ascending sequence order, so
            // the scan below walks sequences from lowest to highest.
            List<StatusRecord> recordList = super.queryBoList(selectSql, new String[]{familyId, deviceId, String.valueOf(1)}, true);

            if (CollectionUtils.isEmptyCollection(recordList)) {
                return -1;
            }

            // The loop returns the sequence just before the first jump greater than 1. For flagged
            // sequences 3,4,5,9,10 the pair 5 and 9 differ by 4, so it returns 5.
            if (recordList.size() > 1) {
                for (int i = 0; i < recordList.size() - 1; ++i) {
                    StatusRecord currentRecord = recordList.get(i);
                    StatusRecord nextRecord = recordList.get(i + 1);
                    if (nextRecord.getSequence() - currentRecord.getSequence() > 1) {
                        return currentRecord.getSequence();
                    }

                    // 最后一条记录
                    if (i == recordList.size() - 2) {
                        return nextRecord.getSequence();
                    }
                }
            } else {
                // A single flagged row has no neighbour to compare with, so its own sequence is
                // the answer.
                return recordList.get(0).getSequence();
            }

            return -1;
        }
    }

    /**
     * 获取序列号不连续处的序列号，不区分消息类型
     */
    public long getLastSequence(String familyId, String deviceId) {
        // Type 0 tells getLastSequenceWithType to ignore the type column entirely.
        return getLastSequenceWithType(familyId, deviceId, 0);
    }

    /**
     * 获取指定类型(type)的消息记录中序列号不连续处的序列号
     *
     * @param type 消息类型，0 表示不区分类型
     */
    public long getLastSequenceWithType(String familyId, String deviceId, int type) {
        String sql;
        String[] values;
        // 转义单引号，避免拼接进SQL时出错
        String familyIdLiteral = ("" + familyId).replace("'", "''");
        String deviceIdLiteral = ("" + deviceId).replace("'", "''");
        // Picks the largest sequence s whose predecessor s - 1 is missing, with 0 < s - 1 < max.
        // For 1,2,3,6,7,10, sequence 6 (5 missing) and 10 (9 missing) qualify, 1 fails because 0
        // is not above 0, and desc LIMIT 1 gives 10. For 5,6,7 it gives 5; for 1,2,3 no row, hence
        // 0. Neither subquery filters delFlag.
        if (type == 0) {
            sql = String.format(Locale.ENGLISH,
                    "sequence - 1 not in (%s) and sequence - 1 < (%s) and sequence - 1 > 0 " +
                            "and %s =? and %s =? order by %s desc LIMIT 1",
                    "select sequence from statusRecord where familyId = '" + familyIdLiteral + "' and deviceId = '" + deviceIdLiteral + "'",
                    "select max(sequence) from statusRecord where familyId = '" + familyIdLiteral + "' and deviceId = '" + deviceIdLiteral + "'",
                    "familyId", "deviceId", "sequence");
            values = new String[]{familyId, deviceId};
        } else {
            // In this branch the subqueries and the outer filter are all limited to the type, so
            // the gaps are those in that type's own sequences. type is an int, so inlining it
            // cannot break the SQL.
            sql = String.format(Locale.ENGLISH,
                    "sequence - 1 not in (%s) and sequence - 1 < (%s) and sequence - 1 > 0 " +
                            "and %s =? and %s =? and %s =? order by %s desc LIMIT 1",
                    "select sequence from statusRecord where familyId = '" + familyIdLiteral + "' and deviceId = '" + deviceIdLiteral + "' and type = " + type + " ",
                    "select max(sequence) from statusRecord where familyId = '" + familyIdLiteral + "' and deviceId = '" + deviceIdLiteral + "' and type = " + type + " ",
                    "familyId", "deviceId", "type", "sequence");
            values = new String[]{familyId, deviceId, type + ""};
        }
        // No matching row and an unparsable string both give 0, the same value as "no gap".
        String result = super.queryString("sequence", sql, values);
        long sequence;
        if (result != null) {
            try {
                sequence = Long.parseLong(result);
            } catch (NumberFormatException error) {
                sequence = 0;
            }
        } else {
            sequence = 0;
        }
        return sequence;
    }

    /**
     * 获取指定value4的记录中最小的序列号
     *
     * @param value4 为3时查询value4=2的记录，否则查询value4=1的记录
     */
    public int getFirstSequenceByValue4(String familyId, String deviceId, int value4) {
        int isValue4 = VALUE4_NORMAL;
        // Only an argument of 3 selects VALUE4_OTHER; 2 and every other value keep VALUE4_NORMAL.
        if (value4 != 2 && value4 == 3) {
            isValue4 = VALUE4_OTHER;
        }
        // 转义单引号，避免拼接进SQL时出错
        String familyIdLiteral = ("" + familyId).replace("'", "''");
        String deviceIdLiteral = ("" + deviceId).replace("'", "''");
        // The subquery repeats the outer filters, so the result is simply the smallest sequence
        // among this device's rows with the mapped value4, flagged rows included.
        String sql = String.format(Locale.ENGLISH,
                "sequence in (%s) and %s =? and %s =? and %s =? order by %s asc LIMIT 1",
                "select sequence from statusRecord where familyId = '" + familyIdLiteral + "' and deviceId = '" + deviceIdLiteral + "' and value4 = " + isValue4 + " ",
                "familyId", "deviceId", "value4", "sequence");
        String result = super.queryString("sequence", sql, new String[]{familyId, deviceId, isValue4 + ""});
        int sequence;
        if (result != null) {
            try {
                // A sequence outside int range makes Integer.parseInt throw, and that case also
                // ends up as 0.
                sequence = Integer.parseInt(result);
            } catch (NumberFormatException error) {
                sequence = 0;
            }
        } else {
            sequence = 0;
        }
        return sequence;
    }

    /**
     * 查询指定设备指定value4的记录,并且按日期进行分组
     *
     * @param familyId 家庭id
     * @param device   设备
     * @param limit    查询条数上限，不大于0时不限制
     * @param value4   value4的值
     * @return 返回有序的LinkedHashMap, 其中包含根据时间统计的用户操作的信息.
     */
    public LinkedHashMap<String, List<StatusRecord>> groupRecordsByValue4Page(String familyId, Device device, int limit, int value4) {
        LinkedHashMap<String, List<StatusRecord>> mapByDate = new LinkedHashMap<>();
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return mapByDate;
        }
        // Rows created before this device's creation time, as given by DeviceTypeUtil, are left
        // out of the page.
        long time = DeviceTypeUtil.getCreateTime(device);
        Locale locale = Locale.ENGLISH;
        // Unlike the other value4 methods, the argument is used as given, not mapped to 1 or 2. It
        // and the creation time are formatted into the SQL text, while the two ids are bound.
        String sql = String.format(locale, "%s=? AND %s=? AND %s=%d AND %s >= %s ORDER BY time DESC,sequence DESC"
                , "familyId", "deviceId", "value4", value4, "createTime", time);
        // Any limit above 0 rebuilds the statement with LIMIT and OFFSET 0. A limit of 0 or below
        // returns the whole filtered history.
        if (limit > 0) {
            sql = String.format(locale, "%s=? AND %s=? AND %s=%d AND %s >= %s ORDER BY time DESC,sequence DESC LIMIT %d OFFSET 0"
                    , "familyId", "deviceId", "value4", value4, "createTime", time, limit);
        }
        List<BaseBo> boList = super.queryBoList(sql, new String[]{familyId, device.getDeviceId()});
        if (boList != null) {
            for (BaseBo bo : boList) {
                if (bo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) bo;
                    MyLogger.hlog().d("statusRecord:" + statusRecord);
                    // The map keeps keys in first-insert order. Rows arrive newest time first, so
                    // the first key is the most recent date and each day's list keeps the query
                    // order.
                    String operationDate = BaseDao2.formatMessageDate(statusRecord.getTime());
                    if (mapByDate.containsKey(operationDate)) {
                        List<StatusRecord> statusRecordList = mapByDate.get(operationDate);
                        statusRecordList.add(statusRecord);
                    } else {
                        List<StatusRecord> entryArrayList = new ArrayList<>();
                        entryArrayList.add(statusRecord);
                        mapByDate.put(operationDate, entryArrayList);
                    }
                }
            }
        }
        return mapByDate;
    }

    /**
     * 修改已读状态.
     *
     * @param messageId 消息id
     * @param readType  是否已读的标志.
     */
    public void updateReadType(String messageId, int readType) {
        // Every row with this messageId is updated, whatever its family or device, and readType is
        // stored as given.
        String sql = String.format(Locale.ENGLISH, "%s= ? ", "messageId");
        String[] values = {messageId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("readType", readType);
        super.updateValues(contentValues, sql, values);
    }

    /**
     * 插入不存在的新记录.
     *
     * @param newRecords 新的数据集
     */
    public long insertNewRecords(List<StatusRecord> newRecords) {
        String sql = String.format(Locale.ENGLISH, "%s= ? ", "messageId");
        Iterator<StatusRecord> iterator = newRecords.iterator();
        List<BaseBo> realNewList = new ArrayList<>();

        // One existence query per record, matched by messageId against the database only. Two
        // records with the same messageId in one list both pass the check and both reach the
        // insert; an empty list reaches insertBoList empty.
        while(iterator.hasNext()) {
            StatusRecord statusRecord = iterator.next();
            boolean result = super.existsRow(sql, new String[]{statusRecord.getMessageId()});
            if (!result) {
                realNewList.add(statusRecord);
            }
        }

        // Returns whatever insertBoList reports for the filtered list; records skipped as existing
        // are not counted here.
        return super.insertBoList(realNewList);
    }

    /**
     * 将指定设备value4为23的未读消息标记为已读
     *
     * @param familyId 家庭id
     * @param deviceId 设备id.
     */
    public void markRecordsRead(String familyId, String deviceId) {
        if (StringUtil2.isEmpty(familyId) || TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Only unread rows (readType bound as "0") with value4 23 are picked, newest createTime
        // first.
        String selectSql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and value4 == 23 order by createTime desc", "familyId", "deviceId", "readType");
        List<StatusRecord> recordList = super.queryBoList(selectSql, new String[]{familyId, deviceId, "0"});

        if (recordList != null && recordList.size() > 0) {
            // Each record gets its own UPDATE through updateReadType by messageId. setReadType
            // changes only the objects in this local list.
            for (StatusRecord statusRecord : recordList) {
                statusRecord.setReadType(1);
                updateReadType(statusRecord.getMessageId(), 1);
            }
        }
    }


    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        StatusRecord statusRecord = new StatusRecord();
        // readCommonFields fills the shared base fields before the table-specific columns. Every
        // column named below must be in the cursor: getColumnIndex gives -1 for a missing column.
        this.readCommonFields(cursor, statusRecord);
        String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        long sequence = cursor.getLong(cursor.getColumnIndex("sequence"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        String videoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        // time is read with getInt while sequence uses getLong. A column added here also needs a
        // put in toContentValues, or it would never be written.
        int time = cursor.getInt(cursor.getColumnIndex("time"));

        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));

        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));

        int isPush = cursor.getInt(cursor.getColumnIndex("isPush"));

        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int classifiedSequence = cursor.getInt(cursor.getColumnIndex("classifiedSequence"));
        statusRecord.setUserId(userId);
        statusRecord.setFamilyId(familyId);
        statusRecord.setMessageId(messageId);
        statusRecord.setDeviceId(deviceId);
        statusRecord.setSequence(sequence);
        statusRecord.setText(text);
        statusRecord.setReadType(readType);
        statusRecord.setTime(time);
        statusRecord.setValue1(value1);
        statusRecord.setValue2(value2);
        statusRecord.setValue3(value3);
        statusRecord.setValue4(value4);
        statusRecord.setDeviceType(deviceType);
        statusRecord.setIsPush(isPush);
        statusRecord.setPicUrl(picUrl);
        statusRecord.setVideoUrl(videoUrl);
        statusRecord.setType(type);
        statusRecord.setClassifiedSequence(classifiedSequence);
        return statusRecord;
    }

    @Override
    public void insertOne(BaseBo baseBo) {
        // Any other BaseBo type is ignored without an error. The messageId selection is what
        // saveBo receives to match a stored row.
        if (baseBo instanceof StatusRecord) {
            StatusRecord statusRecord = (StatusRecord) baseBo;
            String selectSql = String.format(Locale.ENGLISH, "%s=? ", "messageId");
            super.saveBo(baseBo, selectSql, new String[]{statusRecord.getMessageId()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        // Starts from the common values; for any other BaseBo type only those are returned.
        ContentValues values = toCommonValues(baseBo);
        if (baseBo instanceof StatusRecord) {
            StatusRecord statusRecord = (StatusRecord) baseBo;
            values.put("messageId", statusRecord.getMessageId());
            values.put("familyId", statusRecord.getFamilyId());
            values.put("userId", statusRecord.getUserId());
            values.put("text", statusRecord.getText());
            values.put("sequence", statusRecord.getSequence());
            values.put("readType", statusRecord.getReadType());
            values.put("time", statusRecord.getTime());
            values.put("deviceId", statusRecord.getDeviceId());
            values.put("value1", statusRecord.getValue1());
            values.put("value2", statusRecord.getValue2());
            values.put("value3", statusRecord.getValue3());
            values.put("value4", statusRecord.getValue4());
            values.put("deviceType", statusRecord.getDeviceType());
            values.put("isPush", statusRecord.getIsPush());
            values.put("picUrl", statusRecord.getPicUrl());
            values.put("videoUrl", statusRecord.getVideoUrl());
            values.put("type", statusRecord.getType());
            values.put("classifiedSequence", statusRecord.getClassifiedSequence());
        }
        return values;
    }

    public StatusRecord queryLatestRecord(String familyId, Device device) {
        // Type 0 means no type filter.
        return queryLatestRecordByType(familyId, device, 0);
    }

    /**
     * 查询该设备最新的一条消息
     *
     * @param device 设备
     * @param type   消息类型, 0 表示全部类型
     */
    public StatusRecord queryLatestRecordByType(String familyId, Device device, int type) {
        // Only the device is checked; a null or empty familyId still runs the query.
        if (device == null) {
            MyLogger.kLog().e("device is null");
            return null;
        }

        String sql;
        String[] values;
        if (type == 0) {
            // The lower bound is device.getCreateTime() itself, whereas queryLatestSequenceSince
            // and the grouping methods use DeviceTypeUtil.getCreateTime(device). Rows come highest
            // sequence first, so the record returned is the newest.
            sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s >= ? order by sequence desc", "familyId", "deviceId", "createTime");
            values = new String[]{familyId, device.getDeviceId(), device.getCreateTime() + ""};
        } else {
            sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s >= ? order by sequence desc", "familyId", "deviceId", "type", "createTime");
            values = new String[]{familyId, device.getDeviceId(), type + "", device.getCreateTime() + ""};
        }
        StatusRecord record = null;
        try {
            // Any exception, a failed cast included, is logged and the method returns null, the
            // same as when no row matches.
            record = (StatusRecord) super.queryBo(sql, values, true);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return record;
    }

    /**
     * 根据家庭id、设备ID获取最早的记录(即序列号最小的)
     *
     * @param familyId 家庭ID
     * @param deviceId 设备ID
     */
    public StatusRecord queryEarliestRecord(String familyId, String deviceId) {
        // No delFlag filter, so rows flagged as deleted can be the earliest one.
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? order by sequence asc", "familyId", "deviceId");
        return (StatusRecord) super.queryBo(sql, new String[]{familyId, deviceId});
    }

    /**
     * 本地记录中最小的序列号
     *
     * @param type 消息类型，0 表示不区分类型
     * @return 没有记录时返回0
     */
    public long findEarliestSequence(String familyId, String deviceId, int type) {
        StatusRecord record;
        if (type == 0) {
            record = queryEarliestRecord(familyId, deviceId);
        } else {
            // With a type, the earliest row is taken among that type's rows only; type 0 falls
            // back to queryEarliestRecord.
            String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by sequence asc", "familyId", "deviceId", "type");
            record = (StatusRecord) super.queryBo(sql, new String[]{familyId, deviceId, String.valueOf(type)});
        }
        // 0 when no row matches, which is also what getOldestSequence returns in that case.
        return record == null ? 0 : record.getSequence();
    }

    public StatusRecord queryByMessageId(Device device, String messageId) {
        String sql = String.format(Locale.ENGLISH, "%s=?", "messageId");
        // The lookup uses messageId alone, across all families and devices.
        BaseBo baseBo = super.queryBo(sql, new String[]{messageId});
        if (baseBo != null) {
            return (StatusRecord) baseBo;
        }
        return null;
    }


    public StatusRecord queryLatestSequenceSince(String familyId, Device device) {

        if (device == null) {
            MyLogger.kLog().e("device is null");
            return null;
        }

        String sql;
        // Same filter and order as the type-0 case of queryLatestRecordByType, but the lower bound
        // comes from DeviceTypeUtil.getCreateTime, and exceptions are not caught here.
        sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s >= ? order by sequence desc", "familyId", "deviceId", "createTime");
        String[] values = new String[]{familyId, device.getDeviceId(), DeviceTypeUtil.getCreateTime(device) + ""};
        return (StatusRecord) super.queryBo(sql, values);
    }


    /**
     * 只保留最大序列号的记录，并将其标记为删除。
     *
     * @param familyId 家庭id
     * @param deviceId 设备id
     */
    public void markDeleted(String familyId, String deviceId) {
        if (StringUtil2.isEmpty(familyId) || StringUtil2.isEmpty(deviceId)) {
            return;
        }

        // The lock and the transaction together keep the delete and the flag update below as one
        // unit against other lock users.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                // 转义单引号，避免拼接进SQL时出错
                String familyIdLiteral = familyId.replace("'", "''");
                String deviceIdLiteral = deviceId.replace("'", "''");
                // Removes every row of this family and device below the highest sequence. For
                // sequences 4,5,9, rows 4 and 5 are deleted and 9 stays. The subquery ignores
                // delFlag and has the ids inlined as escaped literals.
                deleteRows(String.format(Locale.ENGLISH, "%s = ? and %s = ? and %s < (%s)",
                        "familyId", "deviceId", "sequence",
                        String.format(Locale.ENGLISH, "select max (%s) from %s where %s = '%s' and %s = '%s'",
                                "sequence", tableName, "familyId", familyIdLiteral,
                                "deviceId", deviceIdLiteral)),
                        new String[]{familyId, deviceId});

                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                // What survives for this family and device is the highest-sequence row, or several
                // rows if they share that sequence. They are flagged with delFlag 1:
                // findFirstGapSequence reads such rows, and queryMaxCreateTime, selectLatestTime
                // and getSequenceValue skip them.
                getDatabase().update(tableName, contentValues, "familyId= ? and deviceId =?", new String[]{familyId, deviceId});

                // Reached only when both steps finish. An exception skips it, so endTransaction2
                // in finally closes the transaction without marking it successful.
                setTransactionSuccessful2();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }

    /**
     * 标记删除设备的所有记录
     *
     * @param deviceId 设备id
     */
    public void markDeletedByDevice(String deviceId) {
        if (StringUtil2.isEmpty(deviceId)) {
            return;
        }

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("delFlag", 1);
                // A single update flags every row of the device in every family; no row is removed
                // and no transaction is opened.
                getDatabase().update(tableName, contentValues, "deviceId =?", new String[]{deviceId});
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 删除家庭id，设备id下的所有记录。
     *
     * @param family 家庭id
     * @param device 设备id
     */
    public void deleteByFamilyAndDevice(String family, String device) {
        if (StringUtil2.isEmpty(family) || StringUtil2.isEmpty(device)) {
            return;
        }
        // Removes the rows for real through deleteRecords, unlike markDeletedByDevice, which only
        // flags them.
        super.deleteRecords(String.format(Locale.ENGLISH, "%s=? and %s=?", "familyId", "deviceId"), new String[]{family, device});
    }


    public long getSequenceValue(int type, String deviceId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? ", "deviceId", "delFlag");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Type 1 gives the largest unflagged sequence of the device; any other type gives the
            // sum of them all. Sequences 3,4,5 give 5 and 12. The query spans every family.
            if (type == 1) {
                return super.queryLongMax("sequence", selection, new String[]{deviceId, String.valueOf(0)});
            } else {
                return super.queryLongSum("sequence", selection, new String[]{deviceId, String.valueOf(0)});
            }
        }
    }

    /**
     * 查询指定设备的所有记录,并且按日期进行分组
     *
     * @param familyId 家庭id
     * @param deviceId 设备的id
     * @return 返回有序的LinkedHashMap, 其中包含根据时间统计的用户操作的信息.
     */
    public LinkedHashMap<String, List<StatusRecord>> groupByDate(String familyId, String deviceId) {
        return groupByDateAndType(familyId, deviceId, 0);
    }

    /**
     * 查询指定设备的所有记录,并且按日期进行分组
     *
     * @param type 消息类型, 0 表示全部类型
     */
    public LinkedHashMap<String, List<StatusRecord>> groupByDateAndType(String familyId, String deviceId, int type) {
        // Neither createTime nor delFlag is filtered here. Rows are ordered by sequence, not time,
        // so the date keys follow sequence order.
        LinkedHashMap<String, List<StatusRecord>> mapByDate = new LinkedHashMap<>();
        if (StringUtil2.isEmpty(familyId) || StringUtil2.isEmpty(deviceId)) {
            return mapByDate;
        }
        String sql;
        String[] values;
        if (type == 0) {
            sql = String.format(Locale.ENGLISH, "%s=? and %s=? order by sequence desc", "familyId", "deviceId");
            values = new String[]{familyId, deviceId};
        } else {
            sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by sequence desc", "familyId", "deviceId", "type");
            values = new String[]{familyId, deviceId, type + ""};
        }
        MyLogger.hlog().d("selectSql:" + sql);
        List<BaseBo> boList = super.queryBoList(sql, values);
        if (boList != null) {
            for (BaseBo bo : boList) {
                if (bo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) bo;
                    String operationDate = BaseDao2.formatMessageDate(statusRecord.getTime());
                    if (mapByDate.containsKey(operationDate)) {
                        List<StatusRecord> statusRecordList = mapByDate.get(operationDate);
                        statusRecordList.add(statusRecord);
                    } else {
                        List<StatusRecord> entryArrayList = new ArrayList<>();
                        entryArrayList.add(statusRecord);
                        mapByDate.put(operationDate, entryArrayList);
                    }
                }
            }
        }
        return mapByDate;
    }

    /**
     * 查询指定设备按value4过滤的记录,并且按日期进行分组
     *
     * @param familyId 家庭id
     * @param deviceId 设备的id
     * @param value4   为3时查询value4=2的记录，否则查询value4=1的记录
     * @param size     最多返回的记录数
     * @return 返回有序的LinkedHashMap, 其中包含根据时间统计的用户操作的信息.
     */
    public LinkedHashMap<String, List<StatusRecord>> groupByDateAndValue4(String familyId, String deviceId, int value4, int size) {
        LinkedHashMap<String, List<StatusRecord>> mapByDate = new LinkedHashMap<>();
        if (StringUtil2.isEmpty(familyId) || StringUtil2.isEmpty(deviceId)) {
            return mapByDate;
        }
        int isValue4;
        // Same mapping as getFirstSequenceByValue4: 3 selects VALUE4_OTHER, anything else
        // VALUE4_NORMAL.
        if (value4 == 2 || value4 != 3) {
            isValue4 = VALUE4_NORMAL;
        } else {
            isValue4 = VALUE4_OTHER;
        }
        // The size goes in as the last bound parameter of LIMIT ?, and the mapped value4 as the
        // third.
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by sequence desc LIMIT ?",
                "familyId", "deviceId", "value4");
        String[] values = new String[]{familyId, deviceId, isValue4+"", size + ""};

        MyLogger.hlog().d("selectSql:" + sql);
        List<BaseBo> boList = super.queryBoList(sql, values);
        if (boList != null) {
            for (BaseBo bo : boList) {
                if (bo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) bo;
                    String operationDate = BaseDao2.formatMessageDate(statusRecord.getTime());
                    if (mapByDate.containsKey(operationDate)) {
                        List<StatusRecord> statusRecordList = mapByDate.get(operationDate);
                        statusRecordList.add(statusRecord);
                    } else {
                        List<StatusRecord> entryArrayList = new ArrayList<>();
                        entryArrayList.add(statusRecord);
                        mapByDate.put(operationDate, entryArrayList);
                    }
                }
            }
        }
        return mapByDate;
    }

    /**
     * 查询指定设备按value4过滤且序列号小于指定值的记录,并且按日期进行分组
     *
     * @param familyId 家庭id
     * @param deviceId 设备的id
     * @param value4   为3时查询value4=2的记录，否则查询value4=1的记录
     * @param sequence 序列号上限（不含）
     * @param size     最多返回的记录数
     * @return 返回有序的LinkedHashMap, 其中包含根据时间统计的用户操作的信息.
     */
    public LinkedHashMap<String, List<StatusRecord>> groupByDateAndValue4BeforeSequence(String familyId, String deviceId, int value4, long sequence, int size) {
        LinkedHashMap<String, List<StatusRecord>> mapByDate = new LinkedHashMap<>();
        if (StringUtil2.isEmpty(familyId) || StringUtil2.isEmpty(deviceId)) {
            return mapByDate;
        }

        int isValue4;
        if (value4 == 2 || value4 != 3) {
            isValue4 = VALUE4_NORMAL;
        } else {
            isValue4 = VALUE4_OTHER;
        }

        // The bound is strict, which makes this a next-page query. Passing the smallest sequence
        // of the previous page, say 40, returns up to size older rows without repeating 40.
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s < ? order by sequence desc LIMIT ? ",
                "familyId", "deviceId", "value4" ,"sequence");
        String[] values = new String[]{familyId, deviceId,isValue4+"", sequence + "",size + ""};

        MyLogger.hlog().d("selectSql:" + sql);
        List<BaseBo> boList = super.queryBoList(sql, values);
        if (boList != null) {
            for (BaseBo bo : boList) {
                if (bo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) bo;
                    String operationDate = BaseDao2.formatMessageDate(statusRecord.getTime());
                    if (mapByDate.containsKey(operationDate)) {
                        List<StatusRecord> statusRecordList = mapByDate.get(operationDate);
                        statusRecordList.add(statusRecord);
                    } else {
                        List<StatusRecord> entryArrayList = new ArrayList<>();
                        entryArrayList.add(statusRecord);
                        mapByDate.put(operationDate, entryArrayList);
                    }
                }
            }
        }
        return mapByDate;
    }

    /**
     * 查询该设备value4在指定范围内的记录
     *
     * @param familyId 家庭ID
     * @param device   设备
     */
    public List<StatusRecord> queryRecordsWithValue4(String familyId, Device device) {
        // A null device gives null here rather than the empty list returned by
        // queryRecordsByDevice.
        if (device == null) {
            MyLogger.kLog().e("device is null");
            return null;
        }
        // Filters by the creation time from DeviceTypeUtil and by the value4 list; the raw cast
        // below returns the base list unchanged as a list of StatusRecord.
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s >= ? and value4 in (" + getValue4Codes() + ") order by time desc,sequence desc", "familyId", "deviceId", "createTime");
        List<BaseBo> boList = super.queryBoList(sql, new String[]{familyId, device.getDeviceId(), DeviceTypeUtil.getCreateTime(device) + ""});
        return (List) boList;
    }

    /**
     * 查询该设备指定value4的最新一条消息
     *
     * @param familyId 家庭Id
     * @param device   设备
     * @param value4   为3时查询value4=2的记录，否则查询value4=1的记录
     */
    public StatusRecord queryLatestByValue4(String familyId, Device device, int value4) {
        if (device == null) {
            MyLogger.kLog().e("device is null");
            return null;
        }
        int isValue4;
        if (value4 == 2 || value4 != 3) {
            isValue4 = VALUE4_NORMAL;
        } else {
            isValue4 = VALUE4_OTHER;
        }
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=%d and %s >= ? order by sequence desc",
                "familyId", "deviceId", "value4", isValue4, "createTime");
        String[] values = new String[]{familyId, device.getDeviceId(), device.getCreateTime() + ""};
        StatusRecord record = null;
        try {
            record = (StatusRecord) super.queryBo(sql, values, true);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return record;

    }


    /**
     * 查询最新的记录.
     *
     * @param familyId  家庭ID
     * @param deviceIds 设备ID
     */
    public StatusRecord queryLatestByDeviceIds(String familyId, List<String> deviceIds) {
        // An empty or null id list gives null, as does a query that matches nothing.
        if (deviceIds == null || deviceIds.isEmpty()) {
            MyLogger.kLog().e("deviceIds is null");
            return null;
        }
        // The joined id list is inlined into the IN clause, while familyId is bound. Rows are
        // ordered newest time first, with sequence breaking ties.
        String sDeviceIds = SqlStringUtil.joinQuoted(deviceIds);
        String sql = String.format(Locale.ENGLISH, "%s=? and %s in(" + sDeviceIds + ") order by time desc,sequence desc", "familyId", "deviceId");
        return (StatusRecord) super.queryBo(sql, new String[]{familyId});
    }


    /**
     * 查询指定设备的所有记录
     *
     * @param familyId 家庭id
     * @param device   设备
     */
    public List<StatusRecord> queryRecordsByDevice(String familyId, Device device) {
        // Invalid input gives an empty list, not null, so callers can iterate at once.
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return new ArrayList<>();
        }
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? order by createTime desc", "familyId", "deviceId");
        List<BaseBo> boList = super.queryBoList(sql, new String[]{familyId, device.getDeviceId()});
        return (List<StatusRecord>) (List<? extends BaseBo>) boList;
    }

    /**
     * 获取指定时间之后的未读信息
     *
     * @param familyId   家庭id
     * @param device     设备
     * @param timeMillis 起始时间（毫秒）
     * @return StatusRecord集合
     */
    public List<StatusRecord> queryUnreadRecords(String familyId, Device device, long timeMillis) {
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return new ArrayList<>();
        }

        // The later of the device creation time and the caller's time wins, and the comparison is
        // strict. For creation 5,000 and timeMillis 8,000 only rows with createTime above 8,000
        // return; createTime is compared without any division by 1000.
        long time = Math.max(DeviceTypeUtil.getCreateTime(device), timeMillis);

        String sql;
        String[] values;
        // Device type 522 takes the other branch, which skips the read check and drops messages
        // listed by IgnoreAlertRecordDao.
        if (device.getDeviceType() != 522) {
            sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s > ? and %s=? order by createTime desc",
                    "familyId", "deviceId", "createTime", "readType");
            values = new String[]{familyId, device.getDeviceId(), time + "", "0"};
        } else {
            // A new IgnoreAlertRecordDao is created on each call to read the ignored message ids
            // for this family and device.
            IgnoreAlertRecordDao ignoreAlertRecordDao = new IgnoreAlertRecordDao();
            List<String> notIds = ignoreAlertRecordDao.getRecordIdsByFamilyIdAndDeviceId(familyId, device.getDeviceId());
            StringBuilder notInIds = new StringBuilder();
            // Builds a quoted, comma-separated id list. The comma goes before every id except the
            // first, so ids a and b'c give 'a','b''c'.
            for (String s : notIds) {
                if (!TextUtils.isEmpty(notInIds)) {
                    notInIds.append(",");
                }
                // 转义单引号，避免拼接进SQL时出错
                notInIds.append("'" + ("" + s).replace("'", "''") + "'");
            }
            // An empty ignore list yields "not in ()", which SQLite accepts and which then
            // excludes nothing.
            sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s > ? and %s not in (" + notInIds + ") order by createTime desc",
                    "familyId", "deviceId", "createTime", "messageId");
            values = new String[]{familyId, device.getDeviceId(), time + ""};
            Log.d("selStatusRecords", "sql: " + sql);
        }
        return super.queryBoList(sql, values);
    }

    /**
     * 获取指定时间之后带有图片的记录
     *
     * @param familyId 家庭id
     * @param device   设备
     * @param timeMill 起始时间（毫秒）
     */
    public List<StatusRecord> queryRecordsWithPicSince(String familyId, Device device, long timeMill) {
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return new ArrayList<>();
        }

        // 单位(秒)
        long timeMillis = timeMill / 1000;
        // The time column holds seconds, so both bounds are divided by 1000. For timeMill 90,500
        // and creation 120,000, the bound is max(120, 90) = 120, and rows need time above 120.
        long time = Math.max(DeviceTypeUtil.getCreateTime(device) / 1000, timeMillis);
        // IS NOT NULL admits an empty picUrl string; only records with a value4 in the shared list
        // are returned.
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s IS NOT NULL and %s > ? and value4 in (" + getValue4Codes() + ") order by time desc",
                "familyId", "deviceId", "picUrl", "time");

        List<BaseBo> baseBoList = super.queryBoList(sql, new String[]{familyId, device.getDeviceId(), time + ""});

        return (List<StatusRecord>) (List<? extends BaseBo>) baseBoList;
    }

    /**
     * 获取指定时间之后且小于指定序列号的带有图片的记录
     *
     * @param familyId 家庭id
     * @param device   设备
     * @param outTime  起始时间（毫秒）
     * @param sequence 上一个页所获取到的最后一条消息
     */
    public List<StatusRecord> queryRecordsWithPicBetween(String familyId, Device device, long outTime, long sequence) {
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return new ArrayList<>();
        }

        // Same second-based bound as queryRecordsWithPicSince. Rows must also have a sequence
        // below the given one, although the result is ordered by time.
        long time = Math.max(DeviceTypeUtil.getCreateTime(device) / 1000, outTime / 1000);
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s IS NOT NULL and %s > ? and %s < ? and value4 in (" + getValue4Codes() + ") order by time desc",
                "familyId", "deviceId", "picUrl", "time", "sequence");

        List<BaseBo> baseBoList = super.queryBoList(sql, new String[]{familyId, device.getDeviceId(), time + "", sequence + ""});

        return (List<StatusRecord>) (List<? extends BaseBo>) baseBoList;
    }

    public List<StatusRecord> queryRecordsSince(String familyId, Device device, long timeMillis) {
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return new ArrayList<>();
        }

        // 单位(秒)
        long time = Math.max(DeviceTypeUtil.getCreateTime(device) / 1000, timeMillis / 1000);
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s > ? and value4 in (" + getValue4Codes() + ") order by time desc", "familyId", "deviceId", "time");
        List<BaseBo> baseBoList = super.queryBoList(sql, new String[]{familyId, device.getDeviceId(), time + ""});
        return (List<StatusRecord>) (List<? extends BaseBo>) baseBoList;
    }

    public List<StatusRecord> queryRecordsSinceSequence(String familyId, Device device, long timeMillis, int sequence) {
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return new ArrayList<>();
        }

        // 单位(秒)
        long time = Math.max(DeviceTypeUtil.getCreateTime(device) / 1000, timeMillis / 1000);
        // Adds a strict upper bound on sequence for paging; the sequence arrives as an int.
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s > ? and %s < ? and value4 in (" + getValue4Codes() + ") order by time desc"
                , "familyId", "deviceId", "time", "sequence");
        List<BaseBo> baseBoList = super.queryBoList(sql, new String[]{familyId, device.getDeviceId(), time + "", sequence + ""});
        return (List<StatusRecord>) (List<? extends BaseBo>) baseBoList;
    }


    /**
     * 查询指定设备的所有记录,并且按日期进行分组
     *
     * @param familyId   家庭id
     * @param device     设备
     * @param mode       查询条数上限，不大于0时不限制
     * @param deviceType 记录类型，0 表示全部类型
     * @return 返回有序的LinkedHashMap, 其中包含根据时间统计的用户操作的信息.
     */
    public LinkedHashMap<String, List<StatusRecord>> groupRecordsByDeviceTypePage(String familyId, Device device, int mode, int deviceType) {
        LinkedHashMap<String, List<StatusRecord>> mapByDate = new LinkedHashMap<>();
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return mapByDate;
        }
        String sql;
        String[] values;
        // deviceType, when non-zero, is matched against the type column. The creation time is
        // formatted into the SQL, while the ids and the type are bound.
        long time = DeviceTypeUtil.getCreateTime(device);
        if (deviceType == 0) {
            Locale locale = Locale.ENGLISH;
            sql = String.format(locale, "%s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC"
                    , "familyId", "deviceId", "createTime", time);
            // mode works as a row limit: above 0 it adds LIMIT with OFFSET 0, otherwise all
            // matching rows return.
            if (mode > 0) {
                sql = String.format(locale, "%s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC LIMIT %d OFFSET 0"
                        , "familyId", "deviceId", "createTime", time, mode);
            }
            values = new String[]{familyId, device.getDeviceId()};
        } else {
            Locale locale = Locale.ENGLISH;
            sql = String.format(locale, "%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC"
                    , "familyId", "deviceId", "type", "createTime", time);
            if (mode > 0) {
                sql = String.format(locale, "%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC LIMIT %d OFFSET 0"
                        , "familyId", "deviceId", "type", "createTime", time, mode);
            }
            values = new String[]{familyId, device.getDeviceId(), deviceType + ""};
        }
        List<BaseBo> boList = super.queryBoList(sql, values);
        if (boList != null) {
            for (BaseBo bo : boList) {
                if (bo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) bo;
                    MyLogger.hlog().d("statusRecord:" + statusRecord);
                    // Keys come from formatMessageDate; groupRecordsByDateAndDeviceType uses
                    // another formatter, so the two maps have different keys.
                    String operationDate = BaseDao2.formatMessageDate(statusRecord.getTime());
                    if (mapByDate.containsKey(operationDate)) {
                        List<StatusRecord> statusRecordList = mapByDate.get(operationDate);
                        statusRecordList.add(statusRecord);
                    } else {
                        List<StatusRecord> entryArrayList = new ArrayList<>();
                        entryArrayList.add(statusRecord);
                        mapByDate.put(operationDate, entryArrayList);
                    }
                }
            }
        }
        return mapByDate;
    }

    /**
     * 查询指定设备的所有记录,并且按日期进行分组
     *
     * @param familyId   家庭id
     * @param device     设备
     * @param mode       查询条数上限，不大于0时不限制
     * @param deviceType 记录类型，0 表示全部类型
     * @return 返回有序的LinkedHashMap, 其中包含根据时间统计的用户操作的信息.
     */
    public LinkedHashMap<String, List<StatusRecord>> groupRecordsByDateAndDeviceType(String familyId, Device device, int mode, int deviceType, String yesterdayText, String todayText) {
        LinkedHashMap<String, List<StatusRecord>> mapByDate = new LinkedHashMap<>();
        if (StringUtil2.isEmpty(familyId) || device == null) {
            return mapByDate;
        }
        String sql;
        String[] values;
        long time = DeviceTypeUtil.getCreateTime(device);
        if (deviceType == 0) {
            Locale locale = Locale.ENGLISH;
            sql = String.format(locale, "%s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC"
                    , "familyId", "deviceId", "createTime", time);
            if (mode > 0) {
                sql = String.format(locale, "%s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC LIMIT %d OFFSET 0"
                        , "familyId", "deviceId", "createTime", time, mode);
            }
            values = new String[]{familyId, device.getDeviceId()};
        } else {
            Locale locale = Locale.ENGLISH;
            sql = String.format(locale, "%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC"
                    , "familyId", "deviceId", "type", "createTime", time);
            if (mode > 0) {
                sql = String.format(locale, "%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC,sequence DESC LIMIT %d OFFSET 0"
                        , "familyId", "deviceId", "type", "createTime", time, mode);
            }
            values = new String[]{familyId, device.getDeviceId(), deviceType + ""};
        }
        List<BaseBo> boList = super.queryBoList(sql, values);
        if (boList != null) {
            for (BaseBo bo : boList) {
                if (bo instanceof StatusRecord) {
                    StatusRecord statusRecord = (StatusRecord) bo;
                    MyLogger.hlog().d("statusRecord:" + statusRecord);
                    // The caller's two texts go to formatDateWithoutYear for the day labels. The
                    // query itself matches groupRecordsByDeviceTypePage.
                    String operationDate = BaseDao2.formatDateWithoutYear(statusRecord.getTime(), yesterdayText, todayText);
                    if (mapByDate.containsKey(operationDate)) {
                        List<StatusRecord> statusRecordList = mapByDate.get(operationDate);
                        statusRecordList.add(statusRecord);
                    } else {
                        List<StatusRecord> entryArrayList = new ArrayList<>();
                        entryArrayList.add(statusRecord);
                        mapByDate.put(operationDate, entryArrayList);
                    }
                }
            }
        }
        return mapByDate;
    }

    //========================= names the callers use for the methods above =========================

    public void delStatusRecordByDeviceId(String deviceId) {
        // Flags the device's rows through delFlag rather than removing them; deleteStatusRecords
        // is the variant that removes rows.
        markDeletedByDevice(deviceId);
    }

    public StatusRecord findLatestRecord(String familyId, Device device) {
        return queryLatestRecord(familyId, device);
    }

    public long insertStatusRecords(List<StatusRecord> statusRecords) {
        return insertNewRecords(statusRecords);
    }

    @SuppressWarnings("unchecked")
    public long saveStatusRecords(List statusRecords) {
        // The raw list is cast without a check. An element that is not a StatusRecord throws
        // ClassCastException when insertNewRecords reads it, before anything is inserted.
        return insertNewRecords((List<StatusRecord>) statusRecords);
    }

    public void deleteByDeviceId(String deviceId) {
        // Flags rows like delStatusRecordByDeviceId despite the name; no row is removed.
        markDeletedByDevice(deviceId);
    }

    public StatusRecord getLatestRecord(String familyId, Device device) {
        return queryLatestRecord(familyId, device);
    }

    public StatusRecord getLatestStatusRecord(String familyId, Device device) {
        return queryLatestRecord(familyId, device);
    }

    public StatusRecord selLatestStatusRecordByDeviceId(String familyId, Device device) {
        return queryLatestRecord(familyId, device);
    }

    public StatusRecord getStatusRecord(String familyId, Device device) {
        return queryLatestRecord(familyId, device);
    }

    public StatusRecord getStatusRecord(String familyId, Device device, int type) {
        return queryLatestRecordByType(familyId, device, type);
    }

    public StatusRecord findLatestByDeviceAndMessage(Device device, String messageId) {
        return queryByMessageId(device, messageId);
    }

    public StatusRecord findLatestAlarmRecord(String familyId, List<String> deviceIds) {
        return queryLatestByDeviceIds(familyId, deviceIds);
    }

    public List<StatusRecord> listRecordsSince(String familyId, Device device, long timeMillis) {
        return queryRecordsSince(familyId, device, timeMillis);
    }

    public List<StatusRecord> listSinceByFamily(String familyId, Device device, long timeMillis) {
        return queryRecordsSince(familyId, device, timeMillis);
    }

    public List<StatusRecord> selStatusRecords(String familyId, Device device, long timeMillis) {
        return queryRecordsSince(familyId, device, timeMillis);
    }

    public List<StatusRecord> listByUidAndDevice(String familyId, Device device) {
        return queryRecordsByDevice(familyId, device);
    }

    public void updateReadState(String messageId, int readType) {
        updateReadType(messageId, readType);
    }

    public void updStatusRecordReadType(String messageId, int readType) {
        updateReadType(messageId, readType);
    }

    public void updateStatus(String messageId, int readType) {
        updateReadType(messageId, readType);
    }

    public void markRead(String familyId, String deviceId) {
        markRecordsRead(familyId, deviceId);
    }

    public void deleteStatusRecords(String familyId, String deviceId) {
        // This one removes rows for real, for one family and device only.
        deleteByFamilyAndDevice(familyId, deviceId);
    }

    public long getSequenceByType(int type, String deviceId) {
        // Type 1 gives the largest unflagged sequence, any other type their sum.
        return getSequenceValue(type, deviceId);
    }

    /**
     * Records by date, at most mode of them (no limit when not above 0), of record type deviceType
     * (0 for all).
     */
    public LinkedHashMap<String, List<StatusRecord>> getGroupedRecords(String familyId, Device device, int mode, int deviceType) {
        return groupRecordsByDeviceTypePage(familyId, device, mode, deviceType);
    }

    public LinkedHashMap<String, List<StatusRecord>> getRecords(String familyId, Device device, int mode, int deviceType) {
        return groupRecordsByDeviceTypePage(familyId, device, mode, deviceType);
    }

    public LinkedHashMap<String, List<StatusRecord>> queryGroupedRecords(String familyId, Device device, int mode, int deviceType) {
        return groupRecordsByDeviceTypePage(familyId, device, mode, deviceType);
    }

    public LinkedHashMap<String, List<StatusRecord>> getRecordsWithLabels(String familyId, Device device, int mode, int deviceType, String yesterdayText, String todayText) {
        return groupRecordsByDateAndDeviceType(familyId, device, mode, deviceType, yesterdayText, todayText);
    }

    public LinkedHashMap<String, List<StatusRecord>> queryGroupedRecordsWithLabels(String familyId, Device device, int mode, int deviceType, String yesterdayText, String todayText) {
        return groupRecordsByDateAndDeviceType(familyId, device, mode, deviceType, yesterdayText, todayText);
    }

    public LinkedHashMap<String, List<StatusRecord>> getStatusRecordMap(String familyId, Device device, int limit, int value4) {
        return groupRecordsByValue4Page(familyId, device, limit, value4);
    }

    public LinkedHashMap<String, List<StatusRecord>> getGroupedRecords(String familyId, String deviceId, int type) {
        return groupByDateAndType(familyId, deviceId, type);
    }

    public LinkedHashMap<String, List<StatusRecord>> queryAllGroupedRecords(String familyId, String deviceId) {
        return groupByDate(familyId, deviceId);
    }

    public LinkedHashMap<String, List<StatusRecord>> queryGroupedRecordsBySubType(String familyId, String deviceId, int value4, int size) {
        return groupByDateAndValue4(familyId, deviceId, value4, size);
    }

    public LinkedHashMap<String, List<StatusRecord>> queryMoreGroupedRecordsBySubType(String familyId, String deviceId, int value4, long sequence, int size) {
        return groupByDateAndValue4BeforeSequence(familyId, deviceId, value4, sequence, size);
    }

    /**
     * Where loading older records starts: the gap sequence of getLastSequenceWithType (0 when the
     * local records of the type have no gap).
     */
    public long getMinSequence(String familyId, String deviceId, int type) {
        return getLastSequenceWithType(familyId, deviceId, type);
    }

    /**
     * The newest local sequence below the gap of getLastSequence, so that the records between the
     * two are the ones still to load; without a gap, the newest local sequence. For sequences
     * 1,2,3,6,7,10 the gap is at 10 and this gives 7.
     */
    public long getMaxSequence(String familyId, String deviceId) {
        long gap = getLastSequence(familyId, deviceId);
        if (gap > 0) {
            return queryLongMax("sequence", "familyId = ? and deviceId = ? and sequence < ?",
                    new String[]{familyId, deviceId, String.valueOf(gap)});
        }
        // Without a gap, as with 1,2,3 where getLastSequence gives 0, the newest local sequence 3
        // comes back. Neither query here filters delFlag.
        return queryLongMax("sequence", "familyId = ? and deviceId = ?", new String[]{familyId, deviceId});
    }

    public List<StatusRecord> queryRecords(String familyId, Device device, long timeMillis) {
        return queryRecordsWithPicSince(familyId, device, timeMillis);
    }

    public List<StatusRecord> queryMoreRecords(String familyId, Device device, long timeMillis, long lastSequence) {
        // lastSequence is the exclusive upper bound, so rows at that sequence are not returned
        // again.
        return queryRecordsWithPicBetween(familyId, device, timeMillis, lastSequence);
    }

    public LinkedHashMap<String, List<StatusRecord>> selectStatusRecords(String familyId, String deviceId) {
        return groupByDate(familyId, deviceId);
    }


    /**
     * The smallest local sequence of the device's records in the family, 0 without records.
     */
    public long getOldestSequence(String familyId, String deviceId) {
        // Gives the same value as findEarliestSequence with type 0, flagged rows included.
        StatusRecord record = queryEarliestRecord(familyId, deviceId);
        return record == null ? 0 : record.getSequence();
    }
}
