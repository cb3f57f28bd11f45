/*
 * Stores a sequence number for each linkageId in the linkageExt table. One shared instance is
 * created lazily through a nested holder class. Every write path (insertOne, save, updateBo) ends
 * in replaceBo.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.LinkageExt;

public class LinkageExtDao extends BaseDao<LinkageExt> {

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * only once, so the instance is built then without any explicit lock.
     */
    private static final class InstanceHolder {
        private static final LinkageExtDao INSTANCE = new LinkageExtDao();
    }

    private LinkageExtDao() {
        tableName = "linkageExt";
    }

    public static LinkageExtDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ContentValues toContentValues(LinkageExt linkageExt) {
        // The values carry only linkageId and sequence.
        ContentValues values = new ContentValues();
        values.put("linkageId", linkageExt.getLinkageId());
        values.put("sequence", linkageExt.getSequence());
        return values;
    }

    @Override
    public LinkageExt cursorToBo(Cursor cursor) {
        LinkageExt linkageExt = new LinkageExt();
        readCommonFields(cursor, linkageExt);
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        linkageExt.setLinkageId(linkageId);
        linkageExt.setSequence(sequence);
        return linkageExt;
    }

    public void updateBo(LinkageExt linkageExt) {
        replaceBo(linkageExt);
    }

    @Override
    public void insertOne(LinkageExt linkageExt) {
        updateBo(linkageExt);
    }

    public void save(LinkageExt linkageExt) {
        // Same write as insertOne and updateBo: the whole record goes through replaceBo.
        updateBo(linkageExt);
    }
}
