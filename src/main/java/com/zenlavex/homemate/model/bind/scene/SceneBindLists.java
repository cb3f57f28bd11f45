/*
 * Tracks the bind items of one scene through an edit: items waiting to be added, modified or
 * deleted, those that succeeded, and snapshot copies of the pending lists taken by resetBinds.
 * hasChanges compares the current pending lists with that snapshot to tell whether anything new
 * needs sending. updateLists replaces the pending lists after a round while appending to the
 * success lists. Subclasses supply item matching, status calculation and the success and fail
 * codes.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:场景 关系列表数据类
 */

public abstract class SceneBindLists<T> {
    /**
     * 所有的绑定数据
     */
    protected List<T> allBinds;
    protected List<T> pendingAdd;  // 待添加
    protected List<T> addSucceeded;    //成功添加
    protected List<T> pendingModify;   // 待修改
    protected List<T> modifySucceeded;   // 成功修改
    protected List<T> pendingDelete;     // 待删除
    protected List<T> deleteSucceeded;   // 成功删除
    /**
     * The three reset lists stay null until initLists or resetBinds first runs.
     */
    protected List<T> resetAdd;
    protected List<T> resetModify;
    protected List<T> resetDelete;
    protected int status;
    private static final int DEFAULT_CAPACITY = 4;

    public SceneBindLists() {
        allBinds = new ArrayList<>(DEFAULT_CAPACITY);
        pendingAdd = new ArrayList<T>(DEFAULT_CAPACITY);
        addSucceeded = new ArrayList<T>(DEFAULT_CAPACITY);
        pendingModify = new ArrayList<T>(DEFAULT_CAPACITY);
        modifySucceeded = new ArrayList<T>(DEFAULT_CAPACITY);
        pendingDelete = new ArrayList<T>(DEFAULT_CAPACITY);
        deleteSucceeded = new ArrayList<T>(DEFAULT_CAPACITY);
    }

    /**
     * Only the pending lists are emptied; the success lists and the snapshot are kept.
     */
    public void clearPending() {
        pendingAdd.clear();
        pendingModify.clear();
        pendingDelete.clear();
    }

    public List<T> getPendingAdd() {
        return pendingAdd;
    }

    public List<T> getAddSucceeded() {
        return addSucceeded;
    }

    public List<T> getAllBinds() {
        return allBinds;
    }

    public List<T> getPendingDelete() {
        return pendingDelete;
    }

    public List<T> getDeleteSucceeded() {
        return deleteSucceeded;
    }

    public List<T> getAllPending() {
        // Builds a new list in add, modify, delete order; changing it leaves the pending lists
        // untouched.
        List<T> allBinds = new ArrayList<T>(1);
        if (!CollectionUtil.isEmptyCollection(pendingAdd)) {
            allBinds.addAll(pendingAdd);
        }
        if (!CollectionUtil.isEmptyCollection(pendingModify)) {
            allBinds.addAll(pendingModify);
        }
        if (!CollectionUtil.isEmptyCollection(pendingDelete)) {
            allBinds.addAll(pendingDelete);
        }
        return allBinds;
    }

    public List<T> getPendingModify() {
        return pendingModify;
    }

    /**
     * Creates the reset lists on first use and empties them, so each snapshot starts from nothing.
     */
    public void initLists() {
        if (resetAdd == null) {
            resetAdd = new ArrayList<T>(DEFAULT_CAPACITY);
        }
        if (resetModify == null) {
            resetModify = new ArrayList<T>(DEFAULT_CAPACITY);
        }
        if (resetDelete == null) {
            resetDelete = new ArrayList<T>(DEFAULT_CAPACITY);
        }
        resetAdd.clear();
        resetModify.clear();
        resetDelete.clear();
    }

    /**
     * With checkChanges true the answer compares against the snapshot; otherwise it only asks
     * whether pendingAdd has items.
     */
    public boolean hasPendingAdd(boolean checkChanges) {
        return checkChanges
                ? hasChanges(pendingAdd, resetAdd)
                : (pendingAdd != null && !pendingAdd.isEmpty());

    }

