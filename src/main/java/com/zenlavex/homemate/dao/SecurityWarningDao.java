/*
 * Stores security warning settings per user and zone in the securityWarning table, each row
 * holding secWarningId, familyId, userId, securityId and warning_type. The class extends the raw
 * BaseDao type, so its methods take or return BaseBo and do their own instanceof checks or casts
 * to SecurityWarning. Saves go through insertOrUpdate keyed by secWarningId, and each finder
 * matches only rows whose delFlag is 0.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SecurityWarning;

import java.util.Locale;

public class SecurityWarningDao extends BaseDao {
    public SecurityWarningDao() {
        tableName = "securityWarning";
    }

    @Override
    public ContentValues toContentValues(BaseBo t) {
        // Common values are added for any BaseBo, but the warning columns only for a
        // SecurityWarning, so any other type yields only the common values.
        ContentValues values = toCommonValues(t);
        if (t instanceof SecurityWarning) {
            SecurityWarning securityWarning = (SecurityWarning) t;
            values.put("secWarningId", securityWarning.getSecWarningId());
            values.put("familyId", securityWarning.getFamilyId());
            values.put("userId", securityWarning.getUserId());
            values.put("securityId", securityWarning.getSecurityId());
            // warningType is stored in the snake-case column warning_type, and cursorToBo reads
            // that same name.
            values.put("warning_type", securityWarning.getWarningType());
        }

        return values;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        // A SecurityWarning is always built here, which is the type the finders cast to; fields
        // written by toCommonValues are not read back.
        SecurityWarning securityWarning = new SecurityWarning();
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String secWarningId = cursor.getString(cursor.getColumnIndex("secWarningId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String securityId = cursor.getString(cursor.getColumnIndex("securityId"));
        int warningType = cursor.getInt(cursor.getColumnIndex("warning_type"));

        securityWarning.setFamilyId(familyId);
        securityWarning.setSecWarningId(secWarningId);
        securityWarning.setUserId(userId);
        securityWarning.setSecurityId(securityId);
        securityWarning.setWarningType(warningType);
        return securityWarning;
    }

    public void insertOrUpdate(BaseBo obj) {
        // Objects of any other type are ignored, with no save and no error.
        if (obj instanceof SecurityWarning) {
            SecurityWarning securityWarning = (SecurityWarning) obj;
            String whereClause = String.format(Locale.ENGLISH, "%s=? ", "secWarningId");
            saveBo(securityWarning, whereClause, new String[]{securityWarning.getSecWarningId()});
        }
    }

    /**
     * 查询是否保存过这条记录
     * @param secWarningId
     * @return
     */
    public SecurityWarning findBySecWarningId(String secWarningId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? ", "secWarningId",
                "delFlag");
        // delFlag is bound as "0", so a row marked deleted does not count as saved.
        String[] whereArgs = new String[]{secWarningId, "0"};
        return (SecurityWarning) queryBo(whereClause, whereArgs);

    }

    /**
     * 根据userId和securityId查询
     *
     * @param userId    userId
     * @param securityId securityId
     * @return SecurityWarning SecurityWarning
     */
    public SecurityWarning findByUserIdAndSecurityId(String userId, String securityId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? ", "userId", "securityId", "delFlag");
        String[] whereArgs = new String[]{userId, securityId, "0"};
        return (SecurityWarning) queryBo(whereClause, whereArgs);
    }

    /**
     * 根据familyId和securityId查询
     *
     * @param familyId familyId
     * @param securityId securityId
     * @return SecurityWarning
     */
    public SecurityWarning findByFamilyIdAndSecurityId(String familyId,String securityId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? ", "familyId", "securityId", "delFlag");
        String[] whereArgs = new String[]{familyId,securityId, "0"};
        return (SecurityWarning) queryBo(whereClause, whereArgs);
    }

    @Override
    public void insertOne(BaseBo obj) {
        // insertOne does nothing for objects that are not a SecurityWarning, the same as
        // insertOrUpdate.
        insertOrUpdate(obj);
    }
}
