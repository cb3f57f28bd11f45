/*
 * A singleton that fetches security messages and common messages for a family and hands each
 * result to registered listeners. Where a query resumes from is chosen by the newest sequence
 * already stored locally. All three queries share one QueryData request: each first stops what is
 * running, then calls queryUserMessageRequest with a table name, two sequence slots and a page
 * size of 20. Replies come back through onResultReturn. A successful QueryUserMessageEvent passes
 * both its security list and its common list to onQuerySecuritySuccess, and any other result code
 * goes to onQuerySecurityFail. Because the request object is shared, starting one kind of query
 * cancels whichever kind is still running.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.QueryData;

import java.util.Iterator;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

public class QueryUserMessage implements EventDataListener {

    private static QueryUserMessage sQueryUserMessage;
    private static final String LOCK = "QueryUserMessageLock";
    private Context mContext;
    private QueryData mQueryUserMessageRequest;
    private MessageSecurityDao mMessageSecurityDao;
    private MessageCommonDao mMessageCommonDao;
    private ConcurrentHashSet<OnQueryMessageCommonListener> mOnQueryMessageCommonListeners = new ConcurrentHashSet<>();
    private String userId;
    /**
     * The page size, passed as the last argument of every query, security queries included.
     */
    private static final int MESSAGE_COMMON_MAX_NUM = 20;

    private QueryUserMessage(Context context) {
        this.mContext = context;
        mQueryUserMessageRequest = new QueryData(context);
        mQueryUserMessageRequest.setEventDataListener(this);
        mMessageSecurityDao = new MessageSecurityDao();
        mMessageCommonDao = MessageCommonDao.getInstance();
    }

    public static QueryUserMessage getInstance(Context context) {
        if (sQueryUserMessage == null) {
            synchronized (LOCK) {
                if (sQueryUserMessage == null) {
                    sQueryUserMessage = new QueryUserMessage(context);
                }
            }
        }
        return sQueryUserMessage;
    }

    /**
     * 查询安全消息
     *
     * @param familyId
     */
    public void queryUserMessageSecurity(String familyId) {
        // Stopping first means only one query on the shared request is in flight at a time.
        mQueryUserMessageRequest.stopQueryUserMessage();
        int sequence = -1;
        MessageSecurity messageSecurity = mMessageSecurityDao.selLatestMessage(familyId);
        // A cached sequence stored under the family id itself as the key. It is -1 when nothing is
        // cached.
        int onlineSequence = BaseCache.getInt(familyId, -1);
        // Worked cases: local 57 and cached 50 give 57; no local message and cached 50 give 50;
        // local 40 and cached 50 match neither branch, so the sequence stays -1; no local message
        // and nothing cached also give -1.
        if (messageSecurity != null && messageSecurity.getSequence() > onlineSequence) {
            //本地最新消息的sequence大于删除记录时的sequence，取本地sequence
            sequence = (int) messageSecurity.getSequence();
        } else if (messageSecurity == null && onlineSequence != -1) {
            //如果没有本地数据，直接取删除记录时服务器返回的sequence
            sequence = onlineSequence;
        }
        MyLogger.kLog().d("familyId:" + familyId + ",requestSequence:" + sequence);
        // The fourth slot is where queryMessageCommon puts maxSequence, so it gets -1 here and the
        // chosen start sequence goes in the fifth slot. This call passes an empty second argument,
        // while the common queries pass "-1".
        mQueryUserMessageRequest.queryUserMessageRequest(familyId, "",
                "messageSecurity", -1,
                sequence, MESSAGE_COMMON_MAX_NUM);
    }


    /**
     * 查询普通消息
     *
     * @param userId
     * @param familyId
     */
    public void queryLatestMessageCommon(String userId, String familyId) {
        // Stored in the field before the request starts. The query itself only sends the family
        // id.
        this.userId = userId;
        mQueryUserMessageRequest.stopQueryUserMessage();
        int sequence = -1;
        // Only the newest stored common message for this user and family matters. Its long
        // sequence is cast to int as the start point, and the start stays -1 when nothing is
        // stored.
        MessageCommon sql_common_message = mMessageCommonDao.findLatest(userId, familyId);
        if (sql_common_message != null) {
            sequence = (int) sql_common_message.getSequence();
        }
        MyLogger.aLog().d("userId:" + userId + ",sequence:" + sequence);
        mQueryUserMessageRequest.queryUserMessageRequest(familyId, String.valueOf(-1), "messageCommon", -1, sequence, MESSAGE_COMMON_MAX_NUM);
    }

    /**
     * 查询普通消息
     *
     * @param familyId
     */
    public void queryMessageCommon(String familyId, int maxSequence) {
        mQueryUserMessageRequest.stopQueryUserMessage();
        MyLogger.aLog().d("familyId:" + familyId + ",maxSequence:" + maxSequence);
        // The reverse of queryLatestMessageCommon: the caller's maxSequence goes in the fourth
        // slot and -1 in the fifth start slot.
        mQueryUserMessageRequest.queryUserMessageRequest(familyId, String.valueOf(-1), "messageCommon", maxSequence, -1, MESSAGE_COMMON_MAX_NUM);
    }

    /**
     * 停止查询
     */
    public void stopQuery() {
        mQueryUserMessageRequest.stopQueryUserMessage();
    }

    @Override
    public final void onResultReturn(BaseEvent baseEvent) {
        MyLogger.kLog().d(baseEvent);
        // Events of any other type produce no callback.
        if (baseEvent instanceof QueryUserMessageEvent) {
            QueryUserMessageEvent event = (QueryUserMessageEvent) baseEvent;
            int resultCode = event.getResult();
            if (resultCode == 0) {
                List<MessageSecurity> messageSecurityList = event.getMessageSecurityList();
                List<MessageCommon> messageCommonList = event.getMessageCommonList();
                // Both lists are delivered whichever query was issued, because this class keeps no
                // record of which table was requested last.
                callbackMessageSecurity(messageSecurityList, messageCommonList);
            } else {
                callbackFail(resultCode);
            }
        }
    }

    public void addQueryMessageCommonListener(OnQueryMessageCommonListener listener) {
        if (listener != null) {
            mOnQueryMessageCommonListeners.add(listener);
        }
    }

    public void removeQueryMessageCommonListener(OnQueryMessageCommonListener listener) {
        if (listener != null) {
            mOnQueryMessageCommonListeners.remove(listener);
        }
    }

    private void callbackMessageSecurity(List<MessageSecurity> messageSecurityList, List<MessageCommon> messageCommonList) {
        if (mOnQueryMessageCommonListeners != null && !mOnQueryMessageCommonListeners.isEmpty()) {
            Iterator<OnQueryMessageCommonListener> iterator = mOnQueryMessageCommonListeners.iterator();
            while (iterator.hasNext()) {
                OnQueryMessageCommonListener listener = iterator.next();
                if (listener != null) {
                    listener.onQuerySecuritySuccess(messageSecurityList, messageCommonList);
                }
            }
        }
    }

    /**
     * Every listener gets the same nonzero result code through onQuerySecurityFail, even when the
     * failed request was a common-message query.
     */
    private void callbackFail(int resultCode) {
        if (mOnQueryMessageCommonListeners != null && !mOnQueryMessageCommonListeners.isEmpty()) {
            Iterator<OnQueryMessageCommonListener> iterator = mOnQueryMessageCommonListeners.iterator();
            while (iterator.hasNext()) {
                OnQueryMessageCommonListener listener = iterator.next();
                if (listener != null) {
                    listener.onQuerySecurityFail(resultCode);
                }
            }
        }
    }

    /**
     * Despite the "Security" method names, these callbacks also carry results of the
     * common-message queries.
     */
    public interface OnQueryMessageCommonListener {
        void onQuerySecuritySuccess(List<MessageSecurity> messageSecurityList, List<MessageCommon> messageCommonList);

        void onQuerySecurityFail(int resultCode);
    }
}
