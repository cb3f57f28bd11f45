/*
 * Stores and pages the messageCommon table, where each message belongs to a userId and familyId
 * and carries a global sequence plus a classifiedSequence counted within its type. A single
 * eagerly created instance is the only one available outside the class. Page queries use sequence
 * when type is 0 or below and classifiedSequence with a type=? filter when type is positive;
 * listNewerPage also handles type 7 separately. Read state is readType 0 or 1, set in bulk by
 * markAllRead and counted by countUnread. The markDeleted methods set delFlag 1 and most lookups
 * bind delFlag 0, while deleteByUserAndFamily removes rows through deleteRows.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.MessageCommon;

import java.util.List;
import java.util.Locale;

/**
 * 消息表(messageCommon)的操作类
 */
public class MessageCommonDao extends BaseDao<MessageCommon> {

    /**
     * Value that markAllRead writes into readType.
     */
    private static int readValue = 1;

    /**
     * readType value that countUnread matches as unread.
     */
    private static int unreadValue = 0;

    /**
     * The constructor is private, so getInstance is the only way to get a MessageCommonDao from
     * outside this class.
     */
    private MessageCommonDao() {
        super();
        tableName = "messageCommon";
    }

    /**
     * Created once during class initialization, which the JVM runs a single time and guards
     * against concurrent access.
     */
    private static MessageCommonDao instance = new MessageCommonDao();

    public static MessageCommonDao getInstance() {
        return instance;
    }

    public List<MessageCommon> listPageBeforeSequence(String selectedUserID, String familyId
            , int type, long startSequence, int size) {
        // The window runs from endSequence inclusive to startSequence exclusive: startSequence 100
        // and size 20 give sequence >= 80 and < 100, a range of 20 sequence values. startSequence
        // 10 with size 20 gives -10, which is raised to -1 below.
        long endSequence = startSequence - size;
        // 下限不小于-1
        if (endSequence < -1) {
            endSequence = -1;
        }
        String selection = null;
        String[] selectionArgs = null;
        // A type of 0 or below means all types, paged by the global sequence. A positive type
        // pages by classifiedSequence within that type. Rows marked deleted are excluded by
        // queryBoList's active filter, as in the paging queries below.
        if (type <= 0) {
            // The bounds are concatenated into the selection as numbers, not bound: with the
            // example above it reads userId=? and familyId=? and sequence<100 and sequence>=80
            // order by sequence desc, leaving two placeholders for the two arguments.
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s<" + startSequence
                            + " and %s>=" + endSequence + "  order by %s desc"
                    , "userId"
                    , "familyId"
                    , "sequence"
                    , "sequence"
                    , "sequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId};
        } else {
            // Same window on classifiedSequence, with type=? as the third placeholder, so the type
            // goes third in selectionArgs.
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s<"
                            + startSequence + " and %s>=" + endSequence + "  order by %s desc"
                    , "userId"
                    , "familyId"
                    , "type"
                    , "classifiedSequence"
                    , "classifiedSequence"
                    , "classifiedSequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId, type + ""};
        }
        return super.queryBoList(selection, selectionArgs);
    }

