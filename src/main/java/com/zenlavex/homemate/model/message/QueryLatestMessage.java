/*
 * A process-wide singleton that requests the newest messages of a family and passes the answer to
 * every registered listener. Each query first stops any request still running, reads the family's
 * latest stored update time from MessageLastDao, and sends the family id and that time through the
 * QueryLastMessage request. The request reports back through onResultReturn. For a
 * QueryLastMessageEvent, result 0 sends the message list to onLatestMessage and any other code
 * goes to onQueryFail. Listeners sit in a concurrent set, so registering the same listener twice
 * still means one call per result.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.QueryLastMessage;

import java.util.Iterator;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

public class QueryLatestMessage implements EventDataListener {

    /**
     * The one instance, created lazily by getInstance and kept after release.
     */
    private static QueryLatestMessage sQueryLatestMessage;
    /**
     * A string constant used only as the monitor for the first creation in getInstance.
     */
    private static final String LOCK = "queryLatestMessageLock";
    /**
     * Replies from this request come back to this object, because the constructor registers it as
     * the request's event data listener.
     */
    private QueryLastMessage mQueryLastMessage;
    private Context mContext;
    private MessageLastDao mMessageLastDao;
    private ConcurrentHashSet<OnQueryLatestMessageListener> mOnQueryLatestMessageListeners = new ConcurrentHashSet<>();


    private QueryLatestMessage(Context context) {
        this.mContext = context;
        mQueryLastMessage = new QueryLastMessage(context);
        mQueryLastMessage.setEventDataListener(this);
        mMessageLastDao = new MessageLastDao();
    }

    /**
     * Double-checked creation: the Context of the first caller builds the instance, and later
     * calls ignore their argument and return that same object.
     */
    public static QueryLatestMessage getInstance(Context context) {
        if (sQueryLatestMessage == null) {
            synchronized (LOCK) {
                if (sQueryLatestMessage == null) {
                    sQueryLatestMessage = new QueryLatestMessage(context);
                }
            }
        }
        return sQueryLatestMessage;
    }

    /**
     * 查询消息，以及最后消息
     *
     * @param familyId
     */
    public void queryLatestMessageByFamilyId(String familyId) {
        // Stopping first means a new family query replaces an earlier one instead of running
        // beside it.
        mQueryLastMessage.stopQuery();
        //从messageLast表获取更新时间
        long lastUpdateTime = mMessageLastDao.getLatestTime(familyId);
        MyLogger.kLog().d("familyId:" + familyId + ",lastTime:" + lastUpdateTime);
        mQueryLastMessage.queryLastMessage(familyId, lastUpdateTime);
    }

    public void stopQuery() {
        mQueryLastMessage.stopQuery();
    }

    /**
     * Stops requests through BaseRequest and drops all listeners, but the singleton itself stays,
     * so a later getInstance returns this object with an empty listener set.
     */
    public void release() {
        BaseRequest.stopRequests(mQueryLastMessage);
        if (mOnQueryLatestMessageListeners != null) {
            mOnQueryLatestMessageListeners.clear();
        }
    }

    @Override
    public final void onResultReturn(BaseEvent baseEvent) {
        MyLogger.kLog().d(baseEvent);
        // Events of any other type are ignored without a callback.
        if (baseEvent instanceof QueryLastMessageEvent) {
            QueryLastMessageEvent event = (QueryLastMessageEvent) baseEvent;
            int resultCode = event.getResult();
            // Only 0 counts as success; any other result, for example 1, reaches listeners
            // unchanged as onQueryFail(1).
            if (resultCode == 0) {
                List<MessageLast> messageLastList = event.getMessageList();
                // Every listener receives the same list object, so a change made by one listener
                // is visible to the others.
                callbackLatestMessage(messageLastList);
            } else {
                callbackFail(resultCode);
            }
        }
    }

    /**
     * Null is ignored. Because this is a set, an equal listener already present is not added
     * again.
     */
    public void addQueryLatestMessageListener(OnQueryLatestMessageListener listener) {
        if (listener != null) {
            mOnQueryLatestMessageListeners.add(listener);
        }
    }

    public void removeQueryLatestMessageListener(OnQueryLatestMessageListener listener) {
        if (listener != null) {
            mOnQueryLatestMessageListeners.remove(listener);
        }
    }

    /**
     * Iterates the concurrent set directly, so listeners added or removed during delivery may or
     * may not be called for this result.
     */
    private void callbackLatestMessage(List<MessageLast> messageLastList) {
        if (mOnQueryLatestMessageListeners != null && !mOnQueryLatestMessageListeners.isEmpty()) {
            Iterator<OnQueryLatestMessageListener> iterator = mOnQueryLatestMessageListeners.iterator();
            while (iterator.hasNext()) {
                OnQueryLatestMessageListener listener = iterator.next();
                if (listener != null) {
                    listener.onLatestMessage(messageLastList);
                }
            }
        }
    }

    private void callbackFail(int resultCode) {
        if (mOnQueryLatestMessageListeners != null && !mOnQueryLatestMessageListeners.isEmpty()) {
            Iterator<OnQueryLatestMessageListener> iterator = mOnQueryLatestMessageListeners.iterator();
            while (iterator.hasNext()) {
                OnQueryLatestMessageListener listener = iterator.next();
                if (listener != null) {
                    listener.onQueryFail(resultCode);
                }
            }
        }
    }

    /**
     * Receives either the message list of a successful query or the event's nonzero result code.
     */
    public interface OnQueryLatestMessageListener {
        void onLatestMessage(List<MessageLast> messageLastList);

        void onQueryFail(int resultCode);
    }
}
