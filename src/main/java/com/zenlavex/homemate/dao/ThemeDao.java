/*
 * Keeps the light-effect themes of devices in the theme table, where each row carries a themeId,
 * deviceId, nameType and sequence. Saves match on themeId through saveBo, reads filter by deviceId
 * or themeId and sort ascending, and deleteByDevice drops a device's rows through removeRows. A
 * shared instance comes from getInstance, though the public constructor also allows other
 * instances.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;
import java.util.Locale;

/**
 * 主题背景表的操作类
 */
public class ThemeDao extends BaseDao<Theme> {

    public ThemeDao() {
        super();
        tableName = "theme";
    }

    private static ThemeDao instance = new ThemeDao();

    public static ThemeDao getInstance() {
        return instance;
    }

    /**
     * 获取设备第一个灯效
     */
    public Theme findByDeviceAndNameType(String deviceId, int nameType) {
        // The lowest sequence comes first for the given deviceId and nameType; the int nameType is
        // bound in its string form.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? order by %s asc",
                "deviceId",
                "nameType",
                "sequence");
        return super.queryBo(selection, new String[]{deviceId,nameType+""});
    }

    @Override
    public Theme cursorToBo(Cursor cursor) {
        Theme theme = new Theme();
        // cursorToBo and toContentValues must list the same columns under the same names.
        readBaseFields(cursor,theme);
        theme.setThemeId(cursor.getString(cursor.getColumnIndex("themeId")));
        theme.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        theme.setNameType(cursor.getInt(cursor.getColumnIndex("nameType")));
        theme.setColor(cursor.getString(cursor.getColumnIndex("color")));
        theme.setThemeType(cursor.getInt(cursor.getColumnIndex("themeType")));
        theme.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
        theme.setAngle(cursor.getInt(cursor.getColumnIndex("angle")));
        theme.setVariation(cursor.getInt(cursor.getColumnIndex("variation")));
        theme.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        return theme;
    }

    @Override
    public ContentValues toContentValues(Theme theme) {
        final ContentValues values = toBaseValues(theme);
        values.put("themeId", theme.getThemeId());
        values.put("deviceId", theme.getDeviceId());
        values.put("nameType", theme.getNameType());
        values.put("color", theme.getColor());
        values.put("themeType", theme.getThemeType());
        values.put("speed", theme.getSpeed());
        values.put("angle", theme.getAngle());
        values.put("variation", theme.getVariation());
        values.put("sequence", theme.getSequence());
        return values;
    }

    /**
     * 查询该设备下所有代表条
     */
    public List<Theme> listByDevice(String deviceId){
        // Sorted by nameType, not sequence, so themes sharing a nameType keep whatever order the
        // query gives them.
        String selection = String.format(Locale.ENGLISH, "%s=? order by %s asc",
                "deviceId",
                "nameType");
        return super.queryBoList(selection, new String[]{deviceId});
    }

    public void insertData(Theme theme) {
        // themeId is the only key handed to saveBo; deviceId plays no part in the match.
        String selection = String.format(Locale.ENGLISH, "%s=? ","themeId");
        super.saveBo(theme, selection, new String[]{theme.getThemeId()});
    }

    public void deleteByDevice(String deviceId){
        // When StringUtil2.isEmpty reports the id as empty, nothing is removed and no query runs.
        if(StringUtil2.isEmpty(deviceId)){
            return;
        }
        String selection = String.format(Locale.ENGLISH, "%s=? ", "deviceId");
        removeRows(selection, new String[]{deviceId});
    }

    /**
     * 查询themeId对应的Theme
     */
    public Theme findByThemeId(String themeId) {
        // If several rows share the themeId, the one with the lowest sequence comes first.
        String selection = String.format(Locale.ENGLISH, "%s=? order by %s asc",
                "themeId",
                "sequence");
        return super.queryBo(selection, new String[]{themeId});
    }

    @Override
    public void insertOne(Theme theme) {
        insertData(theme);
    }
}
