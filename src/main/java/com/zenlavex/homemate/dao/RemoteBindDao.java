/*
 * Stores remote-control key bindings in the remoteBind table. Each row ties a deviceId, key number
 * and key action to a bound device and a command with up to four values, plus frequency and pulse
 * data. Lookups build equality conditions with SqlUtil and pass the values as string arguments.
 * The per-action queries sort by updateTime, newest first, and getKeyNoMap relies on that order to
 * keep the newest binding per key. Single saves use replaceBo, updateRemoteBinds hands a whole
 * list to insertBoList, and deletes go by binding id, by bound device, or by a list of ids.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteBindDao extends BaseDao<RemoteBind> {

    public RemoteBindDao() {
        this.tableName = "remoteBind";
    }

    /**
     * Delegates to replaceBo with no where condition; insertOne also lands here.
     */
    public void saveData(RemoteBind remoteBind) {
        super.replaceBo(remoteBind);
    }

    public RemoteBind getByDeviceKeyAction(String deviceId, int keyNo, int keyAction) {
        // The ORDER BY is appended to the where string, so rows come back newest updateTime first.
        // When several bindings share deviceId, keyNo and keyAction, queryBo's row is taken from
        // that order.
        String where = SqlUtil.buildEqualsConditions("deviceId", "keyNo", "keyAction");
        where += " order by updateTime desc";
        // keyNo and keyAction become strings (3 becomes "3") because selection arguments are
        // strings, listed in the same order as the column names above.
        String[] values = new String[]{deviceId, keyNo + "", keyAction + ""};
        return queryBo(where, values);
    }

    public RemoteBind getByRemoteBindId(String remoteBindId) {
        String where = SqlUtil.buildEqualsConditions("remoteBindId");
        return queryBo(where, new String[]{remoteBindId});
    }


    public List<Integer> getKeyNoList(String deviceId) {
        // Gives one keyNo per stored row, in query order, so a key bound for two actions appears
        // twice. A null or empty deviceId gives an empty list.
        List<Integer> keyNoList = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(deviceId)) {
            List<RemoteBind> remoteBindList = getByDeviceId(deviceId);
            if (!CollectionUtils.isEmptyCollection(remoteBindList)) {
                for (RemoteBind remoteBind : remoteBindList) {
                    keyNoList.add(remoteBind.getKeyNo());
                }
            }
        }
        return keyNoList;
    }

    /**
     * Map from key number to its binding for one key action. The list is newest first, so if
     * several rows share a keyNo, the first one visited (the newest) stays. An empty deviceId gives
     * an empty map.
     */
    public HashMap<Integer, RemoteBind> getKeyNoMap(String deviceId, int keyAction) {
        HashMap<Integer, RemoteBind> keyNoMap = new HashMap<Integer, RemoteBind>();
        if (!TextUtils.isEmpty(deviceId)) {
            List<RemoteBind> remoteBindList = getByDeviceIdAndKeyAction(deviceId, keyAction);
            if (!CollectionUtils.isEmptyCollection(remoteBindList)) {
                for (RemoteBind remoteBind : remoteBindList) {
                    if (!keyNoMap.containsKey(remoteBind.getKeyNo())) {
                        keyNoMap.put(remoteBind.getKeyNo(), remoteBind);
                    }
                }
            }
        }
        return keyNoMap;
    }

    public List<RemoteBind> getByDeviceId(String deviceId) {
        List<RemoteBind> remoteBindList = new ArrayList<RemoteBind>();
        // Checked here so the query never runs with an empty deviceId; in that case the caller
        // gets a new, empty list.
        if (TextUtils.isEmpty(deviceId)) {
            return remoteBindList;
        }
        String where = SqlUtil.buildEqualsConditions("deviceId");
        return queryBoList(where, new String[]{deviceId});
    }

    public List<RemoteBind> getByDeviceIdAndKeyAction(String deviceId, int keyAction) {
        List<RemoteBind> remoteBindList = new ArrayList<RemoteBind>();
        if (TextUtils.isEmpty(deviceId)) {
            return remoteBindList;
        }
        // The order clause appended next makes the list newest first. getKeyNoMap keeps the first
        // row per keyNo, so dropping the ordering would change which binding wins.
        String where = SqlUtil.buildEqualsConditions("deviceId", "keyAction");
        where += " order by updateTime desc";
        return queryBoList(where, new String[]{deviceId, keyAction + ""});
    }


    public void deleteByRemoteBindId(String remoteBindId) {
        String where = SqlUtil.buildEqualsConditions("remoteBindId");
        deleteRows(where, new String[]{remoteBindId});
    }

    public void deleteByBindedDeviceId(String bindedDeviceId) {
        String where = SqlUtil.buildEqualsConditions("bindedDeviceId");
        // Removes every binding whose bindedDeviceId matches, across all remotes and keys, and
        // logs the id first.
        MyLogger.wlog().i("delete remoteBind where bindDeviceId = " + bindedDeviceId);
        deleteRows(where, new String[]{bindedDeviceId});
    }

    /**
     * 批量删除绑定关系, 逐一删除
     *
     * @param remoteBindIds 绑定的记录ID列表
     */
    public void deleteByRemoteBindIds(List<String> remoteBindIds) {
        // A null or empty list does nothing. No transaction is opened here, so each deletion
        // stands on its own.
        if (remoteBindIds != null && !remoteBindIds.isEmpty()) {
            for (String remoteBindId : remoteBindIds) {
                deleteByRemoteBindId(remoteBindId);
            }
        }
    }

    @Override
    public ContentValues toContentValues(RemoteBind remoteBind) {
        ContentValues values = toCommonValues(remoteBind);
        values.put("familyId", remoteBind.getFamilyId());
        values.put("remoteBindId", remoteBind.getRemoteBindId());
        values.put("deviceId", remoteBind.getDeviceId());
        values.put("keyNo", remoteBind.getKeyNo());
        values.put("keyAction", remoteBind.getKeyAction());
        values.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        values.put("command", remoteBind.getCommand());
        values.put("value1", remoteBind.getValue1());
        values.put("value2", remoteBind.getValue2());
        values.put("value3", remoteBind.getValue3());
        values.put("value4", remoteBind.getValue4());
        values.put("actionName", remoteBind.getActionName());
        values.put("freq", remoteBind.getFreq());
        values.put("pluseNum", remoteBind.getPluseNum());
        values.put("pluseData", remoteBind.getPluseData());
        values.put("themeId", remoteBind.getThemeId());
        // The deviceType field is stored in the column named deviceIdType, and cursorToBo reads
        // that same column back into setDeviceType; the two names must stay paired.
        values.put("deviceIdType", remoteBind.getDeviceType());
        return values;
    }

    @Override
    public RemoteBind cursorToBo(Cursor cursor) {
        RemoteBind remoteBind = new RemoteBind();
        // Common fields come first, then the binding columns by name; keyNo, keyAction, freq,
        // pluseNum, value1 to value4 and deviceIdType are read as ints.
        readCommonFields(cursor, remoteBind);
        String remoteBindId = cursor.getString(cursor.getColumnIndex("remoteBindId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));
        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        String bindedDeviceId = cursor.getString(cursor.getColumnIndex("bindedDeviceId"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int deviceIdType = cursor.getInt(cursor.getColumnIndex("deviceIdType"));
        remoteBind.setDeviceType(deviceIdType);

        remoteBind.setValue1(value1);
        remoteBind.setValue2(value2);
        remoteBind.setValue3(value3);
        remoteBind.setValue4(value4);
        remoteBind.setCommand(command);
        remoteBind.setRemoteBindId(remoteBindId);
        remoteBind.setFamilyId(familyId);
        remoteBind.setDeviceId(deviceId);
        remoteBind.setKeyNo(keyNo);
        remoteBind.setActionName(actionName);
        remoteBind.setFreq(freq);
        remoteBind.setPluseNum(pluseNum);
        remoteBind.setPluseData(pluseData);
        remoteBind.setThemeId(themeId);
        remoteBind.setKeyAction(keyAction);
        remoteBind.setBindedDeviceId(bindedDeviceId);
        return remoteBind;
    }

    @Override
    public void insertOne(RemoteBind remoteBind) {
        saveData(remoteBind);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateRemoteBinds(List<RemoteBind> list) {
        // The returned value is whatever insertBoList returns for the list.
        return insertBoList(list);
    }
}
