package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The binds of one scene or linkage being edited (mBindLists) and what saving them must do: the
 * binds still to add, modify and delete, and those the server already accepted.
 *
 * @param <T> SceneBind, LinkageOutput or LinkageCondition
 */
public abstract class BindProxy<T> {
    protected final List<T> mBindLists = new ArrayList<>();
    protected final List<T> mAddBinds = new ArrayList<>();
    protected final List<T> mModifyBinds = new ArrayList<>();
    protected final List<T> mDeleteBinds = new ArrayList<>();
    protected final List<T> mAddSuccessBinds = new ArrayList<>();
    protected final List<T> mModifySuccessBinds = new ArrayList<>();
    protected final List<T> mDeleteSuccessBinds = new ArrayList<>();
    /**
     * The binds that the last comparison with the stored binds found changed.
     */
    protected final List<T> mLastModifyBinds = new ArrayList<>();
    protected int successCount;

    /**
     * How many of the given binds count, for the success or failure total.
     */
    public abstract int getCurrentCount(List<T> lists, boolean isSuccess);

    /**
     * true when a bind with the same id as t is in binds with other content.
     */
    protected abstract boolean isBindChanged(T t, List<T> binds);

    public List<T> getBindLists() {
        return mBindLists;
    }

    public List<T> getAdd() {
        return mAddBinds;
    }

    public List<T> getModify() {
        return mModifyBinds;
    }

    public List<T> getDelete() {
        return mDeleteBinds;
    }

    /**
     * The binds not yet accepted by the server: pending adds, then modifies, then deletes.
     */
    public List<T> getFailList() {
        List<T> failList = new ArrayList<>(mAddBinds);
        failList.addAll(mModifyBinds);
        failList.addAll(mDeleteBinds);
        return failList;
    }

    public int getSuccessCount() {
        return mAddSuccessBinds.size() + mModifySuccessBinds.size() + mDeleteSuccessBinds.size();
    }

    public int getFailCount() {
        return mAddBinds.size() + mModifyBinds.size() + mDeleteBinds.size();
    }

    /**
     * Starts the success count of a save over; subclasses add their own count.
     */
    public void resetSuccessCount(List<T> addSuccess, List<T> modifySuccess, List<T> deleteSuccess) {
        successCount = 0;
    }

    /**
     * Takes in the result of a save: the failed binds stay pending, the accepted ones are
     * recorded. A null list counts as empty.
     */
    public void resetSources(List<T> addSuccess, List<T> addFail, List<T> modifySuccess, List<T> modifyFail,
                             List<T> deleteSuccess, List<T> deleteFail) {
        addSuccess = nonNull(addSuccess);
        modifySuccess = nonNull(modifySuccess);
        deleteSuccess = nonNull(deleteSuccess);
        replace(mAddSuccessBinds, addSuccess);
        replace(mAddBinds, nonNull(addFail));
        replace(mModifySuccessBinds, modifySuccess);
        replace(mModifyBinds, nonNull(modifyFail));
        replace(mDeleteSuccessBinds, deleteSuccess);
        replace(mDeleteBinds, nonNull(deleteFail));
        resetSuccessCount(addSuccess, modifySuccess, deleteSuccess);
        MyLogger.commLog().d("resetSources()-add:" + mAddBinds.size() + ",modify:" + mModifyBinds.size()
                + ",delete:" + mDeleteBinds.size() + ",success:" + getSuccessCount());
    }

    /**
     * Works out the pending lists against the stored binds: binds without an id are added, binds
     * whose content differs from the stored one are modified, stored binds no longer in the list
     * are deleted.
     */
    public void resetWithLocal(List<T> localBinds) {
        localBinds = nonNull(localBinds);
        mAddBinds.clear();
        mModifyBinds.clear();
        mDeleteBinds.clear();
        List<String> editedIds = new ArrayList<>();
        for (T bind : mBindLists) {
            String id = getBindId(bind);
            if (TextUtils.isEmpty(id)) {
                mAddBinds.add(bind);
            } else {
                editedIds.add(id);
                if (isBindChanged(bind, localBinds)) {
                    mModifyBinds.add(bind);
                }
            }
        }
        for (T localBind : localBinds) {
            String id = getBindId(localBind);
            if (!TextUtils.isEmpty(id) && !editedIds.contains(id)) {
                mDeleteBinds.add(localBind);
            }
        }
        replace(mLastModifyBinds, mModifyBinds);
        MyLogger.hlog().d("resetWithLocal()-add:" + mAddBinds.size() + ",modify:" + mModifyBinds.size() + ",delete:" + mDeleteBinds.size());
    }

    public boolean isAddChanged(boolean isBack) {
        return !mAddBinds.isEmpty();
    }

    public boolean isModifyChanged(boolean isBack) {
        return !mModifyBinds.isEmpty();
    }

    public boolean isDeleteChanged(boolean isBack) {
        return !mDeleteBinds.isEmpty();
    }

    /**
     * Forgets the edited binds only; the pending and accepted lists stay.
     */
    public void resetBindList() {
        mBindLists.clear();
    }

    /**
     * Forgets everything: edited binds, pending and accepted lists and the success count.
     */
    public void clear() {
        mBindLists.clear();
        mAddBinds.clear();
        mModifyBinds.clear();
        mDeleteBinds.clear();
        mAddSuccessBinds.clear();
        mModifySuccessBinds.clear();
        mDeleteSuccessBinds.clear();
        mLastModifyBinds.clear();
        successCount = 0;
    }

    /**
     * The server id of a bind; empty for a bind not saved yet.
     */
    protected String getBindId(T bind) {
        if (bind instanceof SceneBind) {
            return ((SceneBind) bind).getSceneBindId();
        }
        if (bind instanceof LinkageOutput) {
            return ((LinkageOutput) bind).getLinkageOutputId();
        }
        if (bind instanceof LinkageCondition) {
            return ((LinkageCondition) bind).getLinkageConditionId();
        }
        return null;
    }

    private List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private void replace(List<T> target, List<T> source) {
        List<T> copy = new ArrayList<>(source);
        target.clear();
        target.addAll(copy);
    }
}
