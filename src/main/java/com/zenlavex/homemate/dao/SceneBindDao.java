/*
 * Maps SceneBind objects to and from sceneBind rows and hands them, with a selection string, to
 * inherited BaseDao helpers such as queryBo, queryBoList, saveBo, insertBoList and deleteByColumn.
 * Most public methods are aliases that forward unchanged to one worker, so real behaviour lives in
 * selSceneBindsByScene, insertBoList, deleteSceneBindsByIds and deleteBindsBySceneNo. The two
 * weight queries run raw SQL that joins device, and for families scene, and queryTypeWeights turns
 * their ordered rows into a type-to-rank map.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 情景绑定表: the actions (device, command, values, delay) a scene runs, one row per sceneBindId.
 * Several names of the same query stand here because the scene screens were written against
 * different versions of this class.
 */
public class SceneBindDao extends BaseDao<SceneBind> {

    /**
     * Not a singleton: each new SceneBindDao sets its own tableName, and the inherited helpers
     * called below receive no table argument.
     */
    public SceneBindDao() {
        this.tableName = "sceneBind";
    }

    /**
     * Upsert keyed on sceneBindId; a row with delFlag 1 deletes the stored one (see saveBo).
     */
    @Override
    public void insertOne(SceneBind sceneBind) {
        // The match uses sceneBindId alone, so a bind saved under an existing id replaces that row
        // even when its sceneNo differs.
        saveBo(sceneBind, "sceneBindId = ? ", new String[]{sceneBind.getSceneBindId()});
    }

    //========================================= query =========================================

    /**
     * Live binds of a scene, in the order they were added.
     */
    public List<SceneBind> selSceneBindsByScene(String sceneNo) {
        // A null or empty sceneNo gives a fresh empty list without a query, so callers can iterate
        // the result without a null check.
        if (TextUtils.isEmpty(sceneNo)) {
            return new ArrayList<SceneBind>();
        }
        // rowid breaks ties between binds with equal createTime. For example, rows with rowid 5, 6
        // and 7 and createTime 100, 100 and 90 come back in the order 7, 5, 6.
        return queryBoList("sceneNo = ? order by createTime, rowid", new String[]{sceneNo});
    }

    /**
     * This method and the four after it forward unchanged to selSceneBindsByScene, so a change to
     * filtering or ordering there reaches all of them.
     */
    public List<SceneBind> getSceneBindsBySceneNo(String sceneNo) {
        return selSceneBindsByScene(sceneNo);
    }

    public List<SceneBind> selectBindsBySceneNo(String sceneNo) {
        return selSceneBindsByScene(sceneNo);
    }

    public List<SceneBind> getBindsBySceneNo(String sceneNo) {
        return selSceneBindsByScene(sceneNo);
    }

    public List<SceneBind> findBySceneNo(String sceneNo) {
        return selSceneBindsByScene(sceneNo);
    }

    /**
     * The app's API passes the scene's id here: the binds of that scene.
     */
    public List<SceneBind> findByUid(String sceneNo) {
        return selSceneBindsByScene(sceneNo);
    }

    public SceneBind getSceneBindById(String sceneBindId) {
        // An empty id returns null, which callers cannot tell apart from "no such bind".
        if (TextUtils.isEmpty(sceneBindId)) {
            return null;
        }
        return queryBo("sceneBindId = ? ", new String[]{sceneBindId});
    }

    /**
     * Device type of each device the scene controls, with its weight: the position of the type's
     * first bind in the scene (0 for the first), so sorting by weight keeps the scene's order.
     */
    public HashMap<Integer, Integer> selDeviceTypeAndWeightBySceneNo(String sceneNo) {
        // min(sb.rowid) is each type's earliest bind, and the inner join drops binds whose device
        // row is missing or deleted. For example, binds at rowid 10 (type A), 11 (type B) and 12
        // (type A) group to (A, 10) and (B, 11), which queryTypeWeights maps to A→0 and B→1. The
        // weight is therefore the type's rank among distinct types, not a bind index.
        String sql = "select d.deviceType, min(sb.rowid) as firstRow from sceneBind sb"
                + " inner join device d on sb.deviceId = d.deviceId"
                + " where sb.sceneNo = ? and sb.delFlag = 0 and d.delFlag = 0"
                + " group by d.deviceType order by firstRow";
        return queryTypeWeights(sql, new String[]{sceneNo});
    }

    /**
     * Same as selDeviceTypeAndWeightBySceneNo over the family's all-on/all-off scenes (onOffFlag 0
     * and 1).
     */
    public HashMap<Integer, Integer> selDeviceTypeAndWeightByFamilySceneNo(String familyId) {
        // A type bound in both the on and the off scene appears once, ranked by its earliest bind
        // across both scenes.
        String sql = "select d.deviceType, min(sb.rowid) as firstRow from sceneBind sb"
                + " inner join scene s on sb.sceneNo = s.sceneNo"
                + " inner join device d on sb.deviceId = d.deviceId"
                + " where s.familyId = ? and (s.onOffFlag = 0 or s.onOffFlag = 1)"
                + " and sb.delFlag = 0 and s.delFlag = 0 and d.delFlag = 0"
                + " group by d.deviceType order by firstRow";
        return queryTypeWeights(sql, new String[]{familyId});
    }

