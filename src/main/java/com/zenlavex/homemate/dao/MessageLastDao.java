/*
 * Stores and reads rows of the messageLast table through the BaseDao helpers. Writes go through
 * insertData, which passes each row to saveBo with messageLastId as the selection; updateListData
 * and insertOne both reuse it. Reads take the row with the largest time among rows whose delFlag
 * is 0 for a family, optionally narrowed to one device. Each constructed instance sets its own
 * table name.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MessageLast;

import java.util.List;
import java.util.Locale;

/**
 * 消息
 */

public class MessageLastDao extends BaseDao<MessageLast> {

    public MessageLastDao() {
        tableName = "messageLast";
    }

    @Override
    public ContentValues toContentValues(MessageLast messageLast) {
        // Common fields come first, then the twelve message columns. Unlike
        // DevicePropertyStatusDao, nothing is removed.
        ContentValues contentValues = super.toCommonValues(messageLast);
        contentValues.put("messageLastId", messageLast.getMessageLastId());
        contentValues.put("familyId", messageLast.getFamilyId());
        contentValues.put("userId", messageLast.getUserId());
        contentValues.put("deviceId", messageLast.getDeviceId());
        contentValues.put("text", messageLast.getText());
        contentValues.put("readType", messageLast.getReadType());
        contentValues.put("time", messageLast.getTime());
        contentValues.put("deviceType", messageLast.getDeviceType());
        contentValues.put("value1", messageLast.getValue1());
        contentValues.put("value2", messageLast.getValue2());
        contentValues.put("value3", messageLast.getValue3());
        contentValues.put("value4", messageLast.getValue4());
        return contentValues;
    }


    public long getLatestTime(String familyId) {
        // delFlag is bound as "0" to keep deleted rows out, and the ORDER BY on time inside the
        // selection makes queryBo's row the newest.
        String selectionSql = String.format(Locale.ENGLISH, "%s=? and %s=? order by time desc",
                "familyId", "delFlag");
        MessageLast messageLast = super.queryBo(selectionSql, new String[]{familyId, "0"});
        // Returns 0 when the family has no message with delFlag 0.
        return messageLast != null ? messageLast.getTime() : 0;
    }

    /**
     * 将cursor转化为MessageLast
     */
    @Override
    public MessageLast cursorToBo(Cursor cursor) {
        MessageLast messageLast = new MessageLast();
        super.readCommonFields(cursor, messageLast);
        // Columns are looked up by name; time and every numeric field are read with getInt.
        String messageLastId = cursor.getString(cursor.getColumnIndex("messageLastId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));

        messageLast.setMessageLastId(messageLastId);
        messageLast.setUserId(userId);
        messageLast.setFamilyId(familyId);
        messageLast.setDeviceId(deviceId);
        messageLast.setText(text);
        messageLast.setReadType(readType);
        messageLast.setTime(time);
        messageLast.setDeviceType(deviceType);
        messageLast.setValue1(value1);
        messageLast.setValue2(value2);
        messageLast.setValue3(value3);
        messageLast.setValue4(value4);
        return messageLast;
    }

    /**
     * 保存消息
     */
    public void insertData(MessageLast messageLast) {
        String selectionSql = String.format(Locale.ENGLISH, "%s=? ", "messageLastId");
        String[] selectionArgs = {messageLast.getMessageLastId()};
        // messageLastId is the selection passed to saveBo, so each write is matched on that id.
        super.saveBo(messageLast, selectionSql, selectionArgs);
    }

    public MessageLast findLatestByFamilyAndDevice(String familyId, String deviceId) {
        // Same query as getLatestTime with an extra deviceId filter; it returns the whole row, or
        // null when none matches.
        String selectionSql = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by time desc",
                "familyId", "deviceId", "delFlag");
        return super.queryBo(selectionSql, new String[]{familyId, deviceId, "0"});
    }

    @Override
    public void insertOne(MessageLast messageLast) {
        // Single inserts reuse insertData and its messageLastId matching.
        insertData(messageLast);
    }

    //========================= names the callers use for the methods above =========================

    public void updateListData(List<MessageLast> messageLasts) {
        // A null list is ignored. Each message is saved by its own insertData call, with no
        // transaction around the loop.
        if (messageLasts != null) {
            for (MessageLast messageLast : messageLasts) {
                insertData(messageLast);
            }
        }
    }

    /**
     * getLastMessage, getMessageLast and selMessageByDeviceId all return
     * findLatestByFamilyAndDevice unchanged.
     */
    public MessageLast getLastMessage(String familyId, String deviceId) {
        return findLatestByFamilyAndDevice(familyId, deviceId);
    }

    public MessageLast getMessageLast(String familyId, String deviceId) {
        return findLatestByFamilyAndDevice(familyId, deviceId);
    }

    public MessageLast selMessageByDeviceId(String familyId, String deviceId) {
        return findLatestByFamilyAndDevice(familyId, deviceId);
    }
}
