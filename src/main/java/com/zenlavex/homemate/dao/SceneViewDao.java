/*
 * Reads and writes scene_view rows, each holding a scene together with its room and floor names,
 * order values and creation times. beanToContentValues and fromCursor map between rows and
 * SceneViewBean objects. Every query holds HomemateDatabaseHelper.TRANSACTION_LOCK while it runs a
 * raw SQL statement through getDatabase() and reads the cursor. The cursor is closed in a finally
 * block. Exceptions are logged, not thrown, so callers get null or the rows read before the
 * failure.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.RoomUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneViewDao extends BaseDao2 {

    public ContentValues beanToContentValues(SceneViewBean sceneViewBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("familyId", sceneViewBean.getFamilyId());
        contentValues.put("sceneNo", sceneViewBean.getSceneNo());
        contentValues.put("sceneName", sceneViewBean.getSceneName());
        contentValues.put("roomId", sceneViewBean.getRoomId());
        contentValues.put("onOffFlag", sceneViewBean.getOnOffFlag());
        contentValues.put("sceneId", sceneViewBean.getSceneId());
        contentValues.put("groupId", sceneViewBean.getGroupId());
        contentValues.put("pic", sceneViewBean.getPic());
        contentValues.put("imgUrl", sceneViewBean.getImgUrl());
        // sceneSequence takes its value from getrSequence, the same value as the rSequence column.
        contentValues.put("sceneSequence", sceneViewBean.getrSequence());
        contentValues.put("rSequence", sceneViewBean.getrSequence());
        contentValues.put("type", sceneViewBean.getType());
        contentValues.put("roomName", sceneViewBean.getRoomName());
        contentValues.put("rSequence", sceneViewBean.getrSequence());
        contentValues.put("floorId", sceneViewBean.getFloorId());
        contentValues.put("floorName", sceneViewBean.getFloorName());
        contentValues.put("rCreateTime", sceneViewBean.getrCreateTime());
        contentValues.put("fCreateTime", sceneViewBean.getfCreateTime());
        return contentValues;
    }


    public SceneViewBean fromCursor(Cursor cursor) {
        SceneViewBean sceneBean = new SceneViewBean();
        sceneBean.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        sceneBean.setSceneNo(cursor.getString(cursor.getColumnIndex("sceneNo")));
        sceneBean.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        sceneBean.setOnOffFlag(cursor.getInt(cursor.getColumnIndex("onOffFlag")));
        sceneBean.setPic(cursor.getInt(cursor.getColumnIndex("pic")));
        sceneBean.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        sceneBean.setSceneId(cursor.getInt(cursor.getColumnIndex("sceneId")));
        // Both sceneSequence and rSequence on the bean are filled from the rSequence column.
        sceneBean.setSceneSequence(cursor.getInt(cursor.getColumnIndex("rSequence")));
        sceneBean.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
        sceneBean.setSceneName(cursor.getString(cursor.getColumnIndex("sceneName")));
        sceneBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
        sceneBean.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));

        sceneBean.setrSequence(cursor.getInt(cursor.getColumnIndex("rSequence")));
        sceneBean.setFloorId(cursor.getString(cursor.getColumnIndex("floorId")));
        sceneBean.setFloorName(cursor.getString(cursor.getColumnIndex("floorName")));
        sceneBean.setrCreateTime(cursor.getLong(cursor.getColumnIndex("rCreateTime")));
        sceneBean.setfCreateTime(cursor.getLong(cursor.getColumnIndex("fCreateTime")));
        return sceneBean;
    }


    public SceneViewBean findBySceneNo(String sceneNo) {
        // Holding the lock keeps this read apart from batches such as AccountDao.replaceAll, which
        // take the same lock before opening a transaction.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = String.format("select * from scene_view where %s = ?", "sceneNo");
                cursor = getDatabase().rawQuery(sql, new String[]{sceneNo});
                // Only the first matching row is mapped; with no rows, or after a logged
                // exception, the method falls through to return null.
                if (cursor.moveToFirst()) {
                    return fromCursor(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                // This runs even after the return inside the try, so the cursor is closed in every
                // case.
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return null;
        }
    }

    /**
     * 根据多个sceneNo查找对应的SceneViewBean
     *
     * @param familyId
     * @param sceneNos
     * @param flags    //onOffFalgs
     * @return
     */
    public List<SceneViewBean> queryByNosAndFlags(String familyId, List<String> sceneNos, int... flags) {
        List<SceneViewBean> sceneBeans = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                StringBuffer tempBuffer = new StringBuffer();
                // familyId first, then one bound argument per sceneNo
                String[] args = new String[sceneNos.size() + 1];
                args[0] = familyId;
                // Placeholders and arguments are built together; for sceneNos ["a","b"] this gives
                // "?,?" and args [familyId, "a", "b"].
                for (int i = 0; i < sceneNos.size(); i++) {
                    tempBuffer.append("?");
                    args[i + 1] = String.valueOf(sceneNos.get(i));
                    if (i < sceneNos.size() - 1) {
                        tempBuffer.append(",");
                    }
                }
                StringBuffer flagBuffer = new StringBuffer();
                // Flags are written into the SQL as number literals rather than bound; for flags 0
                // and 1 the text is "0,1".
                for (int i = 0; i < flags.length; i++) {
                    if (i == flags.length - 1) {
                        flagBuffer.append(flags[i]);
                    } else {
                        flagBuffer.append(flags[i] + ",");
                    }
                }

                // Results are sorted by onOffFlag, then by roomName ascending, then by createTime
                // descending.
                String sql = String.format("SELECT * FROM scene_view WHERE %s = ? and %s in (%s) and %s in (%s) order by %s,%s ASC, %s DESC", "familyId", "sceneNo", tempBuffer.toString(), "onOffFlag", flagBuffer.toString(), "onOffFlag", "roomName", "createTime");

                cursor = getDatabase().rawQuery(sql, args);

                while (cursor.moveToNext()) {
                    sceneBeans.add(fromCursor(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            // After an exception the list holds only the rows read before it, and may be empty.
            return sceneBeans;
        }
    }

    public List<SceneViewBean> queryByFamilyAndFlag(String familyId, int flag) {
        List<SceneViewBean> scenes = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = String.format("SELECT * FROM scene_view WHERE %s = ? and %s = ? order by %s ASC, %s DESC", "familyId", "onOffFlag", "rSequence", "createTime");
                // The flag is bound as text, for example "1".
                cursor = getDatabase().rawQuery(sql, new String[]{familyId, String.valueOf(flag)});
                while (cursor.moveToNext()) {
                    scenes.add(fromCursor(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return scenes;
    }

    /**
     * 根据家庭id、房间id和onOffFlag查找Scene
     *
     * @param familyId
     * @param roomId
     * @param onOffFlag
     * @return
     */
    public List<SceneViewBean> queryByFamilyRoomFlag(String familyId, String roomId, int onOffFlag) {
        List<SceneViewBean> scenes = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // The result of this call is not used; the query below does not depend on it.
                RoomUtil.isDeviceInRoom(roomId, familyId);
                // Within one room and flag, scenes are sorted by type ascending, then by
                // createTime descending.
                String sql = String.format("SELECT * FROM scene_view WHERE %s = ? and %s = ? and %s = ? order by %s ASC, %s DESC", "familyId", "roomId", "onOffFlag", "type", "createTime");
                cursor = getDatabase().rawQuery(sql, new String[]{familyId, roomId, String.valueOf(onOffFlag)});
                while (cursor.moveToNext()) {
                    scenes.add(fromCursor(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return scenes;
    }

    /**
     * 根据M个onOffFlag的值查询在familyId下面的所有视图
     */
    public List<SceneViewBean> queryByFamilyAndFlags(String familyId, int... onOffFlag) {
        List<SceneViewBean> scenes = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                StringBuffer tempBuffer = new StringBuffer();
                // This builds the same comma list as in queryByNosAndFlags, so flags 2, 0 and 1
                // become "2,0,1" inside the IN clause.
                for (int i = 0; i < onOffFlag.length; i++) {
                    if (i == onOffFlag.length - 1) {
                        tempBuffer.append(onOffFlag[i]);
                    } else {
                        tempBuffer.append(onOffFlag[i] + ",");
                    }
                }
                String sql = String.format("SELECT * FROM scene_view WHERE %s = ? and %s in (%s) order by %s,%s ASC, %s DESC", "familyId", "onOffFlag", tempBuffer.toString(), "onOffFlag", "roomName", "createTime");
                // Only familyId is bound, because the flags are already in the SQL text.
                cursor = getDatabase().rawQuery(sql, new String[]{familyId});
                while (cursor.moveToNext()) {
                    scenes.add(fromCursor(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return scenes;
    }
}
