package com.zenlavex.homemate.core.load.loadserver;

import android.content.Context;

import com.zenlavex.homemate.core.load.LoadParam;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the family data from the server (statistics first, then the tables that changed). The
 * work is done by {@link LoadServerManager}; this class keeps the listener form the screens and
 * the login use.
 */
public class LoadServer {

    private static volatile LoadServer instance;

    private final LoadServerManager manager;
    private final Map<OnLoadServerListener, LoadServerListener> listeners = new ConcurrentHashMap<>();

    private LoadServer(Context context) {
        manager = LoadServerManager.getInstance(context);
    }

    public static LoadServer getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadServer.class) {
                if (instance == null) {
                    instance = new LoadServer(context);
                }
            }
        }
        return instance;
    }

    public void addOnLoadServerListener(final OnLoadServerListener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        LoadServerListener callback = new LoadServerListener() {
            @Override
            public void onLoadServerFinish(String familyId, List<String> updateRangeList, int result) {
                listener.onLoadServerFinish(updateRangeList, result);
            }
        };
        listeners.put(listener, callback);
        manager.addCallback(callback);
    }

    public void removeListener(OnLoadServerListener listener) {
        if (listener == null) {
            return;
        }
        LoadServerListener callback = listeners.remove(listener);
        if (callback != null) {
            manager.removeCallback(callback);
        }
    }

    public void clearListeners() {
        for (OnLoadServerListener listener : listeners.keySet()) {
            removeListener(listener);
        }
    }

    /** Loads the current family. */
    public void loadServer() {
        manager.loadServerData();
    }

    public void loadServer(LoadParam loadParam) {
        manager.startLoad(loadParam);
    }

    /** Stops the load that is running; its listeners get no result. */
    public void cancelQueryData() {
        manager.cancelLoad();
    }

    public boolean isLoading() {
        return manager.isLoading();
    }
}
