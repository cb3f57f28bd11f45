/*
 * Sends the command built by queryState and reports the status, user id and timestamp from the
 * reply to a listener; base-class status events keep the cmd copied from that command.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import app.ble.protocol.BleCommandBuilder;

public class BleUserIdRequest extends BaseBleRequest<BaseBleResponse>
{

    private BleUserIdListener listener;

    public void requestUserId()
    {
        LockCommand command = BleCommandBuilder.queryState();
        doRequestAsync(this, command);
    }

    public void setListener(BleUserIdListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BaseBleResponse response)
    {
        if (listener != null)
        {
            // Both values stay 0 when there is no parsed payload, so a user id of 0 can also mean
            // no data.
            int userId = 0;
            long timestamp = 0L;
            if (response != null)
            {
                userId = response.getUserId();
                timestamp = response.getTimestamp();
            }
            listener.onResult(status, userId, timestamp);
        }
    }

    public interface BleUserIdListener
    {
        void onResult(int status, int userId, long timestamp);
    }
}
