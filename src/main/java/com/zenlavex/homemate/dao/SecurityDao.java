/*
 * Manages the security zones of each family in the security table, each row with a securityId,
 * name, arm state, type, secType and occurrence value. saveSecurities inserts a batch; for a
 * single record it also sets isArm on the family's rows of the other secType through updateIsArm,
 * and for exactly two records it first deletes every row of the family. Reads go through queryBo
 * by family together with secType, isArm or securityId, and the block at the end gives extra
 * caller names for these reads and for insertOrUpdate. The one instance is created on first use
 * with double-checked locking.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Security;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SecurityDao extends BaseDao<Security> {
    private static final String TAG = "d2";
    private static final String LOCK = "lock";
    /**
     * volatile makes the fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile SecurityDao instance;
    
    private SecurityDao() {
        tableName = "security";
    }

    public static SecurityDao getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SecurityDao();
                }
            }
        }
        return instance;
    }

    /**
     * 查询指定家庭与是否布防的防区
     * @param familyId
     * @param isArm
     * @return
     */
    public Security findByFamilyAndArm(String familyId, int isArm) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? ", "familyId", "isArm");
        // isArm is bound as text, so 1 becomes "1"; unlike updateIsArm, this and the other finders
        // do not filter on delFlag.
        String[] whereArgs = new String[]{familyId, "" + isArm};
        return queryBo(whereClause, whereArgs);
    }

    /**
     * 查询指定家庭是指定防区id的记录
     * @param familyId
     * @param securityId
     * @return
     */
    public Security findByFamilyAndSecurityId(String familyId,String securityId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? ", "familyId", "securityId");
        String[] whereArgs = new String[]{familyId, securityId};
        return queryBo(whereClause, whereArgs);
    }

    /**
     * 查询指定家庭的防区id列表
     * @param familyId
     * @return
     */
    public List<String> getSecurityIds(String familyId) {
        String whereClause = String.format(Locale.ENGLISH, "%s= ? ", "familyId");
        String[] whereArgs = new String[]{familyId};
        // Returns only the securityId column for every row of the family, deleted rows included,
        // since delFlag is not filtered.
        return queryStringList("securityId",whereClause, whereArgs);
    }

    /**
     * 指定家庭指定类型，布防为1，且未删除
     * @param familyId
     * @param secType
     */
    public void updateIsArm(String familyId, int secType) {
        ContentValues values = new ContentValues();
        values.put("isArm", 1);
        // Only non-deleted rows of that family and secType change, and isArm becomes 1 whatever it
        // was before.
        String whereClause = "familyId=? and secType=? and delFlag=?";
        String[] whereArgs = new String[]{familyId, "" + secType, "0"};
        updateValues(values, whereClause, whereArgs);
    }

    /**
     * 保存
     * @param security
     * @return
     */
    public long saveSecurity(Security security) {
        long result=0;
        if (security != null) {
            // updateTime is set to the current milliseconds before the insert; a null argument
            // skips everything and returns 0.
            security.setUpdateTime(System.currentTimeMillis());
            List<Security> securities = new ArrayList<>();
            securities.add(security);
             result = insertBoList(securities);
        }
        return result;
    }

    /**
     * 保存防区记录
     * @param securities
     * @return
     */
    public long saveSecurities(List<Security> securities) {
        // A batch of exactly two replaces the family's rows: every row with the first record's
        // familyId is deleted before the insert. Batches of any other size are inserted beside
        // existing rows.
        if (securities != null && securities.size() == 2) {
            String whereClause = String.format(Locale.ENGLISH, "%s=?", "familyId");
            String[] whereArgs = new String[]{securities.get(0).getFamilyId()};
            deleteRecords(whereClause, whereArgs);
        }
        long result = insertBoList(securities);
        // For one record the other secType's rows are updated. Example: secType 1 with isArm 2
        // calls updateIsArm(familyId, 0), setting isArm to 1 on the family's non-deleted secType 0
        // rows; secType 0 with isArm 0 does the same for secType 1 rows. Any other combination
        // changes nothing.
        if (securities != null && securities.size() == 1) {
            Security security = securities.get(0);
            int secType = security.getSecType();
            int isArm = security.getIsArm();
            if (secType == 1 && (isArm == 0 || isArm == 2)) {
                updateIsArm(security.getFamilyId(), 0);
            } else if (secType == 0 && isArm == 0) {
                updateIsArm(security.getFamilyId(), 1);
            }
        }
        return result;
    }

    @Override
    public ContentValues toContentValues(Security security) {
        ContentValues values = toCommonValues(security);
        values.put("uid", security.getUid());
        // An empty or null familyId leaves the column out of the values instead of writing it.
        if (!TextUtils.isEmpty(security.getFamilyId())) {
            values.put("familyId", security.getFamilyId());
        }
        values.put("securityId", security.getSecurityId());
        // securityName is stored in the name column, and cursorToBo reads it back from there.
        values.put("name", security.getSecurityName());
        values.put("isArm", security.getIsArm());
        values.put("type", security.getType());
        values.put("secType", security.getSecType());
        values.put("isOccurred", security.getIsOccurred());
        values.put("updateTime", security.getUpdateTime());
        return values;
    }

    @Override
    public Security cursorToBo(Cursor cursor) {
        Security security = new Security();
        // updateTime is written by toContentValues but not read back here.
        readCommonFields(cursor, security);
        int columnIndex;
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        columnIndex = cursor.getColumnIndex("familyId");
        String familyId = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("securityId");
        String securityId = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("name");
        String securityName = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("isArm");
        int isArm = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("type");
        int type = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("secType");
        int secType = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("isOccurred");
        int isOccurred = cursor.getInt(columnIndex);

        security.setUid(uid);
        security.setFamilyId(familyId);
        security.setSecurityId(securityId);
        security.setSecurityName(securityName);
        security.setIsArm(isArm);
        security.setType(type);
        security.setSecType(secType);
        security.setIsOccurred(isOccurred);
        return security;
    }

    public void insertOrUpdate(Security obj) {
        String securityId = obj.getSecurityId();
        // The save is keyed by securityId alone, not together with familyId.
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "securityId");
        saveBo(obj, whereClause, new String[]{securityId});
    }

    /**
     * 查询指定家庭是指定布防类型的防区
     * @param familyId
     * @param secType
     * @return
     */
    public Security findByFamilyAndSecType(String familyId, int secType) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=?  ",
                "familyId", "secType");
        String[] whereArgs = new String[]{familyId, "" + secType};
        return queryBo(whereClause, whereArgs);
    }

    @Override
    public void insertOne(Security obj) {
        insertOrUpdate(obj);
    }

    //========================= names the callers use for the methods above =========================

    public Security selSecurity(String familyId, int secType) {
        return findByFamilyAndSecType(familyId, secType);
    }

    public Security getSecurity(String familyId, int secType) {
        return findByFamilyAndSecType(familyId, secType);
    }

    public Security getSecurityBySecType(String familyId, int secType) {
        return findByFamilyAndSecType(familyId, secType);
    }

    public Security selSecurityByArmType(String familyId, int isArm) {
        return findByFamilyAndArm(familyId, isArm);
    }

    public Security selSecurityBySecurityId(String familyId, String securityId) {
        return findByFamilyAndSecurityId(familyId, securityId);
    }

    public Security getSecurity(String familyId, String securityId) {
        // getSecurity is overloaded by the type of its second argument: an int selects by secType
        // and a String by securityId, so getSecurity(f, 1) and getSecurity(f, "1") query different
        // columns.
        return findByFamilyAndSecurityId(familyId, securityId);
    }

    public void updSecurity(Security security) {
        insertOrUpdate(security);
    }

    public void updateSecurity(Security security) {
        insertOrUpdate(security);
    }
}
