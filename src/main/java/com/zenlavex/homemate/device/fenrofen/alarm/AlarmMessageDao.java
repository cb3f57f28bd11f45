/*
 * Keeps alarm messages fetched from the server in a local table and reads them back, filtered by
 * device, channel, day, alarm type and a createDate cutoff. Each clear is remembered as a
 * timestamp in shared preferences, keyed by device and channel. saveMessages checks these
 * timestamps, so a later sync does not bring back messages older than the last clear. readMessage
 * maps one cursor row to a FenrofenDeviceAlarmMessage and is shared by both query methods. A
 * channel of 0 or less means every channel of the device in the delete, count, query and mark-read
 * methods. queryLatestMessage, by contrast, matches the channel exactly.
 */
package com.zenlavex.homemate.device.fenrofen.alarm;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local cache of alarm messages in table fenrofenAlarmMessage. Each public method except readMessage
 * holds HomemateDatabaseHelper.TRANSACTION_LOCK and catches exceptions, returning its default (0,
 * null or an empty list).
 */
public class AlarmMessageDao extends BaseDao2 {

    /**
     * Sets the inherited tableName from which every SQL string in this DAO is built.
     */
    public AlarmMessageDao() {
        tableName = "fenrofenAlarmMessage";
    }

    /**
     * 获取指定设备和通道的上次删除时间
     *
     * @param deviceId 设备ID
     * @param channel  通道号
     * @return 上次删除时间（毫秒），如果未删除过则返回0
     */
    private long getLastDeleteTime(String deviceId, int channel) {
        String key = buildDeleteKey(deviceId, channel);
        // -1 is the default when nothing was stored for the key. It is mapped to 0, which the save
        // filter treats as never cleared.
        Long lastDeleteTime = (Long) SPUtils.get(ViHomeProApp.getStaticContext(), key, -1L);
        return lastDeleteTime == null || lastDeleteTime == -1L ? 0 : lastDeleteTime;
    }

    /**
     * 构建删除记录的key
     *
     * @param deviceId 设备ID
     * @param channel  通道号
     * @return key
     */
    private String buildDeleteKey(String deviceId, int channel) {
        // Example: device "123", channel 2 gives "fenrofen_alarm_msg_del_123_2". The channel is used
        // as passed, so a delete with channel 0 is recorded under the _0 key only, not under each
        // channel's key.
        return "fenrofen_alarm_msg_del_" + deviceId + "_" + channel;
    }

    /**
     * 记录删除操作的时间
     *
     * @param deviceId 设备ID
     * @param channel  通道号
     */
    private void saveDeleteTime(String deviceId, int channel) {
        // The recorded time never goes down. For example, if 1000 is stored and the clock now
        // reads 900, 1000 stays, so a clock set backwards cannot loosen the cutoff.
        long currentTime = System.currentTimeMillis();
        //如果当前时间小于已记录的最后删除时间，则不更新删除时间。
        long lastDeleteTime = getLastDeleteTime(deviceId, channel);
        if (currentTime < lastDeleteTime) {
            return;
        }

        String key = buildDeleteKey(deviceId, channel);
        SPUtils.put(ViHomeProApp.getStaticContext(), key, currentTime);
    }

    /**
     * 从createDate提取日期
     * <p>
     * 例如：2016-10-12 10:20:00 -> 2016-10-12
     *
     * @param createDate 创建时间
     * @return 日期
     */
    private String extractDate(String createDate) {
        // A value with no space is returned whole. Null or empty gives an empty string, and that
        // is what the date column then stores.
        if (!TextUtils.isEmpty(createDate)) {
            return createDate.split(" ")[0];
        }
        return "";
    }