    public List<MessageCommon> listOlderPage(String selectedUserID, String familyId
            , long sequence, int type, int pageSize) {
        String selection = null;
        String[] selectionArgs = null;

        if (type <= 0) {
            // Rows strictly below sequence, newest first, capped by the concatenated limit:
            // sequence 50 with pageSize 10 returns at most 10 rows, starting at the highest
            // sequence below 50. The bound has no placeholder, so the three arguments fill userId,
            // familyId and delFlag in that order.
            selection = String.format(Locale.ENGLISH, "%s=? and %s=?  and %s<" + sequence + " and %s=? order by %s desc limit " + pageSize
                    , "userId"
                    , "familyId"
                    , "sequence"
                    , "delFlag"
                    , "sequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId, "0"};
        } else {
            // In this branch the placeholders run userId, familyId, type, delFlag, which is the
            // order selectionArgs must keep; classifiedSequence replaces sequence for both the
            // bound and the ordering.
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s<" + sequence + " and %s=?  and %s=? order by %s desc limit " + pageSize
                    , "userId"
                    , "familyId"
                    , "classifiedSequence"
                    , "type"
                    , "delFlag"
                    , "classifiedSequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId, type + "", "0"};
        }
        return super.queryBoList(selection, selectionArgs);
    }

    public List<MessageCommon> listNewerPage(String selectedUserID, String familyId
            , long sequence, int type, int pageSize) {
        String selection = null;
        String[] selectionArgs = null;

        // This test comes before the type > 0 test, so type 7 never reaches the per-family branch
        // below, and its selection has three placeholders.
        if (type == 7) {// type为7时不按familyId查询
            // Newer rows lie above sequence, yet the order is descending with a limit, so the
            // highest rows are kept: with rows 11 to 30 above sequence 10 and pageSize 5, rows 30
            // down to 26 come back and 11 to 25 do not.
            selection = String.format(Locale.ENGLISH, "%s=? and %s>" + sequence + " and %s=?  and %s=? order by %s desc limit " + pageSize
                    , "userId"
                    , "classifiedSequence"
                    , "type"
                    , "delFlag"
                    , "classifiedSequence"
            );
            selectionArgs = new String[]{selectedUserID, type + "", "0"};
        } else {
            if (type > 0) {
                selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s>" + sequence + " and %s=?  and %s=? order by %s desc limit " + pageSize
                        , "userId"
                        , "familyId"
                        , "classifiedSequence"
                        , "type"
                        , "delFlag"
                        , "classifiedSequence"
                );
                selectionArgs = new String[]{selectedUserID, familyId, type + "", "0"};
            } else {
                // The literal type!=7 leaves type 7 rows out, so an all-types newer page never
                // holds them even when they belong to this family.
                selection = String.format(Locale.ENGLISH, "%s=? and type!=7 and %s=?  and %s>" + sequence + " and %s=? order by %s desc limit " + pageSize
                        , "userId"
                        , "familyId"
                        , "sequence"
                        , "delFlag"
                        , "sequence"
                );
                selectionArgs = new String[]{selectedUserID, familyId, "0"};
            }
        }
        return super.queryBoList(selection, selectionArgs);
    }

    /**
     * Unlike listNewerPage, the lower bound is inclusive (>=) and there is no limit, so every row
     * with delFlag 0 from sequence upward comes back, newest first.
     */
    public List<MessageCommon> listFromSequence(String selectedUserID, String familyId
            , long sequence, int type) {
        String selection;
        String[] selectionArgs;
        if (type > 0) {
            selection = String.format(Locale.ENGLISH, "%s=? and %s=?  and %s>=" + sequence + " and %s=?  and %s=? order by %s desc"
                    , "userId"
                    , "familyId"
                    , "classifiedSequence"
                    , "type"
                    , "delFlag"
                    , "classifiedSequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId, type + "", "0"};
        } else {
            selection = String.format(Locale.ENGLISH, "%s=? and %s=?  and %s>=" + sequence + " and %s=? order by %s desc"
                    , "userId"
                    , "familyId"
                    , "sequence"
                    , "delFlag"
                    , "sequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId, "0"};
        }
        return super.queryBoList(selection, selectionArgs);
    }

    // type不大于0时查询所有类型
    public List<MessageCommon> listLatestLimited(String selectedUserID, String familyId
            , int size, int type) {
        String selection;
        String[] selectionArgs;
        if (type > 0) {
            // Here delFlag is the third placeholder and type the fourth, so "0" comes before the
            // type in selectionArgs.
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? order by %s desc limit " + size
                    , "userId", "familyId", "delFlag"
                    , "type", "classifiedSequence");
            selectionArgs = new String[]{selectedUserID, familyId, "0", type + ""};
        } else {
            // With type 0 or below, returns the size most recent rows by global sequence across
            // all types.
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc limit " + size
                    , "userId", "familyId", "delFlag"
                    , "sequence");
            selectionArgs = new String[]{selectedUserID, familyId, "0"};
        }
        return super.queryBoList(selection, selectionArgs);
    }


