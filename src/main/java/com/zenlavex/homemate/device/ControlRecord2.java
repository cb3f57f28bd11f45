/*
 * Keeps a thread-safe map from device ID to an integer action code. Put, remove and hasAction
 * ignore empty IDs, so no empty key is ever stored, and callers should check hasAction before
 * calling getAction.
 */
package com.zenlavex.homemate.device;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ControlRecord2 {
    private ConcurrentHashMap<String, Integer> actions;

    public ControlRecord2() {
        this.actions = new ConcurrentHashMap<>();
    }

    /**
     * For an absent ID, get returns null and unboxing it throws NullPointerException.
     */
    public int getAction(String deviceId) {
        return this.actions.get(deviceId).intValue();
    }

    public boolean hasAction(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && this.actions.containsKey(deviceId);
    }

    public void putAction(String deviceId, int action) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.actions.put(deviceId, action);
        }
    }

    public void removeAction(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.actions.remove(deviceId);
        }
    }

    public void clear() {
        this.actions.clear();
    }

    @Override
    public String toString() {
        return "ControlRecord{mCtrlActions=" + this.actions + '}';
    }
}
