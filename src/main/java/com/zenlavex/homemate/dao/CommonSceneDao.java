/*
 * Stores per-user scene entries in the commonScene2 table and reads them back for the current
 * family and user, highest score first. Every query and delete is scoped by the signed-in user's
 * id from preferences. All except saveData are also scoped by the current family id, so results
 * follow whoever, and whichever family, is active at call time. Rows map to CommonScene objects
 * through toContentValues and cursorToBo, and insertOne routes single inserts through saveData.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommonScene;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;
import java.util.Locale;

public class CommonSceneDao extends BaseDao<CommonScene> {

    public CommonSceneDao() {
        tableName = "commonScene2";
    }


    public void saveData(CommonScene scene) {
        // The match uses the current user's id from preferences, not scene.getUserId(), so a scene
        // carrying a different userId is still keyed to the signed-in user.
        String sqlWhere = String.format(Locale.ENGLISH, "%s=? and %s=?", "sceneNo", "userId");
        super.saveBo(scene, sqlWhere, new String[]{scene.getSceneNo(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())});
    }


    public List<CommonScene> getFamilyScenes() {
        // The ORDER BY rides inside the selection string, so rows come back by score descending;
        // e.g. stored scores 5, 12 and 9 return as 12, 9, 5.
        String sqlWhere = "familyId = ? and userId = ? order by score desc ";
        return super.queryBoList(sqlWhere, new String[]{FamilyHelper.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())});
    }


    public boolean deleteScene(String sceneNo) {
        String sqlWhere = " familyId = ? and userId = ? and sceneNo = ? ";
        String[] whereArgs = new String[]{FamilyHelper.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()),
                sceneNo};
        return super.deleteRows(sqlWhere, whereArgs) > 0;
    }


    public boolean deleteCurrentUserScenes() {
        String sqlWhere = " familyId = ? and userId = ?";
        String[] whereArgs = new String[]{FamilyHelper.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())};
        return super.deleteRows(sqlWhere, whereArgs) > 0;
    }


    @Override
    public ContentValues toContentValues(CommonScene commonScene) {
        ContentValues values = toBaseValues(commonScene);
        // A null id leaves the id column out of the values entirely rather than writing null.
        if (commonScene.getId() != null) {
            values.put("id", commonScene.getId());
        }
        values.put("sceneNo", commonScene.getSceneNo());
        values.put("userId", commonScene.getUserId());
        values.put("familyId", commonScene.getFamilyId());
        values.put("score", commonScene.getScore());
        return values;
    }

    @Override
    public CommonScene cursorToBo(Cursor cursor) {
        CommonScene scene = new CommonScene();
        readBaseFields(cursor, scene);
        scene.setId(cursor.getString(cursor.getColumnIndex("id")));
        scene.setSceneNo(cursor.getString(cursor.getColumnIndex("sceneNo")));
        scene.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        scene.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        scene.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        return scene;
    }

    @Override
    public void insertOne(CommonScene scene) {
        saveData(scene);
    }
}
