/*
 * Keeps one process-wide query object for a family's newest messages, throttles repeat queries per
 * family and passes results to registered listeners. queryLatestMessages records a timestamp per
 * family, reads the newest stored message time from MessageLastDao and asks for the first page of
 * 20. The reply comes back through onResultReturn, which clears that family's timestamp and calls
 * every listener's onSuccess or onFailure2. Listeners are kept in a copy-on-write set, so
 * callbacks can add or remove listeners while notification is running.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import app.callback.ResultListener;

import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.LastMessageQueryModel;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 最新消息请求管理
 */
public class LatestMessageManager implements ResultListener {
    private Context context;
    private LastMessageQueryModel request;
    /**
     * Created once by getInstance; the Context passed on that first call is the one kept
     * afterwards.
     */
    private static LatestMessageManager instance;
    private MessageLastDao messageDao;
    private CopyOnWriteArraySet<LatestMessageListener> listeners = new CopyOnWriteArraySet<LatestMessageListener>();

    /**
     * Maps each family id to the time its last query was sent. An entry blocks new queries for
     * that family until the reply arrives or 10 seconds pass.
     */
    private HashMap<String, Long> lastRequestTimes = new HashMap<>();

    private static final long REQUEST_INTERVAL_MILLIS = 1000L * 10;


    private static final String QUERY_LOCK_KEY = "queryLatestMessageLock";

    private LatestMessageManager(Context context) {
        this.context = context;
        request = new LastMessageQueryModel(context);
        request.setEventDataListener(this);
        messageDao = new MessageLastDao();
    }

    private void notifyFailure(int errorCode) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LatestMessageListener listener : listeners) {
            if (listener != null) {
                listener.onFailure2(errorCode);
            }
        }
    }

    private void notifySuccess(List<MessageLast> messages) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LatestMessageListener listener : listeners) {
            if (listener != null) {
                listener.onSuccess(messages);
            }
        }
    }


    public static LatestMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (QUERY_LOCK_KEY) {
                if (instance == null) {
                    instance = new LatestMessageManager(context);
                }
            }
        }

        return instance;
    }


    public void addListener(LatestMessageListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }


    /**
     * 查询最新消息(要做重复查询拦截 10秒内不重复请求)
     *
     * @param familyId
     */
    public void queryLatestMessages(String familyId) {
        boolean allowRequest = false;
        if (!StringUtil2.isEmpty(familyId)) {
            if (lastRequestTimes != null) {
                // A query is allowed when the family has no entry or the gap exceeds
                // REQUEST_INTERVAL_MILLIS. Example: a query sent at time 0 blocks one at 5,000 ms,
                // while one at 10,001 ms goes through. An empty or null family id is never sent.
                if (!lastRequestTimes.containsKey(familyId)
                        || (lastRequestTimes.containsKey(familyId) && System.currentTimeMillis() - lastRequestTimes.get(familyId) > REQUEST_INTERVAL_MILLIS)) {
                    allowRequest = true;
                }
            }
        }

        if (allowRequest) {
            // Stamped before sending, so a second call made while this query is in flight is
            // rejected.
            lastRequestTimes.put(familyId, System.currentTimeMillis());

            //查询最新消息的时间为最后一条的时间，只查询第一页
            long lastTime = messageDao.getLatestTime(familyId);
            MyLogger.kLog().d("familyId:" + familyId + ",lastTime:" + lastTime);
            request.queryFirstPage(familyId, lastTime, 0, 20);
        } else {
            MyLogger.wulog().i("家庭=" + familyId + "正在请求数据不重复请求");
        }
    }

    /**
     * Stops the shared request and drops all listeners, but the singleton and its timestamps
     * remain, so a later getInstance returns this same object with no listeners.
     */
    public void release() {
        BaseRequest2.stopRequests(request);
        if (listeners != null) {
            listeners.clear();
        }

    }

    public void removeListener(LatestMessageListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public final void onResultReturn(BaseEvent event) {
        MyLogger.kLog().d(event);
        if (event != null && (event instanceof QueryLastMessageEvent)) {
            // Cleared on both success and failure, so the next query for this family can go out at
            // once instead of waiting out the interval.
            lastRequestTimes.remove(((QueryLastMessageEvent) event).getFamilyId());

            QueryLastMessageEvent messageEvent = (QueryLastMessageEvent) event;
            int errorCode = messageEvent.getResult();
            if (errorCode == 0) {
                notifySuccess(messageEvent.getMessageList());
            } else {
                notifyFailure(errorCode);
            }
        }
    }


    public interface LatestMessageListener {
        void onSuccess(List<MessageLast> messages);

        void onFailure2(int errorCode);
    }

}