    @Override
    public MessageCommon cursorToBo(Cursor cursor) {
        MessageCommon messageCommon = new MessageCommon();
        // Reads the common base fields, which toContentValues writes with toCommonValues; the two
        // methods must stay in step column by column.
        readCommonFields(cursor, messageCommon);
        messageCommon.setMessageCommonId(cursor.getString(cursor.getColumnIndex("messageCommonId")));
        messageCommon.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        messageCommon.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        messageCommon.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        messageCommon.setText(cursor.getString(cursor.getColumnIndex("text")));
        messageCommon.setParams(cursor.getString(cursor.getColumnIndex("params")));
        messageCommon.setReadType(cursor.getInt(cursor.getColumnIndex("readType")));
        // time is read as an int, while sequence and classifiedSequence are read as longs.
        messageCommon.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        messageCommon.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        messageCommon.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
        messageCommon.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
        messageCommon.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        messageCommon.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        messageCommon.setSequence(cursor.getLong(cursor.getColumnIndex("sequence")));
        messageCommon.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
        messageCommon.setInfoType(cursor.getInt(cursor.getColumnIndex("infoType")));
        messageCommon.setType(cursor.getInt(cursor.getColumnIndex("type")));
        messageCommon.setClassifiedSequence(cursor.getLong(cursor.getColumnIndex("classifiedSequence")));
        messageCommon.setRule(cursor.getString(cursor.getColumnIndex("rule")));
        return messageCommon;
    }

