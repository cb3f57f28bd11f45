/*
 * Reads and writes linkage rows and decides which of them to show. The list queries bind a family
 * id and drop deleted rows, unnamed rows and type-2 rows. They then look up each linkage's
 * conditions through LinkageConditionDao and keep a linkage by condition type or by whether the
 * referenced device is still found by DeviceDao2. Kept lists are put in order by sortBySequence,
 * and updateSequences gives a sequence to linkages that have none stored before writing them all
 * with insertBoList. Several raw queries run while holding DBHelper.TRANSACTION_LOCK and close
 * their cursors in finally blocks, and the per-linkage new flag is read from ZenlavexPrefs rather
 * than from a column.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.sharedPreferences.ZenlavexPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 联动数据Dao类.
 */
public class LinkageDao extends BaseDao<Linkage> {

    public LinkageDao() {
        tableName = "linkage";
    }

    /**
     * Builds the visible linkage list for one family. The parameter is bound to familyId, and rows
     * with delFlag other than 0, a null or empty linkageName, or type 2 are left out, while a null
     * type is kept. A linkage is kept if it has no conditions after filterByLinkageType. It is
     * also kept if, scanning its conditions in order, one has type 4, 5, 6, 7, 9 or 10, or one
     * names a device that DeviceDao2 still finds. For example, conditions [type 0 on a removed
     * device, type 0 on a present device] keep the linkage at the second condition.
     */
    private List<Linkage> queryValidLinkages(String uid) {
        String linkageByIdSql = String.format(Locale.ENGLISH, "select distinct %s from %s " +
                        "where %s.%s = ? and %s.%s = ? and %s.%s is not null and %s.%s!=%s and (%s.%s!=%d or %s.%s is null) order by %s DESC "
                , tableName + ".*", tableName, tableName,
                "familyId", tableName, "delFlag",
                tableName, "linkageName",
                tableName, "linkageName", "''",
                tableName, "type", 2, tableName, "type",
                "createTime");
        MyLogger.wlog().i(linkageByIdSql);
        // The uid argument fills the familyId placeholder and "0" fills the delFlag one; the type
        // 2 and empty-name tests are written into the SQL text.
        List<Linkage> linkages = super.queryBoListRaw(linkageByIdSql, new String[]{uid, "0"});
        MyLogger.hlog().d("linkages:" + linkages);
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        List<Linkage> validLinkages = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(linkages)) {
            for (Linkage linkage : linkages) {
                List<LinkageCondition> conditions = LinkageConditionHelper.filterByLinkageType(
                        linkageConditionDao.findSortedByLinkageId(linkage.getLinkageId()));
                if (CollectionUtils.isEmptyCollection(conditions)) {
                    validLinkages.add(linkage);
                    continue;
                }
                // Each qualifying case breaks out of the loop, so a linkage is added at most once.
                // A condition that does not qualify only moves the scan on to the next condition.
                for (LinkageCondition condition : conditions) {
                    if (condition.getLinkageType() == 4
                            || condition.getLinkageType() == 5
                            || condition.getLinkageType() == 6
                            || condition.getLinkageType() == 7
                            || condition.getLinkageType() == 10
                            || condition.getLinkageType() == 9) {
                        validLinkages.add(linkage);
                        break;
                    }
                    String deviceId = condition.getDeviceId();
                    MyLogger.hlog().i("deviceId:" + deviceId);
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    // 条件对应的设备仍存在时才视为有效
                    if (device != null) {
                        validLinkages.add(linkage);
                        break;
                    }
                }
            }
        }
        return validLinkages;
    }

    public void save(Linkage linkage) {
        super.insertOrUpdate(linkage);
    }

    /**
     * 从数据库中获取某家庭已有排序位置的联动.
     *
     * @param uid 当前用于ID.
     * @return 联动列表.
     */
    public List<Linkage> getSortedLinkages(String uid) {
        // A null or empty uid returns this empty list without querying. Otherwise rows arrive
        // newest first by createTime and are reordered by ascending sequence; since sortBySequence
        // swaps only on strictly greater, linkages with equal sequence keep the newest-first
        // order.
        List<Linkage> linkages = new ArrayList<>();
        if (StringUtil.isEmpty(uid)) {
            return linkages;
        }
        List<Linkage> validLinkages = queryValidLinkages(uid);
        linkages.addAll(validLinkages);
        return sortBySequence(linkages);
    }

    /**
     * Left-joins each non-deleted linkage of the uid to its non-deleted conditions, so a linkage
     * appears once per condition. The loop folds these rows into one linkage each, keeping the row
     * with the smallest keyNo and using that row's authorizedId as the app tag. For example, rows
     * for L with keyNo 3 and then 1 first add L tagged with the first authorizedId, then replace
     * it with the keyNo 1 row. A replaced linkage moves to the end of the list, so the result is
     * not strictly in createTime order.
     */
    public List<Linkage> getDistinctLinkages(String uid) {
        final String sql = "select distinct * from linkage left join " +
                "(select authorizedId,linkageId AS lcLinkageId,keyNo from linkageCondition WHERE delFlag = %d)" +
                " on lcLinkageId = linkage.linkageId WHERE linkage.uid = ? AND linkage.delFlag = %d order by createTime ASC;";
        // Both %d slots become 0, so only delFlag 0 rows of the two tables take part.
        String linkageSql = String.format(Locale.ENGLISH, sql, 0, 0);

        List<Linkage> linkages = new ArrayList<>();
        Cursor cursor = null;
        String[] value = {uid};
        Map<String, Integer> keyNoMap = new HashMap<>(10);
        // The cursor is read and closed under the shared transaction lock. An exception ends the
        // read early, and the linkages collected so far are still returned.
        synchronized (DBHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(linkageSql, value);
                Linkage linkage;
                while (moveToNextRow(cursor)) {
                    linkage = cursorToBo(cursor);
                    String linkageId = linkage.getLinkageId();
                    String authorizedId = getStringValue(cursor, "authorizedId");
                    int keyNo = getIntValue(cursor, "keyNo");

                    if (keyNoMap.containsKey(linkageId)) {
                        // Only a strictly smaller keyNo replaces the kept row; with equal keyNo
                        // the first row read stays.
                        if (keyNoMap.get(linkageId) > keyNo) {
                            keyNoMap.put(linkageId, keyNo);
                            linkage.setAppTag(authorizedId);
                            // 移除之前的记录
                            for (Linkage l : linkages) {
                                if (StringUtil.isEqual(linkageId, l.getLinkageId())) {
                                    // Breaking right after remove stops the for-each before it
                                    // steps over the changed list, which would otherwise throw a
                                    // ConcurrentModificationException.
                                    linkages.remove(l);
                                    break;
                                }
                            }
                            linkages.add(linkage);
                        }
                    } else {
                        keyNoMap.put(linkageId, keyNo);
                        linkages.add(linkage);
                        linkage.setAppTag(authorizedId);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }

        keyNoMap.clear();
        return linkages;
    }

    /**
     * Returns the uid's non-deleted linkages that have type 2 or an empty name, oldest first;
     * these are the kinds of row the visible lists exclude, though null names are not matched
     * here. The three arguments fill uid, type and delFlag in that order.
     */
    public List<Linkage> getSpecialLinkages(String uid) {
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? AND (%s = ? or %s = %s) " +
                        "AND %s = ? ORDER BY %s ASC ",
                tableName, "uid",
                "type", "linkageName", "''",
                "delFlag", "createTime");
        return super.queryBoListRaw(sql, new String[]{uid, "2", "0"});
    }

    /**
     * 根据联动ID，查找联动.
     *
     * @param linkageId 联动ID.
     * @return 联动.
     */
    public Linkage getLinkageById(String linkageId) {
        // The where clause filters on linkageId alone, with no uid or delFlag term.
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? ", "linkageId"), new String[]{linkageId});
    }

    /**
     * 根据主机uid和联动ID，查找联动.
     *
     * @param uid       主机uid.
     * @param linkageId 联动ID.
     * @return 联动.
     */
    public Linkage selLinkageById(String uid, String linkageId) {
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? ", "uid", "linkageId"), new String[]{uid, linkageId});
    }

    /**
     * 根据设备查询关联联动.
     *
     * @param device 设备.
     * @return 联动.
     */
    public List<Linkage> getLinkagesByDevice(String uid, Device device) {
        // Returns null, not an empty list, when device is null. Runs the same family query as
        // queryValidLinkages, with uid bound to familyId. It keeps a linkage only if one of its
        // conditions has linkage type 0 or 11 and names this device, and linkages without
        // conditions are dropped. A non-empty result is sorted by sequence.
        if (device == null) {
            return null;
        }
        String linkageByIdSql = String.format(Locale.ENGLISH, "select distinct %s from %s " +
                        "where %s.%s = ? and %s.%s = ? and %s.%s is not null and %s.%s!=%s and (%s.%s!=%d or %s.%s is null) order by %s DESC "
                , tableName + ".*", tableName, tableName,
                "familyId", tableName, "delFlag",
                tableName, "linkageName",
                tableName, "linkageName", "''",
                tableName, "type", 2, tableName, "type",
                "createTime");
        MyLogger.wlog().i(linkageByIdSql);
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        List<Linkage> linkages = super.queryBoListRaw(linkageByIdSql, new String[]{uid, "0"});
        MyLogger.hlog().d("linkages:" + linkages);

        List<Linkage> validLinkages = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(linkages)) {
            for (Linkage linkage : linkages) {
                List<LinkageCondition> conditions = LinkageConditionHelper.filterByLinkageType(
                        linkageConditionDao.findSortedByLinkageId(linkage.getLinkageId()));
                if (CollectionUtils.isEmptyCollection(conditions)) {
                    continue;
                }
                for (LinkageCondition condition : conditions) {
                    // Conditions of any other type are skipped without looking at their device id.
                    if (condition.getLinkageType() != 0 && condition.getLinkageType() != 11) {
                        continue;
                    }
                    String deviceId = condition.getDeviceId();
                    MyLogger.hlog().i("deviceId:" + deviceId);
                    if (StringUtil.isEqual(deviceId, device.getDeviceId())) {
                        validLinkages.add(linkage);
                        break;
                    }
                }
            }
        }

        if (CollectionUtils.isNotEmptyCollection(validLinkages)) {
            return sortBySequence(validLinkages);
        }

        return validLinkages;
    }

    /**
     * Splits the list by the value stored in ZenlavexPrefs under the linkage's familyId and
     * linkageId. Value 1 goes first, sorted by ascending createTime, and every other value follows
     * in input order. For example, new linkages created at 30 and 10 plus old A and B give [10,
     * 30, A, B]. The input list is not reordered; a new list is returned.
     */
    public List<Linkage> sortByNewAddFlag(List<Linkage> linkages) {
        List<Linkage> newLinkages = new ArrayList<>();
        List<Linkage> oldLinkages = new ArrayList<>();
        for (Linkage linkage : linkages) {
            int newAddFlag = ZenlavexPrefs.getZenlavexInt(linkage.getFamilyId(), linkage.getLinkageId());
            if (newAddFlag == 1) {
                newLinkages.add(linkage);
            } else {
                oldLinkages.add(linkage);
            }
        }
        if (newLinkages.size() > 0) {
            Collections.sort(newLinkages, new Comparator<Linkage>() {
                @Override
                public int compare(Linkage lhs, Linkage rhs) {
                    // Compares with < and > rather than subtracting, since a long difference cast
                    // to int could overflow and flip the sign.
                    long lc = lhs.getCreateTime();
                    long rc = rhs.getCreateTime();
                    if (lc > rc) {
                        return 1;
                    } else if (lc < rc) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
        List<Linkage> result = new ArrayList<>();
        result.addAll(newLinkages);
        result.addAll(oldLinkages);
        return result;
    }

    /**
     * delete a linkage.
     *
     * @param linkage The linkage need to be deleted.
     */
    public void deleteLinkage(Linkage linkage) {
        // Does not remove the row. It updates the stored row matched by linkageId with every value
        // toContentValues builds from the given object, so the object's fields decide what is
        // written. A null linkage is only logged.
        if (linkage != null) {
            String[] whereArgs = new String[]{linkage.getLinkageId()};
            updateValues(toContentValues(linkage), "linkageId = ?", whereArgs);
        } else {
            MyLogger.kLog().e("linkage is null.");
        }
    }

    /**
     * Bubble sort in place on ascending sequence, returning the same list. Swapping only on
     * strictly greater keeps equal sequences in input order. For example, sequences [3, 1, 2]
     * become [1, 3, 2] and then [1, 2, 3] in the first pass. The work grows with the square of the
     * list size.
     */
    public List<Linkage> sortBySequence(List<Linkage> linkages) {
        for (int i = 0; i < linkages.size() - 1; i++) {
            for (int j = 0; j < linkages.size() - 1 - i; j++) {
                Linkage linkage1 = linkages.get(j);
                Linkage linkage2 = linkages.get(j + 1);
                if (linkage1.getSequence() > linkage2.getSequence()) {
                    linkages.set(j, linkage2);
                    linkages.set(j + 1, linkage1);
                }
            }
        }
        return linkages;
    }

    /**
     * Gives each linkage a sequence before writing the list. A linkage already stored with delFlag
     * 0 keeps its stored linkageSequence, and any other gets the next number after its family's
     * maximum. givenSequences counts per family within this call, so two new linkages of a family
     * whose stored max is 4 get 5 and 6 rather than both getting 5. A null or empty list skips the
     * loop and goes straight to insertBoList.
     */
    public long updateSequences(List<Linkage> linkages) {
        if (!CollectionUtils.isEmptyCollection(linkages)) {
            Map<String, Integer> givenSequences = new HashMap<>();
            for (Linkage linkage : linkages) {
                android.database.Cursor cursor = BaseDao2.database.rawQuery("select linkageSequence from linkage where linkageId = ? and delFlag = ?", new String[]{linkage.getLinkageId(), "0"});
                int sequence = 0;
                if (cursor.moveToFirst()) {
                    sequence = cursor.getInt(0);
                } else {
                    // Nothing is written until insertBoList, so the value last given to a new
                    // linkage of the family in this call stands in for the stored max.
                    Integer given = givenSequences.get(linkage.getFamilyId());
                    sequence = given != null ? given : getMaxSequence(linkage.getFamilyId());
                    // For example, a max of 4 gives 5, and a max of 0 gives 1.
                    sequence = sequence >= 0 ? sequence + 1 : 0;
                    // Recording the value lets the next new linkage of the same family continue
                    // from it.
                    givenSequences.put(linkage.getFamilyId(), sequence);
                }
                closeCursor(cursor);
                MyLogger.hlog().i("设置" + linkage.getLinkageName() + "sequence为:" + sequence);
                linkage.setSequence(sequence);
            }
        }
        return insertBoList(linkages);
    }

    /**
     * Returns the largest linkageSequence among all rows of the family, deleted rows included
     * since delFlag is not filtered. It returns 0 for an empty familyId and when the query throws.
     */
    public int getMaxSequence(String familyId) {
        if (StringUtil.isEmpty(familyId)) {
            return 0;
        }
        String sql = String.format(Locale.ENGLISH, "select max(%s) as max from %s where %s = ? ", "linkageSequence", tableName, "familyId");
        synchronized (DBHelper.TRANSACTION_LOCK) {
            android.database.Cursor cursor = null;
            int max = 0;
            try {
                cursor = BaseDao2.database.rawQuery(sql, new String[]{familyId});
                if (cursor.moveToFirst()) {
                    max = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return max;
        }
    }

    public void replaceLinkages(List<Linkage> linkages) {
        // A null or empty list writes nothing.
        if (linkages != null && !linkages.isEmpty()) {
            insertBoList(linkages);
        }
    }

    /**
     * 清除新添加联动标识.
     *
     * @param linkageId 联动ID.
     * @param familyId  家庭ID.
     */
    public void clearNewAddFlag(String linkageId, String familyId) {
        // Writes 0 to the newAddFlag column of the single row matched by both familyId and
        // linkageId.
        String whereClause = String.format(Locale.ENGLISH, "%s= ? and %s = ?", "familyId", "linkageId");
        String[] whereArgs = new String[]{familyId, linkageId};
        ContentValues values = new ContentValues();
        values.put("newAddFlag", 0);
        updateValues(values, whereClause, whereArgs);
    }

    /**
     * 删除设备后，删除设备关联的联动
     *
     * @param deviceId 设备ID.
     */
    public void deleteLinkageByDeviceId(final String deviceId) {
        // Finds every non-deleted linkage with a non-empty id that has a non-deleted condition on
        // this device. It deletes those linkage rows one by one while the cursor is still open,
        // and only the linkage table is changed. An empty deviceId returns at once, and an
        // exception stops the loop and is logged.
        if (StringUtil.isEmpty(deviceId)) {
            return;
        }

        synchronized (DBHelper.TRANSACTION_LOCK) {
            android.database.Cursor cursor = null;
            try {
                cursor = BaseDao2.database.rawQuery("select linkage.linkageId from linkage ,linkageCondition where linkageCondition.linkageId = linkage.linkageId and length(linkage.linkageId) > 0 " +
                        "and linkageCondition.deviceId = ? and linkageCondition.delFlag = 0 and linkage.delFlag = 0", new String[]{deviceId});
                MyLogger.commLog().d("delLinkageByDeviceId() - deviceId = " + deviceId);
                while (cursor.moveToNext()) {
                    String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
                    MyLogger.commLog().d("delLinkageByDeviceId() - linkageId = " + linkageId);
                    BaseDao2.database.execSQL("delete from linkage where linkage.linkageId = ?", new String[]{linkageId});
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 删除联动
     *
     * @param linkageId 联动ID.
     */
    public void deleteLinkageById(final String linkageId) {
        if (TextUtils.isEmpty(linkageId)) {
            return;
        }
        deleteRecords(String.format(Locale.ENGLISH, "%s=? ", "linkageId"),
                new String[]{linkageId});
    }

    /**
     * 删除账号的所有联动及其条件和输出
     *
     * @param userId 账号ID.
     */
    public void deleteLinkagesByUid(final String userId) {
        // Each delete picks its ids through the same subquery on linkage, so conditions and
        // outputs must go before the linkage rows. Deleting linkage first would empty the
        // subquery, and the other two deletes would match nothing. All three run inside one
        // transaction under the shared lock. An exception is logged, and endTransaction2 runs in
        // every case.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String deleteWhere = "select linkageId from linkage where uid = ? and delFlag = 0";
        // The subquery has one placeholder, so this single-element array serves all three
        // statements.
        String[] args = {userId};
        synchronized (DBHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                String table = "linkageCondition";
                String deleteCondition = "delete from " + table + " where "
                        + "linkageId" + " in (" + deleteWhere + ")";
                getDatabase().execSQL(deleteCondition, args);

                table = "linkageOutput";
                String deleteOutput = "delete from " + table + " where "
                        + "linkageId" + " in (" + deleteWhere + ")";
                getDatabase().execSQL(deleteOutput, args);

                table = "linkage";
                String deleteLinkage = "delete from " + table + " where "
                        + "linkageId" + " in (" + deleteWhere + ")";
                getDatabase().execSQL(deleteLinkage, args);

            } catch (Exception ex) {
                MyLogger.kLog().e(ex);
            } finally {
                endTransaction2();
            }
        }
    }

    @Override
    public ContentValues toContentValues(Linkage linkage) {
        // userId and familyId are put only when non-empty, and linkageSequence only when sequence
        // is not -1. An update built from these values therefore leaves those stored columns as
        // they are instead of overwriting them with empty text or -1.
        ContentValues values = toCommonValues(linkage);
        values.put("linkageId", linkage.getLinkageId());
        values.put("linkageName", linkage.getLinkageName());
        if (!TextUtils.isEmpty(linkage.getUserId())) {
            values.put("userId", linkage.getUserId());
        }
        if (!TextUtils.isEmpty(linkage.getFamilyId())) {
            values.put("familyId", linkage.getFamilyId());
        }
        values.put("isPause", linkage.getIsPause());
        if (linkage.getSequence() != -1) {
            values.put("linkageSequence", linkage.getSequence());
        }
        values.put("conditionRelation", linkage.getConditionRelation());
        values.put("type", linkage.getType());
        values.put("mode", linkage.getMode());
        values.put("source", linkage.getSource());
        return values;
    }

    @Override
    public Linkage cursorToBo(android.database.Cursor cursor) {
        Linkage linkage = new Linkage();
        readCommonFields(cursor, linkage);
        String linkageId = getStringValue(cursor, "linkageId");
        String linkageName = getStringValue(cursor, "linkageName");
        String userId = getStringValue(cursor, "userId");
        String householdId = getStringValue(cursor, "familyId");
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        // The sequence field lives in the linkageSequence column, the same name toContentValues,
        // updateSequences and getMaxSequence use.
        int sequence = cursor.getInt(cursor.getColumnIndex("linkageSequence"));
        String conditionRelation = cursor.getString(cursor.getColumnIndex("conditionRelation"));
        linkage.setLinkageId(linkageId);
        linkage.setLinkageName(linkageName);
        linkage.setUserId(userId);
        linkage.setFamilyId(householdId);
        linkage.setIsPause(isPause);
        linkage.setConditionRelation(conditionRelation);
        linkage.setSequence(sequence);
        linkage.setType(getIntValue(cursor, "type"));
        linkage.setMode(getIntValue(cursor, "mode"));
        // newAddFlag is not read from the row but looked up in ZenlavexPrefs, keyed by familyId
        // and linkageId.
        int newAddFlag = ZenlavexPrefs.getZenlavexInt(householdId, linkageId);
        linkage.setNewAddFlag(newAddFlag);
        linkage.setSource(getIntValue(cursor, "source"));
        return linkage;
    }

    @Override
    public void insertOne(Linkage linkage) {
        // Routes the base class's single insert through insertOrUpdate via save.
        save(linkage);
    }

    //========================= names the callers use for the methods above =========================

    public int selMaxSequence(String familyId) {
        return getMaxSequence(familyId);
    }

    public void updateListData(List<Linkage> linkages) {
        replaceLinkages(linkages);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateLinkages(List<Linkage> list) {
        // Unlike updateSequences, no sequence is assigned; the list is written as given.
        return insertBoList(list);
    }

    public Linkage getLinkage(String linkageId) {
        return getLinkageById(linkageId);
    }

    public void updLinkage(Linkage linkage) {
        save(linkage);
    }
}
