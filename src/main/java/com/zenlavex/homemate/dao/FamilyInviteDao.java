/*
 * Stores family invitations in the familyInvite table through one shared instance. toContentValues
 * turns an invite into columns, and cursorToBo reads one back after the common fields. saveData,
 * which insertOne also uses, keys the row on familyInviteId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FamilyInvite;

import java.util.Locale;

public class FamilyInviteDao extends BaseDao<FamilyInvite> {

    /**
     * Private, so getInstance is the only way to get an instance. The static field below is set
     * when the class is initialised, before any call to getInstance can run, so getInstance never
     * returns null.
     */
    private FamilyInviteDao() {
        this.tableName = "familyInvite";
    }

    public static FamilyInviteDao getInstance() {
        return instance;
    }

    private static FamilyInviteDao instance = new FamilyInviteDao();

    @Override
    public ContentValues toContentValues(FamilyInvite familyInvite) {
        ContentValues values = toCommonValues(familyInvite);
        values.put("familyInviteId", familyInvite.getFamilyInviteId());
        values.put("familyId", familyInvite.getFamilyId());
        values.put("sendUserId", familyInvite.getSendUserId());
        values.put("receiveUserId", familyInvite.getReceiveUserId());
        values.put("status", familyInvite.getStatus());
        return values;
    }

    @Override
    public FamilyInvite cursorToBo(Cursor cursor) {
        FamilyInvite familyInvite = new FamilyInvite();
        // Common fields are read first, then the invite columns by name; status is the only int
        // among them.
        readCommonFields(cursor, familyInvite);
        String familyInviteId = cursor.getString(cursor.getColumnIndex("familyInviteId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String sendUserId = cursor.getString(cursor.getColumnIndex("sendUserId"));
        String receiveUserId = cursor.getString(cursor.getColumnIndex("receiveUserId"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        familyInvite.setFamilyInviteId(familyInviteId);
        familyInvite.setFamilyId(familyId);
        familyInvite.setSendUserId(sendUserId);
        familyInvite.setReceiveUserId(receiveUserId);
        familyInvite.setStatus(status);
        return familyInvite;
    }

    public void saveData(FamilyInvite familyInvite) {
        // The invite id is bound to the "familyInviteId=? " condition that saveBo uses to find an
        // existing row for this invite.
        String where = String.format(Locale.ENGLISH, "%s=? ", "familyInviteId");
        String[] values = new String[]{familyInvite.getFamilyInviteId()};
        super.saveBo(familyInvite, where, values);
    }

    @Override
    public void insertOne(FamilyInvite familyInvite) {
        saveData(familyInvite);
    }
}
