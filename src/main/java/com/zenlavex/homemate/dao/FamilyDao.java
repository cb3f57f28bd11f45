/*
 * Keeps the family table for one process-wide instance. It converts Family objects to and from
 * rows and looks families up by userId, creator or familyId. Bulk replacement and the removal of
 * family-scoped rows from other tables run in transactions while holding
 * HomemateDatabaseHelper.TRANSACTION_LOCK. Single writes go through save, which keys saveBo on
 * familyId. The methods at the end are alternate names that delegate to the ones above them.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.tencent.wcdb.SQLException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FamilyDao extends BaseDao<Family> {

    /**
     * The single instance is created eagerly when the class loads. The private constructor
     * prevents any other instance and sets tableName.
     */
    private static FamilyDao instance = new FamilyDao();

    private FamilyDao() {
        tableName = "family";
    }

    public static FamilyDao getInstance() {
        return instance;
    }

    /**
     * Column keys include the spellings "latotide" and "latotideN", and cursorToBo must read back
     * exactly the same names. haveSceneUrl is stored as the int 1 or 0.
     */
    public ContentValues toValues(Family family) {
        ContentValues values = super.toCommonValues(family);
        values.put("familyId", family.getFamilyId());
        values.put("pic", family.getPic());
        values.put("creator", family.getCreator());
        values.put("showIndex", family.getShowIndex());
        values.put("familyName", family.getFamilyName());
        values.put("remark", family.getRemark());
        values.put("email", family.getEmail());
        values.put("phone", family.getPhone());
        values.put("userId", family.getUserid());
        values.put("sequence", family.getSequence());
        values.put("isAdmin", family.getIsAdmin());
        values.put("nicknameInFamily", family
                .getNickname_in_family());
        values.put("userType", family.getUserType());
        values.put("geofence", family.getGeofence());
        values.put("position", family.getPosition());
        values.put("longitude", family.getLongitude());
        values.put("latotide", family.getLatitide());
        values.put("longitudeN", family.getLongitudeN());
        values.put("latotideN", family.getLatitideN());
        values.put("familyType", family.getFamilyType());
        values.put("idc", family.getIdc());
        values.put("createdUsingIdc", family.getCreatedUsingIdc());
        values.put("haveSceneUrl", family.isHaveSceneUrl() ? 1 : 0);
        return values;
    }

    /**
     * 根据用户id查询第一个家庭。
     *
     * @param userId
     * @return
     */
    public Family getFirstByUserId(String userId) {
        // An empty or null userId returns null without running a query.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // The ORDER BY is appended to the selection string itself. Families come back by ascending
        // showIndex, so with showIndex values 2 and 0 the family with 0 is returned.
        String where = String.format(Locale.ENGLISH, "%s=? order by %s asc", "userId",
                "showIndex");
        String[] whereArgs = {userId};
        List<Family> families = super.queryBoList(where, whereArgs);
        if (CollectionUtils.isNotEmptyCollection(families)) {
            return families.get(0);
        }
        return null;
    }

    /**
     * An empty userId yields a new empty list rather than null. The results are ordered by
     * sequence, whereas getFirstByUserId orders by showIndex.
     */
    public List<Family> getByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        String where = String.format(Locale.ENGLISH, "%s=? order by %s asc", "userId",
                "sequence");
        String[] whereArgs = {userId};
        return super.queryBoList(where, whereArgs);
    }

    public List<Family> getByCreator(String creator) {
        if (TextUtils.isEmpty(creator)) {
            return new ArrayList<>();
        }
        String where = String.format(Locale.ENGLISH, "%s=? order by %s asc", "creator",
                "sequence");
        String[] whereArgs = {creator};
        return super.queryBoList(where, whereArgs);
    }

    /**
     * Unlike getByFamilyId, this returns every row that carries the familyId, not just one.
     */
    public List<Family> getListByFamilyId(String familyId) {
        List<Family> familyList = new ArrayList<>();
        if (TextUtils.isEmpty(familyId)) {
            return familyList;
        }
        String where = String.format(Locale.ENGLISH, "%s=?", "familyId");
        String[] whereArgs = {familyId};
        familyList = super.queryBoList(where, whereArgs);
        return familyList;
    }

    public Family getByFamilyId(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        String where = String.format(Locale.ENGLISH, "%s=?", "familyId");
        String[] whereArgs = {familyId};
        // Returns a single row through queryBo. It returns null directly when familyId is empty.
        return super.queryBo(where, whereArgs);
    }

    public Family getByUserAndFamilyId(String userId, String familyId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(familyId)) {
            return null;
        }
        String where = String.format(Locale.ENGLISH, "%s=? and %s=?", "userId",
                "familyId");
        String[] whereArgs = {userId, familyId};
        return super.queryBo(where, whereArgs);
    }

    public int getIdc(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            // -1 is the result for an empty familyId, and in that case no query is run.
            return -1;
        }
        String where = String.format(Locale.ENGLISH, "%s=?", "familyId");
        String[] whereArgs = {familyId};
        return queryInt("idc", where, whereArgs);
    }

    @Override
    public Family cursorToBo(Cursor cursor) {
        Family family = new Family();
        // Base fields are read first, mirroring toCommonValues in toValues.
        readCommonFields(cursor, family);
        family.setCreator(cursor.getString(cursor
                .getColumnIndex("creator")));
        family.setFamilyId(cursor.getString(cursor
                .getColumnIndex("familyId")));
        family.setFamilyName(cursor.getString(cursor
                .getColumnIndex("familyName")));
        family
                .setRemark(cursor.getString(cursor
                        .getColumnIndex("remark")));
        family.setPic(cursor.getString(cursor
                .getColumnIndex("pic")));
        family
                .setShowIndex(cursor.getInt(cursor.getColumnIndex("showIndex")));
        family.setIsAdmin(cursor.getInt(cursor
                .getColumnIndex("isAdmin")));
        family.setEmail(cursor.getString(cursor
                .getColumnIndex("email")));
        family.setSequence(cursor.getInt(cursor
                .getColumnIndex("sequence")));
        family.setUserid(cursor.getString(cursor
                .getColumnIndex("userId")));
        family.setPhone(cursor.getString(cursor
                .getColumnIndex("phone")));
        family
                .setNickname_in_family(cursor.getString(cursor
                        .getColumnIndex("nicknameInFamily")));
        family.setUserType(cursor.getInt(cursor
                .getColumnIndex("userType")));
        // Only a stored value of exactly 1 maps to true; 0 or any other value maps to false.
        family.setHaveSceneUrl(cursor.getInt(cursor.getColumnIndex("haveSceneUrl")) == 1);
        // From here on, columns are read through the getStringValue and getIntValue helpers rather
        // than getColumnIndex directly.
        family
                .setGeofence(getStringValue(cursor, "geofence"));
        family
                .setPosition(getStringValue(cursor, "position"));
        family.setLongitude(getStringValue(cursor,
                "longitude"));
        family.setLatitide(getStringValue(cursor,
                "latotide"));
        family.setLongitudeN(getStringValue(cursor,
                "longitudeN"));
        family.setLatitideN(getStringValue(cursor,
                "latotideN"));
        family.setFamilyType(getIntValue(cursor,
                "familyType"));
        family.setIdc(getIntValue(cursor, "idc"));
        family.setCreatedUsingIdc(getIntValue(cursor, "createdUsingIdc"));
        return family;
    }

    /**
     * 替换所有家庭。
     * <p>
     * 指定userId下的家庭全部删除，在重新添加。
     *
     * @param userId
     * @param familys
     * @return
     */
    public long replaceFamilies(String userId, List<Family> familys) {
        MyLogger.kLog().d("Start init families---------1");
        // Deletes every family of the userId and then inserts each new family with a raw insert,
        // not save. All of this runs in one transaction under the shared lock.
        String whereStr = String.format(Locale.ENGLISH, "delete from %s where %s=?", tableName,
                "userId");
        // The same lock guards replaceFamiliesForUser and deleteFamilyData, so these transactions
        // do not interleave within this process.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction2();
            try {
                MyLogger.kLog().d("Start init families---------2");
                getDatabase().execSQL(whereStr, new String[]{userId});
                MyLogger.kLog().d("Start init families---------3");
                ContentValues values;
                // A null list throws NullPointerException here. That is not an SQLException, so it
                // is not caught, but the finally block still ends the transaction.
                for (Family family : familys) {
                    values = toValues(family);
                    getDatabase().insert(tableName, null, values);
                }
                MyLogger.kLog().d("Start init families---------4");
                // setTransactionSuccessful2 is reached only if the delete and every insert
                // finished without an exception.
                setTransactionSuccessful2();
            } catch (SQLException e) {
                MyLogger.kLog().e(e);
            } finally {
                endTransaction2();
            }
        }
        // The result is always 0, whatever happened above.
        return 0;
    }

    /**
     * 如果不存在就添加，如果存在就不添加
     *
     * @param family
     */
    public void saveIfAbsent(Family family) {
        // Throws NullPointerException for a null family. An empty familyId makes getByFamilyId
        // return null, so that family is treated as absent and saved.
        Family existFamily = getByFamilyId(family.getFamilyId());
        boolean isAbsent = existFamily == null;
        if (isAbsent) {
            save(family);
        }
    }

    public void save(Family family) {
        // The familyId clause and the family's own familyId are handed to saveBo.
        super.saveBo(family, String.format(Locale.ENGLISH, "%s=?", "familyId"),
                new String[]{family.getFamilyId()});
    }

    public void updateFamilyName(String familyName, String familyId) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ?", "familyId");
        String[] whereArgs = {familyId};
        ContentValues values = new ContentValues();
        values.put("familyName", familyName);
        super.updateValues(values, whereClause, whereArgs);
    }

    public void updateFamilyPic(String familyPic, String familyId) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ?", "familyId");
        String[] whereArgs = {familyId};
        ContentValues values = new ContentValues();
        values.put("pic", familyPic);
        super.updateValues(values, whereClause, whereArgs);

        // Only the picture update posts this refresh event on the default EventBus; the name and
        // userType updates do not.
        HomeViewRefreshEvent event = new HomeViewRefreshEvent(2);
        EventBus.getDefault().post(event);
    }

    public void updateUserType(String familyId, int userType) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ?", "familyId");
        String[] whereArgs = {familyId};
        ContentValues values = new ContentValues();
        values.put("userType", userType);
        super.updateValues(values, whereClause, whereArgs);
    }

    /**
     * 批量替换指定用户的家庭
     *
     * @param userId
     * @param familys
     * @return
     */
    public long replaceFamiliesForUser(String userId, List<Family> familys) {
        MyLogger.wlog().i("开始更新家庭列表，在同一个Sql事务中，先删除userId=" + userId + "的家庭列表，" +
                "删除完后再更新家庭列表，userId=" + userId);
        MyLogger.wlog().i("更新的家庭列表：" + familys);
        // Returns the largest updateTime among the saved families. For example, times 100, 250 and
        // 180 give 250.
        long maxUpTime = 0;
        // A null or empty list skips the whole block and returns 0. Unlike replaceFamilies, the
        // user's existing rows are then left in place.
        if (familys != null && familys.size() > 0) {
            int size = familys.size();
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                // Any Exception is caught here, not only SQLException. If one is thrown partway
                // through the loop, maxUpTime reflects only the families processed before it.
                try {
                    beginTransaction2();
                    String whereClause = String.format(Locale.ENGLISH, "%s=?", "userId");
                    String[] whereArgs = {userId};

                    getDatabase().delete(tableName, whereClause, whereArgs);
                    for (int index = 0; index < size; index++) {
                        Family family = familys.get(index);
                        maxUpTime = Math.max(maxUpTime, family.getUpdateTime());
                        // Uses save, keyed on familyId, instead of the raw insert that
                        // replaceFamilies uses.
                        save(family);
                    }
                    setTransactionSuccessful2();
                } catch (Exception e) {
                    MyLogger.commLog().e("addNewDeviceError:" + familys + "/n" + e);
                } finally {
                    endTransaction2();
                }
            }
        }
        return maxUpTime;
    }

    public void deleteFamilyData(String familyId) {
        MyLogger.kLog().i("删除家庭所有信息：familyId=" + familyId);
        // The one-element argument array is shared by all the deletes below. The family row itself
        // is not deleted here; deleteByFamilyId does that.
        String[] whereArgs = {familyId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                //删除该家庭下的情景
                String delteSceneSql = String.format(Locale.ENGLISH, "delete from %s where %s = ? ", "scene", "familyId");
                getDatabase().execSQL(delteSceneSql, whereArgs);
                //删除该家庭下的联动
                String deleteLinkageSql = String.format(Locale.ENGLISH, "delete from %s where %s = ? ", "linkage", "familyId");
                getDatabase().execSQL(deleteLinkageSql, whereArgs);
                //删除该家庭下的楼层
                String deleteFloorSql = String.format(Locale.ENGLISH, "delete from %s where %s = ? ", "floor", "familyId");
                getDatabase().execSQL(deleteFloorSql, whereArgs);
                //删除该家庭下的网关
                String deleteUserGatewayBindSql = String.format(Locale.ENGLISH, "delete from %s where %s = ? ", "userGatewayBind", "familyId");
                getDatabase().execSQL(deleteUserGatewayBindSql, whereArgs);
                //删除防区
                String deleteSecuritySql = String.format(Locale.ENGLISH, "delete from %s where %s = ? ", "security", "familyId");
                getDatabase().execSQL(deleteSecuritySql, whereArgs);
                //删除该家庭下的分组
                String deteDeviceGroupSql = String.format(Locale.ENGLISH, "delete from %s where %s = ? ", "deviceGroup", "familyId");
                getDatabase().execSQL(deteDeviceGroupSql, whereArgs);

                //删除安防的定时
                String deteTiming = String.format(Locale.ENGLISH, "delete from %s where %s = ? and %s in ('inside security','outside security','cancel security')",
                        "timing", "uid", "command");
                getDatabase().execSQL(deteTiming, whereArgs);
                setTransactionSuccessful2();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
                MyLogger.commLog().e(sqle);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }


    /**
     * 根据用户id删除家庭数据
     *
     * @param userId
     */
    public void deleteByUserId(String userId) {
        MyLogger.wlog().i("删除家庭列表，userId=" + userId);
        // There is no empty-argument check here, unlike the query methods above.
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "userId");
        String[] whereArgs = {userId};
        super.deleteRecords(whereClause, whereArgs);
    }

    /**
     * 根据家庭id删除家庭数据
     *
     * @param familyId
     */
    public void deleteByFamilyId(String familyId) {
        MyLogger.kLog().i("删除家庭：familyId=" + familyId);
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "familyId");
        String[] whereArgs = {familyId};
        super.deleteRecords(whereClause, whereArgs);
    }

    /**
     * 删除家庭成员。
     *
     * @param userId
     * @param familyId
     */
    public void deleteMember(String userId, String familyId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(familyId)) {
            MyLogger.kLog().e("userId:" + userId + ",userFamilyId:" + familyId);
            return;
        }
        MyLogger.kLog().i("删除的家庭成员：userId=" + userId + "; userFamilyId=" + familyId);
        // Only rows whose delFlag equals 0 are removed. For example, a row with delFlag 1 for the
        // same userId and familyId is kept.
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "userId", "familyId", "delFlag");
        String[] whereArgs = {userId, familyId, String.valueOf(0)};
        super.deleteRecords(whereClause, whereArgs);
    }

    public List<Family> getAll() {
        // The empty selection and null arguments apply no filter of this DAO's own, so rows are
        // not limited to any single userId.
        return super.queryBoList("", null);
    }

    @Override
    public ContentValues toContentValues(Family family) {
        return toValues(family);
    }

    @Override
    public void insertOne(Family family) {
        save(family);
    }

    //========================= names the callers use for the methods above =========================

    public Family getFamily(String familyId) {
        return getByFamilyId(familyId);
    }

    public List<Family> getFamilies(String userId) {
        return getByUserId(userId);
    }

    public void deleteFamily(String familyId) {
        deleteByFamilyId(familyId);
    }

    public void delFamilyAllData(String familyId) {
        deleteFamilyData(familyId);
    }

    public long updateListData(String userId, List<Family> families) {
        // Returns the largest updateTime computed by replaceFamiliesForUser, not the constant 0
        // that replaceFamilies returns.
        return replaceFamiliesForUser(userId, families);
    }

    public void deleteAllFamily(String userId) {
        deleteByUserId(userId);
    }

    public List<Family> findByUserId(String userId) {
        return getByUserId(userId);
    }

    public Family selectFamily(String familyId) {
        return getByFamilyId(familyId);
    }

    /**
     * This overload narrows the lookup to both userId and familyId, while the single-argument
     * version matches familyId alone.
     */
    public Family selectFamily(String userId, String familyId) {
        return getByUserAndFamilyId(userId, familyId);
    }

    public Family selectFamilyById(String familyId) {
        return getByFamilyId(familyId);
    }
}
