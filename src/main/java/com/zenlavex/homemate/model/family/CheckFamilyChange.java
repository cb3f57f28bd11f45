/*
 * A singleton, created on first use, keeps a concurrent set of listeners and registers itself on
 * EventBus. noticeFamilyChanged posts a FamilyChangedEvent for a user id. When that event is
 * delivered on the main thread, the user's families are loaded from FamilyDao and passed to every
 * registered listener. release clears the listeners and unregisters from EventBus. It does not
 * reset the stored instance, so later getInstance calls return that same object, which no longer
 * receives events.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 用于个家庭相关信息变化处理的帮助类，如家庭名称、管理员、成员数量等变化后，相关界面需要重新刷新数据
 */
public class CheckFamilyChange {

    /**
     * 监听家庭信息的变化
     */
    public interface OnFamilyChangedListener {
        /**
         * 某家庭信息发生变化时使用的回调。这里指的是更改家庭名称，更改管理员，加入家庭等操作，通常如果有对家庭相关信息产生影响的FamilyDao数据库操作，则需要发送该回调。
         * @param families 查询到的所有家庭
         */
        void onFamilyChanged(List<Family> families);
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CheckFamilyChange sCheckFamilyChange;
    /**
     * A set, so registering the same listener twice keeps one entry, and it can be iterated while
     * listeners are added or removed.
     */
    private ConcurrentHashSet<OnFamilyChangedListener> mOnFamilyChangedListeners;

    private CheckFamilyChange() {
        mOnFamilyChangedListeners = new ConcurrentHashSet<OnFamilyChangedListener>();
        // A registration failure is logged and swallowed; the instance still exists but will not
        // receive events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public static final CheckFamilyChange getInstance() {
        if (sCheckFamilyChange == null) {
            sCheckFamilyChange = new CheckFamilyChange();
        }
        return sCheckFamilyChange;
    }

    /**
     * 注意：OnFamilyChangedListener要使用的方法范围很广，所以可以在需要发送家庭信息变化处刷新数据的地方选择发送该FamilyChangedEvent，以便监听该事件的类进行刷新数据。
     * @param event
     */
    public void onEventMainThread(FamilyChangedEvent event) {
        String userId = event.getUserId();
        MyLogger.kLog().d("userId:" + userId + ",mOnFamilyChangedListeners:" + mOnFamilyChangedListeners);
        // FamilyDao is queried only when at least one listener exists, and every listener receives
        // the same list object.
        if (CollectionUtils.isNotEmpty(mOnFamilyChangedListeners)) {
            List<Family> families = FamilyDao.getInstance().getFamilies(userId);
            for (OnFamilyChangedListener listener : mOnFamilyChangedListeners) {
                listener.onFamilyChanged(families);
            }
        }
    }

    /**
     * 注册家庭相关信息变化监听器。为避免内存泄露，在类似activity的onDestroy()方法中使用{@link #unregisterListener(OnFamilyChangedListener)}进行释放。
     * @param listener
     */
    public void registerListener(OnFamilyChangedListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            mOnFamilyChangedListeners.add(listener);
        }
    }

    /**
     * 释放家庭相关信息变化监听器，防止内存泄露。
     * @param listener
     */
    public void unregisterListener(OnFamilyChangedListener listener) {
        // Null is ignored; removing a listener that was never registered has no effect.
        if (listener != null) {
            mOnFamilyChangedListeners.remove(listener);
        }
    }

    /**
     * 释放所有的家庭相关信息变化监听器，志在防止内存泄露。
     */
    public void release() {
        // Listeners are cleared first, then the instance leaves EventBus, and unregister errors
        // are only logged.
        mOnFamilyChangedListeners.clear();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 通知用户相关家庭是否有变化，如更改家庭名称，更改管理员状态，删除成员，加入家庭等操作
     * @param userId
     */
    public static void noticeFamilyChanged(String userId) {
        // A null or empty user id posts nothing, so no listener is called.
        if (!TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new FamilyChangedEvent(userId));
        }
    }
}
