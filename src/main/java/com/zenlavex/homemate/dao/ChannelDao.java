/*
 * Maps channel records to and from the channel table and offers lookups by type and by name. Each
 * query filters on type and sorts by sequence ascending, so callers get channels in sequence
 * order. Writes go through replaceBo, whether they come in via updateBo or insertOne. One shared
 * instance is reached through getInstance.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;
import java.util.Locale;

public class ChannelDao extends BaseDao<Channel> {

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * built lazily, and JVM class initialisation runs that construction once.
     */
    private static final class InstanceHolder {
        private static final ChannelDao INSTANCE = new ChannelDao();
    }

    private ChannelDao() {
        tableName = "channel";
    }

    public static ChannelDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ContentValues toContentValues(Channel bo) {
        ContentValues values = toCommonValues(bo);
        values.put("channelId", bo.getChannelId());
        values.put("province", bo.getProvince());
        values.put("city", bo.getCity());
        values.put("channelName", bo.getChannelName());
        values.put("type", bo.getType());
        values.put("sequence", bo.getSequence());
        return values;
    }

    @Override
    public Channel cursorToBo(Cursor cursor) {
        Channel bo = new Channel();
        readCommonFields(cursor, bo);
        String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
        String province = cursor.getString(cursor.getColumnIndex("province"));
        String city = cursor.getString(cursor.getColumnIndex("city"));
        String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
        int  type = cursor.getInt(cursor.getColumnIndex("type"));
        int  sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        bo.setChannelId(channelId);
        bo.setProvince(province);
        bo.setCity(city);
        bo.setChannelName(channelName);
        bo.setType(type);
        bo.setSequence(sequence);
        return bo;
    }

    /**
     * insertOne also routes here, so inserts and updates both go through replaceBo.
     */
    public void updateBo(Channel bo) {
        super.replaceBo(bo);
    }

    /**
     * 清空表
     */
    public void deleteAll() {
        super.execSql(String.format(Locale.ENGLISH, "delete from %s ", tableName));
    }

    /**
     * 默认查询类型为0的频道
     */
    public List<Channel> findAll(){
        return findByType(0);
    }

    public List<Channel> findByType(int type){
        // The type is bound as a string argument, and results come back ordered by sequence
        // ascending.
        String selection = String.format(Locale.ENGLISH, " %s = ? order by %s ASC "
                , "type", "sequence");
        MyLogger.hlog().i(selection);
        return super.queryBoList(selection, new String[]{type + ""});
    }

    public List<Channel> findByTypeAndName(int type,String name){
        // A null or empty name skips the LIKE filter and returns every channel of the type.
        if(StringUtil2.isEmpty(name)) return findByType(type);//为空的时候就直接返回类型数据列表
        String selection = String.format(Locale.ENGLISH, " %s = ? and %s like ? order by %s ASC "
                , "type", "channelName", "sequence");
        MyLogger.hlog().i(selection);
        // The name is wrapped in % for a substring match. For example, name news becomes %news%
        // and matches any channel of that type whose name contains news.
        return  super.queryBoList(selection,new String[]{type + "", "%" + name + "%"});
    }

    @Override
    public void insertOne(Channel bo) {
        updateBo(bo);
    }
}
