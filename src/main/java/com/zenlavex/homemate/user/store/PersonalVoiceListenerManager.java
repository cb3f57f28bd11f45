/*
 * Holds one process-wide set of PersonalVoiceListener objects that StoreJsBridge reads to forward
 * personal-voice requests from the page.
 */
package com.zenlavex.homemate.user.store;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 个性化说法监听器
 */
public class PersonalVoiceListenerManager {

    /**
     * Volatile, together with the double check in getInstance, so the lazily built instance is
     * created once and every thread sees it fully initialized.
     */
    private static volatile PersonalVoiceListenerManager instance;
    /**
     * Copy-on-write set, so duplicates are ignored and iteration sees a snapshot while listeners
     * are added or removed.
     */
    private Set<PersonalVoiceListener> listeners = new CopyOnWriteArraySet<>();

    private PersonalVoiceListenerManager() {

    }

    public static PersonalVoiceListenerManager getInstance() {
        if (instance == null) {
            synchronized (PersonalVoiceListenerManager.class) {
                if (instance == null) {
                    instance = new PersonalVoiceListenerManager();
                }
            }
        }
        return instance;
    }

    public void addListener(PersonalVoiceListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<PersonalVoiceListener> getListeners() {
        return listeners;
    }

    public void removeListener(PersonalVoiceListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

    }
}
