/*
 * Keeps a gateway's channel rows in the customChannel table, where a row belongs to the source
 * list when stbChannelId is set and to the custom channel list when customChannelId is set. Each
 * list has a query and a delete that select on deviceId plus that id column being non-null, while
 * deleteByDeviceId clears every row of the device. One instance is created lazily through a holder
 * class and shared by all callers, and rows are written with replaceBo, with no where clause.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomChannelDao extends BaseDao<CustomChannel> {

    /**
     * Private, so the instance from getInstance is the only one.
     */
    private CustomChannelDao() {
        tableName = "customChannel";
    }

    public static CustomChannelDao getInstance() {
        // The holder class is loaded, and the instance built, on the first getInstance call; JVM
        // class initialization makes that happen once even with concurrent callers.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化序列
     */
    public int getSequence(String deviceId) {
        String whereClause = String.format(Locale.ENGLISH, "%s = ? ", "deviceId");
        String[] whereArgs = new String[]{deviceId};
        // queryIntMax reads the largest sequence among all the device's rows, source and custom
        // alike.
        return queryIntMax("sequence", whereClause, whereArgs);
    }

    /**
     *  查询源列表
     * @param deviceId
     * @return
     */
    public List<CustomChannel> listStbChannels(String deviceId) {
        List<CustomChannel> list = new ArrayList<>();
        // An empty device id returns a new empty list without any query.
        if (StringUtil2.isEmpty(deviceId)) return list;
        // Rows come back sorted by channel, then by sequence within a channel: (channel 2,
        // sequence 1) comes after (channel 1, sequence 5).
        String whereClause = String.format(Locale.ENGLISH, "%s = ? and %s is not null order by %s asc, %s asc",
                "deviceId", "stbChannelId", "channel", "sequence");
        String[] whereArgs = new String[]{deviceId};
        list = queryBoList(whereClause, whereArgs);
        return list;
    }

    @Override
    public CustomChannel cursorToBo(Cursor cursor) {
        CustomChannel customChannel = new CustomChannel();
        // Only the six channel columns are read here; the fields written by toCommonValues are not
        // set on the result.
        String customChannelId = cursor.getString(cursor.getColumnIndex("customChannelId"));
        String stbChannelId = cursor.getString(cursor.getColumnIndex("stbChannelId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        int channel = cursor.getInt(cursor.getColumnIndex("channel"));

        customChannel.setCustomChannelId(customChannelId);
        customChannel.setStbChannelId(stbChannelId);
        customChannel.setChannelName(channelName);
        customChannel.setChannel(channel);
        customChannel.setSequence(sequence);
        customChannel.setDeviceId(deviceId);

        return customChannel;

    }

    public void insertOrUpdate(CustomChannel obj) {
        replaceBo(obj);
    }

    @Override
    public ContentValues toContentValues(CustomChannel bo) {
        // Common values come first, then the channel columns; which of stbChannelId and
        // customChannelId is set decides the list the row appears in.
        ContentValues values = toCommonValues(bo);
        values.put("customChannelId", bo.getCustomChannelId());
        values.put("deviceId", bo.getDeviceId());
        values.put("channelName", bo.getChannelName());
        values.put("channel", bo.getChannel());
        values.put("sequence", bo.getSequence());
        values.put("stbChannelId", bo.getStbChannelId());
        return values;
    }

    /**
     * 查询指定网关的所有自定义通道
     *
     * @param hubDeviceId
     * @return
     */
    public List<CustomChannel> listCustomChannels(String hubDeviceId) {
        List<CustomChannel> list = new ArrayList<>();
        if (StringUtil2.isEmpty(hubDeviceId)) return list;
        String whereClause = String.format(Locale.ENGLISH, "%s = ? and %s is not null order by %s asc, %s asc",
                "deviceId", "customChannelId", "channel", "sequence");
        String[] whereArgs = new String[]{hubDeviceId};
        list = queryBoList(whereClause, whereArgs);
        return list;
    }

    /**
     * 删除自定义通道
     * @param deviceId
     */
    public void deleteCustomChannels(String deviceId) {
        // Source rows of the same device are left in place; deleteStbChannels removes those.
        String whereClause = String.format(Locale.ENGLISH, "%s = ? and %s is not null",
                "deviceId","customChannelId" );
        String[] whereArgs = new String[]{deviceId};
        deleteRecords(whereClause,whereArgs);
    }

    /**
     * 删除源列表
     * @param deviceId
     */
    public void deleteStbChannels(String deviceId) {
        String whereClause = String.format(Locale.ENGLISH, "%s = ? and %s is not null",
                "deviceId","stbChannelId");
        String[] whereArgs = new String[]{deviceId};
        deleteRecords(whereClause,whereArgs);
    }

    /**
     * 删除网关所有的通道
     * @param deviceId
     */
    public void deleteByDeviceId(String deviceId) {
        // Matches on deviceId only, so source and custom rows are both removed.
        deleteByColumn("deviceId",deviceId);
    }

    private static final class SingletonHolder {
        private static final CustomChannelDao INSTANCE = new CustomChannelDao();
    }

    @Override
    public void insertOne(CustomChannel obj) {
        insertOrUpdate(obj);
    }
}
