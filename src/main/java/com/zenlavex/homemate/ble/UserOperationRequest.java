/*
 * Sends the command built by queryUserInfo for a user id and reports the status and the reply's
 * user id to a listener. A static helper sends the command with a listener that only logs the
 * result, and base-class status events are tagged with cmd 12.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import app.ble.protocol.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class UserOperationRequest extends BaseBleRequest<BaseBleResponse>
{

    private UserOperationListener listener;

    public static void sendUserOperation(int userId)
    {
        //发送用户操作指令
        UserOperationRequest request = new UserOperationRequest();
        request.setListener(new UserOperationListener()
        {
            @Override
            public void onResult(int code, int userId)
            {
                MyLogger.hlog().d("result:" + code + ", userId:" + userId);
            }
        });
        // The local request stays reachable after return because doRequestAsync registers it on
        // EventBus, which holds it until an accepted event unregisters it.
        request.requestOperation(userId);
    }

    public void requestOperation(int userId)
    {
        LockCommand command = BleCommandBuilder.queryUserInfo(userId);
        doRequestAsync(this, command);
    }

    public void setListener(UserOperationListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BaseBleResponse response)
    {
        // 0 is passed on when the reply has no parsed payload.
        int userId = 0;
        if (response != null)
        {
            userId = response.getUserId();
        }
        if (listener != null)
        {
            listener.onResult(status, userId);
        }
    }

    /**
     * Uses the fixed cmd 12 instead of the base cmd field.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(12);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    public interface UserOperationListener
    {

        void onResult(int code, int userId);

    }
}
