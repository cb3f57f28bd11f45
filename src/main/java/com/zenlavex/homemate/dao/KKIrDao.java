/*
 * Stores and reads infrared key records in the kkIr table through one shared instance, mapping
 * each KKIr field to a column of the same name. Lookups by device return keys ordered by sequence,
 * then createTime. Rename, resequence, delete and pulse clearing address rows by kkIrId.
 * findMainKeyByDeviceId joins two rows: the main key record (keyType 1, fid 1) takes its frequency
 * and pulse from the record that findUniqueKeyRecord finds.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.KKIr;

import java.util.List;
import java.util.Locale;

public class KKIrDao extends BaseDao<KKIr> {

    /**
     * The private constructor and the eagerly built static instance below keep a single DAO,
     * reached through getInstance.
     */
    private KKIrDao() {
        tableName = "kkIr";
    }

    private static KKIrDao instance = new KKIrDao();

    public static KKIrDao getInstance() {
        return instance;
    }

    public List<KKIr> findByRidAndDeviceId(int rid, String deviceId) {
        //order by
        String orderBy = String.format(Locale.ENGLISH, "%s asc, %s asc", "sequence", "createTime");
        // rid is turned into text by concatenation, so rid 5 is bound as "5". The order clause is
        // appended after the placeholders as literal text, not as a bound value.
        return queryBoList(String.format(Locale.ENGLISH, "%s=? and %s=? order by " + orderBy, "rid", "deviceId"), new String[]{rid + "", deviceId});
    }

    public List<KKIr> findByDeviceId(String deviceId) {
        //order by
        String orderBy = String.format(Locale.ENGLISH, "%s asc, %s asc", "sequence", "createTime");
        return queryBoList(String.format(Locale.ENGLISH, "%s=? order by " + orderBy, "deviceId"), new String[]{deviceId});
    }

    public KKIr findUniqueKeyRecord(KKIr ir) {
        // The argument's bindDeviceId is matched against the deviceId column, with keyType "0" and
        // fid "1". The record is therefore looked up under the bound device rather than under the
        // key's own device.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? ", "deviceId", "keyType", "fid"), new String[]{ir.getBindDeviceId(), "0", "1"});
    }

    @Override
    public KKIr cursorToBo(Cursor cursor) {
        KKIr ir = new KKIr();
        // The shared columns are filled by readCommonFields before the kkIr-specific columns are
        // read by name.
        readCommonFields(cursor, ir);
        String kkIrId = cursor.getString(cursor.getColumnIndex("kkIrId"));
        int rid = cursor.getInt(cursor.getColumnIndex("rid"));
        int fid = cursor.getInt(cursor.getColumnIndex("fid"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        String fKey = cursor.getString(cursor.getColumnIndex("fKey"));
        String fName = cursor.getString(cursor.getColumnIndex("fName"));
        int format = cursor.getInt(cursor.getColumnIndex("format"));
        int keyType = cursor.getInt(cursor.getColumnIndex("keyType"));
        String pluse = cursor.getString(cursor.getColumnIndex("pluse"));
        String scode = cursor.getString(cursor.getColumnIndex("scode"));
        String dcode = cursor.getString(cursor.getColumnIndex("dcode"));
        String bindDeviceId = cursor.getString(cursor.getColumnIndex("bindDeviceId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        ir.setKkIrId(kkIrId);
        ir.setRid(rid);
        ir.setFid(fid);
        ir.setFreq(freq);
        ir.setfKey(fKey);
        ir.setfName(fName);
        ir.setFormat(format);
        ir.setKeyType(keyType);
        ir.setPluse(pluse);
        ir.setScode(scode);
        ir.setDcode(dcode);
        ir.setBindDeviceId(bindDeviceId);
        ir.setDeviceId(deviceId);
        ir.setSequence(sequence);
        return ir;
    }

    @Override
    public ContentValues toContentValues(KKIr object) {
        ContentValues values = toCommonValues(object);
        values.put("rid", object.getRid());
        values.put("kkIrId", object.getKkIrId());
        values.put("fid", object.getFid());
        values.put("fKey", object.getfKey());
        values.put("freq", object.getFreq());
        values.put("fName", object.getfName());
        values.put("format", object.getFormat());
        values.put("pluse", object.getPluse());
        values.put("scode", object.getScode());
        values.put("dcode", object.getDcode());
        values.put("keyType", object.getKeyType());
        values.put("bindDeviceId", object.getBindDeviceId());
        values.put("deviceId", object.getDeviceId());
        values.put("sequence", object.getSequence());
        return values;
    }

    public void save(KKIr kkIr) {
        // save, insertOne and insertData all end in this one replaceBo call.
        replaceBo(kkIr);
    }

    public boolean hasPluse(String deviceId) {
        //order by
        String orderBy = String.format(Locale.ENGLISH, "%s asc", "createTime");
        // A device counts as having a pulse only when at least one of its rows has a non-empty
        // pluse string. The ordering has no effect on whether a row exists.
        String sql = String.format(Locale.ENGLISH, "%s=? and length(%s) > 0 order by " + orderBy, "deviceId", "pluse");
        return exists(sql, new String[]{deviceId});
    }

    public void updateName(String kkIrId, String name) {
        String where = String.format(Locale.ENGLISH, "%s=?", "kkIrId");
        String[] whereArgs = new String[]{kkIrId};
        KKIr kkIr = queryBo(where, whereArgs);
        if (kkIr != null) {
            kkIr.setfName(name);
            // Both fName and fKey get the new name. The whole reloaded row is written back, so the
            // other columns keep their stored values.
            kkIr.setfKey(name);
            updateValues(toContentValues(kkIr), where, whereArgs);
        }
    }

    /**
     * Only the sequence column is written, with the value passed as a string. A kkIrId with no row
     * updates nothing.
     */
    public void updateSequence(String kkIrId, String sequence) {
        String where = String.format(Locale.ENGLISH, "%s= ?", "kkIrId");
        String[] whereArgs = new String[]{kkIrId};
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        updateValues(values, where, whereArgs);
    }

    public KKIr findMainKeyByDeviceId(String deviceId) {
        // keyType "1" and fid "1" select the main key. If there is none, null is returned without
        // the second lookup.
        KKIr kkIr = queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? ", "deviceId", "keyType", "fid"), new String[]{deviceId, "1", "1"});
        if (kkIr != null) {
            KKIr uniqueKeyRecord = findUniqueKeyRecord(kkIr);
            // Only freq and pluse are copied into the returned object. Nothing is written back to
            // the table.
            if (uniqueKeyRecord != null) {
                kkIr.setFreq(uniqueKeyRecord.getFreq());
                kkIr.setPluse(uniqueKeyRecord.getPluse());
            }
        }
        return kkIr;
    }

    public void deleteByBindDeviceId(String bindDeviceId) {
        deleteRecords(String.format(Locale.ENGLISH, "%s=? ", "bindDeviceId"), new String[]{bindDeviceId});
    }

    public void deleteByKkIrId(String kkIrId) {
        deleteRecords(String.format(Locale.ENGLISH, "%s=? ", "kkIrId"), new String[]{kkIrId});
    }

    public void clearPluse(String kkIrId) {
        String where = String.format(Locale.ENGLISH, "%s=?", "kkIrId");
        String[] whereArgs = new String[]{kkIrId};
        KKIr kkIr = queryBo(where, whereArgs);
        if (kkIr != null) {
            // The pulse is cleared by writing the whole reloaded row with pluse set to null. An
            // unknown kkIrId leaves the table unchanged.
            kkIr.setPluse(null);
            updateValues(toContentValues(kkIr), where, whereArgs);
        }
    }

    @Override
    public void insertOne(KKIr kkIr) {
        save(kkIr);
    }

    //========================= names the callers use for the methods above =========================

    public void insertData(KKIr kkIr) {
        save(kkIr);
    }

    public void updateKKIrName(String kkIrId, String name) {
        updateName(kkIrId, name);
    }
}
