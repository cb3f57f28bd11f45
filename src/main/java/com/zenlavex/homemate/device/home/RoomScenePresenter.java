/*
 * Loads a room's scenes for the current user, turns up to four of them into display items for a
 * RoomSceneView, starts scene execution and saves reordered sequences. Room queries go through the
 * RoomCommonSceneDao made in the constructor, while getScenes reads family-wide scenes from its
 * own SceneDao. loadScenesForRoom stores the roomId that sortScenes later writes under, so it has
 * to run first. After release, methods that use sceneDao must not be called; executeScene creates
 * a new manager when it needs one.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomCommonSceneDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.sharedPreferences.UserPrefs;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class RoomScenePresenter implements View.OnClickListener {
    /**
     * The most tiles loadScenesForRoom builds, and the count trimRoomScenes requires the room to
     * exceed before deleting.
     */
    private static final int MAX_SCENES = 4;
    private RoomSceneView view;
    private Context context;
    private String roomId;
    private RoomCommonSceneDao sceneDao;
    /**
     * Created only by the three-argument constructor; executeScene creates one when it is missing.
     */
    private SceneControlManager sceneManager;

    public RoomScenePresenter(Context context) {
        this.context = context;
        sceneDao = new RoomCommonSceneDao();
    }

    public RoomScenePresenter(Context context, RoomSceneView view, FragmentManager fragmentManager) {
        this(context);
        this.view = view;
        sceneManager = new SceneControlManager(context);
    }

    private boolean hasDefaultScene() {
        return canShowDefaultScene(DeviceDao2.getInstance(), FamilyHelper.getCurrentFamilyId());
    }

    /**
     * The arguments are not consulted; the result is true for every input.
     */
    public static boolean canShowDefaultScene(DeviceDao2 deviceDao, String familyId) {
        return true;
    }

    /**
     * Removes on/off scenes in place, only for a non-empty list and only when default scenes are
     * not shown; a null list is left untouched.
     */
    private void removeOnOffScenes(List<Scene> scenes) {
        boolean hasDefaultScene = hasDefaultScene();
        if (!CollectionUtils.isEmptyCollection(scenes) && !hasDefaultScene) {
            MyLogger.hlog().i("remove on/off scenes since the default scenes can not be seen in smartscene");
            scenes.removeAll(filterOnOffScenes(scenes));
        }
    }

    /**
     * Collects rather than removes scenes flagged 1 or 0, returning an empty list for null or
     * empty input, so callers choose whether to drop them in memory or through the DAO.
     */
    private List<Scene> filterOnOffScenes(List<Scene> scenes){
        List<Scene> removeList = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(scenes)) {
            for (Scene scene : scenes) {
                if (scene.getOnOffFlag() == 1 || scene.getOnOffFlag() == 0) {//On/Off scenes.
                    removeList.add(scene);
                }
            }
        }
        return removeList;
    }

    /**
     * Deletes the room's on/off scenes when the room holds more than four scenes and the default scenes are not shown.
     */
    public void trimRoomScenes(String roomId) {
        if (StringUtil2.isEmptyString(roomId)) {
            MyLogger.hlog().w("the roomid must not be null");
            return;
        }
        if(hasDefaultScene()){
            MyLogger.hlog().i("the default scene is included in the list, it's unnecessary to check again");
            return;
        }
        String userId = UserPrefs.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.getScenesByUserAndRoom(userId, roomId);
        // Example: five stored scenes, two of them on/off, pass the check (5 > 4) and both on/off
        // scenes are deleted for this room; four or fewer scenes are left alone.
        if (!CollectionUtils.isEmptyCollection(scenes) && scenes.size() > MAX_SCENES) {
            List<Scene> removeList = filterOnOffScenes(scenes);
            if (!CollectionUtils.isEmptyCollection(removeList)) {
                sceneDao.deleteScenes(removeList, roomId);
            }
        }
    }

    /**
     * Runs a scene through SceneControlManager, creating the manager if the presenter was built
     * without one or was released; a null scene is ignored.
     */
    public void executeScene(Scene scene) {
        if (sceneManager == null) {
            sceneManager = new SceneControlManager(context);
        }
        if (sceneManager != null && scene != null) {
            // Uses the last login user name, while the DAO calls in this class use the current
            // user id.
            String userId = UserPrefs.getLastLoginUserName(context);
            sceneManager.startControl(userId, scene);
        }
    }

    public void saveScenes(List<Scene> scenes, String roomId) {
        sceneDao.deleteScenes(scenes, roomId);
    }

    /**
     * Never returns null: a null DAO result passes through the on/off filter unchanged and is then
     * replaced by an empty list.
     */
    public List<Scene> getRoomScenes(String roomId) {
        String userId = UserPrefs.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.getScenesByUserAndRoom(userId, roomId);

        removeOnOffScenes(scenes);

        if (scenes == null) {
            scenes = new ArrayList<>();
        }
        return scenes;
    }

    /**
     * 获取全部场景
     */
    public List<Scene> getScenes() {
        // Reads the whole family's scenes, not one room's: empty when there is no current family,
        // otherwise sorted by the saved sort preference with system scenes moved first.
        String familyId = FamilyHelper.getCurrentFamilyId();
        SceneDao sceneDao = new SceneDao();
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        List<Scene> sceneList = new ArrayList<Scene>();
        if (!StringUtil2.isEmptyString(familyId)) {
            sceneList = sceneDao.getSortedScenes(familyId, canShowDefaultScene(deviceDao, familyId), SceneSortPrefs.isSceneSorted());
            sceneList = sceneDao.sortSystemScenesFirst(sceneList, SceneSortPrefs.isSceneSorted());
        }
        return sceneList;
    }

    public SceneControlManager getSceneManager() {
        return sceneManager;
    }

    /**
     * Stores roomId for sortScenes, then wraps at most the first MAX_SCENES remaining scenes, in
     * DAO order, in fresh SceneItemInfo entries; six scenes yield four items. The view is updated
     * only if one is attached.
     */
    public void loadScenesForRoom(String roomId) {
        this.roomId = roomId;
        String userId = UserPrefs.getCurrentUserId(context);
        List<Scene> scenes = sceneDao.getScenesByUserAndRoom(userId, roomId);
        removeOnOffScenes(scenes);

        List<SceneItemInfo> sceneItems = new ArrayList<>();

        if (!scenes.isEmpty()) {//最多显示4个场景
            int pos = 0;
            for (Scene scene : scenes) {
                if (pos >= MAX_SCENES) {
                    break;
                }
                SceneItemInfo item = new SceneItemInfo();
                item.scene = scene;
                sceneItems.add(item);
                pos++;
            }
        }

        if (view != null) {
            view.showScenes(sceneItems);
        }
    }

    public void release() {
        MyLogger.wulog().i("释放了RoomScenePresenter");

        view = null;
        sceneDao = null;
        sceneManager = null;
    }

    public void deleteScenes(List<Scene> scenes, String roomId) {
        String userId = UserPrefs.getCurrentUserId(context);
        sceneDao.saveAll(scenes, userId, roomId);
    }

    /**
     * Writes under the roomId last passed to loadScenesForRoom; that is null if loadScenesForRoom
     * never ran.
     */
    public void sortScenes(List<Scene> scenes, String userId) {
        sceneDao.updateSequences(scenes, userId, this.roomId);
    }

    @Override
    public void onClick(View v) {
        // SceneListAdapter sets this tag to the tile's SceneItemInfo; a tile already showing
        // progress ignores the click, so the scene is not started again while running.
        SceneItemInfo item = (SceneItemInfo) v.getTag(R.id.scene);
        Scene scene = item.scene;
        if (!item.showProgress) {
            executeScene(scene);
        }
    }
}