    public void deleteMessages(String deviceId, int channel) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            String clearMsgSql = "";
            // If the delete SQL throws, the catch skips saveDeleteTime, so a failed clear records
            // no cutoff.
            try {
                MyLogger.commLog().i("正在清空看家记录, cameraUid = " + deviceId + ", channel = " + channel);
                // Channel 0 or below removes the rows of every channel of the device.
                if (channel > 0) {
                    clearMsgSql = "delete from " + tableName + " where deviceId = ? and channel = ? ";
                    getDatabase().execSQL(clearMsgSql, new String[]{deviceId, String.valueOf(channel)});
                } else {
                    clearMsgSql = "delete from " + tableName + " where deviceId = ? ";
                    getDatabase().execSQL(clearMsgSql, new String[]{deviceId});
                }
                // 记录删除操作的时间戳
                saveDeleteTime(deviceId, channel);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Expects the cursor to be on a row of this table and does not move it. messageId, deviceId,
     * userID and userIDS are read as text and parsed with Long.valueOf, so a null or non-numeric
     * value throws NumberFormatException. The query methods catch it and stop reading at that row.
     */
    public FenrofenDeviceAlarmMessage readMessage(Cursor cursor) {
        FenrofenDeviceAlarmMessage alarmMessage = new FenrofenDeviceAlarmMessage();
        long msgId = Long.valueOf(cursor.getString(cursor.getColumnIndex("messageId")));
        alarmMessage.setMsgID(msgId);

        long deviceId = Long.valueOf(cursor.getString(cursor.getColumnIndex("deviceId")));
        alarmMessage.setDeviceID(deviceId);

        String deviceUuid = cursor.getString(cursor.getColumnIndex("deviceUuid"));
        alarmMessage.setDeviceUuid(deviceUuid);

        String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
        alarmMessage.setImgUrl(imgUrl);

        int alarmImgType = cursor.getInt(cursor.getColumnIndex("imageAlertType"));
        alarmMessage.setImageAlertType(alarmImgType);

        int msgTypeID = cursor.getInt(cursor.getColumnIndex("msgTypeID"));
        alarmMessage.setMsgTypeID(msgTypeID);

        long userId = Long.valueOf(cursor.getString(cursor.getColumnIndex("userID")));
        alarmMessage.setUserID(userId);

        long userIDS = Long.valueOf(cursor.getString(cursor.getColumnIndex("userIDS")));
        alarmMessage.setUserIDS(userIDS);

        String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
        alarmMessage.setCreateDate(createDate);

        // date holds the yyyy-MM-dd part that saveMessages derived from createDate. Only the
        // subclass carries it.
        String date = cursor.getString(cursor.getColumnIndex("date"));
        alarmMessage.setDate(date);

        String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
        alarmMessage.setIsRead(isRead);

        String tumbnailPic = cursor.getString(cursor.getColumnIndex("tumbnailPic"));
        alarmMessage.setTumbnailPic(tumbnailPic);

        String decibel = cursor.getString(cursor.getColumnIndex("decibel"));
        alarmMessage.setDecibel(decibel);

        int channel = cursor.getInt(cursor.getColumnIndex("channel"));
        alarmMessage.setChannel(channel);

        String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        alarmMessage.setImageUrl(imageUrl);

        String eventTime = cursor.getString(cursor.getColumnIndex("eventTime"));
        alarmMessage.setEventTime(eventTime);

        return alarmMessage;
    }

    public FenrofenDeviceAlarmMessage queryLatestMessage(String uuid, int channel) {
        FenrofenDeviceAlarmMessage message = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                // createDate is text, and sorting it as text is chronological only while every
                // value has the fixed-width yyyy-MM-dd HH:mm:ss form that saveMessages parses.
                // Channel is bound exactly here, so channel 0 matches only rows stored with
                // channel 0.
                String sql = "select * from " + tableName + " where deviceId = ? and channel = ? ORDER by createDate desc LIMIT 1";
                cursor = getDatabase().rawQuery(sql,
                        new String[]{uuid, String.valueOf(channel)});
                // With LIMIT 1 the loop runs at most once. message stays null when no row matches
                // or the query fails.
                while (cursor.moveToNext()) {
                    message = readMessage(cursor);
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
     * 查询指定设备和通道在数据库中的消息数量
     * <p>
     * 【SELECT方法】根据指定的查询条件从数据库中查询消息数量
     *
     * @param deviceId         设备ID（必须）
     * @param channel          通道号（必须，0或负数表示不限制通道）
     * @param date             日期字符串，格式yyyy-MM-dd（可选，空字符串或null表示不限制日期）
     * @param endCreateDate    结束日期，查询createDate小于此日期的消息（可选，空字符串或null表示不限制结束日期）
     * @param maxLength        最大查询数量
     * @return 消息数量
     */
    public int countMessages(String deviceId, int channel, @Nullable String date,
                            @Nullable String endCreateDate, int maxLength) {
        int count = 0;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                StringBuilder countSql = new StringBuilder();
                List<String> argsList = new ArrayList<>();

                // The filters and the LIMIT sit in an inner query, and count(*) runs over its
                // rows, so the result is capped at maxLength. For example, 120 matching rows give
                // 50 with maxLength 50, and give 120 with maxLength 0.
                countSql.append("SELECT count(*) FROM (SELECT 1 FROM ").append(tableName);

                // WHERE条件
                countSql.append(" WHERE deviceId = ?");
                argsList.add(deviceId);

                // 通道号条件
                if (channel > 0) {
                    countSql.append(" AND channel = ?");
                    argsList.add(String.valueOf(channel));
                }

                // 日期条件
                if (!TextUtils.isEmpty(date)) {
                    countSql.append(" AND date = ?");
                    argsList.add(date);
                }

                // 结束日期条件
                if (!TextUtils.isEmpty(endCreateDate)) {
                    // createDate < ? is a text comparison, so endCreateDate must use the same
                    // format as the stored createDate values to order correctly.
                    countSql.append(" AND createDate < ?");
                    argsList.add(endCreateDate);
                }

                // 排序和限制
                countSql.append(" ORDER BY createDate DESC");
                if (maxLength > 0) {
                    countSql.append(" LIMIT ?");
                    argsList.add(String.valueOf(maxLength));
                }
                countSql.append(")");

                cursor = getDatabase().rawQuery(countSql.toString(), argsList.toArray(new String[0]));

                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return count;
    }

    public List<FenrofenDeviceAlarmMessage> queryMessages(String uuid, int channel, @Nullable String date) {
        // Leaves only the device, channel and day filters active: alarm type 0, no end date and no
        // limit return every matching row, newest first.
        return queryMessagesFiltered(uuid, channel, date, 0, null, 0);
    }

    /**
     * 查询指定设备、通道和日期在数据库中的消息
     * <p>
     * 【SELECT方法】根据指定的查询条件从数据库中查询消息
     *
     * @param uuid             设备ID（必须）
     * @param channel          通道号（必须，0或负数表示不限制通道）
     * @param date             日期字符串，格式yyyy-MM-dd（可选，空字符串或null表示不限制日期）
     * @param alarmImageType   告警类型（可选，<=0表示不限制）
     * @param endCreateDate    结束日期，查询createDate小于此日期的消息（可选，空字符串表示不限制结束日期）
     * @param maxLength        最大查询数量（可选，<=0表示不限制）
     * @return 消息列表，均为数据库历史消息
     */
    public List<FenrofenDeviceAlarmMessage> queryMessagesFiltered(String uuid, int channel, @Nullable String date,
                                     int alarmImageType, @Nullable String endCreateDate, int maxLength) {
        List<FenrofenDeviceAlarmMessage> messages = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                StringBuilder querySql = new StringBuilder();
                List<String> argsList = new ArrayList<>();

                querySql.append("SELECT * FROM ").append(tableName);

                // WHERE条件
                querySql.append(" WHERE deviceId = ?");
                argsList.add(uuid);

                // 通道号条件
                if (channel > 0) {
                    querySql.append(" AND channel = ?");
                    argsList.add(String.valueOf(channel));
                }

                // 日期条件
                if (!TextUtils.isEmpty(date)) {
                    querySql.append(" AND date = ?");
                    argsList.add(date);
                }

                // 告警类型条件
                if (alarmImageType > 0) {
                    querySql.append(" AND imageAlertType = ?");
                    argsList.add(String.valueOf(alarmImageType));
                }

                // 结束日期条件
                if (!TextUtils.isEmpty(endCreateDate)) {
                    // Combined with the descending order and LIMIT, passing the createDate of the
                    // oldest row already shown returns the next page of rows strictly older than
                    // it.
                    querySql.append(" AND createDate < ?");
                    argsList.add(endCreateDate);
                }

                // 排序和限制
                querySql.append(" ORDER BY createDate DESC");

                // 添加LIMIT限制
                if (maxLength > 0) {
                    querySql.append(" LIMIT ?");
                    argsList.add(String.valueOf(maxLength));
                }

                MyLogger.commLog().d("sql: " + querySql);
                MyLogger.commLog().d("argsList: " + argsList);

                cursor = getDatabase().rawQuery(querySql.toString(), argsList.toArray(new String[0]));
                // Rows are added newest first. If readMessage throws on a row, the catch ends the
                // loop, and the list keeps the rows read before it.
                if (cursor.moveToFirst()) {
                    do {
                        FenrofenDeviceAlarmMessage message = readMessage(cursor);
                        messages.add(message);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return messages;
    }

    /**
     * 查询未读取的数量
     *
     * @param deviceId 设备ID
     * @param channel  通道 0 或负数，表示不限制通道
     * @return 未读数量，0表示全部已读
     */
    public int countUnread(String deviceId, int channel) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int count = 0;
            try {
                // Only isRead = 'N' counts as unread; rows with any other value, null included,
                // are not counted. count() yields a single row, so the loop reads one value. On an
                // error the exception is logged and 0 is returned, the same as when all are read.
                if (channel > 0) {
                    cursor = getDatabase().rawQuery("select count() as count from " + tableName + " where deviceId = ? and channel = ? and  isRead = 'N' ",
                            new String[]{deviceId, String.valueOf(channel)});
                } else {
                    cursor = getDatabase().rawQuery("select count() as count from " + tableName + " where deviceId = ? and  isRead = 'N' ",
                            new String[]{deviceId});
                }
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    if (count > 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return count;
        }
    }

    /**
     * 标记全部消息为已读
     */
    public void markAsRead(String deviceId, int channel) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // Channel 0 or below marks every channel of the device as read. Rows already set
                // to 'Y' are rewritten unchanged.
                if (channel > 0) {
                    getDatabase().execSQL("update " + tableName + " set isRead = 'Y' where  deviceId = ? and channel = ? ", new String[]{deviceId, String.valueOf(channel)});
                } else {
                    getDatabase().execSQL("update " + tableName + " set isRead = 'Y' where  deviceId = ? ", new String[]{deviceId});
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 批量保存告警消息到数据库
     * <p>
     * 【INSERT OR REPLACE INTO方法】批量保存多条消息
     * 使用事务保证数据一致性
     * 跳过createDate早于该设备和通道上次删除时间的消息
     *
     * @param alertMessages 消息列表
     */
    public void saveMessages(List<DeviceAlarmMessage> alertMessages) {
        // 使用事务批量插入
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // All kept messages go into one multi-row statement, written by a single execSQL.
                // setTransactionSuccessful runs only after that call returns. Because of this, an
                // exception in the loop or in the insert ends the transaction in finally without
                // success, and the table is left as it was.
                getDatabase().beginTransaction();
                StringBuilder sql = new StringBuilder();
                sql.append("INSERT OR REPLACE INTO ").append(tableName).append(" (");
                sql.append("messageId").append(",");
                sql.append("deviceId").append(",");
                sql.append("deviceUuid").append(",");
                sql.append("imgUrl").append(",");
                sql.append("imageAlertType").append(",");
                sql.append("msgTypeID").append(",");
                sql.append("userID").append(",");
                sql.append("userIDS").append(",");
                sql.append("createDate").append(",");
                sql.append("date").append(",");
                sql.append("isRead").append(",");
                sql.append("tumbnailPic").append(",");
                sql.append("decibel").append(",");
                sql.append("channel").append(",");
                sql.append("imageUrl").append(",");
                sql.append("eventTime");
                sql.append(") VALUES ");

                List<Object> argsList = new ArrayList<>();
                int size = alertMessages.size();

                boolean filterFlag = false;
                // 日志去重：记录已经打印过日志的createDate
                Map<String, Boolean> loggedCreateDates = new HashMap<>();
                
                for (int i = 0; i < size; i++) {
                    // The cutoff is the later of this channel's delete time and the device-wide
                    // one stored under channel 0. For example, a clear of channel 2 at T1 followed
                    // by a device-wide clear at T2 > T1 gives T2. Messages created before T2 are
                    // then dropped for every channel.
                    DeviceAlarmMessage alertMessage = alertMessages.get(i);

                    // 获取上次删除时间
                    long lastDeleteTime = Math.max(
                            getLastDeleteTime(String.valueOf(alertMessage.getDeviceID()), alertMessage.getChannel()),
                            getLastDeleteTime(String.valueOf(alertMessage.getDeviceID()), 0));

                    // 检查消息的createDate是否早于上次删除时间
                    if (lastDeleteTime > 0) {
                        // Parsing runs only when a cutoff exists. If it throws on a malformed
                        // createDate, the catch abandons the whole batch, not just this message.
                        Date messageDate = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss").parse(alertMessage.getCreateDate());
                        if (messageDate != null && messageDate.getTime() < lastDeleteTime) {
                            // createDate小于删除时间，跳过这条记录
                            if (!Boolean.TRUE.equals(loggedCreateDates.get(alertMessage.getCreateDate()))) {
                                loggedCreateDates.put(alertMessage.getCreateDate(), true);
                                MyLogger.commLog().i("fenrofenAlarmMessage:updateMessage, message.getCreateDate() = "
                                        + alertMessage.getCreateDate() + ", lastDelTime = " + lastDeleteTime);
                            }
                            continue;
                        }
                    }

                    // filterFlag becomes true once a row is appended. It puts a comma before every
                    // row but the first, and after the loop it tells whether anything is left to
                    // insert.
                    if (filterFlag) {
                        sql.append(",");
                    }
                    filterFlag = true;
                    // The 16 placeholders match the 16 columns listed above, and the 16 adds below
                    // fill them in the same order. A column added to one list must be added to the
                    // other two.
                    sql.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                    argsList.add(alertMessage.getMsgID());
                    argsList.add(alertMessage.getDeviceID());
                    argsList.add(alertMessage.getDeviceUuid());
                    argsList.add(alertMessage.getImgUrl());
                    argsList.add(alertMessage.getImageAlertType());
                    argsList.add(alertMessage.getMsgTypeID());
                    argsList.add(alertMessage.getUserID());
                    argsList.add(alertMessage.getUserIDS());
                    argsList.add(alertMessage.getCreateDate());
                    // The date column is derived here rather than read from the message, so it is
                    // the part of createDate before the first space.
                    argsList.add(extractDate(alertMessage.getCreateDate()));
                    argsList.add(alertMessage.getIsRead());
                    argsList.add(alertMessage.getTumbnailPic());
                    argsList.add(alertMessage.getDecibel());
                    argsList.add(alertMessage.getChannel());
                    argsList.add(alertMessage.getImageUrl());
                    argsList.add(alertMessage.getEventTime());
                }
                // If every message fell before its cutoff, nothing is executed, and the
                // transaction ends without being marked successful.
                if (filterFlag) {
                    // A row that conflicts with a stored row on a unique key replaces it whole, so
                    // the server's values, isRead included, overwrite the local ones.
                    getDatabase().execSQL(sql.toString(), argsList.toArray());
                    getDatabase().setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                getDatabase().endTransaction();
            }
        }
    }
}
