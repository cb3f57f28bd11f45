/*
 * Keeps, per user and room, which scenes are marked common and in what order, in the
 * roomcommonscene link table. Reads join that table with the scene table on sceneNo, so cursorToBo
 * takes columns from both tables by name. The batch writes (updateSequences, saveAll and
 * deleteScenes) each hold HomemateDatabaseHelper.TRANSACTION_LOCK and run inside one database
 * transaction. updateSequence takes the same lock again while it is held, which Java allows
 * because monitors are reentrant.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * room common scene DAO
 */
public class RoomCommonSceneDao extends BaseDao<Scene> {
    public RoomCommonSceneDao() {
        tableName = "roomcommonscene";
    }

    public void saveData(Scene scene) {
    }

    /**
     * 获取房间下常用情景
     *
     * @param userId 用户ID
     * @param roomId 房间ID
     * @return 房间下的常用情景
     */
    public List<Scene> getScenesByUserAndRoom(String userId, String roomId) {
        List<Scene> scenes = new ArrayList<>();
        // Both ids must be non-empty, or an empty list is returned without a query. Rows are
        // sorted by the link row's sceneSequence, and ties are broken by the link row's
        // createTime, newest first. For example, rows (seq 0), (seq 1, created later) and (seq 1,
        // created earlier) come out in that order.
        if (!StringUtil2.isEmpty(userId) && !StringUtil2.isEmpty(roomId)) {
            // 按照情景排序情景、情景创建时间新建情景在前面
            String sql = "select * from scene inner join roomcommonscene on scene.sceneNo = roomcommonscene.sceneNo"
                    + " where roomcommonscene.userId = ? and roomcommonscene.roomId = ?"
                    + " order by " + tableName + ".sceneSequence ASC, " + tableName + ".createTime DESC";

            MyLogger.wlog().i(sql);
            scenes.addAll(queryBoListRaw(sql, new String[]{userId, roomId}));
        }

        return scenes;
    }

    public void updateSequences(List<Scene> scenes, String userId, String roomId) {
        // A null or empty list returns at once. All sequence updates run in one transaction under
        // TRANSACTION_LOCK; exceptions are caught and logged, not passed to the caller.
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                for (Scene scene : scenes) {
                    updateSequence(database, scene, userId, roomId);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }

    }

    /**
     * Sets only sceneSequence on the link row matching userId, roomId and sceneNo, so the Scene's
     * sequence must already be set, as saveAll does. Its own try/catch logs a failing scene and
     * lets the caller's loop go on to the next one.
     */
    private void updateSequence(SQLiteDatabase database, Scene scene, String userId, String roomId) {
        MyLogger.kLog().d("sceneName:" + scene.getSceneName() + ",sequence:" + scene.getSceneSequence());
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                String whereClause = "userId  = ? and roomId = ? and sceneNo = ?";
                String[] whereArgs = new String[]{userId, roomId, scene.getSceneNo()};
                ContentValues values = new ContentValues();
                values.put("sceneSequence", scene.getSceneSequence());
                int result = database.update(tableName, values, whereClause, whereArgs);
                MyLogger.kLog().i("update RoomCommonSceneSequence " + (result > -1));
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public void saveAll(List<Scene> scenes, String userId, String roomId) {
        if (CollectionUtils.isEmptyCollection(scenes)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                database.beginTransaction();
                int count = scenes.size();
                String where = "userId = ? and roomId = ? and sceneNo = ?";
                for (int index = 0; index < count; index++) {
                    String[] values = new String[]{userId, roomId, scenes.get(index).getSceneNo()};
                    int delFlag = scenes.get(index).getDelFlag();
                    String sql = "select * from " + tableName + " where " + where;
                    boolean isExist;
                    // Existence is checked on the same userId, roomId and sceneNo key. A missing
                    // row is inserted after roomId and userId are written onto the caller's Scene
                    // object; an existing row only gets its sequence updated.
                    cursor = database.rawQuery(sql, values);
                    isExist = cursor.moveToFirst();
                    if (delFlag != 1) {//非删除的项目才进行保存.
                        // The sequence is the index in the full list, counted before deleted
                        // scenes are skipped. For [A, B with delFlag 1, C], A gets 0, C gets 2,
                        // and B is neither inserted nor updated.
                        scenes.get(index).setSceneSequence(index);
                        if (!isExist) {
                            scenes.get(index).setRoomId(roomId);
                            scenes.get(index).setUserId(userId);
                            database.insert(tableName, null, toContentValues(scenes.get(index)));
                        } else {
                            updateSequence(database, scenes.get(index), userId, roomId);
                        }
                    }
                    // The cursor is closed on each pass, before the next rawQuery replaces it.
                    closeCursor(cursor);
                }
                // Reached only when every scene went through without an exception. endTransaction
                // in finally then commits; otherwise it rolls back all inserts and updates made by
                // this call.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                database.endTransaction();
            }
        }
    }


