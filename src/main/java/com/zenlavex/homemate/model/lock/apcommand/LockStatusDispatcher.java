/*
 * Handles lock events for command 513 by giving each event's uid, status and the event itself to
 * every non-null StatusListener. Unlike DoorUserEventDispatcher, the calls run on the thread that
 * calls dispatch, while holding this object's monitor, with no pool or handler step.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.apcommand.event.LockEventSubscriber;

/**
 * 门锁写状态分发
 */
public class LockStatusDispatcher extends LockEventSubscriber<LockStatusDispatcher.StatusListener> {

    public LockStatusDispatcher() {
        cmd = 513;
    }

    @Override
    public void dispatch(BaseLockEvent event) {
        dispatchStatus(event.getUid(), event.getStatus(), event);
    }

    private void dispatchStatus(String uid, int status, BaseLockEvent event) {
        synchronized (this) {
            for (StatusListener listener : listeners) {
                if (listener != null) {
                    listener.onStatus(uid, status, event);
                }
            }
        }
    }

    public interface StatusListener {
        void onStatus(String uid, int status, BaseLockEvent event);
    }
}
