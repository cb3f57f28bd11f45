/*
 * Stores and queries linkage conditions in the linkageCondition table through one shared instance.
 * Most lookups build a WHERE clause with bound ids and, where only some condition kinds are
 * wanted, an inline list of linkageType numbers, then hand it to the inherited queryBoList. The
 * family and authorization lookups instead join the linkage table to keep only unpaused linkages
 * with delFlag 0. findSortedByLinkageId, which the alias methods at the end reach, also fills
 * missing authorized ids from each condition's properties JSON. Raw cursor reads and the batch
 * delete hold HomemateDatabaseHelper.TRANSACTION_LOCK.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SqlStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkageConditionDao extends BaseDao<LinkageCondition> {

    /**
     * Created when the class loads; with the constructor private, getInstance is the only way
     * callers reach this DAO.
     */
    private static LinkageConditionDao instance = new LinkageConditionDao();

    private LinkageConditionDao() {
        super();
        tableName = "linkageCondition";
    }

    /**
     * 拼接整形，例：1,2,3,4
     *
     * @param integers
     * @return
     */
    private String joinIds(Integer... integers) {
        // Each number is followed by a comma and the last comma is cut off, e.g. joinIds(1, 2)
        // builds "1,2," and returns "1,2"; an empty argument list gives "". The result is placed
        // into the SQL text, not bound as an argument.
        if (!CollectionUtils.isEmptyArray(integers)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < integers.length; i++) {
                sb.append(integers[i]);
                sb.append(",");
            }
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public static LinkageConditionDao getInstance() {
        return instance;
    }

    /**
     * 使用指定的 {@link Cursor} 实例 {@code cursor}
     * 得到联动条件{@link LinkageCondition}对象。
     *
     * @param cursor Cursor对象
     * @return 返回联动条件{@link LinkageCondition}对象。
     * @see LinkageCondition
     */
    @Override
    public LinkageCondition cursorToBo(Cursor cursor) {
        LinkageCondition bo = new LinkageCondition();
        // Shared columns come from readCommonFields; authorizedId is taken as stored and may be
        // filled later by fillAuthorizedIds.
        readCommonFields(cursor, bo);

        String linkageConditionId = cursor.getString(cursor.getColumnIndex("linkageConditionId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        int linkageType = cursor.getInt(cursor.getColumnIndex("linkageType"));
        int condition = cursor.getInt(cursor.getColumnIndex("condition"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String authorizedId = cursor.getString(cursor.getColumnIndex("authorizedId"));
        int statusType = cursor.getInt(cursor.getColumnIndex("statusType"));
        int value = cursor.getInt(cursor.getColumnIndex("value"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));
        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        int priorityLevel = cursor.getInt(cursor.getColumnIndex("priorityLevel"));
        String properties = cursor.getString(cursor.getColumnIndex("properties"));
        String conditionRelation = cursor.getString(cursor.getColumnIndex("conditionRelation"));
        bo.setLinkageConditionId(linkageConditionId);
        bo.setLinkageId(linkageId);
        bo.setLinkageType(linkageType);
        bo.setCondition(condition);
        bo.setDeviceId(deviceId);
        bo.setStatusType(statusType);
        bo.setValue(value);
        bo.setKeyNo(keyNo);
        bo.setKeyAction(keyAction);
        bo.setAuthorizedId(authorizedId);
        bo.setPriorityLevel(priorityLevel);
        bo.setConditionRelation(conditionRelation);
        bo.setProperties(properties);
        return bo;
    }

    /**
     * 插入联动条件。
     *
     * @param linkageCondition 联动条件
     */
    public void updateBo(LinkageCondition linkageCondition) {
        // Both this method and insertOne store the condition through replaceBo.
        super.replaceBo(linkageCondition);
    }

    /**
     * 根据联动ID分组获取联动条件
     *
     * @param linkageIds 联动id
     * @return
     */
    public Map<String, List<LinkageCondition>> groupByLinkageId(List<String> linkageIds) {
        Map<String, List<LinkageCondition>> linkageConditionsMap = new HashMap<>();
        // An empty or missing id list returns an empty map without querying.
        if (!CollectionUtils.isEmptyCollection(linkageIds)) {
            // Ids are quoted into the IN list by SqlStringUtil.joinQuoted and the kinds 0, 11, 3,
            // 4, 5, 6, 10 and 12 are inlined; with nothing left to bind, the selection args are
            // null.
            String condition = String.format(Locale.ENGLISH, "%s IN (%s) AND %s IN (%s) ORDER BY %s ASC", "linkageId", SqlStringUtil.joinQuoted(linkageIds),
                    "linkageType",
                    joinIds(0, 11, 3, 4, 5, 6, 10, 12), "createTime");
            List<LinkageCondition> linkageConditions = super.queryBoList(condition,null);
            if (CollectionUtils.isNotEmptyCollection(linkageConditions)) {
                // Rows arrive in createTime order, so each group keeps that order: rows (L1,c1),
                // (L2,c2), (L1,c3) give {L1=[c1,c3], L2=[c2]}. The put is needed for a newly
                // created list and has no effect for an existing one.
                for (LinkageCondition linkageCondition : linkageConditions) {
                    List<LinkageCondition> conditionList;
                    if (linkageConditionsMap.containsKey(linkageCondition.getLinkageId())) {
                        conditionList = linkageConditionsMap.get(linkageCondition.getLinkageId());
                    } else {
                        conditionList = new ArrayList<>();
                    }
                    conditionList.add(linkageCondition);
                    linkageConditionsMap.put(linkageCondition.getLinkageId(), conditionList);
                }
            }
        }
        return linkageConditionsMap;
    }

    /**
     * 根据联动ID获取指定类型的联动条件
     *
     * @param linkageId 联动ID
     * @return
     */
    public List<LinkageCondition> findByLinkageIdAndTypes(String linkageId) {
        // Returns null, not an empty list, for an empty id, so callers must check for null.
        if (StringUtil2.isEmpty(linkageId)) {
            return null;
        }
        // Same kinds as groupByLinkageId except 12.
        String condition = String.format(Locale.ENGLISH, "%s = ? AND %s IN (%s) ORDER BY %s ASC", "linkageId", "linkageType",
                joinIds(0, 3, 4, 5, 6, 10, 11),
                "createTime");
        return super.queryBoList(condition, new String[]{linkageId});
    }

    /**
     * 根据设备ID查找联动条件
     *
     * @param deviceId
     * @return
     */
    public List<LinkageCondition> findByDeviceId(String deviceId) {
        List<LinkageCondition> list = new ArrayList<>();
        // An empty id gives an empty list instead of a query.
        if (StringUtil2.isEmpty(deviceId)) {
            return list;
        }
        String condition = String.format(Locale.ENGLISH, "%s = ? ORDER BY %s ASC", "deviceId", "createTime");
        return super.queryBoList(condition, new String[]{deviceId});
    }

    /**
     * 根据设备ID以及联动ID查询联动条件
     *
     * @param deviceId  设备ID
     * @param linkageId 联动ID
     * @return 返回联动条件
     */
    public List<LinkageCondition> findByLinkageIdAndDeviceId(String deviceId, String linkageId) {
        // Either id being empty returns null; otherwise the arguments are bound in the condition's
        // order, linkageId first, although the method takes deviceId first.
        if (StringUtil2.isEmpty(linkageId) || StringUtil2.isEmpty(deviceId)) {
            return null;
        }
        String condition = String.format(Locale.ENGLISH, "%s = ? AND %s = ? ORDER BY %s ASC", "linkageId", "deviceId", "createTime");
        return super.queryBoList(condition, new String[]{linkageId, deviceId});
    }

    /**
     * 根据id查找联动条件
     *
     * @param linkageId 联动ID
     * @return 返回联动条件
     */
    public List<LinkageCondition> findSortedByLinkageId(String linkageId) {
        List<LinkageCondition> list = new ArrayList<>();
        if (StringUtil2.isEmpty(linkageId)) {
            return list;
        }
        // Rows are ordered by createTime and then by uid to break ties.
        String condition = String.format(Locale.ENGLISH, "%s = ? order by %s,%s asc", "linkageId", "createTime", "uid");
        list = super.queryBoList(condition, new String[]{linkageId});
        // Authorized ids are only set on the returned objects; nothing is written back to the
        // table.
        fillAuthorizedIds(list);
        return list;
    }

    /**
     * 查找包含在指定uid中的联动
     *
     * @param uid
     * @return
     */
    private List<LinkageCondition> findByUid(String uid) {
        List<LinkageCondition> list = new ArrayList<>();
        if (StringUtil2.isEmpty(uid)) {
            return list;
        }
        String condition = String.format(Locale.ENGLISH, "%s = ? ORDER BY %s ASC", "uid", "createTime");
        return super.queryBoList(condition, new String[]{uid});
    }

    /**
     * 从properties中解析授权ID并赋值给联动条件
     *
     * @param conditions
     */
    private void fillAuthorizedIds(List<LinkageCondition> conditions) {
        if (CollectionUtils.isNotEmptyCollection(conditions)) {
            for (LinkageCondition condition : conditions) {
                // Only conditions of linkageType 11 whose condition is not 100 and whose
                // authorizedId is still empty are filled.
                if (condition.getLinkageType() == 11 && condition.getCondition() != 100
                        && TextUtils.isEmpty(condition.getAuthorizedId())) {
                    String properties = condition.getProperties();
                    if (!TextUtils.isEmpty(properties)) {
                        try {
                            JSONObject jsonObject = new JSONObject(properties);
                            String name = jsonObject.optString("name");
                            if (!TextUtils.isEmpty(name)) {
                                // Only a properties name equal to the UNLOCK_EVENT key is handled;
                                // any other name leaves the condition as it is.
                                if (StringUtil2.isEqual(name, PropertyRegistry.UNLOCK_EVENT.getKey())) {
                                    Object value = jsonObject.opt("value");
                                    // opt returns null only when the value key is absent, which
                                    // marks the condition with "-1"; a JSON null comes back as
                                    // JSONObject.NULL, not a JSONArray, so it leaves the condition
                                    // unchanged, as does any other non-array value.
                                    if (value == null) {
                                        condition.setAuthorizedId("-1");
                                    } else {
                                        if (value instanceof JSONArray) {
                                            JSONArray jsonArray = (JSONArray) value;
                                            JsonParser jsonParser = JsonParser.getInstance();
                                            // The array is parsed into integers and joined with
                                            // commas, e.g. [3,5] becomes "3,5" once the trailing
                                            // comma is cut; an empty or null parse result gives
                                            // "-1".
                                            List<Integer> userList = jsonParser.fromJsonList(jsonArray.toString(), Integer[].class);
                                            if (userList != null && userList.size() > 0) {
                                                StringBuilder sb = new StringBuilder();
                                                for (Integer integer : userList) {
                                                    sb.append(integer + ",");
                                                }
                                                String authorizedIds = sb.toString();
                                                condition.setAuthorizedId(authorizedIds.substring(0, authorizedIds.length() - 1));
                                            } else {
                                                condition.setAuthorizedId("-1");
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public List<String> getLinkageIds(String uid) {
        List<String> scenceIds = new ArrayList<>();
        if (!StringUtil2.isEmpty(uid)) {
            List<LinkageCondition> linkageConditions = findByUid(uid);
            if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
                for (LinkageCondition linkageCondition : linkageConditions) {
                    // Keeps each linkage id once, in the createTime order of the first condition
                    // that names it.
                    if (!scenceIds.contains(linkageCondition.getLinkageId())) {
                        scenceIds.add(linkageCondition.getLinkageId());
                    }
                }
            }
        }
        return scenceIds;
    }

    /**
     * 根据家庭ID查询该家庭下未暂停联动中类型为6、7的联动条件。
     *
     * @param familyId 家庭ID
     * @return 返回指定家庭下符合条件的联动条件。
     */
    public List<LinkageCondition> findByFamilyId(String familyId) {
        List<LinkageCondition> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            // The join keeps conditions of kinds 6 and 7 in unpaused linkages of the family, with
            // delFlag 0 on both tables, newest update first; only familyId is bound, while the
            // kinds and delFlag values are formatted into the text.
            String rawQuery = String.format(Locale.ENGLISH, "select * from linkage,linkageCondition " +
                            "where linkage.familyId = ? and linkage.linkageId = linkageCondition.linkageId " +
                            "and linkage.isPause = 0 and linkageCondition.linkageType in(%s) " +
                            "and linkage.delFlag = %d and linkageCondition.delFlag = %d " +
                            "order by linkageCondition.updateTime desc", SqlStringUtil.joinQuotedInts(6, 7),
                    0, 0);
            String[] selectionArgs = {familyId};
            // Logs the SQL text with its placeholder, not the bound family id.
            MyLogger.kLog().i(rawQuery);
            return super.queryBoListRaw(rawQuery, selectionArgs);
        }
        return list;
    }

    /**
     * 根据家庭ID和设备ID查询该家庭下未暂停联动中类型为7的联动条件。
     *
     * @param familyId 家庭ID
     * @param deviceId 设备ID
     * @return 返回指定家庭下该设备的联动条件。
     */
    public List<LinkageCondition> findByFamilyIdAndDeviceId(String familyId, String deviceId) {
        List<LinkageCondition> list = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(deviceId)) {
            // Same join as findByFamilyId narrowed to kind 7 and one device; the two placeholders
            // are bound familyId then deviceId.
            String rawQuery = String.format(Locale.ENGLISH, "select * from linkage,linkageCondition " +
                            "where linkage.familyId = ? and linkage.linkageId = linkageCondition.linkageId " +
                            "and linkage.isPause = 0 and linkageCondition.linkageType in(%s) " +
                            "and linkageCondition.deviceId = ? and linkage.delFlag = %d and linkageCondition.delFlag = %d " +
                            "order by linkageCondition.updateTime desc",
                    SqlStringUtil.joinQuotedInts(7),
                    0, 0);
            String[] selectionArgs = {familyId, deviceId};
            MyLogger.kLog().i(rawQuery);
            return super.queryBoListRaw(rawQuery, selectionArgs);
        }
        return list;
    }

    /**
     * 根据用户ID查询未暂停联动中类型为8的联动条件
     * @param uid
     * @return
     */
    public List<LinkageCondition> findAuthorizedByUid(String uid) {
        List<LinkageCondition> conditionList = new ArrayList<>(3);
        if (!TextUtils.isEmpty(uid)) {
            StringBuilder sb = new StringBuilder();
            // Selects only the linkage id, condition id and authorized id, qualifying linkageId
            // because both joined tables have that column.
            sb.append(String.format(Locale.ENGLISH, "select linkage.linkageId,linkageConditionId,authorizedId from linkage,linkageCondition " +
                            "where linkage.uid = ? and linkage.linkageId = linkageCondition.linkageId " +
                            "and linkage.isPause = 0 and linkageCondition.linkageType = 8 " +
                            "and linkage.delFlag = %d and linkageCondition.delFlag = %d",
                    0, 0));
            com.tencent.wcdb.Cursor cursor = null;
            // The lock is held for the whole cursor walk, and the cursor is closed in finally even
            // after a failure.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    cursor = getDatabase().rawQuery(sb.toString(), new String[]{uid});
                    while (moveToNextRow(cursor)) {
                        String linkageId = getStringValue(cursor, "linkageId");
                        String linkageConditionId = getStringValue(cursor, "linkageConditionId");
                        String authorizedId = getStringValue(cursor, "authorizedId");
                        // Each row becomes a partial LinkageCondition holding just the three
                        // selected values, with linkageType set to 8 because the query filters on
                        // it; other fields keep their defaults.
                        LinkageCondition condition = new LinkageCondition();
                        condition.setLinkageId(linkageId);
                        condition.setLinkageConditionId(linkageConditionId);
                        condition.setAuthorizedId(authorizedId);
                        condition.setLinkageType(8);
                        conditionList.add(condition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return conditionList;
    }

    /**
     * 根据联动ID获取类型为1、2的联动条件
     *
     * @param linkageId 联动ID
     * @return
     */
    public List<LinkageCondition> findByLinkageIdAndTypeList(String linkageId) {
        // Returns null for an empty id; otherwise kinds 1 and 2 in createTime order.
        if (StringUtil2.isEmpty(linkageId)) {
            return null;
        }
        String condition = String.format(Locale.ENGLISH, "%s = ? AND %s in (%s) ORDER BY %s ASC", "linkageId", "linkageType", joinIds(1, 2), "createTime");
        return super.queryBoList(condition, new String[]{linkageId});
    }

    /**
     * 根据联动ID删除联动
     *
     * @param linkageId 联动ID
     */
    public void deleteByLinkageId(String linkageId) {
        // An empty id returns without touching the table.
        if (StringUtil2.isEmpty(linkageId)) {
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s = ?", "linkageId");
        super.deleteRecords(where, new String[]{linkageId});
    }

    /**
     * 从联动条件表中删除指定联动ID和设备ID的联动条件。
     *
     * @param linkageId
     * @param deviceId
     */
    public void deleteByLinkageIdAndDeviceId(String linkageId, String deviceId) {
        // Both ids are required; if either is empty nothing is deleted.
        if (StringUtil2.isEmpty(linkageId) || StringUtil2.isEmpty(deviceId)) {
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s = ? and %s = ?", "linkageId", "deviceId");
        super.deleteRecords(where, new String[]{linkageId, deviceId});
    }

    /**
     * 通过条件id删除，在一个事务中逐条删除
     * @param linkagelds
     */
    public void deleteByConditionIds(List<String> linkagelds) {
        // Null or empty input returns before the lock is taken.
        if (linkagelds == null || linkagelds.isEmpty()){
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s = ?", "linkageConditionId");
        // Holding the lock keeps other work that uses it from interleaving with the deletes; each
        // id is removed by its own deleteRecords call inside one transaction.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                for (String ldId : linkagelds) {
                    super.deleteRecords(where, new String[]{ldId});
                }
                // Reached only when every delete succeeded; an exception skips it, so
                // endTransaction2 ends a transaction that was never marked successful.
                setTransactionSuccessful2();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }

    /**
     * 将联动条件对象{@link LinkageCondition}的属性转成{@link ContentValues}对象，
     * 以便存储到数据库中。
     *
     * @param bo 联动条件
     * @return
     */
    @Override
    public ContentValues toContentValues(LinkageCondition bo) {
        // Starts from toCommonValues; each key must match the column name cursorToBo reads, or the
        // value will not round-trip.
        ContentValues values = toCommonValues(bo);
        values.put("linkageConditionId", bo.getLinkageConditionId());
        values.put("linkageId", bo.getLinkageId());
        values.put("linkageType", bo.getLinkageType());
        values.put("deviceId", bo.getDeviceId());
        values.put("statusType", bo.getStatusType());
        values.put("value", bo.getValue());
        values.put("condition", bo.getCondition());
        values.put("authorizedId", bo.getAuthorizedId());
        values.put("keyNo", bo.getKeyNo());
        values.put("keyAction", bo.getKeyAction());
        values.put("priorityLevel",bo.getPriorityLevel());
        values.put("conditionRelation",bo.getConditionRelation());
        values.put("properties",bo.getProperties());
        return values;
    }

    @Override
    public void insertOne(LinkageCondition linkageCondition) {
        // Inserts go through updateBo and so through replaceBo.
        updateBo(linkageCondition);
    }

    //========================= names the callers use for the methods above =========================

    public List<LinkageCondition> selLinkageConditionsByLinkageId(String linkageId) {
        // getLinkageConditions and getAllLinkageConditions both end here, so all three return the
        // same list sorted by createTime and uid with authorized ids filled.
        return findSortedByLinkageId(linkageId);
    }

    public long updateListData(List<LinkageCondition> linkageConditions) {
        // Returns insertBoList's long result unchanged.
        return insertBoList(linkageConditions);
    }

    public void delLinkageConditions(List<String> linkageConditionIds) {
        // Deletes all the given ids in one transaction via deleteByConditionIds.
        deleteByConditionIds(linkageConditionIds);
    }

    public List<LinkageCondition> getLinkageConditions(String linkageId) {
        return selLinkageConditionsByLinkageId(linkageId);
    }

    public List<LinkageCondition> getAllLinkageConditions(String linkageId) {
        return selLinkageConditionsByLinkageId(linkageId);
    }

    /**
     * The phone's location conditions (type 7, deviceId = the phone's unique id) in the family's
     * running linkages.
     */
    public List<LinkageCondition> selLocationLinkageConditions(String familyId, String phoneUniqueId) {
        return findByFamilyIdAndDeviceId(familyId, phoneUniqueId);
    }
}
