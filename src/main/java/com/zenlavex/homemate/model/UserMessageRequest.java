/*
 * Queries user messages from the server and stores the returned security and common messages
 * locally. sendUserMessageRequest builds and sends the query and returns the command, and
 * requestUserMessages parses a type string first. Replies, or a failure event from
 * onAsyncException, arrive as QueryUserMessageEvent with cmd 172 and are matched by serial. A
 * successful reply that contains any messages also posts a HomeViewRefreshEvent with 3.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 用户消息查询
 */
public class UserMessageRequest extends BaseRequest2 {

    public UserMessageRequest(Context context) {
        // Only the application context is kept, so this request does not hold a reference to the
        // caller's Activity or other short-lived Context.
        this.mContext = context.getApplicationContext();
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        QueryUserMessageEvent event = new QueryUserMessageEvent(172, serial, result);
        EventBus.getDefault().post(event);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(QueryUserMessageEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        stopRequest(serial);
        unregisterEvent(this);
        // Each list is inserted only when it is non-null, and the refresh event is posted only
        // when at least one list has items. An empty or failed reply still reaches the listener.
        if (event.getResult() == 0) {
            List<MessageSecurity> devices = event.getMessageSecurityList();
            if (devices != null) {
                new MessageSecurityDao().insertBoList(devices);
            }
            List<MessageCommon> messageCommonList = event.getMessageCommonList();
            if(messageCommonList != null){
                MessageCommonDao.getInstance().insertBoList(messageCommonList);
            }
            if(CollectionUtils.isNotEmptyCollection(messageCommonList) || CollectionUtils.isNotEmptyCollection(devices)){
                EventBus.getDefault().post(new HomeViewRefreshEvent(3));
            }
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * @param uid
     * @param familyId    家庭id
     * @param type        消息类型
     * @param messageId   消息id
     * @param sourceId    消息来源（未使用）
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param count       查询数量
     */
    public Command sendUserMessageRequest(String uid, String familyId, int type,
                                           String messageId,String sourceId, long startTime,
                                           long endTime, int count) {
        // The builder receives the type as a string, null in place of sourceId, and endTime ahead
        // of startTime.
        Command command = ServerRequestBuilder.queryUserMessage(mContext, uid, familyId, "" +
                type, messageId,null, endTime, startTime, count);
        doRequestAsync(mContext, this, command);
        return command;
    }


    public void requestUserMessages(String uid, String messageType, String messageId, long  endTime, long startTime, int count) {
        int type = 0;
        // A null, empty or non-numeric type falls back to 0. For example, "5" sends 5, while "abc"
        // logs a warning and sends 0.
        if (!TextUtils.isEmpty(messageType)) {
            try {
                type = Integer.valueOf(messageType);
            } catch (NumberFormatException e) {
                MyLogger.kLog().w(e);
            }
        }
        // This overload always sends a null familyId.
        sendUserMessageRequest(uid, null, type,messageId,null, startTime, endTime, count);
    }


    public void stopProcessing() {
        stopProcessResult();
    }


}
