/*
 * Process-wide manager that queries a family's user messages through one shared UserMessageRequest
 * and relays the results to registered listeners. Each query method first stops the request's
 * current processing, works out sequence bounds from local storage, then sends one page of 20. The
 * reply arrives in onResultReturn, which passes the security and common lists to every listener's
 * onSuccess, or the error code to onFailure. Common-message queries read MessageCommonDao;
 * security queries read MessageSecurityDao plus two preference entries.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import app.callback.ResultListener;

import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 用户消息管理者
 */

public class UserMessageManager implements ResultListener {
    private Context context;
    private UserMessageRequest request;
    /**
     * Built once by getInstance, keeping the Context from the first call; contexts passed on later
     * calls are ignored.
     */
    private static UserMessageManager instance;
    private MessageSecurityDao securityDao;
    private MessageCommonDao commonDao;
    private CopyOnWriteArraySet<UserMessageListener> listeners = new CopyOnWriteArraySet<>();

    private static final int PAGE_SIZE = 20;
    private static final String QUERY_LOCK_KEY = "QueryUserMessageLock";

    private String userId;

    private UserMessageManager(Context context) {
        this.context = context;
        request = new UserMessageRequest(context);
        request.setEventDataListener(this);
        securityDao = new MessageSecurityDao();
        commonDao = MessageCommonDao.getInstance();
    }

    private void notifyFailure(int errorCode) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (UserMessageListener listener : listeners) {
            if (listener != null) {
                listener.onFailure(errorCode);
            }
        }
    }

    private void notifySuccess(List<MessageSecurity> securityMessages, List<MessageCommon>
            commonMessages) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (UserMessageListener listener : listeners) {
            if (listener != null) {
                listener.onSuccess(securityMessages, commonMessages);
            }
        }
    }


    public static UserMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (QUERY_LOCK_KEY) {
                if (instance == null) {
                    instance = new UserMessageManager(context);
                }
            }
        }

        return instance;
    }


    public void addListener(UserMessageListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }


    /**
     * 查询初始消息，一次查询20条
     *
     * @param familyId
     */
    public void queryInitialMessages(String userId, String familyId) {
        this.userId = userId;
        request.stopProcessing();

        // Starts from the newest stored common message for this user and family, or from sequence
        // -1 when there is none. That value is sent as the fifth argument, with -1 as the fourth.
        MessageCommon latestCommon = commonDao.findLatest(userId, familyId);
        long commonSequence = -1L;
        if (latestCommon != null) {
            commonSequence = latestCommon.getSequence();
        }

        MyLogger.aLog().d("userId:" + userId + ",sequence:" + commonSequence);
        request.requestUserMessages(familyId, String.valueOf
                (-1), "messageCommon", -1L,
                commonSequence, PAGE_SIZE);
    }


    /**
     * 查询指定的消息
     *
     * @param familyId
     * @param maxSeq   最大时间序列，用于请求更新消息
     */
    public void queryMessagesSince(String familyId, long maxSeq) {
        request.stopProcessing();
        MyLogger.aLog().d("familyId:" + familyId + ",maxSequence:" + maxSeq);
        // Reverses the bounds used by queryInitialMessages: the caller's maxSeq goes in the fourth
        // argument and -1 in the fifth.
        request.requestUserMessages(familyId, String.valueOf
                (-1), "messageCommon",
                maxSeq, -1L, PAGE_SIZE);
    }

    /**
     * 获取安防消息，只查询新消息
     *
     * @param familyId
     */
    public void querySecurityMessages(String familyId) {
        request.stopProcessing();
        MessageSecurity latest = securityDao.findLatestByFamily(familyId);
        long requestSequence = -1L;
        // Two stored markers are read: an int keyed by the family id, and a long under familyId +
        // "_securityMessageSeq". A positive long value overrides the int.
        long localSecuritySeq = SharedPreferencesUtil.getInt2
                (familyId, -1);
        long prefSecuritySeq = SharedPreferencesUtil.getLong2
                (familyId + "_securityMessageSeq", -1L);
        if (prefSecuritySeq > 0) {
            localSecuritySeq = prefSecuritySeq;
        }
        // A stored message wins only if its sequence is above the marker; when there is no stored
        // message, the marker is used unless it is -1. Example: stored 90 with marker 80 requests
        // from 90; stored 50 with marker 80 leaves -1; no stored message with marker 80 requests
        // from 80.
        if (latest != null) {
            if (latest.getSequence() > localSecuritySeq) {
                requestSequence = latest.getSequence();
            }
        } else if (localSecuritySeq != -1) {
            requestSequence = localSecuritySeq;
        }

        MyLogger.kLog().d("familyId:" + familyId + ",requestSequence:" + requestSequence);
        // Unlike the common-message queries, the second argument here is an empty string rather
        // than "-1".
        request.requestUserMessages(familyId, "", "messageSecurity", -1L, requestSequence, PAGE_SIZE);
    }


    public void removeListener(UserMessageListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Stops the shared request without touching the listeners.
     */
    public void cancel() {
        request.stopProcessing();
    }

    @Override
    public final void onResultReturn(BaseEvent event) {
        MyLogger.kLog().d(event);
        // A null event or an event of another type fails instanceof and is ignored, so listeners
        // are not told about it.
        if (event instanceof QueryUserMessageEvent) {
            QueryUserMessageEvent messageEvent = (QueryUserMessageEvent) event;
            int errorCode = messageEvent.getResult();
            if (errorCode == 0) {
                notifySuccess(messageEvent.getMessageSecurityList(), messageEvent
                        .getMessageCommonList());
            } else {
                notifyFailure(errorCode);
            }
        }
    }


    public interface UserMessageListener {
        /**
         * 成功后的回调
         *
         * @param securityMessages 安防消息列表
         * @param commonMessages   其它常规消息列表
         */
        void onSuccess(List<MessageSecurity> securityMessages, List<MessageCommon>
                commonMessages);

        void onFailure(int errorCode);
    }

}
