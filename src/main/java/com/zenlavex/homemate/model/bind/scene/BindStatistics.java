package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import java.util.List;

/**
 * Keeps the edited binds of a scene or linkage and works out, against the stored ones, what saving
 * must add, modify and delete.
 *
 * @param <T> the bind type the subclass edits
 */
public abstract class BindStatistics<T> {

    /**
     * Takes a bind out of the edited list; a saved one is then deleted by the next comparison with
     * the stored binds.
     */
    public abstract void deleteBinds(T deleteBind);

    public abstract void addBinds(List<T> newBinds);

    public abstract void filterBinds(List<T> oldBinds, List<T> newBinds);

    /**
     * Position of bind in binds, or -1.
     */
    protected abstract int getPositionFromList(T bind, List<T> binds);

    /**
     * A bind the server has not saved yet has no id.
     */
    protected boolean isNewBind(String bindId) {
        return TextUtils.isEmpty(bindId);
    }

    /**
     * Removes bind from binds where getPositionFromList finds it; nothing happens when it is not
     * there.
     */
    protected void removeBindFromList(T bind, List<T> binds) {
        if (bind == null || binds == null) {
            return;
        }
        int position = getPositionFromList(bind, binds);
        if (position >= 0 && position < binds.size()) {
            binds.remove(position);
        }
    }

    /**
     * Recomputes the proxy's add, modify and delete lists from its edited binds and the stored
     * ones.
     */
    protected <E> void resetListWithLocal(BindProxy<E> bindProxy, List<E> localBinds) {
        if (bindProxy != null) {
            bindProxy.resetWithLocal(localBinds);
        }
    }
}
