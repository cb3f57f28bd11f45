/*
 * Sends a request to cancel a countdown and removes the local copy once the server accepts it.
 * deleteCountdown stores uid and countdownId for the reply handler and starts the async request.
 * onEventMainThread deletes the record through CountdownDao on success, then calls
 * onDeleteCountdownResult and any eventDataListener. cancelDelete unregisters the instance and
 * stops the request. Failures are posted as a DeleteCountdownEvent with command 111, so they take
 * the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.DeleteCountdownEvent;

import de.greenrobot.event.EventBus;

public abstract class CountdownDeleteModel extends BaseRequest2 {

    private static final String TAG = "b0";

    private String uid;
    private String countdownId;
    private Context context;

    public CountdownDeleteModel(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // 10322 is rewritten to 10357 before posting, while the activate model maps the same code
        // to 10358.
        if (errorCode == 10322) {
            errorCode = 10357;
        }
        DeleteCountdownEvent deleteCountdownEvent =
                new DeleteCountdownEvent(111, serial, errorCode);

        EventBus.getDefault().post(deleteCountdownEvent);
    }

    public final void onEventMainThread(DeleteCountdownEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 111) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);//停止请求计时
                // Result 38 is treated like 0: the local record is deleted and the event's result
                // is set to 0. Both the hook and the listener therefore receive 0 in either case.
                if (event.getResult() == 0 || event.getResult() == 38) {
                    event.setResult(0);
                    new CountdownDao().deleteByUidAndCountdownId(uid, countdownId);
                }
                onDeleteCountdownResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
            return;
        }
        MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
    }

    public void deleteCountdown(String uid, String userName, String countdownId) {
        // Kept for onEventMainThread, which deletes by these values after the reply arrives.
        this.uid = uid;
        this.countdownId = countdownId;
        Command command = ServerRequestBuilder.cancelCountdown(context, uid, userName, countdownId);
        doRequestAsync(context, this, command);
    }

    /**
     * 取消删除
     */
    public void cancelDelete() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 删除倒计时返回结果
     *
     * @param uid
     * @param serial
     * @param result
     */
    public abstract void onDeleteCountdownResult(String uid, long serial, int result);
}
