/*
 * Reads and writes the scene table for a family, room or hub uid, partly through BaseDao's query
 * helpers and partly through raw SQL on getDatabase(). cursorToBo and mapPartialCursor turn rows
 * into Scene objects, and toContentValues does the reverse; both readers take newAddFlag from
 * NewAddFlagPrefs instead of the row. Queries filter by familyId, roomId, uid, onOffFlag, type and
 * delFlag and sort by sceneSequence, onOffFlag or createTime, and a few helpers reorder lists in
 * memory. Methods that open raw cursors or transactions synchronize on the shared
 * HomemateDatabaseHelper.TRANSACTION_LOCK. saveScenesAndGetMaxUpdateTime merges a server batch:
 * existing rows keep their local sceneSequence, and new rows are numbered after the current
 * maximum once SceneSortPrefs reports that scenes are sorted.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.sharedPreferences.NewAddFlagPrefs;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 情景表
 */
public class SceneDao extends BaseDao<Scene> {

    /**
     * BaseDao's helpers and most raw SQL here read this tableName, but several statements spell
     * the table as the literal "scene", so a rename has to change both.
     */
    public SceneDao() {
        this.tableName = "scene";
    }

    /**
     * 主机下的所有情景，全开、全关情景排在自定义情景之前
     *
     * @param uid 主机uid
     */
    public List<Scene> selAllScenes(String uid) {
        // The query returns every row for this uid in createTime order, with no delFlag filter,
        // and LibSceneTool.sortScenes sets the final order from that input.
        return com.zenlavex.homemate.util.LibSceneTool.sortScenes(
                queryBoList("uid = ? order by createTime", new String[]{uid}));
    }

    /**
     * Names of all the hub's scenes, in the order of selAllScenes.
     */
    public List<String> selAllSceneNames(String uid) {
        // The result is an empty list, never null, when selAllScenes yields null or nothing; names
        // keep that method's order and may repeat if two scenes share a name.
        List<String> names = new ArrayList<String>();
        List<Scene> scenes = selAllScenes(uid);
        if (scenes != null) {
            for (Scene scene : scenes) {
                names.add(scene.getSceneName());
            }
        }
        return names;
    }

    /**
     * 倒叙所有情景
     */
    public static List<Scene> reverseList(List<Scene> sceneList) {
        // A list of zero or one elements comes back as the very same object, and only longer lists
        // produce a new one, so callers cannot count on a copy; e.g. [a, b, c] yields a new [c, b,
        // a] and leaves the input as it was. A null argument throws at size().
        List<Scene> reverseList = new ArrayList<Scene>();
        if (sceneList.size() <= 1) {
            return sceneList;
        }
        for (int j = sceneList.size() - 1; j >= 0; j--) {
            reverseList.add(sceneList.get(j));
        }
        return reverseList;
    }

    /**
     * The query reads scene_view, not the scene table. It keeps onOffFlag 0, 1 and 2 of any type,
     * but onOffFlag 3 only when type is 0; e.g. a row with onOffFlag 3 and type 1 is left out. No
     * delFlag filter or ordering is applied.
     */
    public List<Scene> getScenesByRoomId(String roomId) {
        return queryPartialBoList(
                "scene_view",
                String.format(Locale.ENGLISH,
                        "%s = ? and (onOffFlag = 0 or onOffFlag = 1 or onOffFlag = 2 or (onOffFlag = 3 and type = 0)) ",
                        "roomId"),
                new String[]{roomId});
    }

    /**
     * 按家庭查询情景，isMju为true时只查询onOffFlag为3的情景，并可按房间过滤
     */
    public List<Scene> queryScenesByFamilyAndRoom(String familyId, String roomId, boolean isMju) {
        List<Scene> sceneList = new ArrayList<Scene>();
        // Holding the shared lock keeps this transaction from interleaving with the other methods
        // here that lock on TRANSACTION_LOCK.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                beginTransaction2();
                // roomId narrows the result only in the mju branch; with isMju false it is ignored
                // and onOffFlag<3 takes flags 0 to 2. selectionArgs is widened together with
                // roomCondition so the number of ? placeholders matches the arguments.
                String roomCondition = "";
                String flagCondition;
                String[] selectionArgs = {familyId};
                if (isMju) {
                    flagCondition = "onOffFlag=3";
                    if (!TextUtils.isEmpty(roomId)) {
                        roomCondition = " and roomId=?";
                        selectionArgs = new String[]{familyId, roomId};
                    }
                } else {
                    flagCondition = "onOffFlag<3";
                }
                // For isMju with a room the statement becomes "select * from scene where familyId
                // = ?  and onOffFlag=3 and roomId=? order by createTime desc", so the newest scene
                // comes first.
                String sql = String.format(
                        Locale.ENGLISH,
                        "select * from %s where %s = ?  and %s order by createTime desc",
                        tableName,
                        "familyId",
                        flagCondition + roomCondition);
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                while (moveToNextRow(cursor)) {
                    Scene scene = cursorToBo(cursor);
                    sceneList.add(scene);
                }
                // Closing here releases the cursor before the commit, and the finally block closes
                // it again to cover the paths that throw.
                HomemateDatabaseHelper.closeCursor(cursor);
                setTransactionSuccessful2();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return sceneList;
    }

