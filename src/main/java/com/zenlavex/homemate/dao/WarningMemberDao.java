/*
 * Keeps the contact members of a security warning in the warningMember table. Members are listed
 * by secWarningId, leaving out rows whose delFlag is not 0. They are saved keyed on
 * warningMemberId and deleted one row at a time by warningMemberId. Instances are created with
 * new; there is no shared instance here.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.WarningMember;

import java.util.List;
import java.util.Locale;

public class WarningMemberDao extends BaseDao<WarningMember> {

    public WarningMemberDao() {
        tableName = "warningMember";
    }

    public List<WarningMember> findMembersBySecWarningId(String secWarningId) {
        // delFlag is bound as the string 0, so only members with delFlag 0 are returned.
        return super.queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=? ", "secWarningId", "delFlag"), new String[]{secWarningId, "0"});
    }

    public void deleteByWarningMemberId(WarningMember data) {
        // data must not be null; its warningMemberId picks the row to delete.
        super.deleteRecords(String.format(Locale.ENGLISH, "%s= ?", "warningMemberId"), new String[]{data.getWarningMemberId()});
    }

    public void deleteMembers(List<WarningMember> members){
        // Null or empty lists return at once; otherwise each member is deleted with its own
        // statement, in list order.
        if(members == null || members.isEmpty()) return;
        int size = members.size();
        for(int i = 0; i < size;i++){
            deleteByWarningMemberId(members.get(i));
        }
    }

    @Override
    public ContentValues toContentValues(WarningMember bo) {
        ContentValues values = toCommonValues(bo);
        values.put("warningMemberId", bo.getWarningMemberId());
        values.put("secWarningId", bo.getSecWarningId());
        values.put("memberSortNum", bo.getMemberSortNum());
        values.put("memberName", bo.getMemberName());
        values.put("memberPhone", bo.getMemberPhone());
        values.put("deviceId", bo.getDeviceId());
        values.put("authorizedId", bo.getAuthorizedId());
        return values;
    }

    @Override
    public WarningMember cursorToBo(Cursor cursor) {
        WarningMember bo = new WarningMember();
        // Each column is read by name, so the names here must match those written in
        // toContentValues.
        String warningMemberId = cursor.getString(cursor.getColumnIndex("warningMemberId"));
        String secWarningId = cursor.getString(cursor.getColumnIndex("secWarningId"));
        int memberSortNum = cursor.getInt(cursor.getColumnIndex("memberSortNum"));
        String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
        String memberPhone = cursor.getString(cursor.getColumnIndex("memberPhone"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int authorizedId = cursor.getInt(cursor.getColumnIndex("authorizedId"));
        bo.setWarningMemberId(warningMemberId);
        bo.setSecWarningId(secWarningId);
        bo.setMemberSortNum(memberSortNum);
        bo.setMemberName(memberName);
        bo.setMemberPhone(memberPhone);
        bo.setAuthorizedId(authorizedId);
        bo.setDeviceId(deviceId);

        return bo;
    }

    public void updateBo(WarningMember warningMember) {
        // Keyed on warningMemberId; insertOne uses the same path.
        super.saveBo(warningMember, String.format(Locale.ENGLISH, "%s=? ", "warningMemberId"), new String[]{warningMember.getWarningMemberId()});
    }

    @Override
    public void insertOne(WarningMember warningMember) {
        updateBo(warningMember);
    }
}
