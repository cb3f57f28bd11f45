/*
 * Stores family membership rows in the familyMember table and answers lookups by family, by family
 * and user, and by membership id. A single eagerly created instance is shared through getInstance.
 * cursorToBo and toContentValues layer the member fields over the common fields. Saves, partial
 * updates and deletes each build a where clause and hand it to the base class.
 * deleteUsersFromFamily batches its deletes inside one transaction held under the shared database
 * lock.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;
import java.util.Locale;

public class FamilyMemberDao extends BaseDao<FamilyMember> {

    /**
     * Created when the class loads; the private constructor keeps callers from making another.
     */
    private static FamilyMemberDao instance = new FamilyMemberDao();

    public static FamilyMemberDao getInstance() {
        return instance;
    }

    private FamilyMemberDao() {
        tableName = "familyMember";
    }

    @Override
    public FamilyMember cursorToBo(Cursor cursor) {
        FamilyMember familyMember = new FamilyMember();
        //通用字段
        readCommonFields(cursor, familyMember);

        String familyUserId = cursor.getString(cursor.getColumnIndex("familyUserId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String nicknameInFamily = cursor.getString(cursor.getColumnIndex("nicknameInFamily"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        String creator = cursor.getString(cursor.getColumnIndex("creator"));
        int registerType = cursor.getInt(cursor.getColumnIndex("registerType"));

        familyMember.setFamilyUserId(familyUserId);
        familyMember.setFamilyId(familyId);
        familyMember.setUserType(userType);
        familyMember.setUserId(userId);
        familyMember.setPhone(phone);
        familyMember.setEmail(email);
        familyMember.setNicknameInFamily(nicknameInFamily);
        familyMember.setPath(path);
        familyMember.setCreator(creator);
        familyMember.setRegisterType(registerType);

        return familyMember;
    }

    /**
     * @return 获取数据表字段返回
     */
    @Override
    public ContentValues toContentValues(FamilyMember familyMember) {

        ContentValues values = toCommonValues(familyMember);

        values.put("familyId", familyMember.getFamilyId());
        values.put("userId", familyMember.getUserId());
        values.put("familyUserId", familyMember.getFamilyUserId());
        values.put("userType", familyMember.getUserType());
        values.put("phone", familyMember.getPhone());
        values.put("email", familyMember.getEmail());
        values.put("path", familyMember.getPath());
        values.put("creator", familyMember.getCreator());
        values.put("nicknameInFamily", familyMember.getNicknameInFamily());
        values.put("registerType", familyMember.getRegisterType());

        return values;
    }


    /**
     * 根据familyId获取家庭成员
     *
     * @param familyId
     * @return familyMember List
     */
    public List<FamilyMember> findByFamilyId(String familyId) {
        return queryBoList(String.format(Locale.ENGLISH, "%s=?", "familyId")
                , new String[]{familyId});
    }

    public List<FamilyMember> findByFamilyIdSorted(String familyId) {
        // (userId = creator) evaluates to 1 for a member whose userId equals its creator column
        // and 0 otherwise. Sorting DESC therefore puts that row first, and order among the
        // remaining rows is left to SQLite.
        return queryBoList(String.format(Locale.ENGLISH, "%s=? ORDER BY (%s = %s) DESC", "familyId", "userId", "creator")
                , new String[]{familyId});
    }

    /**
     * 根据familyId获取用户对应家庭成员
     *
     * @param familyId
     * @param userId
     * @return familyMember
     */
    public FamilyMember findByFamilyAndUser(String familyId, String userId) {
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=?", "familyId", "userId")
                , new String[]{familyId, userId});
    }

    public FamilyMember findActiveMember(String familyId, String userId) {
        // delFlag is bound as the text 0, so rows carrying any other delFlag value are not
        // matched.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "familyId", "userId", "delFlag")
                , new String[]{familyId, userId, String.valueOf(0)});
    }



    /**
     * 更新用户最新数据
     *
     * @param familyMember
     */
    public void updateRecord(FamilyMember familyMember) {
        // Saves are keyed on familyUserId alone, so two objects with the same familyUserId target
        // the same row regardless of their family or user ids.
        super.saveBo(familyMember, String.format(Locale.ENGLISH, "%s=? ", "familyUserId")
                , new String[]{familyMember.getFamilyUserId()});
    }

    /**
     * 更新家人权限
     *
     * @param userId
     * @param familyId
     * @param updateType
     */
    public void updateUserType(String userId, String familyId, int updateType) {

        // Only userType goes into the values, so other columns keep their contents. Every row for
        // this user in this family is changed, not just one.
        ContentValues contentValues = new ContentValues();
        contentValues.put("userType", updateType);

        super.updateValues(contentValues, "userId=? and familyId =? ", new String[]{userId, familyId});

    }

    public void updateNickname(String familyUserId, String nickname) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("nicknameInFamily", nickname);

        // Only nicknameInFamily is written, on the rows carrying this familyUserId.
        super.updateValues(contentValues, "familyUserId=? ", new String[]{familyUserId});
    }

    /**
     * 从familyId得到的具体用户成员信息家人列表
     *
     * @param familyMembers familyMembers
     * @return id
     */
    public long insertAll(List<FamilyMember> familyMembers) {
        return super.insertBoList(familyMembers);
    }

    /**
     * 从family中删除用户id列表
     *
     * @param userIds
     * @param familyId
     */
    public void deleteUsersFromFamily(List<String> userIds, String familyId) {
        // A null or empty list skips the lock and the transaction entirely.
        if (CollectionUtils.isNotEmptyCollection(userIds)) {
            String where = String.format(Locale.ENGLISH, "%s=? and %s=?", "userId", "familyId");
            // Holding TRANSACTION_LOCK keeps any other code that synchronizes on the same lock
            // from running database work while the batch is open.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction2();
                    // Each id gets its own delete with the same familyId; for example, three ids
                    // issue three deletes inside one transaction.
                    for (String userId : userIds) {
                        deleteRecords(where, new String[]{userId, familyId});
                    }
                    setTransactionSuccessful2();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                } finally {
                    // Runs on both the normal and the exception path, so the transaction begun
                    // above is always ended.
                    endTransaction2();
                }
            }
        }
    }

    public void deleteByUserAndFamily(String userId, String familyId) {
        deleteRecords(String.format(Locale.ENGLISH, "%s=? and %s=?", "userId", "familyId")
                , new String[]{userId, familyId});
    }

    public void deleteByFamilyId(String familyId) {
        deleteRecords(String.format(Locale.ENGLISH, "%s=?", "familyId")
                , new String[]{familyId});
    }


    /**
     * 删除指定用户id的家庭成员
     *
     * @param familyMemberId 家庭成员id
     * @param familyId       家庭id
     */
    public void deleteByFamilyUserAndFamily(String familyMemberId, String familyId) {
        // Both the membership id and the family id must match, so a membership id under another
        // family is left in place.
        deleteRecords(String.format(Locale.ENGLISH, "%s=? and %s=?", "familyUserId", "familyId")
                , new String[]{familyMemberId, familyId});
    }

    /**
     * 删除指定用户id的家庭成员
     *
     * @param familyUserId 家庭成员id
     */
    public void deleteByFamilyUserId(String familyUserId) {
        deleteRecords(String.format(Locale.ENGLISH, "%s=?", "familyUserId")
                , new String[]{familyUserId});
    }

    @Override
    public void insertOne(FamilyMember familyMember) {
        // Single inserts use updateRecord's familyUserId key, so inserting an existing member goes
        // down the same save path as an update.
        updateRecord(familyMember);
    }

    public FamilyMember getFamilyMember(String familyId, String userId) {
        return findByFamilyAndUser(familyId, userId);
    }

    public void removeFamilyMember(String familyUserId, String familyId) {
        deleteByFamilyUserAndFamily(familyUserId, familyId);
    }
}
