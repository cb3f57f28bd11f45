package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions (scene binds) of one scene being edited, with what saving them must add, modify and
 * delete, as LinkageBindStatistics does for linkages.
 */
public class SceneBindStatistics extends BindStatistics<SceneBind> {
    private final SceneBindProxy mSceneBind = new SceneBindProxy();
    private Scene mScene;

    public void setScene(Scene scene) {
        mScene = scene;
    }

    public Scene getScene() {
        return mScene;
    }

    public List<SceneBind> getSceneBinds() {
        return mSceneBind.getBindLists();
    }

    public void setSceneBinds(List<SceneBind> sceneBinds) {
        mSceneBind.setSceneBinds(sceneBinds);
    }

    public List<SceneBind> getAddSceneBinds() {
        return mSceneBind.getAdd();
    }

    public List<SceneBind> getModifySceneBinds() {
        return mSceneBind.getModify();
    }

    public List<SceneBind> geDeleteSceneBinds() {
        return mSceneBind.getDelete();
    }

    @Override
    public void deleteBinds(SceneBind deleteBind) {
        removeBindFromList(deleteBind, mSceneBind.getBindLists());
    }

    public void removeSceneBindFromList(SceneBind sceneBind) {
        removeBindFromList(sceneBind, mSceneBind.getBindLists());
    }

    @Override
    public void addBinds(List<SceneBind> newSceneBinds) {
        if (newSceneBinds != null && !newSceneBinds.isEmpty()) {
            filterBinds(mSceneBind.getBindLists(), newSceneBinds);
        }
    }

    @Override
    public void filterBinds(List<SceneBind> oldSceneBinds, List<SceneBind> newSceneBinds) {
        oldSceneBinds.addAll(newSceneBinds);
    }

    /**
     * Same action on the same item: new binds have no id, so the item id tells them apart.
     */
    @Override
    protected int getPositionFromList(SceneBind sceneBind, List<SceneBind> sceneBinds) {
        int count = sceneBinds.size();
        for (int i = 0; i < count; i++) {
            SceneBind bind = sceneBinds.get(i);
            if (Action.isActionEqual(sceneBind, bind) && bind.getItemId() == sceneBind.getItemId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes either the delay time or the action (never both) into the edited bind: a new bind is
     * found by item id, a saved one by its id; a saved bind not in the list is changed itself.
     */
    public void setSceneBind(SceneBind editingSceneBind, Action action, int delayTime, boolean isSetDelayTime) {
        String editSceneBindId = editingSceneBind.getSceneBindId();
        SceneBind target = null;
        for (SceneBind sceneBind : mSceneBind.getBindLists()) {
            if (isNewBind(editSceneBindId)) {
                if (sceneBind.getItemId() == editingSceneBind.getItemId()) {
                    target = sceneBind;
                    break;
                }
            } else if (editSceneBindId.equals(sceneBind.getSceneBindId())) {
                target = sceneBind;
                break;
            }
        }
        if (target == null && !isNewBind(editSceneBindId)) {
            target = editingSceneBind;
        }
        if (target != null) {
            if (isSetDelayTime) {
                target.setDelayTime(delayTime);
            } else {
                Action.setData(target, action);
            }
        }
    }

    public void resetListWithLocal(List<SceneBind> localSceneBinds) {
        resetListWithLocal(mSceneBind, localSceneBinds);
    }

    public void addSceneBindSuccess(int result, List<SceneBind> successBindList, List<BindFail> bindFails) {
        mSceneBind.addSceneBindSuccess(result, successBindList, bindFails);
    }

    public void modifySceneBindSuccess(int result, List<SceneBind> successBindList, List<BindFail> bindFails) {
        mSceneBind.modifySceneBindSuccess(result, successBindList, bindFails);
    }

    public void deleteSceneBindSuccess(int result, List<String> successDeleteBindList, List<BindFail> bindFails) {
        mSceneBind.deleteSceneBindSuccess(result, successDeleteBindList, bindFails);
    }

    /**
     * Fills successes with the binds the server accepted and failes with those still pending.
     *
     * @return 0 when nothing failed, 1 when nothing succeeded, 71 when partly
     */
    public int getSceneBindResult(List<SceneBind> successes, List<SceneBind> failes) {
        successes.addAll(mSceneBind.mAddSuccessBinds);
        successes.addAll(mSceneBind.mModifySuccessBinds);
        successes.addAll(mSceneBind.mDeleteSuccessBinds);
        failes.addAll(mSceneBind.getFailList());
        if (failes.isEmpty()) {
            return 0;
        }
        return successes.isEmpty() ? 1 : 71;
    }

    public int getTotalSuccessCount() {
        return mSceneBind.getSuccessCount();
    }

    public int getTotalFailCount() {
        return mSceneBind.getFailCount();
    }

    public boolean isAddChanged(boolean isBack) {
        return mSceneBind.isAddChanged(isBack);
    }

    public boolean isModifyChanged(boolean isBack) {
        return mSceneBind.isModifyChanged(isBack);
    }

    public boolean isDeleteChanged(boolean isBack) {
        return mSceneBind.isDeleteChanged(isBack);
    }

    /**
     * Clears the pending and accepted lists; the edited binds stay.
     */
    public void reset() {
        mSceneBind.reset();
    }

    public void resetSceneBindList() {
        MyLogger.commLog().w("resetSceneBindList()");
        mSceneBind.resetBindList();
    }

    /**
     * Takes members who left the family out of the notification actions' receivers.
     */
    public void removeExitMemberList(List<String> exitList) {
        if (CollectionUtils.isEmpty(exitList)) {
            return;
        }
        List<SceneBind> sceneBinds = new ArrayList<>();
        sceneBinds.addAll(mSceneBind.getAdd());
        sceneBinds.addAll(mSceneBind.getModify());
        sceneBinds.addAll(mSceneBind.getBindLists());
        for (SceneBind sceneBind : sceneBinds) {
            List<NotificationAuth> authList = sceneBind.getAuthList();
            if ("custom notification".equals(sceneBind.getCommand()) && authList != null) {
                for (NotificationAuth notificationAuth : new ArrayList<>(authList)) {
                    if (exitList.contains(notificationAuth.getUserId())) {
                        authList.remove(notificationAuth);
                    }
                }
            }
        }
    }
}
