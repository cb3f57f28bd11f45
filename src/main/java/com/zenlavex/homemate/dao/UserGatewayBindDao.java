/*
 * Keeps the bindings between users, families and gateways in the "userGatewayBind" table, with one
 * shared instance doing all reads and writes. Single rows go through insertOne, which may first
 * start a background request for the gateway's custom info and then saves the row matched by
 * bindId or uid. Lists go through insertBoList, which after saving clears cached lock security
 * codes for gateways whose bindings were deleted. Lookups filter by uid, familyId, userId or
 * bindId, and several of them drop duplicate uids or family ids in first-seen order. The methods
 * after the divider only forward to the ones above.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.CustomInfo;
import com.zenlavex.homemate.model.family.FamilySettingRequest;
import com.zenlavex.homemate.model.family.GetCustomInfoRequest;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.CollectionUtils;
import executor2.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 将用户绑定到网关上的信息，增删改查。
 */

public class UserGatewayBindDao extends BaseDao<UserGatewayBind> {

    private static UserGatewayBindDao instance = new UserGatewayBindDao();

    public static UserGatewayBindDao getInstance() {
        return instance;
    }

    private UserGatewayBindDao() {
        tableName = "userGatewayBind";
    }

    @Override
    public UserGatewayBind cursorToBo(Cursor cursor) {
        UserGatewayBind userGatewayBind = new UserGatewayBind();
        readCommonFields(cursor, userGatewayBind);
        // Columns are read by name through getStringValue and getIntValue.
        userGatewayBind.setBindId(getStringValue(cursor, "bindId"));
        userGatewayBind.setUserId(getStringValue(cursor, "userId"));
        userGatewayBind.setFamilyId(getStringValue(cursor, "familyId"));
        userGatewayBind.setUid(getStringValue(cursor, "uid"));
        userGatewayBind.setUserType(getIntValue(cursor, "userType"));
        userGatewayBind.setLongitude(getStringValue(cursor, "longitude"));
        userGatewayBind.setLatotide(getStringValue(cursor, "latotide"));
        userGatewayBind.setCountry(getStringValue(cursor, "country"));
        userGatewayBind.setCity(getStringValue(cursor, "city"));
        userGatewayBind.setState(getStringValue(cursor, "state"));
        return userGatewayBind;
    }

    /**
     * 获取网关更新时间
     *
     * @param uid 网关uid
     * @return 网关更新时间
     */
    public long getUpdateTime(String uid) {
        String column = "updateTime";
        // Reads one long from the updateTime column of a row matching uid.
        return queryLongValue(column, String.format(Locale.ENGLISH, " %s=?", "uid"), new String[]{uid});
    }

    /**
     * 获取网关创建时间
     *
     * @param uid 网关uid
     * @return 网关创建时间
     */
    public long getCreateTime(String uid) {
        String column = "createTime";
        // Same query shape as getUpdateTime, on the createTime column.
        return queryLongValue(column, String.format(Locale.ENGLISH, " %s=?", "uid"), new String[]{uid});
    }


