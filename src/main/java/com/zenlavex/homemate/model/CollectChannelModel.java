/*
 * Sends a request to save one ChannelCollection and handles the reply that arrives through
 * EventBus. startCollect builds the save command, sets its RequestConfig state to 2 and starts the
 * async request. The reply, or the failure event that onAsyncException posts, reaches
 * onEventMainThread. That handler stores the collection through ChannelCollectionDao when the
 * result is 0, then calls the subclass hook onCollectResult and any eventDataListener. Because a
 * failure is posted as an event with command 139, server replies and failures end in the same
 * handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:保存ChannelCollection数据
 *
 * @see CollectChannelEvent
 */
public abstract class CollectChannelModel extends BaseRequest2 {

    /**
     * 取消请求
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Command 139 matches the check in onEventMainThread, so the failure is reported through
        // the same path as a server reply. The collection is null here.
        CollectChannelEvent event = new CollectChannelEvent(139, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(CollectChannelEvent event) {
        long reSerial = event.getSerial();
        // An event is handled only when needProcess accepts its serial and its command is 139; any
        // other event is only logged.
        if (needProcess(reSerial) && event.getCmd() == 139) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);//停止请求计时
                if (event.getResult() == 0) {
                    // The DAO takes a list, so the single returned collection is wrapped in a
                    // one-element list before it is inserted.
                    List<ChannelCollection> channelCollection = new ArrayList<>();
                    channelCollection.add(event.getChannelCollection());
                    new ChannelCollectionDao().insertBoList(channelCollection);
                }
                onCollectResult(event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 保存ChannelCollection数据
     *
     * @param context
     * @param channelCollection
     */
    public void startCollect(Context context, ChannelCollection channelCollection) {
        Command command = ServerRequestBuilder.saveChannelCollection(context, channelCollection);
        RequestConfig requestConfig = command.getRequestConfig();
        requestConfig.state = 2;
        doRequestAsync(mContext, this, command);
    }

    /**
     * 保存ChannelCollection的结果
     *
     * @param result {@link com.zenlavex.homemate.data.ErrorCode#SUCCESS}等
     */
    public abstract void onCollectResult(int result);
}
