/*
 * Stores per-family message type entries (family id, numeric type, type id) in the "messageType"
 * table through one shared instance. Rows are written with replaceBo and read back through
 * cursorToBo. The three finders differ in which types they keep and how they order them.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MessageType;

import java.util.List;
import java.util.Locale;

/**
 * 操作messageType表。
 */
public class MessageTypeDao extends BaseDao<MessageType> {
    private static MessageTypeDao instance = new MessageTypeDao();

    public static MessageTypeDao getInstance() {
        return instance;
    }

    private MessageTypeDao() {
        tableName = "messageType";
    }

    @Override
    public MessageType cursorToBo(Cursor cursor) {
        MessageType messageType = new MessageType();
        readCommonFields(cursor, messageType);
        messageType.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        messageType.setType(cursor.getInt(cursor.getColumnIndex("type")));
        messageType.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
        return messageType;
    }

    @Override
    public void insertOne(MessageType messageType) {
        // Unlike the DAOs here that save by an id column, this passes no where clause and leaves
        // row matching to replaceBo.
        super.replaceBo(messageType);
    }

    @Override
    public ContentValues toContentValues(MessageType messageType) {
        ContentValues contentValues = toCommonValues(messageType);
        contentValues.put("familyId", messageType.getFamilyId());
        contentValues.put("type", messageType.getType());
        contentValues.put("typeId", messageType.getTypeId());
        return contentValues;
    }

    public List<MessageType> findByFamilyId(String familyId) {
        // Only types above 0 are returned, ascending by type; delFlag is not part of this clause.
        return super.queryBoList(String.format(Locale.ENGLISH, "%s=? and %s>? order by %s asc", "familyId", "type",
                "type"), new String[]{familyId, "0"});
    }

    public List<MessageType> findSortedByFamilyId(String familyId) {
        // Deleted rows and type -1 are dropped, and the CASE gives types 1 to 7 the sort keys 1,
        // 2, 4, 5, 6, 3 and 0, so they come out in the order 7, 1, 2, 6, 3, 4, 5; any other type
        // sorts by its own value.
        String sql = "select * from " + tableName + " where familyId = ? and"
                + " delFlag= 0 and type != -1"
                + " order by case type when 6 then 3 when 3 then 4 when 4 then 5 when 5 then 6 when 7 then 0 else type end asc ";
        return queryBoListRaw(sql, new String[]{familyId});
    }

    public List<MessageType> findSpecialByFamilyId(String familyId) {
        // Only type 7 is selected, so the CASE maps every row to 0 and the ORDER BY does not
        // separate them.
        String sql = "select * from " + tableName + " where familyId = ? and"
                + " delFlag= 0 and type = 7"
                + " order by case type when 6 then 3 when 3 then 4 when 4 then 5 when 5 then 6 when 7 then 0 else type end asc ";
        return queryBoListRaw(sql, new String[]{familyId});
    }
}
