/*
 * Stores security alarm messages in the messageSecurity table. Saves match on messageSecurityId,
 * readType 0 marks a message unread, and markAllRead sets it to 1 for a whole family. The list
 * queries page by the sequence column, newest first. groupByDate then buckets the rows under day
 * labels from formatMessageDate, keeping the order the rows arrived in.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MessageSecurityDao extends BaseDao<MessageSecurity> {

    public MessageSecurityDao() {
        tableName = "messageSecurity";
    }

    /**
     * 按照日期分组Warning告警
     *
     * @param messages 告警列表
     * @return Map<String, List < MessageSecurity>> key date format
     */
    public static LinkedHashMap<String, List<MessageSecurity>> groupByDate(List<MessageSecurity> messages) {
        // LinkedHashMap keeps keys in first-seen order, so with rows sorted newest first the
        // groups come out newest day first. The time is passed as seconds to formatMessageDate.
        // For example, two messages from today followed by one from an earlier day this year give
        // key "" with two messages, then a month-day key with one.
        LinkedHashMap<String, List<MessageSecurity>> securityMap = new LinkedHashMap<>();
        if (messages != null) {
            for (MessageSecurity message : messages) {
                String date = formatMessageDate(message.getTime());
                if (securityMap.containsKey(date)) {
                    securityMap.get(date).add(message);
                } else {
                    List<MessageSecurity> messageList = new ArrayList<>();
                    messageList.add(message);
                    securityMap.put(date, messageList);
                }
            }
        }
        return securityMap;
    }

    @Override
    public MessageSecurity cursorToBo(Cursor cursor) {
        MessageSecurity messageSecurity = new MessageSecurity();
        // The params column is read into params, and the push flag comes from the lowercase ispush
        // column, the same name toContentValues writes it under.
        String messageSecurityId = cursor.getString(cursor.getColumnIndex("messageSecurityId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String content = cursor.getString(cursor.getColumnIndex("params"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        long sequence = cursor.getLong(cursor.getColumnIndex("sequence"));
        int isPush = cursor.getInt(cursor.getColumnIndex("ispush"));
        messageSecurity.setMessageSecurityId(messageSecurityId);
        messageSecurity.setFamilyId(familyId);
        messageSecurity.setUserId(userId);
        messageSecurity.setDeviceId(deviceId);
        messageSecurity.setText(text);
        messageSecurity.setParams(content);
        messageSecurity.setReadType(readType);
        messageSecurity.setTime(time);
        messageSecurity.setDeviceType(deviceType);
        messageSecurity.setValue1(value1);
        messageSecurity.setValue2(value2);
        messageSecurity.setValue3(value3);
        messageSecurity.setValue4(value4);
        messageSecurity.setSequence(sequence);
        messageSecurity.setIsPush(isPush);
        // uid, userName, delFlag and the times are filled last by readCommonFields.
        readCommonFields(cursor, messageSecurity);
        return messageSecurity;
    }

    /**
     * 按messageSecurityId保存告警
     *
     * @param messageSecurity
     */
    public void saveData(MessageSecurity messageSecurity) {
        // messageSecurityId alone is the condition saveBo matches on, and it must not be null
        // because it is a bind value.
        saveBo(messageSecurity, String.format(Locale.ENGLISH, "%s=? ", "messageSecurityId"), new String[]{messageSecurity.getMessageSecurityId()});
    }

    /**
     * 查询是否存在未读的告警日志
     *
     * @param familyId
     * @return
     */

    public boolean existsUnread(String familyId) {
        // Any row of the family with readType 0 and delFlag 0 counts as unread; the method returns
        // true when such a row is found.
        MessageSecurity messageSecurity = queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? ",
                        "familyId",
                        "readType",
                        "delFlag"
                ), new String[]{familyId,
                "0",
                "0"});
        return messageSecurity != null;
    }

    /**
     * 查询该家庭的最新告警
     *
     * @return
     */
    public MessageSecurity findLatestByFamily(String familyId) {

        // Highest sequence first, with updateTime breaking ties between equal sequences.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc, %s desc",
                        "familyId", "delFlag", "sequence", "updateTime"), new String[]{familyId,
                "0"});
    }

    /**
     * 将所有告警都标记为已读
     *
     * @param familyId
     */
    public void markAllRead(String familyId) {
        // An empty familyId returns without writing, so no update runs without a family.
        if (StringUtil.isEmpty(familyId)) {
            return;
        }
        ContentValues values = new ContentValues();
        // 标为已读
        values.put("readType", 1);
        // Every row of the family is set to read, including rows marked deleted, since there is no
        // delFlag condition.
        updateValues(values, "familyId=? ", new String[]{familyId});
    }

    public void deleteByFamily(String familyId) {
        // Removes every row of the family, read or unread.
        deleteRecords(String.format(Locale.ENGLISH, "%s=?",
                "familyId"), new String[]{familyId});
    }

    @Override
    public ContentValues toContentValues(MessageSecurity messageSecurity) {
        // toCommonValues supplies uid, userName, delFlag and the times, and the alarm columns are
        // added on top.
        ContentValues values = toCommonValues(messageSecurity);
        values.put("messageSecurityId", messageSecurity.getMessageSecurityId());
        values.put("familyId", messageSecurity.getFamilyId());
        values.put("userId", messageSecurity.getUserId());
        values.put("deviceId", messageSecurity.getDeviceId());
        values.put("params", messageSecurity.getParams());
        values.put("text", messageSecurity.getText());
        values.put("readType", messageSecurity.getReadType());
        values.put("time", messageSecurity.getTime());
        values.put("deviceType", messageSecurity.getDeviceType());
        values.put("value1", messageSecurity.getValue1());
        values.put("value2", messageSecurity.getValue2());
        values.put("value3", messageSecurity.getValue3());
        values.put("value4", messageSecurity.getValue4());
        values.put("sequence", messageSecurity.getSequence());
        values.put("ispush", messageSecurity.getIsPush());
        return values;
    }

    /**
     * 查询小于sequence的20条告警记录
     *
     * @param familyId
     * @param sequence
     * @return
     */
    public LinkedHashMap<String, List<MessageSecurity>> listBeforeSequence(String familyId, long
            sequence) {
        // Example: sequence 50 selects 30 to 49. Sequence 10 gives -10, which is clamped to -1, so
        // the range is -1 to 9. Rows marked deleted are excluded by queryBoList.
        long started = sequence - 20L;
        if (started < -1) {
            started = -1;
        }
        // sequence and started are written into the SQL text as numbers, and only familyId is
        // bound. The window covers at most 20 sequence values, so gaps in sequence give fewer
        // rows.
        List<MessageSecurity> securities = queryBoList(String.format(Locale.ENGLISH, "%s=? and %s<"
                        + sequence + " and %s>=" + started + "  order by %s desc,%s desc",
                "familyId", "sequence", "sequence", "sequence",
                "updateTime"
                ), new String[]{familyId});
        return groupByDate(securities);
    }

    /**
     * 查询大于等于sequence的所有告警记录
     *
     * @param familyId
     * @param sequence
     * @return
     */
    public LinkedHashMap<String, List<MessageSecurity>> listAfterSequence(String familyId, long sequence) {
        // There is no upper bound: every live row at or above sequence is returned, newest first.
        List<MessageSecurity> securities = queryBoList(String.format(Locale.ENGLISH, "%s=? " +
                        " and %s>=" + sequence + " and %s=? order by %s desc ,%s desc",
                "familyId", "sequence", "delFlag", "sequence", "updateTime"
                ), new String[]{familyId, "0"});
        return groupByDate(securities);
    }

    /**
     * 查询最新一页
     *
     * @param familyId
     * @param pageSize
     * @return
     */
    public LinkedHashMap<String, List<MessageSecurity>> listLatestPage(String familyId, int pageSize) {
        // 子查询：该家庭的最大sequence
        String maxSequenceSql = "select max(sequence) from " + tableName + " where familyId = ?";
        // The max(sequence) subquery appears twice, each with its own placeholder, so the bind
        // array is familyId, "0", then familyId once for each subquery, in placeholder order. With
        // a maximum of 100 and pageSize 20 the range is 80 to 100, and limit 20 keeps the 20
        // highest. The subquery has no delFlag term, so a deleted row can set the maximum.
        List<MessageSecurity> securities = queryBoList(String.format(Locale.ENGLISH,
                "%s=? and %s=? and sequence <= (%s) and sequence >= ( (%s) - %s ) order by %s desc,%s desc limit "
                        + pageSize,
                "familyId", "delFlag", maxSequenceSql, maxSequenceSql, "" + pageSize, "sequence", "updateTime"
                ), new String[]{familyId, "0", familyId, familyId});
        return groupByDate(securities);
    }

    private final static int READ = 1;

    @Override
    public void insertOne(MessageSecurity messageSecurity) {
        saveData(messageSecurity);
    }

    //========================= names the callers use for the methods above =========================

    public MessageSecurity selLatestMessage(String familyId) {
        return findLatestByFamily(familyId);
    }

    public boolean isHaveUnRead(String familyId) {
        return existsUnread(familyId);
    }


    public static LinkedHashMap<String, List<MessageSecurity>> groupByDay(List<MessageSecurity> messages) {
        return groupByDate(messages);
    }
}
