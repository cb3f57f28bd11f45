/*
 * Requests stored user messages for a family from the server, saves the returned messages locally
 * and hands the reply to the generic result listener. queryUserMessageRequest converts the type to
 * a number and calls queryData, which builds the command and sends it asynchronously. The reply
 * arrives on the event bus. A transport failure is reposted there as a reply carrying the error
 * code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QueryData extends BaseRequest {
    public QueryData(Context context) {
        super();
        // Keeps the application context, so the context passed in is not itself retained.
        mContext = context.getApplicationContext();
    }

    public Command queryData(String familyId, String uid, int type, String tableName, String dataFlag, int minSequence, int maxSequence, int readCount) {
        // The type is sent as text, and the sequence bounds go to CmdManager as max then min, the
        // reverse of this method's parameter order.
        Command command = CmdManager.queryUserMessageCmd(mContext, familyId, uid, type + "", tableName, null, maxSequence, minSequence, readCount);
        doRequestAsync(mContext, this, command);
        return command;
    }

    /**
     * 查询设备消息上报
     *
     * @param type     type,消息上报类型
     */
    public void queryUserMessageRequest(String familyId, String type, String tableName, int maxSequence, int minSequence, int readCount) {
        int typeInt = 0;
        if (!TextUtils.isEmpty(type)) {
            try {
                // A non-numeric type is logged and sent as 0, e.g. "7" gives 7 but "x7" gives 0;
                // an empty or null type also gives 0.
                typeInt = Integer.valueOf(type);
            } catch (NumberFormatException e) {
                MyLogger.kLog().w(e);
            }
        }
        queryData(familyId, null, typeInt, tableName, null, minSequence, maxSequence, readCount);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(QueryUserMessageEvent event) {
        long serial = event.getSerial();
        // Replies for other serials are ignored without logging.
        if (needProcess(serial)) {
            stopRequest(event.getSerial());
            unregisterEvent(this);
            int returnCode = event.getResult();
            if (returnCode == 0) {
                List<MessageSecurity> messageSecurityList = event.getMessageSecurityList();
                if (messageSecurityList != null) {
                    MessageSecurityDao messageSecurityDao = new MessageSecurityDao();
                    messageSecurityDao.insertBoList(messageSecurityList);
                }

                List<MessageCommon> messageCommonList = event.getMessageCommonList();
                if (messageCommonList != null) {
                    MessageCommonDao messageCommonDao = MessageCommonDao.getInstance();
                    messageCommonDao.insertBoList(messageCommonList);
                }
                // The home view is refreshed only when at least one of the two lists has entries.
                if (CollectionUtils.isNotEmpty(messageCommonList) || CollectionUtils.isNotEmpty(messageSecurityList)) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(3));
                }
            }
            // The listener is called for every handled reply, including failures where nothing was
            // stored.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 停止QueryUserMessage请求
     */
    public void stopQueryUserMessage() {
        stopProcessResult();
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Reposts the failure as a 172 event carrying errorCode, so onEventMainThread handles it
        // like a server reply.
        EventBus.getDefault().post(new QueryUserMessageEvent(172, serial, errorCode));
    }
}