    public void deleteBySceneNo(String sceneNo) {
        // An empty sceneNo returns at once. The delete removes that sceneNo for the current user
        // in every room, not just one.
        if (StringUtil2.isEmpty(sceneNo)) {
            return;
        }
        String where = String.format(Locale.ENGLISH, " %s = ? and %s = ? ", "sceneNo", "userId");
        String[] values = new String[]{sceneNo, UserAccountPreferences.getCurrentUserId(context)};
        deleteRecords(where, values);
    }

    public void deleteScenes(List<Scene> scenes, String roomId) {
        if (CollectionUtils.isEmptyCollection(scenes)) {
            return;
        }
        // The current user id is read once and reused for every delete in the loop.
        String userId = UserAccountPreferences.getCurrentUserId(context);
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                int count = scenes.size();
                for (int index = 0; index < count; index++) {
                    // Argument order roomId, sceneNo, userId matches the placeholders of the
                    // delete statement, which is why values[1] in the log is the sceneNo.
                    String[] values = new String[]{roomId, scenes.get(index).getSceneNo(), userId};
                    String sql = "delete from " + tableName + " where roomId = ? and sceneNo = ? and userId =?";
                    database.execSQL(sql, values);
                    MyLogger.kLog().i("delete " + tableName + " sceneNo=" + values[1]);
                }
                setTransactionSuccessful2();
            } catch (SQLException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }

    /**
     * Writes only the link-table columns plus the common values; scene fields such as sceneName
     * are not stored in this table.
     */
    @Override
    public ContentValues toContentValues(Scene roomCommonScene) {
        ContentValues values = toCommonValues(roomCommonScene);
        values.put("userId", roomCommonScene.getUserId());
        values.put("roomId", roomCommonScene.getRoomId());
        values.put("sceneNo", roomCommonScene.getSceneNo());
        values.put("sceneSequence", roomCommonScene.getSceneSequence());
        return values;
    }

    @Override
    public Scene cursorToBo(Cursor cursor) {
        Scene scene = new Scene();
        // Base fields come first, then the scene and link columns of the joined row, read by name.
        readBaseFields(cursor, scene);
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
        String sceneName = cursor.getString(cursor.getColumnIndex("sceneName"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
        int sceneId = cursor.getInt(cursor.getColumnIndex("sceneId"));
        int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
        int pic = cursor.getInt(cursor.getColumnIndex("pic"));
        int sceneSequence = cursor.getInt(cursor.getColumnIndex("sceneSequence"));
        // A name starting with 灯光全开 or 灯光全关 is cut to those four characters when onOffFlag is 0 or
        // 1. For example, 灯光全开2 becomes 灯光全开, while the same name with onOffFlag 2 is kept whole.
        if ((onOffFlag == 1 || onOffFlag == 0) && (sceneName.indexOf("灯光全开") == 0 || sceneName.indexOf("灯光全关") == 0)) {
            sceneName = sceneName.substring(0, 4);
        }
        scene.setUid(uid);
        scene.setSceneNo(sceneNo);
        scene.setSceneName(sceneName);
        scene.setRoomId(roomId);
        scene.setOnOffFlag(onOffFlag);
        scene.setSceneId(sceneId);
        scene.setGroupId(groupId);
        scene.setPic(pic);
        scene.setSceneSequence(sceneSequence);
        return scene;
    }

    public boolean hasRoomScene(String sceneNo) {
        // Counts link rows for sceneNo across all users and rooms. Returns true when the count is
        // above zero, and false when the cursor has no first row or the query throws.
        String sql = String.format(Locale.ENGLISH, "SELECT count(*) FROM %s WHERE %s = ?", tableName, "sceneNo");
        String[] whereArgs = {sceneNo};
        boolean has = false;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, whereArgs);
                if (moveToFirstRow(cursor)) {
                    has = cursor.getInt(0) > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        MyLogger.ylog().i("hasRoomScene: " + sql + "->" + sceneNo + "，" + has);
        return has;
    }

    @Override
    public void insertOne(Scene scene) {
        saveData(scene);
    }
}
