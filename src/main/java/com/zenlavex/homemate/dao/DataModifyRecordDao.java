/*
 * Holds data-modification records in the dataModifyRecord table, where each row is identified by
 * the pair itemUniqueId and item. The upsert methods first select by that pair and then either
 * update selected columns or insert a full row. Multi-step writes hold
 * HomemateDatabaseHelper.TRANSACTION_LOCK around a beginTransaction2, setTransactionSuccessful2
 * and endTransaction2 sequence, so they run one at a time with other code that takes the same
 * lock. Most methods log exceptions through MyLogger and do not pass them on. The delete and
 * update helpers target rows by itemUniqueId, uid or dataType with familyId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataModifyRecordDao extends BaseDao<DataModifyRecord> {
    public DataModifyRecordDao() {
        tableName = "dataModifyRecord";
    }

    @Override
    public ContentValues toContentValues(DataModifyRecord dataModifyRecord) {
        // Starts from an empty ContentValues with no shared base columns. Every column of the
        // table is written here, including modifiedRecord.
        ContentValues values = new ContentValues();
        values.put("itemUniqueId", dataModifyRecord.getItemUniqueId());
        values.put("modifyType", dataModifyRecord.getModifyType());
        values.put("item", dataModifyRecord.getItem());
        values.put("value", dataModifyRecord.getValue());
        values.put("param", dataModifyRecord.getParam());
        values.put("dataType", dataModifyRecord.getDataType());
        values.put("uid", dataModifyRecord.getUid());
        values.put("familyId", dataModifyRecord.getFamilyId());
        values.put("userId", dataModifyRecord.getUserId());
        values.put("deviceId", dataModifyRecord.getDeviceId());
        values.put("modifiedRecord", dataModifyRecord.getModifiedRecord());
        return values;
    }

    @Override
    public DataModifyRecord cursorToBo(Cursor cursor) {
        DataModifyRecord dataModifyRecord = new DataModifyRecord();
        // Columns are read by name through the base helpers getStringValue and getIntValue,
        // matching the names used in toContentValues.
        dataModifyRecord.setItemUniqueId(getStringValue(cursor, "itemUniqueId"));
        dataModifyRecord.setModifyType(getIntValue(cursor, "modifyType"));
        dataModifyRecord.setItem(getStringValue(cursor, "item"));
        dataModifyRecord.setValue(getStringValue(cursor, "value"));
        dataModifyRecord.setParam(getStringValue(cursor, "param"));

        dataModifyRecord.setDataType(getStringValue(cursor, "dataType"));
        dataModifyRecord.setUid(getStringValue(cursor, "uid"));
        dataModifyRecord.setFamilyId(getStringValue(cursor, "familyId"));
        dataModifyRecord.setUserId(getStringValue(cursor, "userId"));
        dataModifyRecord.setDeviceId(getStringValue(cursor, "deviceId"));

        dataModifyRecord.setModifiedRecord(getIntValue(cursor, "modifiedRecord"));
        return dataModifyRecord;
    }

    /**
     * Inserts with no existence check, so any duplicate handling is left to the table. The lock
     * serialises this insert with the transactional methods, and a failure is only logged.
     */
    public void saveRecord(DataModifyRecord dataModifyRecord) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().insert(tableName, null, toContentValues(dataModifyRecord));
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            }
        }
    }

    public void saveOrUpdate(DataModifyRecord dataModifyRecord) {
        Cursor cursor = null;
        // itemUniqueId plus item is the lookup key for upserts; neither is ever changed by the
        // update branch.
        String where = String.format(Locale.ENGLISH, " %s = ? AND %s = ? ",
                "itemUniqueId", "item");
        String sql = String.format(Locale.ENGLISH, "SELECT %s FROM %s WHERE %s ",
                "value", tableName, where);
        String[] args = new String[]{dataModifyRecord.getItemUniqueId(),
                dataModifyRecord.getItem()};
        // Lock plus transaction keep the existence check and the following write together, so no
        // other lock holder can insert the same key in between.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                cursor = getDatabase().rawQuery(sql, args);
                // When a row exists only these columns are updated; modifiedRecord is left out, so
                // its stored value survives an update.
                if (moveToFirstRow(cursor)) {
                    ContentValues values = new ContentValues();
                    values.put("modifyType", dataModifyRecord.getModifyType());
                    values.put("value", dataModifyRecord.getValue());
                    values.put("param", dataModifyRecord.getParam());
                    values.put("dataType", dataModifyRecord.getDataType());
                    values.put("uid", dataModifyRecord.getUid());
                    values.put("familyId", dataModifyRecord.getFamilyId());
                    // An empty or null userId leaves the stored userId untouched instead of
                    // blanking it.
                    if (!TextUtils.isEmpty(dataModifyRecord.getUserId())) {
                        values.put("userId", dataModifyRecord.getUserId());
                    }
                    values.put("deviceId", dataModifyRecord.getDeviceId());
                    getDatabase().update(tableName, values, where, args);
                } else {
                    // When there is no matching row, the full row is inserted, including
                    // modifiedRecord.
                    getDatabase().insert(tableName, null, toContentValues(dataModifyRecord));
                }
                // An exception jumps past this call into the catch, and the failure is only
                // logged.
                setTransactionSuccessful2();
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                // The cursor is closed before the transaction ends, on success and on failure
                // alike.
                closeCursor(cursor);
                endTransaction2();
            }
        }
    }

    /**
     * Works like saveOrUpdate for a batch, with all records handled in one transaction. An empty
     * list returns at once and opens no transaction.
     */
    public void saveOrUpdateAll(List<DataModifyRecord> records) {
        if (CollectionUtils.isEmptyCollection(records)) {
            return;
        }
        String where = String.format(Locale.ENGLISH, " %s = ? AND %s = ? ",
                "itemUniqueId", "item");
        String sql = String.format(Locale.ENGLISH, "SELECT %s FROM %s WHERE %s ",
                "value", tableName, where);
        // An exception from any record escapes the inner try, which has only a finally, and
        // reaches this catch. The remaining records are skipped and setTransactionSuccessful2 is
        // not called.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                for (DataModifyRecord dataModifyRecord : records) {
                    String[] args = new String[]{dataModifyRecord.getItemUniqueId(),
                            dataModifyRecord.getItem()};
                    // Each record gets its own cursor, closed in the inner finally even when the
                    // query or write throws.
                    Cursor cursor = null;
                    try {
                        cursor = getDatabase().rawQuery(sql, args);
                        if (moveToFirstRow(cursor)) {
                            ContentValues values = new ContentValues();
                            values.put("modifyType", dataModifyRecord.getModifyType());
                            values.put("value", dataModifyRecord.getValue());
                            values.put("param", dataModifyRecord.getParam());
                            values.put("dataType", dataModifyRecord.getDataType());
                            values.put("uid", dataModifyRecord.getUid());
                            values.put("familyId", dataModifyRecord.getFamilyId());
                            if (!TextUtils.isEmpty(dataModifyRecord.getUserId())) {
                                values.put("userId", dataModifyRecord.getUserId());
                            }
                            values.put("deviceId", dataModifyRecord.getDeviceId());
                            getDatabase().update(tableName, values, where, args);
                        } else {
                            getDatabase().insert(tableName, null, toContentValues(dataModifyRecord));
                        }
                    } finally {
                        closeCursor(cursor);
                    }
                }
                setTransactionSuccessful2();
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }

    public List<DataModifyRecord> getByDataType(String dataType) {
        String where = String.format(Locale.ENGLISH, " %s = ? ", "dataType");
        String[] args = new String[]{dataType};
        return queryBoList(where, args, true);
    }

    public List<DataModifyRecord> getByFamilyIdAndDataType(String familyId, String dataType) {
        String where = String.format(Locale.ENGLISH, " %s = ? and %s = ? ",
                "familyId", "dataType");
        String[] args = new String[]{familyId, dataType};
        return queryBoList(where, args, true);
    }

    public DataModifyRecord getByDeviceIdAndItemUniqueId(String deviceId, String itemUniqueId) {
        String where = String.format(Locale.ENGLISH, " %s = ? and %s = ? ",
                "deviceId", "itemUniqueId");
        String[] args = new String[]{deviceId, itemUniqueId};
        return queryBo(where, args, true);
    }

    /**
     * Matches on itemUniqueId only, so every row with that id is updated whatever its item value.
     */
    public void updateModifiedRecord(String uniqueId, int modifiedRecord) {
        String where = String.format(Locale.ENGLISH, " %s = ? ", "itemUniqueId");
        String[] args = new String[]{uniqueId};
        ContentValues values = new ContentValues();
        values.put("modifiedRecord", modifiedRecord);
        updateValues(values, where, args);
    }

    public void updateModifiedRecords(Map<String, Integer> modifiedRecords) {
        if (CollectionUtils.isNotEmptyMap(modifiedRecords)) {
            // All map entries are written in one transaction. A null Integer value throws during
            // unboxing, is logged, and leaves the transaction unmarked as successful.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction2();
                    for (Map.Entry<String, Integer> entry : modifiedRecords.entrySet()) {
                        String[] args = new String[]{entry.getKey()};
                        int modifiedRecord = entry.getValue();
                        String where = String.format(Locale.ENGLISH, " %s = ? ", "itemUniqueId");
                        ContentValues values = new ContentValues();
                        values.put("modifiedRecord", modifiedRecord);
                        updateValues(values, where, args);
                    }
                    setTransactionSuccessful2();
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                } finally {
                    endTransaction2();
                }
            }
        }
    }

    @Override
    public long insertBoList(List<DataModifyRecord> list, String... itemId) {
        return super.insertBoList(list, itemId);
    }

    /**
     * Removes every row with this itemUniqueId, across all item values.
     */
    public void deleteByItemUniqueId(String itemUniqueId) {
        String where = String.format(Locale.ENGLISH, " %s = ? ", "itemUniqueId");
        String[] args = new String[]{itemUniqueId};
        deleteRows(where, args);
    }

    public void deleteByItemUniqueIdAndItem(String itemUniqueId, String item) {
        String where = String.format(Locale.ENGLISH, " %s = ? AND %s = ?",
                "itemUniqueId", "item");
        String[] args = new String[]{itemUniqueId, item};
        deleteRows(where, args);
    }

    public void deleteByDataTypeAndFamilyId(String dataType, String familyId) {
        String where = String.format(Locale.ENGLISH, " %s = ? and %s = ? ",
                "dataType", "familyId");
        String[] args = new String[]{dataType, familyId};
        deleteRows(where, args);
    }

    public void deleteByUid(String uid) {
        String where = String.format(Locale.ENGLISH, " %s = ? ", "uid");
        String[] args = new String[]{uid};
        deleteRows(where, args);
    }

    public void deleteByItemUniqueIdAndModifiedRecordAbove(String itemUniqueId, int modifiedRecord) {
        // Removes rows whose modifiedRecord is strictly greater than the argument. Example: with
        // 2, rows holding 3 and 4 go and rows holding 1 and 2 stay.
        String where = String.format(Locale.ENGLISH, " %s = ? AND %s > ?",
                "itemUniqueId", "modifiedRecord");
        String[] args = new String[]{itemUniqueId, modifiedRecord + ""};
        deleteRows(where, args);
    }

    /**
     * A failed delete for one id is logged inside the loop, so the remaining ids are still
     * processed and the transaction is still marked successful. This method has no outer catch, so
     * a null list or a failure outside the loop reaches the caller after endTransaction2 runs.
     */
    public void deleteByItemUniqueIds(List<String> itemUniqueIds) {
        String sql = String.format(Locale.ENGLISH, " %s = ? ", "itemUniqueId");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                for (String itemUniqueId : itemUniqueIds) {
                    String[] args = new String[]{itemUniqueId};
                    try {
                        getDatabase().delete(tableName, sql, args);
                    } catch (Exception e) {
                        MyLogger.kLog().e(e);
                    }
                }
                setTransactionSuccessful2();
            } finally {
                endTransaction2();
            }
        }
    }

    @Override
    public void insertOne(DataModifyRecord dataModifyRecord) {
        // A single insert goes through saveRecord, which does not check for an existing row first.
        saveRecord(dataModifyRecord);
    }
}
