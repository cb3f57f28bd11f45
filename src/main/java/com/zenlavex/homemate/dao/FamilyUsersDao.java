/*
 * Maps FamilyMember objects to rows of the familyMember table and back, using inherited insert,
 * query, update and delete helpers that take a where clause with ? placeholders and a matching
 * argument array. getContentValues and getSingleData are the two overridden converters between
 * object and row, and they must name the same columns. Each lookup or delete method here only
 * builds its where clause and arguments. One shared instance is created when the class loads, and
 * its constructor sets the table name before any call can reach the helpers.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

public class FamilyUsersDao extends AbstractBaseDao<FamilyMember> {
    /**
     * Created eagerly, and the constructor is private, so every caller shares this single instance
     * and its table name.
     */
    private static FamilyUsersDao ourInstance = new FamilyUsersDao();

    public static FamilyUsersDao getInstance() {
        return ourInstance;
    }

    private FamilyUsersDao() {
        this.tableName = "familyMember";
    }

    @Override
    public long updateListData(List<FamilyMember> familyUsersList) {
        return super.updateListData(familyUsersList);
    }

    public void deleteFamilyUser(String familyId) {
        String whereClause = String.format("%s=?", "familyId");
        String[] whereArgs = {familyId};
        deleteData(whereClause, whereArgs);
    }

    public void deleteFamilyUserByFamilyUserId(String familyUserId) {
        String whereClause = String.format("%s=?", "familyUserId");
        String[] whereArgs = {familyUserId};
        deleteData(whereClause, whereArgs);
    }

    /**
     * Arguments are bound in parameter order, familyId first and userId second. Only rows whose
     * delFlag is "0" match, while getFamilyMemberByUserId matches the same pair whatever the
     * delFlag.
     */
    public FamilyMember getFamilyUsersByUserIdAndFamilyId(String familyId, String userId) {
        String sql = String.format("%s=? and %s=? and %s=?", "familyId", "userId", "delFlag");
        String[] selectionArgs = {familyId, userId, "0"};
        return getData(sql, selectionArgs);
    }

    /**
     * 按familyUserId插入或更新家庭成员
     *
     * @param familyUsers 家庭成员数据
     */
    @Override
    public void insertData(FamilyMember familyUsers) {
        // familyUserId is the only column in the match, so two members with the same familyUserId
        // are treated as one row.
        String where = String.format("%s=? ", "familyUserId");
        String[] whereArgs = {familyUsers.getFamilyUserId()};
        super.insertData(familyUsers, where, whereArgs);
    }

    @Override
    public ContentValues getContentValues(FamilyMember familyUsers) {
        // Base columns come first, then the member columns. Any column added here also needs a
        // matching read in getSingleData, or it is written but never loaded.
        ContentValues values = getBaseContentValues(familyUsers);
        values.put("familyId", familyUsers.getFamilyId());
        values.put("userId", familyUsers.getUserId());
        values.put("familyUserId", familyUsers.getFamilyUserId());
        values.put("userType", familyUsers.getUserType());
        values.put("phone",familyUsers.getPhone());
        values.put("email",familyUsers.getEmail());
        values.put("nicknameInFamily",familyUsers.getNicknameInFamily());
        return values;
    }

    @Override
    public FamilyMember getSingleData(Cursor cursor) {
        FamilyMember familyMember = new FamilyMember();
        setCommonEnd(cursor, familyMember);
        familyMember.setFamilyUserId(cursor.getString(cursor.getColumnIndex("familyUserId")));
        familyMember.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        // userType is the one numeric member column and is read with getInt; the other member
        // columns are read as strings.
        familyMember.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
        familyMember.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        familyMember.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        familyMember.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        familyMember.setNicknameInFamily(cursor.getString(cursor.getColumnIndex("nicknameInFamily")));
        return familyMember;
    }

    /**
     * 通过familyId获取表familyMember的所有信息
     *
     * @param familyID 家庭id
     * @return
     */
    public List<FamilyMember> getFamiliyMembers(String familyID) {
        String sql = String.format("%s=?", "familyId");
        String[] selectionArgs = {familyID};
        return super.getListData(sql, selectionArgs);
    }

    /**
     * 通过familyId和userId获取家庭成员
     *
     * @param familyID 家庭id
     * @param userId   成员id
     * @return
     */
    public FamilyMember getFamilyMemberByUserId(String familyID, String userId) {
        String sql = String.format("%s=? and %s=?", "familyId", "userId");
        String[] selectionArgs = {familyID, userId};
        return super.getData(sql, selectionArgs);
    }

    /**
     * Matching both ids means a familyUserId stored under another familyId is left in place,
     * unlike deleteFamilyUserByFamilyUserId, which ignores the family.
     */
    public void deleteFamilyUser(String familyUserID, String familyId) {
        String whereClause = String.format("%s=? and %s=?", "familyUserId", "familyId");
        String[] whereArgs = {familyUserID, familyId};
        deleteData(whereClause, whereArgs);
    }

    //删除家庭成员
    public void deleteFamilyMember(String userId, String familyId) {
        String whereClause = String.format("%s=? and %s=?", "userId", "familyId");
        String[] whereArgs = {userId, familyId};
        deleteData(whereClause, whereArgs);
    }

    /**
     * 更新家庭成员昵称
     *
     * @param familyUserId
     * @param nickName
     */
    public void updFamilyUserName(String familyUserId, String nickName) {
        ContentValues cv = new ContentValues();
        cv.put("nicknameInFamily", nickName);
        String where = "familyUserId=? ";
        // Only nicknameInFamily is put into the values, so every other column of the matched rows
        // keeps its stored value.
        super.updateColumn(cv, where, new String[]{familyUserId});
    }

    public void delFamilyUserByUserIds(List<String>exitList,String familyId){
        // An empty list returns at once, without taking the lock or opening a transaction.
        if(CollectionUtils.isNotEmpty(exitList)){
            String where = String.format("%s=? and %s=?", "userId", "familyId");
            // The lock is held for the whole transaction, so other code that synchronizes on
            // DBHelper.LOCK waits until it ends. The where template is reused and only the
            // argument array changes per userId.
            synchronized(DBHelper.LOCK){
                try {
                    beginTransaction();
                    for(String userId:exitList){
                      String[] whereArgs = {userId, familyId};
                        deleteData(where, whereArgs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }finally{
                    endTransaction();
                }

            }
        }
    }
}
