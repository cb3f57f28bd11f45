/*
 * Maps Authority objects to and from the authority table through one shared instance, and leaves
 * the SQL itself to the generic BaseDao helpers. toContentValues and cursorToBo are the mapping
 * hooks for those helpers; they write and read the same five columns on top of the common ones.
 * Single saves, insertOne included, go through saveData, which keys the row on authorityId, while
 * batch loads go through updateAuthoritys.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Locale;
import java.util.List;

/**
 * 用户权限的数据库操作相关
 */
public class AuthorityDao extends BaseDao<Authority> {


    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same DAO.
     */
    private static AuthorityDao instance = new AuthorityDao();


    private AuthorityDao() {
        tableName = "authority";
    }

    public static AuthorityDao getInstance() {
        return instance;
    }


    public void deleteByUidAndAuthorityId(String uid, String authorityId) {
        // Only uid is checked here; an empty authorityId is still passed to deleteRecords as a
        // bound argument.
        if (StringUtil2.isEmpty(uid)) {
            return;
        }
        deleteRecords(String.format(Locale.ENGLISH, "%s=? and %s=?", "uid", "authorityId")
                , new String[] {uid, authorityId});
    }


    @Override
    public ContentValues toContentValues(Authority authority) {
        ContentValues values = toCommonValues(authority);
        values.put("authorityId", authority.getAuthorityId());
        values.put("userId", authority.getUserId());
        values.put("authorityLever", authority.getAuthorityLever());
        values.put("authorityType", authority.getAuthorityType());
        values.put("roomNo", authority.getRoomNo());
        return values;
    }

    @Override
    public Authority cursorToBo(Cursor cursor) {
        Authority authority = new Authority();
        readCommonFields(cursor, authority);
        authority.setAuthorityId(cursor.getString(cursor.getColumnIndex("authorityId")));
        authority.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        authority.setAuthorityLever(cursor.getInt(cursor.getColumnIndex("authorityLever")));
        authority.setAuthorityType(cursor.getInt(cursor.getColumnIndex("authorityType")));
        authority.setRoomNo(cursor.getString(cursor.getColumnIndex("roomNo")));
        return authority;
    }

    public void saveData(Authority authority) {
        // A null authority is logged and dropped instead of reaching saveBo, because its
        // authorityId is needed to build the selection argument.
        if (authority == null) {
            MyLogger.llog().e("AuthorityDao authority is null ~");
            return;
        }
        super.saveBo(authority, String.format(Locale.ENGLISH, "%s=? ", "authorityId"), new String[] {
                authority.getAuthorityId()
        });
    }

    @Override
    public void insertOne(Authority authority) {
        // Routes single inserts through saveData, so they get the null guard and the authorityId
        // selection.
        saveData(authority);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateAuthoritys(List<Authority> list) {
        return insertBoList(list);
    }
}
