/*
 * Unbinds a third-party login account on the server and deletes its local row once the server
 * confirms. startUnbind keeps the id in a field because onEventMainThread needs it for the delete
 * after the reply. doUnbind sends the command with request config state 2. Send failures come back
 * through the same handler as a ThirdUnbindEvent with code 126.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdUnbindEvent;

import de.greenrobot.event.EventBus;

public abstract class ThirdUnbind extends BaseRequest {

    private static final String TAG = ThirdUnbind.class.getSimpleName();
    private volatile String thirdAccountId;

    /**
     * 执行第三方登录解绑。
     *
     * @param thirdAccountId 第三方登录Id
     */
    public void startUnbind(String thirdAccountId) {
        // A second call before the reply overwrites the id, so the delete uses whichever id was
        // set last.
        this.thirdAccountId = thirdAccountId;
        doUnbind();
    }

    /**
     * 停止本次第三方登录解绑。
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 发送第三方登录解绑命令。
     */
    private void doUnbind() {
        Command cmd = CmdManager.thirdUnbindCmd(mContext, thirdAccountId);
        cmd.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int error) {
        ThirdUnbindEvent event = new ThirdUnbindEvent(126, serial, error);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理解绑结果。
     *
     * @param event 解绑结果
     */
    public final void onEventMainThread(ThirdUnbindEvent event) {
        long reSerial = event.getSerial();
        // Only a reply whose serial needProcess accepts and whose code is 126 is handled; any
        // other event is only logged.
        if (needProcess(reSerial) && event.getCmd() == 126) {
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                //解绑成功，删除第三方账号表对应项
                ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
                // The delete uses the id stored by startUnbind, not a value read from the event.
                thirdAccountDao.deleteByThirdAccountId(thirdAccountId);
            }
            onUnbindResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 将解绑结果回调出来，再次处理。<br/>
     *
     * @param result 解绑结果
     */
    public abstract void onUnbindResult(int result);
}
