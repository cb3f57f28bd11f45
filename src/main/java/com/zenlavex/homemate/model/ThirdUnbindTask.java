/*
 * Unbinds a third-party account on the server and handles the matching ThirdUnbindEvent with
 * command 126. When the result is 0, it deletes the local third-account row whose id equals the
 * uid given to unbind. unbind stores that uid before sending, and the reply handler reads the
 * field back. The request is built and sent with the base class's mContext, and its request config
 * state is set to 2 first.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdUnbindEvent;

import de.greenrobot.event.EventBus;

/**
 * 内部事件 {@link ThirdUnbindEvent} 触发调用 {@link #onUnbindResult(int)}。
 */
public abstract class ThirdUnbindTask extends BaseRequest2 {
    private static final String TAG = "h3";

    /**
     * volatile makes the value written by unbind visible to the main-thread handler. A later
     * unbind call replaces it.
     */
    private volatile String uid;

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        EventBus.getDefault().post(new ThirdUnbindEvent(126, serial, errorNo));
    }

    public final void onEventMainThread(ThirdUnbindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 126) {
            // There is no isUpdateData step here, so every matching event is handled as the final
            // result.
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                // The local row is removed only on result 0; every result still reaches
                // onUnbindResult and the listener.
                new ThirdAccountDao().deleteByThirdAccountId(uid);
            }
            onUnbindResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public void unbind(String uid) {
        this.uid = uid;
        sendUnbind();
    }

    private void sendUnbind() {
        Command command = ServerRequestBuilder.requestThirdAccountUnbind(mContext, uid);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public abstract void onUnbindResult(int errorNo);
}
