/*
 * Stores and queries messages in the message table through the WCDB SQLiteDatabase returned by
 * getDatabase(). Rows are built by buildContentValues on the way in and turned back into Message
 * objects by toMessage on the way out. Most removals are soft: the markDeleted methods set delFlag
 * to 1, and the user-level list and count queries filter on delFlag = 0, while deleteByUid removes
 * rows outright. Failures are logged and swallowed, so callers get an empty list, null, 0 or false
 * rather than an exception. mergeMessages is the sync path: it inserts only messages not stored
 * yet and reports the newest updateTime it saw.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 信息数据表操作类
 */
public class MessageDao extends BaseDao2 {
    /**
     * readType code for an unread message; countUnread concatenates it into its SQL as a literal.
     */
    private static int unreadValue = 0;
    /**
     * readType code written by markReadByUserId and markReadByUserAndDevice.
     */
    private static int readValue = 1;

    /**
     * Column selected by existsByMessageId; only whether a row comes back matters, not the
     * column's value.
     */
    private String messageIdColumn;

    public MessageDao() {
        tableName = "message";
        messageIdColumn = "messageId";
    }

    /**
     * Fills values with the eleven message-specific columns, clearing a passed-in instance first
     * or creating one when null; every caller in this class passes null, and delFlag and
     * updateTime are not written here.
     */
    private ContentValues buildContentValues(ContentValues values, Message message) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        values.put("messageId", message.getMessageId());
        values.put("userId", message.getUserId());
        values.put("deviceId", message.getDeviceId());
        values.put("text", message.getText());
        values.put("readType", message.getReadType());
        values.put("time", message.getTime());
        values.put("deviceType", message.getDeviceType());
        values.put("value1", message.getValue1());
        values.put("value2", message.getValue2());
        values.put("value3", message.getValue3());
        values.put("value4", message.getValue4());
        return values;
    }

    /**
     * Each column is found by name rather than position, so the mapping does not depend on the
     * column order of select *; the same cursor row is then handed to readCommonFields.
     */
    private Message toMessage(Cursor cursor) {
        Message message = new Message();
        int columnIndex = cursor.getColumnIndex("messageId");
        String messageId = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("userId");
        String userId = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("deviceId");
        String deviceId = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("text");
        String text = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("readType");
        int readType = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("time");
        int time = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("deviceType");
        int deviceType = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("value1");
        int value1 = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("value2");
        int value2 = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("value3");
        int value3 = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("value4");
        int value4 = cursor.getInt(columnIndex);

        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        readCommonFields(cursor, message);
        return message;
    }

    /**
     * 根据设备Id标记信息已经删除,不彻底删除
     */
    public void markDeletedByDeviceId(String deviceId) {
        // 判断NULL
        if (!StringUtil2.isEmpty(deviceId)) {
            // Every read and write in this class holds HomemateDatabaseHelper.TRANSACTION_LOCK, so database
            // access through this class is serialized.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    ContentValues values = new ContentValues();
                    // delFlag 1 hides the rows from queryByUserId, queryByUserAndDevice and
                    // countUnread, which all require delFlag = 0, while the rows themselves stay
                    // in the table.
                    values.put("delFlag", 1);
                    SQLiteDatabase db = getDatabase();
                    // update message set delFlag = 1 where deviceId = ?
                    db.update(tableName, values, "deviceId=?",
                            new String[]{deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 根据设备uid删除该设备下消息
     *
     * @param uidDevice 设备uid
     */
    public void deleteByUid(String uidNo, String uidDevice) {
        // Both ids must be non-empty, but uidNo is only checked and logged; the delete binds just
        // uidDevice.
        if (TextUtils.isEmpty(uidNo) || TextUtils.isEmpty(uidDevice)) {
            MyLogger.kLog().e("userId:" + uidNo + "uid:" + uidDevice);
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // Hard delete. The subquery is matched with "in", so messages of every device
                // under the same uid are removed.
                String sql = "delete from " + tableName + " where deviceId in (select deviceId from device,userGatewayBind"
                        + " where device.uid = userGatewayBind.uid and device.uid = ?)";
                SQLiteDatabase db = getDatabase();
                // The subquery joins device with userGatewayBind, so a uid that has no
                // userGatewayBind row yields an empty list and nothing is deleted.
                db.execSQL(sql, new String[]{uidDevice});
            } catch (SQLException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 根据用户ID标记信息已经删除,不彻底删除
     */
    public void markDeletedByUserId(String userId) {
        // 判断NULL
        if (!StringUtil2.isEmpty(userId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    SQLiteDatabase db = getDatabase();
                    // update message set delFlag = 1 where userId = ?
                    db.update(tableName, values, "userId=?",
                            new String[]{userId});
                } catch (SQLException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 根据用户ID和设备ID标记信息已经删除,不彻底删除
     */
    public void markDeletedByUserAndDevice(String userId, String deviceId) {
        // 判断NULL
        if (!StringUtil2.isEmpty(userId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                // Only userId is checked; deviceId is bound exactly as passed.
                try {
                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    SQLiteDatabase db = getDatabase();
                    // update message set delFlag = 1 where userId = ? and deviceId =
                    // ?
                    db.update(tableName, values, "userId=? and deviceId =?",
                            new String[]{userId, deviceId});
                } catch (SQLException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 根据用户ID标记对应类型设备的信息已经删除,不彻底删除
     */
    public void markDeletedByUserNonDeviceTypes(String userId) {
        // 判断NULL
        if (!StringUtil2.isEmpty(userId)) {
            // The type list is concatenated into the where clause as-is, so it must already be
            // valid content for an SQL IN list; only userId is a bound argument.
            String types = DeviceTypeUtil.getTypesString3();
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    SQLiteDatabase db = getDatabase();
                    // update message set delFlag = 1 where userId = ? and deviceType
                    // in (types)
                    db.update(tableName, values, "userId=? and deviceType in (" + types + ")",
                            new String[]{userId});
                } catch (SQLException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 插入信息
     *
     * @param message 信息
     */
    public void insertMessage(Message message) {
        // A single insert outside any transaction; on failure the exception is logged and the
        // message is not stored.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                SQLiteDatabase database = getDatabase();
                database.insert(tableName, null, buildContentValues(null, message));
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 插入信息
     *
     * @param messages 信息
     */
    public void insertMessages(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // All rows go into one transaction: if any insert throws, setTransactionSuccessful
                // is never reached and endTransaction rolls the whole batch back.
                getDatabase().beginTransaction();
                int size = messages.size();
                for (int i = 0; i < size; i++) {
                    Message message = messages.get(i);
                    getDatabase().insert(tableName, null, buildContentValues(null, message));
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                try {
                    // endTransaction has its own try, so an error while ending the transaction is
                    // logged instead of escaping the finally block.
                    getDatabase().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 判断messageId对应的消息是否存在于数据库
     */
    public boolean existsByMessageId(String messageId) {
        if (StringUtil2.isEmpty(messageId)) {
            return false;
        }
        boolean result = false;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(
                        "select " + messageIdColumn + " from " + tableName + " where messageId = ?",
                        new String[]{messageId});
                // result stays false when the query throws, so a failed lookup reads as "not
                // present".
                result = moveToFirstRow(cursor);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * 根据messageId查找message
     */
    public Message queryByMessageId(String messageId) {
        if (StringUtil2.isEmpty(messageId)) {
            return null;
        }
        Message message = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(
                        "select * from " + tableName + " where messageId = ?", new String[]{messageId});
                // If several rows share the messageId, only the first one the cursor returns is
                // mapped.
                if (cursor.moveToFirst()) {
                    message = toMessage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return message;
    }

    /**
     * 根据用户ID查询用户的未删除信息
     */
    public List<Message> queryByUserId(String userId) {
        List<Message> messages = new ArrayList<>();
        // The type list is fetched before the empty check and used in a not IN clause, so messages
        // of those device types are left out of the result.
        String types = DeviceTypeUtil.getTypesString(13);
        if (!StringUtil2.isEmpty(userId)) {
            Set<String> set = new HashSet<String>();
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Ordered newest first by time and then by updateTime, so the dedup below
                    // keeps the newest copy of each messageId.
                    String sql = "select * from " + tableName
                            + " where userId = ? and delFlag = 0 AND deviceType not IN (" + types
                            + ")  order by time desc, updateTime desc";
                    cursor = getDatabase().rawQuery(sql, new String[]{userId});
                    while (cursor.moveToNext()) {
                        Message message = toMessage(cursor);
                        String messageId = message.getMessageId();// 判断是否有重复的messageId
                        // Example: rows with ids A, B, A keep the first A and B; rows whose
                        // messageId is null are all kept, because the null check short-circuits
                        // before the set lookup.
                        if (messageId == null || !set.contains(messageId)) {
                            set.add(messageId);
                            messages.add(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                    set.clear();
                }
            }
        }
        return messages;
    }

    /**
     * 查询用户对应设备的所有未删除信息
     */
    public List<Message> queryByUserAndDevice(String userId, String deviceId) {
        List<Message> messages = new ArrayList<>();
        if (!StringUtil2.isEmpty(userId)) {
            Set<String> set = new HashSet<String>();
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    String sql = "select * from " + tableName
                            + " where userId = ? and deviceId = ? and delFlag = 0 order by time desc";
                    cursor = getDatabase().rawQuery(sql, new String[]{userId,
                            deviceId});
                    // Same first-occurrence dedup as queryByUserId, but with no device-type filter
                    // and ordered only by time.
                    while (cursor.moveToNext()) {
                        Message message = toMessage(cursor);
                        String messageId = message.getMessageId();// 判断是否有重复的messageId
                        if (messageId == null || !set.contains(messageId)) {
                            set.add(messageId);
                            messages.add(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                    set.clear();
                }
            }
        }
        return messages;
    }

    /**
     * 查询该用户在指定设备下的所有信息
     *
     * @param email   用户ID
     * @param devices 设备列表
     */
    public List<Message> queryByUserAndDevices(String email,
                                               List<Device> devices) {
        List<Message> messages = new ArrayList<>();
        if (!StringUtil2.isEmpty(email) && devices != null && !devices.isEmpty()) {
            // Device ids are quoted and concatenated into an IN list because the list length
            // varies; for example, ids d1 and o'k give 'd1','o''k', and a null id becomes the text
            // 'null'.
            String deviceNo = "";
            for (Device device : devices) {
                // 转义单引号,避免拼接出错误的SQL
                deviceNo += "'" + String.valueOf(device.getDeviceId()).replace("'", "''") + "',";
            }
            // Drops the trailing comma; the non-empty check on devices guarantees there is at
            // least one.
            deviceNo = deviceNo.substring(0, deviceNo.length() - 1);
            Set<String> set = new HashSet<String>();
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    // Unlike queryByUserAndDevice there is no delFlag condition here, so
                    // soft-deleted messages are returned too.
                    String sql = "select * from " + tableName + " where userId = ? and deviceId in (" + deviceNo
                            + ") order by time desc";
                    // Only email is bound; the device list is already part of the SQL text.
                    cursor = getDatabase().rawQuery(sql, new String[]{email});
                    while (cursor.moveToNext()) {
                        Message message = toMessage(cursor);
                        String messageId = message.getMessageId();// 判断是否有重复的messageId
                        if (messageId == null || !set.contains(messageId)) {
                            set.add(messageId);
                            messages.add(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    HomemateDatabaseHelper.closeCursor(cursor);
                    set.clear();
                }
            }
        }
        return messages;
    }

    /**
     * 未读的信息数量
     */
    public int countUnread(String userId) {
        if (StringUtil2.isEmpty(userId)) {
            return 0;
        }
        int result = 0;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            // Uses the same excluded type list as queryByUserId, so the counted rows are the
            // unread subset of what that method reads, before its messageId dedup.
            String cate = DeviceTypeUtil.getTypesString(13);
            Cursor cursor = null;
            try {
                // Only rows with delFlag = 0 are counted, so unread rows already marked deleted
                // are left out.
                String sql = "select count(*) from " + tableName + " where userId = ? and readType = " + unreadValue
                        + " and delFlag = 0 AND deviceType not IN (" + cate + ")";
                cursor = getDatabase().rawQuery(sql, new String[]{userId});
                if (cursor.moveToFirst()) {
                    // count(*) without grouping returns exactly one row, so result stays 0 only
                    // when the query fails.
                    result = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * 将用户的信息标记为已读
     *
     * @param userId 用户ID
     */
    public void markReadByUserId(String userId) {
        // 判断NULL
        if (!StringUtil2.isEmpty(userId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    ContentValues values = new ContentValues();
                    // Marks every message of the user as read, soft-deleted ones and those of
                    // every device type included.
                    values.put("readType", readValue);
                    SQLiteDatabase db = getDatabase();
                    // update message set readType = readValue where userId = ?
                    db.update(tableName, values, "userId=?",
                            new String[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 将用户对应设备的信息标记为已读
     *
     * @param userId   用户ID
     * @param deviceId 设备ID
     */
    public void markReadByUserAndDevice(String userId, String deviceId) {
        // 判断NULL
        if (!StringUtil2.isEmpty(userId) && !StringUtil2.isEmpty(deviceId)) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("readType", readValue);
                    SQLiteDatabase db = getDatabase();
                    // update message set readType = readValue where userId = ?
                    // and deviceId = ?
                    db.update(tableName, values, "userId=? and deviceId=?",
                            new String[]{userId, deviceId});
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 合并消息列表到数据库,本地不存在的消息才插入
     *
     * @param messageList 消息列表
     * @return 此次消息列表里最大的更新时间
     */
    public long mergeMessages(List<Message> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            // 0 signals that no updateTime was seen.
            return 0;
        }
        // Tracked over every message in the list, including those skipped as already stored or
        // deleted; for example, updateTimes 100, 300, 200 give 300.
        long maxUpdateTime = 0;// 此次消息列表里最大的更新时间
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().beginTransaction();
                int size = messageList.size();
                for (int i = 0; i < size; i++) {
                    Message message = messageList.get(i);
                    long updateTime = message.getUpdateTime();// 获取该条消息的更新时间
                    maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                    int delFlag = message.getDelFlag();// 获取删除标识
                    String messageId = message.getMessageId();
                    // A message whose id is already stored is left untouched; this method never
                    // updates an existing row.
                    String sql = "select * from " + tableName + " where messageId = ?";
                    // The lookup runs inside the same transaction, so an insert made earlier in
                    // the batch makes a later entry with the same messageId skip.
                    Cursor cursor = getDatabase()
                            .rawQuery(sql, new String[]{messageId});
                    // 已删除的消息不存到本地数据库
                    if (!cursor.moveToFirst() && delFlag != 1) {
                        // 将该条消息插入数据库
                        getDatabase().insert(tableName, null,
                                buildContentValues(null, message));
                    }
                    // Closed on each pass so that at most one cursor of the loop is open at a
                    // time.
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                getDatabase().endTransaction();
            }
        }
        return maxUpdateTime;
    }

}
