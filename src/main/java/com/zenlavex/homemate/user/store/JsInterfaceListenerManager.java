/*
 * Keeps one process-wide set of JsInterfaceListener objects that JsInterface reads each time it
 * dispatches a page event; a listener receives callbacks only between its add and remove calls.
 */
package com.zenlavex.homemate.user.store;

import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

public class JsInterfaceListenerManager {
    /**
     * The field is volatile so that the double-checked getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile JsInterfaceListenerManager mInstance;

    private JsInterfaceListenerManager() {
    }

    /**
     * A concurrent set, because JsInterface iterates it while listeners may be added or removed;
     * adding the same listener twice keeps one entry.
     */
    private Set<JsInterfaceListener> jsInterfaceListenerSet = new ConcurrentHashSet<>();

    public static JsInterfaceListenerManager getInstance() {
        if (mInstance == null) {
            synchronized (JsInterfaceListenerManager.class) {
                if (mInstance == null) {
                    mInstance = new JsInterfaceListenerManager();
                }
            }
        }
        return mInstance;
    }

    public void addJsInterfaceListener(JsInterfaceListener jsInterfaceListener) {
        if (jsInterfaceListener != null) {
            jsInterfaceListenerSet.add(jsInterfaceListener);
        }
    }

    public void removeJsInterfaceListener(JsInterfaceListener jsInterfaceListener) {
        if (jsInterfaceListener != null) {
            jsInterfaceListenerSet.remove(jsInterfaceListener);
        }
    }

    /**
     * Returns the live set, so changes made through it affect every dispatch.
     */
    public Set<JsInterfaceListener> getJsInterfaceListenerSet() {
        return jsInterfaceListenerSet;
    }
}
