/*
 * Persists channel favourites in the "channelCollection" table, each tying a device and a channel
 * number to a collection id with HD and country settings. toContentValues and cursorToBo mirror
 * each other over the same columns, insertOne saves by channelCollectionId, and
 * findByUidDeviceChannel looks a favourite up among rows not flagged deleted.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.ChannelCollection;

import java.util.Locale;

public class ChannelCollectionDao  extends BaseDao<ChannelCollection> {
    public ChannelCollectionDao() {
        tableName = "channelCollection";
    }

    /**
     * The parameter is matched against the channelCollectionId column, so callers pass a
     * collection id here; matching rows are removed through deleteRecords.
     */
    public void deleteByChannelCollectionId(String cameraInfoId) {
        deleteRecords(
                String.format(Locale.ENGLISH, "%s=?", "channelCollectionId"),
                new String[]{cameraInfoId});
    }

    @Override
    public ContentValues toContentValues(ChannelCollection bo) {
        ContentValues values=toCommonValues(bo);
        values.put("channelCollectionId", bo.getChannelCollectionId());
        values.put("deviceId", bo.getDeviceId());
        values.put("channelId", bo.getChannelId());
        values.put("isHd", bo.getIsHd());
        values.put("countryId", bo.getCountryId());
        return values;
    }

    @Override
    public ChannelCollection cursorToBo(Cursor cursor) {
        ChannelCollection channelCollection = new ChannelCollection();
        readCommonFields(cursor, channelCollection);
        channelCollection.setChannelCollectionId(cursor.getString(cursor.getColumnIndex("channelCollectionId")));
        channelCollection.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        // channelId and isHd are integer columns, while countryId stays a string.
        channelCollection.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
        channelCollection.setIsHd(cursor.getInt(cursor.getColumnIndex("isHd")));
        channelCollection.setCountryId(cursor.getString(cursor.getColumnIndex("countryId")));
        return channelCollection;
    }

    @Override
    public void insertOne(ChannelCollection channelCollection) {
        super.saveBo(channelCollection, String.format(Locale.ENGLISH, "%s=? ", "channelCollectionId"),
                new String[]{channelCollection.getChannelCollectionId()});
    }



    public ChannelCollection findByUidDeviceChannel(String uid, String deviceId, int channelId){
        // The int channel is turned into text so it fits the string argument array; for uid u1,
        // device d1 and channel 5 the arguments are u1, d1, 5 and 0, the last limiting the match
        // to rows whose delFlag is 0.
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                "uid",
                "deviceId",
                "channelId",
                "delFlag"), new String[]{uid, deviceId, channelId + "", "0"});
    }
}
