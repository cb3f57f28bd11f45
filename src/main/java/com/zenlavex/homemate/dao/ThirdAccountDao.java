/*
 * Reads and writes ThirdAccount rows in the thirdAccount table and leaves the SQL to the generic
 * BaseDao helpers. Each lookup builds a selection string with String.format and passes the values
 * as bound arguments; where only active accounts are wanted, delFlag is compared to "0".
 * toContentValues and cursorToBo map the nine account columns on top of the common ones, and
 * saveData keys writes on thirdAccountId. findThirdAccount, getThirdAccount and
 * getThirdAccountByRegisterType all delegate to getByUserIdAndRegisterType.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.ThirdAccount;

import java.util.List;
import java.util.Locale;

/**
 * 第三方账号操作类
 */

public class ThirdAccountDao extends BaseDao<ThirdAccount> {


    public ThirdAccountDao() {
        tableName = "thirdAccount";
    }

    /**
     * 按第三方id查询未删除的第三方账号
     *
     * @param thirdId 第三方id
     */
    public ThirdAccount getByThirdId(String thirdId) {
        // Both values are bound, the flag as the string "0", so only active rows match.
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s=?", "thirdId", "delFlag"), new String[]{
                thirdId, "0"
        });
    }

    /**
     * 按用户id和注册类型查询
     *
     * @param userId 用户id
     */
    public ThirdAccount getByUserIdAndRegisterType(String userId, int registerType) {
        // registerType is bound as its decimal text (2 becomes "2"), and there is no delFlag
        // condition, so a row with any delFlag value can be returned.
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s=?", "userId", "registerType"), new String[]{
                userId, "" + registerType
        });
    }

    /**
     * 按第三方id和注册类型查询
     *
     * @param thirdId 第三方id
     */
    public ThirdAccount getByThirdIdAndRegisterType(String thirdId, int registerType) {
        // Same form as the userId lookup, and likewise without a delFlag condition.
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s=?", "thirdId", "registerType"), new String[]{
                thirdId, "" + registerType
        });
    }


    /**
     * 获取第三方账号
     *
     * @param userId 用户id
     */
    public List<ThirdAccount> listByUserId(String userId) {
        // Returns every active account of the user, where the single-row getters return one.
        return super.queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=?", "userId", "delFlag"), new String[]{
                userId, "0"
        });
    }

    /**
     * 按第三方账号ID保存第三方账号
     *
     * @param thirdAccount 第三方账号
     */
    public void saveData(ThirdAccount thirdAccount) {
        // thirdAccount must be non-null, because its id is read to build the selection argument.
        super.saveBo(thirdAccount, String.format(Locale.ENGLISH, "%s=? ", "thirdAccountId"), new String[]{
                thirdAccount.getThirdAccountId()
        });
    }

    /**
     * 根据第三方账号id删除该条数据
     *
     * @param thirdAccountId ID
     */
    public void deleteByThirdAccountId(String thirdAccountId) {
        deleteRecords(String.format(Locale.ENGLISH, "%s=?", "thirdAccountId"), new String[]{
                thirdAccountId
        });
    }

    /**
     * 根据第三方id删除该条数据
     *
     * @param thirdId ID
     */
    public void deleteByThirdId(String thirdId) {
        // Matches on thirdId alone, so rows with any registerType or delFlag value are targeted.
        deleteRecords(String.format(Locale.ENGLISH, "%s=?", "thirdId"), new String[]{
                thirdId
        });
    }

    /**
     * 根据账号Id统计删除状态为正常的第三方账号个数
     */
    public int countActiveByUserId(String userId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? ", "userId", "delFlag");
        // delFlag is bound as String.valueOf(0), the same "0" the other active-row queries use.
        return countRows(selection, new String[]{userId, String.valueOf(0)});
    }

    @Override
    public ContentValues toContentValues(ThirdAccount thirdAccount) {
        ContentValues values = toCommonValues(thirdAccount);
        values.put("thirdAccountId", thirdAccount.getThirdAccountId());
        values.put("userId", thirdAccount.getUserId());
        values.put("thirdId", thirdAccount.getThirdId());
        values.put("thirdUserName", thirdAccount.getThirdUserName());
        values.put("token", thirdAccount.getToken());
        values.put("file", thirdAccount.getFile());
        values.put("phone", thirdAccount.getPhone());
        values.put("userType", thirdAccount.getUserType());
        values.put("registerType", thirdAccount.getRegisterType());
        return values;
    }

    @Override
    public ThirdAccount cursorToBo(Cursor cursor) {
        ThirdAccount thirdAccount = new ThirdAccount();
        readCommonFields(cursor, thirdAccount);
        thirdAccount.setThirdAccountId(cursor.getString(cursor.getColumnIndex("thirdAccountId")));
        thirdAccount.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        thirdAccount.setThirdId(cursor.getString(cursor.getColumnIndex("thirdId")));
        thirdAccount.setThirdUserName(cursor.getString(cursor.getColumnIndex("thirdUserName")));
        thirdAccount.setToken(cursor.getString(cursor.getColumnIndex("token")));
        thirdAccount.setFile(cursor.getString(cursor.getColumnIndex("file")));
        thirdAccount.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
        thirdAccount.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        thirdAccount.setRegisterType(cursor.getInt(cursor.getColumnIndex("registerType")));
        return thirdAccount;
    }

    @Override
    public void insertOne(ThirdAccount thirdAccount) {
        // Single inserts go through saveData and its thirdAccountId selection.
        saveData(thirdAccount);
    }

    public ThirdAccount findThirdAccount(String userId, int registerType) {
        return getByUserIdAndRegisterType(userId, registerType);
    }

    public ThirdAccount getThirdAccount(String userId, int registerType) {
        return getByUserIdAndRegisterType(userId, registerType);
    }


    public ThirdAccount getThirdAccountByRegisterType(String userId, int registerType) {
        return getByUserIdAndRegisterType(userId, registerType);
    }
}
