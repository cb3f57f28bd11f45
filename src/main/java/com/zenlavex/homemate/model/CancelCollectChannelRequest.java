/*
 * Removes a radio channel from the user's collection on the server and, on success, deletes the
 * matching local collection row before calling the subclass's onResult. requestCancel sends the
 * command asynchronously. The reply, or a failure event built in onAsyncException, arrives on the
 * main thread as a CancelCollectChannelEvent with cmd 140 and is matched by serial. cancel
 * unregisters this object and stops the request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ChannelCollectionDao;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;

import de.greenrobot.event.EventBus;

/**
 * 取消电台收藏
 */
public abstract class CancelCollectChannelRequest extends BaseRequest2 {

    private static final String TAG = "u";

    public CancelCollectChannelRequest() {
    }

    public abstract void onResult(int result);

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Posting an event with the same cmd and serial sends async failures down the same path as
        // server replies. Its collection id is null, but the local delete only runs for result 0.
        CancelCollectChannelEvent cancelCollectChannelEvent = new CancelCollectChannelEvent(140, serial, result, null);
        EventBus.getDefault().post(cancelCollectChannelEvent);
    }

    /**
     * 接收取消电台收藏返回的事件
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(CancelCollectChannelEvent cancelCollectChannelEvent) {
        long serial = cancelCollectChannelEvent.getSerial();
        // Every registered subscriber receives each posted CancelCollectChannelEvent, so replies
        // to other serials or other commands are dropped here.
        if (!needProcess(serial) || cancelCollectChannelEvent.getCmd() != 140) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
            return;
        }

        unregisterEvent(this);
        // When isUpdateData returns true, the method returns before stopRequest, the local delete,
        // onResult and the listener.
        if (isUpdateData(serial, cancelCollectChannelEvent.getResult())) {
            return;
        }
        stopRequest(serial);
        if (cancelCollectChannelEvent.getResult() == 0) {
            //取消收藏电台成功后，删除数据库数据
            ChannelCollectionDao controlDao = new ChannelCollectionDao();
            controlDao.deleteByChannelCollectionId(cancelCollectChannelEvent.getChannelCollectionId());
        }
        onResult(cancelCollectChannelEvent.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(cancelCollectChannelEvent);
        }
    }

    /**
     * 发送取消电台收藏命令
     *
     * @param collectId 电台收藏id
     */

    public void requestCancel(Context context, String collectId) {
        Command command = ServerRequestBuilder.cancelCollectChannel(context, collectId);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

}
