/*
 * Process-wide relay that turns FamilyChangedEvent posts on the EventBus into onFamilyChanged
 * calls on the main thread. notifyFamilyChanged may be called from any thread; it only posts the
 * event. The singleton registers on the bus when it is first created, then delivers each event to
 * every listener in its set. An event posted before getInstance has been called, or after release,
 * reaches no listener here.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class FamilyChangeNotifier {

    /**
     * A copy-on-write set: adding the same listener twice keeps one entry, and iteration works on
     * a snapshot, so listeners may add or remove themselves during a callback.
     */
    private CopyOnWriteArraySet<FamilyChangedListener> listeners = new CopyOnWriteArraySet<>();

    private static FamilyChangeNotifier instance;

    private FamilyChangeNotifier() {
        try {
            // 会一直注册直到release
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public static final FamilyChangeNotifier getInstance() {
        if (instance == null) {
            instance = new FamilyChangeNotifier();
        }

        return instance;
    }


    /**
     * 在其他线程调用会发送到主线程来处理
     *
     * @param userId
     * @param familyList
     */
    public static void notifyFamilyChanged(String userId, List<Family> familyList) {
        // A null or empty user id posts nothing. A null list leaves the event's list unset, and
        // listeners then get whatever getFamilyList returns for it.
        if (!TextUtils.isEmpty(userId)) {
            FamilyChangedEvent event = new FamilyChangedEvent(userId);
            if (familyList != null) {
                event.setFamilyList(familyList);
            }
            EventBus.getDefault().post(event);
        }

    }

    public void addListener(FamilyChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void release() {
        // Listeners are cleared before unregistering, so an event already on its way finds no one
        // to call.
        listeners.clear();
        // 会一直注册直到release
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public void removeListener(FamilyChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void onEventMainThread(FamilyChangedEvent event) {
        String userId = event.getUserId();
        MyLogger.kLog().d("userId:" + userId + ",mOnFamilyChangedListeners:" + listeners);
        if (CollectionUtils.isNotEmptyCollection(listeners)) {
            List<Family> familyList = event.getFamilyList();
            for (FamilyChangedListener listener : listeners) {
                listener.onFamilyChanged(familyList);
            }
        }
    }


    public interface FamilyChangedListener {
        void onFamilyChanged(List<Family> familyList);
    }
}