    public boolean hasChanges(List<T> pendingList, List<T> resetList) {
        boolean flag = false;
        // Rules in order: nothing pending means no change; pending items with no snapshot mean a
        // change; more pending items than snapshot items mean a change; otherwise the result is
        // true as soon as containsItem finds any snapshot item in the pending list. Example:
        // pending [a, b] with snapshot [c, d] gives false unless containsItem matches c or d.
        if (CollectionUtil.isEmptyCollection(pendingList)) {
            return false;
        }
        if (CollectionUtil.isEmptyCollection(resetList)) {
            return true;
        }
        if (pendingList.size() > resetList.size()) {
            return true;
        }
        for (T t : resetList) {
            flag = containsItem(t, pendingList);
            if (flag) {
                break;
            }
        }
        return flag;
    }

    public boolean hasPendingDelete(boolean checkChanges) {
        return checkChanges
                ? hasChanges(pendingDelete, resetDelete)
                : (pendingDelete != null && !pendingDelete.isEmpty());

    }

    public boolean hasPendingModify(boolean checkChanges) {
        return checkChanges
                ? hasChanges(pendingModify, resetModify)
                : (pendingModify != null && !pendingModify.isEmpty());
    }

    public abstract int calcStatus(List<T> containsItem, boolean hasPending);

    public abstract int getSuccessCode();

    public abstract int getFailCode();

    protected abstract boolean containsItem(T t, List<T> containsItem);

    /**
     * Logs each item on its own line, prefixed by the tag; an empty list logs nothing.
     */
    protected <T> void logList(String tag, List<T> containsItem) {
        if (!CollectionUtil.isEmptyCollection(containsItem)) {
            for (int i = 0; i < containsItem.size(); i++) {
                MyLogger.hlog().d(tag + ":" + containsItem.get(i));
            }
        }
    }

    public void resetBinds() {
        MyLogger.commLog().w("resetSceneBind()");
        // The previous snapshot is emptied first, so the reset lists hold only the pending items
        // as they are at this call.
        initLists();
        resetAdd.addAll(CollectionUtil.deepCopy(pendingAdd));
        resetModify.addAll(CollectionUtil.deepCopy(pendingModify));
        resetDelete.addAll(CollectionUtil.deepCopy(pendingDelete));
    }

    public void updateLists(List<T> newaddSucceeded, List<T> newPendingAdd,
                            List<T> newModifySucceeded, List<T> newlistPendingModify,
                            List<T> newDeleteSucceeded, List<T> newpendingDelete
    ) {
        // The pending lists are replaced by the new ones, while the success lists are appended to,
        // so successes build up across calls; onListsUpdated receives only this call's successes.
        // Every argument must be non-null, since addAll is called on each.
        pendingAdd.clear();
        pendingModify.clear();
        pendingDelete.clear();
        pendingAdd.addAll(newPendingAdd);
        addSucceeded.addAll(newaddSucceeded);
        pendingModify.addAll(newlistPendingModify);
        modifySucceeded.addAll(newModifySucceeded);
        pendingDelete.addAll(newpendingDelete);
        deleteSucceeded.addAll(newDeleteSucceeded);
        onListsUpdated(newaddSucceeded, newModifySucceeded, newDeleteSucceeded);
        logList("待添加", pendingAdd);
        logList("成功添加", addSucceeded);
        logList("待修改", pendingModify);
        logList("成功修改", modifySucceeded);
        logList("待删除", pendingDelete);
        logList("成功删除", deleteSucceeded);
    }

    /**
     * Empty hook; subclasses may override it to react to the items that newly succeeded.
     */
    public void onListsUpdated(List<T> newaddSucceeded, List<T> newModifySucceeded, List<T> newDeleteSucceeded) {
    }
}