    private HashMap<Integer, Integer> queryTypeWeights(String sql, String[] args) {
        HashMap<Integer, Integer> typeWeights = new HashMap<Integer, Integer>();
        if (!isValidArgs(args)) {
            return typeWeights;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, args);
                // The rank comes only from the row order that the SQL "order by firstRow" gives,
                // because a HashMap keeps no order of its own.
                int weight = 0;
                while (cursor.moveToNext()) {
                    // "group by d.deviceType" yields each type once, so no put overwrites an
                    // earlier rank.
                    typeWeights.put(cursor.getInt(0), weight++);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return typeWeights;
    }

    //========================================= save =========================================

    /**
     * Saves every bind in one transaction and returns the latest updateTime among them.
     */
    public long updateSceneBinds(List<SceneBind> sceneBinds) {
        return insertBoList(sceneBinds);
    }

    /**
     * This method and the four after it forward unchanged to insertBoList and return the same
     * value as updateSceneBinds.
     */
    public long saveList(List<SceneBind> sceneBinds) {
        return insertBoList(sceneBinds);
    }

    public long saveSceneBinds(List<SceneBind> sceneBinds) {
        return insertBoList(sceneBinds);
    }

    public long insertSceneBinds(List<SceneBind> sceneBinds) {
        return insertBoList(sceneBinds);
    }

    public long setSceneBinds(List<SceneBind> sceneBinds) {
        return insertBoList(sceneBinds);
    }

    public long updateListData(List<SceneBind> sceneBinds) {
        return insertBoList(sceneBinds);
    }

    //========================================= delete =========================================

    public void deleteBySceneBindId(String sceneBindId) {
        deleteByColumn("sceneBindId", sceneBindId);
    }

    /**
     * Deletes the binds with these ids, one statement each; a null or empty list does nothing.
     */
    public void deleteSceneBindsByIds(List<String> sceneBindIds) {
        if (sceneBindIds == null || sceneBindIds.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // The lock is taken before the transaction opens. An exception skips
                // setTransactionSuccessful2, while endTransaction2 in the finally block runs in
                // every case.
                beginTransaction2();
                for (String sceneBindId : sceneBindIds) {
                    deleteBySceneBindId(sceneBindId);
                }
                setTransactionSuccessful2();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }

    /**
     * Alias of deleteSceneBindsByIds, as is delSceneBinds below.
     */
    public void deleteSceneBinds(List<String> sceneBindIds) {
        deleteSceneBindsByIds(sceneBindIds);
    }

    public void delSceneBinds(List<String> sceneBindIds) {
        deleteSceneBindsByIds(sceneBindIds);
    }

    /**
     * This removes every bind of the scene at once, with no transaction wrapping of its own.
     */
    public void deleteBindsBySceneNo(String sceneNo) {
        deleteByColumn("sceneNo", sceneNo);
    }

    public void delSceneBindsBySceneNo(String sceneNo) {
        deleteBindsBySceneNo(sceneNo);
    }

    //========================================= mapping =========================================

    @Override
    public ContentValues toContentValues(SceneBind sceneBind) {
        // toCommonValues supplies the base columns. Every key here must match the name cursorToBo
        // reads back, or the field will not survive a save and reload.
        ContentValues values = toCommonValues(sceneBind);
        values.put("sceneBindId", sceneBind.getSceneBindId());
        values.put("sceneNo", sceneBind.getSceneNo());
        values.put("deviceId", sceneBind.getDeviceId());
        values.put("actionName", sceneBind.getActionName());
        values.put("command", sceneBind.getCommand());
        values.put("value1", sceneBind.getValue1());
        values.put("value2", sceneBind.getValue2());
        values.put("value3", sceneBind.getValue3());
        values.put("value4", sceneBind.getValue4());
        values.put("freq", sceneBind.getFreq());
        values.put("pluseNum", sceneBind.getPluseNum());
        values.put("pluseData", sceneBind.getPluseData());
        values.put("delayTime", sceneBind.getDelayTime());
        values.put("sceneBindTag", sceneBind.getSceneBindTag());
        values.put("sceneBindTagId", sceneBind.getSceneBindTagId());
        values.put("themeId", sceneBind.getThemeId());
        return values;
    }

    @Override
    public SceneBind cursorToBo(Cursor cursor) {
        SceneBind sceneBind = new SceneBind();
        // The common fields are read first, then the bind's own columns, using the same spellings
        // as toContentValues.
        readCommonFields(cursor, sceneBind);
        sceneBind.setSceneBindId(getStringValue(cursor, "sceneBindId"));
        sceneBind.setSceneNo(getStringValue(cursor, "sceneNo"));
        sceneBind.setDeviceId(getStringValue(cursor, "deviceId"));
        sceneBind.setActionName(getStringValue(cursor, "actionName"));
        sceneBind.setCommand(getStringValue(cursor, "command"));
        // value1 to value4, freq, pluseNum, delayTime and sceneBindTag are stored and read as
        // integers, so a value that does not fit in an int cannot round-trip.
        sceneBind.setValue1(getIntValue(cursor, "value1"));
        sceneBind.setValue2(getIntValue(cursor, "value2"));
        sceneBind.setValue3(getIntValue(cursor, "value3"));
        sceneBind.setValue4(getIntValue(cursor, "value4"));
        sceneBind.setFreq(getIntValue(cursor, "freq"));
        sceneBind.setPluseNum(getIntValue(cursor, "pluseNum"));
        sceneBind.setPluseData(getStringValue(cursor, "pluseData"));
        sceneBind.setDelayTime(getIntValue(cursor, "delayTime"));
        sceneBind.setSceneBindTag(getIntValue(cursor, "sceneBindTag"));
        sceneBind.setSceneBindTagId(getStringValue(cursor, "sceneBindTagId"));
        sceneBind.setThemeId(getStringValue(cursor, "themeId"));
        return sceneBind;
    }
}