    // 已存在相同messageCommonId和userId的记录时不保存
    public void insertData(MessageCommon messageCommon) {
        // The same selection and arguments serve both the existence test and saveBo, so a message
        // is identified by messageCommonId together with userId; the same messageCommonId under
        // another userId does not block the save.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?",
                "messageCommonId",
                "userId"
        );
        String[] selectionArgs = new String[]{messageCommon.getMessageCommonId(), messageCommon.getUserId()};
        if (!existsRow(selection, selectionArgs)) {
            super.saveBo(messageCommon, selection, selectionArgs);
        }
    }

    public MessageCommon findLatest(String selectedUserID, String familyId) {
        String selection;
        String[] selectionArgs;
        // queryBo gets the rows ordered by sequence descending, so the active message with the
        // highest sequence for the user and family comes first.
        selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by sequence desc"
                , "userId"
                , "familyId"
                , "delFlag");
        selectionArgs = new String[]{selectedUserID, familyId, "0"};

        return super.queryBo(selection, selectionArgs);
    }

    public MessageCommon findLatestByType(String selectedUserID, String familyId, int type) {
        String selection = null;
        String[] selectionArgs = null;
        // Type 0 or below orders by the global sequence; a positive type adds type=? and orders by
        // classifiedSequence, with delFlag's "0" placed before the type in selectionArgs.
        if (type <= 0) {
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by %s desc"
                    , "userId"
                    , "familyId"
                    , "delFlag"
                    , "sequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId, "0"};
        } else {
            selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? order by %s desc"
                    , "userId"
                    , "familyId"
                    , "delFlag"
                    , "type"
                    , "classifiedSequence"
            );
            selectionArgs = new String[]{selectedUserID, familyId, "0", type + ""};
        }
        return super.queryBo(selection, selectionArgs);
    }

    public List<MessageCommon> listByInfoTypes(String selectedUserID, String familyId, String infoTypes) {
        // Null or empty infoTypes falls back to listAll, so no infoType filter applies.
        if (TextUtils.isEmpty(infoTypes)) {
            return listAll(selectedUserID, familyId);
        } else {
            if (infoTypes.length() > 0) {
                // infoTypes is pasted into IN (...) as text, so it must already be a
                // comma-separated list such as 1,2,3, which yields infoType IN (1,2,3); rows are
                // ordered by time, then updateTime, both descending.
                String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s IN (%s) and %s=? order by time desc, updateTime desc",
                        "userId"
                        , "familyId"
                        , "infoType"
                        , infoTypes
                        , "delFlag"
                );
                String[] selectionArgs = new String[]{selectedUserID, familyId, "0"};
                return super.queryBoList(selection, selectionArgs);
            } else {
                return listAll(selectedUserID, familyId);
            }
        }
    }

    /**
     * Every active message of the user and family, unpaged, newest time first, with updateTime
     * breaking ties.
     */
    public List<MessageCommon> listAll(String selectedUserID, String familyId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by time desc, updateTime desc",
                "userId",
                "familyId",
                "delFlag"
        );
        String[] selectionArgs = new String[]{selectedUserID, familyId, "0"};
        return super.queryBoList(selection, selectionArgs);
    }

    /**
     * Counts rows whose readType equals unreadValue (0) for this user and family; selUnreadCount
     * returns the same count.
     */
    public int countUnread(String selectedUserID, String familyId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?"
                , "userId"
                , "familyId"
                , "readType"
        );
        String[] selectionArgs = new String[]{
                selectedUserID, familyId, unreadValue + ""
        };
        return countRows(selection, selectionArgs);
    }

    public void markAllRead(String selectedUserID, String familyId) {
        // Sets readType to readValue (1) on every row of the user and family, whatever its delFlag
        // or current readType.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?",
                "userId"
                , "familyId"
        );
        String[] selectionArgs = new String[]{
                selectedUserID, familyId
        };
        ContentValues cv = new ContentValues();
        cv.put("readType", readValue);
        updateValues(cv, selection, selectionArgs);
    }

    @Override
    public ContentValues toContentValues(MessageCommon messageCommon) {
        // Every key must match a column that cursorToBo reads back.
        final ContentValues values = toCommonValues(messageCommon);
        values.put("messageCommonId", messageCommon.getMessageCommonId());
        values.put("userId", messageCommon.getUserId());
        values.put("familyId", messageCommon.getFamilyId());
        values.put("deviceId", messageCommon.getDeviceId());
        values.put("text", messageCommon.getText());
        values.put("params", messageCommon.getParams());
        values.put("readType", messageCommon.getReadType());
        values.put("time", messageCommon.getTime());
        values.put("deviceType", messageCommon.getDeviceType());
        values.put("value1", messageCommon.getValue1());
        values.put("value2", messageCommon.getValue2());
        values.put("value3", messageCommon.getValue3());
        values.put("value4", messageCommon.getValue4());

        values.put("sequence", messageCommon.getSequence());
        values.put("isPush", messageCommon.getIsPush());
        values.put("infoType", messageCommon.getInfoType());
        values.put("type", messageCommon.getType());
        values.put("classifiedSequence", messageCommon.getClassifiedSequence());
        values.put("rule", messageCommon.getRule());
        return values;
    }

    /**
     * Removes rows with deleteRows, unlike markDeletedByFamily, which keeps them with delFlag 1.
     */
    public void deleteByUserAndFamily(String userId, String familyId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?"
                , "userId"
                , "familyId"
        );
        String[] selectionArgs = new String[]{userId, familyId};
        deleteRows(selection, selectionArgs);
    }

    /**
     * Matches by familyId and deviceId only, so the rows of every user in that family are marked.
     */
    public void markDeletedByDevice(String familyId, String deviceId) {
        ContentValues cv = new ContentValues();
        cv.put("delFlag", 1);
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?"
                , "familyId"
                , "deviceId"
        );
        String[] selectionArgs = new String[]{familyId, deviceId};
        updateValues(cv, selection, selectionArgs);
    }

    /**
     * Soft delete for one user in one family: the rows stay, and the lookups that bind delFlag 0
     * stop returning them.
     */
    public void markDeletedByFamily(String userId, String familyId) {
        ContentValues cv = new ContentValues();
        cv.put("delFlag", 1);
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?"
                , "userId"
                , "familyId"
        );
        String[] selectionArgs = new String[]{userId, familyId};
        updateValues(cv, selection, selectionArgs);
    }

    /**
     * Rows with the fixed infoType 50 for the user, across all families, newest createTime first,
     * with no delFlag condition and no limit; 50 is bound as the string "50".
     */
    public List<MessageCommon> listRecentByUser(String selectedUserID) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc"
                , "userId"
                , "infoType"
                , "createTime"
        );
        String[] selectionArgs = new String[]{selectedUserID, 50 + ""};
        return super.queryBoList(selection, selectionArgs);
    }

    @Override
    public void insertOne(MessageCommon messageCommon) {
        // BaseDao's generic insert goes through insertData, so rows with the same messageCommonId
        // and userId are skipped here too.
        insertData(messageCommon);
    }

    public int selUnreadCount(String userId, String familyId) {
        return countUnread(userId, familyId);
    }
}
