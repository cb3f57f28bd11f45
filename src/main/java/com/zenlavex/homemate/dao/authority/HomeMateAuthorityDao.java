package com.zenlavex.homemate.dao.authority;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.List;

/**
 * 设备权限（家庭成员权限和配板权限）
 * authorityRange 0: family scope, rows keyed by familyId; authorityRange 1: mix pad scope, rows
 * keyed by the mix pad's uid. The device queries read the rows with isAuthorized = 1 as hidden
 * devices of a mix pad.
 */
public class HomeMateAuthorityDao extends BaseDao<HomeMateAuthority> {

    /**
     * 家庭权限范围
     */
    public static final int RANGE_FAMILY = 0;

    /**
     * 配板权限范围
     */
    public static final int RANGE_MIXPAD = 1;

    private static HomeMateAuthorityDao instance = new HomeMateAuthorityDao();

    private HomeMateAuthorityDao() {
        tableName = "homeMateAuthority";
    }

    public static HomeMateAuthorityDao getInstance() {
        return instance;
    }

    @Override
    public ContentValues toContentValues(HomeMateAuthority authority) {
        ContentValues values = toCommonValues(authority);
        values.put("familyId", authority.getFamilyId());
        values.put("objId", authority.getObjId());
        values.put("authorityType", authority.getAuthorityType());
        values.put("isAuthorized", authority.getIsAuthorized());
        values.put("authorityRange", authority.getAuthorityRange());
        return values;
    }

    @Override
    public HomeMateAuthority cursorToBo(Cursor cursor) {
        HomeMateAuthority authority = new HomeMateAuthority();
        readCommonFields(cursor, authority);
        authority.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        authority.setObjId(cursor.getString(cursor.getColumnIndex("objId")));
        authority.setAuthorityType(cursor.getInt(cursor.getColumnIndex("authorityType")));
        authority.setIsAuthorized(cursor.getInt(cursor.getColumnIndex("isAuthorized")));
        authority.setAuthorityRange(cursor.getInt(cursor.getColumnIndex("authorityRange")));
        return authority;
    }

    @Override
    public void insertOne(HomeMateAuthority authority) {
        // Rows are matched by scope, owner (uid for a mix pad, familyId for a family) and object.
        if (authority.getAuthorityRange() == RANGE_MIXPAD) {
            saveBo(authority, "uid = ? and objId = ? and authorityRange = ?",
                    new String[]{authority.getUid(), authority.getObjId(), String.valueOf(RANGE_MIXPAD)});
        } else {
            saveBo(authority, "familyId = ? and objId = ? and authorityRange = ?",
                    new String[]{authority.getFamilyId(), authority.getObjId(), String.valueOf(authority.getAuthorityRange())});
        }
    }

    /**
     * The server's list replaces every family-scope row of the family.
     */
    public void insFamilyAuthorities(String familyId, List<HomeMateAuthority> authorities) {
        MyLogger.kLog().d("familyId:" + familyId + ",authorities:" + authorities);
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            delFamilyDeviceAuthorities(familyId);
            insertBoList(authorities);
        }
    }

    /**
     * The server's list replaces every mix-pad-scope row of the mix pad uid.
     */
    public void insMixPadAuthorities(String uid, List<HomeMateAuthority> authorities) {
        MyLogger.kLog().d("uid:" + uid + ",authorities:" + authorities);
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            delMixPadDeviceAuthorities(uid);
            insertBoList(authorities, uid);
        }
    }

    public void delFamilyDeviceAuthorities(String familyId) {
        deleteRecords("familyId = ? and authorityRange = ?", new String[]{familyId, String.valueOf(RANGE_FAMILY)});
    }

    public void delMixPadDeviceAuthorities(String uid) {
        deleteRecords("uid = ? and authorityRange = ?", new String[]{uid, String.valueOf(RANGE_MIXPAD)});
    }

    /**
     * Removes one object's row of the mix pad uid.
     */
    public void delMixPadDeviceAuthoritys(String uid, String objId) {
        deleteRecords("uid = ? and objId = ? and authorityRange = ?", new String[]{uid, objId, String.valueOf(RANGE_MIXPAD)});
    }

    public List<HomeMateAuthority> getMixPadDeviceAuthorities(String uid) {
        return queryBoList("uid = ? and authorityRange = ?", new String[]{uid, String.valueOf(RANGE_MIXPAD)});
    }
}
