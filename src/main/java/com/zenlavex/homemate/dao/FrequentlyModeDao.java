/*
 * Keeps a device's frequently used modes in the frequentlyMode table: saving, ordering, pruning
 * and selecting which to show. saveData is the single-row write path. Under the shared transaction
 * lock it reads any stored row first so the stored sequence survives, then deletes, updates or
 * inserts. updateSequences writes descending sequence numbers that getDisplayModes later sorts on,
 * and deleteMissingModes drops stored rows absent from a given list. The two lookups of a single
 * mode filter on delFlag 0, while the per-device lists do not.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FrequentlyModeDao extends BaseDao<FrequentlyMode> {

    public FrequentlyModeDao() {
        tableName = "frequentlyMode";
    }

    @Override
    public ContentValues toContentValues(FrequentlyMode frequentlyMode) {
        ContentValues values = toCommonValues(frequentlyMode);
        values.put("frequentlyModeId", frequentlyMode.getFrequentlyModeId());
        values.put("modeId", frequentlyMode.getModeId());
        values.put("name", frequentlyMode.getName());
        values.put("deviceId", frequentlyMode.getDeviceId());
        values.put("command", frequentlyMode.getCommand());
        values.put("value1", frequentlyMode.getValue1());
        values.put("value2", frequentlyMode.getValue2());
        values.put("value3", frequentlyMode.getValue3());
        values.put("value4", frequentlyMode.getValue4());
        values.put("pic", frequentlyMode.getPic());
        values.put("sequence", frequentlyMode.getSequence());
        return values;
    }

    @Override
    public FrequentlyMode cursorToBo(Cursor cursor) {
        FrequentlyMode frequentlyMode = new FrequentlyMode();
        readCommonFields(cursor, frequentlyMode);
        frequentlyMode.setFrequentlyModeId(cursor.getString(cursor.getColumnIndex("frequentlyModeId")));
        frequentlyMode.setModeId(cursor.getInt(cursor.getColumnIndex("modeId")));
        frequentlyMode.setName(cursor.getString(cursor.getColumnIndex("name")));
        frequentlyMode.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        frequentlyMode.setCommand(cursor.getString(cursor.getColumnIndex("command")));
        frequentlyMode.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
        frequentlyMode.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
        frequentlyMode.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        frequentlyMode.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        frequentlyMode.setPic(cursor.getInt(cursor.getColumnIndex("pic")));
        frequentlyMode.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        return frequentlyMode;
    }

    public FrequentlyMode getByFrequentlyModeId(String frequentlyModeId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=?", "frequentlyModeId", "delFlag");
        // "" + 0 binds the delFlag as the string "0", so rows marked deleted are not returned.
        return queryBo(whereClause, new String[]{frequentlyModeId, "" + 0});
    }

    public FrequentlyMode getByDeviceIdAndModeId(String deviceId, int modeId) {
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "deviceId：%s, modeId：%d", deviceId, modeId));
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "deviceId", "modeId", "delFlag");
        return queryBo(whereClause, new String[]{deviceId, "" + modeId, "" + 0});
    }

    public List<FrequentlyMode> getTopModesByDevice(String deviceId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? ORDER BY %s", "deviceId", "modeId");
        List<FrequentlyMode> frequentlyModes = queryBoList(whereClause, new String[]{deviceId});
        // Only the first four by modeId are kept; e.g. six stored modes return those at positions
        // 0 to 3. subList gives a view over the queried list, and a null result passes through
        // unchanged.
        if (frequentlyModes != null && frequentlyModes.size() > 4) {
            return frequentlyModes.subList(0, 4);
        }
        return frequentlyModes;
    }

    public void saveData(FrequentlyMode frequentlyMode) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? ", "frequentlyModeId");
        String[] selectionArgs = new String[]{frequentlyMode.getFrequentlyModeId()};
        // The whole save is skipped unless the id argument passes allNonNull.
        if (allNonNull(selectionArgs)) {
            // Holding the lock across the read and the write means two saves of the same id that
            // both take this lock cannot each see no row and both insert.
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                Cursor cursor = null;
                try {
                    String sql = selectWhereSql(tableName) + whereClause;
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    if (cursor.moveToFirst()) {
                        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
                        // The stored sequence replaces the incoming one, so the saved ordering is
                        // kept even when the incoming object carries a different sequence.
                        frequentlyMode.setSequence(sequence);
                        // delFlag 1 on an existing row deletes the row instead of updating it; an
                        // unknown id with delFlag 1 still goes to the insert branch.
                        if (frequentlyMode.getDelFlag() == 1) {
                            getDatabase().execSQL(deleteFromSql(tableName) + whereClause, selectionArgs);
                        } else {
                            getDatabase().update(tableName, toContentValues(frequentlyMode), whereClause, selectionArgs);
                        }
                    } else {
                        getDatabase().insert(tableName, null, toContentValues(frequentlyMode));
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed, so callers get no signal that the save
                    // failed.
                    MyLogger.commLog().e(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
    }

    public void updateSequences(List<FrequentlyMode> modeList) {
        if (modeList == null || modeList.size() == 0) {
            return;
        }
        for (int i = 0 ; i < modeList.size() ; i ++) {
            FrequentlyMode frequentlyMode = modeList.get(i);
            if (frequentlyMode != null) {
                // The first item gets the highest number: three modes get 3, 2 and 1, which the
                // DESC sort in getDisplayModes turns back into list order. A null entry is skipped
                // but still uses its slot.
                int sequence = modeList.size() - i;
                updateSequence(String.valueOf(sequence), frequentlyMode.getFrequentlyModeId());
            }
        }
    }

    public void updateSequence(String sequence, String frequentlyModeId) {
        String where = String.format(Locale.ENGLISH, "%s= ?", "frequentlyModeId");
        String[] selectionArgs = new String[]{frequentlyModeId};
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        super.updateValues(values, where, selectionArgs);
    }

    public void deleteByDeviceId(String deviceId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "deviceId");
        deleteRecords(whereClause, new String[]{deviceId});
    }

    public void deleteMissingModes(String deviceId, List<FrequentlyMode> modeList) {
        // A null or empty list returns before anything is deleted, so this never clears all of a
        // device's modes.
        if (modeList == null || modeList.size() == 0) {
            return;
        }
        List<String> newIds = new ArrayList<>();
        for (FrequentlyMode oldMode : modeList) {
            newIds.add(oldMode.getFrequentlyModeId());
        }
        List<FrequentlyMode> newFrequentlyModes = getModesByDeviceId(deviceId);
        if (newFrequentlyModes != null && newFrequentlyModes.size() > 0) {
            for (FrequentlyMode frequentlyMode : newFrequentlyModes) {
                // Stored rows for the device whose id is not in modeList are removed one at a
                // time; e.g. stored A, B, C with modeList A, C deletes only B.
                if (!newIds.contains(frequentlyMode.getFrequentlyModeId())) {
                    deleteByFrequentlyModeId(frequentlyMode.getFrequentlyModeId());
                }
            }
        }
    }

    public void deleteByFrequentlyModeId(String frequentlyModeId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "frequentlyModeId");
        deleteRecords(whereClause, new String[]{frequentlyModeId});
    }

    public List<FrequentlyMode> getDisplayModes(String deviceId, boolean needAutoMode) {
        // Higher sequence first, with modeId breaking ties.
        String whereClause = String.format(Locale.ENGLISH, "%s=? ORDER BY %s DESC,%s ASC", "deviceId", "sequence", "modeId");
        List<FrequentlyMode> frequentlyModes = queryBoList(whereClause, new String[]{deviceId});
        if (frequentlyModes != null) {
            final Iterator<FrequentlyMode> it = frequentlyModes.iterator();
            while (it.hasNext()) {
                FrequentlyMode mode = it.next();
                // Mode 301 is dropped in every case. When needAutoMode is false only 101 and 102
                // remain and null entries go too; e.g. stored 101, 103, 102, 301 yields 101, 102.
                // When true, every entry except 301 stays, nulls included.
                if (mode != null && mode.getModeId() == 301) {
                    it.remove();
                } else {
                    if (!needAutoMode && (mode == null || (mode.getModeId() != 101 && mode.getModeId() != 102))) {
                        it.remove();
                    }
                }
            }
        }
        return frequentlyModes;
    }

    public List<FrequentlyMode> getModesByDeviceId(String deviceId) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? ORDER BY %s", "deviceId", "modeId");
        return queryBoList(whereClause, new String[]{deviceId});
    }

    @Override
    public void insertOne(FrequentlyMode frequentlyMode) {
        saveData(frequentlyMode);
    }

    //========================= names the callers use for the methods above =========================

    public long updateListData(List<FrequentlyMode> frequentlyModes) {
        // This and insertFrequentlyModes both hand the list to insertBoList unchanged and return
        // its result.
        return insertBoList(frequentlyModes);
    }

    public long insertFrequentlyModes(List<FrequentlyMode> frequentlyModes) {
        return insertBoList(frequentlyModes);
    }
}