    /**
     * 根据情景名称获取情景
     *
     * @param familyId familyId
     * @param names    情景名称
     */
    public List<Scene> findScenesByNames(String familyId, String... names) {
        // Rows are grouped by name in the order the names are given, and each group runs newest
        // first. A repeated name repeats its rows, and an empty names array returns an empty list.
        List<Scene> sceneList = new ArrayList<Scene>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                beginTransaction2();
                for (String name : names) {
                    String[] selectionArgs = {familyId, name};
                    String sql = String.format(Locale.ENGLISH,
                            "select * from %s where %s = ?  and sceneName = ? order by createTime desc",
                            tableName,
                            "familyId");
                    // Each pass replaces cursor after the previous one was closed, so the finally
                    // block only has to close the last one.
                    cursor = getDatabase().rawQuery(sql, selectionArgs);
                    while (moveToNextRow(cursor)) {
                        Scene scene = cursorToBo(cursor);
                        sceneList.add(scene);
                    }
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                setTransactionSuccessful2();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return sceneList;
        }
    }

    public List<Scene> getMjuScenesByFamily(String familyId) {
        // The result includes rows of any delFlag, because the query filters only by family.
        List<Scene> scenes = new ArrayList<>();
        String[] prefix = {"mju_"};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                String mju_prefix = prefix[0];
                List<Scene> sceneList = queryBoList(
                        String.format(
                                Locale.ENGLISH,
                                " %s = ?  order by %s ASC ",
                                "familyId",
                                "createTime"),
                        new String[]{familyId}
                );
                scenes.addAll(sceneList);
                Iterator<Scene> iterator = scenes.iterator();
                while (iterator.hasNext()) {
                    Scene next = iterator.next();
                    // Only scenes whose sceneNo starts with "mju_" are kept, in the ascending
                    // createTime order of the query; onOffFlag plays no part here.
                    if (!next.getSceneNo().startsWith(mju_prefix)) {
                        iterator.remove();
                    }
                }
                setTransactionSuccessful2();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }

        }
        return scenes;
    }

    /**
     * 获取家庭排序后的情景
     *
     * @param familyId              familyId
     * @param containDefaultScenes  是否包含默认情景
     * @param sceneSequenceSortFlag 是否已经排序，仅用于日志
     */
    public List<Scene> getSortedScenes(String familyId, boolean containDefaultScenes, boolean sceneSequenceSortFlag) {
        // sceneSequenceSortFlag is only written to this log and does not change the query.
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "familyId: %s, containDefaultScenes: %b, isAlreadSort: %b",
                familyId, containDefaultScenes, sceneSequenceSortFlag));
        List<Scene> scenes = new ArrayList<Scene>();
        // An empty familyId returns an empty list without touching the database.
        if (StringUtil2.isEmpty(familyId)) {
            return scenes;
        }
        String[] selectionArgs;
        String selection;
        // With defaults, every non-deleted scene of the family is returned; without them, only
        // onOffFlag 2 is. Both orders put lower sceneSequence first and, for equal sequences, the
        // newest createTime first.
        if (containDefaultScenes) {
            selection = String.format(
                    Locale.ENGLISH,
                    " %s = ? and %s = ? order by %s ASC, %s DESC",
                    "familyId",
                    "delFlag",
                    "sceneSequence",
                    "createTime");
            selectionArgs = new String[]{familyId, "0"};
        } else {
            selection = String.format(
                    Locale.ENGLISH,
                    " %s = ? and %s = ? and %s = ? order by %s ASC,%s DESC",
                    "familyId",
                    "onOffFlag",
                    "delFlag",
                    "sceneSequence",
                    "createTime");
            selectionArgs = new String[]{familyId, "2", "0"};
        }

        scenes = super.queryBoList(selection, selectionArgs);
        return scenes;
    }


    /**
     * 获取家庭排序后的情景（不含onOffFlag为3的情景）
     *
     * @param familyId      familyId
     * @param onOffSortFlag true按sceneSequence排序，false按onOffFlag排序
     */
    public List<Scene> getSortedScenesByFamily(String familyId, boolean onOffSortFlag) {
        List<Scene> scenes = new ArrayList<Scene>();
        if (StringUtil2.isEmpty(familyId)) {
            return scenes;
        }
        final String selection;
        String[] selectionArgs;
        // With onOffSortFlag false, onOffFlag runs descending, so flag 2 comes before 1 and then
        // 0, with the oldest first inside each flag. With true, lower sceneSequence comes first
        // and the newest first among ties. Both branches drop deleted rows and onOffFlag 3.
        if (!onOffSortFlag) {
            selection = String.format(
                    Locale.ENGLISH,
                    " %s = ? and %s = ? and %s != ? order by %s DESC, %s ASC",
                    "familyId",
                    "delFlag",
                    "onOffFlag",
                    "onOffFlag",
                    "createTime");
            selectionArgs = new String[]{familyId, "0", "3"};
        } else {
            selection = String.format(
                    Locale.ENGLISH,
                    " %s = ? and %s = ? and %s != ? order by %s ASC, %s DESC",
                    "familyId",
                    "delFlag",
                    "onOffFlag",
                    "sceneSequence",
                    "createTime");
            selectionArgs = new String[]{familyId, "0", "3"};
        }
        scenes = super.queryBoList(selection, selectionArgs);
        return scenes;
    }

    /**
     * Maps a full scene row; getColumnIndex is used here, while the partial mapper uses the
     * throwing variant.
     */
    @Override
    public Scene cursorToBo(android.database.Cursor cursor) {
        Scene scene = new Scene();
        readCommonFields(cursor, scene);
        scene.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        scene.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        scene.setSceneNo(cursor.getString(cursor.getColumnIndex("sceneNo")));
        scene.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
        scene.setOnOffFlag(cursor.getInt(cursor.getColumnIndex("onOffFlag")));
        scene.setPic(cursor.getInt(cursor.getColumnIndex("pic")));
        scene.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        scene.setSceneId(cursor.getInt(cursor.getColumnIndex("sceneId")));
        scene.setSceneSequence(cursor.getInt(cursor.getColumnIndex("sceneSequence")));
        scene.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
        scene.setSceneName(cursor.getString(cursor.getColumnIndex("sceneName")));
        scene.setType(cursor.getInt(cursor.getColumnIndex("type")));
        // newAddFlag is looked up in NewAddFlagPrefs by familyId and sceneNo, not read from the
        // row.
        scene.setNewAddFlag(NewAddFlagPrefs.getNewAddFlag(scene.getFamilyId(), scene.getSceneNo()));
        return scene;
    }


    /**
     * getColumnIndexOrThrow makes a missing column throw IllegalArgumentException. Unlike
     * cursorToBo, this mapper sets neither uid nor sceneSequence.
     */
    @Override
    public Scene mapPartialCursor(android.database.Cursor cursor) {
        Scene scene = new Scene();
        readCommonFields(cursor, scene);
        scene.setFamilyId(cursor.getString(cursor.getColumnIndexOrThrow("familyId")));
        scene.setSceneNo(cursor.getString(cursor.getColumnIndexOrThrow("sceneNo")));
        scene.setRoomId(cursor.getString(cursor.getColumnIndexOrThrow("roomId")));
        scene.setOnOffFlag(cursor.getInt(cursor.getColumnIndexOrThrow("onOffFlag")));
        scene.setPic(cursor.getInt(cursor.getColumnIndexOrThrow("pic")));
        scene.setImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("imgUrl")));
        scene.setSceneId(cursor.getInt(cursor.getColumnIndexOrThrow("sceneId")));
        scene.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("groupId")));
        scene.setSceneName(cursor.getString(cursor.getColumnIndexOrThrow("sceneName")));
        scene.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        scene.setNewAddFlag(NewAddFlagPrefs.getNewAddFlag(scene.getFamilyId(), scene.getSceneNo()));
        return scene;
    }


    /**
     * 插入一条情景
     *
     * @param scene 情景对象
     */
    @Override
    public void insertOne(Scene scene) {
        // The insert goes through replaceBo, not a plain insert.
        super.replaceBo(scene);
    }

    /**
     * 判断当前情景是否是mju情景
     *
     * @param scene 情景
     */
    public boolean isMjuScene(Scene scene) {
        // A null scene is reported as not mju.
        if (scene == null) {
            return false;
        }
        String[] prefix = {"mju_"};
        if (StringUtil2.isEmpty(prefix[0])) {
            return false;
        }
        String mju_prefix = prefix[0];
        // Only the sceneNo prefix decides the result; onOffFlag, which queryScenesByFamilyAndRoom
        // uses for its mju filter, is not looked at.
        if (scene.getSceneNo().startsWith(mju_prefix)) {
            return true;
        }
        return false;
    }

    /**
     * 获取房间共用情景
     *
     * @param familyId familyId
     */
    public List<Scene> getScenesOutsideRoomCommon(String familyId) {
        // Matches family rows whose sceneNo appears anywhere in the roomcommonscene table.
        // familyId is compared with IS rather than =, and there is no delFlag filter.
        return super.queryBoList(String.format(Locale.ENGLISH,
                ("sceneNo in (SELECT sceneNo FROM roomcommonscene ) AND familyId is ?"),
                "familyId"),
                new String[]{familyId});
    }

    /**
     * 获取家庭的所有情景，并根据onOffFlag升序排列
     *
     * @param familyId familyId
     */
    public List<Scene> getScenesByFamilyOrderedByOnOff(String familyId) {
        // Returns every family row, including deleted ones, with the lowest onOffFlag first; the
        // query does not order rows that share a flag.
        return super.queryBoList(String.format(Locale.ENGLISH, "%s=? order by %s",
                "familyId", "onOffFlag"), new String[]{familyId});
    }

    /**
     * 查询最大的情景排序顺序
     *
     * @param familyId familyId
     * @return 最大的情景排序顺序
     */
    public int getMaxSceneSequence(String familyId) {
        // An empty familyId or any failure yields 0. Callers add 1, so with a current maximum of 4
        // the next scene gets sequence 5.
        if (StringUtil2.isEmpty(familyId)) {
            return 0;
        }
        int sequence = 0;
        final String sql = String.format(Locale.ENGLISH, "select max(%s) as max from %s where %s = ? ", "sceneSequence", tableName, "familyId");
        final String[] selectionArgs = {familyId};
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // This is a plain read under the lock, with no transaction. Java monitors are
                // reentrant, so saveScenesAndGetMaxUpdateTime can call this while already holding
                // TRANSACTION_LOCK on the same thread.
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                if (cursor.moveToFirst()) {
                    sequence = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return sequence;
    }

    /**
     * 通过no获取情景
     *
     * @param sceneNo 情景no
     * @return 情景
     */
    public Scene getSceneByNo(String sceneNo) {
        // Only rows with delFlag 0 match, unlike findSceneByNo.
        return super.queryBo(String.format(Locale.ENGLISH, " %s = ? and %s = ? ",
                "sceneNo", "delFlag"), new String[]{sceneNo, "0"});
    }

    /**
     * 通过familyId，roomId, type获取情景
     *
     * @param familyId familyId
     * @param roomId   roomId
     * @param type     type
     * @return 情景
     */
    public Scene getSceneByFamilyRoomType(String familyId, String roomId, int type) {
        // type is bound as its decimal text, e.g. 2 becomes "2".
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s = ? and %s = ? ", "familyId", "roomId", "type"), new String[]{familyId, roomId, "" + type});
    }

    /**
     * 通过roomId, type获取情景
     *
     * @param roomId roomId
     * @param type   type
     * @return 情景
     */
    public Scene getSceneByRoomAndType(String roomId, int type) {
        // There is no family filter; only roomId and type are matched.
        return super.queryBo(String.format(Locale.ENGLISH, " %s = ? and %s = ? ", "roomId", "type"), new String[]{roomId, "" + type});
    }

    /**
     * 通过familyId，roomId, onOffFlag, type获取情景
     *
     * @param familyId    familyId
     * @param roomId      roomId
     * @param onOffFlag   onOffFlag
     * @param sceneAction type
     * @return 情景
     */
    public Scene getSceneByFamilyRoomOnOffType(String familyId, String roomId, int onOffFlag, int sceneAction) {
        // Both int filters are bound as decimal strings, e.g. onOffFlag 1 and sceneAction 0 become
        // "1" and "0".
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=?",
                "familyId", "roomId", "onOffFlag", "type"), new String[]{familyId, roomId, onOffFlag + "", sceneAction + ""});
    }

    /**
     * 通过sceneNo查询情景
     *
     * @param sceneNo sceneNo
     * @return 情景
     */
    public Scene findSceneByNo(String sceneNo) {
        // There is no delFlag filter, so deleted scenes can be returned; the extra true argument
        // is passed on to queryBo.
        return super.queryBo(String.format(Locale.ENGLISH, " %s = ? ",
                "sceneNo"), new String[]{sceneNo}, true);
    }

    /**
     * 获取家庭情景,按创建时间升序排列
     *
     * @param familyId            familyId
     * @param containDefaultScene 是否包含默认情景
     */
    public List<Scene> getScenesByFamilyOnOff(String familyId, boolean containDefaultScene) {
        String selection;
        String[] selectionArgs;
        // With defaults, every flag is returned, ordered by onOffFlag and then oldest first.
        // Without them, only onOffFlag 2 is returned; the 2 is written into the SQL through %d,
        // giving " familyId = ? and onOffFlag = 2 order by createTime ASC ". Neither branch
        // filters delFlag.
        if (containDefaultScene) {
            selection = String.format(Locale.ENGLISH, " %s = ? order by %s ASC , %s ASC ", "familyId", "onOffFlag", "createTime");
            selectionArgs = new String[]{familyId};
        } else {
            selection = String.format(
                    Locale.ENGLISH,
                    " %s = ? and %s = %d order by %s ASC ",
                    "familyId",
                    "onOffFlag",
                    2,
                    "createTime");
            selectionArgs = new String[]{familyId};
        }
        return super.queryBoList(selection, selectionArgs);
    }

    /**
     * 获取房间情景,按创建时间升序排列
     *
     * @param roomId              roomId
     * @param containDefaultScene 是否包含默认情景
     */
    public List<Scene> getScenesByRoom(String roomId, boolean containDefaultScene) {
        String selection;
        String[] selectionArgs;
        // This is the same pair of queries as getScenesByFamilyOnOff, keyed by roomId instead of
        // familyId.
        if (containDefaultScene) {
            selection = String.format(Locale.ENGLISH, " %s = ? order by %s ASC , %s ASC ", "roomId", "onOffFlag", "createTime");
            selectionArgs = new String[]{roomId};
        } else {
            selection = String.format(
                    Locale.ENGLISH,
                    " %s = ? and %s = %d order by %s ASC ",
                    "roomId",
                    "onOffFlag",
                    2,
                    "createTime");
            selectionArgs = new String[]{roomId};
        }
        return super.queryBoList(selection, selectionArgs);
    }

    /**
     * 获取家庭情景
     *
     * @param familyId            familyId
     * @param containDefaultScene 是否包含默认情景
     */
    public List<Scene> getScenesByFamilyDesc(String familyId, boolean containDefaultScene) {
        String selection;
        String[] selectionArgs;
        // Like getScenesByFamilyOnOff, except that createTime runs newest first in both branches.
        if (containDefaultScene) {
            selection = String.format(Locale.ENGLISH, " %s = ? order by %s ASC , %s DESC ", "familyId", "onOffFlag", "createTime");
            selectionArgs = new String[]{familyId};
        } else {
            selection = String.format(
                    Locale.ENGLISH,
                    " %s = ? and %s = %d order by %s DESC ",
                    "familyId",
                    "onOffFlag",
                    2,
                    "createTime");
            selectionArgs = new String[]{familyId};
        }
        return super.queryBoList(selection, selectionArgs);
    }

    /**
     * 获取家庭中type为0的情景，按创建时间倒序
     *
     * @param containDefaultScene 是否包含onOffFlag为0、1的情景
     * @param familyId            familyId
     * @return 家庭情景
     */
    public List<Scene> getScenesByFamilyAndTypes(boolean containDefaultScene, String familyId) {
        // onOffFlag is limited to 2 and 3 by default, or to 0 to 3 with defaults, and type is
        // fixed at 0 in the SQL; the newest scene comes first.
        String types = SqlStringUtil.joinQuotedInts(2, 3);
        if (containDefaultScene) {
            types = SqlStringUtil.joinQuotedInts(0, 1, 2, 3);
        }
        final String selection = String.format(
                Locale.ENGLISH,
                " %s = ? and %s in(%s) and %s=%d order by %s DESC ",
                "familyId",
                "onOffFlag",
                types,
                "type",
                0,
                "createTime");
        String[] selectionArgs = new String[]{familyId};
        return super.queryBoList(selection, selectionArgs);
    }

    /**
     * 通过familyId和onoff查询情景
     *
     * @param familyId  familyId
     * @param onOffFlag onoffFlag
     */
    public Scene getSceneByFamilyAndOnOff(String familyId, int onOffFlag) {
        // The flag is bound as its decimal text, and a single Scene is returned through queryBo.
        return queryBo(String.format(Locale.ENGLISH, "%s=? and %s=? ",
                        "familyId", "onOffFlag"),
                new String[]{familyId, onOffFlag + ""});
    }

    /**
     * 排序（按创建时间倒序）
     *
     * @param scenes 情景集合
     * @return 情景集合
     */
    public List<Scene> sortByCreateTimeDesc(List<Scene> scenes) {
        // A null list returns null, and an empty list comes back untouched. Otherwise the list is
        // sorted in place and the same object is returned.
        if (scenes == null)
            return null;
        if (scenes.size() > 0) {
            //按创建时间倒序
            Collections.sort(scenes, new Comparator<Scene>() {
                @Override
                public int compare(Scene lhs, Scene rhs) {
                    // The comparison uses explicit branches instead of subtracting the longs,
                    // which could overflow when cast to an int return value. For create times 100,
                    // 300 and 200 the result is 300, 200, 100; Collections.sort is stable, so
                    // equal times keep their input order.
                    long lhsTime = lhs.getCreateTime();
                    long rhsTime = rhs.getCreateTime();

                    if (lhsTime < rhsTime) {
                        return 1;
                    } else if (lhsTime > rhsTime) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return scenes;
    }

    /**
     * 更新情景名称和图标
     */
    public void updateSceneNameAndPic(String sceneNo, String sceneName, int pic, String imgUrl) {
        // The update changes every row with this sceneNo, whatever its family or delFlag. Failures
        // are only logged, and no row count is returned.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            ContentValues contentValues;
            String whereClause = "sceneNo =? ";
            String[] whereArgs = {sceneNo};
            try {
                contentValues = new ContentValues();
                contentValues.put("sceneName", sceneName);
                contentValues.put("pic", pic);
                contentValues.put("imgUrl", imgUrl);
                getDatabase().update("scene", contentValues, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 编辑情景图标、名称、房间
     */
    public void updateSceneDetails(String sceneNo, String sceneName, int pic, String imgUrl, String roomId) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            ContentValues contentValues;
            String whereClause = "sceneNo =? ";
            String[] whereArgs = {sceneNo};
            try {
                contentValues = new ContentValues();
                contentValues.put("sceneName", sceneName);
                contentValues.put("pic", pic);
                contentValues.put("imgUrl", imgUrl);
                // An empty or null roomId leaves the stored room as it is, while name, pic and
                // imgUrl are always written, even as null.
                if (!TextUtils.isEmpty(roomId)) {
                    contentValues.put("roomId", roomId);
                }
                getDatabase().update("scene", contentValues, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    public void replaceScenes(List<Scene> scenes) {
        // Null or empty input is a no-op, so insertBoList is never called with nothing to store.
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        insertBoList(scenes);
    }

    /**
     * 清除新增情景标志
     *
     * @param sceneNo  情景号
     * @param familyId familyId
     */
    public void clearNewAddFlag(String sceneNo, String familyId) {
        // This sets the table's newAddFlag column only; the flag that cursorToBo reports comes
        // from NewAddFlagPrefs, which this method does not touch.
        String whereClause = String.format(Locale.ENGLISH, "%s= ? and %s = ?", "familyId", "sceneNo");
        String[] whereArgs = new String[]{familyId, sceneNo};
        ContentValues values = new ContentValues();
        values.put("newAddFlag", 0);
        super.updateValues(values, whereClause, whereArgs);
    }

    /**
     * Merges server scenes into the table in one transaction and returns the largest updateTime
     * seen, counting deleted scenes too, or 0 if the batch is rolled back. Null or empty input
     * returns 0 and touches nothing.
     */
    public long saveScenesAndGetMaxUpdateTime(List<Scene> scenes) {
        // Null or empty input returns 0 before the lock is taken.
        if (scenes == null || scenes.isEmpty()) {
            return 0;
        }
        long maxUpdateTime = 0;

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                // The whole batch commits or rolls back together: endTransaction without a prior
                // setTransactionSuccessful discards every write of the loop.
                getDatabase().beginTransaction();
                for (int i = 0; i < scenes.size(); i++) {
                    Scene scene = scenes.get(i);
                    String sceneNo = scene.getSceneNo();
                    // The maximum is taken before any branch, so scenes that are deleted or
                    // skipped still count toward the returned updateTime.
                    maxUpdateTime = Math.max(maxUpdateTime, scene.getUpdateTime());
                    int delFlag = scene.getDelFlag();
                    // The lookup uses familyId plus sceneNo to decide between updating an existing
                    // row and inserting a new one.
                    cursor = getDatabase().rawQuery("select sceneSequence from scene where familyId = ? and sceneNo = ?",
                            new String[]{scene.getFamilyId(), sceneNo});
                    if (cursor.moveToFirst()) {
                        // 已存在的情景保留本地的排序值
                        int sceneSequence = cursor.getInt(0);
                        // The incoming sceneSequence is replaced with the stored one, so the
                        // server cannot overwrite the local ordering.
                        scene.setSceneSequence(sceneSequence);
                        String[] keys = {scene.getFamilyId(), sceneNo};
                        // When isMixPadDevice() is true an existing row is always updated, even if
                        // delFlag is 1, so the row stays in the table. Otherwise delFlag 1 removes
                        // the row and any other value updates it.
                        if (AppUtils.isMixPadDevice()) {
                            getDatabase().update(tableName, toContentValues(scene), "familyId=? and sceneNo=?", keys);
                        } else {
                            if (delFlag == 1) {
                                getDatabase().execSQL("delete from " + tableName + " where familyId = ? and sceneNo = ?", keys);
                            } else {
                                getDatabase().update(tableName, toContentValues(scene), "familyId=? and sceneNo=?", keys);
                            }
                        }
                    } else {
                        // A new scene marked deleted is inserted only when isMixPadDevice() is
                        // true; on other devices it is skipped and only counts toward
                        // maxUpdateTime.
                        if (delFlag != 1) {
                            int onOffFlag = scene.getOnOffFlag();
                            // Before a new onOffFlag 0 or 1 scene is inserted, every family row
                            // with that flag is deleted, so this path leaves one such row per
                            // family and flag.
                            if (onOffFlag == 0 || onOffFlag == 1) {
                                getDatabase().execSQL("delete from " + tableName + " where familyId = ? and onOffFlag = ?", new String[]{scene.getFamilyId(), onOffFlag + ""});
                            }
                            // New rows get sequence -1 unless scenes were already sorted; then
                            // they get the current family maximum plus 1, e.g. 7 when the maximum
                            // is 6.
                            scene.setSceneSequence(-1);
                            if (SceneSortPrefs.isSceneSorted()) {
                                scene.setSceneSequence(getMaxSceneSequence(scene.getFamilyId()) + 1);
                                MyLogger.hlog().d("已经排过序，设置该情景sequence值为：" + scene.getSceneNo() + "-->" + scene.getSceneSequence());
                            }

                            getDatabase().insert(tableName, null, toContentValues(scene));
                        } else {
                            // This branch repeats the flag cleanup and sequence numbering of the
                            // non-deleted insert above, for deleted scenes on isMixPadDevice()
                            // devices.
                            if (AppUtils.isMixPadDevice()) {
                                int onOffFlag = scene.getOnOffFlag();
                                if (onOffFlag == 0 || onOffFlag == 1) {
                                    getDatabase().execSQL("delete from " + tableName + " where familyId = ? and onOffFlag = ?",
                                            new String[]{scene.getFamilyId(), onOffFlag + ""});
                                }
                                scene.setSceneSequence(-1);
                                if (SceneSortPrefs.isSceneSorted()) {
                                    scene.setSceneSequence(getMaxSceneSequence(scene.getFamilyId()) + 1);
                                    MyLogger.hlog().d("已经排过序，设置该情景sequence值为：" + scene.getSceneNo() + "-->" + scene.getSceneSequence());
                                }
                                getDatabase().insert(tableName, null, toContentValues(scene));
                            }
                        }
                    }
                    // The cursor is closed on every pass because the next pass reassigns it; the
                    // finally block covers a throw in the middle of a pass.
                    HomemateDatabaseHelper.closeCursor(cursor);
                }
                // The commit is marked only after every scene has been processed without an
                // exception.
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                // Resetting to 0 tells the caller that nothing from this batch was stored.
                maxUpdateTime = 0;
            } finally {
                getDatabase().endTransaction();
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return maxUpdateTime;
    }

    /**
     * 将系统情景（onOffFlag为0或1）排在其他情景前面，各自保持原有顺序
     *
     * @param scenes   所有的情景
     * @param sortFlag 为true时不调整顺序
     * @return 排序后的情景
     */
    public List<Scene> sortSystemScenesFirst(List<Scene> scenes, boolean sortFlag) {
        // sortFlag true, null or an empty list returns the input unchanged.
        if (scenes != null && scenes.size() > 0 && !sortFlag) {
            List<Scene> commonScenes = new ArrayList<Scene>();// 系统情景
            List<Scene> noCommonScenes = new ArrayList<Scene>();// 非系统情景
            for (Scene scene : scenes) {
                // Null entries are dropped whenever the list is reordered.
                if (scene != null) {
                    if (scene.getOnOffFlag() == 1 || scene.getOnOffFlag() == 0) {//系统情景
                        commonScenes.add(scene);
                        MyLogger.hzqLog().d("system scene: " + scene);
                    } else {
                        noCommonScenes.add(scene);
                    }
                }
            }
            // A new list is built and the input is left as it was. Each group keeps its relative
            // order; e.g. flags [2, 1, 3, 0] become [1, 0, 2, 3].
            scenes = new ArrayList<Scene>();
            if (commonScenes.size() > 0) {
                scenes.addAll(commonScenes);
            }
            if (noCommonScenes.size() > 0) {
                scenes.addAll(noCommonScenes);
            }
        }
        return scenes;
    }

    /**
     * 通过no删除情景
     */
    public void deleteSceneByNo(String sceneNo) {
        // An empty or null sceneNo returns without deleting, which keeps a blank argument from
        // reaching the delete.
        if (StringUtil2.isEmpty(sceneNo)) {
            return;
        }
        MyLogger.wlog().i("delete scene where sceneNo = " + sceneNo);
        deleteRecords(String.format(Locale.ENGLISH, "%s=? ", "sceneNo"), new String[]{sceneNo});
    }


    @Override
    public ContentValues toContentValues(Scene scene) {
        // Columns beyond toCommonValues are written here. userId is written but uid is not, and
        // newAddFlag is not written, so those columns are never set through this method.
        ContentValues values = toCommonValues(scene);
        values.put("familyId", scene.getFamilyId());
        values.put("userId", scene.getUserId());
        values.put("sceneNo", scene.getSceneNo());
        values.put("sceneName", scene.getSceneName());
        values.put("roomId", scene.getRoomId());
        values.put("onOffFlag", scene.getOnOffFlag());
        values.put("sceneId", scene.getSceneId());
        values.put("groupId", scene.getGroupId());
        values.put("pic", scene.getPic());
        values.put("imgUrl", scene.getImgUrl());
        values.put("sceneSequence", scene.getSceneSequence());
        values.put("type", scene.getType());
        return values;
    }

    /**
     * 获取家庭中某个房间排序后的情景
     *
     * @param familyId              familyId
     * @param roomId                roomId
     * @param timeSortFlag          true时查询所有未删除情景，false时只查询onOffFlag为3的情景
     * @param sceneSequenceSortFlag true按sceneSequence排序，false按onOffFlag或创建时间排序
     */
    public List<Scene> getScenesByFamilyAndRoom(String familyId, String roomId, boolean timeSortFlag, boolean sceneSequenceSortFlag) {
        // An empty familyId returns an empty list. timeSortFlag picks which rows match: all
        // non-deleted rows of the room, or only onOffFlag 3. sceneSequenceSortFlag picks the
        // order: sceneSequence ascending with the newest first among ties, or else onOffFlag
        // descending then oldest first for all rows, or oldest first for flag 3.
        List<Scene> scenes = new ArrayList<Scene>();
        if (StringUtil2.isEmpty(familyId)) {
            return scenes;
        }
        String[] selectionArgs;
        String selection;
        // Every one of the four branches binds familyId, roomId and "0" for delFlag, with "3"
        // added for onOffFlag when timeSortFlag is false, so each argument array has as many
        // entries as the ? placeholders of its selection.
        if (!sceneSequenceSortFlag) {
            if (timeSortFlag) {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? order by %s DESC, %s ASC",
                        "familyId", "roomId", "delFlag", "onOffFlag", "createTime");
                selectionArgs = new String[]{familyId, roomId, "0"};
            } else {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? and %s = ? order by %s ASC",
                        "familyId", "roomId", "onOffFlag", "delFlag", "createTime");
                selectionArgs = new String[]{familyId, roomId, "3", "0"};
            }
        } else {
            if (timeSortFlag) {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? order by %s ASC, %s DESC", "familyId",
                        "roomId", "delFlag", "sceneSequence", "createTime");
                selectionArgs = new String[]{familyId, roomId, "0"};
            } else {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? and %s = ? order by %s ASC,%s DESC",
                        "familyId", "roomId", "onOffFlag", "delFlag", "sceneSequence", "createTime");
                selectionArgs = new String[]{familyId, roomId, "3", "0"};
            }
        }
        scenes = super.queryBoList(selection, selectionArgs);
        return scenes;
    }

    /**
     * Runs the same four queries as getScenesByFamilyAndRoom and also logs the resulting list.
     */
    public List<Scene> getScenesByFamilyAndRoomLogged(String familyId, String roomId, boolean timeSortFlag, boolean sceneSequenceSortFlag) {
        List<Scene> scenes = new ArrayList<Scene>();
        if (StringUtil2.isEmpty(familyId)) {
            return scenes;
        }
        String[] selectionArgs;
        String selection;
        if (!sceneSequenceSortFlag) {
            if (timeSortFlag) {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? order by %s DESC, %s ASC",
                        "familyId", "roomId", "delFlag", "onOffFlag", "createTime");
                selectionArgs = new String[]{familyId, roomId, "0"};
            } else {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? and %s = ? order by %s ASC",
                        "familyId", "roomId", "onOffFlag", "delFlag", "createTime");
                selectionArgs = new String[]{familyId, roomId, "3", "0"};
            }
        } else {
            if (timeSortFlag) {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? order by %s ASC, %s DESC", "familyId",
                        "roomId", "delFlag", "sceneSequence", "createTime");
                selectionArgs = new String[]{familyId, roomId, "0"};
            } else {
                selection = String.format(Locale.ENGLISH, " %s = ? and %s = ? and %s = ? and %s = ? order by %s ASC,%s DESC",
                        "familyId", "roomId", "onOffFlag", "delFlag", "sceneSequence", "createTime");
                selectionArgs = new String[]{familyId, roomId, "3", "0"};
            }
        }
        scenes = super.queryBoList(selection, selectionArgs);
        MyLogger.hzqLog().d("场景表数据:"+scenes);
        return scenes;
    }

    //========================= names the callers use for the methods above =========================

    public Scene selScene(String sceneNo) {
        // As an alias of getSceneByNo, this returns only a scene with delFlag 0.
        return getSceneByNo(sceneNo);
    }

    public void insertScene(Scene scene) {
        // Goes through insertOne, and therefore through replaceBo.
        insertOne(scene);
    }

    /**
     * Deletes the scene row; the delete_scene_bind trigger removes its binds with it.
     */
    public void delScene(String sceneNo) {
        // Unlike deleteSceneByNo, there is no empty check and no log before the delete.
        deleteByColumn("sceneNo", sceneNo);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateScenes(List<Scene> list) {
        // Unlike replaceScenes, null or empty input is passed straight to insertBoList, and its
        // return value is handed back.
        return insertBoList(list);
    }
}
