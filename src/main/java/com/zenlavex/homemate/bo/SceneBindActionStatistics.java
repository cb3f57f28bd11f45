/*
 * Collects the outcome of a batch of scene-bind add and modify requests: the requested binds, the
 * ones that succeeded and the BindFail records that failed, kept separately for add and for
 * modify. Callers set the request and success lists directly, while the two failure setters merge
 * new failures into what is already stored, skipping ids already recorded. getFailedSceneBinds
 * then maps failure records back to the original requests, and the count methods sum both halves,
 * treating a null list as empty. clearAll empties the lists in place so the same object can be
 * reused.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class SceneBindActionStatistics {

    private static final String TAG = "e";
    private List<SceneBind> addSceneBinds;
    private List<SceneBind> addSuccessSceneBinds;
    private List<BindFail> addFailSceneBinds;

    private List<SceneBind> modifySceneBinds;
    private List<SceneBind> modifySuccessSceneBinds;
    private List<BindFail> modifyFailSceneBinds;

    /**
     * 列表清空
     *
     * @param list 待清空的列表
     */
    private void clearList(List list) {
        // Null or already empty lists are left alone, so clearAll can run before any setter has
        // been called.
        if (list != null && !list.isEmpty()) {
            list.clear();
        }
    }

    /**
     * A null list counts as empty, which lets callers skip separate null checks.
     */
    private boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public List<BindFail> getAddFailSceneBinds() {
        return addFailSceneBinds;
    }

    public List<SceneBind> getAddSceneBinds() {
        return addSceneBinds;
    }

    public List<SceneBind> getAddSuccessSceneBinds() {
        return addSuccessSceneBinds;
    }

    /**
     * Adds the sizes of both failure lists, a null list counting as 0; for example, 2 add failures
     * and 1 modify failure give 3.
     */
    public int getFailCount() {
        int countAddFail = 0;
        int countAddModify = 0;
        if (addFailSceneBinds != null) {
            countAddFail = addFailSceneBinds.size();
        }

        if (modifyFailSceneBinds != null) {
            countAddModify = modifyFailSceneBinds.size();
        }
        return (countAddFail + countAddModify);
    }

    /**
     * Returns a fresh list of the requested binds that have a matching failure record: add
     * requests are matched on itemId, modify requests on the failure's bindId against the
     * request's sceneBindId. Add matches come first, then modify matches, each in request order.
     * The inner break adds a request at most once even when several failures match it.
     */
    public List<SceneBind> getFailedSceneBinds() {
        List<SceneBind> failedSceneBinds = new ArrayList<>();
        if (!isListEmpty(addSceneBinds) && !isListEmpty(addFailSceneBinds)) {
            for (SceneBind addSceneBind :
                    addSceneBinds) {
                for (BindFail addFailSceneBind :
                        addFailSceneBinds) {
                    if (addFailSceneBind.getItemId() == addSceneBind.getItemId()) {
                        failedSceneBinds.add(addSceneBind);
                        break;
                    }
                }
            }
        }

        if (!isListEmpty(modifySceneBinds) && !isListEmpty(modifyFailSceneBinds)) {
            for (SceneBind modifySceneBind :
                    modifySceneBinds) {
                for (BindFail modifyFailSceneBind :
                        modifyFailSceneBinds) {
                    if (modifyFailSceneBind.getBindId() == modifySceneBind.getSceneBindId()) {
                        failedSceneBinds.add(modifySceneBind);
                        break;
                    }
                }
            }
        }
        return failedSceneBinds;
    }

    public List<BindFail> getModifyFailSceneBinds() {
        return modifyFailSceneBinds;
    }

    public List<SceneBind> getModifySceneBinds() {
        return modifySceneBinds;
    }

    public List<SceneBind> getModifySuccessSceneBinds() {
        return modifySuccessSceneBinds;
    }

    /**
     * Sum of both success list sizes, a null list counting as 0.
     */
    public int getSuccessCount() {
        int countAddSuccess = 0;
        int countModifySuccess = 0;
        if (addSuccessSceneBinds != null) {
            countAddSuccess = addSuccessSceneBinds.size();
        }

        if (modifySuccessSceneBinds != null) {
            countModifySuccess = modifySuccessSceneBinds.size();
        }
        return countAddSuccess + countModifySuccess;
    }

    /**
     * True only when the add and modify request lists are each null or empty.
     */
    public boolean isAddAndModifyEmpty() {
        boolean isAddEmpty = addSceneBinds == null || addSceneBinds.isEmpty();
        boolean isModifyEmpty = modifySceneBinds == null || modifySceneBinds.isEmpty();
        return isAddEmpty && isModifyEmpty;
    }

    /**
     * Clears contents rather than nulling the fields; because the setters store the caller's list
     * objects, those lists are emptied as well.
     */
    public void clearAll() {
        clearList(addSceneBinds);
        clearList(addSuccessSceneBinds);
        clearList(addFailSceneBinds);

        clearList(modifySceneBinds);
        clearList(modifySuccessSceneBinds);
        clearList(modifyFailSceneBinds);
    }

    public void setAddFailSceneBinds(List<BindFail> addFailSceneBinds) {
        MyLogger.commLog().d("setAddFailSceneBinds()-addFailSceneBinds:" + addFailSceneBinds);
        // A null or empty batch is ignored, so it never erases failures already stored.
        if (addFailSceneBinds == null || addFailSceneBinds.isEmpty()) {
            return;
        }
        // When failures are already stored, only entries whose itemId is not yet present are
        // appended; for example, stored ids 1,2 and incoming 2,3 leave 1,2,3. Entries repeated
        // inside the incoming batch are not compared with each other.
        if (!isListEmpty(this.addFailSceneBinds)) {

            List<BindFail> newBindFailList = new ArrayList<>();
            for (BindFail newAddFailSceneBind :
                    addFailSceneBinds) {
                boolean containFlag = false;
                for (BindFail addFailSceneBind :
                        this.addFailSceneBinds) {
                    if (newAddFailSceneBind.getItemId() == addFailSceneBind.getItemId()) {
                        containFlag = true;
                        break;
                    }
                }
                if (!containFlag) {
                    newBindFailList.add(newAddFailSceneBind);
                }
            }
            this.addFailSceneBinds.addAll(newBindFailList);
        } else {
            // The first non-empty batch is stored by reference, so later merges append to that
            // same list object.
            this.addFailSceneBinds = addFailSceneBinds;
        }
    }

    public void setAddSceneBinds(List<SceneBind> addSceneBinds) {
        this.addSceneBinds = addSceneBinds;
    }

    public void setAddSuccessSceneBinds(List<SceneBind> addSuccessSceneBinds) {
        this.addSuccessSceneBinds = addSuccessSceneBinds;
    }

    public void setModifyFailSceneBinds(List<BindFail> modifyFailSceneBinds) {
        // Unlike the add variant, incoming data is filtered only when something is already stored,
        // and entries are compared by bindId instead of itemId.
        if (!isListEmpty(this.modifyFailSceneBinds)) {
            // Incoming null is ignored only on this path; when nothing is stored yet, the else
            // branch stores the argument as is, even null or an empty list.
            if (modifyFailSceneBinds == null) {
                return;
            }
            List<BindFail> newBindFailList = new ArrayList<>();
            for (BindFail newModifyFailSceneBind :
                    modifyFailSceneBinds) {
                boolean containFlag = false;
                for (BindFail modifyFailSceneBind :
                        this.modifyFailSceneBinds) {
                    if (newModifyFailSceneBind.getBindId() == modifyFailSceneBind.getBindId()) {
                        containFlag = true;
                        break;
                    }
                }
                if (!containFlag) {
                    newBindFailList.add(newModifyFailSceneBind);
                }
            }
            this.modifyFailSceneBinds.addAll(newBindFailList);
        } else {
            this.modifyFailSceneBinds = modifyFailSceneBinds;
        }
    }

    public void setModifySceneBinds(List<SceneBind> modifySceneBinds) {
        this.modifySceneBinds = modifySceneBinds;
    }

    public void setModifySuccessSceneBinds(List<SceneBind> modifySuccessSceneBinds) {
        this.modifySuccessSceneBinds = modifySuccessSceneBinds;
    }

    @Override
    public String toString() {
        return "SceneBindActionStatistics{" +
                "mAddSceneBinds=" + addSceneBinds +
                ", mAddSuccessSceneBinds=" + addSuccessSceneBinds +
                ", mAddFailSceneBinds=" + addFailSceneBinds +
                ", mModifySceneBinds=" + modifySceneBinds +
                ", mModifySuccessSceneBinds=" + modifySuccessSceneBinds +
                ", mModifyFailSceneBinds=" + modifyFailSceneBinds +
                '}';
    }
}