    @Override
    public void insertOne(UserGatewayBind userGatewayBind) {
        // The brand-code step runs only when the family has no "brandCode" family setting and both
        // userId and familyId are present; the save at the end of this method runs in every case.
        if (FamilySettingDao.getInstance().getByFamilyIdAndParamId(userGatewayBind.getFamilyId(), "brandCode") == null) {
            if (!TextUtils.isEmpty(userGatewayBind.getUserId())
                    && !TextUtils.isEmpty(userGatewayBind.getFamilyId())) {
                String sql = "select count(*) from " + tableName + " WHERE "
                        + "delFlag = ? AND "
                        + "userId = ? AND "
                        + "familyId = ?";
                String userId = userGatewayBind.getUserId();
                String familyId = userGatewayBind.getFamilyId();
                // Counted before saveBo, so the row being inserted is not included; a count of 0
                // means this user has no active binding in the family yet.
                int count = countRaw(sql, new String[]{"0", userId, familyId});
                MyLogger.ylog().i("insertData: " + count + " , " + userId + "," + familyId);
                if (count == 0) {
                    // The uid is copied into a final local because the anonymous Runnable reads it
                    // on a pool thread, possibly after insertOne has returned.
                    final String uid = userGatewayBind.getUid();
                    // The request runs on executor pool 4, so insertOne goes on to the save
                    // without waiting for it.
                    executor.getInstance().submitPool4(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                GetCustomInfoRequest getCustomInfoRequest = new GetCustomInfoRequest(new GetCustomInfoRequest.OnCustomInfoListener() {
                                    @Override
                                    public void onCustomInfoReceived(CustomInfo customInfo) {
                                        // On success the received brand code is set on a new
                                        // FamilySettingRequest.
                                        FamilySettingRequest familySettingRequest = new FamilySettingRequest();
                                        familySettingRequest.setBrandCode(customInfo.brandCode);
                                    }

                                    @Override
                                    public void onFail(int resultCode) {
                                    }
                                });
                                // The gateway model is looked up in GatewayDao with the same uid
                                // and passed along with it.
                                getCustomInfoRequest.getCustomInfo(uid, GatewayDao.getInstance().getModel(uid));
                            } catch (Exception e) {
                                // A failure while building or sending the request is printed and
                                // ends the task; the row saved by insertOne is not affected.
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        }
        String whereClause;
        String[] whereArgs;
        // An active row (delFlag 0) without a bindId is matched by uid, otherwise by bindId, and a
        // deleted row is always matched by bindId; an add with empty bindId and uid g1 uses "uid =
        // ?" with g1, while the same add with bindId b7 uses "bindId=?" with b7.
        if (userGatewayBind.getDelFlag() == 0) {//添加数据
            if (TextUtils.isEmpty(userGatewayBind.getBindId())) {//之前网关添加时不带bindId的处理
                whereClause = String.format(Locale.ENGLISH, "%s = ? ", "uid");
                whereArgs = new String[]{userGatewayBind.getUid()};
            } else {
                whereClause = String.format(Locale.ENGLISH, "%s=? ", "bindId");
                whereArgs = new String[]{userGatewayBind.getBindId()};
            }
        } else {//删除数据
            whereClause = String.format(Locale.ENGLISH, "%s=? ", "bindId");
            whereArgs = new String[]{userGatewayBind.getBindId()};
        }
        super.saveBo(userGatewayBind, whereClause, whereArgs);
    }

    /**
     * 根据uid获取BindId
     *
     * @param uid 网关uid
     * @return bindId列表
     */
    public List<String> getBindIdsByUid(String uid) {
        List<String> bindIds = new ArrayList<>();
        // An empty uid logs an error and returns a new empty list without querying.
        if (TextUtils.isEmpty(uid)) {
            MyLogger.kLog().e("uid is empty");
            return bindIds;
        }
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "uid");
        // Values are returned as queried: duplicates stay, and delFlag is not part of the filter.
        return super.queryStringList("bindId", whereClause, new String[]{uid});
    }

    /**
     * 通过familyId获取当前家庭下网关的数量
     *
     * @param familyId
     * @return 数量
     */
    public int countByFamilyId(String familyId) {
        // -1 signals an empty familyId, distinct from 0 for a family with no rows.
        if (TextUtils.isEmpty(familyId)) {
            return -1;
        }
        // Only bindId is selected, and rows are counted whatever their delFlag.
        String sqlString = "select bindId from " + tableName + " where familyId=? ";
        List<UserGatewayBind> userGatewayBinds = queryBoListRaw(sqlString, new String[]{familyId});
        return userGatewayBinds.size();
    }


    /**
     * 获取FamilyId而不获取位置等信息，主要是用于求当前家庭下的网关数不足以位置求最近家庭而浪费性能。
     *
     * @param uid 对应网关uid
     * @return
     */
    public List<String> getFamilyIds(String uid) {
        List<String> familyIds = new ArrayList<>();
        String[] selectionArgs = {uid};
        List<String> familyIdTmp = super.queryStringList("familyId", String.format(Locale.ENGLISH, "%s=?", "uid"), selectionArgs);
        if (CollectionUtils.isNotEmptyCollection(familyIdTmp)) {
            for (String familyId : familyIdTmp) {
                // Empty family ids are logged and skipped, and duplicates keep their first
                // position, so rows for families f1, f2, f1 give f1, f2.
                if (TextUtils.isEmpty(familyId)) {
                    MyLogger.kLog().w("FamilyId is empty." + familyId);
                } else if (!familyIds.contains(familyId)) {
                    familyIds.add(familyId);
                }
            }
            // The temporary list is cleared once its ids are copied; only familyIds is returned.
            familyIdTmp.clear();
        }
        return familyIds;
    }

    public List<UserGatewayBind> findOtherFamilyBinds(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            MyLogger.kLog().e("familyId can't be empty." + familyId);
            // Unlike most lookups here, an empty familyId yields null, so callers need a null
            // check.
            return null;
        }
        // Selects active bindings in other families for each gateway that has an active binding in
        // this family, with familyId filling both placeholders; if gateway g1 is bound in f1 and
        // f2, calling with f1 returns the f2 row.
        return queryBoList(
                String.format(Locale.ENGLISH, "familyId != ? and delFlag = 0 and uid in (select uid from userGatewayBind where familyId= ? and delFlag = 0)",
                        "familyId"),
                new String[]{familyId, familyId});
    }

    /**
     * 根据familyId获取UID（门锁信息中，familyId一定可以找到对应的UID,门锁与网关的uid一样,可以用该方法拉取门锁数据）
     *
     * @param familyId 家庭ID
     * @return List<String>
     */
    public List<String> getUidsByFamilyId(String familyId) {
        // This collects gateway uids, deduplicated in first-seen
        // order. Deleted rows are not filtered out.
        List<String> uids = new ArrayList<>();
        // An empty familyId is logged and answered with an empty list.
        if (TextUtils.isEmpty(familyId)) {
            MyLogger.kLog().e("familyId is empty");
            return uids;
        }
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "familyId");
        List<String> queriedUids = super.queryStringList("uid", whereClause, new String[]{familyId});
        //去重
        if (CollectionUtils.isNotEmptyCollection(queriedUids)) {
            for (String uid : queriedUids) {
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }
            }
            queriedUids.clear();
        }
        return uids;
    }

    //根据userId获取UID
    public List<String> getUidsByUserId(String userId) {
        // There is no empty-argument check here; the uid lookup and duplicate removal follow
        // getUidsByFamilyId.
        List<String> uids = new ArrayList<>();
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "userId");
        List<String> queriedUids = super.queryStringList("uid", whereClause, new String[]{userId});
        //去重
        if (CollectionUtils.isNotEmptyCollection(queriedUids)) {
            for (String uid : queriedUids) {
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }
            }
            queriedUids.clear();
        }
        return uids;
    }

    /**
     * 通过网关uid获取UserGatewayBind
     *
     * @param uid 网关uid
     * @return UserGatewayBind
     */
    public UserGatewayBind findByUid(String uid) {
        UserGatewayBind userGatewayBind;
        if (TextUtils.isEmpty(uid)) {
            MyLogger.kLog().e("uid:" + uid + " is empty");
            return null;
        }
        // Only uid is matched, so when a gateway is bound in several families this returns one
        // such row; use findByFamilyAndUid when the family matters.
        userGatewayBind = queryBo(String.format(Locale.ENGLISH, " %s=?", "uid"), new String[]{uid});
        return userGatewayBind;
    }

    /**
     * 通过familyId和网关uid获取UserGatewayBind
     *
     * @param familyId 家庭ID
     * @param uid      网关uid
     * @return
     */
    public UserGatewayBind findByFamilyAndUid(String familyId, String uid) {
        UserGatewayBind userGatewayBind;
        // Either argument empty logs an error and returns null without querying.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(uid)) {
            MyLogger.kLog().e("familyId:" + familyId + " or uid:" + uid + " is empty");
            return null;
        }
        userGatewayBind = queryBo(String.format(Locale.ENGLISH, "%s=? AND %s=?", "familyId", "uid"),
                new String[]{familyId, uid});
        return userGatewayBind;
    }

    /**
     * bindId获取UserGatewayBind
     *
     * @param bindId
     * @return
     */
    public UserGatewayBind findByBindId(String bindId) {
        UserGatewayBind userGatewayBind;
        // An empty bindId is logged and answered with null.
        if (TextUtils.isEmpty(bindId)) {
            MyLogger.kLog().e("bindId:" + bindId);
            return null;
        }
        userGatewayBind = queryBo(String.format(Locale.ENGLISH, "%s=?", "bindId")
                , new String[]{bindId});
        return userGatewayBind;
    }

    /**
     * 通过familyId获取去重的UserGatewayBind(因为可能相同的家庭id和用户id对应不同的网关id)
     *
     * @param familyId 家庭ID
     * @return List<UserGatewayBind>
     */
    public List<UserGatewayBind> findUniqueByFamilyId(String familyId) {
        List<UserGatewayBind> needBinds = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            List<UserGatewayBind> datas = queryBoList(
                    String.format(Locale.ENGLISH, "%s=? ",
                            "familyId"),
                    new String[]{familyId});
            List<String> gatewayUids = new ArrayList<>();
            if (CollectionUtils.isNotEmptyCollection(datas)) {
                for (UserGatewayBind userGatewayBind : datas) {
                    // The first row seen for each gateway uid is kept and later rows with that uid
                    // are skipped, so rows (g1, userA), (g1, userB), (g2, userA) give the g1/userA
                    // and g2/userA bindings.
                    if (gatewayUids.contains(userGatewayBind.getUid())) continue;
                    gatewayUids.add(userGatewayBind.getUid());
                    needBinds.add(userGatewayBind);
                }
            }
        }
        return needBinds;
    }

    @Override
    public long insertBoList(List<UserGatewayBind> binds, String... userIds) {
        // Rows are saved first, then lock security codes are handled in list order. A delete
        // (delFlag 1) of a uid with a cached code marks it; a later add (delFlag 0) of the same
        // uid unmarks it. Every marked uid is tracked, and each still marked at the end has its
        // code removed.
        long insertNum = super.insertBoList(binds, userIds);
        if (CollectionUtils.isNotEmptyCollection(binds)) {
            try {
                List<String> needRemoveSecurity = new ArrayList<>();
                for (UserGatewayBind userGatewayBind : binds) {
                    //逻辑仅响应删除userGatewayBind数据，不响应添加userGatewayBind
                    if (userGatewayBind == null) {
                        continue;
                    }
                    String uid = userGatewayBind.getUid();
                    MyLogger.ylog().i("updateListData: delete -> " + uid);
                    if (TextUtils.isEmpty(uid)) {
                        continue;
                    }
                    // The cached code is read for every uid but only matters for deleted rows; an
                    // added row unmarks its uid whether or not a code exists.
                    String securityCode = SmartLockCache.getInstance().getLockSecurityCode(uid);
                    if (userGatewayBind.getDelFlag() == 1 && securityCode != null) {
                        MyLogger.ylog().i("updateListData: clear securityCode -> " + uid);
                        if (!needRemoveSecurity.contains(uid)) {
                            needRemoveSecurity.add(uid);
                        }
                    } else if (userGatewayBind.getDelFlag() == 0) {
                        // List.remove(Object) returns true only when the uid was marked earlier in
                        // the list; with binds g1 deleted, g1 added, g2 deleted and codes cached
                        // for both, g1 is marked then unmarked, and only g2's code is removed.
                        if (needRemoveSecurity.remove(userGatewayBind.getUid())) {
                            // 同一网关又被添加回来，保留安全码，继续检查后面的数据
                            MyLogger.ylog().i("updateListData: add device ,don't delete security");
                        }
                    }
                }
                for (String removeUid : needRemoveSecurity) {
                    MyLogger.ylog().i("updateListData: removeSecurityCode -> " + removeUid);
                    SmartLockCache.getInstance().removeLockSecurityCode(removeUid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

        }
        // insertNum comes from the save, so it is returned even when the cache handling failed.
        return insertNum;
    }

    /**
     * 通过网关uid删除UserGatewayBind
     *
     * @param uid 网关uid
     */
    public void deleteByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            MyLogger.kLog().e("uid:" + uid);
            return;
        }
        // A hard DELETE of every row with this uid across all families, not a delFlag update.
        String sqlString = String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s = ? ", tableName, "uid");
        execSqlWithArgs(sqlString, new String[]{uid});
    }


    /**
     * 通过familyId和网关id删除对应的UserGatewayBind
     *
     * @param familyId 家庭id
     * @param uid      网关uid
     */
    public void deleteByFamilyAndUid(String familyId, String uid) {
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(uid)) {
            MyLogger.kLog().e("familyId:" + familyId + ",uid:" + uid);
            return;
        }
        // Removes only the row for this family and gateway; the gateway's bindings in other
        // families remain.
        String sqlString = String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s = ? AND %s = ?", tableName, "familyId", "uid");
        execSqlWithArgs(sqlString, new String[]{familyId, uid});
    }

    /**
     * 取得所有家庭绑定的网关
     *
     * @return
     */
    public List<UserGatewayBind> findAll() {
        // An empty where clause with null arguments is passed for the unfiltered query.
        return super.queryBoList("", null);
    }

    @Override
    public ContentValues toContentValues(UserGatewayBind userGatewayBind) {
        // Shared columns come from toCommonValues; each column added here has a matching read in
        // cursorToBo.
        ContentValues contentValues = toCommonValues(userGatewayBind);
        contentValues.put("bindId", userGatewayBind.getBindId());
        contentValues.put("userId", userGatewayBind.getUserId());
        contentValues.put("familyId", userGatewayBind.getFamilyId());
        contentValues.put("userType", userGatewayBind.getUserType());
        contentValues.put("longitude", userGatewayBind.getLongitude());
        contentValues.put("latotide", userGatewayBind.getLatotide());
        contentValues.put("country", userGatewayBind.getCountry());
        contentValues.put("city", userGatewayBind.getCity());
        contentValues.put("state", userGatewayBind.getState());
        return contentValues;
    }

    //========================= names the callers use for the methods above =========================

    public UserGatewayBind selUserGatewayBind(String familyId, String uid) {
        // Same lookup as getBind below.
        return findByFamilyAndUid(familyId, uid);
    }

    public List<String> selUidsByFamilyId(String familyId) {
        return getUidsByFamilyId(familyId);
    }

    public List<UserGatewayBind> selUserGatewayBindsByFamilyId(String familyId) {
        return findUniqueByFamilyId(familyId);
    }

    public void insertData(UserGatewayBind userGatewayBind) {
        insertOne(userGatewayBind);
    }

    public List<String> selFamilyIdsByUid(String uid) {
        return getFamilyIds(uid);
    }

    /**
     * selFamilyIdsByUid and getFamilyIdsByUid give identical results.
     */
    public List<String> getFamilyIdsByUid(String uid) {
        return getFamilyIds(uid);
    }

    public UserGatewayBind getBind(String familyId, String uid) {
        return findByFamilyAndUid(familyId, uid);
    }

    public void deleteDeviceBind(String familyId, String uid) {
        deleteByFamilyAndUid(familyId, uid);
    }

    public List<String> selBindIdsByUid(String uid) {
        return getBindIdsByUid(uid);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateUserGatewayBinds(List<UserGatewayBind> list) {
        // Goes through the overriding insertBoList above, so deleted bindings in the list also
        // clear cached lock security codes.
        return insertBoList(list);
    }

    public UserGatewayBind selectByUid(String uid) {
        return findByUid(uid);
    }

    /**
     * 与该用户绑定了同一主机的其他用户的绑定关系（家庭成员）
     *
     * @param userId 当前用户
     */
    public List<UserGatewayBind> selFamily(String userId) {
        // The subquery collects the gateways this user has active bindings to, and the outer query
        // returns the bindings of those gateways that belong to any other user, without checking
        // their delFlag; if userA, userB and userC are all bound to g1, calling with userA returns
        // the rows of userB and userC.
        return queryBoList(String.format(Locale.ENGLISH,
                "%s in (select %s from %s where %s = ? and %s = 0) and %s != ?",
                "uid", "uid", tableName, "userId", "delFlag", "userId"), new String[]{userId, userId});
    }
}
