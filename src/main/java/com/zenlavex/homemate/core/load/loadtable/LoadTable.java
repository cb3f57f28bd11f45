/*
 * Bridges callers' OnLoadTableListener to LoadTableController: each listener is wrapped in a
 * LoadStateListener that passes the target, the rows-arrived flag and the result through
 * unchanged. A map from listener to wrapper lets removal hand the controller the same wrapper it
 * was given, while loads go straight to the controller.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;

import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads single tables (of a hub or of the server) page by page. The work is done by
 * {@link LoadTableController}; this class keeps the listener form the api facades use.
 */
public class LoadTable {

    public interface OnLoadTableListener {
        /**
         * @param loadedData true when rows arrived
         * @param result     0: success
         */
        void onLoadTableFinish(LoadTarget loadTarget, boolean loadedData, int result);
    }

    private static volatile LoadTable instance;

    private final LoadTableController controller;
    /**
     * Mirrors the wrappers registered on the controller; cancelLoadTable and clearListeners empty
     * it together with the controller's side.
     */
    private final Map<OnLoadTableListener, LoadTableController.LoadStateListener> listeners =
            new ConcurrentHashMap<>();

    /**
     * Only the first getInstance call's context reaches the controller; later calls get this
     * instance whatever they pass.
     */
    private LoadTable(Context context) {
        controller = LoadTableController.getInstance(context);
    }

    public static LoadTable getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadTable.class) {
                if (instance == null) {
                    instance = new LoadTable(context);
                }
            }
        }
        return instance;
    }

    public void addOnLoadTableListener(final OnLoadTableListener listener) {
        // Adding the same listener again returns here, so it is not called twice per result.
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        LoadTableController.LoadStateListener stateListener = new LoadTableController.LoadStateListener() {
            @Override
            public void onLoadResult(LoadTarget loadTarget, boolean dataNotEmpty, int result) {
                listener.onLoadTableFinish(loadTarget, dataNotEmpty, result);
            }
        };
        listeners.put(listener, stateListener);
        controller.addStateListener(stateListener);
    }

    public void removeListener(OnLoadTableListener listener) {
        // A null listener or one never added gives null, and the controller is not touched.
        LoadTableController.LoadStateListener stateListener = listener == null ? null : listeners.remove(listener);
        if (stateListener != null) {
            controller.removeStateListener(stateListener);
        }
    }

    public void load(LoadParam loadParam) {
        controller.startLoad(loadParam);
    }

    /** Stops every table load and forgets the listeners. */
    public void cancelLoadTable() {
        // Cleared before reset, so a later removeListener for an earlier listener finds no entry
        // and does nothing.
        listeners.clear();
        controller.reset();
    }

    public void clearListeners() {
        listeners.clear();
        controller.clearListeners();
    }
}
