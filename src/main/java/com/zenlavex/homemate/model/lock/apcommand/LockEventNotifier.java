/*
 * Listens for lock events with command 512 and handles each one in two stages. First, on a pool
 * thread, a successful event is passed to a DoorUserRecordHelper that is given the values set
 * through setUid and setItem. Then, if any listeners are registered, the event is posted to a
 * main-looper Handler. The Handler's handleMessage calls every listener on the main thread,
 * holding the same lock that addListener and removeListener use.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import executor2.ThreadPoolManager;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.apcommand.event.LockEventSubscriber;
import com.zenlavex.homemate.util.CollectionUtil;

public class LockEventNotifier extends LockEventSubscriber<LockEventNotifier.LockEventListener> implements Handler.Callback {
    private static final int MSG_NOTIFY = 1;
    private String item;
    private String uid;
    private Handler handler;

    {
        // Instance initializers run after the superclass constructor has already registered with
        // EventBus, so cmd and handler are set only once registration has happened.
        cmd = 512;
        // The handler is bound to the main looper with this class as its callback, so listener
        // calls always happen on the main thread, whatever thread dispatch runs on.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void dispatch(final BaseLockEvent event) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Only successful events are passed to the record helper, while listeners hear
                // about every event, whether it succeeded or failed.
                if (event.isSuccess()) {
                    DoorUserRecordHelper userRecordHelper = new DoorUserRecordHelper();
                    userRecordHelper.setItem(uid);
                    userRecordHelper.setValue(item);
                    userRecordHelper.handleEvent(event);
                }

                // The listener set is checked here to skip the post when it is empty, and checked
                // again in handleMessage because listeners may be removed before the message runs.
                if (CollectionUtil.isNotEmptyCollection(listeners)) {
                    Message msg = handler.obtainMessage(MSG_NOTIFY, event);
                    handler.sendMessage(msg);
                }
            }
        });


    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY:
                BaseLockEvent event = (BaseLockEvent) msg.obj;
                if (CollectionUtil.isNotEmptyCollection(listeners)) {
                    // Locks on this, the same monitor addListener and removeListener use, so the
                    // set cannot change while it is being iterated.
                    synchronized (this) {
                        for (LockEventListener listener : listeners) {
                            if (listener != null) {
                                listener.onLockEvent(event);
                            }
                        }
                    }
                }
                break;
        }
        return false;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public interface LockEventListener {
        void onLockEvent(BaseLockEvent event);
    }
}
